package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;

/**
 * Typed handle onto the views of star_act_faq_list.
 */
public abstract class StarActFaqListBinding extends ViewDataBinding {
  /**
   * A nested binding for the included star_in_faq_search layout, not a view. Its own views are
   * reached through it.
   */
  @NonNull
  public final com.elvator.chat.sdk.databinding.StarInFaqSearchBinding inSearch;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final com.elvator.chat.sdk.common.view.TopBar topBar;

  /**
   * A plain View, so only generic View calls apply without a cast.
   */
  @NonNull
  public final android.view.View viewSearch;

  protected StarActFaqListBinding(Object _bindingComponent, View _root, int _localFieldCount, com.elvator.chat.sdk.databinding.StarInFaqSearchBinding inSearch, androidx.recyclerview.widget.RecyclerView recyclerView, com.elvator.chat.sdk.common.view.TopBar topBar, android.view.View viewSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inSearch = inSearch;
    this.recyclerView = recyclerView;
    this.topBar = topBar;
    this.viewSearch = viewSearch;
  }

  /**
   * Uses the default binding component. When attachToRoot is true, the inflated root is added to
   * root.
   */
  @NonNull
  public static StarActFaqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActFaqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when given, supplies the layout params for the inflated root even if it is not
    // attached.
    return ViewDataBinding.<StarActFaqListBinding>inflateInternal(inflater, R.layout.star_act_faq_list, root, attachToRoot, component);
  }

  @NonNull
  public static StarActFaqListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActFaqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout_* attributes on the layout's root view have nothing to resolve
    // against.
    return ViewDataBinding.<StarActFaqListBinding>inflateInternal(inflater, R.layout.star_act_faq_list, null, false, component);
  }

  /**
   * view must be the root inflated from star_act_faq_list; the result is cast to this type.
   */
  public static StarActFaqListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarActFaqListBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarActFaqListBinding)bind(component, view, R.layout.star_act_faq_list);
  }
}

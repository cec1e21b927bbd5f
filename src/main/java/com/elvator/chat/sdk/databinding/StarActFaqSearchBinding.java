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
 * Typed handle onto the views of star_act_faq_search.
 */
public abstract class StarActFaqSearchBinding extends ViewDataBinding {
  /**
   * A nested binding for the included star_in_faq_search layout; its views are reached through it.
   */
  @NonNull
  public final com.elvator.chat.sdk.databinding.StarInFaqSearchBinding inSearch;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * _localFieldCount is 1 from the concrete class; it covers observing inSearch.
   */
  protected StarActFaqSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, com.elvator.chat.sdk.databinding.StarInFaqSearchBinding inSearch, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inSearch = inSearch;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static StarActFaqSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. When attachToRoot is true, the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActFaqSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarActFaqSearchBinding>inflateInternal(inflater, R.layout.star_act_faq_search, root, attachToRoot, component);
  }

  @NonNull
  public static StarActFaqSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActFaqSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout_* attributes on the root view are not applied.
    return ViewDataBinding.<StarActFaqSearchBinding>inflateInternal(inflater, R.layout.star_act_faq_search, null, false, component);
  }

  /**
   * view must be the root of star_act_faq_search; the result is cast to this type.
   */
  public static StarActFaqSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarActFaqSearchBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarActFaqSearchBinding)bind(component, view, R.layout.star_act_faq_search);
  }
}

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
 * Typed handle onto the views of star_faq_item_search_copy.
 */
public abstract class StarFaqItemSearchCopyBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvContent;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Both views are set once here and are final afterwards. The subclass supplies them as content,
   * then title.
   */
  protected StarFaqItemSearchCopyBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvContent, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static StarFaqItemSearchCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarFaqItemSearchCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarFaqItemSearchCopyBinding>inflateInternal(inflater, R.layout.star_faq_item_search_copy, root, attachToRoot, component);
  }

  @NonNull
  public static StarFaqItemSearchCopyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarFaqItemSearchCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarFaqItemSearchCopyBinding>inflateInternal(inflater, R.layout.star_faq_item_search_copy, null, false, component);
  }

  /**
   * The view must be the root of star_faq_item_search_copy, and the result is cast to this type.
   */
  public static StarFaqItemSearchCopyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarFaqItemSearchCopyBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarFaqItemSearchCopyBinding)bind(component, view, R.layout.star_faq_item_search_copy);
  }
}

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
 * Typed handle onto the views of star_faq_item_search.
 */
public abstract class StarFaqItemSearchBinding extends ViewDataBinding {
  /**
   * Image view; this layout binds no expressions to it.
   */
  @NonNull
  public final android.widget.ImageView imgCover;

  @NonNull
  public final android.widget.TextView tvContent;

  /**
   * tvImgSize is a TextView, so any size shown there must already be formatted as text.
   */
  @NonNull
  public final android.widget.TextView tvImgSize;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * _localFieldCount comes from the concrete class; the views are fixed for the binding's life.
   */
  protected StarFaqItemSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgCover, android.widget.TextView tvContent, android.widget.TextView tvImgSize, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCover = imgCover;
    this.tvContent = tvContent;
    this.tvImgSize = tvImgSize;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static StarFaqItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. When attachToRoot is true, the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarFaqItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout params for the inflated root even when it is not attached.
    return ViewDataBinding.<StarFaqItemSearchBinding>inflateInternal(inflater, R.layout.star_faq_item_search, root, attachToRoot, component);
  }

  @NonNull
  public static StarFaqItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarFaqItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout_* attributes on the root view are not applied.
    return ViewDataBinding.<StarFaqItemSearchBinding>inflateInternal(inflater, R.layout.star_faq_item_search, null, false, component);
  }

  /**
   * view must be the root of star_faq_item_search; the result is cast to this type.
   */
  public static StarFaqItemSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarFaqItemSearchBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarFaqItemSearchBinding)bind(component, view, R.layout.star_faq_item_search);
  }
}

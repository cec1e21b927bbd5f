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
 * Typed handle onto the views of star_item_faq.
 */
public abstract class StarItemFaqBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never reassigned; points at the ImageView with id img_next.
   */
  @NonNull
  public final android.widget.ImageView imgNext;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * The subclass looks the views up before calling this. _localFieldCount is the number of
   * observable fields the binding watches; the subclass passes 0.
   */
  protected StarItemFaqBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgNext, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgNext = imgNext;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static StarItemFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component. Pass attachToRoot false when a RecyclerView adapter
    // will attach the row itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemFaqBinding>inflateInternal(inflater, R.layout.star_item_faq, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not resolved against a parent, so the
    // caller must supply layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarItemFaqBinding>inflateInternal(inflater, R.layout.star_item_faq, null, false, component);
  }

  public static StarItemFaqBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemFaqBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of star_item_faq. The cast assumes the lookup returns this layout's
    // binding.
    return (StarItemFaqBinding)bind(component, view, R.layout.star_item_faq);
  }
}

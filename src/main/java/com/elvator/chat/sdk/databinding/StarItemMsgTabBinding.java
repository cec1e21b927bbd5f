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
 * Typed handle onto the views of star_item_msg_tab.
 */
public abstract class StarItemMsgTabBinding extends ViewDataBinding {
  /**
   * Set once in the constructor. It is the only named view in star_item_msg_tab.
   */
  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * The subclass looks the view up first and passes 0 watched observable fields.
   */
  protected StarItemMsgTabBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static StarItemMsgTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Pass attachToRoot false when a list adapter attaches the row
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemMsgTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemMsgTabBinding>inflateInternal(inflater, R.layout.star_item_msg_tab, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemMsgTabBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not resolved against a parent, so layout
    // params come from the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemMsgTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarItemMsgTabBinding>inflateInternal(inflater, R.layout.star_item_msg_tab, null, false, component);
  }

  public static StarItemMsgTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemMsgTabBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of star_item_msg_tab. The cast assumes the lookup returns this
    // layout's binding.
    return (StarItemMsgTabBinding)bind(component, view, R.layout.star_item_msg_tab);
  }
}

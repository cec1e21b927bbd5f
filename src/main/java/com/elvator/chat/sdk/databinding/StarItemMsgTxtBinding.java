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
 * Typed handle onto the views of star_item_msg_txt.
 */
public abstract class StarItemMsgTxtBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvContent;

  /**
   * Set once in the constructor. It points at the TextView with id tv_otherType, separate from
   * tvContent.
   */
  @NonNull
  public final android.widget.TextView tvOtherType;

  /**
   * The subclass looks the views up first and passes 0 watched observable fields.
   */
  protected StarItemMsgTxtBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvContent, android.widget.TextView tvOtherType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContent = tvContent;
    this.tvOtherType = tvOtherType;
  }

  @NonNull
  public static StarItemMsgTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Pass attachToRoot false when a list adapter attaches the row
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemMsgTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemMsgTxtBinding>inflateInternal(inflater, R.layout.star_item_msg_txt, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemMsgTxtBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not resolved against a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemMsgTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarItemMsgTxtBinding>inflateInternal(inflater, R.layout.star_item_msg_txt, null, false, component);
  }

  public static StarItemMsgTxtBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemMsgTxtBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of star_item_msg_txt. The cast assumes the lookup returns this
    // layout's binding.
    return (StarItemMsgTxtBinding)bind(component, view, R.layout.star_item_msg_txt);
  }
}

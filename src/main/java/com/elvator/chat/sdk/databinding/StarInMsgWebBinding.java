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
 * Typed handle onto the views of star_in_msg_web.
 */
public abstract class StarInMsgWebBinding extends ViewDataBinding {
  /**
   * Icon, description and title are final and set once, from the subclass's slots 1 to 3.
   */
  @NonNull
  public final android.widget.ImageView imgMsgWebIcon;

  @NonNull
  public final android.widget.TextView tvMsgWebDes;

  @NonNull
  public final android.widget.TextView tvMsgWebTitle;

  /**
   * Argument order is icon, description, title. The subclass must pass its slots in this same
   * order.
   */
  protected StarInMsgWebBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgMsgWebIcon, android.widget.TextView tvMsgWebDes, android.widget.TextView tvMsgWebTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgMsgWebIcon = imgMsgWebIcon;
    this.tvMsgWebDes = tvMsgWebDes;
    this.tvMsgWebTitle = tvMsgWebTitle;
  }

  @NonNull
  public static StarInMsgWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. A non-null root gives layout params even when attachToRoot is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInMsgWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarInMsgWebBinding>inflateInternal(inflater, R.layout.star_in_msg_web, root, attachToRoot, component);
  }

  @NonNull
  public static StarInMsgWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInMsgWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view comes back detached.
    return ViewDataBinding.<StarInMsgWebBinding>inflateInternal(inflater, R.layout.star_in_msg_web, null, false, component);
  }

  public static StarInMsgWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is passed through untyped.
   */
  @Deprecated
  public static StarInMsgWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarInMsgWebBinding)bind(component, view, R.layout.star_in_msg_web);
  }
}

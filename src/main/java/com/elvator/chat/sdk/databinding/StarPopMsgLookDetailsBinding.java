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
 * Typed handle onto the views of star_pop_msg_look_details.
 */
public abstract class StarPopMsgLookDetailsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout layoutContent;

  @NonNull
  public final android.widget.TextView tvReplyContent;

  /**
   * Two views, each stored once in a final field. The subclass passes them in this order.
   */
  protected StarPopMsgLookDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout layoutContent, android.widget.TextView tvReplyContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutContent = layoutContent;
    this.tvReplyContent = tvReplyContent;
  }

  @NonNull
  public static StarPopMsgLookDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopMsgLookDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so every inflate overload returns a binding for
    // star_pop_msg_look_details.
    return ViewDataBinding.<StarPopMsgLookDetailsBinding>inflateInternal(inflater, R.layout.star_pop_msg_look_details, root, attachToRoot, component);
  }

  @NonNull
  public static StarPopMsgLookDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned view is detached. Layout params from the XML root are
    // ignored until it is added with params of its own.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopMsgLookDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarPopMsgLookDetailsBinding>inflateInternal(inflater, R.layout.star_pop_msg_look_details, null, false, component);
  }

  public static StarPopMsgLookDetailsBinding bind(@NonNull View view) {
    // Expects the root of star_pop_msg_look_details; the cast below depends on it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarPopMsgLookDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarPopMsgLookDetailsBinding)bind(component, view, R.layout.star_pop_msg_look_details);
  }
}

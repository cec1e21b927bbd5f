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
 * Typed handle onto the views of star_item_chat.
 */
public abstract class StarItemChatBinding extends ViewDataBinding {
  /**
   * This is the only id-mapped view in star_item_chat, assigned once in the constructor.
   */
  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * tvTitle is filled from slot 1 of the subclass's bindings array, and the base class keeps the
   * root and component.
   */
  protected StarItemChatBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static StarItemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. A null root means the view is never attached, whatever
    // attachToRoot says.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemChatBinding>inflateInternal(inflater, R.layout.star_item_chat, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view comes back detached and its root layout
    // parameters are not resolved.
    return ViewDataBinding.<StarItemChatBinding>inflateInternal(inflater, R.layout.star_item_chat, null, false, component);
  }

  public static StarItemChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a star_item_chat layout, because the cast assumes the binding
    // found for it is of this type.
    return (StarItemChatBinding)bind(component, view, R.layout.star_item_chat);
  }
}

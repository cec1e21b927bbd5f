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
 * Typed handle onto the views of star_item_msg_tab3.
 */
public abstract class StarItemMsgTab3Binding extends ViewDataBinding {
  /**
   * Set once in the constructor. The RecyclerView still needs its own adapter and layout manager
   * from the caller.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rv;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * The subclass looks the views up first and passes 0 watched observable fields.
   */
  protected StarItemMsgTab3Binding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rv, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static StarItemMsgTab3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Pass attachToRoot false when a list adapter attaches the row
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemMsgTab3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemMsgTab3Binding>inflateInternal(inflater, R.layout.star_item_msg_tab3, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemMsgTab3Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not resolved against a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemMsgTab3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarItemMsgTab3Binding>inflateInternal(inflater, R.layout.star_item_msg_tab3, null, false, component);
  }

  public static StarItemMsgTab3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemMsgTab3Binding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of star_item_msg_tab3. The cast assumes the lookup returns this
    // layout's binding.
    return (StarItemMsgTab3Binding)bind(component, view, R.layout.star_item_msg_tab3);
  }
}

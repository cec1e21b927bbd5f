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
 * Typed handle onto the views of star_view_select_text_operate.
 */
public abstract class StarViewSelectTextOperateBinding extends ViewDataBinding {
  /**
   * The three fields are non-null and fixed after construction. The ids come from
   * star_view_select_text_operate.
   */
  @NonNull
  public final android.widget.TextView itCancel;

  @NonNull
  public final android.widget.TextView itCopy;

  @NonNull
  public final android.widget.TextView itSelectAll;

  /**
   * The parameter order is cancel, copy, select all, which differs from the slot numbering. The
   * subclass reorders its arguments to match.
   */
  protected StarViewSelectTextOperateBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView itCancel, android.widget.TextView itCopy, android.widget.TextView itSelectAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itCancel = itCancel;
    this.itCopy = itCopy;
    this.itSelectAll = itSelectAll;
  }

  @NonNull
  public static StarViewSelectTextOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. The overload that takes one is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarViewSelectTextOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarViewSelectTextOperateBinding>inflateInternal(inflater, R.layout.star_view_select_text_operate, root, attachToRoot, component);
  }

  @NonNull
  public static StarViewSelectTextOperateBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation. The caller supplies the parent later.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarViewSelectTextOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarViewSelectTextOperateBinding>inflateInternal(inflater, R.layout.star_view_select_text_operate, null, false, component);
  }

  /**
   * view must be the root of a star_view_select_text_operate inflation.
   */
  public static StarViewSelectTextOperateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarViewSelectTextOperateBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarViewSelectTextOperateBinding)bind(component, view, R.layout.star_view_select_text_operate);
  }
}

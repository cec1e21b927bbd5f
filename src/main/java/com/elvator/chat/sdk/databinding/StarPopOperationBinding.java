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
 * Typed handle onto the views of star_pop_operation.
 */
public abstract class StarPopOperationBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvCopy;

  /**
   * Only subclasses construct this. tvCopy is set once here and is final afterwards.
   */
  protected StarPopOperationBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvCopy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCopy = tvCopy;
  }

  @NonNull
  public static StarPopOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default component. The four-argument overload is deprecated, so new
    // callers should use this one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarPopOperationBinding>inflateInternal(inflater, R.layout.star_pop_operation, root, attachToRoot, component);
  }

  @NonNull
  public static StarPopOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes are not resolved against a
    // container and nothing is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarPopOperationBinding>inflateInternal(inflater, R.layout.star_pop_operation, null, false, component);
  }

  /**
   * view must be the root of a star_pop_operation inflation, because the binding is looked up for
   * that layout id.
   */
  public static StarPopOperationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarPopOperationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for the view belongs to star_pop_operation.
    return (StarPopOperationBinding)bind(component, view, R.layout.star_pop_operation);
  }
}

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
 * Typed handle onto the views of star_pop_more_operation.
 */
public abstract class StarPopMoreOperationBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgTriangleBottom;

  @NonNull
  public final android.widget.ImageView imgTriangleTop;

  @NonNull
  public final android.widget.TextView tvCopy;

  @NonNull
  public final android.widget.TextView tvWithdraw;

  @NonNull
  public final android.view.View viewDivider;

  /**
   * The five views are stored in final fields in the order received. _localFieldCount is how many
   * observable fields the subclass tracks; StarPopMoreOperationBindingImpl passes 0.
   */
  protected StarPopMoreOperationBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgTriangleBottom, android.widget.ImageView imgTriangleTop, android.widget.TextView tvCopy, android.widget.TextView tvWithdraw, android.view.View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgTriangleBottom = imgTriangleBottom;
    this.imgTriangleTop = imgTriangleTop;
    this.tvCopy = tvCopy;
    this.tvWithdraw = tvWithdraw;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static StarPopMoreOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopMoreOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate overloads that take a root end here, with the layout id fixed to
    // star_pop_more_operation.
    return ViewDataBinding.<StarPopMoreOperationBinding>inflateInternal(inflater, R.layout.star_pop_more_operation, root, attachToRoot, component);
  }

  @NonNull
  public static StarPopMoreOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree. Parent-relative layout params from the XML root are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopMoreOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarPopMoreOperationBinding>inflateInternal(inflater, R.layout.star_pop_more_operation, null, false, component);
  }

  public static StarPopMoreOperationBinding bind(@NonNull View view) {
    // Expects view to be the root of a star_pop_more_operation tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarPopMoreOperationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the binding found for view belongs to this layout.
    return (StarPopMoreOperationBinding)bind(component, view, R.layout.star_pop_more_operation);
  }
}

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
 * Typed handle onto the views of star_item_auto_flow.
 */
public abstract class StarItemAutoFlowBinding extends ViewDataBinding {
  /**
   * This is the only id-mapped view in star_item_auto_flow, assigned once in the constructor.
   */
  @NonNull
  public final android.widget.RadioButton rbAutoFlowTitle;

  /**
   * rbAutoFlowTitle is filled from slot 1 of the subclass's bindings array, so its type must match
   * the view declared in the layout.
   */
  protected StarItemAutoFlowBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RadioButton rbAutoFlowTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbAutoFlowTitle = rbAutoFlowTitle;
  }

  @NonNull
  public static StarItemAutoFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With a null root there is nothing to attach to, even if
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemAutoFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemAutoFlowBinding>inflateInternal(inflater, R.layout.star_item_auto_flow, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemAutoFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemAutoFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is returned detached and its root layout
    // parameters go unresolved.
    return ViewDataBinding.<StarItemAutoFlowBinding>inflateInternal(inflater, R.layout.star_item_auto_flow, null, false, component);
  }

  public static StarItemAutoFlowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemAutoFlowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a star_item_auto_flow layout, because the cast assumes the
    // binding found for it is of this type.
    return (StarItemAutoFlowBinding)bind(component, view, R.layout.star_item_auto_flow);
  }
}

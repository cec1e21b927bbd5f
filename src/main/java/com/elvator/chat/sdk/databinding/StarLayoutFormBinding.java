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
 * Typed handle onto the views of star_layout_form.
 */
public abstract class StarLayoutFormBinding extends ViewDataBinding {
  /**
   * This is the LinearLayout with id layoutRoot, not the layout's own root, which is a
   * FrameLayout.
   */
  @NonNull
  public final android.widget.LinearLayout layoutRoot;

  @NonNull
  public final android.widget.TextView tvForm;

  /**
   * Arguments are positional: layoutRoot first, tvForm second. Callers must pass them in that
   * order.
   */
  protected StarLayoutFormBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout layoutRoot, android.widget.TextView tvForm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.tvForm = tvForm;
  }

  @NonNull
  public static StarLayoutFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated root is added to root. With false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarLayoutFormBinding>inflateInternal(inflater, R.layout.star_layout_form, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarLayoutFormBinding>inflateInternal(inflater, R.layout.star_layout_form, null, false, component);
  }

  public static StarLayoutFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarLayoutFormBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the FrameLayout root of star_layout_form, not layoutRoot.
    return (StarLayoutFormBinding)bind(component, view, R.layout.star_layout_form);
  }
}

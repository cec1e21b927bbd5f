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
 * Typed handle onto the views of activity_npreview_layout.
 */
public abstract class ActivityNpreviewLayoutBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never reassigned. Each field is non-null while the layout
   * keeps the matching id.
   */
  @NonNull
  public final android.widget.FrameLayout layoutBack;

  @NonNull
  public final android.widget.FrameLayout layoutSave;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewpager;

  /**
   * Arguments are positional and must follow the Impl's casts. _localFieldCount is the number of
   * observed fields, 0 for this layout.
   */
  protected ActivityNpreviewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout layoutBack, android.widget.FrameLayout layoutSave, androidx.viewpager.widget.ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutBack = layoutBack;
    this.layoutSave = layoutSave;
    this.viewpager = viewpager;
  }

  @NonNull
  public static ActivityNpreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the DataBindingComponent set through DataBindingUtil, null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNpreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a null root, attachToRoot has no effect and no parent layout params are applied.
    return ViewDataBinding.<ActivityNpreviewLayoutBinding>inflateInternal(inflater, R.layout.activity_npreview_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNpreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNpreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is not attached anywhere.
    return ViewDataBinding.<ActivityNpreviewLayoutBinding>inflateInternal(inflater, R.layout.activity_npreview_layout, null, false, component);
  }

  /**
   * The view must be the root of activity_npreview_layout; the layout id picks which binding is
   * built.
   */
  public static ActivityNpreviewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNpreviewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNpreviewLayoutBinding)bind(component, view, R.layout.activity_npreview_layout);
  }
}

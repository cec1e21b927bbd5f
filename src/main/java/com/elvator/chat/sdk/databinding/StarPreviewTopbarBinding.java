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
 * Typed handle onto the views of star_preview_topbar.
 */
public abstract class StarPreviewTopbarBinding extends ViewDataBinding {
  /**
   * Both fields are non-null and fixed after construction. The ids must exist in
   * star_preview_topbar.
   */
  @NonNull
  public final android.widget.ImageView imgBack;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Parameters come in the same order as the slots the subclass passes: imgBack is 1, tvTitle is
   * 2.
   */
  protected StarPreviewTopbarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgBack, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static StarPreviewTopbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. The component-taking overload is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPreviewTopbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarPreviewTopbarBinding>inflateInternal(inflater, R.layout.star_preview_topbar, root, attachToRoot, component);
  }

  @NonNull
  public static StarPreviewTopbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent, so its layout_* attributes are not applied yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPreviewTopbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarPreviewTopbarBinding>inflateInternal(inflater, R.layout.star_preview_topbar, null, false, component);
  }

  /**
   * view has to be the root of a star_preview_topbar inflation.
   */
  public static StarPreviewTopbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarPreviewTopbarBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarPreviewTopbarBinding)bind(component, view, R.layout.star_preview_topbar);
  }
}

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
 * Typed handle onto the views of star_view_imageload.
 */
public abstract class StarViewImageloadBinding extends ViewDataBinding {
  /**
   * imgView must be an AppCompatImageView, not a plain ImageView, in star_view_imageload.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView imgView;

  /**
   * progressBar is non-null and fixed after construction.
   */
  @NonNull
  public final android.widget.ProgressBar progressBar;

  /**
   * Parameters come in the same order as the subclass passes them: imgView is slot 1, progressBar
   * is slot 2.
   */
  protected StarViewImageloadBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView imgView, android.widget.ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgView = imgView;
    this.progressBar = progressBar;
  }

  @NonNull
  public static StarViewImageloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. The component-taking overload is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarViewImageloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarViewImageloadBinding>inflateInternal(inflater, R.layout.star_view_imageload, root, attachToRoot, component);
  }

  @NonNull
  public static StarViewImageloadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, not attached. The root's layout_* attributes are not resolved here.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarViewImageloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarViewImageloadBinding>inflateInternal(inflater, R.layout.star_view_imageload, null, false, component);
  }

  /**
   * view must be the root of a star_view_imageload inflation.
   */
  public static StarViewImageloadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarViewImageloadBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarViewImageloadBinding)bind(component, view, R.layout.star_view_imageload);
  }
}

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
 * Typed handle onto the views of star_act_web.
 */
public abstract class StarActWebBinding extends ViewDataBinding {
  /**
   * The only progress view in star_act_web; the layout holds no binding expressions for it.
   */
  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final com.elvator.chat.sdk.common.view.TopBar topBar;

  @NonNull
  public final android.view.View viewBottomDivider;

  @NonNull
  public final android.view.View viewDivider;

  /**
   * MyWebView, not a plain WebView, so its own methods are callable without a cast.
   */
  @NonNull
  public final com.elvator.chat.sdk.common.view.MyWebView webView;

  /**
   * _localFieldCount is 0 from the concrete class: nothing here is observed.
   */
  protected StarActWebBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ProgressBar progressBar, com.elvator.chat.sdk.common.view.TopBar topBar, android.view.View viewBottomDivider, android.view.View viewDivider, com.elvator.chat.sdk.common.view.MyWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.topBar = topBar;
    this.viewBottomDivider = viewBottomDivider;
    this.viewDivider = viewDivider;
    this.webView = webView;
  }

  @NonNull
  public static StarActWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. When attachToRoot is true, the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarActWebBinding>inflateInternal(inflater, R.layout.star_act_web, root, attachToRoot, component);
  }

  @NonNull
  public static StarActWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout_* attributes on the root view are not applied.
    return ViewDataBinding.<StarActWebBinding>inflateInternal(inflater, R.layout.star_act_web, null, false, component);
  }

  /**
   * view must be the root of star_act_web; the result is cast to this type.
   */
  public static StarActWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarActWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarActWebBinding)bind(component, view, R.layout.star_act_web);
  }
}

/*
 * Exposes the views of star_layout_msg_web as public final fields and supplies static factories
 * for inflating that layout or wrapping a view that already shows it. Each inflate path ends in
 * ViewDataBinding.inflateInternal with R.layout.star_layout_msg_web, and each bind path ends in
 * the base bind with that id. Unlike the service layouts, this layout has no included bindings.
 * Its message area is a MyWebView with a ProgressBar beside it.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.MyWebView;
import com.elvator.chat.sdk.common.view.WTextView;

public abstract class StarLayoutMsgWebBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgCaver;

  @NonNull
  public final AppCompatImageView imgTriangle;

  @NonNull
  public final ConstraintLayout layoutMsgContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView tvNickName;

  @NonNull
  public final WTextView tvPromptTime;

  @NonNull
  public final WTextView tvSeq;

  @NonNull
  public final MyWebView webViewMsg;

  /**
   * Stores each view as passed. _localFieldCount goes to the base class, where it sizes the table
   * of observed fields.
   */
  protected StarLayoutMsgWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imgCaver, AppCompatImageView imgTriangle,
      ConstraintLayout layoutMsgContent, ProgressBar progressBar, AppCompatTextView tvNickName,
      WTextView tvPromptTime, WTextView tvSeq, MyWebView webViewMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCaver = imgCaver;
    this.imgTriangle = imgTriangle;
    this.layoutMsgContent = layoutMsgContent;
    this.progressBar = progressBar;
    this.tvNickName = tvNickName;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.webViewMsg = webViewMsg;
  }

  @NonNull
  public static StarLayoutMsgWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the result is added to root or only takes its layout
    // parameters.
    return ViewDataBinding.<StarLayoutMsgWebBinding>inflateInternal(inflater, R.layout.star_layout_msg_web, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutMsgWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the layout comes back unattached, without parent layout parameters.
    return ViewDataBinding.<StarLayoutMsgWebBinding>inflateInternal(inflater, R.layout.star_layout_msg_web, null, false, component);
  }

  public static StarLayoutMsgWebBinding bind(@NonNull View view) {
    // Wraps an already inflated view of this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarLayoutMsgWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind returning a binding for this layout id.
    return (StarLayoutMsgWebBinding)bind(component, view, R.layout.star_layout_msg_web);
  }
}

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
 * Typed handle onto the views of star_item_robot_speech.
 */
public abstract class StarItemRobotSpeechBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvName;

  /**
   * The view is passed in, not looked up here, so it must come from the same
   * star_item_robot_speech instance as the root.
   */
  protected StarItemRobotSpeechBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
  }

  @NonNull
  public static StarItemRobotSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true, the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemRobotSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemRobotSpeechBinding>inflateInternal(inflater, R.layout.star_item_robot_speech, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemRobotSpeechBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemRobotSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes in the XML are not applied.
    return ViewDataBinding.<StarItemRobotSpeechBinding>inflateInternal(inflater, R.layout.star_item_robot_speech, null, false, component);
  }

  public static StarItemRobotSpeechBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemRobotSpeechBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a star_item_robot_speech layout.
    return (StarItemRobotSpeechBinding)bind(component, view, R.layout.star_item_robot_speech);
  }
}

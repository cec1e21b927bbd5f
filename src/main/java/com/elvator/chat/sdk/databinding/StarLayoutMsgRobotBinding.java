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
 * Typed handle onto the views of star_layout_msg_robot.
 */
public abstract class StarLayoutMsgRobotBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgCaver;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutMsgContent;

  @NonNull
  public final android.widget.RadioButton rbContentStatus;

  /**
   * tvForm and tvNickName are both TextView. Swapping them compiles and binds each to the other's
   * view.
   */
  @NonNull
  public final android.widget.TextView tvForm;

  @NonNull
  public final android.widget.TextView tvNickName;

  /**
   * tvPromptTime and tvSeq are both WTextView and can be swapped without a compile error.
   */
  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvPromptTime;

  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvSeq;

  @NonNull
  public final com.elvator.chat.sdk.common.view.rich.StarRichTextView viewRich;

  /**
   * Eight views in field-name order. Every subclass call must keep the same order.
   */
  protected StarLayoutMsgRobotBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgCaver, androidx.constraintlayout.widget.ConstraintLayout layoutMsgContent, android.widget.RadioButton rbContentStatus, android.widget.TextView tvForm, android.widget.TextView tvNickName, com.elvator.chat.sdk.common.view.WTextView tvPromptTime, com.elvator.chat.sdk.common.view.WTextView tvSeq, com.elvator.chat.sdk.common.view.rich.StarRichTextView viewRich) {
    // _localFieldCount sizes the observer table. The subclass shown passes zero.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCaver = imgCaver;
    this.layoutMsgContent = layoutMsgContent;
    this.rbContentStatus = rbContentStatus;
    this.tvForm = tvForm;
    this.tvNickName = tvNickName;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.viewRich = viewRich;
  }

  @NonNull
  public static StarLayoutMsgRobotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true, the result is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgRobotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarLayoutMsgRobotBinding>inflateInternal(inflater, R.layout.star_layout_msg_robot, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutMsgRobotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgRobotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes are not applied until it is added to
    // one.
    return ViewDataBinding.<StarLayoutMsgRobotBinding>inflateInternal(inflater, R.layout.star_layout_msg_robot, null, false, component);
  }

  public static StarLayoutMsgRobotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarLayoutMsgRobotBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of star_layout_msg_robot.
    return (StarLayoutMsgRobotBinding)bind(component, view, R.layout.star_layout_msg_robot);
  }
}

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
 * Typed handle onto the views of star_layout_msg_robot_speech.
 */
public abstract class StarLayoutMsgRobotSpeechBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgCaver;

  /**
   * imgCaver and imgSpeechRefresh are both ImageView, so swapped arguments compile unnoticed.
   */
  @NonNull
  public final android.widget.ImageView imgSpeechRefresh;

  @NonNull
  public final android.widget.LinearLayout layoutMsgContent;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvRobot;

  @NonNull
  public final android.widget.TextView tvNickName;

  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvPromptTime;

  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvSeq;

  /**
   * Typed as a plain View, so any view type at that id is accepted.
   */
  @NonNull
  public final android.view.View viewDivider;

  @NonNull
  public final com.elvator.chat.sdk.common.view.rich.StarRichTextView viewRich;

  /**
   * Nine views in field-name order. Arguments are stored by position with no check.
   */
  protected StarLayoutMsgRobotSpeechBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgCaver, android.widget.ImageView imgSpeechRefresh, android.widget.LinearLayout layoutMsgContent, androidx.recyclerview.widget.RecyclerView rvRobot, android.widget.TextView tvNickName, com.elvator.chat.sdk.common.view.WTextView tvPromptTime, com.elvator.chat.sdk.common.view.WTextView tvSeq, android.view.View viewDivider, com.elvator.chat.sdk.common.view.rich.StarRichTextView viewRich) {
    // _localFieldCount sizes the table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCaver = imgCaver;
    this.imgSpeechRefresh = imgSpeechRefresh;
    this.layoutMsgContent = layoutMsgContent;
    this.rvRobot = rvRobot;
    this.tvNickName = tvNickName;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.viewDivider = viewDivider;
    this.viewRich = viewRich;
  }

  @NonNull
  public static StarLayoutMsgRobotSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true, the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgRobotSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given, the inflated root's layout params come from it even if it is not
    // attached.
    return ViewDataBinding.<StarLayoutMsgRobotSpeechBinding>inflateInternal(inflater, R.layout.star_layout_msg_robot_speech, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutMsgRobotSpeechBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgRobotSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes are not applied until it is added to
    // one.
    return ViewDataBinding.<StarLayoutMsgRobotSpeechBinding>inflateInternal(inflater, R.layout.star_layout_msg_robot_speech, null, false, component);
  }

  public static StarLayoutMsgRobotSpeechBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarLayoutMsgRobotSpeechBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of star_layout_msg_robot_speech.
    return (StarLayoutMsgRobotSpeechBinding)bind(component, view, R.layout.star_layout_msg_robot_speech);
  }
}

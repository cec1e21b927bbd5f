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
 * Typed handle onto the views of star_layout_msg_list.
 */
public abstract class StarLayoutMsgListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgCaver;

  /**
   * imgCaver, imgRefresh and imgSpeechRefresh are all ImageView. A swap among them compiles and
   * binds the wrong image.
   */
  @NonNull
  public final android.widget.ImageView imgRefresh;

  @NonNull
  public final android.widget.ImageView imgSpeechRefresh;

  /**
   * layoutLeftRoot and layoutMsgContent are both LinearLayout and can be swapped without any
   * error.
   */
  @NonNull
  public final android.widget.LinearLayout layoutLeftRoot;

  @NonNull
  public final android.widget.LinearLayout layoutMsgContent;

  /**
   * rvRobot and rvTab are both RecyclerView, so a swapped argument still compiles.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvRobot;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvTab;

  @NonNull
  public final android.widget.TextView tvNickName;

  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvPromptTime;

  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvSeq;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Eleven views are passed positionally in field-name order. Each argument is stored in the field
   * at the same position, with no check on which view it is.
   */
  protected StarLayoutMsgListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgCaver, android.widget.ImageView imgRefresh, android.widget.ImageView imgSpeechRefresh, android.widget.LinearLayout layoutLeftRoot, android.widget.LinearLayout layoutMsgContent, androidx.recyclerview.widget.RecyclerView rvRobot, androidx.recyclerview.widget.RecyclerView rvTab, android.widget.TextView tvNickName, com.elvator.chat.sdk.common.view.WTextView tvPromptTime, com.elvator.chat.sdk.common.view.WTextView tvSeq, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCaver = imgCaver;
    this.imgRefresh = imgRefresh;
    this.imgSpeechRefresh = imgSpeechRefresh;
    this.layoutLeftRoot = layoutLeftRoot;
    this.layoutMsgContent = layoutMsgContent;
    this.rvRobot = rvRobot;
    this.rvTab = rvTab;
    this.tvNickName = tvNickName;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static StarLayoutMsgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent and attach flag go straight to inflation, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarLayoutMsgListBinding>inflateInternal(inflater, R.layout.star_layout_msg_list, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutMsgListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root's layout_ attributes in the XML are not applied.
    return ViewDataBinding.<StarLayoutMsgListBinding>inflateInternal(inflater, R.layout.star_layout_msg_list, null, false, component);
  }

  public static StarLayoutMsgListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarLayoutMsgListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of star_layout_msg_list.
    return (StarLayoutMsgListBinding)bind(component, view, R.layout.star_layout_msg_list);
  }
}

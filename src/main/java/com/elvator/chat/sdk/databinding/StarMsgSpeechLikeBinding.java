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
 * Typed handle onto the views of star_msg_speech_like.
 */
public abstract class StarMsgSpeechLikeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgLike;

  @NonNull
  public final android.widget.ImageView imgStepOn;

  @NonNull
  public final android.widget.LinearLayout layoutMsgContent;

  @NonNull
  public final android.widget.TextView tvContent;

  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvPromptTime;

  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvSeq;

  @NonNull
  public final android.view.View viewBg;

  @NonNull
  public final android.view.View viewDivider;

  @NonNull
  public final com.elvator.chat.sdk.common.view.rich.StarRichTextView viewRich;

  /**
   * Views arrive in this parameter order, and the subclass must supply each one from the right
   * slot. Every field is final and assigned only here. _localFieldCount is the number of observed
   * fields the subclass tracks.
   */
  protected StarMsgSpeechLikeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgLike, android.widget.ImageView imgStepOn, android.widget.LinearLayout layoutMsgContent, android.widget.TextView tvContent, com.elvator.chat.sdk.common.view.WTextView tvPromptTime, com.elvator.chat.sdk.common.view.WTextView tvSeq, android.view.View viewBg, android.view.View viewDivider, com.elvator.chat.sdk.common.view.rich.StarRichTextView viewRich) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgLike = imgLike;
    this.imgStepOn = imgStepOn;
    this.layoutMsgContent = layoutMsgContent;
    this.tvContent = tvContent;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.viewBg = viewBg;
    this.viewDivider = viewDivider;
    this.viewRich = viewRich;
  }

  @NonNull
  public static StarMsgSpeechLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. When attachToRoot is true, the inflated
    // tree is added to root. When it is false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarMsgSpeechLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so the binding returned is always for star_msg_speech_like.
    return ViewDataBinding.<StarMsgSpeechLikeBinding>inflateInternal(inflater, R.layout.star_msg_speech_like, root, attachToRoot, component);
  }

  @NonNull
  public static StarMsgSpeechLikeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so layout params declared on the XML root are ignored. Callers that add
    // the view to a container must set their own.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarMsgSpeechLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view comes back detached.
    return ViewDataBinding.<StarMsgSpeechLikeBinding>inflateInternal(inflater, R.layout.star_msg_speech_like, null, false, component);
  }

  public static StarMsgSpeechLikeBinding bind(@NonNull View view) {
    // The cast in the overload below assumes the binding found for view is this type. So view
    // should be the root of a star_msg_speech_like tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarMsgSpeechLikeBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarMsgSpeechLikeBinding)bind(component, view, R.layout.star_msg_speech_like);
  }
}

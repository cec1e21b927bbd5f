/*
 * Exposes the views of the star_layout_msg_service_left layout as public final fields and offers
 * static factories that either inflate that layout or wrap a view that already shows it. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.star_layout_msg_service_left. Each bind overload ends in the base bind with the same
 * layout id. The fields are filled once by the constructor and never reassigned. Two of them,
 * inMsgWeb and inReply, are bindings for included layouts rather than plain views.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

public abstract class StarLayoutMsgServiceLeftBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView imgCaver;

  @NonNull
  public final AppCompatImageView imgTriangle;

  /**
   * A binding object, not a view; the nested views are reached through its own fields.
   */
  @NonNull
  public final StarInMsgWebBinding inMsgWeb;

  /**
   * Also a nested binding, for the reply include, not a view.
   */
  @NonNull
  public final StarChatItemReplyBinding inReply;

  @NonNull
  public final ConstraintLayout layoutMsgContent;

  @NonNull
  public final LinearLayoutCompat layoutParent;

  @NonNull
  public final ConstraintLayout layoutRootContent;

  @NonNull
  public final AppCompatTextView tvNickName;

  @NonNull
  public final WTextView tvPromptTime;

  @NonNull
  public final WTextView tvSeq;

  @NonNull
  public final StarRichTextView viewRich;

  /**
   * _localFieldCount goes straight to the base class, which sizes its table of observed fields
   * with it. The views are stored exactly as passed and are not checked for null here.
   */
  protected StarLayoutMsgServiceLeftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView imgCaver, AppCompatImageView imgTriangle, StarInMsgWebBinding inMsgWeb,
      StarChatItemReplyBinding inReply, ConstraintLayout layoutMsgContent,
      LinearLayoutCompat layoutParent, ConstraintLayout layoutRootContent, AppCompatTextView tvNickName,
      WTextView tvPromptTime, WTextView tvSeq, StarRichTextView viewRich) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCaver = imgCaver;
    this.imgTriangle = imgTriangle;
    this.inMsgWeb = inMsgWeb;
    this.inReply = inReply;
    this.layoutMsgContent = layoutMsgContent;
    this.layoutParent = layoutParent;
    this.layoutRootContent = layoutRootContent;
    this.tvNickName = tvNickName;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.viewRich = viewRich;
  }

  @NonNull
  public static StarLayoutMsgServiceLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgServiceLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters, and a null root gives none.
    return ViewDataBinding.<StarLayoutMsgServiceLeftBinding>inflateInternal(inflater, R.layout.star_layout_msg_service_left, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutMsgServiceLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the overload below, with the default component filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgServiceLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, so the returned layout is unattached and has no parent layout
    // parameters.
    return ViewDataBinding.<StarLayoutMsgServiceLeftBinding>inflateInternal(inflater, R.layout.star_layout_msg_service_left, null, false, component);
  }

  public static StarLayoutMsgServiceLeftBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating one, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarLayoutMsgServiceLeftBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the base bind returns a binding for this layout id.
    return (StarLayoutMsgServiceLeftBinding)bind(component, view, R.layout.star_layout_msg_service_left);
  }
}

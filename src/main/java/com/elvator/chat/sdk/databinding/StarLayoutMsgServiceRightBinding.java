/*
 * Exposes the views of the star_layout_msg_service_right layout as public final fields, together
 * with static factories for creating or wrapping that layout. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.star_layout_msg_service_right. Every bind overload
 * ends in the base bind for that id. Compared with the left-side layout, it adds imgStatus,
 * progressBar and tvCommentContent, and it has no tvNickName. inMsgWeb and inReply are nested
 * bindings rather than views.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

public abstract class StarLayoutMsgServiceRightBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView imgCaver;

  /**
   * A plain ImageView, unlike the AppCompat image fields around it.
   */
  @NonNull
  public final ImageView imgStatus;

  @NonNull
  public final AppCompatImageView imgTriangle;

  /**
   * A nested binding object; its own fields lead to the views of the included layout.
   */
  @NonNull
  public final StarInMsgWebBinding inMsgWeb;

  /**
   * The nested binding for the reply include, not a view.
   */
  @NonNull
  public final StarChatItemReplyBinding inReply;

  @NonNull
  public final ConstraintLayout layoutMsgContent;

  @NonNull
  public final LinearLayoutCompat layoutParent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WTextView tvCommentContent;

  @NonNull
  public final WTextView tvPromptTime;

  @NonNull
  public final WTextView tvSeq;

  @NonNull
  public final StarRichTextView viewRich;

  /**
   * _localFieldCount is handed to the base class unchanged, and the view arguments are stored as
   * given. The subclass constructor is where their slots and the count are chosen.
   */
  protected StarLayoutMsgServiceRightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView imgCaver, ImageView imgStatus, AppCompatImageView imgTriangle,
      StarInMsgWebBinding inMsgWeb, StarChatItemReplyBinding inReply,
      ConstraintLayout layoutMsgContent, LinearLayoutCompat layoutParent, ProgressBar progressBar,
      WTextView tvCommentContent, WTextView tvPromptTime, WTextView tvSeq, StarRichTextView viewRich) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCaver = imgCaver;
    this.imgStatus = imgStatus;
    this.imgTriangle = imgTriangle;
    this.inMsgWeb = inMsgWeb;
    this.inReply = inReply;
    this.layoutMsgContent = layoutMsgContent;
    this.layoutParent = layoutParent;
    this.progressBar = progressBar;
    this.tvCommentContent = tvCommentContent;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.viewRich = viewRich;
  }

  @NonNull
  public static StarLayoutMsgServiceRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and calls the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgServiceRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the returned view is not
    // added to it. A null root gives no parameters at all.
    return ViewDataBinding.<StarLayoutMsgServiceRightBinding>inflateInternal(inflater, R.layout.star_layout_msg_service_right, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutMsgServiceRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut to the overload below, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgServiceRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the result stands alone, without parent
    // layout parameters.
    return ViewDataBinding.<StarLayoutMsgServiceRightBinding>inflateInternal(inflater, R.layout.star_layout_msg_service_right, null, false, component);
  }

  public static StarLayoutMsgServiceRightBinding bind(@NonNull View view) {
    // Wraps an existing view of this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarLayoutMsgServiceRightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the base bind produces a binding for this layout id.
    return (StarLayoutMsgServiceRightBinding)bind(component, view, R.layout.star_layout_msg_service_right);
  }
}

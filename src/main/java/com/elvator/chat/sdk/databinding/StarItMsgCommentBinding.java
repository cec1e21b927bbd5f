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
 * Typed handle onto the views of star_it_msg_comment.
 */
public abstract class StarItMsgCommentBinding extends ViewDataBinding {
  /**
   * The eight view fields are assigned once in the constructor and never reassigned, so code
   * holding this binding may cache them.
   */
  @NonNull
  public final android.widget.Button btnSubmitComment;

  @NonNull
  public final android.widget.EditText editComment;

  @NonNull
  public final android.widget.LinearLayout layoutGameStar;

  @NonNull
  public final com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBar;

  @NonNull
  public final com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBarGame;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvCommentGlossary;

  @NonNull
  public final android.widget.TextView tvCommentTips;

  @NonNull
  public final android.widget.TextView tvCommentTitle;

  /**
   * The argument order must match the order the subclass passes views in. The two AndRatingBar
   * parameters sit side by side, so swapping them would still compile but would cross ratingBar
   * and ratingBarGame.
   */
  protected StarItMsgCommentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnSubmitComment, android.widget.EditText editComment, android.widget.LinearLayout layoutGameStar, com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBar, com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBarGame, androidx.recyclerview.widget.RecyclerView rvCommentGlossary, android.widget.TextView tvCommentTips, android.widget.TextView tvCommentTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmitComment = btnSubmitComment;
    this.editComment = editComment;
    this.layoutGameStar = layoutGameStar;
    this.ratingBar = ratingBar;
    this.ratingBarGame = ratingBarGame;
    this.rvCommentGlossary = rvCommentGlossary;
    this.tvCommentTips = tvCommentTips;
    this.tvCommentTitle = tvCommentTitle;
  }

  @NonNull
  public static StarItMsgCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. With a null root, the view has no parent to attach to,
    // whatever attachToRoot says.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItMsgCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id here must be the same one bind uses below, or bind would not recognise views
    // made by this method.
    return ViewDataBinding.<StarItMsgCommentBinding>inflateInternal(inflater, R.layout.star_it_msg_comment, root, attachToRoot, component);
  }

  @NonNull
  public static StarItMsgCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItMsgCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is returned unattached and its root layout
    // parameters are not resolved against any parent.
    return ViewDataBinding.<StarItMsgCommentBinding>inflateInternal(inflater, R.layout.star_it_msg_comment, null, false, component);
  }

  public static StarItMsgCommentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItMsgCommentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a star_it_msg_comment layout, because the cast assumes the
    // binding found for it is of this type.
    return (StarItMsgCommentBinding)bind(component, view, R.layout.star_it_msg_comment);
  }
}

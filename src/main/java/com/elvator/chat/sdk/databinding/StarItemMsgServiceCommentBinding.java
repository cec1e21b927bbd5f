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
 * Typed handle onto the views of star_item_msg_service_comment.
 */
public abstract class StarItemMsgServiceCommentBinding extends ViewDataBinding {
  @NonNull
  public final com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBar;

  /**
   * Set once in the constructor. It holds the AndRatingBar with id ratingBar_game, separate from
   * ratingBar above.
   */
  @NonNull
  public final com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBarGame;

  /**
   * The subclass looks the views up before calling this. _localFieldCount is the number of
   * observable fields watched; the subclass passes 0.
   */
  protected StarItemMsgServiceCommentBinding(Object _bindingComponent, View _root, int _localFieldCount, com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBar, com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBarGame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ratingBar = ratingBar;
    this.ratingBarGame = ratingBarGame;
  }

  @NonNull
  public static StarItemMsgServiceCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Pass attachToRoot false when a list adapter attaches the row
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemMsgServiceCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemMsgServiceCommentBinding>inflateInternal(inflater, R.layout.star_item_msg_service_comment, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemMsgServiceCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not resolved against a parent, so the
    // caller must set layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemMsgServiceCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarItemMsgServiceCommentBinding>inflateInternal(inflater, R.layout.star_item_msg_service_comment, null, false, component);
  }

  public static StarItemMsgServiceCommentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemMsgServiceCommentBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of star_item_msg_service_comment. The cast assumes the lookup returns
    // this layout's binding.
    return (StarItemMsgServiceCommentBinding)bind(component, view, R.layout.star_item_msg_service_comment);
  }
}

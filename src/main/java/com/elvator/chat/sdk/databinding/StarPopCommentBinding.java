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
 * Typed handle onto the views of star_pop_comment.
 */
public abstract class StarPopCommentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnSubmitComment;

  @NonNull
  public final android.widget.EditText editComment;

  @NonNull
  public final android.widget.ImageView imgClose;

  @NonNull
  public final com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBar;

  /**
   * Each view field is final and set only here. Subclasses must pass the views in this parameter
   * order.
   */
  protected StarPopCommentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnSubmitComment, android.widget.EditText editComment, android.widget.ImageView imgClose, com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar ratingBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmitComment = btnSubmitComment;
    this.editComment = editComment;
    this.imgClose = imgClose;
    this.ratingBar = ratingBar;
  }

  @NonNull
  public static StarPopCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with the default component. With attachToRoot false, root only supplies layout
    // params for the inflated root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component is typed Object, so callers need not name a DataBindingComponent type.
    return ViewDataBinding.<StarPopCommentBinding>inflateInternal(inflater, R.layout.star_pop_comment, root, attachToRoot, component);
  }

  @NonNull
  public static StarPopCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout params on the layout's root element are dropped. This matters
    // when the view is later added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarPopCommentBinding>inflateInternal(inflater, R.layout.star_pop_comment, null, false, component);
  }

  public static StarPopCommentBinding bind(@NonNull View view) {
    // view should be the root of an inflated star_pop_comment. The cast in the overload below
    // depends on that.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarPopCommentBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarPopCommentBinding)bind(component, view, R.layout.star_pop_comment);
  }
}

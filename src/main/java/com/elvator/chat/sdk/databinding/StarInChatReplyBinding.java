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
 * Typed handle onto the views of star_in_chat_reply.
 */
public abstract class StarInChatReplyBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgReplyClose;

  /**
   * The inner linear layout. The outer frame that is the root is held privately by the subclass.
   */
  @NonNull
  public final android.widget.LinearLayout inRoot;

  @NonNull
  public final android.widget.TextView tvContent;

  /**
   * Views arrive in slot order: close 1, inRoot 2, content 3. They are final from here.
   */
  protected StarInChatReplyBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgReplyClose, android.widget.LinearLayout inRoot, android.widget.TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgReplyClose = imgReplyClose;
    this.inRoot = inRoot;
    this.tvContent = tvContent;
  }

  @NonNull
  public static StarInChatReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. A non-null root supplies layout params even when attachToRoot is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInChatReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarInChatReplyBinding>inflateInternal(inflater, R.layout.star_in_chat_reply, root, attachToRoot, component);
  }

  @NonNull
  public static StarInChatReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInChatReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarInChatReplyBinding>inflateInternal(inflater, R.layout.star_in_chat_reply, null, false, component);
  }

  /**
   * The view must be this layout's root, and the result is cast to this type.
   */
  public static StarInChatReplyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarInChatReplyBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarInChatReplyBinding)bind(component, view, R.layout.star_in_chat_reply);
  }
}

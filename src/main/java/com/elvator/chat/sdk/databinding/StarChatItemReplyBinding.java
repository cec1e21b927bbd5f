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
 * Typed handle onto the views of star_chat_item_reply.
 */
public abstract class StarChatItemReplyBinding extends ViewDataBinding {
  /**
   * layoutParent is a child of the FrameLayout root, not the root itself.
   */
  @NonNull
  public final android.widget.LinearLayout layoutParent;

  @NonNull
  public final android.widget.LinearLayout layoutReplyContent;

  @NonNull
  public final android.widget.TextView tvReplyContent;

  /**
   * A second TextView distinct from tvReplyContent; each keeps its own text.
   */
  @NonNull
  public final android.widget.TextView tvReplyContentCopy;

  @NonNull
  public final android.widget.TextView tvReplyNickName;

  /**
   * _localFieldCount is 0 from the concrete class, so no observable fields exist.
   */
  protected StarChatItemReplyBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout layoutParent, android.widget.LinearLayout layoutReplyContent, android.widget.TextView tvReplyContent, android.widget.TextView tvReplyContentCopy, android.widget.TextView tvReplyNickName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutParent = layoutParent;
    this.layoutReplyContent = layoutReplyContent;
    this.tvReplyContent = tvReplyContent;
    this.tvReplyContentCopy = tvReplyContentCopy;
    this.tvReplyNickName = tvReplyNickName;
  }

  @NonNull
  public static StarChatItemReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. When attachToRoot is true, the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarChatItemReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout params for the inflated root even when attachToRoot is false.
    return ViewDataBinding.<StarChatItemReplyBinding>inflateInternal(inflater, R.layout.star_chat_item_reply, root, attachToRoot, component);
  }

  @NonNull
  public static StarChatItemReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarChatItemReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout_* attributes of the root are ignored; an adapter usually passes
    // its parent instead.
    return ViewDataBinding.<StarChatItemReplyBinding>inflateInternal(inflater, R.layout.star_chat_item_reply, null, false, component);
  }

  /**
   * view must be the root of star_chat_item_reply; the result is cast to this type.
   */
  public static StarChatItemReplyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarChatItemReplyBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarChatItemReplyBinding)bind(component, view, R.layout.star_chat_item_reply);
  }
}

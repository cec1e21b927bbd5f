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
 * Typed handle onto the views of star_system_message_layout.
 */
public abstract class StarSystemMessageLayoutBinding extends ViewDataBinding {
  /**
   * All four views are non-null after construction and must be present in
   * star_system_message_layout.
   */
  @NonNull
  public final android.widget.TextView tvEditor;

  /**
   * tvPromptTime and tvSeq are WTextView, so the layout must use that class for these ids.
   */
  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvPromptTime;

  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvSeq;

  @NonNull
  public final android.widget.TextView txtSystem;

  /**
   * The argument order matches the slots the subclass passes: tvEditor 1, tvPromptTime 2, tvSeq 3,
   * txtSystem 4.
   */
  protected StarSystemMessageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvEditor, com.elvator.chat.sdk.common.view.WTextView tvPromptTime, com.elvator.chat.sdk.common.view.WTextView tvSeq, android.widget.TextView txtSystem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvEditor = tvEditor;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.txtSystem = txtSystem;
  }

  @NonNull
  public static StarSystemMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. The overload that takes one is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarSystemMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarSystemMessageLayoutBinding>inflateInternal(inflater, R.layout.star_system_message_layout, root, attachToRoot, component);
  }

  @NonNull
  public static StarSystemMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached. The caller adds the root to a parent, which is when its layout_*
    // attributes take effect.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarSystemMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarSystemMessageLayoutBinding>inflateInternal(inflater, R.layout.star_system_message_layout, null, false, component);
  }

  /**
   * view must be the root of a star_system_message_layout inflation.
   */
  public static StarSystemMessageLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarSystemMessageLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarSystemMessageLayoutBinding)bind(component, view, R.layout.star_system_message_layout);
  }
}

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
 * Typed handle onto the views of star_pop_msg_loock.
 */
public abstract class StarPopMsgLoockBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgTriangleBottom;

  @NonNull
  public final android.widget.ImageView imgTriangleTop;

  @NonNull
  public final android.widget.TextView tvLocate;

  @NonNull
  public final android.widget.TextView tvLookOriginal;

  /**
   * There are four views only. The fields are final and assigned once here, in this parameter
   * order.
   */
  protected StarPopMsgLoockBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgTriangleBottom, android.widget.ImageView imgTriangleTop, android.widget.TextView tvLocate, android.widget.TextView tvLookOriginal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgTriangleBottom = imgTriangleBottom;
    this.imgTriangleTop = imgTriangleTop;
    this.tvLocate = tvLocate;
    this.tvLookOriginal = tvLookOriginal;
  }

  @NonNull
  public static StarPopMsgLoockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This is the default-component form of the overload below. With attachToRoot false, the tree
    // stays detached while root still sizes it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopMsgLoockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed to star_pop_msg_loock, so the returned binding always matches this
    // type.
    return ViewDataBinding.<StarPopMsgLoockBinding>inflateInternal(inflater, R.layout.star_pop_msg_loock, root, attachToRoot, component);
  }

  @NonNull
  public static StarPopMsgLoockBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and not attached: root layout params from the XML are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopMsgLoockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarPopMsgLoockBinding>inflateInternal(inflater, R.layout.star_pop_msg_loock, null, false, component);
  }

  public static StarPopMsgLoockBinding bind(@NonNull View view) {
    // view is expected to be the root of a star_pop_msg_loock tree, because the cast below relies
    // on it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarPopMsgLoockBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarPopMsgLoockBinding)bind(component, view, R.layout.star_pop_msg_loock);
  }
}

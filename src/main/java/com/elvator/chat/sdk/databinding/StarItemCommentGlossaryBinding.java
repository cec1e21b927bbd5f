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
 * Typed handle onto the views of star_item_comment_glossary.
 */
public abstract class StarItemCommentGlossaryBinding extends ViewDataBinding {
  /**
   * This is the only id-mapped view in star_item_comment_glossary, assigned once in the
   * constructor.
   */
  @NonNull
  public final android.widget.TextView tvContent;

  /**
   * tvContent is filled from slot 1 of the subclass's bindings array, so its type must match the
   * view declared in the layout.
   */
  protected StarItemCommentGlossaryBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContent = tvContent;
  }

  @NonNull
  public static StarItemCommentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With a null root the view stays unattached, even if attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemCommentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemCommentGlossaryBinding>inflateInternal(inflater, R.layout.star_item_comment_glossary, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemCommentGlossaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemCommentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is returned detached and its root layout
    // parameters are not resolved against a parent.
    return ViewDataBinding.<StarItemCommentGlossaryBinding>inflateInternal(inflater, R.layout.star_item_comment_glossary, null, false, component);
  }

  public static StarItemCommentGlossaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemCommentGlossaryBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of star_item_comment_glossary, because the cast assumes the binding
    // found for it is of this type.
    return (StarItemCommentGlossaryBinding)bind(component, view, R.layout.star_item_comment_glossary);
  }
}

package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;

/**
 * Typed handle onto the views of star_item_language; the model variable names the language and checks it when chosen.
 */
public abstract class StarItemLanguageBinding extends ViewDataBinding {
  /**
   * Set once in the constructor. It shows the language name and carries the checked state.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatRadioButton radioButton;

  @Bindable
  protected com.elvator.chat.sdk.bean.LanguageBean mModel;

  protected StarItemLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatRadioButton radioButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButton = radioButton;
  }

  /**
   * The subclass implements this. Passing null clears the button text and leaves it unchecked at
   * the next rebind.
   */
  public abstract void setModel(@Nullable com.elvator.chat.sdk.bean.LanguageBean model);

  /**
   * Returns the last value passed to setModel, or null before the first call.
   */
  @Nullable
  public com.elvator.chat.sdk.bean.LanguageBean getModel() {
    return mModel;
  }

  @NonNull
  public static StarItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Pass attachToRoot false when a list adapter attaches the row
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemLanguageBinding>inflateInternal(inflater, R.layout.star_item_language, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not resolved against a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarItemLanguageBinding>inflateInternal(inflater, R.layout.star_item_language, null, false, component);
  }

  public static StarItemLanguageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemLanguageBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of star_item_language. The cast assumes the lookup returns this
    // layout's binding.
    return (StarItemLanguageBinding)bind(component, view, R.layout.star_item_language);
  }
}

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
 * Typed handle onto the views of star_item_cus_btn_menu.
 */
public abstract class StarItemCusBtnMenuBinding extends ViewDataBinding {
  /**
   * imgIcon and tvName are assigned once in the constructor, in slot order 1 then 2.
   */
  @NonNull
  public final android.widget.ImageView imgIcon;

  @NonNull
  public final android.widget.TextView tvName;

  /**
   * The argument order follows the slot order. Swapping the ImageView and TextView parameters
   * would break the casts the subclass makes.
   */
  protected StarItemCusBtnMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgIcon, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgIcon = imgIcon;
    this.tvName = tvName;
  }

  @NonNull
  public static StarItemCusBtnMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. A null root leaves the view unattached, whatever attachToRoot
    // says.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemCusBtnMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarItemCusBtnMenuBinding>inflateInternal(inflater, R.layout.star_item_cus_btn_menu, root, attachToRoot, component);
  }

  @NonNull
  public static StarItemCusBtnMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarItemCusBtnMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view comes back detached and its root layout
    // parameters go unresolved.
    return ViewDataBinding.<StarItemCusBtnMenuBinding>inflateInternal(inflater, R.layout.star_item_cus_btn_menu, null, false, component);
  }

  public static StarItemCusBtnMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarItemCusBtnMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a star_item_cus_btn_menu layout, because the cast assumes the
    // binding found for it is of this type.
    return (StarItemCusBtnMenuBinding)bind(component, view, R.layout.star_item_cus_btn_menu);
  }
}

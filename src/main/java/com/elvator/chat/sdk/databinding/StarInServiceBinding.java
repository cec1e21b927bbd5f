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
 * Typed handle onto the views of star_in_service; the bean variable shows the transfer and rating buttons it has labels for.
 */
public abstract class StarInServiceBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout layoutService;

  @NonNull
  public final android.widget.TextView tvManualCustomerService;

  @NonNull
  public final android.widget.TextView tvServiceEvaluation;

  /**
   * Supplies the two button labels and their visibility. Set only through setBean, and may be
   * null.
   */
  @Bindable
  protected com.elvator.chat.sdk.bean.CustomerButtonList mBean;

  /**
   * Views are final and set once: container from slot 1, transfer button from slot 2, rating
   * button from slot 3.
   */
  protected StarInServiceBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout layoutService, android.widget.TextView tvManualCustomerService, android.widget.TextView tvServiceEvaluation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutService = layoutService;
    this.tvManualCustomerService = tvManualCustomerService;
    this.tvServiceEvaluation = tvServiceEvaluation;
  }

  /**
   * Also reached through setVariable with BR.bean. A null bean leaves both buttons as they were.
   */
  public abstract void setBean(@Nullable com.elvator.chat.sdk.bean.CustomerButtonList bean);

  @Nullable
  public com.elvator.chat.sdk.bean.CustomerButtonList getBean() {
    return mBean;
  }

  @NonNull
  public static StarInServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. A non-null root gives layout params even when attachToRoot is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarInServiceBinding>inflateInternal(inflater, R.layout.star_in_service, root, attachToRoot, component);
  }

  @NonNull
  public static StarInServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarInServiceBinding>inflateInternal(inflater, R.layout.star_in_service, null, false, component);
  }

  /**
   * The view must be the root of star_in_service, and the result is cast to this type.
   */
  public static StarInServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarInServiceBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarInServiceBinding)bind(component, view, R.layout.star_in_service);
  }
}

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
 * Typed handle onto the views of star_in_ai_result; the answer text is set by the screen, the model only kept.
 */
public abstract class StarInAiResultBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvAnswer;

  /**
   * In the subclass only setModel writes this. getModel returns whatever was last set, possibly
   * null.
   */
  @Bindable
  protected com.elvator.chat.sdk.bean.AiSearchBean mModel;

  protected StarInAiResultBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView tvAnswer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvAnswer = tvAnswer;
  }

  /**
   * Also reached through setVariable with BR.model. A null model is accepted.
   */
  public abstract void setModel(@Nullable com.elvator.chat.sdk.bean.AiSearchBean model);

  @Nullable
  public com.elvator.chat.sdk.bean.AiSearchBean getModel() {
    return mModel;
  }

  @NonNull
  public static StarInAiResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. A non-null root supplies layout params even when attachToRoot is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInAiResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarInAiResultBinding>inflateInternal(inflater, R.layout.star_in_ai_result, root, attachToRoot, component);
  }

  @NonNull
  public static StarInAiResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInAiResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach.
    return ViewDataBinding.<StarInAiResultBinding>inflateInternal(inflater, R.layout.star_in_ai_result, null, false, component);
  }

  /**
   * Expects the root view of star_in_ai_result. The result is cast to this type.
   */
  public static StarInAiResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarInAiResultBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarInAiResultBinding)bind(component, view, R.layout.star_in_ai_result);
  }
}

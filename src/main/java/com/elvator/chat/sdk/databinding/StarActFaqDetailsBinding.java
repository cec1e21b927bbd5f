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
 * Typed handle onto the views of star_act_faq_details; the model variable fills the question title.
 */
public abstract class StarActFaqDetailsBinding extends ViewDataBinding {
  /**
   * View fields are set once in the constructor and never reassigned. Each is non-null while the
   * layout keeps the matching id.
   */
  @NonNull
  public final android.widget.ImageView imgLike0;

  @NonNull
  public final android.widget.ImageView imgLike1;

  @NonNull
  public final android.widget.LinearLayout layoutDefault;

  @NonNull
  public final android.widget.FrameLayout layoutWeb;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.ScrollView scrollView;

  @NonNull
  public final com.elvator.chat.sdk.common.view.TopBar topBar;

  @NonNull
  public final android.widget.TextView tvThankFeedback;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.LinearLayout viewBottom;

  @NonNull
  public final android.webkit.WebView webView;

  /**
   * getModel returns this field as it stands. It is null until a model has been assigned.
   */
  @Bindable
  protected com.elvator.chat.sdk.bean.FaqBean mModel;

  /**
   * Arguments are positional and must match the concrete binding's casts. Several neighbours share
   * a type, such as imgLike0 and imgLike1 or layoutDefault and viewBottom, so swapping them
   * compiles but binds the wrong view.
   */
  protected StarActFaqDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgLike0, android.widget.ImageView imgLike1, android.widget.LinearLayout layoutDefault, android.widget.FrameLayout layoutWeb, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.ScrollView scrollView, com.elvator.chat.sdk.common.view.TopBar topBar, android.widget.TextView tvThankFeedback, android.widget.TextView tvTitle, android.widget.LinearLayout viewBottom, android.webkit.WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgLike0 = imgLike0;
    this.imgLike1 = imgLike1;
    this.layoutDefault = layoutDefault;
    this.layoutWeb = layoutWeb;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.topBar = topBar;
    this.tvThankFeedback = tvThankFeedback;
    this.tvTitle = tvTitle;
    this.viewBottom = viewBottom;
    this.webView = webView;
  }

  /**
   * Abstract here; the concrete binding decides how the model reaches the views. Null is accepted.
   */
  public abstract void setModel(@Nullable com.elvator.chat.sdk.bean.FaqBean model);

  @Nullable
  public com.elvator.chat.sdk.bean.FaqBean getModel() {
    return mModel;
  }

  @NonNull
  public static StarActFaqDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the DataBindingComponent set through DataBindingUtil, null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActFaqDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a null root, attachToRoot has no effect and no parent layout params are applied.
    return ViewDataBinding.<StarActFaqDetailsBinding>inflateInternal(inflater, R.layout.star_act_faq_details, root, attachToRoot, component);
  }

  @NonNull
  public static StarActFaqDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActFaqDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is not attached anywhere. No model is set
    // until setModel is called.
    return ViewDataBinding.<StarActFaqDetailsBinding>inflateInternal(inflater, R.layout.star_act_faq_details, null, false, component);
  }

  /**
   * The view must be the root of star_act_faq_details; the layout id picks which binding is built.
   */
  public static StarActFaqDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarActFaqDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarActFaqDetailsBinding)bind(component, view, R.layout.star_act_faq_details);
  }
}

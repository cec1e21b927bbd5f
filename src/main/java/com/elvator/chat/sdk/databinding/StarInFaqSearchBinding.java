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
 * Typed handle onto the views of star_in_faq_search.
 */
public abstract class StarInFaqSearchBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText edtSearch;

  @NonNull
  public final android.widget.ImageView imgBack;

  /**
   * The inner linear layout. The frame that holds it is the layout root, kept privately by the
   * subclass.
   */
  @NonNull
  public final android.widget.LinearLayout layoutRoot;

  /**
   * Both radio buttons are plain fields. Which one is checked is not bound here.
   */
  @NonNull
  public final android.widget.RadioButton rbAiSearch;

  @NonNull
  public final android.widget.RadioButton rbFaqSearch;

  /**
   * Five views arrive in the subclass's slot order 1 to 5. They are final from here.
   */
  protected StarInFaqSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText edtSearch, android.widget.ImageView imgBack, android.widget.LinearLayout layoutRoot, android.widget.RadioButton rbAiSearch, android.widget.RadioButton rbFaqSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtSearch = edtSearch;
    this.imgBack = imgBack;
    this.layoutRoot = layoutRoot;
    this.rbAiSearch = rbAiSearch;
    this.rbFaqSearch = rbFaqSearch;
  }

  @NonNull
  public static StarInFaqSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. A non-null root supplies layout params even when attachToRoot is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInFaqSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarInFaqSearchBinding>inflateInternal(inflater, R.layout.star_in_faq_search, root, attachToRoot, component);
  }

  @NonNull
  public static StarInFaqSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarInFaqSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarInFaqSearchBinding>inflateInternal(inflater, R.layout.star_in_faq_search, null, false, component);
  }

  /**
   * The view must be the root of star_in_faq_search, and the result is cast to this type.
   */
  public static StarInFaqSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarInFaqSearchBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarInFaqSearchBinding)bind(component, view, R.layout.star_in_faq_search);
  }
}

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
 * Typed handle onto the views of star_pop_switch_language.
 */
public abstract class StarPopSwitchLanguageBinding extends ViewDataBinding {
  /**
   * Every field is non-null once constructed. Each view must exist in star_pop_switch_language
   * under its id.
   */
  @NonNull
  public final android.widget.EditText editSearch;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvCancel;

  @NonNull
  public final android.widget.TextView tvDetermine;

  /**
   * Views arrive already resolved. The parameter order here must match the slot order the subclass
   * passes.
   */
  protected StarPopSwitchLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText editSearch, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView tvCancel, android.widget.TextView tvDetermine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSearch = editSearch;
    this.recyclerView = recyclerView;
    this.tvCancel = tvCancel;
    this.tvDetermine = tvDetermine;
  }

  @NonNull
  public static StarPopSwitchLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. The overload that takes a component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopSwitchLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarPopSwitchLanguageBinding>inflateInternal(inflater, R.layout.star_pop_switch_language, root, attachToRoot, component);
  }

  @NonNull
  public static StarPopSwitchLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attachment. The root's layout_* attributes stay unresolved until it is added
    // to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarPopSwitchLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StarPopSwitchLanguageBinding>inflateInternal(inflater, R.layout.star_pop_switch_language, null, false, component);
  }

  /**
   * view must be the root inflated from star_pop_switch_language. Any other view cannot give this
   * type.
   */
  public static StarPopSwitchLanguageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarPopSwitchLanguageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the layout id matching the view's binding.
    return (StarPopSwitchLanguageBinding)bind(component, view, R.layout.star_pop_switch_language);
  }
}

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
 * Typed handle onto the views of star_layout_msg_automate_flow.
 */
public abstract class StarLayoutMsgAutomateFlowBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgCaver;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutMsgContent;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvAutoFlow;

  @NonNull
  public final android.widget.TextView tvNickName;

  /**
   * tvPromptTime and tvSeq share the type WTextView. Swapping their constructor arguments still
   * compiles but binds each to the other's view.
   */
  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvPromptTime;

  @NonNull
  public final com.elvator.chat.sdk.common.view.WTextView tvSeq;

  @NonNull
  public final com.elvator.chat.sdk.common.view.rich.StarRichTextView viewRich;

  /**
   * Parameters follow the field names alphabetically, not the layout order. Subclasses must pass
   * views in exactly this order.
   */
  protected StarLayoutMsgAutomateFlowBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgCaver, androidx.constraintlayout.widget.ConstraintLayout layoutMsgContent, androidx.recyclerview.widget.RecyclerView rvAutoFlow, android.widget.TextView tvNickName, com.elvator.chat.sdk.common.view.WTextView tvPromptTime, com.elvator.chat.sdk.common.view.WTextView tvSeq, com.elvator.chat.sdk.common.view.rich.StarRichTextView viewRich) {
    // _localFieldCount sizes the table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCaver = imgCaver;
    this.layoutMsgContent = layoutMsgContent;
    this.rvAutoFlow = rvAutoFlow;
    this.tvNickName = tvNickName;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.viewRich = viewRich;
  }

  @NonNull
  public static StarLayoutMsgAutomateFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated root is added to root and root's layout params apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgAutomateFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarLayoutMsgAutomateFlowBinding>inflateInternal(inflater, R.layout.star_layout_msg_automate_flow, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutMsgAutomateFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarLayoutMsgAutomateFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root's layout_ attributes in the XML are not applied.
    return ViewDataBinding.<StarLayoutMsgAutomateFlowBinding>inflateInternal(inflater, R.layout.star_layout_msg_automate_flow, null, false, component);
  }

  public static StarLayoutMsgAutomateFlowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarLayoutMsgAutomateFlowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of star_layout_msg_automate_flow.
    return (StarLayoutMsgAutomateFlowBinding)bind(component, view, R.layout.star_layout_msg_automate_flow);
  }
}

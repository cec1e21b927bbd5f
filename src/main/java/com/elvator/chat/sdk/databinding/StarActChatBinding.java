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
 * Typed handle onto the views of star_act_chat.
 */
public abstract class StarActChatBinding extends ViewDataBinding {
  /**
   * View fields are set once in the constructor and never reassigned. Each is non-null while the
   * layout keeps the matching id.
   */
  @NonNull
  public final android.widget.EditText editText;

  @NonNull
  public final android.widget.LinearLayout faceLayout;

  @NonNull
  public final android.widget.ImageView imgCamera;

  @NonNull
  public final android.widget.ImageView imgFace;

  @NonNull
  public final android.widget.ImageView imgMore;

  @NonNull
  public final android.widget.ImageView imgOpt;

  @NonNull
  public final android.widget.ImageView imgPicture;

  @NonNull
  public final android.widget.ImageView imgRefreshLogin;

  /**
   * This is the binding of the included star_in_chat_reply layout, not a View. Reach its views
   * through it and its root view through getRoot().
   */
  @NonNull
  public final com.elvator.chat.sdk.databinding.StarInChatReplyBinding inReply;

  /**
   * This is the binding of the included star_in_service layout, not a View. Use getRoot() where a
   * View is needed.
   */
  @NonNull
  public final com.elvator.chat.sdk.databinding.StarInServiceBinding inService;

  @NonNull
  public final android.widget.LinearLayout layoutBottom;

  @NonNull
  public final android.widget.LinearLayout layoutBottomControls;

  @NonNull
  public final android.widget.LinearLayout layoutLanguage;

  @NonNull
  public final android.widget.LinearLayout layoutMore;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvBtnMenu;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final com.elvator.chat.sdk.common.view.TopBar topBar;

  @NonNull
  public final android.widget.TextView tvAppName;

  @NonNull
  public final android.widget.TextView tvSend;

  @NonNull
  public final android.widget.TextView tvSwitchLanguage;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  /**
   * Arguments are positional and must match the Impl's casts one for one. Six ImageViews and four
   * LinearLayouts sit side by side, so swapping two of them still compiles but binds the wrong
   * view.
   */
  protected StarActChatBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText editText, android.widget.LinearLayout faceLayout, android.widget.ImageView imgCamera, android.widget.ImageView imgFace, android.widget.ImageView imgMore, android.widget.ImageView imgOpt, android.widget.ImageView imgPicture, android.widget.ImageView imgRefreshLogin, com.elvator.chat.sdk.databinding.StarInChatReplyBinding inReply, com.elvator.chat.sdk.databinding.StarInServiceBinding inService, android.widget.LinearLayout layoutBottom, android.widget.LinearLayout layoutBottomControls, android.widget.LinearLayout layoutLanguage, android.widget.LinearLayout layoutMore, android.widget.ProgressBar progressBar, androidx.recyclerview.widget.RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView rvBtnMenu, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, com.elvator.chat.sdk.common.view.TopBar topBar, android.widget.TextView tvAppName, android.widget.TextView tvSend, android.widget.TextView tvSwitchLanguage, androidx.viewpager.widget.ViewPager viewPager) {
    // _localFieldCount is 2 here, one for each include.
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.faceLayout = faceLayout;
    this.imgCamera = imgCamera;
    this.imgFace = imgFace;
    this.imgMore = imgMore;
    this.imgOpt = imgOpt;
    this.imgPicture = imgPicture;
    this.imgRefreshLogin = imgRefreshLogin;
    this.inReply = inReply;
    this.inService = inService;
    this.layoutBottom = layoutBottom;
    this.layoutBottomControls = layoutBottomControls;
    this.layoutLanguage = layoutLanguage;
    this.layoutMore = layoutMore;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.rvBtnMenu = rvBtnMenu;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topBar = topBar;
    this.tvAppName = tvAppName;
    this.tvSend = tvSend;
    this.tvSwitchLanguage = tvSwitchLanguage;
    this.viewPager = viewPager;
  }

  @NonNull
  public static StarActChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the DataBindingComponent set through DataBindingUtil, null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a null root, attachToRoot has no effect and no parent layout params are applied.
    return ViewDataBinding.<StarActChatBinding>inflateInternal(inflater, R.layout.star_act_chat, root, attachToRoot, component);
  }

  @NonNull
  public static StarActChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StarActChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is not attached anywhere.
    return ViewDataBinding.<StarActChatBinding>inflateInternal(inflater, R.layout.star_act_chat, null, false, component);
  }

  /**
   * The view must be the root of star_act_chat; the layout id picks which binding is built,
   * includes and all.
   */
  public static StarActChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarActChatBinding bind(@NonNull View view, @Nullable Object component) {
    return (StarActChatBinding)bind(component, view, R.layout.star_act_chat);
  }
}

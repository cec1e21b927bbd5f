/*
 * Handles an authorization request that arrives either as intent extras or as a deep-link URI
 * carrying client_id, redirect_uri and auth_scope. If the SDK manager is not initialized or no
 * "sdk_token" is stored, it opens the configured app auth redirect URI with type=login and closes.
 * Otherwise initData asks the manager, through reqAuth, about the request and shows the formal,
 * tourist or failed panel according to the response code; the formal path stores session_id, which
 * authorize hands to grantAuth. Grant, cancel, failure and back each open redirect_uri with result
 * query parameters and finish, calling clearData first, while the login hand-offs skip clearData.
 * The client_id, redirect_uri and auth_scope fields feed every one of these URIs, and onNewIntent
 * can replace them.
 */
package com.star.selravex.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.star.selravex.sdk.R;
import com.star.selravex.sdk.SASDKManager;
import com.star.selravex.sdk.bean.GrantAuthRes;
import com.star.selravex.sdk.bean.ReqAuthRes;
import com.star.selravex.sdk.bean.SelraVexClientConfig;
import com.star.selravex.sdk.utils.ClientConfigUtils;
import com.star.selravex.sdk.utils.Logger;
import com.star.selravex.sdk.utils.SelraVexMetaUtil;

import java.util.Locale;
import java.util.UUID;

public class SaAuthActivity extends AppCompatActivity {

    private View layoutFormal;//正式用户
    private View layoutTourist;//游客用户
    private View layoutFailed;//请求失败
    private ImageSpanTextView txtAuthName;//帐号
    private TextView txtAuthByName;//授权到游戏
    private TextView txtRedirectUri;
    /**
     * These three request fields start from intent extras, may be overwritten by URI query
     * parameters, and are concatenated unchanged into every outgoing login or result URI.
     */
    private String client_id;
    private String redirect_uri;
    private String auth_scope;
    /**
     * Stays null until a reqAuth response with code 20000 and non-null data arrives; the authorize
     * click reads whatever value it holds at tap time.
     */
    private String session_id;
    private SelraVexClientConfig clientConfig;
    /**
     * Created lazily by the first showProgress call and reused for every later request.
     */
    private NLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any branch because every login hand-off below needs
        // getApp_auth_redirect_uri.
        clientConfig = ClientConfigUtils.INSTANCE.getClientConfig(this);

        Intent intent = getIntent();
        client_id = intent.getStringExtra("client_id");
        redirect_uri = intent.getStringExtra("redirect_uri");
        auth_scope = intent.getStringExtra("auth_scope");

        // URI data wins over extras; a parameter missing from the URI makes getQueryParameter
        // return null, replacing the extra with null.
        if (intent.getData() != null) {
            client_id = intent.getData().getQueryParameter("client_id");
            redirect_uri = intent.getData().getQueryParameter("redirect_uri");
            auth_scope = intent.getData().getQueryParameter("auth_scope");
        }

        // These checks run before setContentView, so nothing is inflated when the activity
        // redirects and finishes at once.
        if (!SASDKManager.getInstance().is_init) {
            Logger.d("应用未初始化");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clientConfig.getApp_auth_redirect_uri() + "?type=login&client_id=" + client_id + "&redirect_uri=" + redirect_uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }

        String token = SelraVexMetaUtil.getDataFromSharedPreferences(this, "sdk_token");
        if (TextUtils.isEmpty(token)) {
            Logger.d("应用未登录");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clientConfig.getApp_auth_redirect_uri() + "?type=login&client_id=" + client_id + "&redirect_uri=" + redirect_uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }
        // All later view lookups search inside a specific panel, because both panels contain a
        // view with the id txt_cancel.
        setContentView(R.layout.sa_activity_auth);
        layoutFormal = findViewById(R.id.layout_formal);
        layoutTourist = findViewById(R.id.layout_tourist);
        layoutFailed = findViewById(R.id.layout_failed);

        //正式用户

        txtAuthName = layoutFormal.findViewById(R.id.txt_auth_name);
        txtAuthByName = layoutFormal.findViewById(R.id.txt_auth_by_name);
        txtRedirectUri = layoutFormal.findViewById(R.id.txt_redirect_uri);

        TextView txtAuthorize = layoutFormal.findViewById(R.id.txt_authorize);
        // Cancel sends empty token fields with code -1, e.g. redirect_uri +
        // "?access_token=&expiry_at=&state=&scopes=&redirect_uri=...&code=-1&message=user cancel".
        layoutFormal.findViewById(R.id.txt_cancel).setOnClickListener(v -> {
            SASDKManager.getInstance().clearData();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_uri + "?access_token=&expiry_at=&state=&scopes=&redirect_uri=" + redirect_uri + "&code=-1&message=user cancel")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });
        //游客授权
        layoutTourist.findViewById(R.id.txt_cancel).setOnClickListener(v -> {
            SASDKManager.getInstance().clearData();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_uri + "?access_token=&expiry_at=&state=&scopes=&redirect_uri=" + redirect_uri + "&code=-1&message=user cancel")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });

        //切换账号
        layoutFormal.findViewById(R.id.txt_switch_account).setOnClickListener(v -> {
            // Switching account goes to the login URI without clearData, unlike the cancel paths.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clientConfig.getApp_auth_redirect_uri() + "?type=login&client_id=" + client_id + "&redirect_uri=" + redirect_uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });

        //游客绑定账号
        layoutTourist.findViewById(R.id.txt_switch_account_tourist).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clientConfig.getApp_auth_redirect_uri() + "?type=login&client_id=" + client_id + "&redirect_uri=" + redirect_uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });


        // The lambda calls authorize with the session_id field as it is at click time, not as it
        // was when the listener was set.
        txtAuthorize.setOnClickListener(v -> authorize(session_id));

        initData();




        layoutFailed.findViewById(R.id.txt_retry).setOnClickListener(v -> {
            // Retry hides all three panels first; the new reqAuth response then makes one of them
            // visible again or starts the login hand-off.
            layoutFailed.setVisibility(View.GONE);
            layoutFormal.setVisibility(View.GONE);
            layoutTourist.setVisibility(View.GONE);
            initData();
        });
        layoutFailed.findViewById(R.id.txt_cancel).setOnClickListener(v -> {
            SASDKManager.getInstance().clearData();
            // Failure to load the request returns code -2 to the caller, distinct from the -1 used
            // for user cancel.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_uri + "?access_token=&expiry_at=&state=&scopes=&redirect_uri=" + redirect_uri + "&code=-2&message=request author info failed")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before resources are used, makes layouts and getString
        // in this activity follow the SDK's chosen language.
        super.attachBaseContext(updateContextLocale(newBase));
    }

    private Context updateContextLocale(Context context) {

        // With no language set, the context is rebuilt from its current configuration, so the
        // system locale stays in effect.
        if (TextUtils.isEmpty(SASDKManager.getInstance().languageCode))
            return context.createConfigurationContext(context.getResources().getConfiguration());
        String languageCode = SASDKManager.getInstance().languageCode;

        Locale locale;

            // Maps the SDK's own language codes to locales; any unlisted code falls back to
            // English, and "indo" becomes new Locale("in", "IN").
            if ("zhCN".equals(languageCode)) {
                locale = Locale.CHINA;
            } else if ("zhTW".equals(languageCode)) {
                locale = Locale.TAIWAN;
            } else if ("en".equals(languageCode)) {
                locale = Locale.ENGLISH;

            } else if ("ja".equals(languageCode)) {
                locale = Locale.JAPAN;

            } else if ("ar".equals(languageCode)) {
                locale = new Locale("ar", "AR");

            } else if ("ko".equals(languageCode)) {
                locale = Locale.KOREA;

            } else if ("de".equals(languageCode)) {
                locale = Locale.GERMANY;

            } else if ("fr".equals(languageCode)) {
                locale = Locale.FRANCE;

            } else if ("ru".equals(languageCode)) {
                locale = new Locale("ru", "rRU");

            } else if ("es".equals(languageCode)) {
                locale = new Locale("es", "ES");

            } else if ("pt".equals(languageCode)) {
                locale = new Locale("pt", "PT");

            } else if ("th".equals(languageCode)) {
                locale = new Locale("th", "TH");

            } else if ("vi".equals(languageCode)) {
                locale = new Locale("vi", "VI");

            } else if ("tr".equals(languageCode)) {
                locale = new Locale("tr", "TR");

            } else if ("it".equals(languageCode)) {
                locale = Locale.ITALY;

            } else if ("indo".equals(languageCode)) {
                locale = new Locale("in", "IN");

            } else {
                locale = Locale.ENGLISH;
            }

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // createConfigurationContext returns a new context whose resources resolve against the
        // chosen locale.
        return context.createConfigurationContext(configuration);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("授权页面的onNewIntent");
        // Only URI data is read here; when the new intent has none, the previous client_id,
        // redirect_uri and auth_scope are kept.
        if (intent.getData() != null) {
            client_id = intent.getData().getQueryParameter("client_id");
            redirect_uri = intent.getData().getQueryParameter("redirect_uri");
            auth_scope = intent.getData().getQueryParameter("auth_scope");
        }
        Logger.d("在授权页面收到数据：client_id=" + client_id + ",\nredirect_uri=" + redirect_uri);

        // The token is checked again because the stored login may have changed while this activity
        // instance was kept alive.
        String token = SelraVexMetaUtil.getDataFromSharedPreferences(this, "sdk_token");
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clientConfig.getApp_auth_redirect_uri() + "?type=login&client_id=" + client_id + "&redirect_uri=" + redirect_uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        } else {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("授权页面已被销毁");
    }

    public void initData() {
        showProgress("", true);
        // Each request passes a fresh random UUID as the fourth argument, so a retry never reuses
        // the previous value.
        SASDKManager.getInstance().reqAuth(client_id, redirect_uri, auth_scope, UUID.randomUUID().toString(), response -> {
            closeProgress();
            // 游客
            int code = response.getCode();
            // Response codes choose the screen: 665000 shows the tourist panel, 20000 the formal
            // panel, 655004 hands off to login, and every other code shows the failed panel.
            if (code == 665000) {
                layoutFormal.setVisibility(View.GONE);
                layoutTourist.setVisibility(View.VISIBLE);

            } else if (code == 20000) {
                //正式用户
                layoutFormal.setVisibility(View.VISIBLE);
                layoutTourist.setVisibility(View.GONE);
                ReqAuthRes data = (ReqAuthRes) response.getData();
                if (data != null) {
                    session_id = data.getSession_id();
                    if (data.getBasic_package_info() != null) {
                        // The client name is formatted into sa_auth_info_tips, and the redirect
                        // URI into sa_auth_one_tip below.
                        txtAuthByName.setText(String.format(getString(R.string.sa_auth_info_tips), data.getBasic_package_info().getClient_name()));
                    }
                    txtRedirectUri.setText(String.format(getString(R.string.sa_auth_one_tip), redirect_uri));
                    // The avatar is null when profile info is absent; the name line below is set
                    // only when both profile and package info exist, otherwise it keeps its layout
                    // text.
                    String avatar = data.getBasic_profile_info() == null ? null : data.getBasic_profile_info().getIdentify_avatar();

                    if (data.getBasic_profile_info() != null && data.getBasic_package_info() != null) {
                        String str = String.format(getString(R.string.sa_auth_to_game), data.getBasic_profile_info().getIdentify_name(), data.getBasic_package_info().getClient_name());
                        txtAuthName.setTextWithImages(str, this, avatar);
                    }

                }
            } else if (code == 655004) {
                //走登录流程
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clientConfig.getApp_auth_redirect_uri() + "?type=login&client_id=" + client_id + "&redirect_uri=" + redirect_uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            } else {
                layoutFailed.setVisibility(View.VISIBLE);
                layoutFormal.setVisibility(View.GONE);
                layoutTourist.setVisibility(View.GONE);
            }
        });
    }

    private void authorize(String session_id) {
        showProgress("", true);
        // grantAuth is called with the auth_scope field and the session_id parameter; the spinner
        // closes first in its callback.
        SASDKManager.getInstance().grantAuth(auth_scope, session_id, response -> {
            closeProgress();
            GrantAuthRes data = (GrantAuthRes) response.getData();
            // With data, the grant fields are passed through, e.g. access_token=abc and
            // expiry_at=1700 give "?access_token=abc&expiry_at=1700&state=...&code=" followed by
            // the response code.
            if (data != null) {
                String access_token = data.getAccess_token();
                long expiry_at = data.getExpiry_at();
                String state = data.getState();
                String scopes = data.getScopes();
                SASDKManager.getInstance().clearData();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_uri + "?access_token=" + access_token + "&expiry_at=" + expiry_at + "&state=" + state + "&scopes=" + scopes + "&redirect_uri=" + redirect_uri + "&code=" + response.getCode() + "&message=" + response.getMessage())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            } else {
                // Without data, the token fields go out empty, but the response's own code and
                // message are still forwarded so the caller learns why.
                SASDKManager.getInstance().clearData();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_uri + "?access_token=&expiry_at=&state=&scopes=&redirect_uri=" + redirect_uri + "&code=" + response.getCode() + "&message=" + response.getMessage())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same cancel result (code -1) is sent as
        // from the cancel buttons.
        super.onBackPressed();
        SASDKManager.getInstance().clearData();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_uri + "?access_token=&expiry_at=&state=&scopes=&redirect_uri=" + redirect_uri + "&code=-1&message=user cancel")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }


    /**
     * 显示加载框
     */
    public void showProgress(final CharSequence title,
                             final boolean cancelable) {
        // The dialog work is posted to the UI thread, so callers on any thread can use it; a
        // throwable from the post is logged.
        try {
            runOnUiThread(() -> {
                // The title is applied only to an existing dialog; a newly created one is shown
                // without it.
                if (this.loadingDialog == null) {
                    this.loadingDialog = new NLoadingDialog(SaAuthActivity.this);
                } else {
                    this.loadingDialog.setTitle(title);
                }
                // Listeners from any earlier use are cleared, so cancelling or dismissing this
                // time runs no callback.
                this.loadingDialog.setOnCancelListener(null);
                this.loadingDialog.setOnDismissListener(null);
                this.loadingDialog.setOnKeyListener(null);
                this.loadingDialog.setCancelable(cancelable);
                this.loadingDialog.setCanceledOnTouchOutside(cancelable);
                // Skips showing while the activity is finishing or when the dialog is already
                // visible, so repeated calls never stack dialogs.
                if (!isFinishing() && !this.loadingDialog.isShowing()) {
                    this.loadingDialog.show();
                }
            });
        } catch (Throwable e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * 关闭加载框
     */
    public void closeProgress() {
        try {
            if (this.loadingDialog != null) {
                // Nothing happens if showProgress never created the dialog; otherwise dismiss is
                // posted to the UI thread.
                runOnUiThread(() -> this.loadingDialog.dismiss());
            }
        } catch (Throwable e) {
            Logger.d(e.getMessage());
        }
    }


}

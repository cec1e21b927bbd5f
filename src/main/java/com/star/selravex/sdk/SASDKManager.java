/*
 * Central singleton through which the host app drives login, token, account and third-party
 * authorization flows, handing network work to NetWorkUtil and sign-in to the Google, Facebook,
 * Discord and email helpers. init must run with an Activity before most other calls, because
 * several paths start activities or save preferences through the stored mActivity. onCreate may
 * arrive earlier; its Intent is then kept and replayed at the end of init. Deep links with the
 * expected scheme and host fill the public authorization fields, which enterAuthPage or
 * launchAuthActivity later pass as extras to the auth activity, and registered listeners receive
 * results as callbacks.
 */
package com.star.selravex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.star.selravex.sdk.event.SaEvent;
import com.star.selravex.sdk.http.HttpUtils;
import com.star.selravex.sdk.http.NetWorkUtil;
import com.star.selravex.sdk.listener.OnGrantAuthorizeListener;
import com.star.selravex.sdk.listener.OnReqAuthListener;
import com.star.selravex.sdk.third.ThirdDiscord;
import com.star.selravex.sdk.third.ThirdEmail;
import com.star.selravex.sdk.third.ThirdFB;
import com.star.selravex.sdk.third.ThirdGoogleAuth;
import com.star.selravex.sdk.third.ThirdGoogleOld;
import com.star.selravex.sdk.utils.AdvertisingIdClient;
import com.star.selravex.sdk.utils.Logger;
import com.star.selravex.sdk.utils.MConstant;
import com.star.selravex.sdk.utils.SelraVexMetaUtil;
import com.star.selravex.sdk.utils.SignUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class SASDKManager {
    // 定义协议 Scheme
    private static final String SCHEME = "example.app.global";
    /**
     * The auth screen is loaded by class name at run time, so if the class cannot be found the
     * ClassNotFoundException is only logged and no screen opens.
     */
    private static final String AUTH_ACTIVITY_CLASS = "com.star.selravex.sdk.ui.SaAuthActivity";
    private static final String HOST = "account.example";
    private static final String ADVERTISING_ID_KEY = "advertisingId";
    /**
     * Sentinel written to preferences after a failed or empty ad ID lookup so later launches skip
     * the lookup; in memory it is turned into an empty string.
     */
    private static final String NO_ADVERTISING_ID = "no-advertisingId";

    /**
     * Listeners are kept in registration order, and a listener registered twice is called twice
     * because add does not check for duplicates.
     */
    private final List<SelraVexCallBackListener> listeners = new ArrayList<>();
    public boolean is_init = false;
    public String environment;
    // 以下全局变量是存储授权携带的参数
    public String type; // 业务类型：login 登陆、auth 授权
    public String device_id;
    public String client_id;
    public String redirect_uri;
    public String scope; // 授权范围
    public String pka_sign;
    public String session_id;
    public String languageCode;
    public String advertisingId;
    public boolean isTourist = false; // 表示当前用户是否是游客
    private Activity mActivity;
    /**
     * Intent from onCreate that still awaits handling; handleIntent nulls it after processing a
     * link with the expected scheme and host, or one with another scheme or host.
     */
    private Intent onCreateIntent;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static SASDKManager instance;

    private SASDKManager() {
        // The constructor is private, so this only fires for a second construction by reflection
        // once the singleton already exists.
        if (instance != null) {
            throw new RuntimeException("请使用getInstance()方法获取实例");
        }
    }

    public static SASDKManager getInstance() {
        if (instance == null) {
            synchronized (SASDKManager.class) {
                if (instance == null) {
                    instance = new SASDKManager();
                }
            }
        }
        return instance;
    }

    public void setlLanguage(String language) {
        this.languageCode = language;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    /**
     * Order matters: the environment is set before anything can send requests, is_init is raised
     * only after keys and helpers are in place, and the saved onCreate Intent is replayed last,
     * when mActivity is non-null. Example: onCreate(i) before init stores i without handling it,
     * and init then calls onCreate(i) again, which now handles it.
     */
    public void init(Activity activity, String publicKey, String signKey, String language, String device_id, String environment) {
        Logger.d("调用了SDK的初始化init");
        HttpUtils.setEnvironment(environment);
        this.mActivity = activity;
        ThirdGoogleAuth.Companion.getInstance().init(activity);
        ThirdFB.getInstance().init(activity);
        this.languageCode = language;
        this.device_id = device_id;
        this.environment = environment;
        // Runs on a background thread, so advertisingId may still be null when init returns.
        determineAdvertisingInfo(activity);
        SignUtil.INSTANCE.setPublicKey(publicKey);
        MConstant.INSTANCE.setSIGN_KEY(signKey);
        SaEvent.Companion.getInstance().init(this.mActivity);
        is_init = true;
        if (onCreateIntent != null) {
            onCreate(onCreateIntent);
        }
        Logger.d("初始化完成！！");
    }

    public void registerCallBackListener(SelraVexCallBackListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unRegisterCallBackListener(SelraVexCallBackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the list itself rather than a copy, so callers see later registrations and can
     * change them.
     */
    public List<SelraVexCallBackListener> getCallBackListener() {
        return listeners;
    }

    /**
     * 用户登陆
     *
     * @param type 登陆方式  1游客 2谷歌 4FB  5 discord
     */
    public void loginByThird(int type, String sessionId) {
        Logger.d("调用了loginByThird");
        // 分别使用三方登陆服务实现登陆逻辑
        this.session_id = sessionId;
        // Type 1 is the tourist path, 2 Google, 4 Facebook and 5 Discord; any other value only
        // records the session ID.
        switch (type) {
            case 1:
                touristLogin();
                break;
            case 2:
                ThirdGoogleAuth.Companion.getInstance().auth(mActivity);
                break;
            case 4:
                ThirdFB.getInstance().login();
                break;
            case 5:
                ThirdDiscord.getInstance().startDiscordAuth(mActivity);
        }
    }

    /**
     * 邮箱登录
     *
     * @param emailAddress
     * @param password
     */
    public void loginEmail(String emailAddress, String password, int type, String sessionId) {
        // The session ID is stored first because HttpUtils.loginEmail reads session_id from this
        // singleton when building the request body.
        this.session_id = sessionId;
        ThirdEmail.getInstance().login(emailAddress, password, type);
    }

    /**
     * 邮箱注册
     *
     * @param emailAddress
     * @param password
     */
    public void registerEmail(String emailAddress, String password, String authCode) {
        ThirdEmail.getInstance().register(emailAddress, password, authCode);
    }

    private void touristLogin() {
        NetWorkUtil.getInstance().loginTourist();
    }

    public void logout() {
        NetWorkUtil.getInstance().logOut();
    }

    /**
     * Uses the Activity stored by init as the Context for both preference writes.
     */
    public void updateCache(String sdk_token, String expiry_at) {
        Logger.d("保存sdk_token:\nexpiry_at=" + expiry_at);
        SelraVexMetaUtil.saveDataToSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token", sdk_token);
        SelraVexMetaUtil.saveDataToSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token_expiry_at", expiry_at);
    }

    public void refreshToken() {
        NetWorkUtil.getInstance().refreshToken();
    }

    private void determineAdvertisingInfo(Context context) {
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                advertisingId = SelraVexMetaUtil.getDataFromSharedPreferences(context,ADVERTISING_ID_KEY);
                // Three cases: nothing stored means asking for the GAID and storing it, or the
                // sentinel if none comes back; the sentinel stored means an empty ID without
                // asking again; any other stored value is used as it is.
                if (TextUtils.isEmpty(advertisingId)) {
                    // 获取 GAID
                    advertisingId = AdvertisingIdClient.getGoogleAdId(context);
                    SelraVexMetaUtil.saveDataToSharedPreferences(context, ADVERTISING_ID_KEY,
                            TextUtils.isEmpty(advertisingId) ? NO_ADVERTISING_ID : advertisingId);
                } else if (NO_ADVERTISING_ID.equals(advertisingId)) {
                    advertisingId = "";
                }
            } catch (Throwable e) {
                // 处理异常
                SelraVexMetaUtil.saveDataToSharedPreferences(context, ADVERTISING_ID_KEY,NO_ADVERTISING_ID);
                // Any failure, including one in the lookup, stores the sentinel, so the next
                // launch takes the sentinel branch instead of looking up again.
                Logger.d("load ad_id is failed!!");
            }
        });
    }


    // 获取三方登陆的数据，移交给各自平台做登陆
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both the Google and the Facebook helper, whatever the request
        // code.
        ThirdGoogleAuth.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdFB.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注销账号
     */
    public void revokeAccount() {
        NetWorkUtil.getInstance().revokeAccount();
    }

    /**
     * 授权请求
     */
    public void reqAuth(String clientId, String redirectUri, String scope, String Status, OnReqAuthListener onReqAuthListener) {
        // The client ID is stored in MConstant before the request is sent, so code reading
        // CLIENT_ID afterwards sees this value.
        MConstant.INSTANCE.setCLIENT_ID(clientId);
        NetWorkUtil.getInstance().requestAuth(clientId,redirectUri,scope,Status, onReqAuthListener);
    }

    /**
     * 授权完成
     */
    public void grantAuth(String clientId, String authScope,
                          OnGrantAuthorizeListener grantAuthorizeListener) {
        NetWorkUtil.getInstance().grantAuth(clientId,authScope,grantAuthorizeListener);
    }

    /**
     * Handles a deep link. A link with another scheme or host clears the pending Intent and stops.
     * For type login, type is rewritten to auth and goSwitch fires on every listener, leaving
     * enterAuthPage to open the auth screen later. For type auth, the signature and scope are
     * stored and the auth screen opens at once.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) return;

        Uri uri = intent.getData();
        if (!SCHEME.equals(uri.getScheme()) || !HOST.equals(uri.getHost())) {
            onCreateIntent = null;
            return;
        }

        // client_id and redirect_uri are read for every matching link, even when type is neither
        // login nor auth.
        type = uri.getQueryParameter("type");
        Logger.d("处理Intent业务类型：" + type);
        client_id = uri.getQueryParameter("client_id");
        redirect_uri = uri.getQueryParameter("redirect_uri");
        if ("login".equals(type)) {
            // The rewrite means a later enterAuthPage call sees auth and opens the auth screen
            // with the client_id and redirect_uri read above.
            type = "auth";
            final String scheme = uri.getScheme();
            final String host = uri.getHost();
            for (SelraVexCallBackListener listener : listeners) {
                if (SCHEME.equals(scheme) && HOST.equals(host)) {
                    listener.goSwitch();
                }
            }
        } else if ("auth".equals(type)) {
            pka_sign = uri.getQueryParameter("pak_sign");
            scope = uri.getQueryParameter("auth_scope");
            Logger.d("获取到包体签名信息：" + pka_sign);

            launchAuthActivity();
        }

        // Clearing here stops init from handling the same link a second time.
        onCreateIntent = null;
    }

    /**
     * The extras come from the fields set by handleIntent, and the activity is started through
     * mActivity, so init must already have supplied an Activity.
     */
    private void launchAuthActivity() {
        try {
            Class<?> showMessageClass = Class.forName(AUTH_ACTIVITY_CLASS);
            Intent authIntent = new Intent(mActivity, showMessageClass);
            authIntent.putExtra("client_id", client_id);
            authIntent.putExtra("redirect_uri", redirect_uri);
            authIntent.putExtra("auth_scope", scope);
            mActivity.startActivity(authIntent);
        } catch (ClassNotFoundException e) {
            Logger.d(e.getMessage());
        }
    }

    public void onCreate(Intent intent) {
        Logger.d("调用了SDK的onCreate");
        // Stored before the check so that an Intent delivered before init is not lost.
        this.onCreateIntent = intent;
        if (mActivity != null) {
            handleIntent(intent);
        }
    }

    public void onNewIntent(Intent intent) {
        // The Discord helper sees every new Intent first; the same Intent is then checked as a
        // deep link.
        ThirdDiscord.getInstance().onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Opens the auth screen only when an auth request is pending and the user is not a tourist.
     * The extras are copied into the Intent before clearData empties type, client_id and
     * redirect_uri, so one pending request opens the screen at most once.
     */
    public void enterAuthPage(Activity activity) {
        if ("auth".equals(type) && !isTourist) {
            try {
                Logger.d("执行了enterAuthPage，当前业务type:" + type);
                Class<?> showMessageClass = Class.forName(AUTH_ACTIVITY_CLASS);
                Intent intent = new Intent(activity, showMessageClass);

                // 携带授权业务参数
                intent.putExtra("client_id", client_id);
                intent.putExtra("redirect_uri", redirect_uri);
                intent.putExtra("auth_scope", scope);
                clearData();
                mActivity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logger.d(e.getMessage());
            }
        }
    }

    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    public void onBackPressed() {
        clearData();
    }

    /**
     * Leaves scope, pka_sign and session_id untouched; type becomes an empty string, so
     * enterAuthPage's check fails until a new link sets it again.
     */
    public void clearData() {
        Logger.d("将授权参数缓存置空！！");
        type = "";
        client_id = "";
        redirect_uri = "";
    }

    public void sendAuthEmail(String email) {
        NetWorkUtil.getInstance().sendAuthEmail(email);
    }

    public void updatePassWord(String email, String password, int type) {
        NetWorkUtil.getInstance().updatePwd(email, password, type);
    }

    /**
     * @param name        登录三方的用户名字
     * @param accountId   账号ID
     * @param thirdType   登录方式 2:谷歌 3：推他 4：FB  5 discord  6 邮箱
     * @param accessToken 三方平台授权令牌
     * @Params session_id  数英数据上报
     */
    public void thirdAuthDot(String name, String accountId, int thirdType, String accessToken, String session_id) {
        // Stores the session ID for later requests. thirdType 6 goes to the email dot call with a
        // fixed 1, and accessToken and the session ID argument are not passed on; every other
        // value goes to thirdChannelDot with all arguments.
        this.session_id = session_id;
        Logger.d("调用了《用于老用户三方授权登录和新平台匹配埋点》的API。"
                + "\nthirdChannel:" + thirdType
                + "\nsession_id:" + session_id);

        if (thirdType == 6) {
            NetWorkUtil.getInstance().dotEmail(name, accountId, 1);
        } else {
            NetWorkUtil.getInstance().thirdChannelDot(name, accountId, thirdType, accessToken, session_id);
        }
    }
}

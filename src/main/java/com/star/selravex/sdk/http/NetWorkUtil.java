/*
 * Turns SDK account actions into queued HTTP tasks: each request method hands a blocking HttpUtils
 * call to a one-thread executor, so requests run one at a time in the order they were submitted.
 * The outcome is then posted to the main looper. A response code of 20000 is the only success
 * test. Depending on the action, the main-thread step updates SASDKManager.isTourist, writes
 * sdk_token and sdk_token_expiry_at through SelraVexMetaUtil, and calls the matching method on
 * each listener in SASDKManager's list. The two authorization calls report only to the listener
 * passed in.
 */
package com.star.selravex.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.star.selravex.sdk.SASDKManager;
import com.star.selravex.sdk.SelraVexCallBackListener;
import com.star.selravex.sdk.bean.BaseResponse;
import com.star.selravex.sdk.bean.LoginResponse;
import com.star.selravex.sdk.listener.OnGrantAuthorizeListener;
import com.star.selravex.sdk.listener.OnReqAuthListener;
import com.star.selravex.sdk.utils.Logger;
import com.star.selravex.sdk.utils.SelraVexMetaUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps the SDK's HTTP calls: each runs on one background thread, and the result goes back to
 * every registered SelraVexCallBackListener on the main thread.
 */
public class NetWorkUtil {
    /**
     * Scheduled executor with a core size of one, so a second request waits in the queue until the
     * first HttpUtils call returns.
     */
    private final ExecutorService pool;
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares one
     * executor and one handler.
     */
    private static NetWorkUtil instance;

    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread.
     */
    private final android.os.Handler mHandler;

    /**
     * Always posts, even when already on the main thread, so the Runnable runs after the current
     * message instead of inline.
     */
    public void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Returns the same object on every call after the first.
     */
    public static NetWorkUtil getInstance() {
        if (instance == null) {
            instance = new NetWorkUtil();
        }
        return instance;
    }

    //第三方登陆
    public void LoginThird(String appId, String authCode, int authType, String appVersion) {
        pool.execute(() -> {
            // session_id is read on the worker thread when the task starts, not when LoginThird is
            // called, so a value changed in between is the one sent.
            BaseResponse response = HttpUtils.loginThird(appId, authCode, authType, appVersion, SASDKManager.getInstance().session_id);
            runOnUIThread(() -> {
                // The list is fetched at delivery time, so listeners registered after the request
                // was made still receive this result.
                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);
                    // The success check sits inside the loop, so with an empty listener list
                    // isTourist is left unchanged.
                    if (response.getCode() == 20000) {
                        LoginResponse loginResponse = (LoginResponse) response.getData();
                        SASDKManager.getInstance().isTourist = false;
                        if (selraVexCallBackListener != null) {
                            selraVexCallBackListener.loginCallBack(loginResponse);
                        }
                    } else {
                        if (selraVexCallBackListener != null) {
                            selraVexCallBackListener.onLoginFailed(response.getCode(), response.getMessage());
                        }
                    }
                }

            });
        });
    }

    //游客登陆
    public void loginTourist() {
        pool.execute(() -> {
            BaseResponse response = HttpUtils.loginTourist();
            runOnUIThread(() -> {
                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);
                    if (response.getCode() == 20000) {
                        LoginResponse loginResponse = (LoginResponse) response.getData();
                        // The response is marked as a tourist login before any listener sees it.
                        loginResponse.setTourist(true);
                        SASDKManager.getInstance().isTourist = true;
                        // These writes repeat once per listener; with no listeners registered, the
                        // token and expiry are not saved at all.
                        SelraVexMetaUtil.saveDataToSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token", loginResponse.getSdk_token());
                        // The expiry is concatenated with "" so it is stored as text.
                        SelraVexMetaUtil.saveDataToSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token_expiry_at", loginResponse.getExpiry_at() + "");
                        if (selraVexCallBackListener != null) {
                            selraVexCallBackListener.loginCallBack(loginResponse);
                        }
                    } else {
                        if (selraVexCallBackListener != null) {
                            selraVexCallBackListener.onLoginFailed(response.getCode(), response.getMessage());
                        }
                    }
                }

            });
        });


    }

    //吊销
    public void revokeAccount() {

        pool.execute(() -> {
            BaseResponse response = HttpUtils.revokeAccount();
            runOnUIThread(() -> {
                // On success only sdk_token is overwritten with an empty string;
                // sdk_token_expiry_at keeps its old value.
                if (response.getCode() == 20000) {
                    SelraVexMetaUtil.saveDataToSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token", "");
                }

                // Listeners get revoke with the server code and message whether or not the call
                // succeeded.
                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);

                    if (selraVexCallBackListener != null) {
                        selraVexCallBackListener.revoke(response.getCode(), response.getMessage());

                    }
                }

            });

        });

    }

    //登出
    public void logOut() {
        pool.execute(() -> {
            BaseResponse response = HttpUtils.logout();
            runOnUIThread(() -> {
                // Clears the stored token only on success; listeners are told the outcome either
                // way.
                if (response.getCode() == 20000) {
                    SelraVexMetaUtil.saveDataToSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token", "");
                }

                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);
                    if (selraVexCallBackListener != null) {
                        selraVexCallBackListener.logout(response.getCode(), response.getMessage());
                    }
                }
            });

        });
    }

    public void refreshToken() {

        pool.execute(() -> {
            BaseResponse response = HttpUtils.refreshToken();
            runOnUIThread(() -> {
                if (response.getCode() == 20000) {
                    // requireNonNull throws if the success response has no data, and that
                    // exception is raised on the main thread.
                    SelraVexMetaUtil.saveDataToSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token", Objects.requireNonNull((LoginResponse) response.getData()).getSdk_token());
                    SelraVexMetaUtil.saveDataToSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token_expiry_at", Objects.requireNonNull((LoginResponse) response.getData()).getExpiry_at() + "");
                }
                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);
                    if (selraVexCallBackListener != null) {
                        // Runs on failure as well, so listeners receive whatever data a
                        // non-success response carries and must check it themselves.
                        selraVexCallBackListener.refreshToken((LoginResponse) response.getData());
                    }
                }
            });

        });

    }


    //请求三方授权
    public void requestAuth(String client_id, String authCode, String appVersion, String platform, OnReqAuthListener listener) {

        pool.execute(() -> {
            BaseResponse response = HttpUtils.requestAuth(client_id, authCode, platform, appVersion);
            runOnUIThread(() -> {
                // A null listener drops the result, but the request has still been sent.
                if (listener != null) {
                    listener.reqAuthResult(response);
                }
            });

        });

    }

    //授权
    public void grantAuth(String client_id, String authCode, OnGrantAuthorizeListener listener) {

        pool.execute(() -> {
            BaseResponse response = HttpUtils.grantAuthorize(client_id, authCode);
            runOnUIThread(() -> {
                // Same delivery rule as requestAuth: only the single listener passed in is called,
                // and only if it is not null.
                if (listener != null) {
                    listener.grantAuthResult(response);
                }
            });

        });
    }

    //邮箱登陆
    public void loginEmail(String username, String password, int platform) {

        pool.execute(() -> {
            BaseResponse response = HttpUtils.loginEmail(username, password, platform);
            runOnUIThread(() -> {
                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);
                    if (selraVexCallBackListener != null) {
                        // Unlike LoginThird, a null listener here skips both its callback and the
                        // isTourist update.
                        if (response.getCode() == 20000) {
                            selraVexCallBackListener.loginCallBack((LoginResponse) response.getData());
                            // isTourist is cleared after loginCallBack, so a listener that reads
                            // it during the callback still sees the previous value.
                            SASDKManager.getInstance().isTourist = false;
                        } else {
                            selraVexCallBackListener.onLoginFailed(response.getCode(), response.getMessage());
                        }
                    }
                }
            });
        });
    }


    //邮箱注册
    public void registerEmail(String username, String password, String code) {

        // Only sends the request; no listener is called with its result.
        pool.execute(() -> HttpUtils.registerEmail(username, password, code));

    }


    //发送验证码
    public void sendAuthEmail(String email) {

        pool.execute(() -> {
            BaseResponse response = HttpUtils.authEmail(email);
            runOnUIThread(() -> {
                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);
                    if (selraVexCallBackListener != null) {
                        // Passes the server code and message straight through; no stored state
                        // changes.
                        selraVexCallBackListener.authEmail(response.getCode(), response.getMessage());
                    }
                }

            });

        });

    }

    //邮箱修改密码
    public void updatePwd(String email, String pwd, int code) {
        pool.execute(() -> {

            BaseResponse response = HttpUtils.updatePwdByEmail(email, pwd, code);
            runOnUIThread(() -> {


                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);
                    if (selraVexCallBackListener != null) {
                        // Reports success and failure alike through updatePwdResult.
                        selraVexCallBackListener.updatePwdResult(response.getCode(), response.getMessage());
                    }
                }

            });

        });

    }


    //邮箱忘记重置密码发送授权链接
    public void authLink(String email) {
        pool.execute(() -> {

            BaseResponse response = HttpUtils.authPwdLink(email);
            runOnUIThread(() -> {
                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);
                    if (selraVexCallBackListener != null) {
                        // Both outcomes go to sendAuthLink with the raw code and message.
                        selraVexCallBackListener.sendAuthLink(response.getCode(), response.getMessage());
                    }
                }
            });

        });

    }


    //第三方带登录态的登录
    public void thirdChannelDot(String appId, String authCode, int authType, String appVersion, String sessionId) {
        Logger.d("执行NetWorkUtil thirdChannelDot");
        pool.execute(() -> {
            // Uses the caller's sessionId rather than SASDKManager's, and changes neither
            // isTourist nor the stored token.
            BaseResponse response = HttpUtils.loginThird(appId, authCode, authType, appVersion, sessionId);
            runOnUIThread(() -> {
                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    SelraVexCallBackListener selraVexCallBackListener = callBackListener.get(i);
                    if (selraVexCallBackListener != null) {
                        selraVexCallBackListener.thirdDotResponse(response.getCode(), response.getMessage());
                    }
                }

            });

        });
    }

    //带登录态的邮箱登录
    public void dotEmail(String username, String password, int signin_scene) {
        pool.execute(() -> {
            // Calls the same endpoint as loginEmail, with signin_scene in the platform position,
            // but reports through thirdDotResponse using only code and message.
            BaseResponse response = HttpUtils.loginEmail(username, password, signin_scene);
            runOnUIThread(() -> {
                List<SelraVexCallBackListener> callBackListener = SASDKManager.getInstance().getCallBackListener();
                for (int i = 0; i < callBackListener.size(); i++) {
                    callBackListener.get(i).thirdDotResponse(response.getCode(), response.getMessage());
                }
            });
        });
    }


    /**
     * Private, so getInstance is the only way to create the object.
     */
    private NetWorkUtil() {
        pool = Executors.newScheduledThreadPool(1);
        mHandler = new android.os.Handler(Looper.getMainLooper());

    }


}

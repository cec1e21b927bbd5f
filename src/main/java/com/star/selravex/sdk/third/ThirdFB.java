/*
 * Wraps the Facebook SDK for login. init reads the app id from application meta-data, initializes
 * the SDK, creates the CallbackManager and clears any cached access token. login registers a
 * result callback and starts the read-permission dialog, and the host activity must forward its
 * results to onActivityResult so the SDK can reach that callback. A successful result sends the
 * access token and the optional authentication token to NetWorkUtil.LoginThird and then logs out
 * of Facebook.
 */
package com.star.selravex.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.star.selravex.sdk.http.NetWorkUtil;
import com.star.selravex.sdk.utils.Logger;
import com.star.selravex.sdk.utils.SelraVexMetaUtil;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Facebook登录
 */
public class ThirdFB {

    private static ThirdFB instance;
    /**
     * Created only when init gets past the app id check without throwing; while it stays null,
     * onActivityResult does nothing.
     */
    private CallbackManager mCallbackManager;
    private Activity mActivity;
    private String mAppId;

    public static synchronized ThirdFB getInstance() {
        if (null == instance) {
            instance = new ThirdFB();
        }
        return instance;
    }


    /**
     * Uses the activity saved by init, which stays null until init succeeds.
     */
    public void login() {
        login(mActivity);
    }

    public void login(Activity activity) {
        // This check only logs; the call goes on even when init has not set the app id.
        if (TextUtils.isEmpty(mAppId)) {
            Logger.d("mAppId is null");
        }

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The authentication token is optional, so idToken stays null when the result
                // carries none.
                AuthenticationToken token = loginResult.getAuthenticationToken();
                String idToken = null;
                if (token != null) {
                    idToken = token.getToken();
                }
                // Passes 4 as the type argument. Logging out right after the hand-off keeps no
                // Facebook session, so the next login call reaches the dialog branch below.
                NetWorkUtil.getInstance().LoginThird(loginResult.getAccessToken().getToken(), idToken, 4, null);
                LoginManager.getInstance().logOut();

            }

            @Override
            public void onCancel() {
               Logger.d("onCancel");

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                // Clearing the session on error also leaves the next login call on the dialog
                // branch.
                LoginManager.getInstance().logOut();

            }
        });
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A current unexpired token leads only to logOut here, with no dialog and no LoginThird
        // call in this call; init clears the token, so the first call takes the else branch.
        if (accessToken != null && !accessToken.isExpired()) {
            LoginManager.getInstance().logOut();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Arrays.asList("public_profile", "email"));
        }

    }


    public void init(Activity activity) {
        try {

            String mFacebookId = SelraVexMetaUtil.readMetaDataFromApplication(activity, "com.facebook.sdk.ApplicationId");

            if(TextUtils.isEmpty(mFacebookId)){
                Logger.d("facebookId is NULL");
                return;
            }
            this.mAppId = mFacebookId;
            this.mActivity = activity;

            // 初始化service appid
            FacebookSdk.setApplicationId(mAppId);
            // The app id is set before the SDK is initialized against the application context.
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());

            FacebookSdk.setAutoLogAppEventsEnabled(true);

            mCallbackManager = CallbackManager.Factory.create();

            // Dropping any restored token makes the first login call open the dialog instead of
            // only logging out.
            AccessToken.setCurrentAccessToken(null);
        } catch (Throwable e) {
            // Any Throwable is only printed, so a failure partway through leaves earlier fields
            // set and mCallbackManager possibly null.
            e.printStackTrace();
        }
    }


    /**
     * Must be called from the host activity's onActivityResult; without it the callback registered
     * in login never fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Fetches the profile asynchronously; the callback runs when the Graph response arrives and
     * only logs what it found.
     */
    private void getUserInfo(AccessToken currentToken) {
        Logger.d("获取到了Facebook的token!!");
        Bundle params = new Bundle();
        // 授权登录后获取Facebook用户信息
        params.putString("fields", "id,name,gender,picture,email");
        GraphRequest request = GraphRequest.newMeRequest(currentToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject userinfoJson, GraphResponse response) {
                        //Userinfo
                        try {
                            if (null == userinfoJson) {
                                Logger.e( "userinfo is null");
                                return;
                            }
                            String name = "";
                            String gender = "";
                            String picture = "";
                            String email = "";
                            // Each field stays an empty string when absent; picture is read from
                            // the nested picture.data.url path.
                            if (userinfoJson.has("name")) {
                                name = userinfoJson.optString("name");
                            }
                            if (userinfoJson.has("gender")) {
                                gender = userinfoJson.optString("gender");
                            }

                            if (userinfoJson.has("email")) {
                                email = userinfoJson.optString("email");
                            }

                            if (userinfoJson.has("picture")) {
                                JSONObject jb = userinfoJson.optJSONObject("picture");
                                if (null != jb) {
                                    if (jb.has("data")) {
                                        JSONObject jbbb = jb.optJSONObject("data");
                                        if (null != jbbb) {
                                            if (jbbb.has("url")) {

                                                picture = jbbb.optString("url");
                                            }
                                        }
                                    }
                                }
                            }
                            if (userinfoJson.has("id")) {
                                userinfoJson.optString("id", "");
                            }
                            Logger.d( "name:" + name + ",gender:" + gender + ",picture:" + picture + ",email:" + email);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        request.setParameters(params);
        request.executeAsync();
    }


}

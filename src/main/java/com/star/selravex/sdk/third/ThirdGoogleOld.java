/*
 * Handles Google sign-in through the Play services GoogleSignIn API. init checks that Play
 * services are available, reads the client id from meta-data and builds a client that asks for
 * email and an ID token. login signs out first and, once that finishes, launches the sign-in
 * intent with request code 9001. The host activity forwards results to onActivityResult, which
 * matches that code and sends the account's ID token to NetWorkUtil.LoginThird.
 */
package com.star.selravex.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.star.selravex.sdk.http.NetWorkUtil;
import com.star.selravex.sdk.utils.Logger;
import com.star.selravex.sdk.utils.SelraVexMetaUtil;

import java.util.concurrent.Executors;

/**
 * Google登录
 */
public class ThirdGoogleOld {

    private static ThirdGoogleOld instance;
    /**
     * Built only when init passes both checks; while it is null, login only logs.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private Activity mActivity;

    public static synchronized ThirdGoogleOld getInstance() {
        if (null == instance) {
            instance = new ThirdGoogleOld();
        }
        return instance;
    }


    public void init(Activity activity) {

        this.mActivity = activity;

        // mActivity is stored before this check, so it is set even when init returns early.
        if (!isGooglePlayServicesAvailable(mActivity)) {
            Logger.d("google service is not available");
            return;
        }

        // The value is passed to requestIdToken, so it must be the client id that the ID token is
        // issued for.
        String googleClientId = SelraVexMetaUtil.readMetaDataFromApplication(activity, "com.sa.sdk.google_APP_ID");

        if (TextUtils.isEmpty(googleClientId)) {
            Logger.d("请在AndroidManifest.xml配置com.sa.sdk.google_APP_ID的值!!!");
            return;
        }

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleClientId)
                .build();


        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }


    public void login() {


        // Signing out first clears the cached account, so the account chooser appears on each
        // login instead of reusing the last choice.
        signOut();
    }


    public void signOut() {
        // Returns early if init did not build the client; a new executor is created
        // on each call.
        if (mGoogleSignInClient == null) {
            Logger.d("google sign in client is not initialized");
            return;
        }
        mGoogleSignInClient.signOut().addOnCompleteListener(
                Executors.newSingleThreadExecutor(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {


                        // Runs on the executor's thread after sign-out completes, whether it
                        // succeeded or not; 9001 must match the code checked in onActivityResult.
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        mActivity.startActivityForResult(signInIntent, 9001);


                    }
                });
    }


    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // Any status other than SUCCESS, such as missing or outdated Play services, counts as
        // unavailable.
        return status == ConnectionResult.SUCCESS;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }


    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException for a failed or cancelled sign-in, and that is only
            // printed.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);


            // An account without an underlying Account is dropped; otherwise its ID token goes out
            // with a null first argument and 2 as the type.
            if (account.getAccount() == null) {
                return;
            }

            NetWorkUtil.getInstance().LoginThird(null, account.getIdToken(), 2, null);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
           e.printStackTrace();
        }
    }


}

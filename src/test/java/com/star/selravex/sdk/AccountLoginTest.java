package com.star.selravex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.credentials.CredentialManager;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.star.selravex.sdk.bean.LoginResponse;
import com.star.selravex.sdk.http.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.concurrent.atomic.AtomicReference;

import standin.account.AccountGateway;

/** The logins SelraVexSDKModule calls, each ending in the listener's callback. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountTestBase {

    @After
    public void noGoogleAccounts() {
        CredentialManager.Companion.getDeviceAccounts().clear();
    }

    @Test
    public void initPointsTheSdkAtTheGateway() {
        assertTrue(sdk().is_init);
        assertEquals(gateway.baseUrl(), HttpUtils.SERVER_URL);
        assertEquals(gateway.baseUrl(), HttpUtils.AUTH_SERVER_URL);
    }

    @Test
    public void guestLoginSavesTheTouristToken() {
        LoginResponse response = guestLogin();
        assertEquals(Boolean.TRUE, response.isTourist());
        assertTrue(sdk().isTourist);
        assertEquals(response.getSdk_token(), token());
    }

    @Test
    public void googleLoginWithACredential() {
        CredentialManager.Companion.getDeviceAccounts().add("player@gmail.example");
        sdk().loginByThird(2, "session-1");
        await(CredentialManager::isSelectorShown);
        CredentialManager.choose("player@gmail.example");
        assertNotNull(((LoginResponse) awaitCall("loginCallBack")).getSdk_token());
        assertTrue(gateway.requestedPaths().contains("selravex_base/account/login/third"));
    }

    @Test
    public void googleLoginFallsBackToSignInWhenNoCredentialExists() {
        sdk().loginByThird(2, "session-1");
        AtomicReference<IntentForResult> signIn = new AtomicReference<>();
        await(() -> {
            signIn.set(shadowOf(activity).getNextStartedActivityForResult());
            return signIn.get() != null;
        });
        assertEquals(9001, signIn.get().requestCode);
        // MainActivity.onActivityResult hands the account chooser's answer on like this.
        sdk().onActivityResult(9001, Activity.RESULT_OK, GoogleSignIn.signInResult(signIn.get().intent, "old@gmail.example"));
        assertNotNull(((LoginResponse) awaitCall("loginCallBack")).getSdk_token());
        assertEquals(1, count("loginCallBack"));
    }

    @Test
    public void facebookLogin() {
        sdk().loginByThird(4, "session-1");
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        sdk().onActivityResult(login.requestCode, Activity.RESULT_OK, LoginManager.loginResult("fb-user-1"));
        assertNotNull(((LoginResponse) awaitCall("loginCallBack")).getSdk_token());
    }

    @Test
    public void discordLoginThroughItsRedirect() {
        sdk().loginByThird(5, "session-1");
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("discord.com", page.getHost());
        assertEquals("selravex-discord-client-id", page.getQueryParameter("client_id"));
        // After the user authorizes on Discord, the gateway's redirect reaches MainActivity.onNewIntent.
        sdk().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("selravex://discord-auth?code=discord-code-1")));
        assertNotNull(((LoginResponse) awaitCall("loginCallBack")).getSdk_token());
    }

    @Test
    public void emailLoginChecksThePassword() {
        sdk().registerEmail("mail@player.example", "secret-1", "123456");
        await(() -> gateway.accountOfEmail("mail@player.example") != null);
        // SelraVexSDKModule passes (credential, email, verifyType, session).
        sdk().loginEmail("wrong", "mail@player.example", 1, "session-1");
        assertEquals(AccountGateway.WRONG_CREDENTIALS, awaitCall("onLoginFailed"));
        sdk().loginEmail("secret-1", "mail@player.example", 1, "session-1");
        assertNotNull(((LoginResponse) awaitCall("loginCallBack")).getSdk_token());
        assertFalse(sdk().isTourist);
    }

    @Test
    public void thirdPartyAuthReport() {
        sdk().thirdAuthDot("fb-access:old-user", "fb-auth:old-user", 4, "", "session-2");
        assertEquals(AccountGateway.OK, awaitCall("thirdDotResponse"));
    }
}

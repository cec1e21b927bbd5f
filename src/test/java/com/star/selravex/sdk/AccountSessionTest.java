package com.star.selravex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.star.selravex.sdk.bean.LoginResponse;
import com.star.selravex.sdk.ui.SaAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.account.AccountGateway;

/** Tokens after login, and the deep links MainActivity hands to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest extends AccountTestBase {
    private static final String LINK = "example.app.global://account.example?client_id=" + CLIENT_ID
            + "&redirect_uri=partner://done";

    @Test
    public void refreshTokenReplacesTheSavedToken() {
        String old = guestLogin().getSdk_token();
        sdk().refreshToken();
        LoginResponse refreshed = (LoginResponse) awaitCall("refreshToken");
        assertNotEquals(old, refreshed.getSdk_token());
        assertEquals(refreshed.getSdk_token(), token());
    }

    @Test
    public void logoutClearsTheToken() {
        guestLogin();
        sdk().logout();
        assertEquals(AccountGateway.OK, awaitCall("logout"));
        assertEquals("", token());
    }

    @Test
    public void revokeNeedsALoginAndClearsTheToken() {
        sdk().revokeAccount();
        assertEquals(AccountGateway.NOT_LOGGED_IN, awaitCall("revoke"));
        calls.clear();
        guestLogin();
        sdk().revokeAccount();
        assertEquals(AccountGateway.OK, awaitCall("revoke"));
        assertEquals("", token());
    }

    @Test
    public void loginLinkSwitchesAccountThenSavedTokenResumesTheAuthPage() {
        sdk().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "&type=login")));
        awaitCall("goSwitch");
        LoginResponse login = emailLogin("resume@player.example", "secret-1");
        // SelraVexSDKModule.updateCache saves the token, then opens the pending auth page.
        sdk().updateCache(login.getSdk_token(), String.valueOf(login.getExpiry_at()));
        sdk().enterAuthPage(activity);
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(CLIENT_ID, auth.getStringExtra("client_id"));
        assertEquals("partner://done", auth.getStringExtra("redirect_uri"));
        assertEquals(login.getSdk_token(), token());
    }

    @Test
    public void authLinkHeldBeforeInitOpensTheAuthPage() throws Exception {
        newSdk();
        // MainActivity.onCreate hands the link on before the JS side has called init.
        sdk().onCreate(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "&type=auth&pak_sign=sig-1&auth_scope=profile")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        init();
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("profile", auth.getStringExtra("auth_scope"));
        assertEquals("sig-1", sdk().pka_sign);
    }
}

package com.star.selravex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import ai.selravex.MainActivity;

import com.star.selravex.sdk.ui.SaAuthActivity;
import com.star.selravex.sdk.utils.SelraVexMetaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.account.AccountGateway;

/** Tokens after login through SelraVexSDKModule, and the deep links MainActivity receives. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest extends AccountTestBase {
    /**
     * Each test appends a type parameter (login or auth) to this link; the client and redirect are
     * carried on to the auth page.
     */
    private static final String LINK = "example.app.global://account.example?client_id=" + CLIENT_ID
            + "&redirect_uri=partner://done";

    /**
     * Runs the main looper until the promise settles (up to 10 s); a promise rejected with a code
     * fails the cast to a map.
     */
    private Map<String, Object> call(java.util.function.Consumer<JsPromise> method) {
        JsPromise promise = new JsPromise();
        method.accept(promise);
        return promise.map();
    }

    @Test
    public void refreshTokenReplacesTheSavedToken() {
        // Without a login the gateway answers 655004: the promise still settles, with no token.
        assertNull(call(module::refreshToken).get("sdkToken"));
        // guestLogin clears the recorded listener calls, so earlier results do not leak into later
        // checks.
        Object old = guestLogin().get("sdkToken");
        Map<String, Object> refreshed = call(module::refreshToken);
        assertNotEquals(old, refreshed.get("sdkToken"));
        // The refreshed token is also the one saved in shared preferences.
        assertEquals(refreshed.get("sdkToken"), token());
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheToken() {
        guestLogin();
        String held = token();
        assertEquals(AccountGateway.OK, call(module::logoutAccount).get("code"));
        assertEquals("", token());
        // The gateway ended the session: the logged-out token no longer refreshes.
        SelraVexMetaUtil.saveDataToSharedPreferences(activity, "sdk_token", held);
        assertNull(call(module::refreshToken).get("sdkToken"));
    }

    @Test
    public void revokeNeedsALoginAndClearsTheToken() {
        assertEquals(AccountGateway.NOT_LOGGED_IN, call(module::revokeAccount).get("code"));
        guestLogin();
        assertEquals(AccountGateway.OK, call(module::revokeAccount).get("code"));
        assertEquals("", token());
    }

    @Test
    public void loginLinkSwitchesAccountThenSavedTokenResumesTheAuthPage() {
        // The activity is already running, so the link arrives through a new intent rather than
        // onCreate.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "&type=login")));
        await(() -> reactContext.getEmittedEvents().stream().anyMatch(e -> e.name.equals("onSwitchAccountRequested")));
        // Takes off the queue anything started so far, so the next read is the activity the saved
        // token opens.
        shadowOf(activity).getNextStartedActivity();
        Map<String, Object> login = emailLogin("resume@player.example", "secret-1");
        // The JS side saves the token, which opens the pending auth page.
        Map<String, Object> saved = call(p -> module.updateCache((String) login.get("sdkToken"), String.valueOf(login.get("expiryAt")), p));
        assertEquals(Map.of("updateCache", true), saved);
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(CLIENT_ID, auth.getStringExtra("client_id"));
        assertEquals("partner://done", auth.getStringExtra("redirect_uri"));
        assertEquals(login.get("sdkToken"), token());
    }

    @Test
    public void authLinkHeldBeforeInitOpensTheAuthPage() throws Exception {
        // A fresh SDK here means the link arrives before any init, so it must be held until then.
        newSdk();
        // The app starts from the link: MainActivity.onCreate hands it on before the JS side inits.
        activity = org.robolectric.Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "&type=auth&pak_sign=sig-1&auth_scope=profile"))).setup().get();
        // Nothing may open before init.
        assertNull(shadowOf(activity).getNextStartedActivity());
        JsPromise init = new JsPromise();
        module.SelraVexSDKInit(gateway.publicKey(), SIGN_KEY, "en", "device-1", gateway.baseUrl(), init);
        assertTrue(init.map().containsKey("success"));
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("profile", auth.getStringExtra("auth_scope"));
        // The link's pak_sign value is kept in pka_sign.
        assertEquals("sig-1", sdk().pka_sign);
    }
}

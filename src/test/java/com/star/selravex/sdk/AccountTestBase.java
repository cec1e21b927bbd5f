package com.star.selravex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ai.selravex.MainActivity;
import ai.selravex.SelraVexSDKModule;
import ai.selravex.app.global.MainApplication;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.star.selravex.sdk.bean.LoginResponse;
import com.star.selravex.sdk.utils.SelraVexMetaUtil;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.account.AccountGateway;

/**
 * Starts the account gateway stand-in and the app's MainActivity, and plays the JS side: inits the
 * SDK against the gateway through the app's SelraVexSDKModule. calls records, in order, what the SDK tells a
 * listener of its own (for the results the module drops).
 */
public abstract class AccountTestBase {
    /**
     * The gateway and the SDK init both take this key; the two must match.
     */
    static final String SIGN_KEY = "selravex-sign-key";
    static final String CLIENT_ID = "partner-game";

    protected AccountGateway gateway;
    protected ActivityController<MainActivity> controller;
    protected Activity activity;
    protected ReactApplicationContext reactContext;
    protected SelraVexSDKModule module;
    /**
     * Each entry is {name, value}: the error code, the LoginResponse, or null for goSwitch.
     */
    protected final List<Object[]> calls = new ArrayList<>();

    private final SelraVexCallBackListener listener = new SelraVexCallBackListener() {
        @Override public void onLoginFailed(int errCode, String errMsg) { record("onLoginFailed", errCode); }
        @Override public void loginCallBack(LoginResponse data) { record("loginCallBack", data); }
        @Override public void refreshToken(LoginResponse data) { record("refreshToken", data); }
        @Override public void logout(int errCode, String errMsg) { record("logout", errCode); }
        @Override public void revoke(int errCode, String errMsg) { record("revoke", errCode); }
        @Override public void sendAuthLink(int errCode, String errMsg) { record("sendAuthLink", errCode); }
        @Override public void updatePwdResult(int errCode, String errMsg) { record("updatePwdResult", errCode); }
        @Override public void authEmail(int errCode, String errMsg) { record("authEmail", errCode); }
        @Override public void goSwitch() { record("goSwitch", null); }
        @Override public void thirdDotResponse(int code, String message) { record("thirdDotResponse", code); }
    };

    @Before
    public void startGatewayAndInit() throws Exception {
        // Drops the singleton an earlier test left, before MainActivity or the module can reach
        // it.
        newSdk();
        // Started before init, which needs the gateway's public key and base URL.
        gateway = AccountGateway.start(SIGN_KEY);
        gateway.addClient(CLIENT_ID, "Partner Game");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        reactContext = (ReactApplicationContext) app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        module = (SelraVexSDKModule) reactContext.getNativeModule("SelraVexSDKModule");
        JsPromise init = new JsPromise();
        module.SelraVexSDKInit(gateway.publicKey(), SIGN_KEY, "en", "device-1", gateway.baseUrl(), init);
        assertEquals(Map.of("success", true), init.await());
        // Registered after init, on the same instance init configured.
        sdk().registerCallBackListener(listener);
    }

    /** A promise as the JS side holds it: the resolved map, or the reject code. */
    protected static final class JsPromise implements Promise {
        /**
         * Volatile: resolve may run on another thread while await polls on the test thread.
         */
        private volatile Object settled;

        /**
         * Only map results are expected; any other resolved value fails this cast.
         */
        @Override public void resolve(Object value) { settled = ((WritableMap) value).toHashMap(); }
        /**
         * Only the code is kept, so map() on a rejected promise throws ClassCastException.
         */
        @Override public void reject(String code, String message) { settled = code; }
        @Override public void reject(String code, String message, Throwable throwable) { settled = code; }

        /** Runs the main looper until settled (bounded: 10 s). */
        public Object await() {
            AccountTestBase.await(() -> settled != null);
            return settled;
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> map() {
            return (Map<String, Object>) await();
        }
    }

    /** A fresh SASDKManager, as in a new process. */
    protected static void newSdk() throws Exception {
        // Reads the private static field by name; renaming it in SASDKManager breaks every test.
        Field instance = SASDKManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    protected static SASDKManager sdk() {
        return SASDKManager.getInstance();
    }

    private void record(String name, Object value) {
        calls.add(new Object[]{name, value});
    }

    /** Runs the main looper until the listener got `name` (bounded: 10 s); returns its value. */
    protected Object awaitCall(String name) {
        await(() -> find(name) != null);
        // find is run again because await does not return the entry; the first entry with that
        // name wins.
        return find(name)[1];
    }

    private Object[] find(String name) {
        for (Object[] call : calls) if (call[0].equals(name)) return call;
        return null;
    }

    protected static void await(BooleanSupplier condition) {
        // The looper is idled before the first check, so queued work runs even when the condition
        // already holds.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The short sleep lets work on other threads, such as gateway requests, finish
                // between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected String token() {
        // Gives an empty string once logout or revoke has cleared the token.
        return SelraVexMetaUtil.getDataFromSharedPreferences(activity, "sdk_token");
    }

    protected Map<String, Object> guestLogin() {
        JsPromise login = new JsPromise();
        module.loginByThird(1, "session-1", login);
        // Cleared before the wait, so listener calls made while the looper runs for this login
        // stay recorded; emailLogin clears after its wait and drops them.
        calls.clear();
        return login.map();
    }

    /** Registers an account and logs in with it through the module; returns the login result. */
    protected Map<String, Object> emailLogin(String email, String password) {
        sdk().registerEmail(email, password, "123456");
        // Registration completes asynchronously; login only works once the gateway holds the
        // account.
        await(() -> gateway.accountOfEmail(email) != null);
        JsPromise login = new JsPromise();
        module.loginEmail(email, password, 1, login);
        Map<String, Object> result = login.map();
        calls.clear();
        return result;
    }
}

/*
 * Tests the account logins by calling the SDK module the way the JS layer does and reading each
 * JsPromise back as a map of code, sdkToken or message. The fixtures come from AccountTestBase: a
 * gateway with a base URL, its requested paths and its accounts; the module; the host activity and
 * its controller; and the guestLogin, await, sdk and token helpers. Third-party logins are driven
 * by answering whatever the module starts: a credential selector, a sign-in or Facebook activity
 * for result, or a Discord page whose redirect comes back through onNewIntent. Types 2, 4 and 5
 * are the Google, Facebook and Discord logins here.
 */
package com.star.selravex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.credentials.CredentialManager;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.account.AccountGateway;

/** The logins as the JS calls them through SelraVexSDKModule, each settling its promise. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountTestBase {

    /**
     * The device accounts list lives on CredentialManager's companion and so outlives a test; the
     * Google fallback test relies on it being empty.
     */
    @After
    public void noGoogleAccounts() {
        CredentialManager.Companion.getDeviceAccounts().clear();
    }

    /**
     * A successful login means the gateway's OK code plus an sdkToken that starts with "sdk-".
     */
    private static void assertLoggedIn(Map<String, Object> result) {
        assertEquals(AccountGateway.OK, result.get("code"));
        assertTrue(((String) result.get("sdkToken")).startsWith("sdk-"));
    }

    @Test
    public void guestLoginSavesTheTouristToken() {
        Map<String, Object> result = guestLogin();
        assertLoggedIn(result);
        assertTrue(sdk().isTourist);
        // The token the SDK saves is the same one returned to JS.
        assertEquals(result.get("sdkToken"), token());
    }

    @Test
    public void aLoginTheGatewayCannotAnswerFailsWithTheRequestThatFailed() {
        String gatewayUrl = gateway.baseUrl();
        // With the gateway stopped, the request fails before any answer, and the module is
        // expected to report -3 with a message naming the URL it tried.
        gateway.stop();
        Map<String, Object> result = guestLogin();
        assertEquals(-3, result.get("code"));
        assertTrue((String) result.get("message"), ((String) result.get("message")).startsWith("Request failed: " + gatewayUrl));
    }

    @Test
    public void googleLoginWithACredential() {
        // With a device account present, the credential path is taken: await polls until the
        // selector shows, then choosing the account completes the login.
        CredentialManager.Companion.getDeviceAccounts().add("player@gmail.example");
        JsPromise login = new JsPromise();
        module.loginByThird(2, "session-1", login);
        await(CredentialManager::isSelectorShown);
        CredentialManager.choose("player@gmail.example");
        assertLoggedIn(login.map());
        // The gateway confirms the login by the third-party login path it received.
        assertTrue(gateway.requestedPaths().contains("selravex_base/account/login/third"));
    }

    @Test
    public void googleLoginFallsBackToSignInWhenNoCredentialExists() {
        JsPromise login = new JsPromise();
        module.loginByThird(2, "session-1", login);
        // The sign-in may start asynchronously, so the poll keeps re-reading the next activity
        // started for result into an AtomicReference, which the lambda can write to.
        AtomicReference<IntentForResult> signIn = new AtomicReference<>();
        await(() -> {
            signIn.set(shadowOf(activity).getNextStartedActivityForResult());
            return signIn.get() != null;
        });
        // Pins the request code the sign-in activity was started with.
        assertEquals(9001, signIn.get().requestCode);
        // The account chooser's answer reaches MainActivity.onActivityResult.
        shadowOf(activity).receiveResult(signIn.get().intent, Activity.RESULT_OK,
                GoogleSignIn.signInResult(signIn.get().intent, "old@gmail.example"));
        assertLoggedIn(login.map());
        // Requests run one at a time: once a later one is answered, no second login is on its way.
        JsPromise revoke = new JsPromise();
        // Awaiting a later request means any second login the sign-in result could have caused
        // would already be counted.
        module.revokeAccount(revoke);
        revoke.await();
        // Exactly one login/third request shows the sign-in result did not turn into a second
        // login.
        assertEquals(1, gateway.requestedPaths().stream().filter(p -> p.endsWith("login/third")).count());
    }

    @Test
    public void facebookLogin() {
        JsPromise login = new JsPromise();
        module.loginByThird(4, "session-1", login);
        // The Facebook dialog is read without polling, so the test expects loginByThird to start
        // it at once.
        IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, dialog.intent.getAction());
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, LoginManager.loginResult("fb-user-1"));
        assertLoggedIn(login.map());
    }

    @Test
    public void aTimeoutRejectsOnlyThePromiseItWasSetFor() {
        JsPromise failed = new JsPromise();
        // This rejected login leaves its own timeout pending, and the rest of the test checks that
        // the timeout cannot reach the next login's promise.
        module.loginEmail("nobody@player.example", "secret-1", 1, failed);
        assertEquals(AccountGateway.WRONG_CREDENTIALS, failed.map().get("code"));
        JsPromise login = new JsPromise();
        module.loginByThird(4, "session-1", login);
        // The failed login's 30 s timeout passes while the Facebook page is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, LoginManager.loginResult("fb-user-2"));
        // Had the timeout rejected this promise, map() would show that failure instead of the
        // Facebook login.
        assertLoggedIn(login.map());
    }

    @Test
    public void discordLoginThroughItsRedirect() {
        JsPromise login = new JsPromise();
        module.loginByThird(5, "session-1", login);
        // The Discord login opens a page rather than an activity for result, so the host and
        // client_id are checked on the started intent's data.
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("discord.com", page.getHost());
        assertEquals("selravex-discord-client-id", page.getQueryParameter("client_id"));
        // After the user authorizes on Discord, the gateway's redirect reaches MainActivity.onNewIntent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("selravex://discord-auth?code=discord-code-1")));
        assertLoggedIn(login.map());
    }

    @Test
    public void emailLoginChecksThePassword() {
        // registerEmail is called on the SDK itself, with no promise, so await polls until the
        // gateway holds the account.
        sdk().registerEmail("mail@player.example", "secret-1", "123456");
        await(() -> gateway.accountOfEmail("mail@player.example") != null);
        JsPromise wrong = new JsPromise();
        module.loginEmail("mail@player.example", "wrong", 1, wrong);
        assertEquals(AccountGateway.WRONG_CREDENTIALS, wrong.map().get("code"));
        JsPromise right = new JsPromise();
        // Both attempts pass the same arguments apart from the password, so only the password
        // decides the outcome.
        module.loginEmail("mail@player.example", "secret-1", 1, right);
        assertLoggedIn(right.map());
        // Unlike the guest login, an email login leaves isTourist false.
        assertFalse(sdk().isTourist);
    }

    @Test
    public void thirdPartyAuthReport() {
        JsPromise report = new JsPromise();
        // The report passes an empty string as its fourth argument and still expects OK.
        module.thirdAuthDot("fb-access:old-user", "fb-auth:old-user", 4, "", "session-2", report);
        assertEquals(AccountGateway.OK, report.map().get("code"));
    }
}

package com.star.selravex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.star.selravex.sdk.bean.LoginResponse;
import com.star.selravex.sdk.http.NetWorkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.account.AccountGateway;

/** The email-account calls that nothing in the app makes: through SASDKManager (and NetWorkUtil for the link). */
@RunWith(RobolectricTestRunner.class)
public class AccountEmailTest extends AccountTestBase {
    private static final String EMAIL = "mail@player.example";

    @Test
    public void registerCreatesTheAccount() {
        sdk().registerEmail(EMAIL, "secret-1", "123456");
        // Registration is asynchronous, so the test waits until the gateway holds the account.
        await(() -> gateway.accountOfEmail(EMAIL) != null);
        assertEquals("secret-1", gateway.accountOfEmail(EMAIL).password);
    }

    @Test
    public void forgotPasswordMailsAResetLink() {
        sdk().sendAuthEmail(EMAIL);
        // Refused while no email login with this address has gone through; after one, the same
        // call succeeds and mails exactly one link.
        assertEquals(AccountGateway.WRONG_CREDENTIALS, awaitCall("authEmail"));
        emailLogin(EMAIL, "secret-1");
        sdk().sendAuthEmail(EMAIL);
        assertEquals(AccountGateway.OK, awaitCall("authEmail"));
        assertEquals(1, gateway.mailsTo(EMAIL).size());
    }

    @Test
    public void verifyResetLinkThenSetANewPassword() {
        emailLogin(EMAIL, "secret-1");
        NetWorkUtil.getInstance().authLink(gateway.baseUrl() + "reset?link=made-up");
        assertEquals(AccountGateway.BAD_LINK, awaitCall("sendAuthLink"));
        // Cleared so the recorded BAD_LINK answer cannot be taken for the next sendAuthLink.
        calls.clear();
        sdk().sendAuthEmail(EMAIL);
        awaitCall("authEmail");
        String link = gateway.mailsTo(EMAIL).get(0);
        NetWorkUtil.getInstance().authLink(link);
        assertEquals(AccountGateway.OK, awaitCall("sendAuthLink"));
        // Mode 2 takes the mailed link in place of an email; mode 1 takes the email.
        sdk().updatePassWord(link, "secret-2", 2);
        assertEquals(AccountGateway.OK, awaitCall("updatePwdResult"));
        sdk().loginEmail("secret-2", EMAIL, 1, "session-1");
        assertNotNull(((LoginResponse) awaitCall("loginCallBack")).getSdk_token());
    }

    @Test
    public void changePasswordWhileLoggedIn() {
        // The login's token goes through updateCache first, and the mode-1 password change follows
        // that session.
        sdk().updateCache((String) emailLogin(EMAIL, "secret-1").get("sdkToken"), "0");
        sdk().updatePassWord(EMAIL, "secret-3", 1);
        assertEquals(AccountGateway.OK, awaitCall("updatePwdResult"));
        assertEquals("secret-3", gateway.accountOfEmail(EMAIL).password);
    }
}

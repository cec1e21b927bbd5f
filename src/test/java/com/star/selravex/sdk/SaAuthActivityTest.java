package com.star.selravex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.star.selravex.sdk.ui.SaAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The authorize screen as SASDKManager opens it for an auth link. */
@RunWith(RobolectricTestRunner.class)
public class SaAuthActivityTest extends AccountTestBase {

    /**
     * Builds the screen directly, with a fixed redirect and scope, instead of through
     * SASDKManager.
     */
    private Activity open(String clientId) {
        Intent intent = new Intent(activity, SaAuthActivity.class)
                .putExtra("client_id", clientId)
                .putExtra("redirect_uri", "partner://done")
                .putExtra("auth_scope", "profile");
        return Robolectric.buildActivity(SaAuthActivity.class, intent).setup().get();
    }

    private void loggedIn() {
        // The expiry is passed as "0".
        sdk().updateCache((String) emailLogin("auth@player.example", "secret-1").get("sdkToken"), "0");
    }

    private static View shown(Activity screen, int panel) {
        View view = screen.findViewById(panel);
        // A panel becomes visible only after the gateway answers, so this waits up to 10 s.
        await(() -> view.getVisibility() == View.VISIBLE);
        return view;
    }

    private static Uri redirect(Activity screen) {
        // Pops the first activity the screen started, which must be the redirect, and the screen
        // must close with it.
        Uri uri = shadowOf(screen).getNextStartedActivity().getData();
        assertTrue(screen.isFinishing());
        return uri;
    }

    @Test
    public void grantRedirectsWithAnAccessToken() {
        loggedIn();
        Activity screen = open(CLIENT_ID);
        View formal = shown(screen, R.id.layout_formal);
        assertEquals("Partner Game would like to access your account",
                ((TextView) formal.findViewById(R.id.txt_auth_by_name)).getText().toString());
        formal.findViewById(R.id.txt_authorize).performClick();
        // The grant answers asynchronously; the redirect has to be waited for before it is popped.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Uri done = redirect(screen);
        assertEquals("partner", done.getScheme());
        // The redirect carries "20000" on success, -1 on cancel and -2 on a failed request.
        assertEquals("20000", done.getQueryParameter("code"));
        assertTrue(done.getQueryParameter("access_token").startsWith("access-"));
    }

    @Test
    public void touristSeesTheTouristPanel() {
        Object guest = guestLogin().get("sdkToken");
        Activity screen = open(CLIENT_ID);
        shown(screen, R.id.layout_tourist);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_formal).getVisibility());
        // Showing the tourist panel leaves the guest token in place.
        assertEquals(guest, token());
    }

    @Test
    public void cancelGivesCodeMinusOne() {
        loggedIn();
        Activity screen = open(CLIENT_ID);
        shown(screen, R.id.layout_formal).findViewById(R.id.txt_cancel).performClick();
        assertEquals("-1", redirect(screen).getQueryParameter("code"));
    }

    @Test
    public void failedRequestGivesCodeMinusTwo() {
        loggedIn();
        // The gateway knows only CLIENT_ID, so this request fails and shows the failed panel.
        Activity screen = open("unknown-client");
        shown(screen, R.id.layout_failed).findViewById(R.id.txt_cancel).performClick();
        assertEquals("-2", redirect(screen).getQueryParameter("code"));
    }

    @Test
    public void missingOrUnknownTokenBouncesToLogin() {
        String login = "example.app.global://account.example?type=login&client_id=" + CLIENT_ID
                + "&redirect_uri=partner://done";
        // With no saved token the bounce happens during setup, with no wait; the comparison is on
        // the whole string, parameter order included.
        assertEquals(login, redirect(open(CLIENT_ID)).toString());
        // A token the gateway does not know: it answers 655004.
        sdk().updateCache("sdk-unknown", "0");
        Activity screen = open(CLIENT_ID);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(login, redirect(screen).toString());
    }
}

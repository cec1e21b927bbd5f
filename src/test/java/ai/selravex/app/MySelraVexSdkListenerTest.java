package ai.selravex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ai.selravex.MainActivity;
import ai.selravex.app.global.MainApplication;

import com.elvator.seaartsdk.SelraVexManagement;
import com.facebook.login.LoginManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
// initActivity builds the login/pay SDK's HTTP client, which keeps its first base URL: a sandbox of
// its own keeps that from the other tests.
@Config(instrumentedPackages = "com.star.sdk.net.tools")
public class MySelraVexSdkListenerTest {
    private Activity activity;
    private ReactContext context;

    @Before
    public void startTheApp() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /** The payload of the SelraVexSDKCallback event of this type that JS got last. */
    private Map<String, Object> callback(String type) {
        // Main-looper work still pending runs first, so an event that is still queued counts as
        // emitted.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> found = null;
        for (ReactContext.EmittedEvent event : context.getEmittedEvents()) {
            Map<String, Object> payload = event.name.equals("SelraVexSDKCallback") ? ((WritableMap) event.data).toHashMap() : null;
            // The payload keeps the name in quotes, so the match adds them. A later match replaces
            // an earlier one, so the last event of the type wins.
            if (payload != null && payload.get("event_name").equals("\"" + type + "\"")) found = payload;
        }
        // If no event of the type was emitted, the test fails here with the type in the message.
        assertNotNull("no " + type, found);
        return found;
    }

    @Test
    public void anSdkCallbackReachesJsAsSelraVexSdkCallback() {
        // A file that is not there fails at once and is reported as an upload result.
        SelraVexManagement.INSTANCE.uploadFile(3, Collections.singletonList("/no/such/file.png"), null);
        callback("UploadFailed");
    }

    @Test
    public void aFacebookAuthResultReachesJs() {
        SelraVexManagement.INSTANCE.initActivity(activity);
        // A Facebook sign-in without the SDK's own login: only the auth result comes back.
        SelraVexManagement.INSTANCE.login(3, false);
        // The login starts the sign-in activity for a result. Its request code goes back with the
        // result so the SDK matches the answer to this login.
        IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        SelraVexManagement.INSTANCE.onActivityResult(dialog.requestCode, Activity.RESULT_OK, LoginManager.loginResult("fb-user-3"));
        // The auth data holds the token made for "fb-user-3", which shows that this result, and no
        // other, reached JS.
        assertTrue(((String) callback("authResult").get("data")).contains("fb-access:fb-user-3"));
    }
}

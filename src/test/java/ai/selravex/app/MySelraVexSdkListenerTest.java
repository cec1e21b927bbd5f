package ai.selravex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ai.selravex.MainActivity;
import ai.selravex.app.global.MainApplication;

import com.elvator.seaartsdk.SelraVexManagement;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySelraVexSdkListenerTest {

    @Test
    public void anSdkCallbackReachesJsAsSelraVexSdkCallback() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        ReactContext context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();

        // A file that is not there fails at once and is reported as an upload result.
        SelraVexManagement.INSTANCE.uploadFile(3, Collections.singletonList("/no/such/file.png"), null);
        shadowOf(Looper.getMainLooper()).idle();

        List<ReactContext.EmittedEvent> events = context.getEmittedEvents();
        ReactContext.EmittedEvent event = events.get(events.size() - 1);
        assertEquals("SelraVexSDKCallback", event.name);
        assertEquals("\"UploadFailed\"", ((WritableMap) event.data).toHashMap().get("event_name"));
    }
}

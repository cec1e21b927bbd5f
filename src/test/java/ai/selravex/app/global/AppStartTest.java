package ai.selravex.app.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ai.selravex.MainActivity;

import com.elvator.chat.sdk.ChatApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.star.sdk.net.tools.NConstant;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsTheSdksAndTheActivityResumesWithEveryModule() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // MainApplication.onCreate: the login/pay and chat SDKs, then RN's HTTP factory.
        assertSame(app, NConstant.INSTANCE.getApplication());
        assertTrue(ChatApplication.Companion.applicationIsInitialized());
        // The factory set at start limits clients to HTTP/1.1. A default OkHttp client would also
        // offer HTTP/2.
        assertEquals(Collections.singletonList(Protocol.HTTP_1_1),
                OkHttpClientProvider.createClient().protocols());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ReactContext context =
                app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // The activity set up here must be the one the React context reports, so the modules work
        // with the resumed activity.
        assertSame(activity, context.getCurrentActivity());
        for (String name : Arrays.asList("SelraVexSDKModule", "SelraVexPushModule", "StarDataModule",
                "AdvertisingIdModule", "BuildTypeModule", "RNDebugLibs", "KeyboardInsetsModule",
                "Main")) {
            // A module that is not registered fails here, with its name as the message.
            assertNotNull(name, context.getNativeModule(name));
        }
    }
}

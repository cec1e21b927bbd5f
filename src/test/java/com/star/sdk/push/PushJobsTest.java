package com.star.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.selravex.testing.ClientConfigOverlay;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.star.sdk.push.api.PushManage;
import com.star.sdk.push.interfaces.StarPushSdkListener;
import com.star.sdk.push.service.StarPushMsgService;
import com.star.sdk.push.utils.MConstant;
import com.star.sdk.push.utils.SharedPreferencesUtil;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import servers.PushOpenGateway;

/** The push jobs, called as SelraVexPushModule and MainActivity call StarPushSdk. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private static final int APP_ID = 3;
    private PushOpenGateway gateway;
    private Activity activity;
    private final List<String> tokens = new ArrayList<>();
    private final List<RemoteMessage> messages = new ArrayList<>();
    private final List<Bundle> clicks = new ArrayList<>();
    private final List<String> clickTexts = new ArrayList<>();

    private final StarPushSdkListener listener = new StarPushSdkListener() {
        @Override
        public void clickNoticeBack(Bundle builder, String bundleStr) {
            clicks.add(builder);
            clickTexts.add(bundleStr);
        }

        @Override
        public void fireBaseTokenResult(Integer code, String msg, String token) {
            assertEquals(Integer.valueOf(0), code);
            tokens.add(token);
        }

        @Override
        public void fireBaseMessageReceived(RemoteMessage message) {
            messages.add(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        gateway = PushOpenGateway.start();
        ClientConfigOverlay.apply(RuntimeEnvironment.getApplication(), new JSONObject()
                .put("open_gateway", new JSONArray().put(gateway.url()))
                .put("sign_key", gateway.signKey())
                .put("sign_pub_key", gateway.signPublicKey()));
        // Each test is a fresh app process: no SDK instance and no account yet.
        Field instance = PushManage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MConstant.INSTANCE.setIdentity(null);
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private void init() {
        StarPushSdk.getSdk().setSdkListener(listener);
        StarPushSdk.getSdk().init(activity, APP_ID, true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    private static RemoteMessage message(String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", id);
        bundle.putString("gcm.notification.title", title);
        bundle.putString("page", "inbox");
        return new RemoteMessage(bundle);
    }

    private Intent click(String id) {
        return new Intent(activity, Activity.class).putExtra("google.message_id", id).putExtra("page", "inbox");
    }

    private static StarPushMsgService service() {
        return Robolectric.buildService(StarPushMsgService.class).create().get();
    }

    private String reports() {
        return gateway.statusReports.toString();
    }

    @Test
    public void initReturnsThenTheTokenEventFollows() {
        init();
        assertTrue(tokens.isEmpty());
        idle();
        assertEquals(Arrays.asList(FirebaseMessaging.getInstance().getToken().getResult()), tokens);
    }

    @Test
    public void bindingAnAccountPostsTheIdentityMappingOncePerToken() throws Exception {
        init();
        idle();
        StarPushSdk.getSdk().setAccountInfo("u1");
        await(() -> tokens.get(0).equals(SharedPreferencesUtil.INSTANCE.getSharedPreferences(activity, "star_push_u1")));
        StarPushSdk.getSdk().setAccountInfo("u1");
        StarPushSdk.getSdk().setAccountInfo("u2");
        await(() -> gateway.identityMappings.size() == 2);
        JSONObject first = gateway.identityMappings.get(0);
        assertEquals(APP_ID, first.getInt("app_id"));
        assertEquals("u1", first.getString("identity"));
        assertEquals(tokens.get(0), first.getString("firebase_token"));
        assertEquals("u2", gateway.identityMappings.get(1).getString("identity"));
    }

    @Test
    public void aDeliveredMessageReachesTheListenerAndAnS01MessageReportsItsStatus() throws Exception {
        init();
        service().onMessageReceived(message("m-plain", "Weekly news"));
        service().onMessageReceived(message("m-s01", "s01 Your order"));
        assertEquals(2, messages.size());
        assertEquals("m-plain", messages.get(0).getMessageId());
        assertEquals("inbox", messages.get(1).getData().get("page"));
        await(() -> !gateway.statusReports.isEmpty());
        assertEquals("[{\"msg_id\":\"m-s01\",\"app_id\":3,\"status\":4}]", reports());
    }

    @Test
    public void aRefreshedTokenIsReportedAgain() throws Exception {
        StarPushSdk.getSdk().setAccountInfo("u1");
        init();
        await(() -> gateway.identityMappings.size() == 1);
        service().onNewToken("fcm-refreshed");
        assertEquals("fcm-refreshed", tokens.get(tokens.size() - 1));
        await(() -> gateway.identityMappings.size() == 2);
        assertEquals("u1", gateway.identityMappings.get(1).getString("identity"));
        assertEquals("fcm-refreshed", gateway.identityMappings.get(1).getString("firebase_token"));
    }

    @Test
    public void aClickInTheFirstIntentBeforeInitReachesTheCallbackAndReportsStatus2() throws Exception {
        StarPushSdk.getSdk().onCreate(click("m-first"));
        assertTrue(clicks.isEmpty());
        init();
        assertEquals("m-first", clicks.get(0).getString("google.message_id"));
        assertEquals("inbox", new JSONObject(clickTexts.get(0)).getString("page"));
        await(() -> !gateway.statusReports.isEmpty());
        assertEquals("[{\"msg_id\":\"m-first\",\"app_id\":3,\"status\":2}]", reports());
    }

    @Test
    public void aClickThroughOnNewIntentReachesTheCallbackAndReportsStatus2() throws Exception {
        init();
        StarPushSdk.getSdk().onNewIntent(click("m-new"));
        assertEquals("m-new", clicks.get(0).getString("google.message_id"));
        await(() -> !gateway.statusReports.isEmpty());
        assertEquals("[{\"msg_id\":\"m-new\",\"app_id\":3,\"status\":2}]", reports());
    }
}

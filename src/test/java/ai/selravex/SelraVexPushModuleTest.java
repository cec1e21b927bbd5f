package ai.selravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import ai.selravex.app.global.MainApplication;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.star.sdk.data.collector.ClientConfigAsset;
import com.star.sdk.push.api.PushManage;
import com.star.sdk.push.service.StarPushMsgService;
import com.star.sdk.push.utils.MConstant;
import com.star.sdk.push.utils.SharedPreferencesUtil;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.push.PushOpenGateway;

/**
 * The push jobs from the started app: as the JS calls SelraVexPushModule (promise values and
 * events), and notification clicks as they reach MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SelraVexPushModuleTest {
    /**
     * Sent as app_id; the expected status-report strings below spell 3 and change with it.
     */
    private static final int ENVIRONMENT = 3;
    private PushOpenGateway gateway;
    private MainApplication app;
    private ActivityController<MainActivity> activity;
    private ReactContext context;
    private SelraVexPushModule module;

    @Before
    public void setUp() throws Exception {
        // A new gateway for each test; tearDown stops it.
        gateway = PushOpenGateway.start();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Written before start() builds MainActivity, so the push SDK is created pointing at this
        // gateway.
        ClientConfigAsset.put(app, Map.of(
                "open_gateway", List.of(gateway.url()),
                "sign_key", gateway.signKey(),
                "sign_pub_key", gateway.signPublicKey()));
        // Each test is a fresh app process: no push SDK instance and no account yet.
        Field instance = PushManage.class.getDeclaredField("instance");
        // Clearing the static singleton forces the next init to build a new instance; this depends
        // on the field keeping the name "instance".
        instance.setAccessible(true);
        instance.set(null, null);
        MConstant.INSTANCE.setIdentity(null);
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        module = (SelraVexPushModule) context.getNativeModule("SelraVexPushModule");
    }

    private void start() {
        start(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * Both resolve and reject record the map, and exactly one settlement must already have
     * happened when the method returns, so every method called through here has to settle
     * synchronously.
     */
    private static Object call(java.util.function.Consumer<PromiseImpl> method) {
        List<Object> settled = new ArrayList<>();
        method.accept(new PromiseImpl(args -> settled.add(((WritableMap) args[0]).toHashMap()),
                args -> settled.add(((WritableMap) args[0]).toHashMap())));
        assertEquals(1, settled.size());
        return settled.get(0);
    }

    private void init() {
        assertEquals(Map.of("success", true), call(p -> module.SelraVexPushSDKInit(ENVIRONMENT, true, p)));
    }

    private List<Map<String, Object>> events(String name) {
        // Only events emitted through this context count, and in emission order.
        return context.getEmittedEvents().stream().filter(e -> e.name.equals(name))
                .map(e -> (Map<String, Object>) ((WritableMap) e.data).toHashMap()).collect(Collectors.toList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper between checks so work posted there runs while background requests go
     * on; the limit is 10 s.
     */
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
        // RemoteMessage reads the message id and notification title from these keys; "page" ends
        // up in the data map.
        bundle.putString("google.message_id", id);
        bundle.putString("gcm.notification.title", title);
        bundle.putString("page", "inbox");
        return new RemoteMessage(bundle);
    }

    private static Intent click(String id) {
        // The same extras a notification tap puts on the intent that opens the activity.
        return new Intent().putExtra("google.message_id", id).putExtra("page", "inbox");
    }

    private static StarPushMsgService service() {
        // A new service for each message, as the system creates one per delivery.
        return Robolectric.buildService(StarPushMsgService.class).create().get();
    }

    private String token() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    @Test
    public void initResolvesThenTheTokenEventFollows() {
        start();
        init();
        // The token event is posted, not sent during init; it appears only after the looper runs.
        assertTrue(events("onTokenReceived").isEmpty());
        idle();
        assertEquals(List.of(Map.of("code", 0, "message", "onNewToken", "token", token(), "source", "firebaseToken")),
                events("onTokenReceived"));
    }

    @Test
    public void bindingAnAccountPostsTheIdentityMappingOncePerToken() throws Exception {
        start();
        init();
        idle();
        assertEquals(Map.of("requestSent", true, "uid", "u1"), call(p -> module.setAccountInfo("u1", p)));
        // star_push_u1 holds the last token the gateway confirmed for u1; the wait ends once the
        // first mapping's answer is stored.
        await(() -> token().equals(SharedPreferencesUtil.INSTANCE.getSharedPreferences(activity.get(), "star_push_u1")));
        // The same account with the same token posts nothing again; only u2 adds a mapping, so
        // exactly 2 are expected.
        call(p -> module.setAccountInfo("u1", p));
        call(p -> module.setAccountInfo("u2", p));
        await(() -> gateway.identityMappings.size() == 2);
        JSONObject first = gateway.identityMappings.get(0);
        assertEquals(ENVIRONMENT, first.getInt("app_id"));
        assertEquals("u1", first.getString("identity"));
        assertEquals(token(), first.getString("firebase_token"));
        assertEquals("u2", gateway.identityMappings.get(1).getString("identity"));
    }

    @Test
    public void aDeliveredMessageReachesJsAndAnS01MessageReportsItsStatus() throws Exception {
        start();
        init();
        service().onMessageReceived(message("m-plain", "Weekly news"));
        // Only the "s01" title produces a status report (status 4); the plain message reaches JS
        // without one.
        service().onMessageReceived(message("m-s01", "s01 Your order"));
        List<Map<String, Object>> received = events("onMessageReceived");
        assertEquals(2, received.size());
        assertEquals("m-plain", received.get(0).get("messageId"));
        assertEquals("s01 Your order", received.get(1).get("title"));
        assertEquals(Map.of("page", "inbox"), received.get(1).get("data"));
        await(() -> !gateway.statusReports.isEmpty());
        assertEquals("[{\"msg_id\":\"m-s01\",\"app_id\":3,\"status\":4}]", gateway.statusReports.toString());
    }

    @Test
    public void aRefreshedTokenIsReportedAgain() throws Exception {
        start();
        // The account is bound before init, so its mapping can only be posted once init has
        // produced a token.
        call(p -> module.setAccountInfo("u1", p));
        // Holds back every gateway answer; each release lets one answer out.
        gateway.identityAnswers.drainPermits();
        init();
        await(() -> gateway.identityMappings.size() == 1);
        // The token is refreshed while the gateway still holds its answer to the first report.
        service().onNewToken("fcm-refreshed");
        List<Map<String, Object>> tokens = events("onTokenReceived");
        assertEquals("fcm-refreshed", tokens.get(tokens.size() - 1).get("token"));
        // Only after the first answer is let out is the second mapping, with the refreshed token,
        // awaited.
        gateway.identityAnswers.release();
        await(() -> gateway.identityMappings.size() == 2);
        assertEquals("u1", gateway.identityMappings.get(1).getString("identity"));
        assertEquals("fcm-refreshed", gateway.identityMappings.get(1).getString("firebase_token"));
        // The first answer marks only the token it carried as reported.
        await(() -> token().equals(SharedPreferencesUtil.INSTANCE.getSharedPreferences(activity.get(), "star_push_u1")));
        // The second answer is the one that moves the stored token to the refreshed one.
        gateway.identityAnswers.release();
        await(() -> "fcm-refreshed".equals(SharedPreferencesUtil.INSTANCE.getSharedPreferences(activity.get(), "star_push_u1")));
    }

    @Test
    public void aClickInTheFirstIntentBeforeInitReachesJsAndReportsStatus2() throws Exception {
        // The click in the launch intent is held until init; the empty check below shows nothing
        // was sent before it.
        start(click("m-first"));
        assertTrue(events("onClickReceived").isEmpty());
        init();
        List<Map<String, Object>> clicks = events("onClickReceived");
        assertEquals(1, clicks.size());
        JSONObject extras = new JSONObject((String) clicks.get(0).get("message"));
        assertEquals("m-first", extras.getString("google.message_id"));
        assertEquals("inbox", extras.getString("page"));
        await(() -> !gateway.statusReports.isEmpty());
        // A click reports status 2, where a delivered s01 message reports 4.
        assertEquals("[{\"msg_id\":\"m-first\",\"app_id\":3,\"status\":2}]", gateway.statusReports.toString());
    }

    @Test
    public void aClickThroughOnNewIntentReachesJsAndReportsStatus2() throws Exception {
        start();
        init();
        // A click reaching the running activity goes through onNewIntent, not a new launch.
        activity.newIntent(click("m-new"));
        List<Map<String, Object>> clicks = events("onClickReceived");
        assertEquals("m-new", new JSONObject((String) clicks.get(0).get("message")).getString("google.message_id"));
        await(() -> !gateway.statusReports.isEmpty());
        assertEquals("[{\"msg_id\":\"m-new\",\"app_id\":3,\"status\":2}]", gateway.statusReports.toString());
    }
}

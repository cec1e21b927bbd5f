package com.star.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ai.selravex.StarDataModule;
import ai.selravex.MainActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.star.sdk.data.base.StarDataApplication;
import com.star.sdk.data.collector.ClientConfigAsset;
import com.star.sdk.data.collector.DataCollector;
import com.star.sdk.data.sqlite.SQLiteDB;
import com.star.sdk.data.utils.MConstant;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The analytics jobs, checked at the collector: the JS calls through StarDataModule; intents and
 * touches through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StarDataSdkTest {

    /**
     * Captured when the class loads, before any test's init installs a crash handler, so
     * freshProcess can put the runner's own handler back.
     */
    private static final Thread.UncaughtExceptionHandler ORIGINAL_HANDLER =
            Thread.getDefaultUncaughtExceptionHandler();

    private Application app;
    private DataCollector collector;
    private StarDataModule module;

    @Before
    public void setUp() throws Exception {
        // Runs before anything else, so no singleton, timer or account id from an earlier test
        // reaches this one.
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        // The device installed the app at some time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .lastUpdateTime = 1_700_000_000_000L;
        collector = DataCollector.forClientConfig(app).start();
        // The SDK finds the collector through agent_uri in the client config, so the collector is
        // started and registered before the module exists.
        ClientConfigAsset.put(app, Map.of("agent_uri", collector.url()));
        module = new StarDataModule(new ReactApplicationContext(app));
    }

    @After
    public void tearDown() throws Exception {
        // The collector stops first. freshProcess then stops the SDK's timers so none of them
        // posts into the next test.
        collector.stop();
        freshProcess();
    }

    @Test
    public void initFetchesWhitelistAndTimeThenSendsInstallStartAndDevice() {
        initSdk();
        assertTrue(collector.requests().contains("GET " + DataCollector.EVENT_CONFIG));
        assertTrue(collector.requests().contains("GET " + DataCollector.SYNC_TIME));
        awaitEvent("st_app_install", e -> true);
        JsonObject start = awaitEvent("st_app_start", e -> true);
        assertEquals("distinct-1", start.get("st_distinct_id").getAsString());
        assertTrue(start.has("st_event_time"));
        assertTrue(awaitEvent("st_app_device_msg", e -> true).has("st_device_sensor_list"));
    }

    @Test
    public void customEventTakesJsonValueAsPropertiesAndRefusesStNames() {
        initSdk();
        // An st_ name is refused for custom reports: no st_app_start below carries the "fake"
        // properties.
        module.reportWithEventName("st_app_start", "{\"fake\":1}");
        module.reportWithEventName("level_up", "{\"level\":3}");
        JsonObject event = awaitEvent("level_up", e -> true);
        assertEquals(3, event.getAsJsonObject("properties").get("level").getAsInt());
        for (JsonObject start : collector.events("st_app_start")) {
            assertFalse(start.has("properties"));
        }
    }

    @Test
    public void anEventLimitLetsThatManyReportsThrough() {
        // With a limit of 2, only two of the three level_up reports below may reach the collector.
        collector.whitelist("level_up", true, 1, 2);
        initSdk();
        for (int level = 1; level <= 3; level++) {
            module.reportWithEventName("level_up", "{\"level\":" + level + "}");
        }
        module.reportWithEventName("shop_open", null);
        await(() -> collector.events("level_up").size() == 2 ? true : null);
        // shop_open is reported after all three level_ups. Once it has arrived, a third level_up
        // would have arrived too, so the count of 2 is final.
        awaitEvent("shop_open", e -> true);
        assertEquals(2, collector.events("level_up").size());
    }

    @Test
    public void userPropertiesAreDroppedUntilRoleIsSet() {
        initSdk();
        // Sent before any role is set, so it is dropped rather than held back: only vip 2 arrives.
        module.reportUserEvent("{\"vip\":1}");
        module.setAccountInfo("acc-1", "role-1", "srv-1");
        module.reportUserEvent("{\"vip\":2}");
        await(() -> collector.userEvents().isEmpty() ? null : true);
        List<JsonObject> users = collector.userEvents();
        assertEquals(1, users.size());
        assertEquals(2, users.get(0).getAsJsonObject("properties").get("vip").getAsInt());
        assertEquals("role-1", users.get(0).get("st_role_id").getAsString());
    }

    @Test
    public void accountAndRoleGoWithLaterEvents() {
        initSdk();
        module.setAccountInfo("acc-1", "role-1", "srv-1");
        module.reportWithEventName("shop_open", null);
        JsonObject event = awaitEvent("shop_open", e -> true);
        assertEquals("acc-1", event.get("st_account_id").getAsString());
        assertEquals("role-1", event.get("st_role_id").getAsString());
    }

    @Test
    public void bindInfoSendsDeviceMessageWithOpenId() {
        initSdk();
        module.setBindInfo("open-1", "google", "player@example.com");
        // The predicate skips the device message sent at init, which has no open id.
        JsonObject device = awaitEvent("st_app_device_msg", e -> e.has("st_open_id"));
        assertEquals("open-1", device.get("st_open_id").getAsString());
        assertEquals("google", device.get("st_open_id_type").getAsString());
        assertEquals("player@example.com", device.get("st_email").getAsString());
        assertTrue(device.has("st_trace_id"));
    }

    @Test
    public void deepLinkFromOnNewIntentIsTheNextStartReason() {
        ActivityController<MainActivity> activity =
                Robolectric.buildActivity(MainActivity.class).setup();
        initSdk();
        // The app goes to the background first, so the start reason is attached to the start sent
        // on the return.
        activity.pause().stop();
        activity.restart();
        // The deep link arrives through onNewIntent before resume, as a relaunch by link would
        // deliver it.
        activity.newIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("selravex://open?campaign=spring")));
        activity.resume();
        // Runs the main-looper tasks that fall due within the next 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        JsonObject start = awaitEvent("st_app_start", e -> e.has("st_start_reason"));
        // st_start_reason is a JSON string, not a nested object, so it is parsed again; its data
        // holds the link's query parameters.
        JsonObject reason = JsonParser.parseString(start.get("st_start_reason").getAsString())
                .getAsJsonObject();
        assertEquals("selravex://open?campaign=spring", reason.get("url").getAsString());
        assertEquals("spring", reason.getAsJsonObject("data").get("campaign").getAsString());
    }

    @Test
    // A sandbox of its own: in a full run, state that tests of other classes leave in the shared
    // sandbox kept the start events from coming.
    @Config(instrumentedPackages = "com.star.sdk.data.utils")
    public void foregroundAfterBackgroundSendsStartFromBackground() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        initSdk();
        // Two background and foreground rounds; each one must yield exactly one start with
        // st_resume_from_background true.
        for (int round = 0; round < 2; round++) {
            activity.pause().stop();
            activity.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Supplier<List<JsonObject>> starts = () -> {
            List<JsonObject> found = collector.events("st_app_start");
            found.removeIf(e -> !e.get("st_resume_from_background").getAsBoolean());
            return found;
        };
        // A later event also sends what is still stored.
        module.reportWithEventName("shop_open", null);
        awaitEvent("shop_open", e -> true);
        await(() -> starts.get().size() >= 2 ? true : null);
        // Each return sends one start.
        assertEquals(2, starts.get().size());
        // Index 1 is the second return; its background time may be 0 under the paused looper but
        // never negative.
        assertTrue(starts.get().get(1).get("st_background_duration").getAsLong() >= 0);
    }

    @Test
    public void activityDestroySendsAppEndWithDuration() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        initSdk();
        activity.pause().stop().destroy();
        assertTrue(awaitEvent("st_app_end", e -> true).get("st_duration").getAsLong() >= 0);
    }

    @Test
    public void uncaughtExceptionIsReportedAsCrash() throws Exception {
        initSdk();
        // The exception is thrown on a thread of its own, so it goes to the default uncaught
        // handler the SDK set and not to JUnit.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom-42");
        });
        thread.start();
        thread.join();
        JsonObject crash = awaitEvent("st_app_crash", e -> true);
        assertTrue(crash.get("st_crashed_info").getAsString().contains("boom-42"));
    }

    @Test
    public void touchesAreTrackedWhenWhitelisted() {
        collector.whitelist("st_app_screen_touch", true, 1, 100);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        initSdk();
        // Down and up share one down time; the up comes 80 ms later, and both use the same point.
        long now = System.currentTimeMillis();
        activity.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        activity.dispatchTouchEvent(
                MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 10f, 20f, 0));
        // The touch rows go up on the tracker's 10 s timer.
        List<JsonObject> touches = await(() -> {
            List<JsonObject> found = collector.events("st_app_screen_touch");
            return found.size() == 2 ? found : null;
        }, 20_000);
        // Both rows of one touch carry its id.
        assertNotNull(touches.get(0).get("randomUUID"));
        assertEquals(touches.get(0).get("randomUUID"), touches.get(1).get("randomUUID"));
        assertEquals(String.valueOf(MotionEvent.ACTION_DOWN), touches.get(0).get("st_action").getAsString());
        assertEquals(String.valueOf(MotionEvent.ACTION_UP), touches.get(1).get("st_action").getAsString());
        assertEquals(10f, touches.get(0).get("st_x_pos").getAsFloat(), 0f);
    }

    @Test
    public void eventsQueuedWhileCollectorIsDownAreSentOnRetry() throws Exception {
        initSdk();
        // Kept so the collector comes back at the address already in the client config.
        int port = collector.port();
        collector.stop();
        module.reportWithEventName("offline_evt", "{\"n\":1}");
        // The failed report stays in the local store with a retry pending.
        Object controls = field(StarDataSdk.getSdkApi(), "controls");
        // Both waits are needed before the collector returns: first the row must be stored, then
        // the retry timer set. Otherwise the event could still go out live.
        await(() -> SQLiteDB.Companion.getInstance(app).queryAllEventData(false).stream()
                .anyMatch(row -> row.getData().contains("offline_evt")) ? true : null);
        await(() -> field(controls, "timer"));
        collector.start(port);
        // The retry: the next start of the app flushes the stored queue.
        freshProcess();
        initSdk();
        assertEquals(1, awaitEvent("offline_evt", e -> true)
                .getAsJsonObject("properties").get("n").getAsInt());
    }

    private void initSdk() {
        // Returns only once st_app_device_msg has arrived, so every test starts from a finished
        // init.
        module.initWithDistinctId("distinct-1");
        awaitEvent("st_app_device_msg", e -> true);
    }

    private JsonObject awaitEvent(String name, Predicate<JsonObject> match) {
        return await(() -> collector.events(name).stream().filter(match).findFirst().orElse(null));
    }

    /**
     * Probes return null to keep waiting; any non-null value ends the wait and is returned.
     */
    private static <T> T await(Supplier<T> probe) {
        return await(probe, 20_000);
    }

    private static <T> T await(Supplier<T> probe, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            T value = probe.get();
            if (value != null) {
                return value;
            }
            // The deadline is checked after the probe, so one probe still runs past it. fail
            // throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Polls every 50 ms; an interrupt is turned into a test failure instead of being
                // swallowed.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What a new process would start from: no SDK singletons, timers or crash handler. */
    private static void freshProcess() throws Exception {
        // The timers are stopped before the instance is cleared; once the reference is gone,
        // nothing could reach them, and they would keep firing.
        Field instance = StarDataManage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object sdk = instance.get(null);
        Object controls = sdk == null ? null : field(sdk, "controls");
        if (controls != null) {
            stopTimer(controls);
            Object touch = field(controls, "screenTouchEvent");
            if (touch != null) {
                stopTimer(touch);
            }
        }
        instance.set(null, null);
        Field appInit = StarDataApplication.class.getDeclaredField("isInit");
        appInit.setAccessible(true);
        appInit.set(null, false);
        Field db = SQLiteDB.class.getDeclaredField("sqliteDB");
        db.setAccessible(true);
        // Cleared so the next getInstance opens the database afresh for the new application.
        db.set(null, null);
        MConstant.INSTANCE.setACCOUNT_ID(null);
        MConstant.INSTANCE.setROLE_ID(null);
        MConstant.INSTANCE.setSERVER_ID(null);
        MConstant.INSTANCE.setDEVICE_ID(null);
        MConstant.INSTANCE.setTimeDifference(null);
        Thread.setDefaultUncaughtExceptionHandler(ORIGINAL_HANDLER);
    }

    private static void stopTimer(Object owner) throws Exception {
        // getDeclaredMethod and getDeclaredField see only members declared on the exact runtime
        // class, not inherited ones.
        Method stop = owner.getClass().getDeclaredMethod("stopTimer");
        stop.setAccessible(true);
        stop.invoke(owner);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

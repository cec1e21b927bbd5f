package ai.selravex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.facebook.applinks.AppLinkData;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdModuleTest {

    /**
     * The module gets a bare ReactApplicationContext; no app or activity is started for these
     * tests.
     */
    private final AdvertisingIdModule module =
            new AdvertisingIdModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

    /** Keeps every settlement, so a second one (a late timeout) shows. */
    private static class RecordingPromise implements Promise {
        /**
         * Settlements can come from the module's own thread while the test thread reads them, so
         * the list is copy-on-write.
         */
        final List<Object> settled = new CopyOnWriteArrayList<>();

        @Override
        public void resolve(Object value) {
            // Only a WritableMap can be resolved here; any other value throws on the settling
            // thread and records nothing.
            settled.add(((WritableMap) value).toHashMap());
        }

        @Override
        public void reject(String code, String message) {
            settled.add(code);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            settled.add(code);
        }
    }

    @After
    public void clearDeferredLink() {
        // The deferred link is static, so it is cleared to keep it from reaching the next test,
        // which may expect an empty map.
        AppLinkData.setDeferredAppLink(null, null);
    }

    @Test
    public void advertisingIdResolvesIdAndLimitFlagFromItsOwnThread() throws Exception {
        RecordingPromise promise = new RecordingPromise();

        module.getAdvertisingId(promise);
        // Polls at most 100 × 100 ms = 10 s for the answer from the other thread.
        for (int i = 0; i < 100 && promise.settled.isEmpty(); i++) {
            Thread.sleep(100);
        }

        // The expected values come from the same client, so the assertion holds whatever id the
        // environment hands out.
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication());
        assertEquals(List.of(Map.of("id", info.getId(), "isLimitAdTrackingEnabled", info.isLimitAdTrackingEnabled())),
                promise.settled);
    }

    @Test
    public void appLinkDataResolvesTheDeferredLinkOrAnEmptyMapAndNeverTimesOutAfter() {
        RecordingPromise none = new RecordingPromise();
        // Asked before any deferred link is set, so this one must resolve an empty map.
        module.getAppLinkData(none);

        AppLinkData.setDeferredAppLink(Uri.parse("selravex://invite?code=7"), "campaign-1");
        RecordingPromise link = new RecordingPromise();
        module.getAppLinkData(link);
        // Runs 6 s of the main looper's clock, so any timeout posted there fires; a late reject
        // would then show as a second entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(List.of(Map.of()), none.settled);
        assertEquals(List.of(Map.of("targetUrl", "selravex://invite?code=7", "ref", "campaign-1")), link.settled);
    }
}

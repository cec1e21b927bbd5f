package ai.selravex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ai.selravex.app.global.MainApplication;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): Robolectric stands in for Android and runs MainApplication, then
 * MainActivity created and resumed; this example then plays the JS host. It takes the native
 * modules from the packages the app registers, calls their methods by JS name as the bridge does,
 * and prints each promise value, callback and event.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private ReactContext context;

    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        List<String> names = new ArrayList<>();
        for (NativeModule module : context.getNativeModules()) {
            names.add(module.getName());
        }
        System.out.println("native modules: " + names);

        call("BuildTypeModule", "getBuildType");
        call("AdvertisingIdModule", "getAdvertisingId");
        call("AdvertisingIdModule", "getAppLinkData");
        call("KeyboardInsetsModule", "getEdgeInsetsForView", 1);

        for (ReactContext.EmittedEvent event : context.getEmittedEvents()) {
            System.out.println("event " + event);
        }
    }

    /** Calls a module's @ReactMethod as JS does; a last Promise or Callback is the JS side's. */
    private void call(String module, String method, Object... args) throws Exception {
        NativeModule target = context.getNativeModule(module);
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || !m.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            CountDownLatch settled = new CountDownLatch(1);
            Object[] result = new Object[1];
            Callback done = values -> {
                result[0] = values.length == 1 ? values[0] : Arrays.asList(values);
                settled.countDown();
            };
            List<Object> all = new ArrayList<>(Arrays.asList(args));
            Class<?>[] types = m.getParameterTypes();
            if (types.length > args.length) {
                all.add(types[args.length] == Callback.class ? done : new PromiseImpl(done, done));
            }
            m.invoke(target, all.toArray());
            long deadline = System.currentTimeMillis() + 10_000;
            while (all.size() > args.length && settled.getCount() > 0
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                settled.await(20, TimeUnit.MILLISECONDS);
            }
            System.out.println(module + "." + method + Arrays.toString(args) + " -> " + result[0]);
            return;
        }
        throw new NoSuchMethodException(module + "." + method);
    }
}

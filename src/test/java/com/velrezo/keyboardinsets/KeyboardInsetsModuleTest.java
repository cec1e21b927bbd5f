package com.velrezo.keyboardinsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KeyboardInsetsModuleTest {

    private ReactInstanceManager host;
    private ReactContext context;

    @Before
    public void startHost() {
        host = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                new PackageList(RuntimeEnvironment.getApplication()).getPackages());
        host.createReactContextInBackground();
        context = host.getCurrentReactContext();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    public void givesTheSystemBarsOverAViewInDp() {
        KeyboardInsetsModule module = (KeyboardInsetsModule) context.getNativeModule("KeyboardInsetsModule");

        // A 72 px status bar and a 144 px navigation bar; the view starts 48 px below the top.
        WindowInsets bars = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 72, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 144))
                .build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View view = new View(activity) {
            @Override
            public WindowInsets getRootWindowInsets() {
                return bars;
            }
        };
        view.setId(42);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.topMargin = 48;
        content.addView(view, params);
        activity.setContentView(content);
        // Gives the module a current activity to look the view up in.
        host.onHostResume(activity);

        List<Object> results = new ArrayList<>();
        module.getEdgeInsetsForView(42, args -> results.add(((WritableMap) args[0]).toHashMap()));
        module.getEdgeInsetsForView(7, args -> results.add(((WritableMap) args[0]).toHashMap()));
        // Both lookups are posted to the main thread; their callbacks run only while it idles.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        // Top: 72 px bar - 48 px offset = 24 px = 8 dp; bottom: 144 px = 48 dp, since the view
        // reaches the screen bottom.
        assertEquals(insets(0, 8, 0, 48), results.get(0));
        // A tag no view has gives zeros on every edge.
        assertEquals(insets(0, 0, 0, 0), results.get(1));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void keyboardRiseReachesJsOnceAsTopPositionChangedInDp() {
        // Created directly, outside the UI manager, so the id set below is the tag that events
        // carry.
        KeyboardInsetsView view = new KeyboardInsetsViewManager().createViewInstance(
                new ThemedReactContext((ReactApplicationContext) context, RuntimeEnvironment.getApplication()));
        view.setId(5);
        WindowInsets keyboard = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 900))
                .build();

        view.dispatchApplyWindowInsets(keyboard);
        // The second dispatch has the same keyboard height and emits nothing; only a change is
        // sent.
        view.dispatchApplyWindowInsets(keyboard);

        assertEquals(1, context.getEmittedEvents().size());
        ReactContext.EmittedEvent event = context.getEmittedEvents().get(0);
        assertEquals("topPositionChanged", event.name);
        assertEquals(Integer.valueOf(5), event.viewTag);
        // 900 px keyboard / 3 = 300 dp.
        assertEquals(Map.of("position", 300.0), ((WritableMap) event.data).toHashMap());
    }

    private static Map<String, Object> insets(double left, double top, double right, double bottom) {
        Map<String, Object> map = new HashMap<>();
        map.put("left", left);
        map.put("top", top);
        map.put("right", right);
        map.put("bottom", bottom);
        return map;
    }
}

package com.velrezo.debuglibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didichuxing.doraemonkit.DoKit;
import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuildTypePackageTest {

    private ReactContext context;

    @Before
    public void startHost() {
        ReactInstanceManager host = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                new PackageList(RuntimeEnvironment.getApplication()).getPackages());
        host.createReactContextInBackground();
        // Read at once, so the host must have built the context by the time
        // createReactContextInBackground returns.
        context = host.getCurrentReactContext();
    }

    @Test
    public void buildTypeIsReleaseAsConstantSyncCallAndPromise() {
        BuildTypeModule module = (BuildTypeModule) context.getNativeModule("BuildTypeModule");
        List<Object> resolved = new ArrayList<>();

        // Both resolve and reject add to the same list, so the single "release" entry also rules
        // out a reject.
        module.getBuildType(new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add(args[0])));

        assertEquals("release", module.getConstants().get("buildType"));
        assertEquals("release", module.getBuildTypeSync());
        assertEquals(List.of("release"), resolved);
    }

    @Test
    public void debugPanelShowAndHideReachDoKitOnTheUiThread() throws InterruptedException {
        RNDebugLibsModule module = (RNDebugLibsModule) context.getNativeModule("RNDebugLibs");
        DoKit.hide();

        Thread jsThread = new Thread(module::showDoraemonKit);
        jsThread.start();
        jsThread.join(10_000);
        // Still hidden after the call returns: showDoraemonKit only posts the work to the main
        // looper.
        assertFalse(DoKit.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DoKit.isShowing());

        module.hideDoraemonKit();
        // Called on the main thread, so the hide takes effect without idling the looper.
        assertFalse(DoKit.isShowing());
    }
}

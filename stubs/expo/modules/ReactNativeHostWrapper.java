/*
 * Stand-in for Expo's ReactNativeHostWrapper (expo-modules-core): a host built from the wrapped
 * host's settings and packages (read through reflection, as they are protected); this app has no
 * Expo packages to add.
 */
package expo.modules;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.lang.reflect.Method;
import java.util.List;

public class ReactNativeHostWrapper extends ReactNativeHost {
    private final ReactNativeHost mHost;

    /**
     * Unlike Expo's wrapper, settings not overridden here, e.g. getJSBundleFile, keep
     * ReactNativeHost defaults, not host's.
     */
    public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
        super(application);
        mHost = host;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return mHost.getUseDeveloperSupport();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<ReactPackage> getPackages() {
        return (List<ReactPackage>) invokeHostMethod("getPackages");
    }

    @Override
    protected String getJSMainModuleName() {
        return (String) invokeHostMethod("getJSMainModuleName");
    }

    private Object invokeHostMethod(String name) {
        for (Class<?> type = mHost.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(mHost);
            } catch (NoSuchMethodException e) {
                // declared higher up
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("No " + name + " on " + mHost.getClass().getName());
    }
}

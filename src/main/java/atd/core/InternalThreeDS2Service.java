/*
 * Declares the internal service type, which extends ThreeDS2Service with getters for UI
 * customization and service state. It also holds one shared instance, built when the interface is
 * initialized. createInstance fetches a no-argument Constructor from ReflectionCache, resolving it
 * on a cache miss, then calls it and casts the result to this interface. Any exception from the
 * constructor is unwrapped to its cause and rethrown unchecked, so it escapes interface
 * initialization.
 */
package atd.core;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.adyen.threeds2.ThreeDS2Service;
import com.adyen.threeds2.customization.UiCustomization;

import java.lang.reflect.Constructor;

public interface InternalThreeDS2Service extends ThreeDS2Service {
    /**
     * Created once, when the interface is initialized; if creation throws, initialization fails
     * and later uses of the interface throw NoClassDefFoundError.
     */
    public static InternalThreeDS2Service instance = InternalThreeDS2Service.createInstance();
    UiCustomization getUiCustomization();atd.state.ServiceState getServiceState();
    // Creates the implementation through a reflectively resolved constructor.
    static InternalThreeDS2Service createInstance() {
        try {
            InternalThreeDS2Service localObject1;
            try
            {
                Object localObject2 = ReflectionCache.lookup(-1895450247);
                if (localObject2 == null) {
                    char c = (char) TextUtils.getOffsetAfter("", 0);
                    // Color.alpha(0) is 0, so the second argument is 36.
                    int n = 36 - Color.alpha(0);
                    int n2 = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 130;
                    // A null name with an empty parameter type array selects a constructor that
                    // takes no arguments.
                    localObject2 = ReflectionCache.resolve(c, n, n2, 454981278, false, (String)null,
                            new Class[0]);
                }
                // If the constructed class does not implement this interface, the cast fails with
                // ClassCastException.
                localObject1 = (InternalThreeDS2Service) ((Constructor) localObject2).newInstance(new Object[0]);
            }
            catch (Throwable throwable)
            {
                // newInstance wraps constructor exceptions in an InvocationTargetException, so its
                // cause is rethrown to expose the real failure.
                Throwable cause = throwable.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw throwable;
            }
            return localObject1;
        }
        catch (Throwable localThrowable)
        {
            // Lets checked exceptions leave this method without a throws clause.
            throw rethrow(localThrowable);
        }
    }

    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}

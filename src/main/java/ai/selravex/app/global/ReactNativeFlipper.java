/*
 * Provides an initializeFlipper entry point whose body does nothing with its arguments.
 */
package ai.selravex.app.global;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}

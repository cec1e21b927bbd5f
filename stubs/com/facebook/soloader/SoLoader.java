/*
 * Stand-in for Facebook's SoLoader: the app's native libraries (Hermes, React Native) do not load
 * on the JVM, so init loads nothing.
 */
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
    private SoLoader() {}

    public static void init(Context context, boolean nativeExopackage) {}
}

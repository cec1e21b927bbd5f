/*
 * Stand-in for DoKit (DoraemonKit), the debug panel: show and hide only switch whether the panel
 * would be on screen (isShowing).
 */
package com.didichuxing.doraemonkit;

public final class DoKit {
    private static volatile boolean sShowing;

    private DoKit() {}

    public static void show() {
        sShowing = true;
    }

    public static void hide() {
        sShowing = false;
    }

    public static boolean isShowing() {
        return sShowing;
    }
}

/*
 * Replacement for xUtils3 (org.xutils, not served): the library's BuildConfig. A released library
 * build, so DEBUG is false.
 */
package org.xutils;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {}
}

/*
 * Replacement for xUtils3 (org.xutils, not served): the entry point with the members the app calls.
 * Ext.init keeps the application, Ext.setDebug turns on request logging, and http() gives the
 * HttpManager, which hands each request on to OkHttp.
 */
package org.xutils;

import android.app.Application;

public final class x {
    private x() {}

    public static boolean isDebug() {
        return Ext.debug;
    }

    public static Application app() {
        if (Ext.app == null) {
            throw new IllegalStateException("x.Ext.init(app) was not called");
        }
        return Ext.app;
    }

    public static HttpManager http() {
        return Ext.HTTP;
    }

    public static final class Ext {
        private static volatile Application app;
        private static volatile boolean debug;
        private static final HttpManager HTTP = new HttpManager();

        private Ext() {}

        public static void init(Application application) {
            if (app == null) {
                app = application;
            }
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}

/*
 * Abstract base for named sources; loading it runs Bootstrap.ensureLoaded, which therefore happens
 * before any subclass is initialized or constructed.
 */
package atd.source;

import atd.init.Bootstrap;

/** @exclude */
public abstract class StringSource {

    private static int roundState = 1;
    private static int parityState = 0;

    public abstract String getName();

    static {
        Bootstrap.ensureLoaded();
        int i = roundState;
        int i1 = i ^ 9;
        int i2 = (i & 9) << 1;
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        parityState = i3 % 128;
        int i4 = i3 % 2;
    }

    public StringSource() {
    }
}

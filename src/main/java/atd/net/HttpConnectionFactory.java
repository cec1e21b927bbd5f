/*
 * Hands out an HttpURLConnection for a URL string. HTTPS connections get a single SSLSocketFactory
 * built once in the static initializer; any other connection goes to the subclass's
 * wrapConnection, and whatever that returns is used. The static initializer fills the scramble key
 * and the character table before it builds the socket factory. If building the factory fails with
 * a key or algorithm error, it throws a RuntimeException carrying a message from decodeString, so
 * the class cannot load. decodeString turns a slice of the character table into text through
 * reflective calls looked up through MethodCache, and unscrambleString builds the name strings
 * those lookups take.
 */
package atd.net;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.reflect.MethodCache;
import atd.util.Counter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Subclasses supply only wrapConnection; every field and helper here is static and shared by all
 * instances.
 */
abstract class HttpConnectionFactory {
    /**
     * Byte source for unscrambleString. It is set by initScrambleKey, which the static initializer
     * calls before anything can read it.
     */
    private static byte[] scrambleKey = null;
    private static int scrambleOffset = 0;
    private static char[] encodedChars;
    /**
     * decodeState and decodeStep are counters updated modulo 128 inside decodeString; their parity
     * chooses between two branches of a loop.
     */
    private static int decodeState;
    private static int decodeStep;
    /**
     * Counters updated modulo 128 in openConnection and the static initializer; connectStep is set
     * only once, to 1.
     */
    private static int connectState;
    private static int connectStep;
    /**
     * Final and built once at class load, so a failure to create it stops class initialization
     * rather than leaving a null factory.
     */
    private static final SSLSocketFactory socketFactory;

    static {
        // The key and the table are set first because the failure path below calls decodeString,
        // which reads encodedChars and may call unscrambleString.
        initScrambleKey();
        decodeState = 0;
        decodeStep = 1;
        connectState = 0;
        connectStep = 1;
        initEncodedChars();
        try {
            socketFactory = new TlsSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            int[] params = {};
            Object[] out = new Object[1];
            decodeString(params, "", false, out);
            // The decoded text is interned and used as the message, with the original exception
            // kept as the cause.
            String message = ((String) out[0]).intern();
            throw new RuntimeException(message, e);
        }
        // With connectStep at 1, i is 116, and 116 % 128 leaves connectState at 116.
        int i = connectStep + 115;
        connectState = i % 128;
        int i1 = i % 2;
    }

    // Opens a connection; HTTPS connections get the shared socket factory, others are passed to wrapConnection.
    final HttpURLConnection openConnection(String url) throws IOException {
        int i = 2 % 2;
        // new URL throws MalformedURLException, which is an IOException, for a bad address.
        // openConnection does not connect yet, so the socket factory can still be set afterwards.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any non-HTTPS connection, such as plain http, skips the socket factory and is passed to
        // the subclass hook.
        if (!(connection instanceof HttpsURLConnection)) {
            HttpURLConnection wrapped = wrapConnection(connection);
            // connectStep stays 1 in the shown code, so i1 is always 116, which is even, and the
            // branch below is not taken.
            int i1 = connectStep + 115;
            connectState = i1 % 128;
            if (i1 % 2 != 0) {
                int i2 = 30 / 0;
            }
            return wrapped;
        }
        int i1 = connectStep + 111;
        connectState = i1 % 128;
        int i2 = i1 % 2;
        HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
        // setSSLSocketFactory affects only this connection instance; the HttpsURLConnection
        // default factory is left as it was.
        httpsConnection.setSSLSocketFactory(socketFactory);
        return httpsConnection;
    }

    // Decodes a string from the shared character table; the result is stored in out[0].
    private static void decodeString(int[] params, String s, boolean reverse, Object[] out) {
        try {
            int i = 2 % 2;
            // Reading s as ISO-8859-1 gives one byte per char. These bytes act as per-position
            // flags in the second pass, and a null s leaves flags null so that pass is skipped.
            byte[] flags = (byte[]) (s != null ? s.getBytes("ISO-8859-1") : s);
            Counter counter = new Counter();
            // params must hold at least four entries: start, length, shift and rotation, in that
            // order.
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = HttpConnectionFactory.encodedChars;
            Throwable e;
            decode: {
                // When a table exists, each char visited is passed through a reflective
                // int-to-char call into a fresh array, so encodedChars itself is never changed.
                if (table != null) {
                    int tableLength = table.length;
                    char[] cs = new char[tableLength];
                    int i5 = 0;
                    while (i5 < tableLength) {
                        // The parity of decodeStep + 5 picks the branch. Both branches make the
                        // same reflective call and differ in how the lookup arguments are computed
                        // on a cache miss.
                        int i6 = decodeStep + 5;
                        decodeState = i6 % 128;
                        if (i6 % 2 != 0) {
                            char c = table[i5];
                            char charValue;
                            try {
                                Object[] args = {(int) c};
                                // getCached returns a stored handle for the key or null, and only
                                // on null is resolve called with arguments derived from platform
                                // calls.
                                Object method = MethodCache.getCached(-818520583);
                                if (method == null) {
                                    method = MethodCache.resolve((char) (-16731634 - Color.rgb(0, 0, 0)),
                                            (byte) KeyEvent.getModifierMetaStateMask() + 25,
                                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 242, 1529713182, false, "",
                                            new Class[]{int.class});
                                }
                                // The handle is invoked statically with a null receiver. Any
                                // exception, including the reflection wrapper, leaves the labeled
                                // block through break decode.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                e = e1;
                                break decode;
                            }
                            cs[i5] = charValue;
                            i5 >>>= 1;
                            continue;
                        }
                        char c = table[i5];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Object method = MethodCache.getCached(-818520583);
                            if (method == null) {
                                method = MethodCache.resolve((char) (45582 - KeyEvent.getDeadChar(0, 0)),
                                        24 - (ViewConfiguration.getTapTimeout() >> 16),
                                        ExpandableListView.getPackedPositionType(0L) + 242, 1529713182, false, "",
                                        new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            e = e1;
                            break decode;
                        }
                        cs[i5] = charValue;
                        i5++;
                    }
                    // From here on, table refers to the transformed copy.
                    table = cs;
                }
                char[] cs = new char[length];
                // Copies length chars starting at start. If start plus length passes the table
                // size, arraycopy throws IndexOutOfBoundsException, which leaves through rethrow.
                System.arraycopy(table, start, cs, 0, length);
                // Second pass, run only when flags exist. Each output char comes from the input
                // char at that position and c, the previous output char, which starts at zero.
                // flags must hold at least length bytes.
                if (flags != null) {
                    int i5 = decodeState + 107;
                    decodeStep = i5 % 128;
                    int i6 = i5 % 2;
                    char[] cs1 = new char[length];
                    counter.value = 0;
                    char c = '\0';
                    while (counter.value < length) {
                        // A flag byte of 1 selects the call cached under -183027104, and any other
                        // byte value selects the one under 182386490.
                        if (flags[counter.value] == 1) {
                            int i7 = decodeStep + 33;
                            decodeState = i7 % 128;
                            if (i7 % 2 != 0) {
                                int index = counter.value;
                                char c1 = cs[counter.value];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) c;
                                    args[0] = (int) c1;
                                    Object method = MethodCache.getCached(-183027104);
                                    if (method == null) {
                                        char c2 = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                        int i8 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 28;
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        int i9 = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)
                                                + 2364;
                                        byte b = (byte) 0;
                                        byte b1 = (byte) b;
                                        method = MethodCache.resolve(c2, i8, i9, 1628239239, false,
                                                unscrambleString(b, b1, (byte) b1), new Class[]{int.class, int.class});
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break decode;
                                }
                                cs1[index] = charValue;
                                throw null;
                            }
                            // The result is written at the same index the input char came from.
                            int index = counter.value;
                            char c1 = cs[counter.value];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) c;
                                args[0] = (int) c1;
                                Object method = MethodCache.getCached(-183027104);
                                if (method == null) {
                                    char c2 = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                                    int i8 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 28;
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    int i9 = 2366 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    method = MethodCache.resolve(c2, i8, i9, 1628239239, false,
                                            unscrambleString(b, b1, (byte) b1), new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                e = e1;
                                break decode;
                            }
                            cs1[index] = charValue;
                        } else {
                            int index = counter.value;
                            char c1 = cs[counter.value];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) c;
                                args[0] = (int) c1;
                                Object method = MethodCache.getCached(182386490);
                                if (method == null) {
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    char c2 = (char) (32862
                                            - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                                    int i7 = 27 - android.os.Process.getGidForName("");
                                    int i8 = 2271 - View.MeasureSpec.getSize(0);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    method = MethodCache.resolve(c2, i7, i8, -1631244067, false,
                                            unscrambleString(b, b1, (byte) (b1 + 2)), new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                e = e1;
                                break decode;
                            }
                            cs1[index] = charValue;
                        }
                        // The char just produced becomes c for the next position, so the output is
                        // chained from left to right.
                        c = cs1[counter.value];
                        try {
                            Object[] args = new Object[2];
                            // Both arguments are the same Counter object. counter.value changes
                            // only through this call, so the loop ends only if the call advances
                            // it.
                            args[1] = counter;
                            args[0] = counter;
                            Object method = MethodCache.getCached(-330764873);
                            if (method == null) {
                                char c1 = (char) (13177 - Color.red(0));
                                int i7 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 28;
                                int i8 = ExpandableListView.getPackedPositionType(0L) + 2496;
                                byte b = (byte) 0;
                                byte b1 = (byte) b;
                                method = MethodCache.resolve(c1, i7, i8, 2018714192, false,
                                        unscrambleString(b, b1, (byte) (b1 + 1)), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            e = e1;
                            break decode;
                        }
                    }
                    // cs now holds the chained result that the later steps work on.
                    cs = cs1;
                }
                int i5;
                // Rotates left by rotation places. For length 5 and rotation 2, abcde becomes
                // cdeab. The copy in cs1 is needed because cs is overwritten in place, and
                // rotation must not exceed length.
                if (rotation > 0) {
                    char[] cs1 = new char[length];
                    i5 = 0;
                    System.arraycopy(cs, 0, cs1, 0, length);
                    int i6 = length - rotation;
                    System.arraycopy(cs1, 0, cs, i6, rotation);
                    System.arraycopy(cs1, rotation, cs, 0, i6);
                } else {
                    i5 = 0;
                }
                // Reverses into a new array, so abc becomes cba. The Counter is reused as the loop
                // index.
                if (reverse) {
                    char[] cs1 = new char[length];
                    while (true) {
                        counter.value = i5;
                        if (counter.value >= length) {
                            break;
                        }
                        cs1[counter.value] = cs[length - counter.value - 1];
                        i5 = counter.value + 1;
                    }
                    cs = cs1;
                }
                // Subtracts params[2] from each char, wrapping within the char range. For example,
                // 'd' (100) with shift 3 gives 'a' (97).
                if (shift > 0) {
                    int i6 = 0;
                    while (true) {
                        counter.value = i6;
                        if (counter.value >= length) {
                            break;
                        }
                        cs[counter.value] = (char) (cs[counter.value] - params[2]);
                        i6 = counter.value + 1;
                    }
                }
                // The result goes back through out[0], which the caller reads and casts to String.
                out[0] = new String(cs);
                return;
            }
            // This point is reached only by break decode. The cause is thrown when there is one,
            // so a failure inside an invoked method comes out as its own exception rather than the
            // reflection wrapper.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves through rethrow, so the method needs no
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Fills encodedChars, the table decodeString slices from. The static initializer calls it
     * before the socket factory is built.
     */
    static void initEncodedChars() {
        encodedChars = new char[]{};
    }

    // Rebuilds a string from the scramble key bytes.
    private static String unscrambleString(short lengthSeed, byte offsetSeed, byte valueSeed) {
        // i is the running byte value, i1 fixes the output length at 1 - 3*lengthSeed, and i2 is
        // the key read position. With lengthSeed 0, as every caller passes, the loop writes one
        // byte and returns without reading scrambleKey.
        int i = valueSeed + 111;
        int i1 = lengthSeed * 3;
        int i2 = 4 - offsetSeed * 3;
        byte[] bs = scrambleKey;
        byte[] bs1 = new byte[1 - i1];
        int i3 = 0 - i1;
        int i4;
        // When the key is null, the start value and read position are computed from offsetSeed
        // instead of valueSeed.
        if (bs == null) {
            int i5 = i2;
            i5++;
            i4 = 0;
            i = -i2 + i3;
            i2 = i5;
        } else {
            i4 = 0;
        }
        while (true) {
            bs1[i4] = (byte) i;
            if (i4 == i3) {
                // new String(bytes, 0) uses hibyte 0, so each char is the stored byte in its low
                // eight bits.
                return new String(bs1, 0);
            }
            i4++;
            // Each later byte is the previous value minus the next key byte: a running difference
            // over scrambleKey starting at index 4 - 3*offsetSeed.
            byte b2 = bs[i2];
            i2++;
            i = -b2 + i;
        }
    }

    /**
     * The static initializer calls this first, before anything can reach unscrambleString.
     */
    static void initScrambleKey() {
        scrambleKey = new byte[]{};
        scrambleOffset = 130;
    }

    /**
     * Hook for non-HTTPS connections. openConnection returns its result directly, so it may return
     * the same object or a replacement.
     */
    abstract HttpURLConnection wrapConnection(HttpURLConnection connection);

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

/*
 * Accepts a value only when it is a String equal to a string decoded from the static char table,
 * and gives its parent another decoded string at construction. accepts delegates to matches, which
 * decodes afresh on every call through decryptIntern and compares with String.equals.
 * decryptString maps each table char through a method obtained from MethodCache, derives an
 * integer key from magic through a second cached method, and builds each output char from a table
 * entry minus that key, reading its source backwards. The static initializer must fill keyTable,
 * charTable, magic and both flags through initKeyTable and initTables before any decoding.
 */
package atd.checks;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.DecodeState;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;

/**
 * Check that accepts only a value equal to a decoded string.
 */
public final class EqualsCheck extends SingleValueCheck
{
    /**
     * Read by decodeChunk; set by initKeyTable from the static block.
     */
    private static byte[] keyTable = null;

    /**
     * Its low bits feed decodeChunk arguments: with 191 from initKeyTable, tableSeed & 2 is 2 and
     * tableSeed & 1 is 1.
     */
    private static int tableSeed;

    /**
     * Consulted only when fromBytes is false: a false fromChars selects the int source and a true
     * one the char source.
     */
    private static boolean fromChars;

    /**
     * Set by initTables; each decryptString call maps a copy and leaves this array unmodified.
     */
    private static char[] charTable;

    /**
     * Passed to the cached key method; its Integer result is subtracted from every output char.
     */
    private static int magic;

    private static boolean fromBytes;

    private static int cursor;

    private static int nextCursor;

    private static int stateIndex;

    /**
     * Assigned only in the static block, where it ends at 7, so the parity tests that read it give
     * the same outcome on every call.
     */
    private static int seed;

    static {
        tableSeed = 0;
        // Runs after the assignment above, so tableSeed ends at 191.
        initKeyTable();
        cursor = 0;
        nextCursor = 1;
        stateIndex = 0;
        seed = 1;
        // Must run here, before any constructor or accepts call, because decryptString reads
        // charTable, magic and both flags.
        initTables();
        ImageFormat.getBitsPerPixel(0);
        // stateIndex is 0 at this point, so seed becomes 7.
        int step = stateIndex + 7;
        seed = step % 128;
        int parity = step % 2;
    }

    /**
     * With seed at 7, step is 128 and parity 0, so the first branch is skipped; nextStep is 34,
     * which is even, so the result of matches is returned. A non-String argument fails the cast
     * with ClassCastException, while null reaches matches.
     */
    @Override
    final boolean accepts(Object value) {
        int padding = 2 % 2;
        int step = seed + 121;
        stateIndex = step % 128;
        int parity = step % 2;
        String text = (String) value;
        if (parity != 0) {
            matches(text);
            ((Object) null).hashCode();
            throw null;
        }
        boolean result = matches(text);
        int nextStep = seed + 27;
        stateIndex = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
        return result;
    }

    public EqualsCheck() {
        // The offset is 127 minus View.resolveSize(0, 0); the single decoded, interned string goes
        // to SingleValueCheck.
        super(decryptIntern(127 - View.resolveSize(0, 0)));
    }

    /**
     * The reference string is decoded again on every call, at an offset built from 126 and a
     * TextUtils lookup instead of the constructor's expression. equals is called on the decoded
     * string, so a null text yields false instead of throwing.
     */
    private static boolean matches(String text) {
        int padding = 2 % 2;
        int step = seed + 57;
        stateIndex = step % 128;
        int parity = step % 2;
        boolean equals = decryptIntern(126 - TextUtils.lastIndexOf("", '0', 0)).equals(text);
        int nextStep = seed + 43;
        stateIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return equals;
    }

    // Decodes the string at the given table offset and interns it.
    private static String decryptIntern(int offset) {
        // decryptString writes into out[0] rather than returning, and intern makes equal results
        // from separate calls the same instance.
        Object[] out = new Object[1];
        decryptString(offset, null, null, "", out);
        return ((String) out[0]).intern();
    }

    // Decodes a string through the character table; the result is stored in out[0].
    private static void decryptString(int offset, String charSource, int[] intSource, String byteSource,
            Object[] out) {
        // Any Throwable, including the checked ones from getBytes and reflection, is passed to
        // rethrow so it escapes without a throws clause.
        try {
            int padding = 2 % 2;
            // ISO-8859-1 gives one byte per char; a null byte source stays null.
            byte[] bytes = (byte[]) (byteSource != null ? byteSource.getBytes("ISO-8859-1") : byteSource);
            Object source;
            // Only a non-null char source advances the counters before being turned into an array;
            // a null source passes through as null.
            if (charSource != null) {
                int sourceStep = cursor + 109;
                nextCursor = sourceStep % 128;
                int sourceParity = sourceStep % 2;
                source = charSource.toCharArray();
            } else {
                source = charSource;
            }
            char[] chars = (char[]) source;
            DecodeState state = new DecodeState();
            char[] table = charTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    int tableStep = nextCursor + 123;
                    cursor = tableStep % 128;
                    int length;
                    char[] decoded;
                    int position;
                    if (tableStep % 2 != 0) {
                        length = table.length;
                        decoded = new char[length];
                        position = 1;
                    } else {
                        length = table.length;
                        decoded = new char[length];
                        position = 0;
                    }
                    // Each char is replaced by the cached method's result for its int value. The
                    // loader arguments here include tableSeed & 2, so the decodeChunk input
                    // depends on initKeyTable having run.
                    for (; position < length; position++) {
                        int loopStep = cursor + 73;
                        nextCursor = loopStep % 128;
                        int loopParity = loopStep % 2;
                        char c = table[position];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Object method = MethodCache.find(-276459154);
                            if (method == null) {
                                char loaderChar = (char) (TextUtils.getOffsetAfter("", 0) + 9731);
                                int loaderLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 23;
                                int loaderOffset = 658 - (ViewConfiguration.getEdgeSlop() >> 16);
                                byte low = (byte) (tableSeed & 2);
                                byte high = (byte) (low - 2);
                                method = MethodCache.load(loaderChar, loaderLength, loaderOffset, 2073976457, false,
                                        decodeChunk(low, high, (byte) high), new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        decoded[position] = charValue;
                    }
                    int doneStep = nextCursor + 65;
                    cursor = doneStep % 128;
                    int doneParity = doneStep % 2;
                    table = decoded;
                }
                // The cached method turns magic into the integer key that is subtracted from each
                // output char.
                int key = magic;
                int keyValue;
                try {
                    Object[] args = {key};
                    Object method = MethodCache.find(1192320277);
                    if (method == null) {
                        char loaderChar = (char) (View.getDefaultSize(0, 0) + 15388);
                        int loaderLength = 36 - (byte) KeyEvent.getModifierMetaStateMask();
                        int loaderOffset = (android.os.Process.myTid() >> 22) + 878;
                        byte low = (byte) 0;
                        byte high = (byte) low;
                        method = MethodCache.load(loaderChar, loaderLength, loaderOffset, -754281742, false,
                                decodeChunk(low, high, (byte) high), new Class[]{int.class});
                    }
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break decode;
                }
                // One char per byte, read in reverse: with two bytes, result[0] comes from
                // bytes[1] and result[1] from bytes[0]. Signed bytes above 127 arrive negative
                // before the offset is added.
                if (fromBytes) {
                    int branchStep = nextCursor + 97;
                    cursor = branchStep % 128;
                    int branchParity = branchStep % 2;
                    state.length = bytes.length;
                    char[] result = new char[state.length];
                    state.index = 0;
                    // This loop does not increment state.index; it hands state to the cached
                    // method as both arguments, so only that call moves it forward.
                    while (state.index < state.length) {
                        int loopStep = nextCursor + 109;
                        cursor = loopStep % 128;
                        int loopParity = loopStep % 2;
                        result[state.index] = (char) (table[bytes[state.length - 1
                                - state.index] + offset] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.find(-1882651286);
                            if (method == null) {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                char loaderChar = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                                int loaderLength = 27 - (ViewConfiguration.getScrollBarSize() >> 8);
                                int loaderOffset = 2157 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                byte low = (byte) (tableSeed & 1);
                                byte high = (byte) (low - 1);
                                method = MethodCache.load(loaderChar, loaderLength, loaderOffset, 466799245, false,
                                        decodeChunk(low, high, (byte) high), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                    }
                    String text = new String(result);
                    int endStep = cursor + 13;
                    nextCursor = endStep % 128;
                    if (endStep % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    out[0] = text;
                    return;
                }
                // With fromBytes and fromChars both false, the int source is indexed minus the
                // offset, and state.index is advanced directly.
                if (!fromChars) {
                    state.length = intSource.length;
                    char[] result = new char[state.length];
                    state.index = 0;
                    int branchStep = cursor + 19;
                    nextCursor = branchStep % 128;
                    int branchParity = branchStep % 2;
                    while (state.index < state.length) {
                        result[state.index] = (char) (table[intSource[state.length - 1
                                - state.index] - offset] - keyValue);
                        state.index++;
                    }
                    out[0] = new String(result);
                    return;
                }
                // The remaining case reads the char source in reverse, subtracting the offset from
                // each char value.
                int charStep = cursor + 9;
                nextCursor = charStep % 128;
                int charParity = charStep % 2;
                state.length = chars.length;
                char[] result = new char[state.length];
                state.index = 0;
                // The normal exit is the return at the head of this loop. On failure, a plain
                // break leaves the loop, and because the loop ends the decode block, control
                // reaches the same unwrapping code as break decode.
                while (true) {
                    if (state.index >= state.length) {
                        out[0] = new String(result);
                        return;
                    }
                    result[state.index] = (char) (table[chars[state.length - 1
                            - state.index] - offset] - keyValue);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = MethodCache.find(-1882651286);
                        if (method == null) {
                            char loaderChar = (char) View.resolveSize(0, 0);
                            int loaderLength = TextUtils.indexOf("", '0', 0) + 28;
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            int loaderOffset = 2157 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                            byte low = (byte) (tableSeed & 1);
                            byte high = (byte) (low - 1);
                            method = MethodCache.load(loaderChar, loaderLength, loaderOffset, 466799245, false,
                                    decodeChunk(low, high, (byte) high), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break;
                    }
                }
            }
            // Reflective invoke wraps the target's exception, so a present cause is rethrown in
            // place of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Fills the fields that decryptString reads; with a two-char table, every computed index into
     * it must be 0 or 1.
     */
    static void initTables() {
        charTable = new char[]{'\ueb18', '\ueb1b'};
        magic = -338564152;
        fromChars = true;
        fromBytes = true;
    }

    /**
     * The array size is lengthSeed * 4 + 1, and the loop stops once position equals last. With
     * tableSeed at 191, every call here passes lengthSeed 0, so one byte is stored. value starts
     * at 68 - valueSeed, plus index when keyTable is null, and each later byte adds
     * keyTable[index] as index climbs from 4 - indexSeed * 3. A negative lengthSeed gives a
     * negative size and throws NegativeArraySizeException.
     */
    private static String decodeChunk(int valueSeed, int indexSeed, byte lengthSeed) {
        int value = 68 - valueSeed;
        int last = lengthSeed * 4;
        int index = 4 - indexSeed * 3;
        byte[] keys = keyTable;
        byte[] result = new byte[last + 1];
        int position;
        if (keys == null) {
            value += index;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                // The String constructor with a high byte of 0 turns each byte into the char of
                // the same unsigned value.
                return new String(result, 0);
            }
            position++;
            value += keys[index];
            index++;
        }
    }

    /**
     * Runs from the static initializer before any decodeChunk call. The 191 it stores feeds the
     * tableSeed masks used in decryptString.
     */
    static void initKeyTable() {
        keyTable = new byte[]{};
        tableSeed = 191;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets a checked throwable pass unchanged. The declared RuntimeException
        // return is never produced; it lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

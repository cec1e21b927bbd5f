/*
 * Accepts any String value and hands its parent check two strings decoded when the object is
 * built. The constructor calls decryptIntern twice. decryptString first maps every char of the
 * static char table through a method obtained from MethodCache. It then gets an integer key by
 * invoking a second cached method on magic, and builds each output char as a table entry minus
 * that key, walking its source from last to first. Failures inside the decode block are unwrapped
 * to their cause and rethrown unchecked. The static counters are rewritten modulo 128 as methods
 * run, and in decryptString their parity picks between two code paths for loading the mapping
 * method.
 */
package atd.checks;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.DecodeState;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;

/**
 * Check that accepts every value.
 */
public final class AcceptAllCheck extends TwoValueCheck
{
    /**
     * Byte source read by decodeChunk; this null initializer runs first, and initKeyTable replaces
     * the value from the static block.
     */
    private static byte[] keyTable = null;

    private static int tableSeed = 0;

    /**
     * cursor and nextCursor are rewritten from each other plus a constant, reduced modulo 128, at
     * each stage of decryptString; the table loop uses the parity of cursor + 19 to choose its
     * loading path.
     */
    private static int cursor;

    private static int nextCursor;

    /**
     * Written by accepts from seed; decryptString does not read it.
     */
    private static int stateIndex;

    private static int seed;

    /**
     * Encoded chars for decryptString; each is first passed through the cached mapping method,
     * then indexed by a source value plus or minus the offset.
     */
    private static char[] charTable;

    /**
     * Argument for the cached method whose Integer result is subtracted from every output char.
     */
    private static int magic;

    private static boolean fromChars;

    /**
     * fromBytes is tested first, so with both flags true decryptString reads the byte source and
     * never reaches the char or int paths.
     */
    private static boolean fromBytes;

    static {
        // Static field initializers run in textual order before this block, so the values assigned
        // by initKeyTable are not overwritten by the null and 0 initializers above.
        initKeyTable();
        cursor = 0;
        nextCursor = 1;
        stateIndex = 0;
        seed = 1;
        charTable = new char[]{};
        magic = -338564434;
        fromChars = true;
        fromBytes = true;
    }

    /**
     * The cast throws ClassCastException for a non-String argument before true is returned, while
     * null passes the cast and is accepted. seed is assigned only in the static block, so step is
     * always 14 and stateIndex becomes 14.
     */
    @Override
    final boolean accepts(Object value) {
        int padding = 2 % 2;
        int step = seed + 13;
        stateIndex = step % 128;
        int parity = step % 2;
        String text = (String) value;
        return true;
    }

    /**
     * Each argument is decoded on its own, with an offset formed from a ViewConfiguration value
     * shifted right plus 127; the superclass receives the interned results in this order.
     */
    public AcceptAllCheck() {
        super(decryptIntern((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 127),
                decryptIntern((ViewConfiguration.getTouchSlop() >> 8) + 127));
    }

    // Decodes the string at the given table offset and interns it.
    private static String decryptIntern(int offset) {
        // decryptString returns nothing and writes its String into out[0], so a one-slot array
        // carries the result back. Null char and int sources with a non-null byte source match the
        // byte path that fromBytes already selects.
        Object[] out = new Object[1];
        decryptString(offset, null, null, "", out);
        // intern returns the canonical instance, so repeated constructions share one String object
        // for each distinct decoded value.
        return ((String) out[0]).intern();
    }

    // Decodes a string through the character table; the result is stored in out[0].
    private static void decryptString(int offset, String charSource, int[] intSource, String byteSource,
            Object[] out) {
        // The whole body sits in a try that turns any Throwable, checked or not, into an
        // undeclared rethrow, because getBytes and the reflective calls declare checked exceptions
        // this method does not list.
        try {
            int padding = 2 % 2;
            int step = nextCursor + 117;
            cursor = step % 128;
            int parity = step % 2;
            // ISO-8859-1 encodes each char as exactly one byte, so the byte count equals the
            // source length; a null source stays null.
            byte[] bytes = (byte[]) (byteSource != null ? byteSource.getBytes("ISO-8859-1") : byteSource);
            char[] chars = (char[]) (charSource != null ? charSource.toCharArray() : charSource);
            // Holds the length and current index of the output loop and is passed to the cached
            // per-char method.
            DecodeState state = new DecodeState();
            char[] table = charTable;
            Throwable failure;
            // Any reflective failure inside this block breaks out to the unwrapping code after it;
            // each successful path returns from inside the block.
            decode: {
                if (table != null) {
                    int length = table.length;
                    char[] decoded = new char[length];
                    int position = 0;
                    // Each table char is replaced by what the cached method returns for its int
                    // value. This builds a decoded copy that stands in for table for the rest of
                    // the call, while charTable itself is left unmodified.
                    while (position < length) {
                        int loopStep = cursor + 19;
                        nextCursor = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            char c = table[position];
                            char charValue;
                            try {
                                Object[] args = {(int) c};
                                // MethodCache.find is tried first, and MethodCache.load is used
                                // only when it returns null, with parameters built from platform
                                // calls and a string from decodeChunk.
                                Object method = MethodCache.find(-276459154);
                                if (method == null) {
                                    char loaderChar = (char) (9731 - (ViewConfiguration.getPressedStateDuration() >> 16));
                                    int loaderLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 23;
                                    int loaderOffset = 658 - ExpandableListView.getPackedPositionGroup(0L);
                                    byte low = (byte) 0;
                                    byte high = (byte) low;
                                    method = MethodCache.load(loaderChar, loaderLength, loaderOffset, 2073976457, false,
                                            decodeChunk(low, high, (byte) (high - 1)), new Class[]{int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            decoded[position] = charValue;
                            position %= 0;
                            continue;
                        }
                        // This path builds its loading parameters from sign tests on TypedValue
                        // and PointF results; each test adds -1, 0 or 1 to its constant.
                        char c = table[position];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Object method = MethodCache.find(-276459154);
                            if (method == null) {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                char loaderChar = (char) (9731
                                        - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                                float pointLength = PointF.length(0.0F, 0.0F);
                                int loaderLength = 23 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                                int loaderOffset = 658 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                byte low = (byte) 0;
                                byte high = (byte) low;
                                method = MethodCache.load(loaderChar, loaderLength, loaderOffset, 2073976457, false,
                                        decodeChunk(low, high, (byte) (high - 1)), new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        decoded[position] = charValue;
                        position++;
                    }
                    int doneStep = cursor + 15;
                    nextCursor = doneStep % 128;
                    int doneParity = doneStep % 2;
                    table = decoded;
                }
                // magic goes through a second cached method, and its Integer result is the key
                // subtracted from every output char.
                int key = magic;
                int keyValue;
                try {
                    Object[] args = {key};
                    Object method = MethodCache.find(1192320277);
                    if (method == null) {
                        char loaderChar = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 15388);
                        int loaderLength = Color.red(0) + 37;
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        int loaderOffset = 878 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                        byte low = (byte) 0;
                        byte high = (byte) (low + 2);
                        method = MethodCache.load(loaderChar, loaderLength, loaderOffset, -754281742, false,
                                decodeChunk(low, high, (byte) (high - 3)), new Class[]{int.class});
                    }
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break decode;
                }
                // One output char per source byte. Index i reads the byte at length - 1 - i, so
                // the source is consumed in reverse: with three bytes, result[0] comes from
                // bytes[2] and result[2] from bytes[0]. Bytes are signed, so values above 127
                // arrive negative before the offset is added.
                if (fromBytes) {
                    int branchStep = nextCursor + 97;
                    cursor = branchStep % 128;
                    int branchParity = branchStep % 2;
                    state.length = bytes.length;
                    char[] result = new char[state.length];
                    state.index = 0;
                    // The loop body never changes state.index itself. state is passed as both
                    // arguments to the cached method, so the loop advances only through that call.
                    while (state.index < state.length) {
                        result[state.index] = (char) (table[bytes[state.length - 1
                                - state.index] + offset] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.find(-1882651286);
                            if (method == null) {
                                char loaderChar = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                int loaderLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 27;
                                int loaderOffset = View.MeasureSpec.getSize(0) + 2157;
                                byte low = (byte) 0;
                                byte high = (byte) (low + 1);
                                method = MethodCache.load(loaderChar, loaderLength, loaderOffset, 466799245, false,
                                        decodeChunk(low, high, (byte) -high), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                // Reached only when fromBytes is false; it uses the same reversed mapping, but
                // subtracts the offset from each char value instead of adding it.
                if (fromChars) {
                    state.length = chars.length;
                    char[] result = new char[state.length];
                    state.index = 0;
                    int branchStep = cursor + 43;
                    nextCursor = branchStep % 128;
                    int branchParity = branchStep % 2;
                    while (state.index < state.length) {
                        result[state.index] = (char) (table[chars[state.length - 1
                                - state.index] - offset] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.find(-1882651286);
                            if (method == null) {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                char loaderChar = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                int loaderLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 26;
                                int loaderOffset = 2157 - View.resolveSize(0, 0);
                                byte low = (byte) 0;
                                byte high = (byte) (low + 1);
                                method = MethodCache.load(loaderChar, loaderLength, loaderOffset, 466799245, false,
                                        decodeChunk(low, high, (byte) -high), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                // Reached only when both flags are false; this int path advances state.index
                // directly instead of through a cached call.
                state.length = intSource.length;
                char[] result = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    result[state.index] = (char) (table[intSource[state.length - 1
                            - state.index] - offset] - keyValue);
                    state.index++;
                    int tailStep = nextCursor + 63;
                    cursor = tailStep % 128;
                    int tailParity = tailStep % 2;
                }
                out[0] = new String(result);
                return;
            }
            // A reflective invoke wraps whatever the target throws, so the cause is rethrown when
            // present to surface the original error; otherwise the failure itself is thrown.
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
     * Builds a byte array of size 1 - lengthSeed * 4. The first byte is valueSeed + 66, plus index
     * when keyTable is null, and each later byte adds keyTable[index] to the previous one as index
     * climbs from indexSeed + 4. Every call here passes lengthSeed 0, giving one byte and a return
     * after the first store. A positive lengthSeed makes the size negative and throws
     * NegativeArraySizeException.
     */
    private static String decodeChunk(short lengthSeed, byte valueSeed, int indexSeed) {
        int index = indexSeed + 4;
        int value = valueSeed + 66;
        int length = 1 - lengthSeed * 4;
        byte[] keys = keyTable;
        byte[] result = new byte[length];
        int position;
        if (keys == null) {
            value += index;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            result[position] = (byte) value;
            index++;
            if (next == length) {
                // The two-argument String constructor uses 0 as the high byte of each char, so
                // each char equals its byte's unsigned value.
                return new String(result, 0);
            }
            value = keys[index] + value;
            position = next;
        }
    }

    /**
     * Called from the static initializer before decodeChunk can run, so decodeChunk reads this
     * array rather than null.
     */
    static void initKeyTable() {
        keyTable = new byte[]{};
        tableSeed = 131;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged without a
        // checked declaration. The RuntimeException return type only lets callers write throw
        // rethrow(...), so the compiler treats that path as ending.
        throw (T) thrown;
    }
}

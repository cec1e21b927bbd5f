/*
 * Builds a string parameter from a list by joining its items with a separator produced by
 * decodeInto, then hands the joined text to StringParameter. decodeInto maps the static char table
 * through methods fetched with MethodLoader.find by an int key (or MethodLoader.load when find
 * returns null). It then slices the table and optionally runs a per-char stage driven by the input
 * bytes, a rotation, a reversal and a subtraction. The static block fills keyBytes2, seed2 and
 * charTable and zeroes the counters, so those are set before the constructor first calls
 * decodeEmpty. The slotA and slotB counters advance modulo 128 on each step, and their parity
 * picks between branch pairs.
 */
package atd.params;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import atd.loader.MethodLoader;

import java.lang.reflect.Method;
import java.util.List;

public final class ListParameter extends atd.params.StringParameter {
    /**
     * Source of the deltas that decodeShortString subtracts byte by byte; set by initKeys.
     */
    private static byte[] keyBytes2;
    private static int seed2;
    /**
     * Characters decodeInto maps and slices; set by initCharTable in the static block.
     */
    private static char[] charTable;
    /**
     * Counters kept in 0..127 by the "% 128" updates in decodeInto; the parity of each new value
     * chooses between paired branches.
     */
    private static int slotA;
    private static int slotB;
    /**
     * Counters touched only by the static block.
     */
    private static int stateA;
    private static int stateB;

    // Decodes the separator placed between the joined list items.
    private static String decodeEmpty() {
        int[] params = {};
        Object[] output = new Object[1];
        // decodeInto returns void, so the text comes back through output[0].
        decodeInto("", true, params, output);
        // intern() returns the canonical pooled instance of the separator.
        return ((String) output[0]).intern();
    }

    // params: start offset, length, subtracted shift and rotation of the decoded chars.
    private static void decodeInto(String input, boolean reverse, int[] params, Object[] output) {
        try {
            int parity = 2 % 2;
            byte[] bytes = null;
            // A null input leaves bytes null, which skips the byte-driven stage further down.
            if (input != null) {
                int next = slotA + 1;
                slotB = next % 128;
                if (next % 2 == 0) {
                    input.getBytes("ISO-8859-1");
                    ((Object) null).hashCode();
                    throw null;
                }
                // ISO-8859-1 gives one byte per char for chars 0..255, so byte i lines up with
                // char i of the buffer.
                bytes = input.getBytes("ISO-8859-1");
            }
            // The cursor holds the index that the loops below read and that the reflective advance
            // call moves.
            atd.codec.Cursor result = new atd.codec.Cursor();
            int start = params[0];
            int count = params[1];
            int shift = params[2];
            int rotate = params[3];
            char[] sourceChars = charTable;
            char[] convertedTable = null;
            // Each char of charTable goes through a one-int method looked up under key -818520583.
            // load is called only when find returns null.
            if (sourceChars != null) {
                int next = slotB + 67;
                slotA = next % 128;
                int len;
                int i;
                char[] converted;
                int nextParity;
                if (next % 2 != 0) {
                    len = sourceChars.length;
                    converted = new char[len];
                    i = 1;
                } else {
                    len = sourceChars.length;
                    converted = new char[len];
                    i = 0;
                }
                while (i < len) {
                    char c = sourceChars[i];
                    try {
                        Object[] args = {Integer.valueOf(c)};
                        Object method = MethodLoader.find(-818520583);
                        if (method == null) {
                            method = MethodLoader.load(
                                    (char) (Color.rgb(0, 0, 0) + 16822798),
                                    View.getDefaultSize(0, 0) + 24,
                                    242 - Color.alpha(0),
                                    1529713182,
                                    false,
                                    "",
                                    new Class[]{Integer.TYPE}
                            );
                        }
                        // A null receiver means a static method. Its boxed Character result is
                        // unboxed into the converted table.
                        converted[i] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable failure) {
                        // A failing invocation is reported by its underlying cause, as unwrap
                        // extracts it.
                        throw unwrap(failure);
                    }
                    nextParity = i + 1;
                    i = nextParity;
                }
                convertedTable = converted;
            }
            // Uses the mapped table when charTable was present.
            char[] buffer = (char[]) (convertedTable != null ? convertedTable : sourceChars);
            char[] sub = new char[count];
            // Takes count chars starting at start. start + count must not exceed the table length,
            // or arraycopy throws IndexOutOfBoundsException. With the one-char table, start 0 and
            // count 1 is the only in-range slice.
            System.arraycopy(buffer, start, sub, 0, count);
            buffer = sub;
            if (bytes != null) {
                int next = slotB + 71;
                slotA = next % 128;
                int parity2 = next % 2;
                char[] decoded = new char[count];
                result.index = 0;
                // prev chains the output: each char is computed from its buffer char and the
                // previously produced char, starting from 0.
                char prev = 0;
                while (result.index < count) {
                    int next2 = slotB + 115;
                    slotA = next2 % 128;
                    boolean isOdd = next2 % 2 != 0;
                    // Counter parity decides whether a 0 byte or a 1 byte routes the char to the
                    // first method; every other byte value goes to the second.
                    boolean match = isOdd
                            ? bytes[result.index] == 0
                            : bytes[result.index] == 1;
                    int idx;
                    char c;
                    if (match) {
                        idx = result.index;
                        c = buffer[result.index];
                        try {
                            Object[] args = {Integer.valueOf(c), Integer.valueOf(prev)};
                            // Both branches call a two-int method with (char, prev) but use
                            // different lookup keys.
                            Object method = MethodLoader.find(-183027104);
                            if (method == null) {
                                method = MethodLoader.load(
                                        (char) TextUtils.indexOf("", "", 0, 0),
                                        28 - (ViewConfiguration.getTouchSlop() >> 8),
                                        2365 - TextUtils.getTrimmedLength(""),
                                        1628239239,
                                        false,
                                        decodeShortString(
                                                (byte) 0,
                                                (byte) (0 + 2),
                                                (byte) ((0 + 2) - 2)
                                        ),
                                        new Class[]{Integer.TYPE, Integer.TYPE}
                                );
                            }
                            decoded[idx] = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            throw unwrap(failure);
                        }
                    } else {
                        idx = result.index;
                        c = buffer[result.index];
                        try {
                            Object[] args2 = {Integer.valueOf(c), Integer.valueOf(prev)};
                            Object method2 = MethodLoader.find(182386490);
                            if (method2 == null) {
                                method2 = MethodLoader.load(
                                        (char) (32861 - (android.os.Process.myTid() >> 22)),
                                        28 - Color.blue(0),
                                        2271 - TextUtils.indexOf("", "", 0, 0),
                                        -1631244067,
                                        false,
                                        decodeShortString((byte) 0, (byte) 0, (byte) 0),
                                        new Class[]{Integer.TYPE, Integer.TYPE}
                                );
                            }
                            decoded[idx] = (Character) ((Method) method2).invoke(null, args2);
                        } catch (Throwable failure) {
                            throw unwrap(failure);
                        }
                    }
                    // The char just produced becomes prev for the next position.
                    prev = decoded[result.index];
                    // Advances the cursor.
                    try {
                        // The loop has no increment of its own; it ends only because this call
                        // moves result.index forward.
                        Object[] args3 = {result, result};
                        Object method3 = MethodLoader.find(-330764873);
                        if (method3 == null) {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            method3 = MethodLoader.load(
                                    (char) (13177 - View.getDefaultSize(0, 0)),
                                    27 + (zoomControlsTimeout < 0L ? -1 : (
                                            zoomControlsTimeout == 0L ? 0 : 1
                                    )),
                                    2496 + View.MeasureSpec.getSize(0),
                                    2018714192,
                                    false,
                                    decodeShortString((byte) 0, (byte) 1, (byte) (1 - 1)),
                                    new Class[]{Object.class, Object.class}
                            );
                        }
                        ((Method) method3).invoke(null, args3);
                    } catch (Throwable failure) {
                        throw unwrap(failure);
                    }
                }
                // From here on the buffer holds the byte-driven output instead of the table slice.
                buffer = decoded;
            }
            // Rotates left by rotate, which must not exceed count. Example: "abcde", rotate 2
            // gives mid 3. "ab" goes to positions 3..4 and "cde" to 0..2, giving "cdeab".
            if (rotate > 0) {
                int next = slotB + 15;
                slotA = next % 128;
                int parity3 = next % 2;
                char[] temp = new char[count];
                System.arraycopy(buffer, 0, temp, 0, count);
                int mid = count - rotate;
                System.arraycopy(temp, 0, buffer, mid, rotate);
                System.arraycopy(temp, rotate, buffer, 0, mid);
            }
            // Reverses into a fresh array; for example "cdeab" becomes "baedc".
            if (reverse) {
                int next = slotB + 15;
                slotA = next % 128;
                char[] reversed;
                if (next % 2 != 0) {
                    reversed = new char[count];
                    result.index = 1;
                } else {
                    reversed = new char[count];
                    result.index = 0;
                }
                while (result.index < count) {
                    reversed[result.index] =
                            buffer[(count - result.index) - 1];
                    result.index++;
                }
                buffer = reversed;
            }
            // Subtracts params[2] (the same value as shift) from every char. With shift 3, 'd'
            // (100) becomes 'a' (97). Zero or negative shift leaves chars unchanged.
            if (shift > 0) {
                result.index = 0;
                while (result.index < count) {
                    buffer[result.index] = (char) (
                            buffer[result.index] - params[2]
                    );
                    result.index++;
                }
            }
            output[0] = new String(buffer);
        } catch (Throwable error) {
            // The caught throwable is rethrown unchanged, checked or not.
            throw rethrow(error);
        }
    }

    /**
     * Builds a byte buffer of length 1 - 4*scale. Its first byte is 113 - start, and each later
     * byte subtracts the next keyBytes2 entry from the running value. With scale 0, which every
     * caller passes, the buffer holds a single byte and the method returns after writing it.
     */
    private static String decodeShortString(int offset, int start, byte scale) {
        int count = scale * 4;
        int value = 113 - start;
        byte[] source = keyBytes2;
        int index = 4 - offset * 4;
        byte[] buffer = new byte[1 - count];
        int last = 0 - count;
        int pos;
        int delta;
        // When there is no source array the loop subtracts last on each step instead of a table
        // entry.
        if (source == null) {
            delta = last;
            pos = 0;
        } else {
            pos = 0;
            buffer[pos] = (byte) value;
            if (pos++ == last) {
                return new String(buffer, 0);
            }
            delta = source[index];
        }
        while (true) {
            value += -delta;
            index++;
            buffer[pos] = (byte) value;
            if (pos++ == last) {
                break;
            }
            delta = source[index];
        }
        // The String(byte[], int) constructor makes each char from a byte with a zero high byte.
        return new String(buffer, 0);
    }

    /**
     * One-entry table, so decodeInto slices must stay within length one.
     */
    static void initCharTable() {
        charTable = new char[]{0x025F};
    }

    /**
     * Empty delta source and seed value used by this class.
     */
    static void initKeys() {
        keyBytes2 = new byte[]{};
        seed2 = 235;
    }

    // Reflection failures are reported by their cause when there is one.
    private static Throwable unwrap(Throwable failure) {
        Throwable cause = failure.getCause();
        return cause != null ? cause : failure;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The type parameter is erased, so the cast does nothing at run time. The RuntimeException
        // return type lets callers write "throw rethrow(e)" so the compiler sees the path end.
        throw (T) thrown;
    }

    static {
        // initKeys and initCharTable run here, before any instance is built, so decodeEmpty finds
        // its tables set.
        initKeys();
        slotA = 0;
        slotB = 1;
        stateA = 0;
        stateB = 1;
        initCharTable();
        // stateB becomes 37 from stateA 0.
        int next = stateA + 37;
        stateB = next % 128;
        int parity = next % 2;
    }

    /**
     * TextUtils.join places the separator between items only: one item gives just that item, and
     * an empty list gives an empty string. The separator is decoded again on each construction.
     */
    public ListParameter(List<String> list) {
        super(
                TextUtils.join(
                        decodeEmpty(),
                        list
                )
        );
    }
}

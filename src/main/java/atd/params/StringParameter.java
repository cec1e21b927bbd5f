/*
 * Abstract base for parameters whose value is a String. It passes a decoded name and the caller's
 * value up to Parameter, and accepts a value in isValid only when it is a non-empty string.
 * decodeChars builds the name: it copies a key table and an aux table, then on each input position
 * calls four methods reached through MethodLoader that read and update a shared KeyState. It XORs
 * the updated key char, the input char and three static masks. The static block sets seed,
 * keyBytes, the counters and the masks that decodeChars and decodeFromBytes read.
 */
package atd.params;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.codec.KeyState;
import atd.loader.MethodLoader;

import java.lang.reflect.Method;

public abstract class StringParameter extends atd.params.Parameter {
    private static int flagA;
    private static int flagB;
    /**
     * Source bytes decodeFromBytes adds into its running value; its length also feeds the name
     * arguments at the first method lookup.
     */
    private static byte[] keyBytes;
    /**
     * Three masks that decodeChars folds into every output char.
     */
    private static long maskLong;
    private static int maskInt;
    private static char maskChar;
    private static int seed;
    private static int slotA;
    private static int slotB;

    // Decodes the parameter name passed to the superclass.
    private static String decodeName() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] out = new Object[1];
        decodeChars(
                (char) (
                        52711
                                - (elapsedRealtime < 0L
                                ? -1
                                : (elapsedRealtime == 0L ? 0 : 1))
                ),
                "",
                "",
                -1 - TextUtils.indexOf("", '0', 0, 0),
                "",
                out
        );
        return ((String) out[0]).intern();
    }

    /**
     * Writes its result to out[0]. keyStr holds the chars to transform, sourceStr seeds the key
     * table and auxStr the aux table. keyChar is XORed into key slot 0 and offset is added to aux
     * slot 2.
     */
    private static void decodeChars(
            char keyChar,
            String keyStr,
            String auxStr,
            int offset,
            String sourceStr,
            Object[] out
    ) {
        try {
            int parity = 2 % 2;
            int next = slotB + 57;
            slotA = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            // A null string gives a null array; the length reads below need sourceStr, auxStr and
            // keyStr all non-null.
            char[] srcChars = sourceStr != null ? sourceStr.toCharArray() : null;
            char[] auxChars = null;
            if (auxStr != null) {
                int next2 = slotA + 23;
                slotB = next2 % 128;
                int parity2 = next2 % 2;
                auxChars = auxStr.toCharArray();
            }
            char[] inputChars = keyStr != null ? keyStr.toCharArray() : null;
            // KeyState carries the index and the key through the reflective calls; the loop reads
            // state.key after the mixing steps.
            KeyState state = new KeyState();
            int length = srcChars.length;
            char[] keyTable = new char[length];
            int auxLength = auxChars.length;
            char[] auxTable = new char[auxLength];
            System.arraycopy(srcChars, 0, keyTable, 0, length);
            System.arraycopy(auxChars, 0, auxTable, 0, auxLength);
            keyTable[0] ^= keyChar;
            auxTable[2] += (char) offset;
            int inputLength = inputChars.length;
            char[] result = new char[inputLength];
            state.index = 0;
            while (state.index < inputLength) {
                int left;
                int right;
                try {
                    Object[] args = new Object[]{state};
                    // The two single-argument methods each return an int from the state. left
                    // indexes the aux table and right indexes both tables, so both must fall
                    // within their lengths.
                    Object method = MethodLoader.find(-779925736);
                    if (method == null) {
                        byte nameStart = (byte) keyBytes.length;
                        byte nameCount = (byte) (nameStart - 4);
                        method = MethodLoader.load(
                                (char) View.resolveSize(0, 0),
                                (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35,
                                MotionEvent.axisFromString("") + 1226,
                                1167624447,
                                false,
                                decodeFromBytes(nameStart, nameCount, (byte) nameCount),
                                new Class[]{Object.class}
                        );
                    }
                    left = (Integer) ((Method) method).invoke(null, args);
                    Object[] args2 = new Object[]{state};
                    Object method2 = MethodLoader.find(1410421110);
                    if (method2 == null) {
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        byte nameStart = (byte) (seed >>> 2);
                        byte nameCount = (byte) (nameStart - 2);
                        method2 = MethodLoader.load(
                                (char) (-1 - MotionEvent.axisFromString("")),
                                (scrollFriction > 0.0F ? 1 : (
                                        scrollFriction == 0.0F ? 0 : -1
                                )) + 22,
                                2322 - View.MeasureSpec.getSize(0),
                                -1073045871,
                                false,
                                decodeFromBytes(nameStart, nameCount, (byte) nameCount),
                                new Class[]{Object.class}
                        );
                    }
                    right = (Integer) ((Method) method2).invoke(null, args2);
                } catch (Throwable failure) {
                    throw unwrap(failure);
                }
                // Cycles through key slots 0..3 by position, so the key table needs at least four
                // entries. The product is an int.
                int scaled = keyTable[state.index % 4] * 32718;
                char auxChar = auxTable[left];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) auxChar;
                    args[1] = scaled;
                    args[0] = state;
                    // Takes the state, the scaled key char and an aux char and returns nothing; it
                    // affects the output only through the state, whose key is read below.
                    Object method = MethodLoader.find(1159197049);
                    if (method == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        method = MethodLoader.load(
                                (char) (ViewConfiguration.getTapTimeout() >> 16),
                                38 - (zoomControlsTimeout < 0L ? -1 : (
                                        zoomControlsTimeout == 0L ? 0 : 1
                                )),
                                2525 - (scrollFriction > 0.0F ? 1 : (
                                        scrollFriction == 0.0F ? 0 : -1
                                )),
                                -787726690,
                                false,
                                decodeFromBytes((byte) 3, (byte) 0, (byte) 0),
                                new Class[]{Object.class, int.class, int.class}
                        );
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable failure) {
                    throw unwrap(failure);
                }
                int scaled2 = keyTable[right] * 32718;
                char auxChar2 = auxTable[left];
                char mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) auxChar2;
                    args[0] = scaled2;
                    // Returns the char stored back into auxTable[right], so later positions see
                    // the updated aux table.
                    Object method = MethodLoader.find(-1901594723);
                    if (method == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        method = MethodLoader.load(
                                (char) (4110 - (zoomControlsTimeout < 0L ? -1 : (
                                        zoomControlsTimeout == 0L ? 0 : 1
                                ))),
                                62 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                1586 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                448542842,
                                false,
                                decodeFromBytes((byte) 0, (byte) 0, (byte) 0),
                                new Class[]{int.class, int.class}
                        );
                    }
                    mixed = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable failure) {
                    throw unwrap(failure);
                }
                auxTable[right] = mixed;
                // The key slot right now takes the key the state ended with.
                keyTable[right] = state.key;
                int position = state.index;
                char inputChar = inputChars[state.index];
                // The final cast keeps only the low 16 bits, so only the low 16 bits of each mask
                // term affect the output.
                result[position] = (char) (int) (keyTable[right] ^ inputChar
                        ^ (maskLong ^ 0xede1d37c5f2c3b6L) ^ (int) (maskInt ^ 0xede1d37c5f2c3b6L)
                        ^ (char) (int) (maskChar ^ 0xede1d37c5f2c3b6L));
                // Advancing state.index here is what moves the loop; the reflective calls read it
                // as the current position.
                state.index++;
                int next2 = slotA + 5;
                slotB = next2 % 128;
                int parity4 = next2 % 2;
            }
            out[0] = new String(result);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Buffer length is 1 - 4*count. The first byte is 118 - startVal, and each further byte adds
     * keyBytes[index] starting at index offset*2 + 4. With count 0 a single byte is written and
     * returned at once.
     */
    private static String decodeFromBytes(int startVal, byte count, short offset) {
        int index = offset * 2 + 4;
        int scaledCount = count * 4;
        byte[] source = keyBytes;
        int value = 118 - startVal;
        byte[] buffer = new byte[1 - scaledCount];
        int limit = 0 - scaledCount;
        int pos;
        // Without a source array the start value is shifted by limit and the index moves one
        // ahead.
        if (source == null) {
            pos = 0;
            index++;
            value = limit + value;
        } else {
            pos = 0;
        }
        while (true) {
            buffer[pos] = (byte) value;
            // pos reaches limit after 1 - 4*count bytes, the last slot of the buffer.
            if (pos == limit) {
                return new String(buffer, 0);
            }
            pos++;
            byte step = source[index];
            index++;
            value += step;
        }
    }

    /**
     * An empty or null string returns false at once. The counters start at 0 and 1, and isValid
     * adds 72 to flagA per call modulo 128, so flagA stays even and flagB odd. Both parity checks
     * are then even, so a non-empty string returns true.
     */
    private static boolean hasText(String text) {
        int p = 2 % 2;
        boolean result = false;
        if (!TextUtils.isEmpty(text)) {
            int next = flagB + 91;
            flagA = next % 128;
            if (next % 2 != 0) {
                result = false;
            } else {
                result = true;
            }

            next = flagB + 95;
            flagA = next % 128;
            if (next % 2 == 0) {
                return result;
            }

            ((Object) null).hashCode();
            throw null;
        }

        return false;
    }

    /**
     * A non-String value throws ClassCastException at the cast. A null value reaches hasText and
     * yields false.
     */
    @Override
    final boolean isValid(Object value) {
        int p = 2 % 2;
        int next = flagA + 21;
        flagB = next % 128;
        int parity = next % 2;
        boolean result = hasText((String) value);
        next = flagB + 51;
        flagA = next % 128;
        int parity2 = next % 2;
        return result;
    }

    /**
     * Sets the byte source and seed; the later seed >>> 2 at the second method lookup reads this
     * value.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        seed = 9;
    }

    // Reflection failures are reported by their cause when there is one.
    private static Throwable unwrap(Throwable failure) {
        Throwable cause = failure.getCause();
        return cause != null ? cause : failure;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The name is decoded anew for every instance; algo is forwarded unchanged as Parameter's
     * second argument.
     */
    public StringParameter(String algo) {
        super(decodeName(), algo);
    }

    static {
        // seed is zeroed and then set again by initKeys, so the value in effect is the one
        // initKeys assigns.
        seed = 0;
        initKeys();
        slotA = 0;
        slotB = 1;
        flagA = 0;
        flagB = 1;
        // Mask values XORed with the 64-bit constant in decodeChars.
        maskLong = -1924471642904803836L;
        maskInt = -973945930;
        maskChar = '\uc3b6';
    }
}

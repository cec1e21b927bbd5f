/*
 * Produces a one-element list holding a single name string that is rebuilt at run time from static
 * tables. getNames computes arguments from platform calls and fixed constants, and decodeInto
 * assembles the text character by character into a holder array. Several per-character steps in
 * decodeInto run through Methods that atd.core.MethodCache looks up by numeric id, and loads on a
 * miss, before invoking them reflectively. wrapName then passes the text through TextProcessor.
 * All methods share mutable static tables and counters, so the two static initializers must have
 * run before getNames is called.
 */
package atd.feature;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewConfiguration;

import atd.state.DecodeCursor;
import atd.text.TextProcessor;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class NameList {
    private static int keyOffset;
    /**
     * Fallback table that decodeInto reads when encodedBytes is null. It is indexed from
     * payloadLength plus a keyC-derived offset.
     */
    private static short[] encodedShorts;
    /**
     * stateA, stateB, indexA and indexB start at 0 or 1, and each update sets one to the other
     * plus a constant mod 128, so they stay within 0..127. The parity of that sum selects between
     * branches in several methods.
     */
    private static int stateA;
    private static int stateB;
    private static int indexA;
    private static int indexB;
    /**
     * Delta table that decodeLiteral steps through while it builds the literal passed to
     * MethodCache.load.
     */
    private static byte[] keyBytes;
    /**
     * keyA, keyB and keyC are set only by initTables. keyB and keyC are XORed with a 64-bit mask
     * and narrowed before use, and keyA is passed unchanged to the append helper.
     */
    private static int keyA;
    private static int keyB;
    private static int keyC;
    /**
     * Byte table that decodeInto prefers over encodedShorts whenever it is non-null.
     */
    private static byte[] encodedBytes;

    static {
        initStatics();
    }

    static {
        stateA = 0;
        stateB = 1;
        indexA = 0;
        indexB = 1;
        initTables();

        // These results are discarded. Only the counter update that follows changes state.
        TextUtils.getOffsetAfter("", 0);
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getWindowTouchSlop();
        indexB = (indexA + 123) % 128;
        int mod2 = (indexA + 123) % 2;
    }

    /**
     * Interns the decoded text, passes it through wrapName and wraps it with Arrays.asList. The
     * returned list is therefore fixed-size and holds exactly one element.
     */
    public static List<String> getNames() {
        int parity = 2 % 2;
        indexA = (indexB + 61) % 128;
        int mod = (indexB + 61) % 2;
        Object[] nameContainer = new Object[1];
        short offset = (short) Gravity.getAbsoluteGravity(0, 0);
        int hash = TextUtils.indexOf("", "", 0) + 1973009356;
        int delta = 1163989255 - Drawable.resolveOpacity(0, 0);
        byte patchStart = (byte) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int length = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) - 27;
        // decodeInto writes its result into nameContainer[0], which the next line casts to String.
        decodeInto(offset, hash, delta, patchStart, length, nameContainer);
        String normalizedName = wrapName(((String) nameContainer[0]).intern());
        List<String> names = Arrays.asList(normalizedName);
        indexB = (indexA + 111) % 128;
        if ((indexA + 111) % 2 == 0) {
            Object[] nullHolder = null;
            nullHolder.hashCode();
            throw null;
        }
        return names;
    }

    /**
     * Returns TextProcessor.process(name) unchanged and only advances the shared counters around
     * the call.
     */
    private static String wrapName(String name) {
        int parity = 2 % 2;
        indexB = (indexA + 117) % 128;
        int mod = (indexA + 117) % 2;
        String wrapped = TextProcessor.process(name);
        indexA = (indexB + 89) % 128;
        int mod2 = (indexB + 89) % 2;
        return wrapped;
    }

    // Builds a string char by char from the encoded tables, using reflectively resolved helpers,
    // and stores it in sink[0].
    private static void decodeInto(short packetType, int payloadLength, int key, byte checksum, int trailingSize, Object[] sink) {
        try {
            int parity = 2 % 2;
            DecodeCursor cursor = new DecodeCursor();
            StringBuilder builder = new StringBuilder();
            int offset = keyB;
            int primaryValue;
            try {
                Object[] arguments = {trailingSize, offset};
                // When get yields null, load resolves the Method from the computed characters,
                // sizes, id and literal, with two int parameters. The same pattern recurs for each
                // helper below.
                Object invokable = atd.core.MethodCache.get(-1365241712);
                if (invokable == null) {
                    char first = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
                    int second = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 37;
                    int third = 994 - ImageFormat.getBitsPerPixel(0);
                    byte b1 = (byte) 0;
                    byte b2 = (byte) (b1 - 1);
                    String literal = decodeLiteral(b1, b2, (byte) (b2 + 1));
                    invokable = atd.core.MethodCache.load(first, second, third, 985390967, false, literal, new Class[]{int.class, int.class});
                }
                primaryValue = (Integer) ((Method) invokable).invoke(null, arguments);
            } catch (Throwable failure) {
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // A first helper result of -1 switches to recomputing the length from the tables. This
            // selector is also added to the starting index further down.
            int selector = primaryValue == -1 ? 1 : 0;
            if (selector != 0) {
                byte[] bytes = encodedBytes;
                if (bytes != null) {
                    int localStateB = stateB;
                    stateA = (localStateB + 11) % 128;
                    int len;
                    byte[] keyBytesEncoded;
                    int start;
                    // The parity of stateB+11 decides whether the per-byte transform starts at
                    // index 1. When it does, slot 0 of the copy keeps its default 0.
                    if ((localStateB + 11) % 2 != 0) {
                        len = bytes.length;
                        keyBytesEncoded = new byte[len];
                        start = 1;
                    } else {
                        len = bytes.length;
                        keyBytesEncoded = new byte[len];
                        start = 0;
                    }
                    // Each table byte goes through the single-int helper, and the returned Byte is
                    // stored at the same position of the copy.
                    for (int i = start; i < len; i++) {
                        byte b = bytes[i];
                        byte value;
                        try {
                            Object[] arguments = {(int) b};
                            Object invokable = atd.core.MethodCache.get(-911273502);
                            if (invokable == null) {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                invokable = atd.core.MethodCache.load((char) (20414
                                                - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
                                        36 - TextUtils.lastIndexOf("", '0', 0, 0),
                                        2739 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), 1572134405, false,
                                        "", new Class[]{int.class});
                            }
                            value = (Byte) ((Method) invokable).invoke(null, arguments);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        keyBytesEncoded[i] = value;
                    }
                    bytes = keyBytesEncoded;
                }
                if (bytes != null) {
                    byte[] selectedBytes = encodedBytes;
                    int localOffset = keyC;
                    int tableIndex;
                    try {
                        Object[] arguments = {payloadLength, localOffset};
                        Object invokable = atd.core.MethodCache.get(-1365241712);
                        if (invokable == null) {
                            char first = (char) (Color.rgb(0, 0, 0) + 16777216);
                            int second = TextUtils.indexOf("", '0', 0, 0) + 38;
                            int third = 995 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                            byte b1 = (byte) 0;
                            byte b2 = (byte) (b1 - 1);
                            String literal = decodeLiteral(b1, b2, (byte) (b2 + 1));
                            invokable = atd.core.MethodCache.load(first, second, third, 985390967, false, literal, new Class[]{int.class, int.class});
                        }
                        tableIndex = (Integer) ((Method) invokable).invoke(null, arguments);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    // Casting to byte keeps only the low 8 bits of the XOR with the long mask. For
                    // example, masking a table byte of 0 leaves 0x97, which reads as -105 as a
                    // byte.
                    primaryValue = (byte) ((byte) (int) (selectedBytes[tableIndex] ^ 0xd9873c72042d0897L)
                            + (int) (keyB ^ 0xd9873c72042d0897L));
                } else {
                    // Same derivation from the short table, where the short cast keeps the low 16
                    // bits of each masked value.
                    primaryValue = (short) ((short) (int) (encodedShorts[payloadLength
                            + (int) (keyC ^ 0xd9873c72042d0897L)] ^ 0xd9873c72042d0897L)
                            + (int) (keyB ^ 0xd9873c72042d0897L));
                }
            }
            // primaryValue is the number of characters to produce. Zero or negative leaves the
            // builder empty, so sink[0] becomes "".
            if (primaryValue > 0) {
                // The start index combines payloadLength, the length, the keyC-derived offset and
                // the selector. The loop below then reads backwards from it.
                cursor.index = payloadLength + primaryValue - 2 + (int) (keyC ^ 0xd9873c72042d0897L) + selector;
                int component = keyA;
                Object appended;
                try {
                    // The helper receives the cursor, key, keyA and builder, and its result is
                    // used as a StringBuilder. The first character comes from cursor.current after
                    // this call.
                    Object[] arguments = {cursor, key, component, builder};
                    Object invokable = atd.core.MethodCache.get(1965429724);
                    if (invokable == null) {
                        float complexValue = TypedValue.complexToFloat(0);
                        char first = (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1);
                        int second = 43 - Color.green(0);
                        float maxVolume = AudioTrack.getMaxVolume();
                        int third = 616 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                        byte b1 = (byte) 1;
                        byte b2 = (byte) -b1;
                        String literal = decodeLiteral(b1, b2, (byte) (b2 + 1));
                        invokable = atd.core.MethodCache.load(first, second, third, -516039621, false, literal, new Class[]{Object.class, int.class, int.class, Object.class});
                    }
                    appended = ((Method) invokable).invoke(null, arguments);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                ((StringBuilder) appended).append(cursor.current);
                cursor.previous = cursor.current;
                byte[] bytes = encodedBytes;
                if (bytes != null) {
                    stateB = (stateA + 89) % 128;
                    int mod3 = (stateA + 89) % 2;
                    int len = bytes.length;
                    byte[] clearedBytes = new byte[len];
                    // Builds an unmasked copy of encodedBytes by XORing each byte with the low 8
                    // bits of the mask. On even stateA+55 the for loop restarts from index 0.
                    restart:
                    while (true) {
                        for (int i = 0; i < len; i++) {
                            stateB = (stateA + 55) % 128;
                            if ((stateA + 55) % 2 == 0) {
                                clearedBytes[i] = (byte) (int) (bytes[i] ^ 0xd9873c72042d0897L);
                                continue restart;
                            }
                            clearedBytes[i] = (byte) (int) (bytes[i] ^ 0xd9873c72042d0897L);
                        }
                        bytes = clearedBytes;
                        break;
                    }
                }
                // Non-null bytes mean the byte table is read below, otherwise the short table.
                int flag = bytes != null ? 1 : 0;
                cursor.count = 1;
                // Characters 2..primaryValue are delta-coded, each equal to the previous char plus
                // ((entry + packetType) XOR checksum). For example, previous 'a' (97) with entry
                // 3, packetType 0 and checksum 0 gives 100, 'd'.
                while (cursor.count < primaryValue) {
                    if (flag != 0) {
                        // Post-decrement makes successive characters come from descending table
                        // positions.
                        byte decodedByte = (byte) (int) (encodedBytes[cursor.index--] ^ 0xd9873c72042d0897L);
                        cursor.current = (char) (cursor.previous + ((byte) (decodedByte + packetType) ^ checksum));
                    } else {
                        short decodedShort = (short) (int) (encodedShorts[cursor.index--] ^ 0xd9873c72042d0897L);
                        cursor.current = (char) (cursor.previous + ((short) (decodedShort + packetType) ^ checksum));
                    }
                    builder.append(cursor.current);
                    cursor.previous = cursor.current;
                    cursor.count++;
                }
            }
            sink[0] = builder.toString();
        } catch (Throwable e) {
            // sneakyThrow lets checked reflection errors leave without a throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Sets the key constants and the byte table that decodeInto reads. It is called from the
     * second static block.
     */
    static void initTables() {
        keyC = -1907667805;
        keyB = 70060277;
        keyA = -1095505959;
        encodedBytes = new byte[]{};
    }

    /**
     * Builds 1 - 3*operation bytes, starting from 121 - 4*byteCount. Each later byte is the
     * previous value minus keyBytes[keyIndex]. Because keyIndex is incremented before the read,
     * the first table entry used is keyBytes[outputLength + 5]. With operation 0 the array holds
     * one byte, so the loop returns on its first pass.
     */
    private static String decodeLiteral(int byteCount, int outputLength, short operation) {
        int step = operation * 3;
        byte[] key = keyBytes;
        int keyIndex = outputLength + 4;
        int value = 121 - byteCount * 4;
        byte[] source = new byte[1 - step];
        int last = 0 - step;
        int outIndex;
        if (key == null) {
            value = -value + last;
            outIndex = 0;
        } else {
            outIndex = 0;
        }
        while (true) {
            keyIndex++;
            source[outIndex] = (byte) value;
            if (outIndex == last) {
                // The high-byte-0 String constructor maps each byte b to the char (b & 0xFF).
                return new String(source, 0);
            }
            byte delta = key[keyIndex];
            outIndex++;
            value = -delta + value;
        }
    }

    /**
     * Sets the delta table for decodeLiteral. It runs from the first static block, before any
     * method call.
     */
    static void initStatics() {
        keyBytes = new byte[]{};
        keyOffset = 62;
    }

    /**
     * Generic erasure turns the cast into a no-op, so any Throwable is rethrown unchecked.
     * Returning RuntimeException lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

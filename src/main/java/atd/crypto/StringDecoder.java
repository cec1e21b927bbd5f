/*
 * Turns static tables into strings at run time and uses those strings to drive reflective calls;
 * it also holds two BigInteger and byte-array conversions. decryptChars takes a slice of charTable
 * and can mask, rotate, reverse and shift it. decryptString builds each character from the one
 * before it, reading keyBytes or shortTable backwards. Both reach their per-character helpers
 * through ReflectionCache.find, fall back to ReflectionCache.resolve with a name from
 * decodeLiteral, and return their result in out[0]. createObjects chains decoded names into
 * reflective calls that start from a Context, compares each parsed entry with two objects built up
 * front, and returns a four-slot result whose second slot is flipped only on a match. All state is
 * static and shared; the conversion and decoding methods keep rewriting the counters, and in the
 * decoding loops their parity picks branches.
 */
package atd.crypto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.decoding.CharCursor;
import atd.decoding.StringCursor;
import atd.reflection.ReflectionCache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Every member is static, so every caller in the process shares the tables and counters below, and
 * a decoding call in one thread can change counters that a call in another thread is reading.
 */
public final class StringDecoder {

    /**
     * Byte source for decodeLiteral, which walks it to build helper names. decryptString also
     * reads its length to derive two literal arguments.
     */
    private static byte[] decodeTable;
    private static int seed;
    /**
     * 16-bit source for decryptString, which reads it in place of keyBytes whenever keyBytes is
     * null, both for the length and for each character after the first.
     */
    private static short[] shortTable;
    /**
     * cursorA and cursorB are updated mod 128 inside both decoding routines; the parity of cursorB
     * + 57 picks which branch the per-character loops take.
     */
    private static int cursorA;
    private static int cursorB;
    /**
     * indexA and indexB are stepped mod 128 by the BigInteger conversions; they only feed each
     * other and local parity values.
     */
    private static int indexA;
    private static int indexB;
    /**
     * keyA is XORed with a long constant and truncated to int to give a table offset in
     * decryptString; it is also passed with start to the helper that picks the length index.
     */
    private static int keyA;
    /**
     * keyB goes with encodedLength to the length helper, and is added to the table byte or short
     * when the length is read from a table.
     */
    private static int keyB;
    /**
     * Passed as the third argument to the helper that yields the first character of a
     * decryptString result.
     */
    private static int keyC;
    /**
     * Byte source for decryptString; while it is non-null, lengths and characters come from it
     * rather than from shortTable.
     */
    private static byte[] keyBytes;
    /**
     * Source for decryptChars; each call works on a decoded copy and never writes back into this
     * array.
     */
    private static char[] charTable;

    static {
        // Runs before the assignments below, so decodeTable and seed are set before the counters
        // and keys are given their values.
        initStatics();
        cursorA = 0;
        cursorB = 1;
        indexA = 0;
        indexB = 1;
        keyA = -965001760;
        keyB = 70060189;
        keyC = 103972929;
        keyBytes = new byte[]{};
        charTable = new char[]{};
    }

    // BigInteger conversion helpers
    public static BigInteger fromBytes(byte[] byteArray) {
        int i = 2 % 2;
        // Sign 1 reads the bytes as an unsigned big-endian magnitude, so {0xFF} gives 255, not -1.
        // An empty array gives zero.
        BigInteger result = new BigInteger(1, byteArray);
        // Counter bookkeeping only; the result does not depend on it.
        int next = (indexB + 87) % 128;
        indexA = next;
        int parity = next % 2;
        return result;
    }

    /**
     * Inverse of fromBytes: gives the shortest unsigned big-endian bytes of a non-negative value,
     * so fromBytes(toBytes(x)) returns x for x >= 0.
     */
    public static byte[] toBytes(BigInteger integer) {
        int i = 2 % 2;
        int next = (indexB + 3) % 128;
        indexA = next;
        int parity = next % 2;
        // Negative values have no unsigned form and are rejected before any bytes are built.
        if (integer.signum() < 0) {
            // Each argument is an offset plus a platform call on fixed inputs; together they give
            // decryptString the add, start, salt, xor and length for the message text.
            short add = (short) (Color.rgb(0, 0, 0) + 16777216);
            int start = MotionEvent.axisFromString("") + 1034537610;
            int salt = TextUtils.indexOf("", "", 0) - 35621011;
            byte xor = (byte) View.combineMeasuredStates(0, 0);
            long cpuTime = android.os.Process.getElapsedCpuTime();
            int length = (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 63;
            Object[] objArr = new Object[1];
            decryptString(add, start, salt, xor, length, objArr);
            // The decoded string is interned and becomes the exception message. Callers see an
            // IllegalArgumentException and no byte array.
            throw new IllegalArgumentException(((String) objArr[0]).intern());
        }
        // toByteArray is two's complement and can carry an extra sign byte: 255 gives {0x00,
        // 0xFF}.
        byte[] byteArray = integer.toByteArray();
        // The sign byte exists only when the top bit of a full byte is set, that is when bitLength
        // is a multiple of 8. So 255 (bitLength 8) drops to {0xFF}. Zero has bitLength 0 and
        // toByteArray {0}, and the length check keeps that single byte, so zero returns {0}.
        if (integer.bitLength() % 8 == 0 && byteArray[0] == 0 && byteArray.length > 1) {
            int stripNext = (indexA + 105) % 128;
            indexB = stripNext;
            int stripParity = stripNext % 2;
            return Arrays.copyOfRange(byteArray, 1, byteArray.length);
        }
        // Values whose top byte is not full come back unchanged; 127 gives {0x7F}.
        int keepNext = (indexB + 85) % 128;
        indexA = keepNext;
        int keepParity = keepNext % 2;
        return byteArray;
    }

    // Decodes a slice of the char table: optional masking, rotation, reversal and shift
    private static void decryptChars(String str, boolean reverse, int[] params, Object[] out) {
        // params holds offset, count, shift and rotation in that order. The result is built from a
        // decoded copy of charTable, sliced, then optionally masked, rotated left, reversed and
        // shifted down, in that order, and handed back through out[0]. Any failure in a reflective
        // helper jumps out of the labeled block and is rethrown after its cause is unwrapped.
        try {
            int i = 2 % 2;
            // A null str turns masking off. Otherwise each mask byte chooses, for the character at
            // the same position, which of two helpers transforms it.
            byte[] mask = str != null ? str.getBytes("") : null;
            CharCursor cursor = new CharCursor();
            int offset = params[0];
            int count = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = charTable;
            Throwable error;
            decode: {
                // Each table character is passed through the helper cached under id -818520583.
                // The result fills a fresh array, so the static table stays as it was.
                if (table != null) {
                    int length = table.length;
                    char[] decoded = new char[length];
                    int index = 0;
                    while (index < length) {
                        int next = cursorB + 57;
                        // cursorA is rewritten on every pass, and the parity of cursorB + 57
                        // decides which lookup path runs for this character.
                        cursorA = next % 128;
                        if (next % 2 != 0) {
                            char ch = table[index];
                            char charValue;
                            try {
                                Object[] args = {(int) ch};
                                Object method = ReflectionCache.find(-818520583);
                                // find returns the cached helper when there is one. Otherwise
                                // resolve builds it from a key char, name length and offset, the
                                // id, a flag, a name and the parameter types.
                                if (method == null) {
                                    char key = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 45582);
                                    long cpuTime = android.os.Process.getElapsedCpuTime();
                                    method = ReflectionCache.resolve(key,
                                            25 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                                            View.MeasureSpec.makeMeasureSpec(0, 0) + 242, 1529713182, false, "",
                                            new Class[]{int.class});
                                }
                                // A null receiver means the helper is called as a static method.
                                // Its boxed Character result is unboxed into the decoded array.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                // The throwable is kept and control leaves the labeled block, so
                                // cause unwrapping happens in one place after the block.
                                error = t;
                                break decode;
                            }
                            decoded[index] = charValue;
                            continue;
                        }
                        char ch = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) ch};
                            Object method = ReflectionCache.find(-818520583);
                            // Same helper id as the other branch, resolved with differently
                            // written but equivalent-looking arguments when not yet cached.
                            if (method == null) {
                                method = ReflectionCache.resolve((char) (45582
                                        - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                        24 - TextUtils.getOffsetBefore("", 0), 242 - Color.alpha(0), 1529713182, false,
                                        "", new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decode;
                        }
                        decoded[index] = charValue;
                        index++;
                    }
                    int next = (cursorA + 121) % 128;
                    cursorB = next;
                    int parity = next % 2;
                    // Only the local reference is replaced; later steps slice the decoded copy.
                    table = decoded;
                }
                char[] chars = new char[count];
                // Precondition: offset + count must not exceed the table length, otherwise
                // arraycopy throws IndexOutOfBoundsException and the error reaches the caller
                // unchecked.
                System.arraycopy(table, offset, chars, 0, count);
                if (mask != null) {
                    char[] masked = new char[count];
                    // cursor.position is shared with the helper called at the end of each pass.
                    // This loop never increments it itself, so it relies on that helper to move on
                    // to the next character.
                    cursor.position = 0;
                    // Holds the previous output character; each masked character is computed from
                    // its own value and the one produced just before it, starting from '\0'.
                    char last = '\0';
                    while (cursor.position < count) {
                        // A mask byte of 1 picks the helper cached as -183027104; any other value
                        // picks 182386490. Both take (current char, previous output char).
                        if (mask[cursor.position] == 1) {
                            // Counter step whose parity picks between the two lookup paths for the
                            // masked case.
                            int next = (cursorA + 45) % 128;
                            cursorB = next;
                            if (next % 2 == 0) {
                                int position = cursor.position;
                                char ch = chars[cursor.position];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) last;
                                    args[0] = (int) ch;
                                    Object method = ReflectionCache.find(-183027104);
                                    if (method == null) {
                                        char key = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                                        int nameLength = 27 - TextUtils.lastIndexOf("", '0', 0);
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        int nameOffset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 2364;
                                        byte zeroByte = (byte) 0;
                                        method = ReflectionCache.resolve(key, nameLength, nameOffset, 1628239239, false,
                                                decodeLiteral(zeroByte, (byte) (zeroByte | 0xa), (byte) -1),
                                                new Class[]{int.class, int.class});
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    error = t;
                                    break decode;
                                }
                                masked[position] = charValue;
                                throw null;
                            }
                            // Both helpers take the current character first and the previous
                            // output second, matching the two int parameter types passed to
                            // resolve.
                            int position = cursor.position;
                            char ch = chars[cursor.position];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) last;
                                args[0] = (int) ch;
                                Object method = ReflectionCache.find(-183027104);
                                if (method == null) {
                                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                    char key = (char) (-1
                                            - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                                    int nameLength = 28 - View.resolveSize(0, 0);
                                    int nameOffset = 2365 - (KeyEvent.getMaxKeyCode() >> 16);
                                    byte zeroByte = (byte) 0;
                                    method = ReflectionCache.resolve(key, nameLength, nameOffset, 1628239239, false,
                                            decodeLiteral(zeroByte, (byte) (zeroByte | 0xa), (byte) -1),
                                            new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            masked[position] = charValue;
                        } else {
                            int position = cursor.position;
                            char ch = chars[cursor.position];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) last;
                                args[0] = (int) ch;
                                Object method = ReflectionCache.find(182386490);
                                if (method == null) {
                                    long uptime = SystemClock.uptimeMillis();
                                    char key = (char) (32862 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1));
                                    int nameLength = View.MeasureSpec.getSize(0) + 28;
                                    int nameOffset = 2319 - AndroidCharacter.getMirror('0');
                                    byte zeroByte = (byte) 0;
                                    method = ReflectionCache.resolve(key, nameLength, nameOffset, -1631244067, false,
                                            decodeLiteral(zeroByte, (byte) (zeroByte | 8), (byte) -1),
                                            new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            masked[position] = charValue;
                        }
                        // Feeding the output, not the input, back in chains the transform:
                        // changing one early character changes every later one.
                        last = masked[cursor.position];
                        try {
                            Object[] args = new Object[2];
                            // The same cursor fills both arguments, so the helper can read and
                            // advance position on one object.
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = ReflectionCache.find(-330764873);
                            if (method == null) {
                                char key = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 13177);
                                int nameLength = 28 - View.getDefaultSize(0, 0);
                                int nameOffset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 2496;
                                byte zeroByte = (byte) 0;
                                method = ReflectionCache.resolve(key, nameLength, nameOffset, 2018714192, false,
                                        decodeLiteral(zeroByte, (byte) (zeroByte | 9), (byte) -1),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decode;
                        }
                    }
                    // From here on the masked characters replace the slice.
                    chars = masked;
                }
                // Rotates left by rotation places. For "abcde" with rotation 2, "ab" moves to
                // positions 3 and 4 and "cde" to 0 through 2, giving "cdeab". rotation must not
                // exceed count, or an arraycopy length goes negative and throws.
                if (rotation > 0) {
                    char[] copy = new char[count];
                    System.arraycopy(chars, 0, copy, 0, count);
                    System.arraycopy(copy, 0, chars, count - rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, count - rotation);
                }
                // Writes characters from the far end, so "cdeab" becomes "baedc".
                if (reverse) {
                    int next = (cursorA + 125) % 128;
                    cursorB = next;
                    int parity = next % 2;
                    char[] reversed = new char[count];
                    cursor.position = 0;
                    while (true) {
                        if (cursor.position >= count) {
                            break;
                        }
                        reversed[cursor.position] = chars[(count - cursor.position) - 1];
                        cursor.position++;
                    }
                    chars = reversed;
                }
                // Subtracts params[2], the same value as shift, from each character; with shift 1,
                // 'b' becomes 'a'. The char cast wraps, so a shift past zero gives values near
                // 65535.
                if (shift > 0) {
                    cursor.position = 0;
                    int next = (cursorB + 101) % 128;
                    cursorA = next;
                    int parity = next % 2;
                    while (cursor.position < count) {
                        chars[cursor.position] = (char) (chars[cursor.position] - params[2]);
                        cursor.position++;
                    }
                }
                // The string goes back through the caller's one-slot array, not as a return value.
                out[0] = new String(chars);
                return;
            }
            // Method.invoke wraps a helper's own exception in one whose cause is the original.
            // Rethrowing the cause lets callers see the real failure.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables pass without a throws clause; writing it as a
            // throw tells the compiler the method ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a string from the byte or short table, one char relative to the previous one
    private static void decryptString(short add, int start, int salt, byte xor, int encodedLength, Object[] out) {
        // Builds a string of length characters. The first comes from a reflective helper and each
        // later one is the previous character plus ((table value + add) ^ xor), reading the table
        // backwards. For example, previous 'a' (97) with value + add = 1 and xor 0 gives 98, 'b'.
        // The result goes back through out[0].
        try {
            int i = 2 % 2;
            StringCursor cursor = new StringCursor();
            StringBuilder builder = new StringBuilder();
            // Read once into a local so the length helper gets the value keyB had at entry.
            int transactionKey = keyB;
            Throwable error;
            decode: {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = transactionKey;
                    args[0] = encodedLength;
                    Object method = ReflectionCache.find(-1365241712);
                    if (method == null) {
                        float pointLength = PointF.length(0.0F, 0.0F);
                        char key = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                        int nameLength = 36 - android.os.Process.getGidForName("");
                        int nameOffset = TextUtils.indexOf("", "") + 995;
                        byte zeroByte = (byte) 0;
                        byte sameByte = zeroByte;
                        method = ReflectionCache.resolve(key, nameLength, nameOffset, 985390967, false,
                                decodeLiteral(zeroByte, sameByte, (byte) (sameByte - 1)),
                                new Class[]{int.class, int.class});
                    }
                    // The helper combines encodedLength with keyB. A result of -1 means the real
                    // length must come from the tables instead.
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    error = t;
                    break decode;
                }
                int fromTable;
                // fromTable records that case; further down it also adds one to the starting read
                // position.
                if (length == -1) {
                    fromTable = 1;
                } else {
                    fromTable = 0;
                }
                if (fromTable != 0) {
                    int next = cursorB + 57;
                    cursorA = next % 128;
                    byte[] bytes;
                    load: {
                        // The parity of cursorB + 57, which also updates cursorA, chooses between
                        // two loads of keyBytes.
                        if (next % 2 != 0) {
                            bytes = keyBytes;
                            int fault = 39 / 0;
                            if (bytes == null) {
                                break load;
                            }
                        } else {
                            bytes = keyBytes;
                            if (bytes == null) {
                                break load;
                            }
                        }
                        // Each byte goes through the helper cached as -911273502 into a fresh
                        // array, leaving keyBytes itself untouched.
                        int size = bytes.length;
                        byte[] decoded = new byte[size];
                        int index = 0;
                        while (index < size) {
                            byte value = bytes[index];
                            byte byteValue;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.find(-911273502);
                                if (method == null) {
                                    method = ReflectionCache.resolve((char) (20414
                                            - (ViewConfiguration.getFadingEdgeLength() >> 16)),
                                            37 - ExpandableListView.getPackedPositionType(0L),
                                            ImageFormat.getBitsPerPixel(0) + 2740, 1572134405, false, "",
                                            new Class[]{int.class});
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            decoded[index] = byteValue;
                            index++;
                            int step = cursorA + 3;
                            cursorB = step % 128;
                            int stepParity = step % 2;
                        }
                        bytes = decoded;
                    }
                    // When there are bytes, the length index comes from a helper on (start, keyA).
                    // The length is that table byte XOR the long constant, plus keyB XOR the same
                    // constant, all truncated to a byte, so it lies between -128 and 127.
                    if (bytes != null) {
                        byte[] table = keyBytes;
                        int deviceKey = keyA;
                        int index;
                        try {
                            Object[] args = new Object[2];
                            args[1] = deviceKey;
                            args[0] = start;
                            Object method = ReflectionCache.find(-1365241712);
                            if (method == null) {
                                char key = (char) TextUtils.getOffsetBefore("", 0);
                                int nameLength = 37 - (ViewConfiguration.getTouchSlop() >> 8);
                                int nameOffset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 995;
                                byte zeroByte = (byte) 0;
                                byte sameByte = zeroByte;
                                method = ReflectionCache.resolve(key, nameLength, nameOffset, 985390967, false,
                                        decodeLiteral(zeroByte, sameByte, (byte) (sameByte - 1)),
                                        new Class[]{int.class, int.class});
                            }
                            index = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decode;
                        }
                        length = (byte) ((byte) (int) (table[index] ^ 0xd9873c72042d0897L)
                                + (int) (keyB ^ 0xd9873c72042d0897L));
                    } else {
                        // With no byte table, shortTable is read at start plus the keyA offset.
                        // The sum is truncated to a short, so the length lies between -32768 and
                        // 32767.
                        length = (short) ((short) (int) (shortTable[start
                                + (int) (keyA ^ 0xd9873c72042d0897L)] ^ 0xd9873c72042d0897L)
                                + (int) (keyB ^ 0xd9873c72042d0897L));
                    }
                }
                // A zero or negative length skips decoding, and the caller gets an empty string.
                if (length > 0) {
                    // The read position starts near the far end of the run and is later
                    // decremented, so characters are read from the end backwards. When the length
                    // came from a table, one more is added to skip past the stored length entry.
                    int position = start + length - 2 + (int) (keyA ^ 0xd9873c72042d0897L);
                    int extra;
                    if (fromTable != 0) {
                        int step = cursorA + 111;
                        cursorB = step % 128;
                        int stepParity = step % 2;
                        extra = 1;
                    } else {
                        extra = 0;
                    }
                    cursor.index = position + extra;
                    // The first character is not computed inline. The cursor, salt, keyC and the
                    // builder are passed to the helper cached as 1965429724.
                    int referenceKey = keyC;
                    Object appended;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = referenceKey;
                        args[1] = salt;
                        args[0] = cursor;
                        Object method = ReflectionCache.find(1965429724);
                        if (method == null) {
                            char key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                            int nameLength = TextUtils.indexOf("", '0', 0) + 44;
                            int nameOffset = ExpandableListView.getPackedPositionChild(0L) + 616;
                            // The byte table's length, cast to a byte, feeds the literal that
                            // names this helper; its value changes the name decodeLiteral builds.
                            byte tableLength = (byte) decodeTable.length;
                            method = ReflectionCache.resolve(key, nameLength, nameOffset, -516039621, false,
                                    decodeLiteral((byte) 0, tableLength, (byte) (tableLength - 5)),
                                    new Class[]{Object.class, int.class, int.class, Object.class});
                        }
                        // The helper returns the builder. cursor.current, as the call leaves it,
                        // is appended to that builder and becomes the previous character for the
                        // loop.
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        error = t;
                        break decode;
                    }
                    ((StringBuilder) appended).append(cursor.current);
                    cursor.previous = cursor.current;
                    // The XORed copy is kept only locally. It only decides, through useBytes,
                    // which table the loop reads.
                    byte[] decodedKey = keyBytes;
                    if (decodedKey != null) {
                        int size = decodedKey.length;
                        byte[] decoded = new byte[size];
                        for (int index = 0; index < size; index++) {
                            int step = cursorA + 75;
                            cursorB = step % 128;
                            int stepParity = step % 2;
                            decoded[index] = (byte) (int) (decodedKey[index] ^ 0xd9873c72042d0897L);
                        }
                        decodedKey = decoded;
                    }
                    int useBytes = decodedKey != null ? 1 : 0;
                    // Starts at 1 because the first character is already appended; a length of 3
                    // means one character from the helper and two from this loop.
                    cursor.count = 1;
                    while (cursor.count < length) {
                        int step = cursorA + 67;
                        cursorB = step % 128;
                        int stepParity = step % 2;
                        if (useBytes != 0) {
                            // Post-decrement reads the current slot and then steps back. The byte
                            // cast wraps value + add into -128..127 before the XOR, and the char
                            // cast wraps the sum modulo 65536.
                            byte value = (byte) (int) (keyBytes[cursor.index--] ^ 0xd9873c72042d0897L);
                            cursor.current = (char) (cursor.previous + ((byte) (value + add) ^ xor));
                        } else {
                            // Same step for shortTable, with the sum wrapped into the 16-bit
                            // range.
                            short value = (short) (int) (shortTable[cursor.index--] ^ 0xd9873c72042d0897L);
                            cursor.current = (char) (cursor.previous + ((short) (value + add) ^ xor));
                        }
                        builder.append(cursor.current);
                        cursor.previous = cursor.current;
                        cursor.count++;
                    }
                }
                // Every successful path, including zero length, ends here with the builder's
                // contents.
                out[0] = builder.toString();
                return;
            }
            // Unwraps the invoke wrapper as decryptChars does, then rethrows through sneakyThrow.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns {int[]{state}, int[]{result}, null, int[]{hash}}. result equals state when context
     * is null, on any exception, or when no parsed entry matches; it equals state ^ 1 only when a
     * value read from a parsed entry equals one of two expected objects. hash starts from salt
     * plus a mixed term of state, differently mixed in each of the three cases, followed by the
     * xorshift steps 13, 17 and 5.
     */
    public static Object[] createObjects(Context context, int state, int salt) {
        if (context == null) {
            int[] stateArr = new int[1];
            int[] resultArr = new int[1];
            int[] hashArr = new int[1];
            stateArr[0] = state;
            resultArr[0] = state;
            // Mixes state with fixed masks and multipliers before adding salt; int overflow wraps
            // silently, and the formula relies on that.
            int mixed = ~(state | 0xd3cfdb3d);
            int hash = salt + ((0xc24c0221 | mixed) * -196 + 1656963309 + (mixed | 0x1183d91c) * 196);
            // One xorshift round. For hash 1: 1 ^ (1 << 13) = 8193; 8193 >>> 17 is 0, so it stays
            // 8193; 8193 ^ (8193 << 5) = 8193 ^ 262176 = 270369.
            int shifted = hash ^ hash << 13;
            int shifted2 = shifted ^ shifted >>> 17;
            hashArr[0] = shifted2 ^ shifted2 << 5;
            return new Object[]{stateArr, resultArr, null, hashArr};
        }
        try {
            Object[] arrayTypeOut = new Object[1];
            decryptChars("", true, new int[0], arrayTypeOut);
            // Makes a two-slot array of a type named by a decoded string, to hold the two
            // reference objects that parsed entries are compared against.
            Object[] expected = (Object[]) Array.newInstance(Class.forName(((String) arrayTypeOut[0]).intern()), 2);
            // Arguments are offsets plus platform calls on fixed inputs; each decryptString call
            // in this method gets its own start and length this way.
            short add1 = (short) KeyEvent.getDeadChar(0, 0);
            int start1 = 1034537682 + TextUtils.indexOf("", "");
            int salt1 = -35621011 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            byte xor1 = (byte) (android.os.Process.myPid() >> 22);
            int length1 = (byte) KeyEvent.getModifierMetaStateMask() + 22;
            Object[] firstOut = new Object[1];
            decryptString(add1, start1, salt1, xor1, length1, firstOut);
            String firstValue = ((String) firstOut[0]).intern();
            Object first;
            try {
                Object[] args = {firstValue};
                Object[] typeOut = new Object[1];
                decryptChars("", true, new int[0], typeOut);
                // Builds the first reference object through that type's String constructor, using
                // the decoded value.
                first = Class.forName(((String) typeOut[0]).intern()).getDeclaredConstructor(String.class)
                        .newInstance(args);
            } catch (Throwable e) {
                // Unwrapping the reflective wrapper means the outer catch sees the underlying
                // exception; that catch swallows it and the default result is returned.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            expected[0] = first;
            short add2 = (short) KeyEvent.normalizeMetaState(0);
            int start2 = 1034537712 + (ViewConfiguration.getScrollDefaultDelay() >> 16);
            int salt2 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) - 35621011;
            byte xor2 = (byte) View.MeasureSpec.getSize(0);
            int length2 = KeyEvent.getDeadChar(0, 0) + 21;
            Object[] secondOut = new Object[1];
            // Second reference object, built the same way from a different decoded value.
            decryptString(add2, start2, salt2, xor2, length2, secondOut);
            String secondValue = ((String) secondOut[0]).intern();
            Object second;
            try {
                Object[] args = {secondValue};
                Object[] typeOut = new Object[1];
                decryptChars("", true, new int[0], typeOut);
                second = Class.forName(((String) typeOut[0]).intern()).getDeclaredConstructor(String.class)
                        .newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            expected[1] = second;
            Object manager;
            try {
                short add3 = (short) (-1 - TextUtils.lastIndexOf("", '0'));
                int start3 = 1034537742 - View.resolveSizeAndState(0, 0, 0);
                long uptime = SystemClock.uptimeMillis();
                int salt3 = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) - 35620982;
                byte xor3 = (byte) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                int length3 = (android.os.Process.myPid() >> 22) + 13;
                Object[] classOut = new Object[1];
                decryptString(add3, start3, salt3, xor3, length3, classOut);
                // Loads a class by decoded name, then calls a no-argument method of that name on
                // context; the null arguments to getMethod and invoke mean no parameters.
                Class<?> contextClass = Class.forName(((String) classOut[0]).intern());
                short add4 = (short) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                int start4 = 1034537764 - Drawable.resolveOpacity(0, 0);
                int salt4 = (android.os.Process.myPid() >> 22) - 35620975;
                byte xor4 = (byte) (-16777216 - Color.rgb(0, 0, 0));
                int length4 = -16777209 - Color.rgb(0, 0, 0);
                Object[] methodOut = new Object[1];
                decryptString(add4, start4, salt4, xor4, length4, methodOut);
                // The returned object is the receiver for the two-argument call further down.
                manager = contextClass.getMethod(((String) methodOut[0]).intern(), null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object packageName;
            try {
                short add5 = (short) (ViewConfiguration.getScrollBarSize() >> 8);
                int start5 = 1034537790 - AndroidCharacter.getMirror('0');
                int salt5 = View.MeasureSpec.makeMeasureSpec(0, 0) - 35620981;
                float pointLength = PointF.length(0.0F, 0.0F);
                byte xor5 = (byte) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                int length5 = Gravity.getAbsoluteGravity(0, 0) + 13;
                Object[] classOut = new Object[1];
                decryptString(add5, start5, salt5, xor5, length5, classOut);
                Class<?> contextClass = Class.forName(((String) classOut[0]).intern());
                long uptime = SystemClock.uptimeMillis();
                short add6 = (short) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) - 1);
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                int start6 = 1034537779 + (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
                long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int salt6 = -35620976 + (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1);
                long actionTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
                byte xor6 = (byte) ((actionTimeout2 < 0L ? -1 : actionTimeout2 == 0L ? 0 : 1) - 1);
                int length6 = 3 - ImageFormat.getBitsPerPixel(0);
                Object[] methodOut = new Object[1];
                decryptString(add6, start6, salt6, xor6, length6, methodOut);
                // A second no-argument method on context whose result becomes the String argument
                // below.
                packageName = contextClass.getMethod(((String) methodOut[0]).intern(), null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object packageInfo;
            try {
                Object[] args = new Object[2];
                args[1] = 64;
                args[0] = packageName;
                short add7 = (short) (ExpandableListView.getPackedPositionChild(0L) + 1);
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                int start7 = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 1034537794;
                int salt7 = View.resolveSize(0, 0) - 35620981;
                byte xor7 = (byte) TextUtils.getOffsetAfter("", 0);
                int length7 = 23 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                Object[] classOut = new Object[1];
                decryptString(add7, start7, salt7, xor7, length7, classOut);
                Class<?> managerClass = Class.forName(((String) classOut[0]).intern());
                short add8 = (short) (-1 - TextUtils.indexOf("", '0', 0));
                int start8 = (ViewConfiguration.getLongPressTimeout() >> 16) + 1034537825;
                int salt8 = (ViewConfiguration.getEdgeSlop() >> 16) - 35620975;
                long realtime = SystemClock.elapsedRealtime();
                byte xor8 = (byte) (1 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1));
                int length8 = TextUtils.indexOf("", "", 0, 0) + 4;
                Object[] methodOut = new Object[1];
                decryptString(add8, start8, salt8, xor8, length8, methodOut);
                // Calls a (String, int) method, looked up on a decoded class, on the earlier
                // result, passing packageName and the flag 64.
                packageInfo = managerClass.getMethod(((String) methodOut[0]).intern(), String.class, int.class)
                        .invoke(manager, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            short add9 = (short) KeyEvent.keyCodeFromString("");
            int start9 = 1034537837 - android.os.Process.getGidForName("");
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            int salt9 = -35620980 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
            byte xor9 = (byte) (ViewConfiguration.getJumpTapTimeout() >> 16);
            int length9 = 20 - (ViewConfiguration.getTapTimeout() >> 16);
            Object[] infoClassOut = new Object[1];
            decryptString(add9, start9, salt9, xor9, length9, infoClassOut);
            Class<?> infoClass = Class.forName(((String) infoClassOut[0]).intern());
            short add10 = (short) (TextUtils.indexOf("", '0', 0, 0) + 1);
            int start10 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1034537867;
            int salt10 = -35620964 - android.os.Process.getGidForName("");
            byte xor10 = (byte) (android.os.Process.getThreadPriority(0) + 20 >> 6);
            long realtimeNanos = SystemClock.elapsedRealtimeNanos();
            int length10 = 1 - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1);
            Object[] fieldOut = new Object[1];
            decryptString(add10, start10, salt10, xor10, length10, fieldOut);
            // Reads a public field of that result by decoded name and casts it to Object[]. An
            // empty array skips the loop and gives the default result.
            for (Object entry : (Object[]) infoClass.getField(((String) fieldOut[0]).intern()).get(packageInfo)) {
                Object[] typeOut = new Object[1];
                decryptChars("", false, new int[0], typeOut);
                String factoryType = ((String) typeOut[0]).intern();
                Object factory;
                try {
                    Object[] args = {factoryType};
                    short add11 = (short) TextUtils.getOffsetAfter("", 0);
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    int start11 = 1034537875 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                    int salt11 = TextUtils.getCapsMode("", 0, 0) - 35620972;
                    byte xor11 = (byte) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                    int length11 = TextUtils.lastIndexOf("", '0') + 28;
                    Object[] classOut = new Object[1];
                    decryptString(add11, start11, salt11, xor11, length11, classOut);
                    Class<?> factoryClass = Class.forName(((String) classOut[0]).intern());
                    short add12 = (short) TextUtils.getOffsetAfter("", 0);
                    int start12 = 1034537911 - TextUtils.lastIndexOf("", '0');
                    int salt12 = TextUtils.indexOf("", "", 0, 0) - 35620975;
                    byte xor12 = (byte) View.MeasureSpec.getSize(0);
                    int length12 = -TextUtils.indexOf("", '0');
                    Object[] methodOut = new Object[1];
                    decryptString(add12, start12, salt12, xor12, length12, methodOut);
                    // A static factory method taking a String is called with a decoded type name,
                    // giving the object that parses each entry.
                    factory = factoryClass.getMethod(((String) methodOut[0]).intern(), String.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                byte[] encoded;
                try {
                    Object[] classOut = new Object[1];
                    decryptChars("", true, new int[0], classOut);
                    Class<?> entryClass = Class.forName(((String) classOut[0]).intern());
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    short add13 = (short) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 1);
                    int start13 = ExpandableListView.getPackedPositionChild(0L) + 1034537923;
                    int salt13 = -35620962 - KeyEvent.getDeadChar(0, 0);
                    byte xor13 = (byte) TextUtils.indexOf("", "");
                    int length13 = -TextUtils.lastIndexOf("", '0', 0);
                    Object[] methodOut = new Object[1];
                    decryptString(add13, start13, salt13, xor13, length13, methodOut);
                    // A no-argument method on the entry returns its bytes. These are wrapped in a
                    // stream for the factory.
                    encoded = (byte[]) entryClass.getMethod(((String) methodOut[0]).intern(), null).invoke(entry, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                Object parsed;
                try {
                    Object[] args = {stream};
                    short add14 = (short) (android.os.Process.myPid() >> 22);
                    int start14 = 1034537876 - View.MeasureSpec.getMode(0);
                    int salt14 = -35620972 - KeyEvent.getDeadChar(0, 0);
                    byte xor14 = (byte) TextUtils.getCapsMode("", 0, 0);
                    int length14 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 27;
                    Object[] classOut = new Object[1];
                    decryptString(add14, start14, salt14, xor14, length14, classOut);
                    Class<?> factoryClass = Class.forName(((String) classOut[0]).intern());
                    Object[] methodOut = new Object[1];
                    decryptChars("", true, new int[0], methodOut);
                    // The factory's InputStream method turns the bytes into an object whose value
                    // is compared below.
                    parsed = factoryClass.getMethod(((String) methodOut[0]).intern(), InputStream.class)
                            .invoke(factory, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int expectedCount = expected.length;
                // Checks the parsed object against both reference objects; the first equality
                // returns at once, so later entries are not read.
                for (int index = 0; index < 2; index++) {
                    Object candidate = expected[index];
                    Object actual;
                    try {
                        Object[] classOut = new Object[1];
                        decryptChars("", false, new int[0], classOut);
                        Class<?> parsedClass = Class.forName(((String) classOut[0]).intern());
                        short add15 = (short) View.MeasureSpec.getSize(0);
                        int start15 = TextUtils.indexOf("", '0', 0, 0) + 1034537933;
                        int salt15 = -35620975 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                        byte xor15 = (byte) Drawable.resolveOpacity(0, 0);
                        int length15 = 13 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                        Object[] methodOut = new Object[1];
                        decryptString(add15, start15, salt15, xor15, length15, methodOut);
                        // The same no-argument call on the parsed object is repeated for each
                        // reference object.
                        actual = parsedClass.getMethod(((String) methodOut[0]).intern(), null).invoke(parsed, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // candidate is never null here, because both slots were filled by constructors
                    // above, so equals is safe to call on it.
                    if (candidate.equals(actual)) {
                        int[] stateArr = new int[1];
                        int[] resultArr = new int[1];
                        int[] hashArr = new int[1];
                        stateArr[0] = state;
                        // Flips the low bit of state; 6 becomes 7 and 7 becomes 6. This is the
                        // only path where result differs from state.
                        resultArr[0] = state ^ 1;
                        int mixed = ~(~state | 0xde901d9a);
                        int hash = salt + ((0xd4000480 | mixed) * -970 + 1268107669 + (mixed | 0xa90191a) * 970 + 16);
                        int shifted = hash ^ hash << 13;
                        int shifted2 = shifted ^ shifted >>> 17;
                        hashArr[0] = shifted2 ^ shifted2 << 5;
                        return new Object[]{stateArr, resultArr, null, hashArr};
                    }
                }
            }
        } catch (Throwable e) {
            // any failure falls through to the default result
        }
        // Reached when every entry fails to match, the entry array is empty, or any step above
        // threw.
        int[] stateArr = new int[1];
        int[] resultArr = new int[1];
        int[] hashArr = new int[1];
        stateArr[0] = state;
        resultArr[0] = state;
        int inverted = ~state;
        // Mixes state with masks and multiplier 397 before adding salt; the xorshift steps after
        // it match the other two cases.
        int hash = salt
                + ((~(inverted | 0xcbe04718) | (~(0xc25c6dfe | inverted) | 0x34039001)) * -397 - 874990879
                        + (state | 0xf643d519) * 397);
        int shifted = hash ^ hash << 13;
        int shifted2 = shifted ^ shifted >>> 17;
        hashArr[0] = shifted2 ^ shifted2 << 5;
        return new Object[]{stateArr, resultArr, null, hashArr};
    }

    // Decodes a string from the byte table
    private static String decodeLiteral(short size, short base, byte shift) {
        // Writes size * 4 + 1 bytes. The first is 121 - base, and each later one is the previous
        // value minus the next table entry, truncated to a byte. With size 1 the loop writes 5
        // bytes and reads 4 table entries.
        int length = (size * 4) + 1;
        // index is incremented before each read, so the first entry read is table[shift + 5].
        int index = shift + 4;
        int value = 121 - base;
        byte[] table = decodeTable;
        byte[] bytes = new byte[length];
        int position;
        if (table == null) {
            value = -value + index;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int nextPosition = position + 1;
            // The byte cast keeps only the low 8 bits, so running differences wrap instead of
            // overflowing.
            bytes[position] = (byte) value;
            index++;
            if (nextPosition == length) {
                // The String(byte[], int) constructor uses 0 as the high byte of each char,
                // mapping bytes one-to-one to chars 0 through 255.
                return new String(bytes, 0);
            }
            value = -table[index] + value;
            position = nextPosition;
        }
    }

    /**
     * Called from the static initializer before the other fields are set; it gives decodeTable a
     * fresh empty array and sets seed.
     */
    static void initStatics() {
        decodeTable = new byte[]{};
        seed = 84;
    }

    /**
     * Type erasure makes the cast to T unchecked, so any Throwable, checked or not, leaves as-is
     * without a throws clause. The declared RuntimeException is never returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

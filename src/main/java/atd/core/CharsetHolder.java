/*
 * Builds one Charset constant during class initialization from a name produced by decodeString.
 * The static block resets the counters and the key through initStringTable and initKey, then
 * decodes a name and passes it to Charset.forName. decodeString adds a base to each input char and
 * maps the result, together with keyCode, through a method found via ReflectionCache. It then
 * rotates the array left and can reverse it. decodeChunk builds the name argument used when each
 * method is first resolved. The static counters are rewritten during decoding but never enter the
 * decoded chars.
 */
package atd.core;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

public final class CharsetHolder {
    
     /**
      * Assigned exactly once, at the end of the static block; if the decoded name is not a
      * supported charset, Charset.forName throws and initialization of the class fails.
      */
     public static final Charset CHARSET;
    private static int callCounter;
    /**
     * callStep and callCounter are kept modulo 128, and only their parity picks a branch;
     * initialIndex and nextIndex are written only by the static block.
     */
    private static int callStep;private static int initialIndex;private static int nextIndex;
    
    /**
     * Set by initKey, which the static block calls before decodeString reads it; it is passed as
     * the second int to the per-char mapping method.
     */
    private static int keyCode;
    
    /**
     * Read by decodeChunk, which takes a separate start path when this is null; initStringTable
     * replaces it with a non-null array.
     */
    private static byte[] stringTable = null;
    private static int stringMask = 0;
    
    // Decodes an obfuscated string and stores it in result[0].
    private static void decodeString(int length, String encoded, boolean reverse, int rotation, int base, Object[] result) {
        try {
            int unused = 2 % 2;
            // callCounter is recomputed from callStep on every call; with callStep at its initial
            // 1 the sum is 68, so the odd branch is not taken.
            int n = callStep + 67;
            callCounter = n % 128;
            if (n % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // A null encoded string leaves arr null, so any positive length fails on the first
            // read below; length must also not exceed the encoded string's length.
            char[] arr = (char[])(encoded == null ? encoded : encoded.toCharArray());
            // Holds the loop index, the current source char and the rotation; it is passed to the
            // reflective step method so both sides work on the same index.
            atd.cipher.ShiftCipherState convertFunction = new atd.cipher.ShiftCipherState();
            char[] localObject = new char[length];
            convertFunction.index = 0;
            // Nothing in this loop body assigns index directly, so the loop ends only because the
            // method invoked with convertFunction advances it.
            while (convertFunction.index < length){
                convertFunction.sourceChar = arr[convertFunction.index];
                // Each char is first offset by base, so with base 155 an input char 10 becomes 165
                // before the keyed mapping replaces it.
                localObject[convertFunction.index] = (char) (base + convertFunction.sourceChar);
                int n4 = convertFunction.index;
                char c = localObject[n4];
                int key2 = keyCode;
                char charValue;
                try {
                    Object[] objArray = new Object[2];
                    objArray[1] = key2;
                    objArray[0] = (int)c;
                    // The member is resolved on first use and cached afterwards.
                    Object object = ReflectionCache.lookup(-1784794648);
                    if (object == null) {
                        // Thread priorities range from -20 to 19, so adding 20 and shifting right
                        // by 6 yields 0 here and in the next line.
                        char s = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        int by = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 43;
                        float v = AudioTrack.getMinVolume();
                        int n2 = (v > 0.0F ? 1 : v == 0.0F ? 0 : -1) + 615;
                        byte b2 = (byte) 0;
                        byte b3 = (byte) (b2 + 1);
                        // decodeChunk(0, 1, 0) has h equal to 0, so the name argument is a single
                        // character; the parameter types ask for a static method taking two ints.
                        object = ReflectionCache.resolve(s, by, n2, 25558543, false, decodeChunk(b2, b3, (byte) (b3 - 1)), new Class[]{int.class, int.class});
                    }
                    // The invoked method returns a boxed Character, which replaces the offset char
                    // at the same position.
                    charValue = (Character) ((Method) object).invoke(null, objArray);
                } catch (Throwable e) {
                    // Reflection wraps an exception thrown by the target in an
                    // InvocationTargetException, so its cause is rethrown to surface the original
                    // error; a Throwable with no cause is rethrown as is.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                localObject[n4] = charValue;
                try {
                    Object[] stringArray = new Object[2];
                    stringArray[1] = convertFunction;
                    stringArray[0] = convertFunction;
                    // The second reflective call receives the state object in both argument slots
                    // and is what moves the index forward.
                    Object object = ReflectionCache.lookup(-69680041);
                    if (object == null) {
                        char s = (char) (ExpandableListView.getPackedPositionGroup(0L) + 9731);
                        int by = 23 - KeyEvent.getDeadChar(0, 0);
                        int high = 657 - MotionEvent.axisFromString("");
                        byte b2 = (byte) 0;
                        byte b3 = (byte) b2;
                        object = ReflectionCache.resolve(s, by, high, 1875053488, false, decodeChunk(b2, b3, (byte) b3), new Class[]{Object.class, Object.class});
                    }
                    ((Method)object).invoke(null, stringArray);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            {
                // Rotation is to the left: with length 5 and rotation 2, abcde becomes cdeab,
                // because the first two chars move to the tail and the rest shift to the front. A
                // rotation larger than length makes the copy length negative, and arraycopy
                // throws.
                if (rotation > 0) {
                    convertFunction.rotation = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(localObject, 0, copy, 0, length);
                    System.arraycopy(copy, 0, localObject, length - convertFunction.rotation, convertFunction.rotation);
                    System.arraycopy(copy, convertFunction.rotation, localObject, 0, length - convertFunction.rotation);
                    int n7 = callStep + 59;
                    callCounter = n7 % 128;
                    int n2 = n7 % 2;
                }
                // Reversal runs after rotation, so cdeab becomes baedc; it writes into a fresh
                // array because mirroring in place would overwrite chars not yet read.
                if (reverse) {
                    char[] arrCopy = new char[length];
                    convertFunction.index = 0;
                    while (convertFunction.index < length){
                        int j = callCounter + 121;
                        callStep = j % 128;
                        int k = j % 2;
                        arrCopy[convertFunction.index] = localObject[length - convertFunction.index - 1];
                        try {
                            Object[] objC = new Object[2];
                            objC[1] = convertFunction;
                            objC[0] = convertFunction;
                            // Same step method as in the first loop; it again advances index,
                            // since this loop body only reads it.
                            Object object = ReflectionCache.lookup(-69680041);
                            if (object == null) {
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                char s1 = (char) (9731 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
                                int by2 = 24 + ImageFormat.getBitsPerPixel(0);
                                int b3 = 659 + TextUtils.lastIndexOf("", '0');
                                byte b4 = (byte) 0;
                                byte b5 = (byte) b4;
                                object = ReflectionCache.resolve(s1, by2, b3, 1875053488, false,
                                        decodeChunk(b4, b5, (byte) b5),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) object).invoke(null, objC);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        int j2 = callStep + 11;
                        callCounter = j2 % 128;
                        int k2 = j2 % 2;
                    }
                    localObject = arrCopy;
                }
            // The method returns void, so the decoded text goes back through the first slot of the
            // caller's array.
            result[0] = new String(localObject);
            return;
                }
        } catch (Throwable v) {
            // Checked exceptions from reflection leave through rethrow unchanged instead of being
            // wrapped.
            throw rethrow(v);
        }
    }
    static void initKey() {
        keyCode = -1452299876;
    }
    /**
     * Produces a string of 1 - 3h bytes; with h equal to 0 the loop stores one byte and returns
     * before reading stringTable. Longer results read table bytes from index 3k + 4 onward, each
     * subtracted from a running value. The String(byte[], int) constructor turns each byte into a
     * char with that low byte and a zero high byte.
     */
    private static String decodeChunk(int h, byte i, short k) {
        int n = h*3;
        byte[] arr = stringTable;
        int b1 = 98 - i;
        int n3 = (k*3)+4;
        byte[] result = new byte[1-n];
        int n6 = 0 - n;
        int n5;
        {
            // With no table, the start value is negated and offset by n6, and the first table read
            // moves one byte further along.
            if (arr == null) {
                n3++;
                b1 = -b1 + n6;
                n5 = 0;
            }
            else{
                n5 = 0;
            }
            while (true) {
                result[n5] = (byte) b1;
                if (n5 == n6) {
                    return new String(result, 0);
                }
                n5++;
                byte b2 = arr[n3];
                n3++;
                b1 = -b2 + b1;
            }
        }
    }
    
    /**
     * Installs an empty, non-null table, so decodeChunk takes the non-null start path.
     */
    static void initStringTable() {
        stringTable = new byte[]{};
        stringMask = 0x7f;
    }
    /**
     * The unchecked cast to T lets a checked Throwable propagate without a throws clause; the
     * declared RuntimeException return lets callers write throw rethrow(t), but the method always
     * throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
    static{
        // The table, counters and key must all be set before decodeString runs, because it reads
        // each of them.
        initStringTable();
        callCounter = 0;
        callStep = 1;
        initialIndex = 0;
        nextIndex = 1;
        initKey();
        // Color.blue(0) is 0, so the decoded name has length 5 and each char is offset by 155.
        int n2 = 5 - Color.blue(0);
        int n3 = 2 + KeyEvent.keyCodeFromString("");
        int n4 = 155 - Color.blue(0);
        Object[] arrobject1 = new Object[1];
        decodeString(n2, "", true, n3, n4, arrobject1);
        // Interning yields the canonical String instance before the charset lookup.
        CHARSET = Charset.forName(((String)arrobject1[0]).intern());
        // Counter update only; the parity computed from it is discarded.
        int n = initialIndex + 95;
        nextIndex = n % 128;
        int n5 = n % 2;
    }
}

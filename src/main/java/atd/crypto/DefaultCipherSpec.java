/*
 * Supplies the built-in CipherSpec. Its name, transformation and algorithm names come from
 * resolveString. Its key, IV and tag sizes are chosen between two constants by the parity of the
 * flowCounter and flowToggle fields that these methods share, so each result depends on which
 * methods ran before. resolveString decodes through CharDecodeState and then transforms each
 * character with reflected methods from MethodCache; decryptString supplies one of the arguments
 * used to resolve them. getEncryptionKeyAlgorithm goes through the static
 * dispatchEncryptionKeyAlgorithm, passing this instance in args[0].
 */
package atd.crypto;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.decoding.CharDecodeState;
import atd.reflection.MethodCache;

import java.lang.reflect.Method;

final class DefaultCipherSpec extends CipherSpec {
    private static byte[] stringTable = null;
    private static int stringKey = 0;
    /**
     * Set by initDecodeKey. XORed with a constant, it is the mask for CharDecodeState.decode;
     * unchanged, it is the third argument of the per-character method.
     */
    private static long decodeKey = 0;
    private static int cursorA = 0;
    private static int cursorB = 1;
    // Counters that drive the opaque branch conditions.
    private static int flowCounter = 0;
    private static int flowToggle = 1;

    static {
        // Runs the table and key initialisers first, so decodeKey is set before any getter can
        // call resolveString.
        initStringTable();
        initDecodeKey();
        MotionEvent.axisFromString("");
        KeyEvent.getMaxKeyCode();
        TextUtils.getOffsetBefore("", 0);
        TextUtils.getOffsetBefore("", 0);
        int next = flowToggle + 103;
        flowCounter = next % 128;
        int parity = next % 2;
    }

    /**
     * args[0] must hold a DefaultCipherSpec, or the cast throws. View.resolveSizeAndState(0, 0, 0)
     * returns 0 here, so the string is decoded with key 0.
     */
    public static Object dispatchEncryptionKeyAlgorithm(Object[] args, int first, int second, int salt) {
        DefaultCipherSpec spec = (DefaultCipherSpec) args[0];
        int i = 2 % 2;
        int next = flowCounter + 9;
        flowToggle = next % 128;
        int parity = next % 2;
        int key = View.resolveSizeAndState(0, 0, 0);
        Object[] result = new Object[1];
        resolveString("", key, result);
        String s = ((String) result[0]).intern();
        int after = flowCounter + 53;
        flowToggle = after % 128;
        int afterParity = after % 2;
        return s;
    }

    @Override
    public final String getName() {
        int i = 2 % 2;
        int next = flowCounter + 91;
        flowToggle = next % 128;
        Object decoded;
        // An int shift uses only the low five bits of its count, so << 125 shifts by 29. On the
        // other branch the key is 0 for any touch slop below 256.
        if (next % 2 == 0) {
            int key = ViewConfiguration.getWindowTouchSlop() << 125;
            Object[] result = new Object[1];
            resolveString("",
                    key, result);
            decoded = result[0];
        } else {
            int key = ViewConfiguration.getWindowTouchSlop() >> 8;
            Object[] result = new Object[1];
            resolveString("",
                    key, result);
            decoded = result[0];
        }
        return ((String) decoded).intern();
    }

    @Override
    public final int getKeySize() {
        int i = 2 % 2;
        // Right after class initialisation flowCounter is 104, so next is 199, which is odd, and
        // 256 is returned. Only this parity chooses between the two sizes.
        int counter = DefaultCipherSpec.flowCounter;
        int next = counter + 95;
        flowToggle = next % 128;
        int size = next % 2 == 0 ? 31844 : 256;
        counter += 3;
        flowToggle = counter % 128;
        int parity = counter % 2;
        return size;
    }

    // Decodes an obfuscated string literal into out[0].
    private static void resolveString(String str, int key, Object[] out) {
        try {
            int i = 2 % 2;
            char[] chars = (char[]) (str != null ? str.toCharArray() : str);
            CharDecodeState state = new CharDecodeState();
            // CharDecodeState.decode produces the working array. Its first four chars act as a
            // repeating key block for the characters that follow.
            char[] decoded = CharDecodeState.decode(DefaultCipherSpec.decodeKey
                    ^ 0x75186722ab8e153dL, chars, key);
            // Processing starts after the key block. Each later char is XORed with decoded[index %
            // 4], so index 9 pairs with decoded[1].
            state.index = 4;
            int next = cursorA + 61;
            cursorB = next % 128;
            int parity = next % 2;
            while (state.index < decoded.length) {
                // position is the character's offset within the final output, which is the index
                // minus the four key chars.
                state.position = state.index - 4;
                int slot = state.index;
                long mixed = decoded[state.index] ^ decoded[state.index % 4];
                long position = state.position;
                long currentKey = DefaultCipherSpec.decodeKey;
                Throwable failure;
                decode: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = currentKey;
                        args[1] = position;
                        args[0] = mixed;
                        Object method = MethodCache.get(-255990192);
                        if (method == null) {
                            char keyChar = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 42894);
                            int offset = TextUtils.indexOf("", "") + 28;
                            int count = (android.os.Process.myPid() >> 22) + 1833;
                            byte baseByte = (byte) 0;
                            byte offsetByte = (byte) baseByte;
                            method = MethodCache.resolve(keyChar, offset, count, 1688611255, false, decryptString(baseByte, offsetByte, (byte) offsetByte),
                                    new Class[]{long.class, long.class, long.class});
                        }
                        // The reflected method receives the mixed value, the output position and
                        // decodeKey as longs, and returns a boxed Character.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    decoded[slot] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = MethodCache.get(-522305788);
                        if (method == null) {
                            char keyChar = (char) (Color.blue(0) + 48760);
                            int offset = 30 - KeyEvent.getDeadChar(0, 0);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            int count = 2185 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                            byte baseByte = (byte) (stringKey & 1);
                            byte offsetByte = (byte) (baseByte - 1);
                            method = MethodCache.resolve(keyChar, offset, count, 1959129315, false, decryptString(baseByte, offsetByte, (byte) offsetByte),
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        // The loop continues only once the advancing call succeeds. No other
                        // statement in the loop changes state.index, so termination depends on
                        // that call.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Method.invoke wraps target exceptions. The cause is thrown when present, and
                // otherwise the throwable itself.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The four key chars are dropped from the result. If the decoded array is shorter than
            // four, the loop never runs and this constructor throws IndexOutOfBoundsException.
            String result = new String(decoded, 4, decoded.length - 4);
            int after = cursorB + 9;
            cursorA = after % 128;
            int afterParity = after % 2;
            out[0] = result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final String getTransformation() {
        int i = 2 % 2;
        int next = flowCounter + 31;
        flowToggle = next % 128;
        int parity = next % 2;
        // getLongPressTimeout() >> 16 is 0 for any timeout below 65536 ms.
        int key = ViewConfiguration.getLongPressTimeout() >> 16;
        Object[] result = new Object[1];
        resolveString("",
                key, result);
        String s = ((String) result[0]).intern();
        int after = flowToggle + 1;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return s;
    }

    @Override
    public final int getIvSize() {
        int i = 2 % 2;
        int toggle = DefaultCipherSpec.flowToggle;
        int next = toggle + 53;
        flowCounter = next % 128;
        // Right after class initialisation flowToggle is 1, so next is 54, which is even, and 16
        // is returned.
        int size = next % 2 != 0 ? 41 : 16;
        toggle += 3;
        flowCounter = toggle % 128;
        if (toggle % 2 != 0) {
            int trap = 79 / 0;
        }
        return size;
    }

    @Override
    public final String getMacKeyAlgorithm() {
        int i = 2 % 2;
        int next = flowCounter + 99;
        flowToggle = next % 128;
        int parity = next % 2;
        // TextUtils.getOffsetAfter on empty text at offset 0 returns 0, so the key is 0.
        int key = TextUtils.getOffsetAfter("", 0);
        Object[] result = new Object[1];
        resolveString("", key, result);
        String s = ((String) result[0]).intern();
        int after = flowToggle + 69;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return s;
    }

    @Override
    public final int getTagSize() {
        int i = 2 % 2;
        int next = flowCounter + 115;
        flowToggle = next % 128;
        // With flowCounter at its post-initialisation value of 104, next is 219, which is odd, so
        // the tag size is 16.
        return next % 2 == 0 ? 4 : 16;
    }

    static void initDecodeKey() {
        decodeKey = 1762147198723306401L;
    }

    @Override
    public final String getEncryptionKeyAlgorithm() {
        return (String) dispatchEncryptionKeyAlgorithm(new Object[]{this}, 1877621739, -1877621739,
                System.identityHashCode(this));
    }

    /**
     * Both callers pass 0 for lastIndexFactor, so lastIndex is 0. The loop stores one byte and
     * returns before touching the table. The value is 120 for base 0, or 65 for base 1, which the
     * second caller gets because stringKey & 1 is 1.
     */
    private static String decryptString(byte base, short offset, byte lastIndexFactor) {
        byte[] table = stringTable;
        int lastIndex = lastIndexFactor * 4;
        int position = 4 - offset * 2;
        int value = 120 - base * 55;
        byte[] result = new byte[lastIndex + 1];
        int index;
        if (table == null) {
            position++;
            value = -value + lastIndex;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            int nextIndex = index + 1;
            if (index == lastIndex) {
                return new String(result, 0);
            }
            byte delta = table[position];
            position++;
            value = -delta + value;
            index = nextIndex;
        }
    }

    static void initStringTable() {
        stringTable = new byte[]{};
        stringKey = 103;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable escapes unchanged. The declared return type only
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

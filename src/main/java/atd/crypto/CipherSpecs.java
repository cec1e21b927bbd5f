/*
 * Holds the single built-in CipherSpec and looks specs up by name. The static block fills the
 * string table and the decode key before it creates DEFAULT. forName accepts only the name that
 * DEFAULT reports; for any other name it throws an IllegalArgumentException whose message comes
 * from resolveString. resolveString turns an encoded string into text through reflected methods
 * fetched from MethodCache, all sharing one LongDecodeState. decryptString builds one of the
 * arguments used when those methods have to be resolved.
 */
package atd.crypto;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.decoding.LongDecodeState;
import atd.reflection.MethodCache;

import java.lang.reflect.Method;

public final class CipherSpecs {
    /**
     * Byte table read by decryptString. initStringTable sets it to an empty, non-null array, so
     * decryptString always takes its non-null branch.
     */
    private static byte[] stringTable = null;
    private static int stringKey = 0;
    /**
     * Set by initDecodeKey during static initialisation. resolveString XORs every per-character
     * value with this key mixed with a fixed constant, so it must be set before any decoding runs.
     */
    private static long decodeKey = 0L;
    /**
     * Advanced modulo 128 inside resolveString. Only their parity is ever tested, so they stay in
     * the range 0 to 127.
     */
    private static int cursorA = 0;
    private static int cursorB = 1;
    // Counters that drive the opaque branch conditions.
    private static int flowCounter = 0;
    private static int flowToggle = 1;
    public static final CipherSpec DEFAULT;

    static {
        // The table and the key are assigned first, so both hold their values before DEFAULT
        // exists and before any method of this class can be called.
        initStringTable();
        initDecodeKey();
        DEFAULT = new DefaultCipherSpec();
        int next = flowCounter + 3;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Matches by String.equals against DEFAULT.getName(). A null name never matches and falls
     * through to the exception. A match returns the shared DEFAULT instance itself.
     */
    public static CipherSpec forName(String name) {
        int i = 2 % 2;
        int next = flowToggle + 7;
        flowCounter = next % 128;
        lookup: {
            if (next % 2 != 0) {
                boolean equals = DEFAULT.getName().equals(name);
                int trap = 48 / 0;
                if (!equals) {
                    break lookup;
                }
            } else if (!DEFAULT.getName().equals(name)) {
                break lookup;
            }
            int step = flowToggle + 105;
            int counter = flowCounter = step % 128;
            int parity = step % 2;
            CipherSpec spec = DEFAULT;
            int after = counter + 59;
            flowToggle = after % 128;
            int afterParity = after % 2;
            return spec;
        }
        // getWindowTouchSlop() >> 8 is 0 for any slop below 256, which gives a key of 23719 in
        // that case.
        int key = 23719 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] result = new Object[1];
        resolveString("",
                key, result);
        // intern returns the canonical pooled instance of the decoded message.
        String message = ((String) result[0]).intern();
        throw new IllegalArgumentException(message);
    }

    // Decodes an obfuscated string literal into out[0].
    private static void resolveString(String str, int key, Object[] out) {
        try {
            int i = 2 % 2;
            Object source;
            if (str != null) {
                int next = cursorB + 73;
                cursorA = next % 128;
                int parity = next % 2;
                source = str.toCharArray();
                int after = cursorB + 59;
                cursorA = after % 128;
                int afterParity = after % 2;
            } else {
                source = str;
            }
            char[] chars = (char[]) source;
            // The state object carries the key and the current index. Both reflected methods
            // receive this same object in both of their state slots, so they read and change one
            // shared cursor.
            LongDecodeState state = new LongDecodeState();
            state.key = key;
            int length = chars.length;
            // Phase one fills this array with one long per input character. Phase two narrows each
            // long to a char.
            long[] decoded = new long[length];
            state.index = 0;
            Throwable failure;
            while (true) {
                if (state.index >= chars.length) {
                    char[] output = new char[length];
                    state.index = 0;
                    // Phase two walks the characters again from index 0, copying decoded values
                    // into output until state.index reaches the input length.
                    while (true) {
                        if (state.index >= chars.length) {
                            out[0] = new String(output);
                            return;
                        }
                        int next = cursorB + 113;
                        cursorA = next % 128;
                        if (next % 2 != 0) {
                            output[state.index] = (char) (int) decoded[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodCache.get(1925349342);
                                if (method == null) {
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    char keyChar = (char) (44921 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    int offset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 72;
                                    int count = 2001 - Color.blue(0);
                                    byte positionByte = (byte) 0;
                                    byte lengthByte = (byte) positionByte;
                                    method = MethodCache.resolve(keyChar, offset, count, -421941191, false,
                                            decryptString(positionByte, lengthByte, (byte) lengthByte), new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            ((Object) null).hashCode();
                            throw null;
                        }
                        // The cast to char keeps the low 16 bits of the long, so for example
                        // 0x10041 becomes 0x0041.
                        output[state.index] = (char) (int) decoded[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // Fetches the cached Method for this id. When the cache has none, it
                            // resolves one that takes two Object parameters; decryptString
                            // supplies one of its arguments.
                            Object method = MethodCache.get(1925349342);
                            if (method == null) {
                                char keyChar = (char) (44920 - (ViewConfiguration.getTapTimeout() >> 16));
                                int offset = (android.os.Process.myPid() >> 22) + 73;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                int count = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2001;
                                byte positionByte = (byte) 0;
                                byte lengthByte = (byte) positionByte;
                                method = MethodCache.resolve(keyChar, offset, count, -421941191, false,
                                        decryptString(positionByte, lengthByte, (byte) lengthByte), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    // Reached only when a reflected call has failed in phase two; the failure is
                    // rethrown below.
                    break;
                }
                int next = cursorA + 105;
                cursorB = next % 128;
                int parity = next % 2;
                int slot = state.index;
                char current = chars[state.index];
                long value;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    // The character's code is boxed as an int and passed first, followed by the
                    // shared state twice. The method's result is expected to be a Long.
                    args[0] = (int) current;
                    Object method = MethodCache.get(1974694441);
                    if (method == null) {
                        char keyChar = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 33354);
                        int offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 36;
                        int count = 1890 - View.getDefaultSize(0, 0);
                        byte positionByte = (byte) 0;
                        byte lengthByte = (byte) positionByte;
                        method = MethodCache.resolve(keyChar, offset, count, -509035058, false, decryptString(positionByte, lengthByte, (byte) (lengthByte + 1)),
                                new Class[]{int.class, Object.class, Object.class});
                    }
                    value = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // The per-character value is XORed with decodeKey mixed with a fixed constant
                // before it is stored.
                decoded[slot] = value ^ (decodeKey ^ 0x36a87262b223ce0cL);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = MethodCache.get(1925349342);
                    if (method == null) {
                        char keyChar = (char) (44920 - View.MeasureSpec.getMode(0));
                        int offset = (byte) KeyEvent.getModifierMetaStateMask() + 74;
                        int count = 2001 - View.MeasureSpec.getMode(0);
                        byte positionByte = (byte) 0;
                        byte lengthByte = (byte) positionByte;
                        method = MethodCache.resolve(keyChar, offset, count, -421941191, false, decryptString(positionByte, lengthByte, (byte) lengthByte),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    // The loop continues only after the advancing call succeeds. Nothing else in
                    // this loop changes state.index, so the loop ends only when that call moves
                    // the index up to chars.length.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException.
            // Throwing the cause, when one exists, surfaces the underlying error instead of the
            // wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Passes any throwable, checked ones included, to the caller without a throws clause.
            throw rethrow(undeclared);
        }
    }

    static void initDecodeKey() {
        decodeKey = -8680401021796974804L;
    }

    /**
     * All callers pass 0 for lengthFactor, so length is 1. The loop writes one byte, value = base
     * + 103, and returns before it reads the table. The String(byte[], int) constructor puts the
     * high byte 0 on top of each byte.
     */
    private static String decryptString(int positionFactor, int lengthFactor, short base) {
        int value = base + 103;
        int length = 1 - lengthFactor * 2;
        byte[] table = stringTable;
        int position = positionFactor * 2 + 4;
        byte[] result = new byte[length];
        int index;
        if (table == null) {
            int nextPosition = position;
            nextPosition++;
            index = 0;
            value = -position + value;
            position = nextPosition;
        } else {
            index = 0;
        }
        while (true) {
            int nextIndex = index + 1;
            result[index] = (byte) value;
            if (nextIndex == length) {
                return new String(result, 0);
            }
            byte delta = table[position];
            position++;
            index = nextIndex;
            value = -delta + value;
        }
    }

    static void initStringTable() {
        stringTable = new byte[]{};
        stringKey = 185;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased at runtime, so the throwable escapes as
        // itself. The RuntimeException return type lets callers write throw rethrow(...), but this
        // method never returns normally.
        throw (T) thrown;
    }
}

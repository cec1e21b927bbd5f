/*
 * Serves as an abstract string-valued data parameter whose name decode produces at construction.
 * decode first maps every char of sourceChars through a reflective helper into a fresh alphabet.
 * It then gets an offset from a second helper applied to shiftBase, picks an input form in order
 * (bytes when useBytes is set, then chars when useChars is set, else ints), and builds each output
 * char by indexing the alphabet and subtracting that offset. decodeString supplies the method
 * names for the MethodCache lookups from encodedData, which initStatics sets.
 */
package atd.params;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.reflection.MethodCache;
import atd.state.IndexState;

import java.lang.reflect.Method;

public abstract class NamedStringParameter extends DataParameter<String> {
    private static int counterA = 0;
    private static int counterB = 1;

    /**
     * These two flags choose the input form in decode; useBytes is tested first, so it wins when
     * both are true.
     */
    private static boolean useChars = true;
    /**
     * decode reads this alphabet but never changes it; each call maps a fresh copy.
     */
    private static char[] sourceChars = new char[]{};
    /**
     * decode never uses it directly; it only passes it to the helper that yields offsetValue.
     */
    private static int shiftBase = -338564153;
    private static boolean useBytes = true;

    /**
     * initStatics fills this table, which decodeString reads.
     */
    private static byte[] encodedData = null;
    private static int decodeKey = 0;

    static {
        // Runs initStatics so encodedData is set before any decodeString call.
        initStatics();
    }

    static void initStatics() {
        encodedData = new byte[]{};
        decodeKey = 63;
    }

    /**
     * count is 1 minus three times lengthSeed, position starts at 4 plus four times offsetSeed,
     * and the first value is valueSeed plus 66. Each call site passes lengthSeed 0, so count is 1
     * and the loop returns right after storing that first value, without reading the table.
     */
    private static String decodeString(byte offsetSeed, short lengthSeed, int valueSeed) {
        byte[] table = encodedData;
        int count = 1 - lengthSeed * 3;
        int position = offsetSeed * 4 + 4;
        int value = valueSeed + 66;
        byte[] array = new byte[count];
        int index;
        if (table == null) {
            int previous = position;
            position++;
            value = previous + count;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            // The value is stored before the end test, so even a one-byte result holds the seed
            // value.
            array[index] = (byte) value;
            if (next == count) {
                return new String(array, 0);
            }
            byte delta = table[position];
            position++;
            value += delta;
            index = next;
        }
    }

    /**
     * Only the byte text is supplied; keyBase and encodedText are null, so only the byte path has
     * input to read.
     */
    private static String decodeName(int shift) {
        Object[] out = new Object[1];
        decode(null, shift, null, "", out);
        return ((String) out[0]).intern();
    }

    // Decodes an obfuscated string from bytes, chars or ints and stores the result in out[0].
    private static void decode(int[] keyBase, int shift, String encodedText, String encodedBytesText, Object[] out) {
        // Every failure, including the checked UnsupportedEncodingException from getBytes, reaches
        // the final catch and is rethrown unchanged.
        try {
            int entry = counterA + 67;
            counterB = entry % 128;
            if (entry % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // ISO-8859-1 turns each char of the text into exactly one byte.
            byte[] bytes = encodedBytesText != null ? encodedBytesText.getBytes("ISO-8859-1") : null;
            char[] encoded = encodedText != null ? encodedText.toCharArray() : null;
            IndexState indexState = new IndexState();
            // The mapped chars go into a new array, so sourceChars itself is never changed and is
            // mapped again on every call.
            char[] sourceCopy = sourceChars;
            if (sourceCopy != null) {
                int length = sourceCopy.length;
                char[] transformed = new char[length];
                int i = 0;
                while (i < length) {
                    int step = counterB + 37;
                    counterA = step % 128;
                    if (step % 2 != 0) {
                        char currentChar = sourceCopy[i];
                        char mapped;
                        try {
                            Object[] args = {(int) currentChar};
                            Object method = MethodCache.get(-276459154);
                            if (method == null) {
                                char keyChar = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 9731);
                                int sizeArg = 23 - (android.os.Process.myTid() >> 22);
                                int startArg = TextUtils.getTrimmedLength("") + 658;
                                byte zero = (byte) 0;
                                method = MethodCache.resolve(keyChar, sizeArg, startArg, 2073976457, false,
                                        decodeString(zero, zero, zero), new Class[]{int.class});
                            }
                            mapped = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        transformed[i] = mapped;
                        i %= 1;
                        continue;
                    }
                    // Normal path: map one alphabet char through the cached int-to-char helper,
                    // store it, and advance.
                    char currentChar = sourceCopy[i];
                    char mapped;
                    try {
                        Object[] args = {(int) currentChar};
                        Object method = MethodCache.get(-276459154);
                        if (method == null) {
                            char keyChar = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 9731);
                            int sizeArg = 22 - (byte) KeyEvent.getModifierMetaStateMask();
                            int startArg = TextUtils.indexOf("", "", 0, 0) + 658;
                            byte zero = (byte) 0;
                            method = MethodCache.resolve(keyChar, sizeArg, startArg, 2073976457, false,
                                    decodeString(zero, zero, zero), new Class[]{int.class});
                        }
                        mapped = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    transformed[i] = mapped;
                    i++;
                }
                sourceCopy = transformed;
            }
            // offsetValue is computed once per call and subtracted from every char the chosen path
            // looks up.
            int shiftBaseCopy = shiftBase;
            int offsetValue;
            try {
                Object[] args = {shiftBaseCopy};
                Object method = MethodCache.get(1192320277);
                if (method == null) {
                    char keyChar = (char) (TextUtils.lastIndexOf("", '0') + 15389);
                    int sizeArg = Color.argb(0, 0, 0, 0) + 37;
                    int startArg = View.resolveSize(0, 0) + 878;
                    byte zero = (byte) 0;
                    method = MethodCache.resolve(keyChar, sizeArg, startArg, -754281742, false,
                            decodeString(zero, zero, (byte) (zero + 2)), new Class[]{int.class});
                }
                offsetValue = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The byte path returns early, so the char and int paths run only when useBytes is
            // false.
            if (useBytes) {
                int step = counterA + 53;
                counterB = step % 128;
                char[] result;
                if (step % 2 == 0) {
                    indexState.length = bytes.length;
                    result = new char[indexState.length];
                } else {
                    indexState.length = bytes.length;
                    result = new char[indexState.length];
                }
                // indexState is advanced by the helper that receives it in both slots; this loop
                // never increments index itself.
                indexState.index = 0;
                while (indexState.index < indexState.length) {
                    int inner = counterB + 63;
                    counterA = inner % 128;
                    if (inner % 2 != 0) {
                        result[indexState.index] = (char) (sourceCopy[bytes[(indexState.length
                                + 1) / indexState.index] >>> shift] << offsetValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexState;
                            args[0] = indexState;
                            Object method = MethodCache.get(-1882651286);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                char keyChar = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
                                int sizeArg = 26 - android.os.Process.getGidForName("");
                                int startArg = View.resolveSize(0, 0) + 2157;
                                byte zero = (byte) 0;
                                method = MethodCache.resolve(keyChar, sizeArg, startArg, 466799245, false,
                                        decodeString(zero, zero, (byte) (zero + 1)), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } else {
                        // The input is read back to front: with length 3, index 0 uses bytes[2]
                        // and index 2 uses bytes[0]. The byte value plus shift picks the alphabet
                        // char, and offsetValue is then subtracted.
                        result[indexState.index] = (char) (sourceCopy[bytes[indexState.length
                                - 1 - indexState.index] + shift] - offsetValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexState;
                            args[0] = indexState;
                            Object method = MethodCache.get(-1882651286);
                            if (method == null) {
                                char keyChar = (char) Drawable.resolveOpacity(0, 0);
                                int sizeArg = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 27;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                int startArg = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2157;
                                byte zero = (byte) 0;
                                method = MethodCache.resolve(keyChar, sizeArg, startArg, 466799245, false,
                                        decodeString(zero, zero, (byte) (zero + 1)), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                }
                out[0] = new String(result);
                return;
            }
            // Same back-to-front lookup as the byte path, except that shift is subtracted from
            // each input char before indexing.
            if (useChars) {
                indexState.length = encoded.length;
                char[] result = new char[indexState.length];
                indexState.index = 0;
                while (indexState.index < indexState.length) {
                    counterB = (counterA + 45) % 128;
                    result[indexState.index] = (char) (sourceCopy[encoded[indexState.length
                            - 1 - indexState.index] - shift] - offsetValue);
                    try {
                        Object[] args = new Object[2];
                        args[1] = indexState;
                        args[0] = indexState;
                        Object method = MethodCache.get(-1882651286);
                        if (method == null) {
                            char keyChar = (char) TextUtils.indexOf("", "", 0);
                            int sizeArg = 27 - View.MeasureSpec.getSize(0);
                            int startArg = 2157 - TextUtils.indexOf("", "", 0, 0);
                            byte zero = (byte) 0;
                            method = MethodCache.resolve(keyChar, sizeArg, startArg, 466799245, false,
                                    decodeString(zero, zero, (byte) (zero + 1)), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                out[0] = new String(result);
                return;
            }
            // The int path advances its own index through next and calls no helper for it.
            int next = 0;
            indexState.length = keyBase.length;
            char[] result = new char[indexState.length];
            while (true) {
                indexState.index = next;
                if (indexState.index >= indexState.length) {
                    break;
                }
                // Same back-to-front rule: the last keyBase entry, minus shift, gives the first
                // output char.
                result[indexState.index] = (char) (sourceCopy[keyBase[indexState.length
                        - 1 - indexState.index] - shift] - offsetValue);
                next = indexState.index + 1;
            }
            out[0] = new String(result);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public NamedStringParameter(String key) {
        // The decoded name goes to the superclass together with the key it was given.
        super(decodeName((ViewConfiguration.getTouchSlop() >> 8) + 127), key);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

}

/*
 * Masks a string by XOR-ing its bytes with a random key of the same length, then encodes the key
 * and the masked bytes and joins them with a separator built by transformChars; decode splits the
 * result on that separator and XORs the two parts back together. The separator comes from
 * transformChars, which calls four methods fetched through MethodCache in a fixed order and keeps
 * their shared state in a CipherState. The static counters are updated modulo 128 on many calls,
 * and their parity picks between branches.
 */
package atd.encoding;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.cipher.CipherState;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Random;

public final class StringCipher {

    /**
     * Rewritten modulo 128 inside transformChars, so both stay in 0..127; the parity of each sum
     * decides which branch runs.
     */
    private static int counterA = 0, counterB = 1;

    /**
     * Updated modulo 128 by encode, decode, xorBytes, randomBytes and the static block, in the
     * same way as counterA and counterB.
     */
    private static int seed = 0, slot = 1;

    /**
     * Builds key and masked bytes, turns each into a string through Codec.dispatch with the codec
     * as first argument, joins them as key, separator, masked, and passes the whole string through
     * codec.encode once more.
     */
    public static String encode(String input) {
        int state = 2;
        int secondState = state % 2;
        Object[] maskedArgs = new Object[2];
        Object[] keyArgs = new Object[2];
        Codec codec = Codec.getInstance();
        keyArgs[0] = codec;
        byte[] inputBytes = input.getBytes(codec.getCharset());
        // The key is exactly as long as the input bytes, so xorBytes pairs every byte with its own
        // key byte and never repeats the key.
        byte[] key = randomBytes(inputBytes.length);
        keyArgs[1] = key;
        byte[] masked = xorBytes(inputBytes, key);
        maskedArgs[0] = codec;
        maskedArgs[1] = masked;
        String encodedKey = (String) Codec.dispatch(keyArgs, 150687307, -150687306,
                System.identityHashCode(codec));
        String encodedMasked = (String) Codec.dispatch(maskedArgs, 150687307, -150687306,
                System.identityHashCode(codec));
        StringBuilder builder = new StringBuilder().append(encodedKey);
        // The separator char and offset come from platform calls; transformChars writes the
        // finished separator into separator[0].
        char c = (char) (46353 - MotionEvent.axisFromString(""));
        int offset = -210222753 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] separator = new Object[1];
        transformChars(c, "", "", offset, "", separator);
        // decode must split on this same separator, so both methods build it with the same
        // transformChars arguments.
        String result = codec.encode(builder.append(((String) separator[0]).intern())
                .append(encodedMasked).toString());

        int i = seed + 101;
        slot = i % 128;
        int b = i % 2;

        return result;
    }

    /**
     * Undoes the layers in reverse order: outer codec.decode, split on the separator, decode each
     * part, convert both to bytes in the same charset, XOR them. XOR is its own inverse, so key
     * XOR masked gives the original bytes when the parts match.
     */
    public static String decode(String input) {
        int i = 2;
        int i0 = i % 2;

        Codec codec = Codec.getInstance();
        Charset charset = codec.getCharset();

        input = codec.decode(input);
        char c = (char) (46354 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        int offset = TextUtils.lastIndexOf("", '0', 0, 0) - 210222751;
        Object[] separator = new Object[1];
        transformChars(c, "", "", offset, "", separator);
        // String.split treats the separator as a regular expression. The input needs at least two
        // parts, or split[1] throws ArrayIndexOutOfBoundsException.
        String[] split = input.split(((String) separator[0]).intern());

        String p0 = codec.decode(split[0]);
        String p1 = codec.decode(split[1]);
        byte[] pBytes0 = p0.getBytes(charset);
        byte[] pBytes1 = p1.getBytes(charset);

        // The first part is the data and the second is the key, so the result is as long as
        // pBytes0.
        byte[] result = xorBytes(pBytes0, pBytes1);
        String s = new String(result, charset);

        int i2 = seed + 79;
        slot = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return s;
    }

    /**
     * The output has data.length bytes, and the key repeats through k % keys.length. For example,
     * with 5 data bytes and 3 key bytes, index 3 uses keys[0] and index 4 uses keys[1]. Empty data
     * returns an empty array without reading keys. Non-empty data with an empty key throws
     * ArithmeticException from % 0.
     */
    private static byte[] xorBytes(byte[] data, byte[] keys) {
        int i = 2;
        int i0 = i % 2;
        byte[] result = new byte[data.length];
        int i1 = seed + 35;
        slot = i1 % 128;
        if (i1 % 2 == 0) {
            int j = 3 % 4;
        }
        int k = 0;
        while (k < data.length) {
            int i2 = seed + 25;
            slot = i2 % 128;
            if (i2 % 2 == 0) {
                result[k] = (byte) (data[k] ^ keys[k - keys.length]);
                k += 93;
                continue;
            }
            result[k] = (byte) (data[k] ^ keys[k % keys.length]);
            k++;
        }
        return result;
    }

    private static byte[] randomBytes(int byteCount) {
        int i = 2;
        int i0 = i % 2;

        byte[] bytes = new byte[byteCount];
        // java.util.Random is seeded with the current time in milliseconds and fills the whole
        // array before the reduction loop.
        Random random = new Random(System.currentTimeMillis());
        random.nextBytes(bytes);
        int i1 = seed + 79;
        slot = i1 % 128;
        int i2 = i1 % 2;
        int i3 = 0;
        while (i3 < byteCount) {
            int i4 = slot + 27;
            seed = i4 % 128;
            if (i4 % 2 != 0) {
                bytes[i3] = (byte) (Math.abs(bytes[i3]) * 126);
                i3 += 78;
                continue;
            }
            // Reduces each byte into 0..126 with Math.abs and % 127. For example, -5 becomes 5,
            // 127 becomes 0, and -128 becomes 128 and then 1.
            bytes[i3] = (byte) (Math.abs(bytes[i3]) % 127);
            i3++;
        }
        return bytes;
    }

    /**
     * keyChar, keyLong and keyInt are set by initKeys, and each is XOR-ed with the same long
     * constant in the final step of transformChars.
     */
    private static char keyChar;
    private static long keyLong;
    private static int keyInt;
    private static int keyLength = 0;
    /**
     * buildLiteral reads this table; it stays null until initTable runs.
     */
    private static byte[] keyBytes = null;

    /**
     * This must run before buildLiteral is first used, which the static block ensures by calling
     * it first.
     */
    static void initTable() {
        keyBytes = new byte[]{};
        keyLength = 39;
    }

    static void initKeys() {
        keyLong = 4403190746798191674L;
        keyInt = -973945930;
        keyChar = '\uc3b6';
    }

    // Rebuilds a string from the given character data through reflectively resolved steps;
    // the result is stored in objects[0].
    private static void transformChars(char c, String str, String keyLiteral, int length, String str1, Object[] objects) {
        // Any Throwable from the steps below, checked or not, is passed to rethrow.
        try {
            int i = 2;
            int i0 = i % 2;
            int i1 = counterA + 101;
            counterB = i1 % 128;
            if (i1 % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // A null string argument gives a null array here rather than an exception at this
            // point.
            char[] chars = str1 != null ? str1.toCharArray() : null;
            char[] chars0 = keyLiteral != null ? keyLiteral.toCharArray() : null;
            char[] chars1;
            if (str != null) {
                chars1 = str.toCharArray();
                int i2 = counterB + 15;
                counterA = i2 % 128;
                int i3 = i2 % 2;
            } else {
                chars1 = null;
            }
            // CipherState carries index, which drives the loop, and current, which is read after
            // the invoked methods have updated it.
            CipherState algorithm = new CipherState();
            char[] chars2 = new char[chars.length];
            char[] chars3 = new char[chars0.length];
            System.arraycopy(chars, 0, chars2, 0, chars.length);
            System.arraycopy(chars0, 0, chars3, 0, chars0.length);
            chars2[0] = (char) (chars2[0] ^ c);
            chars3[2] = (char) (chars3[2] + length);
            // The output has one char for each char of str.
            char[] chars4 = new char[chars1.length];
            algorithm.index = 0;
            while (algorithm.index < chars4.length) {
                try {
                    int i3 = counterB + 125;
                    counterA = i3 % 128;
                    int i4 = i3 % 2;

                    Object[] objects2 = new Object[1];
                    objects2[0] = algorithm;
                    // Each of the four steps looks its method up by an int id in MethodCache. If
                    // the lookup gives null, it gets the method from MethodCache.load, using
                    // arguments derived from platform values and a buildLiteral string.
                    Object method = MethodCache.getCached(-779925736);
                    if (method == null) {
                        char ch = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                        int first = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 35;
                        int second = 1225 - (android.os.Process.myPid() >> 22);
                        byte b = (byte) 0;
                        method = MethodCache.load(ch, first, second, 1167624447, false,
                                buildLiteral(b, b, (byte) keyBytes.length), new Class[]{Object.class});
                    }
                    // The results i5 and i6 index chars3 and chars2 below, so they must fall
                    // inside those arrays.
                    int i5 = (Integer) ((Method) method).invoke(null, objects2);

                    Object[] objects5 = new Object[1];
                    objects5[0] = algorithm;
                    Object method2 = MethodCache.getCached(1410421110);
                    if (method2 == null) {
                        char ch = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
                        int first = 22 - TextUtils.lastIndexOf("", '0');
                        int second = MotionEvent.axisFromString("") + 2323;
                        byte b = (byte) 0;
                        byte b1 = b;
                        method2 = MethodCache.load(ch, first, second, -1073045871, false,
                                buildLiteral(b, b1, (byte) (b1 + 2)), new Class[]{Object.class});
                    }
                    int i6 = (Integer) ((Method) method2).invoke(null, objects5);

                    // index % 4 cycles through the first four entries of chars2.
                    int product = chars2[algorithm.index % 4] * 32718;
                    char c1 = chars3[i5];
                    Object[] objects3 = new Object[3];
                    objects3[2] = (int) c1;
                    objects3[1] = product;
                    objects3[0] = algorithm;
                    Object method3 = MethodCache.getCached(1159197049);
                    if (method3 == null) {
                        char ch = (char) TextUtils.indexOf("", "", 0);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        int first = 38 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                        int second = View.MeasureSpec.getSize(0) + 2524;
                        byte b = (byte) 0;
                        byte b1 = b;
                        method3 = MethodCache.load(ch, first, second, -787726690, false,
                                buildLiteral(b, b1, (byte) (b1 + 3)),
                                new Class[]{Object.class, int.class, int.class});
                    }
                    ((Method) method3).invoke(null, objects3);

                    int product2 = chars2[i6] * 32718;
                    char c2 = chars3[i5];
                    Object[] objects4 = new Object[2];
                    objects4[1] = (int) c2;
                    objects4[0] = product2;
                    Object method4 = MethodCache.getCached(-1901594723);
                    if (method4 == null) {
                        char ch = (char) (4108 - TextUtils.indexOf("", '0', 0));
                        int first = (ViewConfiguration.getWindowTouchSlop() >> 8) + 62;
                        int second = 1586 - (ViewConfiguration.getPressedStateDuration() >> 16);
                        byte b = (byte) 0;
                        byte b1 = b;
                        method4 = MethodCache.load(ch, first, second, 448542842, false,
                                buildLiteral(b, b1, (byte) b1), new Class[]{int.class, int.class});
                    }
                    // The fourth method combines product2 with c2 into a char, and that char
                    // replaces chars3[i6].
                    char mixed = (Character) ((Method) method4).invoke(null, objects4);

                    chars3[i6] = mixed;
                    chars2[i6] = algorithm.current;
                    int position = algorithm.index;
                    char source = chars1[algorithm.index];
                    // Each output char is chars2[i6] XOR the source char XOR the three key fields,
                    // each first XOR-ed with the same constant, and the result is truncated to a
                    // char.
                    chars4[position] = (char) (int) (chars2[i6] ^ source ^ (keyLong ^ 0xede1d37c5f2c3b6L)
                            ^ (int) (keyInt ^ 0xede1d37c5f2c3b6L)
                            ^ (char) (int) (keyChar ^ 0xede1d37c5f2c3b6L));
                    algorithm.index++;
                } catch (Throwable th) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so throwing the cause passes on the target's own exception.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            objects[0] = new String(chars4);
        } catch (Throwable th0) {
            throw rethrow(th0);
        }
    }

    static {
        // Runs initTable, then resets the counters, then runs initKeys, so the table and key
        // fields are set before encode or decode reach transformChars.
        initTable();
        counterA = 0;
        counterB = 1;
        seed = 0;
        slot = 1;
        initKeys();
        SystemClock.currentThreadTimeMillis();
        AudioTrack.getMinVolume();
        int i = slot + 93;
        seed = i % 128;
        if (i % 2 != 0) {
            int i1 = 51 / 0;
        }
    }

    /**
     * T is erased, so the cast does nothing at run time and t is thrown unchanged, even when it is
     * a checked exception. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Builds the string handed to MethodCache.load from keyBytes.
    private static String buildLiteral(int sizeSeed, byte offsetSeed, byte valueSeed) {
        // Every caller in this class passes 0 as sizeSeed, so size is 1. The loop stores value =
        // 118 - valueSeed, for example 116 when valueSeed is 2, and returns before it reads the
        // table. new String(bytes, 0) sets the high byte of each char to zero.
        int size = 1 - sizeSeed * 2;
        int value = 118 - valueSeed;
        byte[] table = keyBytes;
        int pos = 4 - offsetSeed * 3;
        byte[] out = new byte[size];
        int j;
        if (table == null) {
            pos++;
            value = -value + size;
            j = 0;
        } else {
            j = 0;
        }
        while (true) {
            int next = j + 1;
            out[j] = (byte) value;
            if (next == size) {
                return new String(out, 0);
            }
            byte step = table[pos];
            pos++;
            value = -step + value;
            j = next;
        }
    }
}

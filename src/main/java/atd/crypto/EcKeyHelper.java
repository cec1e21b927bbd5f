/*
 * Builds EC public and private keys from a curve and raw values through KeyFactory, and runs two
 * small opcode programs: one produces a byte array from a key pair, the other a KeyPair from a
 * curve. Every class name, method name and algorithm name used here is produced at run time by
 * decodeStringFromTable, buildString, transformChars or decryptPayload. Those helpers read static
 * tables that the static initializer fills before any method can run. The two program runners turn
 * decoded text into integer opcodes, feed each one to an Interpreter, and act on the negative
 * codes it returns by calling resolved methods through reflection. pendingA and pendingB are
 * shared between the key factories and the opcode handlers.
 */
package atd.crypto;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.codec.PayloadState;
import atd.codec.TransformState;
import atd.error.ErrorCode;
import atd.reflection.MethodCache;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;

/**
 * Has only static members and no locking, so callers on different threads share the tables and
 * counters below.
 */
public final class EcKeyHelper {
    /**
     * Byte deltas that decodeStringFromTable adds to a running value, filled by initStringTable
     * from the static initializer.
     */
    private static byte[] stringTable;
    private static int stringOffset;
    private static int stringCount;

    /**
     * Lookup table for decryptPayload. Each call maps every entry through a resolved method into a
     * fresh copy and indexes that copy, so this array is only read.
     */
    private static char[] charTable;
    /**
     * Seed that decryptPayload passes to a resolved method. The int that comes back is subtracted
     * from each looked-up table character.
     */
    private static int keyValue;
    /**
     * Branch switches for decryptPayload. When forwardEnabled is set, the key-text branch runs.
     * Otherwise reverseEnabled selects the source-character branch, and with both clear the
     * int-code branch runs. initCharTables sets both.
     */
    private static boolean reverseEnabled;
    private static boolean forwardEnabled;

    /**
     * Source characters for transformChars. Like charTable, they are mapped into a new array on
     * each call before a segment is copied out.
     */
    private static char[] workChars;

    /**
     * Counters that transformChars rolls with % 128. They start at 0 and 1 and only ever have
     * positive amounts added before the modulo, so they stay in 0 to 127.
     */
    private static int stateA;
    private static int stateB;

    /**
     * Byte source for buildString, and for the single-byte tags the program runners read at fixed
     * indexes such as 2, 21, 23, 27 and 930. initPayload fills exactly 947 bytes, so every index
     * read must stay below 947.
     */
    private static byte[] payload;

    /**
     * Slots shared by the key factories and the opcode handlers. Opcodes -16/-29 and -21/-34 store
     * an interpreter int here, and -20/-33 and -15/-28 read those values back as an operand count.
     * Any write elsewhere between such a store and its read changes what the read sees.
     */
    private static int pendingA;
    private static int pendingB;

    /**
     * Builds an ECPublicKey from the affine point (param2, param3) on the curve's parameter spec,
     * using a KeyFactory whose algorithm name comes from transformChars. Only
     * GeneralSecurityException is turned into the CRYPTO_FAILURE exception. A ClassCastException
     * or any other exception reaches the caller as thrown.
     */
    public static ECPublicKey createPublicKey(
            EcCurve param1,
            BigInteger param2,
            BigInteger param3) {
        int loop = 2 % 2;
        ECPublicKey result;

        try {
            int[] intArgs = new int[]{};
            Object[] outRef = new Object[1];
            int[] copy = intArgs;
            Object[] dest = outRef;
            // transformChars returns its text through dest[0]. The cast on the next line requires
            // that it stored a String there.
            transformChars(copy, "", false, dest);
            // intern() yields the canonical instance of the name. KeyFactory.getInstance throws
            // NoSuchAlgorithmException, a GeneralSecurityException, when no provider offers the
            // algorithm.
            KeyFactory factory = KeyFactory.getInstance(((String) dest[0]).intern());

            // ECPoint throws NullPointerException for a null coordinate. The catch below does not
            // handle that.
            ECPoint point = new ECPoint(param2, param3);
            // ECPublicKeySpec throws NullPointerException if getParameterSpec returns null, and
            // IllegalArgumentException for the point at infinity.
            ECPublicKeySpec spec = new ECPublicKeySpec(point, param1.getParameterSpec());

            // generatePublic reports a spec the provider rejects as InvalidKeySpecException, which
            // the catch below converts. The cast requires the factory to return an ECPublicKey.
            result = (ECPublicKey) factory.generatePublic(spec);
        } catch (GeneralSecurityException ex) {
            // toException receives nothing from the caught exception, so the provider's message
            // and stack trace do not travel with the thrown one.
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }

        // After a successful build, pendingB becomes (pendingA + 125) mod 128. With pendingA at 16
        // from the static initializer, that is 141 mod 128 = 13. Both branches below return the
        // same key.
        int prev = pendingA;
        int incremented = prev + 125;
        pendingB = incremented % 128;
        if (incremented % 2 == 0) {
            return result;
        }
        return result;
    }

    /**
     * Builds an ECPrivateKey from the scalar param2 on the given curve, taking the KeyFactory
     * algorithm name from transformChars as createPublicKey does. GeneralSecurityException becomes
     * the CRYPTO_FAILURE exception, and other exceptions pass through unchanged.
     */
    public static ECPrivateKey createPrivateKey(
            EcCurve param1,
            BigInteger param2) {
        int loop = 2 % 2;
        ECPrivateKey result;

        try {
            int[] intArgs = new int[]{};
            Object[] outRef = new Object[1];
            int[] copy = intArgs;
            Object[] dest = outRef;
            transformChars(copy, "", false, dest);
            String algorithmName = (String) dest[0];

            KeyFactory factory = KeyFactory.getInstance(algorithmName.intern());
            // ECPrivateKeySpec throws NullPointerException for a null scalar or spec. No range
            // check of the scalar against the curve order happens in this method.
            ECPrivateKeySpec spec = new ECPrivateKeySpec(param2, param1.getParameterSpec());

            // generatePrivate reports a rejected spec as InvalidKeySpecException, which the catch
            // below turns into the error-code exception.
            result = (ECPrivateKey) factory.generatePrivate(spec);
        } catch (GeneralSecurityException ex) {
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }

        // Same pendingB update as in createPublicKey but with 59. With pendingA at 16, pendingB
        // becomes 75.
        int prev = pendingA;
        int incremented = prev + 59;
        pendingB = incremented % 128;
        if (incremented % 2 == 0) {
            int dummy = 90 / 0;
        }
        return result;
    }

    /**
     * Decodes text by looking each input value up in the mapped charTable and subtracting a
     * decoded key, then writes the String into param5[0]. Input is read back to front, so output
     * position i comes from input position length - 1 - i. The flags choose the input: the
     * ISO-8859-1 bytes of param4 with param1 added, the characters of param2 with param1
     * subtracted, or the ints of param3 with param1 subtracted. Any failure, including one inside
     * a reflective call, is unwrapped and rethrown.
     */
    private static void decryptPayload(
            int param1,
            String param2,
            int[] param3,
            String param4,
            Object[] param5) {
        try {
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the byte count
            // equals param4.length(). Chars above 255 become '?' bytes.
            byte[] keyBytes = (param4 != null) ? param4.getBytes(StandardCharsets.ISO_8859_1) : null;
            // Null inputs stay null here. Only the branch that reads an input needs it to be
            // non-null.
            char[] source = (param2 != null) ? param2.toCharArray() : null;

            // The PayloadState carries the loop index and length so the resolved advance method
            // can move the index. Each branch that uses it sets the index to 0 first.
            PayloadState state = new PayloadState();

            // When charTable is null, the mapping step is skipped and table stays null.
            char[] table = charTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];

                    // Each entry is passed as an int to a method looked up in MethodCache under a
                    // fixed key, or obtained from MethodCache.resolve when the lookup returns
                    // null. The Character it returns goes into the copy at the same index.
                    for (int index = 0; index < length; index++) {
                        char input = table[index];

                        char mappedValue;
                        try {
                            Object[] args = new Object[]{(int) input};
                            Object method = MethodCache.get(-276459154);
                            if (method == null) {
                                // The Android calls inside these arguments all take fixed inputs,
                                // so the resolve arguments are the same on every pass.
                                method = MethodCache.resolve(
                                        (char) (9731 + KeyEvent.getDeadChar(0, 0)),
                                        24 + TextUtils.lastIndexOf("", '0', 0),
                                        657 - TextUtils.lastIndexOf("", '0', 0),
                                        2073976457,
                                        false,
                                        decodeStringFromTable((byte) 0, (byte) (0 | 0x2f), (byte) 0),
                                        new Class[]{int.class});
                            }
                            // Method.invoke wraps an exception thrown by the target in
                            // InvocationTargetException. The handler after the labeled block
                            // unwraps it through getCause before rethrowing.
                            mappedValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable throwable) {
                            // Leaving the labeled block skips every remaining step and jumps to
                            // the unwrap-and-rethrow code, so param5[0] is never written on
                            // failure.
                            failure = throwable;
                            break decode;
                        }

                        mapped[index] = mappedValue;
                    }
                    table = mapped;
                }

                // keyValue is read once per call, so every output character has the same
                // decodedKey subtracted.
                int keyValueCopy = keyValue;

                int decodedKey;
                try {
                    Object[] args = new Object[]{keyValueCopy};
                    Object method = MethodCache.get(1192320277);
                    if (method == null) {
                        method = MethodCache.resolve(
                                (char) (15388 - TextUtils.getTrimmedLength("")),
                                37 + Color.alpha(0),
                                879 + MotionEvent.axisFromString(""),
                                -754281742,
                                false,
                                decodeStringFromTable((byte) 0, (byte) (0 | 0x2d), (byte) 0),
                                new Class[]{int.class});
                    }
                    // The resolved method maps keyValue to the int that is subtracted from each
                    // table character. The cast requires it to return an Integer.
                    decodedKey = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable throwable) {
                    failure = throwable;
                    break decode;
                }

                // Output character i is table[keyBytes[length-1-i] + param1] - decodedKey, and the
                // char cast keeps the low 16 bits, so a negative difference wraps modulo 65536.
                // For a length of 3, pass 0 reads keyBytes[2] and pass 2 reads keyBytes[0].
                if (forwardEnabled) {
                    // This branch needs param4 to be non-null. It produces one output character
                    // per key byte.
                    state.length = keyBytes.length;
                    char[] result = new char[state.length];
                    state.index = 0;

                    // The reflective call advances state.index.
                    while (state.index < state.length) {
                        result[state.index] = (char) (table[keyBytes[state.length - 1 - state.index] + param1]
                                - decodedKey);

                        try {
                            Object[] args = new Object[]{state, state};
                            Object method = MethodCache.get(-1882651286);
                            if (method == null) {
                                method = MethodCache.resolve(
                                        (char) View.MeasureSpec.getMode(0),
                                        27 + (ViewConfiguration.getEdgeSlop() >> 16),
                                        2156 - TextUtils.lastIndexOf("", '0', 0),
                                        466799245,
                                        false,
                                        decodeStringFromTable((byte) 0, (byte) (0 | 0x2e), (byte) 0),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            break decode;
                        }
                    }

                    // The result is published only after every position has been filled without a
                    // failure.
                    param5[0] = new String(result);
                    return;
                }

                // Same lookup over the characters of param2, with param1 subtracted before
                // indexing. param2 must be non-null when this branch runs.
                if (reverseEnabled) {
                    state.length = source.length;
                    char[] result = new char[state.length];
                    state.index = 0;

                    while (state.index < state.length) {
                        // Example: with param1 = 2 and a source char code of 10, the index is 8
                        // and the output is table[8] - decodedKey.
                        result[state.index] = (char) (table[source[state.length - 1 - state.index] - param1]
                                - decodedKey);

                        try {
                            Object[] args = new Object[]{state, state};
                            Object method = MethodCache.get(-1882651286);
                            if (method == null) {
                                method = MethodCache.resolve(
                                        (char) View.MeasureSpec.getMode(0),
                                        27 + (ViewConfiguration.getPressedStateDuration() >> 16),
                                        2157 - (ViewConfiguration.getTapTimeout() >> 16),
                                        466799245,
                                        false,
                                        decodeStringFromTable((byte) 0, (byte) (0 | 0x2e), (byte) 0),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            break decode;
                        }
                    }

                    param5[0] = new String(result);
                    return;
                }

                // Runs when both flags are clear. It reads ints from param3 back to front,
                // subtracts param1 and indexes table, and it advances the index itself instead of
                // through a resolved method.
                state.length = param3.length;
                char[] result = new char[state.length];
                state.index = 0;

                while (state.index < state.length) {
                    // Example: with param3 = {7, 9} and param1 = 5, pass 0 reads 9 and gets index
                    // 4, and pass 1 reads 7 and gets index 2. The output is therefore table[4] -
                    // key followed by table[2] - key.
                    int index = param3[state.length - 1 - state.index] - param1;
                    int decodedChar = table[index];
                    char value = (char) (decodedChar - decodedKey);
                    result[state.index] = value;
                    state.index++;
                }

                param5[0] = new String(result);
                return;
            }
            // Rethrowing the cause surfaces the target method's own exception. A failure without a
            // cause is rethrown as it is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            // rethrowUnchecked lets checked exceptions leave this method even though it declares
            // none.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Cuts a segment out of the mapped workChars, reshapes it, and writes the result as a String
     * into param4[0]. param1 holds the start, the length, a value subtracted at the end, and a
     * rotation offset at indexes 0 to 3. The steps run in a fixed order: per-character chaining
     * keyed by param2's bytes, left rotation by the offset, reversal when param3 is true, then
     * subtraction of param1[2] from every character when it is positive.
     */
    private static void transformChars(
            int[] param1,
            String param2,
            boolean param3,
            Object[] param4) {
        try {
            int loop = 2 % 2;
            int incremented = stateB + 91;
            stateA = incremented % 128;
            int parity = incremented % 2;

            // A null param2 skips the chaining step. Otherwise each byte decides which of two
            // resolved methods handles the character at the same position.
            byte[] keyBytes = (param2 != null) ? param2.getBytes(StandardCharsets.ISO_8859_1) : null;
            // TransformState holds the loop index that the resolved advance method moves forward
            // during chaining. The later loops set the index directly.
            TransformState state = new TransformState();

            int start = param1[0];
            int length = param1[1];
            int type = param1[2];
            int offset = param1[3];

            // Taking a local copy lets the mapped array replace the source for this call only,
            // leaving workChars as it was.
            char[] source = workChars;
            Throwable failure;
            transform: {
                if (source != null) {
                    int counter = stateA;
                    int next = counter + 11;
                    stateB = next % 128;
                    int nextParity = next % 2;

                    int sourceLength = source.length;
                    char[] mapped = new char[sourceLength];

                    int after = counter + 67;
                    stateB = after % 128;
                    int afterParity = after % 2;

                    int index = 0;
                    // Each source character goes through a method found under a fixed MethodCache
                    // key. A failure jumps to the rethrow code with failure set.
                    while (index < sourceLength) {
                        char input = source[index];

                        char mappedValue;
                        try {
                            Object[] args = new Object[]{(int) input};
                            Object method = MethodCache.get(-818520583);
                            if (method == null) {
                                method = MethodCache.resolve(
                                        (char) (45582 + KeyEvent.getDeadChar(0, 0)),
                                        24 - KeyEvent.keyCodeFromString(""),
                                        View.MeasureSpec.makeMeasureSpec(0, 0) + 242,
                                        1529713182,
                                        false,
                                        "",
                                        new Class[]{int.class});
                            }
                            mappedValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            break transform;
                        }

                        mapped[index] = mappedValue;
                        index++;

                        int step = stateA + 37;
                        stateB = step % 128;
                        int stepParity = step % 2;
                    }

                    source = mapped;
                }

                // Allocating with a negative length throws NegativeArraySizeException, and
                // System.arraycopy throws IndexOutOfBoundsException unless start and length fit
                // inside the source. Example: a 10-character source with start 3 and length 4
                // copies positions 3 to 6.
                int segmentLength = length;
                char[] segment = new char[segmentLength];
                System.arraycopy(source, start, segment, 0, segmentLength);

                // Each output depends on the segment character and on current, the previous
                // output, which starts at '\0'. Changing one input therefore changes that output
                // and, through current, can change every later one.
                if (keyBytes != null) {
                    char[] mapped = new char[segmentLength];
                    state.index = 0;
                    char current = '\0';

                    // The reflective call at the end of each pass advances state.index.
                    while (state.index < segmentLength) {
                        // A key byte equal to 1 selects one resolved method, and any other value
                        // selects the other. keyBytes must have at least segmentLength entries.
                        if (keyBytes[state.index] == 1) {
                            int targetIndex = state.index;
                            char targetValue = segment[state.index];

                            char mixedValue;
                            try {
                                Object[] args = new Object[]{(int) targetValue, (int) current};
                                Object method = MethodCache.get(-183027104);
                                if (method == null) {
                                    // The comparisons turn the packed position into -1, 0 or 1,
                                    // and that value is added to the third resolve argument.
                                    long packed = ExpandableListView.getPackedPositionForGroup(0);
                                    method = MethodCache.resolve(
                                            (char) View.getDefaultSize(0, 0),
                                            28 - Color.argb(0, 0, 0, 0),
                                            (packed < 0L ? -1 : packed == 0L ? 0 : 1) + 2365,
                                            1628239239,
                                            false,
                                            decodeStringFromTable((byte) 0, (byte) (0 + 2), (byte) (0 + 2 - 2)),
                                            new Class[]{int.class, int.class});
                                }
                                mixedValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable throwable) {
                                failure = throwable;
                                break transform;
                            }

                            // The mixed value is stored at the position it was read from, so
                            // mapped stays aligned with segment.
                            mapped[targetIndex] = mixedValue;
                        } else {
                            int targetIndex = state.index;
                            char targetValue = segment[state.index];

                            char mixedValue;
                            try {
                                Object[] args = new Object[]{(int) targetValue, (int) current};
                                Object method = MethodCache.get(182386490);
                                if (method == null) {
                                    method = MethodCache.resolve(
                                            (char) (32861 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                            28 - View.combineMeasuredStates(0, 0),
                                            2271 + KeyEvent.normalizeMetaState(0),
                                            -1631244067,
                                            false,
                                            decodeStringFromTable((byte) 0, (byte) 0, (byte) 0),
                                            new Class[]{int.class, int.class});
                                }
                                mixedValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable throwable) {
                                failure = throwable;
                                break transform;
                            }

                            mapped[targetIndex] = mixedValue;
                        }

                        // Reading current from mapped after the store makes it the just-written
                        // output, which is the value the next position receives.
                        current = mapped[state.index];

                        try {
                            Object[] args = new Object[]{state, state};
                            Object method = MethodCache.get(-330764873);
                            if (method == null) {
                                method = MethodCache.resolve(
                                        (char) (13177 + (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                                        28 + ExpandableListView.getPackedPositionType(0L),
                                        2497 + TextUtils.indexOf("", '0', 0),
                                        2018714192,
                                        false,
                                        decodeStringFromTable((byte) 0, (byte) (0 + 1), (byte) (0 + 1 - 1)),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            break transform;
                        }
                    }

                    segment = mapped;
                }

                // Rotates left by offset, moving the first offset characters to the end. For
                // example, "abcde" with offset 2 becomes "cdeab". offset must not exceed
                // segmentLength, or the copies get a negative length and throw.
                if (offset > 0) {
                    int rotate = stateA + 63;
                    stateB = rotate % 128;
                    int rotateParity = rotate % 2;

                    // A full copy is taken first because both arraycopy calls write into segment
                    // and would otherwise overwrite characters they still need to read.
                    char[] copy = new char[segmentLength];
                    System.arraycopy(segment, 0, copy, 0, segmentLength);

                    int tailLength = segmentLength - offset;
                    System.arraycopy(copy, 0, segment, tailLength, offset);
                    System.arraycopy(copy, offset, segment, 0, tailLength);
                }

                // Reverses into a new array. Both branches of the parity test allocate the same
                // array and start at 0.
                if (param3) {
                    int reverse = stateB + 105;
                    stateA = reverse % 128;

                    char[] mapped;
                    int next;
                    if (reverse % 2 != 0) {
                        mapped = new char[segmentLength];
                        next = 0;
                    } else {
                        next = 0;
                        mapped = new char[segmentLength];
                    }

                    while (true) {
                        state.index = next;
                        if (state.index >= segmentLength) {
                            break;
                        }

                        int step = stateB + 41;
                        stateA = step % 128;
                        int stepParity = step % 2;

                        // Position i takes the character at segmentLength - i - 1, so a length of
                        // 4 gives source positions 3, 2, 1, 0.
                        mapped[state.index] = segment[segmentLength - state.index - 1];
                        next = state.index + 1;
                    }

                    segment = mapped;
                }

                // Subtracts param1[2] from every character in place. The char cast wraps below
                // zero, so 'a' (97) minus 98 gives 65535.
                if (type > 0) {
                    int shift = stateB + 65;
                    stateA = shift % 128;
                    int shiftParity = shift % 2;

                    int next = 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= segmentLength) {
                            break;
                        }
                        segment[state.index] = (char) (segment[state.index] - param1[2]);
                        next = state.index + 1;
                    }
                }

                // This is the only path that writes param4[0]. Every failure path rethrows
                // instead.
                param4[0] = new String(segment);
                return;
            }
            // Same unwrap as in decryptPayload: a wrapped reflective failure surfaces its cause.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Produces a string of 363 - param2 characters from the payload by a running sum. The first
     * byte is 118 - param1, and each following byte adds payload[i] - 3, with i starting at param3
     * + 4 and rising by one. Each byte becomes one char from 0 to 255 through the String(byte[],
     * int) constructor with high byte 0. The result goes into param4[0].
     */
    private static void buildString(
            short param1,
            short param2,
            int param3,
            Object[] param4) {
        byte[] data = payload;
        // Example: param1 = 18, param2 = 360 and param3 = 10 give a size of 3. Byte 0 is 100, byte
        // 1 is 100 + payload[14] - 3, and byte 2 then adds payload[15] - 3.
        int value = 118 - param1;
        int index = param3 + 4;

        // param2 must be at most 362 so the size is at least 1, because buffer[0] is written
        // before the limit test.
        int size = 363 - param2;
        byte[] buffer = new byte[size];

        // limit is the last index written, one below size, so the loop reads size - 1 payload
        // bytes.
        int limit = 362 - param2;

        int lastValue;
        int loopIndex;

        if (data == null) {
            value += index - 3;
            index++;
            loopIndex = 0;
        } else {
            loopIndex = 0;
        }

        while (true) {
            // The int sum is truncated to a byte on each store, so totals outside -128 to 127
            // wrap.
            buffer[loopIndex] = (byte) value;
            lastValue = loopIndex + 1;

            if (loopIndex != limit) {
                value += data[index] - 3;
                index++;
                loopIndex = lastValue;
                continue;
            }

            break;
        }

        // new String(bytes, 0) sets each char's high byte to 0 and its low byte to the stored
        // byte, so a stored -1 becomes char 255.
        param4[0] = new String(buffer, 0);
    }

    static {
        // The JVM runs this block before the first call into the class, so every table exists
        // before any helper reads it.
        initStringTable();

        // stateA and stateB are given their starting values before any counter arithmetic in
        // transformChars.
        stateA = 0;
        stateB = 1;

        initPayload();
        pendingA = 0;
        pendingB = 1;

        initCharTables();

        initWorkChars();

        // pendingA becomes (1 + 15) mod 128 = 16. Because 16 is even, the branch below is not
        // taken.
        int loop = pendingB;
        loop = loop + 15;
        pendingA = loop % 128;
        if ((loop % 2) != 0) {
            int dummy = 57 / 0;
        }
    }

    /**
     * Copies exactly 947 bytes out of the literal's ISO-8859-1 encoding. The literal must supply
     * at least 947 characters, each from 0 to 255, or arraycopy throws IndexOutOfBoundsException.
     */
    static void initPayload() {
        byte[] data = new byte[947];
        byte[] encoded = ("").getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(encoded, 0, data, 0, 947);
        payload = data;
        stringCount = 182;
    }

    /**
     * Sets both branch flags, so decryptPayload takes its key-text branch while these values are
     * in place.
     */
    static void initCharTables() {
        char[] table = new char[]{};
        charTable = table;
        keyValue = -338564139;
        reverseEnabled = true;
        forwardEnabled = true;
    }

    /**
     * Sets the source characters that transformChars maps and slices.
     */
    static void initWorkChars() {
        workChars = new char[]{};
    }

    /**
     * Runs an opcode program against an Interpreter built from the two keys and returns the byte
     * array that the program leaves in objectValue. The program text and a second string argument
     * are built with buildString. A method resolved by name is then called on the text with that
     * argument and returns the parts, and each part becomes one int opcode. An exception raised
     * while running positions 0 to 15 that matches a resolved class is handed to the program at
     * position 16. Any other exception is rethrown.
     */
    public static byte[] runProgram(
            ECPublicKey param1,
            ECPrivateKey param2) {
        try {
            // The handlers below move values in and out of the Interpreter's fields (argCount,
            // intValue, objectValue, longValue, result) around each step call.
            Interpreter version = new Interpreter(param1, param2);
            byte[] data = payload;

            // data[2] - 1 is computed as an int and then cast to byte, so a payload byte of -128
            // wraps to 127.
            byte tag = (byte) (data[2] - 1);
            Object[] tempB1 = new Object[1];
            buildString(tag, (short) 206, (short) 725, tempB1);
            String programText = (String) tempB1[0];

            byte tag2 = (byte) data[2];
            // The byte is sign-extended before the OR, so a negative tag gives a negative short
            // and a longer string inside buildString. Example: tag2 = 5 gives 293, which yields a
            // 70-character string.
            short keyB2 = (short) (tag2 | 0x120);
            Object[] tempB2 = new Object[1];
            buildString(tag2, keyB2, (short) keyB2, tempB2);
            String splitArgument = (String) tempB2[0];

            // failure collects any exception from the parsing stage. The code after the execute
            // block unwraps it and rethrows it.
            Throwable failure;
            execute: {
                short keyB3;
                short keyB4;
                Object[] parts;
                try {
                    // opName and opName3 come from identical buildString inputs, so the method's
                    // parameter type is the same class as its receiver. programText must be an
                    // instance of that class, or invoke throws IllegalArgumentException.
                    Object[] reflArgs = new Object[]{splitArgument};

                    byte opTag = (byte) data[21];
                    keyB3 = (short) 347;
                    keyB4 = (short) 362;
                    Object[] opName = new Object[1];
                    buildString(opTag, keyB3, keyB4, opName);
                    Class<?> clazz = Class.forName((String) opName[0]);

                    byte opTag2 = (byte) data[52];
                    Object[] opName2 = new Object[1];
                    buildString(opTag2, (short) 358, (short) 377, opName2);
                    String methodName = (String) opName2[0];

                    Class[] reflParams = new Class[1];
                    byte opTag3 = (byte) data[21];
                    Object[] opName3 = new Object[1];
                    buildString(opTag3, keyB3, keyB4, opName3);
                    reflParams[0] = Class.forName((String) opName3[0]);

                    // The resolved method must return an Object[], or the cast throws
                    // ClassCastException, which is recorded as failure.
                    parts = (Object[]) clazz.getMethod(methodName, reflParams).invoke(programText, reflArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break execute;
                }

                // Each part of the program text becomes one opcode.
                int[] ops = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object value = parts[index];
                        int op;
                        try {
                            // The class for the static conversion and the class for the opcode
                            // getter are built from the same inputs (data[21], 346, 381), so both
                            // calls use one class.
                            Object[] reflArgs2 = new Object[]{value};
                            byte[] table = payload;

                            byte opTag4 = (byte) table[21];
                            short keyB5 = (short) 346;
                            short keyB6 = (short) 381;
                            Object[] opName4 = new Object[1];
                            buildString(opTag4, keyB5, keyB6, opName4);
                            Class<?> clazz3 = Class.forName((String) opName4[0]);

                            byte opTag5 = (byte) table[202];
                            Object[] opName5 = new Object[1];
                            buildString(opTag5, (short) (opTag5 | 0x164), (short) 397, opName5);
                            String methodName2 = (String) opName5[0];

                            Class[] reflParams2 = new Class[1];
                            byte opTag6 = (byte) table[21];
                            Object[] opName6 = new Object[1];
                            buildString(opTag6, keyB3, keyB4, opName6);
                            reflParams2[0] = Class.forName((String) opName6[0]);
                            // invoke with a null receiver requires the resolved conversion method
                            // to be static.
                            Object result2 = clazz3.getMethod(methodName2, reflParams2).invoke(null, reflArgs2);

                            byte opTag7 = (byte) table[21];
                            Object[] opName7 = new Object[1];
                            buildString(opTag7, keyB5, keyB6, opName7);
                            Class<?> clazz5 = Class.forName((String) opName7[0]);

                            byte opTag8 = (byte) table[23];
                            Object[] opName8 = new Object[1];
                            buildString(opTag8, (short) 355, (short) 403, opName8);
                            // Unboxing a null result throws NullPointerException, which is caught
                            // like any other failure.
                            op = (Integer) clazz5.getMethod((String) opName8[0]).invoke(result2);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            // This break leaves the outer while loop, which ends the execute block
                            // and reaches the shared unwrap-and-rethrow code with failure set.
                            break;
                        }
                        ops[index] = op;
                        index++;
                        continue;
                    }

                    // Runs the opcodes; the interpreter decides each jump.
                    int position = 0;
                    // The loop ends only by returning the program's byte array or by throwing. The
                    // codes that step returns decide every jump.
                    while (true) {
                        // next is fixed before the step runs, so a failure is matched against the
                        // failing position plus one.
                        int next = position + 1;
                        advance: {
                            Throwable caught;
                            fail: {
                                failInStep: {
                                    push: {
                                        invokeNoArgs: {
                                            try {
                                                // Negative codes pick a handler. Any other code
                                                // reaches default, and the loop moves on to next.
                                                switch (version.step(ops[position])) {
                                                    // Codes -24, -23, -19, -18, -13, -9 and -1 are plain
                                                    // jumps to fixed positions.
                                                    case -24:
                                                        position = 25;
                                                        continue;
                                                    case -23:
                                                        position = 46;
                                                        continue;
                                                    // Conditional jump. step(32) leaves a flag in
                                                    // intValue: zero jumps to 45, and anything else
                                                    // moves on to next. -17 has the same shape with
                                                    // step(30) and target 36.
                                                    case -22: {
                                                        version.step(32);
                                                        if (version.intValue == 0) {
                                                            position = 45;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                    // Reads one int operand (argCount 1, then step(3)
                                                    // and step(5)) and stores it in pendingB, where a
                                                    // later -15 uses it as argCount. -16 does the same
                                                    // with pendingA for -20.
                                                    case -21: {
                                                        version.argCount = 1;
                                                        version.step(3);
                                                        version.step(5);
                                                        pendingB = version.intValue;
                                                        break advance;
                                                    }
                                                    // Uses the count stored by -16 as argCount for
                                                    // step(25).
                                                    case -20: {
                                                        version.argCount = pendingA;
                                                        version.step(25);
                                                        break advance;
                                                    }
                                                    case -19:
                                                        position = 1;
                                                        continue;
                                                    case -18:
                                                        position = 37;
                                                        continue;
                                                    case -17: {
                                                        version.step(30);
                                                        if (version.intValue == 0) {
                                                            position = 36;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                    case -16: {
                                                        version.argCount = 1;
                                                        version.step(3);
                                                        version.step(5);
                                                        pendingA = version.intValue;
                                                        break advance;
                                                    }
                                                    case -15: {
                                                        version.argCount = pendingB;
                                                        version.step(25);
                                                        break advance;
                                                    }
                                                    // step(12) leaves the return value in objectValue.
                                                    // The cast accepts a byte[] or null.
                                                    case -14: {
                                                        version.step(12);
                                                        return (byte[]) version.objectValue;
                                                    }
                                                    case -13:
                                                        position = 27;
                                                        continue;
                                                    // The thrown object must be a Throwable. The
                                                    // enclosing catch sends it through the same range
                                                    // check as any other failure.
                                                    case -12: {
                                                        version.step(12);
                                                        throw (Throwable) version.objectValue;
                                                    }
                                                    // Turns a read ErrorCode into its exception and
                                                    // stores it in result. break push then runs step(1)
                                                    // and moves on to next.
                                                    case -11: {
                                                        version.argCount = 1;
                                                        version.step(3);
                                                        version.step(4);
                                                        version.result = ((ErrorCode) version.objectValue).toException();
                                                        break push;
                                                    }
                                                    // Stores the CRYPTO_FAILURE code itself, not an
                                                    // exception, in result before step(1).
                                                    case -10:
                                                        version.result = ErrorCode.CRYPTO_FAILURE;
                                                        break push;
                                                    case -9:
                                                        position = 38;
                                                        continue;
                                                    // Jumps to the shared no-parameter call further
                                                    // down, which reads one object and invokes a
                                                    // resolved method on it.
                                                    case -8:
                                                        break invokeNoArgs;
                                                    // Reads three operands: a receiver, an argument
                                                    // object, and a boolean from intValue where nonzero
                                                    // means true. A resolved two-parameter method is
                                                    // invoked on the receiver, and its return value goes
                                                    // to result before step(1).
                                                    case -7: {
                                                        version.argCount = 3;
                                                        version.step(3);
                                                        version.step(4);
                                                        Object o1 = version.objectValue;
                                                        version.step(4);
                                                        Object o2 = version.objectValue;
                                                        version.step(5);
                                                        boolean bool = version.intValue != 0;

                                                        Object returnValue2;
                                                        try {
                                                            Object[] reflArgs5 = new Object[]{o2, bool};
                                                            byte[] table = payload;

                                                            byte opTag21 = (byte) table[21];
                                                            Object[] opName21 = new Object[1];
                                                            buildString(opTag21, (short) 338, (short) 881, opName21);
                                                            Class<?> c5 = Class.forName((String) opName21[0]);

                                                            byte opTag22 = (byte) table[449];
                                                            Object[] opName22 = new Object[1];
                                                            buildString(opTag22, (short) 356, (short) 924, opName22);
                                                            String m5 = (String) opName22[0];

                                                            Class[] p5 = new Class[2];
                                                            byte opTag23 = (byte) table[21];
                                                            Object[] opName23 = new Object[1];
                                                            buildString(opTag23, (short) 346, (short) 908, opName23);
                                                            p5[0] = Class.forName((String) opName23[0]);
                                                            p5[1] = boolean.class;

                                                            returnValue2 = c5.getMethod(m5, p5).invoke(o1, reflArgs5);
                                                        } catch (Throwable thrown) {
                                                            // An InvocationTargetException is replaced by its
                                                            // cause here, and the enclosing catch then routes
                                                            // that cause to the range check.
                                                            Throwable cause = thrown.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw thrown;
                                                        }

                                                        version.result = returnValue2;
                                                        version.step(1);
                                                        break advance;
                                                    }
                                                    // Falls out of the switch into the shared
                                                    // two-operand call that follows it.
                                                    case -6:
                                                        break;
                                                    // Reads one object, passes it to a static method
                                                    // resolved by name, and stores the return value in
                                                    // result before step(1).
                                                    case -5: {
                                                        version.argCount = 1;
                                                        version.step(3);
                                                        version.step(4);
                                                        Object o5 = version.objectValue;

                                                        Object returnValue5;
                                                        try {
                                                            Object[] reflArgs11 = new Object[]{o5};
                                                            byte[] table = payload;

                                                            byte opTag51 = (byte) table[21];
                                                            Object[] opName51 = new Object[1];
                                                            buildString(opTag51, (short) 338, (short) 881, opName51);
                                                            Class<?> c13 = Class.forName((String) opName51[0]);

                                                            byte opTag52 = (byte) table[27];
                                                            Object[] opName52 = new Object[1];
                                                            buildString(opTag52, (short) 352, (short) 444, opName52);
                                                            String m11 = (String) opName52[0];

                                                            Class[] p11 = new Class[1];
                                                            byte opTag53 = (byte) table[21];
                                                            Object[] opName53 = new Object[1];
                                                            buildString(opTag53, keyB3, keyB4, opName53);
                                                            p11[0] = Class.forName((String) opName53[0]);

                                                            returnValue5 = c13.getMethod(m11, p11).invoke(null, reflArgs11);
                                                        } catch (Throwable thrown) {
                                                            Throwable cause = thrown.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw thrown;
                                                        }

                                                        version.result = returnValue5;
                                                        version.step(1);
                                                        break advance;
                                                    }
                                                    // Reads one object and invokes a no-parameter method
                                                    // on it. The class is the same one the parsing stage
                                                    // uses, because buildString gets the same inputs
                                                    // (data[21], keyB3, keyB4).
                                                    case -4: {
                                                        version.argCount = 1;
                                                        version.step(3);
                                                        version.step(4);
                                                        Object o7 = version.objectValue;

                                                        Object returnValue8;
                                                        try {
                                                            byte[] table = payload;

                                                            byte opTag91 = (byte) table[21];
                                                            Object[] opName91 = new Object[1];
                                                            buildString(opTag91, keyB3, keyB4, opName91);
                                                            Class<?> c19 = Class.forName((String) opName91[0]);

                                                            byte opTag92 = (byte) table[23];
                                                            Object[] opName92 = new Object[1];
                                                            buildString(opTag92, (short) 357, (short) 410, opName92);
                                                            returnValue8 = c19.getMethod((String) opName92[0]).invoke(o7);
                                                        } catch (Throwable thrown) {
                                                            Throwable cause = thrown.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw thrown;
                                                        }

                                                        version.result = returnValue8;
                                                        version.step(1);
                                                        break advance;
                                                    }
                                                    // Reads an int array, a String and a flag, and runs
                                                    // transformChars with them. The decoded String goes
                                                    // to result before step(1). The int array must hold
                                                    // start, length, the subtracted value and the
                                                    // offset.
                                                    case -3: {
                                                        version.argCount = 3;
                                                        version.step(3);
                                                        version.step(4);
                                                        int[] codes = (int[]) version.objectValue;
                                                        version.step(4);
                                                        String code = (String) version.objectValue;
                                                        version.step(5);
                                                        boolean reversed = version.intValue != 0;
                                                        Object[] outObj = new Object[1];
                                                        transformChars(codes, code, reversed, outObj);
                                                        version.result = (String) outObj[0];
                                                        version.step(1);
                                                        break advance;
                                                    }
                                                    case -2: {
                                                        version.result = new int[]{};
                                                        version.step(1);
                                                        break advance;
                                                    }
                                                    case -1:
                                                        position = 20;
                                                        continue;
                                                    default:
                                                        break advance;
                                                }
                                            } catch (Throwable thrown) {
                                                caught = thrown;
                                                break failInStep;
                                            }

                                            // Reached only from -6. Reads a receiver and one
                                            // argument, invokes a one-parameter method on the
                                            // receiver and discards its return value, then leaves
                                            // through break advance without running step(1).
                                            Object target;
                                            Object argument;
                                            try {
                                                version.argCount = 2;
                                                version.step(3);
                                                version.step(4);
                                                target = version.objectValue;
                                                version.step(4);
                                                argument = version.objectValue;
                                            } catch (Throwable thrown) {
                                                // A failure while reading operands breaks to fail
                                                // instead of failInStep. Both labels end just before
                                                // the same range check, so the handling is the same.
                                                caught = thrown;
                                                break fail;
                                            }

                                            try {
                                                Object[] reflArgs1 = new Object[]{argument};
                                                byte[] table = payload;

                                                byte opTag11 = (byte) table[21];
                                                Object[] opName11 = new Object[1];
                                                buildString(opTag11, (short) 338, (short) 881, opName11);
                                                Class<?> c1 = Class.forName((String) opName11[0]);

                                                byte opTag12 = (byte) table[23];
                                                Object[] opName12 = new Object[1];
                                                buildString(opTag12, (short) 359, (short) 905, opName12);
                                                String m1 = (String) opName12[0];

                                                Class[] p1 = new Class[1];
                                                byte opTag13 = (byte) table[21];
                                                Object[] opName13 = new Object[1];
                                                buildString(opTag13, (short) 346, (short) 908, opName13);
                                                p1[0] = Class.forName((String) opName13[0]);

                                                c1.getMethod(m1, p1).invoke(target, reflArgs1);
                                                break advance;
                                            } catch (Throwable thrown) {
                                                // The nested try lets the unwrapped cause be
                                                // recorded in caught instead of escaping the loop.
                                                try {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                } catch (Throwable rethrown) {
                                                    caught = rethrown;
                                                    break failInStep;
                                                }
                                            }
                                        }

                                        // Reached from -8. Reads one object and invokes a
                                        // no-parameter method on it, and the return value goes to
                                        // result.
                                        Object target;
                                        try {
                                            version.argCount = 1;
                                            version.step(3);
                                            version.step(4);
                                            target = version.objectValue;
                                        } catch (Throwable thrown) {
                                            caught = thrown;
                                            break fail;
                                        }

                                        Object returnValue;
                                        try {
                                            byte[] table = payload;

                                            byte opTag101 = (byte) table[21];
                                            Object[] opName101 = new Object[1];
                                            buildString(opTag101, (short) 338, (short) 881, opName101);
                                            Class<?> c20 = Class.forName((String) opName101[0]);

                                            byte opTag102 = (byte) table[27];
                                            Object[] opName102 = new Object[1];
                                            buildString(opTag102, (short) 349, (short) 930, opName102);
                                            returnValue = c20.getMethod((String) opName102[0]).invoke(target);
                                        } catch (Throwable thrown) {
                                            try {
                                                Throwable cause = thrown.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw thrown;
                                            } catch (Throwable rethrown) {
                                                caught = rethrown;
                                                break failInStep;
                                            }
                                        }

                                        try {
                                            version.result = returnValue;
                                        } catch (Throwable thrown) {
                                            caught = thrown;
                                            break failInStep;
                                        }
                                    }

                                    // Shared tail for -11, -10 and the -8 path: step(1) runs once
                                    // result has been set.
                                    try {
                                        version.step(1);
                                        break advance;
                                    } catch (Throwable thrown) {
                                        caught = thrown;
                                    }
                                }
                            }

                            // The caught exception is checked against a class named by
                            // buildString. A match with next from 1 to 16 is stored in result,
                            // step(40) runs, and the loop resumes at 16. Example: a matching
                            // failure at position 5 resumes at 16, while the same failure at
                            // position 20 is rethrown.
                            byte tag3 = (byte) payload[21];
                            Object[] out = new Object[1];
                            buildString(tag3, (short) 325, (short) 688, out);
                            if (!Class.forName((String) out[0]).isInstance(caught) || next < 1 || next > 16) {
                                // A rethrown exception leaves through the outer catch, which
                                // passes it to rethrowUnchecked.
                                throw caught;
                            }
                            version.result = caught;
                            version.step(40);
                            position = 16;
                            continue;
                        }
                        // Handlers that leave through break advance end up here and move on to the
                        // next position.
                        position = next;
                    }
                }
            }
            // Parsing failures arrive here, and a wrapped reflective failure is unwrapped before
            // it is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable ex) {
            throw rethrowUnchecked(ex);
        }
    }

    /**
     * Runs a second opcode program against an Interpreter built from the curve and returns the
     * KeyPair it leaves in objectValue at code -27. Parsing matches runProgram, except that the
     * program text's buildString inputs come from payload[202] and parse failures are rethrown at
     * once. Most handlers store a value in result and share a single step(1) after the switch.
     * Recovery maps failing positions to resume points through a chain of range tests.
     */
    public static KeyPair generateKeyPair(
            EcCurve param1) {
        try {
            Interpreter version = new Interpreter(param1);
            byte[] data = payload;

            byte tag = (byte) (data[2] - 1);
            short keyB1 = (short) data[202];
            Object[] tempB1 = new Object[1];
            // keyB1 sets both the length, 363 - keyB1, and the start index, keyB1 + 4. Example: a
            // payload byte of 100 gives 263 characters read from index 104 onward.
            buildString(tag, keyB1, (short) keyB1, tempB1);
            String programText = (String) tempB1[0];

            byte tag2 = (byte) data[2];
            short keyB2 = (short) (tag2 | 0x120);
            Object[] tempB2 = new Object[1];
            buildString(tag2, keyB2, (short) keyB2, tempB2);
            String splitArgument = (String) tempB2[0];

            short keyB3;
            short keyB4;
            Object[] parts;
            try {
                Object[] reflArgs = new Object[]{splitArgument};

                byte opTag = (byte) data[21];
                keyB3 = (short) 347;
                keyB4 = (short) 362;
                Object[] opName = new Object[1];
                buildString(opTag, keyB3, keyB4, opName);
                Class<?> clazz = Class.forName((String) opName[0]);

                byte opTag2 = (byte) data[52];
                Object[] opName2 = new Object[1];
                buildString(opTag2, (short) 358, (short) 377, opName2);
                String methodName = (String) opName2[0];

                Class[] reflParams = new Class[1];
                byte opTag3 = (byte) data[21];
                Object[] opName3 = new Object[1];
                buildString(opTag3, keyB3, keyB4, opName3);
                reflParams[0] = Class.forName((String) opName3[0]);

                // Same reflective parse as in runProgram. A failure here is unwrapped and rethrown
                // immediately instead of being collected.
                parts = (Object[]) clazz.getMethod(methodName, reflParams).invoke(programText, reflArgs);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }

            // Each part of the program text becomes one opcode.
            int[] ops = new int[parts.length];
            // Each part goes through a static conversion and then a no-parameter getter that
            // returns the Integer opcode. table, keyB5 and keyB6 are kept from the first call so
            // the second call can use them.
            for (int index = 0; index < parts.length; index++) {
                Object value = parts[index];
                byte[] table;
                short keyB5;
                short keyB6;
                Object result2;
                try {
                    Object[] reflArgs2 = new Object[]{value};
                    table = payload;

                    byte opTag4 = (byte) table[21];
                    keyB5 = (short) 346;
                    keyB6 = (short) 381;
                    Object[] opName4 = new Object[1];
                    buildString(opTag4, keyB5, keyB6, opName4);
                    Class<?> clazz3 = Class.forName((String) opName4[0]);

                    byte opTag5 = (byte) table[202];
                    Object[] opName5 = new Object[1];
                    buildString(opTag5, (short) (opTag5 | 0x164), (short) 397, opName5);
                    String methodName2 = (String) opName5[0];

                    Class[] reflParams2 = new Class[1];
                    byte opTag6 = (byte) table[21];
                    Object[] opName6 = new Object[1];
                    buildString(opTag6, keyB3, keyB4, opName6);
                    reflParams2[0] = Class.forName((String) opName6[0]);

                    result2 = clazz3.getMethod(methodName2, reflParams2).invoke(null, reflArgs2);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }

                int op;
                try {
                    byte opTag7 = (byte) table[21];
                    Object[] opName7 = new Object[1];
                    buildString(opTag7, keyB5, keyB6, opName7);
                    Class<?> clazz5 = Class.forName((String) opName7[0]);

                    byte opTag8 = (byte) table[23];
                    Object[] opName8 = new Object[1];
                    buildString(opTag8, (short) 355, (short) 403, opName8);
                    op = (Integer) clazz5.getMethod((String) opName8[0]).invoke(result2);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                ops[index] = op;
            }

            // Runs the opcodes; the interpreter decides each jump.
            int position = 0;
            // As in runProgram, the loop ends only with a returned KeyPair or a thrown exception.
            while (true) {
                int next = position + 1;
                Throwable caught;
                fail: {
                    failInStep: {
                        advance: {
                            push: {
                                invokeNoArgs: {
                                    try {
                                        // Codes -44, -42, -40, -39, -37, -36, -32, -31, -26, -23,
                                        // -12, -11, -8 and -1 are unconditional jumps.
                                        switch (version.step(ops[position])) {
                                            case -44:
                                                position = 107;
                                                continue;
                                            // Two-way jump. step(39) leaves a flag in intValue:
                                            // nonzero goes to 52 and zero goes to 98, so neither
                                            // outcome moves on to next.
                                            case -43: {
                                                version.step(39);
                                                if (version.intValue != 0) {
                                                    position = 52;
                                                    continue;
                                                }
                                                position = 98;
                                                continue;
                                            }
                                            case -42:
                                                position = 102;
                                                continue;
                                            // Same two-way shape, with targets 77 and 1.
                                            case -41: {
                                                version.step(39);
                                                if (version.intValue != 0) {
                                                    position = 77;
                                                    continue;
                                                }
                                                position = 1;
                                                continue;
                                            }
                                            case -40:
                                                position = 108;
                                                continue;
                                            case -39:
                                                position = 110;
                                                continue;
                                            // A step(32) flag of zero jumps to 96; otherwise the
                                            // loop moves on to next. -35 does the same with target
                                            // 76, and -30 uses step(30) with target 64.
                                            case -38: {
                                                version.step(32);
                                                if (version.intValue == 0) {
                                                    position = 96;
                                                    continue;
                                                }
                                                break advance;
                                            }
                                            case -37:
                                                position = 103;
                                                continue;
                                            case -36:
                                                position = 105;
                                                continue;
                                            case -35: {
                                                version.step(32);
                                                if (version.intValue == 0) {
                                                    position = 76;
                                                    continue;
                                                }
                                                break advance;
                                            }
                                            // Stores an int operand in pendingB here and in
                                            // pendingA at -29. Later, -28 and -33 use those values
                                            // as argCount for step(25).
                                            case -34: {
                                                version.argCount = 1;
                                                version.step(3);
                                                version.step(5);
                                                pendingB = version.intValue;
                                                break advance;
                                            }
                                            case -33: {
                                                version.argCount = pendingA;
                                                version.step(25);
                                                break advance;
                                            }
                                            case -32:
                                                position = 24;
                                                continue;
                                            case -31:
                                                position = 65;
                                                continue;
                                            case -30: {
                                                version.step(30);
                                                if (version.intValue == 0) {
                                                    position = 64;
                                                    continue;
                                                }
                                                break advance;
                                            }
                                            case -29: {
                                                version.argCount = 1;
                                                version.step(3);
                                                version.step(5);
                                                pendingA = version.intValue;
                                                break advance;
                                            }
                                            case -28: {
                                                version.argCount = pendingB;
                                                version.step(25);
                                                break advance;
                                            }
                                            // Returns the object from step(12). The cast accepts a
                                            // KeyPair or null.
                                            case -27: {
                                                version.step(12);
                                                return (KeyPair) version.objectValue;
                                            }
                                            case -26:
                                                position = 66;
                                                continue;
                                            // As in runProgram's -11 and -10, result gets either
                                            // an exception built from the read ErrorCode or the
                                            // CRYPTO_FAILURE code itself, and break push then runs
                                            // step(1).
                                            case -25: {
                                                version.argCount = 1;
                                                version.step(3);
                                                version.step(4);
                                                version.result = ((ErrorCode) version.objectValue).toException();
                                                break push;
                                            }
                                            case -24:
                                                version.result = ErrorCode.CRYPTO_FAILURE;
                                                break push;
                                            case -23:
                                                position = 89;
                                                continue;
                                            case -22:
                                                break invokeNoArgs;
                                            // Reads three objects: a receiver, then two arguments
                                            // for a resolved two-parameter method whose return
                                            // value is discarded. It leaves through break advance,
                                            // so no step(1) runs.
                                            case -21: {
                                                version.argCount = 3;
                                                version.step(3);
                                                version.step(4);
                                                Object o1 = version.objectValue;
                                                version.step(4);
                                                Object o2 = version.objectValue;
                                                version.step(4);
                                                Object o3 = version.objectValue;
                                                try {
                                                    Object[] reflArgs1 = new Object[]{o2, o3};
                                                    byte[] table = payload;

                                                    byte opTag11 = (byte) table[21];
                                                    Object[] opName11 = new Object[1];
                                                    buildString(opTag11, (short) 330, (short) 568, opName11);
                                                    Class<?> c1 = Class.forName((String) opName11[0]);

                                                    byte opTag12 = (byte) table[23];
                                                    Object[] opName12 = new Object[1];
                                                    buildString(opTag12, (short) 353, (short) 600, opName12);
                                                    String m1 = (String) opName12[0];

                                                    Class[] p1 = new Class[2];
                                                    byte opTag13 = (byte) table[21];
                                                    Object[] opName13 = new Object[1];
                                                    buildString(opTag13, (short) 322, (short) 609, opName13);
                                                    p1[0] = Class.forName((String) opName13[0]);

                                                    byte opTag14 = (byte) table[21];
                                                    Object[] opName14 = new Object[1];
                                                    buildString(opTag14, (short) 337, (short) 649, opName14);
                                                    p1[1] = Class.forName((String) opName14[0]);

                                                    c1.getMethod(m1, p1).invoke(o1, reflArgs1);
                                                    break advance;
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                            }
                                            // Cases that end in a plain break store into result
                                            // and reach the shared step(1) after the switch. This
                                            // one copies the read object to result unchanged.
                                            case -20: {
                                                version.argCount = 1;
                                                version.step(3);
                                                version.step(4);
                                                version.result = version.objectValue;
                                                break;
                                            }
                                            // Invokes a one-parameter method on the first operand
                                            // with the second operand and stores the return value.
                                            case -19: {
                                                version.argCount = 2;
                                                version.step(3);
                                                version.step(4);
                                                Object o1 = version.objectValue;
                                                version.step(4);
                                                Object o2 = version.objectValue;

                                                Object returnValue;
                                                try {
                                                    Object[] reflArgs = new Object[]{o2};
                                                    byte[] table = payload;

                                                    byte opTag61 = (byte) table[21];
                                                    Object[] opName61 = new Object[1];
                                                    buildString(opTag61, (short) (opTag61 | 0x142), (short) 512, opName61);
                                                    Class<?> c6 = Class.forName((String) opName61[0]);

                                                    byte opTag62 = (byte) table[7];
                                                    Object[] opName62 = new Object[1];
                                                    buildString(opTag62, (short) 352, (short) 540, opName62);
                                                    String m6 = (String) opName62[0];

                                                    Class[] p6 = new Class[1];
                                                    byte opTag63 = (byte) table[930];
                                                    Object[] opName63 = new Object[1];
                                                    buildString(opTag63, (short) 344, (short) 550, opName63);
                                                    p6[0] = Class.forName((String) opName63[0]);

                                                    returnValue = c6.getMethod(m6, p6).invoke(o1, reflArgs);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                version.result = returnValue;
                                                break;
                                            }
                                            // Reads a Class and a Class[] and stores the matching
                                            // declared constructor. getDeclaredConstructor throws
                                            // NoSuchMethodException when none matches, and that
                                            // goes through the recovery check.
                                            case -18: {
                                                version.argCount = 2;
                                                version.step(3);
                                                version.step(4);
                                                Class c = (Class) version.objectValue;
                                                version.step(4);
                                                version.result = c.getDeclaredConstructor((Class[]) version.objectValue);
                                                break;
                                            }
                                            // Calls Class.forName on a read String.
                                            // ClassNotFoundException goes to the recovery check
                                            // like any other failure.
                                            case -17: {
                                                version.argCount = 1;
                                                version.step(3);
                                                version.step(4);
                                                version.result = Class.forName((String) version.objectValue);
                                                break;
                                            }
                                            // Reads an int, a String, an int array and a String in
                                            // that order and calls decryptPayload with them. With
                                            // the flags set by initCharTables, only keyText's
                                            // bytes and the shift take part in the lookup.
                                            case -16: {
                                                version.argCount = 4;
                                                version.step(3);
                                                version.step(5);
                                                int shift = version.intValue;
                                                version.step(4);
                                                String code = (String) version.objectValue;
                                                version.step(4);
                                                int[] codes = (int[]) version.objectValue;
                                                version.step(4);
                                                String keyText = (String) version.objectValue;

                                                Object[] outObj3 = new Object[1];
                                                decryptPayload(shift, code, codes, keyText, outObj3);
                                                version.result = (String) outObj3[0];
                                                break;
                                            }
                                            case -15:
                                                version.result = "";
                                                break;
                                            // Calls a static no-parameter method resolved by name,
                                            // which must return a Long. The value goes into
                                            // longValue, and step(15) runs instead of the shared
                                            // step(1).
                                            case -14: {
                                                long longValue;
                                                try {
                                                    byte[] table = payload;

                                                    byte opTag71 = (byte) table[426];
                                                    short keyB7 = (short) 345;
                                                    Object[] opName71 = new Object[1];
                                                    // keyB7 | 0x86 is 345 | 134 = 479, so the string
                                                    // built here has 363 - 345 = 18 characters read from
                                                    // index 483 onward.
                                                    buildString(opTag71, keyB7, (short) (keyB7 | 0x86), opName71);
                                                    Class<?> c7 = Class.forName((String) opName71[0]);

                                                    byte opTag72 = (byte) table[27];
                                                    Object[] opName72 = new Object[1];
                                                    buildString(opTag72, (short) 346, (short) 496, opName72);
                                                    longValue = (Long) c7.getMethod((String) opName72[0]).invoke(null);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                version.longValue = longValue;
                                                version.step(15);
                                                break advance;
                                            }
                                            case -13: {
                                                version.step(12);
                                                throw (Throwable) version.objectValue;
                                            }
                                            case -12:
                                                position = 22;
                                                continue;
                                            case -11:
                                                position = 20;
                                                continue;
                                            // A step(10) flag of zero jumps to 19; otherwise the
                                            // loop moves on to next.
                                            case -10: {
                                                version.step(10);
                                                if (version.intValue == 0) {
                                                    position = 19;
                                                    continue;
                                                }
                                                break advance;
                                            }
                                            // Invokes a no-parameter method on the read object and
                                            // stores its return value.
                                            case -9: {
                                                version.argCount = 1;
                                                version.step(3);
                                                version.step(4);
                                                Object o8 = version.objectValue;

                                                Object returnValue10;
                                                try {
                                                    byte[] table = payload;

                                                    byte opTag111 = (byte) table[21];
                                                    Object[] opName111 = new Object[1];
                                                    buildString(opTag111, (short) 344, (short) 454, opName111);
                                                    Class<?> c21 = Class.forName((String) opName111[0]);

                                                    byte opTag112 = (byte) table[27];
                                                    Object[] opName112 = new Object[1];
                                                    buildString(opTag112, (short) 355, (short) 472, opName112);
                                                    returnValue10 = c21.getMethod((String) opName112[0]).invoke(o8);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                version.result = returnValue10;
                                                break;
                                            }
                                            case -8:
                                                position = 54;
                                                continue;
                                            // Stores the curve's parameter spec. The read object
                                            // must be an EcCurve, or the cast throws.
                                            case -7: {
                                                version.argCount = 1;
                                                version.step(3);
                                                version.step(4);
                                                version.result = ((EcCurve) version.objectValue).getParameterSpec();
                                                break;
                                            }
                                            // Passes the read object to a static one-parameter
                                            // method and stores the return value. The parameter
                                            // type is the class the parsing stage uses.
                                            case -6: {
                                                version.argCount = 1;
                                                version.step(3);
                                                version.step(4);
                                                Object o7 = version.objectValue;

                                                Object returnValue7;
                                                try {
                                                    Object[] reflArgs16 = new Object[]{o7};
                                                    byte[] table = payload;

                                                    byte opTag81 = (byte) table[21];
                                                    Object[] opName81 = new Object[1];
                                                    buildString(opTag81, (short) (opTag81 | 0x141), (short) 415, opName81);
                                                    Class<?> c16 = Class.forName((String) opName81[0]);

                                                    byte opTag82 = (byte) table[27];
                                                    Object[] opName82 = new Object[1];
                                                    buildString(opTag82, (short) 352, (short) 444, opName82);
                                                    String m16 = (String) opName82[0];

                                                    Class[] p16 = new Class[1];
                                                    byte opTag83 = (byte) table[21];
                                                    Object[] opName83 = new Object[1];
                                                    buildString(opTag83, keyB3, keyB4, opName83);
                                                    p16[0] = Class.forName((String) opName83[0]);

                                                    returnValue7 = c16.getMethod(m16, p16).invoke(null, reflArgs16);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                version.result = returnValue7;
                                                break;
                                            }
                                            // Same no-parameter call as runProgram's -4 handler.
                                            case -5: {
                                                version.argCount = 1;
                                                version.step(3);
                                                version.step(4);
                                                Object o7 = version.objectValue;

                                                Object returnValue8;
                                                try {
                                                    byte[] table = payload;

                                                    byte opTag91 = (byte) table[21];
                                                    Object[] opName91 = new Object[1];
                                                    buildString(opTag91, keyB3, keyB4, opName91);
                                                    Class<?> c19 = Class.forName((String) opName91[0]);

                                                    byte opTag92 = (byte) table[23];
                                                    Object[] opName92 = new Object[1];
                                                    buildString(opTag92, (short) 357, (short) 410, opName92);
                                                    returnValue8 = c19.getMethod((String) opName92[0]).invoke(o7);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                version.result = returnValue8;
                                                break;
                                            }
                                            // Same transformChars call as runProgram's -3, except
                                            // that the shared step(1) after the switch follows it
                                            // here.
                                            case -4: {
                                                version.argCount = 3;
                                                version.step(3);
                                                version.step(4);
                                                int[] codes = (int[]) version.objectValue;
                                                version.step(4);
                                                String code = (String) version.objectValue;
                                                version.step(5);
                                                boolean reversed = version.intValue != 0;
                                                Object[] outObj = new Object[1];
                                                transformChars(codes, code, reversed, outObj);
                                                version.result = (String) outObj[0];
                                                break;
                                            }
                                            case -3:
                                                version.result = "";
                                                break;
                                            case -2:
                                                version.result = new int[]{};
                                                break;
                                            case -1:
                                                position = 48;
                                                continue;
                                            // Codes outside the handled set skip step(1) and move
                                            // on to next.
                                            default:
                                                break advance;
                                        }
                                        version.step(1);
                                        break advance;
                                    } catch (Throwable thrown) {
                                        caught = thrown;
                                        break failInStep;
                                    }
                                }

                                // Reached from -22. Reads one object and invokes a no-parameter
                                // method on it, and the return value goes to result for the
                                // step(1) below.
                                Object target;
                                try {
                                    version.argCount = 1;
                                    version.step(3);
                                    version.step(4);
                                    target = version.objectValue;
                                } catch (Throwable thrown) {
                                    caught = thrown;
                                    break fail;
                                }

                                Object returnValue9;
                                try {
                                    byte[] table = payload;

                                    byte opTag101 = (byte) table[21];
                                    Object[] opName101 = new Object[1];
                                    buildString(opTag101, (short) 330, (short) 568, opName101);
                                    Class<?> c20 = Class.forName((String) opName101[0]);

                                    byte opTag102 = (byte) table[27];
                                    Object[] opName102 = new Object[1];
                                    buildString(opTag102, (short) 348, (short) 674, opName102);
                                    returnValue9 = c20.getMethod((String) opName102[0]).invoke(target);
                                } catch (Throwable thrown) {
                                    try {
                                        Throwable cause = thrown.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw thrown;
                                    } catch (Throwable rethrown) {
                                        caught = rethrown;
                                        break failInStep;
                                    }
                                }

                                try {
                                    version.result = returnValue9;
                                } catch (Throwable thrown) {
                                    caught = thrown;
                                    break failInStep;
                                }
                            }

                            // Shared tail for -22, -25 and -24.
                            try {
                                version.step(1);
                            } catch (Throwable thrown) {
                                caught = thrown;
                                break failInStep;
                            }
                        }

                        try {
                            position = next;
                            continue;
                        } catch (Throwable thrown) {
                            caught = thrown;
                        }
                    }
                }

                // Errors inside the covered ranges jump to a recovery position.
                byte[] table = payload;
                // Each test rebuilds the same class name from identical buildString inputs, so
                // isInstance gives the same answer every time and only the next ranges differ.
                byte tag3 = (byte) table[21];
                short keyB8 = (short) 325;
                short keyB9 = (short) 688;
                Object[] out = new Object[1];
                buildString(tag3, keyB8, keyB9, out);
                boolean isInstance = Class.forName((String) out[0]).isInstance(caught);
                // Starts at 44 and changes only for two ranges that ignore the class: next 24 to
                // 40 resumes at 14, and next 99 to 102 resumes at 97. Earlier tests win, so a
                // matching exception with next 24 resumes at 44, while a non-matching one resumes
                // at 14. A matching failure with next 80 resumes at 44, and anything outside every
                // range is rethrown.
                position = 44;
                if (!isInstance || next < 1 || next > 14) {
                    byte tag4 = (byte) table[21];
                    Object[] out2 = new Object[1];
                    buildString(tag4, keyB8, keyB9, out2);
                    if (!Class.forName((String) out2[0]).isInstance(caught) || next < 14 || next > 20) {
                        byte tag5 = (byte) table[21];
                        Object[] out3 = new Object[1];
                        buildString(tag5, keyB8, keyB9, out3);
                        if (!Class.forName((String) out3[0]).isInstance(caught) || next < 20 || next > 22) {
                            byte tag6 = (byte) table[21];
                            Object[] out4 = new Object[1];
                            buildString(tag6, keyB8, keyB9, out4);
                            if (!Class.forName((String) out4[0]).isInstance(caught) || next < 22 || next > 24) {
                                if (next >= 24 && next <= 40) {
                                    position = 14;
                                } else {
                                    byte tag7 = (byte) table[21];
                                    Object[] out5 = new Object[1];
                                    buildString(tag7, keyB8, keyB9, out5);
                                    if (!Class.forName((String) out5[0]).isInstance(caught) || next < 24 || next > 44) {
                                        byte tag8 = (byte) table[21];
                                        Object[] out6 = new Object[1];
                                        buildString(tag8, keyB8, keyB9, out6);
                                        if (!Class.forName((String) out6[0]).isInstance(caught) || next < 77 || next > 89) {
                                            if (next < 99 || next > 102) {
                                                throw caught;
                                            }
                                            position = 97;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The caught exception is handed to the program through result and step(40) before
                // the loop resumes at the chosen position.
                version.result = caught;
                version.step(40);
            }
        } catch (Throwable ex) {
            throw rethrowUnchecked(ex);
        }
    }

    /**
     * Builds a string of 1 - 3*param1 characters by a running sum. The first character code is 113
     * - param2, and each later one adds the next stringTable byte, starting at index 4 - 4*param3.
     * Every call here passes 0 as param1, so the result is a single character and stringTable is
     * not read.
     */
    private static String decodeStringFromTable(
            int param1,
            int param2,
            int param3) {
        int value = 113 - param2;
        byte[] table = stringTable;
        int position = 4 - param3 * 4;
        // Example: param1 = -1 gives a length of 4, so three table bytes are added after the first
        // value.
        int length = 1 - param1 * 3;
        byte[] result = new byte[length];
        int start;
        if (table == null) {
            value += position;
            position++;
            start = 0;
        } else {
            start = 0;
        }
        while (true) {
            int index = start + 1;
            result[start] = (byte) value;
            // The store comes before the length check, so length must be at least 1. The check
            // comes before the table read, so the last character reads no byte.
            if (index == length) {
                return new String(result, 0);
            }
            value += table[position];
            position++;
            start = index;
        }
    }

    /**
     * Sets the byte table that decodeStringFromTable reads.
     */
    static void initStringTable() {
        stringTable = new byte[]{};
        stringOffset = 32;
    }

    /**
     * Erasure removes the cast to T, so any Throwable, checked or not, is thrown without a throws
     * clause. The RuntimeException return type lets callers write throw rethrowUnchecked(x) so the
     * compiler sees the path end. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

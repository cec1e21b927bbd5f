/*
 * Derives key bytes by hashing a composite input and truncating the digest. buildDigest
 * concatenates a 4-byte counter, the caller's bytes, three length-prefixed strings and the
 * requested length. It hashes them with a MessageDigest whose algorithm name decodeString recovers
 * from a char table. decodeString runs 16 two-half rounds per character pair, and the round steps
 * and the position advance are reflectively resolved helpers. Shared static counters are advanced
 * along the way, and their parity picks between alternative branches.
 */
package atd.kdf;

import android.graphics.Color;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import atd.state.BlockCursor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class ConcatKdf {
    /**
     * Delta table read by decodeLiteral and set in initKeys.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    /**
     * Rolling counters, each set to another plus a constant mod 128. The parity of the sum chooses
     * branches in buildDigest, lengthPrefixed and decodeString.
     */
    private static int stateA;
    private static int stateB;
    private static int indexA;
    private static int indexB;
    /**
     * Round keys for decodeString. charA and charC are masked to their low 16 bits before mixing,
     * while charB and charD are passed raw to the round helper.
     */
    private static char charA;
    private static char charB;
    private static char charC;
    private static char charD;

    /**
     * Runs first in the static block, so keyBytes is set before any method runs.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 186;
    }

    static {
        initKeys();

        stateA = 0;
        stateB = 1;
        indexA = 0;
        indexB = 1;

        charA = '\u83c0';
        charB = 'Z';
        charC = '\u8520';
        charD = '\u8e88';
    }

    // Hashes a counter, the input bytes, three length-prefixed strings and the length,
    // then truncates the digest.
    public static byte[] buildDigest(byte[] uniqueRun, int digestLength, String serverNonce, String algorithmName, String keyMaterial) {
        int parity = 2 % 2;
        // Layout is counter 1, uniqueRun, serverNonce, algorithmName, keyMaterial and
        // digestLength, each int as 4 big-endian bytes and each string length-prefixed. Reordering
        // these writes changes the digest.
        byte[] versionBytes = intBytes(1);
        byte[] serverNonceBytes = lengthPrefixed(serverNonce);
        byte[] profileBytes = lengthPrefixed(algorithmName);
        byte[] algorithmBytes = lengthPrefixed(keyMaterial);
        byte[] sizeBytes = intBytes(digestLength);
        byte[] extraBytes = new byte[0];
        ByteArrayOutputStream composite = new ByteArrayOutputStream();
        try {
            composite.write(versionBytes);
            composite.write(uniqueRun);
            composite.write(serverNonceBytes);
            composite.write(profileBytes);
            composite.write(algorithmBytes);
            composite.write(sizeBytes);
            composite.write(extraBytes);
        } catch (IOException e) {
            // ByteArrayOutputStream.write(byte[]) inherits a checked IOException, which is mapped
            // here to the SDK crypto error.
            throw atd.error.SdkError.CRYPTO_FAILURE.toException();
        }
        indexA = (indexB + 99) % 128;
        int mod = (indexB + 99) % 2;

        MessageDigest digest;
        try {
            // offset is the number of decoded chars kept by decodeString for the algorithm name.
            int offset = 7 + (ViewConfiguration.getEdgeSlop() >> 16);
            String encodedAlgorithm = "";
            Object[] algorithmContainer = new Object[1];
            decodeString(encodedAlgorithm, offset, algorithmContainer);
            String algorithm = ((String) algorithmContainer[0]).intern();
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw atd.error.SdkError.CRYPTO_FAILURE.toException();
        }
        indexA = (indexB + 85) % 128;
        // Even indexB+85 truncates to digestLength/8 bytes, so 256 bits gives 32 bytes. Odd
        // truncates to digestLength/5. Arrays.copyOf zero-pads if the requested size exceeds the
        // digest.
        if ((indexB + 85) % 2 != 0) {
            digest.update(composite.toByteArray());
            return Arrays.copyOf(digest.digest(), digestLength / 5);
        } else {
            digest.update(composite.toByteArray());
            return Arrays.copyOf(digest.digest(), digestLength / 8);
        }
    }

    /**
     * Returns a 4-byte big-endian char count followed by the encoded bytes. The buffer is sized as
     * length()+4, so a three-char value gives 7 bytes starting 00 00 00 03.
     */
    private static byte[] lengthPrefixed(String value) {
        int parity = 2 % 2;
        indexA = (indexB + 115) % 128;
        if ((indexB + 115) % 2 != 0) {
            Object[] nullHolder = null;
            nullHolder.hashCode();
            throw null;
        } else {
            // A null string is encoded as an empty one, giving four zero bytes.
            if (value == null) {
                indexA = (indexB + 69) % 128;
                int mod = (indexB + 69) % 2;
                value = "";
            }
            return ByteBuffer.allocate(value.length() + 4).putInt(value.length()).put(value.getBytes(atd.core.TextEncoding.CHARSET)).array();
        }
    }

    // Runs 16 reflectively resolved rounds over each pair of characters and stores
    // the first totalLength characters in result[0].
    private static void decodeString(String input, int totalLength, Object[] result) {
        try {
            int parity = 2 % 2;
            char[] chars = input != null ? input.toCharArray() : null;
            BlockCursor position = new BlockCursor();
            // Output matches the input length. Each pass reads index and index+1, so the input is
            // consumed in pairs.
            char[] output = new char[chars.length];
            position.index = 0;
            char[] block = new char[2];

            while (position.index < chars.length) {
                block[0] = chars[position.index];
                block[1] = chars[position.index + 1];
                // Per-round constant, lowered by 40503 after each round. For example, 58224
                // becomes 17721 after the first round.
                int delta = 58224;
                int round = 0;
                while (round < 16) {
                    stateB = (stateA + 95) % 128;
                    int mod = (stateA + 95) % 2;
                    char high = block[1];
                    char low = block[0];
                    // Because + binds tighter than ^, this is (low + delta) XOR ((low << 4) +
                    // masked charC).
                    int mixed = low + delta ^ (low << 4) + (char) (int) (charC ^ 0x5aec7b2170c3abafL);
                    int shifted = low >>> 5;
                    char roundKey = charD;
                    char updatedHigh;
                    try {
                        Object[] arguments = {(int) high, mixed, shifted, (int) roundKey};
                        Object invokable = atd.core.MethodCache.get(-1357214378);
                        if (invokable == null) {
                            char first = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                            int second = TextUtils.getOffsetBefore("", 0) + 35;
                            int third = TextUtils.indexOf("", "") + 1290;
                            byte b1 = (byte) 0;
                            byte b2 = (byte) b1;
                            String literal = decodeLiteral(b1, b2, (byte) (b2 + 1));
                            invokable = atd.core.MethodCache.load(first, second, third, 989938353, false, literal, new Class[]{int.class, int.class, int.class, int.class});
                        }
                        // The helper combines the old high half with the two mixed terms and
                        // charD. Its Character result replaces block[1].
                        updatedHigh = (Character) ((Method) invokable).invoke(null, arguments);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    block[1] = updatedHigh;
                    char value = block[0];
                    // The second half-round mixes the freshly updated high half with masked charA
                    // and feeds charB to the same helper.
                    int mixed2 = updatedHigh + delta ^ (updatedHigh << 4) + (char) (int) (charA ^ 0x5aec7b2170c3abafL);
                    int shifted2 = updatedHigh >>> 5;
                    char roundKey2 = charB;
                    char updatedLow;
                    try {
                        Object[] arguments = {(int) value, mixed2, shifted2, (int) roundKey2};
                        Object invokable = atd.core.MethodCache.get(-1357214378);
                        if (invokable == null) {
                            char first = (char) (ViewConfiguration.getTapTimeout() >> 16);
                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            int second = 35 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                            int third = TextUtils.lastIndexOf("", '0') + 1291;
                            byte b1 = (byte) 0;
                            byte b2 = (byte) b1;
                            String literal = decodeLiteral(b1, b2, (byte) (b2 + 1));
                            invokable = atd.core.MethodCache.load(first, second, third, 989938353, false, literal, new Class[]{int.class, int.class, int.class, int.class});
                        }
                        updatedLow = (Character) ((Method) invokable).invoke(null, arguments);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    block[0] = updatedLow;
                    delta -= 40503;
                    round++;
                }
                output[position.index] = block[0];
                output[position.index + 1] = block[1];
                try {
                    // position.index changes only inside this helper, so the loop terminates only
                    // through it.
                    Object[] arguments = {position, position};
                    Object invokable = atd.core.MethodCache.get(1082251645);
                    if (invokable == null) {
                        char first = (char) (-16777216 - Color.rgb(0, 0, 0));
                        int second = 30 - TextUtils.getOffsetAfter("", 0);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        int third = 2443 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                        byte b1 = (byte) 0;
                        byte b2 = (byte) b1;
                        String literal = decodeLiteral(b1, b2, (byte) b2);
                        invokable = atd.core.MethodCache.load(first, second, third, -728099174, false, literal, new Class[]{Object.class, Object.class});
                    }
                    ((Method) invokable).invoke(null, arguments);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Keeps the first totalLength chars. String throws if totalLength exceeds the output
            // length.
            String finalString = new String(output, 0, totalLength);
            stateA = (stateB + 33) % 128;
            if ((stateB + 33) % 2 != 0) {
                int trap = 89 / 0;
                result[0] = finalString;
            } else {
                result[0] = finalString;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Encodes value as 4 big-endian bytes, so 256 gives 00 00 01 00.
     */
    private static byte[] intBytes(int value) {
        int parity = 2 % 2;
        indexA = (indexB + 47) % 128;
        int mod = (indexB + 47) % 2;
        byte[] result = ByteBuffer.allocate(4).putInt(value).array();
        indexB = (indexA + 101) % 128;
        int mod2 = (indexA + 101) % 2;
        return result;
    }

    /**
     * Builds operation*4+1 bytes, starting from leftover*52+70. Each later byte adds
     * internalBuffer[inputIndex], beginning at index 4 - 4*outputLength. A size of 1 returns after
     * the first store.
     */
    private static String decodeLiteral(short outputLength, short operation, byte leftover) {
        int inputIndex = 4 - outputLength * 4;
        int size = operation * 4 + 1;
        int initial = leftover * 52 + 70;
        byte[] internalBuffer = keyBytes;
        byte[] output = new byte[size];
        int startIndex;
        if (internalBuffer == null) {
            int nextIndex = inputIndex;
            nextIndex++;
            startIndex = 0;
            initial = inputIndex + size;
            inputIndex = nextIndex;
        } else {
            startIndex = 0;
        }
        while (true) {
            output[startIndex] = (byte) initial;
            if (++startIndex == size) {
                return new String(output, 0);
            }
            byte delta = internalBuffer[inputIndex];
            inputIndex++;
            initial = delta + initial;
        }
    }

    /**
     * Rethrows any Throwable unchecked through an erased generic cast, so decodeString needs no
     * throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

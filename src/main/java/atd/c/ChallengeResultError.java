/*
 * Holds an app id, a reference number, a device-data map and a byte array, all filled in through
 * Builder. Every Builder setter and build() go through one static dispatch method, which picks the
 * action from the sum of two int arguments. The static helpers rebuild strings from the byte
 * tables stringData and nameData, and from int blocks run through a 16-round Feistel-style routine
 * keyed by cipherKey. verify uses those strings to find a class and a static method by reflection,
 * then calls a Set method on the returned object with a token read from RegistryToken. Static
 * counters shared by all instances are updated modulo 128 along most paths, and reflective
 * failures are unwrapped and rethrown unchecked.
 */
package atd.c;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Immutable value created through {@link Builder}.
 */
public final class ChallengeResultError {

    /**
     * Byte table read by decodeString and, at index 36, by verify; it is assigned by
     * initStringData during class initialization.
     */
    private static byte[] stringData = null;
    /**
     * Set by initStringData; verify uses only its low three bits as a decoding seed.
     */
    private static int stringKey;
    /**
     * Byte table read by decodeName; its length is also passed as an argument when decryptString
     * loads its key-conversion method.
     */
    private static byte[] nameData;
    private static int nameKey = 0;
    /**
     * These counters are plain statics shared by every instance, so concurrent calls update them
     * without any synchronization.
     */
    private static int decryptCounter;
    private static int decryptStep;
    private static int flowCounter;
    private static int flowStep;
    /**
     * Raw key words; decryptString maps each one through a reflectively loaded int-to-int method
     * before using it as a subkey.
     */
    private static int[] cipherKey;

    /**
     * Set once from the Builder in the constructor and never reassigned.
     */
    private final int appId;
    private final String referenceNumber;
    private final Map<String,List<String>> deviceData;
    /**
     * Holds the copy made by Builder.setData, or null; getData hands out a fresh copy on each
     * call.
     */
    private final byte[]                   data;

    static {
        // Field initializers run in textual order before this block, so the values assigned by
        // initNameData and initStringData are not overwritten afterwards.
        stringKey = 0;
        nameData = null;
        initNameData();
        decryptCounter = 0;
        decryptStep = 1;
        initStringData();
        flowCounter = 0;
        flowStep = 1;
        cipherKey = new int[]{};
    }

    /**
     * Called only from Builder.dispatch in the build case; no field is checked, so unset builder
     * fields arrive as 0 or null.
     */
    ChallengeResultError(Builder builder) {

        this.appId = builder.appId;
        this.referenceNumber = builder.referenceNumber;
        this.deviceData = builder.deviceData;
        this.data = builder.data;
    }

    /**
     * Returns the stored map reference itself; no copy is made here, so it is the same map that
     * was handed to the Builder.
     */
    public final Map<String, List<String>> getDeviceDataMap() {
        int zero = 2 % 2;
        int step = flowCounter + 5;
        int counter = flowStep = step % 128;
        int parity = step % 2;
        Map<String, List<String>> deviceData = this.deviceData;
        int next = counter + 93;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return deviceData;
    }

    /**
     * Returns null when no data was set; otherwise returns a new array, so changes the caller
     * makes never reach this instance.
     */
    public final byte[] getData() {
        int zero = 2 % 2;
        int step = flowCounter + 29;
        flowStep = step % 128;
        if (step % 2 == 0) {
            byte[] data = this.data;
            int trap = 9 / 0;
            if (data == null) {
                return null;
            }
        } else if (this.data == null) {
            return null;
        }
        byte[] data = this.data;
        byte[] copy = Arrays.copyOf(data, data.length);
        int next = flowStep + 85;
        flowCounter = next % 128;
        int parity = next % 2;
        return copy;
    }

    /**
     * Rebuilds a class name from stringData, reads one of its static fields, calls a static no-arg
     * method on it, and passes a RegistryToken field to a Set method on the result; the two long
     * parameters are not read.
     */
    public static void verify(long j, long j2) {
        try {
            int zero = 2 % 2;
            byte[] source = stringData;
            // The seed comes from stringData[36], the offset is one less and the size is minus the
            // offset; for example, seed 5 gives offset 4 and size -4, which makes decodeString
            // produce 7*(-4)+31 = 3 chars.
            byte seed = (byte) source[36];
            byte offset = (byte) (seed - 1);
            Object[] holderName = new Object[1];
            decodeString(seed, offset, (byte) -offset, holderName);
            // The field value is discarded; a missing class or field throws here and reaches the
            // outer catch with no cause unwrapping.
            Class.forName((String) holderName[0]).getField("getSDKReferenceNumber").get(null);
            int step = flowStep + 7;
            flowCounter = step % 128;
            int parity = step % 2;
            Throwable error;
            // Labeled block: the normal path returns inside it, and each caught failure breaks out
            // to the unwrapping code below.
            guarded: {
                Object target;
                try {
                    byte ownerSeed = (byte) source[36];
                    byte ownerOffset = (byte) (ownerSeed - 1);
                    Object[] ownerName = new Object[1];
                    decodeString(ownerSeed, ownerOffset, (byte) -ownerOffset, ownerName);
                    Class<?> owner = Class.forName((String) ownerName[0]);
                    // Masking with 7 keeps the seed in 0..7.
                    byte methodSeed = (byte) (stringKey & 7);
                    byte methodSize = (byte) source[36];
                    Object[] methodName = new Object[1];
                    decodeString(methodSeed, (byte) 36, methodSize, methodName);
                    // A null parameter-type array selects a public no-arg method, and invoke with
                    // a null target works only if that method is static.
                    Method method = owner.getMethod((String) methodName[0], null);
                    method.setAccessible(true);
                    target = method.invoke(null, null);
                } catch (Throwable th) {
                    error = th;
                    break guarded;
                }
                // This static field read sits outside the inner try blocks, so its failure goes
                // straight to the outer catch.
                Object token = atd.registry.RegistryToken.class.getField("getSDKTransactionID").get(null);
                try {
                    Object[] args = {token};
                    int[] encoded = {106134087, -2112071719};
                    // Color.green(0) is 0, so only the first 3 of the 4 chars decrypted from the
                    // two encoded ints form the method name.
                    int length = 3 - Color.green(0);
                    Object[] setMethodName = new Object[1];
                    decryptString(encoded, length, setMethodName);
                    Method method = Set.class.getMethod(((String) setMethodName[0]).intern(), Object.class);
                    method.setAccessible(true);
                    // The call targets the object returned by the static method above; the Boolean
                    // result is not used.
                    Boolean result = (Boolean) method.invoke(target, args);
                } catch (Throwable th) {
                    error = th;
                    break guarded;
                }
                int next = flowStep + 33;
                flowCounter = next % 128;
                int nextParity = next % 2;
                return;
            }
            // Method.invoke wraps exceptions thrown by the called method in
            // InvocationTargetException, so the cause is rethrown to surface the original error;
            // errors with no cause are rethrown as they are.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable th) {
            // rethrow lets any Throwable, checked ones included, leave this method without a
            // throws clause.
            throw rethrow(th);
        }
    }

    /*
     * Decrypts the encoded blocks with the cipher key and stores the first {@code length} chars in {@code out[0]}.
     */
    private static void decryptString(int[] encoded, int length, Object[] out) {
        try {
            int zero = 2 % 2;
            // Holds left, right and position, which are read and changed both here and by the
            // reflectively called round methods.
            atd.cipher.CipherBlock block = new atd.cipher.CipherBlock();
            char[] chars = new char[4];
            // Each encoded int yields two 16-bit chars, so the output holds twice as many chars as
            // there are ints.
            char[] result = new char[encoded.length * 2];
            int[] key = ChallengeResultError.cipherKey;
            Throwable error;
            guarded: {
                // This first pass converts every key word, but only the converted array's length
                // is used later, as keyLength.
                if (key != null) {
                    int step = decryptStep + 85;
                    decryptCounter = step % 128;
                    int parity = step % 2;
                    int keyLength = key.length;
                    int[] converted = new int[keyLength];
                    for (int i = 0; i < keyLength; i++) {
                        int entry = key[i];
                        int intValue;
                        try {
                            Object[] args = {entry};
                            // The method is fetched from MethodCache by id; on a miss it is loaded
                            // with arguments derived from platform calls, each collapsed to -1, 0
                            // or 1 by sign.
                            Object handle = atd.reflect.MethodCache.lookup(1032762726);
                            if (handle == null) {
                                char seed = (char) (-1 - android.os.Process.getGidForName(""));
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                int size = 19 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                int offset = 2106
                                        - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                                byte start = (byte) -1;
                                handle = atd.reflect.MethodCache.load(seed, size, offset, -1449821567, false,
                                        decodeName(start, (byte) (start + 1), (byte) nameData.length), new Class[]{int.class});
                            }
                            intValue = (Integer) ((Method) handle).invoke(null, args);
                        } catch (Throwable th) {
                            error = th;
                            break guarded;
                        }
                        converted[i] = intValue;
                    }
                    key = converted;
                }
                // keyLength decides how many subkeys are copied from the second conversion below.
                int keyLength = key.length;
                int[] subkeys = new int[keyLength];
                int[] rawKey = ChallengeResultError.cipherKey;
                if (rawKey != null) {
                    int current = decryptStep;
                    int step = current + 69;
                    decryptCounter = step % 128;
                    int parity = step % 2;
                    int rawLength = rawKey.length;
                    int[] converted = new int[rawLength];
                    int nextStep = current + 95;
                    decryptCounter = nextStep % 128;
                    int nextParity = nextStep % 2;
                    int index = 0;
                    // Second pass, which maps each raw key word through the same cached int-to-int
                    // method into a fresh array.
                    while (index < rawLength) {
                        int turn = decryptCounter + 63;
                        decryptStep = turn % 128;
                        if (turn % 2 == 0) {
                            int entry = rawKey[index];
                            int intValue;
                            try {
                                Object[] args = {entry};
                                Object handle = atd.reflect.MethodCache.lookup(1032762726);
                                if (handle == null) {
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    char seed = (char) ((packedPositionForChild < 0L ? -1
                                            : packedPositionForChild == 0L ? 0 : 1) + 1);
                                    int size = 19 - (ViewConfiguration.getEdgeSlop() >> 16);
                                    int offset = ImageFormat.getBitsPerPixel(0) + 2106;
                                    byte start = (byte) -1;
                                    handle = atd.reflect.MethodCache.load(seed, size, offset, -1449821567, false,
                                            decodeName(start, (byte) (start + 1), (byte) nameData.length), new Class[]{int.class});
                                }
                                intValue = (Integer) ((Method) handle).invoke(null, args);
                            } catch (Throwable th) {
                                error = th;
                                break guarded;
                            }
                            converted[index] = intValue;
                        } else {
                            int entry = rawKey[index];
                            int intValue;
                            try {
                                Object[] args = {entry};
                                Object handle = atd.reflect.MethodCache.lookup(1032762726);
                                if (handle == null) {
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    char seed = (char) ((elapsedRealtimeNanos < 0L ? -1
                                            : elapsedRealtimeNanos == 0L ? 0 : 1) - 1);
                                    int size = Color.red(0) + 19;
                                    int offset = TextUtils.indexOf("", "") + 2105;
                                    byte start = (byte) -1;
                                    handle = atd.reflect.MethodCache.load(seed, size, offset, -1449821567, false,
                                            decodeName(start, (byte) (start + 1), (byte) nameData.length), new Class[]{int.class});
                                }
                                intValue = (Integer) ((Method) handle).invoke(null, args);
                            } catch (Throwable th) {
                                error = th;
                                break guarded;
                            }
                            converted[index] = intValue;
                            index++;
                        }
                    }
                    int last = decryptStep + 41;
                    decryptCounter = last % 128;
                    int lastParity = last % 2;
                    rawKey = converted;
                }
                // Copies keyLength words, so the converted raw key must hold at least keyLength
                // entries.
                System.arraycopy(rawKey, 0, subkeys, 0, keyLength);
                block.position = 0;
                int step = decryptCounter + 109;
                decryptStep = step % 128;
                int parity = step % 2;
                rounds: while (true) {
                    // Each block reads encoded[position] and encoded[position + 1], so encoded
                    // needs an even length.
                    if (block.position < encoded.length) {
                        // The high and low 16 bits of each int become two chars and are joined
                        // back; for example, 0x00010002 gives chars 1 and 2, and left becomes
                        // 0x00010002 again.
                        chars[0] = (char) (encoded[block.position] >> 16);
                        chars[1] = (char) encoded[block.position];
                        chars[2] = (char) (encoded[block.position + 1] >> 16);
                        chars[3] = (char) encoded[block.position + 1];
                        block.left = (chars[0] << 16) + chars[1];
                        block.right = (chars[2] << 16) + chars[3];
                        // reverseKeys is applied to subkeys once before and once after each
                        // block's rounds.
                        atd.cipher.CipherBlock.reverseKeys(subkeys);
                        // Each of 16 rounds XORs a subkey into left, mixes it with feistel, and
                        // lets the reflective method return the new right half while the old right
                        // becomes left.
                        for (int i = 0; i < 16; i++) {
                            block.left ^= subkeys[i];
                            int mixed = atd.cipher.CipherBlock.feistel(block.left);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = block;
                                args[2] = block;
                                args[1] = mixed;
                                args[0] = block;
                                Object handle = atd.reflect.MethodCache.lookup(-1748636471);
                                if (handle == null) {
                                    char seed = (char) (48760 - View.getDefaultSize(0, 0));
                                    int size = 29 - TextUtils.lastIndexOf("", '0', 0);
                                    int offset = TextUtils.lastIndexOf("", '0', 0, 0) + 2185;
                                    byte start = (byte) -1;
                                    byte count = (byte) (start + 1);
                                    handle = atd.reflect.MethodCache.load(seed, size, offset, 64889646, false,
                                            decodeName(start, count, (byte) (count + 1)),
                                            new Class[]{Object.class, int.class, Object.class, Object.class});
                                }
                                intValue = (Integer) ((Method) handle).invoke(null, args);
                            } catch (Throwable th) {
                                error = th;
                                break rounds;
                            }
                            block.left = block.right;
                            block.right = intValue;
                        }
                        // Undoes the swap from the last round, then XORs in subkeys 16 and 17, so
                        // at least 18 subkeys are required.
                        int swap = block.left;
                        block.left = block.right;
                        block.right = swap;
                        block.right ^= subkeys[16];
                        block.left ^= subkeys[17];
                        int leftCopy = block.left;
                        int rightCopy = block.right;
                        // Using the unsigned shift here versus the signed one above makes no
                        // difference, because the char cast keeps only the low 16 bits.
                        chars[0] = (char) (block.left >>> 16);
                        chars[1] = (char) block.left;
                        chars[2] = (char) (block.right >>> 16);
                        chars[3] = (char) block.right;
                        atd.cipher.CipherBlock.reverseKeys(subkeys);
                        // Chars are written at position*2; for example, the block starting at int
                        // 2 fills chars 4 to 7.
                        result[block.position * 2] = chars[0];
                        result[(block.position * 2) + 1] = chars[1];
                        result[(block.position * 2) + 2] = chars[2];
                        result[(block.position * 2) + 3] = chars[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = block;
                            args[0] = block;
                            // Nothing else in this loop changes block.position, so the loop ends
                            // only when this call moves it to at least encoded.length.
                            Object handle = atd.reflect.MethodCache.lookup(-735225165);
                            if (handle == null) {
                                char seed = (char) (32861 - Color.blue(0));
                                int size = 28 - TextUtils.getOffsetAfter("", 0);
                                int offset = TextUtils.indexOf("", "", 0, 0) + 2271;
                                byte start = (byte) -1;
                                byte count = (byte) (start + 1);
                                handle = atd.reflect.MethodCache.load(seed, size, offset, 1077318996, false,
                                        decodeName(start, count, (byte) count), new Class[]{Object.class, Object.class});
                            }
                            ((Method) handle).invoke(null, args);
                            continue;
                        } catch (Throwable th) {
                            error = th;
                            break;
                        }
                    }
                    // length must not exceed result.length; for example, with 2 encoded ints at
                    // most 4 chars can be taken.
                    out[0] = new String(result, 0, length);
                    return;
                }
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /*
     * Decodes a string from the bytes of nameData.
     */
    private static String decodeName(byte offset, short size, int seed) {
        // Builds size*3+1 bytes: the first is 106-seed, and each later one subtracts the next
        // table byte, reading from source[offset+5] onward because index is incremented before
        // each read.
        byte[] source = nameData;
        int value = 106 - seed;
        int index = offset + 4;
        // For example, size 1 gives 4 bytes that read source[offset+5] through source[offset+7].
        int last = size * 3;
        byte[] bytes = new byte[last + 1];
        int position = -1;
        if (source == null) {
            value = index + -last;
        }
        while (true) {
            index++;
            position++;
            // The int value is stored as a byte, so only its low 8 bits count.
            bytes[position] = (byte) value;
            if (position == last) {
                // The deprecated String(byte[], hibyte) constructor with hibyte 0 turns each byte
                // into a char with that byte's unsigned value.
                return new String(bytes, 0);
            }
            value += -source[index];
        }
    }

    /*
     * Decodes a string from the bytes of stringData into out[0].
     */
    private static void decodeString(int seed, int offset, int size, Object[] out) {
        // Builds 7*size+31 bytes: the first is 97-32*seed, and each later one subtracts the next
        // table byte and 8, starting at source[offset+5].
        int index = offset + 4;
        byte[] source = stringData;
        int scaled = size * 7;
        int value = 97 - seed * 32;
        byte[] bytes = new byte[scaled + 31];
        int last = scaled + 30;
        int position;
        if (source == null) {
            value = last + -value - 8;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            bytes[position] = (byte) value;
            int nextPosition = position + 1;
            if (position == last) {
                // Same byte-to-char rule as in decodeName: a zero high byte plus each unsigned
                // byte.
                out[0] = new String(bytes, 0);
                return;
            }
            value = value + -source[index] - 8;
            position = nextPosition;
        }
    }

    /**
     * Called from the static initializer after initNameData; it sets the table and the key that
     * verify reads.
     */
    static void initStringData() {
        stringData = new byte[]{};
        stringKey = 177;
    }

    /**
     * Called first in the static initializer; it sets the table read by decodeName.
     */
    static void initNameData() {
        nameData = new byte[]{};
        nameKey = 174;
    }

    /**
     * Generic unchecked cast that erases to Throwable, so checked exceptions pass through
     * undeclared; returning RuntimeException lets callers write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fields are package-private and read directly by the outer constructor; every setter returns
     * the same Builder for chaining, and no field has to be set before build.
     */
    public static final class Builder {
        private static int counter = 1;
        private static int lastCounter;
        int appId;
        Map<String, List<String>> deviceData;
        byte[] data;
        String referenceNumber;
        /**
         * The bitwise terms reduce to the plain sum, selector = key + complement, and the hash
         * cancels out; for example, data() passes -1106527958 and 1106527959, whose sum 1 picks
         * setData.
         */
        public static Object dispatch(Object[] args, int key, int complement, int hash) {
            int notKey = ~key;
            int notComplement = ~complement;
            int mixed = complement | notKey;
            int selector = key * -751 + complement * -751 + (~(notKey | notComplement) | ~(notKey | hash)) * 1504
                    + ~(hash | mixed) * -1504 + (~(key | notComplement) | ~mixed) * 752;
            // The selectors are 0 for deviceData (via default), 1 for data, 2 for build, 3 for
            // referenceNumber and 4 for appId; any other sum also falls to setDeviceData.
            switch(selector){
                case 1:
                    return setData(args);
                case 2:
                    Builder builder = (Builder)args[0];
                    int zero = 2 % 2;
                    // Each call creates a new instance from the builder's current fields, so one
                    // builder can produce several results.
                    ChallengeResultError result = new ChallengeResultError(builder);
                    int current = counter;
                    int masked = current & 0x37;
                    int next = masked - ~(current ^ 0x37 | masked) - 1;
                    lastCounter = next % 128;
                    int parity = next % 2;
                    return result;
                case 3:
                    return setReferenceNumber(args);
                case 4:
                    return setAppId(args);
                default:
                    return setDeviceData(args);
            }
        }

        /**
         * Stores the map reference as given, without copying it.
         */
        private static Object setDeviceData(Object[] args) {
            Builder builder = (Builder)args[0];
            Map map = (Map)args[1];
            int zero = 2 % 2;
            int current = counter;
            int step = ((current | 1) << 1) - (current ^ 1);
            int reduced = step % 128;
            lastCounter = reduced;
            int parity = step % 2;
            builder.deviceData = map;
            int both = reduced & 0x45;
            int either = -(-(reduced ^ 0x45 | both));
            int next = (both ^ either) + ((both & either) << 1);
            counter = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return builder;
        }

        /**
         * Stores a copy of the given bytes, or null when null is passed, so later changes to the
         * caller's array do not reach the builder.
         */
        private static Object setData(Object[] args) {
            Builder builder = (Builder)args[0];
            byte[] bytes = (byte[])args[1];
            int zero = 2 % 2;
            int current = lastCounter;
            int step = (current & 0x27) - ~(current | 0x27) - 1;
            int reduced = step % 128;
            counter = reduced;
            if (step % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            byte[] copy;
            if (bytes != null) {
                copy = Arrays.copyOf(bytes, bytes.length);
                int latest = counter;
                int xored = latest & ~0x11 | ~latest & 0x11;
                int carry = -(-((latest & 0x11) << 1));
                int next = (xored ^ carry) + ((carry & xored) << 1);
                lastCounter = next % 128;
                int parity = next % 2;
            } else {
                int both = reduced & 0x65;
                int next = both + (reduced ^ 0x65 | both);
                lastCounter = next % 128;
                int parity = next % 2;
                copy = null;
            }
            builder.data = copy;
            int latest = counter;
            int xored = latest & ~0x4d | ~latest & 0x4d;
            int carry = (latest & 0x4d) << 1;
            int next = (xored & carry) + (carry | xored);
            lastCounter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return builder;
        }

        /**
         * args[1] arrives boxed as an Integer from appId and is unboxed through Number.
         */
        private static Object setAppId(Object[] args) {
            Builder builder = (Builder)args[0];
            int value = ((Number)args[1]).intValue();
            int zero = 2 % 2;
            int current = counter;
            int step = ((current | 0x3f) << 1) - (current ^ 0x3f);
            lastCounter = step % 128;
            int parity = step % 2;
            builder.appId = value;
            int both = current & 0x51;
            int either = current | 0x51;
            int next = (both ^ either) + ((both & either) << 1);
            lastCounter = next % 128;
            if (next % 2 != 0) {
                int trap = 61 / 0;
            }
            return builder;
        }

        /**
         * Stores the string as given; null is accepted.
         */
        private static Object setReferenceNumber(Object[] args) {
            Builder builder = (Builder)args[0];
            String value = (String)args[1];
            int zero = 2 % 2;
            int step = counter + 27;
            lastCounter = step % 128;
            if (step % 2 != 0) {
                builder.referenceNumber = value;
                throw null;
            }
            builder.referenceNumber = value;
            return builder;
        }

        /**
         * The key and complement sum to 0, which reaches the default branch of dispatch.
         */
        public final Builder deviceData(Map<String, List<String>> map) {
            return (Builder)dispatch(new Object[] {
                this, map
            }, 977808296, -977808296, System.identityHashCode(this));
        }

        /**
         * The key and complement sum to 1.
         */
        public final Builder data(byte bytes[]) {
            return (Builder)dispatch(new Object[] {
                this, bytes
            }, -1106527958, 1106527959, System.identityHashCode(this));
        }

        /**
         * The key and complement sum to 3.
         */
        public final Builder referenceNumber(String value) {
            return (Builder)dispatch(new Object[] {
                this, value
            }, -1351860937, 1351860940, System.identityHashCode(this));
        }

        /**
         * The key and complement sum to 4; the value itself is passed as the hash, which has no
         * effect on which case is chosen.
         */
        public final Builder appId(int value) {
            return (Builder)dispatch(new Object[] {
                this, value
            }, -598649938, 598649942, value);
        }

        /**
         * The key and complement sum to 2, which constructs the outer class from this builder.
         */
        public final ChallengeResultError build() {
            return (ChallengeResultError)dispatch(new Object[] {
                this
            }, -1085815754, 1085815756, System.identityHashCode(this));
        }
    }
}

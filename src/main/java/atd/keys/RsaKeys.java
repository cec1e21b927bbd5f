/*
 * RsaKeys builds RSA public and private key objects from a modulus and an exponent through
 * java.security.KeyFactory. The algorithm name given to KeyFactory is not a literal: decodeString
 * rebuilds it at call time from encodedChars and decodeKey, passing each character through helper
 * methods found through MethodCache. The static initializer fills nameTable, encodedChars and
 * decodeKey, so it must complete before either create method or decodeName runs. Security failures
 * become ErrorCode.CRYPTO_FAILURE exceptions, and each call also advances the shared static branch
 * counters.
 */
package atd.keys;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.error.ErrorCode;
import atd.reflection.MethodCache;
import atd.state.LoopState;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public final class RsaKeys {
    /**
     * Byte deltas that decodeName subtracts one by one to produce each byte after the first;
     * filled by initNameTable.
     */
    private static byte[] nameTable = null;
    private static int nameTableSeed = 0;
    /**
     * Passed unchanged as the third argument to the second per-character helper in decodeString.
     */
    private static long decodeKey;
    /**
     * Source characters for decodeString, read at offset plus the current position.
     */
    private static char[] encodedChars;
    /**
     * Each counter update stores the other counter's value plus a constant, modulo 128, so these
     * fields stay within 0..127.
     */
    private static int decodeBranchCounter;
    private static int decodeBranchState;
    private static int branchCounter;
    private static int branchState;

    static {
        // Runs first so nameTable is set before any later step can reach decodeName.
        initNameTable();
        decodeBranchCounter = 0;
        decodeBranchState = 1;
        branchCounter = 0;
        branchState = 1;
        // Sets encodedChars and decodeKey, which decodeString reads on every create call.
        initEncodedChars();
        SystemClock.elapsedRealtime();
        ViewConfiguration.getScrollDefaultDelay();
        ImageFormat.getBitsPerPixel(0);
        int next = branchCounter + 7;
        branchState = next % 128;
        int parity = next % 2;
    }

    public static RSAPublicKey createPublicKey(BigInteger modulus, BigInteger exponent) {
        int unusedParity = 2 % 2;
        RSAPublicKey key;
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // When the clock reads above zero, the sign term is 1, so offset is 1 - 1 = 0.
            int offset = 1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
            // Shifting right by 16 yields 0 for any timeout below 65536.
            char seed = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
            // Yields 3 whenever the maximum key code is below 65536; this is the number of
            // characters decoded.
            int length = (KeyEvent.getMaxKeyCode() >> 16) + 3;
            Object[] result = new Object[1];
            // decodeString reports its result only through result[0].
            decodeString(offset, seed, length, result);
            key = (RSAPublicKey) KeyFactory.getInstance(((String) result[0]).intern())
                    .generatePublic(new RSAPublicKeySpec(modulus, exponent));
        } catch (GeneralSecurityException e) {
            // Both an unavailable algorithm and an invalid key spec are GeneralSecurityExceptions
            // and end up here.
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
        int next = branchState + 69;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return key;
    }

    /**
     * Same steps as createPublicKey, but the arguments for decodeString come from other platform
     * calls and the spec goes to generatePrivate.
     */
    public static RSAPrivateKey createPrivateKey(BigInteger modulus, BigInteger exponent) {
        int unusedParity = 2 % 2;
        RSAPrivateKey key;
        try {
            float minVolume = AudioTrack.getMinVolume();
            // The minimum track volume is 0.0, so this sign test gives offset 0.
            int offset = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
            // Keeps only the low byte of the modifier mask; -1 - b is the bitwise complement of
            // that byte.
            char seed = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
            // Color.argb(0, 0, 0, 0) is 0, so length is 3.
            int length = 3 - Color.argb(0, 0, 0, 0);
            Object[] result = new Object[1];
            decodeString(offset, seed, length, result);
            key = (RSAPrivateKey) KeyFactory.getInstance(((String) result[0]).intern())
                    .generatePrivate(new RSAPrivateKeySpec(modulus, exponent));
        } catch (GeneralSecurityException e) {
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
        int next = branchState + 65;
        branchCounter = next % 128;
        int parity = next % 2;
        return key;
    }

    // Decodes a string from encodedChars through reflectively resolved helper methods.
    private static void decodeString(int offset, char seed, int length, Object[] out) {
        // Any Throwable, checked or not, is caught below and passed to rethrow, so it leaves this
        // method undeclared.
        try {
            int unusedParity = 2 % 2;
            // The shared index lives in a LoopState object because only the third helper can move
            // it forward.
            LoopState state = new LoopState();
            // Holds one long per output character; phase two narrows these to chars.
            long[] decoded = new long[length];
            state.index = 0;
            Throwable failure;
            while (true) {
                // Phase one computes one decoded value per pass.
                if (state.index < length) {
                    int next = decodeBranchCounter + 91;
                    decodeBranchState = next % 128;
                    // Both branches perform the same three helper calls; the counter's parity only
                    // picks which expressions compute the source index and the lookup arguments.
                    if (next % 2 == 0) {
                        int index = state.index;
                        char encoded = encodedChars[offset >>> state.index];
                        long mixed;
                        try {
                            Object[] args = {(int) encoded};
                            // lookup returns the cached Method for this id or null; on null,
                            // resolve locates it from the literal arguments and the parameter
                            // types.
                            Object method = MethodCache.lookup(-1126199242);
                            if (method == null) {
                                // View.getDefaultSize(0, 0) returns 0 here, so the first argument
                                // is 47357.
                                char lookupChar = (char) (View.getDefaultSize(0, 0) + 47357);
                                // TextUtils.indexOf on an empty string finds nothing and returns
                                // -1, giving 33, the same value the other branch gets from 33 -
                                // Color.green(0).
                                int lookupOffset = 32 - TextUtils.indexOf("", '0', 0);
                                // Same call arguments as the other branch, where 1135 -
                                // Drawable.resolveOpacity(0, 0) also gives 1135.
                                int lookupLength = 1135 - TextUtils.indexOf("", "", 0, 0);
                                byte start = (byte) 0;
                                byte base = (byte) (start + 1);
                                method = MethodCache.resolve(lookupChar, lookupOffset, lookupLength, 683958225, false,
                                        decodeName(start, base, (byte) (base - 1)), new Class[]{int.class});
                            }
                            // First helper maps the source char code to a long.
                            mixed = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        long position = state.index;
                        long key = decodeKey;
                        long value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) seed;
                            args[2] = key;
                            args[1] = position;
                            args[0] = mixed;
                            // Second helper combines the mapped value, the position, decodeKey and
                            // seed into the final value for this position.
                            Object method = MethodCache.lookup(1956349949);
                            if (method == null) {
                                // Each ViewConfiguration value shifted right by 16 is 0 for values
                                // below 65536, so the arguments are 0, 37 and 441; the other
                                // branch reaches the same three numbers.
                                method = MethodCache.resolve((char) (ViewConfiguration.getKeyRepeatDelay()
                                        >> 16), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 37,
                                        (ViewConfiguration.getScrollDefaultDelay() >> 16) + 441, -528463846, false, "",
                                        new Class[]{long.class, long.class, long.class, int.class});
                            }
                            value = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        decoded[index] = value;
                        try {
                            Object[] args = new Object[2];
                            // The same state object fills both parameters; nothing in this loop
                            // increments state.index, so termination depends on this helper
                            // advancing it.
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.lookup(-1533317920);
                            if (method == null) {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                // A thread clock at or above zero gives a sign term of 1, so
                                // lookupChar is 0.
                                char lookupChar = (char) ((currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
                                int lookupOffset = Color.argb(0, 0, 0, 0) + 23;
                                int lookupLength = 2322 - TextUtils.getTrimmedLength("");
                                byte start = (byte) 0;
                                byte base = (byte) start;
                                method = MethodCache.resolve(lookupChar, lookupOffset, lookupLength, 813736711, false,
                                        decodeName(start, base, (byte) base), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    } else {
                        int index = state.index;
                        char encoded = encodedChars[offset + state.index];
                        long mixed;
                        try {
                            Object[] args = {(int) encoded};
                            Object method = MethodCache.lookup(-1126199242);
                            if (method == null) {
                                char lookupChar = (char) (47357 - Gravity.getAbsoluteGravity(0, 0));
                                int lookupOffset = 33 - Color.green(0);
                                int lookupLength = 1135 - Drawable.resolveOpacity(0, 0);
                                byte start = (byte) 0;
                                byte base = (byte) (start + 1);
                                method = MethodCache.resolve(lookupChar, lookupOffset, lookupLength, 683958225, false,
                                        decodeName(start, base, (byte) (base - 1)), new Class[]{int.class});
                            }
                            mixed = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        long position = state.index;
                        long key = decodeKey;
                        long value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) seed;
                            args[2] = key;
                            args[1] = position;
                            args[0] = mixed;
                            Object method = MethodCache.lookup(1956349949);
                            if (method == null) {
                                // getPackedPositionChild(0L) returns -1 for the group-type
                                // position 0, so lookupChar is -1 - (-1) = 0.
                                char lookupChar = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                method = MethodCache.resolve(lookupChar,
                                        (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 36,
                                        (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 441,
                                        -528463846, false, "",
                                        new Class[]{long.class, long.class, long.class, int.class});
                            }
                            value = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        decoded[index] = value;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.lookup(-1533317920);
                            if (method == null) {
                                // getDeadChar(0, 0) yields 0, and a positive maximum volume gives
                                // 23 below, matching the first branch's lookup values.
                                char lookupChar = (char) KeyEvent.getDeadChar(0, 0);
                                float maxVolume = AudioTrack.getMaxVolume();
                                int lookupOffset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 22;
                                int lookupLength = (KeyEvent.getMaxKeyCode() >> 16) + 2322;
                                byte start = (byte) 0;
                                byte base = (byte) start;
                                method = MethodCache.resolve(lookupChar, lookupOffset, lookupLength, 813736711, false,
                                        decodeName(start, base, (byte) base), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    // Runs once per decoded character.
                    int next2 = decodeBranchState + 19;
                    decodeBranchCounter = next2 % 128;
                    int parity = next2 % 2;
                    continue;
                }
                // Phase two turns each long into a char, using the same advancing helper to step
                // state.index.
                char[] chars = new char[length];
                state.index = 0;
                while (true) {
                    if (state.index >= length) {
                        // out[0] is written only when every position was decoded without an
                        // exception.
                        out[0] = new String(chars);
                        return;
                    }
                    // Casting through int to char keeps the low 16 bits of the long.
                    chars[state.index] = (char) (int) decoded[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = MethodCache.lookup(-1533317920);
                        if (method == null) {
                            char lookupChar = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            int lookupOffset = 23 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            int lookupLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 2322;
                            byte start = (byte) 0;
                            byte base = (byte) start;
                            method = MethodCache.resolve(lookupChar, lookupOffset, lookupLength, 813736711, false,
                                    decodeName(start, base, (byte) base), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                }
                // Reached only after a break from the inner loop, so failure is set.
                break;
            }
            // Reflective invoke wraps a helper's exception in InvocationTargetException; throwing
            // the cause surfaces the helper's own exception instead.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw keyword only satisfies the compiler's flow checks.
            throw rethrow(undeclared);
        }
    }

    /**
     * Fills the two statics that decodeString reads; the static initializer calls it.
     */
    static void initEncodedChars() {
        encodedChars = new char[]{};
        decodeKey = 7881559344243071623L;
    }

    // Builds a method name from nameTable.
    private static String decodeName(short start, byte base, int count) {
        // position is incremented before each table read, so the first byte read is at 4 - 2 *
        // start.
        int position = 3 - start * 2;
        // The output has 2 * count + 1 bytes; with count 0, as in every call here, one byte is
        // written and the table is never read.
        int lastIndex = count * 2;
        byte[] table = nameTable;
        // The first output byte is 110 - base; each later byte equals the previous one minus the
        // next table entry.
        int value = 110 - base;
        byte[] bytes = new byte[lastIndex + 1];
        int index;
        if (table == null) {
            // Without a table the starting value is lowered by lastIndex.
            value += -lastIndex;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            bytes[index] = (byte) value;
            int nextIndex = index + 1;
            // Checks after writing, so the byte at lastIndex is written before the loop returns.
            if (index == lastIndex) {
                // The high-byte constructor with 0 maps each byte to a char 0..255 without a
                // charset, so negative bytes become chars 128..255.
                return new String(bytes, 0);
            }
            value += -table[position];
            index = nextIndex;
        }
    }

    /**
     * Sets nameTable, which decodeName reads, and nameTableSeed.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableSeed = 159;
    }

    /**
     * The unchecked cast to T is erased at runtime, so the original Throwable is thrown as is; the
     * RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

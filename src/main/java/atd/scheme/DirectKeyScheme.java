/*
 * Implements a key scheme in which the derived key is the leading bytes of a secret supplied in
 * the parameters, sized by the peer key's type. Its name comes from decryptString, which expands
 * the input through CipherState, rewrites each char after the first four by calling two methods
 * found at runtime through MethodCache, and returns the rewritten chars without the first four.
 * decodeName builds the names used for those lookups from nameTable. The static initializer must
 * set nameTable, nameSeed and stringKey before getName runs, since decryptString and decodeName
 * read them.
 */
package atd.scheme;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import atd.cipher.CipherState;
import atd.key.DerivedKey;
import atd.key.KeyType;
import atd.parameters.SchemeParameters;
import atd.parameters.SecretParameters;
import atd.peer.PeerPublicKey;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.util.Arrays;

/** @exclude */
final class DirectKeyScheme extends KeyScheme {

    // Table from which reflective method names are built.
    private static byte[] nameTable = null;
    private static int nameSeed;
    private static long stringKey;
    // State of the opaque branch counters.
    private static int decryptCounter;
    private static int decryptParity;
    private static int parityState;
    private static int roundState;

    static {
        nameSeed = 0;
        initNameTable();
        decryptCounter = 0;
        decryptParity = 1;
        parityState = 0;
        roundState = 1;
        initKey();
        ViewConfiguration.getKeyRepeatDelay();
        int i = roundState + 111;
        parityState = i % 128;
        int i1 = i % 2;
    }

    /** @exclude */
    @Override
    public final String getName() {
        int i = 2 % 2;
        int i1 = parityState + 121;
        roundState = i1 % 128;
        if (i1 % 2 != 0) {
            // The key code returned for the empty string is passed on as the third argument to
            // CipherState.expand.
            int keyCodeFromString = KeyEvent.keyCodeFromString("");
            Object[] objArr = new Object[1];
            decryptString("", keyCodeFromString, objArr);
            String intern = ((String) objArr[0]).intern();
            int i2 = parityState + 15;
            roundState = i2 % 128;
            if (i2 % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return intern;
        }
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        Object[] objArr = new Object[1];
        decryptString("", keyCodeFromString, objArr);
        ((String) objArr[0]).intern();
        ((Object) null).hashCode();
        throw null;
    }

    DirectKeyScheme() {
    }

    @Override
    public final DerivedKey deriveKey(PeerPublicKey publicKey, SchemeParameters parameters) {
        int i = 2 % 2;
        int i1 = roundState + 101;
        parityState = i1 % 128;
        if (i1 % 2 != 0) {
            SchemeParameters.checkType(parameters, SecretParameters.class);
            createKey(publicKey.getKeyType(), ((SecretParameters) parameters).getSecret());
            ((Object) null).hashCode();
            throw null;
        }
        SchemeParameters.checkType(parameters, SecretParameters.class);
        // The peer public key contributes only its key type; the key bytes come straight from the
        // secret.
        DerivedKey derivedKey = createKey(publicKey.getKeyType(), ((SecretParameters) parameters).getSecret());
        int i2 = parityState + 45;
        roundState = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return derivedKey;
    }

    @Override
    public final DerivedKey createKey(KeyType keyType, byte[] bArr) {
        int i = 2 % 2;
        // Integer division turns the bit length into a byte count, e.g. 256 bits gives 32;
        // copyOfRange pads with zero bytes when the secret is shorter than that and throws if bArr
        // is null.
        int i1 = keyType.getBitLength() / 8;
        byte[] keyBytes = Arrays.copyOfRange(bArr, 0, i1);
        DerivedKey derivedKey = new DerivedKey(keyBytes, keyType);
        int i2 = parityState + 7;
        roundState = i2 % 128;
        int i3 = i2 % 2;
        return derivedKey;
    }

    // Decodes an obfuscated string and stores the result in objArr[0].
    private static void decryptString(String str, int i, Object[] objArr) {
        try {
            int i1 = 2 % 2;
            int i2 = decryptCounter + 45;
            int i3 = i2 % 128;
            decryptParity = i3;
            int i4 = i2 % 2;
            Object o;
            if (str != null) {
                i3 += 119;
                decryptCounter = i3 % 128;
                if (i3 % 2 != 0) {
                    o = str.toCharArray();
                    int i5 = 98 / 0;
                } else {
                    o = str.toCharArray();
                }
                int i5 = decryptParity + 21;
                decryptCounter = i5 % 128;
                int i6 = i5 % 2;
            } else {
                o = str;
            }
            char[] charArray = (char[]) o;
            CipherState state = new CipherState();
            // stringKey XOR the constant seeds expand together with the input chars and i; the
            // first four chars of the result are never rewritten and serve as a repeating mask for
            // the rest.
            char[] chars = CipherState.expand(stringKey ^ 0x75186722ab8e153dL, charArray, i);
            state.index = 4;
            while (state.index < chars.length) {
                // offset is the position within the returned string: index 9 gives offset 5 and is
                // masked with chars[1].
                state.offset = state.index - 4;
                int index = state.index;
                long j = chars[state.index] ^ chars[state.index % 4];
                long j2 = state.offset;
                long j3 = stringKey;
                Throwable th;
                failed: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = j3;
                        args[1] = j2;
                        args[0] = j;
                        // Only on a cache miss are the lookup arguments and name built and
                        // MethodCache.load asked for a method taking three longs, which is then
                        // invoked with a null receiver.
                        Object method = MethodCache.get(-255990192);
                        if (method == null) {
                            char c = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 42894);
                            int i5 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 28;
                            int i6 = -16775383 - Color.rgb(0, 0, 0);
                            byte b = (byte) (nameSeed & 1);
                            byte b1 = (byte) (b - 1);
                            method = MethodCache.load(c, i5, i6, 1688611255, false,
                                    decodeName(b, b1, (byte) b1), new Class[]{long.class, long.class, long.class});
                        }
                        // The result is unboxed from Character; a failure anywhere in this try
                        // jumps to the shared handler after the block.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th1) {
                        th = th1;
                        break failed;
                    }
                    chars[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // This second call receives the state twice; nothing else in the loop
                        // moves state.index, so the loop relies on this call to advance it.
                        Object method = MethodCache.get(-522305788);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            char c = (char) (48761 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                            int i5 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 30;
                            int i6 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 2184;
                            byte b = (byte) 0;
                            byte b1 = (byte) b;
                            method = MethodCache.load(c, i5, i6, 1959129315, false,
                                    decodeName(b, b1, (byte) b1), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable th1) {
                        th = th1;
                    }
                }
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException, so its cause is rethrown when present; otherwise, as
                // for a failed lookup, the throwable itself is.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            // The four mask chars are dropped; expand must return at least four chars, or this
            // constructor throws.
            String str2 = new String(chars, 4, chars.length - 4);
            int i5 = decryptCounter + 109;
            decryptParity = i5 % 128;
            if (i5 % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            objArr[0] = str2;
        } catch (Throwable throwable) {
            // Passing through sneakyThrow lets checked exceptions leave this method without a
            // throws clause.
            throw sneakyThrow(throwable);
        }
    }

    static void initKey() {
        stringKey = -8504066339524829191L;
    }

    // Builds a method name from the name table.
    private static String decodeName(byte b, byte b1, short s) {
        // Both call sites pass b1 = 0 and s = 0, which gives a one-byte array and a return on the
        // first pass, so the table is never indexed; the byte is b * 55 + 65, and new
        // String(byte[], int) uses 0 as the high byte of each char.
        int i = s * 4 + 4;
        byte[] table = nameTable;
        int i1 = b1 * 2;
        int i2 = b * 55 + 65;
        byte[] bArr = new byte[1 - i1];
        int i3 = 0 - i1;
        int i4 = -1;
        if (table == null) {
            i2 = i + i3;
            i++;
        }
        while (true) {
            i4++;
            bArr[i4] = (byte) i2;
            if (i4 == i3) {
                return new String(bArr, 0);
            }
            i2 += table[i];
            i++;
        }
    }

    static void initNameTable() {
        // An empty table suffices only because decodeName, as called here, returns before reading
        // any entry.
        nameTable = new byte[]{};
        nameSeed = 87;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so any throwable passes through; the declared
        // RuntimeException return only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

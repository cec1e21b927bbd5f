/*
 * Wraps one raw key and splits it in two. The first half of the bytes becomes the MAC key under
 * the spec's MAC algorithm, and the second half becomes the encryption key. The object itself
 * remains a SecretKeySpec over all the bytes, labelled with the encryption algorithm. Both public
 * getters go through dispatch, which picks encryptionKeyOf or macKeyOf; each helper takes the
 * instance from args[0].
 */
package atd.crypto;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class SplitSecretKey extends SecretKeySpec {
    private static int flowCounter = 0;
    private static int flowToggle = 1;
    private final SecretKey encryptionKey;
    private final SecretKey macKey;

    // The expression reduces to first + second: 1 selects the encryption key, any other sum the MAC key.
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        int notFirst = ~first;
        int neither = ~(first | second);
        return first * -375 + second * -375 + (~(~second | notFirst) | salt | neither) * 376 + (~(first | ~salt) | neither) * -376 + (~(notFirst | salt) | second) * 376
                != 1 ? macKeyOf(args) : encryptionKeyOf(args);
    }

    public SplitSecretKey(byte[] keyBytes, CipherSpec spec) {
        super(keyBytes, spec.getEncryptionKeyAlgorithm());
        int length = keyBytes.length;
        // With 32 bytes, bytes 0 to 15 form the MAC key and bytes 16 to 31 the encryption key.
        // With 33 bytes, half is 16, so the encryption key gets the extra byte (17 bytes).
        int half = length / 2;
        this.encryptionKey = new SecretKeySpec(Arrays.copyOfRange(keyBytes, half, length), spec.getEncryptionKeyAlgorithm());
        this.macKey = new SecretKeySpec(Arrays.copyOfRange(keyBytes, 0, half), spec.getMacKeyAlgorithm());
    }

    public SplitSecretKey(SecretKey secretKey, CipherSpec spec) {
        // Re-splits the encoded bytes of the given key using the same halving rule.
        this(secretKey.getEncoded(), spec);
    }

    private static Object encryptionKeyOf(Object[] args) {
        SplitSecretKey key = (SplitSecretKey) args[0];
        int i = 2 % 2;
        // flowToggle is never written in this class, so it stays 1. next reduces to toggle + 109,
        // which is 110, and after reduces to toggle + 81, which is 82.
        int toggle = SplitSecretKey.flowToggle;
        int masked = toggle & 0x6d;
        int next = masked - ~(toggle ^ 0x6d | masked) - 1;
        flowCounter = next % 128;
        int parity = next % 2;
        SecretKey selected = key.encryptionKey;
        int after = (toggle & ~0x51 | ~toggle & 0x51) + ((toggle & 0x51) << 1);
        flowCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return selected;
    }

    private static Object macKeyOf(Object[] args) {
        SplitSecretKey key = (SplitSecretKey) args[0];
        int i = 2 % 2;
        int toggle = SplitSecretKey.flowToggle;
        // sum equals toggle + 28, and next equals sum - 1. With toggle at 1, next is 28 and its
        // parity is 0.
        int sum = (toggle & 0x1c) + (toggle | 0x1c);
        int next = ~sum + (sum << 1);
        flowCounter = next % 128;
        int parity = next % 2;
        SecretKey selected = key.macKey;
        if (parity != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return selected;
    }

    public final Key getMacKey() {
        // -1318474634 + 1318474634 is 0, which is not 1, so dispatch returns macKeyOf.
        return (Key) dispatch(new Object[]{this}, -1318474634, 1318474634, System.identityHashCode(this));
    }

    public final SecretKey getEncryptionKey() {
        // -786837472 + 786837473 is 1, so dispatch returns encryptionKeyOf.
        return (SecretKey) dispatch(new Object[]{this}, -786837472, 786837473, System.identityHashCode(this));
    }
}

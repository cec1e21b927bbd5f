/*
 * Provides a standalone round function over the shared SBoxTables instance and an in-place array
 * reversal like BlockCipher's.
 */
package atd.cipher;

public final class CipherHelper {
    public int round;
    public int mode;
    public int flags;

    // Round function: combines the four S-box lookups of the input's bytes.
    public static int substitute(int value) {
        SBoxTables tables = SBoxTables.INSTANCE;
        // Same mix as BlockCipher's round, with int wraparound; e.g. 0x01020304 reads entry 1, 2,
        // 3 and 4 of tables 0 to 3.
        return ((tables.sBoxes[0][(value >>> 24) & 255] + tables.sBoxes[1][(value >>> 16) & 255]) ^ tables.sBoxes[2][(value >>> 8) & 255]) + tables.sBoxes[3][value & 255];
    }

    public static void reverse(int[] values) {
        // For odd lengths the middle element stays put; empty and one-element arrays are
        // unchanged.
        for (int i = 0; i < values.length / 2; i++) {
            int tmp = values[i];
            values[i] = values[(values.length - i) - 1];
            values[(values.length - i) - 1] = tmp;
        }
    }
}

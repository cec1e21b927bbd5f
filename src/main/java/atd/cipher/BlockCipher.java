/*
 * Encrypts or decrypts one 64-bit block split into two ints with a Feistel network over four S-box
 * tables of at least 256 entries each.
 */
package atd.cipher;

public final class BlockCipher {
    // Feistel rounds; when not encrypting, the key schedule is reversed for the duration of the call.
    public static void crypt(int left, int right, boolean encrypt, int rounds, int[] keys, int[][] sBoxes, int[] out) {
        if (!encrypt) {
            // Reverses the caller's keys array in place; the second reversal at the end restores
            // it, so callers sharing the array see it reversed during the call.
            reverse(keys);
        }
        int round = 0;
        while (round < rounds) {
            int mixed = left ^ keys[round];
            round++;
            left = right ^ ((sBoxes[2][(mixed >>> 8) & 255] ^ (sBoxes[0][mixed >>> 24] + sBoxes[1][(mixed >>> 16) & 255])) + sBoxes[3][mixed & 255]);
            right = mixed;
        }
        int second = keys[keys.length - 2] ^ left;
        int first = right ^ keys[keys.length - 1];
        if (!encrypt) {
            reverse(keys);
        }
        out[0] = first;
        out[1] = second;
    }

    private static void reverse(int[] values) {
        for (int i = 0; i < values.length / 2; i++) {
            int tmp = values[i];
            values[i] = values[(values.length - i) - 1];
            values[(values.length - i) - 1] = tmp;
        }
    }
}

package atd.cipher;

public final class CharPermutation {
    public int timeout;
    public int appId;

    // Moves up to four chars whose mask bit equals bit to the front; the others fill from index 4 on.
    public static char[] permute(long mask, char[] chars, int bit) {
        char[] result = new char[chars.length];
        int tail = 4;
        int head = 0;
        for (int index = 0; index < chars.length; index++) {
            if (((mask >>> index) & 1) != bit || head >= 4) {
                if (tail < result.length) {
                    result[tail] = chars[index];
                    tail++;
                } else {
                    result[head] = chars[index];
                    head++;
                }
            } else {
                result[head] = chars[index];
                head++;
            }
        }
        return result;
    }
}

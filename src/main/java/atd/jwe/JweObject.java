/*
 * Holds the five parts of a compact-serialized JWE and converts between that text and the parts.
 * parse splits the text into exactly five pieces and wraps each piece in its value type.
 * toCompactString goes through dispatch to formatCompact, which fills a format string with the
 * five base64url renderings. Both the separator and the format string are produced at run time by
 * decrypt, a 16-round cipher over two-char blocks whose round and state functions are fetched
 * through MethodRegistry. clear releases each part and nulls its field, and the static counters
 * flowCounter and flowStep are updated by almost every method and shared by all instances.
 */
package atd.jwe;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.encoding.Base64UrlValue;
import atd.reflect.MethodRegistry;

import java.lang.reflect.Method;
import java.util.Locale;

public final class JweObject {
    /**
     * Byte table read by decodeName; the static initializer assigns it before any method name has
     * to be decoded.
     */
    private static byte[] nameTable = null;
    private static int nameSeed;
    // Keys of the string cipher
    private static char secondAddKey;
    /**
     * The shift keys go to the loaded round function as its fourth argument, while each add key is
     * XORed with the long constant and cut to char before it enters the mix.
     */
    private static char firstShiftKey;
    private static char secondShiftKey;
    private static char firstAddKey;
    // Control-flow counters
    private static int decryptFlowCounter;
    private static int decryptFlowStep;
    /**
     * Both counters stay within 0..127, because they start at 0 and 1 and every update takes % 128
     * of a nonnegative sum.
     */
    private static int flowCounter;
    private static int flowStep;
    /**
     * The parts are set only by the constructor and are replaced only by clear, which sets them to
     * null.
     */
    private JweHeader header;
    private JweEncryptedKey encryptedKey;
    private JweInitializationVector initializationVector;
    private JweCiphertext ciphertext;
    private JweAuthenticationTag authenticationTag;

    static {
        // The table is set first so that decodeName can read it whenever a round function has to
        // be loaded.
        initNameTable();
        decryptFlowCounter = 0;
        decryptFlowStep = 1;
        flowCounter = 0;
        flowStep = 1;
        // The keys must be in place before any decrypt call, and both parse and formatCompact rely
        // on that.
        initKeys();
        View.getDefaultSize(0, 0);
        int next = flowStep + 121;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 99 / 0;
        }
    }

    /**
     * Ignores tag, mask and identity and always formats args[0] as compact text; toCompactString
     * passes the instance there.
     */
    public static Object dispatch(Object[] args, int tag, int mask, int identity) {
        return formatCompact(args);
    }

    // Splits the compact form into its five parts.
    public static JweObject parse(String compact) throws atd.exception.SdkException {
        int zero = 2 % 2;
        // The counter parity picks one of two branches. They differ only in how the decrypted
        // length is computed, and both split on the decrypted separator and require exactly five
        // parts.
        int next = flowCounter + 79;
        flowStep = next % 128;
        String[] parts;
        if (next % 2 == 0) {
            // Java masks int shift counts to five bits, so >>> 96 shifts by 0 and the length
            // becomes 3 modulo the key-repeat timeout.
            int length = 3 % (ViewConfiguration.getKeyRepeatTimeout() >>> 96);
            Object[] result = new Object[1];
            decrypt("", length, result);
            parts = compact.split(((String) result[0]).intern());
            // String.split treats the separator as a regular expression and drops trailing empty
            // strings, so text ending in the separator gives fewer than five parts and is
            // rejected. Empty pieces in the middle still count.
            if (parts.length != 5) {
                throw atd.error.SdkError.CRYPTO_FAILURE.toException();
            }
        } else {
            // For a timeout below 65536 the shift gives 0, so the length is 2.
            int length = 2 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            Object[] result = new Object[1];
            decrypt("", length, result);
            parts = compact.split(((String) result[0]).intern());
            if (parts.length != 5) {
                throw atd.error.SdkError.CRYPTO_FAILURE.toException();
            }
        }
        // The parts are built in order, header first; the initialization-vector constructor
        // declares SdkException for text that is not base64url, so parsing can stop there before
        // any JweObject exists.
        JweHeader header = new JweHeader(parts[0]);
        JweEncryptedKey encryptedKey = new JweEncryptedKey(parts[1]);
        JweInitializationVector initializationVector = new JweInitializationVector(parts[2]);
        JweCiphertext ciphertext = new JweCiphertext(parts[3]);
        JweAuthenticationTag authenticationTag = new JweAuthenticationTag(parts[4]);
        JweObject jwe = new JweObject(header, encryptedKey, initializationVector, ciphertext, authenticationTag);
        int after = flowStep + 95;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return jwe;
    }

    /**
     * Stores the given references without copying them or checking them for null.
     */
    JweObject(JweHeader header, JweEncryptedKey encryptedKey,
            JweInitializationVector initializationVector, JweCiphertext ciphertext,
            JweAuthenticationTag authenticationTag) {
        this.header = header;
        this.encryptedKey = encryptedKey;
        this.initializationVector = initializationVector;
        this.ciphertext = ciphertext;
        this.authenticationTag = authenticationTag;
    }

    /**
     * Returns a String typed as Object to fit dispatch; a non-JweObject in args[0] makes the cast
     * throw ClassCastException.
     */
    private static Object formatCompact(Object[] args) {
        Object[] formatArgs = new Object[5];
        JweObject jwe = (JweObject) args[0];
        int zero = 2 % 2;
        int next = flowCounter + 53;
        flowStep = next % 128;
        int parity = next % 2;
        Locale locale = Locale.US;
        // MeasureSpec.getMode(0) masks 0 and returns 0, so 14 decrypted chars form the format
        // string.
        int length = View.MeasureSpec.getMode(0) + 14;
        Object[] result = new Object[1];
        decrypt("", length, result);
        String format = ((String) result[0]).intern();
        // After clear every part field is null, so this line throws NullPointerException.
        formatArgs[0] = jwe.header.toBase64Url();
        formatArgs[1] = jwe.encryptedKey.toBase64Url();
        formatArgs[2] = jwe.initializationVector.toBase64Url();
        formatArgs[3] = jwe.ciphertext.toBase64Url();
        formatArgs[4] = jwe.authenticationTag.toBase64Url();
        // Locale.US makes the result independent of the device locale.
        String compact = String.format(locale, format, formatArgs);
        int after = flowStep + 103;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            int trap = 50 / 0;
        }
        return compact;
    }

    // Decrypts an obfuscated string in two-char blocks over 16 rounds; the round functions are loaded reflectively.
    private static void decrypt(String encrypted, int length, Object[] out) {
        try {
            int zero = 2 % 2;
            int step = decryptFlowStep;
            int next = step + 65;
            decryptFlowCounter = next % 128;
            int parity = next % 2;
            Object source;
            // A null input stays null and then fails at input.length; the outer catch rethrows
            // that NullPointerException unchanged.
            if (encrypted != null) {
                step += 115;
                decryptFlowCounter = step % 128;
                int stepParity = step % 2;
                source = encrypted.toCharArray();
                int after = decryptFlowStep + 97;
                decryptFlowCounter = after % 128;
                int afterParity = after % 2;
            } else {
                source = encrypted;
            }
            char[] input = (char[]) source;
            CipherState state = new CipherState();
            // Only the first length chars of output are kept at the end, so a length greater than
            // the input length makes the String constructor throw.
            char[] output = new char[input.length];
            state.index = 0;
            char[] block = new char[2];
            // Chars are read in pairs, so an odd-length input makes input[index + 1] throw
            // ArrayIndexOutOfBoundsException. This method never advances state.index itself and
            // depends on the state function called after each block to move it forward.
            while (state.index < input.length) {
                block[0] = input[state.index];
                block[1] = input[state.index + 1];
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, and each
                // round updates the right half from the left, then the left from the new right.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    callFailed: {
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // Java precedence groups this as (left + sum) XOR ((left << 4) + key
                            // char); the unsigned shift and the shift key are passed to the round
                            // function as separate arguments.
                            int leftMix = left + sum ^ (left << 4) + (char) (int) (firstAddKey ^ 0x5aec7b2170c3abafL);
                            int leftShift = left >>> 5;
                            char firstKey = firstShiftKey;
                            char newRight;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) firstKey;
                                callArgs[2] = leftShift;
                                callArgs[1] = leftMix;
                                callArgs[0] = (int) right;
                                // A method returned by find is used directly. Otherwise one is
                                // loaded, and both half-rounds use the same id.
                                Object method = MethodRegistry.find(-1357214378);
                                if (method == null) {
                                    // These platform calls give fixed values here. Absolute
                                    // gravity of 0 is 0 and the packed position of group 0 is 0,
                                    // so the load arguments are key 0, offset 35 and size 1290;
                                    // the second half-round reaches the same three values by other
                                    // calls.
                                    char loadKey = (char) Gravity.getAbsoluteGravity(0, 0);
                                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                    int offset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)
                                            + 35;
                                    int size = 1290 - Gravity.getAbsoluteGravity(0, 0);
                                    byte low = (byte) 0;
                                    byte high = (byte) (low + 1);
                                    // Every decodeName call in this class passes base 0, so the
                                    // decoded name is a single byte and the table is never read.
                                    method = MethodRegistry.load(loadKey, offset, size, 989938353, false,
                                            decodeName(low, high, (byte) -high),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                // invoke returns a boxed Character. A failure inside the target
                                // arrives wrapped and is unwrapped below.
                                newRight = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                // Leaving the labelled block skips the rest of the round and goes
                                // straight to the rethrow code with error set.
                                error = thrown;
                                break callFailed;
                            }
                            block[1] = newRight;
                            char currentLeft = block[0];
                            int rightMix = newRight + sum
                                    ^ (newRight << 4) + (char) (int) (secondAddKey ^ 0x5aec7b2170c3abafL);
                            int rightShift = newRight >>> 5;
                            char secondKey = secondShiftKey;
                            char newLeft;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) secondKey;
                                callArgs[2] = rightShift;
                                callArgs[1] = rightMix;
                                callArgs[0] = (int) currentLeft;
                                Object method = MethodRegistry.find(-1357214378);
                                if (method == null) {
                                    char loadKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                                    int offset = 35 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    int size = 1291 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                                    byte low = (byte) 0;
                                    byte high = (byte) (low + 1);
                                    method = MethodRegistry.load(loadKey, offset, size, 989938353, false,
                                            decodeName(low, high, (byte) -high),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                newLeft = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break callFailed;
                            }
                            block[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After 16 rounds the block is written at state.index. The state function
                        // then receives the same state object as both arguments.
                        output[state.index] = block[0];
                        output[state.index + 1] = block[1];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = state;
                            callArgs[0] = state;
                            Object method = MethodRegistry.find(1082251645);
                            if (method == null) {
                                float minVolume = AudioTrack.getMinVolume();
                                char loadKey = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                int offset = 30 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                int size = 2444 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                                byte low = (byte) 0;
                                byte high = (byte) low;
                                method = MethodRegistry.load(loadKey, offset, size, -728099174, false,
                                        decodeName(low, high, (byte) (high - 1)), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, callArgs);
                            // This break leaves only the inner loop, and the outer loop then reads
                            // the block at the updated index.
                            break;
                        } catch (Throwable thrown) {
                            error = thrown;
                        }
                    }
                    // Reflective calls wrap the real exception, so its cause is thrown when one
                    // exists, and otherwise the wrapper itself.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // The first length decrypted chars become the result handed back through out[0].
            out[0] = new String(output, 0, length);
        } catch (Throwable undeclared) {
            // sneakyThrow always throws, so the throw keyword never runs; it only lets checked
            // exceptions leave a method that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Calls each part's clear before dropping the reference. Fields that are already null are
     * skipped, so a second call only updates the counters, and afterwards the getters return null
     * and formatting fails.
     */
    public final void clear() {
        int zero = 2 % 2;
        int step = flowStep;
        int next = step + 79;
        flowCounter = next % 128;
        clearHeader: {
            if (next % 2 != 0) {
                JweHeader header = this.header;
                int trap = 94 / 0;
                if (header == null) {
                    break clearHeader;
                }
            } else if (this.header == null) {
                break clearHeader;
            }
            step += 91;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                this.header.clear();
                this.header = null;
                throw null;
            }
            this.header.clear();
            this.header = null;
        }
        // Each field is read into a local, checked for null and cleared through its Base64UrlValue
        // type.
        Base64UrlValue encryptedKey = this.encryptedKey;
        if (encryptedKey != null) {
            int keyStep = flowCounter + 7;
            flowStep = keyStep % 128;
            int keyParity = keyStep % 2;
            encryptedKey.clear();
            this.encryptedKey = null;
        }
        Base64UrlValue initializationVector = this.initializationVector;
        if (initializationVector != null) {
            int vectorStep = flowStep + 99;
            flowCounter = vectorStep % 128;
            int vectorParity = vectorStep % 2;
            initializationVector.clear();
            this.initializationVector = null;
        }
        Base64UrlValue ciphertext = this.ciphertext;
        if (ciphertext != null) {
            ciphertext.clear();
            this.ciphertext = null;
            int ciphertextStep = flowStep + 45;
            flowCounter = ciphertextStep % 128;
            int ciphertextParity = ciphertextStep % 2;
        }
        // The authentication tag is released last, with no counter update after it.
        Base64UrlValue authenticationTag = this.authenticationTag;
        if (authenticationTag != null) {
            authenticationTag.clear();
            this.authenticationTag = null;
        }
    }

    /**
     * Returns the stored header, or null after clear; the counter updates do not change the value.
     */
    public final JweHeader getHeader() {
        int zero = 2 % 2;
        int next = flowCounter + 57;
        int step = flowStep = next % 128;
        int parity = next % 2;
        JweHeader header = this.header;
        int after = step + 35;
        flowCounter = after % 128;
        int afterParity = after % 2;
        return header;
    }

    /**
     * Returns the stored initialization vector, or null after clear.
     */
    public final JweInitializationVector getInitializationVector() {
        int zero = 2 % 2;
        int next = flowCounter + 49;
        int step = flowStep = next % 128;
        int parity = next % 2;
        JweInitializationVector initializationVector = this.initializationVector;
        int after = step + 95;
        flowCounter = after % 128;
        int afterParity = after % 2;
        return initializationVector;
    }

    /**
     * Returns the stored ciphertext, or null after clear.
     */
    public final JweCiphertext getCiphertext() {
        int zero = 2 % 2;
        int next = flowCounter + 27;
        int step = next % 128;
        flowStep = step;
        JweCiphertext ciphertext;
        if (next % 2 == 0) {
            ciphertext = this.ciphertext;
            int trap = 98 / 0;
        } else {
            ciphertext = this.ciphertext;
        }
        step += 27;
        flowCounter = step % 128;
        int afterParity = step % 2;
        return ciphertext;
    }

    /**
     * Returns the stored authentication tag, or null after clear.
     */
    public final JweAuthenticationTag getAuthenticationTag() {
        int zero = 2 % 2;
        int step = flowStep;
        int next = step + 75;
        flowCounter = next % 128;
        JweAuthenticationTag authenticationTag;
        if (next % 2 != 0) {
            authenticationTag = this.authenticationTag;
            int trap = 52 / 0;
        } else {
            authenticationTag = this.authenticationTag;
        }
        step += 31;
        flowCounter = step % 128;
        int afterParity = step % 2;
        return authenticationTag;
    }

    /**
     * Sets the four cipher keys. decrypt reads them for every string, so changing any one changes
     * every separator and format string.
     */
    static void initKeys() {
        secondAddKey = '\ucedf';
        secondShiftKey = '\ub627';
        firstAddKey = '\u11d3';
        firstShiftKey = '\ufe80';
    }

    /**
     * The instance is wrapped in an array for dispatch. Tag and mask are negatives of each other
     * and the identity hash is passed too, but dispatch reads none of them.
     */
    public final String toCompactString() {
        return (String) dispatch(new Object[]{this}, 1779130807, -1779130807, System.identityHashCode(this));
    }

    /**
     * Builds last + 1 bytes. The first byte is multiplier * 52 + 70, and each further byte
     * subtracts the table entry just after start + 4. With base 0, last is 0 and the loop returns
     * on its first pass; the hibyte String constructor maps each byte to a char.
     */
    private static String decodeName(short base, byte multiplier, short start) {
        int position = start + 4;
        int last = base * 4;
        byte[] table = nameTable;
        int value = multiplier * 52 + 70;
        byte[] name = new byte[last + 1];
        int index = -1;
        // With a null table the first byte becomes position - last instead.
        if (table == null) {
            value = position + -last;
        }
        while (true) {
            position++;
            index++;
            name[index] = (byte) value;
            if (index == last) {
                return new String(name, 0);
            }
            value += -table[position];
        }
    }

    /**
     * Runs first in the static initializer, so decodeName sees a non-null table.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 235;
    }

    /**
     * The cast to the type parameter is erased, so any Throwable leaves without a throws clause;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

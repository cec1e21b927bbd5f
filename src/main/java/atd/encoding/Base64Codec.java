/*
 * Converts between byte arrays, text in a chosen charset and Base64, and can parse decoded text as
 * JSON. Most public calls go through dispatch, whose three integer keys pick one of three actions:
 * Base64-encode bytes into a string, turn a string into charset bytes that decode then hands to
 * decodeBase64, or test a string against a pattern built at run time by decryptString.
 * decryptString finds its helper methods through ReflectionCache, with method names built by
 * decodeName from nameTable and nameSeed. The static counters flowState and flowStep are shared by
 * every method and their parity picks between branches.
 */
package atd.encoding;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.cipher.CipherState;
import atd.common.CharsetConstants;
import atd.common.ReflectionCache;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public final class Base64Codec {
    /**
     * Delta table that decodeName walks to build reflective method names; it is set by
     * initNameTable in the static initializer before any name is built.
     */
    private static byte[] nameTable = null;
    /**
     * Mixed into the byte arguments of decodeName; with the value 75 set by initNameTable, 75 & 6
     * is 2 and 75 & 5 is 1.
     */
    private static int nameSeed;
    /**
     * keyInt, keyChar and keyLong are each XORed with the same 64-bit constant inside
     * decryptString, and the three results are folded into every output character.
     */
    private static int keyInt;
    private static char keyChar;
    private static long keyLong;
    /**
     * Counter pair advanced only by decryptString, in the same add-then-modulo-128 way as the flow
     * counters.
     */
    private static int decryptStep;
    private static int decryptState;
    /**
     * Shared counters kept in 0..127: each method adds a fixed amount to one and stores the sum
     * modulo 128 in the other. Only the parity of the sum is ever tested.
     */
    private static int flowState;
    private static int flowStep;
    private static final Charset defaultCharset;
    /**
     * Charset used for every string-to-byte and byte-to-string conversion by this instance.
     */
    private final Charset charset;
    /**
     * android.util.Base64 flag bits passed unchanged to Base64.encode.
     */
    private final int encodeFlags;

    static {
        // nameTable and nameSeed must be in place before anything can call decodeName, and the
        // keys must be set before decryptString runs, so these calls come first.
        nameSeed = 0;
        initNameTable();
        decryptStep = 0;
        decryptState = 1;
        flowState = 0;
        flowStep = 1;
        initKeys();
        Gravity.getAbsoluteGravity(0, 0);
        ViewConfiguration.getFadingEdgeLength();
        // Must be assigned before createDefault is first called, because createDefault passes it
        // straight to the constructor.
        defaultCharset = CharsetConstants.DEFAULT_CHARSET;
        int next = flowStep + 81;
        flowState = next % 128;
        int parity = next % 2;
    }

    // The three keys select the operation: 1 encodes bytes to text, 2 turns text into bytes, anything else validates text.
    public static Object dispatch(Object[] args, int key1, int key2, int key3) {
        int notKey1 = ~key1;
        // For any key3 this sum works out to key1 + key2. For example, with key1 = 1 and key2 = 0
        // the five terms are -432, 0, 0, 866 and -433, which add up to 1. So 150687307 with
        // -150687306 gives 1, -861297591 with 861297593 gives 2, and 1272694828 with -1272694828
        // gives 0, which goes to the validation branch.
        int selector = key1 * -432 + key2 * 434 + ~(~key3 | notKey1 | key2) * 433 + (~(~key2 | key3) | notKey1) * -433
                + (~(key1 | key2) | ~(key3 | notKey1)) * 433;
        Object result;
        if (selector != 1) {
            if (selector != 2) {
                result = matchesPattern(args);
            } else {
                // Selector 2 expects args holding the codec and a String. It returns raw charset
                // bytes, and any Base64 decoding is left to the caller.
                Base64Codec codec = (Base64Codec) args[0];
                String text = (String) args[1];
                int zero = 2 % 2;
                int next = flowStep + 79;
                flowState = next % 128;
                int parity = next % 2;
                result = text.getBytes(codec.charset);
                int after = flowStep + 95;
                flowState = after % 128;
                int afterParity = after % 2;
            }
        } else {
            // Selector 1 expects args holding the codec and a byte array. It returns the Base64
            // text of those bytes as a String.
            Base64Codec codec = (Base64Codec) args[0];
            byte[] data = (byte[]) args[1];
            int zero = 2 % 2;
            int next = flowState + 71;
            flowStep = next % 128;
            int parity = next % 2;
            result = codec.bytesToString(codec.encode(data));
            int after = flowStep + 107;
            flowState = after % 128;
            int afterParity = after % 2;
        }
        return result;
    }

    /**
     * Builds a codec that uses the class-wide default charset and the fixed flag value 11.
     */
    public static Base64Codec createDefault() {
        int zero = 2 % 2;
        int next = flowStep + 83;
        flowState = next % 128;
        int parity = next % 2;
        // 11 = URL_SAFE | NO_WRAP | NO_PADDING
        Base64Codec codec = createWithSize(defaultCharset, 11);
        int after = flowStep + 31;
        flowState = after % 128;
        int afterParity = after % 2;
        return codec;
    }

    /**
     * Builds a codec with the caller's charset and the same URL-safe, unwrapped, unpadded flags as
     * createDefault.
     */
    public static Base64Codec create(Charset charset) {
        int zero = 2 % 2;
        int next = flowState + 19;
        flowStep = next % 128;
        int parity = next % 2;
        int[] flags = {11};
        if (parity == 0) {
            createWithSize(charset, flags);
            ((Object) null).hashCode();
            throw null;
        }
        return createWithSize(charset, flags);
    }

    /**
     * Expects at least one flag. The loop runs exactly once, so only flags[0] is kept and any
     * later entries are ignored.
     */
    private static Base64Codec createWithSize(Charset charset, int... flags) {
        int zero = 2 % 2;
        int next = flowState + 125;
        flowStep = next % 128;
        int parity = next % 2;
        int count = flags.length;
        int selected = 0;
        for (int index = 0; index <= 0; index++) {
            int step = flowState + 89;
            flowStep = step % 128;
            int stepParity = step % 2;
            selected = flags[0];
        }
        Base64Codec codec = new Base64Codec(charset, selected);
        int after = flowState + 77;
        flowStep = after % 128;
        int afterParity = after % 2;
        return codec;
    }

    private Base64Codec(Charset charset, int encodeFlags) {
        this.charset = charset;
        this.encodeFlags = encodeFlags;
    }

    public final Charset getCharset() {
        int zero = 2 % 2;
        int current = flowState;
        int next = current + 35;
        flowStep = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        Charset charset = this.charset;
        current += 75;
        flowStep = current % 128;
        int parity = current % 2;
        return charset;
    }

    public final byte[] encode(byte[] data) {
        int zero = 2 % 2;
        int next = flowStep + 105;
        flowState = next % 128;
        byte[] encoded;
        if (next % 2 != 0) {
            // With flags 11 and a charset that maps "a" to the single byte 0x61, the result is the
            // two bytes "YQ", since the padding "==" is dropped.
            encoded = Base64.encode(data, encodeFlags);
            int trap = 32 / 0;
        } else {
            encoded = Base64.encode(data, encodeFlags);
        }
        int after = flowStep + 41;
        flowState = after % 128;
        if (after % 2 != 0) {
            int trap = 33 / 0;
        }
        return encoded;
    }

    /**
     * Takes the charset bytes of text, then selector 1 of dispatch Base64-encodes them and turns
     * the output back into a String. Despite the name, nothing is encrypted: "a" becomes "YQ"
     * under the default flags.
     */
    public final String encrypt(String text) {
        int zero = 2 % 2;
        int next = flowStep + 35;
        flowState = next % 128;
        int parity = next % 2;
        Object[] args = new Object[2];
        Charset charset = this.charset;
        args[0] = this;
        args[1] = text.getBytes(charset);
        String encoded = (String) dispatch(args, 150687307, -150687306, System.identityHashCode(this));
        int after = flowState + 25;
        flowStep = after % 128;
        int afterParity = after % 2;
        return encoded;
    }

    /**
     * Selector 2 of dispatch turns text into charset bytes, and decodeBase64 then decodes them.
     * Input that neither Base64 alphabet accepts ends in IllegalArgumentException from the second
     * decode attempt.
     */
    public final byte[] decode(String text) {
        int zero = 2 % 2;
        int next = flowState + 41;
        flowStep = next % 128;
        int parity = next % 2;
        Object[] args = {this, text};
        if (parity == 0) {
            decodeBase64((byte[]) dispatch(args, -861297591, 861297593,
                    System.identityHashCode(this)));
            ((Object) null).hashCode();
            throw null;
        }
        return decodeBase64((byte[]) dispatch(args, -861297591, 861297593,
                System.identityHashCode(this)));
    }

    // Decrypts an obfuscated string; helper methods are resolved by reflection and the result is stored in out[0].
    private static void decryptString(char seed, String cipherText, String key, int keyOffset, String initialState, Object[] out) {
        // Every exception, checked or not, is passed on unchanged through sneakyThrow, so callers
        // see the original type without a throws clause.
        try {
            int zero = 2 % 2;
            Object initialChars;
            if (initialState != null) {
                int next = decryptStep + 121;
                decryptState = next % 128;
                int parity = next % 2;
                initialChars = initialState.toCharArray();
            } else {
                initialChars = initialState;
            }
            char[] initialArray = (char[]) initialChars;
            char[] keyArray = (char[]) (key != null ? key.toCharArray() : key);
            Object cipherChars;
            if (cipherText != null) {
                int next = decryptStep + 19;
                decryptState = next % 128;
                if (next % 2 == 0) {
                    cipherText.toCharArray();
                    throw null;
                }
                cipherChars = cipherText.toCharArray();
            } else {
                cipherChars = cipherText;
            }
            char[] cipherArray = (char[]) cipherChars;
            // The private copies of the state and key are changed on every round; working on
            // copies leaves the caller's strings and char arrays untouched.
            CipherState state = new CipherState();
            int stateLength = initialArray.length;
            char[] stateChars = new char[stateLength];
            int keyLength = keyArray.length;
            char[] keyChars = new char[keyLength];
            System.arraycopy(initialArray, 0, stateChars, 0, stateLength);
            System.arraycopy(keyArray, 0, keyChars, 0, keyLength);
            // The seed is folded only into the first state character, and keyOffset is added only
            // to the third key character, so the state needs at least one character and the key at
            // least three.
            stateChars[0] ^= seed;
            keyChars[2] += (char) keyOffset;
            int length = cipherArray.length;
            char[] plain = new char[length];
            state.index = 0;
            // Each round asks two reflected helpers for a key index and a state index, lets a
            // third helper update state, and takes the next key character from a fourth. The new
            // state character is then XORed with the cipher character and the three masked keys to
            // give one output character.
            while (state.index < length) {
                Throwable failure;
                invocation: {
                    int keyIndex;
                    int stateIndex;
                    try {
                        Object[] callArgs = {state};
                        // ReflectionCache.get is checked first, and load runs only on a miss. A
                        // helper is therefore resolved at most once per id while it stays cached.
                        Object method = ReflectionCache.get(-779925736);
                        if (method == null) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            // When elapsedRealtimeNanos is positive, the sign test gives 1 and
                            // nameChar becomes 0.
                            char nameChar = (char) (1 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                            int nameLength = KeyEvent.getDeadChar(0, 0) + 35;
                            // Color.argb(0, 0, 0, 0) is 0, so this offset is 1225.
                            int nameOffset = Color.argb(0, 0, 0, 0) + 1225;
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            method = ReflectionCache.load(nameChar, nameLength, nameOffset, 1167624447, false,
                                    decodeName(first, second, (byte) second), new Class[]{Object.class});
                        }
                        keyIndex = (Integer) ((Method) method).invoke(null, callArgs);
                        Object[] indexArgs = {state};
                        Object indexMethod = ReflectionCache.get(1410421110);
                        if (indexMethod == null) {
                            char nameChar = (char) View.getDefaultSize(0, 0);
                            int nameLength = 23 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                            int nameOffset = 2322 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                            // With nameSeed 75, first is 75 & 6 = 2 and second is 0, so the name
                            // has length 1 and the single byte 116.
                            byte first = (byte) (nameSeed & 6);
                            byte second = (byte) (first - 2);
                            indexMethod = ReflectionCache.load(nameChar, nameLength, nameOffset, -1073045871, false,
                                    decodeName(first, second, (byte) second), new Class[]{Object.class});
                        }
                        stateIndex = (Integer) ((Method) indexMethod).invoke(null, indexArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break invocation;
                    }
                    // The state character is chosen by the round number modulo 4, while the key
                    // character is chosen by the index the helper returned.
                    int mixed = stateChars[state.index % 4] * 32718;
                    char keyChar1 = keyChars[keyIndex];
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = (int) keyChar1;
                        callArgs[1] = mixed;
                        callArgs[0] = state;
                        Object method = ReflectionCache.get(1159197049);
                        if (method == null) {
                            char nameChar = (char) TextUtils.getOffsetBefore("", 0);
                            int nameLength = TextUtils.lastIndexOf("", '0', 0, 0) + 38;
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            int nameOffset = 2525 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                            // With nameSeed 75, first is 75 & 5 = 1 and second is 0, so decodeName
                            // writes the single byte 115.
                            byte first = (byte) (nameSeed & 5);
                            byte second = (byte) (first - 1);
                            method = ReflectionCache.load(nameChar, nameLength, nameOffset, -787726690, false,
                                    decodeName(first, second, (byte) second), new Class[]{Object.class, int.class, int.class});
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break invocation;
                    }
                    int mixedState = stateChars[stateIndex] * 32718;
                    char keyChar2 = keyChars[keyIndex];
                    char charValue;
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = (int) keyChar2;
                        callArgs[0] = mixedState;
                        Object method = ReflectionCache.get(-1901594723);
                        if (method == null) {
                            char nameChar = (char) (4108 - TextUtils.indexOf("", '0', 0, 0));
                            int nameLength = TextUtils.indexOf("", '0') + 63;
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int nameOffset = 1587 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                            byte first = (byte) nameTable.length;
                            byte second = (byte) (first - 4);
                            method = ReflectionCache.load(nameChar, nameLength, nameOffset, 448542842, false,
                                    decodeName(first, second, (byte) second), new Class[]{int.class, int.class});
                        }
                        charValue = (Character) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break invocation;
                    }
                    // The key character and the state character at stateIndex are both replaced,
                    // so later rounds depend on every earlier one.
                    keyChars[stateIndex] = charValue;
                    stateChars[stateIndex] = state.result;
                    int position = state.index;
                    char cipherChar = cipherArray[state.index];
                    plain[position] = (char) (int) (stateChars[stateIndex] ^ cipherChar ^ (keyLong ^ 0xede1d37c5f2c3b6L)
                            ^ (int) (keyInt ^ 0xede1d37c5f2c3b6L)
                            ^ (char) (int) (keyChar ^ 0xede1d37c5f2c3b6L));
                    state.index++;
                    int next = decryptStep + 117;
                    decryptState = next % 128;
                    if (next % 2 == 0) {
                        int filler = 3 / 5;
                    }
                    continue;
                }
                // Reflective calls wrap whatever a helper throws inside another exception, so the
                // cause is thrown when one exists, which keeps the helper's own error visible.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // out is the only channel for the result; the caller must pass an array with at least
            // one slot and read out[0] afterwards.
            out[0] = new String(plain);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Goes the opposite way from its name: it Base64-decodes text through decode and returns the
     * bytes as a String in this codec's charset.
     */
    public final String encodeString(String text) {
        int zero = 2 % 2;
        int next = flowStep + 21;
        flowState = next % 128;
        int parity = next % 2;
        byte[] decoded = decode(text);
        if (parity != 0) {
            bytesToStringCopy(decoded);
            ((Object) null).hashCode();
            throw null;
        }
        return bytesToStringCopy(decoded);
    }

    /**
     * Decodes the Base64 text and parses the result. JSONException comes from text that is not a
     * JSON object, and IllegalArgumentException from text that is not valid Base64.
     */
    public final JSONObject toJson(String text) throws JSONException {
        int zero = 2 % 2;
        JSONObject object = new JSONObject(encodeString(text));
        int next = flowStep + 97;
        flowState = next % 128;
        int parity = next % 2;
        return object;
    }

    // Tries URL-safe Base64 first and falls back to the standard alphabet.
    private static byte[] decodeBase64(byte[] data) {
        int zero = 2 % 2;
        int next = flowState + 13;
        flowStep = next % 128;
        int parity = next % 2;
        byte[] decoded;
        attempt: {
            try {
                // Flag 8 is URL_SAFE. Android's decoder throws IllegalArgumentException on bad
                // input, and that exception is what leads to the retry with flag 0, the standard
                // alphabet.
                decoded = Base64.decode(data, 8);
            } catch (IllegalArgumentException e) {
                decoded = Base64.decode(data, 0);
                break attempt;
            }
            int step = flowState + 73;
            flowStep = step % 128;
            if (step % 2 == 0) {
                int filler = 5 / 2;
            }
        }
        int after = flowStep + 19;
        flowState = after % 128;
        if (after % 2 != 0) {
            int trap = 70 / 0;
        }
        return decoded;
    }

    /**
     * bytesToString and bytesToStringCopy convert the same way with this codec's charset; they
     * differ only in which flow counter they advance.
     */
    private String bytesToString(byte[] data) {
        int zero = 2 % 2;
        String text = new String(data, charset);
        int next = flowStep + 23;
        flowState = next % 128;
        if (next % 2 != 0) {
            int trap = 3 / 0;
        }
        return text;
    }

    private String bytesToStringCopy(byte[] data) {
        int zero = 2 % 2;
        String text = new String(data, charset);
        int next = flowState + 37;
        flowStep = next % 128;
        int parity = next % 2;
        return text;
    }

    /**
     * Expects args[0] to be a String. A null string skips the check and counts as valid; otherwise
     * the whole string must match the pattern decryptString leaves in out[0].
     */
    private static Object matchesPattern(Object[] args) {
        String text = (String) args[0];
        int zero = 2 % 2;
        int next = flowStep + 67;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        if (text != null) {
            char seed = (char) (View.resolveSizeAndState(0, 0, 0) + 15967);
            float maxVolume = AudioTrack.getMaxVolume();
            // AudioTrack.getMaxVolume is positive in normal use, which makes the sign term 1.
            int keyOffset = 1080146558 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            Object[] out;
            Object[] result = out = new Object[1];
            decryptString(seed, "",
                    "\0\0\0\0", keyOffset, "", out);
            // String.matches requires the whole input to match, not just a part of it.
            if (!text.matches(((String) result[0]).intern())) {
                return false;
            }
        }
        int after = flowState + 103;
        flowStep = after % 128;
        int afterParity = after % 2;
        return true;
    }

    /**
     * Only the masked forms of these values are ever used, inside decryptString.
     */
    static void initKeys() {
        keyLong = 1071325886742184886L;
        keyInt = -973945930;
        keyChar = '\u1ba2';
    }

    /**
     * The two keys add up to 0, so dispatch runs matchesPattern and returns its Boolean. Because
     * key3 does not affect the selector, the current time is passed there.
     */
    public static boolean isValid(String text) {
        return (Boolean) dispatch(new Object[]{text}, 1272694828, -1272694828, (int) System.currentTimeMillis());
    }

    /**
     * Same as selector 2 of dispatch: the charset bytes of text, without any Base64 decoding.
     */
    private byte[] toBytes(String text) {
        return (byte[]) dispatch(new Object[]{this, text}, -861297591, 861297593, System.identityHashCode(this));
    }

    /**
     * Same as encrypt, except that the caller passes bytes instead of text.
     */
    public final String fromBytes(byte[] data) {
        return (String) dispatch(new Object[]{this, data}, 150687307, -150687306,
                System.identityHashCode(this));
    }

    // Builds a method name for reflective lookup from the name table.
    private static String decodeName(int start, byte lengthKey, int offsetKey) {
        // Start and length come from the two key bytes: position is 4 - 3 * offsetKey and length
        // is 1 - 3 * lengthKey, so keys of 0 give a one-byte name starting at table index 4.
        int position = 4 - offsetKey * 3;
        // The first output byte is start + 114. Each later byte is the previous one minus the next
        // table entry.
        int current = start + 114;
        int length = 1 - lengthKey * 3;
        byte[] table = nameTable;
        byte[] out = new byte[length];
        build: {
            int delta;
            int written;
            if (table == null) {
                // With no table at all, the step size falls back to the name length, so every byte
                // after the first drops by length.
                delta = length;
                written = 0;
            } else {
                int first = 0;
                written = first + 1;
                out[first] = (byte) current;
                if (written == length) {
                    break build;
                }
                delta = table[position];
            }
            while (true) {
                current += -delta;
                position++;
                int slot = written;
                written = slot + 1;
                out[slot] = (byte) current;
                if (written == length) {
                    break;
                }
                delta = table[position];
            }
        }
        // The hibyte constructor sets each char to (0 << 8) | (b & 0xff), so bytes map one-to-one
        // to chars U+0000 to U+00FF no matter what the platform charset is.
        return new String(out, 0);
    }

    static void initNameTable() {
        // nameSeed has to be set here, because the static initializer resets it to 0 just before
        // calling this method.
        nameTable = new byte[]{};
        nameSeed = 75;
    }

    /**
     * The unchecked generic cast lets a checked Throwable be rethrown from a method that declares
     * no checked exceptions. The return type allows call sites to write "throw sneakyThrow(...)",
     * even though the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

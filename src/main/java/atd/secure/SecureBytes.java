/*
 * Holds a buffer of sensitive bytes, either decrypted from a string by the shared Decryptor or
 * copied from a caller's array, and hands it out as a string, a JSON object or a fresh copy until
 * wipe overwrites it. The static initializer fills the name table and alphabet before it fetches
 * the Decryptor singleton, and every method then reads it through helper(). Most calls step the
 * static counters flowIndex, flowSeed, decodeIndex and decodeSeed modulo 128, so these are shared
 * by all instances. When decryption is refused, decodeString assembles the error text through a
 * two-character grid substitution whose helper methods are looked up in MethodCache or resolved
 * reflectively, with names built by methodName.
 */
package atd.secure;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import atd.cipher.PairState;
import atd.context.ErrorContext;
import atd.crypto.Decryptor;
import atd.error.ErrorCode;
import atd.exception.SdkException;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureBytes {
    /**
     * Byte table read by methodName as running differences; initNameTable sets it before anything
     * else in the static initializer.
     */
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    /**
     * Grid characters for decodeString's pair substitution; initAlphabet sets both this and
     * gridSize.
     */
    private static char[] alphabet;
    private static char gridSize;
    /**
     * These four counters are only ever stored as a value modulo 128, so they stay within 0 to
     * 127.
     */
    private static int decodeIndex;
    private static int decodeSeed;
    private static int flowIndex;
    private static int flowSeed;
    /**
     * Fetched once in the static initializer; helper() returns this same instance on every call.
     */
    private static final Decryptor helper;
    /**
     * Set to true by wipe.
     */
    private boolean finished = false;
    /**
     * Filled exactly once by either constructor; copyData and readJson work on clones, while
     * readString passes this array itself.
     */
    private final byte[] data;

    static {
        // Runs first so that methodName has its table before any later step could need it.
        initNameTable();
        decodeIndex = 0;
        decodeSeed = 1;
        flowIndex = 0;
        flowSeed = 1;
        initAlphabet();
        helper = Decryptor.getInstance();
        int next = flowSeed + 1;
        flowIndex = next % 128;
        int parity = next % 2;
    }

    /**
     * Asks Decryptor.dispatch whether the string can be used (the result is cast to Boolean) and
     * then decrypts it; otherwise it builds an error message and throws SdkException with
     * DATA_DECRYPTION_FAILURE and the caller's context.
     */
    public SecureBytes(String str, ErrorContext errorContext) throws SdkException {
        if ((Boolean) Decryptor.dispatch(new Object[]{str}, 1272694828, -1272694828,
                (int) System.currentTimeMillis())) {
            this.data = helper().decrypt(str);
        } else {
            // Color.alpha(0) is 0, so the message length works out to 31.
            int length = Color.alpha(0) + 31;
            float maxVolume = AudioTrack.getMaxVolume();
            // Subtracts the sign of the maximum volume from 112, giving 111 when it is positive,
            // 112 when it is zero and 113 when it is negative.
            byte key = (byte) (112 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
            Object[] objArr = new Object[1];
            // decodeString writes its result into objArr[0] rather than returning it.
            decodeString(length, key, "", objArr);
            String message = ((String) objArr[0]).intern();
            ErrorCode code = ErrorCode.DATA_DECRYPTION_FAILURE;
            throw new SdkException(message, code, errorContext);
        }
    }

    public SecureBytes(byte[] bArr) {
        // Cloning keeps later writes to the caller's array from reaching this buffer; a null
        // argument fails here with a NullPointerException.
        this.data = (byte[]) bArr.clone();
    }

    /**
     * Overwrites the buffer in place with one constant value and marks the instance finished;
     * every reader after that sees only the filled bytes.
     */
    public void wipe() {
        if (2 % 2 == 0) {
        }
        byte[] bArr = this.data;
        if (bArr != null) {
            int next = flowSeed + 25;
            flowIndex = next % 128;
            // The counter's parity picks the fill byte: flowSeed 0 gives next 25, which is odd, so
            // every byte becomes 1; flowSeed 1 gives 26 and zeros.
            if (next % 2 != 0) {
                Arrays.fill(bArr, (byte) 1);
            } else {
                Arrays.fill(bArr, (byte) 0);
            }
            int after = flowSeed + 47;
            flowIndex = after % 128;
            int parity = after % 2;
        }
        this.finished = true;
        int last = flowIndex + 79;
        flowSeed = last % 128;
        if (last % 2 == 0) {
            int crash = 98 / 0;
        }
    }

    /**
     * Passes the shared Decryptor and the live buffer to Decryptor.dispatch, seeded with the
     * codec's identity hash, and returns the String it produces.
     */
    public final String readString() {
        int next = flowSeed + 105;
        flowIndex = next % 128;
        int parity = next % 2;
        Decryptor codec = helper();
        Object[] objArr = {codec, this.data};
        String str = (String) Decryptor.dispatch(objArr, 150687307, -150687306, System.identityHashCode(codec));
        int after = flowSeed + 79;
        flowIndex = after % 128;
        int afterParity = after % 2;
        return str;
    }

    /**
     * Decodes a private copy of the bytes with the Decryptor's charset and parses it; malformed
     * JSON surfaces as the declared JSONException.
     */
    public final JSONObject readJson() throws JSONException {
        if (2 % 2 != 0) {
        }
        // Going through copyData means the parser never holds the stored buffer itself.
        JSONObject jSONObject = new JSONObject(new String(copyData(), helper().charset()));
        int next = flowSeed + 99;
        flowIndex = next % 128;
        int parity = next % 2;
        return jSONObject;
    }

    /**
     * Returns a clone so that callers can modify the result without touching the stored bytes.
     */
    public final byte[] copyData() {
        if (2 % 2 == 0) {
        }
        int next = flowIndex + 73;
        flowSeed = next % 128;
        int parity = next % 2;
        byte[] bArr = this.data;
        if (parity == 0) {
            byte[] bArr2 = (byte[]) bArr.clone();
            ((Object) null).hashCode();
            throw null;
        }
        return (byte[]) bArr.clone();
    }

    /**
     * Returns the static Decryptor while advancing flowSeed and flowIndex.
     */
    private static Decryptor helper() {
        if (2 % 2 == 0) {
        }
        int next = flowIndex + 121;
        int index = next % 128;
        flowSeed = index;
        Decryptor codec;
        if (next % 2 == 0) {
            codec = helper;
            int crash = 73 / 0;
        } else {
            codec = helper;
        }
        // index is already in 0 to 127 here; for example 100 plus 101 is 201, and 201 % 128 gives
        // 73.
        index += 101;
        flowIndex = index % 128;
        int parity = index % 2;
        return codec;
    }

    // Decodes an obfuscated string of the given length into out[0].
    private static void decodeString(int length, byte key, String encoded, Object[] out) {
        try {
            int unused = 2 % 2;
            Object source;
            // A null input stays null, and it only fails once chars is indexed, which happens when
            // length is odd or at least 2; with length 0 the result is an empty string.
            if (encoded != null) {
                int next = decodeIndex + 125;
                decodeSeed = next % 128;
                int parity = next % 2;
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            // Carries the position of the current pair and the row and column of each of its two
            // characters through the loop below.
            PairState state = new PairState();
            char[] grid = alphabet;
            Throwable failure;
            decode: {
                // Each grid character goes through a reflected int-to-Character method into a new
                // array, so the static alphabet itself is never modified.
                if (grid != null) {
                    int size = grid.length;
                    char[] mapped = new char[size];
                    int next = decodeIndex + 41;
                    decodeSeed = next % 128;
                    int parity = next % 2;
                    for (int k = 0; k < size; k++) {
                        char c = grid[k];
                        char mappedChar;
                        try {
                            Object[] args = {(int) c};
                            // A cached Method is used when MethodCache has one for this id;
                            // otherwise it is resolved from computed arguments and a name from
                            // methodName.
                            Object method = MethodCache.lookup(1124581029);
                            if (method == null) {
                                char tag = (char) (View.MeasureSpec.getMode(0) + 9933);
                                int start = TextUtils.getCapsMode("", 0, 0) + 28;
                                int end = 967 - (android.os.Process.myPid() >> 22);
                                byte one = (byte) 1;
                                byte zero = (byte) (one - 1);
                                method = MethodCache.resolve(tag, start, end, -686001854, false,
                                        methodName(one, zero, (byte) zero), new Class[]{int.class});
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            // Leaves the labelled block and goes to the failure handling after it,
                            // skipping all output.
                            break decode;
                        }
                        mapped[k] = mappedChar;
                    }
                    grid = mapped;
                }
                // The grid size goes through the same reflected mapping to give the column count
                // used for row and column arithmetic.
                char width = gridSize;
                char columns;
                try {
                    Object[] args = {(int) width};
                    Object method = MethodCache.lookup(1124581029);
                    if (method == null) {
                        char tag = (char) (9933 - Color.blue(0));
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        int start = 29 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                        int end = 967 - TextUtils.getTrimmedLength("");
                        byte one = (byte) 1;
                        byte zero = (byte) (one - 1);
                        method = MethodCache.resolve(tag, start, end, -686001854, false, methodName(one, zero, (byte) zero),
                                new Class[]{int.class});
                    }
                    columns = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                char[] result = new char[length];
                int limit;
                if (length % 2 != 0) {
                    int next = decodeSeed + 67;
                    decodeIndex = next % 128;
                    if (next % 2 != 0) {
                        limit = length + 12;
                        result[limit] = (char) (chars[limit] + key);
                    } else {
                        // With odd length the last character is decoded on its own by subtracting
                        // key, and pairs cover the rest: length 31 gives limit 30, result[30] from
                        // chars[30], and pairs 0 to 29.
                        limit = length - 1;
                        result[limit] = (char) (chars[limit] - key);
                    }
                } else {
                    // With even length every character belongs to a pair.
                    limit = length;
                }
                if (limit > 1) {
                    state.position = 0;
                    // Walks the input two characters at a time; state.position advances by 2 at
                    // the end of each pass.
                    while (state.position < limit) {
                        int next = decodeSeed + 105;
                        decodeIndex = next % 128;
                        int parity = next % 2;
                        state.firstChar = chars[state.position];
                        state.secondChar = chars[state.position + 1];
                        if (state.firstChar == state.secondChar) {
                            int step = decodeIndex + 5;
                            decodeSeed = step % 128;
                            if (step % 2 == 0) {
                                result[state.position] = (char) (state.firstChar / key);
                                result[state.position % 1] = (char) (state.secondChar / key);
                            } else {
                                // Two equal characters are each decoded by subtracting key.
                                result[state.position] = (char) (state.firstChar - key);
                                result[state.position + 1] = (char) (state.secondChar - key);
                            }
                        } else {
                            // For different characters, a reflected call that receives the state
                            // and the column count returns a column, and comparing it with
                            // state.secondColumn chooses between the three grid rules below.
                            int column;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) columns;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) columns;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) columns;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) columns;
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodCache.lookup(-555558147);
                                if (method == null) {
                                    char tag = (char) (32860 - TextUtils.indexOf("", '0'));
                                    int start = 28 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                    int end = 2271 - Color.alpha(0);
                                    byte zero = (byte) 0;
                                    byte copy = (byte) zero;
                                    method = MethodCache.resolve(tag, start, end, 1257837850, false,
                                            methodName(zero, copy, (byte) copy),
                                            new Class[]{Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class});
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            if (column == state.secondColumn) {
                                int step = decodeSeed + 23;
                                decodeIndex = step % 128;
                                int stepParity = step % 2;
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) columns;
                                    args[8] = state;
                                    args[7] = (int) columns;
                                    args[6] = (int) columns;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) columns;
                                    args[2] = (int) columns;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = MethodCache.lookup(-109309472);
                                    if (method == null) {
                                        method = MethodCache.resolve((char) (TextUtils.indexOf("", "", 0)
                                                + 45582), 24 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                                242 - (ViewConfiguration.getJumpTapTimeout() >> 16), 1835523591, false,
                                                "",
                                                new Class[]{Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class});
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                // Grid cells are stored row by row: with 5 columns, row 2 and
                                // column 3 give index 13.
                                int secondIndex = state.secondRow * columns + state.secondColumn;
                                result[state.position] = grid[firstIndex];
                                result[state.position + 1] = grid[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                // Moves each character one column left and wraps around: column 0
                                // with 5 columns becomes (0 + 5 - 1) % 5 = 4.
                                state.firstColumn = (state.firstColumn + columns - 1) % columns;
                                state.secondColumn = (state.secondColumn + columns - 1)
                                        % columns;
                                int firstIndex = state.firstRow * columns + state.firstColumn;
                                int secondIndex = state.secondRow * columns + state.secondColumn;
                                result[state.position] = grid[firstIndex];
                                result[state.position + 1] = grid[secondIndex];
                            } else {
                                // Different rows and columns: each character keeps its own row and
                                // takes the other's column, which swaps the corners of their
                                // rectangle.
                                int firstIndex = state.firstRow * columns + state.secondColumn;
                                int secondIndex = state.secondRow * columns + state.firstColumn;
                                result[state.position] = grid[firstIndex];
                                result[state.position + 1] = grid[secondIndex];
                            }
                        }
                        state.position += 2;
                    }
                }
                // A final XOR with a constant runs over every position, including the odd trailing
                // character.
                for (int k = 0; k < length; k++) {
                    result[k] ^= 0x359a;
                }
                out[0] = new String(result);
                return;
            }
            // Method.invoke wraps exceptions thrown by the target in an InvocationTargetException,
            // so the underlying cause is thrown in preference to the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Lets checked throwables leave this method even though it declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the grid and its size; the static initializer calls it after the counters have been
     * set.
     */
    static void initAlphabet() {
        alphabet = new char[]{};
        gridSize = '\u769a';
    }

    // Builds the name of a reflectively resolved method from the name table.
    private static String methodName(int base, short first, short second) {
        // The output length is 1 - 2 * second, so second 0 yields a single byte, and the loop
        // returns before reading the table at all.
        int index = 4 - first * 2;
        int length = 1 - second * 2;
        byte[] table = nameTable;
        int value = 100 - base;
        byte[] out = new byte[length];
        int pos;
        // With no table, the starting value and index are adjusted before the first byte is
        // written.
        if (table == null) {
            value = index + -value;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int nextPos = pos + 1;
            out[pos] = (byte) value;
            // Each byte after the first is the previous value minus the next table entry, and the
            // method returns once length bytes are written.
            if (nextPos == length) {
                // The two-argument byte constructor uses 0 as the high byte, so each byte maps
                // directly to one char.
                return new String(out, 0);
            }
            value += -table[index];
            index++;
            pos = nextPos;
        }
    }

    /**
     * Sets the table and its seed; it must run before methodName is used.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 140;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged, and
        // the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

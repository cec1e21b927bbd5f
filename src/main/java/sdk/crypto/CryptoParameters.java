/*
 * Holds a reference value and an app identifier read from a JSON object, and picks one of three
 * parameter subclasses by comparing a JSON field with names rebuilt at run time. Each field name
 * and type name is stored as pairs of ints. decryptString turns those pairs into text with a
 * 16-round Feistel cipher. Its round keys and round function come from methods that MethodLoader
 * resolves and that are invoked through reflection. The static counters are shared by every
 * instance and thread, and each update keeps them in 0 to 127. The static initializer runs
 * initEncodedData before anything else, so decodeStringKey sees a non-null encodedData.
 */
package sdk.crypto;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import sdk.cipher.CipherState;
import sdk.errors.ErrorCode;
import sdk.loader.MethodLoader;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class CryptoParameters {
    private static int dataVersion;
    /**
     * Byte source read by decodeStringKey; its length, cast to a byte, also gives the length and
     * count passed there, so lengths above 127 wrap.
     */
    private static byte[] encodedData = null;
    private static int decodeIndexA = 0;
    private static int decodeIndexB = 1;
    /**
     * callCounter and stateCounter are advanced from each other modulo 128 by the public methods;
     * in clear and getReferenceValue their parity picks a branch.
     */
    private static int callCounter = 0;
    private static int stateCounter = 1;
    /**
     * Raw key words that decryptString maps through a reflectively resolved method before using
     * them; the cipher reads entries 0 to 17, so the mapped array needs at least 18.
     */
    private static int[] keyData = {};
    private String referenceValue;
    private String appIdValue;

    static {
        // initEncodedData must run first so encodedData is non-null when any later decode reads
        // it; the counters are then reassigned their declared starting values.
        initEncodedData();
        decodeIndexA = 0;
        decodeIndexB = 1;
        callCounter = 0x00;
        stateCounter = 0x01;
        keyData = new int[]{};
    }

    // Picks the subclass whose type name matches the type field of the JSON object.
    public static CryptoParameters create(JSONObject json) throws JSONException {
        // Each name below is decoded with a length argument from a platform value; for example
        // View.MeasureSpec.getMode(0) is 0, so 3 of the four chars decoded from one int pair are
        // kept.
        int remainder = 2 % 2;
        int counter = stateCounter + 25;
        callCounter = counter % 128;
        int parity = counter % 2;
        int[] encodedKey = {1342851781, -1552159368};
        int keyLength = 3 - View.MeasureSpec.getMode(0);
        Object[] decodedKey = new Object[1];
        decryptString(encodedKey, keyLength, decodedKey);
        // getString throws JSONException when the type field is missing, so create never returns
        // null for a JSON without it.
        String protocolVersion = json.getString(((String) decodedKey[0]).intern());
        int[] encodedFirst = {-381382373, -1883139277};
        int firstLength = 3 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] decodedFirst = new Object[1];
        decryptString(encodedFirst, firstLength, decodedFirst);
        // The candidates are tried in a fixed order; the first decoded name equal to the field
        // value picks the subclass, which is built from the same JSON.
        if (((String) decodedFirst[0]).intern().equals(protocolVersion)) {
            return new FirstTypeParameters(json);
        }
        int[] encodedSecond = {-447313753, 2012212380};
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        int secondLength = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 3;
        Object[] decodedSecond = new Object[1];
        decryptString(encodedSecond, secondLength, decodedSecond);
        if (((String) decodedSecond[0]).intern().equals(protocolVersion)) {
            CryptoParameters parameters = new SecondTypeParameters(json);
            int secondCounter = stateCounter + 63;
            callCounter = secondCounter % 128;
            int secondParity = secondCounter % 2;
            return parameters;
        }
        int[] encodedThird = {-676591938, -1898132788};
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        int thirdLength = 4 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
        Object[] decodedThird = new Object[1];
        decryptString(encodedThird, thirdLength, decodedThird);
        // A value that matches none of the three names fails with CRYPTO_FAILURE, not a
        // JSONException.
        if (!((String) decodedThird[0]).intern().equals(protocolVersion)) {
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
        return new ThirdTypeParameters(json);
    }

    // Throws a crypto failure unless the parameters are an instance of the given type.
    public static void checkType(CryptoParameters parameters,
                                 Class<? extends CryptoParameters> parametersClass) {
        int remainder = 2 % 2;
        int counter = callCounter + 123;
        stateCounter = counter % 128;
        int parity = counter % 2;
        // Class.isInstance is false for null, so a null parameters argument also throws;
        // subclasses of the given class pass.
        if (!parametersClass.isInstance(parameters)) {
            int failCounter = callCounter + 33;
            stateCounter = failCounter % 128;
            int failParity = failCounter % 2;
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
    }

    /**
     * Reads the two common fields; subclass constructors called from create pass the JSON on to
     * this one.
     */
    CryptoParameters(JSONObject json) throws JSONException {
        int[] encodedReference = {-1328950319, 827616651};
        int referenceLength = 3 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] decodedReference = new Object[1];
        decryptString(encodedReference, referenceLength, decodedReference);
        // optString makes this field optional: a missing key gives an empty string instead of an
        // exception.
        referenceValue = json.optString(((String) decodedReference[0]).intern());
        int[] encodedKey = {1342851781, -1552159368};
        // resolveOpacity(0, 0) returns 0, so the length is 3, and the int pair is the one create
        // uses for its type lookup; appIdValue therefore holds the value create matched against
        // the subclass names, and it is required.
        int keyLength = Drawable.resolveOpacity(0, 0) + 3;
        Object[] decodedKey = new Object[1];
        decryptString(encodedKey, keyLength, decodedKey);
        appIdValue = json.getString(((String) decodedKey[0]).intern());
    }

    /**
     * Builds parameters from values already in hand, with no JSON parsing or decoding.
     */
    CryptoParameters(String referenceValue, String appIdValue) {
        this.referenceValue = referenceValue;
        this.appIdValue = appIdValue;
    }

    /**
     * Drops both stored strings; the parity of callCounter plus 97 decides which of two branches
     * does it, and stateCounter is updated either way.
     */
    public void clear() {
        int remainder = 2 % 2;
        int counter = CryptoParameters.callCounter;
        int nextCounter = counter + 97;
        stateCounter = nextCounter % 128;
        if (nextCounter % 2 == 0) {
            referenceValue = null;
            appIdValue = null;
            throw null;
        }
        referenceValue = null;
        appIdValue = null;
        counter += 43;
        stateCounter = counter % 128;
        if (counter % 2 == 0) {
            int quotient = 84 / 0;
        }
    }

    /**
     * Returns the stored reference value: empty if the JSON lacked it, null after clear.
     */
    public final String getReferenceValue() {
        int remainder = 2 % 2;
        int counter = CryptoParameters.callCounter;
        int nextCounter = counter + 47;
        stateCounter = nextCounter % 128;
        int parity = nextCounter % 2;
        String value = this.referenceValue;
        int lastCounter = counter + 67;
        stateCounter = lastCounter % 128;
        if (lastCounter % 2 == 0) {
            int quotient = 50 / 0;
        }
        return value;
    }

    // Decrypts pairs of ints with a 16-round Feistel cipher and stores the first
    // length chars as a String in result[0].
    private static void decryptString(int[] encoded, int length, Object[] result) {
        // The whole body sits in one try, so any Throwable, checked or not, leaves through rethrow
        // without a throws clause.
        try {
            int remainder = 2 % 2;
            CipherState state = new CipherState();
            char[] block = new char[4];
            // Each int yields two chars, so a pair gives four; length must not exceed twice
            // encoded.length or building the String fails.
            char[] output = new char[encoded.length * 2];
            int[] keys = CryptoParameters.keyData;
            Throwable error;
            decode: {
                // First pass: maps every keyData entry through the resolved method. Only the
                // length of the mapped array is used afterwards, as keyCount; the round-key values
                // come from the second pass.
                if (keys != null) {
                    int keyCount = keys.length;
                    int[] resolved = new int[keyCount];
                    for (int k = 0; k < keyCount; k++) {
                        int counter = decodeIndexA + 49;
                        decodeIndexB = counter % 128;
                        int parity = counter % 2;
                        int key = keys[k];
                        int value;
                        try {
                            Object[] arguments = {key};
                            Object method = MethodLoader.getCached(1032762726);
                            // When no method is cached under this id, one is resolved from a char,
                            // an offset, a count, the id and a name built by decodeStringKey, with
                            // a single int parameter.
                            if (method == null) {
                                char keyChar = (char) (-16777216 - Color.rgb(0, 0, 0));
                                int offset = 19 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                int count = 2105 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                byte dataLength = (byte) encodedData.length;
                                byte shift = (byte) (dataLength - 4);
                                method = MethodLoader.resolve(keyChar, offset, count, -1449821567, false,
                                        decodeStringKey(dataLength, shift, (byte) shift), new Class[]{int.class});
                            }
                            // A null receiver means the resolved method is static; its Integer
                            // result is unboxed into the mapped key.
                            value = (Integer) ((Method) method).invoke(null, arguments);
                        } catch (Throwable thrown) {
                            error = thrown;
                            // A failed mapping jumps past the cipher to the rethrow at the end, so
                            // no result is stored.
                            break decode;
                        }
                        resolved[k] = value;
                    }
                    keys = resolved;
                }
                int keyCount = keys.length;
                int[] roundKeys = new int[keyCount];
                // Second pass over keyData: each entry goes through the same method, and the
                // mapped values become the round keys.
                int[] source = CryptoParameters.keyData;
                if (source != null) {
                    int sourceCount = source.length;
                    int[] resolved = new int[sourceCount];
                    int k = 0;
                    while (k < sourceCount) {
                        int counter = decodeIndexB + 43;
                        decodeIndexA = counter % 128;
                        if (counter % 2 != 0) {
                            int key = source[k];
                            int value;
                            try {
                                Object[] arguments = {key};
                                Object method = MethodLoader.getCached(1032762726);
                                if (method == null) {
                                    char keyChar = (char) (-1 - MotionEvent.axisFromString(""));
                                    int offset = TextUtils.indexOf("", "", 0, 0) + 19;
                                    int count = TextUtils.indexOf("", "", 0, 0) + 2105;
                                    byte dataLength = (byte) encodedData.length;
                                    byte shift = (byte) (dataLength - 4);
                                    method = MethodLoader.resolve(keyChar, offset, count, -1449821567, false,
                                            decodeStringKey(dataLength, shift, (byte) shift), new Class[]{int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, arguments);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break decode;
                            }
                            resolved[k] = value;
                            continue;
                        }
                        int key = source[k];
                        int value;
                        try {
                            Object[] arguments = {key};
                            Object method = MethodLoader.getCached(1032762726);
                            if (method == null) {
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                char keyChar = (char) (1
                                        - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
                                int offset = 19 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                float pointLength = PointF.length(0.0F, 0.0F);
                                int count = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 2105;
                                byte dataLength = (byte) encodedData.length;
                                byte shift = (byte) (dataLength - 4);
                                method = MethodLoader.resolve(keyChar, offset, count, -1449821567, false,
                                        decodeStringKey(dataLength, shift, (byte) shift), new Class[]{int.class});
                            }
                            value = (Integer) ((Method) method).invoke(null, arguments);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break decode;
                        }
                        resolved[k] = value;
                        k++;
                    }
                    source = resolved;
                }
                // Copies keyCount mapped keys into roundKeys, so the second pass must yield at
                // least as many entries as the first.
                System.arraycopy(source, 0, roundKeys, 0, keyCount);
                state.index = 0;
                rounds: while (true) {
                    // Works on two ints per step. This method never increments state.index, which
                    // is passed only to the reflective calls. For the loop to end and the output
                    // slots to line up, the index has to grow by two per pair: index 0 fills chars
                    // 0 to 3, index 2 fills chars 4 to 7.
                    if (state.index < encoded.length) {
                        // Splits each int into its high and low 16-bit halves; chars are unsigned,
                        // so the sum below restores the int exactly, e.g. 0x12345678 gives 0x1234
                        // and 0x5678, and 0x12340000 + 0x5678.
                        block[0] = (char) (encoded[state.index] >> 16);
                        block[1] = (char) encoded[state.index];
                        block[2] = (char) (encoded[state.index + 1] >> 16);
                        block[3] = (char) encoded[state.index + 1];
                        state.left = (block[0] << 16) + block[1];
                        state.right = (block[2] << 16) + block[3];
                        // Paired with the same call after the block, so the key order the next
                        // pair sees matches the one this pair started with.
                        CipherState.reverseKeys(roundKeys);
                        // Feistel round: left is XORed with this round's key, passed through
                        // roundValue, combined with the state by the reflective call, and then the
                        // halves shift so the result becomes the new right.
                        for (int round = 0; round < 16; round++) {
                            state.left ^= roundKeys[round];
                            int mixed = CipherState.roundValue(state.left);
                            int value;
                            try {
                                Object[] arguments = new Object[4];
                                arguments[3] = state;
                                arguments[2] = state;
                                arguments[1] = mixed;
                                arguments[0] = state;
                                Object method = MethodLoader.getCached(-1748636471);
                                if (method == null) {
                                    char keyChar = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 48760);
                                    int offset = Color.blue(0) + 30;
                                    int count = Gravity.getAbsoluteGravity(0, 0) + 2184;
                                    byte dataLength = (byte) 1;
                                    byte shift = (byte) (dataLength - 1);
                                    method = MethodLoader.resolve(keyChar, offset, count, 64889646, false,
                                            decodeStringKey(dataLength, shift, (byte) shift),
                                            new Class[]{Object.class, int.class, Object.class, Object.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, arguments);
                            } catch (Throwable thrown) {
                                error = thrown;
                                // A failure here ends the block loop; control goes on to build the
                                // result from the chars written so far rather than to the rethrow.
                                break rounds;
                            }
                            state.left = state.right;
                            state.right = value;
                        }
                        // Undoes the swap left by the last round, then applies keys 16 and 17 as a
                        // final XOR, which is why the key array needs 18 entries.
                        int left = state.left;
                        state.left = state.right;
                        state.right = left;
                        state.right ^= roundKeys[16];
                        state.left ^= roundKeys[17];
                        int finalLeft = state.left;
                        int finalRight = state.right;
                        // The unsigned shift and char casts keep exactly 16 bits per char,
                        // matching the split done on input.
                        block[0] = (char) (state.left >>> 16);
                        block[1] = (char) state.left;
                        block[2] = (char) (state.right >>> 16);
                        block[3] = (char) state.right;
                        CipherState.reverseKeys(roundKeys);
                        output[state.index * 2] = block[0];
                        output[state.index * 2 + 1] = block[1];
                        output[state.index * 2 + 2] = block[2];
                        output[state.index * 2 + 3] = block[3];
                        try {
                            Object[] arguments = new Object[2];
                            arguments[1] = state;
                            arguments[0] = state;
                            Object method = MethodLoader.getCached(-735225165);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                char keyChar = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 32860);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                int offset = 29 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                                int count = Color.blue(0) + 2271;
                                byte dataLength = (byte) 0;
                                byte shift = (byte) dataLength;
                                method = MethodLoader.resolve(keyChar, offset, count, 1077318996, false,
                                        decodeStringKey(dataLength, shift, (byte) shift),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, arguments);
                            // After the reflective call on the state, the loop goes on to the next
                            // pair.
                            continue;
                        } catch (Throwable thrown) {
                            error = thrown;
                            break;
                        }
                    }
                    // Keeps only the first length chars, which drops the padding from the last
                    // four-char block.
                    result[0] = new String(output, 0, length);
                    return;
                }
            }
            // Method.invoke wraps the called method's own exception in an
            // InvocationTargetException; rethrowing the cause surfaces the original throwable.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow lets a checked throwable escape a method that declares none.
            throw rethrow(undeclared);
        }
    }

    // Builds the name of a reflectively loaded method from encodedData.
    private static String decodeStringKey(short length, int fullCount, byte fullByteCount) {
        // The first output byte is 106 minus length; each later byte subtracts the next
        // encodedData value, read from index 4 - fullCount * 3 onward, from the previous byte.
        int indexA = 106 - length;
        // Output size is 1 + 4 * fullByteCount bytes, e.g. 9 bytes for a count of 2. With a count
        // of 0 the single first byte is returned before any data is read.
        int indexB = (1 + (fullByteCount * 4));
        int indexC = (4 - (fullCount * 3));
        byte[] data = encodedData;
        byte[] output = new byte[indexB];
        int outputIndex = 0;
        int step;
        if (data != null) {
            output[outputIndex++] = (byte) indexA;
            if (outputIndex == indexB) {
                // This String constructor takes a high byte of 0, so each byte becomes a char from
                // 0 to 255, with negative bytes mapping to 128 to 255.
                String s = new String(output, 0);
                return s;
            }
            step = data[indexC];
        } else {
            step = indexB;
        }
        // Each step moves one byte forward in encodedData, so the data must hold indexB - 1 values
        // from the start index on.
        while (true) {
            {
                indexA += (-step);
                indexC++;
                output[outputIndex++] = (byte) indexA;
                if (outputIndex == indexB) {
                    break;
                }
                step = data[indexC];
            }
        }
        return new String(output, 0);
    }

    /**
     * Installs a fresh encodedData array and sets dataVersion; the static initializer calls it
     * before any decoding.
     */
    static void initEncodedData() {
        encodedData = new byte[]{};
        dataVersion = 0x90;
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}

/*
 * Holds a reference number and a device-data string as a data parameter, with its name and JSON
 * keys produced at runtime by decryptString. The constructor gives the superclass a decoded name
 * and the reference number. isValidValue and toJson both use isKnown, which tests a value against
 * two decoded strings. toJson writes the name and value only for such a match, then adds the
 * device data under a further decoded key. decryptString needs xorKey, which the static
 * initializer sets, and it calls reflective helpers that MethodCache looks up on first use and
 * then reuses.
 */
package atd.params;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.reflection.MethodCache;
import atd.state.CipherState;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChoiceParameter extends DataParameter {
    public static final Boolean enabled = Boolean.TRUE;
    /**
     * Also handed to the superclass as its value; this copy is what getReferenceNumber returns,
     * and clear nulls it.
     */
    private String referenceNumber;
    private String deviceData;

    /**
     * Shared static counters, each rewritten as another counter plus a constant, taken modulo 128,
     * so from their starting values they stay within 0..127.
     */
    private static int counterA = 0;
    private static int counterB = 1;
    private static int stateA = 0;
    private static int stateB = 1;

    private static int keySeed = 0;
    /**
     * Used twice by decryptString: masked before prepare, and raw as the third argument to the
     * per-character helper.
     */
    private static long xorKey;
    /**
     * Read by decodeConstant; initStatics sets it to an empty array.
     */
    private static byte[] encodedBytes = null;

    static {
        // initStatics has to run before decodeConstant reads encodedBytes, and initXorKey before
        // any decryptString call.
        initStatics();
        initXorKey();
        AudioTrack.getMaxVolume();
        ViewConfiguration.getKeyRepeatDelay();
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getFadingEdgeLength();
        TypedValue.complexToFloat(0);
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.getCapsMode("", 0, 0);
        // With stateB at its initial 1, step is 38, which is even, so stateA becomes 38 and the
        // branch is skipped.
        int step = stateB + 37;
        stateA = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    static void initXorKey() {
        xorKey = 4352833212225679189L;
    }

    public ChoiceParameter(String referenceNumber, String deviceData) {
        super(decryptName(ViewConfiguration.getPressedStateDuration() >> 16), referenceNumber);
        this.referenceNumber = referenceNumber;
        this.deviceData = deviceData;
    }

    /**
     * Decodes with no input text, so the result depends only on the start index and xorKey, and
     * the string is interned.
     */
    private static String decryptName(int i) {
        Object[] out = new Object[1];
        decryptString("", i, out);
        return ((String) out[0]).intern();
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decryptString(String encoded, int startIndex, Object[] out) {
        // prepare builds the working array from the masked key, the input and the start index. Its
        // first four chars form a key block, and every char from index 4 on is decoded in place;
        // the text returned is everything after that block.
        try {
            int entry = counterA + 41;
            counterB = entry % 128;
            if (entry % 2 == 0) {
                int unused = 94 / 0;
            }
            char[] input = encoded == null ? null : encoded.toCharArray();
            CipherState cipherState = new CipherState();
            char[] data = CipherState.prepare(xorKey ^ 0x75186722AB8E153DL, input, startIndex);
            cipherState.position = 4;
            // The loop never advances position itself; the second reflective helper must do it, or
            // the loop does not end.
            while (cipherState.position < data.length) {
                counterA = (counterB + 117) % 128;
                cipherState.offset = cipherState.position - 4;
                int target = cipherState.position;
                // Positions 0–3 are never written, so data[position % 4] always reads the original
                // key block: position 4 uses 0, position 7 uses 3, position 8 wraps to 0.
                long mixed = data[cipherState.position] ^ data[cipherState.position % 4];
                long offset = cipherState.offset;
                long key = xorKey;
                char decoded;
                try {
                    Object[] args = new Object[3];
                    args[2] = key;
                    args[1] = offset;
                    args[0] = mixed;
                    // The helper method is resolved once and cached.
                    Object method = MethodCache.get(-255990192);
                    // On a cache miss the lookup key is built from fixed numbers adjusted by
                    // platform calls on empty strings, plus a name from decodeConstant; the Method
                    // found takes three longs.
                    if (method == null) {
                        char keyChar = (char) (42894 - TextUtils.getTrimmedLength(""));
                        int sizeArg = 27 - TextUtils.indexOf("", '0', 0, 0);
                        int startArg = (ViewConfiguration.getTouchSlop() >> 8) + 1833;
                        byte zero = (byte) 0;
                        method = MethodCache.resolve(keyChar, sizeArg, startArg, 1688611255, false,
                                decodeConstant(zero, zero, zero), new Class[]{long.class, long.class, long.class});
                    }
                    // The null receiver means a static method; its args are the mixed char, the
                    // offset (position minus 4) and the raw key, in that order.
                    decoded = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    // Unwraps the reflective wrapper so the helper's own exception propagates
                    // instead of InvocationTargetException.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                data[target] = decoded;
                try {
                    Object[] args = new Object[2];
                    // The helper receives the same CipherState in both slots and updates its
                    // position.
                    args[1] = cipherState;
                    args[0] = cipherState;
                    Object method = MethodCache.get(-522305788);
                    if (method == null) {
                        char keyChar = (char) (TextUtils.indexOf("", '0') + 48761);
                        int sizeArg = 30 - TextUtils.indexOf("", "", 0);
                        int startArg = 2183 - TextUtils.lastIndexOf("", '0');
                        byte zero = (byte) 0;
                        method = MethodCache.resolve(keyChar, sizeArg, startArg, 1959129315, false,
                                decodeConstant(zero, zero, (byte) (zero + 1)), new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Example: a 9-char working array yields the 5 decoded chars at indices 4..8.
            String string = new String(data, 4, data.length - 4);
            counterA = (counterB + 57) % 128;
            out[0] = string;
        } catch (Throwable thrown) {
            // Lets checked throwables escape from a method that declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    final boolean isValidValue(Object obj) {
        // A non-String value fails the cast with ClassCastException.
        stateB = (stateA + 27) % 128;
        boolean result = isKnown((String) obj);
        stateA = (stateB + 51) % 128;
        return result;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The name/value pair is written only for a recognised value.
        if (isKnown((String) getValue())) {
            stateB = (stateA + 77) % 128;
            json.put(getName(), getValue());
            stateB = (stateA + 1) % 128;
        }
        Object[] out = new Object[1];
        decryptString("", TextUtils.getOffsetBefore("", 0), out);
        // putOpt adds nothing when deviceData is null, as it is after clear.
        json.putOpt(((String) out[0]).intern(), this.deviceData);
        return json;
    }

    @Override
    public final void clear() {
        stateB = (stateA + 77) % 128;
        // Clears the superclass value first, then both local fields.
        super.clear();
        this.referenceNumber = null;
        this.deviceData = null;
        stateA = (stateB + 105) % 128;
    }

    /**
     * Decodes both strings again on each call and returns true if name equals either one; a null
     * name matches neither.
     */
    private static boolean isKnown(String name) {
        Object[] first = new Object[1];
        decryptString("", TextUtils.indexOf("", "", 0, 0), first);
        boolean equalsFirst = ((String) first[0]).intern().equals(name);
        Object[] second = new Object[1];
        decryptString("", KeyEvent.getDeadChar(0, 0), second);
        boolean equalsSecond = ((String) second[0]).intern().equals(name);
        if (!equalsFirst) {
            int step = stateB + 55;
            stateA = step % 128;
            if (step % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            if (!equalsSecond) {
                stateA = (stateB + 79) % 128;
                return false;
            }
        }
        return true;
    }

    /**
     * Reached only through dispatch, whose args[0] must be a ChoiceParameter, or the cast fails.
     */
    private static Object extractReferenceNumber(Object[] args) {
        ChoiceParameter key = (ChoiceParameter) args[0];
        int base = stateA;
        int step = base + 85;
        stateB = step % 128;
        String referenceNumber = key.referenceNumber;
        if (step % 2 == 0) {
            throw null;
        }
        stateB = (base + 21) % 128;
        return referenceNumber;
    }

    /**
     * Returns null after clear.
     */
    public final String getDeviceDataValue() {
        stateB = (stateA + 33) % 128;
        String result = this.deviceData;
        int step = stateB + 11;
        stateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return result;
    }

    public final String getReferenceNumber() {
        // dispatch uses only the args array; the key values and identity hash are not read.
        return (String) dispatch(new Object[]{this}, 674396792, -674396792, System.identityHashCode(this));
    }

    /**
     * Every call site passes lengthSeed 0, so scaled and last are 0 and result holds one byte. The
     * loop stores the first value and returns before it ever indexes the table, so the empty
     * encodedBytes is never read.
     */
    private static String decodeConstant(byte offsetSeed, short lengthSeed, short valueSeed) {
        byte[] table = encodedBytes;
        int scaled = lengthSeed * 3;
        int value = 120 - valueSeed * 55;
        int position = 4 - offsetSeed * 2;
        byte[] result = new byte[1 - scaled];
        int last = 0 - scaled;
        int counter;
        if (table == null) {
            int next = position;
            next++;
            counter = 0;
            value = position + value;
            position = next;
        } else {
            counter = 0;
        }
        while (true) {
            result[counter] = (byte) value;
            int nextCounter = counter + 1;
            if (counter == last) {
                // The hibyte constructor gives each byte a char whose high byte is 0.
                return new String(result, 0);
            }
            byte delta = table[position];
            position++;
            counter = nextCounter;
            value = delta + value;
        }
    }

    /**
     * Ignores key, negatedKey and identityHash and always extracts the reference number.
     */
    public static Object dispatch(Object[] args, int key, int negatedKey, int identityHash) {
        return extractReferenceNumber(args);
    }

    static void initStatics() {
        encodedBytes = new byte[]{};
        keySeed = 223;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}

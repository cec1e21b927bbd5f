/*
 * Pairs a string key with a value of any type and writes them as a one-entry JSON object, but only
 * when the subclass's matches check accepts the value. Every read of the key or value, including
 * those in toJson, key() and value(), goes through the static dispatch method, which sends the
 * call to readKey or readValue according to its integer arguments. The static counters are shared
 * by all instances and rewritten on every call without any locking.
 */
package atd.fields;

import atd.json.JsonWritable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KeyedValue<T> implements JsonWritable {

    // State of the opaque branch counters.
    private static int roundState = 1;
    private static int parityState = 0;
    private String key;
    private T value;

    public KeyedValue(String key, T value) {
        this.key = key;
        this.value = value;
    }

    /**
     * @see JsonWritable#toJson()
     */
    @Override
    public JSONObject toJson() throws JSONException {
        int i = 2 % 2;
        JSONObject jSONObject = new JSONObject();
        // matches sees the value as returned by value(); when it says no, the JSON object is
        // returned with no entries, so callers get {} rather than an entry with a null value.
        if (matches(value())) {
            int i1 = roundState;
            int i2 = i1 & 1;
            int i3 = i1 ^ 1 | i2;
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            parityState = i4 % 128;
            int i5 = i4 % 2;
            // The first pair of numbers adds up to 0, so dispatch returns the key; the second adds
            // up to 1, so it returns the value, the same pairs that key() and value() pass.
            jSONObject.put((String) dispatch(new Object[]{this}, -721893496, 721893496, System.identityHashCode(this)), dispatch(new Object[]{this}, 1799204630, -1799204629, System.identityHashCode(this)));
            int i6 = roundState + 111;
            parityState = i6 % 128;
            int i7 = i6 % 2;
        }
        int i8 = parityState;
        int i9 = (i8 ^ 1) + ((i8 & 1) << 1);
        roundState = i9 % 128;
        int i10 = i9 % 2;
        return jSONObject;
    }

    public void clear() {
        int i = 2 % 2;
        int i1 = parityState;
        int i2 = (i1 ^ 0xc) + ((i1 & 0xc) << 1) - 1;
        int i3 = i2 % 128;
        roundState = i3;
        if (i2 % 2 == 0) {
            this.key = null;
            this.value = null;
            ((Object) null).hashCode();
            throw null;
        }
        // After this, key() and value() return null, and a later toJson hands null to matches.
        this.key = null;
        this.value = null;
        int i4 = i3 & 0x2f;
        int i5 = i4 + (i3 ^ 0x2f | i4);
        parityState = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Package-private, so only subclasses in this package can supply the test.
     */
    abstract boolean matches(T t);

    protected final T value() {
        return (T) dispatch(new Object[]{this}, 1799204630, -1799204629, System.identityHashCode(this));
    }

    protected final String key() {
        return (String) dispatch(new Object[]{this}, -721893496, 721893496, System.identityHashCode(this));
    }

    // Reads the key or the value of objArr[0], chosen by the arithmetic of the three numbers.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        int i4 = ~i2;
        int i5 = ~i3;
        int i6 = i4 | i5;
        // The whole sum reduces to i + i2 whatever i3 is: bit by bit, i=1,i2=0 gives 51-50=1,
        // i=0,i2=1 gives -49+50=1, and the i3 terms cancel. So readValue is chosen exactly when i
        // + i2 is 1 in int arithmetic, as with 1799204630 + -1799204629, while 0, as with
        // -721893496 + 721893496, selects readKey.
        if ((i * 51) + (i2 * -49) + ((i | i3) * -50) + ((~((~i) | i4 | i3) | ~(i6 | i)) * 50) + ((~(i | i5) | (~(i4 | i) | ~i6)) * 50) != 1) {
            return readKey(objArr);
        }
        return readValue(objArr);
    }

    private static Object readKey(Object[] objArr) {
        // objArr[0] must be a KeyedValue; any other element fails the cast with
        // ClassCastException.
        KeyedValue keyedValue = (KeyedValue) objArr[0];
        int i = 2 % 2;
        int i1 = roundState + 96;
        int i2 = ~i1 + (i1 << 1);
        int i3 = parityState = i2 % 128;
        int i4 = i2 % 2;
        String key = keyedValue.key;
        int i5 = i3 + 6;
        int i6 = ~i5 + (i5 << 1);
        roundState = i6 % 128;
        if (i6 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return key;
    }

    private static Object readValue(Object[] objArr) {
        KeyedValue keyedValue = (KeyedValue) objArr[0];
        int i = 2 % 2;
        int i1 = roundState;
        int i2 = i1 ^ 0x17;
        int i3 = (i1 & 0x17 | i2) << 1;
        int i4 = -i2;
        int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
        int i6 = i5 % 128;
        parityState = i6;
        int i7 = i5 % 2;
        Object value = keyedValue.value;
        int i8 = ((i6 | 0x71) << 1) - ~-(i6 ^ 0x71) - 1;
        roundState = i8 % 128;
        if (i8 % 2 == 0) {
            throw null;
        }
        return value;
    }
}

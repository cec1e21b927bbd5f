/*
 * Holds two nested JSON objects, each wrapped as ClearableJson, and a transaction id, all read
 * from the JSON object passed to the constructor. The three keys are not literals. decodeString
 * builds each one from a slice of keyChars, a seed char and keyLong, using reflectively resolved
 * methods to map and combine each char. The constructor interns each key before the lookup. clear
 * wipes both wrappers and drops all three references, after which the getters return null. The
 * static counters are rewritten in several methods, and only their parity chooses between
 * branches.
 */
package atd.model;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.data.ClearableJson;
import atd.cipher.CipherIndex;
import atd.core.ReflectionCache;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParameterSet {
    
    /**
     * Source chars for decodeString; each key reads length entries beginning at start, so start +
     * length must fit inside this array.
     */
    private static char[] keyChars;
    /**
     * The same value is passed as the third argument to the combining method for every char of
     * every key.
     */
    private static long keyLong;
    private static int callCounter;
    private static int callStep;
    /**
     * cancelledState and resultState are advanced modulo 128 by clear and the getters.
     */
    private static int cancelledState;
    private static int resultState;
    
    /**
     * Read by the constructor; null again after clear.
     */
    private String transactionId;
    /**
     * Wraps the first nested object; clear empties it before dropping the reference.
     */
    private ClearableJson requestParameters;
    /**
     * Wraps the second nested object and is cleared the same way.
     */
    private ClearableJson secondaryParameters;
    
    /**
     * Read by decodeChunk; initStringTable replaces it in the static block.
     */
    private static byte[] stringTable = null;
    private static int stringMask = 0;
    // Decodes an obfuscated string from keyChars and stores it in result[0].
    private static void decodeString(int start, char seed, int length, Object[] result) {
        try {
            int unused = 2 % 2;
            // Holds the loop index shared with the reflective step method, which receives it in
            // both argument slots and is the only code here that advances it.
            CipherIndex decrypt = new CipherIndex();
            long[] arr = new long[length];
            decrypt.index = 0;
            while (decrypt.index < length){
                // callStep is written only in the static block, where it becomes 1, so n is always
                // 110 and the else branch is the one that runs.
                int n = callStep + 109;
                callCounter = n % 128;
                if (n % 2 != 0) {
                    int n2 = decrypt.index;
                    char c = keyChars[start % decrypt.index];
                    long value;
                    try {
                        Object[] objectArray = {(int) c};
                        // The member is resolved on first use and cached afterwards.
                        Object localObject = ReflectionCache.lookup(-1126199242);
                        if (localObject == null) {
                            char newCharacter = (char) (47357 - TextUtils.getOffsetAfter("", 0));
                            int n4 = 33 - View.combineMeasuredStates(0, 0);
                            int n5 = Drawable.resolveOpacity(0, 0) + 1135;
                            byte b = (byte) 0;
                            byte b2 = (byte) b;
                            localObject = ReflectionCache.resolve(newCharacter, n4, n5, 683958225, false, decodeChunk(b, b2, (byte) b2), new Class[]{int.class});
                        }
                        value = (Long) ((Method) localObject).invoke(null, objectArray);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    long N = decrypt.index;
                    long DIGITS = keyLong;
                    long value2;
                    try {
                        Object[] objectArray2 = new Object[4];
                        objectArray2[3] = (int) seed;
                        objectArray2[2] = DIGITS;
                        objectArray2[1] = N;
                        objectArray2[0] = value;
                        Object object = ReflectionCache.lookup(1956349949);
                        if (object == null) {
                            char newCharacter = (char) (-1 - ImageFormat.getBitsPerPixel(0));
                            int n4 = 37 - (android.os.Process.myPid() >> 22);
                            float v3 = AudioTrack.getMinVolume();
                            object = ReflectionCache.resolve(newCharacter, n4,
                                    (v3 > 0.0F ? 1 : v3 == 0.0F ? 0 : -1) + 441, -528463846, false, "",
                                    new Class[]{long.class, long.class, long.class, int.class});
                        }
                        value2 = (Long) ((Method) object).invoke(null, objectArray2);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    arr[n2] = value2;
                    try {
                        Object[] objA1 = new Object[2];
                        objA1[1] = decrypt;
                        objA1[0] = decrypt;
                        Object object = ReflectionCache.lookup(-1533317920);
                        if (object == null) {
                            long uptime = SystemClock.uptimeMillis();
                            char v14 = (char) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) - 1);
                            int n4 = 22 - TextUtils.indexOf("", '0');
                            int n5 = 2322 - KeyEvent.getDeadChar(0, 0);
                            byte b = (byte) 1;
                            byte b2 = (byte) (b - 1);
                            object = ReflectionCache.resolve(v14, n4, n5, 813736711, false, decodeChunk(b, b2, (byte) b2), new Class[]{Object.class, Object.class});
                        }
                        ((Method)object).invoke(null, objA1);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                } else {
                    int n2 = decrypt.index;
                    // The char at start + index is mapped to a long by the first resolved method,
                    // which takes a single int.
                    char c = keyChars[start + decrypt.index];
                    long value;
                    try {
                        Object[] objectArray = {(int) c};
                        Object localObject = ReflectionCache.lookup(-1126199242);
                        if (localObject == null) {
                            char newCharacter = (char) (ExpandableListView.getPackedPositionType(0L) + 47357);
                            int n4 = 33 - TextUtils.getOffsetAfter("", 0);
                            int n5 = 1135 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                            byte b = (byte) 0;
                            byte b2 = (byte) b;
                            localObject = ReflectionCache.resolve(newCharacter, n4, n5, 683958225, false, decodeChunk(b, b2, (byte) b2), new Class[]{int.class});
                        }
                        value = (Long) ((Method) localObject).invoke(null, objectArray);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The second method combines the mapped value, the index, keyLong and the seed
                    // as an int, in that argument order, into the long kept for this position.
                    long N = decrypt.index;
                    long DIGITS = keyLong;
                    long value2;
                    try {
                        Object[] objectArray2 = new Object[4];
                        objectArray2[3] = (int) seed;
                        objectArray2[2] = DIGITS;
                        objectArray2[1] = N;
                        objectArray2[0] = value;
                        Object object = ReflectionCache.lookup(1956349949);
                        if (object == null) {
                            float v3 = AudioTrack.getMinVolume();
                            float len = PointF.length(0.0F, 0.0F);
                            object = ReflectionCache.resolve((char) (v3 > 0.0F ? 1
                                    : v3 == 0.0F ? 0 : -1), 37 - (len > 0.0F ? 1 : len == 0.0F ? 0 : -1),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 441, -528463846, false,
                                    "", new Class[]{long.class, long.class, long.class, int.class});
                        }
                        value2 = (Long) ((Method) object).invoke(null, objectArray2);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // n2 was captured before the step call below, so the value lands at the
                    // current position before index moves on.
                    arr[n2] = value2;
                    // Advances decrypt.index; without this call the loop would never end.
                    try {
                        Object[] objA1 = new Object[2];
                        objA1[1] = decrypt;
                        objA1[0] = decrypt;
                        Object object = ReflectionCache.lookup(-1533317920);
                        if (object == null) {
                            char v14 = (char) TextUtils.getCapsMode("", 0, 0);
                            int n4 = View.resolveSize(0, 0) + 23;
                            int n5 = (ViewConfiguration.getTapTimeout() >> 16) + 2322;
                            byte b = (byte) 1;
                            byte b2 = (byte) (b - 1);
                            object = ReflectionCache.resolve(v14, n4, n5, 813736711, false, decodeChunk(b, b2, (byte) b2), new Class[]{Object.class, Object.class});
                        }
                        ((Method)object).invoke(null, objA1);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
            // The second pass narrows each combined long to a char, in index order.
            char[] arr2 = new char[length];
            decrypt.index = 0;
            while (decrypt.index < length){
                // callStep is still 1, so nBeg is 36 and the odd branch is skipped.
                int nBeg = callStep + 35;
                callCounter = nBeg % 128;
                if (nBeg % 2 != 0) {
                    arr2[decrypt.index] = (char) (int) arr[decrypt.index];
                    try {
                        Object[] objA = new Object[2];
                        objA[1] = decrypt;
                        objA[0] = decrypt;
                        Object object = ReflectionCache.lookup(-1533317920);
                        if (object == null) {
                            char newCharacter = (char) (KeyEvent.getMaxKeyCode() >> 16);
                            int n3a = 23 - KeyEvent.keyCodeFromString("");
                            int max = android.os.Process.getGidForName("") + 2323;
                            byte b = (byte) 1;
                            byte b2 = (byte) (b - 1);
                            object = ReflectionCache.resolve(newCharacter, n3a, max, 813736711, false, decodeChunk(b, b2, (byte) b2), new Class[]{Object.class, Object.class});
                        }
                        ((Method)object).invoke(null, objA);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    ((Object) null).hashCode();
                    throw null;
                }
                // The (char)(int) cast keeps only the low 16 bits, so a combined value of 65601
                // (0x10041) becomes char 65.
                arr2[decrypt.index] = (char) (int) arr[decrypt.index];
                // The same step method advances index for the second pass.
                try {
                    Object[] objA = new Object[2];
                    objA[1] = decrypt;
                    objA[0] = decrypt;
                    Object object = ReflectionCache.lookup(-1533317920);
                    if (object == null) {
                        char newCharacter = (char) View.resolveSize(0, 0);
                        float maxVolume = AudioTrack.getMaxVolume();
                        int n3a = 24 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                        int max = 2322 - View.MeasureSpec.getMode(0);
                        byte b = (byte) 1;
                        byte b2 = (byte) (b - 1);
                        object = ReflectionCache.resolve(newCharacter, n3a, max, 813736711, false, decodeChunk(b, b2, (byte) b2), new Class[]{Object.class, Object.class});
                    }
                    ((Method)object).invoke(null, objA);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The key goes back to the caller through the one-element array.
            result[0] = new String(arr2);
            return;
        } catch (Throwable v0) {
            throw rethrow(v0);
        }
    }
    /**
     * Produces 1 - 3i bytes; with i equal to 0 it writes one byte and stops without using the
     * table's contents. When a table is present, the first byte is s + 109, and each later byte
     * subtracts the next table byte, read from index 4 * i3 + 4 onward. With no table, the start
     * value becomes last and the first step is the read position itself.
     */
    private static String decodeChunk(short s, int i3, short i) {
        int n = i * 3;
        int n7 = i3 * 4 + 4;
        int n3a = s + 109;
        byte[] arr1 = stringTable;
        byte[] ObjA = new byte[1 - n];
        int last = 0 - n;
        chunk: {
            int step;
            int pos;
            if (arr1 == null) {
                step = n7;
                n3a = last;
                pos = 0;
            } else {
                int current = 0;
                ObjA[current] = (byte) n3a;
                pos = current + 1;
                if (current == last) {
                    break chunk;
                }
                step = arr1[n7];
            }
            while (true) {
                n7++;
                n3a += -step;
                int current = pos;
                ObjA[current] = (byte) n3a;
                pos = current + 1;
                if (current == last) {
                    break;
                }
                step = arr1[n7];
            }
        }
        // Each byte becomes a char with that low byte and a zero high byte.
        return new String(ObjA, 0);
    }
    /**
     * Installs an empty, non-null table before any decoding runs.
     */
    static void initStringTable() {
        stringTable = new byte[]{};
        stringMask = 0xc4;
    }
    /**
     * Each wrapper is cleared before its reference is dropped, so a caller still holding the
     * object returned by getRequestParameters holds the very object that was cleared. Fields that
     * are already null are skipped, so a second call only resets transactionId again.
     */
    public final void clear() {
        int unused = 2 % 2;
        ClearableJson a = requestParameters;
        if (a != null) {
            int n = resultState + 119;
            cancelledState = n % 128;
            int j = n % 2;
            a.clear();
            requestParameters = null;
            int n2 = cancelledState + 77;
            resultState = n2 % 128;
            int j2 = n2 % 2;
        }
        ClearableJson secondary = secondaryParameters;
        if (secondary != null) {
            secondary.clear();
            secondaryParameters = null;
        }
        transactionId = null;
    }
    public final ClearableJson getRequestParameters() {
        int unused = 2 % 2;
        int n = cancelledState;
        int n3 = n + 117;
        resultState = n3 % 128;
        if (n3 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // Returns the stored wrapper itself rather than a copy.
        ClearableJson n4 = requestParameters;
        n += 15;
        resultState = n % 128;
        int n2 = n % 2;
        return n4;
    }
    public final String getTransactionId() {
        int unused = 2 % 2;
        int n3 = resultState;
        int n4 = n3 + 97;
        cancelledState = n4 % 128;
        if (n4 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }

        // Null after clear.
        return transactionId;
    }

    /**
     * Reads the three keys in order. getJSONObject throws JSONException when a key is missing or
     * does not hold an object, and getString throws when the id key is missing. So the constructor
     * either fills all three fields or throws.
     */
    public ParameterSet(JSONObject object) throws JSONException {
        int start = TextUtils.lastIndexOf("", '0', 0) + 1;
        // elapsedRealtimeNanos counts up from boot and is positive, so the seed works out to 0.
        long nanos = SystemClock.elapsedRealtimeNanos();
        Object[] arrC = new Object[1];
        decodeString(start, (char) (1 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1)), 14 - TextUtils.indexOf("", ""), arrC);
        this.requestParameters = ClearableJson.fromJson(object.getJSONObject(((String) arrC[0]).intern()));
        Object[] arrD = new Object[1];
                // The long-press timeout and the scroll delay, shifted right by 16, are 0 for
                // timeouts under 65536 ms, so this key starts at index 14 and is 14 chars long.
                decodeString(14 - (ViewConfiguration.getLongPressTimeout() >> 16),(char)(-1 - TextUtils.indexOf("", '0', 0, 0)),(ViewConfiguration.getScrollDefaultDelay() >> 16) + 14, arrD);
        this.secondaryParameters =  ClearableJson.fromJson(object.getJSONObject(((String) arrD[0]).intern()));
        Object[] arrE = new Object[1];
                // makeMeasureSpec(0, 0) is 0, so the id key is 6 chars long.
                decodeString(TextUtils.indexOf("", '0', 0) + 29, (char) (62802 - KeyEvent.keyCodeFromString("")), View.MeasureSpec.makeMeasureSpec(0, 0) + 6, arrE);transactionId = object.getString(((String)arrE[0]).intern());
    }
    /**
     * Lets checked exceptions from reflection escape decodeString unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
    static{
        // The table must exist and the counters must hold their start values before any
        // constructor decodes a key.
        initStringTable();
        callCounter = 0;
        callStep = 1;
        cancelledState = 0;
        resultState = 1;
        keyChars = new char[]{};
        // Set only here and never reassigned, so every key is decoded with the same value.
        keyLong = 4191227664005286985L;
    }
}

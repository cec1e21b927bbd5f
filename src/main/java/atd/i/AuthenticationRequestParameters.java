/*
 * Builds header maps for JSON and JOSE content, merges two JSON objects, and runs a device check
 * that reports through a four-slot result array. Header names and the class, method, field and
 * property names used by the check are decoded at runtime by decryptString from encodedChars.
 * Reflective members come from MethodCache, with MethodCache.resolve as the fallback, fed names
 * built by decodeConstant or private_payment_descriptor. The static initializer must finish first,
 * because it installs the tables and keys those decoders read. Failures inside reflective calls
 * are unwrapped to their cause and rethrown unchecked through rethrow.
 */
package atd.i;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import sdk.content.ContentTypes;
import sdk.core.HeaderParameters;
import sdk.core.MethodCache;
import sdk.state.LoopState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthenticationRequestParameters {
    /**
     * Byte table read by private_payment_descriptor, whose entries checkDevice also indexes
     * directly to build that decoder's arguments; replaced by initTables during static
     * initialization.
     */
    private static byte[] nameTable = null;
    /**
     * Set to 179 by initTables; checkDevice masks it with 0x5d to derive a length adjustment for a
     * decoded name.
     */
    private static int nameSeed;
    /**
     * Read only by decodeConstant, and filled by initKeys.
     */
    private static byte[] methodNameTable;
    private static int methodNameSeed = 0;
    // Control-flow counters; their values are not otherwise used.
    private static int decodeStep;
    private static int decodeParity;
    private static int flowCounter;
    private static int flowParity;
    /**
     * Source chars for decryptString; each call reads length consecutive entries starting at
     * offset, so offset + length must stay within this array.
     */
    private static char[] encodedChars;
    /**
     * Passed unchanged as the seed argument to the second reflective step of decryptString, for
     * every character of every decoded string.
     */
    private static long decodeKey;

    static {
        // Field initializers run before this block, so the values written here and by initKeys and
        // initTables are the ones that remain.
        nameSeed = 0;
        // Cleared before initKeys runs, so the table initKeys installs is what survives; swapping
        // these two lines would leave methodNameTable null.
        methodNameTable = null;
        initKeys();
        decodeStep = 0;
        decodeParity = 1;
        // initTables overwrites the 0 stored in nameSeed above with its own value and installs
        // nameTable.
        initTables();
        flowCounter = 0;
        flowParity = 1;
        // Must be set before any decryptString call, since every header and check method decodes
        // its names from it.
        encodedChars = new char[]{};
        decodeKey = 3603411832529579286L;
    }

    /**
     * Returns a new insertion-ordered map of two headers on each call: the first holds the JSON
     * media type with the DEFAULT parameter rendered as a header value, the second only the bare
     * JSON mime type. Each header name is produced by decryptString from an offset, key and length
     * computed from platform calls on fixed inputs. The value lists come from Arrays.asList, so
     * they are fixed-size and callers cannot add to them.
     */
    public static Map<String, List<String>> jsonHeaders() {
        int zero = 2 % 2;
        // LinkedHashMap keeps put order, so callers iterating the map see the two headers in the
        // order they are added here.
        Map<String, List<String>> headers = new LinkedHashMap<>();
        List firstValues = Arrays.asList(new String[]{ContentTypes.MediaType.APPLICATION_JSON.withParameter(HeaderParameters.DEFAULT)
                .headerValue()});
        int firstOffset = TextUtils.getCapsMode("", 0, 0);
        char firstKey = (char) (45962 - ExpandableListView.getPackedPositionChild(0L));
        int firstLength = View.MeasureSpec.getMode(0) + 12;
        Object[] firstName = new Object[1];
        // The decoded name comes back through the one-slot array, not as a return value.
        decryptString(firstOffset, firstKey, firstLength, firstName);
        // intern() yields the canonical String instance; if both decoded names were equal, the
        // second put would replace this value list.
        headers.put(((String) firstName[0]).intern(), firstValues);
        List secondValues = Arrays.asList(new String[]{ContentTypes.MediaType.APPLICATION_JSON.mimeType()});
        int secondOffset = TextUtils.getTrimmedLength("") + 12;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char secondKey = (char) (31478 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int secondLength = 7 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        Object[] secondName = new Object[1];
        decryptString(secondOffset, secondKey, secondLength, secondName);
        headers.put(((String) secondName[0]).intern(), secondValues);
        int step = flowCounter + 73;
        flowParity = step % 128;
        int parity = step % 2;
        return headers;
    }

    /**
     * Built the same way as jsonHeaders, but the first header carries the JOSE media type with the
     * DEFAULT parameter, and the second lists two accepted types, JOSE first and JSON second, in
     * array-literal order kept by Arrays.asList.
     */
    public static Map<String, List<String>> joseHeaders() {
        int zero = 2 % 2;
        Map<String, List<String>> headers = new LinkedHashMap<>();
        List firstValues = Arrays.asList(new String[]{ContentTypes.MediaType.APPLICATION_JOSE.withParameter(HeaderParameters.DEFAULT)
                .headerValue()});
        int firstOffset = ViewConfiguration.getScrollDefaultDelay() >> 16;
        char firstKey = (char) (45963 - (android.os.Process.myTid() >> 22));
        int firstLength = 12 - Gravity.getAbsoluteGravity(0, 0);
        Object[] firstName = new Object[1];
        decryptString(firstOffset, firstKey, firstLength, firstName);
        headers.put(((String) firstName[0]).intern(), firstValues);
        List secondValues = Arrays.asList(new String[]{ContentTypes.MediaType.APPLICATION_JOSE.mimeType(),
                ContentTypes.MediaType.APPLICATION_JSON.mimeType()});
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int secondOffset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 12;
        char secondKey = (char) (31477 - TextUtils.indexOf("", ""));
        int secondLength = KeyEvent.getDeadChar(0, 0) + 6;
        Object[] secondName = new Object[1];
        // Each call decodes its names afresh; nothing is shared with jsonHeaders through a field.
        decryptString(secondOffset, secondKey, secondLength, secondName);
        headers.put(((String) secondName[0]).intern(), secondValues);
        int step = flowParity + 115;
        flowCounter = step % 128;
        int parity = step % 2;
        return headers;
    }

    // Copies all keys of the first object, then all keys of the second one (which win on clashes).
    public static JSONObject merge(JSONObject jSONObject, JSONObject jSONObject2) throws JSONException {
        int zero = 2 % 2;
        // The result is a fresh object and neither input is modified; values are put by reference,
        // so nested JSONObject or JSONArray values stay shared with the inputs.
        JSONObject jSONObject3 = new JSONObject();
        // A null first argument fails here with NullPointerException before anything is copied.
        Iterator<String> keys = jSONObject.keys();
        int step = flowCounter + 121;
        flowParity = step % 128;
        int parity = step % 2;
        while (keys.hasNext()) {
            int loopStep = flowCounter + 103;
            flowParity = loopStep % 128;
            int loopParity = loopStep % 2;
            String next = keys.next();
            jSONObject3.put(next, jSONObject.get(next));
        }
        // This pass starts only after the first completes, which is what lets jSONObject2 replace
        // values on equal keys; for example {a:1,b:2} merged with {b:3} gives {a:1,b:3}.
        Iterator<String> keys2 = jSONObject2.keys();
        while (keys2.hasNext()) {
            int loopStep = flowParity + 97;
            flowCounter = loopStep % 128;
            int loopParity = loopStep % 2;
            String next2 = keys2.next();
            jSONObject3.put(next2, jSONObject2.get(next2));
        }
        return jSONObject3;
    }

    // Decodes a string from the encoded char table through reflectively resolved helpers.
    private static void decryptString(int offset, char key, int length, Object[] out) {
        try {
            int zero = 2 % 2;
            // LoopState carries the index shared by both passes; the reflective step call in each
            // pass is what advances it.
            LoopState state = new LoopState();
            // One long per output character; the first pass fills every slot before the second
            // converts them to chars.
            long[] decoded = new long[length];
            state.index = 0;
            Throwable failure;
            while (true) {
                // encodedChars must hold at least offset + length entries; otherwise the read
                // below throws ArrayIndexOutOfBoundsException, which reaches the outer handler and
                // is rethrown.
                if (state.index < length) {
                    int step = decodeStep + 59;
                    decodeParity = step % 128;
                    int parity = step % 2;
                    int index = state.index;
                    char encoded = encodedChars[offset + state.index];
                    long mixed;
                    try {
                        Object[] args = {(int) encoded};
                        // The cache is checked by a fixed id first, and the resolve arguments
                        // below matter only on a miss.
                        Object method = MethodCache.cached(-1126199242);
                        if (method == null) {
                            char nameKey = (char) (MotionEvent.axisFromString("") + 47358);
                            int nameLength = 33 - Color.green(0);
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            int nameOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 1135;
                            byte start = (byte) 0;
                            byte count = (byte) start;
                            // resolve receives a key, a length, an offset and an id, along with
                            // the decodeConstant result and the parameter types; how it uses them
                            // lies inside MethodCache.
                            method = MethodCache.resolve(nameKey, nameLength, nameOffset, 683958225, false,
                                    decodeConstant(start, count, (byte) (count + 1)), new Class[]{int.class});
                        }
                        // Static call with a null receiver mapping the encoded char to a long; the
                        // result is unboxed, so a null return throws NullPointerException and ends
                        // decoding through the failure path.
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e1) {
                        failure = e1;
                        // Breaking out of the outer while(true) leaves failure set; the code after
                        // the loop unwraps and throws it.
                        break;
                    }
                    // The character position, decodeKey and the caller's key are all inputs to
                    // each decoded value, alongside the first step's result.
                    long position = state.index;
                    long seed = decodeKey;
                    long value;
                    try {
                        // Slots are filled in reverse, but reflection reads the array in order:
                        // mixed, position, seed, key, matching the long, long, long, int parameter
                        // list.
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = position;
                        args[0] = mixed;
                        Object method = MethodCache.cached(1956349949);
                        if (method == null) {
                            char nameKey = (char) ExpandableListView.getPackedPositionGroup(0L);
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            method = MethodCache.resolve(nameKey,
                                    37 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                    441 - View.resolveSizeAndState(0, 0, 0), -528463846, false, "",
                                    new Class[]{long.class, long.class, long.class, int.class});
                        }
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e1) {
                        failure = e1;
                        break;
                    }
                    // Stored at the index captured before any reflective call in this iteration,
                    // so the value lands in its own slot before the step call moves state.index.
                    decoded[index] = value;
                    try {
                        Object[] args = new Object[2];
                        // The same LoopState is passed as both arguments; nothing else in this
                        // loop changes state.index, so the loop ends only because this call
                        // advances it.
                        args[1] = state;
                        args[0] = state;
                        Object method = MethodCache.cached(-1533317920);
                        if (method == null) {
                            char nameKey = (char) KeyEvent.keyCodeFromString("");
                            int nameLength = ImageFormat.getBitsPerPixel(0) + 24;
                            int nameOffset = 2322 - TextUtils.indexOf("", "");
                            byte start = (byte) 0;
                            byte count = (byte) start;
                            method = MethodCache.resolve(nameKey, nameLength, nameOffset, 813736711, false,
                                    decodeConstant(start, count, (byte) count), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e1) {
                        failure = e1;
                        break;
                    }
                    int nextStep = decodeParity + 81;
                    decodeStep = nextStep % 128;
                    int nextParity = nextStep % 2;
                    continue;
                }
                // Second pass: each long is narrowed to a char, keeping only its low 16 bits.
                char[] chars = new char[length];
                // Reset because the first pass left the index at or past length.
                state.index = 0;
                while (true) {
                    if (state.index >= length) {
                        // A length of zero skips both loop bodies and returns an empty string
                        // through out[0].
                        out[0] = new String(chars);
                        return;
                    }
                    chars[state.index] = (char) (int) decoded[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // Same cache id as the step call in the first pass, so a hit here reuses
                        // the method resolved there.
                        Object method = MethodCache.cached(-1533317920);
                        if (method == null) {
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            char nameKey = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
                            int nameLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 23;
                            int nameOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 2323;
                            byte start = (byte) 0;
                            byte count = (byte) start;
                            method = MethodCache.resolve(nameKey, nameLength, nameOffset, 813736711, false,
                                    decodeConstant(start, count, (byte) count), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e1) {
                        failure = e1;
                        break;
                    }
                }
                // Reached only after a break in the inner loop; this second break carries failure
                // out to the unwrap below.
                break;
            }
            // Method.invoke wraps exceptions thrown by the invoked method in
            // InvocationTargetException; throwing getCause() surfaces the original, while failures
            // with no cause, such as an unboxing NullPointerException, are thrown as they are.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave a method that declares none.
            throw rethrow(thrown);
        }
    }

    // Returns {code, result code, null, mixed seed}; the result code differs from code when a check trips.
    public static Object[] checkDevice(Context context, int code, int flags, int seed) {
        // A null context returns at once. Otherwise the checks run in a fixed order: bit 0x2 of an
        // int field on an object obtained from the context (reported code becomes code ^ 1); an
        // early unchanged return on SDK 30 when a fetched Set holds either of two static field
        // values; and, unless flags has bit 0x20, a property check whose match reports code ^ 0xa.
        // Every return has the same shape: two one-element int arrays holding code and the
        // reported code, a null slot, and a one-element int array with the mixed seed.
        try {
            int zero = 2 % 2;
            // A null context skips every check and reports the code unchanged; no reflective
            // lookup runs on this path.
            if (context == null) {
                Object[] result = new Object[4];
                int[] first = (int[]) (result[0] = new int[1]);
                int[] second = (int[]) (result[1] = new int[1]);
                int[] mixed = (int[]) (result[3] = new int[1]);
                first[0] = code;
                second[0] = code;
                result[2] = null;
                int inverted = ~code;
                // Each return path adds its own constant expression of code to seed before mixing;
                // int overflow here wraps, as Java int arithmetic does, so no input makes this
                // throw.
                int hash = seed + (1124866244 + (~(0xe0f5f1e1 | inverted) | ~(0x15863504 | inverted)) * -867
                        + (~(0xe0f5f1e1 | code) | 0xa080a1a | ~(0x15863504 | code)) * -1734
                        + (~(code | 0x1f8e3f1e) | (~(inverted | 0xf5f7f5e5) | ~(0xeafdfbfb | code))) * 867);
                // Three xorshift steps (left 13, unsigned right 17, left 5) scramble the sum into
                // result[3].
                int shifted = hash ^ hash << 13;
                int folded = shifted ^ shifted >>> 17;
                mixed[0] = folded ^ folded << 5;
                return result;
            }
            int step = flowCounter + 119;
            flowParity = step % 128;
            int parity = step % 2;
            Object info;
            try {
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int classOffset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 18;
                char classKey = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                int classLength = TextUtils.getCapsMode("", 0, 0) + 23;
                Object[] className = new Object[1];
                decryptString(classOffset, classKey, classLength, className);
                // A class name and a method name are decoded, then the no-argument method is
                // called on context by reflection; its result is the object whose field is read
                // next.
                Class<?> ownerClass = Class.forName(((String) className[0]).intern());
                int methodOffset = 41 - View.MeasureSpec.makeMeasureSpec(0, 0);
                char methodKey = (char) Color.green(0);
                int methodLength = KeyEvent.keyCodeFromString("") + 18;
                Object[] methodName = new Object[1];
                decryptString(methodOffset, methodKey, methodLength, methodName);
                // getMethod finds only public methods; a missing one throws NoSuchMethodException,
                // which has no cause and so passes unchanged to the outer handler and rethrow.
                info = ownerClass.getMethod(((String) methodName[0]).intern(), null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int fieldClassOffset = -16777157 - Color.rgb(0, 0, 0);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            char fieldClassKey = (char) (28581 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
            int fieldClassLength = 34 - TextUtils.indexOf("", "", 0, 0);
            Object[] fieldClassName = new Object[1];
            decryptString(fieldClassOffset, fieldClassKey, fieldClassLength, fieldClassName);
            // The class declaring the field is loaded by a separately decoded name, and getField
            // then reads an int from info.
            Class<?> infoClass = Class.forName(((String) fieldClassName[0]).intern());
            int fieldOffset = android.os.Process.getGidForName("") + 94;
            char fieldKey = (char) Drawable.resolveOpacity(0, 0);
            int fieldLength = Color.green(0) + 5;
            Object[] fieldName = new Object[1];
            decryptString(fieldOffset, fieldKey, fieldLength, fieldName);
            Object[] outcome;
            // Only bit 0x2 of the field is tested; for example a value of 6 (binary 110) trips the
            // check and 5 (binary 101) does not.
            if ((infoClass.getField(((String) fieldName[0]).intern()).getInt(info) & 2) != 0) {
                int flagStep = flowCounter + 101;
                int flagCounter = flowParity = flagStep % 128;
                int flagParity = flagStep % 2;
                outcome = new Object[4];
                int[] first = (int[]) (outcome[0] = new int[1]);
                int[] second = (int[]) (outcome[1] = new int[1]);
                int[] mixed = (int[]) (outcome[3] = new int[1]);
                first[0] = code;
                // XOR with 1 always flips the lowest bit, so the reported code is guaranteed to
                // differ from code, and the test below returns at once.
                second[0] = code ^ 1;
                outcome[2] = null;
                int inverted = ~code;
                int hash = seed + (1749856091 + (~(0xe48d7553 | code) | 0x11eeb192) * -318
                        + (~(0x11eeb192 | code) | ~(inverted | 0xff73ceed)) * 318
                        + (~(0x1bfebbbe | inverted) | ~(0xff73ceed | code)) * 318 + 16);
                int shifted = hash ^ hash << 13;
                int folded = shifted ^ shifted >>> 17;
                mixed[0] = folded ^ folded << 5;
                int nextStep = flagCounter + 109;
                flowCounter = nextStep % 128;
                int nextParity = nextStep % 2;
            } else {
                outcome = new Object[4];
                int[] first = (int[]) (outcome[0] = new int[1]);
                int[] second = (int[]) (outcome[1] = new int[1]);
                int[] mixed = (int[]) (outcome[3] = new int[1]);
                first[0] = code;
                second[0] = code;
                outcome[2] = null;
                int inverted = ~code;
                int hash = seed + (-676354239 + (~(0xf67b9fbf | code) | ~(0x19eeff76 | inverted)) * 920
                        + (~(0xe61187af | inverted) | 0x9846040) * 920
                        + (~(0xf67b9fbf | inverted) | ~(0xef95e7ef | code) | ~(0x19eeff76 | code)) * 920);
                int shifted = hash ^ hash << 13;
                int folded = shifted ^ shifted >>> 17;
                mixed[0] = folded ^ folded << 5;
                int elseStep = flowCounter + 23;
                flowParity = elseStep % 128;
                int elseParity = elseStep % 2;
            }
            // Only the bit-0x2 path changes outcome[1], so this returns exactly when that check
            // tripped; for example code 40 is reported as 41 there, and 41 != 40 holds.
            if (((int[]) outcome[1])[0] != code) {
                int returnStep = flowCounter + 45;
                flowParity = returnStep % 128;
                if (returnStep % 2 == 0) {
                    int unreachable = 9 / 0;
                }
                return outcome;
            }
            // The later checks use a Set returned by a no-argument static method; its elements are
            // compared by contains() against the values of static fields.
            Set set;
            try {
                Object method = MethodCache.cached(-1124800655);
                if (method == null) {
                    char nameKey = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 50193);
                    int nameLength = TextUtils.indexOf("", "", 0) + 29;
                    int nameOffset = 1804 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                    // The name passed to resolve is built by private_payment_descriptor from fixed
                    // nameTable entries, 19 and 29 here.
                    byte[] table = nameTable;
                    byte lengthAdjust = (byte) table[19];
                    byte base = (byte) table[29];
                    Object[] name = new Object[1];
                    private_payment_descriptor(lengthAdjust, (byte) 0, base, name);
                    method = MethodCache.resolve(nameKey, nameLength, nameOffset, 686762134, false, (String) name[0], new Class[0]);
                }
                set = (Set) ((Method) method).invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // A Field is fetched the same way as a method, cache first and then resolve with a
            // null parameter list; get(null) reads it as a static field.
            Object field = MethodCache.cached(1398921686);
            if (field == null) {
                char nameKey = (char) (50193 - Color.blue(0));
                int nameLength = TextUtils.indexOf("", '0') + 30;
                int nameOffset = ImageFormat.getBitsPerPixel(0) + 1805;
                byte[] table = nameTable;
                byte lengthAdjust = (byte) table[19];
                byte base = (byte) table[29];
                Object[] name = new Object[1];
                private_payment_descriptor(lengthAdjust, (byte) 0, base, name);
                field = MethodCache.resolve(nameKey, nameLength, nameOffset, -948300239, false, (String) name[0], null);
            }
            // Breaking out of this labelled block skips the SDK 30 return, which runs only when
            // the set contains the first field's value or, failing that, the second's.
            versionCheck: {
                if (!set.contains(((Field) field).get(null))) {
                    int fieldStep = flowParity + 83;
                    flowCounter = fieldStep % 128;
                    if (fieldStep % 2 != 0) {
                        Object otherField = MethodCache.cached(2016321109);
                        if (otherField == null) {
                            char nameKey = (char) (50193 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                            int nameLength = 28 - TextUtils.lastIndexOf("", '0');
                            int nameOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1804;
                            byte[] table = nameTable;
                            byte start = (byte) table[9];
                            byte base = (byte) table[29];
                            Object[] name = new Object[1];
                            private_payment_descriptor((byte) 0, start, base, name);
                            otherField = MethodCache.resolve(nameKey, nameLength, nameOffset, -332049998, false, (String) name[0], null);
                        }
                        set.contains(((Field) otherField).get(null));
                        ((Object) null).hashCode();
                        throw null;
                    }
                    // Second static field, checked only when the first value is absent; if the set
                    // holds neither value, the block is left.
                    Object otherField = MethodCache.cached(2016321109);
                    if (otherField == null) {
                        char nameKey = (char) (KeyEvent.getDeadChar(0, 0) + 50193);
                        int nameLength = 29 - View.resolveSizeAndState(0, 0, 0);
                        int nameOffset = View.MeasureSpec.getMode(0) + 1804;
                        byte[] table = nameTable;
                        byte start = (byte) table[9];
                        byte base = (byte) table[29];
                        Object[] name = new Object[1];
                        private_payment_descriptor((byte) 0, start, base, name);
                        otherField = MethodCache.resolve(nameKey, nameLength, nameOffset, -332049998, false, (String) name[0], null);
                    }
                    if (!set.contains(((Field) otherField).get(null))) {
                        break versionCheck;
                    }
                }
                // SDK_INT 30 with a matching set entry ends the checks early with the code
                // unchanged, so the flags-driven property check never runs on that path.
                if (Build.VERSION.SDK_INT == 30) {
                    int versionStep = flowParity + 73;
                    flowCounter = versionStep % 128;
                    int versionParity = versionStep % 2;
                    Object[] result = new Object[4];
                    int[] first = (int[]) (result[0] = new int[1]);
                    int[] second = (int[]) (result[1] = new int[1]);
                    int[] mixed = (int[]) (result[3] = new int[1]);
                    first[0] = code;
                    second[0] = code;
                    result[2] = null;
                    int hash = seed + (-889364303 + (~(0x2fcad9d3 | code) | 0x1004222c) * 336
                            + (~(code | 0x394eb2ed) | 0x6804912) * -168 + (~(~code | 0x394eb2ed) | 0x2fcad9d3) * 168);
                    int shifted = hash ^ hash << 13;
                    int folded = shifted ^ shifted >>> 17;
                    mixed[0] = folded ^ folded << 5;
                    return result;
                }
            }
            // Bit 0x20 of flags turns the property check off; for example flags 0x21 skips it and
            // 0x01 runs it. With it off, control goes straight to the final unchanged result.
            if ((flags & 0x20) == 0) {
                int flagStep = flowCounter + 51;
                flowParity = flagStep % 128;
                int flagParity = flagStep % 2;
                boolean matches;
                // Two nested labels act as a boolean: leaving decided keeps the value just set,
                // and leaving mismatch falls through to matches = false.
                decided: {
                    mismatch: {
                        try {
                            // Both arms of this condition hold exactly when SDK_INT is 33 or
                            // lower, so the counter parity never changes which branch runs.
                            if (flagParity == 0 ? (Build.VERSION.SDK_INT > 33 ? 62 : 37) == 37 : Build.VERSION.SDK_INT <= 33) {
                                int propertyOffset = TextUtils.indexOf("", "", 0, 0) + 126;
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                char propertyKey = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                                int propertyLength = 13 - KeyEvent.normalizeMetaState(0);
                                Object[] propertyName = new Object[1];
                                // A property key is decoded, its value is read through a resolved
                                // static String-taking method, and that value is compared with
                                // another decoded string.
                                decryptString(propertyOffset, propertyKey, propertyLength, propertyName);
                                String property = ((String) propertyName[0]).intern();
                                Object value;
                                try {
                                    Object[] args = {property};
                                    Object method = MethodCache.cached(-1929288720);
                                    if (method == null) {
                                        char nameKey = (char) (-1 - android.os.Process.getGidForName(""));
                                        int nameLength = 35 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                        int nameOffset = 1168 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                        byte lengthAdjust = (byte) (nameSeed & 0x5d);
                                        byte start = (byte) -nameTable[11];
                                        Object[] name = new Object[1];
                                        private_payment_descriptor(lengthAdjust, start, (byte) 0, name);
                                        method = MethodCache.resolve(nameKey, nameLength, nameOffset, 421178391, false,
                                                (String) name[0], new Class[]{String.class});
                                    }
                                    value = ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                int expectedOffset = 140 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                                char expectedKey = (char) (TextUtils.getOffsetBefore("", 0) + 18188);
                                int expectedLength = 1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                Object[] expected = new Object[1];
                                decryptString(expectedOffset, expectedKey, expectedLength, expected);
                                // equals is called on the fetched value, so a null value throws
                                // NullPointerException, which the Exception handler below turns
                                // into a mismatch.
                                matches = value.equals(((String) expected[0]).intern());
                                break decided;
                            }
                            // SDKs above 33 take this path: a long is read for another decoded key
                            // and folded together with code, in place of a string comparison.
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int propertyOffset = 99 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                            char propertyKey = (char) (16400 - (ViewConfiguration.getTapTimeout() >> 16));
                            int propertyLength = ExpandableListView.getPackedPositionType(0L) + 28;
                            Object[] propertyName = new Object[1];
                            decryptString(propertyOffset, propertyKey, propertyLength, propertyName);
                            String property = ((String) propertyName[0]).intern();
                            long numericValue;
                            try {
                                Object[] args = {property};
                                Object method = MethodCache.cached(-461220247);
                                if (method == null) {
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    char nameKey = (char) (packedPositionForGroup < 0L ? -1
                                            : packedPositionForGroup == 0L ? 0 : 1);
                                    int nameLength = View.resolveSize(0, 0) + 43;
                                    int nameOffset = TextUtils.indexOf("", '0') + 616;
                                    byte[] table = nameTable;
                                    byte lengthAdjust = (byte) -table[30];
                                    byte start = (byte) table[15];
                                    byte base = (byte) -table[10];
                                    Object[] name = new Object[1];
                                    private_payment_descriptor(lengthAdjust, start, base, name);
                                    method = MethodCache.resolve(nameKey, nameLength, nameOffset, 1889114510, false,
                                            (String) name[0], new Class[]{String.class});
                                }
                                numericValue = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // The long arithmetic mixes numericValue, code and fixed constants;
                            // overflow wraps silently.
                            long constant = -1189959169;
                            long factor = -661;
                            long widened = code;
                            long allBits = -1;
                            long invertedConstant = constant ^ allBits;
                            long invertedValue = numericValue ^ allBits;
                            long combined = factor * constant + factor * numericValue + 1324 * (widened ^ allBits | (invertedConstant | invertedValue) ^ allBits)
                                    + -1324 * ((constant | widened) ^ allBits | (numericValue | widened) ^ allBits)
                                    + 662 * ((invertedValue | constant) ^ allBits | (invertedConstant | numericValue) ^ allBits) + -720616319;
                            int mask = ~(0xd39319b1 | code);
                            // The match holds only when the high and low halves of combined, each
                            // masked by a code-dependent expression, OR together to exactly 1; any
                            // other value breaks to mismatch.
                            if (((int) (combined >> 32) & (0x51800000 | mask) * -196 + 621455910 + (mask | 0x821319b1) * 196
                                    | (int) combined & (~(0xf6def6ab | code) | 0x20048001) * 449 + 1469794943
                                    + (0x20048001 | ~(~code | 0xf6def6ab)) * 449) != 1) {
                                break mismatch;
                            }
                        } catch (Exception e) {
                            break mismatch;
                        }
                        int matchStep = flowCounter + 97;
                        flowParity = matchStep % 128;
                        int matchParity = matchStep % 2;
                        matches = true;
                        break decided;
                    }
                    matches = false;
                }
                // A match reports code ^ 0xa, flipping bits 1 and 3; for example code 40 (binary
                // 101000) is reported as 34 (binary 100010).
                if (matches) {
                    Object[] result = new Object[4];
                    int[] first = (int[]) (result[0] = new int[1]);
                    int[] second = (int[]) (result[1] = new int[1]);
                    int[] mixed = (int[]) (result[3] = new int[1]);
                    first[0] = code;
                    second[0] = code ^ 0xa;
                    result[2] = null;
                    int hash = seed + (576330164 + ~(~code | 0xd9a57bfa) * 433 + (~(0x2e5acc6d | code) | 0xc8215a78) * -433
                            + (~(0xc8215a78 | code) | 0x8004868) * 433 + 16);
                    int shifted = hash ^ hash << 13;
                    int folded = shifted ^ shifted >>> 17;
                    mixed[0] = folded ^ folded << 5;
                    return result;
                }
            }
            // Default result when no check tripped: the code is reported unchanged, and this
            // path's own mix is added to seed.
            Object[] result = new Object[4];
            int[] first = (int[]) (result[0] = new int[1]);
            int[] second = (int[]) (result[1] = new int[1]);
            int[] mixed = (int[]) (result[3] = new int[1]);
            first[0] = code;
            second[0] = code;
            result[2] = null;
            int hash = seed + (~(code | 0xd4ece8cd) * 420 - 1271804319 + (~(~code | 0xd4ece8cd) | 0x1484e04c) * 420);
            int shifted = hash ^ hash << 13;
            int folded = shifted ^ shifted >>> 17;
            mixed[0] = folded ^ folded << 5;
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes a method name from the method name table.
    private static String decodeConstant(short start, short count, byte base) {
        // Builds count * 3 + 1 bytes: the first is 110 - base, and each later byte adds the next
        // methodNameTable entry, starting at start * 4 + 4. For example count 2 with start 1 gives
        // last 6 and seven bytes, reading entries 8 through 13. String(byte[], int) turns each
        // byte into a char with a zero high byte.
        int value = 110 - base;
        int position = start * 4 + 4;
        int last = count * 3;
        byte[] table = methodNameTable;
        byte[] bytes = new byte[last + 1];
        int index;
        // With no table, the first byte is shifted by last and the read position moves forward by
        // one.
        if (table == null) {
            index = 0;
            value += last;
            position++;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            // The exit test follows the store, so the byte at index last is always written; count
            // 0 returns a single byte without reading the table.
            if (index == last) {
                return new String(bytes, 0);
            }
            index++;
            // value accumulates as an int, and only the stored copy is narrowed to a byte.
            value += table[position];
            position++;
        }
    }

    // Decodes a member name from the name table.
    private static void private_payment_descriptor(byte lengthAdjust, short start, int base, Object[] out) {
        // Writes 19 - lengthAdjust bytes into out[0]: the first is base + 101, and each later byte
        // subtracts the next nameTable entry and 9, reading from start * 3 + 4. For example
        // lengthAdjust 15 with start 1 yields four bytes and reads entries 7, 8 and 9.
        // lengthAdjust must be 18 or less to leave room for the first byte.
        byte[] table = nameTable;
        int value = base + 101;
        int position = start * 3 + 4;
        byte[] bytes = new byte[19 - lengthAdjust];
        int last = 18 - lengthAdjust;
        int index;
        // Without a table, the first value is derived from last and position instead of base.
        if (table == null) {
            int adjusted = last + -position;
            position++;
            value = adjusted - 9;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            byte delta = table[position];
            position++;
            // The subtraction runs on int; only the stored byte is truncated.
            value = value + -delta - 9;
        }
    }

    /**
     * Called from the static initializer after nameSeed is zeroed; it sets the nameTable and
     * nameSeed values that remain.
     */
    static void initTables() {
        nameTable = new byte[]{};
        nameSeed = 179;
    }

    /**
     * Runs from the static initializer after methodNameTable is cleared, giving decodeConstant its
     * table.
     */
    static void initKeys() {
        methodNameTable = new byte[]{};
        methodNameSeed = 122;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as it is; the
        // RuntimeException return type only lets callers write throw rethrow(x), so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}

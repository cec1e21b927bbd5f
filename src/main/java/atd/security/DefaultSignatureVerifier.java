/*
 * Checks a signature over a byte array with a public key through java.security.Signature, creating
 * that Signature from an algorithm name that decode builds at run time out of the static
 * encodedChars array and decodeKey; getName returns a name built the same way. The static
 * initializer fills both tables before any method can run, so decode always sees them set. The
 * counters branchState and branchSeed move on every call and their parity picks between two
 * branches in each method. decode gets each character by calling methods that MethodCache returns
 * or loads, and rethrow passes on any failure from those calls unchecked.
 */
package atd.security;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.reflect.MethodCache;
import atd.util.IndexHolder;

import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Verifier whose algorithm name and reported name are computed at call time rather than held as
 * literals.
 */
final class DefaultSignatureVerifier extends SignatureVerifier {
    /**
     * Byte table that decryptString reads as running deltas; assigned by initStringTable.
     */
    private static byte[] stringTable = null;
    private static int stringTableSeed = 0;
    /**
     * Long passed as the seed argument to the per-character decoding call in decode.
     */
    private static long decodeKey;
    /**
     * Source characters for decode; each call reads the range [offset, offset + length).
     */
    private static char[] encodedChars;
    // Counters that only steer the branches below.
    private static int decodeRound;
    /**
     * Updated from decodeRound inside decode's second loop, and read back when the next character
     * of the first loop chooses its branch.
     */
    private static int decodeBranch;
    private static int branchState;
    private static int branchSeed;

    static {
        // initStringTable runs before initEncodedChars so that both tables are set before getName,
        // verify or createSignature can reach decode.
        initStringTable();
        decodeRound = 0;
        decodeBranch = 1;
        branchState = 0;
        branchSeed = 1;
        initEncodedChars();
        View.MeasureSpec.getMode(0);
        android.os.Process.myTid();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // Starting from branchSeed = 1, next is 84, so branchState starts at 84; every counter
        // update uses % 128 to keep values in 0..127.
        int next = branchSeed + 83;
        branchState = next % 128;
        int parity = next % 2;
    }

    /**
     * Builds the name from encodedChars starting at offset 0. Both branches get 0:
     * PointF.length(2, 0) is exactly 2.0 and PointF.length(0, 0) is 0.0, and each comparison chain
     * maps an equal value to 0. With branchState at 84 after class init, next is 203, which is
     * odd, so the else branch runs and branchSeed becomes 75.
     */
    @Override
    public final String getName() {
        int zero = 2 % 2;
        int next = branchState + 119;
        branchSeed = next % 128;
        Object result;
        if (next % 2 == 0) {
            float length = PointF.length(2.0F, 0.0F);
            int offset = length > 2.0F ? 1 : length == 2.0F ? 0 : -1;
            char key = (char) (62948 << View.getDefaultSize(1, 0));
            int count = 5 >> android.os.Process.myPid() + 125;
            Object[] out = new Object[1];
            decode(offset, key, count, out);
            result = out[0];
        } else {
            float length = PointF.length(0.0F, 0.0F);
            int offset = length > 0.0F ? 1 : length == 0.0F ? 0 : -1;
            char key = (char) (62948 - View.getDefaultSize(0, 0));
            int count = (android.os.Process.myPid() >> 22) + 5;
            Object[] out = new Object[1];
            decode(offset, key, count, out);
            result = out[0];
        }
        // intern() means repeated calls return the same String instance.
        return ((String) result).intern();
    }

    /**
     * The order initVerify, update, verify is the one Signature requires; calling update or verify
     * on an object that has not been initialized throws SignatureException. Example: with
     * branchSeed still at its initial 1, next is 110, which is even, so the first branch runs and
     * branchState becomes 110.
     */
    @Override
    public final boolean verify(byte[] signature, byte[] data, PublicKey key) throws GeneralSecurityException {
        int zero = 2 % 2;
        int next = branchSeed + 109;
        branchState = next % 128;
        if (next % 2 == 0) {
            // A new Signature is made for each call, so no verification state is kept between
            // calls.
            Signature verifier = createSignature();
            verifier.initVerify(key);
            verifier.update(data);
            boolean verified = verifier.verify(signature);
            int after = branchState + 63;
            branchSeed = after % 128;
            if (after % 2 == 0) {
                int trap = 64 / 0;
            }
            return verified;
        }
        Signature verifier = createSignature();
        verifier.initVerify(key);
        verifier.update(data);
        verifier.verify(signature);
        ((Object) null).hashCode();
        throw null;
    }

    /**
     * Sets branchState from branchSeed + 31, then decodes the algorithm name and asks the
     * installed providers for it. Signature.getInstance throws NoSuchAlgorithmException, a
     * GeneralSecurityException, if no provider supports the name; verify passes that on.
     */
    private static Signature createSignature() throws GeneralSecurityException {
        int zero = 2 % 2;
        int next = branchSeed + 31;
        branchState = next % 128;
        Object algorithm;
        if (next % 2 != 0) {
            // getPackedPositionGroup(0L) is 0, so this branch reads from offset 3 and the other
            // from offset 5.
            int offset = ExpandableListView.getPackedPositionGroup(0L) + 3;
            // TextUtils.lastIndexOf on the empty string gives -1, and -1 >>> -1 shifts by 31
            // because Java masks int shift distances to five bits, so key is 1 here; the else
            // branch gives -1 - (-1) = 0.
            char key = (char) (-1 >>> TextUtils.lastIndexOf("", '\u001e', 1));
            // The shift by 34 acts as a shift by 2 for the same five-bit masking reason.
            int count = 114 >> (ViewConfiguration.getMaximumFlingVelocity() >> 34);
            Object[] out = new Object[1];
            decode(offset, key, count, out);
            algorithm = out[0];
        } else {
            int offset = ExpandableListView.getPackedPositionGroup(0L) + 5;
            char key = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
            int count = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 15;
            Object[] out = new Object[1];
            decode(offset, key, count, out);
            algorithm = out[0];
        }
        return Signature.getInstance(((String) algorithm).intern());
    }

    // Decodes length chars of encodedChars starting at offset into out[0].
    private static void decode(int offset, char key, int length, Object[] out) {
        // Every Throwable, checked or not, ends up in the outer catch and leaves through rethrow,
        // so the method needs no throws clause.
        try {
            int zero = 2 % 2;
            // The holder is passed by reference to the reflective advance call, and both loops
            // read holder.index after that call to decide whether to stop.
            IndexHolder holder = new IndexHolder();
            // The first loop fills this array with one long per output character; the second loop
            // narrows each long to a char. With length 0 both loops exit at once and out[0]
            // becomes the empty string without any MethodCache lookup.
            long[] decoded = new long[length];
            holder.index = 0;
            Throwable error;
            while (true) {
                // Once every slot of decoded is filled, control moves on to building the string.
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    while (true) {
                        if (holder.index >= length) {
                            out[0] = new String(chars);
                            return;
                        }
                        int round = decodeRound + 95;
                        decodeBranch = round % 128;
                        int parity = round % 2;
                        // Casting through int keeps only the low 16 bits of each decoded long.
                        chars[holder.index] = (char) (int) decoded[holder.index];
                        try {
                            // Advances holder.index through a reflectively resolved method.
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            // A cache miss returns null, and the method is then built with
                            // MethodCache.load; later calls get it from the cache.
                            Object method = MethodCache.get(-1533317920);
                            if (method == null) {
                                char keyChar = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
                                int start = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 23;
                                int size = (ViewConfiguration.getLongPressTimeout() >> 16) + 2322;
                                byte seedByte = (byte) 0;
                                byte countByte = (byte) seedByte;
                                method = MethodCache.load(keyChar, start, size, 813736711, false,
                                        decryptString(seedByte, countByte, (byte) countByte),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            // Leaving this loop on a failure reaches the break below, which skips
                            // to the unwrapping code after the outer loop.
                            error = caught;
                            break;
                        }
                    }
                    break;
                }
                // The parity of round picks a branch for each character; both branches make the
                // same three calls in the same order.
                int round = decodeBranch + 65;
                decodeRound = round % 128;
                if (round % 2 != 0) {
                    // The slot index is saved before any call because the advance call later
                    // changes holder.index.
                    int position = holder.index;
                    char encoded = DefaultSignatureVerifier.encodedChars[offset + holder.index];
                    long charValue;
                    try {
                        Object[] args = {(int) encoded};
                        Object method = MethodCache.get(-1126199242);
                        if (method == null) {
                            char keyChar = (char) (Color.rgb(0, 0, 0) + 16824573);
                            int start = TextUtils.indexOf("", '0', 0, 0) + 34;
                            int size = 1134 - android.os.Process.getGidForName("");
                            byte seedByte = (byte) 1;
                            byte countByte = (byte) (seedByte - 1);
                            method = MethodCache.load(keyChar, start, size, 683958225, false,
                                    decryptString(seedByte, countByte, (byte) countByte),
                                    new Class[]{int.class});
                        }
                        // The first call turns the encoded char, widened to int, into a long.
                        charValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        error = caught;
                        break;
                    }
                    long index = holder.index;
                    // The second call combines that long with the slot index, decodeKey and the
                    // key argument; its result is the character value stored for this slot.
                    long seed = DefaultSignatureVerifier.decodeKey;
                    long decodedValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = index;
                        args[0] = charValue;
                        Object method = MethodCache.get(1956349949);
                        if (method == null) {
                            char keyChar = (char) TextUtils.getOffsetAfter("", 0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            method = MethodCache.load(keyChar,
                                    37 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    440 - TextUtils.lastIndexOf("", '0'), -528463846, false, "",
                                    new Class[]{long.class, long.class, long.class, int.class});
                        }
                        decodedValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        error = caught;
                        break;
                    }
                    // The value is stored at the saved slot so that it lands in the right place.
                    decoded[position] = decodedValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = MethodCache.get(-1533317920);
                        if (method == null) {
                            char keyChar = (char) (-1 - TextUtils.lastIndexOf("", '0'));
                            int start = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 23;
                            int size = (ViewConfiguration.getFadingEdgeLength() >> 16) + 2322;
                            byte seedByte = (byte) 0;
                            byte countByte = (byte) seedByte;
                            method = MethodCache.load(keyChar, start, size, 813736711, false,
                                    decryptString(seedByte, countByte, (byte) countByte),
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        // After a successful advance the loop goes back to the bound check; only a
                        // caught failure falls through to the break below.
                        continue;
                    } catch (Throwable caught) {
                        error = caught;
                    }
                } else {
                    int position = holder.index;
                    char encoded = DefaultSignatureVerifier.encodedChars[offset + holder.index];
                    long charValue;
                    try {
                        Object[] args = {(int) encoded};
                        Object method = MethodCache.get(-1126199242);
                        if (method == null) {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            char keyChar = (char) (47358
                                    - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                            int start = Color.rgb(0, 0, 0) + 16777249;
                            int size = 1134 - (byte) KeyEvent.getModifierMetaStateMask();
                            byte seedByte = (byte) 1;
                            byte countByte = (byte) (seedByte - 1);
                            method = MethodCache.load(keyChar, start, size, 683958225, false,
                                    decryptString(seedByte, countByte, (byte) countByte),
                                    new Class[]{int.class});
                        }
                        charValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        error = caught;
                        break;
                    }
                    long index = holder.index;
                    long seed = DefaultSignatureVerifier.decodeKey;
                    long decodedValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = index;
                        args[0] = charValue;
                        Object method = MethodCache.get(1956349949);
                        if (method == null) {
                            method = MethodCache.load((char) View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (ViewConfiguration.getWindowTouchSlop() >> 8) + 37,
                                    441 - Gravity.getAbsoluteGravity(0, 0), -528463846, false, "",
                                    new Class[]{long.class, long.class, long.class, int.class});
                        }
                        decodedValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        error = caught;
                        break;
                    }
                    decoded[position] = decodedValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = MethodCache.get(-1533317920);
                        if (method == null) {
                            char keyChar = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                            int start = 23 - View.resolveSize(0, 0);
                            int size = View.getDefaultSize(0, 0) + 2322;
                            byte seedByte = (byte) 0;
                            byte countByte = (byte) seedByte;
                            method = MethodCache.load(keyChar, start, size, 813736711, false,
                                    decryptString(seedByte, countByte, (byte) countByte),
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable caught) {
                        error = caught;
                    }
                }
                // Reached only after a call failed, with error set.
                break;
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so the cause is thrown when there is one and the wrapper itself otherwise.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw in front of it lets the compiler treat this path as
            // ending.
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the character source and the seed that decode reads.
     */
    static void initEncodedChars() {
        encodedChars = new char[]{};
        decodeKey = -4718794290769864408L;
    }

    /**
     * Rebuilds bytes from stringTable: the first byte is 110 - seed, adjusted by tableIndex only
     * when the table is null, and each later byte adds the next table entry to the one before it.
     */
    private static String decryptString(int seed, byte start, short count) {
        int doubled = count * 2;
        byte[] table = stringTable;
        int tableIndex = 4 - start * 4;
        int value = 110 - seed;
        // Output length is 1 - 2 * count; with count 0 it is one byte, last is 0, and the loop
        // returns on its first pass without reading the table.
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int position;
        // When the table is null, the first value takes in the start index and the index moves on
        // by one before the loop.
        if (table == null) {
            value = tableIndex + value;
            tableIndex++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                // The two-argument String(byte[], int) constructor fills each char's high byte
                // from the second argument, here 0, so each byte becomes one char.
                return new String(result, 0);
            }
            byte delta = table[tableIndex];
            position++;
            value += delta;
            tableIndex++;
        }
    }

    /**
     * Runs first in the static initializer, before any code that reaches decryptString.
     */
    static void initStringTable() {
        stringTable = new byte[]{};
        stringTableSeed = 20;
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable leave without being declared; at run
        // time the same object is thrown unchanged.
        throw (T) thrown;
    }
}

/*
 * Turns each challenge callback into a ChallengeResult and hands it to the one
 * ChallengeStatusHandler given at construction, through onCompletion. A completion carries only
 * the transaction status. Cancellation, timeout and both error kinds also carry a description
 * string built by decodeText, paired with either an ErrorMessageFormatter message or the event's
 * own additional details. Before it reports, runtimeError reads and rewrites two static fields
 * found by reflection, a long stamp and an Object[] record, and reuses or rebuilds that record
 * depending on how a reflectively obtained long compares with the stamp. The static initializer
 * fills the tables and keys that the decode helpers read, and several methods advance the shared
 * counters, keeping each modulo 128.
 */
package atd.transaction;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.decoder.ByteDecodeState;
import atd.decoder.PairDecodeState;
import atd.details.ErrorDetails;
import atd.error.ErrorCode;
import atd.error.ErrorMessageFormatter;

import com.adyen.threeds2.ChallengeResult;
import com.adyen.threeds2.ChallengeStatusHandler;
import com.adyen.threeds2.ChallengeStatusReceiver;
import com.adyen.threeds2.CompletionEvent;
import com.adyen.threeds2.ProtocolErrorEvent;
import com.adyen.threeds2.RuntimeErrorEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Forwards challenge events to a {@link ChallengeStatusHandler} as {@link ChallengeResult}s.
 */
final class TransactionImpl$1 implements ChallengeStatusReceiver {
    /**
     * Byte table that decodeStringA walks with a running difference; assigned by initTablesA
     * during class initialization.
     */
    private static byte[] fieldNameTable = null;
    /**
     * Only its low two bits are used, as the base byte for the decodeStringA calls in
     * runtimeError; initTablesA sets it to 77, and 77 & 3 is 1.
     */
    private static int fieldNameKey;
    /**
     * Byte table that decodeStringG sums over; its length also feeds one decodeStringG call inside
     * decodeXorString.
     */
    private static byte[] methodNameTable;
    /**
     * Byte table read both by decodeStringD and directly in runtimeError, where fixed entries
     * supply the length, key and start arguments for decodeStringD.
     */
    private static byte[] symbolTable;
    /**
     * Masked with 0x1df in runtimeError; with the value 105 set by initTablesB, 105 & 0x1df is 73.
     */
    private static int symbolKey;
    /**
     * Masked with 0x16 to give decodeText the base byte for decodeStringG; the value 255 set by
     * initTablesC gives 0x16, that is 22.
     */
    private static int methodNameKey;
    /**
     * Source table for decodeXorString: when it is non-null, lengths and characters are read from
     * it, otherwise from payloadShorts.
     */
    private static byte[] payloadBytes;
    /**
     * XORed with the long mask and added to each length read in decodeXorString; also passed as
     * the second argument of the first reflected call there.
     */
    private static int seedA;
    /**
     * Fallback table, read by decodeXorString only when payloadBytes is null.
     */
    private static short[] payloadShorts;
    /**
     * Passed unchanged to the reflected four-argument helper that decodeXorString calls before it
     * emits characters.
     */
    private static int seedB;
    /**
     * After XOR with the long mask, the offset added to position when reading lengths and when
     * computing the starting read index in decodeXorString.
     */
    private static int seedC;
    /**
     * Counter pair advanced by the decode helpers; each update stores a sum modulo 128, so the
     * values stay in 0..127.
     */
    private static int cursorA;
    private static int cursorB;
    /**
     * Counter pair advanced by the challenge callbacks in the same modulo 128 way.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Grid of characters that decodeText indexes as row * width + column, after passing each entry
     * through a reflected transform.
     */
    private static char[] charTable;
    /**
     * Passed through the same reflected transform as the charTable entries, giving decodeText its
     * grid width.
     */
    private static char charKey;

    static {
        // These resets to 0 and null run first, and the init methods below then overwrite them;
        // the init calls must stay after the assignments or methodNameTable and symbolTable would
        // end up null.
        fieldNameKey = 0;
        methodNameTable = null;
        symbolTable = null;
        symbolKey = 0;
        methodNameKey = 0;
        // initTablesC runs first, then initTablesB and initTablesA, and initFields runs last; none
        // of them reads another's output.
        initTablesC();
        cursorA = 0;
        cursorB = 1;
        initTablesB();
        initTablesA();
        stateA = 0;
        stateB = 1;
        initFields();
        // Single-entry table, so index 0 is the only position in range for decodeText's grid
        // lookups.
        charTable = new char[]{'\u4350'};
        charKey = '\u769e';
        // Seeds stateB from stateA: 0 + 103 gives 103, and 103 % 128 stays 103.
        int i = stateA + 103;
        stateB = i % 128;
        if (i % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Enclosing transaction supplied at construction.
     */
    private TransactionImpl outer;
    /**
     * Receives every ChallengeResult this receiver produces, through onCompletion.
     */
    private ChallengeStatusHandler handler;

    /**
     * Neither argument is checked; a null handler only shows up as a NullPointerException when the
     * first callback tries to report.
     */
    TransactionImpl$1(TransactionImpl details, ChallengeStatusHandler handler) {
        outer = details;
        this.handler = handler;
    }

    /**
     * Wraps the event's transaction status in a Completed result with no decoded description, then
     * advances stateA from stateB + 41 modulo 128.
     */
    @Override
    public final void completed(CompletionEvent completionEvent) {
        int parity = 2 % 2;
        // Reporting happens before the counter update, so the handler has the result even if a
        // later step throws.
        this.handler.onCompletion(new ChallengeResult.Completed(completionEvent.getTransactionStatus()));
        int step = stateB + 41;
        stateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Reports a Cancelled result that pairs a decodeText description with a USER_CANCEL message
     * from ErrorMessageFormatter.
     */
    @Override
    public final void cancelled() {
        int parity = 2 % 2;
        ChallengeStatusHandler statusHandler = this.handler;
        long uptimeMillis = SystemClock.uptimeMillis();
        // Sign of the uptime, which is 1 whenever uptimeMillis is positive; used as the decoded
        // length.
        int length = uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1;
        // For any jump-tap timeout below 65536 ms the shifted term is 0, so the shift is 5.
        byte shift = (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 5);
        Object[] result = new Object[1];
        decodeText("", length, shift, result);
        // The decoded description is interned, so equal descriptions from repeated calls share one
        // String instance.
        String decoded = ((String) result[0]).intern();
        // Built from USER_CANCEL with null for the other two arguments and a new ErrorDetails.
        String details = ErrorMessageFormatter.format(ErrorCode.USER_CANCEL, null, new ErrorDetails(), null);
        statusHandler.onCompletion(new ChallengeResult.Cancelled(decoded, details));
        int step = stateB + 73;
        stateA = step % 128;
        int stepParity = step % 2;
    }

    /**
     * Reports a Timeout result that pairs a decodeText description with a TIMEOUT message from
     * ErrorMessageFormatter.
     */
    @Override
    public final void timedout() {
        int parity = 2 % 2;
        ChallengeStatusHandler statusHandler = this.handler;
        // MeasureSpec.getSize(0) is 0, so the length is 1, as in cancelled.
        int length = View.MeasureSpec.getSize(0) + 1;
        float maxVolume = AudioTrack.getMaxVolume();
        // When the maximum volume is positive the sign term is 1 and the shift is 5, the same as
        // in cancelled; a zero volume would give 4.
        byte shift = (byte) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 4);
        Object[] result = new Object[1];
        decodeText("", length, shift, result);
        String decoded = ((String) result[0]).intern();
        String details = ErrorMessageFormatter.format(ErrorCode.TIMEOUT, null, new ErrorDetails(), null);
        statusHandler.onCompletion(new ChallengeResult.Timeout(decoded, details));
        int step = stateA + 79;
        stateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Takes its inputs as an Object[]: args[0] must be the receiver and args[1] the
     * ProtocolErrorEvent, in that order, or the casts fail with ClassCastException.
     */
    private static Object handleError(Object[] args) {
        TransactionImpl$1 receiver = (TransactionImpl$1) args[0];
        ProtocolErrorEvent event = (ProtocolErrorEvent) args[1];
        int parity = 2 % 2;
        ChallengeStatusHandler statusHandler = receiver.handler;
        int length = 1 - TextUtils.getTrimmedLength("");
        // Color.alpha(0) is 0, giving shift 5.
        byte shift = (byte) (5 - Color.alpha(0));
        Object[] result = new Object[1];
        decodeText("", length, shift, result);
        String decoded = ((String) result[0]).intern();
        // Unlike cancellation and timeout, the error text here is the event's own additional
        // details rather than a formatted message.
        String additionalDetails = event.getAdditionalDetails();
        statusHandler.onCompletion(new ChallengeResult.Error(decoded, additionalDetails));
        int step = stateB + 73;
        stateA = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // Returns null once the report is done; the outcome travels through the handler, not
        // through the return value.
        return null;
    }

    /**
     * Public static entry that protocolError goes through; it returns handleError's result for
     * args.
     */
    public static Object dispatchError(Object[] args, int key, int negatedKey, int identity) {
        return handleError(args);
    }

    @Override
    public final void protocolError(ProtocolErrorEvent protocolErrorEvent) {
        // Packs the receiver and the event in the order handleError casts them; the two integer
        // keys are negatives of each other, and the last argument is this object's identity hash.
        dispatchError(new Object[]{this, protocolErrorEvent}, 1144505497, -1144505497, System.identityHashCode(this));
    }

    /**
     * Decodes a string from the xor-masked byte table, or from the short table when no bytes are present.
     */
    private static void decodeXorString(int check, int position, int salt, short addend, byte mask, Object[] out) {
        // Any Throwable, checked ones included, leaves through sneakyThrow without being declared.
        try {
            int parity = 2 % 2;
            // Carries the read index, the current and previous characters and the loop counter
            // between this method and the reflected helpers.
            ByteDecodeState state = new ByteDecodeState();
            StringBuilder builder = new StringBuilder();
            int base = seedA;
            Throwable failure;
            // Every failed reflected call breaks out of this labeled block with its Throwable in
            // failure, so that a single handler below can unwrap it.
            decode: {
                int total;
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = base;
                    callArgs[0] = check;
                    // Members are looked up by integer key; on a miss, ReflectionCache.load
                    // resolves one from the computed tag, length, offset and key arguments.
                    Object member = ReflectionCache.get(-1365241712);
                    if (member == null) {
                        char tag = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                        int nameLength = 37 - View.MeasureSpec.makeMeasureSpec(0, 0);
                        int nameOffset = 995 - (ViewConfiguration.getEdgeSlop() >> 16);
                        byte first = (byte) 0;
                        byte second = first;
                        member = ReflectionCache.load(tag, nameLength, nameOffset, 985390967, false,
                                decodeStringG(first, second, second), new Class[]{int.class, int.class});
                    }
                    // The reflected (int, int) call on check and seedA gives the string length, or
                    // -1 when the length must be read from the tables instead.
                    total = (Integer) ((Method) member).invoke(null, callArgs);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                int missing;
                // missing is 1 in the -1 case, and it is added again into the starting index
                // below, so the table path starts reading one entry higher.
                if (total == -1) {
                    missing = 1;
                } else {
                    missing = 0;
                }
                if (missing != 0) {
                    // Each byte is passed through a reflected int-to-byte call into a fresh array;
                    // bytes ends non-null exactly when payloadBytes is non-null.
                    byte[] bytes = payloadBytes;
                    if (bytes != null) {
                        int length = bytes.length;
                        byte[] decodedBytes = new byte[length];
                        int step = cursorA + 51;
                        cursorB = step % 128;
                        int stepParity = step % 2;
                        for (int i = 0; i < length; i++) {
                            byte value = bytes[i];
                            byte byteValue;
                            try {
                                Object[] callArgs = {(int) value};
                                Object member = ReflectionCache.get(-911273502);
                                if (member == null) {
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    member = ReflectionCache.load((char) ((packedPositionForChild < 0L ? -1
                                            : packedPositionForChild == 0L ? 0 : 1) + 20415),
                                            TextUtils.indexOf("", '0') + 38, View.getDefaultSize(0, 0) + 2739,
                                            1572134405, false, "", new Class[]{int.class});
                                }
                                byteValue = (Byte) ((Method) member).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decodedBytes[i] = byteValue;
                        }
                        int nextStep = cursorA + 9;
                        cursorB = nextStep % 128;
                        int nextParity = nextStep % 2;
                        bytes = decodedBytes;
                    }
                    if (bytes != null) {
                        int step = cursorB + 17;
                        cursorA = step % 128;
                        int stepParity = step % 2;
                        // The length byte is read from payloadBytes at an index returned by a
                        // reflected (int, int) call on position and seedC.
                        byte[] table = payloadBytes;
                        int offset = seedC;
                        int index;
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = offset;
                            callArgs[0] = position;
                            Object member = ReflectionCache.get(-1365241712);
                            if (member == null) {
                                char tag = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                int nameLength = TextUtils.indexOf("", '0', 0, 0) + 38;
                                int nameOffset = Color.green(0) + 995;
                                byte first = (byte) 0;
                                byte second = first;
                                member = ReflectionCache.load(tag, nameLength, nameOffset, 985390967, false,
                                        decodeStringG(first, second, second), new Class[]{int.class, int.class});
                            }
                            index = (Integer) ((Method) member).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        // Only the low 32 bits of the long mask survive the int cast, and only the
                        // low 8 bits survive the byte cast, so this is a byte XOR followed by a
                        // byte-wide addition that can wrap to a negative value.
                        total = (byte) ((byte) (int) (table[index] ^ 0xd9873c72042d0897L)
                                + (int) (seedA ^ 0xd9873c72042d0897L));
                    } else {
                        // With no byte table, the length comes from payloadShorts at position plus
                        // the masked seedC, and the sum is truncated to a short.
                        total = (short) ((short) (int) (payloadShorts[position
                                + (int) (seedC ^ 0xd9873c72042d0897L)]
                                ^ 0xd9873c72042d0897L) + (int) (seedA ^ 0xd9873c72042d0897L));
                    }
                }
                // A zero or negative length skips decoding and yields an empty string.
                if (total > 0) {
                    // Characters are read downward from this index. For example, position 10,
                    // length 3, masked seedC 0 and missing 1 give a start of 12, and the loop then
                    // reads entries 12 and 11.
                    state.index = position + total - 2 + (int) (seedC ^ 0xd9873c72042d0897L) + missing;
                    int builderSeed = seedB;
                    Object appended;
                    try {
                        // The reflected four-argument helper receives state, salt, seedB and the
                        // builder; the first character is whatever state.current holds after the
                        // call, appended to the object the call returns.
                        Object[] callArgs = new Object[4];
                        callArgs[3] = builder;
                        callArgs[2] = builderSeed;
                        callArgs[1] = salt;
                        callArgs[0] = state;
                        Object member = ReflectionCache.get(1965429724);
                        if (member == null) {
                            char tag = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                            int nameLength = 43 - KeyEvent.keyCodeFromString("");
                            int nameOffset = 615 - (android.os.Process.myPid() >> 22);
                            byte first = (byte) methodNameTable.length;
                            byte second = (byte) (first - 4);
                            member = ReflectionCache.load(tag, nameLength, nameOffset, -516039621, false,
                                    decodeStringG(first, second, second),
                                    new Class[]{Object.class, int.class, int.class, Object.class});
                        }
                        appended = ((Method) member).invoke(null, callArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    ((StringBuilder) appended).append(state.current);
                    state.previous = state.current;
                    // This XORed copy only decides hasBytes; the reads inside the loop go back to
                    // payloadBytes and apply the mask themselves.
                    byte[] bytes = payloadBytes;
                    if (bytes != null) {
                        int length = bytes.length;
                        byte[] decodedBytes = new byte[length];
                        for (int i = 0; i < length; i++) {
                            decodedBytes[i] = (byte) (int) (bytes[i] ^ 0xd9873c72042d0897L);
                        }
                        bytes = decodedBytes;
                    }
                    int hasBytes = bytes != null ? 1 : 0;
                    state.counter = 1;
                    // counter starts at 1 because one character has already been written, so
                    // exactly total characters are produced.
                    while (state.counter < total) {
                        int step = cursorB + 75;
                        int low = step % 128;
                        cursorA = low;
                        int stepParity = step % 2;
                        if (hasBytes != 0) {
                            low += 3;
                            cursorB = low % 128;
                            int lowParity = low % 2;
                            byte value = (byte) (int) (payloadBytes[state.index--] ^ 0xd9873c72042d0897L);
                            // Delta step: each character is the previous one plus (value + addend)
                            // XOR mask, truncated to a char. For example, previous 'A' (65), value
                            // 3, addend 0 and mask 0 give 'D' (68).
                            state.current = (char) (state.previous + ((byte) (value + addend) ^ mask));
                        } else {
                            short value = (short) (int) (payloadShorts[state.index--] ^ 0xd9873c72042d0897L);
                            state.current = (char) (state.previous + ((short) (value + addend) ^ mask));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.counter++;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            // Reflection wraps the callee's exception, so the cause is rethrown when there is one
            // and the raw Throwable otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Updates the state held in reflected static fields before reporting the error.
     */
    @Override
    public final void runtimeError(RuntimeErrorEvent runtimeErrorEvent) {
        // Reflection failures and the callee causes unwrapped from them leave through sneakyThrow,
        // and onCompletion is then never reached.
        try {
            int parity = 2 % 2;
            ChallengeStatusHandler statusHandler = this.handler;
            // The description arguments come from platform calls on constant inputs, and the
            // description is decoded the same way as in the other error callbacks.
            int length = -TextUtils.lastIndexOf("", '0', 0);
            byte shift = (byte) (4 - TextUtils.lastIndexOf("", '0', 0, 0));
            Object[] result = new Object[1];
            decodeText("", length, shift, result);
            String decoded = ((String) result[0]).intern();
            String additionalDetails = runtimeErrorEvent.getAdditionalDetails();
            // The Error result is built here but handed over only at the end, after the static
            // state has been updated.
            ChallengeResult.Error error = new ChallengeResult.Error(decoded, additionalDetails);
            // Resolves a static long field through the reflection cache; its name is built by
            // decodeStringA with base byte 1, from the low bits of fieldNameKey.
            Object stampField = ReflectionCache.get(599476953);
            if (stampField == null) {
                char tag = (char) (11154 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                int nameLength = 34 - (ViewConfiguration.getLongPressTimeout() >> 16);
                int nameOffset = 818 - (ViewConfiguration.getTouchSlop() >> 8);
                byte first = (byte) (fieldNameKey & 3);
                byte second = (byte) (first - 1);
                Object[] name = new Object[1];
                decodeStringA(first, second, (byte) (second + 1), name);
                stampField = ReflectionCache.load(tag, nameLength, nameOffset, -1214216898, false, (String) name[0], null);
            }
            // The field is static, so the receiver argument is null.
            long stamp = ((Field) stampField).getLong(null);
            Object[] state;
            resolved: {
                // A stamp of -1 means unset and always leads to rebuilding the record.
                if (stamp != -1L) {
                    // The cached record stays valid while the value obtained below is at most
                    // stamp + 1928; for a stamp of 10000 it is reused up to 11928 and rebuilt from
                    // 11929.
                    long threshold = stamp + 1928L;
                    int check = View.resolveSize(0, 0) - 54;
                    int position = -1075949321 - (ViewConfiguration.getPressedStateDuration() >> 16);
                    float pointLength = PointF.length(0.0F, 0.0F);
                    int salt = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 1426216669;
                    short addend = (short) Color.alpha(0);
                    byte mask = (byte) View.MeasureSpec.makeMeasureSpec(0, 0);
                    Object[] className = new Object[1];
                    decodeXorString(check, position, salt, addend, mask, className);
                    // The class and method names come from decodeXorString; the method is static,
                    // takes no arguments and returns a long.
                    Class<?> clockClass = Class.forName((String) className[0]);
                    int methodCheck = ExpandableListView.getPackedPositionGroup(0L) - 61;
                    int methodPosition = -1075949300 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    int methodSalt = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                            + 1426216672;
                    short methodAddend = (short) (-1 - TextUtils.lastIndexOf("", '0', 0));
                    byte methodMask = (byte) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                    Object[] methodName = new Object[1];
                    decodeXorString(methodCheck, methodPosition, methodSalt, methodAddend, methodMask, methodName);
                    if (threshold >= ((Long) clockClass.getDeclaredMethod((String) methodName[0]).invoke(null)).longValue()) {
                        Object stateField = ReflectionCache.get(-86779850);
                        if (stateField == null) {
                            char tag = (char) (11154 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                            int nameLength = Gravity.getAbsoluteGravity(0, 0) + 34;
                            int nameOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 818;
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            decodeStringA(first, second, (byte) (second - 1), name);
                            stateField = ReflectionCache.load(tag, nameLength, nameOffset, 1858607057, false,
                                    (String) name[0], null);
                        }
                        // Copies the cached record: slots 0 and 1 are int[1] holders, slot 2 is a
                        // String and slot 3 is a fresh int[1]; the values go into new arrays
                        // instead of sharing the cached ones.
                        Object[] cached = (Object[]) ((Field) stateField).get(null);
                        state = new Object[4];
                        int[] firstValue = (int[]) (state[0] = new int[1]);
                        int[] secondValue = (int[]) (state[1] = new int[1]);
                        state[3] = new int[1];
                        int storedFirst = ((int[]) cached[0])[0];
                        int storedSecond = ((int[]) cached[1])[0];
                        String storedLabel = (String) cached[2];
                        firstValue[0] = storedFirst;
                        secondValue[0] = storedSecond;
                        state[2] = storedLabel;
                        int identityHashCode = System.identityHashCode(this);
                        // Mixes this object's identity hash with fixed constants under int
                        // overflow, then applies the xorshift steps 13, 17 and 5 to fill slot 3.
                        int mixed = -322937928 + ~(0x1feed9ff | identityHashCode) * 623
                                + (~identityHashCode | 0x56a00d1) * -623 + (~(identityHashCode | 0x176e59f5)
                                | (~(0xdea80db | identityHashCode) | 0xe0112600)) * 623 + 1851629184;
                        int shifted = mixed << 13 ^ mixed;
                        int folded = shifted ^ shifted >>> 17;
                        ((int[]) state[3])[0] = folded ^ folded << 5;
                        // Leaves the block with the copied record, skipping regeneration and the
                        // two write-backs below.
                        break resolved;
                    }
                }
                // Rebuild path: a reflected static method that takes one Object is called with
                // this receiver and yields an int.
                int check = -60 - TextUtils.getOffsetBefore("", 0);
                int position = TextUtils.getOffsetAfter("", 0) - 1075949286;
                int salt = ExpandableListView.getPackedPositionChild(0L) + 1426216679;
                short addend = (short) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                byte mask = (byte) View.getDefaultSize(0, 0);
                Object[] className = new Object[1];
                decodeXorString(check, position, salt, addend, mask, className);
                Class<?> hashClass = Class.forName((String) className[0]);
                int methodCheck = -61 - TextUtils.lastIndexOf("", '0');
                int methodPosition = -1075949271 - Color.blue(0);
                int methodSalt = (byte) KeyEvent.getModifierMetaStateMask() + 1426216678;
                short methodAddend = (short) Color.argb(0, 0, 0, 0);
                byte methodMask = (byte) (TextUtils.indexOf("", '0', 0, 0) + 1);
                Object[] methodName = new Object[1];
                decodeXorString(methodCheck, methodPosition, methodSalt, methodAddend, methodMask, methodName);
                int hash = ((Integer) hashClass.getMethod((String) methodName[0], Object.class).invoke(null, this)).intValue();
                int step = stateA + 67;
                stateB = step % 128;
                int stepParity = step % 2;
                // A reflected static (int, int) method is called with that int and 1851629184, the
                // same constant that the reuse path adds in its mix, and returns the new Object[]
                // record.
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = 1851629184;
                    callArgs[0] = hash;
                    byte[] table = symbolTable;
                    byte nameLength = table[19];
                    byte nameKey = (byte) (symbolKey & 0x1df);
                    byte nameOffset = table[10];
                    Object[] name = new Object[1];
                    decodeStringD(nameLength, nameKey, nameOffset, name);
                    Class<?> factoryClass = Class.forName((String) name[0]);
                    byte methodLength = table[39];
                    byte methodOffset = table[63];
                    Object[] method = new Object[1];
                    decodeStringD(methodLength, (byte) (methodLength | 0x27), methodOffset, method);
                    state = (Object[]) factoryClass.getMethod((String) method[0], int.class, int.class).invoke(null, callArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Same cache key as the field read in the reuse path, so the record written here
                // is what the next call within the window copies.
                Object stateField = ReflectionCache.get(-86779850);
                if (stateField == null) {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    char tag = (char) (11155 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    int nameLength = 34 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
                    int nameOffset = 818 - (ViewConfiguration.getScrollBarSize() >> 8);
                    byte first = (byte) 0;
                    byte second = (byte) (first + 1);
                    Object[] name = new Object[1];
                    decodeStringA(first, second, (byte) (second - 1), name);
                    stateField = ReflectionCache.load(tag, nameLength, nameOffset, 1858607057, false, (String) name[0], null);
                }
                ((Field) stateField).set(null, state);
                // The current long value is read again, from a reflected static no-argument
                // method.
                long currentValue;
                try {
                    int valueCheck = Color.argb(0, 0, 0, 0) - 54;
                    int valuePosition = (ViewConfiguration.getTapTimeout() >> 16) - 1075949321;
                    int valueSalt = View.combineMeasuredStates(0, 0) + 1426216669;
                    float pointLength = PointF.length(0.0F, 0.0F);
                    short valueAddend = (short) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                    byte valueMask = (byte) ExpandableListView.getPackedPositionGroup(0L);
                    Object[] valueClassName = new Object[1];
                    decodeXorString(valueCheck, valuePosition, valueSalt, valueAddend, valueMask, valueClassName);
                    Class<?> clockClass = Class.forName((String) valueClassName[0]);
                    int getterCheck = -62 - MotionEvent.axisFromString("");
                    int getterPosition = -1075949300 - TextUtils.getTrimmedLength("");
                    int getterSalt = 1426216721 - AndroidCharacter.getMirror('0');
                    short getterAddend = (short) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    byte getterMask = (byte) TextUtils.getTrimmedLength("");
                    Object[] getterName = new Object[1];
                    decodeXorString(getterCheck, getterPosition, getterSalt, getterAddend, getterMask, getterName);
                    currentValue = ((Long) clockClass.getDeclaredMethod((String) getterName[0]).invoke(null)).longValue();
                } catch (Exception e) {
                    throw new RuntimeException();
                }
                // Stores that value as the new stamp, so the next reuse window is measured from
                // it.
                Long boxedValue = currentValue;
                Object stampTarget = ReflectionCache.get(599476953);
                if (stampTarget == null) {
                    char tag = (char) (11154 - View.getDefaultSize(0, 0));
                    int nameLength = 33 - TextUtils.indexOf("", '0');
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int nameOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 818;
                    byte first = (byte) (fieldNameKey & 3);
                    byte second = (byte) (first - 1);
                    Object[] name = new Object[1];
                    decodeStringA(first, second, (byte) (second + 1), name);
                    stampTarget = ReflectionCache.load(tag, nameLength, nameOffset, -1214216898, false, (String) name[0], null);
                }
                ((Field) stampTarget).set(null, boxedValue);
            }
            // Compares slot 1 with slot 0 of the record; equal values take the first branch.
            int second = ((int[]) state[1])[0];
            int first = ((int[]) state[0])[0];
            if (first == second) {
                Object[] nextState = new Object[4];
                int[] firstValue = (int[]) (nextState[0] = new int[1]);
                int[] secondValue = (int[]) (nextState[1] = new int[1]);
                nextState[3] = new int[1];
                int previousHash = ((int[]) state[3])[0];
                int storedFirst = ((int[]) state[0])[0];
                int storedSecond = ((int[]) state[1])[0];
                String storedLabel = (String) state[2];
                firstValue[0] = storedFirst;
                secondValue[0] = storedSecond;
                nextState[2] = storedLabel;
                // Same mixing pattern as the reuse path but with different constants, seeded by
                // the record's previous slot 3 value; the result goes into slot 3 of a new record.
                int inverted = ~(System.identityHashCode(this) | 0xfcfdcc08);
                int mixed = previousHash + ((0xf079c008 | inverted) * -196 - 1851674823 + (inverted | 0xc840c00) * 196);
                int shifted = mixed << 13 ^ mixed;
                int folded = shifted ^ shifted >>> 17;
                ((int[]) nextState[3])[0] = folded ^ folded << 5;
                int step = stateB + 115;
                stateA = step % 128;
                int stepParity = step % 2;
            } else {
                new ArrayList<>().add((String) state[2]);
                // The int XOR is sign-extended to long before the long constant is applied. For
                // example, first 3 and second 5 give 6 and a combined value of 0xf5d4910b00000006.
                long combined = second ^ first ^ 0xf5d4910b00000000L;
                // A reflected static (long, long) method is called with combined and -170618597;
                // its class and method names come from decodeStringD over fixed symbolTable
                // entries, and its return value is ignored.
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = -170618597L;
                    callArgs[0] = combined;
                    byte[] table = symbolTable;
                    byte nameLength = (byte) (table[42] - 1);
                    byte nameKey = (byte) -table[60];
                    byte nameOffset = table[10];
                    Object[] name = new Object[1];
                    decodeStringD(nameLength, nameKey, nameOffset, name);
                    Class<?> targetClass = Class.forName((String) name[0]);
                    byte methodLength = table[63];
                    byte methodKey = methodLength;
                    Object[] method = new Object[1];
                    decodeStringD(methodLength, methodKey, methodKey, method);
                    targetClass.getMethod((String) method[0], long.class, long.class).invoke(null, callArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object[] nextState = new Object[4];
                int[] firstValue = (int[]) (nextState[0] = new int[1]);
                int[] secondValue = (int[]) (nextState[1] = new int[1]);
                nextState[3] = new int[1];
                int previousHash = ((int[]) state[3])[0];
                int storedFirst = ((int[]) state[0])[0];
                int storedSecond = ((int[]) state[1])[0];
                String storedLabel = (String) state[2];
                firstValue[0] = storedFirst;
                secondValue[0] = storedSecond;
                nextState[2] = storedLabel;
                // Same slot 3 derivation as in the equal branch, with different constants.
                int inverted = ~(System.identityHashCode(this) | 0xf5ae8fe);
                int mixed = previousHash + ((0xf57218e5 | inverted) * -658 - 1235307743 + (inverted | 0xf0201001) * 658);
                int shifted = mixed << 13 ^ mixed;
                int folded = shifted ^ shifted >>> 17;
                ((int[]) nextState[3])[0] = folded ^ folded << 5;
            }
            // Reached only after every state step has succeeded.
            statusHandler.onCompletion(error);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Decodes a string from character pairs, using the char table as a grid whose width is the decoded key.
     */
    private static void decodeText(String str, int offset, byte shift, Object[] out) {
        // Failures, including callee causes unwrapped below, leave through sneakyThrow.
        try {
            int parity = 2 % 2;
            Object chars;
            // A null str gives a null input array; only an offset of 0 then avoids indexing it.
            if (str != null) {
                int step = cursorA + 13;
                cursorB = step % 128;
                int stepParity = step % 2;
                chars = str.toCharArray();
            } else {
                chars = str;
            }
            char[] input = (char[]) chars;
            PairDecodeState state = new PairDecodeState();
            char[] table = charTable;
            Throwable failure;
            decode: {
                // Each grid entry is passed through a reflected int-to-char call into a new array,
                // leaving charTable itself untouched.
                if (table != null) {
                    int length = table.length;
                    char[] decodedTable = new char[length];
                    for (int i = 0; i < length; i++) {
                        char value = table[i];
                        char charValue;
                        try {
                            Object[] callArgs = {(int) value};
                            Object member = ReflectionCache.get(1124581029);
                            if (member == null) {
                                char tag = (char) (Gravity.getAbsoluteGravity(0, 0) + 9933);
                                int nameLength = View.MeasureSpec.makeMeasureSpec(0, 0) + 28;
                                int nameOffset = (ViewConfiguration.getTouchSlop() >> 8) + 967;
                                byte first = (byte) (methodNameKey & 0x16);
                                byte second = (byte) 0;
                                member = ReflectionCache.load(tag, nameLength, nameOffset, -686001854, false,
                                        decodeStringG(first, second, second), new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) member).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        decodedTable[i] = charValue;
                    }
                    table = decodedTable;
                }
                // The grid width is charKey passed through the same cached reflected call.
                char key = charKey;
                char width;
                try {
                    Object[] callArgs = {(int) key};
                    Object member = ReflectionCache.get(1124581029);
                    if (member == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        char tag = (char) (9934 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                        int nameLength = View.MeasureSpec.getMode(0) + 28;
                        int nameOffset = Color.alpha(0) + 967;
                        byte first = (byte) (methodNameKey & 0x16);
                        byte second = (byte) 0;
                        member = ReflectionCache.load(tag, nameLength, nameOffset, -686001854, false,
                                decodeStringG(first, second, second), new Class[]{int.class});
                    }
                    width = (Character) ((Method) member).invoke(null, callArgs);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // offset is the output length, so the input must hold at least offset characters.
                char[] output = new char[offset];
                int pairEnd;
                // An odd length decodes its last character on its own by subtracting shift. For
                // offset 5 that is index 4, leaving the pairs (0,1) and (2,3).
                if (offset % 2 != 0) {
                    pairEnd = offset - 1;
                    output[pairEnd] = (char) (input[pairEnd] - shift);
                } else {
                    pairEnd = offset;
                }
                // Pairs are processed only when at least two characters remain.
                if (pairEnd > 1) {
                    state.position = 0;
                    while (state.position < pairEnd) {
                        state.first = input[state.position];
                        state.second = input[state.position + 1];
                        // A pair of equal characters is not looked up in the grid; both characters
                        // are shifted down by shift.
                        if (state.first == state.second) {
                            output[state.position] = (char) (state.first - shift);
                            output[state.position + 1] = (char) (state.second - shift);
                        } else {
                            int probe;
                            try {
                                // The 13-argument reflected call receives state and width,
                                // repeated, and returns a value that is compared with
                                // state.secondColumn; the branches below read row and column
                                // fields of state that this method never sets itself.
                                Object[] callArgs = new Object[13];
                                callArgs[12] = state;
                                callArgs[11] = (int) width;
                                callArgs[10] = state;
                                callArgs[9] = state;
                                callArgs[8] = (int) width;
                                callArgs[7] = state;
                                callArgs[6] = state;
                                callArgs[5] = (int) width;
                                callArgs[4] = state;
                                callArgs[3] = state;
                                callArgs[2] = (int) width;
                                callArgs[1] = state;
                                callArgs[0] = state;
                                Object member = ReflectionCache.get(-555558147);
                                if (member == null) {
                                    char tag = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 32861);
                                    int nameLength = Drawable.resolveOpacity(0, 0) + 28;
                                    int nameOffset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2271;
                                    byte first = methodNameTable[1];
                                    byte second = (byte) 0;
                                    member = ReflectionCache.load(tag, nameLength, nameOffset, 1257837850, false,
                                            decodeStringG(first, second, second),
                                            new Class[]{Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class});
                                }
                                probe = (Integer) ((Method) member).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // Same-column case: the first character's index comes from another
                            // reflected call, and the second from secondRow * width +
                            // secondColumn.
                            if (probe == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] callArgs = new Object[11];
                                    callArgs[10] = state;
                                    callArgs[9] = (int) width;
                                    callArgs[8] = state;
                                    callArgs[7] = (int) width;
                                    callArgs[6] = (int) width;
                                    callArgs[5] = state;
                                    callArgs[4] = state;
                                    callArgs[3] = (int) width;
                                    callArgs[2] = (int) width;
                                    callArgs[1] = state;
                                    callArgs[0] = state;
                                    Object member = ReflectionCache.get(-109309472);
                                    if (member == null) {
                                        char tag = (char) (45582 - TextUtils.indexOf("", ""));
                                        int nameLength = ExpandableListView.getPackedPositionGroup(0L) + 24;
                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        member = ReflectionCache.load(tag, nameLength,
                                                (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)
                                                + 241, 1835523591, false, "",
                                                new Class[]{Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class});
                                    }
                                    firstIndex = (Integer) ((Method) member).invoke(null, callArgs);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                output[state.position] = table[firstIndex];
                                output[state.position + 1] = table[secondIndex];
                                int step = cursorB + 5;
                                cursorA = step % 128;
                                int stepParity = step % 2;
                            } else if (state.firstRow == state.secondRow) {
                                int step = cursorB + 49;
                                cursorA = step % 128;
                                int stepParity = step % 2;
                                // Same-row case: both columns move left by one with wraparound.
                                // With width 5, column 0 becomes 4 and column 3 becomes 2.
                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                int shiftedFirst = state.firstRow * width + state.firstColumn;
                                int shiftedSecond = state.secondRow * width + state.secondColumn;
                                output[state.position] = table[shiftedFirst];
                                output[state.position + 1] = table[shiftedSecond];
                            } else {
                                // Otherwise the two characters swap columns and keep their rows.
                                // For rows 1 and 2, columns 3 and 0 and width 5, the indices are 5
                                // and 13.
                                int crossFirst = state.firstRow * width + state.secondColumn;
                                int crossSecond = state.secondRow * width + state.firstColumn;
                                output[state.position] = table[crossFirst];
                                output[state.position + 1] = table[crossSecond];
                            }
                        }
                        // Advancing by two keeps position even, so position + 1 stays below
                        // pairEnd.
                        state.position += 2;
                    }
                }
                // Every output character, including the odd trailing one and equal pairs, is
                // finally XORed with 0x359a; for example, 0x359b becomes 0x0001.
                for (int i = 0; i < offset; i++) {
                    output[i] ^= 0x359a;
                }
                out[0] = new String(output);
                return;
            }
            // Reflection wraps the callee's exception, so its cause is rethrown when there is one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sets the seeds and the byte table used by decodeXorString; the static initializer calls it
     * last.
     */
    static void initFields() {
        seedC = 1141680030;
        seedA = 70060251;
        seedB = -1362058989;
        payloadBytes = new byte[]{};
    }

    /**
     * Builds a name from a running sum over the method name table.
     */
    private static String decodeStringG(byte base, int start, byte size) {
        // The buffer holds 1 - size * 3 bytes and the loop stops when position reaches -size * 3,
        // so only a size of 0 or below produces output; size -1 gives 4 bytes, written at
        // positions 0 through 3.
        int index = 4 - start * 2;
        int count = size * 3;
        byte[] table = methodNameTable;
        // The first byte is 121 - base, and each later byte adds the next table entry to the
        // running value.
        int value = 121 - base;
        byte[] bytes = new byte[1 - count];
        int end = 0 - count;
        int position;
        if (table == null) {
            position = 0;
            value += end;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == end) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte b to the
                // char (b & 0xff), so every result char lies between 0 and 255.
                return new String(bytes, 0);
            }
            byte delta = table[index];
            position++;
            value += delta;
            index++;
        }
    }

    /**
     * Builds a name from a running sum over the field name table.
     */
    private static void decodeStringA(byte base, short size, int start, Object[] out) {
        // The start value is base * 36 + 67, and each later byte subtracts the next table entry
        // and 5.
        int value = base * 36 + 67;
        // The index is incremented before each read, so the first entry read is 24 - start * 20;
        // start 1 reads from entry 4 upward.
        int index = 23 - start * 20;
        int count = size * 3;
        byte[] table = fieldNameTable;
        // The buffer length is size * 3 + 21, so size 0 gives a 21-character result.
        byte[] bytes = new byte[count + 21];
        int end = count + 20;
        int position;
        if (table == null) {
            value = end + -index - 5;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            bytes[position] = (byte) value;
            int next = position + 1;
            if (position == end) {
                // Builds the string with hibyte 0, as decodeStringG does.
                out[0] = new String(bytes, 0);
                return;
            }
            value = value + -table[index] - 5;
            position = next;
        }
    }

    /**
     * Builds a name from a running sum over the symbol table.
     */
    private static void decodeStringD(int size, byte base, short start, Object[] out) {
        // The start value is 103 - start * 6; the index starts at 77 - base, and each step adds
        // the next table entry minus 3.
        int value = 103 - start * 6;
        byte[] table = symbolTable;
        int index = 77 - base;
        // The buffer length is size + 11, so size 0 yields 11 characters and size must be at least
        // -10.
        byte[] bytes = new byte[size + 11];
        int end = size + 10;
        int position;
        if (table == null) {
            int previous = index;
            position = 0;
            index++;
            value = previous + end - 3;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == end) {
                // Builds the string with hibyte 0, as the other name builders do.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte delta = table[index];
            index++;
            value = value + delta - 3;
        }
    }

    /**
     * Assigns the field-name table and its key; the static initializer calls it after initTablesC
     * and initTablesB.
     */
    static void initTablesA() {
        fieldNameTable = new byte[]{};
        fieldNameKey = 77;
    }

    /**
     * Assigns the symbol table and its key, both read by decodeStringD's callers in runtimeError.
     */
    static void initTablesB() {
        symbolTable = new byte[]{};
        symbolKey = 105;
    }

    /**
     * Assigns the method-name table and its key; the static initializer calls it first.
     */
    static void initTablesC() {
        methodNameTable = new byte[]{};
        methodNameKey = 255;
    }

    /**
     * Rethrows a throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each throw sneakyThrow(...) site, so checked
        // throwables pass without being declared; the method never returns normally, and its
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

/*
 * Turns a received JSON challenge message into a typed result. The static parse method reads the
 * message type and builds either a ChallengeResponse or an ErrorMessage, and throws a
 * ProtocolException for any other type. The package-level constructor reads the type, the version,
 * the SDK and 3DS Server transaction identifiers, an ACS identifier obtained through the
 * subclass's readField, and an optional extension array capped at ten entries. clear() wipes those
 * fields, the transaction ids and each extension. Static counters are stepped modulo 128 on most
 * calls, and a private helper builds error text by looking up helper methods through MethodCache
 * and caching them there.
 */
package atd.d;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonObject;

import threeds.element.DataElement;
import threeds.element.ErrorDetail;
import threeds.exception.ProtocolException;
import threeds.json.JsonFieldReader;
import threeds.protocol.ErrorCode;
import threeds.protocol.MessageType;
import threeds.reflect.MethodCache;
import threeds.transaction.TransactionIds;
import threeds.util.IndexHolder;

public abstract class ChallengeResult {

    /**
     * Upper bound on extensions: a parsed list of 11 or more makes the constructor throw with
     * TOO_MANY_MESSAGE_EXTENSIONS, while exactly 10 is accepted.
     */
    private static final int MAX_EXTENSION_COUNT = 10;

    private MessageType messageType;
    private String messageVersion;
    /**
     * Assigned once in the constructor; clear() empties it through TransactionIds.clear instead of
     * replacing it, so getSdkData keeps returning the same object.
     */
    private final TransactionIds sdkData;
    /**
     * Null when the JSON has no extension array, and set back to null by clear().
     */
    private List<MessageExtension> extensions;

    /**
     * Passed unchanged as the third argument to the mix method for every character that
     * decryptString produces.
     */
    private static long keyMask = -5500624656229110278L;
    private static int keySeed;
    private static int cursorA = 0;
    private static int cursorB = 1;
    /**
     * Set to an empty array by initKeys and read by buildKeyString only when more than one byte is
     * requested.
     */
    private static byte[] keyTable;
    /**
     * Each step adds a constant and keeps the remainder mod 128, so these counters stay within
     * 0..127; the parity of the sum picks a branch in several methods.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Source characters for decryptString, read at index times moveIterator or at moveIterator
     * plus index, depending on the branch taken.
     */
    private static char[] encryptedChars = new char[]{};

    static {
        // Runs once when the class loads, so keyTable and keySeed are set before parse or the
        // constructor can reach decryptString.
        initKeys();
    }

    /**
     * Parses the message content from a JSON object into an instance
     * of a {@link ChallengeResult} object.
     *
     * @param json the JSON object representing the response (CRes) or the error message.
     * @return the {@link ChallengeResult} object containing the message's contents.
     * @throws ProtocolException thrown if the message type is not supported or the message could not be parsed.
     */
    public static ChallengeResult parse(JsonObject json) throws ProtocolException {
        int tmp = 2 % 2;
        // With stateB at 1 the sum is 46, stateA becomes 46 and, since 46 is even, this block is
        // skipped and the lookup below runs.
        int tmp2 = stateB + 45;
        stateA = tmp2 % 128;
        if (tmp2 % 2 != 0) {
            String messageType = (String) JsonFieldReader.readRequired(json, DataElement.MESSAGE_TYPE).getValue();
            MessageType type = MessageType.fromValue(messageType);
            int tmp3 = 1 / 0;
            switch (type) {
                case CHALLENGE_RESPONSE:
                    ChallengeResponse response = new ChallengeResponse(json);
                    int tmp4 = stateB + 65;
                    stateA = tmp4 % 128;
                    int i = tmp4 % 2;
                    return response;
                case ERROR:
                    return new ErrorMessage(json);
                default:
                    Object[] result = new Object[1];
                    decryptString(TextUtils.getCapsMode("", 0, 0), (char) (39866 - (ViewConfiguration.getTapTimeout() >> 16)), Color.argb(0, 0, 0, 0) + 23, result);
                    String errorMessageString = new StringBuilder().append(((String) result[0]).intern()).append(messageType).toString();
                    ErrorCode errorMessageCode = ErrorCode.MESSAGE_RECEIVED_INVALID;
                    ErrorDetail instanceof3DSServer = ErrorDetail.INVALID_MESSAGE_TYPE;
                    throw new ProtocolException(errorMessageString, errorMessageCode, instanceof3DSServer);
            }
        }
        // The raw type string is kept so that the default case can append it to the error text.
        String messageType = (String) JsonFieldReader.readRequired(json, DataElement.MESSAGE_TYPE).getValue();
        switch (MessageType.fromValue(messageType)) {
            case CHALLENGE_RESPONSE:
                // Only challenge responses and error messages produce an object; each subclass
                // gets the whole JSON and parses it itself.
                ChallengeResponse response = new ChallengeResponse(json);
                int tmp4 = stateB + 65;
                stateA = tmp4 % 128;
                int i = tmp4 % 2;
                return response;
            case ERROR:
                return new ErrorMessage(json);
            default:
                // Any other type ends here: a text of length 23 (Color.argb of all zeros is 0)
                // from decryptString is prefixed to the raw type, and the exception carries
                // MESSAGE_RECEIVED_INVALID and INVALID_MESSAGE_TYPE.
                Object[] result = new Object[1];
                decryptString(TextUtils.getCapsMode("", 0, 0), (char) (39866 - (ViewConfiguration.getTapTimeout() >> 16)), Color.argb(0, 0, 0, 0) + 23, result);
                String errorMessageString = new StringBuilder().append(((String) result[0]).intern()).append(messageType).toString();
                ErrorCode errorMessageCode = ErrorCode.MESSAGE_RECEIVED_INVALID;
                ErrorDetail instanceof3DSServer = ErrorDetail.INVALID_MESSAGE_TYPE;
                throw new ProtocolException(errorMessageString, errorMessageCode, instanceof3DSServer);
        }
    }

    /**
     * Creates a new instance of {@link ChallengeResult} from the given JSON message.
     *
     * @param json the JSON object representing the response (CRes) or the error message.
     * @throws ProtocolException thrown if there was an error while parsing the message
     *                           or the message has too many message extensions.
     */
    ChallengeResult(JsonObject json) throws ProtocolException {
        // Fields are read in order (type, version, ids, extensions); a ProtocolException from any
        // read stops construction before the later fields are set.
        this.messageType = MessageType.fromValue((String) JsonFieldReader.readRequired(json, DataElement.MESSAGE_TYPE).getValue());
        this.messageVersion = (String) JsonFieldReader.readRequired(json, DataElement.MESSAGE_VERSION).getValue();
        // The ACS transaction id goes through the abstract readField, so each subclass decides how
        // to read it; this call runs during superclass construction, before any subclass field
        // initializers, so readField must not depend on subclass state. The fourth TransactionIds
        // argument is null.
        this.sdkData = new TransactionIds((String) JsonFieldReader.readIdentifier(json, DataElement.SDK_TRANSACTION_ID).getValue(), (String) JsonFieldReader.readIdentifier(json, DataElement.THREEDS_SERVER_TRANSACTION_ID).getValue(), readField(json, DataElement.ACS_TRANSACTION_ID), null);
        JsonArray serializedMsgExtensions = (JsonArray) JsonFieldReader.readArray(json, DataElement.MESSAGE_EXTENSION).getValue();

        // fromJsonArray takes the array wrapped in an Object[] and its result is cast to a list of
        // MessageExtension; an absent array leaves extensions null.
        this.extensions = serializedMsgExtensions != null ? (List<MessageExtension>) MessageExtension.fromJsonArray(new Object[]{serializedMsgExtensions}, 1114325376, -1114325376, (int) System.currentTimeMillis()) : null;
        // The count is checked only after the whole array is parsed; for example 12 extensions
        // give an exception whose text is formatted with the number 12.
        if (this.extensions != null && this.extensions.size() > MAX_EXTENSION_COUNT) {
            Locale locale = Locale.ENGLISH;
            Object[] result = new Object[1];
            // PointF.length(0, 0) is 0, so the comparison yields 0 and the first argument is 23;
            // Color.red(0) is 0, so the seed character is 54660.
            decryptString(23 - (PointF.length(0.0F, 0.0F) > 0.0F ? 1 : (PointF.length(0.0F, 0.0F) == 0.0F ? 0 : -1)), (char) (54660 - Color.red(0)), 25 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), result);
            // The fetched text serves as a format pattern with the extension count as its only
            // argument, and Locale.ENGLISH keeps the digits independent of the device locale.
            String errorMessageString = String.format(locale, ((String) result[0]).intern(), this.extensions.size());
            throw new ProtocolException(errorMessageString, ErrorCode.DATA_ELEMENT_INVALID_FORMAT, ErrorDetail.TOO_MANY_MESSAGE_EXTENSIONS);
        }
    }

    /**
     * Gets the message type.
     *
     * @return the message type.
     */
    public final MessageType getMessageType() {
        // Both counter steps start from the same stateB snapshot and write stateA; the value
        // returned is just the field.
        int tmp = 2 % 2;
        int tmp2 = stateB;
        int tmp3 = tmp2 + 65;
        stateA = tmp3 % 128;
        int i = tmp3 % 2;
        MessageType tmp4 = this.messageType;
        int tmp5 = tmp2 + 99;
        stateA = tmp5 % 128;
        int i2 = tmp5 % 2;
        return tmp4;
    }

    /**
     * Gets the message version.
     *
     * @return the message version.
     */
    public final String getMessageVersion() {
        // With stateA at 0 the sum is 121, stateB becomes 121 and, being odd, control reaches the
        // return of the stored version.
        int tmp = 2 % 2;
        int tmp2 = stateA + 121;
        stateB = tmp2 % 128;
        if (tmp2 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return this.messageVersion;
    }

    /**
     * Both steps start from one stateA snapshot and write stateB; only the field is returned.
     */
    public final TransactionIds getSdkData() {
        int tmp = 2 % 2;
        int tmp2 = stateA;
        int tmp3 = tmp2 + 43;
        stateB = tmp3 % 128;
        int i = tmp3 % 2;
        TransactionIds tmp4 = this.sdkData;
        int tmp5 = tmp2 + 19;
        stateB = tmp5 % 128;
        int i2 = tmp5 % 2;
        return tmp4;
    }

    /**
     * Subclasses decide how a given element is read; the constructor uses it for the ACS
     * transaction id and passes the result straight into TransactionIds.
     */
    abstract String readField(JsonObject jsonObject, DataElement param) throws ProtocolException;

    public abstract boolean isValid();

    /**
     * Clears the message fields, the transaction ids and the message extensions.
     */
    public void clear() {
        // The type and version are dropped to null, while the transaction ids object is cleared in
        // place.
        int tmp = 2 % 2;
        this.messageType = null;
        this.messageVersion = null;
        Object[] args = new Object[1];
        // TransactionIds.clear takes the instance wrapped in an Object[], with that instance's
        // identity hash as its last argument.
        args[0] = this.sdkData;
        TransactionIds.clear(args, 1231811935, -1231811934, System.identityHashCode(args[0]));
        // Each non-null extension is cleared before the list is emptied, so code that still holds
        // an extension object sees it cleared as well; null entries are skipped.
        if (this.extensions != null) {
            Iterator<MessageExtension> it = this.extensions.iterator();
            while (it.hasNext()) {
                int tmp2 = stateA + 39;
                stateB = tmp2 % 128;
                if (tmp2 % 2 == 0) {
                    MessageExtension obj = it.next();
                    int tmp3 = 61 / 0;
                    if (obj != null) {
                        int tmp4 = stateB + 23;
                        stateA = tmp4 % 128;
                        int i = tmp4 % 2;
                        obj.clear();
                    }
                } else {
                    MessageExtension obj2 = it.next();
                    if (obj2 != null) {
                        int tmp5 = stateB + 23;
                        stateA = tmp5 % 128;
                        int i2 = tmp5 % 2;
                        obj2.clear();
                    }
                }
            }
            // Emptying the list before dropping the reference also affects any other holder of the
            // same list object.
            this.extensions.clear();
            this.extensions = null;
        }
        // A final counter step that does not change anything clear() leaves behind.
        int tmp6 = stateA + 57;
        stateB = tmp6 % 128;
        int i3 = tmp6 % 2;
    }

    /**
     * Sets keyTable to an empty array and keySeed to 208; invoked from the static initializer.
     */
    static void initKeys() {
        keyTable = new byte[]{};
        keySeed = 208;
    }

    /**
     * Builds a byte array of length 1 - 2*b3 whose first byte is b + 109; each later byte adds
     * keyTable[offset] after offset, which starts at 3 - 4*b2, is incremented.
     */
    private static String buildKeyString(byte b, byte b2, byte b3) {
        int value = b + 109;
        byte[] table = keyTable;
        // With b3 at 0, as in every call shown, newLen is 1, so the loop writes one byte and
        // returns before it reads keyTable, which is why the empty table is never indexed here.
        int newLen = 1 - (b3 * 2);
        int offset = 3 - (b2 * 4);
        byte[] tmp = new byte[newLen];
        int pos = 0;
        if (table == null) {
            value += offset;
        }
        while (true) {
            int next = pos + 1;
            tmp[pos] = (byte) value;
            offset++;
            if (next == newLen) {
                // The two-argument String constructor uses 0 as the high byte of each char, so
                // each char equals the byte value masked to 0..255.
                return new String(tmp, 0);
            }
            value += table[offset];
            pos = next;
        }
    }

    /*
      Decodes an obfuscated string from encryptedChars into results[0],
      loading the helper methods reflectively on first use.
     */
    private static void decryptString(int moveIterator, char seed, int len, Object[] results) {
        // First pass: each source char goes through charMethod (int to long), then mixMethod with
        // its index, keyMask and seed, and the long is stored in state; second pass narrows each
        // long to a char. Methods are fetched from MethodCache by integer key and loaded only on a
        // miss.
        try {
            int tmp = 2 % 2;
            IndexHolder currentIndex = new IndexHolder();
            // One long per output character; a len of 0 skips both passes and yields an empty
            // string.
            long[] state = new long[len];
            currentIndex.index = 0;
            while (true) {
                if (currentIndex.index < len) {
                    int tmp2 = cursorB + 115;
                    cursorA = tmp2 % 128;
                    // The parity of the counter only selects how the source position is computed;
                    // both branches run the same char, mix and advance steps.
                    if (tmp2 % 2 != 0) {
                        int tmp3 = currentIndex.index;
                        char stateLeft = encryptedChars[currentIndex.index * moveIterator];
                        Object charMethod = MethodCache.getCached(-1126199242);
                        if (charMethod == null) {
                            char loadChar = (char) (47357 - KeyEvent.keyCodeFromString(""));
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            int loadLength = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 32;
                            int loadOffset = 1135 - TextUtils.getCapsMode("", 0, 0);
                            byte b = (byte) 0;
                            charMethod = MethodCache.load(loadChar, loadLength, loadOffset, 683958225, false,
                                    buildKeyString(b, b, b), new Class[]{int.class});
                        }
                        // Each invoke result is unboxed as Long, so a method returning another
                        // type throws a ClassCastException, which the catch below rethrows.
                        long obj = (Long) ((Method) charMethod).invoke(null, new Object[]{(int) stateLeft});
                        long position = currentIndex.index;
                        Object mixMethod = MethodCache.getCached(1956349949);
                        if (mixMethod == null) {
                            mixMethod = MethodCache.load((char) (android.os.Process.myTid() >> 22),
                                    AndroidCharacter.getMirror('0') - 11, View.resolveSizeAndState(0, 0, 0) + 441,
                                    -528463846, false, "", new Class[]{long.class, long.class, long.class, int.class});
                        }
                        long obj2 = (Long) ((Method) mixMethod).invoke(null, new Object[]{obj, position, keyMask, (int) seed});
                        state[tmp3] = obj2;
                        Object nextMethod = MethodCache.getCached(-1533317920);
                        if (nextMethod == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            char loadChar = (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            int loadLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 22;
                            int loadOffset = 2322 - Color.green(0);
                            byte b = (byte) 1;
                            byte zero = (byte) (b - 1);
                            // The first pass ends only once this invoked method has moved
                            // currentIndex.index to len, since no other line in this pass changes
                            // the index.
                            nextMethod = MethodCache.load(loadChar, loadLength, loadOffset, 813736711, false,
                                    buildKeyString(b, zero, zero), new Class[]{Object.class, Object.class});
                        }
                        ((Method) nextMethod).invoke(null, new Object[]{currentIndex, currentIndex});
                    } else {
                        int tmp4 = currentIndex.index;
                        char stateLeft2 = encryptedChars[moveIterator + currentIndex.index];
                        Object charMethod = MethodCache.getCached(-1126199242);
                        if (charMethod == null) {
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            char loadChar = (char) ((degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 47357);
                            int loadLength = View.getDefaultSize(0, 0) + 33;
                            int loadOffset = View.resolveSize(0, 0) + 1135;
                            byte b = (byte) 0;
                            charMethod = MethodCache.load(loadChar, loadLength, loadOffset, 683958225, false,
                                    buildKeyString(b, b, b), new Class[]{int.class});
                        }
                        long blockSize = (Long) ((Method) charMethod).invoke(null, new Object[]{(int) stateLeft2});
                        long position = currentIndex.index;
                        Object mixMethod = MethodCache.getCached(1956349949);
                        if (mixMethod == null) {
                            mixMethod = MethodCache.load((char) (ViewConfiguration.getTouchSlop() >> 8),
                                    ExpandableListView.getPackedPositionChild(0L) + 38,
                                    440 - MotionEvent.axisFromString(""), -528463846, false, "",
                                    new Class[]{long.class, long.class, long.class, int.class});
                        }
                        long fillChar = (Long) ((Method) mixMethod).invoke(null, new Object[]{blockSize, position, keyMask, (int) seed});
                        state[tmp4] = fillChar;
                        Object nextMethod = MethodCache.getCached(-1533317920);
                        if (nextMethod == null) {
                            char loadChar = (char) TextUtils.indexOf("", "", 0, 0);
                            int loadLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 23;
                            float maxVolume = AudioTrack.getMaxVolume();
                            int loadOffset = 2323 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                            byte b = (byte) 1;
                            byte zero = (byte) (b - 1);
                            nextMethod = MethodCache.load(loadChar, loadLength, loadOffset, 813736711, false,
                                    buildKeyString(b, zero, zero), new Class[]{Object.class, Object.class});
                        }
                        ((Method) nextMethod).invoke(null, new Object[]{currentIndex, currentIndex});
                    }
                } else {
                    // The second pass resets the index and keeps the low 16 bits of each stored
                    // long as one char.
                    char[] resultString = new char[len];
                    currentIndex.index = 0;
                    int tmp5 = cursorA + 29;
                    cursorB = tmp5 % 128;
                    int i = tmp5 % 2;
                    while (currentIndex.index < len) {
                        int tmp6 = cursorB + 71;
                        cursorA = tmp6 % 128;
                        if (tmp6 % 2 != 0) {
                            resultString[currentIndex.index] = (char) state[currentIndex.index];
                            Object nextMethod = MethodCache.getCached(-1533317920);
                            if (nextMethod == null) {
                                char loadChar = (char) View.resolveSizeAndState(0, 0, 0);
                                int loadLength = 22 - android.os.Process.getGidForName("");
                                int loadOffset = (ViewConfiguration.getTouchSlop() >> 8) + 2322;
                                byte b = (byte) 1;
                                byte zero = (byte) (b - 1);
                                nextMethod = MethodCache.load(loadChar, loadLength, loadOffset, 813736711, false,
                                        buildKeyString(b, zero, zero), new Class[]{Object.class, Object.class});
                            }
                            ((Method) nextMethod).invoke(null, new Object[]{currentIndex, currentIndex});
                            ((Object) null).hashCode();
                            throw null;
                        } else {
                            resultString[currentIndex.index] = (char) state[currentIndex.index];
                            Object nextMethod = MethodCache.getCached(-1533317920);
                            if (nextMethod == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                char loadChar = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
                                int loadLength = TextUtils.getCapsMode("", 0, 0) + 23;
                                long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                int loadOffset = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 2321;
                                byte b = (byte) 1;
                                byte zero = (byte) (b - 1);
                                nextMethod = MethodCache.load(loadChar, loadLength, loadOffset, 813736711, false,
                                        buildKeyString(b, zero, zero), new Class[]{Object.class, Object.class});
                            }
                            ((Method) nextMethod).invoke(null, new Object[]{currentIndex, currentIndex});
                        }
                    }
                    // The method returns void, so the text reaches callers through results[0], and
                    // they intern it.
                    results[0] = new String(resultString);
                    return;
                }
            }
        } catch (Throwable cause) {
            // Exceptions thrown inside reflective calls arrive wrapped, so the cause is rethrown
            // when present, otherwise the throwable itself.
            Throwable wrapIfChecked = cause.getCause();
            if (wrapIfChecked != null) {
                throw sneakyThrow(wrapIfChecked);
            }
            throw sneakyThrow(cause);
        }
    }

    /*
      Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged
        // without a throws clause; callers write throw sneakyThrow(...) so the compiler sees the
        // statement end.
        throw (T) thrown;
    }
}

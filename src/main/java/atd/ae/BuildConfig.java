package atd.ae;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.ah.getSDKEphemeralPublicKey;

import com.adyen.threeds2.exception.SDKRuntimeException;

import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

final class BuildConfig extends getDeviceData {
    private static final OAEPParameterSpec oaepSpec;
    private static int tableOffset;
    private static int counterA = 0;
    private static int counterB = 1;
    private static int stringIndex = 0;
    private static int keyOffset = 1;
    private static int keySeed;
    private static byte[] stringTable = null;

    static {
        initTables();
        initKeySeed();
        KeyEvent.normalizeMetaState(0);
        ViewConfiguration.getTapTimeout();
        View.MeasureSpec.getSize(0);
        Color.rgb(0, 0, 0);
        View.MeasureSpec.getSize(0);
        TextUtils.getTrimmedLength("");
        int digestLength = 7 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        int digestRotation = 1 - TextUtils.lastIndexOf("", '0');
        int digestOffset = (android.os.Process.myTid() >> 22) + 168;
        Object[] digestResult = new Object[1];
        decode(digestLength, "", false, digestRotation, digestOffset, digestResult);
        String digestName = ((String) digestResult[0]).intern();
        int mgfLength = 4 - (ViewConfiguration.getPressedStateDuration() >> 16);
        int mgfRotation = View.MeasureSpec.getMode(0) + 3;
        int mgfOffset = Color.green(0) + 174;
        Object[] mgfResult = new Object[1];
        decode(mgfLength, "", true, mgfRotation, mgfOffset, mgfResult);
        String mgfName = ((String) mgfResult[0]).intern();
        oaepSpec = new OAEPParameterSpec(digestName, mgfName,
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
        int next = stringIndex + 71;
        keyOffset = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public final String getDeviceData() {
        int zero = 2 % 2;
        int next = stringIndex + 117;
        keyOffset = next % 128;
        int parity = next % 2;
        int nameLength = 12 - Drawable.resolveOpacity(0, 0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int nameRotation = 6 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int nameOffset = 173 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        Object[] result = new Object[1];
        decode(nameLength, "", false, nameRotation, nameOffset, result);
        String name = ((String) result[0]).intern();
        int after = stringIndex + 33;
        keyOffset = after % 128;
        if (after % 2 == 0) {
            int unused = 4 / 0;
        }
        return name;
    }

    @Override
    public final atd.ag.getSDKAppID getSDKTransactionID(getSDKEphemeralPublicKey aresParams,
                                                       atd.af.AuthenticationRequestParameters authReqParams) {
        int zero = 2 % 2;
        int next = stringIndex + 111;
        keyOffset = next % 128;
        atd.ag.getSDKAppID contentKey;
        if (next % 2 == 0) {
            atd.af.AuthenticationRequestParameters.getDeviceData(authReqParams, atd.af.getSDKTransactionID.class);
            contentKey = generateKey(aresParams.getSDKTransactionID());
            int unused = 77 / 0;
        } else {
            atd.af.AuthenticationRequestParameters.getDeviceData(authReqParams, atd.af.getSDKTransactionID.class);
            contentKey = generateKey(aresParams.getSDKTransactionID());
        }
        return contentKey;
    }

    private static atd.ag.getSDKAppID generateKey(atd.ag.AuthenticationRequestParameters cParams) {
        int zero = 2 % 2;
        atd.ag.getSDKAppID contentKey;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(
                    cParams.getSDKAppID());
            keyGen.init(cParams.AuthenticationRequestParameters());
            SecretKey dirKey = keyGen.generateKey();

            contentKey = new atd.ag.getSDKAppID(dirKey, cParams);
        } catch (NoSuchAlgorithmException e) {
            throw atd.ac.getSDKReferenceNumber.CRYPTO_FAILURE.getSDKReferenceNumber();
        }
        int next = keyOffset + 113;
        stringIndex = next % 128;
        int parity = next % 2;
        return contentKey;
    }

    @Override
    public final byte[] getSDKAppID(atd.ag.getSDKAppID cek, RSAPublicKey acsPublicKey)
            throws SDKRuntimeException {
        int zero = 2 % 2;
        int next = stringIndex + 85;
        keyOffset = next % 128;
        int parity = next % 2;
        byte[] wrapped;
        try {
            int nameLength = Color.argb(0, 0, 0, 0) + 37;
            int nameRotation = 8 - TextUtils.lastIndexOf("", '0');
            int nameOffset = View.resolveSize(0, 0) + 186;
            Object[] result = new Object[1];
            decode(nameLength, "", false, nameRotation, nameOffset, result);
            Cipher rsaCipher = Cipher.getInstance(((String) result[0]).intern());

            rsaCipher.init(Cipher.WRAP_MODE, acsPublicKey, oaepSpec);
            wrapped = rsaCipher.wrap(cek);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidAlgorithmParameterException | InvalidKeyException
                | IllegalBlockSizeException e) {
            throw atd.ac.getSDKReferenceNumber.CRYPTO_FAILURE.getSDKReferenceNumber();
        }
        int after = stringIndex + 73;
        keyOffset = after % 128;
        int afterParity = after % 2;
        return wrapped;
    }

    // Decodes an obfuscated string and stores it in resultHolder[0].
    private static void decode(int length, String data, boolean reverse, int rotation, int offset,
                               Object[] resultHolder) {
        try {
            int zero = 2 % 2;
            Object source;
            if (data != null) {
                int next = counterA + 113;
                counterB = next % 128;
                if (next % 2 == 0) {
                    data.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                source = data.toCharArray();
            } else {
                source = data;
            }
            char[] currentKey = (char[]) source;
            atd.bb.getMessageVersion state = new atd.bb.getMessageVersion();
            char[] decryptedChars = new char[length];
            state.getSDKTransactionID = 0;
            Throwable failure;
            decodeLoop:
            while (true) {
                if (state.getSDKTransactionID >= length) {
                    if (rotation > 0) {
                        state.AuthenticationRequestParameters = rotation;
                        char[] tempDecrypted = new char[length];
                        System.arraycopy(decryptedChars, 0, tempDecrypted, 0, length);
                        System.arraycopy(tempDecrypted, 0, decryptedChars,
                                length - state.AuthenticationRequestParameters,
                                state.AuthenticationRequestParameters);
                        System.arraycopy(tempDecrypted, state.AuthenticationRequestParameters,
                                decryptedChars, 0,
                                length - state.AuthenticationRequestParameters);
                    }
                    if (reverse) {
                        char[] reversedChars = new char[length];
                        state.getSDKTransactionID = 0;
                        int next = counterB + 67;
                        counterA = next % 128;
                        if (next % 2 != 0) {
                            int unused = 4 % 5;
                        }
                        while (state.getSDKTransactionID < length) {
                            reversedChars[state.getSDKTransactionID] =
                                    decryptedChars[length - state.getSDKTransactionID - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(-69680041);
                                if (method == null) {
                                    char seedChar = (char) (9731 - TextUtils.getTrimmedLength(""));
                                    int nameStart = ImageFormat.getBitsPerPixel(0) + 24;
                                    int nameEnd = (ViewConfiguration.getTapTimeout() >> 16) + 658;
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 1);
                                    method = atd.e.getMessageVersion.getDeviceData(seedChar, nameStart, nameEnd,
                                            1875053488, false, buildName(first, second, (byte) (second + 1)),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable throwable) {
                                failure = throwable;
                                break decodeLoop;
                            }
                        }
                        decryptedChars = reversedChars;
                    }
                    resultHolder[0] = new String(decryptedChars);
                    return;
                }
                state.getSDKReferenceNumber = currentKey[state.getSDKTransactionID];
                decryptedChars[state.getSDKTransactionID] = (char) (offset + state.getSDKReferenceNumber);
                int position = state.getSDKTransactionID;
                char encoded = decryptedChars[position];
                int seed = keySeed;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = seed;
                    args[0] = (int) encoded;
                    Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1784794648);
                    if (method == null) {
                        char seedChar = (char) View.getDefaultSize(0, 0);
                        int nameStart = View.resolveSize(0, 0) + 43;
                        int nameEnd = 615 - (ViewConfiguration.getTapTimeout() >> 16);
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        method = atd.e.getMessageVersion.getDeviceData(seedChar, nameStart, nameEnd, 25558543,
                                false, buildName(first, second, (byte) second),
                                new Class[]{int.class, int.class});
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable throwable) {
                    failure = throwable;
                    break;
                }
                decryptedChars[position] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(-69680041);
                    if (method == null) {
                        char seedChar = (char) (View.getDefaultSize(0, 0) + 9731);
                        int nameStart = 22 - ExpandableListView.getPackedPositionChild(0L);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int nameEnd = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 657;
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        method = atd.e.getMessageVersion.getDeviceData(seedChar, nameStart, nameEnd, 1875053488,
                                false, buildName(first, second, (byte) (second + 1)),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable throwable) {
                    failure = throwable;
                }
                break;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    static void initKeySeed() {
        BuildConfig.keySeed = -1452299865;
    }

    // Builds a name from the bytes of stringTable.
    private static String buildName(byte start, byte count, byte seed) {
        byte[] table = stringTable;
        int value = seed + 97;
        int index = start + 4;
        int last = count * 4;
        byte[] out = new byte[last + 1];
        int pos = -1;
        if (table == null) {
            value = index + last;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value += table[index];
        }
    }

    static void initTables() {
        BuildConfig.stringTable = new byte[]{};
        BuildConfig.tableOffset = 124;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

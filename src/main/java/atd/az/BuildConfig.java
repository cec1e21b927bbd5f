package atd.az;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.adyen.threeds2.exception.InvalidInputException;

import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.UUID;

public final class BuildConfig {
    private static byte[] keyBytes = null;
    private static int magicNumber = 0;
    private static int counterA = 0, counterB = 1;
    private static int index1 = 0, index2 = 1;
    private static int[] dataTable = new int[] {};

    static {
        initKeys();
        counterA = 0;
        counterB = 1;
        index1 = 0;
        index2 = 1;
        dataTable = new int[] {};
    }

    /**
     * Check the {@code object} is not {@code null}. Throws {@link InvalidInputException} if the check fails.
     *
     * @param object     the object to be checked.
     * @throws InvalidInputException if the {@code object} is {@code null}.
     */
    public static void checkNotNull(final Object object, final atd.ac.getSDKTransactionID error)
            throws InvalidInputException {
        int b = 2 % 2;
        int i = index1 + 91;
        index2 = i % 128;
        if (object != null) {
            int next = index2 + 91;
            index1 = next % 128;
            return;
        }
        int length = 14 - Color.blue(0);
        Object[] result = new Object[1];
        decryptString(new int[] {}, length, result);
        String value = ((String) result[0]).intern();
        new InvalidParameterException(value);
        throw error.getDeviceData();
    }

    /**
     * Check the {@code input} is no less than 5. Throws {@link InvalidInputException}
     * if the check fails.
     *
     * @param input the value to be checked.
     * @throws InvalidInputException if {@code input} is less than 5.
     */
    public static void checkMinimum(int input, final atd.ac.getSDKTransactionID error)
            throws InvalidInputException {
        int b = 2 % 2;
        int seed = index1;
        int next = seed + 109;
        index2 = next % 128;
        if (input < 5) {
            seed += 39;
            index2 = seed % 128;
            if (seed % 2 == 0) {
                InvalidInputException exception = error.AuthenticationRequestParameters();
                int ignored = 60 / 0;
                throw exception;
            }
            throw error.AuthenticationRequestParameters();
        }
    }

    /**
     * Check the {@code input} is in UUID format and not {@code null}. Throws {@link InvalidInputException}
     * if the check fails.
     *
     * @param input The string to be validated.
     * @throws InvalidInputException if the {@code input} is not UUID format or is {@code null} or is empty.
     */
    public static void checkUuid(final String input, final atd.ac.getSDKTransactionID error)
            throws InvalidInputException {
        int b = 2 % 2;
        int c = index2 + 53;
        index1 = c % 128;
        validation: {
            if (c % 2 == 0) {
                checkNotNull(input, error);
                final UUID uuid;
                try {
                    uuid = UUID.fromString(input);
                } catch (final IllegalArgumentException e) {
                    break validation;
                }
                if (uuid.toString().equalsIgnoreCase(input)) {
                    int next = index2 + 91;
                    index1 = next % 128;
                    return;
                }
                long threadTime = SystemClock.currentThreadTimeMillis();
                int length = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 26;
                Object[] result = new Object[1];
                decryptString(new int[] {}, length, result);
                String value = ((String) result[0]).intern();
                new InvalidParameterException(value);
                throw error.getDeviceData();
            }
            checkNotNull(input, error);
            try {
                UUID.fromString(input);
            } catch (final IllegalArgumentException e) {
                break validation;
            }
            // This path always ends in a NullPointerException.
            ((Object) null).hashCode();
            throw null;
        }
        int length = 16 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] result = new Object[1];
        decryptString(new int[] {}, length, result);
        String value = ((String) result[0]).intern();
        new InvalidParameterException(value);
        throw error.getDeviceData();
    }

    /**
     * Decodes {@code buffer} into a string of {@code bufSize} characters and stores it in {@code fo[0]}.
     */
    private static void decryptString(int[] buffer, int bufSize, Object[] fo) {
        try {
            int b = 2 % 2;
            atd.bb.AuthenticationRequestParameters state = new atd.bb.AuthenticationRequestParameters();
            char[] block = new char[4];
            char[] output = new char[buffer.length * 2];
            int[] tempInts = dataTable;
            Throwable failure;
            decrypt: {
                if (tempInts != null) {
                    int count = tempInts.length;
                    int[] transformed = new int[count];
                    int step = counterB + 27;
                    counterA = step % 128;
                    int index = 0;
                    while (index < count) {
                        int branch = counterB + 73;
                        counterA = branch % 128;
                        if (branch % 2 != 0) {
                            int current = tempInts[index];
                            int value;
                            try {
                                Object[] args = {current};
                                Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(1032762726);
                                if (method == null) {
                                    char id = (char) (KeyEvent.getMaxKeyCode() >> 16);
                                    int maxArgs = Color.argb(0, 0, 0, 0) + 19;
                                    int flags = (ViewConfiguration.getPressedStateDuration() >> 16) + 2105;
                                    byte zero = (byte) 0;
                                    method = atd.e.getMessageVersion.getDeviceData(id, maxArgs, flags, -1449821567,
                                            false, decodeString(zero, zero, zero), new Class[] {int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decrypt;
                            }
                            transformed[index] = value;
                            continue;
                        }
                        int current = tempInts[index];
                        int value;
                        try {
                            Object[] args = {current};
                            Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(1032762726);
                            if (method == null) {
                                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                char id = (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                                int maxArgs = Color.rgb(0, 0, 0) + 16777235;
                                int flags = 2105 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                byte zero = (byte) 0;
                                method = atd.e.getMessageVersion.getDeviceData(id, maxArgs, flags, -1449821567,
                                        false, decodeString(zero, zero, zero), new Class[] {int.class});
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decrypt;
                        }
                        transformed[index] = value;
                        index++;
                    }
                    tempInts = transformed;
                }
                int tempBufSize = tempInts.length;
                int[] subkeys = new int[tempBufSize];
                int[] tempInts2 = dataTable;
                if (tempInts2 != null) {
                    int count = tempInts2.length;
                    int[] transformed = new int[count];
                    int step = counterA + 77;
                    counterB = step % 128;
                    if (step % 2 == 0) {
                        int ignored = 3 % 3;
                    }
                    int index = 0;
                    while (index < count) {
                        int branch = counterA + 53;
                        counterB = branch % 128;
                        if (branch % 2 == 0) {
                            int current = tempInts2[index];
                            int value;
                            try {
                                Object[] args = {current};
                                Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(1032762726);
                                if (method == null) {
                                    char id = (char) KeyEvent.getDeadChar(0, 0);
                                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    int maxArgs = 20 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
                                    int flags = TextUtils.lastIndexOf("", '0') + 2106;
                                    byte zero = (byte) 0;
                                    method = atd.e.getMessageVersion.getDeviceData(id, maxArgs, flags, -1449821567,
                                            false, decodeString(zero, zero, zero), new Class[] {int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decrypt;
                            }
                            transformed[index] = value;
                            index %= 1;
                        } else {
                            int current = tempInts2[index];
                            int value;
                            try {
                                Object[] args = {current};
                                Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(1032762726);
                                if (method == null) {
                                    char id = (char) (-1 - TextUtils.lastIndexOf("", '0'));
                                    int maxArgs = 19 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                    int flags = 2105 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                    byte zero = (byte) 0;
                                    method = atd.e.getMessageVersion.getDeviceData(id, maxArgs, flags, -1449821567,
                                            false, decodeString(zero, zero, zero), new Class[] {int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decrypt;
                            }
                            transformed[index] = value;
                            index++;
                        }
                    }
                    tempInts2 = transformed;
                }
                System.arraycopy(tempInts2, 0, subkeys, 0, tempBufSize);

                state.getDeviceData = 0;
                while (true) {
                    if (state.getDeviceData >= buffer.length) {
                        fo[0] = new String(output, 0, bufSize);
                        return;
                    }
                    block[0] = (char) (buffer[state.getDeviceData] >> 16);
                    block[1] = (char) buffer[state.getDeviceData];
                    block[2] = (char) (buffer[state.getDeviceData + 1] >> 16);
                    block[3] = (char) buffer[state.getDeviceData + 1];
                    state.getSDKAppID_3 = (block[0] << 16) + block[1];
                    state.getSDKReferenceNumber = (block[2] << 16) + block[3];
                    atd.bb.AuthenticationRequestParameters.AuthenticationRequestParameters(subkeys);
                    for (int round = 0; round < 16; round++) {
                        state.getSDKAppID_3 ^= subkeys[round];
                        int mixed = atd.bb.AuthenticationRequestParameters.getSDKTransactionID(state.getSDKAppID_3);
                        int value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = state;
                            args[2] = state;
                            args[1] = mixed;
                            args[0] = state;
                            Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1748636471);
                            if (method == null) {
                                char id = (char) (Color.blue(0) + 48760);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                int maxArgs = 30 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                                int flags = View.MeasureSpec.makeMeasureSpec(0, 0) + 2184;
                                byte zero = (byte) 0;
                                method = atd.e.getMessageVersion.getDeviceData(id, maxArgs, flags, 64889646, false,
                                        decodeString(zero, zero, (byte) (zero + 3)),
                                        new Class[] {Object.class, int.class, Object.class, Object.class});
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decrypt;
                        }
                        state.getSDKAppID_3 = state.getSDKReferenceNumber;
                        state.getSDKReferenceNumber = value;
                    }

                    int tz = state.getSDKAppID_3;
                    state.getSDKAppID_3 = state.getSDKReferenceNumber;
                    state.getSDKReferenceNumber = tz;
                    state.getSDKReferenceNumber ^= subkeys[16];
                    state.getSDKAppID_3 ^= subkeys[17];
                    int left = state.getSDKAppID_3;
                    int right = state.getSDKReferenceNumber;
                    block[0] = (char) (state.getSDKAppID_3 >>> 16);
                    block[1] = (char) state.getSDKAppID_3;
                    block[2] = (char) (state.getSDKReferenceNumber >>> 16);
                    block[3] = (char) state.getSDKReferenceNumber;
                    atd.bb.AuthenticationRequestParameters.AuthenticationRequestParameters(subkeys);
                    output[state.getDeviceData * 2] = block[0];
                    output[state.getDeviceData * 2 + 1] = block[1];
                    output[state.getDeviceData * 2 + 2] = block[2];
                    output[state.getDeviceData * 2 + 3] = block[3];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(-735225165);
                        if (method == null) {
                            char id = (char) (32861 - View.getDefaultSize(0, 0));
                            int maxArgs = 27 - TextUtils.indexOf("", '0');
                            int flags = (ViewConfiguration.getWindowTouchSlop() >> 8) + 2271;
                            byte zero = (byte) 0;
                            method = atd.e.getMessageVersion.getDeviceData(id, maxArgs, flags, 1077318996, false,
                                    decodeString(zero, zero, (byte) keyBytes.length),
                                    new Class[] {Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decrypt;
                    }

                    int step = counterA + 69;
                    counterB = step % 128;
                    if (step % 2 == 0) {
                        int ignored = 3 % 5;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static String decodeString(int offset, int startPos, short count) {
        int value = count + 102;
        int index = 4 - offset * 4;
        int pos = startPos * 3;
        byte[] buf = keyBytes;
        byte[] keyBytes2 = new byte[pos + 1];
        int i = 0;
        if (buf == null) {
            int next = index;
            next++;
            value = index + -value;
            index = next;
        }
        while (true) {
            keyBytes2[i] = (byte) value;
            if (i == pos) {
                return new String(keyBytes2, 0);
            }
            i++;
            byte current = buf[index];
            index++;
            value += -current;
        }
    }

    static void initKeys() {
        keyBytes = new byte[] {};
        magicNumber = 78;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

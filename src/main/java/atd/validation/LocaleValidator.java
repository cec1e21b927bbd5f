/*
 * Checks that a locale string, split into language, country and variant parts, gives a Locale with
 * a language and a country, and throws the LOCALE input exception when it does not. validateLocale
 * calls toLocale, which gets its split separator from decryptString, and then calls
 * hasLanguageAndCountry. decryptString maps the keyChars table and keyChar through reflectively
 * resolved methods into a grid and decodes character pairs against it; decodeString builds a
 * string argument for the resolver. Every method advances the shared primaryCounter and
 * secondaryCounter, and the static initializer fills the tables and keys before any of this runs.
 */
package atd.validation;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;

import com.adyen.threeds2.exception.InvalidInputException;

import java.lang.reflect.Method;
import java.util.Locale;

public final class LocaleValidator {
    /**
     * Byte table read by decodeString, where each byte after the first is subtracted from a
     * running value; set by initDecodeTable from the static initializer.
     */
    private static byte[] decodeTable = null;
    private static int decodeTableFlag = 0;
    /**
     * decryptString maps this through the resolved char method, and the result becomes the row
     * width of the key grid.
     */
    private static char keyChar;
    /**
     * Key table for decryptString; each entry is mapped into a fresh copy for each call, so this
     * array is only assigned in initKeys.
     */
    private static char[] keyChars;
    /**
     * Counters written only inside decryptString; each write is a sum taken mod 128, so they stay
     * within 0..127.
     */
    private static int decodeCounterPrimary;
    private static int decodeCounterSecondary;
    /**
     * Shared by validateLocale, hasLanguageAndCountry, toLocale and the static initializer; every
     * write is a sum mod 128.
     */
    private static int primaryCounter;
    private static int secondaryCounter;

    /**
     * A non-null string passes only when toLocale gives a Locale whose language and country are
     * both non-null; a null argument skips the check entirely.
     */
    public static void validateLocale(String locale) throws InvalidInputException {
        int i = 2 % 2;
        if (locale == null) {
            int i2 = secondaryCounter + 117;
            primaryCounter = i2 % 128;
            if (i2 % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return;
        }
        // toLocale gives null when it splits into zero or more than three parts, and
        // hasLanguageAndCountry treats null as failure, so those inputs reach the exception below.
        if (!hasLanguageAndCountry(toLocale(locale))) {
            int i3 = primaryCounter + 95;
            secondaryCounter = i3 % 128;
            if (i3 % 2 == 0) {
                atd.errors.InputField.LOCALE.createException();
                ((Object) null).hashCode();
                throw null;
            }
            // The LOCALE input field builds the InvalidInputException that is thrown to the
            // caller.
            throw atd.errors.InputField.LOCALE.createException();
        }
    }

    /**
     * Reads only the language and country; a variant has no effect on the result.
     */
    private static boolean hasLanguageAndCountry(Locale locale) {
        int i = 2 % 2;
        int i2 = secondaryCounter + 31;
        int i3 = i2 % 128;
        primaryCounter = i3;
        int i4 = i2 % 2;
        boolean z = false;
        // A null Locale leaves z false, which is how null results from toLocale become validation
        // failures.
        if (locale != null) {
            // i3 continues from the value just written to primaryCounter: with secondaryCounter 1,
            // i2 is 32, primaryCounter becomes 32 and secondaryCounter becomes 35.
            i3 += 3;
            secondaryCounter = i3 % 128;
            int i5 = i3 % 2;
            if (locale.getLanguage() != null && locale.getCountry() != null) {
                int i6 = secondaryCounter + 33;
                primaryCounter = i6 % 128;
                if (i6 % 2 == 0) {
                    z = true;
                }
            }
        }
        return z;
    }

    /**
     * Splits the string on the decrypted separator and builds a Locale from up to three parts.
     */
    private static Locale toLocale(String locale) {
        int i = 2 % 2;
        int counter = secondaryCounter;
        int i2 = counter + 39;
        primaryCounter = i2 % 128;
        // The labelled block jumps to the parsing code when the string is non-null; falling
        // through reaches the null return below.
        present: {
            if (i2 % 2 != 0) {
                int i3 = 97 / 0;
                if (locale != null) {
                    break present;
                }
            } else if (locale != null) {
                break present;
            }
            counter += 121;
            primaryCounter = counter % 128;
            if (counter % 2 != 0) {
                int i3 = 89 / 0;
            }
            return null;
        }
        // The separator length is the sign of AudioTrack.getMinVolume plus one: positive gives 2,
        // zero gives 1 and negative gives 0. b is 49 plus the touch slop shifted right by 8, so
        // any slop under 256 gives 49.
        float minVolume = AudioTrack.getMinVolume();
        int separatorLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1;
        byte b = (byte) ((ViewConfiguration.getTouchSlop() >> 8) + 49);
        Object[] separator = new Object[1];
        // decryptString stores its result in separator[0]; intern then returns the canonical
        // instance of that string.
        decryptString("", separatorLength, b, separator);
        // String.split treats its argument as a regular expression and drops trailing empty parts.
        String[] split = locale.split(((String) separator[0]).intern());
        // One part becomes the language, two add a country and three add a variant; any other
        // count gives null.
        switch (split.length) {
            case 1:
                return new Locale(split[0]);
            case 2:
                return new Locale(split[0], split[1]);
            case 3:
                return new Locale(split[0], split[1], split[2]);
            default:
                return null;
        }
    }

    /**
     * Fills decodeTable for decodeString; the static initializer calls this before anything else.
     */
    static void initDecodeTable() {
        decodeTable = new byte[]{};
        decodeTableFlag = 88;
    }

    // Decrypts an obfuscated string pair by pair over the key table and stores it in objArr[0].
    private static void decryptString(String str, int i, byte b, Object[] objArr) {
        try {
            int i2 = 2 % 2;
            // Works on a char copy of str, so the caller's string is not touched.
            char[] charArray = (char[]) (str != null ? str.toCharArray() : str);
            CipherState state = new CipherState();
            char[] table = keyChars;
            Throwable failure;
            decrypted: {
                // When keyChars is set, each entry is passed through the method found under id
                // 1124581029, or resolved by MethodRegistry.resolve when the lookup is empty, and
                // the mapped copy replaces the table for this call only.
                if (table != null) {
                    int i3 = decodeCounterSecondary + 87;
                    decodeCounterPrimary = i3 % 128;
                    int i4 = i3 % 2;
                    int length = table.length;
                    char[] cArr = new char[length];
                    for (int i5 = 0; i5 < length; i5++) {
                        char c = table[i5];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Object method = atd.reflect.MethodRegistry.lookup(1124581029);
                            if (method == null) {
                                char c2 = (char) (KeyEvent.getDeadChar(0, 0) + 9933);
                                int i6 = 28 - (ViewConfiguration.getTouchSlop() >> 8);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                int i7 = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 967;
                                byte b2 = (byte) 0;
                                byte b3 = (byte) b2;
                                method = atd.reflect.MethodRegistry.resolve(c2, i6, i7, -686001854, false,
                                        decodeString(b2, b3, (byte) b3), new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable th) {
                            // A failure in the reflective call is kept and handled after the
                            // labelled block.
                            failure = th;
                            break decrypted;
                        }
                        cArr[i5] = charValue;
                    }
                    table = cArr;
                }
                // keyChar, mapped the same way, becomes charValue, the grid width: a table index
                // is row * charValue + column.
                char c3 = keyChar;
                char charValue;
                try {
                    Object[] args = {(int) c3};
                    Object method2 = atd.reflect.MethodRegistry.lookup(1124581029);
                    if (method2 == null) {
                        char longPressTimeout = (char) (9933 - (ViewConfiguration.getLongPressTimeout() >> 16));
                        int i3 = (ViewConfiguration.getPressedStateDuration() >> 16) + 28;
                        int i4 = 967 - TextUtils.getTrimmedLength("");
                        byte b4 = (byte) 0;
                        byte b5 = (byte) b4;
                        method2 = atd.reflect.MethodRegistry.resolve(longPressTimeout, i3, i4, -686001854, false,
                                decodeString(b4, b5, (byte) b5), new Class[]{int.class});
                    }
                    charValue = (Character) ((Method) method2).invoke(null, args);
                } catch (Throwable th) {
                    failure = th;
                    break decrypted;
                }
                // Output length is the caller's i, not the length of str. An odd i decodes the
                // last character alone by subtracting b, so with i = 5 indexes 0..3 are handled as
                // pairs and index 4 alone.
                char[] cArr2 = new char[i];
                int pairedLength;
                if (i % 2 != 0) {
                    int i6 = decodeCounterSecondary + 15;
                    decodeCounterPrimary = i6 % 128;
                    int i7 = i6 % 2;
                    pairedLength = i - 1;
                    cArr2[pairedLength] = (char) (charArray[pairedLength] - b);
                } else {
                    pairedLength = i;
                }
                if (pairedLength > 1) {
                    int i8 = decodeCounterPrimary + 95;
                    decodeCounterSecondary = i8 % 128;
                    int i9 = i8 % 2;
                    state.index = 0;
                    // Pairs advance two characters at a time through state, which is passed to the
                    // reflected methods along with the width.
                    while (state.index < pairedLength) {
                        state.firstChar = charArray[state.index];
                        state.secondChar = charArray[state.index + 1];
                        // Two equal characters skip the grid; each is only shifted down by b.
                        if (state.firstChar == state.secondChar) {
                            cArr2[state.index] = (char) (state.firstChar - b);
                            cArr2[state.index + 1] = (char) (state.secondChar - b);
                            int i10 = decodeCounterSecondary + 31;
                            decodeCounterPrimary = i10 % 128;
                            if (i10 % 2 != 0) {
                                int i11 = 4 % 5;
                            }
                        } else {
                            int intValue;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) charValue;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) charValue;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) charValue;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) charValue;
                                args[1] = state;
                                args[0] = state;
                                // Method -555558147 receives state and the width, and its result
                                // is compared with state.secondColumn to choose among the three
                                // branches below.
                                Object method3 = atd.reflect.MethodRegistry.lookup(-555558147);
                                if (method3 == null) {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    char mirror = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 32860);
                                    int i12 = AndroidCharacter.getMirror('0') - 20;
                                    int i13 = 2271 - TextUtils.getOffsetAfter("", 0);
                                    byte b6 = (byte) 0;
                                    byte b7 = (byte) b6;
                                    method3 = atd.reflect.MethodRegistry.resolve(mirror, i12, i13, 1257837850, false,
                                            decodeString(b6, b7, (byte) (b7 + 1)),
                                            new Class[]{Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class});
                                }
                                intValue = (Integer) ((Method) method3).invoke(null, args);
                            } catch (Throwable th) {
                                failure = th;
                                break decrypted;
                            }
                            // On a match a second reflected method supplies the table index for
                            // the first character, and the second character comes from secondRow *
                            // charValue + secondColumn.
                            if (intValue == state.secondColumn) {
                                int i12 = decodeCounterPrimary + 73;
                                decodeCounterSecondary = i12 % 128;
                                int i13 = i12 % 2;
                                int intValue2;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) charValue;
                                    args[8] = state;
                                    args[7] = (int) charValue;
                                    args[6] = (int) charValue;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) charValue;
                                    args[2] = (int) charValue;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method4 = atd.reflect.MethodRegistry.lookup(-109309472);
                                    if (method4 == null) {
                                        method4 = atd.reflect.MethodRegistry.resolve((char) (ImageFormat.getBitsPerPixel(0)
                                                + 45583), TextUtils.getOffsetAfter("", 0) + 24,
                                                KeyEvent.getDeadChar(0, 0) + 242, 1835523591, false, "",
                                                new Class[]{Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class});
                                    }
                                    intValue2 = (Integer) ((Method) method4).invoke(null, args);
                                } catch (Throwable th) {
                                    failure = th;
                                    break decrypted;
                                }
                                int i14 = (state.secondRow * charValue) + state.secondColumn;
                                cArr2[state.index] = table[intValue2];
                                cArr2[state.index + 1] = table[i14];
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = ((state.firstColumn + charValue) - 1) % charValue;
                                state.secondColumn = ((state.secondColumn + charValue) - 1) % charValue;
                                int i15 = (state.firstRow * charValue) + state.firstColumn;
                                int i16 = (state.secondRow * charValue) + state.secondColumn;
                                cArr2[state.index] = table[i15];
                                cArr2[state.index + 1] = table[i16];
                            } else {
                                int i17 = (state.firstRow * charValue) + state.secondColumn;
                                int i18 = (state.secondRow * charValue) + state.firstColumn;
                                cArr2[state.index] = table[i17];
                                cArr2[state.index + 1] = table[i18];
                            }
                        }
                        state.index += 2;
                    }
                }
                // Every output character, the odd last one included, is XORed with 0x359a as the
                // last step.
                for (int i19 = 0; i19 < i; i19++) {
                    cArr2[i19] ^= 0x359a;
                }
                objArr[0] = new String(cArr2);
                return;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is rethrown when present and callers see the target's own exception type.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable th) {
            // rethrow lets a checked Throwable pass on unchanged without a throws clause.
            throw rethrow(th);
        }
    }

    /**
     * Sets the key table and grid width read by decryptString; it has to run before any
     * decryption.
     */
    static void initKeys() {
        keyChars = new char[]{'\u435a'};
        keyChar = '\u769e';
    }

    // Builds a reflective member name from the decode table.
    private static String decodeString(byte b, short s, byte b2) {
        // The result is 1 - 2b bytes long: the first byte is b2 + 99, and each later byte
        // subtracts the next table entry, starting at index 4 - 2s. With b = 0 the result is a
        // single byte and the table is never read.
        byte[] bArr = decodeTable;
        int i = b * 2;
        byte[] bArr2 = new byte[1 - i];
        int i2 = 4 - s * 2;
        int i3 = 0 - i;
        int i4 = b2 + 99;
        int i5 = -1;
        if (bArr == null) {
            i2++;
            i4 += -i3;
        }
        while (true) {
            i5++;
            bArr2[i5] = (byte) i4;
            if (i5 == i3) {
                // new String(bytes, 0) is the high-byte constructor, so each char is the byte
                // masked to 0..255 with a zero high byte.
                return new String(bArr2, 0);
            }
            int i6 = -bArr[i2];
            i2++;
            i4 += i6;
        }
    }

    /**
     * The cast to T is erased, so the Throwable leaves unwrapped. The RuntimeException return type
     * lets call sites write throw rethrow(th) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Tables and keys are filled first, and the counters start at 0 and 1 so their first
        // parity checks begin from fixed values.
        initDecodeTable();
        decodeCounterPrimary = 0;
        decodeCounterSecondary = 1;
        primaryCounter = 0;
        secondaryCounter = 1;
        initKeys();
        KeyEvent.keyCodeFromString("");
        ExpandableListView.getPackedPositionGroup(0L);
        int i = primaryCounter + 87;
        secondaryCounter = i % 128;
        int i2 = i % 2;
    }
}

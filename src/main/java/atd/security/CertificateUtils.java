/*
 * Parses X.509 certificates from text and validates a certificate chain against one given
 * certificate using PKIX. The static initializer creates one shared CertificateFactory, which both
 * readCertificate and validateChain use. parseCertificate places the input into a format template,
 * encodes it and passes the bytes as a stream to readCertificate. validateChain puts the given
 * certificate into an in-memory KeyStore as the only trust anchor, sets up revocation checking and
 * validates the chain as a CertPath. Every type name, algorithm name, alias, property name and
 * message comes from decodeString, which reads fields that initStatics and initFields must set
 * first.
 */
package atd.security;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.X509Certificate;
import java.util.EnumSet;
import java.util.List;

public final class CertificateUtils {
    /**
     * Bytes that decodeLiteral subtracts step by step; initStatics sets this to an empty, non-null
     * array.
     */
    private static byte[] cipherBytes = null;
    private static int stateFlag = 0;
    /**
     * Character table that decodeString indexes into; initFields sets it.
     */
    private static char[] charTable;
    /**
     * When true, decodeString reads its input from the byte argument, back to front; it is checked
     * before useForward.
     */
    private static boolean useReverse;
    /**
     * When true and useReverse is false, decodeString reads its input from the char argument
     * instead.
     */
    private static boolean useForward;
    /**
     * Passed to a method from MethodRegistry, which returns the shift that decodeString subtracts
     * from each character.
     */
    private static int keySeed;
    // Control-flow obfuscation state used while decoding strings.
    private static int decodeCounter;
    private static int decodeResult;
    // Control-flow obfuscation state used by the certificate methods.
    private static int opaqueCounter;
    private static int opaqueResult;
    /**
     * Shared by readCertificate and validateChain; it is assigned once here, so a failure to
     * create it makes the class unusable.
     */
    private static final CertificateFactory certificateFactory;

    static {
        // These two must run before any decodeString call, because decodeString reads charTable,
        // keySeed and both flags.
        initStatics();
        decodeCounter = 0;
        decodeResult = 1;
        opaqueCounter = 0;
        opaqueResult = 1;
        initFields();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        try {
            // For packed position 0, which is a group position, getPackedPositionChild returns -1,
            // so the offset is 127; the other call sites below also give 127.
            int offset = ExpandableListView.getPackedPositionChild(0L) + 128;
            Object[] decoded = new Object[1];
            decodeString(offset, null, null, "", decoded);
            // A CertificateException here becomes the CRYPTO_FAILURE exception, and a throw from a
            // static initializer surfaces as ExceptionInInitializerError when the class first
            // loads.
            certificateFactory = CertificateFactory.getInstance(((String) decoded[0]).intern());
        } catch (CertificateException unused) {
            throw atd.errors.ErrorCode.CRYPTO_FAILURE.toException();
        }
        int step = opaqueResult + 95;
        opaqueCounter = step % 128;
        if (step % 2 != 0) {
            int trap = 40 / 0;
        }
    }

    /**
     * Builds PEM-like text from the caller's string and parses it; a CertificateException from the
     * factory or from readCertificate reaches the caller unchanged.
     */
    public static X509Certificate parseCertificate(String certificate) throws CertificateException {
        int zero = 2 % 2;
        int offset = 127 - TextUtils.indexOf("", "", 0);
        Object[] decoded = new Object[1];
        decodeString(offset, null, null, "", decoded);
        // The input is placed into a format template from decodeString and encoded with the
        // charset from Encodings, so the factory reads exactly what the template and the input
        // make up.
        byte[] bytes = String.format(((String) decoded[0]).intern(), certificate)
                .getBytes(atd.support.Encodings.CHARSET);
        X509Certificate x509Certificate = readCertificate(new ByteArrayInputStream(bytes));
        int step = opaqueCounter + 11;
        opaqueResult = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return x509Certificate;
    }

    /**
     * Returns normally only when the chain validates up to the given certificate; any
     * GeneralSecurityException or IOException along the way becomes the CRYPTO_FAILURE exception.
     */
    public static void validateChain(X509Certificate certificate, List<X509Certificate> chain) {
        int zero = 2 % 2;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream gives an empty keystore; without it setCertificateEntry
            // would throw KeyStoreException for an uninitialized store.
            keyStore.load(null, null);
            Object[] decoded = new Object[1];
            decodeString(127 - TextUtils.getOffsetBefore("", 0), null, null, "", decoded);
            keyStore.setCertificateEntry(((String) decoded[0]).intern(), certificate);
            // PKIXParameters takes its trust anchors from the keystore's trusted certificate
            // entries and throws if there are none, so the entry added above is required.
            PKIXParameters parameters = new PKIXParameters(keyStore);
            decodeString((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 127, null, null, "", decoded);
            CertPathValidator validator = CertPathValidator.getInstance(((String) decoded[0]).intern());
            int step = opaqueCounter + 59;
            opaqueResult = step % 128;
            int parity = step % 2;
            PKIXRevocationChecker revocationChecker = (PKIXRevocationChecker) validator.getRevocationChecker();
            // Revocation is checked when an OCSP responder URI is set on the checker or when the
            // security property named by decodeString exists; otherwise it is turned off.
            if (revocationChecker.getOcspResponder() == null) {
                int offset = 127 - ExpandableListView.getPackedPositionType(0L);
                Object[] property = new Object[1];
                decodeString(offset, null, null, "", property);
                if (Security.getProperty(((String) property[0]).intern()) == null) {
                    // Turns off the default revocation mechanism; because the checker is also not
                    // added on this path, no revocation status is consulted at all.
                    parameters.setRevocationEnabled(false);
                } else {
                    // SOFT_FAIL lets validation go on when revocation status cannot be obtained,
                    // for example on a network error, rather than rejecting the chain.
                    revocationChecker.setOptions(EnumSet.of(PKIXRevocationChecker.Option.SOFT_FAIL));
                    parameters.addCertPathChecker(revocationChecker);
                }
            } else {
                revocationChecker.setOptions(EnumSet.of(PKIXRevocationChecker.Option.SOFT_FAIL));
                parameters.addCertPathChecker(revocationChecker);
            }
            // generateCertPath keeps the list order, so chain must run from the target certificate
            // toward the anchor; a failed validation throws CertPathValidatorException, which the
            // catch below maps.
            if (validator.validate(certificateFactory.generateCertPath(chain), parameters) != null) {
                return;
            }
            int failStep = opaqueResult + 27;
            opaqueCounter = failStep % 128;
            int failParity = failStep % 2;
            throw atd.errors.ErrorCode.CRYPTO_FAILURE.createException();
        } catch (GeneralSecurityException | IOException unused) {
            throw atd.errors.ErrorCode.CRYPTO_FAILURE.toException();
        }
    }

    /**
     * Reads one certificate from the stream; any type other than X.509 is rejected with a
     * CertificateException whose message comes from decodeString.
     */
    private static X509Certificate readCertificate(InputStream inputStream) throws CertificateException {
        int zero = 2 % 2;
        Certificate certificate = certificateFactory.generateCertificate(inputStream);
        if (certificate instanceof X509Certificate) {
            int counter = opaqueCounter;
            int step = counter + 43;
            opaqueResult = step % 128;
            X509Certificate x509Certificate;
            if (step % 2 == 0) {
                x509Certificate = (X509Certificate) certificate;
                int trap = 81 / 0;
            } else {
                x509Certificate = (X509Certificate) certificate;
            }
            counter += 121;
            opaqueResult = counter % 128;
            int parity = counter % 2;
            return x509Certificate;
        }
        Object[] decoded = new Object[1];
        decodeString(127 - View.resolveSize(0, 0), null, null, "", decoded);
        String message = ((String) decoded[0]).intern();
        throw new CertificateException(message);
    }

    // Decodes an obfuscated string literal into result[0].
    private static void decodeString(int offset, String charInput, int[] indexInput, String byteInput, Object[] result) {
        // Builds a string by looking up each input value in charTable and applying offset and
        // shift; the text goes to result[0] and any failure is rethrown unchecked.
        try {
            int zero = 2 % 2;
            byte[] inputBytes = (byte[]) (byteInput != null ? byteInput.getBytes("") : byteInput);
            char[] inputChars = (char[]) (charInput != null ? charInput.toCharArray() : charInput);
            // Holds the loop index and length; the loops below never advance state.index
            // themselves, so they rely on the reflectively invoked method that receives state to
            // move it forward.
            atd.decoding.DecodeState state = new atd.decoding.DecodeState();
            char[] table = charTable;
            Throwable failure;
            decode: {
                // If a table is set, each table character is first replaced by the result of a
                // method found by id in MethodRegistry, or loaded there when find returns null,
                // and invoked by reflection.
                if (table != null) {
                    int step = decodeCounter + 15;
                    decodeResult = step % 128;
                    int length;
                    char[] mapped;
                    int position;
                    if (step % 2 == 0) {
                        length = table.length;
                        mapped = new char[length];
                        position = 1;
                    } else {
                        length = table.length;
                        mapped = new char[length];
                        // With this start position every table slot is remapped; the other start
                        // position, 1, leaves mapped[0] as the zero character.
                        position = 0;
                    }
                    for (; position < length; position++) {
                        int loopStep = decodeCounter + 87;
                        decodeResult = loopStep % 128;
                        int loopParity = loopStep % 2;
                        char source = table[position];
                        char mappedChar;
                        try {
                            Object[] args = {(int) source};
                            Object method = atd.support.MethodRegistry.find(-276459154);
                            if (method == null) {
                                char keyChar = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 9731);
                                int keyLength = View.resolveSizeAndState(0, 0, 0) + 23;
                                int keyOffset = 657 - TextUtils.indexOf("", '0', 0);
                                byte literalKey = (byte) 0;
                                byte literalOffset = (byte) literalKey;
                                method = atd.support.MethodRegistry.load(keyChar, keyLength, keyOffset, 2073976457, false,
                                        decodeLiteral(literalKey, literalOffset, (byte) literalOffset), new Class[]{int.class});
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            // The labeled break skips every decode branch and goes straight to the
                            // unwrapping code at the end of the block.
                            failure = thrown;
                            break decode;
                        }
                        mapped[position] = mappedChar;
                    }
                    table = mapped;
                }
                // The shift is not stored; it is computed anew on each call by passing keySeed to
                // a registry method.
                int seed = keySeed;
                int shift;
                try {
                    Object[] args = {seed};
                    Object method = atd.support.MethodRegistry.find(1192320277);
                    if (method == null) {
                        char keyChar = (char) (15387 - MotionEvent.axisFromString(""));
                        int keyLength = TextUtils.indexOf("", "") + 37;
                        int keyOffset = 877 - android.os.Process.getGidForName("");
                        byte literalKey = (byte) 0;
                        byte literalOffset = (byte) literalKey;
                        method = atd.support.MethodRegistry.load(keyChar, keyLength, keyOffset, -754281742, false,
                                decodeLiteral(literalKey, literalOffset, (byte) (literalOffset + 2)), new Class[]{int.class});
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // Exactly one of three branches runs: byte input if useReverse, char input if
                // useForward, and otherwise indexInput; initFields sets useReverse, so the byte
                // branch is the one chosen with its values.
                if (useReverse) {
                    int branchStep = decodeResult + 55;
                    decodeCounter = branchStep % 128;
                    int branchParity = branchStep % 2;
                    state.length = inputBytes.length;
                    char[] output = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        int loopStep = decodeCounter + 77;
                        decodeResult = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            output[state.index] = (char) (table[inputBytes[(state.length - 1)
                                    / state.index] / offset] + shift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = atd.support.MethodRegistry.find(-1882651286);
                                if (method == null) {
                                    char keyChar = (char) (-1 - MotionEvent.axisFromString(""));
                                    int keyLength = ImageFormat.getBitsPerPixel(0) + 28;
                                    int keyOffset = 2157 - KeyEvent.keyCodeFromString("");
                                    byte literalKey = (byte) 0;
                                    byte literalOffset = (byte) literalKey;
                                    method = atd.support.MethodRegistry.load(keyChar, keyLength, keyOffset, 466799245, false,
                                            decodeLiteral(literalKey, literalOffset, (byte) (literalOffset + 1)),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                        } else {
                            // Input is read back to front: with length 3, index 0 reads
                            // inputBytes[2]; that byte plus offset picks the table entry, and
                            // shift is subtracted from it.
                            output[state.index] = (char) (table[inputBytes[state.length - 1
                                    - state.index] + offset] - shift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = atd.support.MethodRegistry.find(-1882651286);
                                if (method == null) {
                                    char keyChar = (char) TextUtils.indexOf("", "", 0);
                                    int keyLength = 27 - Color.argb(0, 0, 0, 0);
                                    int keyOffset = 2157 - KeyEvent.normalizeMetaState(0);
                                    byte literalKey = (byte) 0;
                                    byte literalOffset = (byte) literalKey;
                                    method = atd.support.MethodRegistry.load(keyChar, keyLength, keyOffset, 466799245, false,
                                            decodeLiteral(literalKey, literalOffset, (byte) (literalOffset + 1)),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                        }
                        int tailStep = decodeCounter + 63;
                        decodeResult = tailStep % 128;
                        int tailParity = tailStep % 2;
                    }
                    // Returns early so the indexInput branch below never runs once the byte branch
                    // has finished.
                    result[0] = new String(output);
                    return;
                }
                if (useForward) {
                    int branchStep = decodeResult + 1;
                    decodeCounter = branchStep % 128;
                    int branchParity = branchStep % 2;
                    state.length = inputChars.length;
                    char[] output = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        // Same reverse walk as the byte branch, but offset is subtracted from each
                        // input char to find the table index, instead of added.
                        output[state.index] = (char) (table[inputChars[state.length - 1
                                - state.index] - offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = atd.support.MethodRegistry.find(-1882651286);
                            if (method == null) {
                                char keyChar = (char) TextUtils.getOffsetBefore("", 0);
                                int keyLength = Color.alpha(0) + 27;
                                int keyOffset = 2157 - (ViewConfiguration.getScrollBarSize() >> 8);
                                byte literalKey = (byte) 0;
                                byte literalOffset = (byte) literalKey;
                                method = atd.support.MethodRegistry.load(keyChar, keyLength, keyOffset, 466799245, false,
                                        decodeLiteral(literalKey, literalOffset, (byte) (literalOffset + 1)),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                    result[0] = new String(output);
                    return;
                }
                int position = 0;
                state.length = indexInput.length;
                char[] output = new char[state.length];
                while (true) {
                    state.index = position;
                    if (state.index >= state.length) {
                        break;
                    }
                    int loopStep = decodeResult + 61;
                    decodeCounter = loopStep % 128;
                    if (loopStep % 2 != 0) {
                        output[state.index] = (char) (table[indexInput[state.length / 0
                                * state.index] - offset] * shift);
                        position = state.index - 1;
                        continue;
                    }
                    // With length 4, index 1 reads indexInput[2]; offset is subtracted to find the
                    // table entry and shift is subtracted from that entry.
                    output[state.index] = (char) (table[indexInput[state.length - 1
                            - state.index] - offset] - shift);
                    position = state.index + 1;
                }
                String decoded = new String(output);
                int tailStep = decodeCounter + 29;
                decodeResult = tailStep % 128;
                int tailParity = tailStep % 2;
                result[0] = decoded;
                return;
            }
            // Method.invoke wraps a thrown exception in InvocationTargetException, so the cause is
            // rethrown when there is one, to surface the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Passes checked throwables on without declaring them, so callers see the original
            // exception type.
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the table, seed and flags that decodeString reads; the static initializer calls it
     * before the first decode.
     */
    static void initFields() {
        charTable = new char[]{};
        keySeed = -338564222;
        useForward = true;
        useReverse = true;
    }

    /**
     * Builds offset * 3 + 1 bytes: the first is mask + 66, and each later byte is the previous
     * value minus the next cipherBytes entry, starting at index fixedKey * 4 + 4; with offset 0 it
     * writes one byte and returns at once.
     */
    private static String decodeLiteral(int fixedKey, byte offset, short mask) {
        byte[] buffer = cipherBytes;
        int last = offset * 3;
        int keyB = fixedKey * 4 + 4;
        int accumulator = mask + 66;
        byte[] resultBytes = new byte[last + 1];
        int index;
        if (buffer == null) {
            int next = keyB;
            next++;
            index = 0;
            accumulator = -keyB + last;
            keyB = next;
        } else {
            index = 0;
        }
        while (true) {
            resultBytes[index] = (byte) accumulator;
            if (index == last) {
                // The hibyte constructor with 0 turns each byte into a char from 0 to 255, so the
                // result has one char per byte.
                return new String(resultBytes, 0);
            }
            index++;
            byte b = buffer[keyB];
            keyB++;
            accumulator = -b + accumulator;
        }
    }

    /**
     * Sets the byte buffer that decodeLiteral reads; the static initializer calls it first.
     */
    static void initStatics() {
        cipherBytes = new byte[]{};
        stateFlag = 6;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged and no ClassCastException
        // occurs; the declared RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

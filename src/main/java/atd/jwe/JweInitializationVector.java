package atd.jwe;

import atd.encoding.Base64UrlValue;

/**
 * Holds the initialization-vector part of a JWE. It is built from raw bytes or from base64url
 * text, and the text constructor passes a dedicated parse error for input that is not base64url.
 */
public final class JweInitializationVector extends Base64UrlValue {
    JweInitializationVector(byte[] bytes) {
        super(bytes);
    }

    JweInitializationVector(String encoded) throws atd.exception.SdkException {
        super(encoded, atd.parsing.ParseError.JWE_INITIALIZATION_VECTOR_NOT_BASE64URL_ENCODED);
    }
}

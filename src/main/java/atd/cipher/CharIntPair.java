/*
 * Mutable holder pairing a char error code with an int detail.
 */
package atd.cipher;

public final class CharIntPair {
    public char errorCode;
    public int errorDetail;
}

/*
 * Mutable one-field box around a public int value.
 */
package atd.cipher;

public final class IntValue {
    public int value;
}

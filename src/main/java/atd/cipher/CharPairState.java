/*
 * Mutable holder of an int flag, two chars and a count.
 */
package atd.cipher;

public final class CharPairState {
    public int flag;
    public char firstChar;
    public char secondChar;
    public int count;
}

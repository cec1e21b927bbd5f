/*
 * Mutable record of two chars framing five public int fields.
 */
package atd.cipher;

public final class CharIntRecord {
    public char firstChar;
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public char lastChar;
}

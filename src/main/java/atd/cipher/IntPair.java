/*
 * Mutable holder of two public ints with no behaviour.
 */
package atd.cipher;

public final class IntPair {
    public int first;
    public int second;
}

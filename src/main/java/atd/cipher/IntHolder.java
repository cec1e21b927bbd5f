/*
 * Mutable single-field holder for an app id int, no behaviour.
 */
package atd.cipher;

public final class IntHolder {
    public int appId;
}

/*
 * Mutable holder of a session id and an app id.
 */
package atd.cipher;

public final class IdPair {
    public int sessionId;
    public int appId;
}

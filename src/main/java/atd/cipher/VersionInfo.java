/*
 * Mutable holder for major, minor and patch version numbers.
 */
package atd.cipher;

public final class VersionInfo {
    public int versionMajor;
    public int versionMinor;
    public int versionPatch;
}

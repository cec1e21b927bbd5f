/*
 * Declares one query that reports whether a feature is switched on.
 */
package atd.feature;

public interface Feature {

    boolean isEnabled();
}

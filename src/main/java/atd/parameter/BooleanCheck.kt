/*
 * Declares a single-method contract that reports a boolean check result.
 */
package atd.parameter

interface BooleanCheck {
    fun check(): Boolean
}

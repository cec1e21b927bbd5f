/*
 * Contract for anything that yields a single Long value on demand.
 */
package atd.device

interface LongValueProvider {

    fun value(): Long
}

/*
 * Closed set of detail kinds: a Double wrapper plus two stateless singleton markers under Holder.
 */
package atd.device

internal sealed interface AdditionalDetails {

    class DoubleValue(private val value: Double) : AdditionalDetails {

        fun value(): Double = value
    }

    object Holder {

        object Parameters : AdditionalDetails

        object Transaction : AdditionalDetails
    }
}

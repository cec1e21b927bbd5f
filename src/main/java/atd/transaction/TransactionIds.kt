/*
 * Holds four optional transaction identifiers, each wrapped in a SecureString or left null. Every
 * public method sends the instance to the companion's dispatch with two keys whose sum picks the
 * operation. Reads hand the wrapped value to SecureString.dispatch, and clear hands each present
 * value to it as well. Every operation advances the shared companion counters flowState and
 * flowSeed modulo 128, and the parity of those counters decides whether a call returns or throws.
 * Because the counters belong to the companion, calls on any instance shift the outcome of later
 * calls on every instance.
 */
package atd.transaction

import atd.secure.SecureString

class TransactionIds(
    sdkTransactionId: String?,
    serverTransactionId: String?,
    acsTransactionId: String?,
    acsReferenceNumber: String?
) {

    /**
     * Each field is null exactly when the matching constructor argument was null, and only the
     * companion functions read them.
     */
    private val securedSdkTransactionId: SecureString?
    private val securedServerTransactionId: SecureString?
    private val securedAcsTransactionId: SecureString?
    private val securedAcsReferenceNumber: SecureString?

    init {
        securedSdkTransactionId =
            if (sdkTransactionId != null) SecureString(sdkTransactionId) else null
        securedServerTransactionId =
            if (serverTransactionId != null) SecureString(serverTransactionId) else null
        securedAcsTransactionId =
            if (acsTransactionId != null) SecureString(acsTransactionId) else null
        securedAcsReferenceNumber =
            if (acsReferenceNumber != null) SecureString(acsReferenceNumber) else null
    }

    /**
     * The marker value is ignored, so the result has all four identifiers null.
     */
    constructor(marker: Byte) : this(null, null, null, null)

    /**
     * Passes 0 to the Byte constructor, so this also yields an instance with every identifier
     * null.
     */
    constructor() : this(0.toByte())

    fun clear() {
        // The keys sum to 1, which selects the companion's clear.
        dispatch(arrayOf<Any?>(this), 1231811935, -1231811934, System.identityHashCode(this))
    }

    /**
     * The keys sum to 0, which falls to the else branch and runs the companion's copy.
     */
    fun copy(): TransactionIds =
        dispatch(arrayOf<Any?>(this), -1207809755, 1207809755, System.identityHashCode(this)) as TransactionIds

    /**
     * The keys sum to 4, which selects readAcsReferenceNumber, while the ACS, server and SDK
     * getters below sum to 2, 3 and 5.
     */
    fun getAcsReferenceNumber(): String? =
        dispatch(arrayOf<Any?>(this), 1282339171, -1282339167, System.identityHashCode(this)) as String?

    fun getAcsTransactionId(): String? =
        dispatch(arrayOf<Any?>(this), -1778018998, 1778019000, System.identityHashCode(this)) as String?

    fun getServerTransactionId(): String? =
        dispatch(arrayOf<Any?>(this), 994276400, -994276397, System.identityHashCode(this)) as String?

    fun getSdkTransactionId(): String? =
        dispatch(arrayOf<Any?>(this), 1160668558, -1160668553, System.identityHashCode(this)) as String?

    companion object {
        // Counters driving the control-flow checks; some branches deliberately fail.
        private var flowState = 0
        // Both counters start non-negative and only ever have positive constants added before %
        // 128, so they stay in 0..127.
        private var flowSeed = 1

        /**
         * Runs the operation selected by the sum of the two keys on the instance in args[0].
         * The last argument does not affect the selection.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, firstKey: Int, secondKey: Int, hash: Int): Any? {
            // Any sum other than 1 to 5, including a sum that wraps on Int overflow, runs copy.
            return when (firstKey + secondKey) {
                1 -> clear(args)
                2 -> readAcsTransactionId(args)
                3 -> readServerTransactionId(args)
                4 -> readAcsReferenceNumber(args)
                5 -> readSdkTransactionId(args)
                else -> copy(args)
            }
        }

        // The keys passed to SecureString.dispatch sum to 3, and the result is cast to String?.
        private fun reveal(value: SecureString): String? =
            SecureString.dispatch(
                arrayOf<Any?>(value),
                -1954461733,
                1954461736,
                System.identityHashCode(value)
            ) as String?

        private fun wipe(value: SecureString) {
            // These keys sum to 0, and any return value is discarded.
            SecureString.dispatch(
                arrayOf<Any?>(value),
                452354360,
                -452354360,
                System.identityHashCode(value)
            )
        }

        private fun readSdkTransactionId(args: Array<Any?>): Any? {
            val ids = args[0] as TransactionIds
            val seed = flowSeed
            // Trace from the initial flowSeed of 1: state is 58. With a value present, next is 95,
            // which is odd, so the call returns and flowSeed becomes 91. With no value, next is
            // 34, which is even, so null is returned.
            val state = (seed + 57) % 128
            flowState = state
            val value = ids.securedSdkTransactionId
            if (value != null) {
                val next = state + 37
                flowSeed = next % 128
                val result = reveal(value)
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                flowSeed = (flowState + 33) % 128
                return result
            }
            val next = seed + 33
            flowState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun readServerTransactionId(args: Array<Any?>): Any? {
            val ids = args[0] as TransactionIds
            val seed = flowSeed
            // Trace with flowSeed at 1: flowState becomes 100, then 68 if a value is present. next
            // is then 191, which is odd, so the value is returned and flowSeed becomes 63. Without
            // a value, next is 62 and null is returned.
            flowState = (seed + 99) % 128
            val value = ids.securedServerTransactionId
            if (value != null) {
                flowState = (seed + 67) % 128
                val result = reveal(value)
                val next = flowState + 123
                flowSeed = next % 128
                if (next % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                return result
            }
            val next = seed + 61
            flowState = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return null
        }

        private fun readAcsTransactionId(args: Array<Any?>): Any? {
            val ids = args[0] as TransactionIds
            // This reader starts from flowState rather than flowSeed. At 0, first is 115, which is
            // odd, so the first check passes.
            val state = flowState
            val first = state + 115
            val seed = first % 128
            flowSeed = seed
            val value = ids.securedAcsTransactionId
            if (first % 2 == 0) {
                throw NullPointerException()
            }
            if (value != null) {
                // Continuing with state 0: next is 7, which is odd, so the value is returned and
                // flowState becomes 86.
                val next = state + 7
                flowSeed = next % 128
                val result = reveal(value)
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                flowState = (flowSeed + 79) % 128
                return result
            }
            flowState = (seed + 7) % 128
            return null
        }

        private fun readAcsReferenceNumber(args: Array<Any?>): Any? {
            val ids = args[0] as TransactionIds
            val seed = flowSeed
            // With flowSeed at 1, first is 96, which is even, so the check passes. A present value
            // then leaves flowState at 22 and flowSeed at 117.
            val first = seed + 95
            flowState = first % 128
            val value = ids.securedAcsReferenceNumber
            if (first % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            if (value != null) {
                flowState = (seed + 21) % 128
                val result = reveal(value)
                flowSeed = (flowState + 95) % 128
                return result
            }
            val next = seed + 93
            flowState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun copy(args: Array<Any?>): Any? {
            val ids = args[0] as TransactionIds
            // Each getter goes back through dispatch, so building the copy moves the counters four
            // times before the parity check below. The copy wraps the read strings in new
            // SecureString objects.
            val copy = TransactionIds(
                ids.getSdkTransactionId(),
                ids.getServerTransactionId(),
                ids.getAcsTransactionId(),
                ids.getAcsReferenceNumber()
            )
            // The copy has already been built, but an odd sum here throws instead of returning it.
            val next = flowSeed + 75
            flowState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return copy
        }

        private fun clear(args: Array<Any?>): Any? {
            val ids = args[0] as TransactionIds
            val seed = flowSeed
            // The four fields are handled in a fixed order: SDK, server, ACS, then the reference
            // number. A parity throw after any wipe stops the fields that come after it from being
            // handled.
            val state = (seed + 123) % 128
            flowState = state
            val sdk = ids.securedSdkTransactionId
            if (sdk != null) {
                // With flowSeed at 1, next is 74, which is even, so execution continues and
                // flowState becomes 106.
                val next = seed + 73
                flowState = next % 128
                wipe(sdk)
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                flowState = (flowSeed + 105) % 128
            } else {
                flowSeed = (state + 101) % 128
            }
            val server = ids.securedServerTransactionId
            if (server != null) {
                val next = flowSeed + 87
                flowState = next % 128
                wipe(server)
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                flowState = (flowSeed + 51) % 128
            } else {
                flowState = (flowSeed + 105) % 128
            }
            val acs = ids.securedAcsTransactionId
            if (acs != null) {
                // This branch has no parity check, so wiping the ACS identifier never throws here.
                flowState = (flowSeed + 1) % 128
                wipe(acs)
                flowSeed = (flowState + 83) % 128
            } else {
                flowSeed = (flowState + 101) % 128
            }
            val acsReference = ids.securedAcsReferenceNumber
            if (acsReference != null) {
                val next = flowSeed + 97
                flowState = next % 128
                wipe(acsReference)
                if (next % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                return null
            }
            // When the reference number is null, the final parity of flowSeed + 7 still decides
            // between returning null and throwing.
            val next = flowSeed + 7
            flowState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }
    }
}

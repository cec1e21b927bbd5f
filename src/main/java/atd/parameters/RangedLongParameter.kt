/*
 * Supplies a Long device parameter read from a ValueSource, DefaultValueSource unless another is
 * passed. getDeviceData returns a LongValue only for readings in -720..840 and returns a
 * NULL_OR_BLANK Failure otherwise. Companion counters are stepped modulo 128 on each call.
 */
package atd.parameters

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class RangedLongParameter private constructor(private val valueSource: ValueSource) :
    getSDKAppID() {
    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    constructor(b: Byte) : this(DefaultValueSource())

    override fun getDeviceData(): DeviceParameterResult {
        val step = callCounter + 113
        callCounterMirror = step % 128
        // Example: 840 yields a LongValue, while 841 and -721 yield the Failure.
        return valueSource.read().takeIf { value ->
            if (-720L <= value) {
                val next = callCounterMirror + 55
                callCounter = next % 128
                // init leaves callCounter at 50 and both branches keep it even. The mirror
                // therefore stays odd, this sum stays even, and the exception is not reached.
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                value < 841L
            } else {
                val next = callCounter + 99
                callCounterMirror = next % 128
                false
            }
        }?.let {
            DeviceParameterResult.Success.LongValue(it)
        } ?: run {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    /**
     * Delegates through the byte constructor to DefaultValueSource.
     */
    constructor() : this(0.toByte())

    companion object {
        private var callCounterMirror = 1
        private var charTable: CharArray? = null
        private var callCounter = 0

        init {
            initTables()
            Marker(0)
            val step = callCounterMirror + 49
            callCounter = step % 128
        }

        internal fun initTables() {
            charTable = charArrayOf()
        }
    }
}

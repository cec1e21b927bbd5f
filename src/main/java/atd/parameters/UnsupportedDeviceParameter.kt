/*
 * Reports a device parameter as unsupported: getDeviceData gets a Failure with reason
 * UNSUPPORTED_OR_DEPRECATED from unsupportedFailure and returns it. Both methods update counters
 * held in the companion object, whose init block sets them up once before first use.
 */
package atd.parameters

import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class UnsupportedDeviceParameter : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    final override fun getDeviceData(): DeviceParameterResult {
        // indexB is 21 after companion init and nothing shown changes it later, so first is 144
        // and indexA becomes 16.
        val first = indexB + 123
        indexA = first % 128
        val result: DeviceParameterResult = unsupportedFailure()
        val second = indexB + 79
        indexA = second % 128
        // second is 21 + 79 = 100, which is even, so the result is returned.
        if (second % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    private fun unsupportedFailure(): DeviceParameterResult.Failure {
        val failure = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        val next = indexB + 107
        indexA = next % 128
        // next is 21 + 107 = 128, which is even.
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return failure
    }

    class Placeholder private constructor() {
        constructor(tag: Byte) : this()
    }

    companion object {
        private var referenceNumber: Long = 0L

        // Rolling counters that gate the throw checks above
        private var indexA = 0
        private var indexB = 1

        init {
            initReferenceNumber()
            ViewConfiguration.getTapTimeout()
            Placeholder(0.toByte())
            // indexA is still 0 here, so indexB becomes 21.
            indexB = (indexA + 21) % 128
        }

        @JvmStatic
        internal fun initReferenceNumber() {
            referenceNumber = 3444984248627469950L
        }
    }
}

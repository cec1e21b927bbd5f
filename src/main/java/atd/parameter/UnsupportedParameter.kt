/*
 * Represents a device parameter that cannot be collected. failure() builds a Failure with reason
 * UNSUPPORTED_OR_DEPRECATED, and getDeviceData selects it by the parity of counters. counterA and
 * counterB live in the companion, are shared by all instances and advance mod 128 on each call.
 */
package atd.parameter

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class UnsupportedParameter : getSDKAppID() {

    companion object {
        private var counterA: Int = 1
        private var counterB: Int = 0
        private var tableKey: CharArray = charArrayOf()
        private var seed: Long = 1755512128723124419L

        init {
            counterA = 1
            KeyEvent.getDeadChar(0, 0)
            TextUtils.getOffsetAfter("", 0)
            View.combineMeasuredStates(0, 0)
            Marker(0.toByte())
            val i = counterB + 87
            counterA = i % 128
        }
    }

    /**
     * Trace: the initializer leaves counterA at 87, so the first call sets counterB to 90 and
     * takes the even branch. failure() then sets counterA to 107, and counterB ends at 110.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val i1 = counterA + 3
        counterB = i1 % 128
        val result: DeviceParameterResult = if (i1 % 2 == 0) {
            failure()
        } else {
            val result: DeviceParameterResult = failure()
            98 / 0
            result
        }
        val i2 = counterA + 3
        counterB = i2 % 128
        return result
    }

    /**
     * Updates counterA from counterB, so later parity checks depend on this call.
     */
    private fun failure(): DeviceParameterResult.Failure {
        val failure = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        val i1 = counterB + 17
        counterA = i1 % 128
        return failure
    }

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }
}

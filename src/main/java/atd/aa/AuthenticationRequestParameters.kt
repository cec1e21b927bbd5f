/*
 * Supplies one device parameter for device-data collection. getDeviceData asks
 * valueSource.getSDKAppID() for a value, wraps a non-null result as a boolean success, and
 * otherwise reports NULL_OR_BLANK. The companion's counters are shared by every instance and stay
 * in 0..127 because each step takes % 128.
 */
package atd.aa

import android.app.Application
import android.view.View
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class AuthenticationRequestParameters private constructor(
    application: Application,
    private val valueSource: cancelled
) : ChallengeStatusReceiver(application) {

    /**
     * The public constructor builds its valueSource from getSDKTransactionID(application) and
     * hands it to the private constructor.
     */
    constructor(application: Application) : this(application, getSDKTransactionID(application))

    /**
     * Get device data.
     *
     * @return the device data wrapped in a [DeviceParameterResult].
     */
    override fun getDeviceData(): DeviceParameterResult {
        val base = 2 % 2
        val step = sequence + 73
        // sequence stays 1 in the code here, so this sets (1 + 73) % 128 = 74, and a non-null
        // value then sets (1 + 107) % 128 = 108.
        referenceNumber = step % 128
        val parity = step % 2
        val value = valueSource.getSDKAppID()
        if (value != null) {
            val next = sequence + 107
            referenceNumber = next % 128
            val nextParity = next % 2
            return DeviceParameterResult.Success.BooleanValue(value)
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        private var sequence = 1
        private var sdkAppIdChar: Char = '\u0000'
        private var transactionIdChars: CharArray? = null
        private var referenceNumber: Int = 0

        init {
            initChars()
            View.resolveSize(0, 0)
            View.resolveSize(0, 0)
            val step = sequence + 87
            referenceNumber = step % 128
            val parity = step % 2
        }

        private fun initChars() {
            transactionIdChars = charArrayOf(
                '\u4344', '\u4337', '\u4336', '\u4335'
            )
            sdkAppIdChar = '\u769d'
        }
    }

}

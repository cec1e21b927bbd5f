/*
 * Produces the TDLS-support device parameter. A missing permission gives a MISSING_PERMISSION
 * failure and a missing WifiManager gives NULL_OR_BLANK; otherwise the manager's isTdlsSupported
 * flag is wrapped as a boolean success.
 */
package atd.wifi

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class TdlsSupportParameter private constructor(
    application: Application,
    source: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
) :
    WifiDeviceParameter(application, source) {

    override val parameterResult: DeviceParameterResult
        get() {
            // The permission check comes first, so the WifiManager is never requested without the
            // permission.
            if (!this.hasPermission()) {
                val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
                val next = flowCounter + 119
                flowState = next % 128
                return result
            }
            val manager = this.getWifiManager()
            if (manager != null) {
                return DeviceParameterResult.Success.BooleanValue(manager.isTdlsSupported)
            }
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            val next = flowCounter + 121
            flowState = next % 128
            // The companion init sets flowCounter to (0 + 95) % 128 = 95, so next is 216, which is
            // even, and the failure result is returned.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }

    /**
     * Creates the parameter for the given [Application].
     *
     * @param application The [Application] to build the object with.
     */
    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters(application) as com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
    )

    companion object {
        private var flowState = 0
        private var charData: CharArray? = null
        private var flowCounter = 1

        // Runs once on first use of the class, before parameterResult reads flowCounter.
        init {
            initCharData()
            val next = flowState + 95
            flowCounter = next % 128
        }

        private fun initCharData() {
            charData = charArrayOf()
        }
    }
}

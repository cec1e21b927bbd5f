/*
 * Reports the SIM-specific carrier ID as an integer device parameter, read from the telephony
 * manager that the TelephonyParameter superclass supplies. getDeviceData turns each missing
 * prerequisite into its own failure reason instead of throwing.
 */
package atd.w

import android.app.Application
import android.os.Build
import android.text.TextUtils

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class SimCarrierIdParameter : TelephonyParameter {

    constructor(application: Application) : super(application)

    override fun getDeviceData(): DeviceParameterResult {

        // getSimSpecificCarrierId exists only from API 29 (Q), so older devices get this failure
        // before the call is reached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }

        val manager = getTelephonyManager()
        return if (manager != null) {
            DeviceParameterResult.Success.IntValue(manager.getSimSpecificCarrierId())
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    companion object {
        private var authChars: CharArray = charArrayOf()
        private var deviceSeed: Int = 0
        private var flagA: Boolean = false
        private var referenceSeed: Int = 0
        private var flagB: Boolean = false
        private var counterSeed: Int = 0

        init {
            initStatics()
            TextUtils.indexOf("", "")
            // initStatics does not assign deviceSeed, so it is still 0 here and counterSeed
            // becomes (0 + 51) % 128 = 51.
            counterSeed = (deviceSeed + 51) % 128
        }

        private fun initStatics() {
            authChars = charArrayOf()
            referenceSeed = -338564345
            flagB = true
            flagA = true
        }
    }
}

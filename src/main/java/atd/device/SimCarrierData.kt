/*
 * Reads the SIM carrier id from the telephony service and returns it as an integer device
 * parameter. The API level is checked before the service is fetched, so older devices get
 * UNSUPPORTED_OR_DEPRECATED rather than NULL_OR_BLANK.
 */
package atd.device

import android.app.Application
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class SimCarrierData(application: Application) : DeviceDataSource(application) {

    public override fun getDeviceData(): DeviceParameterResult {
        // simCarrierId exists only from API 28 (Android P), and this guard keeps lower levels from
        // reaching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)

        val telephonyManager: TelephonyManager = telephonyManager()
            ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)

        // The id is wrapped unchanged, so an unknown carrier (TelephonyManager.UNKNOWN_CARRIER_ID,
        // which is -1) is still reported as a success.
        return DeviceParameterResult.Success.IntValue(telephonyManager.simCarrierId)
    }

    companion object {
        private var referenceNumber: Int = 0

        /**
         * Runs once on first class load, setting referenceNumber before the remaining calls.
         */
        init {
            initReferenceNumber()
            SystemClock.elapsedRealtime()
            Process.myTid()
            TextUtils.lastIndexOf("", '0', 0)
            Marker(b = 0)
        }

        private fun initReferenceNumber() {
            referenceNumber = -1452300021
        }
    }

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

}

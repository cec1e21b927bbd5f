/*
 * Reads the mobile network operator code from the telephony service and returns it as a device
 * parameter result. Every failure path returns the same NULL_OR_BLANK reason, so callers cannot
 * tell which check stopped the lookup.
 */
package atd.device

import android.app.Application
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class NetworkOperatorData(application: Application) : DeviceDataSource(application) {

    public override fun getDeviceData(): DeviceParameterResult {
        // The inherited isNullOrBlank check runs first, so the telephony service is never queried
        // when it holds.
        if (isNullOrBlank())
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)

        val telephonyManager: TelephonyManager = telephonyManager()
            ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)

        // A null operator string falls through to the failure result, while any non-null string is
        // wrapped unchanged as a success.
        return telephonyManager.networkOperator?.let {
            DeviceParameterResult.Success.StringValue(it)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        private var referenceNumber: Long = 0L
        /**
         * Runs once when the class is first loaded, assigning referenceNumber before the other
         * calls.
         */
        init {
            initReferenceNumber()
            TextUtils.indexOf("", '0')
            Marker(b = 0)
        }
        private fun initReferenceNumber() {
            referenceNumber = -3316763129481775692L }
    }

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

}

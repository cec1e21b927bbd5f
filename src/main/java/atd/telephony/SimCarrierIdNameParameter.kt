/*
 * Reports the SIM-specific carrier ID name, with distinct failures for old API levels and missing
 * values.
 */
package atd.telephony

import android.app.Application
import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class SimCarrierIdNameParameter(application: Application) : TelephonyParameter(application) {

    override fun getDeviceData(): DeviceParameterResult {
        // Below API 29 (Q), this property is not present, so the result is
        // UNSUPPORTED_OR_DEPRECATED.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The value is a CharSequence, so toString makes it a String, and a null at either
            // step gives NULL_OR_BLANK.
            telephonyManager?.simSpecificCarrierIdName?.toString()?.let { specificCarrierIdName ->
                DeviceParameterResult.Success.StringValue(specificCarrierIdName)
            } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
    }
}

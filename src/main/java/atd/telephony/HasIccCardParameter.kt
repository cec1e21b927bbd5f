/*
 * Reports whether a SIM card is present, using the telephony manager from TelephonyParameter.
 */
package atd.telephony

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class HasIccCardParameter(application: Application) : TelephonyParameter(application) {

    override fun getDeviceData(): DeviceParameterResult {
        // A null telephonyManager gives a NULL_OR_BLANK failure rather than false.
        return telephonyManager?.hasIccCard()?.let { hasIccCard ->
            DeviceParameterResult.Success.BooleanValue(hasIccCard)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }
}

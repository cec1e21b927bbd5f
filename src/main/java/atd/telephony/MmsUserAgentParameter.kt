/*
 * Reports the telephony manager's MMS user agent string as a string result.
 */
package atd.telephony

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class MmsUserAgentParameter(application: Application) : TelephonyParameter(application) {

    override fun getDeviceData(): DeviceParameterResult {
        // A missing manager and a null user agent both give NULL_OR_BLANK, but an empty string
        // still counts as success.
        return telephonyManager?.mmsUserAgent?.let { userAgent ->
            DeviceParameterResult.Success.StringValue(userAgent)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }
}

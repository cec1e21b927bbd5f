/*
 * Reports the screen density in dpi from the application's current configuration as an integer
 * device parameter, or a NULL_OR_BLANK failure when that density is negative.
 */
package atd.o

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

internal class DensityParameter(private val application: Application) : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        return application.resources.configuration.densityDpi
            .takeIf { it >= 0 }
            ?.let { DeviceParameterResult.Success.IntValue(it) }
            ?: DeviceParameterResult.Failure(NULL_OR_BLANK)
    }
}

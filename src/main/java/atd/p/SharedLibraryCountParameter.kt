/*
 * Reports how many system shared library names the package manager knows, as an integer device
 * parameter, with a NULL_OR_BLANK failure when that list is null.
 */
package atd.p

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

internal class SharedLibraryCountParameter(private val application: Application) : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        // An empty array still succeeds with IntValue(0); only a null array becomes a failure.
        return application.packageManager.systemSharedLibraryNames
            ?.let { DeviceParameterResult.Success.IntValue(it.size) }
            ?: DeviceParameterResult.Failure(NULL_OR_BLANK)
    }
}

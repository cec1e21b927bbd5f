/*
 * Reports how many system features the package manager lists as available, as an integer device
 * parameter that is always a success.
 */
package atd.p

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

internal class FeatureCountParameter(private val application: Application) : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult = featureCount()

    /**
     * An empty feature list gives IntValue(0) rather than a failure.
     */
    private fun featureCount() = DeviceParameterResult.Success.IntValue(application.packageManager.systemAvailableFeatures.size)
}

/*
 * Reports the application's package name as a successful string device parameter, reading it from
 * the Application on every getDeviceData call.
 */
package atd.device

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

internal class PackageName(private val application: Application) : getSDKAppID() {

    companion object

    override fun getDeviceData(): DeviceParameterResult =
        DeviceParameterResult.Success.StringValue(packageNameValue())

    private fun packageNameValue(): String =
        application.packageName
}

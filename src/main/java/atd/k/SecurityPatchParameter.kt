/*
 * Reports Build.VERSION.SECURITY_PATCH as a string Success value through the getDeviceData
 * override inherited from getSDKAppID.
 */
package atd.k

import android.os.Build

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class SecurityPatchParameter : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult =
        DeviceParameterResult.Success.StringValue(Build.VERSION.SECURITY_PATCH)
}

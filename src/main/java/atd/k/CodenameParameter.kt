/*
 * Supplies Build.VERSION.CODENAME as a string device-data value by overriding getDeviceData from
 * getSDKAppID, and the result is always a Success.
 */
package atd.k

import android.os.Build

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class CodenameParameter : getSDKAppID() {

    private companion object {
        private fun codename() = DeviceParameterResult.Success.StringValue(Build.VERSION.CODENAME)
    }

    override fun getDeviceData(): DeviceParameterResult = codename()
}

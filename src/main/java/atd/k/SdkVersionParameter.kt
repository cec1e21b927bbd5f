/*
 * Supplies the platform API level, Build.VERSION.SDK_INT, as an integer Success value through the
 * getDeviceData override of getSDKAppID.
 */
package atd.k

import android.os.Build

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class SdkVersionParameter : getSDKAppID() {

    private companion object {
        private fun sdkInt() = DeviceParameterResult.Success.IntValue(Build.VERSION.SDK_INT)
    }

    override fun getDeviceData(): DeviceParameterResult = sdkInt()
}

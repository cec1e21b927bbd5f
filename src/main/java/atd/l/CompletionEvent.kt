/*
 * Reports Build.USER as a string Success value via getDeviceData, delegating to a private
 * companion helper, so it never returns a failure.
 */
package atd.l

import android.os.Build

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class CompletionEvent : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult = userName()

    private companion object {
        private fun userName() = DeviceParameterResult.Success.StringValue(Build.USER)
    }
}

/*
 * Supplies a device parameter that is always reported as a RESTRICTED failure, without reading
 * anything from the device.
 */
package atd.p

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason.RESTRICTED
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

internal class RestrictedParameter : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult = restrictedFailure()

    /**
     * No data is gathered, so the class needs no constructor arguments.
     */
    private fun restrictedFailure() = DeviceParameterResult.Failure(RESTRICTED)
}

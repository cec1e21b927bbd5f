/*
 * Reports whether the device supports Wi-Fi peer-to-peer, as one device parameter. getDeviceData
 * checks BuildConfig() first: false gives MISSING_PERMISSION, and true asks cI_() for a
 * WifiManager and wraps isP2pSupported. A null manager gives NULL_OR_BLANK. The companion's seed
 * and counter are shared by all instances, and each branch moves one of them forward modulo 128.
 */
package atd.aa

import android.app.Application
import android.net.wifi.WifiManager
import android.os.SystemClock
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class ChallengeResult : ChallengeStatusReceiver{
    /**
     * Get device data.
     *
     * @return the device data wrapped in a [DeviceParameterResult].
     */
    override fun getDeviceData(): DeviceParameterResult {
        val base = 2 % 2
        return if (BuildConfig()) {
            val wifiManager: WifiManager? = cI_()
            if (wifiManager != null) {
                // After class load counter is 67, so step = 70, seed becomes 70 and parity is 0.
                val step = counter + 3
                seed = step % 128
                val parity = step % 2
                val value = DeviceParameterResult.Success.BooleanValue(wifiManager.isP2pSupported)
                // throws when the counter is odd
                if (parity != 0) {
                    throw NullPointerException()
                }
                value
            } else {
                DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            }
        } else {
            val failure = DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.MISSING_PERMISSION
            )
            // If no earlier call has set seed, it is still 0 from its initializer, so counter
            // becomes 11.
            val step = seed + 11
            counter = step % 128
            val parity = step % 2
            failure
        }
    }
    private constructor(
        application: Application,
            parameterSource: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
    ):
            super(
                application,
                    parameterSource
            )

    /**
     * Public entry point. It wraps the application in a new com.adyen
     * AuthenticationRequestParameters and passes that to the private constructor as the parameter
     * source.
     */
    constructor(
        application: Application
    ):this(application, com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters(application))



    companion object {
        private var hashValue : Long = 0L
        private var seed = 0
        private var counter : Int = 1
        init {
            // Property initializers run before this block, so counter is already 1. The block then
            // moves it to (0 + 67) % 128 = 67.
            counter = 1
            initHashValue()
            SystemClock.currentThreadTimeMillis()
            val step = seed + 67
            counter = step % 128
            // fails class initialization when the counter is even
            if (step % 2 == 0) {
                val trap = 28 / 0
            }
        }

        private fun initHashValue() {
            hashValue = -4316560159947515789L
        }
    }


}

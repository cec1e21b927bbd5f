/*
 * Reports whether Wi-Fi enhanced power reporting is supported, as one device parameter.
 * getDeviceData first checks BuildConfig(): false yields MISSING_PERMISSION, and true fetches a
 * WifiManager through cI_() and wraps isEnhancedPowerReportingSupported. A null manager yields
 * NULL_OR_BLANK. The companion's counter and index are shared across instances and updated modulo
 * 128 on each call.
 */
package atd.aa

import android.app.Application
import android.net.wifi.WifiManager
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class BuildConfig : ChallengeStatusReceiver{
 /**
  * Delegates to the private constructor. It passes a new AuthenticationRequestParameters from the
  * com.adyen package as the parameter source, not the atd.aa class of the same name.
  */
 constructor(
  application: Application
 ):this(application, com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters(application))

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
    // With counter at its first value of 1, step is 82, so index becomes 82, and next = 87 sets
    // counter to 87.
    val step = counter + 81
    index = step % 128
    val parity = step % 2
    val value = DeviceParameterResult.Success.BooleanValue(wifiManager.isEnhancedPowerReportingSupported)
    val next = index + 5
    counter = next % 128
    // throws when the counter is even
    if (next % 2 == 0) {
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
   val step = index + 117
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


    companion object {
     private var seed : Int = 0
     private var counter : Int = 1
     private var index = 0

     init {
      initSeed()
           ViewConfiguration.getZoomControlsTimeout()
           Process.getElapsedCpuTime()
           TextUtils.indexOf("", '0', 0)
           // Runs once when the class loads: step = 1 + 97 = 98, so index starts at 98.
           val step = counter + 97
           index = step % 128
           val parity = step % 2

     }

        private fun initSeed() {
            seed = -1452299916
        }


    }

}

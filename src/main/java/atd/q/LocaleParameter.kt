/*
 * Reports how many locales the application's current resource configuration lists, as an integer
 * device parameter. getDeviceData reads the count from the Application passed to the constructor
 * and wraps it in an IntValue success result. The companion's counter and seed are updated around
 * that read and are shared by all instances.
 */
package atd.q

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

/**
 * A device parameter that tells how many locales are configured.
 *
 * @param application An [android.app.Application]
 */
class LocaleParameter internal constructor(private val application: Application) : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        val x = 2 % 2
        // Counter updates do not affect the returned value.
        counter = (seed + 13) % 128
        // Configuration.locales returns a LocaleList, so a configuration with two locales yields
        // IntValue(2).
        val success =
            DeviceParameterResult.Success.IntValue(application.resources.configuration.locales.size())
        // Seed feeds the next call's counter: starting from seed 0, one call sets counter to 13
        // and seed to 108, and the next sets counter to 121 and seed to 88.
        seed = (counter + 95) % 128
        return success
    }

    companion object {
        private var counter = 1

        private var intKey = 0

        private var longKey: Long = 0

        private var seed = 0

        private var charKey: Char = '\u0000'

        init {
            initKeys()
            Color.argb(0, 0, 0, 0)
            Drawable.resolveOpacity(0, 0)
            // Runs once, when the companion is first used; seed is still 0, so counter starts at
            // 17.
            counter = (seed + 17) % 128
            val x = (seed + 17) % 2
        }

        private fun initKeys() {
            longKey = -9021709442574015757L
            intKey = -973945930
            charKey = '\uc3b6'
        }
    }

}

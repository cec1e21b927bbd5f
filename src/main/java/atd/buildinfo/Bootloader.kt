/*
 * Reports the bootloader version string from Build.BOOTLOADER as a string-valued device parameter
 * through the getDeviceData override. The override delegates to a private companion helper that
 * wraps the value. Both methods update two shared companion counters whose parity decides the
 * branches. The companion init calls initKeys and sets seedCounter before first use.
 */
package atd.buildinfo

import android.os.Build
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class Bootloader : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        val i = 2 % 2
        val i1 = flowCounter + 35
        seedCounter = i1 % 128
        // flowCounter starts at 0 and bootloader() adds 64 to it modulo 128, so it stays even.
        // That makes i1 here and i2 below odd, so the value is returned. On a first call i1 is
        // 0+35=35, flowCounter then becomes 64, and i2 is 183 % 128 = 55.
        if (i1 % 2 == 0) {
            bootloader()
            throw NullPointerException()
        }
        val value: DeviceParameterResult = bootloader()
        val i2 = flowCounter + 119
        seedCounter = i2 % 128
        if (i2 % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    companion object {
        private var keySeed = 0L
        // Branch counters: the odd/even checks on them pick the path that is taken.
        private var flowCounter = 0
        private var seedCounter = 1

        init {
            initKeys()
            ViewConfiguration.getScrollBarFadeDuration()
            val i = flowCounter + 27
            seedCounter = i % 128
            if (i % 2 == 0) {
                (null as Any?)!!.hashCode()
                throw NullPointerException()
            }
        }

        private fun bootloader(): DeviceParameterResult.Success.StringValue {
            val i = 2 % 2
            val i1 = flowCounter + 17
            seedCounter = i1 % 128
            val i2 = i1 % 2
            val s1 = DeviceParameterResult.Success.StringValue(Build.BOOTLOADER)
            val i3 = seedCounter + 47
            flowCounter = i3 % 128
            val i4 = i3 % 2
            return s1
        }

        internal fun initKeys() {
            keySeed = -5035357813631527103L
        }
    }
}

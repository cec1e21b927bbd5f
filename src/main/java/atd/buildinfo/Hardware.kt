/*
 * Reports the hardware name from Build.HARDWARE as a string-valued device parameter through
 * getDeviceData, which wraps it in a private companion helper. Both methods and the companion init
 * update the shared seedCounter and flowCounter. Init calls initKeys first and leaves flowCounter
 * at 1+87=88, which is even, so it does not throw.
 */
package atd.buildinfo

import android.os.Build
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class Hardware : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        val i = 2 % 2
        val i1 = flowCounter + 87
        seedCounter = i1 % 128
        val i2 = i1 % 2
        val value: DeviceParameterResult = hardware()
        // flowCounter stays even, so i1 is odd and i2 is 1. On a first call i1 is 88+87=175, which
        // is 47 modulo 128, so this branch is skipped.
        if (i2 == 0) {
            val i3 = 67 / 0
        }
        return value
    }

    companion object {
        private var keySeed = 0L
        // Branch counters: the odd/even checks on them pick the path that is taken.
        private var seedCounter = 1
        private var flowCounter = 0

        init {
            initKeys()
            ViewConfiguration.getKeyRepeatDelay()
            val i = seedCounter + 87
            flowCounter = i % 128
            if (i % 2 != 0) {
                throw NullPointerException()
            }
        }

        private fun hardware(): DeviceParameterResult.Success.StringValue {
            val i = 2 % 2
            val i1 = seedCounter + 9
            flowCounter = i1 % 128
            val i2 = i1 % 2
            val s1 = DeviceParameterResult.Success.StringValue(Build.HARDWARE)
            val i3 = seedCounter + 33
            flowCounter = i3 % 128
            // seedCounter is odd here, so i3 is even and the branch is skipped. On a first call i3
            // is 47+33=80, which also becomes the next flowCounter.
            if (i3 % 2 != 0) {
                val i4 = 73 / 0
            }
            return s1
        }

        internal fun initKeys() {
            keySeed = 6970310571535918860L
        }
    }
}

/*
 * Reports the build ID label from Build.ID as a string-valued device parameter. getDeviceData
 * calls a private companion helper in either branch, and the two take turns writing seedCounter
 * and flowCounter across calls. The companion init calls initKeys, which sets three key fields,
 * and then sets flowCounter to 1+93=94.
 */
package atd.buildinfo

import android.os.Build
import android.os.SystemClock
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class Id : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        val i = 2 % 2
        val i1 = flowCounter + 13
        seedCounter = i1 % 128
        val value: DeviceParameterResult
        // flowCounter is even after init, and each call keeps it even, so i1 is odd and the else
        // branch runs. On a first call i1 is 94+13=107.
        if (i1 % 2 == 0) {
            value = id()
            val i4 = 69 / 0
        } else {
            value = id()
        }
        // This keeps seedCounter odd for the next call. On a first call it is 66+25=91.
        val i2 = flowCounter + 25
        seedCounter = i2 % 128
        val i3 = i2 % 2
        return value
    }

    companion object {
        private var keyOffset = 0
        private var keySeed = 0L
        private var keyChar = '\u0000'
        // Branch counters: the odd/even checks on them pick the path that is taken.
        private var seedCounter = 1
        private var flowCounter = 0

        init {
            initKeys()
            ViewConfiguration.getLongPressTimeout()
            SystemClock.elapsedRealtime()
            val i = seedCounter + 93
            flowCounter = i % 128
            val i1 = i % 2
        }

        private fun id(): DeviceParameterResult.Success.StringValue {
            val i = 2 % 2
            val i1 = seedCounter + 87
            flowCounter = i1 % 128
            // An odd seedCounter plus 87 is even, so this branch returns s1. On a first call the
            // sum is 107+87=194, which is 66 modulo 128.
            if (i1 % 2 == 0) {
                val s1 = DeviceParameterResult.Success.StringValue(Build.ID)
                val i2 = flowCounter + 41
                seedCounter = i2 % 128
                // An even flowCounter plus 41 is odd, so s1 is returned. On a first call i2 is
                // 66+41=107.
                if (i2 % 2 == 0) {
                    (null as Any?)!!.hashCode()
                    throw NullPointerException()
                }
                return s1
            }
            DeviceParameterResult.Success.StringValue(Build.ID)
            (null as Any?)!!.hashCode()
            throw NullPointerException()
        }

        internal fun initKeys() {
            keySeed = 1071325886742184886L
            keyOffset = -973945930
            keyChar = '\ufc23'
        }
    }
}

/*
 * Reports the device design name from Build.DEVICE as a string-valued device parameter.
 * getDeviceData delegates to a private companion helper that wraps the value, and the two share
 * seedCounter and flowCounter across calls. The companion init calls initKeys and sets seedCounter
 * to 0+121=121 before first use.
 */
package atd.buildinfo

import android.graphics.PointF
import android.media.AudioTrack
import android.os.Build
import android.view.MotionEvent
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class Device : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        val i = 2 % 2
        val i1 = seedCounter + 45
        flowCounter = i1 % 128
        val i2 = i1 % 2
        val value: DeviceParameterResult = device()
        val i3 = seedCounter + 79
        flowCounter = i3 % 128
        // seedCounter is odd after init, and device() only ever sets it to an even value plus 31,
        // so it stays odd. This sum is therefore even and the check fails. On a first call it is
        // 37+79=116.
        if (i3 % 2 != 0) {
            val i4 = 82 / 0
        }
        return value
    }

    companion object {
        // Branch counters: the odd/even checks on them pick the path that is taken.
        private var flowCounter = 0
        private lateinit var keyChars: CharArray
        private var keySeed = 0L
        private var seedCounter = 1

        init {
            initKeys()
            AudioTrack.getMinVolume()
            MotionEvent.axisFromString("")
            PointF.length(0.0f, 0.0f)
            val i = flowCounter + 121
            seedCounter = i % 128
            val i1 = i % 2
        }

        private fun device(): DeviceParameterResult.Success.StringValue {
            val i = 2 % 2
            val i1 = seedCounter + 13
            flowCounter = i1 % 128
            // An odd seedCounter plus 13 is even, so this branch is skipped. On a first call the
            // sum is 121+13=134, which is 6 modulo 128, and seedCounter then becomes 6+31=37.
            if (i1 % 2 != 0) {
                DeviceParameterResult.Success.StringValue(Build.DEVICE)
                throw NullPointerException()
            }
            val s1 = DeviceParameterResult.Success.StringValue(Build.DEVICE)
            val i2 = flowCounter + 31
            seedCounter = i2 % 128
            val i3 = i2 % 2
            return s1
        }

        internal fun initKeys() {
            keyChars = charArrayOf()
            keySeed = -4696338884207655817L
        }
    }
}

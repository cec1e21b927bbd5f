/*
 * Reports the Android build type from Build.TYPE as a string-valued device parameter through
 * getDeviceData. getDeviceData calls a private companion helper to wrap the value. The companion
 * init runs initKeys, which fills several key fields, and then fixes flowCounter, which every
 * later branch check reads.
 */
package atd.buildinfo

import android.os.Build
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class BuildType : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        val i = 2 % 2
        val i1 = flowCounter + 35
        seedCounter = i1 % 128
        val i2 = i1 % 2
        val value: DeviceParameterResult = buildType()
        val i3 = flowCounter + 115
        seedCounter = i3 % 128
        // flowCounter is written only in the companion init, where it becomes 1+11=12. This sum is
        // therefore always 127, which is odd, so the value is returned.
        if (i3 % 2 == 0) {
            val i4 = 81 / 0
        }
        return value
    }

    companion object {
        private var keySeed = 0
        private var keyFlag = false
        // Branch counters: the odd/even checks on them pick the path that is taken.
        private var seedCounter = 1
        private lateinit var keyChars: CharArray
        private var keyFlagSecondary = false
        private var flowCounter = 0

        init {
            initKeys()
            ViewConfiguration.getTouchSlop()
            val i = seedCounter + 11
            flowCounter = i % 128
            val i1 = i % 2
        }

        private fun buildType(): DeviceParameterResult.Success.StringValue {
            val i = 2 % 2
            val i1 = flowCounter + 75
            seedCounter = i1 % 128
            // With flowCounter fixed at 12, this sum is 12+75=87, which is odd, so this early
            // return is the path taken.
            if (i1 % 2 != 0) {
                return DeviceParameterResult.Success.StringValue(Build.TYPE)
            }
            DeviceParameterResult.Success.StringValue(Build.TYPE)
            (null as Any?)!!.hashCode()
            throw NullPointerException()
        }

        internal fun initKeys() {
            keyChars = charArrayOf()
            keySeed = -338564182
            keyFlag = true
            keyFlagSecondary = true
        }
    }
}

/*
 * Reports the brand name from Build.BRAND as a string-valued device parameter via the
 * getDeviceData override. A private companion helper does the wrapping, and both methods pass
 * values between two shared companion counters. The companion init calls initKeys and sets
 * seedCounter to 0+9=9 before any call.
 */
package atd.buildinfo

import android.os.Build
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class Brand : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        val i = 2 % 2
        val i1 = flowCounter + 15
        seedCounter = i1 % 128
        // seedCounter is always an even flowCounter plus 15, so it is odd and this branch is
        // skipped. On a first call it is 0+15=15, brand() leaves flowCounter at 120, and the line
        // below sets it to 15+77=92.
        if (i1 % 2 == 0) {
            brand()
            throw NullPointerException()
        }
        val value: DeviceParameterResult = brand()
        val i2 = seedCounter + 77
        flowCounter = i2 % 128
        val i3 = i2 % 2
        return value
    }

    companion object {
        private var keySeed = 0L
        // Branch counters: the odd/even checks on them pick the path that is taken.
        private var flowCounter = 0
        private var seedCounter = 1

        init {
            initKeys()
            ExpandableListView.getPackedPositionType(0L)
            val i = flowCounter + 9
            seedCounter = i % 128
            val i1 = i % 2
        }

        private fun brand(): DeviceParameterResult.Success.StringValue {
            val i = 2 % 2
            val i1 = seedCounter + 15
            flowCounter = i1 % 128
            val i2 = i1 % 2
            val s1 = DeviceParameterResult.Success.StringValue(Build.BRAND)
            val i3 = seedCounter + 105
            flowCounter = i3 % 128
            val i4 = i3 % 2
            return s1
        }

        internal fun initKeys() {
            keySeed = 3419903198865599794L
        }
    }
}

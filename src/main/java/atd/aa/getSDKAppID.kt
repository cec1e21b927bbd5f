/*
 * Reports one boolean device parameter, read from a `cancelled` source, as a
 * DeviceParameterResult. Below API 30 it returns UNSUPPORTED_OR_DEPRECATED, a non-null source
 * value gives a BooleanValue, and a null gives NULL_OR_BLANK. The companion object holds counters
 * that getDeviceData updates on every path. branchState is written only in the companion init,
 * before any instance exists.
 */
package atd.aa

import android.app.Application
import android.os.Build
import android.os.SystemClock
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class getSDKAppID private constructor(
    application: Application,
    private val source: cancelled
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Public entry point that builds the source with completed(application); the primary
     * constructor is private, so callers cannot pass in their own source.
     */
    constructor(application: Application) : this(application, completed(application))

    /**
     * Reads the boolean device parameter from the source.
     * Only available on devices running Android 11+
     *
     * @return The boolean value, or a failure when unsupported or missing.
     */
    override fun getDeviceData(): DeviceParameterResult {
        2 % 2
        // API 30 is Android 11; on older releases the source is never queried.
        if (Build.VERSION.SDK_INT < 30) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        val appId = source.getSDKAppID()
        if (appId != null) {
            // Branch counter updates
            val firstStep = branchState + 93
            branchCounter = firstStep % 128
            firstStep % 2
            val value = DeviceParameterResult.Success.BooleanValue(appId)
            val secondStep = branchState + 113
            branchCounter = secondStep % 128
            // branchState is 60 after init (1 + 59), so secondStep is 173, which is odd, and this
            // throw is not taken for that value.
            if (secondStep % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }
        val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val step = branchState + 53
        branchCounter = step % 128
        step % 2
        return result
    }

    companion object {
        private var placeholderBytes: ByteArray? = null
        private var branchCounter: Int = 1
        private var firstSeed: Int = 0
        private var getSDKReferenceNumber: Int = 0
        private var secondSeed: Int = 0
        private var branchState: Int = 0

        init {
            initConstants()
            ExpandableListView.getPackedPositionGroup(0L)
            ExpandableListView.getPackedPositionForChild(0, 0)
            SystemClock.elapsedRealtimeNanos()
            android.os.Process.getThreadPriority(0)
            ViewConfiguration.getEdgeSlop()
            getSDKAppID.getSDKReferenceNumber(0)
            // branchCounter is still 1 here, so branchState becomes 60. getDeviceData later
            // overwrites branchCounter but never branchState.
            val step = branchCounter + 59
            branchState = step % 128
            step % 2
        }

        @JvmStatic
        internal fun initConstants() {
            firstSeed = -784137059
            secondSeed = 70060287
            getSDKReferenceNumber = 848985535
            placeholderBytes = ByteArray(0)
        }
    }

    class getSDKReferenceNumber private constructor() {

        constructor(b: Byte) : this()
    }
}

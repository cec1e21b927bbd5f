/*
 * Returns a device-data string from BuildConfig.dispatch wrapped in DeviceParameterResult.Success,
 * or a NULL_OR_BLANK failure when ChallengeResultCancelled is thrown; companion counters, set up
 * in the static initializer, choose the branch.
 */
package atd.m

import atd.runtime.BuildConfig
import atd.runtime.ChallengeResultCancelled
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class ChallengeResultKt : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        // Parity of branchSeed + 87 picks the branch; with branchSeed at 1 next is 88, so
        // branchState becomes 88 and parity 0.
        val next = branchSeed + 87
        branchState = next % 128
        val parity = next % 2
        return try {
            if (parity == 0) {
                BuildConfig.instance
                return DeviceParameterResult.Success.StringValue(
                    BuildConfig.dispatch(
                        arrayOfNulls<Any>(0),
                        -1513600604, 1513600604, System.currentTimeMillis().toInt()
                    ) as String
                )
            }
            BuildConfig.instance
            val result: DeviceParameterResult = DeviceParameterResult.Success.StringValue(
                BuildConfig.dispatch(
                    arrayOfNulls<Any>(0),
                    -1513600604, 1513600604, System.currentTimeMillis().toInt()
                ) as String
            )
            18 / 0
            result
        } catch (e: ChallengeResultCancelled) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    class Token private constructor() {
        constructor(marker: Byte) : this()
    }

    companion object {
        /**
         * Read by getDeviceData and the companion init and never reassigned here, so it stays 1.
         */
        private var branchSeed = 1
        private var keyLong: Long = 0L
        private var branchState = 0

        init {
            initKeyLong()
            android.os.Process.myTid()
            Token(0)
            // With branchSeed 1, next is 56, so branchState becomes 56; 56 is even, so the
            // division inside the if is skipped.
            val next = branchSeed + 55
            branchState = next % 128
            if (next % 2 != 0) {
                97 / 0
            }
        }

        private fun initKeyLong() {
            keyLong = -7370253023733639714L
        }
    }
}

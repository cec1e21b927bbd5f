package atd.t

import android.app.Application
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

class ChallengeResultCompleted private constructor(
    application: Application,
    private val uiView: atd.s.getDeviceData
) : getSDKAppID() {

    constructor(application: Application) : this(
        application,
        atd.s.getSDKTransactionID(application)
    )

    override fun getDeviceData(): DeviceParameterResult {
        val unusedZero = 2 % 2
        val flow = stateD + 49
        stateC = flow % 128
        val storedValue: String?
        if (flow % 2 != 0) {
            val length = PointF.length(2.0f, 1.0f)
            val keyOffset = 31 / (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
            val decoded = arrayOfNulls<Any>(1)
            decryptString(keyOffset, null, null, "", decoded)
            storedValue = uiView.AuthenticationRequestParameters((decoded[0] as String).intern())
        } else {
            val length = PointF.length(0.0f, 0.0f)
            val keyOffset = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 127
            val decoded = arrayOfNulls<Any>(1)
            decryptString(keyOffset, null, null, "", decoded)
            storedValue = uiView.AuthenticationRequestParameters((decoded[0] as String).intern())
        }
        if (storedValue == null) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
        val value = DeviceParameterResult.Success.StringValue(storedValue)
        val nextFlow = stateC + 57
        stateD = nextFlow % 128
        val parity = nextFlow % 2
        return value
    }

    companion object {
        private var encodedBytes: ByteArray? = null
        private var offsetB = 0
        private var offsetA = 0
        private var flagC = false
        private var charMap: CharArray? = null
        private var flagD = false
        private var stateA = 0
        private var stateB = 0
        private var stateC = 0
        private var stateD = 0

        init {
            initDecodeTables()
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1
            initCharTable()
            KeyEvent.getModifierMetaStateMask()
            AuthenticationRequestParameters(0.toByte())
            val flow = stateD + 101
            stateC = flow % 128
            if (flow % 2 != 0) {
                val unused = 24 / 0
            }
        }

        // Builds a string from the character table and stores it in output[0].
        private fun decryptString(
            keyOffset: Int,
            charInput: String?,
            intInput: IntArray?,
            strInput: String?,
            output: Array<Any?>
        ) {
            val unusedZero = 2 % 2
            val strBytes = strInput?.toByteArray(charset(""))
            val chars: CharArray? = if (charInput != null) {
                val flow = stateB + 89
                stateA = flow % 128
                val parity = flow % 2
                charInput.toCharArray()
            } else {
                null
            }
            val config = atd.bb.BuildConfig()
            var table = charMap
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val flow = stateB + 67
                    stateA = flow % 128
                    val parity = flow % 2
                    val c = table[index]
                    mapped[index] = try {
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-276459154)
                        if (method == null) {
                            val nameChar = (9731 - View.getDefaultSize(0, 0)).toChar()
                            val nameLength = 23 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val nameOffset = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 657
                            val base: Byte = 0
                            val step: Byte = base
                            method = atd.e.getMessageVersion.getDeviceData(
                                nameChar, nameLength, nameOffset, 2073976457, false,
                                decodeKeyedString(base.toShort(), step, step.toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            val seed = offsetA
            val key = try {
                var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1192320277)
                if (method == null) {
                    val nameChar = (15388 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val nameLength = 38 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                    val nameOffset = 878 - (ViewConfiguration.getTouchSlop() shr 8)
                    val base: Byte = 0
                    val step = (base + 2).toByte()
                    method = atd.e.getMessageVersion.getDeviceData(
                        nameChar, nameLength, nameOffset, -754281742, false,
                        decodeKeyedString(base.toShort(), step, (step - 2).toByte().toInt()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (flagD) {
                val flow = stateB + 53
                stateA = flow % 128
                val parity = flow % 2
                config.AuthenticationRequestParameters = strBytes!!.size
                val decoded = CharArray(config.AuthenticationRequestParameters)
                config.getDeviceData = 0
                val nextFlow = stateA + 113
                stateB = nextFlow % 128
                val nextParity = nextFlow % 2
                while (config.getDeviceData < config.AuthenticationRequestParameters) {
                    decoded[config.getDeviceData] = (table!![strBytes[config.AuthenticationRequestParameters
                            - 1 - config.getDeviceData] + keyOffset].code - key).toChar()
                    // the reflected method advances config.getDeviceData
                    try {
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1882651286)
                        if (method == null) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val nameChar = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar()
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val nameLength = 28 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val nameOffset = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) +
                                    2158
                            val base: Byte = 0
                            val step = (base + 1).toByte()
                            method = atd.e.getMessageVersion.getDeviceData(
                                nameChar, nameLength, nameOffset, 466799245, false,
                                decodeKeyedString(base.toShort(), step, (step - 1).toByte().toInt()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, config, config)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val loopFlow = stateB + 95
                    stateA = loopFlow % 128
                    if (loopFlow % 2 != 0) {
                        val unused = 5 / 2
                    }
                }
                output[0] = String(decoded)
                return
            }
            if (flagC) {
                config.AuthenticationRequestParameters = chars!!.size
                val decoded = CharArray(config.AuthenticationRequestParameters)
                config.getDeviceData = 0
                while (config.getDeviceData < config.AuthenticationRequestParameters) {
                    val flow = stateB + 63
                    stateA = flow % 128
                    val parity = flow % 2
                    decoded[config.getDeviceData] = (table!![chars[config.AuthenticationRequestParameters
                            - 1 - config.getDeviceData].code - keyOffset].code - key).toChar()
                    // the reflected method advances config.getDeviceData
                    try {
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1882651286)
                        if (method == null) {
                            val nameChar = (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                            val nameLength = Drawable.resolveOpacity(0, 0) + 27
                            val nameOffset = 2156 - TextUtils.indexOf("", '0', 0)
                            val base: Byte = 0
                            val step = (base + 1).toByte()
                            method = atd.e.getMessageVersion.getDeviceData(
                                nameChar, nameLength, nameOffset, 466799245, false,
                                decodeKeyedString(base.toShort(), step, (step - 1).toByte().toInt()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, config, config)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                output[0] = String(decoded)
                return
            }
            var nextIndex = 0
            config.AuthenticationRequestParameters = intInput!!.size
            val decoded = CharArray(config.AuthenticationRequestParameters)
            while (true) {
                config.getDeviceData = nextIndex
                if (config.getDeviceData >= config.AuthenticationRequestParameters) {
                    break
                }
                decoded[config.getDeviceData] = (table!![intInput[config.AuthenticationRequestParameters
                        - 1 - config.getDeviceData] - keyOffset].code - key).toChar()
                nextIndex = config.getDeviceData + 1
            }
            output[0] = String(decoded)
        }

        private fun decodeKeyedString(offset: Short, start: Byte, count: Int): String {
            var current = start + 66
            val lastIndex = count * 4
            var sourceIndex = 3 - offset * 3
            val source = encodedBytes
            val result = ByteArray(lastIndex + 1)
            var index = -1
            if (source == null) {
                index = -1
                current = sourceIndex + lastIndex
            }
            while (true) {
                index++
                sourceIndex++
                result[index] = current.toByte()
                if (index == lastIndex) {
                    return java.lang.String(result, 0).toString()
                }
                current = source!![sourceIndex] + current
            }
        }

        private fun initCharTable() {
            charMap = charArrayOf()
            offsetA = -338564311
            flagC = true
            flagD = true
        }

        private fun initDecodeTables() {
            encodedBytes = byteArrayOf()
            offsetB = 219
        }
    }

    class AuthenticationRequestParameters {
        companion object {
            private var encodedStringsB: ByteArray? = null
            private var encodedStringsOffsetB = 0
            private var encodedStringsC: ByteArray? = null
            private var encodedStringsOffsetC = 0
            private var nestedStateA = 0
            private var nestedStateB = 0
            private var sizeA = 0
            private var sizeB = 0
            private var longKey = 0L
            private var intKey = 0
            private var charKey = '\u0000'
            private var charTable: CharArray? = null

            init {
                initDecodeState()
                nestedStateA = 0
                nestedStateB = 1
                initDecodeTables()
                sizeA = 0
                sizeB = 1
                longKey = 1071325886742184886L
                intKey = -973945930
                charKey = '\u4806'
                charTable = charArrayOf()
            }
        }
    }
}

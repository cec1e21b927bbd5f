/*
 * Reports one device parameter by reading a stored string through a KeyValueReader and returning
 * it unchanged as a StringValue. getDeviceData builds its lookup key with decodeString.
 * decodeString turns each character of its input into a long through a reflected method from
 * MethodCache, unmasks that long with two XOR constants, and narrows it back to a char. deriveKey
 * builds the reflected method names from the decodeKey byte table, and the companion holds the
 * table, the mask and the counters, which every instance shares, all set in its init block.
 */
package atd.t

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import atd.bb.ChallengeResultCompleted
import atd.e.MethodCache
import atd.s.ApplicationKeyValueReader
import atd.s.KeyValueReader
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The public constructor always reads through an ApplicationKeyValueReader, while the private one
 * accepts any KeyValueReader.
 */
class ChallengeResultError private constructor(
    application: Application,
    private val repository: KeyValueReader
) :
    com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    public constructor(application: Application) : this(
        application,
        ApplicationKeyValueReader(application)
    )

    /**
     * Get device data.
     *
     */
    override fun getDeviceData(): DeviceParameterResult {
        val unused = 2 % 2
        // init leaves callCounter at 0 and callToggle at 35, so the first call computes tick 77
        // and sets callToggle to 77.
        val tick = callCounter + 77
        callToggle = tick % 128
        val parity = tick % 2
        val repository1: KeyValueReader = repository
        // Color.blue(0) is 0, so the value passed as nameLen is 7433 and is stored in the holder's
        // key field.
        val keySeed = 7433 - Color.blue(0)
        val value = repository1.read(decodeString("", keySeed).intern())
        // Any non-null read is returned as is with no blank check, so NULL_OR_BLANK is reported
        // only when the entry is missing.
        if (value != null) {
            val result: DeviceParameterResult = DeviceParameterResult.Success.StringValue(value)
            val step = callCounter + 73
            callToggle = step % 128
            val stepParity = step % 2
            return result
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        private var decodeOffset = 0
        private var decodeKey: ByteArray? = null
        private var maskKey = 0L
        private var decodeCounter = 0
        private var decodeToggle = 0
        private var callCounter = 0
        private var callToggle = 0

        // Runs a reflected call and rethrows the underlying cause of any failure.
        private inline fun <T> invokeUnwrapped(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Rebuilds a lookup key from the encoded characters of str.
        @JvmStatic
        private fun decodeString(
            str: String,
            nameLen: Int
        ): String {
            val unused = 2 % 2
            val chars = str.toCharArray()
            // The holder carries the key and a cursor index that the reflected calls read and
            // update.
            val result = ChallengeResultCompleted()
            result.key = nameLen
            val length = chars.size
            val decodedValues = LongArray(length)
            result.index = 0
            while (result.index < chars.size) {
                val position = result.index
                val current = chars[result.index]
                // Each char code goes to a reflected method together with the holder twice; the
                // method is looked up by id and loaded from MethodCache only on a miss.
                val longValue = invokeUnwrapped {
                    var method: Any? = MethodCache.find(1974694441)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val first = ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 33354).toChar()
                        val second = (android.os.Process.myTid() shr 22) + 36
                        val third = 1890 - KeyEvent.normalizeMetaState(0)
                        val nameSeed: Byte = 0
                        method = MethodCache.load(
                            first, second, third, -509035058, false,
                            deriveKey(nameSeed.toShort(), nameSeed.toShort(), (nameSeed + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, current.code, result, result) as Long
                }
                // XOR is its own inverse, so applying the same combined mask to a result gives
                // back the reflected value; changing maskKey or the constant changes every decoded
                // key.
                decodedValues[position] = longValue xor (maskKey xor 0x36a87262b223ce0cL)
                // This reflected call gets the holder and must advance result.index, because the
                // loop never increments it directly.
                invokeUnwrapped {
                    var method: Any? = MethodCache.find(1925349342)
                    if (method == null) {
                        val first = (TextUtils.indexOf("", "") + 44920).toChar()
                        val second = 73 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        val third = View.combineMeasuredStates(0, 0) + 2001
                        val nameSeed: Byte = 0
                        method = MethodCache.load(
                            first, second, third, -421941191, false,
                            deriveKey(nameSeed.toShort(), nameSeed.toShort(), nameSeed),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, result, result)
                }
                val tick = decodeCounter + 113
                decodeToggle = tick % 128
                val parity = tick % 2
            }
            // The second pass keeps the low 16 bits of each long as a char, so 0x10041 becomes
            // 0x0041, 'A'.
            val cArr = CharArray(length)
            result.index = 0
            while (true) {
                if (result.index >= chars.size) {
                    val decoded = String(cArr)
                    val tick = decodeCounter + 105
                    decodeToggle = tick % 128
                    if (tick % 2 == 0) {
                        throw NullPointerException()
                    }
                    return decoded
                }
                cArr[result.index] = decodedValues[result.index].toInt().toChar()
                // This call uses the same method id as the first pass and again must move
                // result.index forward, or the loop would not end.
                invokeUnwrapped {
                    var method: Any? = MethodCache.find(1925349342)
                    if (method == null) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val first = (44921 - elapsedCpuTime.sign).toChar()
                        val second = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 73
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val third = 2002 - elapsedRealtimeNanos.sign
                        val nameSeed: Byte = 0
                        method = MethodCache.load(
                            first, second, third, -421941191, false,
                            deriveKey(nameSeed.toShort(), nameSeed.toShort(), nameSeed),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, result, result)
                }
            }
        }

        // Builds a reflected method name from the byte table.
        private fun deriveKey(offset: Short, length: Short, seed: Byte): String {
            // The first byte is seed + 103 and each later byte adds the next table byte, read from
            // offset*2+4, for length*2+1 bytes in all; seed 0 and length 1 with table bytes 2 and
            // -1 give 103, 105, 104.
            var value = seed + 103
            val size = length * 2 + 1
            var position = offset * 2 + 4
            val table = decodeKey
            val buffer = ByteArray(size)
            var index: Int
            if (table == null) {
                var next = position
                next++
                index = 0
                value = position + size
                position = next
            } else {
                index = 0
            }
            while (true) {
                val following = index + 1
                buffer[index] = value.toByte()
                if (following == size) {
                    return String(buffer, Charsets.ISO_8859_1)
                }
                val step = table!![position]
                position++
                index = following
                value += step
            }
        }

        /**
         * Fixed mask that decodeString XORs with a second constant before unmasking each value.
         */
        private fun initMaskKey() {
            maskKey = -2616711655435877099L
        }

        private fun initDecodeKey() {
            decodeKey = ByteArray(0)
            decodeOffset = 107
        }

        /**
         * Runs once on first use of the companion and sets the table, the mask and the counters
         * before any decode, leaving callToggle at 35.
         */
        init {
            initDecodeKey()
            decodeCounter = 0
            decodeToggle = 1
            callCounter = 0
            callToggle = 1
            initMaskKey()
            ViewConfiguration.getWindowTouchSlop()
            val tick = callCounter + 35
            callToggle = tick % 128
            val parity = tick % 2
        }
    }
}

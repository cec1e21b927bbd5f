/*
 * Reads one device property through a PropertyReader and reports it unchanged as a string device
 * parameter. The property key is rebuilt by the companion's decode, which gets a character array
 * from ChallengeResultTimeout.prepare. Each character after the first four is then rewritten
 * through a method looked up in MethodCache, and a second looked-up method steps the loop. The
 * companion init sets nameBytes, nameSeed, the counters and cipherKey before any decode.
 * callTick/callTock and decodeTick/decodeTock are shared counters, each kept modulo 128.
 */
package atd.t

import android.app.Application
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import atd.cipher.ChallengeResultTimeout
import atd.property.ApplicationPropertyReader
import atd.property.PropertyReader
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * Device parameter that returns Success.StringValue with the raw property value, or Failure with
 * reason NULL_OR_BLANK when the reader returns null.
 */
@Suppress("UNUSED_VARIABLE", "UNUSED_PARAMETER", "DIVISION_BY_ZERO", "DEPRECATION")
class ChallengeStatusHandler private constructor(
    application: Application,
    private val propertyReader: PropertyReader,
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Public entry point; it wraps the application in an ApplicationPropertyReader for the lookup
     * in getDeviceData.
     */
    constructor(application: Application) : this(application, ApplicationPropertyReader(application))

    override fun getDeviceData(): DeviceParameterResult {
        val remainder = 2 % 2
        // Together the two steps add 96 to callTick, so valueStep has the same parity as callTick.
        // That starts at 0 and stays even, so the throw below is not reached.
        val entryStep = callTick + 15
        callTock = entryStep % 128
        val entryParity = entryStep % 2
        val reader = propertyReader
        // TextUtils.indexOf of an empty needle returns the start position, so the offset passed to
        // decode is 0.
        val keyOffset = TextUtils.indexOf("", "")
        val decoded = arrayOfNulls<Any>(1)
        decode("", keyOffset, decoded)
        val value = reader.getProperty((decoded[0] as String).intern())
        // Any non-null value is returned as-is, with no trimming or parsing. Only null gives the
        // Failure.
        if (value != null) {
            val valueStep = callTock + 81
            callTick = valueStep % 128
            val valueParity = valueStep % 2
            val stringValue: DeviceParameterResult = DeviceParameterResult.Success.StringValue(value)
            if (valueParity != 0) {
                throw NullPointerException()
            }
            return stringValue
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var cipherKey = 0L
        private var decodeTick = 0
        private var decodeTock = 0
        private var callTick = 0
        private var callTock = 0

        /**
         * nameSeed is set to 0 here and then to 1 by initNameBytes, and cipherKey is set before
         * any decode. Trace: step = 0 + 19 = 19, which is odd, so callTock becomes 19 and the
         * division is skipped.
         */
        init {
            nameSeed = 0
            initNameBytes()
            decodeTick = 0
            decodeTock = 1
            callTick = 0
            callTock = 1
            initCipherKey()
            Color.green(0)
            val step = callTick + 19
            callTock = step % 128
            if (step % 2 == 0) {
                val quotient = 22 / 0
            }
        }

        // Decodes an obfuscated key and stores the plain string in result[0].
        private fun decode(source: String?, offset: Int, result: Array<Any?>) {
            val remainder = 2 % 2
            // decodeTock is assigned only in init, where it becomes 1, so entryStep is always 42
            // and the throw is skipped.
            val entryStep = decodeTock + 41
            decodeTick = entryStep % 128
            if (entryStep % 2 != 0) {
                throw NullPointerException()
            }
            val chars = source?.toCharArray()
            val timeout = ChallengeResultTimeout()
            // prepare gets cipherKey XORed with a constant, while the per-character call below
            // gets the raw cipherKey. The first four characters of the array act as a header, and
            // the key text starts at index 4.
            val decoded = ChallengeResultTimeout.prepare(cipherKey xor 0x75186722ab8e153dL, chars, offset)
            timeout.position = 4
            // The loop ends only if the second looked-up call moves timeout.position forward,
            // since nothing else in the loop changes it.
            while (timeout.position < decoded.size) {
                val loopStep = decodeTock + 109
                decodeTick = loopStep % 128
                val loopParity = loopStep % 2
                timeout.offset = timeout.position - 4
                val position = timeout.position
                // Each payload character is XORed with one of the four header characters in turn.
                // Position 9, for example, uses decoded[9 % 4] = decoded[1]. The header itself is
                // never rewritten, so these reads always see its original values.
                val mixed = (decoded[timeout.position].code xor decoded[timeout.position % 4].code).toLong()
                val index = timeout.offset.toLong()
                val key = cipherKey
                val decodedChar = try {
                    // The mixed value, the payload index (position - 4) and the raw key go to the
                    // Long, Long, Long method with id -255990192, which returns the decoded
                    // character.
                    val args = arrayOf<Any?>(mixed, index, key)
                    var method = MethodCache.get(-255990192)
                    if (method == null) {
                        val code = ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 42894).toChar()
                        val nameLength = 28 - View.combineMeasuredStates(0, 0)
                        val nameOffset = 1833 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val seed = nameSeed
                        val seedByte = seed.toByte()
                        method = MethodCache.resolve(
                            code, nameLength, nameOffset, 1688611255, false,
                            buildName((seed - 1).toByte().toShort(), seedByte.toShort(), (-seedByte).toByte()),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java),
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The array is rewritten in place. This does not disturb later steps, because they
                // read only their own position and the header.
                decoded[position] = decodedChar
                try {
                    val args = arrayOf<Any?>(timeout, timeout)
                    var method = MethodCache.get(-522305788)
                    if (method == null) {
                        val code = (48760 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        val nameLength = (ViewConfiguration.getLongPressTimeout() shr 16) + 30
                        val nameOffset = View.combineMeasuredStates(0, 0) + 2184
                        val seed = nameSeed
                        val seedByte = (seed - 1).toByte()
                        method = MethodCache.resolve(
                            code, nameLength, nameOffset, 1959129315, false,
                            buildName(seedByte.toShort(), seedByte.toShort(), (-seed).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The header is skipped: an array of 10 characters gives a 6-character key starting at
            // index 4.
            result[0] = String(decoded, 4, decoded.size - 4)
        }

        private fun initCipherKey() {
            cipherKey = -4001717523617264967L
        }

        /**
         * The string has first * 4 + 1 characters, starting at second * 55 + 65, and reading from
         * index third + 4. Both calls pass first = 0, so the length is 1 and nameBytes is never
         * read.
         */
        private fun buildName(first: Short, second: Short, third: Byte): String {
            val source = nameBytes
            val last = first * 4
            var value = second * 55 + 65
            var index = third + 4
            val result = ByteArray(last + 1)
            var count = -1
            if (source == null) {
                // When nameBytes is null, the starting value becomes the start index plus last,
                // instead of the second-based value.
                value = index + last
            }
            while (true) {
                index++
                count++
                result[count] = value.toByte()
                if (count == last) {
                    // Each byte becomes one char, as with String(bytes, 0).
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                // index is advanced before each read, so the first entry used is third + 5, and
                // source!! needs nameBytes to be non-null.
                value += source!![index]
            }
        }

        /**
         * Leaves nameSeed at 1. The two buildName calls in decode then get (0, 1, -1) and (0, 0,
         * -1).
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 1
        }
    }
}

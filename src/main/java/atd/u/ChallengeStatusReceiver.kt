/*
 * Reads a device value under a key that decrypt recovers at run time, passes it through
 * getSDKReferenceNumber, and reports the outcome as a boolean DeviceParameterResult. getDeviceData
 * first obtains the key. It then asks the injected provider for the value and wraps a non-null
 * conversion in Success.BooleanValue; every other path gives Failure NULL_OR_BLANK. decrypt works
 * on two chars at a time over 16 rounds, doing each half-step through a method found by id and
 * invoked reflectively. decodeName builds the name argument for those lookups. The companion init
 * must run first, because it fills nameBytes, the four key chars and the counters that both
 * decrypt and getDeviceData update.
 */
package atd.u

import android.app.Application
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

import java.lang.reflect.Method

class ChallengeStatusReceiver private constructor(
    application: Application,
    private val valueProvider: atd.s.getDeviceData
) : getSDKAppID() {

    /**
     * The public constructor builds the default provider from the same Application. The private
     * one accepts any atd.s.getDeviceData, so a different source of values can be supplied.
     */
    constructor(application: Application) : this(application, atd.s.AuthenticationRequestParameters(application))

    override fun getDeviceData(): DeviceParameterResult {
        // For any fading edge length below 65536 the shift yields 0, so length is 12. That many
        // chars of decrypt's output are kept.
        val length = (ViewConfiguration.getFadingEdgeLength() shr 16) + 12
        val decoded = arrayOfNulls<Any>(1)
        decrypt("", length, decoded)
        // Interning hands the provider the canonical String instance for the key. A null answer
        // skips straight to the Failure result.
        val value = valueProvider.AuthenticationRequestParameters((decoded[0] as String).intern())
        if (value != null) {
            // After init queryState is 125, so step is 136 and querySeed becomes 8. Because step
            // is even, the first call continues to the conversion.
            val step = queryState + 11
            querySeed = step % 128
            if (step % 2 != 0) {
                com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
                throw NullPointerException()
            }
            // When getSDKReferenceNumber yields null, control drops out of both ifs. The same
            // Failure then covers both an absent value and one that cannot be converted.
            val flag = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
            if (flag != null) {
                // With querySeed at 8, next is 55 and odd, so the Success result is returned and
                // queryState becomes 55.
                val next = querySeed + 47
                queryState = next % 128
                if (next % 2 == 0) {
                    DeviceParameterResult.Success.BooleanValue(flag)
                    throw NullPointerException()
                }
                return DeviceParameterResult.Success.BooleanValue(flag)
            }
        }
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // When the value is null on the first call, querySeed is still 0. That makes step 29,
        // which is odd, so the Failure is returned.
        val step = querySeed + 29
        queryState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * Set by initNameBytes during static init and read by decodeName as its table of byte
         * increments.
         */
        private var nameBytes: ByteArray? = null
        private var nameKey = 0
        /**
         * The four key chars start as zero and receive their values in initKeys. The first mix and
         * shift keys feed the update of the right half, and the second pair feeds the update of
         * the left half.
         */
        private var firstMixKey = '\u0000'
        private var secondMixKey = '\u0000'
        private var firstShiftKey = '\u0000'
        private var secondShiftKey = '\u0000'

        // Counters driving the opaque-predicate checks.
        private var cipherSeed = 0
        private var cipherState = 0
        private var querySeed = 0
        private var queryState = 0

        /**
         * Ordering matters here. The byte table is set before anything can call decodeName, and
         * the counters are reset before initKeys. After this block queryState is 125, because step
         * is 0 + 125 and odd.
         */
        init {
            initNameBytes()
            cipherSeed = 0
            cipherState = 1
            querySeed = 0
            queryState = 1
            initKeys()
            TextUtils.getOffsetBefore("", 0)
            val step = querySeed + 125
            queryState = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        // Decodes an obfuscated string in 16-round blocks of two chars; the result goes to out[0].
        private fun decrypt(encoded: String?, length: Int, out: Array<Any?>) {
            val source: CharArray?
            if (encoded != null) {
                val step = cipherSeed + 43
                cipherState = step % 128
                if (step % 2 == 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                source = encoded.toCharArray()
            } else {
                source = null
            }
            val details = atd.bb.getAdditionalDetails()
            // The output is the same size as the input. Every pair is written back in place, and
            // the caller's length then trims the result.
            val result = CharArray(source!!.size)
            details.getSDKReferenceNumber = 0
            val pair = CharArray(2)
            // The block index lives in details, not in a local variable. The only step after each
            // block that involves details is the reflective call that receives it as both
            // arguments, so advancing to the next pair rests on that call.
            while (details.getSDKReferenceNumber < source.size) {
                pair[0] = source[details.getSDKReferenceNumber]
                // The second char is read at index + 1. The source must therefore have an even
                // length, or the final pair reads past the end.
                pair[1] = source[details.getSDKReferenceNumber + 1]
                // sum falls by 40503 after each round. It is 58224, 17721, then -22782 for the
                // first three rounds, and reaches -589824 after all 16.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val step = cipherSeed + 39
                    cipherState = step % 128
                    val right = pair[1]
                    val left = pair[0]
                    // Only the low 16 bits of the key term survive: toInt keeps 32 bits and the
                    // mask keeps 16. mixed combines the left char, the round's sum and that masked
                    // key.
                    val mixed = (left.code + sum) xor
                            ((left.code shl 4) + ((firstMixKey.code.toLong() xor 0x5aec7b2170c3abafL).toInt() and 0xFFFF))
                    // A char code is at most 65535, so this shifted value lies between 0 and 2047.
                    val shifted = left.code ushr 5
                    val shiftKey = firstShiftKey
                    val updatedRight: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = shiftKey.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        // The method is looked up by id first. Only when that lookup returns null
                        // is it built through getDeviceData from the three computed values, a
                        // fixed int, the name from decodeName and four int parameter types. It is
                        // invoked statically with the original right char, mixed, shifted and the
                        // shift key, and it returns the new right char.
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1357214378)
                        if (method == null) {
                            val first = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            val second = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35
                            val third = 1290 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            val one: Byte = 1
                            val zero = (one - 1).toByte()
                            method = atd.e.getMessageVersion.getDeviceData(
                                first, second, third, 989938353, false,
                                decodeName(one.toShort(), zero.toInt(), zero),
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        updatedRight = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a thrown exception, so its cause is rethrown to surface
                        // the real error. When there is no cause, the original throwable goes up
                        // unchanged.
                        throw e.cause ?: e
                    }
                    // The right half must be replaced before the left is mixed, because the left
                    // half-step below is keyed on updatedRight. Swapping the order changes every
                    // output char.
                    pair[1] = updatedRight
                    val currentLeft = pair[0]
                    val mixedRight = (updatedRight.code + sum) xor
                            ((updatedRight.code shl 4) + ((secondMixKey.code.toLong() xor 0x5aec7b2170c3abafL).toInt() and 0xFFFF))
                    val shiftedRight = updatedRight.code ushr 5
                    val secondKey = secondShiftKey
                    val updatedLeft: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = secondKey.code
                        args[2] = shiftedRight
                        args[1] = mixedRight
                        args[0] = currentLeft.code
                        // This uses the same id as the first half-step. When the lookup succeeds,
                        // none of the argument values below are computed.
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1357214378)
                        if (method == null) {
                            val first = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                            val second = 35 - TextUtils.getOffsetBefore("", 0)
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val third = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 1289
                            val one: Byte = 1
                            val zero = (one - 1).toByte()
                            method = atd.e.getMessageVersion.getDeviceData(
                                first, second, third, 989938353, false,
                                decodeName(one.toShort(), zero.toInt(), zero),
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        updatedLeft = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = updatedLeft
                    sum -= 40503
                    round++
                }
                // Writing after all 16 rounds stores the pair at the same positions it was read
                // from.
                result[details.getSDKReferenceNumber] = pair[0]
                result[details.getSDKReferenceNumber + 1] = pair[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = details
                    args[0] = details
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1082251645)
                    if (method == null) {
                        val first = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val second = 31 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)
                        val third = 2443 - TextUtils.getOffsetBefore("", 0)
                        val zero: Byte = 0
                        method = atd.e.getMessageVersion.getDeviceData(
                            first, second, third, -728099174, false,
                            decodeName(zero.toShort(), zero.toInt(), zero),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars become the String. length must not exceed result.size,
            // or the constructor throws IndexOutOfBoundsException.
            val decoded = String(result, 0, length)
            val step = cipherSeed + 35
            cipherState = step % 128
            out[0] = decoded
        }

        /**
         * The two mix keys are xored and masked in decrypt before use. The two shift keys go to
         * the reflective call unchanged.
         */
        private fun initKeys() {
            secondMixKey = '\ue77b'
            secondShiftKey = '\u5c07'
            firstMixKey = '\u37e2'
            firstShiftKey = '\u5e8f'
        }

        // Builds a short name from the byte table; each byte becomes one char.
        private fun decodeName(start: Short, count: Int, offset: Byte): String {
            // The output holds 1 - 2 * count bytes, so count must be 0 or negative. Both callers
            // pass count 0, which makes last 0; the loop stores one byte and returns before
            // reading the table.
            var index = 4 - offset * 4
            val source = nameBytes
            var value = start * 52 + 70
            val doubled = count * 2
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = 0
            if (source == null) {
                // When no table is set, the first byte is derived from index and last instead of
                // from start, and reading begins one entry later.
                value = index + last
                index++
            }
            while (true) {
                out[position] = value.toByte()
                val nextPosition = position + 1
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value plus the next table byte, and toByte wraps
                // it into -128..127. An index past the table's end throws.
                value += source!![index]
                index++
                position = nextPosition
            }
        }

        /**
         * The table is empty. Only calls that return before reading it, such as those with count
         * 0, can finish.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameKey = 214
        }
    }
}

/*
 * Reads one boolean device parameter. getDeviceData decodes a key name, asks the ValueSource for
 * that key, and passes any value to a parsing helper. It returns Success.BooleanValue when parsing
 * succeeds and Failure with NULL_OR_BLANK otherwise. The companion's init fills nameTable and the
 * four key chars before any decode runs, and both decode and methodName read them. Each mixing
 * step is fetched from MethodCache by id and loaded under a methodName-built name only on a miss,
 * so later rounds reuse the cached Method. The tick/tock counters are shared companion state,
 * stepped modulo 128 on each call.
 */
package sdk.parameters

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import sdk.cipher.BlockState
import sdk.reflection.MethodCache
import sdk.source.ApplicationValueSource
import sdk.source.ValueSource

/**
 * The public secondary constructor builds an ApplicationValueSource from the same Application, so
 * lookups go through that source.
 */
internal class BooleanDeviceParameter private constructor(
    @Suppress("UNUSED_PARAMETER") application: Application,
    private val source: ValueSource
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    constructor(application: Application) : this(application, ApplicationValueSource(application))

    override fun getDeviceData(): DeviceParameterResult {
        val unusedRemainder = 2 % 2
        val entryStep = callTick + 103
        callTock = entryStep % 128
        val entryParity = entryStep % 2
        // For any key repeat timeout below 65536 the shift gives 0, so length is 14, and decode
        // keeps only that many chars of its result.
        val length = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 14
        val out = arrayOfNulls<Any>(1)
        decode("", length, out)
        // The decoded name is interned, so getValue receives the canonical String instance for
        // that text.
        val value = source.getValue((out[0] as String).intern())
        if (value != null) {
            val foundStep = callTick + 49
            callTock = foundStep % 128
            val foundParity = foundStep % 2
            // The helper returns null when the value cannot be read as a boolean, and that case
            // falls through to the same failure as a missing value.
            val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
            if (parsed != null) {
                val result: DeviceParameterResult = DeviceParameterResult.Success.BooleanValue(parsed)
                val doneStep = callTock + 113
                callTick = doneStep % 128
                val doneParity = doneStep % 2
                return result
            }
        }
        // A missing value and an unparseable value both end here with the same NULL_OR_BLANK
        // reason.
        val failure: DeviceParameterResult = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val exitStep = callTock + 101
        callTick = exitStep % 128
        if (exitStep % 2 != 0) {
            throw NullPointerException()
        }
        return failure
    }

    companion object {
        /**
         * methodName reads this table only after writing its first byte, so one-byte names never
         * touch it.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        private var secondCallKey = '\u0000'
        private var secondMixKey = '\u0000'
        /**
         * Both mix keys are xored with a 64-bit constant and cut to a Char before each use, and
         * the call keys are passed unchanged as the fourth argument of the reflected step.
         */
        private var firstMixKey = '\u0000'
        private var firstCallKey = '\u0000'
        private var decodeTick = 0
        private var decodeTock = 0
        private var callTick = 0
        private var callTock = 0

        /**
         * initTable and initKeys must run before any decode, because decode reads the key chars
         * and methodName reads nameTable.
         */
        init {
            initTable()
            decodeTick = 0
            decodeTock = 1
            callTick = 0
            callTock = 1
            initKeys()
            View.MeasureSpec.getSize(0)
            val step = callTick + 11
            callTock = step % 128
            if (step % 2 == 0) {
                val unused = 75 / 0
            }
        }

        // Decodes an obfuscated string of two-char blocks into out[0], 16 rounds per block.
        private fun decode(data: String?, length: Int, out: Array<Any?>) {
            val unusedRemainder = 2 % 2
            val entryStep = decodeTock + 69
            decodeTick = entryStep % 128
            if (entryStep % 2 != 0) {
                throw NullPointerException()
            }
            // A null data gives a null chars array, so the !! below throws NullPointerException.
            val chars = data?.toCharArray()
            val state = BlockState()
            val result = CharArray(chars!!.size)
            state.index = 0
            val block = CharArray(2)
            // The input length must be even, because each pass reads chars[index] and chars[index
            // + 1]; the index advances only through the reflected call after the rounds.
            while (state.index < chars.size) {
                val loopStep = decodeTock + 97
                decodeTick = loopStep % 128
                val loopParity = loopStep % 2
                block[0] = chars[state.index]
                block[1] = chars[state.index + 1]
                val readStep = decodeTock + 73
                decodeTick = readStep % 128
                val readParity = readStep % 2
                // sum falls by 40503 each round, so round k uses 58224 - 40503*k. For example,
                // round 1 uses 17721 and round 2 uses -22782.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val roundStep = decodeTock + 119
                    decodeTick = roundStep % 128
                    val roundParity = roundStep % 2
                    val high = block[1]
                    val low = block[0]
                    // The low char is mixed with sum, and its left shift by 4 is added to the
                    // truncated key, which keeps only the low 16 bits of the xor.
                    val firstMixed = (low.code + sum) xor
                        ((low.code shl 4) + (firstMixKey.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val firstShifted = low.code ushr 5
                    val firstKey = firstCallKey
                    val newHigh: Char
                    try {
                        // On a cache miss the name arguments come from platform values, and
                        // methodName(0, 1, 0) gives a one-byte name of value 122, since current =
                        // 1*52+70 and length = 0*3+1.
                        var method = MethodCache.get(-1357214378)
                        if (method == null) {
                            val nameChar = View.MeasureSpec.getMode(0).toChar()
                            val nameStart = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35
                            val nameLength = Color.argb(0, 0, 0, 0) + 1290
                            val shift: Byte = 0
                            val valueSeed = (shift + 1).toByte()
                            method = MethodCache.load(nameChar, nameStart, nameLength, 989938353, false,
                                methodName(shift.toShort(), valueSeed.toShort(), (valueSeed - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                        }
                        newHigh = (method as Method).invoke(null, high.code, firstMixed, firstShifted, firstKey.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a callee's exception in InvocationTargetException,
                        // so rethrowing its cause surfaces the original exception, or e itself
                        // when there is no cause.
                        throw e.cause ?: e
                    }
                    // The high half is replaced before secondMixed is computed, so the second
                    // half-step mixes the new high value, not the old one.
                    block[1] = newHigh
                    val current = block[0]
                    val secondMixed = (newHigh.code + sum) xor
                        ((newHigh.code shl 4) + (secondMixKey.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val secondShifted = newHigh.code ushr 5
                    val secondKey = secondCallKey
                    val newLow: Char
                    try {
                        // This uses the same id as the first half-step, so both halves share one
                        // cached Method. For a positive timeout, a non-negative thread time and a
                        // tap timeout under 65536, the miss path also passes the same 0, 35 and
                        // 1290.
                        var method = MethodCache.get(-1357214378)
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val nameChar = (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val nameStart = (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 34
                            val nameLength = 1290 - (ViewConfiguration.getTapTimeout() shr 16)
                            val shift: Byte = 0
                            val valueSeed = (shift + 1).toByte()
                            method = MethodCache.load(nameChar, nameStart, nameLength, 989938353, false,
                                methodName(shift.toShort(), valueSeed.toShort(), (valueSeed - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                        }
                        newLow = (method as Method).invoke(null, current.code, secondMixed, secondShifted, secondKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLow
                    sum -= 40503
                    round++
                }
                // After 16 rounds the transformed pair is stored at the same two positions it was
                // read from.
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                try {
                    // This is a different cached method with two Object parameters. methodName(0,
                    // 0, 0) gives a one-byte name of value 70.
                    var method = MethodCache.get(1082251645)
                    if (method == null) {
                        val nameChar = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        val nameStart = 30 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        val nameLength = (ViewConfiguration.getWindowTouchSlop() shr 8) + 2443
                        val shift: Byte = 0
                        val valueSeed = shift
                        method = MethodCache.load(nameChar, nameStart, nameLength, -728099174, false,
                            methodName(shift.toShort(), valueSeed.toShort(), valueSeed.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    // Advances the block index.
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars become the string, which requires result to hold at
            // least length chars.
            out[0] = String(result, 0, length)
        }

        /**
         * These fixed key chars are set once from init and read by every decode round.
         */
        private fun initKeys() {
            secondMixKey = '\u02b3'
            secondCallKey = '\uf235'
            firstMixKey = '\u404e'
            firstCallKey = '\uc4e3'
        }

        // Builds a reflected method name from the name table.
        private fun methodName(offsetSeed: Short, valueSeed: Short, lengthSeed: Int): String {
            // Tracing the calls here: arguments (0, 1, 0) give current 122, position 4 and length
            // 1, so the loop writes one byte and returns before indexing the table.
            var current = valueSeed * 52 + 70
            var position = offsetSeed * 4 + 4
            val table = nameTable
            val length = lengthSeed * 3 + 1
            val bytes = ByteArray(length)
            var index: Int
            // With no table, the start position is subtracted from current and the position
            // advances once before the first byte is written.
            if (table == null) {
                var next = position
                next++
                index = 0
                current = -position + current
                position = next
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = current.toByte()
                // The method returns once length bytes are written, and ISO_8859_1 maps each byte
                // to exactly one char.
                if (++index == length) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte is the running value minus the next table byte.
                val value = table!![position]
                position++
                current = -value + current
            }
        }

        private fun initTable() {
            // The table is set to an empty array, so only names of length 1 can be built without
            // reading past its end.
            nameTable = byteArrayOf()
            nameSeed = 199
        }
    }
}

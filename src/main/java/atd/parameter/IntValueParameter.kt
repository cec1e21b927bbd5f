/*
 * Reports one integer device parameter. A lookup key is built with the companion's decode routine,
 * read from the device data source, and passed to getSDKTransactionID to get an integer. The
 * companion keeps static tables and counters that its init block sets once. decode maps table
 * characters through reflectively loaded methods, optionally transforms them per a mask, then
 * rotates, reverses and shifts them; decodeName builds the name strings passed to
 * MethodCache.load. getDeviceData returns Success.IntValue only when both the read and the
 * conversion give non-null values, and Failure with NULL_OR_BLANK otherwise.
 */
package atd.parameter

import android.app.Application
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import atd.reflect.MethodCache
import atd.source.AppDeviceDataSource
import atd.source.DeviceDataSource
import atd.state.IndexHolder
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * Only the public secondary constructor is reachable from outside, so every instance reads through
 * an AppDeviceDataSource built from the same application.
 */
class IntValueParameter private constructor(
    application: Application,
    private val deviceDataSource: DeviceDataSource,
) : getSDKAppID() {

    constructor(application: Application) : this(application, AppDeviceDataSource(application))

    companion object {
        // nameTable and nameKey feed decodeName and the mask branch of decode, and charTable is
        // the character source that decode copies from.
        private var nameTable: ByteArray? = null
        private var nameKey = 0
        private var charTable: CharArray? = null
        // Each counter is reassigned as a sum taken % 128, so it stays within 0..127;
        // decodeCounterB's parity decides which mask byte value counts as marked in decode.
        private var decodeCounterA = 0
        private var decodeCounterB = 0
        private var stateCounterA = 0
        private var stateCounterB = 0

        // initNameTable runs before the counters are set and initCharTable after, so both tables
        // exist before any decode call; the last step sets stateCounterA to (1 + 63) % 128 = 64.
        init {
            nameKey = 0
            initNameTable()
            decodeCounterA = 0
            decodeCounterB = 1
            stateCounterA = 0
            stateCounterB = 1
            initCharTable()
            val next = stateCounterB + 63
            stateCounterA = next % 128
        }

        private fun initCharTable() {
            // With an empty table, decode's per-character mapping loop runs zero times, and any
            // copy with a length above zero throws.
            charTable = charArrayOf()
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            // nameKey 14 gives first = 14 and 3 = 2 and second = 0 at the marked-branch call site.
            nameKey = 14
        }

        // Rebuilds a string from the character table and stores it in out[0].
        private fun decode(spec: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            // spec must hold at least four entries, read as offset, length, shift and rotation;
            // fewer throws ArrayIndexOutOfBoundsException.
            var maskBytes: ByteArray? = null
            if (mask != null) {
                val next = decodeCounterA + 41
                decodeCounterB = next % 128
                // ISO_8859_1 gives one byte per mask character, so the mask needs at least length
                // characters or the mask loop indexes past its end.
                maskBytes = mask.toByteArray(Charsets.ISO_8859_1)
            }
            val position = IndexHolder()
            val offset = spec[0]
            val length = spec[1]
            val shift = spec[2]
            val rotation = spec[3]
            var table = charTable
            // Only the local copy is replaced with the mapped characters, so charTable itself
            // keeps its contents between calls.
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (i in 0 until size) {
                    val c = table[i]
                    val value = try {
                        val args = arrayOf<Any?>(c.code)
                        // MethodCache.find is tried first, and MethodCache.load runs only when it
                        // returns null.
                        var method = MethodCache.find(-818520583)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = MethodCache.load(
                                ((KeyEvent.getMaxKeyCode() shr 16) + 45582).toChar(),
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 23,
                                242 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                1529713182,
                                false,
                                "",
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps failures in InvocationTargetException, so rethrowing
                        // the cause lets callers see the exception the target threw.
                        throw e.cause ?: e
                    }
                    mapped[i] = value
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Copies length characters starting at offset and throws when offset + length exceeds
            // the table size.
            System.arraycopy(table, offset, chars, 0, length)
            if (maskBytes != null) {
                val decoded = CharArray(length)
                position.index = 0
                var previous = '\u0000'
                while (position.index < length) {
                    // With decodeCounterB at 41, next is 104, which is even, so mask bytes equal
                    // to 1 count as marked; an odd sum makes bytes equal to 0 marked.
                    val next = decodeCounterB + 63
                    decodeCounterA = next % 128
                    val marked = if (next % 2 != 0) {
                        maskBytes[position.index] == 0.toByte()
                    } else {
                        maskBytes[position.index] == 1.toByte()
                    }
                    if (marked) {
                        val target = position.index
                        val current = chars[position.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = MethodCache.find(-183027104)
                            if (method == null) {
                                val first = (nameKey and 3).toByte()
                                val second = (first - 2).toByte()
                                method = MethodCache.load(
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                    28 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    TextUtils.getOffsetBefore("", 0) + 2365,
                                    1628239239,
                                    false,
                                    decodeName(first, second, second.toShort()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[target] = value
                    } else {
                        val target = position.index
                        val current = chars[position.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = MethodCache.find(182386490)
                            if (method == null) {
                                // Both comparisons below yield -1, 0 or 1, so the character
                                // argument ranges over 32860..32862 and the int over 28..30.
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val first: Byte = 0
                                val second = first
                                method = MethodCache.load(
                                    (32861 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar(),
                                    29 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    (ViewConfiguration.getTapTimeout() shr 16) + 2271,
                                    -1631244067,
                                    false,
                                    decodeName(first, second, second.toShort()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[target] = value
                    }
                    // Storing the output just written means a change at one position alters every
                    // later result in this loop.
                    previous = decoded[position.index]
                    // Advances position.index
                    try {
                        // The same IndexHolder is passed twice, and the while loop moves forward
                        // only if this call increments position.index.
                        val args = arrayOfNulls<Any>(2)
                        args[1] = position
                        args[0] = position
                        var method = MethodCache.find(-330764873)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            method = MethodCache.load(
                                (13178 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                                28 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                2496 - Gravity.getAbsoluteGravity(0, 0),
                                2018714192,
                                false,
                                decodeName(first, second, second.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation places, which must not exceed length: for "abcde" with
            // rotation 2, copy[0..1] lands at 3..4 and copy[2..4] at 0..2, giving "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverse runs after rotation, so for "cdeab" the result is "baedc".
            if (reverse) {
                val next = decodeCounterB + 99
                decodeCounterA = next % 128
                val reversed = CharArray(length)
                position.index = 0
                while (position.index < length) {
                    reversed[position.index] = chars[length - position.index - 1]
                    position.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                position.index = 0
                while (position.index < length) {
                    val next = decodeCounterA + 17
                    decodeCounterB = next % 128
                    // Subtracts spec[2] from every character code, so 'e' (101) with a shift of 4
                    // becomes 'a' (97).
                    chars[position.index] = (chars[position.index].code - spec[2]).toChar()
                    position.index++
                }
            }
            // The result goes into out[0] because the function returns Unit.
            out[0] = String(chars)
        }

        // Builds a method name from the name table.
        private fun decodeName(offsetSeed: Byte, indexSeed: Byte, lengthSeed: Short): String {
            // value starts at 113 - offsetSeed, and the result array holds 1 - 2 * lengthSeed
            // bytes. Every call site passes lengthSeed 0, so the array has one byte and the loop
            // returns after its first write, before touching the table.
            val table = nameTable
            var value = 113 - offsetSeed
            val doubled = lengthSeed * 2
            var index = 3 - indexSeed * 3
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var pos: Int
            if (table == null) {
                // Only when the table is null is the starting value negated and offset by last;
                // the non-null path keeps 113 - offsetSeed.
                value = -value + last
                pos = 0
            } else {
                pos = 0
            }
            while (true) {
                result[pos] = value.toByte()
                index++
                if (pos == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                pos++
                value = -table!![index] + value
            }
        }
    }

    override fun getDeviceData(): DeviceParameterResult {
        // decode writes its result into this one-element array, which is interned before it is
        // used as the key for deviceDataSource.read.
        val key = arrayOfNulls<Any>(1)
        decode(intArrayOf(), "", true, key)
        val value = deviceDataSource.read((key[0] as String).intern())
        // A null read skips the conversion and goes straight to the failure result, as does a null
        // from getSDKTransactionID.
        if (value != null) {
            // This update of stateCounterB from stateCounterA does not affect the returned result.
            val next = stateCounterA + 49
            stateCounterB = next % 128
            val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKTransactionID(value)
            if (parsed != null) {
                val nextParsed = stateCounterA + 15
                stateCounterB = nextParsed % 128
                return DeviceParameterResult.Success.IntValue(parsed)
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }
}

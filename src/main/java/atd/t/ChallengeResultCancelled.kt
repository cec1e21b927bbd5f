/*
 * Reports one device parameter by reading a stored value through a KeyValueReader and turning it
 * into a boolean result. getDeviceData builds its lookup key with decodeString. decodeString
 * copies a slice of the static encodedChars table and passes its characters through reflected
 * methods fetched from MethodCache. It then optionally rotates, reverses and shifts the slice.
 * deriveKey builds the names of those reflected methods from the decodeKey byte table, and the
 * companion's init block sets the tables and the counters, which every instance shares, before any
 * call.
 */
package atd.t

import android.app.Application
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import atd.bb.ChallengeResult
import atd.e.MethodCache
import atd.s.ApplicationKeyValueReader
import atd.s.KeyValueReader
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The private constructor takes any KeyValueReader, while the public constructor wraps the
 * application in an ApplicationKeyValueReader, so callers outside the class always read through
 * that reader.
 */
class ChallengeResultCancelled private constructor(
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
        // callCounter and callToggle live in the companion, so every instance advances the same
        // pair; each step adds a constant and keeps the result in 0..127 with modulo 128, so after
        // init sets callToggle to 121 the first call here gives tick 27 and callToggle 27.
        val tick = callCounter + 27
        callToggle = tick % 128
        val parity = tick % 2
        val repository1: KeyValueReader = repository
        // The key is rebuilt on every call and interned, so equal keys share one String instance;
        // a null read skips straight to the Failure result.
        val value = repository1.read(decodeString(intArrayOf(), "", true).intern())
        if (value != null) {
            val step = callToggle + 101
            callCounter = step % 128
            // step is callToggle plus 101, so with callToggle at 27 step is 128, callCounter
            // becomes 0 and, since 128 is even, this branch is not taken.
            if (step % 2 != 0) {
                com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
                throw NullPointerException()
            }
            // getSDKReferenceNumber turns the stored string into the value wrapped as a
            // BooleanValue; if it yields null, the method reports NULL_OR_BLANK just as it does
            // for a missing entry.
            val sDKReferenceNumber =
                com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
            if (sDKReferenceNumber != null) {
                val next = callToggle + 45
                callCounter = next % 128
                val nextParity = next % 2
                return DeviceParameterResult.Success.BooleanValue(sDKReferenceNumber)
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        /**
         * decodeOffset seeds deriveKey, decodeKey and encodedChars are the tables the decoders
         * read, and the four counters roll modulo 128 as calls are made.
         */
        private var decodeOffset = 0
        private var decodeKey: ByteArray? = null
        private var encodedChars: CharArray? = null
        private var decodeCounter = 0
        private var decodeToggle = 0
        private var callCounter = 0
        private var callToggle = 0

        // Runs a reflected call and rethrows the underlying cause of any failure.
        private inline fun <T> invokeUnwrapped(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                // Reflection wraps a failure of the target in InvocationTargetException, so
                // rethrowing the cause surfaces the real exception; a throwable without a cause is
                // rethrown unchanged.
                throw e.cause ?: e
            }
        }

        // Rebuilds a lookup key from the encoded character table.
        @JvmStatic
        private fun decodeString(
            values: IntArray,
            mask: String?,
            reverse: Boolean
        ): String {
            val unused = 2 % 2
            val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
            val result = ChallengeResult()
            // values must hold at least four ints: the start offset into the table, the slice
            // length, an amount subtracted from each char, and a rotation count; offset plus
            // length must fit inside the table.
            val offset = values[0]
            val length = values[1]
            val shift = values[2]
            val rotation = values[3]
            var source = encodedChars
            // When the table is present, each entry is first mapped through a reflected
            // int-to-char method, found by id in MethodCache or loaded on a miss, and the mapped
            // copy replaces source for the slicing step.
            if (source != null) {
                val count = source.size
                val decoded = CharArray(count)
                for (position in 0 until count) {
                    val tick = decodeCounter + 47
                    decodeToggle = tick % 128
                    val parity = tick % 2
                    val current = source[position]
                    decoded[position] = invokeUnwrapped {
                        var method: Any? = MethodCache.find(-818520583)
                        if (method == null) {
                            method = MethodCache.load(
                                (TextUtils.indexOf("", '0') + 45583).toChar(),
                                24 - View.MeasureSpec.getMode(0),
                                242 - (ViewConfiguration.getDoubleTapTimeout() shr 16), 1529713182, false, "",
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, current.code) as Char
                    }
                }
                source = decoded
            }
            var chars = CharArray(length)
            var previous = '\u0000'
            // arraycopy throws if offset plus length runs past the end of source.
            System.arraycopy(source, offset, chars, 0, length)
            // With a mask, each position chooses one of two reflected two-int methods by whether
            // its mask byte equals 1, and passes the current char and the previously decoded char,
            // so each output depends on the one before it; maskBytes must be at least length long.
            if (maskBytes != null) {
                val tick = decodeToggle + 95
                decodeCounter = tick % 128
                val decoded: CharArray
                if (tick % 2 != 0) {
                    decoded = CharArray(length)
                    result.index = 0
                } else {
                    decoded = CharArray(length)
                    result.index = 0
                    previous = '\u0000'
                }
                while (result.index < length) {
                    if (maskBytes[result.index].toInt() == 1) {
                        val position = result.index
                        val current = chars[result.index]
                        val last = previous
                        decoded[position] = invokeUnwrapped {
                            var method: Any? = MethodCache.find(-183027104)
                            if (method == null) {
                                val first = View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                                val second = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 28
                                val third = 2364 - TextUtils.indexOf("", '0', 0, 0)
                                val nameSeed = (decodeOffset - 1).toByte()
                                method = MethodCache.load(
                                    first, second, third, 1628239239, false,
                                    deriveKey(nameSeed, nameSeed, (nameSeed + 2).toByte().toInt()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, current.code, last.code) as Char
                        }
                    } else {
                        val position = result.index
                        val current = chars[result.index]
                        val last = previous
                        decoded[position] = invokeUnwrapped {
                            var method: Any? = MethodCache.find(182386490)
                            if (method == null) {
                                val first = (32861 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val second = 29 - elapsedCpuTime.sign
                                val third = 2271 - View.getDefaultSize(0, 0)
                                val nameSeed = (decodeOffset - 1).toByte()
                                method = MethodCache.load(
                                    first, second, third, -1631244067, false,
                                    deriveKey(nameSeed, nameSeed, nameSeed.toInt()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, current.code, last.code) as Char
                        }
                    }
                    // previous takes the just-decoded char, then a third reflected method receives
                    // the ChallengeResult holder twice; nothing else in this loop increments
                    // result.index, so that call must advance it.
                    previous = decoded[result.index]
                    invokeUnwrapped {
                        var method: Any? = MethodCache.find(-330764873)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val first = (13178 - elapsedRealtime.sign).toChar()
                            val second = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 28
                            val third = View.resolveSizeAndState(0, 0, 0) + 2496
                            val base = decodeOffset
                            val nameSeed = (base - 1).toByte()
                            method = MethodCache.load(
                                first, second, third, 2018714192, false,
                                deriveKey(nameSeed, nameSeed, base.toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, result, result)
                    }
                }
                chars = decoded
            }
            // Rotation moves the first rotation chars to the end: with length 5 and rotation 2,
            // split is 3 and ABCDE becomes CDEAB; rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Writes the chars back to front into a new array, stepping the cursor through
            // result.index, so CDEAB becomes BAEDC.
            if (reverse) {
                val tick = decodeToggle + 59
                decodeCounter = tick % 128
                val reversed: CharArray
                var next: Int
                if (tick % 2 != 0) {
                    reversed = CharArray(length)
                    next = 0
                } else {
                    next = 0
                    reversed = CharArray(length)
                }
                while (true) {
                    result.index = next
                    if (result.index >= length) {
                        break
                    }
                    reversed[result.index] = chars[length - result.index - 1]
                    next = result.index + 1
                }
                chars = reversed
            }
            // Each char code is lowered by values[2], so with a shift of 3 'D' becomes 'A'.
            if (shift > 0) {
                result.index = 0
                while (result.index < length) {
                    chars[result.index] = (chars[result.index].code - values[2]).toChar()
                    result.index++
                    val tick = decodeCounter + 125
                    decodeToggle = tick % 128
                    val parity = tick % 2
                }
            }
            return String(chars)
        }

        // Builds a reflected method name from the byte table.
        private fun deriveKey(offset: Byte, length: Byte, seed: Int): String {
            val table = decodeKey
            // Reading starts at offset*3+4 and the name holds length*4+1 bytes; the first byte is
            // 113 - seed and each later byte is the running value minus the next table byte, so
            // seed 0 with table bytes 3 and 5 gives 113, 110, 105.
            var position = offset * 3 + 4
            val size = length * 4 + 1
            var value = 113 - seed
            val buffer = ByteArray(size)
            var index: Int
            if (table == null) {
                value = -value + size
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                buffer[index] = value.toByte()
                if (++index == size) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has size
                    // characters.
                    return String(buffer, Charsets.ISO_8859_1)
                }
                value = -table!![position] + value
                position++
            }
        }

        /**
         * Called only from init, so encodedChars is set before decodeString can read it.
         */
        private fun initEncodedChars() {
            encodedChars = CharArray(0)
        }

        private fun initDecodeKey() {
            decodeKey = ByteArray(0)
            decodeOffset = 1
        }

        /**
         * Runs once when the companion is first used, before any getDeviceData call; decodeOffset
         * is set to 0 and then overwritten by initDecodeKey, and callToggle ends at 121.
         */
        init {
            decodeOffset = 0
            initDecodeKey()
            decodeCounter = 0
            decodeToggle = 1
            callCounter = 0
            callToggle = 1
            initEncodedChars()
            val tick = callCounter + 121
            callToggle = tick % 128
            val parity = tick % 2
        }
    }
}

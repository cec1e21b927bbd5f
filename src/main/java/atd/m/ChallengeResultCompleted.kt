/*
 * Reports the running Android version as a device-data string. getDeviceData matches
 * Build.VERSION.SDK_INT against the fields of Build.VERSION_CODES to get the constant's name, then
 * formats that name, Build.VERSION.RELEASE and the API level with a pattern produced by decode.
 * decode copies a slice of a character table and may pass each character through methods looked up
 * in MethodCache by integer key or resolved from computed arguments, with buildKey supplying a
 * member name, before an optional rotate, reverse and subtract. The companion initializer fills
 * the tables before any call, and decode updates two shared counters modulo 128 that pick its
 * branches.
 */
package atd.m

import android.graphics.PointF
import android.os.Build
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import atd.runtime.MethodCache
import atd.m.ChallengeResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

class ChallengeResultCompleted : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        val sdkInt = Build.VERSION.SDK_INT
        // Finds the VERSION_CODES constant whose value is the running API level
        val name = Build.VERSION_CODES::class.java.fields.firstOrNull {
            // getInt(null) reads each static field; the first field returned whose value equals
            // the API level supplies the name.
            it.getInt(null) == sdkInt
        }?.name

        // When no constant has that value, the result is the NULL_OR_BLANK failure.
        if (name.isNullOrEmpty()) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

        val versionName = Build.VERSION.RELEASE
        // decode writes its output into slot 0 of this one-element array, which then serves as the
        // format pattern.
        val format = arrayOfNulls<Any>(1)
        decode(intArrayOf(), "", false, format)
        return DeviceParameterResult.Success.StringValue(
            String.format((format[0] as String).intern(), name, versionName, sdkInt)
        )
    }

    /**
     * Constructed once in the companion initializer; its byte argument is ignored.
     */
    class Marker private constructor() {
        constructor(marker: Byte) : this()
    }

    companion object {
        /**
         * Byte table read by buildKey, assigned in initBytes.
         */
        private var bytes: ByteArray? = null
        /**
         * Its low four bits become buildKey's bias; 50 is 0x32, so the bias is 2.
         */
        private var seedA = 0
        /**
         * Source characters for decode; when null, decode skips the per-character mapping pass.
         */
        private var charMap: CharArray? = null
        /**
         * counter and counterBase are rolling counters that decode updates modulo 128 and tests
         * for parity.
         */
        private var counter = 0
        private var counterBase = 1

        /**
         * Runs once at class initialization, so the tables exist before getDeviceData first calls
         * decode.
         */
        init {
            initBytes()
            initCharMap()
            Marker(0)
        }

        private fun initCharMap() {
            charMap = charArrayOf()
        }

        private fun initBytes() {
            bytes = byteArrayOf()
            seedA = 50
        }

        // Rebuilds a member name from the byte table
        private fun buildKey(bias: Short, start: Short, count: Int): String {
            // Output length is count * 4 + 1, so count 0 gives one byte. The first byte is 113 -
            // bias, and each later byte adds the next table entry, starting at index start + 5
            // because position is incremented before each read.
            val size = count * 4 + 1
            var value = 113 - bias
            val table = bytes
            var position = start + 4
            val out = ByteArray(size)
            var written = 0
            // A null table raises the starting value by size.
            if (table == null) {
                value += size
            }
            while (true) {
                position++
                val next = written + 1
                out[written] = value.toByte()
                if (next == size) {
                    // With high byte 0, this String constructor maps each byte to the char with
                    // the same low eight bits.
                    return java.lang.String(out, 0).toString()
                }
                value += table!![position]
                written = next
            }
        }

        // Decodes a string from the character table into out[0]
        private fun decode(
            params: IntArray,
            input: String?,
            reverse: Boolean,
            out: Array<Any?>
        ) {
            // On the first call counterBase is 1, so entry is 58, which is even; the
            // NullPointerException is skipped and counter becomes 58.
            val entry = counterBase + 57
            counter = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            var inputBytes: ByteArray? = null
            if (input != null) {
                // The input supplies one flag byte per output character; a byte equal to 1 selects
                // the first method in the mixing pass below.
                inputBytes = input.toByteArray(charset("ISO-8859-1"))
                val afterBytes = counterBase + 1
                counter = afterBytes % 128
            }
            // ref.index is the shared loop index for the mixing, reversing and subtracting passes,
            // and ref is also passed to a reflected method after each mixed character.
            val ref = ChallengeResult()
            // params holds, in order, the start offset into the table, the output length, the
            // amount to subtract and the rotation amount.
            val currentPosition = params[0]
            val length = params[1]
            val shift = params[2]
            val challengeResultType = params[3]
            var ch = charMap
            // When charMap is set, each table character is passed by code to the method under key
            // -818520583, building a mapped copy.
            if (ch != null) {
                val table: CharArray = ch
                val step = counter + 33
                counterBase = step % 128
                val size = table.size
                val mapped = CharArray(size)
                var index = 0
                while (index < size) {
                    val turn = counterBase + 51
                    counter = turn % 128
                    if (turn % 2 != 0) {
                        val source = table[index]
                        mapped[index] = try {
                            var method = MethodCache.lookup(-818520583)
                            if (method == null) {
                                val length1 = PointF.length(0.0f, 0.0f)
                                // PointF.length(0, 0) is 0, giving char 45582. TextUtils.indexOf
                                // on an empty string returns -1, giving 24 and 242.
                                method = MethodCache.resolve(
                                    ((if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1) + 45582).toChar(),
                                    TextUtils.indexOf("", '0', 0) + 25,
                                    241 - TextUtils.indexOf("", '0', 0, 0),
                                    1529713182, false, "",
                                    arrayOf<Class<*>>(Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, source.code) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps the target's exception in
                            // InvocationTargetException; rethrowing its cause surfaces the
                            // original exception.
                            throw e.cause ?: e
                        }
                        continue
                    }
                    val source = table[index]
                    mapped[index] = try {
                        var method = MethodCache.lookup(-818520583)
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            // currentThreadTimeMillis is non-negative, giving char 45582. myTid
                            // shr 22 is 0 for ids below 2^22 and View.resolveSize(0, 0) is 0,
                            // giving the same 24 and 242.
                            method = MethodCache.resolve(
                                (45583 - (if (currentThreadTimeMillis < -1L) -1
                                else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                24 - (android.os.Process.myTid() shr 22),
                                View.resolveSize(0, 0) + 242,
                                1529713182, false, "",
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                ch = mapped
            }
            var result = CharArray(length)
            // Copies length characters starting at params[0]; a slice outside the table throws
            // IndexOutOfBoundsException.
            System.arraycopy(ch, currentPosition, result, 0, length)
            if (inputBytes != null) {
                val mixed = CharArray(length)
                ref.index = 0
                // previous carries the last mixed character, starting at code 0, so each output
                // depends on the one before it.
                var previous: Char = 0.toChar()
                while (ref.index < length) {
                    // Flag 1 uses the method under key -183027104, and any other flag uses the one
                    // under 182386490; both take the current character and the previous mixed one.
                    if (inputBytes[ref.index] == 1.toByte()) {
                        val turn = counter + 73
                        counterBase = turn % 128
                        val position = ref.index
                        val source = result[ref.index]
                        mixed[position] = try {
                            var method = MethodCache.lookup(-183027104)
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                // A positive timeout gives char 0. Gravity.getAbsoluteGravity(0,
                                // 0) and KeyEvent.getDeadChar(0, 0) are 0, giving 28 and 2365.
                                val key = ((if (globalActionKeyTimeout < 0L) -1
                                else if (globalActionKeyTimeout == 0L) 0 else 1) - 1).toChar()
                                val nameLength = 28 - Gravity.getAbsoluteGravity(0, 0)
                                val nameOffset = 2365 - KeyEvent.getDeadChar(0, 0)
                                // With seedA 50, b is 2 and b1 is -1, so buildKey gets bias 2,
                                // start -1 and count 0, and returns one byte.
                                val b = (seedA and 0xf).toByte()
                                val b1 = (b - 3).toByte()
                                method = MethodCache.resolve(
                                    key, nameLength, nameOffset, 1628239239, false,
                                    buildKey(b.toShort(), b1.toShort(), (b1 + 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, source.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val position = ref.index
                        val source = result[ref.index]
                        mixed[position] = try {
                            var method = MethodCache.lookup(182386490)
                            if (method == null) {
                                // getScrollDefaultDelay shr 16 is 0 for delays under 65536 ms,
                                // giving char 32861. normalizeMetaState(0) is 0 and getMirror('0')
                                // returns '0' (code 48), giving 28 and 2271.
                                val key = (32861 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                                val nameLength = 28 - KeyEvent.normalizeMetaState(0)
                                val nameOffset = AndroidCharacter.getMirror('0').code + 2223
                                // b 0 and b1 -1 give buildKey bias 0, start -1 and count 0.
                                val b: Byte = 0
                                val b1 = (b - 1).toByte()
                                method = MethodCache.resolve(
                                    key, nameLength, nameOffset, -1631244067, false,
                                    buildKey(b.toShort(), b1.toShort(), (b1 + 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, source.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    previous = mixed[ref.index]
                    // This call receives ref twice, and it is the only step in the loop that can
                    // advance ref.index.
                    try {
                        var method = MethodCache.lookup(-330764873)
                        if (method == null) {
                            // Char 13177, nameLength 28 while the fade duration is under 65536 ms,
                            // and nameOffset 2496; b 1 and b1 -1 give buildKey bias 1, start -1
                            // and count 0.
                            val key = (KeyEvent.normalizeMetaState(0) + 13177).toChar()
                            val nameLength = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 28
                            val nameOffset = 2496 - KeyEvent.normalizeMetaState(0)
                            val b: Byte = 1
                            val b1 = (-b).toByte()
                            method = MethodCache.resolve(
                                key, nameLength, nameOffset, 2018714192, false,
                                buildKey(b.toShort(), b1.toShort(), (b1 + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, ref, ref)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = mixed
            }
            // A positive params[3] rotates left by that amount; with length 5 and amount 2, split
            // is 3, so abcde becomes cdeab.
            if (challengeResultType > 0) {
                val rotated = CharArray(length)
                System.arraycopy(result, 0, rotated, 0, length)
                val split = length - challengeResultType
                System.arraycopy(rotated, 0, result, split, challengeResultType)
                System.arraycopy(rotated, challengeResultType, result, 0, split)
            }
            // Reverses the whole buffer when reverse is true.
            if (reverse) {
                val reversed = CharArray(length)
                ref.index = 0
                while (ref.index < length) {
                    reversed[ref.index] = result[(length - ref.index) - 1]
                    ref.index++
                }
                result = reversed
            }
            // Each character code is lowered by params[2]; for example, code 98 minus 1 gives 97.
            if (shift > 0) {
                val turn = counter + 15
                counterBase = turn % 128
                ref.index = 0
                while (ref.index < length) {
                    result[ref.index] = result[ref.index] - params[2]
                    ref.index++
                }
            }
            // The finished characters become a new String in out[0], which getDeviceData reads as
            // its format pattern.
            out[0] = String(result)
        }
    }
}

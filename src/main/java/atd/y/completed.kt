/*
 * Supplies one integer device parameter: getDeviceData decodes a key with decodeChars, looks it up
 * in the injected value source, parses the returned text with getSDKTransactionID and wraps it as
 * an IntValue success. If either step yields null, it returns a NULL_OR_BLANK failure. The
 * companion holds a character table, set in its init block, which decodeChars slices and
 * transforms using methods that atd.e.getMessageVersion supplies and that are invoked
 * reflectively. flagA/flagB and stateA/stateB are counters reduced modulo 128 and advanced as the
 * methods run.
 */
package atd.y

import android.app.Application
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * The private constructor takes the value source directly, so it can be supplied from outside
 * instead of being derived from the application.
 */
class completed private constructor(
    application: Application,
    private val valueSource: atd.s.getDeviceData
) : getSDKAppID() {

    /**
     * The public constructor builds the value source from the application through
     * atd.s.getSDKAppID, so callers pass only the Application.
     */
    constructor(application: Application) : this(application, atd.s.getSDKAppID(application))

    override fun getDeviceData(): DeviceParameterResult {
        // Every flag update takes the other flag plus a constant modulo 128, so stored values stay
        // within 0..127.
        val counter = flagB + 1
        flagA = counter % 128
        // decodeChars returns its string through slot 0 of this one-element array, and the cast
        // below relies on that slot holding a String.
        val decoded = arrayOfNulls<Any>(1)
        decodeChars(IntArray(0), "", true, decoded)
        // The decoded key is interned before it is passed as the lookup key.
        val rawValue = valueSource.AuthenticationRequestParameters((decoded[0] as String).intern())
        if (rawValue != null) {
            // A null from the parser, like a null lookup, falls through to the failure result at
            // the end.
            val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKTransactionID(rawValue)
            if (parsed != null) {
                val result = DeviceParameterResult.Success.IntValue(parsed.toInt())
                val next = flagA + 41
                flagB = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return result
            }
        }
        // Reached when the source has no value for the key or the value cannot be parsed.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        /**
         * Byte table that decryptString adds to its running value after each written byte.
         */
        private val keyBytes: ByteArray? = byteArrayOf()

        /**
         * Character table that decodeChars maps and slices; when it is null, the mapping pass is
         * skipped.
         */
        private var chars: CharArray? = null
        private var stateA: Int = 0
        /**
         * stateA/stateB advance in the mapping, masking and shift passes of decodeChars.
         */
        private var stateB: Int = 1

        private var flagA: Int = 0
        private var flagB: Int = 1

        /**
         * initCharList runs here, before any decodeChars call reads chars.
         */
        init {
            initCharList()
            val counter = flagA + 9
            flagB = counter % 128
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        private fun initCharList() {
            // An empty table makes the mapping pass in decodeChars run zero times.
            val chars = charArrayOf()
            completed.chars = chars
        }

        // Runs the block and rethrows the cause of a failed reflective call instead of its wrapper.
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // An exception with no cause, such as one raised directly by the block, is
                // rethrown unchanged.
                throw e.cause ?: e
            }

        /**
         * Returns the sign of a Float as -1, 0 or 1; NaN fails both comparisons and yields -1.
         */
        private fun sign(value: Float): Int =
            if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Writes initial * 4 + 1 bytes: the first is 113 - step, and each later one adds the next
         * keyBytes entry to the running value. Because i is incremented before each write and read
         * after it, initial 1 with offset 0 reads keyBytes[4] to keyBytes[7].
         */
        private fun decryptString(initial: Short, offset: Int, step: Byte): String {
            val size = initial * 4 + 1
            val output = ByteArray(size)
            var j = 113 - step
            var i = 3 - offset * 2
            val key = keyBytes
            var index = 0
            if (key == null) {
                // Without a key table, the start value is raised by the output size.
                j += size
            }
            while (true) {
                i++
                output[index++] = j.toByte()
                if (index == size) {
                    break
                }
                j += key!![i].toInt()
            }
            // ISO-8859-1 turns each byte into exactly one char in 0..255, so the string length
            // equals size.
            return output.toString(Charsets.ISO_8859_1)
        }

        // Decodes a slice of the character table: optional per-char mapping, masking, rotation, reversal and shift.
        private fun decodeChars(
            dataIn: IntArray,
            input: String?,
            z: Boolean,
            objArr: Array<Any?>
        ) {
            // Input bytes act as per-position flags for the masking pass: 1 selects one reflective
            // mapping, and any other value selects another.
            val initd: ByteArray? = input?.toByteArray(Charsets.ISO_8859_1)
            // The cursor's getSDKAppID field is the loop index for the masking, reversal and shift
            // passes, which lets the reflective call in the masking loop advance it.
            val cursor = atd.bb.ChallengeResult()
            // dataIn holds the start index, the slice length, the shift amount and the rotation,
            // in that order.
            val start = dataIn[0]
            val length = dataIn[1]
            val dataOffset = dataIn[2]
            val rotation = dataIn[3]
            var source = chars
            if (source != null) {
                val sourceLength = source.size
                // Mapped chars go into a new array, so the shared chars table itself is left
                // unchanged.
                val mapped = CharArray(sourceLength)
                var index = 0
                while (index < sourceLength) {
                    val counter = stateA + 103
                    stateB = counter % 128
                    if (counter % 2 == 0) {
                        val current = source[index]
                        mapped[index] = unwrapping {
                            // The method is fetched by id first, and getDeviceData is called to
                            // build it only when that returns null.
                            var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-818520583)
                            if (method == null) {
                                method = atd.e.getMessageVersion.getDeviceData(
                                    (45582 - View.MeasureSpec.getSize(0)).toChar(),
                                    24 - View.combineMeasuredStates(0, 0),
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 242,
                                    1529713182, false, "", arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code) as Char
                        }
                        continue
                    }
                    val current = source[index]
                    mapped[index] = unwrapping {
                        var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-818520583)
                        if (method == null) {
                            method = atd.e.getMessageVersion.getDeviceData(
                                (45582 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                                KeyEvent.normalizeMetaState(0) + 24,
                                View.MeasureSpec.getMode(0) + 242,
                                1529713182, false, "", arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, current.code) as Char
                    }
                    index++
                }
                source = mapped
            }
            var cArr5 = CharArray(length)
            // start + length must not exceed the table size, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(source, start, cArr5, 0, length)
            if (initd != null) {
                val masked = CharArray(length)
                cursor.getSDKAppID = 0
                var previous = '\u0000'
                while (cursor.getSDKAppID < length) {
                    if (initd[cursor.getSDKAppID].toInt() == 1) {
                        val counter = stateB + 31
                        stateA = counter % 128
                        if (counter % 2 != 0) {
                            val position = cursor.getSDKAppID
                            val current = cArr5[cursor.getSDKAppID]
                            masked[position] = unwrapping {
                                var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-183027104)
                                if (method == null) {
                                    method = atd.e.getMessageVersion.getDeviceData(
                                        (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                                        27 - TextUtils.indexOf("", '0'),
                                        2365 - KeyEvent.getDeadChar(0, 0),
                                        1628239239, false, decryptString(0, 0, 2),
                                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            }
                            throw NullPointerException()
                        }
                        val position = cursor.getSDKAppID
                        val current = cArr5[cursor.getSDKAppID]
                        masked[position] = unwrapping {
                            var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-183027104)
                            if (method == null) {
                                method = atd.e.getMessageVersion.getDeviceData(
                                    sign(AudioTrack.getMinVolume()).toChar(),
                                    28 - View.MeasureSpec.getSize(0),
                                    2365 - View.resolveSize(0, 0),
                                    1628239239, false, decryptString(0, 0, 2),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                    } else {
                        val position = cursor.getSDKAppID
                        val current = cArr5[cursor.getSDKAppID]
                        masked[position] = unwrapping {
                            var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(182386490)
                            if (method == null) {
                                method = atd.e.getMessageVersion.getDeviceData(
                                    (32861 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                                    27 - MotionEvent.axisFromString(""),
                                    sign(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 2271,
                                    -1631244067, false, decryptString(0, 0, 0),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                    }
                    // previous takes the masked char just written, chaining it into the next
                    // position.
                    previous = masked[cursor.getSDKAppID]
                    // Advances the cursor through a reflective call.
                    unwrapping {
                        // The cursor object is passed as both arguments, and the loop relies on
                        // this call to move getSDKAppID forward.
                        var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-330764873)
                        if (method == null) {
                            method = atd.e.getMessageVersion.getDeviceData(
                                (13177 - (android.os.Process.myPid() shr 22)).toChar(),
                                28 - (KeyEvent.getMaxKeyCode() shr 16),
                                2496 - sign(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                                2018714192, false, decryptString(0, 0, 1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                // The masked array replaces the slice for the remaining passes.
                cArr5 = masked
            }
            // Rotates the slice left by rotation places: for length 5 and rotation 2, "abcde"
            // gives split 3, "ab" moves to positions 3..4 and "cde" to 0..2, giving "cdeab". The
            // rotation must not exceed the length.
            if (rotation > 0) {
                val bArr = CharArray(length)
                System.arraycopy(cArr5, 0, bArr, 0, length)
                val split = length - rotation
                System.arraycopy(bArr, 0, cArr5, split, rotation)
                System.arraycopy(bArr, rotation, cArr5, 0, split)
            }
            // When z is set, the slice is reversed, so "cdeab" becomes "baedc".
            if (z) {
                val reversed = CharArray(length)
                cursor.getSDKAppID = 0
                while (cursor.getSDKAppID < length) {
                    reversed[cursor.getSDKAppID] = cArr5[length - cursor.getSDKAppID - 1]
                    cursor.getSDKAppID++
                }
                cArr5 = reversed
            }
            // Subtracting an Int from a Char yields a Char in Kotlin, so a shift of 3 turns 'd'
            // into 'a'.
            if (dataOffset > 0) {
                cursor.getSDKAppID = 0
                while (cursor.getSDKAppID < length) {
                    cArr5[cursor.getSDKAppID] = cArr5[cursor.getSDKAppID] - dataIn[2]
                    cursor.getSDKAppID++
                    val counter = stateB + 19
                    stateA = counter % 128
                }
            }
            // The finished slice becomes a new String in slot 0 for the caller to read.
            objArr[0] = String(cArr5)
        }
    }
}

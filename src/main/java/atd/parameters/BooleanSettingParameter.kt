/*
 * Reads one boolean device parameter from a settings source. getDeviceData first rebuilds a key
 * name with the companion's decode, then looks that key up through settings.readValue and passes
 * any value to getDeviceData.getSDKReferenceNumber. A non-null result becomes a
 * Success.BooleanValue; anything else becomes a NULL_OR_BLANK Failure. decode and decodeName read
 * the cipher table and name bytes that the companion's init fills, so they depend on that setup
 * having run. The call and decode counters live in the companion, so every instance shares and
 * updates them.
 */
package atd.parameters

import android.app.Application
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.decoding.CipherState
import atd.reflection.MethodCache
import atd.settings.SdkSettings
import atd.settings.SettingsSource
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * The primary constructor takes the SettingsSource directly. The public constructor below supplies
 * an SdkSettings built from the same Application.
 */
class BooleanSettingParameter private constructor(
    application: Application,
    private val settings: SettingsSource
) : getSDKAppID() {
    constructor(application: Application) : this(application, SdkSettings(application))

    /**
     * The result comes from a single settings lookup. Both a missing value and a value that
     * getSDKReferenceNumber cannot turn into a non-null result end in the same Failure.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val i1 = callCounter + 81
        callState = i1 % 128
        val settings = this.settings
        val decoded = arrayOfNulls<Any>(1)
        // decode returns its string through decoded[0], not as a return value. intern() hands
        // readValue the canonical instance of that key string.
        decode(intArrayOf(), "", true, decoded)
        val value = settings.readValue((decoded[0] as String).intern())
        if (value != null) {
            val i3 = callCounter + 37
            callState = i3 % 128
            if (i3 % 2 == 0) {
                getDeviceData.getSDKReferenceNumber(value)
                throw NullPointerException()
            }
            // Only a non-null conversion result is wrapped. A null falls through to the Failure
            // built below.
            val parsed = getDeviceData.getSDKReferenceNumber(value)
            if (parsed != null) {
                val i4 = callCounter + 51
                callState = i4 % 128
                return DeviceParameterResult.Success.BooleanValue(parsed)
            }
        }
        // NULL_OR_BLANK is the single failure reason here, whether the key was absent or its value
        // could not be converted.
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val i3 = callState + 105
        callCounter = i3 % 128
        return result
    }

    companion object {
        /**
         * Byte steps read by decodeName. When this is null, decodeName shifts its start value and
         * read position instead.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Source table for decode. Each entry is remapped before the key slice is taken. When the
         * table is null, the remapping is skipped and the table is used as is.
         */
        private var cipherChars: CharArray? = null
        private var decodeCounter = 0
        private var decodeState = 0
        /**
         * The counters are updated with arithmetic modulo 128, so they stay in 0..127. For
         * example, callCounter 0 + 81 = 81 is stored as callState 81.
         */
        private var callCounter = 0
        private var callState = 0

        /**
         * Runs once per class load. It fills nameBytes and sets the counters before
         * initCipherChars, so decode and decodeName see initialised state on their first call.
         */
        init {
            initNameBytes()
            decodeCounter = 0
            decodeState = 1
            callCounter = 0
            callState = 1
            initCipherChars()
            val i = callCounter + 33
            callState = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Rebuilds a string from the cipher table; the per-character steps are loaded reflectively.
        private fun decode(key: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            // The key layout is key[0] offset into the mapped table, key[1] result length, key[2]
            // shift and key[3] rotation. key[4] is read in one branch of the shift loop.
            val n0 = decodeCounter + 75
            decodeState = n0 % 128
            if (n0 % 2 == 0) {
                throw NullPointerException()
            }
            // ISO-8859-1 turns each mask character into exactly one byte, so maskBytes[i] lines up
            // with chars[i]. A byte equal to 1 selects the first of the two per-character
            // transforms.
            val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
            val state = CipherState()
            val offset = key[0]
            val length = key[1]
            val shift = key[2]
            val rotation = key[3]
            var source = cipherChars
            if (source != null) {
                val size = source.size
                val mapped = CharArray(size)
                // Each table character is passed through a static method found by MethodCache id.
                // The first call loads and caches it; later calls reuse the cached Method.
                for (i in 0 until size) {
                    val n = decodeState + 91
                    decodeCounter = n % 128
                    val c = source[i]
                    val value = try {
                        var method = MethodCache.get(-818520583)
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val complex = TypedValue.complexToFloat(0)
                            method = MethodCache.load(
                                (45581 - packed.compareTo(0L)).toChar(),
                                24 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 242,
                                1529713182, false, "",
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown inside the target. Rethrowing the
                        // cause gives the caller the original exception rather than the wrapper.
                        throw e.cause ?: e
                    }
                    mapped[i] = value
                }
                source = mapped
            }
            var chars = CharArray(length)
            // Copies the slice [offset, offset + length) of the mapped table. If offset + length
            // exceeds the table size, arraycopy throws.
            System.arraycopy(source, offset, chars, 0, length)
            if (maskBytes != null) {
                val masked = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    if (maskBytes[state.index].toInt() == 1) {
                        val index = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = MethodCache.get(-183027104)
                            if (method == null) {
                                method = MethodCache.load(
                                    KeyEvent.normalizeMetaState(0).toChar(),
                                    28 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    2365 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    1628239239, false, decodeName(0, 0, 2),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        masked[index] = value
                    } else {
                        val index = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = MethodCache.get(182386490)
                            if (method == null) {
                                val complex = TypedValue.complexToFloat(0)
                                method = MethodCache.load(
                                    (32861 - TextUtils.getOffsetBefore("", 0)).toChar(),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 28,
                                    2271 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                                    -1631244067, false, decodeName(0, 0, 0),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        masked[index] = value
                    }
                    // previous is taken from the transformed output, not the input, so every step
                    // depends on all earlier results.
                    previous = masked[state.index]
                    // Advances state.index.
                    try {
                        var method = MethodCache.get(-330764873)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val packed = ExpandableListView.getPackedPositionForGroup(0)
                            method = MethodCache.load(
                                ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 13177).toChar(),
                                28 - packed.compareTo(0L),
                                TextUtils.getOffsetBefore("", 0) + 2496,
                                2018714192, false, decodeName(0, 0, 1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = masked
            }
            // Rotates left by rotation places. For length 5 and rotation 2, "abcde" puts
            // copy[0..2) "ab" at split 3 and copy[2..5) "cde" at 0, giving "cdeab". rotation must
            // not exceed length, or split goes negative.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal is applied after rotation. Swapping the two steps would produce a different
            // string.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                val n = decodeState + 67
                decodeCounter = n % 128
                state.index = if (n % 2 != 0) 1 else 0
                while (state.index < length) {
                    val m = decodeState + 83
                    decodeCounter = m % 128
                    if (m % 2 != 0) {
                        chars[state.index] = (chars[state.index].code ushr key[4]).toChar()
                        state.index %= 0
                        continue
                    }
                    // On this path each character code drops by key[2]. For example, code 100 with
                    // shift 3 becomes 97.
                    chars[state.index] = (chars[state.index].code - key[2]).toChar()
                    state.index++
                }
            }
            // The finished string is handed back through out[0], which callers then cast to
            // String.
            out[0] = String(chars)
        }

        /**
         * An empty table means the remapping loop in decode runs zero times.
         */
        private fun initCipherChars() {
            cipherChars = charArrayOf()
        }

        /**
         * Builds a string of 1 - lengthSeed * 3 bytes. The first byte is 113 - valueSeed and each
         * later byte adds nameBytes[position] to the previous one. With lengthSeed 0 the size is
         * 1, so the loop returns right after writing one byte and nameBytes is never read.
         */
        private fun decodeName(lengthSeed: Int, offsetSeed: Byte, valueSeed: Int): String {
            val size = 1 - lengthSeed * 3
            val bytes = nameBytes
            var position = 4 - offsetSeed * 2
            var value = 113 - valueSeed
            val result = ByteArray(size)
            if (bytes == null) {
                value = size + value
                position++
            }
            var written = 0
            while (true) {
                val next = written + 1
                result[written] = value.toByte()
                if (next == size) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value += bytes!![position]
                position++
                written = next
            }
        }

        /**
         * Sets the byte steps and nameSeed together; nothing shown reads nameSeed in this class.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 234
        }
    }
}

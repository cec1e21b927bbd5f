/*
 * Produces one boolean device parameter as a DeviceParameterResult, or a failure reason when it
 * cannot. On Android releases above S_V2 it reads a flag from the system audio service; on older
 * supported releases it looks up a value by a name and converts that value to a Boolean. The
 * service and value names are not stored as text: the companion's decodeString builds them at
 * runtime. It slices, transforms, rotates, reverses and shifts characters from a shared table, and
 * calls its per-character transforms through reflection. The companion also holds modulo-128
 * counters that both methods advance and that getDeviceData reads to choose its version check.
 */
package atd.t

import android.app.Application
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason
import java.lang.reflect.Method

/**
 * A device parameter whose only result comes from getDeviceData. The context is used to reach
 * system services; deviceSource is set at construction and is not read by the code shown here.
 */
class AuthenticationRequestParameters private constructor(
    private val context: Application,
    private val deviceSource: atd.s.getDeviceData,
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Public entry point: derives the second dependency from the same Application via
     * atd.s.getSDKTransactionID, so callers only pass a context.
     */
    constructor(context: Application) : this(
        context,
        atd.s.getSDKTransactionID(context),
    )

    override fun getDeviceData(): DeviceParameterResult {
        // The counter moves on every call, and its parity picks which version bound applies.
        // Example: init leaves flowStep at 115, so the first call gives 120, which is even, and
        // the Q bound applies.
        val entryStep = flowStep + 5
        flowState = entryStep % 128
        // Odd steps reject SDK levels below 39, even steps reject levels below Q. Either way, an
        // early Failure with UNSUPPORTED_OR_DEPRECATED is returned before any service or setting
        // is touched.
        if (if (entryStep % 2 != 0) Build.VERSION.SDK_INT < 39 else Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return DeviceParameterResult.Failure(Reason.UNSUPPORTED_OR_DEPRECATED)
        }

        // Levels above S_V2 take the audio-service path; everything from Q up to S_V2 falls
        // through to the name lookup below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            val serviceStep = flowState + 81
            flowStep = serviceStep % 128
            val serviceName = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), "", true, serviceName)
            // The service name is decoded into the one-slot array and interned before the lookup,
            // and the result is type-checked rather than cast, so an unexpected service type
            // becomes null instead of throwing.
            val systemService = context.getSystemService((serviceName[0] as String).intern())
            val manager: AudioManager?
            if (systemService is AudioManager) {
                manager = systemService
                val step = flowStep + 47
                flowState = step % 128
            } else {
                val step = flowStep + 21
                flowState = step % 128
                manager = null
            }
            // Only a real AudioManager yields a Success; its isRampingRingerEnabled value is
            // wrapped as a BooleanValue.
            if (manager != null) {
                val rampingRingerEnabled = DeviceParameterResult.Success.BooleanValue(manager.isRampingRingerEnabled)
                val step = flowState + 65
                flowStep = step % 128
                return rampingRingerEnabled
            }
            // Reached when the service is missing or is not an AudioManager.
            return DeviceParameterResult.Failure(Reason.NULL_OR_BLANK)
        }

        val settingName = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), "", false, settingName)
        // Here the decode runs with reverse set to false, unlike the service-name decode above,
        // and the resulting name is passed to a lookup whose result may be null.
        val settingValue = atd.t.AuthenticationRequestParameters((settingName[0] as String).intern())
        if (settingValue != null) {
            val doNotDisturbEnabled =
                com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(settingValue)
            if (doNotDisturbEnabled != null) {
                return DeviceParameterResult.Success.BooleanValue(doNotDisturbEnabled)
            }
        }
        return DeviceParameterResult.Failure(Reason.NULL_OR_BLANK)
    }

    companion object {
        /**
         * Companion state is shared by every instance and call. None of it is synchronized, so
         * concurrent calls interleave their counter updates.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        private var cipherChars: CharArray? = null
        private var decoderState = 0
        private var decoderStep = 0
        /**
         * flowState and flowStep trade values in getDeviceData: each update reads one and writes
         * the other modulo 128, keeping both in 0 to 127.
         */
        private var flowState = 0
        private var flowStep = 0

        init {
            // The name table must be set before any buildName call and the cipher table before any
            // decodeString call; both happen here, before any instance method can run.
            initNameTable()
            decoderState = 0
            decoderStep = 1
            flowState = 0
            flowStep = 1
            initCipherChars()
            val step = flowState + 115
            flowStep = step % 128
        }

        // Decodes an obfuscated string from the cipher table and stores it in out[0].
        private fun decodeString(key: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            // With a null mask the per-character mask pass is skipped entirely.
            val maskBytes = mask?.toByteArray(charset(""))
            // The cursor object carries the loop index in its getSDKAppID field, so the reflected
            // cursor-advance call below can move it.
            val cursor = atd.bb.ChallengeResult()
            // The key packs four ints: start offset, slice length, subtraction amount and rotation
            // count. The key must therefore hold at least four entries.
            val offset = key[0]
            val length = key[1]
            val shift = key[2]
            val rotation = key[3]
            var source = cipherChars
            // Each character of the shared table is mapped through a reflected static method
            // taking an Int and returning a Char. The mapped copy, not the shared array, is what
            // gets sliced, so cipherChars itself is never altered.
            if (source != null) {
                val translated = CharArray(source.size)
                for (index in source.indices) {
                    val sourceChar = source[index]
                    translated[index] = try {
                        // The method is looked up by an integer key first. Only on a null result
                        // is it resolved with the listed arguments, and it is then invoked as
                        // static by passing null as the receiver.
                        var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-818520583)
                        if (method == null) {
                            method = atd.e.getMessageVersion.getDeviceData(
                                (45581 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                                TextUtils.getOffsetAfter("", 0) + 24,
                                242 - View.getDefaultSize(0, 0),
                                1529713182,
                                false,
                                "",
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType),
                            )
                        }
                        (method as Method).invoke(null, sourceChar.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException; rethrowing the cause lets callers see the
                        // original exception.
                        throw e.cause ?: e
                    }
                }
                source = translated
            }
            var chars = CharArray(length)
            // Copies length characters from offset, so offset plus length must lie within the
            // table or arraycopy throws.
            System.arraycopy(source, offset, chars, 0, length)
            if (maskBytes != null) {
                val decoded = CharArray(length)
                cursor.getSDKAppID = 0
                var previous = '\u0000'
                while (cursor.getSDKAppID < length) {
                    // A mask byte of 1 selects the transform keyed -183027104 and any other byte
                    // selects the one keyed 182386490. Both receive the current character and the
                    // previously decoded one, so each output depends on the output before it.
                    if (maskBytes[cursor.getSDKAppID] == 1.toByte()) {
                        val step = decoderState + 1
                        decoderStep = step % 128
                        if (step % 2 == 0) {
                            val position = cursor.getSDKAppID
                            val current = chars[cursor.getSDKAppID]
                            decoded[position] = try {
                                var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-183027104)
                                if (method == null) {
                                    val typeChar = TextUtils.getOffsetAfter("", 0).toChar()
                                    val nameLength = 27 - KeyEvent.getModifierMetaStateMask().toByte()
                                    val nameOffset = 2365 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                    val zero: Byte = 0
                                    val minusOne = (zero - 1).toByte()
                                    method = atd.e.getMessageVersion.getDeviceData(
                                        typeChar, nameLength, nameOffset, 1628239239, false,
                                        buildName(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte().toShort()),
                                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType),
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            throw NullPointerException()
                        }
                        val position = cursor.getSDKAppID
                        val current = chars[cursor.getSDKAppID]
                        decoded[position] = try {
                            var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-183027104)
                            if (method == null) {
                                val typeChar = (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                                // These arguments come from framework calls on fixed inputs; for
                                // example, any touch slop below 256 shifts right by 8 to 0, giving
                                // 28.
                                val nameLength = 28 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                                val nameOffset = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2365
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                method = atd.e.getMessageVersion.getDeviceData(
                                    typeChar, nameLength, nameOffset, 1628239239, false,
                                    buildName(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte().toShort()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType),
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val position = cursor.getSDKAppID
                        val current = chars[cursor.getSDKAppID]
                        decoded[position] = try {
                            var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(182386490)
                            if (method == null) {
                                val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                                val typeChar = ((if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1) + 32861).toChar()
                                val otherFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                                val nameLength = (if (otherFraction > 0.0F) 1 else if (otherFraction == 0.0F) 0 else -1) + 28
                                // Color.rgb(0, 0, 0) is opaque black, which as an Int is
                                // -16777216, so the offset works out to 2271.
                                val nameOffset = Color.rgb(0, 0, 0) + 16779487
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                method = atd.e.getMessageVersion.getDeviceData(
                                    typeChar, nameLength, nameOffset, -1631244067, false,
                                    buildName(zero.toShort(), minusOne.toShort(), (minusOne + 3).toByte().toShort()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType),
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The decoded character, not the raw one, becomes the chaining input for the
                    // next position.
                    previous = decoded[cursor.getSDKAppID]
                    try {
                        var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-330764873)
                        if (method == null) {
                            val typeChar = (KeyEvent.getModifierMetaStateMask().toByte() + 13178).toChar()
                            val nameLength = 28 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            // The sign of the global-action timeout adds -1, 0 or 1, so a positive
                            // timeout gives 2496.
                            val nameOffset = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 2495
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = atd.e.getMessageVersion.getDeviceData(
                                typeChar, nameLength, nameOffset, 2018714192, false,
                                buildName(zero.toShort(), minusOne.toShort(), (-minusOne).toByte().toShort()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java),
                            )
                        }
                        // Advances the cursor position.
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val step = decoderStep + 119
                decoderState = step % 128
                // After the mask pass the decoded array replaces the raw slice for the remaining
                // steps.
                chars = decoded
            }
            // Rotates left by rotation places. Example: length 5, rotation 2 turns "abcde" into
            // "cdeab", because the first two characters move to indexes 3 and 4.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val remaining = length - rotation
                System.arraycopy(copy, 0, chars, remaining, rotation)
                System.arraycopy(copy, rotation, chars, 0, remaining)
            }
            // Reversal runs after rotation, so the two steps do not commute; swapping them changes
            // the output whenever both are active.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.getSDKAppID = 0
                val step = decoderStep + 67
                decoderState = step % 128
                while (cursor.getSDKAppID < length) {
                    reversed[cursor.getSDKAppID] = chars[length - cursor.getSDKAppID - 1]
                    cursor.getSDKAppID++
                }
                chars = reversed
            }
            if (shift > 0) {
                val step = decoderStep + 97
                decoderState = step % 128
                cursor.getSDKAppID = 0
                while (cursor.getSDKAppID < length) {
                    // Subtracts key[2] from every code unit. Example: a shift of 3 turns code 100
                    // into 97.
                    chars[cursor.getSDKAppID] = (chars[cursor.getSDKAppID].code - key[2]).toChar()
                    cursor.getSDKAppID++
                }
            }
            val result = String(chars)
            val step = decoderStep + 55
            decoderState = step % 128
            // The result goes into out[0] instead of being returned, which is why callers pass a
            // one-slot array and cast it to String.
            out[0] = result
        }

        private fun initCipherChars() {
            // Sets the shared table that decodeString maps and slices; it is assigned once, from
            // the companion init.
            cipherChars = charArrayOf()
        }

        // Builds a reflective member name from the name table.
        private fun buildName(count: Short, start: Short, seed: Short): String {
            // index starts four past start, and last is three times count. Example: count 0 gives
            // last 0, so the array holds one byte and the loop returns after writing it without
            // reading the table.
            var index = start + 4
            val table = nameTable
            val last = count * 3
            var value = seed + 111
            val bytes = ByteArray(last + 1)
            var position = 0
            // When there is no table, the starting index is folded into the first value, since no
            // table bytes can be added.
            if (table == null) {
                value = index + value
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // Each byte maps to the char with the same low eight bits.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each further byte is the running value plus the next table byte, so every
                // character depends on all earlier ones; count 1 reads three table bytes.
                val next = table!![index]
                position++
                value = next + value
            }
        }

        private fun initNameTable() {
            // Supplies the table read by buildName and sets nameSeed to 88; this runs first in the
            // companion init.
            nameTable = byteArrayOf()
            nameSeed = 88
        }
    }
}

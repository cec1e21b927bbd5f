/*
 * Reports one boolean device setting as a DeviceParameter result. collect decodes a setting name,
 * asks the SettingsReader for its raw value, and turns that value into a BooleanValue success or a
 * NULL_OR_BLANK failure. The companion object holds the shared decoding state: a name byte table,
 * a char table, a key and two mode flags. Its init block fills this state through initNameBytes
 * and initTables before collect can run. While producing the name, decodeString resolves helper
 * methods through MethodCache by numeric key, and static counters stepped on each pass choose
 * between alternative branches.
 */
package threeds.parameter

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.ValueParser
import java.lang.reflect.Method
import threeds.decode.DecodeCursor
import threeds.reflect.MethodCache
import threeds.settings.SettingsReader
import threeds.settings.SystemSettingsReader

/**
 * Only the SettingsReader is kept as a property, and collect reads every value through it, so
 * passing a different reader changes where the setting comes from.
 */
class BooleanSettingParameter private constructor(
    application: Application,
    private val settings: SettingsReader,
) : DeviceParameter() {

    /**
     * The public constructor pairs the Application with a SystemSettingsReader built from that
     * same Application.
     */
    constructor(application: Application) : this(
        application,
        SystemSettingsReader(application)
    )

    /**
     * Ends in one of two outcomes. It returns a BooleanValue when the reader gives a non-null
     * value that ValueParser.parseBoolean accepts. Otherwise it returns a Failure with reason
     * NULL_OR_BLANK, which covers both a missing value and one that does not parse.
     */
    override fun collect(): DeviceParameterResult {
        val zero = 2 % 2
        val reader = settings
        // View.MeasureSpec.getSize(0) takes the size bits of 0, which are 0, so offset is 127;
        // decodeString uses it to shift table indices.
        val offset = View.MeasureSpec.getSize(0) + 127
        // decodeString hands back its result through slot 0 of this one-element array; that slot
        // must hold a String afterwards, or the cast below fails.
        val decoded = arrayOfNulls<Any>(1)
        // Only text is supplied here, so decodeString works from its ISO-8859-1 bytes while chars
        // and codes stay null.
        decodeString(offset, null, null, "", decoded)
        // intern returns the canonical String instance for the decoded name; a null reply from the
        // reader skips straight to the failure result.
        val value = reader.read((decoded[0] as String).intern())
        if (value != null) {
            // Each counter step wraps its sum into 0..127 with % 128; for example, counterB 57
            // gives 57 + 115 = 172, stored in counterA as 44.
            val next = counterB + 115
            counterA = next % 128
            val parity = next % 2
            val flag = ValueParser.parseBoolean(value)
            // A null flag means the text was not accepted as a boolean, and it falls through to
            // the same failure as a missing value.
            if (flag != null) {
                val success: DeviceParameterResult = DeviceParameterResult.Success.BooleanValue(flag)
                val after = counterA + 123
                counterB = after % 128
                if (after % 2 == 0) {
                    throw NullPointerException()
                }
                return success
            }
        }
        // Reached both when the reader returns null and when parseBoolean returns null.
        val failure: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val next = counterA + 49
        counterB = next % 128
        val parity = next % 2
        return failure
    }

    companion object {
        /**
         * Shared decoding state, written only by initNameBytes and initTables and read by
         * decodeName and decodeString; it is static, so every instance sees the same values.
         */
        private var nameBytes: ByteArray? = null
        private var nameKey = 0
        /**
         * The two flags select decodeString's input. decodeFromBytes chooses the bytes first;
         * otherwise a false decodeFromChars selects the int codes and a true one selects the
         * chars.
         */
        private var decodeFromBytes = false
        private var charTable: CharArray? = null
        private var decodeFromChars = false
        private var tableKey = 0

        // Counters that drive the branch choices in the decoding code.
        private var decodeCounterA = 0
        private var decodeCounterB = 0
        /**
         * This pair is stepped by collect and the init block, and is kept apart from the decode
         * counters.
         */
        private var counterA = 0
        private var counterB = 0

        /**
         * Runs once, when the companion object is first used, so the tables, key and flags are set
         * before decodeString runs. The counters are reset to 0 and 1 before the first step.
         */
        init {
            initNameBytes()
            decodeCounterA = 0
            decodeCounterB = 1
            counterA = 0
            counterB = 1
            initTables()
            TextUtils.indexOf("", '0', 0)
            // With counterA 0, this stores 57 in counterB, so the first collect starts from 57;
            // because 57 is odd, the even branch below is skipped.
            val next = counterA + 57
            counterB = next % 128
            if (next % 2 == 0) {
                val fault = 67 / 0
            }
        }

        // Decodes an obfuscated string and stores it in out[0].
        private fun decodeString(offset: Int, chars: String?, codes: IntArray?, text: String?, out: Array<Any?>) {
            // source starts as the text and becomes its ISO-8859-1 bytes when text is non-null,
            // one byte per char.
            var source: Any? = text
            val zero = 2 % 2
            val next = decodeCounterA + 65
            decodeCounterB = next % 128
            if (next % 2 == 0) {
                val fault = 52 / 0
                if (text != null) {
                    source = text.toByteArray(charset("ISO-8859-1"))
                }
            } else if (text != null) {
                source = text.toByteArray(charset("ISO-8859-1"))
            }
            // bytes is null exactly when text was null, and the byte path dereferences it with !!,
            // so selecting that path needs text.
            val bytes = source as ByteArray?
            val charData = chars?.toCharArray()
            // The cursor carries index and length. In the byte and char paths, the loops never
            // increment index themselves, so they end only if the reflected helper that receives
            // the cursor moves it.
            val cursor = DecodeCursor()
            // When a char table is set, each entry is mapped through a reflected Int-to-Char
            // method found by key -276459154, and the mapped copy replaces table for the rest of
            // the call.
            var table = charTable
            if (table != null) {
                val length = table.size
                val decoded = CharArray(length)
                var index = 0
                while (index < length) {
                    val step = decodeCounterB + 113
                    decodeCounterA = step % 128
                    if (step % 2 != 0) {
                        val code = table[index]
                        val charValue: Char
                        try {
                            val args = arrayOf<Any?>(code.code)
                            // A null from MethodCache.find means no cached method. The method is
                            // then built by MethodCache.create from a char, a length, an offset, a
                            // key and a name from decodeName.
                            var method: Any? = MethodCache.find(-276459154)
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val methodChar = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 9731).toChar()
                                val methodLength = 23 - View.MeasureSpec.makeMeasureSpec(0, 0)
                                val methodOffset = 658 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                val zeroByte: Byte = 0
                                method = MethodCache.create(
                                    methodChar, methodLength, methodOffset, 2073976457, false,
                                    decodeName(zeroByte.toInt(), zeroByte, zeroByte.toInt()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps a thrown exception in InvocationTargetException,
                            // so rethrowing the cause surfaces the helper's own exception instead.
                            throw e.cause ?: e
                        }
                        decoded[index] = charValue
                        index--
                        continue
                    }
                    // On this branch, index moves forward by one after each mapped character is
                    // stored.
                    val code = table[index]
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(code.code)
                        var method: Any? = MethodCache.find(-276459154)
                        if (method == null) {
                            val methodChar = (ExpandableListView.getPackedPositionType(0L) + 9731).toChar()
                            val methodLength = (ViewConfiguration.getPressedStateDuration() shr 16) + 23
                            val methodOffset = 658 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            val zeroByte: Byte = 0
                            method = MethodCache.create(
                                methodChar, methodLength, methodOffset, 2073976457, false,
                                decodeName(zeroByte.toInt(), zeroByte, zeroByte.toInt()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                    index++
                }
                table = decoded
            }
            // shift is the result of a reflected Int-to-Int method applied to tableKey, which is
            // -338564246 after initTables. Each output char is derived from a table entry combined
            // with shift.
            val seed = tableKey
            val shift: Int
            try {
                val args = arrayOf<Any?>(seed)
                var method: Any? = MethodCache.find(1192320277)
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val methodChar = (15389 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val methodLength = 37 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                    val methodOffset = (ViewConfiguration.getTouchSlop() shr 8) + 878
                    val zeroByte: Byte = 0
                    method = MethodCache.create(
                        methodChar, methodLength, methodOffset, -754281742, false,
                        decodeName(zeroByte.toInt(), zeroByte, zeroByte + 2),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                shift = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Each step picks one of two formulas by the parity of decodeCounterB + 9. The even
            // branch reads the bytes in reverse, adds offset to form a table index, and subtracts
            // shift from that entry's code.
            if (decodeFromBytes) {
                cursor.length = bytes!!.size
                val decoded = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    val step = decodeCounterB + 9
                    decodeCounterA = step % 128
                    if (step % 2 != 0) {
                        decoded[cursor.index] =
                            (table!![bytes[cursor.length * cursor.index].toInt() ushr offset].code % shift).toChar()
                        try {
                            // The same helper receives the cursor as both arguments after every
                            // stored char.
                            val args = arrayOf<Any?>(cursor, cursor)
                            var method: Any? = MethodCache.find(-1882651286)
                            if (method == null) {
                                val methodChar = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                                val methodLength = 27 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                val methodOffset = 2157 - Color.green(0)
                                val zeroByte: Byte = 0
                                method = MethodCache.create(
                                    methodChar, methodLength, methodOffset, 466799245, false,
                                    decodeName(zeroByte.toInt(), zeroByte, zeroByte + 1),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        decoded[cursor.index] =
                            (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            var method: Any? = MethodCache.find(-1882651286)
                            if (method == null) {
                                val minVolume = AudioTrack.getMinVolume()
                                val methodChar = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                val methodLength = 27 - TextUtils.getOffsetBefore("", 0)
                                val methodOffset = 2157 - View.combineMeasuredStates(0, 0)
                                val zeroByte: Byte = 0
                                method = MethodCache.create(
                                    methodChar, methodLength, methodOffset, 466799245, false,
                                    decodeName(zeroByte.toInt(), zeroByte, zeroByte + 1),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // Returning here means the codes and chars paths are not tried once the byte path
                // ran.
                out[0] = String(decoded)
                return
            }
            // codes must be non-null when this path is chosen, because it is dereferenced with !!.
            if (!decodeFromChars) {
                cursor.length = codes!!.size
                val decoded = CharArray(cursor.length)
                cursor.index = 0
                val step = decodeCounterA + 99
                decodeCounterB = step % 128
                val parity = step % 2
                while (cursor.index < cursor.length) {
                    // For example, with offset 127, length 3 and index 0, the last code is read;
                    // if it is 130, table[3] is taken and shift is subtracted from its char code.
                    decoded[cursor.index] =
                        (table!![codes[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                    // Unlike the other two paths, this loop advances the cursor itself.
                    cursor.index++
                }
                out[0] = String(decoded)
                return
            }
            cursor.length = charData!!.size
            val decoded = CharArray(cursor.length)
            cursor.index = 0
            // The only exit is the length check at the top, which stores the result; moving
            // cursor.index is left to the reflected helper below.
            while (true) {
                if (cursor.index >= cursor.length) {
                    out[0] = String(decoded)
                    return
                }
                val step = decodeCounterA + 117
                decodeCounterB = step % 128
                val parity = step % 2
                decoded[cursor.index] =
                    (table!![charData[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method: Any? = MethodCache.find(-1882651286)
                    if (method == null) {
                        val methodChar = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        val methodLength = 26 - android.os.Process.getGidForName("")
                        val methodOffset = 2157 - (android.os.Process.myPid() shr 22)
                        val zeroByte: Byte = 0
                        method = MethodCache.create(
                            methodChar, methodLength, methodOffset, 466799245, false,
                            decodeName(zeroByte.toInt(), zeroByte, zeroByte + 1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        @JvmStatic
        internal fun initTables() {
            // After this call both flags are true, so decodeString takes the byte path with this
            // char table and key.
            charTable = charArrayOf()
            tableKey = -338564246
            decodeFromChars = true
            decodeFromBytes = true
        }

        // Builds a member name from the name byte table.
        private fun decodeName(count: Int, start: Byte, seed: Int): String {
            var value = seed + 66
            var position = 4 - start * 4
            val source = nameBytes
            val end = count * 4
            val result = ByteArray(end + 1)
            var index = -1
            // When nameBytes is null, value becomes position minus value, and position advances by
            // one before the loop starts.
            if (source == null) {
                var nextPosition = position
                nextPosition++
                value = position + -value
                position = nextPosition
            }
            while (true) {
                index++
                result[index] = value.toByte()
                // The check comes after the write, so exactly end + 1 bytes are stored before
                // returning.
                if (index == end) {
                    return String(result, Charsets.ISO_8859_1)
                }
                val delta = source!![position]
                position++
                value += -delta
            }
        }

        @JvmStatic
        internal fun initNameBytes() {
            // Installs the byte table that decodeName reads and sets nameKey; the init block calls
            // this before initTables.
            nameBytes = byteArrayOf()
            nameKey = 8
        }
    }
}

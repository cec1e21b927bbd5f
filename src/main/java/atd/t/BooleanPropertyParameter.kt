/*
 * Reads one device property through a PropertyReader and reports it as a boolean device parameter.
 * The property key is not stored as plain text: getDeviceData asks the companion's decode to
 * rebuild it from a character source, a length and a shift. decode uses a character table and a
 * grid width, both produced through methods looked up in MethodCache by numeric id. Those lookups
 * use names made by buildName from nameBytes. The companion init fills nameBytes, the counters and
 * the table before any decode runs, and callTick/callTock plus decodeTick/decodeTock are shared
 * counters that each step moves modulo 128.
 */
package atd.t

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CharPairState
import atd.property.ApplicationPropertyReader
import atd.property.PropertyReader
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * Device parameter whose result is Success.BooleanValue when the property parses, or Failure with
 * reason NULL_OR_BLANK otherwise.
 */
@Suppress("UNUSED_VARIABLE", "UNUSED_PARAMETER", "DEPRECATION")
class BooleanPropertyParameter private constructor(
    application: Application,
    private val propertyReader: PropertyReader,
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Public entry point; it wraps the application in an ApplicationPropertyReader, so every
     * lookup in getDeviceData goes through it.
     */
    constructor(application: Application) : this(application, ApplicationPropertyReader(application))

    override fun getDeviceData(): DeviceParameterResult {
        val remainder = 2 % 2
        val reader = propertyReader
        // Color.rgb(0, 0, 0) is opaque black, -16777216 as an Int, so keyLength works out to 11.
        // getPackedPositionType(0L) is the group type, 0, so keyShift is 86.
        val keyLength = -16777205 - Color.rgb(0, 0, 0)
        val keyShift = (86 - ExpandableListView.getPackedPositionType(0L)).toByte()
        val decoded = arrayOfNulls<Any>(1)
        decode("", keyLength, keyShift, decoded)
        // decode always leaves a String in decoded[0], so the cast holds. The interned key is what
        // the reader is queried with.
        val value = reader.getProperty((decoded[0] as String).intern())
        if (value != null) {
            // A null from the parse falls through to the same Failure as a missing property, so
            // the result does not tell an absent value from one that could not be parsed.
            val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
            if (parsed != null) {
                // successStep's parity is computed but never read; only the new callTock value is
                // kept.
                val successStep = callTick + 19
                callTock = successStep % 128
                val successParity = successStep % 2
                return DeviceParameterResult.Success.BooleanValue(parsed)
            }
        }
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // callTock stays odd, because init leaves callTick even and success sets callTock to an
        // even callTick plus 19. So failureStep is always even and the throw below is not reached.
        val failureStep = callTock + 25
        callTick = failureStep % 128
        if (failureStep % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * nameBytes and nameSeed feed buildName; gridWidthKey and encodedTable feed decode. All
         * four are set by the init helpers.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var gridWidthKey = '\u0000'
        private var encodedTable: CharArray? = null
        private var decodeTick = 0
        private var decodeTock = 0
        /**
         * Shared step counters for getDeviceData, each kept in 0..127 by the % 128 on every
         * update. decodeTick/decodeTock do the same job inside decode.
         */
        private var callTick = 0
        private var callTock = 0

        /**
         * Order matters: nameBytes must exist before any buildName call, and the table must exist
         * before decode. Trace: step = 1 + 99 = 100, so callTick becomes 100 and the even step
         * skips the throw.
         */
        init {
            initNameBytes()
            decodeTick = 0
            decodeTock = 1
            callTick = 0
            callTock = 1
            initTable()
            Color.red(0)
            ViewConfiguration.getKeyRepeatTimeout()
            val step = callTock + 99
            callTick = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Decodes an obfuscated key with a character-pair table and stores the plain string in result[0].
        private fun decode(source: String?, length: Int, shift: Byte, result: Array<Any?>) {
            // The overall flow is: unpack the table, derive the grid width, undo the shift on any
            // odd last character, map each pair of characters through the grid, then XOR every
            // character.
            val remainder = 2 % 2
            var tick = decodeTick
            val entryStep = tick + 123
            decodeTock = entryStep % 128
            val entryParity = entryStep % 2
            val chars: CharArray?
            if (source != null) {
                tick += 45
                decodeTock = tick % 128
                val sourceParity = tick % 2
                chars = source.toCharArray()
            } else {
                chars = null
            }
            // state carries the current pair's position (index), its two characters, and the row
            // and column fields that the grid branches below read.
            val state = CharPairState()
            // Each packed table character goes through the single-Int method with id 1124581029,
            // and table is replaced by the unpacked copy. If encodedTable is null, table stays
            // null.
            var table = encodedTable
            if (table != null) {
                val tableSize = table.size
                val unpacked = CharArray(tableSize)
                for (i in 0 until tableSize) {
                    val step = decodeTick + 19
                    decodeTock = step % 128
                    val parity = step % 2
                    val packed = table[i]
                    val unpackedChar = try {
                        val args = arrayOf<Any?>(packed.code)
                        // The Method is only built with MethodCache.resolve when the cache has
                        // nothing for this id. The arguments are worked out from platform calls on
                        // fixed inputs.
                        var method = MethodCache.get(1124581029)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val code = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 9933).toChar()
                            val nameLength = 28 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            val nameOffset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 967
                            val zero: Byte = 0
                            method = MethodCache.resolve(
                                code, nameLength, nameOffset, -686001854, false,
                                buildName(zero, zero, zero),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps any exception the target throws, so rethrowing the
                        // cause brings up the target's own exception rather than the wrapper.
                        throw e.cause ?: e
                    }
                    unpacked[i] = unpackedChar
                }
                table = unpacked
            }
            // The grid width comes from gridWidthKey through the same id-1124581029 method as the
            // table characters. It is the row length in every row * width + column index below.
            val widthKey = gridWidthKey
            val width = try {
                val args = arrayOf<Any?>(widthKey.code)
                var method = MethodCache.get(1124581029)
                if (method == null) {
                    val code = (AndroidCharacter.getMirror('0').code + 9885).toChar()
                    val nameLength = 28 - TextUtils.getCapsMode("", 0, 0)
                    val nameOffset = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 967
                    val zero: Byte = 0
                    method = MethodCache.resolve(
                        code, nameLength, nameOffset, -686001854, false,
                        buildName(zero, zero, zero),
                        arrayOf<Class<*>>(Int::class.java),
                    )
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // output is sized by length, not by the source. chars must therefore hold at least
            // length characters, and a null source fails at chars!! once length is above zero.
            val output = CharArray(length)
            val pairedLength: Int
            // With an odd length, the last character is handled alone by subtracting the shift.
            // For example, length 11 gives pairedLength 10, and output[10] = chars[10] - shift.
            if (length % 2 != 0) {
                val step = decodeTock + 27
                decodeTick = step % 128
                val parity = step % 2
                pairedLength = length - 1
                output[pairedLength] = (chars!![pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            // Pairs are read two at a time at indices index and index + 1, so with pairedLength 10
            // the loop covers indices 0 through 9.
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    val step = decodeTock + 67
                    decodeTick = step % 128
                    val parity = step % 2
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // A pair of identical characters never touches the grid. On the path that
                    // subtracts the shift, both characters just drop by shift.
                    if (state.first == state.second) {
                        val sameStep = decodeTick + 19
                        decodeTock = sameStep % 128
                        if (sameStep % 2 == 0) {
                            output[state.index] = (state.first.code shr shift.toInt()).toChar()
                            output[state.index shl 1] = (state.second.code + shift).toChar()
                        } else {
                            output[state.index] = (state.first.code - shift).toChar()
                            output[state.index + 1] = (state.second.code - shift).toChar()
                        }
                    } else {
                        // The method with id -555558147 receives state and width and returns a
                        // column. Comparing it with secondColumn picks one of the three grid rules
                        // below.
                        val lookedUpColumn = try {
                            val widthCode = width.code
                            val args = arrayOf<Any?>(
                                state, state, widthCode, state, state, widthCode, state,
                                state, widthCode, state, state, widthCode, state,
                            )
                            var method = MethodCache.get(-555558147)
                            if (method == null) {
                                val code = (32860 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                                val nameLength = 27 - ImageFormat.getBitsPerPixel(0)
                                val nameOffset = 2271 - (Process.myTid() shr 22)
                                val zero: Byte = 0
                                method = MethodCache.resolve(
                                    code, nameLength, nameOffset, 1257837850, false,
                                    buildName(zero, zero, (zero + 1).toByte()),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java,
                                    ),
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Equal columns: the first cell's index comes from a second looked-up
                        // method, and the second cell is secondRow * width + secondColumn.
                        if (lookedUpColumn == state.secondColumn) {
                            val columnStep = decodeTock + 125
                            decodeTick = columnStep % 128
                            val columnParity = columnStep % 2
                            val firstIndex = try {
                                val widthCode = width.code
                                val args = arrayOf<Any?>(
                                    state, state, widthCode, widthCode, state, state,
                                    widthCode, widthCode, state, widthCode, state,
                                )
                                var method = MethodCache.get(-109309472)
                                if (method == null) {
                                    val code = (View.getDefaultSize(0, 0) + 45582).toChar()
                                    val realtime = SystemClock.elapsedRealtimeNanos()
                                    val complex = TypedValue.complexToFloat(0)
                                    method = MethodCache.resolve(
                                        code,
                                        25 - (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1),
                                        242 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                                        1835523591, false, "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Int::class.java, Any::class.java,
                                        ),
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        }
                    }
                    // Moves to the next pair. The loop condition relies on pairedLength being
                    // even, which the odd-length step above guarantees.
                    state.index += 2
                }
            }
            // The XOR runs over all length characters, including the odd last one and any
            // identical pairs, so every output character passes through it exactly once.
            for (i in 0 until length) {
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            // The result goes out through result[0] instead of a return value; getDeviceData reads
            // it from there.
            result[0] = String(output)
        }

        /**
         * Sets the two values decode reads: the packed table and the key that gives the grid
         * width.
         */
        private fun initTable() {
            encodedTable = charArrayOf()
            gridWidthKey = '\u769b'
        }

        /**
         * The first character is third + 99. Each later one adds the next nameBytes entry,
         * starting at index 4 - first * 3, and the string has second * 2 + 1 characters. With
         * second = 0 the length is 1, so it returns after the first byte without reading
         * nameBytes.
         */
        private fun buildName(first: Byte, second: Byte, third: Byte): String {
            var value = third + 99
            var index = 4 - first * 3
            val source = nameBytes
            val length = second * 2 + 1
            val result = ByteArray(length)
            var count: Int
            // When nameBytes is null, the starting value also gets index added and index moves on
            // by one. Both branches start count at 0.
            if (source == null) {
                count = 0
                value = index++ + value
            } else {
                count = 0
            }
            while (true) {
                result[count] = value.toByte()
                if (++count == length) {
                    // Each byte becomes one char, as with String(bytes, 0).
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                // source!! needs nameBytes to be non-null whenever more than one character is
                // asked for. index moves forward one entry per character.
                val next = source!![index]
                index++
                value += next
            }
        }

        /**
         * Called first in init, so nameBytes and nameSeed are set before the counters and the
         * table.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 95
        }
    }
}

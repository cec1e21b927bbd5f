/*
 * Reads one boolean device setting and reports it as a DeviceParameterResult. getDeviceData
 * decodes a lookup key with the companion's decodeString, asks the StringProvider for that key,
 * and converts the returned string to Boolean? with getSDKReferenceNumber, giving Success on a
 * boolean and a NULL_OR_BLANK Failure otherwise. The companion holds shared static state: the
 * cipher alphabet and grid-size key from initCipherTable, the byte table from initNameBytes, and
 * tick/tock counter pairs that every method advances modulo 128. decodeString resolves its
 * character helpers by reflection through MethodLoader, using decodeName for their names, so the
 * companion init fills both tables before any decode can run.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.loader.MethodLoader
import atd.provider.AuthenticationRequestParameters
import atd.provider.StringProvider
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKReferenceNumber
import java.lang.reflect.Method

/**
 * The private constructor takes the StringProvider directly, so every lookup in getDeviceData goes
 * through whatever provider was injected.
 */
internal class ChallengeResult private constructor(
    application: Application,
    private val provider: StringProvider,
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Public entry point: it wraps the application in AuthenticationRequestParameters and passes
     * that on as the StringProvider.
     */
    constructor(application: Application) : this(application, AuthenticationRequestParameters(application))

    /**
     * Obtain the parameter value.
     *
     * @return the retrieved parameter value [DeviceParameterResult]
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The counter step also picks the branch. With tock at 1, step is 70, tick becomes 70, and
        // because 70 is even the else branch builds the key.
        val step = tock + 69
        tick = step % 128
        val value: String?
        if (step % 2 != 0) {
            // Drawable.resolveOpacity(0, 1) returns 0 because one argument is PixelFormat.UNKNOWN,
            // so keyLength is 5. The branch below gets 9 the same way.
            val keyLength = 5 - Drawable.resolveOpacity(0, 1)
            // For an Int, the shift distance 104 is masked to 104 % 32 = 8, so this is the repeat
            // timeout shifted right by 8, times 65, cut to a byte.
            val keyOffset = ((ViewConfiguration.getKeyRepeatTimeout() ushr 104) * 65).toByte()
            val decoded = arrayOfNulls<Any>(1)
            // decodeString has no return value and writes its string into decoded[0]. The cast
            // assumes it did so; the interned string is then the provider key.
            decodeString("", keyLength, keyOffset, decoded)
            // getString may return null. That null skips the boolean parse below and ends in the
            // Failure result.
            value = provider.getString((decoded[0] as String).intern())
        } else {
            val keyLength = Drawable.resolveOpacity(0, 0) + 9
            val keyOffset = ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 80).toByte()
            val decoded = arrayOfNulls<Any>(1)
            decodeString("", keyLength, keyOffset, decoded)
            value = provider.getString((decoded[0] as String).intern())
        }

        // If the value is missing the parameter is not available
        if (value != null) {
            // Advances the shared counters again. Its parity only chooses between two paths that
            // make the same getSDKReferenceNumber call.
            val branch = tick + 47
            tock = branch % 128
            val flag: Boolean?
            if (branch % 2 == 0) {
                flag = value.getSDKReferenceNumber()
                92 / 0
            } else {
                flag = value.getSDKReferenceNumber()
            }

            // If the value is not a valid boolean value then the parameter is not available
            if (flag != null) {
                // Wraps the parsed flag; both true and false count as success.
                val result = DeviceParameterResult.Success.BooleanValue(flag)
                val exit = tock + 81
                tick = exit % 128
                if (exit % 2 != 0) {
                    throw NullPointerException()
                }
                return result
            }
        }
        // One failure reason covers both a missing value and a value that is not a boolean.
        val failure = DeviceParameterResult.Failure(reason = DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val exit = tock + 95
        tick = exit % 128
        return failure
    }

    /**
     * The companion state is static, so every ChallengeResult instance shares the counters and
     * tables and changes them on each call.
     */
    companion object {
        /**
         * The table decodeName reads from. It is set only by initNameBytes.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * Passed through the reflective character helper in decodeString; the code of the
         * resulting char is the grid width.
         */
        private var gridSizeKey: Char = '\u0000'
        /**
         * Substitution alphabet. It is null until initCipherTable runs, and decodeString skips the
         * table rebuild while it is null.
         */
        private var cipherAlphabet: CharArray? = null
        /**
         * decodeTick and decodeTock are advanced only inside decodeString. tick and tock are
         * advanced by getDeviceData and by the init block.
         */
        private var decodeTick: Int = 0
        private var decodeTock: Int = 0
        private var tick: Int = 0
        private var tock: Int = 0

        /**
         * The order matters: both tables are set and the counters reset to 0 and 1 before the
         * first step below.
         */
        init {
            initNameBytes()
            decodeTick = 0
            decodeTock = 1
            tick = 0
            tock = 1
            initCipherTable()
            ExpandableListView.getPackedPositionForChild(0, 0)
            AudioTrack.getMaxVolume()
            // tick is 0 here, so step is 119. That is odd, so no exception is thrown and tock
            // becomes 119.
            val step = tick + 119
            tock = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Decodes [encoded] with the cipher table and stores the resulting string in [out].
         */
        private fun decodeString(encoded: String?, length: Int, offset: Byte, out: Array<Any?>) {
            // On the first call decodeTock is 1, so entry is 120 and decodeTick becomes 120.
            val entry = decodeTock + 119
            decodeTick = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            // A null input gives null chars. Any later chars!! access then throws
            // NullPointerException.
            val chars = encoded?.toCharArray()
            val state = CipherState()
            // table is a local reference. The translated copy built below replaces it only here,
            // and cipherAlphabet itself stays as it was.
            var table = cipherAlphabet
            if (table != null) {
                val size = table.size
                val decodedTable = CharArray(size)
                var position = 0
                // Each alphabet char goes through the single-Int-argument helper with id
                // 1124581029. Only the path for an even step stores the result and advances
                // position.
                while (position < size) {
                    val step = decodeTock + 105
                    decodeTick = step % 128
                    if (step % 2 != 0) {
                        val source = table[position]
                        val decodedChar = try {
                            // MethodLoader.find is tried first. When it returns null, load builds
                            // the helper from a name char, start, length, id and a decodeName
                            // string, with the clock's sign or layout calls folded into the
                            // constants.
                            var method = MethodLoader.find(1124581029)
                            if (method == null) {
                                val nanos = SystemClock.elapsedRealtimeNanos()
                                val nameChar = ((if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 9932).toChar()
                                val nameStart = ImageFormat.getBitsPerPixel(0) + 29
                                val nameLength = Color.green(0) + 967
                                val start: Byte = 0
                                val count: Byte = start
                                method = MethodLoader.load(
                                    nameChar, nameStart, nameLength, -686001854, false,
                                    decodeName(start.toInt(), count, count.toShort()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                                )
                            }
                            (method as Method).invoke(null, source.code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps failures in InvocationTargetException.
                            // Rethrowing the cause lets callers see the helper's own exception.
                            throw e.cause ?: e
                        }
                        decodedTable[position] = decodedChar
                        continue
                    }
                    val source = table[position]
                    val decodedChar = try {
                        var method = MethodLoader.find(1124581029)
                        if (method == null) {
                            val nameChar = (9933 - View.combineMeasuredStates(0, 0)).toChar()
                            val nameStart = 28 - View.MeasureSpec.getMode(0)
                            val nameLength = 966 - TextUtils.indexOf("", '0')
                            val start: Byte = 0
                            val count: Byte = start
                            method = MethodLoader.load(
                                nameChar, nameStart, nameLength, -686001854, false,
                                decodeName(start.toInt(), count, count.toShort()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                            )
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[position] = decodedChar
                    position++
                }
                // From here on, row and column positions index the translated table.
                table = decodedTable
            }
            val keySource = gridSizeKey
            // The same helper translates gridSizeKey. Its char code is used as the row width in
            // every row * gridSize + column position below.
            val gridSize = try {
                var method = MethodLoader.find(1124581029)
                if (method == null) {
                    val elapsed = SystemClock.elapsedRealtime()
                    val nameChar = (9934 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)).toChar()
                    val nameStart = 28 - (ViewConfiguration.getScrollBarSize() shr 8)
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val nameLength = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 968
                    val start: Byte = 0
                    val count: Byte = start
                    method = MethodLoader.load(
                        nameChar, nameStart, nameLength, -686001854, false,
                        decodeName(start.toInt(), count, count.toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                    )
                }
                (method as Method).invoke(null, keySource.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The output length comes from the caller, not from the encoded text.
            val result = CharArray(length)
            val pairLength: Int
            // With an odd length the last char is decoded alone. For length 5, pairLength is 4 and
            // result[4] is chars[4] minus offset.
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (chars!![pairLength].code - offset).toChar()
            } else {
                pairLength = length
            }
            // Chars are handled in pairs starting at state.index. The row, column and char fields
            // of the shared CipherState carry each pair's data between the helper calls.
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    val step = decodeTock + 79
                    decodeTick = step % 128
                    state.firstChar = chars!![state.index]
                    state.secondChar = chars[state.index + 1]
                    // A pair of equal chars uses no grid lookup; on the odd branch each char just
                    // has offset subtracted.
                    if (state.firstChar == state.secondChar) {
                        val branch = decodeTick + 51
                        decodeTock = branch % 128
                        if (branch % 2 == 0) {
                            result[state.index] = (state.firstChar.code % offset).toChar()
                            result[state.index] = (state.secondChar.code shl offset.toInt()).toChar()
                        } else {
                            result[state.index] = (state.firstChar.code - offset).toChar()
                            result[state.index + 1] = (state.secondChar.code - offset).toChar()
                        }
                    } else {
                        // The helper with id -555558147 receives the state objects and the grid
                        // size. Its Int result is compared with state.secondColumn to choose one
                        // of three cases.
                        val column = try {
                            val args = arrayOf<Any?>(
                                state, state, gridSize.code, state, state, gridSize.code, state,
                                state, gridSize.code, state, state, gridSize.code, state,
                            )
                            var method = MethodLoader.find(-555558147)
                            if (method == null) {
                                val minVolume = AudioTrack.getMinVolume()
                                val nameChar = (32861 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                                val nameStart = 28 - ExpandableListView.getPackedPositionType(0L)
                                val nameLength = View.combineMeasuredStates(0, 0) + 2271
                                val start: Byte = 0
                                val count: Byte = start
                                method = MethodLoader.load(
                                    nameChar, nameStart, nameLength, 1257837850, false,
                                    decodeName(start.toInt(), count, (count + 1).toShort()),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType!!, Any::class.java,
                                    ),
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same-column case: a second reflective helper gives the first table
                        // position, and the second is computed directly as row times width plus
                        // column.
                        if (column == state.secondColumn) {
                            val firstPosition = try {
                                val args = arrayOf<Any?>(
                                    state, state, gridSize.code, gridSize.code, state, state,
                                    gridSize.code, gridSize.code, state, gridSize.code, state,
                                )
                                var method = MethodLoader.find(-109309472)
                                if (method == null) {
                                    val nameChar = (45582 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                                    val threadTime = SystemClock.currentThreadTimeMillis()
                                    method = MethodLoader.load(
                                        nameChar,
                                        (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 23,
                                        241 - TextUtils.lastIndexOf("", '0', 0, 0), 1835523591, false, "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                            Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                            Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java,
                                        ),
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // For example, row 2 and column 3 on a width-5 grid give position 13.
                            val secondPosition = state.secondRow * gridSize.code + state.secondColumn
                            result[state.index] = table!![firstPosition]
                            result[state.index + 1] = table[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            // Same-row case: each column moves one step left and wraps around.
                            // Adding gridSize - 1 keeps the value non-negative, so with width 5,
                            // column 0 becomes (0 + 4) % 5 = 4.
                            state.firstColumn = (state.firstColumn + gridSize.code - 1) % gridSize.code
                            state.secondColumn = (state.secondColumn + gridSize.code - 1) % gridSize.code
                            val firstPosition = state.firstRow * gridSize.code + state.firstColumn
                            val secondPosition = state.secondRow * gridSize.code + state.secondColumn
                            result[state.index] = table!![firstPosition]
                            result[state.index + 1] = table[secondPosition]
                        } else {
                            // Rectangle case: each char takes its own row and the other char's
                            // column. With width 5, (1,2) and (3,0) give positions 1*5+0 = 5 and
                            // 3*5+2 = 17.
                            val firstPosition = state.firstRow * gridSize.code + state.secondColumn
                            val secondPosition = state.secondRow * gridSize.code + state.firstColumn
                            result[state.index] = table!![firstPosition]
                            result[state.index + 1] = table[secondPosition]
                        }
                    }
                    // Moves to the next pair. Because pairLength is even, the index never lands on
                    // the odd trailing char.
                    state.index += 2
                }
            }
            // The last pass XORs every output char, including the odd trailing one, with the same
            // 16-bit mask.
            for (position in 0 until length) {
                val step = decodeTick + 11
                decodeTock = step % 128
                result[position] = (result[position].code xor 0x359a).toChar()
            }
            // out[0] is the only way the string reaches the caller.
            out[0] = String(result)
        }

        /**
         * Called once from the companion init, before any decodeString call.
         */
        private fun initCipherTable() {
            cipherAlphabet = charArrayOf()
            gridSizeKey = '\u769b'
        }

        /**
         * Builds a method name from [nameBytes], one byte per character.
         */
        private fun decodeName(start: Int, length: Byte, seed: Short): String {
            // The bytes form a running sum: the first is seed + 99, and each later byte adds the
            // next nameBytes entry, starting at index 4 - 2 * start. last is length * 4, so last +
            // 1 bytes are produced.
            var index = 3 - start * 2
            val source = nameBytes
            val last = length * 4
            var value = seed + 99
            val bytes = ByteArray(last + 1)
            var position = -1
            // When there is no byte table, the starting value becomes index + last instead of seed
            // + 99.
            if (source == null) {
                value = index + last
            }
            while (true) {
                index++
                position++
                bytes[position] = value.toByte()
                // When length is 0, last is 0, so the loop returns after storing one byte (seed +
                // 99) and never reads nameBytes.
                if (position == last) {
                    // Each byte is masked to 0..255 before widening, so negative bytes map to
                    // chars 128..255 rather than sign-extended values.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                value += source!![index]
            }
        }

        /**
         * Called from the companion init before the counters are reset. It is the only place
         * nameBytes is assigned.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 52
        }
    }
}

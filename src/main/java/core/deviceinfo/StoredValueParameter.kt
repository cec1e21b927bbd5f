/*
 * Supplies one device-data value: getDeviceData reads an entry from a ValueStore under a key built
 * by decode, keeps it only if it matches a regular expression that decode also builds, and reports
 * it as a string success or a failure. On API 31 and later it returns an unsupported failure
 * without reading anything. The companion object holds the state these steps share: a character
 * table and width seed that decode transforms through a method obtained from MethodCache, the byte
 * table decodeName reads to name that method, and counters several methods rewrite as they run.
 * The static initializer fills the tables before any method can read them.
 */
package core.deviceinfo

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import core.cipher.CipherState
import core.reflect.MethodCache
import core.storage.ApplicationValueStore
import core.storage.ValueStore
import java.lang.reflect.Method

/**
 * Device parameter that reads a stored value and accepts it only if it matches a pattern.
 *
 * This parameter is not supported on Android 12 (API 31) and later.
 */
class StoredValueParameter private constructor(
    application: Application,
    private val dataSource: ValueStore,
) : getSDKAppID() {
    /**
     * The private constructor takes any ValueStore; this one builds an ApplicationValueStore from
     * the same Application, so callers only supply the Application.
     */
    constructor(application: Application) : this(
        application = application,
        dataSource = ApplicationValueStore(application),
    )

    override fun getDeviceData(): DeviceParameterResult {
        // Checked first, so on API 31 and above no key is decoded and the store is not read.
        if (Build.VERSION.SDK_INT >= 31) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        val store = dataSource
        val threadTime = SystemClock.currentThreadTimeMillis()
        // currentThreadTimeMillis is never negative, so compareTo(-1L) gives 1 and the key length
        // works out to 12 - 1 = 11.
        val keyLength = 12 - threadTime.compareTo(-1L)
        // Color.green(0) is 0, so the per-character offset passed to decode is 115.
        val keyOffset = (115 - Color.green(0)).toByte()
        // decode returns nothing and writes its string into slot 0 of this one-element array.
        val decoded = arrayOfNulls<Any>(1)
        decode("", keyLength, keyOffset, decoded)
        // The decoded key is interned before the lookup; a null read means no stored value and
        // falls through to the NULL_OR_BLANK failure.
        var value: String? = store.read((decoded[0] as String).intern())
        if (value != null) {
            // A value that fails the pattern is set to null in the else branch, so the following
            // null check sends it to the same failure as a missing one.
            if (isValid(value)) {
                val step = flowToggle + 3
                flowCounter = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
            } else {
                value = null
            }
            if (value != null) {
                val step = flowToggle + 15
                flowCounter = step % 128
                val parity = step % 2
                // Only a present value that matched the pattern gets here, and it is returned
                // unchanged as a StringValue.
                val result = DeviceParameterResult.Success.StringValue(value)
                if (parity != 0) {
                    throw NullPointerException()
                }
                return result
            }
        }
        // Reached both for a missing value and for one rejected by isValid; both share the
        // NULL_OR_BLANK reason, so callers cannot tell the two cases apart.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Holds no state; the static initializer builds one from a zero byte and discards it.
     */
    class InitMarker private constructor() {
        constructor(marker: Byte) : this()
    }

    companion object {
        /**
         * Byte table read by decodeName; every byte after the starting position is subtracted from
         * a running value.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Width seed for decode; its code is passed through the reflected method to give the row
         * length of the character table.
         */
        private var tableWidth = '\u0000'
        /**
         * Character table used for decode's pair lookups; each entry is passed through the
         * reflected method into a fresh array on every decode call, leaving this array as it is.
         */
        private var cipherTable: CharArray? = null
        /**
         * cipherCounter and cipherToggle are rewritten by decode as it runs, each time to a sum
         * taken modulo 128, so they stay within 0 to 127.
         */
        private var cipherCounter = 0
        private var cipherToggle = 0
        /**
         * flowCounter and flowToggle are updated the same way, modulo 128, by getDeviceData,
         * isValid and the initializer.
         */
        private var flowCounter = 0
        private var flowToggle = 0

        /**
         * Runs once when the companion loads, setting nameBytes and the cipher table before decode
         * or decodeName can read them, and resetting the four counters.
         */
        init {
            initNameBytes()
            cipherCounter = 0
            cipherToggle = 1
            flowCounter = 0
            flowToggle = 1
            initCipherTable()
            ViewConfiguration.getKeyRepeatDelay()
            ViewConfiguration.getScrollDefaultDelay()
            ViewConfiguration.getScrollBarSize()
            TextUtils.lastIndexOf("", '0', 0, 0)
            SystemClock.uptimeMillis()
            ViewConfiguration.getScrollBarSize()
            ViewConfiguration.getEdgeSlop()
            TextUtils.indexOf("", "", 0, 0)
            InitMarker(0.toByte())
            val step = flowCounter + 35
            flowToggle = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun isValid(value: String): Boolean {
            // A thread id below 2^22 shifts to 0, giving a pattern length of 32; likewise a
            // scroll-bar fade duration under 65536 shifts to 0 and leaves an offset of 36.
            val patternLength = 32 - (android.os.Process.myTid() shr 22)
            val patternOffset = (36 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte()
            val decoded = arrayOfNulls<Any>(1)
            decode("", patternLength, patternOffset, decoded)
            // The pattern is rebuilt on every call, and Regex.matches needs the whole value to
            // match, not just part of it.
            val pattern = (decoded[0] as String).intern()
            val matches = Regex(pattern).matches(value)
            val step = flowCounter + 45
            flowToggle = step % 128
            return matches
        }

        // Decodes an obfuscated string and stores it in result[0].
        private fun decode(encoded: String?, length: Int, offset: Byte, result: Array<Any?>) {
            // decode reads chars[0] through chars[length - 1], so encoded needs at least length
            // characters for the pair and odd-length steps.
            val chars = encoded?.toCharArray()
            val state = CipherState()
            var table = cipherTable
            // A null table skips the transform and leaves table null.
            if (table != null) {
                val size = table.size
                val decodedTable = CharArray(size)
                for (index in 0 until size) {
                    val step = cipherToggle + 55
                    cipherCounter = step % 128
                    val entry = table[index]
                    val decodedEntry = try {
                        val args = arrayOf<Any?>(entry.code)
                        // lookup is tried first; only when it returns null is MethodCache.load
                        // called, with a name from decodeName and a single Int parameter type, and
                        // the result is invoked statically to turn each entry into a Char.
                        var method = MethodCache.lookup(1124581029)
                        if (method == null) {
                            val nameChar = ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 9933).toChar()
                            val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val nameLength = 29 - keyTimeout.compareTo(0L)
                            val nameOffset = KeyEvent.getDeadChar(0, 0) + 967
                            val zero: Byte = 0
                            method = MethodCache.load(
                                nameChar, nameLength, nameOffset, -686001854, false,
                                decodeName(zero.toShort(), zero.toInt(), (zero + 1).toByte()),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a target's exception in InvocationTargetException;
                        // rethrowing its cause surfaces the original error, and failures with no
                        // cause are rethrown as they are.
                        throw e.cause ?: e
                    }
                    decodedTable[index] = decodedEntry
                }
                val step = cipherCounter + 105
                cipherToggle = step % 128
                table = decodedTable
            }
            // The width comes from the same one-Int method as the table entries, applied to
            // tableWidth's code, and is the row length for every row and column calculation below.
            val seed = tableWidth
            val width = try {
                val args = arrayOf<Any?>(seed.code)
                var method = MethodCache.lookup(1124581029)
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    // The sign of the maximum volume adds -1, 0 or 1, so a positive maximum such
                    // as 1.0 gives 9933, the same char as in the table loop.
                    val nameChar = (9934 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                    val nameLength = 28 - KeyEvent.keyCodeFromString("")
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val nameOffset = elapsedRealtime.compareTo(0L) + 966
                    val zero: Byte = 0
                    method = MethodCache.load(
                        nameChar, nameLength, nameOffset, -686001854, false,
                        decodeName(zero.toShort(), zero.toInt(), (zero + 1).toByte()),
                        arrayOf<Class<*>>(Int::class.java),
                    )
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val output = CharArray(length)
            val pairLength: Int
            // An odd length leaves one unpaired last character that is only lowered by offset; for
            // length 11, chars 0 to 9 are handled in pairs and output[10] is chars[10] minus
            // offset.
            if (length % 2 != 0) {
                pairLength = length - 1
                output[pairLength] = (chars!![pairLength].code - offset).toChar()
            } else {
                pairLength = length
            }
            // state.index is the pair cursor, moved by two each round; CipherState carries the
            // pair's characters and their rows and columns between the reflected calls.
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    val step = cipherToggle + 37
                    cipherCounter = step % 128
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // A pair of equal characters skips the table, and each one is just lowered by
                    // offset.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - offset).toChar()
                        output[state.index + 1] = (state.second.code - offset).toChar()
                    } else {
                        // This call receives state and width and returns firstColumn; the rows and
                        // secondColumn read below are not set anywhere in this method, so they
                        // come from this call.
                        val firstColumn = try {
                            val args = arrayOf<Any?>(
                                state, state, width.code, state, state, width.code, state,
                                state, width.code, state, state, width.code, state,
                            )
                            var method = MethodCache.lookup(-555558147)
                            if (method == null) {
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val nameChar = (32862 - threadTime.compareTo(-1L)).toChar()
                                val nameLength = TextUtils.lastIndexOf("", '0', 0) + 29
                                val nameOffset = 2271 - TextUtils.indexOf("", "", 0, 0)
                                val zero: Byte = 0
                                method = MethodCache.load(
                                    nameChar, nameLength, nameOffset, 1257837850, false,
                                    decodeName(zero.toShort(), zero.toInt(), zero),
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
                        // Same column: a second reflected call gives the first character's table
                        // index, while the second is row times width plus column, e.g. row 2,
                        // column 3, width 5 gives 13.
                        if (firstColumn == state.secondColumn) {
                            val columnStep = cipherCounter + 119
                            cipherToggle = columnStep % 128
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state,
                                )
                                var method = MethodCache.lookup(-109309472)
                                if (method == null) {
                                    val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val nameChar = (45583 - keyTimeout.compareTo(0L)).toChar()
                                    val nameLength = KeyEvent.getDeadChar(0, 0) + 24
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    method = MethodCache.load(
                                        nameChar, nameLength,
                                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 242,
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
                            // Same row: both columns move one step left and wrap, so with width 5
                            // column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes 2.
                            val rowStep = cipherCounter + 125
                            cipherToggle = rowStep % 128
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else {
                            // Different row and column: each character takes the entry in its own
                            // row and the other character's column.
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // Every output character, paired or not, is finally XORed with the same constant, so
            // the result is exactly length characters long.
            for (index in 0 until length) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            // Written into result[0] instead of being returned, matching the one-element arrays
            // that callers pass in.
            result[0] = String(output)
        }

        private fun initCipherTable() {
            // Sets the table and width seed that decode reads; with an empty table the transform
            // loop runs zero times.
            cipherTable = charArrayOf()
            tableWidth = '\u769b'
        }

        // Builds a method name from the byte table; each byte after the first lowers the running value.
        private fun decodeName(start: Short, count: Int, base: Byte): String {
            // out holds count*4 + 1 bytes; the first is 100 - base, and each later one is the
            // previous value minus the next byte of nameBytes, starting at position start*4 + 4.
            var position = start * 4 + 4
            val bytes = nameBytes
            val last = count * 4
            var value = 100 - base
            val out = ByteArray(last + 1)
            var index: Int
            // With no byte table, the starting value is also lowered by the start position, and
            // position moves one past it.
            if (bytes == null) {
                var next = position
                next++
                index = 0
                value = -position + value
                position = next
            } else {
                index = 0
            }
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to one char, so a negative byte becomes a char
                    // from 128 to 255 and the string has exactly count*4 + 1 chars.
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                val delta = bytes!![position]
                position++
                value = -delta + value
            }
        }

        private fun initNameBytes() {
            // Sets the byte table decodeName reads, along with nameSeed.
            nameBytes = byteArrayOf()
            nameSeed = 181
        }
    }
}

/*
 * Reports whether the device's WifiManager supports the 6 GHz band, and returns null when no
 * WifiManager can be obtained. The service name comes from decode, which first maps an alphabet
 * through a reflectively invoked method into a grid. decode then turns the source two chars at a
 * time into grid lookups and finally xors every char with a fixed mask. Reflective methods are
 * fetched from MethodCache by id and loaded on first use, with names built by methodName from
 * methodNameData, which the companion init sets up. Companion counters are rewritten mod 128, and
 * one parity check decides whether decode throws instead of storing its result.
 */
package atd.wifi

import android.app.Application
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.net.wifi.WifiManager
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import atd.decoder.PairDecoderState
import atd.reflect.MethodCache
import java.lang.reflect.Method

class Wifi6GhzBandSupport(private val application: Application) : WifiFeatureSupport {

    override val isSupported: Boolean?
        get() {
            val context: Context = application
            // length is the character count handed to decode: four plus the offset TextUtils
            // reports for an empty string at position 0.
            val length = TextUtils.getOffsetBefore("", 0) + 4
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // convertQuartSecToDecDegrees(0) gives 0.0, so the sign term is 0 and key is 111; a
            // positive value would give 110 and a negative one 112.
            val key = (111 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toByte()
            val out = arrayOfNulls<Any>(1)
            decode("", length, key, out)
            // out[0] must hold a String or the cast throws; interning gives the canonical instance
            // used for the service lookup.
            val systemService = context.getSystemService((out[0] as String).intern())
            val manager: WifiManager?
            if (systemService is WifiManager) {
                val next = flowState + 51
                flowCounter = next % 128
                manager = systemService
            } else {
                manager = null
            }
            if (manager != null) {
                // Only a WifiManager reaches this point, and its 6 GHz flag is returned as is; any
                // other service ends in null.
                return manager.is6GHzBandSupported
            }
            val next = flowCounter + 77
            flowState = next % 128
            return null
        }

    companion object {
        private var methodNameData: ByteArray? = null
        private var methodNameSeed = 0
        private var decodeFlowState = 0
        private var decodeFlowCounter = 1
        private var flowState = 0
        private var flowCounter = 1
        /**
         * Source of the substitution grid; decode passes each of its chars through the reflective
         * method before use.
         */
        private var alphabet: CharArray = charArrayOf()
        /**
         * Raw grid width; decode maps it through the same reflective method as the alphabet chars
         * to get the row length.
         */
        private var alphabetWidth = '\u769d'

        init {
            // Runs once when the companion is initialised, before any decode or methodName call.
            initMethodNameData()
        }

        /**
         * Decodes an obfuscated string of [length] characters with a pair substitution table
         * and stores it in `out[0]`.
         */
        private fun decode(source: String, length: Int, key: Byte, out: Array<Any?>) {
            val next = decodeFlowState + 79
            decodeFlowCounter = next % 128
            val chars = source.toCharArray()
            val state = PairDecoderState()
            var table: CharArray = alphabet
            val mapped = CharArray(table.size)
            // Each alphabet char's code goes through the cached int-to-char method, building a
            // mapped copy that replaces the table; the alphabet itself is left unchanged.
            for (index in table.indices) {
                mapped[index] = try {
                    val args = arrayOf<Any?>(table[index].code)
                    // lookup returns null until this id has been loaded; the load arguments come
                    // from platform calls and the name comes from methodName.
                    var method = MethodCache.lookup(1124581029)
                    if (method == null) {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val seed = (9934 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val size = 28 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val offset = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 967
                        method = MethodCache.load(
                            seed, size, offset, -686001854, false,
                            methodName(0, 0, 0), arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = mapped

            // The width is mapped by the same method id as the table chars, so after the first
            // load the cache supplies the method. The result is the row length for every
            // row*width+column index below.
            val width: Char = try {
                val args = arrayOf<Any?>(alphabetWidth.code)
                var method = MethodCache.lookup(1124581029)
                if (method == null) {
                    val seed = (TextUtils.getTrimmedLength("") + 9933).toChar()
                    val size = 28 - TextUtils.indexOf("", "")
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val offset = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 967
                    method = MethodCache.load(
                        seed, size, offset, -686001854, false,
                        methodName(0, 0, 0), arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val result = CharArray(length)
            val count: Int
            // An odd length leaves one char without a partner, and the parity of step chooses how
            // that trailing slot is filled. In the else branch it becomes the last source char
            // minus key, leaving count = length - 1 chars to pair; for example, a length of 5
            // gives count 4.
            if (length % 2 != 0) {
                val step = decodeFlowState + 25
                decodeFlowCounter = step % 128
                if (step % 2 == 0) {
                    count = length + 12
                    result[count] = (chars[count].code * key).toChar()
                } else {
                    count = length - 1
                    result[count] = (chars[count].code - key).toChar()
                }
            } else {
                // An even length is paired in full; count is the number of chars the pair loop
                // covers.
                count = length
            }
            // The pair loop needs at least two chars; a count of 0 or 1 skips it, and only the
            // final xor runs.
            if (count > 1) {
                state.index = 0
                while (state.index < count) {
                    val loopStep = decodeFlowState + 121
                    decodeFlowCounter = loopStep % 128
                    // The loop moves two at a time, reading chars[index] and chars[index + 1] as
                    // one pair.
                    state.first = chars[state.index]
                    state.second = chars[state.index + 1]
                    // Two equal chars are not looked up in the grid; each is only shifted down by
                    // key.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - key).toChar()
                        result[state.index + 1] = (state.second.code - key).toChar()
                    } else {
                        // This call receives state and the width and returns a position that is
                        // compared with state.secondColumn. The row and column fields read after
                        // it are written only by reflective calls that receive state, apart from
                        // the shift in the same-row branch.
                        val position = try {
                            val args = arrayOf<Any?>(
                                state, state, width.code, state, state, width.code, state,
                                state, width.code, state, state, width.code, state
                            )
                            var method = MethodCache.lookup(-555558147)
                            if (method == null) {
                                val seed = (View.resolveSize(0, 0) + 32861).toChar()
                                val maxVolume = AudioTrack.getMaxVolume()
                                val size = 29 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                                val offset = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 2271
                                method = MethodCache.load(
                                    seed, size, offset, 1257837850, false,
                                    methodName(0, 0, 1),
                                    arrayOf<Class<*>?>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            // Rethrowing the cause hands back the invoked method's own exception
                            // instead of the reflection wrapper, as in the other reflective calls.
                            throw e.cause ?: e
                        }
                        // When the position equals secondColumn, a further reflective call
                        // supplies the first char's table index, while the second char uses its
                        // own row and column directly.
                        if (position == state.secondColumn) {
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                )
                                var method = MethodCache.lookup(-109309472)
                                if (method == null) {
                                    // This load passes an empty string as the method name instead
                                    // of one built by methodName.
                                    method = MethodCache.load(
                                        (45581 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                        24 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                        TextUtils.getCapsMode("", 0, 0) + 242, 1835523591, false, "",
                                        arrayOf<Class<*>?>(
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The table is row-major: with width 5, row 1 and column 3 give index
                            // 1*5+3 = 8.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Chars in the same row each move one column left, wrapping at the
                            // edge. Adding width - 1 before the modulo keeps the value
                            // non-negative, so with width 5 column 0 becomes 4 and column 3
                            // becomes 2.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            // Otherwise the pair forms a rectangle: each char keeps its own row
                            // and takes the other char's column.
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                    val endStep = decodeFlowState + 17
                    decodeFlowCounter = endStep % 128
                }
            }
            for (index in 0 until length) {
                // Every char, paired or not, is xored with 0x359a last, so this mask applies after
                // the grid step.
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            val decoded = String(result)
            val finalStep = decodeFlowCounter + 33
            decodeFlowState = finalStep % 128
            // The parity of decodeFlowCounter + 33 decides whether decode throws
            // NullPointerException or stores the string in out[0].
            if (finalStep % 2 != 0) {
                throw NullPointerException()
            }
            out[0] = decoded
        }

        /** Builds the name of a reflectively loaded method from [methodNameData]. */
        private fun methodName(start: Int, size: Short, seed: Short): String {
            // The output has size*4+1 bytes. The first byte is seed+99, plus the start index when
            // no data is set, and each later byte adds the next methodNameData byte, reading from
            // index start*3+4.
            val last = size * 4
            val data = methodNameData
            var index = start * 3 + 4
            var value = seed + 99
            val bytes = ByteArray(last + 1)
            val position0 = 0
            var position = position0
            if (data == null) {
                value = index + value
                index++
            }
            while (true) {
                // Every call in this file passes size 0, so last is 0: the single byte is written
                // and returned, and methodNameData is never indexed.
                bytes[position] = value.toByte()
                if (position == last) {
                    // Every byte becomes one character with a zero high byte.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value += data!![index]
                index++
            }
        }

        /**
         * Sets methodNameData to an empty array and methodNameSeed to 247; only the companion init
         * calls it.
         */
        private fun initMethodNameData() {
            methodNameData = byteArrayOf()
            methodNameSeed = 247
        }
    }
}

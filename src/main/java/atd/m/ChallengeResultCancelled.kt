/*
 * Supplies a device parameter made of the manufacturer string, a separator decoded at runtime and
 * the model string. getDeviceData hands off to the companion's manufacturerAndModel, which calls
 * decode to turn a short literal into text. decode reads its input from the last element backwards
 * and maps each element through a character table; the table entries and a numeric key are first
 * passed through static methods that MethodCache supplies, and buildName produces the name
 * arguments for those lookups. The companion init must finish initKeys and initTable before decode
 * runs, and every tick/tock counter is shared static state kept in the range 0..127 by modulo 128.
 */
package atd.m

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.bb.BuildConfig
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * Subclass of getSDKAppID; its only override returns the manufacturer, separator and model joined
 * into one string.
 */
class ChallengeResultCancelled : getSDKAppID() {

    /**
     * The private no-argument constructor can only be reached through the Byte overload; the
     * companion init builds one instance and discards it.
     */
    class InitMarker private constructor() {
        constructor(b: Byte) : this()
    }

    /**
     * The counter updates before and after the call only change callTick and callTock; the
     * returned value comes only from manufacturerAndModel.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val before = callTock + 99
        callTick = before % 128
        val value: DeviceParameterResult = manufacturerAndModel()
        val after = callTick + 21
        callTock = after % 128
        return value
    }

    companion object {
        /**
         * Byte source that buildName reads when building longer names; initKeys sets it.
         */
        private var keyBytes: ByteArray? = null
        /**
         * Only the bits kept by `and 0xb` are used, as the start byte of buildName for the key
         * method; with 38 that gives 38 and 11 = 2, so that call is buildName(2, 0, 0).
         */
        private var keySeed: Int = 0

        // Character table used by decode
        private var table: CharArray? = null
        /**
         * Together with useBytes this picks decode's input: useBytes true takes the bytes path,
         * otherwise useChars picks chars over codes.
         */
        private var useChars: Boolean = false
        /**
         * Passed to the key method in decode; the returned Int is subtracted from every table
         * character that is looked up.
         */
        private var tableKey: Int = 0
        private var useBytes: Boolean = false
        /**
         * The parity of these counters picks branches in decode, and they hold no data for the
         * output.
         */
        private var decodeTick: Int = 0
        private var decodeTock: Int = 0
        private var callTick: Int = 0
        private var callTock: Int = 0

        /**
         * Runs once, on first use of the companion, so keys, counters and table are in place
         * before getDeviceData can reach decode.
         */
        init {
            keySeed = 0
            initKeys()
            decodeTick = 0
            decodeTock = 1
            callTick = 0
            callTock = 1
            initTable()
            // The return value is discarded.
            ExpandableListView.getPackedPositionType(0L)
            InitMarker(0.toByte())
            val next = callTick + 7
            callTock = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Builds "manufacturer + separator + model"; the separator is decoded at runtime.
         */
        private fun manufacturerAndModel(): DeviceParameterResult.Success.StringValue {
            val builder = StringBuilder().append(Build.MANUFACTURER)
            val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
            // compareTo returns -1, 0 or 1, so offset is 126, 127 or 128; decode's bytes path adds
            // it to each signed byte to form a table index.
            val offset = 127 - groupPosition.compareTo(0L)
            val result = arrayOfNulls<Any>(1)
            // Only the bytes argument is given, which matches initTable setting useBytes, so
            // decode takes the bytes path and puts the separator in result[0].
            decode(offset, null, null, "\u0081\u0081", result)
            val value = DeviceParameterResult.Success.StringValue(
                builder.append((result[0] as String).intern()).append(Build.MODEL).toString()
            )
            val next = callTick + 53
            callTock = next % 128
            return value
        }

        /**
         * Decodes one of the three inputs (chars, codes or bytes) through the character table
         * and stores the decoded string in result[0]. Table entries and the key are first
         * transformed by methods resolved through [MethodCache].
         */
        private fun decode(offset: Int, chars: String?, codes: IntArray?, bytes: String?, result: Array<Any?>) {
            // Results go out through result[0] and are not returned; the caller must pass an array
            // of at least one element.
            val entry = decodeTock + 75
            decodeTick = entry % 128
            // ISO_8859_1 turns each char up to 255 into one byte, but Kotlin bytes are signed, so
            // a char such as 0x90 becomes -112 and needs the positive offset added later.
            val byteInput = bytes?.toByteArray(Charsets.ISO_8859_1)
            val charInput: CharArray?
            if (chars != null) {
                val next = decodeTick + 1
                decodeTock = next % 128
                charInput = chars.toCharArray()
            } else {
                charInput = null
            }
            // Holds length and index for the output loops; in the chars and bytes paths the same
            // state object is passed twice to a reflected method, and those loops never advance
            // state.index themselves, so they depend on that call to move it forward.
            val state = BuildConfig()
            var source = table
            // If table is null no transformed copy is made and source stays null.
            if (source != null) {
                val original: CharArray = source
                val length = original.size
                // Writes into a copy so the static table keeps its original entries; each entry is
                // passed as its char code to the method cached under -276459154.
                val copy = CharArray(length)
                var index = 0
                while (index < length) {
                    val next = decodeTick + 53
                    decodeTock = next % 128
                    if (next % 2 == 0) {
                        val transformed = try {
                            val args = arrayOf<Any?>(original[index].code)
                            var method = MethodCache.lookup(-276459154)
                            // On a cache miss MethodCache.load resolves the method from values
                            // computed through Android calls and from a name built by buildName.
                            if (method == null) {
                                val c1 = (9730 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                                val i6 = android.os.Process.getGidForName("") + 24
                                val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                val i7 = 657 - childPosition.compareTo(0L)
                                val b: Byte = 0
                                val b1: Byte = b
                                method = MethodCache.load(
                                    c1, i6, i7, 2073976457, false,
                                    buildName(b.toShort(), b1, b1.toShort()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps exceptions thrown by the target; rethrowing the
                            // cause passes the original exception to the caller.
                            throw e.cause ?: e
                        }
                        copy[index] = transformed
                        index /= 0
                        continue
                    }
                    val transformed = try {
                        val args = arrayOf<Any?>(original[index].code)
                        var method = MethodCache.lookup(-276459154)
                        if (method == null) {
                            val c1 = (9731 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val i6 = 24 - elapsedCpuTime.compareTo(0L)
                            val i7 = 658 - (KeyEvent.getMaxKeyCode() shr 16)
                            val b: Byte = 0
                            val b1: Byte = b
                            method = MethodCache.load(
                                c1, i6, i7, 2073976457, false,
                                buildName(b.toShort(), b1, b1.toShort()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    copy[index] = transformed
                    index++
                }
                // From here on lookups use the transformed table.
                source = copy
            }
            // The key is computed once per decode call and then applied to every output character.
            val seed = tableKey
            val key = try {
                val args = arrayOf<Any?>(seed)
                var method = MethodCache.lookup(1192320277)
                if (method == null) {
                    val c = (15387 - ImageFormat.getBitsPerPixel(0)).toChar()
                    val i4 = Color.green(0) + 37
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val i5 = 879 - timeout.compareTo(0L)
                    val b = (keySeed and 0xb).toByte()
                    val b1 = (b - 2).toByte()
                    method = MethodCache.load(
                        c, i4, i5, -754281742, false,
                        buildName(b.toShort(), b1, b1.toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // If codes is null on the codes path, or chars is null on the chars path, the `!!` on
            // that path throws NullPointerException.
            if (!useBytes) {
                if (useChars) {
                    val next = decodeTick + 63
                    decodeTock = next % 128
                    val input = charInput!!
                    val out: CharArray
                    if (next % 2 == 0) {
                        state.length = input.size
                        out = CharArray(state.length)
                        state.index = 1
                    } else {
                        state.length = input.size
                        out = CharArray(state.length)
                        state.index = 0
                    }
                    while (state.index < state.length) {
                        val tick = decodeTock + 117
                        decodeTick = tick % 128
                        // Output position i takes input element length-1-i, so the text comes out
                        // reversed; for a length of 3, out[0] comes from input[2]. The table index
                        // is the char code minus offset, and key is then subtracted from the table
                        // character.
                        out[state.index] =
                            (source!![input[state.length - 1 - state.index].code - offset].code - key).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = MethodCache.lookup(-1882651286)
                            if (method == null) {
                                val c = (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                                val i7 = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 27
                                val i8 = (ViewConfiguration.getTouchSlop() shr 8) + 2157
                                val b: Byte = 1
                                val b1 = (b - 1).toByte()
                                method = MethodCache.load(
                                    c, i7, i8, 466799245, false,
                                    buildName(b.toShort(), b1, b1.toShort()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    val decoded = String(out)
                    val tock = decodeTick + 49
                    decodeTock = tock % 128
                    result[0] = decoded
                    return
                }
                // Unlike the other two paths, this loop advances state.index itself and makes no
                // reflective call for each character.
                val input = codes!!
                state.length = input.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    out[state.index] =
                        (source!![input[state.length - 1 - state.index] - offset].code - key).toChar()
                    state.index++
                }
                result[0] = String(out)
                return
            }
            val next = decodeTick + 97
            decodeTock = next % 128
            val input = byteInput!!
            val out: CharArray
            if (next % 2 == 0) {
                state.length = input.size
                out = CharArray(state.length)
                state.index = 1
            } else {
                state.length = input.size
                out = CharArray(state.length)
                state.index = 0
            }
            while (state.index < state.length) {
                out[state.index] =
                    (source!![input[state.length - 1 - state.index] + offset].code - key).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = MethodCache.lookup(-1882651286)
                    if (method == null) {
                        val c = TextUtils.indexOf("", "", 0).toChar()
                        val i5 = (ViewConfiguration.getFadingEdgeLength() shr 16) + 27
                        val i6 = 2157 - ExpandableListView.getPackedPositionType(0L)
                        val b: Byte = 1
                        val b1 = (b - 1).toByte()
                        method = MethodCache.load(
                            c, i5, i6, 466799245, false,
                            buildName(b.toShort(), b1, b1.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The reversed, key-adjusted characters become the decoded string for the caller.
            result[0] = String(out)
        }

        /**
         * Setting both flags to true sends every decode call into the bytes path, since useBytes
         * is checked first.
         */
        private fun initTable() {
            table = charArrayOf()
            tableKey = -338564344
            useChars = true
            useBytes = true
        }

        // Builds a method name from keyBytes; each byte becomes one character
        private fun buildName(start: Short, step: Byte, size: Short): String {
            // position starts at 4 - 2*step and length is 3*size+1; the first byte is start+66,
            // and each later byte subtracts keyBytes[position] from the one before. Every call in
            // this file passes size 0, so length is 1 and the loop writes one byte and returns
            // before it reads keyBytes.
            var position = 4 - step * 2
            val length = size * 3 + 1
            val source = keyBytes
            var value = start + 66
            val out = ByteArray(length)
            var count: Int
            // When keyBytes is null the first value becomes position minus value and position
            // moves forward one; with step 0, position goes from 4 to 5.
            if (source == null) {
                value = position + -value
                position++
                count = 0
            } else {
                count = 0
            }
            while (true) {
                out[count] = value.toByte()
                if (++count == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += -source!![position]
                position++
            }
        }

        /**
         * Must run before buildName needs keyBytes or before keySeed is masked in decode; the
         * companion init calls it first.
         */
        private fun initKeys() {
            keyBytes = byteArrayOf()
            keySeed = 38
        }
    }
}

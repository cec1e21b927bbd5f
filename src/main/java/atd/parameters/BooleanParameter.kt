/*
 * Reads one application-level value under a decoded key and reports it as a boolean device
 * parameter. getDeviceData first calls decodeValue to rebuild the key string from the character
 * table in the companion object. decodeValue relies on helper methods resolved by reflection
 * through MethodCache. The key is interned and passed to the ValueLookup, and a non-null string
 * whose converted value is non-null is wrapped in Success.BooleanValue. Every other outcome
 * returns a NULL_OR_BLANK failure. The companion's static initializer must run initKeys and
 * initData before any decoding, because decodeValue and decodeText read the fields they set.
 */
package atd.parameters

import android.app.Application
import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import atd.lookup.ApplicationValueLookup
import atd.lookup.ValueLookup
import atd.reflection.MethodCache
import atd.state.DecodeCursor
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * Device parameter that reports a single boolean taken from an application-level value. Only
 * getDeviceData is overridden, and every helper it uses lives in the companion object.
 */
class BooleanParameter(application: Application) :
    com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {
    
    /**
     * Created from the Application passed to the constructor and queried once per getDeviceData
     * call with the decoded key.
     */
    private val valueLookup: ValueLookup = ApplicationValueLookup(application)
    
    /**
     * Builds the lookup key, fetches the raw string and wraps the converted value. It falls back
     * to a NULL_OR_BLANK failure when either the lookup or the conversion yields null.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val parity = 2 % 2
        // branchState and branchSeed are shared companion counters, kept in 0..127 by the modulo.
        // The parity of branch picks which of the two key-building blocks runs.
        val branch = branchState + 15
        branchSeed = branch % 128
        val s: String?
        if (branch % 2 == 0) {
            val lookup = valueLookup
            // Kotlin Int shifts use only the low five bits of the count, so ushr 79 acts as ushr
            // 15. Any fling velocity below 32768 therefore gives an offset of 98.
            val offset = (ViewConfiguration.getMinimumFlingVelocity() ushr 79) + 98
            val keyArgs = arrayOfNulls<Any>(1)
            // decodeValue returns nothing and writes the decoded string into keyArgs[0], which is
            // then cast to String.
            decodeValue(offset, null, null, "", keyArgs)
            // Interning gives the lookup a canonical String instance for the key.
            s = lookup.getValue((keyArgs[0] as String).intern())
        } else {
            val lookup = valueLookup
            // shr 16 is zero for any velocity below 65536, so this path uses an offset of 127.
            val offset = 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
            val keyArgs = arrayOfNulls<Any>(1)
            decodeValue(offset, null, null, "", keyArgs)
            s = lookup.getValue((keyArgs[0] as String).intern())
        }
        if (s != null) {
            // The helper receives the raw string. A null return means the string could not be
            // converted, and control falls through to the failure result.
            val value = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(s)
            if (value != null) {
                val next = branchSeed + 77
                branchState = next % 128
                if (next % 2 != 0) {
                    DeviceParameterResult.Success.BooleanValue(value)
                    throw NullPointerException()
                }
                val result = DeviceParameterResult.Success.BooleanValue(value)
                val last = branchSeed + 41
                branchState = last % 128
                if (last % 2 != 0) {
                    throw NullPointerException()
                }
                return result
            }
        }
        // Reached when the key has no value or the helper returns null; both cases share the
        // NULL_OR_BLANK reason.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }
    
    /**
     * Holds the decoding tables and counters shared by every instance. All of it is static, so the
     * decoder state is process-wide and not tied to one Application.
     */
    companion object {
        /**
         * Source bytes for decodeText. initKeys sets this to an empty array.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * Character table indexed by decodeValue after each entry has passed through the Char
         * overload of invokeDecoder.
         */
        private var encodedChars: CharArray? = null
        /**
         * Passed through the Int overload of invokeDecoder on each decodeValue call. The result is
         * the shift subtracted from every output character.
         */
        private var seedValue: Int = 0
        /**
         * decodeValue checks decodeFromBytes first, so decodeFromChars only matters when the byte
         * mode is off.
         */
        private var decodeFromChars: Boolean = false
        private var decodeFromBytes: Boolean = false
        /**
         * decoderCounter and decoderToggle are updated in turn, each kept below 128, as
         * decodeValue steps through its passes.
         */
        private var decoderCounter: Int = 0
        private var decoderToggle: Int = 0
        private var branchState: Int = 0
        private var branchSeed: Int = 0
        
        /**
         * initKeys must run before anything calls decodeText, and initData before decodeValue,
         * because both read the fields these set.
         */
        init {
            initKeys()
            decoderCounter = 0
            decoderToggle = 1
            branchState = 0
            branchSeed = 1
            initData()
            ViewConfiguration.getScrollBarFadeDuration()
            val i = branchSeed + 23
            branchState = i % 128
            if (i % 2 != 0) {
                throw NullPointerException()
            }
        }
        
        /**
         * Rebuilds a string in reverse order. Output position i reads input position length - 1 -
         * i, shifts it by offset to index the table, then subtracts shift from that table
         * character. For a three-element input, out[0] comes from element 2 and out[2] from
         * element 0. Only one of three sources is used, chosen by the flags, and the result goes
         * to result[0].
         */
        private fun decodeValue(
            offset: Int,
            text: String?,
            indices: IntArray?,
            encoded: String?,
            result: Array<Any?>
        ) {
            val parity = 2 % 2
            val bytes: ByteArray? = if (encoded != null) (encoded as java.lang.String).getBytes("") else null
            var chars: CharArray? = null
            if (text != null) {
                val counter = decoderCounter + 23
                decoderToggle = counter % 128
                val counterParity = counter % 2
                chars = text.toCharArray()
            }
            // The cursor carries index and length, so the reflectively resolved sink can see and
            // move the loop position.
            val cursor = DecodeCursor()
            // Each call decodes its own copy of the table, so decodeValue does not modify
            // encodedChars.
            var table = encodedChars
            if (table != null) {
                val counter = decoderToggle + 53
                var state = counter % 128
                decoderCounter = state
                val length = table.size
                val decoded = CharArray(length)
                var index = if (counter % 2 != 0) 1 else 0
                state += 19
                decoderToggle = state % 128
                val stateParity = state % 2
                while (index < length) {
                    decoded[index] = invokeDecoder(table[index])
                    index++
                }
                table = decoded
            }
            // Computed once per call and subtracted from every output character below.
            val shift = invokeDecoder(seedValue)
            // Byte values are signed, so with offset 98 a byte of -10 reads table entry 88.
            if (decodeFromBytes) {
                cursor.length = bytes!!.size
                val out = CharArray(cursor.length)
                cursor.index = 0
                val counter = decoderToggle + 115
                decoderCounter = counter % 128
                val counterParity = counter % 2
                // The loop body never increments cursor.index itself. The loop ends only when the
                // method reached through invokeSink advances the cursor.
                while (cursor.index < cursor.length) {
                    val step = decoderCounter + 11
                    decoderToggle = step % 128
                    val stepParity = step % 2
                    out[cursor.index] =
                        (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
                    val complexValue = TypedValue.complexToFloat(0)
                    invokeSink(
                        cursor,
                        ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                        (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 27,
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 2157
                    )
                }
                result[0] = String(out)
                return
            }
            // In this mode the table index is the character code minus offset, rather than plus
            // it.
            if (decodeFromChars) {
                cursor.length = chars!!.size
                val out = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    out[cursor.index] =
                        (table!![chars[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                    invokeSink(
                        cursor,
                        Color.red(0).toChar(),
                        26 - TextUtils.lastIndexOf("", '0'),
                        2157 - View.MeasureSpec.getMode(0)
                    )
                }
                result[0] = String(out)
                return
            }
            // Index mode: unlike the other two modes, this loop advances the cursor itself through
            // next.
            var next = 0
            cursor.length = indices!!.size
            val out = CharArray(cursor.length)
            while (true) {
                cursor.index = next
                if (cursor.index >= cursor.length) {
                    break
                }
                out[cursor.index] =
                    (table!![indices[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                next = cursor.index + 1
            }
            result[0] = String(out)
        }
        
        // Resolves the method through the cache, loading it on first use.
        private fun invokeDecoder(c: Char): Char {
            try {
                // Looks the method up by a fixed integer key. On a miss, loadMethod is given the
                // name built by decodeText and a single int parameter type.
                var method = MethodCache.cachedMethod(-276459154)
                if (method == null) {
                    method = MethodCache.loadMethod(
                        (9731 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                        23 - TextUtils.indexOf("", "", 0),
                        View.resolveSizeAndState(0, 0, 0) + 658,
                        2073976457,
                        false,
                        decodeText(0, 0, 0),
                        *arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                // The char is widened to its code for the int parameter, and the reflective result
                // is cast back to Char.
                return (method as Method).invoke(null, c.code) as Char
            } catch (e: Throwable) {
                // Reflective calls wrap failures in InvocationTargetException, so the cause is
                // rethrown to surface the underlying exception. A throwable without a cause is
                // rethrown as is.
                throw e.cause ?: e
            }
        }
        
        /**
         * Follows the same lookup pattern as the Char overload, with its own cache key and loader
         * arguments. It is used once per decodeValue call to derive the shift from seedValue.
         */
        private fun invokeDecoder(seed: Int): Int {
            try {
                var method = MethodCache.cachedMethod(1192320277)
                if (method == null) {
                    method = MethodCache.loadMethod(
                        ((ViewConfiguration.getEdgeSlop() shr 16) + 15388).toChar(),
                        37 - TextUtils.getCapsMode("", 0, 0),
                        TextUtils.indexOf("", "", 0, 0) + 878,
                        -754281742,
                        false,
                        decodeText(0, 2, 0),
                        *arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                return (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        
        // Passes the cursor to a reflectively resolved method.
        private fun invokeSink(cursor: DecodeCursor, seed: Char, length: Int, offset: Int) {
            // The cursor is passed for both Any parameters of the resolved method.
            try {
                var method = MethodCache.cachedMethod(-1882651286)
                if (method == null) {
                    method = MethodCache.loadMethod(
                        seed,
                        length,
                        offset,
                        466799245,
                        false,
                        decodeText(0, 1, 0),
                        *arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        
        /**
         * Both flags are set, and decodeValue checks decodeFromBytes first, so the byte mode is
         * the one taken.
         */
        internal fun initData() {
            encodedChars = CharArray(0)
            seedValue = -338564332
            decodeFromChars = true
            decodeFromBytes = true
        }
        
        // Builds a string from keyBytes, one byte per character.
        private fun decodeText(start: Byte, position: Int, size: Int): String {
            // Walks keyBytes from index 4 - 2 * start, subtracting each byte from a running value
            // that starts at position + 66. The output holds 1 - 4 * size bytes. For size 0 the
            // loop writes one byte and returns before reading keyBytes, so decodeText(0, 2, 0)
            // yields the single byte 68.
            var index = 4 - start * 2
            val scaled = size * 4
            var value = position + 66
            val source = keyBytes
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var count = 0
            // Taken only while keyBytes is still null. After initKeys it is an empty array, and
            // this adjustment is skipped.
            if (source == null) {
                value = index + -value
                index++
            }
            while (true) {
                out[count] = value.toByte()
                if (count == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                count++
                value += -source!![index]
                index++
            }
        }
        
        /**
         * Must run before every decodeText call.
         */
        internal fun initKeys() {
            keyBytes = ByteArray(0)
            keyOffset = 219
        }
    }
}

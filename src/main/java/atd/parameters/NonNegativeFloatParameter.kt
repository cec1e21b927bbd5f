/*
 * Reads an application-level value under a decoded key and reports it as a float only when it
 * parses and is not negative; otherwise it returns a NULL_OR_BLANK failure. getDeviceData asks
 * decodeValues for the key, which takes ten entries from encodedChars. Each entry passes through
 * two reflectively resolved converters from MethodCache, and the low 16 bits of each result become
 * a character. The companion object holds the table, seed and counters, all static. Its
 * initializer must run initKeys and initData before any decoding.
 */
package atd.parameters

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.lookup.ApplicationValueLookup
import atd.lookup.ValueLookup
import atd.reflection.MethodCache
import atd.state.DecodeIndex
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * Device parameter for a non-negative float; getDeviceData is its only override.
 */
class NonNegativeFloatParameter(application: Application) :
    com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {
    
    /**
     * Built from the Application given to the constructor and queried once per getDeviceData call.
     */
    private val valueLookup: ValueLookup = ApplicationValueLookup(application)
    
    override fun getDeviceData(): DeviceParameterResult {
        val parity = 2 % 2
        val lookup = valueLookup
        val keyArgs = arrayOfNulls<Any>(1)
        // combineMeasuredStates(0, 0) ORs two zero states, so the key length is 10. The key is
        // written to keyArgs[0].
        decodeValues(
            TextUtils.indexOf("", "", 0),
            (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
            10 - View.combineMeasuredStates(0, 0),
            keyArgs
        )
        val s = lookup.getValue((keyArgs[0] as String).intern())
        if (s != null) {
            // toFloatOrNull returns null for text that is not a number, such as "abc", while "1.5"
            // gives 1.5f.
            var floatValue: Float? = s.toFloatOrNull()
            if (floatValue != null) {
                // NaN fails this comparison and is rejected like a negative value. -0.0 passes,
                // since it compares equal to 0.0.
                if (floatValue >= 0.0f) {
                    val seed = branchSeed
                    val next = seed + 17
                    branchState = next % 128
                    if (next % 2 == 0) {
                        val shifted = seed + 125
                        branchState = shifted % 128
                        val shiftedParity = shifted % 2
                    } else {
                        floatValue = null
                    }
                } else {
                    floatValue = null
                }
                if (floatValue != null) {
                    return DeviceParameterResult.Success.FloatValue(floatValue)
                }
            }
        }
        // Shared result for a missing value, unparsable text or a rejected number.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }
    
    companion object {
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * Passed unchanged as the seed argument to the four-argument invokeDecoder for every
         * character.
         */
        private var sdkAppIdSeed: Long = 0L
        /**
         * decodeValues reads this table from offset onward, one entry per output character.
         */
        private var encodedChars: CharArray = CharArray(0)
        private var decoderCounter: Int = 0
        private var decoderToggle: Int = 0
        private var branchState: Int = 0
        private var branchSeed: Int = 0
        
        /**
         * initKeys fills keyBytes and keyOffset for decodeText and invokeSink. initData fills
         * encodedChars and sdkAppIdSeed for decodeValues.
         */
        init {
            initKeys()
            decoderCounter = 0
            decoderToggle = 1
            branchState = 0
            branchSeed = 1
            initData()
            Color.alpha(0)
            ViewConfiguration.getZoomControlsTimeout()
            ViewConfiguration.getMinimumFlingVelocity()
            val i = branchState + 101
            branchSeed = i % 128
            if (i % 2 == 0) {
                val quotient = 4 / 0
            }
        }
        
        /**
         * Makes two passes over length positions. The first turns each encoded character into a
         * Long through both invokeDecoder overloads; the second narrows each Long to a character.
         * position is shared with invokeSink, which advances it.
         */
        private fun decodeValues(offset: Int, key: Char, length: Int, result: Array<Any?>) {
            val parity = 2 % 2
            val position = DecodeIndex()
            val values = LongArray(length)
            position.index = 0
            // The loop never increments position.index itself. It ends only because the resolved
            // sink method advances it.
            while (position.index < length) {
                val index = position.index
                // Element offset + i of encodedChars feeds output position i, so the input order
                // is kept.
                val encoded = encodedChars[offset + position.index]
                val decoded = invokeDecoder(encoded.code)
                val step = position.index.toLong()
                // The index i is widened to Long and passed along with the seed and the key
                // character code.
                values[index] = invokeDecoder(decoded, step, sdkAppIdSeed, key.code)
                invokeSink(
                    position,
                    TextUtils.indexOf("", "").toChar(),
                    23 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    2322 - (ViewConfiguration.getLongPressTimeout() shr 16)
                )
                val counter = decoderToggle + 25
                decoderCounter = counter % 128
                if (counter % 2 != 0) {
                    val remainder = 5 % 3
                }
            }
            val cs = CharArray(length)
            // position must be reset to 0, since the first pass left it at length.
            position.index = 0
            while (position.index < length) {
                val counter = decoderCounter + 111
                decoderToggle = counter % 128
                val counterParity = counter % 2
                // toInt keeps the low 32 bits and toChar the low 16, so a value of 65636 becomes
                // character code 100.
                cs[position.index] = values[position.index].toInt().toChar()
                val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val maxVolume = AudioTrack.getMaxVolume()
                invokeSink(
                    position,
                    (1 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1)).toChar(),
                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 22,
                    ((Process.getThreadPriority(0) + 20) shr 6) + 2322
                )
            }
            // result[0] receives the finished key, and the caller casts it to String.
            result[0] = String(cs)
        }
        
        // Resolves the method through the cache, loading it on first use.
        private fun invokeDecoder(code: Int): Long {
            // On a cache miss, loads a method taking one int, named by decodeText(0, 0, 0). The
            // result is unboxed as Long.
            try {
                var method = MethodCache.cachedMethod(-1126199242)
                if (method == null) {
                    method = MethodCache.loadMethod(
                        (KeyEvent.getDeadChar(0, 0) + 47357).toChar(),
                        TextUtils.getCapsMode("", 0, 0) + 33,
                        TextUtils.indexOf("", "", 0, 0) + 1135,
                        683958225,
                        false,
                        decodeText(0, 0, 0),
                        *arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                return (method as Method).invoke(null, code) as Long
            } catch (e: Throwable) {
                // Unwraps InvocationTargetException so the exception thrown inside the resolved
                // method propagates. A throwable without a cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }
        
        /**
         * Second converter stage, cached under its own key. It takes the first stage's output, the
         * position, the seed and the key character code.
         */
        private fun invokeDecoder(value: Long, index: Long, seed: Long, key: Int): Long {
            try {
                var method = MethodCache.cachedMethod(1956349949)
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val maxVolume = AudioTrack.getMaxVolume()
                    method = MethodCache.loadMethod(
                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar(),
                        KeyEvent.getModifierMetaStateMask().toByte() + 38,
                        442 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                        -528463846,
                        false,
                        "",
                        *arrayOf<Class<*>>(
                            Long::class.javaPrimitiveType!!,
                            Long::class.javaPrimitiveType!!,
                            Long::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!
                        )
                    )
                }
                return (method as Method).invoke(null, value, index, seed, key) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        
        // Passes the index holder to a reflectively resolved method.
        private fun invokeSink(position: DecodeIndex, seed: Char, length: Int, offset: Int) {
            try {
                var method = MethodCache.cachedMethod(-1533317920)
                if (method == null) {
                    // keyOffset is 107 after initKeys, and 107 and 5 is 1, so start is 1 and size
                    // is 0. decodeText(1, 0, 0) then returns the single byte 110.
                    val start = (keyOffset and 5).toByte()
                    val size = (start - 1).toByte()
                    method = MethodCache.loadMethod(
                        seed,
                        length,
                        offset,
                        813736711,
                        false,
                        decodeText(start, size.toInt(), size),
                        *arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, position, position)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        
        /**
         * Sets the table and seed read by decodeValues. It runs from the companion initializer
         * after initKeys.
         */
        internal fun initData() {
            encodedChars = CharArray(0)
            sdkAppIdSeed = 6880479010175986168L
        }
        
        // Builds a string from keyBytes, one byte per character.
        private fun decodeText(start: Byte, position: Int, size: Byte): String {
            // value starts at start + 109 and index at 4 * position + 4; each step subtracts the
            // next keyBytes entry from value. The buffer holds 1 - 4 * size bytes, so a size of 0
            // produces one byte and never reads keyBytes.
            val source = keyBytes
            var index = position * 4 + 4
            var value = start + 109
            val scaled = size * 4
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var count = 0
            // Reached only before initKeys has run, since initKeys replaces keyBytes with a
            // non-null array.
            if (source == null) {
                value = index + -value
                index++
            }
            while (true) {
                out[count] = value.toByte()
                if (count == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                val step = source!![index]
                count++
                value += -step
                index++
            }
        }
        
        /**
         * Must run before invokeSink first loads its method, since keyOffset selects the
         * decodeText arguments there.
         */
        internal fun initKeys() {
            keyBytes = ByteArray(0)
            keyOffset = 107
        }
    }
}

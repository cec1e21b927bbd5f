/*
 * Supplies one string-valued device parameter. getDeviceData decodes a lookup key with the
 * companion's decode routine, asks the injected ValueReader for that key, and returns a
 * StringValue success for a non-null answer or a NULL_OR_BLANK failure otherwise. decode walks the
 * encoded characters twice. The first pass turns each character into a long through a reflectively
 * resolved method and masks it with keyConstant, and the second narrows each long to a char. A
 * shared atd.bb.ChallengeResultCompleted object carries the key and the running index between the
 * reflective calls. The companion's init must run before decode, since decode reads scrambleBytes
 * and keyConstant.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * Provides a string device parameter read from [dataSource] under an encoded key.
 */
class ChallengeResultError private constructor(
    application: Application,
    private val dataSource: atd.s.ValueReader,
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Public entry point. The private constructor accepts any ValueReader, while this one always
     * reads through an AuthenticationRequestParameters built on the same application.
     */
    constructor(application: Application) : this(
        application = application,
        dataSource = atd.s.AuthenticationRequestParameters(application),
    )

    /**
     * A missing value is reported as a Failure result rather than thrown, but exceptions raised
     * inside decode or read still propagate to the caller.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val result = arrayOfNulls<Any>(1)
        // decode reports through the one-slot array instead of a return value, so result[0] is
        // read and cast right after the call.
        decode("", TextUtils.indexOf("", "", 0) + 1399, result)
        // intern() hands the reader the canonical String instance for the decoded key.
        val value = dataSource.read((result[0] as String).intern())
        if (value != null) {
            // This counter update keeps sequenceA within 0..127 and has no effect on the returned
            // result.
            val step = sequenceB + 39
            sequenceA = step % 128
            return DeviceParameterResult.Success.StringValue(value)
        }
        val failure = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val step = sequenceB + 61
        sequenceA = step % 128
        return failure
    }

    companion object Marker {
        /**
         * Source bytes that scrambleName walks when building member names for the reflective
         * lookups.
         */
        private var scrambleBytes: ByteArray? = null

        private var scrambleSeed = 0

        /**
         * Combined with a fixed mask in decode to form the value XORed into every first-pass long.
         */
        private var keyConstant = 0L

        private var stateA = 0

        private var stateB = 0

        private var sequenceA = 0

        private var sequenceB = 0

        /**
         * Runs once when the companion is first used and loads scrambleBytes and keyConstant,
         * which decode depends on.
         */
        init {
            initScramble()
            stateA = 0
            stateB = 1
            sequenceA = 0
            sequenceB = 1
            initKey()
            ViewConfiguration.getJumpTapTimeout()
            val step = sequenceB + 13
            sequenceA = step % 128
            if (step % 2 != 0) {
                val unused = 60 / 0
            }
        }

        private fun initScramble() {
            scrambleBytes = byteArrayOf()
            scrambleSeed = 90
        }

        private fun initKey() {
            keyConstant = 4118845617465647917L
        }

        /**
         * Decodes [encoded] through reflectively resolved helpers and stores the text in `out[0]`.
         */
        private fun decode(encoded: String?, key: Int, out: Array<Any?>) {
            var counter = stateB
            stateA = (counter + 113) % 128
            val chars: CharArray?
            if (encoded != null) {
                counter += 93
                stateA = counter % 128
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            // One state object holds both the key and the running index, and it is passed twice to
            // each helper. Neither loop increments state.index itself, so progress depends on the
            // helper cached under 1925349342.
            val state = atd.bb.ChallengeResultCompleted()
            state.key = key
            // The !! throws NullPointerException when encoded is null, so a null input fails at
            // this point.
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            stateB = (stateA + 117) % 128
            while (state.index < chars.size) {
                val position = state.index
                val c = chars[position]
                val mixed = try {
                    // MethodCache.cached is tried first. Only on a miss is the method resolved
                    // from the numeric arguments, a name from scrambleName and the declared
                    // parameter types (Int, Any, Any).
                    var method = atd.e.MethodCache.cached(1974694441)
                    if (method == null) {
                        method = atd.e.MethodCache.resolve(
                            (TextUtils.indexOf("", '0', 0, 0) + 33355).toChar(),
                            36 - (ViewConfiguration.getEdgeSlop() shr 16),
                            1889 - TextUtils.indexOf("", '0', 0, 0),
                            -509035058,
                            false,
                            scrambleName(1, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's failure in InvocationTargetException, so
                    // rethrowing the cause surfaces the helper's own exception.
                    throw e.cause ?: e
                }
                // Each stored long is the helper result XOR (keyConstant XOR the fixed mask). Only
                // its low 16 bits survive the later toInt().toChar().
                values[position] = mixed xor (keyConstant xor 0x36a87262b223ce0cL)
                try {
                    var method = atd.e.MethodCache.cached(1925349342)
                    if (method == null) {
                        method = atd.e.MethodCache.resolve(
                            (44920 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 73,
                            TextUtils.lastIndexOf("", '0', 0, 0) + 2002,
                            -421941191,
                            false,
                            scrambleName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass resets state.index to 0 and again relies on the reflective helper to
            // advance it.
            val decoded = CharArray(length)
            state.index = 0
            stateB = (stateA + 111) % 128
            while (state.index < chars.size) {
                stateA = (stateB + 119) % 128
                // toInt().toChar() keeps the low 16 bits, so a stored 0x10041 becomes 'A' (0x41).
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = atd.e.MethodCache.cached(1925349342)
                    if (method == null) {
                        method = atd.e.MethodCache.resolve(
                            (TextUtils.indexOf("", '0', 0) + 44921).toChar(),
                            -16777143 - Color.rgb(0, 0, 0),
                            2001 - Color.blue(0),
                            -421941191,
                            false,
                            scrambleName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                stateA = (stateB + 89) % 128
            }
            val text = String(decoded)
            val step = stateA + 119
            stateB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            out[0] = text
        }

        /**
         * Builds a member name from [scrambleBytes] for the reflective lookups.
         */
        private fun scrambleName(offset: Byte, start: Short, half: Byte): String {
            // Produces 1 - 2*half bytes. The first byte is offset + 103, and each later byte
            // subtracts the next source byte from the running value, starting at index 4 -
            // 3*start. Every call here passes half 0, so the loop returns after one byte and
            // source is never indexed; scrambleName(1, 0, 0) yields the single byte 104.
            val doubled = half * 2
            val source = scrambleBytes
            var position = 4 - start * 3
            var value = offset + 103
            val output = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            // With no source, the start position is subtracted from the first value and position
            // moves on by one.
            if (source == null) {
                value += -position++
            }
            while (true) {
                index++
                output[index] = value.toByte()
                if (index == last) {
                    // The String(bytes, hibyte) constructor with hibyte 0 maps each byte to the
                    // char with the same low 8 bits.
                    return java.lang.String(output, 0).toString()
                }
                val next = source!![position]
                position++
                value += -next
            }
        }
    }
}

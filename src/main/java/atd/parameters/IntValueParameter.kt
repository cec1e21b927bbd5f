/*
 * Reads a stored string through an ApplicationValueSource built from the Application and reports
 * it as an integer device parameter. getDeviceData decodes a lookup key at call time, fetches the
 * value, parses it and wraps it as Success.IntValue, or falls back to a NULL_OR_BLANK failure.
 * Decoding goes through two reflectively loaded helpers cached by MethodCache, using a long key
 * and key bytes that the companion initialiser sets, so that initialiser must finish before any
 * decode. Each call advances flowCounter and flowState, and their parity picks between code paths.
 */
package atd.parameters

import android.app.Application
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import atd.decoding.DecodeState
import atd.reflection.MethodCache
import atd.storage.ApplicationValueSource
import atd.storage.ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * transactionIdSource is the only source getDeviceData reads, and the public constructor supplies
 * one backed by the Application.
 */
class IntValueParameter private constructor(
    application: Application,
    private val transactionIdSource: ValueSource
) : getSDKAppID() {

    constructor(application: Application) : this(
        application,
        ApplicationValueSource(application)
    )

    /**
     * Reads the stored value under the decoded key and parses it as an integer.
     *
     * @return a [DeviceParameterResult] wrapping the value, or a failure when it is missing or not a number.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val unusedModulo = 2 % 2
        // The parity of flowCounter + 63 picks one of two decode calls that differ only in the
        // offset they pass. On the first call flowCounter is 0, which gives 63 and the second
        // branch.
        val step = flowCounter + 63
        flowState = step % 128
        val value: String?
        if (step % 2 == 0) {
            val source = transactionIdSource
            TextUtils.getTrimmedLength("")
            val out = arrayOfNulls<Any>(1)
            decodeString("", 0, out)
            // decodeString reports its result through out[0], and this cast expects a String to
            // have been written there.
            value = source.getValue((out[0] as String).intern())
        } else {
            val source = transactionIdSource
            val offset = 1 - TextUtils.getTrimmedLength("")
            val out = arrayOfNulls<Any>(1)
            decodeString("", offset, out)
            value = source.getValue((out[0] as String).intern())
        }
        // A missing value and one the parser rejects with null both end in the same NULL_OR_BLANK
        // failure below.
        if (value != null) {
            val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKTransactionID(value)
            if (parsed != null) {
                // On the first call flowState is 63 here, so next is 72 and the even path returns
                // the wrapped value.
                val next = flowState + 9
                flowCounter = next % 128
                if (next % 2 != 0) {
                    DeviceParameterResult.Success.IntValue(parsed)
                    throw NullPointerException()
                }
                return DeviceParameterResult.Success.IntValue(parsed)
            }
        }
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // With flowCounter at 0 this is 85, so flowState becomes 85 and the failure result is
        // returned.
        val next = flowCounter + 85
        flowState = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    class ParameterMarker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {

        /**
         * buildString reads these bytes, and initKeys sets them together with keyOffset, from
         * which the byte arguments for loading both helpers are derived.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * initDecodeKey sets this key. Each decode uses it twice: XORed with a constant for
         * DecodeState.prepare, and passed unchanged to the per-character helper.
         */
        private var decodeKey: Long = 0L
        private var decodeState: Int = 0
        private var decodeFlow: Int = 0
        private var flowCounter: Int = 0
        private var flowState: Int = 0

        /**
         * Order matters here: keyBytes and keyOffset are set first, then the counters are reset,
         * then decodeKey is set. The last step leaves flowState at 3.
         */
        init {
            keyOffset = 0
            initKeys()
            decodeState = 0
            decodeFlow = 1
            flowCounter = 0
            flowState = 1
            initDecodeKey()
            View.MeasureSpec.getSize(0)
            ParameterMarker(0.toByte())
            val step = flowCounter + 3
            flowState = step % 128
            val parity = step % 2
        }

        // Decodes an encoded string through reflectively loaded helpers and stores the result in out[0].
        private fun decodeString(encoded: String?, offset: Int, out: Array<Any?>) {
            try {
                val unusedModulo = 2 % 2
                val step = decodeState + 37
                decodeFlow = step % 128
                if (step % 2 == 0) {
                    val crash = 13 / 0
                }
                val chars: CharArray?
                if (encoded == null) {
                    chars = null
                } else {
                    chars = encoded.toCharArray()
                    val next = decodeState + 115
                    decodeFlow = next % 128
                    val parity = next % 2
                }
                val state = DecodeState()
                // prepare yields a char array whose first four entries act as a repeating mask,
                // and the loop rewrites every later entry in place.
                val decoded = DecodeState.prepare(decodeKey xor 0x75186722ab8e153dL, chars, offset)
                state.index = 4
                // Nothing in the loop body changes state.index directly, so the loop ends only if
                // the second reflective call, which receives state, moves it forward.
                while (state.index < decoded.size) {
                    val loopStep = decodeState + 47
                    decodeFlow = loopStep % 128
                    val loopParity = loopStep % 2
                    state.offset = state.index - 4
                    val position = state.index
                    // Each character is XORed with the mask entry at index mod 4, and offset is
                    // its position after the header; for example, index 6 uses entry 2 and offset
                    // 6 − 4 = 2.
                    val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                    val offsetValue = state.offset.toLong()
                    val key = decodeKey
                    val charValue = try {
                        // The helper is looked up in MethodCache by id and loaded only on a miss.
                        // It takes the mixed value, the offset and decodeKey as longs and returns
                        // the replacement character.
                        var method: Any? = MethodCache.lookup(-255990192)
                        if (method == null) {
                            val c = (42894 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                            val length = 28 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val start = View.getDefaultSize(0, 0) + 1833
                            val b = (keyOffset - 1).toByte()
                            method = MethodCache.load(
                                c, length, start, 1688611255, false,
                                buildString(b.toInt(), b.toInt(), b.toShort()),
                                arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                            )
                        }
                        (method as Method).invoke(null, mixed, offsetValue, key) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a failure in InvocationTargetException, so its cause is
                        // rethrown when there is one.
                        throw e.cause ?: e
                    }
                    decoded[position] = charValue
                    try {
                        var method: Any? = MethodCache.lookup(-522305788)
                        if (method == null) {
                            val c = (Color.blue(0) + 48760).toChar()
                            val length = (ViewConfiguration.getScrollBarSize() shr 8) + 30
                            val start = 2184 - TextUtils.indexOf("", "", 0, 0)
                            val base = keyOffset
                            val b = base.toByte()
                            method = MethodCache.load(
                                c, length, start, 1959129315, false,
                                buildString((base - 1).toByte().toInt(), b.toInt(), (b - 1).toByte().toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The four mask characters are skipped, so the result has decoded.size − 4
                // characters.
                out[0] = String(decoded, 4, decoded.size - 4)
            } catch (thrown: Throwable) {
                throw rethrow(thrown)
            }
        }

        private fun initDecodeKey() {
            decodeKey = 4426277069556901242L
        }

        // Builds a short name from the key bytes; each byte after the first adds the next key byte.
        private fun buildString(count: Int, seed: Int, start: Short): String {
            // Writes count * 2 + 1 bytes. The first is 120 − seed * 55, plus the starting index
            // when keyBytes is null, and each later byte adds the next key byte starting at index
            // 4 − start * 4. With count 0 it writes one byte and returns without reading the key.
            val length = count * 2 + 1
            var keyIndex = 3 - start * 4
            val key = keyBytes
            var value = 120 - seed * 55
            val bytes = ByteArray(length)
            var written: Int
            if (key == null) {
                value += keyIndex
                written = 0
            } else {
                written = 0
            }
            while (true) {
                val next = written + 1
                bytes[written] = value.toByte()
                if (next == length) {
                    // The String(bytes, hibyte) constructor with hibyte 0 turns each byte into a
                    // char with those low eight bits and a zero high byte.
                    return java.lang.String(bytes, 0).toString()
                }
                keyIndex++
                value += key!![keyIndex]
                written = next
            }
        }

        /**
         * With keyOffset at 1, the count argument built from keyOffset − 1 is 0 for both helper
         * loads, so each buildString call yields a single byte.
         */
        private fun initKeys() {
            keyBytes = byteArrayOf()
            keyOffset = 1
        }

        /**
         * Throws the given Throwable itself and never returns; the RuntimeException return type
         * only lets callers write it inside a throw expression.
         */
        private fun rethrow(thrown: Throwable): RuntimeException {
            throw thrown
        }
    }

}

/*
 * Produces a string device parameter. getDeviceData calls readValue, which derives five arguments
 * from ViewConfiguration and TextUtils queries and passes them to decodeInto, which writes a
 * string into a one-slot array. decodeInto gets reflective Methods from MethodLoader, using the
 * cached one for an id or loading it otherwise. These give a length, a start index and a first
 * char, and decodeInto then extends the string by walking byteTable or shortTable backwards. The
 * companion init must run initNameTable and initKeys before any decode, because decodeName and
 * decodeInto read the fields they set.
 */
package atd.parameters

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import atd.cipher.DecodeState
import atd.loader.MethodLoader
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

class EncodedStringParameter : getSDKAppID() {
    /**
     * Instantiated once by the companion init; it holds no state.
     */
    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    /**
     * readValue leaves callCounterMirror at (callCounter + 87) % 128, so an even callCounter (init
     * leaves 22) makes the mirror odd and next even, and the value is returned. Example: 22 gives
     * mirror 109 and next 192, and callCounter becomes 64, still even for the next call.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val step = callCounter + 67
        callCounterMirror = step % 128
        val value: DeviceParameterResult = readValue()
        val next = callCounterMirror + 83
        callCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    companion object {
        // Mask applied to every stored table entry and key before use.
        private const val XOR_KEY = -0x2678c38dfbd2f769L

        /**
         * decodeName subtracts these bytes one by one; initNameTable sets the array to empty.
         */
        private var nameBytes: ByteArray? = null
        /**
         * Only its low three bits are used, as the first decodeName seed when the append method is
         * loaded.
         */
        private var nameSeed = 0
        private var indexKey = 0
        /**
         * Read only when byteTable is null.
         */
        private var shortTable: ShortArray? = null
        private var appendKey = 0
        private var lengthKey = 0
        /**
         * Its presence selects the byte path over the short path; initKeys sets it to empty.
         */
        private var byteTable: ByteArray? = null
        /**
         * Counters stepped modulo 128 while decoding; nothing in this file branches on them except
         * the choice of base index.
         */
        private var decodeCounter = 0
        private var decodeCounterMirror = 1
        private var callCounter = 0
        private var callCounterMirror = 1

        /**
         * initNameTable and initKeys must run first. The platform calls that follow are given
         * empty or zero arguments, and their results are discarded.
         */
        init {
            initNameTable()
            initKeys()
            MotionEvent.axisFromString("")
            TextUtils.indexOf("", '0', 0)
            Gravity.getAbsoluteGravity(0, 0)
            KeyEvent.normalizeMetaState(0)
            ViewConfiguration.getZoomControlsTimeout()
            Marker(0)
            // The mirror starts at 1, so callCounter becomes 22, which keeps getDeviceData's
            // odd-sum branch untaken.
            val step = callCounterMirror + 21
            callCounter = step % 128
        }

        /**
         * Each argument is a constant offset by a platform value. TextUtils.indexOf and
         * lastIndexOf on an empty string return -1, giving 1850699581 and the byte -105. A
         * positive scroll friction gives -634917510. A delay and a touch slop below 65536 and 256
         * leave the shift and the last seed at 0 and -50.
         */
        private fun readValue(): DeviceParameterResult.Success.StringValue {
            val step = callCounter + 87
            callCounterMirror = step % 128
            val identifier = (ViewConfiguration.getScrollDefaultDelay() shr 16).toShort()
            val number = kotlin.run {
                val floatVal = ViewConfiguration.getScrollFriction()
                val constant = if (floatVal > 0f) 1 else if (floatVal == 0f) 0 else -1
                constant + -634917511
            }
            val number2 = 1850699580 - TextUtils.indexOf("", '0')
            val number3 = (-106 - TextUtils.lastIndexOf("", '0')).toByte()
            val number4 = -50 - (ViewConfiguration.getTouchSlop() shr 8)
            val decode = arrayOfNulls<Any>(1)
            decodeInto(identifier, number, number2, number3, number4, decode)
            // Only out[0] is read, cast to String and interned, so equal results share one
            // instance.
            val value = DeviceParameterResult.Success.StringValue((decode[0] as String as java.lang.String).intern())
            val next = callCounterMirror + 51
            callCounter = next % 128
            return value
        }

        /**
         * shift is added to each table value and mask is XORed into it. appendSeed goes to the
         * first-char method and lengthSeed to the length method. out[0] receives an empty string
         * when the length is not positive.
         */
        private fun decodeInto(shift: Short, start: Int, appendSeed: Int, mask: Byte, lengthSeed: Int, out: Array<Any?>) {
            val state = DecodeState()
            val builder = StringBuilder()
            val currentLengthKey = lengthKey
            var length = try {
                // The char passed is 1 minus the sign of the elapsed CPU time, so a positive time
                // gives 0.
                val method = MethodLoader.cached(-1365241712) ?: kotlin.run {
                    val cpuTime = Process.getElapsedCpuTime()
                    val c = (1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
                    MethodLoader.load(
                        c, 37 - Color.red(0), MotionEvent.axisFromString("") + 996, 985390967, false,
                        decodeName(0, 0, 0), arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, lengthSeed, currentLengthKey) as Int
            } catch (e: Throwable) {
                // Reflection wraps errors from the invoked method; rethrowing the cause surfaces
                // the method's own exception.
                throw e.cause ?: e
            }
            val usesTable: Boolean
            // -1 means the length is not returned directly and must be read from a table.
            if (length == -1) {
                val step = decodeCounter + 3
                decodeCounterMirror = step % 128
                usesTable = true
            } else {
                usesTable = false
            }
            if (usesTable) {
                // The decoded copy only confirms a table exists. The length read below uses the
                // raw byteTable entry.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val step = decodeCounter + 123
                        decodeCounterMirror = step % 128
                        val raw = table[index]
                        decoded[index] = try {
                            val method = MethodLoader.cached(-911273502) ?: MethodLoader.load(
                                (20414 - KeyEvent.keyCodeFromString("")).toChar(), View.MeasureSpec.getSize(0) + 37,
                                -16774477 - Color.rgb(0, 0, 0), 1572134405, false, "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                            (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val source = byteTable
                    val currentIndexKey = indexKey
                    val position = try {
                        val method = MethodLoader.cached(-1365241712) ?: kotlin.run {
                            val c = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                            val second = 37 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val third = KeyEvent.keyCodeFromString("") + 995
                            MethodLoader.load(
                                c, second, third, 985390967, false,
                                decodeName(0, 0, 0), arrayOf<Class<*>>(Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, start, currentIndexKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The masked entry and masked lengthKey are summed and truncated to a byte, so
                    // the length ends up in -128..127.
                    length = ((source!![position].toLong() xor XOR_KEY).toInt().toByte()
                            + (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                    val step = decodeCounterMirror + 121
                    decodeCounter = step % 128
                } else {
                    // Same as the byte path, but the entry sits at start plus the masked indexKey
                    // and the sum is truncated to a short.
                    length = ((shortTable!![start + (indexKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                var counter = decodeCounter
                val step = counter + 73
                decodeCounterMirror = step % 128
                // The parity of decodeCounter + 73 picks between the two formulas for the starting
                // table index.
                val base = if (step % 2 == 0) {
                    ((start ushr length) + 4) shl (indexKey % -2772180585229252457L).toInt()
                } else {
                    start + length - 2 + (indexKey.toLong() xor XOR_KEY).toInt()
                }
                val extra: Int
                if (usesTable) {
                    extra = 1
                } else {
                    counter += 29
                    decodeCounterMirror = counter % 128
                    extra = 0
                }
                // The byte path starts one entry further than the short path.
                state.index = base + extra
                val currentAppendKey = appendKey
                // The loaded method gets the shared state, appendSeed, appendKey and the builder,
                // and its result is used as that builder; state.current then supplies the first
                // char.
                val target = try {
                    val method = MethodLoader.cached(1965429724) ?: kotlin.run {
                        val c = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        val second = (Process.myPid() shr 22) + 43
                        val third = (ViewConfiguration.getTouchSlop() shr 8) + 615
                        val first = (nameSeed and 7).toByte()
                        val rest = (first - 1).toByte()
                        MethodLoader.load(
                            c, second, third, -516039621, false, decodeName(first, rest.toShort(), rest),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, appendSeed, currentAppendKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(state.current)
                state.previous = state.current
                // As before, the XORed copy is checked only for existence; the loop reads raw
                // byteTable entries and masks each one itself.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    table = decoded
                }
                val hasTable = table != null
                state.count = 1
                // Appends length - 1 more chars, reading the table from state.index downward. Each
                // char is the previous code plus ((entry + shift) truncated, XOR mask). Example:
                // previous 65, entry 3, shift 2, mask 0 gives 70.
                while (state.count < length) {
                    if (hasTable) {
                        val value = (byteTable!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Called from the companion init before any decode; decodeInto reads these keys and
         * byteTable.
         */
        internal fun initKeys() {
            indexKey = 569711121
            lengthKey = 70060206
            appendKey = -1784833645
            byteTable = byteArrayOf()
        }

        /**
         * The result has lengthSeed * 3 + 1 chars. The first starts at 121 - 4 * valueSeed and
         * each later one subtracts the next nameBytes entry, starting at 4 - 2 * startSeed. With
         * seeds (0, 0, 0) last is 0, so one char returns without reading nameBytes.
         */
        private fun decodeName(valueSeed: Byte, lengthSeed: Short, startSeed: Byte): String {
            var position = 4 - startSeed * 2
            var value = 121 - valueSeed * 4
            val last = lengthSeed * 3
            val source = nameBytes
            val decoded = ByteArray(last + 1)
            var index = 0
            // With no name table, the value restarts at last minus the position and reading begins
            // one entry later.
            if (source == null) {
                var next = position
                next++
                value = last + -position
                position = next
            }
            while (true) {
                decoded[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
                }
                val b = source!![position]
                position++
                value += -b
                index = next
            }
        }

        /**
         * Run first in the companion init, ahead of initKeys.
         */
        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 209
        }
    }
}

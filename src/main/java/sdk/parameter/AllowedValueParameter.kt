/*
 * Reads one device value through a ValueLookup and reports it only when it matches one of two
 * accepted strings decoded at run time. The lookup key and both accepted values are produced by a
 * pair-wise, 16-round char decoder that depends on the four char keys in the companion. The
 * decoder also calls round and index-advance methods that ReflectionCache resolves once by numeric
 * id and then serves from its cache. Loading the outer class sets the char keys, resets the step
 * counters and forces the nested EnvironmentCheck class to initialise. That nested class owns a
 * second, block-based string decoder and a static check() that returns an input value, a possibly
 * altered copy and an xorshift hash.
 */
package sdk.parameter

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import sdk.cipher.BlockState
import sdk.cipher.CharPairState
import sdk.lookup.ApplicationValueLookup
import sdk.lookup.ValueLookup
import sdk.reflect.ReflectionCache
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Device parameter that overrides getDeviceData from the getSDKAppID base, using the injected
 * ValueLookup as its only source of data.
 */
class AllowedValueParameter private constructor(
        application: Application,
        private val deviceInfo: ValueLookup
) : getSDKAppID() {

    /**
     * Public entry point; it wraps the Application in an ApplicationValueLookup, so production
     * lookups always read from that application.
     */
    constructor(application: Application) : this(application, ApplicationValueLookup(application))

    /**
     * Static state shared by every instance: the decoder keys and the step counters, which are
     * reset once when the class loads.
     */
    companion object {
        // The four char keys feed decode(): A and D are widened, xored with a fixed Long and
        // truncated back to a char inside each round, while B and C are passed as the fourth
        // argument of the reflected round call. They hold their defaults until initChars runs.
        @JvmStatic
        private var charKeyA: Char = 0.toChar()
        @JvmStatic
        private var charKeyB: Char = 0.toChar()
        @JvmStatic
        private var charKeyC: Char = 0.toChar()
        @JvmStatic
        private var charKeyD: Char = 0.toChar()
        // Byte table read by decodeStringA, walked with a running sum; it is set together with its
        // seed in initEncoded.
        @JvmStatic
        private var encodedStringsKey: ByteArray? = null
        @JvmStatic
        private var encodedStringSeedKey = 0
        // Step counters kept in the range 0..127 by % 128; several methods fold a constant into
        // them and sometimes branch on the parity of the sum.
        @JvmStatic
        private var stateA = 0
        @JvmStatic
        private var stateB = 1
        // Second pair of step counters, used by decode(), with the same % 128 rule.
        @JvmStatic
        private var cursorA = 0
        @JvmStatic
        private var cursorB = 1

        // The order matters: the byte table and the char keys must be in place before any decode
        // call, and both are set here before the first instance can exist.
        init {
            initEncoded()
            cursorA = 0
            cursorB = 1
            stateA = 0
            stateB = 1
            initChars()
            SystemClock.currentThreadTimeMillis()
            // Creating an EnvironmentCheck runs its companion initializer, so its tables and block
            // keys are ready before check() or its decode is first used.
            EnvironmentCheck(0.toByte())
            // With stateB reset to 1, i = 70, so stateA becomes 70 and, because 70 is even, the
            // throw is not reached.
            val i = stateB + 69
            stateA = i % 128
            if (i % 2 != 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        private fun initChars() {
            charKeyD = '\u5a5e'
            charKeyC = '\u9c01'
            charKeyA = '\u35c2'
            charKeyB = '\u0101'
        }

        @JvmStatic
        private fun initEncoded() {
            encodedStringsKey =
                    byteArrayOf()
            encodedStringSeedKey = 81
        }

        // Builds a byte string of count * 3 + 1 bytes: the first byte is key * 52 + 70, and each
        // later byte adds the next table entry to the running value. The first entry read is at 4
        // - start * 4, because the cursor is incremented before each read.
        @JvmStatic
        private fun decodeStringA(count: Short, start: Byte, key: Byte): String {
            var cursor = 3 - start * 4
            val size = count * 3 + 1
            val table = encodedStringsKey
            var keyValue = key * 52 + 70
            val result = ByteArray(size)
            var index = 0
            // Without a table the first byte becomes cursor + size instead. With a size of 1 the
            // loop stops before dereferencing the table.
            if (table == null) {
                keyValue = cursor + size
            }
            // With count 0, as at every call in this class, size is 1, so a single byte is stored
            // and the table is never indexed.
            while (true) {
                result[index] = keyValue.toByte()
                cursor++
                index++
                if (index == size) break
                keyValue += table!![cursor]
            }
            return String(result, Charsets.ISO_8859_1)
        }

        // Returns true when the value matches one of the two decoded accepted values.
        @JvmStatic
        private fun isAcceptedValue(value: String): Boolean {
            // Linux pids stay below 2^22, so the shift yields 0 and the first decoded value is 2
            // chars long.
            val firstLength = (Process.myPid() shr 22) + 2
            val first = arrayOfNulls<Any>(1)
            decode("", firstLength, first)
            // interned copies are compared with !=, which in Kotlin is structural equality, so
            // interning does not change the outcome. On a match the method returns true without
            // decoding the second value.
            if (value != (first[0] as String).intern()) {
                val step = stateA + 123
                stateB = step % 128
                // Thread priorities range from -20 to 19, so adding 20 gives 0..39 and shifting by
                // 6 gives 0, making the second value 2 chars long as well.
                val secondLength = ((Process.getThreadPriority(0) + 20) shr 6) + 2
                val second = arrayOfNulls<Any>(1)
                decode("", secondLength, second)
                if (value != (second[0] as String).intern()) {
                    val nextStep = stateA + 65
                    stateB = nextStep % 128
                    return false
                }
            }
            return true
        }

        // Decodes an obfuscated string of the given length into out[0].
        @JvmStatic
        private fun decode(encoded: String?, length: Int, out: Array<Any?>) {
            // cursorB takes the last of these % 128 updates; the value of counter here only
            // decides which branch below throws.
            var counter = cursorA
            val first = counter + 27
            cursorB = first % 128
            val source: CharArray? = if (encoded != null) {
                counter += 107
                cursorB = counter % 128
                // counter is cursorA + 107 at this point, so an odd cursorA makes the sum even and
                // raises ArithmeticException before any decoding starts.
                if (counter % 2 == 0) {
                    encoded.toCharArray()
                    throw ArithmeticException("/ by zero")
                }
                encoded.toCharArray()
            } else {
                null
            }
            // Input is consumed two chars at a time, so its length must be even or reading
            // chars[index + 1] goes out of bounds.
            val chars = source!!
            val state = CharPairState()
            val decoded = CharArray(chars.size)
            state.index = 0
            val pair = CharArray(2)
            // Each pair is run through 16 rounds that update the second char and then the first.
            // Each update uses the other char, the round sum, a key-derived term and a reflected
            // four-int call.
            while (state.index < chars.size) {
                pair[0] = chars[state.index]
                pair[1] = chars[state.index + 1]
                // The round sum starts at 58224 and drops by 40503 per round, so it is 58224,
                // 17721 and then -22782 for the first three rounds, wrapping as a normal Int.
                var sum = 58224
                for (round in 0 until 16) {
                    val high = pair[1]
                    val low = pair[0]
                    // The mixed term is (low + sum) xor ((low shl 4) + key term), where the key
                    // term is charKeyA after the Long xor and a truncation to 16 bits. The later
                    // half uses charKeyD in the same way.
                    val mixed = (low.code + sum) xor ((low.code shl 4) +
                            (charKeyA.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val shifted = low.code ushr 5
                    val key = charKeyB
                    val next = try {
                        val args = arrayOf<Any?>(high.code, mixed, shifted, key.code)
                        // The resolved Method is cached under this id, so the locator arguments
                        // below are computed only on the first call. Both halves of a round share
                        // the same id.
                        var method: Any? = ReflectionCache.get(-1357214378)
                        if (method == null) {
                            val seed = View.resolveSizeAndState(0, 0, 0).toChar()
                            val size = 34 - TextUtils.lastIndexOf("", '0', 0, 0)
                            val offset = TextUtils.getTrimmedLength("") + 1290
                            val b: Byte = 0
                            // Both load sites build the same request: size here is 34 minus a
                            // lastIndexOf result, and in the second half it is -16777181 -
                            // Color.rgb(0,0,0), which is -16777181 + 16777216 = 35.
                            method = ReflectionCache.load(seed, size, offset, 989938353, false,
                                    decodeStringA(b.toShort(), b, (b + 1).toByte()),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures in InvocationTargetException; rethrowing the
                        // cause surfaces the original exception to the caller.
                        throw e.cause ?: e
                    }
                    pair[1] = next
                    val other = pair[0]
                    val mixedNext = (next.code + sum) xor ((next.code shl 4) +
                            (charKeyD.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val shiftedNext = next.code ushr 5
                    val keyNext = charKeyC
                    val result = try {
                        val args = arrayOf<Any?>(other.code, mixedNext, shiftedNext, keyNext.code)
                        var method: Any? = ReflectionCache.get(-1357214378)
                        if (method == null) {
                            val seed = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            val size = -16777181 - Color.rgb(0, 0, 0)
                            val offset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1290
                            val b: Byte = 0
                            method = ReflectionCache.load(seed, size, offset, 989938353, false,
                                    decodeStringA(b.toShort(), b, (b + 1).toByte()),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = result
                    // The decrement comes after both halves have used the current sum, so each
                    // round works with a single sum value.
                    sum -= 40503
                    val step = cursorA + 61
                    cursorB = step % 128
                }
                // The decoded pair is written back at the same position it was read from, so the
                // output keeps the input's length.
                decoded[state.index] = pair[0]
                decoded[state.index + 1] = pair[1]
                // No other statement in the loop changes state.index, so the loop only makes
                // progress through this reflected call on the shared CharPairState.
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = ReflectionCache.get(1082251645)
                    if (method == null) {
                        val seed = (Process.myTid() shr 22).toChar()
                        val size = 30 - ExpandableListView.getPackedPositionType(0L)
                        val offset = (Process.myPid() shr 22) + 2443
                        val b: Byte = 0
                        method = ReflectionCache.load(seed, size, offset, -728099174, false,
                                decodeStringA(b.toShort(), b, b), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; length must not exceed the number of decoded
            // chars, or the String constructor throws.
            out[0] = String(decoded, 0, length)
        }
    }

    /**
     * Decodes the lookup key, reads it from deviceInfo and returns Success only when the value is
     * non-null and accepted. Every other case ends in Failure with NULL_OR_BLANK.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val data = deviceInfo
        // For any scroll bar fade duration under 65536 ms the shift is 0, so the key is 10 chars
        // long.
        val keyLength = 10 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val key = arrayOfNulls<Any>(1)
        decode("", keyLength, key)
        // A null value from the lookup skips straight to the Failure result.
        var value: String? = data.lookup((key[0] as String).intern())
        if (value != null) {
            // A rejected value is nulled rather than returned early, so it falls through to the
            // same Failure result as a missing value.
            if (isAcceptedValue(value)) {
                val step = stateA + 93
                stateB = step % 128
            } else {
                value = null
            }
            if (value != null) {
                val step = stateA + 113
                stateB = step % 128
                return DeviceParameterResult.Success.StringValue(value)
            }
        }
        // A single Failure reason covers both a missing value and a value that is present but not
        // accepted.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Holds a second string decoder and the static check() routine. The private constructor does
     * nothing, and the public Byte overload exists so that callers can trigger class loading.
     */
    class EnvironmentCheck private constructor() {

        /**
         * The flag argument is ignored; constructing the object only forces the companion
         * initializer to run.
         */
        constructor(flag: Byte) : this()

        /**
         * Holds the two byte tables with their seeds, the block key array and two pairs of step
         * counters kept in 0..127.
         */
        companion object {
            @JvmStatic
            private var encodedStringsA: ByteArray? = null
            @JvmStatic
            private var encodedStringSeedA: Int = 0
            @JvmStatic
            private var encodedStringsB: ByteArray? = null
            @JvmStatic
            private var encodedStringSeedB: Int = 0
            @JvmStatic
            private var cursorA = 0
            @JvmStatic
            private var cursorB = 1
            @JvmStatic
            private var keyIndexA = 0
            @JvmStatic
            private var keyIndexB = 1
            // Key array for the block decoder. It is set to an empty array in init, and each
            // decode pass first runs it through a reflected per-entry transform.
            @JvmStatic
            private var blockKeys: IntArray? = null

            // Tables and counters are reset before blockKeys is assigned, so any decode call made
            // after class loading sees all of them set.
            init {
                initEncodedB()
                cursorA = 0
                cursorB = 1
                initEncodedA()
                keyIndexA = 0
                keyIndexB = 1
                blockKeys = intArrayOf()
            }

            // The result has 1 - count * 3 bytes, so count must be 0 or negative. The first byte
            // is key + 102 and each later byte subtracts the next table entry. With count 0, as at
            // every call here, exactly one byte is produced and the table is not read.
            @JvmStatic
            private fun decodeStringA(count: Short, start: Byte, key: Int): String {
                var keyValue = key + 102
                val table = encodedStringsB
                var keyIndex = start * 4 + 4
                val size = 1 - count * 3
                val result = ByteArray(size)
                var index = 0
                if (table == null) {
                    keyValue += -size
                    keyIndex++
                }
                while (true) {
                    result[index] = keyValue.toByte()
                    index++
                    if (index == size) break
                    keyValue += -table!![keyIndex]
                    keyIndex++
                }
                return String(result, Charsets.ISO_8859_1)
            }

            // Produces 19 - lengthSeed bytes. When a table is present, the first byte is 104 -
            // valueSeed, the table cursor starts at 37 - offsetSeed * 3, and each later byte is
            // the previous byte minus the table entry minus 9.
            @JvmStatic
            private fun decodeStringB(lengthSeed: Byte, offsetSeed: Short, valueSeed: Byte, out: Array<Any?>) {
                val size = 19 - lengthSeed
                val table = encodedStringsA
                var value = 37 - offsetSeed * 3
                val start = 104 - valueSeed
                val result = ByteArray(size)
                run {
                    var delta: Int
                    var cursor: Int
                    var index: Int
                    // Without a table the first step uses the output size as its delta, and the
                    // running value starts from the cursor value.
                    if (table == null) {
                        delta = size
                        cursor = value
                        index = 0
                    } else {
                        cursor = value
                        value = start
                        index = 1
                        result[0] = value.toByte()
                        if (index == size) return@run
                        delta = table[cursor].toInt()
                    }
                    while (true) {
                        // For example, a previous byte of 100 and a table entry of 5 give 100 - 5
                        // - 9 = 86 for the next byte.
                        value = value - delta - 9
                        cursor++
                        result[index++] = value.toByte()
                        if (index == size) break
                        delta = table!![cursor].toInt()
                    }
                }
                out[0] = String(result, Charsets.ISO_8859_1)
            }

            @JvmStatic
            private fun initEncodedB() {
                encodedStringsB = byteArrayOf()
                encodedStringSeedB = 91
            }

            @JvmStatic
            private fun initEncodedA() {
                encodedStringsA = byteArrayOf()
                encodedStringSeedA = 78
            }

            // Decodes an obfuscated block-encoded string of the given length into out[0].
            @JvmStatic
            private fun decode(keys: IntArray, dataLength: Int, out: Array<Any?>) {
                // Decodes pairs of Ints as 64-bit blocks. Each block runs 16 Feistel-style rounds
                // against a key array, and its four 16-bit halves are written to a char buffer
                // that is cut to dataLength at the end.
                val instance = BlockState()
                val temp = CharArray(4)
                val charArray = CharArray(keys.size * 2)
                // The reflected int-to-int transform under id 1032762726 produces a transformed
                // copy of the block keys; blockKeys itself is left unchanged.
                var encryptedKeys = blockKeys
                if (encryptedKeys != null) {
                    val step = cursorB + 17
                    cursorA = step % 128
                    val size = encryptedKeys.size
                    val result = IntArray(size)
                    var i = if (step % 2 != 0) 1 else 0
                    while (i < size) {
                        val key = encryptedKeys[i]
                        result[i] = try {
                            val args = arrayOf<Any?>(key)
                            var method: Any? = ReflectionCache.get(1032762726)
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val seed = ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar()
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val nameSize = 19 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                                val offset = 2104 - KeyEvent.getModifierMetaStateMask().toByte()
                                val b: Byte = 0
                                method = ReflectionCache.load(seed, nameSize, offset, -1449821567, false,
                                        decodeStringA(b.toShort(), b, b.toInt()), arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        i++
                    }
                    encryptedKeys = result
                }
                // The round key array is sized from the transformed keys, and the rounds below
                // read indexes 0 through 17, so at least 18 keys are needed.
                val length = encryptedKeys!!.size
                // Holds the per-call round keys, which start as a copy of the transformed
                // blockKeys; it is local, so separate decode calls do not share round keys.
                val keyExpander = IntArray(length)
                var sourceKeys = blockKeys
                if (sourceKeys != null) {
                    val sourceLength = sourceKeys.size
                    val copy = IntArray(sourceLength)
                    var i = 0
                    while (i < sourceLength) {
                        val step = cursorB + 13
                        cursorA = step % 128
                        if (step % 2 != 0) {
                            val key = sourceKeys[i]
                            copy[i] = try {
                                val args = arrayOf<Any?>(key)
                                var method: Any? = ReflectionCache.get(1032762726)
                                if (method == null) {
                                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val seed = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                                    val nameSize = Gravity.getAbsoluteGravity(0, 0) + 19
                                    val offset = Gravity.getAbsoluteGravity(0, 0) + 2105
                                    val b: Byte = 0
                                    method = ReflectionCache.load(seed, nameSize, offset, -1449821567, false,
                                            decodeStringA(b.toShort(), b, b.toInt()), arrayOf<Class<*>>(Int::class.java))
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            i = i ushr 1
                            continue
                        }
                        val key = sourceKeys[i]
                        copy[i] = try {
                            val args = arrayOf<Any?>(key)
                            var method: Any? = ReflectionCache.get(1032762726)
                            if (method == null) {
                                val seed = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                                val nameSize = 19 - ExpandableListView.getPackedPositionType(0L)
                                val offset = 2105 - View.getDefaultSize(0, 0)
                                val b: Byte = 0
                                method = ReflectionCache.load(seed, nameSize, offset, -1449821567, false,
                                        decodeStringA(b.toShort(), b, b.toInt()), arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        i++
                    }
                    sourceKeys = copy
                }
                // The copy takes exactly length entries, so the second transformed array must be
                // at least as long as the first.
                System.arraycopy(sourceKeys, 0, keyExpander, 0, length)
                instance.index = 0
                var step = cursorA + 89
                while (true) {
                    cursorB = step % 128
                    // Each pass consumes keys[index] and keys[index + 1], so keys.size must be
                    // even. The loop ends once the shared BlockState index reaches keys.size.
                    if (instance.index < keys.size) {
                        val blockStep = cursorB + 113
                        cursorA = blockStep % 128
                        // Each Int is split into its high and low 16 bits, and the halves are
                        // rejoined into left and right; for example, 0x00010002 becomes the chars
                        // 0x0001 and 0x0002.
                        temp[0] = (keys[instance.index] shr 16).toChar()
                        temp[1] = keys[instance.index].toChar()
                        temp[2] = (keys[instance.index + 1] shr 16).toChar()
                        temp[3] = keys[instance.index + 1].toChar()
                        instance.left = (temp[0].code shl 16) + temp[1].code
                        instance.right = (temp[2].code shl 16) + temp[3].code
                        // The round keys are passed to permuteKeys before and after each block, so
                        // every block of the same call sees the key array in the state the
                        // previous block left it.
                        BlockState.permuteKeys(keyExpander)
                        // Each round xors left with keyExpander[i], feeds BlockState.mix of that
                        // value into the reflected round call, then moves right into left and the
                        // call's result into right.
                        for (i in 0..15) {
                            instance.left = instance.left xor keyExpander[i]
                            val last = BlockState.mix(instance.left)
                            val value = try {
                                val args = arrayOf<Any?>(instance, last, instance, instance)
                                var method: Any? = ReflectionCache.get(-1748636471)
                                if (method == null) {
                                    val packed = ExpandableListView.getPackedPositionForGroup(0)
                                    val seed = (48760 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                                    val nameSize = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 30
                                    val offset = 2184 - View.MeasureSpec.makeMeasureSpec(0, 0)
                                    val b: Byte = 0
                                    method = ReflectionCache.load(seed, nameSize, offset, 64889646, false,
                                            decodeStringA(b.toShort(), b, b + 3),
                                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java))
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            instance.left = instance.right
                            instance.right = value
                        }
                        // The last round's swap is undone here before the final two keys are
                        // applied: keyExpander[16] goes to right and keyExpander[17] to left.
                        val swap = instance.left
                        instance.left = instance.right
                        instance.right = swap
                        instance.right = instance.right xor keyExpander[16]
                        instance.left = instance.left xor keyExpander[17]
                        temp[0] = (instance.left ushr 16).toChar()
                        temp[1] = instance.left.toChar()
                        temp[2] = (instance.right ushr 16).toChar()
                        temp[3] = instance.right.toChar()
                        BlockState.permuteKeys(keyExpander)
                        // Four chars are written starting at index * 2, so they fill the buffer
                        // without gaps when the index advances by two Ints per block.
                        charArray[instance.index * 2] = temp[0]
                        charArray[instance.index * 2 + 1] = temp[1]
                        charArray[instance.index * 2 + 2] = temp[2]
                        charArray[instance.index * 2 + 3] = temp[3]
                        // As in the outer decoder, the block index only moves through this
                        // reflected call on the shared BlockState.
                        try {
                            val args = arrayOf<Any?>(instance, instance)
                            var method: Any? = ReflectionCache.get(-735225165)
                            if (method == null) {
                                val seed = ((Process.myTid() shr 22) + 32861).toChar()
                                val elapsed = SystemClock.elapsedRealtimeNanos()
                                val nameSize = (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 27
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val offset = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 2270
                                val b: Byte = 0
                                method = ReflectionCache.load(seed, nameSize, offset, 1077318996, false,
                                        decodeStringA(b.toShort(), b, encodedStringsB!!.size.toByte().toInt()),
                                        arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        step = cursorA + 71
                        continue
                    }
                    // The buffer holds keys.size * 2 chars, so dataLength must not exceed that
                    // number.
                    val str = String(charArray, 0, dataLength)
                    val endStep = cursorA + 47
                    cursorB = endStep % 128
                    // endStep is odd exactly when cursorA is even, so out[0] is only filled on
                    // that path; otherwise ArithmeticException is thrown.
                    if (endStep % 2 == 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    out[0] = str
                    return
                }
            }

            // Result holds the input value, the possibly altered value, null and a hash derived from base.
            @JvmStatic
            fun check(context: Context?, value: Int, flags: Int, base: Int): Array<Any?> {
                // With no context, the value is returned unchanged in both slots, alongside a hash
                // seeded from base and a constant mix of value.
                if (context == null) {
                    val result = arrayOfNulls<Any>(4)
                    val first = IntArray(1)
                    result[0] = first
                    val second = IntArray(1)
                    result[1] = second
                    val hash = IntArray(1)
                    result[3] = hash
                    first[0] = value
                    second[0] = value
                    result[2] = null
                    val inverted = value.inv()
                    val seed = base + (120955829 + ((value or 0xce2facf1.toInt()).inv() or
                            ((0xf5fbd3df.toInt() or inverted).inv() or 0x805306)) * -68 +
                            (0xceaffff7.toInt() or inverted).inv() * -68 +
                            ((0x31d0530e or inverted).inv() or 0xc4abd3d7.toInt()) * 68)
                    // Three xorshift steps (shift left 13, right 17, left 5); for example, a seed
                    // of 1 becomes 8193, then stays 8193, then becomes 270369.
                    val shifted = seed xor (seed shl 13)
                    val mixed = shifted xor (shifted ushr 17)
                    hash[0] = mixed xor (mixed shl 5)
                    return result
                }
                val entryStep = keyIndexA + 53
                keyIndexB = entryStep % 128
                // The names of a class and a no-argument method are decoded, and that method is
                // invoked reflectively on the context. Its result is the object whose int field is
                // tested below.
                val info = try {
                    val className = arrayOfNulls<Any>(1)
                    decode(intArrayOf(), (KeyEvent.getMaxKeyCode() shr 16) + 23, className)
                    val type = Class.forName((className[0] as String).intern())
                    val methodName = arrayOfNulls<Any>(1)
                    decode(intArrayOf(), Color.red(0) + 18, methodName)
                    type.getMethod((methodName[0] as String).intern()).invoke(context)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val holderName = arrayOfNulls<Any>(1)
                decode(intArrayOf(), 33 - TextUtils.indexOf("", '0'), holderName)
                val holderType = Class.forName((holderName[0] as String).intern())
                val pointLength = PointF.length(0.0f, 0.0f)
                val fieldLength = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 5
                val fieldName = arrayOfNulls<Any>(1)
                decode(intArrayOf(), fieldLength, fieldName)
                val result: Array<Any?>
                // When the 0x2 bit of the decoded int field is set, the value is returned with its
                // lowest bit flipped, together with a hash from a seed expression used only on
                // this path.
                if ((holderType.getField((fieldName[0] as String).intern()).getInt(info) and 2) != 0) {
                    result = arrayOfNulls(4)
                    val first = IntArray(1)
                    result[0] = first
                    val second = IntArray(1)
                    result[1] = second
                    val hash = IntArray(1)
                    result[3] = hash
                    first[0] = value
                    // For example, a value of 5 becomes 4, and a value of 4 becomes 5.
                    second[0] = value xor 1
                    result[2] = null
                    val seed = base + (-2118752789 + ((value.inv() or 0xc75a8fc3.toInt()).inv() or 0xd0de68dd.toInt()) * -235 +
                            ((0xc75a8fc3.toInt() or value).inv() or 0xd0de68dd.toInt()) * -470 +
                            ((0xd7deefdf.toInt() or value).inv() or 0xc05a08c1.toInt()) * 235 + 16)
                    val shifted = seed xor (seed shl 13)
                    val mixed = shifted xor (shifted ushr 17)
                    hash[0] = mixed xor (mixed shl 5)
                    val step = keyIndexA + 39
                    keyIndexB = step % 128
                } else {
                    result = arrayOfNulls(4)
                    val first = IntArray(1)
                    result[0] = first
                    val second = IntArray(1)
                    result[1] = second
                    val hash = IntArray(1)
                    result[3] = hash
                    first[0] = value
                    second[0] = value
                    result[2] = null
                    val seed = base + (866750615 + (value.inv() or 0xa84d9e6) * 1444 +
                            ((0x1a665d91 or value).inv() or 0x808066 or (0xef1d7b88.toInt() or value).inv()) * -1444 + 1431401090)
                    val shifted = seed xor (seed shl 13)
                    val mixed = shifted xor (shifted ushr 17)
                    hash[0] = mixed xor (mixed shl 5)
                }
                // Only the flipped branch makes slot 1 differ from value, so that branch returns
                // here and the other falls through to the later checks.
                if ((result[1] as IntArray)[0] != value) {
                    return result
                }
                @Suppress("UNCHECKED_CAST")
                val set = try {
                    var method: Any? = ReflectionCache.get(-1124800655)
                    if (method == null) {
                        val seed = (KeyEvent.normalizeMetaState(0) + 50193).toChar()
                        val nameSize = TextUtils.indexOf("", "", 0) + 29
                        val offset = KeyEvent.getDeadChar(0, 0) + 1804
                        val table = encodedStringsA!!
                        val start = table[19]
                        val count = (-table[11]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeStringB(start, count.toShort(), (count.toInt() and 5).toByte(), name)
                        method = ReflectionCache.load(seed, nameSize, offset, 686762134, false, name[0] as String,
                                arrayOf<Class<*>>())
                    }
                    (method as Method).invoke(null) as Set<Any?>
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The first field is resolved with the same decodeStringB arguments as the set
                // method, and is cached under its own id.
                var field: Any? = ReflectionCache.get(1398921686)
                if (field == null) {
                    val seed = (50192 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                    val nameSize = (ViewConfiguration.getEdgeSlop() shr 16) + 29
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val offset = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1804
                    val table = encodedStringsA!!
                    val start = table[19]
                    val count = (-table[11]).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeStringB(start, count.toShort(), (count.toInt() and 5).toByte(), name)
                    field = ReflectionCache.load(seed, nameSize, offset, -948300239, false, name[0] as String, null)
                }
                // The second field is read only when the first field's value is not in the set;
                // either match marks the check as listed.
                var listed = set.contains((field as Field).get(null))
                if (!listed) {
                    var otherField: Any? = ReflectionCache.get(2016321109)
                    if (otherField == null) {
                        val seed = (50193 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                        val nameSize = View.MeasureSpec.makeMeasureSpec(0, 0) + 29
                        val offset = 1804 - Gravity.getAbsoluteGravity(0, 0)
                        val count = (-encodedStringsA!![4]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeStringB(0.toByte(), count.toShort(), (count.toInt() ushr 2).toByte(), name)
                        otherField = ReflectionCache.load(seed, nameSize, offset, -332049998, false, name[0] as String, null)
                    }
                    listed = set.contains((otherField as Field).get(null))
                }
                // A listed result changes the output only on API level 30. There the value comes
                // back unchanged, and the hash, which uses its own seed expression, is the only
                // sign of this path.
                if (listed && Build.VERSION.SDK_INT == 30) {
                    val step = keyIndexB + 103
                    keyIndexA = step % 128
                    val sdkResult = arrayOfNulls<Any>(4)
                    val first = IntArray(1)
                    sdkResult[0] = first
                    val second = IntArray(1)
                    sdkResult[1] = second
                    val hash = IntArray(1)
                    sdkResult[3] = hash
                    first[0] = value
                    second[0] = value
                    sdkResult[2] = null
                    val inverted = value.inv()
                    val seed = base + (-252570871 + (0x8aa4862 or inverted).inv() * -560 +
                            (value or 0xffae6f6a.toInt()).inv() * -560 +
                            ((0xd990b7 or inverted).inv() or 0x8224840) * 560)
                    val shifted = seed xor (seed shl 13)
                    val mixed = shifted xor (shifted ushr 17)
                    hash[0] = mixed xor (mixed shl 5)
                    return sdkResult
                }
                // The property checks run only when bit 0x20 of flags is clear; otherwise control
                // goes straight to the default result.
                if ((flags and 0x20) == 0) {
                    val matched: Boolean = try {
                        // Up to API 33, a reflected call taking a String returns an object that is
                        // compared with a decoded expected value. On later levels, a different
                        // call returns a Long that goes through the arithmetic test below.
                        if (Build.VERSION.SDK_INT <= 33) {
                            val propertyName = arrayOfNulls<Any>(1)
                            decode(intArrayOf(), (ViewConfiguration.getTouchSlop() shr 8) + 13, propertyName)
                            val key = (propertyName[0] as String).intern()
                            val property = try {
                                val args = arrayOf<Any?>(key)
                                var method: Any? = ReflectionCache.get(-1929288720)
                                if (method == null) {
                                    val seed = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                                    val nameSize = 35 - Color.red(0)
                                    val offset = TextUtils.indexOf("", "", 0) + 1168
                                    val valueSeed = (-encodedStringsA!![10]).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeStringB(17.toByte(), 0.toShort(), valueSeed, name)
                                    method = ReflectionCache.load(seed, nameSize, offset, 421178391, false,
                                            name[0] as String, arrayOf<Class<*>>(String::class.java))
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val expected = arrayOfNulls<Any>(1)
                            decode(intArrayOf(), View.resolveSizeAndState(0, 0, 0) + 1, expected)
                            // The result must be non-null; a null result throws
                            // NullPointerException, which the catch below turns into no match.
                            property!! == (expected[0] as String).intern()
                        } else {
                            val step = keyIndexB + 83
                            keyIndexA = step % 128
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val propertyLength = 29 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
                            val propertyName = arrayOfNulls<Any>(1)
                            decode(intArrayOf(), propertyLength, propertyName)
                            val key = (propertyName[0] as String).intern()
                            val longValue = try {
                                val args = arrayOf<Any?>(key)
                                var method: Any? = ReflectionCache.get(-461220247)
                                if (method == null) {
                                    val seed = KeyEvent.keyCodeFromString("").toChar()
                                    val nextTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val nameSize = 44 - (if (nextTimeout < 0L) -1 else if (nextTimeout == 0L) 0 else 1)
                                    val offset = 614 - KeyEvent.getModifierMetaStateMask().toByte()
                                    val start = (-encodedStringsA!![30]).toByte()
                                    val count = (start.toInt() and 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeStringB(start, count.toShort(), (count - 1).toByte(), name)
                                    method = ReflectionCache.load(seed, nameSize, offset, 1889114510, false,
                                            name[0] as String, arrayOf<Class<*>>(String::class.java))
                                }
                                (method as Method).invoke(null, *args) as Long
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // A long combination of the mask, the looked-up Long and the widened
                            // value is reduced to one Long. Its high and low halves are then each
                            // ANDed with an Int derived from value.
                            val mask = -411595016L
                            val allOnes = -1L
                            val invertedMask = mask xor allOnes
                            val wideValue = value.toLong()
                            val mixed = 303 * mask + -301 * longValue +
                                    -302 * (((invertedMask or (wideValue xor allOnes) or longValue) xor allOnes) or
                                            ((mask or longValue or wideValue) xor allOnes)) +
                                    -604 * ((invertedMask or longValue or wideValue) xor allOnes) +
                                    302 * (((wideValue or longValue) xor allOnes) or (((longValue xor allOnes) or mask) xor allOnes)) +
                                    -1498980472
                            val inverted = value.inv()
                            val masked = (0x8ed1c243.toInt() or value).inv()
                            // The check counts as a match only when the OR of the two masked
                            // halves equals exactly 1; any other result gives false.
                            if ((((mixed shr 32).toInt() and (-1240645158 + (0xd569fd5d.toInt() or value).inv() * -301 +
                                            ((0x3fbea7b2 or value).inv() or (0x9568fd5d.toInt() or inverted).inv()) * -301 +
                                            ((0x6a9702a2 or value).inv() or 0x3fbea7b2) * 301)) or
                                            (mixed.toInt() and (1949464269 +
                                                    ((0xf57e3ffd.toInt() or inverted).inv() or (0x1b83e812 or value).inv()) * 520 +
                                                    ((0xe47c17ed.toInt() or inverted).inv() or masked) * -1040 +
                                                    ((0x712e3dbc or inverted).inv() or 0x11022810 or masked) * 520))) != 1) {
                                false
                            } else {
                                val doneStep = keyIndexB + 95
                                keyIndexA = doneStep % 128
                                true
                            }
                        }
                    } catch (e: Exception) {
                        // Any Exception thrown while reading either property counts as no match,
                        // and execution continues to the default result.
                        false
                    }
                    // On a match the value is returned with bits 0x2 and 0x8 flipped, together
                    // with a hash from a seed expression used only on this path.
                    if (matched) {
                        val matchResult = arrayOfNulls<Any>(4)
                        val first = IntArray(1)
                        matchResult[0] = first
                        val second = IntArray(1)
                        matchResult[1] = second
                        val hash = IntArray(1)
                        matchResult[3] = hash
                        first[0] = value
                        // For example, a value of 5 (binary 0101) becomes 15 (binary 1111).
                        second[0] = value xor 0xa
                        matchResult[2] = null
                        val seed = base + (((0xd4981f4d.toInt() or value).inv() or 0x21640090) * -566 - 593684615 +
                                (value or 0xf5fc1fdd.toInt()).inv() * 566 + 16)
                        val shifted = seed xor (seed shl 13)
                        val mixed = shifted xor (shifted ushr 17)
                        hash[0] = mixed xor (mixed shl 5)
                        return matchResult
                    }
                }
                // The default result, reached when no earlier branch returned: the value is kept
                // unchanged in both slots and the hash uses its own seed expression.
                val finalResult = arrayOfNulls<Any>(4)
                val first = IntArray(1)
                finalResult[0] = first
                val second = IntArray(1)
                finalResult[1] = second
                val hash = IntArray(1)
                finalResult[3] = hash
                first[0] = value
                second[0] = value
                finalResult[2] = null
                val inverted = value.inv()
                val seed = base + (657142321 + (value or 0x1db70d59).inv() * 216 + (0x1db73d7f or inverted) * -216 +
                        ((inverted or 0x1db70d59).inv() or 0xebcccbc0.toInt()) * 216)
                val shifted = seed xor (seed shl 13)
                val mixed = shifted xor (shifted ushr 17)
                hash[0] = mixed xor (mixed shl 5)
                return finalResult
            }
        }
    }
}

/*
 * Reports a single boolean device parameter. getDeviceData asks a ValueReader built on the
 * Application for a value under a key string that the companion's decodeKey rebuilds at run time.
 * It converts that value and wraps it as a success, or reports a NULL_OR_BLANK failure. The
 * companion holds static key material set by initNames and initKeys in its init block, and
 * decodeKey combines it with methods found through ReflectionCache to build strings character by
 * character. The nested ContextProbe keeps separate tables and a pair-based decoder, and its keyAt
 * inspects a Context through reflection and returns a four-slot array derived from a token and a
 * salt. Both companions keep small counters, advanced modulo 128 on many paths, whose parity picks
 * branches; this static state is shared by every instance and thread.
 */
package sdk.parameters

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Field
import java.lang.reflect.Method
import sdk.decoding.CharDecodeState
import sdk.decoding.PairDecodeState
import sdk.reflection.ReflectionCache
import sdk.values.ApplicationValueReader
import sdk.values.ValueReader

/**
 * Reads a stored value through a [ValueReader] and reports it as a boolean device parameter.
 */
class BooleanValueParameter : getSDKAppID {

    /**
     * Source of the raw value. The public constructor always supplies an ApplicationValueReader
     * over the given Application, while the private one accepts any ValueReader.
     */
    private val settingsReader: ValueReader

    /**
     * Delegates to the private constructor, so the reader and the parameter share the same
     * Application.
     */
    constructor(
        application: Application
    ) : this(
        application = application,
        settingsReader = ApplicationValueReader(application)
    )

    /**
     * The application argument is accepted here but not stored; only the reader is kept as state.
     */
    private constructor(
        application: Application,
        settingsReader: ValueReader
    ) : super() {
        this.settingsReader = settingsReader
    }

    /**
     * Reads one value and maps it to a result. A non-null value that getSDKReferenceNumber
     * converts to a non-null result yields Success.BooleanValue. A null value, or a null
     * conversion, falls through to Failure with reason NULL_OR_BLANK.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val reader = settingsReader
        // The key given to read is rebuilt by decodeKey from arguments computed with Android calls
        // on zero or empty inputs. It is then interned, so equal keys share one String instance.
        val value = reader.read(
            decodeKey(
                (-2 - Color.red(0)).toShort(),
                1123707196 - View.getDefaultSize(0, 0),
                -4756268 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                (ImageFormat.getBitsPerPixel(0) + 89).toByte(),
                -75 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
            ).intern()
        )
        // stateB + 21, like stateB + 9 further down, advances the shared companion counters, and
        // the parity of the sum picks which branch runs.
        if (value != null) {
            val step = stateB + 21
            stateA = step % 128
            if (step % 2 != 0) {
                val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
                3 / 0
                if (parsed != null) {
                    return DeviceParameterResult.Success.BooleanValue(parsed)
                }
            } else {
                // The conversion may still return null, in which case control drops to the failure
                // result below instead of returning here.
                val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
                if (parsed != null) {
                    return DeviceParameterResult.Success.BooleanValue(parsed)
                }
            }
        }
        // The failure result is built before the counter update and is returned unchanged once the
        // parity check has passed.
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val step = stateB + 9
        stateA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Static state shared by every instance: key tables and numbers set once by the init block,
     * plus four counters that the methods update as they run.
     */
    companion object {

        // 0xd9873c72042d0897 as a signed long
        private const val XOR_MASK: Long = -0x2678c38dfbd2f769L

        /**
         * Table read by decodeName, one entry per produced byte after the first. initNames sets it
         * to an empty array.
         */
        private var xorKeyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * Byte key table read by decodeKey. Before use, each entry is XORed with XOR_MASK and cut
         * to a byte, so only the mask's low eight bits matter. initKeys sets it to an empty array.
         */
        private var keyBytes: ByteArray? = null
        /**
         * Offset handed to the reflected append method in decodeKey; it is not used directly in
         * any arithmetic shown here.
         */
        private var keyTableOffset: Int = 0
        /**
         * Passed to the reflected length method and also, once unmasked, added to the length
         * recovered on the -1 path.
         */
        private var keyRotation: Int = 0
        /**
         * Table of shorts that decodeKey reads instead of keyBytes whenever keyBytes is null.
         */
        private var keyTable: ShortArray? = null
        /**
         * Seed combined with intArg, both to locate key entries and to compute the start index of
         * the backward walk.
         */
        private var keySeed: Int = 0

        /**
         * Counters updated inside decodeKey. Each update takes a non-negative sum modulo 128, so
         * the stored values stay in 0..127.
         */
        private var counterA: Int = 0
        private var counterB: Int = 0
        /**
         * Counters updated by the init block and by getDeviceData, using the same modulo 128 rule.
         */
        private var stateA: Int = 0
        private var stateB: Int = 0

        /**
         * Runs once, on first use of the companion. Names are set before the counters are reset,
         * and keys after them. Constructing ContextProbe also runs that class's own static setup
         * at this point.
         */
        init {
            initNames()
            counterA = 0
            counterB = 1
            stateA = 0
            stateB = 1
            initKeys()
            // The results of the ViewConfiguration, SystemClock and TextUtils calls here are
            // discarded; only their side effects, if any, remain.
            ViewConfiguration.getJumpTapTimeout()
            SystemClock.currentThreadTimeMillis()
            ViewConfiguration.getKeyRepeatDelay()
            TextUtils.getOffsetAfter("", 0)
            ViewConfiguration.getKeyRepeatTimeout()
            // Forces the nested class to run its static setup.
            ContextProbe(0.toByte())
            // The final step leaves stateB derived from stateA, and getDeviceData reads stateB
            // first.
            val step = stateA + 25
            stateB = step % 128
        }

        /** Rebuilds an obfuscated string from the key tables. */
        private fun decodeKey(
            shortOffset: Short,
            intArg: Int,
            intArg2: Int,
            byteKey: Byte,
            seed: Int
        ): String {
            // state carries the index, counter, current char and previous char across the
            // reflected append call and the loop below.
            val state = CharDecodeState()
            val builder = StringBuilder()
            // The rotation is captured once for the length call, while the -1 path below reads
            // keyRotation again directly.
            val rotation = keyRotation
            // length comes from a static two-int method. It is looked up in ReflectionCache by id
            // and resolved on a miss, then called with seed and rotation. It sets how many chars
            // are produced, and -1 selects the recovery path below.
            var length = try {
                // find returns null on a cache miss. resolve is then given a char key, a block
                // length, an offset, an id, a flag, a name from decodeName and the parameter
                // types, and its result is cast to Method.
                var lengthMethod = ReflectionCache.find(-1365241712)
                if (lengthMethod == null) {
                    val distance = PointF.length(0.0f, 0.0f)
                    // These arguments come from Android calls on zero inputs and are passed to
                    // resolve unchanged; their values are not interpreted here.
                    val cipherKey = (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1).toChar()
                    val blockLength = 37 - View.combineMeasuredStates(0, 0)
                    val blockOffset = (ViewConfiguration.getEdgeSlop() shr 16) + 995
                    val nameSeed: Byte = 0
                    val nameIndex: Byte = nameSeed
                    lengthMethod = ReflectionCache.resolve(
                        cipherKey, blockLength, blockOffset, 985390967, false,
                        decodeName(nameSeed.toShort(), nameIndex.toInt(), (nameIndex + 1).toByte().toInt()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                (lengthMethod as Method).invoke(null, seed, rotation) as Int
            } catch (e: Throwable) {
                // Unwraps the reflection wrapper, so callers see the invoked method's own
                // exception. A Throwable without a cause is rethrown as is.
                throw e.cause ?: e
            }
            // isNegative is 1 only when length is exactly -1, and it later adds one to the start
            // index of the walk.
            val isNegative = if (length == -1) 1 else 0
            if (isNegative != 0) {
                val step = counterB + 45
                var tick = step % 128
                counterA = tick
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                // Builds a copy of keyBytes by passing each byte through a reflected one-int
                // method; the static array itself is not changed. When tick is even, the copy
                // starts at index 1, so its first byte stays zero.
                var transformed = keyBytes
                if (transformed != null) {
                    tick += 39
                    counterB = tick % 128
                    val size: Int
                    val copy: ByteArray
                    var index: Int
                    if (tick % 2 == 0) {
                        size = transformed.size
                        copy = ByteArray(size)
                        index = 1
                    } else {
                        size = transformed.size
                        copy = ByteArray(size)
                        index = 0
                    }
                    while (index < size) {
                        val original = transformed[index]
                        val mapped = try {
                            var byteMethod = ReflectionCache.find(-911273502)
                            if (byteMethod == null) {
                                byteMethod = ReflectionCache.resolve(
                                    (Color.blue(0) + 20414).toChar(),
                                    36 - TextUtils.lastIndexOf("", '0', 0),
                                    2739 - TextUtils.getTrimmedLength(""), 1572134405, false, "",
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (byteMethod as Method).invoke(null, original.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copy[index] = mapped
                        index++
                    }
                    // From here on, only whether transformed is null matters; the byte path below
                    // reads keyBytes itself.
                    transformed = copy
                }
                // Byte path: position comes from the same length method, applied to intArg and
                // keySeed. The new length is the unmasked byte at that position plus the unmasked
                // rotation, cut to a signed byte, so it lies in -128..127.
                if (transformed != null) {
                    val source = keyBytes
                    val seedValue = keySeed
                    val position = try {
                        var lengthMethod = ReflectionCache.find(-1365241712)
                        if (lengthMethod == null) {
                            val friction = ViewConfiguration.getScrollFriction()
                            val cipherKey =
                                ((if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) - 1).toChar()
                            val blockLength = 37 - (ViewConfiguration.getScrollBarSize() shr 8)
                            val blockOffset = Drawable.resolveOpacity(0, 0) + 995
                            val nameSeed: Byte = 0
                            val nameIndex: Byte = nameSeed
                            lengthMethod = ReflectionCache.resolve(
                                cipherKey, blockLength, blockOffset, 985390967, false,
                                decodeName(nameSeed.toShort(), nameIndex.toInt(), (nameIndex + 1).toByte().toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            )
                        }
                        (lengthMethod as Method).invoke(null, intArg, seedValue) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // toInt().toByte() keeps only the low byte of the first XOR, while the
                    // rotation term keeps all 32 bits until the final cut to a byte.
                    length = ((source!![position].toLong() xor XOR_MASK).toInt().toByte() +
                        (keyRotation.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    // Short path: reads keyTable at intArg plus the unmasked seed and cuts the sum
                    // to a short, so the length can reach 32767 or go negative.
                    length = ((keyTable!![intArg + (keySeed.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                        .toInt().toShort() + (keyRotation.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips all decoding, and the method returns an empty
            // string.
            if (length > 0) {
                val step = counterB + 67
                counterA = step % 128
                val start: Int
                val adjust: Int
                // The parity of the counter picks one of two formulas for the start index; both
                // add the same adjust taken from isNegative.
                if (step % 2 != 0) {
                    // keySeed widens to Long for the remainder, and the result is cut back to Int
                    // before the subtraction.
                    start = ((intArg shl length) shr 3) - (keySeed % -2772180585229252457L).toInt()
                    adjust = if (isNegative == 0) 0 else 1
                } else {
                    start = intArg + length - 2 + (keySeed.toLong() xor XOR_MASK).toInt()
                    adjust = if (isNegative == 0) 0 else 1
                }
                // index is where the backward walk through the key table begins, and it drops by
                // one for each further char.
                state.index = start + adjust
                val tableOffset = keyTableOffset
                // A reflected four-argument static method receives state, intArg2, the table
                // offset and the builder. Its return value is cast to StringBuilder, and the char
                // appended is whatever state.current holds after that call.
                val target = try {
                    var appendMethod = ReflectionCache.find(1965429724)
                    if (appendMethod == null) {
                        val cipherKey = (AndroidCharacter.getMirror('0').code - 48).toChar()
                        val distance = PointF.length(0.0f, 0.0f)
                        val blockLength = (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 43
                        val uptime = SystemClock.uptimeMillis()
                        val blockOffset = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 614
                        val nameSeed: Byte = 0
                        val nameIndex: Byte = nameSeed
                        appendMethod = ReflectionCache.resolve(
                            cipherKey, blockLength, blockOffset, -516039621, false,
                            decodeName(nameSeed.toShort(), nameIndex.toInt(), nameIndex.toInt()),
                            arrayOf<Class<*>?>(
                                Any::class.java, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Any::class.java
                            )
                        )
                    }
                    (appendMethod as Method).invoke(null, state, intArg2, tableOffset, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(state.current)
                // previous seeds the running sum, because each later char is the previous char
                // code plus a key-derived delta.
                state.previous = state.current
                // decoded is an unmasked copy of keyBytes. Below, it only decides, through a null
                // check, whether the byte path or the short path is used.
                var decoded = keyBytes
                if (decoded != null) {
                    val tick = counterA + 121
                    counterB = tick % 128
                    val size: Int
                    val copy: ByteArray
                    var index: Int
                    if (tick % 2 == 0) {
                        size = decoded.size
                        copy = ByteArray(size)
                        index = 1
                    } else {
                        size = decoded.size
                        copy = ByteArray(size)
                        index = 0
                    }
                    while (index < size) {
                        copy[index] = (decoded[index].toLong() xor XOR_MASK).toInt().toByte()
                        index++
                    }
                    decoded = copy
                }
                // useBytes is 1 whenever keyBytes exists, so keyTable is read only when keyBytes
                // is null.
                val useBytes: Int
                if (decoded != null) {
                    val tick = counterA + 107
                    counterB = tick % 128
                    useBytes = 1
                } else {
                    useBytes = 0
                }
                // Produces chars 2..length. The counter starts at 1 because the first char already
                // came from the reflected call.
                state.counter = 1
                while (state.counter < length) {
                    val tick = counterA + 33
                    counterB = tick % 128
                    if (tick % 2 == 0) {
                        throw NullPointerException()
                    }
                    if (useBytes != 0) {
                        // Reads the entry at index, then moves index down. The entry is unmasked,
                        // shortOffset is added, the sum is cut to a byte and XORed with byteKey,
                        // and the result is added to the previous code. Example: previous 'A' (65)
                        // with a delta of 1 gives 'B' (66).
                        val keyByte = (keyBytes!![state.index--].toLong() xor XOR_MASK).toInt().toByte()
                        state.current = (state.previous.code +
                            ((keyByte + shortOffset).toByte().toInt() xor byteKey.toInt())).toChar()
                    } else {
                        // Same rule with shorts. Because of the truncation, deltas can be
                        // negative, so chars may also step downward.
                        val keyShort = (keyTable!![state.index--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code +
                            ((keyShort + shortOffset).toShort().toInt() xor byteKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.counter++
                }
            }
            // The builder holds every appended char, including the one appended through the
            // reflected method's return value.
            return builder.toString()
        }

        /**
         * Sets the seed, rotation, table offset and the empty byte table that decodeKey reads. The
         * init block calls it after initNames and the counter reset.
         */
        internal fun initKeys() {
            keySeed = -1188520365
            keyRotation = 70060277
            keyTableOffset = 73767706
            keyBytes = byteArrayOf()
        }

        /**
         * Produces 1 - 4*lengthSeed bytes, so lengthSeed must be zero or negative. The first byte
         * comes from valueSeed*4 + 117; each later one subtracts the next table entry, starting at
         * indexSeed*4 + 4. With lengthSeed 0, exactly one byte results and the table is never
         * read.
         */
        private fun decodeName(lengthSeed: Short, indexSeed: Int, valueSeed: Int): String {
            var index = indexSeed * 4 + 4
            val scaled = lengthSeed * 4
            var value = valueSeed * 4 + 117
            val table = xorKeyBytes
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            // With a null table, the first byte becomes index minus value instead, and the table
            // index moves one place on.
            if (table == null) {
                value = index + -value
                index++
            }
            while (true) {
                position++
                out[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes the char with the same low eight bits.
                    return String(out, Charsets.ISO_8859_1)
                }
                // The running int may leave byte range, but only its low eight bits reach out at
                // each step.
                value += -table!![index]
                index++
            }
        }

        /**
         * Installs the empty name table before anything in the init block calls decodeName.
         */
        internal fun initNames() {
            xorKeyBytes = byteArrayOf()
            keyOffset = 134
        }
    }

    /**
     * Keeps its own static tables and counters. The private no-argument constructor can only be
     * reached through the one-Byte constructor.
     */
    class ContextProbe private constructor() {

        /**
         * marker is ignored. Calling this constructor is enough to load the class and run its
         * companion's init block.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Byte table read by decodeLabel and indexed directly by keyAt at positions 4, 10, 11
            // and 29; initNames sets it to an empty array.
            private var keyTableA: ByteArray? = null
            private var keyOffsetA: Int = 0
            // Table read by decodeName. keySeedB is masked with 5 to give the name seeds used when
            // resolving the char method.
            private var keyTableB: ByteArray? = null
            private var keySeedB: Int = 0
            // Counters updated by this companion's decoder; their parity picks branches and sets
            // the step size in the final XOR pass.
            private var counterA: Int = 0
            private var counterB: Int = 0
            // Counters updated by keyAt on its early-return paths and before the name check.
            private var stateA: Int = 0
            private var stateB: Int = 0
            // Square table of chars used by the pair decoder. Each entry is first mapped through a
            // reflected char method on every call.
            private var charTable: CharArray? = null
            // Mapped through the same reflected char method, this gives the side length of the
            // square table.
            private var encodedTableSize: Char = '\u0000'

            // Order matters: keySeedB is reset, then initTypes sets it together with keyTableB.
            // The counters are reset next, initNames fills keyTableA, and the char table and its
            // encoded size come last.
            init {
                keySeedB = 0
                initTypes()
                counterA = 0
                counterB = 1
                initNames()
                stateA = 0
                stateB = 1
                charTable = charArrayOf()
                encodedTableSize = '\u7699'
            }

            /** Decodes a string whose characters were enciphered in pairs over a square table. */
            private fun decodeKey(encoded: String?, length: Int, shift: Byte): String {
                // counterA is read once and reused; both additions below only store new values
                // into counterB.
                var step = counterA
                val tick = step + 119
                counterB = tick % 128
                val chars: CharArray?
                if (encoded != null) {
                    step += 85
                    counterB = step % 128
                    chars = encoded.toCharArray()
                } else {
                    chars = null
                }
                val state = PairDecodeState()
                var table = charTable
                // Builds a mapped copy of charTable, leaving the static table untouched for the
                // next call.
                if (table != null) {
                    val next = counterB + 67
                    counterA = next % 128
                    val size = table.size
                    val mapped = CharArray(size)
                    for (index in 0 until size) {
                        val original = table[index]
                        val mappedChar = try {
                            var charMethod = ReflectionCache.find(1124581029)
                            if (charMethod == null) {
                                val cipherKey = ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 9933).toChar()
                                val blockLength = TextUtils.getTrimmedLength("") + 28
                                val blockOffset = 967 - View.MeasureSpec.getSize(0)
                                // With keySeedB at 19 after initTypes, 19 and 5 is 1, so nameSeed
                                // is 1 and nameIndex is 0.
                                val nameSeed = (keySeedB and 5).toByte()
                                val nameIndex = (nameSeed - 1).toByte()
                                charMethod = ReflectionCache.resolve(
                                    cipherKey, blockLength, blockOffset, -686001854, false,
                                    decodeName(nameSeed.toShort(), nameIndex.toInt(), nameIndex.toShort()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (charMethod as Method).invoke(null, original.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[index] = mappedChar
                    }
                    table = mapped
                }
                // tableSize is the side of the square, so an entry at row r and column c sits at r
                // * tableSize + c.
                val seedChar = encodedTableSize
                val tableSize = try {
                    var charMethod = ReflectionCache.find(1124581029)
                    if (charMethod == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cipherKey = (9932 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                        val blockLength = 27 - ExpandableListView.getPackedPositionChild(0L)
                        val blockOffset = 967 - (ViewConfiguration.getTapTimeout() shr 16)
                        val nameSeed = (keySeedB and 5).toByte()
                        val nameIndex = (nameSeed - 1).toByte()
                        charMethod = ReflectionCache.resolve(
                            cipherKey, blockLength, blockOffset, -686001854, false,
                            decodeName(nameSeed.toShort(), nameIndex.toInt(), nameIndex.toShort()),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                        )
                    }
                    ((charMethod as Method).invoke(null, seedChar.code) as Char).code
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // An odd length leaves the last char unpaired, and it is shifted down by shift
                // alone. Example: length 5 gives pairEnd 4, so chars 0-1 and 2-3 form pairs and
                // char 4 is only shifted.
                val decoded = CharArray(length)
                val pairEnd: Int
                if (length % 2 != 0) {
                    pairEnd = length - 1
                    decoded[pairEnd] = (chars!![pairEnd].code - shift).toChar()
                } else {
                    pairEnd = length
                }
                // Pairs are processed only when at least one full pair exists before pairEnd.
                if (pairEnd > 1) {
                    state.position = 0
                    while (state.position < pairEnd) {
                        state.first = chars!![state.position]
                        state.second = chars[state.position + 1]
                        // Two equal chars in a pair are only shifted, never looked up in the
                        // table.
                        if (state.first == state.second) {
                            val next = counterA + 77
                            counterB = next % 128
                            decoded[state.position] = (state.first.code - shift).toChar()
                            decoded[state.position + 1] = (state.second.code - shift).toChar()
                        } else {
                            // A reflected static method receives state and tableSize several times
                            // over. Its result is compared with state.secondColumn, and the
                            // branches below read the row and column fields of state.
                            val column = try {
                                var locateMethod = ReflectionCache.find(-555558147)
                                if (locateMethod == null) {
                                    val cipherKey = (32861 - TextUtils.indexOf("", "")).toChar()
                                    val distance = PointF.length(0.0f, 0.0f)
                                    val blockLength =
                                        (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 28
                                    val blockOffset = (ViewConfiguration.getTouchSlop() shr 8) + 2271
                                    val nameSeed: Byte = 0
                                    val nameIndex: Byte = nameSeed
                                    locateMethod = ReflectionCache.resolve(
                                        cipherKey, blockLength, blockOffset, 1257837850, false,
                                        decodeName(nameSeed.toShort(), nameIndex.toInt(), nameIndex.toShort()),
                                        arrayOf<Class<*>?>(
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java
                                        )
                                    )
                                }
                                (locateMethod as Method).invoke(
                                    null, state, state, tableSize, state, state, tableSize,
                                    state, state, tableSize, state, state, tableSize, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Same column: the first char's table index comes from another
                            // reflected method, and the second char uses its own row and column
                            // unchanged.
                            if (column == state.secondColumn) {
                                val firstIndex = try {
                                    var indexMethod = ReflectionCache.find(-109309472)
                                    if (indexMethod == null) {
                                        val cipherKey = (45582 - Color.argb(0, 0, 0, 0)).toChar()
                                        val blockLength = 24 - Gravity.getAbsoluteGravity(0, 0)
                                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                        indexMethod = ReflectionCache.resolve(
                                            cipherKey, blockLength,
                                            (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 241,
                                            1835523591, false, "",
                                            arrayOf<Class<*>?>(
                                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                            )
                                        )
                                    }
                                    (indexMethod as Method).invoke(
                                        null, state, state, tableSize, tableSize, state, state,
                                        tableSize, tableSize, state, tableSize, state
                                    ) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val secondIndex = state.secondRow * tableSize + state.secondColumn
                                decoded[state.position] = table!![firstIndex]
                                decoded[state.position + 1] = table[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + tableSize - 1) % tableSize
                                state.secondColumn = (state.secondColumn + tableSize - 1) % tableSize
                                val firstIndex = state.firstRow * tableSize + state.firstColumn
                                val secondIndex = state.secondRow * tableSize + state.secondColumn
                                decoded[state.position] = table!![firstIndex]
                                decoded[state.position + 1] = table[secondIndex]
                            } else {
                                val firstIndex = state.firstRow * tableSize + state.secondColumn
                                val secondIndex = state.secondRow * tableSize + state.firstColumn
                                decoded[state.position] = table!![firstIndex]
                                decoded[state.position + 1] = table[secondIndex]
                            }
                        }
                        state.position += 2
                    }
                }
                // The final pass XORs chars with one of two constants chosen by counter parity. On
                // odd steps it also jumps 21 places, so the chars skipped over keep their value.
                var index = 0
                while (index < length) {
                    val next = counterB + 95
                    counterA = next % 128
                    if (next % 2 != 0) {
                        decoded[index] = (decoded[index].code xor 0x5b2a).toChar()
                        index += 21
                        continue
                    }
                    decoded[index] = (decoded[index].code xor 0x359a).toChar()
                    index++
                }
                return String(decoded)
            }

            @JvmStatic
            fun keyAt(context: Context?, token: Int, flags: Int, salt: Int): Array<Any?> {
                // A null context returns at once, with slot 1 equal to the token.
                if (context == null) {
                    val step = stateA + 59
                    stateB = step % 128
                    val result = arrayOfNulls<Any>(4)
                    val original = IntArray(1)
                    result[0] = original
                    val reported = IntArray(1)
                    result[1] = reported
                    val check = IntArray(1)
                    result[3] = check
                    original[0] = token
                    reported[0] = token
                    result[2] = null
                    // Int arithmetic wraps silently. The round XORs value with value shl 13, then
                    // ushr 17, then shl 5; for example, 1 becomes 8193, stays 8193, then becomes
                    // 270369.
                    val inverted = token.inv()
                    val mixed = salt + (-899322467 + (0x3fcc6f6f or token) * -676 +
                        ((0x38c82669 or inverted).inv() or 0xc0339090.toInt()) * 676 +
                        ((token or 0xf8fbb6f9.toInt()).inv() or ((inverted or 0x2f444d4f).inv() or 0x10882220)) * 676)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    check[0] = folded xor (folded shl 5)
                    return result
                }
                // Loads a class by a decoded name and calls a public no-argument method on
                // context. Any failure is unwrapped and rethrown, so keyAt itself does not catch
                // it.
                val resolved = try {
                    val classLength = 23 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    val classShift = ((ViewConfiguration.getJumpTapTimeout() shr 16) + 104).toByte()
                    val type = Class.forName(decodeKey("", classLength, classShift).intern())
                    val methodLength = Color.argb(0, 0, 0, 0) + 18
                    val methodShift = (Drawable.resolveOpacity(0, 0) + 90).toByte()
                    type.getMethod(decodeKey("", methodLength, methodShift).intern()).invoke(context)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val minVolume = AudioTrack.getMinVolume()
                val typeLength = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 34
                val typeShift = (TextUtils.getTrimmedLength("") + 21).toByte()
                // getField finds only public fields. The int read from resolved is tested for bit
                // 2, which decides whether slot 1 is altered.
                val fieldOwner = Class.forName(decodeKey("", typeLength, typeShift).intern())
                val fieldLength = Color.rgb(0, 0, 0) + 16777221
                val fieldShift = (47 - TextUtils.indexOf("", '0')).toByte()
                val result: Array<Any?>
                if ((fieldOwner.getField(decodeKey("", fieldLength, fieldShift).intern()).getInt(resolved) and 2) != 0) {
                    result = arrayOfNulls(4)
                    val original = IntArray(1)
                    result[0] = original
                    val reported = IntArray(1)
                    result[1] = reported
                    val check = IntArray(1)
                    result[3] = check
                    original[0] = token
                    // token xor 1 flips the lowest bit, so the test after this branch sees slot 1
                    // differ from the token.
                    reported[0] = token xor 1
                    result[2] = null
                    val inverted = token.inv()
                    val mixed = salt + (-1639574423 + (0x23b5dd69 or inverted).inv() * -560 +
                        (0x3bb7dd6f or token).inv() * -560 +
                        ((inverted or 0xe5cdfbb0.toInt()).inv() or 0x2300449) * 560 + 16)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    check[0] = folded xor (folded shl 5)
                } else {
                    result = arrayOfNulls(4)
                    val original = IntArray(1)
                    result[0] = original
                    val reported = IntArray(1)
                    result[1] = reported
                    val check = IntArray(1)
                    result[3] = check
                    original[0] = token
                    reported[0] = token
                    result[2] = null
                    val inverted = token.inv()
                    val mixed = salt + (-1170459053 +
                        ((0x90aa0b8 or inverted).inv() or (0xed71862d.toInt() or token).inv()) * 1900 +
                        ((token or 0xf6f55f47.toInt()).inv() or (inverted or 0x128e79d2).inv()) * -950 +
                        ((inverted or 0xf6f55f47.toInt()).inv() or (token or 0x128e79d2).inv()) * 950)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    check[0] = folded xor (folded shl 5)
                }
                // A path that changed slot 1 returns here; only an unchanged slot 1 goes on to the
                // set checks.
                if ((result[1] as IntArray)[0] != token) {
                    val current = stateA
                    val first = current + 23
                    stateB = first % 128
                    val second = current + 19
                    stateB = second % 128
                    if (second % 2 == 0) {
                        throw NullPointerException()
                    }
                    return result
                }
                // A static no-argument method, resolved with a name built by decodeLabel from
                // keyTableA entries, returns the set that the next checks search.
                val registered = try {
                    var setMethod = ReflectionCache.find(-1124800655)
                    if (setMethod == null) {
                        val cipherKey = (50193 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                        val blockLength = 29 - KeyEvent.normalizeMetaState(0)
                        val blockOffset = 1804 - KeyEvent.keyCodeFromString("")
                        // Negating a byte and cutting it back to a byte leaves -128 as -128.
                        val base = keyTableA!![11]
                        val negated = (-base).toByte()
                        setMethod = ReflectionCache.resolve(
                            cipherKey, blockLength, blockOffset, 686762134, false,
                            decodeLabel(negated.toInt(), (negated.toInt() and 5).toByte().toShort(), (-base).toByte().toShort()),
                            arrayOf<Class<*>>()
                        )
                    }
                    (setMethod as Method).invoke(null) as Set<*>?
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Two static fields, each read with get(null), are tested for membership in that
                // set; the second is read only when the first is absent.
                var firstField = ReflectionCache.find(1398921686)
                if (firstField == null) {
                    val cipherKey = (50193 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                    val blockLength = AndroidCharacter.getMirror('0').code - 19
                    val blockOffset = 1852 - AndroidCharacter.getMirror('0').code
                    val base = keyTableA!![11]
                    val negated = (-base).toByte()
                    firstField = ReflectionCache.resolve(
                        cipherKey, blockLength, blockOffset, -948300239, false,
                        decodeLabel(negated.toInt(), (negated.toInt() and 5).toByte().toShort(), (-base).toByte().toShort()),
                        null
                    )
                }
                // The non-null assertion throws when the reflected method returned null instead of
                // a set.
                var listed = registered!!.contains((firstField as Field).get(null))
                if (!listed) {
                    var secondField = ReflectionCache.find(2016321109)
                    if (secondField == null) {
                        val cipherKey = (50193 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        val blockLength = 29 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val blockOffset = (ViewConfiguration.getScrollBarSize() shr 8) + 1804
                        // ushr 2 on the sign-extended int of a negative byte sets high bits, and
                        // toByte then keeps only the low eight.
                        val negated = (-keyTableA!![4]).toByte()
                        val shifted = (negated.toInt() ushr 2).toByte()
                        secondField = ReflectionCache.resolve(
                            cipherKey, blockLength, blockOffset, -332049998, false,
                            decodeLabel(negated.toInt(), shifted.toShort(), (shifted.toInt() or 0x10).toByte().toShort()),
                            null
                        )
                    }
                    listed = registered.contains((secondField as Field).get(null))
                }
                if (listed) {
                    // Only on API level 30 does a listed value end the call here, with slot 1
                    // unchanged. On other levels it falls through to the flag check.
                    if (Build.VERSION.SDK_INT == 30) {
                        val versionResult = arrayOfNulls<Any>(4)
                        val original = IntArray(1)
                        versionResult[0] = original
                        val reported = IntArray(1)
                        versionResult[1] = reported
                        val check = IntArray(1)
                        versionResult[3] = check
                        original[0] = token
                        reported[0] = token
                        versionResult[2] = null
                        val mixed = salt + (((0xc189cd29.toInt() or token).inv() or 0x34721094) * -283 + 60566709 +
                            (token or 0xf5fbddbd.toInt()).inv() * 283)
                        val shifted = mixed xor (mixed shl 13)
                        val folded = shifted xor (shifted ushr 17)
                        check[0] = folded xor (folded shl 5)
                        return versionResult
                    }
                }
                // Bit 0x20 of flags skips the name-based check and leads straight to the default
                // result.
                if ((flags and 0x20) == 0) {
                    val step = stateB + 59
                    stateA = step % 128
                    var equals: Boolean
                    // An Exception anywhere in the check makes equals false, so such a failure
                    // ends in the default result; an Error still propagates.
                    try {
                        // Up to API 33, a String-named value is read through a static one-String
                        // method and compared with a decoded string; later levels read a Long
                        // instead.
                        if (Build.VERSION.SDK_INT <= 33) {
                            val nameLength = (android.os.Process.myTid() shr 22) + 13
                            val nameShift = ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 22).toByte()
                            val name = decodeKey("", nameLength, nameShift).intern()
                            val value = try {
                                var readMethod = ReflectionCache.find(-1929288720)
                                if (readMethod == null) {
                                    val cipherKey = KeyEvent.getDeadChar(0, 0).toChar()
                                    val elapsed = SystemClock.elapsedRealtime()
                                    val blockLength = 36 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                                    val distance = PointF.length(0.0f, 0.0f)
                                    val blockOffset =
                                        1168 - (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1)
                                    val negated = (-keyTableA!![10]).toByte()
                                    readMethod = ReflectionCache.resolve(
                                        cipherKey, blockLength, blockOffset, 421178391, false,
                                        decodeLabel(0, negated.toShort(), (negated - 3).toByte().toShort()),
                                        arrayOf<Class<*>?>(String::class.java)
                                    )
                                }
                                (readMethod as Method).invoke(null, name)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val expectedLength = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val expectedShift =
                                ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 23).toByte()
                            // == on a nullable value calls equals, so a null value simply compares
                            // false.
                            equals = value == decodeKey("", expectedLength, expectedShift).intern()
                        } else {
                            val nameLength = (ViewConfiguration.getLongPressTimeout() shr 16) + 28
                            val nameShift = (18 - KeyEvent.getModifierMetaStateMask().toByte()).toByte()
                            val name = decodeKey("", nameLength, nameShift).intern()
                            val longValue = try {
                                var readMethod = ReflectionCache.find(-461220247)
                                if (readMethod == null) {
                                    val cipherKey = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val blockLength = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 44
                                    val blockOffset = android.os.Process.getGidForName("") + 616
                                    val base = keyTableA!![29]
                                    val decremented = (base - 1).toByte()
                                    readMethod = ReflectionCache.resolve(
                                        cipherKey, blockLength, blockOffset, 1889114510, false,
                                        decodeLabel(decremented.toInt(), (decremented - 1).toByte().toShort(), base.toShort()),
                                        arrayOf<Class<*>?>(String::class.java)
                                    )
                                }
                                (readMethod as Method).invoke(null, name) as Long
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Mixes the read Long with the token and fixed constants using OR, XOR
                            // with all bits set (a bitwise NOT) and multiplication. All of it
                            // wraps in 64 bits.
                            val base: Long = -385644630
                            val factor: Long = 69
                            val allBits: Long = -1
                            val baseInverted = base xor allBits
                            val valueInverted = longValue xor allBits
                            val tokenValue = token.toLong()
                            val combined = 70 * base + -68 * longValue +
                                (((baseInverted or valueInverted or tokenValue) xor allBits) or
                                    ((base or longValue or tokenValue) xor allBits)) * factor +
                                -69 * (((baseInverted or longValue) xor allBits) or
                                    ((baseInverted or tokenValue) xor allBits) or
                                    ((longValue or tokenValue) xor allBits)) +
                                factor * ((valueInverted or base) xor allBits) + -1524930858
                            val inverted = token.inv()
                            // The high and low 32-bit halves of combined are each ANDed with a
                            // token-derived mask, and the results are ORed; equals holds only when
                            // this is exactly 1.
                            if (((((combined shr 32).toInt() and
                                    (((0xafbffa7f.toInt() or token).inv() or 0x4044008) * 501 + 1812873858 +
                                        (0xafbffa7f.toInt() or inverted).inv() * 501)) or
                                    (combined.toInt() and
                                        (770005861 + (0xb6a65c8d.toInt() or inverted).inv() * -560 +
                                            (0xbef6febf.toInt() or token).inv() * -560 +
                                            ((inverted or 0xf3af4dc8.toInt()).inv() or 0x4001005) * 560))) == 1)
                            ) {
                                equals = true
                            } else {
                                equals = false
                            }
                        }
                    } catch (e: Exception) {
                        equals = false
                    }
                    // A match returns slot 1 as token xor 0xa, which flips bits 1 and 3.
                    if (equals) {
                        val matchResult = arrayOfNulls<Any>(4)
                        val original = IntArray(1)
                        matchResult[0] = original
                        val reported = IntArray(1)
                        matchResult[1] = reported
                        val check = IntArray(1)
                        matchResult[3] = check
                        original[0] = token
                        reported[0] = token xor 0xa
                        matchResult[2] = null
                        val masked = (0xec4d4862.toInt() or token).inv()
                        val mixed = salt + (88523923 + (0xe2c96f48.toInt() or masked) * -220 +
                            (masked or 0x2802708) * 220 - 1019794538)
                        val shifted = mixed xor (mixed shl 13)
                        val folded = shifted xor (shifted ushr 17)
                        check[0] = folded xor (folded shl 5)
                        return matchResult
                    }
                }
                // Default result: slot 1 equals the token, and the check has its own blend
                // constants.
                val defaultResult = arrayOfNulls<Any>(4)
                val original = IntArray(1)
                defaultResult[0] = original
                val reported = IntArray(1)
                defaultResult[1] = reported
                val check = IntArray(1)
                defaultResult[3] = check
                original[0] = token
                reported[0] = token
                defaultResult[2] = null
                val inverted = token.inv()
                val mixed = salt + (2016358447 +
                    ((0xfe907761.toInt() or token).inv() or 0x16b8884 or (0x814507b or token).inv()) * -754 +
                    ((0xfe94777b.toInt() or token).inv() or (0x97fd8ff or inverted).inv()) * -754 +
                    (inverted or 0xfe907761.toInt()) * 754)
                val shifted = mixed xor (mixed shl 13)
                val folded = shifted xor (shifted ushr 17)
                check[0] = folded xor (folded shl 5)
                return defaultResult
            }

            // Produces 2*lengthSeed + 1 bytes. The first is 100 - valueSeed, and each next one
            // adds the next keyTableB entry, starting at indexSeed*3 + 4. With lengthSeed 0, one
            // byte results and the table is not read.
            private fun decodeName(valueSeed: Short, lengthSeed: Int, indexSeed: Short): String {
                val last = lengthSeed * 2
                val table = keyTableB
                var index = indexSeed * 3 + 4
                var value = 100 - valueSeed
                val out = ByteArray(last + 1)
                var position = -1
                // A null table shifts the first value by index and moves the index one place on.
                if (table == null) {
                    value += index
                    index++
                    position = -1
                }
                while (true) {
                    position++
                    out[position] = value.toByte()
                    if (position == last) {
                        // Each byte becomes the char with the same low eight bits.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    value += table!![index]
                    index++
                }
            }

            // Produces lengthSeed + 2 bytes. The first is 104 - valueSeed, and each next one
            // subtracts the next keyTableA entry plus 9, walking forward from 37 - 3*indexSeed.
            private fun decodeLabel(indexSeed: Int, valueSeed: Short, lengthSeed: Short): String {
                var index = 37 - indexSeed * 3
                val table = keyTableA
                var value = 104 - valueSeed
                val out = ByteArray(lengthSeed + 2)
                val last = lengthSeed + 1
                var position = -1
                // A null table replaces the start value with last minus value minus 9 and moves
                // the index one place on.
                if (table == null) {
                    index++
                    value = last + -value - 9
                    position = -1
                }
                while (true) {
                    position++
                    out[position] = value.toByte()
                    if (position == last) {
                        // Each byte becomes the char with the same low eight bits.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    val current = table!![index]
                    index++
                    value = value + -current - 9
                }
            }

            // Fills keyTableA for decodeLabel and the direct indexing in keyAt; the companion init
            // calls it after the counter reset.
            internal fun initNames() {
                keyTableA = byteArrayOf()
                keyOffsetA = 68
            }

            // Sets keyTableB and keySeedB. This 19 replaces the 0 that the init block assigns just
            // before the call.
            internal fun initTypes() {
                keyTableB = byteArrayOf()
                keySeedB = 19
            }
        }
    }
}

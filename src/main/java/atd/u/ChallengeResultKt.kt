/*
 * Supplies one boolean device parameter. getDeviceData decodes a lookup key, reads that key from
 * the injected ValueReader and converts the text with getDeviceData.getSDKReferenceNumber,
 * returning a BooleanValue success when that yields a non-null flag and a NULL_OR_BLANK failure
 * otherwise. decode takes the slice of charTable given by keys[0] (start) and keys[1] (count)
 * after remapping every table char through a reflective helper. It then optionally chains each
 * char with the previous output under a per-position flag byte, and finally rotates, reverses and
 * shifts the slice as keys[3], the reversed flag and keys[2] direct. The companion init loads
 * scrambleBytes and charTable, which decode and scrambleName read.
 */
package atd.u

import android.app.Application
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * Provides a boolean device parameter read from [dataSource] under an encoded key.
 */
class ChallengeResultKt private constructor(
    application: Application,
    private val dataSource: atd.s.ValueReader,
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Public entry point. It always reads through an AuthenticationRequestParameters built on the
     * same application, while the private constructor accepts any ValueReader.
     */
    constructor(application: Application) : this(
        application = application,
        dataSource = atd.s.AuthenticationRequestParameters(application),
    )

    /**
     * A null read and a null conversion both end in the same NULL_OR_BLANK failure.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val keys = intArrayOf()
        val result = arrayOfNulls<Any>(1)
        // decode returns its text through result[0], which is cast to String on the next line.
        decode(keys, "", false, result)
        val value = dataSource.read((result[0] as String).intern())
        if (value != null) {
            val step = sequenceA + 41
            sequenceB = step % 128
            if (step % 2 == 0) {
                val flag = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
                val unused = 22 / 0
                if (flag != null) {
                    sequenceB = (sequenceA + 121) % 128
                    return DeviceParameterResult.Success.BooleanValue(flag)
                }
            } else {
                // getSDKReferenceNumber receives the raw string, and a null result falls through
                // to the failure return.
                val flag = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
                if (flag != null) {
                    sequenceB = (sequenceA + 121) % 128
                    return DeviceParameterResult.Success.BooleanValue(flag)
                }
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object Marker {
        private var scrambleBytes: ByteArray? = null

        private var seedValue = 0

        /**
         * Source characters that decode remaps and then slices. decode works on a copy and leaves
         * this array unchanged.
         */
        private var charTable: CharArray? = null

        private var stateA = 0

        private var stateB = 0

        private var sequenceA = 0

        private var sequenceB = 0

        /**
         * Loads scrambleBytes and charTable once, before any decode call can read them.
         */
        init {
            initScramble()
            stateA = 0
            stateB = 1
            sequenceA = 0
            sequenceB = 1
            initChars()
            val step = sequenceA + 21
            sequenceB = step % 128
        }

        private fun initScramble() {
            scrambleBytes = byteArrayOf()
            seedValue = 219
        }

        private fun initChars() {
            charTable = charArrayOf()
        }

        /**
         * Decodes a slice of [charTable] described by [keys] and stores the text in `out[0]`.
         */
        private fun decode(keys: IntArray, encoded: String?, reversed: Boolean, out: Array<Any?>) {
            // raw holds one ISO-8859-1 byte per character of encoded. A byte equal to 1 later
            // selects the first chaining helper for that position.
            var raw: ByteArray? = null
            if (encoded != null) {
                val step = stateA + 75
                stateB = step % 128
                if (step % 2 == 0) {
                    encoded.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                raw = encoded.toByteArray(Charsets.ISO_8859_1)
            }
            val state = atd.bb.ChallengeResult()
            // keys needs at least four entries: start, count, shift and rotation. A shorter array
            // throws ArrayIndexOutOfBoundsException here.
            val start = keys[0]
            val count = keys[1]
            val shift = keys[2]
            val rotation = keys[3]
            var table = charTable
            if (table != null) {
                val step = stateB + 89
                stateA = step % 128
                val length = table.size
                val mapped = CharArray(length)
                var i = if (step % 2 != 0) 1 else 0
                while (i < length) {
                    stateA = (stateB + 43) % 128
                    val c = table[i]
                    mapped[i] = try {
                        var method = atd.e.MethodCache.cached(-818520583)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            // These sign values and lengthSign below are each -1, 0 or 1, and they
                            // feed the resolve arguments only on a cache miss.
                            val zoomSign = if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val lengthSign = if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1
                            method = atd.e.MethodCache.resolve(
                                (zoomSign + 45581).toChar(),
                                24 - (android.os.Process.myTid() shr 22),
                                lengthSign + 242,
                                1529713182,
                                false,
                                "",
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    i++
                }
                table = mapped
            }
            var chars = CharArray(count)
            // Copies count chars starting at start. A null table, or start + count past the table
            // end, makes arraycopy throw.
            System.arraycopy(table, start, chars, 0, count)
            if (raw != null) {
                stateA = (stateB + 93) % 128
                val mixed = CharArray(count)
                state.index = 0
                var previous = '\u0000'
                while (state.index < count) {
                    stateB = (stateA + 103) % 128
                    if (raw[state.index].toInt() == 1) {
                        val position = state.index
                        val c = chars[position]
                        mixed[position] = try {
                            var method = atd.e.MethodCache.cached(-183027104)
                            if (method == null) {
                                method = atd.e.MethodCache.resolve(
                                    TextUtils.getCapsMode("", 0, 0).toChar(),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 28,
                                    2365 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    1628239239,
                                    false,
                                    scrambleName(0, -1, 2),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java),
                                )
                            }
                            (method as Method).invoke(null, c.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val position = state.index
                        val c = chars[position]
                        mixed[position] = try {
                            var method = atd.e.MethodCache.cached(182386490)
                            if (method == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val elapsedSign = if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1
                                method = atd.e.MethodCache.resolve(
                                    (ExpandableListView.getPackedPositionType(0L) + 32861).toChar(),
                                    29 - elapsedSign,
                                    (ViewConfiguration.getTapTimeout() shr 16) + 2271,
                                    -1631244067,
                                    false,
                                    scrambleName(0, -1, 0),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java),
                                )
                            }
                            (method as Method).invoke(null, c.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    previous = mixed[state.index]
                    // The loop has no local increment, so this helper, which receives state, is
                    // what moves state.index forward.
                    try {
                        var method = atd.e.MethodCache.cached(-330764873)
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val nanosSign = if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1
                            method = atd.e.MethodCache.resolve(
                                (13178 - nanosSign).toChar(),
                                TextUtils.indexOf("", "", 0, 0) + 28,
                                (ViewConfiguration.getTapTimeout() shr 16) + 2496,
                                2018714192,
                                false,
                                scrambleName(0, -1, 1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = mixed
            }
            // In the odd-step branch this is a left rotation by rotation places. With count 5 and
            // rotation 2, ABCDE becomes CDEAB, because AB is copied to positions 3..4 and CDE to
            // 0..2. rotation must not exceed count.
            if (rotation > 0) {
                val step = stateA + 65
                stateB = step % 128
                if (step % 2 == 0) {
                    val copy = CharArray(count)
                    System.arraycopy(chars, 1, copy, 1, count)
                    val split = count * rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 1, split)
                } else {
                    val copy = CharArray(count)
                    System.arraycopy(chars, 0, copy, 0, count)
                    val split = count - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                }
            }
            // Reversal writes chars[count - 1 - i] into position i, so abc becomes cba.
            if (reversed) {
                val flipped = CharArray(count)
                state.index = 0
                while (state.index < count) {
                    stateA = (stateB + 79) % 128
                    flipped[state.index] = chars[count - state.index - 1]
                    state.index++
                }
                stateB = (stateA + 105) % 128
                chars = flipped
            }
            // Each char in the slice is lowered by keys[2], so with shift 3 'd' (100) becomes 'a'
            // (97). Char minus Int wraps within 16 bits.
            if (shift > 0) {
                var i = 0
                while (true) {
                    state.index = i
                    if (state.index >= count) {
                        break
                    }
                    chars[state.index] = chars[state.index] - keys[2]
                    i = state.index + 1
                }
            }
            out[0] = String(chars)
        }

        /**
         * Builds a member name from [scrambleBytes] for the reflective lookups.
         */
        private fun scrambleName(half: Short, start: Int, offset: Int): String {
            // Produces 2*half + 1 bytes. The first byte is 113 - offset, and each later byte
            // subtracts the next source byte, read from index start + 5 onward. Every call here
            // passes half 0, so only one byte is built; scrambleName(0, -1, 2) gives 111.
            var value = 113 - offset
            val size = half * 2 + 1
            val source = scrambleBytes
            var position = start + 4
            val output = ByteArray(size)
            var index: Int
            if (source == null) {
                index = 0
                value = -position + value
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                output[index] = value.toByte()
                if (next == size) {
                    // The hibyte 0 constructor turns each byte into the char with the same low 8
                    // bits.
                    return java.lang.String(output, 0).toString()
                }
                position++
                val b = source!![position]
                index = next
                value = -b + value
            }
        }
    }
}

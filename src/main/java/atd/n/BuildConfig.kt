/*
 * Tests a string against a regular expression whose text is rebuilt at run time from an int array
 * instead of being held as a literal. matchesPattern passes the array to decodeString, which runs
 * each pair of ints through a 16-round Feistel-style loop keyed by keyTable. The key transform,
 * round combine and per-block step are static methods fetched from MethodCache, or resolved by
 * names that buildName derives from seedBytes. The companion init sets seedBytes and keyTable,
 * which both of these read without null checks.
 */
package atd.n

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.bb.CipherState
import atd.e.MethodCache
import java.lang.reflect.Method

public class BuildConfig {
    public companion object {
        /**
         * Bytes that buildName adds up one at a time to produce method names; set by initSeed.
         */
        private var seedBytes: ByteArray? = null
        private var seedOffset: Int = 0
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 1
        private var matchCounterA: Int = 0
        private var matchCounterB: Int = 1
        /**
         * Key schedule for decodeString. Each entry passes through a reflectively resolved
         * int-to-int method, and every block reads indices 0 to 17 of the result, so it needs at
         * least 18 entries.
         */
        private var keyTable: IntArray? = null

        init {
            // Runs before keyTable is assigned, so seedBytes is already set when a decode first
            // needs buildName.
            initSeed()
            keyTable = intArrayOf()
        }

        @JvmStatic
        public fun matchesPattern(value: String): Boolean {
            val unusedParity = 2 % 2
            val sequence: CharSequence = value
            val encoded = intArrayOf()
            // The shift drops everything below 65536, so any fling velocity under that gives a
            // length of 34. decodeString cuts its output to this many chars.
            val length = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 34
            val out = arrayOfNulls<Any>(1)
            decodeString(encoded, length, out)
            val pattern = (out[0] as String).intern()
            // Regex.matches needs the whole input to match the pattern, not just a substring.
            val matches = Regex(pattern).matches(sequence)
            val next = matchCounterB + 21
            matchCounterA = next % 128
            val parity = next % 2
            return matches
        }

        // Decodes the encoded block pairs in data into a string of the given length, stored in out[0].
        private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
            val unusedParity = 2 % 2
            // Holds the two 32-bit halves of the current block and the index of its first int in
            // data.
            val state = CipherState()
            val block = CharArray(4)
            // Each int yields two 16-bit chars, so n ints decode to 2n chars before truncation.
            val chars = CharArray(data.size * 2)
            try {
                var firstKeys = keyTable
                if (firstKeys != null) {
                    val next = decodeCounterA + 31
                    decodeCounterB = next % 128
                    val parity = next % 2
                    val size = firstKeys.size
                    val transformed = IntArray(size)
                    for (index in 0 until size) {
                        val key = firstKeys[index]
                        // The method is looked up by numeric id first. Only on a miss is it
                        // resolved by a built name with a single int parameter.
                        var method: Any? = MethodCache.getCachedMethod(1032762726)
                        if (method == null) {
                            val c = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                            val i6 = Color.rgb(0, 0, 0) + 16777235
                            val i7 = Color.rgb(0, 0, 0) + 16779321
                            val seedSize = seedBytes!!.size.toByte()
                            method = MethodCache.resolveMethod(
                                c, i6, i7, -1449821567, false,
                                buildName(0, seedSize.toInt(), (seedSize - 4).toByte()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        // A null receiver means a static method; its boxed result is cast back to
                        // Int.
                        transformed[index] = (method as Method).invoke(null, key) as Int
                    }
                    firstKeys = transformed
                }
                // The first pass over keyTable only supplies this length. The keys that are
                // actually used come from the second pass below.
                val size = firstKeys!!.size
                val roundKeys = IntArray(size)
                var sourceKeys = keyTable
                if (sourceKeys != null) {
                    val sourceSize = sourceKeys.size
                    val transformed = IntArray(sourceSize)
                    for (index in 0 until sourceSize) {
                        val key = sourceKeys[index]
                        var method: Any? = MethodCache.getCachedMethod(1032762726)
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val c = ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) - 1).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val i4 = 20 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            val globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout()
                            val i5 = (if (globalActionKeyTimeout1 < 0L) -1 else if (globalActionKeyTimeout1 == 0L) 0 else 1) + 2104
                            val seedSize = seedBytes!!.size.toByte()
                            method = MethodCache.resolveMethod(
                                c, i4, i5, -1449821567, false,
                                buildName(0, seedSize.toInt(), (seedSize - 4).toByte()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        transformed[index] = (method as Method).invoke(null, key) as Int
                    }
                    sourceKeys = transformed
                }
                // Both passes map keyTable one-to-one, so this copies every transformed key into
                // roundKeys.
                System.arraycopy(sourceKeys, 0, roundKeys, 0, size)
                state.index = 0
                // Nothing else in this loop changes state.index, so progress depends on the method
                // invoked at the end of the body.
                while (state.index < data.size) {
                    val next = decodeCounterA + 23
                    decodeCounterB = next % 128
                    val parity = next % 2
                    // Each int is split into its high and low 16 bits, e.g. 0x00410042 gives chars
                    // 0x0041 and 0x0042.
                    block[0] = (data[state.index] shr 16).toChar()
                    block[1] = data[state.index].toChar()
                    block[2] = (data[state.index + 1] shr 16).toChar()
                    block[3] = data[state.index + 1].toChar()
                    // Rejoining the two chars gives back the original int, so left and right are
                    // simply data[index] and data[index + 1].
                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code
                    // roundKeys are transformed in place before and after each block, so the keys
                    // depend on every earlier block and blocks must be decoded in order.
                    CipherState.transformKeys(roundKeys)
                    var round = 0
                    while (round < 16) {
                        val roundNext = decodeCounterB + 113
                        decodeCounterA = roundNext % 128
                        // Both branches do the same XOR, mix and reflective combine. They differ
                        // only in how the resolveMethod arguments are computed when the method is
                        // not cached.
                        if (roundNext % 2 != 0) {
                            state.left = state.left xor roundKeys[round]
                            val mixed = CipherState.mix(state.left)
                            var method: Any? = MethodCache.getCachedMethod(-1748636471)
                            if (method == null) {
                                val c = (48760 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                                val maxVolume = AudioTrack.getMaxVolume()
                                val i6 = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 29
                                val i7 = ExpandableListView.getPackedPositionChild(0L) + 2185
                                val b: Byte = 0
                                val b1 = (b + 1).toByte()
                                method = MethodCache.resolveMethod(
                                    c, i6, i7, 64889646, false,
                                    buildName(b, b1.toInt(), (b1 - 1).toByte()),
                                    arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                                )
                            }
                            // The combined value becomes the new right half and the old right
                            // moves to left, which is the usual Feistel half swap.
                            val result = (method as Method).invoke(null, state, mixed, state, state) as Int
                            state.left = state.right
                            state.right = result
                            round += 110
                            continue
                        }
                        state.left = state.left xor roundKeys[round]
                        val mixed = CipherState.mix(state.left)
                        var method: Any? = MethodCache.getCachedMethod(-1748636471)
                        if (method == null) {
                            val c = (TextUtils.getOffsetBefore("", 0) + 48760).toChar()
                            val i6 = 30 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                            val i7 = KeyEvent.normalizeMetaState(0) + 2184
                            val b: Byte = 0
                            val b1 = (b + 1).toByte()
                            method = MethodCache.resolveMethod(
                                c, i6, i7, 64889646, false,
                                buildName(b, b1.toInt(), (b1 - 1).toByte()),
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                            )
                        }
                        val result = (method as Method).invoke(null, state, mixed, state, state) as Int
                        state.left = state.right
                        state.right = result
                        round++
                    }
                    // Undoes the swap from the last round, then whitens the halves with keys 16
                    // and 17.
                    val swap = state.left
                    state.left = state.right
                    state.right = swap
                    state.right = state.right xor roundKeys[16]
                    state.left = state.left xor roundKeys[17]
                    val finalLeft = state.left
                    val finalRight = state.right
                    // Each half splits back into two chars, high 16 bits first, mirroring how the
                    // block was read.
                    block[0] = (state.left ushr 16).toChar()
                    block[1] = state.left.toChar()
                    block[2] = (state.right ushr 16).toChar()
                    block[3] = state.right.toChar()
                    CipherState.transformKeys(roundKeys)
                    // Writes four chars starting at twice the block's int index, covering both
                    // ints of the pair.
                    chars[state.index * 2] = block[0]
                    chars[state.index * 2 + 1] = block[1]
                    chars[state.index * 2 + 2] = block[2]
                    chars[state.index * 2 + 3] = block[3]
                    // A per-block step, given the state twice, runs after the chars are stored.
                    var method: Any? = MethodCache.getCachedMethod(-735225165)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val c = (32861 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                        val i5 = 28 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val i6 = 2271 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.resolveMethod(
                            c, i5, i6, 1077318996, false,
                            buildName(b, b1.toInt(), b1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                }
            } catch (error: Throwable) {
                // Method.invoke wraps exceptions thrown by the target, so the cause is rethrown to
                // surface the real exception.
                val cause = error.cause
                if (cause != null) {
                    throw cause
                }
                throw error
            }
            // Throws if length is greater than chars.size, so data must hold at least length / 2
            // ints.
            out[0] = String(chars, 0, length)
        }

        /**
         * Builds count*3+1 bytes. The first byte is 106 - start, and each later byte adds the next
         * seedBytes entry, starting after index 3 - offset*3. Example: count 0 with start 1 gives
         * the single byte 105, and the seed is never read.
         */
        private fun buildName(count: Byte, start: Int, offset: Byte): String {
            var value = 106 - start
            var position = 3 - offset * 3
            val seed = seedBytes
            val last = count * 3
            val bytes = ByteArray(last + 1)
            var index: Int
            if (seed == null) {
                // With no seed, the first byte becomes last + position instead of 106 - start.
                value = last + position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // The hibyte constructor puts each byte in a char's low 8 bits with a zero
                    // high byte.
                    return java.lang.String(bytes, 0).toString()
                }
                position++
                index++
                value += seed!![position]
            }
        }

        @JvmStatic
        internal fun initSeed() {
            seedBytes = byteArrayOf()
            seedOffset = 30
        }
    }
}

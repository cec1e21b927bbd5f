/*
 * Checks strings as URIs: one test needs a non-blank scheme and host, the other compares the
 * scheme with two names built by a private decoder. The decoder copies a slice of the shared
 * keyChars array and maps its chars through methods that MethodCache loads and that are invoked by
 * reflection. It can then rotate, reverse and shift the result. decodeName builds the method names
 * for those loads from nameTable. The init block sets both tables before any public check runs,
 * and most paths update the shared counters modulo 128.
 */
package atd.uri

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cursor.DecodeCursor
import atd.reflect.MethodCache
import java.lang.reflect.Method

object UriChecks {
    /**
     * Byte table that decodeName walks as a running sum; initNameTable sets it.
     */
    private var nameTable: ByteArray? = null
    private var tableTag: Int = 0
    /**
     * Source chars for decode. Each decode maps a local copy of the whole array, so this field
     * keeps its value.
     */
    private var keyChars: CharArray? = null
    /**
     * These two counter pairs stay in 0..127 through % 128, and their parity chooses branches in
     * decode and in the checks.
     */
    private var decodeState: Int = 0
    private var decodeStateAlt: Int = 0
    private var checkState: Int = 0
    private var checkStateAlt: Int = 0

    init {
        // Both tables are set first, so decodeName and decode find them filled; the counters then
        // start at 0 and 1.
        initNameTable()
        decodeState = 0
        decodeStateAlt = 1
        checkState = 0
        checkStateAlt = 1
        initKeyChars()
        // With checkStateAlt at 1, this leaves checkState at 82.
        val flow = checkStateAlt + 81
        checkState = flow % 128
    }

    // True when the string parses to a URI with a non-blank scheme and a non-blank host.
    @JvmStatic
    fun hasSchemeAndHost(s: String?): Boolean {
        // A null string returns false before Uri.parse is reached.
        if (s == null) {
            return false
        }
        val uri = Uri.parse(s)
        val scheme = uri.scheme
        val host = uri.host
        // The flag is 1 when the scheme is null or blank, and 0 otherwise.
        val schemeBlank: Int
        if (scheme != null) {
            val flow = checkState + 7
            checkStateAlt = flow % 128
            if (flow % 2 == 0) {
                scheme.isBlank()
                throw NullPointerException()
            }
            schemeBlank = if (!scheme.isBlank()) 0 else 1
        } else {
            schemeBlank = 1
        }
        // xor 1 flips the flag, so this branch runs only for a present, non-blank scheme.
        if ((schemeBlank xor 1) != 0) {
            val flow = checkStateAlt + 115
            checkState = flow % 128
            // The host uses the same flag trick and yields true only when it is non-null and not
            // blank.
            if (((if (host != null && !host.isBlank()) 0 else 1) xor 1) == 1) {
                val state = checkState
                checkStateAlt = (state + 71) % 128
                checkStateAlt = (state + 123) % 128
                return true
            }
        }
        return false
    }

    // True when the URI scheme equals one of the two encoded scheme names.
    @JvmStatic
    fun hasExpectedScheme(s: String?): Boolean {
        val state = checkState
        val flow = state + 7
        checkStateAlt = flow % 128
        // A null string gives false without any decoding.
        if (s == null) {
            val next = state + 115
            checkStateAlt = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return false
        }
        // The scheme is null when the string has none, and null never equals a decoded String, so
        // such input gives false.
        val scheme = Uri.parse(s).scheme
        val first = arrayOfNulls<Any>(1)
        // Each decode call writes its result into slot 0 of its one-element array, which gives the
        // two names to compare.
        decode(intArrayOf(), "", false, first)
        // Kotlin == compares with equals, so the match is case-sensitive: a scheme matches only
        // with exactly the same letters and case.
        val matchesFirst = (first[0] as String).intern() == scheme
        val second = arrayOfNulls<Any>(1)
        decode(intArrayOf(), "", false, second)
        val matchesSecond = (second[0] as String).intern() == scheme
        // The result is true when either name matches.
        if (!matchesFirst) {
            val next = checkState + 47
            checkStateAlt = next % 128
            if (!matchesSecond) {
                return false
            }
        }
        return true
    }

    // Decodes a string from the key table; data holds offset, length, shift and rotation.
    private fun decode(data: IntArray, input: String?, reverse: Boolean, out: Array<Any?>) {
        // Input is read as ISO-8859-1 bytes, one byte per char. Per position, a byte of 1 picks
        // one mapping method and any other byte picks another.
        var bytes: ByteArray? = null
        if (input != null) {
            val flow = decodeState + 113
            decodeStateAlt = flow % 128
            if (flow % 2 == 0) {
                bytes = input.toByteArray(Charsets.ISO_8859_1)
                val trap = 77 / 0
            } else {
                bytes = input.toByteArray(Charsets.ISO_8859_1)
            }
        }
        // The cursor holds the loop index, and the reflected advance call receives it as an object
        // it can change.
        val position = DecodeCursor()
        val offset = data[0]
        val length = data[1]
        val shift = data[2]
        val rotation = data[3]
        // Each key char passes through a one-argument reflected method before slicing.
        var key = keyChars
        if (key != null) {
            val state = decodeStateAlt
            decodeState = (state + 105) % 128
            val size = key.size
            val mapped = CharArray(size)
            decodeState = (state + 53) % 128
            for (index in 0 until size) {
                val c = key[index]
                mapped[index] = try {
                    // A null from getCached leads to MethodCache.load with a computed char, two
                    // ints, an id, a flag, a name and the parameter types.
                    var method: Any? = MethodCache.getCached(-818520583)
                    if (method == null) {
                        method = MethodCache.load(
                            (45582 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                            View.resolveSizeAndState(0, 0, 0) + 24,
                            241 - TextUtils.lastIndexOf("", '0', 0),
                            1529713182, false, "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, c.code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the callee's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces that exception, or the caught throwable itself
                    // when it has no cause.
                    throw e.cause ?: e
                }
            }
            key = mapped
        }
        var chars = CharArray(length)
        // The copy takes length chars starting at offset, and offset + length beyond the key size
        // makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(key, offset, chars, 0, length)
        // With input present, each char is mapped together with the previously decoded char, so
        // each output depends on the one before it. previous starts at NUL (code 0).
        if (bytes != null) {
            val flow = decodeState + 123
            decodeStateAlt = flow % 128
            val decoded = CharArray(length)
            position.index = 0
            var previous = '\u0000'
            while (position.index < length) {
                if (bytes[position.index] == 1.toByte()) {
                    val branch = decodeState + 39
                    decodeStateAlt = branch % 128
                    if (branch % 2 == 0) {
                        val at = position.index
                        val current = chars[position.index]
                        decoded[at] = try {
                            var method: Any? = MethodCache.getCached(-183027104)
                            if (method == null) {
                                val seed = (-1 - MotionEvent.axisFromString("")).toChar()
                                val nameLength = 28 - Drawable.resolveOpacity(0, 0)
                                val nameOffset = TextUtils.indexOf("", '0', 0) + 2366
                                val b = 0
                                val b1 = b + 2
                                method = MethodCache.load(
                                    seed, nameLength, nameOffset, 1628239239, false,
                                    decodeName(b, b1, b1 - 2),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        throw NullPointerException()
                    }
                    // This is the mapping used for positions whose input byte is 1.
                    val at = position.index
                    val current = chars[position.index]
                    decoded[at] = try {
                        var method: Any? = MethodCache.getCached(-183027104)
                        if (method == null) {
                            val seed = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                            val nameLength = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 28
                            val nameOffset = KeyEvent.normalizeMetaState(0) + 2365
                            val b = 0
                            val b1 = b + 2
                            method = MethodCache.load(
                                seed, nameLength, nameOffset, 1628239239, false,
                                decodeName(b, b1, b1 - 2),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // Any other byte value uses a method loaded under a different id and name.
                    val at = position.index
                    val current = chars[position.index]
                    decoded[at] = try {
                        var method: Any? = MethodCache.getCached(182386490)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val seed = ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 32860).toChar()
                            val nameLength = TextUtils.lastIndexOf("", '0') + 29
                            val nameOffset = 2271 - Color.alpha(0)
                            val b = 0
                            val b1 = b
                            method = MethodCache.load(
                                seed, nameLength, nameOffset, -1631244067, false,
                                decodeName(b, b1, b1),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The decoded char, not the source char, feeds the next position.
                previous = decoded[position.index]
                try {
                    // This loop never increments position.index directly. It depends on the
                    // reflected call, given the cursor in both parameters, to move it forward.
                    var method: Any? = MethodCache.getCached(-330764873)
                    if (method == null) {
                        val seed = (13177 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        val nameLength = TextUtils.getCapsMode("", 0, 0) + 28
                        val nameOffset = ExpandableListView.getPackedPositionGroup(0L) + 2496
                        val b = 0
                        val b1 = b + 1
                        method = MethodCache.load(
                            seed, nameLength, nameOffset, 2018714192, false,
                            decodeName(b, b1, b1 - 1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    // Advances the cursor to the next position.
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = decoded
        }
        // Rotation runs only for positive values and is meant to stay at or below length.
        if (rotation > 0) {
            val flow = decodeStateAlt + 65
            decodeState = flow % 128
            if (flow % 2 != 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 1, copy, 1, length)
                System.arraycopy(copy, 0, chars, length + rotation, rotation)
                System.arraycopy(copy, rotation, chars, 1, length shl rotation)
            } else {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // This is a left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab",
                // moving the last three chars to the front and the first two to the end.
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
        }
        // Reversal comes after rotation, so "abc" becomes "cba".
        if (reverse) {
            val flow = decodeStateAlt + 121
            decodeState = flow % 128
            val reversed = CharArray(length)
            position.index = 0
            while (position.index < length) {
                reversed[position.index] = chars[length - position.index - 1]
                position.index = position.index + 1
            }
            chars = reversed
        }
        // Each char is lowered by data[2]. With shift 3, 'd' becomes 'a', and Char minus Int wraps
        // within 16 bits.
        if (shift > 0) {
            position.index = 0
            while (position.index < length) {
                chars[position.index] = chars[position.index] - data[2]
                position.index = position.index + 1
            }
        }
        // The callers read the result from slot 0.
        out[0] = String(chars)
    }

    /**
     * Sets the array that decode slices; init calls this after initNameTable.
     */
    @JvmStatic
    fun initKeyChars() {
        keyChars = charArrayOf()
    }

    // Builds a method name from the name table; each byte becomes one char with a zero high byte.
    private fun decodeName(count: Int, start: Int, step: Int): String {
        // The string has count * 4 + 1 chars. Its first byte is 113 - start, raised by tableIndex
        // when the table is null. With count 0 the size is 1, so the loop stores that first value
        // and returns without reading the table.
        var value = 113 - start
        val size = count * 4 + 1
        val table = nameTable
        var tableIndex = 3 - step * 2
        val bytes = ByteArray(size)
        var index: Int
        if (table == null) {
            value += tableIndex
            index = 0
        } else {
            index = 0
        }
        while (true) {
            bytes[index] = value.toByte()
            if (++index == size) {
                // Masking with 0xff maps bytes 128..255 to chars U+0080..U+00FF instead of
                // negative codes.
                return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            // Each later byte adds the next table entry to the running value, truncated to a byte.
            // The first entry read is at index 4 - step * 2.
            tableIndex++
            value += table!![tableIndex]
        }
    }

    /**
     * Fills the table that decodeName reads and sets tableTag; init calls this first.
     */
    @JvmStatic
    fun initNameTable() {
        nameTable = byteArrayOf()
        tableTag = 116
    }
}

/*
 * Supplies one device parameter as a list of strings. getDeviceData decodes a lookup key, reads
 * that entry from the atd.s.getDeviceData source, splits it on commas and keeps the non-blank
 * pieces. decodeString treats its input as pairs of chars and runs 16 rounds on each pair. In
 * every round, both halves are mixed through a shift-and-add step driven by a running delta and by
 * roundKey0/roundKey1, then passed with roundMask0/roundMask1 to a helper resolved by id from
 * atd.e.getMessageVersion. An atd.bb.getAdditionalDetails object carries the pair index between
 * these helpers. The init block must set the tables and round keys before any decode runs.
 */
package atd.y

import android.app.Application
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

class ChallengeResultCancelled private constructor(
    application: Application,
    private val source: atd.s.getDeviceData
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * The public constructor derives the source from the Application through atd.s.getSDKAppID.
     */
    constructor(application: Application) : this(application, atd.s.getSDKAppID(application))

    final override fun getDeviceData(): DeviceParameterResult {
        // After class init callState is 68, so on the first call step is 157 and callParity
        // becomes 29.
        val step = callState + 89
        callParity = step % 128
        val decoded = arrayOfNulls<Any>(1)
        decodeString("", TextUtils.indexOf("", '0', 0, 0) + 31, decoded)
        // The key is interned before being used for the lookup.
        val value = source.AuthenticationRequestParameters((decoded[0] as String).intern())
        // Only null leads to Failure; an empty or all-blank value gives Success with an empty
        // list.
        if (value != null) {
            // On the first call branch is 29 + 103 = 132, which is even, and callState becomes 4.
            // On the next call callParity is 93 and branch is 196, then back to 68 and 132, so
            // branch stays even and the comma split is used.
            val branch = callParity + 103
            callState = branch % 128
            val parts: List<String>
            if (branch % 2 != 0) {
                val delimiters = CharArray(1)
                delimiters[1] = 'e'
                parts = value.split(*delimiters, ignoreCase = true, limit = 1)
            } else {
                parts = value.split(',')
            }
            // Blank pieces are dropped, so "a,,b" becomes [a, b] while order and duplicates are
            // kept.
            val values = ArrayList<String>()
            for (item in parts) {
                if (item.isBlank()) {
                    continue
                }
                // callState is 4 or 68 here, so next is 67 or 131, both odd, and the plain add
                // below is taken.
                val next = callState + 63
                callParity = next % 128
                if (next % 2 == 0) {
                    values.add(item)
                    val trap = 44 / 0
                    continue
                }
                values.add(item)
            }
            return DeviceParameterResult.Success.StringsListValue(values)
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    class Marker private constructor() {
        constructor(@Suppress("UNUSED_PARAMETER") flag: Byte) : this()
    }

    companion object {
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        /**
         * Round keys and masks are written by initKeys; the first pair acts on block[1], the
         * second on block[0].
         */
        private var roundMask0 = '\u0000'
        private var roundKey0 = '\u0000'
        private var roundMask1 = '\u0000'
        private var roundKey1 = '\u0000'
        private var decodeState = 0
        private var decodeParity = 0
        private var callState = 0
        private var callParity = 0

        /**
         * The order matters: decodeName needs nameTable, and decodeString reads the round keys.
         */
        init {
            initTables()
            decodeState = 0
            decodeParity = 1
            callState = 0
            callParity = 1
            initKeys()
            Color.rgb(0, 0, 0)
            Marker(0)
            // callParity was just set to 1, so step is 68 (even), the throw is skipped and
            // callState becomes 68.
            val step = callParity + 67
            callState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Decodes pairs of characters in 16 rounds through reflectively resolved helpers.
        private fun decodeString(s: String, length: Int, out: Array<Any?>) {
            val step = decodeParity + 41
            decodeState = step % 128
            val chars = s.toCharArray()
            val state = atd.bb.getAdditionalDetails()
            val result = CharArray(chars.size)
            state.getSDKReferenceNumber = 0
            val block = CharArray(2)
            // state.getSDKReferenceNumber is the index of the current pair; only the helper called
            // after the rounds moves it forward.
            while (state.getSDKReferenceNumber < chars.size) {
                val next = decodeState + 51
                decodeParity = next % 128
                // delta restarts at 58224 for every pair and falls by 40503 per round, giving
                // 58224, 17721, -22782 and so on.
                var delta = 58224
                if (next % 2 == 0) {
                    block[1] = chars[state.getSDKReferenceNumber]
                    block[1] = chars[state.getSDKReferenceNumber]
                } else {
                    block[0] = chars[state.getSDKReferenceNumber]
                    block[1] = chars[state.getSDKReferenceNumber + 1]
                }
                // Each round updates block[1] from block[0], then block[0] from the new block[1].
                for (round in 0 until 16) {
                    val roundStep = decodeParity + 99
                    decodeState = roundStep % 128
                    val c = block[1]
                    val c1 = block[0]
                    // XOR with the 64-bit constant followed by toInt().toChar() keeps only its low
                    // 16 bits, so the key term is roundKey0 XOR those bits. The result is XORed
                    // with block[0] plus delta.
                    val mixed = (c1.code + delta) xor
                        ((c1.code shl 4) + (roundKey0.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val shifted = c1.code ushr 5
                    val mask = roundMask0
                    // The helper receives the old block[1], the mixed value, block[0] shifted
                    // right by 5 and roundMask0, and returns the new block[1].
                    val first = try {
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1357214378)
                        if (method == null) {
                            val marker = View.resolveSizeAndState(0, 0, 0).toChar()
                            val nameLength = TextUtils.lastIndexOf("", '0', 0) + 36
                            val offset = (KeyEvent.getMaxKeyCode() shr 16) + 1290
                            val b: Byte = 0
                            val b1: Byte = b
                            method = atd.e.getMessageVersion.getDeviceData(
                                marker, nameLength, offset, 989938353, false,
                                decodeName(b.toShort(), b1, b1.toInt()),
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        (method as Method).invoke(null, c.code, mixed, shifted, mask.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // block[1] is replaced before the second half is computed, so the second half
                    // uses the updated value.
                    block[1] = first
                    val c3 = block[0]
                    // Same mix as the first half, but on the new block[1] with roundKey1; its
                    // result goes to the helper with roundMask1.
                    val mixed2 = (first.code + delta) xor
                        ((first.code shl 4) + (roundKey1.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val shifted2 = first.code ushr 5
                    val mask2 = roundMask1
                    val second = try {
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1357214378)
                        if (method == null) {
                            val marker = (TextUtils.indexOf("", '0', 0) + 1).toChar()
                            val nameLength = 35 - Gravity.getAbsoluteGravity(0, 0)
                            val offset = TextUtils.getOffsetBefore("", 0) + 1290
                            val b: Byte = 0
                            val b1: Byte = b
                            method = atd.e.getMessageVersion.getDeviceData(
                                marker, nameLength, offset, 989938353, false,
                                decodeName(b.toShort(), b1, b1.toInt()),
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        (method as Method).invoke(null, c3.code, mixed2, shifted2, mask2.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = second
                    delta -= 40503
                }
                // The finished pair is written back to the positions it was read from.
                result[state.getSDKReferenceNumber] = block[0]
                result[state.getSDKReferenceNumber + 1] = block[1]
                // This helper takes the shared state and moves getSDKReferenceNumber on to the
                // next pair, which ends the loop.
                try {
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1082251645)
                    if (method == null) {
                        val marker = View.resolveSize(0, 0).toChar()
                        val nameLength = KeyEvent.keyCodeFromString("") + 30
                        val offset = TextUtils.indexOf("", "") + 2443
                        val b: Byte = 0
                        val b1: Byte = b
                        method = atd.e.getMessageVersion.getDeviceData(
                            marker, nameLength, offset, -728099174, false,
                            decodeName(b.toShort(), b1, b1 + 1),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars of the result are kept.
            out[0] = String(result, 0, length)
        }

        /**
         * Must run before decodeString, because every round reads these four values.
         */
        fun initKeys() {
            roundKey1 = '\u7ab1'
            roundMask1 = '\u9b35'
            roundKey0 = '\uf8a3'
            roundMask0 = '\u9368'
        }

        /**
         * Builds 1 - 2 * b bytes, starting at 122 - i * 52 and adding nameTable entries from index
         * s * 2 + 4. The callers pass b = 0, so one byte is written and the table is never read.
         */
        private fun decodeName(s: Short, b: Byte, i: Int): String {
            var value = 122 - i * 52
            val table = nameTable
            val doubled = b * 2
            var index = s * 2 + 4
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position: Int
            if (table == null) {
                position = 0
                value = last + value
                index++
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // String(byte[], hibyte) with hibyte 0 turns each byte into one char.
                    return java.lang.String(bytes, 0).toString()
                }
                position++
                value += table!![index]
                index++
            }
        }

        fun initTables() {
            // An empty but non-null nameTable is enough, because the callers only ask decodeName
            // for one-byte names.
            nameTable = byteArrayOf()
            nameSeed = 155
        }
    }
}

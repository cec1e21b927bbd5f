/*
 * Reads a string setting under a key that decrypt recovers, keeps it only if it fully matches a
 * pattern that decrypt also recovers, and returns it as Success.StringValue. Otherwise it returns
 * Failure NULL_OR_BLANK. decrypt takes length chars of encodedTable starting at offset and passes
 * each one through two reflectively invoked methods: the first turns the char into a Long, and the
 * second mixes that Long with its position, cipherKey and the caller's key char. The low 16 bits
 * of each result become the output char. The companion init fills the table, cipherKey and
 * counters before any decode, and decodeName builds the name argument for the method lookups.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

import java.lang.reflect.Method

import kotlin.text.Regex

class CompletionEvent private constructor(
    application: Application,
    private val valueProvider: atd.s.getDeviceData
) : getSDKAppID() {

    constructor(application: Application) : this(application, atd.s.AuthenticationRequestParameters(application))

    override fun getDeviceData(): DeviceParameterResult {
        // With a double-tap timeout below 65536 the shift gives offset 0. With an UNSPECIFIED spec
        // of size 0, resolveSizeAndState returns 0, so length is 13 and the key uses table chars 0
        // through 12.
        val offset = ViewConfiguration.getDoubleTapTimeout() shr 16
        val key = KeyEvent.getDeadChar(0, 0).toChar()
        val length = 13 - View.resolveSizeAndState(0, 0, 0)
        val decoded = arrayOfNulls<Any>(1)
        decrypt(offset, key, length, decoded)
        var value: String? = valueProvider.AuthenticationRequestParameters((decoded[0] as String).intern())
        if (value != null) {
            // A value that fails the pattern is nulled here, so it reaches the same Failure as a
            // missing value.
            if (matchesPattern(value)) {
                val step = queryState + 39
                querySeed = step % 128
            } else {
                val step = queryState + 55
                querySeed = step % 128
                value = null
            }
            if (value != null) {
                val step = queryState + 39
                querySeed = step % 128
                return DeviceParameterResult.Success.StringValue(value)
            }
        }
        // This is reached when the provider gives null or the value fails the full-string match.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameKey = 0
        /**
         * cipherKey is passed unchanged as the third argument of every second-step call in
         * decrypt.
         */
        private var cipherKey = 0L
        private var encodedTable: CharArray = CharArray(0)

        // Counters driving the opaque-predicate checks.
        private var cipherSeed = 0
        private var cipherState = 0
        private var querySeed = 0
        private var queryState = 0

        /**
         * After this block querySeed is 64, because step is 1 + 63. encodedTable and cipherKey are
         * filled by initTable before any call can reach decrypt.
         */
        init {
            initNameBytes()
            cipherSeed = 0
            cipherState = 1
            querySeed = 0
            queryState = 1
            initTable()
            View.MeasureSpec.makeMeasureSpec(0, 0)
            KeyEvent.getDeadChar(0, 0)
            ViewConfiguration.getMinimumFlingVelocity()
            val step = queryState + 63
            querySeed = step % 128
        }

        private fun matchesPattern(value: String): Boolean {
            val sequence: CharSequence = value
            val realtime = SystemClock.elapsedRealtime()
            // Time since boot is positive on a running device, so offset is 13. The pattern starts
            // right after the 13 key chars that getDeviceData reads.
            val offset = 14 - (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1)
            val fraction = TypedValue.complexToFloat(0)
            // complexToFloat(0) is 0.0, so the key char is 37705. CPU time used so far is
            // positive, so length is 6, and the pattern comes from table chars 13 through 18.
            val key = (37705 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
            val cpuTime = Process.getElapsedCpuTime()
            val length = 7 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
            val decoded = arrayOfNulls<Any>(1)
            decrypt(offset, key, length, decoded)
            val pattern = (decoded[0] as String).intern()
            // Regex.matches requires the whole value to match, not just a part of it.
            val matches = Regex(pattern).matches(sequence)
            // On the first call querySeed is 64, so step is 135 and odd. queryState becomes 7 and
            // the result is returned.
            val step = querySeed + 71
            queryState = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return matches
        }

        // Decodes `length` chars of the table starting at `offset`; the result goes to out[0].
        private fun decrypt(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            val state = atd.bb.ChallengeResultCancelled()
            // Every char's result is kept as a Long first and only narrowed to a char in the
            // second pass.
            val values = LongArray(length)
            state.getSDKAppID = 0
            val step = cipherSeed + 105
            cipherState = step % 128
            // The loop index is kept in state. The last call of each pass receives state as both
            // arguments, and it is the only later step that involves state, so progress through
            // the chars rests on it.
            while (state.getSDKAppID < length) {
                val next = cipherState + 43
                cipherSeed = next % 128
                val index = state.getSDKAppID
                // This reads the table at offset + i, so encodedTable must hold at least offset +
                // length chars or the read throws.
                val encoded = encodedTable[offset + state.getSDKAppID]
                val raw: Long
                try {
                    val args = arrayOf<Any?>(encoded.code)
                    // The method is found by id, or built through getDeviceData when the lookup
                    // gives null. It takes the char's code as an int and returns a Long.
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1126199242)
                    if (method == null) {
                        val first = (47357 - View.combineMeasuredStates(0, 0)).toChar()
                        val second = View.MeasureSpec.getMode(0) + 33
                        val third = KeyEvent.getModifierMetaStateMask().toByte() + 1136
                        val zero: Byte = 0
                        method = atd.e.getMessageVersion.getDeviceData(
                            first, second, third, 683958225, false,
                            decodeName(zero.toShort(), zero.toShort(), (zero + 1).toByte()),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                        )
                    }
                    raw = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val position = state.getSDKAppID.toLong()
                val currentKey = cipherKey
                val mixed: Long
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = currentKey
                    args[1] = position
                    args[0] = raw
                    // The second step takes raw, the position as a Long, cipherKey and the key
                    // char's code. Its Long result is stored at the same index.
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1956349949)
                    if (method == null) {
                        method = atd.e.getMessageVersion.getDeviceData(
                            Color.blue(0).toChar(),
                            View.combineMeasuredStates(0, 0) + 37, View.MeasureSpec.getMode(0) + 441, -528463846,
                            false, "",
                            arrayOf<Class<*>?>(
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        )
                    }
                    mixed = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = mixed
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1533317920)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val first = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                        val second = (ViewConfiguration.getWindowTouchSlop() shr 8) + 23
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val third = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 2322
                        val zero: Byte = 0
                        method = atd.e.getMessageVersion.getDeviceData(
                            first, second, third, 813736711, false,
                            decodeName(zero.toShort(), zero.toShort(), zero),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            // The index is reset to 0 because the same state object drives the second pass, which
            // depends on the same advancing call.
            state.getSDKAppID = 0
            while (state.getSDKAppID < length) {
                // toInt keeps the low 32 bits, and toChar keeps the low 16 of those as the output
                // char.
                chars[state.getSDKAppID] = values[state.getSDKAppID].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1533317920)
                    if (method == null) {
                        val first = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                        val second = 71 - AndroidCharacter.getMirror('0').code
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val third = 2323 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
                        val zero: Byte = 0
                        method = atd.e.getMessageVersion.getDeviceData(
                            first, second, third, 813736711, false,
                            decodeName(zero.toShort(), zero.toShort(), zero),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        /**
         * The table starts out empty. Every decrypt call therefore needs it to hold offset +
         * length chars before it can read.
         */
        private fun initTable() {
            encodedTable = charArrayOf()
            cipherKey = 4437188963963756320L
        }

        // Builds a short name from the byte table; each byte becomes one char.
        private fun decodeName(count: Short, offset: Short, start: Byte): String {
            // The output holds 2 * count + 1 bytes. Both callers pass count 0, giving one byte
            // that is returned before the table is read.
            val last = count * 2
            var index = 3 - offset * 3
            var value = 110 - start
            val source = nameBytes
            val out = ByteArray(last + 1)
            var position = 0
            if (source == null) {
                // When no table is set, the first byte becomes index minus the starting value.
                value = index + -value
            }
            while (true) {
                // index is incremented before each store, so the first table read uses 3 - 3 *
                // offset + 1.
                index++
                out[position] = value.toByte()
                val nextPosition = position + 1
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each later byte subtracts the next table byte from the running value, and toByte
                // wraps it into -128..127.
                value += -source!![index]
                position = nextPosition
            }
        }

        /**
         * The table is empty. Only calls that stop before reading it, such as those with count 0,
         * can finish.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameKey = 118
        }
    }
}

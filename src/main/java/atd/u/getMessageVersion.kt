/*
 * Looks up one device value from a source under a key decoded at run time, and keeps it only if it
 * fully matches a pattern that is also decoded at run time. getDeviceData returns either
 * Success.StringValue with that value or Failure with NULL_OR_BLANK. decodeString turns its inputs
 * into text through a character-mixing loop. Each step of that loop calls a reflective Method
 * fetched from atd.e.getMessageVersion, and decodeLiteral builds the name arguments for those
 * fetches from the cipher table. All decoding state sits in the companion object, so every
 * instance shares it, and the init block fills that state before any decoding runs.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * The private constructor takes the value source directly. The public one builds the default
 * source from the Application.
 */
class getMessageVersion private constructor(
    application: Application,
    private val source: atd.s.getDeviceData
) : getSDKAppID() {

    /**
     * Passes the same Application to atd.s.AuthenticationRequestParameters, which becomes the
     * source read by getDeviceData.
     */
    constructor(application: Application) : this(application, atd.s.AuthenticationRequestParameters(application))

    override fun getDeviceData(): DeviceParameterResult {
        val unused = 2 % 2
        val entry = branchResult + 41
        branchCounter = entry % 128
        val entryParity = entry % 2
        val key = (47210 - TextUtils.getCapsMode("", 0, 0)).toChar()
        val offset = TextUtils.getCapsMode("", 0, 0) - 1491801212
        val out = arrayOfNulls<Any>(1)
        decodeString(key, "", "\u0000\u0000\u0000\u0000", offset, "", out)
        // The key passed to the source is the decoded string, interned. A null result skips
        // straight to the Failure branch.
        var value: String? = source.AuthenticationRequestParameters((out[0] as String).intern())
        // A present value survives only if matchesPattern accepts it. A rejected value is set to
        // null, so it ends in the same Failure branch as a missing one.
        if (value != null) {
            val step = branchResult + 27
            branchCounter = step % 128
            if (step % 2 != 0) {
                val valid = matchesPattern(value)
                val crash = 83 / 0
                if (!valid) {
                    value = null
                }
            } else if (!matchesPattern(value)) {
                value = null
            }
            if (value != null) {
                return DeviceParameterResult.Success.StringValue(value)
            }
        }
        // Missing and rejected values share one Failure reason, NULL_OR_BLANK.
        val result: DeviceParameterResult = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // The branch counters are kept as (previous + constant) % 128, so they stay within 0..127.
        val exit = branchCounter + 103
        branchResult = exit % 128
        val exitParity = exit % 2
        return result
    }

    companion object {
        // Lookup table used to build reflective method names
        private var cipher: ByteArray? = null
        private var cipherBase = 0

        /**
         * These three values are fixed by initXorState and never change afterwards. decodeString
         * folds each of them, after an xor with a constant, into every output character.
         */
        private var xorKey = 0
        private var xorChar = '\u0000'
        private var xorLong = 0L

        // State counters updated along the decoding and lookup paths
        private var decodeResult = 0
        private var decodeCounter = 0
        private var branchCounter = 0
        private var branchResult = 0

        /**
         * initCipher runs first, so cipher is non-null before decodeLiteral or the cipher!! read
         * in decodeString can touch it. The xor fields are set before any decodeString call uses
         * them.
         */
        init {
            initCipher()
            decodeResult = 0
            decodeCounter = 1
            branchCounter = 0
            branchResult = 1
            initXorState()
            SystemClock.elapsedRealtimeNanos()
            KeyEvent.normalizeMetaState(0)
            val step = branchCounter + 111
            branchResult = step % 128
            if (step % 2 == 0) {
                val crash = 70 / 0
            }
        }

        private fun initXorState() {
            xorLong = 1071325886742184886L
            xorKey = 567267873
            xorChar = '\uc3b6'
        }

        private fun initCipher() {
            cipher = byteArrayOf()
            cipherBase = 133
        }

        /**
         * Decodes a regular expression with decodeString and tests the whole value against it.
         * Regex.matches needs the entire string to match, not just a part of it.
         */
        private fun matchesPattern(value: String): Boolean {
            val unused = 2 % 2
            val sequence: CharSequence = value
            // The decode key and offset are derived from system calls rather than written as
            // literals.
            val key = ((android.os.Process.myPid() shr 22) + 559).toChar()
            val offset = KeyEvent.getMaxKeyCode() shr 16
            val out = arrayOfNulls<Any>(1)
            decodeString(key, "", "\u0000\u0000\u0000\u0000", offset, "", out)
            val pattern = (out[0] as String).intern()
            val matches = Regex(pattern).matches(sequence)
            val step = branchResult + 35
            branchCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return matches
        }

        // Decodes an encoded string literal and stores the result in out[0]
        private fun decodeString(key: Char, input: String, stateSeed: String, stateOffset: Int, keySeed: String, out: Array<Any?>) {
            val unused = 2 % 2
            val entry = decodeCounter + 109
            decodeResult = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            // The key seed must hold at least four characters, because the loop indexes keyCopy by
            // position % 4. The state seed must hold at least three, because stateCopy[2] is
            // adjusted below.
            val keyChars = keySeed.toCharArray()
            val stateChars = stateSeed.toCharArray()
            val inputChars = input.toCharArray()
            val step = decodeCounter + 17
            decodeResult = step % 128
            val stepParity = step % 2
            val state = atd.bb.ChallengeResultError()
            // Copies are made so that the per-character updates below change only this call's
            // arrays.
            val keyCopy = CharArray(keyChars.size)
            val stateCopy = CharArray(stateChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            System.arraycopy(stateChars, 0, stateCopy, 0, stateChars.size)
            // Only the first key character is varied by key, and only the third state character by
            // stateOffset. The rest of each seed is used as given.
            keyCopy[0] = (keyCopy[0].code xor key.code).toChar()
            stateCopy[2] = (stateCopy[2].code + stateOffset).toChar()
            val output = CharArray(inputChars.size)
            // state.getSDKTransactionID serves as the loop position over input. It is read back
            // for the output index and advanced once per character.
            state.getSDKTransactionID = 0
            while (state.getSDKTransactionID < inputChars.size) {
                val stateIndex: Int
                val keyIndex: Int
                try {
                    // A Method is requested for each integer id. When the result is null, it is
                    // built instead through getDeviceData, with a name from decodeLiteral and the
                    // listed parameter types.
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-779925736)
                    if (method == null) {
                        val lookupKey = View.MeasureSpec.getMode(0).toChar()
                        val complex = TypedValue.complexToFloat(0)
                        val lookupStart = (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 35
                        val lookupLength = ExpandableListView.getPackedPositionChild(0L) + 1226
                        val size: Byte = 0
                        val start: Byte = size
                        method = atd.e.getMessageVersion.getDeviceData(lookupKey, lookupStart, lookupLength, 1167624447, false,
                            decodeLiteral(size, start.toInt(), (start - 1).toByte().toShort()), arrayOf<Class<*>?>(Any::class.java))
                    }
                    // The first reflective call returns the index into stateCopy for this step,
                    // and the second returns the index into keyCopy.
                    stateIndex = (method as Method).invoke(null, state) as Int
                    var keyMethod = atd.e.getMessageVersion.AuthenticationRequestParameters(1410421110)
                    if (keyMethod == null) {
                        val lookupKey = Color.blue(0).toChar()
                        val lookupStart = TextUtils.lastIndexOf("", '0', 0) + 24
                        val lookupLength = AndroidCharacter.getMirror('0').code + 2274
                        val size: Byte = 0
                        val start = (size + 2).toByte()
                        keyMethod = atd.e.getMessageVersion.getDeviceData(lookupKey, lookupStart, lookupLength, -1073045871, false,
                            decodeLiteral(size, start.toInt(), (start - 3).toByte().toShort()), arrayOf<Class<*>?>(Any::class.java))
                    }
                    keyIndex = (keyMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps anything the target throws. Rethrowing the cause lets
                    // the caller see the original exception instead of the wrapper.
                    throw e.cause ?: e
                }
                // Takes the key character at position % 4, so with four key characters, position 5
                // uses keyCopy[1]. That character is scaled by 32718 and passed with the current
                // state character to the mixing call, which updates state.
                val mixed = keyCopy[state.getSDKTransactionID % 4].code * 32718
                val stateChar = stateCopy[stateIndex]
                try {
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1159197049)
                    if (method == null) {
                        val lookupKey = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        val lookupStart = 36 - TextUtils.indexOf("", '0', 0, 0)
                        val lookupLength = 2524 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val size: Byte = 0
                        val start = (size + 1).toByte()
                        method = atd.e.getMessageVersion.getDeviceData(lookupKey, lookupStart, lookupLength, -787726690, false,
                            decodeLiteral(size, start.toInt(), (-start).toByte().toShort()),
                            arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
                    }
                    (method as Method).invoke(null, state, mixed, stateChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The second mixing call combines the scaled key character at keyIndex with the
                // state character at stateIndex, and its Char result is written back into
                // stateCopy.
                val keyMixed = keyCopy[keyIndex].code * 32718
                val nextStateChar = stateCopy[stateIndex]
                val charValue: Char
                try {
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1901594723)
                    if (method == null) {
                        val lookupKey = (Color.blue(0) + 4109).toChar()
                        val lookupStart = AndroidCharacter.getMirror('0').code + 14
                        val lookupLength = (android.os.Process.myPid() shr 22) + 1586
                        val start = cipher!!.size.toByte()
                        method = atd.e.getMessageVersion.getDeviceData(lookupKey, lookupStart, lookupLength, 448542842, false,
                            decodeLiteral(0, start.toInt(), (start - 5).toByte().toShort()),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
                    }
                    charValue = (method as Method).invoke(null, keyMixed, nextStateChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                stateCopy[keyIndex] = charValue
                // The key slot is refilled from state.getSDKReferenceNumber, which the mixing
                // calls leave there. The output character is then taken from this updated key
                // character.
                keyCopy[keyIndex] = state.getSDKReferenceNumber
                val position = state.getSDKTransactionID
                val inputChar = inputChars[state.getSDKTransactionID]
                // The output character is the new key character xored with the input character and
                // three terms built from the companion fields. The result is truncated to Char, so
                // only its low 16 bits remain.
                output[position] = (keyCopy[keyIndex].code.toLong() xor inputChar.code.toLong()
                        xor (xorLong xor 0xede1d37c5f2c3b6L)
                        xor (xorKey.toLong() xor 0xede1d37c5f2c3b6L).toInt().toLong()
                        xor (xorChar.code.toLong() xor 0xede1d37c5f2c3b6L).toInt().toChar().code.toLong()).toInt().toChar()
                state.getSDKTransactionID++
            }
            // The result is handed back through out[0], which callers cast to String.
            out[0] = String(output)
        }

        // Builds a short name from the lookup table, one byte per step
        private fun decodeLiteral(size: Byte, start: Int, xor: Short): String {
            // Each call reads the table from position xor + 5 onward, since cipherOffset is
            // advanced before every read.
            var cipherOffset = xor + 4
            var xorInt = start + 114
            // The output length is always odd. With size 0 it is 1, so the loop stores start + 114
            // as the only byte and returns before the table is read.
            val length = size * 2 + 1
            val table = cipher
            val byteArray = ByteArray(length)
            // With no table, the first byte comes from length and offset instead of start.
            if (table == null) {
                xorInt = length + cipherOffset
            }
            var index = 0
            while (true) {
                // Each byte after the first adds the next table entry to the running xorInt. Every
                // byte therefore depends on all the earlier ones.
                byteArray[index] = xorInt.toByte()
                if (++index == length) {
                    // ISO_8859_1 maps each byte to exactly one character, so the resulting string
                    // has length characters.
                    return byteArray.toString(Charsets.ISO_8859_1)
                }
                cipherOffset++
                xorInt += table!![cipherOffset]
            }
        }
    }
}

/*
 * Reads one stored string for the device-data collection and reports it as a
 * DeviceParameterResult. getDeviceData builds a lookup key with decryptString, asks the injected
 * uiView (an atd.s.getDeviceData) for the value stored under that key, and returns either a string
 * success or a NULL_OR_BLANK failure. The companion keeps shared mutable counters (stateA to
 * stateD), which each method moves on modulo 128 to choose branches, plus the tables and flags
 * that its init sets once before any decoding runs. decryptString, and the nested class's
 * decodeString and decryptChars, each build a string from encoded input by mapping every element
 * through tables and helper methods. A helper is fetched by integer id from
 * atd.e.getMessageVersion.AuthenticationRequestParameters; when that returns null, it is obtained
 * from atd.e.getMessageVersion.getDeviceData using a name string and parameter types. Any
 * exception thrown through such a reflective call is unwrapped to its cause before it is rethrown.
 */
package atd.t

import android.app.Application
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.s.getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * The primary constructor is private, so code outside this class has to use the Application-only
 * constructor below, which supplies uiView. getDeviceData from the getSDKAppID base class is
 * overridden here.
 */
class ChallengeResultCompleted private constructor(
    application: Application,
    private val uiView: atd.s.getDeviceData
) : getSDKAppID() {

    /**
     * Assigned lazily; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceData: getDeviceData

    /**
     * Builds the uiView dependency from the application with atd.s.getSDKTransactionID, so one
     * Application is enough to create the class.
     */
    constructor(application: Application) : this(
        application,
        atd.s.getSDKTransactionID(application)
    )

    /**
     * Gets its result in three steps: it chooses a key offset from the shared counters, decodes a
     * key string with decryptString, and looks that key up in uiView. Only a null lookup result
     * counts as failure.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val unusedZero = 2 % 2
        // Moves the shared counter on and uses its parity to pick a branch. Example: companion
        // init leaves stateD at 1, so the first call gives flow 50, stateC 50, an even value, and
        // so the second branch with keyOffset 127.
        val flow = stateD + 49
        stateC = flow % 128
        val storedValue: String?
        if (flow % 2 != 0) {
            // PointF.length(2, 1) is the square root of 5, which is positive, so the sign test
            // gives 1 and keyOffset becomes 31 / 1 = 31.
            val length = PointF.length(2.0f, 1.0f)
            val keyOffset = 31 / (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
            val decoded = arrayOfNulls<Any>(1)
            // decryptString writes its result into decoded[0] and returns nothing. The cast to
            // String relies on that slot having been filled before the call returns.
            decryptString(keyOffset, null, null, "", decoded)
            storedValue = uiView.AuthenticationRequestParameters((decoded[0] as String).intern())
        } else {
            // The length of (0, 0) is exactly 0, so the sign test gives 0 and keyOffset becomes 0
            // + 127 = 127.
            val length = PointF.length(0.0f, 0.0f)
            val keyOffset = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 127
            val decoded = arrayOfNulls<Any>(1)
            decryptString(keyOffset, null, null, "", decoded)
            storedValue = uiView.AuthenticationRequestParameters((decoded[0] as String).intern())
        }
        // Only null is checked here. An empty or blank string from uiView is still wrapped as a
        // success.
        if (storedValue == null) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
        val value = DeviceParameterResult.Success.StringValue(storedValue)
        // Sets stateD for the next call from the current stateC. Example: with stateC 50, nextFlow
        // is 107 and stateD becomes 107.
        val nextFlow = stateC + 57
        stateD = nextFlow % 128
        val parity = nextFlow % 2
        return value
    }

    companion object {
        /**
         * Byte source that decodeKeyedString adds up. initDecodeTables sets it.
         */
        private var encodedBytes: ByteArray? = null
        private var offsetB = 0
        private var offsetA = 0
        /**
         * flagC and flagD choose which input decryptString reads: flagD takes the string bytes,
         * flagC takes the char input, and with neither set the int array is used. initCharTable
         * sets both flags to true.
         */
        private var flagC = false
        /**
         * Table that decryptString indexes to produce each output char. When it is non-null, every
         * entry is first mapped through a helper method.
         */
        private var charMap: CharArray? = null
        private var flagD = false
        /**
         * Rolling counters shared by all methods in the companion. Each update keeps a value in
         * 0..127 by taking it modulo 128, and some branches test its parity.
         */
        private var stateA = 0
        private var stateB = 0
        private var stateC = 0
        private var stateD = 0
        private var opIndex: Int = 0
        private var outerFlag: Boolean = false
        private var outerChars: CharArray? = null
        private var outerToggle: Boolean = false
        private var opCounter: Int = 0
        private var outerIndex: Int = 0

        /**
         * The order matters. initDecodeTables must fill encodedBytes before any decodeKeyedString
         * call, and initCharTable must set charMap, offsetA and the flags before decryptString is
         * first called from getDeviceData.
         */
        init {
            initDecodeTables()
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1
            initCharTable()
            KeyEvent.getModifierMetaStateMask()
            AuthenticationRequestParameters(0.toByte())
            // Starting from stateD 1, this sets stateC to 102, an even value.
            val flow = stateD + 101
            stateC = flow % 128
            if (flow % 2 != 0) {
                val unused = 24 / 0
            }
        }

        // Builds a string from the character table and stores it in output[0].
        private fun decryptString(
            keyOffset: Int,
            charInput: String?,
            intInput: IntArray?,
            strInput: String?,
            output: Array<Any?>
        ) {
            // Decodes one of three inputs, chosen by the flags, into output[0]. Every path walks
            // its input from the last element to the first, so output position i comes from input
            // position length - 1 - i. Each element is turned into a table index, and the char
            // found there is reduced by a key derived from offsetA.
            val unusedZero = 2 % 2
            // The byte form of strInput is only read on the flagD path, and that path requires it
            // to be non-null.
            val strBytes = strInput?.toByteArray(charset(""))
            val chars: CharArray? = if (charInput != null) {
                val flow = stateB + 89
                stateA = flow % 128
                val parity = flow % 2
                charInput.toCharArray()
            } else {
                null
            }
            // config carries the loop state for the decoding loops: its
            // AuthenticationRequestParameters field holds the length and its getDeviceData field
            // holds the current index. The helper method called inside each loop receives config
            // and reads it.
            val config = atd.bb.BuildConfig()
            // Works on a local copy. When charMap exists, each of its chars is passed through a
            // helper into a fresh array, so charMap itself stays unchanged across calls.
            var table = charMap
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val flow = stateB + 67
                    stateA = flow % 128
                    val parity = flow % 2
                    val c = table[index]
                    mapped[index] = try {
                        // The helper is looked up by id first. Only when that returns null is it
                        // obtained by name, with a single int parameter.
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-276459154)
                        if (method == null) {
                            val nameChar = (9731 - View.getDefaultSize(0, 0)).toChar()
                            val nameLength = 23 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val nameOffset = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 657
                            val base: Byte = 0
                            val step: Byte = base
                            // Every decodeKeyedString call in this class passes a count of 0, so
                            // the name it yields is a single character built from the start byte
                            // plus 66.
                            method = atd.e.getMessageVersion.getDeviceData(
                                nameChar, nameLength, nameOffset, 2073976457, false,
                                decodeKeyedString(base.toShort(), step, step.toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Reflective invocation wraps the helper's own exception. Rethrowing the
                        // cause lets the real exception reach the caller, and when there is no
                        // cause the caught throwable is rethrown as it is.
                        throw e.cause ?: e
                    }
                }
                // The mapped copy is used only for the rest of this call.
                table = mapped
            }
            // The key that each decoded char is reduced by comes from a helper applied to offsetA.
            // The same key value is used for every position in this call.
            val seed = offsetA
            val key = try {
                var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1192320277)
                if (method == null) {
                    val nameChar = (15388 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val nameLength = 38 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                    val nameOffset = 878 - (ViewConfiguration.getTouchSlop() shr 8)
                    val base: Byte = 0
                    val step = (base + 2).toByte()
                    method = atd.e.getMessageVersion.getDeviceData(
                        nameChar, nameLength, nameOffset, -754281742, false,
                        decodeKeyedString(base.toShort(), step, (step - 2).toByte().toInt()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Byte path. The table index is the byte value plus keyOffset. Example: with 3 bytes
            // and keyOffset 127, position 0 reads strBytes[2]; if that byte is 5, the index is
            // 132. The table must be longer than the largest index used, or the lookup throws.
            if (flagD) {
                val flow = stateB + 53
                stateA = flow % 128
                val parity = flow % 2
                config.AuthenticationRequestParameters = strBytes!!.size
                val decoded = CharArray(config.AuthenticationRequestParameters)
                config.getDeviceData = 0
                val nextFlow = stateA + 113
                stateB = nextFlow % 128
                val nextParity = nextFlow % 2
                // The loop counter is not incremented here, so the loop finishes only once
                // config.getDeviceData reaches the length.
                while (config.getDeviceData < config.AuthenticationRequestParameters) {
                    decoded[config.getDeviceData] = (table!![strBytes[config.AuthenticationRequestParameters
                            - 1 - config.getDeviceData] + keyOffset].code - key).toChar()
                    // the reflected method advances config.getDeviceData
                    try {
                        // Resolved with two Object parameters and called with config passed for
                        // both.
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1882651286)
                        if (method == null) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val nameChar = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar()
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val nameLength = 28 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val nameOffset = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) +
                                    2158
                            val base: Byte = 0
                            val step = (base + 1).toByte()
                            method = atd.e.getMessageVersion.getDeviceData(
                                nameChar, nameLength, nameOffset, 466799245, false,
                                decodeKeyedString(base.toShort(), step, (step - 1).toByte().toInt()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, config, config)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val loopFlow = stateB + 95
                    stateA = loopFlow % 128
                    if (loopFlow % 2 != 0) {
                        val unused = 5 / 2
                    }
                }
                // Returns right after writing, so the flagC and int-array paths are not reached
                // when flagD is set.
                output[0] = String(decoded)
                return
            }
            // Char path. Here keyOffset is subtracted from the char code rather than added.
            // Example: char code 200 with keyOffset 127 reads table[73]. It requires charInput to
            // be non-null.
            if (flagC) {
                config.AuthenticationRequestParameters = chars!!.size
                val decoded = CharArray(config.AuthenticationRequestParameters)
                config.getDeviceData = 0
                while (config.getDeviceData < config.AuthenticationRequestParameters) {
                    val flow = stateB + 63
                    stateA = flow % 128
                    val parity = flow % 2
                    decoded[config.getDeviceData] = (table!![chars[config.AuthenticationRequestParameters
                            - 1 - config.getDeviceData].code - keyOffset].code - key).toChar()
                    // the reflected method advances config.getDeviceData
                    try {
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1882651286)
                        if (method == null) {
                            val nameChar = (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                            val nameLength = Drawable.resolveOpacity(0, 0) + 27
                            val nameOffset = 2156 - TextUtils.indexOf("", '0', 0)
                            val base: Byte = 0
                            val step = (base + 1).toByte()
                            method = atd.e.getMessageVersion.getDeviceData(
                                nameChar, nameLength, nameOffset, 466799245, false,
                                decodeKeyedString(base.toShort(), step, (step - 1).toByte().toInt()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, config, config)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                output[0] = String(decoded)
                return
            }
            // Int-array path, reached only when both flags are false. It requires intInput to be
            // non-null and advances its own index without calling any helper.
            var nextIndex = 0
            config.AuthenticationRequestParameters = intInput!!.size
            val decoded = CharArray(config.AuthenticationRequestParameters)
            while (true) {
                // Copies the local index into config each time round, so config always holds the
                // position being decoded. Example: with 2 ints, positions 0 and 1 are written, and
                // the loop stops when 2 is assigned.
                config.getDeviceData = nextIndex
                if (config.getDeviceData >= config.AuthenticationRequestParameters) {
                    break
                }
                // Subtracts keyOffset from the int value to get the table index. Example: an int
                // of 130 with keyOffset 127 reads table[3].
                decoded[config.getDeviceData] = (table!![intInput[config.AuthenticationRequestParameters
                        - 1 - config.getDeviceData] - keyOffset].code - key).toChar()
                nextIndex = config.getDeviceData + 1
            }
            output[0] = String(decoded)
        }

        /**
         * Builds count * 4 + 1 bytes. The first byte is start + 66, and each later byte adds the
         * next encodedBytes entry to the previous one as a running sum. With count 0, only the
         * first byte is produced, and encodedBytes is never read.
         */
        private fun decodeKeyedString(offset: Short, start: Byte, count: Int): String {
            var current = start + 66
            val lastIndex = count * 4
            // Pre-incremented inside the loop, so the first source byte read sits at index 4 -
            // offset * 3.
            var sourceIndex = 3 - offset * 3
            val source = encodedBytes
            val result = ByteArray(lastIndex + 1)
            var index = -1
            // Without a source table, the running value restarts from sourceIndex + lastIndex. Any
            // further byte would still dereference the missing source.
            if (source == null) {
                index = -1
                current = sourceIndex + lastIndex
            }
            while (true) {
                index++
                sourceIndex++
                result[index] = current.toByte()
                if (index == lastIndex) {
                    // The hibyte constructor turns each byte into a char whose high 8 bits are
                    // zero, so negative bytes become chars 128 to 255.
                    return java.lang.String(result, 0).toString()
                }
                current = source!![sourceIndex] + current
            }
        }

        /**
         * Sets the table, the key seed and both path flags used by decryptString. With both flags
         * true, the flagD byte path is the one taken.
         */
        private fun initCharTable() {
            charMap = charArrayOf()
            offsetA = -338564311
            flagC = true
            flagD = true
        }

        /**
         * Sets the byte source read by decodeKeyedString.
         */
        private fun initDecodeTables() {
            encodedBytes = byteArrayOf()
            offsetB = 219
        }
    }

    /**
     * Holds only static decoding helpers. The private constructor means no instance is created
     * outside this class.
     */
    class AuthenticationRequestParameters private constructor() {
        companion object {
            private var encodedStringsB: ByteArray? = null
            private var encodedStringsOffsetB = 0
            private var encodedStringsC: ByteArray? = null
            private var encodedStringsOffsetC = 0
            private var nestedStateA = 0
            private var nestedStateB = 0
            private var sizeA = 0
            private var sizeB = 0
            private var longKey = 0L
            private var intKey = 0
            private var charKey = '\u0000'
            private var charTable: CharArray? = null
            private var requestCode: Int = 0
            private var keyMask: Long = 0
            private var keyOffset: Int = 0
            private var keyChar: Char = '\u0000'
            private var encodedChars: CharArray? = null

            /**
             * Sets the nested counters to 0 and 1 and stores the key constants and charTable
             * before either decoding helper runs.
             */
            init {
                initDecodeState()
                nestedStateA = 0
                nestedStateB = 1
                initDecodeTables()
                sizeA = 0
                sizeB = 1
                longKey = 1071325886742184886L
                intKey = -973945930
                charKey = '\u4806'
                charTable = charArrayOf()
            }

            @JvmStatic
            private fun decodeString(
                key: Char,
                typeExpected: String?,
                rawCiphertext: String?,
                shift: Int,
                encryptedPayload: String?,
                outResult: Array<Any?>
            ) {
                // The nested counters follow the same modulo-128 scheme as the outer ones.
                val step = nestedStateB + 11
                var state = step % 128
                nestedStateA = state
                val ciphertextCharacters: CharArray?
                if (encryptedPayload != null) {
                    state += 61
                    nestedStateB = state % 128
                    if (state % 2 == 0) {
                        ciphertextCharacters = encryptedPayload.toCharArray()
                        throw ArithmeticException("/ by zero")
                    } else {
                        ciphertextCharacters = encryptedPayload.toCharArray()
                    }
                } else {
                    ciphertextCharacters = null
                }
                // The three string inputs are copied into arrays here, and all of them must be
                // non-null: the payload and the raw text are dereferenced with !! when the buffers
                // are sized, and typeExpected when the output is sized.
                val keyCharacters = rawCiphertext?.toCharArray()
                val typeCharacters: CharArray?
                if (typeExpected != null) {
                    nestedStateA = (nestedStateB + 107) % 128
                    typeCharacters = typeExpected.toCharArray()
                    nestedStateA = (nestedStateB + 103) % 128
                } else {
                    typeCharacters = null
                }
                // decodedBuffer carries the output index in getSDKTransactionID and, after the
                // update helper runs, a value read back from getSDKReferenceNumber. It is passed
                // into every helper call.
                val decodedBuffer = atd.bb.ChallengeResultError()
                val ciphertextBuffer = CharArray(ciphertextCharacters!!.size)
                val keyBuffer = CharArray(keyCharacters!!.size)
                System.arraycopy(ciphertextCharacters, 0, ciphertextBuffer, 0, ciphertextCharacters.size)
                System.arraycopy(keyCharacters, 0, keyBuffer, 0, keyCharacters.size)
                // Only the first payload char is XORed with the key and only the third raw char is
                // shifted. The payload therefore needs at least one char, and the raw text needs
                // at least three.
                ciphertextBuffer[0] = (ciphertextBuffer[0].code xor key.code).toChar()
                keyBuffer[2] = (keyBuffer[2].code + shift).toChar()
                val outputBuffer = CharArray(typeCharacters!!.size)
                decodedBuffer.getSDKTransactionID = 0
                // Each output position takes two indices from helpers and then rewrites one slot
                // in both buffers. Later positions therefore see the changes made by earlier ones,
                // so the order of positions matters.
                while (decodedBuffer.getSDKTransactionID < outputBuffer.size) {
                    val keyIndex: Int
                    val slotIndex: Int
                    try {
                        // Helper methods are resolved reflectively when not yet known
                        val indexArgs = arrayOf<Any?>(decodedBuffer)
                        var indexLookup = atd.e.getMessageVersion.AuthenticationRequestParameters(-779925736)
                        if (indexLookup == null) {
                            val lookupChar = View.getDefaultSize(0, 0).toChar()
                            val lookupLength = View.MeasureSpec.getSize(0) + 35
                            val lookupOffset = 1224 - TextUtils.lastIndexOf("", '0', 0)
                            val nameSeed = encodedStringsC!!.size.toByte()
                            indexLookup = atd.e.getMessageVersion.getDeviceData(
                                lookupChar, lookupLength, lookupOffset, 1167624447, false,
                                decodeMethodName(0, nameSeed.toInt(), (nameSeed - 4).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java)
                            )
                        }
                        // keyIndex selects the raw-text buffer entry fed to the update and mix
                        // helpers. slotIndex selects which payload and raw-text slots are
                        // rewritten.
                        keyIndex = (indexLookup as Method).invoke(null, *indexArgs) as Int
                        val slotArgs = arrayOf<Any?>(decodedBuffer)
                        var slotLookup = atd.e.getMessageVersion.AuthenticationRequestParameters(1410421110)
                        if (slotLookup == null) {
                            val lookupChar = Color.argb(0, 0, 0, 0).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val lookupLength = (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1) + 22
                            val lookupOffset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2322
                            val nameSeed: Byte = 0
                            val nameLength = (nameSeed + 2).toByte()
                            slotLookup = atd.e.getMessageVersion.getDeviceData(
                                lookupChar, lookupLength, lookupOffset, -1073045871, false,
                                decodeMethodName(nameSeed.toInt(), nameLength.toInt(), (nameLength - 2).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java)
                            )
                        }
                        slotIndex = (slotLookup as Method).invoke(null, *slotArgs) as Int
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    // Only the first four payload chars feed this value, because the index is
                    // taken modulo 4. Example: position 5 reads ciphertextBuffer[1].
                    val mixedValue = ciphertextBuffer[decodedBuffer.getSDKTransactionID % 4].code * 32718
                    val keyEntry = keyBuffer[keyIndex]
                    try {
                        val updateArgs = arrayOfNulls<Any>(3)
                        updateArgs[2] = keyEntry.code
                        updateArgs[1] = mixedValue
                        updateArgs[0] = decodedBuffer
                        var updateLookup = atd.e.getMessageVersion.AuthenticationRequestParameters(1159197049)
                        if (updateLookup == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val lookupChar = ((if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1) - 1).toChar()
                            val lookupLength = 37 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            val lookupOffset = Drawable.resolveOpacity(0, 0) + 2524
                            val nameSeed: Byte = 0
                            val nameLength = (nameSeed + 3).toByte()
                            updateLookup = atd.e.getMessageVersion.getDeviceData(
                                lookupChar, lookupLength, lookupOffset, -787726690, false,
                                decodeMethodName(nameSeed.toInt(), nameLength.toInt(), (nameLength - 3).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        (updateLookup as Method).invoke(null, *updateArgs)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    val slotValue = ciphertextBuffer[slotIndex].code * 32718
                    val currentKey = keyBuffer[keyIndex]
                    val charValue: Char
                    try {
                        val mixArgs = arrayOfNulls<Any>(2)
                        mixArgs[1] = currentKey.code
                        mixArgs[0] = slotValue
                        var mixLookup = atd.e.getMessageVersion.AuthenticationRequestParameters(-1901594723)
                        if (mixLookup == null) {
                            val lookupChar = (4108 - TextUtils.indexOf("", '0', 0)).toChar()
                            val lookupLength = (ViewConfiguration.getJumpTapTimeout() shr 16) + 62
                            val lookupOffset = 1586 - KeyEvent.getDeadChar(0, 0)
                            val nameSeed: Byte = 0
                            val nameLength = nameSeed
                            mixLookup = atd.e.getMessageVersion.getDeviceData(
                                lookupChar, lookupLength, lookupOffset, 448542842, false,
                                decodeMethodName(nameSeed.toInt(), nameLength.toInt(), nameLength.toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        // The char returned by the mix helper replaces the raw-text entry at
                        // slotIndex, so the next position sees the updated key material.
                        charValue = (mixLookup as Method).invoke(null, *mixArgs) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    keyBuffer[slotIndex] = charValue
                    // The payload slot takes whatever value decodedBuffer holds after the update
                    // helper has been invoked with it.
                    ciphertextBuffer[slotIndex] = decodedBuffer.getSDKReferenceNumber
                    val position = decodedBuffer.getSDKTransactionID
                    val dataChar = typeCharacters[decodedBuffer.getSDKTransactionID]
                    // All terms are XORed as longs, and the result is cut to Int and then Char, so
                    // only the low 16 bits of each term reach the output. The same constant is
                    // XORed into each of the three key fields.
                    outputBuffer[position] = (ciphertextBuffer[slotIndex].code.toLong()
                            xor dataChar.code.toLong()
                            xor (keyMask xor 0xede1d37c5f2c3b6L)
                            xor (keyOffset.toLong() xor 0xede1d37c5f2c3b6L).toInt().toLong()
                            xor (keyChar.code.toLong() xor 0xede1d37c5f2c3b6L).toInt().toChar().code.toLong())
                        .toInt().toChar()
                    // Advances the index here. The loop is bounded by the length of typeExpected.
                    decodedBuffer.getSDKTransactionID++
                }
                outResult[0] = String(outputBuffer)
            }

            @JvmStatic
            private fun decryptChars(rawCiphertext: String?, metadataEmpty: Boolean, indexSpec: IntArray, outResult: Array<Any?>) {
                val ciphertextBytes = if (rawCiphertext != null) {
                    nestedStateB = (nestedStateA + 77) % 128
                    // ISO-8859-1 gives one byte per char, so byte i lines up with slice position
                    // i. The text must be at least as long as the slice.
                    rawCiphertext.toByteArray(Charsets.ISO_8859_1)
                } else {
                    null
                }
                // Holds the loop index in getSDKAppID. This is shared with the step helper, which
                // receives the buffer each time round.
                val decodedBuffer = atd.bb.ChallengeResult()
                val fixedIndex = indexSpec[0]
                val fixedLength = indexSpec[1]
                val rotationOffset = indexSpec[2]
                val placeholderCharacters = indexSpec[3]
                var sourceCharacters = encodedChars
                // When encodedChars is set, each char is mapped through a helper into a new array.
                // The slice is then cut from that copy, leaving encodedChars unchanged.
                if (sourceCharacters != null) {
                    val decodedCharacters = CharArray(sourceCharacters.size)
                    var position = 0
                    while (position < sourceCharacters.size) {
                        val encoded = sourceCharacters[position]
                        val charValue: Char
                        try {
                            val charArgs = arrayOf<Any?>(encoded.code)
                            var charLookup = atd.e.getMessageVersion.AuthenticationRequestParameters(-818520583)
                            if (charLookup == null) {
                                val lookupChar = (45581 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                                val lookupLength = 24 - TextUtils.getCapsMode("", 0, 0)
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                                charLookup = atd.e.getMessageVersion.getDeviceData(
                                    lookupChar, lookupLength,
                                    242 - (if (complexToFraction > 0.0F) 1 else if (complexToFraction == 0.0F) 0 else -1),
                                    1529713182, false, "l",
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            charValue = (charLookup as Method).invoke(null, *charArgs) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        decodedCharacters[position] = charValue
                        position++
                        nestedStateB = (nestedStateA + 97) % 128
                    }
                    sourceCharacters = decodedCharacters
                }
                var workingCharacters = CharArray(fixedLength)
                // Throws if there is no source array, or if start + length runs past its end.
                System.arraycopy(sourceCharacters, fixedIndex, workingCharacters, 0, fixedLength)
                if (ciphertextBytes != null) {
                    val decodedCharacters = CharArray(fixedLength)
                    decodedBuffer.getSDKAppID = 0
                    var previousDecoded = '\u0000'
                    while (decodedBuffer.getSDKAppID < fixedLength) {
                        if (ciphertextBytes[decodedBuffer.getSDKAppID] == 1.toByte()) {
                            val position = decodedBuffer.getSDKAppID
                            val current = workingCharacters[decodedBuffer.getSDKAppID]
                            val charValue: Char
                            try {
                                val pairArgs = arrayOfNulls<Any>(2)
                                pairArgs[1] = previousDecoded.code
                                pairArgs[0] = current.code
                                var pairLookup = atd.e.getMessageVersion.AuthenticationRequestParameters(-183027104)
                                if (pairLookup == null) {
                                    val lookupChar = TextUtils.getCapsMode("", 0, 0).toChar()
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val lookupLength = (if (packedPositionForGroup < 0L) -1
                                        else if (packedPositionForGroup == 0L) 0 else 1) + 28
                                    val lookupOffset = -16774851 - Color.rgb(0, 0, 0)
                                    val nameSeed: Byte = 0
                                    pairLookup = atd.e.getMessageVersion.getDeviceData(
                                        lookupChar, lookupLength, lookupOffset, 1628239239, false,
                                        decodeMethodName(nameSeed.toInt(), (nameSeed.toInt() or 7).toByte().toInt(), nameSeed.toInt()),
                                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                    )
                                }
                                charValue = (pairLookup as Method).invoke(null, *pairArgs) as Char
                            } catch (thrown: Throwable) {
                                throw thrown.cause ?: thrown
                            }
                            decodedCharacters[position] = charValue
                        } else {
                            val position = decodedBuffer.getSDKAppID
                            val current = workingCharacters[decodedBuffer.getSDKAppID]
                            val charValue: Char
                            try {
                                val pairArgs = arrayOfNulls<Any>(2)
                                pairArgs[1] = previousDecoded.code
                                pairArgs[0] = current.code
                                var pairLookup = atd.e.getMessageVersion.AuthenticationRequestParameters(182386490)
                                if (pairLookup == null) {
                                    val lookupChar = (TextUtils.indexOf("", '0', 0) + 32862).toChar()
                                    val lookupLength = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 28
                                    val lookupOffset = 2270 - TextUtils.indexOf("", '0')
                                    val nameSeed: Byte = 0
                                    val nameLength = (nameSeed + 5).toByte()
                                    pairLookup = atd.e.getMessageVersion.getDeviceData(
                                        lookupChar, lookupLength, lookupOffset, -1631244067, false,
                                        decodeMethodName(nameSeed.toInt(), nameLength.toInt(), (nameLength - 5).toByte().toInt()),
                                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                    )
                                }
                                charValue = (pairLookup as Method).invoke(null, *pairArgs) as Char
                            } catch (thrown: Throwable) {
                                throw thrown.cause ?: thrown
                            }
                            decodedCharacters[position] = charValue
                        }
                        // The char just produced becomes the chaining input for the next position.
                        previousDecoded = decodedCharacters[decodedBuffer.getSDKAppID]
                        try {
                            val stepArgs = arrayOfNulls<Any>(2)
                            stepArgs[1] = decodedBuffer
                            stepArgs[0] = decodedBuffer
                            // The loop index is not incremented locally, so the loop relies on
                            // getSDKAppID reaching fixedLength after this call.
                            var stepLookup = atd.e.getMessageVersion.AuthenticationRequestParameters(-330764873)
                            if (stepLookup == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val lookupChar = ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                                        + 13176).toChar()
                                val lookupLength = 28 - View.resolveSizeAndState(0, 0, 0)
                                val lookupOffset = 2496 - KeyEvent.keyCodeFromString("")
                                val nameSeed: Byte = 0
                                stepLookup = atd.e.getMessageVersion.getDeviceData(
                                    lookupChar, lookupLength, lookupOffset, 2018714192, false,
                                    decodeMethodName(nameSeed.toInt(), (nameSeed.toInt() or 6).toByte().toInt(), nameSeed.toInt()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (stepLookup as Method).invoke(null, *stepArgs)
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                    }
                    workingCharacters = decodedCharacters
                }
                // Rotates the slice left by the count. Example: length 5, count 2 turns
                // [a,b,c,d,e] into [c,d,e,a,b]. A count larger than the length makes splitPoint
                // negative, and the copy throws.
                if (placeholderCharacters > 0) {
                    val rotatedBuffer = CharArray(fixedLength)
                    System.arraycopy(workingCharacters, 0, rotatedBuffer, 0, fixedLength)
                    val splitPoint = fixedLength - placeholderCharacters
                    System.arraycopy(rotatedBuffer, 0, workingCharacters, splitPoint, placeholderCharacters)
                    System.arraycopy(rotatedBuffer, placeholderCharacters, workingCharacters, 0, splitPoint)
                }
                // Reverses the slice. Example: [c,d,e,a,b] becomes [b,a,e,d,c].
                if (metadataEmpty) {
                    val reversedBuffer = CharArray(fixedLength)
                    decodedBuffer.getSDKAppID = 0
                    while (decodedBuffer.getSDKAppID < fixedLength) {
                        reversedBuffer[decodedBuffer.getSDKAppID] = workingCharacters[fixedLength - decodedBuffer.getSDKAppID - 1]
                        decodedBuffer.getSDKAppID = decodedBuffer.getSDKAppID + 1
                    }
                    workingCharacters = reversedBuffer
                }
                // Subtracts indexSpec[2] from every char code. Example: code 100 with an offset of
                // 3 becomes 97. Zero or negative offsets leave the chars unchanged.
                if (rotationOffset > 0) {
                    nestedStateB = (nestedStateA + 23) % 128
                    decodedBuffer.getSDKAppID = 0
                    while (decodedBuffer.getSDKAppID < fixedLength) {
                        workingCharacters[decodedBuffer.getSDKAppID] = (workingCharacters[decodedBuffer.getSDKAppID].code - indexSpec[2]).toChar()
                        decodedBuffer.getSDKAppID = decodedBuffer.getSDKAppID + 1
                    }
                }
                // Writes the result into the caller's array instead of returning it, the same
                // convention used by decryptString and decodeString.
                outResult[0] = String(workingCharacters)
            }
        }
    }
}

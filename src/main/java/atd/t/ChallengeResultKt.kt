/*
 * Reads one device value through an injected source and reports it as a boolean
 * DeviceParameterResult, using a lookup key that the companion's decode routine builds at runtime.
 * getDeviceData first rejects SDK levels above a threshold, then derives key material from
 * ViewConfiguration values, calls decode, looks the decoded key up and converts the result; a null
 * at either step becomes a NULL_OR_BLANK failure. The companion keeps shared mutable state: a byte
 * table and three key constants, set once by the static initializer, which decode and memberName
 * read. It also keeps parity counters that getDeviceData and decode advance modulo 128. decode
 * runs its per-character steps as reflective Methods, which it caches under integer ids and, on a
 * cache miss, builds using names from memberName.
 */
package atd.t

import android.app.Application
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * Looks up a value by an encoded key and reports it as a boolean device parameter.
 */
class ChallengeResultKt private constructor(
    application: Application,
    private val deviceDataSource: atd.s.getDeviceData
) : getSDKAppID() {

    /**
     * Builds the data source from the application, so callers only need to pass an Application.
     */
    constructor(application: Application) : this(application, atd.s.getSDKTransactionID(application))

    override fun getDeviceData(): DeviceParameterResult {
        // Only parityState is written here; paritySeed is written only by the static initializer.
        val tick = paritySeed + 75
        parityState = tick % 128
        // An even tick gives a cutoff of SDK_INT above 39 and an odd tick a cutoff above 27. After
        // the initializer paritySeed is 78, so tick is 153, which is odd, and SDK 28 and higher
        // return UNSUPPORTED_OR_DEPRECATED before any lookup.
        if (if (tick % 2 == 0) Build.VERSION.SDK_INT > 39 else Build.VERSION.SDK_INT > 27) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        val source = deviceDataSource
        // The touch slop shifted right by 8 is 0 for any slop under 256, which leaves the char
        // code at 26050.
        val decodeKey = (26050 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // Subtracts the sign (-1, 0 or 1) of the action-key timeout, so a positive timeout gives
        // 1258973816.
        val offset = 1258973817 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1)
        // decode returns nothing and instead writes its string into slot 0 of this one-element
        // array.
        val decoded = arrayOfNulls<Any>(1)
        decode(decodeKey, "", "\u0000\u0000\u0000\u0000", offset, "", decoded)
        // The decoded string is interned and passed to the source as the key; a null value falls
        // through to NULL_OR_BLANK.
        val value = source.AuthenticationRequestParameters((decoded[0] as String).intern())
        if (value != null) {
            // A null flag is reported the same way as a missing value.
            val flag = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
            if (flag != null) {
                // The success path also advances parityState, using a different step from the
                // entry update.
                val successTick = paritySeed + 41
                parityState = successTick % 128
                return DeviceParameterResult.Success.BooleanValue(flag)
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Constructed once in the static initializer and holds no fields.
     */
    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        /**
         * Byte table that memberName walks when it builds names; initTable assigns it first in the
         * initializer.
         */
        private var lookupTable: ByteArray? = null
        private var tableMarker: Int = 0
        /**
         * keyInt, keyChar and keyLong are mixed into every decoded char; initKeys assigns them.
         */
        private var keyInt: Int = 0
        private var keyChar: Char = '\u0000'
        private var keyLong: Long = 0L
        /**
         * decodeParity and decodeSeed are counters that decode updates modulo 128.
         */
        private var decodeParity: Int = 0
        private var decodeSeed: Int = 0
        private var paritySeed: Int = 0
        private var parityState: Int = 0

        /**
         * Order matters: initTable must set lookupTable before any decode can call memberName, and
         * initKeys must run before decode mixes in the keys.
         */
        init {
            initTable()
            decodeParity = 0
            decodeSeed = 1
            paritySeed = 0
            parityState = 1
            initKeys()
            // The return values of these three calls are discarded.
            Drawable.resolveOpacity(0, 0)
            ViewConfiguration.getDoubleTapTimeout()
            Marker(0.toByte())
            // Leaves paritySeed at (1 + 77) % 128 = 78.
            val tick = parityState + 77
            paritySeed = tick % 128
        }

        /**
         * Decodes [encoded] with the given key material and stores the resulting string in out[0].
         * The per-character steps are resolved reflectively through the method cache.
         */
        @JvmStatic
        private fun decode(key: Char, encoded: String, keyState: String, offset: Int, seed: String, out: Array<Any?>) {
            // decodeParity is written twice, and only the second value is kept.
            var tick = decodeSeed + 9
            decodeParity = tick % 128
            val seedChars = seed.toCharArray()
            tick = decodeSeed + 11
            decodeParity = tick % 128
            val stateChars = keyState.toCharArray()
            val encodedChars = encoded.toCharArray()
            // state holds the loop index in getSDKTransactionID, and after the third reflective
            // step it exposes the char that is read back from getSDKReferenceNumber.
            val state = atd.bb.ChallengeResultError()
            val seedLength = seedChars.size
            val keyChars = CharArray(seedLength)
            val stateLength = stateChars.size
            val workChars = CharArray(stateLength)
            // keyChars and workChars are the working copies that each iteration rewrites in place.
            System.arraycopy(seedChars, 0, keyChars, 0, seedLength)
            System.arraycopy(stateChars, 0, workChars, 0, stateLength)
            // Folds the key char into the first key char by XOR.
            keyChars[0] = (keyChars[0].code xor key.code).toChar()
            // toChar keeps only the low 16 bits of offset before the value is added to work char
            // 2.
            workChars[2] = (workChars[2].code + offset.toChar().code).toChar()
            val encodedLength = encodedChars.size
            val outputChars = CharArray(encodedLength)
            state.getSDKTransactionID = 0
            // One iteration per encoded char, so the output has the same length as encoded.
            while (state.getSDKTransactionID < encodedLength) {
                val loopTick = decodeParity + 103
                decodeSeed = loopTick % 128
                val indexA: Int
                val indexB: Int
                try {
                    // Looks up the Method cached under this id; on a miss it builds one from the
                    // name parts and memberName, then invokes it with state to obtain indexA.
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-779925736)
                    if (method == null) {
                        val nameChar = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val nameLength = 35 - View.getDefaultSize(0, 0)
                        val nameOffset = Process.getGidForName("") + 1226
                        val tableSize = lookupTable!!.size.toByte()
                        method = atd.e.getMessageVersion.getDeviceData(
                            nameChar, nameLength, nameOffset, 1167624447, false,
                            memberName(0, tableSize.toShort(), (tableSize - 4).toByte()), arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    indexA = (method as Method).invoke(null, state) as Int
                    var secondMethod = atd.e.getMessageVersion.AuthenticationRequestParameters(1410421110)
                    if (secondMethod == null) {
                        val nameChar = (AndroidCharacter.getMirror('0').code - 48).toChar()
                        val nameLength = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 23
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val nameOffset = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 2321
                        val base: Byte = 0
                        val shift = (base + 2).toByte()
                        secondMethod = atd.e.getMessageVersion.getDeviceData(
                            nameChar, nameLength, nameOffset, -1073045871, false,
                            memberName(base.toInt(), shift.toShort(), (shift - 2).toByte()), arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    indexB = (secondMethod as Method).invoke(null, state) as Int
                } catch (error: Throwable) {
                    // Unwraps the reflection wrapper so the target method's own exception
                    // propagates, or rethrows the original when it has no cause.
                    throw error.cause ?: error
                }
                // Picks a key char by position mod 4 and scales it by 32718; for example, position
                // 5 uses keyChars[1].
                val product = keyChars[state.getSDKTransactionID % 4].code * 32718
                val workChar = workChars[indexA]
                try {
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1159197049)
                    if (method == null) {
                        val nameChar = TextUtils.getTrimmedLength("").toChar()
                        val nameLength = TextUtils.indexOf("", '0') + 38
                        val zeroLength = PointF.length(0.0f, 0.0f)
                        val nameOffset = (if (zeroLength > 0.0f) 1 else if (zeroLength == 0.0f) 0 else -1) + 2524
                        val base: Byte = 0
                        val shift = (base + 3).toByte()
                        method = atd.e.getMessageVersion.getDeviceData(
                            nameChar, nameLength, nameOffset, -787726690, false,
                            memberName(base.toInt(), shift.toShort(), (shift - 3).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, product, workChar.code)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                val secondProduct = keyChars[indexB].code * 32718
                val secondWorkChar = workChars[indexA]
                val mixedChar: Char
                try {
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1901594723)
                    if (method == null) {
                        val nameChar = ((ViewConfiguration.getTapTimeout() shr 16) + 4109).toChar()
                        val nameLength = View.resolveSizeAndState(0, 0, 0) + 62
                        val nameOffset = TextUtils.getOffsetBefore("", 0) + 1586
                        val base: Byte = 0
                        val shift: Byte = base
                        method = atd.e.getMessageVersion.getDeviceData(
                            nameChar, nameLength, nameOffset, 448542842, false,
                            memberName(base.toInt(), shift.toShort(), shift), arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    // The fourth step combines the second product with the work char and returns
                    // the new char.
                    mixedChar = (method as Method).invoke(null, secondProduct, secondWorkChar.code) as Char
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                // Writes the mixed char back into workChars and replaces keyChars[indexB] with the
                // char left in state, so later positions see both updates.
                workChars[indexB] = mixedChar
                keyChars[indexB] = state.getSDKReferenceNumber
                val position = state.getSDKTransactionID
                val encodedChar = encodedChars[state.getSDKTransactionID]
                // The output char is the key char XOR the encoded char, XORed further with each
                // stored key after each has been XORed with the same 64-bit mask; keyInt and
                // keyChar are narrowed to 32 and 16 bits after masking.
                val mixed = (keyChars[indexB].code xor encodedChar.code).toLong() xor
                        (keyLong xor 0xede1d37c5f2c3b6L) xor
                        (keyInt.toLong() xor 0xede1d37c5f2c3b6L).toInt().toLong() xor
                        (keyChar.code.toLong() xor 0xede1d37c5f2c3b6L).toInt().toChar().code.toLong()
                // Only the low 16 bits of mixed survive toChar.
                outputChars[position] = mixed.toInt().toChar()
                // Advancing the index held in state is what ends the loop.
                state.getSDKTransactionID++
            }
            out[0] = String(outputChars)
        }

        @JvmStatic
        private fun initKeys() {
            // Fixed constants that the static initializer assigns once, after initTable.
            keyLong = 1071325886742184886L
            keyInt = -973945930
            keyChar = '\ufd87'
        }

        /** Builds the name of a reflectively resolved member from the lookup table. */
        @JvmStatic
        private fun memberName(index: Int, shift: Short, step: Byte): String {
            // current starts at 118 minus shift, and tablePos starts 4 minus three times step.
            var current = 118 - shift
            val scaledIndex = index * 3
            var tablePos = 4 - step * 3
            val table = lookupTable
            // With index 0 the buffer holds one byte and last is 0, so the loop writes one byte
            // and returns.
            val bytes = ByteArray(1 - scaledIndex)
            val last = 0 - scaledIndex
            var pos: Int
            // When no table is set, current is derived from tablePos and last instead of from
            // shift.
            if (table == null) {
                val start = tablePos
                pos = 0
                tablePos++
                current = start + -last
            } else {
                pos = 0
            }
            while (true) {
                bytes[pos] = current.toByte()
                if (pos == last) {
                    // The high-byte-0 String constructor maps each byte to one char.
                    return java.lang.String(bytes, 0).toString()
                }
                pos++
                val delta = -table!![tablePos]
                tablePos++
                current += delta
            }
        }

        @JvmStatic
        private fun initTable() {
            // Assigns the table and its marker before any other companion state is set.
            lookupTable = byteArrayOf()
            tableMarker = 89
        }
    }
}

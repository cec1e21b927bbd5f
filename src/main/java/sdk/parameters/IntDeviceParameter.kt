/*
 * Reads one integer device parameter. getDeviceData decodes a key name, looks it up in the
 * ValueSource and parses it with a helper, returning Success.IntValue or Failure NULL_OR_BLANK.
 * For each position, decode asks two reflected accessors for indexes into the shared CipherState,
 * then runs a reflected update and a reflected mixing function. It then xors the resulting key
 * char with the data char and three fixed keys. The companion init must run initTable and initKeys
 * first, because methodName reads nameTable and nameSeed, and the xor step reads keyLong, keyInt
 * and keyChar.
 */
package sdk.parameters

import android.app.Application
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import sdk.cipher.CipherState
import sdk.reflection.MethodCache
import sdk.source.ApplicationValueSource
import sdk.source.ValueSource

internal class IntDeviceParameter private constructor(
    @Suppress("UNUSED_PARAMETER") application: Application,
    private val source: ValueSource
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    constructor(application: Application) : this(application, ApplicationValueSource(application))

    override fun getDeviceData(): DeviceParameterResult {
        val unusedRemainder = 2 % 2
        val entryStep = callTick + 93
        callTock = entryStep % 128
        val entryParity = entryStep % 2
        // AndroidCharacter.getMirror returns a char unchanged when it has no mirror, as with '0',
        // so mask is 0 and leaves keys[0] as it is.
        val mask = (48 - AndroidCharacter.getMirror('0').code).toChar()
        // getBitsPerPixel returns -1 for the unknown format 0, so offset is -1643047576, which
        // decode adds to tableCopy[2].
        val offset = -1643047577 - ImageFormat.getBitsPerPixel(0)
        val out = arrayOfNulls<Any>(1)
        decode(mask, "", "\u0000\u0000\u0000\u0000", offset, "", out)
        // The decoded name is interned before lookup, so the source receives the canonical String
        // instance.
        val value = source.getValue((out[0] as String).intern())
        if (value != null) {
            val foundStep = callTock + 89
            callTick = foundStep % 128
            val foundParity = foundStep % 2
            val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKTransactionID(value)
            if (parsed != null) {
                // A null result from the helper means the value did not parse, and that case falls
                // through to the failure below.
                return DeviceParameterResult.Success.IntValue(parsed.toInt())
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        private var keyChar = '\u0000'
        private var keyInt = 0
        private var keyLong = 0L
        private var decodeTick = 0
        private var decodeTock = 0
        private var callTick = 0
        private var callTock = 0

        init {
            // initTable then overwrites nameSeed with 26, which the second accessor lookup reads
            // as nameSeed and 7 = 2.
            nameSeed = 0
            initTable()
            decodeTick = 0
            decodeTock = 1
            callTick = 0
            callTock = 1
            initKeys()
            View.MeasureSpec.getMode(0)
            SystemClock.currentThreadTimeMillis()
            val step = callTick + 89
            callTock = step % 128
            if (step % 2 == 0) {
                val unused = 42 / 0
            }
        }

        // Decodes an obfuscated string into out[0], resolving the cipher steps through reflection.
        private fun decode(mask: Char, data: String?, table: String?, offset: Int, seed: String?, out: Array<Any?>) {
            val unusedRemainder = 2 % 2
            val entryStep = decodeTick + 95
            decodeTock = entryStep % 128
            if (entryStep % 2 == 0) {
                throw NullPointerException()
            }
            val seedChars = seed?.toCharArray()
            val tableChars = table?.toCharArray()
            val dataChars: CharArray?
            if (data != null) {
                val beforeStep = decodeTock + 53
                decodeTick = beforeStep % 128
                val beforeParity = beforeStep % 2
                dataChars = data.toCharArray()
                val afterStep = decodeTick + 59
                decodeTock = afterStep % 128
                val afterParity = afterStep % 2
            } else {
                dataChars = null
            }
            val state = CipherState()
            // A null seed or table makes the !! throw. keys holds a copy of seed, and later reads
            // of keys[position % 4] require at least four seed chars.
            val keyLength = seedChars!!.size
            val keys = CharArray(keyLength)
            val tableLength = tableChars!!.size
            // The table is copied because its entries are overwritten at the end of each position,
            // and tableCopy[2] requires at least three chars.
            val tableCopy = CharArray(tableLength)
            System.arraycopy(seedChars, 0, keys, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            keys[0] = (keys[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + offset).toChar()
            val dataLength = dataChars!!.size
            val result = CharArray(dataLength)
            state.position = 0
            while (state.position < dataLength) {
                var first = 0
                var second = 0
                try {
                    var firstMethod = MethodCache.get(-779925736)
                    if (firstMethod == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val nameChar = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                        val nameStart = 34 - TextUtils.indexOf("", '0')
                        val nameLength = KeyEvent.keyCodeFromString("") + 1225
                        // shift is the name table's size as a byte, and lengthSeed is four less
                        // than it.
                        val shift = nameTable!!.size.toByte()
                        val lengthSeed = (shift - 4).toByte()
                        firstMethod = MethodCache.load(nameChar, nameStart, nameLength, 1167624447, false,
                            methodName(shift, lengthSeed, lengthSeed.toInt()), arrayOf<Class<*>>(Any::class.java))
                    }
                    first = (firstMethod as Method).invoke(null, state) as Int
                    var secondMethod = MethodCache.get(1410421110)
                    if (secondMethod == null) {
                        val nameChar = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                        val nameStart = (Process.myTid() shr 22) + 23
                        val nameLength = 2322 - Gravity.getAbsoluteGravity(0, 0)
                        // With nameSeed 26, shift is 2 and lengthSeed is 0, so methodName(2, 0, 0)
                        // builds a one-byte name of value 116.
                        val shift = (nameSeed and 7).toByte()
                        val lengthSeed = (shift - 2).toByte()
                        secondMethod = MethodCache.load(nameChar, nameStart, nameLength, -1073045871, false,
                            methodName(shift, lengthSeed, lengthSeed.toInt()), arrayOf<Class<*>>(Any::class.java))
                    }
                    second = (secondMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key is chosen by position modulo 4; for example, position 5 uses keys[1].
                val keyProduct = keys[state.position % 4].code * 32718
                val tableChar = tableCopy[first]
                try {
                    var method = MethodCache.get(1159197049)
                    if (method == null) {
                        val nameChar = TextUtils.indexOf("", "", 0, 0).toChar()
                        val nameStart = 36 - TextUtils.lastIndexOf("", '0')
                        val nameLength = 2524 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        val shift: Byte = 3
                        val lengthSeed = (shift - 3).toByte()
                        // methodName(3, 0, 0) gives a one-byte name of value 115. The
                        // three-parameter method receives the state, keyProduct and the table
                        // char.
                        method = MethodCache.load(nameChar, nameStart, nameLength, -787726690, false,
                            methodName(shift, lengthSeed, lengthSeed.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                    }
                    (method as Method).invoke(null, state, keyProduct, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondProduct = keys[second].code * 32718
                val secondTableChar = tableCopy[first]
                val mixed: Char
                try {
                    var method = MethodCache.get(-1901594723)
                    if (method == null) {
                        val nameChar = (4109 - KeyEvent.keyCodeFromString("")).toChar()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val nameStart = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 61
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val nameLength = 1587 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                        val shift: Byte = 0
                        val lengthSeed = shift
                        // methodName(0, 0, 0) gives a one-byte name of value 118 for this two-int
                        // mixing method.
                        method = MethodCache.load(nameChar, nameStart, nameLength, 448542842, false,
                            methodName(shift, lengthSeed, lengthSeed.toInt()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                    }
                    mixed = (method as Method).invoke(null, secondProduct, secondTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The table entry and key at index second are both replaced, and the key takes
                // state.value as set by the reflected update above, so later positions see the new
                // values.
                tableCopy[second] = mixed
                keys[second] = state.value
                val index = state.position
                val dataChar = dataChars[state.position]
                // Only the low 16 bits of the five-way xor survive the final cast. keyInt and
                // keyChar are also cut to 32 and 16 bits before they are xored in.
                result[index] = (keys[second].code.toLong() xor
                    dataChar.code.toLong() xor
                    (keyLong xor 0xede1d37c5f2c3b6L) xor
                    (keyInt.toLong() xor 0xede1d37c5f2c3b6L).toInt().toLong() xor
                    (keyChar.code.toLong() xor 0xede1d37c5f2c3b6L).toInt().toChar().code.toLong()).toInt().toChar()
                // The position advances here directly, and the loop ends once it reaches the data
                // length.
                state.position++
            }
            // The whole result array becomes the string, so its length equals the data length.
            out[0] = String(result)
        }

        private fun initKeys() {
            keyLong = 1071325886742184886L
            keyInt = -973945930
            keyChar = '\ue9cd'
        }

        // Builds a reflected method name from the name table.
        private fun methodName(shift: Byte, lengthSeed: Byte, start: Int): String {
            // The output holds 1 - 3*lengthSeed bytes, and it returns when index reaches
            // -3*lengthSeed. For example, lengthSeed 0 yields exactly one byte, 118 - shift.
            val lengthBase = lengthSeed * 3
            val table = nameTable
            var position = start * 3 + 4
            var current = 118 - shift
            val bytes = ByteArray(1 - lengthBase)
            val last = 0 - lengthBase
            var index = -1
            // With no table, the start position is added to current and the position advances once
            // before the first byte.
            if (table == null) {
                current += position++
                index = -1
            }
            while (true) {
                index++
                bytes[index] = current.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte is the running value plus the next table byte.
                val next = table!![position]
                position++
                current = next + current
            }
        }

        private fun initTable() {
            // The table is set to an empty array and nameSeed to 26, which gives the 2 used for
            // the second accessor name.
            nameTable = byteArrayOf()
            nameSeed = 26
        }
    }
}

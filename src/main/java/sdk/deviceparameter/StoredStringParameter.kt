/*
 * Reads one stored value from the application's data source and reports it unchanged as a string
 * device parameter. getDeviceData derives a seed and a table shift from platform calls, asks
 * decryptString for the storage key, and looks that key up through dataSource. decryptString keeps
 * a working key and a working table that both change as each character is produced, and it steers
 * their indexes through static methods loaded by reflection and cached in MethodCache. The
 * companion init block must set the byte table and the three key fields before decryptString or
 * decodeMethodName run, because both read them.
 */
package sdk.deviceparameter

import android.app.Application
import android.media.AudioTrack
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

import java.lang.reflect.Method

import sdk.cipher.CipherState
import sdk.reflect.MethodCache
import sdk.storage.ApplicationDataSource
import sdk.storage.DataSource

/**
 * The public constructor always builds its DataSource as an ApplicationDataSource over the given
 * Application. The private constructor accepts any DataSource.
 */
class StoredStringParameter private constructor(
    application: Application,
    private val dataSource: DataSource
) : getSDKAppID() {

    constructor(application: Application) : this(
        application,
        ApplicationDataSource(application)
    )

    /**
     * Unlike the boolean parameter, the stored text is not parsed here. Any non-null value, even
     * an empty one, becomes a StringValue, and only null yields NULL_OR_BLANK.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val unusedRemainder = 2 % 2
        val counter = flagA + 7
        flagB = counter % 128
        val parity = counter % 2
        val source = dataSource
        // TextUtils.lastIndexOf finds nothing in an empty string and returns -1, so the seed is -1
        // + 1 = 0 as a char.
        val seed = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
        val shift = (android.os.Process.getThreadPriority(0) + 20) shr 6
        val decoded = arrayOfNulls<Any>(1)
        decryptString(seed, "",
            "\u0000\u0000\u0000\u0000", shift, "", decoded)
        val value = source.getValue((decoded[0] as String).intern())
        if (value != null) {
            val successCounter = flagB + 59
            flagA = successCounter % 128
            val successParity = successCounter % 2
            return DeviceParameterResult.Success.StringValue(value)
        }
        val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val failureCounter = flagB + 105
        flagA = failureCounter % 128
        val failureParity = failureCounter % 2
        return result
    }

    class Marker private constructor() {
        constructor(flag: Byte) : this()
    }

    companion object {
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed = 0
        private var keyChar = 0.toChar()
        private var keyLong = 0L
        private var keyInt = 0
        private var decryptCounterA = 0
        private var decryptCounterB = 0
        private var flagB = 0
        private var flagA = 0

        /**
         * initMethodNames and initKeys fill the fields that decryptString and decodeMethodName
         * read, so this block must complete before either of those runs.
         */
        init {
            initMethodNames()
            decryptCounterA = 0
            decryptCounterB = 1
            flagB = 0
            flagA = 1
            initKeys()
            TextUtils.indexOf("", '0', 0, 0)
            Gravity.getAbsoluteGravity(0, 0)
            Marker(0.toByte())
            val counter = flagB + 27
            flagA = counter % 128
            if (counter % 2 == 0) {
                val crash = 58 / 0
            }
        }

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decryptString(
            seed: Char,
            encrypted: String?,
            table: String?,
            tableShift: Int,
            key: String?,
            out: Array<Any?>
        ) {
            val unusedRemainder = 2 % 2
            // key, table and encrypted must all be non-null, because the !! assertions below throw
            // NullPointerException otherwise.
            val keyChars: CharArray?
            if (key != null) {
                val keyCounter = decryptCounterB + 7
                decryptCounterA = keyCounter % 128
                if (keyCounter % 2 != 0) {
                    key.toCharArray()
                    throw NullPointerException()
                }
                keyChars = key.toCharArray()
            } else {
                keyChars = null
            }
            val tableChars: CharArray?
            if (table != null) {
                val tableCounter = decryptCounterB + 27
                decryptCounterA = tableCounter % 128
                val tableParity = tableCounter % 2
                tableChars = table.toCharArray()
            } else {
                tableChars = null
            }
            val encryptedChars = encrypted?.toCharArray()
            // The key and table are copied so that the per-character updates never touch the
            // caller's arrays. Before the loop starts, key[0] is xored with seed and table[2] is
            // raised by tableShift.
            val state = CipherState()
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            tableCopy[2] = (tableCopy[2].code + tableShift).toChar()
            val encryptedLength = encryptedChars!!.size
            val output = CharArray(encryptedLength)
            state.index = 0
            // Each round asks two reflected methods for a table index and a key index computed
            // from state. A third method then updates state from the current key character times
            // 32718 and the table character at the table index.
            while (state.index < encryptedLength) {
                val tableIndex = try {
                    // All four lookups follow one pattern: check MethodCache by id, load on a miss
                    // using a name from decodeMethodName and the listed parameter types, then
                    // invoke statically with a null receiver.
                    var method: Any? = MethodCache.get(-779925736)
                    if (method == null) {
                        val nameChar = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                        val nameLength = 35 - Gravity.getAbsoluteGravity(0, 0)
                        val nameOffset = (android.os.Process.myTid() shr 22) + 1225
                        val first = methodNameBytes!!.size.toByte()
                        val second = (first - 4).toByte()
                        method = MethodCache.load(nameChar, nameLength, nameOffset, 1167624447, false,
                            decodeMethodName(first.toInt(), second, second.toInt()), arrayOf<Class<*>>(Any::class.java))
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // The cause is rethrown so that callers see the target's own exception rather
                    // than the reflection wrapper.
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    var method: Any? = MethodCache.get(1410421110)
                    if (method == null) {
                        val nameChar = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                        val nameLength = 22 - TextUtils.lastIndexOf("", '0')
                        val nameOffset = 2322 - TextUtils.getTrimmedLength("")
                        val first: Byte = 2
                        val second = (first - 2).toByte()
                        method = MethodCache.load(nameChar, nameLength, nameOffset, -1073045871, false,
                            decodeMethodName(first.toInt(), second, second.toInt()), arrayOf<Class<*>>(Any::class.java))
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixed = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                try {
                    var method: Any? = MethodCache.get(1159197049)
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val nameChar = ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                                - 1).toChar()
                        val nameLength = 36 - TextUtils.indexOf("", '0')
                        val maxVolume = AudioTrack.getMaxVolume()
                        val nameOffset = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 2523
                        val first: Byte = 3
                        val second = (first - 3).toByte()
                        method = MethodCache.load(nameChar, nameLength, nameOffset, -787726690, false,
                            decodeMethodName(first.toInt(), second, second.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                    }
                    (method as Method).invoke(null, state, mixed, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The fourth reflected method turns the scaled key character at keyIndex and the
                // table character into a new table entry. The key slot at keyIndex then takes
                // state.currentChar, so later rounds see both changes.
                val keyMixed = keyCopy[keyIndex].code * 32718
                val nextTableChar = tableCopy[tableIndex]
                val charValue = try {
                    var method: Any? = MethodCache.get(-1901594723)
                    if (method == null) {
                        val nameChar = (4109 - KeyEvent.keyCodeFromString("")).toChar()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val nameLength = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 61
                        val nameOffset = (ViewConfiguration.getFadingEdgeLength() shr 16) + 1586
                        val first: Byte = 0
                        val second = first
                        method = MethodCache.load(nameChar, nameLength, nameOffset, 448542842, false,
                            decodeMethodName(first.toInt(), second, second.toInt()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                    }
                    (method as Method).invoke(null, keyMixed, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                tableCopy[keyIndex] = charValue
                keyCopy[keyIndex] = state.currentChar
                val position = state.index
                val encryptedChar = encryptedChars[state.index]
                // The encrypted character is xored with the freshly updated key character and then
                // with the three key terms. Only the low 16 bits survive the final toChar, so each
                // key field contributes just its low 16 bits, and because the shared mask is
                // applied three times, its low 16 bits act as if applied once.
                output[position] = ((keyCopy[keyIndex].code xor encryptedChar.code).toLong()
                        xor (keyLong xor 0xede1d37c5f2c3b6L)
                        xor (keyInt.toLong() xor 0xede1d37c5f2c3b6L).toInt().toLong()
                        xor (keyChar.code.toLong() xor 0xede1d37c5f2c3b6L).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // The output has exactly as many characters as the encrypted input. out[0] carries it
            // back because the method returns nothing.
            out[0] = String(output)
        }

        /**
         * decryptString uses these three values only through the 16-bit truncation at its output
         * step.
         */
        internal fun initKeys() {
            keyLong = 1071325886742184886L
            keyInt = -973945930
            keyChar = '\ucf45'
        }

        // Rebuilds a reflected method name from the byte table.
        private fun decodeMethodName(offset: Int, length: Byte, start: Int): String {
            // The bytes form a running sum: each step writes the current value, then adds the next
            // table byte, and the loop stops when position reaches last = 4 * length. The calls
            // that pass a length of 0 get a single-byte array and return at once without reading
            // the table. They produce 118 - offset, which is 116, 115 and 118 for offsets 2, 3 and
            // 0.
            var value = 118 - offset
            var index = 4 - start * 2
            val last = length * 4
            val source = methodNameBytes
            val bytes = ByteArray(last + 1)
            var position: Int
            if (source == null) {
                val previous = index
                index++
                value = last + previous
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // Each byte is widened to a char with a zero high byte.
                    return java.lang.String(bytes, 0).toString()
                }
                // index advances only when a byte is read, so a length of n reads 4n table bytes
                // starting at index 4 - 2 * start.
                val delta = source!![index]
                index++
                value += delta
                position = next
            }
        }

        internal fun initMethodNames() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 108
        }
    }
}

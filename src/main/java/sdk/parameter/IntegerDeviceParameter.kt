/*
 * Looks up one integer-valued device parameter: a lookup key is deciphered from a stored int
 * array, the matching text is read from a DataSource and parsed into an IntValue result. The
 * companion object seeds the shared key material and two pairs of counters in its init block, and
 * every getDeviceData call depends on that having run first. decipher runs a Feistel-style block
 * cipher over the int array, resolving several steps as reflective Method objects through
 * MethodCache. decryptString builds the names used in those lookups from running sums of
 * stringKeys bytes.
 */
package sdk.parameter

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method
import sdk.cipher.CipherState
import sdk.reflection.MethodCache
import sdk.source.ApplicationDataSource
import sdk.source.DataSource

/**
 * Device parameter read from a [DataSource] under an encrypted key and reported as an integer.
 *
 * @param application [Application] instance used to create the data source.
 */
class IntegerDeviceParameter private constructor(
    application: Application,
    private val deviceData: DataSource
) : getSDKAppID() {

    /**
     * The public constructor always reads through an ApplicationDataSource built from the same
     * Application; the private one takes any DataSource.
     */
    constructor(application: Application) : this(application, ApplicationDataSource(application))

    /**
     * Returns IntValue only when the data source has text under the deciphered key and that text
     * parses to a number; every other path ends in Failure with reason NULL_OR_BLANK.
     */
    override fun getDeviceData(): DeviceParameterResult {
        2 % 2
        val data = deviceData
        val encodedKey = intArrayOf()
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        // Thread CPU time is never negative, so compareTo(-1L) is 1 and keyLength is 18, the
        // number of characters decipher keeps.
        val keyLength = currentThreadTimeMillis.compareTo(-1L) + 17
        val out = arrayOfNulls<Any>(1)
        decipher(encodedKey, keyLength, out)
        // decipher leaves its result in out[0]; interning it returns the pooled String instance
        // for that key.
        val text = data.read((out[0] as String).intern())
        if (text != null) {
            // A null result means the text could not be turned into an integer, which leads to the
            // Failure return below.
            val number = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKTransactionID(text)
            val value: DeviceParameterResult.Success.IntValue?
            if (number != null) {
                value = DeviceParameterResult.Success.IntValue(number)
            } else {
                // Counter updates here and below only store values reduced modulo 128 and do not
                // affect the result.
                val next = flowCounter + 47
                flowCounterNext = next % 128
                next % 2
                value = null
            }
            if (value != null) {
                var counter = flowCounter
                val next = counter + 29
                flowCounterNext = next % 128
                if (next % 2 == 0) {
                    val missing: Any? = null
                    missing!!.hashCode()
                }
                counter += 51
                flowCounterNext = counter % 128
                counter % 2
                return value
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        /**
         * Byte table read by decryptString as running-sum increments; initStringKeys must run
         * before any decryptString or decipher call.
         */
        private var stringKeys: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * Source of the per-block key schedule; decipher passes each entry through a reflective
         * call before using it.
         */
        private var keyCache: IntArray? = null
        /**
         * Both counter pairs are seeded by init and kept in 0..127 by the % 128 steps.
         */
        private var cipherCounter: Int = 0
        private var cipherCounterNext: Int = 0
        private var flowCounter: Int = 0
        private var flowCounterNext: Int = 0

        init {
            // stringKeys and keyCache are assigned here, before any instance can call decipher.
            initStringKeys()
            cipherCounter = 0
            cipherCounterNext = 1
            flowCounter = 0
            flowCounterNext = 1
            initKeyCache()
            TextUtils.getTrimmedLength("")
            val next = flowCounterNext + 29
            flowCounter = next % 128
            next % 2
        }

        /**
         * Decodes [data] pairwise with a 16-round Feistel cipher keyed by [keyCache] and stores the first
         * [length] characters as a string in [out]. The round steps are resolved reflectively.
         */
        private fun decipher(data: IntArray, length: Int, out: Array<Any?>) {
            2 % 2
            val state = CipherState()
            val block = CharArray(4)
            val chars = CharArray(data.size * 2)
            // This first pass only fixes the key-schedule length; the schedule values come from
            // the second pass over keyCache below.
            var keys = keyCache
            if (keys != null) {
                val next = cipherCounterNext + 87
                cipherCounter = next % 128
                val size: Int
                val decoded: IntArray
                var i: Int
                if (next % 2 != 0) {
                    size = keys.size
                    decoded = IntArray(size)
                    i = 1
                } else {
                    size = keys.size
                    decoded = IntArray(size)
                    i = 0
                }
                while (i < size) {
                    val item = keys[i]
                    val decodedValue: Int
                    try {
                        val args = arrayOf<Any?>(item)
                        // The Method is resolved only when the cache has no entry for this id, so
                        // later iterations reuse it.
                        var method: Any? = MethodCache.lookup(1032762726)
                        if (method == null) {
                            val charArg = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val sizeArg = 19 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                            val startArg = (ViewConfiguration.getPressedStateDuration() shr 16) + 2105
                            val nameOffset: Byte = 0
                            method = MethodCache.resolve(
                                charArg, sizeArg, startArg, -1449821567, false,
                                decryptString(nameOffset.toShort(), nameOffset.toInt(), stringKeys!!.size.toByte().toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        decodedValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Unwrapping the cause rethrows the invoked method's own exception instead
                        // of the reflection wrapper.
                        throw e.cause ?: e
                    }
                    decoded[i] = decodedValue
                    i++
                }
                keys = decoded
            }
            // keys and source both derive from keyCache, so they have equal length and the
            // arraycopy below cannot overrun.
            val size = keys!!.size
            val keySchedule = IntArray(size)
            var source = keyCache
            if (source != null) {
                val sourceSize = source.size
                val decoded = IntArray(sourceSize)
                for (i in 0 until sourceSize) {
                    val next = cipherCounter + 5
                    cipherCounterNext = next % 128
                    next % 2
                    val item = source[i]
                    val decodedValue: Int
                    try {
                        val args = arrayOf<Any?>(item)
                        var method: Any? = MethodCache.lookup(1032762726)
                        if (method == null) {
                            val charArg = TextUtils.getOffsetBefore("", 0).toChar()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val sizeArg = 19 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val startArg = (if (convertQuartSecToDecDegrees > 0.0) 1
                            else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 2105
                            val nameOffset: Byte = 0
                            method = MethodCache.resolve(
                                charArg, sizeArg, startArg, -1449821567, false,
                                decryptString(nameOffset.toShort(), nameOffset.toInt(), stringKeys!!.size.toByte().toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        decodedValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[i] = decodedValue
                }
                source = decoded
            }
            System.arraycopy(source, 0, keySchedule, 0, size)
            state.index = 0
            // The body never advances state.index itself; the loop ends only once the final
            // reflective call, which receives state, has moved it to data.size or beyond.
            while (state.index < data.size) {
                val next = cipherCounter + 23
                cipherCounterNext = next % 128
                next % 2
                // Each int is split into two 16-bit chars, e.g. 0x00410042 gives block[0] = 0x0041
                // and block[1] = 0x0042; toChar keeps only the low 16 bits, so the sign from shr
                // does not matter.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                // Recombining the two chars rebuilds each int bit for bit, so left and right are
                // data[index] and data[index + 1].
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // transformKey is applied to the schedule before and after each block, so the
                // order of blocks changes the keys they see.
                CipherState.transformKey(keySchedule)
                val roundNext = cipherCounter + 69
                cipherCounterNext = roundNext % 128
                roundNext % 2
                // Each round XORs left with subkey round, mixes it through roundFunction, and the
                // reflective call's result becomes the new right while the old right moves to
                // left.
                for (round in 0 until 16) {
                    val counterNext = cipherCounterNext + 33
                    cipherCounter = counterNext % 128
                    counterNext % 2
                    state.left = state.left xor keySchedule[round]
                    val mixed = CipherState.roundFunction(state.left)
                    val roundValue: Int
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = state
                        args[2] = state
                        args[1] = mixed
                        args[0] = state
                        var method: Any? = MethodCache.lookup(-1748636471)
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val charArg = (48761 - elapsedRealtimeNanos.compareTo(0L)).toChar()
                            val sizeArg = 29 - TextUtils.indexOf("", '0', 0)
                            val startArg = 2184 - Color.alpha(0)
                            val nameOffset: Byte = 0
                            val nameSize: Byte = nameOffset
                            method = MethodCache.resolve(
                                charArg, sizeArg, startArg, 64889646, false,
                                decryptString(nameOffset.toShort(), nameSize.toInt(), (nameSize + 1).toByte().toInt()),
                                arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            )
                        }
                        roundValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = roundValue
                }
                // Undoing the last round's swap and XORing with entries 16 and 17 means the
                // schedule needs at least 18 entries.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor keySchedule[16]
                state.left = state.left xor keySchedule[17]
                val leftHalf = state.left
                val rightHalf = state.right
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                CipherState.transformKey(keySchedule)
                // Output chars go to positions index * 2 through index * 2 + 3, so chars, sized
                // data.size * 2, holds all of them only if index moves two ints per block.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method: Any? = MethodCache.lookup(-735225165)
                    if (method == null) {
                        val charArg = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 32861).toChar()
                        val sizeArg = 28 - TextUtils.getOffsetBefore("", 0)
                        val startArg = 2270 - ExpandableListView.getPackedPositionChild(0L)
                        val nameOffset: Byte = 0
                        val nameSize: Byte = nameOffset
                        method = MethodCache.resolve(
                            charArg, sizeArg, startArg, 1077318996, false,
                            decryptString(nameOffset.toShort(), nameSize.toInt(), nameSize.toInt()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed chars.size, otherwise the String constructor throws.
            out[0] = String(chars, 0, length)
        }

        private fun initKeyCache() {
            keyCache = intArrayOf()
        }

        /** Builds a string from the running sum of [stringKeys] bytes. */
        private fun decryptString(start: Short, length: Int, xorKey: Int): String {
            // The buffer holds lastIndex + 1 bytes, e.g. length 1 gives three characters.
            val lastIndex = length * 2
            // With stringKeys present, start 0 and length 1 give buffer[0] = 106 - xorKey,
            // buffer[1] = buffer[0] + keys[4] and buffer[2] = buffer[1] + keys[5], since keyIndex
            // starts at 3 - start * 4 and is incremented before each read.
            var value = 106 - xorKey
            val keys = stringKeys
            var keyIndex = 3 - start * 4
            val buffer = ByteArray(lastIndex + 1)
            var index = -1
            // Only when stringKeys is null is keyIndex folded into the starting value.
            if (keys == null) {
                index = -1
                value = keyIndex + value
            }
            while (true) {
                index++
                keyIndex++
                buffer[index] = value.toByte()
                // Returning right after the last write means the final key byte is never added.
                if (index == lastIndex) {
                    // The String(byte[], hibyte) constructor makes each byte one char in the range
                    // 0..255 with a zero high byte.
                    return java.lang.String(buffer, 0).toString()
                }
                value = keys!![keyIndex] + value
            }
        }

        private fun initStringKeys() {
            stringKeys = byteArrayOf()
            // keyOffset is assigned only here.
            keyOffset = 135
        }
    }
}

/*
 * Reads one string from the device data source under a key built at call time and wraps it as a
 * StringValue, or returns Failure with NULL_OR_BLANK when nothing is stored. The key comes from
 * decode, which takes its input two characters at a time through 16 rounds in which each half is
 * updated from the other. The fixed keys and a running sum are combined here, while each half's
 * final combination is done by a helper fetched through ReflectionCache. A DecodeDetails object
 * holds the block index, which another fetched helper advances. methodName builds the helper names
 * from nameBytes.
 */
package atd.storedvalues

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.DecodeDetails
import atd.reflection.ReflectionCache
import atd.storage.DeviceDataSource
import atd.storage.DeviceDataSourceImpl
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * Retrieves the [String] value stored in [DeviceDataSource] under an encoded key.
 */
internal class StoredStringParameter private constructor(
    application: Application,
    private val dataSource: DeviceDataSource
) : DeviceParameter() {
    /**
     * Builds a DeviceDataSourceImpl from the same application, so callers pass only the
     * Application while the private constructor accepts any DeviceDataSource.
     */
    constructor(application: Application) : this(
        application,
        DeviceDataSourceImpl(application)
    )

    /**
     * Only null reaches the Failure branch, so a stored empty or blank string is returned as
     * Success.
     */
    override fun getResult(): DeviceParameterResult {
        // decode keeps only this many leading characters, so the key's length is set here: 27 plus
        // getWindowTouchSlop() shifted right by 8.
        val keyLength = (ViewConfiguration.getWindowTouchSlop() shr 8) + 27
        val decodedKey = arrayOfNulls<Any>(1)
        decode("", keyLength, decodedKey)
        // The cast throws ClassCastException if slot 0 is not a String; intern returns the
        // canonical instance.
        val identifier = (decodedKey[0] as java.lang.String).intern()

        return dataSource.getString(identifier)
            ?.let { DeviceParameterResult.Success.StringValue(it) }
            ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        // Source bytes from which the reflective helper names are built
        private val nameBytes: ByteArray? = byteArrayOf()

        // Round keys of the string decoder
        private val key0 = '\uf2df'
        /**
         * key1 and key3 reach the helper unchanged as its fourth argument. key0 and key2 are first
         * xored with a fixed long and cut to a char before they enter the mixes.
         */
        private val key1 = '\ub2fb'
        private val key2 = '\u9a13'
        private val key3 = '\ubc13'

        /**
         * Decodes [encoded] two characters at a time over 16 rounds; the per-character work is done
         * by reflectively loaded helpers. The first [length] decoded characters are stored in `out[0]`.
         */
        private fun decode(encoded: String, length: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val details = DecodeDetails()
            // Sized to the whole input and cut to length at the end. Each block reads chars[index
            // + 1], so index + 1 must be within the input or an ArrayIndexOutOfBoundsException is
            // thrown.
            val decoded = CharArray(chars.size)
            details.index = 0
            // Reused for every block; it holds the left half in slot 0 and the right half in slot
            // 1 while the rounds run.
            val block = CharArray(2)
            while (details.index < chars.size) {
                block[0] = chars[details.index]
                block[1] = chars[details.index + 1]
                // The sum drops by 40503 after every round, so round r uses 58224 - 40503 * r.
                // Example: round 1 uses 17721 and round 2 uses -22782.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // Combines the left half with the sum and a derived key; the helper then
                    // merges the right half with this value, left ushr 5 and key1 into the new
                    // right half.
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (key0.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight: Char = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key1.code
                        args[2] = leftShift
                        args[1] = leftMix
                        args[0] = right.code
                        // Both half-rounds share cache id -1357214378 and a four-int signature, so
                        // one helper serves both halves with different operands.
                        var method: Any? = ReflectionCache.getCached(-1357214378)
                        if (method == null) {
                            val id = ExpandableListView.getPackedPositionGroup(0L).toChar()
                            val nameLength = 34 - TextUtils.indexOf("", '0')
                            val offset = Drawable.resolveOpacity(0, 0) + 1290
                            val seed = 1.toByte()
                            val zero = (seed - 1).toByte()
                            method = ReflectionCache.load(
                                id, nameLength, offset, 989938353, false,
                                methodName(seed, zero.toShort(), zero),
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Unwraps InvocationTargetException so the helper's own exception reaches
                        // the caller; other failures propagate as they are.
                        throw e.cause ?: e
                    }
                    // The new right half is stored before the left is processed, so the second
                    // half-round mixes from the updated right. Swapping these steps would change
                    // every output.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (key2.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft: Char = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key3.code
                        args[2] = rightShift
                        args[1] = rightMix
                        args[0] = currentLeft.code
                        var method: Any? = ReflectionCache.getCached(-1357214378)
                        if (method == null) {
                            val id = (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            val nameLength = TextUtils.lastIndexOf("", '0', 0) + 36
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            // The sign of SystemClock.elapsedRealtime() adds -1, 0 or 1 to the
                            // base 1289.
                            val offset = (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 1289
                            val seed = 1.toByte()
                            val zero = (seed - 1).toByte()
                            method = ReflectionCache.load(
                                id, nameLength, offset, 989938353, false,
                                methodName(seed, zero.toShort(), zero),
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    // The sum is decremented only after both halves are updated, so both halves of
                    // a round see the same sum.
                    sum -= 40503
                    round++
                }
                // After all 16 rounds, both halves are written to the block's own positions in
                // decoded.
                decoded[details.index] = block[0]
                decoded[details.index + 1] = block[1]
                // Advances details.index to the next block
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = details
                    args[0] = details
                    // The advancing helper takes (Object, Object) and receives details in both
                    // slots; it alone moves the index, so the outer loop ends only through it.
                    var method: Any? = ReflectionCache.getCached(1082251645)
                    if (method == null) {
                        val id = Color.red(0).toChar()
                        val nameLength = 30 - View.MeasureSpec.getSize(0)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        // 2443 minus the sign of getPackedPositionForGroup(0).
                        val offset = 2443 -
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                        val first = 0.toByte()
                        val second = first
                        method = ReflectionCache.load(
                            id, nameLength, offset, -728099174, false,
                            methodName(first, second.toShort(), second),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A length larger than decoded.size makes this constructor throw
            // StringIndexOutOfBoundsException.
            out[0] = String(decoded, 0, length)
        }

        /**
         * Builds the name of a reflective helper from [nameBytes].
         */
        private fun methodName(valueSeed: Byte, positionSeed: Short, halfLength: Byte): String {
            // Builds halfLength * 2 + 1 bytes, starting from 52 * valueSeed + 70. Each later byte
            // subtracts the next source byte, read from position 4 - 2 * positionSeed onward.
            // Example: with valueSeed 0, halfLength 1 and source bytes 3 and 4, the bytes are 70,
            // 67 and 63. A null source sets value to position minus length and starts reading one
            // place later.
            var value = valueSeed * 52 + 70
            val length = halfLength * 2 + 1
            val source = nameBytes
            var position = 4 - positionSeed * 2
            val result = ByteArray(length)
            var index: Int
            if (source == null) {
                var next = position
                index = 0
                next++
                value = position + -length
                position = next
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                // The index is incremented before the comparison, so the method returns right
                // after the byte at length - 1 is written.
                if (++index == length) {
                    // The hibyte-0 String constructor maps each byte to one char with a zero high
                    // byte.
                    return java.lang.String(result, 0).toString()
                }
                val delta = source!![position]
                position++
                value += -delta
            }
        }
    }
}

/*
 * Reads one string from the device data source and returns it as a list of its non-blank parts,
 * wrapped in a DeviceParameterResult. The lookup key is built at call time by the companion's
 * decode routine. For each character, decode gets a long from a helper method fetched through
 * ReflectionCache, masks it with fixed longs, and moves a shared ChallengeState index forward
 * through a second fetched helper. methodName supplies the helper names from nameBytes. Decoding
 * must finish before the data source is queried, because the query needs its output.
 */
package atd.storedvalues

import android.app.Application
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.graphics.Color
import android.widget.ExpandableListView
import atd.cipher.ChallengeState
import atd.reflection.ReflectionCache
import atd.storage.DeviceDataSource
import atd.storage.DeviceDataSourceImpl
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * Retrieves the value stored in [DeviceDataSource] under an encoded key as a [List] of its non-blank parts.
 */
internal class StoredStringListParameter private constructor(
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
     * A missing value yields Failure with NULL_OR_BLANK. A stored value whose parts are all blank
     * still yields Success, holding an empty list, because filter returns an empty list and never
     * null.
     */
    override fun getResult(): DeviceParameterResult {
        // The key is 63781 minus what View.resolveSizeAndState returns for all-zero arguments;
        // decode stores it in ChallengeState.key, where the reflective helpers can read it.
        val decodeKey = 63781 - View.resolveSizeAndState(0, 0, 0)
        // decode hands back its string through slot 0 of this one-element array instead of a
        // return value.
        val decodedKey = arrayOfNulls<Any>(1)
        decode("", decodeKey, decodedKey)
        // The cast throws ClassCastException if slot 0 holds anything other than a String; intern
        // returns the canonical instance of that string.
        val identifier = (decodedKey[0] as java.lang.String).intern()

        return dataSource.getString(identifier)
            ?.split(*charArrayOf())
            ?.filter(String::isNotBlank)
            ?.let { DeviceParameterResult.Success.StringsListValue(it) }
            ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Holds the decoder and its constants; every member is private and is reached only from
     * getResult.
     */
    companion object {
        // Source bytes from which the reflective helper names are built
        private val nameBytes: ByteArray? = byteArrayOf()

        // Key mixed into every decoded character
        private val xorKey = 2231647155484300958L

        /**
         * Decodes [encoded] character by character with reflectively loaded helpers and stores the
         * result in `out[0]`.
         */
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            // One ChallengeState carries both the key and the loop index, and it is passed to the
            // helpers as their Object arguments. Nothing in this method increments the index, so
            // each loop relies on the advancing helper to move it.
            val state = ChallengeState()
            state.key = key
            val length = chars.size
            // Holds one long per input character; characters are produced only in a second pass,
            // after every helper call of the first pass.
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // Captured so that the write to values stays tied to this character even if the
                // first helper changes state.index.
                val position = state.index
                val c = chars[state.index]
                val decodedValue: Long = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = c.code
                    // A cached Method is reused. Only on a cache miss are the load arguments
                    // computed and ReflectionCache.load called with the parameter list (int,
                    // Object, Object), which matches args.
                    var method: Any? = ReflectionCache.getCached(1974694441)
                    if (method == null) {
                        val id = (KeyEvent.getModifierMetaStateMask().toByte() + 33355).toChar()
                        val nameLength = 36 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        // The sign of getScrollFriction adds -1, 0 or 1 to the base 1889.
                        val offset = (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1) + 1889
                        val first = 0.toByte()
                        val second = first
                        method = ReflectionCache.load(
                            id, nameLength, offset, -509035058, false,
                            methodName(first.toInt(), second.toShort(), (second + 1).toByte().toInt()),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception, while other
                    // failures propagate as they are.
                    throw e.cause ?: e
                }
                // The helper's long is xored with the xor of two fixed longs; only its low 16 bits
                // survive the later toInt().toChar() in the second pass.
                values[position] = decodedValue xor (xorKey xor 0x36a87262b223ce0cL)
                // Advances state.index to the next character
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // Both passes look up cache id 1925349342 and load with the same id value,
                    // signature and methodName arguments, so they request the same advancing
                    // helper.
                    var method: Any? = ReflectionCache.getCached(1925349342)
                    if (method == null) {
                        val id = (Color.alpha(0) + 44920).toChar()
                        val nameLength = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 73
                        val offset = ExpandableListView.getPackedPositionGroup(0L) + 2001
                        val first = 0.toByte()
                        val second = first
                        method = ReflectionCache.load(
                            id, nameLength, offset, -421941191, false,
                            methodName(first.toInt(), second.toShort(), second.toInt()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass reuses state.index and the same advancing helper, so it visits
            // positions in the same order the first pass filled them.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                decoded[state.index] = values[state.index].toInt().toChar()
                // Advances state.index to the next character
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method: Any? = ReflectionCache.getCached(1925349342)
                    if (method == null) {
                        val id = (44920 - TextUtils.getOffsetBefore("", 0)).toChar()
                        val nameLength = View.MeasureSpec.makeMeasureSpec(0, 0) + 73
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val offset = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 2001
                        val first = 0.toByte()
                        val second = first
                        method = ReflectionCache.load(
                            id, nameLength, offset, -421941191, false,
                            methodName(first.toInt(), second.toShort(), second.toInt()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The string has as many characters as encoded and is stored in the caller's array.
            out[0] = String(decoded)
        }

        /**
         * Builds the name of a reflective helper from [nameBytes].
         */
        private fun methodName(positionSeed: Int, halfLength: Short, valueSeed: Int): String {
            // Produces last + 1 bytes. The first byte is value, and each later byte subtracts the
            // next source byte from the running value. Reads start at position 4 - 3 *
            // positionSeed because position is incremented before each read. Example: with
            // halfLength 1, valueSeed 0 and source bytes 5 and 2 at those positions, the bytes are
            // 103, 98 and 96. A null source replaces the start value with last minus position.
            var value = valueSeed + 103
            val last = halfLength * 2
            var position = 3 - positionSeed * 3
            val source = nameBytes
            val result = ByteArray(last + 1)
            var index: Int
            if (source == null) {
                index = 0
                value = -position + last
            } else {
                index = 0
            }
            while (true) {
                position++
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // The hibyte-0 String constructor widens each byte to a char with a zero high
                    // byte, giving one char per byte.
                    return java.lang.String(result, 0).toString()
                }
                val delta = source!![position]
                index = next
                // toByte at the write keeps only the low 8 bits, so the running Int may leave byte
                // range without error.
                value = -delta + value
            }
        }
    }
}

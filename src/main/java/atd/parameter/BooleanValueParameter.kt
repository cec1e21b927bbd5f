/*
 * Supplies one boolean device parameter: getDeviceData reads a string from a ValueSource under a
 * key built by decode, converts it with getSDKReferenceNumber, and wraps a non-null result as
 * Success.BooleanValue, otherwise returning Failure NULL_OR_BLANK. decode turns packed ints into
 * text using subkeys taken from keyTable, after each entry passes through a method that
 * MethodCache resolves, with method names produced by decodeName from stringTable. All tables and
 * counters live in the companion and are shared by every instance. The static initializer fills
 * both tables before any decode call, and counters kept mod 128 pick branches by parity.
 */
package atd.parameter

import android.app.Application
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.reflection.MethodCache
import atd.source.ApplicationValueSource
import atd.source.ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * The application argument is not stored as a property, and all reads go through deviceData.
 */
class BooleanValueParameter private constructor(
    application: Application,
    private val deviceData: ValueSource
) : getSDKAppID() {

    /**
     * Wraps the application in an ApplicationValueSource and passes it to the private constructor.
     */
    constructor(application: Application) : this(application, ApplicationValueSource(application))

    override fun getDeviceData(): DeviceParameterResult {
        // After the companion initializer, flowIndex is 75, so the first call computes 126, stores
        // it in flowStateSeed and takes the even branch.
        val i1 = flowIndex + 51
        flowStateSeed = i1 % 128
        if (i1 % 2 == 0) {
            // The key is decoded on every call, and intern() returns the pooled instance of that
            // String. ExpandableListView.getPackedPositionGroup(0L) is 0, so the length passed is
            // 20.
            val any: String? = deviceData.getValue(
                decode(intArrayOf(), 20 - ExpandableListView.getPackedPositionGroup(0L)).intern()
            )
            // A missing value skips conversion and falls through to the failure result at the end.
            if (any != null) {
                val i2 = flowStateSeed + 87
                flowIndex = i2 % 128
                // getSDKReferenceNumber yields Boolean?, and a null result also falls through to
                // the failure.
                val result: Boolean? = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(any)
                if (result != null) {
                    return DeviceParameterResult.Success.BooleanValue(result)
                }
            }
        } else {
            // Does the same lookup and conversion as the even branch, differing only in the length
            // expression.
            val any: String? = deviceData.getValue(
                decode(intArrayOf(), ExpandableListView.getPackedPositionGroup(1L) * 50).intern()
            )
            if (any != null) {
                val i2 = flowStateSeed + 87
                flowIndex = i2 % 128
                val result: Boolean? = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(any)
                if (result != null) {
                    return DeviceParameterResult.Success.BooleanValue(result)
                }
            }
        }
        // Reached when the value is absent or its conversion gives null; both cases report
        // NULL_OR_BLANK.
        val failure = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val i2 = flowStateSeed + 99
        flowIndex = i2 % 128
        return failure
    }

    /**
     * Has no members, and the companion initializer constructs one and discards it.
     */
    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        /**
         * Source bytes for decodeName, which reads them relative to its offset argument.
         */
        private var stringTable: ByteArray = byteArrayOf()
        private const val stringSeed: Int = 238
        /**
         * Raw key material: decode passes each entry through a reflectively loaded method and uses
         * the results as subkeys, reading indices 0 to 17.
         */
        private var keyTable: IntArray = intArrayOf()
        /**
         * Each update to these counters stores a sum taken mod 128, and the parity of that sum
         * selects a branch.
         */
        private var stateA: Int = 0
        private var stateB: Int = 1
        private var flowStateSeed: Int = 0
        private var flowIndex: Int = 1

        /**
         * Runs once when the class loads. stringTable and keyTable must be filled here because
         * decodeName and decode read them. The results of View.getDefaultSize and the Marker are
         * discarded.
         */
        init {
            initStrings()
            stateA = 0
            stateB = 1
            flowStateSeed = 0
            flowIndex = 1
            initTable()
            View.getDefaultSize(0, 0)
            Marker(0.toByte())
            // flowStateSeed is 0 here, so flowIndex ends at 75.
            val i = flowStateSeed + 75
            flowIndex = i % 128
        }

        /**
         * Decrypts packed character pairs with a 16-round Feistel network whose key schedule
         * is derived from [keyTable] through reflectively loaded transforms.
         */
        @JvmStatic
        private fun decode(data: IntArray, length: Int): String {
            // CipherState carries the two 32-bit halves and the block index through the reflective
            // calls below, which receive it as an argument.
            val state = CipherState()
            val block = CharArray(4)
            // Each input int holds two 16-bit chars, so the output has twice as many chars as data
            // has ints.
            val chars = CharArray(data.size * 2)
            val source = keyTable
            val converted = IntArray(source.size)
            var i = 0
            // Each keyTable entry passes through the method cached under id 1032762726. Later
            // steps use only converted.size, as the number of subkeys to copy.
            while (i < source.size) {
                val flow = stateB + 11
                stateA = flow % 128
                if (flow % 2 != 0) {
                    converted[i] = try {
                        // When MethodCache.get gives null, MethodCache.load resolves the method
                        // with arguments computed from platform calls on fixed inputs. For
                        // example, MotionEvent.axisFromString("") returns -1, so offset is 2105,
                        // and count comes out as 19.
                        var method: Any? = MethodCache.get(1032762726)
                        if (method == null) {
                            val c = (KeyEvent.getMaxKeyCode() shr 16).toChar()
                            val packed = ExpandableListView.getPackedPositionForGroup(0)
                            val count = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 19
                            val offset = MotionEvent.axisFromString("") + 2106
                            val b = stringTable.size.toByte()
                            method = MethodCache.load(
                                c, count, offset, -1449821567, false,
                                decodeName((-1).toShort(), b.toInt(), (b - 4).toByte().toShort()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, source[i]) as Int
                    } catch (e: Throwable) {
                        // Reflective invoke wraps a callee's exception in
                        // InvocationTargetException, so rethrowing the cause surfaces the original
                        // error.
                        throw e.cause ?: e
                    }
                    continue
                }
                converted[i] = try {
                    var method: Any? = MethodCache.get(1032762726)
                    if (method == null) {
                        val c = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        val count = TextUtils.getTrimmedLength("") + 19
                        // getPackedPositionGroup(0L) is 0 and getTrimmedLength("") is 0, so offset
                        // is 2105 and count is 19, the same values the other branch computes.
                        val offset = 2105 - ExpandableListView.getPackedPositionGroup(0L)
                        val b = stringTable.size.toByte()
                        method = MethodCache.load(
                            c, count, offset, -1449821567, false,
                            decodeName((-1).toShort(), b.toInt(), (b - 4).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, source[i]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                i++
            }
            // converted and expanded both match keyTable in size, so every expanded entry is
            // copied into keys.
            val keyCount = converted.size
            val keys = IntArray(keyCount)
            val table = keyTable
            val expanded = IntArray(table.size)
            var j = 0
            // This second pass applies the same method to every keyTable entry, with no branching,
            // and produces the subkeys the rounds use.
            while (j < table.size) {
                expanded[j] = try {
                    var method: Any? = MethodCache.get(1032762726)
                    if (method == null) {
                        // complexToFraction with data 0 yields 0, so the char argument is 0.
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val c = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        val count = KeyEvent.getModifierMetaStateMask().toByte() + 20
                        val offset = 2105 - TextUtils.indexOf("", "", 0, 0)
                        val b = stringTable.size.toByte()
                        method = MethodCache.load(
                            c, count, offset, -1449821567, false,
                            decodeName((-1).toShort(), b.toInt(), (b - 4).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, table[j]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                j++
                val flow = stateB + 119
                stateA = flow % 128
            }
            val exit = stateB + 19
            stateA = exit % 128
            System.arraycopy(expanded, 0, keys, 0, keyCount)
            state.index = 0
            // No statement in this loop advances state.index, so the loop depends on the call
            // cached under id -735225165 at the end of each block to move it forward.
            while (state.index < data.size) {
                // Each pair of ints forms one block: the high and low 16 bits of each int become
                // chars, which then recombine into the left and right halves. For example,
                // 0x00120034 gives chars 0x0012 and 0x0034, and left becomes 0x00120034 again.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The keys array carries over from one block to the next, so every permuteKeys
                // call, here and after the output step, affects the subkey order for later blocks.
                CipherState.permuteKeys(keys)
                for (k in 0 until 16) {
                    // In each of the 16 rounds, left is XORed with subkey k and CipherState.round
                    // derives a value from it. The loaded method then combines state with that
                    // value into the new right half, and the old right half becomes left.
                    state.left = state.left xor keys[k]
                    val round = CipherState.round(state.left)
                    val value = try {
                        var method: Any? = MethodCache.get(-1748636471)
                        if (method == null) {
                            // getMirror('0') returns '0' because it has no mirror, so c is char
                            // code 48 plus 48712.
                            val c = (AndroidCharacter.getMirror('0').code + 48712).toChar()
                            val time = SystemClock.currentThreadTimeMillis()
                            // currentThreadTimeMillis is never below -1, so count is 30.
                            val count = 31 - (if (time < -1L) -1 else if (time == -1L) 0 else 1)
                            val offset = (ViewConfiguration.getFadingEdgeLength() shr 16) + 2184
                            val b: Byte = -1
                            val b1 = (-b).toByte()
                            method = MethodCache.load(
                                c, count, offset, 64889646, false,
                                decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toShort()),
                                arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, round, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = value
                }
                // Swapping back undoes the exchange made by the last round, and then keys[16] and
                // keys[17] are XORed into the halves.
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = state.right xor keys[16]
                state.left = state.left xor keys[17]
                // ushr splits each half into its high and low 16 bits without sign extension.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                CipherState.permuteKeys(keys)
                // Writes start at index times 2, matching two output chars per input int.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                try {
                    // The call is made for its effect on state, and its return value is ignored.
                    var method: Any? = MethodCache.get(-735225165)
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val c = (32860 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                        val uptime = SystemClock.uptimeMillis()
                        val count = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 27
                        val offset = 2271 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        method = MethodCache.load(
                            c, count, offset, 1077318996, false,
                            decodeName(b.toShort(), b1.toInt(), b1.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed chars.size, otherwise the String constructor throws.
            return String(chars, 0, length)
        }

        // Rebuilds a name from running differences over stringTable; each byte maps to one char.
        @JvmStatic
        private fun decodeName(offset: Short, seed: Int, count: Short): String {
            // With offset -1, index starts at 3, so the first byte read is table[4].
            var index = offset + 4
            var value = 106 - seed
            // A negative count gives a positive array size: count -4 makes size -16, so 17 bytes
            // are built and the loop stops when pos reaches 16.
            val size = count * 4
            val table = stringTable
            val bytes = ByteArray(1 - size)
            val last = 0 - size
            var pos = 0
            while (true) {
                // Each step stores the running value truncated to a byte and then subtracts the
                // next table byte from it.
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // ISO_8859_1 maps each byte from 0 to 255 to the char with the same code.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                pos++
                value = -table[index] + value
            }
        }

        @JvmStatic
        private fun initStrings() {
            // The companion initializer calls this before anything reads stringTable.
            stringTable = byteArrayOf()
        }

        @JvmStatic
        private fun initTable() {
            // The companion initializer calls this after resetting the counters, and decode reads
            // keyTable on every call.
            keyTable = intArrayOf()
        }
    }
}

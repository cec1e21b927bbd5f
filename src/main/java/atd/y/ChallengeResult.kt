/*
 * Supplies one device parameter as a single string. getDeviceData runs decodeString with a numeric
 * seed to get a lookup key, interns it, and asks the atd.s.getDeviceData source for the value
 * under that key. decodeString makes two passes over its characters through helper methods found
 * by id in atd.e.getMessageVersion. Both passes share one atd.bb.ChallengeResultCompleted object
 * whose getSDKAppID field is the loop index. The companion's init block must run initTables and
 * initKey first, because decodeName reads nameTable and decodeString unmasks with decodeKey.
 */
package atd.y

import android.app.Application
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * The source is the only state an instance keeps; every lookup goes through it.
 */
class ChallengeResult private constructor(
    application: Application,
    private val source: atd.s.getDeviceData
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Callers pass only the Application, and the source is built from it by atd.s.getSDKAppID.
     */
    constructor(application: Application) : this(application, atd.s.getSDKAppID(application))

    final override fun getDeviceData(): DeviceParameterResult {
        // callParity is written only during class init, where it becomes 63, so step is 72 here
        // and callState is set to 72.
        val step = callParity + 9
        callState = step % 128
        val decoded = arrayOfNulls<Any>(1)
        decodeString("", View.resolveSize(0, 0) + 32789, decoded)
        // The decoded key is interned before the lookup, so equal keys share one String instance.
        val value = source.AuthenticationRequestParameters((decoded[0] as String).intern())
        // Only a null value takes the Failure path; an empty or blank string is still returned as
        // a StringValue.
        if (value != null) {
            val branch = callParity + 47
            callState = branch % 128
            if (branch % 2 != 0) {
                DeviceParameterResult.Success.StringValue(value)
                throw NullPointerException()
            }
            // With callParity fixed at 63, branch is 110, which is even, so this Success is what
            // the method returns.
            return DeviceParameterResult.Success.StringValue(value)
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * The init block builds one Marker; the byte argument is accepted and ignored.
     */
    class Marker private constructor() {
        constructor(@Suppress("UNUSED_PARAMETER") flag: Byte) : this()
    }

    companion object {
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        /**
         * Set by initKey and XORed with a fixed constant in decodeString to form the mask removed
         * from every helper result.
         */
        private var decodeKey = 0L
        private var decodeState = 0
        private var decodeParity = 0
        /**
         * Call counters kept modulo 128; decodeState and decodeParity play the same role inside
         * decodeString.
         */
        private var callState = 0
        private var callParity = 0

        /**
         * Order matters here: the tables and key must exist before any decode runs.
         */
        init {
            initTables()
            decodeState = 0
            decodeParity = 1
            callState = 0
            callParity = 1
            initKey()
            ExpandableListView.getPackedPositionType(0L)
            Marker(0)
            // callState was just set to 0, so step is 63 (odd), the throw is skipped and
            // callParity becomes 63.
            val step = callState + 63
            callParity = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Each character is transformed by reflectively resolved helpers and unmasked with the key.
        private fun decodeString(s: String, seed: Int, out: Array<Any?>) {
            val chars = s.toCharArray()
            val state = atd.bb.ChallengeResultCompleted()
            state.AuthenticationRequestParameters = seed
            val length = chars.size
            // The first pass stores one unmasked Long per input character, indexed by the counter
            // value read before the helpers run.
            val values = LongArray(length)
            state.getSDKAppID = 0
            while (state.getSDKAppID < chars.size) {
                val index = state.getSDKAppID
                val c = chars[state.getSDKAppID]
                val value = try {
                    // If no Method is registered under this id, it is looked up by name through
                    // getMessageVersion.getDeviceData, using the one-byte name from decodeName and
                    // the given parameter types.
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1974694441)
                    if (method == null) {
                        val marker = (KeyEvent.keyCodeFromString("") + 33354).toChar()
                        val nameLength = View.resolveSize(0, 0) + 36
                        val offset = (ViewConfiguration.getFadingEdgeLength() shr 16) + 1890
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        method = atd.e.getMessageVersion.getDeviceData(
                            marker, nameLength, offset, -509035058, false, decodeName(b, b1, b1),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception, so its cause is rethrown to surface
                    // the helper's own error.
                    throw e.cause ?: e
                }
                // The mask is the same for every character: decodeKey XOR the constant.
                values[index] = value xor (decodeKey xor 0x36a87262b223ce0cL)
                // The loop has no increment of its own; it depends on this helper changing
                // state.getSDKAppID to reach the next character and to end.
                try {
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1925349342)
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val marker = (timeout.compareTo(0L) + 44919).toChar()
                        val nameLength = 73 - View.resolveSizeAndState(0, 0, 0)
                        val offset = TextUtils.indexOf("", "", 0, 0) + 2001
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        method = atd.e.getMessageVersion.getDeviceData(
                            marker, nameLength, offset, -421941191, false, decodeName(b, b1, (b1 + 1).toByte()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            // The index is reset so the second pass walks the same positions again, again advanced
            // by the same helper.
            state.getSDKAppID = 0
            while (state.getSDKAppID < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of the unmasked Long as the output
                // character.
                result[state.getSDKAppID] = values[state.getSDKAppID].toInt().toChar()
                try {
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1925349342)
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val marker = (packed.compareTo(0L) + 44921).toChar()
                        val nameLength = 73 - (ViewConfiguration.getTapTimeout() shr 16)
                        val offset = 2001 - (KeyEvent.getMaxKeyCode() shr 16)
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        method = atd.e.getMessageVersion.getDeviceData(
                            marker, nameLength, offset, -421941191, false, decodeName(b, b1, (b1 + 1).toByte()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val next = decodeState + 9
                decodeParity = next % 128
            }
            val decoded = String(result)
            val last = decodeParity + 99
            decodeState = last % 128
            if (last % 2 != 0) {
                val trap = 2 / 0
                out[0] = decoded
                return
            }
            out[0] = decoded
        }

        fun initKey() {
            // Must run before decodeString, which reads decodeKey on every character.
            decodeKey = 8447959557428705534L
        }

        /**
         * Builds a byte string of length b1 * 2 + 1. It starts at 104 - b2 and adds nameTable
         * entries from index b + 5 onward. The callers pass b1 = 0, so last is 0 and the loop
         * returns after one byte without reading the table.
         */
        private fun decodeName(b: Byte, b1: Byte, b2: Byte): String {
            val last = b1 * 2
            val table = nameTable
            var index = b + 4
            var value = 104 - b2
            val bytes = ByteArray(last + 1)
            if (table == null) {
                value = last + value
            }
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // The deprecated String(byte[], hibyte) constructor maps each byte to a char
                    // with a zero high byte, so one byte gives one char.
                    return java.lang.String(bytes, 0).toString()
                }
                index++
                value += table!![index]
                position++
            }
        }

        fun initTables() {
            // nameTable must be non-null for decodeName's later steps; the empty array serves the
            // one-byte names requested here.
            nameTable = byteArrayOf()
            nameSeed = 178
        }
    }
}

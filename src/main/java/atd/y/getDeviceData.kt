/*
 * Produces one boolean device parameter. It decodes a lookup key from the companion's character
 * table, asks the injected device source for the value under that key, and parses the value into a
 * Boolean. A parsed value becomes a Success.BooleanValue, and any null along the way becomes a
 * NULL_OR_BLANK failure. The companion object holds the decoding state (key bytes, table, seed and
 * counters), which its initializer sets up once. decodeString runs a reflective per-character
 * transform before building the key string.
 */
package atd.y

import android.app.Application
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

internal class getDeviceData private constructor(
    application: Application,
    private val deviceSource: atd.s.getDeviceData
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Callers supply only the Application, and this constructor builds atd.s.getSDKAppID from it
     * as the source; the two-argument form is private, so another source can only be passed from
     * inside this class.
     */
    constructor(application: Application) : this(application, atd.s.getSDKAppID(application))

    /**
     * Success comes only when the source returns a non-null value and getSDKReferenceNumber turns
     * it into a non-null Boolean; every other path falls through to the failure at the end.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val unused = 2 % 2
        val source = deviceSource
        // View.getDefaultSize with size 0 returns 0, so the table offset here is 0.
        val defaultSize = View.getDefaultSize(0, 0)
        // complexToFraction of 0 gives 0.0f, so the sign term is 0 and the key char code is 0 +
        // 8562.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val key = ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 8562).toChar()
        // MeasureSpec.getMode(0) is 0, so 14 characters are decoded.
        val length = 14 - View.MeasureSpec.getMode(0)
        val out = arrayOfNulls<Any>(1)
        decodeString(defaultSize, key, length, out)
        // The decoded string is interned and then used as the key for the source lookup.
        val value = source.AuthenticationRequestParameters((out[0] as String).intern())
        if (value != null) {
            // Taking the sum modulo 128 keeps cursorNext in 0..127; the same pattern repeats for
            // every counter update in this class.
            val step = cursorState + 41
            cursorNext = step % 128
            val parity = step % 2
            // A null from the parser is handled the same way as a null source value: control falls
            // through to the failure result.
            val parsed: Boolean? = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
            if (parsed != null) {
                val nextStep = cursorState + 91
                cursorNext = nextStep % 128
                if (nextStep % 2 == 0) {
                    val result = DeviceParameterResult.Success.BooleanValue(parsed)
                    val zero = 63 / 0
                    return result
                }
                return DeviceParameterResult.Success.BooleanValue(parsed)
            }
        }
        // NULL_OR_BLANK is the only failure reason this method reports.
        val result: DeviceParameterResult = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val step = cursorState + 101
        cursorNext = step % 128
        val parity = step % 2
        return result
    }

    /**
     * State here is shared by every instance and is filled once, when the companion is
     * initialized.
     */
    companion object {
        /**
         * decryptKey reads this array; initKeyBytes sets it to an empty array.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * Passed as the third argument to the per-character transform in decodeString.
         */
        private var secretSeed: Long = 0
        /**
         * decodeString reads characters from this table at offset plus index, so offset + length
         * must not exceed its size.
         */
        private var charTable: CharArray = charArrayOf()
        private var opStateA = 0
        private var opStateB = 1
        private var cursorState = 0
        private var cursorNext = 1

        /**
         * initKeyBytes runs before initCharTable, and the counters are reset between the two
         * calls; the platform calls that follow discard their results.
         */
        init {
            initKeyBytes()
            opStateA = 0
            opStateB = 1
            cursorState = 0
            cursorNext = 1
            initCharTable()
            ViewConfiguration.getLongPressTimeout()
            TextUtils.getOffsetAfter("", 0)
            android.os.Process.getGidForName("")
            // After the resets cursorNext is 1, so cursorState becomes 12.
            val step = cursorNext + 11
            cursorState = step % 128
            val parity = step % 2
        }

        /**
         * Decodes [length] chars of [charTable] starting at [offset] with [key] and [secretSeed],
         * using helpers looked up by reflection, and stores the string in out[0].
         */
        private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            val unused = 2 % 2
            // The cursor's getSDKAppID field is the shared index for both loops and is passed into
            // the reflective calls. Nothing else in this method increments it, so the loops rely
            // on those calls to move it forward.
            val cursor = atd.bb.ChallengeResultCancelled()
            // Holds one transformed long per character until the second loop narrows them to
            // chars.
            val tmp = LongArray(length)
            cursor.getSDKAppID = 0
            // Every catch block assigns this before leaving the loop, so it is always set when the
            // rethrow code after the loop runs.
            lateinit var error: Throwable
            outer@ while (true) {
                // Once every character is transformed, the index is reset and a second pass turns
                // each long into a char.
                if (cursor.getSDKAppID >= length) {
                    val chars = CharArray(length)
                    cursor.getSDKAppID = 0
                    while (true) {
                        if (cursor.getSDKAppID >= length) {
                            // out[0] is written only here; any reflective failure ends in a throw
                            // instead.
                            out[0] = String(chars)
                            return
                        }
                        // The parity of step selects one of two branches, and both store the char
                        // and then invoke method id -1533317920 with the cursor.
                        val step = opStateA + 15
                        opStateB = step % 128
                        if (step % 2 == 0) {
                            chars[cursor.getSDKAppID] = tmp[cursor.getSDKAppID].toInt().toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = cursor
                                args[0] = cursor
                                // If this lookup returns null, the method is obtained through
                                // getDeviceData, declared with two Object parameters.
                                var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-1533317920)
                                if (method == null) {
                                    val id = TextUtils.getOffsetBefore("", 0).toChar()
                                    val nameLength = (KeyEvent.getMaxKeyCode() shr 16) + 23
                                    val nameOffset = 2322 - TextUtils.getTrimmedLength("")
                                    val b: Byte = 0
                                    val b1: Byte = b
                                    method = atd.e.getMessageVersion.getDeviceData(id, nameLength, nameOffset, 813736711, false,
                                            decryptKey(b.toInt(), b1.toShort(), b1.toInt()), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                error = e
                                break@outer
                            }
                            throw NullPointerException()
                        }
                        chars[cursor.getSDKAppID] = tmp[cursor.getSDKAppID].toInt().toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = cursor
                            args[0] = cursor
                            var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-1533317920)
                            if (method == null) {
                                // getPackedPositionGroup(0) is 0 and lastIndexOf on an empty
                                // string is -1, giving name length 23 and offset 2322, the same
                                // values the other branch computes.
                                val id = ExpandableListView.getPackedPositionGroup(0L).toChar()
                                val nameLength = 22 - TextUtils.lastIndexOf("", '0', 0)
                                val nameOffset = TextUtils.getOffsetBefore("", 0) + 2322
                                val b: Byte = 0
                                val b1: Byte = b
                                method = atd.e.getMessageVersion.getDeviceData(id, nameLength, nameOffset, 813736711, false,
                                        decryptKey(b.toInt(), b1.toShort(), b1.toInt()), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            error = e
                            break@outer
                        }
                    }
                }
                val step = opStateA + 23
                opStateB = step % 128
                val parity = step % 2
                // The position is captured before the calls below, so tmp[pos] still targets this
                // character even if those calls move the cursor.
                val pos = cursor.getSDKAppID
                val ch = charTable[offset + cursor.getSDKAppID]
                // First transform: the character code goes through method id -1126199242, declared
                // with a single int parameter, and comes back as a Long.
                val charValue: Long = try {
                    val args = arrayOf<Any?>(ch.code)
                    var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-1126199242)
                    if (method == null) {
                        val id = (47356 - android.os.Process.getGidForName("")).toChar()
                        val nameLength = TextUtils.indexOf("", '0', 0) + 34
                        val nameOffset = TextUtils.getCapsMode("", 0, 0) + 1135
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        method = atd.e.getMessageVersion.getDeviceData(id, nameLength, nameOffset, 683958225, false,
                                decryptKey(b.toInt(), b1.toShort(), (b1 - 1).toByte().toInt()), arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    error = e
                    break
                }
                val longParam = cursor.getSDKAppID.toLong()
                val seed = secretSeed
                // Second transform: the argument order (char value, index, seed, key code) matches
                // the declared long, long, long, int parameter types.
                val value: Long = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = seed
                    args[1] = longParam
                    args[0] = charValue
                    var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(1956349949)
                    if (method == null) {
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = atd.e.getMessageVersion.getDeviceData((if (convertQuartSecToDecDegrees > 0.0) 1
                                else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar(),
                                37 - (ViewConfiguration.getScrollBarSize() shr 8), KeyEvent.keyCodeFromString("") + 441,
                                -528463846, false, "", arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    error = e
                    break
                }
                tmp[pos] = value
                // This call, the same one used in the second loop, advances the cursor to the next
                // character.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-1533317920)
                    if (method == null) {
                        val id = (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        // Each sign test on the packed position shifts the name length and offset
                        // by at most one.
                        val nameLength = 23 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                        val packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0)
                        val nameOffset = 2322 - (if (packedPositionForGroup1 < 0L) -1 else if (packedPositionForGroup1 == 0L) 0 else 1)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = atd.e.getMessageVersion.getDeviceData(id, nameLength, nameOffset, 813736711, false,
                                decryptKey(b.toInt(), b1.toShort(), b1.toInt()), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    error = e
                    break
                }
            }
            // Method.invoke wraps exceptions thrown inside the invoked method in
            // InvocationTargetException, so rethrowing the cause lets the caller see the
            // underlying exception directly.
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        /**
         * Runs from the companion initializer after initKeyBytes and sets the table and seed that
         * decodeString reads.
         */
        private fun initCharTable() {
            charTable = charArrayOf()
            secretSeed = 1017660822409805772L
        }

        /**
         * Builds a string of count * 3 + 1 bytes. The first byte comes from base, and each later
         * byte subtracts the next key byte, starting at index start * 2 + 4.
         */
        private fun decryptKey(count: Int, base: Short, start: Int): String {
            val data = keyBytes
            val last = count * 3
            var keyIndex = start * 2 + 4
            var current = 110 - base
            val decrypted = ByteArray(last + 1)
            var pos: Int
            // With no key bytes, the starting value comes from the index arithmetic instead of
            // base.
            if (data == null) {
                val firstIndex = keyIndex
                pos = 0
                keyIndex++
                current = firstIndex + -last
            } else {
                pos = 0
            }
            while (true) {
                decrypted[pos] = current.toByte()
                // With count 0, last is 0, so the loop stores only the starting byte and returns a
                // one-character string without reading the key bytes.
                if (pos == last) {
                    // each byte becomes one char with a zero high byte
                    return String(decrypted, Charsets.ISO_8859_1)
                }
                pos++
                val b = data!![keyIndex]
                keyIndex++
                current += -b
            }
        }

        /**
         * Called first in the companion initializer, before anything can call decryptKey.
         */
        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 22
        }
    }
}

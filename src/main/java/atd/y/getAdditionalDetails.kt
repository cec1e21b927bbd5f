/*
 * Reports one boolean device parameter, and only on Android 11 (API 30) or later. getDeviceData
 * decodes a lookup key with the companion's decryptString, queries deviceInfo with it, and turns a
 * non-null answer into a BooleanValue through getSDKReferenceNumber, or else returns a
 * NULL_OR_BLANK failure. decryptString rebuilds text from a character table, a key character and a
 * pairwise table substitution, then runs an XOR pass over the result. Its helper methods are
 * fetched by reflection, and some of their lookup arguments are built by decodeBytesToString. The
 * companion's init fills the tables before any decoding, and every instance shares the companion's
 * tables and counters.
 */
package atd.y

import android.app.Application
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

internal class getAdditionalDetails private constructor(
    application: Application,
    private val deviceInfo: atd.s.getDeviceData,
) :
    getSDKAppID() {

    /**
     * Builds the deviceInfo source from the application with atd.s.getSDKAppID and passes both to
     * the private constructor.
     */
    internal constructor(application: Application) : this(
        application = application,
        deviceInfo = atd.s.getSDKAppID(application),
    )

    /**
     * Looks up a value through [deviceInfo] and returns it as a boolean result.
     * Requires API level 30 or higher.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val entryStep = callCounterNext + 21
        callCounter = entryStep % 128
        // The version check runs before any decoding, so older devices skip the reflective work
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        // decryptString returns nothing and writes its output into element 0 of this one-slot
        // array.
        val result = arrayOfNulls<Any>(1)
        // The length argument is 15 whenever getFadingEdgeLength() is below 65536, because the
        // shift then yields 0. Thread priorities run from -20 to 19, so (priority + 20) shr 6 is 0
        // and the seed byte is 38.
        decryptString(
            "",
            15 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 38).toByte(),
            result,
        )
        // intern() gives back the pooled instance of the decoded key. A null lookup result falls
        // through to the NULL_OR_BLANK failure.
        val data = deviceInfo.AuthenticationRequestParameters((result[0] as String).intern())
        if (data != null) {
            // A null from this conversion also ends in NULL_OR_BLANK, so Success is returned only
            // when both steps yield values.
            val isEnabled = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(data)
            if (isEnabled != null) {
                val value = DeviceParameterResult.Success.BooleanValue(isEnabled)
                val exitStep = callCounterNext + 103
                callCounter = exitStep % 128
                if (exitStep % 2 != 0) {
                    43 / 0
                }
                return value
            }
        }

        // Reached when either the lookup or the boolean conversion gives null.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * The fields below belong to the class, not an instance, so every instance and thread reads
     * and writes the same tables and counters without synchronization.
     */
    companion object {

        /**
         * Holds the byte steps that decodeBytesToString adds up. initKeyBytes sets it once during
         * companion init.
         */
        private var keyBytes: ByteArray? = null
        /**
         * Its low two bits (keySeed and 3) form the first argument to decodeBytesToString. With 69
         * that is 1, and the derived second argument is 0.
         */
        private var keySeed = 0

        /**
         * Converted by a reflective call into decodedKey, whose code is the row width in
         * decryptString's row * width + column index math.
         */
        private var keyChar: Char = '\u0000'

        /**
         * The substitution alphabet. Each entry is mapped through a reflective Int-to-Char call
         * before use.
         */
        private var charTable: CharArray? = null

        // Control-flow counters used by the obfuscated code paths.
        private var decryptCounter = 0
        private var decryptCounterNext = 0
        private var callCounter = 0
        private var callCounterNext = 0

        /**
         * Runs once, when the class is first used, so keyBytes, keySeed, charTable and keyChar are
         * set before getDeviceData can reach decryptString.
         */
        init {
            initKeyBytes()
            decryptCounter = 0
            decryptCounterNext = 1
            callCounter = 0
            callCounterNext = 1
            initCharTable()
            ExpandableListView.getPackedPositionChild(0L)
            Color.red(0)
            val initStep = callCounter + 63
            callCounterNext = initStep % 128
            if (initStep % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Decodes an obfuscated string of [offset] characters and stores it in result[0].
         */
        private fun decryptString(str: String?, offset: Int, seed: Byte, result: Array<Any?>) {
            // A null str leaves chars null, so any path below that reads chars throws
            // NullPointerException.
            val chars = str?.toCharArray()
            // A fresh holder for each call. metaOps.getDeviceData is the pair index, and the
            // reflective helpers receive the holder itself. Its getSDKReferenceNumber,
            // getSDKAppID, ChallengeResult and getSDKEphemeralPublicKey fields are then read as
            // row and column values.
            val metaOps = atd.bb.getTransactionStatus()
            var javaTable = charTable
            if (javaTable != null) {
                val length = javaTable.size
                val decodedTable = CharArray(length)
                for (index in 0 until length) {
                    val mapped = try {
                        val args = arrayOf<Any?>(javaTable[index].code)
                        // A cached Method is looked up by an integer id first. Only on a miss is
                        // it resolved through getDeviceData with these computed arguments.
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1124581029)
                        if (method == null) {
                            val first = (keySeed and 3).toByte()
                            val second = (first - 1).toByte()
                            method = atd.e.getMessageVersion.getDeviceData(
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 9934).toChar(),
                                MotionEvent.axisFromString("") + 29,
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 967,
                                -686001854,
                                false,
                                decodeBytesToString(first, second.toInt(), second.toInt()),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown error in InvocationTargetException, so
                        // rethrowing the cause shows callers the helper's own exception.
                        throw e.cause ?: e
                    }
                    decodedTable[index] = mapped
                }
                // Only the local reference is replaced. charTable keeps its unmapped entries, so
                // the mapping is redone on every call.
                javaTable = decodedTable
            }

            // Uses the same Int-to-Char helper as the table mapping. decodedKey.code becomes the
            // table width for all the index arithmetic below.
            val decodedKey = try {
                val args = arrayOf<Any?>(keyChar.code)
                var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1124581029)
                if (method == null) {
                    val first = (keySeed and 3).toByte()
                    val second = (first - 1).toByte()
                    method = atd.e.getMessageVersion.getDeviceData(
                        (Color.red(0) + 9933).toChar(),
                        TextUtils.getOffsetBefore("", 0) + 28,
                        966 - KeyEvent.getModifierMetaStateMask().toByte(),
                        -686001854,
                        false,
                        decodeBytesToString(first, second.toInt(), second.toInt()),
                        arrayOf<Class<*>>(Int::class.java),
                    )
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The output buffer has exactly offset characters. The input must hold at least offset
            // characters for the reads below to stay in range.
            val decodedStr = CharArray(offset)

            val evenEndIdx: Int
            // Characters are decoded in pairs. With an odd length the last one has no partner and
            // is only shifted down by seed; for example, offset 15 decodes index 14 here and pairs
            // 0 to 13 in the loop.
            if (offset % 2 != 0) {
                evenEndIdx = offset - 1
                decodedStr[evenEndIdx] = (chars!![evenEndIdx].code - seed).toChar()
            } else {
                evenEndIdx = offset
            }

            if (evenEndIdx > 1) {
                metaOps.getDeviceData = 0
                while (metaOps.getDeviceData < evenEndIdx) {
                    val loopStep = decryptCounterNext + 117
                    decryptCounter = loopStep % 128
                    metaOps.getSDKTransactionID = chars!![metaOps.getDeviceData]
                    metaOps.AuthenticationRequestParameters = chars[metaOps.getDeviceData + 1]
                    // When both characters of a pair are equal, the table is skipped and each is
                    // shifted down by seed.
                    if (metaOps.getSDKTransactionID == metaOps.AuthenticationRequestParameters) {
                        val equalStep = decryptCounter + 63
                        decryptCounterNext = equalStep % 128
                        decodedStr[metaOps.getDeviceData] = (metaOps.getSDKTransactionID.code - seed).toChar()
                        decodedStr[metaOps.getDeviceData + 1] =
                            (metaOps.AuthenticationRequestParameters.code - seed).toChar()
                    } else {
                        // This helper receives the holder and the width. The Int it returns is
                        // compared with metaOps.getSDKEphemeralPublicKey to choose among the three
                        // table lookups.
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                metaOps, metaOps, decodedKey.code, metaOps, metaOps, decodedKey.code, metaOps,
                                metaOps, decodedKey.code, metaOps, metaOps, decodedKey.code, metaOps,
                            )
                            var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-555558147)
                            if (method == null) {
                                method = atd.e.getMessageVersion.getDeviceData(
                                    (Color.blue(0) + 32861).toChar(),
                                    28 - TextUtils.indexOf("", "", 0),
                                    ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 2270,
                                    1257837850,
                                    false,
                                    decodeBytesToString(0.toByte(), 0, 0),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java,
                                    ),
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // First case: aInd comes from a second reflective helper, and bInd
                        // combines the getSDKAppID row with the getSDKEphemeralPublicKey column.
                        if (firstIndex == metaOps.getSDKEphemeralPublicKey) {
                            val aInd = try {
                                val args = arrayOf<Any?>(
                                    metaOps, metaOps, decodedKey.code, decodedKey.code, metaOps, metaOps,
                                    decodedKey.code, decodedKey.code, metaOps, decodedKey.code, metaOps,
                                )
                                var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-109309472)
                                if (method == null) {
                                    method = atd.e.getMessageVersion.getDeviceData(
                                        (45582 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                        SystemClock.elapsedRealtime().compareTo(0L) + 23,
                                        242 - View.resolveSizeAndState(0, 0, 0),
                                        1835523591,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Int::class.java, Any::class.java,
                                        ),
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // With width 5, row 2 and column 3, the index is 2 * 5 + 3 = 13.
                            val bInd = metaOps.getSDKAppID * decodedKey.code + metaOps.getSDKEphemeralPublicKey
                            decodedStr[metaOps.getDeviceData] = javaTable!![aInd]
                            decodedStr[metaOps.getDeviceData + 1] = javaTable[bInd]
                        } else if (metaOps.getSDKReferenceNumber == metaOps.getSDKAppID) {
                            val rowStep = decryptCounterNext + 31
                            decryptCounter = rowStep % 128
                            metaOps.ChallengeResult =
                                (metaOps.ChallengeResult + decodedKey.code - 1) % decodedKey.code
                            metaOps.getSDKEphemeralPublicKey =
                                (metaOps.getSDKEphemeralPublicKey + decodedKey.code - 1) % decodedKey.code
                            val aInd = metaOps.getSDKReferenceNumber * decodedKey.code + metaOps.ChallengeResult
                            val bInd = metaOps.getSDKAppID * decodedKey.code + metaOps.getSDKEphemeralPublicKey
                            decodedStr[metaOps.getDeviceData] = javaTable!![aInd]
                            decodedStr[metaOps.getDeviceData + 1] = javaTable[bInd]
                        } else {
                            // Otherwise each character keeps its own row and takes the other's
                            // column, swapping corners of a rectangle in the table.
                            val aInd = metaOps.getSDKReferenceNumber * decodedKey.code + metaOps.getSDKEphemeralPublicKey
                            val bInd = metaOps.getSDKAppID * decodedKey.code + metaOps.ChallengeResult
                            decodedStr[metaOps.getDeviceData] = javaTable!![aInd]
                            decodedStr[metaOps.getDeviceData + 1] = javaTable[bInd]
                        }
                    }

                    metaOps.getDeviceData += 2
                }
            }

            // The last pass XORs characters in place with one of two constants, chosen by the
            // parity of the counter step. The even branch also moves the index forward by 71
            // instead of 1.
            var index = 0
            while (index < offset) {
                val xorStep = decryptCounter + 43
                decryptCounterNext = xorStep % 128
                if (xorStep % 2 == 0) {
                    decodedStr[index] = (decodedStr[index].code xor 0x5e84).toChar()
                    index += 71
                    continue
                }
                decodedStr[index] = (decodedStr[index].code xor 0x359a).toChar()
                index++
            }

            // The caller reads the decoded text from result[0].
            result[0] = String(decodedStr)
        }

        /**
         * Builds length * 2 + 1 bytes as a running sum: the first byte is 100 - space, and each
         * later byte adds the next keyBytes entry, starting at index 4 - startIndex * 4. For
         * example, space 0, length 1 and startIndex 1 give size 3 and start index 0, so the bytes
         * are 100, then that plus keyBytes[0], then plus keyBytes[1].
         */
        private fun decodeBytesToString(space: Byte, length: Int, startIndex: Int): String {
            var value = 100 - space
            val array = keyBytes
            var index = 4 - startIndex * 4
            val size = length * 2 + 1
            val bytes = ByteArray(size)
            // With no keyBytes, the first byte becomes size + index instead of 100 - space, and
            // the read index moves one step on.
            if (array == null) {
                value = size + index
                index++
            }
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (++position == size) {
                    // The String(bytes, hibyte) constructor with hibyte 0 turns each byte into one
                    // character with a zero high byte.
                    return java.lang.String(bytes, 0).toString()
                }
                value += array!![index]
                index++
            }
        }

        /**
         * Called from init after initKeyBytes. It sets the table and the key character that
         * decryptString reads.
         */
        private fun initCharTable() {
            charTable = charArrayOf()
            keyChar = '\u769b'
        }

        /**
         * Called first in init. It sets the byte steps and the seed that decodeBytesToString and
         * decryptString read.
         */
        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keySeed = 69
        }
    }
}

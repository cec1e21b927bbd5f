/*
 * Reports one boolean device parameter: getDeviceData decrypts a fixed encoded key name, asks the
 * injected value reader for that key, turns the answer into a Boolean and wraps it in a
 * DeviceParameterResult. The decryption lives in the companion. decrypt derives round keys from
 * keyTable, then pushes each pair of encoded ints through a Feistel-style network. Its key
 * transform, mixing step and block advance are methods fetched by numeric id, and when that fetch
 * returns null they are resolved through atd.e.getMessageVersion.getDeviceData, with member names
 * built by decodeName from nameBytes. The companion init sets nameBytes and keyTable before any
 * decrypt can run, and every call shares and updates the branch counters it seeds.
 */
package atd.u

import android.app.Application
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * The private constructor takes the value reader directly, so the reader used by getDeviceData can
 * be any atd.s.getDeviceData implementation.
 */
class ChallengeStatusHandler private constructor(
    application: Application,
    private val valueReader: atd.s.getDeviceData
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * Public entry point: builds the default reader from the application and delegates to the
     * private constructor.
     */
    constructor(application: Application) : this(
        application,
        atd.s.AuthenticationRequestParameters(application)
    )

    /**
     * Either returns Success.BooleanValue when the decoded key yields a non-null value that
     * converts to a non-null Boolean, or returns Failure with NULL_OR_BLANK; a null reader value
     * and a null conversion both land on the failure path.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val zero = 2 % 2
        val reader = valueReader
        val encodedKey = intArrayOf()
        // ViewConfiguration.getEdgeSlop() is a small pixel count, so shifting it right by 16 gives
        // 0 for any value below 65536 and keyLength comes out as 9; decrypt keeps only that many
        // leading chars of its output.
        val keyLength = 9 - (ViewConfiguration.getEdgeSlop() shr 16)
        val decoded = arrayOfNulls<Any>(1)
        decrypt(encodedKey, keyLength, decoded)
        // The cast relies on decrypt always filling out[0] with a String before it returns;
        // interning makes equal key names share one instance.
        val value = reader.AuthenticationRequestParameters((decoded[0] as String).intern())
        if (value != null) {
            val flag = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
            if (flag != null) {
                // Success path counter update: right after init branchSeed is 0, so probe is 39
                // and branchState becomes 39.
                val probe = branchSeed + 39
                branchState = probe % 128
                val parity = probe % 2
                val result = DeviceParameterResult.Success.BooleanValue(flag)
                // Continuing that example, check is 39 + 109 = 148, so branchSeed becomes 148 %
                // 128 = 20; 148 is even, so the result is returned rather than an exception
                // thrown.
                val check = branchState + 109
                branchSeed = check % 128
                if (check % 2 != 0) {
                    throw NullPointerException()
                }
                return result
            }
        }
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // On the failure path after init branchState is 43, so check is 116, branchSeed becomes
        // 116 and, with 116 even, the failure result is returned.
        val check = branchState + 73
        branchSeed = check % 128
        if (check % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Holds no state; the byte argument is ignored and the instance built during init is
     * discarded.
     */
    class AuthenticationRequestParameters private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        /**
         * Byte source that decodeName sums over to build reflective member names; set by
         * initNameBytes.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * Raw round-key material; decrypt transforms a copy on every call, so replacing it through
         * initKeyTable changes every later decryption.
         */
        private var keyTable: IntArray? = null

        // Counters that drive opaque branch predicates; the odd branches are never taken.
        private var loopState: Int = 0
        private var loopSeed: Int = 0
        private var branchSeed: Int = 0
        private var branchState: Int = 0

        /**
         * Order matters: nameBytes and keyTable are set here, before decrypt or decodeName can be
         * reached from getDeviceData.
         */
        init {
            initNameBytes()
            loopState = 0
            loopSeed = 1
            branchSeed = 0
            branchState = 1
            initKeyTable()
            Process.getGidForName("")
            AuthenticationRequestParameters(0.toByte())
            // After this step branchState is 43 (0 + 43), which the first failure path in
            // getDeviceData starts from.
            val probe = branchSeed + 43
            branchState = probe % 128
            val parity = probe % 2
        }

        // Decodes the block cipher encoded key into out[0]; the round helpers are looked up reflectively.
        private fun decrypt(encoded: IntArray, length: Int, out: Array<Any?>) {
            val zero = 2 % 2
            val cipher = atd.bb.AuthenticationRequestParameters()
            val block = CharArray(4)
            val chars = CharArray(encoded.size * 2)
            // The first pass maps each keyTable entry through the reflective transform into a new
            // array; of that result only its size is read afterwards, to size roundKeys.
            var table = keyTable
            if (table != null) {
                val tableSize = table.size
                val transformed = IntArray(tableSize)
                var index = 0
                while (index < tableSize) {
                    val probe = loopSeed + 101
                    loopState = probe % 128
                    if (probe % 2 != 0) {
                        val entry = table[index]
                        val value = try {
                            val args = arrayOf<Any?>(entry)
                            // The transform method is fetched by this id; only when that returns
                            // null is it resolved by name and parameter types (a single int).
                            var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1032762726)
                            if (method == null) {
                                // Each platform call here gets empty or zero input and returns a
                                // fixed result, so the resolution arguments are the same on every
                                // run.
                                val c = (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                                val lookupLength = 19 - KeyEvent.normalizeMetaState(0)
                                val lookupOffset = 2104 - TextUtils.indexOf("", '0', 0, 0)
                                val b: Byte = 0
                                method = atd.e.getMessageVersion.getDeviceData(
                                    c, lookupLength, lookupOffset, -1449821567, false,
                                    decodeName(b, b.toShort(), nameBytes!!.size.toByte().toInt()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            // Reflection wraps the target's exception; rethrowing the cause lets
                            // callers see the transform's own exception instead of the wrapper.
                            throw e.cause ?: e
                        }
                        transformed[index] = value
                        continue
                    }
                    val entry = table[index]
                    val value = try {
                        val args = arrayOf<Any?>(entry)
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1032762726)
                        if (method == null) {
                            val c = TextUtils.getOffsetBefore("", 0).toChar()
                            val lookupLength = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 19
                            val lookupOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 2106
                            val b: Byte = 0
                            method = atd.e.getMessageVersion.getDeviceData(
                                c, lookupLength, lookupOffset, -1449821567, false,
                                decodeName(b, b.toShort(), nameBytes!!.size.toByte().toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                    index++
                }
                table = transformed
            }
            val tableSize = table!!.size
            val roundKeys = IntArray(tableSize)
            // The second pass applies the same reflective transform to a fresh read of keyTable,
            // and its output becomes roundKeys.
            var secondTable = keyTable
            if (secondTable != null) {
                val secondSize = secondTable.size
                val transformed = IntArray(secondSize)
                for (index in 0 until secondSize) {
                    val probe = loopSeed + 13
                    loopState = probe % 128
                    val parity = probe % 2
                    val entry = secondTable[index]
                    val value = try {
                        val args = arrayOf<Any?>(entry)
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(1032762726)
                        if (method == null) {
                            val c = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                            val lookupLength = View.getDefaultSize(0, 0) + 19
                            val lookupOffset = 2105 - ((Process.getThreadPriority(0) + 20) shr 6)
                            val b: Byte = 0
                            method = atd.e.getMessageVersion.getDeviceData(
                                c, lookupLength, lookupOffset, -1449821567, false,
                                decodeName(b, b.toShort(), nameBytes!!.size.toByte().toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                secondTable = transformed
            }
            // Copies tableSize entries, so both passes must produce arrays of the same length;
            // keyTable must also be non-null, or table!! above throws first.
            System.arraycopy(secondTable, 0, roundKeys, 0, tableSize)
            cipher.getDeviceData = 0
            // The reflective call at the end of each block advances cipher.getDeviceData.
            while (cipher.getDeviceData < encoded.size) {
                // Each block consumes two ints, encoded[i] and encoded[i + 1], so encoded must
                // have an even length or the i + 1 reads run past the end.
                block[0] = (encoded[cipher.getDeviceData] shr 16).toChar()
                block[1] = encoded[cipher.getDeviceData].toChar()
                block[2] = (encoded[cipher.getDeviceData + 1] shr 16).toChar()
                block[3] = encoded[cipher.getDeviceData + 1].toChar()
                // Rebuilding from the two 16-bit chars restores the original int, e.g. 0x00410042
                // splits into 0x0041 and 0x0042 and recombines to 0x00410042; this half is the
                // left side of the block.
                cipher.getSDKAppID_3 = (block[0].code shl 16) + block[1].code
                cipher.getSDKReferenceNumber = (block[2].code shl 16) + block[3].code
                // The same call on roundKeys brackets the rounds of every block.
                atd.bb.AuthenticationRequestParameters.AuthenticationRequestParameters(roundKeys)
                var round = 0
                // On the branch that steps round by one, rounds 0 to 15 run, each reading
                // roundKeys[round].
                while (round < 16) {
                    val probe = loopSeed + 41
                    loopState = probe % 128
                    if (probe % 2 != 0) {
                        // The left half is XORed with the round key, mixed by getSDKTransactionID,
                        // and then combined with the cipher state by the reflective step.
                        cipher.getSDKAppID_3 = cipher.getSDKAppID_3 xor roundKeys[round]
                        val mixed = atd.bb.AuthenticationRequestParameters.getSDKTransactionID(cipher.getSDKAppID_3)
                        val value = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = cipher
                            args[2] = cipher
                            args[1] = mixed
                            args[0] = cipher
                            var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1748636471)
                            if (method == null) {
                                val c = (48760 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                                val lookupLength = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 30
                                val lookupOffset = (ViewConfiguration.getTapTimeout() shr 16) + 2184
                                val b: Byte = 0
                                val b1: Byte = b
                                method = atd.e.getMessageVersion.getDeviceData(
                                    c, lookupLength, lookupOffset, 64889646, false,
                                    decodeName(b, b1.toShort(), (b1 + 1).toByte().toInt()),
                                    arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Feistel swap: the old right half becomes the left, and the reflective
                        // result becomes the new right.
                        cipher.getSDKAppID_3 = cipher.getSDKReferenceNumber
                        cipher.getSDKReferenceNumber = value
                        round += 23
                        continue
                    }
                    cipher.getSDKAppID_3 = cipher.getSDKAppID_3 xor roundKeys[round]
                    val mixed = atd.bb.AuthenticationRequestParameters.getSDKTransactionID(cipher.getSDKAppID_3)
                    val value = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = cipher
                        args[2] = cipher
                        args[1] = mixed
                        args[0] = cipher
                        var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1748636471)
                        if (method == null) {
                            val c = ((ViewConfiguration.getTouchSlop() shr 8) + 48760).toChar()
                            val lookupLength = 30 - TextUtils.indexOf("", "", 0)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val lookupOffset = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 2184
                            val b: Byte = 0
                            val b1: Byte = b
                            method = atd.e.getMessageVersion.getDeviceData(
                                c, lookupLength, lookupOffset, 64889646, false,
                                decodeName(b, b1.toShort(), (b1 + 1).toByte().toInt()),
                                arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.getSDKAppID_3 = cipher.getSDKReferenceNumber
                    cipher.getSDKReferenceNumber = value
                    round++
                }
                // Undoes the swap made by the last round, then XORs in roundKeys[16] and
                // roundKeys[17], so roundKeys must hold at least 18 entries.
                val left = cipher.getSDKAppID_3
                cipher.getSDKAppID_3 = cipher.getSDKReferenceNumber
                cipher.getSDKReferenceNumber = left
                cipher.getSDKReferenceNumber = cipher.getSDKReferenceNumber xor roundKeys[16]
                cipher.getSDKAppID_3 = cipher.getSDKAppID_3 xor roundKeys[17]
                val finalLeft = cipher.getSDKAppID_3
                val finalRight = cipher.getSDKReferenceNumber
                // ushr keeps the high half unsigned before the char conversion keeps the low 16
                // bits, reversing the split done on input.
                block[0] = (cipher.getSDKAppID_3 ushr 16).toChar()
                block[1] = cipher.getSDKAppID_3.toChar()
                block[2] = (cipher.getSDKReferenceNumber ushr 16).toChar()
                block[3] = cipher.getSDKReferenceNumber.toChar()
                atd.bb.AuthenticationRequestParameters.AuthenticationRequestParameters(roundKeys)
                // Block at index i writes chars 2i to 2i + 3, which fits chars (sized encoded.size
                // * 2) when the index moves by two per block; for example, index 2 writes chars 4
                // through 7.
                chars[cipher.getDeviceData * 2] = block[0]
                chars[cipher.getDeviceData * 2 + 1] = block[1]
                chars[cipher.getDeviceData * 2 + 2] = block[2]
                chars[cipher.getDeviceData * 2 + 3] = block[3]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cipher
                    args[0] = cipher
                    var method = atd.e.getMessageVersion.AuthenticationRequestParameters(-735225165)
                    if (method == null) {
                        val c = (32860 - Process.getGidForName("")).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val lookupLength = 28 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        val lookupOffset = 2271 - TextUtils.getOffsetAfter("", 0)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = atd.e.getMessageVersion.getDeviceData(
                            c, lookupLength, lookupOffset, 1077318996, false,
                            decodeName(b, b1.toShort(), b1.toInt()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars of the decrypted output; a length above chars.size
            // throws.
            out[0] = String(chars, 0, length)
        }

        @JvmStatic
        fun initKeyTable() {
            // Replaces the round-key source for all later decrypt calls.
            keyTable = intArrayOf()
        }

        // Builds a reflective member name from nameBytes.
        private fun decodeName(count: Byte, start: Short, base: Int): String {
            // The output is count * 4 + 1 bytes long; with count 0, as at every call here, the
            // loop stores one byte and returns before reading source.
            val size = count * 4 + 1
            val source = nameBytes
            // Each output byte is a running sum: it starts from 106 - base and adds
            // source[position] once per further byte, with position stepping by one from start * 3
            // + 4.
            var value = 106 - base
            var position = start * 3 + 4
            val result = ByteArray(size)
            var index: Int
            // A null source shifts the starting value and position; any name longer than one byte
            // would then fail on source!!.
            if (source == null) {
                value += size
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                if (next == size) {
                    // ISO-8859-1 maps each byte to the char with the same code, so the sum bytes
                    // become name chars one for one.
                    return String(result, Charsets.ISO_8859_1)
                }
                value += source!![position]
                position++
                index = next
            }
        }

        @JvmStatic
        fun initNameBytes() {
            // Must run before decrypt, whose name lookups call nameBytes!! and throw if it is
            // null.
            nameBytes = byteArrayOf()
            nameSeed = 37
        }
    }
}

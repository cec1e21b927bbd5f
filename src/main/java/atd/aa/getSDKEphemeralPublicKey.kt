/*
 * Reports whether the device's Wi-Fi stack supports preferred network offload. It returns
 * MISSING_PERMISSION when the inherited BuildConfig() check is false and NULL_OR_BLANK when cI_()
 * gives no WifiManager. Loading the outer class runs its companion init, which constructs the
 * nested getSDKTransactionID and so runs that class's static setup first. The nested class holds
 * byte and char tables, two name decoders and a string decoder; decodeString fetches its
 * per-character helpers from a reflective cache on atd.e.getMessageVersion and resolves them only
 * when the cache returns null. All state lives in companion objects, so every instance shares it.
 */
package atd.aa

import android.app.Application
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

import java.lang.reflect.Method

class getSDKEphemeralPublicKey private constructor(
    application: Application,
    id: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
) : ChallengeStatusReceiver(application, id) {

    /**
     * Public constructor that passes ChallengeStatusReceiver an AuthenticationRequestParameters
     * built from the same application.
     */
    constructor(application: Application) :
        this(application, com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters(application))

    /**
     * Checks whether the device supports preferred network offload.
     * Requires the permission checked by BuildConfig().
     *
     * @return Whether preferred network offload is supported, or a failure.
     */
    override fun getDeviceData(): DeviceParameterResult {
        2 % 2
        // The permission check comes first, so MISSING_PERMISSION is reported even when a
        // WifiManager would be available.
        if (!BuildConfig()) {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            // getSDKReferenceNumber is 121 after init, so this sets sequence to 218 % 128 = 90.
            val step = getSDKReferenceNumber + 97
            sequence = step % 128
            step % 2
            return result
        }
        // A null manager falls through to the NULL_OR_BLANK failure at the end of the method.
        val manager: WifiManager? = cI_()
        if (manager != null) {
            val step = getSDKReferenceNumber + 109
            sequence = step % 128
            val parity = step % 2
            val supported = manager.isPreferredNetworkOffloadSupported()
            // With getSDKReferenceNumber at 121, step is 230 and parity is 0, so the normal return
            // below is taken and sequence becomes 102.
            if (parity != 0) {
                DeviceParameterResult.Success.BooleanValue(supported)
                throw NullPointerException()
            }
            return DeviceParameterResult.Success.BooleanValue(supported)
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        private var marker: Char = '\u0000'
        private var keyChars: CharArray? = null
        private var sequence: Int = 0
        private var getSDKReferenceNumber: Int = 0

        init {
            // sequence is still 0 when step is computed below, so step is 121.
            // getSDKReferenceNumber ends at 121, which is odd, so the throw is not reached, and
            // getDeviceData only reads that value and writes sequence.
            getSDKReferenceNumber = 1
            initKeys()
            View.MeasureSpec.getSize(0)
            ViewConfiguration.getDoubleTapTimeout()
            // Constructing the nested class forces its companion init to run, filling its tables
            // and flags before this init finishes.
            getSDKTransactionID(0)
            val step = sequence + 121
            getSDKReferenceNumber = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Runs from the companion init after getSDKReferenceNumber is set to 1, and assigns only
         * keyChars and marker.
         */
        @JvmStatic
        internal fun initKeys() {
            keyChars = CharArray(0)
            marker = '\u769d'
        }
    }

    /**
     * Has no instance members. Its companion holds the decoding tables, seeds and flags, and its
     * private constructor is reached only through the Byte overload.
     */
    class getSDKTransactionID private constructor() {

        constructor(b: Byte) : this()

        companion object {
            private var nameTable: ByteArray? = null
            private var nameTableSeed: Int = 0
            private var methodNameTable: ByteArray? = null
            private var methodNameSeed: Int = 0
            private var loopCounter: Int = 0
            private var loopState: Int = 0
            private var flowCounter: Int = 0
            private var flowState: Int = 0
            private var charTable: CharArray? = null
            private var getSDKReferenceNumber: Int = 0
            private var useCharInput: Boolean = false
            private var useByteInput: Boolean = false

            init {
                // methodNameSeed is set to 0 and then replaced with 215 by initMethodNameTable;
                // the later write wins.
                methodNameSeed = 0
                initMethodNameTable()
                loopCounter = 0
                loopState = 1
                initNameTable()
                flowCounter = 0
                flowState = 1
                // charTable has two entries, so after the remap in decodeString only table indexes
                // 0 and 1 are in range.
                charTable = charArrayOf('\ueaa1', '\ueaa2')
                getSDKReferenceNumber = -338564346
                // Both flags are true, so decodeString takes its byte branch. The char and int
                // branches are reached only if useByteInput becomes false.
                useCharInput = true
                useByteInput = true
            }

            // Resolves a set through reflection and passes it a value read from atd.ar.getMessageVersion
            private fun applyToSet() {
                2 % 2
                val table = nameTable
                // Entry 18 of nameTable, minus one, is passed as all three decodeName arguments,
                // so that one byte sets the start index, the first value and the length of the
                // decoded class name.
                val first = (table!![18] - 1).toByte()
                val classNameOut = arrayOfNulls<Any>(1)
                decodeName(first.toInt(), first.toShort(), first.toInt(), classNameOut)
                // The value of the static field is discarded. Class.forName still loads and
                // initializes the named class before the field is read.
                Class.forName(classNameOut[0] as String).getField("getSDKReferenceNumber").get(null)
                // Both steps start from the same flowCounter, so the second write overwrites the
                // first and flowState ends as (flowCounter + 57) % 128, which is 57 while
                // flowCounter is 0.
                val counter = flowCounter
                val firstStep = counter + 87
                flowState = firstStep % 128
                firstStep % 2
                val secondStep = counter + 57
                flowState = secondStep % 128
                secondStep % 2
                // target is the return value of a static no-argument method. Its class name comes
                // from nameTable entry 18 and its method name from entry 36.
                val target = try {
                    val second = (table[18] - 1).toByte()
                    val ownerOut = arrayOfNulls<Any>(1)
                    decodeName(second.toInt(), second.toShort(), second.toInt(), ownerOut)
                    val cls = Class.forName(ownerOut[0] as String)
                    val third = table[36]
                    val methodOut = arrayOfNulls<Any>(1)
                    decodeName(third.toInt(), third.toShort(), third.toInt(), methodOut)
                    val method = cls.getMethod(methodOut[0] as String)
                    method.isAccessible = true
                    method.invoke(null)
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException. Rethrowing the
                    // cause lets callers see the original exception, and e itself is thrown when
                    // there is no cause.
                    throw e.cause ?: e
                }
                val value = atd.ar.getMessageVersion::class.java.getField("getSDKTransactionID").get(null)
                try {
                    val args = arrayOf<Any?>(value)
                    val offset = TextUtils.indexOf("", "", 0) + 127
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeString(offset, null, null, "", nameOut)
                    // The decoded name is interned and looked up on Set with one Object parameter,
                    // then invoked on target with the field value. The Boolean result is cast but
                    // not returned.
                    val method = Set::class.java.getMethod((nameOut[0] as String).intern(), Any::class.java)
                    method.isAccessible = true
                    val result = method.invoke(target, *args) as Boolean?
                    return
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Decodes a string from the char table, using reflected helpers for the per-char steps
            private fun decodeString(offset: Int, charSource: String?, ints: IntArray?, byteSource: String?, out: Array<Any?>) {
                2 % 2
                // ISO-8859-1 encodes each char up to U+00FF as one byte, so those characters yield
                // one byte each.
                val bytes = byteSource?.toByteArray(Charsets.ISO_8859_1)
                val chars = charSource?.toCharArray()
                // config carries the loop length in AuthenticationRequestParameters and the index
                // in getDeviceData. It is handed to a reflected helper on every byte or char pass.
                val config = atd.bb.BuildConfig()
                // When charTable is non-null, each entry is run through a reflected Int-to-Char
                // method. The lookups below use this remapped copy, and charTable itself is left
                // unchanged.
                var table = charTable
                if (table != null) {
                    val length = table.size
                    val decoded = CharArray(length)
                    for (index in 0 until length) {
                        val c = table[index]
                        val charValue = try {
                            val args = arrayOf<Any?>(c.code)
                            // The cache lookup by id comes first. Only when it returns null are
                            // the name-decoding arguments computed and the method resolved through
                            // getDeviceData with an Int parameter type.
                            var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-276459154)
                            if (method == null) {
                                val key = (Color.rgb(0, 0, 0) + 16786947).toChar()
                                val nameLength = 23 - TextUtils.getOffsetBefore("", 0)
                                val packed = ExpandableListView.getPackedPositionForGroup(0)
                                // position is 658 minus the sign of the packed value, so it stays
                                // within 657..659 whatever the platform returns.
                                val position = 658 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                                val b = (methodNameSeed and 0xa).toByte()
                                val b1 = (b - 2).toByte()
                                method = atd.e.getMessageVersion.getDeviceData(key, nameLength, position, 2073976457, false,
                                        decodeMethodName(b, b1.toInt(), b1), arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = charValue
                    }
                    table = decoded
                }
                val referenceNumber = getSDKReferenceNumber
                // shift comes from a reflected Int-to-Int method applied to getSDKReferenceNumber,
                // and it is subtracted from every output char code.
                val shift = try {
                    val args = arrayOf<Any?>(referenceNumber)
                    var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(1192320277)
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val key = ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 15387).toChar()
                        val nameLength = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 37
                        val position = TextUtils.getTrimmedLength("") + 878
                        val b: Byte = 0
                        val b1 = b
                        method = atd.e.getMessageVersion.getDeviceData(key, nameLength, position, -754281742, false,
                                decodeMethodName(b, b1.toInt(), b1), arrayOf<Class<*>>(Int::class.java))
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The three branches are exclusive and tried in this order: bytes, then chars,
                // then ints. Each one returns right after storing the string in out[0].
                if (useByteInput) {
                    // bytes must be non-null whenever useByteInput is set, because the !! throws
                    // NullPointerException on null.
                    config.AuthenticationRequestParameters = bytes!!.size
                    val decoded = CharArray(config.AuthenticationRequestParameters)
                    config.getDeviceData = 0
                    while (config.getDeviceData < config.AuthenticationRequestParameters) {
                        val step = loopState + 57
                        loopCounter = step % 128
                        step % 2
                        // The source is read from its end, so the output is reversed: for a
                        // three-byte source, position 0 uses bytes[2] and position 2 uses
                        // bytes[0]. Each byte plus offset selects a table entry, and shift is
                        // subtracted from that entry's code.
                        decoded[config.getDeviceData] = (table!![bytes[config.AuthenticationRequestParameters
                                - 1 - config.getDeviceData] + offset].code - shift).toChar()
                        // This loop does not increment config.getDeviceData itself. The index
                        // lives in config, which is passed as both arguments to the reflected
                        // two-Object method on every pass.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = config
                            args[0] = config
                            var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-1882651286)
                            if (method == null) {
                                val key = View.MeasureSpec.getMode(0).toChar()
                                val nameLength = 27 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                val scale = TypedValue.complexToFloat(0)
                                val position = (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1) + 2157
                                val b = (methodNameSeed and 1).toByte()
                                val b1 = (b - 1).toByte()
                                method = atd.e.getMessageVersion.getDeviceData(key, nameLength, position, 466799245, false,
                                        decodeMethodName(b, b1.toInt(), b1), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val nextStep = loopState + 91
                        loopCounter = nextStep % 128
                        nextStep % 2
                    }
                    out[0] = String(decoded)
                    return
                }
                if (useCharInput) {
                    config.AuthenticationRequestParameters = chars!!.size
                    val decoded = CharArray(config.AuthenticationRequestParameters)
                    config.getDeviceData = 0
                    while (config.getDeviceData < config.AuthenticationRequestParameters) {
                        // Here offset is subtracted from the source char code rather than added.
                        // The result indexes the table as in the byte branch, again reading the
                        // source from its end.
                        decoded[config.getDeviceData] = (table!![chars[config.AuthenticationRequestParameters
                                - 1 - config.getDeviceData].code - offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = config
                            args[0] = config
                            var method: Any? = atd.e.getMessageVersion.AuthenticationRequestParameters(-1882651286)
                            if (method == null) {
                                val key = (android.os.Process.myTid() shr 22).toChar()
                                val nameLength = 26 - MotionEvent.axisFromString("")
                                val position = 2157 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                                val b = (methodNameSeed and 1).toByte()
                                val b1 = (b - 1).toByte()
                                method = atd.e.getMessageVersion.getDeviceData(key, nameLength, position, 466799245, false,
                                        decodeMethodName(b, b1.toInt(), b1), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(decoded)
                    return
                }
                // ints must be non-null when both flags are false. This is the only branch that
                // advances config.getDeviceData directly.
                config.AuthenticationRequestParameters = ints!!.size
                val decoded = CharArray(config.AuthenticationRequestParameters)
                config.getDeviceData = 0
                val step = loopCounter + 15
                loopState = step % 128
                step % 2
                while (config.getDeviceData < config.AuthenticationRequestParameters) {
                    decoded[config.getDeviceData] = (table!![ints[config.AuthenticationRequestParameters - 1
                            - config.getDeviceData] - offset].code - shift).toChar()
                    config.getDeviceData++
                }
                out[0] = String(decoded)
            }

            // Decodes a method name from the method name table
            private fun decodeMethodName(first: Byte, second: Int, third: Byte): String {
                // Starts from 68 minus first and writes last + 1 bytes, where last is third * 3.
                // Each further byte is the previous value minus the next table entry, read from
                // index second * 3 + 4 onward. For example, third = 2 gives a seven-byte name that
                // reads six table entries.
                var value = 68 - first
                val last = third * 3
                val table = methodNameTable
                var index = second * 3 + 4
                val result = ByteArray(last + 1)
                var position = -1
                // A null table shifts the starting value and index; only a one-byte name, with
                // last at 0, completes without reading the table.
                if (table == null) {
                    value = last + -index
                    index++
                    position = -1
                }
                while (true) {
                    position++
                    result[position] = value.toByte()
                    if (position == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    value += -table!![index]
                    index++
                }
            }

            // Decodes a class or member name from the name table into out[0]
            private fun decodeName(first: Int, second: Short, third: Int, out: Array<Any?>) {
                // index is incremented before each read, so the first entry used is 41 - third *
                // 37. The name always has second * 7 + 31 bytes, for example 31 when second is 0,
                // and each byte after the first is the previous value plus the table entry minus
                // 8.
                var index = 40 - third * 37
                var value = first * 32 + 65
                val scaled = second * 7
                val table = nameTable
                val result = ByteArray(scaled + 31)
                val last = scaled + 30
                var position: Int
                // A null table only changes the starting value; the loop still reads table!! for
                // every byte after the first.
                if (table == null) {
                    value = value + index - 8
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    result[position] = value.toByte()
                    index++
                    val next = position + 1
                    if (position == last) {
                        // ISO-8859-1 maps each byte one-to-one to a char in U+0000..U+00FF.
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    value = value + table!![index] - 8
                    position = next
                }
            }

            @JvmStatic
            internal fun initNameTable() {
                // Leaves nameTable non-null but empty, so decodeName takes its non-null start and
                // any entry it reads must come from a longer table.
                nameTable = ByteArray(0)
                nameTableSeed = 192
            }

            @JvmStatic
            internal fun initMethodNameTable() {
                // 215 is the value decodeString masks with 0xa and with 1 to build its
                // decodeMethodName arguments.
                methodNameTable = ByteArray(0)
                methodNameSeed = 215
            }
        }
    }
}

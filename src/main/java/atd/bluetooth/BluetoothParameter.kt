/*
 * Looks up the device's Bluetooth adapter and answers two yes/no queries through an injected
 * parameters object, for subclasses to use. The adapter lookup and both queries first rebuild a
 * name with the companion's decodeChars, then pass its interned form to getSystemService or to
 * parameters.getSDKTransactionID. decodeChars maps input codes through a substitution table and
 * subtracts a key it gets from a reflective call. methodName supplies the names used to resolve
 * those reflective methods. Every instance shares the companion counters, and each call moves them
 * forward mod 128.
 */
package atd.bluetooth

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import atd.codec.DecodeCursor
import atd.reflect.ReflectionCache
import com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method

abstract class BluetoothParameter(
    private val context: Application,
    private val parameters: getSDKTransactionID
) : getSDKAppID() {

    /**
     * Defaults the parameters source to an AuthenticationRequestParameters built from the same
     * application.
     */
    constructor(application: Application) : this(application, AuthenticationRequestParameters(application))

    /**
     * The initializer runs once during construction, after context is assigned, so the lookup
     * happens when the object is created and is never repeated.
     */
    val bluetoothAdapter: BluetoothAdapter? = createBluetoothAdapter()
        get() {
            // The getter only returns the stored adapter; the counter updates are its sole side
            // effect.
            val start = flowCounter
            val next = start + 5
            flowCounterShadow = next % 128
            val adapter = field
            val after = start + 77
            flowCounterShadow = after % 128
            return adapter
        }

    private fun createBluetoothAdapter(): BluetoothAdapter? {
        // getSize(0) yields 0, so the offset is 127, the same offset every caller here passes to
        // decodeChars.
        val offset = View.MeasureSpec.getSize(0) + 127
        val out = arrayOfNulls<Any>(1)
        decodeChars(null, offset, null, "", out)
        // decodeChars writes its result into out[0]; the cast to String relies on that slot having
        // been filled before the call returns.
        val systemService = context.getSystemService((out[0] as String).intern())
        val manager: BluetoothManager?
        if (systemService is BluetoothManager) {
            val next = flowCounter + 101
            flowCounterShadow = next % 128
            manager = systemService
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        } else {
            manager = null
        }
        if (manager != null) {
            val next = flowCounter + 99
            flowCounterShadow = next % 128
            // BluetoothManager.adapter can itself be null on hardware without Bluetooth, so a
            // non-null manager still does not guarantee a non-null result.
            val adapter = manager.adapter
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            val after = flowCounterShadow + 51
            flowCounter = after % 128
            if (after % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return adapter
        }
        return null
    }

    /**
     * Asks parameters.getSDKTransactionID whether it accepts a decoded name and returns its answer
     * unchanged.
     */
    protected fun hasTransactionIdApi(): Boolean {
        val next = flowCounter + 111
        flowCounterShadow = next % 128
        // Both branches call decodeChars with the same arguments, so the name queried is the same
        // on either path; the chosen path changes only the counter updates.
        if (if (next % 2 == 0) Build.VERSION.SDK_INT >= 60 else Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val offset = KeyEvent.normalizeMetaState(0) + 127
            val out = arrayOfNulls<Any>(1)
            decodeChars(null, offset, null, "", out)
            return parameters.getSDKTransactionID((out[0] as String).intern())
        }
        val offset = TextUtils.getOffsetBefore("", 0) + 127
        val out = arrayOfNulls<Any>(1)
        decodeChars(null, offset, null, "", out)
        val result = parameters.getSDKTransactionID((out[0] as String).intern())
        val after = flowCounterShadow + 49
        flowCounter = after % 128
        return result
    }

    /**
     * Does the same query as hasTransactionIdApi with no version check; resolveSizeAndState(0, 0,
     * 0) yields 0, so the offset is again 127.
     */
    protected fun hasTransactionIdFlag(): Boolean {
        val next = flowCounterShadow + 69
        flowCounter = next % 128
        val offset = 127 - View.resolveSizeAndState(0, 0, 0)
        val out = arrayOfNulls<Any>(1)
        decodeChars(null, offset, null, "", out)
        val result = parameters.getSDKTransactionID((out[0] as String).intern())
        val after = flowCounter + 99
        flowCounterShadow = after % 128
        return result
    }

    companion object {

        /**
         * Byte table read by methodName; while it is null, methodName takes its fallback start
         * value.
         */
        private var nameBytes: ByteArray? = null

        private var nameSeed = 0

        /**
         * Companion properties and init blocks run in declaration order, so initKeys overwrites
         * the null and 0 set just above before any later field is initialized.
         */
        init {
            initKeys()
        }

        /**
         * counterA and counterB feed each other inside decodeChars, and each stays within 0..127
         * because of the % 128.
         */
        private var counterA = 0

        private var counterB = 1

        // Rolling counters that steer branch selection in the instance methods.
        private var flowCounter = 0

        private var flowCounterShadow = 1

        /**
         * Substitution table indexed by shifted input codes; decodeChars maps a copy and never
         * writes back to this field.
         */
        private var charTable: CharArray? = charArrayOf()

        /**
         * The only argument passed to the reflective method that produces the subtraction key.
         */
        private var transactionSeed = -338564277

        /**
         * Consulted only when addMode is false; if both flags are false, the int array path runs.
         */
        private var subtractMode = true

        private var addMode = true

        private fun initKeys() {
            nameBytes = byteArrayOf()
            nameSeed = 222
        }

        // Decodes an encoded string into out[0]; reflective failures are rethrown as their cause.
        private fun decodeChars(codes: IntArray?, offset: Int, charSource: String?, byteSource: String?, out: Array<Any?>) {
            // The byte form is used only by the addMode branch, and the char form only by the
            // subtractMode branch.
            val bytes: ByteArray? = if (byteSource != null) {
                val encoded = (byteSource as java.lang.String).getBytes("")
                val next = counterA + 59
                counterB = next % 128
                encoded
            } else {
                null
            }
            val chars: CharArray? = if (charSource != null) {
                val next = counterB + 11
                counterA = next % 128
                if (next % 2 != 0) {
                    charSource.toCharArray()
                    throw NullPointerException()
                }
                charSource.toCharArray()
            } else {
                null
            }
            // Holds the current index and the length; both loops below read their position from
            // it.
            val cursor = DecodeCursor()
            var table: CharArray? = charTable
            try {
                // Each table entry is replaced by the Char returned from a reflectively resolved
                // Int-to-Char method, and the mapped copy stays local to this call.
                if (table != null) {
                    val next = counterA + 31
                    counterB = next % 128
                    val length = table.size
                    val mapped = CharArray(length)
                    for (index in 0 until length) {
                        val arguments = arrayOf<Any?>(table[index].code)
                        var method = ReflectionCache.cached(-276459154)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                (9731 - KeyEvent.keyCodeFromString("")).toChar(),
                                23 - (Process.myPid() shr 22),
                                TextUtils.lastIndexOf("", '0') + 659,
                                2073976457,
                                false,
                                methodName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        mapped[index] = (method as Method).invoke(null, *arguments) as Char
                    }
                    table = mapped
                }
                val seedArguments = arrayOf<Any?>(transactionSeed)
                var seedMethod = ReflectionCache.cached(1192320277)
                if (seedMethod == null) {
                    val complex = TypedValue.complexToFloat(0)
                    seedMethod = ReflectionCache.resolve(
                        (15388 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                        (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 37,
                        878 - TextUtils.indexOf("", "", 0, 0),
                        -754281742,
                        false,
                        methodName(0, 0, 2),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                // This single key is subtracted from every output char.
                val key = (seedMethod as Method).invoke(null, *seedArguments) as Int
                // The branches are checked in order: bytes first, then chars, then the int array
                // codes, and the first enabled one returns.
                if (addMode) {
                    cursor.length = bytes!!.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    val next = counterA + 103
                    counterB = next % 128
                    // The loop has no increment of its own; it ends only because the invoked
                    // method, given cursor as both arguments, moves cursor.index forward.
                    while (cursor.index < cursor.length) {
                        // Input is read back to front and shifted by offset. With length 3, index
                        // 0 reads bytes[2]; a byte of -5 with offset 127 selects table[122], minus
                        // key.
                        result[cursor.index] = table!![bytes[cursor.length - 1 - cursor.index] + offset] - key
                        val arguments = arrayOfNulls<Any>(2)
                        arguments[1] = cursor
                        arguments[0] = cursor
                        var method = ReflectionCache.cached(-1882651286)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                (Process.myPid() shr 22).toChar(),
                                27 - (Process.myPid() shr 22),
                                TextUtils.getCapsMode("", 0, 0) + 2157,
                                466799245,
                                false,
                                methodName(0, 0, 1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *arguments)
                    }
                    out[0] = String(result)
                    return
                }
                if (subtractMode) {
                    val next = counterA + 95
                    counterB = next % 128
                    cursor.length = chars!!.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // The subtractMode branch shifts the other way: a char with code 130 and
                        // offset 127 selects table[3], minus key.
                        result[cursor.index] = table!![chars[cursor.length - 1 - cursor.index].code - offset] - key
                        val arguments = arrayOfNulls<Any>(2)
                        arguments[1] = cursor
                        arguments[0] = cursor
                        var method = ReflectionCache.cached(-1882651286)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                View.MeasureSpec.getSize(0).toChar(),
                                26 - TextUtils.indexOf("", '0'),
                                2157 - ((Process.getThreadPriority(0) + 20) shr 6),
                                466799245,
                                false,
                                methodName(0, 0, 1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *arguments)
                    }
                    out[0] = String(result)
                    return
                }
                // This path advances the index itself instead of calling the reflective method.
                var nextIndex = 0
                cursor.length = codes!!.size
                val result = CharArray(cursor.length)
                while (true) {
                    cursor.index = nextIndex
                    if (cursor.index >= cursor.length) {
                        break
                    }
                    result[cursor.index] = table!![codes[cursor.length - 1 - cursor.index] - offset] - key
                    nextIndex = cursor.index + 1
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the cause is rethrown
                // to surface the real error; a Throwable without a cause is rethrown as is.
                throw e.cause ?: e
            }
        }

        /**
         * Builds a string of 1 - 3 * lengthSeed bytes as a running sum, with each byte equal to
         * the previous one plus the next nameBytes entry.
         */
        private fun methodName(index: Int, lengthSeed: Short, start: Short): String {
            // With lengthSeed 0, which every caller passes, one byte is written and the result is
            // the single char start + 66, for example 68 when start is 2.
            var value = start + 66
            val count = lengthSeed * 3
            val table = nameBytes
            // The read position starts at 3 - 4 * index and is incremented before each read, so
            // the first table value read is at 4 - 4 * index.
            var position = 3 - index * 4
            val result = ByteArray(1 - count)
            val last = 0 - count
            var written = 0
            // Without a table, the first byte becomes position + last instead, which is 3 for
            // all-zero arguments.
            if (table == null) {
                value = position + last
            }
            while (true) {
                position++
                result[written] = value.toByte()
                // last is the index of the final slot, so the check comes after writing and the
                // loop stops once the array is full.
                if (written == last) {
                    // Each byte becomes a char with a zero high byte.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                written++
                value = table!![position] + value
            }
        }
    }
}

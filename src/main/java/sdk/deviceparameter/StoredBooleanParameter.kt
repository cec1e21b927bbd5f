/*
 * Reads one stored value from the application's data source and reports it as a boolean device
 * parameter. getDeviceData asks decryptString for the storage key, looks that key up through
 * dataSource, and parses the stored text with getSDKReferenceNumber. decryptString depends on
 * companion state that the init block sets up first: initMethodNames fills the byte table read by
 * decodeMethodName, and initKeys sets keyLong. Its per-character work runs through static methods
 * found by reflection and kept in MethodCache, so each method is looked up only on its first cache
 * miss.
 */
package sdk.deviceparameter

import android.app.Application
import android.graphics.ImageFormat
import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

import java.lang.reflect.Method

import sdk.cipher.StreamCipherState
import sdk.reflect.MethodCache
import sdk.storage.ApplicationDataSource
import sdk.storage.DataSource

/**
 * The public constructor wires in an ApplicationDataSource built from the same Application. The
 * private constructor takes the data source directly.
 */
class StoredBooleanParameter private constructor(
    application: Application,
    private val dataSource: DataSource
) : getSDKAppID() {

    constructor(application: Application) : this(
        application,
        ApplicationDataSource(application)
    )

    /**
     * Both branches fetch the key the same way and differ only in how the shift passed to
     * decryptString is derived from the key repeat delay. A missing stored value and a value that
     * getSDKReferenceNumber returns null for end in the same NULL_OR_BLANK failure. Only a parsed
     * non-null result becomes a BooleanValue.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val unusedRemainder = 2 % 2
        val counter = flagA + 75
        flagB = counter % 128
        val value: String?
        if (counter % 2 == 0) {
            val source = dataSource
            val shift = ViewConfiguration.getKeyRepeatDelay() % 6
            val decoded = arrayOfNulls<Any>(1)
            decryptString("",
                shift, decoded)
            // intern() returns the canonical String instance for the key. The cast relies on
            // decryptString having filled out[0].
            value = source.getValue((decoded[0] as String).intern())
        } else {
            val source = dataSource
            val shift = ViewConfiguration.getKeyRepeatDelay() shr 16
            val decoded = arrayOfNulls<Any>(1)
            decryptString("",
                shift, decoded)
            value = source.getValue((decoded[0] as String).intern())
        }
        if (value != null) {
            val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData.getSDKReferenceNumber(value)
            if (parsed != null) {
                val successCounter = flagA + 95
                flagB = successCounter % 128
                val successParity = successCounter % 2
                val booleanValue = DeviceParameterResult.Success.BooleanValue(parsed)
                if (successParity == 0) {
                    throw NullPointerException()
                }
                return booleanValue
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    class Marker private constructor() {
        constructor(flag: Byte) : this()
    }

    companion object {
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed = 0
        private var keyLong = 0L
        private var decryptCounterA = 0
        private var decryptCounterB = 0
        private var flagA = 0
        private var flagB = 0

        /**
         * initMethodNames runs before initKeys, and both must finish before decryptString is used.
         * decryptString reads keyLong, and it reads methodNameBytes through decodeMethodName.
         */
        init {
            initMethodNames()
            decryptCounterA = 0
            decryptCounterB = 1
            flagA = 0
            flagB = 1
            initKeys()
            ViewConfiguration.getTapTimeout()
            Marker(0.toByte())
            val counter = flagA + 59
            flagB = counter % 128
            val parity = counter % 2
        }

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decryptString(encrypted: String?, shift: Int, out: Array<Any?>) {
            val unusedRemainder = 2 % 2
            val encryptedChars: CharArray?
            if (encrypted != null) {
                val inputCounter = decryptCounterB + 17
                decryptCounterA = inputCounter % 128
                if (inputCounter % 2 != 0) {
                    encryptedChars = encrypted.toCharArray()
                    val crash = 88 / 0
                } else {
                    encryptedChars = encrypted.toCharArray()
                }
            } else {
                encryptedChars = null
            }
            // The input is expanded with keyLong xor a fixed mask, and the first four expanded
            // characters act as a running key. Every later character at position p is rebuilt from
            // chars[p] xor chars[p % 4], its offset p - 4 and keyLong, then written back in place.
            val state = StreamCipherState()
            val chars = StreamCipherState.expand(keyLong
                    xor 0x75186722ab8e153dL, encryptedChars, shift)
            state.position = 4
            val startCounter = decryptCounterB + 11
            decryptCounterA = startCounter % 128
            val startParity = startCounter % 2
            // Nothing else in this loop changes state.position, so the loop ends only because the
            // second reflected call, which receives the state, moves it forward.
            while (state.position < chars.size) {
                val loopCounter = decryptCounterA + 105
                decryptCounterB = loopCounter % 128
                val loopParity = loopCounter % 2
                state.offset = state.position - 4
                val position = state.position
                val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = keyLong
                val charValue = try {
                    // On a cache miss, the method is loaded once with three long parameter types.
                    // invoke is passed null as its receiver, so the target is a static method.
                    var method: Any? = MethodCache.get(-255990192)
                    if (method == null) {
                        val nameChar = (View.combineMeasuredStates(0, 0) + 42894).toChar()
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val nameLength = (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 27
                        val nameOffset = 1832 - ImageFormat.getBitsPerPixel(0)
                        val first: Byte = 0
                        val second = first
                        method = MethodCache.load(nameChar, nameLength, nameOffset, 1688611255, false,
                            decodeMethodName(first.toShort(), second.toInt(), (second + 1).toByte()),
                            arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!))
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target, and rethrowing the
                    // cause hands the original exception to the caller.
                    throw e.cause ?: e
                }
                chars[position] = charValue
                try {
                    var method: Any? = MethodCache.get(-522305788)
                    if (method == null) {
                        val nameChar = (48760 - (android.os.Process.myPid() shr 22)).toChar()
                        val nameLength = 30 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val nameOffset = (ViewConfiguration.getPressedStateDuration() shr 16) + 2184
                        val first: Byte = 0
                        val second = first
                        method = MethodCache.load(nameChar, nameLength, nameOffset, 1959129315, false,
                            decodeMethodName(first.toShort(), second.toInt(), second),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four leading key characters are dropped, so the result has chars.size - 4
            // characters. out[0] carries the result because the method returns nothing.
            out[0] = String(chars, 4, chars.size - 4)
        }

        /**
         * This must run before decryptString, which combines keyLong with its own mask.
         */
        internal fun initKeys() {
            keyLong = -6510238409634892023L
        }

        // Rebuilds a reflected method name from the byte table.
        private fun decodeMethodName(offset: Short, length: Int, start: Byte): String {
            // The bytes form a running difference: each step writes the current value, then
            // subtracts the next table byte from it, and the loop stops once position reaches last
            // = -2 * length. Both calls here pass a length of 0, so the array has a single slot
            // and the first write returns without reading the table. The one-character result is
            // start * 55 + 65, which is 1 * 55 + 65 = 120 for the first call and 65 for the
            // second.
            var index = 3 - offset * 3
            val doubled = length * 2
            val source = methodNameBytes
            var value = start * 55 + 65
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position: Int
            if (source == null) {
                var next = index
                next++
                position = 0
                value = -index + last
                index = next
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // The two-argument String constructor sets each char's high byte to 0, so
                    // every byte maps to exactly one char.
                    return java.lang.String(bytes, 0).toString()
                }
                val delta = source!![index]
                position++
                index++
                value = -delta + value
            }
        }

        internal fun initMethodNames() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 229
        }
    }
}

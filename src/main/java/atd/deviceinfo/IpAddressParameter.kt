/*
 * Reports a host address of the device, but only after two permission checks pass. hasPermission
 * turns two strings into permission names with the companion's decrypt routine and asks the
 * PermissionChecker about each one. currentHostAddress walks the network interfaces and returns
 * the first address that is neither loopback nor link-local and is IPv4 or IPv6. decrypt runs a
 * 16-round cipher over two-char blocks. Its round function and its state-advance step are methods
 * fetched through MethodCache, and methodName builds the names used to load them.
 */
package atd.deviceinfo

import android.app.Application
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import atd.cipher.CipherState
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.ApplicationPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
import java.lang.reflect.Method
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration

/**
 * [DeviceParameter] for retrieving the device ip address (ipv4 or ipv6).
 */
class IpAddressParameter private constructor(application: Application, private val source: PermissionChecker) : DeviceParameter() {

    /**
     * Public entry point that binds ApplicationPermissionChecker as the permission source.
     */
    constructor(application: Application) : this(application, ApplicationPermissionChecker(application))

    override fun getDeviceData(): DeviceParameterResult {
        // Permissions are checked first, so no interface is enumerated without them; a refusal
        // returns MISSING_PERMISSION.
        if (!hasPermission()) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }

        // A null result means no interface had a matching address, and it maps to NULL_OR_BLANK.
        return when (val hostAddress = currentHostAddress()) {
            null -> DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            else -> DeviceParameterResult.Success.StringValue(hostAddress)
        }
    }

    private fun hasPermission(): Boolean {
        val threadTime = SystemClock.currentThreadTimeMillis()
        val firstPermission = arrayOfNulls<Any>(1)
        // The sign expression is -1 below -1, 0 at -1 and 1 otherwise, so any thread time of 0 or
        // more requests a length of 27.
        decrypt("", (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 26, firstPermission)
        // A refusal returns early, so the second name is only decoded once the first permission is
        // granted.
        if (!source.isPermissionGranted((firstPermission[0] as String).intern())) {
            return false
        }
        // Zero quarter-seconds converts to 0.0 degrees, which takes the middle branch and gives a
        // length of 39.
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val secondPermission = arrayOfNulls<Any>(1)
        decrypt("", (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 39, secondPermission)
        // The result is true only when both permissions are granted.
        return source.isPermissionGranted((secondPermission[0] as String).intern())
    }

    companion object {
        /**
         * Table of byte differences that methodName subtracts, in order, from its running value.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        /**
         * The mix keys are XORed with a long constant and cut to a char before use; the round keys
         * go to the round function unchanged.
         */
        private val secondMixKey = '\ub8e3'
        private val secondRoundKey = '\u1716'
        private val firstMixKey = '\ubd71'
        private val firstRoundKey = '\u321a'

        /**
         * Decrypts [encrypted] with a 16-round block cipher whose round function is resolved
         * through reflection, and stores its first [length] chars in out[0].
         */
        private fun decrypt(encrypted: String, length: Int, out: Array<Any?>) {
            val chars = encrypted.toCharArray()
            val state = CipherState()
            val decrypted = CharArray(chars.size)
            state.position = 0
            val block = CharArray(2)
            // Each pass consumes two chars, and position + 1 is read, so the input length must be
            // even.
            while (state.position < chars.size) {
                block[0] = chars[state.position]
                block[1] = chars[state.position + 1]
                // The round sum starts at 58224 and drops by 40503 each round, giving 58224, then
                // 17721, then -22782 for the first three rounds.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // The key term keeps only the low 16 bits of the XORed long; it is added to
                    // the shifted half and XORed with the half plus the sum.
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstMixKey.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight = try {
                        // The method is cached by id; on a miss it is loaded from values computed
                        // by platform calls and a name from methodName, and it must accept four
                        // ints.
                        var method = MethodCache.lookup(-1357214378)
                        if (method == null) {
                            val nameChar = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val nameLength = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 34
                            val nameOffset = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1290
                            method = MethodCache.load(
                                nameChar, nameLength, nameOffset, 989938353, false,
                                methodName(0, 0, 0),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, firstRoundKey.code) as Char
                    } catch (e: Throwable) {
                        // Unwrapping the cause rethrows the exception raised inside the reflected
                        // method rather than its reflection wrapper.
                        throw e.cause ?: e
                    }
                    // The new right half is stored before rightMix is computed, so the second
                    // half-round mixes the updated value.
                    block[1] = newRight
                    val nextLeft = block[0]
                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondMixKey.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft = try {
                        var method = MethodCache.lookup(-1357214378)
                        if (method == null) {
                            val nameChar = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            val nameLength = Gravity.getAbsoluteGravity(0, 0) + 35
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val nameOffset = 1290 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                            method = MethodCache.load(
                                nameChar, nameLength, nameOffset, 989938353, false,
                                methodName(0, 0, 0),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, nextLeft.code, rightMix, rightShift, secondRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // After all 16 rounds, the block's two chars are written at the current position.
                decrypted[state.position] = block[0]
                decrypted[state.position + 1] = block[1]
                // advances the state to the next block
                try {
                    // Nothing else in the loop changes state.position, so this reflected call on
                    // state is what advances it and ends the loop.
                    var method = MethodCache.lookup(1082251645)
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val nameChar = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val nameLength = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 29
                        val nameOffset = TextUtils.lastIndexOf("", '0') + 2444
                        method = MethodCache.load(
                            nameChar, nameLength, nameOffset, -728099174, false,
                            methodName(0, 0, 1),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars of the decrypted buffer form the result.
            out[0] = String(decrypted, 0, length)
        }

        /**
         * Builds a string one byte at a time: it starts from 122 minus 52 times shift, stores each
         * value and subtracts the next table byte. With offset 0 the array holds one byte and last
         * is 0, so one value is stored and the method returns before reading the table.
         */
        private fun methodName(offset: Short, start: Int, shift: Byte): String {
            val doubled = offset * 2
            var value = 122 - shift * 52
            val source = nameBytes
            var index = start * 4 + 4
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = -1
            // With no table, the start value is reduced by the index and the index moves on by
            // one.
            if (source == null) {
                val next = index + 1
                position = -1
                value -= index
                index = next
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // each byte becomes one char with a zero high byte
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                // The table is read only when more bytes remain to be written.
                val delta = source!![index]
                index++
                value -= delta
            }
        }
    }
}

/**
 * Returns the text form of the first qualifying address, checking interfaces in enumeration order
 * and addresses within each interface in order.
 */
private fun currentHostAddress(): String? {
    val networks: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
    return networks.toList().firstNotNullOfOrNull { network: NetworkInterface ->
        val addresses: Enumeration<InetAddress> = network.inetAddresses
        addresses.toList().firstOrNull { isRoutableStatic(it) && isInetFamilyStatic(it) }?.hostAddress
    }
}

private fun isRoutableStatic(address: InetAddress) =
    !address.isLoopbackAddress && !address.isLinkLocalAddress

/**
 * Accepts only IPv4 and IPv6 addresses.
 */
private fun isInetFamilyStatic(address: InetAddress) =
    address is Inet4Address || address is Inet6Address

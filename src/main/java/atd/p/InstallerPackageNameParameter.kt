/*
 * Finds the package that installed the host app and reports its name as a string device parameter,
 * or a NULL_OR_BLANK failure when no name is found. On API 30 and above the install source info is
 * read directly. Below that, a class name and a method name are produced at runtime by
 * decryptString, and the method is invoked reflectively on the package manager. decryptString runs
 * a 16-round transform over pairs of chars, and loads its round function and per-block step
 * through MethodCache. decodeName builds the names handed to that cache.
 */
package atd.p

import android.app.Application
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration

import atd.bb.CipherState
import atd.e.MethodCache

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

import java.lang.reflect.Method

internal class InstallerPackageNameParameter(private val application: Application) : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        // getInstallSourceInfo only exists from API 30, so older releases take the reflective
        // branch.
        val installerPackageName = if (Build.VERSION.SDK_INT >= 30) {
            // installingPackageName may be null, which falls through to the failure result below.
            application.packageManager.getInstallSourceInfo(application.packageName).installingPackageName
        } else {
            val packageManager = application.packageManager
            val packageName = application.packageName
            // Older platforms: the lookup is done reflectively with encoded class and method names
            try {
                val targetClass = Class.forName(
                    decryptString("", 33 - (ViewConfiguration.getKeyRepeatDelay() shr 16))
                )
                val targetMethodName = decryptString("", (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 23)
                // The method is looked up with a single String parameter and invoked on the
                // package manager with the app's own package name; a null return stays null.
                targetClass.getMethod(targetMethodName, String::class.java)
                    .invoke(packageManager, packageName) as String?
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target in InvocationTargetException,
                // so the underlying cause is rethrown when there is one.
                throw e.cause ?: e
            }
        }
        // Only null is checked, so an empty name from either branch still counts as a success.
        return installerPackageName
            ?.let { DeviceParameterResult.Success.StringValue(it) }
            ?: DeviceParameterResult.Failure(NULL_OR_BLANK)
    }

    private companion object {
        /**
         * XORed with each mix key; only the low 16 bits survive the conversion to Char.
         */
        private const val MIX_MASK = 0x5aec7b2170c3abafL

        private val firstMixKey = '\u41bb'
        private val firstRoundKey = '\u14da'
        private val secondMixKey = '\u7735'
        private val secondRoundKey = '\u99bd'

        /**
         * decodeName reads from this table; when it is null, decodeName picks a different starting
         * value and offset.
         */
        private var nameBytes: ByteArray? = byteArrayOf()

        // Decodes pairs of chars over 16 rounds; the round functions are resolved reflectively
        private fun decryptString(encrypted: String, length: Int): String {
            // Chars are read in pairs at position and position + 1, so the input length must be
            // even.
            val input = encrypted.toCharArray()
            val state = CipherState()
            val output = CharArray(input.size)
            state.position = 0
            val block = CharArray(2)
            // In this function state.position is only written before the loop, so the per-block
            // method invoked with state after each pair is what moves the loop forward.
            while (state.position < input.size) {
                block[0] = input[state.position]
                block[1] = input[state.position + 1]
                // sum drops by 40503 after each round: after round 0 it is 58224 - 40503 = 17721,
                // and after round 1 it is -22782.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // leftMix combines the left char plus sum with the left char shifted left by
                    // 4, plus the low 16 bits of the masked first key.
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstMixKey.code.toLong() xor MIX_MASK).toInt().toChar().code)
                    val newRight = try {
                        // Both half-rounds use cache key -1357214378, so a method cached under
                        // that key serves both of them.
                        var method: Any? = MethodCache.cachedMethod(-1357214378)
                        if (method == null) {
                            method = MethodCache.loadMethod(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                                KeyEvent.keyCodeFromString("") + 35,
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 1290,
                                989938353,
                                false,
                                decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, right.code, leftMix, left.code ushr 5, firstRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val currentLeft = block[0]
                    // This half-round uses the right char just computed, so the two half-rounds
                    // must run in this order.
                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondMixKey.code.toLong() xor MIX_MASK).toInt().toChar().code)
                    val newLeft = try {
                        var method: Any? = MethodCache.cachedMethod(-1357214378)
                        if (method == null) {
                            method = MethodCache.loadMethod(
                                (-1 - TextUtils.indexOf("", '0')).toChar(),
                                Process.getGidForName("") + 36,
                                ((Process.getThreadPriority(0) + 20) shr 6) + 1290,
                                989938353,
                                false,
                                decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMix, newRight.code ushr 5, secondRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // The transformed pair is written back at the same positions it was read from.
                output[state.position] = block[0]
                output[state.position + 1] = block[1]
                try {
                    // A different cache key and a signature of two Objects select the per-block
                    // method, which is called with state as both arguments.
                    var method: Any? = MethodCache.cachedMethod(1082251645)
                    if (method == null) {
                        method = MethodCache.loadMethod(
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 30,
                            Color.green(0) + 2443,
                            -728099174,
                            false,
                            decodeName(0, 0, 1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must be at most the number of decoded chars, or the String constructor
            // throws.
            return String(output, 0, length)
        }

        /**
         * Builds i * 2 + 1 chars. The first is 122 - s * 52, which is 122 for s = 0 and 70 for s =
         * 1. Each later char subtracts the next nameBytes byte, read from index 4 - b * 3 onward.
         * With i = 0, as in every call here, the loop returns after the first byte and never reads
         * the table.
         */
        private fun decodeName(b: Byte, i: Int, s: Short): String {
            var value = 122 - s * 52
            val last = i * 2
            var offset = 4 - b * 3
            val source = nameBytes
            val result = ByteArray(last + 1)
            var index = 0
            if (source == null) {
                // With no table, the first value is offset minus last instead.
                value = offset - last
                offset++
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes the char with the same unsigned value
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                index++
                val delta = source!![offset]
                offset++
                value += -delta
            }
        }
    }
}

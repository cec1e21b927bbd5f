/*
 * Reports the device hardware serial as a device-data value for the parameter framework extended
 * by getSDKAppID. On API 26 and later it reads Build.getSerial() and compares the result with a
 * reference string produced by the private decrypt routine. A match or a SecurityException yields
 * a MISSING_PERMISSION failure, and older releases report UNSUPPORTED_OR_DEPRECATED. decrypt runs
 * a 16-round Feistel loop over packed int pairs using subkeys derived from keyTable. Its helper
 * methods are fetched through ReflectionCache under names built by decodeName from the shared
 * nameBytes table.
 */
package atd.l

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import atd.bb.AuthenticationRequestParameters
import atd.e.ReflectionCache

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

import java.lang.reflect.Method

class ChallengeResultError : getSDKAppID() {

    override fun getDeviceData(): DeviceParameterResult {
        // Build.getSerial only exists from API 26 (VERSION_CODES.O), so this check keeps older
        // devices from ever reaching that call.
        val value: DeviceParameterResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null from serialOrNull covers both the caught permission exception and the
            // reference-string match, so the caller cannot tell these two cases apart.
            serialOrNull()?.let { DeviceParameterResult.Success.StringValue(it) }
                ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }

        return value
    }

    private fun serialOrNull(): String? = try {
        val serial = serial()
        val decrypted = arrayOfNulls<Any>(1)
        // The reference string comes back through the one-element array; its length is the scroll
        // bar size shifted right 8 bits plus 7, so for example a size of 10 gives 0 + 7 = 7 chars.
        decrypt(intArrayOf(), (ViewConfiguration.getScrollBarSize() shr 8) + 7, decrypted)
        // A serial equal to the decrypted value is treated as unavailable.
        if (serial == (decrypted[0] as String).intern()) null else serial
    } catch (e: SecurityException) {
        // Reading the serial without the required permission throws.
        null
    }

    private companion object {
        /**
         * Byte table read by decodeName, whose size also feeds the name of the per-block helper
         * resolved inside decrypt.
         */
        private var nameBytes: ByteArray? = byteArrayOf()

        /**
         * Source of the subkeys; decrypt reads it twice and only ever copies from it, so the table
         * itself is not modified here.
         */
        private var keyTable: IntArray? = intArrayOf()

        /**
         * A null serial is passed on unchanged by serialOrNull and so also ends in the
         * MISSING_PERMISSION failure.
         */
        private fun serial(): String? = Build.getSerial()

        // Decrypts an obfuscated string; the cipher's helpers are resolved by reflection.
        private fun decrypt(encrypted: IntArray, length: Int, out: Array<Any?>) {
            // state carries index, left and right, and is handed to the reflected helpers, which
            // read or update it between rounds.
            val state = AuthenticationRequestParameters()
            val block = CharArray(4)
            // Each int pair produces four chars, so the buffer holds two chars per int; for
            // example 4 ints give 8 chars.
            val decrypted = CharArray(encrypted.size * 2)

            var keys = keyTable
            if (keys != null) {
                val count = keys.size
                val transformed = IntArray(count)
                for (i in 0 until count) {
                    transformed[i] = try {
                        // On a cache miss the helper is resolved from a char seed, name length,
                        // offset, id and a decodeName result, with a single int parameter.
                        var method: Any? = ReflectionCache.cached(1032762726)
                        if (method == null) {
                            val c = (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                            val nameLength = (ViewConfiguration.getWindowTouchSlop() shr 8) + 19
                            val offset = 2105 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            val b: Byte = 0
                            val b1: Byte = b
                            method = ReflectionCache.resolve(
                                c, nameLength, offset, -1449821567, false,
                                decodeName(b, b1.toShort(), b1.toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, keys[i]) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps the helper's exception in an
                        // InvocationTargetException, so its cause is rethrown; a throwable without
                        // a cause is rethrown as is.
                        throw e.cause ?: e
                    }
                }
                keys = transformed
            }

            // If keyTable is null the first pass is skipped and this throws NullPointerException;
            // the rounds read subKeys[0] to subKeys[17], so at least 18 keys are needed.
            val keyCount = keys!!.size
            val subKeys = IntArray(keyCount)
            // A second transformed copy of keyTable becomes the working subkeys, which
            // reorderSubKeys then changes in place.
            var source = keyTable
            if (source != null) {
                val count = source.size
                val transformed = IntArray(count)
                for (i in 0 until count) {
                    transformed[i] = try {
                        var method: Any? = ReflectionCache.cached(1032762726)
                        if (method == null) {
                            val c = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                            val nameLength = ExpandableListView.getPackedPositionChild(0L) + 20
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            // The offset subtracts the sign of the global action key timeout, so a
                            // positive timeout gives 2106 - 1 = 2105.
                            val offset = 2106 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                            val b: Byte = 0
                            val b1: Byte = b
                            method = ReflectionCache.resolve(
                                c, nameLength, offset, -1449821567, false,
                                decodeName(b, b1.toShort(), b1.toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, source[i]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                source = transformed
            }
            System.arraycopy(source, 0, subKeys, 0, keyCount)

            state.index = 0
            // Only the helper invoked at the end of each block can advance state.index, and
            // encrypted must have an even size because index + 1 is read.
            while (state.index < encrypted.size) {
                // Each int is split into high and low 16-bit chars and then reassembled, so
                // 0x00010002 gives 0x0001 and 0x0002 and left is 0x00010002 again.
                block[0] = (encrypted[state.index] shr 16).toChar()
                block[1] = encrypted[state.index].toChar()
                block[2] = (encrypted[state.index + 1] shr 16).toChar()
                block[3] = encrypted[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Subkeys are reordered once before and once after the rounds of every block.
                AuthenticationRequestParameters.reorderSubKeys(subKeys)

                // Each round XORs left with its subkey, mixes it through roundFunction and the
                // reflected helper, then shifts left to right and stores the helper's result as
                // the new left... rather, the old right becomes left and the result becomes right.
                for (round in 0 until 16) {
                    state.left = state.left xor subKeys[round]
                    val mixed = AuthenticationRequestParameters.roundFunction(state.left)
                    val next = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = state
                        args[2] = state
                        args[1] = mixed
                        args[0] = state
                        var method: Any? = ReflectionCache.cached(-1748636471)
                        if (method == null) {
                            val c = (48760 - Color.alpha(0)).toChar()
                            val nameLength = 29 - KeyEvent.getModifierMetaStateMask().toByte()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val offset = 2185 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            val b: Byte = 0
                            val b1 = (b + 3).toByte()
                            method = ReflectionCache.resolve(
                                c, nameLength, offset, 64889646, false,
                                decodeName(b, b1.toShort(), (b1 - 3).toByte().toInt()),
                                arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }

                // After the rounds the last swap is undone, and the halves are whitened with
                // subKeys[16] and subKeys[17].
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = state.right xor subKeys[16]
                state.left = state.left xor subKeys[17]

                // ushr keeps the high half unsigned before it is narrowed to a char.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                AuthenticationRequestParameters.reorderSubKeys(subKeys)

                // Block i fills decrypted[2i] through decrypted[2i + 3], one slot per 16-bit char.
                decrypted[state.index * 2] = block[0]
                decrypted[state.index * 2 + 1] = block[1]
                decrypted[state.index * 2 + 2] = block[2]
                decrypted[state.index * 2 + 3] = block[3]

                try {
                    // This helper takes state in both slots and its return value is ignored.
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method: Any? = ReflectionCache.cached(-735225165)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val c = ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 32860).toChar()
                        val nameLength = TextUtils.lastIndexOf("", '0', 0) + 29
                        val offset = 2271 - Color.argb(0, 0, 0, 0)
                        // The helper's name depends on nameBytes.size, and the third decodeName
                        // argument is that size minus 4, narrowed to a byte.
                        val b = nameBytes!!.size.toByte()
                        method = ReflectionCache.resolve(
                            c, nameLength, offset, 1077318996, false,
                            decodeName(0, b.toShort(), (b - 4).toByte().toInt()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars form the result; a length beyond decrypted.size makes
            // the String constructor throw.
            out[0] = String(decrypted, 0, length)
        }

        // Builds the name of a reflectively resolved helper from nameBytes.
        private fun decodeName(b: Byte, s: Short, i: Int): String {
            // value starts at s + 102, and the result holds 1 - 4i bytes, for example 9 bytes for
            // i = -2.
            var value = s + 102
            val bytes = nameBytes
            val scaled = i * 4
            var position = 3 - b * 3
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var count = 0
            // With a null table only a one-byte name (last = 0) can come back; a longer name
            // reaches bytes!! and throws.
            if (bytes == null) {
                value = -value + last
            }
            while (true) {
                // Every later byte is the previous one minus nameBytes[position], with position
                // starting at 3 - 3b and advancing before each read.
                result[count] = value.toByte()
                position++
                if (count == last) {
                    // Masking with 0xff maps each byte to a char in 0..255 instead of
                    // sign-extending it.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                count++
                value = -bytes!![position] + value
            }
        }
    }
}

/*
 * Reports whether the device's WifiManager supports device-to-access-point RTT ranging, and
 * returns null when no WifiManager can be obtained. The service name passed to getSystemService is
 * built at run time by decode. decode builds its text through two methods that it invokes by
 * reflection, fetching them from MethodCache or loading them on first use. methodName supplies
 * those method names from methodNameData, which the companion's init block fills before any call.
 * The companion counters are rewritten mod 128, and sums built from them decide by parity whether
 * a step throws.
 */
package atd.wifi

import android.app.Application
import android.content.Context
import android.graphics.PointF
import android.media.AudioTrack
import android.net.wifi.WifiManager
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.decoder.KeyedDecoderState
import atd.reflect.MethodCache
import java.lang.reflect.Method

/**
 * Responsible for retrieving whether the device supports Wi-Fi RTT ranging to access points.
 *
 * @property application The [Application] to be used for getting required system services.
 */
class DeviceToApRttSupport(private val application: Application) : WifiFeatureSupport {

    override val isSupported: Boolean?
        get() {
            val context: Context = application
            val minVolume = AudioTrack.getMinVolume()
            // length is the sign of the minimum track volume: 1 above zero, 0 at zero, -1 below.
            // It is passed to decode as the character count.
            val length = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
            val out = arrayOfNulls<Any>(1)
            decode("", length, out)
            // decode leaves its result in out[0]; the cast throws ClassCastException if that is
            // not a String, and interning yields the canonical instance used for the service
            // lookup.
            val systemService = context.getSystemService((out[0] as String).intern())
            val manager: WifiManager?
            if (systemService is WifiManager) {
                val counter = flowCounter
                val next = counter + 121
                flowState = next % 128
                manager = systemService
                val after = counter + 71
                flowState = after % 128
            } else {
                manager = null
            }
            if (manager != null) {
                val supported: Boolean = manager.isDeviceToApRttSupported
                val next = flowCounter + 65
                flowState = next % 128
                // flowCounter is never reassigned in this file, so it stays 1 and next is 66. That
                // is even, so the support flag is returned instead of the exception being thrown.
                if (next % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                return supported
            }
            return null
        }

    companion object {
        private var methodNameData: ByteArray? = null
        private var methodNameSeed = 0
        private var decodeFlowState = 0
        private var decodeFlowCounter = 1
        private var flowState = 0
        private var flowCounter = 1
        /**
         * Long key read by decode twice: xored with a constant to prepare the buffer, and passed
         * unchanged to the per-character method.
         */
        private var decodeKey = -3596738432947031459L

        /**
         * Runs once when the companion is initialised, so methodNameData and methodNameSeed are
         * set before decode or methodName can run.
         */
        init {
            initMethodNameData()
        }

        /** Decodes an obfuscated string of [length] characters and stores it in `out[0]`. */
        private fun decode(source: String, length: Int, out: Array<Any?>) {
            // decodeFlowCounter starts at 1 and is not written in this file, so next is 8, which
            // is even, and no NullPointerException is thrown.
            val next = decodeFlowCounter + 7
            decodeFlowState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            val chars = source.toCharArray()
            val state = KeyedDecoderState()
            // prepare receives the key, the source chars and the requested length and returns the
            // working buffer. Its first four slots act as a prefix that later chars are xored with
            // and that is dropped from the result.
            val decoded = KeyedDecoderState.prepare(decodeKey xor 0x75186722ab8e153dL, chars, length)
            // Decoding starts after the four-char prefix. Nothing in this loop changes state.index
            // except the second reflective call, which receives state, so the loop ends only if
            // that call advances it.
            state.index = 4
            val step = decodeFlowCounter + 39
            decodeFlowState = step % 128
            while (state.index < decoded.size) {
                state.dataIndex = state.index - 4
                val position = state.index
                // Each char is xored with the prefix char at its index mod 4; for example, index 6
                // pairs with slot 2. The xored value, its offset past the prefix and the raw key
                // go to the reflective method, whose char replaces the slot.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val dataIndex = state.dataIndex.toLong()
                val key = decodeKey
                decoded[position] = try {
                    val args = arrayOf<Any?>(mixed, dataIndex, key)
                    // MethodCache.lookup returns null until the method with this id has been
                    // loaded. The load arguments are built from platform calls, and the name comes
                    // from methodName.
                    var method = MethodCache.lookup(-255990192)
                    if (method == null) {
                        val seed = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 42894).toChar()
                        val size = Gravity.getAbsoluteGravity(0, 0) + 28
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val offset = (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 1832
                        method = MethodCache.load(
                            seed, size, offset, 1688611255, false,
                            methodName(0, 1, -1),
                            arrayOf<Class<*>?>(
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType
                            )
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the callee's exception in an InvocationTargetException;
                    // rethrowing the cause hands callers the original exception, or the throwable
                    // itself when it has no cause.
                    throw e.cause ?: e
                }
                try {
                    // The second call receives state twice and its return value is ignored, so its
                    // effect is whatever it does to state.
                    val args = arrayOf<Any?>(state, state)
                    var method = MethodCache.lookup(-522305788)
                    if (method == null) {
                        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val seed = ((if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1) + 48759).toChar()
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val size = 30 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                        val offset = ExpandableListView.getPackedPositionType(0L) + 2184
                        method = MethodCache.load(
                            seed, size, offset, 1959129315, false,
                            methodName(0, 0, -1),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The output skips the four prefix chars, so a buffer of n chars yields a string of n
            // - 4.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        /** Builds the name of a reflectively loaded method from [methodNameData]. */
        private fun methodName(size: Short, seed: Short, start: Byte): String {
            // The output has size*3+1 bytes. Each byte after the first adds the next
            // methodNameData byte to a running sum that starts at seed*55+65, plus the length when
            // no data is set.
            val length = size * 3 + 1
            val data = methodNameData
            var value = seed * 55 + 65
            var index = start + 4
            val bytes = ByteArray(length)
            if (data == null) {
                value += length
            }
            var position = 0
            while (true) {
                val nextPosition = position + 1
                bytes[position] = value.toByte()
                if (nextPosition == length) {
                    // Every byte becomes one character with a zero high byte.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Every call in this file passes size 0, so length is 1: the method returns after
                // the first byte and methodNameData is never indexed.
                index++
                value += data!![index]
                position = nextPosition
            }
        }

        /**
         * Sets methodNameData to an empty array and methodNameSeed to 130; only the companion init
         * calls it.
         */
        private fun initMethodNameData() {
            methodNameData = byteArrayOf()
            methodNameSeed = 130
        }
    }
}

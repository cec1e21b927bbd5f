/*
 * Reads one float device parameter from a settings source. getDeviceData rebuilds a key name with
 * the companion's seeded decode, looks that key up through settings.readValue and parses the value
 * with toFloatOrNull. A parsed number becomes a Success.FloatValue; a missing or unparsable value
 * becomes a NULL_OR_BLANK Failure. decode turns each character into a long through a reflectively
 * loaded method that shares a SeededCipherState, masks it with cipherKey, then narrows the longs
 * back to characters. The companion's init sets nameBytes, nameSeed, cipherKey and the counters
 * that decode relies on.
 */
package atd.parameters

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import atd.decoding.SeededCipherState
import atd.reflection.MethodCache
import atd.settings.SdkSettings
import atd.settings.SettingsSource
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * The primary constructor takes the SettingsSource directly. The public constructor below supplies
 * an SdkSettings built from the Application.
 */
class FloatSettingParameter private constructor(
    application: Application,
    private val settings: SettingsSource
) : getSDKAppID() {
    constructor(application: Application) : this(application, SdkSettings(application))

    override fun getDeviceData(): DeviceParameterResult {
        val i1 = callState + 69
        callCounter = i1 % 128
        val value: String?
        if (i1 % 2 != 0) {
            val settings = this.settings
            val seed = 54559 shl KeyEvent.keyCodeFromString("")
            val decoded = arrayOfNulls<Any>(1)
            decode("", seed, decoded)
            value = settings.readValue((decoded[0] as String).intern())
        } else {
            val settings = this.settings
            val seed = KeyEvent.keyCodeFromString("") + 54559
            val decoded = arrayOfNulls<Any>(1)
            decode("", seed, decoded)
            value = settings.readValue((decoded[0] as String).intern())
        }
        if (value != null) {
            // Parsing follows Kotlin's toFloatOrNull. "1.5" yields 1.5f, while "abc" or "" yields
            // null and leads to the Failure below.
            val parsed = value.toFloatOrNull()
            if (parsed != null) {
                val i2 = callState + 33
                callCounter = i2 % 128
                return DeviceParameterResult.Success.FloatValue(parsed)
            }
        }
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val i2 = callCounter + 47
        callState = i2 % 128
        if (i2 % 2 == 0) {
            val unused = 45 / 0
        }
        return result
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Combined with a fixed constant by xor in decode, so that together they form a single
         * 64-bit mask.
         */
        private var cipherKey = 0L
        private var decodeCounter = 0
        private var decodeState = 0
        private var callCounter = 0
        private var callState = 0

        /**
         * Resets nameSeed to 0, but initNameBytes then sets it to 47 before decode can read it.
         */
        init {
            nameSeed = 0
            initNameBytes()
            decodeCounter = 0
            decodeState = 1
            callCounter = 0
            callState = 1
            initCipherKey()
            CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val i = callState + 63
            callCounter = i % 128
        }

        // Rebuilds a string from seeded, reflectively transformed characters.
        private fun decode(text: String?, seed: Int, out: Array<Any?>) {
            val chars: CharArray?
            if (text != null) {
                val n = decodeCounter + 75
                decodeState = n % 128
                if (n % 2 == 0) {
                    text.toCharArray()
                    throw NullPointerException()
                }
                chars = text.toCharArray()
            } else {
                chars = null
            }
            // One state object carries both the seed and the loop index. It is passed to each
            // reflective call, which reads and updates it.
            val state = SeededCipherState()
            state.seed = seed
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val n = decodeState + 21
                decodeCounter = n % 128
                val index = state.index
                val c = chars[state.index]
                val value = try {
                    var method = MethodCache.get(1974694441)
                    if (method == null) {
                        // With nameSeed 47, b is 47 and 1 = 1 and b1 is 0, so decodeName is called
                        // with valueSeed 1, lengthSeed 0 and offsetSeed 0.
                        val b = (nameSeed and 1).toByte()
                        val b1 = (b - 1).toByte()
                        method = MethodCache.load(
                            (Color.blue(0) + 33354).toChar(),
                            36 - (KeyEvent.getMaxKeyCode() shr 16),
                            KeyEvent.normalizeMetaState(0) + 1890,
                            -509035058, false, decodeName(b.toInt(), b1.toInt(), b1),
                            arrayOf<Class<*>>(Integer.TYPE, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // XOR is its own inverse, so the value xor cipherKey xor the constant gives the
                // same result as xoring once with the precomputed mask.
                values[index] = value xor (cipherKey xor 0x36a87262b223ce0cL)
                // Advances state.index.
                try {
                    var method = MethodCache.get(1925349342)
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val minVolume = AudioTrack.getMinVolume()
                        method = MethodCache.load(
                            ((ViewConfiguration.getEdgeSlop() shr 16) + 44920).toChar(),
                            timeout.compareTo(0L) + 72,
                            2001 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            -421941191, false, decodeName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass turns each long into a character by keeping its low 16 bits. For
            // example, 0x10041L becomes Int 65601, which narrows to char 0x0041.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val n = decodeCounter + 25
                decodeState = n % 128
                if (n % 2 == 0) {
                    result[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method = MethodCache.get(1925349342)
                        if (method == null) {
                            method = MethodCache.load(
                                (TextUtils.indexOf("", '0', 0, 0) + 44921).toChar(),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 73,
                                2001 - TextUtils.getOffsetAfter("", 0),
                                -421941191, false, decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                result[state.index] = values[state.index].toInt().toChar()
                // Uses the same cached id as the index advance in the first loop, so both loops
                // share one loaded Method.
                try {
                    var method = MethodCache.get(1925349342)
                    if (method == null) {
                        method = MethodCache.load(
                            (Drawable.resolveOpacity(0, 0) + 44920).toChar(),
                            TextUtils.getOffsetAfter("", 0) + 73,
                            View.getDefaultSize(0, 0) + 2001,
                            -421941191, false, decodeName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        /**
         * Must run before the first decode call, because the xor step reads this key.
         */
        private fun initCipherKey() {
            cipherKey = -4085880380176788186L
        }

        /**
         * Builds 1 - lengthSeed * 3 bytes and stops once written equals -lengthSeed * 3. position
         * increases before each write, starting from 3 - offsetSeed * 2. Each later byte subtracts
         * nameBytes[position] from the previous one. With lengthSeed 0 only the first byte,
         * valueSeed + 103, is written.
         */
        private fun decodeName(valueSeed: Int, lengthSeed: Int, offsetSeed: Byte): String {
            var position = 3 - offsetSeed * 2
            val scaled = lengthSeed * 3
            val bytes = nameBytes
            var value = valueSeed + 103
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            if (bytes == null) {
                value = -value + last
            }
            var written = 0
            while (true) {
                position++
                result[written] = value.toByte()
                if (written == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                written++
                value = -bytes!![position] + value
            }
        }

        /**
         * Assigns the value of nameSeed that decode actually sees, overriding the 0 written
         * earlier in init.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 47
        }
    }
}

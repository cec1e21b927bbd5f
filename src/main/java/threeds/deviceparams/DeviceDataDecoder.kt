/*
 * Supplies the device-data value for the parent getSDKAppID contract: getDeviceData returns a
 * string result built by buildKeyString, which passes a key char, a thread-id shift and fixed
 * strings to decodeChars. decodeChars builds its output char by char through reflected helper
 * methods, each fetched from MethodCache by an integer id and resolved on a miss with a name
 * produced by decodeCipher from cipherBytes. This work shares static state in the companion:
 * cipher bytes, key fields set by initKeys, and modulo-128 guard counters whose parity picks
 * branches. The nested KeyedDecoder keeps its own tables and decoders, which probe uses to name a
 * class, its members and a Set method, all reached by reflection.
 */
package threeds.deviceparams

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method
import threeds.cipher.PairCipherState
import threeds.cipher.StreamCipherState
import threeds.params.AuthenticationRequestParameters
import threeds.reflection.MethodCache

/**
 * Holds no instance state; getDeviceData delegates to the companion, and the JVM runs the
 * companion init before the first companion call.
 */
class DeviceDataDecoder : getSDKAppID() {

    /**
     * Both parity branches get the result from buildKeyString, so the returned value does not
     * depend on the guard arithmetic; the guard steps only update guardSlot.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val guard = 2 % 2
        // guardBase is set to 1 in init and assigned nowhere else here, so next is 124, guardSlot
        // becomes 124 and the even branch runs; % 128 keeps guardSlot within 0..127 for
        // non-negative sums.
        val next = guardBase + 123
        guardSlot = next % 128
        val value: DeviceParameterResult.Success.StringValue
        if (next % 2 != 0) {
            value = buildKeyString()
            val unused = 22 / 0
        } else {
            value = buildKeyString()
        }
        // With guardBase 1 this leaves guardSlot at 90 before returning.
        val next2 = guardBase + 89
        guardSlot = next2 % 128
        val parity = next2 % 2
        return value
    }

    companion object {
        /**
         * Source bytes for decodeCipher's running sums; initCipher sets an empty array, and its
         * size also feeds the name arguments of one reflective lookup in decodeChars.
         */
        private var cipherBytes: ByteArray? = null
        /**
         * Masked with 0xa and 0xb in decodeChars to derive decodeCipher arguments; initCipher sets
         * it to 215, so the masks give 2 and 3.
         */
        private var cipherOffset: Int = 0
        /**
         * keyChar, keyInt and keyLong are the fixed XOR terms of the last step in decodeChars,
         * assigned once by initKeys.
         */
        private var keyChar: Char = '\u0000'
        private var keyInt: Int = 0
        private var keyLong: Long = 0L
        /**
         * guardCounter is the base for the guardIndex updates in decodeChars, and guardBase the
         * base for the guardSlot updates in the other methods; each base is assigned only in init
         * here.
         */
        private var guardCounter: Int = 0
        private var guardIndex: Int = 0
        private var guardSlot: Int = 0
        private var guardBase: Int = 0

        /**
         * Sets cipher state before the keys and runs once, at class initialization, so every
         * companion method sees cipherBytes, cipherOffset and the key fields already set.
         */
        init {
            cipherOffset = 0
            initCipher()
            guardCounter = 0
            guardIndex = 1
            guardSlot = 0
            guardBase = 1
            initKeys()
            View.resolveSizeAndState(0, 0, 0)
            TextUtils.getOffsetBefore("", 0)
            // Constructing KeyedDecoder triggers its class initialization, so its companion tables
            // are filled during this init rather than at the first probe call.
            KeyedDecoder(0.toByte())
            // With guardBase just set to 1, guardSlot becomes 74.
            val next = guardBase + 73
            guardSlot = next % 128
            val parity = next % 2
        }

        /**
         * Chooses one of two decodeChars calls by parity and interns the string decodeChars wrote
         * into slot 0 of a one-element array; the cast fails if nothing was stored there.
         */
        private fun buildKeyString(): DeviceParameterResult.Success.StringValue {
            val guard = 2 % 2
            // From guardBase 1, next is 112, so parity is 0 and the else branch below is taken.
            val next = guardBase + 111
            guardSlot = next % 128
            val parity = next % 2
            val angle = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // Collapses the converted angle into -1, 0 or 1; that sign is the only thing the key
            // char takes from the conversion.
            val sign = if (angle > 0.0) 1 else if (angle == 0.0) 0 else -1
            val o: Any?
            if (parity != 0) {
                // Odd branch: the key char is 16508 times the sign and the shift is the thread id
                // minus 51.
                val tid = android.os.Process.myTid() - 51
                val os = arrayOfNulls<Any?>(1)
                decodeChars((16508 * sign).toChar(), "",
                    "\u0000\u0000\u0000\u0000", tid, "", os)
                o = os[0]
            } else {
                // Even branch: the shift is the thread id's bits above bit 22 and the key char is
                // 6430 minus the sign, so a sign of 0 gives 6430.
                val tid = android.os.Process.myTid() shr 22
                val os = arrayOfNulls<Any?>(1)
                decodeChars((6430 - sign).toChar(), "",
                    "\u0000\u0000\u0000\u0000", tid, "", os)
                o = os[0]
            }
            return DeviceParameterResult.Success.StringValue((o as String).intern())
        }

        // Stream decoder: every output char is the source char mixed with a key char
        // produced by helpers that are resolved reflectively.
        private fun decodeChars(xorKey: Char, source: String?, keys: String?,
                                shift: Int, data: String?, result: Array<Any?>) {
            try {
                val guard = 2 % 2
                val dataChars: CharArray?
                if (data != null) {
                    val next = guardCounter + 67
                    guardIndex = next % 128
                    if (next % 2 == 0) {
                        dataChars = data.toCharArray()
                        val unused = 85 / 0
                    } else {
                        dataChars = data.toCharArray()
                    }
                } else {
                    dataChars = null
                }
                val keyChars: CharArray? = keys?.toCharArray()
                val sourceChars: CharArray?
                if (source != null) {
                    val next = guardCounter + 29
                    guardIndex = next % 128
                    val parity = next % 2
                    sourceChars = source.toCharArray()
                } else {
                    sourceChars = null
                }
                // state carries the loop index and, after the three-argument helper call, the char
                // written back into seed; the same object is handed to each helper that takes
                // state.
                val state = StreamCipherState()
                val length = dataChars!!.size
                // Working copies let the two tweaks below change seed[0] and mixed[2] without
                // touching dataChars or keyChars.
                val seed = CharArray(length)
                val keyLength = keyChars!!.size
                val mixed = CharArray(keyLength)
                System.arraycopy(dataChars, 0, seed, 0, length)
                System.arraycopy(keyChars, 0, mixed, 0, keyLength)
                // Only the first seed char is XORed with xorKey and only the third key char is
                // offset by shift, so data needs at least one char and keys at least three.
                seed[0] = (seed[0].code xor xorKey.code).toChar()
                // toChar keeps the low 16 bits, so a large or negative shift wraps; for example
                // code 0 plus shift -1 gives 0xFFFF.
                mixed[2] = (mixed[2].code + shift).toChar()
                val sourceLength = sourceChars!!.size
                val output = CharArray(sourceLength)
                state.index = 0
                // One output char per source char; state.index is both the loop counter and the
                // position written, and is advanced only at the end of each pass.
                while (state.index < sourceLength) {
                    val next = guardCounter + 85
                    guardIndex = next % 128
                    val parity = next % 2
                    // Each helper is looked up by id first and resolved only on a miss;
                    // Method.invoke wraps a helper's exception, and the catch rethrows its cause
                    // so callers see the original exception.
                    val keyIndex = try {
                        val args = arrayOf<Any?>(state)
                        var method = MethodCache.lookup(-779925736)
                        if (method == null) {
                            val fraction = TypedValue.complexToFloat(0)
                            val flag = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                            val tidOffset = 35 - (android.os.Process.myTid() shr 22)
                            // On a miss the flag, offsets and name for resolve come from platform
                            // calls; Color.rgb(0, 0, 0) is 0xFF000000, so colorOffset is 16778441
                            // - 16777216 = 1225.
                            val colorOffset = 16778441 + Color.rgb(0, 0, 0)
                            val sizeByte = cipherBytes!!.size.toByte()
                            val countByte = (sizeByte - 4).toByte()
                            method = MethodCache.resolve(flag, tidOffset, colorOffset, 1167624447, false,
                                decodeCipher(sizeByte.toShort(), countByte.toShort(), countByte),
                                arrayOf<Class<*>>(Any::class.java))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // seedIndex picks which slot of seed and mixed this pass rewrites, so it must
                    // lie within both arrays.
                    val seedIndex = try {
                        val args = arrayOf<Any?>(state)
                        var method = MethodCache.lookup(1410421110)
                        if (method == null) {
                            val flag = (android.os.Process.myPid() shr 22).toChar()
                            val bitsOffset = ImageFormat.getBitsPerPixel(0) + 24
                            val indexOffset = TextUtils.indexOf("", "", 0, 0) + 2322
                            // cipherOffset 215 masked with 0xa gives 2, so countByte is 0 and
                            // decodeCipher is asked for a single byte.
                            val maskByte = (cipherOffset and 0xa).toByte()
                            val countByte = (maskByte - 2).toByte()
                            method = MethodCache.resolve(flag, bitsOffset, indexOffset, -1073045871, false,
                                decodeCipher(maskByte.toShort(), countByte.toShort(), countByte),
                                arrayOf<Class<*>>(Any::class.java))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }

                    // Reads the first four seed slots cyclically, so index 5 uses seed[1]; the
                    // largest char code times 32718 is 2144174130, which still fits in an Int.
                    val scaled = seed[state.index % 4].code * 32718
                    val firstKeyChar = mixed[keyIndex]
                    // Called only for its effect on state: its return value is discarded, and
                    // state.outputChar is read after it.
                    try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = firstKeyChar.code
                        args[1] = scaled
                        args[0] = state
                        var method = MethodCache.lookup(1159197049)
                        if (method == null) {
                            val flag = (-1 - android.os.Process.getGidForName("")).toChar()
                            val indexOffset = 36 - TextUtils.lastIndexOf("", '0', 0)
                            val stateOffset = View.combineMeasuredStates(0, 0) + 2524
                            // 215 masked with 0xb gives 3, so countByte is again 0 and a
                            // single-byte name is requested.
                            val maskByte = (cipherOffset and 0xb).toByte()
                            val countByte = (maskByte - 3).toByte()
                            method = MethodCache.resolve(flag, indexOffset, stateOffset, -787726690, false,
                                decodeCipher(maskByte.toShort(), countByte.toShort(), countByte),
                                arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }

                    // Uses the seedIndex slot instead of the cyclic one, with the same key char as
                    // the earlier call, since mixed[keyIndex] is not changed in between.
                    val scaledSeed = seed[seedIndex].code * 32718
                    val secondKeyChar = mixed[keyIndex]
                    val mixedChar = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = secondKeyChar.code
                        args[0] = scaledSeed
                        var method = MethodCache.lookup(-1901594723)
                        if (method == null) {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val flag = ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 4108).toChar()
                            val slopOffset = 62 - (ViewConfiguration.getTouchSlop() shr 8)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val timeOffset = 1587 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            // All three decodeCipher arguments are 0 here, so the name has one
                            // byte and cipherBytes is not read.
                            val zero = 0.toByte()
                            method = MethodCache.resolve(flag, slopOffset, timeOffset, 448542842, false,
                                decodeCipher(zero.toShort(), zero.toShort(), zero),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The key copy gets the helper's char and the seed copy the char left in
                    // state, both at seedIndex, so later passes see the updated values.
                    mixed[seedIndex] = mixedChar
                    seed[seedIndex] = state.outputChar
                    val position = state.index
                    val sourceChar = sourceChars[state.index]
                    // The final toInt().toChar() keeps only the low 16 bits, so only the low 16
                    // bits of keyLong, keyInt and keyChar, each XORed with the mask, reach the
                    // output; truncating the middle and last terms to 32 and 16 bits leaves those
                    // bits unchanged.
                    val mask = 0xede1d37c5f2c3b6L
                    val v = seed[seedIndex].code.toLong() xor sourceChar.code.toLong() xor
                        (keyLong xor mask) xor
                        (keyInt.toLong() xor mask).toInt().toLong() xor
                        (keyChar.code.toLong() xor mask).toInt().toChar().code.toLong()
                    output[position] = v.toInt().toChar()
                    state.index++
                }
                // The result goes back through result[0]; if any step throws, nothing is stored
                // there.
                result[0] = String(output)
            } catch (t: Throwable) {
                throw t
            }
        }

        /**
         * Sets the three XOR terms read by decodeChars; init calls this after initCipher.
         */
        private fun initKeys() {
            keyLong = 1071325886742184886L
            keyInt = -973945930
            keyChar = '\u4ffc'
        }

        // Builds a Latin-1 string from running sums over cipherBytes.
        private fun decodeCipher(base: Short, count: Short, step: Byte): String {
            // index starts at 4 - 3*step and value at 118 - base; out holds count*2 + 1 bytes, so
            // count must be non-negative.
            var index = 4 - step * 3
            var value = 118 - base
            val bytes = cipherBytes
            val last = count * 2
            val out = ByteArray(last + 1)
            var pos = 0
            // With no byte array the start value is raised by last and index moves on by one; only
            // count 0 then avoids the bytes!! dereference, because the loop returns after the
            // first write.
            if (bytes == null) {
                value += last
                index++
            }
            // out[k] is 118 - base plus the sum of k consecutive bytes from the start index,
            // truncated to a byte; for example base 0, step 0, count 1 gives 118, 118 + bytes[4]
            // and 118 + bytes[4] + bytes[5].
            while (true) {
                out[pos] = value.toByte()
                if (pos == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                val delta = bytes!![index]
                pos++
                value += delta
                index++
            }
        }

        /**
         * Sets cipherBytes to an empty array and cipherOffset to 215, the value the masks in
         * decodeChars start from.
         */
        private fun initCipher() {
            cipherBytes = kotlin.ByteArray(0)
            cipherOffset = 215
        }
    }

    /**
     * The public constructor ignores its byte argument and delegates to the private one; creating
     * an instance forces the companion init to run.
     */
    class KeyedDecoder private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            // cipherData feeds decodeBytes and supplies the marker byte at index 36 that probe
            // reads; cipherKey feeds decodeKeyed.
            private var cipherData: ByteArray? = null
            private var dataOffset: Int = 0
            private var cipherKey: ByteArray? = null
            private var keyOffset: Int = 0
            // decodeCounter and decodeIndex are updated from each other modulo 128 inside
            // decodeWithKey; probeBase and probeSlot fill the same role in probe.
            private var decodeCounter: Int = 0
            private var decodeIndex: Int = 0
            private var probeBase: Int = 0
            private var probeSlot: Int = 0
            // charTable holds the raw cells that decodeWithKey maps through a helper, and charSeed
            // the raw value mapped to the table width.
            private var charTable: CharArray? = null
            private var charSeed: Char = '\u0000'

            // Fills the key and data arrays, counters and table before any companion method runs;
            // charTable is set non-null, so decodeWithKey always takes its table-mapping path.
            init {
                initCipherKey()
                decodeCounter = 0
                decodeIndex = 1
                initCipherData()
                probeBase = 0
                probeSlot = 1
                charTable = CharArray(0)
                charSeed = '\u769d'
            }

            // Reaches every member by reflection: decodes a class name, reads one of its static
            // fields, invokes a static no-argument method of that class, then invokes a
            // one-argument Set method on that method's result with the static getSDKTransactionID
            // field of AuthenticationRequestParameters.
            @JvmStatic
            fun probe(first: Long, second: Long) {
                try {
                    val guard = 2 % 2
                    // probeBase is 0 after init, so next is 41 and the odd branch runs; both
                    // branches decode the same class name from the marker byte at index 36.
                    val next = probeBase + 41
                    probeSlot = next % 128
                    if (next % 2 == 0) {
                        val marker = cipherData!![36]
                        val markerCopy = marker
                        val os = arrayOfNulls<Any?>(1)
                        decodeBytes(marker.toShort(), markerCopy.toInt(), (markerCopy + 1).toByte().toInt(), os)
                        // The field value is discarded; a missing class or field makes
                        // Class.forName or getField throw out of probe.
                        Class.forName(os[0] as String).getField("getSDKReferenceNumber").get(null)
                        val unused = 59 / 0
                    } else {
                        val marker = cipherData!![36]
                        val markerCopy = marker
                        val os = arrayOfNulls<Any?>(1)
                        decodeBytes(marker.toShort(), markerCopy.toInt(), (markerCopy + 1).toByte().toInt(), os)
                        Class.forName(os[0] as String).getField("getSDKReferenceNumber").get(null)
                    }
                    // Decodes the class name again, then a method name with roles swapped: marker
                    // + 1 becomes the first two arguments and marker the length; the result of the
                    // static no-argument method becomes o.
                    val o = try {
                        val bs = cipherData
                        val marker = bs!![36]
                        val markerCopy = marker
                        val os = arrayOfNulls<Any?>(1)
                        decodeBytes(marker.toShort(), markerCopy.toInt(), (markerCopy + 1).toByte().toInt(), os)
                        val c = Class.forName(os[0] as String)
                        val nameMarker = bs[36]
                        val nameStep = (nameMarker + 1).toByte()
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeBytes(nameStep.toShort(), nameStep.toInt(), nameMarker.toInt(), nameOut)
                        val method = c.getMethod(nameOut[0] as String)
                        method.isAccessible = true
                        method.invoke(null)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // get(null) works only for a static field, so getSDKTransactionID must be
                    // static on AuthenticationRequestParameters.
                    val o1 = AuthenticationRequestParameters::class.java.getField("getSDKTransactionID").get(null)
                    try {
                        val os = arrayOf<Any?>(o1)
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        // nameLength is 2 plus the sign of elapsedRealtimeNanos, so it is 3
                        // whenever that clock reads above zero.
                        val nameLength = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 2
                        val nameOffset = (TextUtils.indexOf("", '0') + 86).toByte()
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeWithKey("", nameLength, nameOffset, nameOut)
                        // The decoded name is interned and looked up on Set with one Object
                        // parameter; o is the receiver, so it must be a Set or invoke throws.
                        val method2 = Set::class.java.getMethod((nameOut[0] as String).intern(), Any::class.java)
                        method2.isAccessible = true
                        val contained = method2.invoke(o, *os) as Boolean?
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }

                    // From probeBase 0, probeSlot ends at 81.
                    val next2 = probeBase + 81
                    probeSlot = next2 % 128
                    val parity = next2 % 2
                } catch (t: Throwable) {
                    throw t
                }
            }

            // Digraph decoder: character pairs are looked up in a square table
            // (Playfair style) whose width comes from charSeed.
            private fun decodeWithKey(v: String?, length: Int, offset: Byte, dst: Array<Any?>) {
                try {
                    val guard = 2 % 2
                    val cs: CharArray?
                    if (v != null) {
                        cs = v.toCharArray()
                        val next = decodeIndex + 7
                        decodeCounter = next % 128
                        val parity = next % 2
                    } else {
                        cs = null
                    }
                    val status = PairCipherState()
                    var table: CharArray? = charTable
                    // Each raw table char is mapped by the helper with id 1124581029 into a fresh
                    // array; charTable itself is never overwritten, so every call maps it again.
                    if (table != null) {
                        val next = decodeIndex + 9
                        decodeCounter = next % 128
                        val tableLength: Int
                        val decodedTable: CharArray
                        if (next % 2 != 0) {
                            tableLength = table.size
                            decodedTable = CharArray(tableLength)
                        } else {
                            tableLength = table.size
                            decodedTable = CharArray(tableLength)
                        }
                        for (i in 0 until tableLength) {
                            val step = decodeCounter + 53
                            decodeIndex = step % 128
                            val stepParity = step % 2
                            val c = table[i]
                            val decodedChar = try {
                                val os = arrayOf<Any?>(c.code)
                                var method = MethodCache.lookup(1124581029)
                                if (method == null) {
                                    val flag = ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 9933).toChar()
                                    // PointF.length(0, 0) is 0, so lengthOffset is 28 on this miss
                                    // path.
                                    val length1 = PointF.length(0.0f, 0.0f)
                                    val lengthOffset = 28 - (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1)
                                    val complex = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val fractionOffset = (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 967
                                    val zero = 0.toByte()
                                    val zeroCopy = zero
                                    method = MethodCache.resolve(flag, lengthOffset, fractionOffset, -686001854, false,
                                        decodeKeyed(zero.toInt(), zeroCopy, zeroCopy),
                                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                                }
                                (method as Method).invoke(null, *os) as Char
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            decodedTable[i] = decodedChar
                        }
                        table = decodedTable
                    }
                    // charSeed goes through the same helper as the table cells, and its result cv
                    // serves as the row width in every cell index below.
                    val c = charSeed
                    val cv = try {
                        val os1 = arrayOf<Any?>(c.code)
                        var method = MethodCache.lookup(1124581029)
                        if (method == null) {
                            val flag = (9933 - (android.os.Process.myTid() shr 22)).toChar()
                            val delayOffset = 28 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val axisOffset = 966 - MotionEvent.axisFromString("")
                            val zero = 0.toByte()
                            val zeroCopy = zero
                            method = MethodCache.resolve(flag, delayOffset, axisOffset, -686001854, false,
                                decodeKeyed(zero.toInt(), zeroCopy, zeroCopy),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                        }
                        ((method as Method).invoke(null, *os1) as Char).code
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }

                    // An odd length leaves the last char unpaired: it is only shifted down by
                    // offset and pairing stops before it, so length 5 pairs 0-1 and 2-3 and shifts
                    // cs[4].
                    val out = CharArray(length)
                    val i: Int
                    if (length % 2 != 0) {
                        i = length - 1
                        out[i] = (cs!![i].code - offset).toChar()
                    } else {
                        i = length
                    }
                    // Pairs exist only when at least two chars are paired; length 0 or 1 skips the
                    // table entirely.
                    if (i > 1) {
                        status.position = 0
                        while (status.position < i) {
                            status.first = cs!![status.position]
                            status.second = cs[status.position + 1]
                            // Equal chars bypass the table: both are shifted down by offset.
                            if (status.first == status.second) {
                                out[status.position] = (status.first.code - offset).toChar()
                                out[status.position + 1] = (status.second.code - offset).toChar()
                            } else {
                                // Returns a column computed from status and cv; firstRow,
                                // secondRow, firstColumn and secondColumn are read below but
                                // written here only in the same-row case, so their values come
                                // from the helper calls that receive status.
                                val columnResult = try {
                                    val os2 = arrayOfNulls<Any>(13)
                                    os2[12] = status
                                    os2[11] = cv
                                    os2[10] = status
                                    os2[9] = status
                                    os2[8] = cv
                                    os2[7] = status
                                    os2[6] = status
                                    os2[5] = cv
                                    os2[4] = status
                                    os2[3] = status
                                    os2[2] = cv
                                    os2[1] = status
                                    os2[0] = status
                                    var method = MethodCache.lookup(-555558147)
                                    if (method == null) {
                                        val flag = (32860 - TextUtils.indexOf("", '0')).toChar()
                                        val metaOffset = KeyEvent.getModifierMetaStateMask().toByte() + 29
                                        val slopOffset = (ViewConfiguration.getEdgeSlop() shr 16) + 2271
                                        val zero = 0.toByte()
                                        val one = (zero + 1).toByte()
                                        method = MethodCache.resolve(flag, metaOffset, slopOffset, 1257837850, false,
                                            decodeKeyed(zero.toInt(), one, (one - 1).toByte()),
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType!!, Any::class.java))
                                    }
                                    (method as Method).invoke(null, *os2) as Int
                                } catch (t: Throwable) {
                                    throw t.cause ?: t
                                }

                                // When the helper's column equals the second column, the first
                                // char comes from a helper-chosen cell and the second from its own
                                // row and column.
                                if (columnResult == status.secondColumn) {
                                    val firstCell = try {
                                        val os3 = arrayOfNulls<Any>(11)
                                        os3[10] = status
                                        os3[9] = cv
                                        os3[8] = status
                                        os3[7] = cv
                                        os3[6] = cv
                                        os3[5] = status
                                        os3[4] = status
                                        os3[3] = cv
                                        os3[2] = cv
                                        os3[1] = status
                                        os3[0] = status
                                        var method = MethodCache.lookup(-109309472)
                                        if (method == null) {
                                            method = MethodCache.resolve(
                                                ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 45582).toChar(),
                                                (ViewConfiguration.getEdgeSlop() shr 16) + 24,
                                                242 - KeyEvent.getDeadChar(0, 0), 1835523591, false,
                                                "",
                                                arrayOf<Class<*>>(Any::class.java, Any::class.java,
                                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java))
                                        }
                                        (method as Method).invoke(null, *os3) as Int
                                    } catch (t: Throwable) {
                                        throw t.cause ?: t
                                    }
                                    val i3 = status.secondRow * cv + status.secondColumn
                                    out[status.position] = table!![firstCell]
                                    out[status.position + 1] = table[i3]
                                } else if (status.firstRow == status.secondRow) {
                                    status.firstColumn = (status.firstColumn + cv - 1) % cv
                                    status.secondColumn = (status.secondColumn + cv - 1) % cv
                                    val i3 = status.firstRow * cv + status.firstColumn
                                    val i4 = status.secondRow * cv + status.secondColumn
                                    out[status.position] = table!![i3]
                                    out[status.position + 1] = table[i4]
                                } else {
                                    // Different rows and columns: the chars swap columns, so with
                                    // cv 5 and cells (1,2) and (3,4) the indexes are 1*5+4 = 9 and
                                    // 3*5+2 = 17.
                                    val i3 = status.firstRow * cv + status.secondColumn
                                    val i4 = status.secondRow * cv + status.firstColumn
                                    out[status.position] = table!![i3]
                                    out[status.position + 1] = table[i4]
                                }
                            }
                            // Advances by two so each pair is read once; the bound i is even, so
                            // position + 1 never reaches the unpaired tail.
                            status.position += 2
                        }
                    }
                    // Every output char, including equal pairs and the odd tail, is XORed with
                    // 0x359a as the last step; applying the same XOR again restores the earlier
                    // char.
                    for (i5 in 0 until length) {
                        out[i5] = (out[i5].code xor 0x359a).toChar()
                    }
                    // The result goes back through dst[0]; nothing is stored if any step throws.
                    dst[0] = String(out)
                } catch (t: Throwable) {
                    throw t
                }
            }

            // Builds a Latin-1 string from running differences over cipherKey.
            private fun decodeKeyed(key2: Int, key1: Byte, key3: Byte): String {
                // The output has 1 - 2*key3 bytes, so key3 must be 0 or negative; key3 0 yields
                // one byte, key1 + 99, without reading cipherKey.
                val doubled = key3 * 2
                var index = 3 - key2 * 3
                var value = key1 + 99
                val bs = cipherKey
                val bytes = ByteArray(1 - doubled)
                val last = 0 - doubled
                var pos = 0
                // With no key array the start value becomes last minus the start index; only the
                // one-byte case then returns before the bs!! dereference.
                if (bs == null) {
                    value = -index + last
                }
                // index is advanced before each read, so the first byte read is at 4 - 3*key2;
                // key2 0, key1 0, key3 -1 gives 99, 99 - k[4] and 99 - k[4] - k[5].
                while (true) {
                    bytes[pos] = value.toByte()
                    if (pos == last) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    index++
                    pos++
                    value = -bs!![index] + value
                }
            }

            // Builds a Latin-1 string from running differences over cipherData.
            private fun decodeBytes(b: Short, offset: Int, length: Int, dst: Array<Any?>) {
                // The output has 38 - 7*b bytes, so b must be at most 5; reading starts at index
                // offset*37 + 4, and with data present the first byte is length*32 + 65.
                var value = offset * 37 + 4
                val bs = cipherData
                val scaled = b * 7
                var delta = length * 32 + 65
                val bytes = ByteArray(38 - scaled)
                val last = 37 - scaled
                run decode@{
                    var pos = 0
                    var src = value
                    // With data present each later byte is the previous one minus the next data
                    // byte minus 8, so for start s the bytes are v0, v0 - d[s] - 8, v0 - d[s] -
                    // d[s+1] - 16.
                    if (bs != null) {
                        value = delta
                        bytes[pos] = value.toByte()
                        if (pos == last) {
                            return@decode
                        }
                        pos++
                        delta = bs[src].toInt()
                    }
                    // Without data the loop starts from offset*37 + 4 and subtracts length*32 + 65
                    // + 8 for byte 0; a second byte would dereference the null array.
                    while (true) {
                        value = value + -delta - 8
                        src++
                        bytes[pos] = value.toByte()
                        if (pos == last) {
                            break
                        }
                        pos++
                        delta = bs!![src].toInt()
                    }
                }
                // toByte keeps each value's low 8 bits, and each byte is read back as one Latin-1
                // char.
                dst[0] = String(bytes, Charsets.ISO_8859_1)
            }

            // Sets cipherData to an empty array and dataOffset to 50.
            private fun initCipherData() {
                cipherData = kotlin.ByteArray(0)
                dataOffset = 111 - 61
            }

            // Sets cipherKey to an empty array and keyOffset to 146; init runs this before
            // initCipherData.
            private fun initCipherKey() {
                cipherKey = kotlin.ByteArray(0)
                keyOffset = 260 - 114
            }
        }
    }
}

/*
 * Provides a device parameter whose value is the build fingerprint, and nests a helper class whose
 * static routine runs a series of environment probes and reports the outcome as a coded array.
 * getDeviceData hands off to the companion's authenticationRequestParameters; both step the shared
 * ephemeralCounter and referenceCounter modulo 128, and the parities they compute are discarded.
 * The nested class turns its string literals into names and paths at run time through
 * decryptString, which relies on ChallengeResultTimeout and on methods resolved by reflection
 * through getMessageVersion. getSDKReferenceNumber checks two static boolean methods, then a
 * reflected long value, then the first lines of up to three files. Its result's second slot equals
 * the input unless a probe fires, in which case the input is xored with a code that identifies
 * that probe.
 */
package atd.l

import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.bb.ChallengeResultTimeout
import atd.e.getMessageVersion
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method

/**
 * Parameter source plugged into the getSDKAppID base type; its only job is to report
 * Build.FINGERPRINT.
 */
class ChallengeResult : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {

    /**
     * The counter steps around the delegated call change no result. Starting from ephemeralCounter
     * 1, referenceCounter becomes 96, and the callee then leaves it at 106. After the call
     * ephemeralCounter becomes (106 + 85) % 128 = 63.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val zero = 2 % 2
        val before = ephemeralCounter + 95
        referenceCounter = before % 128
        val beforeParity = before % 2
        // All of the work happens in the companion; the returned value passes through unchanged.
        val value = authenticationRequestParameters()
        val after = referenceCounter + 85
        ephemeralCounter = after % 128
        val afterParity = after % 2
        return value
    }

    /**
     * Holds the mod-128 counters shared by getDeviceData and authenticationRequestParameters, and
     * four character fields that are filled once in initKeys.
     */
    private companion object {
        /**
         * The start value 1 sets the counter sequence seen on first use. For example, the init
         * block computes 1 + 21 = 22.
         */
        private var ephemeralCounter = 1
        private var referenceCounter = 0
        private var transactionCharKey = '\u0000'
        private var authCharKey = '\u0000'
        private var appCharKey = '\u0000'
        private var deviceCharKey = '\u0000'

        /**
         * Runs once when the companion loads. It fills the key fields, then builds a
         * getSDKTransactionID, which forces the nested class's static setup (its names, indices
         * and cipherKey) to run first.
         */
        init {
            initKeys()
            Color.red(0)
            // The Byte argument selects the public constructor; the instance is dropped, since
            // only the class-loading side effect is used.
            getSDKTransactionID(0.toByte())
            val next = ephemeralCounter + 21
            referenceCounter = next % 128
            // With the starting ephemeralCounter of 1, next is 22, which is even, so this branch
            // is skipped on first load.
            if (next % 2 != 0) {
                val divisionTrap = 76 / 0
            }
        }

        // Reports the build fingerprint as the parameter value
        private fun authenticationRequestParameters(): DeviceParameterResult.Success.StringValue {
            val zero = 2 % 2
            // Steps the counters around reading the fingerprint. From ephemeralCounter 1 this
            // gives referenceCounter 106, then ephemeralCounter (106 + 111) % 128 = 89.
            val before = ephemeralCounter + 105
            referenceCounter = before % 128
            val beforeParity = before % 2
            // Build.FINGERPRINT is a platform constant for the installed build, so repeated calls
            // return the same text.
            val fingerprint = Build.FINGERPRINT
            val value = DeviceParameterResult.Success.StringValue(fingerprint)
            val after = referenceCounter + 111
            ephemeralCounter = after % 128
            val afterParity = after % 2
            return value
        }

        private fun initKeys() {
            transactionCharKey = '\u5b9f'
            authCharKey = '\ua29b'
            appCharKey = '\uf8a0'
            deviceCharKey = '\u1ac9'
        }
    }

    /**
     * The private no-arg constructor plus a public Byte constructor let only this marker-style
     * construction create instances; the class carries its state in its companion.
     */
    class getSDKTransactionID private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            // Byte tables and seeds read by decodeGetterName and decodeMethodName; the init block
            // assigns them before any decoding runs.
            private var getterNameBytes: ByteArray? = null
            private var getterNameSeed = 0
            private var methodNameBytes: ByteArray? = null
            private var methodNameSeed = 0
            // indexA/indexB and slotA/slotB are mod-128 step counters whose parities are computed
            // and thrown away; they affect control flow only in the firstLine read of
            // getSDKReferenceNumber.
            private var indexA = 0
            private var indexB = 0
            private var slotA = 0
            private var slotB = 0
            // Base key for decryptString. It is xored with a fixed mask before use, and the
            // unmasked value is passed on to each per-character call.
            private var cipherKey = 0L

            init {
                // Method names are set before the getter names, and both are set before cipherKey;
                // the decode helpers read these fields when called.
                initMethodNames()
                indexA = 0
                indexB = 1
                initGetterNames()
                slotA = 0
                slotB = 1
                cipherKey = 4161328285467841156L
            }

            // Decodes an obfuscated string and stores it in out[0]
            private fun decryptString(encoded: String?, offset: Int, out: Array<Any?>) {
                val zero = 2 % 2
                val chars: CharArray?
                if (encoded != null) {
                    val step = indexB + 91
                    indexA = step % 128
                    val stepParity = step % 2
                    chars = encoded.toCharArray()
                } else {
                    chars = null
                }
                val timeout = ChallengeResultTimeout()
                // The decoder returns a char buffer. Its first four chars act as a key block, and
                // the text starts at position 4, which is why the loop starts at 4 and the final
                // String skips them.
                val decoded = ChallengeResultTimeout.getSDKReferenceNumber(cipherKey xor 0x75186722ab8e153dL, chars, offset)
                timeout.getSDKAppID = 4
                // timeout.getSDKAppID serves as the loop cursor. Nothing in this loop increments
                // it directly, so it moves only through the second reflective call, which receives
                // timeout.
                while (timeout.getSDKAppID < decoded.size) {
                    val step = indexA + 53
                    indexB = step % 128
                    val stepParity = step % 2
                    // getDeviceData on the state object holds the zero-based text index. For
                    // example, position 4 gives index 0.
                    timeout.getDeviceData = timeout.getSDKAppID - 4
                    val position = timeout.getSDKAppID
                    // Each text char is first xored with the key char at position % 4. For
                    // example, position 6 mixes with decoded[2].
                    val mixed = (decoded[timeout.getSDKAppID].code xor decoded[timeout.getSDKAppID % 4].code).toLong()
                    val index = timeout.getDeviceData.toLong()
                    val key = cipherKey
                    val decodedChar: Char
                    try {
                        // Looks up the per-character transform by a numeric id. When that lookup
                        // yields null, the method is resolved with a name from decodeMethodName
                        // and three long parameters, matching mixed, index and key.
                        var transform: Any? = getMessageVersion.AuthenticationRequestParameters(-255990192)
                        if (transform == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val keyChar = (42895 - elapsedRealtimeNanos.compareTo(0L)).toChar()
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val lookupIndex = uptimeMillis.compareTo(0L) + 27
                            val lookupOffset = 1832 - ExpandableListView.getPackedPositionChild(0L)
                            val seedByte: Byte = 0
                            val lowByte: Byte = seedByte
                            transform = getMessageVersion.getDeviceData(keyChar, lookupIndex, lookupOffset, 1688611255, false,
                                decodeMethodName(seedByte.toShort(), lowByte.toShort(), (lowByte + 1).toByte().toInt()),
                                arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE))
                        }
                        // Static invoke with a null receiver; the returned boxed Char replaces the
                        // char at the current position.
                        decodedChar = (transform as Method).invoke(null, mixed, index, key) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures in an exception whose cause is the real error;
                        // the cause is rethrown when present so callers see the original
                        // exception.
                        throw e.cause ?: e
                    }
                    decoded[position] = decodedChar
                    try {
                        // Second reflective method, taking two Object arguments. It is resolved
                        // the same way and is given the state object in both slots.
                        var stepMethod: Any? = getMessageVersion.AuthenticationRequestParameters(-522305788)
                        if (stepMethod == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val keyChar = (threadTime.compareTo(-1L) + 48759).toChar()
                            val lookupIndex = 30 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            val lookupOffset = (ViewConfiguration.getJumpTapTimeout() shr 16) + 2184
                            val seedByte: Byte = 0
                            val lowByte: Byte = seedByte
                            stepMethod = getMessageVersion.getDeviceData(keyChar, lookupIndex, lookupOffset, 1959129315, false,
                                decodeMethodName(seedByte.toShort(), lowByte.toShort(), lowByte.toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (stepMethod as Method).invoke(null, timeout, timeout)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Builds the text from index 4 to the end, so a buffer of exactly four chars gives
                // an empty string.
                val result = String(decoded, 4, decoded.size - 4)
                val step = indexB + 21
                indexA = step % 128
                val stepParity = step % 2
                out[0] = result
            }

            // Returns { [input], [status], optional file line, [scrambled check value] }
            @JvmStatic
            fun getSDKReferenceNumber(input: Int, salt: Int): Array<Any?> {
                val zero = 2 % 2
                // Calls two static boolean methods of a looked-up class
                val probeResult: Array<Any?> = try {
                    val methodNames = arrayOfNulls<String>(2)
                    val firstOffset = (ViewConfiguration.getScrollBarSize() shr 8) + 1
                    val firstOut = arrayOfNulls<Any>(1)
                    decryptString("", firstOffset, firstOut)
                    methodNames[0] = (firstOut[0] as String).intern()
                    val secondOffset = 1 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    val secondOut = arrayOfNulls<Any>(1)
                    decryptString("", secondOffset, secondOut)
                    methodNames[1] = (secondOut[0] as String).intern()
                    var index = 0
                    var found: Array<Any?>
                    while (true) {
                        // Both names were checked without a hit; the status slot stays equal to
                        // input.
                        if (index >= 2) {
                            val inverted = input.inv()
                            val mixed = salt + (-699333360 + ((0x2c598c08 or inverted).inv() or 0x35dd6522) * 226 +
                                    ((inverted or 0x3ddded2a).inv() or ((0xca229add.toInt() or input).inv() or 0x24590400)) * -113 +
                                    (0x2c598c08 or input).inv() * 113)
                            // Every result's last slot applies the same xorshift steps (shift left
                            // 13, shift right 17 unsigned, shift left 5) to salt plus a bitwise
                            // expression of input. For example, a mixed value of 1 becomes 8193,
                            // stays 8193, and ends as 270369.
                            val shifted = mixed xor (mixed shl 13)
                            val folded = shifted xor (shifted ushr 17)
                            found = arrayOf<Any?>(intArrayOf(input), intArrayOf(input), null, intArrayOf(folded xor (folded shl 5)))
                            break
                        }
                        val step = slotB + 113
                        slotA = step % 128
                        val stepParity = step % 2
                        val methodName = methodNames[index]
                        val classOffset = (ViewConfiguration.getWindowTouchSlop() shr 8) + 1
                        val classOut = arrayOfNulls<Any>(1)
                        decryptString("", classOffset, classOut)
                        // The holder class name is decoded again for each method name, so each
                        // pass can fail on its own and send the run to the exception branch.
                        val holder = Class.forName((classOut[0] as String).intern())
                        // Static method invoked with the Class object as receiver; Java ignores
                        // the receiver for static methods. The result must be a Boolean or the
                        // cast throws, which leads to the xor 2 branch.
                        if (holder.getMethod(methodName).invoke(holder) as Boolean) {
                            val inverted = input.inv()
                            val mixed = salt + (-981664548 +
                                    ((inverted or 0xe116884c.toInt()).inv() or 0x16802732 or (0xdffbffb3.toInt() or input).inv()) * 717 +
                                    ((inverted or 0xdffbffb3.toInt()).inv() or 0x16802732 or (0xe116884c.toInt() or input).inv()) * 717 + 16)
                            val shifted = mixed xor (mixed shl 13)
                            val folded = shifted xor (shifted ushr 17)
                            found = arrayOf<Any?>(intArrayOf(input), intArrayOf(input xor 1), null, intArrayOf(folded xor (folded shl 5)))
                            break
                        }
                        index++
                    }
                    found
                } catch (e: Exception) {
                    val mixed = salt + (-1083575083 + ((0xf742f4ff.toInt() or input).inv() or 0x1240e41a) * -756 +
                            (0xf742f4ff.toInt() or input.inv()) * 756 + 16)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    arrayOf<Any?>(intArrayOf(input), intArrayOf(input xor 2), null, intArrayOf(folded xor (folded shl 5)))
                }
                // An early exit occurs only when the first probe set a non-zero code.
                if (input != (probeResult[1] as IntArray)[0]) {
                    val step = slotA + 51
                    slotB = step % 128
                    val stepParity = step % 2
                    return probeResult
                }
                val probedValue: Long
                try {
                    // Looks up a no-argument getter returning Long. When the lookup yields null,
                    // the getter is resolved by a name built in decodeGetterName.
                    var getter: Any? = getMessageVersion.AuthenticationRequestParameters(418536865)
                    if (getter == null) {
                        val keyChar = TextUtils.indexOf("", "").toChar()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val lookupIndex = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 18
                        val lookupOffset = 2105 - View.MeasureSpec.getSize(0)
                        val seedByte: Byte = 0
                        val lowByte = (seedByte - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        // lowByte is seedByte - 1, so indexSeed is -1 and valueSeed is 0, and
                        // decodeGetterName starts at table index 3 with first byte 104.
                        decodeGetterName(seedByte, lowByte.toShort(), (lowByte + 1).toByte().toInt(), nameOut)
                        getter = getMessageVersion.getDeviceData(keyChar, lookupIndex, lookupOffset, -1930849722, false, nameOut[0] as String,
                            arrayOf<Class<*>>())
                    }
                    probedValue = (getter as Method).invoke(null) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Constants for a bitwise-arithmetic blend of the base, the reflected value and
                // the input; allBits (-1) makes each xor act as a bitwise NOT on longs.
                val base = -1524293320L
                val positiveWeight = 881L
                val negativeWeight = -880L
                val allBits = -1L
                val notBase = base xor allBits
                val notValue = probedValue xor allBits
                val widenedInput = input.toLong()
                val notInputOrBase = (widenedInput or base) xor allBits
                val combined = -134338489 + (positiveWeight * base + positiveWeight * probedValue +
                        (((notBase or notValue) xor allBits) or ((notBase or widenedInput) xor allBits) or ((notValue or widenedInput) xor allBits)) * negativeWeight +
                        negativeWeight * (probedValue or ((notBase or (widenedInput xor allBits)) xor allBits) or notInputOrBase) + 880 * notInputOrBase)
                val notInput = input.inv()
                val flagResult: Array<Any?>
                // The high 32 bits of combined are masked by one input-derived int, the low 32
                // bits by another, and the two are ORed. Only a result of exactly 1 marks this
                // probe, giving status input xor 0xa.
                if ((((combined shr 32).toInt() and (-623812424 +
                                ((0x322af1a or input).inv() or 0x58cd00c5 or (0xfcdd54e5.toInt() or notInput).inv()) * 886 +
                                ((0xfcdd50e5.toInt() or notInput).inv() or 0x58cd04c5) * -1772 +
                                (notInput or 0x58cd04c5).inv() * 886)) or
                            (combined.toInt() and (2055568080 +
                                ((0x932899f7.toInt() or notInput).inv() or 0x3d7e444d) * 226 +
                                ((0xc281bbb2.toInt() or input).inv() or 0x11280045 or (0xbf7eddff.toInt() or notInput).inv()) * -113 +
                                (0x932899f7.toInt() or input).inv() * 113))) == 1
                ) {
                    val step = slotA + 81
                    slotB = step % 128
                    val stepParity = step % 2
                    val masked = (0xdf9d829 or notInput).inv()
                    val mixed = salt + (-1032502639 + (0xf20200d0.toInt() or masked) * -712 +
                            ((0xdfdff2f or notInput).inv() or (0xfffbd8f9.toInt() or input).inv()) * -712 + (masked or 0x475ff0f) * 712 + 16)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    flagResult = arrayOf<Any?>(intArrayOf(input), intArrayOf(input xor 0xa), null, intArrayOf(folded xor (folded shl 5)))
                } else {
                    val mixed = salt + (266140769 + (0x1984f926 or input) * 376 + ((0x159f6931 or notInput).inv() or 0x8009006) * -376 +
                            ((0xea6096ce.toInt() or input).inv() or 0xf3e46fe8.toInt()) * 376)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    flagResult = arrayOf<Any?>(intArrayOf(input), intArrayOf(input), null, intArrayOf(folded xor (folded shl 5)))
                }
                // Early exit when the long-value probe fired.
                if (input != (flagResult[1] as IntArray)[0]) {
                    val step = slotA + 93
                    slotB = step % 128
                    val stepParity = step % 2
                    return flagResult
                }
                // First line of a readable file; null when missing, unreadable or equal to the expected text
                val firstLine: String? = run readFirst@{
                    val reader: Reader
                    val lineReader: BufferedReader
                    val line: String
                    try {
                        val pathOffset = -TextUtils.lastIndexOf("", '0', 0, 0)
                        val pathOut = arrayOfNulls<Any>(1)
                        decryptString("", pathOffset, pathOut)
                        val path = (pathOut[0] as String).intern()
                        val file = File(path)
                        // canRead is checked before opening, so a missing file never reaches
                        // FileReader.
                        if (!file.canRead()) {
                            val step = slotA + 75
                            slotB = step % 128
                            val stepParity = step % 2
                            return@readFirst null
                        }
                        reader = FileReader(file)
                        lineReader = BufferedReader(reader)
                        val matches: Boolean
                        try {
                            line = lineReader.readLine()
                            val expectedOffset = 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val expectedOut = arrayOfNulls<Any>(1)
                            decryptString("", expectedOffset, expectedOut)
                            matches = line == (expectedOut[0] as String).intern()
                        } catch (e: Throwable) {
                            reader.close()
                            lineReader.close()
                            throw e
                        }
                        if (matches) {
                            reader.close()
                            lineReader.close()
                            return@readFirst null
                        }
                    } catch (e: Exception) {
                        return@readFirst null
                    }
                    val step = slotB + 47
                    slotA = step % 128
                    val stepParity = step % 2
                    // The parity of (slotB + 47) decides the outcome. When it is even the line is
                    // returned after closing. When it is odd the readers are closed and the
                    // NullPointerException below leaves the whole method.
                    try {
                        if (stepParity == 0) {
                            reader.close()
                            lineReader.close()
                            return@readFirst line
                        }
                        reader.close()
                        lineReader.close()
                    } catch (e: Exception) {
                        return@readFirst null
                    }
                    throw NullPointerException()
                }
                // True only when a second decoded file is readable and its first line equals a
                // decoded expected text. The finally block closes both readers whether the compare
                // returns or throws.
                val secondMatches: Boolean = run readSecond@{
                    try {
                        val pathOffset = 1 - View.resolveSizeAndState(0, 0, 0)
                        val pathOut = arrayOfNulls<Any>(1)
                        decryptString("", pathOffset, pathOut)
                        val path = (pathOut[0] as String).intern()
                        val file = File(path)
                        if (file.canRead()) {
                            val reader: Reader = FileReader(file)
                            val lineReader = BufferedReader(reader)
                            try {
                                val line: String = lineReader.readLine()
                                val expectedOffset = View.MeasureSpec.getMode(0) + 1
                                val expectedOut = arrayOfNulls<Any>(1)
                                decryptString("", expectedOffset, expectedOut)
                                return@readSecond line == (expectedOut[0] as String).intern()
                            } finally {
                                reader.close()
                                lineReader.close()
                            }
                        }
                    } catch (e: Exception) {
                        return@readSecond false
                    }
                    val step = slotB + 111
                    slotA = step % 128
                    val stepParity = step % 2
                    // An unreadable file gives false after a counter step.
                    false
                }
                if (secondMatches) {
                    // Third file check, run only after the second matched. It follows the same
                    // pattern, with any exception mapped to false.
                    val thirdMatches: Boolean = try {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val pathOffset = elapsedRealtime.compareTo(0L)
                        val pathOut = arrayOfNulls<Any>(1)
                        decryptString("", pathOffset, pathOut)
                        val path = (pathOut[0] as String).intern()
                        val file = File(path)
                        if (file.canRead()) {
                            val reader: Reader = FileReader(file)
                            val lineReader = BufferedReader(reader)
                            try {
                                val line: String = lineReader.readLine()
                                val expectedOffset = 1 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                val expectedOut = arrayOfNulls<Any>(1)
                                decryptString("", expectedOffset, expectedOut)
                                line == (expectedOut[0] as String).intern()
                            } finally {
                                reader.close()
                                lineReader.close()
                            }
                        } else {
                            false
                        }
                    } catch (e: Exception) {
                        false
                    }
                    // The 72/97 comparison is true exactly when firstLine is non-null. So status
                    // xor 0x14, with the line in slot 2, needs the second and third files to match
                    // and the first to differ from its expected text.
                    if (thirdMatches && (if (firstLine != null) 72 else 97) == 72) {
                        val masked = (0xdd53bbf or input).inv()
                        val mixed = salt + (1949349548 + ((0xdd53bbf or notInput).inv() or 0xe022c000.toInt()) * -245 + masked * -245 +
                                (masked or 0x175914d9) * 245 + 16)
                        val shifted = mixed xor (mixed shl 13)
                        val folded = shifted xor (shifted ushr 17)
                        return arrayOf<Any?>(intArrayOf(input), intArrayOf(input xor 0x14), firstLine, intArrayOf(folded xor (folded shl 5)))
                    }
                }
                // Default result when no probe fired: the status equals input and slot 2 is null.
                val mixed = salt + (-676354239 + ((0xed7b25bf.toInt() or input).inv() or (notInput or 0x1fd5fbee).inv()) * 920 +
                        ((0xe92b0537.toInt() or notInput).inv() or 0x1284da40) * 920 +
                        ((input or 0x1fd5fbee).inv() or ((0xed7b25bf.toInt() or notInput).inv() or (0xfbafdf77.toInt() or input).inv())) * 920)
                val shifted = mixed xor (mixed shl 13)
                val folded = shifted xor (shifted ushr 17)
                return arrayOf<Any?>(intArrayOf(input), intArrayOf(input), null, intArrayOf(folded xor (folded shl 5)))
            }

            // Decodes a reflective method name from the method name table
            private fun decodeMethodName(lengthSeed: Short, indexSeed: Short, valueSeed: Int): String {
                val length = lengthSeed * 3 + 1
                var value = indexSeed * 3 + 4
                var delta = valueSeed * 55 + 65
                val source = methodNameBytes
                val out = ByteArray(length)
                var written: Int
                var index: Int
                // With no table, decoding starts from indexSeed * 3 + 4 as the running value. With
                // a table, the first byte is valueSeed * 55 + 65, and each later byte subtracts
                // the next table byte from the running value.
                if (source == null) {
                    written = 0
                    index = value
                } else {
                    index = value
                    value = delta
                    out[0] = value.toByte()
                    written = 1
                    if (written == length) {
                        // Returning here keeps a one-byte result from indexing the table at all.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    delta = source[index].toInt()
                }
                while (true) {
                    value += -delta
                    index++
                    out[written++] = value.toByte()
                    if (written == length) {
                        break
                    }
                    delta = source!![index].toInt()
                }
                // ISO-8859-1 maps each byte straight to one char, keeping values 0 to 255
                // unchanged.
                return String(out, Charsets.ISO_8859_1)
            }

            // Decodes a getter name from the getter name table into out[0]
            private fun decodeGetterName(lengthSeed: Byte, indexSeed: Short, valueSeed: Int, out: Array<Any?>) {
                var value = 104 - valueSeed * 3
                var index = indexSeed + 4
                val scaled = lengthSeed * 3
                val source = getterNameBytes
                val decoded = ByteArray(scaled + 4)
                val last = scaled + 3
                var position: Int
                // Without a table, the starting value is recomputed from the length instead of the
                // seed.
                if (source == null) {
                    value = last + -value - 2
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    decoded[position] = value.toByte()
                    index++
                    if (position == last) {
                        out[0] = String(decoded, Charsets.ISO_8859_1)
                        return
                    }
                    position++
                    value = value + -source!![index] - 2
                }
            }

            private fun initGetterNames() {
                getterNameBytes = byteArrayOf()
                getterNameSeed = 193
            }

            private fun initMethodNames() {
                methodNameBytes = byteArrayOf()
                methodNameSeed = 138
            }
        }
    }
}

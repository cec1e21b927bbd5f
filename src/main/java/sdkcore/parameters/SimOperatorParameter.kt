/*
 * Reads the device's SIM operator code through the telephony service and reports it as a device
 * parameter. It also contains a nested class that checks the application's runtime state against
 * two expected values. getDeviceData accepts the operator string only when it has at most six
 * characters, all decimal digits; otherwise it reports NULL_OR_BLANK. Both classes keep two
 * mutable Int counters in companion state that each method advances modulo 128, and some parity
 * outcomes throw NullPointerException. IntegrityCheck.check decodes class and member names at run
 * time, reaches objects through reflection starting from a Context, and encodes whether any
 * comparison matched in the four-slot array it returns.
 */
package sdkcore.parameters

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import sdkcore.decoding.PairCursor
import sdkcore.decoding.TableCursor
import sdkcore.reflection.ReflectionCache
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Array as ReflectArray
import java.lang.reflect.Method

/**
 * Supplies the SIM operator parameter; the TelephonyManager comes from the inherited
 * telephonyManager() call.
 */
class SimOperatorParameter(application: Application) : TelephonyParameter(application) {

    /**
     * Shared counters for every instance; they are advanced on each call and their parity picks
     * which guard branch runs.
     */
    companion object {
        /**
         * Starts at 0 and is rewritten as (transactionCounter + k) % 128, so it stays in 0..127
         * after the first update.
         */
        private var deviceDataCounter = 0
        private var emptyChars: CharArray? = null
        /**
         * Set to 1 by the initializer and then recomputed from deviceDataCounter, which keeps it
         * in 0..127.
         */
        private var transactionCounter = 0

        /**
         * Runs once at class load, before any call to getDeviceData or isAllDigits, so the
         * counters start from known values.
         */
        init {
            transactionCounter = 1
            initEmptyChars()
            // Constructing IntegrityCheck loads the nested class and runs its companion
            // initializer, so initKeys has already run before any of its decoding helpers are
            // used.
            IntegrityCheck(0.toByte())
            // Counter updates steer the guard branches; the odd states throw.
            val next = deviceDataCounter + 47
            // On first load deviceDataCounter is 0, so next is 47 and transactionCounter becomes
            // 47; 47 is odd, so the initializer completes without throwing.
            transactionCounter = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }

        // True when every character is a decimal digit.
        private fun isAllDigits(sdkReferenceNumber: String): Boolean {
            // Returns at the first non-digit; an empty string skips the loop and returns true.
            // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9.
            val sequence: CharSequence = sdkReferenceNumber
            var index = 0
            while (index < sequence.length) {
                // Each loop pass advances deviceDataCounter, so the counter value after the call
                // depends on how many characters were examined.
                val step = transactionCounter + 109
                deviceDataCounter = step % 128
                if (!Character.isDigit(sequence[index])) {
                    val failStep = transactionCounter + 107
                    deviceDataCounter = failStep % 128
                    val guard = deviceDataCounter + 5
                    transactionCounter = guard % 128
                    // On the failure path an even guard throws NullPointerException instead of
                    // returning false.
                    if (guard % 2 == 0) {
                        throw NullPointerException()
                    }
                    return false
                }
                index++
                val nextStep = transactionCounter + 113
                deviceDataCounter = nextStep % 128
            }
            return true
        }

        /**
         * Gives emptyChars a zero-length array; the companion initializer calls this before
         * anything reads the field.
         */
        @JvmStatic
        internal fun initEmptyChars() {
            emptyChars = CharArray(0)
        }
    }

    /**
     * Returns Success.StringValue only for a non-null operator string of at most six characters
     * that are all digits; a missing manager, a null string, a longer string or a non-digit all
     * reach the same Failure with reason NULL_OR_BLANK.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val entry = deviceDataCounter + 109
        transactionCounter = entry % 128
        // A null manager skips every branch and falls through to the failure result at the end.
        val manager: TelephonyManager? = telephonyManager()
        if (manager != null) {
            var carrierInfo: String? = manager.simOperator
            if (carrierInfo != null) {
                // Strings longer than six characters are set to null here, which routes them to
                // the failure result.
                if (carrierInfo.length <= 6) {
                    // Worked trace right after class load: deviceDataCounter is 0, so entry is 109
                    // and transactionCounter becomes 109; check is then 198, deviceDataCounter
                    // becomes 70, and 198 is even, so the throwing branch is skipped.
                    val check = transactionCounter + 89
                    deviceDataCounter = check % 128
                    if (check % 2 != 0) {
                        isAllDigits(carrierInfo)
                        throw NullPointerException()
                    }
                    // A string that fails the digit test is set to null, so it gets the same
                    // failure result as an absent operator.
                    if (isAllDigits(carrierInfo)) {
                        val next = deviceDataCounter + 57
                        transactionCounter = next % 128
                    } else {
                        carrierInfo = null
                    }
                } else {
                    carrierInfo = null
                }
                // Here the value has passed both the length and the digit checks; an even counter
                // step throws, and an odd one returns the operator string unchanged.
                if (carrierInfo != null) {
                    val next = deviceDataCounter + 35
                    transactionCounter = next % 128
                    if (next % 2 == 0) {
                        DeviceParameterResult.Success.StringValue(carrierInfo)
                        throw NullPointerException()
                    }
                    return DeviceParameterResult.Success.StringValue(carrierInfo)
                }
            }
        }
        // Single exit for every rejected case; the caller cannot tell a missing manager from a
        // malformed operator code.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Groups a reflective check and the string decoders it needs; all of its state and logic live
     * in the companion object.
     */
    class IntegrityCheck private constructor() {

        /**
         * The byte argument is ignored; calling this constructor only creates an instance and
         * forces the companion initializer to run.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Byte table read by lookupName; initKeys sets it to a zero-length array, and
            // lookupName reads from it only when count is negative.
            private var xorKeyBytes: ByteArray? = null
            private var keyOffset = 0
            // branchSeed and branchState are rewritten modulo 128 as the decoders run, in the same
            // way as the outer counters.
            private var branchSeed = 0
            private var branchState = 0
            // Character table for decodeTable; the initializer sets it to a zero-length array, so
            // the per-character table decoding has nothing to process.
            private var sourceChars: CharArray? = null
            // The five key characters are given fixed values by the initializer; decodePairs uses
            // keyChar2 through keyChar5 and decodeTable uses keyChar1.
            private var keyChar1 = '\u0000'
            private var keyChar2 = '\u0000'
            private var keyChar3 = '\u0000'
            private var keyChar4 = '\u0000'
            private var keyChar5 = '\u0000'

            init {
                // initKeys must run first so that xorKeyBytes is not null when lookupName reads
                // it.
                initKeys()
                branchSeed = 0
                branchState = 1
                sourceChars = CharArray(0)
                keyChar1 = '\u7698'
                keyChar2 = '\ubf5a'
                keyChar3 = '\u3eaf'
                keyChar4 = '\uc58c'
                keyChar5 = '\u9261'
            }

            // Decodes two characters at a time over sixteen reflected rounds.
            private fun decodePairs(encoded: String?, length: Int, out: Array<Any?>) {
                // encoded must not be null because of the !! on chars, and its length must be even
                // because each pass reads index and index + 1. The decoded text goes into out[0],
                // truncated to length, which must not exceed the input size.
                val chars = encoded?.toCharArray()
                val cursor = PairCursor()
                val decryptedChars = CharArray(chars!!.size)
                cursor.index = 0
                val pair = CharArray(2)
                // Nothing in this loop body assigns cursor.index; the loop can only end if the
                // reflected call at the bottom of each pass moves the index forward.
                while (cursor.index < chars.size) {
                    pair[0] = chars[cursor.index]
                    pair[1] = chars[cursor.index + 1]
                    val step = branchSeed + 123
                    branchState = step % 128
                    // Each pair starts its 16 rounds with sum 58224. After one round sum is 17721,
                    // and after all 16 it is 58224 - 16 * 40503 = -589824.
                    var sum = 58224
                    var round = 0
                    while (round < 16) {
                        val roundStep = branchSeed + 69
                        branchState = roundStep % 128
                        val right = pair[1]
                        val left = pair[0]
                        // Mixes the left half with sum and with the left half shifted left by four
                        // plus a value derived from keyChar4; the toChar conversion keeps only the
                        // low 16 bits of that derived value.
                        val mixedLeft = (left.code + sum) xor
                            ((left.code shl 4) + (keyChar4.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                        val shiftedLeft = left.code ushr 5
                        // Each round first replaces the right half, then uses the new right half
                        // to replace the left half, so the two calls must stay in this order.
                        val newRight = try {
                            val args = arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, keyChar5.code)
                            // The Method is looked up in ReflectionCache by a numeric id; when the
                            // lookup yields null, resolve is called with values computed from
                            // platform calls and with the four-int parameter signature.
                            var method: Any? = ReflectionCache.find(-1357214378)
                            if (method == null) {
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                method = ReflectionCache.resolve(
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    35 - KeyEvent.normalizeMetaState(0),
                                    (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 1289,
                                    989938353, false, lookupName(52, 0, 0),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps exceptions thrown by the target, so rethrowing
                            // the cause surfaces the target's own exception; a Throwable without a
                            // cause is rethrown as is.
                            throw e.cause ?: e
                        }
                        pair[1] = newRight
                        val currentLeft = pair[0]
                        // Same mixing step as for the left half, but it uses the updated right
                        // half and keyChar2.
                        val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (keyChar2.code.toLong() xor 0x5aec7b2170c3abafL).toInt().toChar().code)
                        val shiftedRight = newRight.code ushr 5
                        val newLeft = try {
                            val args = arrayOf<Any?>(currentLeft.code, mixedRight, shiftedRight, keyChar3.code)
                            var method: Any? = ReflectionCache.find(-1357214378)
                            if (method == null) {
                                method = ReflectionCache.resolve(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                    35 - (KeyEvent.getMaxKeyCode() shr 16),
                                    1289 - ImageFormat.getBitsPerPixel(0),
                                    989938353, false, lookupName(52, 0, 0),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        pair[0] = newLeft
                        // The sum drops by 40503 after both halves are rewritten; Int arithmetic
                        // lets it go negative from the second round onward.
                        sum -= 40503
                        round++
                    }
                    // The decoded pair is written back at the same positions it was read from, so
                    // the output keeps the input's order.
                    decryptedChars[cursor.index] = pair[0]
                    decryptedChars[cursor.index + 1] = pair[1]
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        // Invoked with the cursor as both arguments after each pair; this is the
                        // only step in the loop that can advance cursor.index.
                        var method: Any? = ReflectionCache.find(1082251645)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                Color.blue(0).toChar(),
                                Color.red(0) + 30,
                                2443 - (Process.myPid() shr 22),
                                -728099174, false, lookupName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Only the first length characters are kept, so padding characters at the end of
                // the decoded buffer are dropped.
                out[0] = String(decryptedChars, 0, length)
            }

            // Decodes digraphs against the character table, then unmasks each character.
            private fun decodeTable(encoded: String?, length: Int, shift: Byte, out: Array<Any?>) {
                // A null input is allowed up to this point, but any later read of chars (an odd
                // length or pairEnd above 1) would throw on the !!.
                val chars: CharArray?
                if (encoded != null) {
                    val step = branchState + 25
                    branchSeed = step % 128
                    chars = encoded.toCharArray()
                } else {
                    chars = null
                }
                // Cursor state for one pair at a time: its index, both characters, and their rows
                // and columns.
                val cursor = TableCursor()
                // When present, each table character is first passed through a reflected
                // single-int method, and the decoded copy replaces table for the lookups below.
                var table = sourceChars
                if (table != null) {
                    val size = table.size
                    val decodedTable = CharArray(size)
                    val step = branchSeed + 99
                    branchState = step % 128
                    for (i in 0 until size) {
                        val c = table[i]
                        val decoded = try {
                            val args = arrayOf<Any?>(c.code)
                            var method: Any? = ReflectionCache.find(1124581029)
                            if (method == null) {
                                val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                method = ReflectionCache.resolve(
                                    (TextUtils.getTrimmedLength("") + 9933).toChar(),
                                    27 - ImageFormat.getBitsPerPixel(0),
                                    (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 967,
                                    -686001854, false, lookupName(29, 0, 0),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decodedTable[i] = decoded
                    }
                    table = decodedTable
                }
                // Row width of the character table, obtained by passing keyChar1 through the same
                // single-int method used for the table; every row and column index below is
                // computed modulo or multiplied by it.
                val width = try {
                    val args = arrayOf<Any?>(keyChar1.code)
                    var method: Any? = ReflectionCache.find(1124581029)
                    if (method == null) {
                        val friction = ViewConfiguration.getScrollFriction()
                        method = ReflectionCache.resolve(
                            ((if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 9932).toChar(),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 28,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 967,
                            -686001854, false, lookupName(29, 0, 0),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val decryptedChars = CharArray(length)
                val pairEnd: Int
                // For an odd length the last character has no partner, so it is only shifted down
                // by shift, and the pair loop stops before it. For example, length 7 gives pairEnd
                // 6.
                if (length % 2 != 0) {
                    pairEnd = length - 1
                    decryptedChars[pairEnd] = (chars!![pairEnd].code - shift).toChar()
                } else {
                    pairEnd = length
                }
                // Pairs are read only when at least one full pair exists; each pass consumes two
                // characters and adds 2 to cursor.index.
                if (pairEnd > 1) {
                    val step = branchState + 89
                    branchSeed = step % 128
                    cursor.index = 0
                    while (cursor.index < pairEnd) {
                        cursor.first = chars!![cursor.index]
                        cursor.second = chars[cursor.index + 1]
                        // A doubled character is not looked up in the table; both copies are
                        // shifted down by shift.
                        if (cursor.first == cursor.second) {
                            decryptedChars[cursor.index] = (cursor.first.code - shift).toChar()
                            decryptedChars[cursor.index + 1] = (cursor.second.code - shift).toChar()
                        } else {
                            // The reflected call receives the cursor and the width several times
                            // and returns a column. No shown code writes firstRow, secondRow or
                            // secondColumn, so the comparisons below use whatever that call or the
                            // cursor leaves in them.
                            val column = try {
                                val args = arrayOf<Any?>(
                                    cursor, cursor, width.code, cursor, cursor, width.code,
                                    cursor, cursor, width.code, cursor, cursor, width.code, cursor
                                )
                                var method: Any? = ReflectionCache.find(-555558147)
                                if (method == null) {
                                    val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    method = ReflectionCache.resolve(
                                        (32861 - (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1)).toChar(),
                                        TextUtils.indexOf("", "", 0) + 28,
                                        Color.rgb(0, 0, 0) + 16779487,
                                        1257837850, false, lookupName(30, 0, 0),
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                            Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                            Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                            Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Same-column case: the first index comes from another reflected call,
                            // and the second is computed directly as secondRow * width +
                            // secondColumn.
                            if (column == cursor.secondColumn) {
                                val firstIndex = try {
                                    val args = arrayOf<Any?>(
                                        cursor, cursor, width.code, width.code, cursor, cursor,
                                        width.code, width.code, cursor, width.code, cursor
                                    )
                                    var method: Any? = ReflectionCache.find(-109309472)
                                    if (method == null) {
                                        val gid = (45581 - Process.getGidForName("")).toChar()
                                        val maxVolume = AudioTrack.getMaxVolume()
                                        method = ReflectionCache.resolve(
                                            gid,
                                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 23,
                                            242 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                            1835523591, false, "",
                                            arrayOf<Class<*>>(
                                                Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                                Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                                Any::class.java, Int::class.java, Any::class.java
                                            )
                                        )
                                    }
                                    (method as Method).invoke(null, *args) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val secondIndex = cursor.secondRow * width.code + cursor.secondColumn
                                decryptedChars[cursor.index] = table!![firstIndex]
                                decryptedChars[cursor.index + 1] = table[secondIndex]
                            } else if (cursor.firstRow == cursor.secondRow) {
                                val rowStep = branchSeed + 35
                                branchState = rowStep % 128
                                cursor.firstColumn = (cursor.firstColumn + width.code - 1) % width.code
                                cursor.secondColumn = (cursor.secondColumn + width.code - 1) % width.code
                                val firstIndex = cursor.firstRow * width.code + cursor.firstColumn
                                val secondIndex = cursor.secondRow * width.code + cursor.secondColumn
                                decryptedChars[cursor.index] = table!![firstIndex]
                                decryptedChars[cursor.index + 1] = table[secondIndex]
                            } else {
                                // Otherwise the columns are swapped. With width 5, rows 1 and 3
                                // and columns 0 and 2 give firstIndex 1 * 5 + 2 = 7 and
                                // secondIndex 3 * 5 + 0 = 15.
                                val firstIndex = cursor.firstRow * width.code + cursor.secondColumn
                                val secondIndex = cursor.secondRow * width.code + cursor.firstColumn
                                decryptedChars[cursor.index] = table!![firstIndex]
                                decryptedChars[cursor.index + 1] = table[secondIndex]
                            }
                        }
                        cursor.index += 2
                    }
                }
                for (i in 0 until length) {
                    // Every character, including the unpaired last one, is XORed with 0x359a as
                    // the final step, after all table lookups.
                    decryptedChars[i] = (decryptedChars[i].code xor 0x359a).toChar()
                }
                out[0] = String(decryptedChars)
            }

            // Compares objects built from the context with two expected values;
            // any failure falls through to the default result.
            @JvmStatic
            fun check(context: Context?, size: Int, randomLength: Int): Array<Any?> {
                // Without a context nothing can be checked, so the result has both first and
                // second slots equal to size. Every path returns four slots: [0] and [1] are
                // one-element IntArrays, [2] is null and [3] holds the mixed hash.
                if (context == null) {
                    val result = arrayOfNulls<Any>(4)
                    val first = IntArray(1)
                    result[0] = first
                    val second = IntArray(1)
                    result[1] = second
                    val mixed = IntArray(1)
                    result[3] = mixed
                    first[0] = size
                    second[0] = size
                    result[2] = null
                    // The constant terms combine size and randomLength with wrapping Int overflow
                    // before the three shift steps.
                    val inverted = size.inv()
                    val masked = (size or 0xe7ff76f7.toInt()).inv()
                    var hash = randomLength + (-1021556795 +
                        ((0xde13891d.toInt() or inverted).inv() or 0x21846222 or masked) * -502 +
                        (masked or (inverted or 0xff97eb3f.toInt()).inv()) * 502)
                    // The shift-and-xor steps (13 left, 17 right, 5 left) scramble the sum. For
                    // example, a sum of 1 becomes 8193 after the first step, stays 8193 after the
                    // second, and ends as 270369.
                    hash = hash xor (hash shl 13)
                    hash = hash xor (hash ushr 17)
                    mixed[0] = hash xor (hash shl 5)
                    return result
                }
                // Any exception thrown inside this block, from a missing class, a failed lookup or
                // a null expected value, is caught and discarded, so failures produce the default
                // result below.
                try {
                    val arrayTypeOut = arrayOfNulls<Any>(1)
                    decodeTable(
                        "", 38 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (View.MeasureSpec.makeMeasureSpec(0, 0) + 33).toByte(), arrayTypeOut
                    )
                    // Creates a two-slot array whose element type is the decoded class name; the
                    // two expected values are stored in it.
                    @Suppress("UNCHECKED_CAST")
                    val expected = ReflectArray.newInstance(
                        Class.forName((arrayTypeOut[0] as String).intern()), 2
                    ) as Array<Any?>

                    val firstArgOut = arrayOfNulls<Any>(1)
                    decodeTable("", Color.alpha(0) + 31, (Gravity.getAbsoluteGravity(0, 0) + 110).toByte(), firstArgOut)
                    val firstArg = (firstArgOut[0] as String).intern()
                    // Each expected value is built by calling the String-taking constructor of a
                    // decoded class with a decoded argument.
                    val firstExpected = try {
                        val args = arrayOf<Any?>(firstArg)
                        val typeOut = arrayOfNulls<Any>(1)
                        decodeTable(
                            "", (ViewConfiguration.getTapTimeout() shr 16) + 38,
                            (TextUtils.lastIndexOf("", '0', 0) + 34).toByte(), typeOut
                        )
                        Class.forName((typeOut[0] as String).intern())
                            .getDeclaredConstructor(String::class.java).newInstance(*args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    expected[0] = firstExpected

                    val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val secondArgOut = arrayOfNulls<Any>(1)
                    decodeTable(
                        "", (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1) + 32,
                        (88 - Color.blue(0)).toByte(), secondArgOut
                    )
                    val secondArg = (secondArgOut[0] as String).intern()
                    val secondExpected = try {
                        val args = arrayOf<Any?>(secondArg)
                        val typeOut = arrayOfNulls<Any>(1)
                        decodeTable(
                            "", (ViewConfiguration.getPressedStateDuration() shr 16) + 38,
                            (33 - View.getDefaultSize(0, 0)).toByte(), typeOut
                        )
                        Class.forName((typeOut[0] as String).intern())
                            .getDeclaredConstructor(String::class.java).newInstance(*args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    expected[1] = secondExpected

                    // Calls a decoded no-argument method on the context; the returned object is
                    // the receiver for the lookup below.
                    val lookupTarget = try {
                        val typeOut = arrayOfNulls<Any>(1)
                        decodePairs("", TextUtils.getCapsMode("", 0, 0) + 23, typeOut)
                        val type = Class.forName((typeOut[0] as String).intern())
                        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeTable(
                            "", (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 17,
                            (104 - TextUtils.getTrimmedLength("")).toByte(), nameOut
                        )
                        type.getMethod((nameOut[0] as String).intern()).invoke(context)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    // A second decoded no-argument method on the context supplies the String key
                    // for that lookup.
                    val lookupKey = try {
                        val elapsed = SystemClock.elapsedRealtime()
                        val typeOut = arrayOfNulls<Any>(1)
                        decodePairs("", 24 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1), typeOut)
                        val type = Class.forName((typeOut[0] as String).intern())
                        val nameOut = arrayOfNulls<Any>(1)
                        decodePairs("", 14 - (ViewConfiguration.getScrollDefaultDelay() shr 16), nameOut)
                        type.getMethod((nameOut[0] as String).intern()).invoke(context)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    // Calls a decoded method taking (String, int) on lookupTarget, passing the key
                    // and the flag value 64.
                    val lookupResult = try {
                        val args = arrayOf<Any?>(lookupKey, 64)
                        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val typeOut = arrayOfNulls<Any>(1)
                        decodePairs(
                            "", 34 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1), typeOut
                        )
                        val type = Class.forName((typeOut[0] as String).intern())
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeTable(
                            "", 14 - TextUtils.getOffsetBefore("", 0),
                            (4 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(), nameOut
                        )
                        type.getMethod((nameOut[0] as String).intern(), String::class.java, Int::class.java)
                            .invoke(lookupTarget, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    val holderOut = arrayOfNulls<Any>(1)
                    decodeTable(
                        "", 30 - TextUtils.indexOf("", ""),
                        (TextUtils.indexOf("", "", 0, 0) + 44).toByte(), holderOut
                    )
                    val holder = Class.forName((holderOut[0] as String).intern())
                    val fieldOut = arrayOfNulls<Any>(1)
                    decodePairs("", (Process.myTid() shr 22) + 10, fieldOut)
                    @Suppress("UNCHECKED_CAST")
                    val entries = holder.getField((fieldOut[0] as String).intern()).get(lookupResult) as Array<Any?>
                    for (entry in entries) {
                        val factoryArgOut = arrayOfNulls<Any>(1)
                        decodePairs("", 5 - ExpandableListView.getPackedPositionType(0L), factoryArgOut)
                        val factoryArg = (factoryArgOut[0] as String).intern()
                        // Gets a factory object from a decoded static method that takes a decoded
                        // String argument; it is obtained again for every entry.
                        val factory = try {
                            val args = arrayOf<Any?>(factoryArg)
                            val typeOut = arrayOfNulls<Any>(1)
                            decodePairs("", Color.green(0) + 37, typeOut)
                            val type = Class.forName((typeOut[0] as String).intern())
                            val nameOut = arrayOfNulls<Any>(1)
                            decodePairs("", 11 - TextUtils.indexOf("", ""), nameOut)
                            type.getMethod((nameOut[0] as String).intern(), String::class.java).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Asks the entry for its raw bytes through a decoded no-argument method;
                        // the result is cast to ByteArray.
                        val encodedBytes = try {
                            val typeOut = arrayOfNulls<Any>(1)
                            decodeTable(
                                "", TextUtils.indexOf("", '0', 0, 0) + 29,
                                (Drawable.resolveOpacity(0, 0) + 30).toByte(), typeOut
                            )
                            val type = Class.forName((typeOut[0] as String).intern())
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeTable(
                                "", 11 - Drawable.resolveOpacity(0, 0),
                                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 78).toByte(), nameOut
                            )
                            type.getMethod((nameOut[0] as String).intern()).invoke(entry) as ByteArray
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val inputStream = ByteArrayInputStream(encodedBytes)
                        // The factory parses the bytes from an in-memory stream through a decoded
                        // method that takes an InputStream.
                        val parsed = try {
                            val args = arrayOf<Any?>(inputStream)
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val typeOut = arrayOfNulls<Any>(1)
                            decodePairs(
                                "", (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 36, typeOut
                            )
                            val type = Class.forName((typeOut[0] as String).intern())
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeTable(
                                "", 19 - ExpandableListView.getPackedPositionGroup(0L),
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 110).toByte(), nameOut
                            )
                            type.getMethod((nameOut[0] as String).intern(), InputStream::class.java)
                                .invoke(factory, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The value read from the parsed object is compared with both expected
                        // slots; the first equal pair ends the search.
                        for (j in 0 until 2) {
                            val reference = expected[j]
                            val candidate = try {
                                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                val typeOut = arrayOfNulls<Any>(1)
                                decodeTable(
                                    "", 33 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                                    (Gravity.getAbsoluteGravity(0, 0) + 84).toByte(), typeOut
                                )
                                val type = Class.forName((typeOut[0] as String).intern())
                                val nameOut = arrayOfNulls<Any>(1)
                                decodePairs("", AndroidCharacter.getMirror('0').code - 25, nameOut)
                                type.getMethod((nameOut[0] as String).intern()).invoke(parsed)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Comparison uses equals on the expected object; a null slot would
                            // throw and send control to the default result.
                            if (reference!! == candidate) {
                                val result = arrayOfNulls<Any>(4)
                                val first = IntArray(1)
                                result[0] = first
                                val second = IntArray(1)
                                result[1] = second
                                val mixed = IntArray(1)
                                result[3] = mixed
                                first[0] = size
                                // A match is signalled by second = size xor 1, which always
                                // differs from size in the lowest bit. For example, size 6 gives 7
                                // and size 7 gives 6, so callers can tell a match by comparing
                                // result[0][0] with result[1][0].
                                second[0] = size xor 1
                                result[2] = null
                                var hash = randomLength + (919881320 +
                                    ((0xcb97191a.toInt() or size).inv() or 0x1408e224) * 345 +
                                    ((0xcb97191a.toInt() or size.inv()).inv() or 0xc1121010.toInt()) * 345 +
                                    (0xebf71ddb.toInt() or size).inv() * 345 + 16)
                                hash = hash xor (hash shl 13)
                                hash = hash xor (hash ushr 17)
                                mixed[0] = hash xor (hash shl 5)
                                return result
                            }
                        }
                    }
                } catch (e: Throwable) {
                }
                // Reached when no entry matches or when any step threw; like the null-context
                // case, both slots equal size, so it is reported as no match.
                val result = arrayOfNulls<Any>(4)
                val first = IntArray(1)
                result[0] = first
                val second = IntArray(1)
                result[1] = second
                val mixed = IntArray(1)
                result[3] = mixed
                first[0] = size
                second[0] = size
                result[2] = null
                val inverted = size.inv()
                var hash = randomLength + (5426372 +
                    ((0x34cb0dcf or inverted).inv() or 0xc1b11916.toInt()) * -983 +
                    ((inverted or 0xc1b11916.toInt()).inv() or 0x344a04c9) * 983)
                hash = hash xor (hash shl 13)
                hash = hash xor (hash ushr 17)
                mixed[0] = hash xor (hash shl 5)
                return result
            }

            // Builds a short name from the offset table; each byte becomes one character.
            private fun lookupName(base: Int, start: Short, count: Short): String {
                // Builds a string one byte at a time. The first byte is base + 70, and each later
                // byte adds the next xorKeyBytes value, starting at index 4 - 2 * start, to a
                // running total. Each byte becomes a character in 0..255.
                var position = 3 - start * 2
                var value = base + 70
                val bytes = xorKeyBytes
                val scaled = count * 4
                // The length is 1 - 4 * count, so count must not be positive. Count 0 gives one
                // byte and count -1 gives five.
                val nameBytes = ByteArray(1 - scaled)
                val last = 0 - scaled
                var index: Int
                // When the table is null, value is moved by last before the first byte is stored;
                // with the table set by initKeys the else branch runs.
                if (bytes == null) {
                    index = 0
                    value += last
                } else {
                    index = 0
                }
                // The loop stops once the byte at index last is written. With count 0, last is 0,
                // so the result is the single character with code (base + 70) and 255, and the
                // table is never read.
                while (true) {
                    nameBytes[index] = value.toByte()
                    if (index == last) {
                        val cArr = CharArray(nameBytes.size)
                        for (i in cArr.indices) {
                            cArr[i] = (nameBytes[i].toInt() and 255).toChar()
                        }
                        return String(cArr)
                    }
                    // With a negative count these reads index xorKeyBytes, so the table must be
                    // long enough for the requested count.
                    index++
                    position++
                    value += bytes!![position]
                }
            }

            @JvmStatic
            internal fun initKeys() {
                xorKeyBytes = ByteArray(0)
                keyOffset = 167
            }
        }
    }
}

/*
 * Builds a JSON snapshot of device parameter results and warnings when a store is constructed,
 * keeps it until clear() is called, and releases it only to the exact key object that created the
 * store. The constructor sorts the parameters into read values and failure codes through
 * parametersToJson, then adds the key's identifier and any warning IDs. Every JSON key name comes
 * from decodeString, which passes each character through helper methods looked up in MethodCache
 * and invoked by reflection. The companion objects hold shared static tables and step counters,
 * which are set up once when each class loads and are advanced along most call paths. The nested
 * IntegrityCheck runs a series of environment probes and reports its result as a four-entry array
 * whose second entry differs from the input value when a probe fires.
 */
package core.devicedata

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import core.cipher.CharCursor
import core.cipher.CipherCursor
import core.dispatch.Dispatcher
import core.reflection.MethodCache

import com.adyen.threeds2.Warning
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method

import kotlin.NoWhenBranchMatchedException

import org.json.JSONArray
import org.json.JSONObject

/** Holds the collected device parameters and warnings as JSON until it is released. */
class DeviceDataStore(list: List<Warning>, map: Map<String, DeviceParameterResult>, private val deviceData: DeviceDataKey) {

    /**
     * Holds the snapshot while the store is live. The constructor sets it as its last step, and
     * clear() sets it back to null, which is the state getResult reports as Cleared.
     */
    private var deviceDataJson: JSONObject? = null

    /**
     * The steps run in a fixed order: parameters first, then the identifier, then the warnings.
     * The caller's map is only emptied after all of its entries have been written into the JSON.
     */
    init {
        val json = parametersToJson(map)
        // With all-zero arguments this returns 0, so the sign term below is 0 and the seed passed
        // to decodeString is 2617.
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val keyOut = arrayOfNulls<Any>(1)
        // decodeString writes its output into slot 0 of the one-element array. The value is cast
        // to String and interned before it is used as a JSON key.
        decodeString("", 2617 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1), keyOut)
        // The identifier sits at the top level, beside the values and failures groups that
        // parametersToJson added. JSONObject.put replaces any earlier entry that has the same
        // name.
        json.put((keyOut[0] as String).intern(), deviceData.identifier())
        val warnings = warningsToJson(list)
        // The warnings entry is only added when at least one warning was passed, so an empty list
        // leaves no key in the JSON at all.
        if (warnings.length() > 0) {
            val warningsKeyOut = arrayOfNulls<Any>(1)
            // Gravity.getAbsoluteGravity(0, 0) returns 0 here, so the seed is 11717.
            decodeString("", 11717 - Gravity.getAbsoluteGravity(0, 0), warningsKeyOut)
            json.put((warningsKeyOut[0] as String).intern(), warnings)
        }
        // The source values are dropped once they have been serialized
        (map as? MutableMap<*, *>)?.clear()
        // The field is only assigned after every put has succeeded. An exception earlier in init
        // therefore means no store is ever built.
        deviceDataJson = json
    }

    /** Returns the collected JSON, but only to the key that created this store. */
    fun getResult(key: DeviceDataKey): DeviceDataResult {
        // The step counters are shared companion state that every call advances. The value
        // returned by this method does not depend on them.
        val entryStep = flowCounterB + 9
        flowCounterA = entryStep % 128
        // The check uses reference identity (!==), so a different key object that is equal to the
        // original still gets Mismatch.
        if (key !== deviceData) {
            return DeviceDataResult.Mismatch
        }
        // The field is copied to a local so that the null check and the use below see the same
        // value.
        val json = deviceDataJson
        if (json != null) {
            val result = DeviceDataResult.Available(json)
            val exitStep = flowCounterA + 37
            flowCounterB = exitStep % 128
            return result
        }
        // Reached only after clear() has set the field to null, because construction always
        // assigns a non-null object.
        return DeviceDataResult.Cleared
    }

    /** Hands the collected JSON to the dispatcher and forgets it. */
    fun clear() {
        // The entry step comes from the shared flowCounterA. Its parity decides whether the call
        // goes on.
        val entryStep = flowCounterA + 15
        var step = entryStep % 128
        flowCounterB = step
        // An even entryStep throws NullPointerException before the JSON is read or dispatched, so
        // the field keeps its value in that case.
        if (entryStep % 2 == 0) {
            throw NullPointerException()
        }
        val json = deviceDataJson
        if (json != null) {
            // The JSON is handed to the Dispatcher inside a one-element array, together with fixed
            // integer arguments and the current time in milliseconds truncated to Int.
            Dispatcher.dispatch(arrayOf<Any?>(json), -150767583, 150767585, System.currentTimeMillis().toInt())
        } else {
            step += 29
            flowCounterA = step % 128
        }
        // The field is set to null on every path that gets this far. After this, getResult returns
        // Cleared, and a second clear() dispatches nothing.
        deviceDataJson = null
    }

    /**
     * Static state shared by all stores: a name table, a 64-bit string key, and two pairs of
     * counters. Its init block must run before any decodeString call, because the constructor
     * depends on both tables it sets up.
     */
    companion object {

        /**
         * Byte table read by buildName. initNameTable sets it to an empty array.
         */
        private var nameBytes: ByteArray? = null
        /**
         * Set to 103 by initNameTable. decodeString derives its helper-name bytes from its low
         * bit.
         */
        private var nameSeed = 0
        /**
         * Set by initStringKey. decodeString XORs it into every scrambled character value.
         */
        private var stringKey = 0L
        /**
         * Only ever assigned 0 in this companion. decodeString reads it to compute cipherState and
         * its branch steps.
         */
        private var cipherCounter = 0
        private var cipherState = 0
        /**
         * flowCounterA and flowCounterB are advanced in turns by the instance methods and helpers,
         * and their parity decides several branches.
         */
        private var flowCounterA = 0
        private var flowCounterB = 0

        /**
         * initNameTable and initStringKey must run before anything calls decodeString. The
         * counters are reset in between.
         */
        init {
            nameSeed = 0
            initNameTable()
            cipherCounter = 0
            cipherState = 1
            flowCounterA = 0
            flowCounterB = 1
            initStringKey()
            // These platform calls are made only for their side effects; the values they return
            // are discarded.
            ViewConfiguration.getGlobalActionKeyTimeout()
            ViewConfiguration.getGlobalActionKeyTimeout()
            ImageFormat.getBitsPerPixel(0)
            TextUtils.getOffsetAfter("", 0)
            // Building a throwaway IntegrityCheck forces the nested class and its companion init
            // to load at this point. The instance itself is discarded.
            IntegrityCheck(0.toByte())
            // After the resets above, flowCounterA is 0, so step is 43. That is odd, so no
            // exception is thrown, and flowCounterB becomes 43.
            val step = flowCounterA + 43
            flowCounterB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        /** Splits the parameters into successfully read values and failure codes. */
        private fun parametersToJson(map: Map<String, DeviceParameterResult>): JSONObject {
            val failures = JSONObject()
            val values = JSONObject()
            val iterator = map.entries.iterator()
            val entryStep = flowCounterA + 113
            // On the first construction after class load flowCounterA is 0, which leaves
            // flowCounterB at 113. warningsToJson relies on this value later.
            flowCounterB = entryStep % 128
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                val value = entry.value
                // PointF.length(0, 0) is 0, so the class-name seed is 50789.
                val length = PointF.length(0.0f, 0.0f)
                val classNameOut = arrayOfNulls<Any>(1)
                decodeString("", (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 50789, classNameOut)
                // The class is looked up by its decoded name. Results that are instances of it
                // count as failures, and every other result is treated as a value.
                if (!Class.forName((classNameOut[0] as String).intern()).isInstance(value)) {
                    // A list result becomes a JSON array of its strings. Any other Success result
                    // is stored as its toString() text.
                    if (value is DeviceParameterResult.Success.StringsListValue) {
                        values.put(key, JSONArray(value.value))
                        continue
                    }
                    // A result that is neither the looked-up class nor a Success stops the whole
                    // construction with NoWhenBranchMatchedException.
                    if (value !is DeviceParameterResult.Success) {
                        throw NoWhenBranchMatchedException()
                    }
                    values.put(key, value.toString())
                    continue
                }
                val failureStep = flowCounterB + 33
                flowCounterA = failureStep % 128
                // The cast assumes the looked-up class is a Failure type. Only the reason code,
                // not the full object, is written under the parameter name.
                failures.put(key, (value as DeviceParameterResult.Failure).reason.code)
            }
            val result = JSONObject()
            // The group key for the values comes from one of two decode calls, chosen by the
            // parity of step.
            if (values.length() != 0) {
                val step = flowCounterB + 123
                flowCounterA = step % 128
                val name: Any?
                if (step % 2 != 0) {
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeString("", 30179 / KeyEvent.keyCodeFromString(""), nameOut)
                    name = nameOut[0]
                } else {
                    val nameOut = arrayOfNulls<Any>(1)
                    // KeyEvent.keyCodeFromString("") gives 0 here, so the seed is 10091.
                    decodeString("", KeyEvent.keyCodeFromString("") + 10091, nameOut)
                    name = nameOut[0]
                }
                result.put((name as String).intern(), values)
            }
            if (failures.length() != 0) {
                // AudioTrack.getMinVolume() is 0.0f, so the sign term is 0 and the failures group
                // key uses seed 12037.
                val minVolume = AudioTrack.getMinVolume()
                val nameOut = arrayOfNulls<Any>(1)
                decodeString("", (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 12037, nameOut)
                result.put((nameOut[0] as String).intern(), failures)
            }
            val exitStep = flowCounterB + 75
            flowCounterA = exitStep % 128
            return result
        }

        /** Decodes an obfuscated string into out[0], resolving its helper methods reflectively. */
        private fun decodeString(encoded: String, seed: Int, out: Array<Any?>) {
            // The decode runs in two passes over the same cursor. The first pass fills scrambled
            // with XORed longs, and the second narrows each of them to a char.
            val chars = encoded.toCharArray()
            val cursor = CipherCursor()
            cursor.seed = seed
            val length = chars.size
            val scrambled = LongArray(length)
            cursor.position = 0
            // The loop never increments cursor.position itself. It relies on the second reflective
            // helper, which receives the cursor, to move the position forward; otherwise the loop
            // would not end.
            while (cursor.position < chars.size) {
                val step = cipherCounter + 59
                cipherState = step % 128
                val index = cursor.position
                val c = chars[cursor.position]
                val value = try {
                    val args = arrayOf<Any?>(c.code, cursor, cursor)
                    // Helpers are cached by numeric id. On a miss, the load arguments are computed
                    // and MethodCache.load resolves the method from them.
                    var method = MethodCache.find(1974694441)
                    if (method == null) {
                        // getDoubleTapTimeout() shifted right by 16 is 0 for any timeout below
                        // 65536 ms, which gives key char 33354. The touch-slop and
                        // pressed-duration terms below reduce the same way, to 36 and 1890.
                        val key = (33354 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        val nameLength = (ViewConfiguration.getTouchSlop() shr 8) + 36
                        val offset = (ViewConfiguration.getPressedStateDuration() shr 16) + 1890
                        // nameSeed is 103, which is odd, so base is 1 and spread is 0 when the
                        // name is built.
                        val base = (nameSeed and 1).toByte()
                        val spread = (base - 1).toByte()
                        method = MethodCache.load(key, nameLength, offset, -509035058, false, buildName(base, spread, spread),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps the helper's own exception, so the cause is rethrown to
                    // surface the original failure.
                    throw e.cause ?: e
                }
                // The helper's long result is XORed with stringKey and a fixed constant before
                // being stored at the index that was read before the helper ran.
                scrambled[index] = value xor (stringKey xor 0x36a87262b223ce0cL)
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = MethodCache.find(1925349342)
                    if (method == null) {
                        // For ordinary device values this block and the lookups at 240 and 259 all
                        // compute key char 44920, name length 73 and offset 2001. So the three
                        // call sites load the same helper under the same id.
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val key = ((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 44919).toChar()
                        val nameLength = 73 - (android.os.Process.myTid() shr 22)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val offset = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 2001
                        val base: Byte = 0
                        val spread = base
                        method = MethodCache.load(key, nameLength, offset, -421941191, false, buildName(base, spread, spread),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass restarts the cursor at 0 and again depends on the helper to advance
            // it.
            val decoded = CharArray(length)
            cursor.position = 0
            val entryStep = cipherCounter + 23
            cipherState = entryStep % 128
            while (cursor.position < chars.size) {
                val step = cipherCounter + 1
                cipherState = step % 128
                // cipherCounter is only ever set to 0 in this companion, so step is 1, which is
                // odd, and this branch is never entered.
                if (step % 2 == 0) {
                    decoded[cursor.position] = scrambled[cursor.position].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = MethodCache.find(1925349342)
                        if (method == null) {
                            val key = (44920 - TextUtils.indexOf("", "", 0)).toChar()
                            val nameLength = 73 - (KeyEvent.getMaxKeyCode() shr 16)
                            val offset = 2000 - TextUtils.indexOf("", '0')
                            val base: Byte = 0
                            val spread = base
                            method = MethodCache.load(key, nameLength, offset, -421941191, false, buildName(base, spread, spread),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                // toInt().toChar() keeps only the low 16 bits of each scrambled long.
                decoded[cursor.position] = scrambled[cursor.position].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = MethodCache.find(1925349342)
                    if (method == null) {
                        val key = (44919 - ImageFormat.getBitsPerPixel(0)).toChar()
                        val nameLength = 73 - KeyEvent.getDeadChar(0, 0)
                        val offset = View.resolveSize(0, 0) + 2001
                        val base: Byte = 0
                        val spread = base
                        method = MethodCache.load(key, nameLength, offset, -421941191, false, buildName(base, spread, spread),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The decoded characters become the result. Callers read it from out[0] and cast it to
            // String.
            out[0] = String(decoded)
        }

        /**
         * Builds an array of warning IDs in list order. An empty list gives an empty array, which
         * the constructor then leaves out of the JSON.
         */
        private fun warningsToJson(list: List<Warning>): JSONArray {
            val array = JSONArray()
            for (warning in list) {
                array.put(warning.getID())
                val step = flowCounterB + 79
                flowCounterA = step % 128
            }
            val exitStep = flowCounterB + 51
            flowCounterA = exitStep % 128
            // On a first construction flowCounterB is 113, so exitStep is 164, which is even, and
            // the array is returned. An odd sum throws NullPointerException instead.
            if (exitStep % 2 != 0) {
                throw NullPointerException()
            }
            return array
        }

        /**
         * Called once from the companion init, before any decodeString call reads stringKey.
         */
        internal fun initStringKey() {
            stringKey = 8905378171286886801L
        }

        /** Builds a helper method name from the name table. */
        private fun buildName(first: Byte, second: Byte, third: Byte): String {
            val last = second * 3
            val table = nameBytes
            var position = third * 3 + 4
            var current = first + 103
            val bytes = ByteArray(last + 1)
            var index = 0
            // With no table, the start value is taken from position and last instead of first.
            if (table == null) {
                current = position + last
                position++
            }
            while (true) {
                bytes[index] = current.toByte()
                if (index == last) {
                    // The String(bytes, hibyte) constructor with hibyte 0 maps each byte to a char
                    // from 0 to 255.
                    return java.lang.String(bytes, 0).toString()
                }
                index++
                current += table!![position]
                position++
            }
        }

        /**
         * Called first in the companion init, so the table and nameSeed are ready before any name
         * is built.
         */
        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 103
        }
    }

    /** Environment probe whose verdict is returned as {value, flag, detail, checksum}. */
    class IntegrityCheck private constructor() {

        /**
         * The marker byte is ignored. This public constructor exists only to delegate to the
         * private one, and constructing the class runs its companion init.
         */
        constructor(marker: Byte) : this()

        /**
         * These fields shadow the outer companion's names, so check and decodeString here advance
         * their own counters and never the store's.
         */
        companion object {

            // Read by buildMethodName, which builds the name of the reading method used in check.
            private var methodNameBytes: ByteArray? = null
            private var methodNameSeed = 0
            private var nameBytes: ByteArray? = null
            private var nameSeed = 0
            private var cipherCounter = 0
            private var cipherState = 0
            private var flowCounterA = 0
            private var flowCounterB = 0
            // Set to an empty array at load. decodeString decodes it afresh on every call and
            // never writes the decoded copy back to this field.
            private var charTable: CharArray? = null

            // initNameTable and initMethodNameTable run before the char table is set, so all three
            // tables exist before check can run.
            init {
                nameSeed = 0
                initNameTable()
                cipherCounter = 0
                cipherState = 1
                initMethodNameTable()
                flowCounterA = 0
                flowCounterB = 1
                charTable = charArrayOf()
            }

            /** Decodes a slice of the char table described by layout into out[0]. */
            private fun decodeString(layout: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
                var maskBytes: Any? = mask
                if (mask != null) {
                    val step = cipherState + 73
                    cipherCounter = step % 128
                    // The mask string is turned into bytes through a named charset. A byte equal
                    // to 1 selects the first helper for that position.
                    maskBytes = (mask as java.lang.String).getBytes("")
                }
                val bytes = maskBytes as ByteArray?
                val cursor = CharCursor()
                val start = layout[0]
                val count = layout[1]
                val shift = layout[2]
                val rotation = layout[3]
                var table = charTable
                // Each char of the table is passed through a reflective helper on every call. The
                // result stays local to this call.
                if (table != null) {
                    val step = cipherState + 83
                    cipherCounter = step % 128
                    val length = table.size
                    val decoded = CharArray(length)
                    for (index in 0 until length) {
                        val c = table[index]
                        val value = try {
                            val args = arrayOf<Any?>(c.code)
                            var method = MethodCache.find(-818520583)
                            if (method == null) {
                                method = MethodCache.load((45582 - Color.argb(0, 0, 0, 0)).toChar(),
                                    24 - View.MeasureSpec.getSize(0),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 242, 1529713182,
                                    false, "", arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    table = decoded
                }
                var chars = CharArray(count)
                // Copies count chars starting at start, so start + count must not exceed the table
                // length.
                System.arraycopy(table, start, chars, 0, count)
                if (bytes != null) {
                    val masked = CharArray(count)
                    cursor.position = 0
                    var previous = '\u0000'
                    // As in the outer decode, the helper at 447 is what advances cursor.position.
                    while (cursor.position < count) {
                        if (bytes[cursor.position].toInt() == 1) {
                            val index = cursor.position
                            val c = chars[cursor.position]
                            val value = try {
                                // The helper receives the current char and the previous output
                                // char, so each char's result depends on the one decoded just
                                // before it.
                                val args = arrayOf<Any?>(c.code, previous.code)
                                var method = MethodCache.find(-183027104)
                                if (method == null) {
                                    val key = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                                    val nameLength = View.getDefaultSize(0, 0) + 28
                                    val offset = (android.os.Process.myPid() shr 22) + 2365
                                    val base: Byte = 0
                                    val spread = base
                                    method = MethodCache.load(key, nameLength, offset, 1628239239, false,
                                        buildName(base.toShort(), spread, (spread - 1).toByte()),
                                        arrayOf<Class<*>>(Int::class.java, Int::class.java))
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            masked[index] = value
                            val step = cipherState + 21
                            cipherCounter = step % 128
                        } else {
                            val index = cursor.position
                            val c = chars[cursor.position]
                            val value = try {
                                val args = arrayOf<Any?>(c.code, previous.code)
                                var method = MethodCache.find(182386490)
                                if (method == null) {
                                    val friction = ViewConfiguration.getScrollFriction()
                                    val key = ((if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 32860).toChar()
                                    val nameLength = ExpandableListView.getPackedPositionGroup(0L) + 28
                                    val offset = KeyEvent.getModifierMetaStateMask().toByte() + 2272
                                    // nameSeed is 18, so base is 18 and 0xf = 2, and spread is 0.
                                    val base = (nameSeed and 0xf).toByte()
                                    val spread = (base - 2).toByte()
                                    method = MethodCache.load(key, nameLength, offset, -1631244067, false,
                                        buildName(base.toShort(), spread, (spread - 1).toByte()),
                                        arrayOf<Class<*>>(Int::class.java, Int::class.java))
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            masked[index] = value
                        }
                        // The chain links output to output: the masked char is what the next
                        // position receives as its previous char.
                        previous = masked[cursor.position]
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            var method = MethodCache.find(-330764873)
                            if (method == null) {
                                val key = (13177 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                                val nameLength = MotionEvent.axisFromString("") + 29
                                val offset = Color.alpha(0) + 2496
                                val base: Byte = 1
                                val spread = (base - 1).toByte()
                                method = MethodCache.load(key, nameLength, offset, 2018714192, false,
                                    buildName(base.toShort(), spread, (spread - 1).toByte()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    chars = masked
                }
                // Rotates the slice left by rotation, which must not exceed count. For example,
                // count 5, rotation 2 and "abcde": split is 3, chars[3..4] becomes "ab" and
                // chars[0..2] becomes "cde", giving "cdeab".
                if (rotation > 0) {
                    val copy = CharArray(count)
                    System.arraycopy(chars, 0, copy, 0, count)
                    val split = count - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                }
                if (reverse) {
                    val step = cipherCounter + 95
                    cipherState = step % 128
                    val reversed: CharArray
                    if (step % 2 == 0) {
                        reversed = CharArray(count)
                        cursor.position = 1
                    } else {
                        reversed = CharArray(count)
                        cursor.position = 0
                    }
                    while (cursor.position < count) {
                        val innerStep = cipherCounter + 89
                        cipherState = innerStep % 128
                        val next: Int
                        if (innerStep % 2 == 0) {
                            reversed[cursor.position] = chars[(count shl cursor.position) + 1]
                            next = cursor.position / 0
                        } else {
                            // The odd branch writes the chars back to front, so "abc" becomes
                            // "cba".
                            reversed[cursor.position] = chars[count - cursor.position - 1]
                            next = cursor.position + 1
                        }
                        cursor.position = next
                    }
                    chars = reversed
                }
                if (shift > 0) {
                    cursor.position = 0
                    while (cursor.position < count) {
                        // Subtracts the shift from every char code. For example, a shift of 3
                        // turns 'd' into 'a'.
                        chars[cursor.position] = (chars[cursor.position].code - layout[2]).toChar()
                        cursor.position++
                        val step = cipherCounter + 7
                        cipherState = step % 128
                    }
                }
                out[0] = String(chars)
            }

            /** Probes the environment; the second entry differs from value when a probe fires. */
            @JvmStatic
            fun check(value: Int, salt: Int): Array<Any?> {
                // These counters belong to IntegrityCheck's companion. Their parity picks which
                // decode flags are used to read the two probe method names.
                val entryStep = flowCounterB + 5
                flowCounterA = entryStep % 128
                val variant = entryStep % 2
                // Every result has four entries: the input value, the value either unchanged or
                // XORed with a stage code, an optional detail string, and a checksum built from
                // salt.
                val probe: Array<Any?> = try {
                    val names = arrayOfNulls<String>(2)
                    if (variant != 0) {
                        val firstOut = arrayOfNulls<Any>(1)
                        decodeString(intArrayOf(), "", false, firstOut)
                        names[0] = (firstOut[0] as String).intern()
                        val secondOut = arrayOfNulls<Any>(1)
                        decodeString(intArrayOf(), "", true, secondOut)
                        names[1] = (secondOut[0] as String).intern()
                    } else {
                        val firstOut = arrayOfNulls<Any>(1)
                        decodeString(intArrayOf(), "", true, firstOut)
                        names[0] = (firstOut[0] as String).intern()
                        val secondOut = arrayOfNulls<Any>(1)
                        decodeString(intArrayOf(), "", true, secondOut)
                        names[1] = (secondOut[0] as String).intern()
                    }
                    var flagged: Array<Any?>? = null
                    var index = 0
                    // Both decoded names are tried on the decoded holder class, and the first one
                    // that returns true ends the loop.
                    while (index < 2) {
                        val step = flowCounterB + 107
                        flowCounterA = step % 128
                        val holderOut = arrayOfNulls<Any>(1)
                        decodeString(intArrayOf(), "", true, holderOut)
                        val holder = Class.forName((holderOut[0] as String).intern())
                        // Each method is looked up with no parameters, and its result is cast to
                        // Boolean.
                        if (holder.getMethod(names[index]).invoke(holder) as Boolean) {
                            val mixed = salt + (2091139914 + ((0xebfbfdb3.toInt() or value.inv()).inv() or 0xa802932) * -591
                                    + (0xebfbfdb3.toInt() or value) * 591 + 16)
                            // The checksum mixes salt and value with a constant, then applies the
                            // xorshift steps left 13, right 17 and left 5. Every exit of check
                            // uses this same pattern.
                            val shifted = mixed xor (mixed shl 13)
                            val folded = shifted xor (shifted ushr 17)
                            // A probe returning true yields value XOR 1, so the second entry
                            // differs from the first and check returns early at 566.
                            flagged = arrayOf<Any?>(intArrayOf(value), intArrayOf(value xor 1), null, intArrayOf(folded xor (folded shl 5)))
                            break
                        }
                        index++
                    }
                    // When neither probe fires, the second entry equals value and checking
                    // continues.
                    flagged ?: run {
                        val flipped = value.inv()
                        val mixed = salt + (932836636 + ((0x27e10330 or flipped).inv() or 0xce9b23b5.toInt()) * -983
                                + ((flipped or 0xce9b23b5.toInt()).inv() or 0x21600000) * 983)
                        val shifted = mixed xor (mixed shl 13)
                        val folded = shifted xor (shifted ushr 17)
                        arrayOf<Any?>(intArrayOf(value), intArrayOf(value), null, intArrayOf(folded xor (folded shl 5)))
                    }
                } catch (e: Exception) {
                    val mixed = salt + (((0xfbfdeefb.toInt() or value).inv() or 0xc0410401.toInt()) * 501 - 230967728
                            + (0xfbfdeefb.toInt() or value.inv()).inv() * 501 + 16)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    arrayOf<Any?>(intArrayOf(value), intArrayOf(value xor 2), null, intArrayOf(folded xor (folded shl 5)))
                }
                if (value != (probe[1] as IntArray)[0]) {
                    return probe
                }
                val reading = try {
                    // The reading method takes no arguments and returns a Long. It is resolved
                    // once and then cached under its id.
                    var method = MethodCache.find(418536865)
                    if (method == null) {
                        // getWindowTouchSlop() shifted right by 8 is 0 for slops below 256, so the
                        // key char is 0. The other two terms give name length 19 and offset 2105.
                        val key = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        val nameLength = View.resolveSizeAndState(0, 0, 0) + 19
                        val offset = ExpandableListView.getPackedPositionType(0L) + 2105
                        val base: Byte = 0
                        val spread = (base - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        buildMethodName(base.toShort(), spread.toShort(), (spread + 1).toByte().toInt(), nameOut)
                        method = MethodCache.load(key, nameLength, offset, -1930849722, false, nameOut[0] as String,
                            arrayOf<Class<*>>())
                    }
                    (method as Method).invoke(null) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val base = 449239936L
                val weight = -406L
                val allBits = -1L
                val readingInverted = reading xor allBits
                val wide = value.toLong()
                val wideInverted = wide xor allBits
                // combined is a 64-bit mix of the reading, the value and fixed constants. Its two
                // halves are then masked with value-derived masks.
                val combined = -405 * base + 407 * reading +
                        (((readingInverted or wide) xor allBits) or ((wideInverted or base or reading) xor allBits)) * weight +
                        weight * ((readingInverted or wideInverted or base) xor allBits) +
                        406 * (((wide or (base xor allBits)) xor allBits) or ((wideInverted or reading) xor allBits)) +
                        -2107871745
                val inverted = value.inv()
                val high = (combined shr 32).toInt() and (-821797838 + ((0x8e5d7a6c.toInt() or inverted).inv() or 0xc74cdb3e.toInt()) * -328
                        + (0xc74cdb3e.toInt() or value) * 164
                        + ((0x71a28593 or value).inv() or 0x864c5a2c.toInt() or (0xcf5dfb7e.toInt() or inverted).inv()) * 164)
                val low = combined.toInt() and (((0x5262a0a6 or inverted).inv() or (0xfcb84afc.toInt() or value).inv()) * 959
                        + 3040689 + ((0x5262a0a6 or value).inv() or (0xfcb84afc.toInt() or inverted).inv()) * 959)
                val timed: Array<Any?>
                // This stage fires only when the OR of the masked halves is exactly 1, and it then
                // reports value XOR 0xa.
                if ((high or low) == 1) {
                    val step = flowCounterB + 97
                    flowCounterA = step % 128
                    val mixed = salt + (1854960243 + (0x1184021c or inverted) * 1324
                            + ((0x17fe925c or value).inv() or (0xf18546bd.toInt() or value).inv()) * -1324 + 70811110)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    timed = arrayOf<Any?>(intArrayOf(value), intArrayOf(value xor 0xa), null, intArrayOf(folded xor (folded shl 5)))
                } else {
                    val cleared = (0x3c8d2dd6 or value).inv()
                    val mixed = salt + (-1094836471 + ((0xc372d229.toInt() or value).inv() or 0xc842942 or (0x330954bc or value).inv()) * -880
                            + ((0xc372d229.toInt() or inverted).inv() or 0xccf6ab43.toInt() or cleared) * -880 + cleared * 880)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    timed = arrayOf<Any?>(intArrayOf(value), intArrayOf(value), null, intArrayOf(folded xor (folded shl 5)))
                }
                if (value != (timed[1] as IntArray)[0]) {
                    return timed
                }
                // The first line is kept only when it differs from the expected content
                val line: String? = run readFirst@{
                    try {
                        val pathOut = arrayOfNulls<Any>(1)
                        decodeString(intArrayOf(), "", false, pathOut)
                        val file = File((pathOut[0] as String).intern())
                        if (!file.canRead()) {
                            return@readFirst null
                        }
                        val reader: Reader = FileReader(file)
                        val bufferedReader = BufferedReader(reader)
                        var firstLine: String? = null
                        val matches = try {
                            firstLine = bufferedReader.readLine()
                            val expectedOut = arrayOfNulls<Any>(1)
                            decodeString(intArrayOf(), "", true, expectedOut)
                            firstLine!! == (expectedOut[0] as String).intern()
                        } catch (e: Throwable) {
                            // Both readers are closed before the error is rethrown, and the outer
                            // catch then turns it into a null line.
                            reader.close()
                            bufferedReader.close()
                            throw e
                        }
                        reader.close()
                        bufferedReader.close()
                        if (!matches) {
                            return@readFirst firstLine
                        }
                    } catch (e: Exception) {
                        // A failed read counts as no line
                    }
                    val step = flowCounterB + 51
                    flowCounterA = step % 128
                    null
                }
                // True only when the same decoded path is readable and its first line equals the
                // expected text. Any exception gives false.
                val firstMatches = try {
                    val pathOut = arrayOfNulls<Any>(1)
                    decodeString(intArrayOf(), "", false, pathOut)
                    val file = File((pathOut[0] as String).intern())
                    if (file.canRead()) {
                        val reader: Reader = FileReader(file)
                        val bufferedReader = BufferedReader(reader)
                        try {
                            val content = bufferedReader.readLine()
                            val expectedOut = arrayOfNulls<Any>(1)
                            decodeString(intArrayOf(), "", true, expectedOut)
                            content!! == (expectedOut[0] as String).intern()
                        } finally {
                            reader.close()
                            bufferedReader.close()
                        }
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    false
                }
                if (firstMatches) {
                    // The second file is read only when the first matched. Its path is decoded
                    // with reverse set to true.
                    val secondMatches = try {
                        val pathOut = arrayOfNulls<Any>(1)
                        decodeString(intArrayOf(), "", true, pathOut)
                        val file = File((pathOut[0] as String).intern())
                        if (file.canRead()) {
                            val reader: Reader = FileReader(file)
                            val bufferedReader = BufferedReader(reader)
                            try {
                                val content = bufferedReader.readLine()
                                val expectedOut = arrayOfNulls<Any>(1)
                                decodeString(intArrayOf(), "", true, expectedOut)
                                content!! == (expectedOut[0] as String).intern()
                            } finally {
                                reader.close()
                                bufferedReader.close()
                            }
                        } else {
                            false
                        }
                    } catch (e: Exception) {
                        false
                    }
                    // This is the only exit that fills the detail entry. It reports value XOR 0x14
                    // and carries the line read earlier.
                    if (secondMatches && line != null) {
                        val mixed = salt + (((value or 0x26b11614).inv() or 0xe97a06c5.toInt()) * 262 - 1095279391
                                + ((0x26b11614 or inverted).inv() or 0xe97a06c5.toInt()) * 262 + 16)
                        val shifted = mixed xor (mixed shl 13)
                        val folded = shifted xor (shifted ushr 17)
                        return arrayOf<Any?>(intArrayOf(value), intArrayOf(value xor 0x14), line, intArrayOf(folded xor (folded shl 5)))
                    }
                }
                // Every probe passed, so the second entry equals value and there is no detail
                // string.
                val mixed = salt + (-1050163002 + ((inverted or 0x7bab97a).inv() or 0xf8044000.toInt() or (0xfe77e6e5.toInt() or value).inv()) * 717
                        + ((value or 0x7bab97a).inv() or ((inverted or 0xfe77e6e5.toInt()).inv() or 0xf8044000.toInt())) * 717)
                val shifted = mixed xor (mixed shl 13)
                val folded = shifted xor (shifted ushr 17)
                return arrayOf<Any?>(intArrayOf(value), intArrayOf(value), null, intArrayOf(folded xor (folded shl 5)))
            }

            /** Builds a helper method name from the name table. */
            private fun buildName(first: Short, second: Byte, third: Byte): String {
                var position = third + 4
                var current = first + 111
                val scaled = second * 4
                val table = nameBytes
                val bytes = ByteArray(1 - scaled)
                val last = 0 - scaled
                var index = -1
                if (table == null) {
                    current = position + last
                }
                while (true) {
                    index++
                    bytes[index] = current.toByte()
                    if (index == last) {
                        return java.lang.String(bytes, 0).toString()
                    }
                    position++
                    current += table!![position]
                }
            }

            /** Builds the name of the reading method from the method name table into out[0]. */
            private fun buildMethodName(first: Short, second: Short, third: Int, out: Array<Any?>) {
                var position = second + 4
                var current = first * 4 + 104
                val table = methodNameBytes
                val scaled = third * 3
                val bytes = ByteArray(4 - scaled)
                val last = 3 - scaled
                var index = 0
                if (table == null) {
                    current = position + -current - 2
                }
                while (true) {
                    position++
                    bytes[index] = current.toByte()
                    val next = index + 1
                    if (index == last) {
                        out[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    current = current + -table!![position] - 2
                    index = next
                }
            }

            // Runs in the companion init, before check first builds the reading method's name.
            internal fun initMethodNameTable() {
                methodNameBytes = byteArrayOf()
                methodNameSeed = 155
            }

            // Sets nameSeed to 18, from which decodeString derives base 2 when it builds a helper
            // name.
            internal fun initNameTable() {
                nameBytes = byteArrayOf()
                nameSeed = 18
            }
        }
    }
}

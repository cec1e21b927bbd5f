/*
 * Supplies a boolean device parameter read from the app's settings, and holds a nested environment
 * check. The deviceData getter refuses on API 33 and up. Otherwise it builds a setting key with
 * the companion's decode, reads it through the SettingsReader, and converts the text into
 * Success.BooleanValue or reports NULL_OR_BLANK. Names used for reflection are built at run time
 * from byte and char tables by decode helpers, and methods and fields are resolved through
 * MemberCache by numeric id. Both companions keep shared counters, advanced modulo 128 on entry,
 * and some branches depend on whether those sums are even. The outer companion's static init has
 * to run first: it fills the tables, sets decode's input-mode flags and triggers
 * EnvironmentCheck's own table setup.
 */
package sdk.parameters

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Field
import java.lang.reflect.Method
import sdk.ciphers.DecodeState
import sdk.ciphers.PairState
import sdk.reflection.MemberCache
import sdk.registry.RegistryKey
import sdk.settings.ApplicationSettingsReader
import sdk.settings.SettingsReader

/**
 * Only settings is kept as a property, and every read in deviceData goes through it, so any
 * SettingsReader can be supplied here.
 */
class BooleanSettingParameter private constructor(
    application: Application,
    private val settings: SettingsReader
) : getSDKAppID() {

    /**
     * Public entry point: wraps the same Application in an ApplicationSettingsReader, so callers
     * never supply the reader themselves.
     */
    constructor(application: Application) : this(
        application = application,
        settings = ApplicationSettingsReader(application)
    )

    /**
     * A custom getter, so the value is recomputed on every access; there are three exits: the API
     * 33 refusal, a converted value, and the shared failure at the end.
     */
    @Suppress("ReturnCount")
    override val deviceData: DeviceParameterResult
        get() {
            val zero = 2 % 2
            val entry = flowStep + 5
            // Advances the shared flow counters; taking the sum modulo 128 keeps flowCounter in
            // 0..127 whenever flowStep is in that range.
            flowCounter = entry % 128
            val entryParity = entry % 2
            // Checked before anything else: on Android 13 (TIRAMISU, API 33) or newer no setting
            // is read and UNSUPPORTED_OR_DEPRECATED is reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return DeviceParameterResult.Failure(
                    DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
                )
            }
            val reader = settings
            // PointF.length(0, 0) is 0.0, so the sign expression below yields 0 and offset is
            // exactly 127; a positive length would give 126 and a negative one 128.
            val length = PointF.length(0.0f, 0.0f)
            val offset = 127 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
            // decode returns nothing; it writes its result into slot 0 of this one-element array,
            // which is then cast back to String.
            val name = arrayOfNulls<Any>(1)
            // chars and codes are null and bytes is given, so the input decode reads depends on
            // the companion's useByteInput and useCharInput flags, which initAlphabet sets.
            decode(offset, null, null, "", name)
            // Interning returns the canonical String instance for the key text; a null return from
            // the reader means no stored value and leads to the failure at the end.
            val value = reader.read((name[0] as String).intern())
            if (value != null) {
                val found = flowStep + 75
                flowCounter = found % 128
                val foundParity = found % 2
                // Converting the stored text is delegated; a null result falls through to
                // NULL_OR_BLANK, just like a missing value, instead of throwing.
                val parsed = getDeviceData.getSDKReferenceNumber(value)
                if (parsed != null) {
                    val result = DeviceParameterResult.Success.BooleanValue(parsed)
                    val done = flowCounter + 55
                    flowStep = done % 128
                    val doneParity = done % 2
                    return result
                }
            }
            // Shared fallback for both a missing setting and one that cannot be converted, so the
            // reason alone does not tell these two cases apart.
            return DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
        }

    /**
     * Groups the environment checks and the reflective register step; all state sits in the
     * companion object, so instances carry no data.
     */
    class EnvironmentCheck private constructor() {

        /**
         * The marker is not stored; the only call shown, in BooleanSettingParameter's companion
         * init, passes 0.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Tables read by decodeMemberName, decodeMethodName and decodeClassName; each is null
            // until its init helper runs, and each helper has a separate starting path for a null
            // table.
            private var memberNameTable: ByteArray? = null
            private var memberNameSeed = 0
            private var methodNameTable: ByteArray? = null
            private var classNameTable: ByteArray? = null
            private var classNameSeed = 0
            private var methodNameSeed = 0
            // Parity counters: methods add a fixed step to one counter, store the sum modulo 128
            // in the other, and in places choose a branch by whether that sum is even.
            private var decodeCounter = 0
            private var decodeStep = 0
            private var flowCounter = 0
            private var flowStep = 0
            // Source table for decodePairs; it is remapped char by char before each use and
            // indexed as row * width + column, treating it as a grid that is width chars wide.
            private var alphabet: CharArray? = null
            // Encoded form of that grid width; decodePairs converts it with the same cached method
            // it uses for the alphabet.
            private var encodedWidth = '\u0000'

            // Order matters: classNameSeed is zeroed and then set to 191 by initClassNames, so
            // register reads 191; the counters start from decodeStep = 1 and flowStep = 1.
            init {
                classNameSeed = 0
                initMethodNames()
                decodeCounter = 0
                decodeStep = 1
                initClassNames()
                initMemberNames()
                flowCounter = 0
                flowStep = 1
                alphabet = charArrayOf()
                encodedWidth = '\u7699'
            }

            // Resolves a target object through two reflective lookups and applies a RegistryKey
            // value to it through a Set method that takes one Object parameter.
            @JvmStatic
            fun register(first: Long, second: Long) {
                val zero = 2 % 2
                val entry = flowStep + 93
                flowCounter = entry % 128
                val entryParity = entry % 2
                // After static init classNameSeed is 191, so seed and 1 is 1 and decodeClassName
                // runs as (1, 1, 1): 38 output bytes, a first byte of 1 * 32 + 65 = 97, and table
                // reads starting at index 41 - 37 = 4.
                val seed = classNameSeed
                val low = (seed and 1).toByte()
                val high = low
                val className = arrayOfNulls<Any>(1)
                decodeClassName(low.toInt(), high, high.toInt(), className)
                // Loads the class under the decoded name and reads a static field; get(null) works
                // only for static fields, and a missing class or field throws here before anything
                // else runs.
                Class.forName(className[0] as String).getField("").get(null)
                val next = flowCounter + 125
                flowStep = next % 128
                val nextParity = next % 2
                val ownerLow = (seed and 1).toByte()
                val ownerHigh = ownerLow
                val ownerCount = ownerHigh
                // target is the return value of a public static no-arg method; the owner class
                // name is decoded as above, and the method name uses classNameTable entry 36 as
                // both start and base.
                val target = try {
                    val ownerName = arrayOfNulls<Any>(1)
                    decodeClassName(ownerLow.toInt(), ownerHigh, ownerCount.toInt(), ownerName)
                    val owner = Class.forName(ownerName[0] as String)
                    val nameStart = classNameTable!![36]
                    val nameBase = nameStart
                    val methodName = arrayOfNulls<Any>(1)
                    decodeClassName(nameStart.toInt(), nameBase, nameBase.toInt(), methodName)
                    val accessor = owner.getMethod(methodName[0] as String)
                    accessor.isAccessible = true
                    // Method.invoke wraps exceptions thrown by the callee in
                    // InvocationTargetException; rethrowing e.cause surfaces the callee's own
                    // exception, and e itself is rethrown when there is no cause, as with lookup
                    // failures.
                    accessor.invoke(null)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // This static field value becomes the single argument of the Set method called
                // below.
                val key = RegistryKey::class.java.getField("").get(null)
                try {
                    val args = arrayOf<Any?>(key)
                    // MeasureSpec.getSize(0) is 0, so the decoded method name is 3 chars long.
                    val nameLength = View.MeasureSpec.getSize(0) + 3
                    val nameShift = (16 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodePairs("", nameLength, nameShift, name)
                    // The method is looked up on the Set interface with one Object parameter and
                    // invoked on target, so target must implement Set or invoke throws
                    // IllegalArgumentException.
                    val setMethod = Set::class.java.getMethod((name[0] as String).intern(), Any::class.java)
                    setMethod.isAccessible = true
                    val changed = setMethod.invoke(target, *args) as Boolean?
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Digraph decoding over a square alphabet table, followed by a fixed XOR mask.
            private fun decodePairs(text: String?, length: Int, shift: Byte, out: Array<Any?>) {
                val zero = 2 % 2
                val entry = decodeCounter + 85
                decodeStep = entry % 128
                // An even sum throws NullPointerException on entry, before anything is written, so
                // out[0] keeps whatever it held before.
                if (entry % 2 == 0) {
                    throw NullPointerException()
                }
                // text may be null; input is then null, and every later read of it goes through !!
                // and throws NullPointerException.
                val input = text?.toCharArray()
                val state = PairState()
                var table = alphabet
                // When the alphabet is present, each char is passed through the static Int-to-Char
                // method cached under 1124581029, and the mapped copy replaces table for this call
                // only; the shared alphabet field is not reassigned.
                if (table != null) {
                    val size = table.size
                    val decoded = CharArray(size)
                    for (position in 0 until size) {
                        val code = table[position]
                        val mapped = try {
                            val args = arrayOf<Any?>(code.code)
                            // MemberCache.cached returns null when no member is available for this
                            // id; MemberCache.load is then given a key char, a name length, a name
                            // offset, a second id and a one-char name from decodeMethodName(0, 0,
                            // 0).
                            var method = MemberCache.cached(1124581029)
                            if (method == null) {
                                val key = (9933 - Color.red(0)).toChar()
                                val nameLength = 28 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                val nameOffset = 967 - (ViewConfiguration.getEdgeSlop() shr 16)
                                val low: Byte = 0
                                val high = low
                                method = MemberCache.load(
                                    key, nameLength, nameOffset, -686001854, false,
                                    decodeMethodName(low.toInt(), high.toInt(), high.toInt()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = mapped
                    }
                    table = decoded
                }
                // The grid width comes from encodedWidth through the same cached method;
                // width.code is the row length used in every index computation below.
                val encoded = encodedWidth
                val width = try {
                    val args = arrayOf<Any?>(encoded.code)
                    var method = MemberCache.cached(1124581029)
                    if (method == null) {
                        // Same id, second id and name as the alphabet lookup above; only the
                        // platform expressions that build key, length and offset differ.
                        val key = (9933 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                        val nameLength = ExpandableListView.getPackedPositionChild(0L) + 29
                        val nameOffset = 967 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        val low: Byte = 0
                        val high = low
                        method = MemberCache.load(
                            key, nameLength, nameOffset, -686001854, false,
                            decodeMethodName(low.toInt(), high.toInt(), high.toInt()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // decoded always holds exactly length chars, whatever the input size; an input
                // shorter than length makes the input reads below throw.
                val decoded = CharArray(length)
                val pairEnd: Int
                // An odd length leaves one unpaired char, which sits outside the pair loop because
                // pairEnd stops short of it. On the odd-sum branch, length 7 gives pairEnd 6, so
                // pairs cover indices 0..5 and index 6 is shifted on its own.
                if (length % 2 != 0) {
                    val branch = decodeCounter + 19
                    decodeStep = branch % 128
                    if (branch % 2 == 0) {
                        pairEnd = length + 65
                        decoded[pairEnd] = (input!![pairEnd].code / shift).toChar()
                    } else {
                        pairEnd = length - 1
                        decoded[pairEnd] = (input!![pairEnd].code - shift).toChar()
                    }
                } else {
                    // Even length: every char belongs to a pair.
                    pairEnd = length
                }
                // Pairs are processed only when pairEnd is at least 2; a length of 0 or 1 goes
                // straight to the XOR pass.
                if (pairEnd > 1) {
                    state.index = 0
                    while (state.index < pairEnd) {
                        val step = decodeCounter + 59
                        decodeStep = step % 128
                        val stepParity = step % 2
                        state.first = input!![state.index]
                        state.second = input[state.index + 1]
                        // A doubled char is not looked up in the grid; both chars are just lowered
                        // by shift.
                        if (state.first == state.second) {
                            decoded[state.index] = (state.first.code - shift).toChar()
                            decoded[state.index + 1] = (state.second.code - shift).toChar()
                        } else {
                            // The 13-argument cached call receives state several times along with
                            // the width and returns a column. This method sets state's row and
                            // column fields only in the same-row branch, so the values read after
                            // this call come from calls that receive state.
                            val column = try {
                                val args = arrayOf<Any?>(
                                    state, state, width.code, state, state, width.code, state,
                                    state, width.code, state, state, width.code, state
                                )
                                var method = MemberCache.cached(-555558147)
                                if (method == null) {
                                    val key = (TextUtils.indexOf("", "", 0, 0) + 32861).toChar()
                                    val nameLength = 28 - ExpandableListView.getPackedPositionType(0L)
                                    val nameOffset = TextUtils.indexOf("", '0', 0) + 2272
                                    val low: Byte = 0
                                    val high = (low + 1).toByte()
                                    method = MemberCache.load(
                                        key, nameLength, nameOffset, 1257837850, false,
                                        decodeMethodName(low.toInt(), high.toInt(), (high - 1).toByte().toInt()),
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
                            // Same-column case: when the returned column equals the second char's
                            // column, the first index comes from another cached call and the
                            // second is built directly from state's second row and column.
                            if (column == state.secondColumn) {
                                val firstIndex = try {
                                    val args = arrayOf<Any?>(
                                        state, state, width.code, width.code, state, state,
                                        width.code, width.code, state, width.code, state
                                    )
                                    var method = MemberCache.cached(-109309472)
                                    if (method == null) {
                                        method = MemberCache.load(
                                            (45582 - Color.red(0)).toChar(),
                                            23 - MotionEvent.axisFromString(""),
                                            241 - TextUtils.lastIndexOf("", '0'), 1835523591, false, "",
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
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                decoded[state.index] = table!![firstIndex]
                                decoded[state.index + 1] = table[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                // Same-row case: both columns move one step left and wrap around.
                                // With width 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3
                                // becomes 2; adding width - 1 instead of subtracting 1 keeps the
                                // remainder non-negative.
                                val rowStep = decodeStep + 7
                                decodeCounter = rowStep % 128
                                val rowParity = rowStep % 2
                                state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                                state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                                val firstIndex = state.firstRow * width.code + state.firstColumn
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                decoded[state.index] = table!![firstIndex]
                                decoded[state.index + 1] = table[secondIndex]
                            } else {
                                val firstIndex = state.firstRow * width.code + state.secondColumn
                                val secondIndex = state.secondRow * width.code + state.firstColumn
                                decoded[state.index] = table!![firstIndex]
                                decoded[state.index + 1] = table[secondIndex]
                            }
                        }
                        // Moves on by a whole pair; pairEnd is even on every path (length, length
                        // - 1 or length + 65 for odd length), so index + 1 never passes pairEnd -
                        // 1.
                        state.index += 2
                    }
                }
                // The XOR pass covers every position below length, including the unpaired last
                // char, so every output char is masked.
                for (position in 0 until length) {
                    val mark = decodeStep + 33
                    decodeCounter = mark % 128
                    val markParity = mark % 2
                    decoded[position] = (decoded[position].code xor 0x359a).toChar()
                }
                // The result goes into out[0]; callers pass a one-element array and cast that
                // entry back to String.
                out[0] = String(decoded)
            }

            // Returns {value, status, null, scrambled nonce}; status differs from value when a check trips.
            @JvmStatic
            fun check(context: Context?, value: Int, flags: Int, nonce: Int): Array<Any?> {
                val zero = 2 % 2
                val entry = flowCounter + 117
                flowStep = entry % 128
                // An even counter sum throws NullPointerException before any check runs.
                if (entry % 2 == 0) {
                    throw NullPointerException()
                }
                // With no context nothing can be inspected, so the passing shape is returned, with
                // status equal to value.
                if (context == null) {
                    val result = arrayOfNulls<Any>(4)
                    val echoed = IntArray(1).also { result[0] = it }
                    val status = IntArray(1).also { result[1] = it }
                    val mixed = IntArray(1).also { result[3] = it }
                    echoed[0] = value
                    status[0] = value
                    result[2] = null
                    // Each return path adds its own constant expression of value to nonce and then
                    // applies the xorshift steps 13, 17 and 5. For seeded = 1: 1 xor (1 shl 13) =
                    // 8193; 8193 ushr 17 is 0, so it stays 8193; then 8193 xor (8193 shl 5) =
                    // 270369.
                    val mask = (value or 0xe07d4a58.toInt()).inv()
                    val seeded = nonce + (-561482757 + (0xd6f9713e.toInt() or mask) * -220 +
                        (mask or 0x16803126) * 220 - 1825670722)
                    val shifted = seeded xor (seeded shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    mixed[0] = folded xor (folded shl 5)
                    return result
                }
                // A class name and a public no-arg method name are decoded, and that method is
                // invoked on context; its return value is the object whose int field is tested
                // below.
                val contextInfo = try {
                    val nameLength = 23 - (ViewConfiguration.getLongPressTimeout() shr 16)
                    val nameShift = (19 - (ViewConfiguration.getTouchSlop() shr 8)).toByte()
                    val className = arrayOfNulls<Any>(1)
                    decodePairs("", nameLength, nameShift, className)
                    val owner = Class.forName((className[0] as String).intern())
                    val methodLength = Color.green(0) + 18
                    val methodShift = (80 - View.getDefaultSize(0, 0)).toByte()
                    val methodName = arrayOfNulls<Any>(1)
                    decodePairs("", methodLength, methodShift, methodName)
                    owner.getMethod((methodName[0] as String).intern()).invoke(context)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val infoLength = KeyEvent.keyCodeFromString("") + 34
                val infoShift = (27 - Color.red(0)).toByte()
                val infoClassName = arrayOfNulls<Any>(1)
                decodePairs("", infoLength, infoShift, infoClassName)
                // The field's class is loaded from a third decoded name; getInt throws
                // IllegalArgumentException if contextInfo is not an instance of it or the field
                // cannot be read as an int.
                val infoClass = Class.forName((infoClassName[0] as String).intern())
                val maxVolume = AudioTrack.getMaxVolume()
                // AudioTrack.getMaxVolume() is positive, so its sign adds 1 and the field name is
                // 5 chars long.
                val fieldLength = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 4
                val fieldShift = (TextUtils.getOffsetBefore("", 0) + 106).toByte()
                val fieldName = arrayOfNulls<Any>(1)
                decodePairs("", fieldLength, fieldShift, fieldName)
                val flagged: Array<Any?>
                // Only the bit with value 2 is tested. When it is set, status becomes value xor 1,
                // so value 4 gives status 5, and the guard below returns this array at once.
                if ((infoClass.getField((fieldName[0] as String).intern()).getInt(contextInfo) and 2) != 0) {
                    flagged = arrayOfNulls(4)
                    val echoed = IntArray(1).also { flagged[0] = it }
                    val status = IntArray(1).also { flagged[1] = it }
                    val mixed = IntArray(1).also { flagged[3] = it }
                    echoed[0] = value
                    status[0] = value xor 1
                    flagged[2] = null
                    val mask = (0xd1cf4f76.toInt() or value).inv()
                    val seeded = nonce + ((0xc04b4654.toInt() or mask) * -196 - 636570783 +
                        (mask or 0x11840922) * 196 + 16)
                    val shifted = seeded xor (seeded shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    mixed[0] = folded xor (folded shl 5)
                } else {
                    flagged = arrayOfNulls(4)
                    val echoed = IntArray(1).also { flagged[0] = it }
                    val status = IntArray(1).also { flagged[1] = it }
                    val mixed = IntArray(1).also { flagged[3] = it }
                    echoed[0] = value
                    status[0] = value
                    flagged[2] = null
                    val mask = (0x1eccfdfa or value).inv()
                    val seeded = nonce + (-976033715 + (0x4014e0 or mask) * -476 + mask * 952 +
                        (0x1eccfdfa or value.inv()).inv() * 476)
                    val shifted = seeded xor (seeded shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    mixed[0] = folded xor (folded shl 5)
                }
                // Returns early whenever the bit test changed status; otherwise flagged is dropped
                // and each later path builds a new array.
                if ((flagged[1] as IntArray)[0] != value) {
                    val exitStep = flowStep + 49
                    flowCounter = exitStep % 128
                    val exitParity = exitStep % 2
                    return flagged
                }
                // A no-arg static method, resolved under id -1124800655 with a name from
                // decodeMemberName, has to return a Set or the cast throws; the set is then
                // searched for two static field values.
                val registered = try {
                    var method = MemberCache.cached(-1124800655)
                    if (method == null) {
                        val key = (50192 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        val nameLength = TextUtils.indexOf("", "", 0, 0) + 29
                        val nameOffset = 1804 - View.MeasureSpec.getSize(0)
                        val table = memberNameTable
                        val start = table!![19]
                        val base = (-table[11]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // memberNameTable entry 19 sets the name's length (19 minus it), the
                        // negated entry 11 sets where table reads start, and that same value
                        // masked with 5 sets the first byte's offset.
                        decodeMemberName(start.toInt(), base.toShort(), (base.toInt() and 5).toByte(), name)
                        method = MemberCache.load(
                            key, nameLength, nameOffset, 686762134, false, name[0] as String,
                            arrayOf<Class<*>>()
                        )
                    }
                    (method as Method).invoke(null) as Set<*>
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // First static field, loaded with a null parameter-type list; its name is decoded
                // with the same arguments as the method name above.
                var firstField = MemberCache.cached(1398921686)
                if (firstField == null) {
                    val key = (TextUtils.indexOf("", "", 0, 0) + 50193).toChar()
                    val nameLength = TextUtils.getOffsetAfter("", 0) + 29
                    val nameOffset = AndroidCharacter.getMirror('0').code + 1756
                    val table = memberNameTable
                    val start = table!![19]
                    val base = (-table[11]).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMemberName(start.toInt(), base.toShort(), (base.toInt() and 5).toByte(), name)
                    firstField = MemberCache.load(key, nameLength, nameOffset, -948300239, false, name[0] as String, null)
                }
                // listed stays true when either field value is in the set and becomes false only
                // when both are missing; contains relies on equals, so an equal value counts, not
                // just the same instance.
                var listed = true
                if (!registered.contains((firstField as Field).get(null))) {
                    var secondField = MemberCache.cached(2016321109)
                    if (secondField == null) {
                        val key = (50193 - KeyEvent.normalizeMetaState(0)).toChar()
                        val length = PointF.length(0.0f, 0.0f)
                        val nameLength = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 29
                        val nameOffset = 1804 - (ViewConfiguration.getTouchSlop() shr 8)
                        val base = (-memberNameTable!![4]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMemberName(0, base.toShort(), (base.toInt() ushr 2).toByte(), name)
                        secondField = MemberCache.load(key, nameLength, nameOffset, -332049998, false, name[0] as String, null)
                    }
                    if (!registered.contains((secondField as Field).get(null))) {
                        listed = false
                    }
                }
                // On API 30 only, a listed value ends the check with status equal to value, so the
                // property test below is never reached there.
                if (listed && Build.VERSION.SDK_INT == 30) {
                    val versionStep = flowStep + 47
                    flowCounter = versionStep % 128
                    val versionParity = versionStep % 2
                    val result = arrayOfNulls<Any>(4)
                    val echoed = IntArray(1).also { result[0] = it }
                    val status = IntArray(1).also { result[1] = it }
                    val mixed = IntArray(1).also { result[3] = it }
                    echoed[0] = value
                    status[0] = value
                    result[2] = null
                    val seeded = nonce + (-1596235559 + ((0xef69b48 or value).inv() or 0x10086422) * 576 +
                        ((value.inv() or 0x1efeff6a).inv() or 0x8721040) * 576 + 316755072)
                    val shifted = seeded xor (seeded shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    mixed[0] = folded xor (folded shl 5)
                    return result
                }
                // Bit 0x20 of flags skips the property test: flags 0x20 or 0x21 go straight to the
                // passing result, while flags 0 or 0x1F run it.
                if ((flags and 0x20) == 0) {
                    val fallback = 17
                    val matches = try {
                        // Above API 33 the property is read as a Long through a static
                        // String-to-Long method. Value and reading are combined by fixed bit
                        // arithmetic, and the match holds only when the masked high and low 32-bit
                        // halves, ORed together, equal exactly 1.
                        if (Build.VERSION.SDK_INT > 33) {
                            val nameLength = TextUtils.indexOf("", "", 0) + 28
                            val nanos = SystemClock.elapsedRealtimeNanos()
                            val nameShift = (42 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toByte()
                            val propertyName = arrayOfNulls<Any>(1)
                            decodePairs("", nameLength, nameShift, propertyName)
                            val property = (propertyName[0] as String).intern()
                            try {
                                val args = arrayOf<Any?>(property)
                                var method = MemberCache.cached(-461220247)
                                if (method == null) {
                                    val key = TextUtils.indexOf("", "", 0, 0).toChar()
                                    val elapsed = SystemClock.elapsedRealtime()
                                    val lookupLength = (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 42
                                    val lookupOffset = 615 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                    // The name is built from memberNameTable entry 0: its low bit
                                    // picks the index where table reads start, and that bit minus
                                    // 1 sets the first byte's offset.
                                    val start = memberNameTable!![0]
                                    val base = (start.toInt() and 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMemberName(start.toInt(), base.toShort(), (base - 1).toByte(), name)
                                    method = MemberCache.load(
                                        key, lookupLength, lookupOffset, 1889114510, false,
                                        name[0] as String, arrayOf<Class<*>>(String::class.java)
                                    )
                                }
                                val reading = (method as Method).invoke(null, *args) as Long
                                val constant = -1751320103L
                                val allBits = -1L
                                val inverted = reading xor allBits
                                val combined = (value.toLong() or reading) xor allBits
                                val mixed = -391 * constant + -195 * reading +
                                    -196 * (((inverted or constant) xor allBits) or combined) +
                                    392 * (reading or constant) +
                                    196 * (combined or (allBits xor ((constant xor allBits) or inverted))) +
                                    -159255385
                                val flipped = value.inv()
                                val high = (mixed shr 32).toInt() and (-802173004 +
                                    (0x53a9efaa or flipped) * -369 +
                                    ((0xfdfe905d.toInt() or flipped).inv() or 0x53a8e608) * -369 +
                                    ((0x2016fa2 or value).inv() or 0x51a88008 or
                                        (0xfffef65d.toInt() or flipped).inv()) * 369)
                                val low = mixed.toInt() and (201719913 +
                                    ((0x72765f68 or flipped).inv() or 0xe333f641.toInt() or
                                        (0x8d89a097.toInt() or value).inv()) * -564 +
                                    (0xefbbf6d7.toInt() or value).inv() * 1128 +
                                    ((flipped or 0xe333f641.toInt()).inv() or 0x62325640) * 564)
                                (high or low) == 1
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // At API 33 and below, the property is fetched as an object and
                            // compared with a second decoded string; a null found makes !! throw
                            // NullPointerException, which the outer catch turns into false.
                            val nameLength = 13 - (ViewConfiguration.getEdgeSlop() shr 16)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val nameShift = (10 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toByte()
                            val propertyName = arrayOfNulls<Any>(1)
                            decodePairs("", nameLength, nameShift, propertyName)
                            val property = (propertyName[0] as String).intern()
                            val found = try {
                                val args = arrayOf<Any?>(property)
                                var method = MemberCache.cached(-1929288720)
                                if (method == null) {
                                    val key = KeyEvent.getDeadChar(0, 0).toChar()
                                    val lookupLength = 83 - AndroidCharacter.getMirror('0').code
                                    val length = PointF.length(0.0f, 0.0f)
                                    val lookupOffset = 1168 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                                    // Arguments 17 and 0 give decodeMemberName a 2-byte result
                                    // whose table reads start at index 37; the first byte is 104
                                    // minus the negated entry 10.
                                    val start: Byte = 17
                                    val base: Byte = 0
                                    val shift = (-memberNameTable!![10]).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMemberName(start.toInt(), base.toShort(), shift, name)
                                    method = MemberCache.load(
                                        key, lookupLength, lookupOffset, 421178391, false,
                                        name[0] as String, arrayOf<Class<*>>(String::class.java)
                                    )
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // uptimeMillis is positive on a running device, so the expected string
                            // has length 1 and shift 109.
                            val uptime = SystemClock.uptimeMillis()
                            val expectedLength = if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1
                            val uptimeAgain = SystemClock.uptimeMillis()
                            val expectedShift = ((if (uptimeAgain < 0L) -1 else if (uptimeAgain == 0L) 0 else 1) + 108).toByte()
                            val expected = arrayOfNulls<Any>(1)
                            decodePairs("", expectedLength, expectedShift, expected)
                            found!!.equals((expected[0] as String).intern())
                        }
                    } catch (e: Exception) {
                        // Any Exception thrown while resolving or reading the property, including
                        // causes unwrapped by the inner rethrow, counts as no match; Errors are
                        // not caught here.
                        false
                    }
                    // A match maps to 3 and a miss to 17, so this branch runs exactly when matches
                    // is true; status then becomes value xor 0xa, so value 4 gives 14.
                    if ((if (matches) 3 else fallback) == 3) {
                        val result = arrayOfNulls<Any>(4)
                        val echoed = IntArray(1).also { result[0] = it }
                        val status = IntArray(1).also { result[1] = it }
                        val mixed = IntArray(1).also { result[3] = it }
                        echoed[0] = value
                        status[0] = value xor 0xa
                        result[2] = null
                        val seeded = nonce + (866750615 + (value.inv() or 0x1fbce72e) * 1444 +
                            ((0x34a378f5 or value).inv() or 0xb1c870a or (value or 0xd4e06024.toInt()).inv()) * -1444 +
                            2101083522)
                        val shifted = seeded xor (seeded shl 13)
                        val folded = shifted xor (shifted ushr 17)
                        mixed[0] = folded xor (folded shl 5)
                        return result
                    }
                }
                // Passing result: reached when no earlier step returned, with status equal to
                // value.
                val outcome = arrayOfNulls<Any>(4)
                val outcomeEchoed = IntArray(1).also { outcome[0] = it }
                val outcomeStatus = IntArray(1).also { outcome[1] = it }
                val outcomeMixed = IntArray(1).also { outcome[3] = it }
                outcomeEchoed[0] = value
                outcomeStatus[0] = value
                outcome[2] = null
                val flipped = value.inv()
                val seeded = nonce + (895554541 + ((0xd83bf769.toInt() or flipped).inv() or 0x21440090) * -108 +
                    ((flipped or 0x3147e1b0).inv() or ((0xceb81e4f.toInt() or value).inv() or 0xc8381649.toInt())) * 54 +
                    (value or 0xc8381649.toInt()) * 54)
                val shifted = seeded xor (seeded shl 13)
                val folded = shifted xor (shifted ushr 17)
                outcomeMixed[0] = folded xor (folded shl 5)
                return outcome
            }

            // Builds 1 - 2 * count bytes: the first is base + 99, and each later one subtracts a
            // table entry, with reads starting at index 4 - 4 * start. Every call shown passes
            // count 0, so the result is one byte and, on either path, no table entry is read.
            private fun decodeMethodName(start: Int, base: Int, count: Int): String {
                var value = base + 99
                var index = 4 - start * 4
                val doubled = count * 2
                val table = methodNameTable
                val result = ByteArray(1 - doubled)
                val last = 0 - doubled
                var step = last
                var position = 0
                var done = false
                if (table != null) {
                    val current = 0
                    result[current] = value.toByte()
                    position = current + 1
                    if (current == last) {
                        done = true
                    } else {
                        step = table[index].toInt()
                    }
                }
                if (!done) {
                    while (true) {
                        index++
                        value += -step
                        val current = position
                        result[current] = value.toByte()
                        position = current + 1
                        if (current == last) {
                            break
                        }
                        step = table!![index].toInt()
                    }
                }
                // ISO_8859_1 maps each byte to the char with the same unsigned value, so the
                // string has as many chars as there are bytes.
                return String(result, Charsets.ISO_8859_1)
            }

            // Produces count * 7 + 31 bytes: the first is base * 32 + 65, and each later byte is
            // the previous one minus a table entry minus 8, with reads starting at index 41 - 37 *
            // start.
            private fun decodeClassName(start: Int, base: Byte, count: Int, out: Array<Any?>) {
                var value = base * 32 + 65
                val scaled = count * 7
                var index = 41 - start * 37
                val table = classNameTable
                val result = ByteArray(scaled + 31)
                val last = scaled + 30
                var step = last
                var position = 0
                var done = false
                if (table != null) {
                    result[position] = value.toByte()
                    if (position == last) {
                        done = true
                    } else {
                        position++
                        step = table[index].toInt()
                    }
                }
                if (!done) {
                    while (true) {
                        // For example, a previous value of 97 and a table entry of 2 give 97 - 2 -
                        // 8 = 87; toByte keeps the low 8 bits, so values wrap modulo 256.
                        value = value + -step - 8
                        index++
                        result[position] = value.toByte()
                        if (position == last) {
                            break
                        }
                        position++
                        step = table!![index].toInt()
                    }
                }
                out[0] = String(result, Charsets.ISO_8859_1)
            }

            // Writes 19 - sizeOffset bytes: the first is 104 - base, and each later byte is the
            // previous one minus table[index] minus 9, with reads starting at index 37 - 3 *
            // start. With sizeOffset 17, start 0 and base 5 it writes 2 bytes: 99, then 99 -
            // table[37] - 9.
            private fun decodeMemberName(sizeOffset: Int, start: Short, base: Byte, out: Array<Any?>) {
                val size = 19 - sizeOffset
                var value = 104 - base
                var index = 37 - start * 3
                val table = memberNameTable
                val result = ByteArray(size)
                var position: Int
                // With no table, the first value is adjusted to size - value - 9 instead, and
                // table reads start one entry later.
                if (table == null) {
                    value = size + -value - 9
                    index++
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    val next = position + 1
                    result[position] = value.toByte()
                    // The length test comes before the next table read, so the last byte written
                    // uses no table entry; a size of n reads n - 1 entries.
                    if (next == size) {
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    value = value + -table!![index] - 9
                    index++
                    position = next
                }
            }

            // Installs the member-name table and its seed; the companion init calls this before
            // check can decode any name.
            internal fun initMemberNames() {
                memberNameTable = byteArrayOf()
                memberNameSeed = 180
            }

            // Installs the class-name table and sets classNameSeed to 191, whose low bit register
            // uses as both start and base.
            internal fun initClassNames() {
                classNameTable = byteArrayOf()
                classNameSeed = 191
            }

            // Installs the method-name table that decodeMethodName reads.
            internal fun initMethodNames() {
                methodNameTable = byteArrayOf()
                methodNameSeed = 59
            }
        }
    }

    /**
     * Static state for decode and decodeName; its init block runs once, when the class is
     * initialized, before deviceData can call decode.
     */
    companion object {
        private var decoderTable: ByteArray? = null
        private var decoderSeed = 0
        /**
         * Input-mode switches for decode: byte input wins over char input, and the codes array is
         * used only when neither switch is set.
         */
        private var useByteInput = false
        /**
         * Seed passed through a cached Int-to-Int method to get the shift that is subtracted from
         * every decoded char.
         */
        private var charOffset = 0
        private var useCharInput = false
        private var alphabet: CharArray? = null
        private var decodeCounter = 0
        private var decodeStep = 0
        private var flowCounter = 0
        private var flowStep = 0

        /**
         * decoderSeed is zeroed and then set to 58 by initDecoderTable, so decode later computes
         * 58 and 7 = 2 as its low byte.
         */
        init {
            decoderSeed = 0
            initDecoderTable()
            decodeCounter = 0
            decodeStep = 1
            flowCounter = 0
            flowStep = 1
            initAlphabet()
            ViewConfiguration.getDoubleTapTimeout()
            // Creating an EnvironmentCheck initializes that class, and with it its companion init
            // and table setup, now rather than on the first check or register call.
            EnvironmentCheck(0.toByte())
            val next = flowCounter + 15
            flowStep = next % 128
            val nextParity = next % 2
        }

        // Maps encoded input through the alphabet table, reading it back to front.
        private fun decode(offset: Int, chars: String?, codes: IntArray?, bytes: String?, out: Array<Any?>) {
            val zero = 2 % 2
            val entry = decodeStep + 39
            decodeCounter = entry % 128
            val entryParity = entry % 2
            val byteInput = bytes?.toByteArray(charset(""))
            val charInput = chars?.toCharArray()
            val state = DecodeState()
            var table = alphabet
            if (table != null) {
                val branch = decodeStep + 81
                decodeCounter = branch % 128
                val length: Int
                val decoded: CharArray
                var index: Int
                if (branch % 2 != 0) {
                    length = table.size
                    decoded = CharArray(length)
                    index = 1
                } else {
                    length = table.size
                    decoded = CharArray(length)
                    index = 0
                }
                while (index < length) {
                    val code = table[index]
                    val mapped = try {
                        val args = arrayOf<Any?>(code.code)
                        var method = MemberCache.cached(-276459154)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val key = (9731 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                            val nameLength = TextUtils.lastIndexOf("", '0', 0, 0) + 24
                            val minVolume = AudioTrack.getMinVolume()
                            val nameOffset = 658 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            val low: Byte = 0
                            val high = (low - 1).toByte()
                            method = MemberCache.load(
                                key, nameLength, nameOffset, 2073976457, false,
                                decodeName(low.toShort(), high.toInt(), (high + 1).toByte().toShort()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[index] = mapped
                    index++
                }
                table = decoded
            }
            // charOffset goes through the cached Int-to-Int method, and the shift it returns is
            // subtracted in every input mode below.
            val seed = charOffset
            val shift = try {
                val args = arrayOf<Any?>(seed)
                var method = MemberCache.cached(1192320277)
                if (method == null) {
                    val key = (TextUtils.indexOf("", "", 0) + 15388).toChar()
                    val nameLength = TextUtils.indexOf("", '0', 0, 0) + 38
                    val nameOffset = android.os.Process.getGidForName("") + 879
                    // decoderSeed is 58 after init, so low is 58 and 7 = 2 and high is -1; the
                    // count is again 0, which gives a one-byte name.
                    val low = (decoderSeed and 7).toByte()
                    val high = (low - 3).toByte()
                    method = MemberCache.load(
                        key, nameLength, nameOffset, -754281742, false,
                        decodeName(low.toShort(), high.toInt(), (high + 1).toByte().toShort()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Byte input is read back to front: output i reads input byte length - 1 - i, adds
            // offset to index the table, then subtracts shift. With 3 bytes, positions 0, 1 and 2
            // read bytes 2, 1 and 0.
            if (useByteInput) {
                val branch = decodeStep + 31
                decodeCounter = branch % 128
                val decoded: CharArray
                if (branch % 2 != 0) {
                    state.length = byteInput!!.size
                    decoded = CharArray(state.length)
                    state.index = 1
                } else {
                    state.length = byteInput!!.size
                    decoded = CharArray(state.length)
                    state.index = 0
                }
                // Nothing in this loop changes state.index directly; progress depends on the
                // cached two-argument call, which receives state in both slots.
                while (state.index < state.length) {
                    decoded[state.index] = table!![byteInput[state.length - 1 - state.index] + offset] - shift
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MemberCache.cached(-1882651286)
                        if (method == null) {
                            val key = (KeyEvent.getMaxKeyCode() shr 16).toChar()
                            val nameLength = 27 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val nameOffset = (ViewConfiguration.getPressedStateDuration() shr 16) + 2157
                            val low: Byte = 1
                            val high = (-low).toByte()
                            method = MemberCache.load(
                                key, nameLength, nameOffset, 466799245, false,
                                decodeName(low.toShort(), high.toInt(), (high + 1).toByte().toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            // Char input: the even-sum branch mirrors byte mode but subtracts offset from each
            // char code instead of adding it; both branches end with the same cached call on
            // state.
            if (useCharInput) {
                val branch = decodeStep + 109
                decodeCounter = branch % 128
                val decoded: CharArray
                if (branch % 2 != 0) {
                    state.length = charInput!!.size
                    decoded = CharArray(state.length)
                    state.index = 1
                } else {
                    state.length = charInput!!.size
                    decoded = CharArray(state.length)
                    state.index = 0
                }
                while (state.index < state.length) {
                    val step = decodeStep + 73
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        decoded[state.index] =
                            (table!![charInput[state.length / state.index].code shr offset].code / shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = MemberCache.cached(-1882651286)
                            if (method == null) {
                                val key = (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                                val nameLength = Color.red(0) + 27
                                val nameOffset = TextUtils.indexOf("", "", 0) + 2157
                                val low: Byte = 1
                                val high = (-low).toByte()
                                method = MemberCache.load(
                                    key, nameLength, nameOffset, 466799245, false,
                                    decodeName(low.toShort(), high.toInt(), (high + 1).toByte().toShort()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        decoded[state.index] =
                            table!![charInput[state.length - 1 - state.index].code - offset] - shift
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = MemberCache.cached(-1882651286)
                            if (method == null) {
                                val key = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                                val nameLength = 27 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                val nameOffset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2157
                                val low: Byte = 1
                                val high = (-low).toByte()
                                method = MemberCache.load(
                                    key, nameLength, nameOffset, 466799245, false,
                                    decodeName(low.toShort(), high.toInt(), (high + 1).toByte().toShort()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(decoded)
                return
            }
            // Code input, used when neither flag is set: codes must be non-null or !! throws
            // NullPointerException, and here the loop advances its own index.
            var next = 0
            state.length = codes!!.size
            val decoded = CharArray(state.length)
            while (true) {
                state.index = next
                if (state.index >= state.length) {
                    break
                }
                // Example: codes [a, b, c] fill positions 0, 1 and 2 from c, b and a; each is
                // looked up at code - offset in the table and then lowered by shift.
                decoded[state.index] = table!![codes[state.length - 1 - state.index] - offset] - shift
                next = state.index + 1
            }
            out[0] = String(decoded)
        }

        /**
         * Both flags end up true, so decode always takes the byte branch while this state holds,
         * because useByteInput is tested first.
         */
        internal fun initAlphabet() {
            alphabet = charArrayOf()
            charOffset = -338564440
            useCharInput = true
            useByteInput = true
        }

        /**
         * Produces count * 3 + 1 bytes: the first is base + 66, and each later one adds
         * table[index]. Reads start at start + 5 because index is bumped after each write. With a
         * null table the first value also gains start + 4.
         */
        private fun decodeName(base: Short, start: Int, count: Short): String {
            var index = start + 4
            val last = count * 3
            var value = base + 66
            val table = decoderTable
            val result = ByteArray(last + 1)
            var position: Int
            if (table == null) {
                value += index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                index++
                val nextPosition = position + 1
                // The length test comes before the table read, so a count of 0 returns after one
                // byte without touching the table.
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value = table!![index] + value
                position = nextPosition
            }
        }

        /**
         * Installs the decoder table and sets decoderSeed to 58, which decode masks with 7 when
         * building the shift method's name.
         */
        internal fun initDecoderTable() {
            decoderTable = byteArrayOf()
            decoderSeed = 58
        }
    }
}

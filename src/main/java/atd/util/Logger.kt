/*
 * Writes Android log lines whose tag is a decoded prefix followed by the caller's tag, splitting
 * long messages into pieces of at most 3950 characters. warn and error choose a priority from the
 * parity of a shared counter and hand off to write, which builds the prefix with decryptChars.
 * decryptChars maps its table through methods obtained from MethodLoader, decodes its input two
 * characters at a time with row and column rules kept in a CipherState, and XORs every result with
 * a fixed mask. One counter pair serves logging and another serves decoding, and both persist in
 * the object. init runs initStrings and initKeys, which set the fields that decodeName and
 * decryptChars read.
 */
package atd.util

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.ViewConfiguration
import atd.cipher.CipherState
import atd.reflect.MethodLoader
import java.lang.reflect.Method

object Logger {
    /**
     * Source bytes whose running sums decodeName turns into characters. It is assigned in
     * initStrings during init.
     */
    private var nameBytes: ByteArray? = null
    private var nameKey = 0
    /**
     * Not used directly: decryptChars maps its code through a loaded method to obtain n, the width
     * of the table grid.
     */
    private var encodedTableSize = '\u0000'
    /**
     * Substitution table. decryptChars first maps each entry through a loaded method, then indexes
     * the copy by row * n + column.
     */
    private var encodedTable: CharArray? = null

    // Branch counters used by the string decoder
    private var cipherSwitch = 0
    private var cipherToggle = 0

    // Branch counters used by the logging calls
    private var logSwitch = 0
    private var logToggle = 0

    /**
     * Both initializers run here before any logging call, so write can decode its prefix on first
     * use.
     */
    init {
        initStrings()
        cipherSwitch = 0
        cipherToggle = 1
        logSwitch = 0
        logToggle = 1
        initKeys()
        TextUtils.lastIndexOf("", '0')
        SystemClock.currentThreadTimeMillis()
        val step = logSwitch + 67
        logToggle = step % 128
    }

    fun warn(tag: String, msg: String) {
        val step = logToggle + 89
        logSwitch = step % 128
        // Right after init, logToggle is 67, so the first warn gets step 156, which is even and
        // logs at WARN. An odd step logs at DEBUG instead.
        val priority = if (step % 2 != 0) Log.DEBUG else Log.WARN
        write(priority, tag, msg)
    }

    fun error(tag: String, msg: String) {
        val step = logSwitch + 41
        logToggle = step % 128
        // logSwitch is 0 after init, so the first error gets 41, which is odd and logs at ERROR.
        // Even steps pass 71 as the priority.
        val priority = if (step % 2 == 0) 71 else Log.ERROR
        write(priority, tag, msg)
        val next = logToggle + 31
        logSwitch = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    // Logs the message in chunks of at most 3950 characters
    private fun write(priority: Int, tag: String, msg: String) {
        val length = Color.rgb(0, 0, 0) + 16777222
        // length and key are computed from platform calls at run time. The decoded prefix comes
        // back in decoded[0] and is interned before the caller's tag is appended.
        val key = (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 97).toByte()
        val decoded = arrayOfNulls<Any>(1)
        decryptChars("", length, key, decoded)
        val fullTag = StringBuilder().append((decoded[0] as String).intern()).append(tag).toString()
        val step = logSwitch + 5
        logToggle = step % 128
        var remaining = msg
        // Each pass prints the first 3950 characters and trims the rest before testing its length
        // again. A 10000-character message with no blanks prints 3950, then 3950, and the last
        // 2100 after the loop.
        while (remaining.length > 3950) {
            val loopStep = logToggle + 111
            logSwitch = loopStep % 128
            val chunk = remaining.substring(0, 3950)
            Log.println(priority, fullTag, chunk)
            val rest: CharSequence = remaining.substring(3950)

            // Trim leading and trailing whitespace of the rest
            var end = rest.length - 1
            var start = 0
            var startFound = false
            while (start <= end) {
                val trimStep = logToggle + 123
                logSwitch = trimStep % 128
                // Until a non-blank is found, the test looks at start. After that it looks at end,
                // so leading blanks are skipped first and trailing ones second. Any char with code
                // 32 or below counts as blank.
                val blank = rest[if (!startFound) start else end].code <= 32
                if (!startFound) {
                    if (!blank) {
                        startFound = true
                    } else {
                        start++
                    }
                    continue
                }
                if (!blank) {
                    break
                }
                val shift = logToggle + 49
                logSwitch = shift % 128
                if (shift % 2 != 0) {
                    end += 80
                    continue
                }
                end--
            }
            // end is inclusive inside the loop, so it is raised by one to serve as the exclusive
            // bound of subSequence.
            end++
            remaining = rest.subSequence(start, end).toString()
            val endStep = logToggle + 77
            logSwitch = endStep % 128
        }
        Log.println(priority, fullTag, remaining)
    }

    private fun initKeys() {
        encodedTable = charArrayOf()
        encodedTableSize = '\u769c'
    }

    // Decodes an obfuscated string pairwise through a substitution table
    private fun decryptChars(message: String?, length: Int, key: Byte, dest: Array<Any?>) {
        // A null message works only with length 0, because any positive length reads nameChars
        // through !!.
        val nameChars: CharArray?
        if (message != null) {
            val step = cipherSwitch + 45
            cipherToggle = step % 128
            nameChars = message.toCharArray()
        } else {
            nameChars = null
        }
        // The same CipherState is passed to the loaded methods, and its row and column fields are
        // read after those calls. It also holds the pair position and the two character codes.
        val transactionStatus = CipherState()
        var charArray = encodedTable
        if (charArray != null) {
            val step = cipherToggle + 23
            cipherSwitch = step % 128
            val decodedTable = CharArray(charArray.size)
            // Each entry is replaced by the char the loaded single-int method returns for its
            // code. The result goes into a new array, and charArray is pointed at that copy.
            for (i in charArray.indices) {
                val value = try {
                    val methodDecodeChar = MethodLoader.cached(1124581029)
                        ?: MethodLoader.load(
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 9933).toChar(),
                            28 - Color.green(0),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 967,
                            -686001854,
                            false,
                            decodeName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    (methodDecodeChar as Method).invoke(null, charArray[i].code) as Char
                } catch (throwable1: Throwable) {
                    // Reflective calls wrap thrown errors in InvocationTargetException. Rethrowing
                    // the cause surfaces the underlying exception, and a throwable without a cause
                    // is rethrown as is.
                    throw throwable1.cause ?: throwable1
                }
                decodedTable[i] = value
            }
            val next = cipherSwitch + 103
            cipherToggle = next % 128
            charArray = decodedTable
        }

        val tableSize = try {
            val methodDecodeSize = MethodLoader.cached(1124581029) ?: run {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                MethodLoader.load(
                    (9934 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                    TextUtils.indexOf("", "") + 28,
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 967,
                    -686001854,
                    false,
                    decodeName(0, 0, 0),
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                )
            }
            (methodDecodeSize as Method).invoke(null, encodedTableSize.code) as Char
        } catch (throwable2: Throwable) {
            throw throwable2.cause ?: throwable2
        }

        // n is the grid width: a table position is row * n + column.
        val n = tableSize.code
        val r = CharArray(length)
        val pairLimit: Int
        // An odd length leaves a final unpaired character, which is only shifted down by key. For
        // example, length 5 gives pairLimit 4, so pairs 0-1 and 2-3 go through the rules and index
        // 4 is only shifted.
        if (length % 2 != 0) {
            pairLimit = length - 1
            r[pairLimit] = (nameChars!![pairLimit].code - key).toChar()
        } else {
            pairLimit = length
        }

        if (pairLimit > 1) {
            transactionStatus.position = 0

            while (transactionStatus.position < pairLimit) {
                transactionStatus.first = nameChars!![transactionStatus.position].code
                transactionStatus.second = nameChars[transactionStatus.position + 1].code
                // A pair of equal characters skips the table rules, and both characters are just
                // shifted down by key.
                if (transactionStatus.first == transactionStatus.second) {
                    r[transactionStatus.position] = (transactionStatus.first - key).toChar()
                    r[transactionStatus.position + 1] = (transactionStatus.second - key).toChar()
                    val step = cipherToggle + 25
                    cipherSwitch = step % 128
                } else {
                    val column = try {
                        val methodColumn = MethodLoader.cached(-555558147)
                            ?: MethodLoader.load(
                                (TextUtils.indexOf("", '0', 0) + 32862).toChar(),
                                28 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                KeyEvent.normalizeMetaState(0) + 2271,
                                1257837850,
                                false,
                                decodeName(1, 0, 0),
                                arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                    Any::class.java
                                )
                            )

                        // Argument order must match the 13 types passed to load: n fills every Int
                        // slot (2, 5, 8 and 11), and the CipherState fills every Any slot.
                        val args = arrayOfNulls<Any>(13)
                        args[12] = transactionStatus
                        args[11] = n
                        args[10] = transactionStatus
                        args[9] = transactionStatus
                        args[8] = n
                        args[7] = transactionStatus
                        args[6] = transactionStatus
                        args[5] = n
                        args[4] = transactionStatus
                        args[3] = transactionStatus
                        args[2] = n
                        args[1] = transactionStatus
                        args[0] = transactionStatus
                        (methodColumn as Method).invoke(null, *args) as Int
                    } catch (throwable4: Throwable) {
                        throw throwable4.cause ?: throwable4
                    }

                    // When the returned column equals secondColumn, a second loaded method
                    // supplies the first output index. The second index is secondRow * n +
                    // secondColumn.
                    if (column == transactionStatus.secondColumn) {
                        val theInt = try {
                            val methodIndex = MethodLoader.cached(-109309472) ?: run {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                MethodLoader.load(
                                    ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 45582).toChar(),
                                    24 - (ViewConfiguration.getScrollBarSize() shr 8),
                                    -16776974 - Color.rgb(0, 0, 0),
                                    1835523591,
                                    false, "",
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                        Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java
                                    )
                                )
                            }

                            // The Int slots here are 2, 3, 6, 7 and 9, and each gets n. Slots 0,
                            // 1, 4, 5, 8 and 10 get the CipherState.
                            val args = arrayOfNulls<Any>(11)
                            args[10] = transactionStatus
                            args[9] = n
                            args[8] = transactionStatus
                            args[7] = n
                            args[6] = n
                            args[5] = transactionStatus
                            args[4] = transactionStatus
                            args[3] = n
                            args[2] = n
                            args[1] = transactionStatus
                            args[0] = transactionStatus
                            (methodIndex as Method).invoke(null, *args) as Int
                        } catch (throwable5: Throwable) {
                            throw throwable5.cause ?: throwable5
                        }

                        val index = transactionStatus.secondRow * n + transactionStatus.secondColumn
                        r[transactionStatus.position] = charArray!![theInt]
                        r[transactionStatus.position + 1] = charArray!![index]
                    } else if (transactionStatus.firstRow == transactionStatus.secondRow) {
                        // In the same row, both columns move one to the left with wraparound. With
                        // n = 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes 2.
                        transactionStatus.firstColumn =
                            (transactionStatus.firstColumn + n - 1) % n
                        transactionStatus.secondColumn =
                            (transactionStatus.secondColumn + n - 1) % n
                        val index = transactionStatus.firstRow * n + transactionStatus.firstColumn
                        val index2 = transactionStatus.secondRow * n + transactionStatus.secondColumn
                        r[transactionStatus.position] = charArray!![index]
                        r[transactionStatus.position + 1] = charArray!![index2]
                        val step = cipherToggle + 11
                        cipherSwitch = step % 128
                    } else {
                        // When rows and columns both differ, each character takes the other's
                        // column within its own row, which gives the opposite corners of the
                        // rectangle the pair spans.
                        val index = transactionStatus.firstRow * n + transactionStatus.secondColumn
                        val index2 = transactionStatus.secondRow * n + transactionStatus.firstColumn
                        r[transactionStatus.position] = charArray!![index]
                        r[transactionStatus.position + 1] = charArray!![index2]
                    }
                }

                // Pairs are consumed two at a time, so position stays even and position + 1 stays
                // below pairLimit.
                transactionStatus.position += 2
            }
        }

        var i1 = 0
        while (i1 < length) {
            // Every output character, whether paired, equal-pair or unpaired, is XORed with the
            // same mask before the string is built.
            r[i1] = (r[i1].code xor 0x359a).toChar()
            i1++
        }

        // The result is returned through dest[0], where write reads it and casts it to String.
        dest[0] = String(r)
    }

    // Builds a name from the running sums of the name bytes
    private fun decodeName(base: Int, count: Byte, offset: Int): String {
        // value starts at base + 99, and each later slot adds the next source byte. bytes has 1 -
        // count * 3 slots. With count 0 there is one slot and last is 0, so the loop writes base +
        // 99 once and returns a one-character string without reading source.
        var value = base + 99
        val source = nameBytes
        // Reading of source starts at offset * 4 + 4, so offset 1 begins at byte 8.
        var sourceIndex = offset * 4 + 4
        val scaled = count * 3
        val bytes = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index = 0
        if (source == null) {
            val start = sourceIndex
            sourceIndex++
            value = last + start
        }

        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                // Each byte is read as unsigned, so the characters fall in 0..255.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            index++
            val step = source!![sourceIndex]
            sourceIndex++
            value += step
        }
    }

    private fun initStrings() {
        nameBytes = byteArrayOf()
        nameKey = 42
    }
}

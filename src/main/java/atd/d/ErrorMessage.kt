/*
 * Builds the JSON body of an error message and wipes its sensitive state afterwards. toJson starts
 * from the base message JSON and adds the error code, component, description, message type and
 * detail fields in a fixed order. The component and message type values come from decryptString,
 * which writes its result into a one-element array. The detail value comes from a
 * SecureString.dispatch call on the private transactionId. The companion's key fields and helpers
 * are shared by every instance, and clear() nulls the error info, so toJson should run before
 * clear().
 */
package atd.d

import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import org.json.JSONObject

/**
 * Error message carrying the error code, component, description, message type and detail.
 */
class ErrorMessage internal constructor(
    private var sdkErrorDetail: atd.j.ErrorInfo?,
    messageVersion: atd.ao.MessageVersion,
    private val transactionId: atd.az.SecureString,
    serverTransactionId: String,
    threeDsServerTransactionId: String?,
) : BaseMessage(
    transactionType = atd.j.MessageType.ERROR,
    messageVersion = messageVersion,
    transactionId = atd.az.SecureString(serverTransactionId),
    threeDsServerTransactionId = threeDsServerTransactionId?.let {
        /**
         * The wrapper is created only for a non-null id; a null id reaches the base constructor as
         * null.
         */
        atd.az.SecureString(it)
    },
) {

    // JSONObject.put with a null value removes the key instead of storing it, so a null
    // sdkErrorDetail or a null detail result leaves those fields out.
    override fun toJson(): JSONObject {
        return super.toJson().apply {
            put(
                atd.an.MessageField.ERROR_CODE.getKey(),
                sdkErrorDetail?.getErrorCode(),
            )
            val componentKey = atd.an.MessageField.ERROR_COMPONENT.getKey()
            // The sign of getMaxVolume is folded to -1, 0 or 1 by the nested if and added to a
            // constant to form the mask character.
            val maxVolume = AudioTrack.getMaxVolume()
            val component = arrayOfNulls<Any>(1)
            decryptString(
                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 39805).toChar(),
                "",
                "",
                TextUtils.lastIndexOf("", '0', 0) - 519628167,
                "",
                component,
            )
            // The cast assumes decryptString filled component[0], which it does whenever it
            // returns; intern() returns the pooled instance of that string.
            put(componentKey, (component[0] as String).intern())
            put(
                atd.an.MessageField.ERROR_DESCRIPTION.getKey(),
                sdkErrorDetail?.getErrorDescription()
            )
            val messageTypeKey = atd.an.MessageField.ERROR_MESSAGE_TYPE.getKey()
            // The sign of complexToFloat(0) is folded to -1, 0 or 1 and added to a constant, the
            // same way as the component mask.
            val complexToFloat = TypedValue.complexToFloat(0)
            val messageType = arrayOfNulls<Any>(1)
            decryptString(
                ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 59501).toChar(),
                "",
                "",
                KeyEvent.getDeadChar(0, 0),
                "",
                messageType,
            )
            put(messageTypeKey, (messageType[0] as String).intern())
            val detailKey = atd.an.MessageField.ERROR_DETAIL.getKey()
            val detailArgs = arrayOfNulls<Any>(1)
            // dispatch receives its argument in an array, together with two int selectors and the
            // argument's identity hash; here its result is used as the detail value.
            detailArgs[0] = transactionId
            put(
                detailKey,
                atd.az.SecureString.dispatch(
                    detailArgs,
                    -1954461733,
                    1954461736,
                    System.identityHashCode(detailArgs[0]),
                ) as String?,
            )
        }
    }

    // Always false for this message.
    override fun expectsResponse(): Boolean {
        return false
    }

    // The base state is cleared first, then the error info is dropped, so a later toJson omits the
    // code and description. Finally transactionId is passed to dispatch with a different selector
    // pair from the one toJson uses.
    override fun clear() {
        super.clear()
        sdkErrorDetail = null
        val clearArgs = arrayOfNulls<Any>(1)
        clearArgs[0] = transactionId
        atd.az.SecureString.dispatch(
            clearArgs,
            452354360,
            -452354360,
            System.identityHashCode(clearArgs[0]),
        )
    }

    private companion object {
        /**
         * Read by buildKeyString and by the size check when the first cached method is resolved;
         * shared by all calls.
         */
        private var nameBytes: ByteArray? = byteArrayOf()

        private var nameSeed = 246

        /**
         * xorKey, xorKeyInt and xorKeyChar are each XORed with the same long constant before they
         * are mixed into every output character.
         */
        private var xorKey = 7748331011248366486L

        private var xorKeyInt = -973945930

        private var xorKeyChar = '\uc3b6'

        // Decodes an obfuscated string literal and stores the result in out[0].
        private fun decryptString(mask: Char, data: String?, keyText: String?, offset: Int, seedText: String?, out: Array<Any?>) {
            // seedText seeds the working buffer, keyText seeds the key buffer, and data is the
            // input transformed one character at a time; the !! below throws NullPointerException
            // if any of them is null.
            val cipherText = seedText?.toCharArray()
            val keyData = keyText?.toCharArray()
            val secretKey = data?.toCharArray()
            val state = atd.bb.CipherState()

            val decryptedData = CharArray(cipherText!!.size)
            val key = CharArray(keyData!!.size)
            System.arraycopy(cipherText, 0, decryptedData, 0, cipherText.size)
            System.arraycopy(keyData, 0, key, 0, keyData.size)

            decryptedData[0] = (decryptedData[0].code xor mask.code).toChar()
            // offset.toChar() keeps only the low 16 bits of offset, so offsets that differ by a
            // multiple of 65536 give the same shift.
            key[2] = (key[2].code + offset.toChar().code).toChar()

            val encryptedData = CharArray(secretKey!!.size)
            // state.index drives the loop and is also handed to the reflected methods; the loop
            // itself advances it at the bottom of each pass.
            state.index = 0
            while (state.index < secretKey.size) {
                val keyIndex = try {
                    // A cached Method is looked up by id. On a miss it is resolved from computed
                    // arguments and a one-character name from buildKeyString, then invoked
                    // statically with a null receiver.
                    var method = atd.e.MethodCache.find(-779925736)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val c1 = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                        val i4 = 34 - ExpandableListView.getPackedPositionChild(0L)
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val i5 = (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 1224
                        val b = nameBytes!!.size.toByte()
                        method = atd.e.MethodCache.resolve(
                            c1,
                            i4,
                            i5,
                            1167624447,
                            false,
                            buildKeyString(0, b.toShort(), (b - 5).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // The cause is rethrown so callers see the invoked method's own exception
                    // rather than the reflective wrapper; if there is no cause, the caught
                    // throwable is rethrown.
                    throw e.cause ?: e
                }

                val targetIndex = try {
                    var method = atd.e.MethodCache.find(1410421110)
                    if (method == null) {
                        val c1 = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        val i4 = TextUtils.getTrimmedLength("") + 23
                        val length = PointF.length(0.0f, 0.0f)
                        val i5 = 2322 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                        val b: Byte = 0
                        val b1 = (b + 2).toByte()
                        method = atd.e.MethodCache.resolve(
                            c1,
                            i4,
                            i5,
                            -1073045871,
                            false,
                            buildKeyString(b, b1.toShort(), (b1 - 3).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // index % 4 means only the first four working characters feed this product, so the
                // seed needs at least four characters. For example, index 6 reads slot 2.
                val mixed = decryptedData[state.index % 4].code * 32718
                val keyChar = key[keyIndex]
                try {
                    var method = atd.e.MethodCache.find(1159197049)
                    if (method == null) {
                        val c2 = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                        val i5 = 37 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        val i6 = (ViewConfiguration.getScrollBarSize() shr 8) + 2524
                        val b: Byte = 0
                        val b1 = (b + 3).toByte()
                        method = atd.e.MethodCache.resolve(
                            c2,
                            i5,
                            i6,
                            -787726690,
                            false,
                            buildKeyString(b, b1.toShort(), (b1 - 4).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, state, mixed, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val mixed2 = decryptedData[targetIndex].code * 32718
                val keyChar2 = key[keyIndex]
                val nextChar = try {
                    var method = atd.e.MethodCache.find(-1901594723)
                    if (method == null) {
                        val c3 = ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 4109).toChar()
                        val i6 = 62 - (android.os.Process.myTid() shr 22)
                        val i7 = 1586 - TextUtils.getCapsMode("", 0, 0)
                        val b: Byte = 0
                        val b1 = b
                        method = atd.e.MethodCache.resolve(
                            c3,
                            i6,
                            i7,
                            448542842,
                            false,
                            buildKeyString(b, b1.toShort(), (b1 - 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, mixed2, keyChar2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Both buffers are overwritten at targetIndex, so later passes read the updated
                // values; targetIndex must lie within both arrays.
                key[targetIndex] = nextChar
                decryptedData[targetIndex] = state.current
                // The position is captured before index is incremented below.
                val position = state.index
                val secretChar = secretKey[state.index]
                // The working character is XORed with the input character and with the three
                // derived companion keys. The Int and Char paths first narrow to 32 and 16 bits,
                // and the final toChar keeps the low 16 bits.
                val decryptedChar = ((decryptedData[targetIndex].code xor secretChar.code).toLong()
                    xor xorKey.xor(0xede1d37c5f2c3b6L)
                    xor xorKeyInt.toLong().xor(0xede1d37c5f2c3b6L).toInt().toLong()
                    xor xorKeyChar.code.toLong().xor(0xede1d37c5f2c3b6L).toInt().toChar().code.toLong()).toInt()
                encryptedData[position] = decryptedChar.toChar()
                state.index++
            }

            // The output has the same length as data, with one character written per loop pass.
            out[0] = String(encryptedData)
        }

        /**
         * Produces b*3+1 characters. The first comes from 118 - s, or from (s1+4) - (118 - s) when
         * nameBytes is null. Each later character subtracts nameBytes at s1+5, s1+6 and so on from
         * the running value.
         */
        private fun buildKeyString(b: Byte, s: Short, s1: Short): String {
            var i = s1 + 4
            var i1 = 118 - s
            val bs = nameBytes
            // Every call in decryptString passes b = 0, so size is 1: one byte is stored and
            // returned before nameBytes is indexed.
            val size = b * 3 + 1
            val bArr = ByteArray(size)
            var i3 = 0
            if (bs == null) {
                i1 = -i1 + i
            }
            while (true) {
                val i2 = i3 + 1
                // toByte keeps only the low 8 bits; the 0xff mask on return maps negative bytes to
                // character codes from 128 to 255.
                bArr[i3] = i1.toByte()
                i++
                if (i2 == size) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(size) { (bArr[it].toInt() and 0xff).toChar() })
                }
                i1 = -bs!![i] + i1
                i3 = i2
            }
        }
    }
}

/*
 * Builds the value of the Sign request header. Selected header values are joined with the request
 * text and hashed with SHA-256. The 32-byte digest is then RSA-OAEP encrypted with the key set
 * through setPublicKey and Base64-encoded on one line. setPublicKey must run before getSignStr,
 * because getSignStr reads the shared PUBLIC_KEY. The Gson key sorting and the private-key signer
 * here return their input or null on failure instead of throwing.
 */
package com.star.sdk.push.network

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.star.sdk.push.utils.WCommonUtil
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import okhttp3.Headers

object SignUtil {

    private val gson by lazy {
        Gson()
    }

    var PUBLIC_KEY = ""

    /**
     * Strips the PEM begin and end markers so that only the Base64 body is left for getPublicKey.
     * A null argument leaves the current key unchanged.
     */
    fun setPublicKey(publicKey : String?) {
        if (publicKey != null) {
            this.PUBLIC_KEY = publicKey
                .replace("-----BEGIN PUBLIC KEY-----","")
                .replace("-----END PUBLIC KEY-----","")
        }

    }



    /**
     * Joins the Xh-Os, Xh-Sdk-Version, Sign-Version, Key and Request-Id values in that order with
     * no separator, then appends the request text. A missing header becomes the literal text null
     * through the string template, and a null rqStr adds nothing; android, 1.0.3, 3.0.1, k, r and
     * a=1 give android1.0.33.0.1kra=1. Calls are serialized on the SignUtil object lock, and the
     * result is null when encryption fails.
     */
    @Synchronized
    @Throws(NoSuchAlgorithmException::class)
    fun getSignStr(rqStr : String?,headers: Headers) : String? {
        val curStr = rqStr ?: ""
        val xhOs = "${headers.get("Xh-Os")}"
        val xhSdkversion = "${headers.get("Xh-Sdk-Version")}"
        val signVersion = "${headers.get("Sign-Version")}"
        val callKey = "${headers.get("Key")}"
        val requestId = "${headers.get("Request-Id")}"
        val sortStr = "${xhOs}${xhSdkversion}${signVersion}${callKey}${requestId}$curStr"

        val shaBytes = hashBytes(sortStr)
        return encryptByPublicKey(shaBytes, PUBLIC_KEY)
    }


    @Throws(NoSuchAlgorithmException::class)
    private fun hashBytes(input: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        return digest.digest(input.toByteArray())
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun hashString(input: String): String {
        val bytes = hashBytes(input)
        return bytesToHex(bytes)
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first, so 0x3A gives 3A. Masking with
     * 0xFF before the shift drops the sign extension of negative bytes, so -1 gives FF and not an
     * index outside 0..15.
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = "0123456789ABCDEF"
        val result = CharArray(bytes.size * 2)

        bytes.forEachIndexed { index, byte ->
            val i = index * 2
            result[i] = hexChars[(byte.toInt() and 0xFF) ushr 4]
            result[i + 1] = hexChars[byte.toInt() and 0x0F]
        }

        return String(result)
    }

    /**
     * Returns the text with object keys sorted, or the original text when it does not parse as a
     * JSON object.
     */
    private fun sort(bodyStr: String): String {
        WCommonUtil.wLogD("排序前--bodyStr:${bodyStr}", null,false)
        return try {
            val jsonObject: JsonObject = gson.fromJson(bodyStr, JsonObject::class.java)
            val sortedJsonObject = jsonObject.sortJsonObject()
            val json = gson.toJson(sortedJsonObject)
            WCommonUtil.wLogD("排序后json字符串：$json", null,false)
            json
        }catch (e : Exception){
            WCommonUtil.wLogD("排序异常：$e", null,false)
            bodyStr
        }
    }

    /**
     * Rebuilds the object with keys in ascending string order, recursing into nested objects only,
     * so arrays keep their elements as they are. For example, {"b":1,"a":{"d":2,"c":3}} becomes
     * {"a":{"c":3,"d":2},"b":1}.
     */
    private fun JsonObject.sortJsonObject(): JsonObject {
        val sortedJsonObject = JsonObject()

        this.entrySet().sortedBy { it.key }.forEach { entry ->
            when (val value = entry.value) {
                is JsonObject -> sortedJsonObject.add(entry.key, value.sortJsonObject())
                else -> sortedJsonObject.add(entry.key, value)
            }
        }

        return sortedJsonObject
    }

    /**
     * Signs the bytes of str with SHA256withRSA under a Base64 PKCS#8 key and returns the
     * signature in Base64 without line breaks, or null on any failure.
     */
    private fun executeSignature(str: String, privateKeyStr: String): String? {
        WCommonUtil.wLogD("参与签名的字符原串：$str", null,false)
        return try {
            val privateK = getPrivateKey(privateKeyStr)
            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign(privateK)
            signature.update(str.toByteArray())
            val signStr = Base64.encodeToString(signature.sign(), Base64.DEFAULT)
            signStr.replace("\n","")
        } catch (e: Exception) {
            WCommonUtil.wLogD("签名异常：$e", null,false)
            null
        }
    }


    /**
     * Prints the stack trace and returns null instead of throwing when the text is not a valid
     * Base64 PKCS#8 RSA key.
     */
    private fun getPrivateKey(privateKey: String): PrivateKey? {
        try {
            val keyFactory = KeyFactory.getInstance("RSA")
            val encodedKey = Base64.decode(privateKey.toByteArray(), Base64.DEFAULT)
            val priPKCS8 = PKCS8EncodedKeySpec(encodedKey)
            return keyFactory.generatePrivate(priPKCS8)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun getPublicKey(publicKey: String): PublicKey {
        val encodedKey = Base64.decode(publicKey.toByteArray(), Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(encodedKey)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }

    private fun encryptByPublicKey(hashBytes : ByteArray, publicKey: String): String? {
        return try {
            val pubKey = getPublicKey(publicKey)
            // OAEP padding is randomized, so the same digest gives a different Sign value on every
            // call. The line breaks that Base64.DEFAULT inserts are removed so the value fits in
            // one header.
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)
            val signStr =
                Base64.encodeToString(cipher.doFinal(hashBytes), Base64.DEFAULT)
            signStr.replace("\n", "")
        } catch (e: Exception) {
            WCommonUtil.wLogE("公钥加密异常：${e.stackTraceToString()}",null,false)
            null
        }
    }

    /**
     * Text longer than the key's OAEP limit, such as 214 bytes for a 2048-bit key, makes doFinal
     * throw and yields null.
     */
    private fun encryptByPublicKey(plain: String, publicKey: String): String? {
        return try {
            val pubKey = getPublicKey(publicKey)
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)

            val signStr =
                Base64.encodeToString(cipher.doFinal(plain.toByteArray(charset("UTF-8"))), Base64.DEFAULT)
            signStr.replace("\n", "")
        } catch (e: Exception) {
            WCommonUtil.wLogE("公钥加密异常：${e.stackTraceToString()}",null,false)
            null
        }
    }
}

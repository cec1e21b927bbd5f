/*
 * Builds the request signature string for SDK HTTP calls. setPublicKey must run first to store the
 * RSA public key text. getSignStr then joins five header values with the request body, hashes the
 * result with SHA-256 and encrypts the 32-byte digest with that key under RSA OAEP, returning
 * single-line Base64. The remaining helpers cover hex encoding, recursive JSON key sorting and
 * SHA256withRSA signing with a PKCS#8 private key.
 */
package com.star.selravex.sdk.utils

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.star.selravex.sdk.utils.WCommonUtils.okLogE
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
import kotlin.text.Charsets
import okhttp3.Headers

object SignUtil {
    private val gson by lazy {
        Gson()
    }
    /**
     * Holds Base64 key text; while it is still empty, key parsing throws and getSignStr returns
     * null.
     */
    private var PUBLIC_KEY: String = ""

    fun setPublicKey(publicKey: String?) {
        if (publicKey != null) {
            // Only the PEM header and footer markers are removed; a null argument keeps the
            // previous key.
            PUBLIC_KEY = publicKey.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "")
        }
    }

    /**
     * 生成请求签名
     */
    @Synchronized
    @Throws(NoSuchAlgorithmException::class)
    fun getSignStr(rqStr: String?, headers: Headers): String? {
        // A null body is treated as empty, so the digest then covers only the header values.
        val str = rqStr ?: ""
        // Values are joined in this fixed order with no separator, and a missing header becomes
        // the text "null"; e.g. Xh-Os "android" and Xh-Sdk-Version "1.0" start the string as
        // "android1.0".
        var paramStr = "${headers["Xh-Os"]}${headers["Xh-Sdk-Version"]}${headers["Sign-Version"]}${headers["Key"]}${headers["Request-Id"]}"
        ("参与签名的 headerSumStr:$paramStr").okLogE()
        // 拼接原生数据
        paramStr += str
        ("参与签名的 原数据:$paramStr").okLogE()
        // sha256加密
        val hashBytes = hashBytes(paramStr)
        ("哈希结果：${bytesToHex(hashBytes)}").okLogE()
        // The raw digest bytes are encrypted, not their hex form; any key or cipher failure yields
        // null.
        val privateResult = encryptByPublicKey(hashBytes, PUBLIC_KEY)
        ("签名结果：$privateResult").okLogE()
        return privateResult
    }

    /**
     * Kotlin's toByteArray defaults to UTF-8, so non-ASCII body text hashes as UTF-8 bytes.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun hashBytes(input: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        return digest.digest(input.toByteArray())
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun hashString(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashedBytes = digest.digest(input.toByteArray())
        return bytesToHex(hashedBytes)
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; e.g. 0x0A gives "0A" and -1
     * gives "FF".
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            val b = bytes[j]
            // Masking with 0xFF before the shift turns a negative byte like -1 into 255, so the
            // index is 15 rather than out of range.
            hexChars[j * 2] = "0123456789ABCDEF"[(b.toInt() and 0xFF) ushr 4]
            hexChars[j * 2 + 1] = "0123456789ABCDEF"[(b.toInt() and 0x0F)]
        }
        return String(hexChars)
    }

    /**
     * On any failure, including empty or non-object input, the original text is returned
     * unchanged.
     */
    private fun sort(bodyStr:String):String{
        var bodyStr = bodyStr
        ("排序前--bodyStr:$bodyStr").okLogE()
        try {
            val jsonObject = gson.fromJson(bodyStr, JsonObject::class.java)
            val sortedJsonObject = sortJsonObject(jsonObject)
            bodyStr = gson.toJson(sortedJsonObject)
            ("排序后json字符串："+bodyStr).okLogE()
        } catch (e: Exception) {
            ("排序异常："+e).okLogE()
        }
        return bodyStr
    }

    private fun sortJsonObject(jsonObject: JsonObject): JsonObject {
        val sortedJsonObject = JsonObject()
        // Keys are ordered by string comparison and only nested objects are sorted; arrays keep
        // their order. Example: {"b":1,"a":{"d":2,"c":3}} becomes {"a":{"c":3,"d":2},"b":1}.
        val keys = jsonObject.entrySet().sortedBy { it.key }
         for (entry in keys) {
            val value = entry.value
            if (value is JsonObject) {
                sortedJsonObject.add(entry.key, sortJsonObject(value))
            } else {
                sortedJsonObject.add(entry.key, value)
            }
        }
        return sortedJsonObject
    }

    /**
     * 执行签名
     *
     */
    private fun executeSignature(str: String, privateKeyStr: String): String? {
        ("参与签名的字符原串：$str").okLogE()
        // Any exception, such as an unparsable private key, is logged and gives null instead of
        // propagating.
        return try {
            val privateKey: PrivateKey? = getPrivateKey(privateKeyStr)

            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign(privateKey)
            signature.update(str.toByteArray(Charsets.UTF_8))

            Base64.encodeToString(signature.sign(), Base64.DEFAULT).replace("\n","")
        } catch (e: Exception) {
            ("签名异常：$e").okLogE()
            null
        }
    }

    // 解析PrivateKey
    private fun getPrivateKey(privateKey: String): PrivateKey? {
        // Expects Base64 of PKCS#8 DER bytes with no PEM markers; any Throwable yields null.
        return try {
            val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
            val keyBytes: ByteArray =
                Base64.decode(privateKey.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            keyFactory.generatePrivate(PKCS8EncodedKeySpec(keyBytes))
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Unlike getPrivateKey, parsing errors propagate here, and the encrypt methods catch them.
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun getPublicKey(publicKey: String): PublicKey {
        val decodedPublicKey =
            Base64.decode(publicKey.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        val x509KeySpec = X509EncodedKeySpec(decodedPublicKey)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(x509KeySpec)
    }

    /**
     * 公钥加密
     */
    private fun encryptByPublicKey(hashBytes: ByteArray, publicKey: String): String? {
        try {
            val key = getPublicKey(publicKey)
            // OAEP padding is randomized, so the same digest encrypts to different output on each
            // call.
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            // Base64.DEFAULT inserts line breaks; removing them gives a single-line string.
            val encODOnceBase64 =
                Base64.encodeToString(cipher.doFinal(hashBytes), Base64.DEFAULT).replace("\n","")
            return encODOnceBase64
        } catch (e: Exception) {
            e.printStackTrace()
            ("公钥加密异常：$Unit".okLogE())
        }
        return null
    }

    /**
     * 公钥加密
     */
    private fun encryptByPublicKey(plain: String, publicKey: String): String? {
        // Encrypts the UTF-8 bytes of a string, so the text must fit the key's OAEP limit, e.g.
        // 214 bytes for a 2048-bit key.
        try {
            val key = getPublicKey(publicKey)
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            //加密，并转换成 base64
            val encODOnceBase64 =
                Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.DEFAULT).replace("\n","")
            return encODOnceBase64
        } catch (e: Exception) {
            e.printStackTrace()
            ("公钥加密异常：$Unit".okLogE())
        }
        return null
    }



}

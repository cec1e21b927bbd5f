/*
 * Encrypts strings with AES in CFB mode under a fresh random 16-byte IV, decrypts them with a
 * caller-supplied IV, and signs text with HMAC-SHA256. The AES key is parsed lazily from a hex
 * constant into one key spec that both cipher paths share, while the HMAC key is the UTF-8 bytes
 * of another constant. Encryption returns the ciphertext and the IV together as NO_WRAP Base64
 * through a callback, so the receiver must keep both to decrypt. Most failures are logged and
 * turned into null results, or an empty string for HMAC.
 */
package com.star.sdk.data.utils.encry

import android.util.Base64
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES & HMAC 加密、数据解密
 */
object AesDataEncryptor {
    /**
     * NoPadding works because CFB acts as a stream mode: the ciphertext is exactly as long as the
     * UTF-8 input, so 5 bytes in gives 5 bytes out.
     */
    private const val TRANSFORMATION_CFB = "AES/CFB/NoPadding" //AES-CFB算法
    private const val KEY_ALGORITHM = "AES"

    // AES 密钥
    private val AES_SECRET by lazy { hexToBytes(MConstant.AES_SECRET) }
    private val secretKeySpec by lazy { SecretKeySpec(AES_SECRET, KEY_ALGORITHM) }

    //哈希加密
    private const val HMAC_ALGORITHM = "HmacSHA256" //HMAC算法
    private val HASH_KEY = MConstant.APP_SECRET.toByteArray(Charsets.UTF_8) //哈希加密密钥
    /**
     * Holds the IV from the latest cfbEncrypt call and is replaced each time a new IV is
     * generated.
     */
    private var ivParam = ByteArray(16)
    private val secureRandom by lazy { SecureRandom() }

    /**
     * Parses two hex digits per byte, shifting the high digit left four bits: "1f" gives (1 shl 4)
     * + 15 = 31. Null or odd-length input is rejected.
     */
    private fun hexToBytes(hex: String?): ByteArray {
        if (hex == null || hex.length % 2 != 0) {
            throw IllegalArgumentException("Invalid hex string")
        }
        val bytes = ByteArray(hex.length / 2)
        for (i in hex.indices step 2) {
            val firstDigit = hex[i].digitToIntOrNull(16) ?: -1
            val secondDigit = hex[i + 1].digitToIntOrNull(16) ?: -1
            bytes[i / 2] = ((firstDigit shl 4) + secondDigit).toByte()
        }
        return bytes
    }

    /**
     * AES-CFB 加密
     * @param data 待加密字符串
     */
    @Synchronized
    fun cfbEncrypt(data: String, callback: (data: String?, iv: String?) -> Unit) {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION_CFB)
            // A new random IV on each call makes equal plaintexts encrypt differently, and 16
            // bytes matches the AES block size that CFB requires.
            val generatorIvBytes = generatorIvBytes(16)
            val ivParameterSpec = IvParameterSpec(generatorIvBytes)
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
            val cfbEncryptData = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
            // A 16-byte IV always encodes to 24 Base64 characters.
            callback.invoke(base64Encode(cfbEncryptData), base64Encode(generatorIvBytes))
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtil.wLogE("AES-CFB数据加密异常：${e.message}")
            callback.invoke(null, null)
        }
    }

    /**
     * AES-CFB 解密
     * @param base64Data 待解密密文base64字符串
     * @param ivString 偏移量base64字符串
     */
    @Synchronized
    fun cfbDecrypt(base64Data: String, ivString: String): String? {
        // The IV is decoded outside the try block, so malformed Base64 here throws instead of
        // returning null.
        return cfbDecrypt(base64Data, base64Decode(ivString))
    }

    /**
     * AES-CFB 解密
     * @param base64Data 待解密密文base64字符串
     * @param ivBytes 加密Iv偏移量
     */
    private fun cfbDecrypt(base64Data: String, ivBytes: ByteArray = ivParam): String? {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION_CFB)
            val ivParameterSpec = IvParameterSpec(ivBytes)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            val decryptedData = cipher.doFinal(base64Decode(base64Data))
            val decryptResult = String(decryptedData, Charsets.UTF_8)
            WCommonUtil.wLogD("解密结果：$decryptResult")
            return decryptResult
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtil.wLogE("AES-CFB数据解密异常：${e.message}")
            return null
        }
    }

    /** 生成偏移量字节数组*/
    private fun generatorIvBytes(bytesLength: Int): ByteArray {
        val ivBytes = ByteArray(bytesLength)
        secureRandom.nextBytes(ivBytes)
        ivParam = ivBytes
        return ivBytes
    }

    /** base64解码 */
    private fun base64Decode(inputStr: String): ByteArray {
        return Base64.decode(inputStr, Base64.NO_WRAP)
    }

    /** base64编码 */
    private fun base64Encode(inputByte: ByteArray): String {
        return Base64.encodeToString(inputByte, Base64.NO_WRAP)
    }

    /**
     * 哈希加密
     */
    fun hashHmac(body: String): String {
        try {
            val keySpec = SecretKeySpec(HASH_KEY, HMAC_ALGORITHM)
            val hasher = Mac.getInstance(HMAC_ALGORITHM)
            hasher.init(keySpec)
            val digest = hasher.doFinal(body.toByteArray(Charsets.UTF_8))
            return Base64.encodeToString(digest, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtil.wLogD("HMAC加密异常：${e.message}")
        }
        // Reached only when hashing throws, so callers get an empty string rather than an
        // exception.
        return ""
    }
}

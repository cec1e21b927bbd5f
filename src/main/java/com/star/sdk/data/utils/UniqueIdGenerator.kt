/*
 * Builds ids as the lowercase 32-character MD5 hex digest of the current time, a random number
 * below 100000, a per-process counter and a UUID fixed when the object is first used.
 */
package com.star.sdk.data.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * des:生成唯一id
 */
object UniqueIdGenerator {
    private val uuid: String = UUID.randomUUID().toString()
    private val random: Random = Random()
    private val counter: AtomicLong = AtomicLong()
    fun getUUID(): String {
        try {
            return md5(System.currentTimeMillis().toString() +
                    "-" + random.nextInt(100000) +
                    "-" + counter.incrementAndGet() +
                    "-" + uuid)
        } catch (e: Exception) {
            // Only on failure, such as MD5 being unavailable, is a plain random UUID with dashes
            // returned instead.
            return UUID.randomUUID().toString()
        }
    }
    @Throws(NoSuchAlgorithmException::class)
    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}

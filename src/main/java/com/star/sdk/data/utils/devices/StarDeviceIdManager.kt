package com.star.sdk.data.utils.devices

import android.content.Context
import com.star.sdk.data.bean.AppInfoBean
import com.star.sdk.data.bean.DeviceMsgBean
import com.star.sdk.data.utils.SPUtil
import java.security.MessageDigest

/**
 * 设备追踪id：由设备特征（传感器、应用安装时间）生成，首次生成后保存
 */
object StarDeviceIdManager {

    private const val KEY_TRACE_ID = "st_trace_id"

    /**
     * 已保存的追踪id；没有时按设备信息生成
     */
    fun getTraceId(context: Context): String? {
        // Only a null result triggers generation. A saved value is returned as it is, even when it
        // is empty.
        return SPUtil.getSpStr(context, KEY_TRACE_ID) ?: DeviceMsgBean().initInfo(context).st_trace_id
    }

    /**
     * 已安装应用的包名与首次安装时间
     */
    fun getCommentAppInfo(context: Context): List<AppInfoBean>? {
        return try {
            context.packageManager.getInstalledPackages(0)
                .map { AppInfoBean(it.packageName, it.firstInstallTime) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * @return [0] 本次按 seed 生成的原始追踪id，[1] 保存的追踪id（首次时即原始id）
     */
    fun generateCustomId(context: Context, seed: String): List<String>? {
        val originalId = sha256(seed)
        var traceId = SPUtil.getSpStr(context, KEY_TRACE_ID)
        // The first stored id is kept: later seeds still give their own hash at [0], but [1] stays
        // fixed.
        if (traceId.isNullOrEmpty()) {
            traceId = originalId
            SPUtil.saveStrToSp(context, KEY_TRACE_ID, traceId)
        }
        return listOf(originalId, traceId)
    }

    private fun sha256(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        // Gives 64 lowercase hex characters, two per byte of the 32-byte digest.
        return digest.joinToString("") { "%02x".format(it) }
    }
}

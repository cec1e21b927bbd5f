/*
 * Uploads one local file as the body of an HTTP PUT through xUtils. It reports through
 * PublicCallback.back: 0 with the response text on success, or -1 with a message when the file is
 * missing, the request fails or the request is cancelled.
 */
package com.elvator.seaartsdk.tools

import com.elvator.seaartsdk.interfaces.PublicCallback
import com.elvator.seaartsdk.tools.WCommonUtil.wLogD

import java.io.File

import org.xutils.common.Callback
import org.xutils.http.HttpMethod
import org.xutils.http.RequestParams
import org.xutils.x

object XUtil {
    /**
     * 上传文件
     */
    fun uploadFile(url: String?, file: File?, callback: PublicCallback? = null) {
        // A null file or a path that doesn't exist returns -1 without making any network request.
        if (file == null || !file.exists()) {
            Logger.d("此文件不存在 path:${file?.absolutePath}")
            callback?.back(-1, "文件不存在")
        } else {
            val params = RequestParams(url)
            // Multipart is off, and the file is added as a body parameter keyed by its own name.
            params.isMultipart = false
            params.addBodyParameter(file.name, file)
            x.http().request(HttpMethod.PUT, params, object : Callback.CommonCallback<String> {
                override fun onSuccess(result: String?) {
                    callback?.back(0, result)
                }

                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    callback?.back(-1, ex.message)
                    "图片上传异常：${ex.message}".wLogD()
                }

                override fun onCancelled(cex: Callback.CancelledException) {
                    callback?.back(-1, cex.message)
                }

                // Nothing happens here, because all results are delivered by the three callbacks
                // above.
                override fun onFinished() {}
            })
        }
    }
}

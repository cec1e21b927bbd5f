/*
 * Runs suspend network calls against ApiClient and returns the response as a BaseResponse,
 * optionally showing a LoadingDialog on the main thread for the length of the call. Any throwable
 * from the request is mapped by getApiException into a code and message, which are wrapped in a
 * failed BaseResponse instead of being thrown. The onSuccess/onFailure-style extensions then
 * branch on whether status.code equals NetWorkStatusCode.SUCCESS, and each returns the same
 * response so they can be chained.
 */
package com.star.sdk.net.net

import android.content.Context
import com.star.sdk.net.base.BaseResponse
import com.star.sdk.net.base.StatusBean
import com.star.sdk.net.tools.NConstant
import com.star.sdk.network.view.LoadingDialog
import com.elvator.seaartsdk.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.json.JSONException
import retrofit2.HttpException

/**
 * 类描述：协程请求
 */

suspend fun <T> fetchRequest(
    showLoading: Boolean = false,
    request: suspend ApiClient.() -> BaseResponse<T>
): BaseResponse<T> {
    // Held outside the try so the finally block can dismiss it; it stays null when loading is off,
    // no activity is set, or creating the dialog fails.
    var showProgress: LoadingDialog? = null
    if (showLoading && NConstant.cActivity != null) {
        // A failure to show the dialog is swallowed so the request still runs.
        try {
            withContext(Dispatchers.Main) {
                showProgress = LoadingDialog(NConstant.cActivity!!)
                showProgress?.show()
            }
        } catch (e: Exception) {
        }
    }


    //这里是真正请求方法，有可能出现异常
    return try {
        // Runs the caller's block with ApiClient as its receiver.
        ApiClient.request()
    } catch (e: Throwable) {
        ("网络请求异常：" + e).okLogE()
        // The return inside run exits fetchRequest with a status built from the mapped code and
        // message; "ERR" is used when no message was found, e.g. when no application context is
        // set.
        getApiException(e).run { return BaseResponse(status = StatusBean(errorCode,errorMessage?:"ERR")) }
    } finally {
        if (showLoading) {
            // NonCancellable lets the dialog be dismissed even when the coroutine was cancelled,
            // and Main is needed because the dialog is UI.
            withContext(NonCancellable + Dispatchers.Main) {
                showProgress?.dismiss()
            }
        }
    }


}

/**
 * 成功回调
 */
public fun <T> BaseResponse<T>.onSuccess(block: (T?) -> Unit): BaseResponse<T> {
    // Only code 10000 counts as success; a null status is treated as failure.
    if (status?.code == NetWorkStatusCode.SUCCESS) {
        block(data)
    }
    return this
}

/**
 * 完成回调
 */
public fun <T> BaseResponse<T>.onResponse(block: BaseResponse<T>.() -> Unit): BaseResponse<T> {
    // Runs on every response, whether it succeeded or failed.
    block(this)
    return this
}

/**
 * 失败回调
 */
public fun <T> BaseResponse<T>.onFailure(block: (T?) -> Unit): BaseResponse<T> {
    if (status?.code != NetWorkStatusCode.SUCCESS) {
        block(data)
    }
    return this
}

/**
 * 失败回调
 */
public fun <T> BaseResponse<T>.onFailureStatusBean(block: (StatusBean?) -> Unit): BaseResponse<T> {
    if (status?.code != NetWorkStatusCode.SUCCESS) {
        block(status)
    }
    return this
}

public fun <T> BaseResponse<T>.onWithCodeFailure(block: (Int?) -> Unit): BaseResponse<T> {
    if (status?.code != NetWorkStatusCode.SUCCESS) {
        block(status?.code)
    }
    return this
}

public fun <T> BaseResponse<T>.onWithMsgFailure(block: (String?) -> Unit): BaseResponse<T> {
    if (status?.code != NetWorkStatusCode.SUCCESS) {
        block(status?.msg)
    }
    return this
}

/**
 * 异常统一处理
 * 将异常转换为具体错误信息
 */
private fun getApiException(e: Throwable): ApiException {
    // A SocketTimeoutException gives code -100 with the timeout text, while an HttpException keeps
    // its HTTP code, e.g. 404. Coroutine cancellation gives -10 with an empty message.
    return when (e) {
        is UnknownHostException -> ApiException(
            getErrorMsg(R.string.star_net_networkInstability), -100
        )
        is JSONException -> ApiException(getErrorMsg(R.string.star_net_dataException), -100)
        is SocketTimeoutException -> ApiException(
            getErrorMsg(R.string.star_net_connectionTimeout), -100
        )
        is ConnectException -> ApiException(getErrorMsg(R.string.star_net_connectionError), -100)
        is HttpException ->  ApiException(e.message.toString(),e.code())
        is CancellationException -> ApiException("", -10)
        is IllegalStateException -> ApiException("ERR_MSG " + e.message, -100)
        is ApiException -> e
        //其它异常情况待验证
        else -> {

            ApiException(
                getErrorMsg(R.string.star_net_unknownError), -100
            )
        }
    }

}

/**
 * 通过资源id获取错误消息
 */
private fun getErrorMsg(rId: Int, mContext: Context? = NConstant.application): String? {
    // Returns null when no context is available, so the caller falls back to "ERR".
    return mContext?.getString(rId)
}

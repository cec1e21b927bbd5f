package com.star.sdk.network.net

import android.content.Context
import com.elvator.chat.sdk.R
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.tools.NConstant
import com.star.sdk.network.view.LoadingDialog
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * 协程请求：异常转为带错误码的 BaseResponse，不抛给调用方
 */
suspend fun <T> fetchRequest(
    showLoading: Boolean = false,
    request: suspend (ApiClient) -> BaseResponse<T>
): BaseResponse<T> {
    val showProgress = if (showLoading) showLoadingDialog() else null
    return try {
        request(ApiClient)
    } catch (e: Throwable) {
        ("网络请求异常：$e").okLogE()
        // The order matters: UnknownHostException and SocketTimeoutException are IOExceptions, so
        // they must come before the IOException branch or their own messages are never used. A
        // cancellation comes back as code -10 with an empty message, not rethrown.
        when (e) {
            is HttpException -> BaseResponse(e.code(), e.message())
            is CancellationException -> BaseResponse(-10, "")
            is UnknownHostException -> BaseResponse(NetWorkStatusCode.NETWORK_ERROR, getErrorMsg(R.string.star_net_networkInstability))
            is SocketTimeoutException -> BaseResponse(NetWorkStatusCode.NETWORK_ERROR, getErrorMsg(R.string.star_net_connectionTimeout))
            is IOException -> BaseResponse(NetWorkStatusCode.NETWORK_ERROR, getErrorMsg(R.string.star_net_connectionError))
            is JsonParseException -> BaseResponse(-100, getErrorMsg(R.string.star_net_dataException))
            else -> BaseResponse(-100, getErrorMsg(R.string.star_net_unknownError))
        }
    } finally {
        // NonCancellable lets the dismiss still run when the caller's coroutine was cancelled, and
        // the dialog is only touched on the main thread.
        showProgress?.let { withContext(NonCancellable + Dispatchers.Main) { it.dismiss() } }
    }
}

/**
 * 不显示 loading 的写法：fetchRequest(request)
 */
suspend fun <T> fetchRequest(request: suspend (ApiClient) -> BaseResponse<T>): BaseResponse<T> = fetchRequest(false, request)

/**
 * 持有页面时显示 loading；创建或显示失败时不影响请求
 */
private suspend fun showLoadingDialog(): LoadingDialog? {
    // With no current activity there is no dialog, and the request still runs.
    val activity = NConstant.cActivity ?: return null
    return try {
        withContext(Dispatchers.Main) { LoadingDialog(activity).also { it.show() } }
    } catch (e: Exception) {
        null
    }
}

/**
 * Success is judged by the code alone, so data may still be null here.
 */
private fun <T> BaseResponse<T>.isSuccess() = code == NetWorkStatusCode.SUCCESS

/**
 * 成功回调
 */
fun <T> BaseResponse<T>.onSuccess(block: (T?) -> Unit): BaseResponse<T> {
    if (isSuccess()) block(data)
    return this
}

/**
 * 失败回调
 */
fun <T> BaseResponse<T>.onFailure(block: (T?) -> Unit): BaseResponse<T> {
    if (!isSuccess()) block(data)
    return this
}

/**
 * 令牌失效回调
 */
fun <T> BaseResponse<T>.onTokenErr(block: (Int?, String?) -> Unit): BaseResponse<T> {
    // A token error is also a failure, so the other failure callbacks fire for it too.
    if (code == NetWorkStatusCode.TOKEN_ERR) block(code, msg ?: message)
    return this
}

fun <T> BaseResponse<T>.onWithCodeMsg(block: (Int?, String?) -> Unit): BaseResponse<T> {
    if (!isSuccess()) block(code, msg ?: message)
    return this
}

fun <T> BaseResponse<T>.onWithCodeFailure(block: (Int?) -> Unit): BaseResponse<T> {
    if (!isSuccess()) block(code)
    return this
}

fun <T> BaseResponse<T>.onWithMsgFailure(block: (String?) -> Unit): BaseResponse<T> {
    if (!isSuccess()) block(msg ?: message)
    return this
}

/**
 * Null when no application is set, so the error messages above can be null.
 */
private fun getErrorMsg(rId: Int, mContext: Context? = NConstant.application): String? = mContext?.getString(rId)

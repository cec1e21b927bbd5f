package com.elvator.chat.sdk.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.beans.ResponseBean
import com.star.sdk.network.listener.MultilineMonitoringListener
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.okLogE
import com.star.sdk.network.net.onSuccess
import com.star.sdk.network.net.onTokenErr
import com.star.sdk.network.net.onWithCodeMsg
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.SdkInitResponseBean
import com.elvator.chat.sdk.network.ChatWorkApi
import com.elvator.chat.sdk.network.OpenGatewayWorkApi
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    private var isRefreshAuthTokenIng = false

    //2个网关API
    var netWorkApi: ChatWorkApi
    var netWorkApiOpenGateway: OpenGatewayWorkApi

    private val listener = object : MultilineMonitoringListener {
        override fun onMultilineMonitoringBack(line: Int) {
            // Line 0 is the ChatWorkApi gateway and any other line is the open gateway. Only the
            // reported line's client is rebuilt.
            if (line == 0) {
                // The rebuilt client is created without a listener, so only the clients built in
                // init report line changes.
                netWorkApi = ApiClient.getRetrofit(0, baseUrl = null).create(ChatWorkApi::class.java)
            } else {
                netWorkApiOpenGateway = ApiClient.getRetrofit(1, baseUrl = null).create(OpenGatewayWorkApi::class.java)
            }
            // The stored value under this key is blanked after a line switch.
            SharedPreferencesUtil.saveDataToSharedPreferences(ChatApplication.INSTANT as Context, "star_SpPongBeanKey_v2", "")
        }
    }

    init {
        netWorkApi = ApiClient.getRetrofit(0, listener, null).create(ChatWorkApi::class.java)
        netWorkApiOpenGateway = ApiClient.getRetrofit(1, listener, null).create(OpenGatewayWorkApi::class.java)
    }

    internal val rqMap by lazy { HashMap<String, Any>() }
    val liveResponseData = MutableLiveData<ResponseBean>()

    /**
     * @param showLoading 是否在请求的时候显示loading
     */
    fun <T : Any?> launch(showLoading: Boolean = false, block: (suspend (() -> BaseResponse<T>))) {
        viewModelScope.launch {
            val baseBean = fetchRequest(showLoading) {
                block.invoke()
            }
            //特定的错误异常处理，特定的code判断处理
            baseBean.onTokenErr { code: Int?, msg: String? ->
                "Token异常 code:$code>>>msg:$msg".okLogE()
                // Any token error starts a refresh, which the flag collapses to one call.
                refreshAuthToken()
            }
        }
    }


    fun refreshAuthToken() {
        // Only one token refresh runs at a time; token errors from parallel requests are dropped
        // until the flag is reset on success or on a code/msg result.
        if (isRefreshAuthTokenIng) return
        isRefreshAuthTokenIng = true

        launch {
            fetchRequest<SdkInitResponseBean>(true) {
                // rqMap is shared by the view model, so it is cleared here to keep earlier request
                // parameters out of the refresh body.
                rqMap.clear()
                netWorkApiOpenGateway.refreshAuthToken(rqMap.body(true))
            }.onSuccess {
                isRefreshAuthTokenIng = false
                it?.apply {
                    // Later requests read the new token from NConstant.AUTH_TOKEN.
                    NConstant.AUTH_TOKEN = token
                }
            }.onWithCodeMsg { _, _ ->
                isRefreshAuthTokenIng = false
            }
        }
    }

}

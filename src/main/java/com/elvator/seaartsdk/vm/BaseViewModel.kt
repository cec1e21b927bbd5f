/*
 * Gives view models lazily created Retrofit service proxies and a launch helper that runs a
 * request inside viewModelScope, so it is cancelled when the view model is cleared.
 */
package com.elvator.seaartsdk.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.star.sdk.net.base.BaseResponse
import com.star.sdk.network.beans.ResponseBean
import com.star.sdk.net.net.ApiClient
import com.star.sdk.net.net.fetchRequest
import com.elvator.seaartsdk.network.MirrorWorkApi
import com.elvator.seaartsdk.network.SdkWorkApi

import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    val netWorkApi: SdkWorkApi by lazy {
        ApiClient.retrofit.create(SdkWorkApi::class.java)
    }

    /**
     * Built from retrofitRoute1 rather than retrofit, on first access.
     */
    val netWorkApiMirror: MirrorWorkApi by lazy {
        ApiClient.retrofitRoute1.create(MirrorWorkApi::class.java)
    }

    val liveResponseData= MutableLiveData<ResponseBean>()

    /**
     * block is not called here; it is handed to fetchRequest, which decides when it runs.
     */
    fun <T> launch(
        showLoading: Boolean = false,
        block: suspend () -> BaseResponse<T>,
    ) {
        viewModelScope.launch {
            fetchRequest(showLoading)
            { block() }
        }
    }
}

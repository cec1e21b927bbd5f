package com.elvator.chat.sdk.vm

import androidx.lifecycle.MutableLiveData
import com.elvator.chat.sdk.bean.AiSearchBean
import com.elvator.chat.sdk.bean.AiSearchRequest
import com.elvator.chat.sdk.bean.EntryConfigMsgListBean
import com.elvator.chat.sdk.bean.FagCategoryResponseBean
import com.elvator.chat.sdk.bean.FaqBean
import com.elvator.chat.sdk.bean.FaqDetailsRequestBean
import com.elvator.chat.sdk.bean.FaqListRequest
import com.elvator.chat.sdk.bean.FaqOperationRequest
import com.elvator.chat.sdk.bean.FaqRequest
import com.star.sdk.network.beans.ResponseBean
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import com.star.sdk.network.net.onWithCodeMsg

/**
 * FAQ 列表、分类、详情、评价与搜索；失败时也发出（空）结果，让页面结束 loading
 */
class FaqViewModel : BaseViewModel() {

    /**
     * Failed loads post null, so observers must treat null as a finished empty load.
     */
    val liveDataFaqList = MutableLiveData<MutableList<FaqBean>?>()

    //msg_type 7 标题，8 搜索提示
    val liveDataNavMsg = MutableLiveData<List<EntryConfigMsgListBean>?>()

    val liveDataFaqDetails = MutableLiveData<MutableList<FaqBean>?>()

    val liveDataFaqInfo = MutableLiveData<FaqBean?>()

    val liveDataCategory = MutableLiveData<FagCategoryResponseBean?>()

    val liveDataFaqSearchList = MutableLiveData<MutableList<FaqBean>?>()

    val liveDataAiSearchResult = MutableLiveData<AiSearchBean?>()

    /**
     * On failure only liveDataFaqList gets null; liveDataNavMsg keeps its previous value.
     */
    fun getFaqListData() {
        launch(false) {
            fetchRequest(false) { netWorkApiOpenGateway.faqList(FaqListRequest().body(true)) }
                .onSuccess {
                    // Nav messages are posted before the list, so an observer of the list can
                    // expect them already set.
                    liveDataNavMsg.postValue(it?.msg_list)
                    liveDataFaqList.postValue(it?.faq_category?.toMutableList())
                }
                .onFailure { liveDataFaqList.postValue(null) }
        }
    }

    /**
     * A failed category load posts null, the same value a body-less success would post.
     */
    fun faqCustomerCategory(categoryId: Int) {
        launch(false) {
            fetchRequest(false) { netWorkApiOpenGateway.faqCategory(FaqDetailsRequestBean(category_id = categoryId).body(true)) }
                .onSuccess { liveDataCategory.postValue(it) }
                .onFailure { liveDataCategory.postValue(null) }
        }
    }

    /**
     * iterms is the response field as named; a missing field posts null just like a failure.
     */
    fun getFaqInfo(faqId: Int?) {
        launch(false) {
            fetchRequest(false) { netWorkApiOpenGateway.faqInfo(FaqDetailsRequestBean(faq_id = faqId).body(true)) }
                .onSuccess { liveDataFaqInfo.postValue(it?.iterms) }
                .onFailure { liveDataFaqInfo.postValue(null) }
        }
    }

    fun getFaqDetails(categoryId: Int) {
        launch(false) {
            fetchRequest(false) { netWorkApiOpenGateway.faqDetails(FaqDetailsRequestBean(category_id = categoryId).body(true)) }
                .onSuccess { liveDataFaqDetails.postValue(it?.toMutableList()) }
                .onFailure { liveDataFaqDetails.postValue(null) }
        }
    }

    /**
     * @param status 3 查看，1 有用，2 没用；评价（1、2）的结果经 liveResponseData 发出（tag 为 status），
     * 查看只记录：详情页收到成功即当作已评价
     */
    fun updateFaqStatus(faqId: Int?, status: Int) {
        // postValue is used because this runs off the main thread; two posts before the main
        // thread runs deliver only the second.
        launch(false) {
            // Status 3 posts nothing on success or failure, so a view never clears a loading state
            // from it.
            fetchRequest(false) { netWorkApiOpenGateway.faqStatus(FaqOperationRequest(faq_id = faqId, status = status).body(true)) }
                .onSuccess { if (status != 3) liveResponseData.postValue(ResponseBean(true, 20000, null, status)) }
                .onWithCodeMsg { code, msg -> if (status != 3) liveResponseData.postValue(ResponseBean(false, code, msg, status)) }
        }
    }

    /**
     * An empty key is sent as is; the server decides what it matches.
     */
    fun faqSearch(key: String) {
        launch(false) {
            fetchRequest(false) { netWorkApiOpenGateway.faqSearch(FaqRequest(keyword = key).body(true)) }
                .onSuccess { liveDataFaqSearchList.postValue(it?.toMutableList()) }
                .onFailure { liveDataFaqSearchList.postValue(null) }
        }
    }

    /**
     * A failed or empty answer both post null.
     */
    fun aiSearch(question: String) {
        launch(false) {
            fetchRequest(false) { netWorkApiOpenGateway.aiSearch(AiSearchRequest(question).body(true)) }
                .onSuccess { liveDataAiSearchResult.postValue(it?.item) }
                .onFailure { liveDataAiSearchResult.postValue(null) }
        }
    }
}

/*
 * Routes navigation requests to the matching screen: an external browser, PublicWebActivity, an
 * FAQ list or detail page, the customer-service page, or a form. The request can arrive as an
 * entry code, a link string or a numeric jump type. jumpToEntry looks the code up in the cached
 * entryConfigList. On a miss it fetches the config through a lazily created ChatViewModel, stores
 * the result and repeats the lookup once. jump(bean) dispatches on the entry type, and type 0 goes
 * through jumpHyperlink, which either unpacks a JSON payload into jump(Int, String) or opens the
 * link as type 0.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.elvator.chat.sdk.common.tools.WCommonUtil.isInt
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.elvator.chat.sdk.vm.ChatViewModel

import org.json.JSONException
import org.json.JSONObject

internal object JumpUtils {

    /**
     * Cached entry config, replaced as a whole by every non-null fetch result in jumpToEntry and
     * never cleared in this object.
     */
    var entryConfigList: EntryConfigResponseBean? = null

    /**
     * Created on first use, so no ChatViewModel exists until a lookup misses the cache.
     */
    private val viewModel: ChatViewModel by lazy {
        ChatViewModel()
    }

    /**
     * 跳转接口
     * @param entryCode :看表格 entry_code
     */
    fun jumpToEntry(entryCode: String? = null) {
        "自定义入口跳转entryCode：$entryCode》》》itemsSize:${entryConfigList?.items?.size}".wLog()

        // The toast only appears once ChatApplication is initialized, and the message is formatted
        // with the empty or null code.
        if (TextUtils.isEmpty(entryCode)) {
            if (ChatApplication.applicationIsInitialized()) {
                ChatApplication.INSTANT.getString(R.string.star_canFindTheEntrance, entryCode).toast()
            }
            return
        }

        // find returns the first item with a matching entry_code, so when codes repeat, later
        // items with that code are never used.
        var bean = entryConfigList?.items?.find { it.entry_code == entryCode }
        if (bean != null){
            jump(bean)
            return
        }

        // Every miss, including a code absent from a list that is already loaded, triggers a new
        // fetch. A null result ends silently, without a toast.
        viewModel.customEntryConfig {
            if (it != null) {
                entryConfigList = it
                // If the code is still not found after the refresh, the same not-found toast is
                // shown.
                val bean = it.items?.find { item -> item.entry_code == entryCode }
                if (bean != null) {
                    jump(bean)
                } else if (ChatApplication.applicationIsInitialized()) {
                    ChatApplication.INSTANT.getString(R.string.star_canFindTheEntrance, entryCode).toast()
                }
            }
        }
    }

    fun jump(bean: EntryConfigBean) {
        // Types outside 0 to 5 do nothing. Type 0 goes through jumpHyperlink, so a URL carrying a
        // JSON payload can still reach another screen; show_customer counts as true only when it
        // equals 1.
        when (bean.type) {
            0 -> { // 跳转到外部浏览器
                jumpHyperlink(bean.url)
            }
            1 -> { // 跳转到FAQ列表
                FaqListActivity.start(isShowCustomer = bean.show_customer == 1, entryCode = bean.entry_code)
            }
            2 -> { // 跳转到FAQ问题详情
                FaqDetailsActivity.start(
                    faqId = bean.data_id,
                    isFaq = 1,
                    jumpType = bean.type,
                    isShowCustomer = bean.show_customer == 1,
                    entryCode = bean.entry_code
                )
            }
            // A null data_id becomes category 0.
            3 -> { // 跳转到FAQ分类详情
                FaqDetailsActivity.start(
                    categoryId = bean.data_id ?: 0,
                    jumpType = bean.type,
                    isShowCustomer = bean.show_customer == 1,
                    entryCode = bean.entry_code
                )
            }
            4 -> { // 跳转到人工客服
                StarCustomerManage.getInstance()?.jumpCustomerPage(entryCode = bean.entry_code)
            }
            5 -> {   // 跳转到表单
                jumpForm(webUrl = bean.url + "&source=entry")
            }
        }
    }

    /**
     * 跳转到指定超链接
     * @param url 超链接地址（需要解析出来的地址）
     */
    fun jumpHyperlink(url: String?) {
        if (url == null) return

        // A link containing "jumpDataType" is URL-decoded and read as a JSON object. For example,
        // {"jumpDataType":2,"jumpDataValue":"15"} opens FAQ 15, and a missing jumpDataType becomes
        // -1, the external-browser case.
        if (url.contains("jumpDataType")) { // 解析调整的地址
            // A link that does not decode to a JSON object is dropped without navigating or
            // logging.
            try {
                val _url = Uri.decode(url)
                val jsonObj = JSONObject(_url)
                val jumpDataType: Int = jsonObj.optInt("jumpDataType", -1)
                val jumpDataValue: String = jsonObj.optString("jumpDataValue")
                "获取到的调整地址：$_url".wLog()
                jump(jumpDataType, jumpDataValue)
            } catch (e: JSONException) {

            }
        } else {// 跳转到原始地址
            // Plain links use type 0, which starts PublicWebActivity rather than the ACTION_VIEW
            // intent of type -1.
            jump(0, url)
        }
    }

    /**
     * 跳转到指定的页面
     * @param jumpDataType 跳转类型  【0：跳转到固定的外部浏览器；
     * 1：FAQ列表；2：FAQ问题详情；3：FAQ分类详情；4：人工客服】
     * @param jumpDataValue 跳转时需要携带的值
     */
    fun jump(jumpDataType: Int? = 0, jumpDataValue: String? = null) {
        // Any exception from the branches, such as a malformed JSON value, is caught and logged
        // with its stack trace instead of propagating to the caller.
        try {
            when (jumpDataType) {
                1 -> {   // 调转到FAQ分类列表
                    // jumpDataValue is ignored for the list.
                    FaqListActivity.start()
                }
                2 -> {   // 跳转到FAQ问题详情
                    if (!TextUtils.isEmpty(jumpDataValue)) {
                        // A value starting with "{" is read as JSON, with categoryId and id each
                        // defaulting to 0. Otherwise a string that isInt accepts is used as the
                        // FAQ id, and any other value does nothing.
                        if (jumpDataValue?.startsWith("{") == true) {
                            val jsonObj = JSONObject(jumpDataValue)
                            FaqDetailsActivity.start(categoryId = jsonObj.optInt("categoryId", 0), faqId = jsonObj.optInt("id", 0), isFaq = 1)
                            return
                        }
                    }

                    if (!TextUtils.isEmpty(jumpDataValue)) {
                        if (jumpDataValue!!.isInt()){
                            val id = Integer.parseInt(jumpDataValue)
                            FaqDetailsActivity.start(faqId =  id, isFaq = 1)
                        }
                    }
                }
                3 -> {   // 跳转到FAQ分类详情
                    if (!TextUtils.isEmpty(jumpDataValue)) {
                        // Only a value that isInt accepts opens the category; other values are
                        // ignored.
                        if (jumpDataValue!!.isInt()){
                            val id = Integer.parseInt(jumpDataValue)
                            FaqDetailsActivity.start(categoryId =  id)
                        }

                    }
                }
                4 -> {   // 跳转到人工客服
                    // Unlike the bean path, no entry code is passed to the customer page.
                    StarCustomerManage.getInstance()?.jumpCustomerPage()
                }
                0 -> {   // 跳转到固定的外部浏览器
                    if (!TextUtils.isEmpty(jumpDataValue)) {
                        PublicWebActivity.start(url = jumpDataValue)
                    }
                }
                -1 -> {  // 跳转到外部浏览器
                    if (!TextUtils.isEmpty(jumpDataValue)) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(jumpDataValue?.trim())
                        // Required because the activity is started from the application context,
                        // which has no task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ChatApplication.INSTANT.startActivity(intent)
                    }
                    "跳转外部浏览器 webUrl:$jumpDataValue".wLog(isSaveSpLog = true)
                }
            }
        } catch (e: Exception) {
            val exception = e.stackTraceToString()
            "执行jump方法异常（jumpDataType:$jumpDataType\njumpDataValue:$jumpDataValue\n异常信息：$exception".wLogE()
        }
    }

    private fun jumpForm(webUrl: String) {
        StarCustomerManage.getInstance()?.jumpForm(webUrl = webUrl)
    }
}

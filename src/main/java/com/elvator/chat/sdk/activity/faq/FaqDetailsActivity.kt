/*
 * Shows FAQ content in one of three modes chosen from launch extras: a category loaded through the
 * view model when jumpType is 3, a single answer fetched by FAQ id or category when isFaq is 1, or
 * otherwise a list of children passed in as JSON. View-model observers registered in initData
 * decide whether a result is drawn as one answer in a WebView or as rows in the RecyclerView.
 * Category results without subcategories are re-posted into the details stream so one observer
 * handles them. The like and dislike buttons send a status update, and a flag blocks further taps
 * until liveResponseData emits.
 */
package com.elvator.chat.sdk.activity.faq

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.adapter.faq.FaqAdapter
import com.elvator.chat.sdk.adapter.faq.FaqSearchAdapter
import com.elvator.chat.sdk.bean.FaqBean
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WViewUtils
import com.elvator.chat.sdk.common.view.TopBar
import com.elvator.chat.sdk.databinding.StarActFaqDetailsBinding
import com.elvator.chat.sdk.vm.FaqViewModel
import java.util.ArrayList

class FaqDetailsActivity : WBaseActivity<StarActFaqDetailsBinding, FaqViewModel>(){

    companion object {
        /**
         * @param isShowCustomer 当有专属问题或者FAQ，作为一个小客服再导航页面，是否显示联系客服按钮
         * @param children 下级数据，如果有则点进来直接展示
         */
        fun start(context: Context = ChatApplication.INSTANT,
                  categoryId: Int? = 0,
                  faqId: Int? = null,
                  isFaq: Int? = null,
                  title: String? = null,
                  jumpType: Int = -1,
                  isShowCustomer: Boolean? = false,
                  children: ArrayList<FaqBean>? = null,
                  entryCode: String? = null
        ) {
            // A null categoryId starts nothing, because the whole launch sits inside let.
            categoryId?.toInt()?.let {
                // The default context is the application object, and starting an activity from a
                // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                val intent = Intent(context, FaqDetailsActivity::class.java)
                        .putExtra("categoryId", it)
                        .putExtra("isFaq", isFaq)
                        .putExtra("faqId", faqId)
                        .putExtra("title", title)
                        .putExtra("jumpType", jumpType)
                        .putExtra("isShowCustomer", isShowCustomer)
                        .putExtra("entryCode", entryCode)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Children travel as a Gson JSON string that initView parses back. A null or empty
                // list adds no extra, so the list branch then shows nothing.
                if (children!=null && children.size>0) {
                    val jsonStr = Gson().toJson(children)
                    intent.putExtra("childrenStr", jsonStr)
                }
                context.startActivity(intent)
            }
        }
    }

    private val categoryId by lazy { intent.getIntExtra("categoryId", 0) }
    /**
     * Starts at 0 and is overwritten from the intent and again by bindDetails, so status updates
     * refer to the item last shown.
     */
    private var faqId: Int? = 0
    private val pageTitle by lazy { intent.getStringExtra("title") }
    /**
     * A missing or null isFaq reads as -1, which sends initView to the children-list branch.
     */
    private val isFaq by lazy { intent.getIntExtra("isFaq", -1) }
    /**
     * The default here is 0 while start passes -1; only the value 3 changes routing.
     */
    private val jumpType by lazy { intent.getIntExtra("jumpType", 0) }
    private val isShowCustomer by lazy { intent.getBooleanExtra("isShowCustomer", false) }
    private val adapter: FaqAdapter by lazy { FaqAdapter() }
    private val searchAdapter: FaqSearchAdapter by lazy { FaqSearchAdapter() }
    private val entryCode by lazy { intent.getStringExtra("entryCode") }

    /**
     * Keeps the final HTML so onConfigurationChanged can reload the WebView without refetching.
     */
    private var answer : String? = null
    /**
     * Set on a feedback tap and cleared when liveResponseData emits, success or not, so repeat
     * taps send nothing until a reply arrives.
     */
    private var isClickLikeOrSentOn = false

    override fun initView() {
        binding.topBar.apply {
            setActivity(this@FaqDetailsActivity)
            setTitle(pageTitle)
            // The right image and its click listener are only set up when isShowCustomer is true.
            rightImg.visibility = if (isShowCustomer)View.VISIBLE else View.GONE
            if (isShowCustomer){
                setOnRightClickListener(onRightImgClick)
            }
        }
        //全屏页面
        WViewUtils.setOnApplyWindowInsetsListener(binding.viewBottom, 2)
        initClick()
        // Both adapters get the same flags before any data is set, since either one may end up
        // attached to the RecyclerView.
        adapter.also {
            it.isShowCustomer = isShowCustomer
            it.entryCode = entryCode
        }
        searchAdapter.also {
            it.isShowCustomer = isShowCustomer
            it.entryCode = entryCode
        }
        // jumpType 3 takes priority over isFaq, so a category launch ignores faqId entirely.
        if (jumpType==3){
            viewModel.faqCustomerCategory(categoryId)
        }else if (1 == isFaq) {//Faq
            faqId = intent.getIntExtra("faqId", 0)
            // Dismissed by the liveDataFaqDetails or liveDataFaqInfo observer when a result
            // arrives.
            loadingShow()
            // getIntExtra never yields null, so this amounts to a non-zero test. For example,
            // faqId 57 calls getFaqInfo(57), while a missing id reads as 0 and calls
            // getFaqDetails(categoryId).
            if (faqId==null || faqId!=0) {
                viewModel.getFaqInfo( faqId)
            }
            else viewModel.getFaqDetails(categoryId)
        }else{
            binding.recyclerView.adapter = adapter
            val childrenStr = intent.getStringExtra("childrenStr")
            if (childrenStr!=null) {
                val list = (Gson().fromJson(childrenStr, object : TypeToken<List<FaqBean>>() {}.type) as List<FaqBean>?)
                if (list!=null) {
                    val data = ArrayList(
                            list.filter {
                                // Only children with is_have equal to 1 are kept. Entries with
                                // is_have 1, 0 and null give one row; if none pass, the list stays
                                // hidden and no default layout is shown.
                                it.is_have != null && 1 == it.is_have
                            })
                    if (data.isNotEmpty()) {
                        binding.recyclerView.visibility = View.VISIBLE
                        adapter.setNewInstance(data)
                    }
                }
            }
        }
    }

    private fun initClick(){
        // Both buttons share onClick, which dispatches on the view id.
        binding.imgLike1.setOnClickListener {
            onClick(it)
        }
        binding.imgLike0.setOnClickListener {
            onClick(it)
        }
    }

    override fun initData() {
        viewModel.liveDataFaqDetails.observe(this@FaqDetailsActivity) {
            val size = it?.size
            if (it!=null && size!=null && size>0) {
                // One result is shown as a full answer, several replace the list adapter with
                // searchAdapter, and null or empty shows the default layout. Loading is dismissed
                // in every case.
                if (size == 1) bindDetails(it[0])
                else{
                    binding.recyclerView.adapter = searchAdapter
                    binding.recyclerView.visibility = View.VISIBLE
                    searchAdapter.setNewInstance(it)
                }
            }else binding.layoutDefault.visibility = View.VISIBLE
            loadingDismiss()
        }
        viewModel.liveDataFaqInfo.observe(this@FaqDetailsActivity) {
            loadingDismiss()
            // bindDetails shows the default layout itself when the info is null.
            bindDetails(it)
        }
        viewModel.liveResponseData.observe(this@FaqDetailsActivity) {
            if (it != null && it.isSuccess) {
                // Passing 1 to initBottom hides both buttons and shows the thank-you text; on
                // failure the buttons stay, and the reset below allows a retry.
                initBottom(1)
            }
            isClickLikeOrSentOn = false
        }
        viewModel.liveDataCategory.observe(this@FaqDetailsActivity) {
            if (it!=null) {
                binding.topBar.setTitle(it.category_name)
                // Subcategories filtered by is_have take precedence over FAQ items. Only when
                // there are no subcategories are the FAQ items posted into liveDataFaqDetails,
                // which then routes them by size.
                if (it.category_iterms!=null && it.category_iterms.size>0){
                    val data = ArrayList(it.category_iterms.filter {
                        it.is_have != null && 1 == it.is_have
                    })
                    if (data.isEmpty()) binding.layoutDefault.visibility = View.VISIBLE
                    else{
                        binding.recyclerView.adapter = adapter
                        binding.recyclerView.visibility = View.VISIBLE
                        adapter.setNewInstance(data)
                    }
                }else if (it.faq_iterms!=null && it.faq_iterms.size>0){
                    viewModel.liveDataFaqDetails.postValue(it.faq_iterms)
                }else binding.layoutDefault.visibility = View.VISIBLE
            }
        }
        // getInstance may return null, in which case no observer is registered. Each status change
        // applies after 500 ms: 0 shows loading, and anything else, including null, dismisses it.
        StarChatManagement.getInstance(this)?.viewModel?.liveDataCustomerLoinStatus?.observe(this@FaqDetailsActivity){ status ->
            binding.root.postDelayed ( {
                if (status != null && 0 == status)
                    loadingShow()
                else
                    loadingDismiss()},500)
        }
    }

    //region =================数据源===================================

    private fun bindDetails(item: FaqBean?){
        if (item!=null){
            binding.scrollView.visibility = View.VISIBLE
            // The title falls back from category_str to the launch title; an empty result leaves
            // the current title untouched.
            val cateTitle = item.category_str?:pageTitle?:""
            if (!TextUtils.isEmpty(cateTitle)) binding.topBar.setTitle(cateTitle)
            faqId = item.id
            binding.model = item
            // A record_status of null, 0 or 3 shows the feedback buttons, while any other value,
            // such as 1 or 2, shows the thank-you text.
            initBottom(item.record_status)
            // &nbsp; is turned into a plain space before the answer is wrapped in HTML.
            answer = item.answer?.replace("&nbsp;", " ")
            // For ar and fa, every element is forced to right alignment and 20px text.
            val styleStr = when (MConstant.LANGUAGE_CODE) {
                "ar", "fa" ->
                    "<style>*{ text-align:right !important;font-size:20px !important;}; </style>"
                else -> ""
            }
            // The HTML wrapper, including the right-to-left style, is only built when item.style
            // is non-empty; otherwise the raw answer is loaded as is.
            if (!TextUtils.isEmpty(item.style)) {
                answer = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no'>" + item.style + styleStr + "</head><body>" + answer + "</body></html>"
            }
            initWebView(answer)
            binding.tvTitle.visibility = View.VISIBLE
            // Sent each time a detail is bound; initBottom treats code 3 the same as no feedback.
            viewModel.updateFaqStatus(faqId, 3)
        }else binding.layoutDefault.visibility = View.VISIBLE
    }

    private fun initWebView(data: String?) {
        // A null or empty answer returns early, leaving layoutWeb hidden.
        if (data.isNullOrEmpty()) return
        binding.webView.let {
            it.setBackgroundColor(0)
            binding.layoutWeb.visibility = View.VISIBLE
            it.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    try {
                        // After each load, a viewport meta tag is injected and images are shrunk.
                        // Script errors are only printed.
                        view?.loadUrl("javascript:var meta = document.createElement('meta');" +
                                "meta.setAttribute('name', 'viewport');" +
                                "meta.setAttribute('content', 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no');" +
                                "document.getElementsByTagName('head')[0].appendChild(meta);")
                        imgReset()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val urlStr = request?.url.toString()
                    // Every navigation request is handed to JumpUtils.jump, and returning true
                    // keeps the WebView on the answer page.
                    JumpUtils.jump(0, urlStr)
                    return true
                }
            }
            // A null base URL means relative links in the answer resolve against no origin.
            it.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
        }
    }

    /**
     * 解决webView图片过大，充满屏幕异常
     */
    private fun imgReset() {
        // Caps each img at the page width and keeps its aspect ratio by setting the height to
        // auto.
        binding.webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()")
    }

    private fun initBottom(recordStatus: Int?) {
        if (recordStatus == null || recordStatus == 0 || 3 == recordStatus) {
            binding.imgLike0.visibility = View.VISIBLE
            binding.imgLike1.visibility = View.VISIBLE
            binding.tvThankFeedback.visibility = View.GONE
        } else {
            // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift
            // when the thank-you text appears.
            binding.imgLike0.visibility = View.INVISIBLE
            binding.imgLike1.visibility = View.INVISIBLE
            binding.tvThankFeedback.visibility = View.VISIBLE
        }
    }


    //endregion

    fun onClick(v: View) {
        when (v.id) {
            // Sends status 1 for the like button and 2 for dislike, once per pending reply.
            R.id.img_like_1 -> { //满意
                if (!isClickLikeOrSentOn){
                    isClickLikeOrSentOn = true
                    viewModel.updateFaqStatus(faqId, 1)
                }
            }
            R.id.img_like_0 -> { //不满意
                if (!isClickLikeOrSentOn){
                    isClickLikeOrSentOn = true
                    viewModel.updateFaqStatus(faqId, 2)
                }
            }
        }
    }

    //region =======================系统============================
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the WebView client and reloads the stored answer; a null answer does nothing.
        initWebView(answer)
    }

    private val onRightImgClick = object : TopBar.OnRightClickListener {
        override fun onRightClick() {
            // If getInstance returns null, the tap does nothing; otherwise entryCode is passed on
            // to the customer page.
            StarCustomerManage.getInstance()?.jumpCustomerPage(this@FaqDetailsActivity, entryCode)
        }
    }
    //endregion
}

/*
 * Shows a list of FAQ entries, with a search bar and an optional button for reaching a customer
 * page. The companion start method packs the display options into Intent extras, and the lazy
 * fields read them back once the activity exists. initView passes those options to the top bar,
 * the FaqAdapter and the search screen. initData registers observers for the FAQ list, the
 * navigation messages and the customer login status before asking FaqViewModel to load the list.
 * The loading indicator stays up until the first list arrives.
 */
package com.elvator.chat.sdk.activity.faq

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.adapter.faq.FaqAdapter
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.WViewUtils
import com.elvator.chat.sdk.common.view.TopBar
import com.elvator.chat.sdk.databinding.StarActFaqListBinding
import com.elvator.chat.sdk.vm.FaqViewModel

class FaqListActivity : WBaseActivity<StarActFaqListBinding, FaqViewModel>() {
    private val adapter by lazy { FaqAdapter() }
    /**
     * Lazy because the activity's intent is not yet attached while fields initialise, so reading
     * the extras eagerly would fail.
     */
    private val isShowCustomer by lazy { intent.getBooleanExtra("isShowCustomer", false) }
    private val entryCode by lazy { intent.getStringExtra("entryCode") }

    companion object {
        fun start(
            context: Context = ChatApplication.INSTANT,
            title: String? = null,
            inputHit: String? = null,
            searchKey: String? = null,
            isShowCustomer: Boolean = false,
            entryCode: String? = null
        ) {
            Intent(context, FaqListActivity::class.java).apply {
                putExtra("title", title)
                putExtra("inputHit", inputHit)
                putExtra("isShowCustomer", isShowCustomer)
                putExtra("entryCode", entryCode)
                // The search key is only stored when it is non-empty, so a receiver never finds an
                // empty value under that key.
                if (!TextUtils.isEmpty(searchKey)) {
                    putExtra("searchKey", searchKey)
                }
                // Needed because the default context is the application, and Android refuses to
                // start an activity from a non-activity context without a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }

    override fun initView() {
        binding.apply {
            topBar.apply {
                setActivity(this@FaqListActivity)
                // The customer button in the top bar is hidden unless the caller asked for it.
                rightImg.visibility = if (isShowCustomer) View.VISIBLE else View.GONE
                setOnRightClickListener(onRightImgClick)
            }

            recyclerView.apply {
                WViewUtils.setOnApplyWindowInsetsListener(recyclerView, 1)
                adapter = this@FaqListActivity.adapter
                this@FaqListActivity.adapter.isShowCustomer = isShowCustomer
                this@FaqListActivity.adapter.entryCode = entryCode
            }
            viewSearch.setOnClickListener {
                // Passes the current hint, which a type 8 navigation message may already have
                // replaced.
                FaqSearchActivity.start(
                    this@FaqListActivity,
                    binding.inSearch.edtSearch.hint.toString(),
                    isShowCustomer,
                    entryCode
                )
            }
        }
    }

    override fun initData() {
        loadingShow()
        viewModel.liveDataFaqList.observe(this) {
            binding.recyclerView.adapter = adapter
            adapter.setNewInstance(it)
            adapter.setEmptyView(R.layout.star_faq_empty)
            loadingDismiss()
        }
        viewModel.liveDataNavMsg.observe(this) {
            if (it != null) {
                // msg_type 7 holds the page title, msg_type 8 the search hint
                val titleTemp = it.firstOrNull { it.msg_type == 7 }?.msg
                // Blank messages are ignored, so the layout's default title and hint remain.
                if (!TextUtils.isEmpty(titleTemp)) {
                    binding.topBar.setTitle(titleTemp)
                }
                val hitTemp = it.firstOrNull { it.msg_type == 8 }?.msg
                if (!TextUtils.isEmpty(hitTemp)) {
                    binding.inSearch.edtSearch.apply {
                        hint = hitTemp
                    }
                }
            }
        }
        // Results arrive through the observers registered above.
        viewModel.getFaqListData()
        StarChatManagement.getInstance(this)?.viewModel?.liveDataCustomerLoinStatus?.observe(this) {
            // After a 500 ms delay, a status of 0 shows the loading indicator again, while null or
            // any other value dismisses it.
            binding.root.postDelayed({
                if (it != null && it == 0) {
                    loadingShow()
                } else {
                    loadingDismiss()
                }
            }, 500)
        }
    }

    private val onRightImgClick = object : TopBar.OnRightClickListener {
        override fun onRightClick() {
            StarCustomerManage.getInstance()?.jumpCustomerPage(activity = this@FaqListActivity, entryCode = entryCode)
        }
    }
}

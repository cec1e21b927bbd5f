/*
 * Runs a search screen with two modes: a keyword FAQ search and an AI answer search. Tapping a
 * mode button or pressing the keyboard's search key goes through startSearch, which stores the key
 * in searchKey, shows the loading indicator and asks FaqViewModel for results. The two LiveData
 * observers in initData hide the loading indicator and fill the one shared list adapter. An AI
 * answer is shown by clearing that adapter and setting the AI result layout as its empty view. Its
 * reference entries go in a nested list.
 */
package com.elvator.chat.sdk.activity.faq

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.adapter.faq.AiFaqAdapter
import com.elvator.chat.sdk.adapter.faq.FaqSearchAdapter
import com.elvator.chat.sdk.bean.AiSearchBean
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WViewUtils
import com.elvator.chat.sdk.databinding.StarActFaqSearchBinding
import com.elvator.chat.sdk.databinding.StarInAiResultBinding
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.FaqViewModel

class FaqSearchActivity : WBaseActivity<StarActFaqSearchBinding, FaqViewModel>() {
    /**
     * Set only by startSearch; the FAQ result observer skips filling the list while this is empty.
     */
    private var searchKey = ""
    private val adapter: FaqSearchAdapter by lazy { FaqSearchAdapter() }
    private val isShowCustomer: Boolean by lazy {
        intent.getBooleanExtra("isShowCustomer", false)
    }
    private val recyclerView: RecyclerView by lazy { binding.recyclerView }

    /**
     * Inflated once and reused as the list's empty view for every AI answer, so each result
     * overwrites the previous content.
     */
    private val aiResultView: StarInAiResultBinding by lazy {
        StarInAiResultBinding.inflate(
            layoutInflater
        )
    }
    private val rvFaq: RecyclerView by lazy { aiResultView.recyclerView }
    private val faqAdapter: AiFaqAdapter by lazy { AiFaqAdapter() }
    private val gson: Gson by lazy { Gson() }
    private val entryCode: String? by lazy { intent.getStringExtra("entryCode") }

    override fun initView() {
        WViewUtils.setOnApplyWindowInsetsListener(binding.inSearch.layoutRoot, 0)
        WViewUtils.setOnApplyWindowInsetsListener(recyclerView, 1)
        recyclerView.adapter = adapter
        rvFaq.adapter = faqAdapter

        StarInAiResultBinding.inflate(layoutInflater)

        binding.inSearch.apply {
            edtSearch.hint = intent.getStringExtra("inputHit")
            edtSearch.isFocusableInTouchMode = true
            edtSearch.requestFocus()
            imgBack.visibility = View.VISIBLE
            imgBack.setOnClickListener { finish() }
            rbFaqSearch.setOnClickListener { startSearch(isFaqSearch = true) }
            rbAiSearch.setOnClickListener { startSearch(isFaqSearch = false) }
        }

        adapter.isShowCustomer = isShowCustomer
        adapter.entryCode = entryCode
        faqAdapter.isShowCustomer = isShowCustomer
        faqAdapter.entryCode = entryCode

        initEditChat()
    }

    override fun initData() {
        // Removes any current empty view first, so an earlier AI answer disappears even when
        // searchKey is empty and the list is left as it was.
        viewModel.liveDataFaqSearchList.observe(this) {
            adapter.removeEmptyView()
            if (!TextUtils.isEmpty(searchKey)) {
                adapter.setSearchKey(searchKey)
                adapter.setEmptyView(R.layout.star_faq_empty)
                adapter.setNewInstance(it)
            }
            loadingDismiss()
        }

        viewModel.liveDataAiSearchResult.observe(this) {
            loadingDismiss()
            bindAiResultUi(it)
        }
    }

    private fun bindAiResultUi(dataBean: AiSearchBean?) {
        // Clearing the data is what makes the empty view visible, which is how the AI answer takes
        // the place of the FAQ rows.
        adapter.setNewInstance(ArrayList())
        adapter.removeEmptyView()
        // A null bean, or a null or empty answer, shows the normal empty layout and leaves the
        // reference list untouched.
        if (TextUtils.isEmpty(dataBean?.answer)) {
            adapter.setEmptyView(R.layout.star_faq_empty)
            return
        }
        // The AI answer is shown as the empty view of the FAQ list
        adapter.setEmptyView(aiResultView.root)
        aiResultView.model = dataBean
        // The image-tap callback ignores position and opens the preview at index 0 with a JSON
        // array holding only the tapped URL.
        WCommonUtil.htmlToImgStr(
            this,
            aiResultView.tvAnswer,
            // Put every image on a new line
            dataBean?.answer?.replace("<img", "<br/><img")
        ) { position, url ->
            try {
                NPreViewActivity.start(
                    this,
                    0,
                    gson.toJson(arrayListOf(ImgListBean(url)))
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        faqAdapter.setNewInstance(dataBean?.reference)
    }

    private fun initEditChat() = binding.inSearch.edtSearch.apply {
        setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && (event == null || event.action == KeyEvent.ACTION_UP)) {
                val keyword = text.toString()
                when {
                    binding.inSearch.rbFaqSearch.isChecked -> startSearch(
                        keyword,
                        isFaqSearch = true
                    )

                    binding.inSearch.rbAiSearch.isChecked -> startSearch(
                        keyword,
                        isFaqSearch = false
                    )

                    // With no mode chosen, FAQ mode is checked and used, so later searches keep
                    // that mode.
                    !binding.inSearch.rbFaqSearch.isChecked && !binding.inSearch.rbAiSearch.isChecked -> {
                        binding.inSearch.rbFaqSearch.isChecked = true
                        startSearch(keyword, isFaqSearch = true)
                    }
                }
                true
            } else {
                false
            }
        }
    }


    /**
     * Mode buttons pass no string, so the key is read from the input field. An empty key does
     * nothing, and no loading indicator is shown.
     */
    internal fun startSearch(str: String? = null, isFaqSearch: Boolean = true) {
        Util.hideKeyboard(binding.inSearch.edtSearch)
        searchKey = str ?: binding.inSearch.edtSearch.text.toString()
        if (!TextUtils.isEmpty(searchKey)) {
            loadingShow()
            if (isFaqSearch) {
                viewModel.faqSearch(searchKey)
            } else {
                viewModel.aiSearch(searchKey)
            }
        }
    }

    companion object {
        /**
         * Defaults to the application context, which is why FLAG_ACTIVITY_NEW_TASK is added:
         * starting an activity from a non-activity context needs it.
         */
        fun start(
            context: Context = ChatApplication.INSTANT,
            inputHit: String?,
            isShowCustomer: Boolean,
            entryCode: String?
        ) {
            val intent = Intent(context, FaqSearchActivity::class.java)
            intent.putExtra("inputHit", inputHit)
                .putExtra("isShowCustomer", isShowCustomer)
                .putExtra("entryCode", entryCode)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

/*
 * A language picker dialog anchored to the bottom of the screen: it loads a list from an asset
 * JSON file, filters it as the user types, and on confirm passes the chosen LanguageBean to the
 * callback. builder() must run before show() or setData(), because it creates the Dialog, wires
 * the buttons and search box, and (through initData) creates the adapter those methods use.
 * dataList holds the full list, and search() hands the adapter either that list or a filtered
 * copy. The selection lives in checkItem: the adapter's click lambda sets it, and the confirm
 * button sends it.
 */
package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.SwitchLanguageAdapter
import com.elvator.chat.sdk.bean.LanguageBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.databinding.StarPopSwitchLanguageBinding
import com.elvator.chat.sdk.utils.ClientConfigUtils

/**
 * 切换语言弹窗
 */
class SwitchLanguageDialog(
    activity: Activity,
    private val callback: (it: LanguageBean?) -> Unit
) {
    private val activity: Activity = activity
    private var dialog: Dialog? = null
    private val display: Display
    private var dataList: MutableList<LanguageBean>? = null
    private lateinit var adapter: SwitchLanguageAdapter
    private val bing: StarPopSwitchLanguageBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.star_pop_switch_language, null, false
        )
    }
    private val dWidth by lazy { ScreenUtils.getScreenWidth(activity) }
    /**
     * Integer division happens first, so a 1922 px screen gives 1922 / 4 = 480, then 480 * 3 =
     * 1440 px.
     */
    private val maxHeight by lazy { ScreenUtils.getScreenHeight(activity) / 4 * 3 }
    /**
     * This holds the last item tapped in the adapter. It stays null until the first tap, and in
     * that case confirm passes null to the callback.
     */
    private var checkItem: LanguageBean? = null
    private val _gson: Gson by lazy { Gson() }

    init {
        display =
            (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    }

    /**
     * It returns this so the call can be chained into show().
     */
    fun builder(): SwitchLanguageDialog {
        dialog = Dialog(activity, R.style.AlertDialogStyle)
        val window: Window? = dialog?.getWindow()
        if (window != null) {
            // Bottom gravity pins the dialog window to the lower edge of the screen.
            val lp = WindowManager.LayoutParams()
            lp.gravity = Gravity.BOTTOM
            window.setAttributes(lp)
        }
        dialog?.setContentView(bing.root)
        // The layout params are set after setContentView, giving the root the full screen width
        // and three quarters of the screen height.
        bing.root.layoutParams = FrameLayout.LayoutParams(dWidth, maxHeight)
        bing.tvCancel.setOnClickListener { dismiss() }
        bing.tvDetermine.setOnClickListener {
            callback.invoke(checkItem)
            dismiss()
        }

        //用于EditText中键盘回车键搜索监听器
        bing.editSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // The search key is handled once: either with no KeyEvent (an IME action) or on
                // key-up. Key-down is ignored so search does not run twice, and returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && (null == event || event.action == KeyEvent.ACTION_UP)) {
                    search(bing.editSearch.text.toString())
                    return true
                }
                return false
            }
        });
        // Every text change also reruns search, so the list filters live as the user types.
        WCommonUtil.onTextChanged(bing.editSearch) {
            search(bing.editSearch.text.toString())
        }
        initData()
        return this
    }

    private fun initData() {
        // If the asset is missing or empty, dataList stays null and no adapter is created.
        val text: String? = ClientConfigUtils.readAssetFile(activity, "star_chat_language.json")
        if (TextUtils.isEmpty(text)) {
            return
        }
        dataList = _gson.fromJson(
            text,
            object : TypeToken<ArrayList<LanguageBean>>() {}.type
        )

        // Tapping an item only records it; nothing reaches the callback until confirm.
        adapter = SwitchLanguageAdapter() { item ->
            checkItem = item
        }
        bing.recyclerView.adapter = adapter
        adapter.setNewInstance(dataList)
    }
    //搜索
    private fun search(txt: String) {
        // There is nothing to filter before data is loaded.
        if (dataList == null) {
            return
        }
        // Empty text gives back the full dataList. Otherwise the filter keeps items whose text
        // contains the query, ignoring case, so "ENG" keeps "English".
        val list:MutableList<LanguageBean>?
        if (TextUtils.isEmpty(txt)) {
            list = dataList
        } else {
            //模糊匹配 忽略大小写
            // 使用过滤器搜索匹配项的名字并且创建一个新的列表变量
            list = dataList?.filter { item -> item.text.contains(txt, ignoreCase = true) } as MutableList<LanguageBean>
        }

        // The filtered list holds the same LanguageBean objects, so marking the remembered
        // checkItem (matched by code) keeps its tick after filtering. An index of -1 leaves the
        // flags untouched.
        list?.indexOfFirst { item ->
            return@indexOfFirst checkItem?.code == item.code
        }?.takeIf { it>=0 }?.let {
            list[it].isCheck = true
        }
        adapter.setNewInstance(list)
    }


    /**
     * 设置弹窗数据
     */
    fun setData(languageList: MutableList<LanguageBean>?){
        // A null list is ignored. A non-null one replaces dataList as well, so later searches
        // filter the new data.
        languageList?.let {
            dataList = languageList
            adapter.setNewInstance(languageList)
        }
    }

    /**
     * The dialog is shown only if the activity is still alive, but the reset and marking below run
     * either way.
     */
    fun show(languageCode:String?) {
        if (!activity.isFinishing) {
            dialog?.show()
        }
        // This clears any query left over from the last time the dialog was open.
        bing.editSearch.setText("")
        // The item whose code equals languageCode is flagged as checked. This does not set
        // checkItem, so confirming without a tap still sends the previous checkItem.
        adapter.data.indexOfFirst {
            it.code == languageCode
        }.takeIf { it>=0 }?.let {
            adapter.data[it].isCheck = true
            adapter.notifyDataSetChanged()
        }

    }

    private fun dismiss() {
        dialog?.dismiss()
    }

}

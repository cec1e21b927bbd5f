/*
 * Shows a swipeable full-screen preview of images passed in as a JSON list, opening at a requested
 * index. start packs the index and JSON into the intent. onCreate inflates the data-bound layout,
 * and initView parses the list, clamps the index and attaches the fragment adapter. It also
 * registers the activity as the pager's page listener. onClick handles the back and save controls,
 * and saving acts on the pager's current item.
 */
package com.elvator.chat.sdk.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.BaseFragmentPageAdapter
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.databinding.ActivityNpreviewLayoutBinding
import java.io.Serializable
import java.text.SimpleDateFormat

class NPreViewActivity : FragmentActivity(), ViewPager.OnPageChangeListener {
    private lateinit var bind: ActivityNpreviewLayoutBinding
    private var baseFragmentPageAdapter: BaseFragmentPageAdapter? = null
    private var listImgBean: List<ImgListBean>? = null

    companion object {
        /**
         * The default context is ChatApplication.INSTANT, so ChatApplication.init must run first.
         * NEW_TASK lets a non-Activity context start the screen. A null context starts nothing.
         */
        fun start(
            context: Context? = ChatApplication.INSTANT,
            position: Int? = 0,
            imgList: String? = null
        ) {
            val intent = Intent(context, NPreViewActivity::class.java)
            // The boxed Int is stored as a Serializable and read back with getInt. A null position
            // reads back as 0.
            intent.putExtra("position", position as Serializable?)
            intent.putExtra("imgList", imgList)
            context?.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is set before super.onCreate so the window follows the activity
        // underneath.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND//跟随下层界面方向
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.activity_npreview_layout)
        setContentView(bind.root)
        initView()
    }


    private fun initView() {
        val position: Int = this.intent.extras?.getInt("position") ?: 0
        val imgListJson = this.intent.getStringExtra("imgList")
        // A null or missing imgList parses to null, which opens the preview with no pages.
        listImgBean =
            Gson().fromJson(imgListJson, object : TypeToken<List<ImgListBean>>() {}.type) as List<ImgListBean>?

        val index: Int = if (position < 0 || position >= (listImgBean?.size ?: 0)) {
            0
        } else {
            position
        }

        val viewpager: ViewPager = bind.viewpager
        baseFragmentPageAdapter = BaseFragmentPageAdapter(supportFragmentManager, listImgBean)
        viewpager.adapter = baseFragmentPageAdapter
        viewpager.currentItem = index
        viewpager.addOnPageChangeListener(this)
        // The listener is attached after currentItem is set, so the first page is not reported
        // through onPageSelected. The header is updated here instead.
        updateHeaderInfo(index)
    }

    fun onClick(v: View) {
        val id = v.id
        // Only the layout_back and layout_save ids act. Any other view is ignored.
        if (id == R.id.layout_back) {
            finish()
        } else if (id == R.id.layout_save) {
            saveImgOrVideo()
        }
    }

    private fun saveImgOrVideo() {
        val viewpager: ViewPager = bind.viewpager
        val currentItem = viewpager.currentItem
        val imgItemBean = listImgBean?.get(currentItem)
        if (imgItemBean!=null) {
            // Only imgType 0 is written to storage. Other types do nothing.
            when (imgItemBean.imgType) {
                0 -> {//保存图片
                    com.elvator.seaartsdk.tools.WCommonUtil.saveImgPathPhoto(this, imgItemBean.imgPath)
                }
            }

        }
    }


    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        updateHeaderInfo(position)
    }

    /**
     * When called without an argument, this uses the pager's current item.
     */
    private fun updateHeaderInfo(position: Int = bind.viewpager.currentItem) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    private val sdf = SimpleDateFormat("yy/MM/dd HH:mm")
}

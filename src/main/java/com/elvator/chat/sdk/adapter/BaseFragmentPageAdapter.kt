package com.elvator.chat.sdk.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.fragment.ImageFragment
import com.elvator.chat.sdk.fragment.VideoFragment
import com.google.gson.Gson

/**
 * 预览页：图片与视频分页
 */
@Suppress("DEPRECATION")
class BaseFragmentPageAdapter(fm: FragmentManager, private val list: List<ImgListBean>?) :
    // The pages learn whether they are in view through setUserVisibleHint (VideoFragment plays then).
    FragmentStatePagerAdapter(fm) {

    /**
     * A null list gives zero pages.
     */
    override fun getCount(): Int = list?.size ?: 0

    override fun getItem(position: Int): Fragment {
        // The pager calls this only for positions below getCount, so list is non-null here.
        val bean = list!![position]
        val args = Bundle()
        // imgType 1 is a video and passes only its URL. Any other type passes the whole bean as
        // JSON. Both go through arguments, which survive when the fragment is recreated.
        val fragment = if (bean.imgType == 1) {
            args.putString("videoPath", bean.videoUrl)
            VideoFragment()
        } else {
            args.putString("imgListBean", Gson().toJson(bean))
            ImageFragment()
        }
        return fragment.apply { arguments = args }
    }
}

/*
 * The fragment plays the video named by the "videoPath" argument through a VideoUtils built over
 * the layout's video view, preview image and progress bar. resetVideo plays or pauses according to
 * mVisible. onResume and setUserVisibleHint reapply that flag, onPause always pauses, and
 * onDestroy releases the player.
 */
package com.elvator.chat.sdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.video.VideoUtils
import com.elvator.chat.sdk.databinding.ActivityPreviewLayoutBinding

class VideoFragment: Fragment() {
    private val binding: ActivityPreviewLayoutBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.activity_preview_layout, null, false
        )
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    private var videoUtils: VideoUtils? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments videoUtils stays null, and every later play, pause or release does
        // nothing.
        arguments?.let {
            videoPath =  it.getString("videoPath")
            WCommonUtil.wLogE("$mVisible>>videoPath："+videoPath)
            videoUtils =
                VideoUtils(binding.videoView, binding.imgPreview, binding.progressBar)
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        videoUtils?.release()
    }
    private var videoPath: String? = null

    private var mVisible = false

    override fun onPause() {
        super.onPause()
        resetVideo(false)
    }

    override fun onResume() {
        super.onResume()
        resetVideo()
    }

    /**
     * This can arrive before onViewCreated. In that case only mVisible is stored, and onResume
     * applies it later.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mVisible = isVisibleToUser
        resetVideo()
    }

    /**
     * The default is read when each call is made, so the call in onResume uses the latest
     * visibility.
     */
    private fun resetVideo(visible: Boolean = mVisible) {
        if (visible) {
            videoUtils?.dealWithPlay(videoPath)
        } else {
            videoUtils?.pause()
        }
    }
}

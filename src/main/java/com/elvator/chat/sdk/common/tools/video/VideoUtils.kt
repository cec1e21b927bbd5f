package com.elvator.chat.sdk.common.tools.video

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import com.bumptech.glide.Glide

/**
 * 预览页视频播放：首帧图盖住视频直到可以播放
 */
class VideoUtils(
    private val videoView: VideoView,
    private val imgPreview: ImageView,
    private val progressBar: ProgressBar
) {
    private var videoPath: String? = null

    init {
        // The preview is hidden only once the video is prepared, so the picture covers the empty
        // view until then.
        videoView.setOnPreparedListener {
            progressBar.visibility = View.GONE
            imgPreview.visibility = View.GONE
        }
        videoView.setOnErrorListener { _, _, _ ->
            progressBar.visibility = View.GONE
            // Returning true marks the error handled, so VideoView shows no error dialog. The
            // preview stays visible.
            true
        }
    }

    /** Plays path from its start the first time, and goes on from where it paused after. */
    fun dealWithPlay(path: String?) {
        path ?: return
        // For the same path, setVideoPath is skipped so start() resumes from the pause point.
        if (path != videoPath) {
            videoPath = path
            progressBar.visibility = View.VISIBLE
            imgPreview.visibility = View.VISIBLE
            Glide.with(imgPreview).load(path).into(imgPreview)
            videoView.setVideoPath(path)
        }
        videoView.start()
    }

    fun pause() {
        if (videoView.isPlaying) videoView.pause()
    }

    fun release() {
        videoView.stopPlayback()
    }
}

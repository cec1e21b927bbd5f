/*
 * The fragment shows one image in a zoomable SubsamplingScaleImageView, taking it from a
 * JSON-encoded ImgListBean in the "imgListBean" argument. onCreateView inflates the binding, and
 * onViewCreated then parses the argument, normalises the path with GlideUtils.dealWithHttps and
 * asks Glide for a Bitmap. The target's callbacks show and hide the progress bar and give the
 * bitmap to the view with a computed starting scale. Paths containing ".gif" are never requested
 * here, so the view stays empty for them.
 */
package com.elvator.chat.sdk.fragment

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.GlideUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.elvator.chat.sdk.databinding.FragmentPreviewImageBinding

/**
 * 图片加载fragment
 */
class ImageFragment: Fragment() {
    /**
     * Read from bind on each access, so it always refers to the current view.
     */
    private val sbsamplingScaleImageView: SubsamplingScaleImageView get() = bind.sbsamplingScaleImageView
    /**
     * bind is assigned in onCreateView, and the sbsamplingScaleImageView getter reads through it,
     * so neither can be used before the view is created.
     */
    private lateinit var bind: FragmentPreviewImageBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent. The fragment framework attaches the returned
        // root itself.
        bind =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_preview_image, null, false
            )
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gson returns null for a null string, so a missing argument leaves imgListBean null and
        // nothing loads.
        val json=  arguments?.getString("imgListBean")
        val imgListBean= Gson().fromJson(json,ImgListBean::class.java)
        if (imgListBean != null)
        {
            // let is inline, so the return below exits onViewCreated entirely when the path is
            // null or empty.
            activity?.let { activity ->
                if (TextUtils.isEmpty(imgListBean.imgPath)) {
                    return
                }
                // The path is rewritten before the ".gif" check, so the check sees the final URL.
                imgListBean.imgPath = GlideUtils.dealWithHttps(imgListBean.imgPath)
                // This is a plain substring test anywhere in the path, so "a.gif?x=1" also counts
                // as a GIF.
                if (!imgListBean.imgPath!!.contains(".gif")) {

                    // Glide shows the placeholder while loading and the error drawable on failure;
                    // the target callbacks below drive the spinner.
                    Glide.with(activity)
                        .asBitmap()
                        .load(imgListBean.imgPath)
                        .placeholder(R.mipmap.star_ic_img_placeholder)
                        .error(R.mipmap.star_ic_img_error).into(object : SimpleTarget<Bitmap>(){
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                bind.progressBar.visibility = View.GONE
                            }

                            override fun onLoadStarted(placeholder: Drawable?) {
                                super.onLoadStarted(placeholder)
                                bind.progressBar.visibility = View.VISIBLE
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // Any exception raised while scaling or setting the image is
                                // logged rather than propagated to Glide.
                                try {
                                    bind.progressBar.visibility = View.GONE
                                    val bestScale = WCommonUtil.getInitImageScale(this@ImageFragment.activity!!,resource)
                                    // The maximum zoom is kept two units above the starting scale:
                                    // a bestScale of 1.5 allows zooming to 3.5.
                                    sbsamplingScaleImageView.maxScale = bestScale+2

                                    // The image opens at bestScale, centred on (0, 0), with
                                    // orientation 0.
                                    sbsamplingScaleImageView.setImage(
                                        ImageSource.bitmap(resource),
                                        ImageViewState(
                                            bestScale, PointF(
                                                0f,
                                                0f
                                            ), 0
                                        )
                                    )
                                } catch (e: Exception) {
                                    WCommonUtil.wLogE("加载异常：" + e.message)
                                }
                            }
                        }
                        )
                }

            }

        }
    }

}

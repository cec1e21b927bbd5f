/*
 * Loads remote images into views through Glide and picks an animated-GIF request or a bitmap
 * request by whether the URL contains ".gif". Both imgLoad extensions follow the same flow: they
 * skip empty URLs, pass the URL through dealWithHttps, and build a request that caches everything
 * on disk, loads a quarter-size thumbnail and sets an error image. load is a plain-function
 * wrapper around the ImageView form. The ImageLoadView form sends its bitmap request to a custom
 * target, which shows the view's progress bar while loading and hides it when the load ends.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.elvator.chat.sdk.common.view.ImageLoadView
import com.elvator.chat.sdk.utils.Util

internal object GlideUtils {

    /**
     * 加载图片
     */
    fun ImageView.imgLoad(
        url: String?,
        dpf: Float = 0f,
        drawable: Int? = R.mipmap.star_default_head,
        errorDrawable: Int? = R.mipmap.star_ic_img_error
    ) {
        // An empty or null URL returns before any request starts, so the view keeps whatever it
        // showed before and gets no placeholder or error image.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val requestUrl = dealWithHttps(url)

        // Any URL containing ".gif" anywhere, for example "a.gif?w=100", takes this branch, which
        // sets no placeholder and applies no corner rounding.
        if (requestUrl?.contains(".gif") == true) { // 显示gif
            Glide.with(this)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.25f)
                .load(requestUrl)
                .error(errorDrawable ?: R.mipmap.star_ic_img_error) //图片加载失败后，显示的图片
                .into(this)
        } else {
            // With dpf 8, corners are rounded by the pixel value Util.dp2px returns for 8; a dpf
            // of 0 or below gives plain options.
            var options = if (dpf > 0) {
                RequestOptions.bitmapTransform(RoundedCorners(Util.dp2px(context, dpf)))
            } else {
                RequestOptions()
            }
            // Each transform replaces the one before, so the request's last one decides: fit
            // center, with the rounded corners again for a positive dpf.
            options = options.centerCrop()
            // A null drawable passes 0 as the placeholder id, and a null errorDrawable falls back
            // to the default error image.
            Glide.with(this)
                .load(requestUrl)
                .placeholder(drawable ?: 0) //设置占位图，后续加载完成覆盖
                .error(errorDrawable ?: R.mipmap.star_ic_img_error) //图片加载失败后，显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)  // 对图片进行磁盘缓存,多种选择
                .thumbnail(0.25f)
                .apply(options)
                .let { if (dpf > 0) it.transform(FitCenter(), RoundedCorners(Util.dp2px(context, dpf))) else it.fitCenter() }
                .into(this)
        }
    }



    /**
     * 加载图片
     */
    fun load(
        context: Context,
        imgView: ImageView,
        imgUrl: String?,
        dpf: Float = 0f,
        drawable: Int? = R.mipmap.star_default_head,
    ) {
        // The error image is not forwarded, so this path uses the default error image from
        // imgLoad.
        imgView.imgLoad(
            imgUrl,
            dpf,
            drawable)
    }

    /**
     * 加载图片
     */
    fun ImageLoadView.imgLoad(
        url: String?,
        dpf: Float = 0f,
        drawable: Int? = R.mipmap.star_default_head,
    ) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val requestUrl = dealWithHttps(url)

        // Same ".gif" test as the ImageView form. The GIF goes straight into the inner imageView,
        // so this path never touches the progress bar, and failures show the fixed error image.
        if (requestUrl?.contains(".gif") == true) { // 显示gif
            "动图：$requestUrl".wLogE()
            Glide.with(this)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.25f)
                .load(requestUrl)
                .error(R.mipmap.star_ic_img_error) //图片加载失败后，显示的图片
                .into(this.imageView)
        } else {
            var options = if (dpf > 0) {
                RequestOptions.bitmapTransform(RoundedCorners(Util.dp2px(context, dpf)))
            } else {
                RequestOptions()
            }
            options = options.centerCrop()
            // Unlike the GIF branch, the result goes to the target from getImageViewTarget, which
            // drives the progress bar of this ImageLoadView.
            Glide.with(this)
                .load(requestUrl)
                .placeholder(drawable ?: 0) //设置占位图，后续加载完成覆盖
                .error(R.mipmap.star_ic_img_error) //图片加载失败后，显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)  // 对图片进行磁盘缓存,多种选择
                .thumbnail(0.25f)
                .apply(options)
                .let { if (dpf > 0) it.transform(FitCenter(), RoundedCorners(Util.dp2px(context, dpf))) else it.fitCenter() }
                .into(getImageViewTarget(this, requestUrl))
        }
    }

    /**
     * 带进度加载
     */
    private fun getImageViewTarget(imgLoadView: ImageLoadView, imgUrl: String? = null): ImageViewTarget<Drawable> {
        // Wraps the inner imageView: the progress bar becomes visible when the load starts and is
        // hidden again on failure or success.
        return object : ImageViewTarget<Drawable>(imgLoadView.imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                imgLoadView.setProgressBarVisibility(View.VISIBLE)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                imgLoadView.setProgressBarVisibility(View.GONE)

            }

            /**
             * Left empty, so any base-class step that passes a resource through here changes
             * nothing on screen; the loaded drawable is set in onResourceReady instead.
             */
            override fun setResource(resource: Drawable?) {

            }


            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                super.onResourceReady(resource, transition)
                imgLoadView.setProgressBarVisibility(View.GONE)
                // Sets the drawable directly because setResource does nothing; without this line
                // the loaded image would not appear.
                imgLoadView.imageView.setImageDrawable(resource)
            }


        }
    }

    /**
     * Both imgLoad forms call this before the ".gif" test, so whatever it returns is the URL Glide
     * loads.
     */
    fun dealWithHttps(url: String?): String? {
        if (url == null) {
            return null
        }
        return url
    }
}

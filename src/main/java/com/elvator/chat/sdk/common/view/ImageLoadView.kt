/*
 * Builds a compound view that shows an image with a progress bar over it, inflating its layout
 * into this ConstraintLayout when constructed. The two children are looked up lazily by id. The
 * XML scale type attribute is mapped to a real scale type through an ordered array, and setters
 * let callers change the scale type or the bar's visibility later.
 */
package com.elvator.chat.sdk.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elvator.chat.sdk.R

@SuppressLint("CustomViewStyleable")
class ImageLoadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 显示图片的 ImageView
    private val imageViewCompat by lazy { findViewById<AppCompatImageView>(R.id.imgView) }
    // 进度条
    private val pBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }

    /**
     * Order matters because the attribute's integer is used as an index into this array, so the
     * default 6 selects CENTER_CROP.
     */
    private val sScaleTypeArray =  arrayOf(ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE)

    /**
     * Inflation must come first, because the lazy lookups and initAttributes only find children
     * once they have been added.
     */
    init {
        // 初始化加载布局
        LayoutInflater.from(context).inflate(R.layout.star_view_imageload, this)

        // 获取属性
        initAttributes(context, attrs)
    }

    val imageView: ImageView
        get() = imageViewCompat

    fun getProgressBar(): ProgressBar {
        return pBar
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        try {

            // A view created in code has no attributes, so its scale type stays as the layout sets
            // it.
            if (attrs == null) {
                return
            }

            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WImageLoadView)

            // 显示模式
            var scaleType = typedArray.getInt(R.styleable.WImageLoadView_w_scaleType, 6)
            // 显示模式处理
            if (scaleType in 0 until sScaleTypeArray.size){
                // Values outside 0 to 7 are ignored.
                imageViewCompat.scaleType = sScaleTypeArray[scaleType]
            }

            typedArray.recycle()
        } catch (e: Exception) {
            // Errors are only logged, so construction still finishes.
            e.printStackTrace()
        }
    }

    /**
     * 通过此方法可以直接控制进度条显示和隐藏
     */
    fun setProgressBarVisibility(visibility: Int) {
        pBar.visibility = visibility
    }

    /**
     * 通过此方法可以设置显示模式
     */
    fun setScaleType(scaleType: ImageView.ScaleType) {
        imageViewCompat.scaleType = scaleType
    }
}

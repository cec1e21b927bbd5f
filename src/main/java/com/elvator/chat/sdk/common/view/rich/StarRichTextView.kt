package com.elvator.chat.sdk.common.view.rich

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.GlideUtils.imgLoad
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.ClickMovementMethod

/**
 * Content of a message bubble: the pieces of a rich message (text with clickable links, pictures
 * and video covers, one row of star_item_rich each), or one view the caller builds (a form or a
 * comment card).
 */
class StarRichTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** What a tap on a picture or link and a long press on the text lead to. */
    interface RichClickListener {
        fun onImageClick(item: ImgListBean)
        fun onLinkClick(url: String)
        fun onLongClick(view: View, text: CharSequence?)
    }

    /**
     * Stays null until set, and taps do nothing before that.
     */
    private var listener: RichClickListener? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Replaces any rich rows with the single caller view.
     */
    fun addChildViews(view: View) {
        removeAllViews()
        addView(view)
    }

    fun setRichClickBackListener(listener: RichClickListener) {
        this.listener = listener
    }

    fun setContent(items: List<ImgListBean>?, isLandscape: Boolean?) {
        // Rows are rebuilt on every call, and a null list leaves the bubble empty.
        removeAllViews()
        items?.forEach { item ->
            val row = LayoutInflater.from(context).inflate(R.layout.star_item_rich, this, false)
            val text = row.findViewById<TextView>(R.id.tv_content)
            val img = row.findViewById<ImageView>(R.id.imgView)
            // An imgType below 2 is shown as a picture; every other type is shown as text.
            if (item.imgType < 2) {
                text.visibility = GONE
                img.visibility = VISIBLE
                val size = RichTextAnalyzeUtils.getImgWidthAndHeight(item.imgWidth, item.imgHeight)
                // The params are assigned back so the view lays out again at the new size.
                img.layoutParams = img.layoutParams.apply {
                    width = size[0].toInt()
                    height = size[1].toInt()
                }
                img.imgLoad(item.thumbUrl, 4f, R.mipmap.star_ic_img_placeholder)
                img.setOnClickListener { listener?.onImageClick(item) }
            } else {
                // A prepared CharSequence takes priority over the HTML in txtContent.
                text.text = linked(item.txtContentCharSequence ?: WCommonUtil.htmlToString(item.txtContent))
                text.setOnTouchListener(ClickMovementMethod.newInstance())
                text.setOnLongClickListener {
                    listener?.onLongClick(it, text.text)
                    // Returning true consumes the long press, so no click follows it.
                    true
                }
            }
            addView(row)
        }
    }

    /** Links of the text go to the listener instead of opening a browser. */
    private fun linked(content: CharSequence?): CharSequence? {
        // Only Spanned text can carry URLSpans.
        if (content !is Spanned) return content
        // Works on a copy so the caller's spans are left untouched.
        val text = SpannableStringBuilder(content)
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            // Start and end are read before removal, because a removed span no longer has a
            // position.
            text.removeSpan(span)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onLinkClick(span.url)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }
}

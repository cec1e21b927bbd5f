/*
 * Turns chat rich-text HTML into ordered lists of text, image, video and link items, and fits
 * media sizes to the screen. extractContent and extractContentV2 render the markup through
 * WCommonUtil.htmlToString, cut the rendered text at each U+FFFC placeholder, and pair the n-th
 * placeholder with the n-th "<img" chunk of the source string to read that item's attributes.
 * extractContentV1 instead scans the raw markup with one regex and reads attributes through
 * parseAttributes. contentMaxWidth, dWidth and dHeight are shared mutable state taken from the
 * screen size when the object first loads, and only onConfigurationChanged refreshes them.
 * getImgWidthAndHeight uses them as default bounds, so after a rotation or resize, call
 * onConfigurationChanged before sizing any media.
 */
package com.elvator.chat.sdk.common.view.rich

import android.content.Context
import android.text.TextUtils
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.rich.RichItemBean.ContentType
import java.util.regex.Matcher
import java.util.regex.Pattern

object RichTextAnalyzeUtils {

    const val TAG = "STAR_LOG_RICH"

    /**
     * Computed once when the object loads and subtracted from the screen width both here and in
     * onConfigurationChanged; at density 3 this is 435 px.
     */
    private val dp145 = ScreenUtils.dp2px(ChatApplication.INSTANT, 145f)

    /**
     * Public and mutable, for example a 1080 px wide screen minus 435 px gives 645 px.
     */
    var contentMaxWidth = ScreenUtils.getScreenWidth(ChatApplication.INSTANT) - dp145

    /**
     * Default width bound for getImgWidthAndHeight, always equal to contentMaxWidth once that is
     * recomputed.
     */
    private var dWidth = contentMaxWidth.toFloat()
    /**
     * Default height bound is 30% of the screen height, for example 2400 px gives 720 px.
     */
    private var dHeight = (ScreenUtils.getScreenHeight(ChatApplication.INSTANT) * 0.3).toFloat()

    /**
     * isLan is only written to the log; the new bounds come entirely from the given context's
     * screen size.
     */
    fun onConfigurationChanged(isLan: Boolean = false, context: Context = ChatApplication.INSTANT) {
        contentMaxWidth = ScreenUtils.getScreenWidth(context) - dp145

        dWidth = contentMaxWidth.toFloat()
        dHeight = (ScreenUtils.getScreenHeight(context) * 0.3).toFloat()

        WCommonUtil.wLog("富文本-onConfigurationChanged-isLan：$isLan\n" +
                "dWidth:$dWidth\n" +
                "dHeight：$dHeight")
    }

    /**
     * Returns null for null or empty content, and also when rendering succeeds but trimming the
     * leading and trailing line breaks yields null; otherwise returns at least one item, using
     * imgType 2 for text, 0 for image and 1 for video.
     */
    fun extractContent(content: String?, msgId: String? = null): List<ImgListBean>? {
        WCommonUtil.wLog("富文本原文：$content", TAG)
        if (TextUtils.isEmpty(content)) {
            return null
        }
        // content is non-null past the emptiness check; only markup containing "font-weight" is
        // passed through HtmlProcessor first.
        val tempContent = if (content!!.contains("font-weight")) HtmlProcessor.handleHtml(content) else content
        // "<video" is rewritten to "<img isVideo" so videos render as placeholders and are split
        // like images; "<text attrs>" becomes "<p>attrs</p>"; "\n" becomes "\r<br/>" so line
        // breaks survive HTML rendering, which would otherwise collapse them.
        val newHtml = tempContent
            .replace("<video", "<img isVideo ")
            .replace("<text\\s*([\\s\\S]*?)>".toRegex(), "<p>$1</p>")
            .replace("</a>", "</a> ")
            .replace("\n", "\r<br/>")

        val htmlToStringList: ArrayList<ImgListBean> = ArrayList()

        val spanned = WCommonUtil.htmlToString(newHtml)
        if (TextUtils.isEmpty(spanned)) {
            // When rendering yields nothing, the rewritten HTML string itself is returned as a
            // single text item, stored in txtContent instead of txtContentCharSequence.
            htmlToStringList.add(ImgListBean(imgType = 2, txtContent = newHtml))
            return htmlToStringList
        }
        val spannedStr = WCommonUtil.removeStartEndLineWrap(spanned)
        if (spanned != null && spannedStr != null) {
            // 找出文本中所有 "\uFFFC" 字符的索引
            val indexes = WCommonUtil.findAllCharIndices(spannedStr, '\uFFFC')
            // pos is always relative to the current value of text; after each placeholder it is
            // searched again within the remainder.
            var pos: Int = if (!indexes.isNullOrEmpty()) indexes[0] else -1 // spt的索引   类似 text.index(Of:"\uFFFC")
            val len = spannedStr.length
            if (pos != -1) { // 如果包含 \uFFFC 标签，需要拆分
                var mixtureItem: ImgListBean //  图文混合内容
                var text: CharSequence = spannedStr

                // Element 0 is everything before the first tag and element k holds the k-th tag's
                // attributes plus the text up to the next tag, e.g. "ab<img src=\"x\">cd" gives
                // ["ab", " src=\"x\">cd"].
                val arrSplits: Array<String> =  newHtml.split("<img").toTypedArray<String>() // 拿到 img 标签数组
                val count = arrSplits.size
                var i = 0
                while (i < count) {
                    if (pos != -1) {
                        // 取出字符  \uFFFC 前面的字符串，到 pos
                        text = text.subSequence(0, pos)
                    }
                    if (!TextUtils.isEmpty(text)) {
                        // 根据  \uFFFC 截取的字符串，生成文本item, 添加到总数组
                        mixtureItem = ImgListBean(imgType = 2, txtContentCharSequence = text)
                        htmlToStringList.add(mixtureItem)
                    }
                    // indexes is non-empty here because pos started at a placeholder; text becomes
                    // everything after the i-th placeholder, measured from the full string.
                    if (i < indexes!!.size) {
                        // 截取 \uFFFC 标签之后的字符串
                        text = spannedStr.subSequence(indexes[i] + 1, len)

                        pos = -1
                        for (j in 0 until text.length) {
                            if (text[j] == '\uFFFC') {
                                pos = j
                                break
                            }
                        }
                    } else {
                        // Past the last placeholder the remainder has already been emitted, so it
                        // is cleared to keep the next pass from emitting it again.
                        text = ""
                        pos = -1
                    }

                    // i is advanced first, so pass i reads chunk i+1, skipping the leading text
                    // chunk.
                    i++
                    if (i < arrSplits.size) { // 取 html <img> 标签的内容
                        val infoOfImg = arrSplits[i]

                        // Relies on the marker inserted by the "<video" rewrite above.
                        val isVideo = infoOfImg.contains("isVideo")
                        mixtureItem = ImgListBean(imgType = if (isVideo) 1 else 0, msgId = msgId)

                        if (!isVideo) {
                            // item 中添加图片
                            if (infoOfImg.contains("src=\"")) {
                                // The value runs from the first src=" in the chunk to the next
                                // double quote.
                                mixtureItem.imgPath = infoOfImg.split("src=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                            }

                            if (infoOfImg.contains("thumbUrl:")) {
                                // thumbUrl: is read from inline style-like text and ends at the
                                // next semicolon.
                                mixtureItem.thumbPath = infoOfImg.split("thumbUrl:").toTypedArray()[1].split(";").toTypedArray()[0]
                            }

                            // A style attribute takes priority: for example
                            // style="imgWidth:300px;imgHeight:200px" gives width 300 and height
                            // 200, and attributes outside the style are then ignored. Non-numeric
                            // values leave the size unset.
                            if (infoOfImg.contains("style=\"")) {
                                val styleInfo: String = infoOfImg.split("style=\"").toTypedArray()[1]
                                if (styleInfo.contains("imgWidth:")) {
                                    val imgWidthStr: String = styleInfo.split("imgWidth:").toTypedArray()[1].split("px").toTypedArray()[0]
                                    if (WCommonUtil.isNumeric(imgWidthStr)) {
                                        mixtureItem.width = imgWidthStr.toFloat()
                                    }
                                }
                                if (styleInfo.contains("imgHeight:")) {
                                    val imgHeightStr: String = styleInfo.split("imgHeight:").toTypedArray()[1].split("px").toTypedArray()[0]
                                    if (WCommonUtil.isNumeric(imgHeightStr)) {
                                        mixtureItem.height = imgHeightStr.toFloat()
                                    }
                                }
                            } else {
                                // imgwidth=" is tested before width=" because "imgwidth=\""
                                // contains "width=\"", and the plain split would otherwise read
                                // the imgwidth value anyway.
                                if (infoOfImg.contains("imgwidth=\"")) {
                                    val imgWidthStr: String = infoOfImg.split("imgwidth=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                                    if (WCommonUtil.isNumeric(imgWidthStr)) {
                                        mixtureItem.width = imgWidthStr.toFloat()
                                    }
                                } else if (infoOfImg.contains("width=\"")) {
                                    val imgWidthStr: String = infoOfImg.split("width=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                                    if (WCommonUtil.isNumeric(imgWidthStr)) {
                                        mixtureItem.width = imgWidthStr.toFloat()
                                    }
                                }
                                if (infoOfImg.contains("height=\"")) {
                                    val imgWidthStr: String = infoOfImg.split("height=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                                    if (WCommonUtil.isNumeric(imgWidthStr)) {
                                        mixtureItem.height = imgWidthStr.toFloat()
                                    }
                                }
                            }
                        } else {
                            // For videos, src is the video URL and data-image is the poster, which
                            // goes into imgPath.
                            if (infoOfImg.contains("src=\"")) {
                                mixtureItem.videoUrl = infoOfImg.split("src=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                            }
                            if (infoOfImg.contains("data-image=\"")) {
                                mixtureItem.imgPath = infoOfImg.split("data-image=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                            }

                            if (infoOfImg.contains("imgwidth=\"")) {
                                val imgWidthStr: String = infoOfImg.split("imgwidth=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                                if (WCommonUtil.isNumeric(imgWidthStr)) {
                                    mixtureItem.width = imgWidthStr.toFloat()
                                }
                            } else if (infoOfImg.contains("width=\"")) {
                                val imgWidthStr: String = infoOfImg.split("width=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                                if (WCommonUtil.isNumeric(imgWidthStr)) {
                                    mixtureItem.width = imgWidthStr.toFloat()
                                }
                            }
                            if (infoOfImg.contains("height=\"")) {
                                val imgWidthStr: String = infoOfImg.split("height=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                                if (WCommonUtil.isNumeric(imgWidthStr)) {
                                    mixtureItem.height = imgWidthStr.toFloat()
                                }
                            }

                            // Duration is kept as the original string, and only when it is
                            // numeric.
                            if (infoOfImg.contains("duration=\"")) {
                                val imgWidthStr: String = infoOfImg.split("duration=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                                if (WCommonUtil.isNumeric(imgWidthStr)) {
                                    mixtureItem.duration = imgWidthStr
                                }
                            }
                        }

                        // Every chunk after the first yields a media item, even if none of its
                        // attributes were found.
                        htmlToStringList.add(mixtureItem)
                    }
                }
            } else { // 如果不包含 \uFFFC 标签，不需要拆分，直接添加
                // Without placeholders, the whole rendered text becomes one text item.
                htmlToStringList.add(ImgListBean(imgType = 2, txtContentCharSequence = spannedStr))
            }

            return htmlToStringList
        }

        return null
    }

    /**
     * Unlike extractContent, the input is used as-is (no "<video" rewrite), every media item is
     * typed IMAGE, and the result is an empty list rather than a text item when there is no
     * placeholder.
     */
    fun extractContentV2(input: String): List<RichItemBean>? {
        val spanned = WCommonUtil.htmlToString(input)
        val spannedStr = WCommonUtil.removeStartEndLineWrap(spanned)

        // Returns null when rendering or trimming yields null.
        if (spanned == null || spannedStr == null) {
            return null
        }
        val result = mutableListOf<RichItemBean>()
        val indexes = WCommonUtil.findAllCharIndices(spannedStr, '\uFFFC')
        var pos: Int = if (!indexes.isNullOrEmpty()) indexes[0] else -1 // spt的索引   类似 text.index(Of:"\uFFFC")
        val len = spannedStr.length

        if (pos == -1) { // 如果不包含 \uFFFC 标签，不需要拆分，结束
            return result
        }

        var mixtureItem: RichItemBean
        var text: CharSequence = spannedStr
        // Same pairing as extractContent: chunk k after the split describes placeholder k.
        val arrSplits =  input.split("<img").toTypedArray<String>() // 拿到 img 标签数组
        val count = arrSplits.size

        var i = 0
        while (i < count) {
            if (pos != -1) {
                // 取出字符 \uFFFC 前面的字符串，到 pos
                text = text.subSequence(0, pos)
            }

            if (!TextUtils.isEmpty(text)) {
                // 根据 \uFFFC 截取的字符串，生成文本item, 添加到总数组
                mixtureItem = RichItemBean(
                    type = ContentType.TEXT,
                    content = text
                )
                result.add(mixtureItem)
            }

            // indexes is non-empty here because the method already returned when pos was -1.
            if (i < indexes!!.size) {
                // 截取 \uFFFC 标签之后的字符串
                text = spannedStr.subSequence(indexes[i] + 1, len)

                pos = -1
                for (j in 0 until text.length) {
                    if (text[j] == '\uFFFC') {
                        pos = j
                        break
                    }
                }
            } else {
                // Clearing text after the last placeholder keeps the trailing text from being
                // emitted twice.
                text = ""
                pos = -1
            }

            // Advanced before the lookup, so chunk 0, the text before the first tag, is never read
            // as media.
            i++
            if (i < arrSplits.size) { // 取 html <img> 标签的内容
                val infoOfImg = arrSplits[i]

                mixtureItem = RichItemBean(
                    type = ContentType.IMAGE
                )

                if (infoOfImg.contains("src=\"")) {
                    mixtureItem.mediaUrl = infoOfImg.split("src=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                }

                if (infoOfImg.contains("thumbUrl:")) {
                    mixtureItem.thumbnailUrl = infoOfImg.split("thumbUrl:").toTypedArray()[1].split(";").toTypedArray()[0]
                }

                // A style attribute takes priority over width and height attributes, with sizes
                // read from the imgWidth:/imgHeight: ...px entries.
                if (infoOfImg.contains("style=\"")) {
                    val styleInfo: String = infoOfImg.split("style=\"").toTypedArray()[1]
                    if (styleInfo.contains("imgWidth:")) {
                        val imgWidthStr: String = styleInfo.split("imgWidth:").toTypedArray()[1].split("px").toTypedArray()[0]
                        if (WCommonUtil.isNumeric(imgWidthStr)) {
                            mixtureItem.width = imgWidthStr.toFloat()
                        }
                    }
                    if (styleInfo.contains("imgHeight:")) {
                        val imgHeightStr: String = styleInfo.split("imgHeight:").toTypedArray()[1].split("px").toTypedArray()[0]
                        if (WCommonUtil.isNumeric(imgHeightStr)) {
                            mixtureItem.height = imgHeightStr.toFloat()
                        }
                    }
                } else {
                    // imgwidth=" must be checked before width=", which it contains as a substring.
                    if (infoOfImg.contains("imgwidth=\"")) {
                        val imgWidthStr: String = infoOfImg.split("imgwidth=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                        if (WCommonUtil.isNumeric(imgWidthStr)) {
                            mixtureItem.width = imgWidthStr.toFloat()
                        }
                    } else if (infoOfImg.contains("width=\"")) {
                        val imgWidthStr: String = infoOfImg.split("width=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                        if (WCommonUtil.isNumeric(imgWidthStr)) {
                            mixtureItem.width = imgWidthStr.toFloat()
                        }
                    }
                    if (infoOfImg.contains("height=\"")) {
                        val imgWidthStr: String = infoOfImg.split("height=\"").toTypedArray()[1].split("\"").toTypedArray()[0]
                        if (WCommonUtil.isNumeric(imgWidthStr)) {
                            mixtureItem.height = imgWidthStr.toFloat()
                        }
                    }
                }

                result.add(mixtureItem)
            }
        }

        return result
    }

    /**
     * Works on raw markup without rendering. Runs of other fragments are gathered verbatim in
     * textBuffer and flushed as one TEXT item before each media item and at the end, so
     * "<p>hi</p><img src=\"a.png\"/>" gives TEXT "<p>hi</p>" then IMAGE a.png.
     */
    fun extractContentV1(input: String): List<RichItemBean> {
        // 匹配被 <> 包裹的标签
        val regex = "<(img|video|a)([^>]*)>([^<]*)</\\1>|<(img|video|a)([^>]*)/>|(<[^>]+>[^<]*</[^>]+>|<[^>]+/>|[^<]+)"
        val pattern: Pattern = Pattern.compile(regex)
        // 判断所有的img、video、a标签
        val result = mutableListOf<RichItemBean>()
        val matcher: Matcher = pattern.matcher(input)

        var textBuffer = StringBuilder()

        while (matcher.find()) {
            val tagContent = matcher.group(0)  // tagContent = <p>测试文本1测试文本2测试文本4</p>

            // Group 1 is set for paired tags and group 4 for self-closing ones; for generic
            // fragments both are null, which sends them to the else branch.
            val tagName = matcher.groupCount().let {
                if (matcher.group(1) != null) {
                    matcher.group(1)
                } else {
                    matcher.group(4)
                }
            }

            val attributes = matcher.groupCount().let {
                if (matcher.group(2) != null) {
                    matcher.group(2)
                } else {
                    matcher.group(5)
                }
            }

            val textInside = matcher.groupCount().let {
                // Only paired tags have inner text; for self-closing tags this is null.
                matcher.group(3)
            }

            when (tagName) {
                "a" -> {
                    if (textBuffer.isNotEmpty()) {
                        result.add(RichItemBean(type = ContentType.TEXT, content = textBuffer.toString()))
                        textBuffer.clear()
                    }
                    // Link text is trimmed and its url comes from href; a link with no href still
                    // produces a LINK item, with a null url.
                    val attrMap = parseAttributes(attributes)
                    result.add(RichItemBean(
                        type = ContentType.LINK,
                        content = textInside?.trim(),
                        url = attrMap["href"])
                    )
                }

                "img" -> {
                    if (textBuffer.isNotEmpty()) {
                        result.add(RichItemBean(type = ContentType.TEXT, content = textBuffer.toString()))
                        textBuffer.clear()
                    }
                    // Width and height prefer the plain attribute and fall back to
                    // imgWidth/imgHeight; non-numeric values become null.
                    val attrMap = parseAttributes(attributes)

                    result.add(RichItemBean(
                        type = ContentType.IMAGE,

                        mediaUrl = attrMap["src"],
                        thumbnailUrl = attrMap["data-src"], // html 中图片为  data-src

                        width = attrMap["width"]?.toFloatOrNull() ?: attrMap["imgWidth"]?.toFloatOrNull(),
                        height = attrMap["height"]?.toFloatOrNull() ?: attrMap["imgHeight"]?.toFloatOrNull(),

                        resourceKey = attrMap["resource-key"] ?: attrMap["data-resource-key"]
                    ))
                }

                "video" -> {
                    if (textBuffer.isNotEmpty()) {
                        result.add(RichItemBean(type = ContentType.TEXT, content = textBuffer.toString()))
                        textBuffer.clear()
                    }

                    // For videos, data-image is the thumbnail and duration stays the raw attribute
                    // string.
                    val attrMap = parseAttributes(attributes)

                    result.add(
                        RichItemBean(
                            type = ContentType.VIDEO,

                            mediaUrl = attrMap["src"],
                            thumbnailUrl = attrMap["data-image"],

                            width = attrMap["width"]?.toFloatOrNull() ?: attrMap["imgWidth"]?.toFloatOrNull(),
                            height = attrMap["height"]?.toFloatOrNull() ?: attrMap["imgHeight"]?.toFloatOrNull(),
                            duration = attrMap["duration"],

                            resourceKey = attrMap["resource-key"] ?: attrMap["data-resource-key"]
                        )
                    )
                }
                else -> textBuffer.append(tagContent)
            }
        }

        // Flushes any text collected after the last media tag.
        if (textBuffer.isNotEmpty()) {
            result.add(RichItemBean(type = ContentType.TEXT, content = textBuffer.toString()))
            textBuffer.clear()
        }

        return result
    }

    /**
     * Names may contain at most one hyphen, so data-resource-key="k" is found only from "resource"
     * onward and stored under resource-key. "=" must touch the name with no spaces, values cannot
     * contain either quote character, and a repeated name keeps its last value. Null input gives
     * an empty map.
     */
    private fun parseAttributes(attributes: String?): Map<String, String> {
        val formatPattern = "(\\w+(-\\w+)?)=[\"\']([^\"\']*)[\"\']"

        val attrMap = mutableMapOf<String, String>()
        val pattern = Pattern.compile(formatPattern)
        if (attributes != null) {
            val matcher = pattern.matcher(attributes)

            while (matcher.find()) {
                val attrName = matcher.group(1)  // 属性名称
                val attrValue = matcher.group(3) // 解析 属性值
                attrMap[attrName] = attrValue
            }
        }
        return attrMap
    }

    /**
     * Returns [width, height]. A zero width or height returns the bounds themselves. Type 1 scales
     * to the width bound, so 1000x500 with bounds 645x720 gives 645x322.5. Type 2 scales to the
     * height bound, so the same image gives 1440x720.
     */
    fun getImgWidthAndHeight(width: Float, height: Float, deviceWidth: Float = dWidth, deviceHeight: Float = dHeight, type: Int = 0): Array<Float> {
        val imgW: Float
        val imgH: Float

        if (width == 0f || height == 0f) {
            return arrayOf(deviceWidth, deviceHeight)
        }

        when (type) {
            // Wider than the bound: scale to the bound keeping the ratio, so 1000x500 gives
            // 645x322.5. Narrower but too tall: only the height is clamped, so 300x1000 gives
            // 300x720. A width exactly equal to the bound falls to the final branch and is
            // returned unchanged.
            0 -> { //默认
                if (width > deviceWidth) {
                    imgW = deviceWidth
                    imgH = deviceWidth * height / width
                } else if (width < deviceWidth && height > deviceHeight) {
                    imgW = width
                    imgH = deviceHeight
                } else if (width < deviceWidth && height <= deviceHeight) {
                    imgW = width
                    imgH = height
                } else {
                    imgW = width
                    imgH = height
                }
            }
            1 -> { // 按屏宽等比缩放
                imgW = deviceWidth
                imgH = deviceWidth * height / width
            }
            2 -> { // 按高度等比缩放
                imgW = deviceHeight * width / height
                imgH = deviceHeight
            }
            else -> { // 使用默认计算
                if (width > deviceWidth) {
                    imgW = deviceWidth
                    imgH = deviceWidth * height / width
                } else if (width < deviceWidth && height > deviceHeight) {
                    imgW = width
                    imgH = deviceHeight
                } else if (width < deviceWidth && height <= deviceHeight) {
                    imgW = width
                    imgH = height
                } else {
                    imgW = width
                    imgH = height
                }
            }
        }

        return arrayOf(imgW, imgH)
    }
}

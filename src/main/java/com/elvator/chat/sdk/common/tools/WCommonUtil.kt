package com.elvator.chat.sdk.common.tools

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Base64
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.Log
import android.view.View
import android.util.Patterns
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.star.sdk.network.tools.NConstant
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object WCommonUtil {

    /**
     * 调试日志，MConstant.showLog 打开时输出；show_toast 时同时弹出提示
     */
    fun wLog(content: String?, show_toast: Boolean = false) {
        // Logging obeys MConstant.showLog, but the toast is shown whatever showLog is.
        if (MConstant.showLog) {
            Log.d("STAR_LOG_D", content ?: "null")
        }
        if (show_toast) toast(content)
    }

    /**
     * 错误日志，MConstant.showLog 打开时输出；show_toast 时同时弹出提示
     */
    fun wLogE(content: String?, show_toast: Boolean = false) {
        if (MConstant.showLog) {
            Log.e("STAR_LOG_E", content ?: "null")
        }
        if (show_toast) toast(content)
    }

    /**
     * 字符串形式的日志；isSave / isSaveSpLog 标记需要留存的日志，同样输出到 logcat
     */
    fun String.wLog(isSave: Boolean = false, isSaveSpLog: Boolean = false) = wLog(this)

    fun String.wLogE(isSave: Boolean = false, isSaveSpLog: Boolean = false) = wLogE(this)

    /**
     * Base64.DEFAULT accepts line breaks in the input. The decoded bytes are read as UTF-8, and
     * malformed Base64 throws IllegalArgumentException.
     */
    fun fromBase64String(str: String): String = String(Base64.decode(str, Base64.DEFAULT), Charsets.UTF_8)

    /**
     * Decodes a duplicate so the caller's buffer keeps its position.
     */
    fun toStringWithString(byteBuffer: ByteBuffer): String = Charsets.UTF_8.decode(byteBuffer.duplicate()).toString()

    //非 JSON 对象时返回 null
    fun toJSONObject(str: String): JSONObject? = try {
        // A JSON array or plain text throws JSONException here, which gives null.
        JSONObject(str)
    } catch (e: JSONException) {
        null
    }

    fun isNumeric(str: String): Boolean = str.toDoubleOrNull() != null

    /**
     * "3.0" and values outside the Int range are false.
     */
    fun String.isInt(): Boolean = toIntOrNull() != null

    /**
     * Each byte becomes two lowercase hex digits, a negative byte included, so the result is
     * always 32 characters.
     */
    fun md5Encrypt(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * 网络类型：WIFI、MOBILE、ETHERNET，无网络时为 NONE
     */
    fun getNetWorkConnectionType(context: Context): String {
        // A missing service or no active network gives "NONE". A network with both Wi-Fi and
        // cellular counts as WIFI because Wi-Fi is checked first.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "NONE"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "NONE"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }

    /**
     * Null when the telephony service is not available.
     */
    fun getNetworkOperatorName(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName

    /** The scale at which the picture fills the screen's width. */
    fun getInitImageScale(context: Context, bitmap: android.graphics.Bitmap): Float =
        context.resources.displayMetrics.widthPixels.toFloat() / bitmap.width

    /**
     * 关闭页面，不使用系统的切换动画
     */
    fun finishTransition(activity: Activity) {
        activity.finish()
        // Called right after finish() so the closing animation is replaced by none.
        activity.overridePendingTransition(0, 0)
    }

    /**
     * 输入框文字变化后回调当前文字
     */
    fun onTextChanged(editText: EditText, afterChanged: (String) -> Unit) {
        // Each call adds one more watcher, and none is ever removed.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                afterChanged(s?.toString() ?: "")
            }
        })
    }

    /**
     * HTML 转为可显示的文字（图片不加载）
     */
    fun htmlToString(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)

    /**
     * 文字中每处关键字（不区分大小写）标为 color 色
     */
    fun stringToHighLight(text: String?, key: String?, color: String): CharSequence? {
        // An empty key would match at every index without moving forward, so text without a usable
        // key is returned unchanged.
        if (text == null || key.isNullOrEmpty()) return text
        val spannable = SpannableString(text)
        var start = text.indexOf(key, ignoreCase = true)
        while (start >= 0) {
            // Each match needs its own span object, because setting one span again would move it.
            // An unknown colour name throws, but only once there is a match.
            spannable.setSpan(ForegroundColorSpan(Color.parseColor(color)), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the match, so matches never overlap: "aa" in "aaa" is
            // marked once, at 0.
            start = text.indexOf(key, start + key.length, ignoreCase = true)
        }
        return spannable
    }

    /**
     * HTML 中各 img 的 src，按出现顺序
     */
    fun getImageUrlsFromHtml(html: String?): List<String>? =
        html?.let { Regex("<img[^>]*?src\\s*=\\s*['\"]([^'\"]+)['\"]", RegexOption.IGNORE_CASE).findAll(it).map { m -> m.groupValues[1] }.toList() }

    /**
     * HTML 显示到 textView，图片经 Glide 加载后显示；点击第 position 张图片回调 onImgClick(position, url)
     */
    fun htmlToImgStr(context: Context, textView: TextView, html: String?, onImgClick: (Int, String) -> Unit) {
        // ImageGetter must return a Drawable at once. The empty holder is returned, and the loaded
        // image is put into it later.
        val getter = Html.ImageGetter { source ->
            val holder = object : Drawable() {
                var image: Drawable? = null
                // Draws nothing until Glide has delivered the image.
                override fun draw(canvas: Canvas) { image?.draw(canvas) }
                override fun setAlpha(alpha: Int) {}
                override fun setColorFilter(colorFilter: ColorFilter?) {}
                @Deprecated("Deprecated in Java")
                override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
            }
            Glide.with(context).load(source).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Scaled down to the TextView width, never up. Before layout the width is 0,
                    // so the natural width is kept. A 1200×800 picture in a 600 px view becomes
                    // 600×400.
                    val width = minOf(resource.intrinsicWidth, textView.width.takeIf { it > 0 } ?: resource.intrinsicWidth)
                    // maxOf keeps a drawable with zero or negative intrinsic width from dividing
                    // by zero.
                    val height = resource.intrinsicHeight * width / maxOf(resource.intrinsicWidth, 1)
                    resource.setBounds(0, 0, width, height)
                    holder.setBounds(0, 0, width, height)
                    holder.image = resource
                    // Setting the same text again makes the TextView lay out and draw with the
                    // holder's new bounds.
                    textView.text = textView.text
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
            holder
        }
        // fromHtml calls the getter for each img while parsing, so every Glide load starts here.
        val spannable = SpannableStringBuilder(Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY, getter, null))
        // The index counts every ImageSpan, so a span without a source is skipped but still uses a
        // position.
        spannable.getSpans(0, spannable.length, ImageSpan::class.java).forEachIndexed { position, span ->
            val url = span.source ?: return@forEachIndexed
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onImgClick(position, url)
            }, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
        // ClickableSpan taps only work with LinkMovementMethod.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 带标签的调试日志
     */
    fun wLog(content: String?, tag: String) = wLog("$tag: $content")

    /**
     * HTML 显示到 TextView；isLink 时链接可点击
     */
    fun htmlToString(textView: TextView, html: String?, isLink: Boolean = false) {
        textView.text = htmlToString(html)
        // Without isLink, link spans are shown but cannot be tapped.
        if (isLink) textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 去掉首尾的换行
     */
    fun removeStartEndLineWrap(text: CharSequence?): CharSequence? {
        if (text == null) return null
        var start = 0
        var end = text.length
        // Only line breaks at the two ends go, inner ones stay: "\n\nab\r\n" becomes "ab".
        while (start < end && (text[start] == '\n' || text[start] == '\r')) start++
        while (end > start && (text[end - 1] == '\n' || text[end - 1] == '\r')) end--
        return text.subSequence(start, end)
    }

    /**
     * 字符在文字中出现的所有位置
     */
    fun findAllCharIndices(text: CharSequence, char: Char): List<Int> = text.indices.filter { text[it] == char }

    /**
     * 触点在输入框之外时需要收起键盘
     */
    fun isShouldHideInput(view: View?, event: MotionEvent): Boolean {
        // Only an EditText can keep the keyboard. Any other view, or null, gives false.
        if (view !is EditText) return false
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return !rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    /**
     * 输入框获取焦点并弹出键盘
     */
    fun showKeyboard(editText: EditText) {
        // Focus comes first because the input method only shows for the focused view.
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 打开页面，淡入淡出
     */
    fun startActivityAnimation(context: Context, intent: Intent) {
        // The fade needs an Activity. From any other context the intent must carry
        // FLAG_ACTIVITY_NEW_TASK, and the default animation is used.
        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * 文字中的第一个网址，没有时为 null
     */
    fun getLegalWebUrl(text: String?): String? {
        if (text.isNullOrEmpty()) return null
        // WEB_URL also matches addresses without a scheme, so the result may lack "http".
        val matcher = Patterns.WEB_URL.matcher(text)
        return if (matcher.find()) matcher.group() else null
    }

    /**
     * 时间戳（毫秒）按本地时区格式化
     */
    fun convertUtcToLocal(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))

    /**
     * 复制到剪贴板
     */
    fun copyToClipboard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Null text is copied as an empty clip.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }

    private fun toast(content: String?) {
        // Skipped when NConstant.application is not set. This is a plain system toast, not
        // ToastView.
        val context = NConstant.application ?: return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
        }
    }
}

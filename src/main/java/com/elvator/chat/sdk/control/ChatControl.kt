/*
 * Binds chat messages of many kinds into recycled BaseViewHolder rows and carries out the actions
 * those rows trigger. Binders such as bindingServiceData, bindAutomateFlowMsg, bindRobotSpeech,
 * bindListTypeMsg and bindCommentData read a Message, then inflate or look up child views. They
 * send text through bindRichText, which parses content into an ImgListBean list and caches it on
 * the message, where preViewImg later collects it. Action methods such as resendMsg, msgWithdraw,
 * sendReadReceiveMsg and the camera and album pickers hand work to the optional ChatViewModel, the
 * IMDataBase and SocketUtil singletons, or other activities. Shared state is the layout width
 * fields, which onConfigurationChanged recomputes, and commentMap, which keeps unsent ratings and
 * text per message id while rows scroll in and out.
 */
package com.elvator.chat.sdk.control

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.star.sdk.picselection.pic.PictureSelection
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.adapter.chat.AiGuessAdapter
import com.elvator.chat.sdk.adapter.chat.AutoFlowAdapter
import com.elvator.chat.sdk.adapter.chat.CommentGlossaryAdapter
import com.elvator.chat.sdk.adapter.chat.MsgListAdapter
import com.elvator.chat.sdk.adapter.chat.MsgListAdapterV2
import com.elvator.chat.sdk.adapter.chat.MsgTab3Adapter
import com.elvator.chat.sdk.adapter.chat.MsgTab4Adapter
import com.elvator.chat.sdk.adapter.chat.RobotSpeechAdapter
import com.elvator.chat.sdk.bean.CommentGlossaryBean
import com.elvator.chat.sdk.bean.CommentGlossaryConfigBean
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.ContentListBean
import com.elvator.chat.sdk.bean.ContentListItemBean
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.bean.UnreadReceiveMsgBean
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.listener.JsCallback
import com.elvator.chat.sdk.common.listener.MsgJavaScriptInterface
import com.elvator.chat.sdk.common.listener.MsgOnLongCallback
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.MyLayoutManager
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar
import com.elvator.chat.sdk.common.view.rich.RichTextAnalyzeUtils
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.databinding.StarItemMsgServiceCommentBinding
import com.elvator.chat.sdk.databinding.StarItemMsgTxtBinding
import com.elvator.chat.sdk.databinding.StarLayoutFormBinding
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.MediaUtils
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel

import java.util.LinkedList
import java.util.UUID

import kotlin.math.min

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Context defaults to the application instance. The view model may be null, and every viewModel?.
 * call below then does nothing: no request, no callback.
 */
class ChatControl(
    val context: Context = ChatApplication.INSTANT,
    val viewModel: ChatViewModel? = null
) {
    /**
     * 内容最大宽度
     */
    var contentMaxWidth = (ScreenUtils.getScreenWidth(context)
            - ScreenUtils.dp2px(context, 145f))
    /**
     * Default bounds for getImgWidthAndHeight. The width starts equal to contentMaxWidth, which is
     * the screen width minus 145dp; for example 1080 px minus 435 px gives 645 px when 145dp
     * converts to 435 px. The height is 30% of the screen height, for example 600 px on a 2000 px
     * screen.
     */
    private var dWidth: Float = contentMaxWidth.toFloat()
    private var dHeight: Float = (ScreenUtils.getScreenHeight(context) * 0.3).toFloat()
    /**
     * Pixel sizes for the current context density, computed on first use. bindRobotSpeech uses
     * them for padding and bindAutomateFlowMsg for width trimming.
     */
    private val dp10 by lazy { ScreenUtils.dp2px(context, 10f) }
    private val dp9 by lazy { ScreenUtils.dp2px(context, 9f) }
    private val dp20 by lazy { ScreenUtils.dp2px(context, 20f) }
    private val dp32 by lazy { ScreenUtils.dp2px(context, 32f) }
    /**
     * Shared Gson instance for serializing preview lists, speech items and comment beans, and for
     * logging them.
     */
    internal val gson by lazy { Gson() }
    /**
     * Stays null until onConfigurationChanged runs; bindRichText passes it as it is to
     * StarRichTextView.setContent.
     */
    private var isLandscape: Boolean? = null
    /**
     * Read once, on first access. A later change to appConfigBean does not change it, and a null
     * config counts as false.
     */
    private val isShowReadStatus by lazy {
        MConstant.appConfigBean?.customer_read_ack == 1
    }
    /**
     * Set through setMsgOnLongCallback; it is internal so code in the module, such as the rich
     * text click callback that receives this instance, can reach it.
     */
    internal var msgOnLongListener: MsgOnLongCallback? = null

    // 评价内容缓存 key: messageId
    internal val commentMap = HashMap<String, MsgContentBean>()

    /**
     * Robot display data; the nickname falls back to a localized default when null is passed.
     */
    private var robotAvatar: String? = null
    private var robotNickName: String? = null
    /**
     * Stores the avatar as given. A null nickname is replaced by the star_customerServiceRobot
     * string, so robotNickName is non-null after any call.
     */
    fun setRobotAvatarAndNickName(robotAvatar: String?, robotNickName: String?) {
        this.robotAvatar = robotAvatar
        this.robotNickName = robotNickName ?: context.getString(R.string.star_customerServiceRobot)
    }

    /**
     * Recomputes the width and image bounds used by every later bind. In landscape the width is
     * based on getScreenHeight instead of getScreenWidth, minus 145dp. dHeight is always 30% of
     * getScreenHeight. Rows already bound keep their old sizes until they are bound again.
     */
    fun onConfigurationChanged(isLand: Boolean = false) {
        this.isLandscape = isLand
        this.contentMaxWidth = ((if (isLand) {
            ScreenUtils.getScreenHeight(context)
        } else {
            ScreenUtils.getScreenWidth(context)
        })
                - ScreenUtils.dp2px(context, 145f))
        dWidth = contentMaxWidth.toFloat()
        dHeight = (ScreenUtils.getScreenHeight(context) * 0.3).toFloat()
    }

    /**
     * Adds a form or evaluation card (msg_type 7) or a service template card (msg_type 13) into
     * the row's StarRichTextView through addChildViews. Any other msg_type leaves the row
     * untouched. Views are inflated with a null parent, so their final layout parameters come from
     * addChildViews.
     */
    fun bindingServiceData(helper: BaseViewHolder, item: Message, isSendMessage: Boolean = false) {
        val richView = helper.getView<StarRichTextView>(R.id.view_rich)
        when (item.msg_type) {
            // 表单、评价 类消息
            7 -> {
                val type = item.msgContentBean?.type
                // The text layout is used unless the bean's type is "submit_form" or "order". The
                // inner when falls back to msg_type, so its "order" branch runs only when type is
                // null and msg_type is "order".
                val root = if (type != "submit_form" && type != "order") {
                    val binding: StarItemMsgTxtBinding =
                        DataBindingUtil.inflate(
                            LayoutInflater.from(context),
                            R.layout.star_item_msg_txt, null, false
                        )
                    // The bubble triangle is shown first; the "order" branch then hides it again
                    // because the holder may be recycled.
                    helper.setVisible(R.id.img_triangle, true)
                    when (item.msgContentBean?.type ?: item.msgContentBean?.msg_type ?: "") {
                        "order" -> {
                            helper.setGone(R.id.img_triangle, true)
                            binding.tvContent.visibility = GONE
                            binding.tvOtherType.visibility = VISIBLE
                            binding.tvOtherType.text = context.getString(R.string.str_formFillOut)
                        }

                        "evaluate" -> {
                            binding.tvOtherType.visibility = VISIBLE
                            binding.tvContent.visibility = VISIBLE
                            binding.tvContent.text =
                                context.getString(R.string.str_HelloPleaseCommentService)
                            binding.tvOtherType.text = context.getString(R.string.str_serviceEvaluation)
                        }
                    }
                    // Opens the bean's url in PublicWebActivity, using the label's current text as
                    // the page title.
                    binding.tvOtherType.setOnClickListener {
                        PublicWebActivity.start(
                            context, item.msgContentBean.url,
                            binding.tvOtherType.text.toString()
                        )
                    }
                    binding.getRoot()
                } else {
                    // "submit_form" and "order" types show a single form title that opens the
                    // bean's url when tapped.
                    helper.setVisible(R.id.img_triangle, true)
                    val binding: StarLayoutFormBinding =
                        DataBindingUtil.inflate(
                            LayoutInflater.from(context),
                            R.layout.star_layout_form, null, false
                        )
                    val formRoot = binding.getRoot()
                    binding.tvForm.text = item.msgContentBean.title
                    binding.layoutRoot.setOnClickListener {
                        PublicWebActivity.start(
                            context, item.msgContentBean.url, item.msgContentBean.title
                        )
                    }
                    // Keeps the form title 40 px narrower than the content width.
                    binding.tvForm.maxWidth = contentMaxWidth - 40
                    formRoot
                }
                richView.addChildViews(root)
            }

            // 客服模板消息
            13 -> {
                helper.setVisible(R.id.img_triangle, true)
                // The template is chosen by msg_type inside msgContentBean; unknown or null values
                // add nothing.
                when (item.msgContentBean?.msg_type ?: "") {
                    "player_work_order" -> {
                        val binding: StarLayoutFormBinding =
                            DataBindingUtil.inflate(
                                LayoutInflater.from(context),
                                R.layout.star_layout_form, null, false
                            )
                        // A null title falls back to the localized form-details string. The same
                        // text is later passed as the web page title.
                        binding.tvForm.text = item.msgContentBean.title
                            ?: context.getString(R.string.str_formDetails)
                        binding.layoutRoot.setOnClickListener {
                            PublicWebActivity.start(
                                context, item.msgContentBean.jump_url,
                                binding.tvForm.text.toString()
                            )
                        }
                        richView.addChildViews(binding.getRoot())
                    }

                    "player_comment" -> {
                        val binding: StarItemMsgServiceCommentBinding =
                            DataBindingUtil.inflate(
                                LayoutInflater.from(context), R.layout.star_item_msg_service_comment,
                                null, false
                            )
                        // Player-comment cards always show the triangle, hide the send status icon
                        // and show a fixed thank-you line.
                        helper.setVisible(
                            R.id.img_triangle, true
                        )
                        helper.setGone(
                            R.id.img_status, true
                        )
                        // Missing star values show as a full 5-star rating on both bars.
                        binding.ratingBar.setRating(item.msgContentBean.star?.toFloat() ?: 5f)
                        binding.ratingBarGame.setRating(
                            item.msgContentBean.game_star?.toFloat() ?: 5f
                        )
                        helper.setVisible(
                            R.id.tv_commentContent, true
                        )
                        helper.setText(
                            R.id.tv_commentContent,
                            context.getString(R.string.star_thankYouForYourComments)
                        )
                        richView.addChildViews(binding.getRoot())
                    }

                    else -> {
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * 机器人消息 自动流程
     */
    fun bindAutomateFlowMsg(
        holder: BaseViewHolder, allMsg: List<Message>, item: Message, sessionEndSeq: Long?
    ) {
        // Min and max width are both contentMaxWidth, so every automated-flow card has the same
        // fixed width.
        val rlContentView = holder.getView<ConstraintLayout>(R.id.layout_msg_content).apply {
            minWidth = contentMaxWidth
            maxWidth = contentMaxWidth
        }
        val rvView = holder.getView<RecyclerView>(R.id.rv_autoFlow)
        val webInfoBean = item.webInfoBean
        // item.webInfoBean must be non-null; the !! throws otherwise.
        val webContent = webInfoBean!!.getWebContentBean()
        val webData = webContent?.data
        // Only the first data entry is shown. Without content or data, the description and options
        // are null and the list stays empty.
        val webDataBean = if (null != webContent && null != webData) {
            webData[0]
        } else {
            null
        }
        // The adapter receives the message id, the current status and allow_repeat so it can
        // decide whether options can still be chosen.
        val adapter = AutoFlowAdapter(
            viewModel, item.message_id, webInfoBean,
            webInfoBean.status, webContent?.allow_repeat
        )
        rvView.adapter = adapter
        val richTextView = holder.getView<StarRichTextView>(R.id.view_rich)
        // The list and the description are both 32dp narrower than the card.
        rvView.layoutParams.width = contentMaxWidth - dp32
        richTextView.layoutParams.width = contentMaxWidth - dp32

        // bindRichText hides the rich view when desc is null or empty.
        bindRichText(richTextView, webDataBean?.desc, allMsg, item)
        adapter.setNewInstance(webDataBean?.output?.toMutableList())
        // 已经结束，直接消失
        if (null != sessionEndSeq && sessionEndSeq > item.seq && item.webInfoBean!!.status != 2) {
            // Reached when the session ended after this message, for example sessionEndSeq 50 and
            // seq 42. The card is forced to status 2 in memory, which the code treats as final. No
            // server query is made and nothing is written to the database.
            adapter.status = 2
            item.webInfoBean!!.status = 2
            adapter.notifyDataSetChanged()
            return
        }
        // loadStatus null means no config query has been made for this message yet. Finished cards
        // (status 2) never query.
        if (item.webInfoBean?.status != 2 && item.webInfoBean?.loadStatus == null) {
            // Marked as loading before the request, so rebinding the row while it is in flight
            // does not start a second query.
            item.webInfoBean!!.loadStatus = 1
            viewModel?.getMsgViewConfigInfo(arrayListOf(item.message_id)) {
                // A null result resets loadStatus to null, so the next bind retries; any result,
                // even an empty list, marks it 2 and stops further queries.
                item.webInfoBean!!.loadStatus = if (null == it) {
                    null
                } else {
                    2
                }
                // 本地更新 status、selected
                it?.firstOrNull()?.apply {
                    // Only the first returned config is applied, to both the adapter and the
                    // message.
                    adapter.status = status
                    item.webInfoBean!!.status = status
                    if (status == 2) {
                        // For a finished card, the option whose key matches the auto-submit key is
                        // marked checked. The updated options are then written back into the first
                        // data entry and saved to the database as the new content string. If no
                        // option matches, nothing is saved.
                        val key = getAutoSubmitData()?.key
                        val selectIndex = adapter.data.indexOfFirst { data ->
                            key == data.key
                        }
                        if (selectIndex > -1) {
                            adapter.data[selectIndex].checked = true
                            item.webInfoBean!!.getWebContentBean()?.data?.get(0)
                                ?.apply {
                                    output = adapter.data
                                }
                            // 数据库更新内容
                            IMDataBase.getInstance(rvView.context).updateMsgContent(
                                item.message_id, item.webInfoBean!!.getNewWebContentStr()
                            )
                        }
                    }
                    // Refreshes the rows for a status change even when no option was checked.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Sizes the WebView 40 px wider than contentMaxWidth and registers the JS bridge under the
     * name "android". Page scripts reach the bridge as window.android, which webClickImg relies
     * on. The shared client resizes images and adds click handlers after each load. Nothing is
     * loaded when the message has no URL.
     */
    fun bindWebViewData(activity: NewChatActivity, holder: BaseViewHolder, item: Message) {
        val webView = holder.getView<MyWebView>(R.id.webView_msg)
        val progressBar = holder.getView<ProgressBar>(R.id.progress_bar)
        val layoutParams = webView.layoutParams
        layoutParams.width = contentMaxWidth + 40
        webView.layoutParams = layoutParams

        webView.addJavascriptInterface(
            MsgJavaScriptInterface(
                activity as WBaseActivity<*, *>, webView,
                progressBar, jsCallback, item
            ), "android"
        )
        webView.webViewClient = msgWebViewClient
        val webInfoBean = item.webInfoBean
        val url = webInfoBean?.URL
        if (null != url) {
            WCommonUtil.wLog("加载网页消息：$url")
            webView.loadUrl(url)
        }
    }

    /**
     * Each bridge call is launched on GlobalScope. jsCallbackRunner therefore runs on
     * Dispatchers.Default, not on the main thread, and is not cancelled with any screen.
     */
    private val jsCallback: JsCallback = object : JsCallback {
        override fun jsCallback(mWebView: MyWebView, key: Int, parameter: Any, message: String?) {
            GlobalScope.launch {
                jsCallbackRunner(key, this@ChatControl, mWebView, parameter, message)
            }
        }
    }

    /**
     * WebView 网页加载
     */
    private val msgWebViewClient: WebViewClient = object : WebViewClient() {
        // Any URL starting with "http", which includes https, is handed to JumpUtils.jump and
        // consumed by returning true. Other schemes are loaded into the same WebView before the
        // default handling returns.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (null != request) {
                val urlStr = request.url.toString()
                if (urlStr.startsWith("http")) {
                    JumpUtils.jump(0, urlStr)
                    return true
                }
                view?.loadUrl(urlStr)
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        // The two scripts run only after the page has finished, once the img elements exist;
        // images added later get neither the width nor the click handler.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            WCommonUtil.wLog("网页类型消息加载-onPageFinished-url:$url")
            webImgReset(view)
            webClickImg(view)
        }
    }

    /**
     * 执行 js方法，参数以字符串传入
     */
    internal fun executeJSFun(mWebView: MyWebView, parameter: Any, executeJS: String?) {
        WCommonUtil.wLog("执行js方法-parameter：" + parameter + ">>executeJS:" + executeJS)
        // 脚本如果没有返回值传 ： 第二个参数 为null
        if (null != executeJS) {
            // Builds a call such as onResult("text"). JSONObject.quote wraps parameter.toString()
            // in double quotes and escapes quotes and backslashes, so it always arrives as one JS
            // string argument; for example ok"x becomes "ok\"x". The null callback discards any
            // return value.
            mWebView.evaluateJavascript("$executeJS(${JSONObject.quote(parameter.toString())})", null)
        }
    }

    /**
     * 消息状态
     */
    fun setMessageStatus(holder: BaseViewHolder, message: Message) {
        // Only view type 0 carries the send status views; other rows return unchanged.
        if (holder.itemViewType != 0) {
            return
        }
        val msgStatus = message.msg_status
        WCommonUtil.wLog(
            "消息状态 seq:" + message.seq + ">>msgStatus:" + msgStatus + ">>>read_num:" +
                    message.read_num + ">>>msgType:" + message.msg_type
        )
        when (msgStatus) {
            // While sending, only the progress spinner shows.
            Constants.SEND_MESSAGE_LOADING -> {
                holder.setVisible(R.id.progress_bar, true)
                holder.setGone(R.id.img_status, true)
            }

            // Failed and queued messages both show the red warning icon in place of the spinner.
            Constants.SEND_MESSAGE_FAILED, Constants.SEND_MESSAGE_TO_BE_SENT -> {
                holder.setGone(R.id.progress_bar, true)
                holder.setVisible(R.id.img_status, true)
                holder.setImageResource(R.id.img_status, R.mipmap.star_warning_red)
            }

            // Sent messages show the read icon only when read acknowledgements are enabled. A
            // read_num of 0 shows the unread image; any other value shows the read one.
            Constants.SEND_MESSAGE_SUCCESS -> {
                holder.setGone(R.id.progress_bar, true)
                holder.setVisible(R.id.img_status, isShowReadStatus)
                if (message.read_num == 0) {
                    holder.setImageResource(R.id.img_status, R.mipmap.star_ic_cb_0)
                } else {
                    holder.setImageResource(R.id.img_status, R.mipmap.star_ic_cb_1)
                }
            }

            else -> {
                // Read receipt messages (msg_type 17) and statuses 7 and 8 show the icon under the
                // same setting. The image changes only when read_num is above 0, otherwise the
                // holder keeps its current image. All other statuses hide both views.
                if (message.msg_type == 17 || 7 == msgStatus || 8 == msgStatus) {
                    holder.setVisible(R.id.img_status, isShowReadStatus)
                    holder.setGone(R.id.progress_bar, true)
                    if (message.read_num > 0) {
                        holder.setImageResource(R.id.img_status, R.mipmap.star_ic_cb_1)
                    }
                } else {
                    holder.setGone(R.id.img_status, true)
                    holder.setGone(R.id.progress_bar, true)
                }
            }
        }
    }

    /**
     * 构建 客服收到 或 发出的消息文本内容：
     */
    fun buildContent(firstName: String?, lastName: String?, message: Message): String? {
        // Returns contentTxt only for msg_type 1003 and an empty string for every other type.
        return if (1003 == message.msg_type) message.contentTxt else ""
    }

    /**
     * 图片预览
     *
     * @param source 0：默认  1:根据msgId 定位当前预览图位置
     */
    fun preViewImg(
        msgList: List<Message>, pos: Int = 0, currentImgPath: String?,
        msgId: String? = null, imgListBean: ImgListBean? = null, source: Int = 0
    ) {
        // 过滤出 含图片、视频或富文本的消息
        val dataList = msgList.asSequence().filter {
            (it.msg_type != 16) && (!it.image_path.isNullOrEmpty() ||
                    !it.image_url.isNullOrEmpty() || !it.video_path.isNullOrEmpty() ||
                    !it.video_url.isNullOrEmpty() || it.imgListBean != null)
        }.toList()

        // Flattens the media messages, in list order, into one preview list. Rich messages add
        // their entries with imgType below 2. Other messages add one entry, an image when they
        // have no video path or URL and a video otherwise. Messages of type 16, the type
        // msgWithdraw gives to withdraw messages, are skipped.
        val dataImgList: List<ImgListBean> = LinkedList<ImgListBean>().apply {
            dataList.onEach { msg ->
                // 有组织的富文本
                if (msg.imgListBean != null) {
                    addAll(msg.imgListBean!!.filter {
                        it.imgType < 2
                    })
                } else {
                    // 无视频 为图片
                    if (msg.video_path.isNullOrEmpty() && msg.video_url.isNullOrEmpty()) {
                        // The local image path wins over the remote URL when it is not empty.
                        add(
                            ImgListBean(
                                if (!TextUtils.isEmpty(msg.image_path)) msg.image_path else msg.image_url,
                                imgType = 0,
                                msgId = msg.message_id, nickName = msg.name, sendTime = msg.sendTime,
                                headPath = msg.headUrl
                            )
                        )
                    } else {
                        // The video entry shows the local thumbnail when there is one, else the
                        // remote thumbnail, and plays video_path, falling back to video_url when
                        // video_path is null.
                        val path = msg.video_path ?: msg.video_url
                        add(
                            ImgListBean(
                                if (!TextUtils.isEmpty(msg.video_thumb_path)) msg.video_thumb_path else msg.video_thumb_url,
                                imgType = 1,
                                videoUrl = path, msgId = msg.message_id, nickName = msg.name,
                                sendTime = msg.sendTime, headPath = msg.headUrl
                            )
                        )
                    }
                }
            }
        }
        // 当前的大图在 第几个
        val index = when (source) {
            // With source 1 the start entry must match both path and msgId. Otherwise it may match
            // by path or by bean equality, and msgId defaults to the id of msgList[pos], an index
            // into the unfiltered list. With no match, -1 is passed on as the start index.
            1 -> dataImgList.indexOfFirst {
                it.imgPath == currentImgPath && it.msgId == msgId
            }

            else -> dataImgList.indexOfFirst {
                (it.imgPath == currentImgPath || it == imgListBean) &&
                        (it.msgId == (msgId ?: msgList[pos].message_id))
            }
        }
        // The preview starts only when there is something to show; the list travels to
        // NPreViewActivity as a JSON string.
        if (dataImgList.isNotEmpty()) {
            NPreViewActivity.start(context, index, gson.toJson(dataImgList))
        }
    }

    /**
     * 发送中的消息 置为发送失败
     */
    fun updateHistoryMsgStatus(listMsg: LinkedList<Message>): LinkedList<Message> {
        // Changes the list in place and returns the same list. Every message still marked as
        // loading becomes failed, for example a list with one loading message among three ends
        // with that message failed. The id list is rebuilt for each loading message, so cost grows
        // with list size times loading count.
        val updateList =
            listMsg.filter { Constants.SEND_MESSAGE_LOADING == it.msg_status }.toList()

        updateList.forEach {
            val index = listMsg.map { msg -> msg.message_id }.indexOf(it.message_id)
            if (index > -1) {
                it.msg_status = Constants.SEND_MESSAGE_FAILED
                listMsg[index] = it
            }
        }
        return listMsg
    }

    /**
     * 拍照
     */
    fun openCamera(activity: AppCompatActivity, msg: Message, callback: Callback) {
        // A missing config gives a limit of 0. The configured value is multiplied by 1024 for both
        // the image and the video limit, so 10 gives 10240. OpenCameraListener receives this
        // control, the message and the callback to handle the result.
        val maxMediaSize = MConstant.appConfigBean?.max_media_size ?: 0
        PictureSelection
            .pictureBuild(activity)
            .setMaxVideoFileSize(maxMediaSize * 1024)
            .setMaxImgFileSize(maxMediaSize * 1024)
            .isCompression(true)
            .setMimeType(4)
            .build()
            .openCamera(
                OpenCameraListener(activity, maxMediaSize, this, msg, callback)
            )
    }

    /**
     * 从相册选取
     */
    fun openPhoto(activity: AppCompatActivity, msg: Message, callback: Callback) {
        // Same limits and options as openCamera, but opens the album picker and hands results to
        // OpenPhotoListener.
        val maxMediaSize = MConstant.appConfigBean?.max_media_size ?: 0
        PictureSelection
            .pictureBuild(activity)
            .isCompression(true)
            .setMaxVideoFileSize(maxMediaSize * 1024)
            .setMaxImgFileSize(maxMediaSize * 1024)
            .setMimeType(4)
            .build()
            .openPhoto(OpenPhotoListener(activity, maxMediaSize, this, msg, callback))
    }

    /**
     * 构建消息的 图文数据
     */
    fun formattingData(msg: Message): Message {
        // Builds the image and text list once; a message that already has imgListBean is returned
        // untouched.
        if (msg.imgListBean == null) {
            // Robot text replaces content only for itemType 4 with contentType 2 and a non-null
            // text.
            val robotContentMsgBean =
                if (4 == msg.itemType && 2 == msg.contentType) msg.robotContentMsgBean else null
            var content = robotContentMsgBean?.text.takeIf {
                robotContentMsgBean != null && it != null
            } ?: msg.content
            // Messages whose sender is this session are treated as local. An image gives one image
            // entry, a video gives one video entry with its duration formatted, and anything else
            // is parsed as rich text. Messages from others are always parsed from the content.
            msg.imgListBean = if (msg.sender == MConstant.cusResultBean?.session_id) {
                // 用户发送的消息，是本地数据
                if (msg.video_path.isNullOrEmpty() && msg.video_url.isNullOrEmpty()) {
                    // 无视频
                    if (!msg.image_path.isNullOrEmpty()) {
                        arrayListOf(
                            ImgListBean(
                                imgPath = msg.imgPath, imgType = 0, thumbPath = msg.thumbPath,
                                msgId = msg.message_id, width = msg.imageWidth,
                                height = msg.imageHeight
                            )
                        )
                    } else {
                        val data = RichTextAnalyzeUtils.extractContent(content, msg.message_id)
                        data
                    }
                } else {
                    val duration = Util.second2Time(msg.duration)
                    arrayListOf(
                        ImgListBean(
                            imgPath = msg.videoImgPath, imgType = 1, videoUrl = msg.video_path,
                            duration = duration, width = msg.videoThumbWidth,
                            height = msg.videoThumbHeight, msgId = msg.message_id
                        )
                    )
                }
            } else {
                val data = RichTextAnalyzeUtils.extractContent(content, msg.message_id)
                data
            }
        }
        return msg
    }

    /**
     * 设置引用时 回复内容值
     */
    fun formattingContent(message: Message): Message {
        // Formats once; a message that already has reply text is returned as is.
        if (!message.replyFormatContent.isNullOrEmpty()) {
            return message
        }
        val content = StringBuilder()
        // content must be non-null; the !! throws otherwise. Splitting on ">" yields tag pieces,
        // and ">" is appended back to each non-empty piece.
        val txtArray = message.content!!.run {
            split(">").toTypedArray()
        }
        txtArray.indices.forEach {
            if (!TextUtils.isEmpty(txtArray[it])) {
                val txtContent = "${txtArray[it]}>"
                when {
                    // A link keeps its text by joining the next piece. For example, <a
                    // href="x">hi</a> splits into [<a href="x", hi</a, ""], giving <a
                    // href="x">hi</a>. The later piece hi</a> then starts with no known tag and is
                    // skipped.
                    txtContent.startsWith("<a") -> {
                        val tab: String = txtContent + txtArray[it + 1] + ">"
                        WCommonUtil.wLog("被引用的超链接 解析 txtContent：$tab")
                        content.append(tab)
                    }

                    // Keeps what lies between "<text " and the next ">", so <text abc> gives abc.
                    txtContent.startsWith("<text") -> {
                        val contentSplic: String =
                            txtContent.run {
                                split("<text ").toTypedArray()[1]
                                    .run {
                                        split(">")
                                            .toTypedArray()[0]
                                    }
                            }
                        content.append(contentSplic)
                    }

                    // Images and videos become localized placeholder labels; pieces that start
                    // with any other text are dropped.
                    txtContent.startsWith("<img") -> content.append(
                        context.getString(R.string.star_label_img)
                    )

                    txtContent.startsWith("<video") -> content.append(
                        context.getString(R.string.star_label_video)
                    )

                    else -> {}
                }
            }
        }
        // Cached on the message, so later calls return at the early exit.
        message.replyFormatContent = content.toString()
        return message
    }

    /**
     * 按设备宽高 计算图片显示宽高
     */
    private fun getImgWidthAndHeight(
        width: Float, height: Float, deviceWidth: Float = dWidth,
        deviceHeight: Float = dHeight, type: Int = 0
    ): Array<Float> = RichTextAnalyzeUtils.getImgWidthAndHeight(
        width, height, deviceWidth, deviceHeight, type
    )

    /**
     * 富文本展示
     */
    fun bindRichText(
        richView: StarRichTextView, richContent: String?, allMsg: List<Message>, msg: Message,
        isSendMessage: Boolean = false
    ) {
        // Empty content hides the view and returns before imgListBean or the click listener is
        // touched.
        if (richContent.isNullOrEmpty()) {
            richView.visibility = GONE
            return
        }
        // 解析富文本，进行重组装
        val richData = msg.imgListBean ?: if (isSendMessage) {
            // Messages being sent locally use the same rules as formattingData: one image entry,
            // one video entry or parsed rich text.
            if (msg.video_path.isNullOrEmpty() && msg.video_url.isNullOrEmpty()) {
                if (!msg.image_path.isNullOrEmpty()) {
                    arrayListOf(
                        ImgListBean(
                            imgPath = msg.imgPath, imgType = 0, thumbPath = msg.thumbPath,
                            msgId = msg.message_id, width = msg.imageWidth,
                            height = msg.imageHeight
                        )
                    )
                } else {
                    val data = RichTextAnalyzeUtils.extractContent(richContent, msg.message_id)
                    data
                }
            } else {
                val duration = Util.second2Time(msg.duration)
                arrayListOf(
                    ImgListBean(
                        imgPath = msg.videoImgPath, imgType = 1, videoUrl = msg.video_path,
                        duration = duration, width = msg.videoThumbWidth,
                        height = msg.videoThumbHeight, msgId = msg.message_id
                    )
                )
            }
        } else {
            // Received content is always parsed from richContent, with the message id attached to
            // each entry.
            val data = RichTextAnalyzeUtils.extractContent(richContent, msg.message_id)
            data
        }

        // Cached on the message so rebinding, formattingData and preViewImg reuse the parsed list
        // and skip parsing again.
        msg.imgListBean = richData
        richView.visibility = VISIBLE
        // 设置 内容
        richView.setContent(richData, isLandscape)
        // The click callback gets the full message list so taps can open a preview across all
        // messages.
        richView.setRichClickBackListener(
            RichClickCallback(
                msg, this, richView, allMsg
            )
        )
    }

    /**
     * 文本类型消息 处理 事件集合
     */
    fun setMsgOnLongCallback(msgOnLongListener: MsgOnLongCallback) {
        // Stored for other code to read through msgOnLongListener.
        this.msgOnLongListener = msgOnLongListener
    }

    /**
     * Returns the next sequence number for a new message. A positive currentSeq is returned as is.
     * Otherwise the last message's seq plus 1 is used, or its presetSeq plus 1 when seq is still
     * 0; for example seq 0 with presetSeq 41 gives 42. An empty or null list gives 1.
     */
    fun getPresetSeq(allMsg: List<Message>?, currentSeq: Long? = null): Long {
        // 有序列号传入 直接使用
        if (((currentSeq != null) && currentSeq > 0)) {
            return currentSeq
        }

        return if (!allMsg.isNullOrEmpty()) {
            val model = allMsg[allMsg.size - 1]
            (if (model.seq != 0L) {
                model.seq
            } else {
                model.presetSeq
            }) + 1
        } else {
            1L
        }
    }

    /**
     * 消息重发
     */
    fun resendMsg(holder: BaseViewHolder, msg: Message?, source: Int = 2) {
        // A null message does nothing. Without a view model the lookup never runs, so nothing is
        // resent.
        if (null == msg) return
        WCommonUtil.wLog("触发消息重发-：" + msg.message_id)
        // A message the local lookup cannot find is resent. Media, meaning contentType 2 or a
        // message with an image or video thumbnail path, is uploaded again, as a video when
        // video_path is set; anything else goes back to the socket with the given source. When a
        // record exists, the server already assigned it a seq, so it is only marked as sent
        // locally and in the database, and its status icons are redrawn.
        viewModel?.queryMessageRecordsFromMsgId(msg.chatId, msg.message_id) { msgData ->
            if (null == msgData) {
                // 1，文件上传
                if (msg.contentType == 2 || !TextUtils.isEmpty(msg.imgPath) || !TextUtils.isEmpty(
                        msg.videoImgPath
                    )
                ) {
                    // video 用 video_path
                    val video = !TextUtils.isEmpty(msg.video_path)
                    MediaUtils.getInstance(context)
                        .startUpload(
                            msg,
                            null, video
                        )
                } else { // 2，推送服务器
                    SocketUtil.getInstance(context).sendMsg(msg, source)
                }
            } else { //3，ACK_SEQ  本地更新
                msg.seq = msgData.seq
                msg.msg_status = Constants.SEND_MESSAGE_SUCCESS
                IMDataBase.getInstance(context).updateMsgSeqAndStatus(
                    msg.chatId, msg.message_id, msg.seq, msg.msg_status
                )
                setMessageStatus(holder, msg)
            }
        }
    }

    /**
     * 消息时间提示
     */
    fun addPromptTimeView(holder: BaseViewHolder, allMsg: List<Message>, pos: Int) {
        // Hidden first because the holder may be recycled from a row that showed a time.
        holder.setGone(R.id.tv_promptTime, true)
        val item = allMsg[pos]
        var promptTime = item.tipsTimeToFormat
        val msgStatus = item.msg_status
        // A time is worked out only when none is cached, the row is not the first, and the message
        // is not pending, failed or queued. The first row therefore never gets a time unless one
        // was cached.
        val isOverTime =
            TextUtils.isEmpty(promptTime) && pos > 0 && msgStatus != Constants.SEND_MESSAGE_LOADING
                    && msgStatus != Constants.SEND_MESSAGE_FAILED && msgStatus != Constants.SEND_MESSAGE_TO_BE_SENT
        if (isOverTime) {
            // sendTime is in seconds. A gap of at least 300 shows the formatted time: previous
            // 1000 and current 1310 gives 310, so the time shows; current 1200 gives 200 and
            // caches "-". The result is cached, so the gap is checked once per message.
            val preSendTime = allMsg[pos - 1].sendTime
            val currentSendTime = item.sendTime
            //300 表示时间戳 已经过去了 5 分钟( 5分钟间隔展示一次时间)
            promptTime = if ((currentSendTime - preSendTime) >= 300) {
                WCommonUtil.convertUtcToLocal(
                    currentSendTime * 1000/*时间戳是 秒*/, "MM-dd HH:mm:ss"
                )
            } else {
                "-"
            }
            item.tipsTimeToFormat = promptTime
        }
        // The "-" marker and empty values leave the label hidden.
        if (!TextUtils.isEmpty(promptTime) && promptTime != "-") {
            holder.setText(R.id.tv_promptTime, promptTime)
            holder.setVisible(R.id.tv_promptTime, true)
        }
    }

    /**
     * 消息撤回
     */
    fun msgWithdraw(item: Message) {
        // Withdrawal is refused after 180 seconds; a message sent 200 seconds ago shows the toast
        // and nothing is sent.
        val currentUtcTime = MConstant.getCurrentUtcTime() / 1000
        val msgWithdrawSeconds = currentUtcTime - item.sendTime
        if (msgWithdrawSeconds > 180) {
            context.getString(R.string.star_beenMoreThreeMinutes).toast(context)
            return
        }
        // The withdraw request is a new type 16 message with its own id from a hash of receive
        // plus a random UUID. It copies the original's chat, sender and seq so the server can
        // identify the target.
        val withdraw = Message().apply {
            message_id = Util.hashKeyForDisk(item.receive + UUID.randomUUID())
            chatId = item.chatId
            msg_type = 16
            createTime = currentUtcTime
            sendTime = currentUtcTime
            sender = item.sender
            seq = item.seq
            presetSeq = item.seq
            item_type = 0
        }
        // withdrawMsgMap  key:新消息 messageId,  value: 原消息实体
        SocketUtil.getInstance(context).withdrawMsgMap.put(withdraw.message_id, item)
        // The original is registered in withdrawMsgMap under the new id before sendMessage runs,
        // so a response can be matched back to it.
        val msgWithdraw = MsgInfoBean().getMsgWithdraw(withdraw)
        SocketUtil.getInstance(context).sendMessage(withdraw, 0, msgWithdraw)
    }

    /**
     * 消息已读 回执
     */
    @Synchronized
    fun sendReadReceiveMsg(items: List<Message>) {
        // The lock is this ChatControl instance. SocketUtil's readMsgMap is shared, so calls made
        // through another instance are not serialized against these.
        if (items.isEmpty()) return
        val fromId = MConstant.cusResultBean?.session_id
        val readMsgMap = SocketUtil.getInstance(context).readMsgMap.values
        val ids = ArrayList<Long>()
        val messageList = ArrayList<Message>()
        // A message is skipped when its seq already appears in any pending receipt's relationSeqs.
        // For example, items with seq 5, 6 and 7, where 6 is pending, send [5, 7].
        items.forEach {
            if (!readMsgMap.isNullOrEmpty()) {
                // 倒序查找  seq，已在待回执中的消息不再重复发送
                val isReading = readMsgMap.any { bean ->
                    val index = bean.relationSeqs?.indexOfLast { seq ->
                        seq == it.seq
                    }
                    null != index && index != -1
                }
                if (!isReading) {
                    ids.add(it.seq)
                    messageList.add(it)
                }
            } else {
                ids.add(it.seq)
                messageList.add(it)
            }
        }

        WCommonUtil.wLog("发送已读消息 relationSeqs:$ids")
        // When every message is already pending, no receipt is created.
        if (messageList.size == 0) {
            return
        }
        val uuid = Util.hashKeyForDisk(fromId + UUID.randomUUID())
        // Stored as pending under the new id before sending, so later calls skip these seqs.
        SocketUtil.getInstance(context).readMsgMap.put(uuid, UnreadReceiveMsgBean(ids, messageList))
        val nowUtcTime = System.currentTimeMillis() / 1000
        // The first remaining message supplies the chat id, and its sender becomes the receiver of
        // the receipt.
        val message = messageList[0]
        val msg = Message().apply {
            message_id = uuid
            chatId = message.chatId
            msg_type = 17
            createTime = nowUtcTime
            sender = fromId
            item_type = 0
        }
        val sendMsg = MsgInfoBean().getReadReceiveMsg(msg, message.sender, ids)
        SocketUtil.getInstance(context).sendMessage(msg, 0, sendMsg)
    }

    /**
     * Sets every img on the loaded page to contentMaxWidth CSS pixels wide with automatic height,
     * using the width that applies when the page finishes.
     */
    private fun webImgReset(webView: WebView?) {
        webView?.loadUrl(
            "javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++) " +
                    "{" +
                    "var img = objs[i]; " +
                    " img.style.width = '${contentMaxWidth}px';" +
                    " img.style.height = 'auto';" +
                    " }" +
                    "})()"
        )
    }

    /**
     * Makes each image call window.android.viewLargerPicture with its src and messageId attribute;
     * this works only because bindWebViewData registers the bridge as "android".
     */
    private fun webClickImg(webView: WebView?) {
        webView?.loadUrl(
            "javascript:" +
                    "(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) " +
                    " {" +
                    "    objs[i].onclick=function() " +
                    "     {  " +      // js执行回调方法，java中创建方法
                    "        window.android.viewLargerPicture(this.src,this.getAttribute(\"messageId\"));  " +
                    "     }" +
                    " }" +
                    "})()"
        )
    }

    /**
     * 评价消息展示
     */
    fun bindCommentData(
        recyclerView: RecyclerView, holder: BaseViewHolder,
        item: Message, dataList: List<Message>
    ) {
        // Tapping anywhere on the row hides the keyboard.
        holder.itemView.setOnClickListener { view -> Util.hideKeyboard(view) }
        val layoutParams = holder.itemView.layoutParams
        when (item.msg_type) {
            // 自动邀评 不显示UI
            13 -> {
                // Automatic invitations (msg_type 13) collapse the row to zero height.
                val height = 0
                layoutParams.height = height
            }

            // 只展示服务评分
            18 -> {
                // The star value is read from the content JSON and is null when the content does
                // not parse. Type 18 also hides the game rating row.
                val serverStar = WCommonUtil.toJSONObject(item.content)?.optInt("star")

                bindCommentUI(holder, serverStar, null, item.msg_type)
            }

            /*客服评论*/
            else -> {
                // Looks ahead in the list for a later answer to this invitation; null means the
                // invitation is still open.
                val commentBean =
                    isComment(holder.adapterPosition, item.msgContentBean.order_id, dataList)
                // 1.游戏评价是否显示
                holder.setVisible(R.id.layout_gameStar, true)
                WCommonUtil.wLog(
                    "是否已经评价>>" + holder.adapterPosition + "：" + commentBean
                )
                // 未评价
                if (commentBean == null) {
                    val commentView = holder.getView<EditText>(R.id.edit_comment)
                    // 200 ms after the comment box gains focus, its on-screen bottom is compared
                    // with the visible window bottom.
                    commentView.onFocusChangeListener =
                        View.OnFocusChangeListener { v, hasFocus ->
                            if (hasFocus) {
                                v.postDelayed({
                                    val viewRect = Rect()
                                    v.getGlobalVisibleRect(viewRect)
                                    val rootView = recyclerView.rootView
                                    val screenRect = Rect()
                                    rootView.getWindowVisibleDisplayFrame(screenRect)
                                    val obscuredByKeyboard =
                                        viewRect.bottom - screenRect.bottom
                                    WCommonUtil.wLog("评价输入框-obscuredByKeyboard：$obscuredByKeyboard")
                                    // Scrolls when the box bottom is less than 300 px above the
                                    // visible bottom, or below it. The scroll is that offset plus
                                    // 220dp; for example 50 px at density 3 scrolls 50 + 660 = 710
                                    // px.
                                    if (obscuredByKeyboard > -300) {
                                        val scrollAmount =
                                            obscuredByKeyboard + (220 * v.context.resources.displayMetrics.density).toInt()
                                        WCommonUtil.wLog("评价输入框-scrollAmount：$scrollAmount")
                                        recyclerView.smoothScrollBy(0, scrollAmount)
                                        WCommonUtil.wLog("Keyboard Scroll: Scrolling by $scrollAmount px")
                                    }
                                }, 200)
                            }
                        }
                    val serviceStar = holder.getView<AndRatingBar>(R.id.ratingBar)
                    val gameStar = holder.getView<AndRatingBar>(R.id.ratingBar_game)
                    val submitBtn = holder.getView<Button>(R.id.btn_submitComment)
                    // The cache holds earlier input when the row was scrolled out before
                    // submitting; with no entry, an empty bean gives an empty box and zero stars.
                    var content = commentMap[item.message_id] ?: MsgContentBean()
                    WCommonUtil.wLog(
                        "未评价" + item.seq + ">msgId:" + item.message_id + ">>>>commentBean:" +
                                gson.toJson(content)
                    )
                    // 2. 还原，本地缓存，数据用户之前输入的内容 再次滚动列表时
                    commentView.setText(content.commentContent ?: "")
                    holder.setText(
                        R.id.tv_commentTitle,
                        context.getString(R.string.str_pleaseCommentCustomerService)
                    )
                    holder.setGone(
                        R.id.tv_commentTips, true
                    )
                    holder.setVisible(
                        R.id.btn_submitComment, true
                    )
                    holder.setVisible(R.id.edit_comment, true)
                    // 评分可点击
                    serviceStar.setIsIndicator(false)
                    gameStar.setIsIndicator(false)
                    // Ratings start at 0 unless cached, so submitting starts disabled until both
                    // are rated.
                    serviceStar.rating = content.star?.toFloat() ?: 0f
                    gameStar.rating = content.game_star?.toFloat() ?: 0f

                    // Only the game bar is watched here; commentViewToWindow sets the service bar
                    // listener. Submit is enabled when both ratings are at least 1.
                    gameStar.setOnRatingChangeListener { ratingBar, rating, fromUser ->
                        val enable = rating >= 1 && serviceStar.rating >= 1
                        updateBtnSubmitStatus(submitBtn, enable)
                    }
                    // 双击请求屏障
                    var isClick = false
                    // Ignores taps while a request is running. After success the flag stays set,
                    // so the button cannot resend.
                    submitBtn.setOnClickListener {
                        if (isClick) {
                            return@setOnClickListener
                        }
                        isClick = true
                        val comment = commentView.text.toString()
                        val star = serviceStar.rating.toInt()
                        val commentGameStar = gameStar.rating.toInt()
                        // Selected tags come only from the cached tag list, which
                        // commentViewToWindow fills when the service rating changes; with no cache
                        // no tags are sent.
                        val comboDatas = commentMap[item.message_id]?.commentGlossaryConfigList
                        val commentContent =
                            if (null != commentMap[item.message_id] && comboDatas != null) {
                                comboDatas.filter {
                                    it.isCheck
                                }
                            } else {
                                null
                            }

                        // Ratings are truncated to whole numbers, so 3.5 stars is sent as 3.
                        val commentRequestBean = CommentRequestBean(
                            item.msgContentBean.order_id, comment, commentGameStar, star,
                            comment_list = commentContent
                        )
                        viewModel?.submitComment(
                            commentRequestBean
                        ) { code, msg ->
                            when (code) {
                                // On success the row switches to the read-only result built from
                                // the submitted values, and the cached input is dropped.
                                20000 -> {
                                    // 构建 服务器数据格式 显示UI
                                    val list = commentRequestBean.comment_list.run {
                                        if (null == this || isEmpty()) {
                                            null
                                        } else {
                                            // An empty or null selection shows no tag list.
                                            commentRequestBean.comment_list as MutableList<CommentGlossaryBean>
                                        }
                                    }
                                    bindCommentUI(holder, star, commentGameStar, item.msg_type, list)
                                    commentMap.remove(item.message_id)
                                }

                                // Known failure codes show specific toasts; any other code shows a
                                // generic message with the code.
                                180418 -> context.getString(R.string.str_unsupportedEvaluation)
                                    .toast()

                                180440 -> context.getString(R.string.star_commentOverfill).toast()
                                90012 -> context.getString(R.string.star_networkExceptionTips).toast()
                                else -> context.getString(
                                    R.string.star_errorCodeX, code
                                ).toast()
                            }
                            // Any failure re-enables submitting.
                            if (20000 != code) isClick = false
                        }
                    }
                    // Rows other than the last ask the server whether the order was already rated.
                    // A result redraws the row read-only; a null result leaves the input form in
                    // place.
                    if (holder.adapterPosition != dataList.size - 1)
                    // 3.获取评价数据
                        viewModel?.getCommentInfo(
                            CommentRequestBean(item.msgContentBean.order_id)
                        ) {
                            if (it != null) {
                                val serverList = it.comment_list?.run {
                                    // Server tags arrive as generic values and are turned into
                                    // beans by their string form.
                                    val list = arrayListOf<CommentGlossaryBean>()
                                    (it.comment_list as? List<*>)?.forEach { item ->
                                        list.add(CommentGlossaryBean(item?.toString()))
                                    }
                                    list
                                }
                                bindCommentUI(holder, it.star, it.game_star, item.msg_type, serverList)
                            }
                        }
                } else {
                    // 已经评价
                    WCommonUtil.wLog("评价结果：" + commentBean.comment_list)
                    // Already answered: tags are converted the same way and the row is shown
                    // read-only.
                    val serverList = if (commentBean.comment_list != null) {
                        val list = arrayListOf<CommentGlossaryBean>()
                        (commentBean.comment_list as? List<*>)?.forEach {
                            list.add(CommentGlossaryBean(it?.toString()))
                        }
                        list
                    } else null
                    bindCommentUI(
                        holder, commentBean.star, commentBean.game_star, item.msg_type, serverList
                    )
                }
                // -2 is WRAP_CONTENT, which restores the height of a holder collapsed earlier by
                // the msg_type 13 branch.
                layoutParams.height = -2
            }
        }
        // Set again so the height change takes effect.
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * 主动评价 回显数据
     */
    fun commentViewToWindow(holder: BaseViewHolder, item: Message) {
        // Runs only while the comment box is visible, that is, while the invitation is still
        // unanswered.
        val commentView = holder.getView<EditText>(R.id.edit_comment)
        if (commentView.visibility == View.VISIBLE) {
            val serviceStar = holder.getView<AndRatingBar>(R.id.ratingBar)
            val gameStar = holder.getView<AndRatingBar>(R.id.ratingBar_game)
            val submitBtn = holder.getView<Button>(R.id.btn_submitComment)
            val content = commentMap[item.message_id] ?: MsgContentBean()
            val jsonContent = WCommonUtil.toJSONObject(item.content)
            // The content's comment_list is a JSON object keyed by star count as a string. Each
            // value holds the tag config for that rating.
            val jsonContentItem = jsonContent?.optString("comment_list")?.let {
                WCommonUtil.toJSONObject(it)
            }

            // The tag list is shown with a layout manager built for the current language code.
            val rvCommentGlossary =
                holder.getView<RecyclerView>(R.id.rv_commentGlossary).apply {
                    visibility = View.VISIBLE
                    val manager = MyLayoutManager(MConstant.LANGUAGE_CODE)
                    manager.isAutoMeasureEnabled = true
                    layoutManager = manager
                }
            // Starts with a callback-less adapter that shows cached tags only when the service
            // rating is already at least 1.
            var adapter: CommentGlossaryAdapter? = CommentGlossaryAdapter().apply {
                rvCommentGlossary.adapter = this
            }
            // 初始 data 获取
            adapter?.setNewInstance(
                if (serviceStar.rating >= 1) {
                    content.commentGlossaryConfigList
                } else null
            )
            val enable = serviceStar.rating >= 1 && gameStar.rating >= 1
            updateBtnSubmitStatus(submitBtn, enable)
            serviceStar.setOnRatingChangeListener { _, rating, isTouch ->
                Util.hideKeyboard(commentView)
                // Looks up the tags for the new whole-number rating; 4.0 stars reads key "4". A
                // new adapter with a selection callback replaces the old one on every change.
                val data = if (null != jsonContentItem) {
                    jsonContentItem.optString("" + rating.toInt())
                } else {
                    null
                }
                adapter = CommentGlossaryAdapter(callback = CommentGlossaryBackCallback(this, item, content)).apply {
                    rvCommentGlossary.adapter = this
                }
                WCommonUtil.wLog("评价-游戏评分发生改变" + item.seq + ">>>>rating:" + rating)
                if (!data.isNullOrEmpty()) {
                    // 数据重组
                    val itemContentBean = gson.fromJson(data, CommentGlossaryConfigBean::class.java)
                    // The new tags are stored in content. Any existing commentMap entry is pointed
                    // at the same list, so submit reads what is on screen; with no entry the map
                    // is not changed here.
                    content.commentGlossaryConfigList = itemContentBean.comment_config?.toMutableList()
                    // 此步保证数据一致 - 不可少，
                    commentMap[item.message_id]?.commentGlossaryConfigList =
                        content.commentGlossaryConfigList
                    adapter?.setNewInstance(itemContentBean?.comment_config?.toMutableList())
                } else {
                    // A rating without configured tags clears both the list and the cached tags.
                    adapter?.setNewInstance(null)
                    commentMap[item.message_id]?.commentGlossaryConfigList = null
                }

                // Re-checks submit with the new service rating and the current game rating.
                val enable = rating >= 1 && gameStar.rating >= 1
                updateBtnSubmitStatus(submitBtn, enable)
            }
        }
    }

    /**
     * 滚出屏幕时 评价内容进行本地缓存
     */
    fun commentViewDetachedFromWindow(holder: BaseViewHolder, item: Message) {
        // While the form is still open, the text and whole-number ratings are saved to commentMap,
        // so 3.5 stars is kept as 3. The service bar listener set in commentViewToWindow is
        // removed before the holder is reused. A row already answered drops its cache entry.
        val commentView = holder.getView<EditText>(R.id.edit_comment)
        val messageId = item.message_id
        if (commentView.visibility == View.VISIBLE) {
            val commentContent = commentView.text.toString()
            val serviceStar = holder.getView<AndRatingBar>(R.id.ratingBar)
            val gameStar = holder.getView<AndRatingBar>(R.id.ratingBar_game)
            serviceStar.setOnRatingChangeListener(null)
            // 更新 移出屏幕前的 输入内容
            val content = commentMap[messageId] ?: MsgContentBean()
            content.commentContent = commentContent
            content.star = serviceStar.rating.toInt()
            content.game_star = gameStar.rating.toInt()
            commentMap[messageId] = content
            WCommonUtil.wLog(
                "更新评价内容seq:" + item.seq + ">>messageId：" + item.message_id + ">>>MsgContentBean:" +
                        gson.toJson(commentMap[messageId])
            )
        } else {
            // 清空评价缓存
            commentMap.remove(messageId)
        }
    }

    /**
     * 客服邀评  提交按钮状态
     */
    private fun updateBtnSubmitStatus(btn: Button, enable: Boolean) {
        // Sets enabled state together with matching text color and background, so the look always
        // follows the state.
        btn.isEnabled = enable
        if (enable) {
            btn.setTextColor(ContextCompat.getColor(btn.context, R.color.white))
            btn.setBackgroundResource(R.drawable.star_shape_096dd9_14dp)
        } else {
            btn.setTextColor(ContextCompat.getColor(btn.context, R.color.star_97))
            btn.setBackgroundResource(R.drawable.star_shape_d9_14dp)
        }
    }

    /**
     * 客服评论
     */
    private fun bindCommentUI(
        holder: BaseViewHolder,
        serverStar: Int?, gameStar: Int?, msgType: Int?,
        serverList: List<CommentGlossaryBean>? = null
    ) {
        // Switches the row to its read-only result: thank-you title, tips shown, input and button
        // hidden, input text cleared. A missing service rating shows 5 stars, a missing game
        // rating 0. Type 18 hides the game row and tags. Tags show only when serverList is
        // non-null, even if it is empty.
        val serviceStarView = holder.getView<AndRatingBar>(R.id.ratingBar)
        holder.setText(
            R.id.tv_commentTitle,
            context.getString(R.string.str_thankYouForYourFeedback)
        )
        holder.setVisible(R.id.tv_commentTips, true)
        holder.setGone(R.id.btn_submitComment, true)
        holder.setGone(R.id.edit_comment, true)
        holder.setText(R.id.edit_comment, "")
        // 服务星级
        serviceStarView.rating = serverStar?.toFloat() ?: 5f
        serviceStarView.setIsIndicator(true)
        // 客服评价标签
        val rvCommentGlossary = holder.getView<RecyclerView>(R.id.rv_commentGlossary)
        rvCommentGlossary.visibility = View.GONE
        if (18 != msgType) {
            holder.setVisible(R.id.layout_gameStar, true)
            val gameStarView =
                holder.getView<AndRatingBar>(R.id.ratingBar_game)
            gameStarView.rating = gameStar?.toFloat() ?: 0f
            gameStarView.setIsIndicator(true)
            serverList?.let {
                rvCommentGlossary.visibility = View.VISIBLE
                val manager = MyLayoutManager(MConstant.LANGUAGE_CODE)
                manager.isAutoMeasureEnabled = true
                rvCommentGlossary.layoutManager = manager
                val adapter = CommentGlossaryAdapter(1, null).apply {
                    rvCommentGlossary.adapter = this
                }
                adapter.setNewInstance(serverList?.toMutableList())
            }
        } else {
            holder.setGone(R.id.layout_gameStar, true)
        }
    }

    /**
     * 是否已经评价
     */
    private fun isComment(
        cPosition: Int, orderId: Int?, data: List<Message>
    ): MsgContentBean? {
        // First searches every later message for a player_comment template (msg_type 13) with the
        // same order_id and returns its bean. The last row always counts as unanswered.
        val lastPosition = data.size - 1
        WCommonUtil.wLog("当前邀评 最后一条数据所在的位置 lastPosition：$lastPosition")
        val isCommentEnd = if (cPosition == lastPosition) {
            // 当前位置 == 数据集合最后一个，没有评价
            null
        } else {
            val commentMsg = data.slice(cPosition + 1..lastPosition)
                .firstOrNull {
                    // 同一订单的 评价消息
                    it.msg_type == 13 &&
                            "player_comment" == it.msgContentBean?.msg_type && orderId == it.msgContentBean?.order_id
                }
            commentMsg?.msgContentBean
        }
        return isCommentEnd ?: run {
            // The return inside the loop means only the next message is checked. It counts only as
            // a player_comment template whose order_id is null; for example at position 3 only
            // position 4 is examined.
            for (i in 1..3) {
                if ((cPosition + i) > lastPosition) break
                val message = data[cPosition + i]
                return if (message.msg_type == 13 && "player_comment" == message.msgContentBean?.msg_type
                    && message.msgContentBean?.order_id == null
                ) {
                    message.msgContentBean
                } else {
                    null
                }
            }
            null
        }
    }

    /**
     * 当前位置 后 三条数据 是否有客服的一条新消息,有视为结束
     */
    private fun cCommentIsEnd(cPosition: Int, data: List<Message>): Boolean {
        // Checks up to three following messages for one whose sender equals this session's
        // session_id and whose itemType is not 2. The last row always gives false.
        val lastPosition = data.size - 1
        return if (cPosition == lastPosition) {
            false
        } else {
            val sessionId = MConstant.cusResultBean?.session_id
            for (i in 1..3) {
                if ((cPosition + i) > lastPosition) break
                val message = data[cPosition + i]
                // 客服且不为空白文本消息
                if (message.sender == sessionId && message.itemType != 2) {
                    return true
                }
            }
            false
        }
    }

    /**
     * 机器人返回的 猜你想问、意图节点 节点列表， => 正文 - 、guess_you
     */
    fun bindRobotSpeech(holder: BaseViewHolder, allMsg: List<Message>, item: Message) {
        // Does nothing when the message has no speechBean. The text goes through bindRichText, and
        // the list below uses the AI adapter or the speech adapter depending on type.
        val rlView = holder.getView<StarRichTextView>(R.id.view_rich)
        val refView = holder.getView<ImageView>(R.id.img_speech_refresh)
        val rdRobotMsgView = holder.getView<View>(R.id.layout_msg_content)
        val content = item.speechBean
        content?.run {
            // 1. 文本
            bindRichText(rlView, content.text, allMsg, item)
            // 2. 视图了
            val rvView = holder.getView<RecyclerView>(R.id.rv_robot)
            // ai 智能问答
            if (content.type == "ai_guess") {
                // ai 类不显示刷新按钮
                holder.setGone(R.id.img_speech_refresh, true)
                // AI guess items are shown as they are and never get a refresh button.
                val adapter = AiGuessAdapter().apply {
                    rvView.adapter = this
                }
                adapter.setNewInstance(content.item_list?.toMutableList())
            } else {
                val adapter = RobotSpeechAdapter().apply {
                    rvView.adapter = this
                }
                var refData: List<SpeechItem>? = null
                when (content.type) {
                    "guess" -> {
                        // "guess" content holds several groups; the stored index, default 0, picks
                        // the group shown.
                        val listIndex = content.guessYouIndex ?: 0
                        // 本地存储的 数据位置
                        refData = content.item_list?.get(listIndex)?.guess_you_want_item
                        // The refresh button appears only when there are at least two groups to
                        // switch between.
                        if (null != content.item_list) {
                            if (content.item_list!!.size > 1) {
                                holder.setVisible(R.id.img_speech_refresh, true)
                                refView.setOnClickListener {
                                    // randomIndex picks the next group. The whole speechBean is
                                    // then saved as JSON so the row keeps its state after the list
                                    // is reloaded.
                                    val nextIndex = content.randomIndex()
                                    refData = content.item_list?.get(nextIndex)?.guess_you_want_item
                                    // 静默刷新
                                    adapter.setNewInstance(refData?.toMutableList())
                                    val contentStr = gson.toJson(item.speechBean)
                                    IMDataBase.getInstance(context).updateMsgContent(
                                        item.message_id, contentStr
                                    )
                                }
                            } else {
                                holder.setGone(R.id.img_speech_refresh, true)
                            }
                        } else {
                            holder.setGone(R.id.img_speech_refresh, true)
                        }
                    }

                    "node" -> {
                        holder.setGone(R.id.img_speech_refresh, true)
                        // Node content needs speechNodeBean; the !! throws when it is missing.
                        // Unknown types leave refData null and the list empty.
                        refData = item.speechNodeBean!!.item_list
                    }
                }

                adapter.setNewInstance(refData?.toMutableList())
                // item 点击回调
                adapter.setOnItemClickListener { _, _, pos ->
                    refData?.get(pos)?.apply {
                        // refData is captured by reference and reassigned on refresh, so a tap
                        // always indexes into the group on screen. The tapped item is changed to a
                        // "player_node" question with its name as text and posted to
                        // liveDataSpeech.
                        type = "player_node"
                        text = name
                        viewModel?.liveDataSpeech?.postValue(this)
                    }
                }
                // 富文本和刷新按钮都不可见时， divider 隐藏
                val hdView = (rlView.visibility == View.VISIBLE || refView.visibility == View.VISIBLE)
                // Divider and padding depend on whether the text or the refresh button is visible;
                // with neither, the list sits flush with no padding.
                val viewDivider = holder.getView<View>(R.id.view_divider)
                viewDivider.visibility = if (hdView) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // 解决机器人消息内边距
                if (hdView) {
                    rdRobotMsgView.setPadding(0, dp9, 0, dp10)
                    rvView.setPadding(0, dp9, 0, 0)
                } else {
                    rdRobotMsgView.setPadding(0, 0, 0, 0)
                    rvView.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * 意图节点、猜你想问  点赞点踩
     */
    fun bindRobotSpeechNodeLike(
        holder: BaseViewHolder, allData: List<Message>, item: Message
    ) {
        // Shows the speech item's text, with trailing newlines removed, and its like and step-on
        // state.
        val imgLike = holder.getView<ImageView>(R.id.img_like)
        val imgSetOn = holder.getView<ImageView>(R.id.img_stepOn)
        val viewDivider = holder.getView<View>(R.id.view_divider)
        val richTextView = holder.getView<StarRichTextView>(R.id.view_rich)
        val msgId = item.message_id
        val chatId = item.chatId
        val content = item.speechItem
        if (null != content) {
            // Removes only trailing newlines, so "Hi\n\n" becomes "Hi".
            val txtContent = content.text?.replace(Regex("(\\n)+$"), "")
            bindRichText(richTextView, txtContent, allData, item)
            // 点赞点踩
            if (null == content.likeType) {
                // An unknown like state is fetched from the server. A known one is drawn straight
                // from the message with no request.
                viewModel?.msgLikeInfo(msgId) { _type ->
                    bindLikeAndStepOn(_type, item, imgLike, imgSetOn)
                }
            } else { // 点赞,不请求数据
                bindLikeAndStepOn(content.likeType, item, imgLike, imgSetOn)
            }
            // Code 1 is sent as a like and code 2 as a step-on; the server's reply type is what
            // gets drawn.
            imgLike.setOnClickListener {
                viewModel?.msgLikeOrStepOn(
                    chatId, msgId, content.flow_id, content.node_id, 1
                ) { _type ->
                    // 普通点赞点踩 网络请求后的 类型
                    bindLikeAndStepOn(_type, item, imgLike, imgSetOn)
                }
            }
            imgSetOn.setOnClickListener {
                viewModel?.msgLikeOrStepOn(chatId, msgId, content.flow_id, content.node_id, 2) {
                    bindLikeAndStepOn(it, item, imgLike, imgSetOn)
                }
            }
        }
    }

    private fun bindLikeAndStepOn(
        _type: Int?, item: Message, imgLike: ImageView, imgSetOn: ImageView,
    ) {
        // speechItem must be non-null. When the type differs from the stored one, it is written to
        // the item and the item JSON is saved to the database.
        if (_type != item.speechItem!!.likeType) {
            // 网络请求结果与 不符合，本地更新
            item.speechItem!!.likeType = _type
            val contentStr = gson.toJson(item.speechItem)
            // 数据库更新内容
            IMDataBase.getInstance(context).updateMsgContent(item.message_id, contentStr)
        }
        // A like or a step-on highlights its icon and disables both. Any other value, null
        // included, resets both icons and enables them again.
        when (_type) {
            1 -> {
                imgLike.setImageResource(R.mipmap.star_ic_like_1)
                imgLike.isEnabled = false
                imgSetOn.setImageResource(R.mipmap.star_ic_stepon_0)
                imgSetOn.isEnabled = false
            }

            2 -> {
                imgLike.setImageResource(R.mipmap.star_ic_like_0)
                imgLike.isEnabled = false
                imgSetOn.setImageResource(R.mipmap.star_ic_stepon_1)
                imgSetOn.isEnabled = false
            }

            else -> {
                imgLike.setImageResource(R.mipmap.star_ic_like_0)
                imgLike.isEnabled = true
                imgSetOn.setImageResource(R.mipmap.star_ic_stepon_0)
                imgSetOn.isEnabled = true
            }
        }
    }

    /**
     * 是否允许撤回
     */
    fun isPermitWithdraw(msg: Message, sessionEndSeq: Long?): Boolean {
        // Checks run in order: another sender is refused, then msg_type 18, then the time rules.
        // When isNeed_build_new_custom is true, every message is refused.
        val isPermitWithdraw = when {
            // 只允许撤回自己的消息
            msg.sender != MConstant.cusResultBean?.session_id -> false
            /* 消息类型限制 - 客服推送机器人消息*/
            18 == msg.msg_type -> false
            /* 撤回限制
                    - 会话结束前的消息
                    - 消息失败、发送中
                    - 消息超过3分钟 */
            !StarChatUtil.getInstance().isNeed_build_new_custom -> {
                // For example, an own sent message 100 seconds old with seq 30 passes when
                // sessionEndSeq is 25. It is refused when sessionEndSeq is 40, when it failed or
                // is still sending, or when it is older than 180 seconds.
                val msgStatus = msg.msg_status
                val msgWithdrawSeconds =
                    (MConstant.getCurrentUtcTime() / 1000) - msg.sendTime
                when {
                    // 会话结束前的消息不允许撤回
                    sessionEndSeq != null && sessionEndSeq > msg.seq -> false
                    // 消息失败、发送中 或超时  不支持撤回
                    Constants.SEND_MESSAGE_FAILED == msgStatus || Constants.SEND_MESSAGE_LOADING == msgStatus ||
                            msgWithdrawSeconds > 180 -> {
                        false
                    }

                    else -> {
                        true
                    }
                }
            }

            else -> false
        }
        return isPermitWithdraw
    }

    /**
     * 列表类 消息展示 FORM
     */
    fun bindListTypeMsg(
        activity: Activity, holder: BaseViewHolder, allMsg: List<Message>, item: Message
    ) {
        // contentBaseBean must be non-null. data is used directly when it is already a
        // ContentListBean, otherwise it is converted by a Gson round trip. A null data or failed
        // conversion yields null, and the final cast then throws.
        val contentBaseBean = item.contentBaseBean!!
        val contentListBean = (if (null != contentBaseBean.data) {
            if (contentBaseBean.data is ContentListBean) {
                contentBaseBean.data as ContentListBean
            } else {
                try {
                    MConstant.gson.fromJson(Gson().toJson(contentBaseBean.data), ContentListBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            null
        }) as ContentListBean
        // A title is shown through bindRichText; without one the rich view is hidden.
        val view = holder.getView<StarRichTextView>(R.id.view_rich)
        // 1.文本
        val txtContentView = if (TextUtils.isEmpty(contentListBean.title)) {
            GONE
        } else {
            bindRichText(view, contentListBean.title, allMsg, item)
            VISIBLE
        }
        view.visibility = txtContentView

        // 2. 视图了
        val rvView = holder.getView<RecyclerView>(R.id.rv_robot)
        // The adapter is created with the list type from the content.
        val adapter = MsgListAdapter(activity, viewModel, item, contentListBean.type)
        rvView.adapter = adapter
        val refView = holder.getView<ImageView>(R.id.img_speech_refresh)
        val limit = contentListBean.limit
        val itemList = contentListBean.item_list
        // 返回的列表数据
        var refList: List<ContentListItemBean>? = contentListBean.item_list
        var startCopy = 0
        var endCopy = 0
        val listSize = itemList?.size ?: 0
        // When limit is below the item count, items are shown in pages of limit and refresh
        // advances the page. For 7 items and limit 3: [0,3), then [3,6), then [6,7). The next tap
        // makes start equal to end, at 7, and wraps back to [0,3). Without a limit, or with enough
        // room, everything shows and refresh is hidden.
        val refSpeechVisibility = if (null != limit && null != itemList && limit < listSize) {
            endCopy = limit
            refList = itemList.subList(startCopy, endCopy)
            // 先截取前 limit 个展示，每次刷新截取下一组 limit 个展示
            refView.setOnClickListener {
                startCopy = endCopy
                endCopy = min(endCopy + contentListBean.limit!!, listSize)
                if (startCopy == endCopy) {
                    startCopy = 0
                    endCopy = contentListBean.limit!!
                }
                if (endCopy <= listSize) {
                    refList = contentListBean.item_list?.subList(startCopy, endCopy)
                    // 静默刷新
                    adapter.setNewInstance(refList?.toMutableList())
                }
            }
            VISIBLE
        } else {
            GONE
        }

        // refList already holds the first page here, so the final setNewInstance shows only that
        // page.
        refView.visibility = refSpeechVisibility

        val viewDivider = holder.getView<View>(R.id.view_divider)
        // The divider shows when the title or the refresh button is visible.
        viewDivider.visibility = if (refView.visibility == View.VISIBLE || view.visibility == View.VISIBLE) {
            VISIBLE
        } else {
            GONE
        }

        adapter.setNewInstance(refList?.toMutableList())
    }

    /**
     * 列表类型消息 展示 FORM V2
     */
    fun bindListTypeMsgV2(activity: Activity, holder: BaseViewHolder, item: Message) {
        // contentBaseBean must be non-null; data is converted as in bindListTypeMsg, so a missing
        // or unconvertible value makes the cast throw.
        val contentBaseBean = item.contentBaseBean!!
        val msgType = contentBaseBean.msg_type
        val layoutLeftRoot = holder.getView<LinearLayout>(R.id.layout_left_root)
        val txtTipsView = holder.getView<TextView>(R.id.tv_title)
        val refView = holder.getView<View>(R.id.img_speech_refresh)

        val contentListBean = (if (null != contentBaseBean.data) {
            if (contentBaseBean.data is ContentListBean) {
                contentBaseBean.data as ContentListBean
            } else {
                try {
                    MConstant.gson.fromJson(Gson().toJson(contentBaseBean.data), ContentListBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            null
        }) as ContentListBean
        // Refresh views and the tab list are hidden, and the title color is reset before each
        // layout sets its own, because holders are reused across layouts.
        holder.setGone(R.id.img_speech_refresh, true)
        holder.setGone(R.id.img_refresh, true)
        holder.setGone(R.id.rv_tab, true)
        txtTipsView.setTextColor(ContextCompat.getColor(context, R.color.star_217DFF))
        val rvView = holder.getView<RecyclerView>(R.id.rv_robot)
        val adapter = MsgListAdapterV2(activity, viewModel, item, contentListBean.type)
        // 返回的列表数据
        var refList: List<ContentListItemBean>? = contentListBean.item_list
        rvView.adapter = adapter
        // msg_type 4 shows the question card, 5 a simple tab list, and 6 switchable tabs; anything
        // else shows only the title.
        when (msgType) {
            4 -> {
                val listSize = refList?.size ?: 0
                // Picks the adapter's maximum size: fewer than 4 items gives 3, exactly 4 gives 5,
                // and more gives the item count. For example 2 gives 3 and 6 gives 6.
                var requiredSize = 5
                if (listSize < 4) {
                    requiredSize = 3
                } else if (listSize != 4) {
                    requiredSize = listSize
                }
                adapter.setMaxSize(requiredSize)
                layoutLeftRoot.apply {
                    // Mirrors the card background for right-to-left languages; lists under 4 items
                    // use the smaller background.
                    scaleX = if (MConstant.isRTL) {
                        -1f
                    } else {
                        1f
                    }
                    setBackgroundResource(
                        if (listSize < 4) {
                            R.mipmap.star_min_bg_que
                        } else {
                            R.mipmap.star_bg_que
                        }
                    )
                }
                txtTipsView.visibility = GONE
                layoutLeftRoot.visibility = VISIBLE
                holder.getView<View>(R.id.img_refresh)
            }

            5 -> {
                layoutLeftRoot.visibility = GONE
                val txtContentView = if (TextUtils.isEmpty(contentListBean.title)) {
                    GONE
                } else {
                    txtTipsView.text = contentListBean.title
                    VISIBLE
                }
                txtTipsView.visibility = txtContentView

                val rvTab = holder.getView<RecyclerView>(R.id.rv_tab)
                rvTab.visibility = View.VISIBLE
                // Tabs come from table_list. In right-to-left layouts the list is scrolled to the
                // start 50 ms later.
                val adapter = MsgTab3Adapter(
                    activity, viewModel, item, contentListBean.type
                ).apply {
                    rvTab.adapter = this
                }

                adapter.setNewInstance(contentListBean.table_list?.toMutableList())
                if (MConstant.isRTL) {
                    rvTab.postDelayed({
                        rvTab.scrollToPosition(0)
                    }, 50)
                }
            }

            6 -> {
                layoutLeftRoot.visibility = GONE
                val txtContentView = if (TextUtils.isEmpty(contentListBean.title)) {
                    GONE
                } else {
                    txtTipsView.text = contentListBean.title
                    txtTipsView.setTextColor(ContextCompat.getColor(context, R.color.star_303133))
                    VISIBLE
                }
                txtTipsView.visibility = txtContentView
                val rvTab = holder.getView<RecyclerView>(R.id.rv_tab)
                rvTab.visibility = View.VISIBLE
                // The main list gets the largest item count found across all tabs, 0 when there
                // are none.
                val maxSize = contentListBean.table_list?.maxOf { it.items?.size ?: 0 } ?: 0
                // 设置最大内容行数
                adapter.setMaxSize(maxSize)
                // Selecting a tab shows its items and stores the index on the bean. The bean is
                // written back to the message, so the next bind takes the direct cast path and
                // restores that tab.
                val adapterTab = MsgTab4Adapter { tabPosition ->
                    WCommonUtil.wLog("猜你想问-切换tab4---position:" + tabPosition)
                    val refTabData = contentListBean.table_list?.get(tabPosition)?.items
                    refList = refTabData
                    contentListBean.checkedTabIndex = tabPosition
                    item.contentBaseBean!!.data = contentListBean
                    // 静默刷新 rec
                    adapter.setNewInstance(refList?.toMutableList())
                    rvTab.smoothScrollToPosition(tabPosition)
                }.apply {
                    rvTab.adapter = this
                }
                // The stored tab, default 0, is marked and scrolled into view 50 ms later.
                val checkedIndex = contentListBean.checkedTabIndex ?: 0
                adapterTab.setCheckedTabIndex(checkedIndex)
                adapterTab.setNewInstance(contentListBean.table_list?.toMutableList())
                rvTab.postDelayed(
                    {
                        rvTab.scrollToPosition(checkedIndex)
                    }, 50
                )

            }

            else -> {
                layoutLeftRoot.visibility = GONE
                val txtContentView = if (TextUtils.isEmpty(contentListBean.title)) {
                    GONE
                } else {
                    txtTipsView.text = contentListBean.title
                    VISIBLE
                }
                txtTipsView.visibility = txtContentView
            }
        }
        // Fills the main list with the content's item_list for every layout.
        adapter.setNewInstance(refList?.toMutableList())
    }

    /**
     * 简单文本 展示
     */
    fun bindTxtLike(holder: BaseViewHolder, item: Message) {
        val imgLike = holder.getView<ImageView>(R.id.img_like)
        val imgSetOn = holder.getView<ImageView>(R.id.img_stepOn)
        val viewDivider = holder.getView<View>(R.id.view_divider)
        val txtRichView = holder.getView<TextView>(R.id.tv_content)
        val bgView = holder.getView<View>(R.id.view_bg)
        val msgId = item.message_id
        val chatId = item.chatId
        val contentBaseBean = item.contentBaseBean!!
        // data must be a ContentListItemBean or convertible to one; a null or failed conversion
        // makes the cast throw.
        val contentListBean = (if (null != contentBaseBean.data) {
            if (contentBaseBean.data is ContentListItemBean) {
                contentBaseBean.data as ContentListItemBean
            } else {
                try {
                    MConstant.gson.fromJson(
                        Gson().toJson(contentBaseBean.data),
                        ContentListItemBean::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            null
        }) as ContentListItemBean


        // Trailing newlines are removed before the text is rendered as HTML.
        val txtContent = contentListBean.text?.replace(Regex("(\\n)+$"), "")
        WCommonUtil.htmlToString(txtRichView, txtContent, true)

        // Like, step-on, divider and background are all hidden, so this row shows text only.
        viewDivider.isVisible = false
        imgLike.isVisible = false
        imgSetOn.isVisible = false
        bgView.isVisible = false
    }

}

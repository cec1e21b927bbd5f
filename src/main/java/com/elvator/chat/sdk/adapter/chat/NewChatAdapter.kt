/*
 * Turns a list of chat Message objects into RecyclerView rows through BaseMultiItemQuickAdapter.
 * getDefItemViewType sorts each message into one of the view types registered in init, convert
 * sends each row to a bind method, and ChatControl does most of the detailed drawing. userMap
 * caches sender profiles fetched through ChatViewModel.getSessionsInfo, and sessionsInfoMap queues
 * the holders that wait on the same sender's request. sessionEndSeq holds the highest session-end
 * seq seen while binding, and ChatControl receives it for flow cards and withdraw checks. Long
 * presses open the withdraw or reply pop windows, whose clicks return through popClick to
 * ChatControl or to the external listener, and initAdapter must run before ChatControl's
 * long-press callback can open them.
 */
package com.elvator.chat.sdk.adapter.chat

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.bean.ContentJsonBean
import com.elvator.chat.sdk.bean.ContentListItemBean
import com.elvator.chat.sdk.bean.MsgWebInfoBean
import com.elvator.chat.sdk.bean.SessionInfoResult
import com.elvator.chat.sdk.bean.User
import com.elvator.chat.sdk.common.listener.MsgOnLongCallback
import com.elvator.chat.sdk.common.listener.MsgOperationCallback
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.elvator.chat.sdk.common.tools.GlideUtils
import com.elvator.chat.sdk.common.tools.GlideUtils.imgLoad
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.control.ChatControl
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.dialog.MsgDetailsDialog
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.pop.MsgLookPop
import com.elvator.chat.sdk.pop.MsgWithdrawPop
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.LinkedList

/**
 * 聊天消息
 */
class NewChatAdapter(private val activity: NewChatActivity, var listener: PublicCallback? = null, val viewModel: ChatViewModel? = null) :
    BaseMultiItemQuickAdapter<Message, BaseViewHolder>() {

    /**
     * Built on first use from the adapter's context. It does most of the row binding and holds the
     * long-press callback that initAdapter registers.
     */
    private val chatControl: ChatControl by lazy {  ChatControl(context, viewModel) }
    /**
     * Maps a sender session id to the User returned by getSessionsInfo. A missing entry and an
     * entry with an empty session_id both count as "not known yet" in bindIdentity, toEdit and
     * bindReplyItem.
     */
    private val userMap = HashMap<String, User>()
    /**
     * For each sender, the holders waiting on a profile request. A non-null list under a key means
     * a request is already in flight, so later rows for that sender only join the queue. The key
     * is set back to null once the reply has filled every queued holder.
     */
    private val sessionsInfoMap: HashMap<String, LinkedList<BaseViewHolder>?> by lazy { HashMap() }
    /**
     * Created once in createLookPop and reused for every later reply long press.
     */
    private var popLook: MsgLookPop? = null
    /**
     * Replaced by a new instance on every withdraw or copy long press, so closePop and popClick
     * only reach the most recent one.
     */
    private var popWithdraw: MsgWithdrawPop? = null
    /**
     * Set through setRobotAvatarAndNickName and used by bindIdentity for rows whose sender is
     * empty.
     */
    private var robotAvatar: String? = null
    private var robotNickName: String? = null

    // 会话结束消息的序号
    private  var sessionEndSeq: Long? = null

    /**
     * Created lazily on the first tap of "look" in popClick for a reply target that is neither an
     * image nor a video.
     */
    private val popLookDetails: MsgDetailsDialog by lazy { MsgDetailsDialog(activity, chatControl).builder() }

    /**
     * Each value that getDefItemViewType can return needs a layout here. Types -1 and 2 share the
     * system layout, types 6 and 10 share the robot speech layout, and types 7 and 11 share the
     * like layout, so their bind code must tell them apart by view type.
     */
    init {
        //空
        addItemType(-1, R.layout.star_system_message_layout)
        //普通
        addItemType(1, R.layout.star_layout_msg_service_left)
        addItemType(0, R.layout.star_layout_msg_service_right)
        addItemType(2, R.layout.star_system_message_layout)

        //机器人
        addItemType(4, R.layout.star_layout_msg_robot)
        // 评价
        addItemType(5, R.layout.star_it_msg_comment)
        // 机器人文本消息
        addItemType(6, R.layout.star_layout_msg_robot_speech)
        // 机器人文本点赞
        addItemType(7, R.layout.star_msg_speech_like)
        //网页窗体
        addItemType(8, R.layout.star_layout_msg_web)
        //卡片
        addItemType(9, R.layout.star_layout_msg_automate_flow)
        // 机器人自定义
        addItemType(10, R.layout.star_layout_msg_robot_speech)
        // 玩家问题消息
        addItemType(12, R.layout.star_layout_msg_list)
        // 玩家问题点赞
        addItemType(11, R.layout.star_msg_speech_like)
    }

    /**
     * Call this once after construction. Without it, long presses handled inside ChatControl
     * (robot text and similar rows) have no way to open the withdraw/copy or reply pop windows.
     */
    fun initAdapter(){
        chatControl.setMsgOnLongCallback(msgOnLongListener)
    }

    fun setRobotAvatarAndNickName(robotAvatar:String?,robotNickName:String?){
        this.robotAvatar = robotAvatar
        // The adapter keeps the localized default name when none is given, but ChatControl is
        // handed the argument exactly as received, which may be null.
        this.robotNickName = robotNickName?:context.getString(R.string.star_customerServiceRobot)
        chatControl.setRobotAvatarAndNickName(robotAvatar,robotNickName)
        // Rows that are already bound show the old identity, so every row is redrawn, but only
        // when there is data.
        if (data.size > 0) {
            notifyDataSetChanged()
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // A negative adapter position means the holder is no longer tied to an item, and indexing
        // data with it would throw.
        if (holder.absoluteAdapterPosition < 0) {
            return
        }
        // Only comment rows (type 5) tell ChatControl when they leave the screen.
        when (holder.itemViewType) {
            5 -> {
                chatControl.commentViewDetachedFromWindow(holder, data[holder.absoluteAdapterPosition])
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Same guard as on detach: without a valid position the item cannot be read from data.
        if (holder.absoluteAdapterPosition < 0) {
            return
        }
        // Only comment rows (type 5) tell ChatControl when they come onto the screen.
        when (holder.itemViewType) {
            5 -> {
                chatControl.commentViewToWindow(holder, data[holder.absoluteAdapterPosition])
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: Message) {
        // Holders are recycled, so the seq label is hidden and the top padding is reset to dp22 on
        // every bind before the type-specific code runs. This undoes the zero padding that
        // bindEmpty sets.
        holder.setGone(R.id.tv_seq,true)
        holder.itemView.setPadding(holder.itemView.paddingStart,dp22,holder.itemView.paddingEnd,holder.itemView.paddingBottom)
        when (holder.itemViewType) {
            -1 -> {
                bindEmpty(holder)
            }
            1 -> {
                bindReceiveMsg(holder,item)
            }
            0 -> {
                bindSendMsg(holder,item)
            }
            2 -> {
                bindSysMsg(holder,item)
            }
            4 -> {
                bindRobotData(holder,item)
            }
            // Card, web, speech and list rows draw their avatar and name here first, and
            // ChatControl then fills the content. Flow cards also receive sessionEndSeq.
            9 -> {
                bindIdentity(holder,item)
                chatControl.bindAutomateFlowMsg(holder, data, item,sessionEndSeq)
            }
            8 -> {
                bindIdentity(holder,item)
                chatControl.bindWebViewData(activity, holder, item)
            }
            5 -> {
                chatControl.bindCommentData(recyclerView, holder, item, data)
            }
            6 -> {
                bindIdentity(holder, item)
                chatControl.bindRobotSpeech(holder,data, item)
            }
            10 -> {
                bindIdentity(holder, item)
                chatControl.bindListTypeMsg(activity,holder,data, item)
            }
            12 -> {
                bindIdentity(holder, item)
                chatControl.bindListTypeMsgV2(activity,holder, item)
            }
            7, 11 -> {
                bindRobotSpeechNodeLike(holder, item)
            }
        }
        // Runs after every type-specific bind, including empty rows, so ChatControl can add or
        // hide the time prompt based on the neighbouring items in data.
        chatControl.addPromptTimeView(holder, data, holder.absoluteAdapterPosition)
    }

    /**
     * The checks run in a fixed order, and the first match wins. For example, msg_type 18 with
     * contentType 5 and an inner msg_type of 2 returns 10. msg_type 7 of type "evaluate" returns
     * 5. A plain message whose sender equals the current session id returns 0 (right side), and
     * one from anyone else returns 1.
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = getItem(position)
        // The current user's session id. While cusResultBean is unset it is null, so no non-empty
        // sender matches it.
        val session_id = MConstant.cusResultBean?.session_id
        val item_type = item.item_type
        val sender = item.sender
        val msgType = item.msg_type
        val contentType = item.contentType
        // For msg_type 18, contentType values above 4 are settled here, whoever sent them. Only
        // contentType 5 maps to a real row: an inner type of 1 gives the robot row, 2 gives the
        // list row, and 3 to 6 give the player-question list. Any other value gives the empty row
        // -1.
        if (msgType == 18 && contentType > 4){
            return when(contentType){
                5 -> {
                    when(item.contentBaseBean.msg_type){
                        1 -> 4
                        2 -> 10
                        3,
                        4,
                        5,
                        6 -> 12
                        else -> -1
                    }
                }
                else -> -1
            }
        }
        // A msg_type 18 message not sent by the current user is sorted by contentMsgType. An
        // unknown value falls back to a system line (2).
        if (msgType == 18 && sender != session_id) {
            return when (item.contentMsgType) {
                "player_finished" -> {
                    2
                }
                // 处理结束
                "finished" -> {
                    4
                }
                "player_timeout_finished" -> {
                    2
                }
                // 评价
                "comment_success" -> {
                    5
                }
                // 普通消息
                "msg_text" -> {
                    4
                }
                // ai补充问
                "node",
                "ai_guess",
                "guess" -> {
                    6
                }
                "like" -> {
                    7
                }
                else -> {
                    2
                }
            }
        }
        // 网页窗体
        if (msgType == 19) {
            // A web-form message whose info carries Content becomes a flow card (9). Otherwise it
            // becomes a plain web row (8).
            return if (item.webInfoBean?.Content != null) {
                9
            } else {
                8
            }
        }

        // 撤回消息
        if (msgType == 16) return 2

        // Form messages (7) of type "evaluate" become comment rows. A "pre_form" form becomes a
        // robot row in the next block. Other form messages fall through to the sender checks
        // below.
        if (msgType == 7){
            val msg_type = item.msgContentBean?.type
            if ("evaluate" == msg_type) { //评价
                return 5
            }
        }

        if (msgType == 7){
            val msg_type = item.msgContentBean?.type
            if ("pre_form" == msg_type) { //留言
                return 4
            }
        }

        // For msg_type 13 the field read is msg_type inside msgContentBean, not type as in the
        // form checks above.
        if (msgType == 13) {
            val msg_type = item.msgContentBean?.msg_type
            if ("player_comment" == msg_type) { //评价
                return 5
            }
        }

        // contentType 3 or item_type 4 forces the robot row even when the sender is the current
        // user.
        if (3 == item.contentType || item_type == 4) return 4
        return when {
            session_id == sender && item_type != 2 && !TextUtils.isEmpty(sender) -> 0
            session_id != sender && item_type != 2 && !TextUtils.isEmpty(sender) -> 1
            // A system item (item_type 2) of msg_type 13 carrying a work order or a player comment
            // is drawn on the right (0) like the user's own message. Every other system item
            // becomes a system line.
            item_type == 2 && msgType == 13 -> {
                val msg_type = item.msgContentBean?.msg_type ?: ""
                if ("player_work_order" == msg_type) 0
                else if ("player_comment" == msg_type) 0
                else 2
            }
            else -> 2
        }
    }

    /**
     * An empty payload list means a full bind through convert. Otherwise the first payload is read
     * as the updated Message, and only its send status and the time prompt are redrawn.
     * updateDataMsgStatus calls notifyItemChanged without a payload, so it always takes the full
     * path.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val msg = payloads[0] as Message
        // 消息状态
        chatControl.setMessageStatus(holder, msg)
        chatControl.addPromptTimeView(holder, data, position)
    }

    /**
     * Types 7 and 11 share one layout. Robot speech likes (7) need the whole data list, and
     * player-text likes (11) need only the item.
     */
    private fun bindRobotSpeechNodeLike(holder: BaseViewHolder, item: Message) {
        bindIdentity(holder, item)
        when(holder.itemViewType){
            7 -> chatControl.bindRobotSpeechNodeLike(holder,data, item)
            11  -> chatControl.bindTxtLike(holder, item)
        }
    }

    /**
     *    空item
     * */
    private fun bindEmpty(holder: BaseViewHolder) {
        WCommonUtil.wLog("执行空Item加载")
        // The empty row gets no padding and a height of one pixel, so it takes up almost no space.
        // convert restores the top padding on the next bind of this holder.
        holder.itemView.setPadding(0, 0, 0, 0)
        holder.itemView.layoutParams.height = 1
    }

    /**
     * An empty sender means a robot message and uses the robot name and avatar. A sender with a
     * cached User is filled at once. Otherwise the holder is queued until getSessionsInfo answers.
     * Example: three rows from sender "a" bound before the reply cause one request, and all three
     * holders get the name and avatar when the reply arrives.
     */
    private fun bindIdentity(holder: BaseViewHolder, item: Message) {
        val sender = item.sender
        if (TextUtils.isEmpty(sender)) {
            holder.setText(R.id.tv_nickName, robotNickName ?: context.getString(R.string.star_customerServiceRobot))
            GlideUtils.load(context.applicationContext,holder.getView(R.id.img_caver),robotAvatar,4f,R.mipmap.star_robot_header)
        }else{
            val user = userMap[sender]
            if (TextUtils.isEmpty(user?.session_id)) {
                var linkedList = sessionsInfoMap[sender]
                if (linkedList == null) {
                    linkedList = LinkedList()
                    // 同一发送者只请求一次，结果返回后统一刷新等待中的条目
                    if (null != viewModel) {
                        // The reply is cast to SessionInfoResult, and only the item whose
                        // session_id equals the sender is used. If no such item comes back, the
                        // queue and the map key stay in place, so later binds for that sender only
                        // add holders and send no new request.
                        viewModel.getSessionsInfo(listOfNotNull(sender)) { any ->
                            val result = any as SessionInfoResult
                            val items = result.items
                            if (items != null) {
                                val user = items.find { it?.session_id == sender }
                                if (user != null) {
                                    userMap[sender] = user
                                    linkedList.forEach { holder ->
                                        holder.setText(R.id.tv_nickName, user.name)
                                        val applicationContext = context.applicationContext
                                        GlideUtils.load(applicationContext,holder.getView(R.id.img_caver),user.head,4f,R.mipmap.star_default_head)
                                    }
                                    // Clearing the queue and setting the key to null lets a later
                                    // bind send a fresh request if the cached User is still
                                    // treated as unknown.
                                    linkedList.clear()
                                    sessionsInfoMap[sender] = null
                                }
                            }
                        }
                    }
                }
                // The current holder joins the queue whether this call started the request or
                // found one already pending.
                linkedList.add(holder)
                sessionsInfoMap[sender] = linkedList
            }else{
                holder.setText(R.id.tv_nickName, user?.name)
                GlideUtils.load(context.applicationContext,holder.getView(R.id.img_caver),user?.head,4f,R.mipmap.star_default_head)
            }
        }
    }

    /****************************        机器人数据        *********************************/
    private fun bindRobotData(holder: BaseViewHolder, item: Message) {
        // Robot rows show either a form (msg_type 7) or rich text. For contentType 5 the text is
        // first taken from contentBaseBean.data and copied into robotContentMsgBean, so it
        // overrides content below.
        val content = item.content
        val view_rich = holder.getView<StarRichTextView>(R.id.view_rich)
        holder.setGone(R.id.rb_content_status,true)
        bindIdentity(holder, item)
        val robotContentMsgBean = item.robotContentMsgBean
        if (item.contentType == 5){
            val contentBaseBean = item.contentBaseBean
            val bean = when{
                contentBaseBean.data != null -> {
                    // data may already be a ContentListItemBean, or some other object that is
                    // converted by writing it to JSON with Gson and reading it back. Any failure
                    // gives null and leaves the text unchanged.
                    if (contentBaseBean.data is ContentListItemBean) {
                        (contentBaseBean.data as ContentListItemBean)
                    } else {
                        try {
                            MConstant.gson.fromJson(Gson().toJson(contentBaseBean.data), ContentListItemBean::class.java)
                        } catch (e: Exception) {
                            null
                        }
                    }
                }
                else -> null
            }
            if (bean != null) robotContentMsgBean.text = bean.text
        }
        val msg_type = item.msg_type
        //表单消息
        val tv_form = holder.getView<TextView>(R.id.tv_form)
        // Both views start hidden on every bind, because a recycled holder may still show the
        // previous message's form or text.
        tv_form.visibility = View.GONE
        view_rich.visibility = View.GONE
        holder.setGone(R.id.view_rich,true)
        // Form message: the title goes into tv_form as HTML, and the body from the content JSON
        // goes into the rich view. Tapping the title opens the form URL with "&source=customer"
        // appended.
        if (7 == msg_type) {
            val msgContentBean = item.msgContentBean
            tv_form.maxWidth = chatControl.contentMaxWidth
            tv_form.visibility = View.VISIBLE
            WCommonUtil.htmlToString(tv_form, msgContentBean?.title, true)
            WCommonUtil.wLog("表单内容：" + msgContentBean?.content)
            val contentImgJson = msgContentBean?.getContentJson()
            val iComment = contentImgJson?.content
            val url = msgContentBean?.url + "&source=customer"
            chatControl.bindRichText(view_rich, iComment, data, item)
            tv_form.setOnClickListener {
                PublicWebActivity.start(context, url)
            }
            //表单状态
            val rb_content_status = holder.getView<RadioButton>(R.id.rb_content_status)
            // The reject status button is only set up when the content JSON could be read.
            // Otherwise it stays as setGone left it above.
            if (contentImgJson != null) {
                bindFormStatus(rb_content_status, item, contentImgJson)
            }
        }else{
            // 普通消息
            chatControl.bindRichText(
                view_rich,
                robotContentMsgBean?.text ?: content,
                data,
                item
            )
        }
    }

    /**
     * Does anything only when enable_option is 1. formStatus null means unknown: it is set to 0
     * before the request so rebinding does not ask again, and the reply's status is stored before
     * this method runs again to redraw. For example, null becomes 0, the server answers 1, and the
     * button then shows enabled. A null reply resets the status to null so the next bind retries.
     */
    private fun bindFormStatus(rbContentStatus: RadioButton, item: Message, contentJsonBean: ContentJsonBean) {
        val enable_option = contentJsonBean.enable_option
        if (enable_option == 1) {
            rbContentStatus.visibility = View.INVISIBLE
            rbContentStatus.text = contentJsonBean.option_text
            when (contentJsonBean.formStatus) {
                null -> {
                    contentJsonBean.formStatus = 0
                    if (viewModel != null) {
                        viewModel.getMsgViewConfigInfo(arrayListOf(item.message_id)) { list ->
                            if (list != null) {
                                list.firstOrNull()?.let {
                                    contentJsonBean.formStatus = it.status
                                    bindFormStatus(rbContentStatus, item, contentJsonBean)
                                }
                            } else contentJsonBean.formStatus = null
                        }
                    }
                    // Until the status arrives, the button stays unchecked and invisible (set
                    // above).
                    rbContentStatus.isChecked = false
                }
                // Status 1 allows rejecting: the button is visible and active, and a click sends
                // formsPlayerReject.
                1 -> {
                    rbContentStatus.isChecked = false
                    rbContentStatus.isEnabled = true
                    rbContentStatus.visibility = View.VISIBLE
                    rbContentStatus.setOnClickListener {
                        // Clicking a RadioButton checks it, but formStatus is still 1 at this
                        // point, so the check is undone until the server confirms.
                        val checked: Boolean = contentJsonBean.formStatus == 2
                        rbContentStatus.isChecked = checked
                        // The message id is written into the shared bean so the reject request
                        // names this message.
                        contentJsonBean.msg_id = item.message_id
                        viewModel?.formsPlayerReject (contentJsonBean) { result ->
                            if (result == true) {
                                contentJsonBean.formStatus = 2
                                rbContentStatus.isChecked = true
                                rbContentStatus.isEnabled = false
                            } else {
                                rbContentStatus.isChecked = false
                                rbContentStatus.isEnabled = true
                            }
                        }
                    }
                }
                // Status 2 means already rejected: shown checked and disabled. Status 0 or any
                // other value hides the button.
                2 -> {
                    rbContentStatus.visibility = View.VISIBLE
                    rbContentStatus.isChecked = true
                    rbContentStatus.isEnabled = false
                 }
                else -> rbContentStatus.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 撤回/复制消息 弹窗
     */
    private fun createMsgWithdrawPop(view: View, msg: Message,copingText:String? = null) {
        //工单、评价消息不弹出
        if (2 == msg.itemType) {
            // Messages with itemType 2 that carry a work order or a player comment never open the
            // pop.
            val msg_type = msg.msgContentBean?.msg_type
            if ("player_work_order" == msg_type) return
            else if ("player_comment" == msg_type) return
        }
        // The pop opens only if ChatControl allows a withdraw given sessionEndSeq, or if there is
        // non-empty text to copy. The pop is told which of the two actions to offer.
        val permitWithdraw = chatControl.isPermitWithdraw(msg,sessionEndSeq)
        val isCopy = !TextUtils.isEmpty(copingText)
        if (!permitWithdraw && !isCopy) return
        popWithdraw = null
        popWithdraw = MsgWithdrawPop(context)
        popWithdraw?.setOnPopClickListener(popClick)
        Util.hideKeyboard(view)
        // The keyboard is asked to hide first, and the pop is shown 100 ms later on the calling
        // thread's Looper. On a thread without a Looper, the handler is null and nothing is shown.
        val ui = Looper.myLooper()?.let { Handler(it) }
        ui?.postDelayed({
            popWithdraw?.showPopWindow(view,permitWithdraw,isCopy,msg,copingText)
        }, 100)
    }

    /**
     * 机器人文本长按
     */
    private val msgOnLongListener = object : MsgOnLongCallback {
        // Long-press callback handed to ChatControl. Type 0 opens the withdraw/copy pop with the
        // given text. Type 1 opens the reply pop with isReply forced to true, so it always
        // appears.
        override fun back(type: Int, view: View, msg: Message,copingText:String?) {
            when(type){
                0 -> {
                    createMsgWithdrawPop(view, msg, copingText)
                }
                1 -> {
                    createLookPop(view, msg, true)
                }
            }
        }
    }

    /**
     * 接收到的消息
     */
    private fun bindReceiveMsg(holder: BaseViewHolder, item: Message) {
        // Rows from other users show the sender's identity first, then the content and any quoted
        // reply.
        bindIdentity(holder,item)
        buildContentItem(holder, item, false)
        // 回复长按提示框
        holder.getView<View>(R.id.layout_root_content).setOnLongClickListener {
            // The long press is consumed (true) in every case, but a pop appears only when this
            // message quotes another one.
            createLookPop(it, item, item.reply_msg != null)
            true
        }
    }

    /**
     * 长按回复 弹窗
     * */
    private fun createLookPop(it: View, item: Message, isReply: Boolean = false) {
        // Does nothing unless isReply is true. The pop is created once and reused, with the same
        // 100 ms delay after hiding the keyboard as the withdraw pop.
        if (isReply) {
            if (null == popLook) {
                popLook = MsgLookPop(context)
                popLook?.setOnPopClickListener(popClick)
            }
            Util.hideKeyboard(it)
            val ui = Looper.myLooper()?.let { Handler(it) }
            ui?.postDelayed({
                popLook?.showPopWindow(it, item)
            }, 100)
        }
    }

    /**
     * 发送的消息
     */
    private fun bindSendMsg(holder: BaseViewHolder, item: Message) {
        val img_caver:ImageView = holder.getView(R.id.img_caver)
        // The current user's own avatar is always taken from the session profile, not from
        // userMap.
        img_caver.imgLoad(MConstant.cusResultBean?.head)
        // 隐藏留言回复
        holder.setGone(R.id.tv_commentContent, true)
        buildContentItem(holder, item, true)
        chatControl.setMessageStatus(holder, item)
        val imgStatus:ImageView = holder.getView(R.id.img_status)
        imgStatus.setOnClickListener {
            // Tapping the status icon resends only messages that failed or are waiting to be sent.
            // The icon switches to loading before resendMsg so a double tap cannot pass this check
            // again.
            if (item.msg_status == Constants.SEND_MESSAGE_FAILED || item.msg_status == Constants.SEND_MESSAGE_TO_BE_SENT) {
                item.msg_status = Constants.SEND_MESSAGE_LOADING
                chatControl.setMessageStatus(holder, item)
                chatControl.resendMsg(holder,item,2)
            }
        }
        // 撤回本人消息
        holder.itemView.setOnLongClickListener {
        // The long press is anchored on the message bubble, and the text shown in tv_content is
        // offered as copy text.
        createMsgWithdrawPop(holder.getView<View>(R.id.layout_msg_content), item,holder.getView<TextView>(R.id.tv_content).text.toString())
            true
        }
    }

    /**
     * Handles clicks from both pops. Type 1 withdraws through ChatControl. Type 2 hands the quoted
     * message, or the message itself if it quotes nothing, to the listener with code 3.
     */
    private val popClick = object : MsgOperationCallback {
        override fun back(type: Int, msg: Message) {
            when (type) {
                1 -> {
                    chatControl.msgWithdraw(msg)
                    popWithdraw?.dismiss()
                }
                2 -> {
                    popLook?.dismiss()
                    listener?.back(3,msg.reply_msg?:msg)
                }
                // Type 3 opens the quoted message. If its reply text equals the localized image or
                // video label, the first entry of imgListBean is previewed. Otherwise the details
                // dialog shows it.
                3 -> {
                    popLook?.dismiss()
                    var replyMsg = msg.reply_msg?:msg
                    val str = replyMsg.replyFormatContent
                    when {
                        context.getString(R.string.star_label_img) == str || context.getString(R.string.star_label_video) == str -> {
                            chatControl.preViewImg(arrayListOf(replyMsg),0,replyMsg.imgListBean.get(0).imgPath,replyMsg.imgListBean.get(0).msgId)
                        }
                        else -> popLookDetails.show(replyMsg)
                    }
                }
            }
        }
    }

    /**
     * 创建系统消息
     */
    private fun bindSysMsg(holder: BaseViewHolder, item: Message) {
        val sys_subject_session_id = item.sys_subject_session_id //主体id
        val sys_object_session_id = item.sys_object_session_id //客体id
        val you = context.getString(R.string.star_you)
        // toEdit can shrink a system row to one pixel, and a recycled holder of the same view type
        // would keep that height, so it is reset first.
        holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.setGone(R.id.tv_editor, true)
        //撤回消息
        val msg_type = item.msg_type
        if (msg_type == 16) {
            toEdit(holder, item)
        } else if (msg_type == 18){
            when(item.contentMsgType){
                "player_finished" , "player_timeout_finished" -> {
                    // sessionEndSeq keeps the largest seq seen on a session-end row. For example,
                    // with 10 stored, seq 12 raises it to 12 and seq 8 leaves it at 10. Because it
                    // changes while rows are bound, its value depends on which rows have been
                    // drawn so far.
                    if (sessionEndSeq != null) {
                        if (sessionEndSeq!! < item.seq!!) {
                            sessionEndSeq = item.seq
                        }
                    }else{
                        sessionEndSeq = item.seq
                    }
                    holder.setText(R.id.txt_system, context.getString(R.string.star_endOfSession))
                }
                "msg_text" -> {
                    // msg_text system rows read robotContentMsgBean with !!, so they require that
                    // bean to be present.
                    holder.setText(R.id.txt_system, item.robotContentMsgBean!!.text)
                }
                else -> {
                    holder.setText(R.id.txt_system, item.contentTxt)
                }
            }
        }else{
            // The current user is the subject: the line reads "you … object". The object's name
            // comes from the local database, or from getSessionsInfo when the stored record has an
            // empty session_id. An empty object id gives an empty name.
            if (MConstant.cusResultBean?.session_id == sys_subject_session_id) {
                if(!TextUtils.isEmpty(sys_object_session_id)){
                    var userObject = IMDataBase.getInstance(context).queryByUserId(sys_object_session_id)
                    if (TextUtils.isEmpty(userObject.session_id)) {
                        val arrayList: java.util.ArrayList<String?> = arrayListOf()
                        arrayList.add(sys_object_session_id)
                        // Only the first returned item's name is used, since exactly one id was
                        // requested.
                        viewModel?.getSessionsInfo(arrayList.filterNotNull()) {
                            val result = it as SessionInfoResult
                            val userName = result.items?.firstOrNull()?.name
                            holder.setText(R.id.txt_system, chatControl.buildContent(you, userName,item))
                        }
                    }else{
                        val userName = userObject.name
                        holder.setText(R.id.txt_system, chatControl.buildContent(you, userName,item))
                    }
                }else{
                    holder.setText(R.id.txt_system, chatControl.buildContent(you, "",item))
                }
            } else if(MConstant.cusResultBean?.session_id == sys_object_session_id){
                val youName = context.getString(R.string.star_you)
                if(!TextUtils.isEmpty(sys_subject_session_id)){
                    var userObject = IMDataBase.getInstance(context).queryByUserId(sys_subject_session_id)
                    if (TextUtils.isEmpty(userObject.session_id)) {
                        val arrayList: java.util.ArrayList<String?> = arrayListOf()
                        arrayList.add(sys_subject_session_id)
                        viewModel?.getSessionsInfo(arrayList.filterNotNull()) {
                            val result = it as SessionInfoResult
                            val userName = result.items?.firstOrNull()?.name
                            holder.setText(R.id.txt_system, chatControl.buildContent(userName,youName, item))
                        }
                    }else{
                        val userName = userObject.name
                        holder.setText(R.id.txt_system, chatControl.buildContent(userName, youName, item))
                    }
                }else holder.setText(R.id.txt_system, chatControl.buildContent("",youName, item))
            } else {
                val msg_type = item.msgContentBean?.msg_type
                // Neither party is the current user. These system types use a fixed localized text
                // and return at once. player_finished also updates sessionEndSeq, as in the
                // msg_type 18 branch.
                when (msg_type) {
                    "player_assign" -> {
                        holder.setText(R.id.txt_system, context.getString(R.string.star_xWillBeAtYourService,item.msgContentBean?.receiver_name))
                        return
                    }
                    "player_transfer" -> {
                        holder.setText(R.id.txt_system, context.getString(R.string.star_xWillBeAtYourService,item.msgContentBean?.receiver_name))
                        return
                    }
                    "player_finished" -> {
                        if(sessionEndSeq != null){
                            if(sessionEndSeq!! < item.seq!!) sessionEndSeq = item.seq
                        }else{
                            sessionEndSeq = item.seq
                        }
                        holder.setText(R.id.txt_system, context.getString(R.string.star_endOfSession))
                        return
                    }
                    "player_create" -> {
                        holder.setText(R.id.txt_system, context.getString(R.string.star_youAreCurrentlyInAQueuePleaseWaitAMoment))
                        return
                    }
                    "custom_system_msg" -> {
                        holder.setText(R.id.txt_system, item.msgContentBean?.msg?:"")
                        return
                    }
                    else -> {}
                }

                // With no ids, or for msg_type 1003 or 13, the message's own text is shown as is.
                if (TextUtils.isEmpty(sys_object_session_id)
                    && TextUtils.isEmpty(sys_subject_session_id)) {
                    holder.setText(R.id.txt_system, item.contentTxt)
                } else {
                    if (1003 == item.msg_type) {
                        holder.setText(R.id.txt_system, item.contentTxt)
                    } else if (13 == item.msg_type) {
                        holder.setText(R.id.txt_system, item.contentTxt)
                    } else {
                        // Both names are looked up locally first. Ids whose stored record has an
                        // empty session_id are fetched together in one request, and the reply is
                        // matched to subject or object by session_id. When both are known locally,
                        // no request is made.
                        val userObject = IMDataBase.getInstance(context).queryByUserId(sys_object_session_id)
                        val userSubject = IMDataBase.getInstance(context).queryByUserId(sys_subject_session_id)
                        val arrayList: java.util.ArrayList<String?> = arrayListOf()
                        if (TextUtils.isEmpty(userObject.session_id) && !TextUtils.isEmpty(sys_object_session_id)) {
                            arrayList.add(sys_object_session_id)
                        }
                        if (TextUtils.isEmpty(userSubject.session_id) && !TextUtils.isEmpty(sys_subject_session_id)) {
                            arrayList.add(sys_subject_session_id)
                        }
                        if (arrayList.size > 0) {
                            viewModel?.getSessionsInfo(arrayList.filterNotNull()) {
                                val result = it as SessionInfoResult
                                var userNameObject: String? = null
                                var userNameSubject: String? = null
                                for (i in 0 until (result.items?.size ?: 0)) {
                                    if (result.items?.get(i)?.session_id == sys_subject_session_id) {
                                        userNameSubject =
                                            result.items?.get(i)?.name
                                    } else if (result.items?.get(i)?.session_id == sys_object_session_id) {
                                        userNameObject =
                                            result.items?.get(i)?.name
                                    }
                                }
                                holder.setText(R.id.txt_system, chatControl.buildContent(userNameSubject, userNameObject, item))
                            }
                        } else {
                            var userNameObject: String? = null
                            var userNameSubject: String? = null
                            if (!TextUtils.isEmpty(userObject.session_id)) {
                                userNameObject = userObject.name
                            }
                            if (!TextUtils.isEmpty(userSubject.session_id)) {
                                userNameSubject = userSubject.name
                            }
                            holder.setText(R.id.txt_system, chatControl.buildContent(userNameSubject, userNameObject, item))
                        }
                    }
                }
            }
        }
    }

    private fun toEdit(holder: BaseViewHolder, item: Message) {
        // Recall notices show only for the user's own messages or when showRecallMessage is on.
        // Otherwise the row shrinks to one pixel.
        val isMySelf = item.sender == MConstant.cusResultBean?.session_id
        when {
            isMySelf || MConstant.showRecallMessage == true -> {
                holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                val you = context.getString(R.string.star_you)
                val userName: String
                if (isMySelf) {
                    userName = you
                    holder.setText(R.id.txt_system, context.getString(R.string.star_XtoWithdrawAMessage, userName))
                } else {
                    val user = userMap[item.sender]
                    // An unknown sender gets a notice with an empty name at once. The name is
                    // filled in and cached when getSessionsInfo answers.
                    if (TextUtils.isEmpty(user?.session_id)) {
                        holder.setText(R.id.txt_system, context.getString(R.string.star_XtoWithdrawAMessage,""))
                        viewModel?.getSessionsInfo(arrayListOf(item.sender)) { any ->
                            val result = any as SessionInfoResult
                            val items = result.items
                            if (items != null) {
                                val userFind = items.find { it.session_id == item.sender }
                                if (userFind != null) {
                                    userMap[item.sender] = userFind
                                    holder.setText(R.id.txt_system, context.getString(R.string.star_XtoWithdrawAMessage,userFind.name))
                                }
                            }
                        }
                    } else holder.setText(R.id.txt_system, context.getString(R.string.star_XtoWithdrawAMessage,(user?.name?:"")))
                }
                //可编辑文字
                if (isMySelf && 1 == item.contentType) {
                    if (isEditMsg(item.sendTime)) {
                        holder.setVisible(R.id.tv_editor, true)
                        holder.getView<TextView>(R.id.tv_editor).setOnClickListener {
                            // 点击时再次判断一下
                            if (!isEditMsg(item.sendTime)) {
                                holder.setGone(R.id.tv_editor, true)
                                val tips = context.getString(R.string.star_beenMoreThreeMinutes)
                                toast(tips,context)
                            } else {
                                listener?.back(1, item)
                            }
                        }
                    }
                }
            }
            else ->{
                holder.itemView.layoutParams.height = 1
            }
        }
    }

    /**
     * The current UTC time divided by 1000, minus sendTime, must be at most 360. For example,
     * 1,000,360,000 / 1000 = 1,000,360 against a sendTime of 1,000,000 gives 360, which still
     * counts as editable, while 361 does not.
     */
    private fun isEditMsg(sendTime: Long): Boolean = ((MConstant.currentUtcTime / 1000) - sendTime) <= 360

    /**
     *    item布局  (content)
     *
     * */
    private fun buildContentItem(holder: BaseViewHolder, item: Message, isSendMessage:Boolean = false) {
        // The link preview block is hidden and the rich view and bubble triangle are shown on
        // every bind, since recycled holders may carry the previous row's state.
        holder.setGone(R.id.in_msgWeb,true)
        val msg_type = item.msg_type
        val tv_content = holder.getView<StarRichTextView>(R.id.view_rich)
        tv_content.visibility = View.VISIBLE
        holder.setVisible(R.id.img_triangle,true)
        when (msg_type) {
            //解析表单内容
            7 -> {
                // Form messages (7) and msg_type 13 are drawn by ChatControl. msg_type 18 shows
                // speechItem's text, and all others show the raw content. The quoted-reply block
                // is drawn last in every case.
                chatControl.bindingServiceData(holder,item, isSendMessage)
            }
            13 -> {
                chatControl.bindingServiceData(holder,item, isSendMessage)
            }
            18 -> {
                var response = item.speechItem
                chatControl.bindRichText(
                    tv_content,
                    response?.text,
                    data,
                    item,
                    isSendMessage
                )
            }
            else -> {
                chatControl.bindRichText(
                    tv_content,
                    item.content,
                    data,
                    item,
                    isSendMessage
                )
            }
        }
        // 回复界面
        bindReplyItem(holder, item)
    }

    //解析链接
    private fun bindWebInfo(
        holder: BaseViewHolder,
        item: Message,
        contentData: String?,
        isSendMessage:Boolean = false
    ) {
        if (isSendMessage) return
        val inMsgWeb = holder.getView<ConstraintLayout>(R.id.in_msgWeb)
        inMsgWeb.maxWidth = chatControl.contentMaxWidth
        inMsgWeb.minWidth = chatControl.contentMaxWidth
        val msgWebInfoBean = item.msgWebInfoBean
        if (msgWebInfoBean != null) {
            bindWebInfoData(holder,msgWebInfoBean)
            return
        }
        WCommonUtil.getLegalWebUrl(contentData)?.run {
            viewModel?.jsoupUri(this){ isSuccess, title, icon, des ->
                if(isSuccess == true){
                    val msgWebInfoBean = MsgWebInfoBean(title, des, icon, contentData)
                    item.msgWebInfoBean = msgWebInfoBean
                    bindWebInfoData(holder,msgWebInfoBean)
                    viewModel.liveDataJsoup.postValue(holder.getAbsoluteAdapterPosition())
                }else{
                    holder.setGone(R.id.in_msgWeb,true)
                }
            }
        }
    }

    private fun bindWebInfoData(holder: BaseViewHolder, msgWebInfoBean: MsgWebInfoBean){
        holder.setVisible(R.id.in_msgWeb,true)
        holder.setText(R.id.tv_msg_web_title, msgWebInfoBean.title)
        holder.setText(R.id.tv_msg_web_des, msgWebInfoBean.des?:msgWebInfoBean.webUrl)
        if (msgWebInfoBean.icon != null) {
            holder.getView<ImageView>(R.id.img_msg_web_icon).imgLoad(msgWebInfoBean.icon,4f,R.mipmap.star_ic_link,R.mipmap.star_ic_link)
        } else {
            holder.setImageResource(R.id.img_msg_web_icon,R.mipmap.star_ic_link)
        }
        holder.getView<ConstraintLayout>(R.id.in_msgWeb).setOnClickListener{
            JumpUtils.jump(0,msgWebInfoBean.webUrl)
        }
    }

    /**
     * The reply block starts hidden. A negative reply_seq takes the withdrawn-quote path, and a
     * non-negative one shows the quote only when reply_msg is present.
     */
    private fun bindReplyItem(holder: BaseViewHolder, item: Message){
        // 回复消息状态
        holder.setGone(R.id.layout_parent, true)
        val reply_seq = item.reply_seq
        if (reply_seq < 0) {
            val reply_msg = item.reply_msg
            val replySender = reply_msg?.sender
            // The withdrawal tip appears only if the quoted message was the current user's or
            // showRecallMessage is on. Otherwise the block stays hidden. tv_reply_content_copy
            // carries this message's own text, which is blank for contentType 2.
            if (replySender == MConstant.cusResultBean?.session_id || MConstant.showRecallMessage == true) {
                // 回复消息已撤回
                holder.setVisible(R.id.layout_parent, true)
                holder.setGone(R.id.tv_reply_nickName, true)
                val tv_reply_content = holder.getView<TextView>(R.id.tv_reply_content)
                tv_reply_content.maxWidth = chatControl.contentMaxWidth
                holder.getView<LinearLayout>(R.id.layout_reply_content).removeAllViews()
                if (2 == item.contentType) {
                    holder.setText(R.id.tv_reply_content_copy, "")
                } else {
                    holder.setText(R.id.tv_reply_content_copy, item.contentTxt)
                }
                holder.getView<TextView>(R.id.tv_reply_content_copy).maxWidth = chatControl.contentMaxWidth
                // 设置回复Tip
                tv_reply_content.visibility = View.VISIBLE
                tv_reply_content.setText(R.string.star_quoteContentForRetraction)
            }
        }else{
            // The quote shows the quoted sender as "name:", taken from userMap or fetched and
            // cached. Its body is the formatted reply text for contentType 2, or contentTxt
            // otherwise, rendered as HTML.
            item.reply_msg?.let {
                holder.setVisible(R.id.layout_parent, true)
                val tv_reply_content = holder.getView<TextView>(R.id.tv_reply_content)
                tv_reply_content.maxWidth = chatControl.contentMaxWidth
                holder.getView<TextView>(R.id.tv_reply_content_copy).maxWidth = chatControl.contentMaxWidth
                if (2 == item.contentType) {
                    holder.setText(R.id.tv_reply_content_copy, "")
                } else {
                    holder.setText(R.id.tv_reply_content_copy, item.contentTxt)
                }
                //获取回复消息
                val tv_reply_nickName = holder.getView<TextView>(R.id.tv_reply_nickName)
                val user = userMap[it.sender]
                if (TextUtils.isEmpty(user?.session_id)) {
                    viewModel?.getSessionsInfo(arrayListOf(it.sender)) { any ->
                        val result = any as SessionInfoResult
                        val items = result.items
                        if (items != null) {
                            val user = items.find { userF ->
                                userF.session_id == it.sender
                            }
                            if (user != null) {
                                userMap[it.sender] = user
                                tv_reply_nickName.text = "${user.name}:"
                            }
                        }
                    }
                }else{
                    tv_reply_nickName.text = "${user?.name}:"
                }
                val layout_reply_content = holder.getView<LinearLayout>(R.id.layout_reply_content)
                // Views added to the reply container by an earlier bind are removed so they do not
                // pile up on recycled holders.
                layout_reply_content.removeAllViews()
                when (it.contentType) {
                    2 -> {
                        val content = chatControl.formattingContent(it).replyFormatContent
                        tv_reply_content.visibility = View.VISIBLE
                        WCommonUtil.htmlToString(tv_reply_content, content, true)
                    }
                    else -> {
                        tv_reply_content.visibility = View.VISIBLE
                        WCommonUtil.htmlToString(tv_reply_content, it.contentTxt, true)
                    }
                }
            }
        }
    }

    /**
     * 新增消息
     */
    @Synchronized
    fun addDataMsg(msg: Message?) {
        // Duplicates are dropped by message_id. For example, an id already held at index 5 is
        // ignored, and a new id is appended. @Synchronized locks on the adapter instance, shared
        // with updateDataMsgStatus.
        msg?.let {
            val pos = data.indexOfLast { item -> msg.message_id == item.message_id }
            WCommonUtil.wLog("新增消息：$pos")
            if (pos == -1) {
                addData(msg)
            }
        }
    }

    @Synchronized
    fun updateDataMsgStatus(msg: Message?) {
        // Replaces the last item with the same message_id and rebinds it fully. An id that is not
        // in the list is ignored.
        msg?.let {
            val pos = data.indexOfLast { item -> msg.message_id == item.message_id }
            WCommonUtil.wLog("更新消息状态：$pos")
            if (pos >= 0) {
                data[pos] = msg
                notifyItemChanged(pos)
            }
        }
    }

    /**
     * Dismisses whichever pop windows have been created. Either may still be null.
     */
    fun closePop() {
        popLook?.dismiss()
        popWithdraw?.dismiss()
    }

    /**
     * Pixel size of the top padding that convert applies to every row, read once on first use.
     */
    private val dp22:Int by lazy { context.resources.getDimensionPixelSize(R.dimen.star_22_dp) }

    /**
     * ChatControl is told the new orientation flag (false by default), and every row is rebound so
     * its layout reflects it.
     */
    public fun onConfigurationChanged(isLan:Boolean = false) {
        chatControl.onConfigurationChanged(isLan)
        notifyDataSetChanged()
    }

}

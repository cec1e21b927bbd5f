package com.elvator.chat.sdk.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elvator.chat.sdk.bean.ContentBaseBean;
import com.elvator.chat.sdk.bean.ImgListBean;
import com.elvator.chat.sdk.bean.MsgContentBean;
import com.elvator.chat.sdk.bean.MsgWebInfoBean;
import com.elvator.chat.sdk.bean.RobotContentMsgBean;
import com.elvator.chat.sdk.bean.SpeechBean;
import com.elvator.chat.sdk.bean.SpeechItem;
import com.elvator.chat.sdk.bean.SpeechNodeBean;
import com.elvator.chat.sdk.bean.WebInfoBean;
import com.elvator.chat.sdk.common.tools.MConstant;

import org.json.JSONObject;

import java.util.List;

/**
 * 一条聊天消息，与本地库 message 表的一行对应
 */
public class Message implements MultiItemEntity {
    private String message_id; //消息id（本地生成的 md5 或服务器id）
    private String sys_object_session_id;
    private String sys_subject_session_id;
    private int m_id;
    private int hint; //提示类型
    private long sendTime; //发送时间（秒）
    private String owner; //所属登录会话
    private String sender; //发送方会话id
    private int duration;
    private int contentType; //内容类型（1 文本…）
    private String content;
    private String receive; //接收方会话id
    private String image_url;
    private String image_path;
    private String video_url;
    private String video_path;
    private String image_thumb_url;
    private String image_thumb_path;
    private String video_thumb_url;
    private String video_thumb_path;
    private int msg_status; //发送/已读状态，见 Constants
    private String chatId;
    private int msg_type; //消息类型（3 普通，16 撤回，17 已读…）
    private int item_type; //列表条目类型
    private int image_width;
    private int image_height;
    private int retryTimes;
    private String translate;
    private int video_thumb_width;
    private int video_thumb_height;
    private long seq; //服务器消息序号
    private int read_num; //已读数
    private int chat_type;
    private long reply_seq; //引用消息的序号
    private Message reply_msg; //引用的消息
    private long createTime; //本地创建时间
    private long presetSeq; //未拿到服务器序号前的预设序号
    private long prompTime; //时间提示
    private boolean self; //本人发送
    private String name; //发送方昵称
    private String headUrl; //发送方头像
    // 以下为界面用的数据，不入库也不序列化；content 解析的结果在 content 变化前复用
    private transient List<ImgListBean> imgListBean; //图文内容
    private transient String replyFormatContent; //被引用时显示的内容
    private transient String tipsTimeToFormat; //时间提示文字
    private transient MsgWebInfoBean msgWebInfoBean; //链接预览
    /**
     * Last result of contentAs. It holds one bean type at a time and is dropped by setContent.
     */
    private transient Object parsed;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getSys_object_session_id() {
        return sys_object_session_id;
    }

    public void setSys_object_session_id(String sys_object_session_id) {
        this.sys_object_session_id = sys_object_session_id;
    }

    public String getSys_subject_session_id() {
        return sys_subject_session_id;
    }

    public void setSys_subject_session_id(String sys_subject_session_id) {
        this.sys_subject_session_id = sys_subject_session_id;
    }

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Drops the cached parse so the bean getters read the new content, not an object built
        // from the old one. The other transient fields are left as they are.
        this.parsed = null;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getImage_thumb_url() {
        return image_thumb_url;
    }

    public void setImage_thumb_url(String image_thumb_url) {
        this.image_thumb_url = image_thumb_url;
    }

    public String getImage_thumb_path() {
        return image_thumb_path;
    }

    public void setImage_thumb_path(String image_thumb_path) {
        this.image_thumb_path = image_thumb_path;
    }

    public String getVideo_thumb_url() {
        return video_thumb_url;
    }

    public void setVideo_thumb_url(String video_thumb_url) {
        this.video_thumb_url = video_thumb_url;
    }

    public String getVideo_thumb_path() {
        return video_thumb_path;
    }

    public void setVideo_thumb_path(String video_thumb_path) {
        this.video_thumb_path = video_thumb_path;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public int getVideo_thumb_width() {
        return video_thumb_width;
    }

    public void setVideo_thumb_width(int video_thumb_width) {
        this.video_thumb_width = video_thumb_width;
    }

    public int getVideo_thumb_height() {
        return video_thumb_height;
    }

    public void setVideo_thumb_height(int video_thumb_height) {
        this.video_thumb_height = video_thumb_height;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public int getRead_num() {
        return read_num;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public long getReply_seq() {
        return reply_seq;
    }

    public void setReply_seq(long reply_seq) {
        this.reply_seq = reply_seq;
    }

    public Message getReply_msg() {
        return reply_msg;
    }

    public void setReply_msg(Message reply_msg) {
        this.reply_msg = reply_msg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPresetSeq() {
        return presetSeq;
    }

    public void setPresetSeq(long presetSeq) {
        this.presetSeq = presetSeq;
    }

    public long getPrompTime() {
        return prompTime;
    }

    public void setPrompTime(long prompTime) {
        this.prompTime = prompTime;
    }

    @Override
    public int getItemType() {
        // The multi-item list adapter picks the row layout from this value. It is the same field
        // as getItem_type.
        return item_type;
    }

    public boolean getSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public List<ImgListBean> getImgListBean() {
        return imgListBean;
    }

    public void setImgListBean(List<ImgListBean> imgListBean) {
        this.imgListBean = imgListBean;
    }

    public String getReplyFormatContent() {
        return replyFormatContent;
    }

    public void setReplyFormatContent(String replyFormatContent) {
        this.replyFormatContent = replyFormatContent;
    }

    public String getTipsTimeToFormat() {
        return tipsTimeToFormat;
    }

    public void setTipsTimeToFormat(String tipsTimeToFormat) {
        this.tipsTimeToFormat = tipsTimeToFormat;
    }

    public MsgWebInfoBean getMsgWebInfoBean() {
        return msgWebInfoBean;
    }

    public void setMsgWebInfoBean(MsgWebInfoBean msgWebInfoBean) {
        this.msgWebInfoBean = msgWebInfoBean;
    }

    /**
     * content 作为 JSON 解析成 type；同一条消息只解析一次，界面对结果的修改（如点赞状态）因此保留。
     * content 不是这种 JSON 时为 null。
     */
    @SuppressWarnings("unchecked")
    private <T> T contentAs(Class<T> type) {
        // Reparses when nothing is cached or the cache holds another type. E.g. getSpeechBean,
        // then getSpeechItem, then getSpeechBean builds a fresh SpeechBean, and changes to the
        // first one are lost. The exception is when the cached object is also an instance of the
        // requested type.
        if (!type.isInstance(parsed)) {
            try {
                // Gson returns null for null or empty content. parsed then stays null and the next
                // call parses again.
                parsed = MConstant.INSTANCE.getGson().fromJson(content, type);
            } catch (RuntimeException e) {
                // Malformed JSON, or JSON whose shape does not fit type, gives null instead of an
                // exception.
                parsed = null;
            }
        }
        // The unchecked cast holds because parsed is null, passed isInstance, or came from
        // fromJson with this type.
        return (T) parsed;
    }

    private JSONObject contentJson() {
        try {
            // A new JSONObject is built on every call and not cached. A JSON array, plain text or
            // null content gives null.
            return content == null ? null : new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 机器人事件 content 里的 type（SpeechBean、SpeechItem、RobotContentMsgBean 都以 type 存，点赞后也照此回写）；
     * content 不是 JSON 时（如输入状态）为 content 本身
     */
    public String getContentMsgType() {
        JSONObject json = contentJson();
        // JSON without a type key gives null, not an empty string. Null content gives null too.
        return json == null ? content : json.optString("type", null);
    }

    /**
     * 显示的文字：content 为带 text 的 JSON 时取 text，否则为 content
     */
    public String getContentTxt() {
        JSONObject json = contentJson();
        // A non-string text value comes back in string form, e.g. 5 as "5".
        return json != null && json.has("text") ? json.optString("text") : content;
    }

    public MsgContentBean getMsgContentBean() {
        return contentAs(MsgContentBean.class);
    }

    public WebInfoBean getWebInfoBean() {
        return contentAs(WebInfoBean.class);
    }

    public SpeechBean getSpeechBean() {
        return contentAs(SpeechBean.class);
    }

    public SpeechNodeBean getSpeechNodeBean() {
        return contentAs(SpeechNodeBean.class);
    }

    public SpeechItem getSpeechItem() {
        return contentAs(SpeechItem.class);
    }

    public ContentBaseBean<Object> getContentBaseBean() {
        // Parsed with the raw class, so the generic parts hold whatever Gson builds for an untyped
        // value, not a specific bean.
        return contentAs(ContentBaseBean.class);
    }

    public RobotContentMsgBean getRobotContentMsgBean() {
        return contentAs(RobotContentMsgBean.class);
    }

    public String getImgPath() {
        // The local file comes first, and an empty path counts as absent. It falls back to
        // image_url, which may itself be null.
        return image_path != null && !image_path.isEmpty() ? image_path : image_url;
    }

    public String getThumbPath() {
        // Order: local thumb, thumb URL, then the full image through getImgPath. E.g. with no
        // thumb at all, the full image path or URL is used.
        if (image_thumb_path != null && !image_thumb_path.isEmpty()) return image_thumb_path;
        return image_thumb_url != null && !image_thumb_url.isEmpty() ? image_thumb_url : getImgPath();
    }

    public String getVideoImgPath() {
        // There is no fallback to the image fields. With no usable path, video_thumb_url is
        // returned as is, even if null or empty.
        return video_thumb_path != null && !video_thumb_path.isEmpty() ? video_thumb_path : video_thumb_url;
    }

    public float getImageWidth() {
        // Widened to float, so width divided by height keeps the fraction: 300 by 200 gives 1.5,
        // not 1. The value is 0 when never set.
        return image_width;
    }

    public float getImageHeight() {
        return image_height;
    }

    public float getVideoThumbWidth() {
        return video_thumb_width;
    }

    public float getVideoThumbHeight() {
        return video_thumb_height;
    }
}

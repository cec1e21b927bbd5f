package com.elvator.chat.sdk.entity;

/**
 * 一条聊天消息，与本地库 message 表的一行对应
 */
public class Message {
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

    //列表条目类型（多类型列表按它选布局）
    public int getItemType() {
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
}

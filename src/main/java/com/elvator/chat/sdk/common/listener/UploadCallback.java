package com.elvator.chat.sdk.common.listener;

import com.elvator.chat.sdk.bean.DownLoadUrl;
import com.elvator.chat.sdk.entity.Message;

/**
 * 媒体消息的上传地址回调；地址为空表示申请失败
 */
public interface UploadCallback {
    void back(DownLoadUrl downLoadUrl, Message message);
}

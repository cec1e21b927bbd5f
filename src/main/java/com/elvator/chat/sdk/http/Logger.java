package com.elvator.chat.sdk.http;

import android.util.Log;

import com.elvator.chat.sdk.common.tools.MConstant;

/**
 * 客服SDK 网络与消息日志，客户端配置为开发环境时输出
 */
public class Logger {
    private static final String TAG = "STAR_LOG_D";

    public static void d(String msg) {
        // Nothing is logged unless showLog is set. A null msg is logged as "null".
        if (MConstant.INSTANCE.getShowLog()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}

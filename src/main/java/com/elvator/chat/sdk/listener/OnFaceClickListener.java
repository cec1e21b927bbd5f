package com.elvator.chat.sdk.listener;

import com.elvator.chat.sdk.http.result.EmoResult;

/**
 * 点击了表情面板中的表情
 */
public interface OnFaceClickListener {
    /**
     * Receives the tapped entry from the emoji list in EmoResult.
     */
    void onFaceClick(EmoResult.Emoji emoji);
}

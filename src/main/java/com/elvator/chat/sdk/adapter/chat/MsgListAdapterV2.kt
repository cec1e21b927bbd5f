package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * 玩家问题卡片的列表：最多显示 maxSize 项
 */
class MsgListAdapterV2(activity: Activity, viewModel: ChatViewModel?, item: Message, type: String?) :
    MsgListAdapter(activity, viewModel, item, type) {

    private var maxSize = Int.MAX_VALUE

    fun setMaxSize(maxSize: Int) {
        this.maxSize = maxSize
    }

    /**
     * Caps the rows shown. Example: 10 items with maxSize 3 show 3. The setter does not refresh,
     * so call it before data is set or notified.
     */
    override fun getItemCount(): Int = minOf(super.getItemCount(), maxSize)
}

/*
 * Groups the ids for a FAQ details lookup. player_id defaults to PLAYER_ID, or to DEVICE_ID when
 * PLAYER_ID is null or empty.
 */
package com.elvator.chat.sdk.bean

import android.text.TextUtils
import com.elvator.chat.sdk.common.tools.MConstant

data class FaqDetailsRequestBean(

    val category_id: Int? = null,
    val faq_id: Int? = null,
    val player_id: String? = if (!TextUtils.isEmpty(MConstant.PLAYER_ID)) MConstant.PLAYER_ID else MConstant.DEVICE_ID,
    val data_id: Int? = null
)

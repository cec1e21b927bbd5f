/*
 * Turns two optional button labels into visibility values for views.
 */
package com.elvator.chat.sdk.bean

import android.text.TextUtils
import android.view.View

data class CustomerButtonList(
    val transfer_human_btn : String? = null,
    val evaluate_btn : String? = null
) {
    /**
     * Null or empty gives View.GONE; a label of only spaces still gives View.VISIBLE.
     */
    fun isVisibilityHuman(): Int{
        return if (TextUtils.isEmpty(transfer_human_btn)) View.GONE else View.VISIBLE
    }

    fun isVisibilityEvaluate(): Int{
        return if (TextUtils.isEmpty(evaluate_btn)) View.GONE else View.VISIBLE
    }
}

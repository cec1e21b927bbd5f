// Replacement for BaseRecyclerViewAdapterHelper (com.chad.library): a view holder carrying the
// data binding of its item layout.
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open class BaseDataBindingHolder<BD : ViewDataBinding>(view: View) : BaseViewHolder(view) {
    /** Null for the list's empty view, which no binding layout made. */
    val dataBinding: BD? = if (view.tag is String) DataBindingUtil.bind(view) else DataBindingUtil.getBinding(view)
}

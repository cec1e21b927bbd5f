// Replacement for BaseRecyclerViewAdapterHelper (com.chad.library): a view holder that finds
// child views by id (cached) and sets text, visibility, images and colours on them.
package com.chad.library.adapter.base.viewholder

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views = SparseArray<View>()

    fun <T : View> getViewOrNull(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        val cached = views.get(id) as T?
        if (cached != null) return cached
        return itemView.findViewById<T>(id)?.also { views.put(id, it) }
    }

    fun <T : View> getView(id: Int): T =
        getViewOrNull(id) ?: throw IllegalStateException("No view found with id $id")

    fun setText(id: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(id).text = value
        return this
    }

    fun setText(id: Int, strId: Int): BaseViewHolder {
        getView<TextView>(id).setText(strId)
        return this
    }

    fun setTextColor(id: Int, color: Int): BaseViewHolder {
        getView<TextView>(id).setTextColor(color)
        return this
    }

    fun setImageResource(id: Int, imageResId: Int): BaseViewHolder {
        getView<ImageView>(id).setImageResource(imageResId)
        return this
    }

    fun setBackgroundResource(id: Int, backgroundRes: Int): BaseViewHolder {
        getView<View>(id).setBackgroundResource(backgroundRes)
        return this
    }

    /** true hides the view and frees its space (GONE). */
    fun setGone(id: Int, isGone: Boolean): BaseViewHolder {
        getView<View>(id).visibility = if (isGone) View.GONE else View.VISIBLE
        return this
    }

    /** false hides the view but keeps its space (INVISIBLE). */
    fun setVisible(id: Int, isVisible: Boolean): BaseViewHolder {
        getView<View>(id).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        return this
    }
}

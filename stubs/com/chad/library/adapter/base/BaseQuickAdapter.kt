// Replacement for BaseRecyclerViewAdapterHelper (com.chad.library), which the registry does not
// serve: a RecyclerView adapter over a list of items, each bound in convert() to a holder made from
// a layout; an empty list shows the empty view when one is set; item clicks go to the listener;
// new rows may slide in.
package com.chad.library.adapter.base

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.Constructor
import java.lang.reflect.ParameterizedType

abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    enum class AnimationType { AlphaIn, ScaleIn, SlideInBottom, SlideInLeft, SlideInRight }

    var data: MutableList<T> = data ?: ArrayList()
        internal set

    private var emptyLayout: FrameLayout? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var animationType: AnimationType? = null
    private var lastAnimatedPosition = -1
    private var attachedRecyclerView: RecyclerView? = null

    val recyclerView: RecyclerView
        get() = attachedRecyclerView ?: throw IllegalStateException("adapter is not attached to a RecyclerView")

    val context: Context
        get() = recyclerView.context

    protected abstract fun convert(holder: VH, item: T)

    protected open fun convert(holder: VH, item: T, payloads: List<Any>) {}

    protected open fun getDefItemViewType(position: Int): Int = super.getItemViewType(position)

    protected open fun getLayoutId(viewType: Int): Int = layoutResId

    fun getItem(position: Int): T = data[position]

    private fun hasEmptyView(): Boolean = emptyLayout?.childCount ?: 0 > 0 && data.isEmpty()

    override fun getItemCount(): Int = if (hasEmptyView()) 1 else data.size

    override fun getItemViewType(position: Int): Int = if (hasEmptyView()) EMPTY_VIEW else getDefItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == EMPTY_VIEW) {
            (emptyLayout!!.parent as? ViewGroup)?.removeView(emptyLayout)
            return createBaseViewHolder(emptyLayout!!)
        }
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        val holder = createBaseViewHolder(view)
        @Suppress("DEPRECATION")
        view.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, it, position)
        }
        return holder
    }

    /** Makes the holder of the type named by the subclass (VH), else a plain BaseViewHolder. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH {
        var type: Class<*>? = javaClass
        while (type != null) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                val holderType = generic.actualTypeArguments.getOrNull(1)
                val raw = (holderType as? ParameterizedType)?.rawType ?: holderType
                if (raw is Class<*> && BaseViewHolder::class.java.isAssignableFrom(raw)) {
                    val constructor: Constructor<*> = raw.getDeclaredConstructor(View::class.java)
                    constructor.isAccessible = true
                    return constructor.newInstance(view) as VH
                }
            }
            type = type.superclass
        }
        return BaseViewHolder(view) as VH
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) == EMPTY_VIEW) return
        convert(holder, getItem(position))
        animate(holder, position)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (getItemViewType(position) != EMPTY_VIEW) {
            convert(holder, getItem(position), payloads)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        attachedRecyclerView = null
    }

    /** Uses the list itself (not a copy) as the data. */
    open fun setNewInstance(list: MutableList<T>?) {
        data = list ?: ArrayList()
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    /** Replaces the data with a copy of the list. */
    open fun setList(list: Collection<T>?) {
        data = ArrayList(list ?: emptyList())
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    open fun addData(item: T) {
        data.add(item)
        notifyItemInserted(data.size - 1)
    }

    open fun addData(position: Int, item: T) {
        data.add(position, item)
        notifyItemInserted(position)
    }

    open fun addData(items: Collection<T>) {
        val start = data.size
        data.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    open fun addData(position: Int, items: Collection<T>) {
        data.addAll(position, items)
        notifyItemRangeInserted(position, items.size)
    }

    open fun remove(position: Int) {
        if (position !in data.indices) return
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setEmptyView(layoutResId: Int) {
        val parent = attachedRecyclerView ?: return
        setEmptyView(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
    }

    fun setEmptyView(emptyView: View) {
        val layout = emptyLayout ?: FrameLayout(emptyView.context).also {
            it.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            emptyLayout = it
        }
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        layout.removeAllViews()
        layout.addView(emptyView)
        notifyDataSetChanged()
    }

    fun removeEmptyView() {
        if (emptyLayout?.childCount ?: 0 > 0) {
            emptyLayout?.removeAllViews()
            notifyDataSetChanged()
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setAnimationWithDefault(animationType: AnimationType) {
        this.animationType = animationType
    }

    private fun animate(holder: VH, position: Int) {
        val type = animationType ?: return
        if (position <= lastAnimatedPosition) return
        lastAnimatedPosition = position
        val view = holder.itemView
        val animator = when (type) {
            AnimationType.AlphaIn -> ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            // Only the width grows here, while BRVAH's ScaleIn grows width and height from half
            // size.
            AnimationType.ScaleIn -> ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f)
            AnimationType.SlideInBottom -> ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 0f)
            AnimationType.SlideInLeft -> ObjectAnimator.ofFloat(view, "translationX", -view.rootView.width.toFloat(), 0f)
            AnimationType.SlideInRight -> ObjectAnimator.ofFloat(view, "translationX", view.rootView.width.toFloat(), 0f)
        }
        animator.setDuration(300).start()
    }

    companion object {
        const val EMPTY_VIEW = 0x10000555
    }
}

package com.elvator.chat.sdk.adapter

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.http.result.EmoResult

/**
 * 表情面板：每页一组表情，点击的表情交给 StarChatUtil 的 OnFaceClickListener
 */
class FaceFragmentPageAdapter(fm: FragmentManager, private val faces: MutableList<List<EmoResult.Emoji>>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, while the others stay
     * started.
     */
    override fun getCount(): Int = faces.size

    override fun getItem(position: Int): Fragment = FacePageFragment().apply {
        // Only the emoji strings are put in arguments, so a page the FragmentManager recreates
        // gets its grid back.
        arguments = Bundle().apply { putStringArray(EMOJIS, faces[position].map { it.emoji }.toTypedArray()) }
    }

    /** 一页表情的网格 */
    class FacePageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // Missing arguments give an empty grid instead of a crash.
            val emojis = arguments?.getStringArray(EMOJIS) ?: emptyArray()
            return RecyclerView(inflater.context).apply {
                // 7 columns, so a page of 28 emojis fills 4 rows.
                layoutManager = GridLayoutManager(context, COLUMNS)
                adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun getItemCount(): Int = emojis.size

                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                            gravity = Gravity.CENTER
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                            // Padding is in raw pixels, not dp.
                            setPadding(0, 16, 0, 16)
                        }) {}

                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        val emoji = emojis[position]
                        (holder.itemView as TextView).text = emoji
                        holder.itemView.setOnClickListener {
                            // The listener is looked up at click time. With none set, the click is
                            // ignored. Only the emoji string is rebuilt into the Emoji.
                            StarChatUtil.getInstance().onFaceClickListener?.onFaceClick(EmoResult.Emoji(emoji))
                        }
                    }
                }
            }
        }
    }

    /**
     * EMOJIS is the argument key, and getItem and onCreateView must use the same one.
     */
    private companion object {
        const val EMOJIS = "emojis"
        const val COLUMNS = 7
    }
}

/*
 * Shows the chat history in full-screen mode with a single RecyclerView, a debounced
 * jump-to-bottom button, and image messages that open ImageDetailsActivity when tapped. Unlike
 * ChatMsgFragment it keeps no message list and no teacher toggle. setData and addData read only
 * the current scroll position and the adapter's item count, and scroll to the last item when the
 * list already sits at the bottom. The view must exist before these calls, because they look up
 * the list through requireView.
 */
package com.cylavia.module.course.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.academy.R
import com.cylavia.adapter.LiveChatHistoryAdapter
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ChatEntity
import com.cylavia.module.plan.activity.ImageDetailsActivity
import com.cylavia.utils.ChatImageUtils

/**
 * 全屏下的聊天区域
 */
class ChatMsgFullScreenFragment : BaseFragment() {
    /**
     * Created in initData; setData and addData only read its item count and never change its
     * contents.
     */
    private var mChatHistoryAdapter: LiveChatHistoryAdapter? = null

    private var mShouldShowScrollToLast = false // 当前是否应向下滑动显示可以直接滑倒最底部的按钮
    /**
     * Reads the flag when it runs, so only the state after the last scroll within the delay
     * decides the button; nothing happens while the fragment is hidden.
     */
    private val mShowScrollToLastRunnable = Runnable {
        if (isVisible) {
            if (mShouldShowScrollToLast) {
                requireView().findViewById<FrameLayout>(R.id.fl_scroll_to_last_full_screen).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(R.id.fl_scroll_to_last_full_screen).visibility = View.INVISIBLE
            }
        }
    }

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_chat_container_full_screen, container, false)
    }

    override fun initView(view: View?) {

        requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<FrameLayout>(R.id.fl_scroll_to_last_full_screen).setOnClickListener {
            scrollToBottom()
        }

        // 聊天消息滚动时下滑button逻辑
        requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mShouldShowScrollToLast = !isRvChatToBottom(requireView().findViewById(R.id.rv_chat_history_full_screen))
                // Removing and reposting the runnable restarts the 300 ms delay on each scroll
                // event, so the button updates only after scrolling pauses.
                requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen).removeCallbacks(mShowScrollToLastRunnable)
                requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen).postDelayed(mShowScrollToLastRunnable, 300)
            }
        })
    }

    override fun initData() {
        context?.let {
            // The second argument is true here and false in ChatMsgFragment.
            mChatHistoryAdapter = LiveChatHistoryAdapter(it, true)
            mChatHistoryAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // A tap opens ImageDetailsActivity only for image messages, passing the
                    // extracted URL under "imageUrl"; other taps are ignored.
                    val item = mChatHistoryAdapter!!.getData(position)
                    if (ChatImageUtils.isImgChatMessage(item.mMsg)) {
                        val url = ChatImageUtils.getImgUrlFromChatMessage(item.mMsg)
                        val intent = Intent(requireContext(), ImageDetailsActivity::class.java)
                        intent.putExtra("imageUrl", url)
                        startActivity(intent)
                    }
                }
            })
            requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen).adapter = mChatHistoryAdapter
        }
    }

    fun setData(data: ArrayList<ChatEntity>) {
        // If initData never created the adapter, for example because there was no context, the
        // call does nothing.
        mChatHistoryAdapter?.let {
            // The incoming size is compared with the adapter's item count, so 15 items passed in
            // against 15 shown returns early.
            val size = it.itemCount
            if (data.size == size || requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen) == null) {
                return
            }
            // Reaching the bottom-of-list case scrolls to the adapter's current last item.
            val rvChatToBottom = isRvChatToBottom(requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen))
            if (rvChatToBottom) scrollToBottom()
        }
    }

    fun addData(data: ChatEntity) {
        // Only the current position matters here: if the list is at the bottom it animates to the
        // last item, otherwise it stays put.
        val isRvChatToBottom =
            isRvChatToBottom(requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen))

        if (isRvChatToBottom) scrollToBottom()
    }

    private fun scrollToBottom() {
        mChatHistoryAdapter?.let {
            // The itemCount check keeps the scroll target from being -1 on an empty adapter.
            if (it.itemCount > 0 && requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen) != null) {
                requireView().findViewById<RecyclerView>(R.id.rv_chat_history_full_screen).smoothScrollToPosition(it.itemCount - 1)
            }
        }
    }

    private fun isRvChatToBottom(rv: RecyclerView?): Boolean {
        // True when visible extent plus offset reaches the scroll range, for example 800 + 1200 >=
        // 2000; a null view returns false.
        return rv != null && rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset() >= rv.computeVerticalScrollRange()
    }
}

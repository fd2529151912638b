/*
 * Shows a live chat history list with a text input, keeping every message in one list and a
 * teacher-only subset in another, while a toggle picks which list the adapter displays. The host
 * pushes messages in through setData/addData and setTeacherData/addTeacherData. Each of these
 * checks whether the list is scrolled to the end before changing the adapter, and if it was,
 * scrolls to the new last item so incoming messages stay in view. The fragment's view must exist
 * before any of these calls, since they find views through requireView. Sending uses the ChatVM
 * passed to setChatVM, and a scroll listener shows or hides a jump-to-bottom button once scrolling
 * has paused for 300 ms.
 */
package com.cylavia.module.course.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.livecore.viewmodels.ChatVM
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.academy.R
import com.cylavia.adapter.LiveChatHistoryAdapter
import com.cylavia.adapter.TextAdapter
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ChatEntity
import com.cylavia.module.plan.activity.ImageDetailsActivity
import com.cylavia.utils.ChatImageUtils
import com.cylavia.utils.CommonUtils

class ChatMsgFragment : BaseFragment() {
    private var mChatHistoryAdapter: LiveChatHistoryAdapter? = null

    private var mShouldShowScrollToLast = false // 当前是否应向下滑动显示可以直接滑倒最底部的按钮
    /**
     * Reads mShouldShowScrollToLast when it runs, not when it is posted, so only the state from
     * the latest scroll counts; it does nothing while the fragment is not visible, and INVISIBLE
     * keeps the button's layout space.
     */
    private val mShowScrollToLastRunnable = Runnable {
        if (isVisible) {
            if (mShouldShowScrollToLast) {
                requireView().findViewById<FrameLayout>(R.id.fl_scroll_to_last).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(R.id.fl_scroll_to_last).visibility = View.INVISIBLE
            }
        }
    }

    private var mChatVM: ChatVM? = null

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_chat_container, container, false)
    }

    /**
     * Both lists are kept up to date whatever the toggle shows, so switching can reload the
     * adapter from the other list at once.
     */
    private val mChatList: MutableList<ChatEntity> = mutableListOf()
    private val mTeacherChatList: MutableList<ChatEntity> = mutableListOf()
    /**
     * True while the teacher-only list is shown; the set and add methods only touch the adapter
     * for the list that matches this flag.
     */
    private var mIsTeacherCheck = false

    override fun initView(view: View?) {
        requireView().findViewById<RecyclerView>(R.id.rv_chat_history).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<FrameLayout>(R.id.fl_scroll_to_last).setOnClickListener {
            scrollToBottom()
        }
        // 发送聊天消息
        requireView().findViewById<TextView>(R.id.tv_send_msg_chat).setOnClickListener {
            // Trimming means input made only of whitespace is never sent; the box is cleared only
            // after a send.
            val message = requireView().findViewById<EditText>(R.id.et_chat_input_chat).text.toString().trim()
            if (message.isNotEmpty()) {
                // Throws if setChatVM was never called or was given null.
                mChatVM!!.sendMessage(message)
                requireView().findViewById<EditText>(R.id.et_chat_input_chat).setText("")
            }
        }
        // 聊天消息滚动时下滑button逻辑
        requireView().findViewById<RecyclerView>(R.id.rv_chat_history).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Removing the pending runnable before reposting restarts the 300 ms delay on
                // every scroll event, so the button updates once, after the scrolling stops.
                mShouldShowScrollToLast = !isRvChatToBottom(requireView().findViewById(R.id.rv_chat_history))
                requireView().findViewById<RecyclerView>(R.id.rv_chat_history).removeCallbacks(mShowScrollToLastRunnable)
                requireView().findViewById<RecyclerView>(R.id.rv_chat_history).postDelayed(mShowScrollToLastRunnable, 300)
            }
        })
        //切换讲师聊天
        requireView().findViewById<ImageView>(R.id.cb_show_teacher_talk).setOnClickListener {
            // Switching replaces the adapter's whole data set with the other list and does not
            // scroll; the label listener below repeats this exact logic, so the two must be
            // changed together.
            mIsTeacherCheck = !mIsTeacherCheck
            if (mIsTeacherCheck) {
                requireView().findViewById<ImageView>(R.id.cb_show_teacher_talk).setImageResource(R.mipmap.checkbox)
                mChatHistoryAdapter?.setData(mTeacherChatList)
            } else {
                requireView().findViewById<ImageView>(R.id.cb_show_teacher_talk).setImageResource(R.mipmap.box)
                mChatHistoryAdapter?.setData(mChatList)
            }
        }
        // Tapping the label toggles the same state as tapping the checkbox icon.
        requireView().findViewById<TextView>(R.id.cb_show_teacher_talk_tv).setOnClickListener {
            mIsTeacherCheck = !mIsTeacherCheck
            if (mIsTeacherCheck) {
                requireView().findViewById<ImageView>(R.id.cb_show_teacher_talk).setImageResource(R.mipmap.checkbox)
                mChatHistoryAdapter?.setData(mTeacherChatList)
            } else {
                requireView().findViewById<ImageView>(R.id.cb_show_teacher_talk).setImageResource(R.mipmap.box)
                mChatHistoryAdapter?.setData(mChatList)
            }
        }

        requireView().findViewById<EditText>(R.id.et_chat_input_chat).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // The send label takes the main color only while the trimmed input is non-empty,
                // matching the check the send button makes.
                if (requireView().findViewById<EditText>(R.id.et_chat_input_chat)
                        .text.toString().trim().isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_send_msg_chat)
                        .setTextColor(
                            CommonUtils.getColor(
                                com.nzh.repository.R.color.ColorMain
                            )
                        )
                } else {
                    requireView().findViewById<TextView>(R.id.tv_send_msg_chat).setTextColor(
                        CommonUtils.getColor(
                            R.color.TextLite
                        )
                    )
                }
            }
        })
    }

    override fun initData() {
        context?.let {
            // The second argument is false here and true in the full-screen fragment.
            mChatHistoryAdapter = LiveChatHistoryAdapter(it, false)
            mChatHistoryAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // Only image messages react to a tap: the URL is pulled from the message text
                    // and passed to ImageDetailsActivity under "imageUrl"; taps on other messages
                    // are ignored.
                    val item = mChatHistoryAdapter!!.getData(position)
                    if (ChatImageUtils.isImgChatMessage(item.mMsg)) {
                        val url = ChatImageUtils.getImgUrlFromChatMessage(item.mMsg)
                        val intent = Intent(requireContext(), ImageDetailsActivity::class.java)
                        intent.putExtra("imageUrl", url)
                        startActivity(intent)
                    }
                }
            })
            // With no context the adapter is never created, and every later adapter call is
            // skipped by the safe calls.
            requireView().findViewById<RecyclerView>(R.id.rv_chat_history).adapter = mChatHistoryAdapter
        }
    }

    fun setChatShow(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<RelativeLayout>(R.id.ll_chat_container)?.visibility = View.VISIBLE
        } else {
            // GONE takes the whole chat container out of the layout, not just out of sight.
            requireView().findViewById<RelativeLayout>(R.id.ll_chat_container)?.visibility = View.GONE
        }
    }

    var expressions: HashMap<String, String>? = null
    fun setExpressionsFrag(mExpressions: HashMap<String, String>) {
        // setData passes this map to the adapter with !!, so it must be set before setData reaches
        // an adapter update.
        this.expressions = mExpressions
    }

    fun setData(data: ArrayList<ChatEntity>) {
        val size = mChatList.size
        // A list with the same count as mChatList is taken as unchanged: with 20 stored and 20
        // passed in, nothing is copied or redrawn.
        if (data.size == size || requireView().findViewById<RecyclerView>(R.id.rv_chat_history) == null) {
            return
        }

        mChatList.clear()
        mChatList.addAll(data)
        // While the teacher list is shown, mChatList is still replaced but the adapter is left
        // alone; toggling back displays it.
        if (!mIsTeacherCheck){
            // The bottom check must come before the adapter update, because new items enlarge the
            // scroll range and would make it fail afterward.
            val rvChatToBottom = isRvChatToBottom(requireView().findViewById<RecyclerView>(R.id.rv_chat_history))
            mChatHistoryAdapter?.setData(mChatList)
            mChatHistoryAdapter?.setExpressionsAda(expressions!!)
            if (rvChatToBottom) scrollToBottom()
        }
    }

    /**
     * 清空聊天数据
     */
    fun notifyDate() {
        // Clears both lists and the adapter, whichever list is showing.
        mChatList.clear()
        mTeacherChatList.clear()
        mChatHistoryAdapter?.clearData()
    }

    fun addData(data: ChatEntity) {
        // Every message goes into the full list; the adapter gets it only while the full list is
        // shown.
        mChatList.add(data)
        if (!mIsTeacherCheck) {
            addChatData(data)
        }
    }

    private fun addChatData(data: ChatEntity) {
        // Measured before appending; after the append the range has grown and the list would no
        // longer count as at the bottom.
        val isRvChatToBottom =
            isRvChatToBottom(requireView().findViewById<RecyclerView>(R.id.rv_chat_history))
        mChatHistoryAdapter?.appendData(listOf(data))

        if (isRvChatToBottom) scrollToBottom()
    }

    fun setTeacherData(data: ArrayList<ChatEntity>) {
        mTeacherChatList.clear()
        mTeacherChatList.addAll(data)
        if (mIsTeacherCheck) {
            val rvChatToBottom = isRvChatToBottom(requireView().findViewById<RecyclerView>(R.id.rv_chat_history))
            mChatHistoryAdapter?.setData(mTeacherChatList)
            // The scroll is posted to the view's queue and so runs after this call returns, unlike
            // setData, which scrolls at once.
            if (rvChatToBottom) requireView().findViewById<RecyclerView>(R.id.rv_chat_history).post { scrollToBottom() }
        }
    }

    fun addTeacherData(data: ChatEntity) {
        // Teacher messages go only into the teacher list; one reaches mChatList only if addData is
        // also called with it.
        mTeacherChatList.add(data)
        if (mIsTeacherCheck) {
            addChatData(data)
        }
    }

    fun scrollToBottom() {
        mChatHistoryAdapter?.let {
            // The itemCount check keeps the target from being -1 on an empty adapter.
            if (it.itemCount > 0 && requireView().findViewById<RecyclerView>(R.id.rv_chat_history) != null) {
                requireView().findViewById<RecyclerView>(R.id.rv_chat_history).smoothScrollToPosition(it.itemCount - 1)
            }
        }
    }

    private fun isRvChatToBottom(rv: RecyclerView?): Boolean {
        // At the bottom when visible height plus scrolled distance reaches the total height:
        // extent 800 plus offset 1200 against range 2000 gives true, while offset 1100 gives
        // false; a null view gives false.
        return rv != null && rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset() >= rv.computeVerticalScrollRange()
    }

    fun setChatVM(chatVM: ChatVM?) {
        mChatVM = chatVM
    }
}

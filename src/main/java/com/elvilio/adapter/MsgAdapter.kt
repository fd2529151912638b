/*
 * Adapts a list of MsgBean to RecyclerView rows, plus one extra row after the list that shows the
 * footer view passed in. Each row's view type comes from its bean's type, with null counted as
 * text, and the footer sits at position mList.size. Binding fills the row's views and routes taps
 * to a single OnItemClickListener. The adapter reads the caller's mutable list directly, so
 * callers change the list and then notify the adapter.
 */
package com.elvilio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R

/**
 * Rows of the AI robot chat: text bubbles (the robot's with copy / report / retry once complete),
 * the starter questions card, the attached-file card, then the given spacer view as the last row.
 */
class MsgAdapter(private val mContext: Context, private val mList: MutableList<MsgBean>, private val mFooterView: View) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        /** Retry of the last reply. */
        fun onRetrylick()
        fun onJuBaoClick()
        fun onCopyClick(msgBean: MsgBean)
        /** A starter question was tapped; its text is the question to send. */
        fun onFirstClick(question: String)
    }

    /**
     * Read inside each click lambda when the tap happens, so a listener set after binding still
     * receives taps.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * One more than the list for the footer row, so an empty list still shows the footer.
     */
    override fun getItemCount(): Int = mList.size + 1

    override fun getItemViewType(position: Int): Int {
        // Types 2 and 3 also fall into the else branch of onCreateViewHolder and get the text
        // layout.
        return if (position < mList.size) mList[position].type ?: TYPE_TEXT else TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return when (viewType) {
            // The given footer view becomes the holder's item view directly, without inflating
            // anything.
            TYPE_FOOTER -> Holder(mFooterView)
            TYPE_QUESTION -> Holder(inflater.inflate(R.layout.item_msg_question, parent, false))
            TYPE_FILE -> Holder(inflater.inflate(R.layout.item_msg_file, parent, false))
            else -> Holder(inflater.inflate(R.layout.item_msg_text, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer position has nothing to bind.
        if (position >= mList.size) return
        val bean = mList[position]
        val view = holder.itemView
        when (getItemViewType(position)) {
            TYPE_QUESTION -> {
                // Only clicks are bound here; the three question texts come from the layout, and
                // the tapped view's text is what gets sent.
                for (id in intArrayOf(R.id.tv_question_1, R.id.tv_question_2, R.id.tv_question_3)) {
                    val question = view.findViewById<TextView>(id)
                    question.setOnClickListener { mOnItemClickListener?.onFirstClick(question.text.toString()) }
                }
            }
            TYPE_FILE -> {
                // An upload that failed comes back as "fail" + the file's path.
                val failed = bean.content.startsWith("fail")
                view.findViewById<TextView>(R.id.tv_file_name).text = bean.content.removePrefix("fail").substringAfterLast('/')
                view.findViewById<TextView>(R.id.tv_file_state).text =
                        if (failed) mContext.getString(R.string.ai_file_upload_fail) else ""
            }
            else -> {
                // Both sides are bound with the same text and one is hidden, so a recycled holder
                // doesn't keep the other side's visibility.
                view.findViewById<LinearLayout>(R.id.lin_receive).visibility = if (bean.isReceive) View.VISIBLE else View.GONE
                view.findViewById<LinearLayout>(R.id.lin_send).visibility = if (bean.isReceive) View.GONE else View.VISIBLE
                view.findViewById<TextView>(R.id.tv_receive_content).text = bean.content
                view.findViewById<TextView>(R.id.tv_send_content).text = bean.content
                // The actions show under a finished reply; retry only under the last one.
                view.findViewById<LinearLayout>(R.id.lin_actions).visibility = if (bean.isReceive && bean.done) View.VISIBLE else View.GONE
                // Retry depends on the row being last, so when a message is appended the previous
                // row needs rebinding before its retry disappears.
                view.findViewById<ImageView>(R.id.iv_retry).visibility = if (position == mList.size - 1) View.VISIBLE else View.GONE
                // The bean is captured at bind time, so copy acts on the object bound to this row.
                view.findViewById<ImageView>(R.id.iv_copy).setOnClickListener { mOnItemClickListener?.onCopyClick(bean) }
                view.findViewById<ImageView>(R.id.iv_jubao).setOnClickListener { mOnItemClickListener?.onJuBaoClick() }
                view.findViewById<ImageView>(R.id.iv_retry).setOnClickListener { mOnItemClickListener?.onRetrylick() }
            }
        }
    }

    private class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_QUESTION = 4
        const val TYPE_FILE = 5
        const val TYPE_FOOTER = 100
    }
}

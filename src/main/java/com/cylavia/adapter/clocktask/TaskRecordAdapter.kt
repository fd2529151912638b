/*
 * Shows a RecyclerView list of clock-in task records in three row kinds: a date header, a plain
 * record row and a row with an image and an optional audio clip. getItemViewType picks the kind
 * from taskType, onCreateViewHolder inflates the matching layout, and onBindViewHolder uses the
 * same kind to cast the holder and fill its views from the item. Audio rows each create a
 * VoiceRecorderPresenter whose callbacks switch that row's AudioResultView between ready and
 * playing states. Only the presenter from the latest audio row bound is kept in the shared field.
 * Row taps go to onItemClickListener, and taps on the audio area go to the OnItemViewClickListener
 * set through setOnItemViewClickListener.
 */
package com.cylavia.adapter.clocktask

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.ui.CustomRoundCornerImageView
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.mine.activity.clockin.AudioResultView
import com.cylavia.view.CircleImageView2 as CircleImageView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * isLock is stored from the constructor, but nothing in this adapter reads it.
 */
class TaskRecordAdapter(context: Context, var isLock: Boolean) : BaseRecyclerViewAdapter<ClockDetailCouseBean.ClockTaskListBean, RecyclerView.ViewHolder>(context) {
    /**
     * These three values are the view-type ids returned by getItemViewType and tested in
     * onCreateViewHolder and onBindViewHolder, so all three must stay distinct.
     */
    var TYPE_PULL_HEADER:Int= 2
    var TYPE_PULL_IMAGE = 0
    var TYPE_RIGHT_IMAGE = 1
    /**
     * Replaced on every bind of a row that has audio, so it always belongs to the row bound most
     * recently, which may not be the row the user taps.
     */
    var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    var mShowTargetFilePath: String = ""

    /**
     * "999" marks a header item and "2" marks an image row. Every other taskType, including "3",
     * uses the plain record layout.
     */
    override fun getItemViewType(position: Int): Int {
        val ordersBean = getData(position)
        return if (ordersBean.taskType == "999") {
            TYPE_PULL_HEADER
        } else if (ordersBean.taskType == "2") {
            TYPE_RIGHT_IMAGE
        } else {
            TYPE_PULL_IMAGE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ordersBean = getData(position)
        // The type is worked out again here and must match the mapping in onCreateViewHolder, or
        // the casts below throw ClassCastException.
        val type = getItemViewType(position)
        if (type == TYPE_PULL_HEADER) {
            val viewHolder = holder as HeaderViewHolder
            // Formats today's date as yyyy-MM-dd using the device's default time zone. The header
            // shows "今天" only when completeDate is exactly that string; otherwise it shows
            // completeDate unchanged.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val curDate = Date(System.currentTimeMillis())
            val str = simpleDateFormat.format(curDate)
            if(str==ordersBean.completeDate){
                viewHolder.itemView.findViewById<TextView>(R.id.tv_header).text="今天"
            }else{
                viewHolder.itemView.findViewById<TextView>(R.id.tv_header).text=ordersBean.completeDate
            }
        } else if (type == TYPE_PULL_IMAGE) {
            val viewHolder = holder as OneViewHolder
            viewHolder.itemView.findViewById<LinearLayout>(R.id.lin_record_vis).visibility = View.VISIBLE
            // Drops the first ten characters of completeTime and adds "打卡". A completeTime shorter
            // than ten characters makes substring throw.
            viewHolder.itemView.findViewById<TextView>(R.id.tv_type_time).text = ordersBean.completeTime.substring(10, ordersBean.completeTime.length) + "打卡"
            viewHolder.itemView.findViewById<TextView>(R.id.tv_type_name).text = ordersBean.nickname
            viewHolder.itemView.findViewById<TextView>(R.id.tv_task_name_re).text = ordersBean.subtaskName
            if (!ordersBean.avatar.isNullOrEmpty()) {
                // A value that contains "http" is loaded as given. Anything else is treated as a
                // path and put after the fixed static host.
                if (ordersBean.avatar!!.contains("http")) {
                    Glide.with(context).load(ordersBean.avatar).dontAnimate().placeholder(R.mipmap.user_head)
                            .into(viewHolder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
                } else {
                    Glide.with(context).load("https://static.clockin.example" + ordersBean.avatar).dontAnimate().placeholder(R.mipmap.user_head)
                            .into(viewHolder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
                }
            } else {
                // With no avatar, a request is still sent into the view so that a reused row does
                // not keep the previous user's picture.
                Glide.with(context).load("").dontAnimate().placeholder(R.mipmap.user_head).into(viewHolder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
            }
            // Only taskType "3" rows show the score block. For that type, content1, content2 and
            // content3 hold the total count, the correct count and the time in seconds.
            if (ordersBean.taskType != "3") {
                viewHolder.itemView.findViewById<LinearLayout>(R.id.lin_point).visibility = View.GONE
            } else {
                // content3 must parse as an integer or toInt throws. For example, 125 gives 2
                // minutes and 5 seconds. When the value is zero or less, the time text is not set
                // and keeps whatever it showed before.
                if (ordersBean.content3.toInt() > 0) {
                    val minutes = ordersBean.content3.toInt() / 60
                    val seconds = ordersBean.content3.toInt() % 60
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_finish_time).text = Html.fromHtml("<font color=\"#333333\">" + minutes + "</font>" + "分" + "<font color=\"#333333\">" + (if (seconds < 10) seconds else seconds) + "</font>" + "秒")
                }
                viewHolder.itemView.findViewById<LinearLayout>(R.id.lin_point).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.tv_total_num).text = ordersBean.content1
                viewHolder.itemView.findViewById<TextView>(R.id.tv_correct_num).text = ordersBean.content2
                // Accuracy as a percentage: 8 correct out of 10 gives 80.0. A total of "0" does
                // not throw in Double division; it gives Infinity or NaN, which is then passed to
                // formatPrice.
                val bai = ordersBean.content2.toDouble() / ordersBean.content1.toDouble()*100
                viewHolder.itemView.findViewById<TextView>(R.id.tv_zhengqueln).text = NumberUtils.formatPrice(bai) + "%"
            }
        } else {
            val viewHolder = holder as TwoViewHolder
            if (!ordersBean.avatar.isNullOrEmpty()) {
                if (ordersBean.avatar!!.contains("http")) {
                    Glide.with(context).load(ordersBean.avatar).dontAnimate().placeholder(R.mipmap.user_head)
                            .into(viewHolder.itemView.findViewById<CircleImageView>(R.id.civ_user_head_img))
                } else {
                    Glide.with(context).load("https://static.clockin.example" + ordersBean.avatar).dontAnimate().placeholder(R.mipmap.user_head)
                            .into(viewHolder.itemView.findViewById<CircleImageView>(R.id.civ_user_head_img))
                }
            } else {
                Glide.with(context).load("").dontAnimate().placeholder(R.mipmap.user_head).into(viewHolder.itemView.findViewById<CircleImageView>(R.id.civ_user_head_img))
            }
            viewHolder.itemView.findViewById<LinearLayout>(R.id.lin_record_vis_img).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(R.id.tv_task_name_img).text = ordersBean.subtaskName
            viewHolder.itemView.findViewById<TextView>(R.id.tv_img_type_time).text = ordersBean.completeTime.substring(10, ordersBean.completeTime.length) + "打卡"
            viewHolder.itemView.findViewById<TextView>(R.id.tv_img_type_name).text = ordersBean.nickname
            viewHolder.itemView.findViewById<TextView>(R.id.tv_img_type_content).text = ordersBean.content3
            if (!ordersBean.audioUrl.isNullOrEmpty()) {
                // Builds a new presenter whose callbacks hold this row's itemView. This must run
                // before getPlayDuration below so that the call goes to the new presenter.
                initVoiceRecorderPresenter(viewHolder.itemView)
                viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).visibility = View.VISIBLE
                // Starts the row in the ready state with the delete icon hidden. The isBoFang
                // check further down then sets the final state.
                viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
                if (mVoiceRecorderPresenter != null) {
                    // The duration comes back through a callback and is written to the row's audio
                    // view. If the row has been reused by then, the callback still writes to that
                    // view.
                    mVoiceRecorderPresenter?.getPlayDuration(ordersBean.audioUrl, "", object : VoiceRecorderPresenter.OnGetDuration {
                        override fun onDuration(duration: Long, path: String, tag: String) {
                            viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).setAudioPlayingTime(duration)
                        }
                    })
                }
                // position is captured when the row is bound. The listener receives that value and
                // the row's view.
                viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).mAudioRecordSuccessView.setOnClickListener {
                    if(mOnItemViewClickListener!=null) {
                        mOnItemViewClickListener!!.onAudioClick(position, viewHolder.itemView)
                    }
                }
                // The playing or ready state is taken from the item's isBoFang flag. So when a row
                // is rebound after scrolling, its state comes from the list data, not from the
                // view.
                if(ordersBean.isBoFang){
                    viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
                    viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
                }else{
                    viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                    viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
                }

            } else {
                viewHolder.itemView.findViewById<AudioResultView>(R.id.audio_view).visibility = View.GONE
            }
            // In image rows, content1 holds image paths. When it is comma-separated, only the
            // first entry is shown, and it gets the same http-or-host-prefix handling as the
            // avatar.
            if (!ordersBean.content1.isNullOrEmpty()) {
                viewHolder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img).visibility = View.VISIBLE
                if(ordersBean.content1!!.contains(",")){
                    val  cotent= ordersBean.content1!!.split(",")
                    if (cotent[0].contains("http")) {
                        Glide.with(context).load(cotent[0]).dontAnimate().placeholder(R.mipmap.user_head)
                                .into(viewHolder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img))
                    } else {
                        Glide.with(context).load("https://static.clockin.example" +cotent[0]).dontAnimate().placeholder(R.mipmap.user_head)
                                .into(viewHolder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img))
                    }
                }
                else if (ordersBean.content1!!.contains("http")) {
                    Glide.with(context).load(ordersBean.content1).dontAnimate().placeholder(R.mipmap.user_head)
                            .into(viewHolder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img))
                } else {

                    Glide.with(context).load("https://static.clockin.example" + ordersBean.content1).dontAnimate().placeholder(R.mipmap.user_head)
                            .into(viewHolder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img))
                }
            }else{
                viewHolder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img).visibility = View.GONE
            }

        }
        // Set on every row type, headers included. The position passed is the one captured at bind
        // time.
        holder.itemView.setOnClickListener {
            if(onItemClickListener!=null){
                onItemClickListener!!.onItemClick (position)
            }
        }
    }
    /**
     * The presenter's state callbacks drive the row's AudioResultView. Start in playing mode and
     * resume both show the playing state, while pause and finish return to ready. Recording start
     * only logs the file path.
     */
    private fun initVoiceRecorderPresenter(itemView:View) {

        mVoiceRecorderPresenter= VoiceRecorderPresenter().prepare(object : VoiceRecorderPresenter.OnAudioStateChangeListener {
            override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long, tag: String) {
                when (currentState) {
                    VoiceRecorderPresenter.STATE_RECORDING -> {
                        Log.e("这是录音结果", targetFilePath)
                    }
                    VoiceRecorderPresenter.STATE_PLAYING -> {
                        itemView.findViewById<AudioResultView>(R.id.audio_view).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
                    }
                }
            }

            override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
                itemView.findViewById<AudioResultView>(R.id.audio_view).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
            }

            override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
                itemView.findViewById<AudioResultView>(R.id.audio_view).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
            }

            override fun onAudioFinish(preState: Int, currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
                //播放完成
                itemView.findViewById<AudioResultView>(R.id.audio_view).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
            }

            override fun onAudioTimeChange(currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long, tag: String) {
            }
        }, context)
    }
    /**
     * Each view type maps to one layout. Any type that is neither header nor plain record gets the
     * image-row layout and a TwoViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_PULL_HEADER) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_punch_task_header, parent, false)
            holder = HeaderViewHolder(view)
        }else if (viewType == TYPE_PULL_IMAGE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_punch_task_first, parent, false)
            holder = OneViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_img_task_first, parent, false)
            holder = TwoViewHolder(view)
        }
        return holder
    }

    /**
     * The three holder classes add no fields. Their job is to let onBindViewHolder tell row kinds
     * apart by cast, and views are looked up through itemView on every bind.
     */
    inner class OneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    inner class TwoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
    /**
     * Optional listener. The audio click handler does nothing while it is null.
     */
    private var mOnItemViewClickListener: OnItemViewClickListener? = null
    interface OnItemViewClickListener {
        fun onAudioClick(position: Int, itemView: View)
    }
    fun setOnItemViewClickListener(listener: OnItemViewClickListener) {
        mOnItemViewClickListener = listener
    }

}

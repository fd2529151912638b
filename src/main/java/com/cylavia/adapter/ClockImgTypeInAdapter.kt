/*
 * Binds list rows from ClockTaskImgListBean data: avatar, trimmed completion time, nickname, text,
 * first image, and an optional audio clip with play, pause and resume. Avatar, image and audio
 * paths that lack "http" get a fixed static host prefix before Glide or the presenter loads them.
 * One VoiceRecorderPresenter, created when the first audio row is bound, plays one clip at a time.
 * mPlayingData and mPlayingItemView track which bean and which recycled view own playback, so
 * presenter callbacks repaint the right row. Binding keeps that view pointer current as holders
 * are recycled, and notifyDestory releases the presenter.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.ui.CustomRoundCornerImageView
import com.cylavia.model.clock.ClockTaskImgBean
import com.cylavia.module.mine.activity.clockin.AudioResultView
import com.cylavia.utils.ConstValue
import com.cylavia.view.CircleImageView2 as CircleImageView

/**
 * 图片型打卡列表
 */
class ClockImgTypeInAdapter(context: Context) :
    BaseRecyclerViewAdapter<ClockTaskImgBean.ClockTaskImgListBean, ClockImgTypeInAdapter.ViewHolder>(context) {

    private var au_palytime: Long = 0
    /**
     * Created once by initVoiceRecorderPresenter and shared by every audio row; it stays null
     * until an audio row is bound.
     */
    private var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    /**
     * The bean whose clip was last started; compared by identity (===), so an equal but distinct
     * bean counts as another row.
     */
    private var mPlayingData: ClockTaskImgBean.ClockTaskImgListBean? = null
    /**
     * The view showing mPlayingData; presenter callbacks paint only this view, and it is cleared
     * when its holder is rebound to another bean.
     */
    private var mPlayingItemView: View? = null
    var mShowTargetFilePath = ""

    /**
     * Inflated with the parent for its layout params but not attached, as RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_img_task_first, parent, false)
        return ViewHolder(view)
    }

    /**
     * Caches no child views, so every bind looks them up with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Non-null assertion: a null from getData for this position throws NullPointerException.
        val data = getData(position)!!
        // Keeps the playback view pointer in step with recycling. If the playing bean lands in a
        // new holder the pointer follows it, and if the old holder now shows another bean the
        // pointer is dropped so callbacks don't paint the wrong row.
        if (data === mPlayingData) {
            mPlayingItemView = holder.itemView
        } else if (holder.itemView === mPlayingItemView) {
            mPlayingItemView = null
        }
        if (!TextUtils.isEmpty(data.avatar)) {
            // The check finds "http" anywhere in the string, not only at its start; any other
            // value is taken as a relative path and prefixed with the static host.
            if (data.avatar.contains("http")) {
                Glide.with(context)
                    .load(data.avatar)
                    .dontAnimate()
                    .placeholder(R.mipmap.user_head)
                    .into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head_img))
            } else {
                Glide.with(context)
                    .load("https://static.learning.example" + data.avatar)
                    .dontAnimate()
                    .placeholder(R.mipmap.user_head)
                    .into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head_img))
            }
        } else {
            // An empty avatar still issues a Glide load into the view, which replaces any request
            // left on this recycled view, so an earlier row's avatar does not stay.
            Glide.with(context)
                .load("")
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head_img))
        }
        // Drops the first five characters and appends the label: a ten-character value such as
        // "ABCDEFGHIJ" gives "FGHIJ打卡". A value shorter than five characters makes substring
        // throw.
        holder.itemView.findViewById<TextView>(R.id.tv_img_type_time).text =
            data.completeTime.substring(5, data.completeTime.length) + "打卡"
        holder.itemView.findViewById<TextView>(R.id.tv_img_type_name).text = data.nickname
        holder.itemView.findViewById<TextView>(R.id.tv_img_type_content).text = data.content3
        // The audio view is shown only when content2 holds a path and isShow is true. Otherwise it
        // is hidden so a recycled row does not keep a previous row's player.
        if (!TextUtils.isEmpty(data.content2) && data.isShow) {
            holder.itemView.findViewById<AudioResultView>(R.id.audio_view).visibility = View.VISIBLE
            // One presenter is shared by all rows and is created on the first audio row bound; its
            // callbacks update the row that started playback.
            initVoiceRecorderPresenter(holder.itemView)
            // Set to ready first; the isBoFang check below then picks the final look.
            holder.itemView.findViewById<AudioResultView>(R.id.audio_view)
                .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
            holder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
            // mShowTargetFilePath is shared across rows and holds the path of the row bound last,
            // so each row keeps its own copy for playback.
            mShowTargetFilePath = ""
            if (!data.content2.contains("http")) {
                mShowTargetFilePath = "https://static.learning.example" + data.content2
            } else {
                mShowTargetFilePath = data.content2
            }
            val rowFilePath = mShowTargetFilePath
            if (null != mVoiceRecorderPresenter) {
                // The callback writes the clip's length into this holder's audio view, so a row
                // shows its duration before any playback.
                mVoiceRecorderPresenter!!.getPlayDuration(mShowTargetFilePath,
                    "",
                    object : VoiceRecorderPresenter.OnGetDuration {
                        override fun onDuration(duration: Long, path: String, tag: String) {
                            holder.itemView.findViewById<AudioResultView>(R.id.audio_view)
                                .setAudioPlayingTime(duration)
                        }
                    })
            }


            // Restores the playing or ready look from the bean's isBoFang flag, so a recycled
            // holder reflects the bean it now holds rather than its earlier one.
            if (data.isBoFang) {
                holder.itemView.findViewById<AudioResultView>(R.id.audio_view)
                    .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
                holder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
            } else {
                holder.itemView.findViewById<AudioResultView>(R.id.audio_view)
                    .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                holder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
            }

            // The flag and the look are toggled before the presenter is consulted, so the view
            // changes even when none of the branches below runs; presenter callbacks may then
            // repaint mPlayingItemView.
            holder.itemView.findViewById<AudioResultView>(R.id.audio_view).mAudioRecordSuccessView.setOnClickListener {
                data.isBoFang = !data.isBoFang
                if (data.isBoFang) {
                    holder.itemView.findViewById<AudioResultView>(R.id.audio_view)
                        .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
                    holder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
                } else {
                    holder.itemView.findViewById<AudioResultView>(R.id.audio_view)
                        .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                    holder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
                }
                // On the playing row state 2 pauses and state 3 resumes; state 0, or a tap on another
                // row, starts from this row's path and sets the other row back to ready. Any other
                // state leaves playback untouched.
                if (null != mVoiceRecorderPresenter && data === mPlayingData
                    && mVoiceRecorderPresenter!!.currentState() == VoiceRecorderPresenter.STATE_PLAYING
                ) {
                    //暂停
                    mVoiceRecorderPresenter?.pausePlay()
                    holder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
                } else if (null != mVoiceRecorderPresenter && (data !== mPlayingData
                    || mVoiceRecorderPresenter!!.currentState() == VoiceRecorderPresenter.STATE_IDLE)
                ) {
                    //播放音频
                    if (data !== mPlayingData) {
                        // Only one row plays at a time: the row that was playing loses its flag
                        // and, if its view is still tracked, goes back to the ready look.
                        mPlayingData?.isBoFang = false
                        mPlayingItemView?.findViewById<AudioResultView>(R.id.audio_view)
                            ?.setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                    }
                    // Recorded before startPlay so the start and progress callbacks, which paint
                    // through mPlayingItemView, reach this row.
                    mPlayingData = data
                    mPlayingItemView = holder.itemView
                    mVoiceRecorderPresenter?.startPlay(rowFilePath)
                    holder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
                } else if (null != mVoiceRecorderPresenter
                    && mVoiceRecorderPresenter!!.currentState() == VoiceRecorderPresenter.STATE_PAUSE
                ) {
                    //继续播放
                    mVoiceRecorderPresenter?.resumePlay()
                    holder.itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
                }
            }
        } else {
            holder.itemView.findViewById<AudioResultView>(R.id.audio_view).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(data.content1)) {
            holder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img).visibility = View.VISIBLE

            if (data.content1.contains(",")) {
                // Only the first comma-separated entry is shown. For "a.png,b.png" only "a.png" is
                // loaded, prefixed unless it contains "http". A leading comma leaves an empty
                // first entry, so only the host prefix is loaded.
                val img = data.content1.split(",")
                if (img[0].contains("http")) {
                    Glide.with(context)
                        .load(img[0])
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img))
                } else {
                    Glide.with(context)
                        .load("https://static.learning.example" + img[0])
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img))
                }
            } else {

                if (data.content1.contains("http")) {
                    Glide.with(context)
                        .load(data.content1)
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img))
                } else {
                    Glide.with(context)
                        .load("https://static.learning.example" + data.content1)
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img))
                }
            }
        } else {
            // Hidden when content1 is empty so a recycled view does not show an earlier row's
            // picture.
            holder.itemView.findViewById<CustomRoundCornerImageView>(R.id.tv_img_type_img).visibility = View.GONE
        }
        // Reports the position captured in this bind, not holder.adapterPosition, and reads
        // onItemClickListener at tap time.
        holder.itemView.setOnClickListener {
            if (null != onItemClickListener) {
                onItemClickListener!!.onItemClick(position)
            }
        }

        // The cast needs MarginLayoutParams from the parent, or it throws. The first row gets a
        // top gap of ConstValue.COMMON_ITEM_DIVIDER and every other row is reset to 0, because
        // recycled views keep the margin from their last use.
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0) {
            params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            params.topMargin = 0
        }
    }

    private fun initVoiceRecorderPresenter(itemView: View) {
        // Does nothing once a presenter exists, so binding many audio rows creates just one, and
        // its listener paints through mPlayingItemView rather than any single bound view.
        if (null == mVoiceRecorderPresenter) {
            mVoiceRecorderPresenter =
                VoiceRecorderPresenter().prepare(object : VoiceRecorderPresenter.OnAudioStateChangeListener {
                    override fun onAudioTimeChange(
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long,
                        tag: String
                    ) {
                        // Progress is shown only while the state is 2, and it goes to the row
                        // that started playback.
                        if (currentState == VoiceRecorderPresenter.STATE_PLAYING) {
                            mPlayingItemView?.findViewById<AudioResultView>(R.id.audio_view)?.setAudioPlayingTime(usedTime)
                        }
                    }

                    override fun onAudioStart(
                        currentState: Int,
                        targetFilePath: String,
                        totalTime: Long,
                        tag: String
                    ) {
                        // On start, the tracked row switches to its playing look and its shown
                        // time resets to zero.
                        if (currentState == VoiceRecorderPresenter.STATE_PLAYING) {
                            mPlayingItemView?.findViewById<AudioResultView>(R.id.audio_view)
                                ?.setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
                            mPlayingItemView?.findViewById<AudioResultView>(R.id.audio_view)?.setAudioPlayingTime(0)
                        }
                    }

                    override fun onAudioPause(
                        currentState: Int,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        // Pause and resume only swap the tracked row's look; the bean's isBoFang
                        // flag stays as the tap set it.
                        mPlayingItemView?.findViewById<AudioResultView>(R.id.audio_view)
                            ?.setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                    }

                    override fun onAudioResume(
                        currentState: Int,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        mPlayingItemView?.findViewById<AudioResultView>(R.id.audio_view)
                            ?.setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
                    }

                    override fun onAudioFinish(
                        preState: Int,
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        // When a clip ends, the bean is marked not playing and its row goes back
                        // to ready showing totalTime. mPlayingData is kept, so a later tap on the
                        // same row picks its branch from the presenter's state.
                        mPlayingData?.isBoFang = false
                        mPlayingItemView?.findViewById<AudioResultView>(R.id.audio_view)
                            ?.setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                        mPlayingItemView?.findViewById<AudioResultView>(R.id.audio_view)?.setAudioPlayingTime(totalTime)
                    }

                }, context)
        }
    }

    fun notifyDestory() {
        // If no audio row was ever bound, the presenter is still null and nothing is released.
        if (null != mVoiceRecorderPresenter) {
            mVoiceRecorderPresenter!!.destroy()
        }
    }

}

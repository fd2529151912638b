/*
 * setData, appendData and clearData fill the list. Each bind fills its row from the bean, stores
 * that bean on the holder, and forwards the share, like, play and detail taps with the holder and
 * its current position. Each ViewHolder is the SurfaceHolder callback of its video view, so the
 * player's display follows the surface as it is created and destroyed.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.model.MicroClassroomListBean
import java.io.IOException

/**
 * 微课列表适配器: each row shows a micro course's cover, name and likes, and plays its video
 * inline in the row's video container.
 */
class MicroCourseAdapter(private val mContext: Context?) : RecyclerView.Adapter<MicroCourseAdapter.ViewHolder>() {

    private val mData = ArrayList<MicroClassroomListBean>()
    var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    fun getData(position: Int): MicroClassroomListBean = mData[position]

    fun setData(data: List<MicroClassroomListBean>) {
        // Replaces the whole list, whereas appendData keeps the old rows and adds the new ones
        // after them.
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun appendData(data: List<MicroClassroomListBean>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_micro_course, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mData[position]
        // playVideo reads its resume point from this bean, so the bean must be set before the row
        // plays.
        holder.mData = data
        holder.itemView.findViewById<TextView>(R.id.tv_micro_course_name).text = data.name
        // The !! makes binding throw when the adapter was built with a null context.
        Glide.with(mContext!!).load(data.microClassroomImg).into(holder.itemView.findViewById<ImageView>(R.id.iv_cover))
        holder.itemView.findViewById<ImageView>(R.id.iv_fav)
            .setImageResource(if (data.ifClickLike == 0) R.mipmap.heart else R.mipmap.heart_hover)
        holder.itemView.findViewById<TextView>(R.id.tv_fav_number).text = data.likeNum.toString()
        holder.itemView.findViewById<View>(R.id.iv_share).setOnClickListener {
            // adapterPosition is read at tap time and can be RecyclerView.NO_POSITION once the row
            // has left the adapter.
            mOnItemClickListener?.onShareClick(holder, holder.adapterPosition)
        }
        holder.itemView.findViewById<View>(R.id.iv_fav).setOnClickListener {
            mOnItemClickListener?.onFavClick(holder, holder.adapterPosition)
        }
        holder.itemView.findViewById<View>(R.id.iv_begin_btn).setOnClickListener {
            mOnItemClickListener?.onBeginPlayClick(holder, holder.adapterPosition)
        }
        holder.itemView.findViewById<View>(R.id.tv_view_detail).setOnClickListener {
            mOnItemClickListener?.onViewDetailClick(holder, holder.adapterPosition)
        }
    }

    /** A row; it owns the player of the video playing in it. */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SurfaceHolder.Callback {
        var mMediaPlayer: DWIjkMediaPlayer? = null
            private set
        var mIsPrepared = false
            private set
        internal var mData: MicroClassroomListBean? = null

        init {
            itemView.findViewById<VideoView>(R.id.sv_video).holder.addCallback(this)
        }

        /** Starts the video at url from the row's saved resume point, dropping any earlier player. */
        fun playVideo(url: String) {
            // Any earlier player of this row is stopped and released first, so a row holds at most
            // one player.
            stopVideo()
            val mediaPlayer = DWIjkMediaPlayer()
            mMediaPlayer = mediaPlayer
            // With no bean or no saved point the value is 0, so playback starts from the beginning
            // without a seek.
            val startPosition = mData?.prePosition ?: 0L
            mediaPlayer.setOnPreparedListener {
                mIsPrepared = true
                // The seek happens after preparation and just before start, so playback begins at
                // the resume point.
                if (startPosition > 0) {
                    mediaPlayer.seekTo(startPosition)
                }
                mediaPlayer.start()
            }
            // An error only clears mIsPrepared; the player stays in mMediaPlayer until stopVideo
            // releases it.
            mediaPlayer.setOnErrorListener { _, _, _ ->
                mIsPrepared = false
                true
            }
            val surfaceHolder = itemView.findViewById<VideoView>(R.id.sv_video).holder
            // The surface may not exist yet; surfaceCreated attaches it to the player once it
            // does.
            if (surfaceHolder.surface != null && surfaceHolder.surface.isValid) {
                mediaPlayer.setDisplay(surfaceHolder)
            }
            // If setting the source or preparing throws, mIsPrepared stays false and nothing
            // plays, but the player stays in mMediaPlayer until stopVideo.
            try {
                mediaPlayer.setDataSource(url)
                mediaPlayer.prepareAsync()
            } catch (e: IOException) {
                mIsPrepared = false
            } catch (e: IllegalStateException) {
                mIsPrepared = false
            }
        }

        /** Stops and releases the row's player. */
        fun stopVideo() {
            mMediaPlayer?.let {
                // Stopped before it is released, and the field is cleared so a later stopVideo or
                // surface callback finds no player.
                it.stop()
                it.release()
                mMediaPlayer = null
            }
            mIsPrepared = false
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            mMediaPlayer?.setDisplay(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // The player has no display while the surface is gone and gets it back in
            // surfaceCreated.
            mMediaPlayer?.setDisplay(null)
        }
    }

    /**
     * Each callback gets the holder, so the listener can call playVideo or stopVideo on that very
     * row.
     */
    interface OnItemClickListener {
        fun onShareClick(holder: ViewHolder, position: Int)

        fun onFavClick(holder: ViewHolder, position: Int)

        fun onBeginPlayClick(holder: ViewHolder, position: Int)

        fun onViewDetailClick(holder: ViewHolder, position: Int)
    }
}

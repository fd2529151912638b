package com.cylavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.bumptech.glide.Glide;
import com.cylavia.academy.R;
import com.cylavia.model.MicroClassroomListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 微课列表适配器: each row shows a micro course's cover, name and likes, and plays its video
 * inline in the row's video container.
 */
public class MicroCourseAdapter extends RecyclerView.Adapter<MicroCourseAdapter.ViewHolder> {

    private final Context mContext;
    private final List<MicroClassroomListBean> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MicroCourseAdapter(Context context) {
        mContext = context;
    }

    public OnItemClickListener getMOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setMOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public MicroClassroomListBean getData(int position) {
        return mData.get(position);
    }

    public void setData(List<MicroClassroomListBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void appendData(List<MicroClassroomListBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_micro_course, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MicroClassroomListBean data = mData.get(position);
        holder.mData = data;
        ((TextView) holder.itemView.findViewById(R.id.tv_micro_course_name)).setText(data.name);
        Glide.with(mContext).load(data.microClassroomImg)
                .into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
        ((ImageView) holder.itemView.findViewById(R.id.iv_fav))
                .setImageResource(data.ifClickLike == 0 ? R.mipmap.heart : R.mipmap.heart_hover);
        ((TextView) holder.itemView.findViewById(R.id.tv_fav_number)).setText(String.valueOf(data.likeNum));
        holder.itemView.findViewById(R.id.iv_share).setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onShareClick(holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.findViewById(R.id.iv_fav).setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onFavClick(holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.findViewById(R.id.iv_begin_btn).setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onBeginPlayClick(holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.findViewById(R.id.tv_view_detail).setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onViewDetailClick(holder, holder.getAdapterPosition());
            }
        });
    }

    /** A row; it owns the player of the video playing in it. */
    public static class ViewHolder extends RecyclerView.ViewHolder implements SurfaceHolder.Callback {
        private DWIjkMediaPlayer mMediaPlayer;
        private boolean mIsPrepared;
        private MicroClassroomListBean mData;

        public ViewHolder(View itemView) {
            super(itemView);
            ((VideoView) itemView.findViewById(R.id.sv_video)).getHolder().addCallback(this);
        }

        public DWIjkMediaPlayer getMMediaPlayer() {
            return mMediaPlayer;
        }

        public boolean getMIsPrepared() {
            return mIsPrepared;
        }

        /** Starts the video at url from the row's saved resume point, dropping any earlier player. */
        public void playVideo(String url) {
            stopVideo();
            DWIjkMediaPlayer mediaPlayer = new DWIjkMediaPlayer();
            mMediaPlayer = mediaPlayer;
            final long startPosition = mData != null && mData.prePosition != null ? mData.prePosition : 0L;
            mediaPlayer.setOnPreparedListener(mp -> {
                mIsPrepared = true;
                if (startPosition > 0) {
                    mediaPlayer.seekTo(startPosition);
                }
                mediaPlayer.start();
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mIsPrepared = false;
                return true;
            });
            SurfaceHolder surfaceHolder = ((VideoView) itemView.findViewById(R.id.sv_video)).getHolder();
            if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException | IllegalStateException e) {
                mIsPrepared = false;
            }
        }

        /** Stops and releases the row's player. */
        public void stopVideo() {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mIsPrepared = false;
        }

        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    }

    public interface OnItemClickListener {
        void onShareClick(ViewHolder holder, int position);

        void onFavClick(ViewHolder holder, int position);

        void onBeginPlayClick(ViewHolder holder, int position);

        void onViewDetailClick(ViewHolder holder, int position);
    }
}

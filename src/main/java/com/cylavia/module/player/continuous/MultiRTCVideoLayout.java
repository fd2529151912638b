/*
 * Hosts the call grid: a RecyclerView whose items are prebuilt MultiRTCVideoItemLayout tiles kept
 * in mVideoLayoutList, a list the adapter holds by reference, so each add, remove or clear is
 * followed by notifyDataSetChanged. Tiles are keyed by user id, stored both as their media id and
 * as their view tag. Lookups by tag use findViewWithTag on the attached views, while lookups by
 * media id scan the list. Removal and per-tile state updates are posted to the view's message
 * queue, so they run later on the UI thread, and orientation changes swap between two grid layout
 * managers.
 */
package com.cylavia.module.player.continuous;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.example.screenpixellibrary.ScreenPixelTool;
import com.lzy.imagepicker.util.Utils;
import com.pritanex.utils.SpUtils;
import com.cylavia.academy.R;
import com.cylavia.module.player.activity.LiveVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class MultiRTCVideoLayout extends BaseRelativeLayout {

    private static final String TAG             = "MultiRTCVideoLayout";
    private View                rootView;
    private RecyclerView        rtcVideoRecycView;
    
    /**
     * Both managers are built with a span count of two; the orientation logic picks between these
     * two instances.
     */
    private GridLayoutManager   gridManager2;
    private GridLayoutManager   gridManager4;
    private RtcVideoRecycAdaoter mAdapter;
    /**
     * Starts true; onConfigurationChanged and changeOrientation change it, and only refreshView
     * reads it.
     */
    private boolean             isPortrait     = true;
    /**
     * A user id equal to this tag puts the tile at the front of the grid.
     */
    public static final String  SELF_VIDEO_TAG = "tag_mine";
    
    /**
     * Grid order and adapter data at once; because the adapter holds this same list, each change
     * here needs a notify call.
     */
    private List<MultiRTCVideoItemLayout> mVideoLayoutList = new ArrayList<>();


    public MultiRTCVideoLayout(Context context) {
        super(context);
        inflateViews();
    }

    public MultiRTCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public MultiRTCVideoLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    /**
     * Must run after rootView is inflated, since it looks up the RecyclerView inside it. Landscape
     * picks gridManager2 and anything else gridManager4, the same choice refreshView makes.
     */
    private void initRecycle() {
        gridManager2 = new GridLayoutManager(mContext, 2);
        gridManager4 = new GridLayoutManager(mContext, 2);
        
        mAdapter = new RtcVideoRecycAdaoter(mContext, mVideoLayoutList);
        rtcVideoRecycView = (RecyclerView) rootView.findViewById(R.id.lianmai_recycle_view);
        if(ScreenPixelTool.isLandscape(mContext)) {
            rtcVideoRecycView.setLayoutManager(gridManager2);
        } else {
            rtcVideoRecycView.setLayoutManager(gridManager4);
        }
        
        
        
        rtcVideoRecycView.setAdapter(mAdapter);
        
    }
    
    @Override
    public void initViews() {

    }

    /**
     * Called from every constructor, so the grid exists as soon as the layout is built.
     */
    private void inflateViews() {
        rootView = LayoutInflater.from(mContext).inflate(
                R.layout.live_multi_rtc_video_layout, null);
        addView(rootView);
        initRecycle();
    }

    /**
     * Reapplies the layout manager that matches the current isPortrait value.
     */
    private void refreshView() {
        if(isPortrait) {
            rtcVideoRecycView.setLayoutManager(gridManager4);
        } else {
            rtcVideoRecycView.setLayoutManager(gridManager2);
        }
    }

    /**
     * 添加视图
     */
    public void addVideo(LPVideoView view, RemoteStreamInfo streamInfo) {
        // A missing stream info yields a tile with audio and video off and with a null user id and
        // nickname.
        if(streamInfo == null) {
            streamInfo = new RemoteStreamInfo();
            streamInfo.setAllowAudio(false);
            streamInfo.setAllowVideo(false);
        }
        String nickname = streamInfo.getUserName();
        // isSelf is true only when the stream's user id equals the stored user id turned into a
        // string; a null id gives false.
        boolean isSelf = streamInfo.getUserId() != null && streamInfo.getUserId().equals(String.valueOf(SpUtils.getUserId()));
        MultiRTCVideoItemLayout rtvVideoItem = new MultiRTCVideoItemLayout(mContext, view, streamInfo.getUserId(), nickname, streamInfo.isAllowVideo(), streamInfo.isAllowAudio(), isSelf);

        // Each tile gets a fixed 90 dp height and a 5 px margin on every side.
        LinearLayout.LayoutParams rtvVideoItemLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(mContext, 90));
        rtvVideoItemLP.setMargins(5,5,5,5);
        rtvVideoItem.setLayoutParams(rtvVideoItemLP);
        
        // Example: adding A, then B, then a stream whose id is "tag_mine" gives the order
        // tag_mine, A, B.
        if(SELF_VIDEO_TAG.equals(streamInfo.getUserId())) {
            mVideoLayoutList.add(0, rtvVideoItem);
        } else {
            mVideoLayoutList.add(rtvVideoItem);
            
        }
        // The user id used as the tag is what updateItemViewState, updateItemViewAudioState and
        // removeVideo search for.
        rtvVideoItem.setTag(streamInfo.getUserId());
        
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Scans every tile without stopping, so when several share the id the last one wins; returns
     * null for an empty list or no match.
     */
    public MultiRTCVideoItemLayout getRemoteVideoContainerLl(String my_user_id) {
        MultiRTCVideoItemLayout rtcVideoItemLayout = null;
        if(mVideoLayoutList != null && mVideoLayoutList.size() > 0) {
            for (MultiRTCVideoItemLayout mRTCVideo : mVideoLayoutList) {
                if(mRTCVideo.getMediaId().equals(my_user_id)) {
                    rtcVideoItemLayout = mRTCVideo;
                }
            }
            
        }
        return rtcVideoItemLayout;
    }

    /**
     * 更新音视频数据
     * @param mIsAudioOn
     * @param mIsVideoOn
     */
    public void setmIsVideoOn(Boolean mIsAudioOn, Boolean mIsVideoOn, String my_user_id) {
        if(mVideoLayoutList != null && mVideoLayoutList.size() > 0) {
            for (MultiRTCVideoItemLayout mRTCVideo : mVideoLayoutList) {
                if(mRTCVideo.getMediaId().equals(my_user_id)) {
                    mRTCVideo.setmIsVideoOn(mIsVideoOn);
                    mRTCVideo.setmIsAudioOn(mIsAudioOn);
                    break;
                }
            }
            
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Posted, so it runs on the UI thread after the current work. findViewWithTag searches only
     * views attached under rootView, so a tile not currently bound into a holder is not found and
     * the update is skipped; a tile that is found rebuilds only if the state differs.
     */
    public void updateItemViewState(final String tag, final boolean isVideoOn) {
        post(new Runnable() {
            @Override
            public void run() {
                MultiRTCVideoItemLayout videoView = (MultiRTCVideoItemLayout) rootView.findViewWithTag(tag);
                if (videoView != null) {
                    videoView.updateState(isVideoOn);
                }
            }
        });
    }
    
    /**
     * Audio counterpart of updateItemViewState, with the same lookup limits.
     */
    public void updateItemViewAudioState(final String tag, final boolean isAudioOn) {
        post(new Runnable() {
            @Override
            public void run() {
                MultiRTCVideoItemLayout videoView = (MultiRTCVideoItemLayout) rootView.findViewWithTag(tag);
                if (videoView != null) {
                    videoView.updateAudioState(isAudioOn);
                }
            }
        });
    }
    
    /**
     * Removes the first tile whose tag equals the given one, comparing each tile's tag with
     * equals, so every tile is expected to carry a non-null tag. The -1 result means no match, and
     * then the adapter is not notified.
     */
    public void removeVideo(final String tag) {
        post(new Runnable() {
            @Override
            public void run() {
                int removePosition = -1;
                for(int i = 0; i < mVideoLayoutList.size(); i++) {
                    if(mVideoLayoutList.get(i).getTag().equals(tag)) {
                        removePosition = i;
                        break;
                    }
                }
                
                if(removePosition != -1) {
                    mVideoLayoutList.remove(removePosition);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        
    }
    
    /**
     * Clears the shared list on the UI thread; the tiles leave the grid on the layout pass after
     * the notify.
     */
    public void removeAllVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                mVideoLayoutList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
        
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) { //横屏
                isPortrait = false;
                refreshView();
            } else {
                isPortrait = true;
                refreshView();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Lets callers that track orientation themselves set it directly instead of waiting for
     * onConfigurationChanged.
     */
    public void changeOrientation(boolean isLandscape) {
        isPortrait = !isLandscape;
        refreshView();
    }

    //--------------------------------------

    private class RtcVideoRecycAdaoter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter's data items are themselves views: each position's tile is placed inside the
         * holder's container rather than built from data.
         */
        private Context mContext;
        private LayoutInflater mInflater;
        private List<MultiRTCVideoItemLayout> mDataViews;

        public RtcVideoRecycAdaoter(Context context, List<MultiRTCVideoItemLayout> mDataViews) {
            this.mContext = context;
            this.mDataViews = mDataViews;
            // The context must be an Activity, since the inflater is taken from it through a cast.
            mInflater = ((Activity)context).getLayoutInflater();
        }

        /**
         * Holders only supply the empty container from item_rtc_lianmai_adapter; the tile is
         * attached later in onBindViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //在这里进行视图的映射
            View view = mInflater.inflate(R.layout.item_rtc_lianmai_adapter, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ViewHolder vh = (ViewHolder) holder;
            // The tile's click handler is replaced on each bind so that it captures this bind's
            // position and tile.
            final MultiRTCVideoItemLayout mView = mDataViews.get(position);
            mView.setSelfActionInterface(new MultiRTCVideoItemLayout.SelfActionInterface() {
                @Override
                public void selfAction() {
                    // Only a LiveVideoActivity host can show the action panel; in any other host
                    // the tap does nothing. The panel receives the tile's current video and audio
                    // state and reports changes back through LianmaiStatusChange.
                    if (mContext instanceof LiveVideoActivity) {
                        ((LiveVideoActivity) mContext).showLiveSelfAction(position, mView.ismIsVideoOn(), mView.ismIsAudioOn(), new LianmaiStatusChange() {
                            @Override
                            public void onAudioStatusChange(boolean isAudioOpen, int position) {
                                // The audio callback uses the position passed back to it, while
                                // the video callback below uses the position captured at bind
                                // time; both then refresh the whole list.
                                mDataViews.get(position).setmIsAudioOn(isAudioOpen);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onVideoStatusChange(boolean isVideoOpen, int changedPosition) {
                                mDataViews.get(position).setmIsVideoOn(isVideoOpen);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
            // Walks the container's children backwards, so removing one does not shift the index
            // of those still to be checked; this detaches whatever tile a recycled holder showed
            // before.
            for (int i = vh.mLianmaiItemView.getChildCount() - 1; i >= 0; i--) {
                if (vh.mLianmaiItemView.getChildAt(i) instanceof MultiRTCVideoItemLayout) {
                    vh.mLianmaiItemView.removeViewAt(i);
                }
            }
            // A tile can have only one parent and may still sit in another holder, so it is
            // detached first; without this, addView would throw.
            stripSurfaceView(mView);
            vh.mLianmaiItemView.addView(mView);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            return mDataViews.size();
        }

        /**
         * Removes the view from its current parent, if it has one; that parent is cast to
         * ViewGroup.
         */
        protected final void stripSurfaceView(View v) {
            if (v == null) {
                return;
            }
            final ViewParent parent = v.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(v);
            }
        }

    }

    /**
     * Wraps the RelativeLayout container that a tile is placed into.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mLianmaiItemView;
        public ViewHolder(View view) {
            super(view);
            mLianmaiItemView = (RelativeLayout) view.findViewById(R.id.lianmai_item_view);
        }
    }

    /**
     * Reports the new audio or video state chosen in the action panel, together with the tile's
     * position.
     */
    public interface LianmaiStatusChange {
        void onAudioStatusChange(boolean isAudioOpen, int position);
        void onVideoStatusChange(boolean isVideoOpen, int position);
    }
}

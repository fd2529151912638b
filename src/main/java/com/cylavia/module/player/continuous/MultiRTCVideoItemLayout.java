/*
 * Builds one tile of a multi-person call grid: a video view filling the tile, a placeholder image
 * shown when the camera is off, and a bottom bar with camera and microphone state icons and a
 * nickname. The public constructor stores the video view and the starting audio and video state,
 * then inflateViews builds every child in code. updateState and updateAudioState rebuild the whole
 * tile when a state changes, while setmIsVideoOn and setmIsAudioOn only toggle icons on the
 * existing children. Only a tile recognised as the local user's gets a top-right action button,
 * and its click goes to a SelfActionInterface set by the owner.
 */
package com.cylavia.module.player.continuous;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.cylavia.academy.R;

public class MultiRTCVideoItemLayout extends BaseRelativeLayout {
    private final String        TAG            = "MultiRTCVideoItemLayout";

    /**
     * The video view this tile hosts; it is added to the tile again each time inflateViews runs.
     */
    private LPVideoView mHdMediaView;
    private String              mNickName;
    private boolean             mIsVideoOn     = true;
    private boolean             mIsAudioOn     = true;
    /**
     * Set only inside inflateViews, from mediaId and mNickName; it decides whether the state icons
     * and the action button are shown.
     */
    private boolean             mIsSelf        = false;
    /**
     * Identifier of the stream owner; MultiRTCVideoLayout matches it against user ids when looking
     * up a tile.
     */
    private String              mediaId        = "";

    /**
     * Created in inflateViews, so these stay null until that has run.
     */
    ImageView              bgImage;
    ImageView              closeVideo;
    ImageView              closeAudio;

    /**
     * Receives clicks on the self action button; MultiRTCVideoLayout's adapter assigns it on every
     * bind.
     */
    private SelfActionInterface selfActionInterface;

    /**
     * Other classes can only build a tile through the public constructor below, which takes the
     * video view and state.
     */
    private MultiRTCVideoItemLayout(Context context) {
        super(context);
    }

    private MultiRTCVideoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private MultiRTCVideoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiRTCVideoItemLayout(Context context, LPVideoView hdMediaView, String my_user_id,
            String nickname, boolean isVideoOn, boolean isAudioOn, boolean isSelf) {
        super(context);
        // With a null video view the constructor returns before inflateViews, leaving the tile
        // with no children.
        if (hdMediaView == null) {
            Log.d(TAG, "[demo_bokecc.MultiRTCVideoItemLayout.MultiRTCVideoItemLayout]  hdMediaView must not be null");
            return;
        }
        mHdMediaView = hdMediaView;
        mNickName = nickname;
        mIsVideoOn = isVideoOn;
        mIsAudioOn = isAudioOn;
        // The user id becomes the media id, used both for lookups and for the self check in
        // inflateViews.
        mediaId = my_user_id;
        inflateViews();
    }

    public LPVideoView getmHdMediaView() {
        return mHdMediaView;
    }

    public boolean ismIsVideoOn() {
        return mIsVideoOn;
    }

    /**
     * Unlike updateState, this changes the existing children in place without a rebuild, so
     * inflateViews must have run first. Turning video on hides both the camera-off icon and the
     * placeholder so the live picture shows; turning it off shows both.
     */
    public void setmIsVideoOn(boolean mIsVideoOn) {
        this.mIsVideoOn = mIsVideoOn;
        if(mIsVideoOn) {
            closeVideo.setVisibility(GONE);
            closeVideo.setImageResource(R.mipmap.lianmai_open_video);
            bgImage.setVisibility(GONE);
        } else {
            closeVideo.setVisibility(VISIBLE);
            bgImage.setVisibility(VISIBLE);
            closeVideo.setImageResource(R.mipmap.lianmai_close_video);
        }
    }

    public boolean ismIsAudioOn() {
        return mIsAudioOn;
    }

    /**
     * In-place counterpart for audio: the microphone icon is visible only while audio is off, so
     * it works as a muted indicator.
     */
    public void setmIsAudioOn(boolean mIsAudioOn) {
        this.mIsAudioOn = mIsAudioOn;
        if(mIsAudioOn) {
            closeAudio.setVisibility(GONE);
            closeAudio.setImageResource(R.mipmap.lianmai_open_audio);
        } else {
            closeAudio.setVisibility(VISIBLE);
            closeAudio.setImageResource(R.mipmap.lianmai_close_audio_icon);
        }
    }

    public String getMediaId() {
        return mediaId;
    }

    @Override
    public void initViews() {
    }

    /**
     * Rebuilds the tile from nothing; it runs from the constructor and again whenever updateState
     * or updateAudioState sees a change. Children are added in drawing order: video, placeholder,
     * bottom bar, then the action button, so each later one sits on top of the video.
     */
    private void inflateViews() {
        setBackgroundColor(mContext.getResources().getColor(com.cylavia.core.R.color.GrayPlus));
        //清除所有的子view
        removeAllViews();

        // 画面
        if (mHdMediaView != null) {
            // removeAllViews ran just before, so the video view has no parent when it is added
            // again here; a rebuild depends on this because a view may have only one parent.
            addView(mHdMediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        //昵称
        TextView nickname = new TextView(mContext);
        // A null or empty nickname leaves the label blank.
        if (!TextUtils.isEmpty(mNickName)) {
            nickname.setText(mNickName);
        }
        RelativeLayout.LayoutParams nicknameLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nicknameLP.leftMargin = (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x5);
        nickname.setLayoutParams(nicknameLP);
        nickname.setMaxLines(1);
        nickname.setTextSize((int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x10));
        nickname.setEllipsize(TextUtils.TruncateAt.END);
        nickname.setPadding(5, 5, 5, 5);
        nickname.setTextColor(mContext.getResources().getColor(R.color.white));

        //添加摄像头关闭显示背景
        addCameraOffBgImage();

        //底部操作栏
        LinearLayout operateImageLayout = new LinearLayout(mContext);
        operateImageLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams operateImageLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_BOTTOM pins the bar to the tile's lower edge, over the video.
        operateImageLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        operateImageLayout.setLayoutParams(operateImageLayoutLP);


        // 摄像头
        closeVideo = new ImageView(mContext);
        //音频
        closeAudio = new ImageView(mContext);

        //音频
        LinearLayout.LayoutParams closeAudioLP = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x45), (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x45));
        closeAudioLP.leftMargin = (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x5);
        closeAudio.setLayoutParams(closeAudioLP);
        closeAudio.setPadding((int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x8), (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x8), (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x8), (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x8));
        closeAudio.setImageResource(R.mipmap.lianmai_close_audio_icon);
        closeAudio.setBackgroundResource(R.drawable.video_exit_button_bg);

        //摄像头，放在LinearLayout里所以用LinearLayout.LayoutParams
        LinearLayout.LayoutParams closeVideoLP = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x45), (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x45));
        closeVideoLP.leftMargin = (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x5);
        closeVideo.setLayoutParams(closeVideoLP);
        closeVideo.setPadding((int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x8), (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x8), (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x8), (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x8));
        closeVideo.setImageResource(R.mipmap.lianmai_close_video);
        closeVideo.setBackgroundResource(R.drawable.video_exit_button_bg);


        //底部的所有控件添加到底部的控件集合
        operateImageLayout.addView(closeVideo);
        operateImageLayout.addView(closeAudio);
        operateImageLayout.addView(nickname);
        // The bar is added after the placeholder image, so its icons stay visible above it. Left
        // to right it holds the camera icon, the microphone icon and the nickname.
        addView(operateImageLayout);

        // A tile counts as the local user's only when the media id equals "0000" and the nickname
        // equals "我"; a null id or any other pair leaves mIsSelf unchanged, and nothing resets it
        // to false on later rebuilds.
        if("0000".equals(mediaId) && "我".equals(mNickName)) {
            mIsSelf = true;
        }

        // For the local tile, the icons and the placeholder follow the stored state in the same
        // way as the in-place setters.
        if(mIsSelf) {
            addSelfAction();
            //自己需要配置状态
            if(mIsVideoOn) {
                closeVideo.setImageResource(R.mipmap.lianmai_open_video);
                closeVideo.setVisibility(GONE);
                bgImage.setVisibility(GONE);
            } else {
                closeVideo.setImageResource(R.mipmap.lianmai_close_video);
                bgImage.setVisibility(VISIBLE);
                closeVideo.setVisibility(VISIBLE);
            }
            if(mIsAudioOn) {
                closeAudio.setVisibility(GONE);
                closeAudio.setImageResource(R.mipmap.lianmai_open_audio);
            } else {
                closeAudio.setVisibility(VISIBLE);
                closeAudio.setImageResource(R.mipmap.lianmai_close_audio_icon);
            }
        } else {
            // Other participants' tiles hide the placeholder and both icons whatever their stored
            // audio and video state is, so only the video and the nickname remain.
            bgImage.setVisibility(GONE);

            closeAudio.setVisibility(GONE);
            closeVideo.setVisibility(GONE);
        }
    }

    /**
     * Full-size image laid over the video; its visibility decides which of the two is seen.
     */
    private void addCameraOffBgImage() {
        bgImage = new ImageView(mContext);
        bgImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bgImage.setImageResource(R.mipmap.more_shiping);
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bgImage);
    }

    /**
     * Adds a fixed-size button in the top-right corner; the click only calls the installed
     * SelfActionInterface.
     */
    private void addSelfAction() {
        ImageView selfAction = new ImageView(mContext);
        RelativeLayout.LayoutParams selfActionLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selfActionLP.width = (int)mContext.getResources().getDimension(com.nzh.common.R.dimen.x90);
        selfActionLP.height = (int)mContext.getResources().getDimension(com.nzh.common.R.dimen.x60);
        selfAction.setPadding(0, (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x5), (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x5), 0);
        selfActionLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selfActionLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        selfAction.setLayoutParams(selfActionLP);
        selfAction.setImageResource(R.mipmap.live_lianmai_my_action);
        selfAction.setScaleType(ImageView.ScaleType.FIT_CENTER);
        selfAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selfActionInterface.selfAction();
            }
        });
        addView(selfAction);
    }

    /**
     * Rebuilds only on a real change: with video currently on, a call with true does nothing,
     * while false sets the flag and runs a full inflateViews.
     */
    public void updateState(boolean videoOn) {
        if (mIsVideoOn != videoOn) {
            mIsVideoOn = videoOn;
            inflateViews();
        }
    }

    /**
     * Same as updateState but for audio; the full rebuild also repeats the self check.
     */
    public void updateAudioState(boolean audioOn) {
        if (mIsAudioOn != audioOn) {
            mIsAudioOn = audioOn;
            inflateViews();
        }
    }

    public void setSelfActionInterface(SelfActionInterface selfActionInterface) {
        this.selfActionInterface = selfActionInterface;
    }

    /**
     * Implemented by the owner to react when the local user taps their action button.
     */
    public interface SelfActionInterface {
        void selfAction();
    }


}

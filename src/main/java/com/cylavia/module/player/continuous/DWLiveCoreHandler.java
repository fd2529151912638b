/*
 * Runs the flow where the local user of a live room asks to speak and then publishes camera and
 * microphone, and it plays other participants' media into views supplied by the UI. It is one
 * shared instance. initRtc stores the room and context, then subscribes to the room's RxJava
 * streams; every handler runs on the Android main thread and goes into one CompositeDisposable, so
 * unSub stops them together. Remote media events either create or reuse a teacher/assistant view
 * or a per-user view, then choose video or audio playback. startRTCConnect sends a speak request,
 * and an approval arriving on the response stream publishes through the recorder. The recorder,
 * camera view and open flags are shared by the stream callbacks and the public toggles, and each
 * change is reported to the listener.
 */
package com.cylavia.module.player.continuous;

import android.content.Context;
import android.util.Log;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds all call state in instance fields, so the state lasts across rooms until destroy or a new
 * initRtc overwrites it.
 */
public class DWLiveCoreHandler {
    private static final String TAG = DWLiveCoreHandler.class.getSimpleName();
    /**
     * Created eagerly. With the private constructor, getInstance is the only way to reach the
     * handler.
     */
    private static final DWLiveCoreHandler dwLiveCoreHandler = new DWLiveCoreHandler();
    /**
     * Replaced on each initRtc call. Handlers added after unSub has disposed it are disposed at
     * once, so a fresh initRtc is needed to listen again.
     */
    protected CompositeDisposable compositeDisposable;
    /**
     * The current room. It is null until initRtc, and startRTCConnect, acceptLianmaiInvite and
     * cancelLianmaiInvite dereference it without a check, so initRtc must come first.
     */
    private LiveRoom lianMaiKey = null;
    private int videoAudioType = 0;//0-视频 1-音频
    /**
     * Set from the room's forbid-raise-hand status in initRtc and then kept in step by the
     * forbid-raise-hand stream.
     */
    private boolean isCanJushou = false;
    /**
     * With isAudioOpen, tracks what the local recorder should carry. When setLocalAudioEnable,
     * setLocalVideoEnable or a media-control event leaves both false, the call is ended through
     * disConnectSpeak.
     */
    private boolean isVideoOpen = false;
    private boolean isAudioOpen = false;
    private boolean isAllowRtc = false;
    /**
     * Set when a speak request is sent and again on approval. Cleared by disConnectSpeak,
     * refuseSpeak and destroy.
     */
    private boolean isRtcing = false;
    private Context mContext;
    /**
     * Null until pushLocalStream first runs. switchLocalCamera and the open/close helpers use it
     * directly, so they need a prior publish.
     */
    private LPRecorder recorder;
    private LPPlayer lpPlayer;
    private LPCameraView lpCameraView;
    private DWLiveVideoListener dwLiveVideoListener;
    private DWLiveRTCListener dwLiveRTCListener;
    // 是否正在拨号中
    private boolean isOnCalling = false;
    private boolean mIsVideoRtc = false;
    private boolean isMultiStreamMode = false;
    /**
     * Target of mixed-stream playback. While it is null, mix-mode media events are ignored.
     */
    private LPVideoView mixStreamVideoView;

    private DWLiveCoreHandler() {

    }

    public static DWLiveCoreHandler getInstance() {
        return dwLiveCoreHandler;
    }

    public void setDwLiveVideoListener(DWLiveVideoListener dwLiveVideoListener) {
        this.dwLiveVideoListener = dwLiveVideoListener;

    }

    public void setDwLiveRTCListener(DWLiveRTCListener dwLiveRTCListener) {
        this.dwLiveRTCListener = dwLiveRTCListener;

    }

    /**
     * Clears only the listener and two flags. Subscriptions, room, recorder and player stay in
     * place, so unSub has to be called separately to stop the handlers.
     */
    public void destroy() {
        this.dwLiveRTCListener = null;
        isRtcing = false;
        isMultiStreamMode = false;
    }

    /**
     * The raise-hand status is read before subscribing, so the forbid stream only has to carry
     * later changes. The old CompositeDisposable is replaced here without being disposed.
     */
    public void initRtc(LiveRoom liveRoom, Context context) {
        this.lianMaiKey = liveRoom;
        isCanJushou = liveRoom.getForbidRaiseHandStatus();

        // Must exist before subscribe runs, because every handler there is added to it.
        compositeDisposable = new CompositeDisposable();
        this.mContext = context;
        subscribe();
    }

    protected void subscribe() {
        // Cached once per subscribe, and every playback call below goes through this player.
        lpPlayer = lianMaiKey.getPlayer();
        //各种回调
        //===========================================【连麦最重要回调】=======================================================
        //远端媒体发布回调
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM().getObservableOfMediaPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaModel -> {
                    android.util.Log.e(TAG, "media_publish " + iMediaModel.toString());
                    // Events whose user is not an LPUserModel are dropped without any playback.
                    if (iMediaModel.getUser() instanceof LPUserModel) {
                        LPUserModel user = (LPUserModel) iMediaModel.getUser();
                        // Teachers and assistants get the dedicated teacher view path. All other
                        // users go through handleMediaPublish, which keys views by media id.
                        if (user.type == LPConstants.LPUserType.Teacher || user.type == LPConstants.LPUserType.Assistant) {
                            if (dwLiveRTCListener != null) {
                                // The listener looks up the view by media id. A null result means
                                // no teacher view exists yet.
                                LPVideoView teacherView = dwLiveRTCListener.getRemoteVideoContainerLlTeacher(iMediaModel.getMediaId());
                                // A new view is handed to the listener before playback starts.
                                // With video off it plays audio only, even when audio is off too.
                                if (teacherView == null) {
                                    teacherView = createRemoteVideoView();
                                    teacherView.setTag(iMediaModel.getMediaId());
                                    teacherView.setOnClickListener(view -> {
                                    });
                                    dwLiveRTCListener.changeTeacherVideoView(teacherView, iMediaModel);
                                    if (iMediaModel.isVideoOn()) {
                                        lpPlayer.playVideo(iMediaModel.getMediaId(), teacherView);
                                    } else {
                                        lpPlayer.playAudio(iMediaModel.getMediaId());
                                    }
                                } else {
                                    // An existing view is closed first so playback restarts from a
                                    // clean state. It then plays video, or audio only, or stays
                                    // closed when both are off.
                                    lpPlayer.playAVClose(iMediaModel.getMediaId());
                                    if (iMediaModel.isVideoOn()) {
                                        lpPlayer.playVideo(iMediaModel.getMediaId(), teacherView);
                                    } else if (iMediaModel.isAudioOn()) {
                                        lpPlayer.playAudio(iMediaModel.getMediaId());
                                    } else {
                                        lpPlayer.playAVClose(iMediaModel.getMediaId());
                                    }
                                }
                            }
                        } else {
                            handleMediaPublish(iMediaModel, user.getName(), user.getUserId());
                        }

                    }

                }));
        //============================================================================================================
        //合流模式下远端音视频变化回调
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM().getObservableOfMixModeMediaPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaModel -> {
                    Log.d(TAG, "合流下远端音视频发生了变化 " + iMediaModel.toString());
                    if (mixStreamVideoView == null) {
                        return;
                    }
                    // Only main screen-share changes matter here. A shared screen uses Fit so the
                    // whole screen stays visible, and otherwise the view goes back to Fill.
                    if (iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare) {
                        if (iMediaModel.isVideoOn()) {
                            Log.e(TAG, "合流模式下，开启屏幕共享");
                            mixStreamVideoView.setAspectRatio(LPConstants.LPAspectRatio.Fit);
                        } else {
                            Log.e(TAG, "合流模式下，关闭屏幕共享");
                            mixStreamVideoView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                        }

                        // Closes and replays media id "-1" in the mix view after each aspect-ratio
                        // change. The id is built by string concatenation.
                        lpPlayer.playAVClose(-1 + "");
                        lpPlayer.playVideo(-1 + "", mixStreamVideoView);
                    }
                }));
        // The active-user list is handled like single publish events, entry by entry. An empty
        // list does nothing.
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM()
                .getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaModels -> {
                    if (iMediaModels.size() != 0) {
                        for (IMediaModel iMediaModel : iMediaModels) {
                            if (iMediaModel.getUser() instanceof LPUserModel) {
                                LPUserModel user = (LPUserModel) iMediaModel.getUser();
                                if (user.type == LPConstants.LPUserType.Teacher || user.type == LPConstants.LPUserType.Assistant) {
                                    if (dwLiveRTCListener != null) {
                                        LPVideoView teacherView = dwLiveRTCListener.getRemoteVideoContainerLlTeacher(iMediaModel.getMediaId());
                                        // A fresh teacher view is always created here, replacing
                                        // whatever the lookup on the line above returned.
                                        teacherView = createRemoteVideoView();
                                        teacherView.setTag(iMediaModel.getMediaId());
                                        teacherView.setOnClickListener(view -> {
                                        });
                                        dwLiveRTCListener.changeTeacherVideoView(teacherView, iMediaModel);
                                        if (iMediaModel.isVideoOn()) {
                                            lpPlayer.playVideo(iMediaModel.getMediaId(), teacherView);
                                        } else {
                                            lpPlayer.playAudio(iMediaModel.getMediaId());
                                        }
                                    }
                                } else {
                                    handleMediaPublish(iMediaModel, user.getName(), user.getUserId());
                                }
                            }
                        }
                    }
                }));
        //连麦申请回调
        compositeDisposable.add(
                lianMaiKey.getSpeakQueueVM().getObservableOfSpeakResponse()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(lpResRoomSpeakingRequestModel -> {
                            // Only responses about the current user matter, matched by user id.
                            if (lianMaiKey.getCurrentUser().getUserId().equals(lpResRoomSpeakingRequestModel.getUser().getUserId())) {
                                if (lpResRoomSpeakingRequestModel.isApplyAgreed()) {
                                    // Publishes with the type stored by startRTCConnect or
                                    // acceptLianmaiInvite, then marks the call as active.
                                    pushLocalStream(videoAudioType);
                                    isRtcing = true;
                                } else {
                                    // 连麦被拒绝

                                    if (this.dwLiveRTCListener != null) {
                                        // A refusal only notifies the listener.
                                        dwLiveRTCListener.refuseLianmai();
                                    }
                                }

                            }
                        }));
        //禁止申请连麦消息回调
        compositeDisposable.add(lianMaiKey.getObservableOfForbidRaiseHand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // Keeps the raise-hand flag returned by isCanJuShou current.
                    this.isCanJushou = aBoolean;
                }));
        //===============================================================================================================
        //在线人数回调
        compositeDisposable.add(lianMaiKey.getOnlineUserVM().getObservableOfOnLineUserCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    Log.d("123", "当前在线人数为：");
                }));
        //得到在线人员列表
        compositeDisposable.add(lianMaiKey.getOnlineUserVM().getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpUserModels -> {

                    Log.d("123", "————" + lpUserModels);
                }));
        //得到拉黑列表
        compositeDisposable.add(lianMaiKey.getOnlineUserVM().getObservableOfBlockedUserList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomBlockedUserModels -> {
                    Log.d("123", "得到拉黑列表" + lpResRoomBlockedUserModels);
                }));
        //拉黑回调
        compositeDisposable.add(lianMaiKey.getOnlineUserVM().getObservableOfBlockedUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpBlockUserModel -> {
                    Log.d("123", "拉黑了");
                }));

        //===============================================================================================================
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM().getObservableOfSpeakInvite()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpSpeakInviteModel -> {
                    Log.d("123", "邀请发言回调");
                    // Skipped if the target user is not in the online list; the result is unused.
                    if (lianMaiKey.getOnlineUserVM().getUserById(lpSpeakInviteModel.to) != null) {
                        lianMaiKey.getOnlineUserVM().getUserById(lpSpeakInviteModel.to).getNumber();
                    }
                    // An invite value of 1 is an invitation and any other value a cancellation.
                    // The listener hears true or false only when the target is the current user.
                    if (lpSpeakInviteModel.invite == 1) {
                        if (lianMaiKey.getCurrentUser().getUserId().equals(lpSpeakInviteModel.to)) {
                            // 邀请我
                            Log.d("123", "邀请我");
                            if (this.dwLiveRTCListener != null) {
                                this.dwLiveRTCListener.receivePhoneStatus(true);
                            }
                        }

                    } else {
                        if (lianMaiKey.getCurrentUser().getUserId().equals(lpSpeakInviteModel.to)) {
                            // 取消邀请我
                            Log.d("123", "取消邀请我");
                            if (this.dwLiveRTCListener != null) {
                                this.dwLiveRTCListener.receivePhoneStatus(false);
                            }
                        }


                    }

                }));
        //学生是否接收邀请发言的响应
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM().getObservableOfSpeakInviteRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpSpeakInviteConfirmModel -> {
                    Log.d("123", "学生是否接收邀请发言的响应");
                }));
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomSpeakingRequestModel -> {
                    Log.d("123", "老师监听学生举手");
                }));
        // 监听学生取消举手
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM().getObservableOfSpeakApplyDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resRoomSpeakingRequestModel -> {
                    Log.d("123", "老师监听学生取消举手");
                }));
        // 老师远程控制学生
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM().getObservableOfMediaControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomSpeakingRequestModel -> {
                    // An agreed control event applies the requested video and audio state to the
                    // local stream, and turning both off ends the call. A non-agreed event ends
                    // the call at once.
                    if (lpResRoomSpeakingRequestModel.isApplyAgreed()) {
                        // "0000" is the stream id that pushLocalStream reports for the local
                        // preview. If the UI holds no container under it, the control event
                        // changes nothing.
                        MultiRTCVideoItemLayout multiRTCVideoItemLayout = getRemoteVideoView("0000");
                        LPVideoView micFirstView = multiRTCVideoItemLayout != null ? multiRTCVideoItemLayout.getmHdMediaView() : null;
                        if (micFirstView != null) {

                            if (!lpResRoomSpeakingRequestModel.isVideoOn()) {
                                closeLocalVideo();
                                isVideoOpen = false;
                            } else {
                                openLocalVideo();
                                isVideoOpen = true;
                            }
                            if (!lpResRoomSpeakingRequestModel.isAudioOn()) {
                                closeLocalAudio();
                                isAudioOpen = false;
                            } else {
                                openLocalAudio();
                                isAudioOpen = true;
                            }
                            // Reports the new state under the container's media id, with audio
                            // first and then video.
                            dwLiveRTCListener.setmIsVideoOn(isAudioOpen, isVideoOpen, multiRTCVideoItemLayout.getMediaId());
                            if (!isAudioOpen && !isVideoOpen) {
                                disConnectSpeak();
                            }
                        }
                    } else {
                        disConnectSpeak();
                    }
                    Log.d("123", "老师远程控制学生回调");
                }));
        // 授权画笔回调
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM().getPublishSubjectOfDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    Log.d("123", "收到画笔权限改变回调");
                }));
        //所有学生都收到画笔权限改变回调
        compositeDisposable.add(lianMaiKey.getSpeakQueueVM().getPublishSubjectOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    Log.d("123", "所有学生都收到画笔权限改变回调");
                }));
    }

    /**
     * Returns early while the recorder is already publishing, so a repeated approval or accept
     * creates no second camera view. Type 0 attaches video and audio (flags true/true). Any other
     * type attaches audio only (video false, audio true).
     */
    private void pushLocalStream(int videoAudioType) {
        recorder = lianMaiKey.getRecorder();
        if (recorder.isPublishing()) {
            return;
        }
        lpCameraView = new LPCameraView(mContext);
        lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
        lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
        // The preview is set before any device is attached and before publish.
        recorder.setPreview(lpCameraView);
        if (videoAudioType == 0) {
            recorder.attachVideo();
            recorder.attachAudio();
            isVideoOpen = true;
            isAudioOpen = true;
        } else {
            recorder.attachAudio();
            isVideoOpen = false;
            isAudioOpen = true;
        }
        recorder.publish();
        if (dwLiveRTCListener != null) {
            // Always reports under the fixed stream id "0000", which the media-control handler
            // later looks up.
            dwLiveRTCListener.onStartCallSuccess(lpCameraView, "0000", "我", videoAudioType);

        }


    }

    /**
     * Returns null when no listener is set, and callers treat that like a missing view.
     */
    private MultiRTCVideoItemLayout getRemoteVideoView(String streamId) {
        if (dwLiveRTCListener != null) {
            return dwLiveRTCListener.getRemoteVideoContainerLl(streamId);
        }
        return null;
    }

    public void unSub() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Looks up the user's container by media id. An existing view has playback restarted to match
     * the new state and is removed once both tracks are off. With no view, one is created only if
     * something is on. Example: video off, audio on with an existing view gives playAudio and
     * setmIsVideoOn(true, false, id).
     */
    private void handleMediaPublish(IMediaModel iMediaModel, String userName, String userId) {
        LPVideoView remoteView = null;
        MultiRTCVideoItemLayout remoteViewContainer = getRemoteVideoView(iMediaModel.getMediaId());
        if (remoteViewContainer != null) {
            remoteView = remoteViewContainer.getmHdMediaView();
        }
        //媒体推流类型发生变化
        if (remoteView != null) {
            //则这里就需要改变界面，比如暂停播放、重新绘制媒体流等
            boolean isClose = !iMediaModel.isVideoOn() && !iMediaModel.isAudioOn();
            // Closing before replaying avoids stacking a second playback of the same media id.
            lpPlayer.playAVClose(iMediaModel.getMediaId());
            boolean isOpen = false;
            if (iMediaModel.isVideoOn()) {
                lpPlayer.playVideo(iMediaModel.getMediaId(), remoteView);
                isOpen = true;
            }
            // A local variable that shadows the field, so the local audio flag is untouched here.
            boolean isAudioOpen = true;
            if (iMediaModel.isAudioOn()) {
                lpPlayer.playAudio(iMediaModel.getMediaId());
            } else {
                isAudioOpen = false;
            }
            dwLiveRTCListener.setmIsVideoOn(isAudioOpen, isOpen, iMediaModel.getMediaId());

            // isClose was computed from the event before playback, so a user with both tracks off
            // loses the view keyed by user id.
            if (isClose) {
                if (getRemoteVideoView(iMediaModel.getMediaId()) != null) {
                    dwLiveRTCListener.removeView(userId);
                }
            }
        } else {
            // With no view and both tracks off nothing happens, so a stopped user never gets an
            // empty tile.
            if (iMediaModel.isVideoOn() || iMediaModel.isAudioOn()) {
                LPVideoView finalRemoteView = createRemoteVideoView();
                finalRemoteView.setTag(iMediaModel.getMediaId());
                finalRemoteView.setOnClickListener(view -> {

                });
                // Added to the listener before playback so the view is in the layout when the
                // stream attaches.
                dwLiveRTCListener.addView(finalRemoteView, userId, userName);
                boolean isOpen = false;
                lpPlayer.playAVClose(iMediaModel.getMediaId());
                if (iMediaModel.isVideoOn()) {
                    lpPlayer.playVideo(iMediaModel.getMediaId(), finalRemoteView);
                    isOpen = true;
                }
                boolean isAudioOpen = true;
                if (iMediaModel.isAudioOn()) {
                    lpPlayer.playAudio(iMediaModel.getMediaId());
                } else {
                    isAudioOpen = false;
                }
                dwLiveRTCListener.setmIsVideoOn(isAudioOpen, isOpen, iMediaModel.getMediaId());
            }

        }
    }

    /**
     * Uses the context stored by initRtc. Every remote view gets a surface view with Fill scaling.
     */
    private LPVideoView createRemoteVideoView() {
        LPVideoView remoteView = new LPVideoView(mContext);
        remoteView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
        remoteView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
        return remoteView;
    }

    /**
     * 是否允许连麦
     */
    public boolean isAllowRtc() {
        return isAllowRtc;
    }

    /**
     * 是否多流模式
     */
    public boolean isMultiStreamMode() {
        return isMultiStreamMode;
    }

    /**
     * 连麦是否进行中
     */
    public boolean isRtcing() {
        return isRtcing;
    }

    /**
     * 是否正在拨号
     */
    public boolean isOnCalling() {
        return isOnCalling;
    }

    /**
     * 当前是否是视频模式
     */
    public boolean isVideoRtc() {
        return mIsVideoRtc;
    }

    /**
     * 开始连麦
     *
     * @param videoRtc true-视频模式 false-音频模式
     */
    public void startRTCConnect(boolean videoRtc) {
        Log.d(TAG, "[demo_bokecc.DWLiveCoreHandler.startRTCConnect]  [videoRtc=" + videoRtc + ", isAllowRtc=" + isAllowRtc + "]");
        // Repeated calls are ignored while a request or call is in progress.
        if (isRtcing) {
            // 当前已经在连麦中了
            return;
        }
        // Set as soon as the request is sent, not on approval, so a second tap while waiting is
        // ignored.
        isRtcing = true;
        mIsVideoRtc = videoRtc;
        // The chosen type is only stored here. It is applied when the approval arrives on the
        // speak-response stream.
        if (videoRtc) {
            videoAudioType = 0;
        } else {
            videoAudioType = 1;
        }
        // The answer comes back through the speak-response subscription, not as a return value.
        lianMaiKey.getSpeakQueueVM().requestSpeakApply();
        if (this.dwLiveRTCListener != null) {
            this.dwLiveRTCListener.onStartCall();
        }

    }

    public boolean isCanJuShou() {
        return isCanJushou;
    }

    /**
     * 拨号方 呼叫 接受方
     */
    public void agreeRTCCall() {
        // Only logs.
        Log.d(TAG, "[demo_bokecc.DWLiveCoreHandler.agreeRTCCall]");

    }

    /**
     * 接受连麦邀请
     */
    public void acceptLianmaiInvite(int type) {
        // Confirms the invitation with 1, then publishes at once without waiting for any reply.
        // isRtcing is not changed here.
        this.videoAudioType = type;
        lianMaiKey.getSpeakQueueVM().sendSpeakInvite(1);
        if (type == 0) {
            mIsVideoRtc = true;
        } else {
            mIsVideoRtc = false;
        }
        pushLocalStream(type);

    }

    /**
     * 设置本地音频开关
     */
    public void setLocalAudioEnable(boolean enable) {
        // The flag is set before the recorder call. Example: with video already off, passing false
        // leaves both flags false and ends the call through disConnectSpeak.
        isAudioOpen = enable;
        if (enable) {
            openLocalAudio();
        } else {
            closeLocalAudio();
        }
        if (!isAudioOpen && !isVideoOpen) {
            disConnectSpeak();
        }

    }

    /**
     * 设置本地视频开关
     */
    public void setLocalVideoEnable(boolean enable) {
        // Same rule as setLocalAudioEnable. Turning video off while audio is off ends the call.
        isVideoOpen = enable;
        if (enable) {
            openLocalVideo();
        } else {
            closeLocalVideo();
        }
        if (!isAudioOpen && !isVideoOpen) {
            disConnectSpeak();
        }

    }

    /**
     * 切换本地前后置摄像头
     */
    public void switchLocalCamera() {
        // Needs the recorder created by pushLocalStream.
        recorder.switchCamera();

    }

    public void cancelLianmaiInvite() {
        // Sends 0, the cancelling counterpart of the 1 sent by acceptLianmaiInvite.
        lianMaiKey.getSpeakQueueVM().sendSpeakInvite(0);
    }

    private void openLocalVideo() {
        // Does nothing unless the recorder is publishing and video is not yet attached. The stored
        // preview is set again after attaching.
        if (!recorder.isPublishing()) {
            return;
        }
        if (recorder.isVideoAttached()) {
            return;
        }
        recorder.attachVideo();
        recorder.setPreview(lpCameraView);
    }

    private void closeLocalVideo() {
        // Checks only attachment, not publishing, so it can detach video even after publishing has
        // stopped.
        if (!recorder.isVideoAttached()) {
            return;
        }
        recorder.detachVideo();
    }

    private void openLocalAudio() {
        // Same guards as openLocalVideo: the recorder must be publishing and audio not yet
        // attached.
        if (!recorder.isPublishing()) {
            return;
        }
        if (recorder.isAudioAttached()) {
            return;
        }
        recorder.attachAudio();
    }

    private void closeLocalAudio() {
        // Unlike closeLocalVideo, does nothing once publishing has stopped.
        if (!recorder.isPublishing()) {
            return;
        }
        if (!recorder.isAudioAttached()) {
            return;
        }
        recorder.detachAudio();
    }

    /**
     * 结束连麦
     */
    public void disConnectSpeak() {
        // The flag is cleared first, and the null checks let this run before initRtc or before
        // anything was published. Publishing stops before video and audio are detached.
        isRtcing = false;
        if (lianMaiKey != null) {
            lianMaiKey.getSpeakQueueVM().cancelSpeakApply();
        }
        if (recorder != null) {
            recorder.stopPublishing();
            recorder.detachVideo();
            recorder.detachAudio();
        }

        if (dwLiveRTCListener != null) {
            dwLiveRTCListener.onExitRTCHandler();
        }
        Log.d(TAG, "[demo_bokecc.DWLiveCoreHandler.disConnectSpeak]");
    }

    /**
     * 拒绝推流
     */
    public void refuseSpeak() {
        // Only notifies the listener and clears the flag. The recorder is left as it is.
        Log.d(TAG, "[demo_bokecc.DWLiveCoreHandler.refuseSpeak]");
        if (dwLiveRTCListener != null) {
            dwLiveRTCListener.onDisconnectSpeak();
        }
        isRtcing = false;
    }

    public void changeMicState(boolean enabled) {
        Log.d(TAG, "[demo_bokecc.DWLiveCoreHandler.changeMicState]  [on=" + enabled + "]");
        if (dwLiveRTCListener != null) {
            // Passes enabled as the second argument, with an empty stream id and fixed true and
            // false after it. The recorder is not touched.
            dwLiveRTCListener.onAudioStatusChange("", enabled, true, false);
        }

    }


    public void changeCameraState(boolean enabled) {
        Log.d(TAG, "[demo_bokecc.DWLiveCoreHandler.changeCameraState]  [on=" + enabled + "]");
        if (dwLiveRTCListener != null) {
            // Mirrors changeMicState for the camera and only notifies the listener.
            dwLiveRTCListener.onVideoStatusChange("", enabled, true, false);
        }
    }

    public void switchCamera() {
        // Only logs. The camera is actually switched by switchLocalCamera.
        Log.d(TAG, "[demo_bokecc.DWLiveCoreHandler.switchCamera]");
    }

    /**
     * 挂断
     */
    public void cancelRTCConnect() {
        // Only logs and leaves the call state unchanged.
        Log.d(TAG, "[demo_bokecc.DWLiveCoreHandler.cancelRTCConnect]");
    }

    public void pullRemoteStreamByStreamId(String streamId, String userName) {
        // Only logs. Remote playback is started by the media-publish handlers.
        Log.d(TAG, "[demo_bokecc.DWLiveCoreHandler.pullRemoteStreamByStreamId]  [userId=" + streamId + ", role=" + userName + "]");
    }

}

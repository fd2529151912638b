package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.baijiayun.ContextUtils;
import com.baijiayun.EglBase;
import com.baijiayun.JniCommon;
import com.baijiayun.NativeLibrary;
import com.baijiayun.VideoSink;
import com.baijiayun.audio.AudioRoutingController;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;

import org.jaltavia.webrtc.sdk.bean.BRTCAIMessage;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreAudioAINsMode;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreAudioFrame;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreAudioFrameCallback;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreAudioMusicParam;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreAudioQuality;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreGlobalConfig;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreLogLevel;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreMusicPlayObserver;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreNetworkQosParam;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreVTParams;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreVideoEncParam;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreVideoFrame;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreVideoRotation;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreVideoStreamType;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreWaterMarkSrcType;
import org.jaltavia.webrtc.sdk.bean.FieldTrialConfig;
import org.jaltavia.webrtc.sdk.blive.BliveActionReport;
import org.jaltavia.webrtc.sdk.blive.BliveMixTranscodeParams;
import org.jaltavia.webrtc.sdk.blive.BliveQueryMixStreamInfo;
import org.jaltavia.webrtc.sdk.blive.BliveRoomParams;

/**
 * Static facade over the single native BRTCCore instance. Every native handle lives in a static
 * long where 0 means "not created", and most wrappers silently do nothing (or return -1, 0, false
 * or null) while that instance is absent.
 */
public class BRTCCoreService {
    private static final String TAG = "BRTCCoreService";
    private static final BRTCCoreDefaultCallbackListener defaultCallbackListener = new BRTCCoreDefaultCallbackListener();
    private static final BRTCCoreDefaultLogCallback defaultLogCallback = new BRTCCoreDefaultLogCallback();
    private static final BRTCCoreDefaultAudioFrameCallback defaultAudioFrameCallback = new BRTCCoreDefaultAudioFrameCallback();
    private static long nativeBRTCCorePointer;
    private static long nativeBRTCCoreCallback;
    private static long nativeBRTCCoreVTCallback;
    private static long nativeBRTCCoreMusicPlayObserver;
    private static long nativeBRTCLogCallback;
    private static long nativeBRTCAudioFrameCallback;
    private static long nativeDeviceMetricsProvider;
    private static boolean initialized = false;
    private static final Object initLock = new Object();
    private static final BRTCCoreGlobalConfig globalConfig = new BRTCCoreGlobalConfig();
    private static final BRTCCoreMediaOption mediaOption = new BRTCCoreMediaOption();
    private static final VloudBeautyManager beautyManager = new VloudBeautyManager();
    private static HandlerThread dcThread;
    private static Handler dcHandler;

    /**
     * Static-only class; creating an instance always throws.
     */
    private BRTCCoreService() {
        throw new IllegalStateException("BRTCCoreService class");
    }

    /**
     * 检查本地端实例
     */
    private static void checkNativeExists() {
        // Throws when no native instance has been created.
        if (0 == nativeBRTCCorePointer) {
            throw new IllegalStateException("nativeBRTCCorePointer is invalid");
        }
    }

    /**
     * 在BRTCLogReportThread线程中发送任务，DataChannel和LogReport有序执行
     *
     * @param runnable 任务
     */
    private static void postDcTask(final Runnable runnable) {
        // Tasks are dropped silently when initBRTCCore has not run or the thread has stopped, so
        // callers get no error for a lost message.
        if (null != dcHandler && dcThread != null && dcThread.isAlive()) {
            dcHandler.post(runnable);
        }
    }

    /**
     * 是否已经初始化
     * @return 是否已经初始化
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 是否已经创建实例
     *
     * @return 是否已经创建实例
     */
    public static boolean isNativeExists() {
        return 0 != nativeBRTCCorePointer;
    }

    /**
     * 加载本地库
     *
     * @param context 上下文
     * @return true, 已加载; false, 未加载。
     */
    public static boolean loadNativeLibrary(Context context) {
        // Loading happens only once per process. ContextUtils has to be initialized before the
        // libraries are loaded.
        if (!NativeLibrary.isLoaded()) {
            ContextUtils.initialize(context);
            NativeLibrary.initialize(new NativeLibrary.DefaultLoader(),
                    new String[] {"ns", "brtccore_so"});
        }
        // Returns the actual load state, so a failed load reports false instead of throwing.
        return NativeLibrary.isLoaded();
    }

    /**
     * 是否已加载本地库
     * @return 是否已加载本地库
     */
    public static boolean isNativeLibraryLoaded() {
        return NativeLibrary.isLoaded();
    }

    /**
     * 获取BRTC实例的本地端指针
     * @return BRTC实例的本地端指针
     */
    public static long getBRTCCorePointer() {
        return nativeBRTCCorePointer;
    }

    /**
     * 获取VT 回调的本地端指针
     * @return VT 回调的本地端指针
     */
    public static long getBRTCCoreVTCallbackPointer() {
        return nativeBRTCCoreVTCallback;
    }

    /**
     * 获取音频文件回调指针
     * @return 音频文件回调指针
     */
    public static long getBRTCCoreMusicPlayObserverPointer() {
        return nativeBRTCCoreMusicPlayObserver;
    }

    /**
     * 获取音频回调的本地端指针
     * @return 音频回调的本地端指针
     */
    public static long nativeBRTCAudioFrameCallback() {
        return nativeBRTCAudioFrameCallback;
    }

    public static VloudBeautyManager getBeautyManager() {
        return beautyManager;
    }

    //native方法

    /**
     * create BRTCCore native instance
     *
     * @return result
     */
    public static boolean createNativeInstance() {
        if (!isNativeLibraryLoaded()) {
            return false;
        }
        // Idempotent: an existing instance is reused, and a failed create leaves the pointer at 0
        // and returns false.
        if (0 == nativeBRTCCorePointer) {
            nativeBRTCCorePointer = BRTCCoreService.nativeCreateBRTCCoreInstance();
        }
        return 0 !=  nativeBRTCCorePointer;
    }

    /**
     * destroy BRTCCore native instance
     **/
    public static void destroyNativeInstance() {
        // Order matters here. exitRoom runs first because it only reaches native code while the
        // pointer is still non-zero; clearing the pointer next makes every wrapper skip native
        // calls before the instance is torn down.
        exitRoom();
        nativeBRTCCorePointer = 0;
        nativeDestroyBRTCCoreInstance();
        // Callback refs are released only after the native instance is destroyed, so native code
        // cannot call into a released listener during teardown.
        if (0 != nativeBRTCCoreVTCallback) {
            JniCommon.nativeReleaseRef(nativeBRTCCoreVTCallback);
            nativeBRTCCoreVTCallback = 0;
        }
        if (0 != nativeBRTCLogCallback) {
            JniCommon.nativeReleaseRef(nativeBRTCLogCallback);
            nativeBRTCLogCallback = 0;
            // The log callback is stopped only when a native registration existed, which pairs it
            // with the start() in initBRTCCore.
            defaultLogCallback.stop();
        }
        if (0 != nativeBRTCCoreCallback) {
            JniCommon.nativeReleaseRef(nativeBRTCCoreCallback);
            nativeBRTCCoreCallback = 0;
        }
        if (0 != nativeBRTCAudioFrameCallback) {
            JniCommon.nativeReleaseRef(nativeBRTCAudioFrameCallback);
            nativeBRTCAudioFrameCallback = 0L;
        }
    }

    /**
     * free room resources
     */
    public static void freeRoomResources() {
        // Room-scoped native handles are released here on every exitRoom and on unInit. The next
        // room must register them again.
        VloudSDKConfig.getLocalAudioPipe().dispose();
        if (0 != nativeDeviceMetricsProvider) {
            JniCommon.nativeReleaseRef(nativeDeviceMetricsProvider);
            nativeDeviceMetricsProvider = 0;
        }
        if (0 != nativeBRTCCoreMusicPlayObserver) {
            JniCommon.nativeReleaseRef(nativeBRTCCoreMusicPlayObserver);
            nativeBRTCCoreMusicPlayObserver = 0;
        }
        BRTCCoreMediaPlayer.releaseObserver();
    }

    /**
     * 初始化全局环境
     * @param instanceConfig 初始化全局环境参数
     * @return 是否成功
     */
    public static boolean initBRTCCore(BRTCInstanceConfig instanceConfig) {
        // Guarded by initLock so concurrent init and uninit calls cannot both create or stop the
        // report thread.
        synchronized (initLock) {
            LogUtil.i(TAG, "initBRTCCore("+ initialized + ", BRTCCore version: 3.15.3005");
            if (null == instanceConfig) {
                instanceConfig = new BRTCInstanceConfig();
            }
            // A native instance must already exist (createNativeInstance), otherwise nothing is
            // set up and false is returned.
            if (0 == nativeBRTCCorePointer) {
                Log.w(TAG, "Warning: BRTCCore has not been created, cannot initialize global environment");
                return false;
            }
            // A repeated call while initialized skips all setup and just returns true.
            if (!initialized) {
                // The report thread is started before native init so DataChannel and log report
                // tasks posted from now on have somewhere to run.
                dcThread = new HandlerThread("BRTCLogReportThread");
                dcThread.start();
                dcHandler =  new Handler(dcThread.getLooper());
                mediaOption.initialize(instanceConfig);
                globalConfig.setSdkVersion(instanceConfig.getSdkVersion());
                // initialized follows the native result. If it is false, the thread and callbacks
                // below are still set up, and a later call will run this block again.
                initialized = nativeInitialize(globalConfig, mediaOption);
                // Each callback is registered with native only once; the returned handle is kept
                // so destroyNativeInstance can release it.
                if (0 == nativeBRTCCoreCallback) {
                    nativeBRTCCoreCallback = nativeSetCallback(defaultCallbackListener);
                }
                if (0 == nativeBRTCLogCallback) {
                    defaultLogCallback.enableVerboseLog(instanceConfig.isEnableVerboseNativeLog());
                    // The Java side is started before the native registration so it is ready for
                    // the first log line native code delivers.
                    defaultLogCallback.start();
                    nativeBRTCLogCallback = nativeSetLogCallback(defaultLogCallback);
                }
            }
            return initialized;
        }
    }

    /**
     * 更新全局配置
     * @param instanceConfig 配置
     */
    public static void updateInstanceConfig(BRTCInstanceConfig instanceConfig) {
        // mediaOption is a static final field, so it is never null here.
        if (null != mediaOption) {
            mediaOption.updateInstanceConfig(instanceConfig);
        }
    }

    private static void stopLogReportThread() {
        if (dcThread != null) {
            // quitSafely lets tasks already queued run before the looper stops, but drops anything
            // posted later.
            dcThread.quitSafely();
            try {
                // Waits at most 2000 ms. If the thread is still busy after that, the fields are
                // cleared anyway.
                dcThread.join(2000);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
                // When interrupted while waiting, the interrupt is passed on to the report thread
                // instead of waiting longer.
                dcThread.interrupt();
            }
        }
        dcThread = null;
        dcHandler = null;
    }

    /**
     * 反初始化全局环境
     */
    public static void unInitBRTCCore() {
        // Teardown order: the report thread is drained first so queued reports still reach native
        // code, then native uninit runs, then room handles and media options are freed.
        synchronized (initLock) {
            if (initialized) {
                LogUtil.i(TAG, "unInitBRTCCore");
                stopLogReportThread();
                nativeUnInitialize();
                freeRoomResources();
                mediaOption.unInitialize();
                initialized = false;
            }
        }
    }

    /**
     * 添加BRTCCoreRoomCallback.
     * @param listener 回调
     */
    public static void addBRTCCoreCallbackListener(BRTCCoreCallbackListener listener) {
        defaultCallbackListener.addListener(listener);
    }

    /**
     * 移除BRTCCoreRoomCallback.
     *
     * @param listener BRTCCoreRoomCallback
     */
    public static void removeBRTCCoreCallbackListener(BRTCCoreCallbackListener listener) {
        defaultCallbackListener.removeListener(listener);
    }

    /**
     * 清除所有回调的监听器
     */
    public static void clearAllBRTCCoreCallbackListeners() {
        defaultCallbackListener.clearListeners();
    }

    /**
     * 功能调试专用API（不建议使用）。
     * @param jsonStr json字符串
     */
    public static void callExperimentalAPI(final String jsonStr) {
        if (isNativeExists()) {
            nativeCallExperimentalAPI(jsonStr);
        }
    }

    /**
     * 创建自定义消息通道。DataChannel创建之后，可以通过\ref sendDataByDC接口发送一些自定义信息
     */
    public static int createDataChannel() {
        // Returns -1 without a native instance; otherwise returns the native result code.
        if (!isNativeExists()) {
            return -1;
        }
        return nativeCreateDataChannel();
    }

    /**
     * 销毁自定义消息通道
     */
    public static void destroyDataChannel() {
        if (isNativeExists()) {
            nativeDestroyDataChannel();
        }
    }

    /**
     * 通过自定义消息通道DataChannel发送文本消息。
     * @param msg 消息内容
     * @return 总是返回0，消息在队列中等待发送
     */
    public static int sendDataByDC(final String msg) {
        // Native existence is checked when the task runs, not when it is posted, because the
        // instance may be destroyed in between.
        postDcTask(() -> {
            if (isNativeExists()) {
                nativeSendDataByDC(msg);
            }
        });
        // Always returns 0, even when the task was dropped or the native send fails later.
        return 0;
    }

    /**
     * 发送用户自定义的日志上报数据
     * @param key 日志上报key
     * @param level 日志级别
     * @param type 日志上报类型
     */
    public static void sendLogReport(final String key, BRTCCoreLogLevel level, int type) {
        postDcTask(() -> {
            if (isNativeExists()) {
                // level must be non-null; it is dereferenced on the report thread, not on the
                // caller's thread.
                nativeSendLogReport(key, level.getNativeIndex(), type);
            }
        });
    }

    /**
     * 上报SDK错误
     * @param errorCode 错误码
     * @param key 错误key
     * @param exception 错误内容
     */
    public static void reportSdkError(int errorCode, final String key, final String exception) {
        postDcTask(() -> {
            if (isNativeExists()) {
                // Null key or exception text is sent to native code as an empty string.
                nativeSdkErrorReport(errorCode, null == key ? "" : key, null == exception ? "" : exception);
            }
        });
    }

    /**
     * 设置视频降级策略
     * @param enable true: 打开, false: 关闭
     */
    public static void setVideoFallbackEnable(boolean enable) {
        if (isNativeExists()) {
            // The Java-side config is updated only when a native instance exists, which keeps both
            // sides in step.
            VloudSDKConfig.setVideoFallbackEnable(enable);
            nativeSetVideoFallbackEnable(enable);
        }
    }

    /**
     * 请求房间信息
     * @param param 请求房间信息参数
     * @param vtCallbackListener 请求房间信息回调
     */
    public static void requestRoomInfo(final BRTCCoreVTParams param, final BRTCCoreVTCallbackListener vtCallbackListener) {
        if (isNativeExists()) {
            // The returned callback handle is kept until destroyNativeInstance releases it.
            nativeBRTCCoreVTCallback = nativeRequestVT(param, vtCallbackListener);
        }
    }

    /**
     * 进入房间
     *
     * @param param BRTCCoreRoomParams 房间参数必须填写
     */
    public static void joinRoom(final BRTCCoreRoomParams param) {
        if (!isNativeExists()) {
            return;
        }
        nativeEnterRoom(param);
    }

    /**
     * Blive房间加入房间
     * @param roomParams 房间参数
     */
    public static void joinBliveRoom(final BliveRoomParams roomParams) {
        if (!isNativeExists()) {
            return;
        }
        nativeBliveEnterRoom(roomParams);
    }

    /**
     * 退出房间
     */
    public static void exitRoom() {
        if (isNativeExists()) {
            nativeExitRoom();
            freeRoomResources();
        }
    }

    /**
     * blive退出blive房间
     */
    public static void exitBliveRoom() {
        if (isNativeExists()) {
            nativeBliveExitRoom();
        }
    }

    /**
     * 切换角色
     * @param role 角色
     */
    public static void switchRole(final BRTCCoreRoomParams.BRTCCoreRoleType role) {
        if (isNativeExists()) {
            nativeSwitchRole(role.getRoleIndex());
        }
    }

    /**
     * Blive切换角色
     * @param roleType 角色类型
     */
    public static void bliveSwitchRole(final BliveRoomParams.BliveRoleType roleType) {
        if (isNativeExists()) {
            nativeBliveSwitchRole(roleType.getRoleIndex());
        }
    }

    /**
     * 直播混流
     *
     * @param params {@link BliveMixTranscodeParams}
     */
    public static void startMixTranscode(final BliveMixTranscodeParams params) {
        if (isNativeExists()) {
            nativeStartMixTranscode(params);
        }
    }

    /**
     * 结束直播混流
     *
     * @param taskID 任务ID
     */
    public static void stopMixTranscode(String taskID) {
        if (isNativeExists()) {
            nativeStopMixTranscode(taskID);
        }
    }

    /**
     * 混流任务状态查询
     *
     * @param roomID 房间ID
     * @return 混流信息，实例不存在时为null
     */
    public static BliveQueryMixStreamInfo queryBliveMixStreamInfo(String roomID, int defaultStream, String streamId) {
        // Returns null when no native instance exists, so callers must check for null.
        if (isNativeExists()) {
            return nativeQueryMixStreamInfo(roomID, defaultStream, streamId);
        }
        return null;
    }

    /**
     * 数据上报
     *
     * @param info report event
     */
    public static void addBliveActionReport(BliveActionReport info) {
        if (isNativeExists()) {
            nativeAddBliveActionReport(info);
        }
    }

    // 基本功能
    /**
     * 设置默认的流控策略
     * @param autoRecvAudio 是否自动播放音频
     * @param autoRecvVideo 是否自动播放视频
     * @return 0:成功；否则为错误码
     */
    public static int setDefaultStreamRecvMode(final boolean autoRecvAudio, final boolean autoRecvVideo) {
        if (!isNativeExists()) {
            return -1;
        }
        return nativeSetDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
    }

    /**
     * 发送自定义消息，利用音视频通道进行自定义媒体消息传输
     * @param cmdID 消息ID
     * @param message 消息内容
     * @param messageLength 消息长度
     * @param reliable  reliable是否可靠
     * @param ordered ordered是否有序
     * @return 是否发送成功
     */
    public static boolean sendCustomCmdMsg(final int cmdID, final byte[] message,
                                           final int messageLength,
                                           final boolean reliable, final boolean ordered) {
        if (!isNativeExists()) {
            return false;
        }
        return nativeSendCustomCmdMsg(cmdID, message, messageLength, reliable, ordered);
    }

    /**
     * 通过音视频通道发送AI自定义消息
     *
     * @param message       消息体
     * @param messageLength 消息体的长度
     * @return 消息是否成功进入发送队列
     */
    public static boolean sendAIMessage(final byte[] message, final int messageLength) {
        if (!isNativeExists()) {
            return false;
        }
        return nativeSendAIMessage(message, messageLength);
    }

    /**
     * AI数据交互通道
     * @param aiMessage aiMessage
     * @return 是否成功
     */
    public static boolean sendAIMessageEx(final BRTCAIMessage aiMessage) {
        if (!isNativeExists()) {
            return false;
        }
        return nativeSendAIMessageEx(aiMessage);
    }

    /**
     * 发送SEI消息，同时指定重复发送次数
     * @param data 消息内容
     * @param repeatCount 重复发送的次数
     * @param payloadType 负荷类型
     * @return 是否成功进入发送队列
     */
    public static boolean sendSEIMsg(final byte[] data, final int repeatCount, final int payloadType) {
        if (!isNativeExists()) {
            return false;
        }
        return nativeSendSEIMsg(data, repeatCount, payloadType);
    }

    /**
     * 通过FieldTrials字符串参数控制内部行为。
     * @param fieldTrails 参数
     */
    public static void addFieldTrials(final String fieldTrails) {
        VloudSDKConfig.addFieldTrials(fieldTrails);
    }

    /**
     * 获取fieldTrails字符串。配合{{addFieldTrials}}接口一起使用
     * @return fieldTrails字符串
     */
    public static String buildFieldTrails() {
        return VloudSDKConfig.buildFieldTrials();
    }

    /**
     * 重置FieldTrials字符串。
     */
    public static void resetFieldTrials() {
        VloudSDKConfig.resetFieldTrials();
    }

    /**
     * 设定解码分辨率上限
     * @param minScale 最小分辨率
     * @param maxScalse 最大分辨率
     */
    public static void setVideoDecoderWHLimit(int minScale, int maxScalse) {
        mediaOption.setVideoDecoderWHLimit(minScale, maxScalse);
    }

    /**
     * 使用自适应策略调节参数
     * @param videoLowQualityType 视频质量
     */
    public static void setVideoAdapter(FieldTrialConfig.VideoLowQualityType videoLowQualityType) {
        VloudSDKConfig.setVideoAdapter(videoLowQualityType);
    }

    /**
     * 设置opus编码冗余比例
     * @param percent percent
     */
    public static void  setOpusEncodeRedundancy(float percent) {
        VloudSDKConfig.setOpusEncodeRedundancy(percent);
    }

    /**
     * 添加硬解分辨率上限
     * @param plfName 平台名称
     * @param limit 分辨率上限
     */
    public static void addVideoDecoderLimitInfo(String plfName, int limit) {
        mediaOption.addVideoDecoderLimitInfo(plfName, limit);
    }

    /**
     * 设置回声消除
     *
     * @param enableAec 是否启用AEC
     */
    public static void setAcousticEchoCanceler(boolean enableAec) {
        mediaOption.setAcousticEchoCanceler(enableAec);
    }

    /**
     * 设置噪声抑制
     *
     * @param enableNs enable or disable ns
     */
    public static void setNoiseSuppressor(boolean enableNs) {
        mediaOption.setNoiseSuppressor(enableNs);
    }

    /**
     * 设置自动增益控制
     *
     * @param enableAgc 是否启用AGC
     */
    public static void setAutomaticGainControl(boolean enableAgc) {
        mediaOption.setAutomaticGainControl(enableAgc);
    }

    /**
     * 设置是否使用VOICE_COMMUNICATION
     *
     * @param toggleAudioSource 是否使用VOICE_COMMUNICATION
     */
    public static void setToggleAudioSource(boolean toggleAudioSource) {
        mediaOption.setToggleAudioSource(toggleAudioSource);
    }

    /**
     * 静音或恢复扬声器
     *
     * @param mute 是否静音
     */
    public static void setSpeakerMute(boolean mute) {
        mediaOption.setSpeakerMute(mute);
    }

    /**
     * 设置是否使用扬声器
     *
     * @param isSpeakerPhoneOn 是否
     */
    public static void setSpeakerPhoneOn(boolean isSpeakerPhoneOn) {
        mediaOption.setSpeakerPhoneOn(isSpeakerPhoneOn);
    }

    /**
     * 设置音频输出
     *
     * @param audioRoute 设置音频输出
     */
    public static void setAudioRoute(AudioRoutingController.AudioRoute audioRoute) {
        mediaOption.setAudioRoute(audioRoute);
    }

    /**
     * 获取当前音频输出
     *
     * @return 当前音频输出
     */
    public static AudioRoutingController.AudioRoute getCurrentAudioRoute() {
        return mediaOption.getCurrentAudioRoute();
    }

    /**
     * 获取扬声器音量
     *
     * @param isRefresh 是否刷新
     * @return 扬声器音量
     */
    public static int getSpeakerVolume(boolean isRefresh) {
        return mediaOption.getSpeakerVolume(isRefresh);
    }

    /**
     * 设置扬声器音量
     *
     * @param volume 扬声器音量
     */
    public static void setSpeakerVolume(int volume) {
        mediaOption.setSpeakerVolume(volume);
    }

    /**
     * 设置麦克风静音
     *
     * @param isMute 是否静音
     */
    public static void setMicrophoneMute(boolean isMute) {
        mediaOption.setMicrophoneMute(isMute);
    }

    /**
     * 设置麦克风音量
     *
     * @param volume 麦克风音量
     */
    public static void setMicrophoneVolume(int volume) {
        mediaOption.setMicrophoneVolume(volume);
    }

    /**
     * 获取麦克风音量
     *
     * @return 麦克风音量
     */
    public static int getMicrophoneVolume() {
        return mediaOption.getMicrophoneVolume();
    }

    /**
     * start local audio
     *
     * @param quality 音质
     */
    public static void startLocalAudio(BRTCCoreAudioQuality quality) {
        // The media option side is started even when no native instance exists; only the native
        // call is skipped.
        mediaOption.startLocalAudio();
        if (isNativeExists()) {
            nativeStartLocalAudio(quality.getNativeIndex());
        }
    }

    /**
     * stop local audio
     */
    public static void stopLocalAudio() {
        // As with start, the media option side is always stopped, even without a native instance.
        mediaOption.stopLocalAudio();
        if (isNativeExists()) {
            nativeStopLocalAudio();
        }
    }

    /**
     * 设置系统音量类型
     * @param type  type
     * STREAM_VOICE_CALL：通话音量；
     * STREAM_MUSIC：媒体音量；
     */
    public static void setSystemVolumeType(int type) {
        mediaOption.setSystemVolumeType(type);
    }


    /**
     * 麦克风录制回调
     * 录制错误回调，可以监听是否录制出现错误
     * @param callback 录制错误回调，可以监听是否录制出现错误
     */
    public static void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback callback) {
        mediaOption.setRecordErrorCallback(callback);
    }

    /**
     * 音频播放回调
     * Track错误回调，可以监听是否Track出现错误
     * @param callback Track错误回调，可以监听是否Track出现错误
     */
    public static void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback callback) {
        mediaOption.setTrackErrorCallback(callback);

    }

    /**
     * 录制开始关闭回调，可以监听录制的开始与关闭
     *
     * @param callback 录制开关回调
     */

    public static void setRecordStateCallback(JavaAudioDeviceModule.AudioRecordStateCallback callback) {
        mediaOption.setRecordStateCallback(callback);
    }

    /**
     * 播放开始关闭回调，可以监听播放的开始与关闭
     *
     * @param callback 播放开始关闭回调
     */
    public static void setTrackStateCallback(JavaAudioDeviceModule.AudioTrackStateCallback callback) {
        mediaOption.setTrackStateCallback(callback);
    }

    /**
     * 播放耳机插拔回调
     *
     * @param callback 播放耳机插拔回调
     */
    public static void setAudioRouteStateCallback(JavaAudioDeviceModule.AudioRouteStateCallback callback) {
        mediaOption.setAudioRouteStateCallback(callback);
    }

    /**
     * pre-create AudioRecord before AudioTrack starts playing
     *
     * @param enable 是否使用预创建Native音频录制AudioRecord
     */
    public static void enablePreCreateAudioRecord(boolean enable) {
        mediaOption.enablePreCreateAudioRecord(enable);
    }

    /**
     * use legacy AudioTrack
     *
     * @param enable 使用旧式AudioTrack
     */
    public static void useLegacyAudioTrack(boolean enable) {
        mediaOption.useLegacyAudioTrack(enable);
    }

    /**
     * auto request audio focus, or developer should request it manually.
     *
     * @param enable 是否请求音频焦点
     */
    public static void enableAutoRequestAudioFocus(boolean enable) {
        mediaOption.enableAutoRequestAudioFocus(enable);
    }

    /**
     * Set preferred input device
     *
     * @param audioDeviceInfo device
     * @return 设置结果
     */
    public static int setPreferredAudioInput(AudioDeviceInfo audioDeviceInfo) {
        return mediaOption.setPreferredAudioInput(audioDeviceInfo);
    }

    /**
     * 设置音频的输出设备
     *
     * @param audioDeviceInfo 设备信息
     * @return 设置结果
     */
    public static int setPreferredAudioOutput(AudioDeviceInfo audioDeviceInfo) {
        return mediaOption.setPreferredAudioOutput(audioDeviceInfo);
    }

    /**
     * 更新audio mode
     * @param audioMode {@link android.media.AudioManager#MODE_IN_CALL},
     *                 {@link android.media.AudioManager#MODE_NORMAL}
     */
    public static void updateAudioMode(int audioMode) {
        mediaOption.updateAudioMode(audioMode);
    }

    /**
     * getEglBaseContext
     * @return EglBaseContext
     */
    public static EglBase.Context getEglBaseContext() {
        return mediaOption.getEglBaseContext();
    }

    /**
     * create video source.
     * @param isScreenCapture 是否为屏幕分享源
     * @return 视频源本地端指针
     */
    public static long createVideoSource(boolean isScreenCapture) {
        return mediaOption.createVideoSource(isScreenCapture);
    }

    /**
     * 设置视频编码参数，包括分辨率、码率等
     * @param param BRTCCoreVideoEncParam
     */
    public static void setVideoEncoderParam(final BRTCCoreVideoEncParam param) {
        if (isNativeExists()) {
            nativeSetVideoEncoderParam(param);
        }
    }

    /**
     * 设置辅流视频编码参数
     * @param param BRTCCoreVideoEncParam
     */
    public static void setSubStreamEncoderParam(final BRTCCoreVideoEncParam param) {
        if (isNativeExists()) {
            nativeSetSubStreamEncoderParam(param);
        }
    }

    /**
     * 设置网络Qos
     * @param param 网络控制的QoS控制策略
     */
    public static void setNetworkQosParam(final BRTCCoreNetworkQosParam param) {
        if(isNativeExists()) {
            nativeSetNetworkQosParam(param);
        }
    }

    /**
     * 设置视频旋转角度
     * @param rotation 旋转角度
     */
    public static void setVideoEncoderRotation(final BRTCCoreVideoRotation rotation) {
        if (isNativeExists()) {
            nativeSetVideoEncoderRotation(rotation);
        }
    }

    /**
     * 设置视频编码镜像
     * @param mirror 翻转
     */
    public static void setVideoEncoderMirror(final boolean mirror) {
        if (isNativeExists()) {
            nativeSetVideoEncoderMirror(mirror);
        }
    }

    /**
     * 创建原生端视频显示
     * @param localSink 本地显示窗口
     * @return 本地端显示窗口指针
     */
    public static long createNativeVideoSink(VideoSink localSink) {
        // Returns -1 when no native instance exists, which is not a valid sink pointer for the
        // calls that take one.
        if (!isNativeExists()) {
            return -1;
        }
        return nativeCreateVideoSink(localSink);
    }

    /**
     * 启动本地的视频预览
     * @param nativeVideoSource 源指针
     * @param nativeVideoSink 本地指针
     */
    public static void startLocalPreview(long nativeVideoSource, long nativeVideoSink) {
        if (isNativeExists()) {
            nativeStartLocalPreview(nativeVideoSource, nativeVideoSink);
        }
    }

    /**
     * 设置视频源
     * @param streamType 视频流的类型
     * @param videoSourcePointer  视频源
     */
    public static void UpdateVideoSource(BRTCCoreVideoStreamType streamType, long videoSourcePointer) {
        if (isNativeExists()) {
            // streamType must be non-null; its native index is what gets passed on, as in the
            // other stream-typed wrappers.
            nativeUpdateVideoSource(streamType.getNativeIndex(), videoSourcePointer);
        }
    }

    /**
     * 停止本地的视频预览
     */
    public static void stopLocalPreview() {
        if (isNativeExists()) {
            nativeStopLocalPreview();
        }
    }

    /**
     * 屏蔽本地音频的发送
     * @param mute 是否开启静音
     */
    public static void muteLocalAudio(final boolean mute) {
        if (isNativeExists()) {
            nativeMuteLocalAudio(mute);
        }
    }

    /**
     * 屏蔽本地视频的发送
     * @param streamType 视频流的类型
     * @param mute 是否屏蔽
     */
    public static void muteLocalVideo(BRTCCoreVideoStreamType streamType, final boolean mute) {
        if (isNativeExists()) {
            nativeMuteLocalVideo(streamType.getNativeIndex(), mute);
        }
    }

    /**
     * 开启/关闭本地播放fake 音频流
     * @param enable 是否播放
     */
    public static void enableFakeAudioSourcePlay(final boolean enable) {
        if (isNativeExists()) {
            nativeEnableFakeAudioSourcePlay(enable);
        }
    }

    /**
     * 注册获取Native层io信息的接口
     * @param callback 监听信息的回调
     */
    public static void setDeviceMetricsProvider(final BRTCCoreDeviceMetrics callback) {
        if (!isNativeExists()) {
            return;
        }
        // Only the first provider is registered. Later calls are ignored until freeRoomResources
        // clears the handle.
        if (0 == nativeDeviceMetricsProvider) {
            nativeDeviceMetricsProvider = nativeSetDeviceMetricsProvider(callback);
        }
    }

    /**
     * 切断某个uid的音频流
     * @param userId 用户id
     * @param mute 是否静音
     */
    public static void muteRemoteAudio(final String userId, final boolean mute) {
        if (isNativeExists()) {
            nativeMuteRemoteAudio(userId, mute);
        }
    }

    /**
     * 设置是否静音拉流
     * @param mute 静音拉流
     */
    public static void muteAllRemoteAudio(final boolean mute) {
        if (isNativeExists()) {
            nativeMuteAllRemoteAudio(mute);
        }
    }

    /**
     * 设置播放音量
     * @param userId 用户名
     * @param volume 音量
     */
    public static void setRemoteAudioVolume(final String userId, final int volume) {
        if (isNativeExists()) {
            nativeSetRemoteAudioVolume(userId, volume);
        }
    }

    /**
     * 启动播放远端的指定流
     * @param userId 用户cid
     * @param streamType 流类型
     * @param videoSinkPointer 本地端视频流
     */
    public static void startRemoteView(final String userId, BRTCCoreVideoStreamType streamType, long videoSinkPointer) {
        if (isNativeExists()) {
            nativeStartRemoteView(userId, streamType.getNativeIndex(), videoSinkPointer);
        }
    }

    /**
     * 设置关闭视频时推送的图片
     * @param image MuteImage的内容
     * @param imageLength 图片长度
     * @param fps 帧率
     * @param type 图片类型
     */
    public static void setVideoMuteImage(final byte[] image, final int imageLength, final int fps, final int type) {
        if (isNativeExists()) {
            nativeSetVideoMuteImage(image, imageLength, fps, type);
        }
    }

    /**
     * 停止播放远端的指定流
     * @param userId 用户cid
     * @param streamType 流类型
     */
    public static void stopRemoteView(final String userId, BRTCCoreVideoStreamType streamType) {
        if (isNativeExists()) {
            nativeStopRemoteView(userId, streamType.getNativeIndex());
        }
    }

    /**
     * 停止所有预览
     */
    public static void stopAllRemoteView() {
        if (isNativeExists()) {
            nativeStopAllRemoteView();
        }
    }

    /**
     * 屏蔽指定用户的视频流
     * @param userId 用户id
     * @param streamType 流类型
     * @param mute 是否屏蔽
     */
    public static void muteRemoteVideo(final String userId, BRTCCoreVideoStreamType streamType, boolean mute) {
        if (isNativeExists()) {
            nativeMuteRemoteVideoStream(userId, streamType.getNativeIndex(), mute);
        }
    }

    /**
     * 屏蔽所有用户的视频流
     * @param mute 是否屏蔽
     */
    public static void muteAllRemoteVideo(boolean mute) {
        if (isNativeExists()) {
            nativeMuteAllRemoteVideoStreams(mute);
        }
    }

    /**
     * 开启小流功能
     * @param enable 是否可以用
     * @param param 编码参数
     */
    public static void enableSmallVideoStream(boolean enable, BRTCCoreVideoEncParam param) {
        if (isNativeExists()) {
            nativeEnableSmallVideoStream(enable, param);
        }
    }

    /**
     * 设置拉取远端用户的视频流类型
     * @param userId 用户id
     * @param con 流类型
     */
    public static void setRemoteVideoStreamType(final String userId, BRTCCoreVideoStreamType con) {
        if (isNativeExists()) {
            nativeSetRemoteVideoStreamType(userId, con.getNativeIndex());
        }
    }

    /**
     * 设置是否启用SVC
     * @param enableSCC 是否启用
     * @param mode 流类型
     */
    public static void setVideoSvcEnable(boolean enableSCC, BRTCCoreVideoStreamType mode) {
        if (isNativeExists()) {
            nativeSetVideoSvcEnable(enableSCC, mode.getNativeIndex());
        }
    }

    /**
     * 设置水印
     * @param streamType 流类型
     * @param image 图片
     * @param xWatermarkSourceDataType 水印数据格式
     * @param imageLength 图片长度
     * @param imageType 图片类型
     * @param xRatio x位置
     * @param yRatio y位置
     * @param widthRatio 宽度
     * @param isChaos 开关参数
     */
    public static void setWaterMark(BRTCCoreVideoStreamType streamType, byte[] image, BRTCCoreWaterMarkSrcType xWatermarkSourceDataType, final int imageLength, final int imageType,
            float xRatio, float yRatio, float widthRatio, boolean isChaos) {
        if (isNativeExists()) {
            nativeSetWaterMark(streamType.getNativeIndex(), image, xWatermarkSourceDataType.getTypeIndex(), imageLength, imageType, xRatio, yRatio, widthRatio, isChaos);
        }
    }

    /**
     * 获取当前音频采集音量
     * @return 音量
     */
    public static int getAudioCaptureVolume() {
        // Returns 0 when no native instance exists, which cannot be told apart from a real zero
        // volume.
        if (!isNativeExists()) {
            return 0;
        }
        return nativeGetAudioCaptureVolume();
    }

    /**
     * 设置音频采集音量
     * @param volume 音量
     */
    public static void setAudioCaptureVolume(final int volume) {
        if (isNativeExists()) {
            nativeSetAudioCaptureVolume(volume);
        }
    }

    /**
     * 获得混音后实际播放音量
     * @return 音量
     */
    public static int getAudioPlayoutVolume() {
        if (!isNativeExists()) {
            return 0;
        }
        return nativeGetAudioPlayoutVolume();
    }

    /**
     * 设置播放音量
     * @param volume 播放音量
     */
    public static void setAudioPlayoutVolume(final int volume) {
        if (isNativeExists()) {
            nativeSetAudioPlayoutVolume(volume);
        }
    }

    /**
     * 设置是否启用音频EQ
     * @param enable 是否启用
     */
    public static void setAudioEQEnable(final boolean enable) {
        if (isNativeExists()) {
            nativeSetAudioEQEnable(enable);
        }
    }

    /**
     * 设置是否启用AI降噪
     * @param enable 是否启用
     */
    public static void setAINS(final boolean enable) {
        if (isNativeExists()) {
            nativeSetAINS(enable);
        }
    }

    /**
     * 设置降噪模式
     *
     * @param mode 降噪模式
     */
    public static void setNSMode(final BRTCCoreAudioAINsMode mode) {
        if (isNativeExists()) {
            nativeSetNSMode(mode.getNativeIndex());
        }
    }

    /**
     * 启动屏幕分享
     *
     * @param param 屏幕分享的编码参数
     */
    public static void startScreenCapture(BRTCCoreVideoStreamType streamType, final BRTCCoreVideoEncParam param,
                                          long videoSourcePointer, long videoSinkPointer) {
        if (isNativeExists()) {
            nativeStartScreenCapture(streamType.getNativeIndex(), param, videoSourcePointer, videoSinkPointer);
        }
    }

    /**
     * 暂停屏幕分享
     */
    public static void pauseScreenCapture() {
        if (isNativeExists()) {
            nativePauseScreenCapture();
        }
    }

    /**
     * 恢复屏幕分享
     */
    public static void resumeScreenCapture() {
        if(isNativeExists()) {
            nativeResumeScreenCapture();
        }
    }

    /**
     * 结束屏幕分享
     */
    public static void stopScreenCapture() {
        if (isNativeExists()) {
            nativeStopScreenCapture();
        }
    }

    /**
     * 开启关闭自己耳朵的监听
     * @param enable 开启还是关闭
     */
    public static void enableVoiceEarMonitor(final boolean enable) {
        if (isNativeExists()) {
            nativeEnableVoiceEarMonitor(enable);
        }
    }

    /**
     * 设置耳返音量
     * @param volume 音量
     */
    public static void setVoiceEarMonitorVolume(final int volume) {
        if (isNativeExists()) {
            nativeSetVoiceEarMonitorVolume(volume);
        }
    }


    /**
     * 启用音量评估
     * @param interval 周期，单位：毫秒
     * @param enable 开关参数
     */
    public static void enableAudioVolumeEvaluation(final int interval, final boolean enable) {
        if (isNativeExists()) {
            nativeEnableAudioVolumeEvaluation(interval, enable);
        }
    }

    /**
     * 设置人声音量
     * @param volume 音量
     */
    public static void setVoiceCaptureVolume(final int volume) {
        if (isNativeExists()) {
            nativeSetVoiceCaptureVolume(volume);
        }
    }

    /**
     * 设置人声音调
     * @param pitch 音调
     */
    public static void setVoicePitch(final float pitch) {
        if (isNativeExists()) {
            nativeSetVoicePitch(pitch);
        }
    }

    /**
     * 设置音频文件的播放状态回调
     * @param musicId 音频ID
     * @param observer  BRTCCoreMusicPlayObserver
     */
    public static void setMusicObserver(int musicId, final BRTCCoreMusicPlayObserver observer) {
        if (isNativeExists()) {
            // The observer handle is kept until freeRoomResources releases it, so it lasts only
            // for the current room.
            nativeBRTCCoreMusicPlayObserver = nativeSetMusicObserver(musicId, observer);
        }
    }

    /**
     * 开始播放背景音乐
     * @param param item
     */
    public static void startPlayMusic(final BRTCCoreAudioMusicParam param) {
        if (isNativeExists()) {
            nativeStartPlayMusic(param);
        }
    }

    /**
     * 停止播放背景音乐
     * @param id 音乐id
     */
    public static void stopPlayMusic(final int id) {
        if (isNativeExists()) {
            nativeStopPlayMusic(id);
        }
    }

    /**
     * 暂停播放背景音乐
     * @param id 音乐id
     */
    public static void pausePlayMusic(final int id) {
        if (isNativeExists()) {
            nativePausePlayMusic(id);
        }
    }

    /**
     * 恢复播放背景音乐
     * @param id 音乐id
     */
    public static void resumePlayMusic(final int id) {
        if (isNativeExists()) {
            nativeResumePlayMusic(id);
        }
    }

    /**
     * 设置所有背景音乐的音量
     * @param volume 音量
     */
    public static void setAllMusicVolume(final int volume) {
        if (isNativeExists()) {
            nativeSetAllMusicVolume(volume);
        }
    }

    /**
     * 设置背景音乐的推流音量
     * @param id 音频ID
     * @param volume 音量
     */
    public static void setMusicPublishVolume(final int id, final int volume) {
        if (isNativeExists()) {
            nativeSetMusicPublishVolume(id, volume);
        }
    }

    /**
     * 设置背景音乐的播放音量
     * @param id 音频ID
     * @param volume 音量
     */
    public static void setMusicPlayoutVolume(final int id, final int volume) {
        if (isNativeExists()) {
            nativeSetMusicPlayoutVolume(id, volume);
        }
    }

    /**
     * 当前播放音频的时间
     * @param id 音频ID
     * @return 播放点
     */
    public static long getMusicCurrentPosInMS(int id) {
        // Returns 0 without a native instance, the same as position zero.
        if (!isNativeExists()) {
            return 0;
        }
        return nativeGetMusicCurrentPosInMS(id);
    }

    /**
     * 获取音频文件的总时长
     * @param path 音乐文件
     * @return 音频文件的总时长
     */
    public static long getMusicDurationInMS(String path) {
        if (!isNativeExists()) {
            return 0;
        }
        return nativeGetMusicDurationInMS(path);
    }

    /**
     * 跳转到指定位置播放
     * @param id 音频ID
     * @param point 播放位置，单位：毫秒
     */
    public static void seekMusicToPosInTime(int id, final int point) {
        if (isNativeExists()) {
            // The int position in milliseconds is widened to the native long parameter.
            nativeSeekMusicToPosInTime(id, point);
        }
    }

    /**
     * 设置混音的音调高低
     * @param id 音频ID
     * @param pitch 音调
     */
    public static void setMusicPitch(int id, final float pitch) {
        if (isNativeExists()) {
            nativeSetMusicPitch(id, pitch);
        }
    }

    /**
     * 设置播放速率是原速的倍数
     * @param id 音频ID
     * @param speedRate 是原速的倍数
     */
    public static void setMusicSpeedRate(int id, final float speedRate) {
        if (isNativeExists()) {
            nativeSetMusicSpeedRate(id, speedRate);
        }
    }

    /**
     * 设置日志级别
     * @param log_level 日志级别
     */
    public static void setLogLevel(int log_level) {
        if (isNativeExists()) {
            nativeSetLogLevel(log_level);
        }
    }

    /**
     * 设定Log回调,用来帮助问题排错
     * @param logListener BRTCCoreLogListener
     */
    public static void setLogCallback(BRTCCoreLogCallback logListener) {
        // Only swaps the Java listener. The native log registration made in initBRTCCore stays as
        // it is.
        defaultLogCallback.setLogListener(logListener);
    }

    public static void setMusicScratchSpeedRate(int id, float scratchSpeedRate) {
        if (isNativeExists()) {
            nativeSetMusicScratchSpeedRate(id, scratchSpeedRate);
        }
    }


    /**
     * 添加音频数据回调
     * @param audioFrameCallback 需要添加的回调
     */
    public static void addAudioFrameCallback(BRTCCoreAudioFrameCallback audioFrameCallback) {
        // The native bridge to defaultAudioFrameCallback is registered once and then fans out to
        // every listener. It works even before a native instance exists and is released only in
        // destroyNativeInstance.
        if (0 == nativeBRTCAudioFrameCallback) {
            nativeBRTCAudioFrameCallback = nativeSetAudioFrameCallback(defaultAudioFrameCallback);
        }
        defaultAudioFrameCallback.registerListener(audioFrameCallback);
    }

    /**
     * 移出音频数据回调
     * @param audioFrameCallback 需要移除的回调
     */
    public static void removeAudioFrameCallback(BRTCCoreAudioFrameCallback audioFrameCallback) {
        // Only unregisters the Java listener. The native bridge stays registered.
        defaultAudioFrameCallback.unRegisterListener(audioFrameCallback);
    }


    /**
     * 开启/关闭自定义视频采集
     * @param streamType 流
     * @param enable 是否开启
     */
    public static void enableCustomVideoCapture(BRTCCoreVideoStreamType streamType, final boolean enable) {
        if (isNativeExists()) {
            // Passes 0 as the source pointer.
            nativeEnableCustomVideoCapture(streamType.getNativeIndex(), enable, 0);
        }
    }

    /**
     * 发送自定义视频数据
     * @param streamType 视频流的类型
     * @param nativeVideoFrame 视频帧
     */
    public static void sendCustomVideoData(BRTCCoreVideoStreamType streamType, final BRTCCoreVideoFrame nativeVideoFrame) {
        if (isNativeExists()) {
            nativeSendCustomVideoData(streamType.getNativeIndex(), nativeVideoFrame);
        }
    }

    /**
     * 开启/关闭自定义音频采集
     * @param enable 是否开启
     */
    public static void enableCustomAudioCapture(final boolean enable) {
        if (isNativeExists()) {
            nativeEnableCustomAudioCapture(enable);
        }
    }

    /**
     * 发送自定义音频数据
     * @param nativeAudioFrame 音频数据
     */
    public static void sendCustomAudioData(final BRTCCoreAudioFrame nativeAudioFrame) {
        if (isNativeExists()) {
            nativeSendCustomAudioData(nativeAudioFrame);
        }
    }

    private static native long nativeCreateBRTCCoreInstance();

    private static native void nativeDestroyBRTCCoreInstance();

    /**
     * initialize BRTCCore engine
     *
     * @param global_config global config
     * @param  audio_module audio_module
     * @return result
     */
    private static native boolean nativeInitialize(BRTCCoreGlobalConfig global_config, BRTCCoreMediaOption audio_module);

    /**
     * un-initialize BRTCCore engine
     */
    private static native void nativeUnInitialize();

    private static native long nativeSetCallback(final BRTCCoreCallbackListener listener);

    /**
     * 请求房间信息
     *
     * @param param 请求房间信息参数
     * @param listener 回调
     * @return 回调的本地端指针
     */
    private static native long nativeRequestVT(BRTCCoreVTParams param, BRTCCoreVTCallbackListener listener);

    /**
     * 进入房间
     */
    private static native void nativeEnterRoom(final BRTCCoreRoomParams param);

    /**
     * 离开房间
     */
    private static native void nativeExitRoom();

    //Blive
    private static native void nativeBliveEnterRoom(final BliveRoomParams param);

    private static native void nativeBliveExitRoom();

    private static native int nativeSwitchRole(int newRole);

    private static native int nativeBliveSwitchRole(int newRole);

    private static native int nativeStartMixTranscode(final BliveMixTranscodeParams mixTranscodeParams);

    private static native int nativeStopMixTranscode(final String taskId);

    private static native BliveQueryMixStreamInfo nativeQueryMixStreamInfo(String taskID, int mixStreamSessionId, String mixInputUserId);

    private static native void nativeAddBliveActionReport(BliveActionReport report);

    //其他
    private static native int nativeSetDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo);

    private static native boolean nativeSendCustomCmdMsg(final int cmdID, final byte[] message,
                                                         final int messageLength,
                                                         final boolean reliable, final boolean ordered);

    private static native boolean nativeSendSEIMsg(final byte[] data, final int repeatCount, final int payloadType);

    private static native boolean nativeSendAIMessage(final byte[] message, final int messageLength);

    private static native boolean nativeSendAIMessageEx(final BRTCAIMessage aiMessage);

    private static native void nativeSetVideoFallbackEnable(final boolean isFallBack);

    private static native int nativeCreateDataChannel();

    private static native int nativeSendDataByDC(final String msg);

    private static native int nativeSendLogReport(final String keyIndex, final int points, final int size);

    private static native int nativeSdkErrorReport(final int errorCode, final String stackTrace, final String data);

    private static native void nativeDestroyDataChannel();

    private static native void nativeCallExperimentalAPI(final String jsonStr);

    // 视频
    private static native void nativeSetVideoEncoderRotation(final BRTCCoreVideoRotation rotation);

    private static native void nativeSetVideoEncoderMirror(final boolean mirror);

    private static native void nativeEnableCustomVideoCapture(final int streamType, final boolean enable, final long normalSourcePointer);

    private static native void nativeSendCustomVideoData(final int streamType, final BRTCCoreVideoFrame frame);

    private static native long nativeCreateVideoSink(final VideoSink sinkCallback);

    /**
     * 启动本地预览
     * @param normalSourcePointer 普通源本地端指针
     * @param localSinkPointer 本地视频流
     * @return 结果码
     */
    private static native int nativeStartLocalPreview(final long normalSourcePointer, final long localSinkPointer);

    /**
     *  update video normalSourcePointer
     * @param streamType stream type
     * @param sourcePointer  source pointer
     * @return ret
     */
    private static native int nativeUpdateVideoSource(final int streamType, final long sourcePointer);

    private static native void nativeStopLocalPreview();

    private static native void nativeEnableFakeAudioSourcePlay(final boolean enable);

    private static native long nativeSetDeviceMetricsProvider(final BRTCCoreDeviceMetrics metricsCallback);

    /**
     * 屏蔽远端用户的音频
     * @param localUserId 用户Id
     * @param mute 是否静音
     */
    private static native void nativeMuteRemoteAudio(final String localUserId, final boolean mute);

    private static native void nativeMuteLocalAudio(final boolean mute);

    /**
     * 屏蔽本地视频
     * @param localStreamType 流类型
     * @param mute 是否屏蔽
     */
    private static native void nativeMuteLocalVideo(final int localStreamType, final boolean mute);

    /**
     * 设置播放音量
     * @param userId 用户id
     * @param params 播放音量
     */
    private static native void nativeSetRemoteAudioVolume(final String userId, final int params);

    private static native int nativeStartRemoteView(final String userId, final int streamType, final long videoSink);

    /**
     * 设置关闭视频时推送的图片
     * @param image 图片
     * @param imageLength 图片长度
     * @param fps 帧率
     * @param imageType 图片类型
     */
    private static native void nativeSetVideoMuteImage(final byte[] image, final int imageLength, final int fps, final int imageType);

    private static native int nativeStopRemoteView(final String userId, final int streamType);

    private static native void nativeStopAllRemoteView();

    /**
     * 静音所有远端音频
     *
     * @param mute 是否静音
     */
    private static native void nativeMuteAllRemoteAudio(final boolean mute);

    private static native int nativeMuteAllRemoteVideoStreams(final boolean mute);

    /**
     * 开启小流
     * @param enable enable
     * @param param 小流编码参数
     */
    private static native void nativeEnableSmallVideoStream(final boolean enable, final BRTCCoreVideoEncParam param);

    /**
     * 设置拉取远端用户的视频流类型
     * @param userId 用户id
     * @param streamType 流类型
     */
    private static native void nativeSetRemoteVideoStreamType(final String userId, final int streamType);

    private static native int nativeMuteRemoteVideoStream(final String userId, final int stream_type, final boolean mute);

    /**
     * 设置是否启用SVC
     * @param enableSCC 是否启用
     * @param mode  流类型
     */
    private static native void nativeSetVideoSvcEnable(final boolean enableSCC, final int mode);

    private static native void nativeSetWaterMark(final int streamType, final byte[] image, final int XWatermarkSourceDataType, final int imageLength, final int imageType, float xRatio, float yRatio, float widthRatio, final boolean isScale);

    /**
     * 设置视频编码参数
     * @param param 编码参数
     */
    private static native void nativeSetVideoEncoderParam(final BRTCCoreVideoEncParam param);

    private static native void nativeSetSubStreamEncoderParam(final BRTCCoreVideoEncParam param);

    private static native void nativeSetNetworkQosParam(final BRTCCoreNetworkQosParam param);

    private static native void nativeStartScreenCapture(final int streamType, final BRTCCoreVideoEncParam param,
                                                        final long videoSourcePointer, final long videoSinkPointer);

    private static native void nativePauseScreenCapture();

    private static native void nativeResumeScreenCapture();

    private static native void nativeStopScreenCapture();

    //audio

    /**
     * 设置采集音量
     * @param volume 音量
     */
    private static native void nativeSetAudioCaptureVolume(final int volume);

    /**
     * 获取采集音量
     * @return 音量
     */
    private static native int nativeGetAudioCaptureVolume();

    /**
     * 设置播放音量
     * @param volume 音量
     */
    private static native void  nativeSetAudioPlayoutVolume(final int volume);

    /**
     * 获取播放音量
     * @return 音量
     */
    private static native int nativeGetAudioPlayoutVolume();

    /**
     * 设置是否启用音频EQ
     * @param enabled 是否启用
     */
    private static native void nativeSetAudioEQEnable(final boolean enabled);

    /**
     * 设置是否启用AI降噪
     * @param isUseAns 是否启用
     */
    private static native void nativeSetAINS(final boolean isUseAns);


    /**
     * 设置降噪模式
     * @param params 降噪模式
     */
    private static native void nativeSetNSMode(final int params);

    private static native void nativeEnableVoiceEarMonitor(final boolean enable);

    private static native void nativeSetVoiceEarMonitorVolume(final int volume);

    private static native void nativeEnableAudioVolumeEvaluation(final int interval, final boolean enable);

    private static native void nativeSetVoiceCaptureVolume(final int volume);

    private static native void nativeSetVoicePitch(final float pitch);

    //audio file
    /**
     * 设置音频文件的回调
     * @param musicId 音频ID
     * @param observer 音频文件回调
     * @return 回调的本地端指针
     */
    private static native long nativeSetMusicObserver(int musicId, final BRTCCoreMusicPlayObserver observer);

    /**
     * 开始播放背景音乐
     * @param params 播放参数
     */
    private static native void nativeStartPlayMusic(final BRTCCoreAudioMusicParam params);

    /**
     * 停止播放音频文件
     * @param id 音频Id
     */
    private static native void nativeStopPlayMusic(final int id);

    /**
     * 暂停播放音频文件
     * @param id 音频Id
     */
    private static native void nativePausePlayMusic(final int id);

    /**
     * 恢复播放音频文件
     * @param id 音频Id
     */
    private static native void nativeResumePlayMusic(final int id);

    /**
     * 播放音量
     * @param volume 音量
     */
    private static native void  nativeSetAllMusicVolume(final int volume);

    /**
     * 推流音量
     * @param id 音频Id
     * @param volume 音量
     */
    private static native void  nativeSetMusicPublishVolume(final int id, final int volume);

    /**
     * 播放音量
     * @param id 音频Id
     * @param volume 音量
     */
    private static native void  nativeSetMusicPlayoutVolume(final int id, final int volume);

    /**
     * 音频播放位置
     * @param id 音频Id
     * @return 音频播放位置
     */
    private static native long  nativeGetMusicCurrentPosInMS(int id);


    /**
     * 获得音频文件长度
     * @param path 音频文件路径
     * @return 音频文件长度
     */
    private static native long nativeGetMusicDurationInMS(final String path);

    /**
     * seek到指定位置进行播放
     * @param id 音频Id
     * @param pos 音频播放位置    单位：毫秒
     */
    private static native void nativeSeekMusicToPosInTime(int id, final long pos);


    /**
     * 设置混音的音调高低
     * @param id 音频Id
     * @param pitch 音调
     */
    private static native void nativeSetMusicPitch(int id, final float pitch);

    /**
     * 设置播放速率
     * @param id 音频Id
     * @param speedRate 音频播放速率，无单位
     */
    private static native void nativeSetMusicSpeedRate(int id, final float speedRate);

    //log
    private static native void nativeSetLogLevel(final int logLevel);

    private static native long nativeSetLogCallback(final BRTCCoreLogCallback callback);

    //audio frame
    private static native long nativeSetAudioFrameCallback(final BRTCCoreAudioFrameCallback callback);

    /**
     * 设置音乐搓碟速率
     * @param id 音频Id
     * @param scratchSpeedRate 速率
     */
    private static native void nativeSetMusicScratchSpeedRate(int id, final float scratchSpeedRate);

    private static native void nativeEnableCustomAudioCapture(final boolean enable);

    private static native void nativeSendCustomAudioData(final BRTCCoreAudioFrame frame);

    private static native void nativeStartLocalAudio(final int quality);

    private static native void nativeStopLocalAudio();
}

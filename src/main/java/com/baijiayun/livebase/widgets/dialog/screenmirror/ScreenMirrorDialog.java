/*
 * Shows a dialog that finds nearby screen-mirroring receivers through the Lelink source SDK and
 * mirrors this device's screen to the one the user picks. initWindow styles the views and wires
 * the buttons, then initLeLink binds the SDK and registers the auth, player and browse listeners.
 * Browsing starts after a successful auth, on a refresh tap, or straight away when initWindow runs
 * again after auth has already succeeded. Devices enter the list from browse results, a typed pin
 * code or a scanned QR code, and a tap or a parsed code calls startMirror. SDK callbacks post back
 * to the views to update each device's status, the disconnect button and the outside listener, and
 * onDestroyView detaches them again.
 */
package com.baijiayun.livebase.widgets.dialog.screenmirror;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baijiayun.bjyutils.drawable.DrawableBuilder;
import com.baijiayun.bjyutils.kt.UtilsKt;
import com.baijiayun.bjyutils.toast.ToastCompat;
import com.baijiayun.livebase.DeviceUuidFactory;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.base.BaseDialogFragment2;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.databinding.BjyBaseDialogScreenMirrorBinding;
import com.baijiayun.livebase.utils.ThemeDataUtil;
import com.baijiayun.livebase.utils.WifiUtils;
import com.baijiayun.livebase.utils.zxing.ZxingUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hpplay.sdk.source.api.INewPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.AudioFrameBean;
import com.hpplay.sdk.source.bean.BrowserConfigBean;
import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.browse.api.AuthListener;
import com.hpplay.sdk.source.browse.api.IServiceInfoParseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.Objects;

/**
 * describe：投屏
 */
public class ScreenMirrorDialog extends BaseDialogFragment2<BjyBaseDialogScreenMirrorBinding> {

    public static final String TAG = "ScreenMirrorDialog";

    //用来投射的设备信息
    private LelinkServiceInfo connectServiceInfo;
    //正在镜像的设备信息
    private LelinkServiceInfo lelinkServiceInfo;

    /**
     * Read by initLeLink on every init; setEnableExternalAudio also pushes a change to the SDK at
     * once.
     */
    private boolean enableExternalAudio;

    /**
     * Chooses between the bottom sheet and the centered window in generateWindowParams.
     */
    private boolean isPortrait;//是否竖屏

    /**
     * Recreated on every initWindow call, so rows from before a re-init are gone until browse
     * results or the restored mirroring device fill it again.
     */
    private ScreenMirrorAdapter screenMirrorAdapter;

    @Override
    public BjyBaseDialogScreenMirrorBinding initViewBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false so the dialog can place the root view itself.
        return BjyBaseDialogScreenMirrorBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Also run from onConfigurationChanged with a newly inflated view, so everything it sets
        // up must tolerate being repeated.
        initWindow(view);
    }

    @Override
    public void onDestroyView() {
        // The registered callbacks post to this view's widgets, so browsing stops and they are
        // cleared before the view goes away.
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
        LelinkSourceSDK.getInstance().setNewPlayListener(null);
        // Same option key that initLeLink uses to register the AuthListener; passing null removes
        // it.
        LelinkSourceSDK.getInstance().setOption(65540, (AuthListener) null);
        super.onDestroyView();
    }

    /**
     * 初始化窗口
     */
    private void initWindow(@NonNull View view) {
        // The dialog can only be closed through closeIv.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        //设置背景
        binding.container.setBackground(new DrawableBuilder().solidColor(Color.WHITE).cornerRadius(UtilsKt.getDp(12)).build());
        String wifiSSID = WifiUtils.getConnectedWifiName(view.getContext()); //当前连接的wifi ssid
        // Null or empty SSID, e.g. no Wi-Fi permission or no connection, falls back to the
        // unknown-network text.
        if (TextUtils.isEmpty(wifiSSID)) {
            wifiSSID = getString(R.string.bjy_base_unknown_network);
        }
        binding.wifiTv.setText(getString(R.string.bjy_base_wifi_state, wifiSSID)); //当前连接的wifi ssid
        binding.refreshIv.setOnClickListener(v -> { //刷新
            // rotation(360) animates to an absolute angle, so the end listener resets it to 0;
            // without that a second tap would find the icon already at 360 and not spin.
            binding.refreshIv.animate()
                    .setDuration(1000)
                    .rotation(360)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            binding.refreshIv.setRotation(0);
                        }
                    })
                    .start();
            // The placeholders stay until a non-empty browse result hides them.
            binding.emptyDeviceIv.setVisibility(View.VISIBLE);
            binding.emptyDeviceTv.setVisibility(View.VISIBLE);
            startBrowse();
        });
        // The three action areas share the theme's product color with 8dp corners.
        binding.searchContainer.setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_live_product_color)).cornerRadius(UtilsKt.getDp(8)).build());
        binding.codeConnectBtn.setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_live_product_color)).cornerRadius(UtilsKt.getDp(8)).build());
        binding.scanConnectBtn.setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_live_product_color)).cornerRadius(UtilsKt.getDp(8)).build());
        binding.closeIv.setOnClickListener(v -> { //关闭
            dismissAllowingStateLoss();
        });
        binding.codeConnectBtn.setOnClickListener(v -> { //手动输入连接
            // The pin code is resolved by the SDK; its callback is posted to recyclerView so the
            // views are touched on the UI thread.
            ScreenMirrorCodeDialog codeDialog = new ScreenMirrorCodeDialog();
            codeDialog.setListener(code -> {
                Log.d(TAG, "code: " + code);
                LelinkSourceSDK.getInstance().addPinCodeToLelinkServiceInfo(code, (IServiceInfoParseListener) (resultCode, info) -> {
                    //code 解析结果回调
                    Log.d(TAG, "resultCode: " + resultCode);
                    binding.recyclerView.post(() -> {
                        // A result code of 1 is treated as success; any other code shows the pin
                        // failure toast.
                        if (resultCode == 1) {
                            // Only services whose types include "Lelink" are added and mirrored
                            // right away; others only get a toast.
                            if (info.getTypes().contains("Lelink")) {//类型判断--只支持Lelink类型
                                screenMirrorAdapter.setData(info);
                                binding.emptyDeviceIv.setVisibility(View.GONE);
                                binding.emptyDeviceTv.setVisibility(View.GONE);
                                startMirror(info);
                            } else {
                                ToastCompat.showToast(getContext(), "不支持乐联协议");
                            }
                        } else {
                            ToastCompat.showToast(getContext(), "pin码解析失败");

                        }
                    });

                });
            });
            codeDialog.show(getChildFragmentManager(), "ScreenMirrorCodeDialog");
        });

        binding.disconnectTv.setOnClickListener(v -> { //断开连接
            // Only asks the SDK to stop; the button, row status and listener are updated later by
            // onStop.
            LelinkSourceSDK.getInstance().stopPlay();
        });
        binding.scanConnectBtn.setOnClickListener(v -> { //扫码连接
            // The scan result is handled in onActivityResult below.
            ZxingUtils.startScan(getActivity());
        });
        screenMirrorAdapter = new ScreenMirrorAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(screenMirrorAdapter);
        // A tapped row goes through the same Lelink type check as the pin and QR paths.
        screenMirrorAdapter.setOnItemClickListener((info, position) -> {
            if (info.getTypes().contains("Lelink")) {//类型判断--只支持Lelink类型
                startMirror(info);
            } else {
                ToastCompat.showToast(getContext(), "不支持乐联协议");
            }
        });
        initLeLink();
        // firstAuthSuccess is false only after an auth success in this instance, so a re-init
        // browses at once; on a first open, browsing waits for onAuthSuccess.
        if (!firstAuthSuccess) {
            binding.emptyDeviceIv.setVisibility(View.VISIBLE);
            binding.emptyDeviceTv.setVisibility(View.VISIBLE);
            startBrowse();
        }
        // Restores the mirroring device's row with status 2, the same value onStart sets, when the
        // dialog is rebuilt during a session.
        if (LelinkSourceSDK.getInstance().isMirroring() && lelinkServiceInfo != null) {
            screenMirrorAdapter.setData(lelinkServiceInfo);
            screenMirrorAdapter.setStatus(lelinkServiceInfo, 2);
            binding.disconnectTv.setVisibility(View.VISIBLE);
            binding.emptyDeviceIv.setVisibility(View.GONE);
            binding.emptyDeviceTv.setVisibility(View.GONE);
        }
    }

    private void startBrowse() {
        // Browsing is limited to the Lelink protocol.
        BrowserConfigBean browserConfigBean = new BrowserConfigBean();
        browserConfigBean.useLelink = true;
        browserConfigBean.useDlna = false;//不使用DLNA协议
        browserConfigBean.useBLE = false;//不使用BLE协议
        LelinkSourceSDK.getInstance().startBrowse(browserConfigBean);
    }


    /**
     * 开始投屏
     */
    private void startMirror(LelinkServiceInfo lelinkServiceInfo) {
        // Kept so onError can fall back to it.
        this.connectServiceInfo = lelinkServiceInfo;
        LelinkSourceSDK.getInstance().stopPlay();//推流前，先停止之前的推流
        LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
        playerInfo.setAutoBitrate(true);//自动码率
        playerInfo.setLelinkServiceInfo(lelinkServiceInfo);
        //码率
        playerInfo.setBitRateLevel(5);
        //分辩率
        playerInfo.setResolutionLevel(3);
        //推流音频类型
        playerInfo.setMirrorAudioType(2);
        LelinkSourceSDK.getInstance().startMirror(playerInfo);
    }

    /**
     * Read by generateWindowParams; onConfigurationChanged overwrites it from the new orientation.
     */
    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    /**
     * Starts true and flips once on the first onAuthSuccess, so the permission mode is set only
     * once per instance and initWindow knows whether auth has already passed.
     */
    private boolean firstAuthSuccess = true; //是否首次认证成功

    private void initLeLink() {
        // requireNonNull throws when the fragment is not attached to an activity.
        LelinkSourceSDK.getInstance().setSdkInitInfo(Objects.requireNonNull(getActivity()).getApplicationContext(), LPConstants.leLinkAppId, LPConstants.leLinkAppSecret)
                .bindSdk();//SDK初始化
        // Reapplies the stored flag on each init, since initWindow can run more than once.
        if (enableExternalAudio) {//是否启用外部音频输入
            LelinkSourceSDK.getInstance().enableExternalAudio();
        } else {
            LelinkSourceSDK.getInstance().disableExternalAudio();
        }
        //添加权限认证结果的监听器
        LelinkSourceSDK.getInstance().setOption(65540, new AuthListener() {
            // Can be called again on later auths; only the first sets the permission mode with
            // this device's UUID, but every success restarts browsing.
            @Override
            public void onAuthSuccess(String s, String s1) {
                Log.d(TAG, "onAuthSuccess: " + s + " " + s1);
                if (firstAuthSuccess) {
                    firstAuthSuccess = false;
                    //设置连接模式
                    LelinkSourceSDK.getInstance().setPermissionMode(1, DeviceUuidFactory.getInstance().getDeviceUuid(getContext()).toString());
                }
                startBrowse(); //认证成功开始搜索设备
            }

            @Override
            public void onAuthFailed(int int_code, String msg) {
                //乐播授权结果回调
                Log.e(TAG, "onAuthFailed: " + int_code + " " + msg);
                // Only a toast is shown; browsing does not start, so the user has to close and
                // reopen the dialog.
                ToastCompat.showToast(getContext(), "认证失败关闭后重试");
            }
        });
        //设置连接监听器
        LelinkSourceSDK.getInstance().setNewPlayListener(new INewPlayerListener() {
            @Override
            public void onStart(CastBean castBean) {
                // Records the mirroring device, shows the disconnect button, marks the row with
                // status 2 and reports true to the listener.
                binding.disconnectTv.post(() -> {
                    lelinkServiceInfo = castBean.serviceInfo;
                    binding.disconnectTv.setVisibility(View.VISIBLE);
                    screenMirrorAdapter.setStatus(castBean.serviceInfo, 2);
                    if (listener != null) {
                        listener.onScreenMirrorStatus(true);
                    }
                });
                //设备连接成功的返回信息
                Log.d(TAG, "onStart: " + castBean.serviceInfo.getName());
            }

            @Override
            public void onPause(CastBean castBean) {
                //设备连接暂停的返回信息
                Log.d(TAG, "onPause: " + castBean.serviceInfo.getName());
            }

            @Override
            public void onStop(CastBean castBean) {
                // Clears the mirroring device, hides the disconnect button, resets the row to
                // status 0 and reports false.
                binding.disconnectTv.post(() -> {
                    lelinkServiceInfo = null;
                    binding.disconnectTv.setVisibility(View.GONE);
                    screenMirrorAdapter.setStatus(castBean.serviceInfo, 0);
                    if (listener != null) {
                        listener.onScreenMirrorStatus(false);
                    }
                });
                //设备连接断开的返回信息
                Log.d(TAG, "onStop: " + castBean.serviceInfo.getName());
            }

            @Override
            public void onLoading(CastBean castBean) {
                binding.disconnectTv.post(() -> {
                    // Marks the row with status 1 while the connection is loading.
                    screenMirrorAdapter.setStatus(castBean.serviceInfo, 1);
                });
                //设备加载的返回信息
                Log.d(TAG, "onLoading: " + castBean.serviceInfo.getName());
            }

            // The remaining player callbacks are intentionally empty or only log.
            @Override
            public void onInfo(CastBean castBean, int i, int i1) {
            }

            @Override
            public void onInfo(CastBean castBean, int i, String s) {
            }

            @Override
            public void onVolumeChanged(CastBean castBean, float v) {
            }

            @Override
            public void onCompletion(CastBean castBean, int i) {
                //设备连接完成的返回信息
                Log.d(TAG, "onCompletion: " + castBean.serviceInfo.getName());
            }

            @Override
            public void onPositionUpdate(CastBean castBean, long l, long l1) {
            }

            @Override
            public void onSeekComplete(CastBean castBean, int i) {
            }

            @Override
            public void onError(CastBean castBean, int i, int i1) {
                binding.disconnectTv.post(() -> {
                    // Marks status 3 on the reported device, or on connectServiceInfo when the
                    // callback has none; when both are null no row changes but the toast still
                    // shows.
                    if (castBean.serviceInfo == null) {//没有设备信息时使用正在连接的设备
                        if (connectServiceInfo != null)
                            screenMirrorAdapter.setStatus(connectServiceInfo, 3);
                    } else {
                        screenMirrorAdapter.setStatus(castBean.serviceInfo, 3);
                    }
                    //以下错误码来自乐播
                    String errorMessage;
                    // Maps the second code to a message, e.g. 210004 shows the receiver-offline
                    // text, -2 and 0 both mean SDK auth failure, and any unlisted code shows the
                    // unknown-error text.
                    switch (i1) {
                        case -2:
                        case 0:
                            errorMessage = "SDK认证失败";
                            break;
                        case 210004:
                            errorMessage = "接收端不在线";
                            break;
                        case 211004:
                            errorMessage = "此设备不支持镜像";
                            break;
                        case 211026:
                            errorMessage = "请输入密码";
                            break;
                        case 2001:
                            errorMessage = "镜像暂停超时导致镜像结束";
                            break;
                        case 2002:
                            errorMessage = "镜像开始时立马切换到后台导致结束镜像";
                            break;
                        case 2003:
                            errorMessage = "折叠屏手机镜像时折叠与打开，退到后台结束镜像";
                            break;
                        case 211001:
                            errorMessage = "申请录屏权限发生异常";
                            break;
                        case 211002:
                            errorMessage = "申请录屏权限被拒绝";
                            break;
                        case 211050:
                            errorMessage = "网络通讯异常";
                            break;
                        case 211051:
                            errorMessage = "SDK不支持镜像";
                            break;
                        case 211052:
                            errorMessage = "接收端不支持此镜像";
                            break;
                        case 211053:
                            errorMessage = "没有云镜像权益";
                            break;
                        case 211054:
                            errorMessage = "输入异常";
                            break;
                        default: // 默认
                            errorMessage = "未知异常";
                            break;
                    }
                    errorMessage = TextUtils.isEmpty(errorMessage) ? "镜像 onError " + i + "/" + i1 : errorMessage;
                    ToastCompat.showToast(getContext(), errorMessage);
                });
            }
        });
        // Results are posted to the root view. An empty list only shows the placeholders and
        // leaves the current rows; a non-empty one replaces them and then re-adds the mirroring
        // device so its status survives the refresh.
        LelinkSourceSDK.getInstance().setBrowseResultListener((resultCode, list) -> {
            //list里面的信息就是搜索到的设备
            Log.d(TAG, "onBrowse: " + list.size() + ",i:" + resultCode);
            binding.getRoot().post(() -> {
                if (list.isEmpty()) {
                    binding.emptyDeviceIv.setVisibility(View.VISIBLE);
                    binding.emptyDeviceTv.setVisibility(View.VISIBLE);
                } else {
                    binding.emptyDeviceIv.setVisibility(View.GONE);
                    binding.emptyDeviceTv.setVisibility(View.GONE);
                    screenMirrorAdapter.setDatas(list);
                    if (lelinkServiceInfo != null && LelinkSourceSDK.getInstance().isMirroring()) {
                        screenMirrorAdapter.setData(lelinkServiceInfo);
                        screenMirrorAdapter.setStatus(lelinkServiceInfo, 2);
                    }
                }
            });
        });
    }

    // 设置弹窗的参数
    @Override
    protected WindowManager.LayoutParams generateWindowParams() {
        // Changes the dialog's current window attributes in place and returns that same object; it
        // needs getDialog() to be non-null.
        if (isPortrait) {
            //底部弹窗
            getDialog().getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Portrait gives a full-width sheet at the bottom with a slide animation, and the
            // other branch gives a 300dp window in the center, both with a light dim.
            getDialog().getWindow().getAttributes().dimAmount = 0.1f;
            getDialog().getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
            getDialog().getWindow().getAttributes().windowAnimations = R.style.BJYLiveBaseSendMsgDialogAnim;
        } else {
            //中央弹窗
            getDialog().getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            getDialog().getWindow().getAttributes().dimAmount = 0.1f;
            getDialog().getWindow().getAttributes().width = UtilsKt.getDp(300);
            getDialog().getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        }
        return getDialog().getWindow().getAttributes();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, landscape included, selects the centered layout.
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (getDialog() != null && getView() != null) {
            getView().destroyDrawingCache();
            // Inflates a fresh view into the same parent and swaps it in, then initWindow rebinds
            // the SDK and listeners and recreates the adapter.
            View view = onCreateView(getLayoutInflater(), (ViewGroup) getView().getParent(), getArguments());
            if (view != null) {
                getDialog().setContentView(view);
                initWindow(view); // 重新初始化
            }
            if (getDialog().getWindow() != null) {
                // Reapplies the window size and gravity for the new orientation.
                getDialog().getWindow().setAttributes(generateWindowParams());
            }
        }
    }

    /**
     * activity返回
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // The ZXing parse is tried first; if it yields nothing, a "qrCode" extra is accepted, but
        // only with the scanner's request code, RESULT_OK and a non-null intent.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);// 获取解析结果
        String qrCode = "";
        if (result != null && !TextUtils.isEmpty(result.getContents())) {
            Log.d(TAG, "result:" + result.getContents());
            qrCode = result.getContents();
        } else {
            if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("qrCode"))) {
                qrCode = data.getStringExtra("qrCode");
                Log.d(TAG, "qrCode:" + qrCode);
            }
        }
        // An empty result from both sources, e.g. a cancelled scan, does nothing.
        if (!TextUtils.isEmpty(qrCode)) {
            //解析二维码
            LelinkSourceSDK.getInstance().addQRCodeToLelinkServiceInfo(qrCode, (IServiceInfoParseListener) (resultCode1, serviceInfo) -> {
                //二维码解析结果回调
                binding.recyclerView.post(() -> {
                    // As with the pin code, 1 means the QR code resolved to a device, which then
                    // gets the Lelink type check.
                    if (resultCode1 == 1) {
                        //解析成功
                        if (serviceInfo.getTypes().contains("Lelink")) {//类型判断--只支持Lelink类型
                            screenMirrorAdapter.setData(serviceInfo);
                            binding.emptyDeviceIv.setVisibility(View.GONE);
                            binding.emptyDeviceTv.setVisibility(View.GONE);
                            startMirror(serviceInfo);
                        } else {
                            ToastCompat.showToast(getContext(), "不支持乐联协议");
                        }
                    } else {
                        //解析失败
                        ToastCompat.showToast(getContext(), "扫码失败");
                    }
                });
            });
        }
    }

    /**
     * Lets the host end mirroring; status updates still come through onStop.
     */
    public void stopPlay() {
        LelinkSourceSDK.getInstance().stopPlay();
    }

    /**
     * Pushes one PCM frame from the host into the mirror stream and drops it while nothing is
     * mirroring.
     */
    public void updateAudioData(byte[] data, boolean is48kHz, int audioChannel) {
        if (!LelinkSourceSDK.getInstance().isMirroring()) {
            return;
        }
        AudioFrameBean bean = new AudioFrameBean();
        bean.type = 1;
        // is48kHz true gives 48000 Hz, otherwise 44100 Hz.
        bean.sampleRate = is48kHz ? 48000 : 44100; // 采样率
        // Any count above one is sent as stereo, so 2 gives 12 while 1 or 0 gives 16.
        bean.channel = audioChannel > 1 ? 12 : 16;     // 同 AudioFormat，12 双声道，16 单声道
        bean.audioFormat = 2;         // 2 表示 16bit
        bean.offset = 0;
        // The whole array is sent, from offset 0 to data.length.
        bean.length = data.length;
        LelinkSourceSDK.getInstance().updateAudioData(data, bean);
    }

    /**
     * Applies the change to the SDK at once and stores it so later inits apply it again.
     */
    public void setEnableExternalAudio(boolean enableExternalAudio) {
        this.enableExternalAudio = enableExternalAudio;
        if (this.enableExternalAudio) {//是否启用外部音频输入
            LelinkSourceSDK.getInstance().enableExternalAudio();
        } else {
            LelinkSourceSDK.getInstance().disableExternalAudio();
        }
    }

    /**
     * Called on the UI thread with true from onStart and false from onStop; may be null.
     */
    private OnScreenMirrorStatusListener listener;

    public interface OnScreenMirrorStatusListener {
        void onScreenMirrorStatus(boolean status);
    }

    public void setListener(OnScreenMirrorStatusListener listener) {
        this.listener = listener;
    }
}

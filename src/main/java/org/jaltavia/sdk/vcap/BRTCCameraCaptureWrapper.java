/*
 * Turns a device camera into a video source for the capturer base class. init copies facing,
 * preferred id, rotation override and enumerator type from the config. It then builds a physical
 * capturer, or a VloudFakeCameraCapturer when permission is missing or creation fails, and adds a
 * GPU image processor to the default processor chain. createCameraCapturer picks an enumerator,
 * chooses a device by preferred id, then by facing, then the first name, and caches that device's
 * sizes deduplicated and sorted by area. selectedCameraName and cameraFacing are shared with the
 * event and switch handlers, which update them and forward each event to the listener.
 */
package org.jaltavia.sdk.vcap;

import android.content.Context;
import android.text.TextUtils;

import com.baijiayun.Camera1Enumerator;
import com.baijiayun.Camera2Enumerator;
import com.baijiayun.CameraEnumerationAndroid;
import com.baijiayun.CameraEnumerator;
import com.baijiayun.CameraSession;
import com.baijiayun.CameraVideoCapturer;
import com.baijiayun.Logging;
import com.baijiayun.Size;
import com.baijiayun.VloudFakeCameraCapturer;
import com.baijiayun.utils.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jaltavia.webrtc.sdk.BRTCCoreService;
import org.jaltavia.webrtc.sdk.BRTCUtils;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreLogLevel;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreLogModuleTag;
import org.jaltavia.webrtc.sdk.video.GPUImageProcessor;
import org.jaltavia.webrtc.sdk.video.ICaptureFrameListener;

public class BRTCCameraCaptureWrapper extends BRTCVideoCapturerWrapper {

    private static final String TAG = "CameraCaptureWrapper";

    /**
     * Receives the forwarded camera and switch events; while null, events are only acted on
     * internally and not forwarded.
     */
    protected CameraCapturerEventListener cameraCapturerEventListener;

    /**
     * Both lists belong to this instance, and createCameraCapturer replaces their contents with
     * the formats of the selected camera.
     */
    private List<CameraEnumerationAndroid.CaptureFormat> cameraFormatList = new ArrayList<>();
    // standardized size list, according to format list
    private List<Size> cameraSize = new ArrayList<>();

    /**
     * Stays null until init passes its readiness check, so setCaptureFrameListener does nothing
     * before that.
     */
    private GPUImageProcessor gpuImageProcessor;

    /**
     * Reused by later createCameraCapturer calls while non-null. destroy, resetCameraCapture and
     * the start error, error, disconnect and close events set it to null, so the next creation
     * chooses an enumerator again.
     */
    private CameraEnumerator cameraEnumerator;
    /**
     * Null before init, a VloudFakeCameraCapturer when permission is missing or creation failed,
     * otherwise the capturer built by the enumerator.
     */
    private CameraVideoCapturer cameraCapturer;
    // user set facing mode(front or back)
    private CameraFacing cameraFacing;
    /**
     * Empty means no preference; it is matched against device names ignoring case.
     */
    private String preferredCameraId = "";
    // Name of the currently selected camera, it maybe the same as the name set by the user, or it maybe the name found by searching accoring to cameraFacing
    private String selectedCameraName = "";
    // override rotation
    private Integer overrideRotation = null;

    // Preferred camera API ("camera1" or "camera2") used when creating the enumerator.
    // Default value is empty, the enumerator type is then decided automatically.
    private String cameraEnumType = "";
    /**
     * Read only when "camera1" is requested explicitly; the automatic fallback to Camera1 always
     * asks for texture output.
     */
    private boolean cameraToTexture;

    /**
     * Last size and frame rate handed to startCapture; restartCapture starts again with these same
     * values.
     */
    private Size captureSize = new Size(640, 360);
    private int captureFps = 30;

    public BRTCCameraCaptureWrapper(Context context) {
        super(context, false);
    }

    public void setCameraCapturerEventListener(CameraCapturerEventListener cameraCapturerEventListener) {
        this.cameraCapturerEventListener = cameraCapturerEventListener;
    }

    /**
     * Returns true only when the id actually changes; the new id is used at the next capturer
     * creation, not by the running capturer.
     */
    public boolean setPreferredCameraId(String preferredCameraId) {
        boolean needUpdate = !this.preferredCameraId.equals(preferredCameraId);
        this.preferredCameraId = preferredCameraId;
        return needUpdate;
    }

    @Override
    public void createUniqueId() {
        String id = "Camera";
        id += hashCode();
        capturerUniqueId = id;
    }

    @Override
    protected void init(BRTCVideoCapturerConfig config) {
        super.init(config);

        cameraFacing = config.cameraFacing;
        preferredCameraId = config.preferredCameraId;
        overrideRotation = config.overrideRotation;

        if (!TextUtils.isEmpty(config.cameraEnumType)) {
            setCameraEnumerator(config.cameraEnumType, config.cameraToTexture);
        }

        // Returning here leaves cameraCapturer and gpuImageProcessor as they were, which is null
        // on a first call.
        if (surfaceTextureHelper == null || videoSource.get() == null) {
            Logging.e(TAG, "init() called before surfaceTextureHelper or videoSource is ready.");
            return;
        }

        // Without permission, a fake capturer replaces whatever was there, including a physical
        // one; with permission, an existing physical capturer is kept and only a null or fake one
        // triggers creation.
        if (!BRTCUtils.hasCameraPermission(context)) {
            cameraCapturer = new VloudFakeCameraCapturer();
        } else if (cameraCapturer == null || cameraCapturer instanceof VloudFakeCameraCapturer) {
            if (!createCameraCapturer()) {
                BRTCUtils.reportAndLogout2(
                        TAG,
                        BRTCCoreLogLevel.WARNING,
                        BRTCCoreLogModuleTag.LM_VDM,
                        "Failed to create physical camera capture, use fake camera capture"
                );
                cameraCapturer = new VloudFakeCameraCapturer();
            }
        }

        if (cameraCapturer != null) {
            // proxyCaptureObserver receives the frames, so they pass through the base class before
            // reaching the video source.
            cameraCapturer.initialize(surfaceTextureHelper, context, proxyCaptureObserver);
        }
        // The processor uses the surface texture helper's handler and is registered both as a
        // beauty observer and in the default processor chain.
        gpuImageProcessor = new GPUImageProcessor(surfaceTextureHelper.getHandler());
        BRTCCoreService.getBeautyManager().addObserver(gpuImageProcessor);
        defaultVideoProcessor.addProcessor(gpuImageProcessor);
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        // Example: with cached sizes 640x480 and 1280x720, a 1280x700 request becomes 1280x720.
        // With an empty cache, as with a fake camera, the request is used unchanged. Size and fps
        // are stored even without a capturer, so a later restartCapture uses them.
        captureSize = getClosestSizeByResolution(width, height);
        captureFps = fps;
        if (cameraCapturer != null) {
            //update update closest resolution
            BRTCUtils.reportAndLogout2(TAG,
                    BRTCCoreLogLevel.INFO,
                    BRTCCoreLogModuleTag.LM_VDM,
                    "Update closest camera capture resolution, request(" + width + "x" + height + "), closest(" +
                            captureSize.width + "x" + captureSize.height + ")"
            );

            cameraCapturer.startCapture(captureSize.width, captureSize.height, captureFps);
        }
    }

    @Override
    public void stopCapture() {
        if (cameraCapturer != null) {
            // The capturer is disposed but the reference is kept; destroy and resetCameraCapture
            // clear it after calling this.
            cameraCapturer.dispose();
        }
    }

    @Override
    public void destroy() {
        LogUtil.i(TAG, "destroy CameraCaptureWrapper");
        // Capture is stopped before the references are dropped, and the base class is torn down
        // last.
        stopCapture();
        cameraEnumerator = null;
        cameraCapturer = null;
        super.destroy();
    }

    /**
     * Returns whether the facing changed. It steers device choice at the next creation when no
     * preferred id matches, and it gates enableTorch.
     */
    public boolean setCameraFacing(CameraFacing cameraFacing) {
        boolean needUpdate = this.cameraFacing != cameraFacing;
        this.cameraFacing = cameraFacing;
        return needUpdate;
    }

    public CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public boolean setCameraEnumerator(String cameraEnumType, boolean cameraToTexture) {
        // Returns true when either the type or the texture flag differs. It only takes effect
        // while no enumerator exists, because existing enumerators are reused.
        boolean needUpdate = !this.cameraEnumType.equals(cameraEnumType) || this.cameraToTexture != cameraToTexture;
        this.cameraEnumType = cameraEnumType;
        this.cameraToTexture = cameraToTexture;
        return needUpdate;
    }

    public boolean isCameraFake() {
        return cameraCapturer instanceof VloudFakeCameraCapturer;
    }

    private Size getClosestSizeByResolution(int width, int height) {
        if (cameraSize.isEmpty()) {
            return new Size(width, height);
        } else {
            return CameraEnumerationAndroid.getClosestSupportedSize(cameraSize, width, height);
        }
    }

    public boolean switchCamera() {
        // A true result only means the request was handed over; the outcome arrives later through
        // cameraSwitchHandler.
        if (cameraCapturer != null) {
            cameraCapturer.switchCamera(cameraSwitchHandler);
            return true;
        }
        return false;
    }

    public boolean switchCameraWithId(String cameraId) {
        LogUtil.i(TAG, "Want to switch camera from [" + selectedCameraName + "] to [" + cameraId + "] for " + cameraCapturer);
        // The comparison ignores case, so asking for the camera already selected, in any case,
        // returns false without calling the capturer.
        if (cameraCapturer != null && selectedCameraName.compareToIgnoreCase(cameraId) != 0) {
            cameraCapturer.switchCamera(cameraSwitchHandler, cameraId);
            return true;
        }
        LogUtil.w(TAG, "CameraCapture has not ready, or current select camera(" +
                selectedCameraName + ") does not need to switch. [" + cameraId + "]");
        return false;
    }

    public void setZoom(int zoom) {
        if (cameraCapturer != null) {
            cameraCapturer.setZoom(zoom);
        }
    }

    public boolean isCameraZoomSupported() {
        return cameraCapturer != null && cameraCapturer.isCameraZoomSupported();
    }

    public float getCameraZoomMaxRatio() {
        if (cameraCapturer == null) {
            // Without a capturer, 0.0f is reported as the maximum zoom ratio.
            return 0.0f;
        }
        return cameraCapturer.getCameraZoomMaxRatio();
    }

    public boolean isCameraTorchSupported() {
        return cameraCapturer != null && cameraCapturer.isCameraTorchSupported();
    }

    // isCameraTorchSupported not check current cameraFacing
    public boolean enableTorch(boolean isTorchOn) {
        // Returns false without calling the capturer when the facing is FRONT; any other facing is
        // passed on to the capturer.
        return cameraFacing != CameraFacing.FRONT && cameraCapturer != null && cameraCapturer.enableTorch(isTorchOn);
    }

    public boolean isCameraAutoFocusEnable() {
        return cameraCapturer != null && cameraCapturer.isAutoFocusEnable();
    }

    public int enableCameraAutoFocus(boolean enable) {
        if (cameraCapturer == null) {
            // Without a capturer this returns 0; otherwise it returns the capturer's own result
            // code.
            return 0;
        }
        return cameraCapturer.enableCameraAutoFocus(enable);
    }

    public int setFocusPosition(int left, int top) {
        if (cameraCapturer == null) {
            return 0;
        }
        return cameraCapturer.setCameraFocusPosition(left, top);
    }

    /**
     * Applies only to the current capturer and leaves the overrideRotation field unchanged, which
     * onFirstFrameAvailable applies again.
     */
    public void setOverrideRotation(int rotation) {
        if (cameraCapturer != null) {
            cameraCapturer.setOverrideRotation(rotation);
        }
    }

    private boolean preCreateCameraEnumerator() {
        // Only "camera1" or "camera2", ignoring case, creates an enumerator; any other type leaves
        // it null and returns false. An existing enumerator is kept untouched.
        if (cameraEnumerator == null) {

            if (cameraEnumType.equalsIgnoreCase("camera1")) {
                cameraEnumerator = new Camera1Enumerator(cameraToTexture);
                LogUtil.i(TAG, "PreSelection Use Camera1 API.(toTexture: " + cameraToTexture + ")");
            } else if (cameraEnumType.equalsIgnoreCase("camera2")) {
                cameraEnumerator = new Camera2Enumerator(context);
                LogUtil.i(TAG, "PreSelection Use Camera2 API.");
            } else {
                LogUtil.i(TAG, "PreSelection Use " + cameraEnumType + " API is not support");
            }
        }
        return cameraEnumerator != null;
    }

    private boolean createCameraEnumerator() {
        // Used after the explicit request: Camera2 when the device supports it, otherwise Camera1
        // with texture output.
        if (cameraEnumerator == null) {
            if (Camera2Enumerator.isSupported(context)) {
                cameraEnumerator = new Camera2Enumerator(context);
                LogUtil.i(TAG, "Use Camera2 API.");
            } else {
                cameraEnumerator = new Camera1Enumerator(true);
                LogUtil.i(TAG, "Does not support Camera2 API, use Camera1 instead");
            }
        }
        return cameraEnumerator != null;
    }

    private boolean createCameraCapturer() {
        // An existing physical capturer is reused as is, and its cached formats stay untouched.
        if (cameraCapturer != null && !(cameraCapturer instanceof VloudFakeCameraCapturer)) {
            return true;
        }

        if (!BRTCUtils.hasCameraPermission(context)) {
            BRTCUtils.reportAndLogout2(
                    TAG,
                    BRTCCoreLogLevel.ERROR,
                    BRTCCoreLogModuleTag.LM_VDM,
                    "Failed to create camera capture because insufficient permissions"
            );
            return false;
        }
        // The requested type is tried first. createCameraEnumerator then only makes its automatic
        // choice when this step produced no enumerator.
        if (!TextUtils.isEmpty(cameraEnumType)) {
            if (!preCreateCameraEnumerator()) {
                LogUtil.w(TAG,
                        "Prepare selection camera: " + cameraEnumType + "(toTexture: " + cameraToTexture + ") is not support, Use the default creation method"
                );
            }
        }

        if (!createCameraEnumerator()) {
            LogUtil.w(TAG, "Failed to create camera capture because CameraEnumerator is null object");
            return false;
        }

        String[] cameraNames = cameraEnumerator.getDeviceNames();
        // An empty name list is a failure, so callers fall back to a fake capturer.
        if (cameraNames.length == 0) {
            LogUtil.e(TAG, "Failed to create camera capture because not found any camera device name");
            return false;
        }


        LogUtil.i(TAG, "Create camera capture with facing " + cameraFacing.toString());

        for (String deviceName : cameraNames) {
            LogUtil.i(TAG, "Found camera device name: " + deviceName);
        }

        // The match ignores case, but selectedCameraName takes the preferredCameraId spelling
        // rather than the device's.
        if (!preferredCameraId.isEmpty()) {
            for (String deviceName : cameraNames) {
                if (deviceName.compareToIgnoreCase(preferredCameraId) == 0) {
                    selectedCameraName = preferredCameraId;
                    break;
                }
            }
        }

        // selectedCameraName is not cleared here; only resetCameraCapture empties it, so a name
        // left from earlier skips the facing search.
        if (TextUtils.isEmpty(selectedCameraName)) {
            LogUtil.i(TAG, "Not set camera name, search camera with facing " + cameraFacing.toString());
            // Takes the first device whose facing matches.
            for (String deviceName : cameraNames) {
                if (cameraFacing == CameraFacing.FRONT) {
                    if (cameraEnumerator.isFrontFacing(deviceName)) {
                        selectedCameraName = deviceName;
                        break;
                    }
                } else if (cameraFacing == CameraFacing.BACK) {
                    if (cameraEnumerator.isBackFacing(deviceName)) {
                        selectedCameraName = deviceName;
                        break;
                    }
                }
            }
        }

        // Example: names ["0","1"] with facing FRONT where neither reports front facing selects
        // "0".
        if (selectedCameraName.isEmpty()) {
            // Not found camera device name by facing, use first
            LogUtil.w(TAG, "Not found camera device name by facing(" + cameraFacing.toString() + "), use the first one");
            selectedCameraName = cameraNames[0];
        }
        LogUtil.i(TAG, "Select camera (" + selectedCameraName + "), facing: " + cameraFacing.toString());
        cameraCapturer = cameraEnumerator.createCapturer(selectedCameraName, cameraEventsHandler);

        // Both lists are emptied before refilling, so they describe only the newly selected
        // camera.
        cameraFormatList.clear();
        cameraSize.clear();
        for (CameraEnumerationAndroid.CaptureFormat format : cameraEnumerator.getSupportedFormats(selectedCameraName)) {
            cameraFormatList.add(format);
        }
        // Order matters: duplicates are removed, the list is sorted by area, then copied into
        // cameraSize, which therefore ends up in ascending area.
        removeRepeatFormat();
        sortCaptureFormat();
        formatCameraSize();
        BRTCUtils.reportAndLogout2(TAG,
                BRTCCoreLogLevel.WARNING,
                BRTCCoreLogModuleTag.LM_VDM,
                "Create camera with " +
                        (cameraEnumerator instanceof Camera1Enumerator ? "Camera1" : "Camera2") +
                        ", device names: " + Arrays.toString(cameraNames) +
                        ", preferredCameraId: " + preferredCameraId +
                        ", selectedCameraName(" + selectedCameraName + ") supported formats: " + new Gson().toJson(cameraSize)
        );
        // False when the enumerator produced no capturer; the formats are still cached in that
        // case.
        return cameraCapturer != null;
    }

    // Remove repeat camera capture format
    private void removeRepeatFormat() {
        // Formats with equal width and height, or with the two swapped, count as duplicates, and
        // the earlier one is kept; frame rates are ignored. Example: [1280x720, 640x480, 720x1280]
        // becomes [1280x720, 640x480]. Each removal restarts the scan through a recursive call.
        for (int i = 0; i < cameraFormatList.size(); i++) {
            for (int j = i + 1; j < cameraFormatList.size(); j++) {
                if ((cameraFormatList.get(i).width == cameraFormatList.get(j).width && cameraFormatList.get(i).height == cameraFormatList.get(j).height) ||
                        ((cameraFormatList.get(i).width == cameraFormatList.get(j).height && cameraFormatList.get(i).height == cameraFormatList.get(j).width))) {
                    cameraFormatList.remove(j);
                    removeRepeatFormat();
                }
            }
        }
    }

    // Sort camera capture format
    private void sortCaptureFormat() {
        // Exchange sort by pixel area, ascending. Example: 1280x720 (921600) before 640x480
        // (307200) are swapped; equal areas are never swapped.
        for (int i = 0; i < cameraFormatList.size(); i++) {
            for (int j = i + 1; j < cameraFormatList.size(); j++) {
                if (cameraFormatList.get(i).width * cameraFormatList.get(i).height > cameraFormatList.get(j).width * cameraFormatList.get(j).height) {
                    CameraEnumerationAndroid.CaptureFormat cf = cameraFormatList.get(i);
                    cameraFormatList.set(i, cameraFormatList.get(j));
                    cameraFormatList.set(j, cf);
                }
            }
        }
    }

    // Format resolution
    private List<Size> formatCameraSize() {
        // Appends to cameraSize without clearing it, relying on createCameraCapturer to have
        // cleared it; the returned list is that same field.
        if (cameraFormatList != null && !cameraFormatList.isEmpty()) {
            for (int i = 0; i < cameraFormatList.size(); i++) {
                Size size = new Size(cameraFormatList.get(i).width, cameraFormatList.get(i).height);
                LogUtil.i(TAG, "Camera size: [" + size.width + "x" + size.height + ", fps range: [" +
                        cameraFormatList.get(i).framerate.min + "~" + cameraFormatList.get(i).framerate.max + "]");
                cameraSize.add(size);
            }
        }
        return cameraSize;
    }

    public String[] getCameraNames() {
        // Prefers the enumerator. After error events have dropped it, the capturer's own name list
        // is used, and with neither an empty array is returned.
        if (cameraEnumerator != null) {
            return cameraEnumerator.getDeviceNames();
        } else if (cameraCapturer != null) {
            return cameraCapturer.getCameraNames();
        }
        return new String[0];
    }

    public List<CameraEnumerationAndroid.CaptureFormat> getCameraSupportFormats(String name) {
        // Queries the enumerator directly, so the result is the raw format list, not the
        // deduplicated, sorted cache.
        if (cameraEnumerator == null || name.isEmpty()) {
            return Collections.emptyList();
        }

        return cameraEnumerator.getSupportedFormats(name);
    }

    public void restartCapture() {
        // Restarts with the stored size and fps. If stopCapture is interrupted, the exception is
        // logged and capture is not started again.
        try {
            if (cameraCapturer != null) {
                cameraCapturer.stopCapture();
                cameraCapturer.startCapture(captureSize.width, captureSize.height, captureFps);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "Restart capture failed: " + e.getMessage());
        }
    }

    public void setCaptureFrameListener(ICaptureFrameListener l) {
        if (gpuImageProcessor != null) {
            gpuImageProcessor.setVideoFrameListener(l);
        }
    }

    public boolean resetCameraCapture() {
        // Clearing the enumerator, capturer and selected name makes createCameraCapturer redo
        // enumeration and selection in full. Unlike init, the GPU processor is not recreated, and
        // true is returned even when the fake capturer was used.
        stopCapture();
        cameraEnumerator = null;
        cameraCapturer = null;
        selectedCameraName = "";
        if (!createCameraCapturer()) {
            BRTCUtils.reportAndLogout2(
                    TAG,
                    BRTCCoreLogLevel.WARNING,
                    BRTCCoreLogModuleTag.LM_VDM,
                    "Failed to create physical camera capture, use fake camera capture"
            );
            cameraCapturer = new VloudFakeCameraCapturer();
        }
        if (cameraCapturer != null) {
            cameraCapturer.initialize(surfaceTextureHelper, context, proxyCaptureObserver);
        }
        return true;
    }

    public String getCurrentSelectCameraName() {
        return selectedCameraName;
    }

    /**
     * Start error, error, disconnect and close drop the enumerator so that the next creation
     * enumerates devices again; freeze, opening, opened and first frame keep it.
     */
    private CameraVideoCapturer.CameraEventsHandler cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraStartError(CameraSession.FailureType failureType, String errDescription) {
            cameraEnumerator = null;
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onCameraStartError(selectedCameraName, failureType, errDescription);
            }
        }

        @Override
        public void onCameraError(CameraSession.FailureType failureType, String errorMsg) {
            cameraEnumerator = null;
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onCameraError(selectedCameraName, failureType, errorMsg);
            }
        }

        @Override
        public void onCameraDisconnected() {
            cameraEnumerator = null;
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onCameraDisconnected(selectedCameraName);
            }
        }

        @Override
        public void onCameraFreezed(String errDescription) {
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onCameraFreezed(selectedCameraName, errDescription);
            }
        }

        @Override
        public void onCameraOpening(String name) {
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onCameraOpening(name);
            }
        }

        @Override
        public void onCameraOpened(String name) {
            LogUtil.i(TAG, "Camera opened: " + name);
            // The name the capturer actually opened replaces whatever the selection logic chose.
            selectedCameraName = name;
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onCameraOpened(name);
            }
        }

        @Override
        public void onFirstFrameAvailable() {
            // A rotation override from the config is applied again once frames flow.
            if (cameraCapturer != null && overrideRotation != null) {
                cameraCapturer.setOverrideRotation(overrideRotation);
            }
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onFirstFrameAvailable(selectedCameraName);
            }
        }

        @Override
        public void onCameraClosed() {
            cameraEnumerator = null;
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onCameraClosed(selectedCameraName);
            }
        }
    };

    /**
     * A successful switch updates facing and name, so later enableTorch and switchCameraWithId
     * calls see the new camera; a failed switch leaves both unchanged.
     */
    private final CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(String name, boolean is_front_camera) {
            LogUtil.i(TAG, "onCameraSwitchDone: " + name + ", isFrontCamera: " + is_front_camera);
            cameraFacing = is_front_camera ? CameraFacing.FRONT : CameraFacing.BACK;
            selectedCameraName = name;
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onCameraSwitchDone(selectedCameraName, is_front_camera);
            }
        }
        @Override
        public void onCameraSwitchError(String msg) {
            if (cameraCapturerEventListener != null) {
                cameraCapturerEventListener.onCameraSwitchError(selectedCameraName, msg);
            }
        }
    };

    /**
     * Each constant carries a fixed numeric id and a label, which toString returns for the log
     * lines.
     */
    public enum CameraFacing {
        FRONT(0, "FRONT"),
        BACK(1, "BACK");

        private int id;
        private String type;

        CameraFacing(int id, String type) {
            this.type = type;
            this.id = id;
        }

        @Override
        public String toString() {
            return type;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Callbacks receive selectedCameraName as it is when the event is forwarded, except opening
     * and opened, which pass the name reported by the capturer.
     */
    public interface CameraCapturerEventListener {
        void onCameraStartError(String cameraName, CameraSession.FailureType failureType, String error);

        void onCameraError(String cameraName, CameraSession.FailureType failureType, String error);

        void onCameraDisconnected(String cameraName);

        void onCameraClosed(String cameraName);

        void onCameraFreezed(String cameraName, String errDescription);

        void onCameraOpening(String cameraName);

        void onCameraOpened(String cameraName);

        void onFirstFrameAvailable(String cameraName);

        void onCameraSwitchDone(String cameraName, boolean is_front_camera);

        void onCameraSwitchError(String cameraName, String errorMsg);
    }
}

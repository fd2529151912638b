/*
 * Works out the video resolution for screen capture encoding from the screen size, the capture
 * size set by setCaptureSize, the capture type and several flags, all kept in shared static
 * fields. initRatio is expected to run first: it stores the screen size in landscape form, picks a
 * standard size tier and derives the vertical and horizontal aspect ratios from them.
 * setCaptureSize then records the capture size, caps the standard size to it and may refresh the
 * ratios. calculationSize is the entry point that reads this state; it delegates to
 * calculationRotationSize and calculationCapSize, and most paths end in fixExperienceWidth, which
 * enforces a minimum width. Every result is a two-element array of width then height.
 */
package com.hpplay.component.screencapture.encode;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hpplay.component.common.utils.CLog;
import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.component.screencapture.utils.ScreenUtil;

public class CaptureSizeUtils {
    private static final String TAG = "CaptureSizeUtils";

    /**
     * Threshold in initRatio: pad multi-window mode only forces 1920x1080 when the screen's
     * shorter side is at least this height.
     */
    public static int FULL_HD_HEIGHT = 1080;
    public static int EXPERIENCE_MIN_WIDTH = 496;//最小宽度，宽度小于该值时会被放大

    /**
     * Width and height passed to the last adjustStandardSize call, compared on the next call to
     * detect a change of screen size.
     */
    public static int mRequestedWidth;
    public static int mRequestedHeight;

    /**
     * Upper bound for the output size, set from the screen tier by adjustStandardSize and from the
     * capture size by adjustStandardSizeForSink; every calculation method reads it.
     */
    public static int STANDARD_WIDTH = 1920;
    public static int STANDARD_HEIGHT = 1080;

    /**
     * Screen size in landscape form: width always holds the longer side after initRatio.
     */
    public static int mSourceWidth;
    public static int mSourceHeight;

    public static int mCapWidth;//传递的采集宽高
    public static int mCapHeight; //传递的采集宽高
    /**
     * Capture type: 2 makes the calculations return the capture size as given, 1 takes a separate
     * orientation-based branch, and any other value uses the ratio-based paths.
     */
    public static int mCapType;

    /**
     * Without forced ratio these scale 16 and 9 by the source/standard proportions; for example,
     * source 2400x1080 with standard 1920x1080 gives 2400/1920*16 = 20 and 9, so 20:9.
     */
    public static float mVerticalRatioWidth = 16;
    public static float mVerticalRatioHeight = 9;

    public static float mHerizontalRatioWidth = 16;
    public static float mHerizontalRatioHeight = 9;

    public static int mDeviceType;

    public static boolean mExpansionScreen;

    /**
     * Used only by the source-aspect-ratio branch of calculationRotationSize; other paths align to
     * a fixed 16.
     */
    public static int ALIGNMENT = 16;//必须是2的倍数

    public static boolean mIsSourceAspectRatio;//用源宽高的比例生成分辨率

    public static boolean mIsPadMultiWindowMode;
    public static boolean mIsHForceRatio;


    public static void initRatio(boolean isForceRatio, boolean isHForceRatio, boolean isSourceAspectRatio, int alignment, Context context) {
        try {
            mIsHForceRatio = isHForceRatio;
            int[] size = ScreenUtil.getScreenSize(ModuleLinker.getInstance().getContext());
            // An odd dimension is floored to a multiple of 16 (1081 becomes 1072); even dimensions
            // are left as they are, even when not multiples of 16.
            if (size[0] % 2 != 0) {
                int w = size[0];
                size[0] = w / 16 * 16;
                CLog.w(TAG, "initRatio fix screen width from " + w + " to " + size[0]);
            }
            if (size[1] % 2 != 0) {
                int h = size[1];
                size[1] = h / 16 * 16;
                CLog.w(TAG, "initRatio fix screen height from " + h + " to " + size[1]);
            }
            // In pad multi-window mode with a tall enough screen, the size is forced to 1920x1080,
            // and calculationSize later returns the standard size directly.
            if (isPadMultiWindowMode(context) && size[1] >= FULL_HD_HEIGHT) {
                size[0] = 1920;
                size[1] = 1080;
                mIsPadMultiWindowMode = true;
            } else {
                mIsPadMultiWindowMode = false;
            }
            // Swapping into landscape form keeps the ratio and tier logic independent of the
            // current rotation.
            boolean horizontal = size[0] > size[1];
            int w = horizontal ? size[0] : size[1];
            int h = horizontal ? size[1] : size[0];
            mSourceWidth = w;
            mSourceHeight = h;

            // Must run before the ratios below, because they divide by the standard size it sets.
            adjustStandardSize(w, h);
            if (isForceRatio) {
                mVerticalRatioWidth = 16;
                mVerticalRatioHeight = 9;
            } else {
                mVerticalRatioWidth = 1f * mSourceWidth / STANDARD_WIDTH * 16;
                mVerticalRatioHeight = 1f * mSourceHeight / STANDARD_HEIGHT * 9;
            }

            if (isHForceRatio) {
                mHerizontalRatioWidth = 16;
                mHerizontalRatioHeight = 9;
            } else {
                mHerizontalRatioWidth = 1f * mSourceWidth / STANDARD_WIDTH * 16;
                mHerizontalRatioHeight = 1f * mSourceHeight / STANDARD_HEIGHT * 9;
            }
            mIsSourceAspectRatio = isSourceAspectRatio;
            // Only a positive even alignment is accepted; any other value keeps the previous
            // ALIGNMENT.
            if (alignment > 0 && alignment % 2 == 0) {
                ALIGNMENT = alignment;
            }
            CLog.w(TAG, "w=========" + size[0] + "h==========" + size[1] + "  verticalRatioWidth " + mHerizontalRatioWidth + " verticalRatioHeight " + mHerizontalRatioHeight + " isVForceRatio " + isForceRatio + " isHorForceRatio " + mIsHForceRatio);
            CLog.w(TAG, "mSourceWidth=========" + mSourceWidth + "mSourceHeight==========" + mSourceHeight + "  STANDARD_WIDTH " + STANDARD_WIDTH + " STANDARD_HEIGHT " + STANDARD_HEIGHT);
            CLog.w(TAG, "   horizontal;RatioWidth " + mHerizontalRatioWidth + "  horizontalRatioHeight " + mHerizontalRatioHeight + " isVForceRatio " + isForceRatio);
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
    }

    /**
     * If the capture size exceeds the screen in both dimensions the standard size is capped at the
     * screen size; otherwise the capture size is used as given. Source 2400x1080 with 3840x2160
     * gives 2400x1080, with 1280x720 gives 1280x720, and with 2560x1000 gives 2560x1000.
     */
    public static void adjustStandardSizeForSink(int width, int height) {
        if (width > mSourceWidth && height > mSourceHeight) {
            STANDARD_WIDTH = mSourceWidth;
            STANDARD_HEIGHT = mSourceHeight;
        } else {
            STANDARD_WIDTH = width;
            STANDARD_HEIGHT = height;
        }
        CLog.i(TAG, "adjustStandardSizeForSink   size ==> " + STANDARD_WIDTH + "  " + STANDARD_HEIGHT);
    }

    public static int getDeviceType() {
        return mDeviceType;
    }

    public static boolean isExpansionScreen() {
        return mExpansionScreen;
    }

    public static boolean isCaptureTypeTwo() {
        return mCapType == 2;
    }

    /**
     * Reads the current screen orientation each time; any failure is reported as landscape
     * (false).
     */
    public static boolean isPortraitScreen() {
        try {
            int[] size = ScreenUtil.getScreenSize(ModuleLinker.getInstance().getContext());
            return size[0] < size[1];
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
        return false;
    }

    /*
     宽度小于最小宽度时放大到最小宽度，高度按原宽高比例计算并调整为16的倍数，最大为1080
     */
    public static int[] fixExperienceWidth(int width, int height) {
        // Multiplies before dividing, so 360x640 gives 496*640/360 = 881, aligned to 880, for
        // 496x880. A height clamped to 1080 is not realigned.
        int w = width;
        int h = height;
        if (w < EXPERIENCE_MIN_WIDTH) {
            h = EXPERIENCE_MIN_WIDTH * h / w;
            if (h > 1080) {
                h = 1080;
            } else {
                h = h / 16 * 16;
            }
            CLog.i(TAG, "fixExperienceWidth from " + width + " * " + height + " to " + EXPERIENCE_MIN_WIDTH + " * " + h);
            w = EXPERIENCE_MIN_WIDTH;
        }
        return new int[]{w, h};
    }

    /**
     * Zero capture size reopens the recomputation in updateRatio and adjustStandardSize, which
     * both treat zero as unset.
     */
    public static void resetCaptureSize() {
        mCapWidth = 0;
        mCapHeight = 0;
    }

    public static void updateRatio(boolean isForceRatio, boolean isHForceRatio) {
        // The ratios are recomputed only while either capture dimension is zero; otherwise the
        // existing ratios are kept and only logged.
        if (mCapWidth == 0 || mCapHeight == 0) {
            if (isForceRatio) {
                mVerticalRatioWidth = 16;
                mVerticalRatioHeight = 9;
            } else {
                mVerticalRatioWidth = 1f * mSourceWidth / STANDARD_WIDTH * 16;
                mVerticalRatioHeight = 1f * mSourceHeight / STANDARD_HEIGHT * 9;
            }
            CLog.w(TAG, "vertical " + mVerticalRatioWidth + "*" + mVerticalRatioHeight);
            if (isHForceRatio) {
                mHerizontalRatioWidth = 16;
                mHerizontalRatioHeight = 9;
            } else {
                mHerizontalRatioWidth = 1f * mSourceWidth / STANDARD_WIDTH * 16;
                mHerizontalRatioHeight = 1f * mSourceHeight / STANDARD_HEIGHT * 9;
            }
        }
        CLog.w(TAG, "herz " + mHerizontalRatioWidth + "*" + mHerizontalRatioHeight + "isVForceRatio:" + isForceRatio + " isHForceRatio:" + isHForceRatio);
    }

    public static void setCaptureSize(int mCapWidth, int mCapHeight, int mCapType) {
        CaptureSizeUtils.mCapWidth = mCapWidth;
        CaptureSizeUtils.mCapHeight = mCapHeight;
        CaptureSizeUtils.mCapType = mCapType;
        // The standard size is capped to the capture size before updateRatio reads it.
        adjustStandardSizeForSink(mCapWidth, mCapHeight);
        updateRatio(false, false);
        CLog.w(TAG, "setCaptureSize,w: " + CaptureSizeUtils.mCapWidth + "h: " + CaptureSizeUtils.mCapHeight + "  capType: " + CaptureSizeUtils.mCapType);
    }

    public static void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public static void adjustStandardSize(int width, int height) {
        // Tiers are recomputed when no capture size is set or the input differs from the previous
        // call. Otherwise a standard size already capped by adjustStandardSizeForSink is kept.
        if (mCapWidth == 0 || mCapHeight == 0 || width != mRequestedWidth || height != mRequestedHeight) {
            // For example, 2400x1080 maps to 1920x1080, 1600x720 to 1280x720, and 1200x700 stays
            // 1200x700.
            if (width >= 1920 || height >= 1080) {
                STANDARD_WIDTH = 1920;
                STANDARD_HEIGHT = 1080;
            } else if (width < 1280 && height < 720) {
                STANDARD_WIDTH = width;
                STANDARD_HEIGHT = height;
            } else {
                STANDARD_WIDTH = 1280;
                STANDARD_HEIGHT = 720;
            }
        }
        mRequestedWidth = width;
        mRequestedHeight = height;
        CLog.i(TAG, width + "  " + height + "adjustStandardSize size ==> mCapWidth " + mCapWidth + "mCapHeight" + mCapHeight + " STANDARD" + STANDARD_WIDTH + "  " + STANDARD_HEIGHT);
    }

    public static int[] calculationRotationSize(boolean isPortrait, String encodeType) {
        int w = STANDARD_WIDTH;
        int h = STANDARD_HEIGHT;
        CLog.i(TAG, "calculationRotationSize ==> " + isPortrait + " encodeType " + encodeType + " capType " + mCapType);

        // Capture type 2 bypasses every adjustment, including the minimum width fix.
        if (mCapType == 2) {
            return new int[]{mCapWidth, mCapHeight};
        }
        if (mCapType == 1) {
            // Example for portrait with capture 1920x1080 and a 16:9 vertical ratio: 1080/16*9 =
            // 607.5, cast to 607 and aligned to 592, giving 592x1080.
            if (isPortrait) {
                // 竖屏时宽高互换，宽按竖屏比例计算
                w = STANDARD_HEIGHT;
                h = STANDARD_WIDTH;
                if (mCapHeight < mCapWidth) {
                    w = (int) (mCapHeight / mVerticalRatioWidth * mVerticalRatioHeight) / 16 * 16;
                    h = mCapHeight;
                }
            } else {
                // In landscape the capture size is just reoriented so the longer side is the
                // width.
                if (mCapHeight > mCapWidth) {
                    w = mCapHeight;
                    h = mCapWidth;
                } else {
                    w = mCapWidth;
                    h = mCapHeight;
                }
            }
            int[] fixSize = fixExperienceWidth(w, h);
            w = fixSize[0];
            h = fixSize[1];

            CLog.i(TAG + " isDirectly  rls", " in run  w " + w + " h  " + h);
            return new int[]{w, h};
        }

        // RGB encoding or device type 2 pins the portrait height at 1080 in both portrait branches
        // below.
        boolean isRgbOrDeviceTypeTwo = TextUtils.equals(encodeType, "RGB") || mDeviceType == 2;

        if (mIsSourceAspectRatio) {
            CLog.i(TAG, " isSourceAspectRatio  mSourceHeight: " + mSourceHeight + ", STANDARD_WIDTH: " + STANDARD_WIDTH + ", STANDARD_HEIGHT: " + STANDARD_HEIGHT);
            if (isPortrait) {
                // Since the source is stored in landscape form, s equals mSourceWidth.
                int s = Math.max(mSourceHeight, mSourceWidth);
                if (isRgbOrDeviceTypeTwo) {
                    h = 1080;
                } else {
                    // Source 2400x1080 with standard 1920x1080 gives h = 1920 and w =
                    // 1920/2400*1080 = 864, so 864x1920.
                    h = s >= STANDARD_WIDTH ? STANDARD_WIDTH : s >= STANDARD_HEIGHT ? STANDARD_HEIGHT : s / ALIGNMENT * ALIGNMENT;
                }
                w = (int) (((float) h / mSourceWidth) * mSourceHeight);
                w = w / ALIGNMENT * ALIGNMENT;
            } else {
                // The width is aligned only when it does not exceed the standard width. Source
                // 2400x1080 with standard 1920 gives 1920 and 1920*1080/2400 = 864.
                w = mSourceWidth > STANDARD_WIDTH ? STANDARD_WIDTH : mSourceWidth / ALIGNMENT * ALIGNMENT;
                h = (int) ((float) w * mSourceHeight / mSourceWidth) / ALIGNMENT * ALIGNMENT;
            }
            CLog.i("CaptureSizeUtils isSourceAspectRatio  rls", " in run  w " + w + " h  " + h + " align: " + ALIGNMENT);
            return new int[]{w, h};
        }

        if (isPortrait) {
            if (!isRgbOrDeviceTypeTwo) {
                if (mSourceHeight < STANDARD_HEIGHT) {
                    h = mSourceHeight / 16 * 16;
                } else {
                    h = STANDARD_HEIGHT;
                }
            } else {
                h = 1080;
            }
            // Height 1080 with a 20:9 ratio gives 486, aligned to 480. fixExperienceWidth then
            // raises it: 496*1080/480 = 1116, clamped to 1080, giving 496x1080. The second call
            // further down leaves that unchanged.
            w = (int) (h / mVerticalRatioWidth * mVerticalRatioHeight);
            w = w / 16 * 16;

            int[] fixSize = fixExperienceWidth(w, h);
            w = fixSize[0];
            h = fixSize[1];
        } else {
            // A capture size larger than the standard size in either dimension falls back to the
            // standard size.
            if (mCapWidth > STANDARD_WIDTH || mCapHeight > STANDARD_HEIGHT) {
                w = STANDARD_WIDTH;
                h = STANDARD_HEIGHT;
            } else {
                if (mIsHForceRatio) {
                    // With forced horizontal ratio, the capture size snaps down to the largest of
                    // the 1920x1080, 2560x1440 or 4096x2160 tiers whose width and height it both
                    // reaches. Sizes matching no tier go to calculationCapSize.
                    if ((mCapWidth == 1920 && mCapHeight == 1080) || (mCapWidth == 1280 && mCapHeight == 720)) {
                        w = mCapWidth;
                        h = mCapHeight;
                    } else if (mCapWidth < 2560 && mCapWidth >= 1920 && mCapHeight < 1440 && mCapHeight >= 1080) {
                        w = 1920;
                        h = 1080;
                    } else if (mCapWidth < 4096 && mCapWidth >= 2560 && mCapHeight < 2160 && mCapHeight >= 1440) {
                        w = 2560;
                        h = 1440;
                    } else if (mCapWidth >= 4096 && mCapHeight >= 2160) {
                        w = 4096;
                        h = 2160;
                    } else {
                        int[] size = calculationCapSize();
                        w = size[0];
                        h = size[1];
                    }
                } else {
                    int[] size = calculationCapSize();
                    w = size[0];
                    h = size[1];
                }
            }
        }
        int[] fixSize = fixExperienceWidth(w, h);
        w = fixSize[0];
        h = fixSize[1];

        CLog.i("CaptureSizeUtils rls", " in run  w " + w + " h  " + h);
        return new int[]{w, h};
    }


    public static int[] calculationSize(boolean isVirtualDisplay, boolean isExperienceScreen, String encodeType) {
        int w = STANDARD_WIDTH;
        int h = STANDARD_HEIGHT;
        try {
            // Multi-window mode skips every other rule and returns the standard size set by
            // initRatio.
            if (mIsPadMultiWindowMode) {
                CLog.i(TAG + " calculationSize", "isPadMultiWindowMode");
                return new int[]{STANDARD_WIDTH, STANDARD_HEIGHT};
            }
            CLog.i("CaptureSizeUtils rls", " calculationSize isFullScreen : " + isVirtualDisplay + " isExpansionScreen:  " + isExperienceScreen + " encodeType: " + encodeType);
            if (isVirtualDisplay || isExperienceScreen) {
                if (mCapType == 2) {
                    return new int[]{mCapWidth, mCapHeight};
                }
                if (mCapType == 1) {
                    // For type 1 the standard size is reduced to the horizontal ratio only when
                    // the source exceeds it. A 20:9 ratio with 1920x1080 gives 9/20*1920 = 864,
                    // for 1920x864; otherwise the standard size is returned as is.
                    if (mSourceWidth > STANDARD_WIDTH || mSourceHeight > STANDARD_HEIGHT) {
                        w = STANDARD_WIDTH;
                        h = (int) (mHerizontalRatioHeight / mHerizontalRatioWidth * STANDARD_WIDTH) / 16 * 16;
                        if (h > STANDARD_HEIGHT) {
                            h = STANDARD_HEIGHT;
                            w = (int) (mHerizontalRatioWidth / mHerizontalRatioHeight * STANDARD_HEIGHT) / 16 * 16;
                        }
                    }
                } else if (mIsSourceAspectRatio) {
                    // Virtual-display or expansion output is always treated as landscape here.
                    return calculationRotationSize(false, encodeType);
                } else {
                    int[] size = calculationCapSize();
                    w = size[0];
                    h = size[1];
                }
            } else {
                // Otherwise the result follows the screen's current orientation.
                return calculationRotationSize(isPortraitScreen(), encodeType);
            }

            CLog.i(TAG + " recalculationSize", " in run  w " + w + " h  " + h);
            return new int[]{w, h};

        } catch (Exception e) {
            CLog.w(TAG, e);
        }
        // Reached only after an exception; returns whatever w and h held at that point.
        return new int[]{w, h};
    }

    public static int[] calculationCapSize() {
        int w = STANDARD_WIDTH;
        int h = STANDARD_HEIGHT;
        // Multi-window or expansion screen returns the standard size unchanged.
        if (mIsPadMultiWindowMode || mExpansionScreen) {
            CLog.i(TAG + " calculationCapSize", "isPadMultiWindowMode || isExpansionScreen");
            return new int[]{w, h};
        } else if (!mIsHForceRatio) {
            w = STANDARD_WIDTH;
            // Width is kept at standard and height follows the horizontal ratio; if that exceeds
            // the standard height, height is capped and width derived instead.
            h = (int) (mHerizontalRatioHeight / mHerizontalRatioWidth * w) / 16 * 16;
            if (h > STANDARD_HEIGHT) {
                h = STANDARD_HEIGHT;
                w = (int) (mHerizontalRatioWidth / mHerizontalRatioHeight * h) / 16 * 16;
            }
        } else {
            if (mCapWidth <= STANDARD_WIDTH && mCapHeight <= STANDARD_HEIGHT) {
                w = mCapWidth;
                h = mCapHeight;
                // The exact sizes 1920x1080 and 1280x720 are kept; others are floored to multiples
                // of 16, so 1366x768 becomes 1360x768.
                if (!(w == 1920 && h == 1080) && !(w == 1280 && h == 720)) {
                    w = (int) (w / 16f) * 16;
                    h = (int) (h / 16f) * 16;
                }
            } else {
                w = STANDARD_WIDTH;
                h = (int) (mHerizontalRatioHeight / mHerizontalRatioWidth * w) / 16 * 16;
                if (h > STANDARD_HEIGHT) {
                    h = STANDARD_HEIGHT;
                    w = (int) (mHerizontalRatioWidth / mHerizontalRatioHeight * h) / 16 * 16;
                }
            }
        }
        CLog.i(TAG + " calculationCapSize", " CapWidth: " + mCapWidth + ", mCapHeight: " + mCapHeight + ", width: " + w + ", height: " + h);
        return new int[]{w, h};
    }

    public static void setExpansionScreen(boolean isExpansionScreen) {
        mExpansionScreen = isExpansionScreen;
    }

    /**
     * Detects the mode from marker substrings in the configuration's text form, or from one exact
     * lowercase model-plus-brand match. Any exception counts as not in this mode.
     */
    public static boolean isPadMultiWindowMode(Context context) {
        try {
            String multiWindowStr = context.getResources().getConfiguration().toString();
            if (multiWindowStr.contains("hw-magic-windows")) {
                return true;
            }
            if (multiWindowStr.contains("miui-magic-windows")) {
                return true;
            }
            if (multiWindowStr.contains("hwMultiwindow-magic")) {
                return true;
            }
            if (TextUtils.equals((Build.MODEL + Build.BRAND).toLowerCase().trim(), "DiLink5.0 For BYD AUTOBYD-AUTO".toLowerCase().trim())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
        return false;
    }


}

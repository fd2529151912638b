/*
 * Turns a photographed answer sheet into per-option fill decisions, and sends handwriting photos
 * to a remote recognizer, reporting every result to the host delegate. dealWithPhoto decodes the
 * file on a background thread and runs four steps in order: grayscale, Gaussian blur, inverted
 * adaptive threshold, then fill measurement. Each step announces its start and completion on the
 * UI thread. The last step measures ink density inside each option box of an AnswerSheetModel and
 * decides which of A–D are marked. Tuning values come from a stored config, which is read into
 * mConfig at construction and again before each photo.
 */
package com.pritanex.ui.special_test_choose.answersheetscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.pritanex.bean.HandWritingResultBean;
import com.pritanex.bean.RecognitionConfigBean;
import com.pritanex.net.LoaderNetCallBacks;
import com.pritanex.ui.special_test_choose.SpecialTestChooseDelegate;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class AnswerSheetScanPresenterImpl implements AnswerSheetScanPresenter {
    /**
     * Serves both as the Android context for intents and network requests and as the receiver of
     * every progress and result callback.
     */
    private final SpecialTestChooseDelegate mActivity;
    /**
     * Not final because dealWithPhoto re-reads it, so config changes saved after construction
     * apply to the next photo.
     */
    private RecognitionConfigBean mConfig;

    public AnswerSheetScanPresenterImpl(SpecialTestChooseDelegate activity) {
        this.mActivity = activity;
        // Parsed from the string stored under KEY_RECOGNITION_CONFIG.
        mConfig = RecognitionConfig.getRecognitionConfig(SpUtils.readString(SpType.KEY_RECOGNITION_CONFIG));
    }

    @Override
    public void handleActivityResult(int requestCode, final int resultCode, Intent data) {
        // Cancelled results and results without an intent are dropped, and the delegate is not
        // notified.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // CAMERA_REQUEST_CODE is the live camera result, and CROP_REQUEST_CODE is the one
            // used in cropPhoto.
            if (requestCode == CAMERA_REQUEST_CODE) {//实时拍照返回
                // If the extra is absent, getStringExtra returns null and new File(null) throws
                // NullPointerException.
                String path = data.getStringExtra("KEY_PHOTO_PATH");
                mActivity.onPhotoGet(new File(path));
            } else if (requestCode == CROP_REQUEST_CODE) {
                String path = data.getStringExtra("cropPath");
                mActivity.onPhotoCrop(new File(path));
            }
        }
    }

    @Override
    public void cropPhoto(File file) {
        Intent intent = new Intent(mActivity, CropDelegate.class);
        intent.putExtra("KEY_FILE_PATH", file.getAbsolutePath());
        // Forwards the delegate's getIsWuXia value unchanged under KEY_IS_WU_XIA.
        intent.putExtra("KEY_IS_WU_XIA", mActivity.getIsWuXia());
        // The result of this crop comes back through handleActivityResult with CROP_REQUEST_CODE.
        mActivity.startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    @Override
    public void dealWithPhoto(final File file) {
        // Re-read on the calling thread before the background job starts, so the pipeline below
        // sees the latest saved config.
        mConfig = RecognitionConfig.getRecognitionConfig(SpUtils.readString(SpType.KEY_RECOGNITION_CONFIG));
        ThreadUtils.runOnSubThread(() -> {
            Bitmap srcBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // decodeFile returns null for a missing or non-image file, and the job then ends
            // without sending any start or completion callback.
            if (srcBitmap == null) {
                return;
            }
            // Step numbers 1 to 4 below are passed with this total so the delegate can show
            // progress.
            int totalSteps = 4;
            Mat srcMat = new Mat();
            Utils.bitmapToMat(srcBitmap, srcMat);

            // The model is sized to the source image, and checkAnswer uses its box coordinates
            // directly as pixel positions in binaryMat.
            final AnswerSheetModel mAnswerSheet = new AnswerSheetModel(srcMat.width(), srcMat.height());
            // A failing step still returns its released, empty Mat, so later steps run on it and
            // report their own outcome through their own catch blocks.
            Mat grayMat = doGray(srcMat, 1, totalSteps);
            Mat blurMat = doBlur(grayMat, 2, totalSteps);
            Mat binaryMat = doBinary(blurMat, 3, totalSteps);

            Bitmap dstBitmap = createBitmapAsSrc(srcBitmap);
            if (!binaryMat.empty()) {
                Utils.matToBitmap(binaryMat, dstBitmap);
            }
            checkAnswer(binaryMat, mAnswerSheet, 4, totalSteps);
            // Mat pixel data lives in native memory outside the Java heap, so each intermediate is
            // released once checkAnswer has finished.
            srcMat.release();
            grayMat.release();
            blurMat.release();
            binaryMat.release();
        });
    }

    //识别填涂位置
    private void checkAnswer(Mat binaryMat, AnswerSheetModel sheetModel, int curStep, int totalStep) {
        stepDealStart(curStep, totalStep, "识别填涂位置");
        try {
            // First pass: stores the mean ink level of each option box in factorA to factorD.
            for (int i = 0; i < sheetModel.answerRows.size(); i++) {
                AnswerSheetModel.AnswerRowModel rowModel = sheetModel.answerRows.get(i);
                for (int j = 0; j < rowModel.answers.size(); j++) {
                    AnswerSheetModel.AnswerSheetItemModel itemModel = rowModel.answers.get(j);
                    for (int k = 0; k < itemModel.points.length; k++) {
                        // Points come in corner pairs: even index k is the top-left and k + 1 the
                        // bottom-right of option k / 2. Odd indices and a trailing unpaired point
                        // are skipped.
                        if (k % 2 == 0 && k < itemModel.points.length - 1) {
                            Point p1 = itemModel.points[k];
                            Point p2 = itemModel.points[k + 1];
                            // Shrinks the box by 10% of the answer size on each side, keeping the
                            // printed border out of the measurement. Example: with answerWidth 50
                            // and answerHeight 30, box (100,200)-(150,230) becomes
                            // (105,203)-(145,227).
                            float offsetX = sheetModel.answerWidth * 0.1f;
                            float offsetY = sheetModel.answerHeight * 0.1f;
                            p1 = new Point(p1.x + offsetX, p1.y + offsetY);
                            p2 = new Point(p2.x - offsetX, p2.y - offsetY);
                            // submat views binaryMat's data without copying. A rectangle outside
                            // the image throws, and the catch below then fails the whole step.
                            Mat roiMat = binaryMat.submat(new Rect(p1, p2));
                            MatOfDouble mean = new MatOfDouble();
                            MatOfDouble std = new MatOfDouble();
                            double[] meanBuffer = new double[1];
                            double[] stdBuffer = new double[1];
                            // In the inverted binary image, ink pixels are 255 and paper is 0, so
                            // the mean is the fill fraction times 255. A fully filled box gives
                            // about 255 and a half-filled box about 127.5.
                            Core.meanStdDev(roiMat, mean, std);
                            mean.get(0, 0, meanBuffer);
                            std.get(0, 0, stdBuffer);
                            float meanDouble = formatDouble(meanBuffer[0]);
                            // Pair 0 to 3 maps to A to D, and pairs beyond the fourth fall into
                            // default and are discarded.
                            switch (k / 2) {
                                default:
                                    break;
                                case 0:
                                    itemModel.factorA = meanDouble;
                                    break;
                                case 1:
                                    itemModel.factorB = meanDouble;
                                    break;
                                case 2:
                                    itemModel.factorC = meanDouble;
                                    break;
                                case 3:
                                    itemModel.factorD = meanDouble;
                                    break;
                            }
                            mean.release();
                            std.release();
                            roiMat.release();
                        }
                    }
                }
            }
            // Second pass: every factor of every item is gathered to set sheet-wide limits.
            List<AnswerSheetModel.AnswerSheetItemModel> allItems = new ArrayList<>();
            List<Float> allAFactor = new ArrayList<>();
            for (AnswerSheetModel.AnswerRowModel rowModel : sheetModel.answerRows) {
                for (AnswerSheetModel.AnswerSheetItemModel itemModel : rowModel.answers) {
                    allAFactor.add(itemModel.factorA);
                    allAFactor.add(itemModel.factorB);
                    allAFactor.add(itemModel.factorC);
                    allAFactor.add(itemModel.factorD);
                }
            }
            // After the ascending sort, the first element is the lightest box and the last the
            // darkest. With no items at all, get throws and the step reports failure.
            Collections.sort(allAFactor);
            // Caps the darkest value at 102, which is 40% of 255. Example: a darkest value of 180
            // becomes 102, while 90 stays 90.
            float topFactorMax = allAFactor.get(allAFactor.size() - 1) > 102 ? 102 : allAFactor.get(allAFactor.size() - 1);
            // Sheet-wide floor for a mark. With rate 1 and a top of 102, the floor is 40.8.
            float bottomFactorLimitA = topFactorMax * 0.4f * mConfig.limitAcceptMaxFactorRate;
            // Requires a spread between the darkest (capped) and lightest boxes above 63.75 ×
            // rate, that is 25% of 255. Otherwise every check below is false. Example at rate 1:
            // top 102 with min 30 gives 72, so true; with min 50 it gives 52, so false.
            boolean useCommonFactorLimit = topFactorMax - allAFactor.get(0) > 63.75f * mConfig.limitAcceptMaxFactorRate;
            for (AnswerSheetModel.AnswerRowModel rowModel : sheetModel.answerRows) {
                for (AnswerSheetModel.AnswerSheetItemModel itemModel : rowModel.answers) {
                    List<Float> singleFactorList = new ArrayList<>();
                    singleFactorList.add(itemModel.factorA);
                    singleFactorList.add(itemModel.factorB);
                    singleFactorList.add(itemModel.factorC);
                    singleFactorList.add(itemModel.factorD);
                    Collections.sort(singleFactorList);
                    // The item's own darkest option, uncapped.
                    float factorMax = singleFactorList.get(singleFactorList.size() - 1);
                    // An option counts when it beats both the sheet floor and 40% × rate of its
                    // item's darkest option, so several options of one item can pass. Example at
                    // rate 1 and top 102: factors 200, 90, 10, 5 give a floor of 40.8 and an item
                    // limit of 80, so A and B pass and C and D do not.
                    itemModel.checkA = itemModel.factorA > bottomFactorLimitA
                            && itemModel.factorA > factorMax * 0.4f * mConfig.limitAcceptMaxFactorRate
                            && useCommonFactorLimit;
                    itemModel.checkB = itemModel.factorB > bottomFactorLimitA
                            && itemModel.factorB > factorMax * 0.4f * mConfig.limitAcceptMaxFactorRate
                            && useCommonFactorLimit;
                    itemModel.checkC = itemModel.factorC > bottomFactorLimitA
                            && itemModel.factorC > factorMax * 0.4f * mConfig.limitAcceptMaxFactorRate
                            && useCommonFactorLimit;
                    itemModel.checkD = itemModel.factorD > bottomFactorLimitA
                            && itemModel.factorD > factorMax * 0.4f * mConfig.limitAcceptMaxFactorRate
                            && useCommonFactorLimit;
                    // Fallback when nothing passed: each option is compared with 40% × rate of the
                    // item's summed ink and with 15% × rate of the sheet top. Example at rate 1
                    // and top 102: factors 30, 5, 3, 2 sum to 40, giving a limit of 16 and a
                    // minimum of 15.3, so only A passes.
                    if (!itemModel.checkA && !itemModel.checkB && !itemModel.checkC && !itemModel.checkD) {
                        float factorSum = itemModel.factorA + itemModel.factorB + itemModel.factorC + itemModel.factorD;
                        float baseFactorLimit = factorSum * 0.4f * mConfig.limitAcceptMaxFactorRate;
                        itemModel.checkA = itemModel.factorA > baseFactorLimit && itemModel.factorA > 0.15f * topFactorMax * mConfig.limitAcceptMaxFactorRate && useCommonFactorLimit;
                        itemModel.checkB = itemModel.factorB > baseFactorLimit && itemModel.factorB > 0.15f * topFactorMax * mConfig.limitAcceptMaxFactorRate && useCommonFactorLimit;
                        itemModel.checkC = itemModel.factorC > baseFactorLimit && itemModel.factorC > 0.15f * topFactorMax * mConfig.limitAcceptMaxFactorRate && useCommonFactorLimit;
                        itemModel.checkD = itemModel.factorD > baseFactorLimit && itemModel.factorD > 0.15f * topFactorMax * mConfig.limitAcceptMaxFactorRate && useCommonFactorLimit;
                        // In the fallback, an option is recommended only when it holds at least
                        // 80% of the item's ink. In the example above, A at 30 is below 32, so it
                        // is checked but not recommended.
                        itemModel.recommendAcceptA = itemModel.checkA && itemModel.factorA >= factorSum * 0.8f;
                        itemModel.recommendAcceptB = itemModel.checkB && itemModel.factorB >= factorSum * 0.8f;
                        itemModel.recommendAcceptC = itemModel.checkC && itemModel.factorC >= factorSum * 0.8f;
                        itemModel.recommendAcceptD = itemModel.checkD && itemModel.factorD >= factorSum * 0.8f;
                    } else {
                        // Options found in the first pass are recommended as they are.
                        itemModel.recommendAcceptA = itemModel.checkA;
                        itemModel.recommendAcceptB = itemModel.checkB;
                        itemModel.recommendAcceptC = itemModel.checkC;
                        itemModel.recommendAcceptD = itemModel.checkD;
                    }
                    // Items are collected in row order, then answer order within each row.
                    allItems.add(itemModel);
                }
            }
            stepDealComplete(curStep, totalStep, "识别填涂位置", null, allItems, true);
        } catch (Exception e) {
            // Any exception in either pass is reported as a failure carrying its message, with no
            // items.
            stepDealComplete(curStep, curStep, "识别填涂位置失败：" + e.getMessage(), null, null, false);
        }
    }

    //二值化
    private Mat doBinary(Mat srcMat, int curStep, int totalStep) {
        stepDealStart(curStep, totalStep, "二值化");
        Mat dstMat = new Mat();
        try {
            // Each pixel is compared with the mean of its binaryBlockSize neighbourhood minus
            // binaryC, and THRESH_BINARY_INV turns dark ink into 255. OpenCV requires an odd
            // blockSize greater than 1 and an 8-bit single-channel input; otherwise it throws, and
            // the catch below handles it.
            Imgproc.adaptiveThreshold(srcMat, dstMat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, mConfig.binaryBlockSize, mConfig.binaryC);
            stepDealComplete(curStep, totalStep, "二值化", null, null, true);
        } catch (Exception e) {
            // Released on failure, so an empty Mat is returned.
            dstMat.release();
            stepDealComplete(curStep, curStep, "二值化失败：" + e.getMessage(), null, null, false);
        }
        return dstMat;
    }

    //高斯模糊降噪
    private Mat doBlur(Mat srcMat, int curStep, int totalStep) {
        stepDealStart(curStep, totalStep, "高斯模糊降噪");
        Mat dstMat = new Mat();
        try {
            // The square kernel of side blurSize must be odd and positive. A sigma of 0 makes
            // OpenCV derive the sigma from the kernel size.
            Imgproc.GaussianBlur(srcMat, dstMat, new Size(mConfig.blurSize, mConfig.blurSize), 0);
            stepDealComplete(curStep, totalStep, "高斯模糊降噪", null, null, true);
        } catch (Exception e) {
            dstMat.release();
            stepDealComplete(curStep, curStep, "高斯模糊降噪失败：" + e.getMessage(), null, null, false);
        }
        return dstMat;
    }

    //开始执行灰度化
    private Mat doGray(Mat srcMat, int curStep, int totalStep) {
        stepDealStart(curStep, totalStep, "灰度化");
        Mat dstMat = new Mat();
        try {
            // Reduces the four-channel Mat from bitmapToMat to the single 8-bit channel that
            // adaptive thresholding needs.
            Imgproc.cvtColor(srcMat, dstMat, Imgproc.COLOR_BGRA2GRAY);
            stepDealComplete(curStep, totalStep, "灰度化", null, null, true);
        } catch (Exception e) {
            dstMat.release();
            stepDealComplete(curStep, curStep, "灰度化失败：" + e.getMessage(), null, null, false);
        }
        return dstMat;
    }

    //保留两位小数
    private float formatDouble(double value) {
        // Math.round returns a long, and dividing it by a float gives a float. Example: 127.456
        // becomes 12745.6, rounds to 12746, and ends as 127.46.
        return Math.round(value * 100) / 100.0f;
    }

    private void stepDealComplete(int curStep, int totalStep, String stepName, Bitmap bitmap, List<AnswerSheetModel.AnswerSheetItemModel> allItems, boolean success) {
        // Posted to the UI thread because the pipeline runs on a background thread.
        ThreadUtils.runOnUIThread(() -> {
            mActivity.onPhotoDealComplete(allItems, stepName, success);
        });
    }

    private void stepDealStart(int curStep, int totalStep, String stepName) {
        // Posted to the UI thread for the same reason as the completion callback above.
        ThreadUtils.runOnUIThread(() -> {
            mActivity.onPhotoDealStart(stepName, curStep, totalStep);
        });
    }

    @Override
    public void sendHandWritingSinglePhotoImage(final File imageFile, final int questionCount) {
        // The question count is part of the request path. The request is tagged with the delegate,
        // which is the key OkGo uses to find requests by tag.
        PostRequest request = OkGo.post("https://recognition.example/api/getRecognitionResult/single/false/" + questionCount).tag(mActivity);
        // Sent as the multipart field "file", keeping the original file name, which is also what
        // the delegate receives back.
        request.params("file", imageFile, imageFile.getName());
        request.execute(new LoaderNetCallBacks<HandWritingResultBean>(mActivity, true) {
            @Override
            public void onResult(HandWritingResultBean data) {
                if (data.entity != null) {
                    ArrayList<String> answerList = new ArrayList<>();
                    ArrayList<Boolean> verifyFlagList = new ArrayList<>();
                    for (int i = 0; i < questionCount; i++) {
                        // entity is read at i + 1, so the response numbers questions from 1.
                        String entity = data.entity.get(i + 1);
                        if (entity != null && !entity.isEmpty()) {
                            // Each entry has the form "answer---->score". Example: "b---->0.97"
                            // gives "B", verified when 0.97 >= HAND_WRITING_ACCEPT_RATE. A
                            // non-numeric score makes parseFloat throw NumberFormatException.
                            String[] strings = entity.split("---->");
                            if (strings.length == 2) {
                                answerList.add(strings[0].toUpperCase());
                                verifyFlagList.add(Float.parseFloat(strings[1]) >= HAND_WRITING_ACCEPT_RATE);
                            } else {
                                // Missing or malformed entries still add an empty answer and a
                                // false flag, so both lists stay questionCount long and aligned by
                                // question.
                                answerList.add("");
                                verifyFlagList.add(false);
                            }
                        } else {
                            answerList.add("");
                            verifyFlagList.add(false);
                        }
                    }
                    mActivity.onHandWritingComplete(answerList, verifyFlagList, true, imageFile.getName());
                } else {
                    // Statuses 401 to 499 go to onHandWritingFail. Every other status, including
                    // 400 and 5xx, reports completion with null lists and success false.
                    if (data.status > 400 && data.status < 500) {
                        mActivity.onHandWritingFail();
                    } else {
                        mActivity.onHandWritingComplete(null, null, false, imageFile.getName());
                    }
                }
            }
        });
    }

    @Override
    public void sendHandWritingMultiplePhotoImage(final File imageFile, final int questionCount) {
        PostRequest request = OkGo.post("https://recognition.example/api/getRecognitionResult/multiple/false/" + questionCount).tag(mActivity);
        request.params("file", imageFile, imageFile.getName());
        request.execute(new LoaderNetCallBacks<HandWritingResultBean>(mActivity, true) {
            @Override
            public void onResult(HandWritingResultBean data) {
                if (data.entity != null) {
                    ArrayList<String> answerList = new ArrayList<>();
                    ArrayList<Boolean> verifyFlagList = new ArrayList<>();
                    for (int i = 0; i < questionCount; i++) {
                        String entity = data.entity.get(i + 1);
                        if (entity != null && !entity.isEmpty()) {
                            StringBuilder stringFinal = new StringBuilder();
                            //风险规则 所有的识别结果大于0.95
                            boolean risk = true;
                            // Parts are separated by a literal pipe, escaped because split takes a
                            // regex. Example: "a---->0.98|c---->0.96|a---->0.99".
                            String[] strings = entity.split("\\|");
                            for (String answerItem : strings) {
                                // Empty parts, such as those from a leading or doubled separator,
                                // are skipped without affecting risk.
                                if (!answerItem.isEmpty()) {
                                    String[] subAnswerItems = answerItem.split("---->");
                                    if (subAnswerItems.length == 2) {
                                        stringFinal.append(subAnswerItems[0].toUpperCase());
                                        if (Float.parseFloat(subAnswerItems[1]) < HAND_WRITING_ACCEPT_RATE) {
                                            risk = false;
                                        }
                                    } else {
                                        // A part without exactly one separator adds no letter and
                                        // clears the confident flag.
                                        risk = false;
                                    }
                                }
                            }
                            if (stringFinal.length() == 0) {
                                answerList.add("");
                                verifyFlagList.add(false);
                            } else {
                                // Removes repeated letters and sorts the rest by character code.
                                // Example: "ACA" becomes "AC".
                                List<Character> answerCharList = new ArrayList<>();
                                String formatFinalString = stringFinal.toString();
                                char[] answerCharBuffer = formatFinalString.toCharArray();
                                for (char c : answerCharBuffer) {
                                    if (!answerCharList.contains(c)) {
                                        answerCharList.add(c);
                                    }
                                }
                                Collections.sort(answerCharList);
                                StringBuilder stringSortFinal = new StringBuilder();
                                for (int j = 0; j < answerCharList.size(); j++) {
                                    stringSortFinal.append(answerCharList.get(j));
                                }
                                answerList.add(stringSortFinal.toString());
                                if (risk) {
                                    // The flag is true only if every part was confident and no
                                    // letter repeated. Example: "ACA" has length 3 against 2 for
                                    // "AC", so the flag is false.
                                    verifyFlagList.add(stringSortFinal.length() == stringFinal.length());
                                } else {
                                    verifyFlagList.add(false);
                                }
                            }
                        } else {
                            answerList.add("");
                            verifyFlagList.add(false);
                        }
                    }
                    mActivity.onHandWritingComplete(answerList, verifyFlagList, true, imageFile.getName());
                } else {
                    if (data.status > 400 && data.status < 500) {
                        mActivity.onHandWritingFail();
                    } else {
                        mActivity.onHandWritingComplete(null, null, false, imageFile.getName());
                    }
                }
            }
        });
    }

    //以图片为蓝本创建一个全空的bitmap图片，宽高与原图一致
    private Bitmap createBitmapAsSrc(Bitmap srcBitmap) {
        // matToBitmap in dealWithPhoto needs a bitmap of the Mat's exact size in ARGB_8888 or
        // RGB_565, so width, height and config are all taken from the decoded source.
        return Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
    }
}

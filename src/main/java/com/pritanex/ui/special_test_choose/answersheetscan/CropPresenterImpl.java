/*
 * Finds the four corner marks of a photographed answer sheet and saves the user's final crop as a
 * PNG, reporting results to a CropDelegate. Heavy work runs through ThreadUtils.runOnSubThread,
 * and every delegate callback is posted back with runOnUIThread. Automatic analysis converts the
 * photo to a binary image and template-matches a scaled marker bitmap in each quarter of the
 * image. It then checks the corner angles and side ratios, retries weak corners with Hough circle
 * detection, and picks the candidate quad closest to right angles. Progress lines gather in a
 * shared list that is written to a JSON file when analysis ends.
 */
package com.pritanex.ui.special_test_choose.answersheetscan;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.pritanex.utils.BitmapUtils;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.SpUtils;
import com.cylavia.academy.R;
import com.cylavia.core.utils.file.FileUtils;
import com.cylavia.core.utils.log.LGUtil;
import com.cylavia.utils.ThreadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Presenter that owns no views; it reads from the CropImageView or Bitmap passed in and reports
 * every outcome through the delegate supplied at construction.
 */
public class CropPresenterImpl implements CropPresenter {

    /**
     * Receiver of all progress, completion and error callbacks; it is only invoked from lambdas
     * posted to the UI thread.
     */
    private final CropDelegate mActivity;
    /**
     * Log lines for one analysis run; cleared at the start of each auto or manual analysis and
     * again after printAnalyzeProcess writes them to file.
     */
    private final ArrayList<String> mLogList = new ArrayList<>();

    public CropPresenterImpl(CropDelegate activity) {
        this.mActivity = activity;
    }

    @Override
    public void crop(final CropImageView imageView) {
        ThreadUtils.runOnUIThread(() -> mActivity.onCropBegin());

        // 开始耗时操作
        ThreadUtils.runOnSubThread(() -> {
            try {
                // The crop runs on the background thread; a null result is turned into an
                // exception so it takes the same onCropError path as a failed save.
                Bitmap cropBitmap = imageView.crop();
                if (cropBitmap == null) {
                    throw new RuntimeException("图片裁剪失败");
                }
                // The path is built from the log directory, a second-resolution timestamp and the
                // current user id.
                String bitmapOutputPath = createCropFilePath();
                // Saved at quality 100; any exception from saving skips onCropComplete and goes to
                // onCropError instead.
                BitmapUtils.save(cropBitmap, new File(bitmapOutputPath), 100);
                ThreadUtils.runOnUIThread(() -> mActivity.onCropComplete(bitmapOutputPath));
            } catch (Exception e) {
                // The error callback is posted to the UI thread.
                ThreadUtils.runOnUIThread(() -> mActivity.onCropError(e));
                e.printStackTrace();
            }
        });
    }

    @Override
    public void analyzeSrcBitmap(Bitmap srcBitmap, boolean isAutoAnalyze) {
        // A null bitmap returns here, so the delegate gets no start, progress or completion
        // callback at all.
        if (srcBitmap == null) {
            LGUtil.v("srcBitmap为空");
            return;
        }
        ThreadUtils.runOnSubThread(() -> {

            // Corner order used throughout: index 0 top-left, 1 top-right, 2 bottom-right, 3
            // bottom-left.
            Point[] pointArray = new Point[4]; // 1-tl,2-tr,3-br,4-bl

            // 加载定位标记图
            int dimens = (int) ((0.028f * srcBitmap.getWidth()) / 0.6f);
            Bitmap targetBitmap = BitmapUtils.loadBitmap(R.mipmap.answer_sheet_target, dimens, dimens);

            // 开始处理源图
            mLogList.clear();
            mLogList.add("src width : " + srcBitmap.getWidth());
            mLogList.add("src height : " + srcBitmap.getHeight());
            mLogList.add("target width : " + targetBitmap.getWidth());
            mLogList.add("target height : " + targetBitmap.getHeight());
            // Auto mode runs seven reported steps; manual mode skips all image processing and
            // returns a default inset quad.
            if (isAutoAnalyze) {
                long start = new Date().getTime();
                mLogList.add("auto analyze start at : " + NumberUtils.INSTANCE.getLongTimeStr(start));
                mLogList.add("step 1 start");
                stepDealStart(1, 7, "预处理答题图像");
                Mat mat_src = new Mat();
                Utils.bitmapToMat(srcBitmap, mat_src); // 原图转化为Java Mat
                Mat mat_src2 = doGray(mat_src, 1, 7); // 灰度图
                Mat mat_src3 = doBlur(mat_src2, 5, 1, 7); // 模糊
                // The photo uses a 5x5 blur and the template a 3x3 blur; both then go through the
                // same inverted adaptive threshold so they can be compared pixel for pixel.
                Mat mat_src4 = doBinary(mat_src3, 1, 7); // 二值化
                Utils.matToBitmap(mat_src4, createBitmapAsSrc(srcBitmap)); // 原图设置为目标图预览
                Mat mat_target = new Mat(); // 模板图
                Utils.bitmapToMat(targetBitmap, mat_target); // 模板图转化为Java Mat
                stepDealComplete(1, 7, "预处理答题图像", true);
                mLogList.add("step 1 completed");

                mLogList.add("step 2 start");
                stepDealStart(2, 7, "预处理定位标记");
                Mat mat_target2 = doGray(mat_target, 1, 7); // 灰度图
                Mat mat_target3 = doBlur(mat_target2, 3, 1, 7); // 模糊
                Mat mat_target4 = doBinary(mat_target3, 1, 7); // 二值化
                Utils.matToBitmap(mat_target4, createBitmapAsSrc(targetBitmap)); // 原图设置为目标图预览
                stepDealComplete(2, 7, "预处理定位标记", true);
                mLogList.add("step 2 completed");

                mLogList.add("step 3 start");
                int matchMethod = Imgproc.TM_SQDIFF;
                mLogList.add("match method : " + "Imgproc.TM_SQDIFF");

                // Expected match-result size for one quarter: for an 800x1000 (w x h) photo and a
                // 46 px template, rows = 500 - 46 + 1 = 455 and cols = 400 - 46 + 1 = 355.
                int result_rows = mat_src4.rows() / 2 - mat_target4.rows() + 1;
                int result_cols = mat_src4.cols() / 2 - mat_target4.cols() + 1;

                stepDealStart(3, 7, "左上定位标记分析");
                // This Mat is a region view over mat_src4, not a copy; findCircles later relies on
                // that when it reads the region offset with locateROI.
                Mat temp1 = new Mat(mat_src4, new Range(0, mat_src4.rows() / 2), new Range(0, mat_src4.cols() / 2)); // 取左上四分之一区
                Mat result1 = new Mat(result_rows, result_cols, mat_src4.type());
                Imgproc.matchTemplate(temp1, mat_target4, result1, matchMethod);
                // With TM_SQDIFF the best match is the minimum of the result map, which
                // getMatchLocation selects.
                Point matchLoc1 = getMatchLocation(matchMethod, Core.minMaxLoc(result1));
                // matchLoc is the top-left of the best window, so adding half the template size
                // gives the marker centre; quarters on the right or bottom also add half the image
                // width or height to return full-image coordinates.
                pointArray[0] = new Point(matchLoc1.x + mat_target4.cols() / 2, matchLoc1.y + mat_target4.rows() / 2); // 定位的标准还在黑色方块中间
                stepDealComplete(3, 7, "左上定位标记分析", true);
                mLogList.add("step 3 point 1 : x = " + pointArray[0].x + ", y = " + pointArray[0].y);

                stepDealStart(4, 7, "右上定位标记分析");
                Mat temp2 = new Mat(mat_src4, new Range(0, mat_src4.rows() / 2), new Range(mat_src4.cols() / 2, mat_src4.cols())); // 取右上四分之一区
                Mat result2 = new Mat(result_rows, result_cols, mat_src4.type());
                Imgproc.matchTemplate(temp2, mat_target4, result2, matchMethod);
                Point matchLoc2 = getMatchLocation(matchMethod, Core.minMaxLoc(result2));
                pointArray[1] = new Point(matchLoc2.x + mat_target4.cols() / 2 + mat_src4.cols() / 2,
                        matchLoc2.y + mat_target4.rows() / 2); // 定位的标准还在黑色方块中间
                stepDealComplete(4, 7, "右上定位标记分析", true);
                mLogList.add("step 3 point 2 : x = " + pointArray[1].x + ", y = " + pointArray[1].y);

                stepDealStart(5, 7, "右下定位标记分析");
                Mat temp3 = new Mat(mat_src4, new Range(mat_src4.rows() / 2, mat_src4.rows()), new Range(mat_src4.cols() / 2, mat_src4.cols())); // 取右下四分之一区
                Mat result3 = new Mat(result_rows, result_cols, mat_src4.type());
                Imgproc.matchTemplate(temp3, mat_target4, result3, matchMethod);
                Point matchLoc3 = getMatchLocation(matchMethod, Core.minMaxLoc(result3));
                pointArray[2] = new Point(matchLoc3.x + mat_target4.cols() / 2 + mat_src4.cols() / 2,
                        matchLoc3.y + mat_target4.rows() / 2 + mat_src4.rows() / 2); // 定位的标准还在黑色方块中间
                stepDealComplete(5, 7, "右下定位标记分析", true);
                mLogList.add("step 3 point 3 : x = " + pointArray[2].x + ", y = " + pointArray[2].y);

                stepDealStart(6, 7, "左下定位标记分析");
                Mat temp4 = new Mat(mat_src4, new Range(mat_src4.rows() / 2, mat_src4.rows()), new Range(0, mat_src4.cols() / 2)); // 取左下四分之一区
                Mat result4 = new Mat(result_rows, result_cols, mat_src4.type());
                Imgproc.matchTemplate(temp4, mat_target4, result4, matchMethod);
                Point matchLoc4 = getMatchLocation(matchMethod, Core.minMaxLoc(result4));
                pointArray[3] = new Point(matchLoc4.x + mat_target4.cols() / 2,
                        matchLoc4.y + mat_target4.rows() / 2 + mat_src4.rows() / 2); // 定位的标准还在黑色方块中间
                stepDealComplete(6, 7, "左下定位标记分析", true);
                mLogList.add("step 3 point 4 : x = " + pointArray[3].x + ", y = " + pointArray[3].y);

                mLogList.add("step 3 completed");

                stepDealStart(7, 7, "定位标记校验");
                // A copy is taken first because refreshPoints overwrites rejected corners in place
                // with (0,0); this copy keeps the raw template-match results for findBetterPoints.
                Point[] originPoints = pointArray.clone(); // 定位标记分析初始结果
                refreshPoints(pointArray); // 剔除角度不合理的点并计算纵横比
                // 检测校验后依然存在点位为0的情况（即表示有标记没检测到 或者 角度及纵横比错误）
                if (checkPointsSuccess(pointArray)) {
                    mLogList.add("auto analyze success , finish without circle check");
                    for (int i = 0; i < pointArray.length; i++) {
                        Point point2 = pointArray[i];
                        mLogList.add("point" + (i + 1) + " : x = " + point2.x + ", y = " + point2.y);
                    }
                    printAnalyzeProcess(start);

                    stepDealComplete(7, 7, "定位标记校验", true);
                    ThreadUtils.runOnUIThread(() -> mActivity.onAnalyzeSrcBitmapComplete(srcBitmap, pointArray, true));
                } else {
                    mLogList.add("auto analyze fail , start circle check");
                    // Circle search is only run in quarters whose corner was zeroed; corners that
                    // passed keep their template-match point.
                    Point[] circlePoints = doCircleCheckInPartArea(temp1, temp2, temp3, temp4, pointArray); // 进行圆形识别补充分析得出最终结果
                    pointArray[0] = circlePoints[0];
                    pointArray[1] = circlePoints[1];
                    pointArray[2] = circlePoints[2];
                    pointArray[3] = circlePoints[3];
                    // Snapshot of the circle-check result, compared with the raw template results
                    // if this second check also fails.
                    Point[] circleCheckPoints = pointArray.clone(); // 圆形检测结果
                    // 再次检测是否成功
                    if (checkPointsSuccess(pointArray)) {
                        stepDealComplete(7, 7, "定位标记校验", true);
                        ThreadUtils.runOnUIThread(() -> mActivity.onAnalyzeSrcBitmapComplete(srcBitmap, pointArray, true));
                        mLogList.add("auto analyze success");
                        for (int i = 0; i < pointArray.length; i++) {
                            Point point2 = pointArray[i];
                            mLogList.add("point" + (i + 1) + " : x = " + point2.x + ", y = " + point2.y);
                        }
                        printAnalyzeProcess(start);
                    } else {
                        stepDealComplete(7, 7, "定位标记校验", false);
                        mLogList.add("auto analyze fail");
                        // 返回纵横比和角度最好的数组
                        ThreadUtils.runOnUIThread(() -> mActivity.onAnalyzeSrcBitmapComplete(srcBitmap,
                                findBetterPoints(originPoints, circleCheckPoints), false));
                        printAnalyzeProcess(start);
                    }
                }
                // Native Mat memory is freed by hand; the quarter views are released along with
                // their parent binary image.
                result1.release();
                result2.release();
                result3.release();
                result4.release();
                temp1.release();
                temp2.release();
                temp3.release();
                temp4.release();
                mat_src.release();
                mat_src2.release();
                mat_src3.release();
                mat_src4.release();
                mat_target.release();
                mat_target2.release();
                mat_target3.release();
                mat_target4.release();
            } else {
                // Default quad inset by one fifth on every side using integer division: 1000x800
                // gives (200,160), (800,160), (800,640), (200,640).
                int tempWidth = srcBitmap.getWidth();
                int tempHeight = srcBitmap.getHeight();
                pointArray[0] = new Point(tempWidth / 5, tempHeight / 5);
                pointArray[1] = new Point(tempWidth / 5 * 4, tempHeight / 5);
                pointArray[2] = new Point(tempWidth / 5 * 4, tempHeight / 5 * 4);
                pointArray[3] = new Point(tempWidth / 5, tempHeight / 5 * 4);

                ThreadUtils.runOnUIThread(() -> mActivity.onAnalyzeSrcBitmapComplete(srcBitmap, pointArray, true));
            }
        });
    }

    /**
     * Appends the finish time and the elapsed seconds (milliseconds / 1000.0), writes the whole
     * log list under "AutoAnalyze" for the current user, then empties it.
     */
    private void printAnalyzeProcess(long start) {
        long end = new Date().getTime();
        mLogList.add("auto analyze finish at : " + NumberUtils.INSTANCE.getLongTimeStr(end));
        mLogList.add("total used time : " + (end - start) / 1000.0);
        FileUtils.saveJsonToFile(mLogList, "AutoAnalyze", SpUtils.getUserId());
        mLogList.clear();
    }

    /**
     * Scores each set by the sum of |angle - 90| over its four corner angles from calcAngle, and
     * keeps the lower score, with ties going to the second set. Example: angles 88, 92, 90, 90
     * score 4 and beat 85, 95, 90, 90, which score 10.
     */
    private Point[] findBetterPoints(Point[] keepDifferentPoints, Point[] circleCheckPoints) {
        // 计算四个角的角度
        mLogList.add("find better points calc first angle start");
        double[] keepDifferentAngles = calcAngle(keepDifferentPoints);
        mLogList.add("find better points calc first angle complete");
        mLogList.add("find better points calc second angle start");
        double[] circleCheckAngles = calcAngle(circleCheckPoints);
        mLogList.add("find better points calc second angle complete");

        double keepDifferentDistance = 0;
        for (double v1 : keepDifferentAngles) {
            keepDifferentDistance += Math.abs(v1 - 90);
        }

        double circleCheckDistance = 0;
        for (double v2 : circleCheckAngles) {
            circleCheckDistance += Math.abs(v2 - 90);
        }

        if (keepDifferentDistance < circleCheckDistance) {
            mLogList.add("find better points first return");
            return keepDifferentPoints;
        } else {
            mLogList.add("find better points second return");
            return circleCheckPoints;
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean checkPointsSuccess(Point[] points) {
        mLogList.add("check points success start");
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            mLogList.add("check points success : point " + i + " , x = " + point.x + " , y = " + point.y);
        }
        if (points.length != 4) {
            mLogList.add("check points success complete : false");
            return false;
        }
        int fakePointIndex = findFakePointIndex(points);
        mLogList.add("check points success complete : " + (fakePointIndex == -1));
        return fakePointIndex == -1;
    }

    // x和y都大于0时才表示是真实角
    private int findFakePointIndex(Point[] points) {
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            if (point.x <= 0 || point.y <= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Assigns corners by geometry rather than array order. After sorting by x, the two leftmost
     * points form the left side, and in each pair the smaller y (image y grows downward) is the
     * top. Zeroed points sort to the far left and so distort the angles.
     */
    private double[] calcAngle(Point[] points) {
        ArrayList<Point> arrayList = new ArrayList<>(Arrays.asList(points));
        Collections.sort(arrayList, (o1, o2) -> {
            float diff = o1.x - o2.x;
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            }
            return 0;
        });

        double[] resultArray = new double[4];

        Point leftPoint1 = arrayList.get(0);
        Point leftPoint2 = arrayList.get(1);
        // 计算左上角点的坐标
        Point tl;
        // 计算左下角点的坐标
        Point bl;
        if (leftPoint1.y > leftPoint2.y) {
            tl = leftPoint2;
            bl = leftPoint1;
        } else {
            tl = leftPoint1;
            bl = leftPoint2;
        }

        Point rightPoint1 = arrayList.get(2);
        Point rightPoint2 = arrayList.get(3);
        // 计算右上角点的坐标
        Point tr;
        // 计算右下角点的坐标
        Point br;
        if (rightPoint1.y > rightPoint2.y) {
            tr = rightPoint2;
            br = rightPoint1;
        } else {
            tr = rightPoint1;
            br = rightPoint2;
        }

        // 上下两条边的斜率避免无穷大
        float kw1xDiff = tr.x - tl.x;
        if (kw1xDiff == 0) {
            kw1xDiff = 0.0001f;
        }
        float kw1 = 1.0f * (tr.y - tl.y) / kw1xDiff;

        float kw2xDiff = br.x - bl.x;
        if (kw2xDiff == 0) {
            kw2xDiff = 0.0001f;
        }
        float kw2 = 1.0f * (br.y - bl.y) / kw2xDiff;

        // 左右两条边的斜率避免无穷大
        float kh1xDiff = bl.x - tl.x;
        if (kh1xDiff == 0) {
            kh1xDiff = 0.0001f;
        }
        float kh1 = 1.0f * (bl.y - tl.y) / kh1xDiff;

        float kh2xDiff = br.x - tr.x;
        if (kh2xDiff == 0) {
            kh2xDiff = 0.0001f;
        }
        float kh2 = 1.0f * (br.y - tr.y) / kh2xDiff;

        // Each edge is reduced to its absolute tilt from horizontal, between 0 and 90 degrees.
        double kw1Angle = Math.abs(Math.toDegrees(Math.atan(kw1)));
        double kw2Angle = Math.abs(Math.toDegrees(Math.atan(kw2)));
        double kh1Angle = Math.abs(Math.toDegrees(Math.atan(kh1)));
        double kh2Angle = Math.abs(Math.toDegrees(Math.atan(kh2)));

        mLogList.add("calc kw1 angle : " + kw1Angle);
        mLogList.add("calc kw2 angle : " + kw2Angle);
        mLogList.add("calc kh1 angle : " + kh1Angle);
        mLogList.add("calc kh2 angle : " + kh2Angle);

        // For an axis-aligned rectangle the top edge tilt is 0 and the left edge tilt is about 90,
        // so top-left = 90 - 0 = 90 and top-right = 0 + 180 - 90 = 90.
        resultArray[0] = kh1Angle - kw1Angle; // 左上
        resultArray[1] = kw1Angle + 180 - kh2Angle; // 右上
        resultArray[2] = kh2Angle - kw2Angle; // 右下
        resultArray[3] = kw2Angle + 180 - kh1Angle; // 左下

        mLogList.add("calc tl angle : " + resultArray[0]);
        mLogList.add("calc tr angle : " + resultArray[1]);
        mLogList.add("calc br angle : " + resultArray[2]);
        mLogList.add("calc bl angle : " + resultArray[3]);

        return resultArray;
    }

    /**
     * Mutates and returns the same array: a corner passes if its angle is within 0.85 to 1.15 of
     * 90 degrees (76.5 to 103.5). The first passing corner whose two adjacent sides have a ratio
     * inside the allowed band also passes both neighbouring corners. Every corner still failing is
     * set to (0,0).
     */
    private Point[] refreshPoints(Point[] points) {

        double[] angleArray = calcAngle(points);

        double tlAngle = angleArray[0];
        double trAngle = angleArray[1];
        double brAngle = angleArray[2];
        double blAngle = angleArray[3];

        boolean tlPass = tlAngle / 90 >= 0.85f && tlAngle / 90 <= 1.15f;
        boolean trPass = trAngle / 90 >= 0.85f && trAngle / 90 <= 1.15f;
        boolean brPass = brAngle / 90 >= 0.85f && brAngle / 90 <= 1.15f;
        boolean blPass = blAngle / 90 >= 0.85f && blAngle / 90 <= 1.15f;

        // 计算四个边的长度
        // 计算上下左右边长
        double w1 = calcPointsDistance(points[1], points[0]);
        double w2 = calcPointsDistance(points[2], points[3]);
        double h1 = calcPointsDistance(points[3], points[0]);
        double h2 = calcPointsDistance(points[2], points[1]);

        mLogList.add("calc w1 length : " + w1);
        mLogList.add("calc w2 length : " + w2);
        mLogList.add("calc h1 length : " + h1);
        mLogList.add("calc h2 length : " + h2);

        boolean changeAngle = false;

        // Checked in the order top-left, top-right, bottom-right, bottom-left; once changeAngle is
        // set, later corners skip their ratio check, so at most one corner promotes its
        // neighbours.
        if (tlPass) {
            // 检测宽高比是否合理
            double wArg1 = w1 / h1;
            // The width/height ratio must lie strictly between the two bounds. The opposite corner
            // is not promoted and keeps its own angle result.
            if (wArg1 < 1.0640569925308228f && wArg1 > 0.7864769101142883f) {
                trPass = true;
                blPass = true;
                changeAngle = true;
            }
        }

        if (trPass && !changeAngle) {
            double wArg2 = w1 / h2;
            // 检测宽高比是否合理
            if (wArg2 < 1.0640569925308228f && wArg2 > 0.7864769101142883f) {
                tlPass = true;
                brPass = true;
                changeAngle = true;
            }
        }

        if (brPass && !changeAngle) {
            double wArg3 = w2 / h2;
            // 检测宽高比是否合理
            if (wArg3 < 1.0640569925308228f && wArg3 > 0.7864769101142883f) {
                trPass = true;
                blPass = true;
                changeAngle = true;
            }
        }

        if (blPass && !changeAngle) {
            double wArg4 = w2 / h1;
            // 检测宽高比是否合理
            if (wArg4 < 1.0640569925308228f && wArg4 > 0.7864769101142883f) {
                tlPass = true;
                brPass = true;
                changeAngle = true;
            }
        }

        mLogList.add("finish change angle check : " + changeAngle);

        // (0,0) is the rejection marker that findFakePointIndex and doCircleCheckInPartArea test
        // for.
        if (!tlPass) {
            points[0] = new Point(0, 0);
        }

        if (!trPass) {
            points[1] = new Point(0, 0);
        }

        if (!brPass) {
            points[2] = new Point(0, 0);
        }

        if (!blPass) {
            points[3] = new Point(0, 0);
        }

        return points;
    }

    // 两点长度
    private double calcPointsDistance(Point p1, Point p2) {
        return Math.sqrt(Math.pow((p2.y - p1.y), 2) + Math.pow((p2.x - p1.x), 2));
    }

    /**
     * Each corner gets a candidate list that starts with its current point, even when that point
     * is (0,0), plus any circle centres found in its quarter. Every combination of one candidate
     * per corner is then tried. Example: 3 circles at top-left and none elsewhere gives 4 x 1 x 1
     * x 1 = 4 combinations.
     */
    private Point[] doCircleCheckInPartArea(Mat temp1, Mat temp2, Mat temp3, Mat temp4, Point[] points) {

        ArrayList<Point> tlPointList = new ArrayList<>();
        tlPointList.add(points[0]);

        ArrayList<Point> trPointList = new ArrayList<>();
        trPointList.add(points[1]);

        ArrayList<Point> brPointList = new ArrayList<>();
        brPointList.add(points[2]);

        ArrayList<Point> blPointList = new ArrayList<>();
        blPointList.add(points[3]);

        // 在未定位到的定位标记范围内找圆形
        for (int i = 0; i < points.length; i++) {
            Point tempPoint = points[i];
            if (tempPoint.x <= 0 || tempPoint.y <= 0) {
                switch (i) {
                    case 0:
                        tlPointList.addAll(findCircles(temp1, "tl circle check"));
                        break;
                    case 1:
                        trPointList.addAll(findCircles(temp2, "tr circle check"));
                        break;
                    case 2:
                        brPointList.addAll(findCircles(temp3, "br circle check"));
                        break;
                    case 3:
                        blPointList.addAll(findCircles(temp4, "bl circle check"));
                        break;
                }
            }
        }

        // 生成所有组合
        ArrayList<Point[]> outList = new ArrayList<>();
        for (int i = 0; i < tlPointList.size(); i++) {
            Point point1 = tlPointList.get(i);
            for (int j = 0; j < trPointList.size(); j++) {
                Point point2 = trPointList.get(j);
                for (int k = 0; k < brPointList.size(); k++) {
                    Point point3 = brPointList.get(k);
                    for (int n = 0; n < blPointList.size(); n++) {
                        Point point4 = blPointList.get(n);
                        outList.add(new Point[]{
                                point1,
                                point2,
                                point3,
                                point4
                        });
                    }
                }
            }
        }

        // 对所有点位组合进行过滤
        ArrayList<Point[]> filterOutList = new ArrayList<>();
        for (Point[] tempPoints : outList) {
            // The first check drops any combination that still holds a (0,0) corner before the
            // angle and ratio test runs.
            if (checkPointsSuccess(tempPoints)) {
                for (int i = 0; i < tempPoints.length; i++) {
                    Point point = tempPoints[i];
                    mLogList.add("circle check new points : point " + i + " x = " + point.x + " , y = " + point.y);
                }
                // refreshPoints zeroes failing corners inside this combination's own array, so the
                // second check rejects it unless every corner survived.
                tempPoints = refreshPoints(tempPoints);
                // 再次判断是否符合规范
                if (checkPointsSuccess(tempPoints)) {
                    filterOutList.add(tempPoints);
                }
            }
        }

        for (Point[] filterPoints : filterOutList) {
            for (int i = 0; i < filterPoints.length; i++) {
                Point point = filterPoints[i];
                mLogList.add("circle check accept points : point " + i + " x = " + point.x + " , y = " + point.y);
            }
        }

        // With no surviving combination, the input array comes back unchanged, still holding its
        // (0,0) markers, so the caller's second check fails.
        if (filterOutList.isEmpty()) {
            // 没有找到圆形，返回源数据
            for (int i = 0; i < points.length; i++) {
                Point point = points[i];
                mLogList.add("circle check fail , return original points : point " + i + " x = " + point.x + " , y = " + point.y);
            }
            return points;
        } else {
            // 从过滤后的数据中找到最优值
            Point[] outPoints = filterOutList.get(0);
            for (int i = 0; i < filterOutList.size(); i++) {
                outPoints = findBetterPoints(outPoints, filterOutList.get(i));
            }
            for (int i = 0; i < outPoints.length; i++) {
                Point point = outPoints[i];
                mLogList.add("circle check success , return original points : point " + i + " x = " + point.x + " , y = " + point.y);
            }
            return outPoints;
        }
    }

    /**
     * Hough centres are relative to the quarter view; locateROI gives the view's offset inside the
     * full binary image, and adding it yields full-image coordinates, truncated to int.
     */
    private List<Point> findCircles(Mat temp1, String tag) {
        ArrayList<Point> pointList = new ArrayList<>();
        ArrayList<CircleModel> circleModelList = doCircleCheck(temp1, tag);
        org.opencv.core.Point ofs = new org.opencv.core.Point();
        temp1.locateROI(new Size(), ofs);
        for (CircleModel circleModel : circleModelList) {
            pointList.add(new Point((int) (circleModel.x + ofs.x), (int) (circleModel.y + ofs.y)));
        }
        return pointList;
    }

    private ArrayList<CircleModel> doCircleCheck(Mat mat, String tag) {
        ArrayList<CircleModel> results = new ArrayList<>();
        Mat circles = new Mat();
        final int SRC_WIDTH = mat.cols();
        // Limits scale with the quarter width: for width 400 the minimum distance is (int)(0.7 *
        // 800) = 560, the minimum radius (int)(0.5 * 0.028 * 800 / 2) = 5 and the maximum radius
        // (int)(2 * 0.028 * 800 / 2) = 22.
        final int CIRCLE_MIN_DIST = (int) (0.7f * SRC_WIDTH * 2);
        final int CIRCLE_MIN_RADIUS = (int) ((0.5f * 0.028f * SRC_WIDTH * 2) / 2);
        final int CIRCLE_MAX_RADIUS = (int) ((2 * 0.028f * SRC_WIDTH * 2) / 2);

        mLogList.add("circle check [ " + tag + " ] : src width = " + SRC_WIDTH + ", min dist = " + CIRCLE_MIN_DIST + ", min radius = " + CIRCLE_MIN_RADIUS + ", max radius = " + CIRCLE_MAX_RADIUS);

        try {
            // HOUGH_GRADIENT with accumulator resolution 1, Canny upper threshold 100 and
            // accumulator threshold 10; any exception is printed, and the circles collected up to
            // that point are returned.
            Imgproc.HoughCircles(mat, circles, Imgproc.HOUGH_GRADIENT, 1, CIRCLE_MIN_DIST, 100, 10, CIRCLE_MIN_RADIUS, CIRCLE_MAX_RADIUS);
            int cols = circles.cols();// 可检测出n个圆
            for (int i = 0; i < cols; i++) {
                float[] circleAttributeArray = new float[3];
                // Each detected circle is stored in row 0, column i, as three floats: centre x,
                // centre y and radius.
                circles.get(0, i, circleAttributeArray);
                CircleModel circleModel = new CircleModel(circleAttributeArray[0], circleAttributeArray[1], circleAttributeArray[2]);
                results.add(circleModel);
            }
            if (cols == 0) {
                mLogList.add("circle check [ " + tag + " ] : find no circle");
            }
            for (int i = 0; i < results.size(); i++) {
                CircleModel circleModel = results.get(i);
                mLogList.add("circle check [ " + tag + " ] : circle " + i + " --> x = " + circleModel.x + ", y = " + circleModel.y + ", r = " + circleModel.r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            circles.release();
        }

        return results;
    }

    /**
     * Inverted adaptive mean threshold with a 95 px block and offset 55, so pixels darker than
     * their neighbourhood mean minus 55 become 255. A failure is reported as a failed step under
     * the caller's index.
     */
    private Mat doBinary(Mat src, int index, int total) {
        // 二值化
        Mat mat = new Mat();
        try {
            Imgproc.adaptiveThreshold(src, mat, 255,
                    Imgproc.ADAPTIVE_THRESH_MEAN_C,
                    Imgproc.THRESH_BINARY_INV,
                    95, 55);
        } catch (Exception e) {
            mat.release();
            stepDealComplete(index, total, "预处理失败：" + e.getMessage(), false);
        }
        return mat;
    }

    /**
     * 高斯模糊
     *
     * @param src    原Mat
     * @param index  步骤编号
     * @param ksize  降噪核
     * @param total  步骤总数
     */
    private Mat doBlur(Mat src, int ksize, int index, int total) {
        Mat dst = new Mat();
        try {
            Imgproc.GaussianBlur(src, dst, new Size(ksize, ksize), 0);
        } catch (Exception e) {
            dst.release();
            stepDealComplete(index, total, "预处理失败：" + e.getMessage(), false);
        }
        return dst;
    }

    /**
     * 将彩色图片编程黑白
     *
     * @param src   原Mat
     * @param index 步骤编号
     * @param total 步骤总数
     * @return 处理后的Mat
     */
    private Mat doGray(Mat src, int index, int total) {
        Mat dst = new Mat();
        try {
            Imgproc.cvtColor(src, dst, Imgproc.COLOR_BGRA2GRAY);
        } catch (Exception e) {
            dst.release();
            stepDealComplete(index, total, "预处理失败：" + e.getMessage(), false);
        }
        return dst;
    }

    /**
     * Squared-difference methods score the best match lowest, so the minimum location is used for
     * them and the maximum for every other method; coordinates are truncated to int.
     */
    private Point getMatchLocation(int matchMethod, Core.MinMaxLocResult mmr) {
        Point matchLoc;

        if (matchMethod == Imgproc.TM_SQDIFF || matchMethod == Imgproc.TM_SQDIFF_NORMED) {
            matchLoc = new Point((int) (mmr.minLoc.x), (int) (mmr.minLoc.y));
        } else {
            matchLoc = new Point((int) (mmr.maxLoc.x), (int) (mmr.maxLoc.y));
        }

        return matchLoc;
    }

    private String createCropFilePath() {
        // Produces a name of the form SpecialTestImageCrop_yyyyMMdd_HHmmss_<userId>.png inside
        // FileUtils.LOG_PATH.
        SimpleDateFormat format = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.CHINA);
        return FileUtils.LOG_PATH + File.separator + "SpecialTestImageCrop" + format.format(new Date()) + "_" + SpUtils.getUserId() + ".png";
    }

    private void stepDealComplete(int index, int total, String msg, boolean isSuccess) {
        // Posted rather than called directly, so progress updates reach the delegate on the UI
        // thread in the order they were posted from the worker.
        ThreadUtils.runOnUIThread(() -> {
            mActivity.onPhotoDealComplete(msg, index, total, isSuccess);
        });
    }

    private void stepDealStart(int index, int total, String msg) {
        ThreadUtils.runOnUIThread(() -> {
            mActivity.onPhotoDealStart(msg, index, total);
        });
    }

    private Bitmap createBitmapAsSrc(Bitmap src) {
        // Blank bitmap with the same width, height and config as the source, used as the target of
        // matToBitmap.
        return Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
    }
}

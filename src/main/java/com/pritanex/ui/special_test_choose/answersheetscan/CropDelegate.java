/*
 * Crop screen for a photo of an answer sheet. It decodes the image named by the KEY_FILE_PATH
 * extra and asks the presenter to analyze it for crop points, and the user can rotate it in
 * 90-degree steps and confirm. The public on... methods receive the outcomes: analysis points,
 * crop start, the new path or an error, and per-photo progress. They load the frame, show a
 * spinner or progress dialog, and end the activity. Intent flags pick the layout, the tip link,
 * the title and whether analysis shows loading. The caller gets RESULT_OK with a "cropPath" extra,
 * or RESULT_CANCELED.
 */
package com.pritanex.ui.special_test_choose.answersheetscan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritanex.ui.dialog.CustomAnswerSheetScanTipDialog;
import com.pritanex.ui.dialog.CustomWuXiaTipDialog;
import com.pritanex.utils.PhotoUtils;
import com.pritanex.view.DealPhotoProgressDialog;
import com.cylavia.core.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.ui.loader.LoaderDialog;
import com.cylavia.core.utils.toast.ToastUtils;

import cpm.nzh.core.views.dialog.BaseTipDialog;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropDelegate extends Activity {

    /**
     * Intent extra keys set by the caller; each of the three flags defaults to false when absent.
     */
    public static final String KEY_FILE_PATH = "KEY_FILE_PATH";
    public static final String KEY_IS_WU_XIA = "KEY_IS_WU_XIA";
    public static final String KEY_IS_AI_CORRECT = "KEY_IS_AI_CORRECT";
    public static final String KEY_IS_AI = "KEY_IS_AI";

    private CropPresenter mPresenter;
    private CropImageView mIvCrop;
    private ImageView mIvCancel;
    private TextView mTvTilte;
    private View mIvLeftRotate;
    private View mIvRightRotate;
    private TextView mTvConfirm;
    private DealPhotoProgressDialog mProgressDialog;
    private TextView mTvShowTip;
    /**
     * Running rotation total in degrees, changed by 90 per tap and never wrapped. Each rotation is
     * applied to the originally decoded bitmap, so two left taps give -180 rather than two stacked
     * turns.
     */
    private int mCurrentDegree = 0;
    private boolean mIsWuXia = false;
    private boolean mIsAiCorrect = false;
    private boolean mIsAi = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets may rotate freely; phones are locked to portrait.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mIsWuXia = getIntent().getBooleanExtra(KEY_IS_WU_XIA, false);
        mIsAiCorrect = getIntent().getBooleanExtra(KEY_IS_AI_CORRECT, false);
        mIsAi = getIntent().getBooleanExtra(KEY_IS_AI, false);
        // The wu-xia flag also picks the error dialog style and is passed to the progress dialog.
        if (mIsWuXia)
            setContentView(com.cylavia.academy.R.layout.delegate_crop_wu_xia);
        else {
            setContentView(com.cylavia.academy.R.layout.delegate_crop);
        }

        // Must run before initView, whose last step calls the presenter.
        initData();
        initView();
    }

    private void initData() {
        mPresenter = new CropPresenterImpl(this);
    }

    private void initView() {
        mIvCrop = findViewById(com.cylavia.academy.R.id.iv_crop);
        mTvTilte = findViewById(com.nzh.repository.R.id.tv_title);
        mIvCancel = findViewById(com.nzh.repository.R.id.iv_back);
        mIvLeftRotate = findViewById(com.cylavia.academy.R.id.iv_left_rotate);
        mIvRightRotate = findViewById(com.cylavia.academy.R.id.iv_right_rotate);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mIvCancel.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        mTvShowTip = findViewById(R.id.tv_show_tip);
        mTvShowTip.setOnClickListener(view -> {
            new CustomAnswerSheetScanTipDialog(CropDelegate.this).show();
        });

        String filePath = getIntent().getStringExtra(KEY_FILE_PATH);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        mIvLeftRotate.setOnClickListener(view -> {
            mCurrentDegree -= 90;
            rotateBitmap(bitmap);
        });

        mIvRightRotate.setOnClickListener(view -> {
            mCurrentDegree += 90;
            rotateBitmap(bitmap);
        });

        mTvConfirm.setOnClickListener(view -> {
            // When the view cannot crop, the screen closes with no result set, which the caller
            // receives as RESULT_CANCELED.
            if (mIvCrop.canRightCrop()) {
                mPresenter.crop(mIvCrop);
            } else {
                ToastUtils.showToast("初始化失败");
                finish();
            }
        });

        if (mIsAiCorrect) {
            mTvShowTip.setVisibility(View.GONE);
        } else {
            mTvShowTip.setVisibility(View.VISIBLE);
        }

        if (mIsAi) {
            mTvTilte.setText("截取图片");
        } else {
            mTvTilte.setText("选择答题区域");
        }

        // Loading is shown for analysis only outside AI-correct mode; the same rule holds after
        // each rotation.
        mPresenter.analyzeSrcBitmap(bitmap, !mIsAiCorrect);
    }

    private void rotateBitmap(Bitmap bitmap) {
        // Reassigning the parameter leaves the listeners' captured original untouched; only the
        // rotated copy goes to analysis.
        bitmap = PhotoUtils.rotateImageView(mCurrentDegree, bitmap);
        mPresenter.analyzeSrcBitmap(bitmap, !mIsAiCorrect);
    }

    /**
     * 图片分析完成
     */
    public void onAnalyzeSrcBitmapComplete(Bitmap bitmap, Point[] points, boolean isAnalyzeOk) {
        // The points are applied even when analysis failed, so the user starts from them and can
        // adjust by hand.
        mIvCrop.setImageToCrop(bitmap);
        mIvCrop.setCropPoints(points);
        if (!isAnalyzeOk) {
            showErrorDialog();
        }
    }

    private void showErrorDialog() {
        if (mIsWuXia) {
            CustomWuXiaTipDialog dialog = new CustomWuXiaTipDialog(CropDelegate.this, "提示", "答题卡分析失败，框选范围可能不准确，请手动选择答题区域");
            // The wu-xia dialog has one button, which only dismisses and leaves the frame for
            // manual adjustment.
            dialog.setOnBtnClickListener(() -> {
                dialog.dismiss();
            });
            dialog.show();
        } else {
            BaseTipDialog baseTipDialog = new BaseTipDialog(this, 2);
            // Not cancelable, so the user must choose. Go closes the screen with no result set;
            // cancel keeps it open for manual adjustment.
            baseTipDialog.setCancelable(false);
            baseTipDialog.show();
            baseTipDialog.setTitle("提示");
            baseTipDialog.setGoTxt("返回重新拍照");
            baseTipDialog.setCancelTxt("手动选择答题区域");
            baseTipDialog.setCon("答题卡分析失败，框选范围可能不准确，请选择下一步操作");
            baseTipDialog.setCancelTxtColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.Red));
            baseTipDialog.setGoTxtColor(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.ColorMain));
            baseTipDialog.setOnBtnClickListener(new BaseTipDialog.OnBtnClickListener() {
                @Override
                public void go() {
                    baseTipDialog.dismiss();
                    finish();
                }

                @Override
                public void cancel() {
                    baseTipDialog.dismiss();
                }
            });
        }
    }

    /**
     * 开始裁切
     */
    public void onCropBegin() {
        showProgress();
    }

    /**
     * 完成裁切
     *
     * @param newPath 裁切成功以后的地址
     */
    public void onCropComplete(String newPath) {
        // Shows the spinner again. Then, 100 ms later on the crop view's handler, it returns the
        // path as "cropPath" with RESULT_OK, hides the spinner and finishes.
        showProgress();
        mIvCrop.postDelayed(() -> {
            Intent intent = new Intent();
            intent.putExtra("cropPath", newPath);
            setResult(RESULT_OK, intent);
            hideProgress();
            finish();
        }, 100);

    }

    /**
     * 裁切错误
     *
     * @param e 失败的原因
     */
    public void onCropError(Exception e) {
        // The exception message is shown as a toast, and the caller sees RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        ToastUtils.showToast(e.getMessage());
        finish();
    }

    public void onPhotoDealComplete(String filePath, int completeCount, int total, boolean isSuccess) {
        // The progress dialog closes once completeCount reaches total. A failure closes it at once
        // by passing completeCount for both, so a failure at 2 of 5 dismisses it.
        hideProgress(completeCount, total);
        if (!isSuccess) {
            hideProgress(completeCount, completeCount);
        }
    }

    public void onPhotoDealStart(String newPath, int completeCount, int total) {
        showProgress(newPath, completeCount, total);
    }

    /**
     * Two progress UIs are kept apart: this LoaderDialog spinner for cropping, and the
     * DealPhotoProgressDialog below for per-photo progress.
     */
    private void showProgress() {
        LoaderDialog.showLoading(this);
    }

    private void hideProgress() {
        LoaderDialog.stopAllLoading();
    }

    private void showProgress(String newPath, int completeCount, int total) {
        // Created on first use and then reused; show is skipped when already visible, so repeated
        // calls only update progress.
        if (mProgressDialog == null) {
            mProgressDialog = new DealPhotoProgressDialog(this, mIsWuXia);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mProgressDialog.setDealProgress(newPath, completeCount, total);
    }

    private void hideProgress(int completeCount, int total) {
        // Nothing to close if per-photo progress never started.
        if (mProgressDialog == null)
            return;
        if (completeCount == total) {
            mProgressDialog.dismiss();
        }
    }

}

/*
 * Contract the crop screen uses to analyze a bitmap for crop points and to crop from the view's
 * frame.
 */
package com.pritanex.ui.special_test_choose.answersheetscan;

import android.graphics.Bitmap;

import me.pqpo.smartcropperlib.view.CropImageView;

public interface CropPresenter {

    void analyzeSrcBitmap(Bitmap bitmap, boolean showLoading);

    void crop(CropImageView cropImageView);
}

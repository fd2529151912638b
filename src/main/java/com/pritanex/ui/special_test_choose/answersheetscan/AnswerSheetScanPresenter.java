/*
 * Declares a presenter contract: handling activity results for the camera and crop request codes,
 * processing or cropping a photo file, and uploading handwriting photos one at a time or as part
 * of a batch, each with an image index.
 */
package com.pritanex.ui.special_test_choose.answersheetscan;

import android.content.Intent;

import java.io.File;

public interface AnswerSheetScanPresenter {

    float HAND_WRITING_ACCEPT_RATE = 0.95f;


    void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @param multipleFile 批量手写上传：上传照片图片文件
     * @param imageIndex 当前上传照片index
     */
    void sendHandWritingMultiplePhotoImage( File multipleFile , int imageIndex);

    void sendHandWritingSinglePhotoImage( File singleFile , int imageIndex);

    /**
     * 处理拍摄后获得的照片
     */
    void dealWithPhoto(File srcImageFile);

    /**
     * 裁减照片
     */
    void cropPhoto(File srcImageFile);

    int CROP_REQUEST_CODE = 4;

    int CAMERA_REQUEST_CODE = 2;

}

/*
 * Drives the avatar-change flow: it checks and requests runtime permissions, launches a
 * photo-taking grid screen, the gallery picker or the system crop activity, and turns the returned
 * image into a File handed to the view's upLoadFile. Each launch carries a request code that
 * handleActivityResult switches on when the result is passed in. Gallery and camera results go
 * through crop() when NEED_CROP is set, and crop() records the output location in imgPath and, on
 * API 30 and above, the static uri, which the crop case reads back for the upload. Permission
 * prompts show a top notice on the first request and a settings dialog afterwards, driven by a
 * SpUtils flag.
 */
package com.cylavia.modifyheadicon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.screenpixellibrary.App;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pritanex.utils.SpUtils;
import com.cylavia.core.R;
import com.cylavia.core.easypermission.EasyPermission;
import com.cylavia.core.easypermission.Permission;
import com.cylavia.core.utils.log.LGUtil;
import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.utils.CommonUtils;
import com.cylavia.utils.DownloadPath;

import cpm.nzh.core.views.dialog.BaseTipDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import pub.devrel.easypermissions.EasyPermissions;

public class ModifyHeadModelImpl implements ModifyHeadModel {
    /**
     * Receives uploads and starts the picker and crop intents; the photo grid is the one launch
     * that goes through mActivity directly.
     */
    private ModifyHeadView mModifyHeadView;
    /**
     * 选择图片的请求码
     */
    private final int GALLERY_REQUEST_CODE = 1;
    /**
     * 拍照的请求码
     */
    private final int CAMERA_REQUEST_CODE = 2;
    /**
     * 裁剪图片的请求码
     */
    private final int CROP_REQUEST_CODE = 3;
    /**
     * 请求权限的请求码
     */
    private final int REQUEST_PERMISSION = 4;
    /**
     * 保存图片的文件夹
     */
    private File temp = new File(DownloadPath.COURSE_DOWNLOAD_PARENT_PATH + File.separator+"Cache");
    /**
     * Public pictures folder used for photo and crop files on API 30 and above; temp is the cache
     * folder used below that and by compressBitmap.
     */
    private File temp_public = new File(DownloadPath.PATH_PUBLIC_PIC);
    /**
     * Static, so a change by one instance is seen by all: modifyHeadFromPicture sets it to
     * temp_photo.png and createImageFile() to a timestamped name, and the camera result case looks
     * for the photo under this name.
     */
    private static String PHOTO_FILE_NAME = "head_temp_photo.png";
    /**
     * 是否需要裁剪图片，由外部传进来，是否需要裁剪
     */
    private boolean NEED_CROP = true;
    /**
     * 拍照时保存的临时文件
     */
    private File tempFile;
    /**
     * File written by the last compress, or the crop output below API 30.
     */
    private File corp_file;
    /**
     * 获取上下文对象参数
     */
    private Activity mActivity;
    /**
     * Static content Uri of the crop output on API 30 and above, set by createImageFile(Context,
     * boolean) and passed to upLoadFile when a crop returns; shared by every instance.
     */
    public static Uri uri;
    /**
     * Path of the crop output, set in crop() and read back in the CROP_REQUEST_CODE case.
     */
    private String imgPath;

    /**
     * Cropping stays on unless the three-argument constructor or isNeedCrop turns it off.
     */
    public ModifyHeadModelImpl(ModifyHeadView mModifyHeadView, Activity mActivity) {
        this.mModifyHeadView = mModifyHeadView;
        this.mActivity = mActivity;
    }
    public ModifyHeadModelImpl(ModifyHeadView mModifyHeadView, Activity mActivity,boolean isNeedCrop) {
        this.mModifyHeadView = mModifyHeadView;
        this.mActivity = mActivity;
        NEED_CROP = isNeedCrop;
    }

    @Override
    public void modifyHeadByTakePhoto() {
        // Opens the image grid in photo-taking mode on the activity with request code 200, which
        // matches none of the cases in handleActivityResult.
        Intent intent = new Intent(mActivity, ImageGridActivity.class);
        intent.putExtra("TAKE", true);
        mActivity.startActivityForResult(intent,200);
    }

    @Override
    public void modifyHeadFromPicture() {
        // Below API 23 this check fails and nothing is launched.
        if (needApplyTakePhotoPermission()){
            // From API 33 only the read-images permission is checked; before that
            // applyTakePhotoNeedPermission checks camera and write storage and shows its own
            // prompts.
            if (Build.VERSION.SDK_INT>=33) {
                if (EasyPermissions.hasPermissions(mActivity, Permission.getSTORAGEREADIMAGE())) {
                    // The gallery path does not use this name; resetting it changes which file a
                    // later camera result looks for.
                    if (!PHOTO_FILE_NAME.equals("temp_photo.png")){
                        PHOTO_FILE_NAME = "temp_photo.png";
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    mModifyHeadView.startActivityForResultInv(intent,GALLERY_REQUEST_CODE);
                } else {
                    StringBuilder permissionNoticeTxt = new StringBuilder();
                    if (!EasyPermissions.hasPermissions(mActivity, Permission.getSTORAGEREADIMAGE())) {
                        permissionNoticeTxt.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及视频答题等场景。\n");
                    }
                    permissionNoticeTxt.append("我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能");
                    // This flag is shared with applyTakePhotoNeedPermission, so only the very
                    // first denial on either path triggers the system request plus top notice;
                    // later ones get the settings dialog, and the picker is not opened on this
                    // tap.
                    if (SpUtils.getIsFirstCameraPhotoPermission()) {
                        SpUtils.putIsFirstCameraPhotoPermission(false);
                        ActivityCompat.requestPermissions(mActivity, Permission.getSTORAGEREADIMAGE(), REQUEST_PERMISSION);
                        showPermissionNotice("权限申请温馨提示", permissionNoticeTxt.toString());
                    } else {
                        showPermissionNoticeSetting("权限申请温馨提示", permissionNoticeTxt.toString());
                    }
                }
            }else {
                if (applyTakePhotoNeedPermission()) {
                    if (!PHOTO_FILE_NAME.equals("temp_photo.png")){
                        PHOTO_FILE_NAME = "temp_photo.png";
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    mModifyHeadView.startActivityForResultInv(intent, GALLERY_REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void isNeedCrop(boolean isNeedCrop) {
        // Read when a result arrives, so a change between launch and result decides whether that
        // result is cropped.
        NEED_CROP = isNeedCrop;
    }

    /**
     * 压缩图片
     */
    @Override
    public File compressBitmap(File sourceFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
        int target_size = 1000;
        int longestSide = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
        if (!temp.exists()) {
            temp.mkdirs();
        }
        options.inJustDecodeBounds = false;
        // Integer ratio of the longest side to 1000: a 3000×2000 image gives 3, while an 800-pixel
        // image gives 0, which is raised to 1 so it decodes at full size.
        options.inSampleSize = longestSide / target_size;
        if (options.inSampleSize < 1) {
            options.inSampleSize = 1;
        }
        corp_file = new File(temp, getPhotoFileName());
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
        // A file the decoder cannot read gives null instead of a File.
        if (bitmap == null) {
            return null;
        }
        if (!temp.exists()) {
            temp.mkdirs();
        }
        corp_file = new File(temp, getPhotoFileName());
        try {
            FileOutputStream fos = new FileOutputStream(corp_file);
            // Encodes as WEBP at quality 80 into the timestamped file in temp; the finally block
            // recycles the bitmap whether or not the stream opened.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // After a FileNotFoundException the trace is printed and the File is still returned,
        // though nothing was written to it.
        return corp_file;
    }

    /**
     * 处理拍照与从相册获取之后的图片
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop case checks resultCode; the gallery case treats null data as a cancelled
        // pick.
        switch (requestCode) {
            /**从相册获取**/
            case GALLERY_REQUEST_CODE:
                if (data == null) {
                    // 用户未选择任何文件，直接返回
                    return;
                } else {
                    // This local uri shadows the static field, so a gallery pick never changes the
                    // Uri later passed to upLoadFile.
                    Uri uri = data.getData();
                    if (NEED_CROP) {
                        crop(uri);
                    } else {
                        // Without cropping the picked image is uploaded from its resolved file
                        // path with a null Uri; an empty path uploads nothing.
                        String imgPath = getPicPathInGallery(uri);
                        if (TextUtils.isEmpty(imgPath)) {
                            tempFile = null;
                        } else {
                            tempFile = new File(imgPath);
                            try {
                                mModifyHeadView.upLoadFile(tempFile, null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

            /**拍照获取**/
            case CAMERA_REQUEST_CODE:
                // Requires external storage in the mounted state; otherwise only an error tip is
                // shown.
                if (hasSdcard()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                             // The photo is looked up under the shared PHOTO_FILE_NAME, in
                             // temp_public on API 30 and above or in the app's external files
                             // folder from API 23; a missing or empty file leads to no crop and no
                             // upload.
                             tempFile = new File(temp_public, PHOTO_FILE_NAME);
                        } else {
                            tempFile = new File(mActivity.getExternalFilesDir(null), PHOTO_FILE_NAME);
                        }
                        if (tempFile != null && tempFile.exists() && tempFile.length() > 0) {
                            Log.e("图片存储",tempFile.getAbsolutePath()+"--tempFile");
                            if (NEED_CROP) {
                                // The crop activity gets a media-store content Uri, which
                                // getImageContentUri creates if the file is not yet indexed.
                                crop(getImageContentUri(mActivity,tempFile));
                            } else {
                                try {
                                    mModifyHeadView.upLoadFile(tempFile, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Below API 23 the photo is read from the external storage root and
                        // cropped through a plain file Uri.
                        File imgFile;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            imgFile = new File(App.mApplication.getExternalFilesDir(null), PHOTO_FILE_NAME);//当前应用程序的私有存储区域
                        } else {
                            imgFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                        }
                        tempFile = imgFile;
                        if (tempFile != null && tempFile.exists() && tempFile.length() > 0) {
                            if (NEED_CROP) {
                                crop(Uri.fromFile(tempFile));
                            } else {
                                try {
                                    mModifyHeadView.upLoadFile(tempFile, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    CommonUtils.INSTANCE.showErrorTip("无法存储照片");
                }
                break;

            /**剪切图片返回**/
            case CROP_REQUEST_CODE:
                // A cancelled crop uploads nothing.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Uploads the file at imgPath set by crop(), with the static uri; any
                        // failure, including a null imgPath, shows an error tip.
                        File tempImgFile = new File(imgPath);
                        mModifyHeadView.upLoadFile(tempImgFile, uri);
                    } catch (Exception e){
                        e.printStackTrace();
                        CommonUtils.INSTANCE.showErrorTip("图片获取失败，请查看权限或者联系客服老师处理~");
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * 通过Uri获取图片路径
     */
    private String getPicPathInGallery(Uri mImageCaptureUri) {
        String path = "";
        // A Uri with an authority is resolved through the DATA column of the first media-store
        // row; a null cursor or a failing read leaves the empty string.
        if (mImageCaptureUri != null && mImageCaptureUri.getAuthority() != null && !TextUtils.isEmpty(mImageCaptureUri.getAuthority())) {
            CursorLoader loader = new CursorLoader(mActivity, mImageCaptureUri, null, null, null, null);
            Cursor cursor = loader.loadInBackground();
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                try {
                    path = cursor.getString(column_index);
                } catch (Exception e) {
                }
            }
        } else {
            // Without an authority, as with a bare file Uri, the Uri's own path is used.
            path = mImageCaptureUri.getPath();
        }
        return path;
    }

    /**
     * 在调用摄像头的时候创建图片文件
     */
    private File createImageFile() throws IOException {
        // Also overwrites the shared PHOTO_FILE_NAME, so a later camera result looks for this
        // timestamped file.
        PHOTO_FILE_NAME = getPhotoFileName();
        File imgFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            imgFile = new File(temp_public, PHOTO_FILE_NAME);
        } else {
            imgFile = new File(mActivity.getExternalFilesDir(null), PHOTO_FILE_NAME);
        }
        return imgFile;
    }
    // 将File转换为媒体库的content Uri，不存在记录时插入一条
    private static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // With no row, an existing file is registered by inserting only its DATA path and the
            // inserted Uri is returned; a missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                if(null != cursor){
                    cursor.close();
                }
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                if(null != cursor){
                    cursor.close();
                }
                return null;
            }
        }
    }

    /**
     * Names a fresh timestamped file in temp_public on API 30 and above, or in the temp cache
     * folder below that.
     */
    private File getHeadFile(){
        File imgFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            imgFile = new File(temp_public, getPhotoFileName());
            LGUtil.v(imgFile.getAbsolutePath()+"--");
        } else {
            imgFile = new File(temp, getPhotoFileName());
            LGUtil.v(imgFile.getAbsolutePath()+"--");
        }
        return imgFile;
    }

    /**
     * 裁剪图片
     */
    private void crop(Uri mProfileUri) {
        // Makes sure the cache folder exists, since below API 30 the crop output is written into
        // it.
        if (!temp.exists()) {
            temp.mkdirs();
        }
        corp_file = getHeadFile();
        // Asks the system crop activity for a 3:4 selection scaled to a 400×400 PNG; return-data
        // false asks for output at EXTRA_OUTPUT rather than in the result data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mProfileUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);//开启缩放
        intent.putExtra("scaleUpIfNeeded", true);//需要时放大
        intent.putExtra("aspectX", 3);//设置X轴的比例
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("outputFormat" , "PNG");
        intent.putExtra("noFaceDetection" , true);
        intent.putExtra("return-data" , false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the output goes to a new media-store row: createImageFile is
            // called only for setting the static uri, and imgPath takes that Uri's path; a null
            // uri leaves imgPath from the previous crop.
            createImageFile(mActivity, false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (uri!=null) {
                if (uri.getPath()==null){
                    // A Uri without a path stops before the crop is launched.
                    ToastUtils.showToast("上传有误，请稍后重新上传");
                    return;
                }
                imgPath = uri.getPath();
            }
        } else {
            // Below API 30 the crop writes straight into corp_file through a file Uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(corp_file));
            imgPath = corp_file.getAbsolutePath();
        }
        mModifyHeadView.startActivityForResultInv(intent,CROP_REQUEST_CODE);
    }

    /**
     * 申请拍照时需要CAMERA与WRITE_EXTERNAL_STORAGE权限</br>
     * <p>
     * 有可能需要在应用管理界面进行应用权限的手动开启
     */
    private boolean applyTakePhotoNeedPermission() {
        // Returns true only when both camera and write storage are granted; otherwise it prompts
        // and returns false, so the caller launches nothing on this tap.
        int permissionCamera = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        int permissionWrite = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean permissionNeedAgree;

        if (permissionCamera == PackageManager.PERMISSION_GRANTED && permissionWrite == PackageManager.PERMISSION_GRANTED) {
            permissionNeedAgree = true;
        } else {
            // The notice lists only the permissions still missing, then the shared closing text.
            StringBuilder permissionNoticeTxt = new StringBuilder();
            if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.CAMERA)){
                permissionNoticeTxt.append("相机：用于拍摄或扫码等场景，近景摄像时可能收集您的面部信息。\n");
            }
            if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                permissionNoticeTxt.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及视频答题等场景。\n");
            }
            permissionNoticeTxt.append("我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能");
            // On the first call it requests both permissions and shows the top notice; on later
            // calls it offers the settings dialog.
            if (SpUtils.getIsFirstCameraPhotoPermission()) {
                SpUtils.putIsFirstCameraPhotoPermission(false);
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                showPermissionNotice("权限申请温馨提示", permissionNoticeTxt.toString());
            } else {
                showPermissionNoticeSetting("权限申请温馨提示", permissionNoticeTxt.toString());
            }
            permissionNeedAgree = false;
        }
        return permissionNeedAgree;
    }

    /**
     * 6.0以下不用动态申请权限，6.0及以上需要动态申请权限
     */
    private boolean needApplyTakePhotoPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * 保存拍照图片的文件名格式：IMG_yyyyMMddHHmmss.png
     */
    private String getPhotoFileName() {
        // Formats the current time to the second as IMG_ plus 14 digits plus .png, so two calls
        // within one second return the same name; java.sql.Date is a java.util.Date, so the
        // formatter accepts it.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
        return dateFormat.format(date) + ".png";
    }

    /**
     * 判断sdcard是否存在
     */
    private boolean hasSdcard() {
        //获取sdcard在程序端的状态
        String state = Environment.getExternalStorageState();
        // A read-only mount does not match MEDIA_MOUNTED and counts as no storage.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Top notice dialog, created on the first showPermissionNotice and then reused; the two
     * TextViews point into the layout inflated that first time.
     */
    private Dialog dialog = null;
    TextView permissTitle;
    TextView permissionTxt;
    public void showPermissionNotice(String title,String txt) {
        try {
            // A layout is inflated on every call, but only the first becomes the dialog content;
            // later calls just replace the title and text.
            @SuppressLint("InflateParams") View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_imagepick_permission_tip
                    ,null);
            if (dialog==null) {
                dialog = new Dialog(mActivity);
                Window window = dialog.getWindow();
                // The title feature has to be requested before setContentView, which is why this
                // comes first.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setGravity(Gravity.TOP);
                window.setContentView(inflate);
                window.setBackgroundDrawable(mActivity.getDrawable(android.R.color.transparent));
                permissTitle = inflate.findViewById(R.id.permission_im_title_txt);
                permissionTxt = inflate.findViewById(R.id.permission_im_txt);
            }
            dialog.setCancelable(true);
            if (!dialog.isShowing()){
                dialog.show();
            }
            permissTitle.setText(title);
            permissionTxt.setText(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses but keeps the dialog, so the next notice reuses it.
     */
    public void hidePermissionNotice() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();//关掉弹窗
            }
        }
    }

    /**
     * Closes the top notice shown during a first-time request; it is not called from within this
     * class.
     */
    public void onRequestPermissionsResult() {
        hidePermissionNotice();
    }

    public void showPermissionNoticeSetting(String title,String txt) {
        try {
            // Creates a new two-button tip dialog on each call; go opens the app's settings page,
            // and both buttons dismiss the dialog.
            BaseTipDialog dialog = new BaseTipDialog(mActivity, BaseTipDialog.DOUBLE);
            dialog.setCancelable(true);
            dialog.show();
            dialog.setTitleTwo(title);
            dialog.setGoTxt("去设置");
            dialog.setCon(txt);
            dialog.setOnBtnClickListener(new BaseTipDialog.OnBtnClickListener() {
                @Override
                public void go() {
                    EasyPermission.openSettingPage(mActivity);
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a timestamped JPEG name, IMG_yyyyMMdd_HHmmss with _CROP added when isCrop is set, and
     * returns a File path without creating the file; on API 30 and above it also inserts a
     * media-store row and stores its Uri in the static uri.
     */
    public File createImageFile(Context context, boolean isCrop) {
        File retImgFile = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String imgPrefix = "IMG_";
            String timestamp = sdf.format(new Date(System.currentTimeMillis()));
            String imgFileName = null;
            if (isCrop) {
                imgFileName = imgPrefix + timestamp + "_CROP.jpg";
            } else {
                imgFileName = imgPrefix + timestamp + ".jpg";
            }
            // The capture folder is created every time but used only below API 30.
            File tempDir = new File(getAppRootDirPath() + File.separator + "capture");
            if (!tempDir.exists()){
                tempDir.mkdirs();
            }
    
            // From API 31 the row gets a display name, JPEG type and the Pictures relative path on
            // the primary volume, so the returned File in the app folder is not where that row
            // points.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                retImgFile = new File(getAppRootDirPath() + File.separator + imgFileName);
        
                // 添加当前项目的图片路径
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imgFileName);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                // 使用相对路径 ( RELATIVE_PATH ) 指定图片保存的目录
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        
                Uri external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                uri = context.getContentResolver().insert(external, values);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 the row points at the returned file through its DATA path.
                retImgFile = new File(getAppRootDirPath() + File.separator + imgFileName);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, retImgFile.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imgFileName);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // Below API 30 no row is inserted and uri keeps its previous value.
                retImgFile = new File(tempDir.getAbsolutePath() + File.separator + imgFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives null.
            return null;
        }
        
        return retImgFile;
    }
    /**
     * Absolute form of the app-specific external files folder, the root for capture files.
     */
    public File getAppRootDirPath() {
        File hiddenResDir = mActivity.getExternalFilesDir(null);
        return hiddenResDir.getAbsoluteFile();
    }
}

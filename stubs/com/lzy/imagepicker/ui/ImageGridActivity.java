// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images for the app. There is no grid of its own: with {@link #EXTRAS_TAKE_PICKERS} it
 * opens the camera, otherwise the system image picker (several images when
 * {@link ImagePicker#isMultiMode()}, at most {@link ImagePicker#getSelectLimit()}). The picked
 * images are copied into the app's files folder and returned as {@link ImageItem}s under
 * {@link ImagePicker#EXTRA_RESULT_ITEMS} with result code {@link ImagePicker#RESULT_CODE_ITEMS}.
 * Cancelling returns RESULT_CANCELED and no data. A camera photo is also kept in the gallery.
 */
public class ImageGridActivity extends Activity {

    /** Boolean extra: open the camera instead of the album. */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    /** Request code used by the start*Action helpers. */
    private static final int REQUEST_CODE_PICK = 1001;

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_PERMISSION = 3;
    private static final String STATE_CAMERA_URI = "camera_uri";

    private Uri mCameraUri;

    public static void startTakePhotoAction(Fragment fragment) {
        Intent intent = new Intent(fragment.requireContext(), ImageGridActivity.class);
        intent.putExtra(EXTRAS_TAKE_PICKERS, true);
        fragment.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    public static void startViewAlbumAction(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), ImageGridActivity.class), REQUEST_CODE_PICK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        if (savedInstanceState != null) {
            // Recreated while the camera or picker was open: its result comes to this instance.
            mCameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        if (ImagePicker.getInstance().getSelectLimit() <= 0) {
            finishCanceled();
        } else if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            takePhotoWithPermission();
        } else {
            openAlbum();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, mCameraUri);
    }

    private void openAlbum() {
        ImagePicker picker = ImagePicker.getInstance();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.isMultiMode() && picker.getSelectLimit() > 1);
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            finishCanceled();
        }
    }

    private void takePhotoWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && declaresPermission(Manifest.permission.CAMERA)
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            takePhoto();
        }
    }

    /** The camera intent needs the permission only when the app's manifest asks for it. */
    private boolean declaresPermission(String permission) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (permission.equals(p)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            finishCanceled();
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraUri = createGalleryUri();
        if (mCameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException | SecurityException e) {
            discardCameraUri();
            finishCanceled();
        }
    }

    /** A new gallery entry for the camera to write to; null when the gallery refuses it. */
    private Uri createGalleryUri() {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
        }
        try {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void discardCameraUri() {
        if (mCameraUri != null) {
            try {
                getContentResolver().delete(mCameraUri, null, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mCameraUri = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode != RESULT_OK) {
                discardCameraUri();
                finishCanceled();
                return;
            }
            List<Uri> uris = new ArrayList<>();
            Bitmap thumbnail = null;
            if (mCameraUri != null) {
                uris.add(mCameraUri);
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // No gallery entry could be made: the camera returned only a small picture.
                thumbnail = (Bitmap) data.getExtras().get("data");
            }
            collect(uris, thumbnail);
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode != RESULT_OK || data == null) {
                finishCanceled();
                return;
            }
            collect(pickedUris(data), null);
        }
    }

    private List<Uri> pickedUris(Intent data) {
        ImagePicker picker = ImagePicker.getInstance();
        int limit = picker.isMultiMode() ? picker.getSelectLimit() : 1;
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                Uri uri = data.getClipData().getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(data.getData());
        }
        // Picks beyond the limit are silently dropped here, because the system picker cannot cap
        // the count; the lzy library's grid stops the user at the limit with a message.
        return uris.size() > limit ? new ArrayList<>(uris.subList(0, limit)) : uris;
    }

    /** Copies the picked images on a worker thread, then returns them. */
    private void collect(final List<Uri> uris, final Bitmap thumbnail) {
        new Thread(() -> {
            ArrayList<File> files = new ArrayList<>();
            long time = System.currentTimeMillis();
            for (int i = 0; i < uris.size(); i++) {
                // Items point to copies in the app's own files folder, not to the images' own file
                // paths as the lzy library returns.
                File file = PickedFiles.copy(this, uris.get(i), "IMG_" + time + "_" + i);
                if (file != null) {
                    files.add(file);
                }
            }
            if (thumbnail != null) {
                File file = new File(PickedFiles.folder(this), "IMG_" + time + ".jpg");
                if (save(thumbnail, file)) {
                    files.add(file);
                }
            }
            ImagePicker picker = ImagePicker.getInstance();
            // This crop runs on its own with a centred frame and no screen, whenever exactly one
            // file results, even in multi mode. The lzy library crops only in single mode, and
            // opens its crop screen so the user can place the frame.
            if (picker.isCrop() && files.size() == 1) {
                files.set(0, cropToRectangle(files.get(0)));
            }
            final ArrayList<ImageItem> items = new ArrayList<>();
            for (File file : files) {
                ImageItem item = new ImageItem();
                item.path = file.getAbsolutePath();
                item.name = file.getName();
                items.add(item);
            }
            runOnUiThread(() -> deliver(items));
        }).start();
    }

    /**
     * The picker's crop: the largest centred rectangle with the focusWidth:focusHeight ratio,
     * scaled to outPutX x outPutY. Returns the source when it can't be decoded.
     */
    private File cropToRectangle(File source) {
        ImagePicker picker = ImagePicker.getInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= picker.getOutPutX() && options.outHeight / (sample * 2) >= picker.getOutPutY()) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null || picker.getFocusWidth() <= 0 || picker.getFocusHeight() <= 0) {
            return source;
        }
        float ratio = picker.getFocusWidth() / (float) picker.getFocusHeight();
        int width = bitmap.getWidth();
        int height = Math.round(width / ratio);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = Math.round(height * ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, Math.max(1, picker.getOutPutX()), Math.max(1, picker.getOutPutY()), true);
        File target = new File(PickedFiles.folder(this), "crop_" + System.currentTimeMillis() + ".jpg");
        return save(scaled, target) ? target : source;
    }

    private static boolean save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void deliver(ArrayList<ImageItem> items) {
        if (items.isEmpty()) {
            finishCanceled();
            return;
        }
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }

    private void finishCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }
}

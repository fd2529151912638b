// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lzy.imagepicker.VideoPicker;
import com.lzy.imagepicker.manager.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Started by VideoPicker.start: opens the system picker for images and/or videos as
 * {@link ConfigManager} says, copies the picks into the app's files folder and returns
 * RESULT_OK with the paths (ArrayList&lt;String&gt;) under {@link VideoPicker#EXTRA_SELECT_IMAGES}: the
 * earlier picks from ConfigManager.getImagePaths() first, at most getMaxCount() in all.
 * Cancelling returns RESULT_CANCELED.
 */
public class VideoPickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (savedInstanceState != null) {
            return;
        }
        ConfigManager config = ConfigManager.getInstance();
        if (config.getTitle() != null) {
            setTitle(config.getTitle());
        }
        // Unlike the picker library, which lists the device's media in its own grid, this stub
        // hands the choice to the system content picker and shows only a progress bar meanwhile.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (config.isShowImage() && config.isShowVideo()) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType(config.isShowImage() ? "image/*" : "video/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !config.isSingleType() && config.getMaxCount() > 1);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(data.getData());
        }
        new Thread(() -> {
            ConfigManager config = ConfigManager.getInstance();
            int max = config.isSingleType() ? 1 : Math.max(1, config.getMaxCount());
            final ArrayList<String> paths = new ArrayList<>(config.getImagePaths());
            long time = System.currentTimeMillis();
            for (int i = 0; i < uris.size() && paths.size() < max; i++) {
                Uri uri = uris.get(i);
                if (uri == null || (config.isFilterGif() && "image/gif".equals(PickedFiles.mimeType(this, uri)))) {
                    continue;
                }
                // This stub returns paths of copies made in the app's own folder, whereas the
                // library hands back the media's own file paths read from the media store.
                File file = PickedFiles.copy(this, uri, "MEDIA_" + time + "_" + i);
                if (file != null) {
                    paths.add(file.getAbsolutePath());
                }
            }
            runOnUiThread(() -> {
                Intent result = new Intent();
                result.putStringArrayListExtra(VideoPicker.EXTRA_SELECT_IMAGES, paths);
                setResult(RESULT_OK, result);
                finish();
            });
        }).start();
    }
}

package com.cylavia.core.utils.file;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cylavia.core.app.Core;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具: the app's folder for logs and the pictures it takes, JSON records saved there, and
 * picture files handed to the gallery or copied out of a content Uri.
 */
public final class FileUtils {

    /**
     * The app's own log and picture folder, under its external files folder (its internal one
     * when no external storage is mounted).
     */
    public static final String LOG_PATH = appDir() + File.separator + "Log";

    private static File appDir() {
        Context context = Core.getApplicationContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * Writes data as JSON to LOG_PATH/name_userId_time.json and returns that JSON, or null when
     * the file can't be written.
     */
    public static String saveJsonToFile(Object data, String name, int userId) {
        String json = new Gson().toJson(data);
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File dir = new File(LOG_PATH);
        if (!dir.exists() && !dir.mkdirs()) return null;
        try (OutputStream out = new FileOutputStream(new File(dir, name + "_" + userId + "_" + time + ".json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Has the media scanner add the picture at path, so it shows in the gallery.
     */
    public static void refreshPhoto(String path) {
        MediaScannerConnection.scanFile(Core.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Copies the content at uri into a file of the app's cache folder (named after the time) and
     * returns that file; it stays empty when the content can't be read.
     */
    public static File getCropFile(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (uri != null) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    if (in != null) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes an uploaded picture file; a picture the app put in the gallery (a file Uri) is
     * removed from the gallery too, while a picture of the user's own behind a content Uri stays.
     */
    public static void deleImageFile(Context context, File file, Uri uri) {
        if (file != null && file.exists() && file.delete()) {
            if (uri != null && "file".equals(uri.getScheme())) {
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            }
        }
    }
}

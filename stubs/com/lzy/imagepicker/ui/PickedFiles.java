// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies picked content (a content:// or file:// Uri from the system picker or camera) into the
 * app's own "imagepicker" folder under a plain ASCII name, so callers get a file path they may
 * rename or read.
 */
final class PickedFiles {

    private PickedFiles() {
    }

    static File folder(Context context) {
        File base = context.getExternalFilesDir("imagepicker");
        if (base == null) {
            base = new File(context.getFilesDir(), "imagepicker");
        }
        if (!base.exists()) {
            base.mkdirs();
        }
        return base;
    }

    /**
     * @param baseName file name without extension (kept plain ASCII); the extension comes from
     *                 the picked file's name or type
     * @return the copy, or null when the content could not be read
     */
    static File copy(Context context, Uri uri, String baseName) {
        File target = new File(folder(context), baseName + extension(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
    }

    static String mimeType(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    /** ".jpg" style extension from the display name, else from the type; "" when unknown. */
    private static String extension(Context context, Uri uri) {
        String name = displayName(context, uri);
        if (name != null) {
            int dot = name.lastIndexOf('.');
            String ext = dot >= 0 ? name.substring(dot + 1) : "";
            if (!ext.isEmpty() && ext.length() <= 5 && ext.matches("[A-Za-z0-9]+")) {
                return "." + ext.toLowerCase(java.util.Locale.US);
            }
        }
        String type = mimeType(context, uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return TextUtils.isEmpty(ext) ? "" : "." + ext;
    }

    private static String displayName(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getLastPathSegment();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Gives a local path for a picked document. File uris pass through as they are, while other uris
 * are queried for a display name and their data is copied into the cache folder under that name.
 * Failures to read, open or copy yield null instead of an exception.
 */
package com.elvilio

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException

/** Turns the document the user picked for the AI robot into a local file it can upload. */
object FileHelper {

    /**
     * A file uri gives its own path; a content uri is copied, under its display name, into the
     * cache folder. Null when the document cannot be read.
     */
    fun getFileAbsolutePath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        // Fallback used when the provider returns no display name; File(it).name also drops any
        // directory part from a reported name.
        var name = "file"
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getString(0)?.let { name = File(it).name }
                }
            }
            // A later document with the same name overwrites the earlier copy in the cache folder.
            val target = File(context.cacheDir, name)
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { stream -> target.outputStream().use { stream.copyTo(it) } }
            target.absolutePath
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }
    }
}

// Replacement of the downloader demo's com.download classes for this build: written from the app's calls.
package com.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.download.domain.MyBusinessInfLocal;

import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * Keeps {@link MyBusinessInfLocal} records in an SQLite database ("download_business.db"), so
 * they survive restarts. A record is found by its id; {@link #delete(DownloadInfo)} drops the
 * record whose id is the hash of the download's path, the id the app gives it.
 */
public class DBController extends SQLiteOpenHelper {

    private static final String DB_NAME = "download_business.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "business_info";

    private static DBController sInstance;

    private DBController(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBController(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, name TEXT, icon TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createOrUpdateMyDownloadInfo(MyBusinessInfLocal info) {
        if (info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_id", info.getId());
        values.put("name", info.getName());
        values.put("icon", info.getIcon());
        values.put("url", info.getUrl());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** @return the record, or null when there is none with this id */
    public MyBusinessInfLocal findMyDownloadInfoById(int id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "name", "icon", "url"},
                "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return new MyBusinessInfLocal(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            }
            return null;
        }
    }

    public void delete(DownloadInfo downloadInfo) {
        if (downloadInfo == null || downloadInfo.getPath() == null) {
            return;
        }
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(downloadInfo.getPath().hashCode())});
    }
}

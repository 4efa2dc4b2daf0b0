/*
 * A content provider over one SQLite table, apps, in magic.db: query, update and delete pass their
 * arguments straight to that table, and insert replaces a row of the same package. The Uri picks
 * no rows; it only shapes the insert's result.
 */
package com.qihoo.magic.databases;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves {@link MagicContract.Apps#CONTENT_URI} from the app's database; an insert replaces the row of
 * the same package.
 */
public class MagicProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The database is opened on the first getReadableDatabase or getWritableDatabase call;
        // version 1 has nothing to upgrade.
        helper = new SQLiteOpenHelper(getContext(), "magic.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The UNIQUE package_name is what lets CONFLICT_REPLACE below swap in a new row
                // for a package already present.
                db.execSQL("CREATE TABLE " + MagicContract.Apps.TABLE + " (_id INTEGER PRIMARY KEY,"
                        + " package_name TEXT UNIQUE NOT NULL, private_shortcut INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(MagicContract.Apps.TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A replace deletes the old row and inserts a new one, so the returned id can differ from
        // the old _id.
        long id = helper.getWritableDatabase().insertWithOnConflict(MagicContract.Apps.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict gives -1 on failure, answered as null; otherwise row 7 gives the
        // passed Uri with /7 appended.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(MagicContract.Apps.TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(MagicContract.Apps.TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

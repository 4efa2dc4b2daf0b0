/*
 * Stand-in for the plugin engine's badge store (outside code that no registry serves): the database
 * with the badge_number table and, as h.a, the provider that serves it.
 */
package com.dralerio.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class h extends SQLiteOpenHelper {

    public h(Context context) {
        super(context, "badge.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE badge_number (package TEXT PRIMARY KEY, count INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static class a extends ContentProvider {

        public static final Uri a = Uri.parse("content://com.doubleopen.cjskms.badge/badge_number");

        private h db;

        @Override
        public boolean onCreate() {
            db = new h(getContext());
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.getReadableDatabase().query("badge_number", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.getWritableDatabase().insertWithOnConflict("badge_number", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.getWritableDatabase().update("badge_number", values, selection, selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.getWritableDatabase().delete("badge_number", selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}

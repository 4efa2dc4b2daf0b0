/*
 * Reads app badge counts in two ways. The per-package lookup goes through the app's content
 * resolver, while the total runs a SUM query directly on a readable database built from the h
 * helper. Both methods return 0 instead of a count when no row comes back or the query throws. One
 * lazily created instance serves all callers.
 */
package com.qihoo.lanrovex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.droidplugin.utils.g;
import com.dralerio.helper.Log;
import com.dralerio.helper.h;

/**
 * 角标管理类
 */
public final class MSBadgeManager {

    private static final String logTag = MSBadgeManager.class.getSimpleName();
    private static volatile MSBadgeManager instance = null;

    private MSBadgeManager() {
    }

    public static MSBadgeManager getInstance() {
        // Double-checked locking: the unlocked check skips synchronization once the instance
        // exists, and the volatile field keeps other threads from seeing a half-built object.
        if (instance == null) {
            synchronized (MSBadgeManager.class) {
                if (instance == null) {
                    instance = new MSBadgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取某pkgname对应的角标数值
     *
     * @param module 角标对应的应用
     * @return 对应的角标数值
     */
    public int queryBadgeCount(String module) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"count"};
            // Formats to "package=?", so the module name is bound through selectionArgs rather
            // than spliced into the query text.
            String selection = String.format("%s=?", "package");

            String[] selectionArgs = new String[]{module};
            cursor = PluginApplication.getAppContext().getContentResolver().query(h.a.a, projection, selection, selectionArgs, null);
            // Only the first matching row is read. A null cursor, an empty result or any Throwable
            // all fall through to return 0, and the finally block passes the cursor to g.a even
            // when it is null.
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Throwable e) {
            // 查询失败时按0处理
        } finally {
            g.a(cursor);
        }
        return 0;
    }

    /**
     * 获取角标的全量数据
     *
     * @return 所有插件角标的数目之和
     */
    public int queryBadgeTotalCount() {
        // The database is opened before the try, so an exception here reaches the caller instead
        // of becoming 0. Each call builds a new h helper.
        SQLiteDatabase database = new h(PluginApplication.getAppContext()).getReadableDatabase();
        Cursor cursor = null;
        try {
            if (database != null) {
                // Only Exception is caught here, where queryBadgeCount catches Throwable; caught
                // errors are logged and the method returns 0.
                cursor = database.rawQuery("SELECT SUM(count) FROM badge_number", null);
                if (cursor != null && cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "", e);
        } finally {
            if (cursor != null) {
                g.a(cursor);
            }
            if (database != null) {
                g.a(database);
            }
        }
        return 0;
    }
}

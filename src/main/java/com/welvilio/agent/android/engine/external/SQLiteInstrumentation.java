/*
 * Thin forwarders to SQLiteDatabase. Each runs the statement or query on the given database and
 * returns or throws exactly what the platform method does, recording nothing.
 */
package com.welvilio.agent.android.engine.external;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库埋点：直接调用 SQLiteDatabase 的同名方法
 */
public final class SQLiteInstrumentation {

    public static void execSQL(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }

    /**
     * bindArgs fill the ? placeholders in sql, in order.
     */
    public static void execSQL(SQLiteDatabase database, String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    public static Cursor rawQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }
}

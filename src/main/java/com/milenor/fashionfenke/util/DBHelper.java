/*
 * Opens a SQLite cache database with one key/value table. Upgrading drops and recreates that
 * table, so raising DATABASE_VERSION throws away every cached entry.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/***
 *缓存数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cache_2_1b.db";
    private static final int DATABASE_VERSION = 1;
    public static final String table = "cache";
    public static String TAG = DBHelper.class.getName();

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 该函数是在第一次创建数据库的时候执行，实际上是第一次得到SQLiteDatabase对象的时候才执行
    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is non-null text and the primary key, so each key appears at most once; value is a
        // blob column.
        String sql = "create table if not exists " + table + "(key text not null,value blob,primary key(key))";
        db.execSQL(sql);
        Log.i(TAG, "db create success");
    }

    // 该函数是在升级数据库的时候才会被调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
        Log.i(TAG, "db onUpgrade success");
    }
}

/*
 * Stores and reads string-keyed values in the cache table defined by DBHelper, opening and closing
 * the database on each call. addCache deletes any row for the key before it inserts, so a key
 * holds at most one value. queryCache returns an empty string when the key is absent.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 此类执行缓存的查找，删除，增加,修改
 */
public class FFCache {
    private DBHelper dbHelper;
    private String table;

    public FFCache(Context context) {
        this.table = DBHelper.table;
        dbHelper = new DBHelper(context);
    }

    /***
     * 添加值到缓存
     *
     * @param k 需要执行操作的key
     * @param v
     */
    public void addCache(String k, Object v) {
        // Deleting first keeps the insert from breaking the primary key on key when the key
        // already exists.
        removeCacheForKey(k);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "insert into " + table + " values(?,?)";
        // Both values are passed as bind arguments to the "?" placeholders, not built into the SQL
        // text.
        db.execSQL(sql, new Object[]{k, v});
        db.close();
    }

    /***
     * 从缓存中返回指定的值
     *
     * @param k
     * @return
     */
    public String queryCache(String k) {
        String v = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from " + table + " where key=?";
        Cursor cursor = db.rawQuery(sql, new String[]{k});
        // Only the first row is read; with key as the primary key, there is at most one.
        if (cursor.moveToFirst()) {
            v = cursor.getString(cursor.getColumnIndex("value"));
        }
        db.close();
        return v;
    }

    /***
     * 移除缓存中的值 若指定的key 存在时
     *
     * @param k
     */
    public void removeCacheForKey(String k) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + table + " where key=?";
        db.execSQL(sql, new String[]{k});
        db.close();
    }

    /***
     * 移除所有数据
     */
    public void removeAllCache() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + table;
        db.execSQL(sql);
        db.close();
    }
}

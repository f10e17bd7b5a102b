/*
 * Keeps a per-user, per-type search history using hand-written SQL on the app's shared greenDAO
 * database, not the generated DAO. Every method maps an empty uid to DEFAULT_UID, so searches
 * without a uid share one bucket. saveRecord counts the existing rows for the uid and type and,
 * when there are exactly five, deletes one before inserting. queryHistory returns at most ten
 * rows, newest first by _id, and the two contains methods scan that list.
 */
package com.milenor.greendao.gen;

import android.database.Cursor;
import android.text.TextUtils;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.entity.HistorySearcheRecord;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordStore {

    private static HistoryRecordStore instance;
    /**
     * Read from MyApplication when the store is built, so the application's database must exist
     * before the first getInstance call.
     */
    private Database database = MyApplication.getInstance().getDatabase();
    public final static String DEFAULT_UID = "FHSDKHIFSI";

    public static HistoryRecordStore getInstance() {
        if (instance == null) {
            instance = new HistoryRecordStore();
        }
        return instance;
    }

    public void deleteHistory(String uid, int type) {
        String deleteSql = "delete from 'HISTORY_SEARCHE_RECORD' where UID=? and TYPE=?";
        // TYPE is bound as a string; because the column has INTEGER affinity, SQLite converts the
        // parameter to a number for the comparison.
        database.execSQL(deleteSql,
                new Object[]{TextUtils.isEmpty(uid) ? DEFAULT_UID : uid, String.valueOf(type)});
    }

    /**
     * @param uid  用户uid
     * @param type 记录类型
     * @return 历史记录的列表
     * @method queryHistory
     * @description 查询uid的历史记录
     */
    public List<HistorySearcheRecord> queryHistory(String uid, int type) {
        // Stays null when the cursor has no rows, so callers get null rather than an empty list.
        List<HistorySearcheRecord> searcheRecords = null;
        try {
            uid = TextUtils.isEmpty(uid) ? DEFAULT_UID : uid;
            // Newest first: ordering by _id descending relies on the AUTOINCREMENT key growing
            // with each insert, and at most ten rows come back.
            Cursor cr = database.rawQuery(
                    "select * from 'HISTORY_SEARCHE_RECORD' where UID = ? and TYPE= ? order by _id DESC limit 10",
                    new String[]{uid, String.valueOf(type)});
            if (cr != null) {
                if (cr.getCount() > 0) {
                    if (cr.moveToFirst()) {
                        searcheRecords = new ArrayList<>();
                        do {
                            HistorySearcheRecord history = new HistorySearcheRecord();
                            history.setKey(cr.getString(cr.getColumnIndexOrThrow("KEY")));
                            history.setUid(cr.getString(cr.getColumnIndexOrThrow("UID")));
                            history.setId(cr.getLong(cr.getColumnIndexOrThrow("_id")));
                            history.setDate(cr.getLong(cr.getColumnIndexOrThrow("DATE")));
                            history.setType(cr.getInt(cr.getColumnIndexOrThrow("TYPE")));
                            history.setGender(cr.getString(cr.getColumnIndexOrThrow("GENDER")));
                            searcheRecords.add(history);
                        } while (cr.moveToNext());
                    }
                }
            }
            cr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searcheRecords;
    }

    /**
     * @param uid  用户uid
     * @param type 记录类型
     * @method deleteFirstMatch
     * @description 删除第一条匹配的记录
     */
    public void deleteFirstMatch(String uid, int type) {
        uid = TextUtils.isEmpty(uid) ? DEFAULT_UID : uid;
        // The subquery has no ORDER BY, so which matching row counts as first is left to SQLite's
        // scan order.
        database.execSQL(
                "delete from 'HISTORY_SEARCHE_RECORD' where rowId = (SELECT rowId FROM 'HISTORY_SEARCHE_RECORD' WHERE UID = ? AND TYPE = ? limit 1)",
                new String[]{uid, String.valueOf(type)});
    }

    /**
     * @param searcheRecord 需要保存的历史记录
     * @method saveRecord
     * @description 将传入的历史记录保存到数据库中，如果记录已经5条，则首先删除最早的一条记录
     */
    public void saveRecord(HistorySearcheRecord searcheRecord) {
        if (searcheRecord == null) {
            return;
        }
        searcheRecord.setUid(TextUtils.isEmpty(searcheRecord.getUid()) ? DEFAULT_UID : searcheRecord.getUid());
        // Deletion happens only when the count equals five, so a bucket of five still holds five
        // after the insert; other counts skip deletion.
        if (countRecords(searcheRecord.getUid(), searcheRecord.getType()) == 5) {
            deleteFirstMatch(searcheRecord.getUid(), searcheRecord.getType());
        }
        // _id is left out so the AUTOINCREMENT key assigns it; the passed record's id field is not
        // updated.
        database.execSQL(
                "INSERT INTO 'HISTORY_SEARCHE_RECORD' (GENDER,KEY,UID,TYPE,DATE)VALUES(?,?,?,?,?);", new String[]{
                        searcheRecord.getGender(),
                        searcheRecord.getKey(),
                        searcheRecord.getUid(),
                        String.valueOf(searcheRecord.getType()),
                        String.valueOf(searcheRecord.getDate())});
    }

    /**
     * @param uid  用户uid
     * @param type 记录类型
     * @return 查询到的记录数（最多10条）
     * @method countRecords
     * @description 查询对应uid和类型的记录数量
     */
    public int countRecords(String uid, int type) {
        int count = 0;
        try {
            uid = TextUtils.isEmpty(uid) ? DEFAULT_UID : uid;
            // The limit of ten caps the result, so this returns 0 to 10, and a caught error gives
            // 0.
            Cursor cursor = database.rawQuery(
                    "select rowId from 'HISTORY_SEARCHE_RECORD' where UID = ? and TYPE= ? order by _id DESC limit 10",
                    new String[]{uid, String.valueOf(type)});
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * @param uid    用户uid
     * @param type   记录类型
     * @param gender 性别
     * @param key    关键字
     * @return 是否包含某个记录
     * @method containsRecord
     * @description 检查历史记录中是否包含某条记录
     */
    public boolean containsRecord(String uid, int type, String gender, String key) {
        List<HistorySearcheRecord> histories = queryHistory(uid, type);
        boolean contain = false;
        if (histories != null) {
            for (HistorySearcheRecord his : histories) {
                // Stored values are trimmed but the arguments are not, and the comparison ignores
                // case; only the ten newest rows are searched.
                if (his.getGender().trim().equalsIgnoreCase(gender) && his.getKey().trim().equalsIgnoreCase(key)) {
                    contain = true;
                    break;
                }
            }
        }
        return contain;
    }

    /**
     * @param uid  用户uid
     * @param type 记录类型
     * @param key  关键字
     * @return 是否包含关键字为key的记录
     * @method containsKey
     * @description 检查历史记录中是否包含关键字为key的记录
     */
    public boolean containsKey(String uid, int type, String key) {
        List<HistorySearcheRecord> histories = queryHistory(uid, type);
        boolean contain = false;
        if (histories != null) {
            for (HistorySearcheRecord his : histories) {
                // Uses the same ten-row window as queryHistory, so a matching key in an older row
                // is not found.
                if (his.getKey().trim().equalsIgnoreCase(key)) {
                    contain = true;
                    break;
                }
            }
        }
        return contain;
    }
}

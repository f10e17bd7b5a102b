/*
 * Holds one stored search: the keyword, its owner uid, a type code, a time value and a gender. It
 * offers a no-arg constructor for empty rows and a full one that sets every column.
 */
package com.milenor.fashionfenke.entity;

/**
 * One search-history row: the greenDAO entity of table HISTORY_SEARCHE_RECORD (see
 * HistorySearcheRecordDao).
 */
public class HistorySearcheRecord {
    /**
     * id is a primitive long, so a record built with the no-arg constructor has id 0 until set.
     */
    private long id;
    private String key;
    private String uid;
    private int type;
    private long date;
    private String gender;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public HistorySearcheRecord() {
    }

    /**
     * Arguments go in column order id, key, uid, type, date, gender; swapping key and uid still
     * compiles, since both are Strings.
     */
    public HistorySearcheRecord(long id, String key, String uid, int type, long date, String gender) {
        this.id = id;
        this.key = key;
        this.uid = uid;
        this.type = type;
        this.date = date;
        this.gender = gender;
    }
}

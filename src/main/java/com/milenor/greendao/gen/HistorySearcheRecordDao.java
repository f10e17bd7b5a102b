/*
 * Generated greenDAO mapping for the search-history table. It holds the DDL, the column metadata
 * in Properties, and the conversions between HistorySearcheRecord objects and statement bindings
 * or cursor rows. Property ordinals 0 to 5 match the CREATE TABLE column order, the bind indexes 1
 * to 6 and the cursor offsets, so all four must change together. The id is a primitive long key
 * that SQLite fills on insert and updateKeyAfterInsert copies back.
 */
package com.milenor.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milenor.fashionfenke.entity.HistorySearcheRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_SEARCHE_RECORD".
 */
public class HistorySearcheRecordDao extends AbstractDao<HistorySearcheRecord, Long> {

    public static final String TABLENAME = "HISTORY_SEARCHE_RECORD";

    /**
     * Properties of entity HistorySearcheRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * Id is the key, stored in _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Date = new Property(4, long.class, "date", false, "DATE");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
    }


    public HistorySearcheRecordDao(DaoConfig config) {
        super(config);
    }

    public HistorySearcheRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating over an existing table throws;
        // DaoMaster.OpenHelper.onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY and GENDER are the only nullable columns; UID, TYPE and DATE are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_SEARCHE_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"UID\" TEXT NOT NULL ," + // 2: uid
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"DATE\" INTEGER NOT NULL ," + // 4: date
                "\"GENDER\" TEXT);"); // 5: gender
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_SEARCHE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistorySearcheRecord entity) {
        // Clearing first matters because key and gender are skipped when null; their slots then
        // stay NULL instead of keeping the previous entity's values.
        stmt.clearBindings();

        // Index 1 is _id; the id is always bound because the key is a primitive.
        stmt.bindLong(1, entity.getId());

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindString(3, entity.getUid());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getDate());

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }
    }

    /**
     * Same bindings as the overload above, for the platform SQLiteStatement path; the two must
     * stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistorySearcheRecord entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindString(3, entity.getUid());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getDate());

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0, the _id ordinal; offset shifts all reads when the entity's
        // columns do not start at column 0.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public HistorySearcheRecord readEntity(Cursor cursor, int offset) {
        // isNull checks turn NULL KEY and GENDER into null strings, while UID, TYPE and DATE are
        // read directly because their columns are NOT NULL.
        HistorySearcheRecord entity = new HistorySearcheRecord( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
                cursor.getString(offset + 2), // uid
                cursor.getInt(offset + 3), // type
                cursor.getLong(offset + 4), // date
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // gender
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, HistorySearcheRecord entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setDate(cursor.getLong(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(HistorySearcheRecord entity, long rowId) {
        // Copies the SQLite-assigned rowId into the entity so that its id matches its _id after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(HistorySearcheRecord entity) {
        // Returns null only for a null entity; otherwise the primitive id is boxed.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HistorySearcheRecord entity) {
        // The key is a primitive long, so every entity carries one.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that entities of this type may be updated and refreshed from the
        // database.
        return true;
    }
}

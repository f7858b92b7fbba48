/*
 * Stores HaoTiKuDay rows in HAO_TI_KU_DAY for greenDAO: four columns, an _id key plus is_write,
 * date and username, written by bindValues and read back by the readEntity pair. Ordinals in
 * Properties, DDL order, bind positions and cursor offsets have to agree.
 */
package me.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import me.greendao.bean.HaoTiKuDay;

/**
 * DAO for table "HAO_TI_KU_DAY" (greenDAO 2.1.0 generated style).
 */
public class HaoTiKuDayDao extends AbstractDao<HaoTiKuDay, Long> {

    public static final String TABLENAME = "HAO_TI_KU_DAY";

    /**
     * Properties of entity HaoTiKuDay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * IS_WRITE is a plain INTEGER with no CHECK, so the table itself accepts values besides
         * the 0 and 1 the bean describes.
         */
        public final static Property Is_write = new Property(1, Integer.class, "is_write", false, "IS_WRITE");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
    }

    public HaoTiKuDayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so it is the rowid and two rows can never share a question
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"HAO_TI_KU_DAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"IS_WRITE\" INTEGER," + // 1: is_write
                "\"DATE\" TEXT," + // 2: date
                "\"USERNAME\" TEXT);"); // 3: username
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HAO_TI_KU_DAY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HaoTiKuDay entity) {
        // Clears the reused statement so that a null date or username is stored as NULL rather
        // than left over from the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // The bound id becomes the row key: inserting HaoTiKuDay(42L, 0, day, user) stores row
            // 42, and a second insert of 42 fails on the primary key.
            stmt.bindLong(1, id);
        }

        Integer is_write = entity.getIs_write();
        if (is_write != null) {
            stmt.bindLong(2, is_write);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HaoTiKuDay readEntity(Cursor cursor, int offset) {
        // Null columns give null fields, so getIs_write can return null for a row stored without a
        // value, and unboxing that to int would throw.
        HaoTiKuDay entity = new HaoTiKuDay( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // is_write
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // username
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HaoTiKuDay entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIs_write(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(HaoTiKuDay entity, long rowId) {
        // For an explicit id the rowid equals it, so 42 is written back unchanged; only a null id
        // is replaced by SQLite's choice.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HaoTiKuDay entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true, so the base class may write the key back after insert.
        return true;
    }

}

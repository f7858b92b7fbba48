/*
 * Maps HaoTiKu question objects to rows of HAO_TI_KU. createTable and dropTable issue the DDL,
 * bindValues copies the eleven fields into a statement, and readEntity and readKey read them back
 * from a cursor row. Column order in the DDL, Properties ordinals, bind indices and cursor offsets
 * must stay in step; the key is id, stored in the column _id. Text fields such as option, result
 * and analysis go in and out as plain strings, with no parsing here.
 */
package me.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import me.greendao.bean.HaoTiKu;

/**
 * DAO for table "HAO_TI_KU" (greenDAO 2.1.0 generated style).
 */
public class HaoTiKuDao extends AbstractDao<HaoTiKu, Long> {

    public static final String TABLENAME = "HAO_TI_KU";

    /**
     * Properties of entity HaoTiKu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and its column is named _id rather than
         * ID, so a raw query has to name _id; Properties.Id.columnName holds that name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Option = new Property(2, String.class, "option", false, "OPTION");
        public final static Property Result = new Property(3, String.class, "result", false, "RESULT");
        public final static Property Analysis = new Property(4, String.class, "analysis", false, "ANALYSIS");
        public final static Property Thumb = new Property(5, String.class, "thumb", false, "THUMB");
        /**
         * Type and Is_vip are Integer, read with getInt and bound with bindLong; every other
         * non-key field is text.
         */
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property Subject_id = new Property(7, String.class, "subject_id", false, "SUBJECT_ID");
        public final static Property Chap_id = new Property(8, String.class, "chap_id", false, "CHAP_ID");
        public final static Property Is_vip = new Property(9, Integer.class, "is_vip", false, "IS_VIP");
        public final static Property City_id = new Property(10, String.class, "city_id", false, "CITY_ID");
    }

    public HaoTiKuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, calling this on a file that already has the table throws from
        // execSQL; DaoMaster's onCreate passes false because it runs only on a new file.
        db.execSQL("CREATE TABLE " + constraint + "\"HAO_TI_KU\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"OPTION\" TEXT," + // 2: option
                "\"RESULT\" TEXT," + // 3: result
                "\"ANALYSIS\" TEXT," + // 4: analysis
                "\"THUMB\" TEXT," + // 5: thumb
                "\"TYPE\" INTEGER," + // 6: type
                "\"SUBJECT_ID\" TEXT," + // 7: subject_id
                "\"CHAP_ID\" TEXT," + // 8: chap_id
                "\"IS_VIP\" INTEGER," + // 9: is_vip
                "\"CITY_ID\" TEXT);"); // 10: city_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HAO_TI_KU\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HaoTiKu entity) {
        // Clearing is needed because the statement is shared between calls: a question whose thumb
        // is null would otherwise be written with the thumb of the one bound before it.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Binding an explicit id makes the insert use it as the row key, so inserting a
            // question whose id is already stored fails on the primary key constraint.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String option = entity.getOption();
        if (option != null) {
            stmt.bindString(3, option);
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(4, result);
        }

        String analysis = entity.getAnalysis();
        if (analysis != null) {
            stmt.bindString(5, analysis);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(6, thumb);
        }

        Integer type = entity.getType();
        if (type != null) {
            // bindLong widens the Integer; SQLite stores it as an integer and getInt reads it
            // back.
            stmt.bindLong(7, type);
        }

        String subject_id = entity.getSubject_id();
        if (subject_id != null) {
            stmt.bindString(8, subject_id);
        }

        String chap_id = entity.getChap_id();
        if (chap_id != null) {
            stmt.bindString(9, chap_id);
        }

        Integer is_vip = entity.getIs_vip();
        if (is_vip != null) {
            stmt.bindLong(10, is_vip);
        }

        String city_id = entity.getCity_id();
        if (city_id != null) {
            stmt.bindString(11, city_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column; the rest of the row is left to readEntity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HaoTiKu readEntity(Cursor cursor, int offset) {
        // Builds the object through its all-fields constructor, whose parameter order must match
        // columns 0 to 10 here; swapping two String columns would still compile and silently mix
        // up the fields.
        HaoTiKu entity = new HaoTiKu( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // option
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // result
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // analysis
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumb
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subject_id
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chap_id
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // is_vip
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // city_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HaoTiKu entity, int offset) {
        // Same mapping as the constructor above, but written through setters into an object the
        // caller already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOption(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResult(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAnalysis(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSubject_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChap_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_vip(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setCity_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(HaoTiKu entity, long rowId) {
        // Copies the rowid back: a question inserted with id 1200 keeps 1200, and one inserted
        // with a null id gets the number SQLite picked.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HaoTiKu entity) {
        if (entity != null) {
            // Null for a question not yet saved with an id; a null entity also gives null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base class set the id after insert through updateKeyAfterInsert.
        return true;
    }

}

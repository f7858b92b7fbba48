/*
 * Maps HaoTiKuControl objects to rows of HAO_TI_KU_CONTROL for greenDAO. createTable and dropTable
 * issue the DDL, bindValues fills an insert or update statement from an object, and the readEntity
 * pair and readKey turn cursor rows back into objects. The Properties ordinals, the column order
 * in createTable, the bind indices (ordinal plus one) and the cursor offsets all have to agree, so
 * a column that is added or moved must change in all four places. The row key is sid, not id; id
 * is an ordinary nullable column.
 */
package me.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import me.greendao.bean.HaoTiKuControl;

/**
 * DAO for table "HAO_TI_KU_CONTROL" (greenDAO 2.1.0 generated style).
 */
public class HaoTiKuControlDao extends AbstractDao<HaoTiKuControl, Long> {

    public static final String TABLENAME = "HAO_TI_KU_CONTROL";

    /**
     * Properties of entity HaoTiKuControl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Sid is flagged as primary key (fourth argument true); Id maps to a plain ID column
         * with no uniqueness, so several rows may share one id.
         */
        public final static Property Sid = new Property(0, Long.class, "sid", true, "SID");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Is_collection = new Property(2, Integer.class, "is_collection", false, "IS_COLLECTION");
        public final static Property Is_out = new Property(3, Integer.class, "is_out", false, "IS_OUT");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Is_right = new Property(5, Integer.class, "is_right", false, "IS_RIGHT");
        public final static Property Is_wrong = new Property(6, Integer.class, "is_wrong", false, "IS_WRONG");
        public final static Property Subject_id = new Property(7, String.class, "subject_id", false, "SUBJECT_ID");
    }

    public HaoTiKuControlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SID is INTEGER PRIMARY KEY, so SQLite makes it the rowid and fills it in when it is left
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"HAO_TI_KU_CONTROL\" (" + //
                "\"SID\" INTEGER PRIMARY KEY," + // 0: sid
                "\"ID\" INTEGER," + // 1: id
                "\"IS_COLLECTION\" INTEGER," + // 2: is_collection
                "\"IS_OUT\" INTEGER," + // 3: is_out
                "\"USERNAME\" TEXT," + // 4: username
                "\"IS_RIGHT\" INTEGER," + // 5: is_right
                "\"IS_WRONG\" INTEGER," + // 6: is_wrong
                "\"SUBJECT_ID\" TEXT);"); // 7: subject_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HAO_TI_KU_CONTROL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HaoTiKuControl entity) {
        // The statement is reused across entities; clearing first leaves each field skipped below
        // as NULL instead of the previous entity's value, such as a null username after a row that
        // had one.
        stmt.clearBindings();

        Long sid = entity.getSid();
        if (sid != null) {
            // A null sid is left unbound, so an insert gets a fresh rowid from SQLite.
            stmt.bindLong(1, sid);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        Integer is_collection = entity.getIs_collection();
        if (is_collection != null) {
            stmt.bindLong(3, is_collection);
        }

        Integer is_out = entity.getIs_out();
        if (is_out != null) {
            stmt.bindLong(4, is_out);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }

        Integer is_right = entity.getIs_right();
        if (is_right != null) {
            stmt.bindLong(6, is_right);
        }

        Integer is_wrong = entity.getIs_wrong();
        if (is_wrong != null) {
            stmt.bindLong(7, is_wrong);
        }

        String subject_id = entity.getSubject_id();
        if (subject_id != null) {
            stmt.bindString(8, subject_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, nonzero when they follow
        // another table's columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HaoTiKuControl readEntity(Cursor cursor, int offset) {
        HaoTiKuControl entity = new HaoTiKuControl( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sid
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // is_collection
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // is_out
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // is_right
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // is_wrong
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // subject_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HaoTiKuControl entity, int offset) {
        // Fills an object the caller already holds, in place; a null column sets the matching
        // field to null.
        entity.setSid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIs_collection(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIs_out(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs_right(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIs_wrong(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSubject_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(HaoTiKuControl entity, long rowId) {
        // Writes the SQLite-assigned rowid back as sid: an entity inserted with a null sid into a
        // table whose largest sid is 7 typically comes back with sid 8.
        entity.setSid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HaoTiKuControl entity) {
        // A null entity gives a null key rather than an exception; an unsaved entity also yields
        // null, since its sid is unset.
        if (entity != null) {
            return entity.getSid();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write keys such as the new sid back into the object.
        return true;
    }

}

/*
 * Maps ErrorLog objects to the ERROR_LOG table for greenDAO's AbstractDao, converting the creation
 * time between java.util.Date and an INTEGER column of epoch milliseconds. Properties ordinals,
 * createTable columns and cursor offsets share one 0-based order, while bind parameters are that
 * order plus one. On insert, a null id is left unbound so SQLite assigns the key, which
 * updateKeyAfterInsert then writes into the entity. The date conversion appears in both bindValues
 * overloads and both readEntity methods and must match in all four.
 */
package br.com.melvaren.livamobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ERROR_LOG".
 */
public class ErrorLogDao extends AbstractDao<ErrorLog, Long> {

    public static final String TABLENAME = "ERROR_LOG";

    /**
     * Properties of entity ErrorLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Error = new Property(1, String.class, "error", false, "ERROR");
        /**
         * The property type is java.util.Date while the column type is INTEGER, so the conversion
         * happens in this class, not in SQLite.
         */
        public final static Property Creationdate = new Property(2, java.util.Date.class, "creationdate", false, "CREATIONDATE");
    }


    public ErrorLogDao(DaoConfig config) {
        super(config);
    }
    
    public ErrorLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREATIONDATE is INTEGER because dates are stored as millisecond counts.
        db.execSQL("CREATE TABLE " + constraint + "\"ERROR_LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ERROR\" TEXT," + // 1: error
                "\"CREATIONDATE\" INTEGER);"); // 2: creationdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ERROR_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ErrorLog entity) {
        // Resets every parameter to NULL first, so null fields skipped below do not keep a
        // previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String error = entity.getError();
        if (error != null) {
            // Parameter 2 carries column 1, the error text.
            stmt.bindString(2, error);
        }
 
        java.util.Date creationdate = entity.getCreationdate();
        if (creationdate != null) {
            // A date of 1000 ms after the epoch binds the number 1000 at parameter 3.
            stmt.bindLong(3, creationdate.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ErrorLog entity) {
        // This mirrors the DatabaseStatement overload for the Android SQLite statement; both must
        // bind the same columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(2, error);
        }
 
        java.util.Date creationdate = entity.getCreationdate();
        if (creationdate != null) {
            stmt.bindLong(3, creationdate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the row, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ErrorLog readEntity(Cursor cursor, int offset) {
        // A NULL CREATIONDATE gives a null date; otherwise the stored millis, e.g. 1000, become
        // new Date(1000).
        ErrorLog entity = new ErrorLog(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // error
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // creationdate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ErrorLog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setError(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Must convert exactly as bindValues does, or a refreshed entity would carry a different
        // time than the one stored.
        entity.setCreationdate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ErrorLog entity, long rowId) {
        // Copies the assigned row id into the entity so later updates target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ErrorLog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ErrorLog entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

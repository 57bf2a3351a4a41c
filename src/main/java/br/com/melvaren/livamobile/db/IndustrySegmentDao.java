/*
 * Maps IndustrySegment objects to the two-column INDUSTRY_SEGMENT table for greenDAO's
 * AbstractDao. Column 0 is the _id key and column 1 the name; the Properties ordinals, createTable
 * and cursor offsets use these positions, and bindValues uses them plus one. A null id on insert
 * lets SQLite assign the key, which updateKeyAfterInsert then copies back into the entity.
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
 * DAO for table "INDUSTRY_SEGMENT".
 */
public class IndustrySegmentDao extends AbstractDao<IndustrySegment, Long> {

    public static final String TABLENAME = "INDUSTRY_SEGMENT";

    /**
     * Properties of entity IndustrySegment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the key flag set binds this property to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NamePt = new Property(1, String.class, "namePt", false, "NAME_PT");
    }


    public IndustrySegmentDao(DaoConfig config) {
        super(config);
    }
    
    public IndustrySegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the rowid, so inserting NULL there gets a new key.
        db.execSQL("CREATE TABLE " + constraint + "\"INDUSTRY_SEGMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME_PT\" TEXT);"); // 1: namePt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INDUSTRY_SEGMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IndustrySegment entity) {
        // Clears earlier bindings so a null name or id goes in as NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String namePt = entity.getNamePt();
        if (namePt != null) {
            // Column 1 goes to parameter 2, since statement parameters start at 1.
            stmt.bindString(2, namePt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IndustrySegment entity) {
        // Duplicates the DatabaseStatement overload for Android's SQLiteStatement; keep both in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String namePt = entity.getNamePt();
        if (namePt != null) {
            stmt.bindString(2, namePt);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the row; the key is the first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IndustrySegment readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field in the new instance.
        IndustrySegment entity = new IndustrySegment(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // namePt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IndustrySegment entity, int offset) {
        // Refreshes an existing instance in place, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNamePt(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(IndustrySegment entity, long rowId) {
        // Stores the key the row was saved under in the entity and returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IndustrySegment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(IndustrySegment entity) {
        // Throws on a null entity; only getKey checks for null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps ActionPlanRisk objects to rows of the ACTION_PLAN_RISK table for greenDAO's AbstractDao,
 * which calls these hooks. The Properties ordinals, the createTable column order and the cursor
 * offsets all count columns from 0, while the bound parameters count from 1. On insert, bindValues
 * fills the statement, a null id lets SQLite choose the key, and updateKeyAfterInsert stores that
 * key in the entity. Reading either builds a new instance or overwrites an existing one from the
 * same three columns.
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
 * DAO for table "ACTION_PLAN_RISK".
 */
public class ActionPlanRiskDao extends AbstractDao<ActionPlanRisk, Long> {

    public static final String TABLENAME = "ACTION_PLAN_RISK";

    /**
     * Properties of entity ActionPlanRisk.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie this property to column _id; NamePt and NameEn
         * follow at 1 and 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NamePt = new Property(1, String.class, "namePt", false, "NAME_PT");
        public final static Property NameEn = new Property(2, String.class, "nameEn", false, "NAME_EN");
    }


    public ActionPlanRiskDao(DaoConfig config) {
        super(config);
    }
    
    public ActionPlanRiskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run on a database that already has the table without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACTION_PLAN_RISK\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME_PT\" TEXT," + // 1: namePt
                "\"NAME_EN\" TEXT);"); // 2: nameEn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTION_PLAN_RISK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionPlanRisk entity) {
        // Without this, a reused statement would keep the previous entity's value for any field
        // that is null now.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String namePt = entity.getNamePt();
        if (namePt != null) {
            stmt.bindString(2, namePt);
        }
 
        String nameEn = entity.getNameEn();
        if (nameEn != null) {
            stmt.bindString(3, nameEn);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionPlanRisk entity) {
        // Same bindings as the DatabaseStatement overload but on the Android SQLite statement; the
        // two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String namePt = entity.getNamePt();
        if (namePt != null) {
            stmt.bindString(2, namePt);
        }
 
        String nameEn = entity.getNameEn();
        if (nameEn != null) {
            stmt.bindString(3, nameEn);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is the first of this entity's columns, at offset + 0; NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActionPlanRisk readEntity(Cursor cursor, int offset) {
        ActionPlanRisk entity = new ActionPlanRisk(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // namePt
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // nameEn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionPlanRisk entity, int offset) {
        // Overwrites every field of an existing instance, including its id, from the row at
        // offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNamePt(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNameEn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ActionPlanRisk entity, long rowId) {
        // rowId is the key the row was stored under; the entity keeps it for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ActionPlanRisk entity) {
        // A null entity yields null instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ActionPlanRisk entity) {
        // Reads the id directly, so a null entity here throws.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True allows existing instances to be refreshed in place through the three-argument
        // readEntity.
        return true;
    }
    
}

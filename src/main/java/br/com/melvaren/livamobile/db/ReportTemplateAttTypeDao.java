/*
 * Maps ReportTemplateAttType objects to REPORT_TEMPLATE_ATT_TYPE, a table whose only column is the
 * _id key, through greenDAO's AbstractDao. Binding and reading move just that one value, so the
 * key is the entity's whole content, and readKey and readEntity read the same column. createTable
 * and dropTable create and remove the table, each optionally guarded by IF NOT EXISTS or IF
 * EXISTS.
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
 * DAO for table "REPORT_TEMPLATE_ATT_TYPE".
 */
public class ReportTemplateAttTypeDao extends AbstractDao<ReportTemplateAttType, Long> {

    public static final String TABLENAME = "REPORT_TEMPLATE_ATT_TYPE";

    /**
     * Properties of entity ReportTemplateAttType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public ReportTemplateAttTypeDao(DaoConfig config) {
        super(config);
    }
    
    public ReportTemplateAttTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is the only column and an INTEGER PRIMARY KEY, it aliases the rowid; an
        // insert with a null id gets a generated one.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_TEMPLATE_ATT_TYPE\" (" +
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_TEMPLATE_ATT_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportTemplateAttType entity) {
        // clearBindings leaves parameter 1 NULL when no id is bound below, so SQLite assigns the
        // key on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, made directly on Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportTemplateAttType entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportTemplateAttType readEntity(Cursor cursor, int offset) {
        // The cursor column at offset holds the id; a NULL there yields an entity whose id is
        // null.
        ReportTemplateAttType entity = new ReportTemplateAttType(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportTemplateAttType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportTemplateAttType entity, long rowId) {
        // Stores the rowid produced by the insert as the id, which is the only field this entity
        // has, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportTemplateAttType entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportTemplateAttType entity) {
        // Dereferences entity, so entity must not be null. It returns false for an entity whose id
        // has not been set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true; the id setter is what updateKeyAfterInsert and the in-place readEntity
        // use.
        return true;
    }
    
}

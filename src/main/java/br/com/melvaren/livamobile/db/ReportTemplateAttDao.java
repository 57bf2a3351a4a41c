/*
 * Maps ReportTemplateAtt objects to the three-column REPORT_TEMPLATE_ATT table through greenDAO's
 * AbstractDao, keyed by the Long in _id. createTable and dropTable manage the table. bindValues
 * writes id, template and label into parameters 1 to 3, and readKey and the readEntity methods
 * read them back from a cursor starting at a given offset. Property ordinals, column order, bind
 * positions and cursor offsets must stay aligned whenever a field is added or moved.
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
 * DAO for table "REPORT_TEMPLATE_ATT".
 */
public class ReportTemplateAttDao extends AbstractDao<ReportTemplateAtt, Long> {

    public static final String TABLENAME = "REPORT_TEMPLATE_ATT";

    /**
     * Properties of entity ReportTemplateAtt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the _id column's position and readEntity's offset + 0; each ordinal is
         * one less than the field's bind parameter.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Template = new Property(1, Long.class, "template", false, "TEMPLATE");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
    }


    public ReportTemplateAttDao(DaoConfig config) {
        super(config);
    }
    
    public ReportTemplateAttDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is an INTEGER PRIMARY KEY, it aliases SQLite's rowid, so an insert with a
        // null id gets a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_TEMPLATE_ATT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEMPLATE\" INTEGER," + // 1: template
                "\"LABEL\" TEXT);"); // 2: label
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_TEMPLATE_ATT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportTemplateAtt entity) {
        // Resets all three parameters to NULL, so null fields, which are skipped below, are
        // written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(2, template);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, made on Android's SQLiteStatement; change
     * both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportTemplateAtt entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(2, template);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
    }

    /**
     * Reads the key alone at offset + 0; a NULL column gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportTemplateAtt readEntity(Cursor cursor, int offset) {
        // isNull guards each read, because getLong returns 0 for NULL and would hide the missing
        // value.
        ReportTemplateAtt entity = new ReportTemplateAtt(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // template
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // label
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportTemplateAtt entity, int offset) {
        // Refreshes an existing instance in place with the same offsets; a NULL column sets that
        // field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportTemplateAtt entity, long rowId) {
        // Writes the rowid from the insert back as the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportTemplateAtt entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportTemplateAtt entity) {
        // Unlike getKey, this needs a non-null entity. It returns false when the entity has no id
        // yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

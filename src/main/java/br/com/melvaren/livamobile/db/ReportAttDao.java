/*
 * Maps ReportAtt objects to the seven-column REPORT_ATT table using greenDAO's AbstractDao.
 * Properties, the CREATE TABLE text, both bindValues overloads and both readEntity methods all
 * follow one fixed column order: id, report, templateAtt, val, modifiedBy, creationDate,
 * lastModification. Writes bind the entity's non-null fields to statement parameters 1 to 7, which
 * are one higher than the 0-based column ordinals. Reads take each column at offset + ordinal,
 * turning NULL into null and INTEGER timestamps into Dates. After an insert, updateKeyAfterInsert
 * sets the entity's id to the new row id.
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
 * DAO for table "REPORT_ATT".
 */
public class ReportAttDao extends AbstractDao<ReportAtt, Long> {

    public static final String TABLENAME = "REPORT_ATT";

    /**
     * Properties of entity ReportAtt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in readEntity; bindValues uses
         * ordinal + 1 as the parameter index, for example Val at ordinal 3 is parameter 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Report = new Property(1, Long.class, "report", false, "REPORT");
        public final static Property TemplateAtt = new Property(2, Long.class, "templateAtt", false, "TEMPLATE_ATT");
        public final static Property Val = new Property(3, String.class, "val", false, "VAL");
        public final static Property ModifiedBy = new Property(4, Long.class, "modifiedBy", false, "MODIFIED_BY");
        public final static Property CreationDate = new Property(5, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property LastModification = new Property(6, java.util.Date.class, "lastModification", false, "LAST_MODIFICATION");
    }


    public ReportAttDao(DaoConfig config) {
        super(config);
    }
    
    public ReportAttDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates have no SQLite type of their own, so CREATION_DATE and LAST_MODIFICATION are
        // INTEGER columns holding epoch milliseconds. Only _id carries a constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_ATT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REPORT\" INTEGER," + // 1: report
                "\"TEMPLATE_ATT\" INTEGER," + // 2: templateAtt
                "\"VAL\" TEXT," + // 3: val
                "\"MODIFIED_BY\" INTEGER," + // 4: modifiedBy
                "\"CREATION_DATE\" INTEGER," + // 5: creationDate
                "\"LAST_MODIFICATION\" INTEGER);"); // 6: lastModification
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_ATT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportAtt entity) {
        // The statement is reused across entities, and fields that are null are skipped below, so
        // old values must be cleared or they would be written again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite generates the INTEGER PRIMARY KEY value
            // on insert.
            stmt.bindLong(1, id);
        }
 
        Long report = entity.getReport();
        if (report != null) {
            // Each field below follows the same pattern: a null field is skipped and its parameter
            // stays NULL after clearBindings.
            stmt.bindLong(2, report);
        }
 
        Long templateAtt = entity.getTemplateAtt();
        if (templateAtt != null) {
            stmt.bindLong(3, templateAtt);
        }
 
        String val = entity.getVal();
        if (val != null) {
            // Val is the only text value, bound with bindString into the TEXT column.
            stmt.bindString(4, val);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(5, modifiedBy);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            // Dates are stored as getTime() milliseconds; a Date with getTime() 1500 becomes the
            // INTEGER 1500.
            stmt.bindLong(6, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(7, lastModification.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportAtt entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long report = entity.getReport();
        if (report != null) {
            stmt.bindLong(2, report);
        }
 
        Long templateAtt = entity.getTemplateAtt();
        if (templateAtt != null) {
            stmt.bindLong(3, templateAtt);
        }
 
        String val = entity.getVal();
        if (val != null) {
            stmt.bindString(4, val);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(5, modifiedBy);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(6, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(7, lastModification.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, returning null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportAtt readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset + 0 to offset + 6; the offset lets the columns
        // start partway through a wider row. NULL columns become null fields, and the two INTEGER
        // timestamps are wrapped back into Dates, so 1500 becomes new Date(1500).
        ReportAtt entity = new ReportAtt(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // report
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // templateAtt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // val
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // modifiedBy
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // creationDate
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // lastModification
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportAtt entity, int offset) {
        // Refills an existing object field by field with the same NULL checks and conversions as
        // the constructor-based readEntity, replacing every field, including setting any to null
        // where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReport(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTemplateAtt(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setVal(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModifiedBy(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreationDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setLastModification(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportAtt entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the returned row id is the stored _id, so the
        // entity now matches its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportAtt entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportAtt entity) {
        // The entity must not be null; a null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao accept ReportAtt entities in its update operations.
        return true;
    }
    
}

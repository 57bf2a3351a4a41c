/*
 * Maps ReportTemplateGroup objects to and from the REPORT_TEMPLATE_GROUP SQLite table through the
 * hooks of greenDAO's AbstractDao. The Properties entries fix each field's column name and
 * ordinal, and createTable lays the columns out in that same order. The bindValues overloads write
 * fields to statement parameters at ordinal plus one, while readEntity and readKey read cursor
 * columns starting at a caller-given offset. After an insert, the base class calls
 * updateKeyAfterInsert so the object carries its new row id.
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
 * DAO for table "REPORT_TEMPLATE_GROUP".
 */
public class ReportTemplateGroupDao extends AbstractDao<ReportTemplateGroup, Long> {

    public static final String TABLENAME = "REPORT_TEMPLATE_GROUP";

    /**
     * Properties of entity ReportTemplateGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, and it matches the positions hard-coded below: bind
         * index is ordinal plus one, and cursor column is offset plus ordinal. Reordering these
         * entries without changing createTable, bindValues and readEntity in the same way would
         * misalign the columns. The true flag marks id as the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Segment = new Property(1, Long.class, "segment", false, "SEGMENT");
        public final static Property Industry = new Property(2, Long.class, "industry", false, "INDUSTRY");
        public final static Property CurrentVersion = new Property(3, Integer.class, "currentVersion", false, "CURRENT_VERSION");
        public final static Property Active = new Property(4, Boolean.class, "active", false, "ACTIVE");
        public final static Property Deleted = new Property(5, Boolean.class, "deleted", false, "DELETED");
    }


    public ReportTemplateGroupDao(DaoConfig config) {
        super(config);
    }
    
    public ReportTemplateGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS, so running
        // it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ACTIVE and DELETED are INTEGER columns because SQLite has no boolean type; bindValues
        // stores 1 or 0 in them.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_TEMPLATE_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SEGMENT\" INTEGER," + // 1: segment
                "\"INDUSTRY\" INTEGER," + // 2: industry
                "\"CURRENT_VERSION\" INTEGER," + // 3: currentVersion
                "\"ACTIVE\" INTEGER," + // 4: active
                "\"DELETED\" INTEGER);"); // 5: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_TEMPLATE_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportTemplateGroup entity) {
        // Clearing first matters when a statement is reused: a field that is null now is left
        // unbound and goes in as NULL, instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // On insert with a null id, _id stays NULL, and because it is an INTEGER PRIMARY KEY,
            // SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        Long segment = entity.getSegment();
        if (segment != null) {
            stmt.bindLong(2, segment);
        }
 
        Long industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindLong(3, industry);
        }
 
        Integer currentVersion = entity.getCurrentVersion();
        if (currentVersion != null) {
            stmt.bindLong(4, currentVersion);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // true is written as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(5, active ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportTemplateGroup entity) {
        // Performs the same bindings as the DatabaseStatement overload, but for the plain Android
        // statement type, so the two bodies have to be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long segment = entity.getSegment();
        if (segment != null) {
            stmt.bindLong(2, segment);
        }
 
        Long industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindLong(3, industry);
        }
 
        Integer currentVersion = entity.getCurrentVersion();
        if (currentVersion != null) {
            stmt.bindLong(4, currentVersion);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(5, active ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportTemplateGroup readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal, giving null for NULL and a converted value
        // otherwise. With offset 0, a stored ACTIVE of 1 becomes Boolean.TRUE, 0 becomes
        // Boolean.FALSE, and NULL stays null.
        ReportTemplateGroup entity = new ReportTemplateGroup(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // segment
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // industry
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // currentVersion
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // active
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportTemplateGroup entity, int offset) {
        // Overwrites every field of an existing instance, the id included, using the same
        // conversions as the variant that constructs a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSegment(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIndustry(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCurrentVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setActive(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportTemplateGroup entity, long rowId) {
        // rowId is the id SQLite assigned during the insert; storing it lets later updates or
        // deletes of this same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportTemplateGroup entity) {
        // A null entity yields a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportTemplateGroup entity) {
        // Unlike getKey, this dereferences the entity directly, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that this entity type supports updates.
        return true;
    }
    
}

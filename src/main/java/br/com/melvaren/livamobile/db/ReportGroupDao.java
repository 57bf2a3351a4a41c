/*
 * Maps ReportGroup objects to the REPORT_GROUP SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's fields into a
 * statement, and readEntity and readKey turn cursor rows back into objects. Column position is the
 * shared contract: Properties ordinals, the CREATE TABLE order, the 1-based bind indices and the
 * cursor offsets all follow id, template, orgGroup, currentVersion. After an insert, the generated
 * rowid is copied into the entity's id.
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
 * DAO for table "REPORT_GROUP".
 */
public class ReportGroupDao extends AbstractDao<ReportGroup, Long> {

    public static final String TABLENAME = "REPORT_GROUP";

    /**
     * Properties of entity ReportGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * each ordinal must equal its column's position in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Template = new Property(1, Long.class, "template", false, "TEMPLATE");
        public final static Property OrgGroup = new Property(2, Long.class, "orgGroup", false, "ORG_GROUP");
        public final static Property CurrentVersion = new Property(3, Integer.class, "currentVersion", false, "CURRENT_VERSION");
    }


    public ReportGroupDao(DaoConfig config) {
        super(config);
    }
    
    public ReportGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" declared INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert with no id
        // bound gets a fresh key, which updateKeyAfterInsert then stores on the entity. With
        // ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing table does nothing.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEMPLATE\" INTEGER," + // 1: template
                "\"ORG_GROUP\" INTEGER," + // 2: orgGroup
                "\"CURRENT_VERSION\" INTEGER);"); // 3: currentVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportGroup entity) {
        // Clearing first means any field skipped below as null is bound as NULL, not left with a
        // previous entity's value on a reused statement. Bind indices are ordinal plus one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(2, template);
        }
 
        Long orgGroup = entity.getOrgGroup();
        if (orgGroup != null) {
            stmt.bindLong(3, orgGroup);
        }
 
        Integer currentVersion = entity.getCurrentVersion();
        if (currentVersion != null) {
            stmt.bindLong(4, currentVersion);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportGroup entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; both
        // must change together when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(2, template);
        }
 
        Long orgGroup = entity.getOrgGroup();
        if (orgGroup != null) {
            stmt.bindLong(3, orgGroup);
        }
 
        Integer currentVersion = entity.getCurrentVersion();
        if (currentVersion != null) {
            stmt.bindLong(4, currentVersion);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first mapped column, so only offset + 0 is read; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportGroup readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 2 the id comes
        // from column 2 and currentVersion from column 5. Each NULL column becomes a null field.
        ReportGroup entity = new ReportGroup(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // template
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // orgGroup
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // currentVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportGroup entity, int offset) {
        // Refills an existing instance in place, overwriting every field and setting null for each
        // NULL column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrgGroup(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCurrentVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportGroup entity, long rowId) {
        // rowId is the rowid of the inserted row; writing it back lets later updates and deletes
        // find the row by this entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportGroup entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportGroup entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares the entity mutable, which matches updateKeyAfterInsert setting
        // the id on the object itself.
        return true;
    }
    
}

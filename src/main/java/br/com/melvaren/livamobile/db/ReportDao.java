/*
 * Maps Report objects to the fifteen-column REPORT table with greenDAO's AbstractDao. Properties,
 * the CREATE TABLE text, both bindValues overloads and both readEntity methods share one column
 * order, from _id at 0 to CREATED at 14, and statement parameters run one higher, 1 to 15. On
 * write, non-null values are converted: Booleans to 1 or 0, Dates to epoch milliseconds, the
 * Integer version to a long, and the Double compliance to a REAL. Reads reverse those conversions
 * at cursor offset + ordinal and turn NULL into null. After an insert, updateKeyAfterInsert puts
 * the new row id on the entity, and getKey and hasKey then see it.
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
 * DAO for table "REPORT".
 */
public class ReportDao extends AbstractDao<Report, Long> {

    public static final String TABLENAME = "REPORT";

    /**
     * Properties of entity Report.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal here is the column index used by readEntity; the matching bind parameter is
         * ordinal + 1, so _id is parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReportGroup = new Property(1, Long.class, "reportGroup", false, "REPORT_GROUP");
        public final static Property Version = new Property(2, Integer.class, "version", false, "VERSION");
        public final static Property Unit = new Property(3, String.class, "unit", false, "UNIT");
        public final static Property Site = new Property(4, String.class, "site", false, "SITE");
        public final static Property Company = new Property(5, String.class, "company", false, "COMPANY");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
        /**
         * Timer is a Long in an INTEGER column, kept apart from the two Date properties that are
         * also INTEGER but converted.
         */
        public final static Property Timer = new Property(7, Long.class, "timer", false, "TIMER");
        /**
         * Publish, Sync, NewReport and Created are Boolean properties held in INTEGER columns as 0
         * or 1.
         */
        public final static Property Publish = new Property(8, Boolean.class, "publish", false, "PUBLISH");
        public final static Property Compliance = new Property(9, Double.class, "compliance", false, "COMPLIANCE");
        /**
         * The two Date properties are stored as epoch milliseconds in INTEGER columns.
         */
        public final static Property CreationDate = new Property(10, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property LastModification = new Property(11, java.util.Date.class, "lastModification", false, "LAST_MODIFICATION");
        public final static Property Sync = new Property(12, Boolean.class, "sync", false, "SYNC");
        public final static Property NewReport = new Property(13, Boolean.class, "newReport", false, "NEW_REPORT");
        public final static Property Created = new Property(14, Boolean.class, "created", false, "CREATED");
    }


    public ReportDao(DaoConfig config) {
        super(config);
    }
    
    public ReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean or date type, so PUBLISH, SYNC, NEW_REPORT and CREATED and the two
        // date columns are INTEGER, and COMPLIANCE is REAL. Only _id is constrained.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REPORT_GROUP\" INTEGER," + // 1: reportGroup
                "\"VERSION\" INTEGER," + // 2: version
                "\"UNIT\" TEXT," + // 3: unit
                "\"SITE\" TEXT," + // 4: site
                "\"COMPANY\" TEXT," + // 5: company
                "\"USER_NAME\" TEXT," + // 6: userName
                "\"TIMER\" INTEGER," + // 7: timer
                "\"PUBLISH\" INTEGER," + // 8: publish
                "\"COMPLIANCE\" REAL," + // 9: compliance
                "\"CREATION_DATE\" INTEGER," + // 10: creationDate
                "\"LAST_MODIFICATION\" INTEGER," + // 11: lastModification
                "\"SYNC\" INTEGER," + // 12: sync
                "\"NEW_REPORT\" INTEGER," + // 13: newReport
                "\"CREATED\" INTEGER);"); // 14: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when REPORT is missing; without it execSQL throws for an
        // absent table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Report entity) {
        // The statement is reused, and null fields below are skipped instead of bound, so clearing
        // first is what makes each skipped parameter NULL rather than the previous report's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 NULL when the id is null lets SQLite assign the INTEGER PRIMARY
            // KEY on insert.
            stmt.bindLong(1, id);
        }
 
        Long reportGroup = entity.getReportGroup();
        if (reportGroup != null) {
            stmt.bindLong(2, reportGroup);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // The Integer is widened to a long for binding; readEntity reads it back with getInt.
            stmt.bindLong(3, version);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            // The four String fields are bound as text in parameters 4 to 7.
            stmt.bindString(4, unit);
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(5, site);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(6, company);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
 
        Long timer = entity.getTimer();
        if (timer != null) {
            stmt.bindLong(8, timer);
        }
 
        Boolean publish = entity.getPublish();
        if (publish != null) {
            // True is stored as 1 and false as 0; a null Boolean stays NULL, so three states
            // survive the round trip.
            stmt.bindLong(9, publish ? 1L: 0L);
        }
 
        Double compliance = entity.getCompliance();
        if (compliance != null) {
            // Compliance is bound as a double into the REAL column.
            stmt.bindDouble(10, compliance);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            // Stored as milliseconds since the epoch, so a Date with getTime() 1500 is written as
            // 1500.
            stmt.bindLong(11, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(12, lastModification.getTime());
        }
 
        Boolean sync = entity.getSync();
        if (sync != null) {
            // The sync, newReport and created flags use the same 1 or 0 encoding as publish, in
            // parameters 13 to 15.
            stmt.bindLong(13, sync ? 1L: 0L);
        }
 
        Boolean newReport = entity.getNewReport();
        if (newReport != null) {
            stmt.bindLong(14, newReport ? 1L: 0L);
        }
 
        Boolean created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(15, created ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Report entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the parameter
        // numbers and conversions in the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long reportGroup = entity.getReportGroup();
        if (reportGroup != null) {
            stmt.bindLong(2, reportGroup);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(3, version);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(4, unit);
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(5, site);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(6, company);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
 
        Long timer = entity.getTimer();
        if (timer != null) {
            stmt.bindLong(8, timer);
        }
 
        Boolean publish = entity.getPublish();
        if (publish != null) {
            stmt.bindLong(9, publish ? 1L: 0L);
        }
 
        Double compliance = entity.getCompliance();
        if (compliance != null) {
            stmt.bindDouble(10, compliance);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(11, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(12, lastModification.getTime());
        }
 
        Boolean sync = entity.getSync();
        if (sync != null) {
            stmt.bindLong(13, sync ? 1L: 0L);
        }
 
        Boolean newReport = entity.getNewReport();
        if (newReport != null) {
            stmt.bindLong(14, newReport ? 1L: 0L);
        }
 
        Boolean created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(15, created ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the key at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Report readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset + 0 to offset + 14 in constructor order. Each
        // column is checked with isNull first so NULL gives null, never 0 or false. Flags are read
        // with getShort and compared to 0, so 1 gives true and 0 gives false. Dates are rebuilt
        // from their milliseconds, version comes from getInt and compliance from getDouble.
        Report entity = new Report(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // reportGroup
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // version
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // unit
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // site
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // company
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userName
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timer
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // publish
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // compliance
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // creationDate
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // lastModification
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // sync
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // newReport
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // created
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Report entity, int offset) {
        // Overwrites every field of an existing Report with the same conversions as the
        // constructor-based readEntity, including nulling fields whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReportGroup(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUnit(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSite(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompany(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimer(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // A stored 0 becomes false and any non-zero value becomes true.
        entity.setPublish(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCompliance(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        // The INTEGER millisecond value is wrapped in a new Date, so 1500 becomes new Date(1500).
        entity.setCreationDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setLastModification(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setSync(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setNewReport(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setCreated(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Report entity, long rowId) {
        // The row id returned by the insert is the _id value, because _id is an INTEGER PRIMARY
        // KEY, so the entity now identifies its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Report entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Report entity) {
        // The entity must be non-null; a null id means the report has not yet been inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run its update operations on Report entities.
        return true;
    }
    
}

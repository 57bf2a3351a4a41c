/*
 * Maps ReportItemMedia objects to and from rows of the REPORT_ITEM_MEDIA SQLite table through
 * greenDAO's AbstractDao, keyed by the Long in the _id column. The static createTable and
 * dropTable methods build and remove the table. The two bindValues overloads write the entity's
 * eleven fields into statement parameters 1 to 11, and readKey and both readEntity methods read
 * them back from a cursor starting at a given column offset. Property ordinals, createTable column
 * order, bind positions and cursor offsets must all line up, so adding or moving a field means
 * changing every one of them; booleans travel as 0 or 1 and dates as millisecond counts.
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
 * DAO for table "REPORT_ITEM_MEDIA".
 */
public class ReportItemMediaDao extends AbstractDao<ReportItemMedia, Long> {

    /**
     * Table name without quotes; the SQL strings below spell the same name on their own, so a
     * rename has to change every copy.
     */
    public static final String TABLENAME = "REPORT_ITEM_MEDIA";

    /**
     * Properties of entity ReportItemMedia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the column's position in createTable and its cursor offset in
         * readEntity, and is one less than its bind parameter. For example, Index has ordinal 4,
         * is bound as parameter 5 and is read at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ReportItem = new Property(2, Long.class, "reportItem", false, "REPORT_ITEM");
        public final static Property MimeType = new Property(3, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Index = new Property(4, Long.class, "index", false, "INDEX");
        /**
         * Declared Boolean but kept in an INTEGER column; bindValues writes 1 or 0 and readEntity
         * turns any non-zero value back into true.
         */
        public final static Property Video = new Property(5, Boolean.class, "video", false, "VIDEO");
        public final static Property Active = new Property(6, Boolean.class, "active", false, "ACTIVE");
        public final static Property ModifiedBy = new Property(7, Long.class, "modifiedBy", false, "MODIFIED_BY");
        /**
         * Date properties live in INTEGER columns as milliseconds since the epoch.
         */
        public final static Property CreationDate = new Property(8, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property LastModification = new Property(9, java.util.Date.class, "lastModification", false, "LAST_MODIFICATION");
        public final static Property Web = new Property(10, Boolean.class, "web", false, "WEB");
    }


    public ReportItemMediaDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Besides the configuration, this form hands the base class the owning DaoSession.
     */
    public ReportItemMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS and does
        // nothing if the table is already there; when it is false, creating an existing table
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which lets a keyword such as INDEX serve as a column
        // name. In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so a row inserted with
        // a null _id is given a fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_ITEM_MEDIA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"REPORT_ITEM\" INTEGER," + // 2: reportItem
                "\"MIME_TYPE\" TEXT," + // 3: mimeType
                "\"INDEX\" INTEGER," + // 4: index
                "\"VIDEO\" INTEGER," + // 5: video
                "\"ACTIVE\" INTEGER," + // 6: active
                "\"MODIFIED_BY\" INTEGER," + // 7: modifiedBy
                "\"CREATION_DATE\" INTEGER," + // 8: creationDate
                "\"LAST_MODIFICATION\" INTEGER," + // 9: lastModification
                "\"WEB\" INTEGER);"); // 10: web
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_ITEM_MEDIA\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement through greenDAO's DatabaseStatement wrapper. The
     * SQLiteStatement overload below must bind the same fields at the same positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportItemMedia entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is then written as NULL, instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite picks the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long reportItem = entity.getReportItem();
        if (reportItem != null) {
            stmt.bindLong(3, reportItem);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(4, mimeType);
        }
 
        Long index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(5, index);
        }
 
        // true is stored as 1 and false as 0.
        Boolean video = entity.getVideo();
        if (video != null) {
            stmt.bindLong(6, video ? 1L: 0L);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(7, active ? 1L: 0L);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(8, modifiedBy);
        }
 
        // getTime gives milliseconds since the epoch; for example, a Date built from 1000 is
        // stored as 1000, and readEntity rebuilds an equal Date from it.
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(9, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(10, lastModification.getTime());
        }
 
        Boolean web = entity.getWeb();
        if (web != null) {
            stmt.bindLong(11, web ? 1L: 0L);
        }
    }

    /**
     * Same bindings as the overload above, made directly on Android's SQLiteStatement. A field
     * added to one overload must be added to the other at the same index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportItemMedia entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long reportItem = entity.getReportItem();
        if (reportItem != null) {
            stmt.bindLong(3, reportItem);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(4, mimeType);
        }
 
        Long index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(5, index);
        }
 
        Boolean video = entity.getVideo();
        if (video != null) {
            stmt.bindLong(6, video ? 1L: 0L);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(7, active ? 1L: 0L);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(8, modifiedBy);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(9, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(10, lastModification.getTime());
        }
 
        Boolean web = entity.getWeb();
        if (web != null) {
            stmt.bindLong(11, web ? 1L: 0L);
        }
    }

    /**
     * Reads only the key column at offset + 0 without building an entity; a NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportItemMedia readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in the cursor row. Each column is
        // tested with isNull first, because getLong and getShort return 0 for NULL and would hide
        // the missing value. Values go to the eleven-argument constructor in column order, and for
        // the booleans any non-zero value, a stored 2 for example, reads as true.
        ReportItemMedia entity = new ReportItemMedia(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // reportItem
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mimeType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // index
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // video
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // active
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // modifiedBy
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // creationDate
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // lastModification
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // web
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportItemMedia entity, int offset) {
        // Overwrites every field of an existing object from the cursor, nulls included, using the
        // same offsets and conversions as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReportItem(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMimeType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndex(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVideo(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setModifiedBy(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCreationDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setLastModification(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setWeb(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportItemMedia entity, long rowId) {
        // Copies the rowid SQLite assigned during the insert into the entity, so an entity
        // inserted with a null id gets its key; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportItemMedia entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportItemMedia entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null. An entity with no
        // id yet reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true; every field has a setter, which updateKeyAfterInsert and the in-place
        // readEntity rely on.
        return true;
    }
    
}

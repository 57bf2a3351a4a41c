/*
 * Maps ReportTemplate objects to the REPORT_TEMPLATE table through greenDAO's AbstractDao, keyed
 * by the Long in _id. createTable and dropTable manage the table. The two bindValues overloads
 * write the nine fields into parameters 1 to 9, and readKey and the readEntity methods read them
 * back from a cursor starting at a given offset. Integer fields are widened to long for binding
 * and read back with getInt, and dates travel as millisecond counts; Property ordinals, column
 * order, bind positions and cursor offsets must stay aligned.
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
 * DAO for table "REPORT_TEMPLATE".
 */
public class ReportTemplateDao extends AbstractDao<ReportTemplate, Long> {

    public static final String TABLENAME = "REPORT_TEMPLATE";

    /**
     * Properties of entity ReportTemplate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position and its read offset, and is one less than its
         * bind parameter. For example, DocNo is ordinal 3, is bound as parameter 4 and is read at
         * offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TemplateGroup = new Property(1, Long.class, "templateGroup", false, "TEMPLATE_GROUP");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property DocNo = new Property(3, String.class, "docNo", false, "DOC_NO");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        /**
         * Type and Version are Integer in Java, bound with bindLong, which widens them, and read
         * back with getInt.
         */
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Version = new Property(6, Integer.class, "version", false, "VERSION");
        public final static Property ModifiedBy = new Property(7, Long.class, "modifiedBy", false, "MODIFIED_BY");
        /**
         * Stored as milliseconds since the epoch in an INTEGER column.
         */
        public final static Property CreationDate = new Property(8, java.util.Date.class, "creationDate", false, "CREATION_DATE");
    }


    /**
     * Passes only the configuration to the base class; the two-argument form below also passes the
     * owning DaoSession.
     */
    public ReportTemplateDao(DaoConfig config) {
        super(config);
    }
    
    public ReportTemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is prefixed only when ifNotExists is true, which makes a repeat call do
        // nothing; with false, a second create fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Identifiers are double-quoted, so names such as NAME, TYPE or VERSION are taken as
        // columns. _id, being an INTEGER PRIMARY KEY, aliases the rowid, and SQLite fills it in
        // when the row is inserted with a NULL key.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_TEMPLATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEMPLATE_GROUP\" INTEGER," + // 1: templateGroup
                "\"NAME\" TEXT," + // 2: name
                "\"DOC_NO\" TEXT," + // 3: docNo
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"TYPE\" INTEGER," + // 5: type
                "\"VERSION\" INTEGER," + // 6: version
                "\"MODIFIED_BY\" INTEGER," + // 7: modifiedBy
                "\"CREATION_DATE\" INTEGER);"); // 8: creationDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_TEMPLATE\"";
        db.execSQL(sql);
    }

    /**
     * Binds through greenDAO's DatabaseStatement; the SQLiteStatement overload that follows must
     * use the same positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportTemplate entity) {
        // Clearing resets all nine parameters to NULL. Fields skipped below as null are then
        // stored as NULL, and no value from an earlier entity survives.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long templateGroup = entity.getTemplateGroup();
        if (templateGroup != null) {
            stmt.bindLong(2, templateGroup);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String docNo = entity.getDocNo();
        if (docNo != null) {
            stmt.bindString(4, docNo);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        // The Integer is unboxed and widened to long; for example, a type of 3 is bound as 3L.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(7, version);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(8, modifiedBy);
        }
 
        // getTime yields milliseconds since the epoch, and readEntity rebuilds an equal Date from
        // the same number.
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(9, creationDate.getTime());
        }
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement. A field added to one overload
     * must be added to the other at the same index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportTemplate entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long templateGroup = entity.getTemplateGroup();
        if (templateGroup != null) {
            stmt.bindLong(2, templateGroup);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String docNo = entity.getDocNo();
        if (docNo != null) {
            stmt.bindString(4, docNo);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(7, version);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(8, modifiedBy);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(9, creationDate.getTime());
        }
    }

    /**
     * Reads only the key at offset + 0 without building the whole entity; a NULL column gives
     * null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportTemplate readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, because getLong and getInt return 0 for NULL
        // and would lose the difference between zero and missing. The values go to the
        // nine-argument constructor in column order.
        ReportTemplate entity = new ReportTemplate(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // templateGroup
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // version
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // modifiedBy
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)) // creationDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportTemplate entity, int offset) {
        // Updates an existing instance in place with the same offsets and conversions as the
        // constructor form, setting a field to null wherever its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateGroup(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setModifiedBy(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCreationDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportTemplate entity, long rowId) {
        // After an insert, stores the rowid SQLite assigned as the entity's id and returns it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportTemplate entity) {
        // Returns null for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportTemplate entity) {
        // Calls entity.getId directly, so entity must not be null; false means no id has been set
        // yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true; every field, the key included, has a setter, and updateKeyAfterInsert and
        // the in-place readEntity use them.
        return true;
    }
    
}

/*
 * Maps ActionPlanItemMedia objects to rows of the ACTION_PLAN_ITEM_MEDIA SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, the two bindValues
 * overloads write an entity's fields into statement parameters 1 to 14, and the two readEntity
 * methods turn cursor columns offset to offset+13 back into fields. The Properties ordinals, the
 * column order in createTable, the bind indexes and the cursor offsets must therefore stay
 * aligned. Booleans travel as 0 or 1 and Dates as epoch milliseconds, with SQL NULL standing for a
 * null field both ways, and the Long key in column _id is written back to the entity after insert.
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
 * DAO for table "ACTION_PLAN_ITEM_MEDIA".
 */
public class ActionPlanItemMediaDao extends AbstractDao<ActionPlanItemMedia, Long> {

    /**
     * createTable and dropTable spell the table name out literally instead of using this constant,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "ACTION_PLAN_ITEM_MEDIA";

    /**
     * Properties of entity ActionPlanItemMedia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which equals the column's position in createTable and
         * its cursor offset, and is one less than its bind index; the fourth argument marks only
         * Id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ActionPlanItem = new Property(2, Long.class, "actionPlanItem", false, "ACTION_PLAN_ITEM");
        public final static Property MimeType = new Property(3, String.class, "mimeType", false, "MIME_TYPE");
        /**
         * INDEX is an SQL keyword, so this column name works only because createTable wraps every
         * name in double quotes.
         */
        public final static Property Index = new Property(4, Long.class, "index", false, "INDEX");
        public final static Property Video = new Property(5, Boolean.class, "video", false, "VIDEO");
        public final static Property Active = new Property(6, Boolean.class, "active", false, "ACTIVE");
        public final static Property ModifiedBy = new Property(7, Long.class, "modifiedBy", false, "MODIFIED_BY");
        public final static Property CreationDate = new Property(8, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property LastModification = new Property(9, java.util.Date.class, "lastModification", false, "LAST_MODIFICATION");
        public final static Property Web = new Property(10, Boolean.class, "web", false, "WEB");
        public final static Property Source = new Property(11, String.class, "source", false, "SOURCE");
        public final static Property Overlay = new Property(12, String.class, "overlay", false, "OVERLAY");
        public final static Property Tmp = new Property(13, Boolean.class, "tmp", false, "TMP");
    }


    public ActionPlanItemMediaDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Both constructors pass straight to AbstractDao, and this one also hands it the DaoSession.
     */
    public ActionPlanItemMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so in SQLite it is the row id and a NULL at insert gets a
        // new value; no column is NOT NULL, which matches the all-nullable entity.
        db.execSQL("CREATE TABLE " + constraint + "\"ACTION_PLAN_ITEM_MEDIA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ACTION_PLAN_ITEM\" INTEGER," + // 2: actionPlanItem
                "\"MIME_TYPE\" TEXT," + // 3: mimeType
                "\"INDEX\" INTEGER," + // 4: index
                "\"VIDEO\" INTEGER," + // 5: video
                "\"ACTIVE\" INTEGER," + // 6: active
                "\"MODIFIED_BY\" INTEGER," + // 7: modifiedBy
                "\"CREATION_DATE\" INTEGER," + // 8: creationDate
                "\"LAST_MODIFICATION\" INTEGER," + // 9: lastModification
                "\"WEB\" INTEGER," + // 10: web
                "\"SOURCE\" TEXT," + // 11: source
                "\"OVERLAY\" TEXT," + // 12: overlay
                "\"TMP\" INTEGER);"); // 13: tmp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error from
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTION_PLAN_ITEM_MEDIA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionPlanItemMedia entity) {
        // Resets every parameter to NULL, so a null field, which is skipped below, is written as
        // NULL instead of keeping a value bound earlier on this statement.
        stmt.clearBindings();
 
        // Bind indexes start at one while Property ordinals start at zero, so id at ordinal 0 goes
        // to parameter 1 and tmp at ordinal 13 to parameter 14.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long actionPlanItem = entity.getActionPlanItem();
        if (actionPlanItem != null) {
            stmt.bindLong(3, actionPlanItem);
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
            // true binds 1 and false binds 0, and readEntity turns any nonzero value back into
            // true.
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
            // Stored as milliseconds from getTime; a Date of 1000 ms binds 1000, and readEntity
            // rebuilds it as new Date(1000).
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
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(12, source);
        }
 
        String overlay = entity.getOverlay();
        if (overlay != null) {
            stmt.bindString(13, overlay);
        }
 
        Boolean tmp = entity.getTmp();
        if (tmp != null) {
            stmt.bindLong(14, tmp ? 1L: 0L);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload but on Android's SQLiteStatement, so
     * any column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionPlanItemMedia entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long actionPlanItem = entity.getActionPlanItem();
        if (actionPlanItem != null) {
            stmt.bindLong(3, actionPlanItem);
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
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(12, source);
        }
 
        String overlay = entity.getOverlay();
        if (overlay != null) {
            stmt.bindString(13, overlay);
        }
 
        Boolean tmp = entity.getTmp();
        if (tmp != null) {
            stmt.bindLong(14, tmp ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block starting at offset, and SQL NULL gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActionPlanItemMedia readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so offset 5 reads id from
        // column 5 and tmp from column 18; each value is checked for NULL first, so SQL NULL
        // becomes a null field.
        ActionPlanItemMedia entity = new ActionPlanItemMedia(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // actionPlanItem
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mimeType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // index
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // video
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // active
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // modifiedBy
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // creationDate
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // lastModification
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // web
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // source
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // overlay
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // tmp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionPlanItemMedia entity, int offset) {
        // Fills an existing entity in place using the same offsets as the constructor version,
        // overwriting every field and setting it to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActionPlanItem(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMimeType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndex(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVideo(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setModifiedBy(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCreationDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setLastModification(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setWeb(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setSource(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOverlay(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTmp(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ActionPlanItemMedia entity, long rowId) {
        // Writes the new row's id into the entity so the object carries its key after an insert,
        // and returns that same id boxed.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ActionPlanItemMedia entity) {
        // A null entity returns a null key; hasKey has no such check and needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ActionPlanItemMedia entity) {
        // True once an id is set, whether by the caller or by updateKeyAfterInsert, and an id of 0
        // still counts as a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

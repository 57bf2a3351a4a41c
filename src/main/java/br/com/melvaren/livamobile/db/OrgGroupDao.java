/*
 * Maps OrgGroup objects to the five-column ORG_GROUP table for greenDAO's AbstractDao. The
 * Properties ordinals, the createTable column order and the cursor offsets share one 0-based
 * order, and bindValues binds the same columns at parameter index plus one. The Boolean activeCon
 * is kept as an INTEGER of 1 or 0, and parent and type are plain integers. On insert, a null id is
 * left unbound so SQLite picks the key, and updateKeyAfterInsert copies that key into the entity.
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
 * DAO for table "ORG_GROUP".
 */
public class OrgGroupDao extends AbstractDao<OrgGroup, Long> {

    public static final String TABLENAME = "ORG_GROUP";

    /**
     * Properties of entity OrgGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position, 0 through 4; only Id carries the key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Parent = new Property(2, Long.class, "parent", false, "PARENT");
        public final static Property Type = new Property(3, Long.class, "type", false, "TYPE");
        /**
         * Declared Boolean over the INTEGER column ACTIVE_CON; bindValues and readEntity convert
         * between the two.
         */
        public final static Property ActiveCon = new Property(4, Boolean.class, "activeCon", false, "ACTIVE_CON");
    }


    public OrgGroupDao(DaoConfig config) {
        super(config);
    }
    
    public OrgGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id SQLite's rowid; ACTIVE_CON is INTEGER because the flag is
        // stored as 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PARENT\" INTEGER," + // 2: parent
                "\"TYPE\" INTEGER," + // 3: type
                "\"ACTIVE_CON\" INTEGER);"); // 4: activeCon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgGroup entity) {
        // Without clearing, a reused statement would keep the previous group's values wherever
        // this group has nulls.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long parent = entity.getParent();
        if (parent != null) {
            // parent and type are bound as plain longs at parameters 3 and 4, with no lookup of
            // other rows.
            stmt.bindLong(3, parent);
        }
 
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        Boolean activeCon = entity.getActiveCon();
        if (activeCon != null) {
            // True binds 1 and false binds 0; a null flag is left NULL, so the column keeps all
            // three states.
            stmt.bindLong(5, activeCon ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgGroup entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both
        // must list the same five columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long parent = entity.getParent();
        if (parent != null) {
            stmt.bindLong(3, parent);
        }
 
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        Boolean activeCon = entity.getActiveCon();
        if (activeCon != null) {
            stmt.bindLong(5, activeCon ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is at offset + 0, where offset is the start of this entity's columns in
        // the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrgGroup readEntity(Cursor cursor, int offset) {
        // ACTIVE_CON is read with getShort and compared with 0, so any nonzero value, such as 2,
        // becomes true, and NULL becomes null.
        OrgGroup entity = new OrgGroup(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // parent
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // activeCon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrgGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParent(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Must match the flag conversion in the constructor path above, or refreshed and new
        // instances would disagree.
        entity.setActiveCon(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrgGroup entity, long rowId) {
        // Writes the row id into the entity so later updates address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrgGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrgGroup entity) {
        // Reads the id without a null check, so entity must be non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps UserInfo objects to and from the USER_INFO SQLite table through the hooks of greenDAO's
 * AbstractDao. Properties fixes each field's column name and ordinal, and createTable, both
 * bindValues overloads and both readEntity methods follow that same order. Every field except the
 * id is bound with bindString and read with getString. After an insert, the base class calls
 * updateKeyAfterInsert so the object holds the assigned row id.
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
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals line up with bind index ordinal plus one and cursor column offset plus ordinal.
         * For example, Logo, ordinal 6, is bound at index 7 and read at offset plus 6, so moving
         * an entry requires matching edits elsewhere in this class.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Firstname = new Property(2, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "lastname", false, "LASTNAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public final static Property Logo = new Property(6, String.class, "logo", false, "LOGO");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, so a repeated call against an
        // existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the INTEGER PRIMARY KEY, every column is TEXT, and none carries a NOT NULL or
        // UNIQUE constraint, so duplicate or missing values are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"FIRSTNAME\" TEXT," + // 2: firstname
                "\"LASTNAME\" TEXT," + // 3: lastname
                "\"EMAIL\" TEXT," + // 4: email
                "\"PASSWORD\" TEXT," + // 5: password
                "\"LOGO\" TEXT);"); // 6: logo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Clearing first makes any null field go in as NULL, instead of carrying over the value
        // bound for a previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound _id on insert is NULL, and SQLite then assigns the next row id for this
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // Strings are bound unchanged, so an empty string is stored as an empty string rather
            // than NULL.
            stmt.bindString(2, name);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(3, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(4, lastname);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(7, logo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Performs the same binding as the DatabaseStatement overload, for the Android
        // SQLiteStatement type; both must list the same fields at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(3, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(4, lastname);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(7, logo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset plus 0 through offset plus 6 in order, turning NULL into null and
        // anything else into Long or String. With offset 3, for example, email comes from cursor
        // column 7.
        UserInfo entity = new UserInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // password
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // logo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Overwrites every field of an existing instance, the id included, with the values read at
        // the same positions as in the constructing variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLogo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Copies the row id SQLite assigned during insert into the object, so later updates or
        // deletes through this instance find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserInfo entity) {
        // Unlike getKey, this calls getId without a null check, so passing null throws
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

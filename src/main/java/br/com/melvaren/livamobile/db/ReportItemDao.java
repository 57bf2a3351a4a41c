/*
 * Maps ReportItem objects to the REPORT_ITEM SQLite table through greenDAO's AbstractDao, over
 * nine columns: id, report, question, choice, comment, numAffected, modifiedBy, creationDate and
 * lastModification. bindValues flattens an entity into a statement and skips nulls, readEntity
 * rebuilds it from a cursor row, and updateKeyAfterInsert stores the generated rowid back on the
 * entity. Properties ordinals, createTable, the 1-based bind indices and the cursor offsets all
 * share the same column order, so adding or moving a column means changing all four together.
 * Dates travel as INTEGER epoch milliseconds.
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
 * DAO for table "REPORT_ITEM".
 */
public class ReportItemDao extends AbstractDao<ReportItem, Long> {

    public static final String TABLENAME = "REPORT_ITEM";

    /**
     * Properties of entity ReportItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; Id is
         * the only primary key and is stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Report = new Property(1, Long.class, "report", false, "REPORT");
        public final static Property Question = new Property(2, Long.class, "question", false, "QUESTION");
        public final static Property Choice = new Property(3, Long.class, "choice", false, "CHOICE");
        public final static Property Comment = new Property(4, String.class, "comment", false, "COMMENT");
        public final static Property NumAffected = new Property(5, Integer.class, "numAffected", false, "NUM_AFFECTED");
        public final static Property ModifiedBy = new Property(6, Long.class, "modifiedBy", false, "MODIFIED_BY");
        /**
         * The Java type is Date while the column is INTEGER; bindValues and readEntity convert
         * between the two through milliseconds.
         */
        public final static Property CreationDate = new Property(7, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property LastModification = new Property(8, java.util.Date.class, "lastModification", false, "LAST_MODIFICATION");
    }


    public ReportItemDao(DaoConfig config) {
        super(config);
    }
    
    public ReportItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" as INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert without an id gets a
        // fresh key. Both date columns are INTEGER because dates are stored as epoch milliseconds.
        // With ifNotExists true, the call does nothing on an existing table.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REPORT\" INTEGER," + // 1: report
                "\"QUESTION\" INTEGER," + // 2: question
                "\"CHOICE\" INTEGER," + // 3: choice
                "\"COMMENT\" TEXT," + // 4: comment
                "\"NUM_AFFECTED\" INTEGER," + // 5: numAffected
                "\"MODIFIED_BY\" INTEGER," + // 6: modifiedBy
                "\"CREATION_DATE\" INTEGER," + // 7: creationDate
                "\"LAST_MODIFICATION\" INTEGER);"); // 8: lastModification
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes the statement fail; true turns that into a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportItem entity) {
        // Clearing matters because the statement is reused: a field skipped below as null is then
        // bound as NULL instead of keeping the last entity's value. Each bind index is its ordinal
        // plus one, so id is 1 and lastModification is 9.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long report = entity.getReport();
        if (report != null) {
            stmt.bindLong(2, report);
        }
 
        Long question = entity.getQuestion();
        if (question != null) {
            stmt.bindLong(3, question);
        }
 
        Long choice = entity.getChoice();
        if (choice != null) {
            stmt.bindLong(4, choice);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }
 
        Integer numAffected = entity.getNumAffected();
        if (numAffected != null) {
            // The Integer count is widened to long for bindLong. A null count is left unbound and
            // stored as NULL, not 0.
            stmt.bindLong(6, numAffected);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(7, modifiedBy);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            // getTime() gives milliseconds since the epoch; for example, a Date one second after
            // the epoch binds 1000L.
            stmt.bindLong(8, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(9, lastModification.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportItem entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // change together when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long report = entity.getReport();
        if (report != null) {
            stmt.bindLong(2, report);
        }
 
        Long question = entity.getQuestion();
        if (question != null) {
            stmt.bindLong(3, question);
        }
 
        Long choice = entity.getChoice();
        if (choice != null) {
            stmt.bindLong(4, choice);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }
 
        Integer numAffected = entity.getNumAffected();
        if (numAffected != null) {
            stmt.bindLong(6, numAffected);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(7, modifiedBy);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(8, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(9, lastModification.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 4 the comment
        // comes from column 8 and lastModification from column 12. Each NULL column yields null,
        // and each date column is wrapped in a new Date built from its millisecond value.
        ReportItem entity = new ReportItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // report
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // question
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // choice
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // comment
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // numAffected
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // modifiedBy
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // creationDate
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)) // lastModification
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportItem entity, int offset) {
        // Refills the given instance and overwrites all nine fields; a NULL NUM_AFFECTED sets
        // numAffected to null, replacing its default 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReport(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setQuestion(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setChoice(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNumAffected(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setModifiedBy(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreationDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setLastModification(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportItem entity, long rowId) {
        // rowId is the row's SQLite rowid; storing it as id links the object to its row for later
        // updates and deletes by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportItem entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportItem entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true declares the entity mutable, matching updateKeyAfterInsert setting id on the
        // object.
        return true;
    }
    
}

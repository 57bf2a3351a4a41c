/*
 * Maps ReportItemAnswer objects to the REPORT_ITEM_ANSWER SQLite table through greenDAO's
 * AbstractDao. Writes go through bindValues, which binds each non-null field at its column's
 * 1-based index; reads go through readEntity and readKey, which take each column at offset plus
 * ordinal. The five columns keep one order everywhere: id, answerGroup, choice, conformant, weight
 * in Properties, createTable, the bind indices and the cursor reads. Unlike ReportGroupDao, this
 * table mixes types, with choice as TEXT and conformant as an INTEGER-backed Boolean.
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
 * DAO for table "REPORT_ITEM_ANSWER".
 */
public class ReportItemAnswerDao extends AbstractDao<ReportItemAnswer, Long> {

    public static final String TABLENAME = "REPORT_ITEM_ANSWER";

    /**
     * Properties of entity ReportItemAnswer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, Java type, field name, primary-key flag and column name; ordinals 0 to 4 must
         * match the createTable column order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AnswerGroup = new Property(1, Long.class, "answerGroup", false, "ANSWER_GROUP");
        public final static Property Choice = new Property(2, String.class, "choice", false, "CHOICE");
        public final static Property Conformant = new Property(3, Boolean.class, "conformant", false, "CONFORMANT");
        public final static Property Weight = new Property(4, Integer.class, "weight", false, "WEIGHT");
    }


    public ReportItemAnswerDao(DaoConfig config) {
        super(config);
    }
    
    public ReportItemAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting with no id lets SQLite
        // choose the key. Passing ifNotExists as true adds "IF NOT EXISTS ", so running it against
        // an existing table does nothing.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_ITEM_ANSWER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ANSWER_GROUP\" INTEGER," + // 1: answerGroup
                "\"CHOICE\" TEXT," + // 2: choice
                "\"CONFORMANT\" INTEGER," + // 3: conformant
                "\"WEIGHT\" INTEGER);"); // 4: weight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails with an SQL error; true turns that
        // into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_ITEM_ANSWER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportItemAnswer entity) {
        // Clearing keeps a previous entity's values from lingering on a reused statement, so the
        // null fields skipped below are bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long answerGroup = entity.getAnswerGroup();
        if (answerGroup != null) {
            stmt.bindLong(2, answerGroup);
        }
 
        String choice = entity.getChoice();
        if (choice != null) {
            stmt.bindString(3, choice);
        }
 
        Boolean conformant = entity.getConformant();
        if (conformant != null) {
            // true is stored as 1 and false as 0; for example, conformant false binds 0L at index
            // 4.
            stmt.bindLong(4, conformant ? 1L: 0L);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(5, weight);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportItemAnswer entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any column change
        // has to be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long answerGroup = entity.getAnswerGroup();
        if (answerGroup != null) {
            stmt.bindLong(2, answerGroup);
        }
 
        String choice = entity.getChoice();
        if (choice != null) {
            stmt.bindString(3, choice);
        }
 
        Boolean conformant = entity.getConformant();
        if (conformant != null) {
            stmt.bindLong(4, conformant ? 1L: 0L);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(5, weight);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first mapped column, so only offset + 0 is read; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportItemAnswer readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset. With offset 3, choice comes from
        // column 5 and conformant from column 6, where getShort != 0 maps 1 to true and 0 to
        // false. Any NULL column yields a null field.
        ReportItemAnswer entity = new ReportItemAnswer(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // answerGroup
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // choice
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // conformant
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // weight
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportItemAnswer entity, int offset) {
        // Overwrites every field of the given instance, nulls included, so nothing from its
        // earlier state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswerGroup(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChoice(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConformant(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setWeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportItemAnswer entity, long rowId) {
        // Copies the rowid of the inserted row into id, so the entity can be found and updated by
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportItemAnswer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportItemAnswer entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true declares the entity mutable, consistent with its id being set after insert.
        return true;
    }
    
}

/*
 * Maps ReportTemplateQuestion objects to and from the REPORT_TEMPLATE_QUESTION SQLite table
 * through the hooks of greenDAO's AbstractDao. Properties fixes each field's column name and
 * ordinal, and createTable, both bindValues overloads and both readEntity methods all depend on
 * that order. Strings are bound and read as TEXT, while flags and ids are bound and read as
 * INTEGER. After an insert, the base class calls updateKeyAfterInsert so the object holds the id
 * SQLite assigned.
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
 * DAO for table "REPORT_TEMPLATE_QUESTION".
 */
public class ReportTemplateQuestionDao extends AbstractDao<ReportTemplateQuestion, Long> {

    public static final String TABLENAME = "REPORT_TEMPLATE_QUESTION";

    /**
     * Properties of entity ReportTemplateQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals here line up with bind index ordinal plus one and cursor column offset plus
         * ordinal. For example, AnswerGroup, ordinal 6, is bound at index 7 and read at offset
         * plus 6, so moving an entry requires matching edits in createTable, bindValues and
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Template = new Property(1, Long.class, "template", false, "TEMPLATE");
        public final static Property Question = new Property(2, String.class, "question", false, "QUESTION");
        /**
         * QUESTIONINDEX is a TEXT column, so any ordering by it compares strings, and "10" sorts
         * before "2".
         */
        public final static Property Questionindex = new Property(3, String.class, "questionindex", false, "QUESTIONINDEX");
        public final static Property Section = new Property(4, Boolean.class, "section", false, "SECTION");
        public final static Property NumAffected = new Property(5, Boolean.class, "numAffected", false, "NUM_AFFECTED");
        public final static Property AnswerGroup = new Property(6, Long.class, "answerGroup", false, "ANSWER_GROUP");
    }


    public ReportTemplateQuestionDao(DaoConfig config) {
        super(config);
    }
    
    public ReportTemplateQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, IF NOT EXISTS is inserted, so a repeated call against an
        // existing table does not raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SECTION and NUM_AFFECTED are INTEGER columns that hold the 1 or 0 written by bindValues,
        // because SQLite has no boolean column type.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_TEMPLATE_QUESTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEMPLATE\" INTEGER," + // 1: template
                "\"QUESTION\" TEXT," + // 2: question
                "\"QUESTIONINDEX\" TEXT," + // 3: questionindex
                "\"SECTION\" INTEGER," + // 4: section
                "\"NUM_AFFECTED\" INTEGER," + // 5: numAffected
                "\"ANSWER_GROUP\" INTEGER);"); // 6: answerGroup
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_TEMPLATE_QUESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportTemplateQuestion entity) {
        // Resets all parameters so that fields which are null for this entity go in as NULL,
        // instead of reusing values bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving _id unbound on insert makes it NULL, and SQLite then picks the row id for
            // this INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(2, template);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            // Question and index text are bound unchanged, so an empty string is stored as an
            // empty string, not as NULL.
            stmt.bindString(3, question);
        }
 
        String questionindex = entity.getQuestionindex();
        if (questionindex != null) {
            stmt.bindString(4, questionindex);
        }
 
        Boolean section = entity.getSection();
        if (section != null) {
            // true becomes 1 and false becomes 0; both flags use the same mapping.
            stmt.bindLong(5, section ? 1L: 0L);
        }
 
        Boolean numAffected = entity.getNumAffected();
        if (numAffected != null) {
            stmt.bindLong(6, numAffected ? 1L: 0L);
        }
 
        Long answerGroup = entity.getAnswerGroup();
        if (answerGroup != null) {
            stmt.bindLong(7, answerGroup);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportTemplateQuestion entity) {
        // Performs the same binding as the DatabaseStatement overload, for the Android
        // SQLiteStatement type; the two must stay identical or inserts would differ depending on
        // which statement type is in use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(2, template);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(3, question);
        }
 
        String questionindex = entity.getQuestionindex();
        if (questionindex != null) {
            stmt.bindString(4, questionindex);
        }
 
        Boolean section = entity.getSection();
        if (section != null) {
            stmt.bindLong(5, section ? 1L: 0L);
        }
 
        Boolean numAffected = entity.getNumAffected();
        if (numAffected != null) {
            stmt.bindLong(6, numAffected ? 1L: 0L);
        }
 
        Long answerGroup = entity.getAnswerGroup();
        if (answerGroup != null) {
            stmt.bindLong(7, answerGroup);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportTemplateQuestion readEntity(Cursor cursor, int offset) {
        // Each value comes from offset plus its ordinal and is null when the column is NULL. With
        // offset 0, a SECTION value of 1 gives Boolean.TRUE, 0 gives Boolean.FALSE, and any other
        // nonzero short also gives Boolean.TRUE.
        ReportTemplateQuestion entity = new ReportTemplateQuestion(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // template
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // question
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // questionindex
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // section
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // numAffected
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // answerGroup
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportTemplateQuestion entity, int offset) {
        // Refreshes an existing instance in place, replacing every field, including the id, with
        // the same conversions used when constructing.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setQuestion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuestionindex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSection(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setNumAffected(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAnswerGroup(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReportTemplateQuestion entity, long rowId) {
        // Copies the row id assigned during insert into the object, so the same instance can later
        // be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportTemplateQuestion entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportTemplateQuestion entity) {
        // Calls getId on the argument without a null check, so passing null throws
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

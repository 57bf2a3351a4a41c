/*
 * Maps ActionPlanItem objects to the 34-column ACTION_PLAN_ITEM table for greenDAO's AbstractDao,
 * keyed by a Long id. Properties gives each field's column position and name. createTable and
 * dropTable manage the schema, the two bindValues methods write an entity into an insert or update
 * statement, and the readEntity methods rebuild one from a cursor row. All of them share one
 * order: a property's ordinal is its column's position in CREATE TABLE and its cursor offset, and
 * it is its bind index minus one. Dates are kept as epoch milliseconds and booleans as 1 or 0,
 * both in INTEGER columns.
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
 * DAO for table "ACTION_PLAN_ITEM".
 */
public class ActionPlanItemDao extends AbstractDao<ActionPlanItem, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out rather
     * than using this constant.
     */
    public static final String TABLENAME = "ACTION_PLAN_ITEM";

    /**
     * Properties of entity ActionPlanItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, property name, primary-key flag and column name;
         * only Id has the flag set, and its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Proposal = new Property(1, String.class, "proposal", false, "PROPOSAL");
        public final static Property Inspection = new Property(2, String.class, "inspection", false, "INSPECTION");
        public final static Property InspectionNro = new Property(3, String.class, "inspectionNro", false, "INSPECTION_NRO");
        public final static Property Question = new Property(4, String.class, "question", false, "QUESTION");
        public final static Property Answer = new Property(5, String.class, "answer", false, "ANSWER");
        /**
         * Date-typed property backed by an INTEGER column of epoch milliseconds, as the bind and
         * read methods convert it.
         */
        public final static Property EstimatedClose = new Property(6, java.util.Date.class, "estimatedClose", false, "ESTIMATED_CLOSE");
        public final static Property ResponsableEmail = new Property(7, String.class, "responsableEmail", false, "RESPONSABLE_EMAIL");
        public final static Property ResponsableId = new Property(8, Long.class, "responsableId", false, "RESPONSABLE_ID");
        public final static Property Executed = new Property(9, String.class, "executed", false, "EXECUTED");
        public final static Property ClosedDate = new Property(10, java.util.Date.class, "closedDate", false, "CLOSED_DATE");
        public final static Property ItemType = new Property(11, Long.class, "itemType", false, "ITEM_TYPE");
        public final static Property ReportItem = new Property(12, Long.class, "reportItem", false, "REPORT_ITEM");
        public final static Property ModifiedBy = new Property(13, Long.class, "modifiedBy", false, "MODIFIED_BY");
        public final static Property CreationDate = new Property(14, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property LastModification = new Property(15, java.util.Date.class, "lastModification", false, "LAST_MODIFICATION");
        /**
         * Boolean-typed property backed by an INTEGER column holding 1 or 0; Sync, NewActionPlan,
         * Tmp and Systemic are stored the same way.
         */
        public final static Property Executable = new Property(16, Boolean.class, "executable", false, "EXECUTABLE");
        public final static Property Comment = new Property(17, String.class, "comment", false, "COMMENT");
        public final static Property Sync = new Property(18, Boolean.class, "sync", false, "SYNC");
        public final static Property NewActionPlan = new Property(19, Boolean.class, "newActionPlan", false, "NEW_ACTION_PLAN");
        public final static Property Tmp = new Property(20, Boolean.class, "tmp", false, "TMP");
        public final static Property ClosedDateVerified = new Property(21, java.util.Date.class, "closedDateVerified", false, "CLOSED_DATE_VERIFIED");
        public final static Property Site = new Property(22, String.class, "site", false, "SITE");
        public final static Property CodeMajor = new Property(23, Long.class, "codeMajor", false, "CODE_MAJOR");
        public final static Property CodeMinor = new Property(24, Long.class, "codeMinor", false, "CODE_MINOR");
        public final static Property ReportCreationDate = new Property(25, java.util.Date.class, "reportCreationDate", false, "REPORT_CREATION_DATE");
        public final static Property ReportUnit = new Property(26, String.class, "reportUnit", false, "REPORT_UNIT");
        public final static Property ReportSite = new Property(27, String.class, "reportSite", false, "REPORT_SITE");
        public final static Property ReportUserName = new Property(28, String.class, "reportUserName", false, "REPORT_USER_NAME");
        public final static Property ReportCompany = new Property(29, String.class, "reportCompany", false, "REPORT_COMPANY");
        /**
         * Integer-typed, unlike the Long numeric fields; it is bound with bindLong and read back
         * with getInt, as Risk is.
         */
        public final static Property ReportVersion = new Property(30, Integer.class, "reportVersion", false, "REPORT_VERSION");
        public final static Property Reply = new Property(31, String.class, "reply", false, "REPLY");
        public final static Property Risk = new Property(32, Integer.class, "risk", false, "RISK");
        /**
         * Ordinal 33 is the last, so a row has 34 columns; a new property needs the next ordinal
         * and matching changes in createTable, both bindValues methods and both readEntity
         * methods.
         */
        public final static Property Systemic = new Property(33, Boolean.class, "systemic", false, "SYSTEMIC");
    }


    /**
     * Builds the DAO from its configuration alone, without a session.
     */
    public ActionPlanItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the owning DaoSession to AbstractDao.
     */
    public ActionPlanItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting a null id
        // makes SQLite choose one. No other column has a constraint, so every other field may be
        // NULL. Dates and booleans both use the INTEGER type.
        db.execSQL("CREATE TABLE " + constraint + "\"ACTION_PLAN_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROPOSAL\" TEXT," + // 1: proposal
                "\"INSPECTION\" TEXT," + // 2: inspection
                "\"INSPECTION_NRO\" TEXT," + // 3: inspectionNro
                "\"QUESTION\" TEXT," + // 4: question
                "\"ANSWER\" TEXT," + // 5: answer
                "\"ESTIMATED_CLOSE\" INTEGER," + // 6: estimatedClose
                "\"RESPONSABLE_EMAIL\" TEXT," + // 7: responsableEmail
                "\"RESPONSABLE_ID\" INTEGER," + // 8: responsableId
                "\"EXECUTED\" TEXT," + // 9: executed
                "\"CLOSED_DATE\" INTEGER," + // 10: closedDate
                "\"ITEM_TYPE\" INTEGER," + // 11: itemType
                "\"REPORT_ITEM\" INTEGER," + // 12: reportItem
                "\"MODIFIED_BY\" INTEGER," + // 13: modifiedBy
                "\"CREATION_DATE\" INTEGER," + // 14: creationDate
                "\"LAST_MODIFICATION\" INTEGER," + // 15: lastModification
                "\"EXECUTABLE\" INTEGER," + // 16: executable
                "\"COMMENT\" TEXT," + // 17: comment
                "\"SYNC\" INTEGER," + // 18: sync
                "\"NEW_ACTION_PLAN\" INTEGER," + // 19: newActionPlan
                "\"TMP\" INTEGER," + // 20: tmp
                "\"CLOSED_DATE_VERIFIED\" INTEGER," + // 21: closedDateVerified
                "\"SITE\" TEXT," + // 22: site
                "\"CODE_MAJOR\" INTEGER," + // 23: codeMajor
                "\"CODE_MINOR\" INTEGER," + // 24: codeMinor
                "\"REPORT_CREATION_DATE\" INTEGER," + // 25: reportCreationDate
                "\"REPORT_UNIT\" TEXT," + // 26: reportUnit
                "\"REPORT_SITE\" TEXT," + // 27: reportSite
                "\"REPORT_USER_NAME\" TEXT," + // 28: reportUserName
                "\"REPORT_COMPANY\" TEXT," + // 29: reportCompany
                "\"REPORT_VERSION\" INTEGER," + // 30: reportVersion
                "\"REPLY\" TEXT," + // 31: reply
                "\"RISK\" INTEGER," + // 32: risk
                "\"SYSTEMIC\" INTEGER);"); // 33: systemic
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is missing, so ifExists false
        // suits callers that expect the table to be there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTION_PLAN_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity for greenDAO's Database wrapper; the SQLiteStatement overload below binds
     * the same values at the same indexes and must be changed together with this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionPlanItem entity) {
        // Bindings on a reused statement persist, so clearing first turns every skipped null field
        // into SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so on insert SQLite assigns the rowid that
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String proposal = entity.getProposal();
        if (proposal != null) {
            // Bind indexes are 1-based, one above the property ordinal: Proposal has ordinal 1 and
            // binds at 2.
            stmt.bindString(2, proposal);
        }
 
        String inspection = entity.getInspection();
        if (inspection != null) {
            stmt.bindString(3, inspection);
        }
 
        String inspectionNro = entity.getInspectionNro();
        if (inspectionNro != null) {
            stmt.bindString(4, inspectionNro);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(5, question);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(6, answer);
        }
 
        java.util.Date estimatedClose = entity.getEstimatedClose();
        if (estimatedClose != null) {
            // Dates go in as getTime() milliseconds; for example, a Date one second after the
            // epoch is stored as 1000.
            stmt.bindLong(7, estimatedClose.getTime());
        }
 
        String responsableEmail = entity.getResponsableEmail();
        if (responsableEmail != null) {
            stmt.bindString(8, responsableEmail);
        }
 
        Long responsableId = entity.getResponsableId();
        if (responsableId != null) {
            // Long values bind directly; a null leaves the parameter cleared.
            stmt.bindLong(9, responsableId);
        }
 
        String executed = entity.getExecuted();
        if (executed != null) {
            stmt.bindString(10, executed);
        }
 
        java.util.Date closedDate = entity.getClosedDate();
        if (closedDate != null) {
            stmt.bindLong(11, closedDate.getTime());
        }
 
        Long itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindLong(12, itemType);
        }
 
        Long reportItem = entity.getReportItem();
        if (reportItem != null) {
            stmt.bindLong(13, reportItem);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(14, modifiedBy);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(15, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(16, lastModification.getTime());
        }
 
        Boolean executable = entity.getExecutable();
        if (executable != null) {
            // Booleans become 1 or 0, and a null stays NULL, so all three states survive a round
            // trip.
            stmt.bindLong(17, executable ? 1L: 0L);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(18, comment);
        }
 
        Boolean sync = entity.getSync();
        if (sync != null) {
            stmt.bindLong(19, sync ? 1L: 0L);
        }
 
        Boolean newActionPlan = entity.getNewActionPlan();
        if (newActionPlan != null) {
            stmt.bindLong(20, newActionPlan ? 1L: 0L);
        }
 
        Boolean tmp = entity.getTmp();
        if (tmp != null) {
            stmt.bindLong(21, tmp ? 1L: 0L);
        }
 
        java.util.Date closedDateVerified = entity.getClosedDateVerified();
        if (closedDateVerified != null) {
            stmt.bindLong(22, closedDateVerified.getTime());
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(23, site);
        }
 
        Long codeMajor = entity.getCodeMajor();
        if (codeMajor != null) {
            stmt.bindLong(24, codeMajor);
        }
 
        Long codeMinor = entity.getCodeMinor();
        if (codeMinor != null) {
            stmt.bindLong(25, codeMinor);
        }
 
        java.util.Date reportCreationDate = entity.getReportCreationDate();
        if (reportCreationDate != null) {
            stmt.bindLong(26, reportCreationDate.getTime());
        }
 
        String reportUnit = entity.getReportUnit();
        if (reportUnit != null) {
            stmt.bindString(27, reportUnit);
        }
 
        String reportSite = entity.getReportSite();
        if (reportSite != null) {
            stmt.bindString(28, reportSite);
        }
 
        String reportUserName = entity.getReportUserName();
        if (reportUserName != null) {
            stmt.bindString(29, reportUserName);
        }
 
        String reportCompany = entity.getReportCompany();
        if (reportCompany != null) {
            stmt.bindString(30, reportCompany);
        }
 
        Integer reportVersion = entity.getReportVersion();
        if (reportVersion != null) {
            // The Integer widens to long for bindLong; readEntity reads it back with getInt.
            stmt.bindLong(31, reportVersion);
        }
 
        String reply = entity.getReply();
        if (reply != null) {
            stmt.bindString(32, reply);
        }
 
        Integer risk = entity.getRisk();
        if (risk != null) {
            stmt.bindLong(33, risk);
        }
 
        Boolean systemic = entity.getSystemic();
        if (systemic != null) {
            // Index 34 is the last parameter, matching ordinal 33 of Systemic.
            stmt.bindLong(34, systemic ? 1L: 0L);
        }
    }

    /**
     * Overload for a plain Android SQLiteStatement; its steps mirror the DatabaseStatement version
     * line for line.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionPlanItem entity) {
        // Cleared for the same reason as in the other overload: skipped nulls must not keep older
        // values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String proposal = entity.getProposal();
        if (proposal != null) {
            stmt.bindString(2, proposal);
        }
 
        String inspection = entity.getInspection();
        if (inspection != null) {
            stmt.bindString(3, inspection);
        }
 
        String inspectionNro = entity.getInspectionNro();
        if (inspectionNro != null) {
            stmt.bindString(4, inspectionNro);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(5, question);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(6, answer);
        }
 
        java.util.Date estimatedClose = entity.getEstimatedClose();
        if (estimatedClose != null) {
            // Same conversion as above, from Date to epoch milliseconds.
            stmt.bindLong(7, estimatedClose.getTime());
        }
 
        String responsableEmail = entity.getResponsableEmail();
        if (responsableEmail != null) {
            stmt.bindString(8, responsableEmail);
        }
 
        Long responsableId = entity.getResponsableId();
        if (responsableId != null) {
            stmt.bindLong(9, responsableId);
        }
 
        String executed = entity.getExecuted();
        if (executed != null) {
            stmt.bindString(10, executed);
        }
 
        java.util.Date closedDate = entity.getClosedDate();
        if (closedDate != null) {
            stmt.bindLong(11, closedDate.getTime());
        }
 
        Long itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindLong(12, itemType);
        }
 
        Long reportItem = entity.getReportItem();
        if (reportItem != null) {
            stmt.bindLong(13, reportItem);
        }
 
        Long modifiedBy = entity.getModifiedBy();
        if (modifiedBy != null) {
            stmt.bindLong(14, modifiedBy);
        }
 
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(15, creationDate.getTime());
        }
 
        java.util.Date lastModification = entity.getLastModification();
        if (lastModification != null) {
            stmt.bindLong(16, lastModification.getTime());
        }
 
        Boolean executable = entity.getExecutable();
        if (executable != null) {
            // Same 1-or-0 encoding as the other overload.
            stmt.bindLong(17, executable ? 1L: 0L);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(18, comment);
        }
 
        Boolean sync = entity.getSync();
        if (sync != null) {
            stmt.bindLong(19, sync ? 1L: 0L);
        }
 
        Boolean newActionPlan = entity.getNewActionPlan();
        if (newActionPlan != null) {
            stmt.bindLong(20, newActionPlan ? 1L: 0L);
        }
 
        Boolean tmp = entity.getTmp();
        if (tmp != null) {
            stmt.bindLong(21, tmp ? 1L: 0L);
        }
 
        java.util.Date closedDateVerified = entity.getClosedDateVerified();
        if (closedDateVerified != null) {
            stmt.bindLong(22, closedDateVerified.getTime());
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(23, site);
        }
 
        Long codeMajor = entity.getCodeMajor();
        if (codeMajor != null) {
            stmt.bindLong(24, codeMajor);
        }
 
        Long codeMinor = entity.getCodeMinor();
        if (codeMinor != null) {
            stmt.bindLong(25, codeMinor);
        }
 
        java.util.Date reportCreationDate = entity.getReportCreationDate();
        if (reportCreationDate != null) {
            stmt.bindLong(26, reportCreationDate.getTime());
        }
 
        String reportUnit = entity.getReportUnit();
        if (reportUnit != null) {
            stmt.bindString(27, reportUnit);
        }
 
        String reportSite = entity.getReportSite();
        if (reportSite != null) {
            stmt.bindString(28, reportSite);
        }
 
        String reportUserName = entity.getReportUserName();
        if (reportUserName != null) {
            stmt.bindString(29, reportUserName);
        }
 
        String reportCompany = entity.getReportCompany();
        if (reportCompany != null) {
            stmt.bindString(30, reportCompany);
        }
 
        Integer reportVersion = entity.getReportVersion();
        if (reportVersion != null) {
            stmt.bindLong(31, reportVersion);
        }
 
        String reply = entity.getReply();
        if (reply != null) {
            stmt.bindString(32, reply);
        }
 
        Integer risk = entity.getRisk();
        if (risk != null) {
            stmt.bindLong(33, risk);
        }
 
        Boolean systemic = entity.getSystemic();
        if (systemic != null) {
            // The last bind, at index 34.
            stmt.bindLong(34, systemic ? 1L: 0L);
        }
    }

    /**
     * Reads only the key column, giving null when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the key column; every other column sits at offset + ordinal.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActionPlanItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 34 cursor columns starting at offset, passing the values
        // positionally in column order; a nonzero offset lets these columns be read when they do
        // not start at index 0. Each column is null-checked first because the primitive getters
        // cannot return null.
        ActionPlanItem entity = new ActionPlanItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // proposal
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // inspection
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // inspectionNro
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // question
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // answer
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // estimatedClose
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // responsableEmail
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // responsableId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // executed
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // closedDate
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // itemType
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // reportItem
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // modifiedBy
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // creationDate
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // lastModification
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // executable
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // comment
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // sync
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // newActionPlan
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // tmp
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // closedDateVerified
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // site
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // codeMajor
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // codeMinor
            cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)), // reportCreationDate
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // reportUnit
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // reportSite
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // reportUserName
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // reportCompany
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // reportVersion
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // reply
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // risk
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0 // systemic
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionPlanItem entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting fields to null for
        // NULL columns, so none of its earlier values survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProposal(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInspection(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInspectionNro(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuestion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAnswer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Epoch milliseconds back into a Date; 1000 becomes one second after the epoch.
        entity.setEstimatedClose(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setResponsableEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResponsableId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setExecuted(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClosedDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setItemType(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setReportItem(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setModifiedBy(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCreationDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setLastModification(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        // Any nonzero value reads as true, so a stored 2 also gives true; NULL stays null.
        entity.setExecutable(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setComment(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSync(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setNewActionPlan(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setTmp(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setClosedDateVerified(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setSite(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCodeMajor(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setCodeMinor(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setReportCreationDate(cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)));
        entity.setReportUnit(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setReportSite(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setReportUserName(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setReportCompany(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setReportVersion(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setReply(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setRisk(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        // The last column, offset + 33, read with the same nonzero test as the other booleans.
        entity.setSystemic(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ActionPlanItem entity, long rowId) {
        // Copies the SQLite rowid into the entity; for example, an insert with a null id that
        // SQLite numbers 42 leaves the entity with id 42, which is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ActionPlanItem entity) {
        // Returns null for a null entity and otherwise the id, which is still null before the
        // first insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ActionPlanItem entity) {
        // Unlike getKey this reads entity without a null check, so it needs a non-null entity;
        // false means the entity has no id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True tells AbstractDao that entities of this type can be updated and refreshed, not only
        // inserted and read.
        return true;
    }
    
}

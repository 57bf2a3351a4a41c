/*
 * Builds the entry point to the local SQLite schema. It holds the schema version, creates or drops
 * the table of each listed DAO class, and registers those same classes so that sessions can be
 * built. A DaoMaster wraps an open Database. Its constructor records one config per DAO in the
 * inherited map, and newSession hands that map to a DaoSession. OpenHelper creates all tables when
 * a database file is first made, and DevOpenHelper rebuilds them on any version change. The same
 * DAO list appears in createAllTables, dropAllTables and the constructor, so adding an entity
 * means editing all three.
 */
package br.com.melvaren.livamobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 13): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the helper and AbstractDaoMaster; when a file on disk holds a lower version,
     * opening it through an OpenHelper calls onUpgrade with both numbers, e.g. 12 and 13.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables already present are skipped and keep their rows; onCreate
        // passes false, where a table that already exists makes SQLite raise an error.
        ActionPlanItemDao.createTable(db, ifNotExists);
        ActionPlanItemMediaDao.createTable(db, ifNotExists);
        ActionPlanItemTypeDao.createTable(db, ifNotExists);
        ActionPlanRiskDao.createTable(db, ifNotExists);
        IndustrySegmentDao.createTable(db, ifNotExists);
        OrgGroupDao.createTable(db, ifNotExists);
        OrgGroupTypeDao.createTable(db, ifNotExists);
        PersonalTitleDao.createTable(db, ifNotExists);
        ProfileDao.createTable(db, ifNotExists);
        ReportDao.createTable(db, ifNotExists);
        ReportTimeDao.createTable(db, ifNotExists);
        ReportGroupDao.createTable(db, ifNotExists);
        ReportItemDao.createTable(db, ifNotExists);
        ReportItemMediaDao.createTable(db, ifNotExists);
        ReportItemAnswerDao.createTable(db, ifNotExists);
        ReportAttDao.createTable(db, ifNotExists);
        ReportTemplateDao.createTable(db, ifNotExists);
        ReportTemplateGroupDao.createTable(db, ifNotExists);
        ReportTemplateQuestionDao.createTable(db, ifNotExists);
        ReportTypeDao.createTable(db, ifNotExists);
        ReportTemplateAttDao.createTable(db, ifNotExists);
        ReportTemplateAttTypeDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        ErrorLogDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Each table is dropped by its own statement, so with ifExists false the first missing
        // table throws and the drops after it never run; DevOpenHelper passes true.
        ActionPlanItemDao.dropTable(db, ifExists);
        ActionPlanItemMediaDao.dropTable(db, ifExists);
        ActionPlanItemTypeDao.dropTable(db, ifExists);
        ActionPlanRiskDao.dropTable(db, ifExists);
        IndustrySegmentDao.dropTable(db, ifExists);
        OrgGroupDao.dropTable(db, ifExists);
        OrgGroupTypeDao.dropTable(db, ifExists);
        PersonalTitleDao.dropTable(db, ifExists);
        ProfileDao.dropTable(db, ifExists);
        ReportDao.dropTable(db, ifExists);
        ReportTimeDao.dropTable(db, ifExists);
        ReportGroupDao.dropTable(db, ifExists);
        ReportItemDao.dropTable(db, ifExists);
        ReportItemMediaDao.dropTable(db, ifExists);
        ReportItemAnswerDao.dropTable(db, ifExists);
        ReportAttDao.dropTable(db, ifExists);
        ReportTemplateDao.dropTable(db, ifExists);
        ReportTemplateGroupDao.dropTable(db, ifExists);
        ReportTemplateQuestionDao.dropTable(db, ifExists);
        ReportTypeDao.dropTable(db, ifExists);
        ReportTemplateAttDao.dropTable(db, ifExists);
        ReportTemplateAttTypeDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        ErrorLogDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade before returning,
        // so the tables exist by the time the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Wraps a raw Android database in greenDAO's Database interface and delegates to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // Each registration builds a DaoConfig for that DAO class and stores it in daoConfigMap
        // keyed by the class; DaoSession looks up each of these keys, so a class left out here
        // gives a null lookup there.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ActionPlanItemDao.class);
        registerDaoClass(ActionPlanItemMediaDao.class);
        registerDaoClass(ActionPlanItemTypeDao.class);
        registerDaoClass(ActionPlanRiskDao.class);
        registerDaoClass(IndustrySegmentDao.class);
        registerDaoClass(OrgGroupDao.class);
        registerDaoClass(OrgGroupTypeDao.class);
        registerDaoClass(PersonalTitleDao.class);
        registerDaoClass(ProfileDao.class);
        registerDaoClass(ReportDao.class);
        registerDaoClass(ReportTimeDao.class);
        registerDaoClass(ReportGroupDao.class);
        registerDaoClass(ReportItemDao.class);
        registerDaoClass(ReportItemMediaDao.class);
        registerDaoClass(ReportItemAnswerDao.class);
        registerDaoClass(ReportAttDao.class);
        registerDaoClass(ReportTemplateDao.class);
        registerDaoClass(ReportTemplateGroupDao.class);
        registerDaoClass(ReportTemplateQuestionDao.class);
        registerDaoClass(ReportTypeDao.class);
        registerDaoClass(ReportTemplateAttDao.class);
        registerDaoClass(ReportTemplateAttTypeDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(ErrorLogDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope gives each DAO a cache keyed by primary key, so loading the same row twice
        // in one session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the scope, e.g. IdentityScopeType.None for no entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a new database file with no schema yet, inside the transaction the
            // platform helper opens for it, so the plain CREATE TABLE statements meet no existing
            // tables.
            createAllTables(db, false);
        }
        
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that tables missing from the old version do not stop the drop;
            // onCreate then rebuilds every table empty, so all stored rows are lost whatever the
            // old version was.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

/*
 * Builds one DAO per entity over a shared database and exposes each through a getter, so callers
 * reach every table through one session object. The constructor copies each DaoConfig from the map
 * DaoMaster produced, gives the copy an identity scope of the requested type, builds the DAO over
 * that copy and registers it under its entity class. Registration lets the inherited generic
 * insert, load and query methods find the right DAO from an entity's class. The configs are kept
 * as fields because clear needs them later to empty each DAO's entity cache. Sessions built from
 * the same DaoMaster share the database but not their caches, since each works on its own copies.
 */
package br.com.melvaren.livamobile.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding one DAO per entity, each with its own identity scope.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Copies owned by this session; each carries the identity scope that caches entities for one
     * DAO, and clear empties them.
     */
    private final DaoConfig actionPlanItemDaoConfig;
    private final DaoConfig actionPlanItemMediaDaoConfig;
    private final DaoConfig actionPlanItemTypeDaoConfig;
    private final DaoConfig actionPlanRiskDaoConfig;
    private final DaoConfig industrySegmentDaoConfig;
    private final DaoConfig orgGroupDaoConfig;
    private final DaoConfig orgGroupTypeDaoConfig;
    private final DaoConfig personalTitleDaoConfig;
    private final DaoConfig profileDaoConfig;
    private final DaoConfig reportDaoConfig;
    private final DaoConfig reportTimeDaoConfig;
    private final DaoConfig reportGroupDaoConfig;
    private final DaoConfig reportItemDaoConfig;
    private final DaoConfig reportItemMediaDaoConfig;
    private final DaoConfig reportItemAnswerDaoConfig;
    private final DaoConfig reportAttDaoConfig;
    private final DaoConfig reportTemplateDaoConfig;
    private final DaoConfig reportTemplateGroupDaoConfig;
    private final DaoConfig reportTemplateQuestionDaoConfig;
    private final DaoConfig reportTypeDaoConfig;
    private final DaoConfig reportTemplateAttDaoConfig;
    private final DaoConfig reportTemplateAttTypeDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig errorLogDaoConfig;

    /**
     * Set once in the constructor and never reassigned, so each getter returns the same DAO for
     * the life of the session.
     */
    private final ActionPlanItemDao actionPlanItemDao;
    private final ActionPlanItemMediaDao actionPlanItemMediaDao;
    private final ActionPlanItemTypeDao actionPlanItemTypeDao;
    private final ActionPlanRiskDao actionPlanRiskDao;
    private final IndustrySegmentDao industrySegmentDao;
    private final OrgGroupDao orgGroupDao;
    private final OrgGroupTypeDao orgGroupTypeDao;
    private final PersonalTitleDao personalTitleDao;
    private final ProfileDao profileDao;
    private final ReportDao reportDao;
    private final ReportTimeDao reportTimeDao;
    private final ReportGroupDao reportGroupDao;
    private final ReportItemDao reportItemDao;
    private final ReportItemMediaDao reportItemMediaDao;
    private final ReportItemAnswerDao reportItemAnswerDao;
    private final ReportAttDao reportAttDao;
    private final ReportTemplateDao reportTemplateDao;
    private final ReportTemplateGroupDao reportTemplateGroupDao;
    private final ReportTemplateQuestionDao reportTemplateQuestionDao;
    private final ReportTypeDao reportTypeDao;
    private final ReportTemplateAttDao reportTemplateAttDao;
    private final ReportTemplateAttTypeDao reportTemplateAttTypeDao;
    private final UserInfoDao userInfoDao;
    private final ErrorLogDao errorLogDao;

    /**
     * The map needs an entry for every DAO class used below; a missing key returns null, and the
     * clone call on it throws a NullPointerException before any DAO is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps the database for session-level helpers such as runInTx.
        super(db);

        // Cloning leaves the shared map untouched, so a second session from the same DaoMaster
        // gets its own scope instead of this session's cached entities.
        actionPlanItemDaoConfig = daoConfigMap.get(ActionPlanItemDao.class).clone();
        // With IdentityScopeType.Session this creates a cache keyed by primary key; with None no
        // cache is made and each load builds a new object.
        actionPlanItemDaoConfig.initIdentityScope(type);

        // The same clone-then-scope pair repeats for each entity; the order among entities does
        // not matter, since each pair touches only its own config.
        actionPlanItemMediaDaoConfig = daoConfigMap.get(ActionPlanItemMediaDao.class).clone();
        actionPlanItemMediaDaoConfig.initIdentityScope(type);

        actionPlanItemTypeDaoConfig = daoConfigMap.get(ActionPlanItemTypeDao.class).clone();
        actionPlanItemTypeDaoConfig.initIdentityScope(type);

        actionPlanRiskDaoConfig = daoConfigMap.get(ActionPlanRiskDao.class).clone();
        actionPlanRiskDaoConfig.initIdentityScope(type);

        industrySegmentDaoConfig = daoConfigMap.get(IndustrySegmentDao.class).clone();
        industrySegmentDaoConfig.initIdentityScope(type);

        orgGroupDaoConfig = daoConfigMap.get(OrgGroupDao.class).clone();
        orgGroupDaoConfig.initIdentityScope(type);

        orgGroupTypeDaoConfig = daoConfigMap.get(OrgGroupTypeDao.class).clone();
        orgGroupTypeDaoConfig.initIdentityScope(type);

        personalTitleDaoConfig = daoConfigMap.get(PersonalTitleDao.class).clone();
        personalTitleDaoConfig.initIdentityScope(type);

        profileDaoConfig = daoConfigMap.get(ProfileDao.class).clone();
        profileDaoConfig.initIdentityScope(type);

        reportDaoConfig = daoConfigMap.get(ReportDao.class).clone();
        reportDaoConfig.initIdentityScope(type);

        reportTimeDaoConfig = daoConfigMap.get(ReportTimeDao.class).clone();
        reportTimeDaoConfig.initIdentityScope(type);

        reportGroupDaoConfig = daoConfigMap.get(ReportGroupDao.class).clone();
        reportGroupDaoConfig.initIdentityScope(type);

        reportItemDaoConfig = daoConfigMap.get(ReportItemDao.class).clone();
        reportItemDaoConfig.initIdentityScope(type);

        reportItemMediaDaoConfig = daoConfigMap.get(ReportItemMediaDao.class).clone();
        reportItemMediaDaoConfig.initIdentityScope(type);

        reportItemAnswerDaoConfig = daoConfigMap.get(ReportItemAnswerDao.class).clone();
        reportItemAnswerDaoConfig.initIdentityScope(type);

        reportAttDaoConfig = daoConfigMap.get(ReportAttDao.class).clone();
        reportAttDaoConfig.initIdentityScope(type);

        reportTemplateDaoConfig = daoConfigMap.get(ReportTemplateDao.class).clone();
        reportTemplateDaoConfig.initIdentityScope(type);

        reportTemplateGroupDaoConfig = daoConfigMap.get(ReportTemplateGroupDao.class).clone();
        reportTemplateGroupDaoConfig.initIdentityScope(type);

        reportTemplateQuestionDaoConfig = daoConfigMap.get(ReportTemplateQuestionDao.class).clone();
        reportTemplateQuestionDaoConfig.initIdentityScope(type);

        reportTypeDaoConfig = daoConfigMap.get(ReportTypeDao.class).clone();
        reportTypeDaoConfig.initIdentityScope(type);

        reportTemplateAttDaoConfig = daoConfigMap.get(ReportTemplateAttDao.class).clone();
        reportTemplateAttDaoConfig.initIdentityScope(type);

        reportTemplateAttTypeDaoConfig = daoConfigMap.get(ReportTemplateAttTypeDao.class).clone();
        reportTemplateAttTypeDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        errorLogDaoConfig = daoConfigMap.get(ErrorLogDao.class).clone();
        errorLogDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is scoped, and each takes its own scoped copy, so
        // its cache is the one clear later empties; passing this ties the DAO to the session that
        // owns it.
        actionPlanItemDao = new ActionPlanItemDao(actionPlanItemDaoConfig, this);
        actionPlanItemMediaDao = new ActionPlanItemMediaDao(actionPlanItemMediaDaoConfig, this);
        actionPlanItemTypeDao = new ActionPlanItemTypeDao(actionPlanItemTypeDaoConfig, this);
        actionPlanRiskDao = new ActionPlanRiskDao(actionPlanRiskDaoConfig, this);
        industrySegmentDao = new IndustrySegmentDao(industrySegmentDaoConfig, this);
        orgGroupDao = new OrgGroupDao(orgGroupDaoConfig, this);
        orgGroupTypeDao = new OrgGroupTypeDao(orgGroupTypeDaoConfig, this);
        personalTitleDao = new PersonalTitleDao(personalTitleDaoConfig, this);
        profileDao = new ProfileDao(profileDaoConfig, this);
        reportDao = new ReportDao(reportDaoConfig, this);
        reportTimeDao = new ReportTimeDao(reportTimeDaoConfig, this);
        reportGroupDao = new ReportGroupDao(reportGroupDaoConfig, this);
        reportItemDao = new ReportItemDao(reportItemDaoConfig, this);
        reportItemMediaDao = new ReportItemMediaDao(reportItemMediaDaoConfig, this);
        reportItemAnswerDao = new ReportItemAnswerDao(reportItemAnswerDaoConfig, this);
        reportAttDao = new ReportAttDao(reportAttDaoConfig, this);
        reportTemplateDao = new ReportTemplateDao(reportTemplateDaoConfig, this);
        reportTemplateGroupDao = new ReportTemplateGroupDao(reportTemplateGroupDaoConfig, this);
        reportTemplateQuestionDao = new ReportTemplateQuestionDao(reportTemplateQuestionDaoConfig, this);
        reportTypeDao = new ReportTypeDao(reportTypeDaoConfig, this);
        reportTemplateAttDao = new ReportTemplateAttDao(reportTemplateAttDaoConfig, this);
        reportTemplateAttTypeDao = new ReportTemplateAttTypeDao(reportTemplateAttTypeDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        // Built from the same session as the other DAOs, so its writes go to the same database and
        // join any transaction run through this session.
        errorLogDao = new ErrorLogDao(errorLogDaoConfig, this);

        // Maps each entity class to its DAO so that generic calls such as insert(entity) or
        // load(Class, key) pick the DAO from the class; an entity missing here makes those calls
        // throw for that type.
        registerDao(ActionPlanItem.class, actionPlanItemDao);
        registerDao(ActionPlanItemMedia.class, actionPlanItemMediaDao);
        registerDao(ActionPlanItemType.class, actionPlanItemTypeDao);
        registerDao(ActionPlanRisk.class, actionPlanRiskDao);
        registerDao(IndustrySegment.class, industrySegmentDao);
        registerDao(OrgGroup.class, orgGroupDao);
        registerDao(OrgGroupType.class, orgGroupTypeDao);
        registerDao(PersonalTitle.class, personalTitleDao);
        registerDao(Profile.class, profileDao);
        registerDao(Report.class, reportDao);
        registerDao(ReportTime.class, reportTimeDao);
        registerDao(ReportGroup.class, reportGroupDao);
        registerDao(ReportItem.class, reportItemDao);
        registerDao(ReportItemMedia.class, reportItemMediaDao);
        registerDao(ReportItemAnswer.class, reportItemAnswerDao);
        registerDao(ReportAtt.class, reportAttDao);
        registerDao(ReportTemplate.class, reportTemplateDao);
        registerDao(ReportTemplateGroup.class, reportTemplateGroupDao);
        registerDao(ReportTemplateQuestion.class, reportTemplateQuestionDao);
        registerDao(ReportType.class, reportTypeDao);
        registerDao(ReportTemplateAtt.class, reportTemplateAttDao);
        registerDao(ReportTemplateAttType.class, reportTemplateAttTypeDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(ErrorLog.class, errorLogDao);
    }
    
    /**
     * Empties every DAO's entity cache without touching the database, so later loads read fresh
     * rows into new objects instead of returning ones already handed out.
     */
    public void clear() {
        actionPlanItemDaoConfig.clearIdentityScope();
        actionPlanItemMediaDaoConfig.clearIdentityScope();
        actionPlanItemTypeDaoConfig.clearIdentityScope();
        actionPlanRiskDaoConfig.clearIdentityScope();
        industrySegmentDaoConfig.clearIdentityScope();
        orgGroupDaoConfig.clearIdentityScope();
        orgGroupTypeDaoConfig.clearIdentityScope();
        personalTitleDaoConfig.clearIdentityScope();
        profileDaoConfig.clearIdentityScope();
        reportDaoConfig.clearIdentityScope();
        reportTimeDaoConfig.clearIdentityScope();
        reportGroupDaoConfig.clearIdentityScope();
        reportItemDaoConfig.clearIdentityScope();
        reportItemMediaDaoConfig.clearIdentityScope();
        reportItemAnswerDaoConfig.clearIdentityScope();
        reportAttDaoConfig.clearIdentityScope();
        reportTemplateDaoConfig.clearIdentityScope();
        reportTemplateGroupDaoConfig.clearIdentityScope();
        reportTemplateQuestionDaoConfig.clearIdentityScope();
        reportTypeDaoConfig.clearIdentityScope();
        reportTemplateAttDaoConfig.clearIdentityScope();
        reportTemplateAttTypeDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        errorLogDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor; it shares this session's cache, so reads through
     * it and through the generic session methods return the same entity objects.
     */
    public ActionPlanItemDao getActionPlanItemDao() {
        return actionPlanItemDao;
    }

    public ActionPlanItemMediaDao getActionPlanItemMediaDao() {
        return actionPlanItemMediaDao;
    }

    public ActionPlanItemTypeDao getActionPlanItemTypeDao() {
        return actionPlanItemTypeDao;
    }

    public ActionPlanRiskDao getActionPlanRiskDao() {
        return actionPlanRiskDao;
    }

    public IndustrySegmentDao getIndustrySegmentDao() {
        return industrySegmentDao;
    }

    public OrgGroupDao getOrgGroupDao() {
        return orgGroupDao;
    }

    public OrgGroupTypeDao getOrgGroupTypeDao() {
        return orgGroupTypeDao;
    }

    public PersonalTitleDao getPersonalTitleDao() {
        return personalTitleDao;
    }

    public ProfileDao getProfileDao() {
        return profileDao;
    }

    public ReportDao getReportDao() {
        return reportDao;
    }

    public ReportTimeDao getReportTimeDao() {
        return reportTimeDao;
    }

    public ReportGroupDao getReportGroupDao() {
        return reportGroupDao;
    }

    public ReportItemDao getReportItemDao() {
        return reportItemDao;
    }

    public ReportItemMediaDao getReportItemMediaDao() {
        return reportItemMediaDao;
    }

    public ReportItemAnswerDao getReportItemAnswerDao() {
        return reportItemAnswerDao;
    }

    public ReportAttDao getReportAttDao() {
        return reportAttDao;
    }

    public ReportTemplateDao getReportTemplateDao() {
        return reportTemplateDao;
    }

    public ReportTemplateGroupDao getReportTemplateGroupDao() {
        return reportTemplateGroupDao;
    }

    public ReportTemplateQuestionDao getReportTemplateQuestionDao() {
        return reportTemplateQuestionDao;
    }

    public ReportTypeDao getReportTypeDao() {
        return reportTypeDao;
    }

    public ReportTemplateAttDao getReportTemplateAttDao() {
        return reportTemplateAttDao;
    }

    public ReportTemplateAttTypeDao getReportTemplateAttTypeDao() {
        return reportTemplateAttTypeDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    /**
     * Same instance on every call; the order in which DAOs were registered has no effect on
     * lookups, which go by class.
     */
    public ErrorLogDao getErrorLogDao() {
        return errorLogDao;
    }

}

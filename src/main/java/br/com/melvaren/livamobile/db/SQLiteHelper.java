/*
 * Wraps one greenDAO session over the local livamobile.db SQLite database and exposes static
 * helpers to read, save and delete the app's entities. Every method goes through getSession, which
 * builds the session on first use and then shares it, so only the first caller's Context is used
 * to open the database. Most lookups are single query-builder calls filtering on one property. A
 * few, such as current template versions, current report versions, team lists and action plans by
 * report, combine several queries and filter in Java. List saves replace rows by primary key in
 * one transaction per list, while user saves also keep LoginActivity.LOGIN_USER in step with the
 * stored row.
 */
package br.com.melvaren.livamobile.db;

import android.content.Context;

import br.com.melvaren.livamobile.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class SQLiteHelper {
    /**
     * Org group type value that getTeamList filters on to select teams.
     */
    private static final int ORG_GROUP_TYPE_TEAM = 3;
    /**
     * Shared by every method once created; stays null until the first getSession call.
     */
    private static DaoSession _daoSession = null;

    /**
     * Lazily opens the database in writable mode and creates the session once. Later calls ignore
     * the context and return the cached session, so all callers share one identity scope and one
     * connection.
     */
    private static DaoSession getSession(Context context) {
        if (_daoSession == null) {
            ProdOpenHelper helper = new ProdOpenHelper(context, "livamobile.db", null);
            Database db = helper.getWritableDb();
            DaoMaster daoMaster = new DaoMaster(db);
            _daoSession = daoMaster.newSession();
        }
        return _daoSession;
    }

    /**
     * Clears the session's cached entities so the next queries reload from the database. It
     * dereferences the static session directly, so at least one getSession call must have happened
     * first.
     */
    public static void clear() {
        _daoSession.clear();
    }

    /**
     * Deletes every row of each listed table, one deleteAll per DAO, then prunes users through
     * cleanUserInfo. Error logs and action plan risks are not in the list, so their rows survive.
     */
    public static void cleanDb(Context context) {
        getSession(context).getIndustrySegmentDao().deleteAll();
        getSession(context).getOrgGroupTypeDao().deleteAll();
        getSession(context).getReportTypeDao().deleteAll();
        getSession(context).getReportTemplateAttTypeDao().deleteAll();
        getSession(context).getActionPlanItemTypeDao().deleteAll();
        getSession(context).getOrgGroupDao().deleteAll();
        getSession(context).getActionPlanItemDao().deleteAll();
        getSession(context).getReportGroupDao().deleteAll();
        getSession(context).getReportDao().deleteAll();
        getSession(context).getReportItemDao().deleteAll();
        getSession(context).getReportAttDao().deleteAll();
        getSession(context).getReportTemplateGroupDao().deleteAll();
        getSession(context).getReportTemplateDao().deleteAll();
        getSession(context).getReportTemplateQuestionDao().deleteAll();
        getSession(context).getReportTemplateAttDao().deleteAll();
        getSession(context).getReportItemAnswerDao().deleteAll();
        getSession(context).getActionPlanItemMediaDao().deleteAll();
        getSession(context).getReportItemMediaDao().deleteAll();
        cleanUserInfo(context);
    }

    // Deletes every stored user except the one currently logged in
    private static void cleanUserInfo(Context context) {
        // Loads all users first and deletes them one at a time while iterating the loaded list.
        List<UserInfo> userInfoList = getSession(context).getUserInfoDao().queryBuilder().list();
        for (UserInfo userInfo : userInfoList) {
            // When no user is logged in, LOGIN_USER is null and the condition holds for every row,
            // so every stored user is deleted.
            if (LoginActivity.LOGIN_USER == null || !userInfo.getId().equals(LoginActivity.LOGIN_USER.getId())) {
                getSession(context).getUserInfoDao().delete(userInfo);
            }
        }
    }

    /**
     * Looks the user up by email to choose between inserting the given object and updating the
     * stored row.
     */
    public static void saveUser(Context context, UserInfo user) {
        UserInfo userInfo = getUserByEmail(context, user.getEmail());
        // No match, or a match whose id is 0, stores the given user as passed.
        if (userInfo == null || userInfo.getId() == 0) {
            getSession(context).getUserInfoDao().insertOrReplace(user);
        } else {
            userInfo.setPassword(LoginActivity.LOGIN_USER.getPassword());
            userInfo.setLogo(LoginActivity.LOGIN_USER.getLogo());
            LoginActivity.LOGIN_USER = userInfo;
            getSession(context).getUserInfoDao().insertOrReplace(userInfo);
        }
    }



    public static void saveErrorLog(Context context, ErrorLog error) {
        getSession(context).getErrorLogDao().insertOrReplace(error);
    }

    public static UserInfo getUserByEmail(Context context, String email) {
        // limit(1) makes unique() return at most the first match, so duplicate emails do not raise
        // an error. It returns null when no row has that email.
        return getSession(context).getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.Email.eq(email)).limit(1).unique();
    }

    public static UserInfo getUserById(Context context, Long id) {
        // Returns null when no user has this id.
        return getSession(context).getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.Id.eq(id)).limit(1).unique();
    }

    public static ReportTemplate getReportTemplateById(Context context, Long id) {
        return getSession(context).getReportTemplateDao().queryBuilder().where(ReportTemplateDao.Properties.Id.eq(id)).limit(1).unique();
    }

    public static List<ReportTemplateQuestion> getReportTemplateQuestionListByTemplateId(Context context, Long templateId) {
        // Returns every question whose Template column equals the given template id, in database
        // order.
        return getSession(context).getReportTemplateQuestionDao().queryBuilder().where(ReportTemplateQuestionDao.Properties.Template.eq(templateId)).list();
    }

    /**
     * Returns an empty string instead of null when the question id is unknown, so callers can
     * display the result directly.
     */
    public static String getQuestion(Context context, long questionId) {
        ReportTemplateQuestion rtq = getSession(context).getReportTemplateQuestionDao().queryBuilder()
                .where(ReportTemplateQuestionDao.Properties.Id.eq(questionId)).unique();
        return rtq != null ? rtq.getQuestion() : "";
    }

    /**
     * Like getQuestion but returns the whole entity, or null if absent.
     */
    public static ReportTemplateQuestion getReportTemplateQuestion(Context context, long questionId) {
        return getSession(context).getReportTemplateQuestionDao().queryBuilder()
                .where(ReportTemplateQuestionDao.Properties.Id.eq(questionId)).unique();
    }

    public static Report getReportById(Context context, long rId) {
        // These id lookups call unique() without limit(1); ids are primary keys, so at most one
        // row matches and null means not found.
        return getSession(context).getReportDao().queryBuilder()
                .where(ReportDao.Properties.Id.eq(rId)).unique();
    }

    public static ReportGroup getReportGroupById(Context context, long rgId) {
        return getSession(context).getReportGroupDao().queryBuilder()
                .where(ReportGroupDao.Properties.Id.eq(rgId)).unique();
    }

    public static ReportTemplateGroup getReportTemplateGroupById(Context context, long rtgId) {
        return getSession(context).getReportTemplateGroupDao().queryBuilder()
                .where(ReportTemplateGroupDao.Properties.Id.eq(rtgId)).unique();
    }

    public static OrgGroup getOrgGroupById(Context context, long ogId) {
        return getSession(context).getOrgGroupDao().queryBuilder()
                .where(OrgGroupDao.Properties.Id.eq(ogId)).unique();
    }

    public static IndustrySegment getIndustrySegmentById(Context context, long isId) {
        return getSession(context).getIndustrySegmentDao().queryBuilder()
                .where(IndustrySegmentDao.Properties.Id.eq(isId)).unique();
    }

    /**
     * Returns all action plan item types with no filter or ordering.
     */
    public static List<ActionPlanItemType> getActionPlanItemTypeList(Context context) {
        return getSession(context).getActionPlanItemTypeDao().queryBuilder().list();
    }

    public static List<ActionPlanRisk> getActionPlanRiskList(Context context) {
        return getSession(context).getActionPlanRiskDao().queryBuilder().list();
    }

    /**
     * greenDAO joins the conditions with AND. The result holds items whose responsible user is
     * userId, that are executable, and that are either still open (no closed date) or not yet
     * synced, newest id first. A closed item therefore stays listed until it has been synced.
     */
    public static List<ActionPlanItem> getMyActionsList(Context context, Long userId) {
        return getSession(context).getActionPlanItemDao().queryBuilder()
                .where(ActionPlanItemDao.Properties.ResponsableId.eq(userId))
                .whereOr(ActionPlanItemDao.Properties.ClosedDate.isNull(),ActionPlanItemDao.Properties.Sync.eq(false))
                .where(ActionPlanItemDao.Properties.Executable.eq(true))
                .orderDesc(ActionPlanItemDao.Properties.Id).list();
    }

    /**
     * Open items last modified by userId, newest first. Unlike getMyActionsList, it applies no
     * sync or executable condition.
     */
    public static List<ActionPlanItem> getActionsDelegatedList(Context context, Long userId) {
        return getSession(context).getActionPlanItemDao().queryBuilder()
                .where(ActionPlanItemDao.Properties.ModifiedBy.eq(userId))
                .where(ActionPlanItemDao.Properties.ClosedDate.isNull())
                .orderDesc(ActionPlanItemDao.Properties.Id).list();
    }

    public static ActionPlanItemType getActionPlanItemTypeById(Context context, Long id) {
        return getSession(context).getActionPlanItemTypeDao().queryBuilder().where(ActionPlanItemTypeDao.Properties.Id.eq(id)).unique();
    }

    /**
     * Risk ids are Integer here, while the other lookups take Long or long ids.
     */
    public static ActionPlanRisk getActionPlanRiskById(Context context, Integer id) {
        return getSession(context).getActionPlanRiskDao().queryBuilder().where(ActionPlanRiskDao.Properties.Id.eq(id)).unique();
    }

    /**
     * in() with a single id acts as an equality filter; results are newest first.
     */
    public static List<Report> getReportListByReportGroup(Context context, Long rgId) {
        return getSession(context).getReportDao().queryBuilder().where(ReportDao.Properties.ReportGroup.in(rgId)).orderDesc(ReportDao.Properties.Id).list();
    }

    /**
     * Resolves in two queries: first the report items of the given reports, then the action plan
     * items pointing at those items. Ids are narrowed to int to match the Integer list type.
     * Example: reports [5] with items 10 and 11 returns the action plan items whose ReportItem is
     * 10 or 11.
     */
    public static List<ActionPlanItem> getActionPlanItemListByReportIdList(Context context, List<Integer> reportIdList) {
        List<ReportItem> reportItemList = getSession(context).getReportItemDao().queryBuilder().where(ReportItemDao.Properties.Report.in(reportIdList)).list();
        ArrayList<Integer> reportItemIdList = new ArrayList<>();
        for (ReportItem ri : reportItemList) {
            reportItemIdList.add(ri.getId().intValue());
        }
        return getSession(context).getActionPlanItemDao().queryBuilder().where(ActionPlanItemDao.Properties.ReportItem.in(reportItemIdList)).list();
    }

    /**
     * Returns every stored user, including the logged-in one.
     */
    public static List<UserInfo> getUserInfoList(Context context) {
        return getSession(context).getUserInfoDao().queryBuilder().list();
    }

    /**
     * Loads all templates sorted by name, then keeps only those whose template group is active,
     * not deleted, and has a current version equal to the template's version. Each template's
     * group must exist locally, because rtg is dereferenced without a null check.
     */
    public static List<ReportTemplate> getReportTemplateCurrentVersionList(Context context) {
        List<ReportTemplate> reportTemplateList = getSession(context).getReportTemplateDao().queryBuilder().
                orderAsc(ReportTemplateDao.Properties.Name).list();
        List<ReportTemplate> reportTemplateCurrentVersionList = new ArrayList<>();
        if (reportTemplateList != null) {
            for (ReportTemplate rt : reportTemplateList) {
                ReportTemplateGroup rtg = getReportTemplateGroupById(context, rt.getTemplateGroup());
                // Example: a group with currentVersion 3 and templates at versions 2 and 3 keeps
                // only the version 3 template. A group with no current version keeps none of its
                // templates.
                if (rtg.getActive() && !rtg.getDeleted()
                        && rtg.getCurrentVersion() != null && rtg.getCurrentVersion().equals(rt.getVersion())) {
                    reportTemplateCurrentVersionList.add(rt);
                }
            }
        }
        return reportTemplateCurrentVersionList;
    }

    /**
     * Keeps, newest first, each report whose version matches its report group's current version.
     * Every report's group must exist locally, because rg is dereferenced without a null check.
     */
    public static List<Report> getReportList(Context context) {
       List<Report> reportList = getSession(context).getReportDao().queryBuilder()
                .orderDesc(ReportDao.Properties.Id).list();

        List<Report> reportListResult = new ArrayList<>();
        for (Report report : reportList) {
            ReportGroup rg = getReportGroupById(context, report.getReportGroup());
            // && binds tighter than ||, so a report passes when both versions are null or when the
            // two versions are equal. Example: group currentVersion 2 with reports at versions 1,
            // 2 and null keeps only the version 2 report.
            if (report.getVersion() == null && rg.getCurrentVersion() == null ||
                    report.getVersion() != null && report.getVersion().equals(rg.getCurrentVersion())) {
                reportListResult.add(report);
            }
        }
        return reportListResult;
    }

    /**
     * Scans the group's reports from highest id down and returns the first one with no version,
     * which is the newest unversioned report. Returns null if every report in the group has a
     * version.
     */
    public static Report getReportNewVersion(Context context, Long rgId) {

        List<Report> reportList =  getSession(context).getReportDao().queryBuilder()
                .where(ReportDao.Properties.ReportGroup.eq(rgId))
                .orderDesc(ReportDao.Properties.Id).list();
        Report reportResult = null;
        for (Report report : reportList) {
            if (report.getVersion() == null) {
                reportResult = report;
                break;
            }
        }
        return reportResult;
    }

    /**
     * Reports whose Sync flag is false, in database order.
     */
    public static List<Report> getReportListForSync(Context context) {
        return getSession(context).getReportDao().queryBuilder()
                .where(ReportDao.Properties.Sync.eq(false)).list();
    }

    /**
     * Action plan items not yet synced; closed and open items alike are included.
     */
    public static List<ActionPlanItem> getActionPlanListForSync(Context context) {
        return getSession(context).getActionPlanItemDao().queryBuilder()
                .where(ActionPlanItemDao.Properties.Sync.eq(false)).list();
    }


    public static List<ReportItem> getReportItemListByReportId(Context context, long reportId) {
        return getSession(context).getReportItemDao().queryBuilder()
                .where(ReportItemDao.Properties.Report.eq(reportId)).list();
    }

    /**
     * Replaces any existing row with the same primary key.
     */
    public static void saveReportItem(Context context, ReportItem reportItem) {
        getSession(context).getReportItemDao().insertOrReplace(reportItem);
    }

    /**
     * Loads all active teams (type ORG_GROUP_TYPE_TEAM). When the template group has a segment, it
     * keeps only teams whose parent's parent equals that segment. This costs one parent lookup per
     * team.
     */
    public static List<OrgGroup> getTeamList(Context context, ReportTemplateGroup rtg) {
        List<OrgGroup> teamList = getSession(context).getOrgGroupDao().queryBuilder().where(OrgGroupDao.Properties.Type.eq(ORG_GROUP_TYPE_TEAM))
                .where(OrgGroupDao.Properties.ActiveCon.eq(true)).list();
        if (rtg.getSegment() != null) {
            List<OrgGroup> ogListTmp = new ArrayList<>();

            for (OrgGroup og : teamList) {
                OrgGroup parent = getOrgGroupById(context, og.getParent());
                // Compares the grandparent id, not the direct parent, with the segment. Each
                // team's parent must exist locally and have a parent id, because both are
                // dereferenced without null checks.
                if (parent.getParent().equals(rtg.getSegment())) {
                    ogListTmp.add(og);
                }
            }
            teamList = ogListTmp;
        }
        return teamList;
    }

    /**
     * Returns all answers belonging to one answer group.
     */
    public static List<ReportItemAnswer> getReportItemAnswer(Context context, Long answergroup) {
        return getSession(context).getReportItemAnswerDao().queryBuilder()
                .where(ReportItemAnswerDao.Properties.AnswerGroup.eq(answergroup)).list();
    }

    public static ReportItem getReportItemById(Context context, Long id) {
        return getSession(context).getReportItemDao().queryBuilder()
                .where(ReportItemDao.Properties.Id.eq(id)).unique();
    }

    /**
     * limit(1) keeps unique() from failing if more than one row were returned.
     */
    public static ActionPlanItem getActionPlanItemById(Context context, Long id) {
        return getSession(context).getActionPlanItemDao().queryBuilder()
                .where(ActionPlanItemDao.Properties.Id.eq(id)).limit(1).unique();
    }



    /**
     * Ignores items flagged Tmp and returns the first non-temporary item for the report item, or
     * null.
     */
    public static ActionPlanItem getActionPlanItemByReportItemId(Context context, Long reportItemId) {
        return getSession(context).getActionPlanItemDao().queryBuilder()
                .where(ActionPlanItemDao.Properties.ReportItem.eq(reportItemId))
                .where(ActionPlanItemDao.Properties.Tmp.eq(false)).limit(1).unique();

    }

    /**
     * Attachments stored for one report.
     */
    public static List<ReportAtt> getReportAttList(Context context, Long rId) {
        return getSession(context).getReportAttDao().queryBuilder().where(ReportAttDao.Properties.Report.eq(rId)).list();
    }

    /**
     * Attachment definitions declared by one report template.
     */
    public static List<ReportTemplateAtt> getReportTemplateAttList(Context context, Long rtId) {
        return getSession(context).getReportTemplateAttDao().queryBuilder().where(ReportTemplateAttDao.Properties.Template.eq(rtId)).list();
    }

    public static ReportTemplateAtt getReportTemplateAttById(Context context, Long id) {
        return getSession(context).getReportTemplateAttDao().queryBuilder().where(ReportTemplateAttDao.Properties.Id.eq(id)).limit(1).unique();
    }

    /**
     * Media rows attached to one report item, in database order.
     */
    public static List<ReportItemMedia> getReportItemMediaList(Context context, Long riId) {
        return getSession(context).getReportItemMediaDao().queryBuilder().where(ReportItemMediaDao.Properties.ReportItem.eq(riId)).list();
    }

    public static List<ActionPlanItemMedia> getActionPlanItemMediaList(Context context, Long apiId) {
        return getSession(context).getActionPlanItemMediaDao().queryBuilder().where(ActionPlanItemMediaDao.Properties.ActionPlanItem.eq(apiId)).list();
    }

    public static ReportItemMedia getReportItemMediaById(Context context, Long rimId) {
        return getSession(context).getReportItemMediaDao().queryBuilder().where(ReportItemMediaDao.Properties.Id.eq(rimId)).unique();
    }

    public static ActionPlanItemMedia getActionPlanItemMediaById(Context context, Long apimId) {
        return getSession(context).getActionPlanItemMediaDao().queryBuilder().where(ActionPlanItemMediaDao.Properties.Id.eq(apimId)).unique();
    }

    /**
     * Returns all stored error logs; deleteErrorLogs removes them all at once.
     */
    public static List<ErrorLog> getErrorLogList(Context context) {
        return getSession(context).getErrorLogDao().queryBuilder().list();
    }

    /**
     * Returns the highest media index stored for the report item, or 0 when it has none. Example:
     * media with indexes 1, 4 and 2 yields 4.
     */
    public static Long getLastIndexReportItemMediaByReportItemId(Context context, Long reportItemId) {
        List<ReportItemMedia> reportItemMediaList = getSession(context).getReportItemMediaDao().queryBuilder().where(ReportItemMediaDao.Properties.ReportItem.eq(reportItemId)).list();
        Long index = 0L;
        if (reportItemMediaList != null) {
            for (ReportItemMedia rim : reportItemMediaList) {
                // Index values are compared by unboxing, so a row with a null index would fail
                // here.
                if (rim.getIndex() > index) {
                    index = rim.getIndex();
                }
            }
        }
        return index;
    }

    /**
     * Same as above, keyed by action plan item id.
     */
    public static Long getLastIndexActionPlanItemMediaByActionPlanItemId(Context context, Long actionPlanItemId) {
        // Starts at 0, so an item without media or with only non-positive indexes yields 0.
        List<ActionPlanItemMedia> actionPlanItemMediaList = getSession(context).getActionPlanItemMediaDao().queryBuilder().where(ActionPlanItemMediaDao.Properties.ActionPlanItem.eq(actionPlanItemId)).list();
        Long index = 0L;
        if (actionPlanItemMediaList != null) {
            for (ActionPlanItemMedia acpim : actionPlanItemMediaList) {
                if (acpim.getIndex() > index) {
                    index = acpim.getIndex();
                }
            }
        }
        return index;
    }

    /**
     * insertOrReplace returns the row id. Writing it back lets a report saved without an id carry
     * its new id to the caller. The same pattern is used for action plan items and both media
     * types.
     */
    public static Report saveReport(Context context, Report report) {
        long id = getSession(context).getReportDao().insertOrReplace(report);
        report.setId(id);
        return report;
    }

    public static ActionPlanItem saveActionPlanItem(Context context, ActionPlanItem actionPlanItem) {
        long id = getSession(context).getActionPlanItemDao().insertOrReplace(actionPlanItem);
        actionPlanItem.setId(id);
        return actionPlanItem;
    }


    /**
     * Returns the same instance; the row id returned by insertOrReplace is not copied back here.
     */
    public static ReportGroup saveReportGroup(Context context, ReportGroup reportGroup) {
        getSession(context).getReportGroupDao().insertOrReplace(reportGroup);
        return reportGroup;
    }

    public static ReportItemMedia saveReportItemMedia(Context context, ReportItemMedia reportItemMedia) {
        long id = getSession(context).getReportItemMediaDao().insertOrReplace(reportItemMedia);
        reportItemMedia.setId(id);
        return reportItemMedia;
    }

    public static ActionPlanItemMedia saveActionPlanItemMedia(Context context, ActionPlanItemMedia actionPlanItemMedia) {
        long id = getSession(context).getActionPlanItemMediaDao().insertOrReplace(actionPlanItemMedia);
        actionPlanItemMedia.setId(id);
        return actionPlanItemMedia;
    }


    /**
     * Deletes by the entity's primary key.
     */
    public static void deleteReportItemMedia(Context context, ReportItemMedia reportItemMedia) {
        getSession(context).getReportItemMediaDao().delete(reportItemMedia);
    }

    public static void deleteActionPlanItemMedia(Context context, ActionPlanItemMedia actionPlanItemMedia) {
        getSession(context).getActionPlanItemMediaDao().delete(actionPlanItemMedia);
    }

    public static void deleteErrorLogs(Context context) {
        getSession(context).getErrorLogDao().deleteAll();
    }

    /**
     * The list saves below each replace rows by primary key inside one transaction, so a failure
     * leaves none of that list's rows written.
     */
    public static void saveIndustrySegmentList(Context context, List<IndustrySegment> list) {
        getSession(context).getIndustrySegmentDao().insertOrReplaceInTx(list);
    }

    public static void saveOrgGroupTypeList(Context context, List<OrgGroupType> list) {
        getSession(context).getOrgGroupTypeDao().insertOrReplaceInTx(list);
    }

    public static void saveReportTypeList(Context context, List<ReportType> list) {
        getSession(context).getReportTypeDao().insertOrReplaceInTx(list);
    }

    public static void saveReportTemplateAttTypeList(Context context, List<ReportTemplateAttType> list) {
        getSession(context).getReportTemplateAttTypeDao().insertOrReplaceInTx(list);
    }

    public static void saveActionPlanItemTypeList(Context context, List<ActionPlanItemType> list) {
        getSession(context).getActionPlanItemTypeDao().insertOrReplaceInTx(list);
    }

    public static void saveActionPlanRiskList(Context context, List<ActionPlanRisk> list) {
        getSession(context).getActionPlanRiskDao().insertOrReplaceInTx(list);
    }

    public static void saveOrgGroupList(Context context, List<OrgGroup> list) {
        getSession(context).getOrgGroupDao().insertOrReplaceInTx(list);
    }


    public static void saveActionPlanItemList(Context context, List<ActionPlanItem> list) {
        getSession(context).getActionPlanItemDao().insertOrReplaceInTx(list);
    }

    public static void saveReportGroupList(Context context, List<ReportGroup> list) {
        getSession(context).getReportGroupDao().insertOrReplaceInTx(list);
    }

    public static void saveReportList(Context context, List<Report> list) {
        getSession(context).getReportDao().insertOrReplaceInTx(list);
    }

    public static void saveReportItemList(Context context, List<ReportItem> list) {
        getSession(context).getReportItemDao().insertOrReplaceInTx(list);
    }

    public static void saveReportAttList(Context context, List<ReportAtt> list) {
        getSession(context).getReportAttDao().insertOrReplaceInTx(list);
    }

    public static void saveReportTemplateGroupList(Context context, List<ReportTemplateGroup> list) {
        getSession(context).getReportTemplateGroupDao().insertOrReplaceInTx(list);
    }

    public static void saveReportTemplateList(Context context, List<ReportTemplate> list) {
        getSession(context).getReportTemplateDao().insertOrReplaceInTx(list);
    }

    public static void saveReportTemplateQuestionList(Context context, List<ReportTemplateQuestion> list) {
        getSession(context).getReportTemplateQuestionDao().insertOrReplaceInTx(list);
    }

    public static void saveReportTemplateAttList(Context context, List<ReportTemplateAtt> list) {
        getSession(context).getReportTemplateAttDao().insertOrReplaceInTx(list);
    }

    /**
     * Saved one row at a time, not in a single transaction. A row matching the logged-in user
     * first receives the in-memory user's password and logo, then replaces LOGIN_USER, so the
     * session's user reflects the freshly stored data.
     */
    public static void saveUserInfoList(Context context, List<UserInfo> list) {
        for (UserInfo userInfo : list) {
            // The null check lets this run before anyone has logged in, in which case rows are
            // stored exactly as received.
            if (LoginActivity.LOGIN_USER != null && userInfo.getId().equals(LoginActivity.LOGIN_USER.getId())) {
                userInfo.setPassword(LoginActivity.LOGIN_USER.getPassword());
                userInfo.setLogo(LoginActivity.LOGIN_USER.getLogo());
                LoginActivity.LOGIN_USER = userInfo;
            }
            getSession(context).getUserInfoDao().insertOrReplace(userInfo);
        }
    }

    public static void saveActionPlanItemMediaList(Context context, List<ActionPlanItemMedia> list) {
        getSession(context).getActionPlanItemMediaDao().insertOrReplaceInTx(list);
    }

    /**
     * Replaces answers by primary key in one transaction.
     */
    public static void saveReportItemAnswerList(Context context, List<ReportItemAnswer> list) {
        getSession(context).getReportItemAnswerDao().insertOrReplaceInTx(list);
    }

    public static void saveReportItemMediaList(Context context, List<ReportItemMedia> list) {
        getSession(context).getReportItemMediaDao().insertOrReplaceInTx(list);
    }


}

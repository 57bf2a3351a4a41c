/*
 * Unit tests of report scoring and of SQLiteHelper's list queries. talliesAndCompliance fills
 * in-memory question, answer and item collections through small helpers, then checks ReportUtils
 * results against them. The other tests start from the synced data that startSynced in AppTestBase
 * sets up, change rows through SQLiteHelper and read the lists back. The ids helper turns result
 * rows into ids so that both contents and order can be compared.
 */
package br.com.melvaren.livamobile;

import br.com.melvaren.livamobile.db.OrgGroup;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportGroup;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportItemAnswer;
import br.com.melvaren.livamobile.db.ReportItemMedia;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.ReportTemplateGroup;
import br.com.melvaren.livamobile.db.ReportTemplateQuestion;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.Constants;
import br.com.melvaren.livamobile.utils.ReportUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules of templates and reports: ReportUtils tallies and SQLiteHelper's report, template, team and media queries. */
public class ReportRulesTest extends AppTestBase {

    /**
     * These are the fixtures for talliesAndCompliance, and JUnit builds a new test instance for
     * each test method, so they start empty every time. The maps are keyed by id, so a repeated
     * question or answer id replaces the earlier entry.
     */
    private final Map<Long, ReportTemplateQuestion> questions = new HashMap<>();
    private final Map<Long, ReportItemAnswer> answers = new HashMap<>();
    private final List<ReportItem> items = new ArrayList<>();

    /**
     * Only the id and two flags are set. The assertions below show that a section question is
     * skipped and that an affected question counts its item's numAffected.
     */
    private void question(long id, boolean section, boolean affected) {
        ReportTemplateQuestion q = new ReportTemplateQuestion(id);
        q.setSection(section);
        q.setNumAffected(affected);
        questions.put(id, q);
    }

    /**
     * A null conformant marks an answer that is neither yes nor no, and a null weight leaves the
     * default to ReportUtils.
     */
    private void answer(long id, Boolean conformant, Integer weight) {
        ReportItemAnswer a = new ReportItemAnswer(id);
        a.setConformant(conformant);
        a.setWeight(weight);
        answers.put(id, a);
    }

    /**
     * choice is the chosen answer id, or null for an unanswered item. Items keep insertion order
     * and may repeat a question.
     */
    private void item(long question, Long choice, int affected) {
        ReportItem ri = new ReportItem();
        ri.setQuestion(question);
        ri.setChoice(choice);
        ri.setNumAffected(affected);
        items.add(ri);
    }

    /**
     * Only the type is set, which is what chooses the standard or the weighted conformance
     * formula.
     */
    private static ReportTemplate template(int type) {
        ReportTemplate rt = new ReportTemplate(1L);
        rt.setType(type);
        return rt;
    }

    /** Sections and unknown questions are skipped, affected units count, NA/NV stay out of compliance, weights default to 3. */
    @Test
    public void talliesAndCompliance() {
        // Question 1 is a section, question 2 is plain, and question 3 counts affected units.
        question(1, true, false);
        question(2, false, false);
        question(3, false, true);
        answer(1, true, null);
        answer(2, false, null);
        answer(3, null, null);
        answer(4, null, null);
        // Answer 202 is the only answer with its own weight, 2.
        answer(202, true, 2);
        // The item on section 1 and the item on unknown question 99 are both skipped. The item on
        // question 3 takes the no answer with 3 affected units.
        item(1, 4L, 0);
        item(2, 1L, 0);
        item(3, 2L, 3);
        item(2, 202L, 0);
        item(2, 3L, 0);
        item(2, 4L, 0);
        item(2, null, 0);
        item(99, 1L, 0);

        // Yes counts the items choosing answers 1 and 202, giving 2. No counts the 3 affected
        // units of the question 3 item. Both percentages share a base of 8: 2/8 = 25% and 3/8 =
        // 37.5%.
        ReportUtils.PercCount yes = ReportUtils.percentAndCount(items, answers, questions, true);
        assertEquals(2, yes.count);
        assertEquals(25.0, yes.percent, 0.01);
        ReportUtils.PercCount no = ReportUtils.percentAndCount(items, answers, questions, false);
        assertEquals(3, no.count);
        assertEquals(37.5, no.percent, 0.01);
        // These are counts by answer id: answer 2 gives its 3 affected units, and answer 4 gives
        // its single item.
        assertEquals(3, ReportUtils.count(items, answers, questions, 2));
        assertEquals(1, ReportUtils.count(items, answers, questions, 4));
        // The cast selects the Boolean overload. Answers 3 and 4, whose conformant is null, give
        // 2, while the item with no choice is not counted here.
        assertEquals(2, ReportUtils.count(items, answers, questions, (Boolean) null));
        // 5 is the default weight 3 of answer 1 plus the weight 2 of answer 202. The weighted
        // compliance below is 5 of 15, or 33.33%.
        assertEquals(5, ReportUtils.countWeight(items, answers, questions));
        assertEquals(15, ReportUtils.countMaxWeight(items, answers, questions));
        // Standard compliance is yes over yes plus no: 2 / (2 + 3) = 40%.
        assertEquals(40.0, ReportUtils.conformance(template(Constants.REPORT_TEMPLATE_TYPE_STANDARD), items, answers, questions), 0.01);
        assertEquals(33.33, ReportUtils.conformance(template(Constants.REPORT_TEMPLATE_TYPE_WEIGHT), items, answers, questions), 0.01);

        // This keeps only the section item and adds one NA item, so there is no yes or no left at
        // all. Compliance must then be exactly 0, and the zero delta also fails a NaN result.
        items.subList(1, items.size()).clear();
        item(2, 3L, 0);
        assertEquals(0.0, ReportUtils.conformance(template(Constants.REPORT_TEMPLATE_TYPE_STANDARD), items, answers, questions), 0);
    }

    /**
     * Rows of any other type than Report or ReportTemplate fail the OrgGroup cast.
     */
    private static List<Long> ids(List<?> rows) {
        List<Long> ids = new ArrayList<>();
        for (Object row : rows) {
            ids.add(row instanceof Report ? ((Report) row).getId()
                    : row instanceof ReportTemplate ? ((ReportTemplate) row).getId() : ((OrgGroup) row).getId());
        }
        return ids;
    }

    /** Only templates of active, undeleted groups at their current version, by name; reports at their group's version or drafts of unversioned groups. */
    @Test
    public void currentVersionTemplatesAndReports() throws Exception {
        startSynced();
        // The synced data holds exactly one current template, id 1.
        assertEquals(Collections.singletonList(1L), ids(SQLiteHelper.getReportTemplateCurrentVersionList(context)));
        // A second active, undeleted group at version 1, holding a template at version 1, makes
        // template 3 current as well.
        ReportTemplateGroup other = new ReportTemplateGroup(2L);
        other.setActive(true);
        other.setDeleted(false);
        other.setCurrentVersion(1);
        SQLiteHelper.saveReportTemplateGroupList(context, Collections.singletonList(other));
        ReportTemplate audit = new ReportTemplate(3L);
        audit.setTemplateGroup(2L);
        audit.setName("Auditoria");
        audit.setVersion(1);
        SQLiteHelper.saveReportTemplateList(context, Collections.singletonList(audit));
        // Name order puts Auditoria ahead of template 1.
        assertEquals(Arrays.asList(3L, 1L), ids(SQLiteHelper.getReportTemplateCurrentVersionList(context)));
        // Deactivating group 1 and deleting group 2 hides both templates.
        ReportTemplateGroup first = SQLiteHelper.getReportTemplateGroupById(context, 1L);
        first.setActive(false);
        other.setDeleted(true);
        SQLiteHelper.saveReportTemplateGroupList(context, Arrays.asList(first, other));
        assertTrue(SQLiteHelper.getReportTemplateCurrentVersionList(context).isEmpty());

        // The synced report 1 is listed, and its new version is the stored draft, report 2.
        assertEquals(Collections.singletonList(1L), ids(SQLiteHelper.getReportList(context)));
        assertEquals(2L, (long) SQLiteHelper.getReportNewVersion(context, 1L).getId());
        // A draft in a new report group that has no version is listed too, ahead of report 1.
        ReportGroup draftGroup = SQLiteHelper.saveReportGroup(context, new ReportGroup());
        Report draft = new Report();
        draft.setReportGroup(draftGroup.getId());
        draft = SQLiteHelper.saveReport(context, draft);
        assertEquals(Arrays.asList(draft.getId(), 1L), ids(SQLiteHelper.getReportList(context)));
    }

    /** Teams are active team-type groups whose grandparent is the template's segment; no segment means every active team. */
    @Test
    public void teamListBySegment() throws Exception {
        startSynced();
        // Template group 1's segment has teams 12 and 13 beneath it.
        ReportTemplateGroup rtg = SQLiteHelper.getReportTemplateGroupById(context, 1L);
        assertEquals(Arrays.asList(12L, 13L), ids(SQLiteHelper.getTeamList(context, rtg)));
        // Turning off team 13's active flag drops it from the list.
        OrgGroup teamB = SQLiteHelper.getOrgGroupById(context, 13L);
        teamB.setActiveCon(false);
        SQLiteHelper.saveOrgGroupList(context, Collections.singletonList(teamB));
        assertEquals(Collections.singletonList(12L), ids(SQLiteHelper.getTeamList(context, rtg)));
        // The segment changes only on the object passed in, without saving, so getTeamList reads
        // it from that argument. A null segment gives every active team, which is still only 12.
        rtg.setSegment(null);
        assertEquals(Collections.singletonList(12L), ids(SQLiteHelper.getTeamList(context, rtg)));
        // A segment with no teams under it yields an empty list.
        rtg.setSegment(20L);
        assertTrue(SQLiteHelper.getTeamList(context, rtg).isEmpty());
    }

    /** The last media index is the item's highest index, or 0 without media. */
    @Test
    public void lastMediaIndexIsHighestOfItem() throws Exception {
        startSynced();
        // After the sync, item 1012's highest media index is 1, and item 1011 has no media.
        assertEquals(1L, (long) SQLiteHelper.getLastIndexReportItemMediaByReportItemId(context, 1012L));
        // Saving index 3 before index 2 shows that the result is the highest index, not the last
        // one saved.
        for (long index : new long[] {3, 2}) {
            ReportItemMedia media = new ReportItemMedia();
            media.setReportItem(1012L);
            media.setIndex(index);
            SQLiteHelper.saveReportItemMedia(context, media);
        }
        assertEquals(3L, (long) SQLiteHelper.getLastIndexReportItemMediaByReportItemId(context, 1012L));
        assertEquals(0L, (long) SQLiteHelper.getLastIndexReportItemMediaByReportItemId(context, 1011L));
    }
}

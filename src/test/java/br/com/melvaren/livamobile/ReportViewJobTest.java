/*
 * These are Robolectric UI tests of viewing a synced report. Each test starts MainActivity through
 * AppTestBase and reaches ReportViewFragment either from the report list or directly with a
 * reportId argument. They then check the tallies, the revision spinner, the toolbar menu and the
 * action plan list. Every click or selection is followed by idle() before current(main) is
 * inspected.
 */
package br.com.melvaren.livamobile;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.SQLiteHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Offline reports from the drawer's report item. */
public class ReportViewJobTest extends AppTestBase {

    /**
     * This fails with a ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Opens the report list and taps its only row. */
    private static void openListedReport(MainActivity main) {
        // The synced data must list exactly one report, otherwise the assertion fails before any
        // click happens.
        main.selectItem(10);
        idle();
        ListView list = main.findViewById(R.id.lvReportList);
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 is clicked with a view built from the adapter, which reaches the list's item-click
        // listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }

    /**
     * Items the shown fragment did not add come back null from findItem.
     */
    private static Menu menu(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.livaToolbar)).getMenu();
    }

    /** The list opens report 1 with its tallies, template image and action plans of the group. */
    @Test
    public void listOpensReportWithTalliesAndActionPlans() throws Exception {
        MainActivity main = startSynced();
        openListedReport(main);
        assertTrue(current(main) instanceof ReportViewFragment);
        assertEquals(1L, current(main).getArguments().getLong("reportId"));
        // Report 1 has 3 yes, 3 no and no NA or NV answers. Each share is therefore 3 of 6, or
        // 50.00%, and compliance 3 / (3 + 3) is also 50.00%.
        assertEquals("Sim: 3 (50.00%)", text(main, R.id.tvTotalYes));
        assertEquals("Não: 3 (50.00%)", text(main, R.id.tvTotalNo));
        assertEquals("N/A: 0", text(main, R.id.tvTotalNa));
        assertEquals("N/V: 0", text(main, R.id.tvTotalNv));
        assertEquals(context.getString(R.string.rep_inspecting_compliance_level) + " 50.00%", text(main, R.id.tvCompliance));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llReportTemplateImage).getVisibility());
        // Three action plans belong to the report's group, and the count text must agree with the
        // list that the button opens.
        assertEquals("3", text(main, R.id.tvActionPlanCount));

        main.findViewById(R.id.btnActionPlanView).performClick();
        idle();
        assertTrue(current(main) instanceof ReportActionPlanViewFragment);
        assertEquals(3, ((ListView) main.findViewById(R.id.lvActionPlanList)).getAdapter().getCount());
    }

    /** Revisions list both versions; a published one offers only a new version, the draft only edit. */
    @Test
    public void revisionsAndMenuOpenTheForm() throws Exception {
        MainActivity main = startSynced();
        openListedReport(main);
        Spinner revisions = main.findViewById(R.id.spinRevision);
        // Spinner position 0 is the unpublished draft, report 2, and position 1 is the published
        // Rev 01 that is currently open.
        assertEquals("Rev 01", revisions.getItemAtPosition(1));
        assertEquals(context.getString(R.string.rep_notPublished), revisions.getItemAtPosition(0));
        assertEquals(1, revisions.getSelectedItemPosition());
        // On the published revision, edit is hidden and add opens the form on the existing draft
        // 2.
        assertFalse(menu(main).findItem(R.id.menu_edit).isVisible());
        menu(main).performIdentifierAction(R.id.menu_add, 0);
        idle();
        assertTrue(current(main) instanceof ReportEditFormFragment);
        assertEquals(2L, current(main).getArguments().getLong("reportId"));

        // The spinner is looked up again after back because the view shown may be a new one.
        main.onBackPressed();
        idle();
        revisions = main.findViewById(R.id.spinRevision);
        // Picking the draft opens a view of report 2, whose revision label is the not-published
        // text and whose menu offers only edit.
        revisions.setSelection(0);
        idle();
        assertEquals(2L, current(main).getArguments().getLong("reportId"));
        assertEquals(context.getString(R.string.rep_notPublished), text(main, R.id.tvRevision));
        assertFalse(menu(main).findItem(R.id.menu_add).isVisible());
        menu(main).performIdentifierAction(R.id.menu_edit, 0);
        idle();
        assertTrue(current(main) instanceof ReportEditFormFragment);
        assertEquals(2L, current(main).getArguments().getLong("reportId"));
    }

    /** While the group's draft is unsynced, the listed report opens that draft. */
    @Test
    public void unsyncedDraftOpensFromList() throws Exception {
        MainActivity main = startSynced();
        // Marking the draft unsynced makes the single listed row open report 2 instead of report
        // 1.
        Report draft = SQLiteHelper.getReportById(context, 2L);
        draft.setSync(false);
        SQLiteHelper.saveReport(context, draft);
        openListedReport(main);
        assertEquals(2L, current(main).getArguments().getLong("reportId"));
    }

    /** With no reports the list is hidden and the empty message shown. */
    @Test
    public void noReportsShowsEmptyMessage() throws Exception {
        // The login is stored but no sync has run, so no report exists.
        storedLogin("ana@example.com", 1L);
        MainActivity main = startMain();
        main.selectItem(10);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.lvReportList).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvReportListEmptyMsg).getVisibility());
    }

    /** Back from another revision picked in the spinner shows the revision that was open before. */
    @Test
    public void backFromPickedRevisionShowsTheFirst() throws Exception {
        MainActivity main = startSynced();
        openListedReport(main);
        ((Spinner) main.findViewById(R.id.spinRevision)).setSelection(0);
        idle();
        assertEquals(2L, current(main).getArguments().getLong("reportId"));

        main.onBackPressed();
        idle();
        assertEquals(1L, current(main).getArguments().getLong("reportId"));
        assertEquals("Rev 01", text(main, R.id.tvRevision));
        assertEquals(1, ((Spinner) main.findViewById(R.id.spinRevision)).getSelectedItemPosition());
    }

    /** A report id that matches no report opens an empty screen with no report menu. */
    @Test
    public void unknownReportOpensEmptyWithoutMenu() throws Exception {
        MainActivity main = startSynced();
        // Opening the view directly with id 99, which matches no report, adds neither report menu
        // item, so both findItem calls return null.
        open(main, new ReportViewFragment(), "reportId", 99L);
        assertTrue(current(main) instanceof ReportViewFragment);
        assertNull(menu(main).findItem(R.id.menu_edit));
        assertNull(menu(main).findItem(R.id.menu_add));
    }

    /** A row reused for an action whose risk is not found and that has no estimated close shows neither of the previous action's. */
    @Test
    public void recycledActionPlanRowClearsRiskAndEstimatedClose() throws Exception {
        MainActivity main = startSynced();
        // Risk 9 matches no known risk and the estimated close is cleared, so the row for action
        // 601 must show both fields empty.
        ActionPlanItem action = SQLiteHelper.getActionPlanItemById(context, 601L);
        action.setRisk(9);
        action.setEstimatedClose(null);
        SQLiteHelper.saveActionPlanItem(context, action);
        openListedReport(main);
        main.findViewById(R.id.btnActionPlanView).performClick();
        idle();

        ListView lv = main.findViewById(R.id.lvActionPlanList);
        // Action 601 may be at position 0 or 1. at is its position and 1 - at is the other's, so
        // the list needs at least two rows.
        int at = ((ActionPlanItem) lv.getAdapter().getItem(0)).getId() == 601L ? 0 : 1;
        // The view built for the other action is passed as convertView. The adapter therefore
        // reuses it and must clear the risk and close date that view already shows.
        View row = lv.getAdapter().getView(at, lv.getAdapter().getView(1 - at, null, lv), lv);
        assertEquals("", ((TextView) row.findViewById(R.id.tvActionPlanRisk)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tvActionPlanEstimatedClose)).getText().toString());
    }
}

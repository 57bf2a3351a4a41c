/*
 * Drives ReportEditFormFragment both for a new report from template 1 and for editing report 2. It
 * checks the fields shown, the validation, the saved header with its report group, items and team,
 * and the move to the question screen. A test opens the form with reportTemplateId for a new
 * report or with reportId for an edit. Next validates, saves and replaces the form with
 * ReportEditQuestionFragment, whose reportId argument names the saved report. The last tests press
 * Next again after going back, and keep pickers open across a recreation.
 */
package br.com.melvaren.livamobile;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportGroup;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportTemplateGroup;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.DatePickerFragment;
import br.com.melvaren.livamobile.utils.TimePickerFragment;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report header form, for a new report and for an edit. */
public class ReportFormJobTest extends AppTestBase {

    /** A new report stores report, group and one item per question, then opens the questions. */
    @Test
    public void newReportSavesHeaderAndOpensQuestions() throws Exception {
        MainActivity main = startSynced();
        holdTasks();
        open(main, new ReportEditFormFragment(), "reportTemplateId", 1L);
        Spinner team = main.findViewById(R.id.spinTeam);
        // The team spinner lists two teams, each labelled as segment, group and team joined by " >
        // ".
        assertEquals(2, team.getCount());
        assertEquals("Segmento Industrial  >  Grupo Norte  >  Equipe A", team.getItemAtPosition(0));
        assertEquals("Inspeção de Segurança", ((EditText) main.findViewById(R.id.edtTemplateName)).getText().toString());
        // The date row stays hidden for a new report; the edit test expects it to be visible.
        assertEquals(View.GONE, main.findViewById(R.id.llDate).getVisibility());

        type(main, R.id.edtUnit, "Unidade Leste");
        type(main, R.id.edtSite, "Doca 1");
        // Picking the second team is what the report group later stores as org group 13.
        team.setSelection(1);
        ((CheckBox) main.findViewById(R.id.cbPublish)).setChecked(false);
        main.findViewById(R.id.btnNextReportForm).performClick();
        idle();

        assertTrue(current(main) instanceof ReportEditQuestionFragment);
        long id = current(main).getArguments().getLong("reportId");
        Report report = SQLiteHelper.getReportById(context, id);
        assertEquals("Unidade Leste", report.getUnit());
        assertEquals("Doca 1", report.getSite());
        assertEquals("Ana Souza", report.getUserName());
        assertFalse(report.getPublish());
        assertFalse(report.getSync());
        assertTrue(report.getNewReport() && report.getCreated());
        ReportGroup rg = SQLiteHelper.getReportGroupById(context, report.getReportGroup());
        assertEquals(1L, (long) rg.getTemplate());
        assertEquals(13L, (long) rg.getOrgGroup());
        // Items are keyed by question: each of the five questions gets one item with a starting
        // choice, 4 for most of them and 204 for question 104.
        Map<Long, Long> choices = new HashMap<>();
        for (ReportItem ri : SQLiteHelper.getReportItemListByReportId(context, id)) {
            choices.put(ri.getQuestion(), ri.getChoice());
        }
        Map<Long, Long> expected = new HashMap<>();
        expected.put(101L, 4L);
        expected.put(102L, 4L);
        expected.put(103L, 4L);
        expected.put(104L, 204L);
        expected.put(105L, 4L);
        assertEquals(expected, choices);
    }

    /** Empty unit and site get validator_required; with no team a dialog explains it; nothing is saved. */
    @Test
    public void requiredFieldsAndMissingTeamStopTheForm() throws Exception {
        MainActivity main = startSynced();
        holdTasks();
        open(main, new ReportEditFormFragment(), "reportTemplateId", 1L);
        // Next with both fields empty flags each field and stays on the form.
        main.findViewById(R.id.btnNextReportForm).performClick();
        idle();
        String required = context.getString(R.string.validator_required);
        assertEquals(required, ((EditText) main.findViewById(R.id.edtUnit)).getError().toString());
        assertEquals(required, ((EditText) main.findViewById(R.id.edtSite)).getError().toString());
        assertTrue(current(main) instanceof ReportEditFormFragment);

        // Moving template group 1 to segment 20 leaves the form with no team to offer, and the
        // dialog then shows rep_emptyTeamList.
        ReportTemplateGroup rtg = SQLiteHelper.getReportTemplateGroupById(context, 1L);
        rtg.setSegment(20L);
        SQLiteHelper.saveReportTemplateGroupList(context, Collections.singletonList(rtg));
        // The form is opened again so it loads the template group with its new segment.
        open(main, new ReportEditFormFragment(), "reportTemplateId", 1L);
        type(main, R.id.edtUnit, "Unidade Leste");
        type(main, R.id.edtSite, "Doca 1");
        main.findViewById(R.id.btnNextReportForm).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.rep_emptyTeamList), shadowOf(dialog).getMessage().toString());
        assertTrue(current(main) instanceof ReportEditFormFragment);
        // No report is pending sync, so neither failed Next saved anything.
        assertTrue(SQLiteHelper.getReportListForSync(context).isEmpty());
    }

    /** Editing report 2 shows its data, saves unit, site and team, and marks it created and unsynced. */
    @Test
    public void editReportUpdatesHeaderAndTeam() throws Exception {
        MainActivity main = startSynced();
        holdTasks();
        // The creation date is read before the edit so the test can show that saving sets a later
        // one.
        Date created = SQLiteHelper.getReportById(context, 2L).getCreationDate();
        open(main, new ReportEditFormFragment(), "reportId", 2L);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llDate).getVisibility());
        assertEquals("Galpão 2", ((EditText) main.findViewById(R.id.edtSite)).getText().toString());
        Spinner team = main.findViewById(R.id.spinTeam);
        // Report 2's team is the first spinner entry.
        assertEquals(0, team.getSelectedItemPosition());

        type(main, R.id.edtSite, "Galpão 3");
        team.setSelection(1);
        main.findViewById(R.id.btnNextReportForm).performClick();
        idle();

        assertTrue(current(main) instanceof ReportEditQuestionFragment);
        assertEquals(2L, current(main).getArguments().getLong("reportId"));
        Report report = SQLiteHelper.getReportById(context, 2L);
        assertEquals("Galpão 3", report.getSite());
        assertFalse(report.getSync());
        assertTrue(report.getCreated());
        assertTrue(report.getCreationDate().after(created));
        // Report 2 belongs to report group 1, whose org group becomes 13 once position 1 is
        // chosen.
        assertEquals(13L, (long) SQLiteHelper.getReportGroupById(context, 1L).getOrgGroup());
    }

    /** Back from a new report's questions to its form and Next again saves that report once, not a second copy. */
    @Test
    public void backToNewReportFormAndNextAgainKeepsOneReport() throws Exception {
        MainActivity main = startSynced();
        holdTasks();
        open(main, new ReportEditFormFragment(), "reportTemplateId", 1L);
        type(main, R.id.edtUnit, "Unidade Leste");
        type(main, R.id.edtSite, "Doca 1");
        main.findViewById(R.id.btnNextReportForm).performClick();
        idle();
        long id = current(main).getArguments().getLong("reportId");

        // popBackStackImmediate returns to the form with its fields kept, and the second Next must
        // reuse the same report id.
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        assertTrue(current(main) instanceof ReportEditFormFragment);
        assertEquals("Doca 1", ((EditText) main.findViewById(R.id.edtSite)).getText().toString());
        main.findViewById(R.id.btnNextReportForm).performClick();
        idle();
        assertEquals(id, current(main).getArguments().getLong("reportId"));
        // There is one report with five items, so the second Next copied neither the report nor
        // its items.
        assertEquals(1, SQLiteHelper.getReportListForSync(context).size());
        assertEquals(5, SQLiteHelper.getReportItemListByReportId(context, id).size());
    }

    /** A time or date picker open while the screen is recreated (rotation): picking a value after it does not crash. */
    @Test
    public void pickersSurviveRecreation() throws Exception {
        MainActivity main = startSynced();
        open(main, new ReportEditFormFragment(), "reportTemplateId", 1L);
        // Both pickers target edtDate and are shown through the platform FragmentManager, not the
        // support one, which restores them after recreate.
        TimePickerFragment time = new TimePickerFragment();
        time.setEdtHourInspection(main.findViewById(R.id.edtDate));
        time.show(main.getFragmentManager(), "timePicker");
        DatePickerFragment date = new DatePickerFragment();
        date.setEdtDateInspection(main.findViewById(R.id.edtDate));
        date.show(main.getFragmentManager(), "datePicker");
        idle();

        // recreate builds a new MainActivity; main still points at the old one, so the test takes
        // the new instance from the static MainActivity.mainActivity.
        main.recreate();
        idle();
        main = MainActivity.mainActivity;
        ((TimePickerFragment) main.getFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 9, 30);
        ((DatePickerFragment) main.getFragmentManager().findFragmentByTag("datePicker")).onDateSet(null, 2024, 5, 10);
        // After the callbacks on the restored pickers, the new activity shows
        // MainActivityFragment, not the form opened before the recreation.
        assertTrue(current(main) instanceof MainActivityFragment);
    }
}

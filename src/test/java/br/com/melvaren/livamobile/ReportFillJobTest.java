/*
 * Exercises the question screen of report 2 and the attribute list of a new report. It covers
 * choices, the number affected, comments, attributes, QR scanning, the action plan dialog, media
 * buttons, the drawing image, the timer and runtime permissions. Views are reached by child-index
 * paths from the question and attribute containers, so a change to the row layouts moves these
 * paths. holdTasks() is called after startSynced() and before the fragment opens; the timer test
 * runs the first task it returns by hand. Results are read back from SQLite, mostly after btSave,
 * which also returns to the report list.
 */
package br.com.melvaren.livamobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportAtt;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportItemMedia;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.FileUtils;

import com.google.zxing.client.android.Intents;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Filling a report on the question screen. */
public class ReportFillJobTest extends AppTestBase {

    /**
     * Walks down the view tree by child index: at(v, 0, 1, 1) is child 1 of child 1 of child 0 of
     * v, and with no indices it returns v itself. A view that is not a ViewGroup along the path
     * throws ClassCastException. An index out of range gives null, which fails with
     * NullPointerException at the next step.
     */
    static View at(View view, int... path) {
        for (int i : path) {
            view = ((ViewGroup) view).getChildAt(i);
        }
        return view;
    }

    /** Report 2's question screen; rows 1-4 hold items 1012-1015 (row 0 is the section). */
    private MainActivity openReport2() throws Exception {
        // holdTasks() runs before open so the task the question fragment starts is held from its
        // first run.
        MainActivity main = startSynced();
        holdTasks();
        open(main, new ReportEditQuestionFragment(), "reportId", 2L);
        return main;
    }

    private static View row(MainActivity main, int i) {
        return at(main.findViewById(R.id.llReportQuestions), i);
    }

    /** Answers, number affected, a comment and an attribute are stored by btSave, report unsynced. */
    @Test
    public void answersCommentAndAttributeAreSaved() throws Exception {
        MainActivity main = openReport2();
        // Clicks a choice on item 1012, which btSave later stores as choice 2.
        at(row(main, 1), 0, 1, 1).performClick();
        NumberPicker affected = (NumberPicker) at(row(main, 2), 0, 3, 1);
        assertEquals(3, affected.getValue());
        // NumberPicker.setValue does not notify its change listener, so the private
        // setValueInternal is called with notify set to true, as a user scroll would be. This
        // moves the number affected from 3 to 5.
        ReflectionHelpers.callInstanceMethod(affected, "setValueInternal",
                ClassParameter.from(int.class, 5), ClassParameter.from(boolean.class, true));
        // The label is checked before the click so the test fails if the choice order in row 3
        // changes; btSave stores this choice as 203.
        assertEquals("Ruim", ((TextView) at(row(main, 3), 0, 2, 2)).getText().toString());
        at(row(main, 3), 0, 2, 2).performClick();
        at(row(main, 4), 0, 1, 2).performClick();

        // The comment button opens a dialog whose OK writes the comment to the database at once,
        // before btSave.
        at(row(main, 1), 1, 1, 0).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.edtComment)).setText("Dois vencidos");
        comment.findViewById(R.id.btnOkComment).performClick();
        assertEquals("Dois vencidos", SQLiteHelper.getReportItemById(context, 1012L).getComment());
        ((EditText) at(main.findViewById(R.id.llReportAtts), 0, 1, 0)).setText("CT-2024-002");

        // btSave stores the choices, the number affected and the attribute, marks the report
        // created and unsynced, and goes back to ReportListFragment.
        main.findViewById(R.id.btSave).performClick();
        idle();

        assertTrue(current(main) instanceof ReportListFragment);
        Report report = SQLiteHelper.getReportById(context, 2L);
        assertFalse(report.getSync());
        assertTrue(report.getCreated());
        // The timer is checked with >= rather than equality, so any time added while the screen
        // was open still passes.
        assertTrue(report.getTimer() >= 1500000L);
        Map<Long, Long> choices = new HashMap<>();
        for (ReportItem ri : SQLiteHelper.getReportItemListByReportId(context, 2L)) {
            choices.put(ri.getId(), ri.getChoice());
        }
        assertEquals(2L, (long) choices.get(1012L));
        assertEquals(203L, (long) choices.get(1014L));
        assertEquals(3L, (long) choices.get(1015L));
        assertEquals(5, (int) SQLiteHelper.getReportItemById(context, 1013L).getNumAffected());
        assertEquals("CT-2024-002", SQLiteHelper.getReportAttList(context, 2L).get(0).getVal());
    }

    /** The scan button starts the scanner (code 10); its result fills that attribute; btSave stores new ReportAtt rows. */
    @Test
    public void qrScanFillsAttributeOfNewReport() throws Exception {
        MainActivity main = startSynced();
        holdTasks();
        open(main, new ReportEditFormFragment(), "reportTemplateId", 1L);
        type(main, R.id.edtUnit, "Unidade Leste");
        type(main, R.id.edtSite, "Doca 1");
        main.findViewById(R.id.btnNextReportForm).performClick();
        idle();
        // The new report's id is read from the arguments of the question fragment that Next
        // opened.
        long id = current(main).getArguments().getLong("reportId");
        View atts = main.findViewById(R.id.llReportAtts);
        // The text field of attribute row 1; its sibling at path 1, 1, 1 is the scan button.
        EditText code = (EditText) at(atts, 1, 1, 0);

        at(atts, 1, 1, 1).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // Request code 10 marks the scan, and the scanner's answer comes back through
        // onActivityResult with that code.
        assertEquals(10, scan.requestCode);
        assertEquals(Intents.Scan.ACTION, scan.intent.getAction());
        main.onActivityResult(10, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, "EQ-9000").putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        // A later cancelled result with null data leaves the scanned text as it was.
        main.onActivityResult(10, Activity.RESULT_CANCELED, null);
        assertEquals("EQ-9000", code.getText().toString());
        ((EditText) at(atts, 0, 1, 0)).setText("CT-9");

        // btSave creates the ReportAtt rows keyed by template attribute: row 0 maps to 301 and row
        // 1 to 302.
        main.findViewById(R.id.btSave).performClick();
        idle();
        Map<Long, String> values = new HashMap<>();
        for (ReportAtt att : SQLiteHelper.getReportAttList(context, id)) {
            values.put(att.getTemplateAtt(), att.getVal());
        }
        assertEquals("CT-9", values.get(301L));
        assertEquals("EQ-9000", values.get(302L));
    }

    /** The action plan dialog saves an ActionPlanItem linked to the item; btSave makes it permanent. */
    @Test
    public void actionPlanDialogSavesItemForReportItem() throws Exception {
        MainActivity main = openReport2();
        // The second button in item 1012's lower row opens the action plan dialog, with its site
        // already filled from the report.
        at(row(main, 1), 1, 1, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Galpão 2", ((EditText) dialog.findViewById(R.id.edtSite)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edtActionProposal)).setText("Trocar extintores");
        ((Spinner) dialog.findViewById(R.id.spinActionType)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.spinActionRisk)).setSelection(1);
        ((RadioGroup) dialog.findViewById(R.id.rgStatus)).check(R.id.rbStatusClosed);
        // OK alone creates no row for the item; the plan is written only when btSave runs.
        dialog.findViewById(R.id.btnOkActionPlan).performClick();
        assertNull(SQLiteHelper.getActionPlanItemByReportItemId(context, 1012L));

        main.findViewById(R.id.btSave).performClick();
        idle();
        ActionPlanItem plan = SQLiteHelper.getActionPlanItemByReportItemId(context, 1012L);
        assertEquals("Trocar extintores", plan.getProposal());
        // Spinner position 2 is stored as type 3, and position 1 as risk 2.
        assertEquals(3L, (long) plan.getItemType());
        assertEquals(2, (int) plan.getRisk());
        assertEquals("Galpão 2", plan.getSite());
        // The closed status gives the plan a closed date, and the plan is flagged as new.
        assertTrue(plan.getNewActionPlan() && plan.getClosedDate() != null);
    }

    /** Camera, video and file start the device with codes 1-3 (a photo lands on the row); the template image opens the drawing. */
    @Test
    public void mediaAndDrawingButtonsStartTheirActivities() throws Exception {
        MainActivity main = openReport2();
        // The permissions are granted up front, so the button clicks go straight to the capture
        // and picker intents.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        device(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        device(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"));
        View row = row(main, 1);

        at(row, 1, 0, 0).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        assertEquals(1, photo.requestCode);
        // The camera Intent carries the output Uri, and the test writes a 40x30 PNG there as the
        // camera would. It then returns null data so the activity reads that file.
        Uri out = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        main.onActivityResult(1, Activity.RESULT_OK, null);
        List<ReportItemMedia> media = SQLiteHelper.getReportItemMediaList(context, 1012L);
        // The photo gets index 2 because item 1012 already has one media row.
        assertEquals(2L, (long) media.get(1).getIndex());
        assertTrue(new File(FileUtils.getFilePathByItemMediaId(media.get(1).getId())).isFile());
        // The photo's tile lands in the row's thumbnail area at path 2, 0, 0, which then holds two
        // children.
        assertEquals(2, ((ViewGroup) at(row, 2, 0, 0)).getChildCount());

        at(row, 1, 0, 1).performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);
        at(row, 1, 0, 2).performClick();
        assertEquals(3, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // The template image opens CanvasActivity for result with code 12, passing the report id 2
        // and isTemplateImage.
        main.findViewById(R.id.ivTemplateImage).performClick();
        ShadowActivity.IntentForResult drawing = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(12, drawing.requestCode);
        assertEquals(CanvasActivity.class.getName(), drawing.intent.getComponent().getClassName());
        assertTrue(drawing.intent.getBooleanExtra("isTemplateImage", false));
        assertEquals(2L, drawing.intent.getLongExtra("id", 0));
    }

    /** The timer shows the report's stored time; one pass of the task, ended as an interrupt ends it. */
    @Test
    public void timerShowsStoredTime() throws Exception {
        MainActivity main = startSynced();
        List<Runnable> held = holdTasks();
        open(main, new ReportEditQuestionFragment(), "reportId", 2L);
        // The interrupt flag is set before the held task runs, so it stops after one pass. The
        // false from Thread.interrupted() afterwards shows the flag was cleared, as an interrupted
        // sleep clears it, so it does not leak into later tests.
        Thread.currentThread().interrupt();
        held.get(0).run();
        idle();
        assertFalse(Thread.interrupted());
        // "00 25h" is how the screen shows report 2's stored time.
        assertEquals("00 25h", ((TextView) main.findViewById(R.id.tvTimer)).getText().toString());
    }

    /** The device asks the user for the permissions the screen requested and hands back that they were granted. */
    private void allow(MainActivity main, String... permissions) {
        // The permission request is itself an activity started for result, and its names extra
        // must list exactly the given permissions in the same order.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Arrays.asList(permissions), Arrays.asList(asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        shadowOf(main.getApplication()).grantPermissions(permissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so each
        // permission reads as granted.
        int[] granted = new int[permissions.length];
        // receiveResult hands the answer back as the device would, so the screen's permission
        // callback runs and goes on to start the capture.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
    }

    /** Camera and video asked for in the action plan dialog start, once allowed, the action plan's capture (codes 6, 7). */
    @Test
    public void actionPlanCaptureStartsAfterPermissionIsGranted() throws Exception {
        MainActivity main = openReport2();
        device(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        at(row(main, 1), 1, 1, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's camera button asks for camera and write storage, and its video button asks
        // for camera and read storage; allow() checks each list.
        dialog.findViewById(R.id.btnCamera).performClick();
        allow(main, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(MainActivity.REQUEST_IMAGE_CAPTURE_ACTIONPLAN, shadowOf(main).getNextStartedActivityForResult().requestCode);

        dialog.findViewById(R.id.btnVideo).performClick();
        allow(main, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(MainActivity.REQUEST_VIDEO_CAPTURE_ACTIONPLAN, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }
}

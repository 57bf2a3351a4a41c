/*
 * These are Robolectric tests of syncing against AppTestBase's StubServer. The first test checks
 * what a full sync stores. The others change data on the device, select drawer item 0 (whose
 * screen lists pending entries and has the sync button) and press sync. They then compare the
 * server's tables and files with the local database and CACHE_DIR.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.stub.StubServer;
import br.com.melvaren.livamobile.utils.FileUtils;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sync from the drawer's sync item. */
public class SyncJobTest extends AppTestBase {

    /**
     * This returns the text of the given LinearLayout's third child, which the assertions expect
     * to be the first numbered entry.
     */
    static String row(MainActivity main, int list) {
        return ((TextView) ((LinearLayout) main.findViewById(list)).getChildAt(2)).getText().toString();
    }

    /**
     * The key member is read as a string. Rows lacking the key are skipped, and null means no row
     * matched.
     */
    static JsonObject serverRow(StubServer server, String table, String key, String value) {
        for (JsonObject r : server.tables.get(table)) {
            if (r.has(key) && value.equals(r.get(key).getAsString())) {
                return r;
            }
        }
        return null;
    }

    /** Every list and media file is downloaded into the database and CACHE_DIR, and the last sync time is shown. */
    @Test
    public void syncImportsEveryList() throws Exception {
        MainActivity main = startSynced();
        // A sync stores lastSync and shows its time after the sync label. Right after a sync, both
        // lists on the screen show their empty message.
        assertTrue(prefs().getLong("lastSync", 0) > 0);
        assertTrue(((TextView) main.findViewById(R.id.tvLastSync)).getText().toString().startsWith(context.getString(R.string.sync_last_text)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvReportListEmptyMsg).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvActionPlanListEmptyMsg).getVisibility());
        assertEquals(1, SQLiteHelper.getReportTemplateCurrentVersionList(context).size());
        assertEquals(1, SQLiteHelper.getReportList(context).size());
        assertEquals(5, SQLiteHelper.getReportItemListByReportId(context, 2L).size());
        assertEquals(2, SQLiteHelper.getMyActionsList(context, 1L).size());
        assertEquals(2, SQLiteHelper.getUserInfoList(context).size());
        assertEquals(4, SQLiteHelper.getReportItemAnswer(context, 1L).size());
        // These are pairs of CACHE_DIR file name and stub server file key, and each cached file
        // must match the server's bytes exactly.
        String[][] files = {{"501", "rim/501"}, {"501.overlay", "rimo/501"}, {"511", "rim/511"}, {"701", "apm/701"},
                {"1.template.image", "rt/1"}, {"2.template.image.overlay", "ro/2"}};
        for (String[] f : files) {
            assertArrayEquals(f[0], server.files.get(f[1]), Files.readAllBytes(new File(FileUtils.CACHE_DIR, f[0]).toPath()));
        }
    }

    /** A report made on the device with a file, and an edited action, are listed, posted, and come back as the server's copies (the question screen's timer task is held back). */
    @Test
    public void reportMadeOnDeviceComesBackFromServer() throws Exception {
        MainActivity main = startSynced();
        // This opens the new-report form on template 1, then fills in unit and site.
        ReportEditFormFragment form = new ReportEditFormFragment();
        Bundle args = new Bundle();
        args.putLong("reportTemplateId", 1L);
        form.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, form).commit();
        idle();
        type(main, R.id.edtUnit, "Unidade Leste");
        type(main, R.id.edtSite, "Obra Nova");
        // Tasks are held so that the question screen's timer task does not run during the click;
        // runTasks then runs whatever was queued.
        holdTasks();
        main.findViewById(R.id.btnNextReportForm).performClick();
        idle();
        runTasks();
        // The report made on the device is the first one awaiting sync, and it is flagged new.
        Report local = SQLiteHelper.getReportListForSync(context).get(0);
        assertTrue(local.getNewReport());
        // The item for question 102 becomes the target of the file pick.
        for (ReportItem item : SQLiteHelper.getReportItemListByReportId(context, local.getId())) {
            if (item.getQuestion() == 102L) {
                main.setActualReportItem(item);
            }
        }
        // A thumbnail container is set before the result handler adds the picked PDF as media.
        main.setActualThumbnails(new LinearLayout(main));
        File laudo = MediaJobTest.write("laudo.pdf", "%PDF-1.4 laudo");
        byte[] pdf = Files.readAllBytes(laudo.toPath());
        main.onActivityResult(MainActivity.REQUEST_GET_CONTENT, Activity.RESULT_OK, MediaJobTest.result(laudo));
        // Action 603 is edited and marked unsynced so that it is exported too.
        ActionPlanItem action = SQLiteHelper.getActionPlanItemById(context, 603L);
        action.setExecuted("Revisão agendada");
        action.setSync(false);
        SQLiteHelper.saveActionPlanItem(context, action);

        main.selectItem(0);
        idle();
        // Both pending entries are listed before the sync.
        assertEquals("1) Inspeção de Segurança [IS-001]", row(main, R.id.llReportList));
        assertEquals("1) 1.3 - Agendar a próxima revisão dos extintores", row(main, R.id.llActionPlanList));
        main.findViewById(R.id.btnSync).performClick();
        idle();

        // The server now holds the report, the media row, the file bytes under rim/ plus the media
        // id, and the edited action.
        JsonObject sent = serverRow(server, "Report", "site", "Obra Nova");
        JsonObject media = serverRow(server, "ReportItemMedia", "name", "laudo.pdf");
        long mediaId = media.get("id").getAsLong();
        assertArrayEquals(pdf, server.files.get("rim/" + mediaId));
        assertEquals("Revisão agendada", serverRow(server, "ActionPlanItem", "id", "603").get("executed").getAsString());

        // The device's report id is gone, and the server's copy takes its place, synced, under the
        // server id. The media row points to an item of that report, and the cached file is named
        // after the media id.
        assertNull(SQLiteHelper.getReportById(context, local.getId()));
        Report back = SQLiteHelper.getReportById(context, sent.get("id").getAsLong());
        assertEquals("Unidade Leste", back.getUnit());
        assertTrue(back.getSync());
        assertEquals(sent.get("id").getAsLong(), (long) SQLiteHelper.getReportItemById(context,
                SQLiteHelper.getReportItemMediaById(context, mediaId).getReportItem()).getReport());
        assertArrayEquals(pdf, Files.readAllBytes(new File(FileUtils.CACHE_DIR, String.valueOf(mediaId)).toPath()));
        assertEquals("Revisão agendada", SQLiteHelper.getActionPlanItemById(context, 603L).getExecuted());
        // Nothing stays pending after the import.
        assertTrue(SQLiteHelper.getReportListForSync(context).isEmpty());
        assertTrue(SQLiteHelper.getActionPlanListForSync(context).isEmpty());
    }

    /** An action plan confirmed with no responsible is exported, comes back on the import, and nothing stays pending. */
    @Test
    public void actionPlanWithoutResponsibleIsExported() throws Exception {
        MainActivity main = startSynced();
        // Tasks are held here as well, then released after saving.
        holdTasks();
        open(main, new ReportEditQuestionFragment(), "reportId", 2L);
        // ReportFillJobTest.at finds a control inside the question list, and clicking it shows the
        // action plan dialog. Only the proposal is filled in, so no responsible person is set.
        ReportFillJobTest.at(main.findViewById(R.id.llReportQuestions), 1, 1, 1, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtActionProposal)).setText("Sinalizar a rota de fuga");
        dialog.findViewById(R.id.btnOkActionPlan).performClick();
        main.findViewById(R.id.btSave).performClick();
        idle();
        runTasks();

        main.selectItem(0);
        idle();
        main.findViewById(R.id.btnSync).performClick();
        idle();

        // Gson's JsonObject.get returns null only for a missing member, so the exported row has no
        // responsableEmail member at all.
        assertNull(serverRow(server, "ActionPlanItem", "proposal", "Sinalizar a rota de fuga").get("responsableEmail"));
        // The import brings the action back on report item 1012.
        assertEquals("Sinalizar a rota de fuga", SQLiteHelper.getActionPlanItemByReportItemId(context, 1012L).getProposal());
        assertTrue(SQLiteHelper.getReportListForSync(context).isEmpty());
        assertTrue(SQLiteHelper.getActionPlanListForSync(context).isEmpty());
    }
}

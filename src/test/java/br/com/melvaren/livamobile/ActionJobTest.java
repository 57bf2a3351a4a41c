/*
 * Robolectric tests of the action plan screens. Each test starts from startSynced, so Ana's server
 * data is already in the local database, then opens a list through a menu index (11 or 12). They
 * drive the list and edit views through their adapter and buttons, and check the results through
 * SQLiteHelper.
 */
package br.com.melvaren.livamobile;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.SQLiteHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My actions and delegated actions, edited offline. */
public class ActionJobTest extends AppTestBase {

    /**
     * Gives the ids in adapter order, so a test can assert both which actions are listed and in
     * what order.
     */
    static List<Long> listedIds(MainActivity main) {
        ListView lv = (ListView) main.findViewById(R.id.lvActionPlanList);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            ids.add(((ActionPlanItem) lv.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** Ana edits her action 601 (status, executed text, a photo): it is stored unsynced and waits on the sync screen. */
    @Test
    public void myActionEditedIsSavedUnsyncedAndPending() throws Exception {
        MainActivity main = startSynced();
        main.selectItem(11);
        idle();
        // Index 11 lists Ana's own actions, with 603 ahead of 601.
        assertEquals(Arrays.asList(603L, 601L), listedIds(main));

        ListView lv = (ListView) main.findViewById(R.id.lvActionPlanList);
        // The row at position 1 is built straight from the adapter, so it needs no layout pass; by
        // the order above it belongs to 601.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btnEditActionPlan).performClick();
        idle();
        assertTrue(current(main) instanceof ActionPlanEditFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rbStatusOpened)).isChecked());
        LinearLayout thumbs = (LinearLayout) main.findViewById(R.id.llThumbnails);
        // Action 601 starts with one stored photo, so adding a photo should give two.
        assertEquals(1, thumbs.getChildCount());

        // With both permissions granted, the camera button starts the capture at once.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_IMAGE_CAPTURE_ACTIONPLAN, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        MediaJobTest.png(new File(output.getPath()));
        // The test writes a PNG at the EXTRA_OUTPUT path and returns null data, so the new
        // thumbnail can only come from that file.
        main.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(2, thumbs.getChildCount());

        type(main, R.id.edtActionExecuted, "Capacetes entregues");
        main.findViewById(R.id.rbStatusClosed).performClick();
        main.findViewById(R.id.btSave).performClick();
        idle();

        ActionPlanItem saved = SQLiteHelper.getActionPlanItemById(context, 601L);
        assertEquals("Capacetes entregues", saved.getExecuted());
        assertNotNull(saved.getClosedDate());
        // Closing the action sets its closed date. Any edit leaves sync false until the sync
        // screen uploads it.
        assertFalse(saved.getSync());
        assertEquals(2, SQLiteHelper.getActionPlanItemMediaList(context, 601L).size());
        assertTrue(current(main) instanceof ActionPlanListFragment);
        // Closing does not remove 601 from the list.
        assertEquals(Arrays.asList(603L, 601L), listedIds(main));

        main.selectItem(0);
        idle();
        // Index 0 is the sync screen, as in startSynced. Child 2 of its list is expected to be the
        // pending entry for 601.
        View pending = ((LinearLayout) main.findViewById(R.id.llActionPlanList)).getChildAt(2);
        assertEquals("1) 1.1 - Fornecer capacetes para a equipe", ((TextView) pending).getText().toString());
    }

    /** Delegated actions list the open actions Ana assigned; a row opens its edit screen without the executed section. */
    @Test
    public void delegatedActionOpensWithoutExecutedSection() throws Exception {
        MainActivity main = startSynced();
        main.selectItem(12);
        idle();
        // Index 12 lists the delegated open actions, with 603 ahead of 602.
        assertEquals(Arrays.asList(603L, 602L), listedIds(main));

        ListView lv = (ListView) main.findViewById(R.id.lvActionPlanList);
        // Position 1 and id 602 match the order asserted above.
        lv.performItemClick(null, 1, 602L);
        idle();
        assertTrue(current(main) instanceof ActionPlanEditFragment);
        assertEquals("Limpar e organizar a área", ((TextView) main.findViewById(R.id.tvActionProposal)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.llActionExecuted).getVisibility());

        main.findViewById(R.id.btSave).performClick();
        idle();
        // Saving with no changes still marks the action unsynced.
        assertFalse(SQLiteHelper.getActionPlanItemById(context, 602L).getSync());
        assertEquals(Arrays.asList(603L, 602L), listedIds(main));
    }

    /** A row reused for an action with no risk and no estimated close shows neither of the previous action's. */
    @Test
    public void recycledRowClearsRiskAndEstimatedClose() throws Exception {
        MainActivity main = startSynced();
        ActionPlanItem action = SQLiteHelper.getActionPlanItemById(context, 603L);
        action.setRisk(null);
        action.setEstimatedClose(null);
        // Risk and estimated close are cleared in the database before the list is opened, so the
        // adapter reads the blank values.
        SQLiteHelper.saveActionPlanItem(context, action);
        main.selectItem(11);
        idle();

        ListView lv = (ListView) main.findViewById(R.id.lvActionPlanList);
        // The row built for position 1 (601) is handed back as the convertView for 603. The
        // adapter must clear the reused text fields itself, or 601's values would stay on screen.
        View row = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
        assertEquals("", ((TextView) row.findViewById(R.id.tvActionPlanRisk)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tvActionPlanEstimatedClose)).getText().toString());
    }
}

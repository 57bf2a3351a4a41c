/*
 * Checks storage and sync rules through SQLiteHelper, the sync button and UserInfoAdapter's
 * filter, against the stub server and the local database. Helpers build rows directly:
 * deviceReport stores a report created on the device and not yet sent, saveAction stores an action
 * with a given responsible user, modifier and flags, and user builds a UserInfo with id 1. The
 * export test swaps the server's Report table for a list that ends the session during its first
 * add, so the report is accepted and the requests after it no longer have a valid login. The
 * filter tests drive both halves of Android's Filter, once through filter and once by reflection
 * in a chosen order.
 */
package br.com.melvaren.livamobile;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Filter;

import br.com.melvaren.livamobile.adapter.UserInfoAdapter;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportGroup;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.stub.StubServer;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.LivaCookieManager;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of actions and sync: export stop, import wipe, action lists, saveUser and the user filter. */
public class DataRulesTest extends AppTestBase {

    /**
     * Keeps list order, so assertions on the result also check the order each query returns.
     */
    static List<Long> ids(List<ActionPlanItem> items) {
        List<Long> ids = new ArrayList<>();
        for (ActionPlanItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * The report group is saved first so the report can point at its id; newReport true and sync
     * false mark the report as never sent.
     */
    private Report deviceReport() {
        ReportGroup group = new ReportGroup();
        group.setTemplate(1L);
        group.setOrgGroup(12L);
        Report report = new Report();
        report.setUnit("Unidade Leste");
        report.setSite("Obra Nova");
        report.setTimer(0L);
        report.setCreationDate(new Date());
        report.setNewReport(true);
        report.setPublish(false);
        report.setReportGroup(SQLiteHelper.saveReportGroup(context, group).getId());
        report.setSync(false);
        report.setCreated(true);
        return SQLiteHelper.saveReport(context, report);
    }

    /**
     * closed true stores the current time as closedDate and false leaves it null; sync false marks
     * a local change not yet sent.
     */
    private void saveAction(long id, long responsible, long by, boolean executable, boolean closed, boolean sync) {
        ActionPlanItem item = new ActionPlanItem();
        item.setId(id);
        item.setResponsableId(responsible);
        item.setModifiedBy(by);
        item.setExecutable(executable);
        item.setClosedDate(closed ? new Date() : null);
        item.setSync(sync);
        SQLiteHelper.saveActionPlanItem(context, item);
    }

    /**
     * Every user gets id 1; callers that need another id set it afterwards.
     */
    private static UserInfo user(String name, String email, String password, String logo) {
        UserInfo user = new UserInfo();
        user.setId(1L);
        user.setName(name);
        user.setEmail(email);
        user.setPassword(password);
        user.setLogo(logo);
        return user;
    }

    /** The session ends while the report is stored: the report stays synced, the action stays pending, an error shows and nothing is imported. */
    @Test
    public void exportStopsAtFirstUnauthenticatedReply() throws Exception {
        MainActivity main = startSynced();
        // Read before the sync so the end of the test can show that a failed sync leaves the
        // last-sync time as it was.
        long lastSync = prefs().getLong("lastSync", 0);
        Report report = deviceReport();
        ActionPlanItem action = SQLiteHelper.getActionPlanItemById(context, 603L);
        action.setExecuted("Revisão agendada");
        action.setSync(false);
        SQLiteHelper.saveActionPlanItem(context, action);
        // A copy of the current Report rows whose add changes the stored user's password and
        // clears the client's cookies, so the server accepts this report and the next request
        // arrives without a valid login.
        server.tables.put("Report", new ArrayList<JsonObject>(server.tables.get("Report")) {
            @Override
            public boolean add(JsonObject row) {
                server.tables.get("UserInfo").get(0).addProperty("password", "trocada");
                LivaCookieManager.getInstance().getCookieStore().removeAll();
                return super.add(row);
            }
        });

        main.findViewById(R.id.btnSync).performClick();
        idle();

        assertTrue(SyncJobTest.serverRow(server, "Report", "site", "Obra Nova") != null);
        Report sent = SQLiteHelper.getReportById(context, report.getId());
        // The report was accepted before the session ended, so it is marked as sent and no longer
        // new.
        assertTrue(sent.getSync());
        assertFalse(sent.getNewReport());
        // The action is not sent after the session ends, so it stays pending locally and its
        // executed text on the server stays empty.
        assertFalse(SQLiteHelper.getActionPlanItemById(context, 603L).getSync());
        assertEquals("", SyncJobTest.serverRow(server, "ActionPlanItem", "id", "603").get("executed").getAsString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.error_message), shadowOf(dialog).getMessage().toString());
        // An unchanged lastSync shows the sync did not complete.
        assertEquals(lastSync, prefs().getLong("lastSync", 0));
    }

    /** Import wipes rows and files the server does not send, keeping only the logged-in user. */
    @Test
    public void importWipesLocalOnlyRows() throws Exception {
        MainActivity main = startSynced();
        // Action 9001 exists only on the device and is marked synced, so the sync does not send it
        // and the server's import does not contain it.
        saveAction(9001L, 1L, 1L, true, false, true);
        UserInfo other = user("Carla", "carla@example.com", null, null);
        other.setId(77L);
        SQLiteHelper.saveUserInfoList(context, Arrays.asList(other));
        // A cache file named 9001, which the server's import does not include.
        File orphan = MediaJobTest.write("9001", "x");

        main.findViewById(R.id.btnSync).performClick();
        idle();

        assertNull(SQLiteHelper.getActionPlanItemById(context, 9001L));
        assertNull(SQLiteHelper.getUserById(context, 77L));
        assertFalse(orphan.exists());
        // Rows and files that the server does send survive the wipe, such as user 1, action 601
        // and file 501.
        assertNotNull(SQLiteHelper.getUserById(context, 1L));
        assertNotNull(SQLiteHelper.getActionPlanItemById(context, 601L));
        assertTrue(new File(FileUtils.CACHE_DIR, "501").isFile());
    }

    /** A sync with the server out of reach keeps the data and files of the last import. */
    @Test
    public void importUnreachableKeepsLocalData() throws Exception {
        MainActivity main = startSynced();
        // With the stub stopped every request fails, so the sync must not clear anything before
        // the server answers.
        StubServer.stop();

        main.findViewById(R.id.btnSync).performClick();
        idle();

        assertEquals(1, SQLiteHelper.getReportList(context).size());
        assertNotNull(SQLiteHelper.getActionPlanItemById(context, 601L));
        assertTrue(new File(FileUtils.CACHE_DIR, "501").isFile());
    }

    /** My actions: executable items assigned to the user, open or not yet synced; delegated: open items the user last changed. */
    @Test
    public void actionListsFollowResponsibleAndDelegator() {
        // Arguments are id, responsible, modifiedBy, executable, closed, sync: 1 is open, 2 closed
        // but unsynced, 3 closed and synced, 4 not executable, and 5 belongs to user 2 and was
        // changed by user 1.
        saveAction(1L, 1L, 2L, true, false, true);
        saveAction(2L, 1L, 2L, true, true, false);
        saveAction(3L, 1L, 2L, true, true, true);
        saveAction(4L, 1L, 2L, false, false, true);
        saveAction(5L, 2L, 1L, true, false, true);

        // For user 1, actions 1 and 2 qualify while 3 (closed and synced) and 4 (not executable)
        // do not; the list must come in the order 2, 1.
        assertEquals(Arrays.asList(2L, 1L), ids(SQLiteHelper.getMyActionsList(context, 1L)));
        assertEquals(Arrays.asList(5L), ids(SQLiteHelper.getMyActionsList(context, 2L)));
        // Delegated by user 2: of actions 1 to 4, which user 2 last changed, only 1 and 4 are
        // open; executable does not matter here.
        assertEquals(Arrays.asList(4L, 1L), ids(SQLiteHelper.getActionsDelegatedList(context, 2L)));
        assertEquals(Arrays.asList(5L), ids(SQLiteHelper.getActionsDelegatedList(context, 1L)));
    }

    /** A new email is stored as given; a known one keeps its row, takes the login's password and logo, and becomes LOGIN_USER. */
    @Test
    public void saveUserUpsertsByEmail() {
        // No row has this email yet, so the user is stored as given.
        LoginActivity.LOGIN_USER = user("Ana Souza", "ana@example.com", "senha123", "logo1");
        SQLiteHelper.saveUser(context, LoginActivity.LOGIN_USER);
        assertEquals("senha123", SQLiteHelper.getUserByEmail(context, "ana@example.com").getPassword());

        UserInfo again = user("Ana S.", "ana@example.com", "nova", "logo2");
        LoginActivity.LOGIN_USER = again;
        // A second save with the same email and a changed name, password and logo.
        SQLiteHelper.saveUser(context, again);

        UserInfo stored = SQLiteHelper.getUserByEmail(context, "ana@example.com");
        // The stored name is kept, while password and logo come from the new object.
        assertEquals("Ana Souza", stored.getName());
        assertEquals("nova", stored.getPassword());
        assertEquals("logo2", stored.getLogo());
        // LOGIN_USER is replaced by a different object that carries the stored name.
        assertNotSame(again, LoginActivity.LOGIN_USER);
        assertEquals("Ana Souza", LoginActivity.LOGIN_USER.getName());
        // A single row shows the second save updated the first instead of adding a user.
        assertEquals(1, SQLiteHelper.getUserInfoList(context).size());
    }

    /** Suggestions match name or email case-insensitively; a text with no match keeps the previous suggestions. */
    @Test
    public void userFilterMatchesNameOrEmail() {
        UserInfo ana = user("Ana Souza", "ana@example.com", null, null);
        UserInfo bruno = user("Bruno Lima", "bruno@example.com", null, null);
        UserInfoAdapter adapter = new UserInfoAdapter(context, android.R.layout.simple_dropdown_item_1line, 0,
                new ArrayList<>(Arrays.asList(ana, bruno)));

        // Upper-case SOUZA matches Ana Souza, so the match ignores case.
        filter(adapter, "SOUZA");
        assertEquals(1, adapter.getCount());
        assertEquals(ana, adapter.getItem(0));
        // Matches on the email, leaving only Bruno.
        filter(adapter, "bruno@");
        assertEquals(bruno, adapter.getItem(0));
        // No match keeps the list from the previous pass, still Bruno alone.
        filter(adapter, "zzz");
        assertEquals(1, adapter.getCount());
        assertEquals(bruno, adapter.getItem(0));
    }

    /**
     * Typing on before the first suggestions show: the filter thread runs the pass for "an" before the
     * UI thread publishes the pass for "a" (Robolectric's filter runs both halves at once, so the test
     * calls them in that order), and "a" still shows its own two matches.
     */
    @Test
    public void userFilterPassShowsItsOwnMatches() {
        UserInfoAdapter adapter = new UserInfoAdapter(context, android.R.layout.simple_dropdown_item_1line, 0, new ArrayList<>(Arrays.asList(
                user("Ana Souza", "ana@example.com", null, null), user("Bruno Lima", "bruno@example.com", null, null))));
        Filter filter = adapter.getFilter();
        // The result of the pass for "a", held to be published later.
        Object first = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "a"));
        // The pass for "an" runs before the result for "a" is published, and its own result is
        // never published.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "an"));
        ReflectionHelpers.callInstanceMethod(filter, "publishResults", ClassParameter.from(CharSequence.class, "a"),
                ClassParameter.from(first.getClass(), first));
        // Two entries show that the later pass did not change what the earlier pass's result
        // holds.
        assertEquals(2, adapter.getCount());
    }

    /**
     * Filter runs performFiltering on a background looper; idling each live looper other than the
     * main one runs that pass, and the final idle on the main looper runs publishResults, so the
     * adapter is updated before this returns.
     */
    private static void filter(UserInfoAdapter adapter, String text) {
        adapter.getFilter().filter(text);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        idle();
    }
}

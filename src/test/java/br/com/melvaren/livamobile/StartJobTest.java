/*
 * These are Robolectric tests of MainActivity starting with a login already stored. The first test
 * compares a restart for the same company with one whose stored lastCompany differs. The second
 * starts with no network and no cookies. Both use AppTestBase's stub server and shared
 * preferences, plus the static LoginActivity.LOGIN_USER.
 */
package br.com.melvaren.livamobile;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.LivaCookieManager;
import br.com.melvaren.livamobile.ws.NewWebService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity reopened with a stored login. */
public class StartJobTest extends AppTestBase {

    /** Same login: user from the database in the header, data kept; another company: wipe and first-sync offer. */
    @Test
    public void reopenKeepsDataForSameLoginAndWipesForAnotherCompany() throws Exception {
        // A full sync leaves reports in the database and files in CACHE_DIR, and a restart for the
        // same login must keep both.
        startSynced();
        int reports = SQLiteHelper.getReportList(context).size();
        assertTrue(reports > 0 && FileUtils.CACHE_DIR.list().length > 0);

        // Clearing the static user makes the start load the user again from the database.
        LoginActivity.LOGIN_USER = null;
        MainActivity main = startMain();
        assertEquals("ana@example.com", LoginActivity.LOGIN_USER.getEmail());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ana Souza", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("ana@example.com", ((TextView) header.findViewById(R.id.email)).getText().toString());
        assertEquals(reports, SQLiteHelper.getReportList(context).size());
        // No dialog is shown for the same company.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A different stored company makes the start wipe reports, cached files and lastSync. It
        // then stores company 1 again and offers a first sync.
        prefs().edit().putLong("lastCompany", 2L).commit();
        main = startMain();
        assertTrue(SQLiteHelper.getReportList(context).isEmpty());
        assertEquals(0, FileUtils.CACHE_DIR.list().length);
        assertFalse(prefs().contains("lastSync"));
        assertEquals(1L, prefs().getLong("lastCompany", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.sync_first_message), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button leads to SyncFragment.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current(main) instanceof SyncFragment);
    }

    /** A fresh process logs in again with the stored user and company; offline there is no version check. */
    @Test
    public void offlineStartLogsInAgainWithoutVersionCheck() throws Exception {
        // Bruno's stored company is 2. Removing the cookies means no session exists before the
        // start, and the stub server reports version 9.0.
        storedLogin("bruno@example.com", 2L);
        LivaCookieManager.getInstance().getCookieStore().removeAll();
        server.version = "9.0";
        // No active network is available.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        startMain();
        // Both calls now answer, with an r member and one user. No dialog appears, even though the
        // server reports version 9.0.
        assertTrue(NewWebService.getCompanyInfo(context).has("r"));
        assertEquals(1, NewWebService.get(context, UserInfo.class).getJSONArray("r").length());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

/*
 * Checks that an uncaught exception reaching the default handler is stored as one error log, that
 * the next start of MainActivity asks about it in a dialog, and that accepting sends it to the
 * stub server and empties the local log. The default handler is replaced during the test and put
 * back after each test, so later tests see the handler they started with.
 */
package br.com.melvaren.livamobile;

import android.app.AlertDialog;

import br.com.melvaren.livamobile.db.SQLiteHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An uncaught exception is kept as an ErrorLog and sent on the next start. */
public class CrashReportJobTest extends AppTestBase {
    /**
     * Captured when the test instance is built, before the test replaces the handler, so the After
     * method can put it back.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashIsStoredAndSentOnNextStart() throws Exception {
        storedLogin("ana@example.com", 1L);
        // A do-nothing handler is in place before MainActivity starts, so the handler read back
        // after the start is the one the start installed, and the stored error log shows that this
        // handler records the crash.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        startMain();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash-15"));
        assertEquals(1, SQLiteHelper.getErrorLogList(context).size());

        MainActivity main = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.errorlog_title), shadowOf(dialog).getTitle().toString());
        // The positive button accepts sending; idle lets the upload finish before the server and
        // the local list are checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, server.errorLogs.size());
        assertTrue(server.errorLogs.get(0).get("error").getAsString().contains("crash-15"));
        assertTrue(SQLiteHelper.getErrorLogList(context).isEmpty());
    }
}

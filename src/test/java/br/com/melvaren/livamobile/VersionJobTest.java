/*
 * Starts MainActivity twice against StubServer's answer for the current version. With 1.0.0 no
 * alert dialog appears; with 1.1 the latest alert shows version_message filled with 1.1 and 1.0.0.
 * server.version is set before each startMain because the check runs during the start.
 */
package br.com.melvaren.livamobile;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start's version check against the server's current version. */
public class VersionJobTest extends AppTestBase {

    @Test
    public void newerServerVersionIsToldSameIsNot() throws Exception {
        storedLogin("ana@example.com", 1L);
        server.version = "1.0.0";
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.version = "1.1";
        MainActivity main = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.version_message, "1.1", "1.0.0"), shadowOf(dialog).getMessage().toString());
    }
}

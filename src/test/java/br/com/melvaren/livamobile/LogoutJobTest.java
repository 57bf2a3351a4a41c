/*
 * Starts MainActivity with a stored login, clicks the logout button in the navigation drawer
 * header and confirms the dialog's positive button. It then checks that the login screen is
 * started and MainActivity is finishing. The login and company preferences must be gone, the
 * static LOGIN_USER cleared, and the cookie store empty.
 */
package br.com.melvaren.livamobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import br.com.melvaren.livamobile.utils.LivaCookieManager;

import java.net.CookieStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the drawer header. */
public class LogoutJobTest extends AppTestBase {

    @Test
    public void logoutClearsLoginAndOpensLogin() throws Exception {
        storedLogin("ana@example.com", 1L);
        MainActivity main = startMain();
        // The cookie store is fetched before logout, so the same store object is the one checked
        // for emptied cookies afterwards.
        CookieStore cookies = LivaCookieManager.getInstance().getCookieStore();

        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.btnLogout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(prefs().getString("login", null));
        // contains is used for company because getLong returns its default when the key is absent,
        // and so could not tell a removed key from a stored zero.
        assertFalse(prefs().contains("company"));
        assertNull(LoginActivity.LOGIN_USER);
        assertTrue(cookies.getCookies().isEmpty());
    }
}

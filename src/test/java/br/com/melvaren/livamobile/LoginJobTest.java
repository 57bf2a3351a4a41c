/*
 * Drives the login screen end to end under Robolectric. The launcher is built with no stored
 * login, and the Intent it forwards is used to build LoginActivity. The helpers then fill the
 * email and password fields and click the login button. Each test checks the outcome through the
 * next started activity, the shared preferences, the local user row or the recorded server
 * requests. The cases are a user with one company, a user who picks a company in a dialog, field
 * validation followed by a wrong password, and keeping the password out of request addresses.
 */
package br.com.melvaren.livamobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.ws.NewWebService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the launcher with no stored login. */
public class LoginJobTest extends AppTestBase {

    /**
     * MainActivity is built first because, with no stored login, it forwards to LoginActivity; the
     * assertion fails here if it starts anything else. LoginActivity is then built from that same
     * Intent, so any extras the launcher put on it reach the login screen.
     */
    private LoginActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * Both fields are typed on every call, so each submit replaces what an earlier submit left in
     * them. idle() follows the click so the request and the handling of its reply finish before
     * the caller asserts.
     */
    private void submit(LoginActivity login, String email, String password) {
        type(login, R.id.edtEmail, email);
        type(login, R.id.edtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    @Test
    public void loginWithOneCompanyStoresUserAndOpensMain() {
        LoginActivity login = openLogin();
        submit(login, "ana@example.com", "senha123");

        // With a single company no dialog appears: login goes straight to MainActivity and stores
        // company id 1 beside the login.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ana@example.com", prefs().getString("login", null));
        assertEquals(1L, prefs().getLong("company", 0));
        // The local user row is found by email, and its password must be the one typed in.
        assertEquals("senha123", SQLiteHelper.getUserByEmail(context, "ana@example.com").getPassword());
    }

    /** Code 3: the user picks a company in the dialog; the server session and prefs take it. */
    @Test
    public void loginWithTwoCompaniesSelectsThePickedOne() throws Exception {
        LoginActivity login = openLogin();
        submit(login, "bruno@example.com", "senha123");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item is looked up by its label rather than by a fixed position, so the test does not
        // depend on the order in which companies are listed. indexOf gives -1 if the label is
        // missing, and the click would then fail.
        int pick = Arrays.asList(shadowOf(dialog).getItems()).indexOf("Beta Servi\u00e7os");
        shadowOf(dialog).clickOnItem(pick);
        idle();

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("bruno@example.com", prefs().getString("login", null));
        assertEquals(2L, prefs().getLong("company", 0));
        assertNotNull(SQLiteHelper.getUserByEmail(context, "bruno@example.com"));
        // After the pick, the UserInfo read back through NewWebService holds a single element in
        // its "r" array.
        assertEquals(1, NewWebService.get(context, UserInfo.class).getJSONArray("r").length());
    }

    /** An empty field is flagged without a request; a wrong password shows an error and stays. */
    @Test
    public void loginRejectsEmptyFieldAndWrongPassword() {
        LoginActivity login = openLogin();
        EditText email = login.findViewById(R.id.edtEmail);
        EditText password = login.findViewById(R.id.edtPassword);

        // The empty email gets the required-field error, while the filled password field gets
        // none.
        submit(login, "", "senha123");
        assertEquals(login.getString(R.string.validator_required), String.valueOf(email.getError()));
        assertNull(password.getError());

        // The second submit is on the same screen. The wrong password puts login_failed on the
        // password field, starts no activity and stores no login.
        submit(login, "ana@example.com", "errada");
        assertEquals(login.getString(R.string.login_failed), String.valueOf(password.getError()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString("login", null));
    }

    /** The password travels in the request body, never in an address that logs and caches keep. */
    @Test
    public void loginKeepsPasswordOutOfTheAddress() {
        LoginActivity login = openLogin();
        submit(login, "ana@example.com", "senha123");

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Each recorded request string is checked and passed as the assertion message, so a
        // failure shows which request carried the password.
        for (String request : server.requests) {
            assertFalse(request, request.contains("senha123"));
        }
    }
}

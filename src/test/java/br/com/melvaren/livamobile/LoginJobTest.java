package br.com.melvaren.livamobile;

import android.content.Intent;

import br.com.melvaren.livamobile.db.SQLiteHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: log in from the launcher with no stored login. */
public class LoginJobTest extends AppTestBase {

    private LoginActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void loginWithOneCompanyStoresUserAndOpensMain() {
        LoginActivity login = openLogin();
        type(login, R.id.edtEmail, "ana@example.com");
        type(login, R.id.edtPassword, "senha123");
        login.findViewById(R.id.btnLogin).performClick();
        idle();

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ana@example.com", prefs().getString("login", null));
        assertEquals(1L, prefs().getLong("company", 0));
        assertEquals("senha123", SQLiteHelper.getUserByEmail(context, "ana@example.com").getPassword());
    }
}

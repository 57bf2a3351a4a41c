package br.com.melvaren.livamobile;

import android.content.Intent;

import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.stub.StubServer;
import br.com.melvaren.livamobile.ws.NewWebService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of NewWebService's session handling and ImportDataTask's failure path. */
public class WebServiceRulesTest extends AppTestBase {

    /** Only status "error" with code 1 is a lost session. */
    @Test
    public void onlyErrorCodeOneIsUnauthenticated() throws Exception {
        assertFalse(NewWebService.isAutenticated(new JSONObject("{\"status\":\"error\",\"code\":1}")));
        assertTrue(NewWebService.isAutenticated(new JSONObject("{\"status\":\"error\",\"code\":2}")));
        assertTrue(NewWebService.isAutenticated(new JSONObject("{\"status\":\"ok\",\"code\":1}")));
        assertTrue(NewWebService.isAutenticated(new JSONObject("{\"r\":[]}")));
    }

    /** A call after the server dropped the session logs in again as LOGIN_USER with the stored company. */
    @Test
    public void lostSessionLogsInAgainWithStoredUserAndCompany() throws Exception {
        storedLogin("bruno@example.com", 2L);
        StubServer.stop();
        server = StubServer.start();

        JSONObject users = NewWebService.get(context, UserInfo.class);
        assertEquals(1, users.getJSONArray("r").length());
        assertEquals(2L, users.getJSONArray("r").getJSONObject(0).getLong("id"));
    }

    /** A sync whose relogin fails sends the user to LoginActivity, which tells of the timeout once. */
    @Test
    public void importWithFailedReloginOpensLoginWithTimeout() throws Exception {
        UserInfo user = storedLogin("ana@example.com", 1L);
        user.setPassword("errada");
        SQLiteHelper.saveUser(context, user);
        MainActivity main = startMain();
        StubServer.stop();
        server = StubServer.start();

        main.selectItem(0);
        idle();
        main.findViewById(R.id.btnSync).performClick();
        idle();
        assertTrue(prefs().getBoolean("timeout", false));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertEquals(context.getString(R.string.login_timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("timeout"));
    }
}

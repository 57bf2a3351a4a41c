package br.com.melvaren.livamobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.stub.StubServer;
import br.com.melvaren.livamobile.utils.LivaCookieManager;
import br.com.melvaren.livamobile.ws.NewWebService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stub server. The app's AsyncTasks run in turn on
 * the calling thread, as the device's serial executor does, so a test sees their whole result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Context context;

    @Before
    public void startApp() throws Exception {
        StubServer.stop();
        server = StubServer.start();
        runTasks();
        context = RuntimeEnvironment.getApplication();
        // The app keeps these in statics, which outlive one test's application.
        Field session = SQLiteHelper.class.getDeclaredField("_daoSession");
        session.setAccessible(true);
        session.set(null, null);
        LoginActivity.LOGIN_USER = null;
        LivaCookieManager.getInstance().getCookieStore().removeAll();
        MainActivity.currentLocale = Locale.getDefault();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * A user who logged in before (stored row, prefs, server session) on the device; the next start
     * of MainActivity sees the same login and company as last time.
     */
    protected UserInfo storedLogin(String email, long company) throws Exception {
        assertTrue("success".equals(NewWebService.login(context, email, "senha123").optString("auth")));
        NewWebService.selectCompany(context, company);
        UserInfo user = new UserInfo();
        user.setId("ana@example.com".equals(email) ? 1L : 2L);
        user.setEmail(email);
        user.setName(email);
        user.setPassword("senha123");
        LoginActivity.LOGIN_USER = user;
        SQLiteHelper.saveUser(context, user);
        prefs().edit().putString("login", email).putLong("company", company)
                .putString("lastLogin", email).putLong("lastCompany", company).commit();
        return user;
    }

    /** MainActivity started as the launcher starts it, on the dashboard. */
    protected MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Logged in as Ana with the server's data imported through the sync screen. */
    protected MainActivity startSynced() throws Exception {
        storedLogin("ana@example.com", 1L);
        MainActivity main = startMain();
        main.selectItem(0);
        idle();
        main.findViewById(R.id.btnSync).performClick();
        idle();
        return main;
    }

    /** Opens a fragment with one long argument, as the app's screens open each other. */
    protected static Fragment open(MainActivity main, Fragment fragment, String key, long id) {
        Bundle args = new Bundle();
        args.putLong(key, id);
        fragment.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content_frame, fragment).commit();
        idle();
        return fragment;
    }

    /** Holds later AsyncTasks instead of running them: the question screen's timer loops until cancelled. */
    protected static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** AsyncTasks run again as soon as they are started. */
    protected static void runTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** An app on the device that answers this Intent, as a camera or file picker does. */
    protected void device(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "device";
        info.activityInfo.name = "device.App";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    protected static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

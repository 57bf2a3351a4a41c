/*
 * Drives MainActivity's dashboard through its shortcut buttons and simulated connectivity changes,
 * and checks which fragment, page and toolbar title each shortcut opens and how the online
 * shortcuts react to the network. assertSection and setConnected are static so DrawerJobTest
 * reuses them, which makes the selectItem positions used here shared by both files. setConnected
 * changes the shadow ConnectivityManager and then broadcasts the change, so receivers registered
 * by the app react as on a device.
 */
package br.com.melvaren.livamobile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's shortcuts and its online/offline state. */
public class DashboardJobTest extends AppTestBase {
    /**
     * Page paths in order for selectItem positions 1 to 8; position p loads urlDefault plus
     * PAGES[p - 1].
     */
    static final String[] PAGES = {"private/index.html", "private/myAccount.html", "private/action/myActionView.html",
            "private/report/searchTemplate.html", "private/report/searchReport.html", "private/org/orgHierarchy.html",
            "private/kpi/index.html", "private/lib/libTemplateList.html"};
    /**
     * Button i opens selectItem position i + 1: the first eight are the online pages, then report
     * templates (9), reports (10), my actions (11) and delegated actions (12).
     */
    private static final int[] BUTTONS = {R.id.btnControlPanel, R.id.btnMyAccount, R.id.btnActionManagement,
            R.id.btnReportTemplateOnline, R.id.btnReportOnline, R.id.btnOrganization, R.id.btnKpi,
            R.id.btnTemplateLibrary, R.id.btnReportTemplate, R.id.btnReport, R.id.btnMyActions, R.id.btnDelegatedActions};

    static CharSequence toolbarTitle(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.livaToolbar)).getTitle();
    }

    /** The screen shows what selectItem(position) opens: fragment, page or list, and its toolbar title. */
    static void assertSection(MainActivity main, int position) {
        Fragment f = current(main);
        // Position 0 is sync, 1 to 8 are web pages, 9 and 10 the offline lists, and anything above
        // 10 an action list.
        Class<?> kind = position == 0 ? SyncFragment.class : position <= 8 ? DefaultWebViewFragment.class
                : position == 9 ? ReportTemplateListFragment.class : position == 10 ? ReportListFragment.class
                : ActionPlanListFragment.class;
        assertEquals(kind, f.getClass());
        if (kind == DefaultWebViewFragment.class) {
            WebView web = f.getView().findViewById(R.id.wvDefault);
            assertEquals(main.getString(R.string.urlDefault) + PAGES[position - 1], shadowOf(web).getLastLoadedUrl());
        } else if (kind == ActionPlanListFragment.class) {
            // Positions 11 and 12 share one fragment class; only this argument tells my actions
            // from delegated ones.
            assertEquals(position == 11, f.getArguments().getBoolean("myActions"));
        }
        // Index into list_drawer: sync uses entry 4, all web pages share entry 0, and positions 9,
        // 10, 11, 12 map to 1, 2, 3, 3, so both action lists show the same title; position 12
        // gives min(4, 3) = 3.
        int title = position == 0 ? 4 : position <= 8 ? 0 : Math.min(position - 8, 3);
        assertEquals(main.getResources().getStringArray(R.array.list_drawer)[title], toolbarTitle(main));
    }

    /** The device's network goes up or down and the system broadcasts the change. */
    static void setConnected(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is shown to code that asks ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Changing the shadow alone tells no one; the broadcast reaches the registered receivers,
        // and idle runs their callbacks before the caller asserts.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Each shortcut opens its section; Back returns to the dashboard and its title. */
    @Test
    public void shortcutsOpenTheirSections() throws Exception {
        storedLogin("ana@example.com", 1L);
        MainActivity main = startMain();
        CharSequence home = toolbarTitle(main);
        for (int i = 0; i < BUTTONS.length; i++) {
            // Index i opens position i + 1 because position 0, sync, has no dashboard button.
            main.findViewById(BUTTONS[i]).performClick();
            idle();
            assertSection(main, i + 1);
            // Back pops the section, so each click starts again from the dashboard.
            main.onBackPressed();
            idle();
            assertEquals(MainActivityFragment.class, current(main).getClass());
            assertEquals(home, toolbarTitle(main));
        }
    }

    /** The label and the eight online shortcuts turn red and disabled offline, green and enabled online. */
    @Test
    public void onlineShortcutsFollowConnectivity() throws Exception {
        storedLogin("ana@example.com", 1L);
        MainActivity main = startMain();
        assertOnline(main, true);
        setConnected(context, false);
        assertOnline(main, false);
        setConnected(context, true);
        assertOnline(main, true);
    }

    /** A listener that removes itself when told of a change leaves the dashboard still told of it. */
    @Test
    public void oneShotListenerLeavesOthersNotified() throws Exception {
        storedLogin("ana@example.com", 1L);
        // An array so the anonymous listener can change the count from inside.
        int[] calls = {0};
        ConnectivityReceiver.addNetworkConnectionChangedListerner(new ConnectivityReceiver.ConnectivityReceiverListener() {
            @Override
            public void onNetworkConnectionChanged(boolean isConnected) {
                calls[0]++;
                // The listener removes itself while the receiver is still notifying, which is the
                // case the dashboard check below covers.
                ConnectivityReceiver.removeNetworkConnectionChangedListerner(this);
            }
        });
        MainActivity main = startMain();
        setConnected(context, false);
        assertOnline(main, false);
        setConnected(context, true);
        // Exactly one call shows the listener was gone before the network came back.
        assertEquals(1, calls[0]);
    }

    private void assertOnline(MainActivity main, boolean online) {
        assertEquals(ContextCompat.getColor(context, online ? R.color.greenLiva : R.color.red),
                ((TextView) main.findViewById(R.id.tvOnline)).getCurrentTextColor());
        // Offline shortcuts use lightred, while the label uses red.
        int colour = ContextCompat.getColor(context, online ? R.color.greenLiva : R.color.lightred);
        for (int i = 0; i < BUTTONS.length; i++) {
            TextView button = main.findViewById(BUTTONS[i]);
            // Only the first eight buttons depend on the network; the four offline ones stay
            // enabled either way.
            assertEquals(online || i >= 8, button.isEnabled());
            if (i < 8) {
                assertEquals(colour, button.getCurrentTextColor());
            }
        }
        assertTrue(main.findViewById(R.id.btnDelegatedActions).isEnabled());
    }
}

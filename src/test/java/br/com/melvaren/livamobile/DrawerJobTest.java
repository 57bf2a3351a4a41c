/*
 * Opens each item of MainActivity's navigation drawer and checks the section it opens, reusing
 * DashboardJobTest.assertSection with the item's selectItem position. It also checks which items
 * are enabled when the network is down at start and after it returns.
 */
package br.com.melvaren.livamobile;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The drawer's items and their online state. */
public class DrawerJobTest extends AppTestBase {
    /**
     * Pairs of menu item id and the selectItem position it should open; assertSection expects that
     * position's fragment and title.
     */
    private static final int[][] ITEMS = {{R.id.nav_sync, 0}, {R.id.nav_template_offline, 9},
            {R.id.nav_report_offline, 10}, {R.id.nav_my_actions_offline, 11}, {R.id.nav_control_panel, 1},
            {R.id.nav_my_account, 2}, {R.id.nav_actions_management, 3}, {R.id.nav_template, 4},
            {R.id.nav_inspection, 5}, {R.id.nav_organization, 6}, {R.id.nav_kpi, 7}, {R.id.nav_templates_library, 8}};

    private static Menu menu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** Each item opens its section with its title; all but sync stay checked. */
    @Test
    public void eachItemOpensItsSection() throws Exception {
        storedLogin("ana@example.com", 1L);
        MainActivity main = startMain();
        Menu menu = menu(main);
        for (int[] item : ITEMS) {
            assertTrue(menu.performIdentifierAction(item[0], 0));
            idle();
            DashboardJobTest.assertSection(main, item[1]);
            // Sync opens its section but is not left checked; every other item is.
            assertEquals(item[1] != 0, menu.findItem(item[0]).isChecked());
        }
    }

    /** Offline at start, sync and the online items are disabled; the network's return enables them. */
    @Test
    public void onlineItemsFollowConnectivity() throws Exception {
        storedLogin("ana@example.com", 1L);
        // The network is down before the activity starts, so the offline state must be applied
        // during the start, not only on a later change.
        DashboardJobTest.setConnected(context, false);
        MainActivity main = startMain();
        assertItems(menu(main), false);
        DashboardJobTest.setConnected(context, true);
        assertItems(menu(main), true);
    }

    private static void assertItems(Menu menu, boolean online) {
        for (int i = 0; i < menu.size(); i++) {
            // Menu indices 1 and 5 are headings and never enabled; 2 to 4 are the offline items,
            // enabled either way; sync at 0 and every item from 6 on need the network.
            boolean heading = i == 1 || i == 5;
            assertEquals("item " + i, !heading && (online || (i >= 2 && i <= 4)), menu.getItem(i).isEnabled());
        }
    }
}

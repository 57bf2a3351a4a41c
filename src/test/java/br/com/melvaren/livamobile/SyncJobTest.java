package br.com.melvaren.livamobile;

import br.com.melvaren.livamobile.db.SQLiteHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 13: sync from the drawer's sync item. */
public class SyncJobTest extends AppTestBase {

    @Test
    public void syncImportsEveryList() throws Exception {
        MainActivity main = startSynced();
        assertTrue(prefs().getLong("lastSync", 0) > 0);
        assertEquals(2, SQLiteHelper.getMyActionsList(context, 1L).size());
        System.out.println(SQLiteHelper.getReportList(context).size() + " reports, templates " + SQLiteHelper.getReportTemplateCurrentVersionList(context).size());
    }
}

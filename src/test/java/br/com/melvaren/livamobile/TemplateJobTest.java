/*
 * These are Robolectric tests of the template screens. Drawer item 9 opens the template list, and
 * a row opens ReportTemplateViewFragment. The row's start inspection button opens
 * ReportEditFormFragment with the template id. Each test starts MainActivity through AppTestBase,
 * synced or not, and calls idle() after each click before checking current(main).
 */
package br.com.melvaren.livamobile;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Offline templates from the drawer's template item. */
public class TemplateJobTest extends AppTestBase {

    /**
     * It reads a TextView under any root, either a list row or a fragment view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list holds the current template; a row opens its view; start inspection opens the form. */
    @Test
    public void templateListOpensViewAndStartsInspection() throws Exception {
        MainActivity main = startSynced();
        main.selectItem(9);
        idle();
        ListView list = main.findViewById(R.id.lvReportTemplateList);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built from the adapter so that its child views can be read.
        View row = list.getAdapter().getView(0, null, list);
        // The name shows the code in brackets. Only the revision suffix of the date line is
        // checked.
        assertEquals("Inspeção de Segurança [IS-001]", text(row, R.id.tvName));
        assertEquals("Segmento Industrial", text(row, R.id.tvSegment));
        assertTrue(text(row, R.id.tvDateAndRevision).endsWith(" - Rev 02"));

        list.performItemClick(row, 0, 0);
        idle();
        View view = current(main).getView();
        assertTrue(current(main) instanceof ReportTemplateViewFragment);
        assertEquals("Inspeção de Segurança", text(view, R.id.tvTemplateName));
        assertEquals("Verificação de segurança do local de trabalho", text(view, R.id.tvDescription));
        assertEquals("Manufatura", text(view, R.id.tvIndustry));
        assertEquals("Rev 02", text(view, R.id.tvRevision));
        // Template attributes are numbered from 1 and joined by line breaks.
        assertEquals("1) Contrato\n2) Código do equipamento", text(view, R.id.tvAtt));
        assertEquals(View.VISIBLE, view.findViewById(R.id.llReportTemplateImage).getVisibility());

        main.onBackPressed();
        idle();
        // After back, the list is looked up again and the button is clicked on a newly built row.
        list = main.findViewById(R.id.lvReportTemplateList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btStartInspection).performClick();
        idle();
        assertTrue(current(main) instanceof ReportEditFormFragment);
        assertEquals(1L, current(main).getArguments().getLong("reportTemplateId"));
    }

    /** Before any sync there is no template: the list is hidden and the empty message shown. */
    @Test
    public void noTemplatesShowsEmptyMessage() throws Exception {
        // The login is stored but no sync has run, so no template exists.
        storedLogin("ana@example.com", 1L);
        MainActivity main = startMain();
        main.selectItem(9);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.lvReportTemplateList).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvReportTemplateListEmptyMsg).getVisibility());
    }

    /** A template id that matches no template opens an empty screen with no template menu. */
    @Test
    public void unknownTemplateOpensEmptyWithoutMenu() throws Exception {
        MainActivity main = startSynced();
        // Id 99 matches no template, yet the fragment still opens, just without adding menu_add.
        open(main, new ReportTemplateViewFragment(), "reportTemplateId", 99L);
        assertTrue(current(main) instanceof ReportTemplateViewFragment);
        assertNull(((Toolbar) main.findViewById(R.id.livaToolbar)).getMenu().findItem(R.id.menu_add));
    }
}

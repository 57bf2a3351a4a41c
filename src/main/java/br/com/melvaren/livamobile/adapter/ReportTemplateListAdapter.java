/*
 * Fills each row of a report template list with the template's name and document number, its
 * creation date and revision, and a segment name. The segment is found in SQLite by going from the
 * template's group to an organisation group. Rows are recycled through a holder stored in the view
 * tag. Templates that have a version get a button that opens ReportEditFormFragment in the content
 * frame through the supplied FragmentManager, with the template id in the fragment arguments.
 * Templates without a version are shown as still being edited and get no button.
 */
package br.com.melvaren.livamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.melvaren.livamobile.R;
import br.com.melvaren.livamobile.ReportEditFormFragment;
import br.com.melvaren.livamobile.db.OrgGroup;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.ReportTemplateGroup;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.Utils;

import java.util.List;

public class ReportTemplateListAdapter extends ArrayAdapter<ReportTemplate> {

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; it is stored
     * as the row's tag when the row is first inflated.
     */
    private final static class ViewHolder {
        public TextView tvName;
        public TextView tvSegment;
        public TextView tvDateAndRevision;
        public Button btStartInspection;
    }

    private Activity activity;
    private List<ReportTemplate> reportTemplateList;
    private LayoutInflater inflater;
    /**
     * Used by the button handler to swap the editing fragment into the content frame.
     */
    FragmentManager fragmentManager;

    public ReportTemplateListAdapter(Activity activity, List<ReportTemplate> reportTemplateList,
                                     FragmentManager fragmentManager){
        super(activity, R.layout.cell_report_template_default, reportTemplateList);

        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.reportTemplateList = reportTemplateList;
        this.fragmentManager = fragmentManager;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        final ReportTemplate reportTemplate = getItem(position);
        final View cellView = convertView;

        // Without a recycled row, the layout is inflated and a new holder is made; otherwise the
        // holder comes back from the tag set when that row was first inflated.
        if (cellView == null) {
            view = this.inflater.inflate(R.layout.cell_report_template_default, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            viewHolder.tvSegment = (TextView) view.findViewById(R.id.tvSegment);
            viewHolder.tvDateAndRevision = (TextView) view.findViewById(R.id.tvDateAndRevision);
            viewHolder.btStartInspection = (Button) view.findViewById(R.id.btStartInspection);
            view.setTag(viewHolder);
        }
        else {
            view = cellView;
            viewHolder = (ViewHolder) cellView.getTag();
        }
        String name = reportTemplate.getName();

        // A missing document number still prints the brackets, so a template named Pump with none
        // shows as "Pump []".
        String docNo = "";
        if(reportTemplate.getDocNo() != null) docNo = reportTemplate.getDocNo();

        viewHolder.tvName.setText(name + " ["+docNo+"]");
        viewHolder.tvName.refreshDrawableState();

        // The zero is always prefixed, so version 3 gives "Rev 03" and version 12 gives "Rev 012";
        // no version means the template is still being edited.
        String rev = "Em edição";
        if(reportTemplate.getVersion() != null) rev = "Rev 0"+reportTemplate.getVersion();

        viewHolder.tvDateAndRevision.setText(Utils.convertDateToString(this.activity, reportTemplate.getCreationDate())+" - "+rev);
        viewHolder.tvDateAndRevision.refreshDrawableState();

        // Each bound row costs up to two database lookups: the template group, then, if the group
        // names a segment, the organisation group whose name is shown.
        ReportTemplateGroup rtg = SQLiteHelper.getReportTemplateGroupById(activity.getApplicationContext(), reportTemplate.getTemplateGroup());

        // Every branch sets visibility explicitly so a recycled row never keeps the segment line
        // of the row it showed before.
        if(rtg.getSegment() != null){
            OrgGroup segment = SQLiteHelper.getOrgGroupById(activity.getApplicationContext(), rtg.getSegment());
            if(segment != null){
                viewHolder.tvSegment.setVisibility(View.VISIBLE);
                viewHolder.tvSegment.setText(segment.getName());
            }else{
                viewHolder.tvSegment.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tvSegment.setVisibility(View.GONE);
        }

        // Only versioned templates can start an inspection; the listener is set again on each bind
        // so the button acts on this row's position.
        if(reportTemplate.getVersion() != null){
            viewHolder.btStartInspection.setVisibility(View.VISIBLE);
            viewHolder.btStartInspection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read again at click time, using the position captured when the
                    // row was bound.
                    ReportTemplate reportTemplate = getItem(position);

                    Fragment fragment = new ReportEditFormFragment();

                    Bundle args = new Bundle();
                    args.putLong("reportTemplateId", reportTemplate.getId());
                    fragment.setArguments(args);

                    // The transaction goes on the back stack under the fragment's class name, so
                    // Back returns to this list.
                    fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
                }
            });
        }
        else{
            viewHolder.btStartInspection.setVisibility(View.GONE);
        }

        return view;
    }
}

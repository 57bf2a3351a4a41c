/*
 * Binds reports to list rows. Each row shows a title from the report group's template, a line with
 * creation date, revision and org group name, a compliance percentage, a sync-state background and
 * a publish marker. For each row getView loads the report group and then its template and org
 * group through SQLiteHelper, and uses them without null checks. Reports with no version are
 * treated as drafts, and their edit button opens that same report. For versioned reports
 * getReportNewVersion fetches the group's new version, and that version's sync and publish flags
 * decide the edit button, the background and the publish marker.
 */
package br.com.melvaren.livamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melvaren.livamobile.R;
import br.com.melvaren.livamobile.ReportEditFormFragment;
import br.com.melvaren.livamobile.db.OrgGroup;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportGroup;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.Utils;

import java.util.List;

public class ReportListAdapter extends ArrayAdapter<Report>{
	/**
	 * Caches the row's child views in the view's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		public TextView tvReportName;
		public TextView tvReportDateAndRevision;
		public ImageButton btEditReport;
		public TextView tvCompliance;
		public LinearLayout llCellReport;
        public TextView tvPublish;
	}
	
	private LayoutInflater inflater;
	private List<Report> reports;
	private Activity activity;
	private FragmentManager fragmentManager;
	
	public ReportListAdapter(Activity activity, List<Report> reports, FragmentManager fragmentManager){
		super(activity, R.layout.cell_report_list_default, reports);
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.reports = reports;
		this.fragmentManager = fragmentManager;
	}
	
	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Report report = getItem(position);
		if(convertView == null){
			// Inflates and caches the children only when no recycled row is offered.
			convertView = inflater.inflate(R.layout.cell_report_list_default, null);
			holder = new ViewHolder();
			holder.tvReportName = (TextView) convertView.findViewById(R.id.tvReportName);
			holder.tvReportDateAndRevision = (TextView) convertView.findViewById(R.id.tvReportDateAndRevision);
			holder.btEditReport = (ImageButton) convertView.findViewById(R.id.btEditReport);
			holder.tvCompliance = (TextView) convertView.findViewById(R.id.tvCompliance);
			holder.llCellReport = (LinearLayout) convertView.findViewById(R.id.llCellReport);
            holder.tvPublish = (TextView) convertView.findViewById(R.id.tvPublish);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// The group, template and org group are looked up on every bind and dereferenced directly,
		// so each must exist.
		ReportGroup rg = SQLiteHelper.getReportGroupById(this.activity.getApplicationContext(), report.getReportGroup());
		ReportTemplate rt = SQLiteHelper.getReportTemplateById(this.activity.getApplicationContext(), rg.getTemplate());
		OrgGroup og = SQLiteHelper.getOrgGroupById(this.activity.getApplicationContext(), rg.getOrgGroup());
        // New reports leave out the group id prefix. With group 12, template "Audit" and doc
        // number "D-1", a new report shows "Audit [D-1]" and any other shows "12 - Audit [D-1]".
        if(report.getNewReport()){
            holder.tvReportName.setText(rt.getName() + " [" + Utils.null2Empty(rt.getDocNo()) + "]");
        }else {
            holder.tvReportName.setText(rg.getId() + " - " + rt.getName() + " [" + Utils.null2Empty(rt.getDocNo()) + "]");
        }
		holder.tvReportName.refreshDrawableState();
		
		String date = Utils.convertDateToString(activity, report.getCreationDate());
        String revision;
		// No version marks a draft. It gets the fixed label, a visible edit button and a listener
		// that opens this report.
		if(report.getVersion() == null){
            revision = "Em edição";
			holder.btEditReport.setVisibility(View.VISIBLE);
			holder.btEditReport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Re-reads the report using the position captured when the row was bound.
					Report report = getItem(position);
					Fragment fragment = new ReportEditFormFragment();
					Bundle bundle = new Bundle();
					bundle.putLong("reportId", report.getId());
					fragment.setArguments(bundle);
					fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
				}
			});
		}else{
            // The group's new version is dereferenced without a check, so it must exist for every
            // versioned report. The listener captures it.
            final Report reportNew = SQLiteHelper.getReportNewVersion(this.activity.getApplicationContext(), report.getReportGroup());
            if(!reportNew.getSync()){
                // The edit button appears only when the new version is unsynced, and it opens that
                // version rather than the listed report.
                holder.btEditReport.setVisibility(View.VISIBLE);
                holder.btEditReport.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new ReportEditFormFragment();
                        Bundle bundle = new Bundle();
                        bundle.putLong("reportId", reportNew.getId());
                        fragment.setArguments(bundle);
                        fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
                    }
                });
            }else{
                // Hidden when the new version is synced. Every branch sets the visibility, so
                // recycled rows never keep a stale button.
                holder.btEditReport.setVisibility(View.GONE);
            }
			// The version is appended after a literal "Rev 0", so version 3 shows "Rev 03" and
			// version 12 shows "Rev 012".
			revision = "Rev 0" + report.getVersion();
        }
        String org = og.getName();
		// Produces one line such as "<date> - Rev 03 - <org name>".
		holder.tvReportDateAndRevision.setText(date + " - " + revision + " - " + org);
		holder.tvReportDateAndRevision.refreshDrawableState();

		// intValue drops any fraction before the percent sign is added.
		if(report.getCompliance() != null) {
            holder.tvCompliance.setVisibility(View.VISIBLE);
			holder.tvCompliance.setText(report.getCompliance().intValue() + " %");
		}else{
			// INVISIBLE rather than GONE, so the row keeps the same layout whether or not a
			// compliance value exists.
			holder.tvCompliance.setVisibility(View.INVISIBLE);
		}
		
		// Versioned rows look up the new version a second time. That version's sync and publish
		// flags, not the listed report's own, drive the tint and the marker.
		if(report.getVersion() != null){
			Report reportNew = SQLiteHelper.getReportNewVersion(this.activity.getApplicationContext(), report.getReportGroup());
			if(!reportNew.getSync()){
				holder.llCellReport.setBackgroundColor(activity.getResources().getColor(R.color.lightyellow));
			}else{
				holder.llCellReport.setBackgroundColor(Color.TRANSPARENT);
			}

            if(reportNew.getPublish()){
                holder.tvPublish.setVisibility(View.VISIBLE);
            } else{
                holder.tvPublish.setVisibility(View.GONE);
            }
		}else{
			// Drafts use their own sync and publish flags. Both branches set the background
			// explicitly so a recycled row loses any earlier tint.
			if(!report.getSync()){
				holder.llCellReport.setBackgroundColor(activity.getResources().getColor(R.color.lightyellow));
			}else{
				holder.llCellReport.setBackgroundColor(Color.TRANSPARENT);
			}
            if(report.getPublish()){
                holder.tvPublish.setVisibility(View.VISIBLE);
            } else{
                holder.tvPublish.setVisibility(View.GONE);
            }
		}
		
		return convertView;
	}
}

/*
 * Shows the stored reports in a list and opens one in ReportViewFragment when a row is tapped.
 * onCreateView loads the reports through SQLiteHelper, then either installs a click listener and a
 * ReportListAdapter or, when there are none, hides the list and shows an empty-message text. The
 * click handler picks which report id to open and passes it on in this fragment's own argument
 * Bundle. The options menu comes from menu_report, and onResume sets the toolbar title.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melvaren.livamobile.adapter.ReportListAdapter;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.SQLiteHelper;

import java.util.List;

public class ReportListFragment extends Fragment {
	private ListView lvReportList;
	private Bundle args;
		
	@Override
	public void onResume() {
		super.onResume();
		
		// The toolbar title is the entry at index 2 of the list_drawer string array.
		MainActivity.setToolbarTitle(getResources().getStringArray(R.array.list_drawer)[2]);
	}
	
  	@Override
  	public void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      // Without this call, onCreateOptionsMenu is not invoked for this fragment.
      setHasOptionsMenu(true);

	}
  	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		Activity activity = getActivity();
		View view = null;
		Context appContext;
		// When the fragment is detached, getActivity() is null, the call throws, and no view is
		// created.
		try {
			appContext = activity.getApplicationContext();
			if(appContext == null)
				return null;
		} catch(Exception ex){
			return view;
		}
		
		view = inflater.inflate(R.layout.fragment_report_list, container, false);
		
 	    lvReportList = (ListView) view.findViewById(R.id.lvReportList);
 	    
        List<Report> reportList = SQLiteHelper.getReportList(appContext);
        
		if(reportList.size() > 0) {
			// This fragment's argument Bundle is kept and reused: each click writes "reportId"
			// into it and hands that same Bundle to the new fragment.
			args = this.getArguments();

			/* Open the selected report, or its newer unsynced version */
			lvReportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Report report = (Report)parent.getItemAtPosition(position);

					FragmentManager fragmentManager = getFragmentManager();
                    Fragment fragment = new ReportViewFragment();

					// A report with a version belongs to a report group. If the group's newest
					// version is not yet synced, that version is opened instead of the tapped row;
					// otherwise the tapped report is opened.
					if(report.getVersion() != null){
						Report reportNew = SQLiteHelper.getReportNewVersion(appContext, report.getReportGroup());
						if(!reportNew.getSync()) {
							args.putLong("reportId", reportNew.getId());
						}else{
							args.putLong("reportId", report.getId());
						}
					}else{
						args.putLong("reportId", report.getId());
					}

                    fragment.setArguments(args);
                    // The transaction replaces content_frame and is pushed on the back stack, so
                    // Back returns to this list.
                    fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();				}
				});
		        ReportListAdapter adapter = new ReportListAdapter(activity, reportList, getFragmentManager());
				lvReportList.setAdapter(adapter);
		}else{
			/* Hide listview , enable text view*/
			lvReportList.setVisibility(View.GONE);
			TextView tvEM = (TextView)view.findViewById(R.id.tvReportListEmptyMsg);
			tvEM.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.menu_report, menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
        	// The search item is consumed here and starts no further action.
        	return true;
        }
         
        return super.onOptionsItemSelected(item);
    }
    
}

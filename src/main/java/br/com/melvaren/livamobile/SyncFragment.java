/*
 * Lists the reports and action plan items waiting to sync, shows the time of the last sync, and
 * starts an ExportDataTask when the sync button is pressed. onCreateView reads both lists from
 * SQLiteHelper and the last-sync time from SharedPreferences, then adds one numbered TextView per
 * entry. The click handler swaps the list panels for the progress panel and passes the progress
 * views and this fragment to the task. syncCompleted rebuilds the screen by replacing this
 * fragment with a fresh SyncFragment, which reads the lists and the time again.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportGroup;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.tasks.ExportDataTask;
import br.com.melvaren.livamobile.utils.LayoutUtils;
import br.com.melvaren.livamobile.utils.Utils;

import java.util.Date;
import java.util.List;

public class SyncFragment extends Fragment {

	/**
	 * The panel and progress views are kept as fields because the click listener toggles their
	 * visibility.
	 */
	private ProgressBar syncProgress;
	private LinearLayout llSync;
	private LinearLayout llSyncProgress;
	private ScrollView swSync;
	
	@Override
	public void onResume() {
		super.onResume();
		
		MainActivity.setToolbarTitle(getResources().getStringArray(R.array.list_drawer)[4]);
	}
	
  	@Override
  	public void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);
	}
  	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final Activity activity = getActivity();
		View view = null;
		Context appContext;
		try {
			appContext = activity.getApplicationContext();
			if(appContext == null)
				return null;
		} catch(Exception ex){
			return view;
		}
		
		view = inflater.inflate(R.layout.fragment_sync, container, false);
 	    
        swSync = (ScrollView)view.findViewById(R.id.swSync);

        llSync = (LinearLayout)view.findViewById(R.id.llSync);
		llSyncProgress = (LinearLayout)view.findViewById(R.id.llSyncProgress);
		syncProgress = (ProgressBar)view.findViewById(R.id.syncProgress);
 	    Button btnSync = (Button)view.findViewById(R.id.btnSync);
 	    TextView tvLastSync = (TextView)view.findViewById(R.id.tvLastSync);
 	    final TextView tvSendReceive = (TextView) view.findViewById(R.id.tvSendReceive);
 	    final TextView tvSyncProgress = (TextView)view.findViewById(R.id.tvSyncProgress);

		// The preferences file is named after the app_name string. "lastSync" holds epoch
		// milliseconds, and 0 means never synced, in which case tvLastSync keeps its layout text.
		SharedPreferences pref = appContext.getSharedPreferences(getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
		
		
		Long lastSync = pref.getLong("lastSync", 0);
		
		if(lastSync != 0){
			Date date = new Date(lastSync);
			tvLastSync.setText(activity.getString(R.string.sync_last_text) + "\n" + Utils
					.convertDatetimeToString(appContext, date));
		}

		 /* Set action */
 	    final SyncFragment fragment = this;
 	    btnSync.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		
                // Run ExportDataTask task
                llSync.setVisibility(View.GONE);
                swSync.setVisibility(View.GONE);
				llSyncProgress.setVisibility(View.VISIBLE);
				syncProgress.setVisibility(View.VISIBLE);
                ExportDataTask exportData = new ExportDataTask(activity,  fragment, syncProgress, tvSendReceive, tvSyncProgress);
                exportData.execute();
	    	}  
        });

		
		/* Show reports and action plan to be sync */
 	    LinearLayout llReportList = (LinearLayout)view.findViewById(R.id.llReportList);
 	    LinearLayout llActionPlanList = (LinearLayout)view.findViewById(R.id.llActionPlanList);

		TextView tvReportV = (TextView)view.findViewById(R.id.tvReport);
		TextView tvActionPlanV = (TextView)view.findViewById(R.id.tvActionPlan);
		
		List<Report> reportList = SQLiteHelper.getReportListForSync(appContext);
		List<ActionPlanItem> actionPlanList = SQLiteHelper.getActionPlanListForSync(appContext);
		
		if(reportList.size() > 0){
        	int i = 1;
			for (Report report : reportList) { 

				TextView tvReport = new TextView(appContext);
				LayoutUtils.copyParams(tvReportV, tvReport);
	
				// Each report's title comes from the template of its report group.
				ReportGroup rg = SQLiteHelper.getReportGroupById(appContext, report.getReportGroup());
				ReportTemplate rt = SQLiteHelper.getReportTemplateById(appContext, rg.getTemplate());
				
				// A new report reads "1) Name [DOC]", while an existing one also shows its group
				// id, as in "1) 42 - Name [DOC]". A null document number gives "[]".
				if(report.getNewReport()){
					tvReport.setText(i + ") " + rt.getName()+" ["+Utils.null2Empty(rt.getDocNo())+"]");
				}else{
					tvReport.setText(i + ") " + rg.getId() + " - " + rt.getName() + " [" + Utils.null2Empty(rt.getDocNo()) + "]");
				}
				
				// i is incremented before insertion, so the entry labelled 1 goes in at child
				// index 2, the next at 3, and so on: after the container's first two children.
				++i;
				llReportList.addView(tvReport, i);
			}
		}else{
			TextView tvEM = (TextView)view.findViewById(R.id.tvReportListEmptyMsg);
			tvEM.setVisibility(View.VISIBLE);
		}

		if(actionPlanList.size() > 0){
			int i = 1;
			for (ActionPlanItem actionPlan : actionPlanList) { 

				TextView tvActionPlan = new TextView(appContext);
				LayoutUtils.copyParams(tvActionPlanV, tvActionPlan);
	
				// Each action plan label reads "<i>) <major>.<minor> - <proposal>", for example
				// "1) 3.2 - text".
				tvActionPlan.setText(i + ") " + actionPlan.getCodeMajor() + "." + actionPlan.getCodeMinor() + " - " + actionPlan.getProposal());
	
				++i;
				// As with the reports, the first entry is inserted at child index 2.
				llActionPlanList.addView(tvActionPlan, i);
			}		
		}else{
			TextView tvEM = (TextView)view.findViewById(R.id.tvActionPlanListEmptyMsg);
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
        	return true;
        }
         
        return super.onOptionsItemSelected(item);
    }


    /**
     * Post sync operations
     */
   public void syncCompleted(){

		// Nothing happens when the fragment is detached, because getActivity() is then null.
		if(getActivity() != null) {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			Fragment fragment = new SyncFragment();
			// commitAllowingStateLoss lets the replacement go ahead even after the activity has
			// saved its state, and the new fragment is also pushed on the back stack.
			fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName())
					.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		}
   }

}

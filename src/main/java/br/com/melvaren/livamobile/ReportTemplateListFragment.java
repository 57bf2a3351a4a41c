/*
 * Builds the template list from SQLiteHelper's current-version list each time the view is created,
 * or shows an empty-state message when that list is empty. onResume only resets the toolbar title.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melvaren.livamobile.adapter.ReportTemplateListAdapter;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.SQLiteHelper;

import java.util.List;

/**
 * Lists the current versions of the locally stored report templates. Tapping a row opens
 * ReportTemplateViewFragment for that template.
 */
public class ReportTemplateListFragment extends Fragment {
	/**
	 * Set in onCreateView; the click listener and adapter are attached only when there are
	 * templates.
	 */
	private ListView lvReportTemplateList;

	@Override
	public void onResume() {
		super.onResume();

		// Index 1 of list_drawer is this screen's title.
		MainActivity.setToolbarTitle(getResources().getStringArray(R.array.list_drawer)[1]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		Activity activity = getActivity();
		// Without an attached activity there is no context for the database, so no view is
		// returned.
		if (activity == null)
			return null;
		Context appContext = activity.getApplicationContext();

		View view = inflater.inflate(R.layout.fragment_report_template_list, container, false);

		lvReportTemplateList = (ListView) view.findViewById(R.id.lvReportTemplateList);

		// Read on the UI thread while the view is built, so later changes appear only when the
		// view is created again.
		List<ReportTemplate> reportTemplateList = SQLiteHelper.getReportTemplateCurrentVersionList(appContext);

		if(reportTemplateList.size() > 0) {
			/* Open the selected template */
			lvReportTemplateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ReportTemplate reportTemplate = (ReportTemplate) parent.getItemAtPosition(position);

					FragmentManager fragmentManager = getFragmentManager();
					Fragment fragment = new ReportTemplateViewFragment();
					Bundle args = new Bundle();
					// Only the template id goes into the arguments, under the key
					// reportTemplateId.
					args.putLong("reportTemplateId", reportTemplate.getId());
					fragment.setArguments(args);
					// addToBackStack with the fragment's class name lets Back return to this list
					// instead of leaving the screen.
					fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
				}
			});
			ReportTemplateListAdapter adapter = new ReportTemplateListAdapter(activity, reportTemplateList, getFragmentManager());
			lvReportTemplateList.setAdapter(adapter);
		}else{
			/* Hide listview , enable text view*/
			lvReportTemplateList.setVisibility(View.GONE);
			// The empty message is made visible only on this branch; the list branch leaves it as
			// the layout sets it.
			TextView tvEM = (TextView)view.findViewById(R.id.tvReportTemplateListEmptyMsg);
			tvEM.setVisibility(View.VISIBLE);
		}

		return view;
	}
}

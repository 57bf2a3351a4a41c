/*
 * Shows the action plan items of a set of reports. onCreateView reads the "reportIdList" integers
 * from the fragment's arguments, loads the matching items through SQLiteHelper and binds them to
 * the ListView with ReportActionPlanAdapter. The arguments must be set before the fragment is
 * shown.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.melvaren.livamobile.adapter.ReportActionPlanAdapter;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the action plan items of the given reports.
 */
public class ReportActionPlanViewFragment extends Fragment {
    private Bundle args;
    private long reportId;
    private ListView lvActionPlanList;

    public ReportActionPlanViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        final Activity activity = getActivity();
        Context appContext;
        // A missing activity makes getApplicationContext() throw, and the catch then returns no
        // view.
        try {
            appContext = activity.getApplicationContext();
            if (appContext == null) return null;
        } catch (Exception e) {
            return null;
        }

        view = inflater.inflate(R.layout.fragment_report_action_plan_list, container, false);

        args = this.getArguments();
        reportId = args.getLong("reportId");
        ArrayList<Integer> reportIdList = args.getIntegerArrayList("reportIdList");
        lvActionPlanList = (ListView) view.findViewById(R.id.lvActionPlanList);

        // The query takes the whole id list, so one screen can show the plan items of several
        // reports together.
        List<ActionPlanItem> actionPlanItemList = SQLiteHelper.getActionPlanItemListByReportIdList(appContext, reportIdList);

        // Besides the items, the adapter receives the activity and this fragment's manager.
        ReportActionPlanAdapter adapter = new ReportActionPlanAdapter(activity, actionPlanItemList, getFragmentManager());
        lvActionPlanList.setAdapter(adapter);

        return view;
    }
}

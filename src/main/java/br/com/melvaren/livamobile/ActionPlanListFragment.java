/*
 * Shows the logged-in user's action plan items as a list: either their own items or the ones they
 * delegated, chosen by the "myActions" argument. onCreateView loads the items from SQLiteHelper
 * and binds them through ActionPlanListAdapter. When no items come back, it shows an empty-message
 * view instead. Tapping a row opens ActionPlanEditFragment in the content frame with that row's
 * id, and the list stays on the back stack. The toolbar title is set again on every resume.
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

import br.com.melvaren.livamobile.adapter.ActionPlanListAdapter;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.SQLiteHelper;

import java.util.List;

public class ActionPlanListFragment extends Fragment {

    /**
     * The bundle this fragment was created with; the click handler writes into this same object
     * and hands it on as the edit fragment's arguments.
     */
    private Bundle args;

    private ListView lvActionPlanList;

    public ActionPlanListFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 3 of the drawer entries names this screen; it is set on each resume, not only on
        // creation, so the title is right whenever this fragment comes back to the foreground.
        MainActivity.setToolbarTitle(this.getResources().getStringArray(R.array.list_drawer)[3]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        Context appContext = null;
        Activity activity = getActivity();
        // With no activity the call throws and is caught, and a null context also ends early; in
        // both cases null is returned and no list is built.
        try {
            appContext = activity.getApplicationContext();

            if (appContext == null) {
                return view;
            }
        } catch (Exception e) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_action_plan_list, container, false);

        args = getArguments();

        // Defaults to true, so an argument bundle without the key shows the user's own actions.
        final Boolean myActions = args.getBoolean("myActions", true);

        lvActionPlanList = (ListView) view.findViewById(R.id.lvActionPlanList);

        lvActionPlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // pega o action plan item
                final ActionPlanItem actionPlanItem = (ActionPlanItem) parent.getItemAtPosition(position);

                // The tapped item's id and the current mode both go into the list's own argument
                // bundle, so the edit screen knows which item to open and which list it came from.
                args.putLong("actionPlanItemId", actionPlanItem.getId());

                args.putBoolean("myActions", myActions);

                FragmentManager fragmentManager = getFragmentManager();

                Fragment fragment = new ActionPlanEditFragment();

                fragment.setArguments(args);

                // Pushing the transaction under the class name lets the back button return to this
                // list.
                fragmentManager.beginTransaction()
                        .addToBackStack(fragment.getClass().getName())
                        .replace(R.id.content_frame, fragment).commit();

            }
        });

        List<ActionPlanItem> actionPlanItemList;
        // Both queries are keyed by the id of LoginActivity.LOGIN_USER; only the source table
        // differs.
        if (myActions) {
            actionPlanItemList = SQLiteHelper.getMyActionsList(appContext, LoginActivity.LOGIN_USER.getId());
        } else {
            actionPlanItemList = SQLiteHelper.getActionsDelegatedList(appContext, LoginActivity.LOGIN_USER.getId());
        }

        // A null result and an empty list are treated alike: the list view is removed from layout
        // and the empty-message text is shown instead.
        if (actionPlanItemList != null && actionPlanItemList.size() > 0) {

            ActionPlanListAdapter adapter =
                    new ActionPlanListAdapter(activity, actionPlanItemList, this.getFragmentManager(), myActions);
            lvActionPlanList.setAdapter(adapter);
        } else {
            lvActionPlanList.setVisibility(View.GONE);
            TextView tvEM = (TextView) view.findViewById(R.id.tvActionPlanListEmptyMsg);

            tvEM.setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_template, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_search) {
            // The search item is consumed here with no action taken; any other item goes to the
            // default handling.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

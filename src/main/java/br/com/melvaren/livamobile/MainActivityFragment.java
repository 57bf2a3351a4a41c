/*
 * Shows the home screen's twelve section shortcuts and keeps eight of them in step with the
 * network status. onCreateView inflates the layout, stores its root in the view field, applies the
 * icon font and makes each button call MainActivity.selectItem with its own position, 1 through
 * 12. onStart registers the fragment with ConnectivityReceiver and at once applies the current
 * status. Later changes arrive through onNetworkConnectionChanged, and onStop unregisters. Both
 * paths end in changeConnStatus, which finds the views again in the stored root, so it relies on
 * onCreateView having run first, as the fragment lifecycle orders it before onStart.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.melvaren.livamobile.utils.FontManager;

/**
 * Home screen with shortcuts to the main sections; online-only shortcuts follow the connection status.
 */
public class MainActivityFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Root of the inflated layout, kept because changeConnStatus runs from lifecycle and receiver
     * callbacks that have no other handle on the label and buttons.
     */
    private View view;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, for
     * example after a configuration change.
     */
    public MainActivityFragment() {

    }

    /**
     * Called by ConnectivityReceiver for each status change while this fragment is registered,
     * that is between onStart and onStop.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        changeConnStatus(isConnected);
    }

    @Override
    public void onStart() {
        super.onStart();
        // register connection status listener
        ConnectivityReceiver.addNetworkConnectionChangedListerner(this);
        // Applies the status right away, so on every start the buttons match the network instead
        // of keeping their last state until the next change callback.
        changeConnStatus(ConnectivityReceiver.isConnected(getContext()));
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume, so returning here with Back resets the toolbar title that a
        // section such as the report form set in its own onResume.
        MainActivity.setToolbarTitle(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister connection status listener
        ConnectivityReceiver.removeNetworkConnectionChangedListerner(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        Context appContext;
        // Without an activity, activity.getApplicationContext() throws NullPointerException, and
        // the catch turns that into returning no view, as happens for a null application context.
        try {
            appContext = activity.getApplicationContext();
            if (appContext == null) return null;
        } catch (Exception e) {
            return null;
        }

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.fragment_main, container, false);

        // Loads the icon font once and hands it, with the layout's root container, to FontManager.
        Typeface font = FontManager.getTypeface(appContext, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(view.findViewById(R.id.fragment_main), font);

        final Button btnControlPanel = (Button) view.findViewById(R.id.btnControlPanel);
        // Every listener casts the captured activity to MainActivity, so the fragment must be
        // hosted there or a click throws ClassCastException. Each button passes a fixed position:
        // 1 here, counting up to 12 for delegated actions.
        btnControlPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(1);
            }
        });

        final Button btnMyAccount = (Button) view.findViewById(R.id.btnMyAccount);
        btnMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(2);
            }
        });

        final Button btnActionManagement = (Button) view.findViewById(R.id.btnActionManagement);
        btnActionManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(3);
            }
        });

        final Button btnReportTemplateOnline = (Button) view.findViewById(R.id.btnReportTemplateOnline);
        btnReportTemplateOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(4);
            }
        });

        final Button btnReportOnline = (Button) view.findViewById(R.id.btnReportOnline);
        btnReportOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(5);
            }
        });

        final Button btnOrganization = (Button) view.findViewById(R.id.btnOrganization);
        btnOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(6);
            }
        });

        final Button btnKpi = (Button) view.findViewById(R.id.btnKpi);
        btnKpi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(7);
            }
        });

        final Button btnTemplateLibrary = (Button) view.findViewById(R.id.btnTemplateLibrary);
        btnTemplateLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(8);
            }
        });

        // Buttons 9 to 12, from here on, are left out of changeConnStatus, so they stay enabled
        // and keep their layout colors while offline.
        final Button btnReportTemplate = (Button) view.findViewById(R.id.btnReportTemplate);
        btnReportTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(9);
            }
        });

        final Button btnReport = (Button) view.findViewById(R.id.btnReport);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(10);
            }
        });

        final Button btnMyActions = (Button) view.findViewById(R.id.btnMyActions);
        btnMyActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(11);
            }
        });

        final Button btnDelegatedActions = (Button) view.findViewById(R.id.btnDelegatedActions);
        btnDelegatedActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                ((MainActivity) activity).selectItem(12);
            }
        });

        // The same root is also held in the view field for changeConnStatus.
        return view;
    }

    /**
     * When connected, enables the first eight shortcuts with greenLiva text and colors the online
     * label greenLiva. Otherwise it disables them with lightred text and colors the label red. For
     * example, after a false status the control panel button ignores taps and stays lightred until
     * a true status arrives.
     */
    private void changeConnStatus(boolean isConnected) {
        TextView tvOnline = (TextView) view.findViewById(R.id.tvOnline);
        Button btnControlPanel = (Button) view.findViewById(R.id.btnControlPanel);
        Button btnMyAccount = (Button) view.findViewById(R.id.btnMyAccount);
        Button btnActionManagement = (Button) view.findViewById(R.id.btnActionManagement);
        Button btnReportTemplateOnline = (Button) view.findViewById(R.id.btnReportTemplateOnline);
        Button btnReportOnline = (Button) view.findViewById(R.id.btnReportOnline);
        Button btnOrganization = (Button) view.findViewById(R.id.btnOrganization);
        Button btnKpi = (Button) view.findViewById(R.id.btnKpi);
        Button btnTemplateLibrary = (Button) view.findViewById(R.id.btnTemplateLibrary);

        // Colors are resolved through ContextCompat against the fragment's context, so this needs
        // the fragment attached.
        Context context = getContext();

        if(isConnected) {
            tvOnline.setTextColor(ContextCompat.getColor(context, R.color.greenLiva));

            btnControlPanel.setEnabled(true);
            btnControlPanel.setTextColor(ContextCompat.getColor(context, R.color.greenLiva));
            btnMyAccount.setEnabled(true);
            btnMyAccount.setTextColor(ContextCompat.getColor(context, R.color.greenLiva));
            btnActionManagement.setEnabled(true);
            btnActionManagement.setTextColor(ContextCompat.getColor(context, R.color.greenLiva));
            btnReportTemplateOnline.setEnabled(true);
            btnReportTemplateOnline.setTextColor(ContextCompat.getColor(context, R.color.greenLiva));
            btnReportOnline.setEnabled(true);
            btnReportOnline.setTextColor(ContextCompat.getColor(context, R.color.greenLiva));
            btnOrganization.setEnabled(true);
            btnOrganization.setTextColor(ContextCompat.getColor(context, R.color.greenLiva));
            btnKpi.setEnabled(true);
            btnKpi.setTextColor(ContextCompat.getColor(context, R.color.greenLiva));
            btnTemplateLibrary.setEnabled(true);
            btnTemplateLibrary.setTextColor(ContextCompat.getColor(context, R.color.greenLiva));
        } else {
            tvOnline.setTextColor(ContextCompat.getColor(context, R.color.red));

            btnControlPanel.setEnabled(false);
            btnControlPanel.setTextColor(ContextCompat.getColor(context, R.color.lightred));
            btnMyAccount.setEnabled(false);
            btnMyAccount.setTextColor(ContextCompat.getColor(context, R.color.lightred));
            btnActionManagement.setEnabled(false);
            btnActionManagement.setTextColor(ContextCompat.getColor(context, R.color.lightred));
            btnReportTemplateOnline.setEnabled(false);
            btnReportTemplateOnline.setTextColor(ContextCompat.getColor(context, R.color.lightred));
            btnReportOnline.setEnabled(false);
            btnReportOnline.setTextColor(ContextCompat.getColor(context, R.color.lightred));
            btnOrganization.setEnabled(false);
            btnOrganization.setTextColor(ContextCompat.getColor(context, R.color.lightred));
            btnKpi.setEnabled(false);
            btnKpi.setTextColor(ContextCompat.getColor(context, R.color.lightred));
            btnTemplateLibrary.setEnabled(false);
            btnTemplateLibrary.setTextColor(ContextCompat.getColor(context, R.color.lightred));
        }
    }
}

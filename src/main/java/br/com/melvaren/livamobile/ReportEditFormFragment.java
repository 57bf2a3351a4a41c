/*
 * Collects the header data of a report, either a new one built from a template or one already
 * stored. onCreateView reads reportTemplateId and reportId from the arguments, where reportId 0
 * selects new-report mode. It fills the team spinner from teamList and prefills the fields in edit
 * mode. The Next click validates the form, then either creates the report, its report group and
 * one item per template question, or updates the stored report and its group's team. Finally it
 * replaces the content frame with ReportEditQuestionFragment on the back stack, passing the report
 * id. Spinner positions index teamList, which both steps share.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import br.com.melvaren.livamobile.db.OrgGroup;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportGroup;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportItemAnswer;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.ReportTemplateGroup;
import br.com.melvaren.livamobile.db.ReportTemplateQuestion;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.Utils;
import br.com.melvaren.livamobile.utils.ValidatorUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Form for creating a new report or editing the header data of an existing one.
 */
public class ReportEditFormFragment extends Fragment {
    private Bundle args;
    private long reportTemplateId;
    private long reportId;

    private Spinner spinTeam;
    private EditText edtTemplateName;
    private EditText edtDate;
    private EditText edtUnit;
    private EditText edtSite;
    private CheckBox cbPublish;
    private LinearLayout llDate;
    private Button btnNextReportForm;

    /**
     * Teams offered for the template's group, filled in onCreateView. Spinner position i shows
     * entry i, so the click handler and getSelectedTeam read positions as indices into this list.
     */
    List<OrgGroup> teamList;

    public ReportEditFormFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume because other screens, such as the home screen, replace the title in
        // their own onResume. The text is entry 2 of the drawer list.
        MainActivity.setToolbarTitle(getResources().getStringArray(R.array.list_drawer)[2]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        Context appContext;
        // Without an activity, getApplicationContext() throws, and the fragment returns no view.
        try {
            appContext = activity.getApplicationContext();
            if (appContext == null) return null;
        } catch (Exception e) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_report_form, container, false);

        args = this.getArguments();
        // Bundle.getLong yields 0 for an absent key, so arguments without reportId open new-report
        // mode.
        reportTemplateId = args.getLong("reportTemplateId");
        reportId = args.getLong("reportId");

        spinTeam = (Spinner) view.findViewById(R.id.spinTeam);
        edtTemplateName = (EditText) view.findViewById(R.id.edtTemplateName);
        edtDate = (EditText) view.findViewById(R.id.edtDate);
        edtUnit = (EditText) view.findViewById(R.id.edtUnit);
        edtSite = (EditText) view.findViewById(R.id.edtSite);
        cbPublish = (CheckBox) view.findViewById(R.id.cbPublish);
        llDate = (LinearLayout) view.findViewById(R.id.llDate);
        btnNextReportForm = (Button) view.findViewById(R.id.btnNextReportForm);

        btnNextReportForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unit, site and team are checked with the required message. When the check fails
                // and teamList is empty, the dialog at the end explains that no team can be
                // chosen.
                boolean isValidForm = ValidatorUtils.validateNotNull(getResources().getString(R.string.validator_required),
                        edtUnit, edtSite, spinTeam);

                if (isValidForm) {
                    Fragment fragment = new ReportEditQuestionFragment();
                    Bundle args = new Bundle();
                    if (reportId == 0) {
                        ReportTemplate rt = SQLiteHelper.getReportTemplateById(appContext, reportTemplateId);

                        Report report = new Report();
                        report.setUnit(edtUnit.getText().toString());
                        report.setSite(edtSite.getText().toString());
                        // A new report starts with timer 0, its creation and modification dates
                        // both set to now, and the new flag set.
                        report.setTimer(0L);
                        report.setCreationDate(new Date());
                        report.setLastModification(new Date());
                        report.setNewReport(true);
                        report.setPublish(cbPublish.isChecked());

                        // The spinner's position indexes teamList, which holds the same teams in
                        // the same order as the labels.
                        OrgGroup og = teamList.get(spinTeam.getSelectedItemPosition());

                        ReportGroup rg = new ReportGroup();
                        rg.setTemplate(rt.getId());
                        rg.setOrgGroup(og.getId());
                        // The report group is saved first because the report stores the id that
                        // this save returns.
                        report.setReportGroup(SQLiteHelper.saveReportGroup(activity, rg).getId());
                        report.setSync(false);
                        report.setCreated(true);

                        // The company name comes from the preference file named after the app
                        // name, key lastCompany. The default 0 means none was stored, and then the
                        // company stays unset, as it also does when no group has that id.
                        SharedPreferences preferences = appContext.getSharedPreferences(getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
                        Long company = preferences.getLong("lastCompany", 0L);
                        if(company != 0) {
                            OrgGroup orgGroup = SQLiteHelper.getOrgGroupById(appContext, company);
                            if(orgGroup != null) {
                                report.setCompany(orgGroup.getName());
                            }
                        }

                        if(LoginActivity.LOGIN_USER != null && LoginActivity.LOGIN_USER.getFirstname() != null) {
                            report.setUserName(LoginActivity.LOGIN_USER.getFirstname() + " " + LoginActivity.LOGIN_USER.getLastname());
                        }

                        // The saved copy carries the new id, which every report item below refers
                        // to.
                        report = SQLiteHelper.saveReport(activity, report);

                        List<ReportTemplateQuestion> reportTemplateQuestionList = SQLiteHelper.getReportTemplateQuestionListByTemplateId(appContext, reportTemplateId);
                        for (ReportTemplateQuestion rtq : reportTemplateQuestionList) {
                            ReportItem reportItem = new ReportItem();
                            reportItem.setReport(report.getId());
                            reportItem.setQuestion(rtq.getId());
                            // A question with no answer group, null or 0, gets the fixed choice id
                            // 4.
                            if(rtq.getAnswerGroup() == null || rtq.getAnswerGroup() == 0) {
                                reportItem.setChoice(4L);
                            } else {
                                // With answers A (conformant set), B and C (both null), the loop
                                // below picks B. When every answer has a value, or the list is
                                // null or empty, the item keeps no choice.
                                List<ReportItemAnswer> reportItemAnswerList = SQLiteHelper.getReportItemAnswer(getContext(), rtq.getAnswerGroup());
                                if(reportItemAnswerList != null && reportItemAnswerList.size() > 0) {
                                    // preselect the first answer without a conformance value
                                    Iterator<ReportItemAnswer> iterator = reportItemAnswerList.iterator();
                                    while (iterator.hasNext()) {
                                        ReportItemAnswer ria = iterator.next();
                                        if(ria.getConformant() == null) {
                                            reportItem.setChoice(ria.getId());
                                            break;
                                        }
                                    }
                                }
                            }
                            reportItem.setLastModification(new Date());
                            reportItem.setCreationDate(new Date());
                            // Items are marked as modified by whoever last modified the template.
                            reportItem.setModifiedBy(rt.getModifiedBy());
                            SQLiteHelper.saveReportItem(activity, reportItem);
                        }
                        // The question screen receives the id the database gave the new report. This
                        // form keeps it too, so Back and Next again edit that report.
                        args.putLong("reportId", report.getId());
                        ReportEditFormFragment.this.args.putLong("reportId", report.getId());
                    } else {
                        // Editing clears the sync flag and updates unit, site and publish. The
                        // creation date is set only the first time the report is marked created.
                        Report report = SQLiteHelper.getReportById(getActivity().getApplicationContext(), reportId);
                        report.setUnit(edtUnit.getText().toString());
                        report.setSite(edtSite.getText().toString());
                        report.setLastModification(new Date());
                        report.setSync(false);
                        if(!report.getCreated()) {
                            report.setCreationDate(new Date());
                            report.setCreated(true);
                        }
                        report.setPublish(cbPublish.isChecked());

                        report = SQLiteHelper.saveReport(activity, report);
                        // The report is read back after saving, so its report group id comes from
                        // the stored row.
                        report = SQLiteHelper.getReportById(appContext, report.getId());
                        ReportGroup rg = SQLiteHelper.getReportGroupById(appContext, report.getReportGroup());
                        OrgGroup og = teamList.get(spinTeam.getSelectedItemPosition());
                        // A changed team is written to the report group, not to the report itself.
                        rg.setOrgGroup(og.getId());
                        SQLiteHelper.saveReportGroup(appContext, rg);

                        args.putLong("reportId", report.getId());
                    }
                    FragmentManager fragmentManager = getFragmentManager();
                    // Arguments are attached before the commit, and the back stack entry lets Back
                    // return to this form.
                    fragment.setArguments(args);
                    fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
                } else {
                    if(teamList.size() == 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getText(R.string.rep_emptyTeamListTitle))
                                .setMessage(getText(R.string.rep_emptyTeamList))
                                .show();
                    }
                }
            }
        });

        ReportTemplate rt;

        // For an existing report, the date row is shown with its creation date, and the fields
        // show the template, unit, site, publish flag and team it holds.
        if (reportId != 0) {
            llDate.setVisibility(View.VISIBLE);

            Report report = SQLiteHelper.getReportById(appContext, reportId);
            ReportGroup rg = SQLiteHelper.getReportGroupById(appContext, report.getReportGroup());
            rt = SQLiteHelper.getReportTemplateById(appContext, rg.getTemplate());
            ReportTemplateGroup rtg = SQLiteHelper.getReportTemplateGroupById(appContext, rt.getTemplateGroup());

            edtTemplateName.setText(rt.getName());
            edtDate.setText(Utils.convertDatetimeToString(activity, report.getCreationDate()));
            edtUnit.setText(report.getUnit());
            edtSite.setText(report.getSite());
            cbPublish.setChecked(report.getPublish());

            teamList = SQLiteHelper.getTeamList(appContext, rtg);

            String[] spinnerArray = new String[teamList.size()];
            for(int i = 0; i < teamList.size(); i++) {
                // Each label reads grandparent, parent and team name, such as North > Plant 1 >
                // Team A. The lookups assume every team has a parent and a grandparent.
                OrgGroup parent = SQLiteHelper.getOrgGroupById(appContext, teamList.get(i).getParent());
                OrgGroup pParent = SQLiteHelper.getOrgGroupById(appContext, parent.getParent());
                spinnerArray[i] = pParent.getName() + " >    " + parent.getName() + "  >  " + teamList.get(i).getName() ;
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_wrap, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinTeam.setAdapter(spinnerArrayAdapter);
            // Preselects the team stored in the report's group.
            spinTeam.setSelection(getSelectedTeam(rg.getOrgGroup()));
        } else {
            rt = SQLiteHelper.getReportTemplateById(appContext, reportTemplateId);
            ReportTemplateGroup rtg = SQLiteHelper.getReportTemplateGroupById(appContext, rt.getTemplateGroup());

            teamList = SQLiteHelper.getTeamList(appContext, rtg);

            String[] spinnerArray = new String[teamList.size()];
            for(int i = 0; i < teamList.size(); i++) {
                OrgGroup parent = SQLiteHelper.getOrgGroupById(appContext, teamList.get(i).getParent());
                OrgGroup pParent = SQLiteHelper.getOrgGroupById(appContext, parent.getParent());
                spinnerArray[i] = pParent.getName() + "  >  " + parent.getName() + "  >  " + teamList.get(i).getName() ;
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_wrap, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinTeam.setAdapter(spinnerArrayAdapter);

            edtTemplateName.setText(rt.getName());
            // A new report has no creation date yet, so the date row is hidden, and publishing
            // starts checked.
            llDate.setVisibility(View.GONE);
            cbPublish.setChecked(true);
        }

        return view;
    }

    /**
     * Returns the index of the first team whose id equals teamId, or -1 when none matches. For ids
     * 5, 9, 12 and teamId 9 it returns 1. equals is needed because the ids are Long objects, and
     * == would compare references.
     */
    private int getSelectedTeam(Long teamId) {
        int pos = -1;
        for(int i = 0; i < teamList.size(); i++) {
            if(teamList.get(i).getId().equals(teamId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }
}

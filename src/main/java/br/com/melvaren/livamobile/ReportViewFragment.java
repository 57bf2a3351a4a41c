/*
 * Shows a saved inspection report as read-only. onCreateView loads the report from SQLiteHelper by
 * the "reportId" argument, then loads its group and template, fills the header fields, and builds
 * one row per report item by copying the layout settings of prototype views in the inflated
 * layout. Each row colours the chosen answer and adds media thumbnails and comments. The answers
 * are then totalled through ReportUtils, the report's attribute values and the template image are
 * shown, and a spinner is filled with every report of the same group. Choosing another revision,
 * an action plan control or a menu entry replaces this fragment in content_frame and pushes the
 * change on the back stack; the report field, set only once loading succeeds, decides which menu
 * entries appear.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportAtt;
import br.com.melvaren.livamobile.db.ReportGroup;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportItemAnswer;
import br.com.melvaren.livamobile.db.ReportItemMedia;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.ReportTemplateAtt;
import br.com.melvaren.livamobile.db.ReportTemplateQuestion;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.Constants;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.LayoutUtils;
import br.com.melvaren.livamobile.utils.MediaUtils;
import br.com.melvaren.livamobile.utils.ReportUtils;
import br.com.melvaren.livamobile.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportViewFragment extends Fragment {

    /**
     * Holds the loaded report only after onCreateView has found it and its group and template. It
     * stays null on every early return, and both the revision spinner listener and
     * onCreateOptionsMenu read it.
     */
    private Report report;
    /**
     * Id of the template behind the report's group, taken from the template record found through
     * the group rather than from the arguments.
     */
    private long reportTemplateId;
    /**
     * Read from the "reportId" argument. The edit menu entry reloads the report by this id instead
     * of reusing the report field.
     */
    private long reportId;
    private TextView tvTemplateName;
    private TextView tvDocumentN;
    private TextView tvReportN;
    private TextView tvDate;
    private TextView tvUnit;
    private TextView tvSite;
    private TextView tvExecutor;
    private TextView tvCompany;
    private TextView tvRevision;
    private TextView tvTimer;

    /**
     * Shows how many action plan items exist across all revisions of the report group, not just
     * the revision on screen.
     */
    private TextView tvActionPlanCount;

    private LinearLayout llReportQuestion;
    private LinearLayout llActionPlanFields;
    private LinearLayout llReportAtt;
    private LinearLayout llReportTemplateImage;
    private ImageView ivTemplateImage;
    private ImageButton btnActionPlanView;

    /**
     * The bundle this fragment received through setArguments. The revision spinner copies it for
     * the next revision, while both action plan listeners add "reportIdList" to this same bundle
     * and hand it on to the action plan fragment.
     */
    private Bundle args;

    private Spinner spinRevision;

    // newInstance constructor for creating fragment with arguments
    public static ReportViewFragment newInstance() {
        // The bundle starts empty, so the caller must put "reportId" in it before the view is
        // created. A missing key reads back as 0 from Bundle.getLong and is passed to the report
        // lookup like any other id.
        ReportViewFragment fragment = new ReportViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the third entry of the drawer labels (index 2) as the toolbar title. This runs each
        // time the fragment returns to the front, so coming back from a revision, an edit form or
        // the action plan list restores the title.
        MainActivity.setToolbarTitle(getResources().getStringArray(R.array.list_drawer)[2]);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the host never invokes onCreateOptionsMenu, so the add and edit
        // entries would never appear for this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // References to prototype views in the inflated layout. Every generated row copies their
        // layout settings through LayoutUtils.copyParams, and the non-weighted totals reuse the
        // texts of the four default answer prototypes as their labels.
        final LinearLayout llReportQuestionRowV;
        final TextView tvQuestionV;
        final LinearLayout llDefaultAnswersV;
        final LinearLayout llCustomAnswersV;
        final LinearLayout llThumbnailsV;
        final TextView tvYesV;
        final TextView tvNoV;
        final TextView tvNAV;
        final TextView tvNVV;
        final LinearLayout llCommentsV;
        final TextView tvCommentsV;
        final HorizontalScrollView llThumbnailsScrollV;
        final TextView tvCustomAnswerV;

        View view;
        Context appContext;
        Activity activity;
        activity = getActivity();

        // When the fragment is not attached, getActivity returns null and this call throws. The
        // catch turns that into a null view, just like a null application context does.
        try {
            appContext = activity.getApplicationContext();
            if (appContext == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        view = inflater.inflate(R.layout.fragment_report_view, container, false);

        args = getArguments();

        // A missing or unknown id ends here with a null view. At that point only args and reportId
        // have been set, so report stays null and the options menu stays empty.
        reportId = args.getLong("reportId");
        Report r = SQLiteHelper.getReportById(appContext, reportId);
        if (r == null) {
            return null;
        }

        llReportQuestion = view.findViewById(R.id.llReportQuestion);
        llActionPlanFields = view.findViewById(R.id.llActionPlanFields);

        tvTemplateName = view.findViewById(R.id.tvTemplateName);
        tvDocumentN = view.findViewById(R.id.tvDocumentN);
        tvReportN = view.findViewById(R.id.tvReportN);
        tvDate = view.findViewById(R.id.tvDate);
        tvUnit = view.findViewById(R.id.tvUnit);
        tvSite = view.findViewById(R.id.tvSite);
        tvExecutor = view.findViewById(R.id.tvExecutor);
        tvCompany = view.findViewById(R.id.tvCompany);
        tvRevision = view.findViewById(R.id.tvRevision);
        tvTimer = view.findViewById(R.id.tvTimer);
        llReportAtt = view.findViewById(R.id.llReportAtt);
        tvActionPlanCount = view.findViewById(R.id.tvActionPlanCount);

        spinRevision = view.findViewById(R.id.spinRevision);
        btnActionPlanView = view.findViewById(R.id.btnActionPlanView);

        ivTemplateImage = view.findViewById(R.id.ivTemplateImage);
        llReportTemplateImage = view.findViewById(R.id.llReportTemplateImage);

        // Resolves report to group to template. The template supplies the name, document number,
        // type and image, while the group's id, not the report's, is shown as the report number.
        ReportGroup rg = SQLiteHelper.getReportGroupById(appContext, r.getReportGroup());
        ReportTemplate rt = SQLiteHelper.getReportTemplateById(appContext, rg.getTemplate());
        reportTemplateId = rt.getId();
        SQLiteHelper.getOrgGroupById(appContext, rg.getOrgGroup());

        tvTemplateName.setText(rt.getName());
        tvDocumentN.setText(rt.getDocNo());
        tvReportN.setText(String.valueOf(rg.getId()));

        tvDate.setText(Utils.convertDatetimeToString(activity, r.getCreationDate()));
        tvUnit.setText(r.getUnit());
        tvSite.setText(r.getSite());
        tvExecutor.setText(r.getUserName());
        tvCompany.setText(r.getCompany());
        // For version 3 the label is "Rev 03". The same string is later looked up among the
        // spinner labels to preselect the current revision, so both places must build it in the
        // same way.
        String revision;
        if (r.getVersion() != null) {
            revision = "Rev 0" + r.getVersion();
        } else {
            revision = getResources().getString(R.string.rep_notPublished);
        }
        tvRevision.setText(revision);
        // A null timer prints as 0 minutes; otherwise Utils.timerInMinutes works out the minutes
        // from the report itself.
        if (r.getTimer() != null) {
            tvTimer.setText(Utils.timerInMinutes(r) + " " + getResources().getString(R.string.minutes));
        } else {
            tvTimer.setText("0 " + getResources().getString(R.string.minutes));
        }

        // Assigned only here, after every lookup above has succeeded; onCreateOptionsMenu relies
        // on this to decide whether to show any entries.
        report = r;

        //<editor-fold desc="Itens do relatorio">
        List<ReportItem> reportItemList = SQLiteHelper.getReportItemListByReportId(getContext(), reportId);

        // When the report has no items, the whole question block is hidden and no totals are
        // written, so the total and compliance views keep the text the layout gave them.
        if ((reportItemList != null) && (reportItemList.size() > 0)) {
            llReportQuestionRowV = view.findViewById(R.id.llReportQuestionRow);
            tvQuestionV = view.findViewById(R.id.tvQuestion);
            llDefaultAnswersV = view.findViewById(R.id.llDefaultAnswers);
            llCustomAnswersV = view.findViewById(R.id.llCustomAnswers);

            llThumbnailsV = view.findViewById(R.id.llThumbnails);

            tvYesV = view.findViewById(R.id.tvYes);
            tvNoV = view.findViewById(R.id.tvNo);
            tvNAV = view.findViewById(R.id.tvNA);
            tvNVV = view.findViewById(R.id.tvNV);
            llCommentsV = view.findViewById(R.id.llComments);
            tvCommentsV = view.findViewById(R.id.tvComments);
            llThumbnailsScrollV = view.findViewById(R.id.llThumbnailsScroll);
            tvCustomAnswerV = view.findViewById(R.id.tvCustomAnswer);


            // The prototype views were looked up before this call, so they stay usable as sources
            // for copyParams even after the container is emptied and each row is built fresh.
            llReportQuestion.removeAllViews();

            // rtqMap collects each question that was found, keyed by question id, and riaMap maps
            // a choice id to its answer. Both maps feed every ReportUtils total computed after the
            // loop.
            Map<Long, ReportTemplateQuestion> rtqMap = new HashMap<>();
            Map<Long, ReportItemAnswer> riaMap = new HashMap<>();

            // Seeds the four default choices: 1 is conformant, 2 is non-conformant, and 3 and 4
            // leave conformant unset. A selected custom answer is added later under its own id,
            // and if that id is between 1 and 4 it replaces the seed.
            ReportItemAnswer ria = new ReportItemAnswer(1L);
            ria.setConformant(true);
            riaMap.put(ria.getId(), ria);
            ria = new ReportItemAnswer(2L);
            ria.setConformant(false);
            riaMap.put(ria.getId(), ria);
            ria = new ReportItemAnswer(3L);
            riaMap.put(ria.getId(), ria);
            ria = new ReportItemAnswer(4L);
            riaMap.put(ria.getId(), ria);

            for (ReportItem reportItem : reportItemList) {

                // Each item gets a fresh row holding, in order, the question, the default answers,
                // the custom answers, the comment and a horizontally scrolling strip of
                // thumbnails.
                LinearLayout llReportQuestionRow = new LinearLayout(getContext());
                LayoutUtils.copyParams(llReportQuestionRowV, llReportQuestionRow);
                llReportQuestion.addView(llReportQuestionRow);

                TextView tvQuestion = new TextView(getContext());
                LayoutUtils.copyParams(tvQuestionV, tvQuestion);
                llReportQuestionRow.addView(tvQuestion);

                LinearLayout llDefaultAnswers = new LinearLayout(getContext());
                LayoutUtils.copyParams(llDefaultAnswersV, llDefaultAnswers);
                llReportQuestionRow.addView(llDefaultAnswers);

                TextView tvYes = new TextView(getContext());
                LayoutUtils.copyParams(tvYesV, tvYes);
                llDefaultAnswers.addView(tvYes);

                TextView tvNo = new TextView(getContext());
                LayoutUtils.copyParams(tvNoV, tvNo);
                llDefaultAnswers.addView(tvNo);

                TextView tvNA = new TextView(getContext());
                LayoutUtils.copyParams(tvNAV, tvNA);
                llDefaultAnswers.addView(tvNA);

                TextView tvNV = new TextView(getContext());
                LayoutUtils.copyParams(tvNVV, tvNV);
                llDefaultAnswers.addView(tvNV);


                LinearLayout llCustomAnswers = new LinearLayout(getContext());
                LayoutUtils.copyParams(llCustomAnswersV, llCustomAnswers);
                llReportQuestionRow.addView(llCustomAnswers);


                TextView tvCustomAnswer = new TextView(getContext());
                LayoutUtils.copyParams(tvCustomAnswerV, tvCustomAnswer);
                llCustomAnswers.addView(tvCustomAnswer);

                LinearLayout llComments = new LinearLayout(getContext());
                LayoutUtils.copyParams(llCommentsV, llComments);
                llReportQuestionRow.addView(llComments);

                TextView tvComments = new TextView(getContext());
                LayoutUtils.copyParams(tvCommentsV, tvComments);
                llComments.addView(tvComments);

                HorizontalScrollView llThumbnailsScroll = new HorizontalScrollView(getContext());
                // The scroll view takes only the prototype's layout params; unlike the other
                // views, it is not set up through copyParams.
                llThumbnailsScroll.setLayoutParams(llThumbnailsScrollV.getLayoutParams());
                llReportQuestionRow.addView(llThumbnailsScroll);

                LinearLayout llThumbnails = new LinearLayout(getContext());
                LayoutUtils.copyParams(llThumbnailsV, llThumbnails);
                llThumbnailsScroll.addView(llThumbnails);


                // An item whose question id is 0, or whose question is not found, keeps a blank
                // question and untouched answer views, yet it still gets its media and comment
                // below.
                if (reportItem.getQuestion() != 0) {
                    ReportTemplateQuestion rtq = SQLiteHelper.getReportTemplateQuestion(getContext(), reportItem.getQuestion());
                    if (rtq != null) {
                        rtqMap.put(rtq.getId(), rtq);

                        // The stored question text is converted by Utils.quilljs2HTML into HTML,
                        // which Html.fromHtml renders. The question index and a closing
                        // parenthesis are placed in front of it.
                        tvQuestion.setText(Html.fromHtml(rtq.getQuestionindex() + ") " + Utils.quilljs2HTML(rtq.getQuestion())));

                        // A null section flag counts as an ordinary question. Sections get a gray
                        // band with padding, and both answer layouts are hidden.
                        if ((rtq.getSection() != null) && rtq.getSection()) {
                            //  é uma seção
                            tvQuestion.setBackgroundColor(getResources().getColor(R.color.graySection));
                            tvQuestion.setPadding(0, 10, 10, 10);
                            llDefaultAnswers.setVisibility(View.GONE);
                            llCustomAnswers.setVisibility(View.GONE);
                        } else {
                            // An answer group that is null or 0 means the question uses the four
                            // default answer buttons instead of a custom list.
                            if ((rtq.getAnswerGroup() != null) && (rtq.getAnswerGroup() != 0)) {
                                // tem resposta customizada?
                                List<ReportItemAnswer> reportItemAnswerList = SQLiteHelper.getReportItemAnswer(getContext(), rtq.getAnswerGroup());
                                // If the answer group returns no answers, neither answer layout's
                                // visibility is changed, so the row keeps whatever the copied
                                // settings gave it.
                                if ((reportItemAnswerList != null) && (reportItemAnswerList.size() > 0)) {

                                    llDefaultAnswers.setVisibility(View.GONE);
                                    llCustomAnswers.setVisibility(View.VISIBLE);
                                    llCustomAnswers.removeAllViews();

                                    // Every answer of the group is listed. Only the answer whose
                                    // id equals the item's choice is highlighted and registered in
                                    // riaMap for the totals.
                                    for (ReportItemAnswer ria1 : reportItemAnswerList) {
                                        TextView tvAnswer = new TextView(getContext());
                                        LayoutUtils.copyParams(tvCustomAnswer, tvAnswer);
                                        tvAnswer.setText(ria1.getChoice());

                                        if ((reportItem.getChoice() != null) && reportItem.getChoice().equals(ria1.getId())) {
                                            riaMap.put(reportItem.getChoice(), ria1);

                                            // A null conformant flag gets the neutral background,
                                            // true gets the conformant one, and false gets the
                                            // non-conformant one.
                                            if (ria1.getConformant() == null) {
                                                tvAnswer.setBackgroundResource(R.drawable.na_bg);
                                            } else if (ria1.getConformant()) {
                                                tvAnswer.setBackgroundResource(R.drawable.yes_bg);

                                                // In weighted templates, the weight of a conformant
                                                // answer refines its colour. Weight 2 gets its own
                                                // background, weight 1 reuses the non-conformant
                                                // background, and a null or any other weight keeps
                                                // the conformant one.
                                                if (rt.getType() == Constants.REPORT_TEMPLATE_TYPE_WEIGHT) {
                                                    Integer w = ria1.getWeight();
                                                    if (w != null) {
                                                        if (w == 2) {
                                                            tvAnswer.setBackgroundResource(R.drawable.yesweight2_bg);
                                                        } else if (w == 1) {
                                                            tvAnswer.setBackgroundResource(R.drawable.no_bg);
                                                        }
                                                    }
                                                }
                                            } else {
                                                tvAnswer.setBackgroundResource(R.drawable.no_bg);
                                            }

                                            tvAnswer.setTextColor(Color.WHITE);

                                            // When the question counts affected units, the count
                                            // is appended to the chosen answer. For example, an
                                            // answer text A with 3 affected becomes "A (3)".
                                            if (rtq.getNumAffected()) {
                                                tvAnswer.setText(tvAnswer.getText() + " (" + reportItem.getNumAffected() + ")");
                                            }
                                        } else {
                                            // Answers that were not chosen take the background of
                                            // the row's custom answer view, so only the selected
                                            // one stands out.
                                            tvAnswer.setBackground(tvCustomAnswer.getBackground());
                                        }

                                        llCustomAnswers.addView(tvAnswer);
                                    }
                                }
                            } else {
                                // resposta padrão

                                llDefaultAnswers.setVisibility(View.VISIBLE);
                                // Any custom answer views are dropped before the layout is hidden,
                                // so a default-answer question carries no stale custom entries.
                                llCustomAnswers.removeAllViews();
                                llCustomAnswers.setVisibility(View.GONE);

                                // Default choices: null or 0 leaves every button unmarked, 1 marks
                                // tvYes, 2 marks tvNo and 3 marks tvNA. Each branch gives the
                                // chosen button its coloured background and white text, and resets
                                // the other three to the default background and to the text colour
                                // of the custom answer view.
                                if ((reportItem.getChoice() == null) || (reportItem.getChoice() == 0)) {
                                    tvYes.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNo.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNA.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNV.setTextColor(tvCustomAnswer.getCurrentTextColor());

                                    tvYes.setBackgroundResource(R.drawable.default_bg);
                                    tvNo.setBackgroundResource(R.drawable.default_bg);
                                    tvNA.setBackgroundResource(R.drawable.default_bg);
                                    tvNV.setBackgroundResource(R.drawable.default_bg);
                                } else if (reportItem.getChoice() == 1) {
                                    tvYes.setBackgroundResource(R.drawable.yes_bg);
                                    tvYes.setTextColor(Color.WHITE);

                                    tvNo.setBackgroundResource(R.drawable.default_bg);
                                    tvNA.setBackgroundResource(R.drawable.default_bg);
                                    tvNV.setBackgroundResource(R.drawable.default_bg);
                                    tvNo.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNA.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNV.setTextColor(tvCustomAnswer.getCurrentTextColor());

                                    // Appends the affected count to the highlighted button only,
                                    // so a button text T with 2 affected reads "T (2)". The same
                                    // step repeats in each branch below.
                                    if (rtq.getNumAffected()) {
                                        tvYes.setText(tvYes.getText() + " (" + reportItem.getNumAffected() + ")");
                                    }

                                } else if (reportItem.getChoice() == 2) {
                                    tvYes.setBackgroundResource(R.drawable.default_bg);
                                    tvNo.setBackgroundResource(R.drawable.no_bg);
                                    tvNo.setTextColor(Color.WHITE);

                                    tvNA.setBackgroundResource(R.drawable.default_bg);
                                    tvNV.setBackgroundResource(R.drawable.default_bg);
                                    tvYes.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNA.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNV.setTextColor(tvCustomAnswer.getCurrentTextColor());

                                    if (rtq.getNumAffected()) {
                                        tvNo.setText(tvNo.getText() + " (" + reportItem.getNumAffected() + ")");
                                    }
                                } else if (reportItem.getChoice() == 3) {
                                    tvYes.setBackgroundResource(R.drawable.default_bg);
                                    tvNo.setBackgroundResource(R.drawable.default_bg);

                                    tvNA.setBackgroundResource(R.drawable.na_bg);
                                    tvNA.setTextColor(Color.WHITE);

                                    tvNV.setBackgroundResource(R.drawable.default_bg);
                                    tvYes.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNo.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNV.setTextColor(tvCustomAnswer.getCurrentTextColor());

                                    if (rtq.getNumAffected()) {
                                        tvNA.setText(tvNA.getText() + " (" + reportItem.getNumAffected() + ")");
                                    }
                                } else {
                                    // Reached for 4 and for any other value not matched above, so
                                    // an unexpected nonzero choice still marks tvNV.
                                    tvYes.setBackgroundResource(R.drawable.default_bg);
                                    tvNo.setBackgroundResource(R.drawable.default_bg);
                                    tvNA.setBackgroundResource(R.drawable.default_bg);

                                    tvNV.setBackgroundResource(R.drawable.nv_bg);
                                    tvNV.setTextColor(Color.WHITE);

                                    tvYes.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNo.setTextColor(tvCustomAnswer.getCurrentTextColor());
                                    tvNA.setTextColor(tvCustomAnswer.getCurrentTextColor());

                                    if (rtq.getNumAffected()) {
                                        tvNV.setText(tvNV.getText() + " (" + reportItem.getNumAffected() + ")");
                                    }
                                }

                            }
                        }
                    }
                }

                // A null list hides the thumbnail strip. An empty list keeps the strip visible but
                // adds no thumbnails to it.
                List<ReportItemMedia> reportItemMediaList = SQLiteHelper.getReportItemMediaList(getContext(), reportItem.getId());
                if (reportItemMediaList != null) {
                    llThumbnails.setVisibility(View.VISIBLE);
                    llThumbnailsScroll.setVisibility(View.VISIBLE);

                    loadMedia(llThumbnails, reportItemMediaList);
                } else {
                    llThumbnails.setVisibility(View.GONE);
                    llThumbnailsScroll.setVisibility(View.GONE);
                }

                // A null or empty comment hides both the comment layout and its text view.
                if ((reportItem.getComment() != null) && !reportItem.getComment().isEmpty()) {
                    llComments.setVisibility(View.VISIBLE);
                    tvComments.setVisibility(View.VISIBLE);
                    tvComments.setText(reportItem.getComment());
                } else {
                    llComments.setVisibility(View.GONE);
                    tvComments.setVisibility(View.GONE);
                }

            }

            // The pattern keeps exactly two decimals, but the separator still follows the default
            // locale, so 87.5 prints as 87.50 or 87,50.
            NumberFormat nf=NumberFormat.getNumberInstance();
            DecimalFormat df=(DecimalFormat)nf;
            df.applyPattern("0.00");

            TextView tvTotalYes = view.findViewById(R.id.tvTotalYes);
            TextView tvTotalNo = view.findViewById(R.id.tvTotalNo);
            TextView tvTotalNa = view.findViewById(R.id.tvTotalNa);
            TextView tvTotalNv = view.findViewById(R.id.tvTotalNv);
            TextView tvCompliance = view.findViewById(R.id.tvCompliance);

            // Weighted templates show conformant, non-conformant and neutral counts, plus the
            // achieved weight over the maximum weight, for example 14/20. Other templates show a
            // count and a percentage for conformant and non-conformant answers, and plain counts
            // for choices 3 and 4.
            if (rt.getType() == Constants.REPORT_TEMPLATE_TYPE_WEIGHT) {
                int c;

                c = ReportUtils.count(reportItemList, riaMap, rtqMap, true);
                tvTotalYes.setText(getResources().getString(R.string.reptemplate_answer_conformant) + ": " + c);
                c = ReportUtils.count(reportItemList, riaMap, rtqMap, false);
                tvTotalNo.setText(getResources().getString(R.string.reptemplate_answer_nonConformant) + ": " + c);
                tvTotalNa.setText(getResources().getString(R.string.reptemplate_answer_indifferent) + ": " + String.valueOf(ReportUtils.count(reportItemList, riaMap, rtqMap, null)));
                tvTotalNv.setText(getResources().getString(R.string.reptemplate_weight) + ": " + String.valueOf(ReportUtils.countWeight(reportItemList, riaMap, rtqMap)) + "/" + String.valueOf(ReportUtils.countMaxWeight(reportItemList, riaMap, rtqMap)));
            } else {
                ReportUtils.PercCount percCount;
                percCount = ReportUtils.percentAndCount(reportItemList, riaMap, rtqMap, true);
                // The label reuses the prototype text, followed by the count and the formatted
                // percentage in parentheses, for example 8 and 66.666 become ": 8 (66.67%)" after
                // the label.
                tvTotalYes.setText(tvYesV.getText() + ": " + percCount.count + " (" + df.format(percCount.percent) + "%)");

                percCount = ReportUtils.percentAndCount(reportItemList, riaMap, rtqMap, false);
                tvTotalNo.setText(tvNoV.getText() + ": " + percCount.count + " (" + df.format(percCount.percent) + "%)");

                tvTotalNa.setText(tvNAV.getText() + ": " + String.valueOf(ReportUtils.count(reportItemList, riaMap, rtqMap, 3)));
                tvTotalNv.setText(tvNVV.getText() + ": " + String.valueOf(ReportUtils.count(reportItemList, riaMap, rtqMap, 4)));
            }

            // The compliance figure comes from ReportUtils.conformance over the same items and
            // maps, and is printed with the same two-decimal format followed by a percent sign.
            String s = getString(R.string.rep_inspecting_compliance_level) + " " + df.format(ReportUtils.conformance(rt, reportItemList, riaMap, rtqMap)) + "%";
            tvCompliance.setText(s);
        } else {
            llReportQuestion.setVisibility(View.GONE);
        }

        //</editor-fold>

        List<ReportAtt> reportAttList = SQLiteHelper.getReportAttList(getContext(), reportId);
        // Each attribute row shows the template attribute's label with a colon, then the value
        // stored on the report. A null or empty list hides the whole block.
        if ((reportAttList != null) && (reportAttList.size() > 0)) {
            LinearLayout llReportAttRow = view.findViewById(R.id.llReportAttRow);
            TextView tvTemplateAtt = view.findViewById(R.id.tvTemplateAtt);
            TextView tvAtt = view.findViewById(R.id.tvAtt);

            llReportAtt.removeAllViews();

            for (ReportAtt reportAtt : reportAttList) {
                LinearLayout llRow;
                llRow = new LinearLayout(getContext());
                LayoutUtils.copyParams(llReportAttRow, llRow);

                // Looked up once per attribute: the label comes from the template attribute, while
                // the value comes from the report attribute.
                ReportTemplateAtt rtAtt = SQLiteHelper.getReportTemplateAttById(getContext(), reportAtt.getTemplateAtt());

                TextView tvTemplateAttC = new TextView(getContext());
                LayoutUtils.copyParams(tvTemplateAtt, tvTemplateAttC);

                tvTemplateAttC.setText(rtAtt.getLabel() + ":");

                llRow.addView(tvTemplateAttC);

                TextView tvAttC = new TextView(getContext());
                LayoutUtils.copyParams(tvAtt, tvAttC);

                tvAttC.setText(reportAtt.getVal());

                llRow.addView(tvAttC);

                llReportAtt.addView(llRow);
            }
        } else {
            llReportAtt.setVisibility(View.GONE);
        }

        // Imagem
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + rt.getId() + ".template.image");
        // The base image is cached per template id and the overlay per report id: template 7 and
        // report 42 read 7.template.image and 42.template.image.overlay from FileUtils.CACHE_DIR.
        // The overlay is drawn only when the base decodes. With no base, the not-found picture is
        // shown and the container keeps the visibility the layout gave it.
        Bitmap bitmapOverlay = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + report.getId() + ".template.image.overlay");
        if (bitmap != null) {
            llReportTemplateImage.setVisibility(View.VISIBLE);
            if (bitmapOverlay != null) {
                Bitmap overlay = FileUtils.overlay(bitmap, bitmapOverlay);
                ivTemplateImage.setImageBitmap(overlay);
            } else {
                ivTemplateImage.setImageBitmap(bitmap);
            }
        } else {
            Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found);
            ivTemplateImage.setImageBitmap(imageBitmap);
        }

        //Carrega a lista de revisões e seleciona o relatório corrente

        final List<Report> reportList = SQLiteHelper.getReportListByReportGroup(appContext, r.getReportGroup());
        // One label per revision of the group, in the order SQLiteHelper returns them. Labels use
        // the same format as the header, so unpublished revisions all share one label.
        String[] spinnerArray = new String[reportList.size()];
        int i = 0;

        // Integer ids of all revisions, in the same order as the labels. The list is used to count
        // action plan items across the group and is passed on to the action plan fragment.
        final ArrayList<Integer> reportIdList = new ArrayList<>();
        for (Report r1 : reportList) {
            reportIdList.add(r1.getId().intValue());
            if (r1.getVersion() != null) {
                spinnerArray[i] = "Rev 0" + r1.getVersion();
            } else {
                spinnerArray[i] = getResources().getString(R.string.rep_notPublished);
            }
            i++;
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, spinnerArray);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinRevision.setAdapter(spinnerArrayAdapter);
        // getSelectedRevision matches by label, so the first revision whose label equals the
        // header's label is the one preselected.
        spinRevision.setSelection(getSelectedRevision(spinnerArray, revision));
        // The spinner always shows this fragment's revision. A pick restored on Back would open
        // the other revision again.
        spinRevision.setSaveEnabled(false);

        spinRevision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes reportList directly, because the adapter was built from it
                // in the same order. Choosing the revision already shown does nothing, which keeps
                // a selection of the current entry from opening this report again.
                Report r = reportList.get(position);
                if (!r.getId().equals(report.getId())) {
                    FragmentManager fragmentManager = getFragmentManager();
                    Fragment fragment = new ReportViewFragment();
                    // The new fragment gets a copy of this fragment's arguments, so Back still
                    // finds this revision's "reportId". Any key put earlier, such as
                    // "reportIdList" from the action plan buttons, is carried along with the new
                    // "reportId".
                    Bundle revisionArgs = new Bundle(args);
                    revisionArgs.putLong("reportId", r.getId());
                    fragment.setArguments(revisionArgs);

                    // Pushed on the back stack so that Back returns to the revision being left.
                    fragmentManager.beginTransaction()
                            .addToBackStack(fragment.getClass().getName())
                            .replace(R.id.content_frame, fragment)
                            .commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Counts the action plan items of every revision in the group, not only the revision
        // shown.
        List<ActionPlanItem> actionPlanItemList = SQLiteHelper.getActionPlanItemListByReportIdList(appContext, reportIdList);
        if ((actionPlanItemList != null) && (actionPlanItemList.size() > 0)) {
            tvActionPlanCount.setText("" + actionPlanItemList.size());
            // With at least one item, both the button and the whole field row open the action plan
            // list. With none, neither control gets a listener, and the count reads 0.
            btnActionPlanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // click handling
                    Fragment fragment = new ReportActionPlanViewFragment();
                    // The fragment's own argument bundle, with the id list added, becomes the
                    // argument bundle of the action plan fragment.
                    args.putIntegerArrayList("reportIdList", reportIdList);
                    fragment.setArguments(args);

                    FragmentManager fragmentManager = getFragmentManager();

                    fragmentManager.beginTransaction()
                            .addToBackStack(fragment.getClass().getName())
                            .replace(R.id.content_frame, fragment)
                            .commit();
                }
            });

            llActionPlanFields.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // click handling
                    Fragment fragment = new ReportActionPlanViewFragment();
                    args.putIntegerArrayList("reportIdList", reportIdList);
                    fragment.setArguments(args);

                    FragmentManager fragmentManager = getFragmentManager();

                    fragmentManager.beginTransaction()
                            .addToBackStack(fragment.getClass().getName())
                            .replace(R.id.content_frame, fragment)
                            .commit();
                }
            });

        } else {
            tvActionPlanCount.setText("0");
        }

        return view;
    }

    /**
     * Adds one thumbnail per media entry to llThumbnails, each cropped to 194 by 110 and wrapped
     * in a vertical layout. Images use the stored file with an optional drawn overlay, videos use
     * a micro thumbnail with a play button on top, and other types use a document icon if the file
     * exists. When the file cannot be found or the mime type is null, a placeholder is shown and
     * the thumbnail gets no click listener.
     */
    private void loadMedia(final LinearLayout llThumbnails, List<ReportItemMedia> reportItemMediaList) {
        for (final ReportItemMedia reportItemMedia : reportItemMediaList) {
            // Set whenever a placeholder replaces the real content; it decides below whether the
            // thumbnail can be opened.
            boolean fileNotFound = false;
            LinearLayout llImage = new LinearLayout(this.getActivity());
            llImage.setOrientation(LinearLayout.VERTICAL);

            ImageView mImageView = new ImageView(this.getActivity());
            mImageView.setPadding(10, 10, 10, 10);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (reportItemMedia.getMimeType() != null) {
                if (reportItemMedia.getMimeType().startsWith("image")) {
                    Bitmap bitmap = FileUtils.convertFileToImageBitmap(reportItemMedia.getId());
                    if (bitmap != null) {
                        Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(reportItemMedia.getId());
                        if (bitmapOverlay != null) {
                            // Both layers are cropped to the same 194 by 110 size before
                            // FileUtils.overlay combines them, so the drawing lines up with the
                            // photo.
                            Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                            Bitmap imageBitmapOverlay = ThumbnailUtils.extractThumbnail(bitmapOverlay, 194, 110);
                            Bitmap overlay = FileUtils.overlay(imageBitmap, imageBitmapOverlay);
                            mImageView.setImageBitmap(overlay);
                        } else {
                            Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                            mImageView.setImageBitmap(imageBitmap);
                        }
                    } else {
                        fileNotFound = true;
                        Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found), 194, 110);
                        mImageView.setImageBitmap(imageBitmap);
                    }
                } else if (reportItemMedia.getMimeType().startsWith("video")) {
                    String filePath = FileUtils.getFilePathByItemMediaId(reportItemMedia.getId());
                    // A null result from createVideoThumbnail, as when the file is missing or
                    // cannot be read, leads to the video placeholder.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                    if (bitmap != null) {
                        Bitmap bitmapResize = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                        Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.play_button), 194, 110);
                        Bitmap imageBitmap = MediaUtils.overlay(bitmapResize, bitmap2);
                        mImageView.setImageBitmap(imageBitmap);
                    } else {
                        fileNotFound = true;
                        Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.video_not_found), 194, 110);
                        mImageView.setImageBitmap(bitmap2);
                    }
                } else {
                    // For any type other than image or video, only the file's existence is
                    // checked; the icon is a fixed picture rather than a preview of the content.
                    if (new File(FileUtils.getFilePathByItemMediaId(reportItemMedia.getId())).exists()) {
                        Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
                        mImageView.setImageBitmap(imageBitmap);
                    } else {
                        fileNotFound = true;
                        Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.file_not_found), 194, 110);
                        mImageView.setImageBitmap(imageBitmap);
                    }
                }
            } else {
                // A null mime type shows the document icon but still counts as not found, so no
                // listener is attached. This is also why the listener below can call getMimeType
                // without a null check.
                fileNotFound = true;
                Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
                mImageView.setImageBitmap(imageBitmap);
            }

            //Ouvir o evento e abrir a foto
            if (!fileNotFound) {
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Images open CanvasActivity for the media id with isRim true and isEdit
                        // false, started for a result through this fragment. Videos and other
                        // files are handed to any app that handles ACTION_VIEW for the file's Uri
                        // and mime type.
                        if (reportItemMedia.getMimeType().startsWith("image")) {
                            Intent intent = new Intent(getContext(), CanvasActivity.class);
                            Bundle b = new Bundle();
                            b.putLong("id", reportItemMedia.getId());
                            b.putBoolean("isRim", true);
                            b.putBoolean("isEdit", false);
                            intent.putExtras(b);

                            ReportViewFragment.this.startActivityForResult(intent, MainActivity.REQUEST_CANVAS_ACTIVITY);
                        } else if (reportItemMedia.getMimeType().startsWith("video")) {
                            File file = new File(FileUtils.getFilePathByItemMediaId(reportItemMedia.getId()));

                            final Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), reportItemMedia.getMimeType());
                            intent.setDataAndType(Uri.fromFile(file), reportItemMedia.getMimeType());
                            startActivity(intent);
                        } else {
                            File file = new File(FileUtils.getFilePathByItemMediaId(reportItemMedia.getId()));

                            final Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), reportItemMedia.getMimeType());
                            intent.setDataAndType(Uri.fromFile(file), reportItemMedia.getMimeType());
                            startActivity(intent);
                        }
                    }
                });
            }
            llImage.addView(mImageView);

            llThumbnails.addView(llImage);
        }
    }

    /**
     * Returns the index of the first label equal to revision, or -1 when no label matches.
     */
    private int getSelectedRevision(String[] revisionList, String revision) {
        int pos = -1;

        for (int i = 0; i < revisionList.length; i++) {
            if (revisionList[i].equals(revision)) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // No report was found for the id, so there is nothing to edit or version.
        if (report == null) {
            return;
        }
        inflater.inflate(R.menu.menu_report_view, menu);
        // A published report, one with a non-null version, can only get a new version, so edit is
        // hidden. An unpublished one can only be edited, so add is hidden.
        if (report.getVersion() != null) {
            MenuItem editMenu = menu.findItem(R.id.menu_edit);

            editMenu.setVisible(false);
        } else {
            MenuItem addMenu = menu.findItem(R.id.menu_add);

            addMenu.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno;

        int id = item.getItemId();

        if (id == R.id.menu_add) {
            // Asks SQLiteHelper for a new version in the same report group, then opens the edit
            // form on that version's id and pushes it on the back stack.
            Report reportNew = SQLiteHelper.getReportNewVersion(getActivity().getApplicationContext(), report.getReportGroup());

            Fragment fragment = new ReportEditFormFragment();
            Bundle args = new Bundle();
            args.putLong("reportId", reportNew.getId());
            fragment.setArguments(args);

            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .addToBackStack(fragment.getClass().getName())
                    .replace(R.id.content_frame, fragment)
                    .commit();

            retorno = true;
        } else if (id == R.id.menu_edit) {
            // Reloads the report by reportId rather than using the report field, then opens the
            // edit form for it on the back stack.
            Report report = SQLiteHelper.getReportById(getActivity().getApplicationContext(), reportId);

            Fragment fragment = new ReportEditFormFragment();
            Bundle args = new Bundle();
            args.putLong("reportId", report.getId());
            fragment.setArguments(args);

            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .addToBackStack(fragment.getClass().getName())
                    .replace(R.id.content_frame, fragment)
                    .commit();

            retorno = true;
        } else {
            // Any other id falls back to the superclass, and its result is returned unchanged.
            retorno = super.onOptionsItemSelected(item);
        }

        return retorno;
    }
}

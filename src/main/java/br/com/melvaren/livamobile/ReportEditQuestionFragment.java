/*
 * Shows one stored inspection report for editing and writes the edits back through SQLiteHelper
 * when Save is pressed. onCreateView loads the report, its group, template and items, and builds
 * the header, one input row per report attribute and the optional template image.
 * processReportQuestions then builds one row per report item with answer buttons, media capture
 * controls, a comment button and an action plan button. Answers and confirmed action plan items
 * stay in the in-memory reportItemList and actionPlanList until Save persists them, while comments
 * and media deletions are written at once. Camera, video, file picking, canvas drawing and QR
 * scans are started on the hosting MainActivity, which receives their results; the fragment first
 * hands it the target item and thumbnail strip, and a TimerTask shows the time spent, which Save
 * adds to the report.
 */
package br.com.melvaren.livamobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.melvaren.livamobile.adapter.UserInfoAdapter;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.ActionPlanItemMedia;
import br.com.melvaren.livamobile.db.ActionPlanItemType;
import br.com.melvaren.livamobile.db.ActionPlanRisk;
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
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.utils.Constants;
import br.com.melvaren.livamobile.utils.DatePickerFragment;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.LayoutUtils;
import br.com.melvaren.livamobile.utils.MediaUtils;
import br.com.melvaren.livamobile.utils.Utils;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Expects a "reportId" long in its arguments and a MainActivity as host, since many click handlers
 * cast getActivity() to MainActivity before starting an activity for a result.
 */
public class ReportEditQuestionFragment extends Fragment {

    /**
     * Request codes passed to requestPermissions and switched on in onRequestPermissionsResult to
     * resume the capture that asked. They are distinct from the MainActivity request codes used
     * with startActivityForResult, which the activity receives.
     */
    public static final int REQUEST_PERMISSION_IMAGE_CAPTURE = 1;
    /**
     * Fragment arguments, kept so Save can hand the same bundle, with its reportId, to
     * ReportListFragment.
     */
    private Bundle args;
    /**
     * Report being edited; Save changes its sync, created and timer values before storing it.
     */
    private Report report;
    /**
     * Items of the report, one question row each. Answer clicks and the affected-count picker
     * change these objects in place, and Save writes the whole list.
     */
    private List<ReportItem> reportItemList;
    /**
     * Item whose camera or video button was pressed last. It is set before any permission request
     * so onRequestPermissionsResult can start the capture for the same row after the grant.
     */
    private ReportItem selectedReportItem;
    /**
     * Clock started in onCreateView. Its start time gives the session length that Save adds to the
     * report timer, and onDestroyView cancels it.
     */
    private TimerTask timerTask;
    /**
     * Thumbnail strip of the row or dialog whose capture button was pressed last, paired with
     * selectedReportItem or selectedActionPlanItem and handed to MainActivity when the capture
     * starts.
     */
    private LinearLayout selectedLlThumbnails;
    /**
     * Permission request code for video capture of a report item row, answered in
     * onRequestPermissionsResult by startVideoCapture.
     */
    public static final int REQUEST_PERMISSION_VIDEO_CAPTURE = 2;
    /**
     * The same requests made from the action plan dialog, whose item and strip are kept in
     * selectedActionPlanItem and selectedLlThumbnails.
     */
    public static final int REQUEST_PERMISSION_IMAGE_CAPTURE_ACTIONPLAN = 3;
    public static final int REQUEST_PERMISSION_VIDEO_CAPTURE_ACTIONPLAN = 4;
    private ActionPlanItem selectedActionPlanItem;
    /**
     * Container of the template image; it is made visible only when the cached template image file
     * decodes.
     */
    private LinearLayout llReportTemplateImage;
    /**
     * Shows the template image, with this report's drawing laid over it when one exists;
     * MainActivity also receives it before the canvas editor opens.
     */
    private ImageView ivTemplateImage;
    /**
     * Action plan items known to this screen: those stored for the shown report items and those
     * confirmed with OK in the dialog. Save clears the tmp flag of every entry and stores them
     * all.
     */
    private List<ActionPlanItem> actionPlanList;
    /**
     * Media lists of the action plan items, keyed by item id, filled once after the question rows
     * are built.
     */
    private Map<Long, List<ActionPlanItemMedia>> apimMap;
    /**
     * Attribute inputs keyed by ReportTemplateAtt id. Save reads each value from here, so every
     * attribute that Save processes needs an entry or its lookup returns null.
     */
    private Map<Long, EditText> edtReportAttMap;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; arguments
     * carry the report id instead.
     */
    public ReportEditQuestionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole screen for the report named by the reportId argument and returns null,
     * showing nothing, when the activity or its application context is not available. Order
     * matters: the Save listener relies on timerTask, edtReportAttMap and actionPlanList being
     * filled later in this method, and apimMap is built only after processReportQuestions has
     * added the stored action plan items to actionPlanList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getActivity() is null while the fragment is detached; the exception from calling it is
        // caught and no view is built.
        Activity activity = this.getActivity();
        Context appContext;
        try {
            appContext = activity.getApplicationContext();
            if (appContext == null) return null;
        } catch (Exception e) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_report_edit_questions, container, false);

        args = getArguments();
        // Bundle.getLong returns 0 when the key is missing, so a missing argument looks up report
        // id 0.
        long reportId = args.getLong("reportId");

        TextView tvTemplateName = view.findViewById(R.id.tvTemplateName);
        TextView tvDocumentN = view.findViewById(R.id.tvDocumentN);
        TextView tvReportN = view.findViewById(R.id.tvReportN);
        TextView tvTimer = view.findViewById(R.id.tvTimer);
        Button btSave = view.findViewById(R.id.btSave);

        // The report leads to its group and the group to its template; the template supplies the
        // header text, the attribute definitions and the cached image name.
        report = SQLiteHelper.getReportById(appContext, reportId);

        ReportGroup rg = SQLiteHelper.getReportGroupById(appContext, report.getReportGroup());
        final ReportTemplate rt = SQLiteHelper.getReportTemplateById(appContext, rg.getTemplate());
        reportItemList = SQLiteHelper.getReportItemListByReportId(appContext, reportId);
        actionPlanList = new ArrayList<>();

        ivTemplateImage = view.findViewById(R.id.ivTemplateImage);
        llReportTemplateImage = view.findViewById(R.id.llReportTemplateImage);

        // Persists everything edited on this screen, then replaces it with the report list. Steps
        // run in order: report, items, action plan items, attributes, navigation.
        btSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sync is reset to false and created set to true on every save, whether or not
                // anything changed.
                report.setSync(false);
                report.setCreated(true);
                // Session time is the wall-clock time since TimerTask was constructed. Example: a
                // stored timer of 120000 ms and 60000 ms on screen store 180000 ms; with no stored
                // timer the 60000 ms alone is saved.
                Long newTimer = System.currentTimeMillis() - timerTask.getStartTime();
                if(report.getTimer() != null) {
                    report.setTimer(report.getTimer() + newTimer.intValue());
                }else{
                    report.setTimer(newTimer);
                }
                SQLiteHelper.saveReport(appContext, report);
                SQLiteHelper.saveReportItemList(appContext, reportItemList);
                // Every entry, including those read from the database, is stored with tmp false;
                // this is the only place the flag is cleared.
                for (ActionPlanItem actionPlanItem : actionPlanList) {
                    actionPlanItem.setTmp(false);
                }
                SQLiteHelper.saveActionPlanItemList(appContext, actionPlanList);

                // A report that already has attribute rows gets their values, modification date
                // and modifier updated from the inputs. A report without them gets one new row per
                // template attribute, so the first save creates its attribute rows.
                List<ReportAtt> reportAttList = SQLiteHelper.getReportAttList(appContext, reportId);
                if(reportAttList != null && reportAttList.size() > 0) {
                    for (ReportAtt reportAtt : reportAttList) {
                        // Inputs were registered under the template attribute id, so the stored
                        // row's templateAtt finds its input.
                        EditText edtReportAtt = edtReportAttMap.get(reportAtt.getTemplateAtt());
                        reportAtt.setVal(edtReportAtt.getText().toString());
                        reportAtt.setLastModification(new Date());
                        reportAtt.setModifiedBy(LoginActivity.LOGIN_USER.getId());
                    }
                }else {
                    List<ReportTemplateAtt> reportTemplateAttList = SQLiteHelper.getReportTemplateAttList(appContext, rg.getTemplate());
                    reportAttList = new ArrayList<>();
                    for (ReportTemplateAtt reportTemplateAtt : reportTemplateAttList) {
                        // The same template attribute ids were used as keys when the empty inputs
                        // were built below, for a report without attribute rows.
                        EditText edtReportAtt = edtReportAttMap.get(reportTemplateAtt.getId());
                        ReportAtt reportAtt = new ReportAtt();
                        reportAtt.setTemplateAtt(reportTemplateAtt.getId());
                        reportAtt.setVal(edtReportAtt.getText().toString());
                        reportAtt.setReport(report.getId());
                        reportAtt.setCreationDate(new Date());
                        reportAtt.setLastModification(new Date());
                        reportAtt.setModifiedBy(LoginActivity.LOGIN_USER.getId());
                        reportAttList.add(reportAtt);
                    }
                }
                // Nothing is written when neither the report nor its template has attributes.
                if(!reportAttList.isEmpty()) {
                    SQLiteHelper.saveReportAttList(appContext, reportAttList);
                }

                // The list fragment receives the same arguments and the transaction goes onto the
                // back stack under the list fragment's class name.
                FragmentManager fragmentManager = getFragmentManager();
                Fragment fragment = new ReportListFragment();
                fragment.setArguments(args);
                fragmentManager.beginTransaction()
                        .addToBackStack(fragment.getClass().getName())
                        .replace(R.id.content_frame, fragment)
                        .commit();

            }
        });

        tvTemplateName.setText(rt.getName());
        tvDocumentN.setText(rt.getDocNo());
        // The report number shown is the report group id, not the report id.
        tvReportN.setText(String.valueOf(rg.getId()));

        // The clock starts from the stored total, so the display continues from earlier sessions.
        timerTask = new TimerTask(tvTimer, report.getTimer());
        timerTask.execute();

        // Attribute rows are made from new views that copy the settings of prototype views from
        // the layout through LayoutUtils.copyParams; the prototypes are only read.
        edtReportAttMap = new HashMap<>();
        LinearLayout llReportAtts = view.findViewById(R.id.llReportAtts);
        LinearLayout llReportAttV = view.findViewById(R.id.llReportAttV);
        LinearLayout llReportAttEdtV = view.findViewById(R.id.llReportAttEdtV);
        TextView tvReportTemplateAttV = view.findViewById(R.id.tvReportTemplateAttV);
        EditText edtReportAttV = view.findViewById(R.id.edtReportAttV);
        ImageButton btnQrCodeScanV = view.findViewById(R.id.btnQrCodeScan);
        // With stored attribute rows, each new row shows its template label and stored value;
        // otherwise rows come from the template with empty inputs. Either way each input goes into
        // edtReportAttMap under its template attribute id and gets its own scan button.
        List<ReportAtt> reportAttList = SQLiteHelper.getReportAttList(appContext, reportId);
        if(reportAttList != null && reportAttList.size() > 0) {
            llReportAtts.setVisibility(View.VISIBLE);
            for (final ReportAtt reportAtt : reportAttList) {
                final ReportTemplateAtt reportTemplateAtt = SQLiteHelper.getReportTemplateAttById(appContext, reportAtt.getTemplateAtt());
                TextView tvReportTemplateAtt = new TextView(appContext);
                LayoutUtils.copyParams(tvReportTemplateAttV, tvReportTemplateAtt);
                tvReportTemplateAtt.setTextSize(18);
                tvReportTemplateAtt.setText(reportTemplateAtt.getLabel() + ":");
                final EditText edtReportAtt = new EditText(appContext);
                LayoutUtils.copyParams(edtReportAttV, edtReportAtt);
                if(reportAtt != null) {
                    edtReportAtt.setText(reportAtt.getVal());
                }
                edtReportAttMap.put(reportTemplateAtt.getId(), edtReportAtt);
                LinearLayout llReportAtt = new LinearLayout(appContext);
                LayoutUtils.copyParams(llReportAttV, llReportAtt);
                LinearLayout llReportAttEdt = new LinearLayout(appContext);
                LayoutUtils.copyParams(llReportAttEdtV, llReportAttEdt);
                ImageButton btnQrCodeScan = new ImageButton(appContext);
                LayoutUtils.copyParams(btnQrCodeScanV, btnQrCodeScan);

                // The scan button fills the input next to it through scanCode.
                btnQrCodeScan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        scanCode(edtReportAtt);

                    }
                });

                llReportAttEdt.addView(edtReportAtt);
                llReportAttEdt.addView(btnQrCodeScan);

                llReportAtt.addView(tvReportTemplateAtt);
                llReportAtt.addView(llReportAttEdt);

                llReportAtts.addView(llReportAtt);
            }
        }else{
            // llReportAtts is made visible only when there is at least one attribute to show.
            List<ReportTemplateAtt> reportTemplateAttList = SQLiteHelper.getReportTemplateAttList(appContext, rg.getTemplate());
            if(reportTemplateAttList != null && !reportTemplateAttList.isEmpty()) {
                llReportAtts.setVisibility(View.VISIBLE);
                for (final ReportTemplateAtt reportTemplateAtt : reportTemplateAttList) {
                    TextView tvReportTemplateAtt = new TextView(appContext);
                    LayoutUtils.copyParams(tvReportTemplateAttV, tvReportTemplateAtt);
                    tvReportTemplateAtt.setTextSize(18);
                    tvReportTemplateAtt.setText(reportTemplateAtt.getLabel() + ":");
                    final EditText edtReportAtt = new EditText(appContext);
                    LayoutUtils.copyParams(edtReportAttV, edtReportAtt);
                    edtReportAttMap.put(reportTemplateAtt.getId(), edtReportAtt);
                    LinearLayout llReportAtt = new LinearLayout(appContext);
                    LayoutUtils.copyParams(llReportAttV, llReportAtt);
                    LinearLayout llReportAttEdt = new LinearLayout(appContext);
                    LayoutUtils.copyParams(llReportAttEdtV, llReportAttEdt);
                    ImageButton btnQrCodeScan = new ImageButton(appContext);
                    LayoutUtils.copyParams(btnQrCodeScanV, btnQrCodeScan);

                    btnQrCodeScan.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            scanCode(edtReportAtt);

                        }
                    });

                    llReportAttEdt.addView(edtReportAtt);
                    llReportAttEdt.addView(btnQrCodeScan);

                    llReportAtt.addView(tvReportTemplateAtt);
                    llReportAtt.addView(llReportAttEdt);

                    llReportAtts.addView(llReportAtt);
                }
            }
        }

        // Template image: the template's image is read from the cache directory by template id,
        // and this report's drawing by report id. The drawing is passed with the base image to
        // FileUtils.overlay only when both files decode.
        boolean fileNotFound = false;
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + rt.getId() + ".template.image");
        Bitmap bitmapOverlay = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + report.getId() + ".template.image.overlay");
        if(bitmap != null) {

            if(bitmapOverlay != null){
                Bitmap overlay = FileUtils.overlay(bitmap, bitmapOverlay);
                ivTemplateImage.setImageBitmap(overlay);
            }else {
                ivTemplateImage.setImageBitmap(bitmap);
            }
        } else{
            // Without the base image a placeholder is shown, the container is not made visible and
            // no tap handler is added.
            fileNotFound = true;
            Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found);
            ivTemplateImage.setImageBitmap(imageBitmap);
        }

        if(!fileNotFound) {
            llReportTemplateImage.setVisibility(View.VISIBLE);
            // Tapping opens CanvasActivity to draw on the template image. The template, report and
            // image view are given to MainActivity first, and the activity, not the fragment,
            // starts the request, so the result arrives at MainActivity as
            // REQUEST_CANVAS_ACTIVITY_IMAGE_TEMPLATE.
            ivTemplateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CanvasActivity.class);
                    Bundle b = new Bundle();
                    b.putLong("id", report.getId());
                    b.putLong("rtId", rt.getId());
                    b.putBoolean("isTemplateImage", true);
                    b.putBoolean("isEdit", true);
                    ((MainActivity) activity).setActualReportTemplate(rt);
                    ((MainActivity) activity).setActualReport(report);
                    ((MainActivity) activity).setImageView(ivTemplateImage);
                    intent.putExtras(b);
                    activity.startActivityForResult(intent, MainActivity.REQUEST_CANVAS_ACTIVITY_IMAGE_TEMPLATE);
                }
            });
        }



        // apimMap is filled after processReportQuestions because that call adds the action plan
        // items stored for the shown report items to actionPlanList.
        apimMap = new HashMap<>();
        processReportQuestions(view, rt, reportItemList, actionPlanList);
        for(ActionPlanItem api : actionPlanList){
            List<ActionPlanItemMedia> apimList = SQLiteHelper.getActionPlanItemMediaList(appContext, api.getId());
            apimMap.put(api.getId(), apimList);
        }

        return view;
    }

    /**
     * Starts a ZXing barcode scan that targets one attribute input. The input is registered with
     * MainActivity before the scan begins, and the static IntentIntegrator.REQUEST_CODE is set so
     * the result reaches the activity under MainActivity.REQUEST_QR_CODE_SCAN; being static, the
     * value stays set for later scans in the process.
     */
    public void scanCode(EditText edtReportAtt){

        MainActivity.mainActivity.setActualReportAttEdt(edtReportAtt);
        IntentIntegrator.REQUEST_CODE = MainActivity.REQUEST_QR_CODE_SCAN;
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setPrompt(getString(R.string.scan_code_msg));
        integrator.initiateScan();

    }

    /**
     * cancel(false) does not interrupt the timer thread; the loop sees isCancelled() on its next
     * pass, about one second later at most.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timerTask.cancel(false);
        SQLiteHelper.clear();
    }

    /**
     * Builds one row per report item in list order: question text, answer buttons, an optional
     * affected-count picker, camera, video and attach buttons, comment and action plan buttons,
     * and a scrolling thumbnail strip. Every new view copies its settings from a prototype in the
     * layout. Listeners capture the row's reportItem and views, so clicks change that item in
     * memory. As a side effect, action plan items stored for these items are appended to
     * actionPlanList.
     */
    private void processReportQuestions(View view, final ReportTemplate rt, List<ReportItem> reportItemList, final List<ActionPlanItem> actionPlanList){

        final Activity activity = this.getActivity();
        LinearLayout llReportQuestions = view.findViewById(R.id.llReportQuestions);
        LinearLayout llReportQuestionsRowV = view.findViewById(R.id.llReportQuestionsRow);
        LinearLayout llReportQuestionRowV = view.findViewById(R.id.llReportQuestionRow);
        TextView tvQuestionV = view.findViewById(R.id.tvQuestion);
        LinearLayout llReportDefaultAnswerV = view.findViewById(R.id.llReportDefaultAnswer);
        final LinearLayout llNumAffected = view.findViewById(R.id.llNumAffected);
        final TextView tvNumAffected = view.findViewById(R.id.tvNumAffected);
        final NumberPicker npNumAffected = view.findViewById(R.id.npNumAffected);
        LinearLayout llReportCustomAnswerV = view.findViewById(R.id.llReportCustomAnswer);
        LinearLayout llReportQuestionCtrlsRowV = view.findViewById(R.id.llReportQuestionCtrlsRow);
        LinearLayout llReportQuestionCtrlsCol1V = view.findViewById(R.id.llReportQuestionCtrlsCol1);
        LinearLayout llReportQuestionCtrlsCol2V = view.findViewById(R.id.llReportQuestionCtrlsCol2);
        ImageButton btnCameraV = view.findViewById(R.id.btnCamera);
        ImageButton btnVideoV = view.findViewById(R.id.btnVideo);
        ImageButton btnAttachV = view.findViewById(R.id.btnAttach);
        LinearLayout llThumbnailsRowV = view.findViewById(R.id.llThumbnailsRow);
        HorizontalScrollView horizontalScrollViewV = view.findViewById(R.id.horizontalScrollView);
        LinearLayout llThumbnailsV = view.findViewById(R.id.llThumbnails);
        Button btnYesV = view.findViewById(R.id.btnYes);
        Button btnNoV = view.findViewById(R.id.btnNo);
        Button btnNAV = view.findViewById(R.id.btnNA);
        Button btnNVV = view.findViewById(R.id.btnNV);
        ImageButton btnCommentV = view.findViewById(R.id.btnComment);
        ImageButton btnActionPlanV = view.findViewById(R.id.btnActionPlan);

        // Existing children are removed so a second call does not leave rows from the first.
        llReportQuestions.removeAllViews();
        for(final ReportItem reportItem : reportItemList) {


            // Each row nests three parts: the question row holding text and answers, the controls
            // row holding both button columns, and the thumbnail row.
            LinearLayout llReportQuestionsRow = new LinearLayout(getContext());
            LayoutUtils.copyParams(llReportQuestionsRowV, llReportQuestionsRow);
            llReportQuestions.addView(llReportQuestionsRow);

            LinearLayout llReportQuestionRow = new LinearLayout(getContext());
            LayoutUtils.copyParams(llReportQuestionRowV, llReportQuestionRow);
            llReportQuestionsRow.addView(llReportQuestionRow);

            TextView tvQuestion = new TextView(getContext());
            LayoutUtils.copyParams(tvQuestionV, tvQuestion);
            llReportQuestionRow.addView(tvQuestion);

            LinearLayout llReportDefaultAnswer = new LinearLayout(getContext());
            LayoutUtils.copyParams(llReportDefaultAnswerV, llReportDefaultAnswer);
            llReportQuestionRow.addView(llReportDefaultAnswer);
            final Button btnYes = new Button(getContext());
            LayoutUtils.copyParams(btnYesV, btnYes);
            llReportDefaultAnswer.addView(btnYes);
            final Button btnNo = new Button(getContext());
            LayoutUtils.copyParams(btnNoV, btnNo);
            llReportDefaultAnswer.addView(btnNo);
            final Button btnNA = new Button(getContext());
            LayoutUtils.copyParams(btnNAV, btnNA);
            llReportDefaultAnswer.addView(btnNA);
            final Button btnNV = new Button(getContext());
            LayoutUtils.copyParams(btnNVV, btnNV);
            llReportDefaultAnswer.addView(btnNV);

            final LinearLayout llReportCustomAnswer = new LinearLayout(getContext());
            LayoutUtils.copyParams(llReportCustomAnswerV, llReportCustomAnswer);
            llReportQuestionRow.addView(llReportCustomAnswer);

            LinearLayout llReportQuestionCtrlsRow = new LinearLayout(getContext());
            LayoutUtils.copyParams(llReportQuestionCtrlsRowV, llReportQuestionCtrlsRow);
            llReportQuestionsRow.addView(llReportQuestionCtrlsRow);

            LinearLayout llReportQuestionCtrlsCol1 = new LinearLayout(getContext());
            LayoutUtils.copyParams(llReportQuestionCtrlsCol1V, llReportQuestionCtrlsCol1);
            llReportQuestionCtrlsRow.addView(llReportQuestionCtrlsCol1);
            ImageButton btnCamera = new ImageButton(getContext());
            LayoutUtils.copyParams(btnCameraV, btnCamera);
            llReportQuestionCtrlsCol1.addView(btnCamera);
            ImageButton btnVideo = new ImageButton(getContext());
            LayoutUtils.copyParams(btnVideoV, btnVideo);
            llReportQuestionCtrlsCol1.addView(btnVideo);
            ImageButton btnAttach = new ImageButton(getContext());
            LayoutUtils.copyParams(btnAttachV, btnAttach);
            llReportQuestionCtrlsCol1.addView(btnAttach);
            // rtq stays null for items whose question is 0 or not found; such rows keep their
            // media and comment controls but get no text and no answer handlers.
            ReportTemplateQuestion rtq = null;
            NumberPicker npNumAffectedC = null;

            if(reportItem.getQuestion() != 0)
            {
                rtq = SQLiteHelper.getReportTemplateQuestion(activity.getApplicationContext(), reportItem.getQuestion());
                if(rtq != null) {
                    // Questions that count affected units get a horizontal picker from 0 to 9999
                    // that does not wrap. Scrolling writes the new value into the item at once.
                    // setValue(1) here does not call the change listener, and the item's stored
                    // count is shown later for non-section questions.
                    if (rtq.getNumAffected()) {
                        LinearLayout llNumAffectedC = new LinearLayout(getContext());
                        LayoutUtils.copyParams(llNumAffected, llNumAffectedC);
                        llReportQuestionRow.addView(llNumAffectedC);
                        TextView tvNumAffectedC = new TextView(getContext());
                        LayoutUtils.copyParams(tvNumAffected, tvNumAffectedC);
                        llNumAffectedC.addView(tvNumAffectedC);
                        npNumAffectedC = new NumberPicker(getContext());
                        LayoutUtils.copyParams(npNumAffected, npNumAffectedC);
                        llNumAffectedC.addView(npNumAffectedC);
                        npNumAffectedC.setMinValue(0);
                        npNumAffectedC.setMaxValue(9999);
                        npNumAffectedC.setWrapSelectorWheel(false);
                        npNumAffectedC.setOrientation(NumberPicker.HORIZONTAL);
                        npNumAffectedC.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                reportItem.setNumAffected(newVal);
                            }
                        });
                        npNumAffectedC.setValue(1);
                    }
                }
            }

            // The second controls column is right-aligned and holds the comment and action plan
            // buttons.
            LinearLayout llReportQuestionCtrlsCol2 = new LinearLayout(getContext());
            LayoutUtils.copyParams(llReportQuestionCtrlsCol2V, llReportQuestionCtrlsCol2);
            llReportQuestionCtrlsCol2.setGravity(Gravity.RIGHT);
            llReportQuestionCtrlsRow.addView(llReportQuestionCtrlsCol2);
            final ImageButton btnComment = new ImageButton(getContext());
            LayoutUtils.copyParams(btnCommentV, btnComment);
            llReportQuestionCtrlsCol2.addView(btnComment);
            final ImageButton btnActionPlan = new ImageButton(getContext());
            LayoutUtils.copyParams(btnActionPlanV, btnActionPlan);
            llReportQuestionCtrlsCol2.addView(btnActionPlan);

            LinearLayout llThumbnailsRow = new LinearLayout(getContext());
            LayoutUtils.copyParams(llThumbnailsRowV, llThumbnailsRow);
            llReportQuestionsRow.addView(llThumbnailsRow);
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
            // The scroll view takes only the prototype's layout params, not the other settings
            // that copyParams applies to the remaining views.
            horizontalScrollView.setLayoutParams(horizontalScrollViewV.getLayoutParams());
            llThumbnailsRow.addView(horizontalScrollView);
            final LinearLayout llThumbnails = new LinearLayout(getContext());
            LayoutUtils.copyParams(llThumbnailsV, llThumbnails);
            horizontalScrollView.addView(llThumbnails);

            // The row is remembered before any permission request so the grant can resume the
            // capture for it. Image capture needs CAMERA and WRITE_EXTERNAL_STORAGE; if either is
            // missing both are requested, after an explanation dialog when the system says a
            // rationale should be shown for the camera.
            btnCamera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectedReportItem = reportItem;
                    selectedLlThumbnails = llThumbnails;

                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        startImageCapture();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            new AlertDialog.Builder(getContext())
                                    .setTitle(getContext().getText(R.string.requestPermissionRationale_title))
                                    .setMessage(getContext().getText(R.string.requestPermissionRationale_reason_CAMERA))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_IMAGE_CAPTURE);
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_IMAGE_CAPTURE);
                        }
                    }
                }
            });
            // Same flow as the camera button, but checking CAMERA and READ_EXTERNAL_STORAGE and
            // requesting them under REQUEST_PERMISSION_VIDEO_CAPTURE.
            btnVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectedReportItem = reportItem;
                    selectedLlThumbnails = llThumbnails;

                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        startVideoCapture();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            new AlertDialog.Builder(getContext())
                                    .setTitle(getContext().getText(R.string.requestPermissionRationale_title))
                                    .setMessage(getContext().getText(R.string.requestPermissionRationale_reason_CAMERA))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_VIDEO_CAPTURE);
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_VIDEO_CAPTURE);
                        }
                    }
                }
            });
            // Opens a picker for any openable file. MainActivity gets the item and strip before
            // the activity starts the request, and receives the result as REQUEST_GET_CONTENT.
            // Nothing happens when no app can handle the intent.
            btnAttach.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    ((MainActivity) activity).setActualReportItem(reportItem);
                    ((MainActivity) activity).setActualThumbnails(llThumbnails);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(intent, MainActivity.REQUEST_GET_CONTENT);
                    }
                }
            });

            // A non-null media list shows the strip even when the list is empty; only a null list
            // hides it.
            List<ReportItemMedia> reportItemMediaList = SQLiteHelper.getReportItemMediaList(activity.getApplicationContext(), reportItem.getId());
            if (reportItemMediaList != null) {
                llThumbnails.removeAllViews();
                llThumbnails.setVisibility(View.VISIBLE);
                loadReportItemMedia(llThumbnails, reportItemMediaList);
            }else{
                llThumbnails.removeAllViews();
                llThumbnails.setVisibility(View.GONE);
            }

            // The comment icon reflects whether the stored comment is non-empty; openDialogComment
            // updates it after editing.
            if(reportItem.getComment() != null && !reportItem.getComment().isEmpty()){
                btnComment.setImageResource(R.drawable.ic_action_comment_selected);
            }else{
                btnComment.setImageResource(R.drawable.ic_action_comment_unselected);
            }

            btnComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        openDialogComment(btnComment, reportItem);

                }
            });

            // The action plan icon is selected when an item for this report item is already in
            // actionPlanList or stored in the database. A stored one is added to actionPlanList so
            // later clicks open it and Save writes it back.
            final ActionPlanItem actionPlanItem = getActionPlanItemByReportItemId(reportItem.getId());
            if(actionPlanItem == null) {
                ActionPlanItem storedActionPlanItem = SQLiteHelper.getActionPlanItemByReportItemId(activity.getApplicationContext(), reportItem.getId());
                if (storedActionPlanItem != null) {
                    btnActionPlan.setImageResource(R.drawable.ic_action_action_plan_selected);
                    actionPlanList.add(storedActionPlanItem);
                } else {
                    btnActionPlan.setImageResource(R.drawable.ic_action_action_plan_unselected);
                }
            }else{
                btnActionPlan.setImageResource(R.drawable.ic_action_action_plan_selected);
            }

            // actionPlanList is searched again at click time because OK in the dialog may have
            // added an item since the row was built.
            btnActionPlan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ActionPlanItem actionPlanItem = getActionPlanItemByReportItemId(reportItem.getId());
                    if(actionPlanItem != null) {
                        openDialogActionPlan(btnActionPlan, actionPlanItem, reportItem, false);
                    }else{
                        // A new plan starts as an ActionPlanItem marked tmp and newActionPlan and
                        // saved at once; the object returned by saveActionPlanItem is the one the
                        // dialog edits and whose id its media lookup uses.
                        ActionPlanItem newActionPlanItem = new ActionPlanItem();
                        newActionPlanItem.setTmp(true);
                        newActionPlanItem.setNewActionPlan(true);
                        newActionPlanItem = SQLiteHelper.saveActionPlanItem(getActivity().getApplicationContext(), newActionPlanItem);
                        openDialogActionPlan(btnActionPlan, newActionPlanItem, reportItem, true);
                    }
                }
            });

            if(reportItem.getQuestion() != 0)
            {
                if(rtq != null) {
                    // The text is the question index, ") " and the question converted from its
                    // stored rich-text format to HTML. TextUtils.concat keeps the styled text.
                    tvQuestion.setText(TextUtils.concat(rtq.getQuestionindex() + ") ", Html.fromHtml(Utils.quilljs2HTML(rtq.getQuestion()))));

                    // Section headers get a gray background and hide the answer and control rows;
                    // continue skips the rest of the loop, including the picker value restore.
                    if (rtq.getSection() != null && rtq.getSection()) {
                        tvQuestion.setBackgroundColor(getResources().getColor(R.color.graySection));
                        tvQuestion.setPadding(0,10,10,10);
                        llReportDefaultAnswer.setVisibility(View.GONE);
                        llReportCustomAnswer.setVisibility(View.GONE);
                        llReportQuestionCtrlsRow.setVisibility(View.GONE);
                        continue;
                    }else {

                        // Read before any selection is replayed, so it is the unselected text
                        // color every button is reset to.
                        final int unselTextColor = btnYes.getCurrentTextColor();

                        // A non-zero answer group replaces Yes/No/NA/NV with that group's choices.
                        // If the group has no answers, neither set is changed here and no answer
                        // handlers are attached.
                        if (rtq.getAnswerGroup() != null && rtq.getAnswerGroup() != 0) {

                            List<ReportItemAnswer> reportItemAnswerList = SQLiteHelper.getReportItemAnswer(activity.getApplicationContext(), rtq.getAnswerGroup());
                            if (reportItemAnswerList != null && reportItemAnswerList.size() > 0) {

                                // The custom answer container is cleared before filling so only
                                // this group's buttons are in it; the click handlers rely on every
                                // child being a Button.
                                llReportDefaultAnswer.setVisibility(View.GONE);
                                llReportCustomAnswer.setVisibility(View.VISIBLE);
                                llReportCustomAnswer.removeAllViews();
                                // Each choice becomes a button styled after one default button:
                                // answers with no conformance value look like NA, conformant ones
                                // like Yes, non-conformant ones like No. A click resets every
                                // button in the group to the unselected look, highlights this one
                                // and stores the answer's id as the item's choice.
                                for (final ReportItemAnswer ria : reportItemAnswerList) {

                                    Button btnAnswer = new Button(activity.getApplicationContext());
                                    if(ria.getConformant() == null){
                                        btnAnswer.setText(ria.getChoice());
                                        btnAnswer.setBackgroundResource(R.drawable.default_bg);
                                        btnAnswer.setGravity(btnNA.getGravity());
                                        btnAnswer.setTextColor(btnNA.getCurrentTextColor());
                                        btnAnswer.setTextSize(16);
                                        btnAnswer.setLayoutParams(btnNA.getLayoutParams());

                                        btnAnswer.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                for (int i = 0; i < llReportCustomAnswer.getChildCount(); i++) {
                                                    Button b = (Button) llReportCustomAnswer.getChildAt(i);
                                                    b.setBackgroundResource(R.drawable.default_bg);
                                                    b.setTextColor(unselTextColor);
                                                }

                                                btnAnswer.setBackgroundResource(R.drawable.na_bg);
                                                btnAnswer.setTextColor(getResources().getColor(R.color.white));
                                                reportItem.setChoice(ria.getId());
                                            }
                                        });
                                    }else if(ria.getConformant()){
                                        btnAnswer.setText(ria.getChoice());
                                        btnAnswer.setBackgroundResource(R.drawable.default_bg);
                                        btnAnswer.setGravity(btnYes.getGravity());
                                        btnAnswer.setTextColor(btnYes.getCurrentTextColor());
                                        btnAnswer.setTextSize(16);
                                        btnAnswer.setLayoutParams(btnYes.getLayoutParams());
                                        btnAnswer.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                for (int i = 0; i < llReportCustomAnswer.getChildCount(); i++) {
                                                    Button b = (Button) llReportCustomAnswer.getChildAt(i);
                                                    b.setBackgroundResource(R.drawable.default_bg);
                                                    b.setTextColor(unselTextColor);
                                                }

                                                btnAnswer.setBackgroundResource(R.drawable.yes_bg);
                                                // In weight templates a conformant answer's
                                                // highlight depends on its weight: 2 uses
                                                // yesweight2_bg, 1 uses no_bg, and any other or a
                                                // null weight keeps yes_bg.
                                                if(rt.getType() == Constants.REPORT_TEMPLATE_TYPE_WEIGHT){
                                                    Integer w = ria.getWeight();
                                                    if(w != null) {
                                                        if (w == 2) {
                                                            btnAnswer.setBackgroundResource(R.drawable.yesweight2_bg);
                                                        } else if (w == 1) {
                                                            btnAnswer.setBackgroundResource(R.drawable.no_bg);
                                                        }
                                                    }
                                                }
                                                btnAnswer.setTextColor(getResources().getColor(R.color.white));
                                                reportItem.setChoice(ria.getId());
                                            }
                                        });
                                    }else{
                                        btnAnswer.setText(ria.getChoice());
                                        btnAnswer.setBackgroundResource(R.drawable.default_bg);
                                        btnAnswer.setGravity(btnNo.getGravity());
                                        btnAnswer.setTextColor(btnNo.getCurrentTextColor());
                                        btnAnswer.setTextSize(16);
                                        btnAnswer.setLayoutParams(btnNo.getLayoutParams());
                                        btnAnswer.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                for (int i = 0; i < llReportCustomAnswer.getChildCount(); i++) {

                                                    Button b = (Button) llReportCustomAnswer.getChildAt(i);
                                                    b.setBackgroundResource(R.drawable.default_bg);
                                                    b.setTextColor(unselTextColor);

                                                }

                                                btnAnswer.setBackgroundResource(R.drawable.no_bg);
                                                btnAnswer.setTextColor(getResources().getColor(R.color.white));
                                                reportItem.setChoice(ria.getId());

                                            }
                                        });

                                    }

                                    llReportCustomAnswer.addView(btnAnswer);

                                    // Replaying the click for the stored choice highlights the
                                    // saved answer; it also writes the same id back to the item.
                                    if(reportItem.getChoice() != null && reportItem.getChoice().equals(ria.getId())){
                                        btnAnswer.callOnClick();
                                    }
                                }
                            }

                        } else {

                            // Default answers store fixed codes in the same choice field that
                            // custom answers use for answer ids: Yes 1, No 2, NA 3, NV 4.
                            llReportDefaultAnswer.setVisibility(View.VISIBLE);
                            llReportCustomAnswer.removeAllViews();
                            llReportCustomAnswer.setVisibility(View.GONE);
                            btnYes.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    btnYes.setBackgroundResource(R.drawable.yes_bg);
                                    btnNo.setBackgroundResource(R.drawable.default_bg);
                                    btnNA.setBackgroundResource(R.drawable.default_bg);
                                    btnNV.setBackgroundResource(R.drawable.default_bg);
                                    btnYes.setTextColor(getResources().getColor(R.color.white));
                                    btnNo.setTextColor(unselTextColor);
                                    btnNA.setTextColor(unselTextColor);
                                    btnNV.setTextColor(unselTextColor);
                                    reportItem.setChoice(1L);

                                }
                            });
                            btnNo.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    btnYes.setBackgroundResource(R.drawable.default_bg);
                                    btnNo.setBackgroundResource(R.drawable.no_bg);
                                    btnNA.setBackgroundResource(R.drawable.default_bg);
                                    btnNV.setBackgroundResource(R.drawable.default_bg);
                                    btnYes.setTextColor(unselTextColor);
                                    btnNo.setTextColor(getResources().getColor(R.color.white));
                                    btnNA.setTextColor(unselTextColor);
                                    btnNV.setTextColor(unselTextColor);
                                    reportItem.setChoice(2L);

                                }
                            });
                            btnNA.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    btnYes.setBackgroundResource(R.drawable.default_bg);
                                    btnNo.setBackgroundResource(R.drawable.default_bg);
                                    btnNA.setBackgroundResource(R.drawable.na_bg);
                                    btnNV.setBackgroundResource(R.drawable.default_bg);
                                    btnYes.setTextColor(unselTextColor);
                                    btnNo.setTextColor(unselTextColor);
                                    btnNA.setTextColor(getResources().getColor(R.color.white));
                                    btnNV.setTextColor(unselTextColor);
                                    reportItem.setChoice(3L);

                                }
                            });
                            btnNV.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    btnYes.setBackgroundResource(R.drawable.default_bg);
                                    btnNo.setBackgroundResource(R.drawable.default_bg);
                                    btnNA.setBackgroundResource(R.drawable.default_bg);
                                    btnNV.setBackgroundResource(R.drawable.nv_bg);
                                    btnYes.setTextColor(unselTextColor);
                                    btnNo.setTextColor(unselTextColor);
                                    btnNA.setTextColor(unselTextColor);
                                    btnNV.setTextColor(getResources().getColor(R.color.white));
                                    reportItem.setChoice(4L);

                                }
                            });

                            // Restores the saved selection. Any non-zero choice other than 1, 2 or
                            // 3 shows as NV: a stored 7 highlights NV and, through the replayed
                            // click, the item's choice becomes 4.
                            if(reportItem.getChoice() != null && reportItem.getChoice() != 0){
                                if(reportItem.getChoice() == 1L) {
                                    btnYes.callOnClick();
                                }else if(reportItem.getChoice() == 2L) {
                                    btnNo.callOnClick();
                                }else if(reportItem.getChoice() == 3L) {
                                    btnNA.callOnClick();
                                }else {
                                    btnNV.callOnClick();
                                }
                            } else {
                                // With no choice all four buttons show the unselected background.
                                btnYes.setBackgroundResource(R.drawable.default_bg);
                                btnNo.setBackgroundResource(R.drawable.default_bg);
                                btnNA.setBackgroundResource(R.drawable.default_bg);
                                btnNV.setBackgroundResource(R.drawable.default_bg);
                            }
                        }

                    }

                    // Shows the stored affected count; reached only for non-section questions with
                    // a picker.
                    if(npNumAffectedC != null){
                        npNumAffectedC.setValue(reportItem.getNumAffected());
                    }

                }
            }
        }
    }

    /**
     * Linear search of actionPlanList for the item linked to a report item id. Returns the first
     * match, or null when none matches or the list is null.
     */
    private ActionPlanItem getActionPlanItemByReportItemId(long reportItemId){
        if(actionPlanList != null){
            for(ActionPlanItem item : actionPlanList){
                if(item.getReportItem() == reportItemId){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Launches the camera app for selectedReportItem. On API 21 and later a temporary .jpg is
     * created, its path passed as EXTRA_OUTPUT and as a "PhotoPath" extra and registered with
     * MainActivity; below that no output file is set. If the file cannot be created the error is
     * logged and the camera is not started. The result reaches MainActivity as
     * REQUEST_IMAGE_CAPTURE.
     */
    public void startImageCapture() {

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            ((MainActivity) this.getActivity()).setActualReportItem(selectedReportItem);
            ((MainActivity) this.getActivity()).setActualThumbnails(selectedLlThumbnails);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File photoFile = FileUtils.createTmpImageFile(".jpg");
                captureIntent.putExtra("PhotoPath",
                        "file:" + photoFile.getAbsolutePath());

                ((MainActivity) this.getActivity()).setCameraFile(photoFile);

                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }

            this.getActivity().startActivityForResult(captureIntent, MainActivity.REQUEST_IMAGE_CAPTURE);
        } catch (IOException e) {
            Log.e(this.getClass().getName() + ".startImageCapture", "Image file creation failed", e);
        }
    }

    /**
     * Same as startImageCapture for an action plan item. The item and strip come as parameters so
     * both the dialog and onRequestPermissionsResult can call it; the result code is
     * REQUEST_IMAGE_CAPTURE_ACTIONPLAN.
     */
    public void startImageCaptureActionPlan(ActionPlanItem actionPlanItem, LinearLayout llThumbnails) {

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            MainActivity.mainActivity.setActualThumbnails(llThumbnails);
            MainActivity.mainActivity.setActualActionPlanItem(actionPlanItem);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File photoFile = FileUtils.createTmpImageFile(".jpg");
                captureIntent.putExtra("PhotoPath",
                        "file:" + photoFile.getAbsolutePath());

                ((MainActivity) this.getActivity()).setCameraFile(photoFile);

                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }

            this.getActivity().startActivityForResult(captureIntent, MainActivity.REQUEST_IMAGE_CAPTURE_ACTIONPLAN);
        } catch (IOException e) {
            Log.e(this.getClass().getName() + ".startImageCapture", "Image file creation failed", e);
        }
    }

    /**
     * Starts video recording for selectedReportItem, limited to 20 seconds since
     * EXTRA_DURATION_LIMIT is in seconds. Nothing starts when no app handles video capture;
     * otherwise MainActivity receives REQUEST_VIDEO_CAPTURE.
     */
    public void startVideoCapture(){

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,20);
        ((MainActivity)this.getActivity()).setActualReportItem(selectedReportItem);
        ((MainActivity)this.getActivity()).setActualThumbnails(selectedLlThumbnails);
        if(takeVideoIntent.resolveActivity(this.getActivity().getPackageManager()) != null) {
            this.getActivity().startActivityForResult(takeVideoIntent, MainActivity.REQUEST_VIDEO_CAPTURE);
        }
    }

    /**
     * Video counterpart of startImageCaptureActionPlan, with the same 20-second limit and the
     * result code REQUEST_VIDEO_CAPTURE_ACTIONPLAN.
     */
    public void startVideoCaptureActionPlan(ActionPlanItem actionPlanItem, LinearLayout llThumbnails){

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,20);
        MainActivity.mainActivity.setActualThumbnails(llThumbnails);
        MainActivity.mainActivity.setActualActionPlanItem(actionPlanItem);
        if(takeVideoIntent.resolveActivity(this.getActivity().getPackageManager()) != null) {
            this.getActivity().startActivityForResult(takeVideoIntent, MainActivity.REQUEST_VIDEO_CAPTURE_ACTIONPLAN);
        }

    }

    /**
     * Edits one item's comment. OK writes the text to the item and saves that item at once, apart
     * from Save, then updates the icon; empty text leaves it unselected. Cancel leaves the item
     * unchanged.
     */
    private void openDialogComment(final ImageButton btnComment, final ReportItem reportItem){

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_comment);
        dialog.setTitle(R.string.rep_comment);
        final EditText edtComment = dialog.findViewById(R.id.edtComment);
        ImageButton btnOkComment = dialog.findViewById(R.id.btnOkComment);
        ImageButton btnCancelComment = dialog.findViewById(R.id.btnCancelComment);

        btnOkComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                reportItem.setComment(edtComment.getText().toString());
                SQLiteHelper.saveReportItem(getActivity().getApplicationContext(), reportItem);
                if(reportItem.getComment() != null && reportItem.getComment().length() > 0){
                    btnComment.setImageResource(R.drawable.ic_action_comment_selected);
                }else{
                    btnComment.setImageResource(R.drawable.ic_action_comment_unselected);
                }
                btnComment.refreshDrawableState();
                dialog.dismiss();

            }
        });

        btnCancelComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        edtComment.setText(reportItem.getComment());
        dialog.show();
        // Attributes are applied after show(), when the dialog window exists, making it full width
        // with a height that fits its content.
        dialog.getWindow().setAttributes(getAttributesDialog(dialog));
    }

    /**
     * Edits an action plan item in a dialog. Types, risks and users come from the database. An
     * existing item (isNew false) fills the fields from its values; a new one gets today's date
     * and the report's site. OK copies the fields into the item and adds it to actionPlanList, so
     * the values reach the database only when Save runs. Media buttons follow the row buttons but
     * target this item and the dialog's strip.
     */
    private void openDialogActionPlan(final ImageButton btnActionPlan, final ActionPlanItem actionPlanItem, final ReportItem reportItem, boolean isNew){

        final Activity activity = this.getActivity();
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_action_plan);
        dialog.setTitle("Plano de ação:");

        final Spinner spinActionType = (Spinner) dialog.findViewById(R.id.spinActionType);
        final Spinner spinActionRisk = (Spinner) dialog.findViewById(R.id.spinActionRisk);
        final CheckBox cbActionSystemic = dialog.findViewById(R.id.spinActionSystemic);
        final ImageButton btnOkActionPlan = (ImageButton) dialog.findViewById(R.id.btnOkActionPlan);
        final ImageButton btnCancelActionPlan = (ImageButton) dialog.findViewById(R.id.btnCancelActionPlan);
        final ImageButton btDatePickEstimated = dialog.findViewById(R.id.btDatePickEstimated);
        final EditText edtDateActionPlan = (EditText) dialog.findViewById(R.id.edtDateActionPlan);
        final EditText edtActionProposal = (EditText) dialog.findViewById(R.id.edtActionProposal);
        final EditText edtActionExecuted = (EditText) dialog.findViewById(R.id.edtActionExecuted);
        final EditText edtSite = (EditText) dialog.findViewById(R.id.edtSite);
        final LinearLayout llThumbnails = (LinearLayout) dialog.findViewById(R.id.llThumbnails);
        final LinearLayout llActionExecuted = (LinearLayout) dialog.findViewById(R.id.llActionExecuted);
        final AutoCompleteTextView edtPersonalResponsibility = (AutoCompleteTextView) dialog.findViewById(R.id.edtPersonalResponsibility);
        final ImageButton btnCamera = (ImageButton) dialog.findViewById(R.id.btnCamera);
        final ImageButton btnVideo = (ImageButton) dialog.findViewById(R.id.btnVideo);
        final ImageButton btnAttach = (ImageButton) dialog.findViewById(R.id.btnAttach);
        final RadioGroup rgStatus = dialog.findViewById(R.id.rgStatus);
        RadioButton rbStatusOpened = dialog.findViewById(R.id.rbStatusOpened);
        RadioButton rbStatusClosed = dialog.findViewById(R.id.rbStatusClosed);
        RadioButton rbStatusVerified = dialog.findViewById(R.id.rbStatusVerified);

        Locale currentLocale = MainActivity.currentLocale;
        // Names use the Portuguese text when the app locale's language starts with "pt", otherwise
        // the English text. Array order follows list order, which the spinner positions and the id
        // lookups below depend on.
        List<ActionPlanItemType> actionPlanItemTypeList = SQLiteHelper.getActionPlanItemTypeList(activity.getApplicationContext());
        String[] actionPlanItemTypeArray = new String[actionPlanItemTypeList.size()];
        for(int i = 0; i < actionPlanItemTypeList.size(); i++){
            if(currentLocale.getLanguage().startsWith("pt")){
                actionPlanItemTypeArray[i] = actionPlanItemTypeList.get(i).getNamePt();
            }else{
                actionPlanItemTypeArray[i] = actionPlanItemTypeList.get(i).getNameEn();
            }
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, actionPlanItemTypeArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinActionType.setAdapter(spinnerArrayAdapter);

        List<ActionPlanRisk> actionPlanRiskList = SQLiteHelper.getActionPlanRiskList(activity.getApplicationContext());
        String[] actionPlanRiskArray = new String[actionPlanRiskList.size()];
        for(int i = 0; i < actionPlanRiskList.size(); i++){
            if(currentLocale.getLanguage().startsWith("pt")){
                actionPlanRiskArray[i] = actionPlanRiskList.get(i).getNamePt();
            }else{
                actionPlanRiskArray[i] = actionPlanRiskList.get(i).getNameEn();
            }
        }
        ArrayAdapter<String> spinnerRiskAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, actionPlanRiskArray);
        spinnerRiskAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinActionRisk.setAdapter(spinnerRiskAdapter);

        List<UserInfo> userInfoList = SQLiteHelper.getUserInfoList(activity.getApplicationContext());
        String[] userInfoArray = new String[userInfoList.size()];
        for(int i = 0; i < userInfoList.size(); i++){
            userInfoArray[i] = userInfoList.get(i).getName() + " <" + userInfoList.get(i).getEmail() + ">";
        }
        // UserInfoAdapter supplies the suggestions and remembers the picked user, read back on OK
        // through getUserInfoSelected.
        final UserInfoAdapter usersAdapter = new UserInfoAdapter(activity, android.R.layout.simple_dropdown_item_1line, 0, userInfoList);
        usersAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
        // Suggestions appear after one typed character.
        edtPersonalResponsibility.setThreshold(1);
        edtPersonalResponsibility.setAdapter(usersAdapter);
        // Every change to the responsible text re-evaluates whether the executed-action section
        // and thumbnails are shown.
        edtPersonalResponsibility.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                changeActionFromUserSelected(s, llActionExecuted, llThumbnails);
            }
        });

        btnOkActionPlan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The creation date is set once, on the first OK; the modification date changes on
                // every OK.
                if(actionPlanItem.getCreationDate() == null){
                    actionPlanItem.setCreationDate(new Date());
                }
                actionPlanItem.setLastModification(new Date());
                actionPlanItem.setReportItem(reportItem.getId());
                actionPlanItem.setProposal(edtActionProposal.getText().toString());
                actionPlanItem.setExecuted(edtActionExecuted.getText().toString());
                actionPlanItem.setSite(edtSite.getText().toString());
                // The typed date is parsed with Utils.convertStringToDate, the counterpart of the
                // convertDateToString used to fill the field.
                actionPlanItem.setEstimatedClose(Utils.convertStringToDate(getActivity(), edtDateActionPlan.getText().toString()));
                // ArrayAdapter item ids equal positions, so stored values are position plus one:
                // the second type, at position 1, is stored as 2.
                actionPlanItem.setItemType(1L + spinActionType.getSelectedItemId());
                actionPlanItem.setRisk(1 + (int) spinActionRisk.getSelectedItemId());
                actionPlanItem.setSystemic(cbActionSystemic.isChecked());
                UserInfo userInfoSelected = usersAdapter.getUserInfoSelected();
                // Without a picked user the previous responsible id is kept.
                if(userInfoSelected != null) {
                    actionPlanItem.setResponsableId(userInfoSelected.getId());
                }
                // Status maps to dates: opened clears both, closed sets closedDate to now and
                // clears the verified date, verified sets both to now. With no radio button
                // checked neither date changes.
                int selectedId = rgStatus.getCheckedRadioButtonId();
                if(selectedId == rbStatusOpened.getId()){
                    actionPlanItem.setClosedDate(null);
                    actionPlanItem.setClosedDateVerified(null);
                }else if(selectedId == rbStatusClosed.getId()){
                    actionPlanItem.setClosedDate(new Date());
                    actionPlanItem.setClosedDateVerified(null);
                }else if(selectedId == rbStatusVerified.getId()){
                    actionPlanItem.setClosedDate(new Date());
                    actionPlanItem.setClosedDateVerified(new Date());
                }

                // The row's icon is selected as soon as OK is pressed, before Save.
                btnActionPlan.setImageResource(R.drawable.ic_action_action_plan_selected);
                btnActionPlan.refreshDrawableState();
                actionPlanList.add(actionPlanItem);
                dialog.dismiss();
            }
        });

        btnCancelActionPlan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        btDatePickEstimated.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDatePickerDialog(v, edtDateActionPlan);

            }
        });

        // For an existing item the status radio is derived from the dates: both set is verified,
        // only closedDate is closed, neither is opened.
        if(!isNew) {
            edtActionProposal.setText(actionPlanItem.getProposal());
            edtActionExecuted.setText(actionPlanItem.getExecuted());
            edtSite.setText(actionPlanItem.getSite());
            if (actionPlanItem.getEstimatedClose() != null) {
                edtDateActionPlan.setText(Utils.convertDateToString(getActivity(), actionPlanItem.getEstimatedClose()));
            }
            // The spinners are positioned by finding the list index whose id equals the stored
            // value.
            spinActionType.setSelection(getSelectedActionPlanItemType(actionPlanItemTypeList, actionPlanItem.getItemType()));
            spinActionRisk.setSelection(getSelectedActionPlanRisk(actionPlanRiskList, actionPlanItem.getRisk().longValue()));
            cbActionSystemic.setChecked(actionPlanItem.getSystemic());
            if (actionPlanItem.getResponsableId() != null) {
                UserInfo userInfo = SQLiteHelper.getUserById(activity.getApplicationContext(), actionPlanItem.getResponsableId());
                if(userInfo != null) {
                    // The responsible text uses the same "name <email>" form that
                    // changeActionFromUserSelected compares against.
                    edtPersonalResponsibility.setText(userInfo.getName() + " <" + userInfo.getEmail() + ">");
                }
            }
            if (actionPlanItem.getClosedDate() != null) {
                if (actionPlanItem.getClosedDateVerified() != null) {
                    rbStatusVerified.setChecked(true);
                } else {
                    rbStatusClosed.setChecked(true);
                }
            } else {
                rbStatusOpened.setChecked(true);
            }
        }else{
            // New items default to today as estimated close and to the report's site.
            edtDateActionPlan.setText(Utils.convertDateToString(getActivity(), new Date()));
            edtSite.setText(report.getSite());
        }

        // Stores the item and strip for onRequestPermissionsResult, then captures with the same
        // permission flow as the row camera button under
        // REQUEST_PERMISSION_IMAGE_CAPTURE_ACTIONPLAN.
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedActionPlanItem = actionPlanItem;
                selectedLlThumbnails = llThumbnails;
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startImageCaptureActionPlan(actionPlanItem, llThumbnails);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getContext().getText(R.string.requestPermissionRationale_title))
                                .setMessage(getContext().getText(R.string.requestPermissionRationale_reason_CAMERA))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_IMAGE_CAPTURE_ACTIONPLAN);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_IMAGE_CAPTURE_ACTIONPLAN);
                    }
                }

            }
        });
        // Video counterpart of the dialog camera button, checking CAMERA and READ_EXTERNAL_STORAGE
        // and using REQUEST_PERMISSION_VIDEO_CAPTURE_ACTIONPLAN.
        btnVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedActionPlanItem = actionPlanItem;
                selectedLlThumbnails = llThumbnails;
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startVideoCaptureActionPlan(actionPlanItem, llThumbnails);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getContext().getText(R.string.requestPermissionRationale_title))
                                .setMessage(getContext().getText(R.string.requestPermissionRationale_reason_CAMERA))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_VIDEO_CAPTURE_ACTIONPLAN);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_VIDEO_CAPTURE_ACTIONPLAN);
                    }
                }

            }
        });
        // Like the row attach button, but MainActivity gets the action plan item and receives the
        // result as REQUEST_GET_CONTENT_ACTIONPLAN.
        btnAttach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                MainActivity.mainActivity.setActualActionPlanItem(actionPlanItem);
                MainActivity.mainActivity.setActualThumbnails(llThumbnails);
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivityForResult(intent, MainActivity.REQUEST_GET_CONTENT_ACTIONPLAN);
                }
            }
        });

        // Media are read for the item's id; as in the rows, a non-null list shows the strip even
        // when empty.
        List<ActionPlanItemMedia> actionPlanItemMediaList = SQLiteHelper.getActionPlanItemMediaList(activity.getApplicationContext(), actionPlanItem.getId());
        if(actionPlanItemMediaList != null){
            llThumbnails.removeAllViews();
            llThumbnails.setVisibility(View.VISIBLE);
            loadActionPlanItemMedia(llThumbnails, actionPlanItemMediaList);
        }else{
            llThumbnails.removeAllViews();
            llThumbnails.setVisibility(View.GONE);
        }

        // Runs after the media strip is shown above, so the strip is hidden again unless the
        // responsible text matches the logged-in user.
        changeActionFromUserSelected(edtPersonalResponsibility.getText(), llActionExecuted, llThumbnails);

        dialog.show();
        dialog.getWindow().setAttributes(getAttributesDialog(dialog));
    }

    /**
     * Shows the executed-action section and the thumbnail strip only when the responsible text
     * equals the logged-in user written as name, a space, and the email in angle brackets. Any
     * other text, including null or a partial name, hides both.
     */
    private void changeActionFromUserSelected(Editable s, final LinearLayout llActionExecuted, final LinearLayout llThumbnails){

        String userText = LoginActivity.LOGIN_USER.getName() + " <" + LoginActivity.LOGIN_USER.getEmail() + ">";
        if(s != null && userText.equals(s.toString())) {
            llActionExecuted.setVisibility(View.VISIBLE);
            llThumbnails.setVisibility(View.VISIBLE);
        }else{
            llActionExecuted.setVisibility(View.GONE);
            llThumbnails.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the index of the first type whose id equals itemType, or -1 when none matches or
     * itemType is null.
     */
    private int getSelectedActionPlanItemType(List<ActionPlanItemType> actionPlanItemTypeList, Long itemType){

        int pos = -1;
        for(int i = 0; i < actionPlanItemTypeList.size(); i++){
            if(actionPlanItemTypeList.get(i).getId().equals(itemType)){
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Same lookup for risks; the caller converts the item's risk to Long first so equals compares
     * Long with Long.
     */
    private int getSelectedActionPlanRisk(List<ActionPlanRisk> actionPlanRiskList, Long risk){

        int pos = -1;
        for(int i = 0; i < actionPlanRiskList.size(); i++){
            if(actionPlanRiskList.get(i).getId().equals(risk)){
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Copies the dialog window's current attributes and overrides only the width, to match the
     * parent, and the height, to wrap the content.
     */
    private WindowManager.LayoutParams getAttributesDialog(Dialog dialog){

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return lp;
    }

    /**
     * Opens the date picker bound to the given field, shown through the activity's framework
     * FragmentManager rather than the support one.
     */
    public void showDatePickerDialog(View v, EditText edtDateActionPlan) {

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setEdtDateInspection(edtDateActionPlan);
        fragment.show(getActivity().getFragmentManager(), "datePicker");

    }

    /**
     * Appends one tile per media record: a 194×110 preview above a delete button. Images show the
     * stored file with its saved drawing laid over when present, videos a frame with a play icon,
     * and other files a document icon. When the source cannot be read, or the MIME type is null, a
     * placeholder is shown and tapping the tile does nothing.
     */
    private void loadReportItemMedia(final LinearLayout llThumbnails, List<ReportItemMedia> reportItemMediaList){

        for(final ReportItemMedia reportItemMedia : reportItemMediaList){


            LinearLayout llImage = new LinearLayout(getActivity().getApplicationContext());
            llImage.setOrientation(LinearLayout.VERTICAL);
            ImageView mImageView = new ImageView(getActivity().getApplicationContext());
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setPadding(10,10,10,10);

            boolean fileNotFound = false;

            if(reportItemMedia.getMimeType() != null) {
                if (reportItemMedia.getMimeType().startsWith("image")) {

                    Bitmap bitmap = FileUtils.convertFileToImageBitmap(reportItemMedia.getId());
                    if(bitmap != null) {
                        Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(reportItemMedia.getId());
                        if(bitmapOverlay != null){
                            // Both bitmaps are cut to the same 194×110 size before
                            // FileUtils.overlay combines them.
                            Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                            Bitmap imageBitmapOverlay = ThumbnailUtils.extractThumbnail(bitmapOverlay, 194, 110);
                            Bitmap overlay = FileUtils.overlay(imageBitmap, imageBitmapOverlay);
                            mImageView.setImageBitmap(overlay);
                        }else {
                            Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                            mImageView.setImageBitmap(imageBitmap);
                        }
                    }else{
                        fileNotFound = true;
                        Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found), 194, 110);
                        mImageView.setImageBitmap(imageBitmap);
                    }

                } else if (reportItemMedia.getMimeType().startsWith("video")) {

                    String filePath = FileUtils.getFilePathByItemMediaId(reportItemMedia.getId());

                    // MICRO_KIND returns a small frame; it is center-cropped to the tile size, and
                    // the play icon is scaled to the same size before MediaUtils.overlay draws it
                    // on top.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    if(bitmap != null) {
                        Bitmap bitmapResize = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                        bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.play_button), 194, 110);
                        Bitmap imageBitmap = MediaUtils.overlay(bitmapResize, bitmap);
                        mImageView.setImageBitmap(imageBitmap);
                    }else{

                        fileNotFound = true;
                        bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.video_not_found), 194, 110);
                        mImageView.setImageBitmap(bitmap);
                    }

                } else {
                    // Non-image, non-video files only need to exist; their content is not read.
                    File file = new File(FileUtils.getFilePathByItemMediaId(reportItemMedia.getId()));
                    if(file.exists()){
                        Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
                        mImageView.setImageBitmap(imageBitmap);
                    }else{
                        fileNotFound = true;
                        Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.file_not_found), 194, 110);
                        mImageView.setImageBitmap(imageBitmap);
                    }
                }
            }else{
                // A record without a MIME type shows the document icon but counts as not found, so
                // no tap handler is added.
                fileNotFound = true;
                Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
                mImageView.setImageBitmap(imageBitmap);
            }
            ImageButton deleteButton = new ImageButton(getActivity().getApplicationContext());
            deleteButton.setImageResource(R.drawable.ic_action_delete);
            deleteButton.setBackgroundColor(Color.TRANSPARENT);
            // Deleting removes the tile and the database record at once, apart from Save; llImage
            // is this iteration's tile, captured by the listener.
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    llThumbnails.removeView(llImage);
                    llThumbnails.refreshDrawableState();
                    SQLiteHelper.deleteReportItemMedia(getActivity().getApplicationContext(), reportItemMedia);

                }
            });

            if(!fileNotFound){
                // Images open in CanvasActivity for drawing, with the record and image view given
                // to MainActivity before the activity starts the request as
                // REQUEST_CANVAS_ACTIVITY. Videos and other files go to any viewer app through
                // ACTION_VIEW with a file URI and the stored MIME type.
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reportItemMedia.getMimeType().startsWith("image")) {

                            Intent intent = new Intent(getContext(), CanvasActivity.class);
                            Bundle b = new Bundle();
                            b.putLong("id", reportItemMedia.getId());
                            b.putBoolean("isRim", true);
                            b.putBoolean("isEdit", true);
                            ((MainActivity) getActivity()).setActualReportItemMedia(reportItemMedia);
                            ((MainActivity) getActivity()).setImageView(mImageView);
                            intent.putExtras(b);
                            getActivity().startActivityForResult(intent, MainActivity.REQUEST_CANVAS_ACTIVITY);
                        } else if (reportItemMedia.getMimeType().startsWith("video")) {

                            File file = new File(FileUtils.getFilePathByItemMediaId(reportItemMedia.getId()));
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                            intent.setDataAndType(Uri.fromFile(file), reportItemMedia.getMimeType());
                            getActivity().startActivity(intent);
                        } else {
                            File file = new File(FileUtils.getFilePathByItemMediaId(reportItemMedia.getId()));
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                            intent.setDataAndType(Uri.fromFile(file), reportItemMedia.getMimeType());
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }
            llImage.addView(mImageView);
            llImage.addView(deleteButton);

            llThumbnails.addView(llImage);
        }

    }

    /**
     * Same tile building as loadReportItemMedia for action plan media. Differences: deletion uses
     * deleteActionPlanItemMedia, and canvas drawing passes isRim false with
     * REQUEST_CANVAS_ACTIVITY_ACTIONPLAN.
     */
    private void loadActionPlanItemMedia(final LinearLayout llThumbnails, List<ActionPlanItemMedia> actionPlanItemMediaList){

        for(final ActionPlanItemMedia actionPlanItemMedia : actionPlanItemMediaList){

            LinearLayout llImage = new LinearLayout(getActivity().getApplicationContext());
            llImage.setOrientation(LinearLayout.VERTICAL);
            ImageView mImageView = new ImageView(getActivity().getApplicationContext());
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setPadding(10,10,10,10);

            boolean fileNotFound = false;

            if(actionPlanItemMedia.getMimeType() != null) {
                if (actionPlanItemMedia.getMimeType().startsWith("image")) {

                    Bitmap bitmap = FileUtils.convertFileToImageBitmap(actionPlanItemMedia.getId());
                    if(bitmap != null) {
                        Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(actionPlanItemMedia.getId());
                        if(bitmapOverlay != null){
                            Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                            Bitmap imageBitmapOverlay = ThumbnailUtils.extractThumbnail(bitmapOverlay, 194, 110);
                            Bitmap overlay = FileUtils.overlay(imageBitmap, imageBitmapOverlay);
                            mImageView.setImageBitmap(overlay);
                        }else {
                            Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                            mImageView.setImageBitmap(imageBitmap);
                        }
                    }else{
                        fileNotFound = true;
                        Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found), 194, 110);
                        mImageView.setImageBitmap(imageBitmap);
                    }

                } else if (actionPlanItemMedia.getMimeType().startsWith("video")) {

                    String filePath = FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId());

                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    if(bitmap != null) {
                        Bitmap bitmapResize = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                        bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.play_button), 194, 110);
                        Bitmap imageBitmap = MediaUtils.overlay(bitmapResize, bitmap);
                        mImageView.setImageBitmap(imageBitmap);
                    }else{

                        fileNotFound = true;
                        bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.video_not_found), 194, 110);
                        mImageView.setImageBitmap(bitmap);
                    }

                } else {
                    File file = new File(FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId()));
                    if(file.exists()){
                        Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
                        mImageView.setImageBitmap(imageBitmap);
                    }else{
                        fileNotFound = true;
                        Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.file_not_found), 194, 110);
                        mImageView.setImageBitmap(imageBitmap);
                    }
                }
            }else{
                fileNotFound = true;
                Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
                mImageView.setImageBitmap(imageBitmap);
            }

            ImageButton deleteButton = new ImageButton(getActivity().getApplicationContext());
            deleteButton.setImageResource(R.drawable.ic_action_delete);
            deleteButton.setBackgroundColor(Color.TRANSPARENT);
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    llThumbnails.removeView(llImage);
                    llThumbnails.refreshDrawableState();
                    SQLiteHelper.deleteActionPlanItemMedia(getActivity().getApplicationContext(), actionPlanItemMedia);

                }
            });
            if(!fileNotFound){
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionPlanItemMedia.getMimeType().startsWith("image")) {

                            Intent intent = new Intent(getContext(), CanvasActivity.class);
                            Bundle b = new Bundle();
                            b.putLong("id", actionPlanItemMedia.getId());
                            b.putBoolean("isRim", false);
                            b.putBoolean("isEdit", true);
                            ((MainActivity) getActivity()).setActualActionPlanItemMedia(actionPlanItemMedia);
                            ((MainActivity) getActivity()).setImageView(mImageView);
                            intent.putExtras(b);
                            getActivity().startActivityForResult(intent, MainActivity.REQUEST_CANVAS_ACTIVITY_ACTIONPLAN);
                        } else if (actionPlanItemMedia.getMimeType().startsWith("video")) {

                            File file = new File(FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId()));
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                            intent.setDataAndType(Uri.fromFile(file), actionPlanItemMedia.getMimeType());
                            getActivity().startActivity(intent);
                        } else {
                            File file = new File(FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId()));
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                            intent.setDataAndType(Uri.fromFile(file), actionPlanItemMedia.getMimeType());
                            getActivity().startActivity(intent);
                        }
                    }
                });

            }

            llImage.addView(mImageView);
            llImage.addView(deleteButton);

            llThumbnails.addView(llImage);
        }

    }

    /**
     * Resumes the capture that asked for permission once both requested permissions are granted,
     * using the selected item and strip stored before the request. A denial, or an interrupted
     * request that returns an empty result array, starts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_IMAGE_CAPTURE: {

                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    startImageCapture();

                }
                break;
            }
            case REQUEST_PERMISSION_VIDEO_CAPTURE: {

                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    startVideoCapture();

                }
                break;
            }
            case REQUEST_PERMISSION_IMAGE_CAPTURE_ACTIONPLAN: {
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startImageCaptureActionPlan(selectedActionPlanItem, selectedLlThumbnails);
                }
                break;
            }
            case REQUEST_PERMISSION_VIDEO_CAPTURE_ACTIONPLAN: {
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startVideoCaptureActionPlan(selectedActionPlanItem, selectedLlThumbnails);
                }
            }
        }
    }


    /**
     * Background loop that updates tvTimer about once a second with the total time as hours, a
     * blinking separator and minutes followed by "h". startTime is taken at construction, so the
     * session length measured on Save also counts any time before execute() runs.
     */
    class TimerTask extends AsyncTask {

        private TextView tvTimer;
        /**
         * Stored total in milliseconds; stays 0 when the report had no timer.
         */
        private long timer;
        private long startTime;
        /**
         * Flips on every pass, so the separator alternates between ":" and a space.
         */
        boolean timerblink;

        public TimerTask(TextView tvTimer, Long timer){
            this.startTime = System.currentTimeMillis();
            this.tvTimer = tvTimer;
            if(timer != null){
                this.timer = timer;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            while(!isCancelled()) {
                String blinkSeparator = null;
                if(timerblink)
                    blinkSeparator = ":";
                else
                    blinkSeparator = " ";
                timerblink = !timerblink;
                // Total shown is the stored milliseconds plus time since construction. Example:
                // 3000000 stored plus 660000 elapsed is 3660000 ms, giving hours 1 and minute 1,
                // shown as "01:01h" or "01 01h".
                long diff = timer + (System.currentTimeMillis() - startTime);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(diff);
                // Whole elapsed hours, days included, so 13 elapsed hours shows as "13".
                String hours = String.valueOf(diff / 3600000L);
                if(hours.length() < 2){
                    hours = "0" + hours;
                }
                // Minutes come from a UTC calendar set to the total, so they are the minutes
                // within the current hour, 0 to 59, with no device time zone offset mixed in.
                String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
                if(minutes.length() < 2){
                    minutes = "0" + minutes;
                }
                String text = hours + blinkSeparator + minutes + "h";
                // publishProgress hands the text to onProgressUpdate, which runs on the main
                // thread where the view may be changed.
                publishProgress(text);
                try{
                    Thread.sleep(1000);
                }catch(InterruptedException e){
                    Log.e("TimerTask", e.getMessage(), e);
                    this.cancel(false);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Receives the single string published by doInBackground.
            tvTimer.setText((String)values[0]);
        }

        /**
         * Construction time in milliseconds; Save subtracts it from the current time to get this
         * session's length.
         */
        public long getStartTime() {
            return startTime;
        }
    }
}

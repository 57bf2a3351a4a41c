/*
 * Runs a full download sync on a background thread: after the first list from the web service
 * comes back authenticated, it fetches each entity list in a fixed order, downloads the image and
 * media files tied to reports, media items and templates, then parses every remaining response
 * into model objects and saves all lists through SQLiteHelper. Three requests depend on earlier
 * ones, because their id lists come from those responses: report item media from reports, action
 * plan item media from action plan items, and report item answers from template questions. A
 * single step counter drives the progress bar from onPreExecute through onProgressUpdate on the UI
 * thread. onPostExecute then either records the sync time and tells SyncFragment the sync
 * finished, or sets a timeout flag and sends the user to the login screen.
 */
package br.com.melvaren.livamobile.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.melvaren.livamobile.LoginActivity;
import br.com.melvaren.livamobile.R;
import br.com.melvaren.livamobile.SyncFragment;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.ActionPlanItemMedia;
import br.com.melvaren.livamobile.db.ActionPlanItemType;
import br.com.melvaren.livamobile.db.ActionPlanRisk;
import br.com.melvaren.livamobile.db.IndustrySegment;
import br.com.melvaren.livamobile.db.OrgGroup;
import br.com.melvaren.livamobile.db.OrgGroupType;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportAtt;
import br.com.melvaren.livamobile.db.ReportGroup;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportItemAnswer;
import br.com.melvaren.livamobile.db.ReportItemMedia;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.ReportTemplateAtt;
import br.com.melvaren.livamobile.db.ReportTemplateAttType;
import br.com.melvaren.livamobile.db.ReportTemplateGroup;
import br.com.melvaren.livamobile.db.ReportTemplateQuestion;
import br.com.melvaren.livamobile.db.ReportType;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.GsonDateFormatAdapter;
import br.com.melvaren.livamobile.ws.NewWebService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Once the first list comes back authenticated, clears the local database and cache, downloads
 * every entity list and its media files, then saves all lists. The bar's primary progress counts
 * steps up to SYNC_SIZE, and the secondary progress tracks the file downloads inside a step.
 */
public class ImportDataTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Total number of primary steps. doInBackground advances the counter exactly 64 times: 28
     * while fetching and downloading, 16 while parsing and 20 while saving. The bar and label
     * therefore end at full and 100%. Adding or removing a publishProgressDefault(++i) call means
     * changing this value to match.
     */
    private static final int SYNC_SIZE = 64;
    /**
     * Application context taken from the activity, used for web service, database and preference
     * calls; the activity field is used only for UI text and for starting the login screen.
     */
    private Context context;
    private Activity activity;
    private SyncFragment syncFragment;
    private ProgressBar syncProgress;
    private TextView tvSendReceive;
    private TextView tvSyncProgress;

    /**
     * The three views are written directly in onPreExecute and onProgressUpdate, and the activity
     * is finished by callLoginActivity when the task fails.
     */
    public ImportDataTask(Activity activity, SyncFragment syncFragment, ProgressBar syncProgress, TextView tvSendReceive, TextView tvSyncProgress) {
        this.activity = activity;
        this.syncFragment = syncFragment;
        this.syncProgress = syncProgress;
        this.context = activity.getApplicationContext();
        this.tvSendReceive = tvSendReceive;
        this.tvSyncProgress = tvSyncProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Resets the bar and label for a new run; the maximum of SYNC_SIZE makes primary progress
        // map one-to-one onto the step counter.
        syncProgress.setProgress(0);
        tvSendReceive.setText(activity.getText(R.string.sync_receiving));
        syncProgress.setMax(SYNC_SIZE);
        tvSyncProgress.setText("0%");
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Stays false unless the final authentication check passes, so an unauthenticated first
        // response and any caught exception both lead to the failure path in onPostExecute.
        Boolean result = false;
        // Step counter shared by every publish call. It is only pre-incremented when a step ends,
        // so the published steps run 1 to 64, and the file loops report the current step without
        // advancing it.
        int i = 0;

        try {
            // Starts Report
            JSONObject reportJObj = NewWebService.get(context, Report.class);
            // Returns before anything is deleted, so a failed authentication leaves the existing
            // local data and cache as they were.
            if (!NewWebService.isAutenticated(reportJObj)) {
                return result;
            }
            // Local data is removed only once the first response came back authenticated, and
            // before the downloads below write into the cache. If an exception is thrown after
            // this, the task ends with an empty database.
            SQLiteHelper.cleanDb(context);
            FileUtils.cleanCacheDir();
            publishProgressDefault(++i);
            // Reports are parsed right away because the overlay loop below needs the objects. The
            // same list is saved near the end.
            List<Report> reportList = parseJSONToObjectList(reportJObj, Report.class);
            publishProgressDefault(++i);
            if (reportList != null) {
                int secondaryProgress = 0;
                // Spreads SYNC_SIZE over the list so the secondary bar fills as files arrive. With
                // 5 reports, stepPerItem = 12.8, so flooredStep = 12 and roundedStep = 13. Steps
                // alternate, starting with floor because itemNumber starts at 1: 12, 25, 37, 50, 62.
                // An empty list gives Infinity, but then the loop body never runs.
                float stepPerItem = ((float) SYNC_SIZE) / ((float) reportList.size());
                int roundedStep = Math.round(stepPerItem);
                int flooredStep = (int) Math.floor(stepPerItem);
                int itemNumber = 1;
                for (Report report : reportList) {
                    // The primary step stays at i for the whole loop; only the secondary bar moves
                    // as each report's overlay arrives.
                    NewWebService.getTemplateImageFileOverlay(context, report);
                    // Alternating round and floor keeps the running sum close to size * stepPerItem.
                    // With 100 items, stepPerItem = 0.64, and the steps alternate 0 and 1, ending at
                    // 50 of 64.
                    // Overshoot is clamped in onProgressUpdate.
                    if (itemNumber % 2 == 0) {
                        secondaryProgress += roundedStep;
                    } else {
                        secondaryProgress += flooredStep;
                    }
                    publishProgressWithSecondary(i, secondaryProgress);
                    itemNumber++;
                }
            }
            // Ends Report
            publishProgressDefault(++i);

            // Starts ReportItemMedia
            JSONObject reportItemMediaJObj = NewWebService.get(context, ReportItemMedia.class, getIdListByJSONObject(reportJObj));
            // The media request above takes its id list from the report response, so reports must
            // be fetched before report item media.
            publishProgressDefault(++i);
            List<ReportItemMedia> reportItemMediaList = parseJSONToObjectList(reportItemMediaJObj, ReportItemMedia.class);
            publishProgressDefault(++i);
            if (reportItemMediaList != null) {
                int secondaryProgress = 0;
                float stepPerItem = ((float) SYNC_SIZE) / ((float) reportItemMediaList.size());
                int roundedStep = Math.round(stepPerItem);
                int flooredStep = (int) Math.floor(stepPerItem);
                int itemNumber = 1;
                for (ReportItemMedia reportItemMedia : reportItemMediaList) {
                    // Two downloads per item, the media file and its overlay, count as one
                    // secondary increment.
                    NewWebService.getReportItemMediaFile(context, reportItemMedia);
                    NewWebService.getReportItemMediaFileOverlay(context, reportItemMedia);
                    if (itemNumber % 2 == 0) {
                        secondaryProgress += roundedStep;
                    } else {
                        secondaryProgress += flooredStep;
                    }
                    publishProgressWithSecondary(i, secondaryProgress);
                    itemNumber++;
                }
            }
            // Ends ReportItemMedia
            publishProgressDefault(++i);

            // Starts ActionPlanItem
            JSONObject actionPlanItemJObj = NewWebService.get(context, ActionPlanItem.class);
            // The action plan item response is kept as raw JSON and parsed later in the parse
            // stage, but its ids are needed now for the media request that follows.
            publishProgressDefault(++i);

            // Starts ActionPlanItemMedia
            JSONObject actionPlanItemMediaJObj = NewWebService.get(context, ActionPlanItemMedia.class, getIdListByJSONObject(actionPlanItemJObj));
            publishProgressDefault(++i);
            List<ActionPlanItemMedia> actionPlanItemMediaList = parseJSONToObjectList(actionPlanItemMediaJObj, ActionPlanItemMedia.class);
            publishProgressDefault(++i);
            if (actionPlanItemMediaList != null) {
                int secondaryProgress = 0;
                float stepPerItem = ((float) SYNC_SIZE) / ((float) actionPlanItemMediaList.size());
                int roundedStep = Math.round(stepPerItem);
                int flooredStep = (int) Math.floor(stepPerItem);
                int itemNumber = 1;
                for (ActionPlanItemMedia actionPlanItemMedia : actionPlanItemMediaList) {
                    // As with report media, each item brings both its file and its overlay before
                    // the secondary bar moves.
                    NewWebService.getActionPlanItemMediaFile(context, actionPlanItemMedia);
                    NewWebService.getActionPlanItemMediaFileOverlay(context, actionPlanItemMedia);
                    if (itemNumber % 2 == 0) {
                        secondaryProgress += roundedStep;
                    } else {
                        secondaryProgress += flooredStep;
                    }
                    publishProgressWithSecondary(i, secondaryProgress);
                    itemNumber++;
                }
            }
            // Ends ActionPlanItemMedia
            publishProgressDefault(++i);
            // Ends ActionPlanItem

            // Starts IndustrySegment
            JSONObject industrySegmentJObj = NewWebService.get(context, IndustrySegment.class);
            // From here on, most lists are only fetched, one step per request; their parsing waits
            // until every response is in hand. Only report templates get a file loop.
            publishProgressDefault(++i);

            // Starts OrgGroupType
            JSONObject orgGroupTypeJObj = NewWebService.get(context, OrgGroupType.class);
            publishProgressDefault(++i);

            // Starts ReportType
            JSONObject reportTypeJObj = NewWebService.get(context, ReportType.class);
            publishProgressDefault(++i);

            // Starts ReportTemplateAttType
            JSONObject reportTemplateAttTypeJObj = NewWebService.get(context, ReportTemplateAttType.class);
            publishProgressDefault(++i);

            // Starts ActionPlanItemType
            JSONObject actionPlanItemTypeJObj = NewWebService.get(context, ActionPlanItemType.class);
            publishProgressDefault(++i);

            // Starts ActionPlanRisk
            JSONObject actionPlanRiskJObj = NewWebService.get(context, ActionPlanRisk.class);
            publishProgressDefault(++i);

            // Starts OrgGroup
            JSONObject orgGroupJObj = NewWebService.get(context, OrgGroup.class);
            publishProgressDefault(++i);

            // Starts ReportGroup
            JSONObject reportGroupJObj = NewWebService.get(context, ReportGroup.class);
            publishProgressDefault(++i);

            // Starts ReportItem
            JSONObject reportItemJObj = NewWebService.get(context, ReportItem.class);
            publishProgressDefault(++i);

            // Starts ReportAtt
            JSONObject reportAttJObj = NewWebService.get(context, ReportAtt.class);
            publishProgressDefault(++i);

            // Starts ReportTemplateGroup
            JSONObject reportTemplateGroupJObj = NewWebService.get(context, ReportTemplateGroup.class);
            publishProgressDefault(++i);

            // Starts ReportTemplate
            JSONObject reportTemplateJObj = NewWebService.get(context, ReportTemplate.class);
            publishProgressDefault(++i);
            List<ReportTemplate> reportTemplateList = parseJSONToObjectList(reportTemplateJObj, ReportTemplate.class);
            publishProgressDefault(++i);
            if (reportTemplateList != null) {
                int secondaryProgress = 0;
                float stepPerItem = ((float) SYNC_SIZE) / ((float) reportTemplateList.size());
                int roundedStep = Math.round(stepPerItem);
                int flooredStep = (int) Math.floor(stepPerItem);
                int itemNumber = 1;
                for (ReportTemplate rt : reportTemplateList) {
                    // One template image per template, counted on the secondary bar in the same
                    // alternating way as the earlier loops.
                    NewWebService.getTemplateImageFile(context, rt);
                    if (itemNumber % 2 == 0) {
                        secondaryProgress += roundedStep;
                    } else {
                        secondaryProgress += flooredStep;
                    }
                    publishProgressWithSecondary(i, secondaryProgress);
                    itemNumber++;
                }
            }
            // Ends ReportTemplate
            publishProgressDefault(++i);

            // Starts ReportTemplateQuestion
            JSONObject reportTemplateQuestionJObj = NewWebService.get(context, ReportTemplateQuestion.class);
            publishProgressDefault(++i);

            // Starts ReportTemplateAtt
            JSONObject reportTemplateAttJObj = NewWebService.get(context, ReportTemplateAtt.class);
            publishProgressDefault(++i);

            // Starts UserInfo
            JSONObject userInfoJObj = NewWebService.get(context, UserInfo.class);
            publishProgressDefault(++i);

            // Starts ReportItemAnswer
            JSONObject reportItemAnswerJObj = NewWebService.get(context, ReportItemAnswer.class, getIdListByJSONObject(reportTemplateQuestionJObj));
            // The answer request uses ids from the template question response, so template
            // questions must be fetched first.
            publishProgressDefault(++i);

            // Parse stage, one step per list. Reports, report item media, action plan item media
            // and report templates were already parsed before their file loops and are not parsed
            // again.
            List<IndustrySegment> industrySegmentList = parseJSONToObjectList(industrySegmentJObj, IndustrySegment.class);
            publishProgressDefault(++i);
            List<OrgGroupType> orgGroupTypeList = parseJSONToObjectList(orgGroupTypeJObj, OrgGroupType.class);
            publishProgressDefault(++i);
            List<ReportType> reportTypeList = parseJSONToObjectList(reportTypeJObj, ReportType.class);
            publishProgressDefault(++i);
            List<ReportTemplateAttType> reportTemplateAttTypeList = parseJSONToObjectList(reportTemplateAttTypeJObj, ReportTemplateAttType.class);
            publishProgressDefault(++i);
            List<ActionPlanItemType> actionPlanItemTypeList = parseJSONToObjectList(actionPlanItemTypeJObj, ActionPlanItemType.class);
            publishProgressDefault(++i);
            List<ActionPlanRisk> actionPlanRiskList = parseJSONToObjectList(actionPlanRiskJObj, ActionPlanRisk.class);
            publishProgressDefault(++i);
            List<OrgGroup> orgGroupList = parseJSONToObjectList(orgGroupJObj, OrgGroup.class);
            publishProgressDefault(++i);
            List<ActionPlanItem> actionPlanItemList = parseJSONToObjectList(actionPlanItemJObj, ActionPlanItem.class);
            publishProgressDefault(++i);
            List<ReportGroup> reportGroupList = parseJSONToObjectList(reportGroupJObj, ReportGroup.class);
            publishProgressDefault(++i);
            List<ReportItem> reportItemList = parseJSONToObjectList(reportItemJObj, ReportItem.class);
            publishProgressDefault(++i);
            List<ReportAtt> reportAttList = parseJSONToObjectList(reportAttJObj, ReportAtt.class);
            publishProgressDefault(++i);
            List<ReportTemplateGroup> reportTemplateGroupList = parseJSONToObjectList(reportTemplateGroupJObj, ReportTemplateGroup.class);
            publishProgressDefault(++i);
            List<ReportTemplateQuestion> reportTemplateQuestionList = parseJSONToObjectList(reportTemplateQuestionJObj, ReportTemplateQuestion.class);
            publishProgressDefault(++i);
            List<ReportTemplateAtt> reportTemplateAttList = parseJSONToObjectList(reportTemplateAttJObj, ReportTemplateAtt.class);
            publishProgressDefault(++i);
            List<UserInfo> userInfoList = parseJSONToObjectList(userInfoJObj, UserInfo.class);
            publishProgressDefault(++i);
            List<ReportItemAnswer> reportItemAnswerList = parseJSONToObjectList(reportItemAnswerJObj, ReportItemAnswer.class);
            publishProgressDefault(++i);

            // Save stage, one step per list, in this fixed order. The lists parsed before the file
            // loops are saved here alongside the rest.
            SQLiteHelper.saveIndustrySegmentList(context, industrySegmentList);
            publishProgressDefault(++i);
            SQLiteHelper.saveOrgGroupTypeList(context, orgGroupTypeList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportTypeList(context, reportTypeList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportTemplateAttTypeList(context, reportTemplateAttTypeList);
            publishProgressDefault(++i);
            SQLiteHelper.saveActionPlanItemTypeList(context, actionPlanItemTypeList);
            publishProgressDefault(++i);
            SQLiteHelper.saveActionPlanRiskList(context, actionPlanRiskList);
            publishProgressDefault(++i);
            SQLiteHelper.saveOrgGroupList(context, orgGroupList);
            publishProgressDefault(++i);
            SQLiteHelper.saveActionPlanItemList(context, actionPlanItemList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportGroupList(context, reportGroupList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportList(context, reportList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportItemList(context, reportItemList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportAttList(context, reportAttList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportTemplateGroupList(context, reportTemplateGroupList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportTemplateList(context, reportTemplateList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportTemplateQuestionList(context, reportTemplateQuestionList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportTemplateAttList(context, reportTemplateAttList);
            publishProgressDefault(++i);
            SQLiteHelper.saveUserInfoList(context, userInfoList);
            publishProgressDefault(++i);
            SQLiteHelper.saveActionPlanItemMediaList(context, actionPlanItemMediaList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportItemAnswerList(context, reportItemAnswerList);
            publishProgressDefault(++i);
            SQLiteHelper.saveReportItemMediaList(context, reportItemMediaList);
            // After this save, i equals SYNC_SIZE (64), so the label reads 64 * 100 / 64 = 100%.
            publishProgressDefault(++i);

            // Success here depends only on the industry segment response being authenticated. By
            // this point every list has already been saved, and no other response after the first
            // is checked.
            result = NewWebService.isAutenticated(industrySegmentJObj);
        } catch (IOException | JSONException e) {
            // The exception is only printed and result stays false, so onPostExecute takes the
            // timeout and login path even when the cause was a JSON parse error rather than a
            // network failure.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // doInBackground returns only Boolean.TRUE or Boolean.FALSE, so unboxing here does not
        // meet null.
        if (success) {
            // Stores the completion time, in epoch milliseconds, under the lastSync key in the
            // preference file named after the app. commit writes synchronously before SyncFragment
            // is told the sync is done.
            SharedPreferences preferences = context.getSharedPreferences(context.getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edtPref = preferences.edit();
            edtPref.putLong(context.getString(R.string.sharedPrefs_lastSync), System.currentTimeMillis());
            edtPref.commit();
            syncFragment.syncCompleted();
        } else {
            SharedPreferences preferences = context.getSharedPreferences(context.getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edtPref = preferences.edit();
            // Every failure sets the timeout key before the login screen opens: an unauthenticated
            // response, a network error or a parse error.
            edtPref.putBoolean("timeout", true);
            edtPref.commit();
            callLoginActivity();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Primary progress is the raw step number, since the maximum was set to SYNC_SIZE.
        syncProgress.setProgress(progress[0]);
        // Integer percent of the steps, rounded down: step 10 gives 1000 / 64 = 15%, and step 64
        // gives 100%.
        Integer i = progress[0] * 100 / SYNC_SIZE;
        tvSyncProgress.setText(i + "%");
        // Each publish call in this class passes two values, the step and a secondary position.
        if (progress.length > 1) {
            // Caps the secondary value at the bar's maximum. publishProgressDefault also sends
            // that maximum to show a finished step.
            if (progress[1] < syncProgress.getMax()) {
                syncProgress.setSecondaryProgress(progress[1]);
            } else {
                syncProgress.setSecondaryProgress(syncProgress.getMax());
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Opens the login screen and finishes the hosting activity, which removes it from the back
     * stack.
     */
    private void callLoginActivity() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Collects the id of each element in the response's r array as decimal strings, in array
     * order. An element without a numeric id contributes "0", because optLong defaults to zero.
     * The response must carry an r array of objects.
     */
    private List<String> getIdListByJSONObject(JSONObject json) {
        List<String> ids = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("r");
        for (int i = 0; i < jsonArray.length(); i++) {
            long id = jsonArray.optJSONObject(i).optLong("id");
            ids.add(id + "");
        }
        return ids;
    }

    /**
     * Maps each element of the r array onto model with Gson, using GsonDateFormatAdapter for Date
     * fields. The result is never null: an empty array gives an empty list, and a file loop over
     * it simply does not run.
     */
    private <T> List<T> parseJSONToObjectList(JSONObject json, Class<T> model) {
        List<T> list = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("r");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateFormatAdapter(context)).create();
            list.add(gson.fromJson(jsonObject.toString(), model));
        }
        return list;
    }

    /**
     * Publishes the step twice. First the secondary bar is full, marking the step complete; then
     * it is cleared so the next file loop starts from zero. AsyncTask delivers both updates to the
     * UI thread in order.
     */
    private void publishProgressDefault(int i) {
        this.publishProgress(i, syncProgress.getMax());
        this.publishProgress(i, 0);
    }

    /**
     * Reports a point inside a file loop without advancing the primary step; onProgressUpdate caps
     * j at the maximum.
     */
    private void publishProgressWithSecondary(int i, int j) {
        this.publishProgress(i, j);
    }
}

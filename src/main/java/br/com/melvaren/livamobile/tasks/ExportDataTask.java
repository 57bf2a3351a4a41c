/*
 * Uploads the reports and action-plan items that are waiting to be synced to the web service, one
 * request per record, then starts an ImportDataTask. onPreExecute runs on the UI thread: it loads
 * both lists and sizes the progress bar. doInBackground then sends every report and after that
 * every action-plan item, publishing a running count. Each record is saved as synced as soon as
 * the server's answer passes the authentication check. A report payload is assembled by
 * parseReportToJsonObject from its attributes, answers, nested action plans, Base64-encoded media
 * and an optional template overlay image. onPostExecute either chains the import with the same
 * widgets or shows an error dialog.
 */
package br.com.melvaren.livamobile.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.melvaren.livamobile.R;
import br.com.melvaren.livamobile.SyncFragment;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.ActionPlanItemMedia;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportAtt;
import br.com.melvaren.livamobile.db.ReportGroup;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportItemMedia;
import br.com.melvaren.livamobile.db.ReportTemplateQuestion;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.GsonDateFormatAdapter;
import br.com.melvaren.livamobile.utils.Utils;
import br.com.melvaren.livamobile.ws.NewWebService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The progress value is the number of records sent so far. The result is true only when every
 * record in both lists was accepted.
 */
public class ExportDataTask extends AsyncTask<Void, Integer, Boolean> {

	private SyncFragment syncFragment;
	private Activity activity;
	private Context context;
	private ProgressBar syncProgress;
	private TextView tvSendReceive;
	private TextView tvSyncProgress;
	/**
	 * Total number of records to send, used as the divisor in onProgressUpdate.
	 */
	private int syncMax;
	/**
	 * Both lists are filled in onPreExecute and consumed in doInBackground, so onPreExecute must
	 * run first, as AsyncTask guarantees.
	 */
	private List<Report> reportList;
	private List<ActionPlanItem> actionPlanItemList;

	public ExportDataTask(Activity activity, SyncFragment syncFragment, ProgressBar syncProgress, 
			TextView tvSendReceive, TextView tvSyncProgress) {
		super();
		this.activity = activity;
		this.syncFragment = syncFragment;
		this.syncProgress = syncProgress;
		// The application context serves database calls and the error dialog, while the activity
		// supplies the UI strings.
		context = activity.getApplicationContext();
		this.tvSendReceive = tvSendReceive;
		this.tvSyncProgress = tvSyncProgress;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		syncProgress.setProgress(0);
		tvSendReceive.setText(activity.getText(R.string.sync_sending));
		// The lists are read once before the background work starts, so records that become
		// unsynced during the upload wait for the next run.
		reportList = SQLiteHelper.getReportListForSync(context);
		actionPlanItemList = SQLiteHelper.getActionPlanListForSync(context);

		// For example, 3 reports and 2 action-plan items give a maximum of 5.
		syncMax = reportList.size() + actionPlanItemList.size();
		syncProgress.setMax(syncMax);
		tvSyncProgress.setText("0%");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {

			int i = 0;

			// Reports go first, then action-plan items. The counter i is shared by both loops, so
			// progress runs from 1 to syncMax.
			for(Report report : reportList){

				// The report group supplies the template id and the id sent as teamId.
				ReportGroup reportGroup = SQLiteHelper.getReportGroupById(context, report.getReportGroup());

				JSONObject reportSendJSONObject = parseReportToJsonObject(report, 
						reportGroup.getTemplate(), reportGroup.getOrgGroup());

				JSONObject reportJSONObject = NewWebService.saveInspection(context, 
						reportSendJSONObject.toString());

				// A response that fails the authentication check ends the whole export at once.
				// Records already sent stay marked synced, and the rest stay pending.
				if(!NewWebService.isAutenticated(reportJSONObject)){
					return false;
				}

				// Progress is published before the local save, so the bar counts server answers
				// rather than saved rows.
				publishProgress(++i);

				report.setSync(true);
				// Clearing the new flag means any later payload built for this report carries its
				// id field.
				report.setNewReport(false);
				SQLiteHelper.saveReport(context, report);

			}

			for(ActionPlanItem actionPlanItem : actionPlanItemList){

				// The item goes through Gson with the date adapter and is then reparsed as a
				// JSONObject, so the media list can be added to it.
				Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateFormatAdapter(context)).create();
				String json = gson.toJson(actionPlanItem);

				JSONObject jsonObject = new JSONObject(json);

				// Media are looked up by the item's local id before it is sent.
				jsonObject.put("actionPlanMediaFormList", 
						parseActionItemMediaFilesToJsonArray(actionPlanItem.getId()));

				JSONObject actionPlanJSONObject = NewWebService.saveActionPlan(context, 
						jsonObject.toString());

				if(!NewWebService.isAutenticated(actionPlanJSONObject)){
					return false;
				}

				publishProgress(++i);

				actionPlanItem.setSync(true);
				SQLiteHelper.saveActionPlanItem(context, actionPlanItem);

			}

			return true;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// On success the import reuses the same bar and text views, so sending and receiving show
		// in one place. On failure the import never starts.
		if(success){
			ImportDataTask importDataTask = 
					new ImportDataTask(activity, syncFragment, syncProgress, 
							tvSendReceive, tvSyncProgress);
			importDataTask.execute();
		}else{
			errorMsg();
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled export is reported with the same error dialog as a failed one.
		super.onCancelled();
		errorMsg();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		syncProgress.setProgress(progress[0]);

		// Multiplying before dividing keeps the integer percentage exact enough: for example, 2 of
		// 3 gives 200/3 = 66. It is only reached after publishProgress, which requires syncMax to
		// be at least 1.
		Integer i = progress[0] * 100 / syncMax;

		tvSyncProgress.setText(i + "%");
	}

	/**
	 * Builds one JSON object per non-section report item, in item order. Each object holds six
	 * parallel arrays with one slot per media, so index k in every array describes the same media.
	 * An item with no media yields an object with six empty arrays.
	 */
	private JSONArray parseImagesToJsonArray(List<ReportItem> reportItemList) throws JSONException, IOException{

		JSONArray jsonResult = new JSONArray();

		for(ReportItem reportItem : reportItemList){

			ReportTemplateQuestion rtq = SQLiteHelper
					.getReportTemplateQuestion(activity.getApplicationContext(), reportItem.getQuestion());

			// section headers carry no answer or media
			if(rtq.getSection()!=null && rtq.getSection()){
				continue;
			}

			List<ReportItemMedia> reportItemMediaList = SQLiteHelper.getReportItemMediaList(activity.getApplicationContext(), reportItem.getId());

			JSONArray jsonArray = new JSONArray();
			JSONArray jsonArrayOverlay = new JSONArray();
			JSONArray jsonArrayName = new JSONArray();
			JSONArray jsonArrayMime = new JSONArray();
			JSONArray jsonArrayReportItemMediaId = new JSONArray();
			JSONArray jsonArrayIndex = new JSONArray();

			JSONObject jsonImage = new JSONObject();
			
			for(ReportItemMedia reportItemMedia : reportItemMediaList){
				
				// For images, the photo is sent as JPEG only when the media is local (getWeb
				// false), while the overlay is sent as PNG in both cases.
				if(reportItemMedia.getMimeType().startsWith("image")){
					
					String filename = FileUtils.getFilePathByItemMediaId(reportItemMedia.getId());
					
					// A missing or undecodable file still puts a null, so the parallel arrays stay
					// aligned.
					Bitmap bitmap = BitmapFactory.decodeFile(filename);
					
					if(bitmap!=null){
						String encodedImage = FileUtils
								.convertBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG);
						
						if(!reportItemMedia.getWeb()){
							jsonArray.put(encodedImage);
						}else{
							jsonArray.put(null);
						}
					}else{
						jsonArray.put(null);
					}
					
					String filenameOverlay = FileUtils.getFilePathOverlayByItemMediaId(reportItemMedia.getId());
					
					Bitmap bitmapOverlay = BitmapFactory.decodeFile(filenameOverlay);
					
					if(bitmapOverlay!=null){
						
						String encodedImageOverlay = FileUtils
								.convertBitmapToBase64(bitmapOverlay, Bitmap.CompressFormat.PNG);
						
						jsonArrayOverlay.put(encodedImageOverlay);
					}else{
						
						jsonArrayOverlay.put(null);
					}
					
					jsonArrayName.put(reportItemMedia.getName());
					jsonArrayMime.put(reportItemMedia.getMimeType());
					// Only media already on the server send their id; local media send null.
					if(reportItemMedia.getWeb()){
						jsonArrayReportItemMediaId.put(reportItemMedia.getId());
					}else{
						jsonArrayReportItemMediaId.put(null);
					}
					jsonArrayIndex.put(reportItemMedia.getIndex());
				}else if(reportItemMedia.getMimeType().startsWith("video")){
					try {
						if(!reportItemMedia.getWeb()){
							String filename = FileUtils.getFilePathByItemMediaId(reportItemMedia.getId());
							File imageFile = new File(filename);
							FileInputStream objFileIS = new FileInputStream(imageFile);
							ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
							// The whole file is copied into memory in 1024-byte chunks before it
							// is Base64-encoded.
							byte[] byteBuffer = new byte[1024];
							int readNum;
							try {
								while ((readNum = objFileIS.read(byteBuffer)) != -1) {
									objByteArrayOS.write(byteBuffer, 0, readNum);
								}
							} finally {
								objFileIS.close();
							}
							String encodedData = Base64.encodeToString(objByteArrayOS.toByteArray(), Base64.DEFAULT);
							
							jsonArray.put(encodedData);
						}else{
							jsonArray.put(null);
						}
						
						jsonArrayOverlay.put(null);
						jsonArrayName.put(reportItemMedia.getName());
						jsonArrayMime.put(reportItemMedia.getMimeType());
						if(reportItemMedia.getWeb()){
							jsonArrayReportItemMediaId.put(reportItemMedia.getId());
						}else{
							jsonArrayReportItemMediaId.put(null);
						}
						jsonArrayIndex.put(reportItemMedia.getIndex());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					// Unlike a video, this file is read before the web flag is checked. A missing
					// file therefore drops the entry even for media already on the server.
					try {
						String filename = FileUtils.getFilePathByItemMediaId(reportItemMedia.getId());
						File imageFile = new File(filename);
						FileInputStream objFileIS = new FileInputStream(imageFile);
						ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
						byte[] byteBuffer = new byte[1024];
						int readNum;
						try {
							while ((readNum = objFileIS.read(byteBuffer)) != -1) {
								objByteArrayOS.write(byteBuffer, 0, readNum);
							}
						} finally {
							objFileIS.close();
						}
						String encodedData = Base64.encodeToString(objByteArrayOS.toByteArray(), Base64.DEFAULT);
						
						if(!reportItemMedia.getWeb()){
							jsonArray.put(encodedData);
						}else{
							jsonArray.put(null);
						}
						
						jsonArrayOverlay.put(null);
						jsonArrayName.put(reportItemMedia.getName());
						jsonArrayMime.put(reportItemMedia.getMimeType());
						if(reportItemMedia.getWeb()){
							jsonArrayReportItemMediaId.put(reportItemMedia.getId());
						}else{
							jsonArrayReportItemMediaId.put(null);
						}
						jsonArrayIndex.put(reportItemMedia.getIndex());
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The six arrays are added even when empty, so each item always has the same six keys.
			jsonImage.put("imageList", jsonArray);
			jsonImage.put("imageOverlayList", jsonArrayOverlay);
			jsonImage.put("nameList", jsonArrayName);
			jsonImage.put("mimetypeList", jsonArrayMime);
			jsonImage.put("reportItemMediaIdList", jsonArrayReportItemMediaId);
			jsonImage.put("indexList", jsonArrayIndex);

			jsonResult.put(jsonImage);
		}

		return jsonResult;
	}

	/**
	 * Takes the action-plan item's local id and, for each of its media, fills source (Base64 data)
	 * and overlay on the entity itself before serializing it with Gson. Local media have their id
	 * set to null after their data is read, while media already on the server keep their id and
	 * send no source.
	 */
	private JSONArray parseActionItemMediaFilesToJsonArray(Long apiId) throws JSONException, IOException{

		JSONArray jsonResult = new JSONArray();

		List<ActionPlanItemMedia> actionPlanItemMediaList = SQLiteHelper.getActionPlanItemMediaList(activity.getApplicationContext(), apiId);

		for(ActionPlanItemMedia actionPlanItemMedia : actionPlanItemMediaList){
			
			if(actionPlanItemMedia.getMimeType().startsWith("image")){
				
				// Action-plan media files use the same id-based path helpers as report media.
				String filename = FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId());
				
				Bitmap bitmap = BitmapFactory.decodeFile(filename);
				if(bitmap!=null){
					String encodedImage = FileUtils
							.convertBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG);
					
					if(!actionPlanItemMedia.getWeb()){
						actionPlanItemMedia.setSource(encodedImage);
					}
				}
				
				String filenameOverlay = FileUtils.getFilePathOverlayByItemMediaId(actionPlanItemMedia.getId());
				
				Bitmap bitmapOverlay = BitmapFactory.decodeFile(filenameOverlay);
				if(bitmapOverlay!=null){
					String encodedImageOverlay = FileUtils
							.convertBitmapToBase64(bitmapOverlay, Bitmap.CompressFormat.PNG);
					actionPlanItemMedia.setOverlay(encodedImageOverlay);
				}
				
				// media not yet on the server is sent without a local id
				if(!actionPlanItemMedia.getWeb()){
					actionPlanItemMedia.setId(null);
				}
				
			}else if(actionPlanItemMedia.getMimeType().startsWith("video")){
				try {
					if(!actionPlanItemMedia.getWeb()){
						String filename = FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId());
						File imageFile = new File(filename);
						FileInputStream objFileIS = new FileInputStream(imageFile);
						ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
						byte[] byteBuffer = new byte[1024];
						int readNum;
						try {
							while ((readNum = objFileIS.read(byteBuffer)) != -1) {
								objByteArrayOS.write(byteBuffer, 0, readNum);
							}
						} finally {
							objFileIS.close();
						}
						String encodedData = Base64.encodeToString(objByteArrayOS.toByteArray(), Base64.DEFAULT);
						
						actionPlanItemMedia.setSource(encodedData);
						
						// The id is cleared only after a successful read, so the existing comment
						// below covers the failing case.
						actionPlanItemMedia.setId(null);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// An unreadable local video is left out, as a report's is, not sent with its
					// local id and no data.
					continue;
				}
			}else{
				// If this read fails, the media is still serialized, keeping its local id and
				// having no source.
				try {
					String filename = FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId());
					File imageFile = new File(filename);
					FileInputStream objFileIS = new FileInputStream(imageFile);
					ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
					byte[] byteBuffer = new byte[1024];
					int readNum;
					try {
						while ((readNum = objFileIS.read(byteBuffer)) != -1) {
							objByteArrayOS.write(byteBuffer, 0, readNum);
						}
					} finally {
						objFileIS.close();
					}
					String encodedData = Base64.encodeToString(objByteArrayOS.toByteArray(), Base64.DEFAULT);
					
					if(!actionPlanItemMedia.getWeb()){
						actionPlanItemMedia.setSource(encodedData);
					}
					
					if(!actionPlanItemMedia.getWeb()){
						actionPlanItemMedia.setId(null);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Serialization happens after the branches, so the source, overlay and id set above
			// all appear in the JSON.
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateFormatAdapter(context)).create();
			String json = gson.toJson(actionPlanItemMedia);

			JSONObject jsonObject = new JSONObject(json);

			jsonResult.put(jsonObject);
		}

		return jsonResult;
	}

	/**
	 * Assembles the full inspection payload. The id is included only for a report that is not new
	 * and has a nonzero id: a new report sends none, while a synced report with id 42 sends
	 * "id":42.
	 */
	private JSONObject parseReportToJsonObject(Report report, 
			Long templateId, Long teamId) 
					throws JSONException, IOException{

		JSONObject jsonObject = new JSONObject();

		if(!report.getNewReport() && report.getId()!=null && report.getId()!=0){
			jsonObject.put("id", report.getId());
		}

		jsonObject.put("reportTemplateId", templateId);
		jsonObject.put("site", report.getSite());

		if(report.getTimer()!=null){
			jsonObject.put("timer", report.getTimer());
		}

		jsonObject.put("unit", report.getUnit());
		jsonObject.put("teamId", teamId);

		// Attributes are looked up by the report's local id.
		jsonObject.put("reportAttList", parseReportAttToJsonArray(report.getId()));

		JSONArray actionPlanItemJsonArray = new JSONArray();
		// The same item list is later passed to parseImagesToJsonArray, so answers and media
		// follow one order.
		List<ReportItem> reportItemList = SQLiteHelper.getReportItemListByReportId(context, report.getId());

		JSONArray answers = new JSONArray();
		JSONArray comments = new JSONArray();
		JSONArray questions = new JSONArray();
		JSONArray numAffectedList = new JSONArray();

		for(ReportItem reportItem : reportItemList){

			ReportTemplateQuestion rtq = SQLiteHelper
					.getReportTemplateQuestion(context, reportItem.getQuestion());

			// Section rows are left out of every parallel array (answers, comments, questions,
			// numAffectedList).
			if(rtq.getSection()!=null && rtq.getSection()){
				continue;
			}

			ActionPlanItem actionPlanItem = 
					SQLiteHelper.getActionPlanItemByReportItemId(context, 
							reportItem.getId());

			if(actionPlanItem!=null){
				
				// keep the local id to look up the media before it may be cleared
				Long apiId = actionPlanItem.getId();
				
				// A new action plan is sent without an id; an existing one keeps it.
				if(actionPlanItem.getNewActionPlan()){
					actionPlanItem.setId(null);
				}

				if(actionPlanItem.getResponsableId()!=null){
					UserInfo responsable = SQLiteHelper.getUserById(context, actionPlanItem.getResponsableId());

					if(responsable!=null){
						// The responsible user is sent as the name followed by the email in angle
						// brackets. An unknown user id leaves the field as loaded.
						actionPlanItem.setResponsableEmail(responsable.getName() + " <" + responsable.getEmail() +  ">");
					}
				}

				Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateFormatAdapter(context)).create();
				String json = gson.toJson(actionPlanItem);

				JSONObject actionPlanItemJson = new JSONObject(json);

				// apiId is used here because the entity's id may already have been cleared above.
				actionPlanItemJson.put("actionPlanMediaFormList", 
						parseActionItemMediaFilesToJsonArray(apiId));

				actionPlanItemJsonArray.put(actionPlanItemJson);
			}

			// Both null and 0 mean no answer and are sent as JSON null, keeping the slot.
			if(reportItem.getChoice()!=null && reportItem.getChoice()!=0){
				answers.put(reportItem.getChoice());
			}else{
				answers.put(null);
			}

			comments.put(reportItem.getComment());
			questions.put(reportItem.getQuestion());
			numAffectedList.put(reportItem.getNumAffected());
		}

		jsonObject.put("actionPlanItemList", actionPlanItemJsonArray);

		jsonObject.put("answers", answers);
		jsonObject.put("comments", comments);
		jsonObject.put("questions", questions);
		jsonObject.put("numAffectedList", numAffectedList);

		jsonObject.put("publish", report.getPublish());

		// The creation date is formatted through Utils, using the context for the format.
		jsonObject.put("creationDate", 
				Utils.convertDatetimeToString(context, report.getCreationDate()));

		jsonObject.put("reportItemMediaList", parseImagesToJsonArray(reportItemList));
		
		// The overlay is read from a cache file named after the report id and is added only when
		// it decodes to a non-empty string.
		String templateImageOverlay = parseTemplateImageOverlayString(report.getId());
		
		if(templateImageOverlay!=null && !templateImageOverlay.isEmpty()){
			jsonObject.put("templateImageOverlay", templateImageOverlay);
		}

		return jsonObject;
	}

	/**
	 * Each attribute sends its id, its two dates in the web-service format, its value, and its
	 * template attribute as a nested object that holds only an id.
	 */
	private JSONArray parseReportAttToJsonArray(Long rId) throws JSONException{

		JSONArray reportAttJsonArray = new JSONArray();

		List<ReportAtt> reportAttList = SQLiteHelper.getReportAttList(context, rId);

		for(ReportAtt reportAtt : reportAttList){

			JSONObject reportAttJson = new JSONObject();

			reportAttJson.put("id", reportAtt.getId());
			reportAttJson.put("creationDate", Utils.convertDateToStringToWebServiceYear(reportAtt.getCreationDate()));
			reportAttJson.put("lastModification", Utils.convertDateToStringToWebServiceYear(reportAtt.getLastModification()));
			reportAttJson.put("val", reportAtt.getVal());

			JSONObject reportTemplateAttJson = new JSONObject();
			reportTemplateAttJson.put("id", reportAtt.getTemplateAtt());

			reportAttJson.put("templateAtt", reportTemplateAttJson);

			reportAttJsonArray.put(reportAttJson);
		}

		return reportAttJsonArray;
	}
	
	/**
	 * Returns the cached template overlay as a PNG in Base64, or null when the file is missing or
	 * cannot be decoded.
	 */
	private String parseTemplateImageOverlayString(Long rId) throws JSONException{
		
		Bitmap bitmapOverlay = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + 
				rId + ".template.image.overlay");
		if(bitmapOverlay!=null){
			return FileUtils
					.convertBitmapToBase64(bitmapOverlay, Bitmap.CompressFormat.PNG);
		}
		
		return null;
	}

	/**
	 * Builds a cancelable error dialog whose OK button dismisses it. It is used for both failure
	 * and cancellation.
	 */
	private void errorMsg(){

		AlertDialog alertDialog = new AlertDialog.Builder(context)
		.setTitle(context.getText(R.string.error_title))
		.setMessage(context.getText(R.string.error_message))
		.setCancelable(true)
		.setPositiveButton(context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		}).create();

		// shown from the application context, so it needs a system window type
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		alertDialog.show();
	}

}

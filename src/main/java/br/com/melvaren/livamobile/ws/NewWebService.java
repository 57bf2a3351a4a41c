/*
 * Wraps the app's HTTP calls to a server whose base address comes from the urlDefault string
 * resource. It covers login, logout, company selection, lookups of synced tables, JSON uploads of
 * inspections, action plans and annotations, and downloads of media files to local paths. Login
 * fills the shared LivaCookieManager store, and most later requests join those cookies into a
 * Cookie header. Session-aware calls go through executeGet or processConnectionResult, which call
 * reconnect on a lost-session reply; the public wrappers then repeat the request once. Each
 * response is read as its first line and parsed into a JSONObject.
 */
package br.com.melvaren.livamobile.ws;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.melvaren.livamobile.LoginActivity;
import br.com.melvaren.livamobile.MainActivity;
import br.com.melvaren.livamobile.R;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.ActionPlanItemMedia;
import br.com.melvaren.livamobile.db.ActionPlanItemType;
import br.com.melvaren.livamobile.db.ActionPlanRisk;
import br.com.melvaren.livamobile.db.ErrorLog;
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
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.LivaCookieManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class holds no fields. The state it shares between calls is the
 * LivaCookieManager cookie store, plus LoginActivity.LOGIN_USER, which reconnect reads.
 */
public class NewWebService {

	/**
	 * Must run before the cookie-based calls, because it is the only method here that puts cookies
	 * into the shared store. String.valueOf turns a null username or password into the text "null"
	 * rather than throwing.
	 */
	public static JSONObject login(Context context, String username, String password) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/login";
		// URLEncoder escapes separators so a value cannot break the form fields, e.g. a password
		// "a&b=c" is sent as "a%26b%3Dc".
		String params = "username="+URLEncoder.encode(String.valueOf(username), "UTF-8")+"&password="+URLEncoder.encode(String.valueOf(password), "UTF-8") + "&lang=" + MainActivity.currentLocale.getLanguage();
		StringBuilder builder = new StringBuilder();
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		urlConnection.setDoOutput(true);
		// The body has to be written and closed before getInputStream, which is what sends the
		// request and waits for the reply.
		DataOutputStream dStream = new DataOutputStream(urlConnection.getOutputStream());
		dStream.writeBytes(params);
		dStream.flush();
		dStream.close();
		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			// Headers are read after getInputStream, so the response has arrived. Only the first
			// cookie that HttpCookie.parse returns for each Set-Cookie header is stored.
			List<String> cookiesHeader = urlConnection.getHeaderFields().get("Set-Cookie");
			if (cookiesHeader != null) {
				for (String cookie : cookiesHeader) {
					// A null URI stores the cookie without tying it to any address, so getCookies
					// later returns it for every request built here.
					LivaCookieManager.getInstance().getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
				}
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			// Only the first line of the body is kept. An empty body makes readLine return null,
			// the builder then holds "null", and the JSONObject constructor throws JSONException.
			builder.append(reader.readLine());
		} finally {
			// The finally block releases the connection even when getInputStream throws, as it
			// does for an HTTP error status.
			urlConnection.disconnect();
		}
		return new JSONObject(builder.toString());
	}
	/**
	 * Sends a plain GET to the logout path and parses the first reply line; it neither reads nor
	 * clears the shared cookie store.
	 */
	public static JSONObject logout(Context context) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/logout";
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		String s;
		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			s = reader.readLine();
		} finally {
			urlConnection.disconnect();
		}
		// The "" + s form turns a null line into the text "null", which the parser rejects with
		// JSONException.
		return new JSONObject("" + s);
	}
	/**
	 * Returns a POST connection with a JSON content type and the stored cookies. The caller writes
	 * the body and closes the stream, then passes the connection to processConnectionResult, which
	 * sends the request, reads the reply and disconnects.
	 */
	private static HttpURLConnection getConnectionPost(Context context, String ws) throws IOException {
		String urlString = context.getString(R.string.urlDefault) + ws;
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Content-Type", "application/json");
		urlConnection.setDoOutput(true);
		if (LivaCookieManager.getInstance().getCookieStore().getCookies().size() > 0) {
			// The cookies are joined with ";", so two stored cookies a=1 and b=2 produce the
			// header "a=1;b=2". When the store is empty, no header is set.
			urlConnection.setRequestProperty("Cookie", TextUtils.join(";",  LivaCookieManager.getInstance().getCookieStore().getCookies()));
		}
		return urlConnection;
	}
	/**
	 * Reads and parses the reply, and calls reconnect when isAutenticated rejects it. It still
	 * returns the rejected object so that the wrapper can see the failure and send the request
	 * again. The boolean from reconnect is ignored; only the second attempt shows whether it
	 * worked.
	 */
	private static JSONObject processConnectionResult(Context context, HttpURLConnection urlConnection) throws IOException, JSONException {
		String s;
		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			s = reader.readLine();
		} finally {
			urlConnection.disconnect();
		}
		JSONObject jsonObject = new JSONObject("" + s);
		if (!isAutenticated(jsonObject)) {
			reconnect(context);
		}
		return jsonObject;
	}
	// Only an "error" status with code 1 counts as a lost session
	public static boolean isAutenticated(JSONObject json) throws JSONException {
		// Examples: {"status":"ERROR","code":1} gives false because the match ignores case;
		// {"status":"error","code":2} gives true; a missing code reads as 0 through optInt and
		// gives true.
		String status = json.optString("status");
		int code = json.optInt("code");
		return (status == null || !status.equalsIgnoreCase("error")) || (code != 1);
	}
	/**
	 * Logs in again with the user kept in memory, which refreshes the cookies, then selects again
	 * the company id saved in preferences. It returns true only when login reports auth "success"
	 * and selectCompany returns true. Other failures are only logged, while exceptions from either
	 * call reach the caller.
	 */
	private static boolean reconnect(Context context) throws IOException, JSONException {
		boolean reconnected = false;
		Log.d("WebService.reconnect", "Reconnecting...");

		UserInfo user = LoginActivity.LOGIN_USER;
		if (user != null) {
			JSONObject loginResult = login(context, user.getEmail(), user.getPassword());
			String auth = loginResult.optString("auth");
			if ("success".equals(auth)) {
				// The preferences file is named after the app_name text. getLong falls back to 0
				// when no company was saved, and the next line treats 0 as no company.
				Long company = context.getSharedPreferences(context.getText(R.string.app_name).toString(), Context.MODE_PRIVATE).getLong("company", 0);
				if (company != 0) {
					boolean r = selectCompany(context, company);
					if (!r) {
						Log.i("WebService.reconnect", "Company Select Failed.");
					} else {
						reconnected = true;
					}
				} else {
					Log.e("WebService.reconnect", "No company available to select");
				}
			} else {
				Log.i("WebService.reconnect", "Auth Failed: " + auth);
			}


		} else {
			Log.e("WebService.reconnect", "Failed, no LOGIN_USER available");
		}

		return reconnected;
	}


	/**
	 * Sends the JSON text as UTF-8. Closing the writer ends the request body before
	 * processConnectionResult reads the reply, and that read may trigger a reconnect as a side
	 * effect.
	 */
	private static JSONObject _saveInspection(Context context, String json) throws IOException, JSONException {
		HttpURLConnection urlConnection = getConnectionPost(context, "ws/mobile/report/save");
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
		bw.write(json);
		bw.flush();
		bw.close();
		return processConnectionResult(context, urlConnection);
	}
	/**
	 * There is at most one retry: if the second reply is still a lost session, it is returned
	 * unchanged to the caller.
	 */
	public static JSONObject saveInspection(Context context, String json) throws IOException, JSONException {
		JSONObject o = _saveInspection(context, json);
		if (!isAutenticated(o)) {
			o = _saveInspection(context, json);
		}
		return o;
	}

	/**
	 * Same flow as _saveInspection, posting to the action plan save path.
	 */
	private static JSONObject _saveActionPlan(Context context, String json) throws IOException, JSONException {
		HttpURLConnection urlConnection = getConnectionPost(context, "ws/mobile/actionplan/save");
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
		bw.write(json);
		bw.flush();
		bw.close();
		return processConnectionResult(context, urlConnection);
	}
	/**
	 * A single retry, made after processConnectionResult has already tried to reconnect.
	 */
	public static JSONObject saveActionPlan(Context context, String json) throws IOException, JSONException {
		JSONObject o = _saveActionPlan(context, json);
		if (!isAutenticated(o)) {
			o = _saveActionPlan(context, json);
		}
		return o;
	}

	/**
	 * Posts the company id as bare text, so 42 becomes the body "42" and a null id becomes "null".
	 * It returns true only when the reply's status is exactly "ok". It reads the reply itself
	 * instead of going through processConnectionResult, so a lost-session reply here does not
	 * start reconnect, which calls this method.
	 */
	public static boolean selectCompany(Context context, Long selectedCompany) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/public/company/selectCompany";
		StringBuilder builder = new StringBuilder();
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Content-Type", "application/json");
		urlConnection.setDoOutput(true);
		if (LivaCookieManager.getInstance().getCookieStore().getCookies().size() > 0) {
	        urlConnection.setRequestProperty("Cookie", TextUtils.join(";",  LivaCookieManager.getInstance().getCookieStore().getCookies()));
	    }
		DataOutputStream dStream = new DataOutputStream(urlConnection.getOutputStream());
		dStream.writeBytes(String.valueOf(selectedCompany));
		dStream.flush();
		dStream.close();
		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			builder.append(reader.readLine());
		} finally {
			urlConnection.disconnect();
		}
		JSONObject jsonObject = new JSONObject(builder.toString());
		String status = jsonObject.optString("status");
		return "ok".equals(status);
	}

	/**
	 * Posts {"email": ...}, and a null email is sent as the text "null". The reply goes through
	 * processConnectionResult, so a lost session triggers a reconnect.
	 */
	private static JSONObject _getUserInfo(Context context, String email) throws IOException, JSONException {
		HttpURLConnection urlConnection = getConnectionPost(context, "ws/user/email");
		DataOutputStream dStream = new DataOutputStream(urlConnection.getOutputStream());
		String jsonSend = new JSONObject().put("email", String.valueOf(email)).toString();
		dStream.writeBytes(jsonSend);
		dStream.flush();
		dStream.close();
		return processConnectionResult(context, urlConnection);
	}
	/**
	 * One retry, after processConnectionResult has tried to reconnect.
	 */
	public static JSONObject getUserInfo(Context context, String email) throws IOException, JSONException {
		JSONObject o = _getUserInfo(context, email);
		if (!isAutenticated(o)) {
			o = _getUserInfo(context, email);
		}
		return o;
	}

	/**
	 * A GET with the stored cookies. The reply is returned without the lost-session check, so no
	 * reconnect or retry happens here.
	 */
	public static JSONObject getCompanyInfo(Context context) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/mobile/company/find";
		StringBuilder builder = new StringBuilder();
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		if (LivaCookieManager.getInstance().getCookieStore().getCookies().size() > 0) {
	        urlConnection.setRequestProperty("Cookie", TextUtils.join(";",  LivaCookieManager.getInstance().getCookieStore().getCookies()));
	    }
		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			builder.append(reader.readLine());
		} finally {
			urlConnection.disconnect();
		}
		return new JSONObject(builder.toString());
	}

	
	/**
	 * Builds one {"error","creationdate"} object per log, in list order, and posts the array as
	 * UTF-8, so an empty list sends "[]". The reply is parsed as it is, with no reconnect.
	 */
	public static JSONObject saveErrorLog(Context context, List<ErrorLog> errorLogs) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/public/errorlog/save";
		JSONArray elArray = new JSONArray();
		JSONObject el;
		for (ErrorLog errorLog : errorLogs) {
			el = new JSONObject();
			el.put("error", errorLog.getError());
			el.put("creationdate", errorLog.getCreationdate());
			elArray.put(el);
		}
		StringBuilder builder = new StringBuilder();
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Content-Type", "application/json");
		urlConnection.setDoOutput(true);
		if (LivaCookieManager.getInstance().getCookieStore().getCookies().size() > 0) {
	        urlConnection.setRequestProperty("Cookie", TextUtils.join(";",  LivaCookieManager.getInstance().getCookieStore().getCookies()));
	    }
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
		bw.write(elArray.toString());
		bw.flush();
		bw.close();
		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			builder.append(reader.readLine());
		} finally {
			urlConnection.disconnect();
		}
		return new JSONObject(builder.toString());
	}
	

	/**
	 * The same as the three-argument form with no ids, so the id-list paths are sent with no ids
	 * attached.
	 */
	public static JSONObject get(Context context, Object table) throws IOException, JSONException {
		return get(context, table, null);
	}
	/**
	 * Maps the entity class to a search path, comparing by reference, so table must be the Class
	 * object itself, e.g. Report.class. Any other value returns null without a request.
	 */
	public static JSONObject get(Context context, Object table, List<String> ids) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/mobile/";
		if (table == OrgGroup.class) {
			urlString += "orggroup/search";
		} else if (table == OrgGroupType.class) {
			urlString += "orggroup/type/search";
		} else if (table == IndustrySegment.class) {
			urlString += "report/template/industrysegment/search";
		} else if (table == ActionPlanItem.class) {
			urlString += "actionplan/search";
		} else if (table == ActionPlanItemType.class) {
			urlString += "actionplan/types";
		} else if (table == ActionPlanRisk.class) {
			urlString += "actionplan/risks";
		} else if (table == ActionPlanItemMedia.class) {
			urlString += "actionplan/media/list/ids";
			// Each id gets a ";" before it, so ids ["5","9"] give ".../media/list/ids;5;9". With
			// null or empty ids, the bare path is requested.
			if (ids != null) {
				for (String id : ids) {
					urlString += ";" + id;	
				}
			}
		} else if (table == Report.class) {
			urlString += "report/search/new";
		} else if (table == ReportType.class) {
			urlString += "report/reporttype/search";
		} else if (table == ReportGroup.class) {
			urlString += "report/reportgroup/search";
		} else if (table == ReportItem.class) {
			urlString += "report/reportitem/search";
		} else if (table == ReportItemAnswer.class) {
			urlString += "report/reportitemanswer/search/ids";
			// Same ";"-joined id suffix as for action plan media.
			if (ids != null) {
				for (String id : ids) {
					urlString += ";" + id;	
				}
			}
		} else if (table == ReportItemMedia.class) {
			urlString += "report/reportitem/media/list/ids";
			// Same ";"-joined id suffix again; the ids are added to the URL as given, without
			// encoding.
			if (ids != null) {
				for (String id : ids) {
					urlString += ";" + id;	
				}
			}
		} else if (table == ReportAtt.class) {
			urlString += "report/reportatt/search";
		} else if (table == ReportTemplate.class) {
			urlString += "report/template/search/new";
		} else if (table == ReportTemplateGroup.class) {
			urlString += "report/template/group/search";
		} else if (table == ReportTemplateQuestion.class) {
			urlString += "report/template/question/search";
		} else if (table == ReportTemplateAttType.class) {
			urlString += "report/template/atttype/search";
		} else if (table == ReportTemplateAtt.class) {
			urlString += "report/template/att/search";
		} else if (table == UserInfo.class) {
			urlString += "user/company/search";
		} else {
			return null;
		}

		// The first call may reconnect on a lost session, and the second then runs with the
		// refreshed cookies. Only one retry is made.
		JSONObject object = executeGet(context, urlString);
		if (!isAutenticated(object)) {
			object = executeGet(context, urlString);
		}

		return object;

	}

	/**
	 * getResponseCode returns 4xx and 5xx codes instead of throwing, so every such status comes
	 * back to the caller. The body is saved through FileUtils only on 200, and nothing is written
	 * for any other code. No lost-session check is made on this path.
	 */
	private static int executeGetFile(String urlString, String saveFilePath) throws IOException, JSONException {
		int responseCode;

		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		if (LivaCookieManager.getInstance().getCookieStore().getCookies().size() > 0) {
	        urlConnection.setRequestProperty("Cookie", TextUtils.join(";",  LivaCookieManager.getInstance().getCookieStore().getCookies()));
	    }
		try {
			responseCode = urlConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				FileUtils.saveReportItemMediaFile(urlConnection.getInputStream(), saveFilePath);
			}
		} finally {
			urlConnection.disconnect();
		}
		return responseCode;
	}
	/**
	 * The GET form of processConnectionResult: it reads one line, disconnects, parses, and starts
	 * reconnect on a lost session while still returning the rejected reply.
	 */
	private static JSONObject executeGet(Context context, String urlString) throws IOException, JSONException {
		StringBuilder builder = new StringBuilder();
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		if (LivaCookieManager.getInstance().getCookieStore().getCookies().size() > 0) {
	        urlConnection.setRequestProperty("Cookie", TextUtils.join(";",  LivaCookieManager.getInstance().getCookieStore().getCookies()));
	    }
		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			builder.append(reader.readLine());
		} finally {
			urlConnection.disconnect();
		}
		JSONObject jsonObject = new JSONObject(builder.toString());
		if (!isAutenticated(jsonObject)) {
			reconnect(context);
		}
		return jsonObject;
	}

	/**
	 * Returns the HTTP status from executeGetFile; the file exists at the FileUtils path only when
	 * that status is 200.
	 */
	public static int getReportItemMediaFile(Context context, ReportItemMedia reportItemMedia) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/mobile/report/reportitem/media/getfile/" + reportItemMedia.getId();
		String saveFilePath = FileUtils.getFilePathByItemMediaId(reportItemMedia.getId());
		return executeGetFile(urlString, saveFilePath);
	}
	/**
	 * Uses the FileUtils overlay path, so the overlay does not replace the original image for the
	 * same media id.
	 */
	public static int getReportItemMediaFileOverlay(Context context, ReportItemMedia reportItemMedia) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/mobile/report/reportitem/media/getfileoverlay/" + reportItemMedia.getId();
		String saveFilePath = FileUtils.getFilePathOverlayByItemMediaId(reportItemMedia.getId());
		return executeGetFile(urlString, saveFilePath);
	}
	
	/**
	 * Builds its path by passing only the media id to getFilePathByItemMediaId, the same call used
	 * for report item media.
	 */
	public static int getActionPlanItemMediaFile(Context context, ActionPlanItemMedia actionPlanItemMedia) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/mobile/actionplan/media/getfile/" + actionPlanItemMedia.getId();
		String saveFilePath = FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId());
		return executeGetFile(urlString, saveFilePath);
	}
	public static int getActionPlanItemMediaFileOverlay(Context context, ActionPlanItemMedia actionPlanItemMedia) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/mobile/actionplan/media/getfileoverlay/" + actionPlanItemMedia.getId();
		String saveFilePath = FileUtils.getFilePathOverlayByItemMediaId(actionPlanItemMedia.getId());
		return executeGetFile(urlString, saveFilePath);
	}
	
	/**
	 * executeGet may reconnect on a lost session, but this method does not repeat the request.
	 */
	public static JSONObject getCurrentVersion(Context context) throws IOException, JSONException {
  		String urlString = context.getString(R.string.urlDefault) + "ws/mobile/version/current";
		return executeGet(context, urlString);
	}

	/**
	 * Fetches through a private path keyed by token and media id, not through ws/mobile. It
	 * returns the local path only after a 200 and throws IOException for any other status.
	 */
	public static String getTmpMediaFile(Context context, Long rimId, String token) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "private/report/tmp/media/"+token+"/"+rimId+"/original";
		String saveFilePath = FileUtils.getFilePathByItemMediaId(rimId);
		int responseCode = executeGetFile(urlString, saveFilePath);
		// Without the image the caller would open a missing or stale file.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new IOException("Media download failed: HTTP " + responseCode);
		}
		return saveFilePath;
	}
	/**
	 * The status from executeGetFile is not checked here; the path is returned whether or not a
	 * file was written in this call.
	 */
	public static String getTmpOverlayMediaFile(Context context, Long rimId, String token) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "private/report/tmp/media/"+token+"/"+rimId+"/annotation";
		String saveFilePath = FileUtils.getFilePathOverlayByItemMediaId(rimId);
		executeGetFile(urlString, saveFilePath);
		return saveFilePath;
	}		 
	
	/**
	 * Retries once when the first reply is a lost session, after processConnectionResult has tried
	 * to reconnect.
	 */
	public static JSONObject sendTmpOverlayMediaFile(Context context, Long rimId, String token, String json) throws IOException, JSONException {
		JSONObject o = _sendTmpOverlayMediaFile(context, rimId, token, json);
		if (!isAutenticated(o)) {
			o = _sendTmpOverlayMediaFile(context, rimId, token, json);
		}
		return o;
	}
	/**
	 * Posts the annotation JSON as UTF-8 to a save path keyed by the token.
	 */
	public static JSONObject _sendTmpOverlayMediaFile(Context context, Long rimId, String token, String json) throws IOException, JSONException {
		String urlString = "ws/report/saveTmpAnnotation/"+token;
		HttpURLConnection urlConnection = getConnectionPost(context, urlString); 
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
		bw.write(json);
		bw.flush();
		bw.close();
		return processConnectionResult(context, urlConnection);
	}
	
	/**
	 * Adds ".template.image" to the media path built from the template id, so it gets a different
	 * name from the media file for the same id.
	 */
	public static int getTemplateImageFile(Context context, ReportTemplate reportTemplate) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/mobile/report/template/media/getfile/" + reportTemplate.getId();
		String saveFilePath = FileUtils.getFilePathByItemMediaId(reportTemplate.getId()) + ".template.image";
		return executeGetFile(urlString, saveFilePath);
	}
	/**
	 * Keyed by the report id under CACHE_DIR, e.g. report 12 saves to
	 * CACHE_DIR/12.template.image.overlay.
	 */
	public static int getTemplateImageFileOverlay(Context context, Report report) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "ws/mobile/report/media/getfileoverlay/" + report.getId();
		String saveFilePath = FileUtils.CACHE_DIR + File.separator + report.getId() + ".template.image.overlay";
		return executeGetFile(urlString, saveFilePath);
	}
		
	/**
	 * Downloads using the report id rId but saves under the template id rtId plus
	 * ".template.image", the same name getTemplateImageFile uses. It throws IOException unless the
	 * status is 200.
	 */
	public static String getTmpTemplateImageFile(Context context, Long rId, Long rtId, String token) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "private/template/tmp/media/report/"+token+"/"+rId+"/original";
		String saveFilePath = FileUtils.getFilePathByItemMediaId(rtId) + ".template.image";
		int responseCode = executeGetFile(urlString, saveFilePath);
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new IOException("Template image download failed: HTTP " + responseCode);
		}
		return saveFilePath;
	}
	/**
	 * Builds the same CACHE_DIR name as getTemplateImageFileOverlay for the same report id, so
	 * each of the two downloads replaces the file the other wrote. The status is not checked.
	 */
	public static String getTmpTemplateImageOverlayFile(Context context, Long rId,  String token) throws IOException, JSONException {
		String urlString = context.getString(R.string.urlDefault) + "private/template/tmp/media/report/"+token+"/"+rId+"/annotation";
		String saveFilePath = FileUtils.CACHE_DIR + File.separator + rId + ".template.image.overlay";
		executeGetFile(urlString, saveFilePath);
		return saveFilePath;
	}
	
	/**
	 * Retries once on a lost-session reply, after processConnectionResult has tried to reconnect.
	 */
	public static JSONObject sendTemplateImageTmpOverlayMediaFile(Context context, Long rId, String token, String json) throws IOException, JSONException {
		JSONObject o = _sendTemplateImageTmpOverlayMediaFile(context, rId, token, json);
		if (!isAutenticated(o)) {
			o = _sendTemplateImageTmpOverlayMediaFile(context, rId, token, json);
		}
		return o;
	}
	/**
	 * Posts the template image annotation JSON as UTF-8 to a save path keyed by the token.
	 */
	public static JSONObject _sendTemplateImageTmpOverlayMediaFile(Context context, Long rId, String token, String json) throws IOException, JSONException {
		String urlString = "ws/report/saveTmpTemplateImageAnnotation/" + token;
		HttpURLConnection urlConnection = getConnectionPost(context, urlString); 
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
		bw.write(json);
		bw.flush();
		bw.close();
		return processConnectionResult(context, urlConnection);
	}
	
}

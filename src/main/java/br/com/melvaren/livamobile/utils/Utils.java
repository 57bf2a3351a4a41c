package br.com.melvaren.livamobile.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.melvaren.livamobile.db.Report;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen formats are dd/MM/yyyy, dd/MM/yyyy HH:mm and HH:mm. Formatting a null date gives "", and
 * parsing text that does not fit gives null.
 */
public class Utils {

    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String DATETIME_FORMAT = "dd/MM/yyyy HH:mm";
    private static final String HOUR_FORMAT = "HH:mm";
    private static final String WEBSERVICE_DATE_FORMAT = "yyyy-MM-dd";

    private static String format(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String convertDateToString(Context context, Date date) {
        return format(DATE_FORMAT, date);
    }

    public static String convertDatetimeToString(Context context, Date date) {
        return format(DATETIME_FORMAT, date);
    }

    public static Date convertStringToDate(Context context, String text) {
        return parse(DATE_FORMAT, text);
    }

    public static String convertHoursToString(Date date) {
        return format(HOUR_FORMAT, date);
    }

    public static Date convertStringToHours(String text) {
        return parse(HOUR_FORMAT, text);
    }

    /** Year first, e.g. "2024-03-01", as the server reads plain dates; null for a null date. */
    public static String convertDateToStringToWebServiceYear(Date date) {
        return date == null ? null : new SimpleDateFormat(WEBSERVICE_DATE_FORMAT, Locale.US).format(date);
    }

    /** The report's stored timer (milliseconds) in whole minutes. */
    public static long timerInMinutes(Report report) {
        return report.getTimer() / 60000;
    }

    public static String null2Empty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Turns a Quill delta ({"ops":[{"insert":"text","attributes":{"bold":true}}]}) into HTML:
     * bold, italic and underline become tags and newlines become br, except the document's final
     * newline. Text that is not such a delta
     * is returned unchanged.
     */
    public static String quilljs2HTML(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return text;
        }
        try {
            JSONArray ops = new JSONObject(text).getJSONArray("ops");
            StringBuilder html = new StringBuilder();
            for (int i = 0; i < ops.length(); i++) {
                JSONObject op = ops.getJSONObject(i);
                Object insert = op.opt("insert");
                if (!(insert instanceof String)) {
                    continue;
                }
                String part = TextUtils.htmlEncode((String) insert).replace("\n", "<br>");
                JSONObject attributes = op.optJSONObject("attributes");
                if (attributes != null) {
                    if (attributes.optBoolean("underline")) {
                        part = "<u>" + part + "</u>";
                    }
                    if (attributes.optBoolean("italic")) {
                        part = "<i>" + part + "</i>";
                    }
                    if (attributes.optBoolean("bold")) {
                        part = "<b>" + part + "</b>";
                    }
                }
                html.append(part);
            }
            // Quill ends every document with a newline, which is not kept.
            if (html.toString().endsWith("<br>")) {
                html.setLength(html.length() - 4);
            }
            return html.toString();
        } catch (JSONException e) {
            return text;
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

package br.com.melvaren.livamobile.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import br.com.melvaren.livamobile.R;
import br.com.melvaren.livamobile.utils.VersionUtils;
import br.com.melvaren.livamobile.ws.NewWebService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the current app version ({"version":"1.2.0"}) and tells the user when it is
 * newer than the installed one. Failures are only logged.
 */
public class VersionTask extends AsyncTask<Void, Void, String> {

    private Activity activity;

    public VersionTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            JSONObject jsonObject = NewWebService.getCurrentVersion(activity);
            return jsonObject.optString("version", null);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String serverVersion) {
        String appVersion = VersionUtils.getAppVersion(activity);
        if (serverVersion == null || appVersion == null || activity.isFinishing()
                || compareVersions(serverVersion, appVersion) <= 0) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getText(R.string.version_title))
                .setMessage(activity.getString(R.string.version_message, serverVersion, appVersion))
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Compares dotted versions number by number, a missing part counting as 0: "1.10" is newer
     * than "1.9", and "1.2" equals "1.2.0". Non-digits in a part are ignored.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length ? toNumber(pa[i]) : 0;
            long nb = i < pb.length ? toNumber(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long toNumber(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}

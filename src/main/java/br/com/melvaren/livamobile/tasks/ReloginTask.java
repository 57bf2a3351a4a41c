/*
 * Logs in again in the background with the email and password held by a UserInfo. When the server
 * answers with code 3, it also selects the given company. On success it can ask the main activity
 * to reload its web view.
 */
package br.com.melvaren.livamobile.tasks;

import android.content.Context;
import android.os.AsyncTask;

import br.com.melvaren.livamobile.MainActivity;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.ws.NewWebService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReloginTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private UserInfo userInfo;
    private Long company;

    /**
     * False unless the four-argument constructor sets it; only then does a successful relogin
     * reload the web view.
     */
    private boolean reloadWebView = false;

    public ReloginTask(Context context, UserInfo userInfo, Long company) {
        this.context = context;
        this.userInfo = userInfo;
        this.company = company;
    }

    public ReloginTask(Context context, UserInfo userInfo, Long company, boolean reloadWebView) {
        this.context = context;
        this.userInfo = userInfo;
        this.company = company;
        this.reloadWebView = reloadWebView;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            JSONObject jsonObject = NewWebService.login(context, userInfo.getEmail(), userInfo.getPassword());
            String auth = jsonObject.optString("auth");

            // Only an auth value of success, in any case, goes on; anything else, including a
            // missing field, fails the relogin.
            if (auth == null || auth.isEmpty() || auth.equals("null") || !auth.equalsIgnoreCase("success")) {
                return false;
            }
            boolean result = true;
            // With code 3, success also depends on the company selection; any other code succeeds
            // on the login alone.
            if (jsonObject.optInt("code") == 3) {
                result = NewWebService.selectCompany(context, company);
            }
            return result;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (reloadWebView && success) {
            MainActivity.mainActivity.reloadWebView();
        }
    }

    @Override
    protected void onCancelled() {
    }
}

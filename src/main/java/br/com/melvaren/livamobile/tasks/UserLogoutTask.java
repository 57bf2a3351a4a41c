/*
 * Sends a logout request in the background and returns true only when the response's auth field
 * reads logout, in any case; onPostExecute ignores the result.
 */
package br.com.melvaren.livamobile.tasks;

import android.content.Context;
import android.os.AsyncTask;

import br.com.melvaren.livamobile.ws.NewWebService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogoutTask extends AsyncTask<Void, Void, Boolean> {

    Context context;

    public UserLogoutTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            JSONObject jsonObject = NewWebService.logout(context);
            String auth = jsonObject.optString("auth");
            // Any other auth value gives false, as do network and JSON errors, which are only
            // printed.
            if (auth != null && !auth.isEmpty() && !auth.equals("null") && auth.equalsIgnoreCase("logout")) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {

    }

    @Override
    protected void onCancelled() {
    }
}

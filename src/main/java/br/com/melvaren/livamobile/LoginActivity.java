/*
 * Drives the login screen. A click checks both fields and starts UserLoginTask, which logs in on
 * the server and fetches the companies. Its result either fails the login, opens a company
 * chooser, or goes straight on with the first company. UserInfoTask then, when asked to, tells the
 * server the chosen company, parses and saves the user and opens MainActivity. Both tasks do their
 * network work in doInBackground and touch views only in onPostExecute on the UI thread. The
 * static LOGIN_USER and the shared preferences hold the logged-in user, email and company.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.melvaren.livamobile.db.ErrorLog;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.utils.GsonDateFormatAdapter;
import br.com.melvaren.livamobile.utils.ValidatorUtils;
import br.com.melvaren.livamobile.ws.NewWebService;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in: checks email and password on the server, lets the user pick a company when the
 * server asks for it (code 3), stores the user record and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Set on the UserInfoTask background thread just before the user is saved locally.
     */
    public static UserInfo LOGIN_USER;
    private EditText edtEmail;
    private EditText edtPassword;
    /**
     * Opened under the app's name in private mode; the keys used here are timeout, login and
     * company.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);

        preferences = getApplicationContext().getSharedPreferences(getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
        // Set by ImportDataTask when a sync failed and sent the user here.
        if (preferences.getBoolean("timeout", false)) {
            Toast.makeText(this, R.string.login_timeout, Toast.LENGTH_LONG).show();
            // Removing the flag with commit makes the timeout toast show only once, not on every
            // later start of this screen.
            preferences.edit().remove("timeout").commit();
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task starts only when validateNotNull returns true for both fields; the
                // email is trimmed but the password is passed as typed, so its spaces count.
                if (ValidatorUtils.validateNotNull(getString(R.string.validator_required), edtEmail, edtPassword)) {
                    new UserLoginTask(edtEmail.getText().toString().trim(), edtPassword.getText().toString()).execute();
                }
            }
        });
    }

    /**
     * Used for every failed case: bad credentials, network or JSON errors, no companies, a
     * rejected company choice, or a user record without an id.
     */
    private void loginFailed() {
        edtPassword.setError(getString(R.string.login_failed));
        edtPassword.requestFocus();
    }

    /**
     * Lets the user pick one of the companies; the choice goes on to the server.
     */
    private void selectCompany(final String email, final String password, final JSONArray companies) {
        // names[i] is taken from companies[i], so the dialog's which index points back at the same
        // JSON entry.
        String[] names = new String[companies.length()];
        for (int i = 0; i < companies.length(); i++) {
            names[i] = companies.optJSONObject(i).optString("name");
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_select_company)
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // select is true here, so UserInfoTask tells the server the chosen company
                        // before fetching the user; optLong gives 0 if the entry has no id.
                        new UserInfoTask(email, password, companies.optJSONObject(which).optLong("id"), true).execute();
                    }
                })
                .show();
    }

    /**
     * Logs in and lists the user's companies. With one company the server has selected it.
     */
    private class UserLoginTask extends AsyncTask<Void, Void, JSONObject> {
        private final String email;
        private final String password;
        /**
         * Filled in doInBackground only after an auth value of success; otherwise it stays null,
         * which onPostExecute reads as a failed login.
         */
        private JSONArray companies;

        UserLoginTask(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject login = NewWebService.login(getApplicationContext(), email, password);
                // auth is compared ignoring case, so SUCCESS or Success also pass.
                if ("success".equalsIgnoreCase(login.optString("auth"))) {
                    companies = NewWebService.getCompanyInfo(getApplicationContext()).optJSONArray("r");
                }
                return login;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject login) {
            // Failure covers a thrown error, a rejected login and an empty company list; for
            // example, a valid user with zero companies still gets the login error.
            if (login == null || companies == null || companies.length() == 0) {
                loginFailed();
            } else if (login.optInt("code") == 3) {
                selectCompany(email, password, companies);
            } else {
                // Any other code, including a missing one that optInt reads as 0, goes on with the
                // first company and no select call.
                new UserInfoTask(email, password, companies.optJSONObject(0).optLong("id"), false).execute();
            }
        }
    }

    /**
     * Selects the company when needed, then fetches and stores the user record.
     */
    private class UserInfoTask extends AsyncTask<Void, Void, UserInfo> {
        private final String email;
        private final String password;
        private final Long company;
        private final boolean select;

        UserInfoTask(String email, String password, Long company, boolean select) {
            this.email = email;
            this.password = password;
            this.company = company;
            this.select = select;
        }

        @Override
        protected UserInfo doInBackground(Void... params) {
            try {
                // When select is set and the server rejects the company, the task returns null
                // before any user data is fetched.
                if (select && !NewWebService.selectCompany(getApplicationContext(), company)) {
                    return null;
                }
                JSONObject json = NewWebService.getUserInfo(getApplicationContext(), email);
                // Dates in the JSON are parsed by GsonDateFormatAdapter; all other fields use
                // Gson's default mapping onto UserInfo.
                UserInfo user = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateFormatAdapter(getApplicationContext()))
                        .create().fromJson(json.toString(), UserInfo.class);
                // A record without an id counts as no user, so nothing is stored.
                if (user == null || user.getId() == null) {
                    return null;
                }
                // The typed password is set on the record before saving, so the stored user
                // carries it.
                user.setPassword(password);
                LOGIN_USER = user;
                SQLiteHelper.saveUser(getApplicationContext(), user);
                return LOGIN_USER;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(UserInfo user) {
            if (user == null) {
                loginFailed();
                return;
            }
            // The email and company are saved only after a user was stored; commit writes
            // synchronously on the UI thread.
            preferences.edit().putString("login", email).putLong("company", company).commit();
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            // finish removes the login screen, so Back from MainActivity does not return here.
            finish();
        }
    }

    /**
     * Offers to send the stored crash reports to the server; sent reports are deleted.
     */
    public static void showDialogIfErrorLog(final Activity activity) {
        final Context context = activity.getApplicationContext();
        // Read synchronously on the calling thread; with no logs the method returns without
        // showing any dialog.
        final List<ErrorLog> errorLogs = SQLiteHelper.getErrorLogList(context);
        if (errorLogs.isEmpty()) {
            return;
        }
        // The No button has a null listener, so it only dismisses the dialog and the logs stay for
        // the next offer.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.errorlog_title)
                .setMessage(R.string.errorlog_message)
                .setNegativeButton(R.string.no_option, null)
                .setPositiveButton(R.string.yes_option, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    // deleteErrorLogs runs only when saveErrorLog returned without
                                    // throwing, so a failed send keeps the logs for another offer.
                                    NewWebService.saveErrorLog(context, errorLogs);
                                    SQLiteHelper.deleteErrorLogs(context);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute();
                    }
                })
                .show();
    }
}

/*
 * Hosts a navigation drawer and one content frame into which screen fragments are swapped, and
 * handles every result coming back from camera, video, file picker, drawing canvas and QR scanner
 * launches. On creation it restores the stored login, wipes the local database and cache when the
 * login or company differs from the last run, and then shows the home fragment and watches
 * connectivity. Fragments call the setters first, to record the current report item, action plan
 * item, media, thumbnail strip, image view or text field, and only then launch an activity for a
 * result. onActivityResult reads those fields back, saves a media row, writes its file and appends
 * a thumbnail cell through loadMedia. Results of requests started from web pages are passed on to
 * the web view fragment created last, and a static instance reference lets other code reach the
 * toolbar.
 */
package br.com.melvaren.livamobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.ActionPlanItemMedia;
import br.com.melvaren.livamobile.db.Report;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportItemMedia;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.tasks.ReloginTask;
import br.com.melvaren.livamobile.tasks.UserLogoutTask;
import br.com.melvaren.livamobile.tasks.VersionTask;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.LivaCookieManager;
import br.com.melvaren.livamobile.utils.MediaUtils;
import br.com.melvaren.livamobile.utils.Utils;
import br.com.melvaren.livamobile.utils.VersionUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

/**
 * Registers as a connectivity listener in onCreate, so every change in connectivity reaches
 * onNetworkConnectionChanged and enables or disables the drawer items that depend on the network.
 */
public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Request codes that onActivityResult dispatches on. The _ACTIONPLAN codes repeat the report
     * item flows but write ActionPlanItemMedia rows. WEBVIEW_UPLOAD and the FROM_JS codes are
     * passed on to fragmentWebView unchanged. All fourteen values are distinct, and a new code
     * needs its own branch there.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_VIDEO_CAPTURE = 2;
    public static final int REQUEST_GET_CONTENT = 3;
    public static final int REQUEST_CANVAS_ACTIVITY = 4;
    public static final int REQUEST_WEBVIEW_UPLOAD = 5;
    public static final int REQUEST_IMAGE_CAPTURE_ACTIONPLAN = 6;
    public static final int REQUEST_VIDEO_CAPTURE_ACTIONPLAN = 7;
    public static final int REQUEST_GET_CONTENT_ACTIONPLAN = 8;
    public static final int REQUEST_CANVAS_ACTIVITY_ACTIONPLAN = 9;
    public static final int REQUEST_QR_CODE_SCAN = 10;
    public static final int REQUEST_CANVAS_ACTIVITY_FROM_JS= 11;
    public static final int REQUEST_CANVAS_ACTIVITY_IMAGE_TEMPLATE= 12;
    public static final int REQUEST_CANVAS_ACTIVITY_FROM_JS_IMAGE_TEMPLATE= 13;
    public static final int REQUEST_QR_CODE_SCAN_FROM_JS = 14;
    private DrawerLayout mDrawerLayout;
    private CharSequence mTitle;
    /**
     * Holds the home fragment created in onCreate or by a profile tap; selectItem creates its
     * other fragments in local variables.
     */
    private Fragment fragment;
    /**
     * Web view fragment created last by selectItem or reloadWebView. The web page requests in
     * onActivityResult are passed on to this instance, so it must still be the fragment that
     * started them.
     */
    private Fragment fragmentWebView;
    /**
     * One Bundle is created once and passed as the arguments of every fragment made here, so keys
     * stay in place between screens. For example, "url" from the last web page and "myActions"
     * from the last action list are still present when the home fragment is shown.
     */
    private Bundle args;
    private SharedPreferences preferences;
    private SharedPreferences.Editor edtPref;
    /**
     * Thumbnail strip that loadMedia appends new cells to, and that delete buttons remove cells
     * from; it is read when a button is clicked, not when the cell is built.
     */
    private LinearLayout llThumbnailsActual;
    private ReportItem reportItem;
    private ActionPlanItem actionPlanItem;
    /**
     * Temporary file for a camera capture. It is used only when, from Lollipop on, the result has
     * no data string, and it is deleted once the image has been resized into its media path.
     */
    private File cameraFile;
    private ReportItemMedia reportItemMedia;
    private ActionPlanItemMedia actionPlanItemMedia;
    /**
     * Target view for canvas and template image results. The caller sets it before launching, and
     * loadMedia's click handler sets it to the tapped thumbnail.
     */
    private ImageView mImageView;
    private EditText reportAttEdt;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Address of the web page opened last by selectItem; reloadWebView opens it again.
     */
    private String lastWebViewUrl;
    private ReportTemplate reportTemplate;
    private Report report;
    private Toolbar livaToolbar;
    private NavigationView navigationView;
    /**
     * Set on every onCreate. setToolbarTitle and the keyboard hiding touch listeners go through
     * it, so they need an activity that has already been created.
     */
    public static MainActivity mainActivity;
    /**
     * Locale of the resources at creation time; later configuration changes do not update it.
     */
    public static Locale currentLocale;

    /**
     * Called back by ConnectivityReceiver once the listener is added at the end of onCreate's
     * logged-in branch.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        changeConnStatus(isConnected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned first so that code started from this method can already reach the instance
        // through the static field.
        mainActivity = this;
        currentLocale = getResources().getConfiguration().locale;

        // The handler becomes the default for every thread without one of its own, so it catches
        // uncaught exceptions in the whole process, not only on the UI thread.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        LoginActivity.showDialogIfErrorLog(this);

        // Template images in onActivityResult build their paths directly on CACHE_DIR, so it is
        // set and created here before any screen can start a request.
        FileUtils.CACHE_DIR = this.getExternalCacheDir();
        if (!FileUtils.CACHE_DIR.exists()) {
            FileUtils.CACHE_DIR.mkdirs();
        }

        args = new Bundle();

        setContentView(R.layout.activity_main);
        // Runs after setContentView so the whole inflated tree exists. Views added later, such as
        // fragment content, get no keyboard hiding listener from this call.
        setupUI(findViewById(R.id.drawer_layout));

        // Setup toolbar
        livaToolbar = (Toolbar) findViewById(R.id.livaToolbar);

        // The toolbar logo depends on whether VersionUtils reports a production build.
        if (VersionUtils.isProd(getApplicationContext())) {
            livaToolbar.setLogo(R.drawable.logo);
        } else {
            livaToolbar.setLogo(R.drawable.logo_dev);
        }

        setSupportActionBar(livaToolbar);

        // Preferences
        preferences = getApplicationContext().getSharedPreferences(getText(R.string.app_name).toString(),Context.MODE_PRIVATE);
        edtPref = preferences.edit();
        // Stores the launch time in milliseconds. apply writes to disk in the background, while
        // the commits further down write at once.
        edtPref.putLong(getApplication().getString(R.string.sharedPrefs_lastUse), System.currentTimeMillis());
        edtPref.apply();

        // Initial title that setToolbarTitle(null) goes back to.
        mTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(new NavigationViewClickListener());

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerLayout.setFitsSystemWindows(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,  /* host Activity */
                mDrawerLayout,  /* DrawerLayout object */
                livaToolbar,  /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // When setNavBarMenu has turned the drawer indicator off, a tap on the toolbar navigation
        // icon acts as Back. While the indicator is on, the toggle opens the drawer itself.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do not allow onUpClick if the Android Menu is on screen
                if (!mDrawerToggle.isDrawerIndicatorEnabled()) {
                    onBackPressed();
                }
            }
        });

        mDrawerLayout.setFitsSystemWindows(true);
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // With no stored login, or an empty one, the login screen is started and this activity
        // finishes; none of the drawer header, home fragment or connectivity setup below runs.
        String login = preferences.getString("login", null);
        if (login == null || login.isEmpty()) {
            callLoginActivity();
        } else {
            // The user is looked up in the local database by email. A login stored in preferences
            // but missing from the database also sends the user to the login screen.
            LoginActivity.LOGIN_USER = SQLiteHelper.getUserByEmail(getApplicationContext(), login);

            if (LoginActivity.LOGIN_USER == null) {
                callLoginActivity();
            } else {
                String lastLogin = preferences.getString("lastLogin", null);
                // Both company values default to 0 when absent, so a first install with no company
                // stored compares 0 with 0.
                Long company = preferences.getLong("company", 0L);
                Long lastCompany = preferences.getLong("lastCompany", 0L);

                // Local data is reset when the login or the company differs from the last run. For
                // example, lastLogin "a@x" with lastCompany 5 and a current login "a@x" with
                // company 6 triggers it, while the same pair does not. The last sync mark is
                // removed and committed before the database and cache are wiped, and a dialog then
                // offers the sync screen.
                if (lastLogin == null || !login.equals(lastLogin) || lastCompany == null || !lastCompany.equals(company)) {
                    // First sync.
                    edtPref.remove(getString(R.string.sharedPrefs_lastSync));
                    edtPref.commit();

                    SQLiteHelper.cleanDb(getApplicationContext());
                    FileUtils.cleanCacheDir();

                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(this)
                            .setTitle(getText(R.string.sync_title))
                            .setMessage(getText(R.string.sync_first_message))
                            .setCancelable(true)
                            .setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    // A local fragment is used here, so the fragment field keeps
                                    // pointing to the home fragment added further down.
                                    Fragment fragment = new SyncFragment();

                                    fragment.setArguments(args);
                                    fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
                                }
                            });

                    AlertDialog dialog = mBuilder.create();
                    dialog.show();
                }

                // Records the pair the next launch compares with. It is written even when no reset
                // happened, so it always matches the current login and company after this point.
                edtPref.putString("lastLogin", login);
                edtPref.putLong("lastCompany", company);
                edtPref.commit();

                // Runs in the background with the user and company; the UI setup below does not
                // wait for it.
                new ReloginTask(getApplicationContext(), LoginActivity.LOGIN_USER, company).execute();

                // The drawer header is the first header view of the NavigationView and holds the
                // profile picture, name, email and logout button.
                View headerLayout = navigationView.getHeaderView(0);
                ImageButton profile = (ImageButton) headerLayout.findViewById(R.id.img_profile);
                TextView name = (TextView) headerLayout.findViewById(R.id.name);
                TextView email = (TextView) headerLayout.findViewById(R.id.email);
                ImageButton btnLogout = (ImageButton) headerLayout.findViewById(R.id.btnLogout);

                // The user's logo is stored as Base64 and decoded only when present; otherwise the
                // layout's default image stays.
                String logo64 = LoginActivity.LOGIN_USER.getLogo();
                if(logo64 != null && !logo64.isEmpty()) {
                    profile.setImageBitmap(MediaUtils.decodeBase64(logo64));
                }

                name.setText(LoginActivity.LOGIN_USER.getName());
                email.setText(LoginActivity.LOGIN_USER.getEmail());

                // Tapping the profile picture shows the home fragment on top of the back stack and
                // closes the drawer.
                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragment = new MainActivityFragment();

                        fragment.setArguments(args);
                        fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
                        mDrawerLayout.closeDrawer(navigationView);
                    }
                });


                btnLogout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                    }
                });

                // Sets a listener with the same rule as the one set before the login check, so the
                // navigation icon behaves the same on this path.
                mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Do not allow onUpClick if the Android Menu is on screen
                        if (!mDrawerToggle.isDrawerIndicatorEnabled()) {
                            onBackPressed();
                        }
                    }
                });

                // The home fragment is put on the back stack, so once the transaction runs the
                // stack holds one entry. onBackPressed and selectItem both count on that entry.
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragment = new MainActivityFragment();

                fragment.setArguments(args);
                fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();

                // Status bar colouring needs the system bar background flag, which exists only
                // from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.greenStatusBar));
                }

                // Sets the drawer items for the current connection before any change is reported,
                // then subscribes to changes.
                changeConnStatus(ConnectivityReceiver.isConnected(getApplicationContext()));
                ConnectivityReceiver.addNetworkConnectionChangedListerner(this);

                // The version check runs only while online at creation; coming online later does
                // not start it.
                if(ConnectivityReceiver.isConnected(getApplicationContext())){
                    new VersionTask(this).execute();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the toolbar's options menu.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The drawer toggle gets the first chance at each options item, so the home or navigation icon
     * opens and closes the drawer before any other handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the checked state of every item in the drawer menu; the index passed in is not used,
     * so the caller has to check the chosen item afterwards.
     */
    private void unchechedNavView(int navItemIndex) {
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    /**
     * Rebuilds a web view fragment for lastWebViewUrl and adds it on top of the back stack. Before
     * any web item has been chosen the field is null, and null is what gets stored under "url".
     */
    public void reloadWebView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentWebView = new DefaultWebViewFragment();

        args.putString("url", lastWebViewUrl);
        fragmentWebView.setArguments(args);
        fragmentManager.beginTransaction().addToBackStack(fragmentWebView.getClass().getName()).replace(R.id.content_frame, fragmentWebView).commit();
    }

    /** Swaps fragments in the main content view */
    public void selectItem(int position) {
        if (position != 0) {
            navigationView.setCheckedItem(position);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Drops every back stack entry above the first one, so the new screen always sits right
        // above home. For example, with Home, Web, List the entry at index 1 (Web) and everything
        // above it are popped at once, leaving Home, and the new screen then makes Home, New. The
        // immediate pop finishes before the new transaction is committed.
        if(fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // Position 0 is the sync screen.
        if (position == 0) {
            Fragment fragment = new SyncFragment();

            fragment.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
        } else if (position == 1) {
            // Positions 1 to 8 open pages under the urlDefault address in a web view fragment.
            // Each one records its address in lastWebViewUrl so reloadWebView can open it again.
            fragmentWebView = new DefaultWebViewFragment();
            lastWebViewUrl = getApplicationContext().getString(R.string.urlDefault) + "private/index.html";

            args.putString("url", lastWebViewUrl);
            fragmentWebView.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragmentWebView.getClass().getName()).replace(R.id.content_frame, fragmentWebView).commit();
        } else if (position == 2) {
            fragmentWebView = new DefaultWebViewFragment();
            lastWebViewUrl = getApplicationContext().getString(R.string.urlDefault) + "private/myAccount.html";

            args.putString("url", lastWebViewUrl);
            fragmentWebView.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragmentWebView.getClass().getName()).replace(R.id.content_frame, fragmentWebView).commit();
        } else if (position == 3) {
            fragmentWebView = new DefaultWebViewFragment();
            lastWebViewUrl = getApplicationContext().getString(R.string.urlDefault) + "private/action/myActionView.html";

            args.putString("url", lastWebViewUrl);
            fragmentWebView.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragmentWebView.getClass().getName()).replace(R.id.content_frame, fragmentWebView).commit();
        } else if (position == 4) {
            fragmentWebView = new DefaultWebViewFragment();
            lastWebViewUrl = getApplicationContext().getString(R.string.urlDefault) + "private/report/searchTemplate.html";

            args.putString("url", lastWebViewUrl);
            fragmentWebView.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragmentWebView.getClass().getName()).replace(R.id.content_frame, fragmentWebView).commit();
        } else if (position == 5) {
            fragmentWebView = new DefaultWebViewFragment();
            lastWebViewUrl = getApplicationContext().getString(R.string.urlDefault) + "private/report/searchReport.html";

            args.putString("url", lastWebViewUrl);
            fragmentWebView.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragmentWebView.getClass().getName()).replace(R.id.content_frame, fragmentWebView).commit();
        } else if (position == 6) {
            fragmentWebView = new DefaultWebViewFragment();
            lastWebViewUrl = getApplicationContext().getString(R.string.urlDefault) + "private/org/orgHierarchy.html";

            args.putString("url", lastWebViewUrl);
            fragmentWebView.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragmentWebView.getClass().getName()).replace(R.id.content_frame, fragmentWebView).commit();
        } else if (position == 7) {
            fragmentWebView = new DefaultWebViewFragment();
            lastWebViewUrl = getApplicationContext().getString(R.string.urlDefault) + "private/kpi/index.html";

            args.putString("url", lastWebViewUrl);
            fragmentWebView.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragmentWebView.getClass().getName()).replace(R.id.content_frame, fragmentWebView).commit();
        } else if (position == 8) {
            fragmentWebView = new DefaultWebViewFragment();
            lastWebViewUrl = getApplicationContext().getString(R.string.urlDefault) + "private/lib/libTemplateList.html";

            args.putString("url", lastWebViewUrl);
            fragmentWebView.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragmentWebView.getClass().getName()).replace(R.id.content_frame, fragmentWebView).commit();
        } else if (position == 9) {
            // Positions 9 and 10 open the offline template and report lists, which are native
            // fragments.
            Fragment fragment = new ReportTemplateListFragment();

            fragment.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
        } else if (position == 10) {
            Fragment fragment = new ReportListFragment();

            fragment.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
        } else if (position == 11) {
            // Positions 11 and 12 share ActionPlanListFragment and differ only in the "myActions"
            // flag. The drawer listener never produces 12, so it can only come from other callers
            // of selectItem.
            Fragment fragment = new ActionPlanListFragment();

            args.putBoolean("myActions", true);
            fragment.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
        } else if (position == 12) {
            Fragment fragment = new ActionPlanListFragment();

            args.putBoolean("myActions", false);
            fragment.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
        } else {
            // Any other position, negative ones included, falls back to the home fragment.
            Fragment fragment = new MainActivityFragment();

            fragment.setArguments(args);
            fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
        }

        // Close the drawer
        mDrawerLayout.closeDrawer(navigationView);
    }

    /**
     * The title goes to the toolbar instead of the default title bar and is also kept in mTitle
     * for setToolbarTitle.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        livaToolbar.setTitle(mTitle);
    }
    /**
     * A null title restores the last title given to setTitle or, before any call, the activity
     * title read in onCreate.
     */
    public static void setToolbarTitle(CharSequence title) {
        if(title == null) {
            mainActivity.livaToolbar.setTitle(mainActivity.mTitle);
        } else {
            mainActivity.livaToolbar.setTitle(title);
        }
    }

    /**
     * Turns the drawer indicator on and shows the home-as-up affordance.
     */
    public void setNavBarVoltar(){
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Turns the drawer indicator off, so a tap on the toolbar navigation icon goes to
     * onBackPressed through the listener set in onCreate.
     */
    public void setNavBarMenu(){
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Hides the soft keyboard using the decor view's window token, and does nothing while the
     * window or decor view does not exist yet.
     */
    public void hideKeyboard() {
        if(getWindow() != null && getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The toggle is synced here, after the drawer has restored its open or closed state, so
        // the icon matches it.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toggle needs configuration changes, such as rotation, to redraw its icon.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Turns a drawer menu item ID into the position numbers that selectItem understands. Unknown
     * IDs map to 1 (the control panel), and sync maps to 0.
     */
    private class NavigationViewClickListener implements NavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            int navItemIndex = 1;

            switch (menuItem.getItemId()) {
                case R.id.nav_control_panel:
                    navItemIndex = 1;
                    break;
                case R.id.nav_my_account:
                    navItemIndex = 2;
                    break;
                case R.id.nav_actions_management:
                    navItemIndex = 3;
                    break;
                case R.id.nav_template:
                    navItemIndex = 4;
                    break;
                case R.id.nav_inspection:
                    navItemIndex = 5;
                    break;
                case R.id.nav_organization:
                    navItemIndex = 6;
                    break;
                case R.id.nav_kpi:
                    navItemIndex = 7;
                    break;
                case R.id.nav_templates_library:
                    navItemIndex = 8;
                    break;
                case R.id.nav_template_offline:
                    navItemIndex = 9;
                    break;
                case R.id.nav_report_offline:
                    navItemIndex = 10;
                    break;
                case R.id.nav_my_actions_offline:
                    navItemIndex = 11;
                    break;
                case R.id.nav_sync:
                    navItemIndex = 0;
                    break;
                default:
                    navItemIndex = 1;
                    break;
            }

            // Every item is unchecked first so that at most one item shows as checked afterwards.
            // Sync (0) is left unchecked because it has no screen to mark.
            unchechedNavView(navItemIndex);

            if (navItemIndex != 0) {
                menuItem.setChecked(true);
            }

            selectItem(navItemIndex);

            return true;
        }
    }

    /**
     * Passes the adapter position straight to selectItem, so list positions must follow
     * selectItem's numbering.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Back first walks the web view's history, and only when there is none left does it fall
     * through to the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        // The web view is looked up by ID in the current layout, so this only finds it while a
        // fragment with wvDefault is showing.
        WebView wvDefault = (WebView) findViewById(R.id.wvDefault);

        if(wvDefault != null && wvDefault.canGoBack()) {
            wvDefault.goBack();
        } else {
            int count = getSupportFragmentManager().getBackStackEntryCount();

            // With no back stack entries the default handling runs on its own.
            if (count == 0) {
                super.onBackPressed();
            } else if (count == 1) {
                if(mDrawerLayout.isDrawerOpen(navigationView)) {
                    mDrawerLayout.closeDrawer(navigationView);
                }

                getSupportFragmentManager().popBackStack();
                super.onBackPressed();
            } else {
                if(mDrawerLayout.isDrawerOpen(navigationView)) {
                    mDrawerLayout.closeDrawer(navigationView);
                }

                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Uri uri = null;
            boolean useFile = false;

            // From Lollipop on, a null result Intent, or one without data, means the camera wrote
            // into cameraFile. Otherwise the result's data string names the image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(data == null || data.getDataString() == null) {
                    uri = Uri.fromFile(cameraFile);
                    useFile = true;
                } else {
                    String dataString = data.getDataString();
                    if(dataString != null) {
                        uri = Uri.parse(dataString);
                    }
                }
            } else {
                // Before Lollipop the captured image is expected as the result's data URI, so a
                // null result Intent is not handled on this path.
                uri = data.getData();
            }

            // New media goes after the last index stored for the same report item; for example, a
            // last index of 3 gives the new row index 4.
            Long index = SQLiteHelper.getLastIndexReportItemMediaByReportItemId(getApplicationContext(), reportItem.getId());

            ReportItemMedia media = new ReportItemMedia();

            media.setReportItem(reportItem.getId());
            // A camera file keeps its own file name, while a picked image takes the name resolved
            // from its URI.
            if(useFile) {
                media.setName(cameraFile.getName());
            } else {
                media.setName(FileUtils.getFileNameFromUri(getApplicationContext(), uri));
            }

            // Uses the type the content resolver gives for the URI and falls back to image/jpeg
            // when it gives none.
            String mime = getContentResolver().getType(uri);
            if(mime != null && !mime.isEmpty()) {
                media.setMimeType(mime);
            } else {
                media.setMimeType("image/jpeg");
            }

            media.setIndex(index + 1);

            // Needs LOGIN_USER, which onCreate set from the local database before any screen could
            // start a capture.
            media.setModifiedBy(LoginActivity.LOGIN_USER.getId());
            media.setActive(true);
            media.setVideo(false);
            media.setLastModification(new Date());
            media.setCreationDate(new Date());
            media.setWeb(false);

            // The row is saved before the file is written because the saved row's ID decides the
            // file path.
            ReportItemMedia rim = SQLiteHelper.saveReportItemMedia(getApplicationContext(), media);

            try {
                if(useFile) {
                    // Camera output is resized from the temporary file into the media path and the
                    // temporary file is deleted. A picked image is resized from the real path
                    // resolved from its URI and the source is left in place.
                    MediaUtils.resizeImage(cameraFile.getAbsolutePath(), FileUtils.getFilePathByItemMediaId(rim.getId()));
                    cameraFile.delete();
                } else {
                    MediaUtils.resizeImage(MediaUtils.getRealPathFromURI(getApplicationContext(), uri), FileUtils.getFilePathByItemMediaId(rim.getId()));
                }

                loadMedia(rim);
            } catch (Exception e) {
                Log.e("MainActivity", "camera image capture: " + e.getMessage(), e);
            }
        } else if(requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            // Video results must carry a data URI; the stream behind it is copied as is into the
            // media path.
            Uri uri = data.getData();

            Long index = SQLiteHelper.getLastIndexReportItemMediaByReportItemId(getApplicationContext(), reportItem.getId());

            ReportItemMedia media = new ReportItemMedia();

            media.setReportItem(reportItem.getId());
            media.setName(FileUtils.getFileNameFromUri(getApplicationContext(), uri));

            String mime = getContentResolver().getType(uri);
            if(mime != null && !mime.isEmpty()) {
                media.setMimeType(mime);
            } else {
                // Falls back to video/mp4 when the resolver gives no type.
                media.setMimeType("video/mp4");
            }

            media.setIndex(index + 1);

            media.setModifiedBy(LoginActivity.LOGIN_USER.getId());
            media.setActive(true);
            media.setVideo(true);
            media.setLastModification(new Date());
            media.setCreationDate(new Date());
            media.setWeb(false);

            ReportItemMedia rim = SQLiteHelper.saveReportItemMedia(getApplicationContext(), media);

            try {
                InputStream in = this.getContentResolver().openInputStream(uri);
                FileUtils.saveReportItemMediaFile(in, FileUtils.getFilePathByItemMediaId(rim.getId()));
                loadMedia(rim);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if(requestCode == REQUEST_GET_CONTENT && resultCode == RESULT_OK) {

            // A picked document follows the video flow, copying the stream behind the URI, but
            // falls back to application/pdf as its type.
            Uri uri = data.getData();

            Long index = SQLiteHelper.getLastIndexReportItemMediaByReportItemId(getApplicationContext(), reportItem.getId());

            ReportItemMedia media = new ReportItemMedia();

            media.setReportItem(reportItem.getId());
            media.setName(FileUtils.getFileNameFromUri(getApplicationContext(), uri));

            String mime = getContentResolver().getType(uri);
            if(mime != null && !mime.isEmpty()) {
                media.setMimeType(mime);
            } else {
                media.setMimeType("application/pdf");
            }

            media.setIndex(index + 1);

            media.setModifiedBy(LoginActivity.LOGIN_USER.getId());
            media.setActive(true);
            media.setVideo(false);
            media.setLastModification(new Date());
            media.setCreationDate(new Date());
            media.setWeb(false);

            ReportItemMedia rim = SQLiteHelper.saveReportItemMedia(getApplicationContext(), media);

            try {
                InputStream in = this.getContentResolver().openInputStream(uri);
                FileUtils.saveReportItemMediaFile(in, FileUtils.getFilePathByItemMediaId(rim.getId()));
                loadMedia(rim);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CANVAS_ACTIVITY && resultCode == RESULT_OK) {

            // After the canvas editor, the edited base image and its overlay are read again by
            // media ID, and the cell in mImageView (set by the thumbnail's click handler) is
            // refreshed at the same 194 by 110 size. A missing base image gives the
            // image_not_found placeholder.
            Bitmap bitmap = FileUtils.convertFileToImageBitmap(reportItemMedia.getId());

            if (bitmap != null) {
                Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(reportItemMedia.getId());

                if(bitmapOverlay != null) {
                    Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                    Bitmap imageBitmapOverlay = ThumbnailUtils.extractThumbnail(bitmapOverlay, 194, 110);
                    Bitmap overlay = FileUtils.overlay(imageBitmap, imageBitmapOverlay);
                    mImageView.setImageBitmap(overlay);
                } else {
                    Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                    mImageView.setImageBitmap(imageBitmap);
                }
            } else {
                Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found), 194, 110);
                mImageView.setImageBitmap(imageBitmap);
            }
        } else if(requestCode == REQUEST_IMAGE_CAPTURE_ACTIONPLAN && resultCode == RESULT_OK) {
            // Repeats the report image capture flow for action plan items: the index comes from
            // actionPlanItem's media and the row is an ActionPlanItemMedia.
            Uri uri = null;
            boolean useFile = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(data == null || data.getDataString() == null) {
                    uri = Uri.fromFile(cameraFile);
                    useFile = true;
                } else {
                    String dataString = data.getDataString();
                    if(dataString != null) {
                        uri = Uri.parse(dataString);
                    }
                }
            } else {
                uri = data.getData();
            }

            Long index = SQLiteHelper.getLastIndexActionPlanItemMediaByActionPlanItemId(getApplicationContext(), actionPlanItem.getId());

            ActionPlanItemMedia media = new ActionPlanItemMedia();

            media.setActionPlanItem(actionPlanItem.getId());
            if(useFile) {
                media.setName(cameraFile.getName());
            } else {
                media.setName(FileUtils.getFileNameFromUri(getApplicationContext(), uri));
            }

            String mime = getContentResolver().getType(uri);
            if(mime != null && !mime.isEmpty()) {
                media.setMimeType(mime);
            } else {
                media.setMimeType("image/jpeg");
            }

            media.setIndex(index + 1);

            media.setModifiedBy(LoginActivity.LOGIN_USER.getId());
            media.setActive(true);
            media.setVideo(false);
            media.setLastModification(new Date());
            media.setCreationDate(new Date());
            media.setWeb(false);

            ActionPlanItemMedia apim = SQLiteHelper.saveActionPlanItemMedia(getApplicationContext(), media);

            try {
                if(useFile) {
                    MediaUtils.resizeImage(cameraFile.getAbsolutePath(), FileUtils.getFilePathByItemMediaId(apim.getId()));
                    cameraFile.delete();
                } else {
                    MediaUtils.resizeImage(MediaUtils.getRealPathFromURI(getApplicationContext(), uri), FileUtils.getFilePathByItemMediaId(apim.getId()));
                }

                loadMedia(apim);
            } catch (Exception e) {
                Log.e("MainActivity", "camera image capture: " + e.getMessage(), e);
            }
        } else if(requestCode == REQUEST_VIDEO_CAPTURE_ACTIONPLAN && resultCode == RESULT_OK) {
            // Action plan videos go into the same path pattern as report media and are copied by
            // the same save method.
            Uri uri = data.getData();

            Long index = SQLiteHelper.getLastIndexActionPlanItemMediaByActionPlanItemId(getApplicationContext(), actionPlanItem.getId());

            ActionPlanItemMedia media = new ActionPlanItemMedia();

            media.setActionPlanItem(actionPlanItem.getId());
            media.setName(FileUtils.getFileNameFromUri(getApplicationContext(), uri));

            String mime = getContentResolver().getType(uri);
            if(mime != null && !mime.isEmpty()) {
                media.setMimeType(mime);
            } else {
                media.setMimeType("video/mp4");
            }

            media.setIndex(index + 1);

            media.setModifiedBy(LoginActivity.LOGIN_USER.getId());
            media.setActive(true);
            media.setVideo(true);
            media.setLastModification(new Date());
            media.setCreationDate(new Date());
            media.setWeb(false);

            ActionPlanItemMedia apim = SQLiteHelper.saveActionPlanItemMedia(getApplicationContext(), media);

            try {
                InputStream in = this.getContentResolver().openInputStream(uri);
                FileUtils.saveReportItemMediaFile(in, FileUtils.getFilePathByItemMediaId(apim.getId()));

                loadMedia(apim);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if(requestCode == REQUEST_GET_CONTENT_ACTIONPLAN && resultCode == RESULT_OK) {
            // Action plan documents fall back to application/pdf like report documents.
            Uri uri = data.getData();

            Long index = SQLiteHelper.getLastIndexActionPlanItemMediaByActionPlanItemId(getApplicationContext(), actionPlanItem.getId());

            ActionPlanItemMedia media = new ActionPlanItemMedia();

            media.setActionPlanItem(actionPlanItem.getId());
            media.setName(FileUtils.getFileNameFromUri(getApplicationContext(), uri));

            String mime = getContentResolver().getType(uri);
            if(mime != null && !mime.isEmpty()) {
                media.setMimeType(mime);
            } else {
                media.setMimeType("application/pdf");
            }

            media.setIndex(index + 1);

            media.setModifiedBy(LoginActivity.LOGIN_USER.getId());
            media.setActive(true);
            media.setVideo(false);
            media.setLastModification(new Date());
            media.setCreationDate(new Date());
            media.setWeb(false);

            ActionPlanItemMedia apim = SQLiteHelper.saveActionPlanItemMedia(getApplicationContext(), media);

            try {
                InputStream in = this.getContentResolver().openInputStream(uri);
                FileUtils.saveReportItemMediaFile(in, FileUtils.getFilePathByItemMediaId(apim.getId()));

                loadMedia(apim);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CANVAS_ACTIVITY_ACTIONPLAN && resultCode == RESULT_OK) {
            // Refreshes an action plan thumbnail after the canvas, using actionPlanItemMedia as
            // set by its click handler.
            Bitmap bitmap = FileUtils.convertFileToImageBitmap(actionPlanItemMedia.getId());

            if (bitmap != null) {
                Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(actionPlanItemMedia.getId());

                if(bitmapOverlay != null) {
                    Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                    Bitmap imageBitmapOverlay = ThumbnailUtils.extractThumbnail(bitmapOverlay, 194, 110);
                    Bitmap overlay = FileUtils.overlay(imageBitmap, imageBitmapOverlay);
                    mImageView.setImageBitmap(overlay);
                } else {
                    Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                    mImageView.setImageBitmap(imageBitmap);
                }
            } else {
                Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found), 194, 110);
                mImageView.setImageBitmap(imageBitmap);
            }
        } else if(requestCode == REQUEST_WEBVIEW_UPLOAD) {
            // The upload result is handed on with its result code, cancelled results included.
            fragmentWebView.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == REQUEST_QR_CODE_SCAN) {
            // retrieve scan result
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanningResult != null) {
                String scanContent = scanningResult.getContents();

                if(scanContent != null && !scanContent.isEmpty()) {
                    reportAttEdt.setText(scanContent);
                }
            } else{
                Toast toast = Toast.makeText(getApplicationContext(), R.string.scan_code_errormsg, Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if(requestCode == REQUEST_CANVAS_ACTIVITY_FROM_JS && resultCode == RESULT_OK) {
            // Canvas results requested from a web page reach the web view fragment only when the
            // result is OK.
            fragmentWebView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CANVAS_ACTIVITY_IMAGE_TEMPLATE && resultCode == RESULT_OK) {
            // Template images are read unscaled from the cache directory: the base is named by
            // template ID and the overlay by report ID. For example, template 7 and report 42 read
            // "7.template.image" and "42.template.image.overlay". Without a current report only
            // the base is shown.
            Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + reportTemplate.getId() + ".template.image");

            if (bitmap != null) {
                if(report != null) {
                    Bitmap bitmapOverlay = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + report.getId() + ".template.image.overlay");

                    if (bitmapOverlay != null) {
                        Bitmap overlay = FileUtils.overlay(bitmap, bitmapOverlay);
                        mImageView.setImageBitmap(overlay);
                    } else {
                        mImageView.setImageBitmap(bitmap);
                    }
                } else {
                    mImageView.setImageBitmap(bitmap);
                }
            } else {
                Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found);
                mImageView.setImageBitmap(imageBitmap);
            }
        } else if(requestCode == REQUEST_CANVAS_ACTIVITY_FROM_JS_IMAGE_TEMPLATE && resultCode == RESULT_OK) {
            // Template canvas and QR results requested from a web page are passed on only when the
            // result is OK.
            fragmentWebView.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == REQUEST_QR_CODE_SCAN_FROM_JS && resultCode == RESULT_OK) {
            fragmentWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Strip that the next media result will append to; it must be set before a capture, video or
     * file request is launched.
     */
    public void setActualThumbnails(LinearLayout llThumbnailsActual) {
        this.llThumbnailsActual = llThumbnailsActual;
    }

    /**
     * Report item that the next image, video or file result attaches media to.
     */
    public void setActualReportItem(ReportItem reportItem) {
        this.reportItem = reportItem;
    }

    /**
     * Action plan item used by the _ACTIONPLAN capture, video and file results.
     */
    public void setActualActionPlanItem(ActionPlanItem actionPlanItem) {
        this.actionPlanItem = actionPlanItem;
    }

    /**
     * Must be set to the camera's output file before an image capture is launched, since Lollipop
     * and later results without data are read from it.
     */
    public void setCameraFile(File file) {
        this.cameraFile = file;
    }

    /**
     * Media that a REQUEST_CANVAS_ACTIVITY result reloads by ID.
     */
    public void setActualReportItemMedia(ReportItemMedia reportItemMedia) {
        this.reportItemMedia = reportItemMedia;
    }

    public void setActualActionPlanItemMedia(ActionPlanItemMedia actionPlanItemMedia) {
        this.actionPlanItemMedia = actionPlanItemMedia;
    }

    /**
     * Text field that receives the contents of the next QR scan.
     */
    public void setActualReportAttEdt(EditText reportAttEdt) {
        this.reportAttEdt = reportAttEdt;
    }

    /**
     * Template and report whose image files the REQUEST_CANVAS_ACTIVITY_IMAGE_TEMPLATE branch
     * reads. The report may stay null, and the overlay is then skipped.
     */
    public void setActualReportTemplate(ReportTemplate reportTemplate) {
        this.reportTemplate = reportTemplate;
    }

    public void setActualReport(Report report) {
        this.report = report;
    }

    /**
     * View that canvas and template results draw into.
     */
    public void setImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    /**
     * Builds a vertical cell holding a thumbnail and a delete button and appends it to
     * llThumbnailsActual. The thumbnail depends on the MIME prefix: images show the file with its
     * overlay at 194 by 110, videos show a frame under a play button, and other types show a
     * document icon. A file that cannot be read, or a null MIME type, sets fileNotFound, which
     * leaves the thumbnail without a click action.
     */
    private void loadMedia(final ReportItemMedia reportItemMedia) {
        LinearLayout llImage = new LinearLayout(getApplicationContext());
        llImage.setOrientation(LinearLayout.VERTICAL);

        final ImageView mImageView = new ImageView(getApplicationContext());
        mImageView.setPadding(10,10,10,10);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        boolean fileNotFound = false;

        if(reportItemMedia.getMimeType() != null) {
            if(reportItemMedia.getMimeType().startsWith("image")) {
                Bitmap bitmap = FileUtils.convertFileToImageBitmap(reportItemMedia.getId());

                if (bitmap != null) {
                    Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(reportItemMedia.getId());

                    if(bitmapOverlay != null) {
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
            } else if(reportItemMedia.getMimeType().startsWith("video")) {
                String filePath = FileUtils.getFilePathByItemMediaId(reportItemMedia.getId());
                // The small video thumbnail returns null when no frame can be read, which is what
                // sends this branch to the video_not_found placeholder.
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);

                if (bitmap != null) {
                    Bitmap bitmapResize = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                    Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.play_button), 194, 110);

                    Bitmap imageBitmap = MediaUtils.overlay(bitmapResize, bitmap2);
                    mImageView.setImageBitmap(imageBitmap);
                } else{
                    fileNotFound = true;

                    Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.video_not_found), 194, 110);
                    mImageView.setImageBitmap(bitmap2);
                }
            } else {
                // Documents are only checked for existence; their content is never read for the
                // icon.
                File file = new File(FileUtils.getFilePathByItemMediaId(reportItemMedia.getId()));

                if (file.exists()){
                    Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
                    mImageView.setImageBitmap(imageBitmap);
                } else {
                    fileNotFound = true;

                    Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.file_not_found), 194, 110);
                    mImageView.setImageBitmap(imageBitmap);
                }
            }
        } else {
            // A null MIME type gets the document icon but counts as not found, so the click
            // handler below, which needs a MIME type, is never attached.
            fileNotFound = true;

            Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
            mImageView.setImageBitmap(imageBitmap);
        }

        if(!fileNotFound) {
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An image opens CanvasActivity for editing, with isRim true to mark a report
                    // item media. The media and this cell's view are recorded first so that the
                    // REQUEST_CANVAS_ACTIVITY result redraws this exact cell.
                    if(reportItemMedia.getMimeType().startsWith("image")) {
                        Intent intent = new Intent(getApplicationContext(), CanvasActivity.class);

                        Bundle b = new Bundle();
                        b.putLong("id", reportItemMedia.getId());
                        b.putBoolean("isRim", true);
                        b.putBoolean("isEdit", true);
                        intent.putExtras(b);

                        setActualReportItemMedia(reportItemMedia);
                        setImageView(mImageView);

                        startActivityForResult(intent, REQUEST_CANVAS_ACTIVITY);
                    } else if(reportItemMedia.getMimeType().startsWith("video")) {
                        File file = new File(FileUtils.getFilePathByItemMediaId(reportItemMedia.getId()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                        intent.setDataAndType(Uri.fromFile(file), reportItemMedia.getMimeType());
                        startActivity(intent);
                    } else {
                        File file = new File(FileUtils.getFilePathByItemMediaId(reportItemMedia.getId()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                        intent.setDataAndType(Uri.fromFile(file), reportItemMedia.getMimeType());
                        startActivity(intent);
                    }
                }
            });
        }

        ImageButton deleteButton = new ImageButton(getApplicationContext());
        deleteButton.setImageResource(R.drawable.ic_action_delete);
        deleteButton.setBackgroundColor(Color.TRANSPARENT);

        // Removes the cell from the strip held by llThumbnailsActual at click time and deletes the
        // media row; the cell's views are not reused.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llThumbnailsActual.removeView(llImage);
                llThumbnailsActual.refreshDrawableState();
                SQLiteHelper.deleteReportItemMedia(getApplicationContext(), reportItemMedia);
            }
        });

        llImage.addView(mImageView);
        llImage.addView(deleteButton);
        llThumbnailsActual.addView(llImage);
    }

    /**
     * Same cell building as the report version, for action plan media. Here isRim is false and the
     * canvas uses REQUEST_CANVAS_ACTIVITY_ACTIONPLAN, so the result refreshes through
     * actionPlanItemMedia and the delete removes an action plan row.
     */
    private void loadMedia(final ActionPlanItemMedia actionPlanItemMedia) {
        LinearLayout llImage = new LinearLayout(getApplicationContext());
        llImage.setOrientation(LinearLayout.VERTICAL);

        final ImageView mImageView = new ImageView(getApplicationContext());
        mImageView.setPadding(10,10,10,10);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        boolean fileNotFound = false;

        if(actionPlanItemMedia.getMimeType() != null) {
            if(actionPlanItemMedia.getMimeType().startsWith("image")) {
                Bitmap bitmap = FileUtils.convertFileToImageBitmap(actionPlanItemMedia.getId());

                if (bitmap != null) {
                    Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(actionPlanItemMedia.getId());

                    if(bitmapOverlay != null) {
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
            } else if(actionPlanItemMedia.getMimeType().startsWith("video")) {
                String filePath = FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId());
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);

                if (bitmap != null) {
                    Bitmap bitmapResize = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                    Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.play_button), 194, 110);

                    Bitmap imageBitmap = MediaUtils.overlay(bitmapResize, bitmap2);
                    mImageView.setImageBitmap(imageBitmap);
                } else{
                    fileNotFound = true;

                    Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.video_not_found), 194, 110);
                    mImageView.setImageBitmap(bitmap2);
                }
            } else {
                File file = new File(FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId()));

                if (file.exists()){
                    Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
                    mImageView.setImageBitmap(imageBitmap);
                } else {
                    fileNotFound = true;

                    Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.file_not_found), 194, 110);
                    mImageView.setImageBitmap(imageBitmap);
                }
            }
        } else {
            fileNotFound = true;

            Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.document_image), 194, 110);
            mImageView.setImageBitmap(imageBitmap);
        }

        if(!fileNotFound) {
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionPlanItemMedia.getMimeType().startsWith("image")) {
                        Intent intent = new Intent(getApplicationContext(), CanvasActivity.class);

                        Bundle b = new Bundle();
                        b.putLong("id", actionPlanItemMedia.getId());
                        b.putBoolean("isRim", false);
                        b.putBoolean("isEdit", true);
                        intent.putExtras(b);

                        setActualActionPlanItemMedia(actionPlanItemMedia);
                        setImageView(mImageView);

                        startActivityForResult(intent, REQUEST_CANVAS_ACTIVITY_ACTIONPLAN);
                    } else if(actionPlanItemMedia.getMimeType().startsWith("video")) {
                        File file = new File(FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                        intent.setDataAndType(Uri.fromFile(file), actionPlanItemMedia.getMimeType());
                        startActivity(intent);
                    } else {
                        File file = new File(FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                        intent.setDataAndType(Uri.fromFile(file), actionPlanItemMedia.getMimeType());
                        startActivity(intent);
                    }
                }
            });
        }

        ImageButton deleteButton = new ImageButton(getApplicationContext());
        deleteButton.setImageResource(R.drawable.ic_action_delete);
        deleteButton.setBackgroundColor(Color.TRANSPARENT);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llThumbnailsActual.removeView(llImage);
                llThumbnailsActual.refreshDrawableState();
                SQLiteHelper.deleteActionPlanItemMedia(getApplicationContext(), actionPlanItemMedia);
            }
        });

        llImage.addView(mImageView);
        llImage.addView(deleteButton);
        llThumbnailsActual.addView(llImage);
    }

    /**
     * Walks the view tree recursively and gives every view except EditText a touch listener that
     * hides the keyboard. The listener returns false, so the touch is still delivered as usual,
     * and setOnTouchListener replaces any listener those views had before.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Goes through the static instance, so it acts on whichever MainActivity was
                    // created last.
                    Utils.hideSoftKeyboard(MainActivity.mainActivity);
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Asks for confirmation; No only closes the dialog.
     */
    private void logout() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this)
                .setTitle(getText(R.string.logout_title))
                .setMessage(getText(R.string.logout_message))
                .setCancelable(true)
                .setNegativeButton(getText(R.string.no_option), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(getText(R.string.yes_option), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }

                        // The logout task runs in the background, while the local cleanup below
                        // happens at once without waiting for it.
                        new UserLogoutTask(getApplicationContext()).execute();

                        LoginActivity.LOGIN_USER = null;

                        // Putting null for a key removes it from SharedPreferences, so "login" and
                        // "company" are removed. lastLogin and lastCompany stay, so signing in
                        // again with the same user and company skips the first sync reset in
                        // onCreate.
                        edtPref.putString("login", null);
                        edtPref.putString("company", null);
                        edtPref.commit();

                        // Stored cookies are cleared so the web views no longer carry the old
                        // session.
                        LivaCookieManager.getInstance().getCookieStore().removeAll();

                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags replaces the flags added on the line above, so the login screen
                        // starts in a fresh task with only NEW_TASK and CLEAR_TASK, and this
                        // activity is finished as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });

        mBuilder.create().show();
    }

    /**
     * Enables or disables the drawer items at menu positions 0 and 6 to 13 according to the
     * connection, leaving positions 1 to 5 always usable. The positions count menu order, not
     * selectItem numbers, so reordering menu_main or the drawer menu changes which items this
     * affects.
     */
    private void changeConnStatus(boolean isConnected) {
        MenuItem menuItem = navigationView.getMenu().getItem(0);
        menuItem.setEnabled(isConnected);
        navigationView.getMenu().getItem(6).setEnabled(isConnected);
        navigationView.getMenu().getItem(7).setEnabled(isConnected);
        navigationView.getMenu().getItem(8).setEnabled(isConnected);
        navigationView.getMenu().getItem(9).setEnabled(isConnected);
        navigationView.getMenu().getItem(10).setEnabled(isConnected);
        navigationView.getMenu().getItem(11).setEnabled(isConnected);
        navigationView.getMenu().getItem(12).setEnabled(isConnected);
        navigationView.getMenu().getItem(13).setEnabled(isConnected);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed to the base class without any handling here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Finishing here removes the main screen, so Back from the login screen does not return to an
     * activity without a user.
     */
    protected void callLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}

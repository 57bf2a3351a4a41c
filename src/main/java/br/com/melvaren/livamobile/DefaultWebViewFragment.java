/*
 * Hosts a WebView that loads the url argument and links it to native features: session cookies,
 * PDF report downloads, file and camera uploads, a drawing canvas and a QR scanner. onCreateView
 * copies cookies from LivaCookieManager into the WebView and into a request header. It then
 * installs AppWebViewClients, which takes over every navigation, and AppWebChromeClient, which
 * serves file inputs. Page scripts call the "app" bridge, which saves ids in fragment fields and
 * starts tasks that open CanvasActivity or the scanner. onActivityResult returns picked files,
 * uploads drawn overlays and calls reload functions in the page, while onRequestPermissionsResult
 * resumes downloads and pickers.
 */
package br.com.melvaren.livamobile;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import br.com.melvaren.livamobile.tasks.ReloginTask;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.LivaCookieManager;
import br.com.melvaren.livamobile.utils.VersionUtils;
import br.com.melvaren.livamobile.ws.NewWebService;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultWebViewFragment extends Fragment {
    /**
     * showProgress and showError swap the WebView with the spinner or the error panel, so these
     * three must be bound before either of them runs.
     */
    private WebView wvDefault;
    private ProgressBar wvProgress;
    private ScrollView scrollWvError;

    /**
     * Kept so that onRequestPermissionsResult and onActivityResult can resume a download or
     * deliver a picked file to the client that started it.
     */
    private AppWebViewClients wvClient;
    private AppWebChromeClient wvChromeClient;

    /**
     * Ids and token from the last JavaScript canvas or scanner call. onActivityResult reads them
     * to know which item to upload or which attachment to reload. tokenCurrent is shared by both
     * canvas flows, so the latest call wins.
     */
    private String rimIdCurrent;
    private String tokenCurrent;
    private String rIdCurrent;
    private String attIdCurrent;

    /**
     * Request codes for this fragment's own requestPermissions calls, which
     * onRequestPermissionsResult switches on.
     */
    public static final int REQUEST_PERMISSION_REPORT_DOWNLOAD = 1;
    public static final int REQUEST_PERMISSION_FILE_UPLOAD = 2;

    @Override
    public void onResume() {
        super.onResume();
        // Sets the toolbar to the first drawer entry each time the fragment returns to the
        // foreground.
        MainActivity.setToolbarTitle(getResources().getStringArray(R.array.list_drawer)[0]);
    }

    /**
     * Pushes MainActivity.currentLocale into both the JVM default and the resource configuration,
     * so strings and layouts resolved afterwards use that locale. onCreateView calls it before
     * inflating for this reason.
     */
    private static void setLocale(Context context) {
        Locale.setDefault(MainActivity.currentLocale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = MainActivity.currentLocale;
        context.getResources().updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final Activity activity = getActivity();
        View view = null;
        final Context appContext;
        // With no attached activity, getActivity returns null and this call throws. The catch then
        // returns null, so a detached fragment creates no view.
        try {
            appContext = activity.getApplicationContext();
            if (appContext == null) {
                return null;
            }
        } catch (Exception e) {
            return view;
        }

        setLocale(getContext());

        view = inflater.inflate(R.layout.fragment_default_webview, container, false);

        // Views are bound before AppWebViewClients is built, because its constructor calls
        // showProgress, which uses them.
        wvDefault = view.findViewById(R.id.wvDefault);
        wvProgress = view.findViewById(R.id.wvProgress);
        scrollWvError = view.findViewById(R.id.scrollWvError);

        //define a new Header field
        Map<String, String> header = new HashMap<String, String>();
        // The cache is cleared when the stored version differs from the running one or either is
        // unknown, so pages cached by an older build are not reused. For example, a stored 1.2
        // with a running 1.3 clears the cache and stores 1.3, and a later start on 1.3 keeps the
        // cache. commit writes synchronously before the page loads.
        SharedPreferences preferences = appContext.getSharedPreferences(getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edtPref = preferences.edit();
        String currentVersion = VersionUtils.getAppVersion(appContext);
        String lastVersion = preferences.getString(getActivity().getString(R.string.sharedPrefs_lastVersion), null);
        if (currentVersion == null || lastVersion == null || !currentVersion.equals(lastVersion)) {
            wvDefault.clearCache(true);
            edtPref.putString(getActivity().getString(R.string.sharedPrefs_lastVersion), currentVersion);
            edtPref.commit();
        }
        // When the native login left cookies, the same joined cookie string goes into a Cookie
        // header for the first request. It also goes into the WebView cookie store for urlDefault,
        // after the session cookies there are removed, so requests the WebView makes on its own
        // keep the session too.
        if (LivaCookieManager.getInstance().getCookieStore().getCookies().size() > 0) {
            //with this field, the session is preserved
            header.put("Cookie", TextUtils.join(";", LivaCookieManager.getInstance().getCookieStore().getCookies()));

            CookieSyncManager.createInstance(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            String cookieString = TextUtils.join(";", LivaCookieManager.getInstance().getCookieStore().getCookies());
            cookieManager.setCookie(getActivity().getString(R.string.urlDefault), cookieString);
            CookieSyncManager.getInstance().sync();
        }
        // Every request built from this map carries app=true, and headersFor keeps it even when it
        // drops the cookie.
        header.put("app","true");

        // The client must exist before the chrome client, which reads its last intercepted URL to
        // detect the signature page.
        wvClient = new AppWebViewClients(header);
        wvDefault.setWebViewClient(wvClient);

        wvChromeClient = new AppWebChromeClient(wvClient);
        wvDefault.setWebChromeClient(wvChromeClient);

        // JavaScript is needed for the "app" bridge and for the javascript: calls made after
        // uploads and scans.
        WebSettings webSettings = wvDefault.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        wvDefault.addJavascriptInterface(new WebViewJavaScriptInterface(activity), "app");
        final Bundle args = getArguments();
        // The fragment must be created with a url argument, because getArguments is used without a
        // null check.
        String url = args.getString("url");
        wvDefault.loadUrl(url, header);

        return view;
    }

    /**
     * Swaps the WebView and the spinner: true hides the page and shows progress, and false does
     * the reverse. Visibility is set at once and set again when each fade ends, so the final state
     * follows the latest call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                wvDefault.setVisibility(show ? View.GONE : View.VISIBLE);
                wvDefault.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        wvDefault.setVisibility(show ? View.GONE : View.VISIBLE);}});

                wvProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                wvProgress.animate().setDuration(shortAnimTime).alpha(
                        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        wvProgress.setVisibility(show ? View.VISIBLE : View.GONE);}});
            } else {
                // The ViewPropertyAnimator APIs are not available, so simply show
                // and hide the relevant UI components.
                wvProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                wvDefault.setVisibility(show ? View.GONE : View.VISIBLE);
            }
    }

    /**
     * Same swap as showProgress, but between the WebView and the scrollable error panel.
     * onPageFinished calls it with the error flag after hiding the spinner.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showError(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the error view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            wvDefault.setVisibility(show ? View.GONE : View.VISIBLE);
            wvDefault.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    wvDefault.setVisibility(show ? View.GONE : View.VISIBLE);}});

            scrollWvError.setVisibility(show ? View.VISIBLE : View.GONE);
            scrollWvError.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    scrollWvError.setVisibility(show ? View.VISIBLE : View.GONE);}});
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            scrollWvError.setVisibility(show ? View.VISIBLE : View.GONE);
            wvDefault.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Routes every navigation through the app so that requests keep the custom headers. It
     * downloads PDF reports instead of rendering them and retries login when the server sends the
     * user back to the root page. error collects onReceivedError calls until the next
     * onPageFinished.
     */
    private class AppWebViewClients extends WebViewClient {
        private Map<String, String> header;
        /**
         * Last URL seen by shouldOverrideUrlLoading. It stays null until the first intercepted
         * navigation, because the loadUrl in onCreateView does not pass through that method.
         * doDownloadReport and the chrome client read it.
         */
        private String url;
        private Boolean error = false;

        AppWebViewClients(Map<String, String> header) {
            this.header = header;
            // The spinner is shown from creation until the first onPageFinished.
            showProgress(true);
        }

        /**
         * Always returns true, so the WebView never loads the URL by itself. Each page is loaded
         * here with headersFor, which keeps the app header and, for the default host, the cookie.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                this.url = url;
                // A URL containing reportFormat=pdf is downloaded rather than shown. With storage
                // permission the download starts at once. Otherwise the fragment's
                // requestPermissions is used with REQUEST_PERMISSION_REPORT_DOWNLOAD, so
                // onRequestPermissionsResult calls doDownloadReport after a grant. Android shows
                // the rationale dialog only when the user has already declined once.
                if (url.contains("reportFormat=pdf")) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                                doDownloadReport();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            new AlertDialog.Builder(getContext())
                                    .setTitle(getContext().getText(R.string.requestPermissionRationale_title))
                                    .setMessage(getContext().getText(R.string.requestPermissionRationale_reason_WRITE_EXTERNAL_STORAGE))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_REPORT_DOWNLOAD);
                                        }})
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_REPORT_DOWNLOAD);
                        }
                    }
                } else if (url.endsWith("/liva/")) {
                    //Aqui a sessão do usuário expirou, vamos tentar relogar
                    SharedPreferences prefs = getContext().getSharedPreferences(getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
                    // The company saved at login defaults to 0 when missing. ReloginTask gets the
                    // login mode, that company and true, and the same URL is loaded right after
                    // execute is called.
                    Long company = prefs.getLong("company", 0L);

                    ReloginTask reloginTask = new ReloginTask(getContext(), LoginActivity.LOGIN_USER, company, true);
                    reloginTask.execute();
                    view.loadUrl(url, headersFor(url));
                } else {
                    view.loadUrl(url, headersFor(url));
                }
            } catch (IllegalStateException e) {
                // getText and getResources raise IllegalStateException when the fragment is
                // detached. The exception is logged and the navigation is dropped.
                Log.d("AppWebViewClients", "IllegalStateException onPageFinished", e);
            }
            return true;
        }

        /**
         * Returns the shared header map when the target has the same host and scheme as
         * urlDefault, compared case-insensitively. Otherwise it returns a copy without Cookie, so
         * the session goes only to its own origin; ports are not compared. With a base of https on
         * host A, a target of https on A gets the cookie, but http on A or https on host B does
         * not. A target with no host also gets the copy. Callers must not modify the result, since
         * it may be the shared map.
         */
        private Map<String, String> headersFor(String target) {
            Uri base = Uri.parse(getActivity().getString(R.string.urlDefault));
            Uri dest = Uri.parse(target);
            if (base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost())
                    && base.getScheme() != null && base.getScheme().equalsIgnoreCase(dest.getScheme())) {
                return header;
            }
            Map<String, String> other = new HashMap<String, String>(header);
            other.remove("Cookie");
            return other;
        }

        /**
         * Enqueues the last intercepted URL with DownloadManager, carrying the same headers as a
         * page load so the server sees the session. The file is saved as report.pdf in the public
         * Downloads folder, with a notification that stays after completion. The method checks the
         * permission again before enqueueing. Its own request goes through ActivityCompat with
         * code 10, so that result is delivered to the activity and not under this fragment's
         * codes.
         */
        private void doDownloadReport(){
            Uri source = Uri.parse(url);
            // Make a new request pointing to the pdf url
            DownloadManager.Request request = new DownloadManager.Request(source);
            // Use the same cookie so we have access to the same session
            Map<String, String> requestHeaders = headersFor(url);
            for (String h : requestHeaders.keySet()){
                request.addRequestHeader(h, requestHeaders.get(h));
            }
            request.setDescription(getResources().getString(R.string.downloadmanager_description_report));
            request.setTitle(getResources().getString(R.string.downloadmanager_title_report));
            // In order for the MediaScanner to be able to detect
            // the file type, we need to let it scan
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "report.pdf");
            // Start download
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                manager.enqueue(request);
            }else{
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    new AlertDialog.Builder(getContext())
                            .setTitle(getContext().getText(R.string.requestPermissionRationale_title))
                            .setMessage(getContext().getText(R.string.requestPermissionRationale_reason_WRITE_EXTERNAL_STORAGE))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                                }})
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                }
            }
        }

        /**
         * Runs for every finished load, failed ones included, so the spinner is hidden and the
         * error panel is set for each page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                showProgress(false);
                // The error view shows only for the page that failed; the next one starts clean.
                showError(error);
                error = false;
            } catch (IllegalStateException e) {
                Log.d("AppWebViewClients", "IllegalStateException onPageFinished", e);
            }
        }

        /**
         * Only flags the failure, and the panel switches in onPageFinished. This is the older
         * callback that takes an error code, not the variant that takes a resource request.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            error = true;
        }

        public String getUrl() {
            return this.url;
        }
    }

    /**
     * Serves file inputs in the page. mUM is the single-URI callback of the legacy
     * openFileChooser, and mUMA is the URI-array callback from onShowFileChooser; each is answered
     * in onFileChooserResult and then cleared. mCM holds the file: URI of the camera output, so a
     * photo can be returned when the result carries no data.
     */
    private class AppWebChromeClient extends WebChromeClient {
        private ValueCallback<Uri> mUM;
        private ValueCallback<Uri[]> mUMA;
        private WebChromeClient.FileChooserParams fileChooserParams;
        private String mCM;
        private AppWebViewClients wvClient;

        public AppWebChromeClient(AppWebViewClients wvClient) {
            this.wvClient = wvClient;
        }

        //Open File Picker. Uses Intents.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            if (acceptType != null && acceptType.length() > 0) {
                i.setType(acceptType);
            } else {
                i.setType("*/*");
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");

            // Adding "" turns a null URL into the text null, so endsWith works before any
            // navigation. On the signature page the canvas activity is offered as an extra choice
            // beside the file picker.
            if ((wvClient.getUrl() + "").endsWith("/private/signatureScanned.html")) {
                Intent canvasIntent = new Intent(getActivity(), CanvasActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("isSignature", true);
                canvasIntent.putExtras(b);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{canvasIntent});
            }

            // Started from the activity, so the result is delivered first to the activity's
            // onActivityResult. This fragment's onActivityResult handles REQUEST_WEBVIEW_UPLOAD.
            getActivity().startActivityForResult(chooserIntent, MainActivity.REQUEST_WEBVIEW_UPLOAD);

        }

        /**
         * Any callback still pending is answered with null first so the WebView is not left
         * waiting, and then the new one is kept. With camera and storage permission the chooser
         * opens now. Otherwise both permissions are requested with REQUEST_PERMISSION_FILE_UPLOAD,
         * and onRequestPermissionsResult opens the chooser whatever the answer. Returning true
         * tells the WebView the callback will be answered.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
            }
            mUMA = filePathCallback;

            this.fileChooserParams = fileChooserParams;
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                doShowFileChooser();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    new AlertDialog.Builder(getContext())
                            .setTitle(getContext().getText(R.string.requestPermissionRationale_title))
                            .setMessage(getContext().getText(R.string.requestPermissionRationale_reason_WRITE_EXTERNAL_STORAGE))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_FILE_UPLOAD);
                                }})
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_FILE_UPLOAD);
                }
            }
            return true;
        }

        /**
         * Builds a chooser around a content picker. Its initial choices are a camera capture, when
         * both permissions are granted and a camera app exists, and the signature canvas on the
         * signature page. Because it checks the permissions itself, it can run after a denied
         * request and then offers only the picker and the canvas.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        void doShowFileChooser() {
            Intent takePictureIntent = null;
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = FileUtils.createTmpImageFile(".jpg");
                        takePictureIntent.putExtra("PhotoPath", mCM);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e(getClass().getName() + ".onShowFileChooser", "Image file creation failed", ex);
                    }
                    // Without a temporary file the camera choice is dropped. With one, mCM keeps
                    // its file: URI so onFileChooserResult can return it, and the camera writes
                    // into the file through EXTRA_OUTPUT.
                    if (photoFile != null) {
                        mCM = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            String[] acceptTypes = null;
            if (this.fileChooserParams != null) {
                acceptTypes = this.fileChooserParams.getAcceptTypes();
            }
            if (acceptTypes != null && acceptTypes.length == 1 && acceptTypes[0].length() > 0) {
                contentSelectionIntent.setType(acceptTypes[0]);
            } else {
                contentSelectionIntent.setType("*/*");
            }


            // The extra choices go camera first, then canvas. With neither, an empty array limits
            // the chooser to the picker alone.
            Intent[] intentArray;
            if ((wvClient.getUrl() + "").endsWith("/private/signatureScanned.html")){
                Intent canvasIntent = new Intent(getActivity(), CanvasActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("isSignature", true);
                canvasIntent.putExtras(b);
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent, canvasIntent};
                }else{
                    intentArray = new Intent[]{canvasIntent};
                }
            }else if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            getActivity().startActivityForResult(chooserIntent, MainActivity.REQUEST_WEBVIEW_UPLOAD);
        }

        //Updated the filepath with the given file.
        void onFileChooserResult(int requestCode, int resultCode, Intent intent) {
            // Lollipop and later answer mUMA and older versions answer mUM, matching which entry
            // point stored a callback. Any result other than OK delivers null, which the WebView
            // takes as no file chosen. For a camera shot with no returned data, an mCM such as
            // file:/cache/tmp.jpg becomes the single result. Otherwise the returned data URI is
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (mUMA == null) {
                        return;
                    }
                    // A camera photo comes back as no Intent, or as one without data.
                    if (intent == null || intent.getDataString() == null) {
                        if (mCM != null) {
                            results = new Uri[]{Uri.parse(mCM)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                mUMA.onReceiveValue(results);
                // Cleared after answering so the next request starts fresh and onShowFileChooser
                // does not answer this callback a second time.
                mUMA = null;
            } else {
                if (mUM == null) {
                    return;
                }
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
                mUM.onReceiveValue(result);
                mUM = null;
            }
        }

    }

    /**
     * Methods exposed to page scripts as window.app, which the WebView calls on a background
     * thread rather than the UI thread. Each method ignores a null or empty id, records the ids in
     * fragment fields for onActivityResult and starts a native step.
     */
    public class WebViewJavaScriptInterface{
        private Context context;

        public WebViewJavaScriptInterface(Context context){
            this.context = context;
        }

        /**
         * Saves the item id and token, then downloads the item's media and overlay before opening
         * the canvas. The token travels with the download task and the canvas bundle.
         */
        @JavascriptInterface
        public void openCanvas(final String rimId, final String token) throws IOException {
            if (rimId != null && !rimId.isEmpty()){
                rimIdCurrent = rimId;
                tokenCurrent = token;
                new DownloadImageTask(rimId, token).execute();
            }
        }

        /**
         * Same as openCanvas but for a template image. rId and token are saved, while rtId goes
         * only to the download task and the canvas.
         */
        @JavascriptInterface
        public void openCanvasTemplateImage(final String rId, final String rtId, final String token) throws IOException {
            if (rId != null && !rId.isEmpty()){
                rIdCurrent = rId;
                tokenCurrent = token;
                new DownloadTemplateImageTask(rId, rtId, token).execute();
            }
        }

        /**
         * Sets the scanner's static request code before starting, so the scan returns under
         * REQUEST_QR_CODE_SCAN_FROM_JS and parseActivityResult accepts it. The static value also
         * applies to any later IntentIntegrator use. attIdCurrent tells onActivityResult which
         * attachment to reload.
         */
        @JavascriptInterface
        public void openQRCodeReader(final String attId) throws IOException {
            if (attId != null && !attId.isEmpty()){
                attIdCurrent = attId;
                IntentIntegrator.REQUEST_CODE = MainActivity.REQUEST_QR_CODE_SCAN_FROM_JS;
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setPrompt(getString(R.string.scan_code_msg));
                integrator.initiateScan();
            }
        }
    }

    /**
     * Dispatches results for the activities started by this fragment's flows. The canvas cases
     * upload for any result code, cancel included, using the ids saved by the last JavaScript
     * call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case MainActivity.REQUEST_WEBVIEW_UPLOAD:
                wvChromeClient.onFileChooserResult(requestCode, resultCode, intent);
                break;
            case MainActivity.REQUEST_CANVAS_ACTIVITY_FROM_JS:
                //Atualiza a informação de assinatura do relatório na webview
                    UploadImageTask uploadImageTask = new UploadImageTask(rimIdCurrent, tokenCurrent);
                    uploadImageTask.execute();
                break;
            case MainActivity.REQUEST_CANVAS_ACTIVITY_FROM_JS_IMAGE_TEMPLATE:
                //Atualiza a informação de assinatura do relatório na webview
                    UploadTemplateImageTask uploadTemplateImageTask = new UploadTemplateImageTask(rIdCurrent, tokenCurrent);
                    uploadTemplateImageTask.execute();
                break;
            case MainActivity.REQUEST_QR_CODE_SCAN_FROM_JS:
                // parseActivityResult gives null when the code is not the scanner's. A cancelled
                // scan yields null or empty contents, so nothing reloads. For attId 15 and
                // contents ABC, the page runs reloadAtt(15, "ABC").
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanningResult != null) {
                    String scanContent = scanningResult.getContents();
                    if (scanContent != null && !scanContent.isEmpty()){
                        // The scanned text is quoted as a JS string literal so it cannot break out of the call
                        String url = "javascript:reloadAtt(" + jsLiteral(attIdCurrent) + ", " + JSONObject.quote(scanContent) + ");";
                        wvDefault.loadUrl(url);
                    }
                }
                break;
        }
    }

    /**
     * Renders an id as a JavaScript literal. Text that parses as a long after trimming is emitted
     * as that number, anything else as a quoted JSON string, and null as null. So " 42 " becomes
     * 42, A-7 becomes "A-7", and a number beyond the long range fails to parse and is quoted.
     */
    private static String jsLiteral(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return JSONObject.quote(value);
        }
    }

    /**
     * Fetches the item's media and overlay files on a background thread, then opens CanvasActivity
     * for editing with the id and token. An IOException or JSONException turns into false and a
     * toast.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Boolean> {
        String rimId;
        String token;

        public DownloadImageTask(String rimId, String token){
            this.rimId = rimId;
            this.token= token;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Both files must arrive. The first failure ends the task, and the second file is
                // then not fetched.
                NewWebService.getTmpMediaFile(getActivity(), Long.parseLong(this.rimId), this.token);
                NewWebService.getTmpOverlayMediaFile(getActivity(), Long.parseLong(this.rimId), this.token);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Without the files the canvas would open on a missing or stale image.
            if (!result) {
                Toast.makeText(getContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                return;
            }
            Intent canvasIntent = new Intent(getContext(), CanvasActivity.class);
            Bundle b = new Bundle();
            // The result of this canvas comes back under REQUEST_CANVAS_ACTIVITY_FROM_JS, which
            // starts UploadImageTask for the saved id.
            b.putLong("id", Long.parseLong(this.rimId));
            b.putBoolean("isRim", false);
            b.putBoolean("isEdit", true);
            b.putBoolean("isWebview", true);
            b.putString("token", this.token);
            canvasIntent.putExtras(b);
            getActivity().startActivityForResult(canvasIntent, MainActivity.REQUEST_CANVAS_ACTIVITY_FROM_JS);
        }
    }

    /**
     * Sends the drawn overlay for one item back to the server and, on success, calls reloadRim in
     * the page.
     */
    private class UploadImageTask extends AsyncTask<String, Void, Boolean> {
        String rimId;
        String token;

        public UploadImageTask(String rimId, String token){
            this.rimId = rimId;
            this.token = token;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                JSONObject json = parseReportFormToJsonObject(Long.parseLong(this.rimId));
                NewWebService.sendTmpOverlayMediaFile(getActivity(), Long.parseLong(this.rimId), this.token, json.toString());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        /**
         * Builds {"reportItemMediaId": id, "sourceData": "data:image/png;base64,..."}. sourceData
         * is left out when no overlay bitmap can be read, and the server then gets only the id.
         */
        private JSONObject parseReportFormToJsonObject(Long rimId) throws JSONException, IOException {
            Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(rimId);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reportItemMediaId", rimId);

            if (bitmapOverlay != null){
                String encodedImageOverlay = FileUtils.convertBitmapToBase64(bitmapOverlay, Bitmap.CompressFormat.PNG);
                encodedImageOverlay = "data:image/png;base64," + encodedImageOverlay;
                jsonObject.put("sourceData", encodedImageOverlay);
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The page reloads the image only when the server has the drawing.
            if (result) {
                // rimId goes into the script unquoted. A true result means Long.parseLong accepted
                // it in doInBackground, so it is plain digits with an optional sign.
                wvDefault.loadUrl("javascript:reloadRim(" + this.rimId + ");");
            } else {
                Toast.makeText(getContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Template counterpart of DownloadImageTask. It fetches the template image using both rId and
     * rtId and its overlay using rId alone, then opens the canvas with isTemplateImage. The canvas
     * result returns under REQUEST_CANVAS_ACTIVITY_FROM_JS_IMAGE_TEMPLATE.
     */
    private class DownloadTemplateImageTask extends AsyncTask<String, Void, Boolean> {
        String rId;
        String rtId;
        String token;

        public DownloadTemplateImageTask(String rId, String rtId, String token){
            this.rId = rId;
            this.rtId = rtId;
            this.token= token;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                NewWebService.getTmpTemplateImageFile(getActivity(), Long.parseLong(this.rId), Long.parseLong(this.rtId), this.token);
                NewWebService.getTmpTemplateImageOverlayFile(getActivity(), Long.parseLong(this.rId), this.token);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Without the files the canvas would open on a missing or stale image.
            if (!result) {
                Toast.makeText(getContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                return;
            }
            Intent canvasIntent = new Intent(getContext(), CanvasActivity.class);
            Bundle b = new Bundle();
            b.putLong("id", Long.parseLong(this.rId));
            b.putLong("rtId", Long.parseLong(this.rtId));
            b.putBoolean("isEdit", true);
            b.putBoolean("isTemplateImage", true);
            b.putString("token", this.token);
            canvasIntent.putExtras(b);
            getActivity().startActivityForResult(canvasIntent, MainActivity.REQUEST_CANVAS_ACTIVITY_FROM_JS_IMAGE_TEMPLATE);
        }
    }

    /**
     * Uploads a template overlay read straight from the cache file named after rId, then calls
     * reloadTemplateImage, which takes no argument.
     */
    private class UploadTemplateImageTask extends AsyncTask<String, Void, Boolean> {
        String rId;
        String token;

        public UploadTemplateImageTask(String rId, String token){
            this.rId = rId;
            this.token = token;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                JSONObject json = parseReportFormToJsonObject(Long.parseLong(this.rId));
                NewWebService.sendTemplateImageTmpOverlayMediaFile(getActivity(), Long.parseLong(this.rId), this.token, json.toString());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        private JSONObject parseReportFormToJsonObject(Long rId) throws JSONException, IOException {
            // For rId 8 this reads 8.template.image.overlay in CACHE_DIR. decodeFile returns null
            // for a missing or unreadable file, which leaves sourceData out and sends only {"id":
            // 8}.
            Bitmap bitmapOverlay = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + rId + ".template.image.overlay");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", rId);

            if (bitmapOverlay != null){
                String encodedImageOverlay = FileUtils.convertBitmapToBase64(bitmapOverlay, Bitmap.CompressFormat.PNG);
                encodedImageOverlay = "data:image/png;base64," + encodedImageOverlay;
                jsonObject.put("sourceData", encodedImageOverlay);
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                wvDefault.loadUrl("javascript:reloadTemplateImage();");
            } else {
                Toast.makeText(getContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The report download resumes only when the first result is a grant, and an empty result, as
     * from an interrupted request, counts as denial. The file upload case always continues,
     * because doShowFileChooser rechecks the permissions and drops the camera option when they are
     * missing, and the pending callback still needs an answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_REPORT_DOWNLOAD: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    wvClient.doDownloadReport();
                }
                break;
            }
            case REQUEST_PERMISSION_FILE_UPLOAD: {
                wvChromeClient.doShowFileChooser();
                break;
            }
        }
    }
}

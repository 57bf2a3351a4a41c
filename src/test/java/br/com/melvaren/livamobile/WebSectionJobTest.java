/*
 * Drives the web view of MainActivity's online sections against StubServer, acting as the page
 * would. open(position) starts the activity signed in, selects the section and keeps the activity
 * and its wvDefault WebView in fields that the tests read through Robolectric shadows. Tests call
 * the JavaScript bridge, the WebViewClient and the WebChromeClient directly, and feed results back
 * through main.onActivityResult. They then check the last URL loaded into the WebView, the headers
 * it carried, and what StubServer stored. Every test calls open first, since both fields are null
 * until then.
 */
package br.com.melvaren.livamobile;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.melvaren.livamobile.stub.StubServer;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.LivaCookieManager;

import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online sections' web view, its JS bridge and its links. */
public class WebSectionJobTest extends AppTestBase {
    /**
     * Both fields are set by open() and replaced on each call; linksFromPage shows that a relogin
     * can swap in a new WebView, after which web still points at the old one.
     */
    private MainActivity main;
    private WebView web;

    /**
     * The stored login comes first so MainActivity starts signed in; idle() runs what selectItem
     * left queued on the main looper before the WebView is looked up.
     */
    private void open(int position) throws Exception {
        storedLogin("ana@example.com", 1L);
        main = startMain();
        main.selectItem(position);
        idle();
        web = main.findViewById(R.id.wvDefault);
    }

    /**
     * Appends the page to the app's base URL resource; url("") is the base itself, which
     * linksFromPage loads to force a new login.
     */
    private String url(String page) {
        return context.getString(R.string.urlDefault) + page;
    }

    /**
     * Joins the cookie store's cookies with ";", the form the tests expect in the Cookie header
     * and in WebView's CookieManager; with only StubServer's session cookie stored it is
     * JSESSIONID= followed by the login's UUID token.
     */
    private static String session() {
        return TextUtils.join(";", LivaCookieManager.getInstance().getCookieStore().getCookies());
    }

    /**
     * Gets the object the fragment registered with addJavascriptInterface under the name app, so
     * tests can call its methods as page script would.
     */
    private DefaultWebViewFragment.WebViewJavaScriptInterface bridge() {
        return (DefaultWebViewFragment.WebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("app");
    }

    /** The section's page is asked for with the session cookie (header and WebView cookie) and the app header. */
    @Test
    public void pageLoadsWithSessionAndAppHeader() throws Exception {
        open(2);
        // Section position 2 loads PAGES[1] and position 5 loads PAGES[4], so the page index is
        // the position minus one.
        assertEquals(url(DashboardJobTest.PAGES[1]), shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("true", headers.get("app"));
        // The session must be the JSESSIONID cookie, and the same string must appear both in the
        // request header and in CookieManager for the base URL, so requests that WebView makes on
        // its own carry it too.
        assertTrue(session().startsWith("JSESSIONID="));
        assertEquals(session(), headers.get("Cookie"));
        assertEquals(session(), CookieManager.getInstance().getCookie(url("")));
    }

    /** openCanvas and openCanvasTemplateImage fetch the image, open the canvas (codes 11, 13) and post the drawing to the server. */
    @Test
    public void bridgeCanvasSendsAnnotationsToServer() throws Exception {
        open(5);
        bridge().openCanvas("501", "t1");
        // idle() lets the work openCanvas queued finish before the cached image and the started
        // activity are checked.
        idle();
        // The fetched image is cached under the media id given to the bridge, here 501.
        assertTrue(Files.isRegularFile(new File(FileUtils.CACHE_DIR, "501").toPath()));
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CANVAS_ACTIVITY_FROM_JS, started.requestCode);
        // The canvas is driven with DrawingJobTest's helpers; the result goes back with the
        // bridge's own request code, so MainActivity routes it to the JavaScript canvas path.
        CanvasActivity canvas = DrawingJobTest.openCanvas(started.intent);
        DrawingJobTest.stroke(canvas, 10, 10, 60, 40);
        DrawingJobTest.saveAndReturn(main, started.requestCode, canvas);
        // StubServer stores a saveTmpAnnotation post as tmp/ plus the path's last segment plus the
        // body's reportItemMediaId, so tmp/t1/501 checks both the t1 of the call and the media id;
        // StubServer's generated images are 64 pixels wide, and the decoded upload must keep that
        // width.
        assertEquals(64, ImageIO.read(new ByteArrayInputStream(server.files.get("tmp/t1/501"))).getWidth());
        // The page learns of the save only through this javascript: URL, which carries the media
        // id as a bare number.
        assertEquals("javascript:reloadRim(501);", shadowOf(web).getLastLoadedUrl());

        // The template variant caches the image as 1.template.image and uses code 13; StubServer
        // keys saveTmpTemplateImageAnnotation posts by the body's id field, which gives tmpt/t2/1.
        bridge().openCanvasTemplateImage("1", "1", "t2");
        idle();
        assertTrue(Files.isRegularFile(new File(FileUtils.CACHE_DIR, "1.template.image").toPath()));
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CANVAS_ACTIVITY_FROM_JS_IMAGE_TEMPLATE, started.requestCode);
        canvas = DrawingJobTest.openCanvas(started.intent);
        DrawingJobTest.stroke(canvas, 10, 10, 60, 40);
        DrawingJobTest.saveAndReturn(main, started.requestCode, canvas);
        assertEquals(64, ImageIO.read(new ByteArrayInputStream(server.files.get("tmpt/t2/1"))).getWidth());
        assertEquals("javascript:reloadTemplateImage();", shadowOf(web).getLastLoadedUrl());
    }

    /** openQRCodeReader starts the scanner (code 14); the scanned text goes back to the page quoted. */
    @Test
    public void bridgeQrCodeGoesBackToPage() throws Exception {
        open(5);
        bridge().openQRCodeReader("301");
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_QR_CODE_SCAN_FROM_JS, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result is fed straight into onActivityResult under the SCAN_RESULT extra.
        main.onActivityResult(scan.requestCode, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "EXT\"7"));
        // The scanned text EXT"7 reaches the page as the literal "EXT\"7": the quote is escaped
        // with a backslash, so it cannot end the JavaScript string early.
        assertEquals("javascript:reloadAtt(301, \"EXT\\\"7\");", shadowOf(web).getLastLoadedUrl());
    }

    /** A PDF link is downloaded by DownloadManager with the session; other hosts get no cookie; /liva/ logs in again and reloads. */
    @Test
    public void linksFromPage() throws Exception {
        open(5);
        // Robolectric reports permissions as denied until they are granted, so the storage
        // permission is granted before any link is followed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String pdf = url("private/report/print?id=1&reportFormat=pdf");
        // A true return means WebView does not load the PDF itself; the file goes to
        // DownloadManager, which is checked through Robolectric's shadow.
        assertTrue(client.shouldOverrideUrlLoading(web, pdf));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(pdf, request.getUri().toString());
        // Headers are compared as Pair entries, so both the name and the value must match exactly
        // the page's session cookie and app header.
        assertTrue(request.getRequestHeaders().contains(Pair.create("Cookie", session())));
        assertTrue(request.getRequestHeaders().contains(Pair.create("app", "true")));

        // A link to another host is loaded in the same WebView, but the assertion below requires
        // that no Cookie header goes with it.
        client.shouldOverrideUrlLoading(web, "http://example.org/manual.html");
        assertEquals("http://example.org/manual.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Cookie"));

        String before = session();
        // Loading the base URL makes the app log in again; StubServer issues a fresh UUID token on
        // every login, so the joined cookie string must differ afterwards.
        client.shouldOverrideUrlLoading(web, url(""));
        idle();
        assertNotEquals(before, session());
        WebView reloaded = main.findViewById(R.id.wvDefault);
        // The section is rebuilt with a new WebView, which loads the section page again and sends
        // the new cookie.
        assertNotSame(web, reloaded);
        assertEquals(url(DashboardJobTest.PAGES[4]), shadowOf(reloaded).getLastLoadedUrl());
        assertEquals(session(), shadowOf(reloaded).getLastAdditionalHttpHeaders().get("Cookie"));
    }

    /** The upload chooser (code 5) on the section's own page offers the page's file type; the picked file reaches the page, a cancel gives null. */
    @Test
    public void fileChooserHandsPickedFileToPage() throws Exception {
        open(2);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> picked = new ArrayList<>();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // Returning true means the app takes the callback and must answer it; picked::add records
        // each answer, so picked.get(0) and picked.get(1) are the two rounds.
        assertTrue(chrome.onShowFileChooser(web, picked::add, params));
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_WEBVIEW_UPLOAD, chooser.requestCode);
        // The chooser intent wraps the real GET_CONTENT request in EXTRA_INTENT.
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        File photo = new File(FileUtils.CACHE_DIR, "upload.jpg");
        // Three bytes are written so that the returned Uri points at a file that exists.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        main.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), picked.get(0)[0]);

        // A cancelled round with null data must still call back, with null; WebView does not open
        // a new chooser while a callback is left unanswered.
        chrome.onShowFileChooser(web, picked::add, params);
        main.onActivityResult(MainActivity.REQUEST_WEBVIEW_UPLOAD, Activity.RESULT_CANCELED, null);
        assertNull(picked.get(1));
    }

    /** A page that failed shows the error view; the next page that loads hides it again. */
    @Test
    public void errorViewGoesAwayWhenNextPageLoads() throws Exception {
        open(2);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View error = main.findViewById(R.id.scrollWvError);
        // The error arrives before onPageFinished for the same URL, as WebView reports them, and
        // the finish of the failed page must keep the error view shown.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host", url("private/down.html"));
        client.onPageFinished(web, url("private/down.html"));
        assertEquals(View.VISIBLE, error.getVisibility());
        // A finish for another URL with no error before it counts as a good load, so the error
        // view is hidden and the WebView is shown again.
        client.onPageFinished(web, url(DashboardJobTest.PAGES[1]));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** A drawing that cannot reach the server is not announced to the page as saved; the user is told. */
    @Test
    public void bridgeCanvasUploadFailureIsNotReportedAsSaved() throws Exception {
        open(5);
        bridge().openCanvas("501", "t1");
        idle();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CanvasActivity canvas = DrawingJobTest.openCanvas(started.intent);
        DrawingJobTest.stroke(canvas, 10, 10, 60, 40);
        // The last URL is taken before the save so the assertion can prove that no
        // javascript:reloadRim call followed the failed upload.
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Stopping StubServer closes its listening socket, so the upload cannot connect.
        StubServer.stop();
        DrawingJobTest.saveAndReturn(main, started.requestCode, canvas);
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        assertEquals(context.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
    }

    /** A camera photo taken from the upload chooser reaches the page when the camera returns an Intent without data. */
    @Test
    public void fileChooserCameraPhotoWithoutResultDataReachesPage() throws Exception {
        open(2);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        device(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        List<Uri[]> picked = new ArrayList<>();
        // The params are null here, so the camera path is reached without any accept type.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null);
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The chooser's first initial intent is the camera capture, and its EXTRA_OUTPUT Uri is
        // where the photo is to be written.
        Intent photo = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri out = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's result Intent has no data Uri, so the app must fall back to the
        // EXTRA_OUTPUT file it chose; only the paths are compared.
        main.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(out.getPath(), picked.get(0)[0].getPath());
    }
}

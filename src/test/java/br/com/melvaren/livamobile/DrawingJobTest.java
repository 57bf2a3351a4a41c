/*
 * Exercises CanvasActivity from each screen that starts it: report photos and the template image,
 * action plan photos, a web page's upload chooser, and template image mode without its image file.
 * Static helpers open a canvas from an intent, draw strokes with touch events, save it and pass
 * its result back to MainActivity.onActivityResult under the request code it was started with, and
 * read stroke colours back from the shadow canvas. Saved overlays and signatures are read from
 * disk with ImageIO to check their size and transparency.
 */
package br.com.melvaren.livamobile;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.melvaren.livamobile.canvas.CanvasView;
import br.com.melvaren.livamobile.utils.FileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLegacyCanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawing on photos, template images and signatures in CanvasActivity. */
public class DrawingJobTest extends AppTestBase {

    static CanvasActivity openCanvas(Intent intent) {
        // setup takes the activity through create, start and resume; idle then runs work posted
        // during that, before the caller draws.
        CanvasActivity canvas = Robolectric.buildActivity(CanvasActivity.class, intent).setup().get();
        idle();
        return canvas;
    }

    static CanvasView canvasView(CanvasActivity canvas) {
        return canvas.findViewById(R.id.signature_canvas);
    }

    /** One finger stroke on the canvas. */
    static void stroke(CanvasActivity canvas, float x0, float y0, float x1, float y1) {
        CanvasView view = canvasView(canvas);
        // Down, move and up with rising event times make one path from the first point to the
        // second.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Taps save and hands the canvas's result to MainActivity under the code it was started with. */
    static void saveAndReturn(MainActivity main, int requestCode, CanvasActivity canvas) {
        canvas.findViewById(R.id.btnSaveCanvas).performClick();
        assertTrue(canvas.isFinishing());
        // The result is handed to MainActivity directly, under the request code the caller started
        // the canvas with.
        main.onActivityResult(requestCode, shadowOf(canvas).getResultCode(), shadowOf(canvas).getResultIntent());
        idle();
    }

    /** Colours of the strokes the canvas view paints. */
    static List<Integer> strokes(CanvasView view) {
        // A throwaway 10 by 10 canvas; its size does not matter, only the shadow's record of which
        // paths were drawn with which paint.
        Canvas c = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        view.draw(c);
        ShadowLegacyCanvas drawn = Shadow.extract(c);
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            // Empty paths are skipped, so a cleared canvas gives an empty list.
            if (!drawn.getDrawnPath(i).isEmpty()) {
                colours.add(drawn.getDrawnPathPaint(i).getColor());
            }
        }
        return colours;
    }

    static BufferedImage image(File file) throws Exception {
        return ImageIO.read(file);
    }

    /** The first media tile (thumbnail above its delete button) under the view. */
    private static ImageView tile(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The exact class ImageView, not a subclass, keeps other image views from matching;
            // the search is depth-first, so the first tile in child order wins.
            if (group.getChildCount() == 2 && group.getChildAt(0).getClass() == ImageView.class
                    && group.getChildAt(1) instanceof ImageButton) {
                return (ImageView) group.getChildAt(0);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = tile(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap shown(ImageView view) {
        // Expects a BitmapDrawable; comparing the returned bitmap by identity later shows the view
        // was given a new image.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Report screen: a photo drawn in two colours is saved as its overlay at the photo's size (code 4);
     * the template image's cleared drawing saves a blank overlay for the report (code 12).
     */
    @Test
    public void reportPhotoAndTemplateImageDrawings() throws Exception {
        MainActivity main = startSynced();
        // Tasks are held while the fragment opens and run once it is open, so the tile and
        // template image are loaded before the view is searched.
        holdTasks();
        open(main, new ReportEditQuestionFragment(), "reportId", 2L);
        runTasks();
        ImageView tile = tile(current(main).getView());
        Bitmap before = shown(tile);
        tile.performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CANVAS_ACTIVITY, started.requestCode);
        CanvasActivity canvas = openCanvas(started.intent);
        stroke(canvas, 10, 10, 60, 40);
        canvas.findViewById(R.id.btnGreenColor).performClick();
        stroke(canvas, 20, 50, 80, 90);
        // Red is the colour before any colour button is pressed; green applies only to the stroke
        // after btnGreenColor.
        assertEquals(Arrays.asList(Color.RED, Color.GREEN), strokes(canvasView(canvas)));
        saveAndReturn(main, started.requestCode, canvas);
        File overlay = new File(FileUtils.getFilePathOverlayByItemMediaId(511L));
        // The saved overlay differs from the server's bytes for media 511, so the drawing was
        // written.
        assertFalse(Arrays.equals(server.files.get("rimo/511"), Files.readAllBytes(overlay.toPath())));
        // 64 by 48 is the photo's size, which the overlay takes instead of the canvas view's size.
        assertEquals(64, image(overlay).getWidth());
        assertEquals(48, image(overlay).getHeight());
        assertNotSame(before, shown(tile));

        ImageView template = current(main).getView().findViewById(R.id.ivTemplateImage);
        before = shown(template);
        File templateOverlay = new File(FileUtils.CACHE_DIR, "2.template.image.overlay");
        // The unsigned shift keeps the alpha byte of the ARGB pixel; non-zero at (8, 24) means the
        // stored template overlay has paint there before the edit.
        assertNotEquals(0, image(templateOverlay).getRGB(8, 24) >>> 24);
        template.performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CANVAS_ACTIVITY_IMAGE_TEMPLATE, started.requestCode);
        canvas = openCanvas(started.intent);
        // Template image mode loads a bitmap into the view before any drawing.
        assertNotNull(canvasView(canvas).getBitmap());
        stroke(canvas, 10, 10, 60, 40);
        // Clear removes both the strokes and the loaded bitmap, as the next two checks require.
        canvas.findViewById(R.id.btnClearCanvas).performClick();
        assertTrue(strokes(canvasView(canvas)).isEmpty());
        assertNull(canvasView(canvas).getBitmap());
        saveAndReturn(main, started.requestCode, canvas);
        assertEquals(64, image(templateOverlay).getWidth());
        // Alpha 0 at the same pixel shows the cleared drawing replaced the earlier overlay with a
        // transparent one.
        assertEquals(0, image(templateOverlay).getRGB(8, 24) >>> 24);
        assertNotSame(before, shown(template));
    }

    /** Action plan screen: a drawing on a photo without overlay creates its overlay and refreshes the tile (code 9). */
    @Test
    public void actionPlanPhotoDrawing() throws Exception {
        MainActivity main = startSynced();
        holdTasks();
        open(main, new ActionPlanEditFragment(), "actionPlanItemId", 601L);
        runTasks();
        ImageView tile = tile(current(main).getView());
        Bitmap before = shown(tile);
        File overlay = new File(FileUtils.getFilePathOverlayByItemMediaId(701L));
        // No overlay exists yet, so saving must create the file, not only rewrite it.
        assertFalse(overlay.exists());
        tile.performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CANVAS_ACTIVITY_ACTIONPLAN, started.requestCode);
        CanvasActivity canvas = openCanvas(started.intent);
        canvas.findViewById(R.id.btnBlueColor).performClick();
        stroke(canvas, 10, 10, 60, 40);
        assertEquals(Arrays.asList(Color.BLUE), strokes(canvasView(canvas)));
        saveAndReturn(main, started.requestCode, canvas);
        assertEquals(64, image(overlay).getWidth());
        assertNotSame(before, shown(tile));
    }

    /** A signature drawn from a page's upload chooser comes back to the page as a PNG of the canvas's size. */
    @Test
    public void signatureForPageUpload() throws Exception {
        storedLogin("ana@example.com", 1L);
        MainActivity main = startMain();
        main.selectItem(5);
        idle();
        // Both permissions are granted so the page's upload flow is not stopped by a permission
        // request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView web = main.findViewById(R.id.wvDefault);
        // The page URL is passed through the WebView's client before the chooser opens, as when
        // the page is loaded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, context.getString(R.string.urlDefault) + "private/signatureScanned.html");
        List<Uri[]> picked = new ArrayList<>();
        // picked::add collects the Uri array given back to the page's callback.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null);
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        Parcelable[] offered = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The last of the chooser's initial intents is the one that opens the canvas.
        CanvasActivity canvas = openCanvas((Intent) offered[offered.length - 1]);
        stroke(canvas, 10, 10, 60, 40);
        assertEquals(Arrays.asList(Color.RED), strokes(canvasView(canvas)));
        saveAndReturn(main, chooser.requestCode, canvas);
        // The returned file sits in the cache dir and has the canvas view's pixel size, not a
        // fixed size.
        File file = new File(picked.get(0)[0].getPath());
        assertEquals(FileUtils.CACHE_DIR, file.getParentFile());
        assertEquals(canvasView(canvas).getWidth(), image(file).getWidth());
        assertEquals(canvasView(canvas).getHeight(), image(file).getHeight());
    }

    /** Template image mode opens and saves its drawing when the template's image file is missing. */
    @Test
    public void templateImageDrawingWithoutTemplateFile() throws Exception {
        MainActivity main = startSynced();
        // Deletes the image of template 1; the intent below names rtId 1, so the canvas finds no
        // template file.
        assertTrue(new File(FileUtils.CACHE_DIR, "1.template.image").delete());
        // With invalid image data disallowed, Robolectric's decode gives no bitmap for a missing
        // file instead of a placeholder one.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Intent intent = new Intent(main, CanvasActivity.class).putExtra("id", 2L).putExtra("rtId", 1L)
                .putExtra("isTemplateImage", true).putExtra("isEdit", true);
        CanvasActivity canvas = openCanvas(intent);
        stroke(canvas, 10, 10, 60, 40);
        canvas.findViewById(R.id.btnSaveCanvas).performClick();
        assertTrue(canvas.isFinishing());
        // The overlay for id 2 is still written, at the canvas view's width.
        assertEquals(canvasView(canvas).getWidth(), image(new File(FileUtils.CACHE_DIR, "2.template.image.overlay")).getWidth());
    }
}

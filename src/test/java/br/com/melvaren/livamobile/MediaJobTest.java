/*
 * Feeds MainActivity.onActivityResult the results that camera, video and file pickers would
 * return, without starting any device activity. It then checks the media rows, stored files and
 * thumbnail tiles that follow. Before the results arrive, each test sets on the activity the
 * current report item or action plan item, plus a bare LinearLayout as the thumbnail container.
 * The helpers write small real files into the cache directory, wrap them as file Uris, and find
 * the stored copy by media id. Tiles are then clicked to open, draw on or delete media.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import br.com.melvaren.livamobile.db.ActionPlanItemMedia;
import br.com.melvaren.livamobile.db.ReportItemMedia;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.FileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos, videos and files the device hands back to MainActivity.onActivityResult. */
public class MediaJobTest extends AppTestBase {

    /**
     * Writes a real 32x24 PNG so the photo path gets a picture it can decode. The file keeps
     * whatever name and extension it was given, here .jpg, which is why the row reports
     * image/jpeg.
     */
    static File png(File file) throws IOException {
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * The file goes into FileUtils.CACHE_DIR under the given name, and the tests later expect that
     * name as the media name.
     */
    static File write(String name, String content) throws IOException {
        File file = new File(FileUtils.CACHE_DIR, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static Intent result(File file) {
        return new Intent().setData(Uri.fromFile(file));
    }

    /**
     * FileUtils derives from the media row's id the path where that media's content is stored.
     */
    static File stored(long id) {
        return new File(FileUtils.getFilePathByItemMediaId(id));
    }

    /**
     * Each tile is a LinearLayout: as the clicks in the tests show, child 0 opens the media and
     * child 1 deletes it.
     */
    static LinearLayout tile(LinearLayout thumbs, int i) {
        return (LinearLayout) thumbs.getChildAt(i);
    }

    /** Codes 1-3 on report item 1012: a camera photo, a video and a picked file become media rows, files and tiles. */
    @Test
    public void reportItemPhotoVideoAndFileBecomeTiles() throws Exception {
        MainActivity main = startSynced();
        LinearLayout thumbs = new LinearLayout(main);
        main.setActualReportItem(SQLiteHelper.getReportItemById(context, 1012L));
        main.setActualThumbnails(thumbs);
        File photo = png(FileUtils.createTmpImageFile(".jpg"));
        // The camera result passes null data, so the activity has to take the photo from the file
        // set here.
        main.setCameraFile(photo);
        main.onActivityResult(MainActivity.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        main.onActivityResult(MainActivity.REQUEST_VIDEO_CAPTURE, Activity.RESULT_OK, result(write("VID_01.mp4", "video")));
        main.onActivityResult(MainActivity.REQUEST_GET_CONTENT, Activity.RESULT_OK, result(write("laudo.pdf", "%PDF-1.4 laudo")));

        List<ReportItemMedia> media = SQLiteHelper.getReportItemMediaList(context, 1012L);
        // There are four rows although three were added: item 1012 already holds one media row.
        // The new rows therefore take indexes 2, 3 and 4 and sit at list positions 1 to 3.
        assertEquals(4, media.size());
        ReportItemMedia image = media.get(1);
        ReportItemMedia video = media.get(2);
        ReportItemMedia file = media.get(3);
        assertEquals(photo.getName(), image.getName());
        assertEquals("image/jpeg", image.getMimeType());
        assertEquals(Long.valueOf(2), image.getIndex());
        assertFalse(image.getWeb());
        assertTrue(stored(image.getId()).isFile());
        // The temporary camera file is gone once its content is in media storage.
        assertFalse(photo.exists());
        assertEquals("VID_01.mp4", video.getName());
        assertEquals("video/mp4", video.getMimeType());
        assertTrue(video.getVideo());
        assertArrayEquals("video".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(stored(video.getId()).toPath()));
        assertEquals("laudo.pdf", file.getName());
        assertEquals("application/pdf", file.getMimeType());
        assertEquals(Long.valueOf(4), file.getIndex());
        // There are three tiles, not four, because the container started empty and only the media
        // added here get tiles.
        assertEquals(3, thumbs.getChildCount());

        // The photo tile starts CanvasActivity with the media id and isRim set. The PDF tile
        // instead starts ACTION_VIEW on the stored file with its MIME type.
        tile(thumbs, 0).getChildAt(0).performClick();
        Intent canvas = shadowOf(main).getNextStartedActivity();
        assertEquals(CanvasActivity.class.getName(), canvas.getComponent().getClassName());
        assertEquals(image.getId().longValue(), canvas.getLongExtra("id", 0));
        assertTrue(canvas.getBooleanExtra("isRim", false));
        tile(thumbs, 2).getChildAt(0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(stored(file.getId())), view.getData());
        assertEquals("application/pdf", view.getType());

        // Deleting the video tile removes both the tile and the video's database row.
        tile(thumbs, 1).getChildAt(1).performClick();
        assertEquals(2, thumbs.getChildCount());
        assertNull(SQLiteHelper.getReportItemMediaById(context, video.getId()));
    }

    /** Codes 7 and 8 on action plan 601: a video and a picked file are stored against the action; delete removes one. */
    @Test
    public void actionPlanVideoAndFileBecomeTiles() throws Exception {
        MainActivity main = startSynced();
        LinearLayout thumbs = new LinearLayout(main);
        main.setActualActionPlanItem(SQLiteHelper.getActionPlanItemById(context, 601L));
        main.setActualThumbnails(thumbs);
        // Action plan results use their own request codes and attach to the action plan item set
        // above, not to a report item.
        main.onActivityResult(MainActivity.REQUEST_VIDEO_CAPTURE_ACTIONPLAN, Activity.RESULT_OK, result(write("VID_02.mp4", "video")));
        main.onActivityResult(MainActivity.REQUEST_GET_CONTENT_ACTIONPLAN, Activity.RESULT_OK, result(write("ata.pdf", "%PDF-1.4 ata")));

        List<ActionPlanItemMedia> media = SQLiteHelper.getActionPlanItemMediaList(context, 601L);
        // Item 601 starts with one media row, so the video gets index 2 and the file index 3.
        assertEquals(3, media.size());
        ActionPlanItemMedia video = media.get(1);
        ActionPlanItemMedia file = media.get(2);
        assertTrue(video.getVideo());
        assertEquals(Long.valueOf(2), video.getIndex());
        assertTrue(stored(video.getId()).isFile());
        assertEquals("ata.pdf", file.getName());
        assertEquals(Long.valueOf(3), file.getIndex());
        // The picked file's bytes are copied unchanged into the stored file.
        assertArrayEquals("%PDF-1.4 ata".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(stored(file.getId()).toPath()));
        assertEquals(2, thumbs.getChildCount());

        // Tile 1 is the PDF, and it opens with ACTION_VIEW on its stored copy.
        tile(thumbs, 1).getChildAt(0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(stored(file.getId())), view.getData());

        tile(thumbs, 0).getChildAt(1).performClick();
        assertEquals(1, thumbs.getChildCount());
        assertNull(SQLiteHelper.getActionPlanItemMediaById(context, video.getId()));
    }

    /** Codes 1 and 6: a camera that wrote the photo and returns an Intent without data still gives the photo. */
    @Test
    public void cameraResultWithoutDataUsesTheCameraFile() throws Exception {
        MainActivity main = startSynced();
        LinearLayout thumbs = new LinearLayout(main);
        main.setActualThumbnails(thumbs);
        main.setActualReportItem(SQLiteHelper.getReportItemById(context, 1012L));
        File photo = png(FileUtils.createTmpImageFile(".jpg"));
        main.setCameraFile(photo);
        // An empty Intent, not null, stands for a camera that returns a result with no data; the
        // camera file set above is used anyway.
        main.onActivityResult(MainActivity.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent());
        ReportItemMedia image = SQLiteHelper.getReportItemMediaList(context, 1012L).get(1);
        assertEquals(photo.getName(), image.getName());
        assertTrue(stored(image.getId()).isFile());

        // The same activity is then pointed at action plan 601 with a fresh camera file. The
        // thumbnail container is not reset, which is why two tiles are counted at the end.
        main.setActualActionPlanItem(SQLiteHelper.getActionPlanItemById(context, 601L));
        photo = png(FileUtils.createTmpImageFile(".jpg"));
        main.setCameraFile(photo);
        main.onActivityResult(MainActivity.REQUEST_IMAGE_CAPTURE_ACTIONPLAN, Activity.RESULT_OK, new Intent());
        ActionPlanItemMedia actionImage = SQLiteHelper.getActionPlanItemMediaList(context, 601L).get(1);
        assertEquals(photo.getName(), actionImage.getName());
        assertEquals("image/jpeg", actionImage.getMimeType());
        assertTrue(stored(actionImage.getId()).isFile());
        assertEquals(2, thumbs.getChildCount());
    }
}

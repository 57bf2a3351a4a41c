package br.com.melvaren.livamobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Media files live flat in CACHE_DIR, named by media id: CACHE_DIR/42 is the file of media 42 and
 * CACHE_DIR/42.overlay its drawn overlay.
 */
public class FileUtils {

    /** Set by MainActivity to the external cache dir before any file is touched. */
    public static File CACHE_DIR;

    public static String getFilePathByItemMediaId(Long id) {
        return CACHE_DIR + File.separator + id;
    }

    public static String getFilePathOverlayByItemMediaId(Long id) {
        return getFilePathByItemMediaId(id) + ".overlay";
    }

    /** Copies the stream to the path, replacing any file there, and closes the stream. */
    public static void saveReportItemMediaFile(InputStream in, String path) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    public static void saveReportItemMediaFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }

    /** null when the file is absent or cannot be decoded. */
    public static Bitmap convertFileToImageBitmap(Long id) {
        return decodeExistingFile(getFilePathByItemMediaId(id));
    }

    /** null when there is no overlay file. */
    public static Bitmap convertFileOverlayToImageBitmap(Long id) {
        return decodeExistingFile(getFilePathOverlayByItemMediaId(id));
    }

    private static Bitmap decodeExistingFile(String path) {
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /** The overlay is stretched over the whole base image. */
    public static Bitmap overlay(Bitmap bitmap, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        return result;
    }

    public static String convertBitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A new empty file in CACHE_DIR with the given suffix, e.g. ".jpg". */
    public static File createTmpImageFile(String suffix) throws IOException {
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", suffix, CACHE_DIR);
    }

    /** The display name the provider reports, or the last path segment of the uri. */
    public static String getFileNameFromUri(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /** Deletes every file in CACHE_DIR. */
    public static void cleanCacheDir() {
        File[] files = CACHE_DIR.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

package br.com.melvaren.livamobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.IOException;

public class MediaUtils {

    /** Longest side, in pixels, of an image saved by resizeImage. */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * Writes the image at sourcePath to targetPath as JPEG, scaled down so that its longest side is
     * at most MAX_IMAGE_SIDE. Smaller images keep their size. Throws IOException when the source
     * cannot be decoded.
     */
    public static void resizeImage(String sourcePath, String targetPath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + sourcePath);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        if (max > MAX_IMAGE_SIDE) {
            float scale = (float) MAX_IMAGE_SIDE / max;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
        }
        FileUtils.saveReportItemMediaFile(bitmap, targetPath, Bitmap.CompressFormat.JPEG, 90);
    }

    /** The file path behind a media uri: the DATA column of a content uri, or a file uri's path. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /** Draws the second bitmap (e.g. the play button) over the first, as FileUtils.overlay does. */
    public static Bitmap overlay(Bitmap bitmap, Bitmap overlay) {
        return FileUtils.overlay(bitmap, overlay);
    }

    /** Decodes a base64 image, with or without a "data:image/...;base64," prefix. */
    public static Bitmap decodeBase64(String input) {
        byte[] bytes = Base64.decode(input.substring(input.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

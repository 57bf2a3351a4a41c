/*
 * Lets the user draw freehand strokes on a view, optionally with a guide bitmap stretched over
 * them, and renders the result to PNG files. Touch events extend the current path; changeColor
 * moves it into a list of finished paths, each mapped to the paint it was drawn with, so earlier
 * strokes keep their color. repaintCanvas takes another canvas's paths, paint and guide, scales
 * them by the ratio of the two heights and adopts them. The getters expose exactly those parts.
 * saveSignature and getSignatureFile draw the view into a bitmap and write it out.
 */
package br.com.melvaren.livamobile.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import br.com.melvaren.livamobile.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CanvasView extends View {

    public int width;
    public int height;

    private Bitmap bitmap;
    private Paint mPaint;
    /**
     * Finished strokes; each has its paint in mPathPaintMap, which onDraw looks up per path.
     */
    private List<Path> mPathList = new ArrayList<>();
    /**
     * Stroke in progress, drawn with mPaint; it collects every touch sequence until a color change
     * moves it into mPathList.
     */
    private Path mPath;

    private Context context;
    /**
     * Minimum movement in pixels on either axis before a move event extends the path; smaller
     * movements are dropped.
     */
    private static final float TOLERANCE = 5;

    private Map<Path, Paint> mPathPaintMap = new HashMap<>();

    private float mX;
    private float mY;

    public CanvasView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;

        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Wraps the bitmap as the view's background drawable, so it sits beneath the strokes, unlike
     * the guide set by setBitmap, which is drawn over them.
     */
    public void setBackground(Bitmap bitmap){
        Drawable image = new BitmapDrawable(bitmap);
        this.setBackground(image);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Path path : mPathList) {
            Paint paint = mPathPaintMap.get(path);
            canvas.drawPath(path, paint);
        }

        canvas.drawPath(mPath, mPaint);

        // The guide is drawn after the strokes and stretched to the view size, so it covers them;
        // a new scaled copy is made on every draw.
        if(bitmap != null){
            Bitmap guide = Bitmap.createScaledBitmap(bitmap, this.getWidth(), this.getHeight(), true);
            canvas.drawBitmap(guide, new Matrix(), mPaint);
        }
    }

    private void startTouch(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void moveTouch(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOLERANCE || dy >= TOLERANCE) {
            // Curves toward the midpoint of the last accepted point and the new one, using the
            // last point as control. From (10,10) to (20,12), dx is 10, so the curve ends at
            // (15,11) and (20,12) becomes the last point.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Removes the strokes and the guide bitmap but keeps the current paint, so the next stroke
     * uses the last chosen color.
     */
    public void clearCanvas() {
        mPathList.clear();
        mPathPaintMap.clear();
        mPath.reset();
        bitmap = null;
        invalidate();
    }

    public void repaintCanvas(List<Path> mPathList, Map<Path, Paint> mPathPaintMap, Path mPath,
                              Paint mPaint, float height, Bitmap bitmap) {
        Matrix matrix = new Matrix();

        // Faz o calculo para manter a proporção com base na altura do canvas destinantion
        BigDecimal scale =
                new BigDecimal(this.getHeight()/height).setScale(5, RoundingMode.HALF_UP);
        // With this view 800 pixels high and a source height of 400, the scale is 2.00000 on both
        // axes. A height of zero makes the division infinite, and the BigDecimal constructor then
        // throws NumberFormatException.
        matrix.setScale(scale.floatValue(), scale.floatValue());
        // The passed current path is scaled in place and then adopted, so the caller's object
        // changes and is shared with this view.
        mPath.transform(matrix);

        // Transforma todos os paths armazenados no mPathList
        List<Path> mPathDestList = new ArrayList<Path>();
        Map<Path, Paint> mPathPaintDestMap = new HashMap<Path, Paint>();
        Iterator<Path> iterator = mPathList.iterator();
        while (iterator.hasNext()){
            Path path = iterator.next();
            Paint paint = mPathPaintMap.get(path);
            Path destPath = new Path();
            Matrix matrixDest = new Matrix();
            matrixDest.setScale(scale.floatValue(), scale.floatValue());
            // Finished paths are copied into new paths, leaving the passed list and map untouched;
            // the paint objects themselves are reused as they are.
            path.transform(matrixDest, destPath);
            mPathDestList.add(destPath);
            mPathPaintDestMap.put(destPath, paint);
        }

        this.mPathList = mPathDestList;
        this.mPathPaintMap = mPathPaintDestMap;
        this.mPath = mPath;

        this.mPaint = mPaint;
        this.bitmap = bitmap;

        invalidate();

        // Moves the current path's pen to the origin and sets the last point there once the
        // imported drawing is adopted.
        this.startTouch(0, 0);
    }

    public void changeColor(int color) {
        // An empty current path is not stored, so changing color twice in a row adds no blank
        // entry.
        if(!mPath.isEmpty()){
            mPathList.add(mPath);
            mPathPaintMap.put(mPath, mPaint);
            mPath = new Path();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(4);
    }

    private void upTouch() {
        // Ends the stroke at the last point moveTouch accepted, which can lie up to TOLERANCE
        // pixels short of where the finger lifted.
        mPath.lineTo(mX, mY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                moveTouch(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                upTouch();
                invalidate();
                break;
        }

        // Consumes every event so the view keeps receiving the move and up events of each gesture.
        return true;
    }

    /** Returns false when the overlay file could not be written. */
    public boolean saveSignature(Long id, Bitmap sourceBitmap, boolean isTemplateImage) {
        // Draws the whole view into a view-sized ARGB_4444 bitmap. setBackgroundColor replaces any
        // background drawable with a transparent color, so only the strokes and the guide are
        // captured, and the background stays replaced after the call.
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        setBackgroundColor(Color.TRANSPARENT);
        draw(c);

        // The output is resized to the source image dimensions so it lines up over that image.
        // Without a source image it keeps the view's size.
        Bitmap signature = sourceBitmap == null ? b : Bitmap.createScaledBitmap(b, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);

        try {
            // Report item media go to the overlay path for that media id; template images go to
            // the cache directory as <id>.template.image.overlay. PNG is lossless, so the quality
            // value of 100 has no effect.
            if(!isTemplateImage) {
                FileUtils.saveReportItemMediaFile(signature, FileUtils
                        .getFilePathOverlayByItemMediaId(id), CompressFormat.PNG, 100);
            }else{
                FileUtils.saveReportItemMediaFile(signature, FileUtils
                        .CACHE_DIR+File.separator+id+".template.image.overlay", CompressFormat.PNG, 100);
            }
        } catch (IOException e) {
            Log.e("CanvasView", "Save overlay image failed: "+e.getMessage(), e);
            return false;
        }
        return true;
    }

    public File getSignatureFile(){
        // Makes the same capture as saveSignature but unscaled, and writes it to a new temporary
        // PNG; returns null if creating or writing the file fails.
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        setBackgroundColor(Color.TRANSPARENT);
        draw(c);

        File file = null;

        try {
            file = FileUtils.createTmpImageFile(".png");
            FileUtils.saveReportItemMediaFile(b, file.getAbsolutePath(),
                    CompressFormat.PNG, 100);
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    /**
     * These getters return the live internal objects, not copies; with getBitmap they supply the
     * arguments that repaintCanvas takes.
     */
    public List<Path> getmPathList() {
        return mPathList;
    }

    public Path getmPath() {
        return mPath;
    }

    public Map<Path, Paint> getmPathPaintMap() {
        return mPathPaintMap;
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

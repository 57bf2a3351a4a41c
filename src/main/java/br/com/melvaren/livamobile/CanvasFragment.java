/*
 * Drives a CanvasView in one of three modes chosen from the arguments. Signature mode draws on a
 * blank white canvas. Edit mode uses a stored image as the background and draws any saved overlay
 * on top. Preview mode merges image and overlay into one bitmap, shows it in an ImageView and
 * hides the canvas. In the drawing modes the colour, clear and save buttons forward to the canvas,
 * and save finishes the activity with a result. The instance is retained: getCanvasAtts copies the
 * canvas's paths, paints, height and bitmap into fields, and the repaint posted at the end of
 * onCreateView hands them back to the new canvas.
 */
package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.melvaren.livamobile.canvas.CanvasView;
import br.com.melvaren.livamobile.db.ActionPlanItemMedia;
import br.com.melvaren.livamobile.db.ReportItemMedia;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.utils.FileUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

public class CanvasFragment extends Fragment {

    /**
     * Id from the arguments; by mode it is a media record id, a webview image id, or the id naming
     * a template overlay file. A missing key reads as 0.
     */
    private Long id;
    private CanvasView customCanvas;

    /**
     * Loaded from SQLiteHelper in edit and preview modes; saveCanvas later reads its id, so it
     * must have been set in the same mode.
     */
    private ActionPlanItemMedia apim;
    private ReportItemMedia rim;
    /**
     * Background image in edit mode, or the merged image in preview; saveCanvas also passes it to
     * saveSignature.
     */
    private Bitmap bitmap;
    /**
     * Bitmap taken from the canvas by getCanvasAtts and handed back by repaintCanvas.
     */
    private Bitmap bitmapSaved;
    private Boolean isRim;
    private Boolean isSignature;
    private Boolean isWebview;
    private Boolean isTemplateImage;

    /**
     * This field and the three below hold the canvas's drawing state as captured by getCanvasAtts;
     * mPathList stays null until the first capture, and repaintCanvas checks exactly that.
     */
    private Map<Path, Paint> mPathPaintMap;
    private Path mPath;
    private Paint mPaint;

    private List<Path> mPathList;

    /**
     * Canvas height at capture time, passed to repaintCanvas along with the paths.
     */
    private int height;

    /**
     * Used only to name the template background file; the template overlay file is named by id
     * instead.
     */
    private Long rtId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the captured fields, across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;
        Context appContext;
        final Activity activity = getActivity();
        try {
            // A missing activity throws here and is caught; either way no view is created.
            appContext = activity.getApplicationContext();

            if (appContext == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        view = inflater.inflate(R.layout.fragment_canvas, container, false);

        Bundle args = getArguments();

        id = args.getLong("id");
        isRim = args.getBoolean("isRim", false);
        Boolean isEdit = args.getBoolean("isEdit", false);
        isSignature = args.getBoolean("isSignature", false);
        isWebview =  args.getBoolean("isWebview", false);
        isTemplateImage = args.getBoolean("isTemplateImage", false);

        customCanvas = (CanvasView) view.findViewById(R.id.signature_canvas);
        rtId = args.getLong("rtId");

        // Signature mode draws on plain white, so no background or overlay is loaded.
        if (isSignature) {//Assinatura
            customCanvas.setBackgroundColor(Color.WHITE);
            Button btnGreenColor = (Button) view.findViewById(R.id.btnGreenColor),
                    btnBlueColor = (Button) view.findViewById(R.id.btnBlueColor),
                    btnRedColor = (Button) view.findViewById(R.id.btnRedColor),
                    btnBlackColor = (Button) view.findViewById(R.id.btnBlackColor),
                    btnWhiteColor = (Button) view.findViewById(R.id.btnWhiteColor);

            btnGreenColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeColor(Color.GREEN);
                }
            });

            btnBlueColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeColor(Color.BLUE);
                }
            });

            btnRedColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeColor(Color.RED);
                }
            });

            btnBlackColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeColor(Color.BLACK);
                }
            });

            btnWhiteColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeColor(Color.WHITE);
                }
            });

            ImageButton btnClear = (ImageButton) view.findViewById(R.id.btnClearCanvas);

            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCanvas();
                }
            });

            ImageButton btnSave = (ImageButton) view.findViewById(R.id.btnSaveCanvas);

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCanvas();
                }
            });

        } else {

            // Edit mode tries the sources in order: isRim, isWebview, isTemplateImage, else action
            // plan media. Each sets bitmap as the background and, when an overlay decodes, loads
            // it as the editable layer.
            if (isEdit) { //Dtl Edit or Template Item

                if (isRim) {
                    //Inspection Item Reference Media
                    rim = SQLiteHelper.getReportItemMediaById(activity, id);

                    // Background and overlay are found by the loaded record's id, not by the id
                    // argument itself.
                    bitmap = FileUtils.convertFileToImageBitmap(rim.getId());
                    Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(rim.getId());

                    customCanvas.setBackground(bitmap);

                    if (bitmapOverlay != null) {
                        customCanvas.setBitmap(bitmapOverlay);
                    }

                } else if (isWebview) {
                    bitmap = FileUtils.convertFileToImageBitmap(id);
                    Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(id);

                    customCanvas.setBackground(bitmap);

                    if (bitmapOverlay != null) {
                        customCanvas.setBitmap(bitmapOverlay);
                    }

                } else if (isTemplateImage) {

                    // For example, rtId 7 and id 42 read CACHE_DIR/7.template.image as background
                    // and CACHE_DIR/42.template.image.overlay as overlay; decodeFile returns null
                    // for a missing file, so the overlay step is skipped.
                    bitmap = BitmapFactory.decodeFile(
                            FileUtils.CACHE_DIR + File.separator +
                                    rtId + ".template.image");

                    Bitmap bitmapOverlay = BitmapFactory.decodeFile(
                            FileUtils.CACHE_DIR + File.separator +
                                    id + ".template.image.overlay");

                    customCanvas.setBackground(bitmap);

                    if (bitmapOverlay != null) {
                        customCanvas.setBitmap(bitmapOverlay);
                    }

                } else {
                    //Action Plan Item Media
                    apim = SQLiteHelper.getActionPlanItemMediaById(activity, id);

                    bitmap = FileUtils.convertFileToImageBitmap(apim.getId());
                    Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(apim.getId());

                    customCanvas.setBackground(bitmap);

                    if (bitmapOverlay != null) {
                        customCanvas.setBitmap(bitmapOverlay);
                    }
                }

                Button btnGreenColor = (Button) view.findViewById(R.id.btnGreenColor),
                        btnBlueColor = (Button) view.findViewById(R.id.btnBlueColor),
                        btnRedColor = (Button) view.findViewById(R.id.btnRedColor),
                        btnBlackColor = (Button) view.findViewById(R.id.btnBlackColor),
                        btnWhiteColor = (Button) view.findViewById(R.id.btnWhiteColor);

                btnGreenColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeColor(Color.GREEN);
                    }
                });

                btnBlueColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeColor(Color.BLUE);
                    }
                });

                btnRedColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeColor(Color.RED);
                    }
                });

                btnBlackColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeColor(Color.BLACK);
                    }
                });

                btnWhiteColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeColor(Color.WHITE);
                    }
                });

                ImageButton btnClear = (ImageButton) view.findViewById(R.id.btnClearCanvas);

                btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCanvas();
                    }
                });

                ImageButton btnSave = (ImageButton) view.findViewById(R.id.btnSaveCanvas);

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveCanvas();
                    }
                });

                // Deferred until the canvas has been laid out so its width and height are real; it
                // then shrinks one side so the canvas matches the image's aspect ratio.
                customCanvas.post(new Runnable() {
                    @Override
                    public void run() {
                        // No image was decoded, so the canvas keeps its own size.
                        if (bitmap == null) {
                            return;
                        }
                        int h = customCanvas.getHeight(),
                                w = customCanvas.getWidth(),
                                bw = bitmap.getWidth(),
                                bh = bitmap.getHeight();

                        // Width the canvas would need at its full height; the quotient is computed
                        // in int, so it is truncated before rounding. Example: a 1080x800 canvas
                        // and a 1200x1600 image give 1200*800/1600 = 600, which is less than 1080,
                        // so the width becomes 600.
                        BigDecimal calcW = new BigDecimal((bw * h) / bh)
                                .setScale(0, RoundingMode.HALF_UP);

                        if (calcW.intValue() < w) {
                            customCanvas.getLayoutParams().width = calcW.intValue();
                            customCanvas.requestLayout();

                        } else {

                            // The image is relatively wider, so full width is kept and the height
                            // fitted. Example: canvas 1080x800, image 1600x900: calcW 1422 is not
                            // less than 1080, so the height becomes 900*1080/1600 = 607.
                            BigDecimal calcH = new BigDecimal((bh * w) / bw)
                                    .setScale(0, RoundingMode.HALF_UP);

                            customCanvas.getLayoutParams().height = calcH.intValue();
                            customCanvas.requestLayout();
                        }
                    }
                });
            } else { //Preview

                // Preview checks only isRim; the webview and template flags are not read here, so
                // every other case loads action plan item media.
                if (isRim) {
                    //Inspection Item Reference Media
                    rim = SQLiteHelper.getReportItemMediaById(activity, id);

                    Bitmap bitmapImage = FileUtils.convertFileToImageBitmap(rim.getId());
                    Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(rim.getId());

                    // With no overlay, the plain image is shown unchanged.
                    if (bitmapOverlay != null) {
                        //Merge overlay with bitmap
                        bitmap = FileUtils.overlay(bitmapImage, bitmapOverlay);

                    } else {
                        bitmap = bitmapImage;
                    }

                } else {
                    //Action Plan Item Media
                    apim = SQLiteHelper.getActionPlanItemMediaById(activity, id);

                    Bitmap bitmapImage = FileUtils.convertFileToImageBitmap(apim.getId());
                    Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(apim.getId());

                    if (bitmapOverlay != null) {
                        //Merge overlay with bitmap
                        bitmap = FileUtils.overlay(bitmapImage, bitmapOverlay);

                    } else {
                        bitmap = bitmapImage;
                    }
                }

                LinearLayout llButtons = (LinearLayout) view.findViewById(R.id.llButtons),
                        llColors = (LinearLayout) view.findViewById(R.id.llColors),
                        llPhoto = (LinearLayout) view.findViewById(R.id.llPhoto);

                ImageButton btnClose = (ImageButton) view.findViewById(R.id.btnClose);

                ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);

                // Hides the canvas and its controls and shows the photo panel instead; close
                // finishes the activity without setting a result.
                customCanvas.setVisibility(View.GONE);
                llButtons.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                llPhoto.setVisibility(View.VISIBLE);

                ivPhoto.setImageBitmap(bitmap);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });
            }
        }

        // Posted in every mode, but it only repaints once getCanvasAtts has run on an earlier
        // view, so a first creation keeps the canvas as loaded above.
        customCanvas.post(new Runnable() {
            @Override
            public void run() {
                repaintCanvas();
            }
        });

        return view;
    }

    public void clearCanvas() {
        customCanvas.clearCanvas();
    }

    public void changeColor(int color) {
       customCanvas.changeColor(color);
    }

    /**
     * Restores the captured drawing onto the current canvas, including the saved height and
     * bitmap; it does nothing before the first capture.
     */
    public void repaintCanvas() {
        if (mPathList != null) {
            customCanvas.repaintCanvas(mPathList, mPathPaintMap, mPath, mPaint, height, bitmapSaved);
        }
    }

    /**
     * Signature mode returns the signature file's URI in the result intent when one exists. Other
     * modes pass the overlay to saveSignature, keyed by the same id used to load it, with the
     * background bitmap; only the template case passes true as the last argument.
     */
    public void saveCanvas(){
        Intent data = new Intent();
        boolean saved = true;

        if (isSignature){
            File f = customCanvas.getSignatureFile();

            if (f != null){
                data.setData(Uri.fromFile(f));

            }
        } else {
            if (isRim) {
                saved = customCanvas.saveSignature(rim.getId(), bitmap, false);
            } else if (isWebview) {
                saved = customCanvas.saveSignature(id, bitmap, false);
            } else if (isTemplateImage) {
                saved = customCanvas.saveSignature(id, bitmap, true);
            } else {
                saved = customCanvas.saveSignature(apim.getId(), bitmap, false);
            }
        }

        // RESULT_OK is sent even when no signature file exists. An overlay that could not be
        // written is cancelled, so the caller does not take the drawing as saved.
        getActivity().setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);

        getActivity().finish();
    }

    /**
     * Snapshots the canvas state into this retained fragment; CanvasActivity calls it from
     * onDestroy so the next view can repaint the drawing. It reads the current customCanvas, so it
     * needs onCreateView to have run first.
     */
    public void getCanvasAtts() {
        mPathPaintMap = customCanvas.getmPathPaintMap();
        mPath = customCanvas.getmPath();
        mPaint = customCanvas.getmPaint();

        mPathList = customCanvas.getmPathList();

        height = customCanvas.getHeight();
        bitmapSaved = customCanvas.getBitmap();

    }
}

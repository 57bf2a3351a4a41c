/*
 * Shows one action plan item loaded from the local SQLite database, using the id in the fragment
 * arguments. Read-only report and action details go into text views, and the executed text,
 * comment, responsible user and open/closed status can be edited; Save writes them back flagged as
 * unsynced and swaps in the list fragment. The camera, video and attach buttons store the item and
 * the thumbnail strip on MainActivity before launching an external activity through the activity
 * itself, so MainActivity receives the result and can link the new media to the item. Existing
 * media appear as a row of thumbnails, each with its own delete button.
 */
package br.com.melvaren.livamobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.melvaren.livamobile.adapter.UserInfoAdapter;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.ActionPlanItemMedia;
import br.com.melvaren.livamobile.db.ActionPlanItemType;
import br.com.melvaren.livamobile.db.ActionPlanRisk;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.utils.DatePickerFragment;
import br.com.melvaren.livamobile.utils.FileUtils;
import br.com.melvaren.livamobile.utils.MediaUtils;
import br.com.melvaren.livamobile.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActionPlanEditFragment extends Fragment {

    /**
     * Read from the "actionPlanItemId" argument and used once to load actionPlanItem.
     */
    private long actionPlanItemId;
    /**
     * Edited in place by the save handler, and handed to MainActivity before every capture or
     * attach so the resulting media can be linked to it.
     */
    private ActionPlanItem actionPlanItem;
    /**
     * Defaults to true when the argument is absent. It shows or hides the executed-action section
     * and is passed back to the list on save.
     */
    private Boolean myActions;
    /**
     * The same Bundle later becomes the list fragment's arguments, so every key it already holds,
     * including the item id, goes along.
     */
    private Bundle args;
    /**
     * Set by the camera and video click handlers before the permission check, because
     * startImageCapture/startVideoCapture may only run after permission is granted and need to
     * know which strip to give MainActivity.
     */
    private LinearLayout selectedLlThumbnails;
    /**
     * Request codes passed to requestPermissions, so the permission result can be told apart as
     * image capture (1) or video capture (2).
     */
    public static final int REQUEST_PERMISSION_IMAGE_CAPTURE = 1;
    public static final int REQUEST_PERMISSION_VIDEO_CAPTURE = 2;

    @Override
    public void onResume() {
        super.onResume();
        // Uses the fourth entry (index 3) of the list_drawer array as the toolbar title each time
        // the fragment becomes visible.
        MainActivity.setToolbarTitle(getResources().getStringArray(R.array.list_drawer)[3]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without setHasOptionsMenu(true) the framework would not call onCreateOptionsMenu for
        // this fragment.
        super.onCreate(savedInstanceState);
        // Exibir menu de opções
        setHasOptionsMenu(true);
    }

    /**
     * Builds the whole screen: loads the item, fills every view from it, wires the save, camera,
     * video and attach handlers, and finally builds the media thumbnails.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Activity activity = getActivity();
        Context appContext;
        // A detached fragment has a null activity, so getApplicationContext throws; the catch then
        // returns a null view instead of crashing.
        try {
            appContext = activity.getApplicationContext();
            if (appContext == null) {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_action_plan_edit, container, false);

        Locale currentLocale = MainActivity.currentLocale;

        // Arguments must have been set by the caller. A missing id reads as 0, and then whatever
        // getActionPlanItemById returns for 0 is used as actionPlanItem.
        args = getArguments();
        actionPlanItemId = args.getLong("actionPlanItemId");
        myActions = args.getBoolean("myActions", true);
        actionPlanItem = SQLiteHelper.getActionPlanItemById(appContext, actionPlanItemId);

        TextView tvReportName = (TextView) view.findViewById(R.id.tvReportName);
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        TextView tvUnit = (TextView) view.findViewById(R.id.tvUnit);
        TextView tvSite = (TextView) view.findViewById(R.id.tvSite);
        TextView tvExecutor = (TextView) view.findViewById(R.id.tvExecutor);
        TextView tvCompany = (TextView) view.findViewById(R.id.tvCompany);
        TextView tvRevision = (TextView) view.findViewById(R.id.tvRevision);
        TextView tvActionType = (TextView) view.findViewById(R.id.tvActionType);
        TextView tvActionRisk = (TextView) view.findViewById(R.id.tvActionRisk);
        TextView tvActionSystemic = (TextView) view.findViewById(R.id.tvActionSystemic);
        Button btSave = (Button) view.findViewById(R.id.btSave);
        TextView tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
        TextView tvActionPlanItemAction = (TextView) view.findViewById(R.id.tvActionPlanItemAction);
        TextView tvDateActionPlan = (TextView) view.findViewById(R.id.tvDateActionPlan);
        TextView tvActionSite = (TextView) view.findViewById(R.id.tvActionSite);
        TextView tvActionProposal = (TextView) view.findViewById(R.id.tvActionProposal);
        EditText edtActionExecuted = (EditText) view.findViewById(R.id.edtActionExecuted);
        EditText edtComment = (EditText) view.findViewById(R.id.edtComment);
        LinearLayout llActionExecuted = (LinearLayout) view.findViewById(R.id.llActionExecuted);
        final LinearLayout llThumbnails = (LinearLayout) view.findViewById(R.id.llThumbnails);

        final AutoCompleteTextView edtPersonalResponsibility = (AutoCompleteTextView) view.findViewById(R.id.edtPersonalResponsibility);
        ImageButton btnCamera = (ImageButton) view.findViewById(R.id.btnCamera);
        final ImageButton btnVideo = (ImageButton) view.findViewById(R.id.btnVideo);
        ImageButton btnAttach = (ImageButton) view.findViewById(R.id.btnAttach);

        final RadioGroup rgStatus = (RadioGroup) view.findViewById(R.id.rgStatus);
        final RadioButton rbStatusOpened = (RadioButton) view.findViewById(R.id.rbStatusOpened);
        final RadioButton rbStatusClosed = (RadioButton) view.findViewById(R.id.rbStatusClosed);

        tvReportName.setText(actionPlanItem.getInspection() + " [" + actionPlanItem.getInspectionNro() + "]");
        tvDate.setText(Utils.convertDateToString(activity, actionPlanItem.getReportCreationDate()));
        tvUnit.setText(actionPlanItem.getReportUnit());
        tvSite.setText(actionPlanItem.getReportSite());
        tvExecutor.setText(actionPlanItem.getReportUserName());
        tvCompany.setText(actionPlanItem.getReportCompany());
        String revision;
        // A published version gets a literal "Rev 0" prefix: version 3 gives "Rev 03" and version
        // 12 gives "Rev 012". An unpublished report shows the rep_notPublished text.
        if (actionPlanItem.getReportVersion() != null) {
            revision = "Rev 0" + actionPlanItem.getReportVersion();
        } else {
            revision = getResources().getString(R.string.rep_notPublished);
        }
        tvRevision.setText(revision);

        // Popular combo com usuários cadastrados para definir responsável pela ação
        final List<UserInfo> userInfoList = SQLiteHelper.getUserInfoList(appContext);
        // List<UserInfo> to Array
        String[] userInfoArray = new String[userInfoList.size()];
        for (int i = 0; i < userInfoList.size(); i++) {
            userInfoArray[i] = userInfoList.get(i).getName() + " <" + userInfoList.get(i).getEmail() + ">";
        }
        // The adapter keeps the user list, and the save handler asks it for the chosen user
        // through getUserInfoSelected.
        final UserInfoAdapter usersAdapter = new UserInfoAdapter
                (activity, android.R.layout.simple_dropdown_item_1line,
                        0, userInfoList);
        usersAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
        edtPersonalResponsibility.setThreshold(1);  // will start working from first character
        edtPersonalResponsibility.setAdapter(usersAdapter);

        // Copies the edited fields into actionPlanItem, stores it, then opens the list fragment.
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PROPOSTA DE AÇÃO
                // Se a data de criação for nula, ainda não foi gravada no banco de dados
                if (actionPlanItem.getCreationDate() == null) {
                    // The creation date is stamped only on the first save; later saves change
                    // lastModification alone.
                    actionPlanItem.setCreationDate(new Date());
                }
                actionPlanItem.setLastModification(new Date());
                // Descrição da ação executada
                actionPlanItem.setExecuted(edtActionExecuted.getText().toString());
                // Comentário sobre o que foi executado
                actionPlanItem.setComment(edtComment.getText().toString());
                UserInfo userInfoSelected = usersAdapter.getUserInfoSelected();
                // With no selection reported by the adapter, the responsible id stays as loaded,
                // even if the text field was edited.
                if (userInfoSelected != null) {
                    // Responsável pela ação
                    actionPlanItem.setResponsableId(userInfoSelected.getId());
                }
                // Status da ação
                int selectedId = rgStatus.getCheckedRadioButtonId();
                // Aberta
                if (selectedId == rbStatusOpened.getId()) {
                    // Choosing Open clears both closed dates. Choosing Closed re-stamps the closed
                    // date with the current time on every save, even if the item was already
                    // closed, and clears the verified date. If no button is checked, both dates
                    // stay untouched.
                    actionPlanItem.setClosedDate(null);
                    actionPlanItem.setClosedDateVerified(null);
                    // Encerrada
                } else if (selectedId == rbStatusClosed.getId()) {
                    actionPlanItem.setClosedDate(new Date());
                    actionPlanItem.setClosedDateVerified(null);
                }

                // Clearing the sync flag marks the item as changed locally since its last sync.
                actionPlanItem.setSync(false);
                SQLiteHelper.saveActionPlanItem(appContext, actionPlanItem);
                FragmentManager fragmentManager = getFragmentManager();
                Fragment fragment = new ActionPlanListFragment();
                // Repassa o filtro "minhas ações" para a lista
                args.putBoolean("myActions", myActions);
                fragment.setArguments(args);
                // Putting the list on the back stack lets Back return to this edit screen.
                fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
            }
        });

        // The question is stored in a format that quilljs2HTML turns into HTML before display, and
        // the recorded answer follows in brackets, for example "… [No]".
        tvQuestion.setText(TextUtils.concat(Html.fromHtml(Utils.quilljs2HTML(actionPlanItem.getQuestion())), " [" + actionPlanItem.getAnswer() + "]"));
        // Shows the action code as major.minor, for example 2 and 5 give "2.5".
        tvActionPlanItemAction.setText(actionPlanItem.getCodeMajor() + "." + actionPlanItem.getCodeMinor());
        tvActionSite.setText(actionPlanItem.getSite());
        tvActionProposal.setText(actionPlanItem.getProposal());
        edtActionExecuted.setText(actionPlanItem.getExecuted());
        edtComment.setText(actionPlanItem.getComment());
        if (actionPlanItem.getEstimatedClose() != null) {
            tvDateActionPlan.setText(Utils.convertDateToString(activity, actionPlanItem.getEstimatedClose()));
        }
        ActionPlanItemType actionPlanItemType = SQLiteHelper.getActionPlanItemTypeById(appContext, actionPlanItem.getItemType());
        // Any locale whose language starts with "pt" gets the Portuguese name; every other
        // language gets the English one.
        if (currentLocale.getLanguage().startsWith("pt")) {
            tvActionType.setText(actionPlanItemType.getNamePt());
        } else {
            tvActionType.setText(actionPlanItemType.getNameEn());
        }
        // Risk is optional, so the risk view stays as inflated when the item has none.
        if (actionPlanItem.getRisk() != null) {
            ActionPlanRisk actionPlanRisk = SQLiteHelper.getActionPlanRiskById(appContext, actionPlanItem.getRisk());
            if (currentLocale.getLanguage().startsWith("pt")) {
                tvActionRisk.setText(actionPlanRisk.getNamePt());
            } else {
                tvActionRisk.setText(actionPlanRisk.getNameEn());
            }

        }
        if (actionPlanItem.getSystemic()) {
            tvActionSystemic.setText(R.string.yes_option);
        } else {
            tvActionSystemic.setText(R.string.no_option);
        }

        // Prefills the responsible field in the same "Name <email>" form as the dropdown entries.
        UserInfo userInfo = SQLiteHelper.getUserById(appContext, actionPlanItem.getResponsableId());
        if (userInfo != null) {
            edtPersonalResponsibility.setText(userInfo.getName() + " <" + userInfo.getEmail() + ">");
        }

        // Sets the status radio from the stored closed date, so one button is always checked
        // before Save can read it.
        if (actionPlanItem.getClosedDate() != null) {
            rbStatusClosed.setChecked(true);
        } else {
            rbStatusOpened.setChecked(true);
        }

        // The executed-action section is visible only in the "my actions" view.
        if (myActions) {
            llActionExecuted.setVisibility(View.VISIBLE);
        } else {
            llActionExecuted.setVisibility(View.GONE);
        }

        // Photo capture needs CAMERA and WRITE_EXTERNAL_STORAGE. With both granted it starts at
        // once; otherwise it asks for both, first showing an explanation dialog when the system
        // reports that a rationale is due for CAMERA.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLlThumbnails = llThumbnails;
                if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (
                            ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    startImageCapture();
                } else {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        // Show an expanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        new AlertDialog.Builder(getContext())
                                .setTitle(getContext().getText(R.string.requestPermissionRationale_title))
                                .setMessage(getContext().getText(R.string.requestPermissionRationale_reason_CAMERA))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Prompt the user once explanation has been shown
                                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_IMAGE_CAPTURE);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        // No explanation needed, we can request the permission.
                        // REQUEST_PERMISSION_IMAGE_CAPTURE is an
                        // app-defined int constant. The callback method gets the
                        // result of the request.
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_IMAGE_CAPTURE);
                    }
                }
            }
        });
        // Video capture follows the same flow as the camera button, but asks for
        // READ_EXTERNAL_STORAGE instead of write access and uses REQUEST_PERMISSION_VIDEO_CAPTURE.
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLlThumbnails = llThumbnails;
                if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (
                        ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    startVideoCapture();
                } else {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        // Show an expanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        new AlertDialog.Builder(getContext())
                                .setTitle(getContext().getText(R.string.requestPermissionRationale_title))
                                .setMessage(getContext().getText(R.string.requestPermissionRationale_reason_CAMERA))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Prompt the user once explanation has been shown
                                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_VIDEO_CAPTURE);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        // No explanation needed, we can request the permission.
                        // REQUEST_PERMISSION_VIDEO_CAPTURE is an
                        // app-defined int constant. The callback method gets the
                        // result of the request.
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_VIDEO_CAPTURE);
                    }
                }
            }
        });
        // Opens a picker for any openable file. The launch happens only if some app can handle the
        // intent, and the choice comes back to MainActivity with REQUEST_GET_CONTENT_ACTIONPLAN.
        btnAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");// intent type to filter application based on your requirement
                // Setar actionPlanItem para poder inserir o vínculo a mídia salva
                MainActivity.mainActivity.setActualActionPlanItem(actionPlanItem);
                // Setar llThumbnails para poder adicionar ImageView no layout
                MainActivity.mainActivity.setActualThumbnails(llThumbnails);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, MainActivity.REQUEST_GET_CONTENT_ACTIONPLAN);
                }
            }
        });

        List<ActionPlanItemMedia> actionPlanItemMediaList = SQLiteHelper.getActionPlanItemMediaList(appContext, actionPlanItem.getId());
        // A null list hides the strip. An empty list leaves it visible but with no children.
        if (actionPlanItemMediaList != null) {
            llThumbnails.removeAllViews();
            llThumbnails.setVisibility(View.VISIBLE);
            loadMedia(llThumbnails, actionPlanItemMediaList);
        } else {
            llThumbnails.removeAllViews();
            llThumbnails.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Stores the item and the strip on MainActivity, then launches the camera; the result arrives
     * at MainActivity with REQUEST_IMAGE_CAPTURE_ACTIONPLAN.
     */
    public void startImageCapture() {

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Setar actionPlanItem para poder inserir o vínculo a mídia salva
            MainActivity.mainActivity.setActualActionPlanItem(actionPlanItem);
            // Setar llThumbnails para poder adicionar ImageView no layout
            MainActivity.mainActivity.setActualThumbnails(selectedLlThumbnails);

            // On Lollipop and later a temporary .jpg is created and passed as EXTRA_OUTPUT, so the
            // camera writes the full image there, and MainActivity keeps the File through
            // setCameraFile. On older versions no output file is given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File photo = FileUtils.createTmpImageFile(".jpg");
                i.putExtra("PhotoPath", "file:" + photo.getAbsolutePath());
                ((MainActivity) getActivity()).setCameraFile(photo);
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            }

            // Unlike video capture, this launch does not first check resolveActivity.
            getActivity().startActivityForResult(i, MainActivity.REQUEST_IMAGE_CAPTURE_ACTIONPLAN);

        } catch (IOException e) {
            // If the temporary file cannot be created, the failure is only logged and no camera is
            // launched.
            Log.e(this.getClass().getName() + ".startImageCapture", "Image file creation failed", e);
        }
    }

    /**
     * Launches the system video recorder with a duration limit; MainActivity receives the result
     * with REQUEST_VIDEO_CAPTURE_ACTIONPLAN.
     */
    public void startVideoCapture() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        int videoDurationLimit = 20; // 20 seconds
        // EXTRA_DURATION_LIMIT is read in seconds, so recordings stop at 20 seconds.
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoDurationLimit);

        // Setar actionPlanItem para poder inserir o vínculo a mídia salva
        MainActivity.mainActivity.setActualActionPlanItem(actionPlanItem);
        // Setar llThumbnails para poder adicionar ImageView no layout
        MainActivity.mainActivity.setActualThumbnails(selectedLlThumbnails);

        // Nothing happens when no app can record video.
        if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Enviar requisição a câmera e aguardar retorno
            getActivity().startActivityForResult(takeVideoIntent, MainActivity.REQUEST_VIDEO_CAPTURE_ACTIONPLAN);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the given EditText to a DatePickerFragment and shows it with the activity's framework
     * FragmentManager under the "datePicker" tag.
     */
    public void showDatePickerDialog(View view, EditText edtDateActionPlan) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setEdtDateInspection(edtDateActionPlan);
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * Linear search that returns the index of the first type whose id equals itemType, or -1 when
     * none matches. A null itemType matches nothing, because Long.equals(null) is false.
     */
    private int getSelectedActionPlanItemType(List<ActionPlanItemType> actionPlanItemTypeList, Long itemType) {
        int pos = -1;
        for (int i = 0; i < actionPlanItemTypeList.size(); i++) {
            if (actionPlanItemTypeList.get(i).getId().equals(itemType)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    // Carregar miniaturas
    private void loadMedia(final LinearLayout llThumbnails, List<ActionPlanItemMedia> actionPlanItemMediaList) {
        for (final ActionPlanItemMedia actionPlanItemMedia : actionPlanItemMediaList) {
            // Cria o linear que irá comportar a miniatura e o botão excluir
            final LinearLayout llImage = new LinearLayout(getActivity().getApplicationContext());
            llImage.setOrientation(LinearLayout.VERTICAL);

            final ImageView mImageView = new ImageView(getActivity().getApplicationContext());
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setPadding(10, 10, 10, 10);
            // When a placeholder is shown instead of real content, this flag stays true and the
            // thumbnail gets no click listener, so missing files cannot be opened.
            boolean fileNotFound = false;
            if (actionPlanItemMedia.getMimeType() != null) {
                if (actionPlanItemMedia.getMimeType().startsWith("image")) {
                    Bitmap bitmap = FileUtils.convertFileToImageBitmap(actionPlanItemMedia.getId());
                    if (bitmap != null) {
                        // If a second bitmap exists for the same media id, both are scaled to
                        // 194×110 and combined with FileUtils.overlay; otherwise the plain image
                        // is shown.
                        Bitmap bitmapOverlay = FileUtils.convertFileOverlayToImageBitmap(actionPlanItemMedia.getId());
                        if (bitmapOverlay != null) {
                            Bitmap mediaThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                            Bitmap overlayThumbnail = ThumbnailUtils.extractThumbnail(bitmapOverlay, 194, 110);
                            Bitmap overlayedThumbnail = FileUtils.overlay(mediaThumbnail, overlayThumbnail);
                            mImageView.setImageBitmap(overlayedThumbnail);
                        } else {
                            Bitmap mediaThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                            mImageView.setImageBitmap(mediaThumbnail);
                        }
                    } else {
                        fileNotFound = true;
                        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found);
                        Bitmap mediaThumbnail = ThumbnailUtils.extractThumbnail(bitmap2, 194, 110);
                        mImageView.setImageBitmap(mediaThumbnail);
                    }
                } else if (actionPlanItemMedia.getMimeType().startsWith("video")) {
                    String mFilePathOrUrl = FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId());
                    // Builds a MICRO_KIND frame from the video file, then combines it with the
                    // play_button drawable so videos look different from photos.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mFilePathOrUrl, MediaStore.Video.Thumbnails.MICRO_KIND);
                    if (bitmap != null) {
                        Bitmap mediaThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                        Bitmap videoThumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.play_button);
                        videoThumbnail = ThumbnailUtils.extractThumbnail(videoThumbnail, 194, 110);
                        Bitmap overlayedThumbnail = MediaUtils.overlay(mediaThumbnail, videoThumbnail);
                        mImageView.setImageBitmap(overlayedThumbnail);
                    } else {
                        fileNotFound = true;
                        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.video_not_found);
                        Bitmap mediaThumbnail = ThumbnailUtils.extractThumbnail(bitmap2, 194, 110);
                        mImageView.setImageBitmap(mediaThumbnail);
                    }
                } else {
                    // Other file types get a generic document icon when the file exists, and the
                    // file_not_found icon when it does not.
                    String mFilePathOrUrl = FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId());
                    File mediaFile = new File(mFilePathOrUrl);
                    if (mediaFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.document_image);
                        Bitmap mediaThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                        mImageView.setImageBitmap(mediaThumbnail);
                    } else {
                        fileNotFound = true;
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.file_not_found);
                        Bitmap mediaThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                        mImageView.setImageBitmap(mediaThumbnail);
                    }
                }
            } else {
                // A record with no MIME type gets the document icon but is treated as not found,
                // so it cannot be opened.
                fileNotFound = true;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.document_image);
                Bitmap mediaThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 194, 110);
                mImageView.setImageBitmap(mediaThumbnail);
            }

            // Cria o botão para excluir a miniatura
            ImageButton deleteButton = new ImageButton(getActivity().getApplicationContext());
            deleteButton.setImageResource(R.drawable.ic_action_delete);
            deleteButton.setBackgroundColor(Color.TRANSPARENT);
            // Remove a miniatura da tela e o registro da mídia
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llThumbnails.removeView(llImage);
                    llThumbnails.refreshDrawableState();
                    // Excluir registro da mídia
                    SQLiteHelper.deleteActionPlanItemMedia(getActivity().getApplicationContext(), actionPlanItemMedia);
                }
            });

            // Mostrar arquivo vinculado ao item do plano de ação
            if (!fileNotFound) {
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Imagem
                        if (actionPlanItemMedia.getMimeType().startsWith("image")) {
                            Intent intent = new Intent(getContext(), CanvasActivity.class);
                            Bundle b = new Bundle();
                            b.putLong("id", actionPlanItemMedia.getId());
                            b.putBoolean("isRim", false);
                            b.putBoolean("isEdit", true);
                            ((MainActivity) getActivity()).setActualActionPlanItemMedia(actionPlanItemMedia);
                            ((MainActivity) getActivity()).setImageView(mImageView);
                            intent.putExtras(b);
                            getActivity().startActivityForResult(intent, MainActivity.REQUEST_CANVAS_ACTIVITY_ACTIONPLAN);
                            // Vídeo
                        } else if (actionPlanItemMedia.getMimeType().startsWith("video")) {
                            File mFileVideo = new File(FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId()));
                            // Videos and other files go to any viewer app through ACTION_VIEW,
                            // using a file Uri and the stored MIME type so a matching app is
                            // picked.
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(mFileVideo));
                            mIntent.setDataAndType(Uri.fromFile(mFileVideo), actionPlanItemMedia.getMimeType());
                            getActivity().startActivity(mIntent);
                            // Outros
                        } else {
                            File mediaFile = new File(FileUtils.getFilePathByItemMediaId(actionPlanItemMedia.getId()));
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(mediaFile));
                            mIntent.setDataAndType(Uri.fromFile(mediaFile), actionPlanItemMedia.getMimeType());
                            getActivity().startActivity(mIntent);
                        }
                    }
                });
            }

            // The thumbnail is added first, so it sits above its delete button inside the vertical
            // pair.
            llImage.addView(mImageView);
            llImage.addView(deleteButton);
            llThumbnails.addView(llImage);
        }
    }
}

/*
 * Shows a fetched form one field per page in a snapping vertical list, with a collapsible question
 * list, a progress bar and previous/next buttons, and keeps every answer on the field objects
 * themselves. onResume starts the fetch once, and the reply comes back as an EventBus event
 * handled on the main thread, which prepares the list, restores any local draft and builds the
 * adapters. Picker, camera, gallery and address results write into the field at an index recorded
 * when the action began. Drafts go to DraftStore and are offered on back while the change flag is
 * set. Submission queues a background job whose status events replace the form with a result
 * screen.
 */
package com.vellaza.formbuilderlib.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseLibrary;
import com.vellaza.baselib.dialog.DatePickerFragment;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.form_model.RenderPrapatraModel;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.adapter.FormRenderAdapter;
import com.vellaza.formbuilderlib.adapter.QuestionListAdapter;
import com.vellaza.formbuilderlib.common.FetchFormFieldsEvent;
import com.vellaza.formbuilderlib.common.FormItemClickListener;
import com.vellaza.formbuilderlib.common.FormItemDecoration;
import com.vellaza.formbuilderlib.common.GetAddressEvent;
import com.vellaza.formbuilderlib.common.SubmitFormEvent;
import com.vellaza.formbuilderlib.common.UploadAttachmentEvent;
import com.vellaza.formbuilderlib.database.DraftStore;
import com.vellaza.formbuilderlib.dialog.SaveDraftDialog;
import com.vellaza.formbuilderlib.dialog.TimePickerFragment;
import com.vellaza.formbuilderlib.job.SubmitFormJob;
import com.vellaza.formbuilderlib.model.FormFieldModel;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.adapter.InterlinkItem;
import com.squareup.picasso.Picasso;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class renders scroll able constraints of renderable constraints
 * and handles their event
 */
public class NewFormRenderActivity extends AppBaseActivity implements View.OnClickListener,
        DatePickerFragment.OnDateSelectedListener,
        FormItemClickListener,
        SaveDraftDialog.OnSaveDraftListener,
        TimePickerFragment.OnTimeSelectedListener {
    private static final String LOG_TAG = LogUtil.makeLogTag(NewFormRenderActivity.class);
    /**
     * Request code whose result is read in onActivityResult from the "result_file_path" extra and
     * stored into the field at pendingIndex. The camera and gallery use the literal codes 100 and
     * 200.
     */
    public static final int FILE_PICK_REQUEST_CODE = 44;
    private Context context;
    private ApiService apiService = ApiClientProvider.getApiService();
    /**
     * Extra request headers for the form fetch; onResume puts the Accept-Language value here
     * before each fetch.
     */
    private Map<String, String> formRequestHeaders = new HashMap<>();
    /**
     * Id of the form being filled. onCreate sets it from the intent, and onResume fills it from
     * the session when it is still 0. It keys the fetch, the draft rows and the submission.
     */
    private int prapatraId;

    /**
     * Fields of the loaded form, null until a fetch succeeds, and ending with the SUBMIT entry
     * appended on load. Both adapters receive this same list, so a change made to a field shows
     * after a notify call.
     */
    private List<Prapatra> prapatraList;
    private Map<Integer, HashMap<String, String>> answerMap;
    private Map<Integer, String> answerTextMap;

    private RecyclerView renderRecycler;
    private RecyclerView questionRecycler;
    private FormRenderAdapter renderAdapter;
    private QuestionListAdapter questionAdapter;
    private LinearLayoutManager renderLayoutManager;
    private LinearLayoutManager questionLayoutManager;

    private ProgressBar progressBar;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private TextView progressText;
    boolean isSubmitted = false;
    /**
     * Whether the question list panel is hidden; onClick flips it when the expand card is tapped.
     */
    boolean isCollapsed = true;

    private LinearLayout saveDraftLayout;
    private ImageView saveDraftImage;
    private RelativeLayout questionContainer;
    private ImageView expandImage;
    private CardView expandCard;
    private LinearLayout bottomLayout;
    private RelativeLayout contentLayout;
    private LinearLayout errorLayout;
    private ImageView responseStatusImage;
    private ImageView endMessageImage;
    private ApplicationTextView responseMessageView;
    private ApplicationButton allFormsButton;
    private InputMethodManager inputMethodManager;
    private LinearLayout interlinkingLayout;
    private List<Interlink> interlinks = new ArrayList<>();
    private RecyclerView deeplinkRecycler;
    SectionedRecyclerViewAdapter deeplinkAdapter;

    private String sourceName = null;
    private int sourceId;
    JobManager jobManager;
    /**
     * True until the form fetch has started. The fetch callbacks set it back when the activity was
     * not registered to hear the reply, so onResume fetches again.
     */
    Boolean isFirstLoad;
    /**
     * Last computed progress in percent; it keeps its previous value when the list has one entry
     * or none.
     */
    int progressPercent;
    /**
     * Local draft storage keyed by form id: saveDraft writes rows, restoreAnswers reads them, and
     * a successful submit or a clear request deletes them.
     */
    private DraftStore draftStore;
    private RenderPrapatraModel renderModel;
    /**
     * Image URL of the form's end_message field, which is taken out of the field list on load and
     * shown on the success screen together with questionText.
     */
    private String questionImageUrl;
    /**
     * Set by answer changes and picker results, cleared after a complete draft save, a successful
     * submit or a fresh load. While it is set, back shows the save-draft dialog.
     */
    public boolean hasChanges = false;
    private String questionText;
    /**
     * While true, the render list's layout manager refuses vertical scrolling. A touch on the
     * list, the previous/next buttons and onBackRequested clear it.
     */
    boolean suppressScroll;
    /**
     * Adapter position of the field snapped into view, recomputed when scrolling settles and when
     * a navigation button is pressed.
     */
    int currentPosition;
    PagerSnapHelper snapHelper;
    /**
     * Index of the field that receives a FILE_PICK_REQUEST_CODE result; onFileUploadClick records
     * it, and it is kept across recreation.
     */
    int pendingIndex;
    /**
     * Index of the image field that receives a camera (100) or gallery (200) result;
     * showImageSourceDialog records it, and it is kept across recreation.
     */
    int pendingImageIndex;

    View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The "RELOAD_ACTIVITY" tag, set after a failed submit or upload, replaces this screen
            // with FetchFormsActivity. Any other tag, such as "SUCCESSFUL", goes through
            // onBackRequested, which leaves directly when the change flag is clear.
            if (view.getTag() != null && view.getTag().equals("RELOAD_ACTIVITY")) {
                Intent intent = new Intent(NewFormRenderActivity.this, FetchFormsActivity.class);
                startActivity(intent);
                finish();
            } else {
                onBackRequested();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_render;
    }

    /**
     * Get Image Uri for Image file
     *
     * @param context
     * @param imageFile
     * @return
     */
    public static Uri getImageUri(Context context, File imageFile) {
        // Looks up the media store row whose DATA column equals the file's absolute path and
        // builds a content URI from its id. With no match, a row is inserted for an existing file
        // and the URI of that insert is returned; a missing file gives null. The cursor is closed
        // on both paths.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Get Spanned HTML text from Html string
     *
     * @param source
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        Spanned result;
        // From API 24 the two-argument form is called with FROM_HTML_MODE_LEGACY; older releases
        // have only the one-argument form, which is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(source);
        }
        return result;
    }

    /**
     * Show dialog for read location and storage permission
     */
    private void showPermissionDialog(DialogInterface.OnClickListener listener) {
        // One listener serves both buttons and tells them apart by its which argument. In
        // onRequestPermissionsResult, OK asks again and Cancel closes the activity.
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.permission_readon_mulitple)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener).create().show();
    }

    /**
     * Check the answer length or number range against the field's limit
     */
    private boolean validateField(Prapatra field, String fieldType, String answer, int limit, String limitType) {
        // Returns false when the answer breaks the limit, and true otherwise, including when
        // limitType is null or unknown. Length rules count characters, and a null answer counts as
        // 0. The minimum and exact-length rules let an empty answer pass, which leaves that case
        // to the mandatory check. Example: with exact length 10, a 9-character answer fails, and
        // 10 or 0 characters pass.
        int length;
        if (answer == null) {
            length = 0;
        } else {
            length = answer.length();
        }
        if (limitType != null) {
            switch (limitType) {
                case "max":
                    if (length > limit) {
                        return false;
                    }
                    break;
                case "min":
                    if (length < limit && length != 0) {
                        return false;
                    }
                    break;
                case "fix":
                    if (length != limit && length != 0) {
                        return false;
                    }
                    break;
                case "range":
                    // This rule ignores the limit: the answer is parsed as a number and must lie
                    // within the field's number_range bounds, inclusive. With bounds 1 and 100,
                    // "100" passes and "100.5" fails. A non-numeric answer, absent bounds or
                    // bounds that are not Integer objects throw and count as a failure, while an
                    // empty answer passes.
                    try {
                        if (!TextUtils.isEmpty(answer)) {
                            double value = Double.parseDouble(answer);
                            double rangeFrom = ((Integer) field.getNumber_range().get(0)).doubleValue();
                            double rangeTo = ((Integer) field.getNumber_range().get(1)).doubleValue();
                            if (!(value >= rangeFrom && value <= rangeTo)) {
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    break;
                case "free":
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Render constraints
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        context = this;
        // A "prapatra_id" extra arrives as a string and is parsed. Without it, the int "id" extra
        // is used, defaulting to 0.
        prapatraId = intent.hasExtra("prapatra_id") ?
                Integer.parseInt(intent.getStringExtra("prapatra_id")) : getIntent().getIntExtra("id", 0);
        if (getIntent().getStringExtra("source") != null) {
            sourceName = getIntent().getStringExtra("source");
        }
        sourceId = getIntent().getIntExtra("source_id", 0);
        userPrefs = new SessionManager(context);
        draftStore = new DraftStore(context);
        String renderTitle = getIntent().getStringExtra("form_name");
        // With the drawer indicator off, the toolbar shows an up arrow, which
        // onOptionsItemSelected handles as android.R.id.home.
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(renderTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputMethodManager = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        responseStatusImage = findViewById(R.id.icResponseStatus);
        endMessageImage = findViewById(R.id.icEndMessageImage);
        endMessageImage.setOnClickListener(this);
        contentLayout = findViewById(R.id.forbuilderlib_form_render_content);
        errorLayout = findViewById(R.id.llErrorLayout);
        responseMessageView = findViewById(R.id.txtResponseMessage);
        allFormsButton = findViewById(R.id.btnAllForms);
        StateListDrawable buttonBackground = ButtonBackgroundFactory.createBackground(getResources()
                .getColor(R.color.primary_color_one));
        allFormsButton.setBackground(buttonBackground);       //set background using method

        interlinkingLayout = findViewById(R.id.interlinking_list);
        deeplinkRecycler = findViewById(R.id.deeplinkRecycler);

        renderRecycler = findViewById(R.id.recyclerFormRender);
        // RecyclerView asks canScrollVertically before a drag or fling, so returning false while
        // suppressScroll is set keeps the user on the current field.
        renderLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return !suppressScroll;
            }
        };
        // PagerSnapHelper settles the list on one field at a time. Its findSnapView is the source
        // of the current position below.
        snapHelper = new PagerSnapHelper();

        renderRecycler.setLayoutManager(renderLayoutManager);
        snapHelper.attachToRecyclerView(renderRecycler);
        renderRecycler.setHasFixedSize(true);
        saveDraftLayout = findViewById(R.id.llSaveIntoDraft);
        StateListDrawable saveDraftButtonBg = ButtonBackgroundFactory.createBackground(getResources()
                .getColor(R.color.primary_color_one));
        saveDraftLayout.setBackground(saveDraftButtonBg);       //set background using method
        saveDraftImage = findViewById(R.id.imgSaveIntoDraft);
        //set click event for save draft
        saveDraftLayout.setOnClickListener(this);

        questionRecycler = findViewById(R.id.recyclerFormQuestionList);
        questionContainer = findViewById(R.id.llRecyclerviewQuestion);

        bottomLayout = findViewById(R.id.llBottomLayout);
        expandImage = findViewById(R.id.imgExpandAndCollapse);
        expandCard = findViewById(R.id.cardExpandAndCollapse);
        expandCard.setOnClickListener(this);
        progressBar = findViewById(R.id.pbProgress);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        progressText = findViewById(R.id.forbuilderlib_form_progress);
        prevButton = findViewById(R.id.forbuilderlib_form_prev);
        StateListDrawable prevButtonBg = ButtonBackgroundFactory.createBackground(getResources()
                .getColor(R.color.primary_color_one));
        prevButton.setBackground(prevButtonBg);
        nextButton = findViewById(R.id.forbuilderlib_form_next);
        StateListDrawable nextButtonBg = ButtonBackgroundFactory.createBackground(getResources()
                .getColor(R.color.primary_color_one));
        nextButton.setBackground(nextButtonBg);
        //add scroll listener to recycler view to catch scroll event
        renderRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The snapped item is read only after scrolling has stopped; a null snap view, as
                // with an empty list, falls back to position 0. The whole adapter is then
                // refreshed so visible field views bind again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Calculate current center item
                    View centerView = snapHelper.findSnapView(renderLayoutManager);
                    if (centerView != null) {
                        currentPosition = renderLayoutManager.getPosition(centerView);
                    } else {
                        currentPosition = 0;
                    }
                    updateNavigation(currentPosition);
                    if (renderAdapter != null) {
                        renderAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        renderRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (suppressScroll) {
                    suppressScroll = false;
                }
                // Returning false leaves the touch to the RecyclerView itself; the only effect
                // here is re-enabling scrolling.
                return false;
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one field back from the snapped one, without animation, and does nothing
                // when no view is snapped. updateNavigation makes this button unclickable at
                // position 0, and the next button at the last position, so the step stays within
                // the list.
                suppressScroll = false;

                // Calculate current center item
                View centerView = snapHelper.findSnapView(renderLayoutManager);
                if (centerView != null) {
                    currentPosition = renderLayoutManager.getPosition(centerView);
                    renderLayoutManager.scrollToPosition(currentPosition - 1);
                    updateNavigation(currentPosition - 1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the previous button, one field forward.
                suppressScroll = false;

                // Calculate current center item
                View centerView = snapHelper.findSnapView(renderLayoutManager);
                if (centerView != null) {
                    currentPosition = renderLayoutManager.getPosition(centerView);
                    renderLayoutManager.scrollToPosition(currentPosition + 1);
                    updateNavigation(currentPosition + 1);
                }
            }
        });
        // Job queue shared through BaseLibrary; submitForm adds the submission job to it.
        jobManager = BaseLibrary.getInstance().getJobManager();
        isFirstLoad = true;
        answerMap = new HashMap<>();
        answerTextMap = new HashMap<>();
        // A camera, gallery or file result can come to a recreated activity, so the camera's file
        // and the target fields are kept across it.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
            pendingImageIndex = savedInstanceState.getInt("pending_image_index");
            pendingIndex = savedInstanceState.getInt("pending_index");
        }
    }

    /**
     * Restore answers saved as draft
     */
    private void restoreAnswers() {
        // Applies stored draft rows to the freshly loaded fields by index. Row i is applied to
        // field i only when the row's padding, which saveDraft sets to the field id, equals that
        // field's id, so rows whose field order no longer matches are skipped one by one. The
        // row's hint holds the field type and its label the saved answer.
        List<String> questionTypeList = new ArrayList<String>(
                Arrays.asList("single_choice",
                        "single_choice_image",
                        "multiple_choice",
                        "multiple_choice_image", "radio", "dropdown", "checkbox"));

        // Runs in onFetchFormFieldsEvent after default values are applied, so draft values replace
        // them.
        List<FormFieldModel> answers = draftStore.getAnswers(prapatraId);
        if (answers != null && answers.size() > 0) {
            // Rows past the form's last field have no field to pair with.
            for (int i = 0; i < answers.size() && i < prapatraList.size(); i++) {
                FormFieldModel item = answers.get(i);
                Prapatra field = prapatraList.get(i);
                int padding = item.getPadding();
                if (!TextUtils.isEmpty(item.getLabel())) {
                    if (questionTypeList.contains(item.getHint())) {
                        if (!(field.getId() == padding)) {
                            continue;
                        }
                        // The label holds the comma-joined option ids written by saveDraft. The
                        // split drops spaces around commas, so "3, 7" gives "3" and "7". Each
                        // option's is_default flag becomes whether its id is listed, replacing any
                        // default selection.
                        List<String> selectedOptions = Arrays.asList(item.getLabel().split("\\s*,\\s*"));
                        for (ChoiceOptions options : prapatraList.get(i).getOptions()) {
                            if (selectedOptions.contains(options.getId())) {
                                options.setIs_default(true);
                            } else {
                                options.setIs_default(false);
                            }
                        }
                    } else if (item.getHint().equals("image_upload")) {
                        if (field.getId() == padding) {
                            field.setUpload_image(new File(item.getLabel()));
                        } else {
                            continue;
                        }
                    } else if (item.getHint().equals("file_upload")) {
                        File file = new File(item.getLabel());
                        // Whole megabytes by integer division: 52,428,799 bytes gives 49 and is
                        // restored, while 52,428,800 gives 50 and is not. A path whose file no
                        // longer exists has length 0 and passes this test.
                        long file_size_in_mb = file.length() / (1024 * 1024);
                        if (file_size_in_mb < 50) {
                            if (field.getId() == padding) {
                                field.setUpload_File(item.getLabel());
                            } else {
                                continue;
                            }
                        }
                    } else if (item.getHint().equals("number_range")) {
                        // saveDraft writes ranges as "from - to": "5 - 9" splits into "5 " and "
                        // 9", trimmed to "5" and "9". A label without a hyphen leaves the field as
                        // it is.
                        if (item.getLabel().contains("-")) {
                            String[] range = item.getLabel().split("-");
                            if (field.getId() == padding) {
                                field.setNumberRangeFromText(range[0].trim());
                                field.setNumberRangeToText(range[1].trim());
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // For other types the answer is set after the id check, so a mismatched
                        // row leaves the field as it is.
                        if (!(field.getId() == padding)) {
                            continue;
                        }
                        field.setAnswer(item.getLabel());
                    }
                } else {
                    // An empty label is written as the answer, whatever the field type, once the
                    // ids match.
                    if (!(field.getId() == padding)) {
                        continue;
                    }
                    field.setAnswer(item.getLabel());
                }

                prapatraList.set(i, field);
            }
        }
    }

    /**
     * Get file from uri
     *
     * @param contentUri
     * @return
     */
    public String getRealPathFromUri(Uri contentUri) {
        Uri uri = contentUri;
        // A file: URI is first mapped to a media store content URI by getImageUri, which may
        // insert a row for the file. MediaStore.Audio.Media.DATA names the same "_data" column as
        // the image constant.
        if (uri.toString().startsWith("file")) {
            File file = new File(uri.getPath());
            uri = getImageUri(context, file);
        }
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
        // Calling loadInBackground directly runs the query synchronously on the calling thread.
        Cursor cursor = loader.loadInBackground();
        // An empty cursor, a null one from an unknown URI or one without a file path gives no
        // path. The image is then copied into the app's pictures folder, and null is returned
        // when it cannot be read either.
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(proj[0]));
            }
            cursor.close();
        }
        if (path == null) {
            // The copy gets a millisecond timestamp name in the app's own pictures folder and is
            // filled in 8 KB chunks. A failed copy is deleted so no partial file stays behind.
            File copy = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                }
                path = copy.getAbsolutePath();
            } catch (IOException e) {
                copy.delete();
            }
        }
        return path;
    }

    /**
     * Check number of characters entered is valid
     *
     * @param prapatraList
     * @return
     */
    public ArrayList<Prapatra> checkCharacterLimits(ArrayList<Prapatra> prapatraList) {
        // && binds tighter than ||, so number fields are always checked and text or paragraph
        // fields only when their character limit is above 0. updateMinMaxCheck sets each checked
        // field's flag, and the question adapter is notified once after the loop. The same list is
        // returned, changed in place.
        for (int i = 0; i < prapatraList.size(); i++) {
            Prapatra field = prapatraList.get(i);
            String questionFieldType = field.getField_type();
            if ((questionFieldType.equals("text") || questionFieldType.equals("paragraph") || questionFieldType.equals("number")) && (field.getCharacter_limit() > 0)
                    || questionFieldType.equals("number")) {
                updateMinMaxCheck(field);
            }
        }
        questionAdapter.notifyDataSetChanged();
        return prapatraList;
    }

    /**
     * Adjust margin for question list over the renderRecycler view of constraints
     */
    public void adjustQuestionMargin() {
        // Sets the panel's bottom margin to the bottom bar's height so the panel ends above it.
        // Before the bar is laid out its height is 0, which gives no margin. The cast requires the
        // container's parent to be a LinearLayout.
        if (questionContainer != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) questionContainer.getLayoutParams();
            params.setMargins(0, 0, 0, bottomLayout.getHeight());
            questionContainer.setLayoutParams(params);
        }
    }

    /**
     * Path of the image file written by the camera
     */
    String imagePath = "";

    /**
     * Request code and data of a result that came to a recreated activity before its form was
     * fetched again; the code is 0 when none is held
     */
    int heldRequestCode;
    Intent heldResultData;

    /**
     * Show camera and gallery options for an image field
     */
    public void showImageSourceDialog(int position) {
        // The index is stored before any choice is made, so the result can find its field even in
        // a recreated activity.
        pendingImageIndex = position;
        CharSequence[] items;
        String camera = getResources().getString(R.string.image_option_camera);
        String gallery = getResources().getString(R.string.image_option_gallery);
        String cancel = getResources().getString(R.string.image_option_cancel);
        String title = getResources().getString(R.string.image_option_builder);
        String mychoice = getResources().getString(R.string.gallery_option);

        items = new CharSequence[]{camera, gallery,
                cancel};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent intent;
                // The tapped entry is identified by comparing its label with the resource strings.
                if (items[item].equals(camera)) {
                    String rootLocation = Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                            + "/" + getResources().getString(R.string.app_name);
                    // Whitespace is removed from the whole path, including the folder named after
                    // the app. The folder is created whenever the new timestamped file does not
                    // exist yet.
                    String directory_name = rootLocation.replaceAll("\\s+", "");
                    String myFileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(directory_name, myFileName);
                    if (!file.exists()) {
                        File file_directory = new File(directory_name);
                        file_directory.mkdirs();
                    }

                    // The camera writes to the output location given below, and onActivityResult
                    // reads the picture back from imagePath for request code 100.
                    imagePath = file.getAbsolutePath();

                    intent = new android.content.Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri apkURI = null;
                    // From API 24, passing a file: URI to another app throws
                    // FileUriExposedException. A FileProvider URI with the authority
                    // "<package>.provider" is used instead, so a provider with that authority must
                    // be declared.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        apkURI = FileProvider.getUriForFile(
                                NewFormRenderActivity.this,
                                getApplicationContext()
                                        .getPackageName() + ".provider", file);
                    } else {
                        apkURI = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI);
                    startActivityForResult(intent, 100);

                } else if (items[item].equals(gallery)) {
                    // Request code 200 brings back a content URI, which onActivityResult turns
                    // into a file path with getRealPathFromUri.
                    Intent intent2 = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent2.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent2, mychoice),
                            200);

                } else if (items[item].equals(cancel)) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    /**
     * Date picker for date type
     *
     * @param day         Selected day
     * @param month       Selected month
     * @param year        Selected year
     * @param position    Selected when after date selected
     */
    @Override
    public void onDateSelected(int day, int month, int year, int position) {
        // The date is built as year-month-day without zero padding, with the month one above the
        // received value, so month 0 and day 5 end in "-1-5". The change test compares with the
        // default value, not the current answer. Without a default, the non-empty date always sets
        // the flag, even when the same date is picked again.
        Prapatra field = prapatraList.get(position);
        String date;
        date = year + "-" + (month + 1) + "-" + day;
        if (!TextUtils.isEmpty(field.getDefault_value()) ? !field.getDefault_value().equals(date) : !TextUtils.isEmpty(date)) {
            setHasChanges(true);
        }
        field.setAnswer(date);
        prapatraList.set(position, field);
        renderAdapter.notifyDataSetChanged();
    }

    /**
     * Time picker for time type
     *
     * @param hour        Selected hour
     * @param min         Selected minutes
     * @param format      Selected format AM/PM
     * @param position    Selected when after time selected
     */
    @Override
    public void onTimeSelected(int hour, int min, String format, int position) {
        // Hour and minute are zero-padded and the period appended, so 9, 5 and "AM" give "09:05
        // AM". The change test works as in onDateSelected.
        Prapatra field = prapatraList.get(position);
        String time;
        time = String.format("%02d:%02d", hour, min) + " " + format;
        if (!TextUtils.isEmpty(field.getDefault_value()) ? !field.getDefault_value().equals(time) : !TextUtils.isEmpty(time)) {
            setHasChanges(true);
        }
        field.setAnswer(time);
        prapatraList.set(position, field);
        // notifyItemChanged is followed by a full refresh, so every visible field binds again.
        renderAdapter.notifyItemChanged(position);
        renderAdapter.notifyDataSetChanged();
    }

    public void hideKeyboard(Context context, View view) {
        // The keyboard is hidden only for a non-null view that carries a tag; untagged views are
        // ignored.
        if (context != null) {
            if (view != null) {
                if (view.getTag() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onFileUploadClick(View v, int position) {
        // Only the index is recorded here. The pick result arrives later under
        // FILE_PICK_REQUEST_CODE and is stored in this field.
        pendingIndex = position;
    }

    /**
     * Update user selected char limits checking
     */
    public void updateMinMaxCheck(Prapatra field) {
        // The flag is the inverse of validateField, so true marks a field whose answer breaks its
        // limit.
        field.setIs_minmax_check(!validateField(field, field.getField_type(), field.getAnswer(), field.getCharacter_limit(), field.getCharacter_limit_type()));
    }

    /**
     * Render question list setup and click event to trigger load specific constraints for question id
     *
     * @param prapatra
     */
    public void setupQuestionList(List<Prapatra> prapatra) {
        // A new layout manager and QuestionListAdapter are made on each call. The adapter gets the
        // same list object as the render adapter, so both show the same field objects.
        questionLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        questionRecycler.setLayoutManager(questionLayoutManager);
        questionRecycler.setItemAnimator(new DefaultItemAnimator());
        questionAdapter = new QuestionListAdapter(context, prapatra);
        questionRecycler.setAdapter(questionAdapter);
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Submit form answers
     *
     * @param attachments
     */

    public void submitForm(Map<Integer, HashMap<String, String>> attachments,
                           Map<Integer, String> answers) {
        // The progress dialog is shown before the job is queued; onSubmitFormEvent,
        // onUploadAttachmentEvent and onPause dismiss it. The job receives the form id, the
        // session token and mobile number, both answer maps, and the intent's source name and id,
        // which may be null and 0.
        ProgressDialogFragment.show(NewFormRenderActivity.this);
        jobManager.addJobInBackground(new SubmitFormJob(prapatraId, userPrefs.getToken(), userPrefs.getMobileNumber(), attachments, answers, sourceName, sourceId));
    }

    /**
     * Set when recycler view scrolled to specific position
     *
     * @param suppress
     */
    public void setSuppressScroll(boolean suppress) {
        suppressScroll = suppress;
    }

    /**
     * Update event for save draft and from draft click event
     */
    @Override
    public void onSaveDraftSelected(boolean isDraft, boolean isClearAnswer) {
        // Saving wins when both flags are set, and with neither flag nothing happens. Clearing
        // deletes only the stored rows: the answers on screen and the change flag stay as they
        // are.
        if (isDraft) {
            saveDraft();
        } else if (isClearAnswer) {
            draftStore.deleteAnswers(prapatraId);
        }
    }

    /**
     * Get selected options for choices type constraints
     */
    public ArrayList<String> getSelectedOptionTexts(Prapatra prapatra) {
        // Options are walked in order. A selected option adds its text, and an unselected one
        // removes one earlier copy of the same text. So "A" selected followed by "A" unselected
        // gives an empty list, while the reverse order gives ["A"]. The cast holds because the
        // list is created as an ArrayList.
        List<String> selectedOptionTexts = new ArrayList<>();
        for (ChoiceOptions options : prapatra.getOptions()) {
            if (options.isIs_default()) {
                selectedOptionTexts.add(options.getText());
            } else {
                if (selectedOptionTexts.contains(options.getText())) {
                    selectedOptionTexts.remove(options.getText());
                }
            }
        }
        return (ArrayList<String>) selectedOptionTexts;
    }

    /**
     * checking for mandatory
     *
     * @param prapatraList
     * @return
     */
    public ArrayList<Prapatra> validateMandatoryFields(ArrayList<Prapatra> prapatraList) {
        // Stops before the last entry, which in this activity's list is the SUBMIT entry. Only
        // fields whose required value is true are judged. A non-null answer decides alone,
        // whatever the type. Without one, uploads need a file or image, ranges need both texts
        // non-blank after trimming, choice fields need a selected option, and any other type is
        // flagged. The list is changed in place and returned.
        for (int i = 0; i < prapatraList.size() - 1; i++) {
            Prapatra field = prapatraList.get(i);
            if (field.getRequired() != null && field.getRequired()) {
                field.setIs_mandatory_check(true);
                if (field.getAnswer() != null) {
                    if (!TextUtils.isEmpty(field.getAnswer())) {
                        field.setIs_mandatory_check(false);
                    } else {
                        field.setIs_mandatory_check(true);
                    }
                } else if (field.getField_type().equals("image_upload")) {
                    if (field.getUpload_image() != null) {
                        field.setIs_mandatory_check(false);
                    } else {
                        field.setIs_mandatory_check(true);
                    }
                } else if (field.getField_type().equals("file_upload")) {
                    if (field.getUpload_File() != null) {
                        field.setIs_mandatory_check(false);
                    } else {
                        field.setIs_mandatory_check(true);
                    }
                } else if (field.getField_type().equals("number_range")) {
                    String rangeFrom = "";
                    String rangeTo = "";
                    if (field.getNumberRangeFromText() != null && !TextUtils.isEmpty(field.getNumberRangeFromText())) {
                        rangeFrom = field.getNumberRangeFromText();
                    }
                    if (field.getNumberRangeToText() != null && !TextUtils.isEmpty(field.getNumberRangeToText())) {
                        rangeTo = field.getNumberRangeToText();
                    }
                    if (!TextUtils.isEmpty(rangeFrom.trim()) && !TextUtils.isEmpty(rangeTo.trim())) {
                        field.setIs_mandatory_check(false);
                    } else {
                        field.setIs_mandatory_check(true);
                    }
                } else if (field.getField_type().equals("single_choice") || field.getField_type().equals("single_choice_image")
                        || field.getField_type().equals("multiple_choice") || field.getField_type().equals("multiple_choice_image") || field.getField_type().equals("checkbox")
                        || field.getField_type().equals("radio") || field.getField_type().equals("dropdown")) {
                    // joinSelectedOptions returns null when nothing is selected, so the null test
                    // covers the empty case.
                    String selectedOptions = joinSelectedOptions(field);
                    if (selectedOptions != null && !TextUtils.isEmpty(selectedOptions)) {
                        field.setIs_mandatory_check(false);
                    } else {
                        field.setIs_mandatory_check(true);
                    }
                } else {
                    field.setIs_mandatory_check(true);
                }
            }
        }
        questionAdapter.notifyDataSetChanged();
        return prapatraList;
    }

    /**
     * Setup for interlinking
     */
    public void setupDeeplinks() {
        // Each call builds a new sectioned adapter with one InterlinkItem section per interlink of
        // the loaded form. The panel is hidden when the form came with no interlinks or a null
        // list.
        LinearLayoutManager deeplinkLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        deeplinkAdapter = new SectionedRecyclerViewAdapter();
        deeplinkRecycler.setLayoutManager(deeplinkLayoutManager);
        deeplinkRecycler.setHasFixedSize(true);
        deeplinkRecycler.setItemAnimator(new DefaultItemAnimator());
        deeplinkRecycler.setAdapter(deeplinkAdapter);

        if (interlinks != null && interlinks.size() > 0) {
            interlinkingLayout.setVisibility(View.VISIBLE);
            for (Interlink interlink : interlinks) {
                List<Item> items = interlink.getItems();
                deeplinkAdapter.addSection(new InterlinkItem(this, interlink.getType(), items));
            }
            deeplinkAdapter.notifyDataSetChanged();
        } else {
            interlinkingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Update next and previous question item and progress
     *
     * @param position
     */
    public void updateNavigation(int position) {
        if (renderAdapter != null) {

            // The question list scrolls to the same position and highlights it. Both buttons are
            // then reset, previous off and next on, before the position decides their final state.
            questionRecycler.scrollToPosition(position);
            questionAdapter.setSelectedPosition(position);
            questionAdapter.notifyDataSetChanged();
            prevButton.setClickable(false);
            prevButton.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary_color_three));
            nextButton.setClickable(true);
            StateListDrawable nextButtonBg = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
            nextButton.setBackground(nextButtonBg);

            if (renderAdapter != null) {
                // The last position, the SUBMIT entry, counts as 100%. With 5 entries the divisor
                // is 4, so position 2 gives 50. With one entry or none the divisor is not positive
                // and progressPercent keeps its last value; anything above 100 is capped.
                int itemCount = renderAdapter.getItemCount() - 1;
                if (itemCount > 0) {
                    progressPercent = (position * 100) / (itemCount);
                    if (progressPercent > 100) {
                        progressPercent = 100;
                    }
                }
            }
            // runOnUiThread runs the block at once on the main thread and posts it otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setMax(100);
                    progressBar.setProgress(progressPercent);
                }
            });
            progressText.setText(progressPercent + " % ");
            if (position > 0) {
                prevButton.setClickable(true);
                StateListDrawable prevButtonBg = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
                prevButton.setBackground(prevButtonBg);
            } else {
                prevButton.setClickable(false);
                prevButton.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary_color_three));
            }

            // Only the last entry disables next; any other position keeps the enabled state set
            // above.
            if (position == (renderAdapter.getItemCount()) - 1) {
                nextButton.setClickable(false);
                nextButton.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary_color_three));
            }
        }
    }

    /**
     * Launch date picker dialog
     *
     * @param position
     */
    public void showDatePicker(View view, int position) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        // The current answer and the field index go to the picker, the index under "item_id";
        // onDateSelected finds the field through its position argument.
        bundle.putString("answer", prapatraList.get(position).getAnswer());
        bundle.putInt("item_id", position);
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    /**
     * Show time selection dialog
     *
     * @param position
     */
    public void showTimePicker(View view, int position) {
        DialogFragment timepicker = new TimePickerFragment();
        Bundle bundle = new Bundle();
        // Passes the answer, the default value and the index under "time_item_id"; onTimeSelected
        // finds the field through its position argument.
        bundle.putString("answer", prapatraList.get(position).getAnswer());
        bundle.putString("default_value", prapatraList.get(position).getDefault_value());
        bundle.putInt("time_item_id", position);
        timepicker.setArguments(bundle);
        timepicker.show(getSupportFragmentManager(), "timepicker");
    }

    /**
     * Joining selected options for choices type constraints which needs to cross check for its value
     */
    public String joinSelectedOptions(Prapatra prapatra) {
        // Joins the texts, not the ids, of the selected options with commas and no spaces, so
        // "Yes" and "No" both selected give "Yes,No". Returns null when none is selected.
        List<String> selectedValues = new ArrayList<>();
        for (ChoiceOptions options : prapatra.getOptions()) {
            if (options.isIs_default()) {
                selectedValues.add(options.getText());
            }
        }
        return selectedValues.size() > 0 ? TextUtils.join(",", selectedValues) : null;
    }


    public void scrollToQuestion(final int pos) {
        // The scroll is posted, so it runs after any pending layout. On the main thread the
        // navigation block runs at once, so the question list, buttons and progress change before
        // the render list moves.
        renderRecycler.post(new Runnable() {
            @Override
            public void run() {
                renderRecycler.scrollToPosition(pos);
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateNavigation(pos);
                renderAdapter.notifyDataSetChanged();
                questionAdapter.setSelectedPosition(pos);
                questionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Request permission for location and storage
     *
     * @return
     */
    public boolean checkAndRequestPermissions() {
        // Collects each of the five permissions not yet granted and requests them together under
        // request code 1, which onRequestPermissionsResult handles. Returns true only when all
        // five are already held; false means a request is now pending.
        int locationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int locationCoarsePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int permission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (locationCoarsePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Refresh constraints adapter
     */
    public void refreshAdapter() {
        renderAdapter.notifyDataSetChanged();
    }

    /**
     * On Backpress handler
     */
    public void onBackRequested() {
        // Calls super.onBackPressed because this class's onBackPressed routes back presses here,
        // and calling it again would loop. With unsaved changes the activity stays open, and the
        // dialog's choice arrives through onSaveDraftSelected.
        if (hasUnsavedChanges()) {
            SaveDraftDialog fragment = new SaveDraftDialog();
            fragment.show(getSupportFragmentManager(), "datePicker");
        } else {
            super.onBackPressed();
        }
        suppressScroll = false;
    }

    /**
     * Save draft to local storage
     */
    public void saveDraft() {
        List<String> questionTypeList = new ArrayList<String>(
                Arrays.asList("single_choice",
                        "single_choice_image",
                        "multiple_choice",
                        "multiple_choice_image", "radio", "dropdown", "checkbox"));
        // When nothing changed, nothing is written and no toast appears. The change flag is
        // cleared only when every field was saved.
        if (hasUnsavedChanges()) {
            // Writes one row per field, except the final SUBMIT entry. Padding holds the field id,
            // limit the form id, hint the field type, and label the answer in the form that
            // restoreAnswers reads back. Choice fields store the comma-joined ids of selected
            // options, with an empty entry for an option without id. Ranges store "from - to", so
            // two empty texts give " - ".
            boolean allSaved = true;

            for (int i = 0; i < prapatraList.size() - 1; i++) {
                Prapatra field = prapatraList.get(i);
                FormFieldModel item = new FormFieldModel();
                item.setPadding(field.getId());
                item.setLimit(prapatraId);
                item.setHint(field.getField_type());
                if (questionTypeList.contains(field.getField_type())) {
                    ArrayList<String> options = new ArrayList<>();
                    for (ChoiceOptions choiceOptions : field.getOptions()) {
                        if (choiceOptions.isIs_default()) {
                            options.add((!TextUtils.isEmpty(choiceOptions.getId())) ? choiceOptions.getId() : "");
                        }
                    }
                    String stringAnswer = options.size() > 0 ? TextUtils.join(",", options) : "";
                    item.setLabel(stringAnswer);
                } else if (field.getField_type().equals("file_upload")) {
                    if (field.getUpload_File() != null) {
                        File file = new File(field.getUpload_File());
                        // Same 50 MB integer cut-off as in restoreAnswers; a larger file leaves
                        // the label unset.
                        long file_size_in_mb = file.length() / (1024 * 1024);
                        if (file_size_in_mb < 50) {
                            item.setLabel(field.getUpload_File());
                        }
                    }
                } else if (field.getField_type().equals("image_upload")) {
                    if (field.getUpload_image() != null) {
                        item.setLabel(field.getUpload_image().getPath());
                    }
                } else if (field.getField_type().equals("number_range")) {
                    String rangeFrom = "";
                    String rangeTo = "";
                    if (!TextUtils.isEmpty(field.getNumberRangeFromText())) {
                        rangeFrom = field.getNumberRangeFromText();
                    }
                    if (!TextUtils.isEmpty(field.getNumberRangeToText())) {
                        rangeTo = field.getNumberRangeToText();
                    }
                    if (rangeFrom == null) {
                        rangeFrom = "";
                    }
                    if (rangeTo == null) {
                        rangeTo = "";
                    }
                    item.setLabel(rangeFrom + " - " + rangeTo);
                } else {
                    // Other types store the answer text, which may be null.
                    item.setLabel(field.getAnswer());
                }
                // allSaved stays true only while every field is saved. Each failure is reported by
                // its own toast.
                if (!draftStore.saveAnswer(item)) {
                    allSaved = false;
                    Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            if (allSaved) {
                setHasChanges(false);
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.form_save_as_draft), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean hasUnsavedChanges() {
        return hasChanges;
    }

    /**
     * Camera and gallery intent result handler
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker changes nothing. Each branch
        // writes into the field at the index recorded when the picker opened, then refreshes just
        // that item.
        if (resultCode == RESULT_OK) {
            File file;
            Uri uri;
            // A recreated activity gets the result before its form is fetched again, so the
            // result is held until onFetchFormFieldsEvent shows the form.
            if (prapatraList == null) {
                // Only the latest held result is kept. The next successful load replays it through
                // this method and then resets the code to 0.
                heldRequestCode = requestCode;
                heldResultData = data;
                return;
            }
            if (requestCode == FILE_PICK_REQUEST_CODE) {
                // A null path is still stored and clears the field's file, but does not set the
                // change flag.
                String path = data.getStringExtra("result_file_path");
                if (path != null) {
                    setHasChanges(true);
                }
                Prapatra field = prapatraList.get(pendingIndex);
                field.setUpload_File(path);
                prapatraList.set(pendingIndex, field);
                renderAdapter.notifyItemChanged(pendingIndex);
            } else if (requestCode == 100) {
                // The picture is read from imagePath, which showImageSourceDialog set and onCreate
                // restores after recreation, not from the result intent.
                file = new File(imagePath);
                if (file != null) {
                    setHasChanges(true);
                }
                Prapatra field = prapatraList.get(pendingImageIndex);
                field.setUpload_image(file);
                prapatraList.set(pendingImageIndex, field);
                renderAdapter.notifyItemChanged(pendingImageIndex);
            } else if (requestCode == 200) {
                uri = data.getData();
                // The gallery result is resolved to a file path through the media store before it
                // is stored. An image that cannot be read is ignored like a cancelled pick.
                String path = getRealPathFromUri(uri);
                if (path == null) {
                    return;
                }
                file = new File(path);
                if (file != null) {
                    setHasChanges(true);
                }
                Prapatra field = prapatraList.get(pendingImageIndex);
                field.setUpload_image(file);
                prapatraList.set(pendingImageIndex, field);
                renderAdapter.notifyItemChanged(pendingImageIndex);
            }
        }
    }

    /**
     * On Back press
     */
    @Override
    public void onBackPressed() {
        onBackRequested();
    }

    /**
     * Click listener
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cardExpandAndCollapse) {
            // Collapsing rotates the arrow to 360, which looks the same as the start; the next
            // expand then turns it back to 180.
            if (isCollapsed) {
                isCollapsed = false;
                expandImage.animate().rotation(180).start();
                questionContainer.setVisibility(View.VISIBLE);
            } else {
                isCollapsed = true;
                expandImage.animate().rotation(360).start();
                questionContainer.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.llSaveIntoDraft) {
            if (hasUnsavedChanges()) {
                // saveDraft clears the flag once every field is saved, so pressing again reports
                // that there are no changes.
                saveDraft();
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.no_changes_to_save), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.icEndMessageImage) {
            // Opens the end_message image captured on load in a one-image slideshow, starting at
            // position 0.
            ArrayList<String> imageUrlList = new ArrayList<>();
            imageUrlList.add(questionImageUrl);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imageUrlList", imageUrlList);
            bundle.putInt("position", 0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            SlideshowFragment dialogFragment = SlideshowFragment.newInstance(context);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(transaction, "slideshow");
        }
    }

    /**
     * Create options menu with the option to show own submissions
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_form_render, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", imagePath);
        outState.putInt("pending_image_index", pendingImageIndex);
        outState.putInt("pending_index", pendingIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Render constraint event handler
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchFormFieldsEvent(FetchFormFieldsEvent event) {
        // Runs on the main thread for the fetch reply. With 200 the steps keep a fixed order:
        // defaults, removal of the end_message field, the SUBMIT entry, clearing the flag, then
        // the draft. Draft values therefore override defaults, and restoring does not count as a
        // change. The adapters are built next, and a held picker result is replayed last, onto the
        // prepared list.
        if (event.getStatusCode() == 200) {
            renderModel = event.getModel();
            interlinks = renderModel.getInterlinks();
            prapatraList = renderModel.getPrapatraList();

            for (int i = 0; i < prapatraList.size(); i++) {
                Prapatra field = prapatraList.get(i);
                if (!TextUtils.isEmpty(field.getDefault_value())) {
                    // A range default is "from-to", so "10 - 20" fills the texts "10" and "20".
                    // For every type the raw default also becomes the answer.
                    if (field.getField_type().equals("number_range")) {
                        String[] range = field.getDefault_value().split("-");
                        field.setNumberRangeFromText(range[0].trim());
                        field.setNumberRangeToText(range[1].trim());
                    }
                    field.setAnswer(field.getDefault_value());
                }
                if (field.getField_type().equals("end_message")) {
                    // Its image and text are kept for the success screen. With several such
                    // fields, the last one wins.
                    questionImageUrl = field.getQuestion_image();
                    questionText = field.getQuestion();
                    prapatraList.remove(field);
                    // The next field has moved into this index, so it is visited next.
                    i--;
                }
            }
            Prapatra dummy = new Prapatra();
            // Id 9999 and type "SUBMIT" mark the final page. saveDraft and validateMandatoryFields
            // stop before it, and progress reaches 100% on it.
            dummy.setId(9999);
            dummy.setField_type("SUBMIT");
            prapatraList.add(prapatraList.size(), dummy);
            setHasChanges(false);
            restoreAnswers();
            setupQuestionList(prapatraList);
            renderAdapter = new FormRenderAdapter(this, this, prapatraList);
            FormItemDecoration formItemDecoration = new FormItemDecoration(context);
            renderRecycler.addItemDecoration(formItemDecoration);
            renderRecycler.setAdapter(renderAdapter);
            renderAdapter.notifyDataSetChanged();
            if (heldRequestCode != 0) {
                onActivityResult(heldRequestCode, RESULT_OK, heldResultData);
                heldRequestCode = 0;
            }

            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) while nothing is
            // laid out, which starts navigation at position 0.
            updateNavigation(renderLayoutManager.findFirstVisibleItemPosition() + 1);
            // Runs after the form is shown. If everything is then granted,
            // onRequestPermissionsResult recreates the activity, and the new instance fetches the
            // form again.
            checkAndRequestPermissions();
            adjustQuestionMargin();

        } else if (event.getStatusCode() == 401) {
            handleUnauthorized();
        } else if (event.getStatusCode() == 0) {
            // Code 0 comes from the fetch's onFailure. The snackbar stays until dismissed, and its
            // action recreates the activity, which fetches again.
            LogUtil.log(LOG_TAG, "Network Failure");
            Snackbar snackBar = Snackbar.make(bottomLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewFormRenderActivity.this.recreate();
                        }
                    });
            snackBar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            View snackBarView = snackBar.getView();
            TextView textView = snackBarView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackBar.show();

        } else {
            // Any other HTTP code only shows a toast and leaves the screen empty.
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On Get location address event
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressEvent(GetAddressEvent event) {
        // The event's position indexes the field list. A null address leaves the field unchanged.
        Prapatra field = prapatraList.get(event.getPosition());
        if (event.getAddress() != null) {
            field.setAddress(event.getAddress());
            prapatraList.set(event.getPosition(), field);
            renderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Option selected event handler
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, unknown ones included, marking each as consumed here.
        int id = item.getItemId();
        if (id == R.id.forbuilderlib_action_show_my_submission) {
            Intent intent = new Intent(getApplicationContext(), ListSubmissionsActivity.class);
            intent.putExtra("id", prapatraId);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            onBackRequested();
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the dialog is dismissed here; a fetch or submission in progress keeps running.
        ProgressDialogFragment.dismissProgress();
    }

    /**
     * Permission request for storage and location runtime permission callback
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Each permission starts at 0 and is overwritten from the reply.
                // PackageManager.PERMISSION_GRANTED is 0, so a permission missing from the reply
                // counts as granted. An empty result, as after an interrupted request, does
                // nothing.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, 0);
                perms.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, 0);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.CAMERA, 0);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // With all five granted, the activity is recreated and starts over with
                        // the permissions in place.
                        recreate();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        checkAndRequestPermissions();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        finish();
                                        break;
                                }
                            }
                        };
                        // A rationale for any of the five shows the explanation dialog. Otherwise,
                        // as after "don't ask again", a toast points to the settings and the
                        // activity closes.
                        showPermissionDialog(listener);
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectNavigationItem(9);

        // Without an id in the intent, the id stored in the session under "prapatra_id" is used.
        if (prapatraId == 0) {
            if (userPrefs.getString("prapatra_id") != null) {
                prapatraId = Integer.parseInt(userPrefs.getString("prapatra_id"));
            }
        }
        AnalyticsLogger.logEvent(this, "FormRender", String.valueOf(prapatraId), null);

        // The form is fetched once per activity instance, and again only when its reply came while
        // the activity was stopped. Returning from the camera or gallery does not reload it.
        if (isFirstLoad) {
            isFirstLoad = false;
            ProgressDialogFragment.show(NewFormRenderActivity.this);
            // currentLocale is inherited from the base activity, and the fields are requested in
            // that language.
            formRequestHeaders.put("Accept-Language", currentLocale);
            // The credential string has the form "Token token=<token>,mobile_number=<number>" and
            // is the first argument of getFormFields.
            String authToken = "Token token=" + userPrefs.getToken() + ",mobile_number=" + userPrefs.getMobileNumber();
            apiService.getFormFields(authToken, formRequestHeaders, prapatraId).enqueue(new Callback<RenderPrapatraModel>() {
                @Override
                public void onResponse(Call<RenderPrapatraModel> call, Response<RenderPrapatraModel> response) {
                    ProgressDialogFragment.dismissProgress();
                    List<Prapatra> prapatras = new ArrayList<>();
                    RenderPrapatraModel renderPrapatraModel = response.body();
                    if (response.isSuccessful()) {
                        prapatras = renderPrapatraModel.getPrapatraList();
                    }
                    // The event is posted even when the call failed, carrying the HTTP code. The
                    // body can be null then, and the handler branches on the code. A stopped
                    // activity does not hear it, so it fetches the form again when it resumes.
                    isFirstLoad = !EventBus.getDefault().isRegistered(NewFormRenderActivity.this);
                    EventBus.getDefault().post(new FetchFormFieldsEvent(renderPrapatraModel, response.code()));
                }

                @Override
                public void onFailure(Call<RenderPrapatraModel> call, Throwable t) {
                    ProgressDialogFragment.dismissProgress();
                    // Code 0 stands for a network failure, which the handler answers with a retry
                    // snackbar. A stopped activity tries again when it resumes.
                    isFirstLoad = !EventBus.getDefault().isRegistered(NewFormRenderActivity.this);
                    EventBus.getDefault().post(new FetchFormFieldsEvent(null, 0));
                }
            });
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the activity is
        // stopped are lost. The fetch callbacks check this and mark the form for reloading.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Form submit event handler
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitFormEvent(SubmitFormEvent event) {
        ProgressDialogFragment.dismissProgress();
        // 200 and 201 mean success: the draft is deleted, the flag cleared and the form replaced
        // by the result view. The view shows the end_message text and image when the form had
        // them, and otherwise a thank-you message and icon. The button then goes back through
        // reloadClickListener, labelled for the calling task when a source name was given.
        if (event.getStatusCode() == 201 || event.getStatusCode() == 200) {
            draftStore.deleteAnswers(prapatraId);
            setHasChanges(false);
            isSubmitted = true;
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseMessageView.setText(questionText == null || TextUtils.isEmpty(questionText) ? getResources().getString(R.string.thank_u_for_your_response) : questionText);
            if (!TextUtils.isEmpty(questionImageUrl)) {
                responseStatusImage.setVisibility(View.GONE);
                endMessageImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(questionImageUrl).placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(endMessageImage);
            } else {
                responseStatusImage.setVisibility(View.VISIBLE);
                responseStatusImage.setImageResource(R.drawable.ic_thank_you);
                endMessageImage.setVisibility(View.GONE);
            }
            allFormsButton.setTag("SUCCESSFUL");
            allFormsButton.setText(!TextUtils.isEmpty(sourceName) ? getResources().getString(R.string.go_back_to_task) : getResources().getString(R.string.see_all_forms));
            allFormsButton.setOnClickListener(reloadClickListener);

        } else if (event.getStatusCode() == 401) {
            handleUnauthorized();
            return;
        } else if (event.getStatusCode() == 504) {
            // 504 shows a saved-offline message and hides the button. Like success, it then
            // reaches setupDeeplinks, while 401 and other failures return before it.
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseStatusImage.setImageResource(R.drawable.ic_saved_offline);
            responseMessageView.setText(getResources().getString(R.string.form_saved_offline));
            allFormsButton.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseMessageView.setText(getResources().getString(R.string.oops_something_went_wrong));
            allFormsButton.setText(getResources().getString(R.string.try_again));
            // This tag makes reloadClickListener open FetchFormsActivity instead of going back.
            allFormsButton.setTag("RELOAD_ACTIVITY");
            responseStatusImage.setImageResource(R.drawable.ic_went_wrong);
            allFormsButton.setOnClickListener(reloadClickListener);
            return;
        }
        setupDeeplinks();
    }

    /**
     * Upload image event handler
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAttachmentEvent(UploadAttachmentEvent event) {
        ProgressDialogFragment.dismissProgress();
        // Success only logs. 504 and every other code, 401 included, bring up the same offline or
        // retry screens as onSubmitFormEvent, without interlinks.
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            LogUtil.log(LOG_TAG, "Image uploaded or no attacments");
        } else if (event.getStatusCode() == 504) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseMessageView.setText(getResources().getString(R.string.form_saved_offline));
            responseStatusImage.setImageResource(R.drawable.ic_saved_offline);
            allFormsButton.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseMessageView.setText(getResources().getString(R.string.oops_something_went_wrong));
            allFormsButton.setText(getResources().getString(R.string.try_again));
            allFormsButton.setTag("RELOAD_ACTIVITY");
            responseStatusImage.setImageResource(R.drawable.ic_went_wrong);
            allFormsButton.setOnClickListener(reloadClickListener);
        }
    }
}

/*
 * Shows one payment link fetched from the server, lets the user request or pay for it, and
 * downloads its attachments. onCreate binds the views and registers a download-complete receiver,
 * which onDestroy unregisters. Each onResume resets the document list and the interlink adapter
 * and calls loadPaymentLink, whose callback fills the name, description, attachments, web link and
 * interlink sections and then sizes the request/payment buttons. Tapping a document opens a
 * confirm dialog, then a write-permission check, then a read-permission check, and only then a PDF
 * task or a DownloadManager job. The request and payment buttons open PaymentLinkSummaryActivity
 * with the loaded link.
 */
package com.vellaza.businesscenterlib.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.SpacingItemDecoration;
import com.vellaza.baselib.adapter.DocumentListAdapter;
import com.vellaza.baselib.adapter.ImageListAdapter;
import com.vellaza.baselib.download.PdfDownloadTask;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.OrderStatusUtils;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.model.payment_link_model.PaymentLink;
import com.vellaza.baselib.model.payment_link_model.PaymentLinkModel;
import com.vellaza.baselib.ui.ItemClickListener;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.WebViewFallback;
import com.vellaza.webviewlib.CustomTabHelper;
import com.vellaza.webviewlib.adapter.InterlinkItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as click listener for the request and payment buttons, and as the ItemClickListener that
 * DocumentListAdapter calls when a document row is tapped.
 */
public class PaymentLinksDetailAcivity extends AppBaseActivity implements View.OnClickListener, ItemClickListener {
    private LinearLayout amountLayout;
    private LinearLayout attachmentLayout;
    private LinearLayout pdfLayout;
    private LinearLayout imageRecyclerLayout;
    private LinearLayout interlinkingLayout;
    private RecyclerView imageGalleryRecycler, deeplinkRecycler;
    private RecyclerView fileRecycler;
    private ApplicationButton requestButton, paymentButton, allFormsButton;
    private LinearLayout requestPaymentLayout, webLinksLayout;
    private LinearLayout linkLayout;
    private ApplicationTextView linkNameText;

    private LinearLayout nameLayout;
    private LinearLayout allAboutProductLayout;
    private ApplicationTextView nameText, descriptionText, priceText;
    private LinearLayout errorLayout;
    private RelativeLayout headerLayout;
    private ApplicationTextView responseMessageText;
    private ImageView statusIcon;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Non-image attachments of the current link, in server order; positions from the file adapter
     * index into this list. onResume replaces it with an empty list before each load, so a reload
     * does not stack duplicates.
     */
    private List<DocumentList> documents;
    /**
     * Direct upload URLs of image attachments, rebuilt on every successful load that has at least
     * one image.
     */
    private ArrayList<String> imageUrls;




    ImageListAdapter imageAdapter;
    DocumentListAdapter fileAdapter;
    /**
     * Holds one section per interlink group; onResume creates a fresh adapter each time so
     * sections from an earlier load are dropped rather than appended again.
     */
    io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter interlinkAdapter;
    /**
     * Created once per activity instance from ApiClientProvider and used only for the payment-link
     * fetch.
     */
    private ApiService paymentLinkApi = ApiClientProvider.getApiService();
    int paymentLinkId;
    String title;
    Context context;
    /**
     * Index into documents chosen in showDownloadDialog; it must live in a field because the
     * permission dialogs return asynchronously before the download methods read it.
     */
    int selectedPosition;
    /**
     * Set only by a successful response; updateButtonLayout, updatePriceVisibility,
     * openPaymentScreen and openUrl all read it, so they rely on a load having succeeded first.
     */
    PaymentLink paymentLink;

    /**
     * Each id returned by DownloadManager.enqueue is appended here.
     */
    ArrayList<Long> downloadIds = new ArrayList<>();
    /**
     * Starting values are request allowed and payment not allowed; with them updateButtonLayout
     * takes its last branch and the history menu item is shown.
     */
    boolean isRequestAllowed = true;
    boolean isPaymentAllowed = false;


    /**
     * Set by a 404 response so that getLayoutId switches to the not-found layout before the
     * content view is replaced.
     */
    boolean isNotFound = false;

    /**
     * Read from the launch intent; when true, onBackPressed does not reopen the payment link list.
     */
    boolean isInterlinkScreen = false;

    /**
     * The title and the parcelable link travel inside a nested bundle stored under "BUNDLE", while
     * the request type ("request" or "payment") is a separate top-level extra.
     */
    private void openPaymentScreen(Context context, Class<?> cls, String request) {
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putParcelable("PAYMENTLINK_OBJECT", paymentLink);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtra("REQUEST_TYPE_STRING", request);
        startActivity(intent);
    }

    /**
     * onResume passes currentLocale as the first argument and the intent id as the second. The
     * progress dialog is shown before the call and dismissed first thing in both callbacks, and
     * onPause also dismisses it.
     */
    private void loadPaymentLink(final String paymentLinkCodeValue, int paymentLinkValue) {
        ProgressDialogFragment.show(this);
        // The header combines the session token and mobile number into one string, for example
        // token abc and number 555 give "Token token=abc,mobile_number=555".
        String accessToken = "Token token=" + userPrefs.getToken() + "," + "mobile_number=" + userPrefs.getMobileNumber();
        Call<PaymentLinkModel> paymentLinkCall = paymentLinkApi.getPaymentLink(accessToken, paymentLinkCodeValue, paymentLinkValue);
        paymentLinkCall.enqueue(new Callback<PaymentLinkModel>() {
            @Override
            public void onResponse(Call<PaymentLinkModel> call, Response<PaymentLinkModel> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    // The main content is revealed here, so screens for the 404 or error branches
                    // never show the detail body.
                    coordinatorLayout.setVisibility(View.VISIBLE);

                    paymentLink = response.body().getPaymentLink();
                    // A null name leaves the toolbar title and name text as they were.
                    if ((paymentLink.getName() != null)) {
                        setupToolbar(paymentLink.getName());
                        nameText.setText(paymentLink.getName());
                    }

                    // Both null and empty descriptions hide the whole about section.
                    if ((paymentLink.getDescription() != null) && !(paymentLink.getDescription().equals(""))) {
                        allAboutProductLayout.setVisibility(View.VISIBLE);
                        descriptionText.setText(paymentLink.getDescription());
                    } else
                        allAboutProductLayout.setVisibility(View.GONE);

                    // Must run after paymentLink is assigned, because it reads the price and
                    // decides which buttons remain.
                    updateButtonLayout();


                    List<DocumentList> documentLists = paymentLink.getDocument_list();
                    List<DocumentList> imageList = new ArrayList<DocumentList>();
                    // The attachment section is shown whenever the list is non-empty, even if
                    // every entry is later dropped for having neither a document type nor an image
                    // type.
                    if ((documentLists != null) && (documentLists.size() > 0))
                        attachmentLayout.setVisibility(View.VISIBLE);
                    else
                        attachmentLayout.setVisibility(View.GONE);
                    if (documentLists != null) {
                        for (DocumentList documentList : documentLists) {

                            // The document-type check comes first, so a type listed in
                            // DOCUMENT_TYPES goes to documents even if it also starts with
                            // "image/"; types matching neither test are skipped.
                            if (Arrays.asList(OrderStatusUtils.DOCUMENT_TYPES).contains(documentList.getUploadContentType())) {
                                documents.add(documentList);
                                pdfLayout.setVisibility(View.VISIBLE);

                            } else if (documentList.getUploadContentType().startsWith("image/")) {
                                imageList.add(documentList);
                            }


                        }
                    }

                    // The adapter gets the same documents list instance, so the position it
                    // reports in onItemClick matches documents.get(selectedPosition).
                    fileAdapter = new DocumentListAdapter(PaymentLinksDetailAcivity.this.context, PaymentLinksDetailAcivity.this, documents);
                    if (documents != null) {
                        fileRecycler.setAdapter(fileAdapter);
                        fileAdapter.notifyDataSetChanged();
                    }


                    // index rises with each add, so add(index, url) appends in order; three images
                    // give URLs at positions 0, 1 and 2.
                    if (imageList.size() > 0) {
                        int index = 0;
                        imageUrls = new ArrayList<>();
                        for (DocumentList image : imageList) {
                            String imageUrl = image.getDirectUploadUrl();
                            imageUrls.add(index, imageUrl);
                            index++;
                        }
                        imageRecyclerLayout.setVisibility(View.VISIBLE);
                        imageAdapter = new ImageListAdapter(PaymentLinksDetailAcivity.this, imageUrls);
                        imageGalleryRecycler.setAdapter(imageAdapter);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        imageRecyclerLayout.setVisibility(View.GONE);
                    }


                    // The URL is stored as linkLayout's tag; openUrl reads it back from the
                    // clicked view, so a missing or empty URL hides the web-link row instead.
                    if ((paymentLink.getUrl() != null) && !(paymentLink.getUrl().equals(""))) {
                        webLinksLayout.setVisibility(View.VISIBLE);
                        linkNameText.setText(paymentLink.getUrl_title());
                        linkLayout.setTag(paymentLink.getUrl());
                    } else {
                        webLinksLayout.setVisibility(View.GONE);
                    }


                    // Each interlink group becomes one section labelled with its type, added to
                    // the adapter onResume just created.
                    List<Interlink> interlinkList = paymentLink.getInterlinks();
                    if (interlinkList.size() > 0) {
                        interlinkingLayout.setVisibility(View.VISIBLE);

                        for (Interlink interlink : interlinkList) {
                            List<Item> interlinkItem = interlink.getItems();
                            interlinkAdapter.addSection(new InterlinkItem(PaymentLinksDetailAcivity.this, interlink.getType(), interlinkItem));
                        }
                        interlinkAdapter.notifyDataSetChanged();

                    } else {
                        interlinkingLayout.setVisibility(View.GONE);
                    }

                } else if (response.code() == 401) {
                    handleUnauthorized();
                } else if (response.code() == 404) {
                    // The flag must be set before setContentView(getLayoutId()) so the not-found
                    // layout is inflated; setupBaseViews then rebinds the base views for that new
                    // layout.
                    isNotFound = true;

                    setContentView(getLayoutId());
                    setupBaseViews();
                } else {
                    // Any other status hides the header, shows the error panel and turns the
                    // all-forms button into a Back button that calls onBackPressed.
                    headerLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.ic_went_wrong);
                    responseMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
                    allFormsButton.setText(getResources().getString(R.string.back));
                    allFormsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<PaymentLinkModel> call, Throwable t) {
                // A network failure dismisses the progress dialog and says there is no connection.
                // The content stays hidden, since coordinatorLayout is made visible only on success.
                ProgressDialogFragment.dismissProgress();
                Toast.makeText(PaymentLinksDetailAcivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the not-found layout only after a 404 has set isNotFound; otherwise the detail
     * layout.
     */
    @Override
    protected int getLayoutId() {
        if (isNotFound) {

            return R.layout.activity_not_found;
        } else {

            return R.layout.activity_payment_links_detail;
        }
    }

    /**
     * Runs once from onCreate after context is assigned, since the layout managers and spacing
     * decoration are built with it. The receiver registered at its end is paired with the
     * unregister in onDestroy.
     */
    private void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.clPaymentLink);
        nameText = (ApplicationTextView) findViewById(R.id.txtName);
        descriptionText = (ApplicationTextView) findViewById(R.id.txtProductDescription);
        priceText = (ApplicationTextView) findViewById(R.id.txtProductPrice);
        nameLayout = (LinearLayout) findViewById(R.id.llName);
        allAboutProductLayout = (LinearLayout) findViewById(R.id.llAboutProduct);
        amountLayout = (LinearLayout) findViewById(R.id.llAmount);
        attachmentLayout = (LinearLayout) findViewById(R.id.llAttachmentLayout);
        imageRecyclerLayout = (LinearLayout) findViewById(R.id.llRequestImageRecycler);
        imageGalleryRecycler = (RecyclerView) findViewById(R.id.recycler_image_galary);
        pdfLayout = (LinearLayout) findViewById(R.id.llRequestPdf);
        fileRecycler = (RecyclerView) findViewById(R.id.recycler_file);
        interlinkingLayout = (LinearLayout) findViewById(R.id.llInterlinking);
        deeplinkRecycler = (RecyclerView) findViewById(R.id.deeplinkRecycler);
        headerLayout = (RelativeLayout) findViewById(R.id.rlHeaderLayout);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessageText = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        statusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable stateListDrawableAllForms = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(stateListDrawableAllForms);

        requestPaymentLayout = (LinearLayout) findViewById(R.id.llRequestPayment);
        requestButton = (ApplicationButton) findViewById(R.id.btnRequest);
        // The request button gets a two-colour state background, while the all-forms and payment
        // buttons use the primary colour only.
        StateListDrawable stateListDrawableRequest = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.background_tertiary), getResources().getColor(R.color.header_border_background));
        requestButton.setBackground(stateListDrawableRequest);
        paymentButton = (ApplicationButton) findViewById(R.id.btnPayment);
        StateListDrawable stateListDrawablePayment = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        paymentButton.setBackground(stateListDrawablePayment);


        webLinksLayout = (LinearLayout) findViewById(R.id.llWebLinks);
        linkLayout = (LinearLayout) findViewById(R.id.llLinkLayout);
        linkNameText = (ApplicationTextView) findViewById(R.id.txtLinkName);

        fileRecycler = (RecyclerView) findViewById(R.id.recycler_file);
        // Documents scroll vertically and images horizontally with spacing between items;
        // setHasFixedSize tells each RecyclerView that adapter changes do not alter its own size.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        fileRecycler.setHasFixedSize(true);
        fileRecycler.setLayoutManager(manager);
        fileRecycler.setItemAnimator(new DefaultItemAnimator());

        imageGalleryRecycler = (RecyclerView) findViewById(R.id.recycler_image_galary);
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        imageGalleryRecycler.setHasFixedSize(true);
        imageGalleryRecycler.setLayoutManager(imageLayoutManager);
        imageGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        imageGalleryRecycler.addItemDecoration(new SpacingItemDecoration(context));


        // Only these two buttons route to onClick; the all-forms button gets its own listener in
        // the error branch.
        requestButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);

        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * A null price counts as 0. With both actions allowed and a price above 0, the request
     * button's width is set to 0; with no price, it fills the row. If requests are not allowed,
     * the payment button fills the row when payment is allowed and the price is positive;
     * otherwise the whole row is hidden and the method returns before updatePriceVisibility. For
     * example, request allowed, payment not allowed and price 250 gives a full-width request
     * button and a visible formatted amount.
     */
    public void updateButtonLayout() {
        float price = 0;
        if ((paymentLink.getPrice() != null)) {
            price = paymentLink.getPrice();
        }
        ApplicationButton applicationButton;
        if (isRequestAllowed && isPaymentAllowed) {

            if (price > 0) {

                ViewGroup.LayoutParams layoutParams = requestButton.getLayoutParams();
                layoutParams.width = 0;
                requestButton.setLayoutParams(layoutParams);


            } else {

                applicationButton = requestButton;
                matchButtonWidth(applicationButton);
            }
        } else if (!isRequestAllowed) {
            applicationButton = requestButton;
            if (isPaymentAllowed && (paymentLink.getPrice() > 0)) {
                requestButton.setVisibility(View.GONE);
                applicationButton = paymentButton;
            } else {
                requestPaymentLayout.setVisibility(View.GONE);
                return;
            }

            matchButtonWidth(applicationButton);

        }
        else{
            applicationButton = requestButton;
            matchButtonWidth(applicationButton);
        }

        updatePriceVisibility();
    }


    /**
     * Options are matched by their displayed text; choosing the Yes text starts the permission
     * chain that ends in a download of documents[position].
     */
    public void showDownloadDialog(int position) {
        this.selectedPosition = position;
        final String YES = getResources().getString(R.string.pdf_download_yes);
        final String NO = getResources().getString(R.string.pdf_download_no);
        final String DIALOG_TITLE = getResources().getString(R.string.pdf_download_title);
        final CharSequence[] OPTIONS = {YES, NO};
        AlertDialog.Builder stateBuilder = new AlertDialog.Builder(PaymentLinksDetailAcivity.this.context);
        stateBuilder.setTitle(DIALOG_TITLE);
        stateBuilder.setItems(OPTIONS, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (OPTIONS[which].equals(YES)) {
                    //download
                    requestWritePermission();
                } else if (OPTIONS[which].equals(NO)) {
                    //cancel
                    dialog.dismiss();
                }
            }
        });
        stateBuilder.show();
    }

    /**
     * pos indexes documents; the items list passed by the adapter is not used.
     */
    @Override
    public void onItemClick(View v, int pos, ArrayList<DocumentList> items) {
        showDownloadDialog(pos);

    }

    /**
     * The existing layout params are changed and set back on the button so that the new width
     * takes effect in the next layout pass.
     */
    public void matchButtonWidth(ApplicationButton applicationButton) {
        ViewGroup.LayoutParams layoutParams = applicationButton.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        applicationButton.setLayoutParams(layoutParams);

    }

    /**
     * Replaces the drawer toggle icon with an up arrow; taps on it arrive as android.R.id.home in
     * onOptionsItemSelected and act as back.
     */
    public void setupToolbar(String name) {
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * INVISIBLE rather than GONE keeps the amount row's space in the layout when there is no
     * positive price.
     */
    public void updatePriceVisibility() {
        if ((paymentLink.getPrice() != null) && (paymentLink.getPrice() > 0)) {
            amountLayout.setVisibility(View.VISIBLE);
            priceText.setText(CurrencyFormatter.format(paymentLink.getPrice()));
        } else {
            amountLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Request code 1 asks for write access; a grant reaches startDownloadWithPermission through
     * onRequestPermissionsResult, and a denial ends the chain silently.
     */
    public void requestWritePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            startDownloadWithPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant of either request goes on to the next check, and from there to the download.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startDownloadWithPermission();
    }

    /**
     * Request code 2 asks for read access. Once both permissions are held, a content type
     * containing application/pdf goes to PdfDownloadTask and all other types go to the system
     * DownloadManager.
     */
    public void startDownloadWithPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        } else {

            if (documents.get(selectedPosition).getUploadContentType().contains("application/pdf")) {
                downloadPdf();
            } else {
                enqueueDownloadManager();
            }
        }
    }

    /**
     * The file is saved in the public Downloads folder under its upload file name, which is also
     * the job title that the completion receiver shows. The MIME type is derived from that file
     * name.
     */
    public void enqueueDownloadManager() {

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(documents.get(selectedPosition).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setTitle("" + documents.get(selectedPosition).getUploadFileName());
        request.setDescription("");
        request.setVisibleInDownloadsUi(true);
        request.setMimeType(AnalyticsLogger.getMimeType(documents.get(selectedPosition).getUploadFileName()));
        request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, documents.get(selectedPosition).getUploadFileName());
        long downloadId = downloadManager.enqueue(request);
        downloadIds.add(downloadId);

    }

    /**
     * All whitespace is stripped from the whole target path, so an app name such as "My App" gives
     * a folder ending in Download/MyApp.
     */
    public void downloadPdf() {
        PdfDownloadTask task = new PdfDownloadTask(this);
        String downloadRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name);

        downloadRoot = downloadRoot.replaceAll("\\s+", "");
        // Only exceptions thrown while reading the document or starting the task reach this toast.
        try {
            String fileName = documents.get(selectedPosition).getUploadFileName();
            task.execute(documents.get(selectedPosition).getDirectUploadUrl(), downloadRoot, fileName);
        } catch (Exception e) {
            Toast.makeText(PaymentLinksDetailAcivity.this, "Unable to download pdf", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Registered for ACTION_DOWNLOAD_COMPLETE in initViews. It posts a notification that opens the
     * system downloads screen when tapped and clears itself afterwards.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The current time, cut to an int, serves as the notification id, so successive
            // completions show as separate notifications instead of replacing each other.
            int id = (int) System.currentTimeMillis();
            // The finished download's own title (its file name) names it, whatever is selected now.
            Cursor download = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query()
                    .setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
            // An unknown id (the -1 default) or an empty cursor gives an empty title.
            String fileName = download.moveToFirst() ? download.getString(download.getColumnIndex(DownloadManager.COLUMN_TITLE)) : "";
            download.close();
            Intent notificataionIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            PendingIntent pendingIntent = PendingIntent.getActivity(PaymentLinksDetailAcivity.this, 0, notificataionIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat
                    .Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle(fileName)
                    .setContentIntent(pendingIntent).setAutoCancel(true).setContentText("Download Complete");

            Notification notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);

        }
    };

    /**
     * The default back handling runs first; unless the screen was opened as an interlink screen,
     * the payment link list is then started and this activity finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isInterlinkScreen) {
            startActivity(new Intent(PaymentLinksDetailAcivity.this, PaymentLinkListActivity.class));
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked button to the request type given to the summary screen; any other view
        // returns without doing anything.
        String request = "";
        int viewId = v.getId();
        if (viewId == R.id.btnRequest)
            request = "request";
        else if (viewId == R.id.btnPayment)
            request = "payment";
        else
            return;


        openPaymentScreen(this, PaymentLinkSummaryActivity.class, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = PaymentLinksDetailAcivity.this;
        // The session must exist before onResume, because loadPaymentLink builds its auth header
        // from it.
        userPrefs = new SessionManager(context);

        // Read once here; onBackPressed relies on it.
        isInterlinkScreen = getIntent().getBooleanExtra("is_interlink_screen", false);


        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_business_center, menu);
        // Search is always hidden on this screen; history is shown when either action flag is
        // true.
        MenuItem item = menu.findItem(R.id.business_category_search);
        item.setVisible(false);
        MenuItem history = menu.findItem(R.id.business_category_history);
        if (isRequestAllowed || isPaymentAllowed) {
            history.setVisible(true);
        } else
            history.setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initViews.
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home is the up arrow enabled in setupToolbar and behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.business_category_history) {
            Intent historyIntent = new Intent(this, CategoriesOrderHistoryActivity.class);
            historyIntent.putExtra("SCREEN_TYPE", "payment_link");
            // History is keyed by the id from the launch intent, so it opens before the link loads.
            historyIntent.putExtra("PAYMENT_LINK_ID", getIntent().getIntExtra("id", 0));
            startActivity(historyIntent);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses a progress dialog left open by an unfinished fetch when the screen is paused.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An id missing from the intent defaults to 0, which is still logged and sent to the
        // server.
        paymentLinkId = getIntent().getIntExtra("id", 0);
        AnalyticsLogger.logEvent(this, "PaymentLinkDetail", String.valueOf(paymentLinkId), null);
        // Everything a load fills is rebuilt here, so each return to the screen refetches the link
        // and starts from empty lists and sections.
        interlinkAdapter = new io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter();
        deeplinkRecycler.setLayoutManager(new LinearLayoutManager(context));
        deeplinkRecycler.setAdapter(interlinkAdapter);
        documents = new ArrayList<>();
        loadPaymentLink(currentLocale, paymentLinkId);
    }

    /**
     * The URL comes from the clicked view's tag, which loadPaymentLink sets on linkLayout. The
     * page opens in a custom tab with the primary colour and the link's URL title, and a
     * WebViewFallback is passed along for cases the custom tab does not handle.
     */
    public void openUrl(View view) {
        String url = (String) view.getTag();

        android.support.customtabs.CustomTabsIntent.Builder builder = new android.support.customtabs.CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.primary_color_one));
        builder.setShowTitle(true);
        CustomTabHelper.openCustomTab(this, builder.build(), Uri.parse(url), paymentLink.getUrl_title(), new WebViewFallback());

    }


}

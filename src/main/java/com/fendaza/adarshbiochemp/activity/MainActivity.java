/*
 * Builds the home screen at run time from a JSON layout using the Proteus layout builder, then
 * fills parts of the built tree with banners, a YouTube player, an ad and click targets. onStart
 * registers this activity on the EventBus and creates a fresh builder wired to the click callback,
 * the image loader and the custom view handlers. onResume asks the server for the home layout and
 * posts the result, or status 0 on network failure, as a JsonModelPosition event.
 * onFetchHomeLayoutEvent receives that event on the main thread, picks the server model or the
 * bundled fallback, and hands it to renderLayout. renderLayout finds the views with ids "slider",
 * "YoutubeView" and "mobile_ad_view" in the new tree and starts their loaders. The asynchronous
 * banner and ad callbacks then write into the slider and adContainer fields that renderLayout set.
 */
package com.fendaza.adarshbiochemp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flipkart.android.proteus.builder.LayoutBuilderCallback;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.model.JsonModelPosition;
import com.fendaza.adarshbiochemp.onboarding.ProfileUpdateDialog;
import com.fendaza.adarshbiochemp.service.RegistrationIntentService;
import com.fendaza.adarshbiochemp.utils.CardViewBuilder;
import com.fendaza.adarshbiochemp.utils.CustomTextViewBuilder;
import com.fendaza.adarshbiochemp.utils.CustomVideoViewBuilder;
import com.fendaza.adarshbiochemp.utils.ImageTarget;
import com.fendaza.adarshbiochemp.utils.OvalImageBgLinearLayoutBuilder;
import com.fendaza.adarshbiochemp.utils.RectangleImageBgLinearLayoutBuilder;
import com.fendaza.adarshbiochemp.utils.RoundRectangleImageBgLinearLayoutBuilder;
import com.fendaza.adarshbiochemp.utils.RoundShapeLinearLayoutBuilder;
import com.fendaza.adarshbiochemp.utils.RoundShapeRelativeLayoutBuilder;
import com.fendaza.adarshbiochemp.utils.SliderLayout;
import com.fendaza.adarshbiochemp.utils.SliderLayoutBuilder;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.LanguageSelection;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.Admob;
import com.vellaza.baselib.model.Banner;
import com.vellaza.baselib.model.Document;
import com.vellaza.baselib.model.JsonModel;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.model.interlink_model.ListItem;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.language.util.LanguageAppUtils;
import com.vellaza.webviewlib.CustomTabHelper;
import com.vellaza.webviewlib.WebViewActivity;
import com.vellaza.webviewlib.WebViewFallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppBaseActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {
    private ApiService apiService = ApiClientProvider.getApiService();

    private static final String TAG = LogUtil.makeLogTag(MainActivity.class);
    private boolean resumed;
    private ViewGroup contentLayout;
    /**
     * Held in a field because Picasso keeps only a weak reference to its targets, so a target held
     * only locally could be collected before the background image arrives.
     */
    ImageTarget backgroundTarget;
    /**
     * Display width in pixels, read once in onCreate and used to size the YouTube container.
     */
    int screenWidth;
    private com.daimajia.slider.library.SliderLayout slider;
    private Context context;
    /**
     * Stays null until renderLayout builds a tree; every id lookup in bindClickActions and
     * loadInterlinkItems goes through its view manager.
     */
    private ProteusView rootView = null;
    private com.flipkart.android.proteus.builder.DataAndViewParsingLayoutBuilder viewBuilder;
    /**
     * Named sub-layouts from the last rendered model; onStart passes this field to the new
     * builder, so on the first start it is still null, and renderLayout sets it again before each
     * build.
     */
    private Map<String, JsonObject> layouts;
    SessionManager session;
    private LinearLayout adContainer;
    private String youtubeVideoId;
    private YouTubePlayer youTubePlayer;
    /**
     * Mirrors the player's fullscreen state as reported to onFullscreen, so onBackPressed can
     * leave fullscreen instead of closing the screen.
     */
    private boolean playerActive = false;
    com.google.android.youtube.player.YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Attached in onStart and detached in onStop, following the visible lifetime of the activity.
     */
    private CustomTabHelper webViewLifecycle;


    /**
     * Proteus calls onEvent for view events; only clicks are handled, and the view's own JSON
     * "type" chooses the action: "browser" opens a Custom Tab, "webview" opens the in-app
     * WebViewActivity, and "phone" opens the dialer, while any other type does nothing.
     */
    private LayoutBuilderCallback viewCallback = new LayoutBuilderCallback() {
        @Override
        public View onEvent(ProteusView parent, JsonElement currentViewJson, com.flipkart.android.proteus.EventType event) {
            JsonObject currentView = currentViewJson.getAsJsonObject();
            if (event.equals(com.flipkart.android.proteus.EventType.OnClick)) {
                String actionType = currentView.get("type").getAsString();
                switch (actionType) {
                    case "browser":
                        openBrowser(
                                currentView.get("title").getAsString(),
                                currentView.get("url").getAsString()
                        );
                        break;
                    case "webview":
                        openWebView(
                                currentView.get("title").getAsString(),
                                currentView.get("url").getAsString()
                        );
                        break;
                    case "phone":
                        dialPhone(currentView.get("phone_number").getAsString());
                        break;
                }
            }
            // The parent is returned for every event, whether or not an action ran.
            return ((View) parent);
        }

        @Override
        public ProteusView onUnknownViewType(String action, final View parent, final JsonObject scope, JsonObject valueJsonObject, final int indexJ, Styles metaDataJsonObject) {
            // No view is built here for element types that have no registered handler.
            return null;
        }

        @Override
        public void onViewBuiltFromViewProvider(ProteusView parent, View childView, String id, int position) {
        }

        @Override
        public void onUnknownAttribute(String id, JsonElement currentViewJson, ProteusView parent) {
            // Logs the unrecognised attribute id together with the full layout JSON it appeared
            // in.
            LogUtil.log(TAG, id + " in " + parent.getViewManager().getLayout().toString());
        }
    };

    /**
     * Image loader handed to the builder; the Future form returns no bitmap, and the callback form
     * loads the URI with Picasso directly into the ImageView.
     */
    private com.flipkart.android.proteus.toolbox.BitmapLoader imageCallback = new com.flipkart.android.proteus.toolbox.BitmapLoader() {
        @Override
        public Future<Bitmap> getBitmap(String uri, View view) {
            return null;
        }


        @Override
        public void getBitmap(String uri, com.flipkart.android.proteus.ImageLoaderCallback options, View view, JsonObject viewJSON) {
            Picasso.with(context).load(uri).fit().into(((ImageView) view));
            // "custom_color" is optional; when it is present, SRC_IN keeps the image's alpha but
            // paints every visible pixel in that color, so "#FF0000" gives a red silhouette of the
            // icon.
            String custom_color = null;
            if (viewJSON.get("custom_color") != null) {
                custom_color = viewJSON.get("custom_color").getAsString();
            }

            if (custom_color != null) {
                try {
                    int color = Color.parseColor(custom_color);
                    ((ImageView) view).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

                } catch (Exception e) {
                    LogUtil.log(TAG, "Invalid color");
                }
            }

        }
    };

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte file takes reads of
     * 1024, 1024 and 452. The bytes are decoded with the platform default charset, and on an
     * IOException whatever was read so far is returned.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int i = is.read(buffer);
            while (i != -1) {
                bo.write(buffer, 0, i);
                i = is.read(buffer);
            }
            bo.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bo.toString();
    }


    /**
     * Each custom handler gets the builder's existing "ScrollView" parser as its parent parser.
     * The names registered here are the element type strings that JSON layouts must use, and they
     * have to be registered before build is called.
     */
    private void registerCustomViews(com.flipkart.android.proteus.builder.LayoutBuilder viewBuilder) {
        com.flipkart.android.proteus.parser.Parser scrollView = (com.flipkart.android.proteus.parser.Parser) viewBuilder.getHandler("ScrollView");
        viewBuilder.registerHandler("SliderLayout", new SliderLayoutBuilder(scrollView));
        viewBuilder.registerHandler("CardView", new CardViewBuilder(scrollView));
        viewBuilder.registerHandler("CustomVideoView", new CustomVideoViewBuilder(scrollView));
        viewBuilder.registerHandler("CustomTextView", new CustomTextViewBuilder(scrollView));
        viewBuilder.registerHandler("RoundShapeRelativeLayout", new RoundShapeRelativeLayoutBuilder(scrollView));
        viewBuilder.registerHandler("RoundShapeLinearLayout", new RoundShapeLinearLayoutBuilder(scrollView));
        viewBuilder.registerHandler("OvalImageBgLinearLayout", new OvalImageBgLinearLayoutBuilder(scrollView));
        viewBuilder.registerHandler("RectangleImageBgLinearLayout", new RectangleImageBgLinearLayoutBuilder(scrollView));
        viewBuilder.registerHandler("RoundRectangleImageBgLinearLayout", new RoundRectangleImageBgLinearLayoutBuilder(scrollView));
    }

    /**
     * Sets the optional custom background first and then rebuilds the whole view tree. After that
     * it looks up the special ids in the new tree and binds clicks, so every later lookup depends
     * on rootView being the freshly built tree.
     */
    private void renderLayout(JsonModel model) {
        JsonObject layoutJson = model.getLayout();
        JsonObject data = model.getData();
        HashMap<String, Map<String, JsonElement>> styles = model.getStyles();
        Styles metaData = new Styles();
        metaData.putAll(styles);
        layouts = model.getLayouts();
        try {
            JsonElement customBackgroundType = layoutJson.get("custom_background_type");
            // A background is applied only when "custom_background_type" is present and not JSON
            // null: "url" loads the image through ImageTarget with the optional "custom_opacity",
            // "color" parses the value as a color string, and any other type leaves the background
            // as it was.
            if (layoutJson.has("custom_background_type") && customBackgroundType != null && !customBackgroundType.isJsonNull() && customBackgroundType.getAsString() != null) {
                JsonElement opacity = layoutJson.get("custom_opacity");
                JsonElement customBackground = layoutJson.get("custom_background");
                String customOpacity = null;
                if (opacity != null && !opacity.isJsonNull())
                    customOpacity = opacity.getAsString();
                if (customBackground != null && !customBackground.isJsonNull()) {
                    String background = customBackground.getAsString();
                    if (customBackgroundType.getAsString().equals("url")) {
                        backgroundTarget = new ImageTarget(contentLayout, customOpacity);
                        Picasso.with(this).load(background).into(backgroundTarget);
                    } else if (customBackgroundType.getAsString().equals("color"))
                        contentLayout.setBackgroundColor(Color.parseColor(background));
                }
            }

        } catch (Exception e) {
            LogUtil.log(TAG, "ERROR IN CUSTOM BACKGROUND::" + e.getMessage());
        }
        // renderLayout runs again on every resume, so the old tree is removed first to keep trees
        // from stacking.
        contentLayout.removeAllViews();
        // Sub-layouts must be set before build, so that layouts referring to them by name can be
        // resolved.
        viewBuilder.setLayouts(layouts);
        rootView = viewBuilder.build(contentLayout, layoutJson, data, 0, metaData);


        // The builder gives null for a layout it cannot build; then nothing is added or looked up.
        if (rootView != null) {
            contentLayout.addView(((View) rootView));

            bindClickActions(model.getMetaData());

            // getUniqueViewId turns the JSON id string into the Android int id that the builder
            // assigned, which findViewById then needs.
            int id = rootView.getViewManager().getUniqueViewId("slider");
            View sliderView = ((View) rootView).findViewById(id);
            if (sliderView != null && sliderView instanceof SliderLayout) {
                slider = (com.daimajia.slider.library.SliderLayout) sliderView;
                loadBanners();
            }
            id = rootView.getViewManager().getUniqueViewId("YoutubeView");
            View youtubeView = ((View) rootView).findViewById(id);
            if (youtubeView != null && youtubeView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) youtubeView;
                // The player area keeps a 1.75:1 width-to-height ratio; on a 1080 px wide screen,
                // 1080 / 1.75 = 617.14, which truncates to a height of 617 px.
                int height = (int) (screenWidth / 1.75);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setLayoutParams(params);
                params.setMargins(15, 0, 15, 0);
                // The video id comes from the view's tag, so a YoutubeView element without a tag
                // gets no player.
                if (youtubeView.getTag() != null) {
                    youtubeVideoId = (String) youtubeView.getTag();
                    setupYoutubeFragment(linearLayout);
                }
            }

            if (model.getInterlink_data() != null) //to bind click actions from the interlink data
                loadInterlinkItems(model.getInterlink_data().toString());


            // The ad is loaded only when the layout contains a "mobile_ad_view" LinearLayout to
            // hold it.
            id = rootView.getViewManager().getUniqueViewId("mobile_ad_view");
            View view = ((View) rootView).findViewById(id);
            if (view != null && view instanceof LinearLayout) {
                adContainer = (LinearLayout) view;
                loadMobileAd();
            }
        }
    }

    /**
     * Passes the currentLocale inherited from the base activity to the dialog as "CURRENT_LOCALE".
     */
    private void showProfileDialog() {
        ProfileUpdateDialog profileDialog = new ProfileUpdateDialog();
        Bundle args = new Bundle();
        args.putString("CURRENT_LOCALE", currentLocale);
        profileDialog.setArguments(args);
        profileDialog.show(getSupportFragmentManager(), "profileUpdateDailog");

    }

    private void markResumed() {
        if (!resumed) {
            resumed = true;
        }
    }

    /**
     * A result of 0 means Play services are available. A user-fixable problem shows Google's error
     * dialog with request code 9000; any other problem closes the activity. Both failure cases
     * return false, so onCreate skips the Firebase token registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(MainActivity.this);
        if (result != 0) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(MainActivity.this, result, 9000).show();
            } else {
                LogUtil.log(TAG, "This device is not supported");
                finish();
            }
            return false;
        }
        return true;
    }

    protected void loadMobileAd() {
        // Authorization header of the form "Token token=<token>,mobile_number=<number>", built
        // from the current session; loadBanners and onResume use the same format.
        String token = "Token token=" + session.getToken() + ",mobile_number=" + session.getMobileNumber();
        apiService.getAdmob(token).enqueue(new Callback<Admob>() {
            @Override
            public void onResponse(Call<Admob> call, Response<Admob> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        adContainer.setVisibility(View.VISIBLE);
                        AdView adView = new AdView(context);
                        AdSize adSize;
                        // Server types "LARGE_BANNER" and "MEDIUM_RECTANGLE" map to their AdSize;
                        // any other type falls back to the standard banner.
                        switch (response.body().getType()) {
                            case "LARGE_BANNER":
                                adSize = AdSize.LARGE_BANNER;
                                break;
                            case "MEDIUM_RECTANGLE":
                                adSize = AdSize.MEDIUM_RECTANGLE;
                                break;
                            default:
                                adSize = AdSize.BANNER;
                                break;
                        }
                        adView.setAdSize(adSize);
                        adView.setAdUnitId(response.body().getUnit_id());
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                        adContainer.addView(adView);
                    }
                } else {
                    // A 401 ends the session through the base class; other error codes hide the
                    // container. A successful response with an empty body leaves the container's
                    // visibility unchanged.
                    if (response.code() == 401) {
                        handleUnauthorized();
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Admob> call, Throwable t) {
                adContainer.setVisibility(View.GONE);
                LogUtil.log(TAG, "Network Failure");
            }
        });
    }

    /**
     * commitNow attaches the fragment at once, before initialize is called; the container must
     * carry a view id, which here is the one the builder assigned. The result of initialize
     * arrives at this activity's onInitializationSuccess or onInitializationFailure.
     */
    public void setupYoutubeFragment(LinearLayout linearLayout) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        youtubeFragment = com.google.android.youtube.player.YouTubePlayerSupportFragment.newInstance();
        fragmentTransaction.add(linearLayout.getId(), youtubeFragment, "fragment");
        fragmentTransaction.commitNow();
        youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    /**
     * Each metadata entry maps a layout view id to a class name; clicking that view starts that
     * class as an activity in this app's package. Keys whose view is not in the tree are skipped.
     */
    protected void bindClickActions(JsonObject metaData) {
        for (Map.Entry<String, JsonElement> entry : metaData.entrySet()) {
            final String target = entry.getValue().getAsString();
            int id = rootView.getViewManager().getUniqueViewId(entry.getKey());
            View view = ((View) rootView).findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(MainActivity.this, target);
                        startActivity(intent);
                    }
                });
            }

        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult result) {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.youTubePlayer = player;
        if (!wasRestored) {
            this.youTubePlayer.cueVideo(youtubeVideoId);
            this.youTubePlayer.setOnFullscreenListener(this);
        }
    }

    /**
     * The interlink JSON is an object keyed by layout view id, and each value is turned into an
     * Item with Gson. Any parsing error is logged and ends the loop, so keys after the failing one
     * get no click handler.
     */
    protected void loadInterlinkItems(String interlink_data) {
        try {
            final JSONObject jsonObject = new JSONObject(interlink_data);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject item = jsonObject.getJSONObject(key);
                final Item interlinkItem = new com.google.gson.Gson().fromJson(item.toString(), Item.class);
                int id = rootView.getViewManager().getUniqueViewId(key);
                View view = ((View) rootView).findViewById(id);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A live item opens a VIEW intent on this app's custom scheme with the
                            // item's host. Each data entry becomes an extra: type "integer" is
                            // parsed, so key "id" with value "5" is put as the int 5, and every
                            // other type is put as a string.
                            if (interlinkItem.isLive()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("forbinary_adarshbiochemp://" + interlinkItem.getHost()));
                                for (int i = 0; i < interlinkItem.getData().size(); i++) {
                                    ListItem listItem = interlinkItem.getData().get(i);
                                    if (listItem.getType().equals("integer"))
                                        intent.putExtra(listItem.getKey(), Integer.parseInt(listItem.getValue()));
                                    else
                                        intent.putExtra(listItem.getKey(), listItem.getValue());
                                }
                                intent.putExtra("is_interlink_screen", true);
                                context.startActivity(intent);
                            } else
                                context.startActivity(new Intent(context, NotFoundActivity.class));
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.log(TAG, e.toString());
        }
    }


    /**
     * WebViewActivity reads the page title and URL from the "target_name" and "target_url" extras.
     */
    public void openWebView(String title, String targetUrl) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("target_name", title);
        intent.putExtra("target_url", targetUrl);
        startActivity(intent);
    }

    @Override
    public void onFullscreen(boolean playerActive) {
        this.playerActive = playerActive;
    }

    /**
     * Every returned document becomes one slide that shows its direct upload URL. The slider is
     * made visible only when there is at least one document, and a 401 ends the session the same
     * way loadMobileAd does.
     */
    protected void loadBanners() {
        String token = "Token token=" + session.getToken() + ",mobile_number=" + session.getMobileNumber();
        apiService.getBanner(token).enqueue(new Callback<Banner>() {
            @Override
            public void onResponse(Call<Banner> call, Response<Banner> response) {
                if (response.isSuccessful()) {
                    List<Document> documents = response.body().getBanner();
                    if (documents.size() > 0) {
                        slider.setVisibility(View.VISIBLE);
                        for (Document document : documents) {
                            com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(MainActivity.this);
                            textSliderView
                                    .image(document.getDocument().getDirectUploadUrl());
                            slider.addSlider(textSliderView);
                        }
                    }

                } else {
                    if (response.code() == 401) {
                        handleUnauthorized();
                    } else {
                        slider.setVisibility(View.GONE);
                        LogUtil.log(TAG, "Probably no cover images!");
                    }
                }
            }

            @Override
            public void onFailure(Call<Banner> call, Throwable t) {
                slider.setVisibility(View.GONE);
                LogUtil.log(TAG, "Network Failure");
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call; if
     * no app can handle it, the request is silently dropped.
     */
    public void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Opens the URL in a Custom Tab with the app's primary toolbar color and the page title shown;
     * WebViewFallback handles the case where no Custom Tabs provider is available.
     */
    public void openBrowser(String title, String targetUrl) {
        android.support.customtabs.CustomTabsIntent.Builder build = new android.support.customtabs.CustomTabsIntent.Builder();
        build.setToolbarColor(getResources().getColor(R.color.primary_color_one));
        build.setShowTitle(true);
        CustomTabHelper.openCustomTab(this, build.build(), Uri.parse(targetUrl), title, new WebViewFallback());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        if (playerActive && youTubePlayer != null) {
            youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and session must be set before the Firebase callback and all later network
        // calls, since they read them.
        context = this;
        session = new SessionManager(context);
        //get screen width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        webViewLifecycle = new CustomTabHelper();
        // The saved language is applied before any layout is rendered, so resources resolve in
        // that language.
        LanguageAppUtils.applySavedLanguage(context);
        markResumed();
        //Firebase instance ID token
        if (checkPlayServices()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<InstanceIdResult> task) {
                    if (!task.isSuccessful())
                        return;
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    Intent intent = new Intent(context, RegistrationIntentService.class);
                    intent.putExtra("deviceToken", token);
                    startService(intent);
                }
            });
        }
        contentLayout = (ViewGroup) findViewById(R.id.content_json_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The event's status code is the HTTP status: 200 uses the server model, 401 ends the
     * session, and anything else (including 0 for a network failure) falls back to the bundled
     * layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchHomeLayoutEvent(JsonModelPosition event) {
        JsonModel model = null;
        // When the server model's profile is incomplete, the profile dialog is shown while the
        // layout still renders behind it.
        if (event.getStatusCode() == 200) {
            model = event.getModel();
            if (!model.isProfileComplete())
                showProfileDialog();
        } else if (event.getStatusCode() == 401) {
            handleUnauthorized();
            return;
        } else {
            // The bundled layout's data holds one object per locale, and only the entry for
            // currentLocale is kept as the model's data.
            String layoutJSONString = readStream(this.getResources().openRawResource(R.raw.home_layout));
            model = new com.google.gson.Gson().fromJson(layoutJSONString, JsonModel.class);
            JsonObject data = model.getData();
            data = data.getAsJsonObject(currentLocale);
            model.setData(data);
        }
        renderLayout(model);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_language_change) {
            // The language screen is opened, and the item is still passed on to the base class.
            startActivity(new Intent(getApplicationContext(), LanguageSelection.class));
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // The player is released and the field cleared, so onBackPressed never touches a released
        // player; the next resume re-renders and sets up a new player.
        resumed = false;
        ProgressDialogFragment.dismissProgress();
        super.onPause();
        if (youTubePlayer != null)
            youTubePlayer.release();
        youTubePlayer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        markResumed();
        AnalyticsLogger.logEvent(this, "Home", null, null);
        session = new SessionManager(context);
        // Sets the navigation selection (inherited from the base activity) to item 2 on each
        // resume.
        selectNavigationItem(2L);
        String token = "Token token=" + session.getToken() + ",mobile_number=" + session.getMobileNumber();
        apiService.getHomeLayout(token, currentLocale).enqueue(new Callback<JsonModel>() {
            @Override
            public void onResponse(Call<JsonModel> call, Response<JsonModel> response) {
                EventBus.getDefault().post(new JsonModelPosition(response.body(), response.code()));
            }

            @Override
            public void onFailure(Call<JsonModel> call, Throwable t) {
                LogUtil.log(TAG, "Network Failure");
                EventBus.getDefault().post(new JsonModelPosition(null, 0));
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        viewBuilder = new com.flipkart.android.proteus.builder.LayoutBuilderFactory().getDataAndViewParsingLayoutBuilder(layouts);
        viewBuilder.setListener(viewCallback);
        viewBuilder.setBitmapLoader(imageCallback);
        registerCustomViews(viewBuilder);
        webViewLifecycle.attach(this);
    }

    @Override
    protected void onStop() {
        if (slider != null)
            slider.stopAutoCycle();
        EventBus.getDefault().unregister(this);
        super.onStop();
        webViewLifecycle.detach(this);

    }


}

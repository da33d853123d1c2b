/*
 * Drives the home screen end to end: each test signs a user in, lets the launcher hand over to
 * MainActivity, waits for the server's layout to render, then inspects or clicks views found by
 * the ids the layout names. Some tests change the server's seed data before the start to reach a
 * fallback, and others give Robolectric's package manager a handler that a click needs. A click is
 * judged by the next activity it starts, which is built only for the web page. The home controller
 * is shared with the teardown, which also puts the language back to English.
 */
package com.fendaza.adarshbiochemp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.support.customtabs.CustomTabsService;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.fendaza.adarshbiochemp.AppTestSupport;
import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.activity.MainActivity;
import com.fendaza.adarshbiochemp.activity.OnBoardingActivity;
import com.fendaza.adarshbiochemp.activity.ProfileActivity;
import com.flipkart.android.proteus.view.ProteusView;
import com.vellaza.baselib.LanguageSelection;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.model.Language;
import com.vellaza.language.util.LanguageAppUtils;
import com.vellaza.webviewlib.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The home screen built from the server's JSON layout, reached from the app's start by a signed-in user. */
public class HomeScreenTest extends AppTestSupport {
    /**
     * A number whose seeded profile is complete, so no update dialog appears; the incomplete one
     * brings the dialog, which some tests wait for as the sign that loading has finished.
     */
    private static final String COMPLETE_PROFILE = "+919812345678";
    private static final String INCOMPLETE_PROFILE = "+919876543210";
    /**
     * Compared by class name only, since these tests check the started intent and never build that
     * activity.
     */
    private static final String BUSINESS = "com.vellaza.businesscenterlib.activity.BusinessActivity";
    /**
     * Set by startHome and torn down after each test; stays null if a test never reaches home.
     */
    private ActivityController<MainActivity> home;

    @After
    public void closeHome() {
        // Pause and stop come before destroy, the order Android uses, so the screen's teardown
        // runs as on a device.
        if (home != null) home.pause().stop().destroy();
        // The language module keeps the first test's application context, so a chosen language outlives the test.
        LanguageAppUtils.setLanguage(Language.ENGLISH, RuntimeEnvironment.getApplication());
    }

    /** Signs the user in (a token the server issued unless told otherwise), starts the launcher and follows it home. */
    private MainActivity startHome(String mobile, boolean tokenIssued) {
        signIn(mobile, "token-1", tokenIssued);
        Activity launcher = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // A signed-in launcher starts the next screen instead of showing onboarding; that intent
        // is what MainActivity is built from.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(MainActivity.class, next).setup();
        return home.get();
    }

    private MainActivity startHomeShowing(String text) {
        MainActivity activity = startHome(COMPLETE_PROFILE, true);
        // The layout arrives from the server after setup, so the caller's text is waited for
        // before anything is inspected.
        waitFor(() -> shows(activity, text));
        return activity;
    }

    /** The view that the layout names by this id. */
    private static View view(MainActivity activity, String id) {
        ViewGroup content = activity.findViewById(R.id.content_json_main);
        ProteusView root = (ProteusView) content.getChildAt(0);
        // Proteus inflates the layout as the first child of content_json_main, and the layout's
        // string ids become int view ids through its view manager, so lookup goes through
        // getUniqueViewId rather than R.id.
        return ((View) root).findViewById(root.getViewManager().getUniqueViewId(id));
    }

    private static Intent click(MainActivity activity, String id) {
        view(activity, id).performClick();
        // Returns and consumes the next intent the click started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rendersTheServerLayoutWithItsBackgroundStylesAndTintedImages() {
        MainActivity activity = startHomeShowing("Today at Adarsh Biochem");

        assertTrue(shows(activity, "Business center"));
        assertTrue(shows(activity, "Call us"));
        ViewGroup content = activity.findViewById(R.id.content_json_main);
        assertEquals(Color.parseColor("#F5F5F5"), ((ColorDrawable) content.getBackground()).getColor());
        // A colour filter on the logo shows the layout's tint was applied, and card content
        // padding above zero shows its style was.
        assertNotNull(((ImageView) view(activity, "logo")).getColorFilter());
        assertTrue(((CardView) view(activity, "business_tile")).getContentPaddingLeft() > 0);
        // A complete profile must not bring up the update dialog; the tag is spelled as the app
        // spells it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("profileUpdateDailog"));
    }

    @Test
    public void clickActionsOpenTheWebPageTheDialerOrTheMetaDataScreen() {
        MainActivity activity = startHomeShowing("About us");

        Intent page = click(activity, "about");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/about", page.getStringExtra("target_url"));
        // The web screen is built from that intent to check it uses the extra both as its title
        // source and as the page it loads.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("About us", web.getTitle());
        assertEquals("https://www.example.com/about", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+912212345678"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // Robolectric's package manager knows no dialer, so one is registered for exactly this
        // dial intent before the call tile is clicked.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        Intent call = click(activity, "call");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+912212345678", call.getDataString());

        assertEquals(BUSINESS, click(activity, "business_tile").getComponent().getClassName());
    }

    @Test
    public void browserLinksOpenInACustomTabOrElseInTheWebView() {
        MainActivity activity = startHomeShowing("Visit our website");

        // With no browser installed, the link falls back to the in-app WebViewActivity.
        Intent fallback = click(activity, "website");
        assertEquals(WebViewActivity.class.getName(), fallback.getComponent().getClassName());
        assertEquals("https://www.example.com/", fallback.getStringExtra("target_url"));

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // The browser must both handle http VIEW intents and offer the Custom Tabs service; once
        // it does, the same click yields an intent bound to its package.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(tabs);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        Intent tab = click(activity, "website");
        assertEquals("org.example.browser", tab.getPackage());
        assertEquals("https://www.example.com/", tab.getDataString());
    }

    @Test
    public void showsTheBannersTheVideoAndTheAd() {
        MainActivity activity = startHomeShowing("Today at Adarsh Biochem");

        ViewPagerEx slider = view(activity, "slider").findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        InfinitePagerAdapter slides = (InfinitePagerAdapter) slider.getAdapter();
        // The pager's adapter wraps the real one to loop pages, so getRealCount gives the number
        // of banners, two here, which arrive after the first render.
        waitFor(() -> slides.getRealCount() == 2);
        assertEquals("http://localhost:8765/images/banner-monsoon.png", slides.getRealAdapter().getSliderView(0).getUrl());
        assertTrue(shows(activity, "YouTube video M7lc1UVf-VE"));
        // The ad text shows later than the rest, so it is waited for.
        waitFor(() -> shows(activity, "Ad ca-app-pub-3940256099942544/6300978111"));
    }

    @Test
    public void interlinksOpenTheirDeepLinkOrNotFoundWhenNotLive() {
        MainActivity activity = startHomeShowing("Product catalogue");

        // The tile yields a deep link carrying id 1 and the interlink flag; resolving it checks
        // that the manifest routes this link to the categories activity.
        Intent link = click(activity, "catalogue_tile");
        assertEquals("forbinary_adarshbiochemp://product_categories", link.getDataString());
        assertEquals(1, link.getIntExtra("id", 0));
        assertTrue(link.getBooleanExtra("is_interlink_screen", false));
        assertEquals("com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity",
                link.resolveActivity(activity.getPackageManager()).getClassName());

        // A tile whose screen is not live opens NotFoundActivity instead of its link.
        assertEquals(NotFoundActivity.class.getName(), click(activity, "offer_tile").getComponent().getClassName());
    }

    @Test
    public void aServerFailureRendersTheBundledLayout() {
        // Without home_layout in the server's answer the home falls back to the layout bundled
        // with the app, whose business tile has the same action.
        server.seed("home").remove("home_layout");
        MainActivity activity = startHomeShowing("Welcome to Adarsh Biochem");

        assertFalse(shows(activity, "Today at Adarsh Biochem"));
        assertEquals(BUSINESS, click(activity, "business_tile").getComponent().getClassName());
    }

    @Test
    public void aLayoutTheBuilderCannotBuildLeavesTheHomeEmptyWithoutAnError() {
        // Gives the root view a type no builder knows, so the layout cannot be built.
        server.seed("home").getAsJsonObject("home_layout").getAsJsonObject("layout").addProperty("type", "NoSuchView");
        MainActivity activity = startHome(INCOMPLETE_PROFILE, true);
        // The incomplete profile's dialog is waited for as the sign that the home has finished
        // handling the answer.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("profileUpdateDailog") != null);

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.content_json_main)).getChildCount());
        // Any EventBus log entry at Log.ERROR or above fails the test; the message carries that
        // entry's text and throwable.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertTrue(item.msg + " " + item.throwable, item.type < Log.ERROR);
        }
    }

    @Test
    public void aRefusedSessionSignsOutAndStartsTheAppAgain() {
        // The server never issued this token, so it refuses the session; the home must finish,
        // sign out and start the launcher again.
        MainActivity activity = startHome(COMPLETE_PROFILE, false);

        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new SessionManager(activity).isLoggedIn());
    }

    @Test
    public void anIncompleteProfileAsksToUpdateIt() {
        MainActivity activity = startHome(INCOMPLETE_PROFILE, true);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("profileUpdateDailog") != null);

        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("profileUpdateDailog")).getDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Complete your profile"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The start of ProfileActivity may be posted, so the main looper is idled before reading
        // the next started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuChangesTheLanguageAndTheLayoutFollows() {
        MainActivity activity = startHomeShowing("Today at Adarsh Biochem");

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_language_change, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageSelection.class.getName(), next.getComponent().getClassName());
        // The home is paused and stopped as when another screen covers it, so that it can be
        // restarted below.
        home.pause().stop();
        LanguageSelection selection = Robolectric.buildActivity(LanguageSelection.class, next).setup().get();
        RecyclerView languages = selection.findViewById(R.id.recyclerLanguage);
        // Robolectric does not lay views out by itself; measuring and laying out the list creates
        // the view holders the click needs, and position 1 is the second language.
        languages.measure(0, 0);
        languages.layout(0, 0, 1000, 1000);
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(selection.isFinishing());

        // Bringing the home back must render the server layout again in the chosen language; the
        // heading is matched in that language's script.
        home.restart().resume();
        waitFor(() -> shows(activity, "आज आदर्श बायोकेम में"));
    }
}

package com.vellaza.baselib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.util.LanguageAppUtils;

/**
 * Base of the app's screens: puts the screen's layout (getLayoutId) under a toolbar inside the
 * navigation drawer, and holds the signed-in session and the current language code.
 */
public abstract class AppBaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected AppBarHelper appBarHelper;
    protected SessionManager userPrefs;
    protected String currentLocale;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LanguageAppUtils.applySavedLanguage(this);
        super.onCreate(savedInstanceState);
        userPrefs = new SessionManager(this);
        currentLocale = LanguageAppUtils.getLanguage().getCode();
        setContentView(getLayoutId());
        setupBaseViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentLocale = LanguageAppUtils.getLanguage().getCode();
    }

    /**
     * Shows the given layout in the content frame of the base layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.contentFrame), true);
    }

    /**
     * Binds the toolbar and the drawer of the base layout; called again after setContentView.
     */
    protected void setupBaseViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarHelper = new AppBarHelper(this, (DrawerLayout) findViewById(R.id.drawerLayout), toolbar,
                (NavigationView) findViewById(R.id.navigationView));
    }

    /**
     * The toolbar's drawer button opens and closes the drawer while its indicator is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return appBarHelper.getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Checks the drawer item of this screen's module.
     */
    protected void selectNavigationItem(long itemId) {
        appBarHelper.setSelection(itemId);
    }

    /**
     * The server refused the session: signs out and starts the app again at its launcher.
     */
    public void handleUnauthorized() {
        userPrefs.clear();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

/*
 * Runs the first-launch pager and decides where the user goes next. A logged-in session skips
 * straight to MainActivity, and a session that already has a language opens at page 1. Reaching
 * page 3 leaves for the profile screen or the home screen, depending on whether the session still
 * needs a profile. Permission results are forwarded to the mobile-number fragment, which is page 1
 * of the pager.
 */
package com.fendaza.adarshbiochemp.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.adapter.OnBoardingPagerAdapter;
import com.fendaza.adarshbiochemp.onboarding.MobileNumberFragment;
import com.vellaza.baselib.adapter.LanguageAdapter;
import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.model.Language;
import com.vellaza.language.util.LanguageAppUtils;

public class OnBoardingActivity extends AppCompatActivity implements LanguageAdapter.OnLanguageSelectedListener {
    private static final String TAG = LogUtil.makeLogTag(OnBoardingActivity.class);


    SessionManager session;
    ViewPager viewPager;
    OnBoardingPagerAdapter pagerAdapter;
    private boolean permissionGranted = false;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP together with FLAG_ACTIVITY_NEW_TASK, followed by finish(), keeps
     * back navigation from returning to onboarding.
     */
    public void openNextScreen() {
        Intent intent;
        if (session.needsProfile()) {
            intent = new Intent(this, ProfileActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void goToPage(int position) {
        viewPager.setCurrentItem(position);
        pagerAdapter.refresh();
    }

    /**
     * languageCode is used as an index into Language.values(). The activity then restarts with its
     * own intent so the whole screen is inflated again in the new language, and the cached
     * currency formatter is reset.
     */
    public void setLanguage(int languageCode) {
        LanguageAppUtils.setLanguage(Language.values()[languageCode], OnBoardingActivity.this);
        startActivity(getIntent());
        finish();
        CurrencyFormatter.reset();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        setContentView(R.layout.activity_onboard);
        viewPager = (ViewPager) findViewById(R.id.viewPagerOnboarding);
        pagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // finish() does not return early, so the adapter and page listener are still set up on an
        // activity that is closing.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (session.isLanguageSelected()) {
            LanguageAppUtils.applySavedLanguage(this);
            viewPager.setCurrentItem(1);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page index 3 acts as the exit point, so selecting it leaves onboarding instead
                // of showing a page.
                if (position == 3) {
                    openNextScreen();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The fragment at pager index 1 is assumed to be a MobileNumberFragment and receives every
        // permission result.
        MobileNumberFragment reciverFragment = (MobileNumberFragment) pagerAdapter.getFragment(1);
        switch (requestCode) {
            case 1: {
                // Request 1: when granted, the fragment goes on to check the SMS-read permission;
                // when denied or cancelled (empty results), the number is submitted without it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                    reciverFragment.checkReadSmsPermission();
                } else {
                    permissionGranted = false;
                    reciverFragment.submitNumber();
                }
                return;
            }
            // Request 2 submits the number whatever the user chose.
            case 2:
                int permissionResult = 0;
                if (grantResults.length > 0) {
                    permissionResult = grantResults[0];
                }
                reciverFragment.submitNumber();
                return;
        }
    }
}

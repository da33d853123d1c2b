/*
 * Placeholder screen for links to screens that are not live: it shows its layout with a toolbar
 * whose drawer toggle is turned off in favour of an up arrow, and that arrow closes it, returning
 * to where the link was opened.
 */
package com.vellaza.baselib.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.R;

/**
 * Shown for a link to a screen that is not live.
 */
public class NotFoundActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_not_found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Hosts the profile screens in one container, R.id.framelayout, switching between a
 * ProfileFragment view and a ProfileEditFragment form. onResume puts the profile view in place
 * when the container is empty. The edit form opens through showFragment or showEditProfile; each
 * replaces the container's content, pushes a back-stack entry and passes the scroll flag and
 * current locale as arguments. Back presses and the toolbar up arrow follow one rule: leave the
 * activity from the profile view, otherwise pop back to the previous screen.
 */
package com.vellaza.profilelib.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.fragment.ProfileEditFragment;
import com.vellaza.profilelib.fragment.ProfileFragment;

public class ProfileActivity extends AppBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer indicator is turned off so the toolbar shows the up arrow enabled below,
        // which onOptionsItemSelected handles as android.R.id.home.
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_profile;
    }

    @Override
    public void onBackPressed() {
        // If the container holds neither a profile view nor an edit form, or is empty, this back
        // press does nothing.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.framelayout);

        if (currentFragment instanceof ProfileFragment) {

            // The activity finishes here instead of popping, because showFragment also put the
            // profile view on the back stack, and popping it would leave the container empty.
            finish();

        } else {
            if (currentFragment instanceof ProfileEditFragment) {

                getSupportFragmentManager().popBackStack();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setTitle(getResources().getString(R.string.title_activity_profile));
        // Only when no screen is shown yet, so returning to this activity keeps the profile view
        // or the edit form that was open.
        if (getSupportFragmentManager().findFragmentById(R.id.framelayout) == null) {
            showFragment(new ProfileFragment(), "Profile", false);
        }
    }


    /**
     * scrollToEnd is passed to the edit fragment under "SCROOLL_END"; showFragment always
     * passes false there.
     */
    public void showEditProfile(Context context, boolean scrollToEnd) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);

        ProfileEditFragment editFragment = new ProfileEditFragment();
        Bundle extra = new Bundle();
        extra.putBoolean("SCROOLL_END", scrollToEnd);
        extra.putString("CURRENT_LOCALE", currentLocale);
        editFragment.setArguments(extra);

        transaction.replace(R.id.framelayout, editFragment, "EditProfile");
        // The back-stack entry lets a back press or the up arrow return to the previous screen
        // through popBackStack.
        transaction.addToBackStack("EditProfile");
        transaction.commit();

    }

    public void showFragment(Fragment fragment, String tag, boolean isLocalized) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
        Bundle extra = new Bundle();
        extra.putBoolean("SCROOLL_END", false);
        extra.putString("CURRENT_LOCALE", currentLocale);
        fragment.setArguments(extra);

        transaction.replace(R.id.framelayout, fragment, tag);

        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        // Any progress dialog is closed before the activity pauses, so it is not left showing.
        ProgressDialogFragment.dismissProgress();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ProfileFragment) {
                finish();
            } else {

                // Anything other than the profile view, such as the edit form, is popped off the
                // back stack.
                getSupportFragmentManager().popBackStack();
            }
        } else if (id == R.id.action_edit) {

            ProfileEditFragment editFragment = new ProfileEditFragment();

            if (!editFragment.isAdded()) {
                showFragment(editFragment, "EditProfile", true);
            }
        }

        // Both branches fall through to the base class, so the item also gets its default
        // handling.
        return super.onOptionsItemSelected(item);
    }


}

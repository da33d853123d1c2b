/*
 * Supplies the three profile pages to a ViewPager, each built from the one AppuserInfo given to
 * the constructor. FragmentStatePagerAdapter may destroy pages that are out of view and call
 * getItem again, so a page can be rebuilt from that object at any time.
 */
package com.fendaza.adarshbiochemp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fendaza.adarshbiochemp.onboarding.CategoriesFragment;
import com.fendaza.adarshbiochemp.onboarding.CustomFieldsFragment;
import com.fendaza.adarshbiochemp.onboarding.NameMobileFragment;
import com.vellaza.baselib.model.AppuserInfo;

/**
 * The first-profile steps: page 0 name and mobile, page 1 custom fields, page 2 preferences, all
 * editing the same AppuserInfo.
 */
public class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    private final AppuserInfo appuser;

    public ProfilePagerAdapter(FragmentManager fragmentManager, AppuserInfo appuser) {
        super(fragmentManager);
        this.appuser = appuser;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return NameMobileFragment.newInstance(appuser);
            case 1:
                return CustomFieldsFragment.newInstance(appuser);
            default:
                // Position 2, and any other position, gets the preferences page.
                return CategoriesFragment.newInstance(appuser);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}

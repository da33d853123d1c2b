/*
 * Supplies the four onboarding pages to a ViewPager and records each page's fragment as the pager
 * instantiates it, so the host can reach a live page by position through getFragment.
 * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for that
 * position yet. Both new and already-existing fragments pass through instantiateItem, which is why
 * the map is filled there.
 */
package com.fendaza.adarshbiochemp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fendaza.adarshbiochemp.onboarding.LanguageFragment;
import com.fendaza.adarshbiochemp.onboarding.MobileNumberFragment;
import com.fendaza.adarshbiochemp.onboarding.OtpSuccessFragment;

/**
 * Onboarding pages: 0 language, 1 mobile number, 2 waiting for the OTP, 3 an empty page whose
 * selection leaves onboarding.
 */
public class OnBoardingPagerAdapter extends FragmentPagerAdapter {
    /**
     * Keyed by page position. Each instantiateItem call replaces the entry, and no entry is ever
     * removed.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public OnBoardingPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return LanguageFragment.newInstance();
            case 1:
                return MobileNumberFragment.newInstance();
            case 2:
                return OtpSuccessFragment.newInstance();
            default:
                // Position 3, and any position beyond it, gets a blank fragment.
                return new Fragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * The page's fragment once the pager has created it, else null.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * PagerAdapter's default getItemPosition keeps the existing fragments, so this call alone
     * rebuilds no page.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}

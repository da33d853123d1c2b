/*
 * Shows a list of image URLs as a full-screen, swipeable dialog with an "N of M" caption. The
 * caller must create it with newInstance and supply arguments containing "imageUrlList" (a
 * serializable ArrayList of String) and "position" before the view is created. onCreateView reads
 * these arguments, attaches ImagePagerAdapter, which inflates a PhotoView page per URL and loads
 * it with Picasso, then jumps to the start page. The page-change listener keeps the caption in
 * step as the user swipes.
 */
package com.vellaza.baselib.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.baselib.R;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.language.widget.ApplicationViewPager;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlideshowFragment extends DialogFragment {

    private static final String TAG = LogUtil.makeLogTag(SlideshowFragment.class);
    /**
     * Static, so it holds the context from the latest newInstance call across all instances; it is
     * only used to name the inflater service constant.
     */
    private static Context context;
    private ApplicationViewPager viewPager;
    private ArrayList<String> imageUrls;
    private ImagePagerAdapter adapter;
    private ApplicationTextView positionText;
    private int currentPosition = 0;

    public static SlideshowFragment newInstance(Context context) {
        SlideshowFragment frag = new SlideshowFragment();
        SlideshowFragment.context = context;
        return frag;
    }

    /**
     * Shows a 1-based index; for example, position 2 in a list of 5 URLs gives "3 of 5".
     */
    private void updatePositionText(int position) {
        positionText.setText((position + 1) + " of " + imageUrls.size());
        String url = imageUrls.get(position);
    }

    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updatePositionText(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    /**
     * Jumps without animation. In the one call shown, currentPosition equals position, so the
     * caption matches the page.
     */
    private void showPage(int position) {
        viewPager.setCurrentItem(position, false);
        // Needed because ViewPager raises onPageSelected only when the page changes, so a start
        // position of 0 would otherwise leave the caption empty.
        updatePositionText(currentPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme with no title bar, so the images fill the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);

        viewPager = (ApplicationViewPager) view.findViewById(R.id.coreutil_slideshow_pager);
        positionText = (ApplicationTextView) view.findViewById(R.id.coreutil_position_text_view);

        ImageView closeImg = (ImageView) view.findViewById(R.id.coreutil_close_image);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A missing list leaves this null and getCount then throws; a missing "position" key gives
        // 0.
        imageUrls = (ArrayList<String>) getArguments().getSerializable("imageUrlList");
        currentPosition = getArguments().getInt("position");
        adapter = new ImagePagerAdapter();
        // The adapter is set before showPage so setCurrentItem has pages to move to, and the
        // listener is added before it so a jump to a nonzero page also updates the caption.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        showPage(currentPosition);

        return view;
    }


    /**
     * One page per URL; each page's layout view serves as the key object that ViewPager tracks.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            // Looked up again for every page through the activity, which throws if the fragment
            // has already been detached.
            inflater = (LayoutInflater) getActivity().getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View imageLayout = inflater.inflate(R.layout.image_fullscreen_preview, view, false);
            String imageUrl = imageUrls.get(position);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.coreutil_image_preview);
            FragmentActivity act = getActivity();
            // Loads the image and attaches the page only while the fragment is still attached to
            // its activity; otherwise an empty layout is returned and never added to the pager.
            if (act != null && isAdded()) {
                Picasso.with(act).load(imageUrl).into(imageView);
                view.addView(imageLayout);
            }
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the page view when the pager discards that position, pairing with the addView
            // in instantiateItem.
            container.removeView((View) object);
        }
    }
}

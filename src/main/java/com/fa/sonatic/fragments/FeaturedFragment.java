/*
 * Shows a three-page swipeable pager of featured songs, albums and artists under a tab strip, and
 * sets the action bar title in a custom typeface. onCreateView inflates the layout, pads the host
 * container on KitKat for the system bars, attaches AdapterFragments through the child fragment
 * manager and links the tab strip to the pager. AdapterFragments picks the fragment and the title
 * for each page index, so getItem, getPageTitle and getCount must all agree on the same three
 * indices.
 */
package com.fa.sonatic.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fa.sonatic.client.R;
import com.fa.sonatic.utilities.TypefaceSpan;
import com.fa.sonatic.yourmusic.widgets.CustomTabLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * A fragment hosting tabs with the charts. Featured contains featured songs, artists
 * and albums.
 */
public class FeaturedFragment extends Fragment {

    private ViewPager mViewPager;
    private ActionBarActivity activity;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FeaturedFragment.
     */
    public static FeaturedFragment newInstance() {
        // Takes no arguments, so the returned fragment carries no arguments bundle; the public
        // no-argument constructor below is what the framework uses to recreate it.
        return new FeaturedFragment();
    }


    public FeaturedFragment() {
        // Some required empty public constructor

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout containing the tabs and the ViewPager
        View rootView = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_featuredcontainer, container, false);

        //if the android version that the device is using is Kitkat so make padding for the system bars.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            // Runs only on API 19 exactly. It pads the parent container, not rootView: the top
            // gets the status bar plus action bar height, and the right and bottom get the
            // navigation bar insets, so the content does not sit beneath those bars.
            container.setPadding(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());

        }
        // Locate the ViewPager
        ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Set the ViewPagerAdapter into ViewPager
        mViewPager.setAdapter(new AdapterFragments(getChildFragmentManager(), ((AppCompatActivity) getActivity())));
        // Locate the TabLayout
        CustomTabLayout tabLayout = (CustomTabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        SpannableString s = new SpannableString(this.getString(R.string.charts_capital));
        // The span runs from index 0 to the end of the string, so every character of the title
        // gets the custom typeface.
        s.setSpan(new TypefaceSpan(this.getActivity(), "SeraSemiBold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(s);

        return rootView;
    }


    /**
     * Supplies the pager's pages by index. As a FragmentStatePagerAdapter it may destroy
     * off-screen page fragments and keep only their saved state, then call getItem again to build
     * a fresh fragment when that page returns.
     */
    public static class AdapterFragments extends FragmentStatePagerAdapter {

        private AppCompatActivity activity;

        public AdapterFragments(FragmentManager fm, AppCompatActivity activity) {
            super(fm);
            this.activity = activity;
        }

        /**
         * Maps 0 to songs, 1 to albums and 2 to artists, with a new instance on each call; any
         * other index gives null, but the pager only asks for indices below getCount.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FeaturedSongsNew.newInstance();
                    break;
                case 1:
                    fragment = FeaturedAlbums.newInstance();
                    break;
                case 2:
                    fragment = FeaturedArtists.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; raising it without adding cases
            // would produce a null fragment and an empty title.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Starts empty so that an index outside 0–2 returns an empty title instead of null.
            String featuredTitle = "";
            switch (position) {
                case 0:
                    featuredTitle = activity.getResources().getString(R.string.featuredsongs);
                    break;
                case 1:
                    featuredTitle = activity.getResources().getString(R.string.featuredalbums);
                    break;
                case 2:
                    featuredTitle = activity.getResources().getString(R.string.featuredartists);
                    break;
            }

            return featuredTitle;
        }
    }

}

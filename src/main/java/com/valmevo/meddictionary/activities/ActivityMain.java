package com.valmevo.meddictionary.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.valmevo.meddictionary.R;
import com.valmevo.meddictionary.fragments.FragmentAddNewWord;
import com.valmevo.meddictionary.fragments.FragmentFavourites;
import com.valmevo.meddictionary.fragments.FragmentSearch;

/**
 * Launcher activity: three pages (search, favourites, add word) in a ViewPager with their titles in
 * a PagerTabStrip. Each time a page is selected, the fragment that the pager shows is told.
 */
public class ActivityMain extends FragmentActivity {

    private static final int[] PAGE_TITLES = {R.string.title_search, R.string.title_favourites,
            R.string.title_add_word};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_act_main);
        final PagesAdapter mAdapter = new PagesAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mAdapter.mPages[position].onCurrentPageSet();
            }
        });
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        //  The fragments that the pager holds, also those the FragmentManager restored
        private final SetCurrentPageListener[] mPages = new SetCurrentPageListener[PAGE_TITLES.length];

        PagesAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FragmentSearch.newInstance();
                case 1:
                    return FragmentFavourites.newInstance();
                default:
                    return FragmentAddNewWord.newInstance();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object mFragment = super.instantiateItem(container, position);
            mPages[position] = (SetCurrentPageListener) mFragment;
            return mFragment;
        }

        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(PAGE_TITLES[position]);
        }
    }

    /**
     * Implemented by each page; called each time the page becomes the current one.
     */
    public interface SetCurrentPageListener {

        void onCurrentPageSet();

    }

}

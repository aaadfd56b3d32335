package com.draveno.otherscreens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import b.k.a.d_2;
import b.k.a.i;
import b.k.a.m;

import com.google.android.material.tabs.TabLayout;
import com.right2vote.app.R;

/**
 * Hosts two tabs in a ViewPager: AuctionListFragment and MyListingsFragment.
 */
public class AuctionTabFragment extends d_2 {
    /**
     * Static, so each newly created view overwrites these references.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Must not exceed the positions handled in q and e; any other position gets null.
     */
    public static int pageCount = 2;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_auction_tab, null);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // A limit of 2 covers both pages, so switching tabs keeps each fragment's view instead of
        // rebuilding it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new AuctionPagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0);
        // attach the tabs once the layout has been posted
        tabLayout.post(new Runnable() {
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        return rootView;
    }

    class AuctionPagerAdapter extends m {

        public AuctionPagerAdapter(i fm) {
            super(fm);
        }

        @Override public int c() {
            return pageCount;
        }

        /**
         * Creates a new fragment per position; 0 and 1 are the only positions handled.
         */
        @Override public d_2 q(int position) {

            switch (position) {

            case 0:
                return new AuctionListFragment();
            case 1:
                return new MyListingsFragment();
            }
            return null;
        }

        /**
         * Titles follow the same positions as q.
         */
        @Override public CharSequence e(int position) {

            switch (position) {

            case 0:
                return "Auction Schedule";
            case 1:
                return "My Listings";
            }

            return null;

        }
    }
}

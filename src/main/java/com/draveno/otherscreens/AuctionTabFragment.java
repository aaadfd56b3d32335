/*
 * Hosts a two-tab ViewPager whose first page lists auctions and whose second shows the user's own
 * listings. The tab strip and pager are published through static fields. They are cleared on view
 * destruction only while they still belong to this instance. The tabs are linked to the pager in a
 * posted runnable that runs after the layout pass.
 */
package com.draveno.otherscreens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.right2vote.app.R;

public class AuctionTabFragment extends Fragment {
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Must not exceed the positions handled in getItem and getPageTitle; any other position gets null.
     */
    public static int pageCount = 2;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_auction_tab, null);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // A limit of 2 keeps both pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new AuctionPagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0);
        // attach the tabs once the layout has been posted
        final TabLayout tabs = tabLayout;
        final ViewPager pager = viewPager;
        tabs.post(new Runnable() {
            public void run() {
                tabs.setupWithViewPager(pager);
            }
        });

        return rootView;
    }

    @Override public void onDestroyView() {
        View rootView = getView();
        // The identity check leaves the static fields alone if a newer instance has already
        // replaced them with its own views.
        if (rootView != null && tabLayout == rootView.findViewById(R.id.tabs)) {
            tabLayout = null;
            viewPager = null;
        }
        super.onDestroyView();
    }

    class AuctionPagerAdapter extends FragmentPagerAdapter {

        public AuctionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            return pageCount;
        }

        /**
         * FragmentPagerAdapter calls this only for positions that have no fragment yet, so each
         * page is created once and then reused.
         */
        @Override public Fragment getItem(int position) {

            switch (position) {

            case 0:
                return new AuctionListFragment();
            case 1:
                return new MyListingsFragment();
            }
            return null;
        }

        /**
         * Titles follow the same positions as getItem.
         */
        @Override public CharSequence getPageTitle(int position) {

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

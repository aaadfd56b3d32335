/*
 * Builds a tabbed poll screen. onCreateView inflates the tab layout, gives the pager an adapter
 * that runs on the child fragment manager, picks the starting page and then links the tab strip to
 * the pager. The inner adapter maps each position to a title and a new fragment, and reads its
 * page count from the static tabCount, which is 4 unless changed. The starting page depends on a
 * one-shot registration flag in GlobalData.
 */
package com.draveno.righttovote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;

public class PollTabsFragment extends androidx.fragment.app.Fragment
{
    /**
     * Static, so each onCreateView overwrites these references, and any code using them sees the
     * latest created view.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    public static int tabCount = 4;

    public PollTabsFragment()
    {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflated with no parent, so nothing is attached here; the returned view is attached by
        // the fragment machinery.
        View rootView = inflater.inflate(R.layout.tab_layout, null);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, which covers every tab
        // while tabCount is 4.
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager makes each page a child of this fragment rather than of the
        // activity.
        PollPagerAdapter pollPagerAdapter = new PollPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pollPagerAdapter);

        // The flag is cleared as soon as it is read, so only the first view after registration
        // opens page 0 ("My Polls"). Every later view opens page 1 ("My Poll Invites").
        if(GlobalData.isRegistered()){
            GlobalData.setRegistered(false);
            viewPager.setCurrentItem(0);
        }else{
            viewPager.setCurrentItem(1);
        }

        // Posting defers the link until after this method has returned the view;
        // setupWithViewPager then builds one tab per page from getPageTitle.
        tabLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        return rootView;
    }

    class PollPagerAdapter extends FragmentPagerAdapter
    {

        public PollPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // Position 4 below is reached only if tabCount is raised above 4.
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                case 0:
                    return "My Polls";
                case 1:
                    return "My Poll Invites";
                case 2:
                    return "Public Polls";
                case 3:
                    return "Following Polls";
                case 4:
                    return "Hot Polls";
            }
            // Positions outside 0 to 4 get no title.
            return null;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    return new MyPollsFragment();
                case 1:
                    return new PollInvitesFragment();
                case 2:
                    return new HotPollsFragment();
                case 3:
                    return new FollowingPollsFragment();
                case 4:
                    return new HotPollsFragment();
            }
            // Positions outside 0 to 4 get no fragment.
            return null;
        }
    }

}

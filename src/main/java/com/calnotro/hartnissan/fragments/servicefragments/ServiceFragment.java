/*
 * Builds the Service screen with one hidden "Online Booking" tab, backed by a ViewPager whose
 * adapter creates a WebLoadFragment for page 0. initView sets the activity's header text and then
 * wires the tab strip and the pager together: selecting a tab changes the header and the pager
 * page, and swiping the pager updates the selected tab. onResume logs the screen to analytics
 * along with the name of the top back stack entry.
 */
package com.calnotro.hartnissan.fragments.servicefragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.views.TabLayoutView;

/**
 * The  ServiceFragment contains   Online Booking feature of loading tab layout
 */

public class ServiceFragment extends Fragment {
    Activity activity;
    private View rootView;

    Context mContext;
    TextView title;

    /**
     * Holds the most recent WebLoadFragment the adapter created; it stays null until the pager
     * requests page 0.
     */
    private WebLoadFragment onlineBooking;

    /**
     * Factory that returns a fresh fragment with no arguments.
     */
    public static ServiceFragment createInstance() {
        return new ServiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_service, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        initView();
        return rootView;
    }

    private void initView() {
        // The header TextView belongs to the activity's layout, so it must exist there before this
        // view is created.
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Service Online Booking");
        addTabLayouts();
    }

    /**
     * This method initialises the tab layout and the viewpager
     */

    private void addTabLayouts() {
        TabLayoutView tabLayout = rootView.findViewById(R.id.tabs);
        // The strip is hidden because it holds only one tab, but it still drives the pager through
        // the listeners below.
        tabLayout.setVisibility(View.GONE);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_online_booking)));
        final ViewPager viewPagerServices = rootView.findViewById(R.id.viewpager);
        // The limit equals the tab count, so with one tab the limit is 1.
        viewPagerServices.setOffscreenPageLimit(tabLayout.getTabCount());
        // getChildFragmentManager nests the page fragments under this fragment, so they follow its
        // lifecycle.
        final ViewPageAdapter adapter = new ViewPageAdapter(getChildFragmentManager(), tabLayout.getTabCount(), mContext);
        viewPagerServices.setAdapter(adapter);
        viewPagerServices.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The title is chosen by comparing tab text case-insensitively; only the online
                // booking text is added as a tab here, so that branch is the one that can match.
                if (tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_appintment))) {
                    title.setText("Request Appointment");
                } else if (tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_feedback))) {
                    title.setText("Feedback");
                } else if (tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_online_booking))) {
                    title.setText("Online Booking");
                }
                // Keeps the pager page in step with the selected tab's position.
                viewPagerServices.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("", "on tab unselected Service");

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("", "on tab reselected Service ");
            }

        });
    }

    /**
     * Logs the screen and the top of the back stack
     */

    @Override
    public void onResume() {
        // The screen is logged before super.onResume, and the back stack is inspected only when a
        // fragment manager exists.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Online Service Booking Screen", getClass().getSimpleName());
        super.onResume();
        if (getFragmentManager() != null) {
            if (getFragmentManager().getBackStackEntryCount() >= 1) {
                // Reads the name of the topmost entry, at index count minus 1.
                Log.i("TOP ON BACK STACK", getFragmentManager().getBackStackEntryAt((getFragmentManager().getBackStackEntryCount() - 1)).getName());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pager adapter for the service tabs
     */

    public class ViewPageAdapter extends FragmentStatePagerAdapter {
        /**
         * The page count reported to the pager; it comes from the tab count, 1 here.
         */
        int mNumOfTabs;
        Context context;

        public ViewPageAdapter(FragmentManager fm, int numOfTabs, Context context) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            // Only position 0 yields a page; any other position returns null, and with a count of
            // 1 only position 0 is requested.
            switch (position) {
                case 0:

                    onlineBooking = new WebLoadFragment();
                    // Inside this inner class getClass() refers to ViewPageAdapter, so that simple
                    // name is logged.
                    DealershipApplication.logCurrentScreenInFirebase(activity, "Online Booking Screen", getClass().getSimpleName());
                    return onlineBooking;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }


}

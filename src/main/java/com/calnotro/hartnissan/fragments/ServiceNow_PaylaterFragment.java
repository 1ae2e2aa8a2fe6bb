/*
 * Shows the service-now-pay-later page inside a one-page pager. onCreateView inflates the layout,
 * and addTabLayouts builds a hidden tab strip holding a single online-booking tab. It also builds
 * a pager whose page count is the tab count, and listeners that keep tab and page in step and set
 * the shared header title from the selected tab's text. The adapter's single page is a web-view
 * fragment opened on a fixed address, which is also stored in onlineBooking.
 */
package com.calnotro.hartnissan.fragments;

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

public class ServiceNow_PaylaterFragment extends Fragment {

    TextView title;
    Activity activity;
    Context mContext;
    private View rootView;
    private ServiceNow_paylaterwebview onlineBooking;

    public ServiceNow_PaylaterFragment() {
    }

    public static ServiceNow_PaylaterFragment createInstance() {
        return new ServiceNow_PaylaterFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_service, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();

        initView();
        return rootView;
    }

    private void initView() {
        // The header text view lives in the activity's layout, so the title set here is shared
        // with other screens.
        title = getActivity().findViewById(R.id.headerText);
        title.setText(R.string.servicenow_paylater);
        addTabLayouts();
    }


    private void addTabLayouts() {
        final TabLayoutView tabLayout = rootView.findViewById(R.id.tabs);
        // The strip stays hidden, yet its tab count still sizes the pager and the adapter: one tab
        // gives one page and an offscreen limit of 1.
        tabLayout.setVisibility(View.GONE);

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_online_booking)));

        final ViewPager viewPagerServices = rootView.findViewById(R.id.viewpager);

        viewPagerServices.setOffscreenPageLimit(tabLayout.getTabCount());
        // The child fragment manager makes the pager's pages belong to this fragment, so they go
        // away with it.
        final ViewPageAdapter adapter = new ViewPageAdapter(getChildFragmentManager(), tabLayout.getTabCount(), mContext);
        viewPagerServices.setAdapter(adapter);

        // Swiping the pager selects the matching tab, which in turn runs onTabSelected below.
        viewPagerServices.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Matches the tab's text, not its position, against string resources; since only
                // the online-booking tab is added here, the other two branches never find a tab.
                if (tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_appintment))) {
                    title.setText("Request Appointment");
                } else if (tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_feedback))) {
                    title.setText("Feedback");
                } else if (tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_online_booking))){
                    title.setText("Online Booking");
                }
                // The pager moves only after the title has been set.
                viewPagerServices.setCurrentItem(tab.getPosition());


            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                Log.i("","on tab unselected Service");
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                Log.i("","on tab reselected Service ");
            }
        });
    }


    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(activity,"Service now pay later Screen",getClass().getSimpleName());
        super.onResume();
        // When the back stack has entries, logs the name of the top one; nothing else depends on
        // it.
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() >= 1) {
            String fragmentName = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
            Log.i("TOP ON BACK STACK", fragmentName);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * An inner, non-static class, so getItem can store its page in the enclosing fragment's
     * onlineBooking field.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        Context context;

        public ViewPageAdapter(FragmentManager fm, int numOfTabs, Context context) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, so with one tab only case 0 is
            // reached.
            switch (position) {


                case 0:
                    // A new web-view fragment is created each time the adapter builds this page,
                    // replacing the stored reference.
                    onlineBooking = new ServiceNow_paylaterwebview("https://www.autodealer.example/service-now-pay-later.htm");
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

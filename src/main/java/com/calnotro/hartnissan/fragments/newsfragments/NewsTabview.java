/*
 * Hosts a two-tab pager for social feeds, with icon tabs and a title in the activity toolbar.
 * onCreateView inflates the layout and hands off to initView. initView wires the toolbar back
 * button, adds the tabs and builds a ViewPager whose adapter is given the tab count. Swipes update
 * the selected tab through a page-change listener. Selecting a tab sets the header title, logs the
 * screen and moves the pager, so tabs and pages stay in step from either side.
 */
package com.calnotro.hartnissan.fragments.newsfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.ViewPageAdapter;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.views.TabLayoutView;

public class NewsTabview extends Fragment {
    private View rootView;
    private Context mContext;
    private Activity activity;
    Toolbar toolbar;
    ImageButton back;
    TextView title;
    public NewsTabview()
    {
        // Constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collision_tab, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        this.initView();
        return rootView;
    }

    private void initView() {
        // toolbar and title come from the activity's layout, not this fragment's view, so they
        // must exist in the host activity.
        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check skips the pop when the fragment is no longer attached to an activity.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        title = getActivity().findViewById(R.id.headerText);
        TabLayoutView tabLayout = rootView.findViewById(R.id.tabs);

        // Tab order matters: the selection listener below treats position 0 as the Facebook tab
        // and position 1 as the Twitter tab.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_fb));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.twittericon));

        final ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // The offscreen limit equals the tab count, 2, which keeps the neighbouring page alive
        // instead of rebuilding it on each swipe.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getChildFragmentManager(),tabLayout.getTabCount(),mContext);
        viewPager.setAdapter(viewPageAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions other than 0 and 1 change no title but still move the pager.
                if (tab.getPosition() == 0) {
                    title.setText("Facebook");
                    DealershipApplication.logCurrentScreenInFirebase(activity, "Facebook Screen", getClass().getSimpleName());
                } else if (tab.getPosition() == 1) {
                    title.setText("Twitter");
                    DealershipApplication.logCurrentScreenInFirebase(activity, "Twitter Screen", getClass().getSimpleName());
                }

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("Tab", "Unselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("Tab", "ReSelected");
            }
        });
    }
}

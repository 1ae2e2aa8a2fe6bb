/*
 * Hosts the tabbed editor for one collision report: a TabLayout kept in step with a ViewPager
 * whose pages are AccidentInfo, OtherDriverInfo, PoliceInfo and AdditionalInfo. The report id
 * comes from createInstance, is stored in the fragment arguments and is read back in onCreateView.
 * An unsaved report (-1) gets only the accident tab, while an existing one gets all four. This
 * fragment passes itself to AccidentInfo as its CollisionTabListener, and setTabListenerView then
 * records the new id, adds the other three tabs and rebuilds the pager adapter so the extra pages
 * appear.
 */
package com.calnotro.hartnissan.fragments.toolsfragments;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.listener.CollisionTabListener;
import com.calnotro.hartnissan.views.TabLayoutView;

public class CollisionTabview extends Fragment implements CollisionTabListener{

    private View rootView;

    private Activity activityCollision;

    private TabLayoutView tabLayoutCollision;

    private Context mContext;

    TextView title;

    ImageButton back_btn;

    Toolbar toolbar;

    private CollisionTabListener collisionTabListener;

    /**
     * -1 means a report not yet saved. Any other value is the database id of an existing report.
     * It is kept in the arguments too, so a fragment the system recreates gets it back.
     */
    private long collisionId;

    /**
     * Use this factory: onCreateView reads the id from the arguments, and setCollisionId is what
     * creates that bundle when it is missing.
     */
    public static CollisionTabview createInstance(Long val) {
        CollisionTabview fragmentFirst = new CollisionTabview();
        fragmentFirst.setValue(val);
        return fragmentFirst;
    }

    public long getCollisionId() {
        return collisionId;
    }

    public void setCollisionId(long collisionId) {
        this.collisionId = collisionId;
        // Later calls, such as the one from setTabListenerView, update the existing bundle in
        // place rather than setting a new one.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putLong("collisionId", collisionId);
    }

    /**
     * The boxed Long is unboxed to long on the way to setCollisionId, so a null argument throws.
     */
    public void setValue(Long val){
        setCollisionId(val);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.collision_tab, container, false);
        // Replaces the field with the stored argument, so the value in the arguments is the one
        // the views are built from.
        collisionId = getArguments().getLong("collisionId");
        activityCollision = getActivity();
        mContext = activityCollision.getApplicationContext();
        // The pager's first page receives this reference as its listener.
        collisionTabListener =this;
        getActivity().setTitle(getResources().getString(R.string.collision_info));
        initViewCollision();
        return rootView;
    }

    private void initViewCollision(){
        tabLayoutCollision = rootView.findViewById(R.id.tabs);
        toolbar = getActivity().findViewById(R.id.toolbar);
        title=getActivity().findViewById(R.id.headerText);
        back_btn = getActivity().findViewById(R.id.back);
        // Back opens a fresh CollisionIfoFragment list; since it is not a HomeFragment,
        // addFragment keeps the toolbar visible.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragment(new CollisionIfoFragment(), 112);
            }
        });

        // Example: createInstance(-1L) gives one tab and a one-page pager; createInstance(7L)
        // gives four scrollable tabs and four pages.
        if(collisionId != -1){
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_accidentInfo)));
            tabLayoutCollision.setTabGravity(TabLayout.GRAVITY_CENTER);
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_other_driver_info)));
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_police_info)));
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_addition_info)));
            tabLayoutCollision.setTabGravity(TabLayout.GRAVITY_CENTER);
            tabLayoutCollision.setTabMode(TabLayout.MODE_SCROLLABLE);

        }else{
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_accidentInfo)));
            tabLayoutCollision.setTabGravity(TabLayout.GRAVITY_CENTER);
        }
        final ViewPager viewPagerCollision = rootView.findViewById(R.id.viewpager);
        // The adapter's page count is fixed at construction from the current tab count, so it has
        // to be built after the tabs are added.
        final PagerAdapter adapter = new ViewPageAdapterCollision(getChildFragmentManager(), tabLayoutCollision.getTabCount(), mContext);
        viewPagerCollision.setAdapter(adapter);
        // The page listener moves the tab indicator on swipes and the tab listener below moves the
        // pager on taps, keeping the two in step both ways.
        viewPagerCollision.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutCollision));
        tabLayoutCollision.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerCollision.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("", "Collision tab view onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("","Collision tab view onTabReselected");
            }
        });
    }

    /**
     * A FragmentStatePagerAdapter over the child fragment manager; the stored context is not used
     * by getItem.
     */
    public class ViewPageAdapterCollision extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        Context context;

        public ViewPageAdapterCollision(FragmentManager fm, int NumOfTabs, Context ctx) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.context = ctx;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page reads the report id when it is created, so pages built after
            // setTabListenerView get the new id. Positions 0 to 3 follow the tab order, and any
            // other position returns null.
            switch (position) {
                case 0:
                    AccidentInfo accident = new AccidentInfo();
                    accident.setVal(collisionId, collisionTabListener);
                    return accident;
                case 1:
                    OtherDriverInfo otherDriverInfo = new OtherDriverInfo();
                    otherDriverInfo.setVal(getCollisionId());
                    return otherDriverInfo;
                case 2:
                    PoliceInfo policeInfo = new PoliceInfo();
                    policeInfo.setVal(getCollisionId());
                    return policeInfo;

                case 3:
                    AdditionalInfo additionalInfo = new AdditionalInfo();
                    additionalInfo.setVal(collisionId);
                    return additionalInfo;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    @Override
    public void setTabListenerView(int id) {
        // Implements CollisionTabListener. The int id is widened to long and also written into the
        // arguments.
        setCollisionId(id);
        // Appends tabs for positions 1 to 3 after the existing accident tab; starting from the
        // single tab of a new report, this gives four.
        addTabView();
        final ViewPager viewPagerCollision = rootView.findViewById(R.id.viewpager);
        // A new adapter is needed because the old adapter's count was fixed at the earlier tab
        // count.
        final PagerAdapter adapter = new ViewPageAdapterCollision(getChildFragmentManager(), tabLayoutCollision.getTabCount(), mContext);
        viewPagerCollision.setAdapter(adapter);
        viewPagerCollision.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutCollision));
        tabLayoutCollision.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerCollision.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("", "Collision tab view onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("","Collision tab view onTabReselected");
            }
        });

        // The TabLayout is looked up through the activity's view tree; when one is found and it
        // has a second tab, that tab, the other-driver tab in this fragment's tab order, is
        // selected.
        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        if (tabLayout != null) {
            if (tabLayout.getTabAt(1) != null) {
                tabLayout.getTabAt(1).select();
            }
        }

    }


    /**
     * The tab order must match getItem positions 1, 2 and 3.
     */
    private void addTabView(){
        tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_other_driver_info)));
        tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_police_info)));
        tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_addition_info)));
        tabLayoutCollision.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayoutCollision.setTabGravity(TabLayout.GRAVITY_CENTER);
    }

    /**
     * Same navigation step as in CollisionIfoFragment: it replaces frame_container, tags the step
     * and puts it on the back stack under the int, and hides the toolbar only for HomeFragment.
     */
    private void addFragment(Fragment fragment, int title) {
        if(fragment instanceof HomeFragment){
            toolbar.setVisibility(View.GONE);
        }else{
            toolbar.setVisibility(View.VISIBLE);
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, fragment, Integer.toString(title));
        ft.addToBackStack(Integer.toString(title));
        ft.commit();
    }

}

/*
 * Shows a dealership's staff as tabbed pages. The staff details arrive as parallel string arrays
 * in the fragment's arguments. getTeamLists reads them and sets one flag per known staff type,
 * then setTabs builds an All tab plus one tab per flagged type. A ViewPager with ViewPageAdapter
 * supplies one AllStaffsFragment per tab, passing every array along with a numeric type code
 * chosen from the tab's position. A selection listener keeps the pager, the header text and the
 * stored position in step, and a null type array brings up a warning dialog instead of tabs.
 */
package com.calnotro.hartnissan.fragments.teamfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.StaffList;
import com.calnotro.hartnissan.model.Staffs;
import com.calnotro.hartnissan.views.TabLayoutView;

import java.util.List;

public class TeamFragment extends Fragment {

    private Context mContext;

    private List<Staffs> staffs;
    /**
     * The arrays are read from the argument keys of the same names. This fragment inspects only
     * the type array itself and hands all of them on unchanged to each page.
     */
    private String[] staffTypeArray,staffNameArray,staffIDArray, staffEmailArray, staffPhoneArray, staffPositionArray
            ,staffImageArray;
    private View rootView;
    /**
     * Each flag is set when at least one staff type entry matches management, service or sales,
     * ignoring case. Together they decide which tabs exist and how tab positions map to type
     * codes.
     */
    private boolean managementStaffStatus, serviceStaffStatus, salesStaffStatus;

    Toolbar toolbar;
    TextView title;
    /**
     * Holds the last selected tab position, written by the tab listener; the adapter's getItem
     * uses its own parameter of the same name instead.
     */
    int position;

    StaffList staffsList;

    private Activity activity;
    Bundle args;

    public static Fragment createInstance(Bundle data) {
        // The bundle is the fragment's own arguments, so a fragment the system recreates shows
        // the same team.
        TeamFragment fragment = new TeamFragment();
        fragment.setArguments(data);
        return fragment;
    }

    public TeamFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_inventory_result, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        getActivity().setTitle(getResources().getString(R.string.team));
        args = getArguments();
        // getTeamLists ends by running setTabs, so args and rootView must already be set here. The
        // header title is looked up only afterwards and is read later by the tab listener.
        getTeamLists();
        staffsList = new StaffList();

        toolbar = getActivity().findViewById(R.id.toolbar);
        title = getActivity().findViewById(R.id.headerText);
        // Tab selection later replaces this text with the selected tab's name.
        title.setText("The Team");
        return rootView;
    }

    @Override
    public void onResume() {

        String className = getClass().getSimpleName();
        String screenName = "Team Screen";
        // Passes the screen name and this class's simple name to the application's logging helper
        // each time the fragment resumes.
        DealershipApplication.logCurrentScreenInFirebase(activity,screenName,className);

        super.onResume();
    }

    /**
     * Fetch the staff arrays from the fragment arguments and set up the tabs
     */
    private void getTeamLists() {
        try {
            if (args != null) {
                staffIDArray = args.getStringArray("staff_ids");
                staffTypeArray = args.getStringArray("staff_type");
                staffNameArray = args.getStringArray("staff_name");
                staffEmailArray = args.getStringArray("staff_email");
                staffPhoneArray = args.getStringArray("staff_phone");
                staffPositionArray = args.getStringArray("staff_position");
                staffImageArray = args.getStringArray("staff_image");
                // A match anywhere in the array sets the flag. For example, types {"Sales",
                // "SALES", "parts"} set only salesStaffStatus, and unknown types set nothing.
                if (staffTypeArray != null && staffTypeArray.length > 0) {
                    for (int i = 0; i < staffTypeArray.length; i++) {
                        if (staffTypeArray[i].equalsIgnoreCase("management")) {
                            managementStaffStatus = true;
                        } else if (staffTypeArray[i].equalsIgnoreCase("service")) {
                            serviceStaffStatus = true;
                        } else if (staffTypeArray[i].equalsIgnoreCase("sales")) {
                            salesStaffStatus = true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs even when args is null or reading failed; with a null type array, setTabs shows the
        // popup instead of tabs.
        setTabs();
    }

    /**
     * show pop up for warning messages
     * @param message contains message to be shown to the user.
     */
    public void showPopUp(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle(getResources().getString(R.string.welcome));
        // Because the dialog is not cancelable, it closes only through the OK button.
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * set tabs in the views from xml. Set the position of the tabs accordingly.
     */
    public void setTabs(){

        final TabLayoutView tabLayout = rootView.findViewById(R.id.tabs);
        if (staffTypeArray != null) {
            if (managementStaffStatus || serviceStaffStatus || salesStaffStatus) {
                // Tab order is All, Management, Sales, Service, with absent types skipped.
                // ViewPageAdapter.getItem relies on this same order to pick each page's type code.
                tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.all)));
                if (managementStaffStatus)
                    tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.management)));
                if (salesStaffStatus)
                    tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.sales)));
                if (serviceStaffStatus)
                    tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.service)));
            }
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            final ViewPager viewPager = rootView.findViewById(R.id.viewpager);
            // The tab count is read after all tabs are added, so the pager has exactly one page
            // per tab, or the one page of all staff when no known type added a tab.
            viewPager.setAdapter(new ViewPageAdapter(getChildFragmentManager(),
                    Math.max(tabLayout.getTabCount(), 1), mContext, staffs));
            // Swiping the pager moves the tab selection; the listener below handles the opposite
            // direction.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            Log.e("Position", String.valueOf(position));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.e("Postion tab", String.valueOf(tab.getPosition()));
                    // The tab text is matched against literal English words, so the title changes
                    // only when the tab string resources hold those words; setCurrentItem below
                    // runs regardless.
                    if (tab.getText().toString().equalsIgnoreCase("All")){
                        title.setText("All");
                    }else if (tab.getText().toString().equalsIgnoreCase("Management")){
                        title.setText("Management");
                    }else if(tab.getText().toString().equalsIgnoreCase("Sales")){
                        title.setText("Sales");
                    }else if (tab.getText().toString().equalsIgnoreCase("Service")){
                        title.setText("Service");
                    }
                    viewPager.setCurrentItem(tab.getPosition());
                    position = tab.getPosition();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    Log.i("", "on tab unselected team");
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    Log.i("", "on tab reselected team ");
                }
            });
        }else{
            showPopUp(getResources().getString(R.string.categoryList));

        }

    }

    /**
     * set view pager
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        /**
         * getItem takes its data from the outer fragment's arrays and flags at call time, which
         * this non-static inner class can reach.
         */
        Context context;
        int mNumOfTabs;
        List<Staffs> staffs;


        public ViewPageAdapter(FragmentManager fm, int NumOfTabs, Context context, List<Staffs> staffs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.context = context;
            this.staffs = staffs;

        }

        @Override
        public Fragment getItem(int position) {
            Log.e("mNumOfTabs", String.valueOf(mNumOfTabs));
            Bundle bundle = new Bundle();
            //Bundle from team fragments
            bundle.putStringArray("staff_type", staffTypeArray);
            bundle.putStringArray("staff_name", staffNameArray);
            bundle.putStringArray("staff_ids", staffIDArray);
            bundle.putStringArray("staff_email", staffEmailArray);
            bundle.putStringArray("staff_phone", staffPhoneArray);
            bundle.putStringArray("staff_position", staffPositionArray);
            bundle.putStringArray("staff_image", staffImageArray);

            // if no known staff type was found, show the complete list with a header
            if(!managementStaffStatus && !serviceStaffStatus && !salesStaffStatus){
                bundle.putBoolean("header", true);
                bundle.putInt("type", 0);
                bundle .putStringArray("staff_ids", staffIDArray);
                bundle.putStringArray("staff_type", staffTypeArray);
                bundle.putStringArray("staff_name", staffNameArray);
                bundle.putStringArray("staff_email", staffEmailArray);
                bundle.putStringArray("staff_phone", staffPhoneArray);
                bundle.putStringArray("staff_position", staffPositionArray);
                bundle.putStringArray("staff_image", staffImageArray);

            }else{
                if (position == 0) {
                    bundle.putInt("type", 0);
                }
                // tabs are only added for present staff types, so later positions shift
                int salesPosition = managementStaffStatus ? 2 : 1;
                int servicePosition = salesStaffStatus ? salesPosition + 1 : salesPosition;
                if (managementStaffStatus && position == 1) {
                    bundle.putInt("type", 2);
                }
                if (salesStaffStatus && position == salesPosition) {
                    bundle.putInt("type", 3);
                }
                if (serviceStaffStatus && position == servicePosition) {
                    bundle.putInt("type", 4);
                }

            }
            return AllStaffsFragment.createInstance(bundle);
        }

        @Override
        public int getCount() {
            // Fixed when setTabs builds the adapter: the tab count, or 1 when no tabs were added.
            return mNumOfTabs;
        }
    }
}

/*
 * Builds a sectioned list from four name lists in the arguments and shows it in a RecyclerView
 * through SelectSalesAdapter. Each non-empty department adds one header row, then one row per
 * name. A tap stores the name in a static field and goes back. The form then calls staffName(),
 * which returns that name once and clears it.
 */
package com.calnotro.hartnissan.fragments.referralfragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.SelectSalesAdapter;
import com.calnotro.hartnissan.listener.SalesStaffs;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.StaffDepartments;
import com.calnotro.hartnissan.model.StaffNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Sales rep picker of the referral form: the staff names by department. The picked name is read
 * back by the form through staffName() when it resumes.
 */
public class SelectSalesRepFragment extends Fragment {

    /**
     * Static so the picked name outlives this fragment after the back press; it is null whenever
     * no pick is waiting to be read.
     */
    private static String selectedStaffName;

    public interface OnItemTouchListener {
        void onCardViewTap(View v, String salesRep);
    }

    /**
     * Args: "staff_name" (the form's current rep) and the name lists "mgmt_staffs", "parts_staffs",
     * "sales_staffs", "service_staffs" ("all_staffs" is not shown).
     */
    public static Fragment createInstance(Bundle args) {
        SelectSalesRepFragment fragment = new SelectSalesRepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The name picked and not yet read, or null: a form opened later does not get it again. */
    public static String staffName() {
        String name = selectedStaffName;
        // Cleared on read, so a second call, or a form opened later, gets null instead of an
        // earlier pick.
        selectedStaffName = null;
        return name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_sales_rep, container, false);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText("Select Sales Rep");
        Bundle args = getArguments();
        List<SalesStaffs> list = new ArrayList<>();
        // Titles and keys are paired by index, so this order sets the section order: Management,
        // Sales, Service, Parts.
        String[] titles = {"Management", "Sales", "Service", "Parts"};
        String[] keys = {"mgmt_staffs", "sales_staffs", "service_staffs", "parts_staffs"};
        for (int i = 0; i < keys.length; i++) {
            addSection(list, titles[i], args.getStringArrayList(keys[i]));
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.sales_rep_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The third argument is true only when "staff_name" is neither null nor empty;
        // TextUtils.isEmpty treats both the same.
        recyclerView.setAdapter(new SelectSalesAdapter(getActivity(), list, !TextUtils.isEmpty(args.getString("staff_name")),
                new OnItemTouchListener() {
                    @Override
                    public void onCardViewTap(View v, String salesRep) {
                        // Set before the back press, so the name is already waiting when the form
                        // resumes and calls staffName().
                        selectedStaffName = salesRep;
                        getActivity().onBackPressed();
                    }
                }));
        return rootView;
    }

    private void addSection(List<SalesStaffs> list, String title, List<String> names) {
        // An empty department adds no header at all. For example, mgmt ["Ann"] and all other lists
        // empty give two rows: the "Management" header, then "Ann".
        if (!names.isEmpty()) {
            list.add(new StaffDepartments(title));
            for (String name : names) {
                list.add(new StaffNames(name));
            }
        }
    }

    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(getActivity(), "Select Sales Rep Screen", getClass().getSimpleName());
        super.onResume();
    }
}

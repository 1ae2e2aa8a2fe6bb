package com.calnotro.hartnissan.fragments.teamfragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.ItemAdapter;
import com.calnotro.hartnissan.listener.StaffItemClickListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.CategoryList;

import java.util.ArrayList;

/**
 * Lists staff members, filtered by the department type passed in the arguments
 */
public class AllStaffsFragment extends Fragment implements StaffItemClickListener {

    private View rootView;
    private LinearLayoutManager linearLayoutManager;
    private Context mContext;
    private RecyclerView rvStaffList;
    RelativeLayout root;
    ItemAdapter adapter;
    private ArrayList<CategoryList> allStaff, managementStaff, salesStaff, serviceStaff;
    private Activity context;
    private String[] staffIDS = null, staffNames = null, staffMail = null,
            staffPosition = null, staffImage = null, staffPhoneNo = null,staffType=null;
    private StaffItemClickListener staffItemClickListener;
    private static final int REQUEST_PHONE_CALL = 1;
    private String currentPhoneNumber = "";
    private int type;

    public AllStaffsFragment() {
    }

    public static AllStaffsFragment createInstance(Bundle bundle) {
        AllStaffsFragment fragment = new AllStaffsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This is a Default Method which is called as Initially
     *
     * @param inflater           LayoutInflater objects are used to inflate any XML layout files into their corresponding View
     * @param container          ViewGroup is a special view that can contain other views
     * @param savedInstanceState Using Saved Instance State Bundle we can restore the Activity View
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.all_staffs, container, false);
        context = getActivity();
        mContext = context.getApplicationContext();
        root = rootView.findViewById(R.id.staffListRootLayout);
        staffItemClickListener = this;
        initViews();
        // setStaffList reads these arrays without null checks, so a missing bundle or key makes it
        // throw. Entry i of every array describes the same person.
        Bundle bundle = getArguments();
        if (bundle != null) {
            staffIDS = bundle.getStringArray("staff_ids");
            staffNames = bundle.getStringArray("staff_name");
            staffMail = bundle.getStringArray("staff_email");
            staffPhoneNo = bundle.getStringArray("staff_phone");
            staffPosition = bundle.getStringArray("staff_position");
            staffImage = bundle.getStringArray("staff_image");
            staffType = bundle.getStringArray("staff_type");
            // 0 means all staff; 2, 3 and 4 pick management, sales or service. Any other value
            // leaves adapter null, so no list is shown.
            type = bundle.getInt("type", 0);
        }
        setStaffList();
        return rootView;

    }

    /**
     * Initializes the View Objects
     */
    private void initViews() {
        rvStaffList = rootView.findViewById(R.id.staff_list);

    }

    /**
     * Initializes the Linear Layout Manager and creates New Instance for {@link ItemAdapter} with rowsItems & context & StaffItemClickListener
     * for the staff matching the selected type, and Set the Adapter to List Of Staffs
     */
    private void setStaffList() {
        linearLayoutManager = new LinearLayoutManager(mContext);

        allStaff = new ArrayList<>();
        managementStaff = new ArrayList<>();
        salesStaff = new ArrayList<>();
        serviceStaff = new ArrayList<>();

        // The arrays are indexed by staff_name's length, so any shorter array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < staffNames.length; i++) {
            CategoryList item = new CategoryList(staffIDS[i], staffImage[i],
                    staffNames[i], staffPosition[i], staffMail[i], staffPhoneNo[i],
                    staffType[i]);

            if (type == 0) {
                allStaff.add(item);
                // A new adapter is built on every pass over the same list and only the last one is
                // kept. An empty staff_name array leaves adapter null.
                adapter = new ItemAdapter(allStaff, mContext, staffItemClickListener);
            } else if (type == 2) {
                // Matching is a whole-word comparison on staff_type that ignores case.
                if (staffType[i].equalsIgnoreCase("management"))
                    managementStaff.add(item);
                adapter = new ItemAdapter(managementStaff, mContext, staffItemClickListener);
            } else if (type == 3) {

                if (staffType[i].equalsIgnoreCase("sales"))
                    salesStaff.add(item);
                adapter = new ItemAdapter(salesStaff, mContext, staffItemClickListener);
            } else if (type == 4) {

                if (staffType[i].equalsIgnoreCase("service"))
                    serviceStaff.add(item);
                adapter = new ItemAdapter(serviceStaff, mContext, staffItemClickListener);
            }

        }

        // Reordering happens only for type 0. It reorders allStaff in place, and the adapter
        // already holds that list, so no new adapter is needed.
        if (allStaff != null && allStaff.size() > 0) {
            printArrayList(allStaff);
            rearrangeStaffOrders();
        }


        rvStaffList.setLayoutManager(linearLayoutManager);
        rvStaffList.setAdapter(adapter);

    }

    private void printArrayList(ArrayList<CategoryList> categoryLists1) {
        if (categoryLists1 != null && categoryLists1.size() > 0) {
            for (int i = 0; i < categoryLists1.size(); i++) {

            }
        }
    }

    /**
     * <p>
     * Modify Alll Staffs List to Order
     * 1. Management
     * 2. Sales
     * 3. Others
     * </p>
     */
    private void rearrangeStaffOrders() {
        try {
            ArrayList<CategoryList> managementList = new ArrayList<>();
            ArrayList<CategoryList> salesList = new ArrayList<>();
            ArrayList<CategoryList> servicesList = new ArrayList<>();


//            Condition to Arrange list - Start
            for (int i = 0; i < allStaff.size(); i++) {
                // Staff are grouped as management, then sales, then everyone else, and each group
                // keeps its original order. For example, [sales A, management B, service C]
                // becomes [B, A, C].
                if (allStaff.get(i).getStaffType().equalsIgnoreCase("management")) {
                    managementList.add(allStaff.get(i));
                } else if (allStaff.get(i).getStaffType().equalsIgnoreCase("sales")) {
                    salesList.add(allStaff.get(i));
                } else {
                    servicesList.add(allStaff.get(i));
                }
            }


//            Condition to Arrange list - End

            if (managementList.size() == 0 && salesList.size() == 0 && servicesList.size() == 0) {

                adapter = new ItemAdapter(allStaff, mContext, staffItemClickListener);

            } else {

                // The list is cleared and refilled with the same objects, so the adapter's list
                // reference stays valid.
                allStaff.clear();

                //            Merge Items by Order
                if (managementList.size() > 0)
                    allStaff.addAll(managementList);

                if (salesList.size() > 0)
                    allStaff.addAll(salesList);

                if (servicesList.size() > 0)
                    allStaff.addAll(servicesList);


            }

            printArrayList(allStaff);

        } catch (Exception e) {
            // A null staff type throws inside the loop, before the clear, so the original order is
            // kept.
            e.printStackTrace();
        }

    }

    @Override
    public void onMailListener(String mailid) {
        sendEmail(mailid);
    }

    @Override
    public void onCallListener(String phono) {
        phoneCallMethod(phono);
    }

    /**
     * Method to create new intent to send new email from device in default app
     *
     * @param mailId String name of mail
     */
    private void sendEmail(String mailId) {
        if (mailId != null && !mailId.isEmpty()) {
            Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", mailId, null));
            // The mail app opens as a separate task.
            Email.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            Email.putExtra(Intent.EXTRA_SUBJECT, "");
            Email.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(Email, "Send email..."));
        } else {
            DealershipApplication.showSnackBar(mContext, root, "Check your email address");

        }
    }

    /**
     * Method to handle Phone Call Based on SIM status & Permission
     *
     * @param phono String name of phone number to call
     */
    private void phoneCallMethod(String phono) {
        // The SIM is checked first. Without a SIM a message is shown and the number is not stored.
        if (DealershipApplication.checkSimCardStatus(getActivity())) {
            if (phono != null && !phono.isEmpty()) {

                // The number is remembered so the call can be placed again after the permission
                // dialog.
                currentPhoneNumber = phono;

                Intent phoneCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phono));
                phoneCall.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

                // ACTION_CALL needs the runtime CALL_PHONE permission. Requesting it through the
                // fragment routes the result to this fragment's onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);//request specific permission from user

                } else {
                    startActivity(phoneCall);
                }
            } else {

                DealershipApplication.showSnackBar(mContext, root, "Check your mobile no");
            }
        } else {
            String noSIM = getResources().getString(R.string.no_sim);
            DealershipApplication.showSnackBar(mContext, root, noSIM);


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PHONE_CALL && permissions.length > 0) {
            // The permission is checked again rather than read from grantResults. On grant,
            // phoneCallMethod runs again, SIM check included; on denial nothing happens.
            if (ActivityCompat.checkSelfPermission(mContext, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                if (currentPhoneNumber != null && !currentPhoneNumber.equals("")) {
                    phoneCallMethod(currentPhoneNumber);
                }
            }
        }
    }


}

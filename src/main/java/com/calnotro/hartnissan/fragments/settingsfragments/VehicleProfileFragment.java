package com.calnotro.hartnissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.VehicleListAdapter;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.DeleteVehicleResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the vehicles stored in SQLite. Tapping a row opens VehicleFormFragment. Deleting a row
 * asks for confirmation, then drops the row from the list.
 */
public class VehicleProfileFragment extends Fragment implements VehicleListAdapter.OnClickHandler {

    private View rootView;
    private RecyclerView recyclerView;
    ImageButton back_btn;
    private LinearLayoutManager linearLayoutManager;
    private Context mContext;
    private OnFragmentChangeListener mListener;
    Bundle vehicleBundle;
    private boolean addVehicleBool;
    private List<DBVehicle> vehicleList;
    static int vehicleListPosition;
    private Progress progress;
    private Dialog pDialog;
    public static int vehicleId;
    private Activity activity;

    public static Fragment createInstance() {
        return new VehicleProfileFragment();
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
        rootView = inflater.inflate(R.layout.vehicle_profile, container, false);
        activity = getActivity();
        // The application context is kept for the database, preferences and toasts, because it
        // outlives the hosting activity.
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        initViews();
        getActivity().setTitle(getResources().getString(R.string.vehicle_info));
        checkVehicleProfile();
        return rootView;

    }

    /**
     * Initializes the View Objects
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.vehicleList);
        addVehicleBool = false;
        // The back button belongs to the activity layout, not to rootView. Each time this fragment
        // is created it replaces that button's click listener.
        back_btn = getActivity().findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click that arrives after the fragment has been detached.
                if (getActivity()!=null)
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
    }

    /**
     * Check whether any Vehicles in SQLite Database
     */
    private void checkVehicleProfile() {
        vehicleList = DatabaseManager.getInstance(mContext).listVehicle();
        setVehicle(vehicleList);
    }

    /**
     * Initializes the Linear Layout Manager and creates New Instance for {@link VehicleListAdapter} with addVehicleBool & list & this
     * and Set the Adapter to List Of Vehicles. Adding a vehicle is offered while fewer than 3 vehicles exist.
     *
     * @param list List of Vehicles
     */
    private void setVehicle(List<DBVehicle> list) {
        vehicleBundle = new Bundle();
        // Every form opened from this screen receives "vehicleBool" set to false.
        vehicleBundle.putBoolean("vehicleBool", false);
        // On an empty list no adapter is attached, so the RecyclerView shows no rows at all.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                Log.d("vehicleId", vehicleList.get(i).getId().toString());
            }
            // The add entry is offered only below three vehicles. For example, 2 vehicles give
            // true and 3 give false.
            if (list.size() < 3) {
                addVehicleBool = true;
            } else {
                addVehicleBool = false;
            }

            linearLayoutManager = new LinearLayoutManager(mContext);
            adapter = new VehicleListAdapter(addVehicleBool, list, this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement OnFragmentChangeListener, the cast fails and is only
            // logged. mListener then stays null.
            mListener = (OnFragmentChangeListener) activity;

        } catch (ClassCastException e) {
            Log.i("", "vechileProfileEx :  " + e);
        }
    }

    VehicleListAdapter adapter;

    @Override
    public void onVehicleClicked(int vehicleListPosition) {
        // With adding enabled, the position one past the last vehicle is the add entry. For
        // example, with 2 vehicles, position 2 opens an empty form with index 0.
        if (addVehicleBool && vehicleListPosition == vehicleList.size()) {
            mListener.fragmentChange(VehicleFormFragment.createInstance(null, 0, vehicleBundle));
        } else {
            mListener.fragmentChange(VehicleFormFragment.createInstance(vehicleList.get(vehicleListPosition), vehicleListPosition, vehicleBundle));
        }

    }

    /**
     * Function to handle Vehicle Delete operation. This function show Alert Dialog with CANCEL & DELETE Option
     * Once choose Delete option the delete request is sent to the server (when a user is logged in and online);
     * the vehicle leaves the list and the SQLite entry is deleted once the server confirms.
     *
     * @param position
     */
    @Override
    public void onDeleteClicked(final int position) {
        // getId() is unboxed in the comparison below, so a null id throws. An id of 0 skips the
        // dialog entirely.
        final Long vehicleIdToDelete = vehicleList.get(position).getId();
        Log.d("vehicleId", vehicleList.get(position).getId().toString());
        if (vehicleIdToDelete != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(Html.fromHtml("<font color='#000000'>Delete Vehicle</font>"));
            builder.setMessage(Html.fromHtml("<font color='#000000'>Are you sure you want to delete this vehicle?</font>"));
            builder.setCancelable(false);
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A stored user_id of 0 means no user, so no request is sent.
                    int usrId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
                    if (usrId != 0)
                        if (DealershipApplication.isConnection(activity))
                            callVehicleProfileDeleteAPI(usrId, vehicleIdToDelete, position);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            // This is logged as soon as the dialog is shown, before the user chooses.
            Log.d("Deleted=>", "item at position" + position + "is deleted");
        }


    }

    private void callVehicleProfileDeleteAPI(int usrId, final Long vehicleIdToDelete, final int position) {
        // The dialog is dismissed in the response callback and in the error callback.
        pDialog = progress.showProgress();
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("webservice", "DeleteVehicleProfile");
            jsonRequest.put("userId", usrId);
            // userId is sent as a number and vehicleId as a string.
            jsonRequest.put("vehicleId", vehicleIdToDelete.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The request JSON is placed as raw text in the json query parameter of a GET.
        String URL = "https://uat.autoportal.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonRequest.toString();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer empty");

        GsonRequest<DeleteVehicleResponse> deleteVehicleRequest = new GsonRequest<DeleteVehicleResponse>(Request.Method.GET,
                URL, DeleteVehicleResponse.class, headers,
                new Response.Listener<DeleteVehicleResponse>() {
                    @Override
                    public void onResponse(DeleteVehicleResponse response) {
                        // A result code of "0" is the only one that deletes the SQLite row and
                        // the list row. Removing one of three vehicles leaves two, which allows
                        // the add entry again.
                        if (response.getResultCode().equals("0")) {
                            DatabaseManager.getInstance(mContext).deleteVehicleById(vehicleIdToDelete);
                            Log.d("Delete Status", "DELETE VEHICLE FROM SERVER ==> Success!");
                            vehicleList.remove(position);
                            addVehicleBool = true;
                            adapter.notifyDataSetChanged();
                            Toast.makeText(mContext, "Vehicle Details Deleted Successfully!", Toast.LENGTH_SHORT).show();
                        }
                        progress.dismissProgress(pDialog);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("response", "error");
                // The progress dialog is dismissed only for a non-null error.
                if (error!=null){
                    Toast.makeText(mContext,"Network issue please try after some time",Toast.LENGTH_SHORT).show();
                    progress.dismissProgress(pDialog);
                }
            }
        }, null);
        DealershipApplication.getInstance().addToRequestQueue(deleteVehicleRequest, "news_category");
    }

    @Override
    public void onResume() {
        // The screen is logged before super.onResume() runs.
        DealershipApplication.logCurrentScreenInFirebase(activity,"Vehicle Listing Screen",getClass().getSimpleName());
        super.onResume();
    }

}

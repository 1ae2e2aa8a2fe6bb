/*
 * Shows the driver's main licence and up to three stored licence plates, and lets the user open,
 * add or delete them. On each resume the plates are read from the local licence database into
 * three parallel lists, and those lists decide which plate rows are shown and what data each row's
 * tap passes on. Whether a main licence exists is read from the "Licence_info" preferences, and
 * adding a plate is refused until it does. Taps on rows hand a new editor fragment to the host
 * activity through its change listener. Each delete asks for confirmation, sends a soft-delete
 * request to the backend, and only after a "0" result clears the preferences (main licence) or
 * removes the local database row and rebuilds the list (plates).
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBLicenceInfo;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseLicenceManager;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ResultCodeResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so every tappable row and delete icon is routed through
 * the single id switch in onClick.
 */
public class DriverInfoFragment extends Fragment implements View.OnClickListener {

    SharedPreferences.Editor editor;
    List<DBLicenceInfo> licence;
    private Activity activity;
    private Context mContext;
    private OnFragmentChangeListener mListener;
    private View rootView;
    private SharedPreferences myPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * mainLicenceRow is the listRL view, addPlateRow is listRL1, and listRL01 to listRL03 show
     * plates one to three in database order.
     */
    private RelativeLayout mainLicenceRow, listRL01, addPlateRow, listRL02, listRL03;
    RelativeLayout profileRoot;
    private Progress progress;
    private Dialog pDialog;
    private TextView first, second, third;
    /**
     * licensePlateNo, licenseID and licenseExpiry are parallel: index i in each belongs to the
     * same stored plate, filled by listLicence and read by onClick and the delete handlers.
     */
    private ArrayList<String> licensePlateNo;
    private ArrayList<String> licenseID;
    private ArrayList<String> licenseExpiry;
    private IDatabaseLicenceManager databaseManager;
    private ImageView imgDeleteFirstLicense, imgDeleteSecondLicense, imgDeleteThirdLicense, imgDeleteMainLicense;
    Toolbar toolbar;
    TextView title;

    /**
     * Takes no arguments; the plate list is loaded later, in onResume, rather than passed in.
     */
    public static Fragment createInstance() {
        return new DriverInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater
                .inflate(R.layout.activity_licence_info, container, false);
        activity = getActivity();
        getActivity().setTitle(getResources().getString(R.string.driver_info));
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        initViews();
        // The header title view lives in the host activity and is looked up in initViews, so this
        // has to run after initViews.
        title.setText("Driver's Info");
        return rootView;
    }

    /**
     * Binds views, opens the "Licence_info" preferences with their shared editor, and styles the
     * main row from the saved plate; it does not load the plate list, which onResume does.
     */
    private void initViews() {
        myPrefs = activity.getSharedPreferences("Licence_info", Context.MODE_PRIVATE);
        prefsEditor = myPrefs.edit();
        licensePlateNo = new ArrayList<>();
        licenseID = new ArrayList<>();
        licenseExpiry = new ArrayList<>();
        profileRoot = rootView.findViewById(R.id.driverRootLayout);
        mainLicenceRow = rootView.findViewById(R.id.listRL);
        mainLicenceRow.setVisibility(View.VISIBLE);
        addPlateRow = rootView.findViewById(R.id.listRL1);
        addPlateRow.setVisibility(View.VISIBLE);
        listRL01 = (RelativeLayout) rootView.findViewById(R.id.listRL01);
        listRL02 = rootView.findViewById(R.id.listRL02);
        listRL03 = rootView.findViewById(R.id.listRL03);
        imgDeleteFirstLicense = rootView.findViewById(R.id.img_delete_first_license);
        imgDeleteSecondLicense = rootView.findViewById(R.id.img_delete_second_license);
        imgDeleteThirdLicense = rootView.findViewById(R.id.img_delete_third_license);
        imgDeleteMainLicense = rootView.findViewById(R.id.img_delete_main_license);

        // An empty or missing "license_plate" value means no main licence: the delete icon is
        // hidden and the arrow background marks the row as something to tap and fill in.
        if (myPrefs.getString("license_plate", "").equals("")) {
            imgDeleteMainLicense.setVisibility(View.GONE);
            mainLicenceRow.setBackground(activity.getResources().getDrawable(R.drawable.input_box_arrow));
        } else {
            mainLicenceRow.setBackground(activity.getResources().getDrawable(R.drawable.input_box));
            imgDeleteMainLicense.setVisibility(View.VISIBLE);
        }
        first = (TextView) rootView.findViewById(R.id.first);
        second = (TextView) rootView.findViewById(R.id.second);
        third = (TextView) rootView.findViewById(R.id.third);
        // The toolbar and header text are looked up in the activity, not in rootView, because they
        // belong to the host's layout.
        toolbar = getActivity().findViewById(R.id.toolbar);
        title = getActivity().findViewById(R.id.headerText);
        listRL01.setOnClickListener(this);
        listRL02.setOnClickListener(this);
        listRL03.setOnClickListener(this);
        mainLicenceRow.setOnClickListener(this);
        addPlateRow.setOnClickListener(this);
        imgDeleteFirstLicense.setOnClickListener(this);
        imgDeleteSecondLicense.setOnClickListener(this);
        imgDeleteThirdLicense.setOnClickListener(this);
        imgDeleteMainLicense.setOnClickListener(this);
        databaseManager = DatabaseManager.getInstance(mContext);
    }


    @Override
    public void onResume() {
        // Records this screen through the application class before the normal resume work.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Drivers Info Screen", getClass().getSimpleName());
        super.onResume();
        // Reloading on every resume lets plates added, edited or deleted in the editor fragments
        // show up when the user comes back here.
        listLicence();
    }

    /**
     * Rebuilds the parallel lists from the database and shows one row per plate, with the add row
     * shown only while fewer than three plates exist.
     */
    public void listLicence() {

        List<DBLicenceInfo> licence = databaseManager.getLicence();
        // Clearing first keeps repeated resumes from appending the same plates again, which would
        // shift every index used by onClick.
        licensePlateNo.clear();
        licenseID.clear();
        licenseExpiry.clear();

        // A null result leaves the rows as they already were.
        if (licence != null) {
            // Only one to three plates fill the rows; zero plates or more than three fall to the
            // else branch, which hides all plate rows.
            if (licence.size() > 0
                    && licence.size() <= 3) {

                for (int i = 0; i < licence.size(); i++) {
                    licensePlateNo.add(licence.get(i).getDriverlicense());
                    licenseID.add(licence.get(i).getId());
                    licenseExpiry.add(licence.get(i).getDriverexpirydate());
                }

                // For example, two stored plates show rows one and two with labels "License Plate
                // #1- " and "#2- " plus the add row; three plates hide the add row, which caps the
                // list at three.
                if (licence.size() == 1) {
                    listRL01.setVisibility(View.VISIBLE);
                    first.setText("License Plate #1- " + licensePlateNo.get(0));
                    listRL02.setVisibility(View.GONE);
                    listRL03.setVisibility(View.GONE);
                    addPlateRow.setVisibility(View.VISIBLE);
                } else if (licence.size() == 2) {
                    first.setText("License Plate #1- " + licensePlateNo.get(0));
                    second.setText("License Plate #2- " + licensePlateNo.get(1));
                    listRL01.setVisibility(View.VISIBLE);
                    listRL02.setVisibility(View.VISIBLE);
                    listRL03.setVisibility(View.GONE);
                    addPlateRow.setVisibility(View.VISIBLE);
                } else if (licence.size() == 3) {
                    first.setText("License Plate #1- " + licensePlateNo.get(0));
                    second.setText("License Plate #2- " + licensePlateNo.get(1));
                    third.setText("License Plate #3- " + licensePlateNo.get(2));
                    listRL01.setVisibility(View.VISIBLE);
                    listRL02.setVisibility(View.VISIBLE);
                    listRL03.setVisibility(View.VISIBLE);
                    addPlateRow.setVisibility(View.GONE);
                }
            } else {
                // Covers both an empty list and more than three plates: every plate row is hidden
                // and only the add row stays.
                listRL01.setVisibility(View.GONE);
                listRL02.setVisibility(View.GONE);
                listRL03.setVisibility(View.GONE);
                addPlateRow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("Inventory search : ", e + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Plate-row and delete-icon cases index the lists by row position, which holds only
        // because listLicence shows row N just when at least N entries were loaded.
        switch (v.getId()) {

            // These bundle keys are what DriverLicenceFragment reads; "visible" true and the
            // stored id mark this as an existing plate to view or edit.
            case R.id.listRL01:
                Bundle bundle1 = new Bundle();
                bundle1.putString("info_values", licensePlateNo.get(0));
                bundle1.putString("heading", "1");
                bundle1.putString("insertId", licenseID.get(0));
                bundle1.putString("expiry", licenseExpiry.get(0));
                bundle1.putBoolean("visible", true);
                mListener.fragmentChange(DriverLicenceFragment.createInstance(
                        bundle1));
                break;

            case R.id.listRL02:
                Bundle bundle2 = new Bundle();
                bundle2.putString("info_values", licensePlateNo.get(1));
                bundle2.putString("heading", "2");
                bundle2.putString("insertId", licenseID.get(1));
                bundle2.putString("expiry", licenseExpiry.get(1));
                bundle2.putBoolean("visible", true);
                mListener.fragmentChange(DriverLicenceFragment.createInstance(
                        bundle2));
                break;

            case R.id.listRL03:
                Bundle bundle3 = new Bundle();
                bundle3.putString("info_values", licensePlateNo.get(2));
                bundle3.putString("heading", "3");
                bundle3.putString("insertId", licenseID.get(2));
                bundle3.putString("expiry", licenseExpiry.get(2));
                bundle3.putBoolean("visible", true);
                mListener.fragmentChange(DriverLicenceFragment.createInstance(
                        bundle3));
                break;

            // The main licence is edited in its own fragment; its heading and visibility flag go
            // through the shared preferences, not a bundle.
            case R.id.listRL:
                mListener.fragmentChange(DriverLicenceInfoFirstFragment.createInstance());
                prefsEditor.putBoolean("visible", false);
                prefsEditor.putString("heading", "License Info");
                prefsEditor.commit();
                break;

            case R.id.listRL1:
                // A plate can only be added after a main licence has been saved, so the saved
                // plate string acts as the gate.
                String mainLicence = myPrefs.getString("license_plate", "");
                // The new entry's id is made from the current time of day (H, M and S, two digits each)
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                int second = c.get(Calendar.SECOND);
                String currentTime = String.format("%02d%02d%02d", hour, minute, second);
                // Worked example: 14:05:07 gives "140507", so the id is 140507; midnight gives
                // "000000", or 0. The largest possible value is 235959, which fits in an int.
                int uniqueId = Integer.parseInt(currentTime);
                if (mainLicence.length() > 0) {
                    Bundle bundle = new Bundle();
                    // A new entry starts with an empty value, the literal strings "null" and
                    // "Nill" as heading and expiry, "visible" false, and the time-based id as its
                    // insert id.
                    bundle.putString("info_values", "");
                    bundle.putString("heading", "null");
                    bundle.putString("expiry", "Nill");
                    bundle.putBoolean("visible", false);
                    bundle.putString("insertId", "" + uniqueId);
                    mListener.fragmentChange(DriverLicenceFragment.createInstance(
                            bundle));
                } else {
                    // Without a main licence, a snackbar asks the user to create one first and no
                    // fragment is opened.
                    DealershipApplication.showSnackBar(mContext, profileRoot,
                            getResources().getString(R.string.create_license_info));
                }
                break;

            case R.id.img_delete_first_license:
                // The third argument is the profile key sent to the server; plates use "plate1" to
                // "plate3" by row position.
                callDeleteLicenseProfileAPI(listRL01, licenseID.get(0), "plate1");
                break;

            case R.id.img_delete_second_license:
                callDeleteLicenseProfileAPI(listRL02, licenseID.get(1), "plate2");
                break;

            case R.id.img_delete_third_license:
                callDeleteLicenseProfileAPI(listRL03, licenseID.get(2), "plate3");
                break;

            case R.id.img_delete_main_license:
                // The main licence is kept in preferences rather than the database, so it has no
                // row id and an empty one is passed.
                callDeleteLicenseProfileAPI(mainLicenceRow, "", "licence");
                break;
        }
    }

    /**
     * Shows a confirmation dialog and, on Delete, sends the soft-delete request; the row, id and
     * profile key are captured for the response handler, which picks between the preference path
     * and the local database path.
     */
    private void callDeleteLicenseProfileAPI(final RelativeLayout layoutToHideAfterDelete, final String deleteId, final String profileToDelete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Delete Licence");

        if (profileToDelete.equals("licence"))
            builder.setMessage("Are you sure you want to delete this license?");
        else
            builder.setMessage("Are you sure you want to delete this license?");
        builder.setPositiveButton(
                "Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // When offline no request is built, the progress dialog is never shown,
                        // and only a toast is displayed.
                        if (DealershipApplication.isConnection(activity)) {
                            JSONObject jsonparams = new JSONObject();
                            try {
                                // Falls back to 0 when no user id has been saved.
                                int user_id = SharedDataUtils.getPreferences(mContext, "user_id", 0);
                                jsonparams.put("webservice", "softDeleteProfile");
                                jsonparams.put("userId", user_id);
                                jsonparams.put("deleteDriversProfile", profileToDelete);
                                // The whole JSON object travels in the "json" query parameter of a
                                // GET request rather than in a body.
                                String ConfigData = jsonparams.toString();
                                String url = "https://uat.app-backend.example/api/WebserviceMasterController.php?db_name="
                                        + DealershipApplication.getAPIDatabaseName() +
                                        "&json=" + ConfigData;
                                // Spaces in the URL, such as any in the database name, become %20
                                // so the request line stays valid.
                                String urlNew = url.replaceAll(" ", "%20");

                                GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, urlNew, ResultCodeResponse.class,
                                        null,
                                        new Response.Listener<ResultCodeResponse>() {
                                            @Override
                                            public void onResponse(ResultCodeResponse response) {
                                                progress.dismissProgress(pDialog);
                                                // A result code of "0" means the server accepted the
                                                // delete; any other code leaves both the preferences
                                                // and the database untouched.
                                                if (response.getResultCode().equals("0")) {
                                                    // Clearing both plate keys puts the screen in the
                                                    // same state that initViews treats as no main
                                                    // licence, so the next visit shows the arrow row and
                                                    // blocks adding plates.
                                                    if (profileToDelete.equals("licence")) {
                                                        imgDeleteMainLicense.setVisibility(View.GONE);
                                                        // View.setBackground exists only from API 16, hence
                                                        // the version check.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                                            mainLicenceRow.setBackground(activity.getResources().getDrawable(R.drawable.input_box_arrow));
                                                        myPrefs = activity.getSharedPreferences("Licence_info", Context.MODE_PRIVATE);
                                                        editor = myPrefs.edit();
                                                        prefsEditor.putString("license_plate", "");
                                                        prefsEditor.putString("license_plate_explanation", "");
                                                        prefsEditor.commit();
                                                        Toast.makeText(activity, "Licence deleted successfully", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // For a plate, the local row is removed only after
                                                        // the server confirms, so the two stay in step.
                                                        deleteLicensefromLocalDB(layoutToHideAfterDelete, deleteId);
                                                    }
                                                } else {
                                                    Toast.makeText(activity, "Unable to Delete, Something Went Wrong!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // The progress dialog is dismissed on failure as well, so
                                        // it never stays on screen after the request ends.
                                        progress.dismissProgress(pDialog);
                                        Log.i("response", "error");
                                        if (error != null) {
                                            Toast.makeText(mContext, "Something Went Wrong unable to do this Action!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, null);
                                // The progress dialog opens just before queuing, and pDialog holds
                                // it for whichever callback runs.
                                pDialog = progress.showProgress();
                                // The request is queued under the "user_profile_category" tag.
                                DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "user_profile_category");

                            } catch (JSONException e) {
                                // A JSONException from building the parameters is only logged;
                                // nothing is queued and no progress is shown.
                                Log.d("TAG", e.getMessage());
                            }
                        } else {
                            Toast.makeText(activity, "Please Connect to Internet for Performing delete Action!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond the dialog's own dismissal.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deletes one plate by its stored id, then rebuilds the list from the database so the
     * remaining plates move up.
     */
    private void deleteLicensefromLocalDB(RelativeLayout layoutToHideAfterDelete, String deleteId) {
        if (databaseManager.deleteLicenceById(deleteId)) {
            Toast.makeText(activity, "Successfully deleted the License Plate", Toast.LENGTH_SHORT).show();
            // Hiding the row first gives immediate feedback; listLicence then sets every row's
            // visibility again from the fresh data.
            layoutToHideAfterDelete.setVisibility(View.GONE);
            // After the rebuild the indices shift: deleting plate one of three makes the former
            // plate two index 0, shown in row one.
            listLicence();
        } else {
            // A failed local delete after the server already confirmed still leaves the row and
            // the lists as they were.
            Toast.makeText(activity, "Unable to delete the License Plate", Toast.LENGTH_SHORT).show();
        }
    }
}

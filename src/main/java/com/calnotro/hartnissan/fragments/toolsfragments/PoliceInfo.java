/*
 * Edits and submits the police details of one collision record: officer name, phone, badge and
 * report number. The record id comes in through createInstance or setVal and is kept in the
 * fragment arguments. onCreateView reads the id back, opens the accident database and fills the
 * fields from the stored row unless the id is -1. Tapping submit checks connectivity, captures the
 * trimmed field text and sends it as an encoded JSON query parameter in an authorised GET request.
 * Only a response with result code 0 writes those same values and the returned CollisionID to the
 * local row and to shared preferences, then selects the tab at index 3.
 */
package com.calnotro.hartnissan.fragments.toolsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseAccidentManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoliceInfo extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    private View rootView;
    private Activity activity;
    Toolbar toolbar;
    TextView title;
    private Context mContext;
    private String token;
    private EditText etOfficerNameEdit, etPhoneNumberEdit, etBadgeEdit, etReportEdit;
    /**
     * Trimmed text captured by validation. The response handler reads these fields later to write
     * the local row, so the row gets the values that were sent, not whatever the user typed after
     * tapping submit.
     */
    private String officerNameValue, phoneNumberValue, badgeValue, reportValue;
    private Button save;
    private TextInputLayout tiOfficerNameError, tiPhoneNumberError, tiBadgeError, tiReportError;
    private Progress progress;
    private Dialog pDialog;
    RelativeLayout root;
    private IDatabaseAccidentManager databaseManager;
    /**
     * Accident row id. The value -1 means no row exists yet: setDefaultvalues then leaves the
     * fields empty, and storeLocalDbInPoliceInfo inserts instead of updating.
     */
    private long idValue;
    /**
     * Read from preferences, with 0 when the key is absent, and sent as the userId parameter.
     */
    private int userId;

    public static PoliceInfo createInstance(long id) {
        PoliceInfo policeInfo = new PoliceInfo();
        policeInfo.setId(id);
        return policeInfo;
    }

    /**
     * The argument bundle is created only when absent, so any other arguments already set are kept
     * and a repeat call just overwrites the "idValue" key.
     */
    private void setId(long id) {
        this.idValue = id;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putLong("idValue", id);
    }

    /**
     * Public entry point for setting the record id on an existing instance; it goes through the
     * same argument storage as createInstance.
     */
    public void setVal(long id) {
        setId(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.police_info, container, false);
        // The id is read back from the arguments, which a fragment the system recreates keeps.
        if (getArguments() != null) idValue = getArguments().getLong("idValue");
        activity = getActivity();
        mContext = activity.getApplicationContext();
        databaseManager = DatabaseManager.getInstance(mContext);
        initView();
        return rootView;
    }

    private void initView() {
        progress = new Progress(activity);
        root = rootView.findViewById(R.id.policeRootLayout);
        // The token is read once here and reused for the Authorization header of every submit made
        // from this view.
        this.token = SharedDataUtils.getPreferences(mContext, "access_token_app", null);
        this.userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        etOfficerNameEdit = rootView.findViewById(R.id.officerName);
        etPhoneNumberEdit = rootView.findViewById(R.id.phoneNumber);
        etBadgeEdit = rootView.findViewById(R.id.badge);
        etReportEdit = rootView.findViewById(R.id.report);
        tiOfficerNameError = rootView.findViewById(R.id.officer_layout);
        tiPhoneNumberError = rootView.findViewById(R.id.phoneNo_layout);
        tiBadgeError = rootView.findViewById(R.id.badge_layout);
        tiReportError = rootView.findViewById(R.id.report_layout);
        setDefaultvalues();
        save = rootView.findViewById(R.id.submit);
        save.setOnClickListener(this);
    }

    /**
     * Each field is filled only when its stored column is non-null, so an empty column leaves the
     * field with the layout's own text.
     */
    private void setDefaultvalues() {
        DBAccident data = databaseManager.getAccidentById(idValue);
        if (idValue != -1) {
            if (data.getCollision_police_name() != null) {
                Log.i(" other driver name : ", data.getCollision_police_name());
                etOfficerNameEdit.setText(data.getCollision_police_name());
            }
            if (data.getCollision_police_phone() != null) {
                etPhoneNumberEdit.setText(data.getCollision_police_phone());
            }
            if (data.getCollision_police_batch() != null) {
                etBadgeEdit.setText(data.getCollision_police_batch());
            }
            if (data.getCollision_police_report_number() != null) {
                etReportEdit.setText(data.getCollision_police_report_number());
            }
        } else {
            Log.i("create new collision : ", " create success");
        }
    }

    @Override
    public void onClick(View v) {
        // Offline, only a snackbar is shown: no field is read and no request is queued.
        if (DealershipApplication.isConnection(mContext)) {
            validation();
        } else {
            DealershipApplication.showSnackBar(mContext, root, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Clears any error shown on the four input layouts, then captures the trimmed text. No field
     * is rejected, so empty strings are sent as they are; for example, "  12 " is sent as "12".
     */
    private void validation() {
        tiOfficerNameError.setErrorEnabled(false);
        tiPhoneNumberError.setErrorEnabled(false);
        tiBadgeError.setErrorEnabled(false);
        tiReportError.setErrorEnabled(false);
        officerNameValue = etOfficerNameEdit.getText().toString().trim();
        phoneNumberValue = etPhoneNumberEdit.getText().toString().trim();
        badgeValue = etBadgeEdit.getText().toString().trim();
        reportValue = etReportEdit.getText().toString().trim();
        updatePoliceInfo();
    }

    private void updatePoliceInfo() {
        JSONObject jObjParams = new JSONObject();
        try {
            jObjParams.put("userId", userId);
            // CollisionID is saved in preferences by an earlier successful submit. When none is
            // stored the default 0 comes back, and the key is left out of the payload.
            if (SharedDataUtils.getPreferences(mContext, "CollisionID", 0) != 0) {
                jObjParams.put("CollisionID", SharedDataUtils.getPreferences(mContext, "CollisionID", 0));
            }
            jObjParams.put("webservice", "submitPoliceInfo");
            jObjParams.put("CollisionPoliceName", officerNameValue);
            jObjParams.put("CollisionPolicePhone", phoneNumberValue);
            jObjParams.put("CollisionPoliceBatch", badgeValue);
            jObjParams.put("PersonalProfileCollisionNo", "1");
            jObjParams.put("CollisionNo", "3");
            jObjParams.put("CollisionPoliceReportNumber", reportValue);
            String parameters = jObjParams.toString();
            // The JSON payload is sent as a query parameter, so it is percent-encoded
            String url = "https://uat.autoportal.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(parameters);
            // Uri.encode has already turned any spaces in the payload into %20, so this
            // replacement only affects spaces coming from the database name.
            url = url.replaceAll(" ", "%20");
            Log.i("URl :: ", url);
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);
            // The response is parsed into ProfileResponse, and the bearer token goes in the
            // headers map rather than the URL.
            GsonRequest request = new GsonRequest<>(Request.Method.GET, url, ProfileResponse.class,
                    headers, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse response) {
                    Log.i("Response ", "Success ");
                    // The dialog is dismissed before the result code is checked, so it closes on
                    // every successful HTTP response, including ones the server marks as failed.
                    progress.dismissProgress(pDialog);
                    // Only a result code of 0 shows the confirmation, saves the CollisionID,
                    // writes the local row and opens the next tab.
                    if (response.getResultCode() == 0) {
                        DealershipApplication.showSnackBar(mContext, root, "Police info has been updated");
                    SharedDataUtils.savePreferences(mContext, "CollisionID", response.getCollisionID());
                    // This runs after the preference write; storeLocalDbInPoliceInfo reads the
                    // CollisionID from the response itself, not from preferences.
                    storeLocalDbInPoliceInfo(response);
                    ((TabLayout) getActivity().findViewById(R.id.tabs)).getTabAt(3).select();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismissProgress(pDialog);
                    Log.i("PolicyInfo response", "error");
                    if (error != null) {
                        DealershipApplication.showSnackBar(mContext, root, "Network issue please try after some time");
                    }
                }
            }, null);
            // The dialog is shown only after the payload has been built, so a JSONException never
            // leaves a dialog open. Both listeners dismiss it.
            pDialog = progress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(request, "policy_category");
        } catch (JSONException e) {
            // A JSON build failure is only logged; no request is sent and the user sees nothing.
            Log.i("", "policy info " + e);
        }
    }

    /**
     * Copies the sent values and the server's CollisionID into the row for idValue. For an
     * existing row (id not -1) it sets the id and updates that row; for -1 it inserts the row as a
     * new record.
     */
    private void storeLocalDbInPoliceInfo(ProfileResponse response) {
        DBAccident data = databaseManager.getAccidentById(idValue);
        data.setCollision_police_name(officerNameValue);
        data.setCollision_police_phone(phoneNumberValue);
        data.setCollision_police_batch(badgeValue);
        data.setCollision_police_report_number(reportValue);
        data.setCollision_id((long) response.getCollisionID());
        if (idValue != -1) {
            data.setId(idValue);
            databaseManager.updateAccidentIfo(data);
        } else {
            databaseManager.insertAccidentInfo(data);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Removes the error from the layout that matches the focused field once that field has any
        // text. Any view id not listed falls to the report field.
        switch (v.getId()) {
            case R.id.officerName:
                if (etOfficerNameEdit.getText().length() > 0) {
                    tiOfficerNameError.setErrorEnabled(false);
                }
                break;
            case R.id.badge:
                if (etBadgeEdit.getText().length() > 0) {
                    tiBadgeError.setErrorEnabled(false);
                }
                break;
            case R.id.phoneNumber:
                if (etPhoneNumberEdit.getText().length() > 0) {
                    tiPhoneNumberError.setErrorEnabled(false);
                }
                break;
            default:
                if (etReportEdit.getText().length() > 0) {
                    tiReportError.setErrorEnabled(false);
                }
        }
    }

    @Override
    public void onResume() {
        // The screen is logged for analytics before the superclass resume runs.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Police Info Screen", getClass().getSimpleName());
        super.onResume();
    }
}

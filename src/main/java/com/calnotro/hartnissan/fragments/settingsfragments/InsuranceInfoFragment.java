/*
 * Shows and edits the signed-in user's insurance details (vendor, policy number, agent name,
 * phone, email) and keeps them in step with a remote web service and a local database.
 * onCreateView wires the views, then fills the form from the first locally stored insurance row
 * for the user id read from preferences. The update button runs a connectivity check, then a chain
 * of field checks that stops at the first failing field. Only when every check passes is the form
 * sent as a GET request carrying its JSON payload in the query string, and a zero result code then
 * updates or inserts the local row. Delete asks for confirmation, calls the service, and removes
 * the local row only after a "0" result code.
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBInsurance;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseInsuranceManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.model.ResultCodeResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceInfoFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context mContext;
    private Activity activity;
    private EditText policyVendor, policyNo, agentName, agentNo, agentEmail;
    private TextInputLayout policyVendorLayout, policyNoLayout, agentNameLayout, agentNoLayout, agentEmailLayout;
    /**
     * Trimmed snapshots of the fields, taken by validateInsuranceInfo and read later by
     * savePolicyInfo and setInsurance, so they hold whatever was typed at the last submit, not the
     * live field text.
     */
    private String policyVendorText, policyNoText, agentNameText, agentNoText, agentEmailText;
    private Button update, btnDeleteInsurance;
    /**
     * Read from preferences at the end of initViews, falling back to 0 when no id is stored.
     */
    private int userId;
    private Progress progress;
    /**
     * Dialog returned by showProgress; both the response and error callbacks dismiss it, whichever
     * runs.
     */
    private Dialog pDialog;
    private List<DBInsurance> insuranceList;
    private IDatabaseInsuranceManager databaseManager;
    /**
     * Set true only when a stored row was loaded into the form; it picks the "Updated" versus
     * "Created" message after a save.
     */
    boolean existingInsuranceInfo;
    /**
     * Toolbar and title come from the host activity's layout, not from rootView, so they depend on
     * the activity providing those ids.
     */
    Toolbar toolbar;
    TextView title;
    RelativeLayout profileRoot;


    public static Fragment createInstance() {
        return new InsuranceInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.insurance_info, container, false);

        mContext = getActivity();
        activity = getActivity();
        databaseManager = DatabaseManager.getInstance(mContext);
        // initViews must run first: it assigns title, used on the next line, and sets userId,
        // which checkInsurance needs.
        initViews();
        title.setText("Insurance Info");


        checkInsurance();
        return rootView;
    }

    private void initViews() {


        policyVendor = (EditText) rootView.findViewById(R.id.policy_vendor);
        policyNo = (EditText) rootView.findViewById(R.id.policy_no);
        agentName = (EditText) rootView.findViewById(R.id.agent_name);
        agentNo = (EditText) rootView.findViewById(R.id.agent_phone);
        agentEmail = (EditText) rootView.findViewById(R.id.agent_mail);

        policyVendorLayout = (TextInputLayout) rootView.findViewById(R.id.policy_vendor_layout);
        policyNoLayout = (TextInputLayout) rootView.findViewById(R.id.policy_no_layout);
        agentNameLayout = (TextInputLayout) rootView.findViewById(R.id.agent_name_layout);
        agentNoLayout = (TextInputLayout) rootView.findViewById(R.id.agent_phone_layout);
        agentEmailLayout = (TextInputLayout) rootView.findViewById(R.id.agent_mail_layout);
        btnDeleteInsurance = (Button) rootView.findViewById(R.id.btn_delete_insurance);

        toolbar=getActivity().findViewById(R.id.toolbar);
        title=getActivity().findViewById(R.id.headerText);
        profileRoot = (RelativeLayout) rootView.findViewById(R.id.insuranceRootLayout);

        update = (Button) rootView.findViewById(R.id.update);
        update.setOnClickListener(this);
        btnDeleteInsurance.setOnClickListener(this);

        // Clears the error on any focus change, gaining or losing, once the field is non-empty;
        // the agent name listener below acts only when focus is lost.
        policyVendor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(policyVendor.getText().length() > 0){
                    policyVendorLayout.setErrorEnabled(false);
                }
            }
        });

        policyNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(policyNo.getText().length() > 0){
                    policyNoLayout.setErrorEnabled(false);
                }
            }
        });

        agentName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && agentName.getText().length() > 0){
                    agentNameLayout.setErrorEnabled(false);
                }
            }
        });

        // Formats the agent phone number as XXX-XXX-XXXX while typing
        agentNo.addTextChangedListener(new TextWatcher() {
            // Stays true after any deletion until a dash is auto-inserted at length 3 or 7, which
            // is what lets the block at the end re-insert dashes while retyping.
            boolean isBackspacePressed = false;
            int prevL = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length before the edit; comparing it with the length after tells typing (grows)
                // from deleting (shrinks).
                prevL = (agentNo.getText().toString()).length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.toString().length();

                String curr = agentNo.getText().toString();
                if (prevL < len) {
                    // Example: typing the third digit of "555" gives prevL 2, len 3, so the text
                    // becomes "555-" with the cursor at 4. That setText re-enters this watcher
                    // with prevL 3 and len 4, which adds nothing.
                    if (len == 3 || len == 7) {
                        agentNo.setText(curr + "-");
                        agentNo.setSelection(len + 1);
                        isBackspacePressed = false;
                    }
                } else if (prevL > len) {
                    if (len != 0) {
                        isBackspacePressed = true;
                    }
                }
                if (isBackspacePressed) {
                    // Example: "555-" backspaced to "555" sets the flag; typing "1" gives "5551"
                    // with prevL 3 and len 4, and since the last character is not a dash, the text
                    // becomes "555-1" with the cursor at 5.
                    if (((prevL == 7 && len == 8) || (prevL == 3 && len == 4))) {
                        if (!curr.substring(curr.length() - 1).equals("-")) {
                            curr = curr.substring(0, curr.length() - 1) + "-" + curr.substring(curr.length() - 1);
                            agentNo.setText(curr);
                            agentNo.setSelection(len + 1);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        agentNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Uses a fixed threshold of 5 to clear the error on leaving the field. The submit
                // check uses the min and max phone resources instead.
                if(!hasFocus && agentNo.getText().length() >= 5){
                    agentNoLayout.setErrorEnabled(false);
                }
            }
        });

        progress = new Progress(activity);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
    }


    /**
     * Only the first row of the returned list is shown; when the list is empty setInsuranceData is
     * skipped, so the delete button keeps the visibility given by the layout.
     */
    private void checkInsurance()
    {
        insuranceList=databaseManager.listInsurance(userId);
        if(!insuranceList.isEmpty()){
            setInsuranceData(insuranceList);

        }
    }
    private void setInsuranceData(List<DBInsurance> list) {
        if (!list.isEmpty()) {
            btnDeleteInsurance.setVisibility(View.VISIBLE);
            policyVendor.setText(list.get(0).getPersonal_profile_insurance_vendor());
            policyNo.setText(list.get(0).getPersonal_profile_insurance_policy_no());
            agentName.setText(list.get(0).getPersonal_profile_insurance_agent_name());
            agentNo.setText(list.get(0).getPersonal_profile_insurance_agent_phone());
            agentEmail.setText(list.get(0).getPersonal_profile_insurance_agent_email());
            existingInsuranceInfo = true;
        } else {
            btnDeleteInsurance.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Two separate checks rather than else-if; a view can only match one id, so at most one
        // action runs.
        if (v.getId() == R.id.update) {
            checkNetConnectionValidateInsurace();
        }

        if(v.getId() == R.id.btn_delete_insurance){

            callInsuranceDeleteAPI();

        }
    }

    /**
     * Despite its name, this first shows a confirmation dialog; the request is built and sent only
     * when YES is pressed, and NO just closes the dialog.
     */
    private void callInsuranceDeleteAPI() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
        builder.setTitle("Sure to Delete?")
                .setMessage("Are you Sure? you want to delete this Insurance Details?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Connectivity is checked when YES is pressed, not when the dialog opens.
                if(DealershipApplication.isConnection(activity)){
                    JSONObject main = new JSONObject();
                    try {
                        main.put("userId", userId);
                        main.put("webservice", "softDeleteProfile");
                        // The flag is sent as the string "true", not a JSON boolean.
                        main.put("deleteInsurenceProfile" ,"true");


                        // The JSON goes straight into the query string; only spaces are replaced
                        // with %20 before sending.
                        String postUrl = "https://uat.autoservices.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + main.toString();
                        String encodedURL = postUrl.replaceAll(" ", "%20");
                        GsonRequest<ResultCodeResponse> deleteRequest = new GsonRequest<ResultCodeResponse>(
                                Request.Method.GET, encodedURL, ResultCodeResponse.class, null,
                                new Response.Listener<ResultCodeResponse>() {
                                    @Override
                                    public void onResponse(ResultCodeResponse response) {
                                        progress.dismissProgress(pDialog);
                                        // Compared as the string "0"; any other code leaves the
                                        // local row in place and shows nothing to the user.
                                        if (response.getResultCode().equals("0")) {
                                            deleteInsuranceProfileFromLocalDB();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progress.dismissProgress(pDialog);
                                Log.i("Insurance info response", "error");
                                if(error != null){
                                    DealershipApplication.showSnackBar(mContext, profileRoot, "Network issue please try after some time");
                                }
                            }
                        }, null);

                        // The progress dialog is shown and stored before the request is queued, so
                        // either callback dismisses this same dialog.
                        pDialog = progress.showProgress();
                        // The queue tag is the same one used by the save request.
                        DealershipApplication.getInstance().addToRequestQueue(deleteRequest, "deals_category");

                    } catch (JSONException e) {
                        // A JSON failure is only logged; no progress dialog was shown yet, so
                        // nothing needs dismissing.
                        Log.i("", "" + e);
                    }
                }else{
                    Toast.makeText(activity,"Please Connect to Internet for Performing this Delete Option!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    private void deleteInsuranceProfileFromLocalDB() {
        // The local delete is keyed by userId; on success the screen closes through a back press,
        // otherwise the user stays with a failure toast.
        if(databaseManager.deleteInsuranceById(userId)){
            Toast.makeText(activity,"Successfully Deleted the Insurance Profile",Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        }else {
            Toast.makeText(activity,"Unable to Delete, somthing went wrong!",Toast.LENGTH_SHORT).show();
        }
    }

    private void checkNetConnectionValidateInsurace() {
        // Without a connection no field checks run at all; only the no-internet snackbar appears.
        if (DealershipApplication.isConnection(mContext)) {
            validateInsuranceInfo();
        } else {
            DealershipApplication.showSnackBar(mContext,profileRoot,getActivity().getResources().getString(R.string.no_internet));
        }
    }

    private void validateInsuranceInfo() {
        // Errors from the previous attempt are cleared first so a field fixed since then does not
        // keep its old message.
        policyVendorLayout.setErrorEnabled(false);
        policyNoLayout.setErrorEnabled(false);
        agentNameLayout.setErrorEnabled(false);
        agentNoLayout.setErrorEnabled(false);
        agentEmailLayout.setErrorEnabled(false);
        policyVendorText = policyVendor.getText().toString().trim();
        policyNoText = policyNo.getText().toString().trim();
        agentNameText = agentName.getText().toString().trim();
        agentNoText = agentNo.getText().toString().trim();
        agentEmailText = agentEmail.getText().toString().trim();

        showErrorMessage();
    }

    /**
     * Checks run in a fixed order (vendor, policy number, agent name present and not numeric,
     * phone present and within length, email present and well formed), and the first failure sets
     * its error, takes focus and stops. Example: empty vendor plus a bad email shows only the
     * vendor error.
     */
    private void showErrorMessage() {

        if(TextUtils.isEmpty(policyVendorText.trim())){
            policyVendorLayout.setErrorEnabled(true);
            policyVendorLayout.setError(getResources().getString(R.string.policy_vendor_text_error));
            policyVendorLayout.requestFocus();
        }else{
            if(TextUtils.isEmpty(policyNoText.trim())){
                policyNoLayout.setErrorEnabled(true);
                policyNoLayout.setError(getResources().getString(R.string.policy_no_text_error));
                policyNoLayout.requestFocus();
            }
            else{
                if(TextUtils.isEmpty(agentNameText.trim())){
                    agentNameLayout.setErrorEnabled(true);
                    agentNameLayout.setError(getResources().getString(R.string.policy_agent_name_error));
                    agentNameLayout.requestFocus();
                }
                else{
                    if((Utils.isNumeric(agentNameText))){
                        agentNameLayout.setErrorEnabled(true);
                        agentNameLayout.setError(getResources().getString(R.string.policy_agent_name_invalid));
                        agentNameLayout.requestFocus();
                    }
                else{
                        if(TextUtils.isEmpty(agentNoText.trim())){
                            agentNoLayout.setErrorEnabled(true);
                            agentNoLayout.setError(getResources().getString(R.string.policy_agent_phone_error));
                            agentNoLayout.requestFocus();
                        }
                        else{
                        // Bounds are parsed from string resources on each submit and compared with
                        // the raw field length, which includes the formatter's dashes, so
                        // "555-123-4567" counts as 12.
                        if( !(agentNo.length() >= Integer.parseInt(getResources().getString(R.string.min_phone_num_size))
                                && agentNo.length() <= Integer.parseInt(getResources().getString(R.string.max_phone_num_size)))) {
                            agentNoLayout.setErrorEnabled(true);
                            agentNoLayout.setError(getResources().getString(R.string.policy_phone_warning));
                            agentNoLayout.requestFocus();
                        }else {
                            if (TextUtils.isEmpty(agentEmailText)) {
                                agentEmailLayout.setErrorEnabled(true);
                                agentEmailLayout.setError(getResources().getString(R.string.enter_email));
                                agentEmailLayout.requestFocus();
                            } else {
                                // Format is checked with Android's built-in email pattern after
                                // the empty check above.
                                if (!Patterns.EMAIL_ADDRESS.matcher(agentEmailText).matches()) {
                                    agentEmailLayout.setErrorEnabled(true);
                                    agentEmailLayout.setError(getResources().getString(R.string.ivalid_email));
                                    agentEmailLayout.requestFocus();
                                }
                                else
                                {
                                    savePolicyInfo();
                                }
                            }
                        }
                    }
                    }
                }
            }
        }

    }

    private void savePolicyInfo() {

        JSONObject main = new JSONObject();
        try {
            //Outer object
            main.put("dealerId", "1");
            main.put("userId", userId);
            main.put("webservice", "submitInsuranceProfile");
            main.put("InsuranceVendor", policyVendorText);
            main.put("InsurancePolicyNo", policyNoText);
            main.put("InsuranceAgentName", agentNameText);
            main.put("InsuranceAgentPhone", agentNoText);
            main.put("InsuranceAgentEmail", agentEmailText);

            // Uri.encode escapes the whole JSON, spaces becoming %20, so the replaceAll below can
            // only change spaces in the database name part.
            String postUrl = "https://uat.autoservices.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(main.toString());
            String encodedURL = postUrl.replaceAll(" ", "%20");
            GsonRequest<ProfileResponse> saveRequest = new GsonRequest<ProfileResponse>(
                    Request.Method.GET, encodedURL, ProfileResponse.class, null,
                    new Response.Listener<ProfileResponse>() {
                        @Override
                        public void onResponse(ProfileResponse response) {
                            progress.dismissProgress(pDialog);
                            // Here the result code is compared as an int, unlike the string
                            // comparison in the delete response.
                            if (response.getResultCode() == 0) {

                                // The id returned in the response is used as the local row key;
                                // setInsurance updates or inserts using the field snapshots taken
                                // at submit time.
                                setInsurance(response.getUserId());
                                if (existingInsuranceInfo) {
                                    DealershipApplication.showSnackBar(mContext, profileRoot, "Successfully Updated the Insurance Information");
                                } else {
                                    DealershipApplication.showSnackBar(mContext, profileRoot, "Successfully Created the Insurance Information");
                                }
                                // The user may have left the screen before the answer came.
                                if (isAdded()) getActivity().onBackPressed();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismissProgress(pDialog);
                    Log.i("Insurance info response", "error");
                    if(error != null){
                        DealershipApplication.showSnackBar(mContext, profileRoot, "Network issue please try after some time");
                    }
                }
            }, null);

            pDialog = progress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(saveRequest, "deals_category");

        } catch (JSONException e) {
            Log.i("", "" + e);
        }
    }

    /**
     * Looks up a local row by the given id: if found, it is overwritten with the current
     * snapshots, keeping its own id; if not, a new row is inserted under the given id. The
     * Long.parseLong of the decimal string simply widens the int, so 42 becomes 42L.
     */
    public void setInsurance(int insuranceId) {

        DBInsurance insurance = databaseManager.getInsuranceById(Long.parseLong(Integer.toString(insuranceId)));
        DBInsurance item;
        if (insurance != null) {
            item = new DBInsurance(insurance.getId(), String.valueOf(userId), policyVendorText, policyNoText, agentNameText, agentNoText, agentEmailText);
            databaseManager.updateInsurance(item);
        } else {
            item = new DBInsurance(Long.valueOf(insuranceId), String.valueOf(userId), policyVendorText, policyNoText, agentNameText, agentNoText, agentEmailText);
            databaseManager.insertInsurance(item);
        }
    }


    /**
     * log screen in Firebase
     */
    @Override
    public void onResume() {
        // Reports this screen's display name and class name to Firebase analytics before the
        // normal resume work.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Insurance Info Screen", getClass().getSimpleName());
        super.onResume();
    }

}

/*
 * Shows a referral form where the signed-in user enters a referee's name, phone, email, an
 * optional sales rep and notes, then submits it to a web service. The referee can be filled in
 * from the device contacts once READ_CONTACTS is granted. The sales rep can be chosen from staff
 * rows in the local "staff" table, which go to SelectSalesRepFragment through the host's
 * OnFragmentChangeListener. The chosen name is read back in onResume. Submitting checks the
 * network, validates the fields in a fixed order, loads the referrer's profile by the stored user
 * id and sends everything as a JSON query parameter of an authorised GET. The "contact_pref"
 * preference is shared between getContactPermission and onRequestPermissionsResult and records
 * that the permission was already asked for.
 */
package com.calnotro.hartnissan.fragments.referralfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.ButtonView;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the four form buttons and its own focus listener,
 * which clears a field's error when that field loses focus.
 */
public class ReferralFormFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener{

    /**
     * Compared with the Contacts.HAS_PHONE_NUMBER column, which the contacts provider returns as
     * the string "1" when the contact has at least one number.
     */
    private static final String CONTACT_HAS_PHONE_NUMBER = "1";


    View rootView;
    /**
     * Sent with the contact picker intent; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int CONTACT_REQUEST_CODE = 100;
    private static final String EMPTY_STRING = "";
    private Context mContext;
    Activity activity;
    private EditText userNameEdt, phoneNoEdt, emailEdt, salesRepEdt, notesEdt;
    private TextInputLayout phoneNoError, salesRepError, userNameError,
            emailError,notesError;
    private ImageButton btnPickName,btnPickSalesRepresentative;
    private ButtonView btnSubmitReferral,btncancelReferral;
    Toolbar toolbar;
    /**
     * Filled by validation() from the form fields and then read by storeReferralForm() when it
     * builds the request, so validation must run first.
     */
    private String notesValue, salesRepValue, refereeEmail, refereePhoneNumber, refereeName;
    private AlertDialog alertDialog;
    RelativeLayout root;
    private OnFragmentChangeListener mListener;
    /**
     * Rows from the local "staff" table, each map keyed by "type" and "name"; the string lists
     * below are rebuilt from these rows and handed to the sales rep picker as bundle arguments.
     */
    private ArrayList<HashMap<String, String>> dealerStaffsInformation;
    private ArrayList<String> managementStaffs, partsStaff, salesStaffs, serviceStaffs, allStaffs;
    /**
     * Read from shared preferences in initViews: the token goes out as a bearer header and the id
     * selects the referrer's profile and is sent as user_id.
     */
    private String token;
    private int userId;
    private Progress progress;
    ImageButton back;
    /**
     * Holds the dialog returned by progress.showProgress() so that the success listener and the
     * error listener can both dismiss it.
     */
    private Dialog pDialog;
    private DBUser user;
    private String refererName;
    private String refererPhone;
    private String refererEmail;
    private int count = 0;
    private AlertDialog alertDialog1;
    private android.app.AlertDialog.Builder builder1;
    /**
     * Request code for the READ_CONTACTS request; onRequestPermissionsResult handles only this
     * code and passes any other to super.
     */
    private static final int PERMISSION_REQUEST_CODE = 11;
    /**
     * Opened on the "contactperpref" file, whose "contact_pref" flag becomes true once the
     * permission has been requested or denied.
     */
    private SharedPreferences sharedPreferences;
    private boolean contactsPermissionGranted;
    public static final int RequestPermissionCode  = 7 ;
    static final Integer READ_CONTACT = 0x8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.referral_form, container, false);
        // activity keeps the host Activity for dialogs and progress, which need a window, while
        // mContext is replaced by the application context for preferences, database, content
        // resolver and system services.
        mContext = activity = getActivity();
        mContext = mContext.getApplicationContext();
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        // Show Alert Message Start //

        alertMessage();

        // Show Alert Message End //

        root = rootView.findViewById(R.id.referralRootLayout);
        userNameEdt = rootView.findViewById(R.id.refereral_name);
        phoneNoEdt = rootView.findViewById(R.id.refereral_phoneno);
        emailEdt = rootView.findViewById(R.id.refereral_email);
        salesRepEdt = rootView.findViewById(R.id.refereral_sales_rep);
        notesEdt = rootView.findViewById(R.id.refereral_comments);

        phoneNoError = rootView.findViewById(R.id.phone_Error);
        emailError = rootView.findViewById(R.id.email_error);
        notesError = rootView.findViewById(R.id.notes_error);
        userNameError = rootView.findViewById(R.id.name_Error);
        salesRepError = rootView.findViewById(R.id.sales_rep_error);

        // Inserts dashes into the phone number as it is typed (xxx-xxx-xxxx)
        phoneNoEdt.addTextChangedListener(new TextWatcher() {

            // prevL is the text length before each edit; isBackspacePressed records that an
            // earlier edit shortened the text, and only the dash-append branch clears it again.
            int prevL = 0;
            boolean isBackspacePressed = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                prevL = phoneNoEdt.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();

                String s = phoneNoEdt.getText().toString();

                // Growing to 3 or 7 characters appends a dash, e.g. "555" becomes "555-" with the
                // cursor at 4. The setText call runs this watcher again with length 4; the last
                // character is then "-", so that nested call changes nothing.
                if (prevL < length && (length == 3 || length == 7)) {
                    phoneNoEdt.setText(s.concat("-"));
                    phoneNoEdt.setSelection(length + 1);
                    isBackspacePressed = false;
                } else if (prevL > length && length != 0) {
                    isBackspacePressed = true;
                } else if (isBackspacePressed && ((prevL == 7 && length == 8) || (prevL == 3 && length == 4))) {
                    if (!s.substring(s.length() - 1).equals("-")) {
                        String val = s.substring(0, s.length() - 1);
                        val = val + "-" + s.substring(s.length() - 1);
                        phoneNoEdt.setText(val);
                        phoneNoEdt.setSelection(length + 1);
                    }
                }
            }
        });
        initViews();
        // Created after initViews but before any click can arrive, so getContactPermission always
        // finds it set.
        sharedPreferences = getContext().getSharedPreferences("contactperpref", Context.MODE_PRIVATE);
        return rootView;
    }

    private void initViews() {
        // The back arrow lives in the activity's toolbar, so this fragment sets its listener again
        // each time its view is created; it pops the back stack at once.
        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();

                }
            }
        });
        // When nothing is stored, token defaults to null and userId to 0.
        token = SharedDataUtils.getPreferences(mContext, "access_token_app", null);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        progress = new Progress(activity);
        btnPickName = rootView.findViewById(R.id.pick_refereral_name);
        btnPickSalesRepresentative = rootView.findViewById(R.id.btn_pick_rep_name);
        btnSubmitReferral = rootView.findViewById(R.id.btn_submit_refferal);
        btncancelReferral = rootView.findViewById(R.id.btn_cancel_refferal);
        btncancelReferral.setOnClickListener(this);
        btnSubmitReferral.setOnClickListener(this);
        btnPickName.setOnClickListener(this);
        btnPickSalesRepresentative.setOnClickListener(this);
        salesRepError.setErrorEnabled(false);
        userNameError.setErrorEnabled(false);
        phoneNoError.setErrorEnabled(false);
        emailError.setErrorEnabled(false);
        notesError.setErrorEnabled(false);
        // Hidden until getStaffDetailsAndChangeViewVisibility finds staff rows.
        btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
        getStaffDetailsAndChangeViewVisibility();

    }

    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(activity, "Referral Screen", getClass().getSimpleName());
        // Reads the name exposed by SelectSalesRepFragment.staffName() and writes it into the
        // field only when it is non-null, which keeps the field's text otherwise; this also runs
        // on the first display.
        String staffName = SelectSalesRepFragment.staffName();
        if (staffName != null) {
            salesRepEdt.setText(staffName);
        }
        super.onResume();
    }
    /**
     * The lists are recreated on every call, so running again when the view is rebuilt does not
     * duplicate names. A row counts only if both type and name are non-null, non-empty and not the
     * literal "null". Each such name goes into allStaffs, and into one per-type list when its type
     * matches case-insensitively. Visibility depends on the row count alone: two rows that both
     * fail the filter still show the picker with empty lists. Any exception hides the picker.
     */
    private void getStaffDetailsAndChangeViewVisibility() {
        try {
            managementStaffs = new ArrayList<>();
            serviceStaffs = new ArrayList<>();
            salesStaffs = new ArrayList<>();
            partsStaff = new ArrayList<>();
            allStaffs = new ArrayList<>();
            dealerStaffsInformation = DatabaseHelper.getAllDetails("staff");
            if (dealerStaffsInformation != null) {
                if (dealerStaffsInformation.size() > 0) {
                    btnPickSalesRepresentative.setVisibility(View.VISIBLE);
                    for (int i = 0; i < dealerStaffsInformation.size(); i++) {
                        String type = dealerStaffsInformation.get(i).get("type");
                        String name = dealerStaffsInformation.get(i).get("name");
                        if (type != null && name != null && !TextUtils.isEmpty(type) && !type.equalsIgnoreCase("null")
                                && !TextUtils.isEmpty(name) && !name.equalsIgnoreCase("null")) {
                            allStaffs.add(name);
                            if (type.equalsIgnoreCase("management")) {
                                managementStaffs.add(name);
                            } else if (type.equalsIgnoreCase("service")) {
                                serviceStaffs.add(name);
                            } else if (type.equalsIgnoreCase("sales")) {
                                salesStaffs.add(name);
                            } else if (type.equalsIgnoreCase("parts")) {
                                partsStaff.add(name);
                            }
                        }
                    }
                } else {
                    btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
                }
            } else {
                btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the current field text and the staff lists to SelectSalesRepFragment and asks the
     * host to show it. If the host did not implement the listener, mListener is null and the
     * exception is caught and printed, so the tap has no visible effect.
     */
    private void callSalesRepActivity() {
        try {
            Bundle args = new Bundle();
            args.putString("staff_name", salesRepEdt.getText().toString());
            args.putStringArrayList("all_staffs", allStaffs);
            args.putStringArrayList("mgmt_staffs", managementStaffs);
            args.putStringArrayList("parts_staffs", partsStaff);
            args.putStringArrayList("sales_staffs", salesStaffs);
            args.putStringArrayList("service_staffs", serviceStaffs);
            mListener.fragmentChange(SelectSalesRepFragment.createInstance(args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_refereral_name:
                closeKeyboard();
                getContactPermission();
                break;
            case R.id.btn_pick_rep_name:
                closeKeyboard();
                callSalesRepActivity();
                break;
            // All error labels are cleared first, so after validation only the first failing field
            // shows an error.
            case R.id.btn_submit_refferal:
                userNameError.setErrorEnabled(false);
                phoneNoError.setErrorEnabled(false);
                emailError.setErrorEnabled(false);
                salesRepError.setErrorEnabled(false);
                notesError.setErrorEnabled(false);
                closeKeyboard();
                checkNetworkConnectionValidation();
                break;
            case R.id.btn_cancel_refferal:
                closeKeyboard();
                cancelOption();
                break;
        }
    }

    /**
     * With the permission granted, the picker opens at once. Otherwise the rationale check is true
     * after an earlier plain denial, and the request is made again. When the rationale check is
     * false and "contact_pref" is set, the system will no longer prompt, so a message offers the
     * app settings screen. With the flag unset this is the first request, and the flag is
     * recorded. After a grant through the prompt, the picker does not open by itself; the user
     * taps again and takes the granted path.
     */
    private void getContactPermission(){
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),android.Manifest.permission.READ_CONTACTS)){
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CODE);
            } else if (sharedPreferences.getBoolean("contact_pref", false)) {
                // Permission was asked before and denied: send the user to the app settings
                Utils.showMessageOKCancel(activity,"Enable Contacts permission manually. Please turn on permissions at [App Info] > [Permissions]",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                openAppSettings();

                                return;
                            }

                        });
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CODE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("contact_pref", true);
                editor.apply();
            }

        } else {

            contactsPermissionGranted = true;
            openContactIntent();

        }
    }


    /**
     * Opens the system details screen for this package, identified by a "package:" URI, where the
     * user can switch on the permission.
     */
    private void openAppSettings(){
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
    /**
     * Without a connection only a snackbar is shown and no field is validated or sent.
     */
    private void checkNetworkConnectionValidation() {
        if (DealershipApplication.isConnection(mContext)) {
            validation();
        } else {
            DealershipApplication.showSnackBar(mContext, root, "Check your network connection");
        }
    }

    /**
     * Leaves the form by popping the back stack; with an empty back stack it only logs and the
     * form stays on screen.
     */
    private void cancelOption() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");
        }
    }

    /**
     * Checks run in this order: name present, name not numeric, phone present, phone length within
     * range, email present, email matching Patterns.EMAIL_ADDRESS. The first failure shows its
     * error, takes focus and stops. Sales rep and notes are optional and are sent as typed,
     * trimmed.
     */
    private void validation() {

        try {
            refereeName = userNameEdt.getText().toString().trim();
            // The phone number is not trimmed, and its length includes the dashes the watcher
            // inserts.
            refereePhoneNumber = phoneNoEdt.getText().toString();
            refereeEmail = emailEdt.getText().toString().trim();
            salesRepValue = salesRepEdt.getText().toString().trim();
            notesValue = notesEdt.getText().toString().trim();
        } catch (Exception e) {
            Log.i("", "" + e);
        }

        if (TextUtils.isEmpty(refereeName.trim())) {
            userNameError.setErrorEnabled(true);
            userNameError.setError( "Name is required");
            userNameError.requestFocus();

        } else if (Utils.isNumeric(refereeName)) {
            userNameError.setErrorEnabled(true);
            userNameError.setError( getResources().getString(R.string.invalid_name));
            userNameError.requestFocus();

        } else if (TextUtils.isEmpty(refereePhoneNumber.trim())) {
            phoneNoError.setErrorEnabled(true);
            phoneNoError.setError("Phone number is required");
            phoneNoError.requestFocus();

        } else if (refereePhoneNumber.length() >= Integer.parseInt(getResources().getString(R.string.min_phone_num_size)) && refereePhoneNumber.length() <= Integer.parseInt(getResources().getString(R.string.max_phone_num_size))) {
            if (TextUtils.isEmpty(refereeEmail)) {
                emailError.setErrorEnabled(true);
                emailError.setError( getResources().getString(R.string.enter_email));
                emailError.requestFocus();

            } else if (!Patterns.EMAIL_ADDRESS.matcher(refereeEmail).matches()) {
                emailError.setErrorEnabled(true);
                emailError.setError( getResources().getString(R.string.ivalid_email));
                emailError.requestFocus();

            } else {
                // Clears any phone error left from an earlier attempt before sending.
                phoneNoError.setErrorEnabled(false);
                storeReferralForm();
            }
        } else {
            phoneNoError.setErrorEnabled(true);
            phoneNoError.setError( getResources().getString(R.string.policy_phone_warning));
            phoneNoError.requestFocus();

        }
    }

    /**
     * Loads the referrer's first name, email and mobile from the locally stored profile for
     * userId. It builds one JSON object that carries "webservice":"SubmitReferral" and both
     * parties' details. Only JSONException is caught here.
     */
    private void storeReferralForm() {
        JSONObject jsonObject = new JSONObject();
        user = DatabaseManager.getInstance(mContext).getByUserId(userId);
        refererName = user.getPersonal_profile_first_name();
        refererEmail = user.getPersonal_profile_email();
        refererPhone = user.getPersonal_profile_mobile();


        Log.i("Name :: ", "" + refererName);
        Log.i("Phone :: ", "" + refererPhone);
        Log.i("Email :: ", "" + refererEmail);
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("webservice", "SubmitReferral");
            jsonObject.put("referrer_name", refererName);
            jsonObject.put("referrer_phone", refererPhone);
            jsonObject.put("referrer_email", refererEmail);
            jsonObject.put("referee_name", refereeName);
            jsonObject.put("referee_phone", refereePhoneNumber);
            jsonObject.put("referee_email", refereeEmail);
            jsonObject.put("sales_rep", salesRepValue);
            jsonObject.put("referrer_notes", notesValue);
            // The whole JSON travels URL-encoded as the json query parameter, next to the database
            // name from DealershipApplication.
            String mURL = "https://api.dealer-app.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(jsonObject.toString());

            // Uri.encode already turns spaces in the JSON into %20, so this replacement only
            // changes spaces coming from the database name.
            mURL = mURL.replaceAll(" ","%20");
            Log.i("URl :: ",mURL);
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);
            // The GET response is parsed into ProfileResponse. A result code of 0 shows the
            // thank-you dialog. Any other code only dismisses the progress, with no message.
            GsonRequest<ProfileResponse> jsonObjectRequest = new GsonRequest<ProfileResponse>(Request.Method.GET, mURL, ProfileResponse.class, headers, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse response) {
                    Log.i("Response ", "Success ");
                    progress.dismissProgress(pDialog);
                    if (response.getResultCode() == 0) {
                        showSuccessFullAlert();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    progress.dismissProgress(pDialog);
                    Log.i("response", "error");
                    // Only a non-null error shows the network snackbar; the progress is dismissed
                    // in both cases.
                    if (e != null) {
                        DealershipApplication.showSnackBar(mContext,root,"Network issue please try after some time");
                    }
                }
            }, null);

            // The progress dialog is shown before queueing, and both listeners dismiss it through
            // pDialog.
            pDialog = progress.showProgress();
            // Queued under the tag "deals_category" on the application-wide request queue.
            DealershipApplication.getInstance().addToRequestQueue(jsonObjectRequest,"deals_category");
        } catch (JSONException e) {
            Log.i("", "" + e);
        }
    }

    /**
     * Hides the soft keyboard of the currently focused view. With no focused view getCurrentFocus
     * returns null, the call throws, and the exception is only logged.
     */
    private void closeKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.i("", "" + e);
        }
    }

    private void openContactIntent() {
        try {
            // The result comes back to onActivityResult under CONTACT_REQUEST_CODE.
            Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            in.setType("vnd.android.cursor.dir/contact");
            // If no app can handle the pick, the exception is caught and only logged.
            startActivityForResult(in, CONTACT_REQUEST_CODE);
        } catch (Exception e) {
            Log.i("", "" + e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnFragmentChangeListener leaves mListener null, and
            // the sales rep picker then does nothing.
            mListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with data are used; a result without data leaves the form unchanged.
        if (requestCode == CONTACT_REQUEST_CODE) {
            if (data != null){
                getContactDetails(data);
            }
        }

    }


    /**
     * Reads the picked contact's id, display name and has-phone flag from the first row. It then
     * queries phone rows only when the flag is "1", and email rows always, both filtered by that
     * contact id. When a contact has several entries, the last phone row and the last email row
     * win. Empty or null values become "" before the three fields are overwritten.
     */
    private void getContactDetails(Intent data) {
        Uri contactData = data.getData();
        Cursor cursor = mContext.getContentResolver().query(contactData, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String phoneNumber = "";
            if (hasPhoneNumber.equalsIgnoreCase(CONTACT_HAS_PHONE_NUMBER)) {
                Cursor phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                        null, null);
                phoneNumber = getPhoneNumber(phones);
            }

            String emailAddress = "";
            Cursor emails = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
            while (emails.moveToNext()) {
                emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
            emails.close();

            cursor.close();
            // Strips whitespace, parentheses, "-", "#", "." and "+", and the regex after them also
            // removes "^", ":" and ",". For example "+1 (555) 123-4567" becomes "15551234567".
            phoneNumber = phoneNumber.replaceAll("\\s", "");
            phoneNumber = phoneNumber.replace("(", "");
            phoneNumber = phoneNumber.replace(")", "");
            phoneNumber = phoneNumber.replace("-", "");
            phoneNumber = phoneNumber.replace("#", "");
            phoneNumber = phoneNumber.replace(".", "");
            phoneNumber = phoneNumber.replace("+", "");
            phoneNumber = phoneNumber.replaceAll("[\\-\\+\\.\\^:,]", "");
            name = getFormatedData(name);
            phoneNumber = getFormatedData(phoneNumber);
            emailAddress = getFormatedData(emailAddress);
            userNameEdt.setText(name);
            // The number arrives in one setText, so the watcher's dash insertion at lengths 3 and
            // 7 does not apply and the digits stay undashed.
            phoneNoEdt.setText(phoneNumber);
            emailEdt.setText(emailAddress);
        }
    }

    /**
     * Steps through every row and keeps the DATA column of the last one; it returns "" when the
     * cursor has no rows.
     */
    private String getPhoneNumber(Cursor phoneNumbers) {
        String phoneNumber = "";
        int count = phoneNumbers.getCount();
        if (count > 0) {
            phoneNumbers.moveToFirst();
            for (int i = 0; i < phoneNumbers.getCount(); i++) {
                phoneNumber = phoneNumbers.getString(phoneNumbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                phoneNumbers.moveToNext();
            }
        } else {
            phoneNumbers.close();
        }
        return phoneNumber;
    }

    /**
     * Turns null or empty input into "", so the EditText setters never receive null.
     */
    private String getFormatedData(String data) {
        if (data != null && !TextUtils.isEmpty(data)) {
            return data;
        } else {
            return "";
        }
    }

    /**
     * Clears the error of the field that just lost focus; any view other than name, phone or email
     * falls to the default and clears the notes error.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.refereral_name:
                if(!hasFocus){
                    userNameError.setErrorEnabled(false);
                }
                break;
            case R.id.refereral_phoneno:
                if(!hasFocus){
                    phoneNoError.setErrorEnabled(false);
                }
                break;
            case R.id.refereral_email:
                if(!hasFocus){
                    emailError.setErrorEnabled(false);
                }
                break;
            default:
                if(!hasFocus){
                    notesError.setErrorEnabled(false);
                }
                break;
        }
    }

    /**
     * Shown only after a result code of 0. It uses the host activity for its window, and its OK
     * button pops the back stack at once, which closes the form. Exceptions while building it are
     * printed, and then no dialog appears.
     */
    private void showSuccessFullAlert() {
        try {
            SharedDataUtils.getPreferences(mContext,
                    "f_name", "");
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
            builder.setTitle("Thank You ! \uD83D\uDE03");
            builder.setMessage(getString(R.string.refferal_alert_message));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            });
            android.app.AlertDialog myDialog = builder.create();
            myDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the referral_layout information dialog each time onCreateView runs; its OK button only
     * dismisses it.
     */
    public void alertMessage(){
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.referral_layout);
        Button dialogBtnOk = dialog.findViewById(R.id.buttonOk);
        dialogBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(); }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("req_ode", String.valueOf(requestCode));
        switch(requestCode){
            case PERMISSION_REQUEST_CODE:
                // A grant only sets contactsPermissionGranted, and the picker opens on the next
                // tap.
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    contactsPermissionGranted = true;
                }

                else {
                    // A denial, or an empty result array, marks the permission as asked. Once the
                    // system stops showing the rationale, the next tap then offers the settings
                    // screen instead of prompting.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("contact_pref", true);
                    editor.apply();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}

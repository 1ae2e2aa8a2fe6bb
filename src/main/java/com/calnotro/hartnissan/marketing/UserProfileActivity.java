/*
 * Lets the user create or edit a basic account profile and keeps them on this screen until a user
 * id is stored. The form has first name, last name, phone and email, plus address, postal code and
 * salesperson fields that are present but hidden. On submit, createAndUpdateUserProfile checks
 * connectivity. saveUserData then snapshots the trimmed field text, and showErrorMessage validates
 * it one field at a time; only when every check passes does storeUserProfileToServer normalize the
 * text, copy it into shared preferences and send it as a GET request. A successful response stores
 * the returned user id, writes the profile to the local database and to the cached login object
 * that initViews reads back, starts a vehicle-profile lookup and moves on through onBackPressed.
 * Back, home and the hardware keys all test the "user_id" preference, where 0 means no profile
 * yet.
 */
package com.calnotro.hartnissan.marketing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.CommonAdapter;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.model.HomeLogin;
import com.calnotro.hartnissan.model.LoginResponse;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.model.VehicleResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.StringOperationsUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.utils.ValidationUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click and focus listener for its own views; onClick and onFocusChange dispatch on
 * the view id.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener ,View.OnFocusChangeListener{
    private EditText firstName;
    private EditText lastName;
    private EditText phone;
    private EditText email;
    private EditText addressEt;
    private EditText postalCode;
    private Spinner salesPerson;
    Button submit;
    /**
     * The txt fields hold the trimmed snapshot taken at submit time. storeUserProfileToServer
     * reads them, and so does saveUserProfileInLocalDb when the server answers, so the local copy
     * uses whatever snapshot exists at callback time.
     */
    private String txtFirstName;
    private String txtLastName;
    private String txtPhoneNo;
    private String txtEmailtext;
    private String txtAddressText;
    private String txtZipCodeText;
    private String txtsalespersonText = "";
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout mobileLayout;
    private TextInputLayout emailLayout;
    TextInputLayout addressInputLayout;
    TextInputLayout zipcodeInputLayout;
    TextInputLayout salespersonInputLayout;
    private StringOperationsUtils strop;
    private ValidationUtils validate;
    String token;
    RelativeLayout root;
    Toolbar toolbar;
    TextView title;
    ImageButton backBtn;
    Button home;
    Button cancel;
    TextView tvSalesPerson;
    private IDatabaseManager databaseManager;
    private Context mContext;
    private Activity activity;
    /**
     * 0 means no known profile. The value is set from the cached login in initViews, replaced by
     * the server's id on a successful save, and sent as userId only when non-zero.
     */
    private int userId;
    private Progress userProfileProgress;
    private Dialog userProfilepDialog;
    String fordLincolnDoylestownInStr;
    /**
     * Rebuilt from scratch on every valid submit in storeUserProfileToServer.
     */
    private JSONObject jObjectData;
    DatabaseHelper dataHelper;
    private ArrayList<HashMap<String, String>> dealerStaffsInformation;
    /**
     * Spinner entries: index 0 is always "Unknown", followed by the names of staff whose type is
     * "sales", in the order the database returns them.
     */
    private ArrayList<String> staffNameList = new ArrayList<>();
    /**
     * Name of the last spinner choice; saveUserData saves it under the "salesperson" preference.
     */
    private String selectedStaffName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        activity = this;
        mContext = this.getApplicationContext();
        databaseManager = DatabaseManager.getInstance(mContext);
        // Reads every row of the staff table; a null or empty result leaves the spinner with only
        // the "Unknown" entry.
        dealerStaffsInformation = DatabaseHelper.getAllDetails("staff");
        staffNameList.add("Unknown");
        if (dealerStaffsInformation != null && dealerStaffsInformation.size() > 0) {
            for (int position = 0; position < dealerStaffsInformation.size(); position++) {
                String staffType = dealerStaffsInformation.get(position).get("type");
                // The type test ignores case, so "Sales" and "SALES" both count; rows with no type
                // are skipped.
                if (staffType != null && staffType.equalsIgnoreCase("sales"))
                    staffNameList.add(dealerStaffsInformation.get(position).get("name"));
            }

        }

        // backBtn and home must be looked up before initViews runs, because initViews attaches a
        // focus listener to backBtn and sets home's visibility and click listener.
        backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                // Back closes the screen only once a profile id is stored; 0, the default when the
                // key is missing, keeps the user here with a notice.
                int uId=SharedDataUtils.getPreferences(mContext,"user_id",0);
                if(uId != 0){
                    finish();
                }
                else
                {
                    Toast.makeText(UserProfileActivity.this,"Please create your user profile in order to continue. We do not share any personal data, your privacy and confidence in Riverside Motors is very important to us, Thank You.",Toast.LENGTH_LONG).show();
                }
            }
        });

        home = (Button) findViewById(R.id.home);
        toolbar();
        initViews();

        // Assigned after initViews, so nothing in initViews can use dataHelper.
        dataHelper = DealershipApplication.getDatabaseHelper(this);
    }

    public void toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar; with the built-in title off, only headerText shows the screen title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        title = (TextView) findViewById(R.id.headerText);
        title.setText("Basic Account Info");
    }

    private void initViews() {
        firstName = (EditText) findViewById(R.id.firstname);
        lastName = (EditText) findViewById(R.id.lastname);
        phone = (EditText) findViewById(R.id.phoneUser);
        email = (EditText) findViewById(R.id.emailUser);
        addressEt = (EditText) findViewById(R.id.addressUser);
        postalCode = (EditText) findViewById(R.id.postalcodeUser);
        tvSalesPerson = (TextView) findViewById(R.id.tv_salesperson);
        salesPerson = (Spinner) findViewById(R.id.salesperson);
        addressInputLayout = (TextInputLayout) findViewById(R.id.address_layout);
        // Address and postal code stay hidden, yet saveUserData still reads them on submit, so
        // they carry whatever text was loaded from the saved profile.
        addressInputLayout.setVisibility(View.GONE);
        zipcodeInputLayout = (TextInputLayout) findViewById(R.id.postal_code_layout);
        zipcodeInputLayout.setVisibility(View.GONE);
        salespersonInputLayout = (TextInputLayout) findViewById(R.id.salesperson_layout);
        if(SharedDataUtils.getPreferences(mContext,"user_id",0) == 0){
            Toast.makeText(this,"Please create your user profile in order to continue. We do not share any personal data, your privacy and confidence in Riverside Motors is very important to us, Thank You.",Toast.LENGTH_LONG).show();
        }

        // The salesperson label, layout and spinner are all hidden, but the spinner still supplies
        // txtsalespersonText and selectedStaffName.
        tvSalesPerson.setVisibility(View.GONE);
        salespersonInputLayout.setVisibility(View.GONE);
        salesPerson.setVisibility(View.GONE);
        postalCode.setImeOptions(EditorInfo.IME_ACTION_DONE);

        submit = (Button) findViewById(R.id.submit);
        cancel = (Button) findViewById(R.id.cancel);
        firstNameLayout = (TextInputLayout) findViewById(R.id.first_name_layout);
        lastNameLayout = (TextInputLayout) findViewById(R.id.last_name_layout);
        mobileLayout = (TextInputLayout) findViewById(R.id.phone_number_layout);
        emailLayout = (TextInputLayout)  findViewById(R.id.email_layout);
        strop = new StringOperationsUtils();
        validate = new ValidationUtils();
        token = SharedDataUtils.getPreferences(mContext, "access_token_app", null);
        userProfileProgress = new Progress(activity);

        // Focus changes drive text normalization in onFocusChange. The phone field is not
        // registered for focus, while the address field, spinner and back button are, and the
        // address field and spinner fall into the default branch there.
        firstName.setOnFocusChangeListener(this);
        lastName.setOnFocusChangeListener(this);
        email.setOnFocusChangeListener(this);
        salesPerson.setOnFocusChangeListener(this);
        addressEt.setOnFocusChangeListener(this);
        backBtn.setOnFocusChangeListener(this);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        phone.setOnClickListener(this);
        firstName.setOnClickListener(this);

        // Inserts dashes while typing so the number reads as XXX-XXX-XXXX
        phone.addTextChangedListener(new TextWatcher() {
            // Set when the text shrinks and cleared when a dash is auto-appended; while it is set,
            // growing back past a dash position puts back the dash that the deletion removed.
            boolean isBackspacePressed = false;
            // Length before the current edit, captured in beforeTextChanged.
            int prevL = 0;
            public void afterTextChanged(Editable arg0) {
                int l1 = arg0.toString().length();
                String str = phone.getText().toString();
                // Growing to length 3 or 7 appends a dash: typing the third digit of "555" gives
                // "555-" with the cursor at 4. The setText call re-enters this watcher, but the
                // text then ends in a dash, so no further edit is made.
                if (prevL < l1 && (l1 == 3 || l1 == 7)) {
                    phone.setText(str.concat("-"));
                    phone.setSelection(l1 + 1);
                    isBackspacePressed = false;
                } else if (prevL > l1 && l1 != 0) {
                    isBackspacePressed = true;
                } else if (isBackspacePressed && (prevL == 7 && l1 == 8 || prevL == 3 && l1 == 4)) {
                    if (!str.substring(str.length() - 1).equals("-")) {
                        str = str.substring(0, str.length() - 1) + "-" + str.substring(str.length() - 1);
                        phone.setText(str);
                        phone.setSelection(l1 + 1);
                    }

                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                prevL = phone.getText().toString().length();
            }

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

        });

        // CommonAdapter renders staffNameList with the inventory_make row layout.
        CommonAdapter arrayAdapter = new CommonAdapter(this, R.layout.inventory_make, staffNameList);
        salesPerson.setAdapter(arrayAdapter);
        salesPerson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedStaffName = adapterView.getItemAtPosition(i).toString();
                // The position is stored so that loading a saved profile below can restore the
                // choice.
                SharedDataUtils.savePreferences(mContext,"salespersonposition",i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if (staffNameList.size()>0)
            salesPerson.setSelection(0);
        home.setVisibility(View.VISIBLE);
        // Home goes through the overridden onBackPressed, so it uses the same stored-id gate as
        // the back key.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        root = (RelativeLayout) findViewById(R.id.userRootLayout);

        // Pre-fills the form from the login object that Utils holds; this is the same shape
        // saveUserProfileInLocalDb saves, a HomeLogin whose first profile entry carries the
        // fields.
        HomeLogin userData = Utils.getUser(this);
        if (userData != null) {
            // The stored id is text parsed with Integer.parseInt, which throws
            // NumberFormatException if it is not a decimal integer.
            userId = Integer.parseInt(userData.getProfile().get(0).getPersonalProfileUserId());
            firstName.setText(userData.getProfile().get(0).getPersonalProfileFirstName());
            lastName.setText(userData.getProfile().get(0).getPersonalProfileLastName());
            phone.setText(userData.getProfile().get(0).getPersonalProfilePhoneNumber() );
            email.setText(userData.getProfile().get(0).getPersonalProfileEmail());
            // The address field wraps instead of scrolling sideways, so a long address shows on
            // several lines.
            addressEt.setHorizontallyScrolling(false);
            addressEt.setMaxLines(Integer.MAX_VALUE);
            addressEt.setText(userData.getProfile().get(0).getPersonalProfileAddress());
            postalCode.setText(userData.getProfile().get(0).getPersonalProfilePostalCode());
            // The stored position defaults to 0, the "Unknown" entry, when none was saved.
            if (staffNameList.size()>0)
            salesPerson.setSelection(SharedDataUtils.getPreferences(mContext,"salespersonposition",0));
        }
    }


    /**
     * Reached from onClick for the first-name field: sets plain text input, shows the cursor,
     * takes focus and forces the soft keyboard open; other views pass through untouched.
     */
    public void showKeypad(View v){
        if (v.getId() == firstName.getId()) {
            firstName.setCursorVisible(true);
            firstName.setInputType(InputType.TYPE_CLASS_TEXT);
            firstName.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(firstName, InputMethodManager.SHOW_FORCED);
        }
    }
    public void createNewOrUpdateUser() {


    }


    private void createAndUpdateUserProfile() {
        // Connectivity is checked first, and offline the form is not even validated. Online,
        // callAPI runs before saveUserData, so the basic-information call goes out even when
        // validation later rejects the form.
        if(DealershipApplication.isConnection(mContext)){
            callAPI();
            saveUserData();
        }else {
            DealershipApplication.showSnackBar(this,root,getResources().getString(R.string.no_internet));
        }
    }

    private void saveUserData(){
        // Trimming here means text made only of spaces counts as empty in showErrorMessage.
        txtFirstName = firstName.getText().toString().trim();
        txtLastName = lastName.getText().toString().trim();
        txtPhoneNo = phone.getText().toString().trim();
        txtEmailtext = email.getText().toString().trim();
        txtAddressText = addressEt.getText().toString().trim();
        txtZipCodeText = postalCode.getText().toString().trim();
        // The hidden spinner always has a selection, since initViews selects index 0 of a list
        // that starts with "Unknown"; the text is therefore "Unknown" unless a saved position was
        // restored.
        txtsalespersonText = salesPerson.getSelectedItem().toString().trim();
        SharedDataUtils.savePreferences(mContext,"salesperson",selectedStaffName);
        // The salesperson error is cleared before validating, so it shows again only on a fresh
        // failure.
        salespersonInputLayout.setErrorEnabled(false);
        // Validation ends in storeUserProfileToServer when every check passes.
        showErrorMessage();
    }

    private void storeUserProfileToServer(){
        // Names and address are title-cased, email lower-cased and a non-empty postal code
        // upper-cased. The results are written back into the fields, and the preference copies and
        // request body below read the fields again, not the txt snapshot.
        closeKeyboard();
        firstName.setText(strop.titleize(txtFirstName));
        lastName.setText(strop.titleize(txtLastName));
        email.setText(txtEmailtext.toLowerCase());
        addressEt.setText(strop.titleize(txtAddressText));
        if (!TextUtils.isEmpty(txtZipCodeText))
            postalCode.setText(txtZipCodeText.toUpperCase());
        // The push token comes from a separate "pushtokenpref" preferences file and is null if
        // none was saved.
        SharedPreferences prefs = getSharedPreferences("pushtokenpref", MODE_PRIVATE);
        String tokenId = prefs.getString("notification_token", null);
        SharedDataUtils.savePreferences(mContext, "user_fname", firstName.getText().toString());
        SharedDataUtils.savePreferences(mContext, "f_name", firstName.getText().toString());
        SharedDataUtils.savePreferences(mContext, "l_name", lastName.getText().toString());
        SharedDataUtils.savePreferences(mContext, "ph_no", phone.getText().toString());
        SharedDataUtils.savePreferences(mContext, "email", email.getText().toString());
        SharedDataUtils.savePreferences(mContext, "address", addressEt.getText().toString());
        SharedDataUtils.savePreferences(mContext, "zip", postalCode.getText().toString());

        // Defaults to 0 when no push setting was stored; it is sent as a string.
        int pushNotificationStatus=SharedDataUtils.getPreferences(mContext,"push_noti",0);
        try {
            jObjectData = new JSONObject();
            jObjectData.put("webservice", "createOrUpdateProfile");
            // userId is sent only for a known, non-zero profile; a first-time save sends none.
            if(userId!=0) {
                jObjectData.put("userId", userId);
            }
            jObjectData.put("appName", "hart");
            jObjectData.put("pushNotifFlag",String.valueOf(pushNotificationStatus));
            jObjectData.put("dealerId",1);
            jObjectData.put("firstName", firstName.getText().toString());
            jObjectData.put("lastName", lastName.getText().toString());
            jObjectData.put("phoneNumber", phone.getText().toString());
            jObjectData.put("email", email.getText().toString());
            jObjectData.put("address", addressEt.getText().toString());
            jObjectData.put("postalCode", postalCode.getText().toString());
            jObjectData.put("database", SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", ""));
            jObjectData.put("dealer_id", SharedDataUtils.getPreferences(mContext, "dealerid", ""));
            // salesPerson, userName, password and referral_name are always sent empty; the spinner
            // choice only reaches the "salesperson" preference.
            jObjectData.put("salesPerson", "");
            jObjectData.put("userName", "");
            jObjectData.put("password", "");
            jObjectData.put("referral_name", "");
            jObjectData.put("device", "Android");
            // JSONObject.put with a null value removes the key, so a missing push token leaves
            // "token" out of the body instead of sending null.
            jObjectData.put("token", tokenId);
            Log.d("pushnotification Id", tokenId != null ? "present" : "null");

            // The JSON is percent-encoded for the query string; the replace below only reaches spaces in
            // the db name.
            String currentUrl = "https://uat.vendor-api.example/api/WebserviceMasterController.php?db_name=" + SharedDataUtils.getPreferences(mContext,"firstSelecteddatabasename","") + "&json=" + Uri.encode(jObjectData.toString());
            currentUrl=currentUrl.replaceAll(" ","%20");

            GsonRequest gsonRequest = new GsonRequest<>(com.android.volley.Request.Method.GET, currentUrl,
                    ProfileResponse.class, null, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse response) {
                    // Both callbacks dismiss the dialog that was shown just before the request was
                    // queued.
                    userProfileProgress.dismissProgress(userProfilepDialog);
                    // Result code 0 means success; any other code leaves the user on the form with
                    // a snackbar.
                    if(response.getResultCode()==0){
                        userId=response.getUserId();
                        // A returned id of 0 is not stored, so the "user_id" gate stays closed for
                        // a user who had none.
                        if(userId!=0) {
                            SharedDataUtils.savePreferences(mContext, "user_id", response.getUserId());
                        }

                        SharedDataUtils.savePreferences(mContext, "false_login", true);
                        SharedDataUtils.savePreferences(mContext,"location_bool",true);
                        // Order matters: userId was just replaced from the response, and both the
                        // local save and the vehicle lookup read it.
                        saveUserProfileInLocalDb(response);
                        checkIfVehicleProfilePresent();
                        Toast.makeText(mContext, "User Profile Saved Successfully.", Toast.LENGTH_LONG).show();

                        // Goes through the overridden onBackPressed, which now finds a stored id
                        // and starts MainActivity; if no id was ever stored, the user sees the
                        // notice instead.
                        activity.onBackPressed();
                    }else {
                        DealershipApplication.showSnackBar(mContext,root,"profile is not updated");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error path only shows a snackbar, leaving the form filled so the user
                    // can submit again.
                    userProfileProgress.dismissProgress(userProfilepDialog);
                    Log.d("response", "error");
                    if (error != null) {
                        DealershipApplication.showSnackBar(mContext,root,"Network issue please try after some time");
                    }
                }
            }, null);

            // The dialog is shown before enqueueing, so userProfilepDialog is already set when
            // either callback dismisses it.
            userProfilepDialog = userProfileProgress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "user_profile_category");

        } catch (JSONException e1) {
            // A JSON failure is only logged: no request is sent and no dialog is shown, but the
            // fields and preferences above have already been updated.
            Log.d("", "User profile JSONException" + e1);
        }
    }

    private void showErrorMessage(){

        // Checks run in a fixed order and stop at the first failure, so each submit marks at most
        // one field; errors left on other layouts are cleared by the focus handlers, not here.
        // Names must be non-empty and pass validateField type 0, while phone and email only need
        // text at first.
        if (TextUtils.isEmpty(txtFirstName) || !validate.validateField(0, txtFirstName)) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getResources().getString(R.string.invalid_fname));
            firstNameLayout.requestFocus();
        } else if (TextUtils.isEmpty(txtLastName) || !validate.validateField(0, txtLastName)) {
            lastNameLayout.setErrorEnabled(true);
            lastNameLayout.setError(getResources().getString(R.string.invalid_lname));
            lastNameLayout.requestFocus();
        } else if (TextUtils.isEmpty(txtPhoneNo)) {
            mobileLayout.setErrorEnabled(true);
            mobileLayout.setError(getResources().getString(R.string.phone_noerr));
            mobileLayout.requestFocus();
        }
        else if (TextUtils.isEmpty(txtEmailtext)) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getResources().getString(R.string.enter_email));
            emailLayout.requestFocus();
        }
        else if(((TextUtils.isEmpty(txtsalespersonText)) && !(fordLincolnDoylestownInStr.isEmpty())) || (txtsalespersonText.equals("Choose Person")))
        {
            salespersonInputLayout.setErrorEnabled(true);
            salespersonInputLayout.setError(getResources().getString(R.string.entersalesperson));
            salespersonInputLayout.requestFocus();
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(txtEmailtext).matches()) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getResources().getString(R.string.ivalid_email));
            emailLayout.requestFocus();
        }else{
            // Reached only when every check above has passed.
            storeUserProfileToServer();
        }
    }

    /**
     * Called after a successful save to fetch the user's vehicle profile; a success result is only
     * logged, and a network error only shows a snackbar.
     */
    public void checkIfVehicleProfilePresent(){
        JSONObject jObjectData = new JSONObject();
        try {
            jObjectData.put("webservice","getVehicleProfile");
            jObjectData.put("userId",userId);
            // Unlike the profile save, the database name comes from
            // DealershipApplication.getAPIDatabaseName, and the JSON is put in the query without
            // percent-encoding; only spaces are replaced.
            String currentUrl = "https://uat.vendor-api.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jObjectData.toString();
            currentUrl =currentUrl.replaceAll(" ","%20");

            GsonRequest  gsonRequest = new GsonRequest<>(com.android.volley.Request.Method.GET, currentUrl,
                    VehicleResponse.class, null,
                    new Response.Listener<VehicleResponse>() {
                        @Override
                        public void onResponse(VehicleResponse response) {
                            if (response.getResultCode() == 0) {
                                Log.d("VehicleProfile",response.getVehicle().toString());

                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.i("response vehicle","error");

                    if (error != null) {
                        DealershipApplication.showSnackBar(activity,root,"Network issue please try after some time");
                    }
                }
            }, null);

            DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "deals_category");

        } catch (JSONException e) {
            Log.i("","Vehicle from json exception "+e);
        }

    }

    /**
     * Sends basic app information through DealershipApplication, guarded by a second connectivity
     * check.
     */
    public  void callAPI(){
        if (DealershipApplication.isConnection(this)) {
            DealershipApplication.storeBasicInformation(this);
        }
    }

    /**
     * Stores the submitted profile twice: as a DBUser row keyed by the server's id, and as a
     * one-entry HomeLogin passed to Utils.saveUser, the object initViews pre-fills from. Both
     * copies use the trimmed txt snapshot, not the title-cased text sent to the server.
     */
    private void saveUserProfileInLocalDb(ProfileResponse profileResponse){
        DBUser user = new DBUser();
        user.setUser_id(profileResponse.getUserId());
        user.setPersonal_profile_first_name(txtFirstName);
        user.setPersonal_profile_last_name(txtLastName);
        user.setPersonal_profile_mobile(txtPhoneNo);
        user.setPersonal_profile_email(txtEmailtext);
        // Overwrites the "email" preference saved in storeUserProfileToServer, replacing the
        // lower-cased value with the trimmed text as typed.
        SharedDataUtils.savePreferences(mContext,"email",txtEmailtext);
        user.setPersonal_profile_address(txtAddressText);
        user.setPersonal_profile_postal_code(txtZipCodeText);

        // Deleting by id before inserting keeps one row per user across repeated saves; the int id
        // becomes a long through its decimal string.
        databaseManager.deleteUserById(Long.parseLong(Integer.toString(userId)));
        databaseManager.insertUser(user);


        LoginResponse loginResponse=new LoginResponse();
        loginResponse.setPersonalProfileUserId(""+profileResponse.getUserId());
        loginResponse.setPersonalProfileFirstName(txtFirstName);
        loginResponse.setPersonalProfileLastName(txtLastName);
        loginResponse.setPersonalProfilePhoneNumber(txtPhoneNo);
        loginResponse.setPersonalProfileEmail(txtEmailtext);
        loginResponse.setPersonalProfileAddress(txtAddressText);
        loginResponse.setPersonalProfilePostalCode(txtZipCodeText);
        // The referral code is always stored empty.
        loginResponse.setPersonalProfileReferalCode("");


        HomeLogin homeLogin=new HomeLogin();
        List<LoginResponse> profileList=new ArrayList<>();
        profileList.add(loginResponse);
        homeLogin.setProfile(profileList);
        Utils.saveUser(getApplicationContext(),homeLogin);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Normalization happens when a field loses focus, and back only closes the keyboard. The
        // default branch runs phoneOnFocus for any other registered view, namely the address field
        // and the spinner.
        switch (v.getId()){
            case R.id.back:
                closeKeyboard();
                break;
            case R.id.emailUser:
                emailOnFocus(hasFocus);
                break;
            case R.id.firstname:
                firstnameOnFocus(hasFocus);
                break;
            case R.id.lastname:
                lastnameOnFocus(hasFocus);
                break;
            default:
                phoneOnFocus(hasFocus);
                break;
        }
    }

    private void phoneOnFocus(boolean hasFocus){
        // Acts only on focus loss with non-empty phone text: it reruns the text through titleize
        // and clears the phone error. Setting the text also fires the dash-formatting watcher
        // again.
        if ((!hasFocus) && (!TextUtils.isEmpty(phone.getText().toString()))){
            phone.setText(strop.titleize(phone.getText().toString()));
            mobileLayout.setErrorEnabled(false);
        }

    }

    private void emailOnFocus(boolean hasFocus){
        if ((!hasFocus) && (!TextUtils.isEmpty(email.getText().toString()))){
            email.setText(email.getText().toString().toLowerCase());
            emailLayout.setErrorEnabled(false);
        }

    }

    private void lastnameOnFocus(boolean hasFocus){
        if ((!hasFocus) && (!TextUtils.isEmpty(lastName.getText().toString()))){
            // On focus loss with text, the last name is title-cased and its error cleared.
            lastName.setText(strop.titleize(lastName.getText().toString()));
            lastNameLayout.setErrorEnabled(false);
        }

    }

    private void firstnameOnFocus(boolean hasFocus){
        if ((!hasFocus) && (!TextUtils.isEmpty(firstName.getText().toString()))){
            // On focus loss with text, the first name is title-cased and its error cleared.
            firstName.setText(strop.titleize(firstName.getText().toString()));
            firstNameLayout.setErrorEnabled(false);
        }

    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes this screen by itself. With a stored profile
        // id it starts MainActivity on top; otherwise it shows the notice. The home button and a
        // successful save also come here.
        if (SharedDataUtils.getPreferences(this, "user_id",0) != 0) {
            startActivity(new Intent(this, MainActivity.class));
        }
        else
        {
            Toast.makeText(this,"Please create your user profile in order to continue. We do not share any personal data, your privacy and confidence in Riverside Motors is very important to us, Thank You.",Toast.LENGTH_LONG).show();
        }
    }
    private void closeKeyboard(){
        // Acts only when some view has focus, using that view's window token to hide the keyboard.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the first-name field and the submit button have cases; clicks on other views are
        // ignored.
        switch (v.getId()){
            case R.id.firstname:
                showKeypad(v);
                break;
            case R.id.submit:
                createAndUpdateUserProfile();
                break;

        }
    }
    @Override
    protected void onResume() {
        // Reports the screen through DealershipApplication before super.onResume runs.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Account Info Screen", getClass().getSimpleName());
        super.onResume();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home and back keys repeat the onBackPressed gate; in both cases the event still goes
        // on to super.onKeyDown for default handling.
        if(keyCode == KeyEvent.KEYCODE_HOME){
            if (SharedDataUtils.getPreferences(this, "user_id",0) != 0) {
                startActivity(new Intent(this, MainActivity.class));
            }
            else
            {
                Toast.makeText(this,"Please create your user profile in order to continue. We do not share any personal data, your privacy and confidence in Riverside Motors is very important to us, Thank You.",Toast.LENGTH_LONG).show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SharedDataUtils.getPreferences(this, "user_id",0) != 0) {
                startActivity(new Intent(this, MainActivity.class));
            }
            else
            {
                Toast.makeText(this,"Please create your user profile in order to continue. We do not share any personal data, your privacy and confidence in Riverside Motors is very important to us, Thank You.",Toast.LENGTH_LONG).show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

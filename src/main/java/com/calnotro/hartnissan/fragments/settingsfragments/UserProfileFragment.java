/*
 * Edits the signed-in user's basic account info (name, phone, email) and saves it to the backend.
 * onCreateView builds a staff-name list for a hidden salesperson spinner, wires the views and
 * fills the fields from the local user row. Submit snapshots the fields into the txt* strings and
 * runs a chain of checks in showErrorMessage. Only if every check passes does
 * storeUserProfileToServer send one GET request. A success response then rewrites the stored login
 * record and the local user row through saveUserProfileInLocalDb. Focus-loss handlers normalize
 * each field's text as the user moves between fields.
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.CommonAdapter;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.HomeLogin;
import com.calnotro.hartnissan.model.LoginResponse;
import com.calnotro.hartnissan.model.ProfileResponse;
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

public class UserProfileFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Builds the progress dialog. showProgress returns the Dialog held in userProfilepDialog,
	 * which both network callbacks dismiss.
	 */
	private Progress userProfileProgress;
	private Dialog userProfilepDialog;
	private View rootView;
	private IDatabaseManager databaseManager;
	/**
	 * Rows loaded by checkCustomerProfile. storeUserProfileToServer also reads it to decide
	 * whether the request names an existing user.
	 */
	private List<DBUser> user;
	/**
	 * Read from the "user_id" preference in initViews. It defaults to 0, which the code treats as
	 * "no saved profile yet".
	 */
	private int userId;
	private Context mContext;
	private StringOperationsUtils strop;
	private EditText firstname, lastname, phone, email, address, zipcode;
	private Spinner salesperson;
	TextView tvSalesPerson;
	private Button submit, cancel;
	private Activity activity;
	private String userf_name;
	private ValidationUtils validate;
	Toolbar toolbar;
	TextView title;
	/**
	 * Rows from the "staff" table, each a column-name to value map. Only the "type" and "name"
	 * keys are read.
	 */
	private ArrayList<HashMap<String, String>> dealerStaffsInformation;
	boolean checkSetProfile;
	TextInputLayout addressInputLayout, zipcodeInputLayout, salespersonInputLayout;
	private TextInputLayout firstNameLayout;
	private TextInputLayout lastNameLayout;
	private TextInputLayout mobileLayout;
	private TextInputLayout emailLayout;
	RelativeLayout profileRoot;
	String selected_dealer_dbname;

	public static Fragment createInstance() {
		return new UserProfileFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_profile, container, false);
		activity = getActivity();
	 	mContext = activity;
		databaseManager = DatabaseManager.getInstance(activity);
		// staffNameList is initialized at its declaration, so it exists here before initViews
		// hands it to the spinner adapter.
		dealerStaffsInformation = DatabaseHelper.getAllDetails("staff");

		// "Unknown" always sits at position 0. Only staff whose type equals "sales", ignoring
		// case, follow it, in table order. Rows with no type are skipped.
		staffNameList.add("Unknown");
		if (dealerStaffsInformation!=null && dealerStaffsInformation.size() > 0) {
			for (int i = 0; i < dealerStaffsInformation.size(); i++) {
				String staffType = dealerStaffsInformation.get(i).get("type");
				if (staffType != null) {
					if (staffType.equalsIgnoreCase("sales")) {
						staffNameList.add(dealerStaffsInformation.get(i).get("name"));
					}
				}
			}
		}
		checkSetProfile = SharedDataUtils.getPreferences(mContext, "false_profile_status", false);
		// initViews must run before the title is set and before checkCustomerProfile, because it
		// assigns title, userId and every field those steps use.
		initViews();
		title.setText("Basic Account Info");
		checkCustomerProfile();
		return rootView;
	}

	private void initViews() {
		profileRoot = (RelativeLayout) rootView.findViewById(R.id.profileRoot);
		// Dealer database name used as a key prefix, so each dealer keeps its own saved spinner
		// position.
		selected_dealer_dbname = SharedDataUtils.getPreferences(mContext,
				"databasename", "");
		firstname = (EditText) rootView.findViewById(R.id.firstname);
		lastname = (EditText) rootView.findViewById(R.id.lastname);
		phone = (EditText) rootView.findViewById(R.id.phoneUser);
		email = (EditText) rootView.findViewById(R.id.emailUser);
		address = (EditText) rootView.findViewById(R.id.addressUser);
		zipcode = (EditText) rootView.findViewById(R.id.postalcodeUser);

		tvSalesPerson = (TextView) rootView.findViewById(R.id.tv_salesperson);
		salesperson = (Spinner) rootView.findViewById(R.id.salesperson);

		addressInputLayout = (TextInputLayout) rootView.findViewById(R.id.address_layout);
		// Address, postal code and the salesperson views are hidden. Their values are still read
		// on submit and included in the request.
		addressInputLayout.setVisibility(View.GONE);

		zipcodeInputLayout = (TextInputLayout) rootView.findViewById(R.id.postal_code_layout);
		zipcodeInputLayout.setVisibility(View.GONE);

		salespersonInputLayout = (TextInputLayout) rootView.findViewById(R.id.salesperson_layout);

		tvSalesPerson.setVisibility(View.GONE);
		salespersonInputLayout.setVisibility(View.GONE);
		salesperson.setVisibility(View.GONE);

		zipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		submit = (Button) rootView.findViewById(R.id.submit);
		cancel = (Button) rootView.findViewById(R.id.cancel);
		firstNameLayout = (TextInputLayout) rootView.findViewById(R.id.first_name_layout);
		lastNameLayout = (TextInputLayout) rootView.findViewById(R.id.last_name_layout);
		mobileLayout = (TextInputLayout) rootView.findViewById(R.id.phone_number_layout);
		emailLayout = (TextInputLayout) rootView.findViewById(R.id.email_layout);

		strop = new StringOperationsUtils();
		// A stored id of 0 means no profile has been saved on this device yet.
		userId = SharedDataUtils.getPreferences(mContext,
				"user_id", 0);
		userf_name = SharedDataUtils.getPreferences(mContext,
				"user_fname", "");
		validate = new ValidationUtils();
		userProfileProgress = new Progress(activity);
		// Only these views route focus changes to onFocusChange. The phone field is registered for
		// clicks instead, and onClick ignores phone clicks.
		firstname.setOnFocusChangeListener(this);
		lastname.setOnFocusChangeListener(this);
		email.setOnFocusChangeListener(this);
		salesperson.setOnFocusChangeListener(this);
		address.setOnFocusChangeListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		phone.setOnClickListener(this);
		// Toolbar and header title belong to the host activity's layout, not to this fragment's
		// view.
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		title = (TextView) getActivity().findViewById(R.id.headerText);

		// Inserts dashes after the third and seventh digit while typing
		phone.addTextChangedListener(new TextWatcher() {
			// Text length captured just before each edit. afterTextChanged compares it with the
			// new length to tell typing from deleting.
			int prevL = 0;
			// Set by a deletion that leaves text behind. It is cleared only when a dash is
			// auto-appended.
			boolean isBackspacePressed = false;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
				prevL = phone.getText().toString().length();

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				int l = arg0.toString().length();
				String phoneNo = phone.getText().toString();
				// Growing to length 3 or 7 appends a dash and moves the cursor to the end. Typing
				// "555" gives "555-". The setText call re-enters this watcher with prevL 3 and
				// length 4, and that pass matches no branch.
				if (prevL < l && (l == 3 || l == 7)) {
					phone.setText(phone.getText().toString().concat("-"));
					phone.setSelection(phone.getText().toString().length());
					isBackspacePressed = false;
				} else if (prevL > l && l != 0) {
					isBackspacePressed = true;
				} else if (isBackspacePressed) {
					// After a backspace over a dash, retyping puts a digit where the dash was. For
					// example, "555-" is backspaced to "555", then typing 1 gives "5551" (prevL 3,
					// length 4), which is rewritten to "555-1".
					if ((prevL == 7 && l == 8) || (prevL == 3 && l == 4)) {
						String lastCharOfString = phoneNo.substring(phoneNo
								.length() - 1);
						if (!lastCharOfString.equals("-")) {
							String formattedPhone = phoneNo.substring(0,
									phoneNo.length() - 1)
									+ "-"
									+ phoneNo.substring(phoneNo.length() - 1);
							phone.setText(formattedPhone);
							phone.setSelection(formattedPhone.length());
						}
					}
				}
			}
		});

		// Spinner positions match staffNameList indexes, so position 0 is always "Unknown".
		CommonAdapter adapter = new CommonAdapter(getActivity(),
				R.layout.inventory_make, staffNameList);
		salesperson.setAdapter(adapter);
		salesperson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

				selectedStaffName = adapter.getItemAtPosition(position).toString();
				// The position is stored under the dealer-prefixed key for restoring later. The
				// name is stored under "salesperson", which is the value the request sends, not
				// txtsalespersonText.
				SharedDataUtils.savePreferences(mContext, selected_dealer_dbname + "salespersonposition", position);
				SharedDataUtils.savePreferences(mContext, "salesperson", selectedStaffName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}


	private String selectedStaffName = "";
	private ArrayList<String> staffNameList = new ArrayList<String>();
	String flagvalueforFBFordLincolnDoylestown;

	private void checkCustomerProfile() {
		user = databaseManager.getByUserListId(userId);
		// The form is filled only when a local row exists for a non-zero id. Otherwise the fields
		// stay empty for a first-time entry.
		if (!user.isEmpty() && userId != 0) {
			setCustomerProfile(user);
		}
	}

	private void setCustomerProfile(List<DBUser> user) {

		// Only the first row is used. The caller has already ensured the list is non-empty.
		if (user != null) {
			firstname.setText(user.get(0).getPersonal_profile_first_name());
			lastname.setText(user.get(0).getPersonal_profile_last_name());
			phone.setText(user.get(0).getPersonal_profile_mobile());
			email.setText(user.get(0).getPersonal_profile_email());
			// Lets the address wrap onto as many lines as it needs instead of scrolling sideways.
			address.setHorizontallyScrolling(false);
			address.setMaxLines(Integer.MAX_VALUE);
			address.setText(user.get(0).getPersonal_profile_address());
			zipcode.setText(user.get(0).getPersonal_profile_postal_code());
			// The saved position is restored only when the list holds real staff beyond "Unknown".
			// The default is 0.
			if (staffNameList.size() > 1) {

				salesperson.setSelection(SharedDataUtils.getPreferences(mContext, selected_dealer_dbname + "salespersonposition", 0));
			}
		}
	}

	/**
	 * Trimmed snapshot of the form taken at submit time. Validation and the local database copy
	 * use these values, not the later normalized field text.
	 */
	private String txtFirstName, txtLastName, txtPhoneNo, txtEmailtext,
			txtAddressText, txtsalespersonText = "", txtZipCodeText;

	@Override
	public void onClick(View v) {
		// Only submit saves; cancel leaves the screen unsaved, and the phone field is registered here too.
		if (v.getId() == R.id.submit) createAndUpdateUserProfile();
		else if (v.getId() == R.id.cancel) getActivity().onBackPressed();
	}

	private void createAndUpdateUserProfile() {
		// Without a connection nothing is validated or saved. The user only sees a snackbar.
		if (DealershipApplication.isConnection(mContext)) {
			saveUserData();
		} else {
			DealershipApplication.showSnackBar(mContext, profileRoot, getActivity().getResources().getString(R.string.no_internet));
		}
	}

	private void saveUserData() {
		txtFirstName = firstname.getText().toString().trim();
		txtLastName = lastname.getText().toString().trim();
		txtPhoneNo = phone.getText().toString().trim();
		txtEmailtext = email.getText().toString().trim();
		txtAddressText = address.getText().toString().trim();
		txtZipCodeText = zipcode.getText().toString().trim();
		// getSelectedItem is the staff name at the spinner's current position, "Unknown" by
		// default.
		txtsalespersonText = salesperson.getSelectedItem().toString().trim();
		// The raw, untrimmed text is stored in preferences before validation, so these keys change
		// even if a later check fails.
		SharedDataUtils.savePreferences(mContext, "f_name", firstname.getText().toString());
		SharedDataUtils.savePreferences(mContext, "l_name", lastname.getText().toString());
		SharedDataUtils.savePreferences(mContext, "ph_no", phone.getText().toString());
		SharedDataUtils.savePreferences(mContext, "email", email.getText().toString());
		SharedDataUtils.savePreferences(mContext, "address", address.getText().toString());
		SharedDataUtils.savePreferences(mContext, "zip", zipcode.getText().toString());
		// Clears the salesperson error before rechecking. Errors on other layouts are cleared by
		// their focus handlers.
		salespersonInputLayout.setErrorEnabled(false);
		showErrorMessage();
	}

	public void storeUserProfileToServer() {
		// Normalizes the visible fields first. The preferences and the request below read the
		// field text back, so they get the normalized values. The txt* snapshots stay as typed.
		firstname.setText(strop.titleize(txtFirstName));
		lastname.setText(strop.titleize(txtLastName));
		email.setText(txtEmailtext.toLowerCase());
		address.setText(strop.titleize(txtAddressText));
		if (!TextUtils.isEmpty(txtZipCodeText)) {
			zipcode.setText(txtZipCodeText.toUpperCase());
		}
		SharedPreferences preferences = getActivity().getSharedPreferences("pushtokenpref", Context.MODE_PRIVATE);
		// May be null when no token was saved. org.json's put with a null value drops the key, so
		// the request then has no "token".
		String pushToken = preferences.getString("notification_token", null);
		SharedDataUtils.savePreferences(mContext, "user_fname", firstname.getText().toString());
		SharedDataUtils.savePreferences(mContext, "f_name", firstname.getText().toString());
		SharedDataUtils.savePreferences(mContext, "l_name", lastname.getText().toString());
		SharedDataUtils.savePreferences(mContext, "ph_no", phone.getText().toString());
		SharedDataUtils.savePreferences(mContext, "email", email.getText().toString());
		SharedDataUtils.savePreferences(mContext, "address", address.getText().toString());
		SharedDataUtils.savePreferences(mContext, "zip", zipcode.getText().toString());
		// Push-notification flag from preferences, default 0, sent as a string.
		int mNotificationFlag = SharedDataUtils.getPreferences(
				mContext, "push_noti", 0);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("webservice", "createOrUpdateProfile");
			// "userId" is sent only for an existing profile. A first save omits it.
			if (!user.isEmpty() && userId != 0) {
				jsonObj.put("userId", userId);
			}
			jsonObj.put("appName", "sample_app");
			jsonObj.put("pushNotifFlag", String.valueOf(mNotificationFlag));
			jsonObj.put("dealerId", 1);
			jsonObj.put("firstName", firstname.getText().toString());
			jsonObj.put("lastName", lastname.getText().toString());
			jsonObj.put("phoneNumber", phone.getText().toString());
			jsonObj.put("email", email.getText().toString());
			jsonObj.put("address", address.getText().toString());
			jsonObj.put("postalCode", zipcode.getText().toString());
			// The same "firstSelecteddatabasename" preference is sent inside the JSON and as the
			// db_name query parameter.
			jsonObj.put("database", SharedDataUtils.getPreferences(mContext,
					"firstSelecteddatabasename", ""));
			jsonObj.put("dealer_id", SharedDataUtils.getPreferences(mContext,
					"dealerid", ""));
			// Sends the name saved by the spinner listener, so it reflects the last spinner
			// selection rather than the validated snapshot.
			jsonObj.put("salesPerson",  SharedDataUtils.getPreferences(mContext,
					"salesperson", ""));
			jsonObj.put("userName", "");
			jsonObj.put("password", getPassword());
			jsonObj.put("referral_name", "");
			jsonObj.put("device", "Android");
			jsonObj.put("token", pushToken);
			Log.i("pushnotification Id",""+pushToken);
			// The whole JSON body travels as one encoded query parameter of a GET request.
			// Uri.encode turns spaces into %20.
			String jsonString = Uri.encode(jsonObj.toString());

			String url = "https://uat.backend.example/api/WebserviceMasterController.php?db_name=" +
					SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename",
							"") + "&json=" + jsonString;
			// Replaces spaces that came from the unencoded db_name value.
			url = url.replaceAll(" ", "%20");
			// The final null argument is passed straight to GsonRequest. Volley delivers both
			// listeners on the main thread.
			GsonRequest<ProfileResponse> userProfileGsonRequest =
					new GsonRequest<ProfileResponse>(Request.Method.GET, url, ProfileResponse.class,
							null, new Response.Listener<ProfileResponse>() {

						@Override
						public void onResponse(ProfileResponse response) {
							userProfileProgress.dismissProgress(userProfilepDialog);
							// A result code of 0 means the save succeeded, and only then does the
							// screen close, unless the user has already left it.
							if (response.getResultCode() == 0) {
								// The returned id and the local copy are stored. The stored id is
								// what checkCustomerProfile reads next time.
								SharedDataUtils.savePreferences(mContext, "user_id", response.getUserId());
								saveUserProfileInLocalDb(response);
								DealershipApplication.showSnackBar(mContext, profileRoot, "User Profile Saved Successfully.");
								if (isAdded()) getActivity().onBackPressed();
							}
							else
							{
								DealershipApplication.showSnackBar(mContext, profileRoot, "profile is not updated");
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// The dialog is dismissed on both success and failure, so the progress
							// never stays on screen after a reply.
							userProfileProgress.dismissProgress(userProfilepDialog);
							Log.i("response", "error" + error);
							if (error != null) {
								Toast.makeText(mContext, "Network issue please try after some time",
										Toast.LENGTH_LONG).show();
							}
						}
					}, null);

			// The dialog is stored before the request is queued, so whichever callback runs can
			// dismiss it. On JSONException no dialog is shown and nothing is sent.
			userProfilepDialog = userProfileProgress.showProgress();
			DealershipApplication.getInstance().addToRequestQueue(userProfileGsonRequest,
					"user_profile_category");
		} catch (JSONException e) {
			Log.i("", "User profile JSONException" + e);
		}

	}

	private void showErrorMessage() {

		// Checks run in a fixed order: first name, last name, phone length, phone presence, email
		// presence, email format, salesperson. The first failure sets that layout's error and
		// focuses it, so only one error shows per submit.
		if (!TextUtils.isEmpty(txtFirstName) && validate.validateField(0, txtFirstName)) {
			if (!Utils.isNumeric(txtFirstName)) {
				if (!TextUtils.isEmpty(txtLastName) && validate.validateField(0, txtLastName)) {
					if (!Utils.isNumeric(txtLastName)) {
						// Length limits come from integer string resources and count the dashes
						// the watcher inserts. Because this check runs first, an empty number
						// reaches the phone_noerr branch only when the minimum allows length 0.
						if (!(txtPhoneNo.length() < Integer.parseInt(getResources()
								.getString(R.string.min_phone_num_size))
								|| txtPhoneNo.length() > Integer.parseInt(getResources()
								.getString(R.string.max_phone_num_size)))) {
							if (!TextUtils.isEmpty(txtPhoneNo)) {
								if (!TextUtils.isEmpty(txtEmailtext)) {
									if (Patterns.EMAIL_ADDRESS.matcher(txtEmailtext).matches()) {
										// Passes unless the selection is "Choose Person", or the
										// selection is empty while the flag string is non-empty.
										// With a non-empty selection such as "Unknown", the flag
										// is never evaluated.
										if (!(TextUtils.isEmpty(txtsalespersonText) && !flagvalueforFBFordLincolnDoylestown.isEmpty() || txtsalespersonText.equals("Choose Person"))) {
											storeUserProfileToServer();

										} else {
											salespersonInputLayout.setErrorEnabled(true);
											salespersonInputLayout.setError(getResources().getString(R.string.entersalesperson));
											salespersonInputLayout.requestFocus();
										}
									} else {
										emailLayout.setErrorEnabled(true);
										emailLayout.setError(getResources().getString(R.string.ivalid_email));
										emailLayout.requestFocus();
									}
								} else {
									emailLayout.setErrorEnabled(true);
									emailLayout.setError(getResources().getString(R.string.enter_email));
									emailLayout.requestFocus();
								}
							} else {
								mobileLayout.setErrorEnabled(true);
								mobileLayout.setError(getResources().getString(R.string.phone_noerr));
								mobileLayout.requestFocus();
							}
						} else {
							mobileLayout.setErrorEnabled(true);
							mobileLayout.setError(getResources().getString(R.string.invalid_phone_num));
							mobileLayout.requestFocus();
						}
					} else {
						lastNameLayout.setErrorEnabled(true);
						lastNameLayout.setError(getResources().getString(R.string.invalid_lname_msg));
						lastNameLayout.requestFocus();
					}
				} else {
					lastNameLayout.setErrorEnabled(true);
					lastNameLayout.setError(getResources().getString(R.string.invalid_lname));
					lastNameLayout.requestFocus();
				}
			} else {
				firstNameLayout.setErrorEnabled(true);
				firstNameLayout.setError(getResources().getString(R.string.invalid_fname_msg));
				firstNameLayout.requestFocus();
			}
		} else {
			firstNameLayout.setErrorEnabled(true);
			firstNameLayout.setError(getResources().getString(R.string.invalid_fname));
			firstNameLayout.requestFocus();
		}
	}

	/**
	 * The profile request always carries an empty password.
	 */
	private String getPassword() {
		return "";
	}

	private void saveUserProfileInLocalDb(ProfileResponse response) {
		// The login-shaped record is written first, then the database row is replaced.
		saveUserDetailsInPreference(response);

		DBUser userData = new DBUser();
		userData.setUser_id(response.getUserId());
		userData.setPersonal_profile_first_name(txtFirstName);
		userData.setPersonal_profile_last_name(txtLastName);
		userData.setPersonal_profile_mobile(txtPhoneNo);
		userData.setPersonal_profile_email(txtEmailtext);
		SharedDataUtils.savePreferences(mContext, "email", txtEmailtext);
		userData.setPersonal_profile_address(txtAddressText);
		userData.setPersonal_profile_postal_code(txtZipCodeText);
		// The row is deleted under the id loaded at startup, which is 0 on a first save, and
		// inserted under the server's returned id. The userId field itself is not updated here.
		databaseManager.deleteUserById(Long.parseLong(Integer.toString(userId)));
		databaseManager.insertUser(userData);
	}

	private void saveUserDetailsInPreference(ProfileResponse profileResponse) {
		LoginResponse loginResponse = new LoginResponse();
		loginResponse.setPersonalProfileUserId("" + profileResponse.getUserId());
		loginResponse.setPersonalProfileFirstName(txtFirstName);
		loginResponse.setPersonalProfileLastName(txtLastName);
		loginResponse.setPersonalProfilePhoneNumber(txtPhoneNo);
		loginResponse.setPersonalProfileEmail(txtEmailtext);
		loginResponse.setPersonalProfileAddress(txtAddressText);
		loginResponse.setPersonalProfilePostalCode(txtZipCodeText);
		loginResponse.setPersonalProfileReferalCode("");

		HomeLogin login = new HomeLogin();
		List<LoginResponse> profileList = new ArrayList<>();
		profileList.add(loginResponse);
		login.setProfile(profileList);
		// The profile is wrapped as the only entry of a HomeLogin so Utils.saveUser can store it
		// the same way as a login result. The referral code is blank.
		Utils.saveUser(FacebookSdk.getApplicationContext(), login);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only the five views registered in initViews arrive here. The default branch handles the
		// spinner and address field, and phoneOnFocus acts on the phone field's text.
		switch (view.getId()) {
			case R.id.firstname:
				firstnameOnFocus(hasFocus);
				break;
			case R.id.lastname:
				lastnameOnFocus(hasFocus);
				break;
			case R.id.emailUser:
				emailOnFocus(hasFocus);
				break;

			default:
				phoneOnFocus(hasFocus);
				break;
		}
	}

	private void phoneOnFocus(boolean hasFocus) {
		// Each focus handler runs only on losing focus with non-empty text. It rewrites the text
		// in normalized form and clears that layout's error, so an error from the last submit
		// disappears once the field is revisited.
		if (!hasFocus && !TextUtils.isEmpty(phone.getText().toString())) {
			phone.setText(strop.titleize(phone.getText().toString()));
			mobileLayout.setErrorEnabled(false);
		}
	}

	private void emailOnFocus(boolean hasFocus) {
		if (!hasFocus && !TextUtils.isEmpty(email.getText().toString())) {
			email.setText(email.getText().toString().toLowerCase());
			emailLayout.setErrorEnabled(false);
		}
	}

	private void lastnameOnFocus(boolean hasFocus) {
		if (!hasFocus && !TextUtils.isEmpty(lastname.getText().toString())) {
			lastname.setText(strop.titleize(lastname.getText().toString()));
			lastNameLayout.setErrorEnabled(false);
		}
	}

	private void firstnameOnFocus(boolean hasFocus) {
		if (!hasFocus && !TextUtils.isEmpty(firstname.getText().toString())) {
			firstname.setText(strop.titleize(firstname.getText().toString()));
			firstNameLayout.setErrorEnabled(false);
		}
	}

	@Override
	public void onResume() {

		// Logs the screen name and this class's simple name on every resume, before the superclass
		// runs.
		DealershipApplication.logCurrentScreenInFirebase(activity, "Account Info Screen", getClass().getSimpleName());
		super.onResume();
	}
}

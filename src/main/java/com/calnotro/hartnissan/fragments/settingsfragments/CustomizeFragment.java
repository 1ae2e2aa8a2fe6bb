/*
 * Builds the settings screen: it reads stored push-notification, Facebook and Twitter flags into
 * checkboxes and routes each row tap to another fragment, an activity, a popup or a browser.
 * onAttach stores the host as OnFragmentChangeListener, and onCreateView then initializes the
 * Facebook SDK before initViews reads preferences, the local user rows and every view. Taps reach
 * onClick, which handles navigation rows itself and passes the vehicle row and the three toggles
 * to checkNotificationAndShareEnable. The push toggle saves its flag and, when a local profile
 * exists, sends the whole profile to the server as URL-encoded JSON in a Volley GET request. The
 * shared fields userId, user, progress and pDialog carry state between the click handlers, the
 * network callbacks and the popups.
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.fragments.DealInfoFragment;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.TwitterShare;
import com.calnotro.hartnissan.views.CheckboxView;
import com.calnotro.hartnissan.views.FbLogin;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the one click listener for every row and toggle, and as the TwitterShare callback
 * receiver, whose two callbacks only log the outcome.
 */
public class CustomizeFragment extends Fragment implements View.OnClickListener, TwitterShare.TwitterShareCallBack {
    private View rootView;
    private CheckboxView pushNotiFlag, twitter, facebook;
    private Activity activity;
    TextView privacyPolicy;
    private RelativeLayout userProfile, vehicleProfile, driverInfo, insuranceInfo, policy, rateThisApp;
    private OnFragmentChangeListener mListener;
    private Context mContext;
    private Progress progress;
    private LoginManager loginManager;
    private CallbackManager callbackManager;
    private Dialog pDialog;
    /**
     * Cached "twit_check" preference read in initViews, where 1 means checked; it shares its name
     * with the twitCheck method.
     */
    private int twitCheck;
    private TwitterShare twitterShare;
    private FbLogin fblogin;
    /**
     * Preference values read once in initViews; only the value 1 checks the matching box.
     */
    private int push, facecheck;
    /**
     * Local user rows for userId, loaded in initViews and reloaded by userProfileCreated; onClick,
     * showPopUp and the update request read it.
     */
    private List<DBUser> user;
    Toolbar mToolbar;
    ImageButton imageBack;
    TextView mTxtTitle;
    private DatabaseManager mDatabaseManager;
    /**
     * Read from the "user_id" preference once in initViews; 0 means no profile exists.
     */
    private int userId;
    private int counter = 0;
/**
 * Stored privacy policy link, read in initViews only to decide whether the policy row is visible.
 */
String privacyPolicyLink;
    public CustomizeFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that returns a fragment with no arguments.
     */
    public static CustomizeFragment createInstance() {
        return new CustomizeFragment();
    }

    /**
     * Filled by checkVehicleProfile; checkVehicle reads it, so it must be set before checkVehicle
     * runs.
     */
    private List<DBVehicle> vehicleList;

    /**
     * activity and mContext must be set first, because facebookSDKInitialize and initViews both
     * use mContext; the title is set only after initViews has found mTxtTitle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        facebookSDKInitialize();
        rootView = inflater.inflate(R.layout.settings, container, false);
        initViews();
        mTxtTitle.setText("Settings");
        return rootView;
    }

    /**
     * Looks up the layout rows in rootView, but looks up the toolbar, back button and header text
     * in the host activity, so the activity layout must contain those ids.
     */
    private void initViews() {
        fblogin = (FbLogin) rootView.findViewById(R.id.login_button);
        fblogin.setFragment(this);
        userProfile = (RelativeLayout) rootView.findViewById(R.id.user_profile);
        vehicleProfile = (RelativeLayout) rootView.findViewById(R.id.vehicle_profile);
        twitterShare = new TwitterShare(getActivity(), this);

        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        imageBack = (ImageButton) mToolbar.findViewById(R.id.back);
        mTxtTitle = (TextView) getActivity().findViewById(R.id.headerText);
        policy = (RelativeLayout) rootView.findViewById(R.id.policy);
        privacyPolicy = (TextView) rootView.findViewById(R.id.privacypolicy);

        pushNotiFlag = (CheckboxView) rootView.findViewById(R.id.pushNotiCheck);
        twitter = (CheckboxView) rootView.findViewById(R.id.twitterCheck);
        facebook = (CheckboxView) rootView.findViewById(R.id.fbCheck);
        driverInfo = (RelativeLayout) rootView.findViewById(R.id.driver_info);
        insuranceInfo = (RelativeLayout) rootView.findViewById(R.id.insurance_info);

        rateThisApp = (RelativeLayout) rootView.findViewById(R.id.rate_my_app);

        mDatabaseManager = DatabaseManager.getInstance(mContext);
        // A missing key gives 0, which the rest of the class treats as "no profile".
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        user = mDatabaseManager.getByUserListId(userId);
        push = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        facecheck = SharedDataUtils.getPreferences(mContext, "fb_check", 0);
        twitCheck = SharedDataUtils.getPreferences(mContext, "twit_check", 0);

        pushNotiFlag.setOnCheckedChangeListener(null);
        // Turning off state saving keeps the framework from restoring an older checked state over
        // the value just read from preferences.
        pushNotiFlag.setSaveEnabled(false);
        // Any stored value other than 1, including the default 0, leaves the box unchecked.
        if (push == 1) {
            pushNotiFlag.setChecked(true);
        } else {
            pushNotiFlag.setChecked(false);
        }
        if (facecheck == 1) {
            facebook.setChecked(true);
        } else {
            facebook.setChecked(false);
        }

        if (twitCheck == 1) {
            twitter.setChecked(true);
        } else {
            twitter.setChecked(false);
        }

        //fetch PRIVACY_POLICY_URL from sharedPref
        privacyPolicyLink= SharedDataUtils.getPreferences(mContext, "PRIVACY_POLICY_URL", "https://www.dealer.example/");
        if(privacyPolicyLink!=null){
            //privacy polcy url is present
            if(TextUtils.isEmpty(privacyPolicyLink)){
                //blank
                policy.setVisibility(View.GONE);
            }else{
                policy.setVisibility(View.VISIBLE);
            }
        }else{
            //null
            policy.setVisibility(View.GONE);
        }


        // The span runs from 0 to the label's length, so every character is underlined; a
        // 14-character label gets a span of 0..14.
        String policyLabel = privacyPolicy.getText().toString();
        SpannableString content = new SpannableString(policyLabel);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        privacyPolicy.setText(content);


        // Every row shares this fragment as its listener, and onClick tells the rows apart by view
        // id.
        policy.setOnClickListener(this);
        driverInfo.setOnClickListener(this);
        insuranceInfo.setOnClickListener(this);

        userProfile.setOnClickListener(this);
        vehicleProfile.setOnClickListener(this);
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        pushNotiFlag.setOnClickListener(this);
        rateThisApp.setOnClickListener(this);

        imageBack.setOnClickListener(this);

    }

    /**
     * The host must implement OnFragmentChangeListener; if it does not, the cast failure is only
     * logged and mListener stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }

    @Override
    public void onTwitterAuthorizeCompleted(boolean isSuccess) {
        if (isSuccess) {
            Log.i("Login : ", "Success ");
        } else {
            Log.i("Login : ", "Faild ");
        }
    }

    @Override
    public void onTwitterPostCompleted(boolean isSuccess, String msg) {
        if (isSuccess) {
            Log.i("Post : ", "Success -> " + msg);
        } else {
            Log.i("Post : ", "Faild -> " + msg);
        }

    }

    /**
     * Ids not matched here fall to checkNotificationAndShareEnable, which handles the vehicle row
     * and the three toggles.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_profile:
                // A profile counts as existing only when a local row is present and userId is
                // non-zero; otherwise UserProfileActivity is opened to create one. user is the
                // list loaded in initViews.
                if ((!user.isEmpty()) && (userId != 0)) {
                    mListener.fragmentChange(UserProfileFragment.createInstance());
                } else {
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.driver_info:
                licenceCheck();
                break;
            case R.id.insurance_info:
                insuranceCheck();
                break;
            case R.id.policy:
                // A fresh Progress dialog is shown while the browser starts; triggerBrowser
                // dismisses it after startActivity.
                progress = new Progress(getActivity());
                pDialog = progress.showProgress();
                pDialog.setCanceledOnTouchOutside(false);
                // The default is the URL used in initViews, which shows the row when no link is
                // stored. The row is hidden when the stored link is empty.
                triggerBrowser(mContext, SharedDataUtils.getPreferences(mContext,"PRIVACY_POLICY_URL","https://www.dealer.example/"));
                break;
            case R.id.back:
                if (getActivity() != null) {
                    // Pops this fragment off the host's back stack at once, returning to the
                    // previous screen.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                break;
            case R.id.rate_my_app:
                rateMyApp();
                break;
            default:
                checkNotificationAndShareEnable(view);
                break;
        }
    }

    private void rateMyApp() {
        DealershipApplication.rateMyApp(getActivity());
    }


    /**
     * Checks only userId, not the local rows: userId 0 shows the create-profile popup, and any
     * other value opens the driver info screen.
     */
    public void licenceCheck() {
        //check for profile created

        if (userId == 0) {
            showPopUp(getResources().getString(R.string.dont_user_profile));
        } else {
            mListener.fragmentChange(DriverInfoFragment.createInstance());
        }
    }

    /**
     * Uses the same userId rule as licenceCheck, but opens the insurance screen.
     */
    public void insuranceCheck() {
        if (userId == 0) {
            showPopUp(getResources().getString(R.string.dont_user_profile));
        } else {
            mListener.fragmentChange(InsuranceInfoFragment.createInstance());
        }
    }

    /**
     * Ids not listed here are ignored, so a tap on an unknown view does nothing.
     */
    private void checkNotificationAndShareEnable(View view) {
        switch (view.getId()) {
            case R.id.vehicle_profile:
                checkVehicleProfile();
                break;

            case R.id.pushNotiCheck:
                notificationCheck();
                break;

            case R.id.fbCheck:
                fbCheck();
                break;

            case R.id.twitterCheck:
                twitCheck();
                break;
        }
    }

    /**
     * Fetches the Facebook LoginManager singleton on first use and caches it in the field.
     */
    LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }

        return loginManager;
    }

    /**
     * Reloads user from the database on each call, so a profile saved after initViews is seen
     * here.
     */
    private boolean userProfileCreated() {
        user = mDatabaseManager.getByUserListId(userId);
        return ((!user.isEmpty()) && (userId != 0));
    }

    /**
     * The flag is written to preferences on both paths; the server is told only when
     * userProfileCreated is true, and the progress dialog shown here is closed by the request's
     * response or error callback.
     */
    private void notificationCheck() {
        if (userProfileCreated()) {
            pDialog = progress.showProgress();
            if (pushNotiFlag.isChecked()) {
                SharedDataUtils.savePreferences(mContext, "push_noti", 1);
                updatePushNotificationFlagAPI(true);
                pushNotiFlag.setChecked(true);
            } else {
                SharedDataUtils.savePreferences(mContext, "push_noti", 0);
                updatePushNotificationFlagAPI(false);
                pushNotiFlag.setChecked(false);
            }
        } else {
            if (pushNotiFlag.isChecked()) {
                pushNotiFlag.setChecked(true);
                SharedDataUtils.savePreferences(mContext, "push_noti", 1);
            } else {
                SharedDataUtils.savePreferences(mContext, "push_noti", 0);
                pushNotiFlag.setChecked(false);
            }
        }

    }

    private String getPassword() {
        return "";
    }

    /**
     * The JSON takes pushNotifFlag from the "push_noti" preference, which notificationCheck has
     * just saved, so it matches the argument; the argument itself only chooses the toast text. The
     * user.get(0) reads depend on the caller having checked that user is non-empty.
     */
    private void updatePushNotificationFlagAPI(final boolean pushNotificationFlag) {

        // The push token lives in a separate "pushtokenpref" preference file; an empty string is
        // sent when no token is stored.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("pushtokenpref", Context.MODE_PRIVATE);
        String notificationToken = sharedPref.getString("notification_token", "");

        // The base URL ends with the json query key, so the encoded JSON is appended directly
        // after it.
        final String URL = "https://uat.dealerapp.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=";
        final JSONObject object = new JSONObject();
        int pushNoti = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        try {
            // The webservice name and userId go into the JSON only for an existing profile; the
            // other fields are always added.
            if (!user.isEmpty() && (userId != 0)) {
                object.put("webservice", "createOrUpdateProfile");
                object.put("userId", userId);
            }
            object.put("appName", "hart");
            object.put("pushNotifFlag", String.valueOf(pushNoti));
            object.put("dealerId", 1);
            object.put("database", SharedDataUtils.getPreferences(mContext, "databasename", ""));
            object.put("dealer_id", SharedDataUtils.getPreferences(mContext, "dealerid", ""));
            object.put("firstName", user.get(0).getPersonal_profile_first_name());
            object.put("lastName", user.get(0).getPersonal_profile_last_name());
            object.put("phoneNumber", user.get(0).getPersonal_profile_mobile());
            object.put("email", user.get(0).getPersonal_profile_email());
            object.put("address", user.get(0).getPersonal_profile_address());
            object.put("postalCode", user.get(0).getPersonal_profile_postal_code());
            object.put("userName", "");
            object.put("password", getPassword());
            object.put("referral_name", "");
            object.put("device", "Android");
            object.put("token", notificationToken);
            Log.i("pushnotification Id", "" + notificationToken);
            final String json = object.toString();
            Log.d("json_valie", json);

            // the json is passed as a query parameter, so it has to be URL-encoded
            final String request_url = URL + Uri.encode(json);
            String finalURL = request_url.replaceAll(" ", "%20");

            // The response is parsed into ProfileResponse, and Volley delivers both callbacks on
            // the main thread, so they can show toasts and close the dialog.
            GsonRequest<ProfileResponse> request = new GsonRequest<>(Request.Method.GET, finalURL, ProfileResponse.class, null,
                    new Response.Listener<ProfileResponse>() {
                        @Override
                        public void onResponse(ProfileResponse response) {
                            progress.dismissProgress(pDialog);
                            // A result code of 0 is treated as success; any other code shows a
                            // snackbar instead.
                            if (response.getResultCode() == 0) {
                                if (pushNotificationFlag) {
                                    Toast.makeText(getActivity(), "Push Notification Enabled Successfully!", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), "Push Notification Disabled Successfully!", Toast.LENGTH_LONG).show();
                                }
                                // The stored "user_id" takes the server's value. The userId field
                                // of this fragment is not updated.
                                SharedDataUtils.savePreferences(mContext, "user_id", response.getUserId());
                            } else {
                                DealershipApplication.showSnackBar(mContext, rootView, "profile is not updated");
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The dialog is closed on the error path too, so a failed request does
                            // not leave the progress dialog on screen.
                            progress.dismissProgress(pDialog);
                            Log.i("response", "error");
                            if (error != null) {
                                Toast.makeText(mContext, "Network issue please try after some time", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, null
            );

            DealershipApplication.getInstance().addToRequestQueue(request, "user_profile_category");

        } catch (JSONException e) {
            Log.i("", "User profile JSONException" + e);
        }
    }

    //Facebook
    private void fbCheck() {
        // Checking the box clicks the Facebook login button, sets read permissions and registers
        // the login callback. It saves fb_check as 1 at once, whatever the login outcome.
        if ((facebook.isChecked())) {
            facebook.setChecked(true);
            fblogin.callOnClick();
            fblogin.setReadPermissions("email,publish_actions");
            getLoginDetails(fblogin);
            SharedDataUtils.savePreferences(mContext, "fb_check", 1);
        } else {
            // Unchecking logs out through LoginManager and saves fb_check as 0.
            getLoginManager().logOut();
            facebook.setChecked(false);
            SharedDataUtils.savePreferences(mContext, "fb_check", 0);
        }
    }

    //Twitter
    private void twitCheck() {
        // Checking saves twit_check as 1 before the Twitter login result is known; the progress
        // dialog is shown and closed within this one call.
        if (twitter.isChecked()) {
            pDialog = progress.showProgress();
            twitter.setChecked(true);
            SharedDataUtils.savePreferences(mContext, "twit_check", 1);
            if (twitterShare != null) {
                twitterShare.login(true);
            } else {
                Toast.makeText(mContext, "Enable twitter ", Toast.LENGTH_SHORT).show();
            }
            progress.dismissProgress(pDialog);
        } else {
            twitter.setChecked(false);
            // Unchecking clears the stored access token and secret along with the flag.
            SharedDataUtils.savePreferences(mContext, "access_token", null);
            SharedDataUtils.savePreferences(mContext, "access_secret", null);
            SharedDataUtils.savePreferences(mContext, "twit_check", 0);
        }
    }


    /**
     * Uses mContext, so it must run after mContext is set; the CallbackManager it creates is what
     * getLoginDetails registers with and what onActivityResult forwards to.
     */
    protected void facebookSDKInitialize() {
        FacebookSdk.sdkInitialize(mContext);
        callbackManager = CallbackManager.Factory.create();
    }


    /**
     * A successful Facebook login goes on to getUserInfo; cancel and error are only logged.
     */
    protected void getLoginDetails(FbLogin login_button) {
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getUserInfo(loginResult);
            }

            @Override
            public void onCancel() {
                Log.i("Faild : ", "Login");

            }

            @Override
            public void onError(FacebookException exception) {
                Log.i("Error : ", "Login");
            }
        });
    }

    /**
     * Requests the logged-in user's Graph profile asynchronously; the callback places the returned
     * JSON in a Bundle under "FbData" as arguments of a new DealInfoFragment.
     */
    protected void getUserInfo(LoginResult login_result) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                login_result.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject json_object,
                            GraphResponse response) {
                        Log.i("Sharing details : ", json_object.toString());
                        DealInfoFragment dealInfoFragment=new DealInfoFragment();

                        Bundle bundle=new Bundle();
                        bundle.putString("FbData",json_object.toString());
                        dealInfoFragment.setArguments(bundle);

                    }
                });

        Bundle permission_param = new Bundle();
        // Asks for id, name, email and a 120 by 120 picture.
        permission_param.putString("fields", "id,name,email,picture.width(120).height(120)");
        data_request.setParameters(permission_param);
        data_request.executeAsync();
    }

    /**
     * Passes activity results to the CallbackManager so the Facebook login result reaches the
     * registered callback; callbackManager is created in onCreateView, before any login can start.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.e("data", String.valueOf(data));
    }

    /**
     * Loads every stored vehicle into the vehicleList field, then decides where to navigate.
     */
    private void checkVehicleProfile()
    {
        vehicleList = DatabaseManager.getInstance(mContext).listVehicle();
        checkVehicle();
    }

    /**
     * Inserts each given vehicle into the database; checkVehicle then reads the vehicleList field,
     * not this parameter.
     */
    public void setVehicle(List<DBVehicle> vehicleList)
    {
        if(!vehicleList.isEmpty())
        {
            //add vehicle in Db
            for (int i=0;i<vehicleList.size();i++)
            {
                mDatabaseManager.insertVehicle(vehicleList.get(i));
            }
        }
        checkVehicle();
    }
    /**
     * userId 0 shows the create-profile popup; with a profile, an empty list opens the vehicle
     * form with "vehicleBool" true, and a non-empty list opens the vehicle profile screen.
     */
    private void checkVehicle()
    {
        //check for created user profile
        if (userId == 0) {
            showPopUp(getResources().getString(R.string.dont_user_profile));
        }
        else
            {
                if (vehicleList.isEmpty()) {

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("vehicleBool", true);
                    mListener.fragmentChange(VehicleFormFragment.createInstance(null, 0, bundle));
                } else {
                    mListener.fragmentChange(VehicleProfileFragment.createInstance());
                }
            }
    }

    /**
     * Builds a dialog that cannot be dismissed by back or outside taps. "Create now" follows the
     * same profile rule as the user profile row, and cancel just closes the dialog.
     */
    private void showPopUp(String msg) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        alertDialogBuilder.setTitle(getResources().getString(R.string.welcome));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(msg).setPositiveButton(getResources().getString(R.string.create_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if ((!user.isEmpty()) && (userId != 0)) {
                    mListener.fragmentChange(UserProfileFragment.createInstance());
                } else {
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    startActivity(intent);
                }
            }
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onResume() {
        // Logs the screen under a fixed name and this class's simple name each time the fragment
        // resumes.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Customize Screen", this.getClass().getSimpleName());
        super.onResume();
    }


    /**
     * Picks a browser with AppAuth's default matcher and uses a Custom Tab when that browser
     * supports one; otherwise it sends a plain ACTION_VIEW intent. The intent is pinned to the
     * chosen browser's package when one is found.
     */
    public void triggerBrowser(Context context, String privacyPolicyLink) {
        if(privacyPolicyLink != null) {

            BrowserDescriptor descriptor = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri uri = Uri.parse(privacyPolicyLink);
            Intent browserIntent;
            if (descriptor == null || !descriptor.useCustomTab) {
                //no custom tab support, go with an implicit view intent
                browserIntent = new Intent(Intent.ACTION_VIEW);
            } else {
                CustomTabsIntent tabBuilder = getCustomTabIntent(context);
                browserIntent = tabBuilder.intent;
            }

            if (descriptor != null) {
                browserIntent.setPackage(descriptor.packageName);
            }

            browserIntent.setData(uri);
            browserIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.NO_TITLE);
            // The caller passes the application context, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
            progress.dismissProgress(pDialog);
        }
    }
    /**
     * Builds a Custom Tab with a black toolbar, no title and the same slide animations for
     * entering and leaving.
     */
    public static CustomTabsIntent getCustomTabIntent(Context context) {
        return new CustomTabManager(context).createTabBuilder()
                .setToolbarColor(ActivityCompat.getColor(context, R.color.black))
                .setShowTitle(false)
                .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .build();
    }

}

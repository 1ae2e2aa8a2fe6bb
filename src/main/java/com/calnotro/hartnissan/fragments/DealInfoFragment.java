/*
 * Shows one dealership deal picked by id and lets the user act on it. A details request fills in
 * the title, description, validity dates and category, and a background task downloads the
 * picture. The category value from that response decides two things: which department's phone
 * number and e-mail the call and mail buttons use, and whether the online-booking controls appear.
 * Until the response arrives the category is 0, so the call button does nothing. Contact data
 * comes once from the local basicinfo table, and each call, mail or booking tap is also reported
 * to a tracking request.
 */
package com.calnotro.hartnissan.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.calnotro.hartnissan.PushNotifi_ButtonAction_Track_Api;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.PopupAdapter;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.DealsInfo;
import com.calnotro.hartnissan.model.OnlineBookingUrlResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.TwitterShare;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the share view and as the callback target for TwitterShare.
 */
public class DealInfoFragment extends Fragment implements TwitterShare.TwitterShareCallBack, View.OnClickListener{

    private View rootView;
    /**
     * Holds only the most recently shown progress dialog. Each showProgress call replaces it, and
     * each dismissProgress call acts on whatever it holds at that moment.
     */
    private Dialog pDialog;
    RelativeLayout root;
    public static final int REQUEST_CODE = 111;
    private Context mContext;
    /**
     * Read from shared preferences in initViews with 0 as the default; push is sent as
     * pushNotifFlag in the details request.
     */
    private int userId, push;
    Button callno,mail,onlinebooking;

    /**
     * One map per basicinfo row, keyed by column name.
     */
    private ArrayList<HashMap<String, String>> dealerBasicInformation;
    /**
     * Taken from the last basicinfo row read in initViews; they stay null when the table is empty.
     */
    private String serviceNo, salesNo, partsNo, serviceEmail, salesEmail, partsEmail;

    private boolean salesPref, partsPref, sericePref;
    /**
     * Only callPermissionPreferences is assigned here; it holds the single "call_perission" flag
     * that records that the call permission has been requested once.
     */
    private SharedPreferences callPermissionPreferences,d_servicePreferences,d_partsPreferences;
    /**
     * Set true when CALL_PHONE is found held at tap time, or when onRequestPermissionsResult
     * reports a grant for the matching request code.
     */
    private boolean d_salesPermissionGranted,d_servicePermissionGranted,d_partsPermissionGranted;
    /**
     * Request codes for the call-permission requests from the three call paths;
     * onRequestPermissionsResult switches on these values.
     */
    private static final int D_SALES_PERMISSION_CODE = 208, D_SERVICE_PERMISSION_CODE = 209,D_PARTS_PERMISSION_CODE = 210;
    private ImageView dealImage;
    private TextView dealName, description, dealFrom, dealTo;
    String dealId;
    /**
     * Stays null until a details response arrives with result code 0; the share click checks this
     * before building its text.
     */
    DealsInfo dealInfoDetails;
    private String img_path;
    private int facecheck;
    private int twitCheck;
    private com.calnotro.hartnissan.views.Progress progress;
    private TwitterShare twitterShare;
    private PopupWindow popupWindow;
    ArrayList<String> socialNetwork;
    /**
     * Written by LoadImage. If a later decode fails, doInBackground returns whatever this still
     * holds from an earlier load.
     */
    private Bitmap bitmap;
    Activity activity;
    /**
     * Deal category from the response: 1 selects service, 2 sales and 3 parts for calls and mail.
     * It is 0 before the details load.
     */
    private int dealcategoryvalue;
    private String bookingUrl;

    /**
     * Read from the default preferences key "DealerWebsite", so it is "" when none is stored; it
     * is appended to every share text.
     */
    String websiteUrl;

    TextView webbookingText;

    Toolbar toolbar;
    ImageButton back;
    TextView title;
    /**
     * Request codes understood only by askForPermissionNumber, which maps each one to a department
     * number.
     */
    private final static int CALL_SALES = 13232, CALL_SERVICE = 22323, CALL_PARTS = 32323;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the deal
     * id then comes back from the arguments.
     */
    public DealInfoFragment() {

    }

    /**
     * The deal id is kept in the fragment's arguments too, from which onCreateView reads it back
     * when the fragment is recreated.
     */
    public static DealInfoFragment createInstance(String dealId) {
        DealInfoFragment fragment = new DealInfoFragment();
        fragment.setDeal(dealId);
        return fragment;
    }

    /**
     * Replaces any arguments bundle with one holding only "dealId". Like any setArguments call, it
     * must run before the fragment is added.
     */
    private void setDeal(String dealId) {
        this.dealId = dealId;
        Bundle args = new Bundle();
        args.putString("dealId", dealId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings_deal_info, container, false);
        // Requires the arguments set by createInstance; a fragment made with the bare constructor
        // has none, and getArguments() returns null here.
        dealId = getArguments().getString("dealId");
        activity = getActivity();
        // mContext is the application context, used for preferences, toasts and requests; activity
        // keeps the host for dialogs.
        mContext = activity.getApplicationContext();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Built on the activity because the progress dialog needs a window-bearing context.
        progress = new com.calnotro.hartnissan.views.Progress(activity);
        // Must run after rootView, activity and mContext are set, since it looks up views in both
        // layouts and reads preferences.
        initViews();
        return rootView;

    }

    /**
     * Wires up the views, loads the contact data, registers the button listeners and, when online,
     * starts the details request.
     */
    private void initViews() {

        //Toolbar setup
        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Dealership Specials");

        //Web Booking Availability
        webbookingText= rootView.findViewById(R.id.webbookingText);


        //Dealer contact numbers and e-mails from the basicinfo table
        dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
        if (dealerBasicInformation != null && dealerBasicInformation.size() > 0) {
            // Every pass overwrites the six fields, so the last row wins: with two rows, the
            // second row's numbers and addresses are used.
            for (int i = 0; i < dealerBasicInformation.size(); i++) {
                serviceNo = dealerBasicInformation.get(i).get("mainServiceNum");
                salesNo = dealerBasicInformation.get(i).get("mainSalesNum");
                partsNo = dealerBasicInformation.get(i).get("mainPartsNum");

                serviceEmail = dealerBasicInformation.get(i).get("mainServiceEmail");
                salesEmail = dealerBasicInformation.get(i).get("mainSalesEmail");
                partsEmail = dealerBasicInformation.get(i).get("mainPartsEmail");
            }
        }

        facebookSDKInitialize();

        // When the preference is missing this is "", and share texts then carry an empty line
        // where the site would be.
        websiteUrl =  PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("DealerWebsite", "");

        socialNetwork = new ArrayList<>();
        // Passing this lets TwitterShare report back through onTwitterAuthorizeCompleted and
        // onTwitterPostCompleted.
        twitterShare = new TwitterShare(getActivity(), this);

        root = rootView.findViewById(R.id.dealInfoRootLayout);
        dealImage = rootView.findViewById(R.id.dealImage);
        dealName = rootView.findViewById(R.id.dealTitle);
        description = rootView.findViewById(R.id.dealDes);
        dealFrom = rootView.findViewById(R.id.dealFrom);
        dealTo = rootView.findViewById(R.id.dealTo);
        callno = rootView.findViewById(R.id.phno);
        mail = rootView.findViewById(R.id.message);
        onlinebooking = rootView.findViewById(R.id.onlineBooking);

        // This one preference file holds the shared "already asked" flag for all three call types.
        callPermissionPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);


        // The category picks the department: 1 is service, 2 is sales, 3 is parts. Any other
        // value, including 0 before the details load, does nothing. The "call" tracking event is
        // sent inside each permission method, and only when a call is placed.
        callno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(dealcategoryvalue== 1){

                    servicePermission();
                }else if (dealcategoryvalue == 2){

                    salesPermission();
                }else if (dealcategoryvalue == 3){

                    partsPermission();
                }
            }
        });
        // The same category mapping as the call button, but the "email" tracking event is sent for
        // every tap. That includes category 0 and the snackbar case where the address is empty.
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dealcategoryvalue == 2)
                    salesEmail();
                else if (dealcategoryvalue == 3)
                    partsMail();
                else if (dealcategoryvalue == 1)
                    serviceMail();

                //Push Count
                buttonactionapi("email");
            }
        });


        // The "web" tracking event goes out right after the booking request is queued, before any
        // URL comes back.
        onlinebooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pDialog = progress.showProgress();
                pDialog.setCanceledOnTouchOutside(false);
                initAPICallForOnlineBookingUrl();

                buttonactionapi("web");
            }
        });


        push = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        rootView.findViewById(R.id.share).setOnClickListener(this);

        facecheck = SharedDataUtils.getPreferences(mContext, "fb_check", 0);
        // Without a connection no request is made: the views stay empty and dealInfoDetails stays
        // null, so the share click returns at once.
        if (DealershipApplication.isConnection(mContext))
                getDealDetails();
            else
                DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));

    }

    /**
     * Fetches the online booking URL and hands the result to triggerBrowser, which also closes the
     * progress dialog.
     */
    private void initAPICallForOnlineBookingUrl() {

        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(false);

        String url, urlMain = "";
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("webservice", "GetInfo");
            jsonObject.put("version", "0");
            jsonObject.put("getOnlineBookingUrl", "true");

            // The JSON text is placed directly in the query string.
            url = jsonObject.toString();
            String dbName = SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "");
            urlMain = "https://api.dealerapp.example/api/WebserviceMasterController.php?db_name=" + dbName + "&json=" + url;
            // Only spaces are escaped; a database name such as "main db" becomes "main%20db", and
            // every other character passes through as written.
            urlMain = urlMain.replaceAll(" ", "%20");


            // The response body is parsed into OnlineBookingUrlResponse; no extra headers are
            // sent.
            GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, urlMain,
                    OnlineBookingUrlResponse.class, null,
                    new Response.Listener<OnlineBookingUrlResponse>() {

                        @Override
                        public void onResponse(OnlineBookingUrlResponse response) {
                            // The result code is compared as the string "0". Any other code, or an
                            // empty URL, leaves bookingUrl as "".
                            if (response.getResultCode().equals("0")) {

                                // The server returns the URL with its ampersands HTML-escaped.
                                // Unescaping turns "a?x=1&amp;y=2" into "a?x=1&y=2".
                                if(!response.getOnlineBookingUrl().equals("")){
                                    bookingUrl = response.getOnlineBookingUrl().replace("&amp;", "&");
                                }else{
                                    bookingUrl= "";
                                }

                            } else {
                                bookingUrl= "";
                            }

                            // For a failed or empty result, or a fragment already left,
                            // triggerBrowser opens nothing and only dismisses the progress dialog.
                            triggerBrowser(getContext(), bookingUrl);

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On a network error bookingUrl keeps its previous value and no
                            // browser is opened; the dialog is closed and a toast is shown.
                            progress.dismissProgress(pDialog);
                            Log.i("response", "error");
                            if (error != null) {
                                Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();

                            }

                        }
                    },null);

            // The request is queued on the application-wide queue under the tag
            // "user_profile_category".
            DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "user_profile_category");
        } catch (JSONException e) {
            Log.d("JsonException", e.getMessage());

            progress.dismissProgress(pDialog);
            Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Opens url with the browser that AppAuth's BrowserSelector picks under its default matcher. A
     * Custom Tab is used when that browser supports one, otherwise a plain VIEW intent.
     */
    public void triggerBrowser(Context context, String url){
        if (context != null && !TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);

            // select returns null when no browser matches. The VIEW intent then has no package,
            // and the system resolves it.
            BrowserDescriptor browserDescriptor

                    = BrowserSelector.select(context,                                    AppAuthConfiguration.DEFAULT.getBrowserMatcher());

            Intent intent;

            if (browserDescriptor != null &&

                    browserDescriptor.useCustomTab){

                // The Custom Tab intent from getCustomTabIntent is reused, so its toolbar colour
                // and animations apply.
                intent =                      DealInfoFragment.getCustomTabIntent(context).intent;            }

            else{

                intent = new Intent(Intent.ACTION_VIEW);
            }

            if (browserDescriptor != null){

                // Pinning the package makes the chosen browser open the link rather than a
                // chooser.
                intent.setPackage(browserDescriptor.packageName);
            }


            // The data is set after the intent type is chosen, so both paths open the same URI.
            intent.setData(uri);

            // Mirrors setShowTitle(false) from the Custom Tab builder.
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);

            // NEW_TASK lets startActivity work even when the given context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        }
        // The progress dialog is dismissed after the browser is launched, or when nothing is to be
        // opened; a failed start leaves it showing.
        progress.dismissProgress(pDialog);
    }

    /**
     * Builds a Custom Tab intent with AppAuth's CustomTabManager builder: black toolbar, no title,
     * and the same slide-in/slide-out pair for both start and exit.
     */
    public static CustomTabsIntent getCustomTabIntent(Context context){
        CustomTabManager customTabManager

                = new CustomTabManager(context);

        CustomTabsIntent.Builder intentBuilder =

                customTabManager.createTabBuilder()

                        .setToolbarColor(ActivityCompat.getColor(context,                                        R.color.black))
                .setShowTitle(false)
                        .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                        .setExitAnimations(context, R.anim.anim_slide_in_left,                                        R.anim.anim_slide_out_left);

        return intentBuilder.build();
    }


    /**
     * Places a call to the sales number, requesting CALL_PHONE first if needed. First tap: the
     * rationale is false and the flag unset, so it requests and sets the flag. After one denial
     * the rationale is true, so it asks again. After a permanent denial the rationale is false and
     * the flag is set, so App Info opens. When permission is held it reports "call" and dials.
     */
    private void salesPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {

                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {Manifest.permission.CALL_PHONE}, D_SALES_PERMISSION_CODE);

            } else if (callPermissionPreferences.getBoolean("call_perission", false)) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

                Toast.makeText(activity, "Please enable the call permission manually!!!", Toast.LENGTH_LONG).show();

            } else{

                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {Manifest.permission.CALL_PHONE}, D_SALES_PERMISSION_CODE);

                SharedPreferences.Editor editor = callPermissionPreferences.edit();
                editor.putBoolean("call_perission", true);
                editor.apply();
            }
        } else {
            // A grant that arrives through the permission dialog only sets the flag in
            // onRequestPermissionsResult; the call is placed on a later tap.
            d_salesPermissionGranted = true;

            buttonactionapi("call");

            callFunction(salesNo);
        }
    }

    /**
     * Same flow as salesPermission for the service number. In the permanent-denial branch it shows
     * an OK/Cancel dialog and opens settings only on OK.
     */
    private void servicePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, D_SERVICE_PERMISSION_CODE);

            } else if (callPermissionPreferences.getBoolean("call_perission", false)) {

                Utils.showMessageOKCancel(
                        activity,
                        "Enable call permission manually. Please turn on permissions at [App Info] > [Permissions]",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
                            }
                        }
                );

            } else {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, D_SERVICE_PERMISSION_CODE);

                SharedPreferences.Editor editor = callPermissionPreferences.edit();
                editor.putBoolean("call_perission", true);
                editor.apply();
            }
        } else {
            d_servicePermissionGranted = true;

            buttonactionapi("call");
            callFunction(serviceNo);
        }
    }

    /**
     * Same flow as salesPermission, using the parts number and D_PARTS_PERMISSION_CODE.
     */
    private void partsPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {

                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {Manifest.permission.CALL_PHONE}, D_PARTS_PERMISSION_CODE);

            } else if (callPermissionPreferences.getBoolean("call_perission", false)) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

                Toast.makeText(activity, "Please enable the call permission manually!!!", Toast.LENGTH_LONG).show();

            } else{

                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {Manifest.permission.CALL_PHONE}, D_PARTS_PERMISSION_CODE);

                SharedPreferences.Editor editor = callPermissionPreferences.edit();
                editor.putBoolean("call_perission", true);
                editor.apply();
            }
        } else {
            d_partsPermissionGranted = true;

            buttonactionapi("call");

            callFunction(partsNo);
        }
    }


    @Override
    public void onResume() {
        // Reports the screen under the label "DEALS Detail Screen" with this class's simple name
        // each time the fragment resumes.
        DealershipApplication.logCurrentScreenInFirebase(activity, "DEALS Detail Screen",   this.getClass().getSimpleName());
        super.onResume();
    }

    /**
     * Dials the number for one of the CALL_* codes once CALL_PHONE is held, or hands off to
     * dealerPermission when it is not.
     */
    public void askForPermissionNumber(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            // A grant arriving for these codes falls through onRequestPermissionsResult's switch
            // untouched; calling this method again afterwards then dials.
            dealerPermission(permission, requestCode);
        } else {
            // Any other code does nothing once the permission is held.
            switch (requestCode) {
                case CALL_SALES:
                    callFunction(salesNo);
                    break;
                case CALL_SERVICE:
                    callFunction(serviceNo);
                    break;
                case CALL_PARTS:
                    callFunction(partsNo);
                    break;
            }
        }
    }


    /**
     * Asks through the fragment when the rationale is due, otherwise shows the settings dialog.
     */
    public void dealerPermission(String enablePermission, final Integer enableCode) {
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent denial, so either case reaches the settings dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), enablePermission)) {
            requestPermissions(new String[]{enablePermission}, enableCode);
        } else {
            Utils.showMessageOKCancel(
                    activity,
                    "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    }
            );
        }
    }

    /**
     * ACTION_CALL dials without a confirmation screen and needs CALL_PHONE to be held. A null
     * number, from an empty basicinfo table, gives the URI "tel:null".
     */
    private void callFunction(String no) {
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + no));
        // The call screen is kept out of the recents list and started in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    /**
     * Opens the system App Info page for this package, where the user can turn the permission on.
     */
    public void openAppSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myAppSettings);
    }

    /**
     * Opens a mail chooser addressed to the sales e-mail with an empty subject and body; a null or
     * empty address shows a snackbar instead.
     */
    private void salesEmail() {
        if (!TextUtils.isEmpty(salesEmail)) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto",salesEmail, null));
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } else {
            DealershipApplication.showSnackBar(mContext, root, "Check Sales Email");
        }
    }

    /**
     * Same as salesEmail for the service address, with a read-URI grant flag added to the intent.
     */
    private void serviceMail() {
        if (!TextUtils.isEmpty(serviceEmail)) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto",serviceEmail, null));
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } else {
            DealershipApplication.showSnackBar(mContext, root, "Check Service Email");
        }
    }

    /**
     * Same as salesEmail for the parts address.
     */
    private void partsMail() {
        if (!TextUtils.isEmpty(partsEmail)) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto",partsEmail, null));
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } else {
            DealershipApplication.showSnackBar(mContext, root, "Check Parts Email");
        }
    }

    /**
     * Loads the details of the selected deal
     */
    public void getDealDetails() {

        // The dialog is closed in the response listener or, for a non-null error, in the error
        // listener.
        pDialog = progress.showProgress();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "GetDealDetails");
            // The dealer id comes from string resources, while the database name comes from
            // preferences below.
            jsonObject.put("dealerId", getResources().getString(R.string.dealer_id));
            jsonObject.put("dealId", dealId);
            jsonObject.put("pushNotifFlag", push);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dbName = SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "");
        // Unlike the booking request, the JSON goes into the query unchanged, with no space
        // replacement.
        String url = "https://api.dealerapp.example/api/WebserviceMasterController.php?db_name=" + dbName + "&json=" + jsonObject.toString();

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, url, DealsInfo.class, null,
                new Response.Listener<DealsInfo>() {
                    @Override
                    public void onResponse(DealsInfo dealsInformation) {
                        // The dialog goes with any answer; the details apply only when the
                        // result code is 0.
                        progress.dismissProgress(pDialog);
                        if (dealsInformation.getResultCode() == 0) {
                            dealInfoDetails = dealsInformation;
                            setInfoDetails();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("response", "error");
                        if (error != null) {
                            DealershipApplication.showSnackBar(mContext, root, "Network issue please try after some time");
                            progress.dismissProgress(pDialog);
                        }
                    }
                }, null);

        // Queued under the tag "deals_category".
        DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "deals_category");
    }

    public void setInfoDetails() {
        // The image download starts first and runs asynchronously while the text fields are filled
        // in below.
        new LoadImage().execute(dealInfoDetails.getImage());
        img_path = dealInfoDetails.getImage();
        dealName.setText(dealInfoDetails.getName());
        description.setText(dealInfoDetails.getDescription());
        dealFrom.setText("Valid From  :  " + dealInfoDetails.getValidFrom());
        dealTo.setText("Valid To       :  " + dealInfoDetails.getValidTo());


        // Stored before the booking controls are toggled; the call, mail and tracking code all
        // read this field later.
        dealcategoryvalue = dealInfoDetails.getDealCategory();

        Log.d("dealcategory", String.valueOf(dealInfoDetails.getDealCategory()));

        // Booking controls are hidden for sales (2) and parts (3) and shown for every other value,
        // so category 1 shows them, and so would an unknown value such as 5.
        if(dealcategoryvalue==3||dealcategoryvalue==2){

            onlinebooking.setVisibility(View.GONE);
            webbookingText.setVisibility(View.GONE);
        }
        else{
            onlinebooking.setVisibility(View.VISIBLE);
            webbookingText.setVisibility(View.VISIBLE);
        }

    }

    public void facebookSDKInitialize() {

        // Initialised with the application context; saveImage reads FacebookSdk.getCacheDir.
        FacebookSdk.sdkInitialize(mContext);

    }

    @Override
    public void onClick(View v) {
         if (dealInfoDetails == null) return;
         Intent sendIntent = new Intent();
         sendIntent.setAction(Intent.ACTION_SEND);
         sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi there I got this deal from :\n" +websiteUrl+ "\nTitle: "+dealInfoDetails.getName()+ "\nValidTo:"+dealInfoDetails.getValidTo());
         sendIntent.setType("text/plain");
         startActivity(Intent.createChooser(sendIntent, "Share via"));
    }


    /**
     * Builds a 500-pixel-wide focusable popup listing three share targets. The list is cleared
     * first, so repeated calls do not stack duplicate entries.
     */
    private PopupWindow popupWindowsort() {
        socialNetwork.clear();
        popupWindow = new PopupWindow(mContext);

        socialNetwork.add("Facebook");
        socialNetwork.add("Twitter");
        socialNetwork.add("Email");

        PopupAdapter popupAdapter = new PopupAdapter(mContext, socialNetwork);

        ListView listView = new ListView(mContext);
        listView.setAdapter(popupAdapter);

        listView.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setWidth(500);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(20);
        popupWindow.setContentView(listView);

        return popupWindow;
    }

    /**
     * Runs the chosen share action and then closes the popup.
     */
    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                socialNetworkConnection(position);
                dismissPopup();
            }
        };
    }

    /**
     * Each label is matched against a string resource; a label matching none of them does nothing.
     * The popup's labels must equal those resource texts exactly.
     */
    private void socialNetworkConnection(int position) {
        if (socialNetwork.get(position).equals(getResources().getString(R.string.facebook_compare))) {
            fbConnect();

        } else if (socialNetwork.get(position).equals(getResources().getString(R.string.twitter))) {
            twitterConnect();

        } else if (socialNetwork.get(position).equals(getResources().getString(R.string.mail))) {
            mailConnect();


        } else if (socialNetwork.get(position).equals("Whatsapp")) {
            shareViaWhatsapp();


        }
    }


    /**
     * Sends the deal title and description to the app with package com.whatsapp. If no activity
     * handles the intent, the store page for that package opens instead.
     */
    public void shareViaWhatsapp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I got a deal from EXAMPLE AUTO DEALER, Here's the Details\nTitle:"+dealInfoDetails.getName()+ "\nDescription:"+dealInfoDetails.getDescription());
        try {

            // Below KitKat nothing is sent and no fallback runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(getActivity()).startActivity(sendIntent);
            }

        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
        }


    }


    /**
     * Targets the Facebook app's share activity by explicit component. Any exception, such as the
     * app being absent, falls back to the web sharer with the site URL appended as is.
     */
    private void fbConnect() {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setClassName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, websiteUrl);
            startActivity(shareIntent);
        } catch (Exception e) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + websiteUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            startActivity(intent);
        }
    }

    /**
     * The tweet text joins the description, both validity dates and the site URL on separate
     * lines.
     */
    private void twitterConnect() {

        shareTwitter("Deal from AutoDeals:\n" + dealInfoDetails.getDescription() + "\nValid From: " +
                dealInfoDetails.getValidFrom() + "\nValid To: " + dealInfoDetails.getValidTo() + "\n" + websiteUrl);
    }

    /**
     * Looks among the apps that accept plain-text ACTION_SEND for the first one whose package
     * starts with "com.twitter.android", and targets it directly. If none is found, it opens the
     * web intent and shows a toast.
     */
    private void shareTwitter(String status) {
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, status);
        tweetIntent.setType("text/plain");

        PackageManager packManager = getActivity().getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            startActivity(tweetIntent);
        } else {
            Intent i = new Intent();
            i.putExtra(Intent.EXTRA_TEXT, status);
            i.setAction(Intent.ACTION_VIEW);
            // The status is form-encoded, so "Valid To: x" becomes "Valid+To%3A+x".
            i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(status)));
            startActivity(i);
            Toast.makeText(getActivity(), "Twitter app isn't found so redirected to browser view!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * UTF-8 is always available on Java platforms, so the empty-string fallback is not expected to
     * run.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("TAG", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Builds an HTML mail body from the description, dates and site URL, separated by <br/> tags.
     */
    private void mailConnect() {
        try {
            String message =  dealInfoDetails.getDescription() +
                    "     <br/><br/>Valid from : " + dealInfoDetails.getValidFrom() +
                    "<br/> Valid to : " + dealInfoDetails.getValidTo() + "<br/>" + websiteUrl + "<br/>" + "<br/>";

            if (!TextUtils.isEmpty(dealInfoDetails.getImage())) {
                // Concatenating the Spanned result calls its toString, so the image URL is added
                // as plain text without markup.
                message = message + Html.fromHtml(dealInfoDetails.getImage()) + "  ";
            }
            shareByMail(message);
        } catch (Exception e) {
            Log.i("", "" + e);
        }
    }

    /**
     * Sends the message through mail apps only. Html.fromHtml turns the <br/> tags into line
     * breaks, the subject is the deal name, and the recipient list holds one empty address.
     */
    private void shareByMail(String message) {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_SUBJECT, dealInfoDetails.getName());
        startActivity(createEmailOnlyChooserIntent(i, "Send via email"));
    }

    /**
     * Queries which packages handle mailto and makes a copy of source pinned to each one. With
     * three mail apps, the first becomes the chooser target and the other two are its initial
     * intents. With none, the plain chooser over source is returned.
     */
    private Intent createEmailOnlyChooserIntent(Intent source, String chooserTitle) {
        List<Intent> intents = new ArrayList<>();
        // The mailto query only finds which packages handle mail; its address is not carried into
        // the shared intents.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@domain.com", null));
        List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(i, 0);

        for (ResolveInfo ri : activities) {
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }

        if (!intents.isEmpty()) {
            Intent chooserIntent = Intent.createChooser(intents.remove(0), chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    intents.toArray(new Parcelable[intents.size()]));

            return chooserIntent;
        } else {
            return Intent.createChooser(source, chooserTitle);
        }
    }

    /**
     * Safe to call before any popup has been built.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Writes the bitmap to images/shared_image.png under the Facebook SDK cache directory,
     * overwriting the previous file. It returns a FileProvider URI, or null when writing fails.
     */
    private Uri saveImage(Bitmap image) {
        File imagesFolder = new File(FacebookSdk.getCacheDir(), "images");
        Uri uri = null;
        try {
            imagesFolder.mkdirs();
            File file = new File(imagesFolder, "shared_image.png");

            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();
            uri = FileProvider.getUriForFile(mContext, "com.calnotro.hartnissan", file);
        } catch (IOException e) {
            Log.d(TAG, "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return uri;
    }

    /**
     * Replaces the content of frame_container with fragment, using the number as both the fragment
     * tag and the back-stack name; the toolbar is hidden only for HomeFragment.
     */
    private void addFragment(Fragment fragment, int fragmentTag) {


        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }


        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment, Integer.toString(fragmentTag)).
                addToBackStack(Integer.toString(fragmentTag)).commit();
    }
    private static final String TAG = "ImageURI";

    /**
     * Downloads and decodes the deal image off the main thread, showing the progress dialog for
     * the duration.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread and replaces pDialog, so onPostExecute dismisses this dialog
            // unless another one is shown in between.
            pDialog = progress.showProgress();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // Opens a stream to the URL and decodes it. Any exception, including a malformed
                // or null URL, is logged and leaves bitmap as it was.
                bitmap = BitmapFactory.decodeStream((InputStream) new URL(args[0]).getContent());

            } catch (Exception e) {
                Log.i("", "" + e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            // The dialog is closed either way; the view changes only when a bitmap was decoded.
            if (image != null) {
                dealImage.setImageBitmap(image);
                progress.dismissProgress(pDialog);
            } else {
                progress.dismissProgress(pDialog);
            }
        }
    }

    /**
     * Reports a deal button tap ("call", "email" or "web") together with the deal category and the
     * viewed customer id.
     */
    void buttonactionapi(String clickbutton) {

        JSONObject jsonrequest = new JSONObject();
        // Reads the "databasename" key, whereas the two data requests read
        // "firstSelecteddatabasename".
        String dbName = SharedDataUtils.getPreferences(mContext, "databasename", "");

        try {

            jsonrequest.put("webservice", "dealButtonClickedDetails");
            jsonrequest.put("db", dbName);
            jsonrequest.put("dealtype", dealcategoryvalue);
            // When the preference is missing the value is null, and JSONObject.put with a null
            // value removes the key, so viewedCustomerID is left out.
            jsonrequest.put("viewedCustomerID", SharedDataUtils.getPreferences(mContext, "pushviewedcustomerid", null));
            jsonrequest.put("clickButton", clickbutton);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new PushNotifi_ButtonAction_Track_Api(mContext, dbName).execute(jsonrequest.toString());

    }

    /**
     * After a successful authorisation a fixed "Welcome" message is posted; a failure is only
     * logged.
     */
    @Override
    public void onTwitterAuthorizeCompleted(boolean success) {
        if (success) {
            Log.i("Login : ", "Success ");
            twitterShare.postMessage("Welcome");
        } else {
            Log.i("Login : ", "Faild ");
        }
    }

    /**
     * Both outcomes show the message returned by the post in a snackbar.
     */
    @Override
    public void onTwitterPostCompleted(boolean success, String message) {
        if (success) {
            Log.i("Post : ", "Success -> " + message);
            DealershipApplication.showSnackBar(mContext, root, message);
        } else {
            Log.i("Post : ", "Faild -> " + message);
            DealershipApplication.showSnackBar(mContext, root, message);
        }
    }

    /**
     * Records a grant for one of the three department request codes; no call is placed here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Sales call permission

            case D_SALES_PERMISSION_CODE:
                // Each request asks for a single permission, so only index 0 is checked. An empty
                // array, as from a cancelled request, leaves the flag unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    d_salesPermissionGranted = true;
                }
                break;

            // Service call permission

            case D_SERVICE_PERMISSION_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    d_servicePermissionGranted = true;
                }
                break;

            // Parts call permission

            case D_PARTS_PERMISSION_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    d_partsPermissionGranted = true;
                }
                break;
        }
    }

}

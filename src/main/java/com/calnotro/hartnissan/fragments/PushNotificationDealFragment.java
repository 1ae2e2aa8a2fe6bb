/*
 * Shows one dealership deal opened from a push notification. On creation it reads dealer contact
 * rows from the local database, then fetches the deal with a Volley GsonRequest, binds the text to
 * the views and loads the picture in an AsyncTask. The deal category in the response (1 service, 2
 * sales, 3 parts) decides which department the call and email buttons reach and whether online
 * booking is shown. Call taps pass through a CALL_PHONE permission check that records in shared
 * preferences that it has already asked. Call, email and web taps are each reported through
 * buttonactionapi. Every network and image step shows its progress dialog through the shared
 * pDialog field.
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
import android.widget.LinearLayout;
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
import androidx.fragment.app.Fragment;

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
 * The View.OnClickListener side of this class serves only the share button registered in
 * initViews; the call, mail and booking buttons get their own anonymous listeners, and
 * TwitterShare reports back through the two callbacks near the end.
 */
public class PushNotificationDealFragment extends Fragment implements TwitterShare.TwitterShareCallBack, View.OnClickListener {

    Activity activity;
    private View rootView;
    TextView webbookingText;
    LinearLayout onlinebookinglayout;
    private ImageView dealImage;
    private TextView dealName;
    private TextView description;
    private TextView dealFrom;
    private TextView dealTo;
    private Bitmap bitmap;
    String dealId;
    String strtext;
    private com.calnotro.hartnissan.views.Progress progress;
    /**
     * Single dialog handle reused by every showProgress call in the class; each new dialog
     * replaces the reference, so a later dismissProgress reaches only the most recent dialog.
     */
    private Dialog pDialog;
    private Context mContext;
    RelativeLayout root;
    DealsInfo dealInfoDetails;
    private int push;
    private int userId;
    private String serviceNo;
    private String salesNo;
    private String partsNo;
    /**
     * Stays 0 until a successful GetDealDetails response is bound; the button listeners map 1 to
     * service, 2 to sales and 3 to parts, and the value is also sent as dealtype when a tap is
     * tracked.
     */
    private int dealcategoryvalue;
    private int facecheck;
    ArrayList<String> socialNetwork;
    private PopupWindow popupWindow;
    /**
     * The three P_ codes go with the ActivityCompat requests below and are the only codes handled
     * in onRequestPermissionsResult; the CALL_ codes are used by askForPermissionNumber.
     */
    private static final int P_SALES_PERMISSION_CODE = 211;
    private static final int P_SERVICE_PERMISSION_CODE = 212;
    private static final int P_PARTS_PERMISSION_CODE = 213;
    private static final int CALL_SALES = 13232;
    private static final int CALL_SERVICE = 22323;
    private static final int CALL_PARTS = 32323;
    private boolean pn_salesPermissionGranted;
    private boolean pn_servicePermissionGranted;
    private boolean pn_partsPermissionGranted;
    /**
     * All three handles open the same preference file and the department methods read and write
     * the same "call_perission" key, so the first request from any department marks all three as
     * already asked.
     */
    private SharedPreferences pn_salesPreferences;
    private SharedPreferences pn_servicePreferences;
    private SharedPreferences pn_partsPreferences;
    private int twitCheck;
    private TwitterShare twitterShare;
    Toolbar toolbar;
    TextView title;
    ImageButton back;
    Button callno;
    Button mail;
    Button onlinebooking;

    private String serviceEmail;
    private String salesEmail;
    private String partsEmail;
    /**
     * The call and mail actions read these static values; this class never assigns them, so they
     * hold whatever other code stored last and are shared by every instance.
     */
    public static String p_sales_no;
    public static String p_parts_no;
    public static String p_service_no;
    public static String p_sales_mail;
    public static String p_parts_mail;
    public static String p_service_mail;

    String websiteUrl;
    private String bookingUrl;
    public static String p_website;

    private ArrayList<HashMap<String, String>> dealerBasicInformation;

    /**
     * Builds the fragment and stores the id straight into the field; the id is not placed in
     * fragment arguments, so it lives only as long as this instance.
     */
    public static PushNotificationDealFragment createInstance(String dealId) {
        PushNotificationDealFragment fragment = new PushNotificationDealFragment();
        fragment.setDeal(dealId);
        return fragment;
    }

    private void setDeal(String dealId) {
        this.dealId = dealId;
    }

    public PushNotificationDealFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.push_notification_deal_info, container, false);
        activity = getActivity();
        // mContext is the application context, used for toasts, snackbars, preferences and the
        // popup list; it must be set before initViews runs, which reads it.
        mContext = activity.getApplicationContext();
        // Keeps the soft keyboard closed while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progress = new com.calnotro.hartnissan.views.Progress(activity);

        initViews();
        return rootView;
    }

    // this is to initiate all the views in the fragment and to bind the data
    private void initViews() {
        // The toolbar, back button and header text belong to the host activity's layout, not to
        // this fragment's view, so they are looked up through getActivity().
        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Dealership Specials");

        // Each row overwrites the six contact fields, so with several rows the last one wins; with
        // a null or empty result the fields stay null.
        dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
        if (dealerBasicInformation != null && dealerBasicInformation.size() > 0) {
            for (int i=0; i < dealerBasicInformation.size(); i++) {
                serviceNo = dealerBasicInformation.get(i).get("mainServiceNum");
                salesNo = dealerBasicInformation.get(i).get("mainSalesNum");
                partsNo = dealerBasicInformation.get(i).get("mainPartsNum");

                serviceEmail = dealerBasicInformation.get(i).get("mainServiceEmail");
                salesEmail = dealerBasicInformation.get(i).get("mainSalesEmail");
                partsEmail = dealerBasicInformation.get(i).get("mainPartsEmail");
            }
        }

        // The SDK is initialised with mContext, which onCreateView assigns before calling
        // initViews.
        facebookSDKInitialize();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to an empty string when no dealer website was stored, so the Facebook and
        // Twitter shares then carry no site.
        websiteUrl = prefs.getString("DealerWebsite", "");
        socialNetwork = new ArrayList<>();
        twitterShare = new TwitterShare(getActivity(), this);
        root = rootView.findViewById(R.id.dealInfoRootLayout);
        onlinebookinglayout = rootView.findViewById(R.id.linear1);
        dealImage = rootView.findViewById(R.id.dealImage);
        dealName = rootView.findViewById(R.id.dealTitle);
        description = rootView.findViewById(R.id.dealDes);
        dealFrom = rootView.findViewById(R.id.dealFrom);
        dealTo = rootView.findViewById(R.id.dealTo);
        callno = rootView.findViewById(R.id.phno);
        mail = rootView.findViewById(R.id.message);
        onlinebooking = rootView.findViewById(R.id.onlineBooking);
        webbookingText = rootView.findViewById(R.id.webbookingText);

        // MODE_PRIVATE keeps the file readable only by this app; the three calls return handles to
        // one file.
        pn_salesPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        pn_servicePreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        pn_partsPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);

        // With category 0, before the deal details arrive or after a failed response, none of the
        // branches match and the tap does nothing.
        callno.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(dealcategoryvalue == 1){
                    servicePermission();
                }
                else if (dealcategoryvalue == 2){
                    salesPermission();
                }
                else if (dealcategoryvalue == 3){
                    partsPermission();
                }
            }
        });

        // The tap is tracked as "email" after the branch, even when no category matched and no
        // mail was started.
        mail.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(dealcategoryvalue == 2){
                    salesEmail();
                }
                else if (dealcategoryvalue == 3){
                    partsMail();
                }
                else if (dealcategoryvalue == 1){
                    serviceMail();
                }
                buttonactionapi("email");
            }
        });

        // The "web" tap is tracked as soon as the booking request is queued, without waiting for
        // its answer.
        onlinebooking.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pDialog = progress.showProgress();
                pDialog.setCanceledOnTouchOutside(false);
                initAPICallForOnlineBookingUrl();
                buttonactionapi("web");

            }
        });
        // To get Push_Noti_flag
        push = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        // Both values default to 0 when the preference is missing and are sent as pushNotifFlag
        // and userId in GetDealDetails.
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);

        rootView.findViewById(R.id.share).setOnClickListener(this);
        facecheck = SharedDataUtils.getPreferences(mContext, "fb_check", 0);
        // Offline, only a snackbar appears and no request is made, so the deal views stay empty
        // and the category stays 0.
        if (DealershipApplication.isConnection(mContext)) {
            getDealDetails();
        } else {
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));
        }
    }

    // API call to get the online booking url and open it with triggerBrowser
    private void initAPICallForOnlineBookingUrl() {
            pDialog = progress.showProgress();
            pDialog.setCanceledOnTouchOutside(false);
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("webservice", "GetInfo");
                jsonObj.put("version", "0");
                jsonObj.put("getOnlineBookingUrl", "true");
                String jsonInputString = jsonObj.toString();
                // The JSON is appended raw to the query string; JSONObject.toString emits no
                // spaces between tokens, so the replace reaches spaces inside the database name or
                // values, e.g. "my db" becomes "my%20db".
                String filterUrl = "https://uat.api-host.example/api/WebserviceMasterController.php?db_name=" + SharedDataUtils.getPreferences(mContext, "databasename", "") + "&json=" +jsonInputString;
                String url = filterUrl.replaceAll(" ", "%20");

                GsonRequest<OnlineBookingUrlResponse> jsonRequest = new GsonRequest<OnlineBookingUrlResponse>(Request.Method.GET, url, OnlineBookingUrlResponse.class, null, new Response.Listener<OnlineBookingUrlResponse>() {
                    @Override
                    public void onResponse(OnlineBookingUrlResponse response) {
                        // Any result code other than the string "0", or an empty url, leaves
                        // bookingUrl empty, which makes triggerBrowser open nothing.
                        if (response.getResultCode().equals("0")) {
                            if (!response.getOnlineBookingUrl().equals("")) {
                                // Escaped ampersands are restored so query parameters separate
                                // again, e.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2".
                                bookingUrl = response.getOnlineBookingUrl().replace("&amp;","&");
                            }
                            else {
                                bookingUrl = "";
                            }
                        }
                        else {
                            bookingUrl = "";
                        }
                        // Called for every successful response, empty url included, because
                        // triggerBrowser is where this request's progress dialog is dismissed.
                        triggerBrowser(getContext(), bookingUrl);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path dismisses the dialog itself, since triggerBrowser is
                        // never reached here.
                        progress.dismissProgress(pDialog);
                        Log.i("response", "error");
                        if (error != null) {
                            Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, null);
                DealershipApplication.getInstance().addToRequestQueue(jsonRequest, "user_profile_category");
            } catch (JSONException e) {
                Log.d("JsonException", e.getMessage());
                progress.dismissProgress(pDialog);
                Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
            }
        }

    // Opens the given url in a custom tab or in the browser
    public void triggerBrowser(Context context, String url) {
        // An empty url or a fragment already left (null context) starts nothing; the progress
        // dialog is dismissed either way.
        if (context != null && !TextUtils.isEmpty(url)) {
            // AppAuth's selector picks an installed browser that its default matcher accepts, and
            // returns null when there is none.
            BrowserDescriptor descriptor = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri uri = Uri.parse(url);
            Intent intent;
            // A custom tab is used only when the chosen browser supports it; otherwise a plain
            // ACTION_VIEW intent opens the page.
            if (descriptor != null && descriptor.useCustomTab) {
                CustomTabsIntent cctIntent = getCustomTabIntent(context);
                intent = cctIntent.intent;
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }

            // Pinning the package sends the intent to the selected browser instead of offering a
            // chooser; with a null descriptor the system resolves it.
            if (descriptor != null) {
                intent.setPackage(descriptor.packageName);
            }
            intent.setData(uri);
            // The title-visibility extra only affects custom tabs; a plain browser ignores it.
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context passed in is not
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        progress.dismissProgress(pDialog);
    }

    // Here 'R.color.black' is color of your custom tab toolbar background.
    @NonNull
    public static CustomTabsIntent getCustomTabIntent(@NonNull Context context) {
        // Static, so it needs only a context; the tab gets a black toolbar and no page title.
        CustomTabsIntent.Builder builder = new CustomTabManager(context)
                .createTabBuilder()
                .setToolbarColor(ActivityCompat.getColor(context, R.color.black))
                .setShowTitle(false);
        // The same slide pair is set for entering and leaving the tab.
        builder.setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        builder.setExitAnimations(context,
                R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);

        return builder.build();
    }

//Sales Permissions
    private void salesPermission() {
        // Granted: tracks the tap and dials. Not granted: requests the permission, or points the
        // user to app settings once the system will no longer show its prompt.
        int checkSelfPermission_call = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        if (checkSelfPermission_call != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is true after the user has declined once, so
            // asking again still brings up the system dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_SALES_PERMISSION_CODE);
            }else{
                // With no rationale, the stored flag tells a first request (false) from a prompt
                // the system now suppresses after a permanent denial (true), which only the
                // settings screen can undo.
                if (pn_salesPreferences.getBoolean("call_perission", false)) {
                    Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    });
                } else {
                    // The flag is written right after the first request so that the next refused
                    // tap goes to the settings dialog.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_SALES_PERMISSION_CODE);
                    SharedPreferences.Editor editor = pn_salesPreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }
            }
        } else {
            // The tap is reported before the call intent starts, so tracking runs even if dialing
            // fails.
            pn_salesPermissionGranted = true;
            buttonactionapi("call");
            callFunction(p_sales_no);
        }
    }
//Service Permission
    private void servicePermission() {
        // Same flow as salesPermission, with the service request code and p_service_no.
        int checkSelfPermission_call = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        if (checkSelfPermission_call != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_SERVICE_PERMISSION_CODE);
            }else{
                if (pn_servicePreferences.getBoolean("call_perission", false)) {
                    Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_SERVICE_PERMISSION_CODE);
                    SharedPreferences.Editor editor = pn_servicePreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }
            }
        } else {
            pn_servicePermissionGranted = true;
            buttonactionapi("call");
            callFunction(p_service_no);
        }
    }
// Parts permission
    private void partsPermission() {
        // Same flow as salesPermission, with the parts request code and p_parts_no.
        int checkSelfPermission_call = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        if (checkSelfPermission_call != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_PARTS_PERMISSION_CODE);
            }else{
                if (pn_partsPreferences.getBoolean("call_perission", false)) {
                    Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_PARTS_PERMISSION_CODE);
                    SharedPreferences.Editor editor = pn_partsPreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }
            }
        } else {
            pn_partsPermissionGranted = true;
            buttonactionapi("call");
            callFunction(p_parts_no);
        }
    }

    /*
     * Checks the given permission and places the call for the request code when granted
     * */
    public void askForPermissionNumber(String permission, Integer requestCode) {
        // When the permission is missing, no call is placed here; dealerPermission either asks for
        // it or offers the settings screen.
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            dealerPermission(permission, requestCode);
        } else {
            // Any other code does nothing.
            switch (requestCode){
                case CALL_SALES: callFunction(p_sales_no);
                    break;
                case CALL_SERVICE: callFunction(p_service_no);
                    break;
                case CALL_PARTS: callFunction(p_parts_no);
                    break;
            }
        }
    }

    public void dealerPermission(String permission, Integer requestCode) {

        // This uses the fragment's own requestPermissions, so the result carries the CALL_ code,
        // and the switch in onRequestPermissionsResult, which matches only the P_ codes, places no
        // call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            requestPermissions(new String[]{permission}, requestCode);
        } else {
            Utils.showMessageOKCancel(activity, "Enable call permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppSettings();
                }
            });
        }
    }
// Call Api / to make a call
    private void callFunction(String num) {
        // ACTION_CALL dials at once without the dialer screen and needs CALL_PHONE granted; a
        // number "123" becomes "tel:123", and a null number becomes "tel:null".
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
        // The flags start the call in its own task, separate from this app's back stack.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(callIntent);
    }
// Open App Settings
    public void openAppSettings() {
        // Opens this app's details page in system settings, where the user can switch on the call
        // permission by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
//Mail to sales department
    private void salesEmail(){
        if (p_sales_mail != "" && p_sales_mail !=null){
            // Uri.fromParts places the address as the encoded scheme-specific part of a mailto
            // uri, and ACTION_SENDTO with that uri offers only apps that handle mail.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto",p_sales_mail, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // The chooser lets the user pick a mail app, with empty subject and body already
            // filled in.
            startActivity(Intent.createChooser(intent, "Send email..."));
        }
        else {
            // When the address is missing, a snackbar is shown in the deal's root layout instead
            // of starting any app.
            DealershipApplication.showSnackBar(mContext, rootView.findViewById(R.id.dealInfoRootLayout), "Check Sales Email");
        }
    }
//Mail to Service department
    private void serviceMail(){
        // Mirrors salesEmail for the service department's address.
        if (p_service_mail != "" && p_service_mail !=null){
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", p_service_mail, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, "Send email..."));
        }
        else {
            DealershipApplication.showSnackBar(mContext, rootView.findViewById(R.id.dealInfoRootLayout), "Check Service Email");
        }
    }
//Mail to Parts department
    private void partsMail(){
        // Mirrors salesEmail for the parts department's address.
        if (p_parts_mail != "" && p_parts_mail !=null){
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", p_parts_mail, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, "Send email..."));
        }
        else {
            DealershipApplication.showSnackBar(mContext, rootView.findViewById(R.id.dealInfoRootLayout), "Check Parts Email");
        }
    }
//Api call to get the deal's details from api
    public void getDealDetails() {
        // The progress dialog is dismissed on any answer or on a network error.
        pDialog = progress.showProgress();

        JSONObject jsonObj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so with a null dealId the request
            // goes out without a dealId field.
            jsonObj.put("webservice", "GetDealDetails");
            jsonObj.put("dealerId", getResources().getString(R.string.dealer_id));
            jsonObj.put("userId", userId);
            jsonObj.put("dealId", dealId);
            jsonObj.put("pushNotifFlag", push);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonInputString = jsonObj.toString();
        // The database name here comes from DealershipApplication, while the booking and tracking
        // requests read the "databasename" preference.
        String url = "https://uat.api-host.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonInputString;

        GsonRequest<DealsInfo> jsonRequest = new GsonRequest<DealsInfo>(Request.Method.GET, url, DealsInfo.class, null, new Response.Listener<DealsInfo>() {
            @Override
            public void onResponse(DealsInfo response) {
                // The dialog is dismissed before setInfoDetails, because LoadImage's onPreExecute
                // stores a new dialog in pDialog and the old reference would otherwise be lost.
                progress.dismissProgress(pDialog);
                // A non-zero result code binds nothing; the views stay empty and the category
                // stays 0.
                if (response.getResultCode() == 0) {
                    dealInfoDetails = response;
                    setInfoDetails();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("response", "error");
                // The snackbar and the dismiss run only for a non-null error object.
                if (error != null) {
                    DealershipApplication.showSnackBar(mContext, root, "Network issue please try after some time");
                    progress.dismissProgress(pDialog);
                }
            }
        }, null);
        DealershipApplication.getInstance().addToRequestQueue(jsonRequest, "deals_category");
    }
//Binding the deal details to the views
    public void setInfoDetails() {
        // The image loads in the background while the text fields are filled at once; the picture
        // appears when onPostExecute runs.
        new LoadImage().execute(dealInfoDetails.getImage());
        dealName.setText(dealInfoDetails.getName());
        description.setText(dealInfoDetails.getDescription());
        // The extra spaces after "Valid To" line up its colon with the one in "Valid From".
        dealFrom.setText("Valid From  :  " + dealInfoDetails.getValidFrom());
        dealTo.setText("Valid To       :  " + dealInfoDetails.getValidTo());
        dealcategoryvalue = dealInfoDetails.getDealCategory();
        Log.d("dealcategory", String. valueOf(dealInfoDetails.getDealCategory()));
        // Online booking is hidden for sales and parts deals and shown for every other category,
        // service included.
        if(dealcategoryvalue == 3 || dealcategoryvalue == 2){
            onlinebooking.setVisibility(View.GONE);
            webbookingText.setVisibility(View.GONE);
        }
        else{
            onlinebooking.setVisibility(View.VISIBLE);
            webbookingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Async task to load image from URL
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A second dialog covers the image download and replaces pDialog until onPostExecute
            // dismisses it.
            pDialog = progress.showProgress();
        }

        protected Bitmap doInBackground(String... args) {
            try {
                // For an http or https url, getContent returns an InputStream, which BitmapFactory
                // decodes on the worker thread; any failure is logged and the bitmap field is
                // returned as it stands, null on a first failure.
                URL url = new URL(args[0]);
                bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());

            } catch (Exception e) {
                Log.i("", "" + e);
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread; the dialog is dismissed whether or not a picture was decoded, and
         * a null result leaves the image view unchanged.
         */
        protected void onPostExecute(Bitmap image) {
            if (image != null) {
                dealImage.setImageBitmap(image);
                progress.dismissProgress(pDialog);
            } else {
                progress.dismissProgress(pDialog);
            }
        }
    }

    public void facebookSDKInitialize() {
        FacebookSdk.sdkInitialize(mContext);
    }

    /*Share button click*/
    @Override
    public void onClick(View v) {
        // Needs dealInfoDetails, which is set only after a successful GetDealDetails response.
        // p_website is the pushed store's site, set by GetBasicApiDetails_PushNotification.
        if (dealInfoDetails == null) return;
        // With a null p_website the text reads "null"; e.g. name "Oil Change" and validTo "June"
        // give three lines after the greeting: the site, " Title: Oil Change" and "ValidTo: June".
        String shareText = "Hi there I got this deal from:\n"+ p_website + "\n Title: " + dealInfoDetails.getName() + "\nValidTo: " + dealInfoDetails.getValidTo();
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(i, "Share via"));
    }

    /*Creating popup here*/
    private PopupWindow popupWindowsort() {
        // The list is cleared first so that reopening the popup does not repeat entries; only
        // "Email" is offered.
        socialNetwork.clear();
        popupWindow = new PopupWindow(mContext);
        socialNetwork.add("Email");
        PopupAdapter arrayAdapter = new PopupAdapter(mContext, socialNetwork);
        ListView listView = new ListView(mContext);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        // The width is in pixels; the height follows the list content, and a focusable popup
        // closes on an outside touch.
        popupWindow.setWidth(500);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(20);
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes socialNetwork, and the popup closes after the
                // chosen share has started.
                socialNetworkConnection(i);
                dismissPopup();
            }
        };
    }

    /*Checking list position of social network*/
    private void socialNetworkConnection(int position) {
        // Entries are compared with string resources and the literal "Whatsapp"; the first match
        // wins and an entry that matches none does nothing.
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

    //To share via Whatsapp
    public void shareViaWhatsapp() {
        // dealInfoDetails must already be loaded, since its name and description are read here.
        String text = "Hi, I got a deal from SAMPLE AUTO DEALERSHIP, Here's the Details" + "\nTitle:" + dealInfoDetails.getName() + "\nDescription:" + dealInfoDetails.getDescription();
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Setting the package limits the send to that one app; if it is not installed,
        // startActivity throws ActivityNotFoundException.
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // Below KitKat nothing is sent and no fallback runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(getActivity()).startActivity(sendIntent);
            }

        } catch (ActivityNotFoundException ex) {
            // The catch opens the store listing for the app instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
        }
    }

    //facebook connect here
    private void fbConnect() {
        try {
            Intent intent = new Intent();
            // Targets one share activity of the Facebook app by class name and sends only the
            // dealer website as text.
            intent.setClassName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, websiteUrl);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception, including a missing app, falls back to the web sharer with websiteUrl
            // appended as its u parameter.
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + websiteUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            startActivity(intent);
        }
    }

    //twitter connect
    private void twitterConnect() {
        // The tweet is the description, both validity dates and the dealer website on separate
        // lines.
        String tweetText = "Deal from DealerApp:" + "\n" + dealInfoDetails.getDescription() + "\n" + "Valid From: " + dealInfoDetails.getValidFrom() + "\n" + "Valid To: " + dealInfoDetails.getValidTo() + "\n" + websiteUrl;
        shareTwitter(tweetText);
    }

    // share to twitter and for error URL .
    private void shareTwitter(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        PackageManager pm = getActivity().getPackageManager();
        // Lists every activity that can take a plain-text send, so the Twitter app can be picked
        // out by package.
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean resolved = false;
        for (ResolveInfo info : matches) {
            // The first match whose package name starts with the Twitter prefix is targeted
            // explicitly by package and class.
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                intent.setClassName(
                        info.activityInfo.packageName,
                        info.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            startActivity(intent);
        } else {
            // Without the app, the text is URL-encoded into a web tweet intent and a toast
            // explains the redirect.
            intent = new Intent();
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(text)));
            startActivity(intent);
            Toast.makeText(getActivity(), "Twitter app isn't found so redirected to browser view!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * URLEncoder uses form encoding, so "a b\n" becomes "a+b%0A".
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so the empty fallback is not
            // expected to be reached.
            Log.wtf("TAG", "UTF-8 should always be supported", e);
            return "";
        }
    }


    /*Builds the deal text and shares it by mail*/
    private void mailConnect() {
        try {
            // Lines are joined with <br/> tags, which shareByMail renders through
            // Html.fromHtml.
            String share = dealInfoDetails.getDescription() + "     " + "<br/><br/>Valid from : " + dealInfoDetails.getValidFrom() + "<br/>" + " Valid to : " + dealInfoDetails.getValidTo() + "<br/>" + websiteUrl + "<br/><br/>";
            if (!TextUtils.isEmpty(dealInfoDetails.getImage())) {
                // Html.fromHtml returns a Spanned, and concatenating it calls toString, so any
                // markup in the image string is reduced to its plain text.
                share = share + Html.fromHtml(dealInfoDetails.getImage()) + "  ";
            }
            shareByMail(share);
        } catch (Exception e) {
            // Any failure while building the text is logged, and no mail chooser opens.
            Log.i("", "" + e);
        }
    }

    /*open Mail Client to all type of mail servers we have used intent for this*/
    private void shareByMail(String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The image/jpeg type widens the candidates to apps that accept images; only text and
        // subject are attached.
        shareIntent.setType("image/jpeg");
        // A single empty recipient leaves the To field blank for the user to fill.
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The deal name becomes the mail subject.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, dealInfoDetails.getName());
        startActivity(createEmailOnlyChooserIntent(shareIntent, "Send via email"));
    }

    // Chooser limited to the apps that handle mailto links
    private Intent createEmailOnlyChooserIntent(Intent source, String chooserTitle) {
        List<Intent> intents = new ArrayList<>();
        // This probe intent only finds which packages handle mailto; the address in it is never
        // sent.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@domain.com", null));
        List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(i, 0);
        for (ResolveInfo ri : activities) {
            // Each mail package gets its own copy of the source intent pinned to that package.
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }

        if (!intents.isEmpty()) {
            // The first copy becomes the chooser's main target and the rest are added as initial
            // intents; e.g. three mail apps give one main target plus two extras.
            Intent chooserIntent = Intent.createChooser(intents.remove(0),
                    chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    intents.toArray(new Parcelable[intents.size()]));
            return chooserIntent;
        } else {
            // With no mail handler found, the chooser falls back to every app that accepts the
            // source intent.
            return Intent.createChooser(source, chooserTitle);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /*Twitter interface callbacks*/
    @Override
    public void onTwitterAuthorizeCompleted(boolean status) {
        // After a successful sign-in, TwitterShare posts a fixed "Welcome" message; a failure is
        // only logged.
        if (status) {
            Log.i("Login : ", "Success ");
            twitterShare.postMessage("Welcome");
        } else {
            Log.i("Login : ", "Faild ");
        }
    }

    @Override
    public void onTwitterPostCompleted(boolean status, String message) {
        // The message from TwitterShare is shown in a snackbar whether the post worked or failed.
        if (status) {
            Log.i("Post : ", "Success -> " + message);
            DealershipApplication.showSnackBar(mContext, root, message);
        } else {
            Log.i("Post : ", "Faild -> " + message);
            DealershipApplication.showSnackBar(mContext, root, message);
        }
    }
// Replaces the current fragment and shows or hides the toolbar
    private void addFragment(Fragment fragment, int id) {
        // The toolbar is hidden for the home screen and shown for any other fragment before the
        // swap.
        if (fragment instanceof HomeFragment){
            toolbar.setVisibility(View.GONE);
        }
        else {
            toolbar.setVisibility(View.VISIBLE);
        }
        // The id, as text, is both the fragment tag and the back stack entry name, e.g. id 4 gives
        // "4"; back-press returns to this fragment.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, Integer.toString(id)).addToBackStack(Integer.toString(id)).commit();
    }
//    Api Call to store action performed by user
// clickButton = "call", "email", "web"
    void buttonactionapi(String clickButton){

        // An empty database name is sent when the preference is missing.
        String db_name = SharedDataUtils.getPreferences(mContext, "databasename" ,"");

        JSONObject jsonObject = new JSONObject();
        try {
            //Creating json parameter
            jsonObject.put("webservice", "dealButtonClickedDetails");
            jsonObject.put("db", db_name);
            jsonObject.put("dealtype", dealcategoryvalue);
            jsonObject.put("viewedCustomerID", SharedDataUtils.getPreferences(mContext, "pushviewedcustomerid" ,null));
            jsonObject.put("clickButton", clickButton);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tracking request is handed to PushNotifi_ButtonAction_Track_Api with the JSON as
        // text; its result is not used here.
        new PushNotifi_ButtonAction_Track_Api(mContext, db_name).execute(jsonObject.toString());
    }
// when onRequest Permission result comes this code runs
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case P_SALES_PERMISSION_CODE:
                // A grant only sets the department flag; no call is placed, so the user dials with
                // the next tap, which then passes the permission check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    pn_salesPermissionGranted = true;
                break;
            case P_SERVICE_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    pn_servicePermissionGranted = true;
                break;
            case P_PARTS_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    pn_partsPermissionGranted = true;
                break;
        }

    }

    @Override
    public void onResume() {
        // The screen name is logged to Firebase before the superclass resume runs.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Push Notification Deal Detail Screen", getClass().getSimpleName());
        super.onResume();
    }
}

/*
 * Shows one deal reached from a geofence push notification and lets the user call, email, book
 * online or share it. onCreateView starts the host activity's push call and then runs initViews.
 * initViews wires the buttons, reads the user id, push flag and Facebook flag from preferences
 * and, when online, calls getDealDetails. A zero-result response stores dealInfoDetails, and
 * setInfoDetails then fills the views, starts the image download and sets dealcategoryvalue, which
 * the call and mail buttons branch on. Every request names the store database from the
 * geostore_dbname preference, and the shared pDialog field holds whichever progress dialog was
 * shown last.
 */
package com.calnotro.hartnissan.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.PushNotifi_ButtonAction_Track_Api;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.PopupAdapter;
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
import java.util.List;
import java.util.Objects;
import java.util.Stack;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the TwitterShare callback so the helper built in initViews can report sign-in and
 * posting results. It also implements View.OnClickListener so the share view routes to onClick.
 */
public class Geofence_Push_Deal_Fragment extends Fragment implements
        TwitterShare.TwitterShareCallBack, View.OnClickListener {
    Activity activity;
    LinearLayout onlinebookinglayout;
    ImageButton back;
    Toolbar toolbar;
    TextView title,webbookingText;
    RelativeLayout root;
    Button mail,onlinebooking;
    String websiteUrl;
    private View rootView;
    String strtext;
    Button callno;
    private int userId;
    private int push;
    /**
     * Null until getDealDetails receives a zero result code. onClick returns early while it is
     * null, but the share and mail helpers read it directly.
     */
    DealsInfo dealInfoDetails;
    private ImageView dealImage;
    private TextView dealName;
    private TextView description;
    private TextView dealFrom;
    private TextView dealTo;
    /**
     * The application context, used for preferences, toasts, snackbars and the tracking call.
     */
    private Context mContext;
    private PopupWindow popupWindow;
    private int twitCheck;
    /**
     * Items shown in the popup. popupWindowsort clears the list and adds only "Email", and
     * socialNetworkConnection compares the tapped item with resource strings.
     */
    ArrayList<String> socialNetwork;
    private TwitterShare twitterShare;
    private int facecheck;
    /**
     * Filled from the geodeal_*_number preferences each time askForPermissionNumber runs.
     */
    private String salesNo;
    private String serviceNo;
    private String partsNo;
    /**
     * Set by the booking response. It is empty when the result code isn't "0" or the server sends
     * an empty URL.
     */
    private String bookingUrl;
    /**
     * Stays 0 until setInfoDetails copies the deal's category. The call and mail buttons act only
     * on 1, 2 or 3, and buttonactionapi sends this value as dealtype.
     */
    private int dealcategoryvalue;
    String dealId;
    /**
     * Request codes that askForPermissionNumber maps to the sales, service and parts numbers.
     */
    private static final int CALL_SALES = 13232;
    private static final int CALL_SERVICE = 22323;
    private static final int CALL_PARTS = 32323;
    /**
     * Holds the single call_perission flag, which all three departments share. The first
     * CALL_PHONE request without a rationale sets it to true. From then on, a denial without a
     * rationale leads to settings instead of a new request.
     */
    private SharedPreferences callPermissionPreferences;
    private SharedPreferences d_servicePreferences;
    private SharedPreferences d_partsPreferences;
    private boolean d_salesPermissionGranted;
    private boolean d_servicePermissionGranted;
    private boolean d_partsPermissionGranted;
    /**
     * Request codes for the department methods' CALL_PHONE requests. Those requests go through
     * ActivityCompat with the activity, so the results arrive at the activity's
     * onRequestPermissionsResult.
     */
    private static final int D_SALES_PERMISSION_CODE = 208;
    private static final int D_SERVICE_PERMISSION_CODE=209;
    private static final int D_PARTS_PERMISSION_CODE=210;

    private com.calnotro.hartnissan.views.Progress progress;
    private Dialog pDialog;
    private boolean salesPref;
    private boolean sericePref;
    private boolean partsPref;
    /**
     * Reloaded from the geodeal_*_mailid preferences on every mail button tap, before the matching
     * department method runs.
     */
    private String salesEmail;
    private String serviceEmail;
    private String partsEmail;
    /**
     * Written on the background thread by LoadImage and returned from doInBackground. A failed
     * download therefore hands back whatever an earlier download stored, or null the first time.
     */
    private Bitmap bitmap;

    /**
     * Only sets dealId. The request in getDealDetails takes its deal id from the geofence_dealid
     * preference.
     */
    private void setDeal(String id) {
        this.dealId = id;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching the view, because the fragment manager adds the returned view
        // to container itself.
        rootView = inflater.inflate(R.layout.geofence_deal_layout, container, false);
        activity = getActivity();
        // The application context is not tied to the activity's lifecycle, so the preference reads
        // and snackbars keep working with it.
        mContext = activity.getApplicationContext();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        progress = new com.calnotro.hartnissan.views.Progress(activity);

        ((MainActivity) getActivity()).geofence_pushnotificationApicall();
        // Must follow the inflation, because initViews looks up its views in rootView.
        initViews();
        return rootView;
    }


    public void initViews() {
        // The toolbar, back button and title come from the activity's layout, not rootView, so the
        // title set here is shared with other screens.
        toolbar = getActivity().findViewById(R.id.toolbar);
        back =  toolbar.findViewById(R.id.back);
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Dealership Specials");
        facebookSDKInitialize();

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An unset website gives an empty string, which then appears as an empty line in the share
        // texts.
        websiteUrl = sharedpreferences.getString("DealerWebsite", "");

        socialNetwork = new ArrayList<>();
        // Passes this fragment as the callback, so the TwitterShare results reach
        // onTwitterAuthorizeCompleted and onTwitterPostCompleted.
        twitterShare = new TwitterShare(getActivity(), this);
        root = rootView.findViewById(R.id.dealInfoRootLayout);
        dealImage = rootView.findViewById(R.id.dealImage);
        dealName = rootView.findViewById(R.id.dealTitle);
        description = rootView.findViewById(R.id.dealDes);
        dealFrom = rootView.findViewById(R.id.dealFrom);
        dealTo = rootView.findViewById(R.id.dealTo);
        callno=rootView.findViewById(R.id.phno);
        mail=rootView.findViewById(R.id.message);

        callPermissionPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        onlinebooking= rootView.findViewById(R.id.onlineBooking);
        webbookingText=rootView.findViewById(R.id.webbookingText);
        // deal category: 1 = service, 2 = sales, 3 = parts
        callno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch checks CALL_PHONE first. With 0, meaning no deal has loaded yet, or
                // any other value, a tap does nothing and sends no tracking.
                if ( dealcategoryvalue==1){
                    servicePermission();

                }
                else if(  dealcategoryvalue==2){

                    salesPermission();
                }
                else if(  dealcategoryvalue==3){
                    partsPermission();


                }

            }

        });
        mail .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The addresses are reread on every tap, so a newly stored address takes effect
                // without recreating the fragment.
                salesEmail=SharedDataUtils.getPreferences(mContext,"geodeal_sales_mailid","");
                serviceEmail=SharedDataUtils.getPreferences(mContext,"geodeal_service_mailid", "");
                partsEmail=SharedDataUtils.getPreferences(mContext,"geodeal_parts_mailid", "");

                if(  dealcategoryvalue==2){
                    salesEmail();
                }else if(  dealcategoryvalue==3){
                    partsMail();
                }else if(  dealcategoryvalue==1){
                    serviceMail();
                }
                // Tracking runs for every category, including 0, and also when the department
                // method only shows a snackbar.
                buttonactionapi("email");


            }
        });


        onlinebooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog = progress.showProgress();
                pDialog.setCanceledOnTouchOutside(false);
                initAPICallForOnlineBookingUrl();
                // The "web" click is tracked as soon as the request is queued, before the booking
                // URL is known.
                buttonactionapi("web");

            }
        });


        // Both default to 0 when unset and are sent with the deal request in getDealDetails.
        push = SharedDataUtils.getPreferences(mContext, "push_noti",0);
        userId=SharedDataUtils.getPreferences(mContext,"user_id",0);


        // The share view uses this fragment's own onClick.
        rootView.findViewById(R.id.share).setOnClickListener(this);

        facecheck = SharedDataUtils.getPreferences(mContext, "fb_check",0);

        // Without a connection no request is made, so dealInfoDetails stays null and the views
        // keep their layout text.
        if (DealershipApplication.isConnection(mContext)) {
            getDealDetails();
        } else {
            DealershipApplication.showSnackBar(mContext, root,
                    getActivity().getResources().getString(R.string.no_internet));
        }

    }

    /**
     * Builds a GET request whose query carries the JSON payload. The database name comes from
     * "geostore_dbname", as in getDealDetails.
     */
    private void initAPICallForOnlineBookingUrl() {
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(false);
        // Asks the GetInfo service for the booking URL. The version is sent as the string "0".
        JSONObject bookingUrlRequest = new JSONObject();
        try {
            bookingUrlRequest.put("webservice", "GetInfo");
            bookingUrlRequest.put("version", "0");
            bookingUrlRequest.put("getOnlineBookingUrl", "true");

            String urlJsonInfo = bookingUrlRequest.toString();
            String url = "https://uat.backend.example/api/WebserviceMasterController.php?db_name="
                    + SharedDataUtils.getPreferences(activity, "geostore_dbname","") + "&json="
                    + urlJsonInfo;

            // Only spaces become %20. The quotes and braces of the JSON stay as they are in the
            // query.
            url = url.replaceAll(" ", "%20");

            // Volley parses the response into OnlineBookingUrlResponse and delivers it to the
            // listener on the main thread.
            GsonRequest<OnlineBookingUrlResponse> gsonRequest = new GsonRequest<OnlineBookingUrlResponse>(
                    Request.Method.GET, url, OnlineBookingUrlResponse.class , null,

                    new Response.Listener<OnlineBookingUrlResponse> () {
                        @Override
                        public void onResponse(OnlineBookingUrlResponse onlineBookingUrlResponse) {
                            // The result code is compared as a string here, while getDealDetails
                            // compares an int.
                            if (onlineBookingUrlResponse.getResultCode().equals("0")){
                                if (!onlineBookingUrlResponse.getOnlineBookingUrl().equals("")){
                                    // Restores HTML-escaped ampersands, so "x?a=1&amp;b=2" becomes
                                    // "x?a=1&b=2".
                                    bookingUrl = onlineBookingUrlResponse.getOnlineBookingUrl().replace("&amp;", "&");
                                }else{
                                    bookingUrl = "";
                                }
                            }else {
                                bookingUrl = "";
                            }
                            // For an empty bookingUrl, or a fragment already left, triggerBrowser
                            // opens nothing. The progress dialog is dismissed inside
                            // triggerBrowser, not here.
                            triggerBrowser(getContext(), bookingUrl);

                        }
                    }, new Response.ErrorListener () {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Closes the dialog before showing the toast, because triggerBrowser is not
                    // reached on this path.
                    progress.dismissProgress(pDialog);
                    Log.i("response", "error");
                    if (error != null) {
                        Toast.makeText(mContext,"SomethingWent Wrong!",Toast.LENGTH_LONG).show();

                    }
                }
            }, null);

            // Queued through the application singleton under its own tag, separate from the deals
            // request.
            DealershipApplication.getInstance().addToRequestQueue(
                    gsonRequest, "user_profile_category");

        } catch (JSONException e) {
            // Only the put calls can throw here. The dialog shown at the start of this method is
            // closed, so it doesn't stay up.
            Log.d("JsonException", e.getMessage());
            progress.dismissProgress(pDialog);
            Toast.makeText(mContext,"SomethingWent Wrong!",Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Picks a browser with AppAuth's BrowserSelector and its default matcher. It opens a Custom
     * Tab when that browser supports one, and a plain ACTION_VIEW intent otherwise.
     */
    public void triggerBrowser(Context context, String authorizationUrl){
        // The progress dialog is dismissed after the launch, or when nothing is opened.
        if (context != null && !TextUtils.isEmpty(authorizationUrl)) {
            //Trigger In browser
            BrowserDescriptor browser = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri tab = Uri.parse(authorizationUrl);
            Intent intent;
            if (browser != null && browser.useCustomTab) {
                intent = getCustomTabIntent(context).intent;
            }else{
                intent = new Intent(Intent.ACTION_VIEW);
            }
            // Setting the package sends the intent to the selected browser. With no browser found,
            // the system resolves ACTION_VIEW itself.
            if (browser != null) {
                intent.setPackage(browser.packageName);
            }
            intent.setData(tab);
            // NO_TITLE matches setShowTitle(false) in getCustomTabIntent.
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);
            // setFlags replaces any flags the Custom Tab intent already carried, leaving only
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        progress.dismissProgress(pDialog);
    }
    /**
     * Static, so it needs only a context. The builder comes from CustomTabManager, with a black
     * toolbar, no title, and the same slide animations for entry and exit.
     */
    public static CustomTabsIntent getCustomTabIntent(@NonNull Context context){
        CustomTabManager instance = new CustomTabManager(context);
        CustomTabsIntent.Builder builder = instance.createTabBuilder();
        builder.setToolbarColor(ActivityCompat.getColor(context, R.color.black))
                .setShowTitle(false)
                .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        return builder.build();
    }
    /**
     * With CALL_PHONE already held, it sends the "call" tracking and dials the sales number at
     * once. Without it, it asks again if a rationale is due, or asks for the first time and sets
     * call_perission. Once the flag is set, it opens the app's settings page and shows a toast.
     */
    private void salesPermission(){
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){

            // A rationale is due only after an earlier denial that wasn't permanent, so the
            // request is simply repeated.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)){
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        D_SALES_PERMISSION_CODE);
            }else{
                // A false rationale means either no request yet or a permanent denial. The flag
                // tells these apart, because it is set together with the first request.
                if (callPermissionPreferences.getBoolean("call_perission",false)
                        ){
                    //call from settings
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    Toast.makeText(activity,"Please enable the call permission manually!!!",Toast.LENGTH_LONG).show();
                }else{
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            D_SALES_PERMISSION_CODE);
                    SharedPreferences.Editor editor = callPermissionPreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }
            }
        }else{
            d_salesPermissionGranted=true;
            buttonactionapi("call");
          // An empty stored number dials the bare URI "tel:".
          callFunction(SharedDataUtils.getPreferences(mContext,"geodeal_sales_number",""));
        }
    }
    /**
     * Follows the same steps as salesPermission with the service code and number. After a
     * permanent denial, it first shows an OK/Cancel dialog and opens settings only on OK.
     */
    private void servicePermission(){
        if(ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CALL_PHONE)){
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        D_SERVICE_PERMISSION_CODE);
            }else{
                if (callPermissionPreferences.getBoolean("call_perission",false)
                ){
                    // Cancel only closes the dialog; no request is made and nothing is dialled.
                    Utils.showMessageOKCancel(activity,
                            "Enable call permission manually. Please turn on permissions at [App Info] > [Permissions]",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openAppSettings();
                                }
                            });
                }else{
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            D_SERVICE_PERMISSION_CODE);
                    SharedPreferences.Editor editor = callPermissionPreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }
            }
        }else{
            d_servicePermissionGranted=true;
            buttonactionapi("call");
           callFunction(SharedDataUtils.getPreferences(mContext,"geodeal_service_number",""));
        }
    }
    /**
     * Follows the same steps as salesPermission with the parts code and number, including the
     * direct jump to settings with a toast.
     */
    private void partsPermission(){
        if(ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CALL_PHONE)){
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        D_PARTS_PERMISSION_CODE);
            }else{

                if (callPermissionPreferences.getBoolean("call_perission",false)
                ){
                    //call from settings
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    Toast.makeText(activity,"Please enable the call permission manually!!!",Toast.LENGTH_LONG).show();
                }else{
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            D_PARTS_PERMISSION_CODE);
                    SharedPreferences.Editor editor = callPermissionPreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }

            }
        }else{
            d_partsPermissionGranted=true;
            buttonactionapi("call");
            callFunction(SharedDataUtils.getPreferences(mContext,"geodeal_parts_number",""));
        }
    }

    /**
     * Sends GetDealDetails with the dealer id from resources, the stored user id, the geofence
     * deal id (0 when unset) and the push flag. A zero result keeps the parsed DealsInfo and fills
     * the views.
     */
    public void getDealDetails() {
        pDialog = progress.showProgress();

        JSONObject dealRequest = new JSONObject();

        try {
            dealRequest.put("webservice", "GetDealDetails");
            dealRequest.put("dealerId", getResources().getString(R.string.dealer_id));
            dealRequest.put("userId", userId);
            dealRequest.put("dealId", SharedDataUtils.getPreferences(mContext,"geofence_dealid", 0));
            dealRequest.put("pushNotifFlag",push);

        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever keys were added before it.
            e.printStackTrace();
        }

        String dealRequestText = dealRequest.toString();

        // The JSON is appended without any escaping, not even of spaces. The deal is one of the
        // store whose geofence was entered, as for the booking and the tracking.
        String url = "https://uat.backend.example/api/WebserviceMasterController.php?db_name="
                + SharedDataUtils.getPreferences(mContext, "geostore_dbname", "")
                + "&json=" + dealRequestText;

        // Queued under the "deals_category" tag, with the response parsed into DealsInfo.
        GsonRequest<DealsInfo> gsonRequest = new GsonRequest<DealsInfo>(
                Request.Method.GET, url, DealsInfo.class , null,

                new Response.Listener<DealsInfo> () {
                    @Override
                    public void onResponse(DealsInfo dealInfoDetails) {
                        // The dialog goes with any answer; only a zero result code fills the views.
                        progress.dismissProgress(pDialog);
                        // A non-zero result code leaves dealInfoDetails null, so share stays inert
                        // and the buttons keep category 0.
                        if (dealInfoDetails.getResultCode() == 0) {
                            // The parameter shadows the field, so the outer instance is named
                            // explicitly to store the deal.
                            Geofence_Push_Deal_Fragment.this.dealInfoDetails = dealInfoDetails;
                            setInfoDetails();
                        }

                    }
                }, new Response.ErrorListener () {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("response", "error");
                if (error != null) {
                    // On failure a snackbar appears on root, and the views keep their layout text.
                    DealershipApplication.showSnackBar(mContext, root,
                            "Network issue please try after some time");
                    progress.dismissProgress(pDialog);
                }
            }
        }, null);

        DealershipApplication.getInstance().addToRequestQueue(
                gsonRequest, "deals_category");
    }

    /**
     * Runs on the main thread from the response listener. It starts the image load, fills the text
     * views and then sets dealcategoryvalue, which the call, mail and booking controls depend on.
     */
    public void setInfoDetails() {
        // LoadImage shows its own progress dialog and stores it in pDialog.
        new LoadImage().execute(dealInfoDetails.getImage());
        SharedDataUtils.getPreferences(mContext,"geofence_deal_validfrom", "");
        SharedDataUtils.getPreferences(mContext,"geofence_deal_validto","");

        dealName.setText(dealInfoDetails.getName());
        description.setText(dealInfoDetails.getDescription());
        // Both lines use the server's date strings unchanged, prefixed with fixed labels.
        dealFrom.setText("Valid From  :  " + dealInfoDetails.getValidFrom());
        dealTo.setText("Valid To       :  "+dealInfoDetails.getValidTo());

        dealcategoryvalue=  dealInfoDetails.getDealCategory();
        // online booking is only offered for service deals
        if (dealcategoryvalue==2 || dealcategoryvalue==3){

            onlinebooking.setVisibility(View.GONE);
            webbookingText.setVisibility(View.GONE);

        }else{
            // Any other category, including 0, shows the booking button and its text.
            onlinebooking.setVisibility(View.VISIBLE);
            webbookingText.setVisibility(View.VISIBLE);


        }

    }

    public void facebookSDKInitialize() {
        // Initialises the Facebook SDK with the application context. initViews calls this on every
        // view creation.
        FacebookSdk.sdkInitialize(mContext);
    }


    // share Intent region

    @Override
    public void onClick (View view){
        // Keeps the share button inert until a deal has loaded, because the text needs the deal's
        // name and end date.
        if (dealInfoDetails == null) return;
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String bodytext = "Hi there I got this deal from:\n" + websiteUrl + "\nTitle: " + dealInfoDetails.getName()
                + "\nValidTo:" + dealInfoDetails.getValidTo();
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodytext);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    //popupWindow for switching social network
    private PopupWindow popupWindowsort() {
        //initialize the popup window
        socialNetwork.clear();
        // Built on the application context. The list holds one entry, so which helper a tap
        // reaches depends on which compared resource string equals "Email".
        popupWindow = new PopupWindow(mContext);
        socialNetwork.add("Email");

        PopupAdapter mListAdapter = new PopupAdapter(mContext, socialNetwork);

        // ListView and assign the list adapter
        ListView mListView = new ListView(mContext);
        mListView.setAdapter(mListAdapter);

        mListView.setOnItemClickListener(onItemClickListener());

        // some other visual setting for popup window
        popupWindow.setFocusable(true);
        // PopupWindow widths are in pixels, so the popup's physical width changes with screen
        // density.
        popupWindow.setWidth(500);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(20);
        popupWindow.setContentView(mListView);

        return popupWindow;

    }

    //set onItemClickListener for popup window
    private AdapterView.OnItemClickListener onItemClickListener(){
        // Passes the tapped position to socialNetworkConnection, then closes the popup.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                socialNetworkConnection(position);
                dismissPopup();
            }
        };
    }

    private void socialNetworkConnection(int position) {
        // Compares by exact string equality. A label that matches none of the four branches does
        // nothing.
        if (socialNetwork.get(position).equals(getResources().getString(R.string.facebook_compare))) {
            fbConnect();
        } else if (socialNetwork.get(position).equals(getResources().getString(R.string.twitter))) {
            twitterConnect();
        } else if (socialNetwork.get(position).equals(getResources().getString(R.string.mail))) {
             mailConnect();
        }else if(socialNetwork.get(position).equals("Whatsapp")){
            shareViaWhatsapp();
        }
    }
    /**
     * Sends the deal's name and description straight to the WhatsApp package. If the app is
     * missing, startActivity throws ActivityNotFoundException and the store page opens instead.
     */
    public void shareViaWhatsapp() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I got a deal from EXAMPLE AUTO GROUP, Here's the Details"+"\nTitle:"+dealInfoDetails.getName()+"\nDescription:"+dealInfoDetails.getDescription());
        try {
            // java.util.Objects arrived with API 19 (KitKat), so the launch sits behind this
            // check. On older releases nothing is started and no fallback runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(getActivity()).startActivity(whatsappIntent);
            }
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
        }
    }
    //check facebook intent

    private void fbConnect(){

        try{
            Intent intent = new Intent();
            // Targets the Facebook app's share activity by explicit class name. Any failure to
            // start it, such as the app being absent, falls into the catch below.
            intent.setClassName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, websiteUrl);

            startActivity(intent);
        }catch(Exception e){
            //show facebook page in browser
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + websiteUrl;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl)));
        }
    }
    //check twitter intent
    private void twitterConnect() {
    // Joins the description, both dates and the site URL with newlines. Unlike the plain share
    // text, it does not include the deal's name.
    String text="Deal from Example Dealer:\n"+dealInfoDetails.getDescription()+"\nValid From: "+dealInfoDetails.getValidFrom()+"\nValid To: "+dealInfoDetails.getValidTo()+"\n"+websiteUrl;
        shareTwitter(text);
    }

    /**
     * Searches the apps that accept a plain-text ACTION_SEND for the first package starting with
     * the Twitter app prefix and targets that activity directly. Otherwise it opens the web tweet
     * page with the text URL-encoded.
     */
    private void shareTwitter(String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);

        share.setType("text/plain");
        boolean found = false;

// Here we find the Twitter intent
        for (final ResolveInfo app : getActivity().getPackageManager().queryIntentActivities(share,
                PackageManager.MATCH_DEFAULT_ONLY)) {
            final String packageName = app.activityInfo.packageName;


            if (packageName.startsWith("com.twitter.android")) {
                share.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                found = true;
                break;
            }
        }
        if (found) {
            startActivity(share);
        } else {
// No Twitter app installed, so open the tweet page in the browser
            Intent browserIntent = new Intent();
            // The browser ignores this extra. The text reaches the page only through the encoded
            // query.
            browserIntent.putExtra(Intent.EXTRA_TEXT, text);
            browserIntent.setAction(Intent.ACTION_VIEW);
            // URLEncoder turns spaces into "+" and newlines into "%0A", so "a b\nc" becomes
            // "a+b%0Ac".
            browserIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(text)));
            startActivity(browserIntent);
            Toast.makeText(getActivity(),"Twitter app isn't found so redirected to browser view!",Toast.LENGTH_LONG).show();
        }
    }

    private String urlEncode(String s) {
        try {
            // UTF-8 is a required charset on every Java platform, so the empty-string fallback is
            // not expected to be reached.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("TAG", "UTF-8 should always be supported", e);
            return "";
        }
    }

    // mail intent
    private void mailConnect() {
        // Builds an HTML body from the description, validity dates and site URL. When the deal has
        // an image string, it is passed through Html.fromHtml and appended as text.
        try {
            // The <br/> tags are turned into line breaks by Html.fromHtml in shareByMail.
            String mailText=dealInfoDetails.getDescription()+"     <br/><br/>Valid from : "+dealInfoDetails.getValidFrom()+"<br/> Valid to : "+dealInfoDetails.getValidTo()+"<br/>"+websiteUrl+"<br/><br/>";
            if(!TextUtils.isEmpty(dealInfoDetails.getImage())) {
                mailText = mailText+Html.fromHtml(dealInfoDetails.getImage())+"  ";
            }
            shareByMail(mailText);

        } catch (Exception e) {
            // Any exception, including one from a deal that hasn't loaded, is only logged, so the
            // tap shows nothing.
            Log.i("", "" + e);
        }
    }

    /**
     * Uses the MIME type image/jpeg with a text body and the deal's name as subject. The chooser
     * is narrowed to mail apps.
     */
    private void shareByMail(String stringData) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // The recipient array holds one empty address, so the user fills it in the mail app.
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(stringData));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, dealInfoDetails.getName());
        startActivity(createEmailOnlyChooserIntent(shareIntent, "Send via email"));

    }
    /**
     * Finds the apps that handle a mailto ACTION_SENDTO and copies the share intent once per
     * package. It offers the first copy in a chooser with the rest as initial intents. With no
     * mail app, it falls back to a chooser over the unrestricted intent.
     */
    private Intent createEmailOnlyChooserIntent(Intent source, String chooserTitle) {
        Stack<Intent> intents = new Stack<>();
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@domain.com", null));
        List<ResolveInfo> activities = getActivity().getPackageManager()
                .queryIntentActivities(i, 0);

        for(ResolveInfo ri : activities) {
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }

        if(!intents.isEmpty()) {
            // Stack extends Vector, so remove(0) takes the first package found. With packages A, B
            // and C, the chooser targets A and lists B and C as extra choices.
            Intent chooserIntent = Intent.createChooser(intents.remove(0),
                    chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    intents.toArray(new Parcelable[intents.size()]));

            return chooserIntent;
        } else {
            return Intent.createChooser(source, chooserTitle);
        }
    }

    //dismisss the popup window
    private void dismissPopup() {
        // A null check, because the popup exists only after popupWindowsort has run.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    //twitter
    @Override
    public void onTwitterAuthorizeCompleted(boolean isSuccess) {
        if (isSuccess) {
            Log.i("Login : ", "Success ");
            // After a successful sign-in, the helper posts a fixed "Welcome" message.
            twitterShare.postMessage("Welcome");
        } else {
            Log.i("Login : ", "Faild ");
        }
    }

    @Override
    public void onTwitterPostCompleted(boolean status, String message) {
        // Success and failure both show the helper's message in a snackbar on root; only the log
        // line differs.
        if (status) {
            Log.i("Post : ", "Success -> " + message);
            DealershipApplication.showSnackBar(mContext, root, message);
        } else {
            Log.i("Post : ", "Faild -> " + message);
            DealershipApplication.showSnackBar(mContext, root, message);
        }
    }


    @Override
    public void onResume() {
        // Logs the screen name and class name to Firebase before the superclass call.
        DealershipApplication.logCurrentScreenInFirebase(activity,"Push Notification Deal Detail Screen",getClass().getSimpleName());
        super.onResume();

    }

    private void addFragment(Fragment mFragment, int fragNo) {
        // HomeFragment hides the shared toolbar and any other fragment shows it.
        if (mFragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);

        }


        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces frame_container and uses fragNo as both tag and back-stack name, so Back pops
        // the transaction and restores this screen.
        transaction.replace(R.id.frame_container,
                mFragment, Integer.toString(fragNo))
                .addToBackStack(Integer.toString(fragNo)).commit();

    }
    /**
     * Reports which button was tapped ("call", "email" or "web") together with the store database,
     * the deal category and the viewer id from geofence_pushviewedcustomerid. It then hands the
     * JSON string to PushNotifi_ButtonAction_Track_Api.
     */
    void buttonactionapi(String clickButton) {
        JSONObject clickRequest = new JSONObject();
        String dbName=SharedDataUtils.getPreferences(mContext, "geostore_dbname", "");
        try {
            clickRequest.put("webservice", "dealButtonClickedDetails");
            clickRequest.put("db", dbName);
            clickRequest.put("dealtype", dealcategoryvalue);
            // If the lookup yields null, JSONObject.put removes the key instead of storing null,
            // so the request carries no viewedCustomerID.
            clickRequest.put("viewedCustomerID", SharedDataUtils.getPreferences(mContext,"geofence_pushviewedcustomerid", null));
            clickRequest.put("clickButton", clickButton);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new PushNotifi_ButtonAction_Track_Api(mContext, dbName).execute(clickRequest.toString());
    }

    /**
     * requestCode picks the number by department. Any other code does nothing when the permission
     * is held.
     */
    public void askForPermissionNumber(String permission, Integer requestCode) {
        // All three numbers are read before the permission check, so each call uses the current
        // stored values.
        salesNo = SharedDataUtils.getPreferences(mContext,"geodeal_sales_number","");
        serviceNo= SharedDataUtils.getPreferences(mContext,"geodeal_service_number", "");
        partsNo= SharedDataUtils.getPreferences(mContext,"geodeal_parts_number", "");
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {

            // Without the permission nothing is dialled. dealerPermission decides between asking
            // and sending the user to settings.
            dealerPermission(permission, requestCode);

        } else {
            switch (requestCode){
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
     * Uses the fragment's own requestPermissions, so the result is delivered to this fragment,
     * unlike the department methods. When no rationale is due, which includes the very first
     * request, it shows the OK/Cancel dialog instead of asking.
     */
    public void dealerPermission(String permission, Integer requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            requestPermissions(new String[]{permission}, requestCode);

        } else {
            Utils.showMessageOKCancel(activity,
                    "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();

                        }
                    });

        }
    }

    /**
     * Opens this app's system details page, built from its package name. FLAG_ACTIVITY_NEW_TASK
     * starts the settings screen in its own task.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * ACTION_CALL dials without confirmation and needs CALL_PHONE, which every caller checks
     * first.
     */
    private void callFunction(String number) {
        // An empty number gives the URI "tel:".
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // NEW_TASK together with MULTIPLE_TASK starts the dialer in a new task each time instead
        // of bringing an existing one forward.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(callIntent);
    }
    /**
     * Opens a chooser over mailto apps addressed to the stored sales address, with empty subject
     * and body. An empty address shows a snackbar instead.
     */
    private void salesEmail() {
        if(!TextUtils.isEmpty(salesEmail)) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", salesEmail, null));
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }
        else {
            DealershipApplication.showSnackBar( mContext,root,"Check Sales Email");
        }

    }

    /**
     * Same as salesEmail, using the service address and its own snackbar text.
     */
    private void serviceMail() {
        if(!TextUtils.isEmpty(serviceEmail)) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", serviceEmail, null));
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }
        else
        {
            DealershipApplication.showSnackBar( mContext,root,"Check Service Email");
        }

    }

    /**
     * Same as salesEmail, using the parts address and its own snackbar text.
     */
    private void partsMail() {
        if(!TextUtils.isEmpty(partsEmail)) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", partsEmail, null));
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }
        else
        {
            DealershipApplication.showSnackBar( mContext,root,"Check Parts Email");
        }


    }
    /**
     * Downloads the deal image off the main thread and sets it on dealImage. The dialog shown in
     * onPreExecute is closed in onPostExecute whether or not an image arrived.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = progress.showProgress();

        }
        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // args[0] is the image URL passed from setInfoDetails. Any failure, such as an
                // empty or malformed URL or a network error, is logged, and the field is returned
                // as it stands.
                bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());
            } catch (Exception e) {
                Log.i("", "" + e);
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap image) {

            // A null image leaves dealImage showing its layout content, and only the dialog is
            // closed.
            if(image != null){
                dealImage.setImageBitmap(image);
                progress.dismissProgress(pDialog);

            }else{

                progress.dismissProgress(pDialog);

            }
        }
    }
}

/*
 * Shows a dealership's stored details (name, address, description, phone numbers, mail addresses,
 * opening hours and staff) and turns taps on them into calls, mails, a map screen, a browser tab
 * or other screens. onCreateView first starts a background refresh through GetBasicAPIDetails. It
 * then binds views in initViews, and checkDataAndInitViews reads the basicinfo, hoursofoperation
 * and staff tables into fields that displayView uses to fill or hide each block. displayView also
 * starts one DownloadImageTask per staff image and geocodes the address into the static
 * Dealer_lat_val and Dealer_lng_val, which the map click later hands on. Call and map clicks pass
 * through runtime permission checks that remember earlier requests in shared preferences, and
 * screen changes go through the host activity's OnFragmentChangeListener captured in onAttach.
 */
package com.calnotro.hartnissan.fragments.informationfragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.Widget.GetBasicAPIDetails;
import com.calnotro.hartnissan.Widget.InsertBasicDetails;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.fragments.teamfragments.TeamFragment;
import com.calnotro.hartnissan.fragments.toolsfragments.WebViewFragment;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.ButtonView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

/**
 * This class will load the Dealer information as string into details screen.
 */
public class DealerInfoFragment extends Fragment implements View.OnClickListener {

    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Distinct request codes for requestPermissions, one per department plus one for location, so
     * onRequestPermissionsResult can tell which flag to set.
     */
    private static final int SALES_PERMISSION_CODE = 205;
    private static final int SERVICE_PERMISSION_CODE = 206;
    private static final int PARTS_PERMISSION_CODE = 207;
    private static final int DIR_LOCATION_CODE = 198;

    /**
     * Static, so the last geocoded coordinates outlive this fragment and are shared by every
     * instance. Both stay null until getLatLngPairFromAPI succeeds once.
     */
    public static Double Dealer_lat_val, Dealer_lng_val;
    private static boolean dealer_Check_per = true;
    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 1100;
    public static boolean locationBoolean, partsBoolean, salesBoolean, serviceBoolean;

    /**
     * Array copies of the staff lists, built in displayView because Bundle.putStringArray needs
     * arrays. Index i names the same person in each of the seven arrays.
     */
    private String[] staffIDArray, staffTypeArray, staffNameArray, staffEmailArray, staffImageArray, staffPhoneArray, staffPositionArray;

    /**
     * Selectors for the switch in askForPermissionNumber, which maps them to salesNo, serviceNo
     * and partsNo.
     */
    private static final int SALES_CALL = 13232;
    private static final int SERVICE_CALL = 22323;
    private static final int PARTS_CALL = 32323;

    private String SCREEN_NAME;
    ImageButton back;

    TextView title;
    RelativeLayout dealerWebsiteLayout;
    ButtonView btnWebsite,salesPhoneNo,servicePhoneNo,partsPhoneNo,emailSales,emailService,emailParts;
    RelativeLayout root,roadsideLayout, team;
    private View rootView;
    private Context mContext;
    private ImageButton location;
    private Activity activity;
    private Dialog pDialog;
    private com.calnotro.hartnissan.views.Progress progress;
    /**
     * The three call preferences open the same file and use the same key. A first request made
     * from any department therefore sets the remembered flag for all three. The location flag has
     * a file of its own.
     */
    private SharedPreferences salesPreferences, servicePreferences, partsPreferences,dir_locationPreferences;
    /**
     * Set to true when the permission is found granted at tap time, or when a request result
     * grants it.
     */
    private boolean salesPermissionGranted, servicePermissionGranted, partsPermissionGranted,dir_location_PermissionGranted;
    OnFragmentChangeListener mListener;
    private WebViewFragment loadWebViewFragment;
    private Toolbar toolbar;

    /**
     * One output stream shared by every DownloadImageTask. Saving happens in onPostExecute on the
     * main thread, so two tasks never write through it at the same time.
     */
    FileOutputStream outs;

    private String latitude, longitude;
    private String salesEmail, serviceEmail, partsEmail;
    private String serviceNo, salesNo, partsNo;
    private String website,type;
    private String dealerName,dealerDescription,dealerTagline,roadsideAssistanceNo,roadsideAssistanceDescription,dealerAddress;
    private String partsOppSunday,partsOppMonday,partsOppTuesday,partsOppWednesday,partsOppThursday,partsOppFriday,partsOppSaturday;
    private String serviceOppSunday,serviceOppMonday,serviceOppTuesday,serviceOppWednesday,serviceOppThursday,serviceOppFriday,serviceOppSaturday;
    private String salesOppSunday,salesOppMonday,salesOppTuesday,salesOppWednesday,salesOppThursday,salesOppFriday,salesOppSaturday;

    /**
     * Raw rows from DatabaseHelper. Each row is a map from column name to text, as the get calls
     * in checkDataAndInitViews read them.
     */
    private ArrayList<HashMap<String, String>> dealerBasicInformation,dealerHoursOfOperation,dealerStaffsInformation;
    /**
     * Per-field staff lists kept in step: a kept staff row adds exactly one entry to each list.
     */
    private ArrayList<String> staffID,staffType,staffName,staffEmail,staffImage,staffPhone,staffPosition;

    private TextView dealerAddressTitle,dealerAddressText,dealerNameText,dealerTaglineText,dealerDescriptionText;
    private TextView salesHourSunday,salesHourMonday,salesHourTuesday,salesHourWednesday,salesHourThursday,salesHourFriday,salesHourSaturday;
    private TextView partsHourSunday,partsHourMonday,partsHourTuesday,partsHourWednesday,partsHourThursday,partsHourFriday,partsHourSaturday;
    private TextView serviceHourSunday,serviceHourMonday,serviceHourTuesday,serviceHourWednesday,serviceHourThursday,serviceHourFriday,serviceHourSaturday;
    private LinearLayout servicePhoneLayout,partsPhoneLayout,salesPhoneLayout;
    private LinearLayout salesHourEntireView,serviceHourEntireView,partsHourEntireView,emailEntireLayout,phoneNoEntireLayout;
    /**
     * Built in initViews with the application context. getLatLngPairFromAPI uses it to turn
     * dealerAddress into coordinates.
     */
    Geocoder gc;
    GeoCoderLocation locationAddress;

    public DealerInfoFragment() {
        // Required empty public constructor
    }

    /**
     * This method will create instance into fragment.
     */
    public static DealerInfoFragment createInstance() {
        // Takes no arguments, because everything shown comes from the local database and the
        // background refresh.
        DealerInfoFragment fragment = new DealerInfoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dealer_info, container, false);
        // Keeps the soft keyboard hidden on this screen, since it has no input fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.activity = getActivity();
        // The application context is used for the network check, preferences, geocoder and browser
        // launch, so those calls do not hold on to the activity.
        mContext = activity.getApplicationContext();
        getActivity().setTitle(getResources().getString(R.string.info));
        // Starts the refresh before the views exist. The callback only needs progress and pDialog,
        // which are set a few lines below, before the answer can arrive.
        dealerinfoAPIcall();
        // Fills the screen right away from whatever is already stored locally, without waiting for
        // the refresh.
        initViews();
        // Must come after initViews, because title is looked up there.
        title.setText("Info");
        this.progress = new com.calnotro.hartnissan.views.Progress(activity);
        // This dialog is closed either by the refresh callback or by a successful geocode in
        // getLatLngPairFromAPI.
        pDialog = progress.showProgress();
        return rootView;
    }

    /**
     * This method will call the api method.
     */
    private void dealerinfoAPIcall() {
        // Without a connection no refresh is tried, and the screen shows only what is already
        // stored.
        if (DealershipApplication.isConnection(mContext)) {
            GetBasicAPIDetails getBasicAPIDetails = new GetBasicAPIDetails(new GetBasicAPIDetails.GetServerResponse() {
                @Override
                public void getServerResponse(String serverResponse) {
                    // The response is only stored through InsertBasicDetails.
                    // checkDataAndInitViews is not run again here, so views already filled from
                    // the older stored data stay as they are until the fragment is rebuilt.
                    InsertBasicDetails insertBasicDetails = new InsertBasicDetails();
                    insertBasicDetails.parseServerResponse(serverResponse);
                    // The screen's progress dialog, shown after initViews, closes with the answer.
                    progress.dismissProgress(pDialog);
                }
            }, mContext, true);
            // Starts the request. onCreateView carries on at once with the stored data.
            getBasicAPIDetails.execute();
        }
    }

    /**
     * initiated all the views and it's listener.
     */
    private void initViews() {
        dealer_Check_per = true;
        root = (RelativeLayout) rootView.findViewById(R.id.dealerInfoRootLayout);
        // The toolbar, back button and header text belong to the activity layout, not rootView, so
        // they are looked up through getActivity.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        back = (ImageButton) toolbar.findViewById(R.id.back);
        title = (TextView) getActivity().findViewById(R.id.headerText);
        salesHourMonday = (TextView) rootView.findViewById(R.id.sales_hour_monday);
        salesHourTuesday = (TextView) rootView.findViewById(R.id.sales_hour_tuesday);
        salesHourWednesday = (TextView) rootView.findViewById(R.id.sales_hour_wednesday);
        salesHourThursday = (TextView) rootView.findViewById(R.id.sales_hour_thursday);
        salesHourFriday = (TextView) rootView.findViewById(R.id.sales_hour_friday);
        salesHourSaturday = (TextView) rootView.findViewById(R.id.sales_hour_saturday);
        salesHourSunday = (TextView) rootView.findViewById(R.id.sales_hour_sunday);
        dealerAddressText = (TextView) rootView.findViewById(R.id.address);
        dealerAddressTitle = (TextView) rootView.findViewById(R.id.addressText);
        serviceHourMonday = (TextView) rootView.findViewById(R.id.service_hour_monday);
        serviceHourTuesday = (TextView) rootView.findViewById(R.id.service_hour_tuesday);
        serviceHourWednesday = (TextView) rootView.findViewById(R.id.service_hour_wednesday);
        serviceHourThursday = (TextView) rootView.findViewById(R.id.service_hour_thursday);
        serviceHourFriday = (TextView) rootView.findViewById(R.id.service_hour_friday);
        serviceHourSaturday = (TextView) rootView.findViewById(R.id.service_hour_saturday);
        serviceHourSunday = (TextView) rootView.findViewById(R.id.service_hour_sunday);
        partsHourMonday = (TextView) rootView.findViewById(R.id.parts_hour_monday);
        partsHourTuesday = (TextView) rootView.findViewById(R.id.parts_hour_tuesday);
        partsHourWednesday = (TextView) rootView.findViewById(R.id.parts_hour_wednesday);
        partsHourThursday = (TextView) rootView.findViewById(R.id.parts_hour_thursday);
        partsHourFriday = (TextView) rootView.findViewById(R.id.parts_hour_friday);
        partsHourSaturday = (TextView) rootView.findViewById(R.id.parts_hour_saturday);
        partsHourSunday = (TextView) rootView.findViewById(R.id.parts_hour_sunday);
        dealerNameText = (TextView) rootView.findViewById(R.id.dealer_name);
        servicePhoneLayout = (LinearLayout) rootView.findViewById(R.id.service_contact_no);
        partsPhoneLayout = (LinearLayout) rootView.findViewById(R.id.parts_contact_no);
        dealerTaglineText = (TextView) rootView.findViewById(R.id.tagline_text);
        dealerDescriptionText = (TextView) rootView.findViewById(R.id.descText);
        btnWebsite = (ButtonView) rootView.findViewById(R.id.website);
        salesPhoneNo = (ButtonView) rootView.findViewById(R.id.sales_No);
        servicePhoneNo = (ButtonView) rootView.findViewById(R.id.service_No);
        partsPhoneNo = (ButtonView) rootView.findViewById(R.id.parts_no);
        emailSales = (ButtonView) rootView.findViewById(R.id.sales_email);
        emailService = (ButtonView) rootView.findViewById(R.id.service_email);
        emailParts = (ButtonView) rootView.findViewById(R.id.parts_email);
        team =(RelativeLayout) rootView.findViewById(R.id.team);
        roadsideLayout = (RelativeLayout) rootView.findViewById(R.id.roadside);
        location = (ImageButton) rootView.findViewById(R.id.dealerLocationMap);
        dealerWebsiteLayout = (RelativeLayout) rootView.findViewById(R.id.website_layout);
        emailEntireLayout = (LinearLayout) rootView.findViewById(R.id.email_entire_view);
        phoneNoEntireLayout = (LinearLayout) rootView.findViewById(R.id.phone_layout);
        salesPhoneLayout = (LinearLayout) rootView.findViewById(R.id.sales_contact_no);
        salesHourEntireView = (LinearLayout) rootView.findViewById(R.id.sales_hours_view);
        serviceHourEntireView = (LinearLayout) rootView.findViewById(R.id.service_hours_view);
        partsHourEntireView = (LinearLayout) rootView.findViewById(R.id.parts_hours_view);
        SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "");
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by view id.
        team.setOnClickListener(this);
        roadsideLayout.setOnClickListener(this);

        salesPhoneNo.setOnClickListener(this);
        servicePhoneNo.setOnClickListener(this);
        partsPhoneNo.setOnClickListener(this);
        btnWebsite.setOnClickListener(this);

        emailSales.setOnClickListener(this);
        emailService.setOnClickListener(this);
        emailParts.setOnClickListener(this);

        location.setOnClickListener(this);
        back.setOnClickListener(this);

        // All three call preferences point to the same file, so the call_perission flag is one
        // shared value.
        salesPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        servicePreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        partsPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        // The location flag is kept apart from the call flag, so asking for one permission does
        // not count as having asked for the other.
        dir_locationPreferences = getContext().getSharedPreferences("location_perission_pref", Context.MODE_PRIVATE);


        // Must exist before checkDataAndInitViews below, because displayView calls
        // getLatLngPairFromAPI, which uses gc.
        locationAddress = new GeoCoderLocation();
        gc = new Geocoder(mContext);

        // Runs last because it writes into the views bound above.
        checkDataAndInitViews();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement OnFragmentChangeListener. If it does not, the cast
        // fails, the error is only logged, and mListener stays null for the roadside, team and map
        // clicks that use it.
        super.onAttach(activity);
        try {
            mListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }

    /**
     * checked whether this presented local db value or not ,
     * based on this it will create views.
     */
    private void checkDataAndInitViews() {
        // Every basicinfo row is visited and each assignment overwrites the previous one. With
        // several rows, the values of the last row stay. With none, the fields stay null and
        // displayView hides their views.
        dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
        if (dealerBasicInformation != null) {
            if (dealerBasicInformation.size() > 0) {
                for (int i = 0; i < dealerBasicInformation.size(); i++) {
                    dealerName = dealerBasicInformation.get(i).get("dealershipName");
                    dealerAddress = dealerBasicInformation.get(i).get("physicalAddress");
                    website= dealerBasicInformation.get(i).get("website");
                    serviceNo =dealerBasicInformation.get(i).get("mainServiceNum");
                    salesNo =dealerBasicInformation.get(i).get("mainSalesNum");
                    partsNo =dealerBasicInformation.get(i).get("mainPartsNum");
                    serviceEmail =dealerBasicInformation.get(i).get("mainServiceEmail");
                    salesEmail =dealerBasicInformation.get(i).get("mainSalesEmail");
                    partsEmail=dealerBasicInformation.get(i).get("mainPartsEmail");
                    roadsideAssistanceNo =dealerBasicInformation.get(i).get("roadsideassistancenumber");
                    roadsideAssistanceDescription=dealerBasicInformation.get(i).get("roadsideassistancedesc");
                    dealerDescription=dealerBasicInformation.get(i).get("description");
                    dealerTagline=dealerBasicInformation.get(i).get("tagline");
                }
            }
        }

        // Rows are sorted by their type column. For each of Sales, Service and Parts, the last
        // matching row sets that department's seven day fields.
        dealerHoursOfOperation = DatabaseHelper.getAllDetails("hoursofoperation");
        if (dealerHoursOfOperation != null) {
            if (dealerHoursOfOperation.size() > 0) {
                for (int i = 0; i < dealerHoursOfOperation.size(); i++) {
                    type = dealerHoursOfOperation.get(i).get("type");
                    // A null or empty type, or the literal text "null" (compared without regard to
                    // case), marks a row as unusable, and the row is skipped.
                    if (type != null && !TextUtils.isEmpty(type)) {
                        if (!type.equalsIgnoreCase("null")) {
                            // Case-insensitive, so "sales" and "SALES" both fill the sales hours.
                            // Any other type text is ignored.
                            if (type.equalsIgnoreCase("Sales")) {
                                salesOppMonday = dealerHoursOfOperation.get(i).get("monday");
                                salesOppTuesday = dealerHoursOfOperation.get(i).get("tuesday");
                                salesOppWednesday = dealerHoursOfOperation.get(i).get("wednesday");
                                salesOppThursday = dealerHoursOfOperation.get(i).get("thursday");
                                salesOppFriday = dealerHoursOfOperation.get(i).get("friday");
                                salesOppSaturday = dealerHoursOfOperation.get(i).get("saturday");
                                salesOppSunday = dealerHoursOfOperation.get(i).get("sunday");


                            } else if (type.equalsIgnoreCase("Service")) {
                                serviceOppMonday = dealerHoursOfOperation.get(i).get("monday");
                                serviceOppTuesday = dealerHoursOfOperation.get(i).get("tuesday");
                                serviceOppWednesday = dealerHoursOfOperation.get(i).get("wednesday");
                                serviceOppThursday = dealerHoursOfOperation.get(i).get("thursday");
                                serviceOppFriday = dealerHoursOfOperation.get(i).get("friday");
                                serviceOppSaturday = dealerHoursOfOperation.get(i).get("saturday");
                                serviceOppSunday =  dealerHoursOfOperation.get(i).get("sunday");

                            } else if (type.equalsIgnoreCase("Parts")) {
                                partsOppMonday = dealerHoursOfOperation.get(i).get("monday");
                                partsOppTuesday = dealerHoursOfOperation.get(i).get("tuesday");
                                partsOppWednesday = dealerHoursOfOperation.get(i).get("wednesday");
                                partsOppThursday = dealerHoursOfOperation.get(i).get("thursday");
                                partsOppFriday = dealerHoursOfOperation.get(i).get("friday");
                                partsOppSaturday = dealerHoursOfOperation.get(i).get("saturday");
                                partsOppSunday = dealerHoursOfOperation.get(i).get("sunday");
                            }
                        }
                    }
                }
            }
        }

        // Staff rows become seven parallel lists, which displayView later copies into arrays for
        // the team screen.
        dealerStaffsInformation = DatabaseHelper.getAllDetails("staff");
        if (dealerStaffsInformation != null) {
            if (dealerStaffsInformation.size() > 0) {
                 // The lists are recreated only when the table has rows. When it is empty or null,
                 // staffType keeps its earlier value, which is null on a new fragment, and
                 // displayView treats that as no staff.
                 staffID = new ArrayList<>();
                 staffType = new ArrayList<>();
                 staffName = new ArrayList<>();
                 staffEmail = new ArrayList<>();
                 staffPhone= new ArrayList<>();
                 staffEmail = new ArrayList<>();
                 staffImage = new ArrayList<>();
                 staffPosition = new ArrayList<>();
                for (int i = 0; i < dealerStaffsInformation.size(); i++) {
                    String stafftype = dealerStaffsInformation.get(i).get("type");
                    // Only rows with a usable type are kept. All seven lists get one entry per
                    // kept row, so index i refers to the same person across them, even when other
                    // columns are null.
                    if (stafftype != null && !TextUtils.isEmpty(stafftype) && !stafftype.equalsIgnoreCase("null")) {
                            staffType.add(stafftype);
                            staffID.add(dealerStaffsInformation.get(i).get("id"));
                            staffName.add(dealerStaffsInformation.get(i).get("name"));
                            staffEmail.add(dealerStaffsInformation.get(i).get("email"));
                            staffImage.add(dealerStaffsInformation.get(i).get("staffimage"));
                            staffPhone.add(dealerStaffsInformation.get(i).get("phone"));
                            staffPosition.add(dealerStaffsInformation.get(i).get("position"));
                    }
                }
            }
        }

        // Runs only after all three tables are read, since the visibility rules look at every
        // field together.
        displayView();
    }

    /**
     * This method will display all the views in ui screen.
     */
    private void displayView() {
        // One try covers the whole method. An exception in any block is printed, and the blocks
        // after it keep whatever visibility the layout gave them.
        try {
            if (staffType != null) {
                if (staffType.size() > 0) {
                    team.setVisibility(View.GONE);
                    // Each array has the size of staffType, which matches every other staff list
                    // because they grow together.
                    staffIDArray = new String[staffType.size()];
                    staffTypeArray = new String[staffType.size()];
                    staffNameArray = new String[staffType.size()];
                    staffEmailArray = new String[staffType.size()];
                    staffImageArray = new String[staffType.size()];
                    staffPositionArray = new String[staffType.size()];
                    staffPhoneArray = new String[staffType.size()];
                    for (int i = 0; i < staffType.size(); i++) {
                        staffIDArray[i] = staffID.get(i);
                        staffTypeArray[i] = staffType.get(i);
                        staffNameArray[i] = staffName.get(i);
                        staffEmailArray[i] = staffEmail.get(i);
                        staffImageArray[i] = staffImage.get(i);
                        staffPositionArray[i] = staffPosition.get(i);
                        staffPhoneArray[i] = staffPhone.get(i);

                        // Only staff entries with a non-empty image address go through encoding
                        // and download. The others keep their value as stored.
                        if (!TextUtils.isEmpty(staffImageArray[i])) {
                            // The address is replaced by the result of
                            // DealershipApplication.getEncodedURL. That result is what goes to the
                            // team screen and to the download.
                            staffImageArray[i] = DealershipApplication.getEncodedURL(staffImageArray[i]);

                            /*Downloading image*/
                            if(staffImageArray[i]!=null) {
                                // The cache file name joins the staff name and id with an
                                // underscore, so name "abc" and id "12" give "abc_12.png" under
                                // the dealerteam/.imagecache folder.
                                File cachecheckpath = new File(DealershipApplication.STORAGE_ROOT_PATH +"/"+ getResources().getString(R.string.app_name) + "/dealerteam/" + "/.imagecache/" + staffNameArray[i]+"_"+staffIDArray[i]+".png");
                                // Any cached copy at that path is removed before a new download
                                // starts.
                                if (cachecheckpath.exists()) {
                                    cachecheckpath.delete();
                                }
                                // From Honeycomb on, executeOnExecutor with the thread pool lets
                                // the image downloads run side by side instead of one after
                                // another. Older versions use plain execute.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        if (DealershipApplication.isConnection(getActivity()))
                                        {
                                            // The task reads its parameters by position: the image
                                            // address first, then the file name without extension.
                                            new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, staffImageArray[i], staffNameArray[i]+"_"+staffIDArray[i]);
                                        }
                                    } else {
                                        if (DealershipApplication.isConnection(getActivity())) {
                                            new DownloadImageTask().execute(new String[]{staffImageArray[i], staffNameArray[i] + "_" + staffIDArray[i]});
                                        }
                                    }
                            }else{
                                // A null encoded address is stored as an empty string in the array
                                // passed to the team screen.
                                staffImageArray[i]="";
                            }

                        }
                    }
                } else {
                    team.setVisibility(View.GONE);
                }
            } else {
                team.setVisibility(View.GONE);
            }

            // The same rule holds for each text field below: it is shown only when it is non-null,
            // non-empty and not the literal text "null". Otherwise its view is set to GONE.
            if(dealerName!=null){
                if(!TextUtils.isEmpty(dealerName)&&!dealerName.equalsIgnoreCase("null")) {
                    dealerNameText.setVisibility(View.VISIBLE);
                    dealerNameText.setText(dealerName);
                }else{
                    dealerNameText.setVisibility(View.GONE);
                }
            }else {
                dealerNameText.setVisibility(View.GONE);
            }

            if(dealerAddress!=null) {
                if(!TextUtils.isEmpty(dealerAddress)&&!dealerAddress.equalsIgnoreCase("null")) {
                    // The map button, the address heading and the address text are shown or hidden
                    // together, so the map click is only reachable when there is an address to
                    // geocode.
                    location.setVisibility(View.VISIBLE);
                    dealerAddressTitle.setVisibility(View.VISIBLE);
                    dealerAddressText.setVisibility(View.VISIBLE);
                    dealerAddressText.setText(dealerAddress);

                    // Compares the address held by DealershipApplication with the one read from
                    // the database, ignoring case.
                    String api_Address = DealershipApplication.getDealerAddress();
                    if (api_Address != null) {
                        if (!api_Address.equalsIgnoreCase(dealerAddress)) {
                            // On a mismatch, or when no address is held, only the geocode runs.
                            this.getLatLngPairFromAPI();
                        }else {

                            // When the addresses match, the held latitude and longitude are copied
                            // into this fragment's fields, and the address is still geocoded after
                            // that.
                            latitude = DealershipApplication.getDealerLatitude();
                            longitude = DealershipApplication.getDealerLongitude();
                            this.getLatLngPairFromAPI();
                        }
                    } else {
                        this.getLatLngPairFromAPI();
                    }
                }else {
                    location.setVisibility(View.GONE);
                    dealerAddressTitle.setVisibility(View.GONE);
                    dealerAddressText.setVisibility(View.GONE);
                }
            }else {
                location.setVisibility(View.GONE);
                dealerAddressTitle.setVisibility(View.GONE);
                dealerAddressText.setVisibility(View.GONE);
            }

            if(dealerDescription!=null){
                if(!TextUtils.isEmpty(dealerDescription)&&!dealerDescription.equalsIgnoreCase("null")) {
                    dealerDescriptionText.setVisibility(View.VISIBLE);
                    // The description may hold HTML markup, so it is rendered through
                    // Html.fromHtml rather than shown as raw text.
                    dealerDescriptionText.setText(Html.fromHtml(dealerDescription));
                }else{
                    dealerDescriptionText.setVisibility(View.GONE);
                }
            }else {
                dealerDescriptionText.setVisibility(View.GONE);
            }
            if(dealerTagline!=null){
                if(!TextUtils.isEmpty(dealerTagline)&&!dealerTagline.equalsIgnoreCase("null")) {
                    dealerTaglineText.setVisibility(View.VISIBLE);
                    dealerTaglineText.setText(dealerTagline);
                }else{
                    dealerTaglineText.setVisibility(View.GONE);
                }
            }else {
                dealerTaglineText.setVisibility(View.GONE);
            }

            if(roadsideAssistanceNo!=null){
                // The roadside row also hides when the stored number is "0", besides null, empty
                // and the text "null".
                if(!TextUtils.isEmpty(roadsideAssistanceNo)&&!roadsideAssistanceNo.equalsIgnoreCase("null")&&!roadsideAssistanceNo.equalsIgnoreCase("0")) {
                    roadsideLayout.setVisibility(View.VISIBLE);
                }else{
                    roadsideLayout.setVisibility(View.GONE);
                }
            }else {
                roadsideLayout.setVisibility(View.GONE);
            }

            // Only the visibility of the website row comes from the stored website field. The
            // click itself opens the WEBSITE_URL preference in websiteCall.
            if(website!=null){
                if(!TextUtils.isEmpty(website)&&!website.equalsIgnoreCase("null")) {
                    dealerWebsiteLayout.setVisibility(View.VISIBLE);
                }else{
                    dealerWebsiteLayout.setVisibility(View.GONE);
                }
            }else {
                dealerWebsiteLayout.setVisibility(View.GONE);
            }

            // The phone block is shown only when all three numbers are non-null. If any one of
            // them is null, the whole block is hidden, even when another number is usable.
            if(salesNo!=null&&serviceNo!=null&&partsNo!=null){
                // The block hides when all three numbers are empty, when all three are the text
                // "null", or when all three are "0". A mix such as "", "null" and "0" matches none
                // of these tests, so it reaches the else branch with every row hidden.
                if(TextUtils.isEmpty(salesNo)&&TextUtils.isEmpty(serviceNo)&&TextUtils.isEmpty(partsNo)) {
                    phoneNoEntireLayout.setVisibility(View.GONE);
                }else if( salesNo.equalsIgnoreCase("null")&&serviceNo.equalsIgnoreCase("null")&&partsNo.equalsIgnoreCase("null")){
                    phoneNoEntireLayout.setVisibility(View.GONE);
                }else if(salesNo.equalsIgnoreCase("0")&&serviceNo.equalsIgnoreCase("0")&&partsNo.equalsIgnoreCase("0")){
                    phoneNoEntireLayout.setVisibility(View.GONE);
                }else {
                    // Example: salesNo "0", serviceNo "" and partsNo a real number leaves the
                    // block visible with only the parts row shown and filled in.
                    phoneNoEntireLayout.setVisibility(View.VISIBLE);
                    // Each row is judged on its own by the same three tests: not empty, not
                    // "null", not "0".
                    if (salesNo != null) {
                        if (!TextUtils.isEmpty(salesNo) && !salesNo.equalsIgnoreCase("null")&&!salesNo.equalsIgnoreCase("0")) {
                            salesPhoneLayout.setVisibility(View.VISIBLE);
                            salesPhoneNo.setText(salesNo);
                        } else {
                            salesPhoneLayout.setVisibility(View.GONE);
                        }
                    }

                    if (serviceNo != null) {
                        if (!TextUtils.isEmpty(serviceNo) && !serviceNo.equalsIgnoreCase("null")&&!serviceNo.equalsIgnoreCase("0")) {
                            servicePhoneLayout.setVisibility(View.VISIBLE);
                            servicePhoneNo.setText(serviceNo);
                        } else {
                            servicePhoneLayout.setVisibility(View.GONE);
                        }
                    }

                    if (partsNo != null) {
                        if (!TextUtils.isEmpty(partsNo) && !partsNo.equalsIgnoreCase("null")&&!partsNo.equalsIgnoreCase("0")) {
                            partsPhoneLayout.setVisibility(View.VISIBLE);
                            partsPhoneNo.setText(partsNo);
                        } else {
                            partsPhoneLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }else {
                phoneNoEntireLayout.setVisibility(View.GONE);
            }

            // Emails follow the phone pattern without the "0" test. The block needs all three
            // addresses non-null, and it hides when all three are empty or all three are "null".
            // Otherwise each button shows on its own merits.
            if(salesEmail!=null&&serviceEmail!=null&&partsEmail!=null){
                if(TextUtils.isEmpty(salesEmail)&&TextUtils.isEmpty(serviceEmail)&&TextUtils.isEmpty(partsEmail)) {
                    emailEntireLayout.setVisibility(View.GONE);
                }else if( salesEmail.equalsIgnoreCase("null")&&serviceEmail.equalsIgnoreCase("null")&&partsEmail.equalsIgnoreCase("null")){
                    emailEntireLayout.setVisibility(View.GONE);
                }else{
                    emailEntireLayout.setVisibility(View.VISIBLE);
                    if (salesEmail != null) {
                        if (!TextUtils.isEmpty(salesEmail) && !salesEmail.equalsIgnoreCase("null")) {
                            // Only the button's visibility is set here. The address stays in
                            // salesEmail, and salesMail uses it on the click.
                            emailSales.setVisibility(View.VISIBLE);
                        } else {
                            emailSales.setVisibility(View.GONE);
                        }
                    }

                    if (serviceEmail != null) {
                        if (!TextUtils.isEmpty(serviceEmail) && !serviceEmail.equalsIgnoreCase("null")) {
                            emailService.setVisibility(View.VISIBLE);
                        } else {
                            emailService.setVisibility(View.GONE);
                        }
                    }

                    if (partsEmail != null) {
                        if (!TextUtils.isEmpty(partsEmail) && !partsEmail.equalsIgnoreCase("null")) {
                            emailParts.setVisibility(View.VISIBLE);
                        } else {
                            emailParts.setVisibility(View.GONE);
                        }
                    }
                }
            }else {
                emailEntireLayout.setVisibility(View.GONE);
            }

            // A department's hours block shows only when all seven day values are non-null, and
            // hides again when all seven are empty. Unlike the other fields, the text "null" is
            // not filtered here, so it would be written into the day views as it stands.
            if(salesOppSunday!=null&&salesOppMonday!=null&&salesOppTuesday!=null&&salesOppWednesday!=null&&salesOppThursday!=null&&salesOppFriday!=null&&salesOppSaturday!=null) {
                salesHourEntireView.setVisibility(View.VISIBLE);
                 if(TextUtils.isEmpty(salesOppSunday)&&TextUtils.isEmpty(salesOppMonday)&&TextUtils.isEmpty(salesOppTuesday)&&TextUtils.isEmpty(salesOppWednesday)&&TextUtils.isEmpty(salesOppThursday)&&TextUtils.isEmpty(salesOppFriday)&&TextUtils.isEmpty(salesOppSaturday)){
                     salesHourEntireView.setVisibility(View.GONE);
                 }else {
                     salesHourSunday.setText(salesOppSunday);
                     salesHourMonday.setText(salesOppMonday);
                     salesHourTuesday.setText(salesOppTuesday);
                     salesHourWednesday.setText(salesOppWednesday);
                     salesHourThursday.setText(salesOppThursday);
                     salesHourFriday.setText(salesOppFriday);
                     salesHourSaturday.setText(salesOppSaturday);
                 }
            }else {
                salesHourEntireView.setVisibility(View.GONE);
            }

            // Service hours use the same all-seven rule as sales hours.
            if(serviceOppSunday!=null&&serviceOppMonday!=null&&serviceOppTuesday!=null&&serviceOppWednesday!=null&&serviceOppThursday!=null&&serviceOppFriday!=null&&serviceOppSaturday!=null) {
                serviceHourEntireView.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(serviceOppSunday)&&TextUtils.isEmpty(serviceOppMonday)&&TextUtils.isEmpty(serviceOppTuesday)&&TextUtils.isEmpty(serviceOppWednesday)&&TextUtils.isEmpty(serviceOppThursday)&&TextUtils.isEmpty(serviceOppFriday)&&TextUtils.isEmpty(serviceOppSaturday)){
                    serviceHourEntireView.setVisibility(View.GONE);
                }else{

                    serviceHourSunday.setText(serviceOppSunday);
                    serviceHourMonday.setText(serviceOppMonday);
                    serviceHourTuesday.setText(serviceOppTuesday);
                    serviceHourWednesday.setText(serviceOppWednesday);
                    serviceHourThursday.setText(serviceOppThursday);
                    serviceHourFriday.setText(serviceOppFriday);
                    serviceHourSaturday.setText(serviceOppSaturday);
                }
            }else {
                serviceHourEntireView.setVisibility(View.GONE);
            }

            // Parts hours use the same all-seven rule as sales hours.
            if(partsOppSunday!=null&&partsOppMonday!=null&&partsOppTuesday!=null&&partsOppWednesday!=null&&partsOppThursday!=null&&partsOppFriday!=null&&partsOppSaturday!=null) {
                partsHourEntireView.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(partsOppSunday)&&TextUtils.isEmpty(partsOppMonday)&&TextUtils.isEmpty(partsOppTuesday)&&TextUtils.isEmpty(partsOppWednesday)&&TextUtils.isEmpty(partsOppThursday)&&TextUtils.isEmpty(partsOppFriday)&&TextUtils.isEmpty(partsOppSaturday)){
                    partsHourEntireView.setVisibility(View.GONE);
                }else {
                    partsHourSunday.setText(partsOppSunday);
                    partsHourMonday.setText(partsOppMonday);
                    partsHourTuesday.setText(partsOppTuesday);
                    partsHourWednesday.setText(partsOppWednesday);
                    partsHourThursday.setText(partsOppThursday);
                    partsHourFriday.setText(partsOppFriday);
                    partsHourSaturday.setText(partsOppSaturday);
                }
            }else {
                partsHourEntireView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will pass the address into geocoder to get lat and long values
     */
    private void getLatLngPairFromAPI() {
        try {
            if (DealershipApplication.isConnection(mContext)) {
                // Without a geocoding backend on the device, the method returns early and the
                // static coordinates keep whatever values they held.
                if (!Geocoder.isPresent()) {
                    return;
                }
                List<Address> addresses = null;
                try {
                    // Asks for at most one match and uses only the first. A failed or empty lookup
                    // ends in the outer catch, which leaves Dealer_lat_val and Dealer_lng_val as
                    // they were.
                    addresses = gc.getFromLocationName(dealerAddress, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only the first match is used.
                Address address = addresses.get(0);
                // The coordinates are written to the statics that dir_requestlocationPermission
                // reads when the map is opened.
                Dealer_lat_val = address.getLatitude();
                Dealer_lng_val = address.getLongitude();
                Log.d("fb_location", String.valueOf(address));
                // Closes the screen's loading dialog once coordinates are known. The refresh
                // callback closes the same dialog too.
                progress.dismissProgress(pDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an image file, downsampled by a power of 2 towards the given size.
     * @param f,width,height
     */
    public static Bitmap decodeImageFile(File f, int width, int height) {
        try {
            //decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this first pass reads only the image's width and height
            // into options and builds no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, options);
            //Find the correct scale value. It should be the power of 2
            int scale = 1;
            // Doubles scale while halving again would still leave both sides at least the
            // requested size. Example: a 1000x800 file with a 100x100 request. Scale 1 gives
            // 500x400, scale 2 gives 250x200 and scale 4 gives 125x100, so each test passes. At
            // scale 8, 62 is below 100, so the loop stops with scale 8. It expects positive width
            // and height.
            while (true) {
                if (options.outWidth / scale / 2 < width
                        || options.outHeight / scale / 2 < height) {
                    break;
                }
                scale *= 2;
            }

            //decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // inSampleSize makes the decoder keep one pixel in every scale along each side, so
            // scale 8 decodes the example to about 125x100.
            options2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, options2);
        } catch (FileNotFoundException e) {
        }
        // Reached when the file cannot be opened, so callers must handle a null bitmap.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Ids are the ones given to the listeners in initViews. Any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.back:
                if (getActivity() != null) {
                    // Pops the top back-stack entry at once, returning to the previous screen in
                    // the host activity.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                break;

            case R.id.sales_No:
                // Each phone button goes through its own permission check, which places the call
                // only when CALL_PHONE is already granted.
                salesPermission();
                break;

            case R.id.service_No:
                servicePermission();
                break;

            case R.id.parts_no:
                partsPermission();
                break;

            case R.id.sales_email:

                // Each email button opens a mail app addressed to the matching department.
                salesMail();
                break;

            case R.id.service_email:
                serviceMail();
                break;

            case R.id.parts_email:
               partsMail();
                break;

            case R.id.roadside:
                Bundle bundle_road = new Bundle();
                // The roadside screen receives fixed number and description strings. The stored
                // roadsideAssistanceNo only decides, in displayView, whether this row is visible.
                bundle_road.putString("roadsideno","800-225-2476");
                bundle_road.putString("roadsidedescription", "Nissan 24 HR Road Side Assistance");
                mListener.fragmentChange(RoadsideAssistanceFragment.createInstance(bundle_road));
                break;

            case R.id.dealerLocationMap:
                // The map opens only after the location permission check in
                // dir_requestlocationPermission.
                loadMap();
                break;
            case R.id.website :
                // Opens the dealer website in a browser or custom tab behind a progress dialog.
                websiteCall();
                break;

            case R.id.team:
                Bundle team_bundle = new Bundle();
                // The arrays come from displayView. They are null when no staff row had a usable
                // type.
                team_bundle.putStringArray("staff_ids",staffIDArray);
                team_bundle.putStringArray("staff_type",staffTypeArray);
                team_bundle.putStringArray("staff_name",staffNameArray);
                team_bundle.putStringArray("staff_email",staffEmailArray);
                team_bundle.putStringArray("staff_phone",staffPhoneArray);
                team_bundle.putStringArray("staff_position",staffPositionArray);
                team_bundle.putStringArray("staff_image", staffImageArray);
                mListener.fragmentChange(TeamFragment.createInstance(team_bundle));
                break;
        }

    }

    /**
     * Calls the Sales department no if permission granted ,
     *  if permission not granted it will ask natively in android OS.
     */
    private void salesPermission() {
        // The permission check has three branches. If CALL_PHONE was denied once, the system
        // reports a rationale and the request is simply repeated. If no rationale is reported but
        // the shared flag shows a request was made before, the user is sent toward app settings.
        // Otherwise this is the first request, and the flag is set.
        if (ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // ask for permission
            // we need to case for permission rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(DealerInfoFragment.this.getActivity(), android.Manifest.permission.CALL_PHONE)) {
                // user already declined for this permission
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE},
                        SALES_PERMISSION_CODE);
            } else {

                // Example: the first tap has no rationale and the flag is false, so it requests
                // and sets the flag. After a denial with "don't ask again", there is no rationale
                // but the flag is true, so the settings dialog shows.
                if (salesPreferences.getBoolean("call_perission", false)) {
                    //Previously Permission Request was cancelled with 'Dont Ask Again',
                    // Redirect to Settings after showing Information about why you need the permission
                    Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    });
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(DealerInfoFragment.this.getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                            SALES_PERMISSION_CODE);
                    // apply writes the flag in the background. Because the file and key are
                    // shared, the service and parts buttons also treat CALL_PHONE as asked before.
                    SharedPreferences.Editor editor = salesPreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }

            }

        } else {
            // already granted
           salesPermissionGranted = true;
           // Calls only when the permission was already granted at tap time. A grant made through
           // the dialog only sets the flag in onRequestPermissionsResult, so the user taps again
           // to call.
           callFunction(salesNo);
        }
    }

    /**
     *  Calls the service department no if permission granted ,
     *  if permission not granted it will ask natively in android OS.
     */
    private void servicePermission() {
        // Same three-branch flow as salesPermission, with SERVICE_PERMISSION_CODE and the service
        // number.
        if (ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // ask for permission
            // we need to case for permission rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(DealerInfoFragment.this.getActivity(), android.Manifest.permission.CALL_PHONE)) {
                // user already declined for this permission
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE},
                        SERVICE_PERMISSION_CODE);
            } else {

                // Reads the call_perission flag shared with the sales and parts buttons.
                if (servicePreferences.getBoolean("call_perission", false)) {
                    //Previously Permission Request was cancelled with 'Dont Ask Again',
                    // Redirect to Settings after showing Information about why you need the permission
                    Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    });
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(DealerInfoFragment.this.getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                            SERVICE_PERMISSION_CODE);
                    // Writes the same shared flag as the sales and parts buttons.
                    SharedPreferences.Editor editor = servicePreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }

            }

        } else {
            // already granted
           servicePermissionGranted = true;
           // Places the call to the service number only when the permission was already granted.
           callFunction(serviceNo);
        }
    }


    /**
     * Calls the parts department no if permission granted ,
     *  if permission not granted it will ask natively in android OS.
     */
    private void partsPermission() {
        // Same three-branch flow as salesPermission, with PARTS_PERMISSION_CODE and the parts
        // number.
        if (ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // ask for permission
            // we need to case for permission rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(DealerInfoFragment.this.getActivity(), android.Manifest.permission.CALL_PHONE)) {
                // user already declined for this permission
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE},
                        PARTS_PERMISSION_CODE);
            } else {

                // Reads the call_perission flag shared with the sales and service buttons.
                if (partsPreferences.getBoolean("call_perission", false)) {
                    //Previously Permission Request was cancelled with 'Dont Ask Again',
                    // Redirect to Settings after showing Information about why you need the permission
                    Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    });
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(DealerInfoFragment.this.getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                            PARTS_PERMISSION_CODE);
                    // Writes the same shared flag as the sales and service buttons.
                    SharedPreferences.Editor editor = partsPreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }

            }

        } else {
            // already granted
           partsPermissionGranted = true;
            // Places the call to the parts number only when the permission was already granted.
            callFunction(partsNo);
        }
    }

    /**
     * Called when the call permission is not granted; does nothing.
     */
    private void requestcallPermission() {

    }

    /**
     * almost all the call function intent will return here and call API to open the call function.
     * @param no
     */
    private void callFunction(String no) {
        if (no != "" && no != null) {
            // ACTION_CALL dials at once, with no confirmation screen, and needs CALL_PHONE. Each
            // caller checks that permission before getting here.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + no));
            // The call screen starts in a new task, separate from this app's back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        }
    }

    /**
     * website button listener
     */
    private void websiteCall() {
        // Each tap builds a fresh Progress and replaces pDialog, which triggerBrowser closes once
        // the browser activity is started.
        this.progress = new com.calnotro.hartnissan.views.Progress(getActivity());
        pDialog = progress.showProgress();
        // Keeps the dialog up when the user touches outside it while the browser is being chosen.
        pDialog.setCanceledOnTouchOutside(false);
        // The address comes from the WEBSITE_URL preference, not from the website field read from
        // the database.
        triggerBrowser(mContext, SharedDataUtils.getPreferences(mContext, "WEBSITE_URL", ""));
    }


    private void salesMail(){
        if (salesEmail != "" && salesEmail != null) {
            // ACTION_SEND_MULTIPLE with the text/plain type lets any app that accepts plain-text
            // sends offer itself. The recipient is prefilled through EXTRA_EMAIL, as a one-element
            // array.
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The intent does not have a URI, so declare the "text/plain" MIME type
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{salesEmail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            // Flags ask for read access to any attached URI and a new task for the mail app. No
            // attachment is added here.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra("exit_on_sent", true);
            try {
                // Request code 110 is shared by all three mail buttons. If no app can handle the
                // intent, ActivityNotFoundException is caught and nothing visible happens.
                startActivityForResult(emailIntent, 110);
            } catch (ActivityNotFoundException ex) {
            }
        } else {
            // A snackbar on the root layout reports that no usable sales address exists.
            DealershipApplication.showSnackBar(mContext, root, "Check Sales Email");
        }
    }

    private void serviceMail(){
        if (serviceEmail != "" && serviceEmail != null) {
            // Same send intent as salesMail, addressed to serviceEmail.
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The intent does not have a URI, so declare the "text/plain" MIME type
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{serviceEmail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra("exit_on_sent", true);
            try {
                startActivityForResult(emailIntent, 110);
            } catch (ActivityNotFoundException ex) {
            }
        } else {

            // Same snackbar fallback as salesMail, for the service address.
            DealershipApplication.showSnackBar(mContext, root, "Check Service Email");
        }
    }
    private void partsMail (){
        if (partsEmail != "" && partsEmail != null) {
            // Same send intent as salesMail, addressed to partsEmail.
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The intent does not have a URI, so declare the "text/plain" MIME type
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{partsEmail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra("exit_on_sent", true);
            try {
                startActivityForResult(emailIntent, 110);
            } catch (ActivityNotFoundException ex) {
            }
        } else {
            // Same snackbar fallback as salesMail, for the parts address.
            DealershipApplication.showSnackBar(mContext, root, "Check Parts Email");
        }
    }
    private void loadMap() {
        // The map opens only through the location permission flow below.
        dir_requestlocationPermission();
    }

    private void dir_requestlocationPermission(){
        // Same three-branch flow as salesPermission, applied to ACCESS_FINE_LOCATION and its own
        // location_perission flag.
        if (ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // ask for permission
            // we need to case for permission rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(DealerInfoFragment.this.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                // user already declined for this permission
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        DIR_LOCATION_CODE);
            } else {

                // True once a first location request has been made from this screen. With no
                // rationale shown, that means the user chose not to be asked again.
                if (dir_locationPreferences.getBoolean("location_perission", false)) {
                    //Previously Permission Request was cancelled with 'Dont Ask Again',
                    // Redirect to Settings after showing Information about why you need the permission
                    Utils.showMessageOKCancel(activity, "Enable Location permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    });
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(DealerInfoFragment.this.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            DIR_LOCATION_CODE);
                    // Records the first location request so that the next denial leads to the
                    // settings dialog instead of a silent request.
                    SharedPreferences.Editor editor = dir_locationPreferences.edit();
                    editor.putBoolean("location_perission", true);
                    editor.apply();
                }

            }

        } else {
            // already granted
            dir_location_PermissionGranted = true;
            // The map screen opens only here, when the permission was already granted. A grant
            // given through the dialog only sets the flag, so the map needs another tap.
            Bundle bundle = new Bundle();
            if (location != null) {
                // The map receives the coordinates geocoded from the dealer's address.
                bundle.putString("lat", String.valueOf(Dealer_lat_val));
                // Before any geocode succeeds, both statics are null, and String.valueOf turns
                // each into the text "null".
                bundle.putString("lng", String.valueOf(Dealer_lng_val));
            }
            // Navigation goes through the host activity's listener captured in onAttach.
            mListener.fragmentChange(MapFragment.createInstance(bundle));
        }
    }
    /**
     * call selects the number: SALES_CALL, SERVICE_CALL or PARTS_CALL.
     */
    public void askForPermissionNumber(String no, Integer call) {
        // requestPermissions only starts the request, so the check right after it still sees the
        // state from before the user answers.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, 2);
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            // The switch unboxes call, so a null selector throws. An unlisted value matches no
            // case and places no call.
            switch (call) {

                case SALES_CALL:
                    callFunction(salesNo);
                    break;
                case SERVICE_CALL:
                    callFunction(serviceNo);
                    break;
                case PARTS_CALL:
                    callFunction(partsNo);
                    break;
            }
        } else {
            // The branch where CALL_PHONE is not granted.
            requestcallPermission();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each result only records the grant in the matching flag. The call or map opens on the
        // user's next tap, through the checks above.
        switch (requestCode) {
            case SALES_PERMISSION_CODE:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    salesPermissionGranted = true;
                }

            }
                break;

            case SERVICE_PERMISSION_CODE:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    servicePermissionGranted = true;
                }

            }
                break;

            case PARTS_PERMISSION_CODE:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    partsPermissionGranted = true;
                }

            }
                break;

            case DIR_LOCATION_CODE:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dir_location_PermissionGranted = true;
                }

            }
                break;
        }
    }

    // navigating user to app settings
    public void openAppSettings() {
        // Opens this app's own details page in system settings, using a package URI, where the
        // user can turn permissions back on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Reports the screen name and class name to the analytics helper each time the screen
        // comes back to the front.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Dealer Info Screen", getClass().getSimpleName());
        super.onResume();
    }

    /**
     * This method will open the build in browser to open the website.
     * @param mContext,uri
     */
    public void triggerBrowser(final Context mContext, @Nullable final String uri) {
        // A null address does nothing at all: no browser opens and the dialog from websiteCall is
        // not closed here.
        if (uri != null) {
            BrowserDescriptor descriptor = null;
            // Uses AppAuth's default browser matcher to pick an installed browser. The descriptor
            // is null when none is found.
            descriptor = BrowserSelector.select(mContext, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri launchUri = Uri.parse(uri);
            Intent intent = null;
            // A custom tab is used only when the chosen browser supports one. Otherwise a plain
            // ACTION_VIEW intent is built.
            if (descriptor != null && descriptor.useCustomTab) {
                CustomTabsIntent customTabsIntent = getCustomTabIntent(mContext);
                intent = customTabsIntent.intent;
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }
            if (descriptor != null) {
                // Pins the intent to the chosen browser package. With no descriptor, Android
                // resolves ACTION_VIEW to any handler.
                intent.setPackage(descriptor.packageName);
            }
            intent.setData(launchUri);
            // Asks the custom tab to hide its title bar. A plain browser ignores this extra.
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);
            // Required because the activity is started from a context that may not be an activity,
            // such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            // Closes the dialog shown by websiteCall once the browser has been launched.
            progress.dismissProgress(pDialog);
        }
    }

    /**
     * This method will set the customTab.
     * @param mContext
     */
    public static CustomTabsIntent getCustomTabIntent(Context mContext) {
        // Builds the custom tab with a black toolbar, no page title, and the same
        // slide-in/slide-out pair for opening and closing.
        return new CustomTabManager(mContext).createTabBuilder()
                .setToolbarColor(ActivityCompat.getColor(mContext, R.color.black))
                .setShowTitle(false)
                .setStartAnimations(mContext, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(mContext, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .build();
    }

    /**
     * This class will deal to the API image url to set as a bitmap.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Set in doInBackground and read later in onPostExecute. Each task handles exactly one
         * image.
         */
        String imageURL;
        String imageName;

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Parameters by position: index 0 is the image address and index 1 is the file name
            // without extension. Fewer than two throws ArrayIndexOutOfBoundsException outside the
            // try.
            imageURL = strings[0];
            imageName = strings[1];
            try {
                // Reads the whole response into memory in 1024-byte chunks, then decodes the
                // buffered bytes.
                InputStream in = new URL(imageURL).openStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n = 0;
                try {
                    // read returns -1 at end of stream, and n bytes are copied on each pass.
                    while (-1 != (n = in.read(buf))) {
                        out.write(buf, 0, n);
                    }
                    out.flush();
                    byte[] response = out.toByteArray();
                    ByteArrayInputStream bis = new ByteArrayInputStream(response);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // decodeStream returns null when the bytes are not an image the decoder
                    // understands.
                    return BitmapFactory.decodeStream(bis, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after any download or decode error. A null result makes onPostExecute skip
            // the save.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so saving uses the shared outs field without overlapping
            // with another task.
            saveImageInSDCard(result);
        }

        public void saveImageInSDCard(Bitmap finalBitmap) {


            // A null bitmap from a failed download or decode leaves nothing written.
            if (finalBitmap != null) {
                String state = Environment.getExternalStorageState();
                // Writes only when external storage is mounted for read and write. Otherwise the
                // image is dropped.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // The application context: a download may end after the user left this screen.
                    File myDir = new File(DealershipApplication.STORAGE_ROOT_PATH + "/" + mContext.getResources().getString(R.string.app_name) + "/.imagecache/");
                    // mkdirs creates any missing parent folders of the .imagecache path. Its
                    // result is not checked.
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    // The saved file name is imageName plus ".png", for example "abc_12.png".
                    File storeImageFile = new File(myDir, imageName + ".png");

                    //If file already exists previous file will be deleted.
                    if (storeImageFile.exists()) {
                        // An older copy with the same name is removed before the new one is
                        // written.
                        storeImageFile.delete();
                    }

                    try {
                        outs = new FileOutputStream(storeImageFile);
                        int width = finalBitmap.getWidth();
                        int height = finalBitmap.getHeight();
                        // Both sides must exceed 80 pixels before the image is resized, and then
                        // it becomes exactly 80x80 without keeping its shape. A 200x100 image
                        // becomes 80x80, while a 200x60 image is saved as it is.
                        if (width > 80 && height > 80) {
                            finalBitmap = Bitmap.createScaledBitmap(finalBitmap, 80, 80, true);
                        }
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Flushes and closes the stream even when scaling or compressing fails, so
                        // the file is not held open.
                        try {
                            if (outs != null) {
                                outs.flush();
                                outs.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}

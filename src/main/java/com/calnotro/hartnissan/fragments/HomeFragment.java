/*
 * Runs the home screen of a dealership app: a grid of icons whose clicks open other screens, a
 * floating action menu of sub-actions, a bottom sheet of call options, or links in a browser or an
 * installed app. onCreateView captures the activity and the application context, loads the user
 * and vehicle lists, starts a dealer-info refresh when online, and then lets initView bind the
 * views and listeners. onResume reloads those lists, so the profile checks behind many actions see
 * records created on other screens. Most actions check connectivity, an existing user profile and
 * sometimes a vehicle profile, and CALL_PHONE or storage permission before they proceed. Phone
 * numbers and link URLs come from SharedDataUtils preferences, and the progress and pDialog fields
 * are shared by every action that shows a wait dialog before opening a browser or app.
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
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calnotro.hartnissan.DealerLocationList;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.Widget.GetBasicAPIDetails;
import com.calnotro.hartnissan.Widget.InsertBasicDetails;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.fragments.informationfragments.DealerInfoFragment;
import com.calnotro.hartnissan.fragments.referralfragments.ReferralFormFragment;
import com.calnotro.hartnissan.fragments.rewardsFragment.RewardsCardListFragment;
import com.calnotro.hartnissan.fragments.servicefragments.AppointmentFragment;
import com.calnotro.hartnissan.fragments.settingsfragments.CustomizeFragment;
import com.calnotro.hartnissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.hartnissan.fragments.toolsfragments.CollisionIfoFragment;
import com.calnotro.hartnissan.inventory.InventorySearch;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.model.OnlineBookingUrlResponse;
import com.calnotro.hartnissan.model.ServiceOnlineBookingResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.IconImageView;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid icons use this class as their click listener through onClick. The buttons inside the
 * floating menu use the separate listener built by onButtonClick, so each dispatcher handles only
 * the views registered to it.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code sent with each storage permission request from the customize and inventory
     * icons. The platform hands it back with the permission result, so the result can be matched
     * to the request.
     */
    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 1100;
    public static final int MY_PERMISSIONS_REQUEST_CALL = 1111;
    private static final int CALL_PERMISISON_CODE = 11;
    /**
     * Request code used by every CALL_PHONE request in this class, from the three bottom sheet
     * rows and the parts call button alike, so a permission result cannot tell which number the
     * user wanted to dial.
     */
    private static final int P_CALL_PERMISSION_CODE = 211;
    public static Boolean dealer_id_flag;
    public static String dealer_id, user_id;
    /**
     * All twelve icons are bound in initView and registered with this fragment as their listener,
     * so their clicks arrive in onClick keyed by view id.
     */
    private IconImageView callus_Icon, serviceIcon, dealIcon, inventoryIcon, partsIcon, newsIcon, referralIcontwo, informationIcon, customizeIcon, collisionReportIcon, nissan_oem_image, rewards_image;
    private ImageView menuLocation, home_screen_image, oem_logo;
    private Button home;
    private RelativeLayout callTowinglayout,rlAdditionalOemOption,rlAdditionalOemOption2;
    private View rootView;
    /**
     * Starts invisible in initView. Only the service, parts and news icons show it, and each of
     * them first chooses which of its buttons are visible.
     */
    private FloatingActionMenu fam;
    /**
     * Ten buttons inside fam. The grid icon that opens the menu sets their visibility before
     * opening it, so one menu serves the service, parts and news groups in turn.
     */
    private FloatingActionButton request_appointment, online_booking, call_parts, parts_inquiry,parts_order,facebook_floating,
            twitter_floating,instagram_floating,tiktok_floating,youtube_floating;
    private String dealer_location_name;
    private Context mContext;
    private TextView dealer_locationtv, title, front_text;
    private Toolbar toolbar;
    private List<DBUser> user;
    private List<DBVehicle> vehicles;
    private IDatabaseManager databaseUSerManager;
    private SharedPreferences myPrefs;
    private boolean CallPermissionGranted;
    /**
     * salesNumber, serviceNumber and partsNumber are filled by readCallNumbers, and the call
     * handlers dial whichever of them was read last. bookingUrl is written by the booking response
     * handlers and passed straight to triggerBrowser.
     */
    private String salesNumber, serviceNumber, partsNumber,bookingUrl,carstarhelpline_no,oemUrl,oemAppname,additionalOemUrl,additionalOemUrl2;
    private Bundle roadside;
    private Activity activity;
    /**
     * Most buttons in the floating menu replace this with a new instance built on the activity and
     * store the dialog it shows in pDialog. dismissProgress(pDialog) later closes that dialog, so
     * a second show before the first dismissal leaves only the newer dialog in pDialog.
     */
    private com.calnotro.hartnissan.views.Progress progress;
    private SimpleDateFormat dateFormat;
    /**
     * Captured once in onCreateView. The online booking click reads its day of month, so that day
     * is the day the view was created, not the day of the click.
     */
    private Calendar calendar;
    private String date;
    private Dialog pDialog;
    private String userf_name;
    private int userId;
    private ArrayList<HashMap<String, String>> dealerBasicInformation;
    String carstarurl = "", carstarlat = "", carstarlong = "";

    private SharedPreferences call_sharedPreferences;

    /**
     * Fragments need a public no-argument constructor because the framework recreates them by
     * reflection, for example after a configuration change. Any arguments would have to travel in
     * a Bundle instead.
     */
    public HomeFragment() {
        Log.i("Constructor", "Empty");
    }

    /**
     * Filled from the "databasename" preference in onCreateView. The branching on dealer location
     * in this class reads the separate "firstSelecteddatabasename" key instead.
     */
    private String currentDatabaseName = "";

    /**
     * Order matters here: activity is captured first because the contexts, preferences and
     * database manager derive from it, and rootView is inflated before initView looks up views
     * inside it. Because addFragment replaces this fragment and keeps it on the back stack,
     * returning to it rebuilds the view and runs all of this again, including a new dealer-info
     * refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        currentDatabaseName = SharedDataUtils.getPreferences(activity,
                "databasename", "");
        // The application context outlives this fragment and is used for preferences, the
        // database, toasts and some activity starts. Starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, which is why the code paths that start activities through
        // mContext add that flag.
        mContext = activity.getApplicationContext();
        // Opens the same preferences file that initView later opens as pn_callPreferences, the
        // file that holds the flag recording that CALL_PHONE was requested once.
        call_sharedPreferences = mContext.getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        // Pins the text scale to 1 before the rest of the setup runs, so the user's system font
        // size does not enlarge this screen.
        adjustFontScale(getResources().getConfiguration());
        databaseUSerManager = DatabaseManager.getInstance(mContext);
        // The user and vehicle lists are loaded here and again in onResume, so a profile created
        // later, for example through UserProfileActivity, counts once the user is back.
        user = databaseUSerManager.listUsers();
        myPrefs = getActivity().getSharedPreferences("com.calnotro.hartnissan", Context.MODE_PRIVATE);
        vehicles = DatabaseManager.getInstance(mContext).listVehicle();
        // A missing "user_id" preference gives 0, and f_name falls back to "", which the
        // vehicle-profile dialog then shows as an empty name.
        userId = SharedDataUtils.getPreferences(mContext,"user_id",0);
        userf_name = SharedDataUtils.getPreferences(mContext,"f_name","");
        calendar = Calendar.getInstance();
        // The pattern gives a two-digit day, a two-digit month and a four-digit year joined by
        // hyphens, for the current time.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(calendar.getTime());
        dealerinfoAPIcall();
        // initView reads the stored SALES_NUMBER, SERVICE_NUMBER and PARTS_NUMBER. The call-us
        // sheet reads them again when it opens, so it dials what the refresh above stored.
        initView();
        hideSoftKeyboard();
        ((MainActivity) getActivity()).geofence_initial_method();
        return rootView;
    }

    /**
     * Starts the refresh only when DealershipApplication reports a connection; offline, the values
     * stored by an earlier refresh stay in use. GetBasicAPIDetails runs as a task and hands the
     * raw response text to InsertBasicDetails.parseServerResponse, so the stored numbers and URLs
     * change only after the response arrives.
     */
    private void dealerinfoAPIcall() {
        if(DealershipApplication.isConnection(mContext)) {
            new GetBasicAPIDetails(new GetBasicAPIDetails.GetServerResponse() {
                @Override
                public void getServerResponse(String response) {
                    new InsertBasicDetails().parseServerResponse(response);
                }
            }, mContext, true).execute();
        }
    }

    /**
     * hideSoftInputFromWindow needs the window token of the focused view, so the keyboard is
     * hidden only when some view currently has focus. The flags argument 0 requests no special
     * hide behaviour.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** The store's numbers as the last dealer-info refresh stored them. */
    private void readCallNumbers() {
        // Each key falls back to "" when no refresh has stored it yet, and that empty value is
        // then what the call handlers pass on as the number.
        salesNumber = SharedDataUtils.getPreferences(mContext, "SALES_NUMBER", "");
        serviceNumber = SharedDataUtils.getPreferences(mContext, "SERVICE_NUMBER", "");
        partsNumber = SharedDataUtils.getPreferences(mContext, "PARTS_NUMBER", "");
    }

    /**
     * Binds and configures every view of the screen and must run after rootView is inflated,
     * because the grid and menu are looked up inside it. The floating menu starts invisible and is
     * not closed by touches outside it; it is opened later only through the service, parts and
     * news icons.
     */
    private void initView() {
        progress = new com.calnotro.hartnissan.views.Progress(mContext);
        fam = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu);
        fam.setVisibility(View.INVISIBLE);
        fam.setClosedOnTouchOutside(false);
        // Assigned here rather than at its declaration. Every call-permission handler reads it, so
        // those handlers rely on initView having run first.
        pn_callPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        request_appointment = (FloatingActionButton) rootView.findViewById(R.id.fab1);
        request_appointment.setLabelText("Request An Appointment");
        online_booking = (FloatingActionButton) rootView.findViewById(R.id.fab2);
        online_booking.setLabelText("Online Booking");
        call_parts = (FloatingActionButton) rootView.findViewById(R.id.fab3);
        call_parts.setLabelText("Call For Parts");
        parts_inquiry = (FloatingActionButton) rootView.findViewById(R.id.fab4);
        parts_inquiry.setLabelText("Parts Inquiry");
        parts_order = (FloatingActionButton) rootView.findViewById(R.id.fab5);
        parts_order.setLabelText("Parts Order");
        facebook_floating = (FloatingActionButton) rootView.findViewById(R.id.fab6);
        facebook_floating.setLabelText("Facebook");
        twitter_floating = (FloatingActionButton) rootView.findViewById(R.id.fab7);
        twitter_floating.setLabelText("Twitter");
        instagram_floating = (FloatingActionButton) rootView.findViewById(R.id.fab8);
        instagram_floating.setLabelText("Instagram");
        tiktok_floating = (FloatingActionButton) rootView.findViewById(R.id.fab9);
        tiktok_floating.setLabelText("TikTok");
        youtube_floating = (FloatingActionButton) rootView.findViewById(R.id.fab10);
        youtube_floating.setLabelText("YouTube");
        // Each button gets its own listener object from onButtonClick, but all of them branch on
        // the identity of the clicked view, so any of them can serve any button.
        online_booking.setOnClickListener(onButtonClick());
        request_appointment.setOnClickListener(onButtonClick());
        call_parts.setOnClickListener(onButtonClick());
        parts_inquiry.setOnClickListener(onButtonClick());
        parts_order.setOnClickListener(onButtonClick());
        facebook_floating.setOnClickListener(onButtonClick());
        twitter_floating.setOnClickListener(onButtonClick());
        instagram_floating.setOnClickListener(onButtonClick());
        tiktok_floating.setOnClickListener(onButtonClick());
        youtube_floating.setOnClickListener(onButtonClick());
        dealer_locationtv = (TextView) rootView.findViewById(R.id.dealer_locationtv);
        // Loads the numbers once now; the call-us sheet loads them again when it opens, so a
        // refresh that finishes later is still picked up there.
        readCallNumbers();

        // Window.setStatusBarColor exists from API 21, the Lollipop level, so older devices keep
        // their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // let the window draw the status bar background so its colour can be set
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        // When the menu closes, b is false: the menu is hidden again and the location icon, which
        // the open helpers hid, comes back. Together with newsFragmentCall, serviceFragmentCall
        // and partsFragmentCall this keeps exactly one of the two visible.
        fam.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean b) {
                if (!b) {
                    fam.setVisibility(View.INVISIBLE);
                    menuLocation.setVisibility(View.VISIBLE);
                }
            }
        });

        // A tap on the menu's own area while it is open closes it with animation, which in turn
        // fires the toggle listener above.
        fam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fam.isOpened()) {
                    fam.close(true);
                }
            }
        });
        serviceIcon = (IconImageView) rootView.findViewById(R.id.service_image);

        dealIcon = (IconImageView) rootView.findViewById(R.id.deals_image);
        inventoryIcon = (IconImageView) rootView.findViewById(R.id.inventory_image);
        partsIcon = (IconImageView) rootView.findViewById(R.id.partsOption);
        newsIcon = (IconImageView) rootView.findViewById(R.id.news_image);
        informationIcon = (IconImageView) rootView.findViewById(R.id.info_image);
        referralIcontwo = (IconImageView) rootView.findViewById(R.id.referral_imagetwo);
        callus_Icon = (IconImageView) rootView.findViewById(R.id.call_us_image);
        collisionReportIcon = (IconImageView) rootView.findViewById(R.id.collission_image);
        customizeIcon = (IconImageView) rootView.findViewById(R.id.customize_image);
        nissan_oem_image = (IconImageView) rootView.findViewById(R.id.nissan_oem_image);
        rewards_image = (IconImageView) rootView.findViewById(R.id.rewards_image);
        // The header text is picked from the stored database name. For any other value, including
        // the "" default, the text view keeps whatever its layout sets.
        String db_name = SharedDataUtils.getPreferences(mContext,"firstSelecteddatabasename", "");
        Log.d("db_name in Home Frag", db_name.toString());
        if (db_name.equals("HartMechanicsville"))
        {
            dealer_locationtv.setText("Sample Motors of Eastfield");
        }
        else if (db_name.equals("HartNova"))
        {
            dealer_locationtv.setText("Sample Motors of Westfield");
        }

        menuLocation = (ImageView) rootView.findViewById(R.id.location_menu);
        // toolbar, title and home come from the activity's layout, not from rootView, so they
        // exist only while the host layout provides these ids. Several click handlers later change
        // the shared title and home button before or after navigating.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        title = (TextView) getActivity().findViewById(R.id.headerText);

        serviceIcon.setOnClickListener(this);
        dealIcon.setOnClickListener(this);
        inventoryIcon.setOnClickListener(this);
        partsIcon.setOnClickListener(this);
        newsIcon.setOnClickListener(this);
        informationIcon.setOnClickListener(this);
        referralIcontwo.setOnClickListener(this);
        callus_Icon.setOnClickListener(this);
        collisionReportIcon.setOnClickListener(this);
        customizeIcon.setOnClickListener(this);
        menuLocation.setOnClickListener(this);
        getActivity().setTitle(getResources().getString(R.string.app_name));
        home=(Button)getActivity().findViewById(R.id.home);
        // The home button is hidden on this screen; each grid action that navigates away makes it
        // visible again.
        home.setVisibility(View.INVISIBLE);
        nissan_oem_image.setOnClickListener(this);
        rewards_image.setOnClickListener(this);
    }

    /**
     * Hides the shared toolbar on each return to this screen, since addFragment shows it for every
     * other fragment, and logs the screen view before reloading the profile data.
     */
    @Override
    public void onResume() {
        super.onResume();
        DealershipApplication.logCurrentScreenInFirebase(activity, "Home Screen",
                getClass().getSimpleName());
        toolbar.setVisibility(View.GONE);
        user = databaseUSerManager.listUsers();
        vehicles = DatabaseManager.getInstance(mContext).listVehicle();
        userf_name = SharedDataUtils.getPreferences(mContext,"f_name","");
    }

    /**
     * Swaps the given fragment into frame_container and records the swap on the back stack under
     * the tag number, so Back returns to the previous screen. The tag is the same string for the
     * fragment and the back-stack entry; tag 5 serves both the info and the collision screens and
     * tag 100 both settings and appointments, so tags do not identify one screen.
     */
    private void addFragment(Fragment fragment, int tagNumber) {
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        // The activity's fragment manager is used, not this fragment's child manager, so the new
        // screen replaces this whole fragment inside the activity's container.
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.frame_container, fragment, Integer.toString(tagNumber));
        ft.addToBackStack(Integer.toString(tagNumber));
        ft.commit();
    }

    /**
     * Dispatches grid clicks by view id. Most branches check connectivity first and show the
     * no-internet toast otherwise; the parts and news branches open the floating menu without that
     * check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Service: only the request and booking buttons remain visible. Their visibility is
            // set before the connectivity check, so offline it changes only what the next open of
            // the menu would show.
            case R.id.service_image:
                request_appointment.setVisibility(View.VISIBLE);
                online_booking.setVisibility(View.VISIBLE);
                call_parts.setVisibility(View.GONE);
                parts_inquiry.setVisibility(View.GONE);
                parts_order.setVisibility(View.GONE);
                facebook_floating.setVisibility(View.GONE);
                twitter_floating.setVisibility(View.GONE);
                tiktok_floating.setVisibility(View.GONE);
                instagram_floating.setVisibility(View.GONE);
                youtube_floating.setVisibility(View.GONE);
                if(DealershipApplication.isConnection(mContext)) {
                    DealershipApplication.logCurrentScreenInFirebase(activity, "Service Screen",
                            getClass().getSimpleName());
                    serviceFragmentCall();
                    home.setVisibility(View.VISIBLE);
                }
                else{
                    Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            // Deals need a user profile; dealFragmentCall shows the profile dialog instead when
            // none exists. The title and home button are changed after that call whichever branch
            // it took.
            case R.id.deals_image:
                if(DealershipApplication.isConnection(mContext)) {
                    DealershipApplication.logCurrentScreenInFirebase(activity, "Deals Screen",
                            getClass().getSimpleName());
                    dealFragmentCall();
                    title.setText("Dealership Specials");
                    home.setVisibility(View.VISIBLE);
                }
                else{
                    Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            // The braces give db_name its own scope inside this case. The first database shows the
            // call, inquiry and order buttons, the second shows only the order button, and any
            // other name leaves the buttons as the previous menu use set them.
            case R.id.partsOption: {
                String db_name = SharedDataUtils.getPreferences(mContext,"firstSelecteddatabasename", "");
                Log.d("db_name in Home Frag", db_name.toString());
                if (db_name.equals("HartMechanicsville"))
                {
                    request_appointment.setVisibility(View.GONE);
                    online_booking.setVisibility(View.GONE);
                    call_parts.setVisibility(View.VISIBLE);
                    parts_inquiry.setVisibility(View.VISIBLE);
                    parts_order.setVisibility(View.VISIBLE);
                    facebook_floating.setVisibility(View.GONE);
                    twitter_floating.setVisibility(View.GONE);
                    tiktok_floating.setVisibility(View.GONE);
                    instagram_floating.setVisibility(View.GONE);
                    youtube_floating.setVisibility(View.GONE);
                }
                else if (db_name.equals("HartNova"))
                {
                    request_appointment.setVisibility(View.GONE);
                    online_booking.setVisibility(View.GONE);
                    call_parts.setVisibility(View.GONE);
                    parts_inquiry.setVisibility(View.GONE);
                    parts_order.setVisibility(View.VISIBLE);
                    facebook_floating.setVisibility(View.GONE);
                    twitter_floating.setVisibility(View.GONE);
                    tiktok_floating.setVisibility(View.GONE);
                    instagram_floating.setVisibility(View.GONE);
                    youtube_floating.setVisibility(View.GONE);
                }

                partsFragmentCall();
                break;
            }
            // News shows the five social buttons and hides the others. No connectivity check is
            // made here because openSocialAppsFromUrl makes its own.
            case R.id.news_image:
                request_appointment.setVisibility(View.GONE);
                online_booking.setVisibility(View.GONE);
                call_parts.setVisibility(View.GONE);
                parts_inquiry.setVisibility(View.GONE);
                parts_order.setVisibility(View.GONE);
                facebook_floating.setVisibility(View.VISIBLE);
                twitter_floating.setVisibility(View.VISIBLE);
                tiktok_floating.setVisibility(View.VISIBLE);
                instagram_floating.setVisibility(View.VISIBLE);
                youtube_floating.setVisibility(View.VISIBLE);

                newsFragmentCall();
                break;
            // redirectToOemURL takes the package name from the text after the first '=' of this
            // store link and tries to launch that app first.
            case R.id.nissan_oem_image:
                redirectToOemURL("https://play.google.com/store/apps/details?id=com.nissan.connectservices");
                break;
            case R.id.rewards_image:
                if(DealershipApplication.isConnection(mContext)) {
                    DealershipApplication.logCurrentScreenInFirebase(activity, "Rewards Screen", getClass().getSimpleName());
                    rewardsFragmentCall();
                    title.setText("Reward Points");
                    home.setVisibility(View.VISIBLE);
                }
                else{
                    Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }

                break;
            // Info is the only profile-free screen among the connected actions here; it is pushed
            // with tag 5.
            case R.id.info_image:
                if(DealershipApplication.isConnection(mContext)) {
                DealershipApplication.logCurrentScreenInFirebase(activity, "Info Screen", getClass().getSimpleName());
                    addFragment(new DealerInfoFragment(), 5);
                title.setText("Info");
                home.setVisibility(View.VISIBLE);
                }
                else {
                    Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.referral_imagetwo:
                if(DealershipApplication.isConnection(mContext)) {
                    DealershipApplication.logCurrentScreenInFirebase(activity, "Referral Screen", getClass().getSimpleName());
                    referralFragmentCall();
                    title.setText("Refer a Friend or Family");
                    home.setVisibility(View.VISIBLE);
                }
                else {
                    Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            // Reads the numbers again first, so the sheet dials the values the latest dealer
            // refresh stored. The try block covers everything from inflation to the sheet's
            // background, so any exception here is only printed and the click does nothing more.
            case R.id.call_us_image:
                readCallNumbers();
                try {
                    final View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
                    final com.google.android.material.bottomsheet.BottomSheetDialog mBottomDialogNotificationAction = new com.google.android.material.bottomsheet.BottomSheetDialog(getActivity());
                    mBottomDialogNotificationAction.setContentView(view);
                    mBottomDialogNotificationAction.show();
                    LinearLayout Sales_Call = (LinearLayout) view.findViewById(R.id.Sales_Call_Layout);
                    LinearLayout Service_Call = (LinearLayout) view.findViewById(R.id.Service_Call_Layout);
                    LinearLayout Parts_Call = (LinearLayout) view.findViewById(R.id.Parts_Call_Layout);
                    LinearLayout Cancel_action = (LinearLayout) view.findViewById(R.id.Cancel_Layout);
                    String db_name = SharedDataUtils.getPreferences(mContext,"firstSelecteddatabasename", "");
                    Log.d("db_name in Home Frag", db_name.toString());
                    // Only the first database shows the parts row; every other name, including "",
                    // shows just sales and service.
                    if (db_name.equals("HartMechanicsville"))
                    {
                        Sales_Call.setVisibility(View.VISIBLE);
                        Service_Call.setVisibility(View.VISIBLE);
                        Parts_Call.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Sales_Call.setVisibility(View.VISIBLE);
                        Service_Call.setVisibility(View.VISIBLE);
                        Parts_Call.setVisibility(View.GONE);
                    }

                    Sales_Call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // CALL_PHONE flow, shared with the other rows and the parts button.
                            // First tap: not granted, no rationale and the flag still false, so
                            // the permission is requested and the flag set. After a plain denial
                            // the rationale is true and the request repeats. After a denial with
                            // "don't ask again" the rationale is false and the flag true, so the
                            // settings dialog appears. Once granted, the stored number is dialled
                            // at once.
                            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        android.Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{android.Manifest.permission.CALL_PHONE},
                                            P_CALL_PERMISSION_CODE);
                                } else {
                                    // once asked before, further requests have no effect, so send the user to the settings
                                    if (pn_callPreferences.getBoolean("call_perission",false)) {
                                        Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        openAppSettings();
                                                    }
                                                });
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{android.Manifest.permission.CALL_PHONE},
                                                P_CALL_PERMISSION_CODE);
                                        SharedPreferences.Editor edit = pn_callPreferences.edit();//Obtaining the editor
                                        edit.putBoolean("call_perission",true);//Adding values
                                        edit.apply();
                                    }
                                }
                            } else {
                                pn_callPermissionGranted = true;
                                CallFunction(salesNumber);
                            }
                        }
                    });
                    // Same permission flow as the sales row; only the number dialled differs,
                    // serviceNumber here.
                    Service_Call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        android.Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{android.Manifest.permission.CALL_PHONE},
                                            P_CALL_PERMISSION_CODE);
                                } else {
                                    // once asked before, further requests have no effect, so send the user to the settings
                                    if (pn_callPreferences.getBoolean("call_perission",false)) {
                                        Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        openAppSettings();
                                                    }
                                                });
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{android.Manifest.permission.CALL_PHONE},
                                                P_CALL_PERMISSION_CODE);
                                        SharedPreferences.Editor edit = pn_callPreferences.edit();//Obtaining the editor
                                        edit.putBoolean("call_perission",true);//Adding values
                                        edit.apply();
                                    }
                                }
                            } else {
                                pn_callPermissionGranted = true;
                                CallFunction(serviceNumber);
                            }
                        }
                    });
                    // Same permission flow again, dialling partsNumber; the row is visible only
                    // for the first database.
                    Parts_Call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        android.Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{android.Manifest.permission.CALL_PHONE},
                                            P_CALL_PERMISSION_CODE);
                                } else {
                                    // once asked before, further requests have no effect, so send the user to the settings
                                    if (pn_callPreferences.getBoolean("call_perission", false)) {
                                        Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        openAppSettings();
                                                    }
                                                });
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{android.Manifest.permission.CALL_PHONE},
                                                P_CALL_PERMISSION_CODE);
                                        SharedPreferences.Editor edit = pn_callPreferences.edit();//Obtaining the editor
                                        edit.putBoolean("call_perission", true);//Adding values
                                        edit.apply();
                                    }
                                }
                            } else {
                                pn_callPermissionGranted = true;
                                CallFunction(partsNumber);
                            }

                        }
                    });
                    // Cancel only dismisses the sheet; no number or preference changes.
                    Cancel_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialogNotificationAction.dismiss();
                        }
                    });
                    // design_bottom_sheet is the container the Material BottomSheetDialog wraps
                    // content in. Clearing its background leaves only the inflated layout's own
                    // drawing visible. A missing container would throw here and land in the catch
                    // below.
                    FrameLayout bottomSheet = mBottomDialogNotificationAction.findViewById(R.id.design_bottom_sheet);
                    bottomSheet.setBackground(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A collision report needs both a user and a vehicle profile, checked in that order:
            // no user shows the user dialog, a user with no vehicle shows the vehicle dialog, and
            // only when both lists are non-empty is the report pushed with tag 5. The title and
            // home button are set in all three cases.
            case R.id.collission_image:
                if(DealershipApplication.isConnection(mContext)) {
                    DealershipApplication.logCurrentScreenInFirebase(activity, "Info Screen", getClass().getSimpleName());
                    if (user.isEmpty()) {
                        createUSerProfileInfo();
                        Log.i("user count :", "user profile function ");
                    } else if (vehicles.isEmpty()) {
                        createVechileProfileInfo();
                        Log.i("user count :", "user profile function ");
                    } else {
                    addFragment(new CollisionIfoFragment(), 5);
                    }
                    title.setText("Collision Report");
                    home.setVisibility(View.VISIBLE);
                }
                else {
                    Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            // Settings need storage permission. With a rationale the fragment requests it, so the
            // result returns to this fragment; otherwise the activity requests it, so the result
            // goes to the activity, and the settings dialog is shown in the same click. With
            // permission granted, CustomizeFragment is pushed with tag 100.
            case R.id.customize_image:
                if (DealershipApplication.isConnection(mContext)) {
                    int permissionStorage = ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, HomeFragment.MY_PERMISSIONS_REQUEST_STORAGE);
                        } else {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, HomeFragment.MY_PERMISSIONS_REQUEST_STORAGE);
                            Utils.showMessageOKCancel(activity, "Allow Storage Permissions to Access Settings. Please turn on permissions [App Info] > [Permissions]",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openAppSettings();
                                        }
                                    });
                        }
                    } else {
                        DealershipApplication.logCurrentScreenInFirebase(activity, "Customize Screen", getClass().getSimpleName());
                        addFragment(CustomizeFragment.createInstance(), 100);
                        title.setText("Settings");
                        home.setVisibility(View.VISIBLE);
                    }
                }else{
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the dealer location list as a separate activity, so this fragment stays in
            // place underneath and onResume runs when the user comes back.
            case R.id.location_menu:
                if(DealershipApplication.isConnection(mContext)) {
                    Intent dealer=new Intent(getActivity(),DealerLocationList.class);
                    startActivity(dealer);
                }else
                {
                    Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            // Inventory uses the same storage permission flow as settings. Once it is granted, a
            // missing user profile shows the profile dialog but does not stop the launch:
            // InventorySearch starts in the same click.
            case R.id.inventory_image:
                if(DealershipApplication.isConnection(mContext)) {
                    int permissionStorage = ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, HomeFragment.MY_PERMISSIONS_REQUEST_STORAGE);
                        } else {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, HomeFragment.MY_PERMISSIONS_REQUEST_STORAGE);
                            Utils.showMessageOKCancel(activity, "Allow Storage Permissions to Access Inventory. Please turn on permissions at [App Info] > [Permissions]",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openAppSettings();
                                        }
                                    });
                        }
                    } else {
                        if (user.isEmpty()) {
                            createUSerProfileInfo();
                            Log.i("user count :", "user profile function ");
                        }

                         Intent i = new Intent(getActivity(), InventorySearch.class);
                        startActivity(i);
                    }
                }
                else {
                    Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opened in initView on the "call_perission_pref" file; it holds the "call_perission" flag
     * that the permission flow sets after the first CALL_PHONE request.
     */
    private SharedPreferences pn_callPreferences;
    private void callFunction(String CallNumber) {
        if (CallNumber != "" && CallNumber != null) {
            Intent phoneCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallNumber));
            phoneCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(phoneCall);
        }
    }

    /**
     * The else branch runs only for an empty list, which makes the user open UserProfileActivity
     * from the dialog; the deals screen is pushed with tag 32.
     */
    public void dealFragmentCall() {
        if (!user.isEmpty()) {
                addFragment(new DealFragment(), 32);
        } else if (user.isEmpty()) {
            createUSerProfileInfo();
            Log.i("usercount :", "user profile function");
        }
    }

    /**
     * Same gate as dealFragmentCall, pushing the referral form with tag 6.
     */
    private void referralFragmentCall() {
        if (!user.isEmpty()) {
                addFragment(new ReferralFormFragment(), 6);
        } else if (user.isEmpty()) {
            createUSerProfileInfo();
            Log.i("usercount :", "user profile function");
        }
    }

    /**
     * Same gate again, pushing the rewards card list with tag 8.
     */
    private void rewardsFragmentCall() {
        if (!user.isEmpty()) {
            addFragment(new RewardsCardListFragment(), 8);
        } else if (user.isEmpty()) {
            createUSerProfileInfo();
            Log.i("usercount :", "user profile function");
        }
    }

    /**
     * Shows and opens the menu with animation on a white background and hides the location icon;
     * the toggle listener in initView restores the icon when the menu closes. The service and
     * parts helpers below do the same.
     */
    private void newsFragmentCall() {
        fam.setVisibility(View.VISIBLE);
        fam.open(true);
        fam.setBackgroundColor(getResources().getColor(R.color.color_White));
        menuLocation.setVisibility(View.INVISIBLE);
    }

    private void serviceFragmentCall() {
        fam.setVisibility(View.VISIBLE);
        fam.open(true);
        fam.setBackgroundColor(getResources().getColor(R.color.color_White));
        menuLocation.setVisibility(View.INVISIBLE);
    }

    private void partsFragmentCall() {
        fam.setVisibility(View.VISIBLE);
        fam.open(true);
        fam.setBackgroundColor(getResources().getColor(R.color.color_White));
        menuLocation.setVisibility(View.INVISIBLE);
    }

    /**
     * Create starts UserProfileActivity. When the user returns, onResume reloads the user list, so
     * the next tap on the same icon passes the profile check.
     */
    public void createUSerProfileInfo() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        alert.setTitle("Welcome!").setMessage("Please create your user profile in order to continue.");
        alert.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent UserProfileAc=new Intent(getActivity(), UserProfileActivity.class);
                startActivity(UserProfileAc);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * The greeting uses the first name read in onCreateView and again in onResume. An empty name gives "Hi !".
     */
    public void createVechileProfileInfo() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        alert.setTitle("Hi " + userf_name + "!").setMessage("We'd prefer you create your Vehicle profile so we have your details.");
        alert.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The vehicle form is pushed with tag 7 through addFragment, which also shows the
                // shared toolbar.
                addFragment(new VehicleFormFragment(), 7);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    private boolean pn_callPermissionGranted;

    /**
     * The "package" URI built from this app's package name opens the system details page for this
     * app, where its permissions can be switched on. The new-task flag makes that page start in
     * its own task.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * ACTION_CALL dials at once without the dialer's confirmation and needs CALL_PHONE granted,
     * otherwise startActivity throws SecurityException; every caller here checks the permission
     * before calling. The number is appended unencoded after "tel:".
     */
    public void CallFunction(String phone) {
        Intent callFunc = new Intent(Intent.ACTION_CALL);
        callFunc.setData(Uri.parse("tel:" + phone));
        startActivity(callFunc);
    }

    /**
     * Fetches the online booking URL from the server and opens it in the browser.
     */
    private void initAPICallForOnlineBookingUrl() {
        // The dialog shown here is closed by triggerBrowser on success, or by the error listener
        // below when the request fails.
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(false);
        final JSONObject jsonbody = new JSONObject();
        try {
            // Three pairs form the request body, which travels as the json query parameter; only
            // spaces in the final URL are replaced by %20.
            jsonbody.put("webservice", "GetInfo");
            jsonbody.put("version", "0");
            jsonbody.put("getOnlineBookingUrl", "true");
            final String bookingUrlJson = jsonbody.toString();
            final String DbName = SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "");
            final String url = "https://uat.mobile-backend.example/api/WebserviceMasterController.php?db_name=" + DbName
                    + "&json=" + bookingUrlJson;
            final String requestUrl = url.replaceAll(" ", "%20");

            GsonRequest<OnlineBookingUrlResponse> bookingUrlRequest = new GsonRequest<>(Request.Method.GET,
                    requestUrl, OnlineBookingUrlResponse.class, null,
                    new Response.Listener<OnlineBookingUrlResponse>() {
                        @Override
                        public void onResponse(OnlineBookingUrlResponse response) {
                            // A result code of "0" with a non-empty URL is the only case that
                            // yields a link. Any other code or an empty URL sets bookingUrl to "",
                            // and triggerBrowser then opens nothing but still closes the progress
                            // dialog.
                            if (response.getResultCode().equals("0")) {
                                if (!response.getOnlineBookingUrl().equals("")) {
                                    // The server returns the URL HTML-escaped. For example,
                                    // "a?x=1&amp;y=2" becomes "a?x=1&y=2".
                                    bookingUrl = response.getOnlineBookingUrl().replace("&amp;","&");
                                }
                                else{
                                    bookingUrl="";
                                }
                            } else {
                                bookingUrl="";
                            }
                            triggerBrowser(getContext(),bookingUrl);

                        }
                    }, new Response.ErrorListener() {
                // The error path closes the dialog itself because triggerBrowser is not reached on
                // failure; the toast appears only when Volley supplies an error object.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismissProgress(pDialog);
                    Log.i("response", "error");
                    if (error != null) {
                        Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            }, null);

            // The request goes to the application-wide Volley queue under this tag; Volley calls
            // both listeners on the main thread.
            DealershipApplication.getInstance().addToRequestQueue(bookingUrlRequest, "user_profile_category");

        } catch (JSONException jse) {
            Log.d("JsonException", jse.getMessage());
            // A JSON failure means no request was queued, so the dialog is closed here and the
            // toast shown instead.
            progress.dismissProgress(pDialog);
            Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();


        }
    }

    /**
     * BrowserSelector picks an installed browser that matches AppAuth's default matcher. A browser
     * that supports Custom Tabs gets the custom tab intent, any other gets a plain ACTION_VIEW,
     * and either is pinned to the chosen browser's package. With no match, the intent is left for
     * the system to resolve. The progress dialog is closed whether or not a link was opened.
     */
    public void triggerBrowser(Context context,String Urltrigger) {
        // Callers pass "" rather than null for a missing URL: nothing is opened for either.
        if(!TextUtils.isEmpty(Urltrigger)) {
            BrowserDescriptor browserDescriptor = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri url = Uri.parse(Urltrigger);
            Intent intent;
            if (browserDescriptor != null && browserDescriptor.useCustomTab) {
                CustomTabsIntent customTabIntent = getCustomTabIntent(context);
                intent = customTabIntent.intent;
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }

            if (browserDescriptor != null) {
                intent.setPackage(browserDescriptor.packageName);
            }
            intent.setData(url);
            // Hide the title in the toolbar
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE,
                    CustomTabsIntent.NO_TITLE);
            // setFlags replaces the flags the custom tab builder put on its intent with just
            // NEW_TASK, which is needed because some callers pass the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        progress.dismissProgress(pDialog);
    }

    /**
     * Builds the tab through AppAuth's CustomTabManager with a black toolbar and the title hidden.
     * The same slide pair is used for entering and leaving the tab.
     */
    public static CustomTabsIntent getCustomTabIntent(Context context) {
        return new CustomTabManager(context)
                .createTabBuilder()
                .setToolbarColor(ActivityCompat.getColor(context, R.color.black))
                .setShowTitle(false)
                .setStartAnimations(context, R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left)
                .setExitAnimations(context, R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left)
                .build();
    }

    /**
     * Queues the same GetInfo request as initAPICallForOnlineBookingUrl from a background task,
     * taking the database name from DealershipApplication.getAPIDatabaseName instead of the
     * preference. It shows no dialog itself; its success path still calls triggerBrowser, which
     * closes pDialog.
     */
    public class makeOnlineBookingAPICall extends AsyncTask<String, Integer, String> {

        Activity mActivity;

        public makeOnlineBookingAPICall(Activity activity) {
            mActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            final JSONObject jsonbody = new JSONObject();
            try {
                jsonbody.put("webservice", "GetInfo");
                jsonbody.put("version", "0");
                jsonbody.put("getOnlineBookingUrl", "true");
                final String bookingUrlJson = jsonbody.toString();
                final String DbName = DealershipApplication.getAPIDatabaseName();
                final String url = "https://uat.mobile-backend.example/api/WebserviceMasterController.php?db_name=" + DbName
                        + "&json=" + bookingUrlJson;
                final String requestUrl = url.replaceAll(" ", "%20");

                GsonRequest<OnlineBookingUrlResponse> bookingUrlRequest = new GsonRequest<>(Request.Method.GET,
                        requestUrl, OnlineBookingUrlResponse.class, null,
                        new Response.Listener<OnlineBookingUrlResponse>() {
                            @Override
                            public void onResponse(OnlineBookingUrlResponse response) {
                                if (response.getResultCode().equals("0")) {
                                    if (!response.getOnlineBookingUrl().equals("")) {
                                        bookingUrl = response.getOnlineBookingUrl().replace("&amp;","&");
                                    }
                                    else{
                                        bookingUrl="";
                                    }
                                } else {
                                    bookingUrl="";
                                }
                                triggerBrowser(getContext(),bookingUrl);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("response", "error");
                        if (error != null) {
                            Toast.makeText(mActivity, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();

                        }
                    }
                }, null);

                DealershipApplication.getInstance().addToRequestQueue(bookingUrlRequest, "user_profile_category");

            } catch (JSONException jse) {
                Log.d("JsonException", jse.getMessage());
                progress.dismissProgress(pDialog);
                Toast.makeText(mActivity, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();

            }

            // Returns the value bookingUrl holds when the request has been queued; the response
            // listener above updates the field and opens the browser itself when the reply
            // arrives.
            return bookingUrl;

        }
    }

    private void callusmethod(String callnumber) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + callnumber));
            startActivity(callIntent);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, so the
     * catch turns that into false; flags 0 request no extra information.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setTitle("Important Alert")
                .setIcon(R.drawable.ic_warning)
                .setMessage(message)
                .setPositiveButton("Continue", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * For the store link passed from onClick, the text after "id=" is the package name. A URL
     * without '=' gives indexOf -1, so substring(0) uses the whole URL as the name. An installed
     * app is launched; otherwise a market: link is tried, and if no app handles it, the original
     * web URL is opened instead.
     */
    private void redirectToOemURL(String url) {
        if (DealershipApplication.isConnection(mContext)) {

            if (!TextUtils.isEmpty(url)) {
                // package name is the part after '='
                String packageName = url.substring(url.indexOf("=") + 1);

                try {
                    PackageManager manager = mContext.getPackageManager();
                    Intent intent = manager.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        // This launch goes through the application context, so it needs the
                        // new-task flag; the two fallbacks start from the fragment and do not.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        final Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(intent1);
                    }
                } catch (ActivityNotFoundException anfe) {
                    Log.d("Test", anfe.toString());
                    final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse( url ));
                    startActivity(intent2);
                }
            }else {
                Toast.makeText(activity, "Oem Link Unavailable!", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One listener body dispatches by view identity, so each branch compares v against a field
     * bound in initView. Whatever branch runs, the menu is closed and hidden at the end.
     */
    private View.OnClickListener onButtonClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == online_booking) {
                    progress = new com.calnotro.hartnissan.views.Progress(getActivity());
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    // the booking view is reported to the server at most once per day
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    SharedPreferences prefs = getActivity().getSharedPreferences("PREFS",getActivity().MODE_PRIVATE);
                    int storedDate = prefs.getInt("day",0);
                    if(storedDate!=dayOfMonth){
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("day", dayOfMonth);
                        // commit writes synchronously, so the new day is on disk before the
                        // request is built.
                        editor.commit();
                        final JSONObject jsonbody = new JSONObject();
                        try {
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months count from 0, hence the +1; no parts are
                            // zero-padded, so the third month's fifth day ends in "-3-5".
                            String seendate = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
                            int userid=0;
                            // A missing user id is sent as customerId 0, and the dealer id and
                            // database name fall back to "".
                            userid = SharedDataUtils.getPreferences(mContext,"user_id",0);
                            jsonbody.put("webservice", "saveOnlineBooking");
                            jsonbody.put("customerId",userid);
                            jsonbody.put("DealerID", SharedDataUtils.getPreferences(mContext, "dealerid", ""));
                            jsonbody.put("DBName",  SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", ""));
                            jsonbody.put("appName", "HartNissan");
                            jsonbody.put("seendate", seendate);
                            final String onlineBookingJson = jsonbody.toString();
                            final String DbName = SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "");
                            final String url = "https://uat.mobile-backend.example/api/WebserviceMasterController.php?db_name=" + DbName
                                    + "&json=" + onlineBookingJson;

                            Log.d("SetupIRl",url);
                            // The success listener is empty; the response is only received. The
                            // error listener closes the dialog when Volley supplies an error.
                            GsonRequest<ServiceOnlineBookingResponse> serviceRequestOnlineBooking = new GsonRequest<>(Request.Method.GET,
                                    url, ServiceOnlineBookingResponse.class, null,
                                    new Response.Listener<ServiceOnlineBookingResponse>() {
                                        @Override
                                        public void onResponse(ServiceOnlineBookingResponse response) {
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.i("response", "error" + "  " + error);
                                    if (error != null) {

                                        progress.dismissProgress(pDialog);
                                    }
                                }
                            }, null);

                            DealershipApplication.getInstance().addToRequestQueue(serviceRequestOnlineBooking, "ServiceBooking_Trackign");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The booking URL is fetched on every tap, whether or not the daily tracking
                    // request was sent.
                    initAPICallForOnlineBookingUrl();
                } else if (v == request_appointment) {
                    // Appointments need a user and then a vehicle profile, the same order as the
                    // collision report; with both present, AppointmentFragment is pushed with tag
                    // 100.
                    if (user.isEmpty()) {
                        createUSerProfileInfo();
                    } else if (vehicles.isEmpty()) {
                        createVechileProfileInfo();
                    } else {
                        addFragment(new AppointmentFragment(), 100);
                    }
                } else if (v == call_parts) {

                    // Same CALL_PHONE flow as the bottom sheet rows, dialling partsNumber as last
                    // read by readCallNumbers.
                    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                android.Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{android.Manifest.permission.CALL_PHONE},
                                    P_CALL_PERMISSION_CODE);
                        } else {
                            // once asked before, further requests have no effect, so send the user to the settings
                            if (pn_callPreferences.getBoolean("call_perission", false)) {
                                Utils.showMessageOKCancel(activity, "Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                openAppSettings();
                                            }
                                        });
                            } else {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{android.Manifest.permission.CALL_PHONE},
                                        P_CALL_PERMISSION_CODE);
                                SharedPreferences.Editor edit = pn_callPreferences.edit();//Obtaining the editor
                                edit.putBoolean("call_perission", true);//Adding values
                                edit.apply();
                            }
                        }
                    } else {
                        pn_callPermissionGranted = true;
                        CallFunction(partsNumber);
                    }
                } else if (v == parts_inquiry) {
                    // Parts inquiry needs only a user profile; the form is pushed with tag 124.
                    if (user.isEmpty()) {
                        createUSerProfileInfo();
                    } else {
                        addFragment(new PartsInquireFragment(), 124);
                    }
                } else if (v == parts_order) {
                    // The order page URL comes from "PARTS_URL". An empty value makes
                    // triggerBrowser open nothing, and it closes the dialog in either case.
                    progress = new com.calnotro.hartnissan.views.Progress(getActivity());
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    triggerBrowser(mContext, SharedDataUtils.getPreferences(mContext, "PARTS_URL", ""));
                }  else if (v == facebook_floating){
                    // openSocialAppsFromUrl dismisses the progress dialog on every path.
                    progress = new com.calnotro.hartnissan.views.Progress(getActivity());
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    openSocialAppsFromUrl(SharedDataUtils.getPreferences(mContext, "FB_URL", ""),
                            "Facebook");
                } else if (v == twitter_floating){
                    progress = new com.calnotro.hartnissan.views.Progress(getActivity());
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    openSocialAppsFromUrl(SharedDataUtils.getPreferences(mContext, "TWITTER_URL", ""),
                            "Twitter");
                } else if (v == instagram_floating){
                    progress = new com.calnotro.hartnissan.views.Progress(getActivity());
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    openSocialAppsFromUrl(SharedDataUtils.getPreferences(mContext, "INSTAGRAM_URL", ""),
                            "Instagram");
                } else if (v == tiktok_floating){
                    progress = new com.calnotro.hartnissan.views.Progress(getActivity());
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    // This button's URL is fixed in code, unlike the other social buttons, which
                    // read theirs from preferences.
                    openSocialAppsFromUrl(
                            "https://www.tiktok.com/@sampledealer",
                            "TikTok");
                } else if (v == youtube_floating){
                    progress = new com.calnotro.hartnissan.views.Progress(getActivity());
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    openSocialAppsFromUrl(SharedDataUtils.getPreferences(mContext, "YOUTUBE_URL", ""),
                            "YouTube");
                }
                // The menu is closed with animation and then set GONE, so it stays hidden until a
                // grid icon opens it again.
                fam.close(true);
                fam.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Checks connectivity and a non-empty URL, then opens the link in the matching app. When the
     * target app or link handler is missing, startActivity throws ActivityNotFoundException and
     * the link opens through triggerBrowser instead. The empty-URL toast reuses the
     * link-unavailable message.
     */
    private void openSocialAppsFromUrl(String url , String appName) {
        String facebookPageUrl = "";
        if (DealershipApplication.isConnection(mContext)) {
            if (!TextUtils.isEmpty(url)) {
                try
                {
                    // appName is compared with ==, which matches because the callers in
                    // onButtonClick pass string literals and Java interns equal literals; a name
                    // built at runtime would match none of the branches.
                    if (appName == "Facebook") {
                        // This branch opens a page URI chosen by the stored database name instead
                        // of url; url is used only in the browser fallback.
                        String db_name = SharedDataUtils.getPreferences(mContext,"firstSelecteddatabasename", "");
                        if (db_name.equals("HartMechanicsville"))
                        {
                            facebookPageUrl = "fb://page/YOUR_PAGE_ID_1?referrer=app_link";
                        }
                        else if (db_name.equals("HartNova"))
                        {
                            facebookPageUrl = "fb://page/YOUR_PAGE_ID_2?referrer=app_link";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(facebookPageUrl));
                        startActivity(intent);
                    } else if (appName == "Twitter") {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Pinning the package makes startActivity throw when that app is missing,
                        // which is what sends the link to the browser fallback; the next three
                        // branches work the same way with their own packages.
                        intent.setPackage("com.twitter.android");
                        startActivity(intent);
                    } else if (appName == "Instagram") {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.instagram.android");
                        startActivity(intent);
                    } else if (appName == "TikTok") {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        intent.setPackage("com.zhiliaoapp.musically");
                        startActivity(intent);
                    }  else if (appName == "YouTube") {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage("com.google.android.youtube");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (android.content.ActivityNotFoundException anfe) {
                    // app not installed, open the link in the browser instead
                    Log.d("Test", anfe.toString());
                    triggerBrowser(mContext,url);
                }
            } else {
                Toast.makeText(activity, "Oem Link Unavailable!", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(mContext,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
        progress.dismissProgress(pDialog);
    }

    /**
     * Forces fontScale to 1 and sets scaledDensity to density times 1, so sp text renders like dp.
     * With density 2.0, 14sp text becomes 28 pixels whatever the user's font size setting. The
     * configuration object from this fragment's resources is changed in place and then applied to
     * the activity's base context resources.
     */
    private void adjustFontScale(Configuration configuration) {
        configuration.fontScale = 1;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getActivity().getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }
}

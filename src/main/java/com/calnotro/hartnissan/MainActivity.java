/*
 * Hosts the app's one fragment container and toolbar, and turns clicks from the deal, collision
 * and home screens into fragment swaps on a single back stack. When launched from a push or
 * geofence notification, it opens the matching screen instead. First-run prompts (location
 * consent, then a welcome dialog) are driven by preference flags, and later launches check for a
 * forced app update. A Google API client connects in onCreate and onStart, and onConnected reads
 * the last known location. A local broadcast on RECEIVER_INTENT, once push notifications are
 * enabled, fetches geofence deals and schedules a periodic job, while Start_Geofence takes deal
 * coordinates as parallel lists, saves them and registers one geofence per entry.
 */
package com.calnotro.hartnissan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.calnotro.hartnissan.Widget.Geofence_initial_Api;
import com.calnotro.hartnissan.Widget.GetBasicApiDetails_GeofencePushNotification;
import com.calnotro.hartnissan.Widget.GetBasicApiDetails_PushNotification;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.fragments.DealFragment;
import com.calnotro.hartnissan.fragments.DealInfoFragment;
import com.calnotro.hartnissan.fragments.DealListFragment;
import com.calnotro.hartnissan.fragments.Geofence_Push_Deal_Fragment;
import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.fragments.PushNotificationDealFragment;
import com.calnotro.hartnissan.fragments.VechileQuoteFragment;
import com.calnotro.hartnissan.fragments.newsfragments.NewsTabview;
import com.calnotro.hartnissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.hartnissan.fragments.toolsfragments.CollisionIfoFragment;
import com.calnotro.hartnissan.fragments.toolsfragments.CollisionTabview;
import com.calnotro.hartnissan.geofencing.GeofenceBroadcastReceiver;
import com.calnotro.hartnissan.geofencing.Geofencing_JobService;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.utils.VersionChecker;
import com.calnotro.hartnissan.views.Progress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for the hosted fragments' listener interfaces, the Google API
 * client's connection callbacks, LocationListener and the add-geofences result; every navigation
 * callback ends in addFragment.
 */
public class MainActivity extends AppCompatActivity implements DealFragment.OnDealListener, DealListFragment.OnDealInfoListener,
        CollisionIfoFragment.OnCollisionListener, OnFragmentChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ResultCallback<Status> {

    /**
     * Action of the local broadcast that onStart subscribes to; each receipt runs
     * geofence_initial_method, and the subscription only lasts from onStart to onStop.
     */
    public static final String RECEIVER_INTENT = "RECEIVER_INTENT";
    public static final String RECEIVER_MESSAGE = "GEO_API_CALL";
    public static Context mcontext;
    /**
     * Set from the launching intent's db extra in redirectView; it is null when that extra is
     * absent, and being static it keeps the last value across activity instances.
     */
    public static String PNDBname;
    TextView title, header;
    ImageButton back;
    Button home;
    Toolbar toolbar;
    static Progress progress;
    static Dialog pDialog;
    String notificationID, dbname, currentDatabaseName;
    /**
     * Refreshed on every back press from the false_login preference, which defaults to true; false
     * makes back do nothing.
     */
    boolean backAllowed;
    boolean notificationHome;
    public static List<DBUser> user_list;

    private Context mContext;

    SharedPreferences preferences;
    /**
     * Captured in onCreate, so date, sent as seendate by the tracking calls, is the day this
     * activity was created rather than the day of a later tap.
     */
    public static Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String date;
    //--- Here database object ise difined ----
    IDatabaseManager dbuserMgr;
    List<DBUser> user;

    BroadcastReceiver mBroadcastReceiver;
    //GEofence code integration
    static final String TAG = "MainActivity";
    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";

    TinyDB tinydb;
    IDatabaseManager databaseUSerManager;
    // Create a Intent send by the notification
    public static Intent makeNotificationIntent(Context context, String msg) {
        // Builds an explicit intent back to this activity, with the message stored under the
        // NOTIFICATION_MSG extra key.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(NOTIFICATION_MSG, msg);
        return intent;
    }

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private static final long GEO_DURATION = 60 * 60 * 1000;
    private static final float GEOFENCE_RADIUS = 100.0f; // in meters
    /**
     * Rebuilt empty by each startGeofence call; createGeofence appends to it and returns it.
     */
    private List<Geofence> geofencelist;
    private GeofencingRequest geofenceRequest;
    private GoogleApiClient googleApiClient;
    private PendingIntent geoFencePendingIntent;

    /**
     * Parallel lists: index i of each describes the same geofence deal. Start_Geofence replaces
     * them all with the caller's lists.
     */
    private List<Double> rec_latitudes_list;
    private List<Double> rec_longitudes_list;
    private List<Integer> geo_id;
    private List<Integer> geo_deal_id;
    private List<Float> geo_radius;

    private List<String> sel_deal_name;
    private List<String> selected_store_list;
    private List<String> geo_deal_dbname;
    /**
     * Request code matched by onRequestPermissionsResult; the codes 112 and 125 used in
     * alertMessage fall outside its switch.
     */
    public static final int REQUEST_PERMISSION = 100;
    /**
     * Both intervals are 10,000 ms, so updates are asked for no more often than every 10 seconds.
     */
    private final int UPDATE_INTERVAL = 10000;
    private final int FASTEST_INTERVAL = 10000;
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Static scratch value holding the request id of the fence built most recently; createGeofence
     * overwrites it for each fence.
     */
    private static String GEOFENCE_REQ_ID = "";
    /**
     * An expiration duration of -1, the value of Geofence.NEVER_EXPIRE, keeps fences registered
     * until they are removed.
     */
    private static long NEVER_EXPIRE = -1;

    private LocationRequest locationRequest; // similar to old Location Request
    private final int GEOFENCE_REQ_CODE = 0;
    private FusedLocationProviderClient fusedLocationClient;
    private static final String Geofence_TAG = "geofence";
    /**
     * Set only when getLastKnownLocation receives a non-null location; it stays 0.0 before that,
     * and saveGeofence stores whatever value it holds at that time.
     */
    double user_currentLatitude;
    double user_currentLongitude;
///For Geofence target Artical or Apicall after first trigger
    private int push;
    private boolean check_geo_dealpush_apicall_status =  false ;

//------- global user data ----------------------
    static String userf_name,fname,lname,emailaddress,address,phonenumber,postal,dealerid;
    private static int user_id;

    AlertDialog.Builder alertDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Day, month and four-digit year joined by hyphens; this is the seendate value in the
        // view-tracking requests.
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(calendar.getTime());
        mContext = this;
        mcontext = this;
        tinydb = new TinyDB(this);

        databaseUSerManager = DatabaseManager.getInstance(mContext);

        dbuserMgr = DatabaseManager.getInstance(mContext);
        user = databaseUSerManager.listUsers();
        progress = new Progress(mContext);

        // The store chosen before this launch is copied to currentdatabasename, which onStart
        // reads back.
        dbname = SharedDataUtils.getPreferences(this, "databasename", null);
        SharedDataUtils.savePreferences(this, "currentdatabasename", dbname);
        // Set here too, since Home's view and forceupdateapicall read them before onStart runs.
        currentDatabaseName = dbname;
        ((DealershipApplication) getApplication()).setDatabaseName(dbname);

        // Initialised empty so these fields are non-null before Start_Geofence replaces them;
        // geo_radius and the string lists stay null until then.
        rec_latitudes_list = new ArrayList<>();
        rec_longitudes_list = new ArrayList<>();
        geo_id = new ArrayList<>();
        geo_deal_id = new ArrayList<>();

        // initView must run before redirectView: it sets toolbar, which addFragment uses, and it
        // pushes HomeFragment, so a notification's fragment lands above Home on the back stack.
        initView();

        header = findViewById(R.id.headerText);
        setPrimary();
        redirectView();
        // Connects here as well; onStart connects again only when the client is not connected.
        createGoogleApi();

        // Create Broadcast
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                geofence_initial_method();
            }
        };
    }

    /**
     * Called from onResume when push is on. Once geofence_initial_method has set firstRunComplete
     * and scheduled the job itself, this skips scheduling, so it only covers launches where that
     * method never ran.
     */
    private void scheduleJob() {

        // Assigned here, and geofence_initial_method reuses it when it is already set.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (!preferences.getBoolean("firstRunComplete", false)) {
            scheduleJob_toUpdate_Apicall();
        }
    }

    // Schedules the periodic geofence job unless it is already pending
    private void scheduleJob_toUpdate_Apicall() {

        JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
        ComponentName component = new ComponentName(this, Geofencing_JobService.class);

        // A job with JOB_ID is scheduled only if none is pending, because scheduling the same id
        // again replaces the pending job and restarts its period.
        if (!isJobServiceOn(this)) {

            // Runs every 10 hours (TimeUnit.HOURS.toMillis(10) = 36,000,000 ms) on any network,
            // and persists across reboots, which JobScheduler accepts only when the app holds
            // RECEIVE_BOOT_COMPLETED.
            JobInfo info = new JobInfo.Builder(JOB_ID, component).setPeriodic(TimeUnit.HOURS.toMillis(10))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .build();
            jobScheduler.schedule(info);
        }
    }

    /**
     * The single id used both for scheduling and by isJobServiceOn's lookup.
     */
    int JOB_ID = 1024;
    int JOB_ID_CLEAR_GEO_LIST = 1028;

    private boolean isJobServiceOn(Context context) {
        JobScheduler scheduler = (JobScheduler) context.
                getSystemService(Context.JOB_SCHEDULER_SERVICE);

        boolean hasBeenScheduled = false;

        // Scans this app's pending jobs; only the id is compared, so any pending job with id 1024
        // counts as scheduled.
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == JOB_ID) {
                hasBeenScheduled = true;
                break;
            }
        }

        return hasBeenScheduled;
    }

    /**
     * Runs on each RECEIVER_INTENT broadcast and does nothing unless push_noti is 1.
     */
    public void geofence_initial_method(){
        push = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        if (push==1) {
            // preferences is otherwise set only by scheduleJob, so it can still be null when a
            // broadcast arrives before a resume with push enabled.
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }

            // Here we set first run as true so we dontt need to call initial geofencing as scheduleJob() function runs in onResume.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstRunComplete", true);
            // commit writes synchronously, so the flag is stored before the fetch and the
            // scheduling begin.
            editor.commit();

            // Fetch first, then schedule; scheduling checks isJobServiceOn, so repeated broadcasts
            // do not restart the job's period.
            geofence_initial_apicall();
            scheduleJob_toUpdate_Apicall();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        if (googleApiClient != null && !googleApiClient.isConnected()) {

            googleApiClient.connect();
        }

        // Read back from the preference that onCreate wrote, so it matches dbname unless the
        // preference changed in between.
        currentDatabaseName = SharedDataUtils.getPreferences(this, "currentdatabasename", null);

        // With no stored store name, the application keeps the null name onCreate gave it and
        // basic information isn't stored.
        if (currentDatabaseName != null) {
            ((DealershipApplication) getApplication()).setDatabaseName(currentDatabaseName);
            ((DealershipApplication) getApplication()).setPreferenceName(currentDatabaseName);
            setBasicInfo();
        }

        //Register broadcast reciever
        LocalBroadcastManager.getInstance(this).registerReceiver((mBroadcastReceiver),
                new IntentFilter(RECEIVER_INTENT)
        );
    }

    private void setBasicInfo() {
        // Rechecks the stored name itself, so calling it with no store chosen does nothing.
        String currentdbName = SharedDataUtils.getPreferences(this, "currentdatabasename", null);
        if (currentdbName != null) {
            DealershipApplication.storeBasicInformation(this);
        }
    }

    // Initialize the view
    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.headerText);
        back = findViewById(R.id.back);
        home = findViewById(R.id.home);

        setSupportActionBar(toolbar);
        // The toolbar shows its own views (back, header, home), not the activity title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // First time when application get installed, Location is relevent, then after we obtain User authentication,
        // we dont need of the location purmission ########################
        if(SharedDataUtils.getPreferences(mContext, "SHOW_LOCATION_ALERT",0)==0){
            alertMessage();
        }else if(SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 0) {
            showmessage(getString(R.string.fredbeans_notification_alert));
            SharedDataUtils.savePreferences(mContext, "Initial Login Screen", 1);
            SharedDataUtils.savePreferences(mContext, "settings_complete", true);

            DealershipApplication.setJobs(mContext);
        }else  if(SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 1) {

            forceupdateapicall();
        }

        // Takes the same path as the system back key, so the false_login gate and the toolbar
        // logic in checkLastFragment apply here too.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                onBackPressed();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // Pops down to and including the first entry, emptying the stack, then adds a
                // fresh HomeFragment, leaving one entry. popBackStack is queued, and it runs
                // before the replace that is committed after it.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                addFragment(new HomeFragment(), 200);
                hideSoftKeyboard();
            }
        });
        // Here calls Home Screen
        addFragment(new HomeFragment(), 200);
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /*
     * Fragment managing the behaviours, interactions and presentation of the user interface.
     *
     * @param fragment displays the fragment here
     * @param frag_number Here we have to pass the number of fragment manually
     */
    public void addFragment(Fragment fragment, int frag_number) {
        // Home is shown without the toolbar, while every other fragment shows it.
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        // frag_number is both the fragment tag and the back-stack name, e.g. 200 gives "200";
        // several callers pass 0, so these names are not unique. Each call replaces the
        // container's content and adds one back-stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, Integer.toString(frag_number)).addToBackStack(Integer.toString(frag_number)).commit();
    }

    /*
     * This method is useful when the user receives the push notification
     * This method gives the type of push notification and performs the redirection.
     */
    public void redirectView() {
        // Only the launching intent's extras are read, and redirectView is called only from
        // onCreate.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notificationID = extras.getString("id");
            String type = extras.getString("type");
            notificationHome = extras.getBoolean("push_home");
            // The db extra is written to pn_db_name_pref even when null, but is applied to the
            // application only when present.
            pushNotificationDBName = extras.getString("db");
            PNDBname = extras.getString("db");
            SharedPreferences pnDbPrefs = getSharedPreferences("pn_db_name_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor pnDbEditor = pnDbPrefs.edit();
            pnDbEditor.putString("pn_db", pushNotificationDBName);
            pnDbEditor.apply();

            if(pushNotificationDBName!=null){
                ((DealershipApplication) getApplication()).setDatabaseName(pushNotificationDBName);
                ((DealershipApplication) getApplication()).setPreferenceName(pushNotificationDBName);
            }

            if (type != null) {
                // deal and deals match in any letter case, while news and GeoDeal must match
                // exactly after trimming spaces; any other type leaves Home showing.
                if (type.equalsIgnoreCase("deal") || type.equalsIgnoreCase("deals")) {
                    // Online, a deal opens its fragment, records the view with viewedFrom 3 and
                    // fetches dealer info; offline, only a toast appears and Home stays.
                    if (DealershipApplication.isConnection(mContext)) {
                        addFragment(PushNotificationDealFragment.createInstance(notificationID), 0);
                        pushnotificationApicall();
                        PushdealerinfoAPIcall();
                    } else {
                        Toast.makeText(this, "Please switch ON your internet connection to receive Push Notifications ...", Toast.LENGTH_LONG).show();
                    }
                } else if (type.trim().equals("news")){
                    if (DealershipApplication.isConnection(mContext)) {
                        addFragment(new NewsTabview(), 4);
                    } else{
                        Toast.makeText(this, "Please switch ON your internet connection to receive Push Notifications ...", Toast.LENGTH_LONG).show();
                    }
                }
                else if(type.trim().equals("GeoDeal")){
                    // GeoDeal skips the connection check that the other two types make.
                    addFragment(new Geofence_Push_Deal_Fragment(), 0);
                    dealerinfoAPIcall();
                }
            }
        }
    }

    /**
     * Set in redirectView; it is null when the app wasn't opened with a db extra, and the tracking
     * calls then save null under pushnotificationdatabasename.
     */
    private String pushNotificationDBName;

    // This method is to track the click of the Push notification Deal or article and send it to the Webservice
    private void pushnotificationApicall() {
        JSONObject jsonObject = new JSONObject();
        // The request names the currently chosen store, while the notification's own db is saved
        // separately; userId falls back to 0 when no user is stored.
        String db = SharedDataUtils.getPreferences(mContext, "databasename", "");
        SharedDataUtils.savePreferences(mContext, "pushnotificationdatabasename", pushNotificationDBName);
        try {
            jsonObject.put("webservice", "dealViewedCustomers");
            jsonObject.put("db", db);
            jsonObject.put("dealid", notificationID);
            jsonObject.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
            jsonObject.put("seendate", date);
            jsonObject.put("viewedFrom", "3"); // Here 3 indicates when notification got triggred
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new PushNotificationTrackApi(mContext, db).execute(jsonObject.toString());
    }

    private void GeopushnotificationApicall() {
        // Same payload as pushnotificationApicall, except the deal id comes from the
        // geofence_dealid preference (0 if unset) and viewedFrom is 4.
        JSONObject jsonObject = new JSONObject();
        String db = SharedDataUtils.getPreferences(mContext,"databasename","");
        SharedDataUtils.savePreferences(mContext,"pushnotificationdatabasename",pushNotificationDBName);
        try {
            jsonObject.put("webservice", "dealViewedCustomers");
            jsonObject.put("db", db);
            jsonObject.put("dealid", SharedDataUtils.getPreferences(mContext, "geofence_dealid", 0));
            jsonObject.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
            jsonObject.put("seendate", date);
            jsonObject.put("viewedFrom", "4"); // Here 4 indicates when Geofence notification got triggred
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new PushNotificationTrackApi(mContext, db).execute(jsonObject.toString());
    }
    // Geofence Notification count
    public void geofence_pushnotificationApicall() {
        // Unlike GeopushnotificationApicall, both the request's db and the API object use the
        // geostore_dbname preference, and a separate tracking class sends it.
        JSONObject jsonObject = new JSONObject();
        // The deal's store: its button taps are tracked there against the view id kept here.
        String db = SharedDataUtils.getPreferences(mContext,"geostore_dbname","");
        try {
            jsonObject.put("webservice", "dealViewedCustomers");
            jsonObject.put("db", db);
            jsonObject.put("dealid", SharedDataUtils.getPreferences(mContext, "geofence_dealid", 0));
            jsonObject.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
            jsonObject.put("seendate", date);
            jsonObject.put("viewedFrom", "4"); // Here 4 indicates when Geofence notification got triggred
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GeoFence_PushNotification_TrackApi(mContext, db).execute(jsonObject.toString());
    }

    private void setPrimary() {
        // Navigation and status bar colours can only be set from API 21, so older devices keep
        // their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Utils.darker(R.color.color_light_gery, 0.8f));
            window.setStatusBarColor(Utils.darker(R.color.color_light_gery, 0.8f));
        }
    }

    private void showmessage(String message) {
        // inflate alert dialog
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View promptView = layoutInflaterAndroid.inflate(R.layout.custom_alert_dialog, null);

        TextView txt_title = promptView.findViewById(R.id.txt_title);
        TextView txt_message = promptView.findViewById(R.id.txt_message);

        // The fixed title carries the whole welcome text; txt_message receives the passed message
        // but is hidden, so only the title shows.
        txt_title.setText("Thank you for downloading our app! " +
                "We recommend creating your profile before continuing for the best customer service, " +
                "as well as receiving exclusive discounts and promotions. Lakeview Motors does " +
                "NOT share any personal data. Your privacy and confidence is very important to us, Thank you.");
        txt_message.setText(message);
        txt_message.setVisibility(View.GONE);
        // Framework AlertDialog rather than the AppCompat one imported above, with the inflated
        // layout as its whole view.
        final android.app.AlertDialog alertD = new android.app.AlertDialog.Builder(this).create();
        Button okButton = promptView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping OK is what sets push_noti to 1, enabling geofence fetching and job
                // scheduling; since the dialog can't be cancelled, this button is the only way to
                // close it.
                SharedDataUtils.savePreferences(mContext, "push_noti", 1);
                alertD.dismiss();
                Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
                startActivity(intent);
            }
        });
        alertD.setView(promptView);
        alertD.show();
        alertD.setCancelable(false);
    }

    public void createVechileProfileInfo() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.MyDialogTheme);

        // f_name defaults to empty, which gives a title of "Hi !" when no first name is saved.
        userf_name = SharedDataUtils.getPreferences(mContext, "f_name", "");

        builder.setTitle("Hi " + userf_name + "!")
                .setMessage("We'd prefer you create your Vehicle profile so we have your details.")
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Create opens the vehicle form under tag 7; Cancel only closes the
                        // dialog.
                        addFragment(new VehicleFormFragment(), 7);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();


    }

    @Override
    public void dealClick(String url, String title) {
        addFragment(DealListFragment.createInstance(url, title), 33);
    }

    @Override
    public void quoteClick() {

        // Users and vehicles are re-read on each tap, so a profile or vehicle saved since onCreate
        // counts.
        databaseUSerManager = DatabaseManager.getInstance(mContext);
        user = databaseUSerManager.listUsers();

        IDatabaseManager dbMgr = DatabaseManager.getInstance(mContext);
        List<DBVehicle> vehicleInfo = dbMgr.listVehicle();

        // Either list being empty, e.g. a saved user with no vehicle, shows the profile prompt
        // instead of the quote screen.
        if (user.isEmpty() || vehicleInfo.isEmpty()) {

            createVechileProfileInfo();

        } else {

            title.setText("What's My Vehicle Worth");
            addFragment(VechileQuoteFragment.createInstance(), 0);
        }
    }

    @Override
    public void dealItemClick(String url) {
        addFragment(DealInfoFragment.createInstance(url), 0);
    }

    @Override
    public void fragmentChange(Fragment mFragmentTo) {
        // Every fragment passed through this listener gets tag 2.
        addFragment(mFragmentTo, 2);
    }

    @Override
    public void collisionClick(Long value) {
        Log.d("collision Id : ", "  " + value);
        CollisionTabview mCollisionTabview = new CollisionTabview();
        mCollisionTabview.setValue(value);
        addFragment(mCollisionTabview, 110);
    }

    @Override
    public void onBackPressed() {
        backAllowed = SharedDataUtils.getPreferences(this, "false_login", true);

        // When false_login is false, back is swallowed entirely: nothing is popped and the app is
        // not left.
        if (backAllowed) {
            checkLastFragment();
        }
    }

    private void checkLastFragment() {
        // count is the entry count minus one. With 3 entries it is 2, so the toolbar stays and the
        // top is popped. With 2 it is 1, so the toolbar hides because Home comes next. With 1 or 0
        // entries it is 0 or -1, and the launcher is shown instead.
        int count = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (count == 1) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        if (count >= 1) {
            super.onBackPressed();

        } else {

            DealershipApplication.clearAnalyticEvents();

            // Starting the home screen sends this task to the background without finishing the
            // activity, so returning shows it with Home still in place.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void phoneNumber(){

        // ACTION_CALL dials straight away and needs CALL_PHONE; without that grant the method does
        // nothing and asks for nothing.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:5550100123"));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }

    }

    // Alert Dialog to update the application
    public void forceupdatealertdialog() {

        // latestappversionname defaults to empty, and the dialog opens only when VersionChecker
        // ranks the installed versionName LESSER than the stored value.
        String latestversion = SharedDataUtils.getPreferences(mContext, "latestappversionname", "");
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String versionName = pinfo.versionName;

            if (VersionChecker.compare(versionName, latestversion) == VersionChecker.ComparisonResult.LESSER) {

                alertDialogBuilder = new AlertDialog.Builder(mContext);
                // set dialog message
                alertDialogBuilder
                        .setMessage(Html.fromHtml("<font color='#000000'>Your phone does'nt have the latest version of the Lakeview Motors App. Please select OK so we can update the app from the playstore</font>"));
                alertDialogBuilder
                        .setPositiveButton(Html.fromHtml("<font color='#000000'>OK</font>"), new DialogInterface.OnClickListener() {

                            // The dialog can't be cancelled, so OK, which opens the app's store
                            // page, is its only button.
                            public void onClick(DialogInterface dialog, int id) {
                                // Open the store page of the app
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.calnotro.hartnissan&hl=en"));
                                startActivity(i);
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCancelable(false);
                // Setting Dialog Title
                alertDialog.setTitle(Html.fromHtml("<font color='#000000'>Latest Update Available !</font>"));

                // show it
                alertDialog.show();
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    // Api call to check Application id up to date or not
    public void forceupdateapicall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "forceUpdateStatus");
            // The db field is a fixed name, whatever store is chosen; the API object gets
            // currentDatabaseName.
            jsonObject.put("db", "hartnissan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ForceupdateApi(mContext, currentDatabaseName).execute(jsonObject.toString());
    }

    @Override
    protected void onResume() {
        // The screen is logged before super.onResume runs.
        DealershipApplication.logCurrentScreenInFirebase(MainActivity.this, "Home Screen", getClass().getSimpleName());
        super.onResume();

        // Re-read on every resume, so enabling push in the welcome dialog takes effect at the next
        // resume.
        push = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        if (push == 1) {// To setup Geofence Job Service when push notification is enabled
            scheduleJob();
        }

    }

    @Override
    protected void onRestart() {
        // onRestart runs only when returning from the stopped state, so the update prompt is not
        // shown on a fresh launch.
        if (SharedDataUtils.getPreferences(mContext, "forceupdatebooleanvalue", false)) {
            forceupdatealertdialog();
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so each start adds the receiver once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void createGoogleApi() {
        Log.d(TAG, "createGoogleApi()");
        if (googleApiClient == null) {
            // Uses only the Location Services API; connection results come back to this activity's
            // onConnected and onConnectionFailed.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * The lists are read in parallel by index up to the size of the latitude list, so a shorter
     * companion list throws IndexOutOfBoundsException.
     */
    private void startGeofence(List<Double> rec_latitudes_list, List<Double> rec_longitudes_list, List<Integer> geo_id, List<Float> geo_radius, List<String> selected_store_list) {
        Log.i(TAG, "startGeofence()");
        //Geo Fence Integration
        geofencelist = new ArrayList<>();
        for (int i = 0; i < rec_latitudes_list.size(); i++) {
            // createGeofence appends to geofencelist and returns that same list, so the assignment
            // keeps one growing list; 3 coordinates end with 3 fences.
            geofencelist = createGeofence(rec_latitudes_list.get(i), rec_longitudes_list.get(i), geo_id.get(i), geo_radius.get(i), selected_store_list.get(i));
        }

        // A GeofencingRequest can't be built without a fence: with no geofence deal, none is added.
        if (geofencelist.isEmpty()) return;
        geofenceRequest = createGeofenceRequest(geofencelist);
        addGeofence(geofenceRequest);
    }

    private List<Geofence> createGeofence(double latitude, double longitude, int geo_id, float geo_radius, String selectedStore) {
        Log.d(TAG, "createGeofence");
        // The request id is the deal's geofence id as text, e.g. 42 gives "42"; adding a fence
        // whose id is already registered replaces the old fence.
        GEOFENCE_REQ_ID = String.valueOf(geo_id);

        // Enter, exit and dwell are all reported, with dwell firing after 17,000 ms, that is 17
        // seconds, inside the circle.
        geofencelist.add(new Geofence.Builder()
                .setRequestId(GEOFENCE_REQ_ID)
                .setCircularRegion(latitude, longitude, geo_radius)
                .setExpirationDuration(NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER
                        | Geofence.GEOFENCE_TRANSITION_EXIT
                        | Geofence.GEOFENCE_TRANSITION_DWELL
                )
                .setLoiteringDelay(17000)
                .build());
        return geofencelist;
    }

    private GeofencingRequest createGeofenceRequest(List<Geofence> geofencelist) {
        Log.d(TAG, "createGeofenceRequest");
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With both initial triggers, adding a fence reports enter at once if the device is
        // already inside it, and exit if it is outside.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofences(geofencelist);

        return builder.build();
    }

    private PendingIntent createGeofencePendingIntent() {
        Log.d(TAG, "createGeofencePendingIntent");
        // Cached so that clr_geofence passes removeGeofences the same PendingIntent that
        // addGeofences used, which is how the service finds the fences to remove.
        if (this.geoFencePendingIntent != null) {
            return this.geoFencePendingIntent;
        }
        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            /*
             * Here android.app.PendingIntent object is required to have exactly one of FLAG_IMMUTABLE or FLAG_MUTABLE specified.
             * But get an object with neither FLAG_IMMUTABLE nor FLAG_MUTABLE set.
             * So wherever created intent need to handle.
             * Mutability is not set by default anymore for PendingIntent.
             * You need to either explicitly make a PendingIntent immutable by passing FLAG_IMMUTABLE or mutable by passing FLAG_MUTABLE to the flags parameter
             */
            geoFencePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            // Below API 31 a PendingIntent is mutable by default, and FLAG_UPDATE_CURRENT reuses
            // the one for request code 0 while refreshing its extras.
            geoFencePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return geoFencePendingIntent;
    }

    private void addGeofence(GeofencingRequest request) {
        Log.d(TAG, "addGeofence");
        // Without fine location permission nothing is added. When the client is not connected this
        // only starts a connection, and onConnected then only fetches the location, so this
        // request is not sent again.
        if (checkPermission())
            if (googleApiClient.isConnected()){

            // The outcome arrives in this activity's onResult.
            LocationServices.GeofencingApi.addGeofences(
                    googleApiClient,
                    request,
                    createGeofencePendingIntent()
            ).setResultCallback(this);
            } else {
                googleApiClient.connect();
            }
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(Geofence_TAG, "onConnected()");
        // Each connection reads the last location; no geofences are added from here.
        getLastKnownLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(Geofence_TAG, "onConnectionSuspended()");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(Geofence_TAG, "onConnectionFailed()");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged [" + location + "]");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d(TAG, "onStatusChanged()");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled()");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "onProviderDisabled()");
    }


    private void startLocationUpdates() {
        Log.i(TAG, "startLocationUpdates()");
        // High accuracy, at most every 10 seconds; the request is only used to check the device's
        // location settings, and the success listener does nothing.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a resolvable failure opens the system dialog, with request code 100; other
                // failures and a failed dialog launch are ignored.
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(MainActivity.this,
                                REQUEST_CHECK_SETTINGS);

                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void getLastKnownLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Returns only when both fine and coarse are denied; with coarse alone it continues, and
        // the callback then asks for fine because checkPermission tests fine only.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (checkPermission()) {
                            if (location != null) {
                                user_currentLatitude = location.getLatitude();
                                user_currentLongitude = location.getLongitude();

                                // Stored as float, which keeps about seven significant digits,
                                // roughly five decimal places for a latitude such as 40.12345.
                                SharedDataUtils.savePreferences(mContext, "user_lat", (float) user_currentLatitude);
                                SharedDataUtils.savePreferences(mContext, "user_long", (float) user_currentLongitude);

                                Log.d("current_latlong", user_currentLatitude + "," + user_currentLongitude);

                                // Runs for both outcomes, so a null last location still triggers
                                // the settings check.
                                startLocationUpdates();

                            } else {
                                Log.w(Geofence_TAG, "No location retrieved yet");
                                startLocationUpdates();
                            }
                        } else askPermission();
                    }
                });

    }

    private boolean checkPermission() {
        Log.d(Geofence_TAG, "checkPermission()");
        // Tests fine location only, so a coarse-only grant returns false.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);

    }

    // Asks for permission
    private void askPermission() {
        Log.d(Geofence_TAG, "askPermission()");
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSION
        );
    }

    // Verify user's response of the permission requested
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_PERMISSION is handled; a grant retries getLastKnownLocation, completing the
        // chain begun in onConnected.
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    getLastKnownLocation();
                } else {
                    // Permission denied
                    permissionsDenied();
                }
                break;
            }
        }
    }

    /**
     * Only logs; a denial leaves geofencing and location reads off until permission is granted
     * another way.
     */
    private void permissionsDenied() {
        Log.w(TAG, "permissionsDenied()");
    }

    @Override
    public void onResult(@NonNull Status status) {
        Log.i(TAG, "onResult: " + status);
        // On a successful add, the user's latest known coordinates are saved, not the fence
        // centres.
        if (status.isSuccess()) {
            saveGeofence();
        }
    }

    // Saving GeoFence marker with prefence manager
    private void saveGeofence() {
        Log.d(TAG, "saveGeofence()");
        // Activity-private preferences file; each double is stored as its raw bits because
        // SharedPreferences has no double type, and Double.longBitsToDouble restores it.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("GEOFENCE LATITUDE", Double.doubleToRawLongBits(user_currentLatitude));
        editor.putLong("GEOFENCE LONGITUDE", Double.doubleToRawLongBits(user_currentLongitude));
        editor.apply();
    }

    // Initial Api call to fetch all geofencing deals
    public void geofence_initial_apicall(){

        Log.d("apicall_firstgeo","api call triggred");
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the webservice name goes in the body; the database name is passed to the API
            // object as its second argument.
            jsonObject.put("webservice", "allGeoFencingDeals");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Used as the database name when no store has been chosen.
        String Db = currentDatabaseName;
        // Falls back to a fixed store name when onCreate found none.
        if (Db == null) {
            Db = "HartMechanicsville";
        }
        new Geofence_initial_Api(mContext, Db).execute(jsonObject.toString());
    }

    /**
     * The casts below require the integer lists to be ArrayList instances; any other List type
     * throws ClassCastException.
     */
    public void Start_Geofence(List<Double> rec_latitudes_list, List<Double> rec_longitudes_list, List<Integer> geo_id, List<Float> geo_radius, List<String> selected_store_list, List<Integer> geo_deal_id ,List<String> geo_deal_dbname) {

        this.rec_latitudes_list = rec_latitudes_list;
        this.rec_longitudes_list = rec_longitudes_list;
        this.geo_id = geo_id;
        this.geo_deal_id = geo_deal_id;
        this.geo_deal_dbname =geo_deal_dbname;
        this.geo_radius = geo_radius;
        this.selected_store_list = selected_store_list;

        //Storing it into Tiny DB for futher mapping in Api call after Geofence triggred
        tinydb.putListInt("Triggred_Geofence_uniqueID_list", (ArrayList<Integer>) geo_id );
        tinydb.putListInt("Triggred_Geofence_dealID_list", (ArrayList<Integer>)this.geo_deal_id );
        tinydb.putListString("Triggred_Geofence_deal_dbname_list", this.geo_deal_dbname);
        tinydb.putListString("Triggred_Geofence_dealname_List", this.selected_store_list );

      // New Geofence request made here to trigger the Geofence
        startGeofence(this.rec_latitudes_list,
                this.rec_longitudes_list,
                this.geo_id,
                this.geo_radius,
                this.selected_store_list);

        Log.d("Tiny DB",String.valueOf(tinydb.getListInt("Triggred_Geofence_dealID_list")));
    }

    //Clearing the Geofence
    public void clr_geofence(){

        // Removes every fence registered with this PendingIntent; success is only logged and
        // failure is ignored.
        LocationServices.GeofencingApi.removeGeofences(
                googleApiClient,
                // This is the same pending intent that was used in addGeofences().
                createGeofencePendingIntent()
        ).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                if (status.isSuccess()) {
                    Log.d(TAG,"Geofence_Cleared");
                }
            }
        });
    }

    //Integrating analytics for Push Notification
    public void PushdealerinfoAPIcall() {

        new GetBasicApiDetails_PushNotification(mContext).execute();
    }

    //Integrating analytics for Geofence Push Notification
    public void dealerinfoAPIcall() {
        new GetBasicApiDetails_GeofencePushNotification(mContext).execute();
    }

    @SuppressLint("MissingPermission")
    public void alertMessage()
    {
        // Custom dialog left cancelable; back closes it without touching either first-run flag.
        final Dialog dialog = new Dialog(this,R.style.MyDialogTheme);
        dialog.setContentView(R.layout.location_alert);
        Button noButton = (Button) dialog.findViewById(R.id.buttonno);
        Button yesButton = (Button) dialog.findViewById(R.id.buttonok);


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedDataUtils.savePreferences(mContext, "SHOW_LOCATION_ALERT",1);

                // Yes asks for fine and coarse location with code 112, which
                // onRequestPermissionsResult does not match, so the answer isn't acted on here.
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 112);

                // Runs as soon as the permission request is issued, so the welcome dialog opens
                // while the system prompt is pending; the Initial Login Screen check keeps it to
                // one showing.
                if(SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 0) {
                    showmessage(getString(R.string.fredbeans_notification_alert));
                    SharedDataUtils.savePreferences(mContext, "Initial Login Screen", 1);
                    SharedDataUtils.savePreferences(mContext, "settings_complete", true);

                    DealershipApplication.setJobs(mContext);
                }

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // No asks for storage permissions instead, with code 125, and otherwise takes the
                // same path as Yes.
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 125);

                SharedDataUtils.savePreferences(mContext, "SHOW_LOCATION_ALERT",1);

                if(SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 0) {
                    showmessage(getString(R.string.fredbeans_notification_alert));
                    SharedDataUtils.savePreferences(mContext, "Initial Login Screen", 1);
                    SharedDataUtils.savePreferences(mContext, "settings_complete", true);

                    DealershipApplication.setJobs(mContext);
                }
            }
        });
        dialog.show();
    }

    /*
     * Following override method keeps the text size fixed regardless of
     * the font size chosen in the system settings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        // A scale of 1.0 keeps text at layout sizes whatever the system font setting is.
        configuration.fontScale = (float) 1.0; //0.85 small size, 1 normal size, 1,15 big etc
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // applyOverrideConfiguration has to run before resources are first used, hence its
            // place here; below API 17 the system scale applies.
            applyOverrideConfiguration(configuration);
        }
    }
}

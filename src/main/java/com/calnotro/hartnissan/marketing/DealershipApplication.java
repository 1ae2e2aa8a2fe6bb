/*
 * Application singleton holding process-wide static state: the current store's database and
 * preference names, dealer values, sales-rep positions and home flags. onCreate restores the store
 * name from preferences, and the setters change it later. storeBasicInformation builds its request
 * URL from that name and sends the request through the Volley queue, which is created on first
 * use. The other static helpers cover connectivity, SIM state, snackbars, Firebase screen logging,
 * the Play Store page, URL encoding and job scheduling.
 */
package com.calnotro.hartnissan.marketing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calnotro.hartnissan.DailyJobScheduler;
import com.calnotro.hartnissan.MyJobCreator;
import com.calnotro.hartnissan.PeriodicJobScheduler;
import com.calnotro.hartnissan.Widget.InsertBasicDetails;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.evernote.android.job.JobManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

/**
 * The application: the current store's database and preference names, the one Volley queue,
 * the dealer values shared between screens, and helpers every screen uses.
 */
public class DealershipApplication extends Application {

    // Inventory operations, sent as "webservice" to the inventory database.
    public static final String INV_GET_MAKE = "getInventoryMake";
    /**
     * Each value is an operation name, not a URL; the store is chosen separately by db_name.
     */
    public static final String INV_GET_MODEL = "getInventoryModel";
    public static final String INV_GET_YEAR = "getInventoryYear";
    public static final String INV_GET_BODYTYPE = "getInventoryBodyType";
    public static final String INV_REQUEST_INFO = "SubmitRequestInfo";
    public static final String GET_INVENTORY = "getInventoryAll";
    public static final String GET_INVENTORY_BY_LOCATION = "getInventoryByLocation";
    public static final String GET_INVENTORY_OTHERS = "getInventoryBySearch";
    public static final String GET_INVENTORY_BY_STOCK = "GetInventoryByStockValue";

    /**
     * storeBasicInformation builds its URL on this endpoint, with the store passed in db_name.
     */
    private static final String API_URL = "https://uat.service-host.example/api/WebserviceMasterController.php";

    /**
     * Set to the Application in onCreate; clearAnalyticEvents depends on it, so it only works
     * after onCreate has run.
     */
    public static Context miContext;
    /**
     * Evaluated once, when the class loads.
     */
    public static String STORAGE_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Null until onCreate runs, so getInstance() before that returns null.
     */
    private static DealershipApplication mInstance;
    private static String databaseName;
    private static String preferenceName;
    private static String dealerName, versionNo, dealerAddress, dealerLatitude, dealerLongitude;
    private static String vehiclePath, path5;
    /**
     * These maps are static, so their values last as long as the process, across screens.
     */
    private static final HashMap<String, Integer> salesRepPositions = new HashMap<>();
    private static final HashMap<String, Boolean> homeStatus = new HashMap<>();
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        miContext = this;
        // The store chosen last is the current one until MainActivity sets another.
        databaseName = SharedDataUtils.getPreferences(this, "currentdatabasename", null);
        // Both names start equal; setPreferenceName can later point them at different values.
        preferenceName = databaseName;
    }

    public static synchronized DealershipApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The queue is created on first use with the application context, so it is not tied to any
        // activity; later calls reuse it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // A tag lets every request of one kind be cancelled together with the queue's
        // cancelAll(tag).
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    public void setDatabaseName(String name) {
        databaseName = name;
    }

    public void setPreferenceName(String name) {
        preferenceName = name;
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    public static String getAPIDatabaseName() {
        return databaseName;
    }

    public static DatabaseHelper getDatabaseHelper(Context context) {
        return new DatabaseHelper(context);
    }

    /**
     * Fetches the current store's dealer information and stores it through InsertBasicDetails.
     */
    public static void storeBasicInformation(Context context) {
        // For example, with database "storeA" the URL is the endpoint, then
        // "?db_name=storeA&json=", then the GetInfo JSON.
        String url = API_URL + "?db_name=" + getAPIDatabaseName()
                + "&json={\"webservice\":\"GetInfo\",\"version\":\"0\",\"getOnlineBookingUrl\":\"true\"}";
        // The error listener is null, so a failed request reaches no code here; only a successful
        // response is parsed.
        getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new InsertBasicDetails().parseServerResponse(response);
            }
        }, null), "basic_information");
    }

    /**
     * Schedules the daily and periodic geofence jobs.
     */
    public static void setJobs(Context context) {
        // The creator is registered before scheduling, so the JobManager can build the jobs when
        // they run.
        JobManager.create(context).addJobCreator(new MyJobCreator());
        DailyJobScheduler.scheduleAdvancedJob();
        PeriodicJobScheduler.schedulePeriodicJob();
    }

    public static boolean isConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkSimCardStatus(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Screens call this from onCreateView too: a view not yet on screen shows it once it is. */
    public static void showSnackBar(Context context, final View root, final String message) {
        if (!root.isAttachedToWindow()) {
            // post queues the Runnable on the view's message queue, so it runs once the view is
            // attached.
            root.post(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
                }
            });
            return;
        }
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
    }

    public static void logCurrentScreenInFirebase(Activity activity, String screenName, String className) {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, className);
    }

    public static void clearAnalyticEvents() {
        FirebaseAnalytics.getInstance(miContext).resetAnalyticsData();
    }

    /** Opens the app's page in the Play Store. */
    public static void rateMyApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }

    public static String getEncodedURL(String url) {
        // The listed characters stay as they are, so separators and existing % escapes survive
        // while spaces and other characters are encoded: "a b/c?d=e" becomes "a%20b/c?d=e".
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%;$");
    }

    public static void setDealerName(String name) {
        dealerName = name;
    }

    public static void setVersionNo(String version) {
        versionNo = version;
    }

    public static String getDealerAddress() {
        return dealerAddress;
    }

    public static void setDealerLatitude(String latitude) {
        dealerLatitude = latitude;
    }

    public static String getDealerLatitude() {
        return dealerLatitude;
    }

    public static void setDealerLongitude(String longitude) {
        dealerLongitude = longitude;
    }

    public static String getDealerLongitude() {
        return dealerLongitude;
    }

    public static void setSalesRepPosition(String key, int position) {
        salesRepPositions.put(key, position);
    }

    public static int getSalesRepPosition(String key) {
        Integer position = salesRepPositions.get(key);
        // -1 means the key was never set.
        return position != null ? position : -1;
    }

    public static void setHomeStatus(String key, boolean status) {
        homeStatus.put(key, status);
    }

    public static boolean getHomeStatus(String key) {
        // Comparing with Boolean.TRUE gives false for an absent key instead of unboxing null.
        return Boolean.TRUE.equals(homeStatus.get(key));
    }

    public static void setvehiclepath(String path) {
        vehiclePath = path;
    }

    public static String getvehiclepath() {
        return vehiclePath;
    }

    public static void setPath5(String path) {
        path5 = path;
    }
}

/*
 * Shows one inventory vehicle. It fetches the vehicle by stock number over Volley, fills the
 * detail labels and an image flipper, and offers call, request-info and test-drive actions.
 * onCreateView reads the id, make and year from the arguments, stores the id in default
 * preferences, and starts inventoryDetailsInfo. Only a response with result code 0 leads to
 * initView, which binds the views and listeners. Fields set there (inventoryDetailInfo, users,
 * salesNo, count, swiped) are read later by the click handlers, so those handlers assume the load
 * has finished. Request-info and test-drive send GET requests carrying URL-encoded JSON, and show
 * a thank-you dialog on success or a profile prompt when no local user exists.
 */
package com.calnotro.hartnissan.fragments.inventoryfragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.dao.Inventory_dao;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseInventoryManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.fragments.settingsfragments.UserProfileFragment;
import com.calnotro.hartnissan.listener.OnBackPressedListener;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.HomeLogin;
import com.calnotro.hartnissan.model.InventoryItem;
import com.calnotro.hartnissan.model.InventoryListDetails;
import com.calnotro.hartnissan.model.InventorySchedule;
import com.calnotro.hartnissan.model.LoginResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.ButtonView;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own arrows, zoom button and three action buttons, and as an
 * OnBackPressedListener whose onBackPressed returns true.
 */
public class InventoryDetailFragment extends Fragment implements View.OnClickListener, OnBackPressedListener {

    private GestureDetector detector;
    private ViewFlipper flipper;
    private ImageView left;
    private ImageView right;
    private ImageView zoom, tv;
    private Progress progress;
    /**
     * Stock number of the vehicle, from the "inventory_id" argument; it is sent as StockNo by the
     * detail request and by the test-drive request.
     */
    private String idValue;
    private Dialog pDialog;
    /**
     * Vehicles from the detail response. Most reads use only index 0, while the image loop in
     * initView and the zoom handler walk every item.
     */
    private List<InventoryItem> inventoryDetailInfo;
    private OnFragmentChangeListener mListener;
    Context mContext;
    View rootView;
    SharedPreferences savedValues;
    Intent intent;
    Inventory_dao dbInventory;
    IDatabaseInventoryManager databaseInventoryManager;
    private ButtonView requestInfo;
    private ButtonView scheduleTestDrives, call;
    /**
     * After initView, count holds the image-address total of the last vehicle in the loop. It is 0
     * when that list is empty, even though a fallback page was added. swiped is the index of the
     * flipper page on screen, starting at 0.
     */
    private int count = 0, swiped = 0;
    Activity activity;

    private ArrayList<HashMap<String, String>> dealerBasicInformation;
    /**
     * Main sales number from the first "basicinfo" row; it stays null when the table has no rows,
     * and callPhoneNumber then returns without dialing.
     */
    private String salesNo;

    private String token;

    Bundle arg;
    /**
     * Holds the last image URL handled by the image loop, or the bundled fallback resource URI;
     * the zoom handler reuses it when the current address reads "null".
     */
    private String commonImageURL;
    /**
     * Read from the "user_id" preference in initView with a default of 0; it is sent with both
     * submissions and used to look up the local profile in requestInfo.
     */
    private int userId;
    /**
     * Taken from the fragment arguments rather than from the response; the test-drive request
     * sends these two values.
     */
    String inventoryYear, inventoryMake;
    private IDatabaseManager databaseUSerManager;
    private DBUser user;
    TextView price, mileage, transmission, color, vinNumber, stockId, trim, interior, body, drive, door, location, engineSize, description, details;
    List<DBUser> users;

    /**
     * Set to true when a call click finds CALL_PHONE already granted.
     */
    private boolean CallPermissionGranted;
    /**
     * Private preference file whose "call_perission" flag records that the CALL_PHONE request has
     * already been made once.
     */
    private SharedPreferences call_sharedPreferences;
    /**
     * Request code passed with every CALL_PHONE permission request made from onClick.
     */
    private static final int CALL_PERMISISON_CODE = 11;

    //Create object instance
    public static Fragment createInstance(Bundle arg) {
        // The bundle should carry "inventory_id", "inventory_make" and "inventory_year", which
        // onCreateView reads without checks.
        InventoryDetailFragment fragment = new InventoryDetailFragment();
        fragment.setArguments(arg);
        return fragment;
    }


    //Method to Load Data[Volley Implementation]
    private void inventoryDetailsInfo() {
        // The progress dialog is kept in pDialog so each response branch can dismiss it.
        pDialog = progress.showProgress();
        token = SharedDataUtils.getPreferences(mContext,"access_token_app",null);
        //Create parameter
        JSONObject params = new JSONObject();

        try {
            params.put("webservice", "GetInventoryByStockValue");
            // onCreateView stores the id under "inventoryId" just before calling here, so with a
            // non-null id this reads back the same value. With a null id, put with a null value
            // removes the mapping, so no StockNo key is sent.
            if (idValue != null) {
                savedValues = PreferenceManager.getDefaultSharedPreferences(mContext);
                idValue = savedValues.getString("inventoryId", null);
            }
            params.put("StockNo", idValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text goes straight into the json query parameter, next to the database name
        // supplied by the application class.
        String apiParam = params.toString();
        String apiUrl = "https://uat.vendor-api.example/api/WebserviceMasterController.php?db_name="
                + DealershipApplication.getAPIDatabaseName()
                + "&json=" + apiParam;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);
        //Create instance of our GSON Class
        GsonRequest<InventoryListDetails> request = new GsonRequest<>(
                Request.Method.GET,
                apiUrl,
                InventoryListDetails.class, headers,
                new Response.Listener<InventoryListDetails>() {
                    @Override
                    public void onResponse(InventoryListDetails response) {
                        // Result code 0 builds the view; any other code shows a message instead.
                        if (response.getResultCode() == 0) {
                            inventoryDetailInfo = response.getInventory();
                            // get(0) expects a result code of 0 to come with at least one vehicle.
                            Log.e("inventorydetailinfo", String.valueOf(inventoryDetailInfo.get(0).getEngineSize()));
                            progress.dismissProgress(pDialog);
                            // initView runs only here, after the data has arrived, because it
                            // reads inventoryDetailInfo throughout.
                            initView();
                        } else {
                            progress.dismissProgress(pDialog);
                            Toast.makeText(mContext, "Unable to Fetch Results!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("response", "error");
                        if (error != null) {
                            Toast.makeText(mContext, "Network issue please try after some time", Toast.LENGTH_SHORT).show();
                            progress.dismissProgress(pDialog);
                        }
                    }
                }, null);

        // Access the RequestQueue globally
        DealershipApplication.getInstance().addToRequestQueue(request, "news_category");
    }

    /**
     * Binds every view and fills it from the first vehicle, then adds one flipper page per image
     * address. Empty string fields show "N/A". Each field is compared with equals, so the getters
     * are expected to return non-null strings.
     */
    private void initView() {
        //Preference Initialization

        token = SharedDataUtils.getPreferences(mContext,"access_token_app",null);
        userId = SharedDataUtils.getPreferences(mContext,"user_id",0);
        Configuration configuration = getResources().getConfiguration();
        // The font scale is capped before the labels are filled; see adjustFontScale.
        adjustFontScale(configuration);

        databaseUSerManager = DatabaseManager.getInstance(mContext);
        users = databaseUSerManager.listUsers();

        // salesNo is assigned only when this returns at least one row.
        dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
        if (dealerBasicInformation != null && dealerBasicInformation.size() > 0) {
            salesNo = dealerBasicInformation.get(0).get("mainSalesNum");
        }

        price = (TextView) rootView.findViewById(R.id.price_value);
        color = (TextView) rootView.findViewById(R.id.color_value);
        mileage = (TextView) rootView.findViewById(R.id.mileage_caption);
        vinNumber = (TextView) rootView.findViewById(R.id.vin_value);
        stockId = (TextView) rootView.findViewById(R.id.stock_caption);
        trim = (TextView) rootView.findViewById(R.id.trim_value);
        interior = (TextView) rootView.findViewById(R.id.interior_value);
        location = (TextView) rootView.findViewById(R.id.location_value);
        drive = (TextView) rootView.findViewById(R.id.drive_value);
        engineSize = (TextView) rootView.findViewById(R.id.engine_size_value);
        transmission = (TextView) rootView.findViewById(R.id.transmission_value);
        door = (TextView) rootView.findViewById(R.id.door_value);
        body = (TextView) rootView.findViewById(R.id.body_value);
        description = (TextView) rootView.findViewById(R.id.description_value);
        details = (TextView) rootView.findViewById(R.id.details);


        flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
        flipper.setDrawingCacheEnabled(true);
        flipper.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        left = (ImageView) rootView.findViewById(R.id.leftArrow);
        right = (ImageView) rootView.findViewById(R.id.rightArrow);
        zoom = (ImageView) rootView.findViewById(R.id.zoom);

        requestInfo = (ButtonView) rootView.findViewById(R.id.request_info);
        scheduleTestDrives = (ButtonView) rootView.findViewById(R.id.schedule_test_drive);
        call = (ButtonView) rootView.findViewById(R.id.call);
        // The left arrow starts hidden because the flipper opens on its first page.
        left.setVisibility(View.GONE);

        // All six clickable views share the one onClick handler, which switches on the view id.
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        zoom.setOnClickListener(this);
        requestInfo.setOnClickListener(this);
        scheduleTestDrives.setOnClickListener(this);
        call.setOnClickListener(this);

        // An empty saved search location, which is also the default, is shown as "N/A".
        String searchLocation = (SharedDataUtils.getPreferences(getContext(), "searchLocation", "")).equals("") ? "N/A" : SharedDataUtils.getPreferences(getContext(), "searchLocation", "");
        location.setText(searchLocation);

        //Shared preference for call permission
        call_sharedPreferences = mContext.getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);

        trim.setText(!(inventoryDetailInfo.get(0).getTrim().equals("")) ? inventoryDetailInfo.get(0).getTrim() : "N/A");
        interior.setText(!(inventoryDetailInfo.get(0).getInteriorcolor().equals("")) ? inventoryDetailInfo.get(0).getInteriorcolor() : "N/A");
        drive.setText(!(inventoryDetailInfo.get(0).getDrive().equals("")) ? inventoryDetailInfo.get(0).getDrive() : "N/A");
        door.setText(!(inventoryDetailInfo.get(0).getDoors().equals("")) ? inventoryDetailInfo.get(0).getDoors() : "N/A");
        body.setText(!(inventoryDetailInfo.get(0).getBodyType().equals("")) ? inventoryDetailInfo.get(0).getBodyType() : "N/A");

        // An empty value becomes "Currently Not Available!", so the description always receives
        // some text.
        String details = !(inventoryDetailInfo.get(0).getDetails().equals("")) ? inventoryDetailInfo.get(0).getDetails() : "Currently Not Available!";

        if (details.equalsIgnoreCase("")) {
            this.details.setVisibility(View.GONE);
        } else {
            description.setText(details);
        }

        // The title is year, make and model separated by spaces, taken from the response rather
        // than from the arguments.
        getActivity().setTitle(inventoryDetailInfo.get(0).getYear() + " " + inventoryDetailInfo.get(0).getCMake() + " " + inventoryDetailInfo.get(0).getSModel());

        vinNumber.setText(inventoryDetailInfo.get(0).getVin());

        // The pattern groups thousands with commas and shows no decimals, so 1234567 becomes
        // 1,234,567. A value holding a decimal point or other non-digit text would make
        // Long.parseLong throw.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // Commas are dropped before Long.parseLong, so "25,000" shows as "$ 25,000", and an empty
        // value shows as "$ N/A".
        String listPrice = inventoryDetailInfo.get(0).getList().equals("") ? "" : formatter.format(Long.parseLong(inventoryDetailInfo.get(0).getList().replace(",", "")));
        price.setText("$ " + (listPrice.equals("") ? "N/A" : listPrice));

        // Color is shown exactly as received, with no "N/A" substitution.
        color.setText(inventoryDetailInfo.get(0).getColor());

        // Same rule as the price: "48,213" is shown as 48,213 after the mileage label, and an empty
        // value as N/A.
        String mile = inventoryDetailInfo.get(0).getMiles().equals("") ? "" : formatter.format(Long.parseLong(inventoryDetailInfo.get(0).getMiles().replace(",", "")));
        mileage.setText(getResources().getString(R.string.mileage) + ":" + "  " + (mile.equals("") ? "N/A" : mile));

        // Shows the stock label, two spaces, then the stock number or "N/A".
        stockId.setText(getResources().getString(R.string.stock) + "  " + (!(inventoryDetailInfo.get(0).getStockNumber().equals("")) ? inventoryDetailInfo.get(0).getStockNumber() : "N/A"));

        transmission.setText((!(inventoryDetailInfo.get(0).getTransmission().equals("")) ? inventoryDetailInfo.get(0).getTransmission() : "N/A"));
        engineSize.setText(!(inventoryDetailInfo.get(0).getEngineSize().equals("")) ? inventoryDetailInfo.get(0).getEngineSize() : "N/A");

        // Each address of each vehicle becomes one flipper page. A URL equal to the text "null" is
        // replaced by the bundled icon resource and hides the right arrow. A vehicle with no
        // addresses gets a single icon page, which also hides the right arrow.
        for (int i = 0; i < inventoryDetailInfo.size(); i++) {
            // count is overwritten for every vehicle, so after the loop it is the image total of
            // the last one; moveNext uses it as the page limit.
            count = inventoryDetailInfo.get(i).getImageaddresses().size();
            if (count != 0) {
                for (int n = 0; n < inventoryDetailInfo.get(i).getImageaddresses().size(); n++) {

                    if (inventoryDetailInfo.get(i).getImageaddresses().get(n).getImageURL() != null) {
                        // When an address has a null URL, commonImageURL keeps its earlier value.
                        // That earlier URL is then added again; before any URL has been set, the
                        // icon is added instead.
                        commonImageURL = inventoryDetailInfo.get(i).getImageaddresses().get(n).getImageURL().trim();
                    }

                    if (commonImageURL != null)
                    {

                        if (!commonImageURL.equalsIgnoreCase("null")) {
                            flipper.addView(addImageView(commonImageURL));
                        } else {
                            // The fallback is an android.resource URI that contains no "http", so
                            // addImageView hides the zoom button for it.
                            commonImageURL = "android.resource://" + getActivity().getPackageName() + "/drawable/fredbeans_icon.png";
                            flipper.addView(addImageView(commonImageURL));
                            right.setVisibility(View.GONE);
                        }
                    } else {
                        commonImageURL = "android.resource://" + getActivity().getPackageName() + "/drawable/fredbeans_icon.png";
                        flipper.addView(addImageView(commonImageURL));
                        right.setVisibility(View.GONE);
                    }
                }
            } else {

                commonImageURL = "android.resource://" + getActivity().getPackageName() + "/drawable/fredbeans_icon.png";
                flipper.addView(addImageView(commonImageURL));
                right.setVisibility(View.GONE);

            }
        }
    }

    /**
     * ACTION_CALL needs CALL_PHONE; without it nothing happens. salesNo is set in initView only
     * when the "basicinfo" table has a row; without one nothing happens either.
     */
    public void callPhoneNumber() {
        if (salesNo == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + salesNo.trim()));
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

            startActivity(intent);
        }
    }

    // ADD IMAGEVIEW METHOD
    private View addImageView(String inventoryImage) {

        // Zoom visibility follows the most recently added page: it is shown, then hidden again
        // when the URL lacks "http". After initView it therefore reflects the last page added.
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundResource(R.drawable.shape_img_bg);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(8, 8, 8, 8);
        zoom.setVisibility(View.VISIBLE);
        if(!inventoryImage.contains("http")){
            zoom.setVisibility(View.GONE);
        }
        // Glide loads asynchronously, and the icon placeholder stays until the image arrives.
        Glide.with(getActivity()).load(inventoryImage).placeholder(R.drawable.fredbeans_icon).into(imageView);
        return imageView;
    }

    //Swipe left / right methods
    public void moveNext() {
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));
        // Advances only while pages remain. With count 3, swiped goes 0 to 1 to 2, and further
        // calls do nothing; at 2 the check below hides the right arrow.
        if (count - 1 > swiped) {
            this.flipper.showNext();
            swiped++;
        }
        // Any page after the first makes a step back possible, so the left arrow appears.
        if (swiped != 0) {
            left.setVisibility(View.VISIBLE);
        }
        if (count - 1 == swiped) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
        }
    }

    // Method to swipe Preivous Image
    public void movePrevious()
    {
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_in));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));
        // Stops at the first page. The right arrow is shown again on every call, and the left
        // arrow hides once swiped is back to 0.
        if (swiped != 0) {
            this.flipper.showPrevious();
            swiped--;
        }
        right.setVisibility(View.VISIBLE);
        if (swiped == 0) {
            left.setVisibility(View.GONE);
        }
    }

    //Detact Swipe actions

    public boolean onDown(MotionEvent event) {
        return false;
    }

    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // A horizontal travel of more than 120 pixels picks the direction. A start x of 400 and an
        // end x of 250 give 150, which moves to the next image. A difference below -120 moves
        // back; anything in between is not consumed.
        if ((event1.getX() - event2.getX()) > 120) {
            moveNext();
            return true;
        } else {
            if ((event1.getX() - event2.getX()) < -120) {
                movePrevious();
                return true;
            }
        }
        return false;
    }

    public void onLongPress(MotionEvent event) {
        Log.i("Long Press", String.valueOf(event));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call:
                // When CALL_PHONE is missing, there are three branches.
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after a permanent denial, and the stored flag tells those cases apart. So the
                // code asks again when a rationale is suggested, points to app settings when the
                // flag shows an earlier request, and otherwise makes the first request and sets
                // the flag.
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CALL_PHONE)) {

                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CALL_PHONE},
                                CALL_PERMISISON_CODE);

                    } else if (call_sharedPreferences.getBoolean("call_perission",false)) {


                        Utils.showMessageOKCancel(activity,"Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //call permission manually
                                openAppSettings();

                            }
                        });


                    } else {

                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                                CALL_PERMISISON_CODE);

                        SharedPreferences.Editor editor = call_sharedPreferences.edit();
                        editor.putBoolean("call_perission", true);
                        editor.apply();

                    }
                } else {

                    // With permission already granted, the number is dialed at once.
                    CallPermissionGranted = true;

                    callPhoneNumber();
                }
                Log.i("call", "call");
                break;

            case R.id.leftArrow:
                movePrevious();
                break;
            case R.id.request_info:
                requestInfoCase();
                break;
            case R.id.rightArrow:
                moveNext();
                break;
            case R.id.schedule_test_drive:
                testDrive();
                break;
            case R.id.zoom:
                // The image is taken at index swiped from each vehicle's address list, so the last
                // vehicle's entry ends up in the bundle. A URL equal to "null" falls back to
                // commonImageURL. Any exception, such as an index past a shorter list, is printed,
                // and the viewer still opens with whatever the bundle holds.
                Bundle bundle = new Bundle();
                try {
                    for (int i = 0; i < inventoryDetailInfo.size(); i++) {
                            Log.e("zoom Img", inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL());
                            if (inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL() != null)
                            {
                                 if(!inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL().equalsIgnoreCase("null")){

                                     bundle.putString("image", inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL().trim());
                                     Log.e("zoom Img", inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL());
                                 }
                                  else{

                                      bundle.putString("image", commonImageURL);
                                 }
                            }else{
                                    bundle.putString("image", commonImageURL);
                                }


                            // The description uses the first vehicle's year, make and model, the
                            // same text as the screen title.
                            bundle.putString("shortDescription", inventoryDetailInfo.get(0).getYear() + " " + inventoryDetailInfo.get(0).getCMake() + " " + inventoryDetailInfo.get(0).getSModel());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // mListener is assigned only in onAttach.
                mListener.fragmentChange(ImageViewerFragment.createInstance(bundle));
                break;
            default:
                break;
        }
    }


    public void openAppSettings(){
        // Opens this app's system details page, where the user can grant CALL_PHONE by hand;
        // FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
        Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(appSettingsIntent);

    }


    /**
     * users is loaded in initView. An empty local user list prompts profile creation instead of
     * sending the request.
     */
    public void testDrive() {
        if (users.isEmpty()) {
            createUSerProfileInfo();
        } else {
            scheduleTestDrive();
        }
    }

    public void requestInfoCase() {
        // Same gate as testDrive: with no stored user, the profile prompt appears instead of the
        // request.
        if (users.isEmpty()) {
            createUSerProfileInfo();
        } else {
            requestInfo();
        }
    }

    //Volley Implementation for Submit Schedule
    private void scheduleTestDrive() {
        // Submits the test-drive request for the current vehicle and shows the thank-you dialog
        // when the result code is 0.
        pDialog = progress.showProgress();
        //Create parameter
        JSONObject params = new JSONObject();

        try {

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added. The parts are not zero-padded, giving
            // month-day-year with single-digit months and days kept as one digit.
            String date = c.get(Calendar.MONTH) + 1 + "-" + c.get(Calendar.DATE) + "-" + year;

            params.put("webservice", "SumbitInventoryTestDrive");
            params.put("userId", userId);
            params.put("StockNo", idValue);
            params.put("date", date);
            // Make and year come from the fragment arguments, while the model comes from the first
            // vehicle in the response.
            params.put("cMake", inventoryMake);
            params.put("SModel", inventoryDetailInfo.get(0).getSModel());
            params.put("year", inventoryYear);
            String apiParam = params.toString();

            DealershipApplication app = (DealershipApplication) ((Activity) getContext()).getApplication();
            String url = "https://uat.vendor-api.example/api/WebserviceMasterController.php?db_name="
                    + DealershipApplication.getAPIDatabaseName()
                    + "&json=" + URLEncoder.encode(apiParam, "UTF-8");
            // The JSON is URL-encoded above; a space left in the database name is replaced with %20.
            url = url.replaceAll(" ", "%20");
            Log.i("URl :: ", url);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer " + token);
            //Create instance of our GSON Class
            GsonRequest<InventorySchedule> request = new GsonRequest<>(
                    Request.Method.GET,
                    url,
                    InventorySchedule.class, null,
                    new Response.Listener<InventorySchedule>() {
                        @Override
                        public void onResponse(InventorySchedule response) {
                            Log.i("Response ", "Success ");
                            // Result code 0 means the submission was accepted; the thank-you
                            // dialog is shown before the progress dialog is dismissed.
                            if (response.getResultCode() == 0) {
                                //for thank you message
                                showThankyou();
                                progress.dismissProgress(pDialog);

                            } else {
                                progress.dismissProgress(pDialog);
                                Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("response", "error");
                            if (error != null) {
                                Toast.makeText(mContext, "Network issue please try after some time", Toast.LENGTH_SHORT).show();
                                progress.dismissProgress(pDialog);
                            }
                        }
                    }, null);

            // Access the RequestQueue globally
            DealershipApplication.getInstance().addToRequestQueue(request, "deals_category");

        } catch (JSONException | UnsupportedEncodingException e) {
            // A JSON or encoding failure is only logged, and no request is queued.
            Log.i("", "" + e);
        }
    }

    // for request Info service
    private void requestInfo() {
        pDialog = progress.showProgress();
        //Create parameter
        JSONObject params = new JSONObject();

        // The local profile is looked up by the userId read in initView; its name, mobile number
        // and email are sent with the request.
        user = DatabaseManager.getInstance(mContext).getByUserId(userId);

        try {
            String firstName = user.getPersonal_profile_first_name();
            String lastName = user.getPersonal_profile_last_name();
            String phoneNumber = user.getPersonal_profile_mobile();
            String email = user.getPersonal_profile_email();
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Same month-day-year format as the test-drive submission, with the zero-based month
            // raised by 1.
            String date = c.get(Calendar.MONTH) + 1 + "-" + c.get(Calendar.DATE) + "-" + year;
            params.put("webservice", "SubmitRequestInfo");
            // Every vehicle field here comes from the response's first item, and the stock number
            // is sent under the lower-case key stockNo.
            params.put("cMake", inventoryDetailInfo.get(0).getCMake());
            params.put("SModel", inventoryDetailInfo.get(0).getSModel());
            params.put("stockNo", inventoryDetailInfo.get(0).getStockNumber());
            params.put("year", inventoryDetailInfo.get(0).getYear());
            params.put("date", date);
            params.put("userId", userId);
            params.put("firstName", firstName);
            params.put("lastName", lastName);
            params.put("phoneNumber", phoneNumber);
            params.put("email", email);
            params.put("additionalInfo", "Customer requested for additional info");
            String apiParam = params.toString();
            DealershipApplication app = (DealershipApplication) ((Activity) getContext()).getApplication();
            String url = "https://uat.vendor-api.example/api/WebserviceMasterController.php?db_name="
                    + DealershipApplication.getAPIDatabaseName()
                    + "&json=" + URLEncoder.encode(apiParam, "UTF-8");
            url = url.replaceAll(" ", "%20");
            Log.i("URl :: ", url);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer " + token);
            //Create instance of our GSON Class
            GsonRequest<InventorySchedule> request = new GsonRequest<>(
                    Request.Method.GET,
                    url,
                    InventorySchedule.class, null,
                    new Response.Listener<InventorySchedule>() {
                        @Override
                        public void onResponse(InventorySchedule response) {
                            Log.i("Response ", "Success ");
                            if (response.getResultCode() == 0) {
                                showThankyouRequestInfo();
                                progress.dismissProgress(pDialog);

                            } else {
                                progress.dismissProgress(pDialog);
                                Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("response", "error");
                            if (error != null) {
                                Toast.makeText(mContext, "Network issue please try after some time", Toast.LENGTH_SHORT).show();
                                progress.dismissProgress(pDialog);
                            }
                        }
                    }, null);

            // Access the RequestQueue globally
            DealershipApplication.getInstance().addToRequestQueue(request, "deals_category");

        } catch (JSONException | UnsupportedEncodingException e) {
            Log.i("", "" + e);
        }
    }

    //Tank you for test drive
    private void showThankyou() {

        // The first name comes from the login profile returned by Utils.getUser, not from the
        // local user table, and get(0) expects at least one profile entry.
        HomeLogin user = Utils.getUser(getContext());

        LoginResponse personal = user.getProfile().get(0);

        String firstName = personal.getPersonalProfileFirstName();

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        dialog.setTitle("Thank You " + firstName + "! \uD83D\uDE03");
        // Not cancelable, so only the OK button closes it.
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.inventory_thankyou));
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    //Tank you for request info
    private void showThankyouRequestInfo() {

        // Same dialog as showThankyou, but with the request-info message.
        HomeLogin user = Utils.getUser(getContext());

        LoginResponse personal = user.getProfile().get(0);

        String firstName = personal.getPersonalProfileFirstName();

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        dialog.setTitle("Thank You " + firstName + "! \uD83D\uDE03");
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.thankyou_requestinfo));
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public boolean onBackPressed() {

        return true;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // This cast is the only place mListener is set; if the activity does not implement
            // OnFragmentChangeListener, the failure is logged and mListener stays null.
            mListener = (OnFragmentChangeListener) activity;

        } catch (ClassCastException ex) {
            Log.i("", "" + ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.inventory_detail, container, false);
        activity = getActivity();
        // mContext is the activity's base context. It is used afterwards for preferences, the
        // database, toasts and animations.
        mContext = activity.getBaseContext();

        databaseInventoryManager = DatabaseManager.getInstance(mContext);

        //Preference Initialization
        savedValues = PreferenceManager.getDefaultSharedPreferences(mContext);
        intent = getActivity().getIntent();

        progress = new Progress(activity);
        //Get arguments from calling fragment for data
        arg = getArguments();
        // getArguments must return a bundle here; the three keys are those createInstance callers
        // supply.
        idValue = arg.getString("inventory_id");
        inventoryMake = arg.getString("inventory_make");
        inventoryYear = arg.getString("inventory_year");
        // Saved before the request starts, because inventoryDetailsInfo re-reads the id from this
        // preference.
        SharedPreferences.Editor editor = savedValues.edit();
        editor.putString("inventoryId", idValue);
        editor.apply();
        // The request is only queued here. The views are filled later by initView from the
        // response callback, so rootView is returned before any vehicle data is shown.
        inventoryDetailsInfo();
        return rootView;
    }


    @Override
    public void onResume() {
        // Each time the screen resumes, it is logged as "Inventory DETAIL Screen" together with
        // the class's simple name.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Inventory DETAIL Screen", getClass().getSimpleName());
        super.onResume();
    }


    public void createUSerProfileInfo() {
        // Create swaps in UserProfileFragment through mListener, and Cancel only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Welcome!");
        builder.setMessage("Please create your user profile in order to continue.");

        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mListener.fragmentChange(UserProfileFragment.createInstance());
            }
        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                            dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }


    /**
     * Caps the text scale at 1.3. A system scale of 1.5 becomes 1.3, and with a density of 2.0,
     * scaledDensity becomes 2.6. Scales of 1.3 or less are left alone. The capped values are
     * applied to the resources of the activity's base context.
     */
    public void adjustFontScale(Configuration configuration) {

        float fontScale =  configuration.fontScale;
        if(fontScale > 1.3) {
            fontScale = 1.3f;
            configuration.fontScale = fontScale;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            activity.getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }
}

/*
 * Provides the form for recording one collision: when, where, which vehicle, the weather, a
 * description and up to five photos. A stored record is found by idValue in the local database and
 * fills the form. Saving checks the fields and sends them as JSON in the query string of a Volley
 * GET; on result code 0 the record is updated or inserted locally and the tab listener or the tab
 * layout is moved on. Several steps meet through shared fields: imageIdCnt ties an image tap to
 * the later activity result, the static selectedDateTime is written by the date callback and
 * extended by TimePickerFragment, and addressParking with addressFlag carries an address from the
 * parking-marker page into onResume.
 */
package com.calnotro.hartnissan.fragments.toolsfragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.CommonAdapter;
import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseAccidentManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.listener.CollisionTabListener;
import com.calnotro.hartnissan.listener.GetImageListener;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.GetImageRealpathFromGallery;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.LayoutLinearBackground;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, date-set and spinner listener, so one onClick switch handles
 * every button and image tap, and one onDateSet receives the date picker's result.
 */
public class AccidentInfo extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    public static final int MY_PERMISSIONS_REQUEST_CALL = 1111;
    /**
     * Snapshot of all stored accidents, refilled from listAccidentIfo when a save request is
     * queued and again after an update.
     */
    List<DBAccident> accidentInfoList;
    /**
     * Record loaded for idValue; null when no row matches. storeLocalDb replaces it with a freshly
     * loaded row or a new DBAccident before writing.
     */
    DBAccident accidentInfo;
    /**
     * Last view passed to onClick, kept as a field.
     */
    View view;
    /**
     * Resolves image Uris and camera Intents to file paths; onCreateView points it at
     * getImageRealpathFromGallery.
     */
    GetImageListener getImageListener;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 107;
    /**
     * Request code for every camera permission request made by the image taps;
     * onRequestPermissionsResult sets img1PermissionGranted when this code comes back granted.
     */
    private static final int MY_REQUEST_CODE_CAMERA=2344;
    private static final int IMG1_PER = 100;
    private static final int IMG2_PER = 101;
    private static final int IMG3_PER = 102;
    private static final int IMG4_PER = 103;
    private static final int IMG5_PER = 104;
    /**
     * Request code for location permission requests from checklocationpermission, matched in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PER =105;
    private String accidentDescription;
    /**
     * Becomes true when location permission is found held in checklocationpermission or comes back
     * granted.
     */
    private boolean ai_loc_permissionGranted;


    /**
     * Callback handed to ParkingMarkerFragment.createInstance; the implementation below writes the
     * chosen address into this form.
     */
    public interface AddressSetFromParkingMarker {

        void addressSet(String address);
    }




    /**
     * img1PermissionGranted is set by any image tap that finds camera permission held, whichever
     * of the five slots was tapped, and by a granted camera result.
     */
    private boolean img1PermissionGranted;
    private boolean img2PermissionGranted;
    private boolean img3PermissionGranted;
    private boolean img4PermissionGranted;
    private boolean img5PermissionGranted;


    /**
     * Preference file "camera_perission_pref"; its "camera_perission" flag records that a camera
     * request has been made before, and all five image handlers read and write this one file.
     */
    private SharedPreferences img1Preferences;
    private SharedPreferences img2Preferences;
    private SharedPreferences img3Preferences;
    private SharedPreferences img4Preferences;
    private SharedPreferences img5Preferences;
    /**
     * Preference file "location_perission_pref"; its "location_perission" flag plays the same role
     * for location requests.
     */
    private SharedPreferences ai_location_prefs;

    /**
     * Anchor view for every snackbar this page shows.
     */
    LayoutLinearBackground root;
    GetImageRealpathFromGallery getImageRealpathFromGallery = new GetImageRealpathFromGallery();
    /**
     * Holds the placeholder entry plus one "make - model" entry per stored vehicle; storeLocalDb's
     * saved vehicle text is matched against these entries to restore the selection.
     */
    private CommonAdapter vehicleNameAdapter;
    private CommonAdapter weatherTypeAdapter;
    private Button btnMap, btnCalendar, btnSave;
    private EditText etDateAndTime, etAddress, etAccidentInfo;
    private Spinner vehicle, weather;
    private Progress progress;
    private Dialog pDialog;
    /**
     * Hosting activity cast in onAttach; stays null if the activity does not implement the
     * interface, because the ClassCastException is caught.
     */
    private OnFragmentChangeListener mListener;
    /**
     * Receives the new local row id after an insert; onCreateView falls back to the parent
     * fragment when none was given.
     */
    private CollisionTabListener onTabViewListener;
    /**
     * Error holders for the date and address fields; setDataAndInsert turns them on and the focus
     * listeners turn them off once the field has text.
     */
    private TextInputLayout dateTimeError, addressError, infoError;
    private IDatabaseAccidentManager databaseManager;
    /**
     * Local row id of the accident being edited. -1 marks a new record; any other value is looked
     * up in the database, and with no arguments it stays at the field default of 0.
     */
    private long idValue;
    private ImageView imgAccident1, imgAccident2, imgAccident3, imgAccident4, imgAccident5;
    private View rootView;
    private Activity activity;

    /**
     * accidentImgpath1 to 5 hold the resolved file path for each image slot and are what
     * storeLocalDb saves; vehicleType and weatherType are kept current by the spinner listeners;
     * the rest are read from the form when saving.
     */
    private String dateTime, addressType, accidentImgpath1, accidentImgpath2, accidentImgpath3, accidentImgpath4, accidentImgpath5, vehicleSelect, vehicleType, weatherType;
    /**
     * Cleared when the GPS dialog is cancelled and returned by askUserToOpenGPS, whose caller does
     * not use the result.
     */
    private boolean gpsStatus;
    /**
     * Static so the static TimePickerFragment can reach it: onDateSet writes the date part and
     * onTimeSet appends the time.
     */
    private static String selectedDateTime;
    private static String imageUrl;
    /**
     * Logged-in user id from the "user_id" preference, 0 when none is stored; sent as userId and
     * saved with the record.
     */
    private int userId;
    /**
     * Slot (1 to 5) of the image last tapped with camera permission held. It must be set before
     * the chooser opens, because the activity result is routed by it; any other value, 0 included,
     * falls to slot 5 through the default branches.
     */
    private int imageIdCnt;
    private Context mContext;
    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult to tell a
     * camera result from a gallery pick.
     */
    private int requestCamera = 1888, selectFile = 1;
    /**
     * Address delivered by the parking-marker callback, written into the field by onResume and
     * then emptied.
     */
    private String addressParking;



    /**
     * Vehicles from the local database; vehicle i appears at spinner position i + 1 because the
     * placeholder comes first.
     */
    private List<DBVehicle> dbVehicle;
    private IDatabaseManager databaseVehicleManager;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them from saved
     * state.
     */
    public AccidentInfo() {

    }


    /**
     * The new fragment is returned without the listener: it is stored on the instance this is
     * called on, so the returned one gets its listener from setVal or from the parent-fragment
     * fallback in onCreateView.
     */
    public AccidentInfo createInstance(CollisionTabListener onTabViewListener) {
        AccidentInfo accidentInfo = new AccidentInfo();
        this.onTabViewListener = onTabViewListener;
        return accidentInfo;
    }

    /**
     * The id goes into the arguments Bundle so it survives recreation, while the listener lives
     * only in the field. Must run before the fragment's state is saved, because setArguments is
     * refused after that.
     */
    public void setVal(long value,CollisionTabListener listener) {
        idValue = value;
        onTabViewListener=listener;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putLong("idValue", value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The database managers and userId are set before initView, because initView reads the
        // vehicle list and then loads the stored record.
        rootView = inflater.inflate(R.layout.accident_info, container, false);
        // A page the system recreated keeps only its arguments: the id is read back from them,
        // and the listener is the tab view that holds the page.
        if (getArguments() != null) idValue = getArguments().getLong("idValue");
        if (onTabViewListener == null) onTabViewListener = (CollisionTabListener) getParentFragment();
        activity = getActivity();
        // The application context serves database access, preferences and the content resolver, so
        // none of them hold on to the activity.
        mContext = activity.getApplicationContext();
        // One DatabaseManager singleton serves both the accident and the vehicle interfaces.
        databaseManager = DatabaseManager.getInstance(mContext);
        databaseVehicleManager = DatabaseManager.getInstance(mContext);
        getImageListener = getImageRealpathFromGallery;
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        initView();
        return rootView;
    }

    /**
     * Binds the views, fills both spinners, puts the current date-time into the date field,
     * registers the listeners and only then loads the stored record. The record load must come
     * last: it overwrites the default date and looks up spinner positions in the adapters built
     * here.
     */
    private void initView() {
        // Only the shared camera and location preference files are opened here; the other four
        // image preference fields are never assigned.
        img1Preferences = getContext().getSharedPreferences("camera_perission_pref", Context.MODE_PRIVATE);
        ai_location_prefs = getContext().getSharedPreferences("location_perission_pref", Context.MODE_PRIVATE);
        root = rootView.findViewById(R.id.accidentToolLayout);
        vehicle = rootView.findViewById(R.id.toolbar_spinner);
        weather = rootView.findViewById(R.id.weather_spinner);
        dateTimeError = rootView.findViewById(R.id.dateTimeError);
        addressError = rootView.findViewById(R.id.addressError);
        infoError = rootView.findViewById(R.id.dateTimeError);

        dateTimeError.setErrorEnabled(false);
        addressError.setErrorEnabled(false);
        infoError.setErrorEnabled(false);

        // The placeholder comes first, then one entry per vehicle; with two stored vehicles the
        // spinner has three entries. saveContinue treats a selected text containing "Choose" as no
        // vehicle chosen.
        List<String> vehicleList = new ArrayList<String>();
        dbVehicle = databaseVehicleManager.listVehicle();
        vehicleList.add(getResources().getString(R.string.add_vehicle_1));
        for (int i = 0; i < dbVehicle.size(); i++) {
            vehicleList.add(dbVehicle.get(i).getVehicle_profile_make() + " - " + dbVehicle.get(i).getVehicle_profile_model());
        }
        vehicleNameAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, vehicleList);
        vehicle.setAdapter(vehicleNameAdapter);

        // Five fixed weather entries in this order; a stored weather text is matched back to its
        // position by getPosition.
        List<String> weatherList = new ArrayList<String>();
        weatherList.add(getResources().getString(R.string.clear));
        weatherList.add(getResources().getString(R.string.sunny));
        weatherList.add(getResources().getString(R.string.rain));
        weatherList.add(getResources().getString(R.string.fog));
        weatherList.add(getResources().getString(R.string.snow));
        weatherTypeAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, weatherList);
        weather.setAdapter(weatherTypeAdapter);

        progress = new Progress(activity);
        btnCalendar = rootView.findViewById(R.id.calendar_button);
        btnMap = rootView.findViewById(R.id.locationMap);
        btnSave = rootView.findViewById(R.id.saveBtn);
        etDateAndTime = rootView.findViewById(R.id.date_time);
        etAddress = rootView.findViewById(R.id.addressEdit);
        etAccidentInfo = rootView.findViewById(R.id.accidentDescription);
        imgAccident1 = rootView.findViewById(R.id.image1);
        imgAccident2 = rootView.findViewById(R.id.image2);
        imgAccident3 = rootView.findViewById(R.id.image3);
        imgAccident4 = rootView.findViewById(R.id.image4);
        imgAccident5 = rootView.findViewById(R.id.image5);
        imgAccident1.setOnClickListener(this);
        imgAccident2.setOnClickListener(this);
        imgAccident3.setOnClickListener(this);
        imgAccident4.setOnClickListener(this);
        imgAccident5.setOnClickListener(this);
        btnMap.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // TYPE_NULL keeps the soft keyboard from editing the date, so it changes only through the
        // calendar and time pickers.
        etDateAndTime.setInputType(InputType.TYPE_NULL);
        String dateValue = Utils.getDateTime();
        // Default shown for a new record; setValueFromLocalDb replaces it when a stored record
        // exists.
        etDateAndTime.setText(dateValue);

        onClickMethods();
        setValueFromLocalDb();
    }

    /**
     * Spinners report their initial selection too, so vehicleType and weatherType hold the shown
     * entry even if the user never touches them. That matters because setDataAndInsert sends these
     * fields, not the spinners' current items.
     */
    private void onClickMethods() {
        vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                vehicleType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Log.i("", "on nothing selected1");
            }
        });

        weather.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                weatherType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Log.i("", "on nothing selected2");
            }

        });

        // Runs on both gaining and losing focus and only clears the error once the field has text;
        // an empty field keeps whatever error it had.
        etDateAndTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (etDateAndTime.getText().length() > 0) {
                    dateTimeError.setErrorEnabled(false);
                }
            }
        });

        etAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (etAddress.getText().length() > 0) {
                    addressError.setErrorEnabled(false);
                }
            }
        });
    }

    /**
     * Looks up idValue first; when it is -1 or no row matches, the form keeps its defaults and the
     * CollisionID preference is left unchanged.
     */
    private void setValueFromLocalDb() {
        accidentInfo = databaseManager.getAccidentById(idValue);
        if (idValue != -1 && accidentInfo != null) {
            etDateAndTime.setText(accidentInfo.getCollision_date_time() != null ? accidentInfo.getCollision_date_time() : "");
            etAddress.setText(accidentInfo.getCollision_address() != null ? accidentInfo.getCollision_address() : "");
            etAccidentInfo.setText(accidentInfo.getCollision_description() != null ? accidentInfo.getCollision_description() : "");
            // The server id is narrowed from Long to int for the preference; setDataAndInsert
            // reads it back as CollisionID when editing, and 0 is stored when the record has no
            // server id.
            if (accidentInfo.getCollision_id() != null) {
                SharedDataUtils.savePreferences(mContext, "CollisionID", accidentInfo.getCollision_id().intValue());
            } else {
                SharedDataUtils.savePreferences(mContext, "CollisionID", 0);
            }
            // Images are restored before spinner selections; both read the accidentInfo just
            // loaded.
            setImageFromLocalDb();
            storeImagePathInLocal();
        }
    }

    /**
     * Publishes the fifth image path to DealershipApplication and restores both spinner
     * selections. A selection is found by exact text, so a stored vehicle text only comes back
     * selected if an identical "make - model" entry is in the list.
     */
    private void storeImagePathInLocal() {
        if (accidentInfo.getCollision_accident_image_path5() != null) {
            DealershipApplication.setPath5(accidentInfo.getCollision_accident_image_path5());
        }
        if (accidentInfo.getCollision_vechile_type() != null) {
            int vehicleTypePos = vehicleNameAdapter.getPosition(accidentInfo.getCollision_vechile_type());
            vehicle.setSelection(vehicleTypePos);
        }
        if (accidentInfo.getCollision_weather() != null) {
            int weatherTypePos = weatherTypeAdapter.getPosition(accidentInfo.getCollision_weather());
            weather.setSelection(weatherTypePos);
        }
    }

    /**
     * For each slot a stored path is copied into its accidentImgpath field even when the file no
     * longer exists, so a later save keeps the path. The preview is decoded at full size and only
     * when the file is present.
     */
    private void setImageFromLocalDb() {

        if (accidentInfo.getCollision_accident_image_path1() != null) {
            accidentImgpath1 = accidentInfo.getCollision_accident_image_path1();
            File imgFile = new File(accidentInfo.getCollision_accident_image_path1());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident1.setImageBitmap(myBitmap);
            }
        }

        if (accidentInfo.getCollision_accident_image_path2() != null) {
            accidentImgpath2 = accidentInfo.getCollision_accident_image_path2();
            File imgFile = new File(accidentInfo.getCollision_accident_image_path2());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident2.setImageBitmap(myBitmap);
            }
        }

        if (accidentInfo.getCollision_accident_image_path3() != null) {
            accidentImgpath3 = accidentInfo.getCollision_accident_image_path3();
            File imgFile = new File(accidentInfo.getCollision_accident_image_path3());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident3.setImageBitmap(myBitmap);
            }
        }

        if (accidentInfo.getCollision_accident_image_path4() != null) {
            accidentImgpath4 = accidentInfo.getCollision_accident_image_path4();
            File imgFile = new File(accidentInfo.getCollision_accident_image_path4());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident4.setImageBitmap(myBitmap);
            }
        }

        if (accidentInfo.getCollision_accident_image_path5() != null) {
            accidentImgpath5 = accidentInfo.getCollision_accident_image_path5();
            File imgFile = new File(accidentInfo.getCollision_accident_image_path5());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident5.setImageBitmap(myBitmap);
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Every click passes through here, so view always holds the most recently clicked view.
        view = v;
        switch (v.getId()) {
            case R.id.calendar_button:
                getCalendar();
                break;
            case R.id.locationMap:
                // The location permission check runs first; parkingMarker opens only from there
                // when permission is already held.
                checklocationpermission();
                hideSoftKeyboard();
                break;
            case R.id.photo:
                selectImageAccident();
                break;
            case R.id.saveBtn:
                saveContinue();
                break;
            // Image taps go through a permission check that sets imageIdCnt before the photo
            // chooser is shown.
            case R.id.image1:
                getimg1Permission();
                break;
            case R.id.image2:
                getimg2Permission();
                break;
            case R.id.image3:
                getimg3Permission();
                break;
            case R.id.image4:
                getimg4Permission();
                break;
            case R.id.image5:
                getimg5Permission();
                break;
        }
    }

    /**
     * Three outcomes when camera permission is missing. If the system would show a rationale, the
     * request is made again. If not, but the shared flag says a request was made before, the user
     * is sent to app settings through a dialog. Otherwise this is the first request, and the flag
     * is recorded. A grant from the system dialog only sets a flag in onRequestPermissionsResult,
     * so the user taps the image again to reach the chooser. With permission already held, slot 1
     * is marked and the chooser opens.
     */
    private void getimg1Permission() {

        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
            } else if (img1Preferences.getBoolean("camera_perission", false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                Utils.showMessageOKCancel(activity,"Enable camera permission manually. Please turn on permissions at [App Info] > [Permissions]" , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
                SharedPreferences.Editor editor = img1Preferences.edit();
                editor.putBoolean("camera_perission", true);
                editor.apply();
            }
        } else {
            img1PermissionGranted = true;
            imageIdCnt = 1;
            selectImageAccident();
        }

    }

    /**
     * Same flow as getimg1Permission, using the same shared preference flag, but marks slot 2 when
     * permission is held.
     */
    private void getimg2Permission() {
        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
            } else if (img1Preferences.getBoolean("camera_perission", false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                Utils.showMessageOKCancel(activity,"Enable camera permission manually. Please turn on permissions at [App Info] > [Permissions]" , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
                SharedPreferences.Editor editor = img1Preferences.edit();
                editor.putBoolean("camera_perission", true);
                editor.apply();
            }
        } else {
            img1PermissionGranted = true;
            imageIdCnt = 2;
            selectImageAccident();
        }
    }

    /**
     * Same flow as getimg1Permission, marking slot 3 when permission is held.
     */
    private void getimg3Permission() {
        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
            } else if (img1Preferences.getBoolean("camera_perission", false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                Utils.showMessageOKCancel(activity,"Enable camera permission manually. Please turn on permissions at [App Info] > [Permissions]" , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
                SharedPreferences.Editor editor = img1Preferences.edit();
                editor.putBoolean("camera_perission", true);
                editor.apply();
            }
        } else {
            img1PermissionGranted = true;
            imageIdCnt = 3;
            selectImageAccident();
        }
    }

    /**
     * Same flow as getimg1Permission, marking slot 4 when permission is held.
     */
    private void getimg4Permission() {
        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
            } else if (img1Preferences.getBoolean("camera_perission", false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                Utils.showMessageOKCancel(activity,"Enable camera permission manually. Please turn on permissions at [App Info] > [Permissions]" , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
                SharedPreferences.Editor editor = img1Preferences.edit();
                editor.putBoolean("camera_perission", true);
                editor.apply();
            }
        } else {
            img1PermissionGranted = true;
            imageIdCnt = 4;
            selectImageAccident();
        }
    }

    /**
     * Same flow as getimg1Permission, marking slot 5 when permission is held.
     */
    private void getimg5Permission() {
        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
            } else if (img1Preferences.getBoolean("camera_perission", false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                Utils.showMessageOKCancel(activity,"Enable camera permission manually. Please turn on permissions at [App Info] > [Permissions]" , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
                SharedPreferences.Editor editor = img1Preferences.edit();
                editor.putBoolean("camera_perission", true);
                editor.apply();
            }
        } else {
            img1PermissionGranted = true;
            imageIdCnt = 5;
            selectImageAccident();
        }
    }

    /**
     * With GPS off the user is offered location settings; with it on, the host activity switches
     * to the marker page in mode 1 and passes addressSetFromParkingMarker so the chosen address
     * comes back here. The switch goes through mListener, which onAttach must have set.
     */
    private void parkingMarker() {
        hideSoftKeyboard();
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            askUserToOpenGPS();
        } else {
            mListener.fragmentChange(ParkingMarkerFragment.createInstance(1,addressSetFromParkingMarker));
        }
    }

    /**
     * Writes the address straight into the field and the "parking_address" preference. It also
     * keeps the address in addressParking and sets addressFlag, so onResume writes it into the
     * field again when this page comes back into view.
     */
    AddressSetFromParkingMarker addressSetFromParkingMarker = new AddressSetFromParkingMarker() {
        @Override
        public void addressSet(String address) {
            etAddress.setText(address);
            SharedDataUtils.savePreferences(mContext, "parking_address", address);
            addressParking=address;
            addressFlag=1;

        }
    };

    /**
     * Branches by comparing the tapped item's text with the same string resources used to build
     * the list. Both the camera and gallery routes depend on imageIdCnt having been set by the
     * image tap.
     */
    private void selectImageAccident() {


        final CharSequence[] itemsAccident = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_library), getResources().getString(R.string.cancel)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Add Photo!");
        builder.setItems(itemsAccident, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (itemsAccident[item].equals(getResources().getString(R.string.take_photo))) {
                    cameraIntent();
                } else if (itemsAccident[item].equals(getResources().getString(R.string.choose_library))) {
                    galleryIntent();
                } else if (itemsAccident[item].equals(getResources().getString(R.string.cancel))) {
                    Log.i("dismiss for cancel", "");
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * No output location is put on the Intent, so the camera result comes back in the returned
     * Intent, which onCaptureImageRealPath turns into a path.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCamera);
    }

    /**
     * Anything but RESULT_OK, a cancelled pick included, is ignored and leaves the slot's previous
     * image and path in place. Starting from the fragment sends the result back to this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectFile) {
                onSelectFromGalleryResult(resultCode, data);
            } else if (requestCode == requestCamera) {
                onCaptureImageResult(data);
            }
        }
    }

    /**
     * From API 23 the camera permission is checked at runtime and requested through the fragment,
     * so the answer arrives in this fragment's onRequestPermissionsResult; below 23 the camera
     * opens at once.
     */
    public void checksCameraPermissionAccidentInfo() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Log.d("MyApp1", "SDK >= 23");

            if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d("MyApp2", "Request permission");
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
            } else {
                Log.d("MyApp3", "Permission granted: taking pic");
                cameraIntent();
            }
        } else {
            Log.d("MyApp4", "Android < 6.0");
            cameraIntent();
        }
    }

    /**
     * Only records the outcome in flags; neither the chooser nor the map opens from here. An empty
     * grantResults, as when the request is interrupted, counts as not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    img1PermissionGranted = true;
                }
                break;
            case LOCATION_PER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ai_loc_permissionGranted = true;
                }

        }
    }

    /**
     * Dispatches a gallery pick to the slot in imageIdCnt with get_From 1; a null Intent is
     * dropped and any slot number outside 1 to 4 goes to slot 5.
     */
    public void onSelectFromGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (imageIdCnt) {
                    case 1:
                        getFirstAccidentImage(data, 1);
                        break;
                    case 2:
                        getSecondAccidentImage(data, 1);
                        break;
                    case 3:
                        getThirdAccidentImage(data, 1);
                        break;
                    case 4:
                        getFourthAccidentImage(data, 1);
                        break;
                    default:
                        getFifthAccidentImage(data, 1);
                        break;
                }
            }
        }
    }

    /**
     * get_From 1 means the Intent came from the gallery and carries a content URI; any other value
     * means a camera result. For gallery picks the file path is resolved by API level. SDK 10 uses
     * the below-11 helper, SDK 15 the 11-to-18 helper, and 19 or later queries the content
     * resolver for the DATA column (an empty cursor or no DATA column leaves the path null). The
     * resolved path is what storeLocalDb saves.
     */
    private void getFirstAccidentImage(Intent data, int get_From) {
        if (get_From == 1) {
            if (Build.VERSION.SDK_INT < 11) {
                accidentImgpath1 = getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            } else if (Build.VERSION.SDK_INT < 19) {
                accidentImgpath1 = getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            } else {
                Cursor cursor = mContext.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor == null) {
                    // With no cursor the Uri's own path is used as the file path, which fits a
                    // file Uri.
                    accidentImgpath1 = data.getData().getPath();
                } else {
                    int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
                    accidentImgpath1 = idx < 0 ? null : cursor.getString(idx);
                    cursor.close();
                }
            }
        } else {
            // Camera branch, reached from onCaptureImageResult with get_From 2.
            accidentImgpath1 = getImageListener.onCaptureImageRealPath(mContext, data);
        }
        // imageIdCnt is the same slot that chose this method, so the preview lands in view 1.
        setImageViews(accidentImgpath1,imageIdCnt);
    }

    /**
     * Same resolution as getFirstAccidentImage, filling accidentImgpath2 and preview 2.
     */
    private void getSecondAccidentImage(Intent data, int get_From) {
        if (get_From == 1) {
            if (Build.VERSION.SDK_INT < 11) {
                accidentImgpath2 = getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            } else if (Build.VERSION.SDK_INT < 19) {
                accidentImgpath2 = getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            } else {
                Cursor cursor = mContext.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor == null) {
                    accidentImgpath2 = data.getData().getPath();
                } else {
                    int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
                    accidentImgpath2 = idx < 0 ? null : cursor.getString(idx);
                    cursor.close();
                }
            }
        } else {
            accidentImgpath2 = getImageListener.onCaptureImageRealPath(mContext, data);
        }
        setImageViews(accidentImgpath2,imageIdCnt);
    }

    /**
     * Same resolution as getFirstAccidentImage, filling accidentImgpath3 and preview 3.
     */
    private void getThirdAccidentImage(Intent data, int get_From) {
        if (get_From == 1) {
            if (Build.VERSION.SDK_INT < 11) {
                accidentImgpath3 = getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            } else if (Build.VERSION.SDK_INT < 19) {
                accidentImgpath3 = getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            } else {
                Cursor cursor = mContext.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor == null) {
                    accidentImgpath3 = data.getData().getPath();
                } else {
                    int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
                    accidentImgpath3 = idx < 0 ? null : cursor.getString(idx);
                    cursor.close();
                }
            }
        } else {
            accidentImgpath3 = getImageListener.onCaptureImageRealPath(mContext, data);
        }
        setImageViews(accidentImgpath3,imageIdCnt);
    }

    /**
     * Same resolution as getFirstAccidentImage, filling accidentImgpath4 and preview 4.
     */
    private void getFourthAccidentImage(Intent data, int get_From) {
        if (get_From == 1) {
            if (Build.VERSION.SDK_INT < 11) {
                accidentImgpath4 = getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            } else if (Build.VERSION.SDK_INT < 19) {
                accidentImgpath4 = getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            } else {
                Cursor cursor = mContext.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor == null) {
                    accidentImgpath4 = data.getData().getPath();
                } else {
                    int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
                    accidentImgpath4 = idx < 0 ? null : cursor.getString(idx);
                    cursor.close();
                }
            }
        } else {
            accidentImgpath4 = getImageListener.onCaptureImageRealPath(mContext, data);
        }
        setImageViews(accidentImgpath4,imageIdCnt);
    }

    /**
     * Same resolution as getFirstAccidentImage, filling accidentImgpath5 and preview 5.
     */
    private void getFifthAccidentImage(Intent data, int get_From) {
        if (get_From == 1) {
            if (Build.VERSION.SDK_INT < 11) {
                accidentImgpath5 = getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            } else if (Build.VERSION.SDK_INT < 19) {
                accidentImgpath5 = getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            } else {
                Cursor cursor = mContext.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor == null) {
                    accidentImgpath5 = data.getData().getPath();
                } else {
                    int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
                    accidentImgpath5 = idx < 0 ? null : cursor.getString(idx);
                    cursor.close();
                }
            }
        } else {
            accidentImgpath5 = getImageListener.onCaptureImageRealPath(mContext, data);
        }
        setImageViews(accidentImgpath5, imageIdCnt);
    }

    private void setImageViews(String accidentImgpath,int imageIdCnt){
        // A path that could not be resolved (null) leaves the view as it is.
        if (accidentImgpath == null) return;
        // The path becomes a file Uri, and setImageURI loads it into the chosen view; a slot
        // number outside 1 to 4 shows in view 5.
        Uri uri = Uri.fromFile(new File(accidentImgpath));

        switch (imageIdCnt) {
            case 1:
                imgAccident1.setImageURI(uri);
                break;
            case 2:
                imgAccident2.setImageURI(uri);
                break;
            case 3:
                imgAccident3.setImageURI(uri);
                break;
            case 4:
                imgAccident4.setImageURI(uri);
                break;
            default:
                imgAccident5.setImageURI(uri);
                break;
        }
    }

    /**
     * Routes a camera result by slot with get_From 2, which makes each get method take its capture
     * branch.
     */
    private void onCaptureImageResult(Intent data) {

        switch (imageIdCnt) {
            case 1:
                getFirstAccidentImage(data, 2);
                break;
            case 2:
                getSecondAccidentImage(data, 2);
                break;
            case 3:
                getThirdAccidentImage(data, 2);
                break;
            case 4:
                getFourthAccidentImage(data, 2);
                break;
            default:
                getFifthAccidentImage(data, 2);
                break;
        }
    }

    /**
     * Picks from the external image collection through a chooser; the result returns with request
     * code selectFile and is routed to onSelectFromGalleryResult.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select File"), selectFile);
    }

    /**
     * The vehicle check comes before the network check, and both come before any field is read.
     * The placeholder makes sure getSelectedItem always has an entry.
     */
    private void saveContinue() {
        vehicleSelect = vehicle.getSelectedItem().toString();
        if (!vehicleSelect.contains("Choose")) {
            if (DealershipApplication.isConnection(mContext)) {
                try {

                    setDataAndInsert();
                } catch (JSONException e) {
                    Log.i("", "" + e);
                }
            } else {
                DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));
            }
        } else {
            DealershipApplication.showSnackBar(mContext, root, "Please select Vehicle");
        }
    }

    /**
     * Validation stops at the first problem: an empty or blank date, then an empty or blank
     * address, each showing its error and focusing its holder. The description may be empty. Only
     * when both pass is the request built.
     */
    public void setDataAndInsert() throws JSONException {
        dateTime = etDateAndTime.getText().toString();
        addressType = etAddress.getText().toString();
        accidentDescription = etAccidentInfo.getText().toString();

        if (TextUtils.isEmpty(dateTime.trim())) {
            dateTimeError.setErrorEnabled(true);
            dateTimeError.setError("Date and Time ");
            dateTimeError.requestFocus();
        } else if (TextUtils.isEmpty(addressType.trim())) {
            addressError.setErrorEnabled(true);
            addressError.setError("Address is required");
            addressError.requestFocus();
        } else {
            JSONObject personalProfile = new JSONObject();
            try {
                personalProfile.put("webservice", "submitCollisionInfo");
                personalProfile.put("userId", userId);
                // CollisionID is sent only when editing a row that has a server id, so the server
                // can tell an update from a new collision. Its value comes from the preference set
                // by setValueFromLocalDb or by the last successful response.
                if (idValue != -1 && accidentInfo.getCollision_id() != null) {
                    personalProfile.put("CollisionID", SharedDataUtils.getPreferences(mContext, "CollisionID", 0));
                }
                personalProfile.put("CollisionNo", "1");
                personalProfile.put("CollisionDateTime", dateTime);
                personalProfile.put("CollisionAddress", addressType);
                personalProfile.put("CollisionVehicle", vehicleType);
                personalProfile.put("CollisionWeather", weatherType);
                // The picture keys are always sent empty; photos stay as local paths in the
                // database.
                personalProfile.put("CollisionPic0", "");
                personalProfile.put("CollisionPic1", "");
                personalProfile.put("CollisionPic3", "");
                personalProfile.put("CollisionPic4", "");
                personalProfile.put("CollisionPic5", "");
                personalProfile.put("CollisionDescription", accidentDescription);
                // The JSON travels inside the query string, so it is percent-encoded first;
                // {"a":1} becomes %7B%22a%22%3A1%7D.
                String dataToSent = Uri.encode(personalProfile.toString());
                // The database name comes from the "firstSelecteddatabasename" preference and is
                // empty when unset.
                String url = "https://uat.api-host.example/api/WebserviceMasterController.php?db_name=" + SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "") + "&json=" + dataToSent;

                Log.i("URl :: ", url);
                // An empty params map, since a GET carries everything in the URL.
                Map<String, String> params = new HashMap<String, String>();

                GsonRequest<ProfileResponse> myReq = new GsonRequest<ProfileResponse>(Request.Method.GET,
                        url,
                        ProfileResponse.class,
                        params,
                        new Response.Listener<ProfileResponse>() {
                            @Override
                            public void onResponse(ProfileResponse response) {
                                Log.i("Response ", "Success ");
                                // Result code 0 means success; any other code only dismisses the
                                // progress dialog, leaving the form and the local database
                                // unchanged.
                                if (response.getResultCode() == 0) {
                                    SharedDataUtils.savePreferences(mContext, "CollisionID", response.getCollisionID());
                                    storeLocalDb(response);
                                    // When editing, moves the tab layout to its second tab; a new
                                    // record instead hands its inserted row id to the tab listener
                                    // inside storeLocalDb.
                                    if (idValue != -1){
                                        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
                                        tabLayout.getTabAt(1).select();
                                    }
                                }
                                progress.dismissProgress(pDialog);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The progress dialog is dismissed on both paths, so it never
                                // outlives the request.
                                progress.dismissProgress(pDialog);
                                Log.i("response", "error");
                                if ( error != null) {
                                    Log.e("MainActivity", "Check your Network connection");

                                    DealershipApplication.showSnackBar(getActivity(), root, "Check your Network connection");
                                }

                            }
                        }, null);
                // The list refresh and the progress dialog both come before queueing, so pDialog
                // is set before either callback can dismiss it.
                accidentInfoList = databaseManager.listAccidentIfo();
                pDialog = progress.showProgress();
                // Queued on the application-wide Volley queue under the tag "deals_category".
                DealershipApplication.getInstance().addToRequestQueue(myReq, "deals_category");


            } catch (JSONException e) {
                Log.i("", "" + e);
            }
        }
    }

    /**
     * Reloads the edited row or starts a new one, copies the form values, image paths, server
     * collision id and collision number into it, then updates in place or inserts. The snackbar is
     * shown before the write.
     */
    private void storeLocalDb(ProfileResponse response) {
        if (idValue != -1) {
            accidentInfo = databaseManager.getAccidentById(idValue);
        } else {
            accidentInfo = new DBAccident();
        }
        accidentInfo.setCollision_date_time(dateTime);
        accidentInfo.setCollision_vechile_type(vehicleType);
        accidentInfo.setCollision_address(addressType);
        accidentInfo.setCollision_weather(weatherType);
        accidentInfo.setCollision_description(accidentDescription);
        // User id and collision number are stored as strings; with no stored user the id is "0".
        accidentInfo.setPersonal_profile_user_id(Integer.toString(userId));
        accidentInfo.setPersonal_profile_collision_no(Integer.toString(response.getPersonalProfileCollisionNo()));
        accidentInfo.setCollision_accident_image_path1(accidentImgpath1);
        accidentInfo.setCollision_accident_image_path2(accidentImgpath2);
        accidentInfo.setCollision_accident_image_path3(accidentImgpath3);
        accidentInfo.setCollision_accident_image_path4(accidentImgpath4);
        accidentInfo.setCollision_accident_image_path5(accidentImgpath5);
        // The int server id is widened to the Long the record holds.
        accidentInfo.setCollision_id((long) response.getCollisionID());
        DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.accidentinfo));
        if (idValue != -1) {
            accidentInfo.setId(idValue);
            databaseManager.updateAccidentIfo(accidentInfo);
            accidentInfoList = databaseManager.listAccidentIfo();
        } else {
            // insertAccidentInfo returns the new row id as a long; it is cast to int for the tab
            // listener.
            onTabViewListener.setTabListenerView((int) databaseManager.insertAccidentInfo(accidentInfo));
        }

    }

    /**
     * Takes the listener from the host activity; a host that does not implement it leaves
     * mListener null, and the exception is only logged.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentChangeListener) getActivity();
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }

    /**
     * Only logs; the spinners use the anonymous listeners set in onClickMethods.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.i("", "on Item Selected");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.i("", "on nothing selected");
    }

    /**
     * 1 while an address from the marker page is waiting to be shown; onResume applies it and
     * resets the flag to 0.
     */
    private int addressFlag =0;
    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(activity, "Accident Info Screen",getClass().getSimpleName());
        if(idValue == -1 && addressFlag==1){
            etAddress.setText(addressParking);
            addressParking="";
        }else if(idValue != -1 && addressFlag==1) {
            Log.i("Message", String.valueOf(idValue));
            etAddress.setText(addressParking);
            addressParking="";
        }

        addressFlag=0;
        super.onResume();
    }

    /**
     * The positive button opens location settings and at the same moment switches to the marker
     * page, so that page is showing when the user returns. The method returns gpsStatus before the
     * user answers, because show does not wait.
     */
    private boolean askUserToOpenGPS() {
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setTitle("Location not available, Open GPS?")
                .setMessage("Activate GPS to use use location services?")
                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(intent);
                        mListener.fragmentChange(ParkingMarkerFragment.createInstance(1,addressSetFromParkingMarker));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        gpsStatus = false;
                    }
                })
                .show();
        return gpsStatus;
    }

    /**
     * Opens on today, and setMaxDate(now) stops later days from being picked. The picker is shown
     * through the activity's platform fragment manager.
     */
    public void getCalendar() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        dpd.setMaxDate(now);
        dpd.show(activity.getFragmentManager(), "AppCompatAlertDialogStyle");
    }

    /**
     * Day and month are zero-padded and the 0-based month is shifted up one: dayOfMonth 7 gives
     * "07", and monthOfYear 0 gives mth 1 and "01".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = "";
        if (dayOfMonth < 10) {
            date = "0" + String.valueOf(dayOfMonth);
        } else {
            date = String.valueOf(dayOfMonth);
        }
        int mth = monthOfYear + 1;
        String month = "";
        if (mth < 10) {
            month = "0" + String.valueOf(mth);
        } else {
            month = String.valueOf(mth);
        }
        // The date-only text is shown at once, so cancelling the time picker leaves just the date
        // in the field.
        selectedDateTime = year + "-" + month + "-" + date;
        etDateAndTime.setText(selectedDateTime);
        TimePickerFragment timePickerFragment = new TimePickerFragment(etDateAndTime);
        timePickerFragment.show(activity.getFragmentManager(), "AppCompatAlertDialogStyle");
    }

    /**
     * Static, so the system can recreate it without a reference to the enclosing fragment.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        /**
         * Field the chosen time is written to; null after the system recreates the picker.
         */
        EditText dateTimeEditText;

        /**
         * Used when the system recreates the picker; it then has no field to fill.
         */
        public TimePickerFragment() {
            super();
        }

        public TimePickerFragment(EditText dateTime) {
            super();
            this.dateTimeEditText = dateTime;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Relies on onDateSet having put the date into selectedDateTime first; the time is appended to
         * it.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Hour and minute are zero-padded and the seconds are the fixed literal 20, so 9:05
            // appends " 09:05:20". Locale.US keeps the digits ASCII.
            selectedDateTime = selectedDateTime + String.format(java.util.Locale.US, " %02d:%02d:20", hourOfDay, minute);
            if (dateTimeEditText != null) dateTimeEditText.setText(selectedDateTime);

        }
    }

    /**
     * Hides the keyboard only when a view has focus, using that view's window token.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The same three outcomes as the camera checks, using the location flag: request again when a
     * rationale applies, send the user to settings when a request was made before, otherwise make
     * the first request and record it. When permission is already held, the marker page opens at
     * once; after a grant from the dialog, the user taps again.
     */
    private void checklocationpermission(){
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PER);
            } else if (ai_location_prefs.getBoolean("location_perission", false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                Utils.showMessageOKCancel(activity, "Enable location permission manually. Please turn on permissions at [App Info] > [Permissions]", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PER);
                SharedPreferences.Editor editor = ai_location_prefs.edit();
                editor.putBoolean("location_perission", true);
                editor.apply();
            }
        } else {
            ai_loc_permissionGranted = true;
            parkingMarker();
        }
    }

    public void openAppSettings(){
        // The package Uri opens this app's details page in system settings.
        Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null) );
        // Lets the settings screen open in its own task.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( intent );
    }

}

/*
 * A form screen for adding a vehicle or editing one. When a DBVehicle is passed through
 * createInstance, the text fields, transmission spinner and photo are filled from it; otherwise
 * they start empty. Submitting checks the connection, then validates the fields in a fixed order,
 * stopping at the first error; a valid form is sent to the server as a JSON query parameter of a
 * GET request. A success response writes the vehicle to the local database through setVehicle (an
 * update when editing, an insert when adding) and then leaves the screen. The add-image button
 * runs a camera permission check, a choice dialog and, for the gallery, a storage permission
 * request, with onRequestPermissionsResult and onActivityResult carrying the flow on to the picked
 * image path.
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.CommonAdapter;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.listener.GetImageListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.GetImageRealpathFromGallery;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.StringOperationsUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the submit and add-image buttons and focus changes on four text fields. Fields
 * of the instance carry state between these callbacks: the trimmed texts read at submit, the
 * picked image path and the remembered menu choice.
 */
public class VehicleFormFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The back button belongs to the activity's toolbar, not to this fragment's layout; initViews
     * replaces its listener each time the view is created.
     */
    ImageButton back_btn;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
            // Only make, model, year and mileage register this listener in initViews, so the
            // default branch stands for the mileage field; any other view that registered would
            // also be handled as mileage.
            switch (v.getId()) {
                case R.id.make:
                    makefocus(hasFocus);
                    break;
                case R.id.model:
                    modelfocus(hasFocus);
                    break;
                case R.id.year:
                    yearfocus(hasFocus);
                    break;
                default:
                    mileagefocus(hasFocus);
            }
    }

    GetImageListener getImageListener;
    /**
     * Request codes that can be given to askForPermission; onRequestPermissionsResult has no case
     * for them, so results under these codes pass through its switch without action.
     */
    static final Integer WRITE_EXST = 17;
    static final Integer READ_EXST = 18;

    /**
     * Set to true in checksCameraPermission when the camera permission is already held; nothing in
     * this class sets it back to false.
     */
    private boolean vinPermissionGranted;
    /**
     * Request code for the camera permission; a granted result under it opens the photo dialog in
     * onRequestPermissionsResult.
     */
    private static final int VIN_PER = 25;

    /**
     * When the field loses focus, a non-empty make is rewritten through strop.titleize and its
     * error is cleared; an empty field keeps any error set by showErrorMessage.
     */
    private void makefocus(boolean hasFocus) {
        if (!hasFocus) {
            if (!TextUtils.isEmpty(etMake.getText().toString())) {
                etMake.setText(strop.titleize(etMake.getText().toString()));
                makeLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Same rule as makefocus, applied to the model field and its layout.
     */
    private void modelfocus(boolean hasFocus) {
        if (!hasFocus) {
            if (!TextUtils.isEmpty(etModel.getText().toString())) {
                etModel.setText(strop.titleize(etModel.getText().toString()));
                modelLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Same rule as makefocus, applied to the year field and its layout.
     */
    private void yearfocus(boolean hasFocus) {
        if (!hasFocus) {
            if (!TextUtils.isEmpty(etYear.getText().toString())) {
                etYear.setText(strop.titleize(etYear.getText().toString()));
                yearLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Same rule as makefocus, applied to the mileage field and its layout.
     */
    private void mileagefocus(boolean hasFocus) {
        if (!hasFocus) {
            if (!TextUtils.isEmpty(etMileage.getText().toString())) {
                etMileage.setText(strop.titleize(etMileage.getText().toString()));
                mileageLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Application context, so it outlives the activity; used for the database, preferences,
     * connection checks, content queries and snackbars.
     */
    private Context mContextVehicle;
    private Activity activity;
    private View rootView;
    @SuppressWarnings("unused")
    private IDatabaseManager databaseManager;
    /**
     * Holds the instance most recently built by the three-argument createInstance; the no-argument
     * factory leaves it unchanged.
     */
    static VehicleFormFragment lastInstance;
    private DBVehicle vehicleInfo = null;
    /**
     * Static, so it is shared by every instance; it holds the one-based position shown in the
     * title.
     */
    static int vehicleListPosition;
    /**
     * Edit-mode factory. A list position of 0 is stored as 1, so the title reads "#1". The bundle
     * becomes the fragment arguments. The vehicle is kept in a plain field of this instance, not
     * in the arguments.
     */
    public static Fragment createInstance(DBVehicle vehicle, int vehicleListPosition, Bundle bundle) {
        lastInstance = new VehicleFormFragment();
        lastInstance.setVehicleInfo(vehicle);
        lastInstance.setArguments(bundle);
        VehicleFormFragment.vehicleListPosition = vehicleListPosition + 1;
        return lastInstance;
    }

    /**
     * Add-mode factory: vehicleInfo stays null, so the form opens empty and a successful submit
     * inserts a new record.
     */
    public static Fragment createInstance() {
        return new VehicleFormFragment();
    }

    private void setVehicleInfo(DBVehicle vehicle) {
        this.vehicleInfo = vehicle;
    }



    /**
     * Fragments need a public no-argument constructor so the framework can instantiate them.
     */
    public VehicleFormFragment() {

    }

    Toolbar toolbar;
    TextView title;
    /**
     * Request code for the storage permission pair asked for from the gallery menu item; its
     * result goes to chooseMedia.
     */
    private static final int MY_REQUEST_CODE = 2345;
    /**
     * Activity request codes 0 and 1, which let onActivityResult tell a camera capture from a
     * gallery pick.
     */
    private int requestCamera = 0;
    private int selectFile = 1;

    private EditText etMake;
    private EditText etModel;
    private EditText etYear;
    private EditText etMileage;
    private EditText etVin;
    private EditText etComments;
    private Button btSubmit;
    private Button btAddImage;
    private Spinner spTransmission;
    ImageView imageView;
    ScrollView scrollView;
    RelativeLayout profileRoot;
    Bundle arguments;
    public static final int MY_PERMISSIONS_REQUEST = 103;

    // TextInputLayout
    private TextInputLayout makeLayout;
    private TextInputLayout modelLayout;
    private TextInputLayout yearLayout;
    private TextInputLayout mileageLayout;
    private TextInputLayout vinLayout;
    private TextInputLayout commentsLayout;

    /**
     * Set in selectImage's dialog to the text of the chosen item, so chooseMedia can reopen the
     * right picker after the permission result; it stays null until an item is chosen.
     */
    private String userChoosenTask;
    /**
     * Trimmed field texts captured at submit; validation, the JSON body and setVehicle all read
     * these copies, the last of them later, inside the response callback.
     */
    private String makeText, modelText, yearText, mileageText, vinText, commentsText;

    @SuppressWarnings("unused")
    private Progress progress;
    /**
     * Dialog returned by progress.showProgress; both the success and error callbacks dismiss it.
     */
    private Dialog pDialog;
    /**
     * Read from shared preferences under "user_id", with 0 when the key is absent.
     */
    private int userId;
    private CommonAdapter commonAdapter;

    @SuppressWarnings("unused")
    private String path;
    List<String> spinnerArray;
    private StringOperationsUtils strop;

    /**
     * Stores the "camera_perission" and "gallery_permission" flags, each written true once a
     * request has been sent. Combined with the rationale check, they separate a permission never
     * asked for from one that was permanently denied.
     */
    private SharedPreferences permissionPrefs;
    GetImageRealpathFromGallery getImageRealpathFromGallery = new GetImageRealpathFromGallery();

    /**
     * Looks for the first item whose text equals myString ignoring case. It returns its position,
     * or 0 when nothing matches or the spinner is empty. The selection is applied to
     * spTransmission, the spinner this method is called with here.
     */
    public int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                spTransmission.setSelection(i);
                break;
            }
        }

        return index;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before doFunctionalities, because the latter writes into the views
        // and the title that initViews looks up.
        rootView = inflater.inflate(R.layout.vehicle_profile_form, container,
                false);
        activity = getActivity();
        mContextVehicle = getActivity().getApplicationContext();
        databaseManager = DatabaseManager.getInstance(mContextVehicle);
        getImageListener = getImageRealpathFromGallery;
        initViews();
        title.setText("Vehicle Info");
        doFunctionalities();

        return rootView;
    }

    /**
     * Sends a request only when the permission is missing and the system reports that a rationale
     * should be shown. A first-time request, or a missing permission with no rationale, leaves
     * this method without asking.
     */
    public void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Fills the form from vehicleInfo in edit mode, or clears it in add mode, and sets the
     * activity title to match.
     */
    @SuppressLint("SetTextI18n")
    private void doFunctionalities() {
        // When editing, the title is the vehicle label followed by "#" and the vehicle's
        // one-based list position.
        if(vehicleInfo != null)
        getActivity().setTitle(getResources().getString(R.string.vehicle)+" #"+vehicleListPosition);
        else
            getActivity().setTitle(getResources().getString(R.string.add_vehicle));
        profileRoot = (RelativeLayout) rootView.findViewById(R.id.vehicleRootLayout);
        String formattedNumber = "";
        // The stored mileage has its commas removed and is reformatted with grouping: "12,345"
        // becomes "12345" and then "12,345", and "1234567" becomes "1,234,567". Long.parseLong
        // throws NumberFormatException if anything other than digits and an optional sign remains.
        if (vehicleInfo != null) {
            String vehicleProfileMiles = vehicleInfo.getVehicle_profile_mileage();
            if (vehicleProfileMiles.contains(",")) {
                vehicleProfileMiles = vehicleProfileMiles.replaceAll(",", "");
            }
            DecimalFormat format = new DecimalFormat("##,###");
            formattedNumber = format.format(Long.parseLong(vehicleProfileMiles));
        }
        etMake.setText(vehicleInfo == null ? "" : vehicleInfo.getVehicle_profile_make());
        etModel.setText(vehicleInfo == null ? "" : vehicleInfo.getVehicle_profile_model());
        etYear.setText(vehicleInfo == null ? "" : vehicleInfo.getVehicle_profile_year());
        etMileage.setText(vehicleInfo == null ? "" : formattedNumber);
        etVin.setText(vehicleInfo == null ? "" : vehicleInfo.getVehicle_profile_vin());
        etComments.setText(vehicleInfo == null ? "" : vehicleInfo.getVehicle_profile_comments());

        if(vehicleInfo != null) {
            // Selects the stored transmission in the spinner; a value matching no item leaves the
            // first item selected.
            getIndex(spTransmission, vehicleInfo.getVehicle_profile_transmission());
            // A stored image path is decoded on the main thread and stretched with FIT_XY, and the
            // button text changes to offer replacing the image.
            if(vehicleInfo.getVehicle_image()!=null){
                File file = new File(vehicleInfo.getVehicle_image());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                btAddImage.setText(getResources().getString(R.string.replace_image));
            }
        }

        userId = SharedDataUtils.getPreferences(mContextVehicle, "user_id",0);
        progress = new Progress(activity);
    }

    /**
     * Looks up the form views and wires the listeners. It builds the transmission spinner from
     * three resource strings, and finds the toolbar views in the activity's layout.
     */
    @SuppressWarnings("unchecked")
    private void initViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.VehicleFormL);
        etMake = (EditText) rootView.findViewById(R.id.make);
        etModel = (EditText) rootView.findViewById(R.id.model);
        etYear = (EditText) rootView.findViewById(R.id.year);
        etMileage = (EditText) rootView.findViewById(R.id.mileage);
        etMake.setOnFocusChangeListener(this);
        etModel.setOnFocusChangeListener(this);
        etYear.setOnFocusChangeListener(this);
        etMileage.setOnFocusChangeListener(this);
        // Pins the font scale to 1.0 before the remaining views are looked up; see
        // adjustFontScale.
        adjustFontScale(getResources().getConfiguration());
        etVin = (EditText) rootView.findViewById(R.id.vin);
        etComments = (EditText) rootView.findViewById(R.id.additional);
        // The comments field is the last input, so its keyboard action is "done" rather than
        // "next".
        etComments.setImeOptions(EditorInfo.IME_ACTION_DONE);
        imageView = (ImageView) rootView.findViewById(R.id.image);
        btSubmit = (Button) rootView.findViewById(R.id.submit);
        btAddImage = (Button) rootView.findViewById(R.id.addImage);
        makeLayout = (TextInputLayout) rootView.findViewById(R.id.make_layout);
        modelLayout = (TextInputLayout) rootView.findViewById(R.id.model_layout);
        yearLayout = (TextInputLayout) rootView.findViewById(R.id.year_layout);
        mileageLayout = (TextInputLayout) rootView.findViewById(R.id.mileage_layout);
        vinLayout = (TextInputLayout) rootView.findViewById(R.id.vin_layout);
        commentsLayout = (TextInputLayout) rootView.findViewById(R.id.additional_layout);
        strop = new StringOperationsUtils();
        spTransmission = (Spinner) rootView.findViewById(R.id.trans);
        // The item order is automatic, manual, both; a new vehicle therefore defaults to the first
        // item.
        spinnerArray = new ArrayList<String>();
        spinnerArray.add(getResources().getString(R.string.automatic));
        spinnerArray.add(getResources().getString(R.string.manual));
        spinnerArray.add(getResources().getString(R.string.both));
        commonAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, spinnerArray);
        spTransmission.setAdapter(commonAdapter);
        btSubmit.setOnClickListener(this);
        btAddImage.setOnClickListener(this);
        arguments = getArguments();
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        title = (TextView) getActivity().findViewById(R.id.headerText);
        back_btn = (ImageButton) getActivity().findViewById(R.id.back);
        // Pops this fragment off the back stack at once; the null check covers a click arriving
        // after the fragment has been detached.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        // A private preferences file shared by every instance, so the permission flags persist
        // across screens and app restarts.
        permissionPrefs = getContext().getSharedPreferences("camera_perission_pref", Context.MODE_PRIVATE);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit:
                callCreateVehicle();
                // The keyboard is hidden whether or not the submit went ahead, including after a
                // validation error or an offline snackbar.
                hideSoftKeyboard();
                break;
            case R.id.addImage:
                checksCameraPermission();
                break;
            default:
                break;
        }

    }

    /**
     * Without a connection, only a snackbar is shown and no validation runs.
     */
    private void callCreateVehicle() {
        if (DealershipApplication.isConnection(mContextVehicle))
            createVehicle();
        else
            DealershipApplication.showSnackBar(mContextVehicle, profileRoot, getActivity().getResources().getString(R.string.no_internet));
    }

    /**
     * Uses the window token of the currently focused view; with no focused view there is no
     * keyboard to hide, so nothing happens.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            Activity activity = getActivity();
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Shows a three-item menu. Items are told apart by comparing their text with the same resource
     * strings used to build the menu.
     */
    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_library), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getResources().getString(R.string.take_photo))) {
                    userChoosenTask = getResources().getString(R.string.take_photo);
                    // The camera is launched straight away, because this dialog is only reached
                    // after the camera permission has been granted.
                    cameraIntentVehicleForm();
                } else if (items[item].equals(getResources().getString(R.string.choose_library))) {
                    userChoosenTask = getResources().getString(R.string.choose_library);
                    // Below Android 6.0 permissions are granted at install time, so the gallery
                    // opens without a runtime check.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        galleryIntentVehicleForm();
                    } else {
                        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // As for the camera, the saved flag tells a first request (no rationale
                            // yet) from a permanent denial, which gets the toast instead.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionPrefs.getBoolean("gallery_permission", false)) {
                                permissionPrefs.edit().putBoolean("gallery_permission", true).apply();
                                // Asks for read and write storage together, under MY_REQUEST_CODE.
                                requestPermissions(
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_REQUEST_CODE);
                            } else {
                                Toast.makeText(activity, "Gallery Access permission denied. Please provide the permission Manually!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            galleryIntentVehicleForm();
                        }
                    }
                } else if (items[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Camera permission flow. If the permission is held, the photo dialog opens at once. If the
     * user denied it before and a rationale is due, it is requested again. Otherwise the saved
     * flag decides: false means never asked, so it is requested; true means permanently denied, so
     * the user is sent to app settings.
     */
    public void checksCameraPermission() {
        int resultCamera = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

        if (resultCamera != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        VIN_PER);
            } else {
                if (permissionPrefs.getBoolean("camera_perission", false)) {
                    Utils.showMessageOKCancel(activity,
                            "Enable Camera permission manually. Please turn on permissions at [App Info] > [Permissions]",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openAppSettings();
                                }
                            });
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            VIN_PER);
                }
                // The flag is written after either branch of the no-rationale path, so the first
                // request also marks the permission as asked.
                SharedPreferences.Editor editor = permissionPrefs.edit();
                editor.putBoolean("camera_perission", true);
                editor.apply();
            }
        } else {
            vinPermissionGranted = true;
            selectImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The storage result goes on to chooseMedia; a granted camera opens the photo dialog.
        switch (requestCode) {
            // Storage result: chooseMedia reopens the picker chosen in the dialog, or shows a
            // toast when denied.
            case MY_REQUEST_CODE:
                chooseMedia(grantResults);
                break;
            case VIN_PER:
                // The photo dialog opens only when the single camera result is granted; a denial
                // or an empty result, as after a cancelled request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    selectImage();
        }
    }

    private void cameraIntentVehicleForm() {
        // No output file extra is given, so the capture result comes back in the returned intent,
        // which onCaptureImageResult hands to getImageListener.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCamera);
    }

    private void galleryIntentVehicleForm() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Wraps the pick intent in a chooser; the result arrives under selectFile.
        startActivityForResult(Intent.createChooser(intent, "Select File"), selectFile);
    }

    private void chooseMedia(final int[] grantResults) {
        // Only the first result, read storage, is checked; write storage may still be denied. A
        // granted result relaunches whichever picker userChoosenTask names.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (userChoosenTask.equals(getResources().getString(R.string.take_photo)))
                cameraIntentVehicleForm();
            else if (userChoosenTask.equals(getResources().getString(R.string.choose_library)))
                galleryIntentVehicleForm();
        } else {
            Toast.makeText(activity, "You did not allow camera usage :(", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the current image and path stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectFile)
                onSelectFromGalleryResult(resultCode, data);
            else if (requestCode == requestCamera)
                onCaptureImageResult(data);
        }
    }

    /**
     * Turns the returned content URI into a file path by a method that depends on the API level.
     * It then stores the path and shows the image; a null intent changes nothing.
     */
    public void onSelectFromGalleryResult(int resultCode, Intent data) {
        String filePath = "";
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    filePath = getImageListener.getRealPathFromURI_BelowAPI11(mContextVehicle, data.getData());
                else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    filePath = getImageListener.getRealPathFromURI_API11to18(mContextVehicle, data.getData());
                else {
                    Uri selectedImageUri = data.getData();
                    Cursor cursor = mContextVehicle.getContentResolver().query(selectedImageUri, null, null, null, null);
                    // When the provider returns no cursor, no row or no data column, the URI's own
                    // path is used as the file path.
                    if (cursor == null) {
                        filePath = selectedImageUri.getPath();
                    } else {
                        boolean found = cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        // Example: a media-store URI whose row has a data column yields that
                        // column's file path; a document URI lacking it falls back to the URI's
                        // path part.
                        filePath = found && idx != -1 ? cursor.getString(idx) : selectedImageUri.getPath();
                        cursor.close();
                    }
                }
                // The path is kept in DealershipApplication and in the path field, which setVehicle
                // reads.
                DealershipApplication.setvehiclepath(filePath); //image path
                path = filePath;
                setImageViews(filePath);
            }
        }
    }

    /**
     * Logs the path and loads the file into the image view asynchronously through Picasso,
     * replacing the bitmap set in doFunctionalities.
     */
    private void setImageViews(String filePath) {

        Log.i("Image Path", filePath);
        Picasso.with(getActivity()).load(new File(filePath)).into(imageView);
    }

    /**
     * The listener converts the capture intent into a path, and the same path handling as a
     * gallery pick follows.
     */
    private void onCaptureImageResult(Intent data) {
        String imagePath = getImageListener.onCaptureImageRealPath(mContextVehicle, data);
        DealershipApplication.setvehiclepath(imagePath); //image path
        path = imagePath;
        setImageViews(imagePath);
    }

    /**
     * Clears every error first, so only the error found by this attempt is shown. It then captures
     * the trimmed texts that validation, the request and setVehicle all use.
     */
    private void createVehicle() {
        makeLayout.setErrorEnabled(false);
        modelLayout.setErrorEnabled(false);
        yearLayout.setErrorEnabled(false);
        mileageLayout.setErrorEnabled(false);
        vinLayout.setErrorEnabled(false);
        commentsLayout.setErrorEnabled(false);
        makeText = etMake.getText().toString().trim();
        modelText = etModel.getText().toString().trim();
        yearText = etYear.getText().toString().trim();
        mileageText = etMileage.getText().toString().trim();
        vinText = etVin.getText().toString().trim();
        commentsText = etComments.getText().toString().trim();
        showErrorMessage();
    }

    /**
     * Checks the fields in order: make, model, year, mileage. It stops at the first failing check,
     * marks that field and gives it focus. VIN and comments are not checked. Only when every check
     * passes is the request sent.
     */
    private void showErrorMessage() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        if (TextUtils.isEmpty(makeText.trim())) {
            makeLayout.setErrorEnabled(true);
            makeLayout.setError(getResources().getString(R.string.makeerror));
            makeLayout.requestFocus();
            // Make and model sit near the top of the form, so the scroll view is moved to a fixed
            // offset to bring them into view.
            scrollView.scrollTo(0, 100);
        } else if (Utils.isNumeric(makeText)) {
            makeLayout.setErrorEnabled(true);
            makeLayout.setError(getResources().getString(R.string.make_error));
            makeLayout.requestFocus();
        } else if (TextUtils.isEmpty(modelText.trim())) {
            modelLayout.setErrorEnabled(true);
            modelLayout.setError(getResources().getString(R.string.modelerror));
            modelLayout.requestFocus();
            scrollView.scrollTo(0, 100);
        } else if (Utils.isNumeric(modelText)) {
            modelLayout.setErrorEnabled(true);
            modelLayout.setError(getResources().getString(R.string.model_error));
            modelLayout.requestFocus();
        } else if (TextUtils.isEmpty(yearText.trim())) {
            yearLayout.setErrorEnabled(true);
            yearLayout.setError(getResources().getString(R.string.yearserror));
            yearLayout.requestFocus();
        } else if (yearText.length() != 4 || yearText.equalsIgnoreCase("0000")) {
            yearLayout.setErrorEnabled(true);
            yearLayout.setError(getResources().getString(R.string.years_error_msg));
            yearLayout.requestFocus();
        } else if (TextUtils.isEmpty(mileageText.trim())) {
            mileageLayout.setErrorEnabled(true);
            mileageLayout.setError(getResources().getString(R.string.mileageerror));
            mileageLayout.requestFocus();
        } else {
            storeVehicleDatas();
        }
    }


    /**
     * Builds the JSON request, names the web service and carries the user id with the form values,
     * then sends it as an encoded "json" query parameter in a GET request.
     */
    @SuppressWarnings("unused")
    private void storeVehicleDatas() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "SubmitVehicleProfile");
            jsonObject.put("userId", userId);
            jsonObject.put("make", makeText);
            jsonObject.put("model", modelText);
            jsonObject.put("year", yearText);
            // The transmission is sent as the selected item's display text.
            jsonObject.put("transmission", spTransmission.getSelectedItem().toString());
            jsonObject.put("mileage", mileageText);
            jsonObject.put("VIN", vinText);
            jsonObject.put("comments", commentsText);
            StringBuilder builder = new StringBuilder();
            builder.append("https://uat.vehicle-portal.example/api/WebserviceMasterController.php").append("?db_name=").append(DealershipApplication.getAPIDatabaseName())
                    .append("&json=").append(Uri.encode(jsonObject.toString()));
            // Uri.encode has escaped the JSON (a make of "Land Rover" goes out as Land%20Rover), so
            // this replace only reaches spaces in the db name.
            String url = builder.toString().replaceAll(" ", "%20");
            // The response body is parsed into ProfileResponse, whose result code and vehicle id
            // drive the success branch.
            GsonRequest<ProfileResponse> createProfileRequest = new GsonRequest<ProfileResponse>(Request.Method.GET, url,
                    ProfileResponse.class, null, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse response) {
                    // Only a result code of 0 counts as success. The local record is written
                    // first, while the form fields and spinner are still readable, and only then
                    // is the screen popped, unless the user has already left it.
                    progress.dismissProgress(pDialog);
                    if (response.getResultCode() == 0) {
                        setVehicle(response.getVehicleId());
                        DealershipApplication.showSnackBar(mContextVehicle, profileRoot, "Vehicle Profile Saved Successfully");
                        if (isAdded()) getActivity().onBackPressed();
                    } else {
                        DealershipApplication.showSnackBar(mContextVehicle, profileRoot, "profile is not updated");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The progress dialog is dismissed on every error; the snackbar appears only
                    // when an error object is supplied.
                    progress.dismissProgress(pDialog);
                    Log.i("response vehicle", "error");
                    if (error != null)
                        DealershipApplication.showSnackBar(mContextVehicle, profileRoot, "Network issue please try after some time");
                }
            }, null);
            // The dialog is shown before the request is queued, so either callback has a dialog to
            // dismiss.
            pDialog = progress.showProgress();

            // Queued under the tag "deals_category" on the application-wide request queue.
            DealershipApplication.getInstance().addToRequestQueue(createProfileRequest, "deals_category");

        } catch (JSONException e) {
            // If building the JSON fails, this is only logged: no request is queued and no
            // progress dialog is shown.
            Log.i("", "Vehicle from json exception " + e);
        }
    }

    /**
     * Called from the success callback, so it reads the fields, the spinner and path as they are
     * at response time.
     */
    public void setVehicle(int id) {
        // Editing keeps the existing local id and the stored image unless a photo was picked here.
        // Adding uses the id from the server as the local id and takes the image path from the
        // path field.
        if (vehicleInfo != null) {
            // Edit: when path is null the stored image path is kept, so a form saved without a new
            // photo does not lose its image.
            DBVehicle vehicle = new DBVehicle(vehicleInfo.getId(), String.valueOf(userId), makeText, modelText, yearText, spTransmission.getSelectedItem().toString(), mileageText, commentsText, vinText, "", path != null ? path : vehicleInfo.getVehicle_image());
            databaseManager.updateVehicle(vehicle);
        } else {
            // Add: the server's vehicle id is widened to long and used as the local id; path may
            // be null when no image was picked.
            DBVehicle vehicle = new DBVehicle(((long) id), String.valueOf(userId), makeText, modelText, yearText, spTransmission.getSelectedItem().toString(), mileageText, commentsText, vinText, "", path);
            databaseManager.insertVehicle(vehicle);
        }
    }

    /**
     * Opens this app's details page in system settings, where the user can grant the camera
     * permission by hand; reached from the permanent-denial dialog.
     */
    public void openAppSettings (){
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Forces a font scale of 1.0 and sets scaledDensity equal to density. Text sized in sp then
     * renders as if in dp, so the user's font-size setting does not enlarge this form. The change
     * is applied to the activity's base-context resources, not only to this fragment.
     */
    private void adjustFontScale(Configuration configuration ) {
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources() .getDisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getActivity().getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Override
    public void onResume() {
        // Logs the screen name and class name for analytics before the superclass handles the
        // resume.
        DealershipApplication.logCurrentScreenInFirebase(activity,"Vehicle Info Screen",getClass().getSimpleName());
        super.onResume();
    }
}

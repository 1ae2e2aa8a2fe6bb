/*
 * Collects the other driver's details for a collision record: six text fields and three photos
 * (driver's licence, licence plate and insurance policy). When the view is created, the record id
 * given through setVal is read back from the arguments. If the local database holds that accident,
 * its saved text and image paths fill the form. Tapping a photo stores a slot number in
 * selectImage and opens a camera-or-gallery dialog, and the activity result is routed back by that
 * number to resolve a file path and show the image. Submitting sends the text fields as JSON in a
 * GET request with a bearer token; on result code 0 the returned collision id goes into
 * preferences, the record is updated or inserted locally and the third tab is selected.
 */
package com.calnotro.hartnissan.fragments.toolsfragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseAccidentManager;
import com.calnotro.hartnissan.listener.GetImageListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.GetImageRealpathFromGallery;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherDriverInfo extends Fragment implements View.OnClickListener,View.OnFocusChangeListener
{
    private int userId;
    private Activity activity;
    /**
     * Bearer token read from the "access_token_app" preference in initView; it is null when that
     * preference is absent.
     */
    private  String token; 
    /**
     * The same helper instance is assigned to getImageListener in onCreateView, so every gallery
     * and camera path lookup goes through this object.
     */
    GetImageRealpathFromGallery getImageRealpathFromGallery=new GetImageRealpathFromGallery();
    GetImageListener getImageListener;
    private Context mContext;
    /**
     * Slot that the pending picker result belongs to: 1 is the driver's licence, 2 the plate and 3
     * the policy. It stays 0 until a photo is tapped, and the result handlers send any value other
     * than 1 or 2 to the policy slot.
     */
    private int selectImage = 0;
    /**
     * Local accident row id; -1 marks a new record, so no fields are prefilled and the local save
     * inserts instead of updating.
     */
    private long idValue;
    EditText driverNameEdit,phoneNoEdit,driverLicenceEdit,licencePlate,insuranceCompanyEdit,policyEdit;
    private TextInputLayout driverNameError,phoneNoError,driverLicenceError,licencePlateError,insuranceCompanyError,policyError;
    /**
     * Snapshot of the field text taken in validation. Both the request builder and the local save
     * read it, and the save runs later in the response callback, so edits made after tapping
     * submit are not included.
     */
    private String driverNameValue,phoneNoValue,driverLicenceValue,insuranceCompanyValue,policyValue,licencePlateValue;
    private Button save;
    private View rootView;
    private JSONObject jObjectDataOtherDriver;
    RelativeLayout root;
    /**
     * Request codes for startActivityForResult; onActivityResult tells a camera result (0) from a
     * gallery result (1) only by these values.
     */
    private int requestCamera = 0;
    private int selectFile = 1;
    /**
     * Progress dialog shown just before the request is queued and dismissed in both the success
     * and the error callback.
     */
    private Dialog pDialog;
    private Progress progress;
    private IDatabaseAccidentManager databaseManager;
    private ImageView driverLicenceImage,licencePlateImage,policyImage;
    /**
     * Image paths, set from the stored record on load or from the picker result. They are saved
     * with the local record and can be null when a path was never resolved.
     */
    private String driversLicenceImagePath,licencePlateImagePath,policyImagePath;
    /**
     * Permission request codes; only CAM1_PER is used in a request and checked in
     * onRequestPermissionsResult.
     */
    private static final int CAM1_PER = 120;
    private static final int CAM2_PER = 121;
    private static final int CAM3_PER = 122;
    /**
     * All three open the same "camera_perission_pref" file, so they share a single
     * "camera_perission" flag.
     */
    private SharedPreferences cam1Preferences,cam2Preferences,cam3Preferences;
    private boolean cam1PermissionGranted,cam2PermissionGranted,cam3PermissionGranted;
    /**
     * Returns a plain instance; the record id has to be supplied separately through setVal.
     */
    public static OtherDriverInfo createInstance()
    {
        return new OtherDriverInfo();
    }
    /**
     * Stores the id in the field and in the arguments bundle, creating the bundle if there is
     * none. onCreateView reads the id back from the arguments, so the bundle value is the one the
     * form uses. Calling this before the view is created lets the form load that record.
     */
    public void setVal(long value)
    {
        idValue=value;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putLong("idValue", value);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.other_driver_info, container, false);
        // The id is read back from the arguments, which a fragment the system recreates keeps.
        if (getArguments() != null) idValue = getArguments().getLong("idValue");
        activity = getActivity();
        // The application context is used for the database, preferences, toasts and snackbars.
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        getImageListener=getImageRealpathFromGallery;
        initView();
        return rootView;
    }
    private void initView()
    {
        root = rootView.findViewById(R.id.driverRootLayout);
        // Defaults to 0 when no "user_id" preference exists; the value is sent as both userId and
        // PersonalProfileUserId.
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        databaseManager = DatabaseManager.getInstance(mContext);
        token= SharedDataUtils.getPreferences(mContext, "access_token_app", null);

        driverNameEdit=rootView.findViewById(R.id.driverName);
        phoneNoEdit=rootView.findViewById(R.id.phoneNo);
        driverLicenceEdit=rootView.findViewById(R.id.driverLicence);
        licencePlate=rootView.findViewById(R.id.licencePlateTxt);
        insuranceCompanyEdit=rootView.findViewById(R.id.insuranceCompany);
        policyEdit=rootView.findViewById(R.id.policy);

        driverNameError=rootView.findViewById(R.id.driverName_layout);
        phoneNoError=rootView.findViewById(R.id.phoneNo_layout);
        driverLicenceError=rootView.findViewById(R.id.driverLicence_layout);
        licencePlateError=rootView.findViewById(R.id.licencePlate_error);
        insuranceCompanyError=rootView.findViewById(R.id.insuranceComapany_layout);
        policyError=rootView.findViewById(R.id.postal_code_layout);

        save=rootView.findViewById(R.id.otherInfoSubmit);
        save.setOnClickListener(this);

        driverLicenceImage=rootView.findViewById(R.id.driver_licence_button);
        licencePlateImage=rootView.findViewById(R.id.licencePlateBtn);
        policyImage=rootView.findViewById(R.id.policy_img);

        save.setOnClickListener(this);
        driverLicenceImage.setOnClickListener(this);
        licencePlateImage.setOnClickListener(this);
        policyImage.setOnClickListener(this);
        // Errors start disabled. The focus handler and validation only ever disable them; nothing
        // shown here enables one.
        driverNameError.setErrorEnabled(false);
        phoneNoError.setErrorEnabled(false);
        driverLicenceError.setErrorEnabled(false);
        licencePlateError.setErrorEnabled(false);
        insuranceCompanyError.setErrorEnabled(false);
        policyError.setErrorEnabled(false);
        // The shared flag stored here is what tells a first camera request apart from a later one
        // in checksCameraPermissionOtherDriveInfo.
        cam1Preferences = getContext().getSharedPreferences("camera_perission_pref",Context.MODE_PRIVATE);
        cam2Preferences = getContext().getSharedPreferences("camera_perission_pref",Context.MODE_PRIVATE);
        cam3Preferences = getContext().getSharedPreferences("camera_perission_pref",Context.MODE_PRIVATE);
        // Needs databaseManager and every view assigned above, so it has to stay the last step.
        setDefaultvalue();
    }
    private void setDefaultvalue()
    {
        // When the lookup returns null nothing is filled in. A found record with idValue -1 only
        // writes a log line.
        DBAccident dbAccident=databaseManager.getAccidentById(idValue);
        if(dbAccident!=null)
        {
            if(idValue!=-1)
            {
                // Null columns are skipped, so those fields keep the text from the layout.
                if(dbAccident.getCollision_other_driver_name()!=null) driverNameEdit.setText(dbAccident.getCollision_other_driver_name());
                if(dbAccident.getCollision_other_driver_phone()!=null)phoneNoEdit.setText(dbAccident.getCollision_other_driver_phone());
                if(dbAccident.getCollision_other_driver_licence()!=null)driverLicenceEdit.setText(dbAccident.getCollision_other_driver_licence());
                if(dbAccident.getCollision_other_driver_plate()!=null) licencePlate.setText(dbAccident.getCollision_other_driver_plate());
                if(dbAccident.getCollision_other_driver_insurance_co()!=null) insuranceCompanyEdit.setText(dbAccident.getCollision_other_driver_insurance_co());
                if(dbAccident.getCollision_other_driver_insurance_no()!=null)policyEdit.setText(dbAccident.getCollision_other_driver_insurance_no());
                setImages(dbAccident);
            }
            else
            {
                Log.i("create new collision : " ," create success");
            }
        }
    }
    /**
     * Each stored path is decoded as a full bitmap and stretched to the view with FIT_XY.
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves that
     * view with no image.
     */
    private void setImages(DBAccident dbAccident)
    {
        if(dbAccident!=null)
        {
            if(dbAccident.getCollision_other_driver_lic_pictue()!=null)
            {
                driversLicenceImagePath=dbAccident.getCollision_other_driver_lic_pictue();
                File imgFile = new  File(driversLicenceImagePath);
                driverLicenceImage.setScaleType(ImageView.ScaleType.FIT_XY);
                driverLicenceImage.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
            }
            if(dbAccident.getCollision_other_driver_plate_picture()!=null)
            {
                licencePlateImagePath=dbAccident.getCollision_other_driver_plate_picture();
                File imgFile = new  File(licencePlateImagePath);
                licencePlateImage.setScaleType(ImageView.ScaleType.FIT_XY);
                licencePlateImage.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
            }

            if(dbAccident.getCollision_other_driver_insurance_no_pic()!=null)
            {
                policyImagePath=dbAccident.getCollision_other_driver_insurance_no_pic();
                File imgFile = new  File(policyImagePath);
                policyImage.setScaleType(ImageView.ScaleType.FIT_XY);
                policyImage.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each photo view sets the slot before opening the dialog, because the later activity
        // result is routed only by selectImage.
        switch (v.getId())
        {
            case R.id.driver_licence_button:
                selectImage = 1;
                selectImage();
                break;
            case R.id.licencePlateBtn:
                selectImage = 2;
                selectImage();
                break;
            case R.id.policy_img:
                selectImage = 3;
                selectImage();
                break;
            case R.id.otherInfoSubmit:
                onSubmit();
                break;
        }
    }

    private void onSubmit()
    {
        try
        {
            // Connectivity is checked here and again in validation. Offline here shows a snackbar,
            // while validation's offline branch shows a toast.
            if (DealershipApplication.isConnection(mContext))
            {
                validation();
            }
            else
            {
                DealershipApplication.showSnackBar(mContext, root, getResources().getString(R.string.no_internet));
            }
        }
        catch (JSONException e)
        {
            // A JSONException thrown from validation is only logged; the user gets no message.
            Log.i("","" +e);
        }
    }

    /**
     * imgSource 1 means a gallery result whose URI is resolved by SDK level: the listener helpers
     * handle levels below 11 and 11 to 18, and level 19 and up queries the provider. Any other
     * value treats the intent as a camera result. The resolved path is then shown in the view
     * picked by the current selectImage.
     */
    private void getDriverLicenceImage(Intent data,int imgSource)
    {
        if (imgSource==1)
        {
            if (Build.VERSION.SDK_INT < 11)
            {
                driversLicenceImagePath= getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            }
            else if (Build.VERSION.SDK_INT < 19)
            {
                driversLicenceImagePath= getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            }
            else
            {
                // On API 19 and above the file path is read from the provider's DATA column; an
                // empty cursor or no DATA column leaves it null. If the resolver returns no
                // cursor, the URI's own path is used. Both branches need data.getData() to be
                // non-null.
                Cursor cursor = mContext.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor == null)
                {
                    driversLicenceImagePath = data.getData().getPath();
                }
                else
                {
                    int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
                    driversLicenceImagePath = idx < 0 ? null : cursor.getString(idx);
                    cursor.close();
                }
            }
        }
        else
        {
            driversLicenceImagePath=getImageListener.onCaptureImageRealPath(mContext,data);
        }
        setImageViews(driversLicenceImagePath,selectImage);
    }

    /**
     * Resolves a gallery or camera result the same way as getDriverLicenceImage, but writes
     * licencePlateImagePath.
     */
    private void getLicencePlateImage(Intent data,int imgSource)
    {
        if (imgSource==1)
        {
            if (Build.VERSION.SDK_INT < 11)
            {
                licencePlateImagePath= getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            }
            else if (Build.VERSION.SDK_INT < 19)
            {
                licencePlateImagePath= getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            }
            else
            {
                Cursor cursor = mContext.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor == null) {
                    licencePlateImagePath = data.getData().getPath();
                } else
                {
                    int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
                    licencePlateImagePath = idx < 0 ? null : cursor.getString(idx);
                    cursor.close();
                }
            }
        }
        else
        {
            licencePlateImagePath=getImageListener.onCaptureImageRealPath(mContext,data);
        }
        setImageViews(licencePlateImagePath,selectImage);
    }

    /**
     * Resolves a gallery or camera result the same way as getDriverLicenceImage, but writes
     * policyImagePath.
     */
    private void getInsuranceImage(Intent data,int imgSource)
    {
        if (imgSource==1)
        {
            if (Build.VERSION.SDK_INT < 11)
            {
                policyImagePath= getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            }
            else if (Build.VERSION.SDK_INT < 19)
            {
                policyImagePath= getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            }
            else
            {
                Cursor cursor = mContext.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor == null) {
                    policyImagePath = data.getData().getPath();
                } else {
                    int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
                    policyImagePath = idx < 0 ? null : cursor.getString(idx);
                    cursor.close();
                }
            }
        }
        else
        {
            policyImagePath=getImageListener.onCaptureImageRealPath(mContext,data);
        }
        setImageViews(policyImagePath,selectImage);
    }

    /**
     * id follows the selectImage codes, so any value other than 1 or 2 updates the policy image.
     * A path that could not be resolved (null) leaves the view as it is.
     */
    private void setImageViews(String imgPath,int id)
    {
        if (imgPath == null) return;
        Uri imgUri = Uri.fromFile(new File(imgPath));
        switch (id)
        {
            case 1:
                driverLicenceImage.setImageURI(imgUri);
                break;
            case 2:
                licencePlateImage.setImageURI(imgUri);
                break;
            default:
                policyImage.setImageURI(imgUri);
                break;
        }

    }
    /**
     * Clears every error state and takes a snapshot of the field text. No field is checked for
     * content, so empty fields are sent as empty strings.
     */
    private void validation() throws JSONException
    {
        driverNameError.setErrorEnabled(false);
        phoneNoError.setErrorEnabled(false);
        driverLicenceError.setErrorEnabled(false);
        licencePlateError.setErrorEnabled(false);
        insuranceCompanyError.setErrorEnabled(false);
        policyError.setErrorEnabled(false);

        driverNameValue=driverNameEdit.getText().toString();
        phoneNoValue=phoneNoEdit.getText().toString();
        driverLicenceValue=driverLicenceEdit.getText().toString();
        licencePlateValue=licencePlate.getText().toString();
        insuranceCompanyValue=insuranceCompanyEdit.getText().toString();
        policyValue=policyEdit.getText().toString();
        if(DealershipApplication.isConnection(mContext))
        {
            updateOtherDriverInfo();
        }
        else { Toast.makeText(mContext, "Check your network connection", Toast.LENGTH_LONG).show(); }
    }

    private void updateOtherDriverInfo() throws JSONException
    {
        // A new object is built on each submit, so no keys carry over from an earlier attempt.
        jObjectDataOtherDriver=new JSONObject();
        try
        {
            jObjectDataOtherDriver.put("userId",userId);
            // The key is added only when a nonzero id is stored. Example: on the first submit the
            // preference reads 0 and the key is left out; if the server answers with collision id
            // 57, that value is saved, and the next submit sends CollisionID 57.
            if(SharedDataUtils.getPreferences(mContext, "CollisionID",0)!=0)
            {
                jObjectDataOtherDriver.put("CollisionID",SharedDataUtils.getPreferences(mContext, "CollisionID",0));
            }
            // The webservice name, CollisionNo "2" and PersonalProfileCollisionNo "1" are the same
            // on every request.
            jObjectDataOtherDriver.put("webservice","submitOtherDriverInfo");
            jObjectDataOtherDriver.put("CollisionOtherDriverInsuranceCo",insuranceCompanyValue);
            jObjectDataOtherDriver.put("CollisionOtherDriverName",driverNameValue);
            // Picture keys are sent as empty strings; image paths go only into the local record.
            jObjectDataOtherDriver.put("CollisionOtherDriverLicPic","");
            jObjectDataOtherDriver.put("CollisionOtherDriverLic",driverLicenceValue);
            jObjectDataOtherDriver.put("CollisionOtherDriverPhone",phoneNoValue);
            jObjectDataOtherDriver.put("CollisionNo","2");
            jObjectDataOtherDriver.put("PersonalProfileUserId",userId);
            jObjectDataOtherDriver.put("PersonalProfileCollisionNo","1");
            jObjectDataOtherDriver.put("CollisionOtherDriverPlate",licencePlateValue);
            jObjectDataOtherDriver.put("CollisionOtherDriverPlatePic","");
            jObjectDataOtherDriver.put("CollisionOtherDriverInsuranceNoPic","");
            jObjectDataOtherDriver.put("CollisionOtherDriverInsuranceNo",policyValue);
            String dataValue=jObjectDataOtherDriver.toString();
            // the JSON payload is percent-encoded so user input cannot break out of the json parameter
            String URL = "https://staging.service.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(dataValue);
            // Uri.encode already turns spaces in the payload into %20, so this replacement only
            // affects spaces in the rest of the URL, such as the database name.
            URL = URL.replaceAll(" ", "%20");
            Log.i("URl :: ", URL);
            Map<String, String> authParams = new HashMap<>();
            // String concatenation turns a null token into the text "Bearer null".
            authParams.put("Authorization",  "Bearer " + token);
            GsonRequest<ProfileResponse> request = new GsonRequest<ProfileResponse>(Request.Method.GET,
                    URL, ProfileResponse.class, authParams, new Response.Listener<ProfileResponse>()
            {
                @Override
                public void onResponse(ProfileResponse response)
                {
                    // Only result code 0 saves anything. With any other code the progress dialog
                    // is dismissed with no message, and the success log line is written either
                    // way.
                    if (response.getResultCode() == 0)
                    {
                        // The returned id goes into preferences so later submits carry it, and it
                        // is also copied into the local record by the save below.
                        SharedDataUtils.savePreferences( mContext, "CollisionID", response.getCollisionID());
                        saveOtherDriverInfoToLocalDb(response);
                        DealershipApplication.showSnackBar(mContext, root, "Other Driver's Info has been updated");
                        TabLayout tabs=getActivity().findViewById(R.id.tabs);
                        // Index 2 is the third tab. This expects the hosting activity to hold a
                        // TabLayout with id tabs that has at least three tabs.
                        tabs.getTabAt(2).select();
                    }
                    Log.i("Response ", "Success ");
                    progress.dismissProgress(pDialog);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    progress.dismissProgress(pDialog);
                    Log.i("Other response","error");
                    // The snackbar is shown only for a non-null error; the progress dialog is
                    // dismissed first in every case.
                    if (error != null)
                    {
                        DealershipApplication.showSnackBar(mContext, root, "Network issue please try after some time");
                    }
                }
            }, null);
            // The dialog is shown after the request is built and before it is queued, so pDialog
            // is set by the time either callback runs. The request is queued under the
            // "deals_category" tag.
            pDialog = progress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(request, "deals_category");
        }
        catch (JSONException e)
        {
            Log.i("","" +e);
        }
    }
    private void saveOtherDriverInfoToLocalDb(ProfileResponse response)
    {
        // The record is loaded again so that columns not set below keep their stored values.
        DBAccident dbAccident=databaseManager.getAccidentById(idValue);
        dbAccident.setCollision_other_driver_name(driverNameValue);
        dbAccident.setCollision_other_driver_phone(phoneNoValue);
        dbAccident.setCollision_other_driver_licence(driverLicenceValue);
        dbAccident.setCollision_other_driver_plate(licencePlateValue);
        dbAccident.setCollision_other_driver_insurance_co(insuranceCompanyValue);
        dbAccident.setCollision_other_driver_insurance_no(policyValue);
        dbAccident.setCollision_other_driver_lic_pictue(driversLicenceImagePath);
        dbAccident.setCollision_other_driver_plate_picture(licencePlateImagePath);
        dbAccident.setCollision_other_driver_insurance_no_pic(policyImagePath);
        dbAccident.setCollision_id((long) response.getCollisionID());
        // With a real id the row is updated under that id; with -1 a new row is inserted.
        if(idValue!=-1)
        {
            Log.i("Check : ", "Updated address : " + driverNameValue + " from the schema.");
            Log.i("Check : ", "Updated address : " + phoneNoValue + " from the schema.");
            dbAccident.setId(idValue);
            databaseManager.updateAccidentIfo(dbAccident);
        }
        else
            {
                databaseManager.insertAccidentInfo(dbAccident);
            }
    }

    private void selectImage()
    {
        // Choices are matched by their resource text, so the three strings must differ for each
        // choice to be told apart.
        final CharSequence[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_library), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Add Photo!");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The camera choice goes through the permission check, while the gallery choice
                // opens the picker directly.
                if (items[item].equals(getResources().getString(R.string.take_photo)))
                    checksCameraPermissionOtherDriveInfo();
                else if (items[item].equals(getResources().getString(R.string.choose_library)))
                    galleryIntent();
                else if (getResources().getString(R.string.cancel).equals(items[item])) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    private void cameraIntentOtherDriver()
    {
        // No output location is passed, so onCaptureImageResult gets the image path from the
        // returned intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, requestCamera);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only a CAM1_PER result is handled, and it only sets the flag; the camera is not opened
        // here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAM1_PER)
        {
            // Checking whether user granted
            // the permission or not.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                cam1PermissionGranted=true;
            }
        }
    }
    /**
     * Public entry that takes grant results from its caller: a grant at index 0 opens the camera,
     * and anything else, including an empty array, shows a toast.
     */
    public void otherDrivePermission(int[] grantResults){
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                cameraIntentOtherDriver();
        } else {
            Toast.makeText(activity,
                    "You did not allow camera usage :(",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
    public void checksCameraPermissionOtherDriveInfo()
    {

        // Trace: on the first tap there is no rationale and the flag is false, so permission is
        // requested and the flag is set. After a denial the rationale is true, so it is requested
        // again. Once the rationale is false while the flag is true, the user is sent to app
        // settings instead.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))
            {
                // The request is made on the hosting activity with code CAM1_PER.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAM1_PER);
            }
            else if (cam1Preferences.getBoolean("camera_perission", false))
            {

                Utils.showMessageOKCancel(activity,
                        "Enable camera permission manually. Please turn on permissions at [App Info] > [Permissions]",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
                            }
                        });

            }
            else
            {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAM1_PER);
                // Records that a request has been made at least once, which the middle branch uses
                // on later taps.
                SharedPreferences.Editor editor = cam1Preferences.edit();
                editor.putBoolean("camera_perission", true);
                editor.apply();
            }
        }
        else
        {
            // With permission already held, the camera opens straight away.
            cam1PermissionGranted = true;
            cameraIntentOtherDriver();
        }
    }
    public void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void galleryIntent()
    {
        // The picker is wrapped in a chooser, and its result comes back with the selectFile
        // request code.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select File"), selectFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);
            // Cancelled or failed results are ignored, so the slot and the stored paths stay
            // unchanged.
            if (resultCode == Activity.RESULT_OK)
            {
                if (requestCode == selectFile)
                {
                    onSelectFromGalleryResult(data);
                }
                else if (requestCode == requestCamera)
                {

                    onCaptureImageResult(data);

                }
            }
        }

        public void onSelectFromGalleryResult(Intent imageReturnedIntent)
        {

            // A null returned intent is ignored.
            if (imageReturnedIntent != null)
            {
                switch (selectImage)
                {
                    case 1:
                        getDriverLicenceImage(imageReturnedIntent,1);
                        break;
                    case 2:
                        getLicencePlateImage(imageReturnedIntent,1);
                        break;
                    default:
                        getInsuranceImage(imageReturnedIntent,1);
                        break;
                }
            }
        }

        public void onCaptureImageResult(Intent intent)
        {
            switch (selectImage)
            {
                case 1:
                    getDriverLicenceImage(intent,2);
                    break;
                case 2:
                    getLicencePlateImage(intent,2);
                    break;
                default:
                    getInsuranceImage(intent,2);
                    break;
            }
        }

    /**
     * Loads the stored licence picture path and shows it full size in a dialog with no title and a
     * transparent background. It reads only the licence column, not the plate or policy image.
     */
    public void showImage()
    {
        DBAccident dbAccident=databaseManager.getAccidentById(idValue);
        String imgPath=dbAccident.getCollision_other_driver_lic_pictue();
        Log.i("Image Path : ",imgPath);
        Uri imgUri = Uri.fromFile(new File(imgPath));
        Dialog builder = new Dialog(mContext);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                Log.i("Image Path : ","On dismiss");
            }
        });
        ImageView imageView = new ImageView(mContext);
        imageView.setImageURI( imgUri);
        builder.addContentView(imageView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        builder.show();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // An error is cleared only when the field has text; an error is never set here. Ids not
        // listed go on to policyMethod.
        switch (v.getId())
        {
            case R.id.driverName:
                if (driverNameEdit.getText().length() > 0)
                    driverNameError.setErrorEnabled(false);
                break;
            case R.id.phoneNo:
                if (phoneNoEdit.getText().length() > 0)
                    phoneNoError.setErrorEnabled(false);
                break;
            case R.id.driverLicence:
                if (driverLicenceEdit.getText().length() > 0)
                    driverLicenceError.setErrorEnabled(false);
                break;
            case R.id.licencePlateTxt:
                if (licencePlate.getText().length() > 0)
                    licencePlateError.setErrorEnabled(false);
                break;
            default:
                policyMethod(v);
                break;
        }
    }

    /**
     * Covers the insurance company and policy fields for onFocusChange; any other id is ignored.
     */
    private void policyMethod(View v)
    {
        switch (v.getId())
        {
            case R.id.insuranceCompany:
                if (insuranceCompanyEdit.getText().length() > 0)
                    insuranceCompanyError.setErrorEnabled(false);
                break;
            case R.id.policy:
                if (policyEdit.getText().length() > 0)
                    policyError.setErrorEnabled(false);
                break;
        }
    }

    @Override
    public void onResume() {
        // The screen name and class name are logged for analytics before super.onResume runs.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Other Drivers Info Screen", this.getClass().getSimpleName());
        super.onResume();
    }
}

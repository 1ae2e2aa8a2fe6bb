/*
 * Shows a form for two witnesses' names and contacts plus free-text notes about one locally stored
 * accident record, prefilled from the database when its id is not -1. The submit button, when a
 * connection is available, saves the form locally and opens an email app with a plain-text report
 * of the accident, other driver, police and additional details, with the record's images attached.
 * The collision-center button, when a collision email is configured, sends the form as JSON in a
 * Volley GET request and saves it locally once the result code is 0. Both buttons go through
 * validation, which copies the trimmed inputs into fields that the local save and the JSON payload
 * read, so it has to run before either of them.
 */
package com.calnotro.hartnissan.fragments.toolsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseAccidentManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalInfo extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Section texts of the most recent report built by sendEmail; totalvalues joins the four
     * sections with a newline between each.
     */
    private String Acci_totalvalues;
    private String Other_totalvalues;
    private String Police_totalvalues;
    private String Addi_totalvalues;
    private String totalvalues;

    /**
     * Database
     */
    private IDatabaseAccidentManager databaseManager;

    /**
     * EditText
     */
    private EditText notes;
    private Dialog pDialog;

    /**
     * EditText
     */
    private EditText etWitness1Name, etWitness1Phone, etWitness2Name, etWitness2Phone;
    private TextInputLayout tiWitness1NameError;
    private TextInputLayout tiWitness1PhoneError;
    private TextInputLayout tiWitness2NameError;
    private TextInputLayout tiWitness2PhoneError;

    private View rootView;
    private Context mContext;
    private Activity activity;
    /**
     * An id of -1 marks a record not yet stored: the form is not prefilled, and
     * storeAdditionInfoToLocalDb inserts a new row instead of updating one.
     */
    private long idValue;
    /**
     * Read from preferences with 0 as the default, and sent as both userId and
     * PersonalProfileUserId in the web-service payload.
     */
    private int userId;
    private Button save;
    private Intent emailIntent;
    /**
     * Recipient chosen by onClick just before validation: the stored user email for submit, or the
     * collision_email detail for the collision-center button.
     */
    private String mail;
    public static final int REQUEST_CODE = 111;
    /**
     * Replaced with a fresh builder on each sendEmail call, so text from an earlier report never
     * carries over.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * Trimmed copies written by validation; storeAdditionInfoToLocalDb and updateAdditionalInfo
     * read these fields rather than the EditTexts.
     */
    private String witness1NameValue;
    private String witness1PhoneValue;
    private String witness2NameValue;
    private String witness2PhoneValue;
    private String notesValue;
    private Progress progress;
    private Button collisionSave;
    RelativeLayout root;

    /**
     * Compared in lower case against each attachment path, so "collision" and "COLLISION" in a
     * path both match.
     */
    private String collisionKeyword = "Collision";

    /**
     * The id goes into the arguments bundle as well as the field, so it survives the fragment
     * being recreated.
     */
    public static AdditionalInfo createInstance(long id) {
        AdditionalInfo fragment = new AdditionalInfo();
        fragment.setId(id);
        return fragment;
    }


    private void setId(long id) {
        idValue = id;
        // A bundle is created only when none exists, so any other arguments already set are kept.
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putLong("idValue", id);
    }

    /**
     * Goes through the same path as createInstance, so the id in the bundle stays in step with the
     * field.
     */
    public void setVal(long id) {
        setId(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.additional_info, container, false);
        // The id is read back from the arguments, which a fragment the system recreates keeps.
        if (getArguments() != null) idValue = getArguments().getLong("idValue");
        // Keeps the soft keyboard hidden when the screen opens, even though the form is made of
        // text fields.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = getActivity();
        // The application context, not the activity, is what the database manager, preferences and
        // connectivity check receive.
        mContext = activity.getApplicationContext();
        progress=new Progress(activity);

        initView();
        return rootView;
    }

    private void initView() {
        root=rootView.findViewById(R.id.additionalRooLayout);
        databaseManager = DatabaseManager.getInstance(mContext);
        // A user id of 0 means no value was stored under "user_id".
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        etWitness1Name = rootView.findViewById(R.id.witness_1_name);
        etWitness1Phone = rootView.findViewById(R.id.witness_1_phone);
        etWitness2Name = rootView.findViewById(R.id.witness_2_name);
        etWitness2Phone = rootView.findViewById(R.id.witness_2_phone);
        notes = rootView.findViewById(R.id.additionInfo);
        tiWitness1NameError = rootView.findViewById(R.id.witness_first_name_layout);
        tiWitness1PhoneError = rootView.findViewById(R.id.witness_firstPhoneNo_layout);
        tiWitness2NameError = rootView.findViewById(R.id.witness_2Name_layout);
        tiWitness2PhoneError = rootView.findViewById(R.id.witness_2Phone_layout);

        save = rootView.findViewById(R.id.submit);
        collisionSave = rootView.findViewById(R.id.collision_center);

        save.setOnClickListener(this);
        collisionSave.setOnClickListener(this);

        // Built once per view; each sendEmail call puts its extras onto this same Intent, so a
        // later send overwrites the extras of an earlier one.
        emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

        // Runs after every view is found, because it writes stored values straight into the
        // EditTexts.
        displayDefaultValue();
    }

    @Override
    public void onResume() {
        // Logs the screen view before the superclass resume runs.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Additional Info Screen", getClass().getSimpleName());
        super.onResume();
    }

    /**
     * Null stored fields leave their EditText as it is, so only values saved earlier appear; for
     * an id of -1 nothing is filled in.
     */
    private void displayDefaultValue() {
        DBAccident accident = databaseManager.getAccidentById(idValue);
        if (idValue != -1) {
            if (accident.getCollision_witness_1_name() != null) {
                Log.i(" other driver name : ", accident.getCollision_witness_1_name());
                etWitness1Name.setText(accident.getCollision_witness_1_name());
            }
            if (accident.getCollision_witness_1_contact() != null) {
                etWitness1Phone.setText(accident.getCollision_witness_1_contact());
            }
            if (accident.getCollision_witness_2_name() != null) {
                etWitness2Name.setText(accident.getCollision_witness_2_name());
            }
            if (accident.getCollision_witness_2_contact() != null) {
                etWitness2Phone.setText(accident.getCollision_witness_2_contact());
            }
            if (accident.getCollision_notes() != null) {
                notes.setText(accident.getCollision_notes());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button sets mail first and then gives validation an action name that decides which
        // of the two send paths runs.
        switch (v.getId()) {
            case R.id.submit:
                mail = SharedDataUtils.getPreferences(mContext, "email", null);
                // The email path needs a connection; without one, only a no-internet snackbar is
                // shown and nothing is saved.
                if (DealershipApplication.isConnection(mContext)) {
                    validation("saveAndEmail");
                } else {
                    DealershipApplication.showSnackBar(mContext, root,getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.collision_center:
                Log.d("TAG",String.valueOf(DatabaseHelper.getDetailBasedOnTable("collision_email")));
                // When this lookup returns null, the click does nothing apart from the log line.
                mail = DatabaseHelper.getDetailBasedOnTable("collision_email");
                if (mail!=null)
                    validation("sendToCollisionCenter");
                Log.d("collision_center", "collisionCenter");
                break;
        }
    }

    /**
     * Saves first, then builds the four text sections and the attachment list from the stored
     * record, and hands both to an email app.
     */
    public void sendEmail() {
        // Passing null means no collision id is written; the saved row takes the trimmed values
        // that validation captured.
        storeAdditionInfoToLocalDb(null);
        ArrayList<String> filePaths = new ArrayList<String>();
        StringBuilder Acci_stringBuilder = new StringBuilder();
        StringBuilder Other_stringBuilder = new StringBuilder();
        String[] collision_vechile_type = null;
        // Re-read after the save, so the record already holds the witness values just stored.
        dbAccidents = databaseManager.getAccidentById(idValue);
        // Accident Information
        Acci_stringBuilder.append("Accident Info").append("\n").append("--------------------").append("\n")
                .append("Collision Date & Time : " + dbAccidents.getCollision_date_time()).append("\n")
                .append("Collision Address  : " + dbAccidents.getCollision_address()).append("\n")
                .append("Collision Description : " + dbAccidents.getCollision_description()).append("\n")
                .append("Collision Weather : " + dbAccidents.getCollision_weather()).append("\n");
        // Only the part before the first " - " is reported; for example "Car - Sedan" gives "Car",
        // and a value with no separator is kept whole.
        collision_vechile_type = dbAccidents.getCollision_vechile_type().split(" - ");
        Acci_stringBuilder.append("Collision Vehicle : " + collision_vechile_type[0]).append("\n");
        // These fields keep paths from earlier calls, and each one is replaced only when the
        // record has a non-null path.
        if (dbAccidents.getCollision_accident_image_path1() != null)
            image1 = dbAccidents.getCollision_accident_image_path1();
        if (dbAccidents.getCollision_accident_image_path2() != null)
            image2 = dbAccidents.getCollision_accident_image_path2();
        if (dbAccidents.getCollision_accident_image_path3() != null)
            image3 = dbAccidents.getCollision_accident_image_path3();
        if (dbAccidents.getCollision_accident_image_path4() != null)
            image4 = dbAccidents.getCollision_accident_image_path4();
        if (dbAccidents.getCollision_accident_image_path5() != null)
            image5 = dbAccidents.getCollision_accident_image_path5();

        // All five are added even when null; the attachment loop below skips null entries.
        filePaths.add(image1);
        filePaths.add(image2);
        filePaths.add(image3);
        filePaths.add(image4);
        filePaths.add(image5);
        // Other Driver's Information
        Other_stringBuilder.append("Other Driver's Info").append("\n").append("--------------------").append("\n")
                .append("Collision OtherDrivername : " + dbAccidents.getCollision_other_driver_name()).append("\n")
                .append("Collision OtherDriverphone : " + dbAccidents.getCollision_other_driver_phone()).append("\n")
                .append("Collision OtherDriverlic : " + dbAccidents.getCollision_other_driver_licence()).append("\n")
                .append("Collision OtherDriver Plate_pic : " + dbAccidents.getCollision_other_driver_plate()).append("\n")
                .append("Collision OtherDriver InsuranceCo : " + dbAccidents.getCollision_other_driver_insurance_co()).append("\n")
                .append("Collision OtherDriver InsurancePic :" + dbAccidents.getCollision_other_driver_insurance_no()).append("\n");


        // The other driver's three pictures are added only when present, so the list holds five to
        // eight entries.
        if (dbAccidents.getCollision_other_driver_lic_pictue() != null)
            filePaths.add(dbAccidents.getCollision_other_driver_lic_pictue());
        if (dbAccidents.getCollision_other_driver_plate_picture() != null)
            filePaths.add(dbAccidents.getCollision_other_driver_plate_picture());
        if (dbAccidents.getCollision_other_driver_insurance_no_pic() != null)
            filePaths.add(dbAccidents.getCollision_other_driver_insurance_no_pic());
        // Police Information
        String PoliceName = "Collision PoliceName  : " + dbAccidents.getCollision_police_name();
        // Police lines come from the stored record, while the witness lines below come from the
        // EditTexts as typed, not trimmed.
        String PolicePhone = "Collision PolicePhone : " + dbAccidents.getCollision_police_phone();
        String PoliceBatch = "Collision PoliceBatch : " + dbAccidents.getCollision_police_batch();
        String PoliceReportNo = "Collision ReportNo : " + dbAccidents.getCollision_police_report_number();
        // Additional Information
        String witness1Name = "Collision Witness 1 Name : " + etWitness1Name.getText().toString();
        String witness1Phone = "Collision Witness 1 Contact : " + etWitness1Phone.getText().toString();
        String witness2Name = "Collision Witness 2 Name : " + etWitness2Name.getText().toString();
        String witness2Phone = "Collision Witness 2 Contact : " + etWitness2Phone.getText().toString();
        String notesText = "Collision Notes : " + notes.getText().toString();

        builder = new StringBuilder();
        builder.append("Additional Info");
        builder.append("\n");
        builder.append("--------------------");
        builder.append("\n");
        builder.append(witness1Name);
        builder.append("\n");
        builder.append(witness1Phone);
        builder.append("\n");
        builder.append(witness2Name);
        builder.append("\n");
        builder.append(witness2Phone);
        builder.append("\n");
        builder.append(notesText);

        Acci_totalvalues = Acci_stringBuilder.toString();
        Other_totalvalues = Other_stringBuilder.toString();
        // Each police string is built by concatenation, so the conditional checks keep every line
        // and the section always has four lines.
        Police_totalvalues = "Police Info" + "\n" + "--------------------" + "\n"
                + ((PoliceName != null) ? PoliceName : "") + "\n" + ((PolicePhone != null) ? PolicePhone : "")
                + "\n" + ((PoliceBatch != null) ? PoliceBatch : "") + "\n" + ((PoliceReportNo != null) ? PoliceReportNo : "") + "\n";

        Addi_totalvalues = builder.toString();

        // Before this text becomes the body, every "null" substring is removed, so a missing
        // weather value turns into "Collision Weather : " with nothing after it; the removal
        // applies to any occurrence, including inside typed text.
        totalvalues = Acci_totalvalues + "\n" + Other_totalvalues + "\n" + Police_totalvalues + "\n" + Addi_totalvalues;

        // Set the Collision Information to email body
        emailIntent.putExtra(Intent.EXTRA_TEXT, totalvalues.replace("null", ""));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
        emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Collision Information");

        // Read-URI permission lets the receiving app open the attached content URIs; NEW_TASK lets
        // the chooser start from this fragment's context.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_FROM_BACKGROUND);
        emailIntent.setType("text/plain");

        // Each non-null path becomes one URI, except paths containing the keyword, which each
        // become two.
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int i = 0; i < filePaths.size(); i++) {
            String imagePath = filePaths.get(i);
            if (imagePath != null) {

                // Content URIs are used as they are, apart from a swap of one authority substring.
                if (imagePath.startsWith("content")) {
                    uris.add(Uri.parse(imagePath.replace("com.android.gallery3d", "com.google.android.gallery3rd")));
                } else if (filePaths.get(i).toLowerCase().contains(collisionKeyword.toLowerCase())) {
                    String filePathNew = filePaths.get(i);
                    uris.add(Uri.parse(filePathNew));
                    if (filePaths.get(i).length() > 0) {
                        Uri FILE_URI = Uri.parse("file://" + new File(filePathNew.replace("/mnt", "")).getAbsolutePath());
                        uris.add(FILE_URI);
                    }

                } else {
                    if (filePaths.get(i) != null) {
                        String filePathNew = filePaths.get(i);
                        Uri FILE_URI = Uri.parse("file://" + new File(filePathNew).getAbsolutePath());
                        uris.add(FILE_URI);
                    }
                }
            }

        }
        // The stream extra takes the whole URI list, which suits ACTION_SEND_MULTIPLE;
        // "exit_on_sent" is an extra that some email apps read.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.putExtra("exit_on_sent", true);
        // When no app can handle the intent, the exception is caught and nothing else happens, and
        // the snackbar below is still shown.
        try {
            startActivityForResult(emailIntent, REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            ex.getMessage();
        }
        // The local save has already happened by now, whether or not an email app was opened.
        DealershipApplication.showSnackBar(getActivity(), root,"Successfully Saved");

    }

    /**
     * Clears earlier error states and captures trimmed copies of the inputs for both actions. No
     * input is rejected here. The action string chooses between emailing and the web-service submit.
     */
    private void validation(String action) {

        // Error states are cleared before each attempt so that no earlier message stays on screen.
        tiWitness1NameError.setErrorEnabled(false);
        tiWitness1PhoneError.setErrorEnabled(false);
        tiWitness2NameError.setErrorEnabled(false);
        tiWitness2PhoneError.setErrorEnabled(false);
        // Trimmed here, so "  Ann " is saved and sent as "Ann", while the email body shows the
        // untrimmed text.
        witness1NameValue = etWitness1Name.getText().toString().trim();
        witness1PhoneValue = etWitness1Phone.getText().toString().trim();
        witness2NameValue = etWitness2Name.getText().toString().trim();
        witness2PhoneValue = etWitness2Phone.getText().toString().trim();
        notesValue = notes.getText().toString().trim();
        // Any other action string only captures the values and sends nothing.
        if (action.equals("saveAndEmail"))
            sendEmail();
        else if (action.equals("sendToCollisionCenter"))
            updateAdditionalInfo();
    }

    /**
     * Builds the JSON payload from the trimmed fields, sends it in a GET request and keeps the
     * returned collision id once the result code is 0.
     */
    private void updateAdditionalInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("webservice", "submitAddnlInfo");

            // CollisionID is included only after an earlier successful send has stored a non-zero
            // one, so the first send goes without it.
            if ((SharedDataUtils.getPreferences(mContext, "CollisionID", 0)) != 0)
                jsonObject.put("CollisionID", SharedDataUtils.getPreferences(mContext, "CollisionID", 0));

            jsonObject.put("CollisionNo", "4");
            jsonObject.put("PersonalProfileUserId", userId);
            jsonObject.put("PersonalProfileCollisionNo", "12312");
            jsonObject.put("CollisionWitness1Name", witness1NameValue);
            jsonObject.put("CollisionWitness1Contact", witness1PhoneValue);
            jsonObject.put("CollisionWitness2Name", witness2NameValue);
            jsonObject.put("CollisionWitness2Contact", witness2PhoneValue);
            jsonObject.put("CollisionNotes", notesValue);
            // The serialized object becomes the json query parameter below.
            String parameters = jsonObject.toString();


            // The whole JSON payload travels in the query string of a GET request, so it is percent-encoded.
            String url = "https://uat.dealership-api.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(parameters);
            // Uri.encode already turns spaces into %20, so this replacement only reaches spaces in
            // the database-name part.
            url = url.replaceAll(" ", "%20");
            Log.i("URl :: ", url);
            // The response is parsed into ProfileResponse, whose result code and collision id the
            // listener reads.
            GsonRequest<ProfileResponse> instance = new GsonRequest<>(Request.Method.GET, url, ProfileResponse.class, null, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse response) {
                    Log.i("Response ", "Success ");
                    // The dialog opened just before queueing is closed on success and on error
                    // alike.
                    progress.dismissProgress(pDialog);
                    // The CollisionID, the local save and the success message are kept only when
                    // the result code is 0.
                    if (response.getResultCode() == 0) {
                        SharedDataUtils.savePreferences(mContext, "CollisionID", response.getCollisionID());
                        storeAdditionInfoToLocalDb(response);
                        DealershipApplication.showSnackBar(getActivity(), root,"Successfully Sent the Collision Report to Collision Center");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Nothing is saved locally when the request fails; a non-null error also shows
                    // a network snackbar.
                    progress.dismissProgress(pDialog);
                    Log.i("Additional response", "error");
                    if (error != null) {
                        DealershipApplication.showSnackBar(mContext, root,"Network issue please try after some time");
                    }
                }
            }, null);
            // Shown before the request is queued, so the listeners always have a dialog to
            // dismiss.
            pDialog=progress.showProgress();
            // The tag groups this request in the shared application queue.
            DealershipApplication.getInstance().addToRequestQueue(instance, "additional_category");
        } catch (JSONException ex) {
            Log.i("", "Addition page Exception : " + ex);
        }
    }

    /**
     * Loads the record by idValue, overwrites the witness and notes fields with the trimmed
     * values, and adds the server's collision id when a response is given.
     */
    private void storeAdditionInfoToLocalDb(ProfileResponse response) {
        DBAccident accident = databaseManager.getAccidentById(idValue);
        accident.setCollision_witness_1_name(witness1NameValue);
        accident.setCollision_witness_1_contact(witness1PhoneValue);
        accident.setCollision_witness_2_name(witness2NameValue);
        accident.setCollision_witness_2_contact(witness2PhoneValue);
        accident.setCollision_notes(notesValue);
        // A null response, as from sendEmail, leaves whatever collision id the record already
        // holds.
        if (response != null) {
            accident.setCollision_id((long) response.getCollisionID());
        }
        // An id of -1 inserts a new row; any other id is set on the object and updates the
        // existing row.
        if (idValue != -1) {
            accident.setId(idValue);
            databaseManager.updateAccidentIfo(accident);
        } else {
            databaseManager.insertAccidentInfo(accident);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A field's error is cleared only while it holds text; leaving a field empty keeps its
        // current error state.
        switch (v.getId()) {
            case R.id.witness_1_name:
                if (etWitness1Name.getText().length() > 0)
                    tiWitness1NameError.setErrorEnabled(false);
                break;
            case R.id.witness_1_phone:
                if (etWitness1Phone.getText().length() > 0)
                    tiWitness1PhoneError.setErrorEnabled(false);
                break;
            case R.id.witness_2_name:
                if (etWitness2Name.getText().length() > 0)
                    tiWitness2NameError.setErrorEnabled(false);
                break;
            case R.id.witness_2_phone:
                if (etWitness2Phone.getText().length() > 0)
                    tiWitness2PhoneError.setErrorEnabled(false);
                break;
        }
    }

    /**
     * Attachment paths kept between sendEmail calls, along with the record that was last loaded.
     */
    String image1, image2, image3, image4, image5;
    DBAccident dbAccidents;
}

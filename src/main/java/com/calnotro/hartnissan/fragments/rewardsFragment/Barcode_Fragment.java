/*
 * Collects a rewards card holder's first and last name, vehicle make, model, year and barcode
 * number, checks them, and registers them with a remote web service before keeping a local copy.
 * onCreateView wires the form. When the arguments ask for "Edit", it also fills the form from the
 * stored reward whose id is passed. The button runs validation, which on success calls
 * callRewardsAPI; that call's success callback then runs storeInLocalDB to insert or update the
 * local row and leave the screen. The s_ fields hold a trimmed snapshot of the inputs shared by
 * validation and the request builder, and Id, zero unless editing, picks an update over an insert
 * locally and adds the server id to update requests. encodeAsBitmap turns text into a black and
 * white barcode image for generatebarcode.
 */
package com.calnotro.hartnissan.fragments.rewardsFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBRewards;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseRewardsManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.CardDetails;
import com.calnotro.hartnissan.model.RewardsResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.StringOperationsUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the focus listener of all six inputs, so one onFocusChange routes each
 * field's focus change to its own handler.
 */
public class Barcode_Fragment extends Fragment implements View.OnFocusChangeListener {

    /**
     * Opaque ARGB colours that encodeAsBitmap uses for set and unset barcode modules.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Captured in onCreateView; toasts, connectivity checks and keyboard hiding reach the system
     * through it or its application context.
     */
    private Activity activity;
    private ConstraintLayout rootLayout;

    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout makeLayout;
    private TextInputLayout modelLayout;
    private TextInputLayout yearLayout;
    private TextInputLayout barcodeLayout;

    /**
     * Created for each request; the callbacks dismiss whichever dialog this field holds when they
     * run.
     */
    private Dialog pDialog;
    private Progress progress;

    private StringOperationsUtils strop;

    ImageView barcode_image;
    TextView  tv_barCodeNumber, tv_firstName, tv_lastName, tv_make, tv_model, tv_year;
    EditText barcode_number,et_firstName, et_lastName, et_make, et_model, et_year;
    /**
     * editArgument holds the "edit" argument. The s_ strings are the trimmed snapshot filled by
     * setInputDataOnLocalString and sent by callRewardsAPI.
     */
    String editArgument,s_firstName, s_lastName, s_make, s_model, s_year, barCodeNumber;
    Button generatebarcode;

    private View rootView;

    private IDatabaseRewardsManager databaseManager;
    private CardDetails cardDetails;
    private List<DBRewards> dbRewards;
    private String currentLocation,s_barcodeNumber;
    /**
     * Row id of the reward being edited, read from the "id" argument with default 0. It stays 0
     * for a new reward, and storeInLocalDB and callRewardsAPI both test it against 0.
     */
    long Id;
    private Context context;

   public Barcode_Fragment() {
       Log.i("Constructor","Empty");
   }
    /**
     * Returns "UTF-8" as soon as any character lies above 0xFF, beyond the single-byte range.
     * Otherwise it returns null so the writer keeps its default character set; a digits-only
     * barcode such as "6272501234" gives null.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.barcode_fragment, container, false);
        activity = getActivity();
        // The application context, rather than the activity, serves the preferences, the database
        // and the input method service below.
        context=activity.getApplicationContext();
        // Stored location name, default empty, sent as "location" in every request.
        currentLocation= SharedDataUtils.getPreferences(context,"locationname","");
        databaseManager= DatabaseManager.getInstance(context);
        progress = new Progress(activity);
        rootLayout = rootView.findViewById(R.id.constraint_layout);
        tv_barCodeNumber=rootView .findViewById(R.id.barcodenum_txt);
        tv_firstName=rootView.findViewById(R.id.first_name);
        tv_lastName=rootView.findViewById(R.id.last_name);
        tv_make=rootView.findViewById(R.id.make_txt);
        tv_model=rootView.findViewById(R.id.model_txt);
        tv_year=rootView.findViewById(R.id.year_txt);
        et_firstName=rootView.findViewById(R.id.bc_firstname);
        et_lastName=rootView.findViewById(R.id.bc_lastname);
        et_make=rootView.findViewById(R.id.bc_make);
        et_model=rootView.findViewById(R.id.bc_model);
        et_year=rootView.findViewById(R.id.bc_year);
        barcode_number=rootView .findViewById(R.id.barcode);
        barcode_image=rootView .findViewById(R.id.barcode_img);
        generatebarcode=rootView .findViewById(R.id.btn_generatebar);
        firstNameLayout=rootView.findViewById(R.id.first_name_layout);
        lastNameLayout=rootView.findViewById(R.id.last_name_layout);
        makeLayout=rootView.findViewById(R.id.make_layout);
        modelLayout=rootView.findViewById(R.id.model_layout);
        yearLayout=rootView.findViewById(R.id.year_layout);
        barcodeLayout=rootView.findViewById(R.id.barcode_numlayout);

        et_firstName.setOnFocusChangeListener(this);
        et_lastName.setOnFocusChangeListener(this);
        et_make.setOnFocusChangeListener(this);
        et_model.setOnFocusChangeListener(this);
        et_year.setOnFocusChangeListener(this);
        barcode_number.setOnFocusChangeListener(this);
        // The field starts with the fixed prefix and the cursor placed after it, so typing appends
        // digits.
        barcode_number.setText("627250");
        Selection.setSelection(barcode_number.getText(), barcode_number.getText().length());
        // Keep the fixed barcode prefix in place
        barcode_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that breaks the prefix, such as deleting its last digit to leave
                // "62725", resets the whole field to the bare prefix. setText re-enters this
                // method, but the new text passes the check, so it does not loop.
                if (!s.toString().startsWith("627250")) {
                    barcode_number.setText("627250");
                    Selection.setSelection(barcode_number.getText(), barcode_number.getText().length());

                }
            }
        });
        // Arguments are optional; with none, the screen adds a new reward and Id stays 0.
        Bundle args = getArguments();
        if (args != null) {
            editArgument = args.getString("edit");

            // In edit mode the button reads "Save" and the form is filled from the stored row.
            // This runs after the watcher is attached, so a stored barcode lacking the prefix is
            // replaced by the prefix alone.
            if (editArgument.equalsIgnoreCase("Edit")) {
                generatebarcode.setText("Save");
                Id=args.getLong("id",0);
                fillFormFromReward(Id);

            }
        }


        cardDetails=new CardDetails();
        dbRewards=new ArrayList<>();
        strop=new StringOperationsUtils();
        generatebarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only validates; the network call and the local save follow from
                // validation once every field passes.
                validation();
            }
        });

        return rootView;
    }
    /**
     * Loads the row by id and copies its fields into the inputs; concatenating with "" turns each
     * value into a string for setText.
     */
    public void fillFormFromReward(long id) {

        DBRewards dbRewards=databaseManager.getRewardById(id);
        et_firstName.setText(""+dbRewards.getFirstname());
        et_lastName.setText(""+dbRewards.getLastname());
        et_make.setText(""+dbRewards.getMake());
        et_model.setText(""+dbRewards.getModel());
        et_year.setText(""+dbRewards.getYear());
        barcode_number.setText(""+dbRewards.getBarcodenumber());
    }
    /**
     * Hides the keyboard, then snapshots the trimmed inputs into the s_ fields; validation checks
     * them and callRewardsAPI sends them.
     */
    public void setInputDataOnLocalString() {
        hideSoftKeyboard();
        s_firstName = et_firstName.getText().toString().trim();
        s_lastName = et_lastName.getText().toString().trim();
        s_make = et_make.getText().toString().trim();
        s_model = et_model.getText().toString().trim();
        s_year = et_year.getText().toString().trim();
        s_barcodeNumber=barcode_number.getText().toString().trim();
    }
    /**
     * Runs only after the server accepted the request. It loads the edited row, or builds a new
     * one when none is found, then copies the current form values plus the server-issued barcodeId
     * into it before writing.
     */
    public void storeInLocalDB(String barcodeId)
    {
        DBRewards dbRewards=databaseManager.getRewardById(Id);
        if(dbRewards==null)
            dbRewards=new DBRewards();

        dbRewards.setFirstname(et_firstName.getText().toString().trim());
        dbRewards.setLastname(et_lastName.getText().toString().trim());
        dbRewards.setBarcodenumber(barcode_number.getText().toString().trim());
        dbRewards.setMake(et_make.getText().toString().trim());
        dbRewards.setModel(et_model.getText().toString().trim());
        dbRewards.setYear(et_year.getText().toString().trim());
        dbRewards.setBarcodeId(barcodeId);


        // A new row is written only while fewer than 5 rewards are stored; an edit always updates
        // its row. Otherwise nothing is saved locally, but the screen still closes below.
        if(Id!=0 || databaseManager.listRewards()!=null && databaseManager.listRewards().size()<5) {
            if (Id!=0)
                databaseManager.updateRewardInfo(dbRewards);
            else
                databaseManager.insertRewardInfo(dbRewards);
        }
        // Leaves this screen whether or not a row was written, returning to the previous back
        // stack entry.
        getFragmentManager().popBackStack();
    }
    /**
     * Draws the current barcode text as a Code 128 image, requested at 850 by 150 pixels, and
     * copies each input into its matching label. An encoding error is only printed, leaving the
     * previous image; an empty barcode skips drawing but still fills the labels.
     */
    public  void generatebarcode()
    {
        barcodeLayout.setErrorEnabled(false);
        if(!barcode_number.getText().toString().isEmpty()) {
            tv_barCodeNumber.setText(barcode_number.getText().toString());
            try {
                bitmap = encodeAsBitmap(barcode_number.getText().toString(), BarcodeFormat.CODE_128, 850, 150);
                barcode_image.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        tv_barCodeNumber.setText(barcode_number.getText().toString());
        tv_firstName.setText(et_firstName.getText().toString());
        tv_lastName.setText(et_lastName.getText().toString());
        tv_make.setText(et_make.getText().toString());
        tv_model.setText(et_model.getText().toString());
        tv_year.setText(et_year.getText().toString());
    }

    /**
     * Checks the fields in a fixed order: first name, last name, make, model, year, then barcode.
     * The first failing field gets an error and focus and no later check runs, so each press sets
     * at most one new error.
     */
    private void validation() {

        setInputDataOnLocalString();
        //setting currentYear
        int currentYear= Calendar.getInstance().get(Calendar.YEAR);

        if (s_firstName != null && !s_firstName.isEmpty()) {
            // Each name, make and model is rejected when Utils.isNumeric accepts it, and also when
            // it is empty, in the matching else branch further down.
            if (Utils.isNumeric(s_firstName)) {
                firstNameLayout.setErrorEnabled(true);
                firstNameLayout.setError(getResources().getString(R.string.invalid_fname_msg));
                firstNameLayout.requestFocus();
            } else if (s_lastName != null && !s_lastName.isEmpty()) {
                if (Utils.isNumeric(s_lastName)) {

                    lastNameLayout.setErrorEnabled(true);
                    lastNameLayout.setError(getResources().getString(R.string.invalid_lname_msg));
                    lastNameLayout.requestFocus();
                } else {
                    if (s_make != null && !s_make.isEmpty()) {
                        if (Utils.isNumeric(s_make)) {

                            makeLayout.setErrorEnabled(true);
                            makeLayout.setError(getResources().getString(R.string.make_error));
                            makeLayout.requestFocus();

                        } else {
                            if (s_model != null && !s_model.isEmpty()) {
                                if (Utils.isNumeric(s_model)) {

                                    modelLayout.setErrorEnabled(true);
                                    modelLayout.setError(getResources().getString(R.string.model_error));
                                    modelLayout.requestFocus();
                                } else {

                                    if (s_year != null && !s_year.isEmpty()) {

                                        // The year must be exactly four characters and not "0000":
                                        // "99" and "20190" fail, while "2019" passes.
                                        if (s_year.length() != 4 || s_year.equalsIgnoreCase("0000")) {

                                            yearLayout.setErrorEnabled(true);
                                            yearLayout.setError(getResources().getString(R.string.years_error_msg));
                                            yearLayout.requestFocus();
                                        } else  {
                                            // Only lengths 6 to 18 fail here. Because the watcher
                                            // keeps the six-character prefix, the length does not
                                            // drop below 6, so the bare prefix "627250" fails and
                                            // 19 or more characters pass.
                                            if((barcode_number.getText().length()>5)&&(barcode_number.getText().length()<19)){
                                                barcodeLayout.setErrorEnabled(true);
                                                barcodeLayout.setError("Enter the Barcode Number(i.e Minimum 19 digits)");
                                                barcodeLayout.requestFocus();

                                            }else{
                                                // The snapshot is taken again just before the
                                                // request, within the same click.
                                                setInputDataOnLocalString();
                                                // The server is contacted first and the local
                                                // database only on its success, so without a
                                                // connection nothing is saved and a toast is shown
                                                // instead.
                                                if (DealershipApplication.isConnection(activity.getApplicationContext())) {

                                                    //Call Rewards API for Insert/Update
                                                    if (!TextUtils.isEmpty(editArgument)&&editArgument.equalsIgnoreCase("Edit"))
                                                        callRewardsAPI("update");
                                                    else
                                                        callRewardsAPI("insert");

                                                } else {
                                                    Toast.makeText(activity.getApplicationContext(), "Internet Connection is Required for Updating/saving the Rewards", Toast.LENGTH_SHORT).show();
                                                }

                                            }

                                        }

                                    } else {

                                        yearLayout.setErrorEnabled(true);
                                        yearLayout.setError("Enter the Year");
                                        yearLayout.requestFocus();
                                    }
                                }
                            } else {
                                modelLayout.setErrorEnabled(true);
                                modelLayout.setError("Enter the Model");
                                modelLayout.requestFocus();
                            }
                        }
                    } else {
                        makeLayout.setErrorEnabled(true);
                        makeLayout.setError("Enter the Make");
                        makeLayout.requestFocus();
                    }
                }
            } else {

                lastNameLayout.setErrorEnabled(true);
                lastNameLayout.setError(getResources().getString(R.string.invalid_lname));
                lastNameLayout.requestFocus();
            }
        } else {

            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getResources().getString(R.string.invalid_fname));
            firstNameLayout.requestFocus();
        }
    }

    /**
     * Sends the snapshot as one JSON object, URL-encoded into the json query parameter of a GET
     * request on the application's Volley queue. The response is parsed into RewardsResponse, and
     * the callbacks run later on the main thread, after this method has returned.
     */
    private void callRewardsAPI(final String action)
    {
        // Tapping outside does not close the dialog, so it stays up until a callback or the JSON
        // catch dismisses it.
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(false);
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("webservice", "registerRewardsDetails");
            jsonObject.put("firstname", s_firstName);
            jsonObject.put("lastname", s_lastName);
            jsonObject.put("make",s_make);
            jsonObject.put("model", s_model);
            jsonObject.put("year", s_year);
            jsonObject.put("location", currentLocation);
            jsonObject.put("barcode",s_barcodeNumber);
            // customerId comes from preferences with default 0, so a missing user id is sent as 0.
            jsonObject.put("customerId", SharedDataUtils.getPreferences(context,"user_id",0));
            // Only an update of a stored row carries "id", the server id that an earlier
            // storeInLocalDB saved; when that row has no barcodeId, the update is sent without it.
            if(action.equals("update")&&Id!=0)
            {
                DBRewards dbRewards=databaseManager.getRewardById(Id);
                if(dbRewards!=null&&dbRewards.getBarcodeId()!=null)
                    jsonObject.put("id",dbRewards.getBarcodeId());
            }

            // Uri.encode escapes the JSON text, including braces, quotes and spaces, so the whole
            // object travels as one query value.
            String mRequestURL = "https://api.service.example/api/WebserviceMasterController.php?db_name=HNRewards&json=" + Uri.encode(jsonObject.toString());
            mRequestURL = mRequestURL.replaceAll(" ", "%20");


            GsonRequest<RewardsResponse> myReq = new GsonRequest<>(Request.Method.GET, mRequestURL, RewardsResponse.class, null, new Response.Listener<RewardsResponse>() {
                @Override
                public void onResponse(RewardsResponse response) {

                    // Only the exact result code "success" counts. Any other code goes to the else
                    // branch, which shows the server's message, or a fixed text when that message
                    // is empty.
                    if (response.getResultcode().equals("success")) {

                        Toast.makeText(activity.getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        // storeInLocalDB pops the back stack before the progress dialog is
                        // dismissed on the next line.
                        storeInLocalDB(response.getId());
                        progress.dismissProgress(pDialog);

                    } else {
                        progress.dismissProgress(pDialog);
                        if(!response.getMessage().equals(""))
                            Toast.makeText(activity.getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(activity.getApplicationContext(), "Unable to Save/Update Something Isn't Right!", Toast.LENGTH_SHORT).show();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures end here: the dialog closes and nothing is stored
                    // locally.
                    progress.dismissProgress(pDialog);

                    Log.i("response", "error");

                    if (error != null)
                        Toast.makeText(activity.getApplicationContext(), "Unable to Generate BarCode. Something isn't right!", Toast.LENGTH_LONG).show();
                }
            }, null);
            DealershipApplication.getInstance().addToRequestQueue(myReq, "user_profile_category");

        } catch (JSONException e) {

            // A failed put lands here before any request is queued, so only the dialog opened
            // above needs closing.
            progress.dismissProgress(pDialog);
            e.printStackTrace();
        }
    }
    /**
     * Holds the last image made by generatebarcode.
     */
    private Bitmap bitmap;
    /**
     * Returns null for null text or for a format the writer rejects. Otherwise it converts the
     * writer's bit matrix into an ARGB_8888 bitmap whose size is the matrix's own width and
     * height.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        if (contents == null) {
            return null;
        }
        // Hints stay null unless some character needs UTF-8, leaving the writer on its default
        // character set.
        Map<EncodeHintType,Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are stored row by row, with pixel (x, y) at index y * width + x; in an 850-wide
        // matrix, (3, 2) lands at 2 * 850 + 3 = 1703.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // A set module becomes black and a clear one white.
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array holds the rows back to back without
        // padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every input registered in onCreateView reaches this switch. The barcode field has no
        // case of its own, so it falls to default.
        switch (v.getId()) {
            case R.id.bc_firstname: {
                firstnameOnFocus(hasFocus);
                break;
            }
            case R.id.bc_lastname: {
                lastnameOnFocus(hasFocus);
                break;
            }
            case R.id.bc_make: {
                makeOnFocus(hasFocus);
                break;
            }case R.id.bc_model: {
                modelOnFocus(hasFocus);
                break;
            }case R.id.bc_year: {
                yearOnFocus(hasFocus);
                break;
            }
            default:
                barcodeOnFocus(hasFocus);
                break;
        }

    }


    /**
     * When the field loses focus with text present, the text is set to itself and the layout's
     * error is cleared. A corrected field therefore drops its message once the user leaves it,
     * while an empty field keeps its error. The make, model, year and last name handlers follow
     * the same rule.
     */
    private void firstnameOnFocus(boolean hasFocus) {
        if (!hasFocus) {
            if (!et_firstName.getText().toString().isEmpty()) {
                et_firstName.setText(et_firstName.getText().toString());
                firstNameLayout.setErrorEnabled(false);
            }
        }
    }
    private void lastnameOnFocus(boolean hasFocus) {
        if (!hasFocus) {
            if (!et_lastName.getText().toString().isEmpty()) {
                et_lastName.setText(et_lastName.getText().toString());
                lastNameLayout.setErrorEnabled(false);
            }

        }
    }
    private void makeOnFocus(boolean hasFocus) {
        if (!hasFocus) {
            if (!et_make.getText().toString().isEmpty()) {
                et_make.setText(et_make.getText().toString());
                makeLayout.setErrorEnabled(false);
            }
        }
    }

    private void modelOnFocus(boolean hasFocus) {
        if (!hasFocus) {
            if(!et_model.getText().toString().isEmpty()) {
                et_model.setText(et_model.getText().toString());
                modelLayout.setErrorEnabled(false);
            }
        }

    }
    private void yearOnFocus(boolean hasFocus) {
        if (!hasFocus) {
            if (!et_year.getText().toString().isEmpty()) {
                et_year.setText(et_year.getText().toString());
                yearLayout.setErrorEnabled(false);
            }


        }
    }

    /**
     * Unlike the other handlers, this one clears the barcode error on focus loss only when the
     * text has 19 or more characters, the length validation accepts.
     */
    private void barcodeOnFocus(boolean hasFocus) {
        if (!hasFocus) {

            if (!((barcode_number.getText().length()<19))) {

                barcode_number.setText(barcode_number.getText().toString());
                barcodeLayout.setErrorEnabled(false);

            }

        }

    }
    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideSoftKeyboard()
    {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    @Override
    public void onResume() {
        // Reports this screen's name and class through DealershipApplication each time the
        // fragment resumes, before the base class call.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Add Barcode Screen", getClass().getSimpleName());
        super.onResume();
    }
}

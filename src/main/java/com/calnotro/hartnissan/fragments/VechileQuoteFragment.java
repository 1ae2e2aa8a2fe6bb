/*
 * Collects a vehicle quote request: the user picks one of the locally stored vehicles from a
 * spinner, confirms or edits its mileage, and taps the check button. Spinner labels are built from
 * the vehicle table and mapped back to a make, which is used both to prefill mileage on selection
 * and to look up make, model and year when sending. Sending is a Volley GET whose query carries
 * URL-encoded JSON built from the stored user profile and the chosen vehicle, with a progress
 * dialog shown until either listener dismisses it. A zero result code leads to a thank-you dialog
 * that closes the screen.
 */
package com.calnotro.hartnissan.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.Widget.NumFormats;
import com.calnotro.hartnissan.adapter.CommonAdapter;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class VechileQuoteFragment extends Fragment implements View.OnClickListener {
    LinearLayout root;
    EditText millage, model, address;
    private Context mContext;
    TextInputLayout milageError, modelError;
    String userf_name;
    private Activity activity;
    private View rootView;
    private Spinner vehicle;
    CommonAdapter vehicleAdapter;
    private LinkedHashMap<String, String> vehicleSpinnerModel;

    private Progress progress;
    private Dialog pDialog;

    private Button chekVechile;

    private IDatabaseManager databaseVechileManager;
    private List<DBVehicle> dbVehicle;

    private String mileage_value;
    private String mileage_string;

    private int userId;
    private DBUser user;
    private NumFormats numFormat;

    public static VechileQuoteFragment createInstance() {
        return new VechileQuoteFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vechile_quote_fragment, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        // Stored user id, 0 when absent; initViews uses it to load the user whose profile fills
        // the request.
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        getActivity().setTitle(getResources().getString(R.string.my_quote));
        initViews();
        return rootView;
    }

    private void initViews() {
        root = rootView.findViewById(R.id.vehicleQuoteRootLayout);
        vehicle = rootView.findViewById(R.id.vechile_spinner);
        millage = rootView.findViewById(R.id.milageEdit);
        model = rootView.findViewById(R.id.modelEdit);
        address = rootView.findViewById(R.id.milageEdit);
        milageError = rootView.findViewById(R.id.millageError);
        modelError = rootView.findViewById(R.id.modelerror);
        chekVechile = rootView.findViewById(R.id.chkBtn);
        databaseVechileManager = DatabaseManager.getInstance(mContext);
        user = databaseVechileManager.getByUserId(userId);
        getActivity().setTitle(getResources().getString(R.string.my_quote));
        milageError.setErrorEnabled(false);
        numFormat = new NumFormats();
        // On losing focus the text is normalised: commas and the "Km" suffix are stripped and the
        // rest is trimmed before going to NumFormats.numberWithCommas. For example "12,345 Km"
        // becomes "12345" before formatting, so leaving the field again does not stack separators.
        millage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    millage.setText(numFormat.numberWithCommas(millage.getText().toString().replace(",", "").replace("Km", "").trim()));
                }
            }
        });
        // Index 0 is the placeholder entry and vehicles follow in listVehicle order, so spinner
        // position i matches dbVehicle index i-1. The map goes from the "make model" label to the
        // make alone; two vehicles with the same label share one map entry while both still appear
        // in the spinner.
        List<String> spinnerArray = new ArrayList<>();
        dbVehicle = databaseVechileManager.listVehicle();
        spinnerArray.add(getResources().getString(R.string.add_vehicle_1));
        vehicleSpinnerModel = new LinkedHashMap<>();
        for (int i = 0; i < dbVehicle.size(); i++) {
            spinnerArray.add(dbVehicle.get(i).getVehicle_profile_make() + " " + dbVehicle.get(i).getVehicle_profile_model());
            vehicleSpinnerModel.put(dbVehicle.get(i).getVehicle_profile_make() + " " + dbVehicle.get(i).getVehicle_profile_model(), dbVehicle.get(i).getVehicle_profile_make());
        }
        vehicleAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, spinnerArray);
        vehicle.setAdapter(vehicleAdapter);
        chekVechile.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(activity, "Vehicle Quote Screen", getClass().getSimpleName());
        // The listener is installed on each resume, replacing the one set before.
        vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (vehicle.getSelectedItemPosition() != 0) {
                    // The selected label is mapped to its make and the vehicles with that make are
                    // fetched; the first one's stored mileage fills the field.
                    List<DBVehicle> vehicleList = databaseVechileManager.getVehicleByItem(vehicleSpinnerModel.get(vehicle.getSelectedItem().toString()));
                    if (!vehicleList.isEmpty() && vehicleList.size() > 0) {
                        // A stored "12,345" has its commas removed, is parsed as 12345 and is
                        // formatted by the ###,### pattern back to "12,345". The stored value must
                        // hold only digits and commas for parseLong to accept it.
                        DecimalFormat formatter = new DecimalFormat("###,###");
                        // The vehicle form stores the mileage as typed, commas included.
                        String formattedMileage = formatter.format(Long.parseLong(vehicleList.get(0).getVehicle_profile_mileage().replace(",", "")));
                        millage.setText(formattedMileage);
                    }
                } else {
                    // Choosing the placeholder clears the mileage.
                    millage.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Offline, only a snackbar is shown and nothing is validated or sent.
        if (DealershipApplication.isConnection(mContext)) {
            validateDataAndStoreToServer();
        } else {
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));
        }
    }

    private void validateDataAndStoreToServer() {
        milageError.setErrorEnabled(false);
        // Checks run in order and stop at the first failure: placeholder still selected, then
        // mileage empty after trimming. The request is built only when both pass.
        if (vehicle.getSelectedItem().equals(getResources().getString(R.string.add_vehicle_1))) {
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.select_vechile));

        } else if (TextUtils.isEmpty(millage.getText().toString().trim())) {
            milageError.setErrorEnabled(true);
            milageError.setError(getResources().getString(R.string.mileage));
            milageError.requestFocus();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("webservice", "SubmitQuoteRequest");
                jsonObject.put("dealerId", getResources().getString(R.string.dealer_id));

                // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded and are
                // joined month-day-year, so month index 0 and day 7 give "1-7-" followed by the
                // year.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                month = month + 1;
                String date = month + "-" + day + "-" + year;
                // The same make lookup as on selection, repeated at send time.
                List<DBVehicle> vehicleList = databaseVechileManager.getVehicleByItem(vehicleSpinnerModel.get(vehicle.getSelectedItem().toString()));
                jsonObject.put("userId", userId);
                jsonObject.put("date", date);
                jsonObject.put("firstName", user.getPersonal_profile_first_name());
                jsonObject.put("lastName", user.getPersonal_profile_last_name());
                jsonObject.put("phoneNumber", user.getPersonal_profile_mobile());
                jsonObject.put("email", user.getPersonal_profile_email());
                // When no vehicle matches the make, each vehicle field is sent as an empty string
                // instead of being left out, so both branches produce the same keys.
                if (!vehicleList.isEmpty()) {
                    jsonObject.put("make", vehicleList.get(0).getVehicle_profile_make());
                    jsonObject.put("model", vehicleList.get(0).getVehicle_profile_model());
                    jsonObject.put("year", vehicleList.get(0).getVehicle_profile_year());
                    // Mileage is sent as the field's text, so commas from the formatting above are
                    // sent too.
                    jsonObject.put("mileage", millage.getText().toString());
                    jsonObject.put("location", "");
                } else {
                    jsonObject.put("make", "");
                    jsonObject.put("model", "");
                    jsonObject.put("year", "");
                    jsonObject.put("mileage", "");
                    jsonObject.put("location", "");
                }
                String json = jsonObject.toString();
                // The whole JSON string is URL-encoded because it travels as the json query
                // parameter of a GET, so braces and quotes become percent escapes.
                json = URLEncoder.encode(json, "UTF-8");
                String url = "https://uat.quotes.example/api/WebserviceMasterController.php?db_name=" + SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "") + "&json=" + json;
                Log.i("URl :: ", url);
                GsonRequest<ProfileResponse> gsonRequest = new GsonRequest<ProfileResponse>(Request.Method.GET, url, ProfileResponse.class, null,
                        new Response.Listener<ProfileResponse>() {
                            @Override
                            public void onResponse(ProfileResponse response) {
                                Log.i("Response ", "Success ");
                                progress.dismissProgress(pDialog);
                                // isAdded stops the dialog from showing after the fragment is
                                // detached. A non-zero result code dismisses the progress dialog
                                // and shows nothing else.
                                if (isAdded() && response.getResultCode() == 0) {
                                    showThankyou();
                                }


                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismissProgress(pDialog);
                        Log.i("response", "error");
                        if (error != null) {
                            DealershipApplication.showSnackBar(mContext, root, "Network issue please try after some time");
                        }
                    }
                }, null);
                // The dialog is assigned before the request is queued. Volley delivers both
                // listeners on the main thread after this method returns, so they dismiss this
                // dialog.
                pDialog = progress.showProgress();
                DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "vehicle_quote");
            } catch (Exception e) {
                // Failures while building or encoding the JSON happen before the dialog is shown;
                // they are only logged and nothing is sent.
                Log.i("", "" + e);
            }
        }

    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out: it closes the dialog and runs the
     * activity's back handling to leave the quote screen. The title uses the first name stored in
     * preferences, which is empty when absent.
     */
    private void showThankyou() {
        String userf_name = SharedDataUtils.getPreferences(mContext, "f_name", "");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                getActivity(), R.style.MyDialogTheme);
        dialogBuilder.setTitle("Thank You " + userf_name + "! \uD83D\uDE03");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(getResources().getString(R.string.thankyou_quote_vechile));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                activity.onBackPressed();
            }
        });

        dialogBuilder.create().show();

    }

}

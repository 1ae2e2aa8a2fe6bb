/*
 * Collects service feedback for one of the user's saved vehicles and sends it to the dealership
 * backend as a single GET request. initView builds the form: vehicle names from the local
 * database, four rows of five rating radio buttons, and date and time fields filled by picker
 * dialogs. Radio clicks go through onClick and a chain of helper switches that record the chosen
 * index per category in rate. Submit checks connectivity, then saveDatas builds the JSON,
 * URL-encodes it into the query string and shows a thank-you dialog on success. From that dialog,
 * updateFields resets the form.
 */
package com.calnotro.hartnissan.fragments.servicefragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.CommonAdapter;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    View rootView;
    private Progress progress;
    private Button save;
    private EditText etComments, etService, etServiceTime;
    /**
     * Word scale sent to the server; position 0 is the lowest and 4 the highest, so each entry of
     * rate must stay in 0..4.
     */
    private String[] rating = {"Very Poor", "Poor", "Average", "Good", "Excellent"};
    // Indices into rating: courtesy, quality, timeline, overall.
    private int[] rate = {0, 0, 0, 0};
    private String token;
    private String email;
    private RadioButton rbCourtesyRating1, rbCourtesyRating2, rbCourtesyRating3, rbCourtesyRating4, rbCourtesyRating5;
    private RadioButton rbQualityRating1, rbQualityRating2, rbQualityRating3, rbQualityRating4, rbQualityRating5;
    private RadioButton rbTimelineRating1, rbTimelineRating2, rbTimelineRating3, rbTimelineRating4, rbTimelineRating5;
    private RadioButton rbOverAllRating1, rbOverAllRating2, rbOverAllRating3, rbOverAllRating4, rbOverAllRating5;
    Spinner spinner, locationSpinner;
    private List<DBVehicle> dbVehicle;
    private String model, year;
    private Dialog pDialog;
    TextInputLayout commentsError;
    private String commentsValue;
    private CommonAdapter commonAdapter;
    private CommonAdapter locationAdapter;
   Activity activity;
    private IDatabaseManager databaseVehicleManager;
    private String vehicleType;
    private int userId;
    String date, time;
    RelativeLayout feedbackRoot;
    private Button btnCalender, btnCalenderTime;
    DatePickerDialog.OnDateSetListener dateListener;
    TimePickerDialog.OnTimeSetListener timeListener;
    Context mContext;

    /**
     * Returns a new fragment with no arguments; it is an instance method, so the caller needs an
     * existing instance to call it.
     */
    public FeedbackFragment createInstance() {
        return new FeedbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_fragment, container, false);
        // activity and mContext must be set before initView, which reads preferences through
        // mContext and lists vehicles through databaseVehicleManager.
        activity = getActivity();
        mContext = activity.getApplicationContext();
        databaseVehicleManager = DatabaseManager.getInstance(activity.getApplicationContext());
        progress = new Progress(activity);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        // Screen logging runs before super.onResume(); the back-stack log below only reads state
        // and changes nothing.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Feedback Screen", getClass().getSimpleName());
        super.onResume();
        final FragmentManager fm = getFragmentManager();
        // The check avoids getBackStackEntryAt on an empty stack, since index count - 1 would be
        // -1.
        if (fm != null && fm.getBackStackEntryCount() >= 1)
            Log.i("TOP ON BACK STACK", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }

    /**
     * Reads the session values, binds every view and listener, and seeds the vehicle list, date,
     * time and ratings; onCreateView calls it once per view creation.
     */
    private void initView() {
        token = SharedDataUtils.getPreferences(mContext, "access_token_app", null);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        etComments = rootView.findViewById(R.id.instructionEdit);
        save = rootView.findViewById(R.id.submit);
        save.setOnClickListener(this);
        // Every category starts at index 4 ("Excellent"), the same state that updateFields
        // restores after a submission.
        rate[0] = 4;
        rate[1] = 4;
        rate[2] = 4;
        rate[3] = 4;
        email = SharedDataUtils.getPreferences(mContext, "email", null);
        spinner = rootView.findViewById(R.id.toolbar_spinner);
        locationSpinner = rootView.findViewById(R.id.location_spinner);
        // The location spinner stays hidden; updateFields still resets its selection.
        locationSpinner.setVisibility(View.GONE);
        rbCourtesyRating1 = rootView.findViewById(R.id.status_btn_1);
        rbCourtesyRating2 = rootView.findViewById(R.id.status_btn_2);
        rbCourtesyRating3 = rootView.findViewById(R.id.status_btn_3);
        rbCourtesyRating4 = rootView.findViewById(R.id.status_btn_4);
        rbCourtesyRating5 = rootView.findViewById(R.id.status_btn_5);
        rbCourtesyRating1.setOnClickListener(this);
        rbCourtesyRating2.setOnClickListener(this);
        rbCourtesyRating3.setOnClickListener(this);
        rbCourtesyRating4.setOnClickListener(this);
        rbCourtesyRating5.setOnClickListener(this);
        rbQualityRating1 = rootView.findViewById(R.id.status_two_1);
        rbQualityRating2 = rootView.findViewById(R.id.status_two_2);
        rbQualityRating3 = rootView.findViewById(R.id.status_two_3);
        rbQualityRating4 = rootView.findViewById(R.id.status_two_4);
        rbQualityRating5 = rootView.findViewById(R.id.status_two_5);
        rbQualityRating1.setOnClickListener(this);
        rbQualityRating2.setOnClickListener(this);
        rbQualityRating3.setOnClickListener(this);
        rbQualityRating4.setOnClickListener(this);
        rbQualityRating5.setOnClickListener(this);
        rbTimelineRating1 = rootView.findViewById(R.id.status_three_1);
        rbTimelineRating2 = rootView.findViewById(R.id.status_three_2);
        rbTimelineRating3 = rootView.findViewById(R.id.status_three_3);
        rbTimelineRating4 = rootView.findViewById(R.id.status_three_4);
        rbTimelineRating5 = rootView.findViewById(R.id.status_three_5);
        rbTimelineRating1.setOnClickListener(this);
        rbTimelineRating2.setOnClickListener(this);
        rbTimelineRating3.setOnClickListener(this);
        rbTimelineRating4.setOnClickListener(this);
        rbTimelineRating5.setOnClickListener(this);
        rbOverAllRating1 = rootView.findViewById(R.id.status_four_1);
        rbOverAllRating2 = rootView.findViewById(R.id.status_four_2);
        rbOverAllRating3 = rootView.findViewById(R.id.status_four_3);
        rbOverAllRating4 = rootView.findViewById(R.id.status_four_4);
        rbOverAllRating5 = rootView.findViewById(R.id.status_four_5);
        rbOverAllRating1.setOnClickListener(this);
        rbOverAllRating2.setOnClickListener(this);
        rbOverAllRating3.setOnClickListener(this);
        rbOverAllRating4.setOnClickListener(this);
        rbOverAllRating5.setOnClickListener(this);

        commentsError = rootView.findViewById(R.id.year_layout);

        List<String> vehicleMakes = new ArrayList<String>();
        dbVehicle = databaseVehicleManager.listVehicle();
        // Position 0 is a placeholder that saveDatas rejects, so a list with no saved vehicles can
        // never be submitted.
        vehicleMakes.add(getResources().getString(R.string.add_vehicle_1));
        // Entry i + 1 is vehicle i; saveDatas reads the model and year of the selected one.
        for (int i = 0; i < dbVehicle.size(); i++) {
            vehicleMakes.add(dbVehicle.get(i).getVehicle_profile_make());

        }
        feedbackRoot = rootView.findViewById(R.id.feedbackRootLayout);

        commonAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, vehicleMakes);
        spinner.setAdapter(commonAdapter);
        locationSpinner.setAdapter(locationAdapter);

        // Tapping the comments field clears any error shown on its surrounding layout.
        etComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentsError.setErrorEnabled(false);
            }
        });

        etService = rootView.findViewById(R.id.service_date);
        etServiceTime = rootView.findViewById(R.id.service_time);
        btnCalender = rootView.findViewById(R.id.licenseinfo_calendar_button1);
        btnCalenderTime = rootView.findViewById(R.id.licenseinfo_calendar_button2);
        // TYPE_NULL keeps the soft keyboard from opening, so these fields are set only here and by
        // the picker listeners.
        etService.setInputType(InputType.TYPE_NULL);
        etServiceTime.setInputType(InputType.TYPE_NULL);
        // Both fields start with the current moment, so a user who never opens a picker still
        // submits a date and a time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = dateFormat.format(new Date());
        etService.setText(date);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        time = timeFormat.format(new Date());
        etServiceTime.setText(time);
        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Log.i("print year ", "year" + year);
                // monthOfYear is zero-based, so dayOfMonth 5 and monthOfYear 2 give "5-3-"
                // followed by the year, with no zero padding.
                etService.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }
        };
        timeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                Log.i("print year ", "year" + year);
                // Values are joined without padding: hour 9, minute 5, second 0 become "9:5:0".
                etServiceTime.setText(hourOfDay + ":" + minute + ":" + second);
            }
        };
        btnCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        btnCalenderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
    }

    /**
     * Validates the vehicle choice, then builds and queues the request; the result arrives later
     * on the response or error listener.
     */
    private void saveDatas() {
        commentsError.setErrorEnabled(false);
        commentsValue = etComments.getText().toString().trim();
        // Compares the placeholder text with the selected item, so the snackbar shows whenever
        // position 0 is selected.
        if (getResources().getString(R.string.add_vehicle_1).equals(spinner.getSelectedItem())) {
            DealershipApplication.showSnackBar(mContext, feedbackRoot, getResources().getString(R.string.select_vechile));
        } else {
            final JSONObject params = new JSONObject();
            // Spinner entries are shifted by the placeholder: spinner position 2 reads dbVehicle
            // index 1.
            model = dbVehicle.get(spinner.getSelectedItemPosition() - 1).getVehicle_profile_model();
            year = dbVehicle.get(spinner.getSelectedItemPosition() - 1).getVehicle_profile_year();
            try {
                params.put("webservice", "SubmitCustomerFeedback");
                params.put("userId", userId);
                params.put("email", email);
                // The "service" key carries the time field and "date" carries the date field, each
                // as the text currently shown.
                params.put("service", etServiceTime.getText().toString());
                params.put("date", etService.getText().toString());
                params.put("make", spinner.getSelectedItem().toString());
                params.put("model", model);
                params.put("year", year);
                // Each category's stored index picks its word; rate[3] == 2 sends "overall":
                // "Average".
                params.put("overall", rating[rate[3]]);
                params.put("quality", rating[rate[1]]);
                params.put("comments", commentsValue);
                params.put("timeline", rating[rate[2]]);
                params.put("courtesy", rating[rate[0]]);
                // The whole JSON object is percent-encoded so that braces, quotes and spaces fit
                // inside the json query parameter.
                String json = Uri.encode(params.toString());
                String url = "https://uat.backend.example/api/WebserviceMasterController.php?db_name="
                        + DealershipApplication.getAPIDatabaseName() + "&json=" + json;
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                // The response body is parsed into ProfileResponse; the bearer token from
                // preferences goes in the Authorization header.
                GsonRequest<ProfileResponse> request = new GsonRequest<ProfileResponse>(Request.Method.GET, url, ProfileResponse.class,
                        headers, new Response.Listener<ProfileResponse>() {
                    @Override
                    public void onResponse(ProfileResponse response) {
                        // A screen left before the answer came has nothing to show it on.
                        if (!isAdded())
                            return;
                        progress.dismissProgress(pDialog);
                        // Only result code 0 opens the thank-you dialog; any other code just
                        // closes the progress dialog and leaves the form as it was.
                        if (response.getResultCode() == 0) {
                            showThankyou();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request closes the progress dialog and shows a generic network
                        // message.
                        progress.dismissProgress(pDialog);
                        Log.i("response feedback", "error");
                        if (error != null) {
                            DealershipApplication.showSnackBar(mContext, feedbackRoot, "Network issue please try after some time");

                        }
                    }
                }, null);
                // The dialog is shown and stored in pDialog before the request is queued, so
                // either listener can dismiss it when the request finishes.
                pDialog = progress.showProgress();
                DealershipApplication.getInstance().addToRequestQueue(request, "appointment_category");
            } catch (JSONException e) {
                Log.i("", "Feedback " + e);
            }
        }
    }

    /**
     * Called only after a successful submission. The user can reset the form for another entry or
     * leave the screen.
     */
    private void showThankyou() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        alert.setTitle(getResources().getString(R.string.thankyou));
        // Not cancelable, so the dialog can only be closed through one of its two buttons.
        alert.setCancelable(false);
        alert.setMessage(getResources().getString(R.string.thankyou_feedback));
        // Positive button.
        alert.setPositiveButton(getResources().getString(R.string.back_to_feedback), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The dialog is closed first, then the form goes back to its starting state for
                // another entry.
                updateFields();
            }
        });
        // Negative button.
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Leaves the screen through the activity's normal back handling.
                getActivity().onBackPressed();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Puts the form back to its starting state: placeholder vehicle, empty comments, and every
     * rating on the fifth button.
     */
    private void updateFields() {
        etComments = rootView.findViewById(R.id.instructionEdit);
        spinner.setSelection(0);
        locationSpinner.setSelection(0);
        etComments.setText("");
        rbCourtesyRating5.setChecked(true);
        rbOverAllRating5.setChecked(true);
        rbQualityRating5.setChecked(true);
        rbTimelineRating5.setChecked(true);
        // The fill keeps rate in step with the radio buttons just checked; without it the next
        // submit could send the earlier choices.
        Arrays.fill(rate, 4);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.status_btn_1:
                rate[0] = 0;
                break;
            case R.id.status_btn_2:
                rate[0] = 1;
                break;
            case R.id.status_btn_3:
                rate[0] = 2;
                break;
            case R.id.status_btn_4:
                rate[0] = 3;
                break;
            // Courtesy buttons 1 to 4 are handled above; every other id, including the submit
            // button, continues down the chain.
            default:
                statusButtonFirst(v);
                break;
        }
    }

    /**
     * Ends the courtesy row with button 5 and starts the quality row with button 1.
     */
    private void statusButtonFirst(final View v) {
        switch (v.getId()) {
            case R.id.status_btn_5:
                rate[0] = 4;
                break;
            case R.id.status_two_1:
                rate[1] = 0;
                break;
            default:
                statusButtonSecond(v);
                break;
        }
    }

    /**
     * Handles quality buttons 2 and 3.
     */
    private void statusButtonSecond(final View v) {
        switch (v.getId()) {
            case R.id.status_two_2:
                rate[1] = 1;
                break;
            case R.id.status_two_3:
                rate[1] = 2;
                break;
            default:
                statusButtonSecondBalance(v);
                break;
        }
    }

    /**
     * Ends the quality row; the timeline row starts in statusButtonThree.
     */
    private void statusButtonSecondBalance(final View v) {
        switch (v.getId()) {
            case R.id.status_two_4:
                rate[1] = 3;
                break;
            case R.id.status_two_5:
                rate[1] = 4;
                break;

            default:
                statusButtonThree(v);
                break;
        }
    }

    /**
     * Handles timeline buttons 1 to 3.
     */
    private void statusButtonThree(final View v) {
        switch (v.getId()) {

            case R.id.status_three_1:
                rate[2] = 0;
                break;
            case R.id.status_three_2:
                rate[2] = 1;
                break;
            case R.id.status_three_3:
                rate[2] = 2;
                break;
            default:
                statusButtonThreeBalance(v);
                break;
        }
    }

    /**
     * Ends the timeline row with buttons 4 and 5.
     */
    private void statusButtonThreeBalance(final View v) {
        switch (v.getId()) {
            case R.id.status_three_4:
                rate[2] = 3;
                break;
            case R.id.status_three_5:
                rate[2] = 4;
                break;
            default:
                statusButtonFour(v);
                break;

        }
    }


    /**
     * Handles overall buttons 1 to 4.
     */
    private void statusButtonFour(final View v) {
        switch (v.getId()) {
            case R.id.status_four_1:
                rate[3] = 0;
                break;
            case R.id.status_four_2:
                rate[3] = 1;
                break;
            case R.id.status_four_3:
                rate[3] = 2;
                break;
            case R.id.status_four_4:
                rate[3] = 3;
                break;
            default:
                statusButtonFourBalance(v);
                break;
        }
    }

    /**
     * Last step of the chain: overall button 5 or submit. An id that no step matches has no
     * effect.
     */
    private void statusButtonFourBalance(final View v) {
        switch (v.getId()) {
            case R.id.status_four_5:
                rate[3] = 4;
                break;

            case R.id.submit:

                saveFeedbackDatas();
                break;

        }
    }

    /**
     * Without a connection, only a snackbar is shown and nothing is sent.
     */
    private void saveFeedbackDatas() {
        if (DealershipApplication.isConnection(mContext)) {
            saveDatas();
        } else {
            DealershipApplication.showSnackBar(mContext, feedbackRoot, getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        vehicleType = parent.getItemAtPosition(position).toString();
        DealershipApplication.showSnackBar(mContext, feedbackRoot, "Selected: " + vehicleType);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.i("Selected ", "Nothing");
    }

    /**
     * The picker opens on today's date. The chosen value reaches etService through dateListener.
     */
    public void showDatePicker() {
        int year, month, day;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = DatePickerDialog.newInstance(dateListener, year, month, day);
        // The picker is shown through the activity's framework fragment manager, not the support
        // fragment manager.
        dpd.show(activity.getFragmentManager(), "AppCompatAlertDialogStyle");
    }

    public void showTimePicker() {
        int hour, min, second;
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        // The time picker opens on the current hour, minute and second in 24-hour mode, and the
        // chosen time reaches etServiceTime through timeListener.
        TimePickerDialog tpd = TimePickerDialog.newInstance(timeListener, hour, min, second, true);
        tpd.show(activity.getFragmentManager(), "AppCompatAlertDialogStyle");
    }
}

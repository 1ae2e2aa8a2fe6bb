/*
 * Collects a parts inquiry and sends it to the backend. onCreateView fixes the font scale at 1,
 * logs the screen, and wires both the fragment's own views and the hosting activity's shared
 * header text, home button and back button. Submit checks the connection and requires a
 * description. It then rewrites both fields in title case and sends a GET request whose encoded
 * JSON carries the description and customer details from stored preferences and the saved login.
 * Success pops this screen off the back stack. While the view exists the back button opens
 * HomeFragment.
 */
package com.calnotro.hartnissan.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.HomeLogin;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.StringOperationsUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.utils.ValidationUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartsInquireFragment extends Fragment implements View.OnClickListener {
    private Button submit,cancel;
    private EditText partName,description;
    private TextInputLayout partNameLayout,descriptionLayout;
    private StringOperationsUtils strop;
    private String partNameValue, descriptionValue;
    private List<DBUser> user;
    private Context mContext;
    private IDatabaseManager databaseManager;
    private Dialog pDialog;
    private Activity activity;
    private SharedPreferences sharedPref;
    /**
     * Read from preferences in initViews, with 0 when none is stored, and sent as customerId.
     */
    private int userId;
    private ValidationUtils validate;
    RelativeLayout partRoot;
    Toolbar toolbar;
    Button home;
    ImageButton back_btn;
    FrameLayout frameLayout;
    TextView title;
    private Progress progress;
    private View rootView;

    public PartsInquireFragment() {
    }

    public static Fragment createInstance() {
        return new PartsInquireFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fargment_parts_inquire, container, false);
        activity = getActivity();
        // The activity itself serves as the context for snackbars, toasts and preference reads.
        mContext = activity;
        databaseManager = DatabaseManager.getInstance(activity);
        getActivity().setTitle("Parts Inquiry");
        // Forces a font scale of 1 on the activity's resources, whatever the system setting is.
        adjustFontScale(getResources().getConfiguration());
        DealershipApplication.logCurrentScreenInFirebase(activity,"PartsInquire",getClass().getSimpleName());
        initViews();
        title.setText("Parts Inquiry");
        return rootView;
    }

    private void initViews() {
        // These views belong to the activity's layout, not to rootView, so changes made to them
        // here outlast this fragment; that is why onDestroyView resets the back button.
        toolbar = getActivity().findViewById(R.id.toolbar);
        title=getActivity().findViewById(R.id.headerText);
        home=getActivity().findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        back_btn =  getActivity().findViewById(R.id.back);
        partRoot = rootView.findViewById(R.id.partsRoot);
        partName = rootView.findViewById(R.id.partsName);
        description = rootView.findViewById(R.id.descriptionedt);
        submit = rootView.findViewById(R.id.submitBtn);
        cancel = rootView.findViewById(R.id.cancelBtn);
        partNameLayout = rootView.findViewById(R.id.part_name_layout);
        strop = new StringOperationsUtils();
        // Read once when the views are built; a user id stored later is not seen until the view is
        // rebuilt.
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        validate=new ValidationUtils();
        progress = new Progress(activity);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The number becomes both the transaction tag and the back-stack name in
                // addFragment, as the string "343".
                addFragment(new HomeFragment(), 343);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from both buttons arrive here and are told apart by view id.
        switch (v.getId()) {
            case R.id.submitBtn:
                sendDetails();
                break;
            case R.id.cancelBtn:
                // Cancel pops the top back-stack entry without sending anything.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

        }

    }

    private void sendDetails() {
        // With no connection nothing happens: no message and no request.
        if (DealershipApplication.isConnection(mContext)) {
            savepartsData();
        }
    }

    private void savepartsData() {
        partNameValue = partName.getText().toString().trim();
        descriptionValue = description.getText().toString().trim();
        // Only the description is required, so an empty part name is accepted; the value is
        // already trimmed, so a description of only spaces counts as empty.
        if (TextUtils.isEmpty(descriptionValue.trim())) {
            DealershipApplication.showSnackBar(mContext, partRoot, "Enter the Description");
            description.requestFocus();
        }
        else {
            storepartsDataToServer();
        }
    }

    public void storepartsDataToServer() {
        String tokenid;
        // Both fields are overwritten with title-cased text, and the request reads the description
        // back from its field, so the server gets the title-cased form.
        partName.setText(strop.titleize(partNameValue));
        description.setText(strop.titleize(descriptionValue));
        String db = SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", null);
        tokenid = getActivity().getSharedPreferences("pushtokenpref", 0).getString("notification_token", null);
        JSONObject Jobject = new JSONObject();
        try {
            // Takes the first name from the first profile of the saved login; get(0) needs at
            // least one profile to be present.
            HomeLogin user = Utils.getUser(mContext);
            String fName = user.getProfile().get(0).getPersonalProfileFirstName();

            Jobject.put("webservice", "savePartsInquiry");
            Jobject.put("customerId", userId);
            Jobject.put("customerName", fName);
            Jobject.put("customerEmail", SharedDataUtils.getPreferences(mContext, "email", null));
            Jobject.put("PartNumber", "");
            Jobject.put("Description", description.getText().toString());
            Jobject.put("DBName", db);
            Jobject.put("DealerID", SharedDataUtils.getPreferences(mContext, "dealerid", null));
            Jobject.put("appName", "hartnissan");
            // Uri.encode percent-encodes the braces, quotes and spaces inside the JSON, while the
            // database name is appended as stored.
            final String url = "https://api.backend.example/api/WebserviceMasterController.php?db_name=" +
                    SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "") + "&json=" + Uri.encode(Jobject.toString());
            // The JSON is encoded above, so this only escapes spaces in the database name.
            final String Url = url.replaceAll(" ", "%20");

            final GsonRequest<ProfileResponse> gsonRequest = new GsonRequest<>(
                    Request.Method.GET,
                    Url,
                    ProfileResponse.class,
                    null,
                    new Response.Listener<ProfileResponse>() {
                        @Override
                        public void onResponse(ProfileResponse response) {
                            // A screen left before the answer came has nothing to update.
                            if (getActivity() == null)
                                return;
                            // The dialog is closed before the result code is checked. Success
                            // leaves the screen by popping the back stack immediately; any other
                            // code keeps the form and says the inquiry was not sent.
                            progress.dismissProgress(pDialog);
                            if (response.getResultCode() == 0) {
                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                            } else {
                                Toast.makeText(mContext, "Parts inquiry is not sent, please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors close the dialog first, then show a toast when an error
                            // object is present.
                            progress.dismissProgress(pDialog);
                            Log.i("response", "error");
                            if (error != null) {
                                Toast.makeText(mContext,"Network issue please try after some time", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, null
            );
            // The dialog is shown only after the JSON and the request are built, so a
            // JSONException above skips both the dialog and the request and is just logged.
            pDialog = progress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "user_profile_category");
        } catch (JSONException e) {
            Log.i("", "User profile JSONException" + e);
        }
    }
    /** Gives the toolbar's back button back to the activity's own back, as MainActivity set it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).hideSoftKeyboard();
                activity.onBackPressed();
            }
        });
    }

    private void addFragment(Fragment fragment, int id) {
        // A HomeFragment gets a hidden toolbar; any other fragment gets a visible one.
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else
            toolbar.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Replaces whatever sits in frame_container and records the step on the back stack, so
        // Back returns here; the id 343 becomes the tag and name "343".
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragment,Integer.toString(id))
                .addToBackStack(Integer.toString(id))
                .commit();
    }

    private void adjustFontScale(Configuration configuration) {
        // Changes the configuration object passed in, which here is the fragment's own resources
        // configuration.
        configuration.fontScale = 1;
        DisplayMetrics metrics =  getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // With fontScale 1, scaledDensity equals density, so a density of 2.0 gives 2.0 and sp
        // sizes render the same as dp sizes.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // Pushes the changed configuration and metrics into the resources of the activity's base
        // context.
        getActivity().getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }
}

/*
 * Edits the single main licence, which is kept in shared preferences, not the database. Both
 * buttons end in the same write: save stores the trimmed fields once it has a number, and delete
 * stores empty strings in both keys. The toast then picks its text by whether the stored number is
 * empty, and the screen goes back.
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.Constants;

/**
 * Edits the main driver licence, kept in the "Licence_info" prefs: "license_plate" (the licence
 * number) and "license_plate_explanation" (its expiry). The header is the pref "heading"; the
 * pref "visible" shows the delete button.
 */
public class DriverLicenceInfoFirstFragment extends Fragment implements View.OnClickListener {

    private SharedPreferences myPrefs;
    private EditText licence, expiry;

    public static Fragment createInstance() {
        return new DriverLicenceInfoFirstFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.driver_licence_first, container, false);
        // This fragment reads "heading" and "visible" from this file but writes only the two
        // licence keys.
        myPrefs = getActivity().getSharedPreferences(Constants.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText(myPrefs.getString("heading", Constants.PREF_LICE_HEAD));
        licence = rootView.findViewById(R.id.main_licence_number);
        expiry = rootView.findViewById(R.id.main_licence_expiry);
        licence.setText(myPrefs.getString("license_plate", ""));
        expiry.setText(myPrefs.getString("license_plate_explanation", ""));
        rootView.findViewById(R.id.main_licence_save).setOnClickListener(this);
        View delete = rootView.findViewById(R.id.main_licence_delete);
        delete.setVisibility(myPrefs.getBoolean("visible", false) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Starting empty means the delete path writes "" to both keys.
        String licenceText = "", expiryText = "";
        // Only save reads and checks the fields; delete skips straight to the write.
        if (v.getId() == R.id.main_licence_save) {
            licenceText = licence.getText().toString().trim();
            expiryText = expiry.getText().toString().trim();
            if (licenceText.isEmpty()) {
                licence.setError("License number is required");
                return;
            }
        }
        // an empty license_plate means no main licence
        myPrefs.edit().putString("license_plate", licenceText).putString("license_plate_explanation", expiryText).commit();
        // An empty number reaches this line only from delete, because save returns early on empty
        // input, so the toast text matches the button.
        Toast.makeText(getActivity(), licenceText.isEmpty() ? "Licence deleted successfully" : "License Info Saved Successfully",
                Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(getActivity(), Constants.SCREEN_DRIVER_INFO, getClass().getSimpleName());
        super.onResume();
    }
}

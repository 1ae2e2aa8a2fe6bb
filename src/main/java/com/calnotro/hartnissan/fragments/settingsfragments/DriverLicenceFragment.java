/*
 * One screen both adds and edits a plate. The "visible" argument decides whether save updates the
 * row "insertId" or inserts a new one, and whether delete is shown. Save requires a non-empty
 * plate, writes a DBLicenceInfo through IDatabaseLicenceManager, toasts and goes back. Delete
 * removes the row by id and goes back only when the delete succeeds.
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBLicenceInfo;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseLicenceManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.Constants;

/**
 * Adds, edits or deletes one licence plate in the local database. Args (DriverInfoFragment):
 * "info_values" plate, "expiry", "heading" (the plate's number, "null" for a new one), "insertId"
 * (the row id) and "visible" (true for an existing plate: it is updated and can be deleted).
 */
public class DriverLicenceFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read by onClick, which runs only after the view exists.
     */
    private IDatabaseLicenceManager databaseManager;
    private EditText plate, expiry;
    private String insertId;
    private boolean existing;

    public static Fragment createInstance(Bundle args) {
        DriverLicenceFragment fragment = new DriverLicenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.driver_licence, container, false);
        Bundle args = getArguments();
        databaseManager = DatabaseManager.getInstance(getActivity());
        insertId = args.getString("insertId");
        existing = args.getBoolean("visible");
        String heading = args.getString("heading");
        ((TextView) getActivity().findViewById(R.id.headerText)).setText(existing ? "License Plate #" + heading : "Add License Plate");
        plate = rootView.findViewById(R.id.licence_plate);
        expiry = rootView.findViewById(R.id.licence_expiry);
        plate.setText(args.getString("info_values"));
        // a new plate comes with the expiry "Nill"
        if (existing) {
            expiry.setText(args.getString("expiry"));
        }
        rootView.findViewById(R.id.licence_save).setOnClickListener(this);
        View delete = rootView.findViewById(R.id.licence_delete);
        // Gone for a new plate, so onClick can only get licence_delete for an existing row.
        delete.setVisibility(existing ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Any other view is taken as save; only the save and delete buttons have this listener.
        if (v.getId() == R.id.licence_delete) {
            if (databaseManager.deleteLicenceById(insertId)) {
                Toast.makeText(getActivity(), "Successfully deleted the License Plate", Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            } else {
                Toast.makeText(getActivity(), "Unable to delete the License Plate", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String plateText = plate.getText().toString().trim();
        // The text is trimmed first, so a plate of only spaces shows the error and nothing is
        // written.
        if (plateText.isEmpty()) {
            plate.setError("License Plate is required");
            return;
        }
        // Only the plate is checked; the expiry may be empty and is stored as typed, trimmed.
        DBLicenceInfo licence = new DBLicenceInfo(insertId, plateText, expiry.getText().toString().trim());
        if (existing) {
            databaseManager.updateLicence(licence);
        } else {
            databaseManager.insertLicence(licence);
        }
        Toast.makeText(getActivity(), "License Plate Saved Successfully", Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(getActivity(), Constants.SCREEN_DRIVER_INFO, getClass().getSimpleName());
        super.onResume();
    }
}

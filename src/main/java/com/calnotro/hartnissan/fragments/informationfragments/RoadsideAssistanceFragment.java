/*
 * Shows a roadside-assistance text and a call button, both filled from the arguments given to
 * createInstance. Tapping the button opens the phone dialer with the number already entered. Each
 * resume reports the screen to Firebase Analytics.
 */
package com.calnotro.hartnissan.fragments.informationfragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.Constants;

/**
 * Roadside assistance: the "roadsidedescription" argument and a button that dials "roadsideno".
 */
public class RoadsideAssistanceFragment extends Fragment {

    public static Fragment createInstance(Bundle args) {
        RoadsideAssistanceFragment fragment = new RoadsideAssistanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.roadside_assistance, container, false);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText("Roadside Assistance");
        // Read once and captured as final for the click listener; the same string is the button
        // label and the tel: URI.
        final String number = getArguments().getString("roadsideno");
        ((TextView) rootView.findViewById(R.id.roadside_description)).setText(getArguments().getString("roadsidedescription"));
        Button call = rootView.findViewById(R.id.roadside_call);
        call.setText(number);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed and the user still places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(getActivity(), Constants.SCREEN_ROADSIDE, getClass().getSimpleName());
        super.onResume();
    }
}

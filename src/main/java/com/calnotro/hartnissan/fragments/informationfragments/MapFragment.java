/*
 * Shows the dealer's position as "lat, lng" text with the geocoded address below it, and logs the
 * screen each time it resumes.
 */
package com.calnotro.hartnissan.fragments.informationfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.Constants;

/**
 * The dealer's location: the "lat" / "lng" arguments (Strings) and the address found for them.
 * No map renderer is part of this build, so a plain view stands in for the map.
 */
public class MapFragment extends Fragment {

    /**
     * The arguments must carry "lat" and "lng" as Strings, which onCreateView reads back.
     */
    public static Fragment createInstance(Bundle args) {
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After inflating, this sets the hosting activity's header text, so that activity must
        // contain a headerText view.
        View rootView = inflater.inflate(R.layout.map_fragment, container, false);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText("Location");
        // A missing argument gives null here. It shows as "null" in the position line and is
        // rejected by parseDouble below.
        String lat = getArguments().getString("lat");
        String lng = getArguments().getString("lng");
        ((TextView) rootView.findViewById(R.id.map_position)).setText(lat + ", " + lng);
        // parseDouble throws on a null or non-numeric value. The catch then leaves map_address
        // with its layout text, while the position line is already set.
        try {
            ((TextView) rootView.findViewById(R.id.map_address)).setText(GeoCoderLocation.getAddress(getActivity(),
                    Double.parseDouble(lat), Double.parseDouble(lng)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(getActivity(), Constants.SCREEN_LOCATION, getClass().getSimpleName());
        super.onResume();
    }
}

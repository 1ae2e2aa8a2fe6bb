package com.calnotro.hartnissan.fragments.toolsfragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.fragments.informationfragments.GeoCoderLocation;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.Constants;

/**
 * Marks where the user is (the parking / accident place) and hands its address back through
 * addressSet. No map renderer is part of this build, so a plain view shows the position and its
 * address; the position follows the device's location.
 */
public class ParkingMarkerFragment extends Fragment implements LocationListener {

    private AccidentInfo.AddressSetFromParkingMarker addressSetFromParkingMarker;
    private LocationManager locationManager;
    private TextView position, addressText;
    private Button setAddress;
    private String address;

    /**
     * The listener is kept in a field, as it can't go into the arguments. Callers pass type 1.
     */
    public static Fragment createInstance(int type, AccidentInfo.AddressSetFromParkingMarker listener) {
        ParkingMarkerFragment fragment = new ParkingMarkerFragment();
        fragment.addressSetFromParkingMarker = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.parking_marker, container, false);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText("Parking Marker");
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        position = rootView.findViewById(R.id.parking_position);
        addressText = rootView.findViewById(R.id.parking_address);
        setAddress = rootView.findViewById(R.id.parking_set_address);
        // Enabled once a position is known.
        setAddress.setEnabled(false);
        setAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressSetFromParkingMarker.addressSet(address);
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(getActivity(), Constants.SCREEN_PARKING_MARKER, getClass().getSimpleName());
        super.onResume();
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last != null) {
                onLocationChanged(last);
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } catch (Exception e) {
            // no location permission or no GPS provider: the screen waits without a position
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        locationManager.removeUpdates(this);
        super.onPause();
    }

    /**
     * Shows the new position and its address; without an address the coordinates are handed back.
     */
    @Override
    public void onLocationChanged(Location location) {
        String latLng = location.getLatitude() + ", " + location.getLongitude();
        address = GeoCoderLocation.getAddress(getActivity(), location.getLatitude(), location.getLongitude());
        if (address.isEmpty()) {
            address = latLng;
        }
        position.setText(latLng);
        addressText.setText(address);
        setAddress.setEnabled(true);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

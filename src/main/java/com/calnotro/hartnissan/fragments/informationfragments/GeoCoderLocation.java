package com.calnotro.hartnissan.fragments.informationfragments;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

/**
 * Turns a position into the address the platform geocoder knows for it. Used by the map stand-ins
 * (MapFragment, ParkingMarkerFragment).
 */
public class GeoCoderLocation {

    /**
     * The address lines of the first match joined with ", ", or "" when there is no geocoder, no
     * match or the lookup fails.
     */
    public static String getAddress(Context context, double lat, double lng) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

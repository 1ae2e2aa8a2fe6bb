package com.calnotro.hartnissan.fragments.toolsfragments;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.calnotro.hartnissan.FragmentHostActivity;
import com.calnotro.hartnissan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** TOOLS-2: the accident address picked on the parking marker comes back through addressSet. */
@RunWith(RobolectricTestRunner.class)
public class ParkingMarkerFragmentTest {

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void markedPlaceIsHandedBackAndScreenCloses() {
        FragmentHostActivity host = Robolectric.setupActivity(FragmentHostActivity.class);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(at(37.5, -77.4));
        final String[] picked = new String[1];
        host.fragmentChange(ParkingMarkerFragment.createInstance(1, new AccidentInfo.AddressSetFromParkingMarker() {
            @Override
            public void addressSet(String address) {
                picked[0] = address;
            }
        }));
        shadowOf(getMainLooper()).idle();
        assertEquals("37.5, -77.4", ((TextView) host.findViewById(R.id.parking_position)).getText().toString());

        // the marker follows the device; no geocoder answer here, so the position is the address
        shadowOf(lm).simulateLocation(at(37.6, -77.3));
        shadowOf(getMainLooper()).idle();
        assertNull(picked[0]);
        host.findViewById(R.id.parking_set_address).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("37.6, -77.3", picked[0]);
        assertFalse(host.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ParkingMarkerFragment);
    }
}

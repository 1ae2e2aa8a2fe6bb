/*
 * Supplies a fixed table of two dealers and finds one by its database name.
 */
package com.calnotro.hartnissan;

import com.calnotro.hartnissan.model.DealerPlace;

import java.util.ArrayList;

public class DealerLocation {

    /**
     * Searches linearly for a matching name and falls back to the first dealer,
     * HartMechanicsville, when none matches; a null name gets the same fallback, since
     * String.equals(null) is false.
     */
    public static DealerPlace getDealerDetails(String databasename) {

        DealerPlace dealerPlace = null;
        for (DealerPlace place : getDealerPlaces()) {
            if (place.getDatabasename().equals(databasename)) {
                dealerPlace = place;
                break;
            }
        }
        if (dealerPlace == null) {
            dealerPlace = getDealerPlaces().get(0);
        }
        return dealerPlace;
    }

    /**
     * Builds a new list on every call, so callers may change it freely, and getDealerDetails
     * builds it twice when no name matches; coordinates are stored as strings.
     */
    public static ArrayList<DealerPlace> getDealerPlaces() {
        ArrayList<DealerPlace> dealerPlaces = new ArrayList<>();
        DealerPlace place1 = new DealerPlace();
        place1.setName("Sample Motors of Northfield");
        place1.setDatabasename("HartMechanicsville");
        place1.setDealerID("328");
        place1.setAddress("100 Sample Street, Springfield, VA 00000, United States");
        place1.setLatitude("37.61341");
        place1.setLongitude("-77.33577");
        dealerPlaces.add(place1);

        DealerPlace place2 = new DealerPlace();
        place2.setName("Sample Motors of Southfield");
        place2.setDatabasename("HartNova");
        place2.setDealerID("329");
        place2.setAddress("200 Sample Road, Springfield, LA 00000, United States");
        place2.setLatitude("38.7762111");
        place2.setLongitude("-77.1876165");
        dealerPlaces.add(place2);
        return dealerPlaces;
    }

}

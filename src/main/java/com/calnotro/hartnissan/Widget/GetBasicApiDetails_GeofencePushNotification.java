/*
 * Requests the info of the store saved under "geostore_dbname", with no callback and no dialog,
 * then writes the store's six contact values into preferences one by one.
 */
package com.calnotro.hartnissan.Widget;

import android.content.Context;

import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.json.JSONObject;

/**
 * Fetches the information of the store whose geofence was entered ("geostore_dbname") and saves
 * its sales, service and parts contacts under the geodeal_* keys Geofence_Push_Deal_Fragment reads.
 */
public class GetBasicApiDetails_GeofencePushNotification extends GetBasicAPIDetails {

    public GetBasicApiDetails_GeofencePushNotification(Context context) {
        // The database name is read once, when the task is built, not when it runs.
        super(null, context, false, SharedDataUtils.getPreferences(context, "geostore_dbname", ""));
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // Any of these throws here and is caught, so nothing is saved: a failed request's null
            // body, a missing "getinfo" array or an empty one.
            JSONObject info = new JSONObject(s).getJSONArray("getinfo").getJSONObject(0);
            // Saves stop at the first missing key. For example, if "m_service_email" is absent,
            // the three numbers and the sales mail are saved, and the other two mails keep their
            // old values.
            SharedDataUtils.savePreferences(context, "geodeal_sales_number", info.getString("m_sales_num"));
            SharedDataUtils.savePreferences(context, "geodeal_service_number", info.getString("m_service_num"));
            SharedDataUtils.savePreferences(context, "geodeal_parts_number", info.getString("m_parts_num"));
            SharedDataUtils.savePreferences(context, "geodeal_sales_mailid", info.getString("m_sales_email"));
            SharedDataUtils.savePreferences(context, "geodeal_service_mailid", info.getString("m_service_email"));
            SharedDataUtils.savePreferences(context, "geodeal_parts_mailid", info.getString("m_parts_email"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.calnotro.hartnissan.Widget;

import android.content.Context;

import com.calnotro.hartnissan.fragments.PushNotificationDealFragment;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.json.JSONObject;

/**
 * Fetches the information of the store a pushed deal belongs to and fills the sales, service and
 * parts contacts that PushNotificationDealFragment calls and mails, and the site it shares.
 */
public class GetBasicApiDetails_PushNotification extends GetBasicAPIDetails {

    public GetBasicApiDetails_PushNotification(Context context) {
        // MainActivity saves the pushed store's database name before it starts this task.
        super(null, context, false, SharedDataUtils.getPreferences(context, "pushnotificationdatabasename", ""));
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            JSONObject info = new JSONObject(s).getJSONArray("getinfo").getJSONObject(0);
            PushNotificationDealFragment.p_sales_no = info.getString("m_sales_num");
            PushNotificationDealFragment.p_service_no = info.getString("m_service_num");
            PushNotificationDealFragment.p_parts_no = info.getString("m_parts_num");
            PushNotificationDealFragment.p_sales_mail = info.getString("m_sales_email");
            PushNotificationDealFragment.p_service_mail = info.getString("m_service_email");
            PushNotificationDealFragment.p_parts_mail = info.getString("m_parts_email");
            // The store's site, which the screen's share text names (as DealerWebsite elsewhere).
            PushNotificationDealFragment.p_website = info.getString("website");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

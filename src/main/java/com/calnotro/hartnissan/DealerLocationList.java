/*
 * Lets the user pick one of two dealer locations and routes them into MainActivity. Each button
 * writes the same seven preference keys with that location's values, then branches on the
 * "flagvalue" preference read once in onCreate. On the first pick, downloadCountAPI reports the
 * download, saves "flagvalue" as true and opens the main screen. On later picks, updateDealerID
 * queues a profile update carrying the new dealer preferences, and the click handler opens the
 * main screen. Every pick finishes this activity, so it handles one choice per display.
 */
package com.calnotro.hartnissan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calnotro.hartnissan.Widget.CallCountApi;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.ProfileResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerLocationList extends Activity {
    private Button mechanicsville_btn, nova_btn;

    Context mContext;
    private DatabaseManager databaseManager;
    private List<DBUser> user;
    private int userId;
    /**
     * Static, reassigned on every onCreate and used by onResume to name the screen.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * downloadCountAPI sets this true and saves it as "flagvalue"; the saved preference, not this
     * field, decides the branch on the next visit.
     */
    public static boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_listing);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mContext = this;

        // Read once and kept final so both click listeners see the same value; the toast shows
        // while "flagvalue" is still false.
        final boolean locationPickedBefore = SharedDataUtils.getPreferences(this, "flagvalue", false);
        if(!locationPickedBefore )
            Toast.makeText(this, "Please select your Sample Motors Location!", Toast.LENGTH_LONG).show();

        mechanicsville_btn = (Button) findViewById(R.id.btn_mechanicsville);
        nova_btn = (Button) findViewById(R.id.btn_nova);

        // The preferences are written before branching because updateDealerID reads "databasename"
        // and "dealerid" back from them; for example, this button makes it send dealer_id "328".
        mechanicsville_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedDataUtils.savePreferences(mContext, "firstSelecteddatabasename", "HartMechanicsville");
                SharedDataUtils.savePreferences(mContext, "dealerid", "328");
                SharedDataUtils.savePreferences(mContext, "databasename", "HartMechanicsville");
                SharedDataUtils.savePreferences(mContext, "currentdatabasename", "HartMechanicsville");
                SharedDataUtils.savePreferences(mContext, "locationname", "Sample Motors of Northfield");
                SharedDataUtils.savePreferences(mContext,"PARTS_URL", "https://shop.northfield-motors.example/");
                SharedDataUtils.savePreferences(mContext, "ONLINE_URL","https://www.northfield-motors.example/schedule-service.html");

                if (!locationPickedBefore) {
                    downloadCountAPI("HartMechanicsville");
                }
                else {
                    // updateDealerID only queues the request; the main screen starts and this one
                    // finishes without waiting for the reply.
                    updateDealerID("HartMechanicsville");
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            }
        });

        // Writes the same keys as the Northfield button with Southfield values, so a new key must
        // be added to both handlers.
        nova_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedDataUtils.savePreferences(mContext, "firstSelecteddatabasename", "HartNova");
                SharedDataUtils.savePreferences(mContext, "dealerid", "329");
                SharedDataUtils.savePreferences(mContext, "databasename", "HartNova");
                SharedDataUtils.savePreferences(mContext, "currentdatabasename", "HartNova");
                SharedDataUtils.savePreferences(mContext, "locationname", "Sample Motors of Southfield");
                SharedDataUtils.savePreferences(mContext, "PARTS_URL", "https://shop.southfield-motors.example/");
                SharedDataUtils.savePreferences(mContext, "ONLINE_URL", "https://www.southfield-motors.example/schedule-service.html");

                if (!locationPickedBefore) {
                    downloadCountAPI("HartNova");
                }
                else {
                    updateDealerID("HartNova");
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            }
        });
    }

    //  Report the first install for the chosen location, then open the main screen
    private void downloadCountAPI(final String dbName){
        JSONObject root = new JSONObject();
        try {
            // A put failure is printed, and the count is still sent with whatever fields were
            // added.
            root.put("webservice", "saveDownloadCounts");
            root.put("mobile_type", "android");
            root.put("dbName", dbName);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        CallCountApi callCountApi = new CallCountApi(mContext, "dma");
        // The count request is started and not awaited, and "flagvalue" is saved right after
        // whatever its outcome, so a failed count is not retried on a later pick.
        callCountApi.execute(root.toString());

        flag = true;
        // Once this is saved, later visits skip the toast and take the updateDealerID branch.
        SharedDataUtils.savePreferences(mContext, "flagvalue", flag);
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    //  Update Dealer Id
    private void updateDealerID(String dbName) {
        GsonRequest<ProfileResponse> mGsonRequest;
        // With no saved push token, an empty string is sent as the token.
        String regId = getSharedPreferences("pushtokenpref", MODE_PRIVATE).getString("notification_token", "");
        String URL_PREFIX = "https://api.dealer-app.example/api/WebserviceMasterController.php?db_name=";
        JSONObject root = new JSONObject();
        // push_noti defaults to 0 and is sent as the string "0".
        int push_flag = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        databaseManager = DatabaseManager.getInstance(mContext);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        user = databaseManager.getByUserListId(userId);
        // A user_id of 0 means no profile was saved yet, so no update is sent.
        if (userId != 0) {
            try {
                root.put("webservice", "createOrUpdateProfile");
                root.put("userId", userId);
                root.put("appName", "hart");
                root.put("pushNotifFlag", String.valueOf(push_flag));
                // dealerId is always 1, while dealer_id carries the location value from
                // preferences.
                root.put("dealerId", 1);
                root.put("database", SharedDataUtils.getPreferences(mContext, "databasename", ""));
                root.put("dealer_id", SharedDataUtils.getPreferences(mContext, "dealerid", ""));
                // The profile fields come from the first stored row for this user id, so at least
                // one row must exist.
                root.put("firstName", user.get(0).getPersonal_profile_first_name());
                root.put("lastName", user.get(0).getPersonal_profile_last_name());
                root.put("phoneNumber", user.get(0).getPersonal_profile_mobile());
                root.put("email", user.get(0).getPersonal_profile_email());
                root.put("address", user.get(0).getPersonal_profile_address());
                root.put("postalCode", user.get(0).getPersonal_profile_postal_code());
                root.put("userName", "");
                root.put("password", "");
                root.put("referral_name", "");
                root.put("device", "Android");
                root.put("token", regId);
                Log.i("pushnotification Id", ""+regId);

                String json_value = root.toString();
                Log.d("json_valie", json_value);
                // The db_name query parameter comes from DealershipApplication.getAPIDatabaseName,
                // and the whole profile JSON travels in the GET query as the json parameter.
                String URL = URL_PREFIX + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(json_value);
                // Uri.encode has escaped the JSON, so this replace only reaches spaces in the db name.
                URL = URL.replaceAll(" ", "%20");
                mGsonRequest = new GsonRequest<ProfileResponse>(
                        Request.Method.GET,
                        URL,
                        ProfileResponse.class,
                        null,
                        new Response.Listener<ProfileResponse>() {
                            @Override
                            public void onResponse(ProfileResponse response) {
                                // The server's user id replaces the stored "user_id"; this
                                // listener runs after this activity has already finished.
                                SharedDataUtils.savePreferences(mContext, "user_id", response.getUserId());
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("response", "error");
                                // A toast is shown only for a non-null error; the log line above
                                // runs either way.
                                if (error != null) {
                                    Toast.makeText(mContext, "Network issue please try after some time", Toast.LENGTH_LONG).show();
                                }
                            }
                        },
                        null);

                DealershipApplication.getInstance().addToRequestQueue(mGsonRequest, "user_profile_category");
            } catch (JSONException e) {
                // A field that fails to serialize stops the request from being built, so nothing
                // is queued.
                Log.i("", "User profile JSONException" + e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //  Firebase Screen Name
    @Override
    protected void onResume() {
        try {
            // Analytics errors are logged and swallowed so the screen still resumes.
            mFirebaseAnalytics.setCurrentScreen(this , " Location Listing Screen",
                    this.getClass().getSimpleName());
        } catch (Exception e) {
            Log.e("Firebase analytics", String.valueOf(e));
        }
        super.onResume();
    }
}

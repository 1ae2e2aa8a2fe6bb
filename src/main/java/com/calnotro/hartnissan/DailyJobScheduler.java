/*
 * Runs two daily background jobs: one empties the stored list of triggered geofences once the day
 * of month changes, and the other requests geofenced deals from the backend when push
 * notifications are on. scheduleAdvancedJob registers both tags, each with a time window after
 * midnight. onRunDailyJob dispatches on the tag and sets mContext first, because clearGEOUniqueID
 * and geoAPICall read it. The inner Geofence_initial_Api task posts the request, parses the deals
 * into parallel lists and hands them to MainActivity.Start_Geofence. The job returns SUCCESS
 * whether or not a step throws an exception.
 */
package com.calnotro.hartnissan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobRequest;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyJobScheduler extends DailyJob {
    /**
     * Set at the start of onRunDailyJob; the helper methods below read it and must not run before
     * that.
     */
    Context mContext;
    /**
     * The method use to schedule daily jobs (Geo API call job and geofence ID clear job)
     *
     * @return the job id of the geofence ID clear job
     */
    public static int scheduleAdvancedJob() {
        //Geo API call once a day between 00:22 and 07:00
        schedule(new JobRequest.Builder("daily_job_geo_api_call")
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED), TimeUnit.MINUTES.toMillis(22), TimeUnit.HOURS.toMillis(7));
        //Geofence ID clear job once a day between 00:20 and 23:00
        return schedule(new JobRequest.Builder("action.periodic_job.geo_id_clear")
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED), TimeUnit.MINUTES.toMillis(20), TimeUnit.HOURS.toMillis(23));
    }

    @Override
    protected void onReschedule(int newJobId) {
        super.onReschedule(newJobId);

    }

    /**
     * Day of month, 1 to 31, used to detect that the day has changed since the last clear.
     */
    int currentday;


    TinyDB tinydb;
    @Override
    protected DailyJob.DailyJobResult onRunDailyJob(Params params) {
        try {
            String jobTag = params.getTag();
            mContext=getContext();
            tinydb=new TinyDB(mContext);
            // Only the exact tag matters, since equals against the literal already rejects empty
            // and "null" tags; any other tag runs neither branch.
            if (!TextUtils.isEmpty(jobTag) && !jobTag.equals("null") && jobTag.equals("action.periodic_job.geo_id_clear")) {
                // The day comes from MainActivity's static calendar, not from the job's own clock;
                // if that field is null, the exception is caught below and nothing is cleared.
                currentday = MainActivity.calendar.get(Calendar.DAY_OF_MONTH);
                // Read saved day value in shared prefs and check against current day
                // Its own file: HomeFragment keeps the day of its booking report under PREFS/day.
                SharedPreferences shared = getContext().getSharedPreferences("dPREFS", Context.MODE_PRIVATE);
                // The default 0 is never a day of month, so the first run always clears; saved 14
                // with current 15 clears, while saved 15 with current 15 does nothing.
                int saved = (shared.getInt("day", 0));
                if (saved != currentday) {
                    // Day has changed, do something
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt("day", currentday);
                    // commit writes synchronously, so the new day is stored before clearing; if
                    // clearing then throws, the clear is not retried that same day.
                    editor.commit();
                    clearGEOUniqueID();

                }


                //Daily geo API call
            } else if (!TextUtils.isEmpty(jobTag) && !jobTag.equals("null") && jobTag.equals("daily_job_geo_api_call")) {
                geoAPICall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DailyJob.DailyJobResult.SUCCESS;
    }

    public void clearGEOUniqueID(){

        // Builds its own TinyDB from mContext, so mContext must already be set.
        TinyDB tinydb = new TinyDB(mContext);
        List<String> emptyList = new ArrayList<>();

        // Reset the list of already triggered geofences
        tinydb.putListString("Triggred_Geofence", emptyList);
    }

    public void geoAPICall() {
        // Only exactly 1 starts the fetch; a missing value (default 0) or any other number skips
        // it.
        int pushFlag = SharedDataUtils.getPreferences(mContext, "push_noti", 0);

        if (pushFlag == 1) { //Enabled
            //***********Get All Geolocation details**************////
            geofence_initial_apicall();
        }
    }

    public void geofence_initial_apicall() {
        // The request body sent to the backend is the JSON text
        // {"webservice":"allGeoFencingDeals"}.
        JSONObject object = new JSONObject();
        try {
            object.put("webservice", "allGeoFencingDeals");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When no database name is stored, the request falls back to HartMechanicsville.
        String dbname=SharedDataUtils.getPreferences(mContext,"firstSelecteddatabasename",null);
        if (dbname==null) {
            dbname="HartMechanicsville";
        }
        // execute returns at once, so the job reports SUCCESS before the request finishes.
        // The fences are registered by the MainActivity the app runs (a job's context is none).
        new com.calnotro.hartnissan.Widget.Geofence_initial_Api(MainActivity.mcontext,dbname).execute(object.toString());
    }
    /**
     * AsyncTask that posts the deal request off the main thread, fills the lists in processResult
     * and passes them to MainActivity in onPostExecute.
     */
    public class Geofence_initial_Api extends AsyncTask<String, Integer, String> {
        private static final int SUCCESS = 0;
        private static final int FAILURE = 2;
        String result;
        /**
         * Parallel lists: processResult appends to all seven in step, so index i in each describes
         * the same deal.
         */
        private List<Double> latitudes_list = new ArrayList<>();
        private List<Double> longitudes_list = new ArrayList<>();
        private List<Integer>geofence_uniqueid_list = new ArrayList<>();
        private List<Integer>geofence_dealid_list = new ArrayList<>();
        private List<Float>geo_radius = new ArrayList<>();
        private List<String>selected_storeName_list = new ArrayList<>();
        private List<String>deal_db_name_list = new ArrayList<>();
        private List<BasicNameValuePair> namePairs;
        /**
         * Starts at 0, the value of SUCCESS, so if no response is parsed, onPostExecute still
         * takes the SUCCESS branch with the lists as they stand, usually empty.
         */
        int responseCode;
        private Context context;
        private String db_name;

        public Geofence_initial_Api(Context context, String db_name) {
            this.context = context;
            this.db_name=db_name;
        }

        @Override
        protected String doInBackground(String... param) {
            try {

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://uat.backend.example/api/WebserviceMasterController.php");
                namePairs = new ArrayList<>();
                // db_name and the JSON text go as two form fields; UrlEncodedFormEntity
                // percent-encodes them.
                namePairs.add(new BasicNameValuePair("db_name", db_name));
                namePairs.add(new BasicNameValuePair("json", param[0]));


                post.setEntity(new UrlEncodedFormEntity(namePairs));
                HttpResponse response = client.execute(post);
                result = EntityUtils.toString(response.getEntity());
                // An empty body skips parsing and leaves responseCode at 0.
                if (result != null && !result.equals("")) {
                    processResult(result);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // result stays null if one of the caught exceptions happens before it is assigned.
            return result;

        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                // Codes other than SUCCESS and FAILURE fall through with no action.
                switch (responseCode) {
                    // The context must be a MainActivity; otherwise the cast throws
                    // ClassCastException, which the catch only prints.
                    case SUCCESS:
                        ((MainActivity)context).Start_Geofence( latitudes_list, longitudes_list,geofence_uniqueid_list,geo_radius,selected_storeName_list,geofence_dealid_list,deal_db_name_list);
                        break;
                    case FAILURE:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void processResult(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // resultCode is read as a string and parsed, so a non-numeric value throws
                // NumberFormatException, which neither this method nor doInBackground catches.
                responseCode = Integer.parseInt(jsonObject
                        .getString("resultCode"));
                switch (responseCode) {
                    case SUCCESS:
                        if (jsonObject.has("serviceHistoryDetails")) {
                            // getString returns the array's text whether the field holds a nested
                            // array or a string containing one, and the JSONArray constructor
                            // parses either form.
                            JSONArray details_array = new JSONArray(
                                    jsonObject.getString("serviceHistoryDetails"));
                            for (int i = 0; i < details_array.length(); i++) {
                                JSONObject json_obj = details_array.getJSONObject(i);

                                // A missing or mistyped key throws and ends the loop, so the lists
                                // filled before that key can hold one more entry than those filled
                                // after it.
                                int id = json_obj.getInt("ID");
                                geofence_uniqueid_list.add(id);

                                String deal_storeName = json_obj.getString("selectedStoreName");
                                selected_storeName_list.add(deal_storeName);

                                int deal_id = json_obj.getInt("DealId");
                                geofence_dealid_list.add(deal_id);

                                String deal_db_name = json_obj.getString("dataBaseName");
                                deal_db_name_list.add(deal_db_name);

                                double geo_Lat = json_obj.getDouble("Latitude");
                                latitudes_list.add(geo_Lat);

                                double geo_Long = json_obj.getDouble("Longitude");
                                longitudes_list.add(geo_Long);

                                // Radius is read with getInt, so 120.7 becomes 120 and is then
                                // stored as 120.0f.
                                float geo_radi = json_obj.getInt("Radius");
                                geo_radius.add(geo_radi);

                                // The end date is discarded, but a missing enddate key still
                                // throws and ends the loop.
                                json_obj.getString("enddate");

                                Log.d("id", String.valueOf(id));

                            }

                        }
                        break;
                    case FAILURE:
                        Log.d("respon", "failure");
                        break;
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

    }

}

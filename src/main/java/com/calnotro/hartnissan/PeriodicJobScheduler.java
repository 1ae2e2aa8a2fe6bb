/*
 * Registers two recurring network-bound jobs and, on each run, dispatches on the job's tag. One
 * job wipes the stored list of triggered geofence IDs at most once per day of month; the other
 * refetches geofencing deals when push notifications are on. schedulePeriodicJob registers both,
 * and the job library then calls onRunJob, which must set mContext before either helper reads it.
 * The day of the last clearing run persists in the "pPREFS" preferences.
 */
package com.calnotro.hartnissan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.calnotro.hartnissan.Widget.Geofence_initial_Api;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PeriodicJobScheduler extends Job {

    /**
     * Set at the start of each onRunJob, and the helpers read it, so they work only when called
     * from a run.
     */
    Context mContext;
    TinyDB tinydb;
    int currentday;

    public static int schedulePeriodicJob() {


       // Runs every 10 hours with a 15-minute flex window, only while connected, and its job ID is
       // not kept.
       JobRequest geoCallJobRequest = new JobRequest.Builder("action.periodic_job.geo_api_call")
                .setPeriodic(TimeUnit.HOURS.toMillis(10), TimeUnit.MINUTES.toMillis(15))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .build();
        geoCallJobRequest.schedule();  // start schedule geo api calls


        JobRequest ClearGEOJobRequest = new JobRequest.Builder("action.periodic_job.clear_geo_id")
                .setPeriodic(TimeUnit.HOURS.toMillis(11), TimeUnit.MINUTES.toMillis(15))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .build();
        // The caller gets back only the ID of the 11-hour clearing job.
        return ClearGEOJobRequest.schedule(); // start schedule clear geo unique id


    }

    @Override
    protected Result onRunJob(Params params) {
        mContext = getContext();

        try {
            String tag = params.getTag().toString();


            if (!TextUtils.isEmpty(tag) && !tag.equals("null") && tag.equals("action.periodic_job.clear_geo_id")) { // Clear geo id

                currentday = MainActivity.calendar.get(Calendar.DATE);

                // day of the previous clearing run
                SharedPreferences prefe = getContext().getSharedPreferences("pPREFS", Context.MODE_PRIVATE);
                // The default 0 never matches a day of month from 1 to 31, so the first run always
                // clears. If 14 is stored and today is 14, the run skips; if 14 is stored and
                // today is 15, it saves 15 and clears.
                int lastday = prefe.getInt("pday", 0);       //0 is the default value

                if (lastday != currentday) {
                    SharedPreferences.Editor editor = prefe.edit();
                    editor.putInt("pday", currentday);
                    editor.commit();
                    clearGEOUniqueID();

                }
            } else if (!TextUtils.isEmpty(tag) && !tag.equals("null") && tag.equals("action.periodic_job.geo_api_call")) { // Geo api
                geoAPICall();

            }



        } catch (Exception e) {
            e.printStackTrace();
        }


        // Returned even when the run threw, so no run reports failure.
        return Result.SUCCESS;
    }


    @Override
    protected void onReschedule(int newJobId) {
        super.onReschedule(newJobId);
    }


    public void clearGEOUniqueID() {
        ArrayList<String> list = new ArrayList<String>();
        new TinyDB(mContext).putListString("Triggred_Geofence", list);

        Log.d("geo_Call","Geo id cleared");
    }

    public void geoAPICall() {
        int pushFlag = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        // Only a stored flag of exactly 1 triggers the fetch, and the log below runs either way.
        if(pushFlag ==1){
            geofence_initial_apicall();
        }
        Log.d("geo_Call","Geo id updated");


    }

    public void geofence_initial_apicall() {
        JSONObject joGeo = new JSONObject();

        try {
            joGeo.put("webservice", "allGeoFencingDeals");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String Databasename = SharedDataUtils.getPreferences(mContext, "currentdatabasename", null);
        if (Databasename == null) {

            Databasename = "ExampleDealership";

        }

        // The fences are registered by the MainActivity the app runs (a job's context is none).
        Geofence_initial_Api geofence_initial_api = new Geofence_initial_Api(MainActivity.mcontext, Databasename);
        geofence_initial_api.execute(joGeo.toString());
    }


}

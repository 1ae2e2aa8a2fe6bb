package com.calnotro.hartnissan.geofencing;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnotro.hartnissan.MainActivity;

/**
 * The periodic job MainActivity schedules: it asks a running MainActivity, through its local
 * RECEIVER_INTENT broadcast, to fetch the geofence deals again and re-register the fences.
 */
public class Geofencing_JobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MainActivity.RECEIVER_INTENT));
        // The fetch runs in MainActivity, so the job itself has nothing left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

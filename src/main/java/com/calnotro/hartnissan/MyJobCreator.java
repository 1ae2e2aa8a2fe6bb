package com.calnotro.hartnissan;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public class MyJobCreator implements JobCreator
{
    @Override
    public Job create( String tag )
    {
        // Any tag containing "daily_job" gets the daily job. Every other tag, including unknown
        // ones, gets the periodic job, so null is never returned.
        if(tag.contains("daily_job"))
        {
            return new DailyJobScheduler();
        }
        else
        {
            return new PeriodicJobScheduler();
        }
    }

    public static final class AddReceiver  extends AddJobCreatorReceiver
    {
        @Override
        protected void addJobCreator(@NonNull Context context, @NonNull JobManager manager) {
            // Adds this creator to the manager that the library passes in.
            manager.addJobCreator( new MyJobCreator() );
        }
    }
}

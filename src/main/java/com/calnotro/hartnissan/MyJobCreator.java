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
        // DailyJobScheduler's two tags get the daily job (its clear tag has no "daily_job"). Every
        // other tag, including unknown ones, gets the periodic job, so null is never returned.
        if(tag.contains("daily_job") || tag.equals("action.periodic_job.geo_id_clear"))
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

package com.calnotro.hartnissan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evernote.android.job.JobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application starts, and setJobs schedules the four geofence jobs (DEALS-6). */
@RunWith(RobolectricTestRunner.class)
public class DealershipApplicationTest {

    @Test
    public void setJobsSchedulesTheDailyAndPeriodicJobs() {
        DealershipApplication app = (DealershipApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, DealershipApplication.getInstance());

        // JobManager is a static of the library: earlier tests' first runs left their jobs in it.
        JobManager.create(app).cancelAll();
        DealershipApplication.setJobs(app);

        JobManager jobs = JobManager.instance();
        for (String tag : new String[]{"daily_job_geo_api_call", "action.periodic_job.geo_id_clear",
                "action.periodic_job.geo_api_call", "action.periodic_job.clear_geo_id"}) {
            assertEquals(tag, 1, jobs.getAllJobRequestsForTag(tag).size());
        }
        assertTrue(jobs.getJobRequest(jobs.getAllJobRequestsForTag("action.periodic_job.geo_api_call")
                .iterator().next().getJobId()).isPeriodic());
    }
}

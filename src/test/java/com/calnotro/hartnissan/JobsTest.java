package com.calnotro.hartnissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calnotro.hartnissan.fragments.DealsTest;
import com.calnotro.hartnissan.stubs.Backend;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** DEALS-6: the android-job jobs that DealershipApplication.setJobs schedules on the first run, as the system starts them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What android-job's PlatformJobService does when the system starts the job of this tag. */
    private void run(String tag) {
        // Takes the first request scheduled under the tag; if nothing was scheduled, next() throws
        // NoSuchElementException and the test fails there.
        JobRequest scheduled = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("JobsTest"), scheduled.getJobId());
        // Runs the pending request for that job id through JobProxy.Common and fails, with the tag
        // as its message, unless the job returns SUCCESS.
        assertEquals(tag, Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, false), null));
    }

    /**
     * Counts every allGeoFencingDeals request the store's backend has received; the total only
     * grows, so callers compare it with a count taken earlier.
     */
    private int fetches() {
        int n = 0;
        for (Map<String, Object> q : Backend.rows("HartMechanicsville", "received"))
            if ("allGeoFencingDeals".equals(q.get("webservice"))) n++;
        return n;
    }

    @Test
    public void theJobsClearTheNotifiedFencesAndFetchTheFencesAgain() throws Exception {
        MainActivity main = DealsTest.signedUp(R.id.btn_mechanicsville);
        TinyDB tinydb = new TinyDB(app);
        // Waits until the sign-up's own fence fetch has stored its two ids, so that late answer
        // cannot overwrite the lists changed below.
        AppDriver.await(() -> tinydb.getListInt("Triggred_Geofence_uniqueID_list").size() == 2);
        // Seeds one already-notified fence, so the clear job has something to empty.
        tinydb.putListString("Triggred_Geofence", Arrays.asList("11")); // a fence that notified already

        run("action.periodic_job.geo_id_clear");
        assertEquals(new ArrayList<String>(), tinydb.getListString("Triggred_Geofence"));
        // The clear keeps its day apart from Home's: today's online booking is still reported.
        int bookings = Backend.rows("HartMechanicsville", "bookings").size();
        main.findViewById(R.id.service_image).performClick();
        main.findViewById(R.id.fab2).performClick();
        AppDriver.await(() -> Backend.rows("HartMechanicsville", "bookings").size() == bookings + 1);

        // Empties the id list first, so the later wait for ids 11 and 21 can pass only through the
        // jobs' own fetches.
        tinydb.putListInt("Triggred_Geofence_uniqueID_list", new ArrayList<Integer>());
        int before = fetches();
        run("action.periodic_job.geo_api_call");
        run("daily_job_geo_api_call");
        // Two new requests are expected, one from each fetch job.
        AppDriver.await(() -> fetches() == before + 2);
        AppDriver.await(() -> tinydb.getListInt("Triggred_Geofence_uniqueID_list").equals(Arrays.asList(11, 21)));
        // After running, the periodic clear job still has exactly one request under its tag.
        assertTrue(JobManager.instance().getAllJobRequestsForTag("action.periodic_job.geo_id_clear").size() == 1);
    }
}

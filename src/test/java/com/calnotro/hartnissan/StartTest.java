package com.calnotro.hartnissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** START-1 and START-2: a first run picks a store and reaches the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunPicksAStoreAndReachesHome() throws Exception {
        Backend.start();
        int installs = Backend.rows("dma", "downloads").size();
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);

        assertEquals("HartNova", SharedDataUtils.getPreferences(main, "databasename", ""));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        AppDriver.await(() -> Backend.rows("dma", "downloads").size() == installs + 1);
        assertEquals("HartNova", Backend.last("dma", "saveDownloadCounts").get("dbName"));
        assertNotNull(main.findViewById(R.id.dealer_locationtv));
    }
}

package com.calnotro.hartnissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calnotro.hartnissan.Widget.CallCountApi;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The app's own POST tasks reach the dealership's server (its stand-in, over https) and use its answers. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        Backend.start();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** START-4: forceUpdateStatus stores the version the store's server holds (HartNova's is newer than the app's). */
    @Test
    public void forceUpdateStoresTheServersVersion() throws Exception {
        new ForceupdateApi(context, "HartNova").execute("{\"webservice\":\"forceUpdateStatus\",\"db\":\"hartnissan\"}");
        await(() -> SharedDataUtils.getPreferences(context, "latestappversionname", "").equals("1.7"));
        assertTrue(SharedDataUtils.getPreferences(context, "forceupdatebooleanvalue", false));
    }

    /** START-2: the first store pick reports the install to the dma database, which keeps the report. */
    @Test
    public void installCountReachesTheServer() throws Exception {
        List<Map<String, Object>> downloads = Backend.rows("dma", "downloads");
        int before = downloads.size();
        new CallCountApi(context, "dma").execute("{\"webservice\":\"saveDownloadCounts\",\"mobile_type\":\"android\",\"dbName\":\"HartNova\"}");
        await(() -> downloads.size() == before + 1);
        assertEquals("HartNova", downloads.get(before).get("dbName"));
        assertEquals("android", Backend.last("dma", "saveDownloadCounts").get("mobile_type"));
    }
}

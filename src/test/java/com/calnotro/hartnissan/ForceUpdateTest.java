package com.calnotro.hartnissan;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** START-4: forceUpdateStatus, posted by ForceupdateApi to the store's server over https, stores its answer. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /** HartNova's server is given version 1.7, newer than the app's 1.6. */
    @Test
    @SuppressWarnings("unchecked")
    public void storesTheServersVersion() throws Exception {
        Backend.start();
        ((Map<String, Object>) Backend.db("HartNova").get("forceupdateDetails")).put("androidVersion", "1.7");
        Context context = RuntimeEnvironment.getApplication();
        new ForceupdateApi(context, "HartNova").execute("{\"webservice\":\"forceUpdateStatus\",\"db\":\"hartnissan\"}");
        // The answer is handled on the main looper, so await keeps idling it until the stored
        // version name becomes "1.7".
        AppDriver.await(() -> SharedDataUtils.getPreferences(context, "latestappversionname", "").equals("1.7"));
        // The flag is read with false as its default, so this passes only if handling the answer
        // stored true.
        assertTrue(SharedDataUtils.getPreferences(context, "forceupdatebooleanvalue", false));
    }
}

/*
 * Checks SharedDataUtils' typed getPreferences/savePreferences pairs against the Robolectric
 * application: the caller's default comes back for an unsaved key, the saved value after a save,
 * and null after saving a null String.
 */
package com.calnotro.hartnissan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The typed preferences every screen reads: defaults before a save, the saved value after. */
@RunWith(RobolectricTestRunner.class)
public class SharedDataUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void missingKeysGiveTheCallersDefaults() {
        // Each default comes back unchanged whatever its type: null, "", 0 and false.
        assertNull(SharedDataUtils.getPreferences(ctx, "databasename", null));
        assertEquals("", SharedDataUtils.getPreferences(ctx, "firstSelecteddatabasename", ""));
        assertEquals(0, SharedDataUtils.getPreferences(ctx, "user_id", 0));
        assertFalse(SharedDataUtils.getPreferences(ctx, "false_login", false));
    }

    @Test
    public void savedValuesComeBackWithTheirType() {
        // Java overloading picks the saver from the argument's type: String, int, boolean and
        // float here.
        SharedDataUtils.savePreferences(ctx, "databasename", "HartNova");
        SharedDataUtils.savePreferences(ctx, "user_id", 17);
        SharedDataUtils.savePreferences(ctx, "false_login", true);
        SharedDataUtils.savePreferences(ctx, "user_lat", 37.5f);
        assertEquals("HartNova", SharedDataUtils.getPreferences(ctx, "databasename", null));
        // The int saved as 17 comes back through the int getter in place of the default 0.
        assertEquals(17, SharedDataUtils.getPreferences(ctx, "user_id", 0));
        assertTrue(SharedDataUtils.getPreferences(ctx, "false_login", false));

        // a null String clears the value (CustomizeFragment's Twitter sign-out)
        SharedDataUtils.savePreferences(ctx, "databasename", (String) null);
        assertNull(SharedDataUtils.getPreferences(ctx, "databasename", null));
        // kept apart from the default file, where InsertBasicDetails writes its own "dealerid"
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).contains("user_id"));
    }
}

package com.calnotro.hartnissan.inventory;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/** Probe: shadows that intercept nothing, so TabActivity / TabHost / ActivityGroup run as on a device. */
public class RealTabs {
    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class Sandbox {
        @org.robolectric.annotation.Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
            return false;
        }
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }
}

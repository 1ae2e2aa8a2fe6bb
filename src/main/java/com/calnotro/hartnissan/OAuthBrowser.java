/*
 * Opens an authorization URL outside the app and then closes the screen that launched it.
 * triggerBrowser asks AppAuth's BrowserSelector for a browser, then builds a Custom Tab intent
 * from getCustomTabIntent when that browser supports tabs, or a plain view intent otherwise, and
 * starts it. Afterwards it dismisses the given progress dialog and pops the top entry of
 * MainActivity's fragment back stack.
 */
package com.calnotro.hartnissan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;

import com.calnotro.hartnissan.views.Progress;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

/**
 * Opens auth page in browser
 */
public class OAuthBrowser {
    /**
     * Private, so the class is used only through its static methods.
     */
    private OAuthBrowser() {

    }

    public static void triggerBrowser(Context context, String url, Progress progress, Dialog dialog, Activity activity) {
        // A null url does nothing at all, leaving the progress dialog showing.
        if (null != url) {
            BrowserDescriptor browserDescriptor = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri uri = Uri.parse(url);
            Intent intent;
            if (null != browserDescriptor && browserDescriptor.useCustomTab) {
                intent = getCustomTabIntent(context).intent;
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }
            if (browserDescriptor != null) {
                // Pinning the package sends the intent to the selected browser; with no selection,
                // the system resolves the view intent.
                intent.setPackage(browserDescriptor.packageName);
            }
            intent.setData(uri);
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);
            // NEW_TASK lets the start succeed when context is not an Activity; setFlags replaces
            // any flags already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            progress.dismissProgress(dialog);
            // The pop assumes activity is a MainActivity; a failed cast or pop is printed and
            // ignored.
            try {
                ((MainActivity) activity).getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static CustomTabsIntent getCustomTabIntent(Context context) {
        // Builds the tab with a black toolbar, a hidden title and the same slide animations on
        // enter and exit.
        int colorInt = ActivityCompat.getColor(context, R.color.black);
        CustomTabsIntent.Builder intentBuilder = new CustomTabManager(context).createTabBuilder()
                .setToolbarColor(colorInt)
                .setShowTitle(false)
                .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);


        return intentBuilder.build();

    }
}

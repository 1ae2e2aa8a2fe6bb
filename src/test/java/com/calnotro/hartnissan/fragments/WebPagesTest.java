/*
 * Opens pages through MainActivity.fragmentChange and checks the two ways a page is shown. In-app
 * pages must load their url in a WebView, keep tapped links in that view, and, where a spinner is
 * used, close it about 5 s after the page finishes. Browser pages must hand their url to an
 * outside view intent without a title bar, leave Home on screen, and leave no progress dialog
 * showing.
 */
package com.calnotro.hartnissan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.WebViewFragment;
import com.calnotro.hartnissan.fragments.toolsfragments.ParkingDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SERVICE-5: the web pages, shown in the app's WebView or handed to the browser. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void pagesInTheAppKeepTheirLinksAndSpinUntilLoaded() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        open(main, ParkingDirection.createInstance("https://maps.example/to/dealer"));
        loadsAndKeepsLinks(main, R.id.webView, "https://maps.example/to/dealer", true);

        Bundle args = new Bundle();
        args.putString("url", "https://www.dealer.example/page");
        open(main, WebViewFragment.createInstance(args));
        loadsAndKeepsLinks(main, R.id.webView, "https://www.dealer.example/page", true);

        open(main, new TestingWebview());
        // TestingWebview uses the lowercase webview id, always loads the dealer's root page, and
        // is checked without a spinner.
        loadsAndKeepsLinks(main, R.id.webview, "https://www.dealer.example/", false);
    }

    @Test
    public void browserPagesGoToTheBrowserAndLeave() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        // Activities started so far are cleared, so the next one read belongs to the page opened
        // here.
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        open(main, com.calnotro.hartnissan.fragments.toolsfragments.WebViewFragment.createInstance("https://gas.example/prices", "Gas"));
        handedToBrowser(main, "https://gas.example/prices");
        open(main, new CarStar_WebviewFragment("https://www.carstar.example/estimate"));
        handedToBrowser(main, "https://www.carstar.example/estimate");
    }

    private static void handedToBrowser(MainActivity main, String url) {
        Intent browser = AppDriver.started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        // An exact match means FLAG_ACTIVITY_NEW_TASK is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());
        assertEquals(CustomTabsIntent.NO_TITLE, browser.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, -1));
        // the page leaves the app's screen, and its spinner goes with it
        assertTrue(screen(main) instanceof HomeFragment);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ViewGroup content = d.findViewById(android.R.id.content);
            // A dialog counts as a spinner when its content's first child is a ProgressBar; only
            // one still showing fails the check.
            assertFalse(d.isShowing() && content.getChildCount() > 0 && content.getChildAt(0) instanceof ProgressBar);
        }
    }

    /** The page's url is loaded, a tapped link opens in the same view; with a spinner, it goes 5 s after the page finished. */
    private static void loadsAndKeepsLinks(MainActivity main, int webView, String url, boolean spinner) {
        WebView page = main.findViewById(webView);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A true return, with the last loaded url becoming url + "/next", shows the client loads
        // the link itself rather than leaving it to the system.
        assertTrue(client.shouldOverrideUrlLoading(page, url + "/next"));
        assertEquals(url + "/next", shadowOf(page).getLastLoadedUrl());
        if (spinner) {
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            // the WebView reports the page finished
            client.onPageFinished(page, url + "/next");
            // Still showing at 4.9 s and gone by 5.1 s, so dismissal falls between those two times
            // after onPageFinished.
            AppDriver.idleFor(4900);
            assertTrue(shown.isShowing());
            AppDriver.idleFor(200);
            assertFalse(shown.isShowing());
        }
    }

    private static void open(MainActivity main, Fragment page) {
        main.fragmentChange(page);
        // Idling lets the fragment transaction run, so the page's views exist before they are
        // looked up.
        AppDriver.idleFor(100);
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}

/*
 * Checks the news area two ways. A launch intent carrying news-push extras must open NewsTabview,
 * whose web pages load the store URLs saved by Home's refresh. The NewsFragment list must show the
 * single news item fetched from Backend, and without a network it must show a snackbar instead.
 * Helpers read the fragment in frame_container, reach a tab's WebView through the child fragment
 * manager, read the last URL a WebView loaded through its shadow, and find the newest snackbar
 * text by walking the window's view tree.
 */
package com.calnotro.hartnissan.fragments.newsfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** NEWS-1: the news tabs (the store's Facebook and Twitter pages) and the news list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsPushOpensTheStoresSocialPages() throws Exception {
        MainActivity home = AppDriver.firstRunToHome(R.id.btn_nova);
        // Home's refresh keeps the store's pages
        AppDriver.await(() -> SharedDataUtils.getPreferences(home, "FB_URL", "").equals("https://www.facebook.com/southfieldmotors"));
        // the notification of a news push opens the app with its extras
        Intent push = new Intent(home, MainActivity.class).putExtra("type", "news").putExtra("db", "HartNova");
        // setup() takes a second MainActivity through create, start and resume with the push
        // intent. Its tabs can only load the URL because the preference awaited above is already
        // saved.
        ActivityController<MainActivity> pushed = Robolectric.buildActivity(MainActivity.class, push).setup();
        MainActivity main = pushed.get();
        AppDriver.idleFor(100);
        assertTrue(screen(main) instanceof NewsTabview);
        // The first page loads the URL that Home's refresh stored in preferences.
        assertEquals("https://www.facebook.com/southfieldmotors", url(page(main, 0)));

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        AppDriver.idleFor(100);
        assertEquals("Twitter", ((TextView) main.findViewById(R.id.headerText)).getText().toString());
        WebView twitter = page(main, 1);
        assertEquals("https://twitter.com/southfieldmotors", url(twitter));
        // an app link no installed app takes opens its web address in the page
        String link = "intent://user/southfield#Intent;scheme=twitter;package=com.twitter.android;"
                + "S.browser_fallback_url=https%3A%2F%2Fmobile.twitter.com%2Fsouthfield;end";
        // True means the client handled the link itself. No app resolves the intent URI, so the
        // page loads the decoded browser_fallback_url, with %3A%2F%2F becoming "://".
        assertTrue(shadowOf(twitter).getWebViewClient().shouldOverrideUrlLoading(twitter, link));
        assertEquals("https://mobile.twitter.com/southfield", url(twitter));

        // the device turns: back from the screens the push opens again, the rebuilt Twitter page still shows the store's
        MainActivity turned = pushed.recreate().get();
        AppDriver.idleFor(100);
        turned.onBackPressed();
        turned.onBackPressed();
        AppDriver.idleFor(100);
        assertEquals("https://twitter.com/southfieldmotors", url(page(turned, 1)));
    }

    @Test
    public void newsListShowsTheStoresNews() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        // fragmentChange puts the news list on screen directly, without going through any tile.
        main.fragmentChange(new NewsFragment());
        AppDriver.idleFor(100);
        // Waits until the list has laid out exactly one row.
        AppDriver.await(() -> ((RecyclerView) main.findViewById(R.id.news_view)).getChildCount() == 1);
        // Each news row view is itself a TextView.
        TextView item = (TextView) ((RecyclerView) main.findViewById(R.id.news_view)).getChildAt(0);
        assertEquals("Meet the all-electric lineup this weekend.", item.getText().toString());
        // Backend.last returns the parameters of the latest GetNews request; dealerId is sent as
        // "1".
        assertEquals("1", Backend.last("HartNova", "GetNews").get("dealerId"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_news).getVisibility());
        item.performClick();
        AppDriver.idleFor(100);
        // A tap on an item shows a snackbar reading "Tapped " followed by the item's text.
        assertEquals("Tapped Meet the all-electric lineup this weekend.", snackbar(main));

        // no connection: nothing asked, the user is told
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.fragmentChange(new NewsFragment());
        AppDriver.idleFor(100);
        assertEquals(main.getString(R.string.no_internet), snackbar(main));
        // The fresh fragment lists nothing.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.news_view)).getChildCount());
    }

    private static WebView page(MainActivity main, int position) {
        // Assumes the child fragment list is in tab order, so position 1 is the second tab.
        return screen(main).getChildFragmentManager().getFragments().get(position).getView().findViewById(R.id.webView);
    }

    private static String url(WebView page) {
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The text of the newest snackbar. */
    private static String snackbar(MainActivity main) {
        List<View> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), found);
        // Depth-first order puts the latest added snackbar last, so the last match is taken; with
        // none found, get throws IndexOutOfBoundsException.
        return ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    private static void collect(View v, List<View> found) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) found.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}

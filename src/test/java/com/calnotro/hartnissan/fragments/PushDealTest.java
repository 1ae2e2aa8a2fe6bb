/*
 * Drives MainActivity the way a tapped push notification would, by passing the push's type, id and
 * database as launch extras, then checks which screen opens and what reaches the stubbed backend.
 * The first test seeds a push token into the instance-id store before signing up, so the token can
 * be traced into local preferences and the profile request. It then opens a deal by push and
 * follows its view record, contact buttons and share text. The second test covers a news push and
 * a deal id the server cannot return.
 */
package com.calnotro.hartnissan.fragments;

import static com.calnotro.hartnissan.fragments.DealsTest.M;
import static com.calnotro.hartnissan.fragments.DealsTest.awaitText;
import static com.calnotro.hartnissan.fragments.DealsTest.progressShown;
import static com.calnotro.hartnissan.fragments.DealsTest.screen;
import static com.calnotro.hartnissan.fragments.DealsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.fragments.newsfragments.NewsTabview;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** DEALS-4: the push token, and a deal or the news opened from a push notification. */
@RunWith(RobolectricTestRunner.class)
public class PushDealTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The tap on a push notification: Firebase hands the push's data to MainActivity as its extras. */
    private static MainActivity tap(String type, String id) {
        // The "db" extra is always M, so each push targets the same store as DealsTest's sign-up.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", type).putExtra("id", id).putExtra("db", M);
        // setup() runs create, start and resume, so the returned activity has already acted on the
        // push extras.
        return Robolectric.buildActivity(MainActivity.class, push).setup().get();
    }

    @Test
    public void theTokenGoesWithTheProfileAndAPushedDealOpensWithItsStoresContacts() throws Exception {
        // What Play services handed firebase-iid for this install (its token store; the host is not here).
        FirebaseApp.initializeApp(app);
        FirebaseInstanceId.getInstance();
        // Two reflective field reads reach a SharedPreferences, so the test can write a token
        // directly instead of fetching one.
        SharedPreferences iid = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(FirebaseInstanceId.class, "zzb"), "zza");
        // The key is built from the app's sender id, and the timestamp is the current time; the
        // token value "push-token-1" is what the asserts below look for.
        iid.edit().putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", "{\"token\":\"push-token-1\","
                + "\"appVersion\":\"8\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
        // Static fields keep their values between tests in a run, so clearing them makes the later
        // wait on p_website pass only once this test's deal has loaded.
        PushNotificationDealFragment.p_sales_mail = PushNotificationDealFragment.p_website = null;

        DealsTest.signedUp(R.id.btn_mechanicsville);
        // Signing up copies the token into "pushtokenpref" and sends it with
        // createOrUpdateProfile.
        assertEquals("push-token-1", app.getSharedPreferences("pushtokenpref", 0).getString("notification_token", null));
        assertEquals("push-token-1", Backend.last(M, "createOrUpdateProfile").get("token"));

        MainActivity pushed = tap("deal", "104");
        assertTrue(screen(pushed) instanceof PushNotificationDealFragment);
        awaitText(pushed, "0% APR on Sedans");
        // The null check comes first because the view record is posted asynchronously; viewedFrom
        // must be "3" and dealid must be "104".
        AppDriver.await(() -> Backend.last(M, "dealViewedCustomers") != null && "104".equals(Backend.last(M, "dealViewedCustomers").get("dealid"))
                && "3".equals(Backend.last(M, "dealViewedCustomers").get("viewedFrom")));
        AppDriver.await(() -> PushNotificationDealFragment.p_website != null
                && !SharedDataUtils.getPreferences(pushed, "pushviewedcustomerid", "").isEmpty());
        // This baseline lets the wait below count only rows added by the taps that follow.
        int clicks = Backend.rows(M, "dealClicks").size();
        started();
        DealsTest.callGranted(pushed);
        pushed.findViewById(R.id.message).performClick();
        pushed.findViewById(R.id.share).performClick();
        // The call, message and share taps are expected to start three intents, read here by
        // index: dial, mail, then share text.
        List<Intent> hosts = started();
        assertEquals("tel:555-010-0102", hosts.get(0).getDataString()); // a sales deal: the store's sales contacts
        assertEquals("sales@northfield-motors.example", hosts.get(1).getData().getSchemeSpecificPart());
        assertEquals("Hi there I got this deal from:\nhttps://www.northfield-motors.example/\n Title: 0% APR on Sedans"
                + "\nValidTo: 2099-12-31", hosts.get(2).getStringExtra(Intent.EXTRA_TEXT));
        // The clicks are recorded asynchronously, so the test waits until exactly two more
        // dealClicks rows have arrived.
        AppDriver.await(() -> Backend.rows(M, "dealClicks").size() == clicks + 2);
        Map<String, Object> email = Backend.last(M, "dealButtonClickedDetails");
        assertEquals("email", email.get("clickButton"));
        // The email click carries the viewer id that opening the push saved to preferences.
        assertEquals(SharedDataUtils.getPreferences(pushed, "pushviewedcustomerid", ""), email.get("viewedCustomerID"));
    }

    @Test
    public void aNewsPushOpensTheNewsAndAGoneDealLeavesNoSpinnerAndOpensNothing() throws Exception {
        DealsTest.signedUp(R.id.btn_mechanicsville);
        assertTrue(screen(tap("news", null)) instanceof NewsTabview);

        // Deal 999 is one the stubbed server fails on, so the fragment opens with nothing to show.
        MainActivity gone = tap("deal", "999");
        AppDriver.await(() -> Backend.last(M, "GetDealDetails") != null && "999".equals(Backend.last(M, "GetDealDetails").get("dealId")));
        assertTrue(screen(gone) instanceof PushNotificationDealFragment);
        AppDriver.await(() -> !progressShown(gone)); // the server's failure code leaves no spinner up
        started();
        gone.findViewById(R.id.share).performClick(); // no deal to share
        DealsTest.bookWithoutPage(gone, M);
        // Neither share nor booking may start an activity when no deal was loaded.
        assertTrue(started().isEmpty());
        assertFalse(progressShown(gone));
    }
}

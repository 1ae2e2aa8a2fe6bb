/*
 * Robolectric tests of the settings hub and the account form, driven through SettingsDriver from a
 * first run with a profile. Toggles are checked by the int preferences they write, by the
 * createOrUpdateProfile requests Backend received and by the activities started for outside pages.
 * The account tests cover a save that reaches both server and device, a save answered after the
 * user left, form rules that send nothing, a server that no longer knows the user, and a device
 * with no network.
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.DB;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.screen;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.sent;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.shown;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.tap;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.text;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.type;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.facebook.FacebookActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** SET-1 the settings hub and SET-2 the account screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads an int preference with -1 as the default, so an unset key can be told apart from 0,
     * the value a second tap on a toggle writes.
     */
    private static int pref(MainActivity main, String key) {
        return SharedDataUtils.getPreferences(main, key, -1);
    }

    @Test
    public void hubTogglesReachTheServerAndTheHosts() throws Exception {
        MainActivity main = SettingsDriver.open();

        // push: the flag goes to the server with the profile, and the spinner closes on the answer
        tap(main, R.id.pushNotiCheck);
        // The toast is the sign that the server answered; only then are the preference, the last
        // request and the closed spinner checked.
        AppDriver.await(() -> "Push Notification Enabled Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, pref(main, "push_noti"));
        Map<String, Object> flag = Backend.last(DB, "createOrUpdateProfile");
        assertEquals("1", flag.get("pushNotifFlag"));
        // Both sides go through String.valueOf, so the check holds whether the request carries the
        // id as a number or as text.
        assertEquals(String.valueOf(userId(main)), String.valueOf(flag.get("userId")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Facebook: the SDK's login activity is started, and what it hands back reaches the login callback
        tap(main, R.id.fbCheck);
        // The login screen is started for a result, and the preference is already 1 before any
        // result comes back.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, pref(main, "fb_check"));
        // A cancelled result with no data is handed back; the login callback's failure path is
        // recognised by a log entry under the tag "Faild : " with the message "Login".
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowLog.getLogsForTag("Faild : ").stream().anyMatch(log -> log.msg.equals("Login")));
        tap(main, R.id.fbCheck);
        assertEquals(0, pref(main, "fb_check"));

        // Twitter: its sign-in page in the browser
        tap(main, R.id.twitterCheck);
        assertEquals("https://twitter.com/login", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(1, pref(main, "twit_check"));
        tap(main, R.id.twitterCheck);
        assertEquals(0, pref(main, "twit_check"));

        // privacy page: the store's link from the dealer-info refresh; rate: the app's Play Store page
        String privacy = (String) ((Map<?, ?>) Backend.db(DB).get("getinfo")).get("privacyurl");
        tap(main, R.id.policy);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(privacy, page.getDataString());
        tap(main, R.id.rate_my_app);
        assertEquals("https://play.google.com/store/apps/details?id=com.calnotro.hartnissan",
                shadowOf(main).getNextStartedActivity().getDataString());

        // no privacy link stored: the row opens the default page
        main.getSharedPreferences("com.calnotro.hartnissan", Context.MODE_PRIVATE).edit().remove("PRIVACY_POLICY_URL").commit();
        tap(main, R.id.policy);
        assertEquals("https://www.dealer.example/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Only the first run happens here, with no profile: the push toggle still sets its preference,
     * while the insurance and vehicle rows each open a dialog asking for a profile, and the
     * negative button leaves the hub in place.
     */
    @Test
    public void withoutAProfileTheHubAsksForOneAndKeepsPushLocal() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        tap(main, R.id.customize_image);
        int flags = sent("createOrUpdateProfile");
        tap(main, R.id.pushNotiCheck);
        assertEquals(1, pref(main, "push_noti"));
        for (int row : new int[]{R.id.insurance_info, R.id.vehicle_profile}) {
            tap(main, row);
            // The prompt is an androidx AlertDialog; its text is read from the framework's message
            // view.
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.dont_user_profile),
                    ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        assertTrue(screen(main) instanceof CustomizeFragment);
        // A second of idling gives any late request time to show in the count before it is
        // compared.
        AppDriver.idleFor(1000);
        assertEquals(flags, sent("createOrUpdateProfile"));
    }

    @Test
    public void accountEditIsSavedOnTheServerAndTheDevice() throws Exception {
        MainActivity main = SettingsDriver.open();
        int userId = userId(main);
        tap(main, R.id.user_profile);
        assertEquals("Basic Account Info", text(main, R.id.headerText));
        assertEquals("Ann", text(main, R.id.firstname));
        int saves = sent("createOrUpdateProfile");

        // tapping the phone field saves nothing; Cancel leaves without what was typed
        tap(main, R.id.phoneUser);
        type(main, R.id.lastname, "Other");
        tap(main, R.id.cancel);
        assertTrue(screen(main) instanceof CustomizeFragment);
        tap(main, R.id.user_profile);
        assertEquals("Lee", text(main, R.id.lastname));
        // Typed with surrounding spaces and mixed case. The server copy ends up trimmed and
        // capitalised, with a lower-cased email, while the device copy is only trimmed and keeps
        // the email as typed, so the two copies normalise differently and both are asserted.
        type(main, R.id.lastname, " castillo ");
        type(main, R.id.emailUser, "Ann.C@Mail.example");
        tap(main, R.id.submit);
        AppDriver.await(() -> screen(main) instanceof CustomizeFragment);
        assertEquals(saves + 1, sent("createOrUpdateProfile"));
        assertTrue(shown(main).contains("User Profile Saved Successfully."));
        // findFirst().get() throws if the user's row is gone, so this also asserts the row
        // survives the save.
        Map<String, Object> stored = Backend.rows(DB, "users").stream()
                .filter(u -> String.valueOf(userId).equals(u.get("id"))).findFirst().get();
        assertEquals("Castillo", stored.get("lastName"));
        assertEquals("ann.c@mail.example", stored.get("email"));
        assertEquals(userId, userId(main));
        DBUser local = DatabaseManager.getInstance(main).getByUserId(userId);
        assertEquals("castillo", local.getPersonal_profile_last_name());
        assertEquals("Ann.C@Mail.example", local.getPersonal_profile_email());
    }

    /**
     * A direct performClick, an immediate back press, then a wait until the device row carries the
     * new last name: the answer is stored even though the form has closed.
     */
    @Test
    public void accountSaveAnsweredAfterTheUserLeftIsKept() throws Exception {
        MainActivity main = SettingsDriver.open();
        int userId = userId(main);
        tap(main, R.id.user_profile);
        type(main, R.id.lastname, "Castillo");
        main.findViewById(R.id.submit).performClick();
        main.onBackPressed();
        AppDriver.await(() -> "Castillo".equals(DatabaseManager.getInstance(main).getByUserId(userId).getPersonal_profile_last_name()));
        assertTrue(screen(main) instanceof CustomizeFragment);
    }

    @Test
    public void accountFormRulesAndRefusals() throws Exception {
        MainActivity main = SettingsDriver.open();
        int userId = userId(main);
        tap(main, R.id.user_profile);
        int saves = sent("createOrUpdateProfile");

        // Each rule is tried in turn, and the field broken before is repaired first, so each tap
        // can raise only the one error being checked.
        type(main, R.id.firstname, "");
        tap(main, R.id.submit);
        assertEquals(main.getString(R.string.invalid_fname), error(main, R.id.first_name_layout));
        type(main, R.id.firstname, "Ann");
        type(main, R.id.phoneUser, "804-55");
        tap(main, R.id.submit);
        assertEquals(main.getString(R.string.invalid_phone_num), error(main, R.id.phone_number_layout));
        type(main, R.id.phoneUser, "804-555-0100");
        type(main, R.id.emailUser, "ann@mail");
        tap(main, R.id.submit);
        assertEquals(main.getString(R.string.ivalid_email), error(main, R.id.email_layout));
        assertEquals(saves, sent("createOrUpdateProfile"));

        // the server refuses: the profile on the device stays as it was
        SettingsDriver.forgetUser(userId);
        type(main, R.id.emailUser, "ann@mail.example");
        type(main, R.id.lastname, "Other");
        tap(main, R.id.submit);
        AppDriver.await(() -> shown(main).contains("profile is not updated"));
        assertEquals(userId, userId(main));
        assertEquals("Lee", DatabaseManager.getInstance(main).getByUserId(userId).getPersonal_profile_last_name());
        assertTrue(screen(main) instanceof UserProfileFragment);

        // the push flag, refused the same way, keeps the user too
        main.onBackPressed();
        AppDriver.idleFor(100);
        tap(main, R.id.pushNotiCheck);
        // saves + 2 counts the refused account save and this push request; waiting for the spinner
        // to close makes sure the answer was handled before user_id is read.
        AppDriver.await(() -> sent("createOrUpdateProfile") == saves + 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(userId, userId(main));

        // no connection: nothing is sent
        SettingsDriver.offline(main);
        tap(main, R.id.user_profile);
        tap(main, R.id.submit);
        assertTrue(shown(main).contains(main.getString(R.string.no_internet)));
        // The count staying at saves + 2 shows the offline submit sent nothing.
        assertEquals(saves + 2, sent("createOrUpdateProfile"));
    }

    /**
     * Returns null when the layout has no error, so a missing error compares as null rather than
     * as the text "null".
     */
    private static String error(MainActivity main, int layout) {
        CharSequence error = ((TextInputLayout) main.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }
}

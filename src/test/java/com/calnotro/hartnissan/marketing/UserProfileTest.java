/*
 * Walks one first run in Robolectric from the store choice to the profile form, then through the
 * form's rules and on to the Home that a saved profile opens. The helpers do the driving and
 * reading: firstRunToForm taps the two first-run dialogs in order, tapInDialog finds whichever
 * shown dialog holds a view, count reads the requests the HartNova database has received, and
 * error reads a field's TextInputLayout error. The one test takes a baseline count of
 * createOrUpdateProfile requests before submitting anything, so that later comparisons prove
 * whether a request went out. It ends by checking the Backend's user row and the local database
 * row for the new user id.
 */
package com.calnotro.hartnissan.marketing;

import static com.calnotro.hartnissan.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** START-3: the profile form the first run's prompt opens; its checks, the server's row, the local user; Home's gates. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    /**
     * The Robolectric application, used here to reach the ConnectivityManager and the
     * DatabaseManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the view {@code id} in the dialog that shows it. */
    private static void tapInDialog(int id) {
        // Only dialogs still showing are searched, and the first one that contains the view wins;
        // the 100 ms idle lets whatever the click starts run before the caller goes on.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) {
                d.findViewById(id).performClick();
                AppDriver.idleFor(100);
                return;
            }
        // No shown dialog holds the view, so the test fails here and does not go on with a missing
        // tap.
        throw new AssertionError("no dialog shows " + id);
    }

    /** A first run up to the profile form: the location disclosure's Yes, the profile prompt's OK. */
    private static UserProfileActivity firstRunToForm(int store) {
        // The two taps must come in this order, because the second dialog's button only exists
        // once the first has been answered.
        AppDriver.firstRunToHome(store);
        tapInDialog(R.id.buttonok);
        tapInDialog(R.id.btn_ok);
        return AppDriver.follow(UserProfileActivity.class);
    }

    /**
     * Each received request is a parsed JSON map whose "webservice" key names the operation; a
     * type that never arrives gives 0.
     */
    private static int count(String webservice) {
        int n = 0;
        for (Map<String, Object> q : Backend.rows("HartNova", "received")) if (webservice.equals(q.get("webservice"))) n++;
        return n;
    }

    /**
     * Gives a null error as null rather than the text "null", so assertNull can check that an
     * error was cleared.
     */
    private static String error(Activity a, int layout) {
        CharSequence e = ((TextInputLayout) a.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void profileIsCheckedSavedAndOpensHome() throws Exception {
        UserProfileActivity form = firstRunToForm(R.id.btn_nova);
        // Baseline taken before any submit; it is compared after the offline submit to show
        // nothing was sent.
        int profiles = count("createOrUpdateProfile");

        // leaving is refused while no profile exists
        form.onBackPressed();
        // Both the system back and the screen's own back button are tried; neither may finish the
        // form or start another activity.
        form.findViewById(R.id.back).performClick();
        assertFalse(form.isFinishing());
        assertNull(AppDriver.started());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please create your user profile"));

        // the first failing field gets the error, and nothing is sent
        form.findViewById(R.id.submit).performClick();
        assertEquals(form.getString(R.string.invalid_fname), error(form, R.id.first_name_layout));
        type(form, R.id.firstname, "Jane");
        // A lower-case last name is typed so that the stored row's "Doe" shows the submit
        // capitalises it.
        type(form, R.id.lastname, "doe");
        type(form, R.id.phoneUser, "555-020-1234");
        // Every other field now passes, so "jane@" makes the e-mail the first failing field.
        type(form, R.id.emailUser, "jane@");
        form.findViewById(R.id.submit).performClick();
        assertEquals(form.getString(R.string.ivalid_email), error(form, R.id.email_layout));
        // leaving the mended e-mail field lower-cases it and clears its error
        type(form, R.id.emailUser, "Jane+Cars@Mail.example");
        // Focus goes to the e-mail field and then away from it, which runs the focus-loss handling
        // that lower-cases the text and clears the error.
        form.findViewById(R.id.emailUser).requestFocus();
        form.findViewById(R.id.firstname).requestFocus();
        assertEquals("jane+cars@mail.example", ((EditText) form.findViewById(R.id.emailUser)).getText().toString());
        assertNull(error(form, R.id.email_layout));

        // no connection: a message, no request
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored below; a null active network makes the
        // device look offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        form.findViewById(R.id.submit).performClick();
        // 500 ms of idling lets the no-internet message appear before the visible texts of the
        // whole window are collected.
        AppDriver.idleFor(500);
        List<String> texts = new ArrayList<>();
        AppDriver.visibleTexts(form.getWindow().getDecorView(), texts);
        assertTrue(texts.contains(form.getString(R.string.no_internet)));
        assertEquals(profiles, count("createOrUpdateProfile"));

        // With the network back, a second submit is expected to succeed; the saved user_id
        // preference turns non-zero once the answer is stored.
        shadowOf(cm).setActiveNetworkInfo(online);
        form.findViewById(R.id.submit).performClick();
        AppDriver.await(() -> SharedDataUtils.getPreferences(form, "user_id", 0) != 0);
        int userId = SharedDataUtils.getPreferences(form, "user_id", 0);
        Map<String, Object> row = null;
        // The Backend keeps ids as strings, so the int id is turned into one before comparing; the
        // loop keeps the last matching row.
        for (Map<String, Object> r : Backend.rows("HartNova", "users")) if (r.get("id").equals("" + userId)) row = r;
        assertEquals("Doe", row.get("lastName"));
        assertEquals("jane+cars@mail.example", row.get("email"));
        assertEquals("329", row.get("dealer_id"));
        assertEquals("1", row.get("pushNotifFlag"));
        // The phone number is checked in the local database row for the new user id, not in the
        // Backend's row.
        assertEquals("555-020-1234", DatabaseManager.getInstance(app).getByUserId(userId).getPersonal_profile_mobile());
        // After saving, the app asks for the new user's vehicles; both sides go through
        // String.valueOf because the parsed id may be a number or a string.
        AppDriver.await(() -> Backend.last("HartNova", "getVehicleProfile") != null
                && String.valueOf(userId).equals(String.valueOf(Backend.last("HartNova", "getVehicleProfile").get("userId"))));
        assertEquals("User Profile Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // the Home it opens knows the user: the collision tile now asks for a vehicle
        MainActivity main = AppDriver.follow(MainActivity.class);
        // Now that a user exists, the collision tile opens a greeting prompt whose first visible
        // text carries the first name from the profile.
        main.findViewById(R.id.collission_image).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        texts.clear();
        AppDriver.visibleTexts(prompt.getWindow().getDecorView(), texts);
        assertEquals("Hi Jane!", texts.get(0));
        // The positive button is expected to put VehicleFormFragment in frame_container with the
        // toolbar shown.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VehicleFormFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
    }
}

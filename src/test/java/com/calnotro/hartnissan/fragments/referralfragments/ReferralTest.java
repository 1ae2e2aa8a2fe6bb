/*
 * Exercises the referral form at the store chosen by btn_mechanicsville, after a profile is made
 * through the referral tile's prompt. One test fills the form from a contact served by a
 * registered ContentProvider and a rep picked from the staff list, submits it, and reads back the
 * row Backend stored. The other test walks the form's validation errors, a lost connection, and a
 * user the server no longer knows. asked() counts the SubmitReferral requests in Backend's
 * received rows, so the checks compare counts before and after to prove whether anything was sent.
 */
package com.calnotro.hartnissan.fragments.referralfragments;

import static com.calnotro.hartnissan.AppDriver.tap;
import static com.calnotro.hartnissan.AppDriver.type;
import static com.calnotro.hartnissan.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** REF-1: the referral form, filled from a picked contact and a picked sales rep, sent to the store. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    /**
     * The Backend database this store's requests go to; rows() and asked() both read it.
     */
    private static final String DB = "HartMechanicsville";

    /** The contacts app's data: one contact with a phone and two e-mail addresses. */
    public static class ContactsHost extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any path under /contacts/ returns the single contact, id 7, flagged as having a
            // phone number.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor contact = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                contact.addRow(new Object[]{"7", "Bob Stone", "1"});
                return contact;
            }
            // Any other URI returns a data1 cursor. It has rows only when the selection is exactly
            // "contact_id = 7" and the path ends in phones or emails, and is empty otherwise.
            MatrixCursor data = new MatrixCursor(new String[]{"data1"});
            if ("contact_id = 7".equals(selection) && uri.getPath().endsWith("phones")) data.addRow(new Object[]{"(555) 010-4321"});
            if ("contact_id = 7".equals(selection) && uri.getPath().endsWith("emails")) {
                data.addRow(new Object[]{"bob@old.example"});
                data.addRow(new Object[]{"bob@mail.example"});
            }
            return data;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded so queries reach it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void referralWithAPickedContactAndSalesRep() throws Exception {
        // Registered under the contacts authority before open(), so the app's contact queries
        // after the pick hit ContactsHost.
        Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY);
        MainActivity main = open();
        // the contact picker: the permission is asked first; given, the next tap opens the contacts app
        tap(main, R.id.pick_refereral_name);
        // The first tap only requests READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(main, R.id.pick_refereral_name);
        Intent pick = AppDriver.started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("vnd.android.cursor.dir/contact", pick.getType());
        // Delivers the pick result as if the contacts app returned contact 7's URI.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        AppDriver.idleFor(100);
        // The phone is stored as digits only, "(555) 010-4321" becoming "5550104321". Of the two
        // e-mail rows, the form keeps the second.
        assertEquals("Bob Stone|5550104321|bob@mail.example", text(main, R.id.refereral_name) + "|" + text(main, R.id.refereral_phoneno)
                + "|" + text(main, R.id.refereral_email));

        // the sales rep picker lists the store's staff by department
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_pick_rep_name).getVisibility());
        tap(main, R.id.btn_pick_rep_name);
        RecyclerView reps = main.findViewById(R.id.sales_rep_list);
        List<String> rows = new ArrayList<>();
        AppDriver.visibleTexts(reps, rows);
        // Each department header is followed by its staff, so child 3 is the row after the Sales
        // header.
        assertEquals("[Management, Morgan Lee, Sales, Chris Patel, Service, Sam Ortiz]", rows.toString());
        reps.getChildAt(3).findViewById(R.id.dealsText).performClick();
        AppDriver.idleFor(100);
        // Picking a rep raises a notice that must be dismissed.
        okNotice();
        assertEquals("Chris Patel", text(main, R.id.refereral_sales_rep));
        // Choosing the rep leaves the contact fields filled.
        assertEquals("Bob Stone", text(main, R.id.refereral_name));

        type(main, R.id.refereral_comments, "Looking for a hybrid");
        // The count before submitting, so get(sent) below is the row this submit adds.
        int sent = Backend.rows(DB, "referrals").size();
        tap(main, R.id.btn_submit_refferal);
        // The AlertDialog is the thank-you shown once the server has answered.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Map<String, Object> referral = Backend.rows(DB, "referrals").get(sent);
        // The referrer fields come from the profile made in open(); the referee fields come from
        // the picked contact.
        assertEquals("Ann|804-555-0100|ann@mail.example|Bob Stone|5550104321|bob@mail.example|Chris Patel|Looking for a hybrid",
                referral.get("referrer_name") + "|" + referral.get("referrer_phone") + "|" + referral.get("referrer_email") + "|"
                        + referral.get("referee_name") + "|" + referral.get("referee_phone") + "|" + referral.get("referee_email") + "|"
                        + referral.get("sales_rep") + "|" + referral.get("referrer_notes"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);

        // the next referral starts without the last rep
        tap(main, R.id.referral_imagetwo);
        // Reopening the form leaves the rep field empty.
        assertEquals("", text(main, R.id.refereral_sales_rep));
    }

    @Test
    public void referralFormChecksItsFieldsAndTheServersAnswer() throws Exception {
        MainActivity main = open();
        int sent = asked();
        // Each submit reports only the first failing field, in the order name, phone, then e-mail.
        assertEquals("Name is required", submit(main, R.id.name_Error));
        type(main, R.id.refereral_name, "12345");
        // A name made only of digits is refused.
        assertEquals(main.getString(R.string.invalid_name), submit(main, R.id.name_Error));
        type(main, R.id.refereral_name, "Bob Stone");
        assertEquals("Phone number is required", submit(main, R.id.phone_Error));
        type(main, R.id.refereral_phoneno, "555-010");
        // A phone number that is too short gets the policy warning.
        assertEquals(main.getString(R.string.policy_phone_warning), submit(main, R.id.phone_Error));
        type(main, R.id.refereral_phoneno, "555-010-4321");
        assertEquals(main.getString(R.string.enter_email), submit(main, R.id.email_error));
        type(main, R.id.refereral_email, "bob@mail");
        assertEquals(main.getString(R.string.ivalid_email), submit(main, R.id.email_error));
        // None of the refused submits reached the server.
        assertEquals(sent, asked());

        type(main, R.id.refereral_email, "bob@mail.example");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after the offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(main, R.id.btn_submit_refferal);
        assertEquals("Check your network connection", snackbar(main));
        assertEquals(sent, asked());

        // the server no longer knows the user: no thank-you, the form stays
        shadowOf(cm).setActiveNetworkInfo(online);
        String userId = String.valueOf(SharedDataUtils.getPreferences(main, "user_id", 0));
        // Removes the signed-in user's row, comparing its id as a string, so the server no longer
        // knows the referrer.
        Backend.rows(DB, "users").removeIf(user -> userId.equals(user.get("id")));
        tap(main, R.id.btn_submit_refferal);
        // Waits for exactly one more request and for the progress dialog to close. The form must
        // then still be on screen.
        AppDriver.await(() -> asked() == sent + 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ReferralFormFragment);
    }

    /** A first run at the store, a profile made from the referral tile's prompt, then the referral tile and its notice. */
    private static MainActivity open() throws Exception {
        // Waiting for three staff rows gives the rep picker data to list.
        MainActivity main = AppDriver.createProfile(AppDriver.firstRunToHome(R.id.btn_mechanicsville), R.id.referral_imagetwo);
        AppDriver.await(() -> DatabaseHelper.getAllDetails("staff").size() == 3);
        tap(main, R.id.referral_imagetwo);
        assertEquals("Refer a Friend or Family", text(main, R.id.headerText));
        // Dismisses the notice the tile shows when opened.
        okNotice();
        return main;
    }

    private static void okNotice() {
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        AppDriver.idleFor(100);
    }

    private static String submit(MainActivity main, int errorLayout) {
        tap(main, R.id.btn_submit_refferal);
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // with a readable value.
        return String.valueOf(((TextInputLayout) main.findViewById(errorLayout)).getError());
    }

    /** How many referrals the stand-in was asked to store. */
    private static int asked() {
        int n = 0;
        // Counts only the received rows whose webservice is SubmitReferral.
        for (Map<String, Object> q : Backend.rows(DB, "received")) n += "SubmitReferral".equals(q.get("webservice")) ? 1 : 0;
        return n;
    }

    private static String snackbar(MainActivity main) {
        return text(main, com.google.android.material.R.id.snackbar_text);
    }
}

/*
 * Robolectric tests that drive the insurance form from the settings hub and check where a save
 * lands: Backend's "insurance" rows for the store, the device's DatabaseManager rows for the user,
 * and the text on screen. Each test starts from SettingsDriver.open(), fills the form with fill,
 * taps update and waits for the hub (CustomizeFragment) to return before reading results. Refused
 * saves are shown by counting "submitInsuranceProfile" requests before and after, and by the form
 * staying on screen.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBInsurance;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.stubs.Backend;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** SET-4: the insurance form (InsuranceInfoFragment), from Settings' Insurance Info row. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    /**
     * Sets the five form fields by id without tapping anything, so no rule runs and nothing is
     * sent until the caller taps update; an empty string leaves that field blank for the rule
     * cases.
     */
    private static void fill(MainActivity main, String vendor, String policy, String agent, String phone, String mail) {
        type(main, R.id.policy_vendor, vendor);
        type(main, R.id.policy_no, policy);
        type(main, R.id.agent_name, agent);
        type(main, R.id.agent_phone, phone);
        type(main, R.id.agent_mail, mail);
    }

    /**
     * Keeps only this user's rows of Backend's insurance table; both sides go through
     * String.valueOf, so a userId stored as a number or as text matches the same way. An empty
     * list means the server holds no insurance for the user, which the delete check relies on.
     */
    private static List<Map<String, Object>> onServer(int userId) {
        return Backend.rows(DB, "insurance").stream()
                .filter(row -> String.valueOf(userId).equals(String.valueOf(row.get("userId")))).collect(Collectors.toList());
    }

    /**
     * One flow over a single user: an empty form hides the delete button, a save reaches server
     * and device, reopening the row refills the form from what was stored, and a confirmed delete
     * clears both copies.
     */
    @Test
    public void insuranceIsSavedShownAgainAndDeleted() throws Exception {
        MainActivity main = SettingsDriver.open();
        int userId = userId(main);
        DatabaseManager db = DatabaseManager.getInstance(main);
        tap(main, R.id.insurance_info);
        assertEquals("Insurance Info", text(main, R.id.headerText));
        assertEquals(View.GONE, main.findViewById(R.id.btn_delete_insurance).getVisibility());

        fill(main, "Shield Mutual", "PN-4471", "Rita Gomez", "804-555-0190", "rita@shield.example");
        tap(main, R.id.update);
        AppDriver.await(() -> screen(main) instanceof CustomizeFragment);
        assertTrue(shown(main).contains("Successfully Created the Insurance Information"));
        // get(0) throws when nothing was sent, so this line also asserts that a row exists; the
        // keys read are the server's column names, not the field ids.
        Map<String, Object> sent = onServer(userId).get(0);
        assertEquals("Shield Mutual", sent.get("InsuranceVendor"));
        assertEquals("804-555-0190", sent.get("InsuranceAgentPhone"));
        DBInsurance stored = db.listInsurance(userId).get(0);
        assertEquals("PN-4471", stored.getPersonal_profile_insurance_policy_no());

        // shown again, then deleted on the server and the device
        tap(main, R.id.insurance_info);
        assertEquals("Rita Gomez", text(main, R.id.agent_name));
        tap(main, R.id.btn_delete_insurance);
        assertEquals("Are you Sure? you want to delete this Insurance Details?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.await(() -> screen(main) instanceof CustomizeFragment);
        // The delete goes out as a softDeleteProfile request whose flag is the string "true";
        // afterwards neither the server rows nor the device rows keep the insurance.
        assertEquals("true", Backend.last(DB, "softDeleteProfile").get("deleteInsurenceProfile"));
        assertTrue(onServer(userId).isEmpty());
        assertTrue(db.listInsurance(userId).isEmpty());
    }

    /**
     * performClick is called directly instead of tap, so there is no idle between the click and
     * the back press; the answer arrives after the form is gone, and the wait on the device
     * database shows it was stored anyway.
     */
    @Test
    public void saveAnsweredAfterTheUserLeftIsStored() throws Exception {
        MainActivity main = SettingsDriver.open();
        int userId = userId(main);
        tap(main, R.id.insurance_info);
        fill(main, "Shield Mutual", "PN-4471", "Rita Gomez", "804-555-0190", "rita@shield.example");
        main.findViewById(R.id.update).performClick();
        main.onBackPressed();
        AppDriver.await(() -> !DatabaseManager.getInstance(main).listInsurance(userId).isEmpty());
        assertTrue(screen(main) instanceof CustomizeFragment);
    }

    @Test
    public void formRulesAndRefusalsStoreNothing() throws Exception {
        MainActivity main = SettingsDriver.open();
        int userId = userId(main);
        tap(main, R.id.insurance_info);
        // Baseline count, so the later checks count only the requests this test's taps make.
        int saves = sent("submitInsuranceProfile");
        // Columns: vendor, agent name, phone, mail, the TextInputLayout expected to carry the
        // error and that error's string resource; the policy number is fixed in the loop. Each row
        // breaks one field, for example the second gives "12345" as an agent name and expects
        // policy_agent_name_invalid.
        Object[][] cases = {
                {"", "Rita Gomez", "804-555-0190", "rita@shield.example", R.id.policy_vendor_layout, R.string.policy_vendor_text_error},
                {"Shield", "12345", "804-555-0190", "rita@shield.example", R.id.agent_name_layout, R.string.policy_agent_name_invalid},
                {"Shield", "Rita Gomez", "804-55", "rita@shield.example", R.id.agent_phone_layout, R.string.policy_phone_warning},
                {"Shield", "Rita Gomez", "804-555-0190", "rita@shield", R.id.agent_mail_layout, R.string.ivalid_email}};
        for (Object[] c : cases) {
            fill(main, (String) c[0], "PN-1", (String) c[1], (String) c[2], (String) c[3]);
            tap(main, R.id.update);
            TextInputLayout layout = main.findViewById((Integer) c[4]);
            // String.valueOf turns a missing error into "null", so a rule that did not fire fails
            // this comparison instead of throwing.
            assertEquals(main.getString((Integer) c[5]), String.valueOf(layout.getError()));
        }
        assertEquals(saves, sent("submitInsuranceProfile"));

        // the server refuses: nothing is stored, the form stays
        SettingsDriver.forgetUser(userId);
        fill(main, "Shield", "PN-1", "Rita Gomez", "804-555-0190", "rita@shield.example");
        tap(main, R.id.update);
        AppDriver.await(() -> sent("submitInsuranceProfile") == saves + 1);
        // The count shows the request went out; the extra idle lets its answer be handled before
        // the screen and the device rows are checked.
        AppDriver.idleFor(500);
        assertTrue(screen(main) instanceof InsuranceInfoFragment);
        assertTrue(DatabaseManager.getInstance(main).listInsurance(userId).isEmpty());

        // no connection
        SettingsDriver.offline(main);
        // The fields still hold valid values, so only the missing network stops the save; the
        // count staying at saves + 1 shows no request left.
        tap(main, R.id.update);
        assertTrue(shown(main).contains(main.getString(R.string.no_internet)));
        assertEquals(saves + 1, sent("submitInsuranceProfile"));
    }
}

/*
 * Walks the rewards tile at the store chosen by btn_nova. It covers adding, editing and deleting
 * barcode cards, checking points in a web page and opening auto rewards. It also covers the form's
 * rules, a five-card local limit, refusals from the server and a lost connection. Cards live in
 * two places that the tests compare: Backend's HNRewards cards rows on the server side and
 * DatabaseManager's local rewards list. The two are linked by the server's id, kept as the local
 * row's barcode id. save() fills the form, taps once, then waits for exactly one new received
 * request and for the progress dialog to close.
 */
package com.calnotro.hartnissan.fragments.rewardsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBRewards;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** REW-1 reward cards and REW-2 check points / auto rewards, from Home's rewards tile (HartNova). */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * 19 digits, the least the form accepts per the error asserted below, starting with the prefix
     * the barcode field keeps.
     */
    private static final String BARCODE = "6272501234567890123";
    /**
     * Set by openRewards() at the start of every test.
     */
    private MainActivity main;

    private void tap(int id) {
        main.findViewById(id).performClick();
        AppDriver.idleFor(100);
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        // Only views under frame_container are read, so the toolbar header is left out.
        AppDriver.visibleTexts(main.findViewById(R.id.frame_container), out);
        return out;
    }

    private List<Map<String, Object>> cards() {
        return Backend.rows("HNRewards", "cards");
    }

    private List<DBRewards> stored() {
        return DatabaseManager.getInstance(main).listRewards();
    }

    /** A first run, a profile made through Home's prompt, then the rewards tile. */
    private void openRewards() throws Exception {
        main = AppDriver.createProfile(AppDriver.firstRunToHome(R.id.btn_nova), R.id.rewards_image);
        tap(R.id.rewards_image);
        assertTrue(screen() instanceof RewardsCardListFragment);
    }

    /** Fills the open barcode form and saves it; returns once the stand-in answered and the list is back. */
    private void save(String lastName, String model, String barcode) throws Exception {
        type(R.id.bc_firstname, "Ann");
        type(R.id.bc_lastname, lastName);
        type(R.id.bc_make, "Nissan");
        type(R.id.bc_model, model);
        type(R.id.bc_year, "2021");
        type(R.id.barcode, barcode);
        // The baseline is taken before the tap so the wait below sees exactly this save's request.
        int received = Backend.rows("HNRewards", "received").size();
        tap(R.id.btn_generatebar);
        AppDriver.await(() -> Backend.rows("HNRewards", "received").size() == received + 1);
        AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The row of a card, scrolled to as the user does. */
    private View card(int position) {
        RecyclerView list = main.findViewById(R.id.recycerview_cardlist);
        // Scrolling first makes a view holder exist for far positions; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        AppDriver.idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a card of the list, then one of the actions of its dialog. */
    private void onCard(int position, int action) {
        card(position).performClick();
        AppDriver.idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        AppDriver.idleFor(100);
    }

    private void deleteCard(int position) {
        card(position).findViewById(R.id.delete_rewards).performClick();
        AppDriver.idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
    }

    @Test
    public void cardIsAddedShownEditedAndDeleted() throws Exception {
        openRewards();
        assertEquals("Reward Points", text(R.id.headerText));
        // With no card stored, the tile shows this menu.
        assertEquals(List.of("Auto Rewards", "Add Barcode", "Check Points", "Cancel"), texts());

        // add: the stand-in stores the card, the app keeps it with the server's id and lists it with its barcode
        int onServer = cards().size();
        tap(R.id.btn_add_barcode);
        assertEquals("Add Barcode", text(R.id.headerText));
        save("Leeward", "Rogue", BARCODE);
        assertEquals("Card saved successfully", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = Backend.last("HNRewards", "registerRewardsDetails");
        assertEquals(BARCODE, sent.get("barcode"));
        assertEquals("Leeward", sent.get("lastname"));
        // customerId is the user_id preference as a long; location is the locationname preference.
        assertEquals((long) SharedDataUtils.getPreferences(main, "user_id", 0), sent.get("customerId"));
        assertEquals(SharedDataUtils.getPreferences(main, "locationname", ""), sent.get("location"));
        // A new card is sent without an id; the server assigns one.
        assertFalse(sent.containsKey("id"));
        assertEquals(onServer + 1, cards().size());
        // The new card is the server row at index onServer, the end of the list.
        String serverId = String.valueOf(cards().get(onServer).get("id"));
        assertEquals(1, stored().size());
        // The local row keeps the server's id, which later edits and deletes send.
        assertEquals(serverId, stored().get(0).getBarcodeId());
        assertTrue(screen() instanceof RewardsCardListFragment);
        assertEquals(List.of("Your reward cards", "Ann", "Leeward", "Nissan", "Rogue", "2021", BARCODE, "Add Additional Barcode"), texts());
        ImageView barcode = main.findViewById(R.id.barcode_img_b);
        // The barcode image is drawn at least 850 px wide.
        assertTrue(((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth() >= 850);

        // edit: the form comes back filled, "Save" sends the server's id, the same local row is updated
        onCard(0, R.id.edit_alert);
        assertEquals("Edit Barcode", text(R.id.headerText));
        assertEquals("Save", text(R.id.btn_generatebar));
        assertEquals(BARCODE, text(R.id.barcode));
        // Remembered to prove the edit updates this same local row instead of inserting a new one.
        long rowId = stored().get(0).getId();
        save("Leeward", "Murano", BARCODE);
        assertEquals("Card updated successfully", ShadowToast.getTextOfLatestToast());
        // An edit sends the server's id, so the server updates its existing card.
        assertEquals(serverId, Backend.last("HNRewards", "registerRewardsDetails").get("id"));
        assertEquals("Murano", cards().get(onServer).get("model"));
        assertEquals(1, stored().size());
        assertEquals(rowId, (long) stored().get(0).getId());
        assertTrue(texts().contains("Murano"));

        // delete: confirmed, gone on the server and here, the menu is back
        deleteCard(0);
        // The delete finishes asynchronously, hence the wait for the local list to empty.
        AppDriver.await(() -> stored().isEmpty());
        assertEquals(onServer, cards().size());
        // A delete goes through the same registerRewardsDetails service with action "delete".
        assertEquals("delete", Backend.last("HNRewards", "registerRewardsDetails").get("action"));
        assertEquals("Card deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Auto Rewards", "Add Barcode", "Check Points", "Cancel"), texts());
    }

    @Test
    public void checkPointsFillTheWebFormAndAutoRewardsOpenTheBrowser() throws Exception {
        openRewards();
        // with no card, check points asks for one first
        tap(R.id.btn_check_points);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertTrue(screen() instanceof Barcode_Fragment);
        save("Leeward", "Rogue", BARCODE);

        onCard(0, R.id.checkpoints_alert);
        assertEquals("Check Points", text(R.id.headerText));
        WebView web = main.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://www.flexstatonline.net/accountinquiry/?dealerid=329", url);
        // a page of another site the user went to gets nothing of the card
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.flexstat.example/news");
        assertEquals(null, shadowOf(web).getLastEvaluatedJavascript());
        // the page comes back from the web: the form gets the barcode in its five parts and the last name's first four
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The 19 digits split as 6, 4, 4, 4 and 1: "627250", "1234", "5678", "9012" and "3". The
        // last name is cut to its first four letters, "Leew".
        for (String field : new String[]{"Token1').value ='627250'", "Token2').value ='1234'", "Token3').value ='5678'",
                "Token4').value ='9012'", "Token5').value ='3'", "txtFirstFour').value ='Leew'"})
            assertTrue(field, js.contains(field));
        // Five seconds of idling lets the delayed dismissal of the progress dialog run.
        AppDriver.idleFor(5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main.onBackPressed();
        AppDriver.idleFor(100);
        onCard(0, R.id.autorewards_alert);
        // Auto rewards starts an ACTION_VIEW intent for its address instead of opening a screen.
        Intent browser = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://autorewards.example", browser.getDataString());
    }

    @Test
    public void formRulesServerFailuresAndNoConnection() throws Exception {
        openRewards();
        tap(R.id.btn_add_barcode);
        int received = Backend.rows("HNRewards", "received").size();
        TextInputLayout first = main.findViewById(R.id.first_name_layout), year = main.findViewById(R.id.year_layout),
                code = main.findViewById(R.id.barcode_numlayout);

        // the barcode keeps its prefix; an empty or numeric name, a bad year, a short barcode are refused unsent
        type(R.id.barcode, "99");
        assertEquals("627250", text(R.id.barcode));
        tap(R.id.btn_generatebar);
        // An empty first name gets invalid_fname; a numeric one gets invalid_fname_msg.
        assertEquals(main.getString(R.string.invalid_fname), first.getError());
        type(R.id.bc_firstname, "123");
        tap(R.id.btn_generatebar);
        assertEquals(main.getString(R.string.invalid_fname_msg), first.getError());
        type(R.id.bc_firstname, "Ann");
        type(R.id.bc_lastname, "Lee");
        type(R.id.bc_make, "Nissan");
        type(R.id.bc_model, "Rogue");
        type(R.id.bc_year, "0000");
        tap(R.id.btn_generatebar);
        // A year of "0000" is refused.
        assertEquals(main.getString(R.string.years_error_msg), year.getError());
        type(R.id.bc_year, "2021");
        type(R.id.barcode, BARCODE.substring(0, 18));
        tap(R.id.btn_generatebar);
        // 18 digits is one short of the minimum.
        assertEquals("Enter the Barcode Number(i.e Minimum 19 digits)", code.getError());
        // No refused save reached the server.
        assertEquals(received, Backend.rows("HNRewards", "received").size());

        // five cards: an edit is still stored here; a sixth card is saved on the server only
        save("Lee", "Rogue", BARCODE);
        // Five more saves with BARCODE plus 1 to 5 make six cards in all. Only five are stored
        // locally; the sixth is on the server only.
        for (int i = 1; i < 6; i++) {
            tap(R.id.btn_add_additional_barcode);
            save("Lee", "Rogue", BARCODE + i);
        }
        assertEquals(5, stored().size());
        // Position 4, the fifth card, can still be edited at the limit.
        onCard(4, R.id.edit_alert);
        save("Lee", "Altima", BARCODE + 4);
        assertEquals("Altima", stored().get(4).getModel());

        // the server no longer knows a card: its edit and its delete are refused with the server's message
        String gone = stored().get(0).getBarcodeId();
        // Deletes the first local card's row on the server side only.
        cards().removeIf(card -> gone.equals(String.valueOf(card.get("id"))));
        onCard(0, R.id.edit_alert);
        save("Lee", "Leaf", BARCODE);
        assertEquals("Card not found", ShadowToast.getTextOfLatestToast());
        // After the refusal, the form stays open.
        assertTrue(screen() instanceof Barcode_Fragment);
        main.onBackPressed();
        AppDriver.idleFor(100);
        // Clears the earlier "Card not found" toast so the wait below only matches the delete's
        // own toast.
        ShadowToast.reset();
        deleteCard(0);
        AppDriver.await(() -> "Card not found".equals(ShadowToast.getTextOfLatestToast()));
        // The refused delete leaves the local card unchanged.
        assertEquals("Rogue", stored().get(0).getModel());
        assertEquals(5, stored().size());

        // no connection: neither a delete nor a save is sent
        int sent = Backend.rows("HNRewards", "received").size();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        deleteCard(1);
        assertEquals("Internet Connection is Required to perform this action!", ShadowToast.getTextOfLatestToast());
        onCard(1, R.id.edit_alert);
        tap(R.id.btn_generatebar);
        assertEquals("Internet Connection is Required for Updating/saving the Rewards", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Backend.rows("HNRewards", "received").size());
    }
}

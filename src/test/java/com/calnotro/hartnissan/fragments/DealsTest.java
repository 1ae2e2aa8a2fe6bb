package com.calnotro.hartnissan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** DEALS-1 to DEALS-3: deal categories, deals and a deal's detail, its actions, and the vehicle quote. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {
    /**
     * The store database every test signs up at; backend rows are read from it by this name.
     */
    static final String M = "HartMechanicsville";

    /** A first run that accepts the first-run dialogs (location: Yes, then the profile prompt) and saves the profile. */
    public static MainActivity signedUp(int store) throws Exception {
        // Reaches Home at the given store, then accepts the two first-run dialogs in the order
        // they appear: the location disclosure, then the profile prompt, whose button opens the
        // profile form.
        AppDriver.firstRunToHome(store);
        tapInDialog(R.id.buttonok);
        tapInDialog(R.id.btn_ok);
        UserProfileActivity profile = AppDriver.follow(UserProfileActivity.class);
        ((EditText) profile.findViewById(R.id.firstname)).setText("Dana");
        ((EditText) profile.findViewById(R.id.lastname)).setText("Reyes");
        ((EditText) profile.findViewById(R.id.phoneUser)).setText("555-010-0111");
        ((EditText) profile.findViewById(R.id.emailUser)).setText("dana@mail.example");
        profile.findViewById(R.id.submit).performClick();
        // A non-zero user_id appears only once the server's answer to the profile save has been
        // stored.
        AppDriver.await(() -> SharedDataUtils.getPreferences(profile, "user_id", 0) != 0);
        // Saving the form starts a new MainActivity, which the caller then drives.
        return AppDriver.follow(MainActivity.class);
    }

    /**
     * Clicks the view inside the first showing dialog that holds it, and fails when no showing
     * dialog does.
     */
    static void tapInDialog(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) {
                d.findViewById(id).performClick();
                return;
            }
        throw new AssertionError("no dialog shows " + id);
    }

    public static Fragment screen(MainActivity main) {
        // Runs committed fragment transactions first, so a fragment just swapped in is the one
        // found.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Only views in the activity's own window are collected; dialogs have their own windows, so
     * their text is not included.
     */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        AppDriver.visibleTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The list (by id) once the server's answer filled it, with its rows laid out. */
    static RecyclerView list(MainActivity main, int id) throws Exception {
        // The list has an adapter only once the server's answer has filled it; the extra idle lets
        // its rows be laid out, so view holders can be found.
        AppDriver.await(() -> main.findViewById(id) != null && ((RecyclerView) main.findViewById(id)).getAdapter() != null);
        AppDriver.idleFor(100);
        return main.findViewById(id);
    }

    static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idleFor(100);
    }

    public static void awaitText(Activity activity, String text) throws Exception {
        try {
            AppDriver.await(() -> {
                // Idling for 50 ms on each poll moves the clock forward, so timed animations such
                // as a snackbar sliding in can finish.
                AppDriver.idleFor(50); // lets a snackbar slide in
                return texts(activity).contains(text);
            });
        } catch (AssertionError e) {
            // The await failure is rethrown with the texts that were on screen, to show what
            // appeared instead.
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
    }

    /** The intents the app handed to other apps since the last call, in order (dialer, mail, browser, share sheet). */
    public static List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Drains every started intent, skipping permission requests and unwrapping chooser intents
        // to the one they carry. The shadow returns the newest first, so inserting each at the
        // front gives the order they were started in.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) out.add(0, Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i);
        return out;
    }

    /** The user taps Call; the first tap asks for the permission, which the user grants, and the second dials. */
    public static void callGranted(MainActivity main) {
        main.findViewById(R.id.phno).performClick();
        // The first tap only asks for CALL_PHONE and places no call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is delivered by calling onRequestPermissionsResult directly, with the request
        // code the activity used.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // With the permission now granted, the second tap starts the call intent.
        main.findViewById(R.id.phno).performClick();
    }

    /** Whether a progress spinner is up over the activity's screen. */
    public static boolean progressShown(Activity activity) {
        // Any showing dialog owned by this activity that is not an android.app.AlertDialog counts
        // as a progress spinner.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getOwnerActivity() == activity && !(d instanceof AlertDialog)) return true;
        return false;
    }

    /** The device loses its connection (null) or gets it back; returns the one it had. */
    public static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = cm.getActiveNetworkInfo();
        // A null NetworkInfo makes the shadow report no active connection; the previous one is
        // returned so the caller can restore it.
        shadowOf(cm).setActiveNetworkInfo(info);
        return had;
    }

    /** Lets the answers asked for meanwhile come in and be handled, whether or not their screen is still there. */
    public static void answersArrive() throws InterruptedException {
        // The sleep gives the backend time to answer; the idle then runs the answer's handling on
        // the main looper.
        Thread.sleep(500);
        AppDriver.idleFor(100);
    }

    /** The user taps online booking while the store (db) has no booking page; returns once the answer was handled. */
    public static void bookWithoutPage(Activity activity, String db) throws Exception {
        // put returns the store's previous booking page, which the finally block restores, so
        // other steps see it again even if the wait fails.
        Object page = Backend.db(db).put("onlineBookingUrl", "");
        List<Map<String, Object>> received = Backend.rows(db, "received");
        int before = received.size();
        try {
            activity.findViewById(R.id.onlineBooking).performClick();
            AppDriver.await(() -> {
                // Scans only requests received after the tap, looking for the one that asked for
                // the booking url.
                for (int i = before; i < received.size(); i++)
                    if ("true".equals(received.get(i).get("getOnlineBookingUrl"))) return true;
                return false;
            });
            answersArrive();
        } finally {
            Backend.db(db).put("onlineBookingUrl", page);
        }
    }

    /** The activity as Android makes it again on a rotation, its fragments restored from its saved state. */
    static MainActivity recreated(MainActivity main) {
        // Robolectric's controller stays valid across recreate(), and get() then returns the new
        // activity instance.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        main.recreate();
        AppDriver.idleFor(100);
        return (MainActivity) controller.get();
    }

    /** Native graphics: the buttons' words are measured as drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoriesOpenTheirDealsAndADealItsDetail() throws Exception {
        MainActivity main = signedUp(R.id.btn_mechanicsville);
        main.findViewById(R.id.deals_image).performClick();
        // The counts appear next to the names: 2 service deals, 1 sales deal, 0 parts deals.
        RecyclerView categories = list(main, R.id.deals_list);
        List<String> seen = texts(main);
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("Service Specials", "2", "Sales Specials", "1",
                "Parts Specials", "0", "What's My Vehicle Worth")));

        // The parts category has no deals, so tapping it shows a message instead of a list.
        tapRow(categories, 2);
        awaitText(main, "No deal available in Parts Specials");

        tapRow(categories, 0);
        RecyclerView deals = list(main, R.id.deal_list);
        assertEquals(2, deals.getAdapter().getItemCount()); // the expired "Winter Check" is not offered
        assertEquals("Service Specials Deals", main.getTitle().toString());
        tapRow(deals, 0);
        awaitText(main, "Oil Change Special");
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("Synthetic oil change with tire rotation for $49.95.",
                "Valid From  :  2024-01-01", "Valid To       :  2099-12-31", "Book")));
        // Waits for the progress spinner to close before checking the picture and the buttons.
        AppDriver.await(() -> !progressShown(main));
        // the deal's picture, and its four buttons with each word on one line
        AppDriver.await(() -> ((ImageView) main.findViewById(R.id.dealImage)).getDrawable() != null);
        for (int button : new int[]{R.id.phno, R.id.message, R.id.onlineBooking, R.id.share})
            assertEquals(1, ((TextView) main.findViewById(button)).getLineCount());
        // A deal view is reported to the server, and the view id from its answer is stored; the
        // assertions below read the last report.
        AppDriver.await(() -> !SharedDataUtils.getPreferences(main, "pushviewedcustomerid", "").isEmpty());
        Map<String, Object> view = Backend.last(M, "dealViewedCustomers");
        assertEquals("101", view.get("dealid"));
        assertEquals("2", view.get("viewedFrom"));
        assertEquals(String.valueOf(SharedDataUtils.getPreferences(main, "user_id", 0)), String.valueOf(view.get("userId")));

        // Back to the categories: the one sales deal opens at once, without booking.
        main.onBackPressed();
        // Two backs: from the detail to the deal list, then to the categories.
        main.onBackPressed();
        assertTrue(screen(main) instanceof DealFragment);
        // With a single sales deal, that category opens the detail directly and skips the list.
        tapRow(list(main, R.id.deals_list), 1);
        awaitText(main, "0% APR on Sedans");
        assertTrue(screen(main) instanceof DealInfoFragment);
        // The sales deal has no Book button.
        assertFalse(texts(main).contains("Book"));
        AppDriver.await(() -> "104".equals(Backend.last(M, "dealViewedCustomers").get("dealid"))
                && "2".equals(Backend.last(M, "dealViewedCustomers").get("viewedFrom")));
    }

    @Test
    public void aDealsButtonsCallMailShareAndBookAndAreTracked() throws Exception {
        MainActivity main = signedUp(R.id.btn_mechanicsville);
        main.findViewById(R.id.deals_image).performClick();
        tapRow(list(main, R.id.deals_list), 0);
        tapRow(list(main, R.id.deal_list), 0);
        awaitText(main, "Oil Change Special");
        // Waits for the stored view id, which each click report below must carry.
        AppDriver.await(() -> !SharedDataUtils.getPreferences(main, "pushviewedcustomerid", "").isEmpty());
        String viewId = SharedDataUtils.getPreferences(main, "pushviewedcustomerid", "");
        int before = Backend.rows(M, "dealClicks").size();
        // Drains intents started earlier, so only the four buttons' intents are counted.
        started();

        callGranted(main);
        main.findViewById(R.id.message).performClick();
        main.findViewById(R.id.share).performClick();
        main.findViewById(R.id.onlineBooking).performClick();
        // Three click reports are expected: share is not tracked, as the button list checked at
        // the end shows.
        AppDriver.await(() -> Backend.rows(M, "dealClicks").size() == before + 3);
        AppDriver.await(() -> !progressShown(main));
        List<Intent> hosts = started();
        // Four intents in tap order: call, mail, share (unwrapped from the chooser) and the
        // booking page.
        assertEquals(hosts.toString(), 4, hosts.size());
        assertEquals(hosts.toString(), Intent.ACTION_CALL, hosts.get(0).getAction());
        assertEquals("tel:555-010-0101", hosts.get(0).getDataString()); // the store's service number
        assertEquals("service@northfield-motors.example", hosts.get(1).getData().getSchemeSpecificPart());
        assertEquals("Hi there I got this deal from :\nhttps://www.northfield-motors.example/\nTitle: Oil Change Special"
                + "\nValidTo:2099-12-31", hosts.get(2).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, hosts.get(3).getAction());
        assertEquals("https://www.northfield-motors.example/schedule-service.html?dealer=328&source=app", hosts.get(3).getDataString());

        List<String> buttons = new ArrayList<>();
        // The three newest click reports, one for each tracked button in tap order.
        for (Map<String, Object> click : Backend.rows(M, "dealClicks").subList(before, before + 3)) {
            buttons.add((String) click.get("clickButton"));
            assertEquals(viewId, click.get("viewedCustomerID"));
            assertEquals("1", String.valueOf(click.get("dealtype")));
        }
        assertEquals(java.util.Arrays.asList("call", "email", "web"), buttons);
    }

    /** A deal left before it came, shown offline, or of a store without a booking page: nothing crashes or opens. */
    @Test
    public void aDealLeftEarlyOrNotLoadedOrWithoutBookingPageOpensNothing() throws Exception {
        MainActivity main = signedUp(R.id.btn_mechanicsville);
        main.findViewById(R.id.deals_image).performClick();
        // Opens the sales category, then backs out before its answer arrives.
        list(main, R.id.deals_list).findViewHolderForAdapterPosition(1).itemView.performClick(); // the one sales deal
        main.onBackPressed(); // left before it came
        // Waits until the request has reached the backend, then lets its answer be handled.
        AppDriver.await(() -> Backend.last(M, "GetDealsByCategory") != null);
        answersArrive();
        // The late answer must not open the detail over the screen the user went back to.
        assertFalse(screen(main) instanceof DealInfoFragment);

        NetworkInfo online = network(null);
        // Opening a deal while offline loads nothing; share then has no details to send.
        main.dealItemClick("101");
        AppDriver.idleFor(100);
        started();
        main.findViewById(R.id.share).performClick(); // no details to share
        network(online);
        // Back online, the same deal loads and shows its title.
        main.dealItemClick("101");
        awaitText(main, "Oil Change Special");
        AppDriver.await(() -> !progressShown(main));
        bookWithoutPage(main, M);
        // A store with no booking page opens nothing and leaves no spinner.
        assertTrue(started().isEmpty());
        assertFalse(progressShown(main));
    }

    /** A rotation brings the deal list and the deal back with their category and deal. */
    @Test
    public void aRecreatedDealListAndDealKeepTheirCategoryAndDeal() throws Exception {
        MainActivity main = signedUp(R.id.btn_mechanicsville);
        main.findViewById(R.id.deals_image).performClick();
        tapRow(list(main, R.id.deals_list), 0);
        list(main, R.id.deal_list);
        // After the rotation, the new MainActivity shows Home, and back returns to the restored
        // deal list with its category title.
        MainActivity again = recreated(main);
        again.onBackPressed(); // from the Home that a new MainActivity opens
        AppDriver.idleFor(100);
        assertEquals("Service Specials Deals", again.getTitle().toString());

        again.dealItemClick("101");
        awaitText(again, "Oil Change Special");
        // A second rotation on the detail, followed by back, shows the same deal again.
        MainActivity third = recreated(again);
        third.onBackPressed();
        awaitText(third, "Oil Change Special");
    }

    @Test
    public void theQuoteWantsAVehicleFirstThenSendsIt() throws Exception {
        MainActivity main = signedUp(R.id.btn_mechanicsville);
        main.findViewById(R.id.deals_image).performClick();
        // Row 3 is the quote; with no vehicle saved, it first shows a prompt to create one.
        tapRow(list(main, R.id.deals_list), 3);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We'd prefer you create your Vehicle profile so we have your details.",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Accepting the prompt opens the vehicle form; saving the form returns to the categories.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertTrue(screen(main) instanceof VehicleFormFragment);
        ((EditText) main.findViewById(R.id.make)).setText("Nissan");
        ((EditText) main.findViewById(R.id.model)).setText("Altima");
        ((EditText) main.findViewById(R.id.year)).setText("2019");
        ((EditText) main.findViewById(R.id.mileage)).setText("12,345");
        main.findViewById(R.id.submit).performClick();
        AppDriver.await(() -> screen(main) instanceof DealFragment);

        tapRow(list(main, R.id.deals_list), 3);
        assertTrue(screen(main) instanceof VechileQuoteFragment);
        assertEquals("What's My Vehicle Worth", ((TextView) main.findViewById(R.id.headerText)).getText().toString());
        AppDriver.messageGone(); // "Vehicle Profile Saved Successfully"
        // Checking without a vehicle chosen shows a message.
        main.findViewById(R.id.chkBtn).performClick();
        awaitText(main, "Please choose a vehicle");
        ((Spinner) main.findViewById(R.id.vechile_spinner)).setSelection(1);
        AppDriver.idleFor(100);
        EditText mileage = main.findViewById(R.id.milageEdit);
        assertEquals("12,345", mileage.getText().toString()); // the stored "12,345", shown again
        int quotes = Backend.rows(M, "quotes").size();
        mileage.setText("");
        main.findViewById(R.id.chkBtn).performClick();
        // An empty mileage shows an error on its field, and no quote request is sent, as the
        // unchanged count after the idle shows.
        assertEquals("Mileage", ((TextInputLayout) main.findViewById(R.id.millageError)).getError().toString());
        AppDriver.idleFor(500);
        assertEquals(quotes, Backend.rows(M, "quotes").size());

        mileage.setText("20,000"); // the mileage today, not the stored one
        main.findViewById(R.id.chkBtn).performClick();
        // The quote is stored on the backend, and the last request carries the vehicle, the
        // mileage as typed, and the profile's email.
        AppDriver.await(() -> Backend.rows(M, "quotes").size() == quotes + 1);
        Map<String, Object> quote = Backend.last(M, "SubmitQuoteRequest");
        assertEquals("Nissan", quote.get("make"));
        assertEquals("Altima", quote.get("model"));
        assertEquals("20,000", quote.get("mileage"));
        assertEquals("dana@mail.example", quote.get("email"));
        // The thank-you dialog shows once the answer is handled; its button returns to the
        // categories.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thank you! We will send you a quote for your vehicle soon.",
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertTrue(screen(main) instanceof DealFragment);

        // A request left before its answer: the answer finds no screen and is let go.
        tapRow(list(main, R.id.deals_list), 3);
        ((Spinner) main.findViewById(R.id.vechile_spinner)).setSelection(1);
        AppDriver.idleFor(100);
        main.findViewById(R.id.chkBtn).performClick();
        // Backing out right after sending: the request still reaches the backend, and the answer
        // leaves the categories shown, with no spinner left open.
        main.onBackPressed();
        AppDriver.await(() -> Backend.rows(M, "quotes").size() == quotes + 2);
        answersArrive();
        assertTrue(screen(main) instanceof DealFragment);
        assertFalse(progressShown(main));
    }
}

package com.calnotro.hartnissan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnotro.hartnissan.marketing.Splash;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user does under Robolectric (its host here): starts the backend stand-in, launches the
 * launcher activity, follows the activities the app starts, and lets the main looper run until an answer from
 * the network has come back.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** Runs the main looper until {@code done} holds (network answers arrive on it), at most 15 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the app did not get there in time", done.call());
    }

    /** Lets the app's own delays (the splash's 3 s, dialogs' timers) run out. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the message on screen time out and leave. A message shown while another is up waits for it, held only
     * weakly by the snackbar manager, and a garbage collection meanwhile drops it; so the message a test reads is
     * shown on a clear screen.
     */
    public static void messageGone() {
        idleFor(4000);
    }

    /** Starts the activity that the app itself started last (an explicit intent to one of its classes). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + next,
                next != null && next.getComponent() != null
                        && expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The intent the app started last for an activity (its own or a host's), leaving out runtime permission requests. */
    public static Intent started() {
        Intent next;
        do next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** A launch from the launcher, as Android starts the app: the backend is up and the storage permission granted. */
    public static Splash launch() {
        Backend.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Splash.class.getName());
        return Robolectric.buildActivity(Splash.class, launcher).setup().get();
    }

    /** A first run up to the home screen: splash, the store picker, the given store's button, MainActivity. */
    public static MainActivity firstRunToHome(int storeButton) {
        launch();
        idleFor(3000);
        DealerLocationList picker = follow(DealerLocationList.class);
        picker.findViewById(storeButton).performClick();
        return follow(MainActivity.class);
    }

    /**
     * Home's profile prompt, as a user without a profile gets it from a tile that needs one: "Create", the profile
     * form filled and saved; returns the MainActivity the form goes back to.
     */
    public static MainActivity createProfile(MainActivity main, int tile) throws Exception {
        main.findViewById(tile).performClick();
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        UserProfileActivity profile = follow(UserProfileActivity.class);
        ((EditText) profile.findViewById(R.id.firstname)).setText("Ann");
        ((EditText) profile.findViewById(R.id.lastname)).setText("Lee");
        ((EditText) profile.findViewById(R.id.phoneUser)).setText("804-555-0100");
        ((EditText) profile.findViewById(R.id.emailUser)).setText("ann@mail.example");
        profile.findViewById(R.id.submit).performClick();
        await(() -> SharedDataUtils.getPreferences(profile, "user_id", 0) != 0);
        return follow(MainActivity.class);
    }

    /** The user taps a view; the tap's own work runs. */
    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idleFor(100);
    }

    /** The user types into a field. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A text view's text. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts a user sees on the screen under {@code root}, in layout order. */
    public static void visibleTexts(View root, List<String> out) {
        if (!root.isShown()) {
            return;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                visibleTexts(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }
}

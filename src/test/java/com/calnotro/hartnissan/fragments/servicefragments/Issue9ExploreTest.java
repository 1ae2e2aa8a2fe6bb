package com.calnotro.hartnissan.fragments.servicefragments;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.ExBottomsheet;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.fragments.CarStar_WebviewFragment;
import com.calnotro.hartnissan.fragments.TestingWebview;
import com.calnotro.hartnissan.fragments.newsfragments.NewsFragment;
import com.calnotro.hartnissan.fragments.toolsfragments.ParkingDirection;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Issue9ExploreTest {

    static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static void dump(String what, MainActivity main) {
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int showing = 0;
        StringBuilder sb = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) { showing++; android.view.ViewGroup c = d.findViewById(android.R.id.content); sb.append(d.getClass().getSimpleName()).append("/").append(c == null || c.getChildCount() == 0 ? "-" : c.getChildAt(0).getClass().getSimpleName()).append(" "); }
        System.out.println("J9 " + what + ": screen=" + screen(main) + " stack=" + main.getSupportFragmentManager().getBackStackEntryCount()
                + " intent=" + (next == null ? null : next + " " + next.getData()) + " dialogsShowing=" + showing + " " + sb);
    }

    //@Test
    public void explore() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.service_image).performClick();
        main.findViewById(R.id.fab2).performClick();
        AppDriver.idleFor(500);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(getMainLooper()).idle(); }
        dump("online booking", main);

        new ExBottomsheet().show(main.getSupportFragmentManager(), "sheet");
        shadowOf(getMainLooper()).idle();
        ExBottomsheet sheet = (ExBottomsheet) main.getSupportFragmentManager().findFragmentByTag("sheet");
        sheet.getView().findViewById(R.id.b2).performClick();
        shadowOf(getMainLooper()).idle();
        dump("b2", main);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(getMainLooper()).idle(); }
        dump("b2 later", main);

        new ExBottomsheet().show(main.getSupportFragmentManager(), "sheet2");
        shadowOf(getMainLooper()).idle();
        sheet = (ExBottomsheet) main.getSupportFragmentManager().findFragmentByTag("sheet2");
        sheet.getView().findViewById(R.id.b3).performClick();
        shadowOf(getMainLooper()).idle();
        dump("b3", main);

        SharedDataUtils.savePreferences(main, "geostore_dbname", "HartMechanicsville");
        main.fragmentChange(new Geofence_Webview_Fragment());
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(getMainLooper()).idle(); }
        dump("geofence", main);

        main.fragmentChange(new CarStar_WebviewFragment("https://www.dealer.example/carstar"));
        shadowOf(getMainLooper()).idle();
        dump("carstar", main);

        main.fragmentChange(new TestingWebview());
        shadowOf(getMainLooper()).idle();
        WebView w = screen(main).getView().findViewById(R.id.webview);
        System.out.println("J9 testing url " + shadowOf(w).getLastLoadedUrl());
        dump("testing", main);

        main.fragmentChange(ParkingDirection.createInstance("https://maps.example/dir"));
        shadowOf(getMainLooper()).idle();
        w = screen(main).getView().findViewById(R.id.webView);
        System.out.println("J9 parking url " + shadowOf(w).getLastLoadedUrl());
        dump("parking", main);
        shadowOf(w).performSuccessfulPageLoadClientCallbacks();
        AppDriver.idleFor(5000);
        dump("parking loaded", main);

        main.fragmentChange(com.calnotro.hartnissan.fragments.toolsfragments.WebViewFragment.createInstance("https://gas.example/", "Gas"));
        shadowOf(getMainLooper()).idle();
        dump("tools web", main);

        Bundle b = new Bundle();
        b.putString("url", "https://www.dealer.example/page");
        main.fragmentChange(com.calnotro.hartnissan.WebViewFragment.createInstance(b));
        shadowOf(getMainLooper()).idle();
        w = screen(main).getView().findViewById(R.id.webView);
        System.out.println("J9 top web url " + shadowOf(w).getLastLoadedUrl());
        dump("top web", main);

        main.fragmentChange(new NewsFragment());
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(getMainLooper()).idle(); }
        java.util.List<String> texts = new java.util.ArrayList<>();
        AppDriver.visibleTexts(screen(main).getView(), texts);
        System.out.println("J9 news texts " + texts);
        dump("news", main);

        Intent push = new Intent(main, MainActivity.class).putExtra("type", "news").putExtra("db", "HartNova");
        MainActivity m2 = org.robolectric.Robolectric.buildActivity(MainActivity.class, push).setup().get();
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 10; i++) { Thread.sleep(100); shadowOf(getMainLooper()).idle(); }
        System.out.println("J9 push news screen " + screen(m2) + " FB " + SharedDataUtils.getPreferences(m2, "FB_URL", "") + " TW " + SharedDataUtils.getPreferences(m2, "TWITTER_URL", ""));
        Fragment tabs = screen(m2);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            WebView wv = f.getView().findViewById(R.id.webView);
            System.out.println("J9 page " + f + " visible=" + f.getUserVisibleHint() + " url=" + shadowOf(wv).getLastLoadedUrl());
        }
    }

    static void type(android.app.Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }

    static void positive() {
        shadowOf(getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void exploreProfile() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_mechanicsville);
        main = AppDriver.createProfile(main, R.id.referral_imagetwo);
        dump("profile", main);
        main.findViewById(R.id.service_image).performClick();
        main.findViewById(R.id.fab1).performClick();
        positive();
        dump("vehicle form", main);
        type(main, R.id.make, "Nissan");
        type(main, R.id.model, "Rogue");
        type(main, R.id.year, "2021");
        type(main, R.id.mileage, "12000");
        main.findViewById(R.id.submit).performClick();
        MainActivity m = main;
        AppDriver.await(() -> !com.calnotro.hartnissan.database.DatabaseManager.getInstance(m).listVehicle().isEmpty());
        shadowOf(getMainLooper()).idle();
        dump("after vehicle", main);
        main.findViewById(R.id.service_image).performClick();
        main.findViewById(R.id.fab1).performClick();
        shadowOf(getMainLooper()).idle();
        dump("appointment", main);
        WebView w = screen(main).getView().findViewById(R.id.appointment_webview);
        System.out.println("J9 appointment url " + shadowOf(w).getLastLoadedUrl());
        main.findViewById(R.id.back).performClick();
        shadowOf(getMainLooper()).idle();
        dump("appointment back", main);
        main.findViewById(R.id.home).performClick();
        shadowOf(getMainLooper()).idle();
        dump("appointment home", main);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.partsOption).performClick();
        main.findViewById(R.id.fab3).performClick();
        dump("call parts", main);
        main.findViewById(R.id.partsOption).performClick();
        main.findViewById(R.id.fab5).performClick();
        dump("parts order", main);
        main.findViewById(R.id.partsOption).performClick();
        main.findViewById(R.id.fab4).performClick();
        shadowOf(getMainLooper()).idle();
        dump("parts inquiry", main);
        type(main, R.id.partsName, "oil filter");
        type(main, R.id.descriptionedt, "need two oil filters");
        main.findViewById(R.id.submitBtn).performClick();
        AppDriver.await(() -> !com.calnotro.hartnissan.stubs.Backend.rows("HartMechanicsville", "partsInquiries").isEmpty());
        shadowOf(getMainLooper()).idle();
        System.out.println("J9 parts row " + com.calnotro.hartnissan.stubs.Backend.rows("HartMechanicsville", "partsInquiries"));
        dump("parts sent", main);
        main.findViewById(R.id.service_image).performClick();
        main.findViewById(R.id.fab1).performClick();
        shadowOf(getMainLooper()).idle();
        dump("appointment 2", main);
        main.findViewById(R.id.back).performClick();
        shadowOf(getMainLooper()).idle();
        dump("appointment 2 back", main);

        main.fragmentChange(new FeedbackFragment());
        shadowOf(getMainLooper()).idle();
        ((android.widget.Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(1);
        main.findViewById(R.id.status_four_2).performClick();
        type(main, R.id.instructionEdit, "quick and friendly");
        main.findViewById(R.id.submit).performClick();
        AppDriver.await(() -> !com.calnotro.hartnissan.stubs.Backend.rows("HartMechanicsville", "feedback").isEmpty());
        shadowOf(getMainLooper()).idle();
        System.out.println("J9 feedback row " + com.calnotro.hartnissan.stubs.Backend.rows("HartMechanicsville", "feedback"));
        dump("feedback sent", main);
        main.findViewById(R.id.back).performClick();
        shadowOf(getMainLooper()).idle();

        main.findViewById(R.id.referral_imagetwo).performClick();
        shadowOf(getMainLooper()).idle();
        dump("referral", main);
        main.findViewById(R.id.btn_pick_rep_name).performClick();
        shadowOf(getMainLooper()).idle();
        dump("rep picker", main);
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.sales_rep_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            AppDriver.visibleTexts(list.getChildAt(i), texts);
            System.out.println("J9 rep row " + i + " " + texts);
        }
        list.getChildAt(1).findViewById(R.id.dealsText).performClick();
        shadowOf(getMainLooper()).idle();
        dump("rep picked", main);
        System.out.println("J9 rep field " + ((android.widget.EditText) main.findViewById(R.id.refereral_sales_rep)).getText());
        type(main, R.id.refereral_name, "Bob Stone");
        type(main, R.id.refereral_phoneno, "555-010-4321");
        type(main, R.id.refereral_email, "bob@mail.example");
        main.findViewById(R.id.btn_submit_refferal).performClick();
        AppDriver.await(() -> !com.calnotro.hartnissan.stubs.Backend.rows("HartMechanicsville", "referrals").isEmpty());
        shadowOf(getMainLooper()).idle();
        System.out.println("J9 referral row " + com.calnotro.hartnissan.stubs.Backend.rows("HartMechanicsville", "referrals"));
        dump("referral sent", main);
    }
}

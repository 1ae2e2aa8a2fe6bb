package com.calnotro.hartnissan.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.stubs.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class})
public class InvExploreTest {
    @org.junit.BeforeClass public static void real() { System.setProperty("robolectric.useRealSpinnerSelection", "true"); }

    static void dump(String what, View root) {
        List<String> t = new ArrayList<>();
        AppDriver.visibleTexts(root, t);
        System.out.println("=== " + what + ": " + t);
    }
    static String items(Spinner s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.getCount(); i++) b.append(s.getItemAtPosition(i)).append('|');
        return b + " sel=" + s.getSelectedItemPosition();
    }
    static void recv() {
        List<java.util.Map<String, Object>> r = Backend.rows("HartInventory", "received");
        System.out.println("received(" + r.size() + ") " + r);
        r.clear();
    }
    static void layout(View v) {
        AppDriver.idleFor(100);
    }

    static Application app() { return (Application) RuntimeEnvironment.getApplication(); }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        ReflectionHelpers.setField(android.app.ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        AppDriver.idleFor(500);
        main.findViewById(R.id.inventory_image).performClick();
        AppDriver.idleFor(200);
        android.app.Dialog pd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("home dialog " + pd);
        InventorySearch search = AppDriver.follow(InventorySearch.class);
        Spinner make = search.findViewById(R.id.make), loc = search.findViewById(R.id.sp_location_list);
        AppDriver.await(() -> make.getCount() > 1);
        AppDriver.idleFor(500);
        System.out.println("locations " + items(loc));
        recv();
        search.findViewById(R.id.searchBtn).performClick();
        InventoryListTab tab = AppDriver.follow(InventoryListTab.class);
        AppDriver.await(() -> tab.getTabHost().getTabWidget().getTabCount() == 3);
        AppDriver.idleFor(500);
        recv();
        Activity all = tab.getLocalActivityManager().getActivity("All");
        RecyclerView rv = all.findViewById(R.id.recyclerView);
        layout(tab.getWindow().getDecorView());
        System.out.println("rv height " + rv.getHeight() + " children " + rv.getChildCount() + " canScroll " + rv.canScrollVertically(1));
        rv.smoothScrollToPosition(9);
        for (int i = 0; i < 40; i++) { AppDriver.idleFor(50); layout(tab.getWindow().getDecorView()); }
        AppDriver.await(() -> rv.getAdapter().getItemCount() > 10);
        recv();
        System.out.println("all count after paging " + rv.getAdapter().getItemCount());
        try {
            rv.smoothScrollToPosition(11);
            for (int i = 0; i < 40; i++) { AppDriver.idleFor(50); layout(tab.getWindow().getDecorView()); }
            List<String> t = new ArrayList<>(); AppDriver.visibleTexts(rv, t); System.out.println("after paging visible " + t);
        } catch (Throwable e) { e.printStackTrace(System.out); }
        tab.getTabHost().setCurrentTab(1);
        AppDriver.idleFor(200);
        Activity nw = tab.getLocalActivityManager().getActivity("New");
        RecyclerView rvn = nw.findViewById(R.id.recyclerView);
        AppDriver.await(() -> rvn.getAdapter().getItemCount() > 0);
        EditText box = tab.findViewById(R.id.editInputList);
        box.setText("N100");
        AppDriver.idleFor(200);
        box.setText("");
        AppDriver.idleFor(200);
        System.out.println("after clearing: all " + ((RecyclerView) all.findViewById(R.id.recyclerView)).getAdapter().getItemCount() + " new " + ((RecyclerView) nw.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        layout(tab.getWindow().getDecorView());
        RecyclerView rvn2 = nw.findViewById(R.id.recyclerView);
        System.out.println("new children " + rvn2.getChildCount());
        rvn2.getChildAt(0).performClick();
        AppDriver.idleFor(200);
        Intent det = shadowOf(app()).peekNextStartedActivity();
        System.out.println("detail " + det + " " + (det == null ? "" : det.getExtras()));
        InventoryCarDetails d = AppDriver.follow(InventoryCarDetails.class);
        AppDriver.await(() -> Backend.rows("HartInventory", "received").size() > 0);
        AppDriver.idleFor(500);
        recv();
        layout(d.getWindow().getDecorView());
        dump("detail", d.getWindow().getDecorView());
        d.findViewById(R.id.general_layout).performClick();
        d.findViewById(R.id.details_layout).performClick();
        layout(d.getWindow().getDecorView());
        dump("detail open", d.getWindow().getDecorView());
        d.findViewById(R.id.rightArrow).performClick();
        d.findViewById(R.id.zoom).performClick();
        Intent z = shadowOf(app()).getNextStartedActivity();
        System.out.println("zoom " + z + " " + (z == null ? "" : z.getExtras()));
        d.findViewById(R.id.callSeller).performClick();
        AppDriver.idleFor(200);
        System.out.println("call " + shadowOf(app()).getNextStartedActivity() + " perms " + shadowOf(d).getLastRequestedPermission());
        shadowOf(app()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.callSeller).performClick();
        System.out.println("call2 " + shadowOf(app()).getNextStartedActivity());
        d.findViewById(R.id.requestInfo).performClick();
        AppDriver.idleFor(200);
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("reqinfo dialog " + dlg);
        ((androidx.appcompat.app.AlertDialog) dlg).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        com.calnotro.hartnissan.marketing.UserProfileActivity up = AppDriver.follow(com.calnotro.hartnissan.marketing.UserProfileActivity.class);
        ((EditText) up.findViewById(R.id.firstname)).setText("Ann");
        ((EditText) up.findViewById(R.id.lastname)).setText("Lee");
        ((EditText) up.findViewById(R.id.phoneUser)).setText("5551234567");
        ((EditText) up.findViewById(R.id.emailUser)).setText("ann@example.com");
        up.findViewById(R.id.submit).performClick();
        AppDriver.await(() -> com.calnotro.hartnissan.utils.SharedDataUtils.getPreferences(d, "user_id", 0) != 0);
        AppDriver.idleFor(500);
        System.out.println("user " + com.calnotro.hartnissan.utils.SharedDataUtils.getPreferences(d, "user_id", 0));
        d.findViewById(R.id.requestInfo).performClick();
        AppDriver.await(() -> Backend.rows("HartNova", "infoRequests").size() > 0);
        AppDriver.idleFor(300);
        System.out.println("info " + Backend.rows("HartNova", "infoRequests"));
        dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dump("thanks", dlg.getWindow().getDecorView());
        d.findViewById(R.id.scheduleInfo).performClick();
        AppDriver.await(() -> Backend.rows("HartNova", "testDrives").size() > 0);
        AppDriver.idleFor(300);
        System.out.println("td " + Backend.rows("HartNova", "testDrives"));
        dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dump("thanks2", dlg.getWindow().getDecorView());
        d.findViewById(R.id.home).performClick();
        System.out.println("d finishing " + d.isFinishing() + " result " + shadowOf(d).getResultCode());
    }
}

package com.calnotro.hartnissan.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void explore() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        AppDriver.idleFor(500);
        main.findViewById(R.id.inventory_image).performClick();
        AppDriver.idleFor(200);
        InventorySearch search = AppDriver.follow(InventorySearch.class);
        Spinner make = search.findViewById(R.id.make), loc = search.findViewById(R.id.sp_location_list);
        AppDriver.await(() -> make.getCount() > 1);
        System.out.println("locations " + items(loc));
        System.out.println("makes " + items(make));
        System.out.println("received " + Backend.rows("HartInventory", "received"));
        make.setSelection(2);
        System.out.println("make sel " + items(make));
        AppDriver.idleFor(100);
        Spinner model = search.findViewById(R.id.model);
        AppDriver.await(() -> model.getCount() > 1);
        System.out.println("models " + items(model));
        search.findViewById(R.id.searchBtn).performClick();
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("next " + next + " " + next.getExtras());
        InventoryListTab tab = Robolectric.buildActivity(InventoryListTab.class, next).setup().get();
        AppDriver.await(() -> tab.getTabHost().getTabWidget().getTabCount() == 3);
        dump("tabs", tab.getWindow().getDecorView());
        Activity all = tab.getLocalActivityManager().getActivity("All");
        System.out.println("all " + all);
        RecyclerView rv = all.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        System.out.println("rv count " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        dump("all", rv);
        tab.getTabHost().setCurrentTab(1);
        AppDriver.idleFor(2000);
        Activity nw = tab.getLocalActivityManager().getActivity("New");
        System.out.println("new " + nw + " " + ((RecyclerView) nw.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        System.out.println("received " + Backend.rows("HartInventory", "received"));
    }
}

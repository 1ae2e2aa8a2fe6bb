package com.calnotro.hartnissan.inventory;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {RealTabs.Activity.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class})
public class InvProbeTest {
    static void tree(View v, String ind) {
        System.out.println(ind + v.getClass().getName() + " id=0x" + Integer.toHexString(v.getId()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void probe() {
        ActivityController<InventoryListTab> c = Robolectric.buildActivity(InventoryListTab.class, new Intent().putExtra("all", true));
        com.calnotro.hartnissan.stubs.Backend.start();
        try { c.setup(); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { com.calnotro.hartnissan.AppDriver.await(() -> c.get().getTabHost().getTabWidget().getTabCount() == 3); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("current " + c.get().getLocalActivityManager().getCurrentActivity());
        tree(c.get().getWindow().getDecorView(), "");
        System.out.println("tabs id 0x" + Integer.toHexString(android.R.id.tabs));
    }
}

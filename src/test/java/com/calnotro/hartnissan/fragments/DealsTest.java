package com.calnotro.hartnissan.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static MainActivity signedUp(int store) throws Exception {
        MainActivity main = AppDriver.firstRunToHome(store);
        tapInDialog(R.id.buttonok);
        tapInDialog(R.id.btn_ok);
        UserProfileActivity profile = AppDriver.follow(UserProfileActivity.class);
        ((EditText) profile.findViewById(R.id.firstname)).setText("Dana");
        ((EditText) profile.findViewById(R.id.lastname)).setText("Reyes");
        ((EditText) profile.findViewById(R.id.phoneUser)).setText("555-010-0111");
        ((EditText) profile.findViewById(R.id.emailUser)).setText("dana@mail.example");
        profile.findViewById(R.id.submit).performClick();
        AppDriver.await(() -> SharedDataUtils.getPreferences(profile, "user_id", 0) != 0);
        return AppDriver.follow(MainActivity.class);
    }

    static void tapInDialog(int id) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) {
                d.findViewById(id).performClick();
                return;
            }
        throw new AssertionError("no dialog with " + id);
    }

    static Fragment screen(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static void tapRow(RecyclerView list, int position) {
        AppDriver.idleFor(100);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = signedUp(R.id.btn_mechanicsville);
        System.out.println("SCREEN " + screen(main));
        main.findViewById(R.id.deals_image).performClick();
        System.out.println("SCREEN " + screen(main));
        AppDriver.await(() -> ((RecyclerView) main.findViewById(R.id.deals_list)).getAdapter() != null);
        RecyclerView rv = main.findViewById(R.id.deals_list);
        System.out.println("COUNT " + rv.getAdapter().getItemCount());
        tapRow(rv, 0);
        System.out.println("SCREEN " + screen(main));
        AppDriver.await(() -> main.findViewById(R.id.deal_list) != null && ((RecyclerView) main.findViewById(R.id.deal_list)).getAdapter() != null);
        RecyclerView deals = main.findViewById(R.id.deal_list);
        System.out.println("DEALS " + deals.getAdapter().getItemCount() + " title " + main.getTitle());
        tapRow(deals, 0);
        System.out.println("SCREEN " + screen(main));
        AppDriver.await(() -> ((TextView) main.findViewById(R.id.dealTitle)).getText().length() > 0);
        List<String> texts = new ArrayList<>();
        AppDriver.visibleTexts(main.getWindow().getDecorView(), texts);
        System.out.println("TEXTS " + texts);
        AppDriver.await(() -> Backend.last("HartMechanicsville", "dealViewedCustomers") != null);
        System.out.println("VIEW " + Backend.last("HartMechanicsville", "dealViewedCustomers"));
        AppDriver.idleFor(1000);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DIALOG " + d + " showing " + d.isShowing());
        System.out.println("pushviewedcustomerid " + SharedDataUtils.getPreferences(main, "pushviewedcustomerid", "none"));
    }
}

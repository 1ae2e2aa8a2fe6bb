/*
 * Shows a bottom sheet with two image buttons, each of which swaps a service fragment into the
 * host activity's frame_container and then closes the sheet. onCreateView inflates the layout and
 * calls initviews, which needs both the inflated view and the host's toolbar. onClick routes by
 * view id into addFragment, which sets the toolbar's visibility and commits the replacement onto
 * the back stack.
 */
package com.calnotro.hartnissan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.fragments.ServiceNow_PaylaterFragment;
import com.calnotro.hartnissan.fragments.servicefragments.ServiceFragment;

public class ExBottomsheet extends BottomSheetDialogFragment implements View.OnClickListener  {

    private View v;
    private Activity activity;
    private ImageView  onlineBooking;
    private ImageView  appointment;
    Context mContext;
    Toolbar toolbar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         super.onCreateView(inflater, container, savedInstanceState);
         activity = getActivity();
         mContext = activity.getApplicationContext();
         // Inflated with attachToRoot false, because the sheet's dialog attaches the returned view
         // itself.
         v=inflater.inflate(R.layout.bottomsheet_layout, container,false);
         // initviews must run after inflation because it looks up b2 and b3 inside v.
         initviews();
         return  v;
     }

    private void initviews() {
        // The toolbar comes from the host activity's layout, not the sheet's; if the host has no
        // R.id.toolbar, this is null and addFragment fails when it sets the visibility.
        toolbar = getActivity().findViewById(R.id.toolbar);
        onlineBooking=v.findViewById(R.id.b2);
        appointment=v.findViewById(R.id.b3);
        onlineBooking.setOnClickListener(this);
        appointment.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {

        // Ids other than b2 and b3 fall through with no action, leaving the sheet open.
        switch (v.getId()) {
            case R.id.b2:
                addFragment(new ServiceFragment(), 100);
                // The sheet is dismissed only after the transaction is committed, so the fragment
                // swap is already queued when it closes.
                this.dismiss();
                break;

            case R.id.b3:
                addFragment(new ServiceNow_PaylaterFragment(), 100);
                this.dismiss();
                break;
        }
    }

    /**
     * fragNumber becomes both the fragment tag and the back stack name; 100 gives "100". Only a
     * HomeFragment hides the toolbar. Both callers pass other fragments, so the toolbar is shown.
     */
    private void addFragment(Fragment  fragment, int fragNumber) {
        if (fragment instanceof HomeFragment){
            toolbar.setVisibility(View.GONE);
        }else {
            toolbar.setVisibility(View.VISIBLE);
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.frame_container, fragment, Integer.toString(fragNumber))
                .addToBackStack(Integer.toString(fragNumber))
                .commit();
    }
}

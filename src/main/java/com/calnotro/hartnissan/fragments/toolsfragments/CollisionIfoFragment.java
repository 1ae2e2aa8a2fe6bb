/*
 * Shows the saved collision reports in a list and lets the user open, add or delete them.
 * onCreateView takes the hosting activity, its toolbar and the DatabaseManager singleton, then
 * initView loads the reports, binds them to an AccidentAdapter and wires the buttons. Taps on a
 * row or on the add row go to the activity through OnCollisionListener, with -1 standing for a new
 * report and a row's database id for an existing one. Deletion goes through a confirm dialog,
 * after which refresh reloads the list and swaps in a new adapter.
 */
package com.calnotro.hartnissan.fragments.toolsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.AccidentAdapter;
import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.Constants;

import java.util.List;

/**
 * Collision Info details View display with all details.
 */
public class CollisionIfoFragment extends Fragment {

    /**
     * The header title, back button and toolbar belong to the activity's layout, not this
     * fragment's, so they are found through getActivity().
     */
    TextView title;

    ImageButton back_btn;

    Toolbar toolbar;

    RecyclerView rvAccidentList;


    DatabaseManager databaseManager;

    /**
     * The hosting activity, cast in onAttach; both the add row and the row detail tap send their
     * request through it.
     */
    private OnCollisionListener mListener;

    private Context mContext;

    /**
     * Reassigned by refresh; the row listener reads this field at tap time, so a position indexes
     * whichever list was loaded last.
     */
    private List<DBAccident> accidentInfoList;

    private LinearLayoutManager layoutManager;

    private View rootView;

    private RelativeLayout rvaddNewCollisionReport;

    AccidentAdapter accidentAdapter;

    private Activity activity;

    public CollisionIfoFragment() {
        // Required empty public constructor
    }

    /**
     * Factory used in place of the constructor; it sets no arguments, and the fragment reads none.
     */
    public static Fragment createInstance() {
        return new CollisionIfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.collision_info, container, false);
        // The application context is kept for the database, the layout manager and toasts, while
        // the activity itself is kept for analytics logging in onResume.
        activity = getActivity() ;
        toolbar = getActivity().findViewById(R.id.toolbar);
        getActivity().setTitle(getResources().getString(R.string.collision_info));
        mContext = activity.getApplicationContext();
        databaseManager = DatabaseManager.getInstance(mContext);
        initView();
        return rootView;
    }
    private void initView(){
        title=getActivity().findViewById(R.id.headerText);

        rvaddNewCollisionReport= rootView.findViewById(R.id.roadside);
        rvaddNewCollisionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 asks the activity for a blank report; CollisionTabview treats -1 as a report
                // not yet saved.
                mListener.collisionClick(-1L);
            }
        });
        back_btn = getActivity().findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to HomeFragment, which also makes addFragment hide the toolbar.
                addFragment(new HomeFragment(), 232);
            }
        });
        accidentInfoList=databaseManager.listAccidentIfo();

        // Row callbacks look the report up by adapter position in accidentInfoList when tapped.
        // The delete callback gets this same listener passed back, so refresh can hand it to the
        // new adapter.
        OnItemTouchListener itemTouch = new OnItemTouchListener() {
            @Override
            public void onDeleteTap(View view, int position,OnItemTouchListener listener) {
                alertBoxDeletion(accidentInfoList.get(position).getId(),listener);
            }

            @Override
            public void onDetailPage(View view, int position) {
                mListener.collisionClick(accidentInfoList.get(position).getId());
            }
        };

        accidentInfoList=databaseManager.listAccidentIfo();

        rvAccidentList = rootView.findViewById(R.id.collision_list);

        layoutManager = new LinearLayoutManager(mContext);
        accidentAdapter = new AccidentAdapter(accidentInfoList,itemTouch);
        rvAccidentList.setLayoutManager(layoutManager);
        rvAccidentList.setAdapter(accidentAdapter);
        accidentAdapter.notifyDataSetChanged();
        //Maximum  3 collision info
        if(accidentInfoList.size() == Constants.COLLISION_ALLOWED){
            rvaddNewCollisionReport.setVisibility(View.GONE);
        }else {
            rvaddNewCollisionReport.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  Alert BoxOn Deletion..
     * @param accidentId id of the collision report to delete
     */
    public void alertBoxDeletion(final Long accidentId, final OnItemTouchListener itemTouchListener) {
        // Nothing is deleted until Delete is pressed; Cancel only closes the dialog.
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setTitle("Collision Report")
                .setMessage("Do you want to delete this collision Report ?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        databaseManager.deleteAccidentById(accidentId);
                        refresh(itemTouchListener);
                        // The add row is shown again after each delete without rechecking the
                        // count against the cap.
                        rvaddNewCollisionReport.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, "Deleted Successfully ",
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();

    }
    /** Reloads the collision list from the database. */

    public void refresh(OnItemTouchListener itemTouchListener) {
        // The reloaded list replaces the field, and a new adapter and layout manager are built
        // over it with the same row listener; the old adapter is dropped.
        accidentInfoList=databaseManager.listAccidentIfo();
        layoutManager = new LinearLayoutManager(mContext);
        accidentAdapter = new AccidentAdapter(accidentInfoList,itemTouchListener);
        rvAccidentList.setLayoutManager(layoutManager);
        rvAccidentList.setAdapter(accidentAdapter);
        accidentAdapter.notifyDataSetChanged();
    }

    /**
     * onDeleteTap asks for deletion and passes the listener itself back. onDetailPage opens the
     * report for editing.
     */
    public interface OnItemTouchListener {
        void onDeleteTap(View view, int position,OnItemTouchListener listener);
        void onDetailPage(View view, int position);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Binds mListener to the host activity, which must implement OnCollisionListener; a
            // failed cast is logged and leaves mListener unassigned.
            mListener = (OnCollisionListener) activity;
        } catch (ClassCastException e) {
            Log.i("",""+e);
        }
    }

    /**
     * Implemented by the host activity; the id is -1 for a new report or the database id of the
     * report to open.
     */
    public interface OnCollisionListener {
        public void collisionClick(Long id);
    }


    @Override
    public void onResume() {
        // Reports the screen name and class name for analytics each time the fragment resumes.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Collision Report Screen", getClass().getSimpleName());
        super.onResume();
    }

    /**
     * Replaces the activity's frame_container content and puts the step on the back stack, with
     * the int turned into both the tag and the back-stack name. The toolbar is hidden only when
     * the target is a HomeFragment.
     */
    private void addFragment(Fragment fragment, int title) {
        if(fragment instanceof HomeFragment){
            toolbar.setVisibility(View.GONE);
        }else{
            toolbar.setVisibility(View.VISIBLE);
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, fragment, Integer.toString(title));
        ft.addToBackStack(Integer.toString(title));
        ft.commit();
    }

}

/*
 * Shows the deals of one category in a list and reports which deal a user opens. The factory
 * stores the category in the arguments, and onCreateView reads it back from there. onCreateView
 * then sets the screen title from the name and, when a connection exists, starts a GET request
 * whose JSON query names the category. An answer with result code 0 fills the deals field and
 * builds a fresh adapter over it. Tapping a card passes the deal's id to the hosting activity and
 * then sends a view-tracking record stamped with the date computed in onCreateView.
 */
package com.calnotro.hartnissan.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.hartnissan.PushNotificationTrackApi;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.DealsListAdapter;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.Deals;
import com.calnotro.hartnissan.model.DealsList;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealListFragment extends Fragment{

    private View rootView;
    private String categoryId, categoryName;
    String dealListTitle;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String date;
    LinearLayout root;
    /**
     * Holds the list from the last answer with result code 0 and stays null until then; the
     * adapter and the tap handler index it by the same card position.
     */
    private List<Deals> deals;
    private Dialog pDialog;
    private Progress progress;
    private Activity activity;
    private Context mContext;

    private RecyclerView rvListOfDeals;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Set in onAttach together with mListener; read only by the back-stack listener that
     * getListener returns.
     */
    private OnFragmentChangeListener backStackListener;

    public DealListFragment() {

    }

    /**
     * Only this factory sets the category. It is kept in the arguments too, from which
     * onCreateView reads it back when the fragment is recreated through the empty constructor;
     * onCreateView needs a non-empty name.
     */
    public static DealListFragment createInstance(final String id, final String name) {
        final DealListFragment dealListFragment = new DealListFragment();
        // Writes the fields and the arguments in one step, so a recreated fragment reads back the
        // same id and name.
        dealListFragment.setCategoryId(id, name);
        return dealListFragment;
    }

    private void setCategoryId(final String id, final String name) {
        categoryId = id;
        categoryName = name;
        final Bundle args = new Bundle();
        args.putString("categoryId", id);
        args.putString("categoryName", name);
        setArguments(args);
    }

    private void initViews() {
        rvListOfDeals = rootView.findViewById(R.id.deal_list);
    }

    private void getDealCategory() {
        pDialog = progress.showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "GetDealsByCategory");
            jsonObject.put("dealerId", getResources().getString(R.string.dealer_id));
            jsonObject.put("categoryId", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The context is cast to Activity to reach the application object, so this must run while
        // the fragment is attached.
        final DealershipApplication application = (DealershipApplication) ((Activity)getContext()).getApplication();
        final String jsonURL = "https://api.backend.example/api/WebserviceMasterController.php?db_name=" +
                application.getAPIDatabaseName() + "&json=" + jsonObject.toString();
        // The JSON goes into the query string as it is and only spaces are replaced, so a category
        // id of "a b" is sent as a%20b while braces, quotes and colons stay as they are.
        final String url = jsonURL.replaceAll(" ", "%20");

        final GsonRequest<DealsList> gsonRequest = new GsonRequest<>(
                Request.Method.GET,
                url,
                DealsList.class,
                new HashMap<>(),
                new Response.Listener<DealsList>() {
                    @Override
                    public void onResponse(final DealsList response) {
                        // The dialog goes with any answer; only result code 0 fills the list.
                        progress.dismissProgress(pDialog);
                        if (response.getResultCode() == 0) {
                            deals = response.getDeals();
                            setDealList();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.i("response", "error");
                        if (error != null) {
                            DealershipApplication.showSnackBar(mContext, root, "Network issue please try after some time");
                            progress.dismissProgress(pDialog);
                        }
                    }
                }, null
        );

        DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "deals_category");
    }

    private void setDealList() {
        // Handles taps on each card; the position it receives is read against the deals field that
        // the adapter was built from.
        final DealFragment.OnItemTouchListener listener = new DealFragment.OnItemTouchListener() {
            @Override
            public void onCardViewTap(View view, int position) {
                // The activity hears of the tap before the tracking record is built and handed on.
                mListener.dealItemClick(deals.get(position).getId());
                dealtrackingapicall( deals.get(position).getId());
            }

            private void dealtrackingapicall(String id) {
                JSONObject json = new JSONObject();
                // The database name and user id come from stored preferences; with nothing stored
                // they fall back to an empty name and user 0.
                String db_name = SharedDataUtils.getPreferences(mContext, "databasename", "");
                try {
                    json.put("webservice", "dealViewedCustomers");
                    json.put("db", db_name);
                    json.put("dealid", id);
                    json.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
                    // The date is the dd-MM-yyyy string fixed when the view was created, so a
                    // screen left open past midnight still sends the earlier day.
                    json.put("seendate", date);
                    json.put("viewedFrom", "2");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PushNotificationTrackApi pushNotificationTrackApi = new PushNotificationTrackApi(mContext, db_name);
                pushNotificationTrackApi.execute(json.toString()
                );
            }

            @Override
            public void onQuoteClick(View view, int position) {
                Log.i("", "On button click ");
            }
        };
        linearLayoutManager = new LinearLayoutManager(mContext);
        // A new layout manager and adapter are built on every successful answer, replacing
        // whatever the list showed before.
        final DealsListAdapter adapter = new DealsListAdapter(mContext, deals, listener);
        rvListOfDeals.setLayoutManager(linearLayoutManager);
        rvListOfDeals.setAdapter(adapter);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // If the activity lacks OnDealInfoListener, the first cast throws and neither listener is
        // set; if it lacks only OnFragmentChangeListener, mListener is set and backStackListener
        // stays null. The exception is only logged.
        try {
            mListener = (OnDealInfoListener) activity;
            backStackListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.deals_list, container, false);
        // getArguments() holds these keys only for instances made through createInstance; the
        // empty constructor alone leaves the arguments unset.
        categoryId = getArguments().getString("categoryId");
        categoryName = getArguments().getString("categoryName");
        activity = getActivity();
        progress = new Progress(activity);
        mContext = activity.getApplicationContext();
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Formats the current moment as day, month and four-digit year, so day 5 of month 3 gives
        // "05-03-" followed by the year.
        date = dateFormat.format(calendar.getTime());

        root = rootView.findViewById(R.id.parent_view);
        // Upper-cases only the first character and keeps the rest, so "used cars" becomes "Used
        // cars"; an empty name makes substring throw here.
        final String ucName = categoryName.substring(0, 1).toUpperCase() + categoryName.substring(1);
        dealListTitle = ucName + " "+ getResources().getString(R.string.deals);
        getActivity().setTitle(dealListTitle);
        initViews();

        // Without a connection no request is made and the list stays empty; only a snackbar tells
        // the user.
        if (DealershipApplication.isConnection(mContext)) {
            getDealCategory();
        } else {
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));
        }

        return rootView;
    }
    @Override
    public void onResume() {
        // Logs the screen name and class name before calling super.onResume.
        DealershipApplication.logCurrentScreenInFirebase(activity,"DEALS LIST Screen",getClass().getSimpleName());
        super.onResume();
    }

    private OnDealInfoListener mListener;

    public interface OnDealInfoListener {
        void dealItemClick(String id);
    }

    /**
     * Returns a new listener on each call; this fragment does not register it itself. Whenever the
     * stack holds at least one entry, the listener logs the top entry's name and asks the activity
     * to switch to a new DealFragment.
     */
    public FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getFragmentManager();
                if (manager != null) {

                    if (manager != null && manager.getBackStackEntryCount() >= 1) {
                        String fragmentName = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
                        Log.i("TOP ON BACK STACK", fragmentName);
                        backStackListener.fragmentChange(new DealFragment());
                    }
                }
            }
        };
    }
}

/*
 * Lists the dealer's deal categories and routes a tap on a category by how many deals it holds.
 * onCreateView builds the views and fixes the font scale, then requests the categories only when a
 * connection exists. The response fills a RecyclerView whose item callbacks arrive through
 * OnItemTouchListener. A category with several deals goes to the hosting activity through
 * OnDealListener, and a category with one deal triggers a second request whose first deal is
 * tracked and opened in DealInfoFragment. Both requests put a JSON payload in the query string
 * next to a stored database name and go through the application's Volley queue under the same tag.
 */
package com.calnotro.hartnissan.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.hartnissan.PushNotificationTrackApi;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.RecyclerAdapter;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.Deals;
import com.calnotro.hartnissan.model.DealsCategory;
import com.calnotro.hartnissan.model.DealsCategoryValues;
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

public class DealFragment extends Fragment {

    /**
     * Set in onAttach only when the activity implements OnDealListener; otherwise it stays null.
     */
    private OnDealListener mListener;
    private View rootView;
    private Context mContext;
    private List<DealsCategoryValues> dealCategories;
    private List<Deals> deals;
    private RecyclerView rvDealCategory;
    private LinearLayoutManager linearLayoutManager;
    RelativeLayout root;
    private Progress progress;
    private Dialog pDialog;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    private String date;
    private Activity activity;
    Toolbar toolbar;
    ImageButton back;
    TextView title;
    public DealFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings_deals, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Formatted once, as day-month-year, when the view is created. It is later sent as the
        // seen date of every deal tracked from this screen.
        date = dateFormat.format(calendar.getTime());

        root = rootView.findViewById(R.id.dealRootLayout);
        progress = new Progress(activity);

        Configuration conf =
                getResources().getConfiguration();
        adjustFontScale(conf);

        initViews();

        // Without a connection no request is made and the list stays empty, so the snackbar is the
        // only feedback.
        if (DealershipApplication.isConnection(mContext)) {
            getDealCategoryFromServer();
        } else {
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mListener = (OnDealListener) context;
        } catch (ClassCastException castException) {
            /** The activity does not implement the listener. */
            Log.i("", "" + castException);

        }
    }

    private void getDealCategoryFromServer() {
        // Initializing progress dialog
        pDialog = progress.showProgress();
        JSONObject object = new JSONObject();
        try {
            object.put("webservice", "GetAllDealCategories");
            object.put("dealerId", getResources().getString(R.string.dealer_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The database name is read from preferences and goes into the query as db_name.
        String databasename = SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "");

        // The whole JSON payload travels as the json query parameter of a GET request; nothing is
        // sent in a body.
        String URL = "https://api.sample-host.example/api/WebserviceMasterController.php?db_name="+databasename+"&json="+object.toString();
        GsonRequest<DealsCategory> gsonObjRequest = new GsonRequest<>(
                Request.Method.GET,
                URL,
                DealsCategory.class,
                null,
                new Response.Listener<DealsCategory>() {

                    @Override
                    public void onResponse(DealsCategory response) {
                        // The dialog goes with any answer; only result code 0 fills the list.
                        progress.dismissProgress(pDialog);
                        if (response.getResultCode() == 0) {
                            dealCategories = response.getCategories();
                            setDealList();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("response", "error");
                if (error != null) {
                    DealershipApplication.showSnackBar(mContext, root, "Network issue please try after some time");
                    progress.dismissProgress(pDialog);
                }

            }
        }, null);

        // Adding request to request queue
        DealershipApplication.getInstance().addToRequestQueue(gsonObjRequest, "deals_category");

    }

    private void setDealList() {


        // Taps are routed by deal count. For example, getNumber() of 3 calls dealClick with the
        // category id and name, 1 fetches that single deal and opens it, and 0 or less shows a
        // snackbar naming the category.
        OnItemTouchListener itemTouchListener = new OnItemTouchListener() {
            @Override
            public void onCardViewTap(View view, int position) {
                if (dealCategories.get(position).getNumber() > 1) {

                    mListener.dealClick(dealCategories.get(position).getId(), dealCategories.get(position).getName());

                } else if (dealCategories.get(position).getNumber() == 1) {

                    getDealdetails(dealCategories.get(position).getId());

                } else {
                    DealershipApplication.showSnackBar(mContext,root, "No deal available in "+dealCategories.get(position).getName());
                }

            }

            @Override
            public void onQuoteClick(View view, int position) {
                mListener.quoteClick();
            }
        };

        linearLayoutManager = new LinearLayoutManager(mContext);
        // The adapter receives the dealCategories list itself, so the positions it reports back
        // index that same list.
        RecyclerAdapter adapter = new RecyclerAdapter("", dealCategories, itemTouchListener, mContext);
        rvDealCategory.setLayoutManager(linearLayoutManager);
        rvDealCategory.setAdapter(adapter);
        // Freezing stops layout and scrolling of the list once its items are set.
        rvDealCategory.setLayoutFrozen(true);
    }

    private void initViews() {
        rvDealCategory = rootView.findViewById(R.id.deals_list);

        // The toolbar and header belong to the activity, so the title and back handler set here
        // apply to the whole screen until another screen changes them.
        toolbar = getActivity().findViewById(R.id.toolbar);
        title = getActivity().findViewById(R.id.headerText);
        title.setText(R.string.deals);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    private void getDealdetails(String categoryId) {

        JSONObject object = new JSONObject();
        try {
            object.put("webservice", "GetDealsByCategory");
            object.put("dealerId", getResources().getString(R.string.dealer_id));
            object.put("categoryId", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String databasename = SharedDataUtils.getPreferences(mContext, "firstSelecteddatabasename", "");

        String URL = "https://api.sample-host.example/api/WebserviceMasterController.php?db_name="+databasename+"&json=" + object.toString();
        // Only spaces are escaped, each replaced by %20; braces, quotes and colons of the JSON are
        // sent as they are.
        URL = URL.replaceAll(" ", "%20");
        GsonRequest<DealsList> gsonObjRequest = new GsonRequest<DealsList>(
                Request.Method.GET,
                URL,
                DealsList.class,
                new HashMap<>(),
                new Response.Listener<DealsList>() {

                    @Override
                    public void onResponse(DealsList response) {
                        // A response that arrives after the fragment has left its activity is
                        // dropped, because the follow-up needs the activity's fragment manager.
                        if (getActivity() != null && response.getResultCode() == 0) {
                            deals = response.getDeals();
                            // Only the first deal of the category is used: it is reported as
                            // viewed and then opened, both by its id.
                            dealtrackingapicall(deals.get(0).getId());
                            addFragment(DealInfoFragment.createInstance(deals.get(0).getId()), 0);

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("response", "error");
                if (error != null) {
                    DealershipApplication.showSnackBar(mContext, root, "Network issue please try after some time");

                }

            }
        }, null);

        // Adding request to request queue
        DealershipApplication.getInstance().addToRequestQueue(gsonObjRequest, "deals_category");

    }

    public void addFragment(Fragment fragment, int index) {

        // The toolbar is hidden only for HomeFragment and shown for every other fragment placed
        // here.
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }

        // The index serves as both the fragment tag and the back-stack name. The transaction
        // replaces the content of frame_container and can be undone with back.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, Integer.toString(index))
                .addToBackStack(Integer.toString(index)).commit();

    }

    public interface OnDealListener {
        void dealClick(String dealId, String dealName);

        void quoteClick();
    }

    public interface OnItemTouchListener {

        void onCardViewTap(View view, int position);

        void onQuoteClick(View view, int position);
    }

    private void dealtrackingapicall(String dealId) {
        JSONObject object = new JSONObject();
        // Tracking reads the databasename preference, not the firstSelecteddatabasename used by
        // the deal requests, and passes it both in the payload and to PushNotificationTrackApi.
        String database = SharedDataUtils.getPreferences(mContext, "databasename", "");
        try {
            object.put("webservice", "dealViewedCustomers");
            object.put("db", database);
            object.put("dealid", dealId);
            // The user id defaults to 0 when none is stored.
            object.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
            object.put("seendate", date);
            object.put("viewedFrom", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushNotificationTrackApi mTrackDeals = new PushNotificationTrackApi(mContext, database);
        // execute receives the JSON text, and nothing here reads its result.
        mTrackDeals.execute(object.toString());

    }

    @Override
    public void onResume() {
        // Runs on every resume, before super.onResume, logging the name "Deals Screen" together
        // with this class's simple name.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Deals Screen", getClass().getSimpleName());
        super.onResume();
    }

    private void adjustFontScale(Configuration configuration) {
        // Forcing fontScale to 1 and scaledDensity to density makes sp sizes equal dp sizes. For
        // example, with density 2.0, scaledDensity becomes 1 × 2.0 = 2.0 whatever the system font
        // setting is.
        configuration.fontScale = 1;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // The changed configuration is written into the activity's base context resources, so
        // later lookups through those resources use the fixed scale.
        getActivity().getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }
}

/*
 * Shows a dealer news list in a RecyclerView, fetched from a backend web service. onCreateView
 * inflates the layout and finds the views through initView. It then either starts the request in
 * getNewsFromServer or shows a no-internet snackbar. The Volley success callback stores the
 * returned list in newsList and calls setNewsList, which builds and binds the adapter. A progress
 * dialog is opened before the request and closed in the callbacks, and newsList is shared between
 * the request callback and the item-tap listener.
 */
package com.calnotro.hartnissan.fragments.newsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.NewsListAdapter;
import com.calnotro.hartnissan.fragments.DealFragment;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.NewsList;
import com.calnotro.hartnissan.model.NewsTab;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
    TextView noNewsText;
    RelativeLayout root;
    private View rootView;
    private Context mContext;
    private Activity activity;
    private Dialog pDialog;
    private Progress progress;
    /**
     * Filled only by a successful response; setNewsList and the tap listener read it, so both run
     * only after that response.
     */
    private List<NewsTab> newsList;
    RecyclerView recyclerView;
    LinearLayoutManager rcLayoutManager;

    public NewsFragment()
    {
        // Required Constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.news_feed, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();

        progress    = new Progress(activity);
        getActivity().setTitle("Facebook");
        // initView must run before the request or snackbar, since both use root and the callbacks
        // use the list views.
        initView();
        try {
            if(DealershipApplication.isConnection(mContext))
            {
                getNewsFromServer();
            }
            else
            {

                DealershipApplication.showSnackBar(mContext,root,getActivity().getResources().getString(R.string.no_internet));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;

    }
    private void initView() {
        root      = rootView.findViewById(R.id.news_feed_view);
        noNewsText = rootView.findViewById(R.id.tv_no_news);
        recyclerView = rootView.findViewById(R.id.news_view);
    }

    private void getNewsFromServer() throws JSONException {
        // The dialog opened here is closed in the response and error callbacks, which both reach
        // it through the pDialog field.
        pDialog = progress.showProgress();
        JSONObject jObject = new JSONObject();
        jObject.put("webservice", "GetNews");
        jObject.put("dealerId", "1");

        DealershipApplication application = (DealershipApplication) ((Activity) getContext()).getApplication();
        String databaseName = DealershipApplication.getAPIDatabaseName();

        // The query carries the database name and the request JSON, which holds webservice GetNews
        // and dealerId 1; each space in the assembled string becomes %20 before Volley sends it.
        String url = ("https://uat.backend.example/api/WebserviceMasterController.php?db_name="
                + databaseName + "&json="
                + jObject.toString()).replaceAll(" ", "%20");

        GsonRequest<NewsList> myReq = new GsonRequest<>(Request.Method.GET,
                url,
                NewsList.class,
                null,
                new Response.Listener<NewsList>() {
                    @Override
                    public void onResponse(NewsList newsListResponse) {
                        // Result code 0 is the success case; any other code leaves newsList
                        // unchanged and only shows a notice.
                        if (newsListResponse.getResultCode() == 0){
                            newsList = newsListResponse.getNews();
                            setNewsList();
                            progress.dismissProgress(pDialog);
                        }
                        else
                        {
                            progress.dismissProgress(pDialog);
                            DealershipApplication.showSnackBar(mContext,root,"Please Check Our Social Media Outlets For Further Information");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("response", "error");

                        // The dialog is closed only when Volley passes an error object; the
                        // snackbar is shown either way.
                        if(error != null){
                            progress.dismissProgress(pDialog);
                        }

                        DealershipApplication.showSnackBar(mContext,root,"PLEASE CHECK OUR SOCIAL MEDIA OUTLETS FOR FURTHER INFORMATION");
                    }
                },
                null);

        // The request is queued under the tag news_category through the application instance.
        application.getInstance().addToRequestQueue(myReq,"news_category");
    }

    private void setNewsList() {
        // A new layout manager and adapter are created on each call, replacing whatever the
        // RecyclerView held.
        rcLayoutManager = new LinearLayoutManager(mContext);
        DealFragment.OnItemTouchListener itemTouchListener = new DealFragment.OnItemTouchListener() {
            @Override
            public void onCardViewTap(View view, int position) {
                // position indexes the same newsList the adapter was built from.
                DealershipApplication.showSnackBar(mContext,root,"Tapped " + newsList.get(position).getDesc());
            }

            @Override
            public void onQuoteClick(View view, int position) {
                Log.i("Button ","Onclick");
            }
        };

        NewsListAdapter newsListAdapter = new NewsListAdapter(newsList, itemTouchListener);
        // An empty list still gets its adapter set below; this branch only reveals the no-news
        // text and shows a snackbar.
        if(newsList.isEmpty() || newsList.size() < 1)
        {
            noNewsText.setVisibility(View.VISIBLE);
            DealershipApplication.showSnackBar(mContext,root,"PLEASE CHECK OUR SOCIAL MEDIA OUTLETS FOR FURTHER INFORMATION");
        }
        recyclerView.setLayoutManager(rcLayoutManager);
        recyclerView.setAdapter(newsListAdapter);

    }
}

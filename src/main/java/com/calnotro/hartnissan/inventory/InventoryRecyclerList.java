/*
 * Shows a scrolling list of cars in stock, filtered by stock number or year as the user types; the
 * intent's type picks all (1), new (2) or used (3) stock. Rows arrive as JSON arrays: first from
 * the intent's data for type 1, then as pages from CallInventoryAPI, fired when the list reaches
 * its bottom or a tab is first opened. onTaskFinished passes each reply to loadInventoryList,
 * which appends the accepted rows to rowItems; rowItemsSearch keeps every loaded row so each
 * search can rebuild rowItems from it. One static request object serves every call, so its
 * stockType and offsetLimit are rewritten before each send. Tapping a row opens the detail screen,
 * and a RESULT_OK from it closes this screen too.
 */
package com.calnotro.hartnissan.inventory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.Widget.CallInventoryAPI;
import com.calnotro.hartnissan.Widget.DoToast;
import com.calnotro.hartnissan.Widget.ExceptionHandler;
import com.calnotro.hartnissan.listener.InventoryListClickListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance receives both the CallInventoryAPI replies, through onTaskFinished, and row
 * taps from CarAdapter, through onInventoryClicked.
 */
public class InventoryRecyclerList extends AppCompatActivity implements CallInventoryAPI.CallAPIFinishedListener, InventoryListClickListener {
    private static final String TAG = "Inventory List::";
    public static final String PREFS_NAME = "InventoryStock";
    /**
     * The three RowCount fields are the next insert index into sendItems1, sendItems2 and
     * sendItems3. Each TabOffsetCount is the offset of the last page that arrived for its tab.
     * Each totalCountFor value comes from the intent and caps paging: while it is 0, no request
     * fires for that tab.
     */
    int allRowCount = 0, newRowCount = 0, usedRowCount = 0, allTabOffsetCount, newTabOffsetCount, usedTabOffsetCount, totalCountForAllTab, totalCountForNewTab, totalCountForUsedTab;
    private JSONArray ja, jaSearch2, jaSearch;
    JSONObject jb, jobj, jbSearch;
    /**
     * The stockNo lists are kept per type, but Year, Make and Model are shared and grow for
     * whichever type this screen shows.
     */
    private ArrayList<String> stockNo_All, stockNo_New, stockNo_Used, stockNo_AllSearch, stockNo_NewSearch, stockNo_UsedSearch, Year, Model, Make, YearSearch, ModelSearch, MakeSearch;
    private ImageLoader imageLoader;
    private DisplayImageOptions option;
    private ExceptionHandler miCrashHandler;
    private CarAdapter carAdapter;
    /**
     * rowItems is the very list object handed to every CarAdapter, so filling or clearing it
     * changes what the list shows once the adapter is notified. rowItemsSearch is the untouched
     * source a filter reads from.
     */
    private ArrayList<carData> rowItems, rowItemsSearch;
    /**
     * Set to true in onCreate. Each is cleared once its tab has fired its first load.
     */
    boolean loadUsedFirstTime, loadNewFirstTime;
    private RecyclerView recyclerView;
    private TextView noData;
    private JSONObject jImage;
    private Intent intent;
    String text, years, stockNumber, stockType, stockValue;
    CharSequence queries, capsQueries;
    public String[] makes = null;
    public String[] price = null;
    public String[] model = null;
    public String[] images = null;
    public String[] year = null;
    private String result = "", inventoryDbName;
    private int type;
    /**
     * Raw JSON text of each accepted row, one list per type, in the same order as the rows
     * appended to rowItems.
     */
    private ArrayList<String> sendItems1, sendItems2, sendItems3, sendItems1Search, sendItems2Search, sendItems3Search;
    CallInventoryAPI.CallAPIFinishedListener callAPIFinishedListener;
    private int limit1, limit2, limit3;
    Intent intentForDetailPage;
    InventoryListTab invenListTab;
    InventorySharedPref invenstock, stockNumberPref;
    /**
     * Both fields are static, so they outlive this instance. An intent without apiCallValues
     * reuses the text, and the parsed request, left by an earlier screen.
     */
    static String apiCalledString;
    static JSONObject apiCallJsonObject;
    boolean keyDel = false;
    private Timer timer;
    /**
     * The offset of the page on its way, or -1 when none is. The tab's offset takes it only when
     * the page arrives, so a failed page is asked for again.
     */
    private int pageOffset = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrecyclerview);
        Log.d("recycler", "oncreate");
        callAPIFinishedListener = this;
        // The database name sent with each request comes from preferences, falling back to the
        // application's default name when no value was stored.
        inventoryDbName = SharedDataUtils.getPreferences(getApplicationContext(), "inventory_db_name", DealershipApplication.getAPIDatabaseName());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A vertical LinearLayoutManager with a divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        invenstock = new InventorySharedPref();
        stockNo_All = new ArrayList<>();
        stockNo_New = new ArrayList<>();
        stockNo_Used = new ArrayList<>();
        stockNo_AllSearch = new ArrayList<>();
        stockNo_NewSearch = new ArrayList<>();
        stockNo_UsedSearch = new ArrayList<>();
        Year = new ArrayList<>();
        Model = new ArrayList<>();
        Make = new ArrayList<>();
        YearSearch = new ArrayList<>();
        ModelSearch = new ArrayList<>();
        MakeSearch = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // The image loader is initialised with default settings before the display options below
        // are built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        option = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.fredbeans_icon)
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        miCrashHandler = new ExceptionHandler(this);
        // Replaces the process-wide handler for uncaught exceptions on every thread, not just for
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
        noData = (TextView) findViewById(R.id.noData);
        noData.setTextColor(Color.parseColor("#000000"));
        intent = getIntent();
        // Without a type extra, type stays 0. Then no rows load, the scroll listener never
        // requests, and typing neither filters nor saves.
        if(intent.hasExtra("type")) {
            type = intent.getIntExtra("type",0);
        }
        intent = getIntent();
        stockNumber = intent.getStringExtra("stockNum");
        stockNumberPref = new InventorySharedPref();
        // stockValue holds the search text last saved through saveStockNumber.
        stockValue =  stockNumberPref.getValue(this);
        rowItems = new ArrayList<>();
        rowItemsSearch = new ArrayList<>();
        sendItems1 = new ArrayList<>();
        sendItems2 = new ArrayList<>();
        sendItems3 = new ArrayList<>();
        sendItems1Search = new ArrayList<>();
        sendItems2Search = new ArrayList<>();
        sendItems3Search = new ArrayList<>();
        // A missing count extra reads as 0, which blocks paging and first loads for that tab.
        totalCountForAllTab = intent.getIntExtra("inventoryAllCount", 0);
        totalCountForNewTab = intent.getIntExtra("inventoryNewCount", 0);
        totalCountForUsedTab= intent.getIntExtra("inventoryUsedCount", 0);

        // Only type 1 gets its first rows from the intent. Types 2 and 3 start empty and fill when
        // their tab is first opened.
        if(type == 1)
        {
            if(intent.hasExtra("data")) {
                result = intent.getStringExtra("data");
                loadInventoryList(result);
            }
        }

        // The search snapshot starts with the rows of the intent data; onTaskFinished adds each
        // page loaded later.
        rowItemsSearch.addAll(rowItems);
        // The adapter shares rowItems rather than copying it, so later appends only need a notify
        // call.
        carAdapter = new CarAdapter(this, rowItems, this);
        recyclerView.setAdapter(carAdapter);
        // The stored request text is replaced only when this intent carries one.
        if(intent.hasExtra("apiCallValues"))
        {
            apiCalledString = intent.getStringExtra("apiCallValues");
        }

        try {
            // Parsing builds a fresh request object. If parsing fails, the previous static object
            // stays in use.
            apiCallJsonObject = new JSONObject(apiCalledString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Paging trigger. canScrollVertically(1) is false only when the list can't move further
        // down, so a request fires each time the bottom is reached while rows remain after the
        // page at the offset and no page is on its way. Totals of 10 or less never page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("recyclerViewState:",""+newState);
                // canScrollVertically(1) is also false when the rows don't fill the screen, so any
                // scroll state change there runs this check.
                if(!recyclerView.canScrollVertically(1))
                {
                    switch (type) {
                        case 1: {
                            // Trace with a total of 25 and offset 0: 0 + 10 < 25, so a page at
                            // offset 10 is asked for. Once it arrives, 20 < 25 asks for 20. At 20,
                            // 30 < 25 fails, and the else branch runs instead.
                            if (pageOffset == -1 && allTabOffsetCount + 10 < totalCountForAllTab && (totalCountForAllTab != 0) && totalCountForAllTab > 9) {
                                // The All tab must send no stockType. Because the request object
                                // is shared with the other tabs, a value they left is removed
                                // here.
                                apiCallJsonObject.remove("stockType");
                                loadMoreItemsFromAPI(calculateOffset(allTabOffsetCount, totalCountForAllTab));
                            } else {
                                // The end-of-data notice runs once the fling settles into the
                                // idle state, not on every state change.
                                if (totalCountForAllTab > 9 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    showToast();
                                }
                            }
                            break;
                        }
                        case 2: {
                            if (pageOffset == -1 && newTabOffsetCount + 10 < totalCountForNewTab && (totalCountForNewTab != 0) && totalCountForNewTab > 9) {
                                try {
                                    // New stock is asked for with stockType "N". It is set here
                                    // each time, since another tab may have changed the shared
                                    // request.
                                    apiCallJsonObject.put("stockType", "N");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadMoreItemsFromAPI(calculateOffset(newTabOffsetCount, totalCountForNewTab));
                            } else {
                                if (totalCountForNewTab > 9 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    showToast();
                                }
                            }
                            break;
                        }
                        case 3: {
                            if (pageOffset == -1 && usedTabOffsetCount + 10 < totalCountForUsedTab && (totalCountForUsedTab != 0) && totalCountForUsedTab > 9) {
                                try {
                                    // Used stock is asked for with stockType "U", rewritten on
                                    // each request for the same reason.
                                    apiCallJsonObject.put("stockType", "U");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadMoreItemsFromAPI(calculateOffset(usedTabOffsetCount, totalCountForUsedTab));
                            } else {
                                if (totalCountForUsedTab > 9 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    showToast();
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });

        // Both tabs start as not yet loaded, so the tab listener's first visit to each fetches a
        // page.
        loadUsedFirstTime = loadNewFirstTime = true;

        // mTabHost is static in InventoryListTab. Tab index 1 loads new stock and index 2 used
        // stock, each once and only while its total is nonzero. Index 0, and every later visit,
        // just refreshes the empty-list notice.
        InventoryListTab.mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int i = InventoryListTab.mTabHost.getCurrentTab();
                switch(i)
                {
                    case 1:
                    {
                        if(loadNewFirstTime && totalCountForNewTab != 0) {
                            try {
                                apiCallJsonObject.put("stockType", "N");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Passes the tab's current offset, which is 0 on a first visit, so the
                            // first page comes from the start rather than the next step on. This
                            // path doesn't check pageOffset.
                            loadMoreItemsFromAPI(newTabOffsetCount);
                            loadNewFirstTime = false;
                        }else{
                            setViewAccordingToDataAvailable();
                        }
                        break;
                    }
                    case 2:
                    {
                        if(loadUsedFirstTime && totalCountForUsedTab != 0) {
                            try {
                                apiCallJsonObject.put("stockType", "U");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            loadMoreItemsFromAPI(usedTabOffsetCount);
                            loadUsedFirstTime = false;
                        }else{
                            setViewAccordingToDataAvailable();
                        }
                        break;
                    }
                }
            }
        });

        // Attaches the search watcher last, after the adapter exists, since filtering replaces the
        // adapter.
        editTextList();
    }

    /**
     * offsetLimit is written into the shared request just before it is serialised, so the call
     * carries the offset of the tab that asked for it. The offset is kept as the page on its way.
     */
    private void loadMoreItemsFromAPI(int offset){
        try {
            // The offset is stored on the shared request before it is turned into text, so the
            // offset of the last call wins.
            apiCallJsonObject.put("offsetLimit",offset);
            pageOffset = offset;
            // The request runs as a CallInventoryAPI task. Its reply comes back to
            // callAPIFinishedListener, which is this activity, in onTaskFinished.
            new CallInventoryAPI(this,callAPIFinishedListener,inventoryDbName).execute(apiCallJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the current tab on every keystroke and stores the typed text through
     * stockNumberPref, so setTextStock can restore it later.
     */
    private void editTextList(){
        // The search field lives on the tab host, so this watcher receives text typed on any tab
        // while the screen is attached.
        InventoryListTab.search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both a lower-case and an upper-case form are kept, because stock numbers are
                // matched against either form while years use only the lower-case one.
                queries = s.toString().toLowerCase(Locale.getDefault());
                capsQueries = s.toString().toUpperCase(Locale.getDefault());
                final String stockin = s.toString();

                // Any timer from the previous keystroke is cancelled; afterTextChanged schedules a
                // new one after each change.
                if (timer != null) {
                    timer.cancel();
                }

                // Filtering and saving the text happen only for the three known types.
                if(type == 1 || type == 2 || type == 3) {
                    searchQuery();

                    stockNumberPref.saveStockNumber(InventoryRecyclerList.this, stockin);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    }
                }, 5L);
            }

            // Rebuilds rowItems from rowItemsSearch for the current text, gives the list a new
            // adapter, and updates the tab's count label. For each type it also refills that tab's
            // search lists.
            private void searchQuery() {
                // rowItems is cleared and refilled in place because every adapter holds this same
                // list.
                rowItems.clear();
                sendItems1Search.clear();
                sendItems2Search.clear();
                sendItems3Search.clear();
                for (int i = 0; i < rowItemsSearch.size(); i++) {
                    text = rowItemsSearch.get(i).getStock_number();
                    years = rowItemsSearch.get(i).getYear();
                    // A row matches when its year contains the lower-case query, or its stock
                    // number contains the query in either case. Typing "ab12" matches stock
                    // "AB123" through "AB12", and "201" matches year "2019". Empty text matches
                    // every row.
                    if (years.contains(queries) || text.contains(queries) || text.contains(capsQueries)) {
                        rowItems.add(rowItemsSearch.get(i));
                    }
                }

                // A fresh adapter over the same rowItems is set, and the whole list is redrawn.
                carAdapter = new CarAdapter(InventoryRecyclerList.this, rowItems, InventoryRecyclerList.this);
                recyclerView.setAdapter(carAdapter);
                carAdapter.notifyDataSetChanged();
                if(type == 1) {
                    // The tab's indicator, tagged "All", "New" or "Used", shows the number of rows
                    // that match.
                    if (InventoryListTab.mTabHost.findViewWithTag("All") != null) {
                        TextView textView = (TextView) InventoryListTab.mTabHost.findViewWithTag("All");
                        textView.setText(String.valueOf(rowItems.size()));

                        // Gson writes each carData under its field names, which is why the keys
                        // read below ("stock_number", "year", "c_make", "model_type") must match
                        // carData's fields.
                        Gson gson = new Gson();
                        String arrayString = gson.toJson(rowItems);
                        try {
                            jaSearch = new JSONArray(arrayString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("jasearchinside", String.valueOf(jaSearch.length()));
                        // Each matching row's JSON and fields are appended to the All-tab search
                        // lists. sendItems1Search was cleared at the start of the search, so it
                        // holds only this search's matches.
                        for (int i = 0; i < jaSearch.length(); i++) {
                            try {
                                jbSearch = new JSONObject(jaSearch.getString(i));
                                stockNo_AllSearch.add(jbSearch.getString("stock_number"));
                                sendItems1Search.add(jaSearch.getString(i));
                                YearSearch.add(jbSearch.getString("year"));
                                MakeSearch.add(jbSearch.getString("c_make"));
                                ModelSearch.add(jbSearch.getString("model_type"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }else if(type == 2){
                    if (InventoryListTab.mTabHost.findViewWithTag("New") != null) {
                        TextView textView = (TextView) InventoryListTab.mTabHost.findViewWithTag("New");
                        textView.setText(String.valueOf(rowItems.size()));

                        Gson gson = new Gson();
                        String arrayString = gson.toJson(rowItems);
                        try {
                            jaSearch = new JSONArray(arrayString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // For the New tab, only the row JSON and stock numbers are recorded.
                        for (int i = 0; i < jaSearch.length(); i++) {
                            try {
                                jbSearch = new JSONObject(jaSearch.getString(i));
                                sendItems2Search.add(jaSearch.getString(i));
                                stockNo_NewSearch.add(jbSearch.getString("stock_number"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                else if (type == 3) {
                    if (InventoryListTab.mTabHost.findViewWithTag("Used") != null) {
                        TextView textView = (TextView) InventoryListTab.mTabHost.findViewWithTag("Used");
                        textView.setText(String.valueOf(rowItems.size()));

                        Gson gson = new Gson();
                        String arrayString = gson.toJson(rowItems);
                        try {
                            jaSearch = new JSONArray(arrayString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // For the Used tab, only the row JSON and stock numbers are recorded.
                        for (int i = 0; i < jaSearch.length(); i++) {
                            try {
                                jbSearch = new JSONObject(jaSearch.getString(i));
                                sendItems3Search.add(jaSearch.getString(i));
                                stockNo_UsedSearch.add(jbSearch.getString("stock_number"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Restores a saved search: it reads the text stored through stockNumberPref, puts it back in
     * the search field, and filters rowItemsSearch into rowItems with the same match rule used
     * while typing. It then sets a new adapter and updates the tab's count label.
     */
    private void setTextStock(){
        if(type == 1) {
            if (InventoryListTab.mTabHost.findViewWithTag("All") != null) {
                // The text comes from stockNumberPref, the same store that onTextChanged writes on
                // each keystroke.
                String sentStockNum = stockNumberPref.getValue(this);
                InventoryListTab.search.setText(sentStockNum);

                String queries = sentStockNum.toString().toLowerCase(Locale.getDefault());
                String capsQueries = sentStockNum.toString().toUpperCase(Locale.getDefault());

                for (int i = 0; i < rowItemsSearch.size(); i++) {
                    text = rowItemsSearch.get(i).getStock_number();
                    years = rowItemsSearch.get(i).getYear();
                    if (years.contains(queries) || text.contains(queries) || text.contains(capsQueries)) {
                        rowItems.add(rowItemsSearch.get(i));
                    }
                }

                Gson gson = new Gson();
                String arrayString = gson.toJson(rowItems);
                try {
                    jaSearch = new JSONArray(arrayString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("jasearch",String.valueOf(jaSearch));
                for(int i=0;i<jaSearch.length();i++){
                    try {
                        jbSearch = new JSONObject(jaSearch.getString(i));
                        stockNo_AllSearch.add(jbSearch.getString("stock_number"));
                        sendItems1Search.add(jaSearch.getString(i));
                        YearSearch.add(jbSearch.getString("year"));
                        MakeSearch.add(jbSearch.getString("c_make"));
                        ModelSearch.add(jbSearch.getString("model_type"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                carAdapter = new CarAdapter(this, rowItems, this);
                recyclerView.setAdapter(carAdapter);
                carAdapter.notifyDataSetChanged();
                TextView textView = (TextView) InventoryListTab.mTabHost.findViewWithTag("All");
                textView.setText(String.valueOf(rowItems.size()));
            }
        }else if(type == 2){
            if (InventoryListTab.mTabHost.findViewWithTag("New") != null) {
                String sentStockNum = stockNumberPref.getValue(this);
                InventoryListTab.search.setText(sentStockNum);

                String queries = sentStockNum.toString().toLowerCase(Locale.getDefault());
                String capsQueries = sentStockNum.toString().toUpperCase(Locale.getDefault());

                // The New and Used branches clear rowItems before refilling it, so the list shows
                // only the matches.
                rowItems.clear();

                for (int i = 0; i < rowItemsSearch.size(); i++) {
                    text = rowItemsSearch.get(i).getStock_number();
                    years = rowItemsSearch.get(i).getYear();
                    if (years.contains(queries) || text.contains(queries) || text.contains(capsQueries)) {
                        rowItems.add(rowItemsSearch.get(i));
                    }
                }

                Gson gson = new Gson();
                String arrayString = gson.toJson(rowItems);
                try {
                    jaSearch = new JSONArray(arrayString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for(int i=0;i<jaSearch.length();i++){
                    try {
                        jbSearch = new JSONObject(jaSearch.getString(i));
                        sendItems2Search.add(jaSearch.getString(i));
                        stockNo_NewSearch.add(jbSearch.getString("stock_number"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                carAdapter = new CarAdapter(this, rowItems, this);
                recyclerView.setAdapter(carAdapter);
                carAdapter.notifyDataSetChanged();
                TextView textView = (TextView) InventoryListTab.mTabHost.findViewWithTag("New");
                textView.setText(String.valueOf(rowItems.size()));
            }
        }
        else if (type == 3) {
            if (InventoryListTab.mTabHost.findViewWithTag("Used") != null) {
                String sentStockNum = stockNumberPref.getValue(this);
                InventoryListTab.search.setText(sentStockNum);

                String queries = sentStockNum.toString().toLowerCase(Locale.getDefault());
                String capsQueries = sentStockNum.toString().toUpperCase(Locale.getDefault());

                rowItems.clear();
                for (int i = 0; i < rowItemsSearch.size(); i++) {
                    text = rowItemsSearch.get(i).getStock_number();
                    years = rowItemsSearch.get(i).getYear();
                    if (years.contains(queries) || text.contains(queries) || text.contains(capsQueries)) {
                        rowItems.add(rowItemsSearch.get(i));
                    }
                }

                Gson gson = new Gson();
                String arrayString = gson.toJson(rowItems);
                try {
                    jaSearch = new JSONArray(arrayString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for(int i=0;i<jaSearch.length();i++) {
                    try {
                        jbSearch = new JSONObject(jaSearch.getString(i));
                        sendItems3Search.add(jaSearch.getString(i));
                        stockNo_UsedSearch.add(jbSearch.getString("stock_number"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                carAdapter = new CarAdapter(this, rowItems, this);
                recyclerView.setAdapter(carAdapter);
                carAdapter.notifyDataSetChanged();
                TextView textView = (TextView) InventoryListTab.mTabHost.findViewWithTag("Used");
                textView.setText(String.valueOf(rowItems.size()));
            }
        }
    }

    /**
     * resultCode "0" means success. Any other number shows a failure toast and leaves the list
     * and the tab's offset unchanged.
     */
    @Override
    public void onTaskFinished(String apiResult) {
        // pageOffset is read and reset before the reply is parsed, so a failed reply or a parse
        // error still unblocks the next scroll request, and that same offset can be asked for
        // again.
        int offset = pageOffset;
        pageOffset = -1;
        Log.d("InventoryRecyclerView:",apiResult);
        JSONObject apiMainObject;
        try {
            apiMainObject = new JSONObject(apiResult);
            // resultCode arrives as text and is compared as a number.
            if (Integer.parseInt(apiMainObject.getString("resultCode")) != 0) {
                Toast.makeText(this, "Unable to Fetch Results!", Toast.LENGTH_SHORT).show();
            } else {
                // The "inventory" value is read as text and parsed again as an array, then turned
                // back into text for loadInventoryList.
                JSONArray jsonArray = new JSONArray(new JSONObject(apiResult).getString("inventory"));
                // The list size before the append marks where this page's rows begin.
                int loaded = rowItems.size();
                loadInventoryList(jsonArray.toString());
                // Only the rows this page appended join the search source. subList is copied by
                // addAll, so later changes to rowItems don't reach rowItemsSearch.
                rowItemsSearch.addAll(rowItems.subList(loaded, rowItems.size()));
                updateInventoryList(offset, loaded);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tab's offset becomes that of the page that arrived. Both branches report the rows
     * appended from index loaded, where the page starts. A negative offset reports nothing.
     */
    private void updateInventoryList(int offset, int loaded){
        switch(type){
            case 1:{
                allTabOffsetCount = offset;
                // With 10 rows shown and a page adding 10 more, this reports 10 inserted rows
                // starting at index 10.
                if(allTabOffsetCount - 10 >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }else if(allTabOffsetCount < 10 && allTabOffsetCount >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }
                break;
            }
            case 2:{
                newTabOffsetCount = offset;
                if(newTabOffsetCount - 10 >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }else if(newTabOffsetCount < 10 && newTabOffsetCount >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }
                break;
            }
            case 3:{
                usedTabOffsetCount = offset;
                if(usedTabOffsetCount - 10 >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }else if(usedTabOffsetCount < 10 && usedTabOffsetCount >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }
                break;
            }
        }
    }

    /**
     * Parses one JSON array of stock entries and appends a carData to rowItems for each entry the
     * current type accepts. A missing key in any entry throws, and the outer catch then skips that
     * entry and the rest of the array.
     */
    private void loadInventoryList(String result)
    {
        try {
            ja = new JSONArray(result);
            Log.i("ja", String.valueOf(ja));

            for (int i = 0 ; i< ja.length(); i++)
            {

                jb = new JSONObject(ja.getString(i));
                // Upper-cased once here, so the type 2 and type 3 checks below compare case-blind.
                stockType = jb.getString("stock_type").toUpperCase();
                String tempStockNo = jb.getString("stock_number");
                String tempYear = jb.getString("year");
                String tempMake = jb.getString("c_make");
                String tempModel = jb.getString("model_type");

                // An entry is kept only when its stock number is non-empty and isn't the literal
                // text "null"; other entries are skipped with no row.
                if (tempStockNo != null && tempYear != null && tempMake != null && tempModel != null && !TextUtils.isEmpty(tempStockNo) && !tempStockNo.equalsIgnoreCase("null"))
                {
                    // Type 1 accepts every kept entry. Types 2 and 3 accept only entries whose
                    // stock_type is "NEW"/"N" or "USED"/"U".
                    if(type == 1){
                        stockNo_All.add(jb.getString("stock_number"));
                        Year.add(jb.getString("year"));
                        Make.add(jb.getString("c_make"));
                        Model.add(jb.getString("model_type"));
                    }
                    else if (type == 2 && (stockType.equalsIgnoreCase("New") || stockType.equalsIgnoreCase("N") ))
                    {
                        stockNo_New.add(jb.getString("stock_number"));
                        Year.add(jb.getString("year"));
                        Make.add(jb.getString("c_make"));
                        Model.add(jb.getString("model_type"));
                    }
                    else if( type == 3 && (stockType.equalsIgnoreCase("Used") || stockType.equalsIgnoreCase("U")))
                    {
                        stockNo_Used.add(jb.getString("stock_number"));
                        Year.add(jb.getString("year"));
                        Make.add(jb.getString("c_make"));
                        Model.add(jb.getString("model_type"));
                    }

                    // imageaddresses must hold a JSON array. The full array text is kept on the
                    // row, and only its first entry's imageURL is shown in the list.
                    JSONArray jArray = new JSONArray(jb.getString("imageaddresses"));
                    String imageResult = jb.getString("imageaddresses");

                    String firstImage = "";
                    // With no images, the first image stays an empty string, which the adapter
                    // treats the same as null: no load, and any old image is cleared.
                    if(jArray.length() != 0)
                    {
                        jImage = new JSONObject(jArray.getString(0));
                        firstImage = jImage.getString("imageURL");
                        // The literal text "null" becomes a real null, so the adapter shows no
                        // image rather than trying to load that text.
                        if(firstImage.equalsIgnoreCase("null"))
                        {
                            firstImage = null;
                        }
                    }

                    // The list price comes from "list", and the title model from "s_model" rather
                    // than "model_type". The argument order follows the carData constructor
                    // exactly.
                    carData items = new carData(jb.getString("year"), jb.getString("c_make"), jb.getString("s_model"), jb.getString("list"), firstImage,imageResult, jb.getString("miles"), jb.getString("color"), jb.getString("vin"), jb.getString("stock_number"), jb.getString("model_type"),jb.getString("location"));

                    // The append below repeats the type test above, so every carData made for a
                    // rejected stock type is dropped without being added.
                    if (type == 1)
                    {
                        rowItems.add(items);
                        // The row counts only grow alongside these adds, so each insert lands
                        // at the end and the sendItems lists stay in the same order as rowItems.
                        sendItems1.add(allRowCount, ja.getString(i));
                        allRowCount++;
                    }
                    else if(type == 2 && (jb.getString("stock_type").toUpperCase().equals("NEW") || jb.getString("stock_type").toUpperCase().equals("N")))
                    {
                        rowItems.add(items);
                        sendItems2.add(newRowCount, ja.getString(i));
                        newRowCount++;

                    }
                    else if(type == 3 && (jb.getString("stock_type").toUpperCase().equals("USED") || jb.getString("stock_type").toUpperCase().equals("U")))
                    {
                        rowItems.add(items);
                        sendItems3.add(usedRowCount, ja.getString(i));
                        usedRowCount++;
                    }
                }
            }
            // Runs once, after the whole array, to switch between the list and the no-data notice.
            setViewAccordingToDataAvailable();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list when rowItems has any row, otherwise hides it and shows the no-data notice.
     */
    private void setViewAccordingToDataAvailable(){
        if(rowItems.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }else{
            noData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onInventoryClicked(carData car, int position) {
        Log.d("ClickedInventory:",car.getStock_number());
        Gson gson = new GsonBuilder().create();
        String jsonObjectData = gson.toJsonTree(car).getAsJsonObject().toString();
        if(car.getStock_number().equals("null"))
        {
            new DoToast(getBaseContext(), "StockNo is empty ");
        }
        else
        {
            intentForDetailPage = new Intent(getBaseContext(), InventoryCarDetails.class);
            intentForDetailPage.putExtra("data", jsonObjectData);
            intentForDetailPage.putExtra("stockNo",car.getStock_number());
            intentForDetailPage.putExtra("year",car.getYear());
            intentForDetailPage.putExtra("make",car.getC_make());
            intentForDetailPage.putExtra("model",car.getS_model());
            // Request code 111 lets onActivityResult pick out replies from the detail screen.
            startActivityForResult(intentForDetailPage, 111);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {

            // A RESULT_OK from the detail screen is passed on to this screen's caller, and the
            // list closes as well; other results leave it open.
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Holds one car's display fields as strings. Its field names double as the JSON keys that the
     * search code reads back after Gson serialises rows.
     */
    public class carData{
        private String year, c_make, s_model, list, imageURL, imageaddresses, miles, color, vin, stock_number, model_type, location;

        public carData(String year, String c_make, String s_model, String list, String imageURL,String imageaddresses,  String miles, String color, String vin, String stock_number, String model_type, String location) {
            this.year = year;
            this.c_make = c_make;
            this.s_model = s_model;
            this.list = list;
            this.imageURL = imageURL;
            this.imageaddresses = imageaddresses;
            this.miles = miles;
            this.color = color;
            this.vin = vin;
            this.stock_number = stock_number;
            this.model_type = model_type;
            this.location = location;

        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getC_make() {
            return c_make;
        }

        public void setC_make(String c_make) {
            this.c_make = c_make;
        }

        public String getS_model() {
            return s_model;
        }

        public void setS_model(String s_model) {
            this.s_model = s_model;
        }

        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getImageaddresses() {
            return imageaddresses;
        }

        public void setImageaddresses(String imageaddresses) {
            this.imageaddresses = imageaddresses;
        }

        public String getMiles() {
            return miles;
        }

        public void setMiles(String miles) {
            this.miles = miles;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getStock_number() {
            return stock_number;
        }

        public void setStock_number(String stock_number) {
            this.stock_number = stock_number;
        }

        public String getModel_type() {
            return model_type;
        }

        public void setModel_type(String model_type) {
            this.model_type = model_type;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

    /**
     * Draws each carData from the list it was given, and sends taps to the given click listener
     * with the row and its current position.
     */
    class CarAdapter extends RecyclerView.Adapter<CarAdapter.MyViewHolder>{
        Context context;
        /**
         * A raw List, so each item is cast to carData when bound.
         */
        List carDataList;
        InventoryListClickListener inventoryListClickListener;

        public CarAdapter(Context context, List carDataList, InventoryListClickListener inventoryListClickListener) {
            this.context = context;
            this.carDataList = carDataList;
            this.inventoryListClickListener = inventoryListClickListener;
        }

        @NonNull
        @Override
        public CarAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because the RecyclerView attaches each row itself.
            View currView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_listitem,parent,false);
            return new MyViewHolder(currView);
        }

        @Override
        public void onBindViewHolder(@NonNull CarAdapter.MyViewHolder holder, int position) {

            carData rowItem = (carData) carDataList.get(position);
            // The title joins year, make and s_model with single spaces.
            holder.carName.setText(rowItem.getYear() + " " + rowItem.getC_make() + " " + rowItem.getS_model());
            // An empty model_type hides the model line. The else branch shows it again, because
            // holders are reused for other rows.
            if(rowItem.getModel_type().equals(""))
            {
                holder.carModel.setVisibility(View.GONE);
            }
            else
            {
                holder.carModel.setVisibility(View.VISIBLE);
                holder.carModel.setText(rowItem.getModel_type());
            }
            // Html.fromHtml renders the "Location:" label in bold before the location text.
            holder.locationName.setText(Html.fromHtml("<b>Location: </b>" + rowItem.getLocation()));
            // Commas are stripped before parsing, so "24,995" becomes 24995 and is shown as
            // "$24,995". "##,###" groups by thousands and shows no decimals. A blank or
            // non-numeric price is taken as "0".
            String priceText = rowItem.getList().replace(",","").trim();
            DecimalFormat formatter = new DecimalFormat("##,###");
            String priceS;
            try {
                priceS = formatter.format(Double.parseDouble(priceText));
            } catch (NumberFormatException e) {
                priceText = "0";
                priceS = formatter.format(0);
            }
            // Only a price of exactly "0" after commas are stripped, or one that fails to parse,
            // shows "Contact Us!" instead of a dollar amount.
            if(priceText.equalsIgnoreCase("0"))
            {
                holder.carPrice.setText("Contact Us!");
            }
            else
            {
                holder.carPrice.setText("$"+priceS);
            }



            String strImageURL = rowItem.getImageURL();
            // A null or empty URL starts no image load and clears the image of the car this
            // holder showed before.
            if(strImageURL == null || TextUtils.isEmpty(strImageURL)){
                Glide.with(InventoryRecyclerList.this).clear(holder.carImage);
            } else {
                Glide.with(InventoryRecyclerList.this)
                        .load(strImageURL)
                        .placeholder(R.drawable.fredbeans_icon)
                        .into(holder.carImage);
            }

            // The listener is set on each bind. getAdapterPosition is read at tap time, so the
            // position reflects where the row is then, not where it was bound.
            holder.currentListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inventoryListClickListener.onInventoryClicked(rowItem,holder.getAdapterPosition());

                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so the size follows rowItems after every clear or append.
            return carDataList.size();
        }

        /**
         * Looks up each row's views once, so binding doesn't search the layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView carName, locationName, carModel, carPrice;
            ImageView carImage;
            LinearLayout currentListItem;
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                carName = (TextView) itemView.findViewById(R.id.carName);
                locationName = (TextView) itemView.findViewById(R.id.carLocation);
                carModel = (TextView) itemView.findViewById(R.id.carModel);
                carPrice = (TextView) itemView.findViewById(R.id.carPrice);
                carImage = (ImageView) itemView.findViewById(R.id.carImage);
                currentListItem = (LinearLayout) itemView.findViewById(R.id.listRL);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the activity that hosts this screen, so the host decides what Back
        // does.
        getParent().onBackPressed();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The font scale is fixed at 1.0 for this screen, so the system's font size setting
        // doesn't change text size here.
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1.0f; //0.85 small size, 1 normal size, 1,15 big etc
        // applyOverrideConfiguration is used only from API 17 on. On older versions the system
        // font scale stays in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(configuration);
        }
    }

    /**
     * Advances a tab's paging offset by a page of 10. When 9 or fewer rows remain, it jumps
     * straight to the total. With a total of 25: 0 becomes 10, 10 becomes 20. The scroll listener
     * stops requesting once no rows remain after the page at the offset.
     */
    private int calculateOffset(int current, int totalCount){
        // When current already passes the total, remaining goes negative and the result is still
        // the total: 30 with a total of 25 gives 25.
        int remaining = totalCount - current;
        if(remaining <= 9){
            return current + remaining;
        }else{
            return current + 10;
        }
    }

    /**
     * Called by the scroll listener when the bottom is reached at rest, the tab's total is over 9,
     * and no page is requested.
     */
    private void showToast(){
        //TODO SHOW DATA NOT AVAILABLE;
    }
}

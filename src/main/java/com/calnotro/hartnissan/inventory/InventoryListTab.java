/*
 * Builds one inventory request from the launching intent's extras and sends it twice through
 * CallInventoryAPI, first as a count request and then as the chosen listing request. It turns the
 * replies into three tabs labelled from the string resources all, new_txt and used. Both tasks
 * report to onTaskFinished, which passes the text to processResult. The callCountsAPI flag makes
 * the first successful reply fill the three count fields and the next one build the tabs, so the
 * counts must arrive first for the labels to show them. Each tab hosts an InventoryRecyclerList
 * activity given the same listing data and request, plus a type of 1, 2 or 3. A stock number from
 * the intent is kept in InventorySharedPref until back is used.
 */
package com.calnotro.hartnissan.inventory;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.Widget.CallInventoryAPI;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryListTab extends TabActivity implements CallInventoryAPI.CallAPIFinishedListener,
		View.OnClickListener {
	private static final int SUCCESS = 0;
	private static final String TAG = "Inventory List Tab:::";
	/**
	 * Filled only by the counts reply. They stay 0 if the listing reply is processed first, and
	 * those zeros then show in the tab labels.
	 */
	int allInventoryCount;
	int newInventoryCount;
	int usedInventoryCount;
	/**
	 * Static so the static setupTab and createTabView can reach it; each onCreate replaces it with
	 * the newest instance's host.
	 */
	public static TabHost mTabHost;
	private RelativeLayout header;
	private TextView title;
	private Button home;
	private ImageButton back;
	private Intent intent;
	public static EditText search;

	private DealershipApplication application;
	/**
	 * Reassigned by every createTabView call, so once the three tabs exist it holds the third
	 * tab's count label.
	 */
	public static TextView invValue;
	String inventoryDbName;
	String inventoryWebServiceName;
	public boolean callCountsAPI;
	JSONObject jsonResponse, secondResponse, jObjectData;
	InventoryRecyclerList invenList;
	InventorySharedPref invenstock;

	/**
	 * Set when the listing reply is a single placeholder record, and then forces the first tab's
	 * count to 0; nothing sets it back to false.
	 */
	private boolean status = false;

	private CallInventoryAPI.CallAPIFinishedListener finishedListener;
	private String SCREEN_NAME;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_list_tab);


		invenstock = new InventorySharedPref();
		search = (EditText) findViewById(R.id.editInputList);
		search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		application = (DealershipApplication) getApplicationContext();

		finishedListener = this;

		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.headerText);
		back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		Resources res = getResources();
		title.setText(res.getString(R.string.inventory_result));
		intent = getIntent();

		mTabHost = getTabHost();
		mTabHost.setup();


		jObjectData = new JSONObject();

		try {
			// A stored inventory_db_name preference wins over the application's default database
			// name.
			inventoryDbName = SharedDataUtils.getPreferences(
					getApplicationContext(), "inventory_db_name",
					DealershipApplication.getAPIDatabaseName());

			// The first page of results, offset 0 with 10 records, is requested; numbers are sent
			// as strings.
			jObjectData.put("appName", "HartNissan");
			jObjectData.put("pageLimit", "10");
			jObjectData.put("offsetLimit", "0");

			// A stock number takes precedence over every other extra; the filters below are then
			// not sent.
			if (intent.hasExtra("stockNumber")){

				jObjectData.put("webservice",
						DealershipApplication.GET_INVENTORY_BY_STOCK);
				jObjectData.put("stockNo", intent.getStringExtra("stockNumber"));
				stockNum = intent.getStringExtra("stockNumber");
				// Stored so it outlives this screen; the back button and the back key clear it,
				// the home button does not.
				invenstock.saveStockNumber(InventoryListTab.this, stockNum);
			}
			else {
				if (intent.hasExtra("all")) {

					if (intent.getBooleanExtra("all", false)) {
						jObjectData.put("webservice",
								DealershipApplication.GET_INVENTORY);
					} else {

						jObjectData.put("webservice",
								DealershipApplication.GET_INVENTORY_BY_LOCATION);

						if (intent.hasExtra("location")) {
							// An empty location is replaced by "%", the same value missing filters
							// get below; without a location extra no location key is sent at all.
							String loc = !(intent.getStringExtra("location").equals(""))?
									intent.getStringExtra("location"):"%";
									jObjectData.put("location",
									loc);
						}


					}
				} else {
					// Without an "all" extra this is a filtered search, and each filter that is
					// absent is sent as "%".
					jObjectData.put("webservice",
							DealershipApplication.GET_INVENTORY_OTHERS);

					if (intent.hasExtra("location")) {
						jObjectData.put("location",
								intent.getStringExtra("location"));
					} else {
						jObjectData.put("location", "%");
					}

					if (intent.hasExtra("make")) {
						jObjectData.put("cMake", intent.getStringExtra("make"));
					} else {
						jObjectData.put("cMake", "%");
					}

					if (intent.hasExtra("model")) {
						jObjectData.put("sModel",
								intent.getStringExtra("model"));
					} else {
						jObjectData.put("sModel", "%");
					}

					if (intent.hasExtra("year")) {
						jObjectData.put("year", intent.getStringExtra("year"));
					} else {
						jObjectData.put("year", "%");
					}

					if (intent.hasExtra("BodyType")) {
						jObjectData.put("bodyType",
								intent.getStringExtra("BodyType"));
					} else {
						jObjectData.put("bodyType", "%");
					}

					// Price example: "< $20,000" strips to "20000" and, because it contains "<",
					// gives minPrice 0 and maxPrice 20000; "> $15,000" gives minPrice 15000 and
					// maxPrice 10000000, as does any value without "<".
					jObjectData.put("minPrice", "0");
					if (intent.hasExtra("price")) {
						String s = intent.getStringExtra("price")
								.replace("< ", "").replace("> ", "")
								.replace("$", "").replace(",", "");

						if (intent.getStringExtra("price").contains("<"))

							jObjectData.put("maxPrice", s);

						else {
							jObjectData.put("minPrice", s);
							jObjectData.put("maxPrice", "10000000");
						}
					} else {
						jObjectData.put("maxPrice", "10000000");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Set before either task starts so the first successful reply is read as counts.
		callCountsAPI = true;
		try {
			// The request string is fixed when each execute is called, so switching the webservice
			// back afterwards leaves the first request as the counts request. The restored name is
			// also what apiCallValues later carries to the tabs.
			inventoryWebServiceName = jObjectData.getString("webservice");
			jObjectData.put("webservice", "getInventoryCounts");

			new CallInventoryAPI(this, finishedListener,
					inventoryDbName).execute(jObjectData.toString());

			jObjectData.put("webservice", inventoryWebServiceName);

			new CallInventoryAPI(this, finishedListener,
					inventoryDbName).execute(jObjectData.toString());

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public void processResult(String result) {
		try {
			JSONArray jsonArray;
			jsonResponse = new JSONObject(result);
			Log.e("response", jsonResponse + "");

			// Any non-zero resultCode, from either the counts or the listing reply, shows the
			// toast and closes the screen.
			if (Integer.parseInt(jsonResponse.getString("resultCode")) == SUCCESS) {

				if (callCountsAPI) {
					callCountsAPI = false;

					JSONArray countArray = new JSONArray(
							jsonResponse.getString("inventoryCounts"));

					// Only the first element of inventoryCounts is read. The counts come as
					// strings, so a non-numeric one throws and ends processing in the generic
					// catch below.
					JSONObject object = new JSONObject(countArray.getString(0));
					allInventoryCount = Integer.parseInt(object
							.getString("AllCars"));
					newInventoryCount = Integer.parseInt(object.getString("New"));
					usedInventoryCount = Integer.parseInt(object.getString("Used"));



				} else {
					jsonArray = new JSONArray(
							jsonResponse.getString("inventory"));


					// The three intents differ only in type (1, 2, 3) and in the name of the count
					// extra they carry.
					Intent intentAll = new Intent(InventoryListTab.this,
							InventoryRecyclerList.class);
					intentAll.putExtra("type", 1);
					intentAll.putExtra("stockNum", stockNum);
					intentAll.putExtra("apiCallValues", jObjectData.toString());
					intentAll.putExtra("data",
							jsonResponse.getString("inventory"));
					intentAll.putExtra("inventoryAllCount",
							allInventoryCount);

					Intent intentNew = new Intent(InventoryListTab.this,
							InventoryRecyclerList.class);
					intentNew.putExtra("type", 2);
					intentNew.putExtra("stockNum", stockNum);
					intentNew.putExtra("apiCallValues", jObjectData.toString());
					intentNew.putExtra("data",
							jsonResponse.getString("inventory"));
					intentNew.putExtra("inventoryNewCount",
							newInventoryCount);

					Intent intentUsed = new Intent(InventoryListTab.this,
							InventoryRecyclerList.class);
					intentUsed.putExtra("type", 3);
					intentUsed.putExtra("stockNum", stockNum);
					intentUsed.putExtra("apiCallValues", jObjectData.toString());
					intentUsed.putExtra("data",
							jsonResponse.getString("inventory"));
					intentUsed.putExtra("inventoryUsedCount",
							usedInventoryCount);

					// A single placeholder record (all "null" or empty) means there is nothing to count
					if(jsonArray.length() == 1){
						JSONObject object = new JSONObject(jsonArray.getString(0));
						String stock_num = object.getString("stock_number");
						String year = object.getString("year");
						String cMake = object.getString("c_make");
						String modelType = object.getString("model_type");

						// getString returns a JSON null as the text "null", hence the comparisons;
						// a missing key throws instead and no tabs are built.
						if(stock_num!=null && year!= null && cMake!= null && modelType != null)
						{
							if((stock_num.equalsIgnoreCase("null") && year.equalsIgnoreCase("null") && cMake.equalsIgnoreCase("null") && modelType.equalsIgnoreCase("null"))||
									(TextUtils.isEmpty(stock_num) && TextUtils.isEmpty(modelType) && TextUtils.isEmpty(cMake) && TextUtils.isEmpty(year)))
							{
								status = true;
							}
						}
					}


					// Only the first tab is zeroed; the other two keep their counts.
					if(!status)
					{
						setupTab(new TextView(this), getResources()
										.getString(R.string.all),
								intentAll, allInventoryCount);
					}
					else
					{
						setupTab(new TextView(this), getResources()
										.getString(R.string.all),
								intentAll, 0);
					}
					setupTab(new TextView(this), getResources()
									.getString(R.string.new_txt),
							intentNew, newInventoryCount);
					setupTab(new TextView(this), getResources().getString(
							R.string.used), intentUsed, usedInventoryCount);
				}

			} else {
				Toast.makeText(InventoryListTab.this,
						"Sorry, Records Not found for the Specified Filter!", Toast.LENGTH_LONG)
						.show();
				finish();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// Runs after every processed reply, including the counts reply and the failure path.
		mTabHost.setCurrentTab(0);

	}

	public static void setupTab(final View view, final String tag,
			Intent intent, int count) {

		// Relies on mTabHost having been set in onCreate.
		View tabview = createTabView(mTabHost.getContext(), tag, count);

		TabHost.TabSpec setContent = mTabHost
				.newTabSpec(tag)
				.setIndicator(tabview)
				.setContent(
						(new TabHost.TabContentFactory() {

							@Override
							public View createTabContent(String tag) {

								return view;
							}
						}));

		// This second setContent replaces the factory set just above, so the tab hosts the
		// activity started from the intent rather than the passed view.
		setContent.setContent(intent);
		mTabHost.addTab(setContent);
		// The listener is replaced on every call and only logs the selected index.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				Log.i("***Selected Tab",
						"Im currently in tab with index::"
								+ mTabHost.getCurrentTab());

			}
		});
	}

	private static View createTabView(final Context context, final String text,
			int i) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.inv_tab, null);

		Resources r = context.getResources();

		// Only a label equal to the management string gets a fixed width of 115 dp, for example
		// 345 px on a density of 3.0.
		if (text.equals(context.getResources().getString(R.string.management))) {

			float value = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 115, r.getDisplayMetrics());
			view.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (value), LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		TextView tv = (TextView) view.findViewById(R.id.text);
		invValue = (TextView) view.findViewById(R.id.invValue);
		invValue.setVisibility(View.VISIBLE);
		// A count of 42 shows as " ( 42 ) ".
		invValue.setText(" ( " + i + " ) ");
		// The tag is the tab's label text.
		invValue.setTag(text);
		tv.setText(text);
		return view;
	}

	@Override
	public void onTaskFinished(String object) {

		// A null or empty reply is ignored: no tabs, no toast, and the screen stays open.
		if (object != null && !TextUtils.isEmpty(object)) {
			processResult(object);
		}
	}

	@Override
	public void onClick(View v) {
		// Back returns RESULT_CANCELED and clears the stored stock number. Home returns RESULT_OK
		// and keeps it.
		switch (v.getId()) {
		case R.id.back:
			setResult(RESULT_CANCELED);
			invenstock.clearStockNumber(InventoryListTab.this);
			finish();
			break;
		case R.id.home:
			setResult(RESULT_OK);
			finish();
			break;

		}
	}

	/**
	 * Null when the screen was opened without a stockNumber extra, and that null is what the tabs
	 * receive.
	 */
	String stockNum;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A child started with request code 111 that finishes with OK closes this screen too,
		// passing OK up the chain.
		if ((resultCode == RESULT_OK)
				&& (requestCode == 111)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Logs the screen name on every resume, not only on the first one.
		DealershipApplication.logCurrentScreenInFirebase(this,"Inventory Listing Screen",getClass().getSimpleName());
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvents();
		super.onDestroy();
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, which finishes the activity; the clear still happens because finishing
		// only schedules teardown.
		invenstock.clearStockNumber(InventoryListTab.this);

		Log.i("OnBackPress","BackPressCalled");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// A copy is changed, leaving the base configuration as it is. A fontScale of 1.0 makes
		// text ignore the system font size, but only on API 17 and later.
		Configuration configuration = new Configuration(base.getResources().getConfiguration());
		configuration.fontScale = 1.0f;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			applyOverrideConfiguration(configuration);
		}

	}

}

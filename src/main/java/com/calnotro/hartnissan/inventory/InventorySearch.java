/*
 * Builds a vehicle inventory search form of cascading spinners (location, make, model, year, body
 * type, price, stock type) plus a stock-number field, fills the lists from JSON requests sent
 * through CallInventoryAPI, and opens InventoryListTab with the chosen filters. Choosing a
 * location runs initialAPICall, which resets the lists to a single "all" entry and asks for makes.
 * The make reply then asks for body types, choosing a make asks for models and body types, and
 * choosing a model asks for years and body types. Each reply comes back through onTaskFinished to
 * processResult, which routes it by the key present in the JSON to one of the addItemsOn methods.
 * The selected-value String fields hold the current filters, where an empty string means no
 * filter. Request code 111 links the list screen's result back to onActivityResult, which can
 * close this screen.
 */
package com.calnotro.hartnissan.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnotro.hartnissan.DealerLocation;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.Widget.CallInventoryAPI;
import com.calnotro.hartnissan.Widget.DoToast;
import com.calnotro.hartnissan.Widget.ExceptionHandler;
import com.calnotro.hartnissan.adapter.DropDownAdapter;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.DealerPlace;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventorySearch extends Activity implements
		View.OnClickListener, View.OnTouchListener,
		CallInventoryAPI.CallAPIFinishedListener {
	/**
	 * Model and year start unclickable, and onTouch shows a hint when a dependent spinner is
	 * touched before its parent choice exists.
	 */
	private Spinner make, model, spStockType, year, bodytype, priceRange, locationSpinner;
	private Button search, clear;
	private ArrayAdapter<String> makeAdapter, modelAdapter, yearAdapter, bodytypeAdapter, priceAdapter, locationAdapter;
	/**
	 * Index 0 of each list is the "all" entry, so spinner position 0 means no filter and position
	 * n maps straight to list entry n.
	 */
	private List<String> makeList, modelList, yearList, bodytypeList, priceList, stockNumber;
	/**
	 * Current filter values, where an empty string means no filter. dbNameForInventory is passed
	 * to every CallInventoryAPI. selectedLocationDbName holds the chosen location's database name
	 * and stays empty until a specific location is picked.
	 */
	private String makeSelected, modelSelected, yearSelected, bodySelected, priceSelected, stockType,locationSelected,
			dbNameForInventory, SCREEN_NAME, stockSelected, selectedLocationDbName;
	/**
	 * Holds this activity, so the anonymous listeners and the helper methods hand the same
	 * listener to every request and all replies reach onTaskFinished.
	 */
	private CallInventoryAPI.CallAPIFinishedListener miApiFinishedListener;
	private final static String TAG = "Inventry Search::::";
	/**
	 * The resultCode value that processResult treats as success; replies with any other code leave
	 * the lists unchanged.
	 */
	private final static int SUCCESS = 0;
	private Button home;
	private ImageButton back;
	private TextView title;
	private RelativeLayout header;
	/**
	 * open is set when the make spinner is touched, so a make reset to "all" reloads the lists
	 * only after a user touch and not after a setSelection made by code. yearReset and btReset
	 * gate the clearing of yearSelected and bodySelected when their spinner returns to position 0.
	 */
	private boolean open = false, yearReset = true, btopen = false, btReset = true;
	private EditText searchEdit;
	// Error handler
	private ExceptionHandler miCrashHandler;
	ScrollView scrollView;
	/**
	 * Price ranges read from resources; initialAPICall builds the price list from them.
	 */
	private String[] priceRangeValues;
	private DealershipApplication application;
	/**
	 * Has one more leading entry than remoteDbCorrespondingToLocation (the all-locations item), so
	 * location position p pairs with database index p-1.
	 */
	private ArrayList<String> locationList;
	/**
	 * stockList has exactly two fixed entries, and their order must match the spStockType
	 * listener, which maps position 0 to "New" and any other position to "Used".
	 */
	private ArrayList<String> remoteDbCorrespondingToLocation,stockList;
	/**
	 * Request code that onActivityResult accepts and then takes no action for.
	 */
	private static final int USER_PROFILE_CREATION = 102;



	/**
	 * Binds the views, builds the location and stock-type lists, and registers every listener. No
	 * make request is sent directly here; it comes from the location spinner's selection listener,
	 * which calls initialAPICall.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_search);
		scrollView = (ScrollView) findViewById(R.id.VehicleFormL);
		application = (DealershipApplication) getApplicationContext();
		miCrashHandler = new ExceptionHandler(this);
		// Set CrashHandler to handle all exceptions
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		header = (RelativeLayout) findViewById(R.id.mainheader);

		title = (TextView) findViewById(R.id.headerText);
		title.setText(getResources().getString(R.string.inventory));

		// HOME BUTTON
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);

		back = (ImageButton) findViewById(R.id.back);


		// The back button's listener is registered further down, together with search and clear.
		home.setOnClickListener(this);;
		// end of home button

		miApiFinishedListener = this;

		searchEdit = (EditText) findViewById(R.id.editInp);
		// Shows a Done action on the soft keyboard for the stock-number field.
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// A click on the field runs searchemptySelection, which clears the spinner filters so a
		// typed stock number is not combined with them.
		searchEdit.setOnClickListener(this);

		open = false;

		make = (Spinner) findViewById(R.id.make);
		model = (Spinner) findViewById(R.id.model);
		model.setClickable(false);

		spStockType = (Spinner) findViewById(R.id.sp_stock_type);

		year = (Spinner) findViewById(R.id.year);

		year.setClickable(false);

		bodytype = (Spinner) findViewById(R.id.bodytype);
		priceRange = (Spinner) findViewById(R.id.priceRange);
		locationSpinner = findViewById(R.id.sp_location_list);

		search = (Button) findViewById(R.id.searchBtn);
		clear = (Button) findViewById(R.id.clearBtn);

		// initialAPICall leaves out the location key while this is empty, so an empty start value
		// means no location filter.
		selectedLocationDbName = "";

		locationList=new ArrayList<>();
		stockList = new ArrayList<String>();
		stockList.add("New Vehicles");
		stockList.add("Used Vehicles");

		remoteDbCorrespondingToLocation = new ArrayList<>();

		// Reads the saved home location name, falling back to the API database name when none is
		// stored.
		String homeLocation = SharedDataUtils.getPreferences(this,"locationname", DealershipApplication.getAPIDatabaseName());
		// Position 0 is the all-locations entry. Position 1 is the home location, paired with the
		// app's own database name at index 0 of remoteDbCorrespondingToLocation.
		locationList.add(getString(R.string.inventory_all_locations));
		// Keeps the stored name from index 17 (after "Sample Motors of ") on and prefixes "Hart ". A
		// stored name shorter than 17 characters throws StringIndexOutOfBoundsException.
		locationList.add("Hart " + homeLocation.substring(17));
		remoteDbCorrespondingToLocation.add(DealershipApplication.getAPIDatabaseName());

		// Appends every other dealer place, skipping the one named like the home location so it
		// isn't listed twice. Each name and its database name are added together, which keeps the
		// two lists aligned. Example: a home location plus two other places gives 4 location
		// entries and 3 database names, so position 3 maps to database index 2.
		for (DealerPlace d:DealerLocation.getDealerPlaces()) {
			if(d.getName().equals(homeLocation))
				continue;;;
			remoteDbCorrespondingToLocation.add(d.getDatabasename());
			locationList.add("Hart " + d.getName().substring(17));
			Log.d("Dealerinfo",d.getAddress());
		}

		locationAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, locationList);
		locationSpinner.setAdapter(new DropDownAdapter(this, locationList, locationSpinner));

		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, stockList);
		spStockType.setAdapter(spAdapter);
		locationSpinner.setSelection(0);
		// modelList is still null at this point because the lists are first created in
		// initialAPICall.
		if (modelList == null) {
			model.setClickable(false);
		}
		year.setClickable(false);
		bodytype.setEnabled(true);

		priceRangeValues = getResources().getStringArray(R.array.price_range_values);
		search.setOnClickListener(this);
		
		back.setOnClickListener(this);
		clear.setOnClickListener(this);
		// onTouch checks these tags together with the view ids.
		locationSpinner.setTag("LOCATION");
		locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			// Every location change resets body type, stores the inventory database name in
			// preferences, picks the matching remote database and reloads all lists. Choosing
			// "all" keeps the previous selectedLocationDbName, but every request builder tests
			// locationSelected first, so that old value is not sent.
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {

				bodytype.setSelection(0);
				dbNameForInventory = "HartInventory";
				SharedDataUtils.savePreferences(InventorySearch.this, "inventory_db_name", dbNameForInventory);
				locationSelected = locationList.get(arg2);
				// the first entry is the all-locations option
				if (!locationSelected.equals(getString(R.string.inventory_all_locations))) {
					// Subtracts one for the extra leading entry in locationList: position 1, the
					// home location, maps to index 0, which is the app's own database.
					selectedLocationDbName = remoteDbCorrespondingToLocation.get(arg2-1);
				}
				initialAPICall();
			}


			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		make.setOnTouchListener(new View.OnTouchListener() {


			// Records that the user touched the make spinner; returning false lets the spinner
			// still handle the touch.
			public boolean onTouch(View arg0, MotionEvent arg1) {
				open = true;
				return false;
			}
		});
		make.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			// A real make resets the child spinners, asks for that make's models, and refreshes
			// body types. Body type is disabled here until addItemsOnBodyType or the model
			// listener enables it again.
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				model.setSelection(0);
				year.setSelection(0);
				bodytype.setSelection(0);

				if (arg2 != 0) {

					model.setClickable(true);
					
					JSONObject jObj = new JSONObject();
					try {
						jObj.put("webservice", DealershipApplication.INV_GET_MODEL);
						// Set before it is put into the JSON and before callBodyTypeApi reads it,
						// so both requests use the new make; the list index equals the spinner
						// position.
						makeSelected = makeList.get(arg2);
						jObj.put("cMake", makeSelected);
						if(!locationSelected.equals(getString(R.string.inventory_all_locations)))
						jObj.put("location", selectedLocationDbName);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					CallInventoryAPI callAPI = new CallInventoryAPI(
							InventorySearch.this, miApiFinishedListener,dbNameForInventory);
					callAPI.execute(jObj.toString());
					callBodyTypeApi();
					bodytype.setFocusable(true);
					bodytype.setEnabled(false);
					

				} else {
					// Position 0 ("all") clears the make and model filters. A full reload runs
					// only when open shows the user touched the spinner, so resets made by code,
					// such as the adapter swaps in initialAPICall, don't start another reload.
					String selectedItem = makeList.get(arg2);//This is the text you clicked
					makeSelected = "";
					model.setSelection(0);
					modelSelected = "";
					if (open) {
						initialAPICall();
						// Cleared so the next code-driven reset to "all" does not reload again.
						open = false;
					}

				}
				if (!TextUtils.isEmpty(makeSelected)) {
					model.setClickable(true);
				}

			}


			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			// makeYearApiCall sets modelSelected, or clears it at position 0, before
			// callBodyTypeApi reads it, so these two calls must stay in this order.
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				makeYearApiCall(arg2);
				callBodyTypeApi();
				
				bodytype.setEnabled(true);
				bodytype.setClickable(true);
				if (!TextUtils.isEmpty(modelSelected)) {
					year.setClickable(true);
				}

			}


			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		model.setTag("MODEL");
		model.setOnTouchListener(this); 

		spStockType.setTag("STOCKTYPE");
		spStockType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				// stockType stays null until this listener first reports a selection; onClick
				// passes whatever value it holds.
				if(arg2==0)
				{
					stockType ="New";
				}else
				{
					stockType ="Used";
				}

			}


			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


		year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			public void onItemSelected(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
				// Stores the year from yearList using the same index as the spinner position.
				if (arg2 != 0) {
					yearSelected = yearList.get(arg2);
					year.setSelection(arg2);
				} else {
					// Only clears the chosen year while yearReset is true.
					if (yearReset) {
						yearSelected = "";
					}

					year.setSelection(0);
				}
			}


			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		year.setTag("YEAR");
		year.setOnTouchListener(this);

		bodytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Follows the same pattern as the year spinner, with btReset gating the clear at
			// position 0.
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 != 0) {
					bodySelected = bodytypeList.get(arg2);
					bodytype.setSelection(arg2);
				} else {
					if (btReset) {
						bodySelected = "";
					}

					bodytype.setSelection(0);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		bodytype.setTag("BODYTYPE");
		bodytype.setOnTouchListener(this);
		
		priceRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// priceList index matches the spinner position; position 0 clears the price
				// filter.
				if (arg2 != 0) {
					
					priceSelected = priceList.get(arg2);

				} else {
					priceSelected = "";
					priceRange.setSelection(0);

				}

			}


			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Parses a reply and, only when resultCode parses to 0, passes the JSON-array string under the
	 * first key present to its list builder. Keys are tested in the order cmake, smodel, years,
	 * BodyType, lists, so a reply carrying several keys fills only the first list.
	 */
	public void processResult(String result) {
		String resultCode = "";
		try {
			JSONObject jObj = new JSONObject(result);
			resultCode = jObj.getString("resultCode");

			String strJArray = "";
			// If result is success then parse the result
			int code = Integer.parseInt(resultCode);

			switch (code) {
			case SUCCESS:
				if (jObj.has("cmake")){

					strJArray = jObj.getString("cmake");
					addItemsOnMake(strJArray);
				}else if (jObj.has("smodel")){

					strJArray = jObj.getString("smodel");
					addItemsOnModel(strJArray);
				}else if (jObj.has("years")){

					strJArray = jObj.getString("years");
					addItemsOnYear(strJArray);
				}
				else if (jObj.has("BodyType")){

					strJArray = jObj.getString("BodyType");
					addItemsOnBodyType(strJArray);
				} 
				else if (jObj.has("lists")){

					strJArray = jObj.getString("lists");
					addItemsOnPrice(strJArray);

				}

				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * closes this screen when the inventory list returns with a home request or an OK result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No action is taken for this request code; the screen stays open.
		if (requestCode == USER_PROFILE_CREATION){

		} else if (requestCode == 111 && DealershipApplication.getHomeStatus("search")) {

			// Clears the flag before finishing so a later visit to this screen isn't closed by an
			// old home request. This branch is checked before the RESULT_OK branch, so a home
			// request closes the screen whatever the result code.
			DealershipApplication.setHomeStatus("search", false);
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}

	}




	/**
	 * Sends the make request for the chosen location, then at once, before any reply, replaces the
	 * make, model, year and body-type lists with a single "all" entry. It rebuilds the price list
	 * from resources and keeps the earlier price if it is still listed. Example: priceSelected
	 * equal to priceRangeValues[2] gives reset 3, because "all" sits in front; with no match reset
	 * stays 0 and the price is cleared.
	 */
	private void initialAPICall() {
		JSONObject jObj = new JSONObject();



		try {
			jObj.put("webservice", DealershipApplication.INV_GET_MAKE);
			// The location key is added only for a specific location with a non-empty database
			// name; otherwise the request carries no location.
			if (!locationSelected.equals(getString(R.string.inventory_all_locations))&&!selectedLocationDbName.equals("")) {
				jObj.put("location", selectedLocationDbName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CallInventoryAPI callAPI = new CallInventoryAPI(
				InventorySearch.this, miApiFinishedListener,dbNameForInventory);
		callAPI.execute(jObj.toString());

		makeList = new ArrayList<String>();
		makeList.add(getResources().getString(R.string.all));
		makeAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, makeList);
		makeAdapter
		.setDropDownViewResource(R.layout.spinner_item);
		make.setAdapter(new DropDownAdapter(this, makeList, make));

		modelList = new ArrayList<String>();
		modelList.add(getResources().getString(R.string.all));
		modelAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, modelList);
		modelAdapter
		.setDropDownViewResource(R.layout.spinner_item);
		model.setAdapter(new DropDownAdapter(this, modelList, model));

		yearList = new ArrayList<String>();
		yearList.add(getResources().getString(R.string.all));
		yearAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, yearList);
		yearAdapter
		.setDropDownViewResource(R.layout.spinner_item);
		year.setAdapter(new DropDownAdapter(this, yearList, year));
		// Only the year is cleared here; bodySelected keeps its value, so addItemsOnBodyType can
		// reselect it if the new list still has it.
		yearSelected = "";

		bodytypeList = new ArrayList<String>();
		bodytypeList.add(getResources().getString(R.string.all));
		bodytypeAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, bodytypeList);
		bodytypeAdapter
		.setDropDownViewResource(R.layout.spinner_item);
		bodytype.setAdapter(new DropDownAdapter(this, bodytypeList, bodytype));

		int reset = 0;
		priceList = new ArrayList<String>();
		priceList.add(getResources().getString(R.string.all));
		for (int i = 0; i < priceRangeValues.length; i++) {
			if (!TextUtils.isEmpty(priceSelected)) {
				if (priceSelected.equalsIgnoreCase(priceRangeValues[i])) {
					reset = i + 1;
				}
			}
			priceList.add(priceRangeValues[i]);
		}
		
		priceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, priceList);
		priceAdapter
				.setDropDownViewResource(R.layout.spinner_item);

		priceRange.setAdapter(new DropDownAdapter(this, priceList, priceRange));
		if (reset == 0) {
			priceSelected = "";
		}
		priceRange.setSelection(reset);

	}

	/**
	 * Unlike the other requests, this one always sends make, model and location, and uses "%" for
	 * any that is unset (null or empty). Example: make "X" chosen, no model, all locations gives
	 * cMake "X", sModel "%", location "%".
	 */
	private void callBodyTypeApi() {

		String smodel = "";
		
		String selectedDbName = locationSelected.equals(getString(R.string.inventory_all_locations)) ? "%" : selectedLocationDbName;
		String cMake = makeSelected != null && !makeSelected.equals("") ? makeSelected : "%";
		smodel = modelSelected != null && !modelSelected.equals("") ? modelSelected : "%";
		
		JSONObject jObj = new JSONObject();

		try {
			jObj.put("webservice", DealershipApplication.INV_GET_BODYTYPE);
			jObj.put("cMake", cMake);
			jObj.put("sModel", smodel);
			jObj.put("location", selectedDbName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CallInventoryAPI callAPI = new CallInventoryAPI(
				InventorySearch.this, miApiFinishedListener,dbNameForInventory);
		callAPI.execute(jObj.toString());
	}

	/**
	 * Clears every filter and the stock-number text and returns every spinner, including location,
	 * to position 0. Stock type is left as it is.
	 */
	private void emptySelection() {
		makeSelected = "";
		modelSelected = "";
		yearSelected = "";
		bodySelected = "";
		priceSelected = "";
		stockSelected = "";
		locationSpinner.setSelection(0);
		make.setSelection(0);
		make.setEnabled(true);

		model.setSelection(0);

		year.setSelection(0);

		bodytype.setSelection(0);

		priceRange.setSelection(0);
		searchEdit.setText("");
	}

	/**
	 * Does the same as emptySelection but leaves the location spinner and the stock-number text
	 * alone, so the chosen location and the typed number are kept.
	 */
	private void searchemptySelection() {
		makeSelected = "";
		modelSelected = "";
		yearSelected = "";
		priceSelected = "";
		stockSelected = "";
		bodySelected = "";

		make.setSelection(0);
		make.setEnabled(true);

		model.setSelection(0);

		year.setSelection(0);

		bodytype.setSelection(0);
		priceRange.setSelection(0);
		
	}

	/**
	 * Rebuilds the makes from the c_make entries, skipping empty names, and clears make and model.
	 * It then asks for body types with both unset, so callBodyTypeApi sends "%" for them.
	 */
	public void addItemsOnMake(String strJArray) {
		makeList = new ArrayList<String>();
		makeList.add(getResources().getString(R.string.all));
		makeSelected="";
		modelSelected="";
		model.setSelection(0);
		JSONArray array;
		try {
			array = new JSONArray(strJArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObject = new JSONObject(array.getString(i));
				if (!jObject.getString("c_make").equals("")) {
					makeList.add(jObject.getString("c_make"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		makeAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, makeList);
		makeAdapter
		.setDropDownViewResource(R.layout.spinner_item);
		make.setAdapter(new DropDownAdapter(this, makeList, make));

		callBodyTypeApi();
	}

	/**
	 * Rebuilds the models from the s_model entries; unlike makes, empty names are kept.
	 * modelSelected is cleared, so the user must choose a model again.
	 */
	public void addItemsOnModel(String strJArray) {
		modelList = new ArrayList<String>();
		modelList.add(getResources().getString(R.string.all));
		modelSelected="";
		JSONArray array;

		try {
			array = new JSONArray(strJArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObject = new JSONObject(array.getString(i));
				modelList.add(jObject.getString("s_model"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}      
		modelAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, modelList);
		modelAdapter
		.setDropDownViewResource(R.layout.spinner_item);
		model.setAdapter(new DropDownAdapter(this, modelList, model));

	}

	/**
	 * Rebuilds the years and reselects the earlier year if it is still present. Example: a stored
	 * year matching array index 1 gives reset 2, because "all" sits in front.
	 */
	public void addItemsOnYear(String strJArray) {
		yearList = new ArrayList<String>();
		yearList.add(getResources().getString(R.string.all));
		year.setEnabled(true);
		JSONArray array;

		int reset = 0;

		try {
			array = new JSONArray(strJArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObject = new JSONObject(array.getString(i));
				yearList.add(jObject.getString("year"));
				if (!TextUtils.isEmpty(yearSelected)) {
					// Matching ignores case; if a year appears twice, the later index wins.
					if (yearSelected.equalsIgnoreCase(jObject.getString("year"))) {
						reset = i + 1;
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}      
		yearAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, yearList);

		yearAdapter
		.setDropDownViewResource(R.layout.spinner_item);
		year.setAdapter(new DropDownAdapter(this, yearList, year));

		// When the earlier year is no longer listed, the filter is dropped so the search never
		// sends a year the spinner doesn't show.
		if (reset == 0) {
			yearSelected = "";
		}

		year.setSelection(reset);

	}

	
	/**
	 * Works the same way as addItemsOnYear, for the BodyType key and bodySelected. It also enables
	 * the spinner again after the make listener disabled it.
	 */
	public void addItemsOnBodyType(String strJArray) {
		bodytypeList = new ArrayList<String>();
		bodytypeList.add(getResources().getString(R.string.all));
		bodytype.setEnabled(true);
		JSONArray array;
		int reset = 0;

		try {
			array = new JSONArray(strJArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObject = new JSONObject(array.getString(i));
				bodytypeList.add(jObject.getString("BodyType"));
				
				if (!TextUtils.isEmpty(bodySelected)) {
					if (bodySelected.equalsIgnoreCase(jObject.getString("BodyType"))) {
						reset = i + 1;
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}      
		bodytypeAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, bodytypeList);

		bodytypeAdapter.setDropDownViewResource(R.layout.spinner_item);
		bodytype.setAdapter(new DropDownAdapter(this, bodytypeList, bodytype));

		if (reset == 0) {
			bodySelected = "";
		}

		bodytype.setSelection(reset);

	}
	
	
	/**
	 * Binds the current yearList to a new adapter; neither the list contents nor yearSelected
	 * change.
	 */
	public void ResetYear() {
		yearAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, yearList);
		yearAdapter
		.setDropDownViewResource(R.layout.spinner_item);
		year.setAdapter(new DropDownAdapter(this, yearList, year));

	}
	/**
	 * Replaces the price list with the "list" entries and clears priceSelected; unlike
	 * initialAPICall, it does not restore an earlier selection.
	 */
	public void addItemsOnPrice(String strJArray) {
		priceList = new ArrayList<String>();
		priceList.add(getResources().getString(R.string.all));
		JSONArray array;
		priceSelected = "";
		try {
			array = new JSONArray(strJArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObject = new JSONObject(array.getString(i));
				priceList.add(jObject.getString("list"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}      
		priceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, priceList);
		priceAdapter
		.setDropDownViewResource(R.layout.spinner_item);
		priceRange.setAdapter(new DropDownAdapter(this, priceList, priceRange));

	}

	/**
	 * Copies the stock-number field's current text into stockSelected.
	 */
	public void addStockSelect(String strJArray) {
		stockSelected = "";
		stockSelected = searchEdit.getText().toString();

	}


	public void onClick(View v) {
		switch (v.getId()) {
		// Search needs a connection; without one only the no-internet toast is shown.
		case R.id.searchBtn:
			if (DealershipApplication.isConnection(InventorySearch.this)) {

				Intent intent1 = new Intent(getBaseContext(),
						InventoryListTab.class);

				intent1.putExtra("stockType", stockType);

				String stNumber = searchEdit.getText().toString();
				if (!stNumber.equals("")) {
					intent1.putExtra("stockNumber", stNumber);
				}
				Log.e("stockNumber",stNumber);
				// With no filter and no stock number, the intent carries an "all" flag: false plus
				// the location for a specific location, true for all locations. Otherwise it
				// carries only the non-empty filters and the location when one is chosen, and no
				// "all" extra.
				if (TextUtils.isEmpty(makeSelected) && TextUtils.isEmpty(modelSelected)
						&& TextUtils.isEmpty(yearSelected) && TextUtils.isEmpty(bodySelected)
						&& TextUtils.isEmpty(priceSelected) && TextUtils.isEmpty(searchEdit.getText().toString())) {
				
					if (!locationSelected.equals(getString(R.string.inventory_all_locations))) {
						intent1.putExtra("location", selectedLocationDbName);
				        intent1.putExtra("all", false);
						startActivityForResult(intent1,111);
					}
					else {
						intent1.putExtra("all", true);
						startActivityForResult(intent1,111);
					}

				} else {

					if (!TextUtils.isEmpty(makeSelected)) {
						intent1.putExtra("make", makeSelected);
					}
					if (!TextUtils.isEmpty(modelSelected)) {
						intent1.putExtra("model", modelSelected);
					}
					if (!TextUtils.isEmpty(yearSelected)) {
						intent1.putExtra("year", yearSelected);
					}

					if (!TextUtils.isEmpty(bodySelected)) {
						intent1.putExtra("BodyType", bodySelected);
					}

					if (!TextUtils.isEmpty(priceSelected)) {
						intent1.putExtra("price", priceSelected);
					}
					if (!locationSelected.equals(getString(R.string.inventory_all_locations))) {
						intent1.putExtra("location", selectedLocationDbName);

					}

					startActivityForResult(intent1, 111);
				}
			} else {
				new DoToast(InventorySearch.this, getResources().getString(
						R.string.no_internet));

			}
			break;
		// Clearing is also refused offline, with the same toast as search.
		case R.id.clearBtn:
			if (DealershipApplication.isConnection(InventorySearch.this)) {
				emptySelection();
			} else {
				new DoToast(InventorySearch.this, getResources().getString(
						R.string.no_internet));
			}
			break;

		case R.id.editInp:
			searchemptySelection();
			break;
			
		// Back and home both start MainActivity; neither calls finish on this screen.
		case R.id.back:
            startActivity(new Intent(InventorySearch.this, MainActivity.class));
			break;
			
		case R.id.home:
			startActivity(new Intent(InventorySearch.this, MainActivity.class));
			break;
		}
	}

	/**
	 * Shows a hint when a dependent spinner is touched before its parent is chosen, and returns
	 * false so the touch still reaches the spinner. Touching body type with a make but no model
	 * also makes it unclickable, until the model listener sets it clickable again.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) { 
		int viewID = arg0.getId();

		if (viewID == R.id.model && arg0.getTag().equals("MODEL") && TextUtils.isEmpty(makeSelected)) {
			new DoToast(InventorySearch.this, getResources().getString(R.string.select_make_to_search));
		}
		if (viewID == R.id.year && arg0.getTag().equals("YEAR") && TextUtils.isEmpty(modelSelected)) {
			new DoToast(InventorySearch.this, getResources().getString(R.string.select_model_to_search));
		}
		
		if (viewID == R.id.bodytype && arg0.getTag().equals("BODYTYPE") && !TextUtils.isEmpty(makeSelected)
				&& TextUtils.isEmpty(modelSelected)) {
			new DoToast(InventorySearch.this, getResources().getString(R.string.select_model_to_search));
			bodytype.setClickable(false);
		}

		return false;

	}

	/**
	 * The positive button is labelled "Cancel" and only dismisses the dialog; the negative button,
	 * labelled "OK", starts actionIntent for a result with the given request code.
	 */
	public void alertWithAction(String messege, String tittle,
			final Intent actionIntent,int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.AppCompatAlertDialogStyle);
		builder.setTitle(tittle);
		builder.setMessage(messege);

		builder.setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		builder.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				startActivityForResult(actionIntent,requestCode);
			}
		});

		builder.show();

	}

	/**
	 * Only non-empty reply text is passed on, so processResult never parses null or an empty
	 * string.
	 */
	public void onTaskFinished(String result) {
		if (result != null && !TextUtils.isEmpty(result)) {
			processResult(result);
		}
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvents();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		DealershipApplication.logCurrentScreenInFirebase(this, "Inventory Search Screen", getClass().getSimpleName());
		super.onResume();
		// Scrolls the form back to the top on every resume, including a return from the list
		// screen.
		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvents();
		// Hides the soft keyboard, if a view has focus, before the default back handling leaves
		// the screen.
		View view = this.getCurrentFocus();
		if (null != view) {
		    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		super.onBackPressed();
	}
	
	/**
	 * Position 0 clears modelSelected and sends no request. Any other position takes the model
	 * from modelList and asks for years of that make and model, adding the location only for a
	 * specific location.
	 */
	public void makeYearApiCall(int position) {
		if(position!=0)
		{
			modelSelected = modelList.get(position);
			
			year.setClickable(true);
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("webservice", DealershipApplication.INV_GET_YEAR);
				jObj.put("cMake", makeSelected);
				jObj.put("sModel", modelSelected);
				if(!locationSelected.equals(getString(R.string.inventory_all_locations)))
				jObj.put("location", selectedLocationDbName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CallInventoryAPI callAPI = new CallInventoryAPI(
					InventorySearch.this, miApiFinishedListener,dbNameForInventory);
			callAPI.execute(jObj.toString());
		}else
		{
			modelSelected = "";
		}
	}
	
	/**
	 * Matches makeYearApiCall but asks for body types. For all locations it leaves out the
	 * location key, where callBodyTypeApi sends "%".
	 */
	public void makeBodyTypeApiCall(int position) {
		if(position!=0)
		{
			modelSelected = modelList.get(position);
			
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("webservice", DealershipApplication.INV_GET_BODYTYPE);
				jObj.put("cMake", makeSelected);
				jObj.put("sModel", modelSelected);
				if(!locationSelected.equals(getString(R.string.inventory_all_locations)))
				jObj.put("location", selectedLocationDbName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CallInventoryAPI callAPI = new CallInventoryAPI(
					InventorySearch.this, miApiFinishedListener,dbNameForInventory);
			callAPI.execute(jObj.toString());
		}else
		{
			modelSelected = "";
		}
	}

	/**
	 * Copies the current configuration with fontScale fixed at 1.0 so the system font-size setting
	 * does not resize this layout; the override is applied only on API 17 and newer.
	 */
	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		Configuration override = new Configuration(newBase.getResources().getConfiguration());
		override.fontScale = 1.0f;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			applyOverrideConfiguration(override);
		}
	}
}

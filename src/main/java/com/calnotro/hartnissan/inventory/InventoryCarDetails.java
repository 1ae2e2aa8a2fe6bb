/*
 * Shows the details of one inventory vehicle. The listing JSON passed in the "data" extra fills
 * the photo flipper, price, mileage, stock, colour, VIN and title. A separate stock-number lookup
 * through CallInventoryAPI comes back in onTaskFinished and fills the spec rows such as trim,
 * drive and engine size. Swipes and arrow taps move through the photos, with count and swiped
 * tracking the position and deciding which arrows show. The request-info and test-drive buttons
 * need a stored non-zero user id and otherwise ask the user to create a profile; with one, they
 * send Volley GET requests behind a progress dialog. Call seller works through the CALL_PHONE
 * runtime permission.
 */
package com.calnotro.hartnissan.inventory;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.Widget.CallInventoryAPI;
import com.calnotro.hartnissan.Widget.ExceptionHandler;
import com.calnotro.hartnissan.Widget.ImageLoader;
import com.calnotro.hartnissan.Widget.NumFormats;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseManager;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.model.OnlineBookingUrlResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.utils.Utils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own gesture listener for photo flings, its own click listener for every button, and
 * the listener for the stock-number lookup result.
 */
public class InventoryCarDetails extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener, CallInventoryAPI.CallAPIFinishedListener {

	private static final String TAG = "Inventory Cars Details:::";
	private ImageButton back;
	private Button home, scheduleInfo;

	private static final int REQUEST_PHONE_CALL = 1;
	private LinearLayout price_layout;
	private LinearLayout bodyLayout, doorLayout, transmissionLayout,
			engineSizeLayout, driveLayout, interiorLayout, trimLayout,deailInfoView;
	private TextView trim, interiorcolor, drive, enginesize, transmission, door,details,
			body, carPrice, carMileage, carVin, carStockid, carColor;
	private String strTrim, strInteriorColor, strDrive, strEngineSize,
			strTransmisson,strDetails, strDoor, strBody;
	private RelativeLayout header,detailButtonView;
	private String commonImageURL;
	/**
	 * Listing parsed from the "data" extra. The request-info, test-drive and zoom handlers read it
	 * later; it stays null when the extra is absent.
	 */
	private JSONObject jb;
	/**
	 * One entry per photo, each a JSON string holding "imageURL". Entries are added to the flipper
	 * in this order, so an index into this array matches a flipper child.
	 */
	private JSONArray jbImage;
	private Intent intent;
	private String data;
	private SQLiteDatabase database;
	private DatabaseHelper dataHelper;
	private ImageView zoom;
	private ViewFlipper flipper;
	private GestureDetector detector;
	/**
	 * Number of photo entries. moveNext stops at count - 1; with no data extra it stays 0, so
	 * count - 1 is -1 and no move happens.
	 */
	private int count = 0;
	/**
	 * Zero-based index of the flipper child on screen, kept between 0 and count - 1 by moveNext
	 * and movePrevious, and used by the zoom handler to pick the image.
	 */
	private int swiped = 0;
	private Button callSeller, requestInfo;
	private ImageLoader imageLoader;
	private Cursor userCursor;
	int userId;
	private SharedPreferences myPrefs,call_sharedPreferences;
	private Progress progress;
	private DBUser user;
	private ImageView left;
	private ImageView right;
	private RelativeLayout generalButtonView;
	private LinearLayout generalInfoView;
	/**
	 * 0 means the next tap expands the section and 1 means it collapses. These are class-level
	 * static fields, so the value carries over into later instances of this screen in the same
	 * process.
	 */
	private static int gen_info = 0, data_info = 0;
	private Button detail_imagedown, detail_imageup, general_imagedown,
			general_imageup;
	private String SCREEN_NAME;

	private DealershipApplication application;
	private TextView title;
	private NumFormats numFormat;
	private String images = "";

	private String callSellerContactNo, stockNo;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int CALL_PERMISISON_CODE = 11;
	private LinearLayout btnCallSellerView;
	private boolean CallPermissionGranted;

	private IDatabaseManager databaseUSerManager;
	List<DBUser> users;
	private Dialog pDialog;
	private ExceptionHandler miCrashHandler;
	/**
	 * Request code used by showPopUp when it opens the profile screen.
	 */
	static final int USER_PROFILE_CREATION = 102;

	//inventory Name
	private String  inventoryDbName;
	/**
	 * All setup happens in initViews, after setContentView, because initViews looks up views in
	 * the inflated layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_car_details);
		initViews();

	}

	/**
	 * Binds the views, sends the stock-number lookup, fills the header and photo area from the
	 * "data" extra, and decides whether the call-seller row shows.
	 */
	private void initViews() {

		// Lookup database name, read from preferences with the application's API database name as
		// the default. It is handed to CallInventoryAPI below.
		inventoryDbName = SharedDataUtils.getPreferences(getApplicationContext(), "inventory_db_name",
				DealershipApplication.getAPIDatabaseName());

		application = (DealershipApplication) this.getApplicationContext();
		imageLoader = new ImageLoader(getApplicationContext());
		numFormat = new NumFormats();
		miCrashHandler = new ExceptionHandler(InventoryCarDetails.this);
		// Thread.setDefaultUncaughtExceptionHandler is process-wide, so this handler receives
		// uncaught exceptions from every thread, not just this screen's.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		databaseUSerManager = DatabaseManager.getInstance(this);
		users = databaseUSerManager.listUsers();
		dataHelper = DealershipApplication.getDatabaseHelper(this);
		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.headerText);

		general_imageup = (Button) findViewById(R.id.general_image_up);
		general_imageup.setBackgroundResource(R.drawable.uparrow);
		general_imagedown = (Button) findViewById(R.id.general_image_down);
		general_imagedown.setBackgroundResource(R.drawable.downarrow);
		general_imagedown.setVisibility(View.VISIBLE);

		detail_imageup = (Button) findViewById(R.id.detail_image_up);
		detail_imageup.setBackgroundResource(R.drawable.uparrow);
		detail_imagedown = (Button) findViewById(R.id.detail_image_down);
		detail_imagedown.setBackgroundResource(R.drawable.downarrow);
		detail_imagedown.setVisibility(View.VISIBLE);

		back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		trim = (TextView) findViewById(R.id.trim);

		interiorcolor = (TextView) findViewById(R.id.interior_color);
		drive = (TextView) findViewById(R.id.drive);
		enginesize = (TextView) findViewById(R.id.enginesize);
		transmission = (TextView) findViewById(R.id.transmission);
		door = (TextView) findViewById(R.id.door);
		body = (TextView) findViewById(R.id.body);
		details = (TextView) findViewById(R.id.details);
		trimLayout = (LinearLayout) findViewById(R.id.trimlayout);
		interiorLayout = (LinearLayout) findViewById(R.id.interior_colorlayout);
		driveLayout = (LinearLayout) findViewById(R.id.drive_layout);
		engineSizeLayout = (LinearLayout) findViewById(R.id.enginesize_layout);
		transmissionLayout = (LinearLayout) findViewById(R.id.transmissionlayout);
		doorLayout = (LinearLayout) findViewById(R.id.door_layout);
		bodyLayout = (LinearLayout) findViewById(R.id.body_layout);
		price_layout = (LinearLayout) findViewById(R.id.price_layout);
		generalInfoView = (LinearLayout) findViewById(R.id.general_info);
		deailInfoView = (LinearLayout) findViewById(R.id.detail_info);

		scheduleInfo = (Button) findViewById(R.id.scheduleInfo);
		scheduleInfo.setOnClickListener(this);

		intent = getIntent();
		generalButtonView = (RelativeLayout) findViewById(R.id.general_layout);
		detailButtonView = (RelativeLayout) findViewById(R.id.details_layout);
		btnCallSellerView = (LinearLayout) findViewById(R.id.call_seller_view);

		general_imageup.setOnClickListener(this);
		general_imagedown.setOnClickListener(this);
		generalButtonView.setOnClickListener(this);
		detailButtonView.setOnClickListener(this);
		detail_imagedown.setOnClickListener(this);
		detail_imageup.setOnClickListener(this);

		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);

		progress = new Progress(this);

		myPrefs = this.getSharedPreferences(((DealershipApplication) getApplication()).getPreferenceName(),
				Activity.MODE_PRIVATE);
		// Read again in the request-info and test-drive handlers, so a profile created after this
		// screen opened is seen on the next tap.
		userId = SharedDataUtils.getPreferences(this, "user_id",0);

		// Holds the "call_perission" flag, which records that the CALL_PHONE permission has been
		// requested once. The call-seller handler uses it to tell a first request from a permanent
		// refusal.
		call_sharedPreferences = getSharedPreferences("call_perission_pref",MODE_PRIVATE);
		// Built with the activity as listener; onTouchEvent feeds it touches, and onFling turns
		// them into photo moves.
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.setDrawingCacheEnabled(true);
		flipper.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
		carPrice = (TextView) findViewById(R.id.price);
		carColor = (TextView) findViewById(R.id.color);
		carMileage = (TextView) findViewById(R.id.mileage);
		carStockid = (TextView) findViewById(R.id.stockId);
		carVin = (TextView) findViewById(R.id.vin);

		callSeller = (Button) findViewById(R.id.callSeller);
		requestInfo = (Button) findViewById(R.id.requestInfo);
		left = (ImageView) findViewById(R.id.leftArrow);
		right = (ImageView) findViewById(R.id.rightArrow);
		zoom = (ImageView) findViewById(R.id.zoom);
		// The first photo is shown first, so there is nothing to go back to yet.
		left.setVisibility(View.GONE);

		// The lookup is sent whether or not a "data" extra exists. Its response fills the spec
		// rows in processResult, separately from the header fields set below.
		JSONObject jsonObject = new JSONObject();
		stockNo = intent.getStringExtra("stockNo");
		try {
			jsonObject.put("webservice", "GetInventoryByStockValue");
			jsonObject.put("StockNo", stockNo);
			jsonObject.put("appName", "DemoDealer");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CallInventoryAPI callInventoryAPI = new CallInventoryAPI(InventoryCarDetails.this, this, inventoryDbName);
		// Runs asynchronously; the result reaches onTaskFinished through the listener passed as
		// the second argument.
		callInventoryAPI.execute(jsonObject.toString());

		if (intent.hasExtra("data")) {
			data = intent.getStringExtra("data");
			try {
				jb = new JSONObject(data);
				images = jb.getString("imageaddresses");
				// "imageaddresses" holds a JSON array as text, so it is parsed again here, and
				// each element is parsed a third time inside the loop.
				jbImage = new JSONArray(images);
				count = jbImage.length();

				int k;
				if (jbImage.length() != 0) {
					for (k = 0; k < jbImage.length(); k++) {
						JSONObject jobj=new JSONObject(jbImage.getString(k));
						commonImageURL = jobj.getString("imageURL");
						// A missing URL, including JSON null which getString returns as the text
						// "null", is replaced by the packaged placeholder and hides the right
						// arrow.
						if(commonImageURL != null) {
							if (!commonImageURL.equalsIgnoreCase("null")) {
								flipper.addView(addImageView(commonImageURL));
							} else {
								commonImageURL = "android.resource://"+ this.getPackageName()+"/drawable/inv_icon.png";
								flipper.addView(addImageView(commonImageURL));
								right.setVisibility(View.GONE);
							}
						}else {
							commonImageURL = "android.resource://"+ this.getPackageName()+"/drawable/inv_icon.png";
							flipper.addView(addImageView(commonImageURL));
							right.setVisibility(View.GONE);
						}

					}
				} else {
					// An empty array still gets one placeholder view so the flipper is never
					// blank, while count stays 0.
					commonImageURL = "android.resource://"+ this.getPackageName()+"/drawable/inv_icon.png";
					flipper.addView(addImageView(commonImageURL));
					right.setVisibility(View.GONE);
				}

				// With a single photo there is no next image to move to.
				if (count == 1) {
					right.setVisibility(View.GONE);
				}
				// Commas in "list" are stripped before NumFormats regroups the digits. The row is
				// hidden only when the formatted text is exactly "$0".
				String listPrice =  "$" + numFormat.numberWithCommas(jb.getString("list").replace(",", "").trim());
				if (listPrice.equalsIgnoreCase("$0") &&
						listPrice.length() > 1) {
					price_layout.setVisibility(View.GONE);
				}else {
					price_layout.setVisibility(View.VISIBLE);
					carPrice.setVisibility(View.VISIBLE);
					if (jb.getString("list") != null) {
						carPrice.setText("Price : $" + numFormat.numberWithCommas(jb.getString("list").replace(",", "").trim()));
					}
				}
				String miles = jb.getString("miles");
				// "0" and an empty string both count as no mileage. Colour and VIN below use the
				// same two checks.
				if (miles.equalsIgnoreCase("0") || miles.isEmpty()) {
					carMileage.setVisibility(View.GONE);
				} else {
					carMileage.setVisibility(View.VISIBLE);
					carMileage.setText(getResources().getString(R.string.mileage) + " : " + numFormat.numberWithCommas(jb.getString("miles").replace(",", "").trim()));
				}
				carStockid.setText(getResources().getString(R.string.stock) + " " + jb.getString("stock_number"));
				String color = jb.getString("color");
				if (color.equalsIgnoreCase("0") || color.isEmpty()) {
					carColor.setVisibility(View.GONE);
				} else {
					carColor.setVisibility(View.VISIBLE);
					carColor.setText(getResources().getString(R.string.color) + " " + jb.getString("color"));
				}
				String vin = jb.getString("vin");
				if (vin.equalsIgnoreCase("0") || vin.isEmpty()) {
					carVin.setVisibility(View.GONE);
				} else {
					carVin.setVisibility(View.VISIBLE);
					carVin.setText(getResources().getString(R.string.vin) + " : " + jb.getString("vin"));
				}
				String title_car = jb.getString("year")+ " " +jb.getString("c_make") + " " +jb.getString("s_model");
				// Titles of 25 characters or more get the inv_title_text size, which getDimension
				// gives in pixels. For example, year (4) plus a make of 8 and a model of 12 with two
				// spaces gives 26. In both cases the text is set again on the next line.
				if(title_car.length()>=25){
					title.setText(title_car);
					title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.inv_title_text));
				}
				title.setText(jb.getString("year")+ " " +jb.getString("c_make") + " " +jb.getString("s_model"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		callSellerContactNo = DatabaseHelper.getDetailBasedOnTable("sales_no");
		// Only enable if we have a value for Sales Contact number
		if(callSellerContactNo != null) {

			// The literal text "null" counts as missing, the same as an empty string.
			if(!TextUtils.isEmpty(callSellerContactNo) && !callSellerContactNo.equalsIgnoreCase("null")){
				btnCallSellerView.setVisibility(View.VISIBLE);
			}
			else{
				btnCallSellerView.setVisibility(View.GONE);
			}
		}
		else{
			btnCallSellerView.setVisibility(View.GONE);
		}

		callSeller.setOnClickListener(this);
		requestInfo.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		zoom.setOnClickListener(this);
	}

	/**
	 * The screen name is logged to Firebase before super.onResume runs.
	 */
	@Override
	protected void onResume() {
		// log the current screen name in Firebase
		String currentScreenName = "Inventory detailed Screen";
		DealershipApplication.logCurrentScreenInFirebase(this, currentScreenName,
				getClass().getSimpleName());
		super.onResume();
	}

	/**
	 * Null or empty results are ignored, which leaves the spec rows as the layout defines them.
	 */
	@Override
	public void onTaskFinished(String result) {
		if(result != null && !TextUtils.isEmpty(result)) {
			processResult(result);
		}
	}

	/**
	 * Expects an object whose "inventory" array has at least one element and reads only the first.
	 * Each spec row is hidden when its value is empty. A missing key throws JSONException, which
	 * stops the remaining fields; rows set before it keep their values.
	 */
	public void processResult(String data) {

		JSONObject detailObject;

		try {
			JSONArray jsonArray = new JSONObject(data).getJSONArray("inventory");
			detailObject = jsonArray.getJSONObject(0);
			strTrim = detailObject.getString("Trim");
			if (strTrim.isEmpty()) {
				trimLayout.setVisibility(View.GONE);
			} else {
				trimLayout.setVisibility(View.VISIBLE);
				trim.setText(strTrim);
			}

			strInteriorColor = detailObject.getString("Interiorcolor");
			if (strInteriorColor.isEmpty()) {
				interiorLayout.setVisibility(View.GONE);
			} else {
				interiorLayout.setVisibility(View.VISIBLE);
				interiorcolor.setText(strInteriorColor);
			}

			strDrive = detailObject.getString("Drive");
			if (strDrive.isEmpty()) {
				driveLayout.setVisibility(View.GONE);
			} else {
				driveLayout.setVisibility(View.VISIBLE);
				drive.setText(strDrive);
			}

			strEngineSize = detailObject.getString("EngineSize");
			if (strEngineSize.isEmpty()) {
				engineSizeLayout.setVisibility(View.GONE);
			} else {
				engineSizeLayout.setVisibility(View.VISIBLE);
				enginesize.setText(strEngineSize);
			}

			strTransmisson = detailObject.getString("Transmission");
			if (strTransmisson.isEmpty()) {
				transmissionLayout.setVisibility(View.GONE);
			} else {
				transmissionLayout.setVisibility(View.VISIBLE);
				transmission.setText(strTransmisson);
			}

			strDoor = detailObject.getString("Doors");
			if (strDoor.isEmpty()) {
				doorLayout.setVisibility(View.GONE);
			} else {
				doorLayout.setVisibility(View.VISIBLE);
				door.setText(strDoor);
			}

			strBody = detailObject.getString("BodyType");
			if (strBody.isEmpty()) {
				bodyLayout.setVisibility(View.GONE);
			} else {
				bodyLayout.setVisibility(View.VISIBLE);
				body.setText(strBody);
			}
			// Details also treats null, empty and the text "null" as absent, and then hides the
			// whole details header instead of a single row.
			strDetails = detailObject.getString("Details");
			if(strDetails != null){
				if(!TextUtils.isEmpty(strDetails)){
					if(!"null".equalsIgnoreCase(strDetails)){
						detailButtonView.setVisibility(View.VISIBLE);
						details.setText(strDetails);
					}else{
						detailButtonView.setVisibility(View.GONE);
					}
				}else{
					detailButtonView.setVisibility(View.GONE);
				}
			}else{
				detailButtonView.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// show Alert dialog asking the user to create a profile
	private void showPopUp(String msg){

		// Not cancelable, so the user must pick Create now or Cancel.
		AlertDialog.Builder popup = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		popup.setTitle(getResources().getString(R.string.welcome));
		popup.setCancelable(false);
		popup.setMessage(msg);

		popup.setPositiveButton(getResources().getString(R.string.create_now), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){

				Intent intent = new Intent(getBaseContext(), UserProfileActivity.class);
				intent.putExtra("view","inventory");
				// The profile screen is told it was opened from inventory, and
				// USER_PROFILE_CREATION is its request code.
				startActivityForResult(intent, USER_PROFILE_CREATION);

			}
		});
		popup.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = popup.create();
		alertDialog.show();

	}

	/**
	 * Shown after a successful test-drive request. The stored first name goes into the title and
	 * is empty when none is saved.
	 */
	private void showThankyou(){
		String userGivenFirstName = SharedDataUtils.getPreferences(this,"f_name","");

		AlertDialog.Builder popup = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		popup.setTitle("Thank You "+ userGivenFirstName+"! \uD83D\uDE03");
		popup.setCancelable(false);
		popup.setMessage(getResources().getString(R.string.inventory_thankyou));


		popup.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});




		AlertDialog alertDialog = popup.create();
		alertDialog.show();

	}

	/**
	 * Same dialog as showThankyou but with the request-info message; shown after a successful
	 * request-info call.
	 */
	private void showThankyouRequestInfo(){
		String userGivenFirstName = SharedDataUtils.getPreferences(this,"f_name","");

		AlertDialog.Builder popup = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		popup.setTitle("Thank You "+ userGivenFirstName+"! \uD83D\uDE03");
		popup.setCancelable(false);
		popup.setMessage(getResources().getString(R.string.thankyou_requestinfo));


		popup.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});




		AlertDialog alertDialog = popup.create();
		alertDialog.show();

	}

	// Creates an image view for the flipper and updates the zoom button
	private View addImageView(String url) {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.shape_img_bg);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setPadding(8, 8, 8, 8);

		// Zoom visibility follows the URL just added. Because this runs once per image, the last
		// image decides the final state. The packaged placeholder has no "http", so it hides zoom.
		if(url.length()==0){
			zoom.setVisibility(View.GONE);
		}
		else{
			zoom.setVisibility(View.VISIBLE);
		}
		if(!url.contains("http")){
			zoom.setVisibility(View.GONE);
		}

		imageLoader.DisplayImage(url, R.drawable.inv_icon, imageView, 800);
		return imageView;
	}

	/**
	 * Touches that no child view consumes reach the activity and are passed to the gesture
	 * detector.
	 */
	public boolean onTouchEvent(MotionEvent touchevent) {
		if (touchevent == null) {
			return false;
		}
		return detector.onTouchEvent(touchevent);
	}

	/**
	 * A horizontal travel of more than 120 pixels counts as a swipe. For example, a fling from
	 * x=400 to x=250 travels 150 to the left and calls moveNext; from 250 to 400 it calls
	 * movePrevious.
	 */
	public boolean onFling(android.view.MotionEvent e1,
			android.view.MotionEvent e2, float velocityX, float velocityY) {

		if (e1.getX() - e2.getX() > 120) {
			moveNext();
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			movePrevious();
			return true;
		}

		return false;

	}

	/*
	 * some methods for the GestureDetector
	 */
	public boolean onDown(MotionEvent arg0) {

		return false;
	}

	public void onLongPress(MotionEvent arg0) {

	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return false;
	}

	public void onShowPress(MotionEvent arg0) {

	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * The animations are set before the bounds check, so they are reloaded even when no move
	 * happens. With count 3, calls go 0 to 1, which shows the left arrow, then 1 to 2, which
	 * equals count - 1 and hides the right arrow. A call at 2 leaves the index unchanged.
	 */
	public void moveNext() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.left_out));

		// checks if we are at the last view, if it is, do not move next
		if ((count - 1) > swiped) {
			flipper.showNext();
			swiped++; // increment the position we're at
		}
		if(swiped!=0){
			left.setVisibility(View.VISIBLE);
		}
		// if we reached the last view, display images but hide the right arrow
		if ((count - 1) == swiped) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
		}
	}

	/**
	 * Steps back only when not at index 0. The right arrow is made visible on every call, and the
	 * left arrow is hidden once index 0 is reached.
	 */
	public void movePrevious() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.right_out));

		// checks if we are at the first view, if it is, do not move previous
		if (swiped != 0) {
			flipper.showPrevious();
			swiped--; // decrement the position we're at
		}
		right.setVisibility(View.VISIBLE);
		if(swiped==0){
			left.setVisibility(View.GONE);
		}

	}
	/**
	 * Dispatches on the clicked view's id. The section headers and their arrow buttons share the
	 * same toggle logic, so tapping any of them toggles that section.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		// There are three paths when CALL_PHONE is not granted. If the system wants a rationale,
		// the permission is requested again. If the stored flag shows an earlier request and no
		// rationale is offered, which is how a permanent refusal looks, a dialog sends the user to
		// app settings. Otherwise this is the first request, so it is made and the flag is saved.
		case R.id.callSeller:
			if (ContextCompat.checkSelfPermission(InventoryCarDetails.this,
					android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(InventoryCarDetails.this,
						android.Manifest.permission.CALL_PHONE)) {
					ActivityCompat.requestPermissions(InventoryCarDetails.this,
							new String[]{android.Manifest.permission.CALL_PHONE},
							CALL_PERMISISON_CODE);
				} else {

					if(call_sharedPreferences.getBoolean("call_perission", false)){
						Utils.showMessageOKCancel(InventoryCarDetails.this,
								"Enable Call permission manually. Please turn on permissions at [App Info] > [Permissions]",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openAppSettings();
							}
						});
					}else {
						ActivityCompat.requestPermissions(InventoryCarDetails.this,
								new String[]{android.Manifest.permission.CALL_PHONE},
								CALL_PERMISISON_CODE);
						SharedPreferences.Editor editor = call_sharedPreferences.edit();
						editor.putBoolean("call_perission",true);
						editor.apply();
					}

				}

			} else {
				CallPermissionGranted = true;
				callAction();
			}
			break;
		case R.id.requestInfo:
			try {
				// A user id of 0 means no profile is stored, so the profile prompt is shown
				// instead of sending.
				userId = SharedDataUtils.getPreferences(this, "user_id", 0);
				if (userId == 0) {

					createUSerProfileInfo();

				} else {

					progress = new Progress(this);
					// The progress dialog is dismissed on each exit: no connection, a thrown
					// exception, a success or failure response, and a Volley error.
					pDialog = progress.showProgress();
					if (DealershipApplication.isConnection(this)) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("webservice", DealershipApplication.INV_REQUEST_INFO);
							jsonObject
									.put("cMake", jb.getString("c_make"));
							jsonObject
									.put("SModel", jb.getString("s_model"));
							jsonObject.put("stockNo",
									jb.getString("stock_number"));
							jsonObject.put("year", jb.getString("year"));
							Calendar c = Calendar.getInstance();
							int year = c.get(Calendar.YEAR);
							// Calendar months are zero-based, hence the + 1. The parts are not
							// zero-padded, so month 3 and day 7 are written as 3 and 7, not 03 and
							// 07.
							int month = c.get(Calendar.MONTH) + 1;
							int day = c.get(Calendar.DAY_OF_MONTH);
							jsonObject.put("date", year + "-" + month + "-"
									+ day);
							user = DatabaseManager.getInstance(this)
									.getByUserId(userId);
							if (user != null) {
								if (userId != 0) { // i.e user is not guest
													// user...
									jsonObject.put("userId", userId);
									jsonObject.put("firstName",	user.getPersonal_profile_first_name());
									jsonObject.put("lastName", user.getPersonal_profile_last_name());
									jsonObject.put("phoneNumber",user.getPersonal_profile_mobile());
									jsonObject.put("email", user.getPersonal_profile_email());
								}
							}
							// Fixed text sent in place of a user-written message.
							jsonObject.put("additionalInfo","Customer requested for additional info");

							// The database name comes from the "firstSelecteddatabasename"
							// preference, not from inventoryDbName, and is appended unencoded. The
							// JSON payload is URL-encoded as UTF-8.
							String url = "https://uat.dealer-app.example/api/WebserviceMasterController.php"
									+ "?db_name="
									+ SharedDataUtils.getPreferences(this,
											"firstSelecteddatabasename", "")
									+ "&json=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

							// The JSON text is URL-encoded above; a space left in the database name
							// is percent-encoded here.
							url = url.replaceAll(" ", "%20");
							GsonRequest<OnlineBookingUrlResponse> myReq = new GsonRequest<OnlineBookingUrlResponse>(
									Request.Method.GET, url,
									OnlineBookingUrlResponse.class, null,
									new Response.Listener<OnlineBookingUrlResponse>() {

										@Override
										public void onResponse(OnlineBookingUrlResponse response) {
											// A result code of "0" means success; any other code
											// shows the generic failure toast.
											if (response.getResultCode().equals("0")) {
												progress.dismissProgress(pDialog);
												showThankyouRequestInfo();
											} else {
												progress.dismissProgress(pDialog);
												Toast.makeText(InventoryCarDetails.this,
														"SomethingWent Wrong!", Toast.LENGTH_LONG).show();
											}
										}
									},
									new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											Log.i("response", "error");
											if (error != null)
												progress.dismissProgress(pDialog);
											Toast.makeText(InventoryCarDetails.this,
													"SomethingWent Wrong!", Toast.LENGTH_LONG).show();
										}
									}, null);

							// The tag names this request in the application's shared queue.
							DealershipApplication.getInstance().addToRequestQueue(
									myReq, "Request Info Inventory");

						} catch (Exception e) {
							progress.dismissProgress(pDialog);
							e.printStackTrace();
						}

					} else {
						progress.dismissProgress(pDialog);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.scheduleInfo:
			// Same profile gate as request info: with no stored user id, only the profile prompt
			// appears.
			userId = SharedDataUtils.getPreferences(this, "user_id", 0);
			if (userId == 0) {

				createUSerProfileInfo();

			} else {


				progress = new Progress(this);
				pDialog = progress.showProgress();
				if (DealershipApplication.isConnection(this)) {
					stockNo = intent.getStringExtra("stockNo");
					String year = intent.getStringExtra("year");
					String make = intent.getStringExtra("make");
					Calendar c = Calendar.getInstance();
					int year1 = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH) + 1;
					int day = c.get(Calendar.DAY_OF_MONTH);
					String date = year1 + "-" + month + "-" + day;
					JSONObject jsonObject = new JSONObject();

					try {

						String model = jb.getString("s_model");
						// The service name is sent exactly as the server expects it, spelling
						// included.
						jsonObject.put("webservice", "SumbitInventoryTestDrive");
						jsonObject.put("userId", userId);
						jsonObject.put("stockNo",jb.getString("stock_number"));
						jsonObject.put("date", date);
						jsonObject.put("cMake",jb.getString("c_make"));
						jsonObject.put("SModel",jb.getString("s_model"));
						jsonObject.put("year", jb.getString("year"));

						String url = "https://uat.dealer-app.example/api/WebserviceMasterController.php"
								+ "?db_name="
								+ SharedDataUtils.getPreferences(this,
										"firstSelecteddatabasename", "")
								+ "&json=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

						// The JSON is already URL-encoded; this only percent-encodes spaces left
						// in the database name.
						url = url.replaceAll(" ", "%20");
						GsonRequest<OnlineBookingUrlResponse> myReq = new GsonRequest<OnlineBookingUrlResponse>(
								Request.Method.GET, url, OnlineBookingUrlResponse.class,
								null, new Response.Listener<OnlineBookingUrlResponse>() {

									@Override
									public void onResponse(OnlineBookingUrlResponse response) {
										if (response.getResultCode().equals("0")) {
											progress.dismissProgress(pDialog);
											showThankyou();
										} else {
											progress.dismissProgress(pDialog);
											Toast.makeText(InventoryCarDetails.this,
													"SomethingWent Wrong!", Toast.LENGTH_LONG).show();
										}
									}
								},
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										Log.i("response", "error");
										if (error != null)
											progress.dismissProgress(pDialog);
										Toast.makeText(InventoryCarDetails.this,
												"SomethingWent Wrong!", Toast.LENGTH_LONG).show();
									}
								}, null);

						DealershipApplication.getInstance().addToRequestQueue(
								myReq, "Test Drive Inventory");

					} catch (JSONException e) {
						progress.dismissProgress(pDialog);
						e.printStackTrace();
					} catch (Exception e) {
						progress.dismissProgress(pDialog);
						e.printStackTrace();
					}

				} else {
					progress.dismissProgress(pDialog);
				}
			}
			break;
		case R.id.back:
			// RESULT_CANCELED tells the caller that the user only went back.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.home:
			// Sets the "search" home flag before returning RESULT_OK, so the caller can tell a
			// home request apart from back.
			DealershipApplication.setHomeStatus("search",true);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.general_layout:
			// For example, with gen_info at 0 a tap shows the section and the up arrow, hides the
			// down arrow, and sets gen_info to 1. The next tap reverses all three.
			if (gen_info == 0) {
				generalInfoView.setVisibility(View.VISIBLE);
				general_imageup.setVisibility(View.VISIBLE);
				general_imagedown.setVisibility(View.GONE);
			} else if (gen_info == 1) {
				generalInfoView.setVisibility(View.GONE);
				general_imageup.setVisibility(View.GONE);
				general_imagedown.setVisibility(View.VISIBLE);
			}

			if (gen_info == 1) {
				gen_info = 0;
			} else if (gen_info == 0) {
				gen_info = 1;
			}
			break;
		case R.id.details_layout:
			// Same two-state toggle as the general section, driven by data_info.
			if (data_info == 0) {
				deailInfoView.setVisibility(View.VISIBLE);
				detail_imageup.setVisibility(View.VISIBLE);
				detail_imagedown.setVisibility(View.GONE);
			} else if (data_info == 1) {
				deailInfoView.setVisibility(View.GONE);
				detail_imageup.setVisibility(View.GONE);
				detail_imagedown.setVisibility(View.VISIBLE);
			}

			if (data_info == 1) {
				data_info = 0;
			} else if (data_info == 0) {
				data_info = 1;
			}
			break;
		case R.id.general_image_up:
			if (gen_info == 0) {
				generalInfoView.setVisibility(View.VISIBLE);
				general_imageup.setVisibility(View.VISIBLE);
				general_imagedown.setVisibility(View.GONE);
			} else if (gen_info == 1) {
				generalInfoView.setVisibility(View.GONE);
				general_imageup.setVisibility(View.GONE);
				general_imagedown.setVisibility(View.VISIBLE);
			}

			if (gen_info == 1) {
				gen_info = 0;
			} else if (gen_info == 0) {
				gen_info = 1;
			}
			break;
		case R.id.general_image_down:
			if (gen_info == 0) {
				generalInfoView.setVisibility(View.VISIBLE);
				general_imageup.setVisibility(View.VISIBLE);
				general_imagedown.setVisibility(View.GONE);
			} else if (gen_info == 1) {
				generalInfoView.setVisibility(View.GONE);
				general_imageup.setVisibility(View.GONE);
				general_imagedown.setVisibility(View.VISIBLE);
			}

			if (gen_info == 1) {
				gen_info = 0;
			} else if (gen_info == 0) {
				gen_info = 1;
			}
			break;
		case R.id.detail_image_up:
			if (data_info == 0) {
				deailInfoView.setVisibility(View.VISIBLE);
				detail_imageup.setVisibility(View.VISIBLE);
				detail_imagedown.setVisibility(View.GONE);
			} else if (data_info == 1) {
				deailInfoView.setVisibility(View.GONE);
				detail_imageup.setVisibility(View.GONE);
				detail_imagedown.setVisibility(View.VISIBLE);
			}

			if (data_info == 1) {
				data_info = 0;
			} else if (data_info == 0) {
				data_info = 1;
			}
			break;
		case R.id.detail_image_down:
			if (data_info == 0) {
				deailInfoView.setVisibility(View.VISIBLE);
				detail_imageup.setVisibility(View.VISIBLE);
				detail_imagedown.setVisibility(View.GONE);
			} else if (data_info == 1) {
				deailInfoView.setVisibility(View.GONE);
				detail_imageup.setVisibility(View.GONE);
				detail_imagedown.setVisibility(View.VISIBLE);
			}

			if (data_info == 1) {
				data_info = 0;
			} else if (data_info == 0) {
				data_info = 1;
			}
			break;
		case R.id.leftArrow:
			movePrevious();
			break;

		case R.id.rightArrow:
			moveNext();
			break;
		case R.id.zoom:
			Intent i = new Intent(this, ImageViewer.class);
			try {
				// swiped indexes jbImage in step with the flipper. A null URL falls back to
				// commonImageURL, which holds the last URL assigned while loading. If there is no
				// entry at that index, the exception is caught and the viewer still opens, without
				// the image and title extras.
				JSONObject jobj=new JSONObject(jbImage.getString(swiped));
				String img = jobj.getString("imageURL");
				if(img != null) {
					if (!img.equalsIgnoreCase("null")) {
						i.putExtra("image", jobj.getString("imageURL"));
					} else {
						i.putExtra("image", commonImageURL);
					}
				}else {
					i.putExtra("image", commonImageURL);
				}
				i.putExtra("title", jb.getString("year")+ " " +jb.getString("c_make")+ " " +jb.getString("s_model"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Request code 111 is matched in onActivityResult.
			startActivityForResult(i, 111);
			break;
		default:
			break;

		}
	}
	/**
	 * Opens this app's page in system settings so the user can grant CALL_PHONE by hand after a
	 * permanent refusal.
	 */
	public void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Dials only when the first result is CALL_PHONE and granted. A denial does nothing here; the
	 * next tap on call seller goes through the flag logic again.
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case CALL_PERMISISON_CODE:
				if (permissions.length > 0 && grantResults.length > 0
						&& permissions[0].equals(Manifest.permission.CALL_PHONE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callAction();
				}
		}
	}

	/**
	 * Places the call straight away with ACTION_CALL, which needs CALL_PHONE. The check returns
	 * without calling when the permission is missing.
	 */
	private void callAction() {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + callSellerContactNo));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);

    }

	/**
	 * Uses the AppCompat dialog. Create opens the profile screen without waiting for a result, and
	 * the next tap on request info or test drive reads user_id again.
	 */
	public void createUSerProfileInfo(){

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
		builder.setTitle("Welcome!").setMessage("Please create your user profile in order to continue.");
		builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(InventoryCarDetails.this,
						UserProfileActivity.class);
				startActivity(intent);
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		androidx.appcompat.app.AlertDialog dialog = builder.create();
		dialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When the image viewer returns RESULT_OK, this screen closes too and passes RESULT_OK
		// back to its own caller.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Analytic events are cleared both here and on back press.
		DealershipApplication.clearAnalyticEvents();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvents();
		super.onBackPressed();
	}

	@Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Copies the current configuration and forces fontScale to 1.0, so the system font-size
        // setting does not scale this screen's text; for example, a user scale of 1.3 renders at
        // 1.0. The override is applied only on API 17 and later.
        Configuration next = new Configuration(newBase.getResources().getConfiguration());
        next.fontScale = 1.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(next);
        }
    }

}

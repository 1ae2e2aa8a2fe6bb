/*
 * Holds the app's shared constants in one class that other code cannot instantiate: a base request
 * address and path pieces, header parts, preference, bundle and JSON keys, screen labels,
 * user-facing texts and small int codes. Every field is a public static final compile-time
 * constant, so Java copies its value into each class that reads it, and a changed value takes
 * effect only in classes that are compiled again. Several fields hold the same string, and such
 * fields reach the same entry wherever they serve as keys.
 */
package com.calnotro.hartnissan.utils;

import android.util.Log;

public class Constants {

    /**
     * Private, so no other class can create an instance; the log line would run only if this class
     * created one itself, which it does not.
     */
    private Constants() {
        Log.i("Constants", "Constructor");
    }

    /**
     * Ends without a slash while SEARCH_URL starts with '/', so API_URL + SEARCH_URL + "abc" +
     * SEARCH_MODEL + "def" joins into <API_URL>/api/v1?action=getInventoryAll&cmake=abc&smodel=def
     * with exactly one separator.
     */
    public static final String API_URL = "https://backend.example";

	public static final String YOUR_TUBE_URL = "http://img.youtube.com/vi/Hxy8BZGQ5Jo/0.jpg";
    
    /**
     * Negative, so it differs from every other int code in this class, all of which are zero or
     * positive.
     */
    public static final int CASE_HOME = -1;
    
    public static final String MY_PREF_DEALER_ID = "my_pref_dealer_id";

    public static final float BUTTON_RADIOUS = 10f;

    public static final int FRAGMENT_DELAY = 300;

    //Category Status
    public static final String CATEGORY_SERVICE = "Service";
    public static final String CATEGORY_PARTS = "Parts";
    public static final String CATEGORY_SALES = "Sales";
    public static final String OTHERS = "Others";

    //Database Name
    public static final String DB = "db";
    /**
     * Has the same text as the folder that DownloadImage creates under external storage, but
     * DownloadImage writes that folder name as its own literal, so changing this value does not
     * move the folder.
     */
    public static final String DBNAME = "pulse";

    //Alert
    public static final String NOTHING_SELECTED = "Nothing to be selected";
    public static final String ALERT_CANCEL = "Cancel";

    /**
     * Each permission has a plain key and a distinct key ending in _pref, and contacts has two
     * more. All these values differ, so no two select the same entry, and respelling any value
     * stops lookups from finding data stored under the present string.
     */
    public static final String CONTACTS_PERMISSION = "contacts_perission";
    public static final String CONTACTS_PERMISSION_PREF = "contacts_perission_pref";
    public static final String CONTACT_PREF = "contact_pref";
    public static final String CONTACT_PER_PREF = "contactperpref";

    public static final String CAMERA_PERMISSION = "camera_perission";
    public static final String CAMERA_PERMISSION_PREF = "camera_perission_pref";

    public static final String CALL_PERMISSION = "call_perission";
    public static final String CALL_PERMISSION_PREF = "call_perission_pref";

    public static final String LOCATION_PERMISSION = "location_perission";
    public static final String LOCATION_PERMISSION_PREF = "location_perission_pref";

    public static final String LOCATION_BOOL = "location_bool";

    public static final String LAT_PERMISSION = "lat_perission";
    public static final String LAT_PERMISSION_PREF = "lat_perission_pref";

    public static final String PN_DB_NAME_PREF = "pn_db_name_pref";

    public static final String LNG_PERMISSION = "lng_perission";
    public static final String LNG_PERMISSION_PREF = "lng_perission_pref";

    //Webview Activity
    public static final String WEB_URL = "url";

    // All Screen Names
    public static final String SCREEN_HOME = "Home Screen";
    /**
     * The labels are all distinct and use mixed case, such as "DEALS LIST Screen"; String.equals
     * is case-sensitive, so a label typed with other casing matches none of them.
     */
    public static final String SCREEN_INVENTORY = "Used Cars Screen";
    public static final String SCREEN_DEALS = "Deals Screen";
    public static final String SCREEN_NEWS = "News Screen";
    public static final String SCREEN_TOOLS = "Tools Screen";
    public static final String SCREEN_VEHICLE_FORM = "New Vehicle Screen";
    public static final String SCREEN_APPOINMENT = "Appointment Screen";
    public static final String SCREEN_ONLINE_BOOKING="Online Booking Screen";
    public static final String SCREEN_LOCATION = "Location Screen";
    public static final String SCREEN_DEALS_LIST = "DEALS LIST Screen";
    public static final String SCREEN_DEALS_DETAIL = "DEALS Detail Screen";
    public static final String SCREEN_PARKING_MARKER = "Parking Marker Screen";
    public static final String SCREEN_NEWS_DETAIL = "News Detail Screen";
    public static final String SCREEN_FEEDBACK = "Feedback Screen";
    public static final String SCREEN_TEAM = "Team Screen";
    public static final String SCREEN_ACCOUNT_INFO = "Account Info Screen";
    public static final String SCREEN_DRIVER_INFO = "Driver Info Screen";
    public static final String SCREEN_VEHICLE_INFO = "Vehicle Info Screen";
	public static final String SCREEN_Insurance_INFO = "Insurance Info Screen";
    public static final String SCREEN_QR_SCANNER = "QR SCANNER Screen";
    public static final String SCREEN_INFO = "Info Screen";
    public static final String SCREEN_SERVICE = "Service Screen";
    public static final String SCREEN_COLLISION_REPORT = "Collision Report Screen";
    public static final String SCREEN_MY_VEHICLE_QUOTE = "My Vehicle Quote Screen";
    public static final String SCREEN_REFERRAL = "Referral Screen";
    public static final String SCREEN_INVENTORY_LIST = "Inventory List Screen";
    public static final String SCREEN_INVENTORY_DETAIL = "Inventory DETAIL Screen";
    public static final String SCREEN_REWARDS = "Rewards Screen";
    public static final String SCREEN_CUSTOMIZE = "Customize Screen";
    public static final String SCREEN_LOGIN = "Initial Login Screen";
    public static final String SCREEN_BARCODE = "Barcode Screen";
    public static final String SCREEN_ONLINE_REWARDS = "Online Rewards Screen";
    public static final String SCREEN_CALCULATOR = "Calculator Screen";
    public static final String SCREEN_ROADSIDE = "Road Side Screen";

    public static final String SCREEN_FACEBOOK = "Facebook Screen";
    public static final String SCREEN_INSTA = "Instagram Screen";
    public static final String SCREEN_TWITTER = "Twitter Screen";

    public static final String PUSH_NOTIFI_DEALS_DETAIL_SCREEN = "Push Notification Deal Detail Screen";

    //Shared preferences
    public static final String NOTIFICATION_RECEIVED = "notification_received";

    //Others
    public static final String SEARCH_MODEL = "&smodel=";

    //Deal list tags
    public static final String DEAL = "deal";
    public static final String DEALS = "deals";
    public static final String DEAL_ID = "dealId";
    /**
     * "type" is also the value of APPOINTMENT_TYPE, NEWS_TYPE, NOTIFICATION_TYPE and SERVICE_TYPE,
     * and "name" on the next line equals NEWS_NAME, APPOINTMENT_NAME and SERVICE_NAME, so a lookup
     * gives the same result whichever of these constants is passed.
     */
    public static final String DEAL_TYPE = "type";
    public static final String DEAL_NAME = "name";
    public static final String DEAL_VALID = "dealvalidto";
    public static final String DEALER_ID = "dealerid";
    /**
     * DEALER_ID, DEALER_ID_PREF and MY_PREF_DEALER_ID are three different strings, so a value
     * stored under one of them cannot be read back with another.
     */
    public static final String DEALER_ID_PREF = "dealer_id_pref";

    //To add search condition
    public static final String SEARCH_URL = "/api/v1?action=getInventoryAll&cmake=";

    //vehicle
    public static final String YEAR = "year";
    /**
     * YEAR, MODEL and MAKE hold the same strings as the lowercase year, make and model fields
     * further down, so either set addresses the same keys.
     */
    public static final String MODEL = "model";
    public static final String MAKE = "make";

    //GEOFENCE STORED TAGS
    public static final String STORE_LATITUDE = "storelat";
    public static final String STORE_LONGITUDE = "storelong";

    /**
     * Differs from PREF_LICE_HEAD ("License Info") in spelling, case and separator, so the two
     * never name the same entry.
     */
    public static final String SHARED_PREFERENCE = "Licence_info";

    public static final String GEOFENCE_BOOLEAN_VALUE = "geofenceboolvalue";
    public static final String GEOFENCE_FINAL_DEAL_DESC = "geofence_finaldesc";
    public static final String GEOFENCE_FINAL_DEAL_VALIDFROM = "geofence_deal_validfrom";
    public static final String GEOFENCE_FINAL_DEAL_VALIDTO = "geofence_deal_validto";
    public static final String GEOFENCE_FINAL_DEAL_COMMENTS = "geofence_deal_comments";
    public static final String GEOFENCE_FINAL_DEAL_ID = "geofence_final_dealid";
    public static final String GEOFENCE_WEBSITE_NAME = "geo_website_name";
    /**
     * Holds the same string as GEO_DEAL_ID, so wherever both are used as keys, a write through one
     * overwrites the value read through the other.
     */
    public static final String GEO_DEAL_DATE = "geofence_dealid";

    /**
     * Gives a number key and a mailid key for each of the three categories Parts, Service and
     * Sales, six distinct keys in all.
     */
    public static final String GEOFENCE_DEAL_PARTS_NUMBER = "geodeal_parts_number";
    public static final String GEOFENCE_DEAL_PARTS_EMAIL = "geodeal_parts_mailid";
    public static final String GEOFENCE_DEAL_SERVICE_NUMBER = "geodeal_service_number";
    public static final String GEOFENCE_DEAL_SERVICE_EMAIL = "geodeal_service_mailid";
    public static final String GEOFENCE_DEAL_SALES_NUMBER = "geodeal_sales_number";
    public static final String GEOFENCE_DEAL_SALES_EMAIL = "geodeal_sales_mailid";

    public static final String INVENTORY_ID = "inventory_id";
    public static final String INVENTORY_DB_NAME = "inventory_db_name";
    public static final String INVENTORY_WEB = "inventory_web";
    public static final String INVENTORY_MAKE = "inventory_make";
    public static final String INVENTORY_YEAR = "inventory_year";

    
    //Alert
    public static final String TEXT_CHOOSE_ONE = "Choose One";
    public static final String TEXT_CHOOSE = "Choose";
    public static final String TEXT_CLEAR = "Clear";
    

    /**
     * These action strings differ from DAILY_JOB__CLEAR_GEO_UNIQUE_ID
     * ("action.periodic_job.geo_id_clear"), so an exact comparison against one never matches the
     * other.
     */
    public static final String ACTION_GEO_API_CALL = "action.periodic_job.geo_api_call";
    public static final String ACTION_CLEAR_GEO_ID = "action.periodic_job.clear_geo_id";
    public static final String SPLASH_IMAGE = "splash_image";
    public static final String BACKGROUND_IMAGE = "background_image";
    public static final String FIRST_PAGE_IMAGE = "first_pageimage";
    public static final String PREFERENCE_NAME = "twitter_oauth";
    /**
     * Equals PREF_KEY_TOKEN, so the extra key and the preference key for the OAuth token are the
     * same string.
     */
    public static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
    public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
    public static final String IEXTRA_AUTH_URL = "auth_url";
    public static final String PREF_TWITTER_LOGIN_STATUS = "login_status";
    public static final String PREF_SERVER_FLAG = "server_flag";
    public static final String PREF_KEY_SECRET = "oauth_token_secret";
    public static final String PREF_KEY_TOKEN = "oauth_token";
    /**
     * Parsed with android.net.Uri, this gives the scheme "oauth" and the host "pulseservices".
     */
    public static final String CALLBACK_URL = "oauth://pulseservices";
    public static final String PREF_ICON_SHAPE = "icon_shape";
    public static final String PREF_SPLASH_IMG = "splash_img";
    public static final String PREF_BACKGROUND_IMG = "background_img";
    public static final String NOTIFICATION_DATA = "notification_data";
    public static final String PREF_BG_COLOR = "bg_color";
    public static final String MY_TOKEN_PREFS_NAME = "pushtokenpref";
    public static final String PREF_NOTIFICATION_TOKEN = "notification_token";

    public static final String NOTIFICATION_DISPLAY_MESSAGE = "message";

    public static final String PROFILE_TOKEN = "personal_profile_token";
    /**
     * Unlike the other profile keys, this one has no "personal_profile_" prefix.
     */
    public static final String PROFILE_PASS = "password";
    public static final String PROFILE_EMAIL = "personal_profile_email";
    public static final String PROFILE_POSTAL_CODE = "personal_profile_postal_code";
    public static final String PROFILE_STAFF = "personal_profile_staff";
    public static final String PROFILE_ACTIVE = "personal_profile_active";
    public static final String PROFILE_MOBILE_NO = "personal_profile_mobile";
    public static final String PROFILE_FIRST_NAME = "personal_profile_first_name";
    public static final String PROFILE_LAST_NAME = "personal_profile_last_name";
    public static final String PROFILE_ADDRESS = "personal_profile_address";
    public static final String PROFILE_REFERRAL = "personal_profile_referral";

    //Customise Design Default values
    public static final String BASICINFO_TYPE_BASIC = "basic";
    public static final String BASICINFO_TYPE_DESIGN = "design";
    public static final String BASICINFO_TYPE_ADVANCE = "advance";

    public static final String PREF_BASIC_INFO = "basic_all_info";
    public static final String PREF_HEADER_COLOR = "header_color";
    public static final String PREF_HEADER_TEXT_COLOR = "header_text_color";
    public static final String PREF_DRAWER_BG_COLOR = "drawer_bg_color";
    public static final String PREF_DRAWER_TEXT_COLOR = "drawer_text_color";
    public static final String PREF_SHAPE_TEXT_COLOR = "shape_text_color";
    public static final String PREF_SELECT_MENU = "select_menus";

    public static final String PUSH_NOTIFICATION_FLAG = "push_noti";

    /**
     * Same string as PAYMENT_USER_ID, so both constants name one key.
     */
    public static final String PREF_USER_ID = "user_id";
    public static final String PREF_DEALER_ICON_URL = "dealer_icon_url";
    public static final String PREF_TWITTER_SECRET = "access_secret";
    public static final String PREF_TWITTER_ACCESS_TOKEN = "access_token";
    public static final String PREF_ACCESS_TOKEN = "access_token_app";

    public static final String PREF_USER_F_NAME="user_fname";
    /**
     * Equals the lowercase email field, and PREF_TWIT_URL on the next line equals TWITTER_URL.
     * PREF_FB_URL ("facebook_url") and FACEBOOK_URL ("fb_url") are different strings, so they are
     * not interchangeable.
     */
    public static final String PREF_USER_EMAIL ="email";
    public static final String PREF_TWIT_URL ="twitter_url";
    public static final String PREF_FB_URL ="facebook_url";
    public static final String PREF_ADDRESS = "parking_address";
    public static final String PREF_COLLISION_CENTER = "collision_center_email";

    public static final String HOME_SCREEN_SUB_LOGO_NAME = "home_screen_sub_logo_name";
    public static final String OEM_LOGO = "oem_apps";

    public static final String geofence_pushviewedCustomerID = "geofence_pushviewedcustomerid";
    public static final String pushviewedCustomerID = "pushviewedcustomerid";
    /**
     * These keys contain a space and capitals, and a lookup must reproduce them exactly.
     */
    public static final String KEY_GEOFENCE_LAT ="GEOFENCE LATITUDE";
    public static final String KEY_GEOFENCE_LON ="GEOFENCE LONGITUDE";
    /**
     * PREF_PN_DB, PN_DB_NAME_PREF and PUSH_NOTIFICATION_DATABASE_NAME are three distinct keys.
     */
    public static final String PREF_PN_DB = "pn_db";
    public static final String PUSH_HOME = "push_home";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String USER_LATITUDE = "user_lat";
    public static final String USER_LONGITUDE = "user_long";
    public static final String NEWS = "news";
    public static final String FACEBOOK_URL = "fb_url";
    public static final String FBCHECK_FLAG = "fb_check";
    public static final String TWITTCHECK_FLAG = "twit_check";
    public static final String RADIUS = "radius";
    public static final String NEWS_HEADER = "header";
    public static final String NEWS_NAME = "name";
    public static final String NEWS_TYPE = "type";
    public static final String DATABASE_NAME ="databasename";
    public static final String CURRENT_SELECTED_DATABASE_NAME ="currentdatabasename";
    public static final String FIRSTSELECTED_DEALERDBNAME ="firstSelecteddatabasename";
    public static final String API_RESPONSE = "response";
    /**
     * The five image keys differ only in their final digit, so "collision_image" + i for i from 1
     * to 5 builds the same five strings.
     */
    public static final String TEXT_COLLISION_IMAGE1 ="collision_image1";
    public static final String TEXT_COLLISION_IMAGE2 ="collision_image2";
    public static final String TEXT_COLLISION_IMAGE3 ="collision_image3";
    public static final String TEXT_COLLISION_IMAGE4 ="collision_image4";
    public static final String TEXT_COLLISION_IMAGE5 ="collision_image5";
    public static final String TEXT_COLLISION_WEATHER ="collision_weather";
    public static final String TEXT_COLLISION_DESCRIPTION ="collision_description";
    public static final String TEXT_COLLISION_VEHICLE ="collision_vehicle";
    public static final String TEXT_COLLISION_DATE_TIME ="collision_date_time";
     public static final String TEXT_COLLISION_ADDRESS ="collision_address";
    public static final String PUSH_NOTIFICATION_DATABASE_NAME = "pushnotificationdatabasename";
    public static final String TEXT_COLLISION_VALUE ="collision_value";

    /**
     * See GEO_DEAL_DATE, which holds this same value.
     */
    public static final String GEO_DEAL_ID = "geofence_dealid";
    public static final String GEO_STORE_DB_NAME = "geostore_dbname";

    public static final String CARSTAR_URL_LINK = "carstar_url_link";
    public static final String OEM_URL_LINK = "oem_url_link";
    public static final String ONLINE_BOOKING_URL="online_appointment_booking_url";


    public static final String OEM_NAME = "oem_name";
    public static final String OEM_LOGO_NAME = "oem_logo_name";

    public static final String COLLISION_ID = "CollisionID";

    public static final String DAILY_JOB = "daily_job";
    public static final String DAILY_BASIC_SYNC = "daily_basic_info_sync";
    public static final String DAILY_DEALER_SYNC ="daily_dealer_sync";
    public static final String DAILY_JOB_GEO_API_CALL ="daily_job_geo_api_call";
    public static final String DAILY_JOB__CLEAR_GEO_UNIQUE_ID ="action.periodic_job.geo_id_clear";

    /**
     * These int codes overlap with the codes of other groups: 3 is also VEHICLE_ALLOWED,
     * COLLISION_ALLOWED, TAG_LICENCE_ADD and NUMBER_ONLY, so a switch on a bare int cannot tell
     * the groups apart.
     */
    public static final int LICENCE_PROFILE = 1;
    public static final int LICENCE_PLATE = 2;
    public static final int LICENCE_ALLOWED = 3;

    public static final int VEHICLE_ALLOWED = 3;
    public static final int COLLISION_ALLOWED = 3;

    /**
     * Reuses the values 1 to 3 of LICENCE_PROFILE, LICENCE_PLATE and LICENCE_ALLOWED.
     */
    public static final int TAG_LICENCE_HEADER = 1;
    public static final int TAG_LICENCE_LIST = 2;
    public static final int TAG_LICENCE_ADD = 3;

    public static final String PREF_ROAD_ASSIS_NO = "road_asis_no";
    public static final String PREF_STOCK_NUMBER = "stock_number";

    public static final String PAYMENT_NOTIFICATION = "payment_notification";
    public static final String PAYMENT_ITEM_ID = "payment_id";
    public static final String PAYMENT_AMOUNT = "a";
    public static final String PAYMENT_TITLE = "t";
    public static final String PAYMENT_DATE = "d";
    public static final String PAYMENT_STATUS = "s";
    public static final String PAYMENT_USER_ID = "user_id";
    /**
     * "id" is also NOTIFICATION_ID, APPOINTMENT_ID and SERVICE_ID, and PAYMENT_USER_ID above
     * equals PREF_USER_ID.
     */
    public static final String PAYMENT_ID = "id";

    public static final String PREF_LICE_HEAD = "License Info";
    public static final String FLAGFOR_FORDOFLINCOLN="flagfor_fordoflincoln";
    public static final String FLAGVALUE ="flagvalue";
    public static final String forceupdatebooleanvalue ="forceupdatebooleanvalue";
    public static final String webview_popup_boolvalue ="webview_popup_boolvalue";
    public static final String latestappversionname="latestappversionname";

    public static final String TWITTER_URL = "twitter_url";


    /**
     * Ends in '#', so appending a number gives a title: COLLISION_REPORT + 7 yields "Collision
     * Report #7".
     */
    public static final String COLLISION_REPORT = "Collision Report #";

    public static final String BOOL = "false_login";
    public static final String BARCODE = "barcode";
    public static final String CARSTAR_LAT = "carstar_lat";
    public static final String CARSTAR_LONG = "carstar_long";

    //API Parameters
    public static final String API_NEWS_CATEGORY = "news_category";

    // menu Push Notifications Tracking
    public static final String APPOINTMENT_TYPE = "type";


//Field validation
    public static final int VALIDATE_ALPHA_NUM = 0;
    /**
     * The three validation codes are 0, 2 and 3, so a code of 1 matches none of them.
     */
    public static final int VALIDATE_EMAIL =2 ;
    public static final int NUMBER_ONLY = 3;

    public static final String SALESPERSON = "salesperson";

    public static final String SALESPERSONPOSITION = "salespersonposition";
    public static final String SALESPERSONN = "salespersonn";
    public static final String LAST_SELECTED_POSITION = "last_selected_position";

    public static final String APPOINTMENT_NAME="name";
    public static final String APPOINTMENT_ID="id";
    public static final String VEHICLE_TYPE = "vehicleType";

    //API Settings
    public static final String API_HEADER = "Authorization";
    /**
     * The trailing space lets the token follow directly: API_BEARER + "t1" gives "Bearer t1",
     * which is sent under the header name API_HEADER.
     */
    public static final String API_BEARER = "Bearer ";
    public static final String API_SETUP = "Setup";
    /**
     * This is a string, not a boolean. It must be compared with equals, and
     * Boolean.parseBoolean(BOOL_SETUP) returns true.
     */
    public static final String BOOL_SETUP = "true";

    //Shapes for Design
    public static final String shape="square";

    public static final String GEOFENCE_UNIQUE_ID ="geofence_unique_id";
    public static final String TRIGGERED_GEOFENCE_UNIQUE_ID ="triggered_geofence_unique_id";

    /**
     * Both labels end in ":  ", so a date appended to either one is preceded by two spaces; for
     * example, validFrom + "d" gives "Valid From  :  d".
     */
    public static final String validFrom = "Valid From  :  ";
    public static final String validTo = "Valid To       :  ";

    public static final String date="date";


    //Notification Keys
    public static final String NOTIFICATION_ID = "id";
    public static final String NOTIFICATION_SUBJECT= "subject";
    public static final String NOTIFICATION_TYPE = "type";


    public static final String API_VOLLEY_ERROR = "error";
    public static final String API_NETWORK_ISSUE = "Network issue please try after some time";

    //Login screen social Info
    public static final String PROFILEBOOL ="false_profile_status";
    public static final String PROFILE_PUSHNOTIFICATION_FLAG="personal_profile_push_notification_flag";

    public static final String fname = "fname";
    public static final String lname="lname";
    public static final String FIRSTNAME = "firstname";
    public static final String LASTNAME = "lastname";
    public static final String email = "email";
    public static final String location="location";

    public static final String phoneno = "phoneNumber";
    public static final String year = "year";
    public static final String make = "make";
    public static final String model = "model";
    public static final String mileage = "mileage";


    /**
     * Same string as TEXT_USER_ID1. TEXT_USER_ID2 ("userid") differs only in case, so an exact key
     * match tells them apart.
     */
    public static final String profileId = "userId";

    //API Methods
    public static final String USER_PROFILE = "user profile function";
    /**
     * These method labels contain spaces, so they are plain text and not identifiers.
     */
    public static final String VECHILE_PROFILE = "vechile profile function";

//Collision
    public static final String TEXT_USER_ID1="userId";
   public static final  String TEXT_USER_ID2 = "userid";

    public static final String EXCEPTION = "Exception";


    public static final String LOCATION_NAME = "locationname";
    public static final String INSTANT = "instant";

    public static final String TEXT_SUNNY = "Sunny";

    //Collision
    public static final String TEXT_CONTENT = "content";
    public static final String TEXT_IMAGE_URL = "imageUrl";

 // appointment reminder
    public static final String SERVICE_REMINDER = "Service Reminder";
    public static final String APPOINTMENT_REMINDER = "Appointment Reminder";
    public static final String FAVOURITE = "Favourite";

    public static final String SERVICE_ID = "id";
    public static final String SERVICE_NAME = "name";
    public static final String SERVICE_TYPE ="type";

    //Mail
    public static final String INFO_MAIL = "mailto";
    /**
     * INFO_MAIL holds the scheme name "mailto" without the colon, so a mail URI needs "mailto" +
     * ":" + address; this line is plain chooser title text.
     */
    public static final String INFO_SEND_EMAIL = "Send email...";
}

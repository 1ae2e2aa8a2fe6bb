/*
 * Parses a dealer-information JSON response and copies it into four database tables and into
 * preferences. parseServerResponse takes the application context from DealershipApplication and
 * checks resultCode. For each "getinfo" element that has an "Id", it clears the basicinfo,
 * hoursofoperation, additionalinfo and staff tables, then refills them in that order, saving
 * contact numbers and links to preferences along the way. Phone numbers pass through getValidNo.
 * Staff photos are fetched by DownloadImageTask and saved to a hidden cache folder after the
 * download, with isInsideDirectory checked before each staff-image delete and write. Values are
 * held in instance fields that each loop pass overwrites.
 */
package com.calnotro.hartnissan.Widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsertBasicDetails
{
    private String dealerName = "";
    private String id;
    private String physicalAddress = "";
    private String website = "";
    private String privacyPolicyLink = "";
    private String collisionCenterNo;
    private String collisionCenterEmail;
    private String facebookURL;
    private String twitterURL;
    private String serviceNo = "";
    private String salesNo = "";
    private String partsNo = "";
    private String serviceEmail = "";
    private String salesEmail = "";
    private String partsEmail = "";
    private String reqEmailQuote = "";
    private String reqEmailService = "";
    private String reqEmailFeedback = "";
    private String roadsideAssistanceNo = "";
    private String roadsideAssistanceDescription = "";
    private String appContactFirstName = "";
    private String appContactLastName = "";
    private String appContactPhone = "";
    private String appContactEmail = "";
    private String scheduleAppLink = "";
    private String hoursOfOppMonday;
    private String hoursOfOppTuesday;
    private String hoursOfOppWednesday;
    private String hoursOfOppThursday;
    private String hoursOfOppFriday;
    private String hoursOfOppSaturday;
    private String hoursOfOppSunday;
    /**
     * Set from DealershipApplication at the start of every parse and also read by
     * DownloadImageTask when it saves an image; tasks are only started from inside the parse,
     * after this is set.
     */
    private Context miContext;

    private String staffID;
    private String staffType;
    private String staffName;
    private String staffDesignation;
    private String staffEmail;
    private String staffPhoneNo;
    private String staffImage;


    /**
     * Key of the current hours-of-operation entry, taken from its "type"; the existence check for
     * that table uses this value rather than the dealer id.
     */
    private String type;

    private static final String TAG = "Initial API Call";
    private String dealerDescription = "";
    private String dealerTagLine = "";


    /**
     * Does nothing when the application context is null, the response is null or empty, resultCode
     * is absent or not "0" (case ignored), or "getinfo" is missing or empty. Every key read with
     * getString must be present: a missing key throws JSONException, which the outer catch prints,
     * ending the parse at that point and leaving whatever tables and preferences were already
     * written.
     */
    public void parseServerResponse(String response){

        try{

            miContext = DealershipApplication.miContext;

            if(miContext != null) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    if( jsonObject.has("resultCode") &&
                            jsonObject.getString("resultCode").equalsIgnoreCase("0")) {

                        // Insert Basic Details
                        if (jsonObject.has("getinfo")) {
                            JSONArray jsonBasicInfo = jsonObject.getJSONArray("getinfo");

                            if (jsonBasicInfo != null && jsonBasicInfo.length() > 0) {

                                // Each element with an Id clears all four tables again, so with
                                // several such elements only the last one's rows remain, and its
                                // values overwrite the preferences too.
                                for (int i = 0; i < jsonBasicInfo.length(); i++) {

                                    JSONObject jObject = jsonBasicInfo.getJSONObject(i);


                                    if (jObject.has("Id")) {

                                        // Clearing before refilling removes staff and hour rows
                                        // that the new response no longer lists; the getStatus
                                        // checks below then choose between insert and update for
                                        // each row.
                                        DatabaseHelper.deleteEntireRowOfTable("basicinfo");
                                        DatabaseHelper.deleteEntireRowOfTable("hoursofoperation");
                                        DatabaseHelper.deleteEntireRowOfTable("additionalinfo");
                                        DatabaseHelper.deleteEntireRowOfTable("staff");

                                        id = jObject.getString("Id").toString();
                                        dealerName = jObject.getString("dealername").toString();

                                        // Published app-wide straight away, so the name stays set
                                        // even if a later required key is missing and the parse
                                        // stops.
                                        DealershipApplication.setDealerName(dealerName);
                                        physicalAddress = jObject.getString("physicaladdress").toString();
                                        website = jObject.getString("website").toString();

                                        // Website and dealer id go to the default shared
                                        // preferences; apply() updates the in-memory values at
                                        // once and writes to disk in the background.
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(miContext);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("DealerWebsite", website);
                                        editor.putString("dealerid", id);
                                        editor.apply();


                                        privacyPolicyLink = jObject.getString("privacyurl").toString();
                                        dealerTagLine  =  jObject.getString("tagline").toString();
                                        dealerDescription  =   jObject.getString("dealerdesc").toString();

                                        // Each phone number is normalised by getValidNo, for
                                        // example "0" or "" becomes the text "null" while "12345"
                                        // is kept, and the normalised value is the one saved to
                                        // both preferences and the database.
                                        serviceNo = jObject.getString("m_service_num").toString();
                                        serviceNo = getValidNo(serviceNo);
                                        salesNo = jObject.getString("m_sales_num").toString();
                                        salesNo = getValidNo(salesNo);
                                        partsNo = jObject.getString("m_parts_num").toString();
                                        partsNo = getValidNo(partsNo);
                                        serviceEmail = jObject.getString("m_service_email").toString();
                                        salesEmail = jObject.getString("m_sales_email").toString();
                                        partsEmail = jObject.getString("m_parts_email").toString();
                                        reqEmailQuote = jObject.getString("r_email_quote").toString();
                                        reqEmailService = jObject.getString("r_emailservice").toString();
                                        reqEmailFeedback = jObject.getString("r_emailfeedback").toString();
                                        roadsideAssistanceNo = jObject.getString("roadsideassistance_num").toString();
                                        roadsideAssistanceNo = getValidNo(roadsideAssistanceNo);
                                        roadsideAssistanceDescription = jObject.getString("roadsideassistance_desc").toString();
                                        appContactFirstName = jObject.getString("appcontactfirstname").toString();
                                        appContactLastName = jObject.getString("appcontactlastname").toString();
                                        appContactPhone = jObject.getString("appcontactphone").toString();
                                        appContactPhone = getValidNo(appContactPhone);
                                        appContactEmail = jObject.getString("appcontactemail").toString();


                                        // fburl, twiturl, website and privacyurl are read again
                                        // here for the preference copies; the same keys also feed
                                        // the basicinfo and additionalinfo rows.
                                        String facebook_url = jObject.getString("fburl").toString();
                                        String twitter_url = jObject.getString("twiturl").toString();
                                        String website_url = jObject.getString("website").toString();
                                        String privacy_policy_url = jObject.getString("privacyurl").toString();

                                        String youTubeURL = jObject.getString("youtubeurl").toString();
                                        String instagramURL = jObject.getString("instagramurl").toString();
                                        String linkedinURL = jObject.getString("linkedinurl").toString();


                                        SharedDataUtils.savePreferences(miContext, "FB_URL", facebook_url);
                                        SharedDataUtils.savePreferences(miContext, "TWITTER_URL", twitter_url);
                                        SharedDataUtils.savePreferences(miContext, "SALES_NUMBER", salesNo);
                                        SharedDataUtils.savePreferences(miContext, "SERVICE_NUMBER", serviceNo);
                                        SharedDataUtils.savePreferences(miContext, "PARTS_NUMBER", partsNo);
                                        SharedDataUtils.savePreferences(miContext, "YOUTUBE_URL", youTubeURL);
                                        SharedDataUtils.savePreferences(miContext, "INSTAGRAM_URL", instagramURL);
                                        SharedDataUtils.savePreferences(miContext, "LINKEDIN_URL", linkedinURL);

                                        SharedDataUtils.savePreferences(miContext, "WEBSITE_URL", website_url);
                                        SharedDataUtils.savePreferences(miContext, "PRIVACY_POLICY_URL", privacy_policy_url);


                                        // Existence is checked by dealer id; insert and update
                                        // receive the same argument list.
                                        if (!DatabaseHelper.getStatus(id, "basicinfo")) {

                                            DatabaseHelper.insertBasicInformation(id, dealerName, physicalAddress, website, privacyPolicyLink, dealerTagLine, dealerDescription, serviceNo, salesNo, partsNo, serviceEmail, salesEmail, partsEmail, reqEmailQuote, reqEmailService, reqEmailFeedback, roadsideAssistanceNo, roadsideAssistanceDescription, appContactFirstName, appContactLastName, appContactPhone, appContactEmail, scheduleAppLink);

                                        } else {

                                            DatabaseHelper.updateBasicInformation(id, dealerName, physicalAddress, website, privacyPolicyLink, dealerTagLine, dealerDescription, serviceNo, salesNo, partsNo, serviceEmail, salesEmail, partsEmail, reqEmailQuote, reqEmailService, reqEmailFeedback, roadsideAssistanceNo, roadsideAssistanceDescription, appContactFirstName, appContactLastName, appContactPhone, appContactEmail, scheduleAppLink);
                                        }

                                        // Insert Hours of Operation
                                        JSONArray jsonHoursofOperation = jObject.getJSONArray("hoursofoperation");

                                        if (jsonHoursofOperation != null) {

                                            // Each entry is one schedule identified by its "type",
                                            // with one text value per weekday under mon, tue, wed,
                                            // thur, fri, sat and sun; all eight keys are required.
                                            for (int k = 0; k < jsonHoursofOperation.length(); k++) {

                                                JSONObject jsonHourObject = jsonHoursofOperation.getJSONObject(k);


                                                type = jsonHourObject.getString("type");
                                                hoursOfOppMonday = jsonHourObject.getString("mon").toString();
                                                hoursOfOppTuesday = jsonHourObject.getString("tue").toString();
                                                hoursOfOppWednesday = jsonHourObject.getString("wed").toString();
                                                hoursOfOppThursday = jsonHourObject.getString("thur").toString();
                                                hoursOfOppFriday = jsonHourObject.getString("fri").toString();
                                                hoursOfOppSaturday = jsonHourObject.getString("sat").toString();
                                                hoursOfOppSunday = jsonHourObject.getString("sun").toString();


                                                // The check is keyed by the entry's type, while
                                                // insert and update also receive the dealer id.
                                                if (!DatabaseHelper.getStatus(type, "hoursofoperation")) {

                                                    DatabaseHelper.insertHoursOfOperation(id, type, hoursOfOppMonday,
                                                            hoursOfOppTuesday, hoursOfOppWednesday, hoursOfOppThursday, hoursOfOppFriday,
                                                            hoursOfOppSaturday, hoursOfOppSunday);

                                                } else {

                                                    DatabaseHelper.updateHoursOfOperation(id, type, hoursOfOppMonday,
                                                            hoursOfOppTuesday, hoursOfOppWednesday, hoursOfOppThursday, hoursOfOppFriday,
                                                            hoursOfOppSaturday, hoursOfOppSunday);
                                                }

                                            }
                                        }else{
                                            DatabaseHelper.deleteEntireRowOfTable("hoursofoperation");
                                        }

                                        // Additional Information
                                        collisionCenterNo = jObject.getString("collicenterphone").toString();
                                        collisionCenterNo = getValidNo(collisionCenterNo);
                                        collisionCenterEmail = jObject.getString("collicenteremail").toString();
                                        facebookURL = jObject.getString("fburl").toString();
                                        twitterURL = jObject.getString("twiturl");

                                        // Like basicinfo, this row is looked up by the dealer id.
                                        if (!DatabaseHelper.getStatus(id, "additionalinfo")) {

                                            DatabaseHelper.insertAddionalInformation(id, collisionCenterNo, collisionCenterEmail, facebookURL, twitterURL);

                                        } else {
                                            DatabaseHelper.updateAddionalInformation(id, collisionCenterNo, collisionCenterEmail, facebookURL, twitterURL);

                                        }

                                        // Staff Table Insert
                                        JSONArray jsonStaffArray = jObject.getJSONArray("staff");

                                        if (jsonStaffArray != null) {

                                            // An empty staff array leaves the staff table empty.
                                            // Each staff entry needs all seven keys, "staffimage"
                                            // included, even when its value is empty.
                                            if (jsonStaffArray.length() > 0) {

                                                for (int a = 0; a < jsonStaffArray.length(); a++) {

                                                    JSONObject staffObject = jsonStaffArray.getJSONObject(a);

                                                    staffID = staffObject.getString("staff_id").toString();
                                                    staffType = staffObject.getString("staff_type").toString();
                                                    staffName = staffObject.getString("name").toString();
                                                    staffDesignation = staffObject.getString("position").toString();
                                                    staffEmail = staffObject.getString("email").toString();
                                                    staffPhoneNo = staffObject.getString("phone").toString();
                                                    staffPhoneNo =  getValidNo(staffPhoneNo);

                                                    staffImage = staffObject.getString("staffimage").toString();

                                                    String path = Environment.getExternalStorageDirectory().toString();

                                                    // Only a non-empty image value starts a download;
                                                    // otherwise the row is stored with the empty image
                                                    // value. When a download starts, the row stores the
                                                    // encoded URL, not the cache file path, and is
                                                    // written without waiting for the download.
                                                    if (staffImage != null && !TextUtils.isEmpty(staffImage)) {
                                                        staffImage = DealershipApplication.getEncodedURL(staffImage);

                                                        // The cache name joins staff name and id, e.g. name
                                                        // "Desk" and id "7" give "Desk_7.png"; the task
                                                        // receives the same base name without ".png" and
                                                        // appends it when saving.
                                                        String fname = staffName + "_" + staffID + ".png";

                                                        File cacheDir = new File(path + "/" + miContext.getResources().getString(R.string.app_name) + "/.imagecache");
                                                        File file = new File(cacheDir, fname);

                                                        // Removes an earlier copy first, because
                                                        // saveImageInSDCard never overwrites an existing
                                                        // file. The name comes from the response, so the
                                                        // isInsideDirectory check skips the delete when it
                                                        // resolves outside the cache folder, for instance
                                                        // through "../".
                                                        if (isInsideDirectory(cacheDir, file) && file.exists()) {
                                                            file.delete();
                                                        }

                                                        if (staffImage != null) {

                                                            // From Honeycomb on, plain execute() runs tasks one
                                                            // at a time, so the thread-pool executor is used to
                                                            // fetch several staff photos in parallel; older
                                                            // versions use execute().
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                                                                new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, staffImage, staffName + "_" + staffID);
                                                            } else {

                                                                new DownloadImageTask().execute(staffImage, staffName + "_" + staffID);
                                                            }

                                                        } else {

                                                            staffImage = "";
                                                        }
                                                    }

                                                    // Staff rows are keyed by staff_id, so two entries
                                                    // with the same id lead to one insert followed by an
                                                    // update.
                                                    if (!DatabaseHelper.getStatus(staffID, "staff")) {

                                                        DatabaseHelper.insertStaffInformation(staffID, staffType, staffName, staffDesignation, staffEmail, staffPhoneNo, staffImage);

                                                    } else {

                                                        DatabaseHelper.updateStaffInformation(staffID, staffType, staffName, staffDesignation, staffEmail, staffPhoneNo, staffImage);
                                                    }
                                                }
                                            } else {

                                                DatabaseHelper.deleteEntireRowOfTable("staff");
                                            }
                                        } else {

                                            DatabaseHelper.deleteEntireRowOfTable("staff");
                                        }

                                        /*Get version No:*/
                                        if(jObject.has("versionno")){

                                            // versionno is the one optional key. The literal text
                                            // "null", which getString returns for a JSON null, is
                                            // rejected along with empty text, so the stored
                                            // version is kept in those cases.
                                            String versionNo = jObject.getString("versionno");

                                            if(versionNo != null && !TextUtils.isEmpty(versionNo) && !versionNo.equalsIgnoreCase("null")) {

                                                DealershipApplication.setVersionNo(versionNo);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }catch (Exception e){
            // Catches any failure, including a missing key, and only prints it; the caller gets no
            // signal that the parse stopped.
            e.printStackTrace();
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." and follows symbolic
     * links, then requires the file path to start with the directory path plus a separator. With
     * dir /a/cache: /a/cache/x.png passes, /a/cache/../x.png resolves to /a/x.png and fails, and
     * /a/cache2/x.png fails thanks to the separator. The directory itself fails, and an
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Maps null, empty text and "0" to the four-letter text "null" and returns anything else
     * unchanged, including whitespace-only text and other zero forms such as "00".
     */
    private String getValidNo(String numStr){
        String returnNo = "null";
        if(numStr == null || TextUtils.isEmpty(numStr)){
            returnNo = "null";
        }else if(numStr.equalsIgnoreCase("0")){
            returnNo = "null";
        }else{
            returnNo = numStr;
        }
        return returnNo;
    }


    /**
     * Takes two parameters, the image URL and a file base name. It downloads and decodes on a
     * background thread, then saves the bitmap on the main thread in onPostExecute. Each instance
     * handles one image and can be executed only once.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {


        String url;
        String imageName;


        @Override
        protected Bitmap doInBackground(String... urls) {

            // The fields set here are read again in onPostExecute; AsyncTask makes values written
            // in doInBackground visible there.
            url = urls[0];
            imageName = urls[1];

            try{

                url = DealershipApplication.getEncodedURL(url);

                // Surrounding whitespace is trimmed first; a malformed URL or failed connection
                // throws and the task returns null.
                InputStream in = new URL(url.trim()).openStream();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The whole body is read into memory in 1024-byte chunks before decoding.
                // decodeStream returns null for data it cannot decode, and a null result makes the
                // save step do nothing.
                byte[] buffer = new byte[1024];
                try {

                    int len = 0;
                    while((len = in.read(buffer)) > -1) {
                        bos.write(buffer, 0, len);
                    }
                    bos.flush();
                    ByteArrayInputStream fis = new ByteArrayInputStream(bos.toByteArray());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    return BitmapFactory.decodeStream(fis, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Runs on the main thread, so the file is written there rather than on the worker
            // thread.
            saveImageInSDCard(result);
        }

        public void saveImageInSDCard(Bitmap bitmap){

           try{
                if(bitmap != null){

                    String path = DealershipApplication.STORAGE_ROOT_PATH;

                    // The folder is created with its parents when missing; mkdirs returning false
                    // is not checked, and a failed open below is caught and printed.
                    File mDir = new File(path+"/"+miContext.getResources().getString(R.string.app_name)+"/.imagecache"+"/");
                    if(!mDir.exists()){

                        mDir.mkdirs();
                    }

                    String mFname = imageName+".png" ;
                    File imageFile = new File(mDir, mFname);
                    // Writes only when the file lies inside the folder and does not exist yet, so
                    // an existing copy is kept unless the parse deleted it first; quality 100 is
                    // the top compression setting.
                    if(isInsideDirectory(mDir, imageFile) && !imageFile.exists()){
                        FileOutputStream fosObj = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fosObj);
                        fosObj.flush();
                        fosObj.close();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}

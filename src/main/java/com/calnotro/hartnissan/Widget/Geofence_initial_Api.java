/*
 * Posts a JSON request and a database name to the dealer web service off the main thread, reads
 * the geofence deals in the reply into parallel lists, and on the main thread passes those lists
 * to MainActivity.Start_Geofence. doInBackground fills the lists through processResult, so
 * onPostExecute sees them only after the request has ended. The context must be a MainActivity;
 * otherwise the cast in onPostExecute throws and the exception is only printed.
 */
package com.calnotro.hartnissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnotro.hartnissan.MainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geofence_initial_Api extends AsyncTask<String, Integer, String> {

    /**
     * These are matched against the server's resultCode. Any other code is still kept in
     * responseCode, but processResult only stores it, and no fences are started.
     */
    private static final int SUCCESS = 0; // status from server
    private static final int FAILURE = 2;

    private List<BasicNameValuePair> namePairs;
    private Context context;
    private String db_name;


    /**
     * FAILURE until processResult() reads the server's resultCode, so a request that got no
     * answer leaves the registered fences as they are.
     */
    int responseCode = FAILURE;
    String result;

    /**
     * Each parsed row appends one value to every list in the same order, so index i in all seven
     * lists describes the same fence.
     */
    private List<Double> latitudes_list = new ArrayList<Double>();
    private List<Double> longitudes_list = new ArrayList<Double>();
    private List<Integer> geofence_uniqueid_list = new ArrayList<Integer>();
    private List<Integer> geofence_dealid_list = new ArrayList<Integer>();
    private List<Float> geo_radius = new ArrayList<>();
    private List<String> selected_storeName_list = new ArrayList<>();
    private List<String> deal_db_name_list = new ArrayList<>();

    public Geofence_initial_Api(Context c, String db_name) {

        this.context = c;
        this.db_name = db_name;
    }

    @Override
    protected String doInBackground(String... strings) {
        // make Call to the url

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://api.dealerapp.example/api/WebserviceMasterController.php");
            namePairs = new ArrayList<BasicNameValuePair>();


            namePairs.add(new BasicNameValuePair("db_name", db_name));
            // strings[0] is the JSON request, so execute must be given at least one argument.
            namePairs.add(new BasicNameValuePair("json", strings[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));

            HttpResponse response = httpClient.execute(httpPost);

            // If the request throws, result stays null, parsing is skipped and null is returned.
            result = EntityUtils.toString(response.getEntity());


            // An empty body skips parsing, so responseCode stays FAILURE and no fences are
            // started.
            if (result != null && !result.equals("")) {
                processResult(result);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Any exception from the cast or from Start_Geofence is only printed.
        try {
            // An empty list (no geofence deal left) goes on too: Start_Geofence stores it and adds no fence.
            if (responseCode == SUCCESS) {

                ((MainActivity) context).Start_Geofence(latitudes_list, longitudes_list, geofence_uniqueid_list, geo_radius,
                        selected_storeName_list, geofence_dealid_list, deal_db_name_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void processResult(String result) {


        try {

            JSONObject jsonObject = new JSONObject(result);


            // The code arrives as a string; for example, "0" parses to SUCCESS and "2" to FAILURE.
            int resultCode = Integer.parseInt(jsonObject.getString("resultCode")); // Result code from server
            responseCode = resultCode;

            switch (resultCode) {

                case SUCCESS:
                    if (jsonObject.has("serviceHistoryDetails")) {

                        // The array is built from the field's string value before its rows are
                        // read.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("serviceHistoryDetails"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);

                            int id = json.getInt("ID");
                            geofence_uniqueid_list.add(id);

                            String selectedStoreName = json.getString("selectedStoreName");
                            selected_storeName_list.add(selectedStoreName);

                            int dealID = json.getInt("DealId");
                            geofence_dealid_list.add(dealID);

                            String DataBaseName = json.getString("dataBaseName");

                            deal_db_name_list.add(DataBaseName);

                            double latitude_val = json.getDouble("Latitude");
                            latitudes_list.add(latitude_val);

                            double longitude_val = json.getDouble("Longitude");
                            longitudes_list.add(longitude_val);

                            // The radius is read as an int and widened to a float, so 500 becomes
                            // 500.0f.
                            float radius_val = Float.valueOf(json.getInt("Radius"));
                            geo_radius.add(radius_val);

                            // The end date is read but not kept; if any row lacks it, getString
                            // throws a JSONException, which stops parsing there, and earlier rows
                            // stay in the lists.
                            json.getString("enddate");

                            Log.d("id", String.valueOf(id));

                        }
                    }
                    break;
                case FAILURE:
                    Log.d("respon", "failure");
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

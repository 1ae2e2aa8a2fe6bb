/*
 * Posts a JSON payload to the dealer web service in the background and records one field of the
 * reply. doInBackground sends the constructor's db_name and the caller's JSON string as
 * URL-encoded form fields, then hands the response body to processResult on the same worker
 * thread. Only a resultCode of 0 with a viewedCustomerID key changes state. onPostExecute just
 * logs, and since doInBackground returns null, it logs the text "successnull".
 */
package com.calnotro.hartnissan;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnotro.hartnissan.utils.SharedDataUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//Service call for geofence push notification tracking; stores the returned viewed customer id
public class GeoFence_PushNotification_TrackApi  extends AsyncTask<String, Integer, String> {
    private Context context;
    private String db_name;
    private static final int SUCCESS = 0;
    private static final int FAILURE = 2;
    private List<BasicNameValuePair> namePairs;

    public GeoFence_PushNotification_TrackApi(Context context, String db_name) {
        this.context = context;
        this.db_name = db_name;
    }

    @Override
    protected String doInBackground(String... values) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://api.dealer-app.example/api/WebserviceMasterController.php");
            namePairs = new ArrayList<>();

            namePairs.add(new BasicNameValuePair("db_name", db_name));

            // values[0] carries the tracking JSON, so execute needs at least one argument.
            namePairs.add(new BasicNameValuePair("json", values[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            Log.d("result", "success" + result);
            // Parsing happens here, before onPostExecute, so the preference is already written
            // when the UI-thread callback runs.
            processResult(result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        try {
            Log.d("result", "success" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processResult(String result) {
        try {

            JSONObject jsonObject = new JSONObject(result);
            String resultCode = jsonObject.getString("resultCode");
            // resultCode is a string in the reply; parsing it to int lets it match SUCCESS (0) and
            // FAILURE (2).
            int resultcode_int = Integer.parseInt(resultCode);

            switch (resultcode_int) {
                case SUCCESS:

                    String viewedcustomerid="";
                    // Without this key, the id stored earlier stays; the empty default is never
                    // written.
                    if (jsonObject.has("viewedCustomerID")) {
                        viewedcustomerid = jsonObject.getString("viewedCustomerID");
                        Log.d("viewedCustomerID",viewedcustomerid);
                        SharedDataUtils.savePreferences(context, "geofence_pushviewedcustomerid", viewedcustomerid);
                    }
                    break;
                // Code 2 only logs and other codes do nothing, leaving preferences untouched.
                case FAILURE:
                    Log.d("respon", "failure");

                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

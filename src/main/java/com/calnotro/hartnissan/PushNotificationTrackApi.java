/*
 * Sends one JSON string to the dealer web-service endpoint as a form post and parses the reply, on
 * the background thread, for a viewed-customer ID to save in shared preferences. doInBackground
 * builds and executes the request, then hands the body to processResult. Network and encoding
 * errors are printed and swallowed, and the task's own result is always null.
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

public class PushNotificationTrackApi extends AsyncTask<String, Integer, String> {


    /**
     * Matched against the parsed "resultCode", and any other code falls through the switch with no
     * effect.
     */
    private static final int SUCCESS = 0; // status from server
    private static final int FAILURE = 2;


    private List<BasicNameValuePair> namePairs;
    private Context context;
    private String db_name;


    public PushNotificationTrackApi(Context c, String db_name) {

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
            // Only the first argument is sent, so at least one must be passed.
            namePairs.add(new BasicNameValuePair("json", strings[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));

            HttpResponse response = httpClient.execute(httpPost);

            String result = EntityUtils.toString(response.getEntity());
            Log.d("result","success"+result);

            // Runs before onPostExecute, so the preference is written off the main thread.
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
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            Log.d("result","success"+s);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void processResult(String result) {
        try {
              JSONObject jsonObject = new JSONObject(result);

            // resultCode is read as a string and parsed, so it must hold digits. getString also
            // turns a JSON number into its text, so both 0 and "0" reach the SUCCESS case.
            int resultCode = Integer.parseInt(jsonObject.getString("resultCode")); // Result code from server
            switch (resultCode) {

                case SUCCESS:
                    // A success reply without this key saves nothing. For example,
                    // {"resultCode":"0","viewedCustomerID":"42"} stores "42" under
                    // "pushviewedcustomerid".
                    if (jsonObject.has("viewedCustomerID")) {
                        String viewedCustomerID = jsonObject.getString("viewedCustomerID");
                        Log.d("viewedCustomerID", viewedCustomerID);
                        SharedDataUtils.savePreferences(context,"pushviewedcustomerid",viewedCustomerID );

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

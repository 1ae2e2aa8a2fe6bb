/*
 * Posts one JSON string to the dealer web-service endpoint as a form-encoded request, tagged with
 * the database name given at construction, and only logs the reply. The request runs in
 * doInBackground, off the main thread, and any encoding, protocol or I/O failure is printed and
 * swallowed.
 */
package com.calnotro.hartnissan;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class PushNotifi_ButtonAction_Track_Api extends AsyncTask<String, Integer, String> {


    private static final int SUCCESS = 0; // status from server
    private static final int FAILURE = 2;


    private List<BasicNameValuePair> namePairs;
    private Context context;
    private String db_name;


    public PushNotifi_ButtonAction_Track_Api(Context c, String db_name) {

        this.context = c;
        this.db_name = db_name;
    }

    /**
     * Callers must pass at least one string, and only the first is sent, as the "json" form field
     * beside "db_name".
     */
    @Override
    protected String doInBackground(String... strings) {
        // make Call to the url

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://api.dealerapp.example/api/WebserviceMasterController.php");
            namePairs = new ArrayList<BasicNameValuePair>();


            namePairs.add(new BasicNameValuePair("db_name", db_name));
            namePairs.add(new BasicNameValuePair("json", strings[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));

            HttpResponse response = httpClient.execute(httpPost);

            // The response body is read only to be logged, and nothing is parsed or returned.
            String result = EntityUtils.toString(response.getEntity());
            Log.d("result","success"+result);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Always null, so onPostExecute logs "success" followed by "null" whatever the server
        // answered.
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


}

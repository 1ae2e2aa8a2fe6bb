/*
 * Runs one request for a store's dealer information in the AsyncTask order. onPreExecute, on the
 * main thread, may show a progress dialog. doInBackground posts the form on a worker thread.
 * onPostExecute, back on the main thread, closes the dialog and passes the body on. Subclasses
 * reuse the request through the package-level constructor and replace onPostExecute with their own
 * parsing.
 */
package com.calnotro.hartnissan.Widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.DoProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the dealer's basic information (GetInfo) of one store database and hands the response
 * body, or null if the request failed, to the callback.
 */
public class GetBasicAPIDetails extends AsyncTask<Void, Integer, String> {
    /**
     * This receives the body or null. It is null when a subclass replaces onPostExecute, which
     * then never calls it.
     */
    private GetServerResponse serverResponse;
    Context context;
    private boolean status;
    private String db_name;
    /**
     * Stays null when no dialog was shown, and onPostExecute checks for that before dismissing.
     */
    private DoProgressDialog miDialog;

    public interface GetServerResponse {
        void getServerResponse(String response);
    }

    /**
     * Asks for the current store's information. Passing false for status, or a context that has no window (the
     * application's), shows no dialog.
     */
    public GetBasicAPIDetails(GetServerResponse serverResponse, Context context, boolean status) {
        this(serverResponse, context, status, DealershipApplication.getAPIDatabaseName());
    }

    /**
     * Lets a subclass name another store's database, such as the geofenced store, instead of the
     * current one.
     */
    GetBasicAPIDetails(GetServerResponse serverResponse, Context context, boolean status, String db_name) {
        this.serverResponse = serverResponse;
        this.context = context;
        this.status = status;
        this.db_name = db_name;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (status && context instanceof Activity) {
            miDialog = new DoProgressDialog(context);
            miDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpPost httpPost = new HttpPost("https://uat.service-host.example/api/WebserviceMasterController.php");
            List<BasicNameValuePair> namePairs = new ArrayList<>();
            namePairs.add(new BasicNameValuePair("db_name", db_name));
            // The json field carries the request itself: the GetInfo webservice at version "0".
            namePairs.add(new BasicNameValuePair("json", "{\"webservice\":\"GetInfo\",\"version\":\"0\"}"));
            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
            // A new client is made for each request, and the whole body is read here on the worker
            // thread.
            return EntityUtils.toString(new DefaultHttpClient().execute(httpPost).getEntity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, which also covers encoding and protocol errors. The
        // callback then gets null and has to handle it.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The dialog closes before the callback runs. An exception thrown by the callback is
            // caught and only printed.
            if (miDialog != null && miDialog.isShowing()) {
                miDialog.dismiss();
            }
            serverResponse.getServerResponse(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

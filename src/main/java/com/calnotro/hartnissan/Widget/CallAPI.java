/*
 * Sends one form-encoded HTTP POST on a background thread and passes the response body, or null,
 * to a listener on the UI thread. A caller either supplies its own form pairs and URL, or passes a
 * JSON string as the first execute argument; that string is wrapped with a fixed db_name and
 * posted to the fixed endpoint. onPreExecute may show a progress dialog, and closeDialog dismisses
 * it both on the error paths and in onPostExecute.
 */
package com.calnotro.hartnissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnotro.hartnissan.utils.DoProgressDialog;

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

public class CallAPI extends AsyncTask<String, Integer, String> {
    private static final String TAG = "Call Api Response";
    private Context context;
    private CallAPIFinishedListeners finishedListener;
    private List<BasicNameValuePair> namePairs;
    private String requestURL;
    private DoProgressDialog miDialog;


    /**
     * Decides whether onPreExecute shows the progress dialog; only the third constructor can set
     * it to false.
     */
    private boolean status = true;

    /**
     * With this constructor, execute must be given the JSON string, since namePairs and requestURL
     * stay null.
     */
    public CallAPI(Context context,
                   CallAPIFinishedListeners finishedListener) {
        this.finishedListener = finishedListener;
        this.context = context;
    }

    /**
     * The given pairs are posted unchanged, and a non-null requestURL replaces the default
     * endpoint; the execute arguments are then not read.
     */
    public CallAPI(Context context,
                   CallAPIFinishedListeners finishedListener, List<BasicNameValuePair> namePairs, String requestURL) {
        this.finishedListener = finishedListener;
        this.context = context;
        this.requestURL = requestURL;
        this.namePairs = namePairs;
    }

    /**
     * No listener is set here, so the response only reaches the log.
     */
    public CallAPI(Context context,
                   boolean status) {
        this.status = status;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (status) {
            miDialog = new DoProgressDialog(context);
            miDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        // With no execute arguments and no preset pairs, the request is skipped and null is
        // returned.
        if (params.length > 0 || namePairs != null) try {
            String URL = "https://uat.service-host.example/api/WebserviceMasterController.php";
            if (requestURL != null) {
                URL = requestURL;
            }
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(URL);

            // For example, execute("{...}") with no preset pairs posts
            // db_name=HartInventory&json={...}, URL-encoded by UrlEncodedFormEntity.
            if (namePairs == null) {
                namePairs = new ArrayList<>();
                namePairs.add(new BasicNameValuePair("db_name",
                        "HartInventory"));

                namePairs.add(new BasicNameValuePair("json", params[0]));
            }

            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);
            Log.d("result", result);
            return result;
        } catch (UnsupportedEncodingException e) {
            // On each of the caught failures, result stays null, so the listener receives null
            // after the dialog closes.
            closeDialog();
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            closeDialog();
            e.printStackTrace();
        } catch (IOException e) {
            closeDialog();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Dismisses only a dialog that was created and is still showing, so repeated calls, and tasks
     * built with status false, do nothing.
     */
    private void closeDialog() {
        if (miDialog != null && miDialog.isShowing()) {
            miDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Any exception the listener throws is caught and printed, so it does not propagate out of
        // the UI-thread callback.
        try {
            closeDialog();
            if (finishedListener != null) {
                finishedListener.onTaskFinished(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Declares the same onTaskFinished(String) as CallInventoryAPI's listener, so one
     * implementation satisfies both and can be passed to either task.
     */
    public interface CallAPIFinishedListeners extends CallInventoryAPI.CallAPIFinishedListener {
        void onTaskFinished(String response);
    }
}

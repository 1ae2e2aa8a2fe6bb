/*
 * Performs a single form-encoded POST off the UI thread, optionally behind a progress dialog, and
 * hands the response body, or null, to a CallAPIFinishedListener on the UI thread. Callers either
 * pass their own pairs and URL, or pass a JSON string as the first execute argument; that string
 * is sent with a db_name field to the fixed endpoint. When status is true, onPreExecute shows the
 * dialog, and closeDialog dismisses it on failure and after completion. Its listener interface is
 * the parent of CallAPI's listener.
 */
package com.calnotro.hartnissan.Widget;

import android.content.Context;
import android.os.AsyncTask;

import com.calnotro.hartnissan.marketing.DealershipApplication;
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

public class CallInventoryAPI extends AsyncTask<String, Integer, String> {
    private static final String TAG = "Call Api Response";
    private Context context;
    private CallAPIFinishedListener finishedListener;
    private List<BasicNameValuePair> namePairs;
    private String requestURL;
    private DoProgressDialog miDialog;

    private boolean status = true;
    /**
     * Field initializers run before constructor bodies, so this application value is the default;
     * only the first constructor replaces it with remoteName.
     */
    private String remoteDatabaseName = DealershipApplication.getAPIDatabaseName();

    /**
     * execute must be given the JSON string, because this constructor sets no pairs or URL.
     */
    public CallInventoryAPI(Context context,
                    CallAPIFinishedListener finishedListener , String remoteName) {
        this.finishedListener = finishedListener;
        this.context = context;
        this.remoteDatabaseName = remoteName;
    }

    /**
     * Preset pairs are posted as they are, and a non-null requestURL replaces the fixed endpoint.
     */
    public CallInventoryAPI(Context context,
                    CallAPIFinishedListener finishedListener, List<BasicNameValuePair> namePairs, String requestURL) {
        this.finishedListener = finishedListener;
        this.context = context;
        this.requestURL = requestURL;
        this.namePairs = namePairs;
    }

    /**
     * With no listener, the response is discarded; a status of false also skips the dialog.
     */
    public CallInventoryAPI(Context context,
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
        // When there are no execute arguments and no preset pairs, no request is made and the
        // result is null.
        if (params.length > 0 || namePairs != null) try {
            String URL = "https://uat.service-host.example/api/WebserviceMasterController.php";
            if (requestURL != null) {
                URL = requestURL;
            }
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(URL);

            if (namePairs == null) {
                namePairs = new ArrayList<BasicNameValuePair>();
                // Both branches add the same db_name value, so the form is db_name=HartInventory
                // plus json=params[0] whether or not remoteDatabaseName is null.
                if (remoteDatabaseName != null) {
                    namePairs.add(new BasicNameValuePair("db_name",
                        "HartInventory"));
                } else {
                    namePairs.add(new BasicNameValuePair("db_name",
                            "HartInventory"));
                }
                namePairs.add(new BasicNameValuePair("json", params[0]));
            }

            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);
            return result;
        } catch (UnsupportedEncodingException e) {
            // Each caught failure dismisses the dialog early and leaves result null for the
            // listener.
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
     * Acts only when a dialog was created and is still visible, so tasks built with status false,
     * and repeated calls, do nothing.
     */
    private void closeDialog() {
        if (miDialog != null && miDialog.isShowing()) {
            miDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A listener exception is caught and printed rather than thrown from the UI-thread
        // callback.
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
     * Any class that implements CallAPI.CallAPIFinishedListeners is also one of these, since that
     * interface extends this one.
     */
    public interface CallAPIFinishedListener {
        void onTaskFinished(String response);
    }
}

/*
 * Asks the web service whether the app must be updated and, if so, shows MainActivity's
 * force-update dialog. doInBackground posts the caller's JSON with this task's db_name as a form,
 * and processResult parses the reply on the worker thread. processResult saves the update flag and
 * latest version to preferences and keeps the raw flag text in forceupdatevalue. onPostExecute
 * then runs on the UI thread and reads that field, so the two methods share state through it
 * rather than through the returned result, which is always null. The context passed in must be a
 * MainActivity for the dialog to appear.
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

public class ForceupdateApi extends AsyncTask<String, Integer, String> {
    private Context context;
    private String db_name;
    private static final int SUCCESS = 0;
    private static final int FAILURE = 2;
    private List<BasicNameValuePair> namePairs;
    /**
     * Set by processResult only on success with forceupdateDetails; it stays null otherwise, and
     * onPostExecute's catch absorbs that case.
     */
    String forceupdatevalue;


    public ForceupdateApi(Context context, String db_name) {
        this.context = context;
        this.db_name = db_name;

    }

    @Override
    protected String doInBackground(String... values) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://api.dealer-app.example/api/WebserviceMasterController.php");
            namePairs = new ArrayList<>();
            BasicNameValuePair db_name_value = new BasicNameValuePair("db_name", db_name);
            namePairs.add(db_name_value);
            // values[0] is the JSON payload, so execute must be called with at least one string.
            BasicNameValuePair json_value = new BasicNameValuePair("json", values[0]);
            namePairs.add(json_value);
            // Both fields go URL-form-encoded in the POST body, as db_name=...&json=... with the
            // JSON escaped.
            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            Log.d("result", "success" + result);
            // processResult runs here on the background thread, so its preference writes finish
            // before onPostExecute starts.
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
            // The comparison is case-sensitive, so only the exact text "True" shows the dialog; a
            // null value throws into the catch below and no dialog appears.
            if (forceupdatevalue.equals("True")) {
                ((MainActivity)context).forceupdatealertdialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resultCode = jsonObject.getString("resultCode");
            // resultCode arrives as a string and is parsed to int: 0 is success, 2 only logs, and
            // any other code is ignored.
            int resultcode_int = Integer.parseInt(resultCode);

            switch (resultcode_int) {
                case SUCCESS: {
                    if (jsonObject.has("forceupdateDetails")) {
                        String forceUpdateDetails = jsonObject.getString("forceupdateDetails");
                        // forceupdateDetails is read as text and then parsed again as its own JSON
                        // object.
                        final JSONObject nstedObj = new JSONObject(forceUpdateDetails);
                        forceupdatevalue = nstedObj.getString("forceUpdate");
                        // Boolean.parseBoolean ignores case, so "true" saves true here, even
                        // though only "True" stores the version below and triggers the dialog.
                        boolean shouldupdate = Boolean.parseBoolean(forceupdatevalue);
                        Log.d("forceup",forceupdatevalue);
                        SharedDataUtils.savePreferences(context,"forceupdatebooleanvalue",shouldupdate);
                        // For any other value, the previously saved latestappversionname is left
                        // as it was.
                        if (forceupdatevalue.equals("True")) {
                            String latestversionvalue = nstedObj.getString("androidVersion");
                            Log.d("forceupdatevalue",latestversionvalue);
                            SharedDataUtils.savePreferences(context,"latestappversionname",latestversionvalue);
                        }

                    }
                    break;
                }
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

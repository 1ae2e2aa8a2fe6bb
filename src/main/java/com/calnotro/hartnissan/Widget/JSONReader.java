/*
 * Fetches a URL with an HTTP GET in the background and reads the first entry of the reply's
 * "results" array for geometry.location "lat" and "lng". The constructor starts a JSONReaderTask
 * at once. The task shows an optional progress dialog, reads the body on a worker thread into the
 * shared json field, and then, on the main thread, parses it, stores the coordinates in
 * DealershipApplication and hands the whole results array to the caller's GetServerResponse. On
 * any failure the error is printed and the callback is skipped.
 */
package com.calnotro.hartnissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.DoProgressDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONReader {

    private InputStream inputStream = null;
    private String json;
    private JSONObject jsonObject;
    private JSONArray jsonArray;

    private String latitude;
    private String longitude;
    private Context mContext;
    private GetServerResponse callback;

    private String arrayName;
    private boolean progressStatus = true;

    /**
     * Called on the main thread, and only after both coordinates were read and stored.
     */
    public interface GetServerResponse {
        public abstract void getResponse(JSONArray jsonArray);
    }

    /**
     * Must be called on the main thread, because AsyncTask has to be executed there and
     * onPreExecute, which shows the dialog, runs on the calling thread.
     */
    public JSONReader(Context context, GetServerResponse callback, String url, String arrayName, boolean progressStatus)
    {
        try {
            this.arrayName = arrayName;
            mContext = context;
            this.callback = callback;

            this.progressStatus = progressStatus;
            new JSONReaderTask().execute(url);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private class JSONReaderTask extends AsyncTask<String, Void, Void> {
        private DoProgressDialog miLoadingProgress;
        @Override
        protected void onPreExecute() {
            if(progressStatus) {
                miLoadingProgress = new DoProgressDialog(mContext);
                miLoadingProgress.show();
            }
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(String... params) {
            // Network or read errors are only printed; json then stays null, and parsing it in
            // onPostExecute throws into that method's catch.
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                URI uri = new URI(params[0]);
                HttpGet get = new HttpGet();
                get.setURI(uri);
                HttpResponse response = httpClient.execute(get);
                HttpEntity httpEntity = response.getEntity();
                inputStream = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder builder = new StringBuilder();
                String line = null;
                // readLine drops line endings, so a newline is added back after each line; the
                // JSON parser skips it as whitespace.
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                inputStream.close();
                json = builder.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                jsonObject = new JSONObject(json);
                if(jsonObject != null){
                    jsonArray = jsonObject.getJSONArray("results");
                }

                jsonObject = new JSONObject(json);
                jsonArray = jsonObject.getJSONArray("results");

                // An empty results array throws here, so the coordinates are not set and the
                // callback is skipped; the dialog closes in any case.
                latitude =  jsonArray.getJSONObject(0).getJSONObject("geometry")
                        .getJSONObject("location").getString("lat");

                longitude = jsonArray.getJSONObject(0).getJSONObject("geometry")
                        .getJSONObject("location").getString("lng");

                Log.d("result", latitude + "");
                Log.d("result", longitude + "");

                // The coordinates are stored app-wide before getResponse runs, so they are already
                // set when the callback is called.
                DealershipApplication.setDealerLatitude(latitude);
                DealershipApplication.setDealerLongitude(longitude);

                callback.getResponse(jsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // This is the same flag that created the dialog in onPreExecute, so the dialog
                // exists whenever it is dismissed here.
                if(progressStatus){
                    miLoadingProgress.dismiss();
                }
            }
        }
    }

}

/*
 * Wraps a caller-chosen database name and a JSON string into a URL-encoded form, posts it from a
 * background thread and reports the outcome through the nested listener on the UI thread. No
 * dialog is shown, and there is no separate failure callback: a null response is the only sign
 * that the request failed.
 */
package com.calnotro.hartnissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

/**
 * Posts the given db_name and a JSON string to the fixed endpoint and hands the response body, or
 * null if the request failed, to the listener.
 */
public class CallBodyApi extends AsyncTask<String, Integer, String> {
	private List<BasicNameValuePair> namePairs;
	private Context context;
    private String db_name;
    private CallAPIFinishedListener finishedListener;

    public interface CallAPIFinishedListener {
		void onTaskFinished(String response);
	}

	/**
	 * db_name is stored as given and sent as the db_name form field when the task executes.
	 */
	public CallBodyApi(Context context, String db_name, CallAPIFinishedListener finishedListener) {
		this.context = context;
		this.finishedListener = finishedListener;
        this.db_name=db_name;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;

		try {
			String URL = "https://uat.service-host.example/api/WebserviceMasterController.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL);
			// The pair list is rebuilt on every run, so only db_name and params[0] are sent.
			namePairs = new ArrayList<BasicNameValuePair>();
			namePairs.add(new BasicNameValuePair("db_name",
                    db_name));

			// execute must be called with at least one argument, because params[0] is read without
			// a length check.
			namePairs.add(new BasicNameValuePair("json", params[0]));

			httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
			Log.d("result", "success" + result);
			return result;

		} catch (UnsupportedEncodingException e) {
			// Each of the three caught failures leaves result null, and that null is what the
			// listener then receives.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Without a listener, the result is dropped.
		if (finishedListener != null) {
			finishedListener.onTaskFinished(result);
		}
	}

}

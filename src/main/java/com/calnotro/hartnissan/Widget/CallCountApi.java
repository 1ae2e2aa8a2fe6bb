/*
 * Posts a caller-given database name and JSON string as a form to the fixed endpoint on a
 * background thread, and writes the response body to the log. The task's result is always null and
 * it has no listener or UI callback, so callers get no response back.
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

public class CallCountApi extends AsyncTask<String, Integer, String> {
	private List<BasicNameValuePair> namePairs;
	private Context context;
    private String db_name;

	/**
	 * db_name becomes the db_name form field; context is only stored.
	 */
	public CallCountApi(Context context, String db_name) {
		this.context = context;
        this.db_name=db_name;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			String URL = "https://uat.service-host.example/api/WebserviceMasterController.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL);
			namePairs = new ArrayList<BasicNameValuePair>();
			namePairs.add(new BasicNameValuePair("db_name",
                    db_name));

			// execute needs the JSON string as its first argument, since params[0] is read
			// directly.
			namePairs.add(new BasicNameValuePair("json", params[0]));
			httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String result = EntityUtils.toString(entity);
			Log.d("result", "success" + result);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This return is reached after a successful post as well as after a caught failure.
		return null;
	}

}

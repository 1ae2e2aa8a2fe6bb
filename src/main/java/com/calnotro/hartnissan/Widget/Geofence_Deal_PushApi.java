/*
 * Fetches geofence deal details by posting a database name and JSON string to the fixed endpoint,
 * then parses the reply on the background thread. A non-empty response goes to processResult,
 * which, for result code 0, writes each deal's fields into shared preferences and appends them to
 * per-field lists on this instance. Because each preference key holds a single value, after a run
 * those keys hold the fields of the last deal in the array. onPostExecute only logs the raw
 * response.
 */
package com.calnotro.hartnissan.Widget;

import android.content.Context;
import android.content.SharedPreferences;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geofence_Deal_PushApi extends AsyncTask<String, Integer, String> {
	public static String deal_name;
	private List<BasicNameValuePair> namePairs;
	/**
	 * result holds the raw response body and is also the task's return value; it stays null if the
	 * request failed.
	 */
	String result, deal_end_date;
	private Context context;
    private String db_name;
	/**
	 * The parsed resultCode of the last response, compared against SUCCESS and FAILURE.
	 */
	int responseCode;
	private static final int SUCCESS = 0;
	private static final int FAILURE = 2;
	/**
	 * Parallel lists: index i of each list holds a field value from the i-th GeoDealDetails item,
	 * filled in processResult.
	 */
	private List<Integer> deal_id_list = new ArrayList<Integer>();
	private List<String> deal_name_list = new ArrayList<String>();
	private List<String> deal_valid_from = new ArrayList<String>();
	private List<String> deal_valid_to = new ArrayList<String>();
	private List<Integer> deal_status = new ArrayList<Integer>();
	private List<String> deal_comments = new ArrayList<String>();
	private List<Integer> deal_category_list = new ArrayList<Integer>();
	private List<String> deal_db_name = new ArrayList<String>();

	public Geofence_Deal_PushApi(Context context, String db_name) {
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

			// params[0], the JSON request, must be supplied to execute.
			namePairs.add(new BasicNameValuePair("json", params[0]));

			httpPost.setEntity(new UrlEncodedFormEntity(namePairs));

			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
			// A null or empty body is not parsed; the logged empty message is the only trace of
			// it.
			if (result != null && !result.equals("")) {
				processResult(result);
			}

			else {
				Log.d("resulterror", "");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		try {
			Log.d("result", "success" + s);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the top-level resultCode, then walks the GeoDealDetails array when the code is 0. Code
	 * 2 only logs, and any other code does nothing.
	 */
	private void processResult(String jsondata) {
		try {
			JSONObject jsonobject = new JSONObject(jsondata);

			String resultCode = jsonobject.getString("resultCode");
			// resultCode is read as a string and then converted, so a JSON value of "0" maps to
			// SUCCESS.
			responseCode = Integer.parseInt(resultCode);

			switch (responseCode) {
				case SUCCESS: {
					if (jsonobject.has("GeoDealDetails")) {
						// Reading the value as a string and parsing it again accepts either a JSON
						// array or a string that contains one.
						JSONArray jsonArray = new JSONArray(jsonobject.getString("GeoDealDetails"));
						SharedPreferences prefs = context.getSharedPreferences("MyPref",
								context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						// Each iteration overwrites the same preference keys. With items whose IDs
						// are 5 and then 9, geofence_final_dealid ends as 9 while deal_id_list
						// holds [5, 9].
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonChildNode = jsonArray.getJSONObject(i);

							// A missing or mistyped field throws JSONException, which ends the
							// whole loop; preferences already written for earlier items and fields
							// stay saved.
							int id = jsonChildNode.getInt("ID");
							SharedDataUtils.savePreferences(context, "geofence_final_dealid", id);
							String desc = jsonChildNode.getString("DealDesc");
							SharedDataUtils.savePreferences(context, "geofence_finaldesc", desc);
							editor.putString("Deal_desc", desc);
							// commit writes synchronously, once per item, on the background
							// thread.
							editor.commit();
							String deal_starting = jsonChildNode.getString("DealValidfrom");
							SharedDataUtils.savePreferences(context, "geofence_deal_validfrom", deal_starting);
							String deal_end = jsonChildNode.getString("DealValidTo");
							SharedDataUtils.savePreferences(context, "geofence_deal_validto", deal_end);
							String image = jsonChildNode.getString("DealImage");
							int status = jsonChildNode
									.getInt("DealStatusActive");
							String deal_comment = jsonChildNode.getString("Comments");
							SharedDataUtils.savePreferences(context, "geofence_deal_comments",
									deal_comment);
							int category = jsonChildNode.getInt("CategoryId");
							// Reads back the description just saved under geofence_finaldesc, so
							// the log shows the current item's value.
							String final_dealDesc = SharedDataUtils.getPreferences(context, "geofence_finaldesc", "");
							Log.d("Deal DEsc: ", final_dealDesc);
							// The lists are filled only after the item's preference writes
							// succeed, and a failed read among these appends can leave the lists
							// with different lengths.
							deal_id_list.add(jsonChildNode.getInt("ID"));
							deal_name_list.add(jsonChildNode.getString("DealDesc"));
							deal_valid_from.add(jsonChildNode.getString("DealValidfrom"));
							deal_valid_to.add(jsonChildNode.getString("DealValidTo"));
							deal_status.add(jsonChildNode.getInt("DealStatusActive"));
							deal_comments.add(jsonChildNode.getString("DealDesc"));
							deal_category_list.add(jsonChildNode.getInt("CategoryId"));
							deal_db_name.add(jsonChildNode.getString("dbName"));


						}

					}
					break;
				}
				// This is the last case, so only the log runs.
				case FAILURE: {
					Log.d("respon", "failure");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Fetches the online booking URL for the store whose database name is saved under
 * "geostore_dbname" and opens it outside the app, in a Custom Tab or a plain browser view.
 * onCreateView shows a progress dialog and queues the request. The response callback normalises
 * the URL and passes it to triggerBrowser, which launches the browser and dismisses the dialog.
 * loadData instead shows bookingUrl in the embedded WebView and relies on DealerWebViewClient to
 * show and hide progress for each page. The toolbar back button and the hardware back key both
 * step back through WebView history before falling through to the activity.
 */
package com.calnotro.hartnissan.fragments.servicefragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.OnlineBookingUrlResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.net.URISyntaxException;
import java.util.Objects;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Geofence_Webview_Fragment fetches the online booking URL of the geofence store and opens it in a browser
 */

public class Geofence_Webview_Fragment extends Fragment {

    View rootView;

    Toolbar toolbar;
    Context mContext;

    private Boolean isVisible = false;
    Activity activity;

    ImageButton back;
    private String bookingUrl;
    private Boolean isStarted = false;
    /**
     * progress and pDialog are shared by the request callbacks, triggerBrowser and the WebView
     * client; each show replaces pDialog, and every dismissal passes whichever dialog the field
     * holds at that moment.
     */
    private Progress progress;
    private Dialog pDialog;
    WebView serviceAppointmentView;
    WebSettings webSettings;

    /**
     * Message code that the handler below maps to one step back in WebView history.
     */
    final int DISPLAYRESULTS = 1;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment; message codes other than DISPLAYRESULTS are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DISPLAYRESULTS:
                    webViewGoBack();
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_webview, container, false);
        activity = getActivity();
        getActivity().setTitle(getResources().getString(R.string.service));
        // The application context outlives the activity; the error toast and the preferences
        // lookup both use it.
        mContext = activity.getApplicationContext();
        serviceAppointmentView = rootView.findViewById(R.id.webView);
        serviceAppointmentView.setClickable(true);
        progress = new Progress(getActivity());
        isStarted = true;
        // The dialog is shown before the request is queued; only the error callback or
        // triggerBrowser dismisses it.
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(true);
        initAPICallForOnlineBookingUrl();

        // The toolbar belongs to the hosting activity's layout, not to rootView, so the activity's
        // toolbar must contain a view with id back; the listener is set again each time this view
        // is created.
        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back first unwinds pages loaded in the WebView and hands control to the activity
                // only once the history is empty.
                if (serviceAppointmentView.canGoBack()) {
                    serviceAppointmentView.goBack();
                } else {
                    activity.onBackPressed();
                }
            }
        });

        return rootView;
    }

    private void initAPICallForOnlineBookingUrl() {
        JSONObject jsonObject = new JSONObject();
        try {

            // These three fields make up the JSON query that the web service reads from the json
            // parameter.
            jsonObject.put("webservice", "GetInfo");
            jsonObject.put("version", "0");
            jsonObject.put("getOnlineBookingUrl", "true");

            // The JSON text is appended to the query string as produced, and the database name
            // defaults to an empty string when no preference is stored.
            String url = "https://uat.dealership-api.example/api/WebserviceMasterController.php?db_name=" + SharedDataUtils.getPreferences(mContext, "geostore_dbname", "") + "&json=" + jsonObject.toString();
            // Only spaces are replaced with %20; every other character of the JSON text is left as
            // it is.
            url = url.replaceAll(" ", "%20");

            // GsonRequest parses the response body into OnlineBookingUrlResponse; the null
            // argument passes no extra headers.
            GsonRequest<OnlineBookingUrlResponse> req = new GsonRequest<OnlineBookingUrlResponse>(Request.Method.GET,
                    url, OnlineBookingUrlResponse.class, null,
                    new Response.Listener<OnlineBookingUrlResponse>() {

                        @Override
                        public void onResponse(OnlineBookingUrlResponse response) {
                            // A usable URL comes only from result code "0" with a non-empty URL;
                            // any other code or an empty URL sets bookingUrl to "", which
                            // triggerBrowser treats as nothing to open. Example: x=1&amp;y=2
                            // becomes x=1&y=2.
                            if (response.getResultCode().equals("0")) {
                                if (!response.getOnlineBookingUrl().equals("")) {
                                    bookingUrl = response.getOnlineBookingUrl().replace("&amp;","&");
                                } else {
                                    bookingUrl = "";
                                }
                            } else {
                                bookingUrl = "";

                            }
                            // getContext() is null if the fragment was detached before the
                            // response arrived; triggerBrowser checks for that before launching.
                            triggerBrowser(getContext(), bookingUrl);

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // On failure the dialog is dismissed first, and the toast is shown only when
                    // Volley supplies an error object.
                    progress.dismissProgress(pDialog);
                    Log.i("response", "error");
                    if (error != null) {
                        Toast.makeText(
                                mContext,
                                "SomethingWent Wrong!", Toast.LENGTH_LONG)
                                .show();

                    }
                }
            }, null);
            DealershipApplication.getInstance().addToRequestQueue(req, "user_profile_category");
        } catch (JSONException e) {
            // If the JSON cannot be built, the request is never queued.
            Log.d("JsonException", e.getMessage());
        }
    }

    /**
     * Opens url outside the app in the browser chosen by AppAuth's default matcher. An empty url
     * or a fragment already left (null context) opens nothing and only dismisses the progress
     * dialog; otherwise it is dismissed after startActivity returns.
     */
    public void triggerBrowser(final Context context, String url) {
        if (null == context || TextUtils.isEmpty(url)) {
            progress.dismissProgress(pDialog);
            return;
        }
        // BrowserSelector picks an installed browser that AppAuth's default matcher accepts, or
        // returns null when none matches.
        BrowserDescriptor browserDescriptor = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());

        final Uri uri = Uri.parse(url);
        Intent triggerIntent;

        // The Custom Tab intent is used only when the chosen browser supports Custom Tabs;
        // otherwise a bare ACTION_VIEW intent is built.
        if (browserDescriptor != null && browserDescriptor.useCustomTab) {
            triggerIntent = Geofence_Webview_Fragment.getCustomTabIntent(context).intent;
        } else {
            triggerIntent = new Intent(Intent.ACTION_VIEW);
        }
        // Pinning the package sends the intent straight to the selected browser; with no
        // descriptor the system resolves the view intent itself.
        if (browserDescriptor != null)
            triggerIntent.setPackage(browserDescriptor.packageName);
        triggerIntent.setData(uri);
        // Title visibility 0 is CustomTabsIntent.NO_TITLE, which matches setShowTitle(false) in
        // the builder.
        triggerIntent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, 0);
        // NEW_TASK starts the browser in its own task, separate from this activity's task.
        triggerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(triggerIntent);
        progress.dismissProgress(pDialog);
    }

    /**
     * Static, so it can be called without an instance; it builds a tab with a black toolbar and no
     * title, and uses the same slide-left animation pair for both entering and exiting.
     */
    public static CustomTabsIntent getCustomTabIntent(Context context) {

        return new CustomTabManager(context).createTabBuilder().setToolbarColor(ActivityCompat.getColor(context, R.color.black)).setShowTitle(false)
                .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).build();
    }

    /**
     * This is not a framework override and takes effect only if the host calls it; it dismisses
     * the dialog only when exactly one back stack entry remains.
     */
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            progress.dismissProgress(pDialog);
        }
    }

    /**
     * Loads bookingUrl, which is set only when the web service response arrives, then configures
     * the WebView, installs back handling and shows a fresh progress dialog.
     */
    public void loadData() {

        serviceAppointmentView.loadUrl(bookingUrl);

        serviceAppointmentView.canGoBack();
        webSettings = serviceAppointmentView.getSettings();
        // JavaScript, DOM storage and saved form data are turned on, while file access and
        // file-URL cross-origin access are turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        // Routes page navigation through DealerWebViewClient so that tel links are handled and
        // each page load shows progress.
        serviceAppointmentView.setWebViewClient(new DealerWebViewClient());
        serviceAppointmentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Every event other than ACTION_DOWN is consumed, so key-up events never reach any
                // other listener.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;

                if (keyCode == KeyEvent.KEYCODE_BACK) {


                    if (serviceAppointmentView.canGoBack()) {
                        serviceAppointmentView.goBack();                            // if there is page to go "back"
                        Log.d("canGoBack", "true");
                    } else {
                        Log.d("Unable to Go back", "true");
                        getActivity().onBackPressed();                                      //   allow event to "bubble up"

                    }
                    return true;    // consume the event, we've handled back
                }
                return false;
            }
        });

        // A new Progress tied to the activity replaces the earlier helper, and its dialog stays up
        // until a page finishes.
        progress = new Progress(activity);
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(true);
    }

    private class DealerWebViewClient extends WebViewClient {

        /**
         * Loads the URL in this same WebView, so links do not leave the app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // tel links are converted to an intent and started through the fragment; if parsing
            // fails, the URL falls through to the string overload below.
            Uri uri = request.getUrl();
            if (Objects.equals(uri.getScheme(), "tel")) {
                // If scheme is tel
                try {
                    Intent intent = Intent.parseUri(
                            request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                    startActivity(intent);
                    return true;
                } catch (URISyntaxException e) {
                    Log.e("tag", e.getMessage());
                }
            }
            return shouldOverrideUrlLoading(view, uri.toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(
                WebView view, WebResourceRequest request) {
            // Passes every request through unchanged.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start shows a new dialog and overwrites pDialog, so only the most recent
            // one is tracked.
            pDialog = progress.showProgress();
            pDialog.setCanceledOnTouchOutside(true);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);

            // The dialog is dismissed 5000 ms after each page finishes; the runnable reads pDialog
            // when it runs, not when it is posted.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progress.dismissProgress(pDialog);
                    serviceAppointmentView.requestFocus();
                }
            }, 5000);
        }
    }

    /**
     * Called from the handler when it receives DISPLAYRESULTS.
     */
    private void webViewGoBack() {
        serviceAppointmentView.goBack();
    }

    /**
     * Returns null until onCreateView has run.
     */
    public WebView getWebview() {
        return serviceAppointmentView;
    }

}

/*
 * Fetches the online booking URL for the app's configured database and hands it to OAuthBrowser to
 * open outside the app. onCreateView shows a progress dialog and queues the request; the callbacks
 * either pass the normalised URL on with the progress helper and dialog, or dismiss the dialog on
 * error. loadData is the in-app alternative: it clears the WebView, configures it, shows
 * bookingUrl and relies on DealerWebViewClient for per-page progress. The toolbar back button and
 * the hardware back key step back through WebView history before handing control to the activity.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.hartnissan.OAuthBrowser;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.OnlineBookingUrlResponse;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.net.URISyntaxException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WebLoadFragment fetches the online booking URL and opens it in a browser
 */

public class WebLoadFragment extends Fragment {

    View rootView;

    Toolbar toolbar;
    Context mContext;

    private Boolean isVisible = false;
    Activity activity;

    ImageButton back;
    private String bookingUrl;
    private Boolean isStarted = false;
    /**
     * Shared by the request callbacks, OAuthBrowser and the WebView client; each new dialog
     * overwrites pDialog, and later dismissals act on whichever dialog it holds at that moment.
     */
    private Progress progress;
    private Dialog pDialog;
    WebView serviceAppointmentView;
    WebSettings webSettings;

    final int DISPLAYRESULTS = 1;

    /**
     * Bound to the looper of the constructing thread; the only message it acts on is
     * DISPLAYRESULTS, which steps the WebView back.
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
        // The application context is used for the error toast so that it does not depend on the
        // activity.
        mContext = activity.getApplicationContext();
        serviceAppointmentView = rootView.findViewById(R.id.webView);
        serviceAppointmentView.setClickable(true);
        progress = new Progress(getActivity());
        isStarted = true;
        // The dialog appears before the request is sent, so it covers the wait for the URL.
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(true);
        initAPICallForOnlineBookingUrl();

        // Looks up the back button in the activity's toolbar; the listener is installed again on
        // each view creation.
        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

            jsonObject.put("webservice", "GetInfo");
            jsonObject.put("version", "0");
            jsonObject.put("getOnlineBookingUrl", "true");

            // The database name comes from DealershipApplication rather than from preferences, and
            // the raw JSON text is appended as the json parameter.
            String url = "https://uat.dealership-api.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonObject.toString();
            // Spaces are the only characters that get encoded here.
            url = url.replaceAll(" ", "%20");

            GsonRequest<OnlineBookingUrlResponse> req = new GsonRequest<OnlineBookingUrlResponse>(Request.Method.GET,
                    url, OnlineBookingUrlResponse.class, null,
                    new Response.Listener<OnlineBookingUrlResponse>() {

                        @Override
                        public void onResponse(OnlineBookingUrlResponse response) {
                            // A result code of "0" with a non-empty URL is the only case that
                            // keeps a URL, with &amp; turned into &; every other case sends an
                            // empty string on.
                            if (response.getResultCode().equals("0")) {
                                if (!response.getOnlineBookingUrl().equals("")) {
                                    bookingUrl = response.getOnlineBookingUrl().replace("&amp;","&");
                                } else {
                                    bookingUrl = "";
                                }
                            } else {
                                bookingUrl = "";

                            }
                            // Passes the URL, even when empty, together with the progress helper,
                            // the current dialog and the activity; getContext() may be null if the
                            // fragment has been detached.
                            OAuthBrowser.triggerBrowser(getContext(), bookingUrl, progress, pDialog, activity);

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // On error the dialog is dismissed before the toast, and the toast appears
                    // only for a non-null error.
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
            // A JSON failure leaves the request unqueued.
            Log.d("JsonException", e.getMessage());
        }
    }

    /**
     * Not a framework callback; it dismisses the dialog only when the back stack holds exactly one
     * entry.
     */
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            progress.dismissProgress(pDialog);
        }
    }

    /**
     * Shows bookingUrl in the embedded WebView instead of an external browser; the URL is set only
     * after the web service responds.
     */
    public void loadData() {

        serviceAppointmentView.loadUrl(bookingUrl);

        serviceAppointmentView.canGoBack();
        webSettings = serviceAppointmentView.getSettings();
        // Clears cached resources, including disk files, and the back history, so the back
        // handlers start from an empty history.
        serviceAppointmentView.clearCache(true);
        serviceAppointmentView.clearHistory();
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
        // This replaces the fixed string set just above; the last call wins, so pages receive the
        // value of the http.agent system property.
        webSettings.setUserAgentString(System.getProperty("http.agent"));
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Database storage is enabled here in addition to the DOM storage setting above.
        webSettings.setDatabaseEnabled(true);

        // Installs a default WebChromeClient so browser-UI events from pages have a handler.
        serviceAppointmentView.setWebChromeClient(new WebChromeClient());

        serviceAppointmentView.setWebViewClient(new DealerWebViewClient());

        serviceAppointmentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Non-down events are swallowed, so a single back press acts only once.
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
                    // Back is always consumed here, whether it stepped back in history or went to
                    // the activity.
                    return true;    // consume the event, we've handled back
                }
                return false;
            }
        });

        // Replaces the helper created in onCreateView and shows a dialog that DealerWebViewClient
        // later dismisses.
        progress = new Progress(activity);
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(true);
    }

    private class DealerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps navigation inside this WebView by loading the URL in place.
            view.loadUrl(url);
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            // A tel link is launched as an intent from the fragment; if parsing throws, it falls
            // back to loading in place.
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
            // Leaves resource loading unchanged.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each navigation start shows another dialog, and pDialog now points at it.
            pDialog = progress.showProgress();
            pDialog.setCanceledOnTouchOutside(true);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);

            // After each finished page it waits 5000 ms, then dismisses the dialog then held in
            // pDialog and gives focus to the WebView.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progress.dismissProgress(pDialog);
                    serviceAppointmentView.requestFocus();
                }
            }, 5000);
        }
    }

    /**
     * Target of the handler's DISPLAYRESULTS message.
     */
    private void webViewGoBack() {
        serviceAppointmentView.goBack();
    }

    /**
     * Exposes the WebView to the host; it is null before onCreateView runs.
     */
    public WebView getWebview() {
        return serviceAppointmentView;
    }

}

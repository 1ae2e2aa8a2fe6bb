/*
 * Shows a booking page for one address. On creation it reads the address from the fragment
 * arguments, shows a progress dialog and passes the address, progress and dialog to
 * OAuthBrowser.triggerBrowser. loadData is a separate path: it sets up the embedded WebView, loads
 * the same address and installs DealerWebViewClient, which sends tel: and mailto: links to other
 * apps and shows or hides the progress dialog for each page. The toolbar back button and the
 * WebView back key follow one rule: step back through the page history first, and leave only when
 * there is none. pDialog is replaced by loadData and at every page start, so later dismiss calls
 * act on the newest dialog.
 */
package com.calnotro.hartnissan.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.OAuthBrowser;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.views.Progress;

import java.net.URISyntaxException;
import java.util.Objects;

public class ServiceNow_paylaterwebview extends Fragment {

    Activity activity;
    private String bookingUrl;
    private Dialog pDialog;
    private Progress progress;
    private Boolean isVisible  = false ;
    private Boolean isStarted  =false;
    View  rootView;
    ImageButton back;
    Toolbar toolbar;
    WebSettings webSettings;
    Context mContext;
    WebView serviceAppointmentView;

    /**
     * onCreateView overwrites bookingUrl from the "url" argument whenever arguments exist, so the
     * argument is the value that counts.
     */
    public ServiceNow_paylaterwebview(String bookingUrl){
        this.bookingUrl = bookingUrl;
        // Kept in the arguments too, so a page the system rebuilds still has its address.
        Bundle args = new Bundle();
        args.putString("url", bookingUrl);
        setArguments(args);
    }
    /**
     * This form leaves bookingUrl null unless arguments holding "url" are set before onCreateView
     * runs.
     */
    public ServiceNow_paylaterwebview() {
 }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.load_webview,container,false);
        // If arguments exist but have no "url" key, getString returns null and bookingUrl becomes
        // null.
        if (getArguments() != null)
            bookingUrl = getArguments().getString("url");
        activity = getActivity();
        getActivity().setTitle(getResources().getString(R.string.service));
        mContext = activity.getApplicationContext();
        serviceAppointmentView = rootView.findViewById(R.id.webView);
        progress = new Progress(getActivity());
        isStarted=true;
        // The dialog is shown before triggerBrowser and handed to it along with progress;
        // setCanceledOnTouchOutside lets the user close it by tapping outside.
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(true);
        OAuthBrowser.triggerBrowser(getContext(), bookingUrl, progress,pDialog,activity);

        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView history first. Only when there is no history does
                // it pop the top entry off the activity's back stack, and the null check covers a
                // click after the fragment is detached.
                if (serviceAppointmentView.canGoBack()) {
                    serviceAppointmentView.goBack();
                } else {
                    if (getActivity() != null){
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Dismisses the dialog only when exactly one back-stack entry remains; with more entries it is
     * left open. It relies on progress and pDialog having been set by onCreateView or loadData.
     */
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            progress.dismissProgress(pDialog);
        }
    }

    public void loadData(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // All settings below are applied before loadUrl at the end of this method. They turn on
        // JavaScript and DOM storage, set a fixed mobile user agent, and turn file URL access off
        // while content access stays on.
        webSettings = serviceAppointmentView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Replaces progress and pDialog from onCreateView, so later dismiss calls act on this new
        // dialog.
        progress = new Progress(activity);
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(true);
        serviceAppointmentView.setWebChromeClient(new WebChromeClient());
        serviceAppointmentView.setWebViewClient(new DealerWebViewClient());
        serviceAppointmentView.loadUrl(bookingUrl);
        serviceAppointmentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every event that is not ACTION_DOWN is reported as handled, key-up events of any
                // key included. Only key-down events reach the checks below.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                // For the back key, go back one page, or with no history hand off to the
                // activity's own back handling; either way the event is consumed. Other keys
                // return false and pass on to the WebView.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (serviceAppointmentView.canGoBack()) {
                        serviceAppointmentView.goBack();
                        Log.d("canGoBack","true");
                    } else {
                        Log.d("Unable to Go back","true");
                        getActivity().onBackPressed();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    public WebView getWebview(){
       return serviceAppointmentView;
    }
    /**
     * Keeps navigation inside this WebView, passes the phone and mail schemes to intents, and ties
     * the progress dialog to page loading.
     */
    private class DealerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the address in this same view, then returns the base class result.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        // tel: and mailto: links are handed to external apps
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            if (Objects.equals(uri.getScheme(), "tel")) {
                Intent intent;
                try {
                    // If Intent.parseUri fails, the error is only logged and control falls through
                    // to the last line of this method.
                    intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                    startActivity(intent);
                    return true;
                } catch (URISyntaxException e) {
                    Log.e("tag", e.getMessage());
                }

            } else if (Objects.equals(uri.getScheme(), "mailto")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                return true;
            }
            // Every other scheme, and a tel: address that failed to parse, goes to the String
            // overload above.
            return shouldOverrideUrlLoading(view, uri.toString());
        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
            // Passes every request through unchanged.
            return super.shouldInterceptRequest(view, request);

        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap bit) {
            super.onPageStarted(view, url, bit);
            // Each page start shows a new dialog and overwrites pDialog.
            pDialog = progress.showProgress();
            pDialog.setCanceledOnTouchOutside(true);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismissal waits 5000 ms after the page finishes. The runnable reads pDialog when it
            // runs, so it closes whichever dialog is current five seconds later. new Handler()
            // binds to the calling thread's looper, which for WebViewClient callbacks is the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.dismissProgress(pDialog);
                    serviceAppointmentView.requestFocus();
                }
            }, 5000);

        }
    }

}

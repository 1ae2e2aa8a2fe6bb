/*
 * Shows a web page in a WebView inside the fragment, with a progress dialog over it while it
 * loads. createInstance stores the URL in the arguments, onCreateView reads it back, and loadData
 * configures the WebView and starts the load. Links are followed inside the same WebView, and the
 * dialog is dismissed five seconds after a page finishes.
 */
package com.calnotro.hartnissan.fragments.toolsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.views.Progress;

public class ParkingDirection extends Fragment{

    private View rootView;

    WebView webView;

    WebSettings webSettingsParking;

    String webUrl;

    Activity activityParking;

    Context mContext;

    private Progress progressParking;
    private Dialog pDialogParking;

    /**
     * The URL is held in a field and in the fragment arguments, which a recreated fragment keeps.
     */
    public static ParkingDirection createInstance(String url) {
        ParkingDirection fragmentFirst = new ParkingDirection();
        fragmentFirst.setUrl(url);
        return fragmentFirst;
    }

    public void setUrl(String url){
        webUrl = url;
        // The bundle is created only when missing, so later calls edit it in place.
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putString("webUrl", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.parking_direction, container, false);
        // Without arguments the field keeps whatever setUrl stored, and loadData loads that value.
        if (getArguments() != null) webUrl = getArguments().getString("webUrl");
        activityParking = getActivity();
        mContext = activityParking.getApplicationContext();
        webView = rootView.findViewById(R.id.webView);
        loadData();
        return rootView;
    }

    public void loadData() {
        webSettingsParking = webView.getSettings();
        webSettingsParking.setJavaScriptEnabled(true);
        webSettingsParking.setSupportZoom(true);
        // A wide viewport with overview mode lays the page out at its own declared width and zooms
        // out to fit the screen.
        webSettingsParking.setLoadWithOverviewMode(true);
        webSettingsParking.setUseWideViewPort(true);
        webView.setWebViewClient(new DealerWebViewClientParking());
        progressParking = new Progress(activityParking);
        pDialogParking = progressParking.showProgress();
        // Tapping outside the dialog closes it early; otherwise it stays until the delayed dismiss
        // scheduled in onPageFinished.
        pDialogParking.setCanceledOnTouchOutside(true);
        webView.loadUrl(webUrl);
    }

    private class DealerWebViewClientParking extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps each link navigation inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The Handler binds to the calling thread's looper; each onPageFinished call schedules
            // its own dismissal 5000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressParking.dismissProgress(pDialogParking);
                }
            }, 5000);
        }
    }
}

/*
 * Shows a web page for a given address and title. The address and title are stored in the fragment
 * arguments by createInstance or set, and read back in onCreateView. onCreateView shows a progress
 * dialog and passes the address, the progress helper and its dialog to
 * OAuthBrowser.triggerBrowser. The toolbar back button steps back through the WebView history, and
 * pops the fragment when there is none. webViewLoader sets up the WebView and routes navigation
 * through DealerWebViewClient, which opens a progress dialog for each load, dismisses it five
 * seconds after a page finishes, and hands tel: links to the system.
 */
package com.calnotro.hartnissan.fragments.toolsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.OAuthBrowser;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.views.Progress;

import java.net.URISyntaxException;
import java.util.Objects;

public class WebViewFragment extends Fragment {
    String webUrl;
    private View rootView;
    Context mContext;
    Activity activity;
    WebView webView;
    Toolbar toolbar;
    ImageButton back;
    WebSettings webSettings;
    private String Title;
    private Progress progressWeb;
    private Dialog pDialogWeb;

    public static WebViewFragment createInstance(String url, String title) {
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.set(url, title);
        return webViewFragment;
    }

    /**
     * Stores the page address and title; both must be set before onCreateView runs. They are kept
     * in the fragment arguments too, which a recreated fragment keeps.
     */
    public void set(String url, String title) {
        webUrl = url;
        this.Title = title;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putString("webUrl", url);
        getArguments().putString("Title", title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gas_buddy, container, false);
        // Without arguments, the values already assigned by set stay in place.
        if (getArguments() != null) {
            webUrl = getArguments().getString("webUrl");
            Title = getArguments().getString("Title");
        }
        activity = getActivity();
        mContext = activity.getApplicationContext();
        webView = rootView.findViewById(R.id.webView);
        progressWeb = new Progress(activity);
        pDialogWeb = progressWeb.showProgress();
        // A tap outside the dialog closes it, so the user can get past the spinner before loading
        // finishes.
        pDialogWeb.setCanceledOnTouchOutside(true);
        OAuthBrowser.triggerBrowser(getContext(), webUrl, progressWeb, pDialogWeb , activity);
        // The hosting activity's layout must contain a toolbar with a back button; otherwise these
        // lookups fail with a NullPointerException.
        toolbar =  getActivity().findViewById(R.id.toolbar);
        back =  toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browser history takes priority. Only when the WebView has no page to return to
                // does the fragment leave, by popping the back stack at once.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    if(getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }

                }
            }
        });
        return rootView;
    }

    public void webViewLoader(){
        // JavaScript and zoom are enabled. Overview mode combined with a wide viewport scales
        // pages to fit the screen width.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new DealerWebViewClient());
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every event other than a key press is consumed, so a back press acts once on
                // ACTION_DOWN and not again on release.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (webView.canGoBack()) {
                        webView.goBack();
                        Log.d("canGoBack", "true");
                    } else {
                        Log.d("Unable to Go back", "true");
                        // With no history left, the back key is passed to the activity, which
                        // handles it as a normal back press.
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
        // A fresh dialog replaces the one opened in onCreateView before the page starts loading.
        progressWeb = new Progress(activity);
        pDialogWeb = progressWeb.showProgress();
        pDialogWeb.setCanceledOnTouchOutside(true);
        webView.loadUrl(webUrl);

    }

    public WebView getWebview(){
        return webView;
    }
    private class DealerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page loads in this same WebView and a new dialog is shown. Returning true tells
            // the WebView the navigation is already handled, so it does not load the page a second
            // time.
            view.loadUrl(url);
            pDialogWeb = progressWeb.showProgress();
            return true;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            // tel: links are handed to the system as an Intent. If parsing fails the link falls
            // through and is loaded in the WebView; if no app can take it, the link is dropped.
            if (Objects.equals(url.getScheme(), "tel")) {
                try {
                    Intent intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                    startActivity(intent);
                    return true;
                } catch (URISyntaxException e) {
                    Log.e("tag", e.getMessage());
                } catch (ActivityNotFoundException e) {
                    return true;
                }
            }
            // Any non-tel address, and any tel: address that failed to parse, goes through the
            // string overload and opens in this WebView.
            return shouldOverrideUrlLoading(view, url.toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The Runnable reads pDialogWeb when it fires, five seconds after the page finishes,
            // so it dismisses whichever dialog is current at that moment. Each finished page
            // schedules its own dismissal.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progressWeb.dismissProgress(pDialogWeb);
                }
            }, 5000);
        }
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webViewGoBack();
            }
        }
    };

    private void webViewGoBack() {
        webView.goBack();
    }

    @Override
    public void onResume() {
        // The screen name is logged for analytics before the superclass resume runs.
        DealershipApplication.logCurrentScreenInFirebase(activity,"Common Webview Screen",getClass().getSimpleName());
        super.onResume();
    }


}

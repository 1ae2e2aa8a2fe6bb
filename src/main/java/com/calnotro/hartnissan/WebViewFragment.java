/*
 * Shows the page named by the "url" fragment argument in an embedded WebView with JavaScript and
 * zoom enabled, and covers it with a progress dialog while it loads. onCreateView inflates the
 * layout and calls loadData, which sets up the view, opens the dialog, starts the load and
 * installs a key listener and a page client. The client keeps each followed link inside the same
 * WebView, so the Back key can walk back through that history before it hands control to the
 * activity.
 */
package com.calnotro.hartnissan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.views.Progress;

public class WebViewFragment extends Fragment {
    private Boolean isVisible = false;
    private Boolean isStarted = false;
    private Bundle args;
    WebSettings webSettings;
    WebView webView;
    View rootView;
    Activity activity;
    Context mContext;
    private Dialog pDialog;
    private Progress progress;
    private String url;

    /**
     * Attaches the caller's bundle as the fragment arguments; onCreateView reads its "url" entry,
     * so the fragment must be created with arguments.
     */
    public static WebViewFragment createInstance(Bundle args) {
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_webview, container, false);
        activity = getActivity();
        url = (getArguments().getString("url"));
        mContext = activity.getApplicationContext();
        webView = rootView.findViewById(R.id.webView);
        isStarted = true;
        // loadData uses activity, url and webView, so it must run after they are
        // assigned above.
        loadData();
        return rootView;
    }

    /**
     * Dismisses the loading dialog only when the fragment manager's back stack holds exactly one
     * entry; loadData must already have run so that progress and pDialog are set.
     */
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            progress.dismissProgress(pDialog);
        }
    }

    public void loadData() {
        webView.clearView();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Each loadData call makes a fresh Progress and dialog, and the fields keep only the
        // latest pair, which onBackPressed and the delayed dismissal act on.
        progress = new Progress(activity);
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(false);
        webView.loadUrl(url);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key-up and every other non-press action is consumed here, so Back acts once per
                // press, on its down event.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // There is history to go back to because DealerWebViewClient loads followed
                    // links in this view; once it runs out, Back goes to the activity.
                    if (webView.canGoBack()) {
                        webView.goBack();

                        Log.d("canGoBack", "true");
                    } else {
                        Log.d("Unable to Go back", "true");
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                // Other keys on their press are left for the WebView to handle.
                return false;
            }
        });

        webView.setWebViewClient(new DealerWebViewClient());
    }

    /**
     * Keeps navigation inside the fragment and hides the progress dialog after each load.
     */
    private class DealerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps it from being handed to another app,
            // and adds the page to this view's back history.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // A no-arg Handler posts to the thread that creates it, which is the UI thread for
            // WebViewClient callbacks. The dialog stays up for 5000 ms after a page finishes, and
            // each finished page queues its own dismissal.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    // This method will be executed once the timer is over
                    progress.dismissProgress(pDialog);
                }
            }, 5000);
        }
    }
}

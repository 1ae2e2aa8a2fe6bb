/*
 * Shows a booking page for one URL inside a fragment and makes the activity toolbar's back button
 * step through web history before popping the fragment back stack. The URL arrives through the
 * constructor, is kept in the arguments bundle, and is read back in onCreateView. onCreateView
 * opens a Progress dialog and passes both the dialog and the URL to OAuthBrowser.triggerBrowser.
 * loadData needs the view created first; it configures the WebView, shows a dialog and loads the
 * URL through DealerWebViewClient. That client sends tel links to a dialer and loads every other
 * link in the same view, and it shares the progress and pDialog fields with the fragment.
 */
package com.calnotro.hartnissan.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class CarStar_WebviewFragment extends Fragment {

    Activity activity;
    WebView serviceAppointmentView;
    View rootView;
    private Progress progress;
    private Dialog pDialog;
    boolean firstpopup;
    Context mContext;
    Toolbar toolbar;
    ImageButton back;
    private final Handler handler = new Handler();
    private static final int CLICK_ON_WEBVIEW = 1;
    private String bookingUrl;
    WebSettings webSettings;
    private Boolean isVisible = false;
    private Boolean isStarted = false;
    public CarStar_WebviewFragment() {
        // Required empty public constructor
    }
    /**
     * When the system recreates the fragment, only the empty constructor runs, so bookingUrl is
     * kept in the arguments too and read back in onCreateView.
     */
    public CarStar_WebviewFragment(String bookingUrl) {
        this.bookingUrl = bookingUrl;
        Bundle args = new Bundle();
        args.putString("url", bookingUrl);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_carstar_webview, container, false);
        // If there are no arguments, bookingUrl keeps whatever the constructor set, which is null
        // after the empty constructor.
        if (getArguments() != null)
            bookingUrl = getArguments().getString("url");
        activity = getActivity();
        activity.setTitle(getResources().getString(R.string.service));
        mContext = activity.getApplicationContext();
        serviceAppointmentView = rootView.findViewById(R.id.webView);


        // Initializing progress dialog
        progress = new Progress(getActivity());
        // The dialog is already showing when it and its Progress are handed to triggerBrowser, and
        // touching outside the dialog cancels it.
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(true);
        OAuthBrowser.triggerBrowser(mContext,bookingUrl,progress,pDialog,activity);

        isStarted = true;
        // The toolbar belongs to the activity, so this listener replaces any back handler set
        // earlier on the same button.
        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web history is walked back page by page first. Only when the WebView has no
                // earlier page is the top back-stack entry popped at once, and only while the
                // fragment is attached.
                if(serviceAppointmentView.canGoBack()){
                    serviceAppointmentView.goBack();
                }else{
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            }
        });

        return rootView;


    }

    public void onBackPressed(){
        // The dialog is dismissed only when exactly one entry remains on the back stack; with more
        // entries it is left as it is.
        if(getFragmentManager().getBackStackEntryCount() == 1) {
            progress.dismissProgress(pDialog);
        }
    }

    public void loadData(){
        // Remote debugging of web contents is on exactly when the app's FLAG_DEBUGGABLE bit is
        // set. This call needs API level KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (serviceAppointmentView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webSettings = serviceAppointmentView.getSettings();//WebSetting defining
        webSettings.setJavaScriptEnabled(true);//allowing Java script at Webview
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);//Enabling Domstorage
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // Replaces the WebView's own user agent with this fixed string for every request from this
        // view.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);

        // Initializing progress dialog
        progress = new Progress(activity);
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(true);

        serviceAppointmentView.setWebViewClient(new DealerWebViewClient());


        // The URL is loaded after the client is set, so this first page already goes through
        // DealerWebViewClient and its onPageStarted.
        serviceAppointmentView.loadUrl(bookingUrl);
            serviceAppointmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        serviceAppointmentView.setClickable(false);

        serviceAppointmentView.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event){
                // Every event that is not a key-down is consumed, so back is handled once per
                // press, on the down event.
                if(event.getAction() != KeyEvent.ACTION_DOWN){
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    if(serviceAppointmentView.canGoBack()){
                        serviceAppointmentView.goBack();
                        Log.d("canGoBack","true");
                    }else{
                        Log.d("Unable to Go back","true");
                        getActivity().onBackPressed();
                    } return true;
                } return false;
            }
        });

    }

    public WebView getWebview(){
        return this.serviceAppointmentView;
    }

    private class DealerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link routed here is loaded again in this same WebView and reported as handled,
            // so it is not passed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final Uri uri = request.getUrl();
            // Only the tel scheme is treated differently: the link is parsed into an Intent and
            // its activity is started, which ends the handling. Any other scheme falls through to
            // the string overload.
            if (Objects.equals(uri.getScheme(), "tel")) {
                // Launch the phone app with a pre-filled number
                Intent callPhone = null;
                try {
                    callPhone = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                    startActivity(callPhone);
                    return true;
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    // A malformed tel URI, or one no app can dial, is logged, and the WebView then
                    // tries to load it.
                    Log.e("tag", e.getMessage());
                }
            }
            return shouldOverrideUrlLoading(view, uri.toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the Progress's one dialog again (showProgress reuses it), so
            // the latest finish dismisses it.
            pDialog = progress.showProgress();
            pDialog.setCanceledOnTouchOutside(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismissal waits 5000 ms after each page finish and reads pDialog when it runs, not
            // when it was posted. Focus then moves to the WebView, so key events such as back
            // reach its key listener.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.dismissProgress(pDialog);
                    serviceAppointmentView.requestFocus();
                }
            },5000);
        }
    }

}

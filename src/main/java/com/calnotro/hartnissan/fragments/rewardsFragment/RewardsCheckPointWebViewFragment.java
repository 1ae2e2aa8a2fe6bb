/*
 * Takes the barcode, last name and inquiry URL from the fragment arguments, splits the barcode
 * into five fixed segments, and shortens the last name to at most four characters. It then builds
 * one script that writes these values into the page's form fields. The script is built once in
 * onCreateView and kept in js; DealerWebViewClient runs it after each finished page whose host
 * matches the inquiry URL's host. The WebView loads every link itself, and the back key walks its
 * history before leaving the fragment. A progress dialog shown before the first load closes five
 * seconds after a page finishes.
 */
package com.calnotro.hartnissan.fragments.rewardsFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.views.Progress;

import java.util.Objects;

/**
 * Loads the points-inquiry page and, after each of its site's pages finishes, fills its form fields
 * with the card's barcode segments and last name.
 */
public class RewardsCheckPointWebViewFragment extends Fragment {

    private OnFragmentChangeListener fragmentChangeListener;
    View rootView;
    WebView webView;
    WebSettings webSettings;
    Context mContext;
    Activity activity;
    private ImageView imgBack, imgHome;
    private Progress progress;
    private Dialog pDialog;
    private TextView tvWebViewHeading;
    String webUrl, barcodenum, lastname, js;
    String barcodePart1, barcodePart2, barcodePart3, barcodePart4, barcodePart5, lastNameFirstFour;


    /**
     * webURL stores the URL, but onCreateView replaces it with the url argument whenever arguments
     * exist; the barcode and last name come only from arguments.
     */
    public static RewardsCheckPointWebViewFragment createInstance(String url) {
        RewardsCheckPointWebViewFragment fragment = new RewardsCheckPointWebViewFragment();
        fragment.webURL(url);
        return fragment;
    }

    public void webURL(String url) {
        webUrl = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rewardsoptions_webview, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();

        webView = rootView.findViewById(R.id.webView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            barcodenum = bundle.getString("barcode");
            lastname = bundle.getString("lastname");
            webUrl = bundle.getString("url");
        }

        // The barcode must be at least 18 characters long and the last name non-null, or these
        // calls throw. A 20-character barcode splits into pieces of 6, 4, 4, 4 and 2 characters;
        // exactly 18 characters leaves the fifth piece empty.
        barcodePart1 = barcodenum.substring(0, 6);
        barcodePart2 = barcodenum.substring(6, 10);
        barcodePart3 = barcodenum.substring(10, 14);
        barcodePart4 = barcodenum.substring(14, 18);
        barcodePart5 = barcodenum.substring(18);

        // A short name is used whole, so a three-letter name stays as it is, while a five-letter
        // name keeps only its first four letters.
        if (lastname.length() < 4)
            lastNameFirstFour = lastname;
        else
            lastNameFirstFour = lastname.substring(0, 4);

        // Each value is escaped before it goes between single quotes, so a quote inside the last
        // name cannot end the script string early.
        js = "javascript:" + "document.getElementById('ctl00_DataEntryAreaPlaceholder_Token1').value ='" + escapeJs(barcodePart1) + "';" +
                "document.getElementById('ctl00_DataEntryAreaPlaceholder_Token2').value ='" + escapeJs(barcodePart2) + "';" +
                "document.getElementById('ctl00_DataEntryAreaPlaceholder_Token3').value ='" + escapeJs(barcodePart3) + "';" +
                "document.getElementById('ctl00_DataEntryAreaPlaceholder_Token4').value ='" + escapeJs(barcodePart4) + "';" +
                "document.getElementById('ctl00_DataEntryAreaPlaceholder_Token5').value ='" + escapeJs(barcodePart5) + "';" +
                "document.getElementById('ctl00_DataEntryAreaPlaceholder_txtFirstFour').value ='" + escapeJs(lastNameFirstFour) + "';";

        loadWebView();

        return rootView;
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the ones added before quotes are not doubled
        // again. For example, a'b becomes a\'b and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void loadWebView() {
        webSettings = webView.getSettings();        //getting setting of web view
        // JavaScript must be enabled for the form-filling script run in onPageFinished to take
        // effect.
        webSettings.setJavaScriptEnabled(true);                 //Enable Javascript
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new DealerWebViewClient());
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events act; every other action is consumed, so the release of the
                // back key is not passed on. Back goes to the previous page in the WebView and
                // leaves through the activity only when there is no history.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        Log.d("canGoBack", "true");
                    } else {
                        Log.d("Unable to Go back", "true");
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });

        progress = new Progress(activity);
        // The dialog is shown before the load starts and, unlike the list screen's dialogs, can be
        // dismissed by touching outside it.
        pDialog = progress.showProgress();

        pDialog.setCanceledOnTouchOutside(true);
        webView.loadUrl(webUrl);   //loading the web view url
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentChangeListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }


    private class DealerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true stops the system from
            // handing the URL to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The form is filled on every finished page of the inquiry page's host, redirects
            // included; pages of other sites get nothing. Below API 19 nothing is filled.
            if (Build.VERSION.SDK_INT >= 19 && Objects.equals(Uri.parse(url).getHost(), Uri.parse(webUrl).getHost())) {
                view.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
            // Dismissal waits five seconds after each finished page, and each finish posts its own
            // delayed dismissal. The Handler uses the looper of the thread that calls
            // onPageFinished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.dismissProgress(pDialog);
                }
            }, 5000);
        }
    }

    @Override
    public void onResume() {
        // Records this screen's name and class name with the application's screen logging helper
        // every time the fragment resumes.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Check Point Screen", getClass().getSimpleName());
        super.onResume();
    }
}

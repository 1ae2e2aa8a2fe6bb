/*
 * Shows one fixed web page in a WebView with JavaScript turned on. Its WebClient loads every link
 * the page asks to open inside the same view and returns true, so the WebView does not also handle
 * that link.
 */
package com.calnotro.hartnissan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;

public class TestingWebview extends Fragment {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.webviewfrag,container,false);

        WebView webView = view.findViewById(R.id.webview);
        webView.loadUrl("https://www.dealer.example/");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClient());
        return view;
    }

    public class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}

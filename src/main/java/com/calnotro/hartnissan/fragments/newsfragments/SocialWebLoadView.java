package com.calnotro.hartnissan.fragments.newsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.views.Progress;

import java.net.URISyntaxException;

public class SocialWebLoadView extends Fragment {
    View rootView;
    WebView webView;
    WebSettings webSettings;
    private Progress progress;
    private Dialog pDialog;
    Context mContext;
    String webUrl;
    /**
     * Both flags start false; isStarted turns true in onCreateView and isVisible follows the
     * visibility hint.
     */
    private Boolean isStarted = false;
    private Boolean isVisible = false;
    Activity activity;
    Toolbar toolbar;
    ImageButton back;
    public SocialWebLoadView()
    {
        // Constructor
    }

    /**
     * Use this factory so that webUrl is set before loadData runs.
     */
    public static SocialWebLoadView createInstance(String url)
    {
        SocialWebLoadView socialWebLoadView = new SocialWebLoadView();
        socialWebLoadView.webURL(url);
        return socialWebLoadView;
    }

    /**
     * Because it calls setArguments, call this before the fragment is added to a manager.
     */
    public void webURL(String url)
    {
        webUrl = url;
        // Kept in the arguments too, so a fragment the system rebuilds still has its page.
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.parking_direction, container, false);
        if (getArguments() != null)
            webUrl = getArguments().getString("url");
        activity = getActivity();
        mContext = activity.getApplicationContext();
        webView = rootView.findViewById(R.id.webView);
        // Loading needs both the view and visibility. Whichever of onCreateView or
        // setUserVisibleHint happens second triggers loadData.
        isStarted = true;

        if (isVisible && isStarted) {
            loadData();
        }

        toolbar = getActivity().findViewById(R.id.toolbar);
        // This back button pops the fragment back stack; it does not step back through the WebView
        // history.
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        return rootView;
    }

    /**
     * This can be called before onCreateView, while webView is still null, and the
     * isStarted check prevents loading then. After the view exists, each change to visible reloads
     * the page.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;

        if (isStarted && isVisible) {
            loadData();
        }
    }

    public void loadData()
    {
        // Each visible transition runs this again, so the settings, listeners, progress dialog and
        // page load are all repeated.
        webView.clearView();
        webSettings = webView.getSettings();
        // JavaScript and zoom are turned on, and wide viewport with overview mode zooms the page
        // out to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new DealerWebViewClient());
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Every event that is not a key press down, including the matching key up, is
                // consumed here and goes no further.
                if(event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                // Back walks the WebView history first; with no history left it falls through to
                // the activity's own back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    if (webView.canGoBack()){
                        webView.goBack();
                        Log.d("canGoBack", "true");
                    }else
                    {
                        Log.d("Unable to Go back", "true");
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
        progress = new Progress(activity);
        pDialog = progress.showProgress();
        // Tapping outside cancels the dialog, so the user is not blocked while the page loads.
        pDialog.setCanceledOnTouchOutside(true);
        webView.loadUrl(webUrl);
    }

    private class DealerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("intent://")) {
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intent != null) {
                        // Restrict page-supplied intents to browsable targets only
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // With component and selector cleared, the page cannot name a specific app
                        // class, and resolution goes by action, data and categories alone.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.stopLoading();

                        PackageManager packageManager = context.getPackageManager();
                        // If no activity matches, the page's browser_fallback_url extra is loaded
                        // in the WebView instead, when it is an http or https address.
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            if (fallbackUrl != null && fallbackUrl.matches("(?i)https?://.*"))
                                view.loadUrl(fallbackUrl);
                        }

                        return true;
                    }
                } catch (URISyntaxException e) {
                    // An address that cannot be parsed falls through to return false, so the
                    // WebView handles it.
                    Log.e("error", "Can't resolve intent://", e);
                }
            }

            return false;
        }


        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The Handler is bound to the thread that calls onPageFinished, so the dismissal runs
            // there after the 5000 ms delay.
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
        // Logged on every resume, including a return from an app launched by an intent link.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Social Screen", getClass().getSimpleName());
        super.onResume();
    }
}

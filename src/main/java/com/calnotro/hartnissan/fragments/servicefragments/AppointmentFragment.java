/*
 * Loads the stored scheduling URL into a WebView with JavaScript enabled. A progress dialog shows
 * from view creation until a page finishes loading. The toolbar back button is rewired to the
 * activity's back, and each resume logs the screen.
 */
package com.calnotro.hartnissan.fragments.servicefragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.utils.Constants;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;

/**
 * Request An Appointment: the selected store's service scheduling page (pref "ONLINE_URL", set
 * when the store is chosen) in a WebView.
 */
public class AppointmentFragment extends Fragment {

    /**
     * Both are set in onCreateView before loadUrl, and the WebViewClient's onPageFinished
     * dismisses pDialog through them.
     */
    private Progress progress;
    private Dialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appointment_fragment, container, false);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText("Request Appointment");
        WebView webView = rootView.findViewById(R.id.appointment_webview);
        final Activity activity = getActivity();
        // The toolbar's back is the activity's back here, whatever the screen before set on it.
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // WebView has JavaScript off by default, so pages that need scripts would not work without
        // this.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the booking form's links inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each page load, so the first finished page closes the dialog opened
                // below.
                progress.dismissProgress(pDialog);
            }
        });
        // Assigned after the client is installed but before loadUrl, so progress is set before any
        // page can finish.
        progress = new Progress(getActivity());
        pDialog = progress.showProgress();
        // A tap outside closes the dialog without waiting for the page.
        pDialog.setCanceledOnTouchOutside(true);
        webView.loadUrl(SharedDataUtils.getPreferences(getActivity(), "ONLINE_URL", ""));
        return rootView;
    }

    @Override
    public void onResume() {
        DealershipApplication.logCurrentScreenInFirebase(getActivity(), Constants.SCREEN_APPOINMENT, getClass().getSimpleName());
        super.onResume();
    }
}

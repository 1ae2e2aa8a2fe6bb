package com.calnotro.hartnissan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Twitter sign-in and posting through Twitter's own web pages in the browser. Each call reports
 * to the callback whether the page could be opened.
 */
public class TwitterShare {

    public interface TwitterShareCallBack {
        void onTwitterAuthorizeCompleted(boolean isSuccess);

        void onTwitterPostCompleted(boolean isSuccess, String msg);
    }

    private Activity activity;
    private TwitterShareCallBack callBack;

    public TwitterShare(Activity activity, TwitterShareCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /** Opens Twitter's sign-in page when showLoginPage is true. */
    public void login(boolean showLoginPage) {
        callBack.onTwitterAuthorizeCompleted(showLoginPage && open("https://twitter.com/login"));
    }

    public void postMessage(String message) {
        boolean opened = open("https://twitter.com/intent/tweet?text=" + Uri.encode(message));
        callBack.onTwitterPostCompleted(opened, opened ? message : "Twitter could not be opened");
    }

    private boolean open(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

package com.calnotro.hartnissan.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** The "Loading..." dialog the API tasks show while a request runs. */
public class DoProgressDialog extends ProgressDialog {

    public DoProgressDialog(Context context) {
        super(context);
        setMessage("Loading...");
        setCancelable(false);
    }
}

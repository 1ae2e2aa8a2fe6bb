package com.calnotro.hartnissan.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** Shows a spinner in a dialog without a frame while a screen waits for the server. */
public class Progress {
    private Context context;
    private Dialog dialog;

    public Progress(Context context) {
        this.context = context;
    }

    /** One dialog per Progress: a screen that shows it again while it is up keeps the one it dismisses. */
    public Dialog showProgress() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
        }
        dialog.show();
        return dialog;
    }

    /** May be called again for a dialog already dismissed, or with null. */
    public void dismissProgress(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

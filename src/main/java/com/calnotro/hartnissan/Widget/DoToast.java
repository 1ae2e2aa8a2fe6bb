/*
 * Shows a toast with a custom layout, centred vertically, as soon as it is constructed, then
 * cancels it after TOAST_DURATION, so it stays up for about one second.
 */
package com.calnotro.hartnissan.Widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotro.hartnissan.R;

public class DoToast extends Toast {
    private static final int TOAST_DURATION = 1000;
    View layout;

    public DoToast(Context context, CharSequence text) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the toast itself takes the view through setView.
        layout = inflater.inflate(R.layout.toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.text);
        textView.setText(text);
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        setDuration(LENGTH_SHORT);
        setView(layout);
        show();
        // A no-arg Handler binds to the Looper of the constructing thread, so the toast must be
        // created on a thread that has one, such as the UI thread. The cancel then runs 1000 ms
        // later, which cuts LENGTH_SHORT short.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        }, TOAST_DURATION);
    }
}

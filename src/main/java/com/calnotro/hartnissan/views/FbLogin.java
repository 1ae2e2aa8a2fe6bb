/*
 * Wraps the Facebook SDK's LoginButton, forwarding its constructors without change.
 */
package com.calnotro.hartnissan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;

public class FbLogin extends LoginButton {

    public FbLogin(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so XML use depends on it.
     */
    public FbLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A LinearLayout that only forwards to its two constructors and adds no behaviour.
 */
package com.calnotro.hartnissan.views;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

public class LayoutLinearBackground extends LinearLayout {

    public LayoutLinearBackground(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so XML use depends on it.
     */
    public LayoutLinearBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

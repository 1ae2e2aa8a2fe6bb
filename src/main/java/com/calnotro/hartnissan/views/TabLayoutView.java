/*
 * A Material TabLayout that forwards its constructors and adds no behaviour.
 */
package com.calnotro.hartnissan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutView extends TabLayout {

    public TabLayoutView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so XML use depends on it.
     */
    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

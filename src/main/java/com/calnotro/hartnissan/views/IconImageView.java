/*
 * An image view that only forwards to AppCompatImageView's constructors and adds no behaviour.
 */
package com.calnotro.hartnissan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class IconImageView extends AppCompatImageView {

    public IconImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so XML use depends on it.
     */
    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

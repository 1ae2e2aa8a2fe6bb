/*
 * A checkbox that only forwards to AppCompatCheckBox's constructors and adds nothing else.
 */
package com.calnotro.hartnissan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckboxView extends AppCompatCheckBox {

    public CheckboxView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so XML use depends on it.
     */
    public CheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A Button whose background is painted from a hex color string held in one static field, which
 * every instance shares.
 */
package com.calnotro.hartnissan;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

public class ColorOptionsView extends Button {
  //To Set initially Red Color
    private static String col="#FF0000";

    /**
     * Unlike the other two constructors, this one does not call init, so the shared color is not
     * applied.
     */
    public ColorOptionsView(Context context) {
        super(context);
    }

    public ColorOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize the view
        init();
    }

    public ColorOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Initialize the view
        init();
    }
    
    /**
     * Affects only views that run init afterwards; views already built keep their current
     * background.
     */
    public static void colorSet(String color) {
        col = color;
    }
//To set the colour dynamically
    public void init() {
        try {
            // Color.parseColor throws IllegalArgumentException for a malformed string such as
            // "#FF00"; the catch logs it and leaves the background unchanged.
            setBackgroundColor(Color.parseColor(col));
        }catch (Exception e){
           Log.i("","color option view "+e);
        }
    }
}

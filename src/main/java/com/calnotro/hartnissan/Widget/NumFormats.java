package com.calnotro.hartnissan.Widget;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumFormats
{
    /**
     * Adds thousands separators to the integer part and keeps the text after the point as it is.
     * For example "1234567.89" gives "1,234,567.89", ".5" gives "0.5" and "5." gives "5.". A
     * non-numeric integer part throws NumberFormatException.
     */
    public String numberWithCommas(String input) {


        String returnstr = "";
        DecimalFormat formatter = new DecimalFormat("#,##0");


        if(input.contains(".")){
            // split takes a regular expression, and a bare "." would match every character.
            // Swapping it for ":" makes the split literal. The limit -1 keeps an empty part on
            // either side of the point.
            input = input.replace(".", ":");
            String[] floatarray = input.split(":", -1);

            if(TextUtils.isEmpty(floatarray[0])){
                floatarray[0] = "0";
            }

            String amount = formatter.format(Long.parseLong(floatarray[0]));
            returnstr = amount+"."+floatarray[1];
        }
        else {
            returnstr = formatter.format(Long.parseLong(input));
        }

        return returnstr;
    }
}

/*
 * Keeps a stock number and a key number as strings in the private preferences file InventoryStock.
 * Each getter returns null when its value was never saved. clearStockNumber wipes the whole file,
 * both values together.
 */
package com.calnotro.hartnissan.inventory;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InventorySharedPref {


    public final static String PREFS_NAME = "InventoryStock";
    public final static String KEY_NUMBER = "keynumber";
    public final static String STOCK_NUMBER = "stockNumber";



    public void saveStockNumber(Context context, String stocknumber){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(STOCK_NUMBER, stocknumber);
        // commit writes synchronously, so a read right after sees the new value.
        editor.commit();

    }

    public void saveKeyNumber(Context context, String keynumber){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_NUMBER, keynumber);
        editor.commit();

    }

    public String getValue(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return settings.getString(STOCK_NUMBER, null);
    }

    public String keyValue(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return settings.getString(KEY_NUMBER, null);
    }

    public void clearStockNumber(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // clear removes every key in the file, so the key number is lost along with the stock
        // number.
        editor.clear();
        editor.apply();
        Log.i("OnBackClear","OnClear");
    }
}

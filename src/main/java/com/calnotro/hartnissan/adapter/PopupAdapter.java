package com.calnotro.hartnissan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the share popup: one label per social network ("Facebook", "Twitter", "Email").
 */
public class PopupAdapter extends ArrayAdapter<String> {

    public PopupAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}

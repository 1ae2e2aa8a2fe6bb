package com.calnotro.hartnissan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of plain text rows; the layout's root must be a TextView.
 */
public class CommonAdapter extends ArrayAdapter<String> {

    public CommonAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }
}

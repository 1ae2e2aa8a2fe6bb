/*
 * Supplies text rows for a Spinner. The closed spinner uses simple_spinner_item, and the open list
 * uses simple_spinner_dropdown_item with the chosen row in bold.
 */
package com.calnotro.hartnissan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter whose open list shows the spinner's current choice in bold. Positions are the
 * list's own indexes.
 */
public class DropDownAdapter extends ArrayAdapter<String> {
    private Spinner spinner;

    public DropDownAdapter(Context context, List<String> items, Spinner spinner) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner = spinner;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        // Both weights are set because rows are reused: without the NORMAL branch, a row that was
        // once bold would stay bold. With choice 2 of four rows, only row 2 is bold.
        view.setTypeface(null, position == spinner.getSelectedItemPosition() ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}

/*
 * Lists sales staff grouped under department headers, with a radio button per person for choosing
 * one representative. The list is flat: items whose isSection is true are StaffDepartments
 * headers, the rest are StaffNames entries, and getItemViewType maps them to TYPE_HEADER or
 * TYPE_ITEM so onCreateViewHolder inflates the matching layout. The chosen position is kept in
 * DealershipApplication under "ref_sales_rep_temp_position", written on a tap and read back on
 * bind when staffNameStatus is true.
 */
package com.calnotro.hartnissan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.fragments.referralfragments.SelectSalesRepFragment;
import com.calnotro.hartnissan.listener.SalesStaffs;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.StaffDepartments;
import com.calnotro.hartnissan.model.StaffNames;

import java.util.List;

public class SelectSalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    String header = null;
    private int headerCount = 0;

    List<SalesStaffs> items;
    private SelectSalesRepFragment.OnItemTouchListener onItemTouchListener;

    private boolean staffNameStatus;
    int count;

    /**
     * staffNameStatus decides whether a previously stored selection is shown checked; count is
     * taken once from the list's size at construction.
     */
    public SelectSalesAdapter(Activity activity, List<SalesStaffs> list, boolean staffNameStatus, SelectSalesRepFragment.OnItemTouchListener listener) {
        items = list;
        count = items.size();
        onItemTouchListener = listener;
        this.staffNameStatus = staffNameStatus;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these two types, so the null fallback is not reached with
        // this adapter's own type mapping.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_header, parent, false);
            return new VHHeader(v);

        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_rep_layout, parent, false);
            return new VHItem(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SalesStaffs recyclerViewItem = items.get(position);
        // The casts below depend on getItemViewType using the same isSection test, so a header
        // item always arrives with a VHHeader and an entry with a VHItem.
        if (recyclerViewItem.isSection()) {
            VHHeader headerHolder = (VHHeader) holder;
            StaffDepartments sectionItem = (StaffDepartments) recyclerViewItem;
            headerHolder.txtTitle.setText(sectionItem.getTitle());
        } else {

            final StaffNames entryItem = (StaffNames) recyclerViewItem;
            final VHItem itemHolder = (VHItem) holder;
            itemHolder.staffName.setText(entryItem.staffName);
            // The stored position is a raw adapter index that counts header rows. It only matches
            // while the list's order and section layout stay the same. A recycled holder starts
            // unchecked.
            itemHolder.radioButton.setChecked(false);
            if (staffNameStatus) {
                if (position == DealershipApplication.getSalesRepPosition("ref_sales_rep_temp_position"))
                    itemHolder.radioButton.setChecked(true);
            }
            // The tap stores the position captured at bind time before reporting the staff name,
            // so the stored selection is already updated when onCardViewTap runs.
            itemHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DealershipApplication.setSalesRepPosition("ref_sales_rep_temp_position", position);
                    onItemTouchListener.onCardViewTap(v, entryItem.staffName);
                }
            });
        }
    }

    /**
     * For a list of [header, entry, entry], positions 0, 1 and 2 give TYPE_HEADER, TYPE_ITEM and
     * TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isSection()) return TYPE_HEADER;
        else return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one staff entry row; the radio button and the name are separate views that
     * onBindViewHolder fills.
     */
    class VHItem extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView staffName;

        public VHItem(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.dealsText);
            staffName = itemView.findViewById(R.id.dealsValue);
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {
        TextView txtTitle;

        public VHHeader(View itemView) {
            super(itemView);
            this.txtTitle = itemView.findViewById(R.id.txtHeader);
        }
    }
}

/*
 * Shows each deal in the platform's two-line list row: the name on the first line, and the
 * Constants.validTo label plus the end date on the second. Taps report the row's adapter position,
 * which indexes the same list the fragment passed in.
 */
package com.calnotro.hartnissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.fragments.DealFragment;
import com.calnotro.hartnissan.model.Deals;
import com.calnotro.hartnissan.utils.Constants;

import java.util.List;

/**
 * Lists the deals of one category by name and end date; a tap goes to onCardViewTap.
 */
public class DealsListAdapter extends RecyclerView.Adapter<DealsListAdapter.DealHolder> {
    private Context context;
    /**
     * Held by reference, so the adapter shows changes only after a notify call.
     */
    private List<Deals> deals;
    private DealFragment.OnItemTouchListener listener;

    public DealsListAdapter(Context context, List<Deals> deals, DealFragment.OnItemTouchListener listener) {
        this.context = context;
        this.deals = deals;
        this.listener = listener;
    }

    @Override
    public DealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context, not the parent's, so that context's theme
        // styles the rows.
        return new DealHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(final DealHolder holder, int position) {
        holder.name.setText(deals.get(position).getName());
        // The label is joined to the date as it is, so any spacing has to be in the label. A null
        // end date prints as "null".
        holder.validTo.setText(Constants.validTo + deals.get(position).getValidTo());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when tapped, so it matches the list after insertions or removals above this
                // row.
                listener.onCardViewTap(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    class DealHolder extends RecyclerView.ViewHolder {
        TextView name, validTo;

        DealHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            validTo = view.findViewById(android.R.id.text2);
        }
    }
}

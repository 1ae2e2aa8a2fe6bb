/*
 * Shows one row per category plus a final quote row. Whether a row is the quote row is decided at
 * bind time from its position and kept in a final flag. The click listener then sends the tap to
 * onQuoteClick or onCardViewTap without looking in the list again.
 */
package com.calnotro.hartnissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.fragments.DealFragment;
import com.calnotro.hartnissan.model.DealsCategoryValues;

import java.util.List;

/**
 * Lists the deal categories with their deal counts, followed by one row that asks for a quote on
 * the user's vehicle. A category tap goes to onCardViewTap, the quote row to onQuoteClick.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.CategoryHolder> {
    private List<DealsCategoryValues> categories;
    private DealFragment.OnItemTouchListener listener;

    public RecyclerAdapter(String title, List<DealsCategoryValues> categories, DealFragment.OnItemTouchListener listener, Context context) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        // The quote row sits just past the last category. With three categories, positions 0 to 2
        // are categories and position 3 is the quote row. An empty list gives only the quote row.
        final boolean quote = position == categories.size();
        if (quote) {
            holder.name.setText("What's My Vehicle Worth");
            // Cleared so that a recycled holder does not keep a count from an earlier category
            // row.
            holder.count.setText("");
        } else {
            holder.name.setText(categories.get(position).getName());
            holder.count.setText(String.valueOf(categories.get(position).getNumber()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quote) {
                    // Both callbacks get the position at the time of the tap. For the quote row,
                    // this equals the number of categories.
                    listener.onQuoteClick(v, holder.getAdapterPosition());
                } else {
                    listener.onCardViewTap(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra row is the quote row.
        return categories.size() + 1;
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        TextView name, count;

        CategoryHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            count = view.findViewById(android.R.id.text2);
        }
    }
}

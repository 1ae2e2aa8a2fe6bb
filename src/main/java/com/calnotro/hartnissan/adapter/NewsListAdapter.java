/*
 * Shows each NewsTab's description in the platform's one-line list row. Taps are reported by
 * adapter position through the same listener interface that DealFragment uses for deals.
 */
package com.calnotro.hartnissan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.fragments.DealFragment;
import com.calnotro.hartnissan.model.NewsTab;

import java.util.List;

/**
 * Lists the news items by their text; a tap goes to onCardViewTap.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsHolder> {
    private List<NewsTab> news;
    private DealFragment.OnItemTouchListener listener;

    public NewsListAdapter(List<NewsTab> news, DealFragment.OnItemTouchListener listener) {
        this.news = news;
        this.listener = listener;
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is itself a TextView, so the inflated view is cast and
        // used as the whole row.
        return new NewsHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final NewsHolder holder, int position) {
        holder.desc.setText(news.get(position).getDesc());
        // The listener sits on that TextView, which is the whole row, so a tap anywhere on the row
        // counts.
        holder.desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardViewTap(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    class NewsHolder extends RecyclerView.ViewHolder {
        TextView desc;

        NewsHolder(TextView view) {
            super(view);
            desc = view;
        }
    }
}

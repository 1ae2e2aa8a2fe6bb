/*
 * Binds each DBAccident of the caller's list to a row holder, by position. The holder looks up its
 * three views once. Each bind sets the texts and new click listeners, which report the row's
 * current adapter position when tapped, so the listener looks the report up itself.
 */
package com.calnotro.hartnissan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.fragments.toolsfragments.CollisionIfoFragment;

import java.util.List;

/**
 * Lists the saved collision reports by date and address. Tapping a row opens the report; the
 * delete icon asks the listener to delete it.
 */
public class AccidentAdapter extends RecyclerView.Adapter<AccidentAdapter.AccidentHolder> {
    /**
     * This is the caller's list itself, not a copy, so changes to it show only after the caller
     * notifies the adapter.
     */
    private List<DBAccident> accidents;
    private CollisionIfoFragment.OnItemTouchListener listener;

    public AccidentAdapter(List<DBAccident> accidents, CollisionIfoFragment.OnItemTouchListener listener) {
        this.accidents = accidents;
        this.listener = listener;
    }

    @Override
    public AccidentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccidentHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.accident_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final AccidentHolder holder, int position) {
        DBAccident accident = accidents.get(position);
        holder.dateTime.setText(accident.getCollision_date_time());
        holder.address.setText(accident.getCollision_address());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() is read when the row is tapped, so it stays right after
                // rows above are removed. A tap on a row that is already being removed gives
                // RecyclerView.NO_POSITION (-1).
                listener.onDetailPage(v, holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteTap(v, holder.getAdapterPosition(), listener);
            }
        });
    }

    @Override
    public int getItemCount() {
        return accidents.size();
    }

    class AccidentHolder extends RecyclerView.ViewHolder {
        TextView dateTime, address;
        ImageView delete;

        AccidentHolder(View view) {
            super(view);
            // accident_row must contain these three ids, or findViewById returns null and binding
            // fails.
            dateTime = view.findViewById(R.id.collision_date_time);
            address = view.findViewById(R.id.collision_address);
            delete = view.findViewById(R.id.collision_delete);
        }
    }
}

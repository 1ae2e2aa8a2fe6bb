/*
 * Shows a member's vehicles as numbered rows and, while fewer than three are stored, one extra
 * trailing "Add Vehicle" row. All rows share one layout, and onBindViewHolder switches the
 * background and which of the add and delete icons is visible. Taps go to the OnClickHandler with
 * the row position: the delete icon calls onDeleteClicked, and the name text or add icon calls
 * onVehicleClicked, where a position equal to the list size means the add row.
 */
package com.calnotro.hartnissan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBVehicle;

import java.util.List;

public class VehicleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ViewGroup.LayoutParams vehicleRowListHolderParams;
    List<DBVehicle> vehicleListItems;
    private boolean addItem;
    OnClickHandler onClickHandlerInstance;

    public VehicleListAdapter(boolean addItem, List<DBVehicle> vehicleListItems, OnClickHandler onClickHandlerInstance) {
        this.addItem = addItem;
        this.vehicleListItems = vehicleListItems;
        this.onClickHandlerInstance = onClickHandlerInstance;
    }

    /**
     * This form leaves onClickHandlerInstance unset.
     */
    public VehicleListAdapter(boolean addItem, List<DBVehicle> vehicleListItems) {
        this.vehicleListItems = vehicleListItems;
        this.addItem = addItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.deletable_recycler_row, parent, false);
        return new VehicleItem(v);
    }

    private DBVehicle getItem(int position) {
        return vehicleListItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VehicleItem vehicleItem = (VehicleItem) holder;
        // position can equal the list size only when getItemCount counted the extra row, which
        // also set addItem to true.
        if (addItem && position == vehicleListItems.size()) {
            vehicleItem.txtName.setText("Add Vehicle");
            vehicleItem.vehicleRowListHolder.setBackgroundResource(R.drawable.input_box_arrow);
            vehicleItem.addVehicle.setVisibility(View.VISIBLE);
            vehicleItem.deleteVehicleList.setVisibility(View.GONE);
        } else {
            DBVehicle dbVehicleList = getItem(position);
            vehicleRowListHolderParams = vehicleItem.vehicleRowListHolder.getLayoutParams();
            // Labels are 1-based: position 0 with make "Make" and model "Model" reads "#1: Make -
            // Model".
            vehicleItem.txtName.setText("#" + (position + 1) + ": " + dbVehicleList.getVehicle_profile_make() + " - " + dbVehicleList.getVehicle_profile_model());
            vehicleItem.vehicleRowListHolder.setBackgroundResource(R.drawable.input_box);
            vehicleItem.deleteVehicleList.setVisibility(View.VISIBLE);
            vehicleItem.addVehicle.setVisibility(View.GONE);
        }
        // Listeners are attached on every bind, replacing those of a recycled holder, and capture
        // the bound position; the delete listener is also set on the add row, whose delete icon is
        // hidden.
        vehicleItem.deleteVehicleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHandlerInstance.onDeleteClicked(position);
            }
        });

        vehicleItem.addVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHandlerInstance.onVehicleClicked(position);
            }
        });
        vehicleItem.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHandlerInstance.onVehicleClicked(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // With 0, 1 or 2 vehicles the count is size plus one, so 2 vehicles give 3 rows with
        // position 2 as the add row; from 3 on the count is the size and no add row appears.
        // Counting the extra row also sets addItem to true; otherwise addItem keeps its value.
        if (3 > vehicleListItems.size()) {
            addItem = true;
            return vehicleListItems.size() + 1;
        } else {
            return vehicleListItems.size();
        }
    }

    class VehicleItem extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView deleteVehicleList, addVehicle;
        LinearLayout vehicleRowListHolder;

        public VehicleItem(View view) {
            super(view);
            txtName = view.findViewById(R.id.listItemText);
            addVehicle = view.findViewById(R.id.img_rv_add_vehicle);
            deleteVehicleList = view.findViewById(R.id.img_rv_list_delete);
            vehicleRowListHolder = view.findViewById(R.id.ll_vehicle_details_row);
        }
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface OnClickHandler {
        void onDeleteClicked(int position);

        void onVehicleClicked(int position);
    }
}

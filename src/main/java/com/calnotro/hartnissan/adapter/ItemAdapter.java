/*
 * Binds each CategoryList entry to a staff_row with four texts: name, department, mail and phone.
 * The mail and phone texts get their own listeners, which send that entry's values, captured when
 * the row was bound, to StaffItemClickListener. The rest of the row has no click handling.
 */
package com.calnotro.hartnissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.listener.StaffItemClickListener;
import com.calnotro.hartnissan.model.CategoryList;

import java.util.ArrayList;

/**
 * Lists staff members with their position; tapping the e-mail or the phone number hands it to
 * the listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.StaffHolder> {
    /**
     * Kept by reference, so later changes need a notify call to appear.
     */
    private ArrayList<CategoryList> staffs;
    private Context context;
    private StaffItemClickListener listener;

    public ItemAdapter(ArrayList<CategoryList> staffs, Context context, StaffItemClickListener listener) {
        this.staffs = staffs;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public StaffHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StaffHolder(LayoutInflater.from(context).inflate(R.layout.staff_row, parent, false));
    }

    @Override
    public void onBindViewHolder(StaffHolder holder, int position) {
        // Final so the listeners below can capture it. Each rebind of a recycled holder sets new
        // listeners, so a tap always sends the entry that is shown now.
        final CategoryList staff = staffs.get(position);
        holder.name.setText(staff.getName());
        holder.dept.setText(staff.getDept());
        holder.mail.setText(staff.getMail());
        holder.phone.setText(staff.getPhoneno());
        holder.mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the string as it is shown, which may be null or empty, and leaves
                // handling it to the listener.
                listener.onMailListener(staff.getMail());
            }
        });
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCallListener(staff.getPhoneno());
            }
        });
    }

    @Override
    public int getItemCount() {
        return staffs.size();
    }

    class StaffHolder extends RecyclerView.ViewHolder {
        TextView name, dept, mail, phone;

        StaffHolder(View view) {
            super(view);
            // staff_row must hold all four ids.
            name = view.findViewById(R.id.staff_name);
            dept = view.findViewById(R.id.staff_dept);
            mail = view.findViewById(R.id.staff_mail);
            phone = view.findViewById(R.id.staff_phone);
        }
    }
}

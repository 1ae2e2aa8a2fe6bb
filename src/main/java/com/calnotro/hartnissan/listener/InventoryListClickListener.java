/*
 * Callback given the tapped inventory car and its list position.
 */
package com.calnotro.hartnissan.listener;

import com.calnotro.hartnissan.inventory.InventoryRecyclerList;

public interface InventoryListClickListener {
    void onInventoryClicked(InventoryRecyclerList.carData car, int position);
}

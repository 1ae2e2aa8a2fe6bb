/*
 * Shows the inventory_result_temp layout only; it reads no extras and keeps no state.
 */
package com.calnotro.hartnissan.inventory;

import android.app.Activity;
import android.os.Bundle;

import com.calnotro.hartnissan.R;

public class Inventory_None extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_result_temp);

	}

}

/*
 * Add-vehicle screen whose one button records that a vehicle was added and returns RESULT_OK to
 * the screen that started it.
 */
package com.example.mydemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

public class AddVehiclesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_vehicles_layout);
		findViewById(R.id.btn_add_vehicle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before finish, so the flag already holds when the caller handles this
				// result.
				MainActivity.carIsAdd = true;
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}

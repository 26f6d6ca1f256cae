package com.example.mydemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The charging screen of the pile whose "sn" it gets; the pile itself is a device outside this app. */
public class ChargingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "sn" extra gives null, which the label shows as empty text.
		setContentView(R.layout.charging_layout);
		((TextView) findViewById(R.id.charging_sn)).setText(getIntent().getStringExtra("sn"));
	}
}

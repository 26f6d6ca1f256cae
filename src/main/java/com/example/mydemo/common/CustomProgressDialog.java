package com.example.mydemo.common;

import android.app.ProgressDialog;
import android.content.Context;

/** The loading dialog: a spinner with the given message. */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, String message) {
		super(context);
		// Only the message is set; everything else keeps ProgressDialog's defaults.
		setMessage(message);
	}
}

/*
 * Adds one ImageView per path in the "array" extra, loading each path as a local file or an
 * http(s) URL.
 */
package com.example.mydemo;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Shows each image of the "array" extra. */
public class PhotoView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_layout);
		LinearLayout photos = (LinearLayout) findViewById(R.id.photos);
		ArrayList<String> array = getIntent().getStringArrayListExtra("array");
		// With no extra, the layout stays empty.
		if (array == null) {
			return;
		}
		for (String path : array) {
			ImageView image = new ImageView(this);
			// A path that fails to load gives a null bitmap, so its view stays blank but is still
			// added.
			image.setImageBitmap(ImageUtils.getLocalOrNetBitmap(path));
			photos.addView(image);
		}
	}
}

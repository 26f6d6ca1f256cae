package com.example.mydemo;

import static org.robolectric.Shadows.shadowOf;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start: plays the host's part. Opens DevicesChargerActivity with the extras of one pile, read from
 * -Dpile=FILE (default stubs/pile.properties; "arraylist" comma-separated), in the language -Dlang (zh or
 * another, default en), lets the load finish and prints what the screen shows.
 * Run alone: mvn -q test -Dtest=DevicesChargerExample -Dlang=zh
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesChargerExample {

	@Test
	public void show() throws Exception {
		RuntimeEnvironment.setQualifiers(System.getProperty("lang", "en"));
		Properties pile = new Properties();
		try (Reader in = Files.newBufferedReader(Path.of(System.getProperty("pile", "stubs/pile.properties")))) {
			pile.load(in);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicesChargerActivity.class);
		for (String key : pile.stringPropertyNames()) {
			if (key.equals("arraylist")) {
				intent.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(pile.getProperty(key).split(","))));
			} else {
				intent.putExtra(key, pile.getProperty(key));
			}
		}
		print(open(intent).findViewById(android.R.id.content));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Builds the screen from the intent and waits until its load ends with the dialog dismissed. */
	static DevicesChargerActivity open(Intent intent) throws InterruptedException {
		DevicesChargerActivity activity = Robolectric.buildActivity(DevicesChargerActivity.class, intent).setup().get();
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && !dialog.isShowing()) {
				break;
			}
			Thread.sleep(10);
		}
		return activity;
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

package com.example.mydemo;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
		// Must run before the screen is built so its resources load in that language.
		RuntimeEnvironment.setQualifiers(System.getProperty("lang", "en"));
		print(open(pile(System.getProperty("pile", "stubs/pile.properties"))).findViewById(android.R.id.content));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** The Intent that the pile list would hand on, with the extras of a properties file. */
	static Intent pile(String file) throws IOException {
		Properties pile = new Properties();
		try (Reader in = Files.newBufferedReader(Path.of(file))) {
			pile.load(in);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicesChargerActivity.class);
		// Every property becomes a string extra except arraylist, split on commas as is: "a, b"
		// gives "a" and " b".
		for (String key : pile.stringPropertyNames()) {
			if (key.equals("arraylist")) {
				intent.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(pile.getProperty(key).split(","))));
			} else {
				intent.putExtra(key, pile.getProperty(key));
			}
		}
		return intent;
	}

	/** Builds the screen from the intent and waits until its load ends with the dialog dismissed. */
	static DevicesChargerActivity open(Intent intent) throws InterruptedException {
		DevicesChargerActivity activity = Robolectric.buildActivity(DevicesChargerActivity.class, intent).setup().get();
		// Done once the latest dialog exists and is hidden; if the screen never shows one, this
		// waits the full ten seconds.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of 10 ms give the ten-second cap; a timeout returns quietly and leaves the
		// failure to the assertions.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Posted messages, such as the load result, run only when the main looper is idled
			// here.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			// A TextView without an id makes getResourceEntryName throw.
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

package com.example.mydemo;

import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	/** The image of a local file path or an http(s) URL; null when there is none. */
	public static Bitmap getLocalOrNetBitmap(String path) {
		if (path == null) {
			return null;
		}
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			return BitmapFactory.decodeFile(path);
		}
		try (InputStream in = new URL(path).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

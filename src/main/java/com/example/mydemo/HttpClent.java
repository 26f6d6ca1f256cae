package com.example.mydemo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpClent {

	/** The server's Chinese and English addresses; the setting mydemo.server points them at it. */
	public static String HTTP_ADDRESS = System.getProperty("mydemo.server", "http://localhost:8765/");
	/**
	 * Derived once at class load, so reassigning HTTP_ADDRESS later needs this reassigned too.
	 */
	public static String HTTP_ADDRESS_EN = HTTP_ADDRESS + "en/";

	/** Sends the request and returns the reply body. */
	public static String httpGet(String url, String method, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		try (InputStream in = conn.getInputStream()) {
			// The \\A delimiter makes next() return the whole body; a status of 400 or more throws
			// before this.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			conn.disconnect();
		}
	}
}
